/*
 * Opaque bordered panel at a fixed position; a mouse press on it redraws sudoku.pp and gives that
 * component keyboard focus.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class MasterPanel extends JPanel {
    MasterPanel(final int x, final int y, final int borderWidth, final Color borderColor) {
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
        setLocation(x, y);		
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                sudoku.pp.repaint();
                // Moving focus lets later key presses reach sudoku.pp instead of this panel.
                sudoku.pp.requestFocusInWindow();
            }
        });
    }
}
