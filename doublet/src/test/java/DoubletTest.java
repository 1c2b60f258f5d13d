/*
 * Tests the doublet ladder: the top and bottom rows load with given letters, and the rows between
 * are typed one word per row. The cursor moves only over the typed rows, and thisClue follows the
 * cursor's row, so moves are checked by both position and clue.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DoubletTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("doublet"); }
    @After public void stop() throws Exception { Play.close(a); }

    void cell(int i, int j) throws Exception {
        Play.click(doublet.pp, doublet.xOrg + i * doublet.cell + doublet.cell / 2, doublet.yOrg + j * doublet.cell + doublet.cell / 2);
    }

    void at(int i, int j) {
        assertEquals(i, doublet.xCur);
        assertEquals(j, doublet.yCur);
    }

    @Test public void ladderLoadsWithTheFirstClue() {
        assertEquals("Doublet One", Play.first(a, JLabel.class).getText());
        assertEquals('C', doublet.sol[0][0]);
        assertEquals('M', doublet.sol[3][4]);
        assertEquals(0, doublet.sol[0][1]);
        assertEquals("A thin rope", doublet.thisClue);
        // The cursor starts on the first cell of the first typed row.
        at(0, 1);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Doublet Two", Play.first(a, JLabel.class).getText());
        assertEquals(3, doublet.xSz);
        assertEquals("A small bed", doublet.thisClue);
    }

    @Test public void clicksAndKeysMoveOverPlayableRowsAndTheClueFollows() throws Exception {
        cell(2, 3);
        at(2, 3);
        assertEquals("A hospital room", doublet.thisClue);
        cell(1, 0);
        // Row 0 holds a given word, so clicking it leaves the cursor at (2, 3).
        at(2, 3);
        Play.key(doublet.pp, KeyEvent.VK_DOWN);
        Play.key(doublet.pp, KeyEvent.VK_UP);
        Play.key(doublet.pp, KeyEvent.VK_LEFT);
        // Whatever DOWN does on the last typed row, the UP and LEFT that follow must end at (1,
        // 2).
        at(1, 2);
        assertEquals("A playing piece of paper", doublet.thisClue);
        Play.key(doublet.pp, KeyEvent.VK_END);
        Play.key(doublet.pp, KeyEvent.VK_PAGE_UP);
        // END and PAGE_UP reach the last column of the top typed row.
        at(3, 1);
        Play.key(doublet.pp, KeyEvent.VK_HOME);
        Play.key(doublet.pp, KeyEvent.VK_PAGE_DOWN);
        Play.key(doublet.pp, KeyEvent.VK_RIGHT);
        // HOME and PAGE_DOWN lead to the bottom typed row, and RIGHT then ends one column in.
        at(1, 3);
    }

    @Test public void lettersFillMovingRightAndKeysClear() throws Exception {
        Play.type(doublet.pp, "co");
        assertEquals('C', doublet.sol[0][1]);
        assertEquals('O', doublet.sol[1][1]);
        // Letters are stored upper-case, and each one moves the cursor one column to the right.
        at(2, 1);
        Play.key(doublet.pp, KeyEvent.VK_LEFT);
        Play.key(doublet.pp, KeyEvent.VK_BACK_SPACE);
        assertEquals(0, doublet.sol[1][1]);
        Play.key(doublet.pp, KeyEvent.VK_LEFT);
        Play.key(doublet.pp, KeyEvent.VK_DELETE);
        // BACK_SPACE and DELETE each leave the cell they are pressed on empty, after a LEFT move
        // onto it.
        assertEquals(0, doublet.sol[0][1]);
    }

    @Test public void theLadderSolvedBringsTheMessage() throws Exception {
        String[] words = {"CORD", "CARD", "WAR"};
        for (int j = 0; j < 3; j++) {
            cell(0, j + 1);
            Play.type(doublet.pp, words[j]);
        }
        // The last typed word still lacks its D, so no dialog comes yet.
        assertNull(Play.dialog(300));
        Play.type(doublet.pp, "D");
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void revealOneErrorsRestartSolution() throws Exception {
        cell(1, 2);
        Play.press(a, "Reveal one");
        assertEquals('A', doublet.sol[1][2]);
        Play.type(doublet.pp, "X");
        int x = doublet.xOrg + 1 * doublet.cell + 4, y = doublet.yOrg + 2 * doublet.cell + 4;
        int[] rgb = Play.pressAndPaint(a, "Errors", doublet.pp, x, y);
        assertEquals(doublet.theColor[doublet.error].getRGB(), rgb[0]);
        // The typed X makes (1, 2) wrong: the first paint shows the error colour there, and the
        // second shows the focus colour.
        assertEquals(doublet.theColor[doublet.focus].getRGB(), rgb[1]);
        Play.press(a, "Restart");
        assertEquals(0, doublet.sol[1][2]);
        // Restart clears the revealed letter but keeps the given top word.
        assertEquals('C', doublet.sol[0][0]);
        Play.press(a, "Solution");
        assertEquals('W', doublet.sol[0][3]);
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("DOUBLET help: Change the top word"));
        Play.choose(a, 1);
        for (String b : new String[] {"Reveal one", "Errors", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(0, doublet.sol[0][1]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        assertEquals("1.doublet could not be read", Play.withoutPuzzles("doublet", () -> doublet.pp));
    }

    @Test public void keysWithoutAPrintableCharacterAreNotStored() throws Exception {
        Play.key(doublet.pp, KeyEvent.VK_CONTROL);
        Play.key(doublet.pp, KeyEvent.VK_F2);
        Play.key(doublet.pp, KeyEvent.VK_ESCAPE, (char) 27);
        Play.key(doublet.pp, KeyEvent.VK_TAB, '\t');
        assertEquals(0, doublet.sol[0][1]);
        // None of these keys stores a letter or moves the cursor, including the two that carry
        // control characters.
        at(0, 1);
    }
}
