/*
 * Playing grid surface: mouse and key presses go to static fillomino methods that move the shared
 * cursor or change cell values, then the panel repaints, and fillomino.drawGrid does the painting
 * on this panel's graphics.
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

    PuzzlePanel(int x, int y) {
	setOpaque(true);
        setLocation(x, y);
        addMouseListener(new MouseAdapter() {  //add mouse listener
            public void mousePressed(MouseEvent e) {
                // Panel-relative coordinates; a click outside the drawn grid leaves the cursor
                // where it was.
                fillomino.updateGrid(e.getX(), e.getY());
                repaint();
                requestFocusInWindow();	//get focus so keyboard works
            }
        });
        addKeyListener(new KeyAdapter() {  //add key listener
            public void keyPressed(KeyEvent e) {
                fillomino.handleKeyPressed(e);
                repaint();
            }
        });
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
	fillomino.drawGrid((Graphics2D)g);
    }
}
