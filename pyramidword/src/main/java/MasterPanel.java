/*
 * Bordered container placed at fixed coordinates. Pressing the mouse anywhere on it repaints
 * pyramidword.pp and hands that panel keyboard focus.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class MasterPanel extends JPanel {
    MasterPanel(int x, int y, int borderWidth, Color borderColor) {
        this.setOpaque(true);
        this.setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
        this.setLocation(x, y);
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pyramidword.pp.repaint();
                // Without this, clicks outside the puzzle would leave focus elsewhere and typing
                // would stop.
                pyramidword.pp.requestFocusInWindow(); //must request focus for key listener to work
            }
        });
    }
}
