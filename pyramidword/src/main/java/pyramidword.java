import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;


import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Applet that shows rows of words, one letter longer each row, as a pyramid, loaded from a binary
 * ".pyramidword" file, with the clue of the cursor's row in the clue panel.
 */
public class pyramidword extends JApplet
{
	static Runnable solveThread;

	static PuzzlePanel			pp;
	static MasterPanel			mp;
	static CluePanel			jpClue;
	JComboBox				jcbbChoice;
	JLabel					jlTitle;

	/**
	 * Grids are indexed [column][row], so a puzzle may be at most 50 by 50 cells. Each row's word
	 * stands left-aligned in them; rowLength holds its length.
	 */
	static int					letter[][]	= new int[50][50];
	static int					sol[][]		= new int[50][50];
	static int					rowLength[]	= new int[50];
	static String				clues[]		= new String[50];

	String				puzzleTitle;
	static String				thisClue	= "";

	static int					cell;
	static int					xCur;
	static int					yCur;
	static int					xOrg;
	static int					yOrg;
	static int					xSz;
	static int					ySz;

	int					wide;
	int					high;

	final int			NUM_AREAS		= 5;

	int					itemLoc[][]		= new int[NUM_AREAS][4];

	String Loc[] = { "titleloc", "choiceloc", "helploc", "clueloc", "puzzleloc" };

	int					titleArea			= 0;
	int					choiceArea			= 1;
	int					helpArea			= 2;
	int					clueArea			= 3;
	int					puzzleArea			= 4;

	static final int			NUM_COLORS			= 11;

	static Color				theColor[]			= new Color[NUM_COLORS];

	String cLab[]	= { "bgcolor",         "bordercolor",    "titlecolor", "titlebgcolor",
					    "buttoncolor",     "cursorcolor",    "cluecolor",  "cluebordercolor",
					    "cellcolor",       "gridcolor",      "lettercolor"                  };

	static int				bg			=  0;
	static int				border		=  1;
	static int				title		=  2;
	static int				titlebg		=  3;
	static int				button		=  4;
	static int				cursor		=  5;
	static int				clue		=  6;
	static int				clueborder	=  7;
	static int					cells		=  8;
	static int					grid		=  9;
	static int				letters		= 10;

	/**
	 * Defaults are 0xRRGGBB values, in the same order as cLab and the colour index constants
	 * above.
	 */
	int				defcolor[]	= { 0xDDDDCC, 0x000000, 0xFFFFFF, 0x002244,
                                    0xFFFFFF, 0xFF0000, 0x666666, 0x0000FF,
                                    0xEEEEDD, 0x000000, 0x006666 };

	boolean include;
	String includes[];

	{
		include = false;
	}

	/**
	 * While include is true, lines from pyramidword.param take precedence over applet
	 * parameters. A name not found there falls back to getParameter.
	 */
	String myGetParameter(String name)
	{
		String item;
		String temp;
		String thisName;
		String value;

		if(include)
		{
			// The scan stops at the first null entry or at any line shorter than 10 characters.
			for(int i = 0; includes[i] != null; ++i)
			{
				if((item = includes[i]) == null || item.length() < 10)
					break;

				// The offset of 6 skips `name="` and 7 skips `value="`, so each line must quote
				// both fields with double quotes.
				temp = item.substring(item.indexOf("name=") + 6);
				thisName = temp.substring(0, temp.indexOf("\""));
				if(thisName.equals(name))
				{
					temp = item.substring(item.indexOf("value=") + 7);
					value = temp.substring(0, temp.indexOf("\""));
					return(value);
				}
			}
		}

		value = getParameter(name);
		return(value);
	}

	/**
	 * A missing parameter makes parseInt throw NumberFormatException, so def is returned.
	 */
	int getIntParam(String name, int base, int def)
	{
		try
		{
			return(Integer.parseInt(myGetParameter(name), base));
		}
		catch(NumberFormatException nfe)
		{
			return(def);
		}
	}

	boolean getBooleanParam(String name, boolean def)
	{
		String text;

		if((text = myGetParameter(name)) == null)
			return(def);

		return(text.equals("true"));
	}

	/**
	 * Positions are given on a 0..999 scale unless usescaling is "false".
	 */
	int scalex(int value)
	{
		if(getBooleanParam("usescaling", true))
			return((int)((float)value * wide / 999.0f));
		else
			return(value);
	}

