/*
 * Tests the gokigen applet in the same way. The Play helpers open and close it, click its puzzle
 * panel and press its buttons, and the tests then read its static fields. In sol, 1 stands for
 * '/', 2 for '\' and 0 for no diagonal. The mark helper picks the diagonal by which upper quarter
 * of the cell it clicks.
 */
import static org.junit.Assert.*;

import java.applet.Applet;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GokigenTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("gokigen"); }
    @After public void stop() throws Exception { Play.close(a); }

    /** Clicks cell (i, j) in its top-right quarter for '/', its top-left for '\'. */
    void mark(int i, int j, int d) throws Exception {
        int c = gokigen.cell;
        // The click is always c / 4 down. It is 3c / 4 across for d 1 and c / 4 across for any
        // other d.
        Play.click(gokigen.pp, gokigen.xOrg + i * c + (d == 1 ? 3 * c / 4 : c / 4), gokigen.yOrg + j * c + c / 4);
    }

    @Test public void firstPuzzleLoadsWithItsNumbers() {
        assertEquals("Gokigen One", Play.first(a, JLabel.class).getText());
        assertEquals(3, gokigen.xSz);
        assertEquals(2, gokigen.letter[0][1]);
        assertEquals(5, gokigen.letter[2][2]);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Gokigen Two", Play.first(a, JLabel.class).getText());
        assertEquals(2, gokigen.xSz);
    }

    @Test public void quartersToggleTheDiagonals() throws Exception {
        mark(0, 0, 1);
        assertEquals(1, gokigen.sol[0][0]);
        int c = gokigen.cell;
        // The bottom-left quarter is the lower end of the '/' just set, and clicking it clears the
        // cell.
        Play.click(gokigen.pp, gokigen.xOrg + c / 4, gokigen.yOrg + 3 * c / 4);
        assertEquals(0, gokigen.sol[0][0]);
        mark(0, 0, 2);
        assertEquals(2, gokigen.sol[0][0]);
        Play.click(gokigen.pp, gokigen.xOrg + 3 * c / 4, gokigen.yOrg + 3 * c / 4);
        assertEquals(0, gokigen.sol[0][0]);
    }

    @Test public void theSolvedGridBringsTheMessage() throws Exception {
        mark(0, 0, 1);
        mark(1, 0, 1);
        mark(0, 1, 2);
        // Three marks leave the grid unsolved, so no dialog appears within the wait. The fourth
        // mark completes it.
        assertNull(Play.dialog(300));
        mark(1, 1, 1);
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void errorsRestartAndSolution() throws Exception {
        mark(0, 0, 2);
        // The sample is taken at the centre of cell (0, 0), where the '\' disagrees with the '/'
        // that Solution puts there.
        int x = gokigen.xOrg + gokigen.cell / 2, y = gokigen.yOrg + gokigen.cell / 2;
        int[] rgb = Play.pressAndPaint(a, "Errors", gokigen.pp, x, y);
        assertEquals(gokigen.theColor[gokigen.error].getRGB(), rgb[0]);
        assertEquals(gokigen.theColor[gokigen.diagonal].getRGB(), rgb[1]);
        Play.press(a, "Restart");
        assertEquals(0, gokigen.sol[0][0]);
        Play.press(a, "Solution");
        assertEquals(1, gokigen.sol[0][0]);
        assertEquals(2, gokigen.sol[0][1]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("GOKIGEN help: Put a diagonal"));
        Play.choose(a, 1);
        for (String b : new String[] {"Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        // Solution on the locked puzzle leaves the grid empty.
        assertEquals(0, gokigen.sol[0][0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        assertEquals("1.gokigen could not be read", Play.withoutPuzzles("gokigen", () -> gokigen.pp));
    }

    @Test public void withoutTitlesOrStartdateTheBoxListsFromToday() throws Exception {
        // With no title entries, the expected box entry is a numbered label with four leading
        // spaces, while the title label still shows the puzzle's own title.
        assertEquals("    Puzzle 1\nGokigen One", Play.boxAndTitle("gokigen", "name=\"title", 0, "1.gokigen"));
    }

    @Test public void aLongSettingsFileIsReadToItsEnd() throws Exception {
        assertEquals("    First puzzle\nGokigen One", Play.boxAndTitle("gokigen", null, 250, "1.gokigen"));
    }
}
