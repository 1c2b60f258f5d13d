import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class MasterPanel extends JPanel {
    MasterPanel(int x, int y, int borderWidth, Color borderColor) {
        /* what is the difference between super(FlowLayout) and super()
         * flow layout is default layout, calling it explicitly changes nothing
         */
        super();
        // Opaque, so it fills its own background rather than showing what lies beneath.
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(borderColor, borderWidth)); // adds a stylistic border of colour & width
        setLocation(x, y); // store the location of the master panel
        // add a repaint listener to the panel
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                tents.pp.repaint();
                tents.pp.requestFocusInWindow(); // focus on the puzzle panel when repainted
            }
        });
    }
}
