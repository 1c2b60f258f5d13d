/*
 * Renders the puzzle and forwards input to kendoku: mouse presses send panel coordinates to
 * updateGrid, key presses go to handleKeyPressed, and both then repaint so paintComponent redraws
 * through drawGrid.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

//--------------------------------------------------------------------------
// PUZZLE PANEL CLASS
// draws and updates the puzzle grid
//--------------------------------------------------------------------------

class PuzzlePanel extends JPanel {

    PuzzlePanel(int x, int y) {
        super();
        setOpaque(true);
        setLocation(x, y);
        addMouseListener( new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                kendoku.updateGrid(e.getX(), e.getY()); repaint();
                // Taking focus on click lets the key listener below receive later key presses.
                requestFocusInWindow();
            }});
		addKeyListener( new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
                kendoku.handleKeyPressed(e);
                repaint();
            }});
    }

    public void paintComponent(Graphics g) {
        // The superclass call fills the opaque background before the grid is drawn over it.
        super.paintComponent(g);
        kendoku.drawGrid((Graphics2D) g);
    }
}
