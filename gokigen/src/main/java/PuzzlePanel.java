/*
 * Draws the board and turns mouse presses into moves: each press sends panel coordinates to
 * gokigen.updateGrid, then repaints and takes focus, while painting fills the background and
 * delegates to gokigen.drawGrid.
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
				gokigen.updateGrid(e.getX(), e.getY());
				repaint();
				requestFocusInWindow();
			}
		});
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g); // Call JPanel's paintComponent method to paint the background
		gokigen.drawGrid((Graphics2D) g);
	}
}
