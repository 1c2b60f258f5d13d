/*
 * Drives the wordsearch applet through the Play helper by pressing, dragging and releasing the
 * mouse on the grid. After each action it checks the static word nodes, cell colours and word
 * list. Each test opens a fresh applet and closes it afterwards. One test swaps the RepaintManager
 * to check which thread fills the word list.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WordsearchTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("wordsearch"); }
    @After public void stop() throws Exception { Play.close(a); }

    /**
     * Pixel centre of column i, and of row j in the method below.
     */
    int cx(int i) { return wordsearch.xOrg + i * wordsearch.cell + wordsearch.cell / 2; }
    int cy(int j) { return wordsearch.yOrg + j * wordsearch.cell + wordsearch.cell / 2; }

    /** Drags from cell (i1, j1) to cell (i2, j2). */
    void drag(int i1, int j1, int i2, int j2) throws Exception {
        Play.mouse(wordsearch.pp, MouseEvent.MOUSE_PRESSED, cx(i1), cy(j1));
        Play.mouse(wordsearch.pp, MouseEvent.MOUSE_DRAGGED, cx(i2), cy(j2));
        Play.mouse(wordsearch.pp, MouseEvent.MOUSE_RELEASED, cx(i2), cy(j2));
    }

    /**
     * Each list entry starts with a space, as the expected strings show.
     */
    String words() {
        return Arrays.toString(wordsearch.lmWords.toArray());
    }

    @Test public void firstPuzzleLoadsWithItsWordList() {
        assertEquals("Wordsearch One", Play.first(a, JLabel.class).getText());
        assertEquals('C', wordsearch.letter[0][0]);
        assertEquals("[ CAT,  COW,  DOG,  HAT,  NEW]", words());
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Wordsearch Two", Play.first(a, JLabel.class).getText());
        assertEquals(2, wordsearch.letter[1][1]);
        assertEquals("[ SUN,  SAD,  NOT,  DOT]", words());
    }

    @Test public void aDragOverAWordRingsItAndTakesItOffTheList() throws Exception {
        Play.mouse(wordsearch.pp, MouseEvent.MOUSE_PRESSED, cx(2), cy(2));
        Play.mouse(wordsearch.pp, MouseEvent.MOUSE_DRAGGED, cx(0), cy(2));
        // While dragging, only cells on the line from the press point are coloured: (1, 2) is no
        // longer white, while (1, 1) stays white.
        assertNotEquals(0xffffff, wordsearch.color[1][2]);
        assertEquals(0xffffff, wordsearch.color[1][1]);
        Play.mouse(wordsearch.pp, MouseEvent.MOUSE_RELEASED, cx(0), cy(2));
        // The release marks NEW, nodeList[4], as found with id 1 and removes it from the list. A
        // drag from (0, 0) to (1, 1) then leaves the list unchanged.
        assertEquals(1, wordsearch.nodeList[4].id);
        assertEquals("[ CAT,  COW,  DOG,  HAT]", words());
        drag(0, 0, 1, 1);
        assertEquals("[ CAT,  COW,  DOG,  HAT]", words());
    }

    @Test public void allWordsFoundBringTheMessage() throws Exception {
        drag(0, 0, 2, 0);
        drag(0, 2, 0, 0);
        drag(1, 1, 3, 1);
        drag(0, 3, 2, 3);
        // No dialog comes after four of the five words; the fifth drag brings the message.
        assertNull(Play.dialog(300));
        drag(2, 2, 0, 2);
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void aReleaseOutsideTheGridEndsTheDrag() throws Exception {
        Play.mouse(wordsearch.pp, MouseEvent.MOUSE_PRESSED, cx(2), cy(2));
        Play.mouse(wordsearch.pp, MouseEvent.MOUSE_DRAGGED, cx(0), cy(2));
        // x = -5 is left of the panel, yet the word under the last drag still counts and the drag
        // colouring is cleared.
        Play.mouse(wordsearch.pp, MouseEvent.MOUSE_RELEASED, -5, cy(2));
        assertEquals(1, wordsearch.nodeList[4].id);
        assertEquals(0xffffff, wordsearch.color[1][2]);
    }

    @Test public void revealOneRestartAndSolution() throws Exception {
        // The list selection, set on the event thread, picks the word Reveal one acts on, here DOG
        // at index 2.
        Play.onEdt(() -> wordsearch.jlstWords.setSelectedIndex(2));
        Play.press(a, "Reveal one");
        assertEquals(1, wordsearch.nodeList[2].id);
        assertEquals("[ CAT,  COW,  HAT,  NEW]", words());
        Play.press(a, "Restart");
        assertEquals(0, wordsearch.nodeList[2].id);
        assertEquals("[ CAT,  COW,  DOG,  HAT,  NEW]", words());
        Play.press(a, "Solution");
        for (int i = 0; i < wordsearch.nodeListLength; i++) {
            assertEquals(1, wordsearch.nodeList[i].id);
        }
    }

    @Test public void helpAndTheLockedPuzzle() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("WORDSEARCH help: Find every word"));
        Play.choose(a, 1);
        Play.onEdt(() -> wordsearch.jlstWords.setSelectedIndex(0));
        for (String b : new String[] {"Reveal one", "Solution"}) {
            assertEquals("Message: Reveal and errors are not available for this puzzle.", Play.dialogOf(a, b));
        }
        assertEquals(0, wordsearch.nodeList[0].id);
    }

    @Test public void theWordListIsFilledOnTheEventThread() throws Exception {
        boolean[] offThread = new boolean[1];
        RepaintManager old = RepaintManager.currentManager(null);
        // The replacement manager notes any dirty region of a JList added off the event thread
        // while a second applet opens and closes. The old manager is restored in finally, so later
        // tests paint normally.
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                offThread[0] |= c instanceof JList && !SwingUtilities.isEventDispatchThread();
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            Play.close(Play.open("wordsearch"));
        } finally {
            RepaintManager.setCurrentManager(old);
        }
        assertFalse(offThread[0]);
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        // The grid reports that the first puzzle file could not be read.
        assertEquals("1.wordsearch could not be read", Play.withoutPuzzles("wordsearch", () -> wordsearch.pp));
    }

}
