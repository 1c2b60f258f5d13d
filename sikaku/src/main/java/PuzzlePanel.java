import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class PuzzlePanel extends JPanel {
  PuzzlePanel(int x, int y) {
    setOpaque(true);
    setLocation(x, y);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // A press marks the start of a click or a drag; the release decides which it was.
        sikaku.mousePressed(e.getX(), e.getY());
      }
      public void mouseReleased(MouseEvent e) {
        sikaku.mouseReleased(e.getX(), e.getY());
      }
    });
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        sikaku.mouseDragged(e.getX(), e.getY());
      }
    });
  }
  /**
   * All drawing uses the static grid state held in sikaku.
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    sikaku.drawSikaku((Graphics2D)g);
  }
}