	int scaley(int value)
	{
		if(getBooleanParam("usescaling", true))
			return((int)((float)value * high / 999.0f));
		else
			return(value);
	}

	public void init()
	{
		int					i, j, k;
		String item;
		URL includeURL;
		DataInputStream   dataInput;
		BufferedReader input;

		try
		{
			UIManager.setLookAndFeel(
				UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (UnsupportedLookAndFeelException e)
		{
		}
		catch (ClassNotFoundException e)
		{
		}
		catch (InstantiationException e)
		{
		}
		catch (IllegalAccessException e)
		{
		}

		wide 				 = getSize().width;
		high 				 = getSize().height;

		// pyramidword.param is read only when the applet tag has no puzzleloc. include becomes
		// true only after the whole file reads to its end.
		if(getParameter("puzzleloc") == null)
		{
			includes = new String[200];

			try
			{
				includeURL = new URL(getCodeBase(), "pyramidword.param");
				dataInput  = new DataInputStream(includeURL.openStream());
				input      = new BufferedReader(new InputStreamReader(dataInput));

				for(i = 0; (includes[i] = input.readLine()) != null; ++i)
					if(i == includes.length - 1)
						includes = Arrays.copyOf(includes, 2 * i);


				input.close();
				dataInput.close();
				include = true;
			}
			catch(MalformedURLException mal)
			{
			}
			catch(IOException io)
			{
			}
		}

		for(j = 0; j < NUM_COLORS; ++j)
		{
			// A value that parses to -1 also falls back to the default colour.
			if((i = getIntParam(cLab[j], 16, defcolor[j])) != -1)
				theColor[j] = new Color(i);
			else
				theColor[j] = new Color(defcolor[j]);
		}

		// Each location is four 3-digit fields x1 y1 x2 y2, with optional spaces between them.
		// Even fields are scaled by width and odd fields by height.
		for(int areaIndex = 0; areaIndex < NUM_AREAS; ++areaIndex)
		{
			if((item = myGetParameter(Loc[areaIndex])) != null)
			{
				try
				{
					j = 0;

					for(k = 0; k < 4; ++k)
					{
						while(item.charAt(j) == ' ')
							++j;

						if(k % 2 == 0)
							itemLoc[areaIndex][k] = scalex(Integer.parseInt(item.
								substring(j, j += 3), 10));
						else
							itemLoc[areaIndex][k] = scaley(Integer.parseInt(item.
								substring(j, j += 3), 10));
					}
				}
				catch(NumberFormatException nfe)
				{
				}
				// This turns the corners into height and width.
				itemLoc[areaIndex][3] -= itemLoc[areaIndex][1];
				itemLoc[areaIndex][2] -= itemLoc[areaIndex][0];
			}
		}

		try
		{
			// guiInit must finish on the event thread before loadPuzzle, because loadPuzzle uses
			// jcbbChoice, jlTitle, jpClue and pp.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					guiInit();
				}
			});
		}
		catch (Exception exc)
		{
			throw new RuntimeException(exc);
		}

