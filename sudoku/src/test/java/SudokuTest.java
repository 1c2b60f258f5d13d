/*
 * Drives the sudoku applet through the Play helper and checks the static fields of sudoku after
 * each action. A fresh applet is opened before each test and closed after it. The helpers place a
 * digit by setting the cursor and typing, click a candidate's slot inside a cell, and test a
 * candidate bit. The tests cover loading, cursor keys, candidate entry with assist, undo, the
 * buttons, the solved message, a locked puzzle and a missing puzzle.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SudokuTest {
    Applet a;
    static final String LOCKED = "Message: Reveal and errors are not available for this puzzle.";

    /**
     * Reopening before each test reloads the first puzzle, so the static grid fields start from
     * the same givens every time.
     */
    @Before public void start() throws Exception { a = Play.open("sudoku"); }
    @After public void stop() throws Exception { Play.close(a); }

    /**
     * Sets the cursor fields directly instead of clicking, then types the digit as a key on the
     * grid panel, so the digit lands in cell (i, j).
     */
    void put(int i, int j, char digit) throws Exception {
        sudoku.xCur = i;
        sudoku.yCur = j;
        Play.type(sudoku.pp, "" + digit);
    }

    /** Clicks the slot of candidate digit d in cell (i, j). */
    void candidate(int i, int j, int d) throws Exception {
        // Each cell splits into a 3 by 3 block of slots of width s = cell / 3, and digit d sits in
        // slot column (d - 1) % 3 and row (d - 1) / 3. The click hits that slot's centre: with
        // cell 30 and d = 7, s = 10, column 0 and row 2, so the offsets are 5 and 25.
        int s = sudoku.cell / 3;
        Play.click(sudoku.pp, sudoku.xOrg + i * sudoku.cell + (d - 1) % 3 * s + s / 2, sudoku.yOrg + j * sudoku.cell + (d - 1) / 3 * s + s / 2);
    }

    boolean has(int i, int j, int d) {
        // status keeps one bit per candidate digit, and bit maps digit d to its mask at index d -
        // 1.
        return (sudoku.status[i][j] & sudoku.bit[d - 1]) != 0;
    }

    @Test public void firstPuzzleLoadsAndStartGivesTheGridFocus() throws Exception {
        assertEquals("    1.sudoku", Play.first(a, JLabel.class).getText());
        assertEquals(0, sudoku.sol[3][0]);
        assertEquals('5', sudoku.sol[1][3]);
        assertEquals("123456789", sudoku.sudokuSet);
        Thread.sleep(300);
        assertTrue(sudoku.pp.isFocusOwner());
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("    2.sudoku", Play.first(a, JLabel.class).getText());
        assertEquals('6', sudoku.sol[3][0]);
        assertEquals(0, sudoku.sol[4][4]);
    }

    @Test public void clickAndKeysMoveTheCursor() throws Exception {
        Play.click(sudoku.pp, sudoku.xOrg + 4 * sudoku.cell + 2, sudoku.yOrg + 5 * sudoku.cell + 2);
        assertEquals(4, sudoku.xCur);
        assertEquals(5, sudoku.yCur);
        Play.key(sudoku.pp, KeyEvent.VK_RIGHT);
        Play.key(sudoku.pp, KeyEvent.VK_DOWN);
        assertEquals(5, sudoku.xCur);
        assertEquals(6, sudoku.yCur);
        Play.key(sudoku.pp, KeyEvent.VK_HOME);
        Play.key(sudoku.pp, KeyEvent.VK_PAGE_UP);
        assertEquals(0, sudoku.xCur);
        assertEquals(0, sudoku.yCur);
        Play.key(sudoku.pp, KeyEvent.VK_END);
        // END and PAGE_DOWN go to the last column and row, so the following LEFT and UP land on
        // (7, 7).
        Play.key(sudoku.pp, KeyEvent.VK_PAGE_DOWN);
        Play.key(sudoku.pp, KeyEvent.VK_LEFT);
        Play.key(sudoku.pp, KeyEvent.VK_UP);
        assertEquals(7, sudoku.xCur);
        assertEquals(7, sudoku.yCur);
    }

    @Test public void onlyACandidateDigitFills() throws Exception {
        // 5 is not a candidate of (1, 0), so the key is ignored. 9 fills the cell and drops 9 from
        // the candidates of (0, 0), which is in the same row.
        put(1, 0, '5');
        assertEquals(0, sudoku.sol[1][0]);
        put(1, 0, '9');
        assertEquals('9', sudoku.sol[1][0]);
        assertFalse(has(0, 0, 9));
    }

    @Test public void assistClicksRemoveCandidatesAndTheLastPlacesIt() throws Exception {
        Play.press(a, "Assist off");
        assertFalse(sudoku.assist);
        Play.press(a, "Assist on");
        candidate(1, 0, 3);
        assertFalse(has(1, 0, 3));
        candidate(1, 0, 7);
        assertEquals(0, sudoku.sol[1][0]);
        // With assist on, the clicks on 3 and 7 strike those candidates, and the click on 9 after
        // them fills the cell.
        candidate(1, 0, 9);
        assertEquals('9', sudoku.sol[1][0]);
    }

    @Test public void undoTakesBackTheLastAction() throws Exception {
        put(3, 0, '6');
        put(1, 0, '9');
        // Only the second entry is undone: 9 returns as a candidate of (0, 0), while the 6 stays.
        Play.press(a, "Undo");
        assertEquals(0, sudoku.sol[1][0]);
        assertTrue(has(0, 0, 9));
        assertEquals('6', sudoku.sol[3][0]);
    }

    @Test public void revealErrorsRestartSolution() throws Exception {
        put(0, 0, '1');
        int x = sudoku.xOrg + sudoku.cell / 6, y = sudoku.yOrg + sudoku.cell / 6;
        sudoku.xCur = 1;
        int[] rgb = Play.pressAndPaint(a, "Errors", sudoku.pp, x, y);
        // At the sampled point the error colour shows first and the plain cell colour after it.
        // The timer that runs in between has stopped within 2.5 seconds.
        assertEquals(sudoku.theColor[sudoku.error].getRGB(), rgb[0]);
        assertEquals(sudoku.theColor[sudoku.cells].getRGB(), rgb[1]);
        assertTrue(((sudoku) a).myTimer.isRunning());
        Thread.sleep(2500);
        assertFalse(((sudoku) a).myTimer.isRunning());
        Play.press(a, "Reveal one");
        assertEquals('3', sudoku.sol[1][0]);
        Play.press(a, "Restart");
        assertEquals(0, sudoku.sol[0][0]);
        assertEquals(0, sudoku.sol[1][0]);
        Play.press(a, "Solution");
        assertEquals('5', sudoku.sol[0][0]);
        assertEquals('6', sudoku.sol[0][1]);
    }

    @Test public void hintShowsTheRulePageAndOutlinesItsCell() throws Exception {
        int[] hinted = new int[1];
        String out = Play.printed(() -> {
            Play.button(a, "Hint").doClick();
            hinted[0] = sudoku.hintIndex;
        });
        // The applet asks to open the rule page for hint 1 in a new window, and hintX and hintY
        // point to cell (3, 0).
        assertTrue(out, out.matches("showDocument http://\\S+/sudoku1\\.htm _blank\\s*"));
        assertEquals(1, hinted[0]);
        assertEquals(3, sudoku.hintX[0]);
        assertEquals(0, sudoku.hintY[0]);
    }

    @Test public void theSolvedGridBringsTheMessage() throws Exception {
        // Row 0 is written in full, and each later row only up to its string's length. Together
        // with the givens, these entries complete the grid.
        String[] g = {"534678912", "672", "198", "8", "4", "7", "9", "2", "3"};
        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < g[j].length(); i++) {
                put(i, j, g[j].charAt(i));
            }
        }
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("SUDOKU help: Fill the grid"));
        Play.choose(a, 1);
        for (String b : new String[] {"Reveal one", "Errors", "Solution", "Hint"}) {
            assertEquals(LOCKED, Play.dialogOf(a, b));
        }
        assertEquals(0, sudoku.sol[0][0]);
    }

    @Test public void anotherPuzzleStartsWithAnEmptyUndoLog() throws Exception {
        put(3, 0, '6');
        Play.choose(a, 1);
        Play.press(a, "Undo");
        // The 6 at (3, 0) is a given of the second puzzle. It survives Undo because choosing a
        // puzzle empties the log.
        assertEquals('6', sudoku.sol[3][0]);
    }

    @Test public void clickPastTheCandidateSlotsIsDropped() throws Exception {
        // When cell is not a multiple of 3, the three slots end before the cell's edge. With cell
        // 31, s = 10 and the slots cover pixels 0 to 29, so the click at pixel 30 hits no slot and
        // undoIndex stays 0.
        assertNotEquals(0, sudoku.cell % 3);
        Play.click(sudoku.pp, sudoku.xOrg + sudoku.cell - 1, sudoku.yOrg + sudoku.cell - 1);
        assertEquals(0, sudoku.undoIndex);
    }

    @Test public void revealOfAGoneCandidateIsOneUndoStep() throws Exception {
        candidate(0, 0, 5);
        int after = sudoku.undoIndex;
        Play.press(a, "Reveal one");
        assertEquals('5', sudoku.sol[0][0]);
        Play.press(a, "Undo");
        // Revealing a digit already struck from the candidates is a single log entry. One Undo
        // therefore returns undoIndex to its value after the strike, and 5 stays struck.
        assertEquals(after, sudoku.undoIndex);
        assertFalse(has(0, 0, 5));
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGrid() throws Exception {
        // With no puzzle loaded, xSz stays 0, and neither Solution nor a typed digit brings a
        // dialog within 300 ms.
        Applet bare = Play.openCopy("sudoku", null, 0);
        try {
            assertEquals(0, sudoku.xSz);
            Play.press(bare, "Solution");
            Play.type(sudoku.pp, "1");
            assertNull(Play.dialog(300));
        } finally {
            Play.close(bare);
        }
    }
}
