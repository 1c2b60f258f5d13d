import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * the applet panel on which the puzzle grid is drawn
 *
 */
@SuppressWarnings("serial")
class PuzzlePanel extends JPanel {
    // constructor
    PuzzlePanel(int x, int y) {
        setOpaque(true);
        setLocation(x, y);
        // respond to the mouse click on the grid to position the cursor
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Only cursor state changes here, so the repaint is needed to show it. Taking
                // focus lets the key listener below receive the keys that follow.
                tatami.updateGrid(e);
                repaint();
                requestFocusInWindow();
            }
        });
        // respond to key presses by moving the cursor and/or entering data
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Key events arrive only while this panel has focus, which the mouse handler and
                // the buttons request.
                tatami.handleKeyPressed(e);
                repaint();
            }
        });
    }

    /**
     * this is repainted whenever the grid is changed
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Swing paints components with a Graphics2D, so the cast holds.
        tatami.drawGrid((Graphics2D) g);
    }
}
