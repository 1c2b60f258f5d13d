/*
 * Tests the futoshiki applet through the Play helpers, which open it before each test and close it
 * after, click and type into its puzzle panel, press its buttons and pick puzzles from its
 * chooser. Each test then reads the applet's static fields, such as the entered digits in sol, the
 * candidate flags in status, the cursor, and the undo position. Two helpers aim input: candidate
 * turns a cell and candidate index into a pixel, and put sets the cursor fields directly before
 * typing a digit.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FutoshikiTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("futoshiki"); }
    @After public void stop() throws Exception { Play.close(a); }

    /** Clicks candidate v (0-based) of cell (i, j). */
    void candidate(int i, int j, int v) throws Exception {
        // Candidates sit in a 3 by 3 pattern of slot-sized boxes from the cell's top-left corner.
        // Index v gives column v % 3 and row v / 3, and slot / 2 aims at the box's centre. With
        // cell 90, slot is 20, and v 4 lands 30 pixels right and 30 down.
        int slot = 2 * futoshiki.cell / 9;
        Play.click(futoshiki.pp, futoshiki.xOrg + i * futoshiki.cell + v % 3 * slot + slot / 2,
                futoshiki.yOrg + j * futoshiki.cell + v / 3 * slot + slot / 2);
    }

    void put(int i, int j, char digit) throws Exception {
        // Sets the cursor without a click, so no candidate is struck before the digit is typed.
        futoshiki.xCur = i;
        futoshiki.yCur = j;
        Play.type(futoshiki.pp, "" + digit);
    }

    @Test public void firstPuzzleLoadsWithItsSigns() {
        assertEquals("Futoshiki One", Play.first(a, JLabel.class).getText());
        assertEquals(3, futoshiki.xSz);
        assertEquals(1 | 4, futoshiki.mode[0][0]);
        assertEquals('3', futoshiki.sol[2][0]);
    }

    @Test public void choosingTheSecondPuzzleLoadsItUnderTheCursor() throws Exception {
        // This click leaves the cursor on (2, 2). The digit typed after the puzzle change lands
        // there.
        candidate(2, 2, 4);
        Play.choose(a, 1);
        assertEquals("Futoshiki Two", Play.first(a, JLabel.class).getText());
        Play.type(futoshiki.pp, "3");
        assertEquals('3', futoshiki.sol[2][2]);
    }

    @Test public void clickAndKeysMoveTheCursor() throws Exception {
        candidate(1, 2, 4);
        assertEquals(1, futoshiki.xCur);
        assertEquals(2, futoshiki.yCur);
        // Starting at (1, 2), Up gives (1, 1), End gives (2, 1), Page Up gives (2, 0) and Left
        // gives (1, 0). Then Home, Page Down and Right give (1, 2). Down at the bottom row leaves
        // the cursor there.
        Play.key(futoshiki.pp, KeyEvent.VK_UP);
        Play.key(futoshiki.pp, KeyEvent.VK_END);
        assertEquals(2, futoshiki.xCur);
        assertEquals(1, futoshiki.yCur);
        Play.key(futoshiki.pp, KeyEvent.VK_PAGE_UP);
        Play.key(futoshiki.pp, KeyEvent.VK_LEFT);
        assertEquals(1, futoshiki.xCur);
        assertEquals(0, futoshiki.yCur);
        Play.key(futoshiki.pp, KeyEvent.VK_HOME);
        Play.key(futoshiki.pp, KeyEvent.VK_PAGE_DOWN);
        Play.key(futoshiki.pp, KeyEvent.VK_RIGHT);
        Play.key(futoshiki.pp, KeyEvent.VK_DOWN);
        assertEquals(1, futoshiki.xCur);
        assertEquals(2, futoshiki.yCur);
    }

    @Test public void digitFillsAndLeavesRowAndColumnCandidates() throws Exception {
        put(0, 0, '1');
        assertEquals('1', futoshiki.sol[0][0]);
        // status is indexed by column, row and candidate. A 1 at (0, 0) clears candidate 0 in its
        // row and column but not at (1, 1).
        assertEquals(0, futoshiki.status[1][0][0]);
        assertEquals(0, futoshiki.status[0][2][0]);
        assertEquals(1, futoshiki.status[1][1][0]);
        // A '4' in a 3 by 3 grid is not accepted.
        put(1, 1, '4');
        assertEquals(0, futoshiki.sol[1][1]);
    }

    @Test public void assistTogglesItsLabel() throws Exception {
        Play.press(a, "Assist off");
        assertFalse(futoshiki.assist);
        Play.press(a, "Assist on");
        assertTrue(futoshiki.assist);
    }

    @Test public void clickingCandidatesRemovesThemAndTheLastPlacesIt() throws Exception {
        candidate(0, 1, 2);
        assertEquals(0, futoshiki.status[0][1][2]);
        candidate(0, 1, 0);
        assertEquals(0, futoshiki.sol[0][1]);
        // Candidates 2 and 0 are gone, so clicking candidate 1 places its digit, '2'. That also
        // clears candidate 1 from (1, 1), which is in the same row.
        candidate(0, 1, 1);
        assertEquals('2', futoshiki.sol[0][1]);
        assertEquals(0, futoshiki.status[1][1][1]);
    }

    @Test public void withAssistOffAClickOnlyMovesTheCursor() throws Exception {
        Play.press(a, "Assist off");
        candidate(0, 1, 2);
        assertEquals(1, futoshiki.yCur);
        assertEquals(1, futoshiki.status[0][1][2]);
        assertEquals(0, futoshiki.undoIndex);
    }

    @Test public void undoTakesBackTheLastAction() throws Exception {
        put(0, 0, '1');
        candidate(1, 1, 0);
        Play.press(a, "Undo");
        assertEquals(1, futoshiki.status[1][1][0]);
        assertEquals('1', futoshiki.sol[0][0]);
        Play.press(a, "Undo");
        assertEquals(0, futoshiki.sol[0][0]);
        assertEquals(1, futoshiki.status[1][0][0]);
    }

    @Test public void revealOneErrorsRestartSolution() throws Exception {
        put(0, 0, '2');
        // The sampled pixel is cell / 15 in from the top-left corner of cell (0, 0), which holds
        // the entered '2'. The cursor is moved to column 1 first.
        int x = futoshiki.xOrg + futoshiki.cell / 15, y = futoshiki.yOrg + futoshiki.cell / 15;
        futoshiki.xCur = 1;
        int[] rgb = Play.pressAndPaint(a, "Errors", futoshiki.pp, x, y);
        assertEquals(futoshiki.theColor[futoshiki.error].getRGB(), rgb[0]);
        assertEquals(futoshiki.theColor[futoshiki.cells].getRGB(), rgb[1]);
        // The cursor now stands on (1, 2), so Reveal one fills that cell.
        futoshiki.yCur = 2;
        Play.press(a, "Reveal one");
        assertEquals('1', futoshiki.sol[1][2]);
        Play.press(a, "Restart");
        // Restart clears the entered digit but keeps the '3' that the first test finds at load.
        assertEquals(0, futoshiki.sol[0][0]);
        assertEquals('3', futoshiki.sol[2][0]);
        Play.press(a, "Solution");
        assertEquals('2', futoshiki.sol[0][1]);
    }

    @Test public void correctGridBringsTheMessage() throws Exception {
        String[] rows = {"12.", "231", "312"};
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                // A dot marks (2, 0), the cell already holding '3', so nothing is typed there.
                if (rows[j].charAt(i) != '.') put(i, j, rows[j].charAt(i));
            }
        }
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("FUTOSHIKI help: Fill each row"));
        Play.choose(a, 1);
        for (String b : new String[] {"Reveal one", "Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
    }

    @Test public void typingOverAGivenIsIgnored() throws Exception {
        put(2, 0, '1');
        assertEquals('3', futoshiki.sol[2][0]);
        assertEquals(0, futoshiki.undoIndex);
    }

    @Test public void revealOfAGoneCandidateIsOneUndoStep() throws Exception {
        put(1, 0, '1');
        int after = futoshiki.undoIndex;
        futoshiki.xCur = 0;
        // The put removed candidate 0 from (0, 0), in the same row. Revealing that cell's '1'
        // takes one undo step, so one Undo returns undoIndex to its value right after the put.
        Play.press(a, "Reveal one");
        Play.press(a, "Undo");
        assertEquals(after, futoshiki.undoIndex);
        assertEquals('1', futoshiki.sol[1][0]);
    }

    @Test public void clickPastTheCandidatesIsDropped() throws Exception {
        // With cell 90 the click lands at y 60, just below the three rows of 20-pixel candidate
        // boxes.
        Play.click(futoshiki.pp, futoshiki.xOrg + futoshiki.cell / 9, futoshiki.yOrg + 2 * futoshiki.cell / 3);
        assertEquals(0, futoshiki.undoIndex);
    }

    @Test public void anotherPuzzleStartsWithAnEmptyUndoLog() throws Exception {
        put(1, 0, '2');
        Play.choose(a, 1);
        // Undo right after the change leaves puzzle two as loaded, so the put on puzzle one is not
        // in its log.
        Play.press(a, "Undo");
        assertEquals('1', futoshiki.sol[0][0]);
        assertEquals(1, futoshiki.status[1][1][0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        assertEquals("1.futoshiki could not be read", Play.withoutPuzzles("futoshiki", () -> futoshiki.pp));
    }
}
