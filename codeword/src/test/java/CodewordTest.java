/*
 * Exercises the codeword applet: the grid pp holds numbered cells, and the panel cp holds two
 * tables, the codes' letters above and the alphabet below, each laid out cols entries to a row.
 * Choosing a letter for a code writes it to solLetter and to every grid cell with that code, so
 * tests check both. The helpers turn table indices into click points, and turn the selected entry
 * back into an index.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CodewordTest {
    Applet a;

    @Before public void start() throws Exception {
        a = Play.open("codeword");
        Play.pixel(codeword.cp, 0, 0); // the tables' layout is worked out while they paint
    }

    @After public void stop() throws Exception { Play.close(a); }

    void cell(int i, int j) throws Exception {
        Play.click(codeword.pp, codeword.xOrg + i * codeword.cell + codeword.cell / 2, codeword.yOrg + j * codeword.cell + codeword.cell / 2);
    }

    /** Clicks table entry k. */
    void entry(int k) throws Exception {
        int p = codeword.pcell;
        // Rows of the first table are p + p/2 tall, and the click lands p below the top of a row;
        // with cols 4 and p 20, entry 5 falls in column 1, row 1, and is clicked at pxOrg + 30,
        // pyOrg1 + 50.
        Play.click(codeword.cp, codeword.pxOrg + k % codeword.cols * p + p / 2, codeword.pyOrg1 + k / codeword.cols * (p + p / 2) + p);
    }

    /** Clicks the alphabet's letter m (in its sorted order). */
    void alphabet(int m) throws Exception {
        int p = codeword.pcell;
        // Rows of the alphabet table are only p tall, so each letter is clicked at the centre of
        // its square.
        Play.click(codeword.cp, codeword.pxOrg + m % codeword.cols * p + p / 2, codeword.pyOrg2 + m / codeword.cols * p + p / 2);
    }

    int selected() {
        // Inverts the table layout: column pxCur plus pyCur full rows of cols entries.
        return codeword.pxCur + codeword.pyCur * codeword.cols;
    }

    @Test public void firstPuzzleLoadsNumberedWithItsTables() {
        assertEquals("Codeword One", Play.first(a, JLabel.class).getText());
        assertEquals(7, codeword.numLetters);
        assertEquals(2, codeword.horz[2][2]);
        // The alphabet is the puzzle's seven letters in sorted order, and only the starting
        // letters C, T and R are filled, at entries 0, 2 and 4.
        assertEquals("ACDORST", new String(codeword.usedLetter, 0, 7));
        assertEquals("C\0T\0R\0\0", new String(codeword.solLetter, 0, 7));
    }

    @Test public void choosingTheSecondPuzzleKeepsTheSelectedEntryOnItsTable() throws Exception {
        entry(6);
        Play.choose(a, 1);
        assertEquals("Codeword Two", Play.first(a, JLabel.class).getText());
        assertEquals(8, codeword.numLetters);
        Play.type(codeword.pp, "x");
        // Entry 6 is still within the second puzzle's eight codes, and the lower-case key is
        // stored upper-case.
        assertEquals('X', codeword.sol[1][2]);
    }

    @Test public void clicksSelectCodesAndTheAlphabetFillsTheEntry() throws Exception {
        cell(2, 2);
        // Cell (2, 2) carries code 1, so clicking it selects entry 1.
        assertEquals(1, selected());
        entry(3);
        assertEquals(3, selected());
        alphabet(3);
        // O is index 3 of ACDORST, and it lands in both grid cells that carry code 3.
        assertEquals('O', codeword.solLetter[3]);
        assertEquals('O', codeword.sol[2][1]);
        assertEquals('O', codeword.sol[1][2]);
        entry(1);
        alphabet(3);
        alphabet(1);
        // After O and then C are picked for entry 1, where C is already entry 0's starting letter,
        // the entry ends up empty.
        assertEquals(0, codeword.solLetter[1]);
    }

    @Test public void keysFillClearAndMove() throws Exception {
        entry(1);
        Play.type(codeword.pp, "a");
        assertEquals('A', codeword.solLetter[1]);
        assertEquals('A', codeword.sol[0][1]);
        Play.key(codeword.pp, KeyEvent.VK_SPACE, ' ');
        assertEquals(0, codeword.solLetter[1]);
        assertEquals(0, codeword.sol[0][1]);
        Play.type(codeword.pp, "a");
        Play.key(codeword.pp, KeyEvent.VK_DELETE);
        assertEquals(0, codeword.sol[0][1]);
        Play.key(codeword.pp, KeyEvent.VK_END);
        assertEquals(codeword.cols - 1, codeword.pxCur);
        Play.key(codeword.pp, KeyEvent.VK_HOME);
        Play.key(codeword.pp, KeyEvent.VK_RIGHT);
        assertEquals(1, selected());
        Play.key(codeword.pp, KeyEvent.VK_LEFT);
        Play.key(codeword.pp, KeyEvent.VK_PAGE_DOWN);
        Play.key(codeword.pp, KeyEvent.VK_UP);
        Play.key(codeword.pp, KeyEvent.VK_DOWN);
        Play.key(codeword.pp, KeyEvent.VK_PAGE_UP);
        // LEFT returns to entry 0, and the paired page and arrow moves that follow must leave the
        // selection there.
        assertEquals(0, selected());
    }

    @Test public void theWholeTableRightBringsTheMessage() throws Exception {
        int[] codes = {1, 3, 5, 6};
        String letters = "AODS";
        for (int k = 0; k < 3; k++) {
            entry(codes[k]);
            // Only the first three codes are filled here, which leaves code 6 to complete the
            // table below.
            Play.type(codeword.pp, letters.substring(k, k + 1));
        }
        assertNull(Play.dialog(300));
        entry(6);
        Play.type(codeword.pp, "S");
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void theStartingLettersStandInTheGrid() {
        assertEquals('C', codeword.sol[0][0]);
        assertEquals('T', codeword.sol[2][0]);
        assertEquals('R', codeword.sol[0][2]);
        // Starting letters stand in the grid as soon as the puzzle loads, and (1, 0) has none.
        assertEquals(0, codeword.sol[1][0]);
    }

    @Test public void revealErrorsRestartSolution() throws Exception {
        entry(3);
        Play.press(a, "Reveal letter");
        assertEquals('O', codeword.solLetter[3]);
        assertEquals('O', codeword.sol[1][2]);
        entry(1);
        Play.type(codeword.pp, "E");
        // Code 1 gets a wrong E; the grid sample lies 3 pixels inside the top-left corner of cell
        // (1, 0), and the table sample lies 3 pixels in from the left edge of entry 1 and 3 above
        // pyOrg1 + p.
        int[] grid = Play.pressAndPaint(a, "Errors", codeword.pp, codeword.xOrg + codeword.cell + 3, codeword.yOrg + 3);
        assertEquals(codeword.theColor[codeword.error].getRGB(), grid[0]);
        int p = codeword.pcell;
        assertEquals(codeword.theColor[codeword.error].getRGB(), Play.pixel(codeword.cp, codeword.pxOrg + p + 3, codeword.pyOrg1 + p - 3));
        Play.press(a, "Restart");
        assertEquals(0, codeword.solLetter[3]);
        // Restart clears the revealed O and the typed E, but the starting C stays.
        assertEquals(0, codeword.sol[1][0]);
        assertEquals('C', codeword.sol[0][0]);
        Play.press(a, "Solution");
        assertEquals('S', codeword.sol[2][4]);
        assertEquals('D', codeword.solLetter[5]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("CODEWORD help: Each number"));
        Play.choose(a, 1);
        for (String b : new String[] {"Reveal letter", "Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(0, codeword.sol[1][0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        // The expected message names the first puzzle file, whose name here ends in crossword.
        assertEquals("1.crossword could not be read", Play.withoutPuzzles("codeword", () -> codeword.pp));
    }

    /** A settings file of over 200 lines, without titles or startdate. */
    @Test public void withoutTitlesOrStartdateTheBoxListsFromToday() throws Exception {
        // The first line is the default name, while the second is still the first puzzle's own
        // title.
        assertEquals("    Puzzle 1\nCodeword One", Play.boxAndTitle("codeword", "name=\"title", 250, "1.crossword"));
    }
}
