/*
 * Puzzle drawing surface that forwards input to pyramidword. A mouse press passes its panel
 * coordinates to updateGrid, and a key press goes to handleKeyPressed; each is followed by a
 * repaint. Painting itself is delegated to drawPyramidword.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class PuzzlePanel extends JPanel {
    PuzzlePanel(int x, int y) {
        this.setOpaque(true);
        this.setLocation(x, y);
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pyramidword.updateGrid(e.getX(), e.getY());
                PuzzlePanel.this.repaint();
                // Taking focus on each click lets the following key presses reach the key listener
                // below.
                PuzzlePanel.this.requestFocusInWindow();
            }
        });
        this.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                pyramidword.handleKeyPressed(e);
                PuzzlePanel.this.repaint();
            }
        });
    }

    @Override
    public void paintComponent(Graphics g) {
        // The opaque panel clears its background first, so drawPyramidword draws on a fresh
        // surface.
        super.paintComponent(g);
        pyramidword.drawPyramidword((Graphics2D) g);
    }

}
