import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class MasterPanel extends JPanel{
    MasterPanel(int x, int y, int borderWidth, Color borderColor){
        super();
        setOpaque(true);
        // Border takes borderWidth pixels from each side of the panel's area.
        setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
        // Position holds only if the parent uses a null layout.
        setLocation(x,y);

        // Clicking this panel hands keyboard focus back to the main drawing panel
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                sikaku.pp.repaint();
                sikaku.pp.requestFocusInWindow();
            }
        });
    }

}