		// loadPuzzle sets xSz and ySz, which appletDimensions divides by, so this order must stay.
		loadPuzzle();
		appletDimensions();
		pp.repaint();
		pp.requestFocusInWindow();
	}

	void guiInit()
	{
		setLayout(null);

		mp 					= new MasterPanel(0, 0, getIntParam("borderwidth",
	                            10, 1), theColor[border]);

		mp.setSize(wide, high);
		mp.setLayout(null);
		mp.setBackground(theColor[bg]);

		// Each optional control is built only when its area has a positive width. The clue panel
		// and help button are always built.
		if(itemLoc[choiceArea][2] > 0)
		{
			jcbbChoice	= new JComboBox();
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);

			String val;

			for(int i = 1; (val = myGetParameter("title" + i)) != null; ++i)
				jcbbChoice.addItem("    " + val);

			// The background is set only when buttoncolor is something other than white.
			if(getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jcbbChoice.setBackground(theColor[button]);

			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
			jcbbChoice.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					loadPuzzle();
					appletDimensions();
					pp.repaint();
				}
			} );

			mp.add(jcbbChoice);
		}
		if(itemLoc[titleArea][2] > 0)
		{
			jlTitle			= new JLabel();
			jlTitle.setSize(itemLoc[titleArea][2], itemLoc[titleArea][3]);
			jlTitle.setLocation(itemLoc[titleArea][0], itemLoc[titleArea][1]);
			jlTitle.setHorizontalAlignment(JLabel.CENTER);
			jlTitle.setForeground(theColor[title]);
			jlTitle.setOpaque(true);
			jlTitle.setBackground(theColor[titlebg]);
			jlTitle.setFont(new Font("SansSerif", Font.BOLD,
				getIntParam("titleSize", 10, 22)));
			mp.add(jlTitle);
		}

		jpClue = new CluePanel(itemLoc[clueArea][0], itemLoc[clueArea][1],
		                          itemLoc[clueArea][2], itemLoc[clueArea][3],
		                          theColor[clueborder]);
		mp.add(jpClue);

		JButton	jbHelp = new JButton(myGetParameter("help"));
		jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
		jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);

		if(getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
			jbHelp.setBackground(theColor[button]);

		jbHelp.setForeground(new Color(0xAA0000));
		jbHelp.setToolTipText(myGetParameter("helptip"));

		jbHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String helpStr = "";
				String val;

				for(int i = 1; (val = myGetParameter("help" + i)) != null; ++i)
				{
					helpStr += val + "\n";
				}

				JOptionPane.showMessageDialog(getContentPane(),
				 helpStr,
				 myGetParameter("helpheader"),
				 JOptionPane.PLAIN_MESSAGE);

				pp.requestFocusInWindow();
			}
		} );

		mp.add(jbHelp);

		// Reports success only when every cell of every row matches its letter.
		solveThread = new Runnable()
		{
			public void run()
			{
				if(xSz == 0)
					return;	// an empty grid is no puzzle
				for(int j = 0; j < ySz; ++j)
					for(int i = 0; i < xSz; ++i)
					{
						if (sol[i][j] != letter[i][j])
							return;
					}

				JOptionPane.showMessageDialog(getContentPane(),
				         myGetParameter("correct"),
				         myGetParameter("congrats"),
				         JOptionPane.INFORMATION_MESSAGE);
			}
		};

		pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
		pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
		pp.setBackground(theColor[bg]);
		mp.add(pp);

		getContentPane().add(mp);
	}

	static void checkForCompletion()
	{
		new Thread(solveThread).start();
	}

	/**
	 * Left edge of row j: each row is centred, so a row one cell shorter starts half a cell
	 * further right.
	 */
	static int rowOrg(int j)
	{
		return(xOrg + (xSz - rowLength[j]) * cell / 2);
	}

	static void drawPyramidword(Graphics2D g2)
	{
		Stroke normalStroke = new BasicStroke(cell < 50 ? 2 : cell / 25);
		Stroke wideStroke = new BasicStroke(cell < 28 ? 2 : 2 * (cell / 28), BasicStroke.CAP_ROUND,
		                                    BasicStroke.JOIN_MITER);

		RenderingHints rh = g2.getRenderingHints();
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,
		       RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHints(rh);
		g2.setStroke(normalStroke);

		// Letters are 80% of the cell size, centred using ascent minus descent.
		g2.setFont(new Font("SansSerif", Font.PLAIN, 8 * cell / 10));
		FontMetrics fm = g2.getFontMetrics();

		for(int j = 0; j < ySz; ++j)
		{
			for(int i = 0; i < rowLength[j]; ++i)
			{
				int x = rowOrg(j) + i * cell, y = yOrg + j * cell;

				g2.setColor(theColor[cells]);
				g2.fillRect(x, y, cell, cell);
				g2.setColor(theColor[grid]);
				g2.drawRect(x, y, cell, cell);

				char ch = (char)sol[i][j];

				if(ch != '\0')
				{
					g2.setColor(theColor[letters]);
					g2.drawString(ch + "", x + (cell - fm.stringWidth(ch + "")) / 2,
					              y + (cell + fm.getAscent() - fm.getDescent()) / 2);
				}
			}
		}

		g2.setColor(theColor[cursor]);
		g2.setStroke(wideStroke);
		g2.drawRect(rowOrg(yCur) + xCur * cell, yOrg + yCur * cell, cell, cell);
		g2.setStroke(new BasicStroke(1));
	}

	void appletDimensions()
	{
		int         i;
		int         j;

		// The cell is the largest square that fits both ways, and the pyramid is centred.
		i = (itemLoc[puzzleArea][2] - 5) / Math.max(xSz, 1);
		j = (itemLoc[puzzleArea][3] - 5) / Math.max(ySz, 1);
		cell = (i < j) ? i : j;
		xOrg = (itemLoc[puzzleArea][2] - cell * xSz) / 2;
		yOrg = (itemLoc[puzzleArea][3] - cell * ySz) / 2;
	}

	void loadPuzzle()
	{
		String				fileName;
		int					i, j;
		DataInputStream		dataInput;

		if(itemLoc[choiceArea][2] > 0)
			fileName = myGetParameter("puzzle" + (jcbbChoice.getSelectedIndex() + 1));
		else
			fileName = myGetParameter("puzzle1");

		try
		{
			dataInput		= new DataInputStream(new URL(getCodeBase(), fileName).openStream());
			// File layout: two ints, two flag bytes, 54 skipped bytes, then for each cell row by
			// row the entry and solution ints. After that come six UTF strings (the first is the
			// title) and a clue per row.
			xSz             = dataInput.readInt();
			ySz             = dataInput.readInt();

			for(i = 0; i < 56; ++i)
                dataInput.readByte();

			for(j = 0; j < ySz; ++j)
			{
				rowLength[j] = 0;
				for(i = 0; i < xSz; ++i)
				{
					sol[i][j] = dataInput.readInt();
					letter[i][j] = dataInput.readInt();
					if(letter[i][j] != 0)
						rowLength[j] = i + 1;
				}
			}

			puzzleTitle	= dataInput.readUTF();
			for(i = 0; i < 5; ++i)
				dataInput.readUTF();

			for(j = 0; j < ySz; ++j)
				clues[j] = dataInput.readUTF();

			dataInput.close();
		}
		catch (MalformedURLException mal) {
		}
		catch (IOException io) {
			// A missing or short file leaves an empty grid with an empty clue, and the title
			// says so.
			xSz = ySz = 0;
			puzzleTitle = fileName + " could not be read";
			clues[0] = "";
		}

		xCur					= 0;
		yCur					= 0;
		changeFocusWord(0);

		if(itemLoc[titleArea][2] > 0)
			jlTitle.setText((puzzleTitle.length() > 0) ? puzzleTitle :
			                                        "PYRAMIDWORD Puzzle");
	}

	/**
	 * Makes newWord the cursor's row: the cursor keeps its column where that row is long enough,
	 * and the clue panel shows the row's clue.
	 */
	static void changeFocusWord(int newWord)
	{
		yCur = newWord;
		if(xCur >= rowLength[yCur])
			xCur = rowLength[yCur] - 1;

		thisClue = clues[yCur];

		jpClue.repaint();
		pp.repaint();
	}

	/**
	 * Converts a pixel position to a cell of the centred rows. Clicks outside every row are
	 * ignored.
	 */
	static void updateGrid(int x, int y)
	{
		if((x < xOrg) || (y < yOrg))
			return;

		int j = (y - yOrg) / cell;

		if(j >= ySz || x < rowOrg(j))
			return;

		int i = (x - rowOrg(j)) / cell;

		if(i >= rowLength[j])
			return;

		xCur = i;
		changeFocusWord(j);
	}

	static void handleKeyPressed(KeyEvent e)
	{
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_HOME:
				xCur = 0;
				break;
			case KeyEvent.VK_END:
				xCur = rowLength[yCur] - 1;
				break;
			case KeyEvent.VK_LEFT:
				if(xCur > 0) --xCur;
				break;
			case KeyEvent.VK_RIGHT:
				if(xCur < rowLength[yCur] - 1) ++xCur;
				break;
			case KeyEvent.VK_UP:
				if(yCur > 0) changeFocusWord(yCur - 1);
				break;
			case KeyEvent.VK_DOWN:
				if(yCur < ySz - 1) changeFocusWord(yCur + 1);
				break;
			// Backspace and Delete clear the cell without moving the cursor.
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_DELETE:
				sol[xCur][yCur] = 0;
				break;
			default:
				// A letter is stored upper-cased, the cursor advances one cell, and a completion
				// check starts.
				char ch = e.getKeyChar();

				if(!Character.isLetter(ch))
					break;

				sol[xCur][yCur] = Character.toUpperCase(ch);

				if(xCur < rowLength[yCur] - 1)
					++xCur;

				checkForCompletion();
				break;
		}
	}
}
