/*
 * Opaque panel at a given position that passes mouse and key presses to sudoku's handlers and
 * leaves all drawing to sudoku.drawGrid; each handler runs before repaint, so the redraw shows its
 * change.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class PuzzlePanel extends JPanel {
    PuzzlePanel(final int x, final int y) {
        setOpaque(true);
        setLocation(x, y);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                sudoku.updateGrid(e.getX(), e.getY());
                repaint();
                // A click gives this panel focus so the key listener below receives the keys that
                // follow.
                requestFocusInWindow();
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                sudoku.handleKeyPressed(e);
                repaint();
            }
        });
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        sudoku.drawGrid((Graphics2D) g);
    }
}
