/*
 * A bordered, opaque background panel that holds the applet's components; a mouse press on it
 * repaints the shared puzzle panel and gives that panel keyboard focus again.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class MasterPanel extends JPanel
{
	MasterPanel(int x, int y, int borderWidth, java.awt.Color borderColor)
	{
		this.setOpaque(true);
		this.setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
		this.setLocation(x, y);
		this.addMouseListener(
			new MouseAdapter()
			{
				public void mousePressed(MouseEvent me)
				{
					slitherlink.pp.repaint();
					slitherlink.pp.requestFocusInWindow();
				}
			}
		);
	}
}
