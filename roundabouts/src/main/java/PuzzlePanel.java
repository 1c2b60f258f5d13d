/*
 * Shows the puzzle grid: a press passes panel-relative coordinates to roundabouts.updateGrid,
 * which toggles one line segment, then painting redraws everything through
 * roundabouts.drawRoundabouts.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class PuzzlePanel extends JPanel {
  PuzzlePanel(int x, int y) {
    setOpaque(true);
    setLocation(x, y);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // updateGrid clamps the coordinates into the grid, so a press outside it still toggles an
        // edge cell.
        roundabouts.updateGrid(e.getX(), e.getY());
        repaint();
        requestFocusInWindow();
      }
    });
  }
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    roundabouts.drawRoundabouts((Graphics2D)g);
  }
}
