/*
 * Plays the pyramidword applet through the shared Play helpers and checks the static fields of
 * pyramidword after each step. start opens a fresh page and stop disposes its window, while cell
 * and at turn grid positions into clicks and cursor checks.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PyramidwordTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("pyramidword"); }
    @After public void stop() throws Exception { Play.close(a); }

    /** Clicks cell i of row j, where the rows are centred. */
    void cell(int i, int j) throws Exception {
        // Each row starts at its own rowOrg(j), so the x centre adds i whole cells and half a cell
        // to it; with a 30-pixel cell, cell(1, 2) clicks at rowOrg(2) + 45.
        Play.click(pyramidword.pp, pyramidword.rowOrg(j) + i * pyramidword.cell + pyramidword.cell / 2,
                pyramidword.yOrg + j * pyramidword.cell + pyramidword.cell / 2);
    }

    void at(int i, int j) {
        assertEquals(i, pyramidword.xCur);
        assertEquals(j, pyramidword.yCur);
    }

    @Test public void firstPuzzleLoadsWithItsFirstClue() {
        assertEquals("Pyramidword One", Play.first(a, JLabel.class).getText());
        assertEquals(4, pyramidword.ySz);
        assertEquals(3, pyramidword.rowLength[2]);
        assertEquals("The first letter", pyramidword.thisClue);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Pyramidword Two", Play.first(a, JLabel.class).getText());
        assertEquals(3, pyramidword.ySz);
        assertEquals("Myself", pyramidword.thisClue);
    }

    @Test public void clicksAndKeysMoveTheCursorAndTheClueFollows() throws Exception {
        cell(1, 2);
        at(1, 2);
        assertEquals("Colour of the sun on skin", pyramidword.thisClue);
        // A click two pixels left of row 0's origin lies outside every cell, so the cursor must
        // stay at (1, 2).
        Play.click(pyramidword.pp, pyramidword.rowOrg(0) - 2, pyramidword.yOrg + 2);
        at(1, 2);
        Play.key(pyramidword.pp, KeyEvent.VK_END);
        Play.key(pyramidword.pp, KeyEvent.VK_DOWN);
        // END then DOWN ends at (2, 3): column 2 is the last of row 2, which holds rowLength[2] =
        // 3 cells.
        at(2, 3);
        assertEquals("An angry speech", pyramidword.thisClue);
        Play.key(pyramidword.pp, KeyEvent.VK_RIGHT);
        Play.key(pyramidword.pp, KeyEvent.VK_UP);
        Play.key(pyramidword.pp, KeyEvent.VK_UP);
        at(1, 1);
        assertEquals("Position word", pyramidword.thisClue);
        Play.key(pyramidword.pp, KeyEvent.VK_HOME);
        Play.key(pyramidword.pp, KeyEvent.VK_LEFT);
        at(0, 1);
    }

    @Test public void lettersFillMovingRightAndKeysClear() throws Exception {
        cell(0, 2);
        // Lowercase keys are stored as capitals, and each letter moves the cursor one cell right,
        // so after two letters it sits at (2, 2).
        Play.type(pyramidword.pp, "ta");
        assertEquals('T', pyramidword.sol[0][2]);
        assertEquals('A', pyramidword.sol[1][2]);
        at(2, 2);
        Play.type(pyramidword.pp, "3");
        assertEquals(0, pyramidword.sol[2][2]);
        Play.key(pyramidword.pp, KeyEvent.VK_LEFT);
        Play.key(pyramidword.pp, KeyEvent.VK_BACK_SPACE);
        assertEquals(0, pyramidword.sol[1][2]);
        Play.key(pyramidword.pp, KeyEvent.VK_LEFT);
        Play.key(pyramidword.pp, KeyEvent.VK_DELETE);
        assertEquals(0, pyramidword.sol[0][2]);
    }

    @Test public void thePyramidSolvedBringsTheMessage() throws Exception {
        String[] words = {"A", "AT", "TAN", "RAN"};
        for (int j = 0; j < 4; j++) {
            cell(0, j);
            Play.type(pyramidword.pp, words[j]);
        }
        // Three letters in row 3 leave its fourth cell empty, so no dialog may come yet; the
        // single t then fills that cell from the cursor left at (3, 3).
        assertNull(Play.dialog(300));
        Play.type(pyramidword.pp, "t");
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void helpShowsTheHelpLines() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("PYRAMIDWORD help: Each row"));
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        // The click and the 1 typed on the empty grid must bring no dialog; the title label
        // carries the read failure instead.
        assertEquals("1.pyramidword could not be read", Play.withoutPuzzles("pyramidword", () -> pyramidword.pp));
    }

}
