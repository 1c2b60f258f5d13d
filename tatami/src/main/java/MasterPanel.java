import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

@SuppressWarnings("serial")
class MasterPanel extends JPanel {

    /**
     * Outer bordered panel holding every control. A press anywhere on it repaints the grid and
     * hands keyboard focus back to it, so keys reach the grid again.
     */
    MasterPanel(int x, int y, int borderWidth, Color borderColor) {
	setOpaque(true);
	setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
        setLocation(x, y);
	//request focus on playing grid if panel is pressed
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                tatami.pp.repaint(); // refresh digits if box changed color
                // grab focus so keyboard works again
		tatami.pp.requestFocusInWindow();
            }
        });
    }
}
