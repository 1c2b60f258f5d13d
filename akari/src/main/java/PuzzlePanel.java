/*
 * Shows the puzzle grid at a fixed position: each mouse press hands its coordinates to
 * akari.updateGrid, then repaints and takes keyboard focus, and each paint hands grid drawing to
 * akari.drawGrid.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class PuzzlePanel extends JPanel {
    PuzzlePanel(int x, int y) {
        setOpaque(true);
        setLocation(x, y);

        addMouseListener(new MouseAdapter() {
           public void mousePressed(MouseEvent me) {
               // The coordinates are relative to this panel's top-left corner, not the window's.
               akari.updateGrid(me.getX(), me.getY());
               repaint();
               requestFocusInWindow();
           }
        });
    }

    //    Paints the panel, then draws the grid with Graphics2D
    public void paintComponent(Graphics g) {
        // Fills the opaque background first, so the grid is drawn over a cleared area.
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;
        akari.drawGrid(g2);
    }
}
