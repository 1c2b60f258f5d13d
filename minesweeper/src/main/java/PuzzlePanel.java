/*
 * A Swing panel that hands each mouse press to minesweeper.updateGrid, repaints, and leaves all
 * drawing to minesweeper.drawGrid.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class PuzzlePanel extends JPanel {
    PuzzlePanel(int x, int y) {
        setOpaque(true);
        this.setLocation(x, y);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                minesweeper.updateGrid(e);
                repaint();
                requestFocusInWindow();
            }
        });
    }

    public void paintComponent(Graphics g) {
        // The panel is opaque, so the superclass call clears the old frame before the grid is
        // painted over it.
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        minesweeper.drawGrid(g2);
    }
}
