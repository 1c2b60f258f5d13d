/*
 * Plays the slitherlink applet by clicking near cell sides and checks the static letter, status
 * and sol fields of slitherlink. side aims a click two pixels inside the middle of a chosen side,
 * and DONE holds the message a solved grid brings. The tests cover loading, side cycling, the
 * closed loop, one-paint error colours, Restart and Solution, the locked puzzle and a page without
 * its puzzle files.
 */
import static org.junit.Assert.*;

import java.applet.Applet;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SlitherlinkTest {
    Applet a;
    static final String DONE = "Congratulations: You have solved the puzzle correctly!";

    @Before public void start() throws Exception { a = Play.open("slitherlink"); }
    @After public void stop() throws Exception { Play.close(a); }

    /** Clicks near side s (0 top, 1 right, 2 bottom, 3 left) of cell (i, j). */
    void side(int i, int j, int s) throws Exception {
        int c = slitherlink.cell, x = slitherlink.xOrg + i * c, y = slitherlink.yOrg + j * c;
        // Each pair is an offset from the cell's top-left corner; for a 30-pixel cell, side 1
        // clicks at (28, 15).
        int[][] at = {{c / 2, 2}, {c - 2, c / 2}, {c / 2, c - 2}, {2, c / 2}};
        Play.click(slitherlink.pp, x + at[s][0], y + at[s][1]);
    }

    @Test public void firstPuzzleLoadsWithItsClues() {
        assertEquals("Slitherlink One", Play.first(a, JLabel.class).getText());
        assertEquals('2', slitherlink.letter[0][0]);
        assertEquals(0x14, slitherlink.status[1][1]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Slitherlink Two", Play.first(a, JLabel.class).getText());
        assertEquals('3', slitherlink.letter[0][0]);
        assertEquals(1, slitherlink.ySz);
    }

    @Test public void clickCyclesASideInBothCells() throws Exception {
        side(0, 0, 1);
        assertEquals(0x04, slitherlink.sol[0][0]);
        assertEquals(0x40, slitherlink.sol[1][0]);
        // Clicking the shared side from the left of (1, 0) moves both cells to the next state, and
        // the third click clears them, so a side cycles through three states.
        side(1, 0, 3);
        assertEquals(0x08, slitherlink.sol[0][0]);
        assertEquals(0x80, slitherlink.sol[1][0]);
        side(0, 0, 1);
        assertEquals(0, slitherlink.sol[0][0]);
        assertEquals(0, slitherlink.sol[1][0]);
        assertNull(Play.dialog(300));
    }

    @Test public void theClosedLoopBringsTheMessage() throws Exception {
        // The eight sides trace the outer border of the 2 by 2 block; with seven drawn the loop is
        // open and no dialog may come.
        side(0, 0, 0);
        side(1, 0, 0);
        side(1, 0, 1);
        side(1, 1, 1);
        side(1, 1, 2);
        side(0, 1, 2);
        side(0, 1, 3);
        assertNull(Play.dialog(300));
        side(0, 0, 3);
        assertEquals(DONE, Play.dialog(5000));
    }

    @Test public void errorsColourWrongSegmentsForOnePaint() throws Exception {
        side(0, 0, 1);
        // The point lies on the line between columns 0 and 1, a quarter cell down, on the side
        // just drawn.
        int[] rgb = Play.pressAndPaint(a, "Errors", slitherlink.pp, slitherlink.xOrg + slitherlink.cell, slitherlink.yOrg + slitherlink.cell / 4);
        assertEquals(slitherlink.theColor[slitherlink.error].getRGB(), rgb[0]);
        assertEquals(slitherlink.theColor[slitherlink.path].getRGB(), rgb[1]);
    }

    @Test public void restartClearsAndSolutionDraws() throws Exception {
        side(0, 0, 1);
        Play.press(a, "Restart");
        assertEquals(0, slitherlink.sol[0][0]);
        assertEquals(0, slitherlink.sol[1][0]);
        Play.press(a, "Solution");
        // The mask 0x55 keeps only the bits compared, so other bits that Solution sets don't
        // affect the check.
        assertEquals(0x41, slitherlink.sol[0][0] & 0x55);
        assertEquals(0x14, slitherlink.sol[1][1] & 0x55);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("SLITHERLINK help: Draw one closed loop"));
        Play.choose(a, 1);
        for (String b : new String[] {"Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(0, slitherlink.sol[0][0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        // The puzzle files end in .slink, so the message names 1.slink.
        assertEquals("1.slink could not be read", Play.withoutPuzzles("slitherlink", () -> slitherlink.pp));
    }

    @Test public void withoutTitlesOrStartdateTheBoxListsFromToday() throws Exception {
        assertEquals("    Puzzle 1\nSlitherlink One", Play.boxAndTitle("slitherlink", "name=\"title", 0, "1.slink"));
    }
}
