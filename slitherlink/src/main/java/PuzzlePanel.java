/*
 * Draws the puzzle and turns clicks into edge changes: a mouse press hands its panel coordinates
 * to slitherlink.updateGrid and repaints, and painting clears the background before
 * slitherlink.drawGrid draws.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class PuzzlePanel extends JPanel
{
	PuzzlePanel(int x, int y)
	{
		this.setOpaque(true);
		this.setLocation(x, y);
		this.addMouseListener(
			new MouseAdapter()
			{
				public void mousePressed(MouseEvent me)
				{
		 			slitherlink.updateGrid(me.getX(), me.getY());
					repaint();
				}
			}
		);
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		slitherlink.drawGrid((Graphics2D)g);
	}
}
