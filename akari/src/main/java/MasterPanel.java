import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Opaque panel placed at (x, y), bordered in borderColor, borderWidth pixels thick.
 */
class MasterPanel extends JPanel {
    //Constructor
    MasterPanel(int x, int y, int borderWidth, Color borderColor) {
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
        setLocation(x, y);
    }
}
