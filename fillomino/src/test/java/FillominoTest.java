/*
 * Tests the fillomino applet: digits are typed at a cursor cell and painted in a colour for their
 * value, and tests read the static arrays, indexed [column][row]. The last test hosts the applet
 * on a page it writes itself, to check that a puzzle loads without a choice box.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FillominoTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("fillomino"); }
    @After public void stop() throws Exception { Play.close(a); }

    /** Clicks the centre of cell (i, j). */
    void cell(int i, int j) throws Exception {
        // With a cell of 30 pixels, cell (1, 2) is hit at xOrg + 45, yOrg + 75.
        Play.click(fillomino.pp, fillomino.xOrg + i * fillomino.cell + fillomino.cell / 2, fillomino.yOrg + j * fillomino.cell + fillomino.cell / 2);
    }

    /**
     * Types one character per cell, row by row; rows[j] fills row j from column 0, so a short row
     * touches only its leading cells.
     */
    void fill(String... rows) throws Exception {
        for (int j = 0; j < rows.length; j++) {
            for (int i = 0; i < rows[j].length(); i++) {
                cell(i, j);
                Play.type(fillomino.pp, rows[j].substring(i, i + 1));
            }
        }
    }

    @Test public void firstPuzzleLoadsWithItsTitle() {
        assertEquals("Fillomino One", Play.first(a, JLabel.class).getText());
        assertEquals(3, fillomino.xSz);
        assertEquals('2', fillomino.sol[0][0]);
        assertEquals('3', fillomino.copy[2][1]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Fillomino Two", Play.first(a, JLabel.class).getText());
        assertEquals(2, fillomino.ySz);
        assertEquals('1', fillomino.sol[0][0]);
    }

    @Test public void clickAndKeysMoveTheCursor() throws Exception {
        cell(1, 2);
        assertEquals(1, fillomino.xCur);
        assertEquals(2, fillomino.yCur);
        Play.key(fillomino.pp, KeyEvent.VK_RIGHT);
        Play.key(fillomino.pp, KeyEvent.VK_UP);
        assertEquals(2, fillomino.xCur);
        assertEquals(1, fillomino.yCur);
        Play.key(fillomino.pp, KeyEvent.VK_HOME);
        Play.key(fillomino.pp, KeyEvent.VK_PAGE_DOWN);
        assertEquals(0, fillomino.xCur);
        // HOME and PAGE_DOWN reach column 0 of the last row, row 2.
        assertEquals(2, fillomino.yCur);
        Play.key(fillomino.pp, KeyEvent.VK_END);
        Play.key(fillomino.pp, KeyEvent.VK_PAGE_UP);
        Play.key(fillomino.pp, KeyEvent.VK_RIGHT);
        assertEquals(2, fillomino.xCur);
        // The final RIGHT must leave the cursor in column 2, the last of the three.
        assertEquals(0, fillomino.yCur);
    }

    @Test public void digitFillsWithRegionColourAndKeysClear() throws Exception {
        cell(1, 0);
        Play.type(fillomino.pp, "4");
        assertEquals('4', fillomino.sol[1][0]);
        assertEquals(fillomino.theColor[fillomino.cell4].getRGB(),
                Play.pixel(fillomino.pp, fillomino.xOrg + fillomino.cell * 9 / 8, fillomino.yOrg + fillomino.cell / 8));
        for (int key : new int[] {KeyEvent.VK_BACK_SPACE, KeyEvent.VK_DELETE, KeyEvent.VK_SPACE, KeyEvent.VK_ENTER}) {
            Play.type(fillomino.pp, "4");
            Play.key(fillomino.pp, key);
            // Each key is tried on a freshly typed 4, so each pass shows that key alone cleared
            // the cell.
            assertEquals(0, fillomino.sol[1][0]);
        }
    }

    @Test public void correctGridBringsTheMessage() throws Exception {
        fill("2", "1");
        // The first column gets 2 and 1, and 1 is wrong at (0, 1), whose answer is 3, so no dialog
        // comes.
        assertNull(Play.dialog(300));
        fill("221", "333", "122");
        // Rows 221, 333 and 122 make the full answer; the given 2 at (0, 0) is typed again along
        // with the rest.
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void errorsShowWrongCellsForOnePaint() throws Exception {
        cell(1, 0);
        Play.type(fillomino.pp, "5");
        int x = fillomino.xOrg + fillomino.cell * 9 / 8, y = fillomino.yOrg + fillomino.cell / 8;
        int[] rgb = Play.pressAndPaint(a, "Errors", fillomino.pp, x, y);
        assertEquals(fillomino.theColor[fillomino.error].getRGB(), rgb[0]);
        // 5 is wrong at (1, 0): the first paint shows the error colour, and the next shows the
        // colour for 5.
        assertEquals(fillomino.theColor[fillomino.cell5].getRGB(), rgb[1]);
    }

    @Test public void revealOneRestartAndSolution() throws Exception {
        cell(2, 0);
        Play.press(a, "Reveal one");
        assertEquals('1', fillomino.sol[2][0]);
        Play.press(a, "Restart");
        assertEquals(0, fillomino.sol[2][0]);
        assertEquals('2', fillomino.sol[0][0]);
        Play.press(a, "Solution");
        assertEquals('3', fillomino.sol[0][1]);
        // Restart clears the revealed digit but keeps the given 2 at (0, 0).
        assertEquals('2', fillomino.sol[2][2]);
    }

    @Test public void helpShowsTheHelpLines() throws Exception {
        String text = Play.dialogOf(a, "Help");
        assertTrue(text.startsWith("FILLOMINO help: Divide the grid"));
        // The help text spans several lines, joined by newlines.
        assertTrue(text.contains("\nClick a cell and type 1-8"));
    }

    @Test public void lockedPuzzleRefusesRevealAndErrors() throws Exception {
        Play.choose(a, 1);
        for (String b : new String[] {"Reveal one", "Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(0, fillomino.sol[1][0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        assertEquals("1.fillomino could not be read", Play.withoutPuzzles("fillomino", () -> fillomino.pp));
    }

    @Test public void withoutTitlesOrStartdateTheBoxListsFromToday() throws Exception {
        assertEquals("    Puzzle 1\nFillomino One", Play.boxAndTitle("fillomino", "name=\"title", 0, "1.fillomino"));
    }

    /** A page of its own, without a choice box (its area is zeroed, as the areas are static), puzzle1 or settings file. */
    @Test public void withoutAChoiceBoxTheDatedFileLoads() throws Exception {
        // The page and a copy of the first puzzle file go into a fresh temporary folder, so that
        // file is the only puzzle file beside the page.
        File dir = Files.createTempDirectory("dated").toFile(), page = new File(dir, "dated.html");
        Files.copy(new File("target/classes/1.fillomino").toPath(), new File(dir, "1.fillomino").toPath());
        // startdate carries today's date formatted yy MM dd, and puzzleloc places the grid below
        // the title area.
        Files.write(page.toPath(), ("<applet code=\"fillomino.class\" width=\"400\" height=\"400\">"
                + "<param name=\"titleloc\" value=\"000 000 999 100\"><param name=\"choiceloc\" value=\"000 000 000 000\">"
                + "<param name=\"puzzleloc\" value=\"000 200 999 999\"><param name=\"startdate\" value=\""
                + new SimpleDateFormat("yy MM dd").format(new Date()) + "\"></applet>").getBytes());
        Applet dated = AppletHost.open(page.getPath());
        try {
            assertEquals("Fillomino One", Play.first(dated, JLabel.class).getText());
        } finally {
            Play.close(dated);
        }
    }
}
