/*
 * Drives the tents applet through the Play helper and checks its static grid after clicks and
 * buttons. Each test opens a fresh applet and closes it afterwards. The tests cover loading, the
 * click cycle, the solved message, the buttons, a locked puzzle and clicks on the count cells.
 */
import static org.junit.Assert.*;

import java.applet.Applet;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TentsTest {
    Applet a;
    static final String DONE = "Congratulations: You have solved the puzzle correctly!";

    @Before public void start() throws Exception { a = Play.open("tents"); }
    @After public void stop() throws Exception { Play.close(a); }

    /**
     * Clicks the centre of column i, row j.
     */
    void click(int i, int j) throws Exception {
        Play.click(tents.pp, tents.xOrg + i * tents.cell + tents.cell / 2, tents.yOrg + j * tents.cell + tents.cell / 2);
    }

    @Test public void firstPuzzleLoadsWithTreesAndCounts() {
        assertEquals("Tents One", Play.first(a, JLabel.class).getText());
        assertEquals(tents.TREE, tents.sol[2][2]);
        // copy holds the counts at index 3, past the 3 by 3 grid in either direction, while sol
        // marks the trees.
        assertEquals(2, tents.copy[3][1]);
        assertEquals(1, tents.copy[0][3]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Tents Two", Play.first(a, JLabel.class).getText());
        assertEquals(2, tents.xSz);
    }

    @Test public void clicksCycleGrassDotTentButNotTrees() throws Exception {
        // Clicks cycle an open cell through GRASS, NOTENT, TENT and back to GRASS. A tree ignores
        // them.
        click(1, 1);
        assertEquals(tents.NOTENT, tents.sol[1][1]);
        click(1, 1);
        assertEquals(tents.TENT, tents.sol[1][1]);
        click(1, 1);
        assertEquals(tents.GRASS, tents.sol[1][1]);
        click(0, 0);
        assertEquals(tents.TREE, tents.sol[0][0]);
    }

    @Test public void theRightTentsBringTheMessage() throws Exception {
        // Two clicks make a tent. After the first tent no dialog comes, and the tent at (2, 1)
        // completes the puzzle.
        click(0, 1);
        click(0, 1);
        assertNull(Play.dialog(300));
        click(2, 1);
        click(2, 1);
        assertEquals(DONE, Play.dialog(5000));
    }

    @Test public void errorsRestartAndSolution() throws Exception {
        click(1, 1);
        click(1, 1);
        int x = tents.xOrg + tents.cell + 3, y = tents.yOrg + tents.cell + 3;
        // The wrong tent at (1, 1) is sampled 3 pixels inside the cell: the error colour shows
        // first, then grass.
        int[] rgb = Play.pressAndPaint(a, "Errors", tents.pp, x, y);
        assertEquals(tents.theColor[tents.error].getRGB(), rgb[0]);
        assertEquals(tents.theColor[tents.grass].getRGB(), rgb[1]);
        // Restart returns the cell to grass and keeps the tree.
        Play.press(a, "Restart");
        assertEquals(tents.GRASS, tents.sol[1][1]);
        assertEquals(tents.TREE, tents.sol[0][0]);
        Play.press(a, "Solution");
        assertEquals(tents.TENT, tents.sol[2][1]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("TENTS help: Put one tent"));
        Play.choose(a, 1);
        for (String b : new String[] {"Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(tents.GRASS, tents.sol[1][0]);
    }

    @Test public void clicksOnTheCountsChangeNothing() throws Exception {
        // Index 3 holds counts, not cells, so these clicks change nothing and bring no dialog.
        click(3, 1);
        click(1, 3);
        assertEquals(0, tents.sol[3][1]);
        assertEquals(0, tents.sol[1][3]);
        assertNull(Play.dialog(300));
    }
}
