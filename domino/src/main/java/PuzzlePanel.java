/*
 * Panel that shows the grid: painting goes to the static drawGrid, and each mouse press passes the
 * click position to updateGrid, which edits shared state, then repaints.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class PuzzlePanel extends JPanel {

	PuzzlePanel(int x, int y) {
		setOpaque(true);
		setLocation(x, y);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				domino.updateGrid(e.getX(), e.getY());
				repaint();
			}
		});
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		domino.drawGrid((Graphics2D)g);
	}
}
