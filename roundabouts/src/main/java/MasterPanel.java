/*
 * Serves as the outer bordered panel that holds the applet's controls; any press on its own area
 * repaints the puzzle panel and gives it focus.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

@SuppressWarnings("serial")
class MasterPanel extends JPanel {
  MasterPanel(int x, int y, int borderWidth, Color borderColor) {
    setOpaque(true);
    setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
    setLocation(x, y);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Repainting also clears the one-shot error highlighting, because drawing resets
        // showErrors.
        roundabouts.pp.repaint();
        roundabouts.pp.requestFocusInWindow();
      }
    });
  }
}
