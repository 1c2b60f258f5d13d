/*
 * Opaque panel that passes mouse and key presses to kakuro, then repaints so paintComponent
 * redraws the grid through kakuro.drawGrid.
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
		super();
		setOpaque(true);
		setLocation(x, y);

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				kakuro.updateGrid(me.getX(), me.getY());
				repaint();
				// Taking focus on a click lets the key listener below receive the following key
				// presses.
				requestFocusInWindow();
			}
		});

		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				kakuro.handleKeyPressed(ke);
				repaint();
			}
		});
	}

	// Draw puzzle grid
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		kakuro.drawGrid((Graphics2D) g);
	}
}
