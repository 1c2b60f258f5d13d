/*
 * Opaque panel at (x,y) that passes mouse and key presses to codeword, repaints after each, and
 * draws itself through codeword.drawCodeword. The mouse handler asks for focus so that its own key
 * listener receives the key presses that follow.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

//******  puzzle panel properties  ***************************************************
class PuzzlePanel extends JPanel {
    PuzzlePanel(final int x, final int y) {
        setOpaque(true);
        setLocation(x, y);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Coordinates are local to this panel; updateGrid runs before repaint so the
                // change is shown at once.
                codeword.updateGrid(e.getX(), e.getY());
                repaint();
                requestFocusInWindow();
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                codeword.handleKeyPressed(e);
                // Repaints after every key, whatever handleKeyPressed did with it.
                repaint();
            }
        });
    }

	public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        codeword.drawCodeword(g2);
    }
}
