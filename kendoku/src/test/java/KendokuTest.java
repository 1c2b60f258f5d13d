/*
 * Drives the kendoku applet through Play and checks its static grids: loading, cursor moves,
 * digits that strike candidates from their row and column, the Assist toggle, undo, the reveal,
 * errors, restart and solution buttons, the solved message and a puzzle that locks them. Each cell
 * has a clue line along its top and candidate spots below it, so cell and candidate click
 * different parts of it. Each test starts from a freshly opened applet that stop closes.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KendokuTest {
    Applet a;
    /**
     * The second puzzle is expected to answer Reveal one, Errors and Solution with this message.
     */
    static final String LOCKED = "Message: Reveal and errors are not available for this puzzle.";

    @Before public void start() throws Exception { a = Play.open("kendoku"); }
    @After public void stop() throws Exception { Play.close(a); }

    /** Clicks cell (i, j) in its clue line, which only moves the cursor. */
    void cell(int i, int j) throws Exception {
        // Aims at the top eighth of the cell, the clue line; with cell 48 that is 6 pixels below
        // the cell's top edge.
        Play.click(kendoku.pp, kendoku.xOrg + i * kendoku.cell + kendoku.cell / 2, kendoku.yOrg + j * kendoku.cell + kendoku.cell / 8);
    }

    /** Clicks candidate v (0-based) of cell (i, j). */
    void candidate(int i, int j, int v) throws Exception {
        int c = kendoku.cell;
        // Candidates sit three to a row, in bands a quarter of the cell high below the clue line;
        // with c 60 and v 2, the click lands 40 + 10 = 50 pixels right and 15 + 7 = 22 pixels down
        // within the cell.
        Play.click(kendoku.pp, kendoku.xOrg + i * c + v % 3 * c / 3 + c / 6, kendoku.yOrg + j * c + (v / 3 + 1) * c / 4 + c / 8);
    }

    void put(int i, int j, char digit) throws Exception {
        cell(i, j);
        Play.type(kendoku.pp, "" + digit);
    }

    @Test public void firstPuzzleLoadsWithItsCages() {
        assertEquals("Kendoku One", Play.first(a, JLabel.class).getText());
        // The expected mode words are built with shifts and ORs so that each packed field stays
        // visible.
        assertEquals(3 << 16 | 0x03 | 0x30 | 0xc0, kendoku.mode[0][0]);
        assertEquals(6 << 16 | 1 << 8 | 0x03 | 0x0c | 0xc0, kendoku.mode[2][0]);
        assertEquals('2', kendoku.letter[0][2]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Kendoku Two", Play.first(a, JLabel.class).getText());
        assertEquals(3, kendoku.xSz);
    }

    @Test public void clickAndKeysMoveTheCursor() throws Exception {
        cell(1, 2);
        assertEquals(1, kendoku.xCur);
        assertEquals(2, kendoku.yCur);
        Play.key(kendoku.pp, KeyEvent.VK_UP);
        Play.key(kendoku.pp, KeyEvent.VK_END);
        assertEquals(2, kendoku.xCur);
        assertEquals(1, kendoku.yCur);
        Play.key(kendoku.pp, KeyEvent.VK_PAGE_UP);
        Play.key(kendoku.pp, KeyEvent.VK_LEFT);
        assertEquals(1, kendoku.xCur);
        assertEquals(0, kendoku.yCur);
        Play.key(kendoku.pp, KeyEvent.VK_HOME);
        Play.key(kendoku.pp, KeyEvent.VK_PAGE_DOWN);
        Play.key(kendoku.pp, KeyEvent.VK_RIGHT);
        Play.key(kendoku.pp, KeyEvent.VK_DOWN);
        assertEquals(1, kendoku.xCur);
        assertEquals(2, kendoku.yCur);
    }

    @Test public void digitFillsAndLeavesRowAndColumnCandidates() throws Exception {
        put(0, 0, '1');
        assertEquals('1', kendoku.sol[0][0]);
        // Placing 1 at (0,0) strikes candidate 0 from (1,0) in its row and (0,2) in its column,
        // while (1,1) keeps it.
        assertEquals(0, kendoku.status[1][0][0]);
        assertEquals(0, kendoku.status[0][2][0]);
        assertEquals(1, kendoku.status[1][1][0]);
        put(1, 1, '4');
        // A '4' is not accepted in this puzzle.
        assertEquals(0, kendoku.sol[1][1]);
    }

    @Test public void assistTogglesAndCandidateClicksPlaceTheLast() throws Exception {
        Play.press(a, "Assist off");
        assertFalse(kendoku.assist);
        // With Assist off, a candidate click leaves the candidate standing; with Assist on, the
        // same click removes it.
        candidate(0, 1, 0);
        assertEquals(1, kendoku.status[0][1][0]);
        Play.press(a, "Assist on");
        candidate(0, 1, 0);
        assertEquals(0, kendoku.status[0][1][0]);
        candidate(0, 1, 1);
        assertEquals(0, kendoku.sol[0][1]);
        // Once candidates 0 and 1 are gone, clicking the last one places '3' and strikes it from
        // (2,1) in the same row.
        candidate(0, 1, 2);
        assertEquals('3', kendoku.sol[0][1]);
        assertEquals(0, kendoku.status[2][1][2]);
    }

    @Test public void undoTakesBackTheLastAction() throws Exception {
        put(0, 0, '1');
        candidate(1, 1, 2);
        Play.press(a, "Undo");
        // Each Undo takes back one action, newest first; undoing the digit also restores the
        // candidate it had struck from (1,0).
        assertEquals(1, kendoku.status[1][1][2]);
        assertEquals('1', kendoku.sol[0][0]);
        Play.press(a, "Undo");
        assertEquals(0, kendoku.sol[0][0]);
        assertEquals(1, kendoku.status[1][0][0]);
    }

    @Test public void revealOneErrorsRestartSolution() throws Exception {
        put(0, 0, '2');
        cell(1, 1);
        // The sampled pixel lies near the bottom of cell (0,0), which holds the wrong 2; the two
        // colours returned are expected to be the error colour, then the plain cell colour.
        int x = kendoku.xOrg + kendoku.cell / 2, y = kendoku.yOrg + kendoku.cell - 4;
        int[] rgb = Play.pressAndPaint(a, "Errors", kendoku.pp, x, y);
        assertEquals(kendoku.theColor[kendoku.error].getRGB(), rgb[0]);
        assertEquals(kendoku.theColor[kendoku.cells].getRGB(), rgb[1]);
        Play.press(a, "Reveal one");
        // Reveal one fills the cursor's cell, (1,1), with its answer.
        assertEquals('1', kendoku.sol[1][1]);
        Play.press(a, "Restart");
        assertEquals(0, kendoku.sol[0][0]);
        assertEquals(0, kendoku.sol[1][1]);
        Play.press(a, "Solution");
        assertEquals('3', kendoku.sol[0][1]);
    }

    @Test public void correctGridBringsTheMessage() throws Exception {
        String[] rows = {"123", "312", "23."};
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                // The rows hold the answer, with '.' marking the one cell left blank until the
                // end.
                if (rows[j].charAt(i) != '.') put(i, j, rows[j].charAt(i));
            }
        }
        assertNull(Play.dialog(300));
        put(2, 2, '1');
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("KENDOKU help: Fill each row"));
        Play.choose(a, 1);
        for (String b : new String[] {"Reveal one", "Errors", "Solution"}) {
            assertEquals(LOCKED, Play.dialogOf(a, b));
        }
    }

    @Test public void typingOverAFilledCellIsIgnored() throws Exception {
        put(0, 0, '1');
        put(0, 0, '2');
        assertEquals('1', kendoku.sol[0][0]);
        Play.press(a, "Undo");
        // Undo goes back to index 0, so the refused digit added no undo step.
        assertEquals(0, kendoku.undoIndex);
        assertEquals(0, kendoku.sol[0][0]);
    }

    @Test public void revealOfAGoneCandidateIsOneUndoStep() throws Exception {
        put(1, 0, '1');
        int after = kendoku.undoIndex;
        // (0,0)'s answer is 1, which the put has just struck from its candidates; the reveal
        // there, with whatever it changes, must come back off with a single Undo.
        cell(0, 0);
        Play.press(a, "Reveal one");
        Play.press(a, "Undo");
        assertEquals(after, kendoku.undoIndex);
        assertEquals('1', kendoku.sol[1][0]);
    }

    @Test public void anotherPuzzleStartsWithAnEmptyUndoLog() throws Exception {
        put(2, 2, '1');
        Play.choose(a, 1);
        Play.press(a, "Undo");
        assertEquals(0, kendoku.undoIndex);
        assertEquals(0, kendoku.xCur);
        // The new puzzle starts with its cursor in column 0 and its candidates whole.
        assertEquals(1, kendoku.status[1][1][0]);
    }

    @Test public void withoutTitlesOrStartdateTheBoxListsFromToday() throws Exception {
        assertEquals("    Puzzle 1\nKendoku One", Play.boxAndTitle("kendoku", "name=\"title", 0, "1.kendoku"));
    }

    /** The first puzzle with its first cell given in the file: Restart keeps it. */
    @Test public void restartKeepsTheGivenDigits() throws Exception {
        File dir = Files.createTempDirectory("given").toFile();
        for (String f : new String[] {"kendoku.html", "kendoku.param"}) {
            Files.copy(new File("target/classes/" + f).toPath(), new File(dir, f).toPath());
        }
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(new File("target/classes/1.kendoku").toPath()));
        // Copies the int at byte 72 over the one at byte 68, which per the test's comment makes
        // the first cell a given digit.
        file.putInt(68, file.getInt(72));
        Files.write(new File(dir, "1.kendoku").toPath(), file.array());
        Applet given = AppletHost.open(new File(dir, "kendoku.html").getPath());
        try {
            int digit = kendoku.sol[0][0];
            assertTrue(digit > 0);
            Play.press(given, "Restart");
            assertEquals(digit, kendoku.sol[0][0]);
        } finally {
            // Closes the second applet even when an assertion fails.
            Play.close(given);
        }
    }
}
