/*
 * Builds an opaque, bordered panel at a fixed position whose mouse presses repaint futoshiki.pp
 * and give it keyboard focus.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class MasterPanel extends JPanel{

    MasterPanel(int x, int y, int borderWidth, Color borderColor){
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
        setLocation(x, y);

        // Clicks here move focus to futoshiki.pp so later key presses reach its key listener
        // rather than this panel.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                futoshiki.pp.repaint();
                futoshiki.pp.requestFocusInWindow();


            }

        });
    }
}
