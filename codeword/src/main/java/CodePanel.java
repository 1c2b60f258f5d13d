/*
 * Opaque panel at (x,y) that holds no state of its own: clicks go to codeword.updateCWGrid and
 * painting to codeword.drawCWTables, so what it shows comes from codeword's shared fields.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

//******  code panel properties  ***************************************************
class CodePanel extends JPanel {
    CodePanel(final int x, final int y) {
        setOpaque(true);
        setLocation(x, y);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Coordinates are local to this panel; the grid is updated before the repaint so
                // the new state is drawn.
                codeword.updateCWGrid(e.getX(), e.getY());
                repaint();
                requestFocusInWindow();
            }
        });
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        // Width and height come from entries 2 and 3 of the itemLoc row indexed by codepanelArea.
        codeword.drawCWTables(g2, 0, 0, codeword.itemLoc[codeword.codepanelArea][2], codeword.itemLoc[codeword.codepanelArea][3], 10);
    }
}
