import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class PuzzlePanel extends JPanel {

    /**
     * Playing grid. wordsearch adds its own press, drag and release listeners to it.
     */
    PuzzlePanel(int x, int y) {
	setOpaque(true);
        setLocation(x, y);
    }

    /**
     * All drawing comes from the static grid state, so this panel keeps no cell data of its own.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
	wordsearch.drawGrid((Graphics2D)g);
    }
}
