/*
 * Drives the minesweeper applet through Play and checks its static grids: the flags and mines
 * loaded, the cycle a click makes on a plain cell, the solved message, the errors, restart,
 * solution and hint buttons, and a puzzle that locks them. Hint output is captured from printed
 * text, and one test sets up its own grid on the event thread. Each test starts from a freshly
 * opened applet that stop closes.
 */
import static org.junit.Assert.*;

import java.applet.Applet;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MinesweeperTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("minesweeper"); }
    @After public void stop() throws Exception { Play.close(a); }

    void click(int i, int j) throws Exception {
        // Aims at the centre of cell (i, j).
        Play.click(minesweeper.pp, minesweeper.xOrg + i * minesweeper.cell + minesweeper.cell / 2,
                minesweeper.yOrg + j * minesweeper.cell + minesweeper.cell / 2);
    }

    @Test public void firstPuzzleLoadsWithItsFlags() {
        assertEquals("    First puzzle", Play.first(a, JLabel.class).getText());
        assertEquals('1', minesweeper.letter[1][1]);
        assertEquals(minesweeper.MINED, minesweeper.copy[2][0]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("    Second puzzle", Play.first(a, JLabel.class).getText());
        assertEquals(1, minesweeper.ySz);
    }

    @Test public void clicksCycleAPlainCellOnly() throws Exception {
        click(1, 0);
        assertEquals(minesweeper.CLEAR, minesweeper.sol[1][0]);
        // Clicks on a plain cell step its state from empty to CLEAR, then to MINED, then to
        // PENDING.
        click(1, 0);
        assertEquals(minesweeper.MINED, minesweeper.sol[1][0]);
        click(1, 0);
        assertEquals(minesweeper.PENDING, minesweeper.sol[1][0]);
        // (1,1) holds the flag '1', so a click there leaves it empty.
        click(1, 1);
        assertEquals(0, minesweeper.sol[1][1]);
    }

    @Test public void theSolvedGridBringsTheMessage() throws Exception {
        click(1, 0);
        click(0, 1);
        click(2, 1);
        click(1, 2);
        assertNull(Play.dialog(300));
        // The first click makes (2,0) CLEAR and the second makes it MINED, the last cell needed.
        click(2, 0);
        click(2, 0);
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void errorsRestartAndSolution() throws Exception {
        click(1, 0);
        click(1, 0);
        // Two clicks mark (1,0) MINED, which the solved test shows is a cleared cell; the sampled
        // pixel lies inside (1,0), near its bottom-left corner.
        int x = minesweeper.xOrg + minesweeper.cell + 3, y = minesweeper.yOrg + minesweeper.cell - 4;
        int[] rgb = Play.pressAndPaint(a, "Errors", minesweeper.pp, x, y);
        assertEquals(minesweeper.theColor[minesweeper.error].getRGB(), rgb[0]);
        // The timer is still expected to run after Errors.
        assertTrue(((minesweeper) a).myTimer.isRunning());
        Play.press(a, "Restart");
        assertEquals(0, minesweeper.sol[1][0]);
        Play.press(a, "Solution");
        assertEquals(minesweeper.MINED, minesweeper.sol[2][0]);
        assertEquals(minesweeper.CLEAR, minesweeper.sol[2][1]);
    }

    @Test public void hintShowsTheTechniquePageAndFramesItsCells() throws Exception {
        int[] hinted = new int[1];
        // The hint must open the technique page in a new window and frame two cells, (1,0) and
        // (0,1), while leaving sol untouched.
        String out = Play.printed(() -> {
            Play.button(a, "Hint").doClick();
            hinted[0] = minesweeper.hintIndex;
        });
        assertTrue(out, out.matches("showDocument http://\\S+/minesweeper1\\.htm _blank\\s*"));
        assertEquals(2, hinted[0]);
        assertEquals(1, minesweeper.hintX[0]);
        assertEquals(0, minesweeper.hintY[0]);
        assertEquals(0, minesweeper.hintX[1]);
        assertEquals(1, minesweeper.hintY[1]);
        assertEquals(0, minesweeper.sol[1][0]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("MINESWEEPER help: Each flag"));
        Play.choose(a, 1);
        for (String b : new String[] {"Errors", "Solution", "Hint"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(0, minesweeper.sol[1][0]);
    }

    /** Two rows that each give the '1' rule's hint: the hint is the first row's alone. */
    @Test public void aHintStopsAtItsFirstRow() throws Exception {
        // Sets up a 3 by 5 grid of PENDING cells with flags '1' and '4' in columns 0 and 1 of rows
        // 1 and 3.
        Play.onEdt(() -> {
            minesweeper.xSz = 3;
            minesweeper.ySz = 5;
            for (int j = 0; j < 5; j++) {
                for (int i = 0; i < 3; i++) {
                    minesweeper.sol[i][j] = minesweeper.PENDING;
                    minesweeper.letter[i][j] = i < 2 && j % 2 == 1 ? "14".charAt(i) : 0;
                }
            }
        });
        int[] hinted = new int[1];
        Play.printed(() -> {
            Play.button(a, "Hint").doClick();
            hinted[0] = minesweeper.hintIndex;
        });
        // Three framed cells, the third in row 2, are expected from the first flagged row alone.
        assertEquals(3, hinted[0]);
        assertEquals(2, minesweeper.hintY[2]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGrid() throws Exception {
        assertNotNull(Play.withoutPuzzles("minesweeper", () -> minesweeper.pp));
        // An unreadable puzzle leaves a grid 0 cells wide.
        assertEquals(0, minesweeper.xSz);
    }
}
