/*
 * Drives the akari applet through Play: each test opens a fresh instance, clicks cells or presses
 * buttons, then checks the static grid arrays. The arrays are indexed [column][row], to match
 * click(i, j), where i sets the x position.
 */
import static org.junit.Assert.*;

import java.applet.Applet;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AkariTest {
    Applet a;
    static final String LOCKED = "Message: Reveal and errors are not available for this puzzle.";

    @Before public void start() throws Exception { a = Play.open("akari"); }
    @After public void stop() throws Exception { Play.close(a); }

    void click(int i, int j) throws Exception {
        // Hits the centre of cell (i, j); with a cell of 30 pixels, cell (2, 1) is clicked at xOrg
        // + 75, yOrg + 45.
        Play.click(akari.pp, akari.xOrg + i * akari.cell + akari.cell / 2, akari.yOrg + j * akari.cell + akari.cell / 2);
    }

    void lamp(int i, int j) throws Exception {
        // Two clicks move an empty cell through NOLAMP to LAMP, so this places a lamp only on a
        // cell that starts empty.
        click(i, j);
        click(i, j);
    }

    @Test public void firstPuzzleLoadsWithItsClues() {
        assertEquals("    1.akari", Play.first(a, JLabel.class).getText());
        assertEquals('0', akari.puzzle[0][0]);
        assertEquals(akari.PATTERN, akari.answer[3][1]);
        assertEquals(akari.LAMP, akari.answer[1][1]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("    2.akari", Play.first(a, JLabel.class).getText());
        assertEquals(3, akari.xSz);
        assertEquals('2', akari.puzzle[1][0]);
    }

    @Test public void clicksCycleAndLampsLightTheirBeams() throws Exception {
        click(1, 1);
        assertEquals(akari.NOLAMP, akari.sol[1][1]);
        click(1, 1);
        assertEquals(akari.LAMP, akari.sol[1][1]);
        // A lamp at (1, 1) lights its column down to row 3 and its row across to column 2, while
        // (2, 0), on neither line, stays 0.
        assertEquals(akari.LIT, akari.sol[1][3]);
        assertEquals(akari.LIT, akari.sol[2][1]);
        assertEquals(0, akari.sol[2][0]);
        click(1, 1);
        // Removing the lamp also clears the cells it had lit.
        assertEquals(0, akari.sol[1][1]);
        assertEquals(0, akari.sol[1][3]);
    }

    @Test public void allLampsBringTheMessage() throws Exception {
        lamp(1, 1);
        lamp(3, 3);
        lamp(2, 2);
        // Three of the four lamps are not enough, so no dialog comes; the fourth, at (3, 0),
        // completes the answer.
        assertNull(Play.dialog(300));
        lamp(3, 0);
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void errorsFlashWrongLamps() throws Exception {
        lamp(0, 1);
        // The sample lies about cell / 15 inside the top-left corner of cell (0, 1), since cell *
        // 16 / 15 is one cell plus cell / 15.
        int[] rgb = Play.pressAndPaint(a, "Errors", akari.pp, akari.xOrg + akari.cell / 15, akari.yOrg + akari.cell * 16 / 15);
        assertEquals(akari.theColor[akari.error].getRGB(), rgb[0]);
        assertTrue(((akari) a).myTimer.isRunning());
        // The error flash runs on myTimer, which must have stopped by the end of the wait.
        Thread.sleep(2500);
        assertFalse(((akari) a).myTimer.isRunning());
    }

    @Test public void restartAndSolution() throws Exception {
        lamp(0, 1);
        Play.press(a, "Restart");
        assertEquals(0, akari.sol[0][1]);
        // Restart removes the lamp at (0, 1) and the light it cast on (2, 1).
        assertEquals(0, akari.sol[2][1]);
        Play.press(a, "Solution");
        assertEquals(akari.LAMP, akari.sol[3][0]);
        assertEquals(akari.LIT, akari.sol[0][3]);
    }

    @Test public void hintShowsTheRulePageAndOutlinesItsCells() throws Exception {
        int[] hinted = new int[1];
        String out = Play.printed(() -> {
            Play.button(a, "Hint").doClick();
            hinted[0] = akari.hintIndex;
        });
        assertTrue(out, out.matches("showDocument http://\\S+/akari1\\.htm _blank\\s*"));
        // The outlined cells (2, 2) and (3, 3) are held in the parallel arrays hintX and hintY,
        // and the printed output must be a single showDocument call opening the first rule page in
        // a new window.
        assertEquals(2, hinted[0]);
        assertEquals(2, akari.hintX[0]);
        assertEquals(2, akari.hintY[0]);
        assertEquals(3, akari.hintX[1]);
        assertEquals(3, akari.hintY[1]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("AKARI help: Place lamps"));
        Play.choose(a, 1);
        for (String b : new String[] {"Errors", "Solution", "Hint"}) {
            assertEquals(LOCKED, Play.dialogOf(a, b));
        }
        assertEquals(0, akari.sol[1][1]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGrid() throws Exception {
        // Only a non-null result is checked here, and the grid is left 0 cells wide.
        assertNotNull(Play.withoutPuzzles("akari", () -> akari.pp));
        assertEquals(0, akari.xSz);
    }

    @Test public void aLongSettingsFileWithoutPuzzleNamesOrStartdateListsFromToday() throws Exception {
        // Both expected lines hold the same default name, and the puzzle that loads is 4 cells
        // wide.
        assertEquals("    Puzzle 1\n    Puzzle 1", Play.boxAndTitle("akari", "name=\"puzzle", 250, "1.akari"));
        assertEquals(4, akari.xSz);
    }
}
