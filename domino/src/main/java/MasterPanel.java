/*
 * Outer panel that holds all the controls, framed by a line border; a mouse press on it repaints
 * the puzzle panel and gives that panel keyboard focus.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class MasterPanel extends JPanel {

	MasterPanel(int x, int y, int borderWidth, Color borderColor) {
		setOpaque(true);
		setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
		setLocation(x, y);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				domino.pp.repaint();
				domino.pp.requestFocusInWindow();
			}
		});
	}
}
