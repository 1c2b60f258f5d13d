/*
 * Plays the sikaku applet by clicking near cell sides and dragging boxes, then checks the static
 * sol, copy, letter and x2 fields of sikaku. cx and cy give cell centres, and drag sends one
 * press, one drag and one release. The tests cover loading, side toggles, box drawing, the solved
 * message, Errors, Restart, Solution, the locked second puzzle and pages with settings removed.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SikakuTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("sikaku"); }
    @After public void stop() throws Exception { Play.close(a); }

    int cx(int i) { return sikaku.xOrg + i * sikaku.cell + sikaku.cell / 2; }
    int cy(int j) { return sikaku.yOrg + j * sikaku.cell + sikaku.cell / 2; }

    /** Drags from the centre of cell (i1, j1) to that of (i2, j2). */
    void drag(int i1, int j1, int i2, int j2) throws Exception {
        Play.mouse(sikaku.pp, MouseEvent.MOUSE_PRESSED, cx(i1), cy(j1));
        Play.mouse(sikaku.pp, MouseEvent.MOUSE_DRAGGED, cx(i2), cy(j2));
        Play.mouse(sikaku.pp, MouseEvent.MOUSE_RELEASED, cx(i2), cy(j2));
    }

    @Test public void firstPuzzleLoadsWithItsNumbers() {
        assertEquals("Sikaku One", Play.first(a, JLabel.class).getText());
        assertEquals(4, sikaku.letter[2][2]);
        assertEquals(0x41, sikaku.sol[0][0]);
        assertEquals(0x15, sikaku.copy[2][0]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Sikaku Two", Play.first(a, JLabel.class).getText());
        assertEquals(2, sikaku.xSz);
    }

    @Test public void clickTogglesTheNearestSideOfBothCells() throws Exception {
        // Three pixels inside the right edge of (0, 0) picks that cell's right side; the change
        // shows in both cells that share it.
        Play.click(sikaku.pp, sikaku.xOrg + sikaku.cell - 3, cy(0));
        assertEquals(0x45, sikaku.sol[0][0]);
        assertEquals(0x41, sikaku.sol[1][0]);
        // Three pixels past the same edge reaches the same side from (1, 0), so this second click
        // undoes the first and (0, 0) is back to its loaded 0x41.
        Play.click(sikaku.pp, sikaku.xOrg + sikaku.cell + 3, cy(0));
        assertEquals(0x41, sikaku.sol[0][0]);
        assertEquals(0x01, sikaku.sol[1][0]);
    }

    @Test public void dragShowsABoxAndReleaseOutlinesIt() throws Exception {
        Play.mouse(sikaku.pp, MouseEvent.MOUSE_PRESSED, cx(0), cy(0));
        Play.mouse(sikaku.pp, MouseEvent.MOUSE_DRAGGED, cx(2), cy(0));
        // While dragging, x2 holds the column under the pointer; the release sets it back to 0.
        assertEquals(2, sikaku.x2);
        Play.mouse(sikaku.pp, MouseEvent.MOUSE_RELEASED, cx(2), cy(0));
        assertEquals(0, sikaku.x2);
        assertEquals(0x51, sikaku.sol[0][0]);
        assertEquals(0x11, sikaku.sol[1][0]);
        assertEquals(0x15, sikaku.sol[2][0]);
        // The box's sides are written into the row below as well, because a side is held by both
        // cells that share it.
        assertEquals(0x01, sikaku.sol[1][1]);
        assertEquals(0x41, sikaku.sol[0][1]);
    }

    @Test public void bothRectanglesBringTheMessage() throws Exception {
        drag(0, 0, 2, 0);
        assertNull(Play.dialog(300));
        // This drag runs upward, from row 2 to row 1, so a box can be drawn in either direction.
        drag(0, 2, 0, 1);
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void errorsRestartAndSolution() throws Exception {
        Play.click(sikaku.pp, sikaku.xOrg + sikaku.cell - 3, cy(0));
        int[] rgb = Play.pressAndPaint(a, "Errors", sikaku.pp, sikaku.xOrg + sikaku.cell, cy(0));
        assertEquals(sikaku.theColor[sikaku.error].getRGB(), rgb[0]);
        assertEquals(sikaku.theColor[sikaku.edge].getRGB(), rgb[1]);
        Play.press(a, "Restart");
        assertEquals(0x41, sikaku.sol[0][0]);
        // Solution here reports through showStatus, which the host prints, so the output is
        // captured rather than a dialog awaited.
        String out = Play.printed(() -> Play.button(a, "Solution").doClick());
        assertTrue(out, out.startsWith("showStatus "));
        assertEquals(0x45, sikaku.sol[0][1]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("SIKAKU help: Divide the grid"));
        Play.choose(a, 1);
        for (String b : new String[] {"Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        // The refused Solution leaves the loaded 0x41 in place.
        assertEquals(0x41, sikaku.sol[0][0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        assertEquals("1.sikaku could not be read", Play.withoutPuzzles("sikaku", () -> sikaku.pp));
    }

    @Test public void withoutTitlesOrStartdateTheBoxListsFromToday() throws Exception {
        assertEquals("    Puzzle 1\nSikaku One", Play.boxAndTitle("sikaku", "name=\"title", 0, "1.sikaku"));
    }

    /** Without a choice box (its area is static, so it is zeroed), puzzle1 or startdate, today's file loads. */
    @Test public void withoutAChoiceBoxPuzzle1OrStartdateTodaysFileLoads() throws Exception {
        sikaku.itemLoc[sikaku.choiceArea][2] = 0;
        // The pattern drops every settings line holding choiceloc or puzzle1, and a missing box
        // prints as null before the line break.
        assertEquals("null\nSikaku One", Play.boxAndTitle("sikaku", "choiceloc|puzzle1", 0, "1.sikaku"));
    }

    @Test public void aMarkedSideFromTheFileIsPainted() throws Exception {
        sikaku.sol[0][0] |= 0x08;
        // No pixel is compared; the test passes when both paints with the extra 0x08 bit, before
        // and after Errors, finish without an exception.
        Play.pixel(sikaku.pp, 0, 0);
        Play.press(a, "Errors");
        Play.pixel(sikaku.pp, 0, 0);
    }
}
