/*
 * Runs a grid word puzzle inside an applet: each grid row is a word with a clue, and the player
 * types letters into the grid. init gathers settings from applet parameters or from a
 * doublet.param file next to the code, turns them into colours and pixel rectangles, and builds
 * the Swing controls on the event thread. loadPuzzle then reads a binary puzzle file into the
 * static letter, sol and color grids, and appletDimensions sizes the cells. The static cursor and
 * grid fields are shared by drawGrid, updateGrid, handleKeyPressed and the button listeners, and
 * row changes go through changeFocusWord, which recolours the focused row, picks its clue and
 * repaints. Typing a letter starts a separate thread that compares the player's letters with the
 * answers.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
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
import java.util.Calendar;


import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class doublet extends JApplet
{
	/**
	 * Holds one word-and-clue entry per grid row, filled in row order by loadPuzzle;
	 * nodeListLength counts the filled slots and bounds the clue search in changeFocusWord.
	 */
	static final int	 maxNodes = 500;
	static Node	 nodeList[] = new Node[maxNodes];
	static int	 nodeListLength;

	/**
	 * Completion test built once in guiInit; checkForCompletion runs it on a fresh thread after
	 * each typed letter.
	 */
	static Runnable solveThread;

	/**
	 * Static so that the static focus, drawing and key methods can repaint the panels.
	 */
	static PuzzlePanel			pp;
	static MasterPanel			mp;
	JComboBox				jcbbChoice;
	JLabel					jlTitle;
	JLabel					jlClue;
	static JPanel					jpClue;

	/**
	 * Set by the errors button and cleared at the end of drawGrid, so wrong letters are tinted for
	 * a single paint only and the next repaint shows normal colours.
	 */
	static boolean			showErrors	= false;

	/**
	 * Grids indexed [column][row]: letter holds the answer characters, sol the player's entries (0
	 * for an empty cell) and color each cell's fill as an int colour; all are sized 50 by 50.
	 */
	static int					letter[][]	= new int[50][50];
	static int					sol[][]		= new int[50][50];
	static int					color[][]	= new int[50][50];

	String				puzzleTitle;
	/**
	 * Clue text of the focused row, set by changeFocusWord just before jpClue is repainted.
	 */
	static String				thisClue;

	/**
	 * cell is the cell edge in pixels and xOrg, yOrg the grid's top-left pixel, all from
	 * appletDimensions; xCur, yCur are the cursor column and row; xSz, ySz and the noReveal and
	 * noErrors flags come from the puzzle file, and a nonzero flag makes its buttons show a
	 * message instead of acting.
	 */
	static int					cell;
	static int					xCur;
	static int					yCur;
	static int					xOrg;
	static int					yOrg;
	static int					xSz;
	static int					ySz;
	static int					noReveal;
	static int					noErrors;

	/**
	 * Applet size in pixels, the targets that scalex and scaley map onto.
	 */
	int					wide;
	int					high;

	final int			NUM_AREAS		= 10;

	/**
	 * One row per area index: x, y, width and height in pixels once init has parsed the matching
	 * Loc parameter; an unset area keeps zero width, and guiInit skips most controls whose width
	 * is zero.
	 */
	int					itemLoc[][]		= new int[NUM_AREAS][4];
	
	/**
	 * Parameter names of the screen areas, in the same order as the area index fields below.
	 */
	String Loc[] = { 
			         "titleloc", "choiceloc",     "revealoneloc", 
		             "errorsloc","restartloc",    "revealsolloc",
		             "helploc",  "cluelabloc",      "clueloc",
		                         "puzzleloc" };

	int					titleArea			= 0;
	int					choiceArea			= 1;
	int					revealoneArea		= 2;
	int					errorsArea			= 3;
	int					restartArea			= 4;
	int					revealsolArea		= 5;
	int					helpArea			= 6;
	int					cluelabArea			= 7;
	int					clueArea			= 8;
	int					puzzleArea			= 9;

	static final int			NUM_COLORS			= 17;

	/**
	 * Colour table indexed by the constants bg through focus; cLab gives the parameter name for
	 * each index and defcolor its fallback RGB value.
	 */
	static Color				theColor[]			= new Color[NUM_COLORS];
	
	String cLab[]	= { "bgcolor",         "bordercolor",    "titlecolor", "titlebgcolor",
					    "buttoncolor",     "buttontextcolor","cursorcolor","errorcolor",
			            "cluecolor",       "cluebordercolor","cluelabelcolor",
					    "cellcolor",       "gridcolor",      "anchorcolor", "lettercolor",
			            "idcolor",         "focuscolor"                          };
	
	static int				bg			=  0;
	static int				border		=  1;
	static int				title		=  2;
	static int				titlebg		=  3;
	static int				button		=  4;
	static int				buttontext	=  5;
	static int				cursor		=  6;
	static int				error		=  7;
	static int				clue		=  8;
	static int				clueborder	=  9;
	static int				cluelabel	= 10;
	static int					cells		= 11;
	static int					grid		= 12;
	static int					anchor		= 13;
	static int				letters		= 14;
	static int					id			= 15;
	static int				focus		= 16;
	
	int				defcolor[]	= { 0xDDDDCC, 0x000000, 0xFFFFFF, 0x002244, 
                                    0xFFFFFF, 0x000000, 0xFF0000, 0xFF0000, 
                                    0x666666, 0x0000FF, 0x006666, 
                                    0xEEEEDD, 0x000000, 0xDDFFDD, 0x006666,
                                    0x444400, 0xFFFFCC };

	/**
	 * Becomes true only when doublet.param was read to its end; until then myGetParameter asks the
	 * applet alone.
	 */
	boolean include;
	String includes[];

	{
		include = false;
	}

	/**
	 * Looks a setting up first in the doublet.param lines, each expected to hold name="..." and
	 * value="...", and otherwise asks the applet; null means it is absent from both.
	 */
	String myGetParameter(String name)
	{
		String item;
		String temp;
		String thisName;
		String value;

		if(include)
		{
			for(int i = 0; includes[i] != null; ++i)
			{
				// A line shorter than ten characters ends the search, so entries after a blank or
				// short line are never matched and the applet parameter is used.
				if((item = includes[i]) == null || item.length() < 10)
					break;

				// The offsets 6 and 7 step past name=" and value=" including the opening quote,
				// and the text up to the next quote is taken; for name="period" value="7" this
				// yields period and 7.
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
	 * Integer.parseInt throws NumberFormatException for a null string as well as for bad text, so
	 * a missing and a malformed parameter both give def; colours use base 16, other numbers base
	 * 10.
	 */
	int getIntParam(String name, int base, int def)
	{
		int value;

		value = -1;
		
		try
		{
			value = Integer.parseInt(myGetParameter(name), base);
		}
		catch(NumberFormatException nfe)
		{
			return(def);
		}
		
		return (value);
	}

	/**
	 * Any present value other than exactly true, including TRUE, counts as false.
	 */
	boolean getBooleanParam(String name, boolean def)
	{
		String text;
		
		if((text = myGetParameter(name)) == null)
			return(def);

		return(text.equals("true"));
	}
	
	/**
	 * Maps a layout coordinate on a 0 to 999 scale onto the applet width unless usescaling is
	 * false: with wide 600, 500 becomes 500 * 600 / 999 = 300.3, truncated to 300.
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

		// A failed look-and-feel switch is ignored and the current one stays.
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

		// Read before any location is parsed, since scalex and scaley multiply by these.
		wide 				 = getSize().width;
		high 				 = getSize().height;
		
		// doublet.param is read only when the applet itself has no puzzleloc parameter.
		if(getParameter("puzzleloc") == null)
		{
			includes = new String[200];

			try 
			{
				includeURL = new URL(getCodeBase(), "doublet.param");
				dataInput  = new DataInputStream(includeURL.openStream());
				input      = new BufferedReader(new InputStreamReader(dataInput));
				
				i = 0;
	
				// Lines are stored until readLine returns null; that null stays in the array and
				// ends the scan in myGetParameter.
				while(true)
				{
					includes[i] = input.readLine();
					if(includes[i] == null)
					{
						input.close();
						dataInput.close();
	
						include = true;
						break;
					}
					++i;
					// Doubling when full keeps a free slot for the terminating null.
					if(i == includes.length)
						includes = Arrays.copyOf(includes, 2 * i);
				}
			} 
			catch(MalformedURLException mal)
			{
			}
			catch(IOException io)
			{
			}
		}

		// getIntParam already returns the default for a bad or missing value, so the else branch
		// runs only when a colour parameter parses to exactly -1.
		for(j = 0; j < NUM_COLORS; ++j)
		{
			if((i = getIntParam(cLab[j], 16, defcolor[j])) != -1)
				theColor[j] = new Color(i);
			else
				theColor[j] = new Color(defcolor[j]);
		}
		
		// Each location parameter holds four three-digit numbers, left, top, right and bottom,
		// such as 100 050 300 090; even positions scale with the width, odd ones with the height.
		for(int areaIndex = 0; areaIndex < NUM_AREAS; ++areaIndex)
		{
			
			if((item = myGetParameter(Loc[areaIndex])) != null)
			{
 				try
				{
					j = 0;
					
					for(k = 0; k < 4; ++k)
    				{
						// Spaces before each number are skipped, and the number itself must then
						// be exactly three characters.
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
				// Turns right and bottom into width and height: with scaling off, 100 050 300 090
				// becomes x 100, y 50, width 200, height 40.
				itemLoc[areaIndex][3] -= itemLoc[areaIndex][1];
				itemLoc[areaIndex][2] -= itemLoc[areaIndex][0];
			}
		}

		try 
		{
			// Controls are created on the event dispatch thread and init waits, because loadPuzzle
			// below reads jcbbChoice and jlTitle and changeFocusWord repaints pp and jpClue.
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
		
		// The puzzle must be loaded first so that xSz and ySz are known when appletDimensions
		// computes the cell size.
		loadPuzzle();
		appletDimensions();
		pp.repaint();
		pp.requestFocusInWindow();
	}

	void guiInit()
	{
		int		i;
		int		j;
		int		k;
	
		// Used to count the days since the start date:
		
		int	    d[] = new int[3];
		Calendar calendarStart 	= Calendar.getInstance();
		Calendar calendarToday 	= Calendar.getInstance();

		setLayout(null);

		mp 					= new MasterPanel(0, 0, getIntParam("borderwidth", 
	                            10, 1), theColor[border]);

		mp.setSize(wide, high);
		mp.setLayout(null);
		mp.setBackground(theColor[bg]);

		// The puzzle chooser exists only when choiceloc gave it a positive width; loadPuzzle tests
		// the same condition before reading it.
		if(itemLoc[choiceArea][2] > 0)
		{
			jcbbChoice	= new JComboBox();
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
			
			if(myGetParameter("title1") != null)
			{
				String val;

				// Entries come from title1, title2 and so on up to the first missing index, each
				// indented by four spaces.
				for(i = 1; (val = myGetParameter("title" + i)) != null; ++i)
					jcbbChoice.addItem("    " + val);
			}
			else
			{
				// Without titles the chooser lists numbered puzzles counted from startdate, three
				// two-digit fields for year after 2000, month and day, each optionally preceded by
				// spaces.
				String val = myGetParameter("startdate");

				int period = 1;
				
				// A missing or bad period already yields the default 1; only an explicit -1
				// reaches the reset.
				if((period = getIntParam("period", 10, 1)) == -1)
					period = 1;
				
				try
				{
					j = 0;
					
					for(k = 0; k < 3; ++k)
					{
						while(val.charAt(j) == ' ')
							++j;
	
						d[k] = Integer.parseInt(val.substring(j, j += 2));
					}
					
					// Calendar months count from zero, hence d[1] - 1.
					calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
				}
				catch(NumberFormatException | NullPointerException nfe)   // no startdate: from today
				{
				}

				// Whole days elapsed, truncated by integer division.
				int	today = (int)((calendarToday.getTimeInMillis() - 
					calendarStart.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				
				// One puzzle per period days, numbered from 1: after 20 days with period 7, 20 / 7
				// + 1 = 3, so the list reads Puzzle 3, Puzzle 2 and so on for seven entries,
				// newest first and selected.
				int	fileNum = today / period + 1;
				
				for(int offset = 0; offset < 7; ++offset)
					jcbbChoice.addItem("    Puzzle " + (fileNum - offset));
			}

			jcbbChoice.setSelectedIndex(0);
			
			// The button colour is applied only when the buttoncolor parameter differs from white;
			// otherwise the look-and-feel background stays.
			if(getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jcbbChoice.setBackground(theColor[button]);
			
			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
			jcbbChoice.addActionListener(new ActionListener()
			{
				// Choosing another puzzle reloads, resizes the cells and repaints, the same
				// sequence init ends with.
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
		if(itemLoc[cluelabArea][2] > 0)
		{
			jlClue = new JLabel();
			jlClue.setSize(itemLoc[cluelabArea][2], itemLoc[cluelabArea][3]);
			jlClue.setLocation(itemLoc[cluelabArea][0], itemLoc[cluelabArea][1]);
			jlClue.setHorizontalAlignment(JLabel.CENTER);
			jlClue.setForeground(theColor[cluelabel]);
			jlClue.setFont(new Font("SansSerif", Font.BOLD, 
				getIntParam("clueLabelSize", 10, 15)));
			jlClue.setText(myGetParameter("cluelabel"));
			mp.add(jlClue);
		}
		
		jpClue = new CluePanel(itemLoc[clueArea][0], itemLoc[clueArea][1],
		                          itemLoc[clueArea][2], itemLoc[clueArea][3],
		                          theColor[clueborder]);
		mp.add(jpClue);

		if(itemLoc[revealoneArea][2] > 0)
		{
			JButton	jbReveal = new JButton(myGetParameter("revealone"));
			jbReveal.setSize(itemLoc[revealoneArea][2], itemLoc[revealoneArea][3]);
			jbReveal.setLocation(itemLoc[revealoneArea][0], itemLoc[revealoneArea][1]);
			
			if(getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbReveal.setBackground(theColor[button]);
			
			jbReveal.setForeground(theColor[buttontext]);
			jbReveal.setToolTipText(myGetParameter("revealonetip"));
			jbReveal.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae)
				{
					// A nonzero noReveal from the puzzle file turns the reveal into a message.
					if (noReveal == 0)
						reveal();
					else
						noReveal(getContentPane());
					pp.requestFocusInWindow();
				}
			} );
			mp.add(jbReveal);
		}

		if(itemLoc[errorsArea][2] > 0)
		{
			JButton	jbErrors = new JButton(myGetParameter("errors"));
			jbErrors.setSize(itemLoc[errorsArea][2], itemLoc[errorsArea][3]);
			jbErrors.setLocation(itemLoc[errorsArea][0], itemLoc[errorsArea][1]);
			
			if(getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbErrors.setBackground(theColor[button]);
			
			jbErrors.setForeground(theColor[buttontext]);
			jbErrors.setToolTipText(myGetParameter("errorstip"));
			jbErrors.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae)
				{
					if (noErrors == 0)
					{
						showErrors = true;
						pp.repaint();
					}
					else
						noReveal(getContentPane());
					pp.requestFocusInWindow();
				}
			} );
			mp.add(jbErrors);
		}
		
		if(itemLoc[restartArea][2] > 0)
		{
			JButton	jbRestart = new JButton(myGetParameter("restart"));
			jbRestart.setSize(itemLoc[restartArea][2], itemLoc[restartArea][3]);
			jbRestart.setLocation(itemLoc[restartArea][0], itemLoc[restartArea][1]);
			
			if(getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbRestart.setBackground(theColor[button]);
			
			jbRestart.setForeground(theColor[buttontext]);
			jbRestart.setToolTipText(myGetParameter("restarttip"));
			jbRestart.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae)
				{
					restart();
					pp.requestFocusInWindow();
				}
			} );
			mp.add(jbRestart);
		}
		
		if(itemLoc[revealsolArea][2] > 0)
		{
			JButton	jbRevealAll = new JButton(myGetParameter("revealsol"));
			jbRevealAll.setSize(itemLoc[revealsolArea][2], itemLoc[revealsolArea][3]);
			jbRevealAll.setLocation(itemLoc[revealsolArea][0], 
			                           itemLoc[revealsolArea][1]);
			
			if(getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbRevealAll.setBackground(theColor[button]);
			
			jbRevealAll.setForeground(theColor[buttontext]);
			jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
			jbRevealAll.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae)
				{
					if (noReveal == 0)
						revealAll();
					else
						noReveal(getContentPane());
					pp.requestFocusInWindow();
				}
			} );
			mp.add(jbRevealAll);
		}

		// Unlike the other controls, the help button is always added, even when helploc is unset
		// and its size stays zero.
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
				
				// The help text joins help1, help2 and so on up to the first missing index, one
				// per line.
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

		solveThread = new Runnable()
		{
			public void run()
			{
				if(xSz == 0)
					return;	// an empty grid is no puzzle
				// Only rows 1 to ySz - 2 are compared, so the first and last rows never affect
				// completion; the first mismatch ends the check silently.
				for(int j = 1; j < ySz - 1; ++j)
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

		// pp is created after the listeners that refer to it; they read it only when fired.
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
	 * Copies the answer into the cursor cell only; the cursor does not move.
	 */
	public void reveal()
	{
		sol[xCur][yCur] = letter[xCur][yCur];
		pp.repaint();
	}

	void noReveal(Container container)
	{
		JOptionPane.showMessageDialog(container, myGetParameter("noReveal"));
	}

	/**
	 * Clears entries in each row whose first cell has the plain cell colour and in the focused
	 * row, whose colour is the focus colour, leaving rows in any other colour untouched; then
	 * focus and cursor go to column 0 of row 1.
	 */
	public void restart()
	{
		for(int j = 0; j < ySz; ++j)
		{
			if (color[0][j] == theColor[cells].getRGB() || j == yCur)
			{
				for(int i = 0; i < xSz; ++i)
				{
					sol[i][j] = 0;
				}
			}
		}
		// Must run before yCur is reset so that the old focused row gets its cell colour back.
		changeFocusWord(yCur, 1);
		xCur = 0;
		yCur = 1;
		pp.repaint();
	}

	/**
	 * Copies every answer, the first and last rows included.
	 */
	public void revealAll()
	{
		for(int j = 0; j < ySz; ++j)
		{
			for(int i = 0; i < xSz; ++i)
			{
				sol[i][j] = letter[i][j];
			}
		}
		pp.repaint();
	}

	static void drawGridLines(Graphics2D g2)
	{
		g2.setColor(theColor[grid]);

		for(int j = 0; j < ySz; ++j)
		{
			for(int i = 0; i < xSz; ++i)
			{
				g2.drawRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
			}
		}
	}

	static void drawCellCharacters(Graphics2D g2)
	{
		g2.setColor(theColor[letters]);
		g2.setFont(new Font("SansSerif", Font.PLAIN, 8 * cell / 10));
		FontMetrics fm = g2.getFontMetrics();

		for(int j = 0; j < ySz; ++j)
		{
			for(int i = 0; i < xSz; ++i)
			{
				char ch = (char)sol[i][j];

				if(ch != '\0')
				{
					int w = fm.stringWidth(ch + "");
					// The font is 80 percent of the cell, and each character is centred: with cell
					// 40 and a glyph 20 wide it starts (40 - 20) / 2 = 10 pixels into the cell,
					// and the baseline sits (cell + ascent - descent) / 2 below the cell top.
					g2.drawString(ch + "", xOrg + i * cell + (cell - w) / 2, yOrg
					                          + j * cell + (cell + fm.getAscent() - fm.getDescent()) / 2);
				}
			}
		}
	}

	/**
	 * Paints the puzzle in layers, in this order: cell fills, grid lines, entered letters, row
	 * numbers, then the cursor frame on top.
	 */
	static void drawGrid(Graphics2D g2)
	{
		Stroke normalStroke;
		Stroke wideStroke;

		// Strokes grow with the cell: a 75-pixel cell gets a normal width of 75 / 25 = 3 and a
		// cursor width of 2 * (75 / 28) = 4; below 50 and 28 pixels they stay at 2.
		if(cell < 50)
			normalStroke = new BasicStroke(2);
		else
			normalStroke = new BasicStroke(cell / 25);
		if(cell < 28)
			wideStroke = new BasicStroke(2, BasicStroke.CAP_ROUND,
			                             BasicStroke.JOIN_MITER);
		else
			wideStroke = new BasicStroke(2 * (cell / 28), BasicStroke.CAP_ROUND,
			                             BasicStroke.JOIN_MITER);

		// Text antialiasing is added to the existing hints rather than replacing them.
		RenderingHints rh = g2.getRenderingHints();
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,
		       RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHints(rh);
		g2.setStroke(normalStroke);

		for(int j = 0; j < ySz; ++j)
		{
			for(int i = 0; i < xSz; ++i)
			{
				// An empty or correct cell shows its own colour; a filled wrong cell takes the
				// error colour only while showErrors is set.
				g2.setColor((sol[i][j] == 0) ? new Color(color[i][j]) : ((sol[i][j] != letter[i][j])
				            && showErrors) ? theColor[error] : new Color(color[i][j]));
				g2.fillRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
			}
		}

		drawGridLines(g2);
		drawCellCharacters(g2);
		g2.setFont(new Font("SansSerif", Font.PLAIN, cell / 3));

		FontMetrics fm = g2.getFontMetrics();
		int         i = 1;

		// Numbers go only to rows in the plain cell colour and the focused row, counting from 1 on
		// each paint: with rows 0 and 5 in another colour, rows 1 to 4 are numbered 1 to 4.
		for(int j = 0; j < ySz; ++j)
		{
			if (color[0][j] == theColor[cells].getRGB() || j == yCur)
			{
				g2.drawString(i++ + "", xOrg + cell / 20, yOrg + j * cell + fm.getAscent());
			}
		}

		g2.setColor(theColor[cursor]);
		g2.setStroke(wideStroke);
		g2.drawRect(xOrg + xCur * cell, yOrg + yCur * cell, cell, cell);
		showErrors = false;
		g2.setStroke(new BasicStroke(1));
	}

	/**
	 * Fits the grid into the puzzle area less a 5-pixel margin and centres it horizontally: for a
	 * 400 by 300 area and a 5 by 6 grid, 395 / 5 = 79 and 295 / 6 = 49, so cell is 49 and xOrg is
	 * (400 - 245) / 2 = 77. Math.max keeps an empty grid from dividing by zero.
	 */
	void appletDimensions()
	{
		int         i;
		int         j;

		i = (itemLoc[puzzleArea][2] - 5) / Math.max(xSz, 1);
		j = (itemLoc[puzzleArea][3] - 5) / Math.max(ySz, 1);
		cell = (i < j) ? i : j;
		xOrg = (itemLoc[puzzleArea][2] - cell * xSz) / 2;
		yOrg = 5;
	}

	/**
	 * Picks a file name, reads the binary puzzle into the static grids and nodeList, then puts the
	 * cursor and focus on row 1 and sets the title.
	 */
	void loadPuzzle()
	{
		String				fileName;
		int					i, j, k;
		DataInputStream		dataInput;
		int					fileNum			= 0;
		URL					cweUrl;

		// Used to count the days since the start date:
		
		int	    d[] = new int[3];
		Calendar calendarStart 	= Calendar.getInstance();
		Calendar calendarToday 	= Calendar.getInstance();

		if(itemLoc[choiceArea][2] > 0)
		{
			// A puzzleN parameter for the selected position wins; otherwise the file is named
			// after the last space-separated word of the entry, so "    Puzzle 3" gives 3.doublet.
			if((fileName = myGetParameter("puzzle" +
				(jcbbChoice.getSelectedIndex() + 1))) == null)
			{
				String	choiceText = jcbbChoice.getSelectedItem().toString();

				fileName			= choiceText.substring(choiceText.lastIndexOf(' ')
				                                     + 1) + ".doublet";
			}
		}
		else if((fileName = myGetParameter("puzzle1")) == null)
		{
			// With no chooser, puzzle1 names the file, or else the day-numbered file is computed
			// the same way as the chooser's first entry.
			String val = myGetParameter("startdate");
			
			int period = 1;
			
			if((period = getIntParam("period", 10, 1)) == -1)
				period = 1;
			
			try
			{
				j = 0;
				
				for(k = 0; k < 3; ++k)
				{
					while(val.charAt(j) == ' ')
						++j;

					d[k] = Integer.parseInt(val.substring(j, j += 2));
				}
				
				calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
			}
			catch(NumberFormatException | NullPointerException nfe)
			{
			}

			int	today = (int)((calendarToday.getTimeInMillis() - 
			calendarStart.getTimeInMillis()) / (1000 * 60 * 60 * 24));

			fileNum = today / period + 1;		
			fileName = "" + fileNum + ".doublet";
		}

		try
		{
			// File layout, in DataInputStream form: column and row counts as ints, the noReveal
			// and noErrors bytes, 54 skipped bytes, three ints per cell row by row (entry, colour,
			// answer), the title and four more strings, then a word and a clue string per row.
			cweUrl			= new URL(getCodeBase(), fileName);
			dataInput		= new DataInputStream(cweUrl.openStream());
			xSz             = dataInput.readInt();
			ySz             = dataInput.readInt();
			noReveal        = dataInput.readByte();
			noErrors        = dataInput.readByte();
			
			for(i = 0; i < 54; ++i)
                dataInput.readByte();
            
        	// The grids hold 50 by 50 cells, so xSz and ySz from the file must stay within 50.
        	for(j = 0; j < ySz; ++j)
				for(i = 0; i < xSz; ++i)
				{
					sol[i][j] = dataInput.readInt();
					color[i][j] = dataInput.readInt();
					letter[i][j] = dataInput.readInt();
				}

			puzzleTitle	= dataInput.readUTF();
			// These four strings are read only to reach the row data.
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();

			// Counts rows whose first cell is not the cell colour; it runs before white cells are
			// recoloured below, so a row stored as plain 0xffffff is counted too.
			int count = 0;

			for(i = 0; i < ySz; ++i)
			{
				if (color[0][i] != theColor[cells].getRGB())
					++count;
			}

			// The first count nodes get id 0 and the rest 1, 2 and so on in row order; each node
			// spans the whole row from column 0.
			for(i = nodeListLength = 0, id = 1; i < ySz; ++i)
			{
				nodeList[nodeListLength] = new Node();
				nodeList[nodeListLength].direction = 0;
				nodeList[nodeListLength].id = (nodeListLength < count) ? 0 : id++;
				nodeList[nodeListLength].x          = 0;
				nodeList[nodeListLength].y          = i;
				nodeList[nodeListLength].length     = xSz;
				nodeList[nodeListLength].word = dataInput.readUTF();
				nodeList[nodeListLength++].clue = dataInput.readUTF();
			}

			dataInput.close();
		}
		catch (MalformedURLException mal) {
		}
		catch (IOException io) {
			// A missing or short file leaves two empty rows with empty clues, and the title
			// says so.
			xSz = 0;
			ySz = 2;
			for(nodeListLength = 0; nodeListLength < ySz; ++nodeListLength)
			{
				nodeList[nodeListLength] = new Node();
				nodeList[nodeListLength].clue = "";
			}
			puzzleTitle = fileName + " could not be read";

		}

		// A loaded or failed puzzle always starts at column 0 of row 1.
		xCur					= 0;
		yCur					= 1;

		for(j = 0; j < ySz; ++j)
		{
			for(i = 0; i < xSz; ++i)
			{
				// Color.getRGB includes the opaque alpha byte, so a file value of plain 0xffffff
				// never equals it; such cells get the configured cell colour in the full form the
				// colour comparisons elsewhere expect.
				if (color[i][j] == 0xffffff)
					color[i][j] = theColor[cells].getRGB();
			}
		}

		// Passing 1 for both rows paints row 1 in the focus colour and sets its clue.
		changeFocusWord(1, 1);

		if(itemLoc[titleArea][2] > 0)
			jlTitle.setText((puzzleTitle.length() > 0) ? puzzleTitle : 
			                                        "DOUBLET Puzzle");
	}

	/**
	 * Returns oldWord's cells to the cell colour, then paints newWord in the focus colour; because
	 * of this order, focus wins when both name the same row.
	 */
	static void changeFocusWord(int oldWord, int newWord)
	{
	    int i, j;

		for(i = 0; i < xSz; ++i)
		{
			color[i][oldWord] = theColor[cells].getRGB();
			color[i][newWord] = theColor[focus].getRGB();
		}
		
		// The clue index is newWord plus the number of later rows, within nodeListLength, whose
		// first cell is not the cell colour: with six rows where only rows 0 and 5 keep another
		// colour and newWord is 1, j is 1 and the clue comes from nodeList[2].
		for(i = 0, j = 0; i < nodeListLength; ++i)
		{
			if(color[0][i] != theColor[cells].getRGB() && i > newWord)
				++j;
		}
		
		thisClue = nodeList[newWord+j].clue;
			
		jpClue.repaint();
		pp.repaint();
	}

	/**
	 * Maps a pixel position to a cell, ignoring points left of or above the grid or past its last
	 * column or row: with xOrg 77, yOrg 5 and cell 49, point (180, 60) is column 2, row 1.
	 */
	static void updateGrid(int x, int y)
	{
		if((x < xOrg) || (y < yOrg))
			return;
		
		int i = (x - xOrg) / cell;
		int j = (y - yOrg) / cell;
		
		if((i >= xSz) || (j >= ySz))
			return;
		
		// The cursor moves only onto a cell in the plain cell colour or within the current row,
		// and focus changes only when the row does.
		if((color[i][j] == theColor[cells].getRGB()) || (j == yCur))
		{
			if(yCur != j)
				changeFocusWord(yCur, j);
			
			xCur = i;
			yCur = j;
		}
	}

	/**
	 * Moves the cursor or edits its cell by key, then calls changeFocusWord with the row held
	 * before the key, which recolours and repaints even when the row is unchanged.
	 */
	static void handleKeyPressed(KeyEvent e)
	{
		int i = yCur;
		
		switch(e.getKeyCode())
		{
			// Page Up and Page Down jump to rows 1 and ySz - 2, the range the arrow keys also keep
			// to.
			case KeyEvent.VK_PAGE_UP:
				yCur = 1;
				break;
			case KeyEvent.VK_PAGE_DOWN:
				yCur = ySz - 2;
				break;
			case KeyEvent.VK_END:
				xCur = xSz - 1;
				break;
			case KeyEvent.VK_HOME:
				xCur = 0;
				break;
			case KeyEvent.VK_LEFT:
				if(xCur > 0) --xCur;
				break;
			case KeyEvent.VK_UP:
				// Up and Down take one extra step when the cell in the cursor column of the row
				// reached is not the plain cell colour, so one such row is skipped.
				if(yCur > 1)
				{
					--yCur;
					if(color[xCur][yCur] != theColor[cells].getRGB())
						--yCur;
					break;
				}
				break;
			case KeyEvent.VK_SHIFT:
				break;
			case KeyEvent.VK_RIGHT:
				if(xCur < xSz - 1)
					++xCur;
				break;
			case KeyEvent.VK_DOWN:
				if(yCur < ySz - 2)
				{
					++yCur;
					if(color[xCur][yCur] != theColor[cells].getRGB())
						++yCur;
					break;
				}
				break;
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_DELETE:
				sol[xCur][yCur] = 0;
				break;
			default:
				// Any other key with a printable character stores it upper-cased, advances one
				// column, and starts a completion check.
				if(e.getKeyChar() == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(e.getKeyChar()))
					break;
				// Upper-casing goes through a String, and only its first char is kept when the
				// upper case is longer, as with ß becoming SS.
				String s = e.getKeyChar() + "";
				sol[xCur][yCur] = s.toUpperCase().charAt(0);

				// The cursor stays in the last column instead of wrapping.
				if(xCur < xSz - 1)
					++xCur;

				checkForCompletion();
				break;
		}
		changeFocusWord(i, yCur);
	}
}
