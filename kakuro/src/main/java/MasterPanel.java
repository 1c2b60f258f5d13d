/*
 * Opaque panel with a line border at a fixed location; a mouse press on it repaints kakuro.pp and
 * moves keyboard focus there.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class MasterPanel extends JPanel {
	MasterPanel(int x, int y, int borderWidth, Color borderColor) {
		super();
		setOpaque(true);
		setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
		setLocation(x, y);
	
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				kakuro.pp.repaint();
				// Key events go to the focused component, so typing keeps reaching kakuro.pp after
				// a click here.
				kakuro.pp.requestFocusInWindow();
			}
		});
	}
}
