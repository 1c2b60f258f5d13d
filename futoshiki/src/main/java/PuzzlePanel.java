/*
 * Shows the puzzle and relays input to static methods of futoshiki. A mouse press sends its
 * panel-relative coordinates to futoshiki.updateGrid, and a key press goes to
 * futoshiki.handleKeyPressed. Each is followed by a repaint, which runs paintComponent and so
 * futoshiki.drawGrid.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class PuzzlePanel extends JPanel{

    PuzzlePanel(int x, int y, Color border){        
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(border, 2));
        setLocation(x, y);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                futoshiki.updateGrid(e.getX(), e.getY());
                repaint();
                // The key listener below only receives events while this panel holds focus, so
                // each click claims it.
                requestFocusInWindow();
            }

        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                futoshiki.handleKeyPressed(e);
                repaint();
            }

        });
    }
    /**
     * paintComponent -- called when panel is rendered on applet/GUI.
     * @param g Graphics context
     */
    @Override
    public void paintComponent(Graphics g) {
		super.paintComponent(g);    // superclass method called to clean screen.
        // The cast relies on Swing passing a Graphics2D context to its components.
        futoshiki.drawGrid((Graphics2D) g);     // Draw puzzle.
    }
}
