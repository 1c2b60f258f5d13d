/*
 * Builds an opaque, line-bordered panel at a given position; pressing the mouse on it repaints the
 * puzzle panel held in kendoku.pp and returns keyboard focus to it.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

//--------------------------------------------------------------------------
// MASTER PANEL CLASS
// bordered panel; clicking it hands focus back to the puzzle panel
//--------------------------------------------------------------------------

class MasterPanel extends JPanel {

    MasterPanel(int x, int y, int borderWidth, Color borderColor) {
        super();
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder (borderColor, borderWidth));
        setLocation(x, y);
        addMouseListener( new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                kendoku.pp.repaint();
                // Key presses reach the game only through the puzzle panel's key listener, so that
                // panel must hold focus.
                kendoku.pp.requestFocusInWindow();
            }});
    }
}
