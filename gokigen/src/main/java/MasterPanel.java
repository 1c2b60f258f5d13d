/*
 * Builds the opaque, bordered outer panel that holds the puzzle controls; any mouse press on it
 * repaints the shared puzzle panel and gives keyboard focus back to it.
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
				gokigen.pp.repaint();
				gokigen.pp.requestFocusInWindow();
			}
		});
	}
}
