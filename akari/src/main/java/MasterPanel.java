import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Opaque panel placed at (x, y), bordered in cl, tk pixels thick.
 */
class MasterPanel extends JPanel {
    //Constructor
    MasterPanel(int x, int y, int tk, Color cl) {
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(cl, tk));
        setLocation(x, y);
    }
}
