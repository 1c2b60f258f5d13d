import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class PuzzlePanel extends JPanel {
    PuzzlePanel(int x, int y) {
        super(); // call default constructor

        setOpaque(true);
        setLocation(x, y);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Coordinates are panel-relative pixels; the repaint that follows shows the grid
                // change at once.
                tents.updateGrid(e.getX(), e.getY());
                repaint();
                requestFocusInWindow(); // focus on the puzzle panel when repainted
            }
        });
    }

    /*
     * paintComponent will always be called with the graphics context,
     * so we override the JPanel implementation to do our own painting:
     */
    @Override
    public void paintComponent(Graphics g) {
        // Clears the background first; without it earlier drawings stay under the new ones.
        super.paintComponent(g);
        tents.drawTents((Graphics2D)g);
    }
}
