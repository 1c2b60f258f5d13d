/*
 * Tests the domino applet by clicking near cell sides: a click joins a free cell with its
 * neighbour across that side, or splits a pair that is already joined. mode holds each cell's
 * state, 0 for a free cell; the values the tests expect match 1 << s for the side s that faces the
 * partner.
 */
import static org.junit.Assert.*;

import java.applet.Applet;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DominoTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("domino"); }
    @After public void stop() throws Exception { Play.close(a); }

    /** Clicks near side s (0 top, 1 right, 2 bottom, 3 left) of cell (i, j). */
    void side(int i, int j, int s) throws Exception {
        int c = domino.cell, x = domino.xOrg + i * c, y = domino.yOrg + j * c;
        // Offsets from the cell's top-left corner to a point 3 pixels inside the middle of each
        // side; with c 40, side 1 is hit at (37, 20).
        int[][] at = {{c / 2, 3}, {c - 3, c / 2}, {c / 2, c - 3}, {3, c / 2}};
        Play.click(domino.pp, x + at[s][0], y + at[s][1]);
    }

    @Test public void firstPuzzleLoadsWithItsPips() {
        assertEquals("Domino One", Play.first(a, JLabel.class).getText());
        assertEquals('0', domino.letter[1][0]);
        assertEquals(8, domino.copy[1][1]);
        assertEquals(0, domino.mode[0][0]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Domino Two", Play.first(a, JLabel.class).getText());
        assertEquals(1, domino.ySz);
    }

    @Test public void clicksJoinFreeCellsAndSplitJoinedOnes() throws Exception {
        side(0, 0, 2);
        assertEquals(4, domino.mode[0][0]);
        // (0, 0), joined across its bottom, gets 4, and (0, 1), joined across its top, gets 1.
        assertEquals(1, domino.mode[0][1]);
        side(1, 0, 3);
        // A click toward (0, 0), which is already paired, leaves (1, 0) free.
        assertEquals(0, domino.mode[1][0]);
        side(0, 1, 0);
        assertEquals(0, domino.mode[0][0]);
        assertEquals(0, domino.mode[0][1]);
        side(0, 0, 0);
        // The top side of (0, 0) lies on the grid's edge, and clicking it changes nothing.
        assertEquals(0, domino.mode[0][0]);
    }

    @Test public void theRightDominoesBringTheMessage() throws Exception {
        side(0, 0, 1);
        assertNull(Play.dialog(300));
        // The answer is two horizontal dominoes, one in each row.
        side(1, 1, 3);
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void errorsRestartAndSolution() throws Exception {
        side(0, 0, 2);
        int x = domino.xOrg + domino.cell / 8, y = domino.yOrg + domino.cell / 8;
        int[] rgb = Play.pressAndPaint(a, "Errors", domino.pp, x, y);
        assertEquals(domino.theColor[domino.error].getRGB(), rgb[0]);
        // The wrong vertical pair shows the error colour in the first paint and another colour in
        // the second.
        assertNotEquals(rgb[0], rgb[1]);
        Play.press(a, "Restart");
        assertEquals(0, domino.mode[0][1]);
        Play.press(a, "Solution");
        assertEquals(2, domino.mode[0][0]);
        // Solution joins (0, 0) across its right side, giving 2, and (1, 1) across its left side,
        // giving 8.
        assertEquals(8, domino.mode[1][1]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("DOMINO help: Split the grid"));
        Play.choose(a, 1);
        for (String b : new String[] {"Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(0, domino.mode[0][0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        assertEquals("1.domino could not be read", Play.withoutPuzzles("domino", () -> domino.pp));
    }

    @Test public void withoutTitlesOrStartdateTheBoxListsFromToday() throws Exception {
        assertEquals("    Puzzle 1\nDomino One", Play.boxAndTitle("domino", "name=\"title", 0, "1.domino"));
    }
}
