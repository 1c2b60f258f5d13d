/*
 * Drives the tatami applet through the Play helper and checks its static fields after each click,
 * key and button. Each test opens a fresh applet and closes it afterwards. The tests cover
 * loading, cursor keys, digit limits, the solved message, the buttons, a locked puzzle, a missing
 * puzzle and two settings cases.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TatamiTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("tatami"); }
    @After public void stop() throws Exception { Play.close(a); }

    /**
     * Clicks the centre of column i, row j.
     */
    void click(int i, int j) throws Exception {
        Play.click(tatami.pp, tatami.xOrg + i * tatami.cell + tatami.cell / 2, tatami.yOrg + j * tatami.cell + tatami.cell / 2);
    }

    @Test public void firstPuzzleLoadsWithItsTiles() {
        assertEquals("Tatami One", Play.first(a, JLabel.class).getText());
        assertEquals(3, tatami.tileSize);
        assertEquals('A', tatami.mode[3][2]);
        assertEquals('1', tatami.sol[0][0]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Tatami Two", Play.first(a, JLabel.class).getText());
        assertEquals('D', tatami.mode[2][3]);
    }

    @Test public void clickAndKeysMoveTheCursor() throws Exception {
        // END and PAGE_UP go to column 5 and row 0, and HOME and PAGE_DOWN go to column 0 and row
        // 5, so this grid is 6 by 6.
        click(4, 2);
        assertEquals(4, tatami.xCur);
        assertEquals(2, tatami.yCur);
        Play.key(tatami.pp, KeyEvent.VK_LEFT);
        Play.key(tatami.pp, KeyEvent.VK_DOWN);
        assertEquals(3, tatami.xCur);
        assertEquals(3, tatami.yCur);
        Play.key(tatami.pp, KeyEvent.VK_END);
        Play.key(tatami.pp, KeyEvent.VK_PAGE_UP);
        assertEquals(5, tatami.xCur);
        assertEquals(0, tatami.yCur);
        Play.key(tatami.pp, KeyEvent.VK_HOME);
        Play.key(tatami.pp, KeyEvent.VK_PAGE_DOWN);
        Play.key(tatami.pp, KeyEvent.VK_RIGHT);
        Play.key(tatami.pp, KeyEvent.VK_UP);
        assertEquals(1, tatami.xCur);
        assertEquals(4, tatami.yCur);
    }

    @Test public void digitsUpToTheTileSizeFillAndKeysClear() throws Exception {
        click(1, 0);
        // 4 exceeds the tile size of 3 and is ignored, while 3 fills the cell.
        Play.type(tatami.pp, "4");
        assertEquals(0, tatami.sol[1][0]);
        Play.type(tatami.pp, "3");
        assertEquals('3', tatami.sol[1][0]);
        // Each of the four keys clears a freshly typed 2.
        for (int key : new int[] {KeyEvent.VK_BACK_SPACE, KeyEvent.VK_DELETE, KeyEvent.VK_SPACE, KeyEvent.VK_ENTER}) {
            Play.type(tatami.pp, "2");
            Play.key(tatami.pp, key);
            assertEquals(0, tatami.sol[1][0]);
        }
    }

    @Test public void theSolvedGridBringsTheMessage() throws Exception {
        for (int j = 0; j < 6; j++) {
            for (int i = 0; i < 6; i++) {
                if (tatami.sol[i][j] == 0 && (i != 5 || j != 5)) {
                    click(i, j);
                    // Every empty cell except (5, 5) gets (i + j) % 3 + 1; for example, (1, 0)
                    // gets 2. While the last cell is still open, no dialog comes.
                    Play.type(tatami.pp, "" + ((i + j) % 3 + 1));
                }
            }
        }
        assertNull(Play.dialog(300));
        click(5, 5);
        // (5 + 5) % 3 + 1 = 2, and this digit completes the grid.
        Play.type(tatami.pp, "2");
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void revealOneErrorsRestartSolution() throws Exception {
        click(1, 0);
        Play.type(tatami.pp, "1");
        // 1 is wrong at (1, 0), so both samples taken 4 pixels inside that cell show the error
        // colour.
        int[] rgb = Play.pressAndPaint(a, "Errors", tatami.pp, tatami.xOrg + tatami.cell + 4, tatami.yOrg + 4);
        assertEquals(tatami.theColor[tatami.error].getRGB(), rgb[0]);
        assertEquals(rgb[0], rgb[1]);
        // The first click on (2, 0) only turns the error display off and leaves the cursor at
        // column 1. The second click moves the cursor there, so Reveal one fills (2, 0).
        click(2, 0);
        assertFalse(tatami.showErrors);
        assertEquals(1, tatami.xCur);
        click(2, 0);
        Play.press(a, "Reveal one");
        assertEquals('3', tatami.sol[2][0]);
        // Restart clears the typed and the revealed digit but keeps the given 1 at (0, 0).
        Play.press(a, "Restart");
        assertEquals(0, tatami.sol[1][0]);
        assertEquals(0, tatami.sol[2][0]);
        assertEquals('1', tatami.sol[0][0]);
        Play.press(a, "Solution");
        assertEquals('2', tatami.sol[5][5]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("TATAMI help: Fill every tile"));
        Play.choose(a, 1);
        // The second puzzle is locked: each button brings the message, and (0, 0) stays empty.
        for (String b : new String[] {"Reveal one", "Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(0, tatami.sol[0][0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        // The grid is left empty and reports that the first puzzle file could not be read.
        assertEquals("1.tatami could not be read", Play.withoutPuzzles("tatami", () -> tatami.pp));
    }

    /** A settings file of over 200 lines, without titles or startdate. */
    @Test public void withoutTitlesOrStartdateTheBoxListsFromToday() throws Exception {
        assertEquals("    Puzzle 1\nTatami One", Play.boxAndTitle("tatami", "name=\"title", 250, "1.tatami"));
    }

    /** Without a choice box (its area is static, so it is zeroed), puzzle1 or startdate, today's file loads. */
    @Test public void withoutAChoiceBoxPuzzle1OrStartdateTodaysFileLoads() throws Exception {
        tatami.itemLoc[tatami.choiceArea][2] = 0;
        // The first line is null here, whereas the other settings test gets a box entry there. The
        // title still comes from 1.tatami.
        assertEquals("null\nTatami One", Play.boxAndTitle("tatami", "choiceloc|puzzle1", 0, "1.tatami"));
    }
}
