/*
 * Plays the roundabouts applet by clicking direction triangles inside cells and checks the static
 * fields of roundabouts. The direction values 1, 2, 4 and 8 that toward takes are also the bits a
 * cell holds for its segments.
 */
import static org.junit.Assert.*;

import java.applet.Applet;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RoundaboutsTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("roundabouts"); }
    @After public void stop() throws Exception { Play.close(a); }

    /** Clicks the triangle of cell (i, j) toward E, S, W or N (1, 2, 4, 8). */
    void toward(int i, int j, int dir) throws Exception {
        int c = roundabouts.cell, x = roundabouts.xOrg + i * c + c / 2, y = roundabouts.yOrg + j * c + c / 2;
        // d is a third of the cell, so for a 30-pixel cell dir 2 clicks 10 pixels below the centre
        // and dir 4 clicks 10 pixels left of it.
        int d = c / 3;
        Play.click(roundabouts.pp, x + (dir == 1 ? d : dir == 4 ? -d : 0), y + (dir == 2 ? d : dir == 8 ? -d : 0));
    }

    @Test public void firstPuzzleLoadsWithItsCircles() {
        assertEquals("Roundabouts One", Play.first(a, JLabel.class).getText());
        assertEquals(0x13, roundabouts.copy[0][0]);
        assertEquals(5, roundabouts.copy[1][1]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Roundabouts Two", Play.first(a, JLabel.class).getText());
        assertEquals(2, roundabouts.xSz);
    }

    @Test public void trianglesToggleSegmentsInBothCells() throws Exception {
        // A segment is held by both cells it joins: south of (1, 0) sets bit 2 there and bit 8 in
        // (1, 1), and clicking it again from below clears both.
        toward(1, 0, 2);
        assertEquals(2, roundabouts.sol[1][0]);
        assertEquals(8, roundabouts.sol[1][1]);
        toward(1, 1, 8);
        assertEquals(0, roundabouts.sol[1][0]);
        assertEquals(0, roundabouts.sol[1][1]);
        // The west side of column 0 has no neighbour, so that click changes nothing.
        toward(0, 0, 4);
        assertEquals(0, roundabouts.sol[0][0]);
        toward(1, 0, 4);
        assertEquals(4, roundabouts.sol[1][0]);
        assertEquals(1, roundabouts.sol[0][0]);
    }

    @Test public void theClosedLoopBringsTheMessage() throws Exception {
        // The six clicks trace the border of the 3 by 2 grid; after five the loop is open and no
        // dialog may come.
        toward(0, 0, 1);
        toward(1, 0, 1);
        toward(2, 0, 2);
        toward(2, 1, 4);
        toward(1, 1, 4);
        assertNull(Play.dialog(300));
        toward(0, 1, 8);
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void errorsShowExtraSegmentsInRed() throws Exception {
        toward(1, 0, 2);
        // x is the centre of column 1 and y the line between rows 0 and 1, so the pixel lies on
        // the south segment of (1, 0), which the solution loop does not use.
        int x = roundabouts.xOrg + 3 * roundabouts.cell / 2, y = roundabouts.yOrg + roundabouts.cell;
        int[] rgb = Play.pressAndPaint(a, "Errors", roundabouts.pp, x, y);
        assertEquals(roundabouts.theColor[roundabouts.error].getRGB(), rgb[0]);
        assertEquals(roundabouts.theColor[roundabouts.path].getRGB(), rgb[1]);
    }

    @Test public void restartAndSolution() throws Exception {
        toward(1, 0, 2);
        Play.press(a, "Restart");
        assertEquals(0, roundabouts.sol[1][0]);
        Play.press(a, "Solution");
        // The solution's corners read as direction bits: 3 is E and S at (0, 0), 12 is W and N at
        // (2, 1).
        assertEquals(3, roundabouts.sol[0][0]);
        assertEquals(12, roundabouts.sol[2][1]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("ROUNDABOUTS help: Draw one closed loop"));
        Play.choose(a, 1);
        for (String b : new String[] {"Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(0, roundabouts.sol[0][0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        assertEquals("1.roundabouts could not be read", Play.withoutPuzzles("roundabouts", () -> roundabouts.pp));
    }

    @Test public void withoutTitlesOrStartdateTheBoxListsFromToday() throws Exception {
        assertEquals("    Puzzle 1\nRoundabouts One", Play.boxAndTitle("roundabouts", "name=\"title", 0, "1.roundabouts"));
    }

    /** Without a choice box (its area is static, so it is zeroed), puzzle1 or startdate, today's file loads. */
    @Test public void withoutAChoiceBoxPuzzle1OrStartdateTodaysFileLoads() throws Exception {
        roundabouts.itemLoc[roundabouts.choiceArea][2] = 0;
        // The pattern drops every settings line holding choiceloc or puzzle1, and a missing box
        // prints as null before the line break.
        assertEquals("null\nRoundabouts One", Play.boxAndTitle("roundabouts", "choiceloc|puzzle1", 0, "1.roundabouts"));
    }
}
