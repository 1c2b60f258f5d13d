/*
 * Drives the kakuro applet through Play as a user would, then checks its static state: the loaded
 * runs and sums, cursor moves over white cells, digit entry and clearing, the solved message, help
 * and an unreadable puzzle. Each test gets a freshly opened applet from start, which stop closes,
 * so no test sees another's moves. Cells are addressed as (column, row).
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KakuroTest {
    Applet a;

    @Before public void start() throws Exception { a = Play.open("kakuro"); }
    @After public void stop() throws Exception { Play.close(a); }

    void click(int i, int j) throws Exception {
        // Aims at the cell's centre from the grid origin and cell size; with cell 40 and xOrg 10,
        // column 3 is clicked at x 10 + 120 + 20 = 150.
        Play.click(kakuro.pp, kakuro.xOrg + i * kakuro.cell + kakuro.cell / 2, kakuro.yOrg + j * kakuro.cell + kakuro.cell / 2);
    }

    void at(int i, int j) {
        assertEquals(i, kakuro.xCur);
        assertEquals(j, kakuro.yCur);
    }

    @Test public void firstPuzzleLoadsWithItsRunsAndSums() {
        assertEquals("Kakuro One", Play.first(a, JLabel.class).getText());
        assertEquals(4, kakuro.numRuns);
        Node down = kakuro.runs[1];
        assertEquals(Node.DIR_DOWN, down.direction);
        assertEquals(6, down.kendokuValue);
        assertEquals(1, down.cellLoc[2].x);
        assertEquals(3, down.cellLoc[2].y);
        assertEquals(14, kakuro.runs[3].kendokuValue);
        at(1, 1);
    }

    @Test public void choosingTheSecondPuzzleLoadsIt() throws Exception {
        Play.choose(a, 1);
        assertEquals("Kakuro Two", Play.first(a, JLabel.class).getText());
        assertEquals(3, kakuro.xSz);
        assertEquals('4', kakuro.letter[2][2]);
        at(1, 1);
    }

    @Test public void clicksAndKeysMoveOverWhiteCells() throws Exception {
        click(3, 2);
        at(3, 2);
        // (2,2) is a black cell in the grid that theSolvedGridBringsTheMessage fills, so this
        // click leaves the cursor at (3,2), and Left then jumps past it to (1,2).
        click(2, 2);
        at(3, 2);
        Play.key(kakuro.pp, KeyEvent.VK_LEFT);
        at(1, 2);
        Play.key(kakuro.pp, KeyEvent.VK_LEFT);
        at(1, 2);
        Play.key(kakuro.pp, KeyEvent.VK_PAGE_DOWN);
        Play.key(kakuro.pp, KeyEvent.VK_END);
        at(3, 3);
        Play.key(kakuro.pp, KeyEvent.VK_UP);
        Play.key(kakuro.pp, KeyEvent.VK_UP);
        at(3, 1);
        Play.key(kakuro.pp, KeyEvent.VK_HOME);
        Play.key(kakuro.pp, KeyEvent.VK_RIGHT);
        Play.key(kakuro.pp, KeyEvent.VK_DOWN);
        // The expected (2,3) shows Down passing over the black (2,2) as well.
        at(2, 3);
        Play.key(kakuro.pp, KeyEvent.VK_PAGE_UP);
        at(2, 1);
    }

    @Test public void digitsFillAndKeysClear() throws Exception {
        Play.type(kakuro.pp, "5");
        assertEquals('5', kakuro.sol[1][1]);
        // A '0' is refused, so the 5 stays.
        Play.type(kakuro.pp, "0");
        assertEquals('5', kakuro.sol[1][1]);
        // A 7 is typed before each key so that every key has a digit to clear.
        for (int key : new int[] {KeyEvent.VK_BACK_SPACE, KeyEvent.VK_DELETE, KeyEvent.VK_SPACE, KeyEvent.VK_ENTER}) {
            Play.type(kakuro.pp, "7");
            Play.key(kakuro.pp, key);
            assertEquals(0, kakuro.sol[1][1]);
        }
    }

    @Test public void theSolvedGridBringsTheMessage() throws Exception {
        String[] rows = {"#####", "#294#", "#1#1#", "#392#"};
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 5; i++) {
                // Every white cell except (3,3) gets its digit, so the grid stays one short of
                // solved; substring gives that digit as the typed text.
                if (rows[j].charAt(i) != '#' && (i != 3 || j != 3)) {
                    click(i, j);
                    Play.type(kakuro.pp, rows[j].substring(i, i + 1));
                }
            }
        }
        // No dialog may come within 300 ms for the unfinished grid, while the last digit must
        // bring the message within 5000 ms.
        assertNull(Play.dialog(300));
        click(3, 3);
        Play.type(kakuro.pp, "2");
        assertEquals("Congratulations: You have solved the puzzle correctly!", Play.dialog(5000));
    }

    @Test public void helpShowsTheHelpLines() throws Exception {
        assertTrue(Play.dialogOf(a, "Help").startsWith("KAKURO help: Fill the white cells"));
    }

    @Test public void aMissingPuzzleLeavesAnEmptyGridThatSaysSo() throws Exception {
        // With no puzzle files the applet must still build its panel, and the expected text names
        // 1.kakuro as unread.
        assertEquals("1.kakuro could not be read", Play.withoutPuzzles("kakuro", () -> kakuro.pp));
    }

}
