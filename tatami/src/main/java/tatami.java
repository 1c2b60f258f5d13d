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
import java.awt.event.MouseEvent;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Puzzle applet. The grid state is kept in static fields so that PuzzlePanel and the solve check
 * can reach it without an instance.
 */
public class tatami extends JApplet {
	// a task to check for a solution to the puzzle in the background
	static Runnable solveThread;
	// the panel for the puzzle
	static PuzzlePanel pp;
	// the 'master' panel (for formatting) - contains the puzzle panel
	static MasterPanel mp;

	// drop-down to select a puzzle, if more than one is available
	JComboBox jcbbChoice;
	// title of the puzzle
	JLabel jlTitle;

	// whether incorrect entries are currently marked
	static boolean showErrors = false;
	// stores each item of data indicating the direction/mode of each cell
	static int mode[][] = new int[50][50];
	// stores the contents of each cell
	static int sol[][] = new int[50][50];
	// stores the solution to the puzzle
	static int copy[][] = new int[50][50];
	// stores the initial contents of each cell, restored on restart
	static int letter[][] = new int[50][50];
	// title of the current puzzle
	String puzzleTitle;
	static final int PENDING = 0;
	static final int CLEAR = 1;
	static final int MINED = 2;
	static final int RESERVED = 3;
	// pixel size of each cell
	static int cell;
	// current x position of the grid cursor
	static int xCur;
	// current y position of the grid cursor
	static int yCur;
	// applet screen pixel offset of the grid
	static int xOrg;
	static int yOrg;
	// dimensions of the grid
	static int xSz;
	static int ySz;
	// whether solution reveals are not allowed
	static int noReveal;
	// whether error checking is not allowed
	static int noErrors;
	// size of applet panel
	int wide;
	int high;
	// tile size for each grid width
	int theTileSize[] = { 0, 0, 0, 0, 0, 0, 3, 0, 4, 3, 5, 0, 4 };
	// maximum tile size
	static int tileSize;
	// the number of areas for which the parameterised location is defined
	static final int NUM_AREAS = 8;
	// for each area, the param string must specify the left, top, right
	// and bottom coordinates in that order
	static int itemLoc[][] = new int[NUM_AREAS][4];
	// corresponding parameter names
	String Loc[] = { "titleloc", "choiceloc", "errorsloc", "restartloc",
			"revealoneloc", "revealsolloc", "helploc", "puzzleloc" };
	static int titleArea = 0;
	static int choiceArea = 1;
	static int errorsArea = 2;
	static int restartArea = 3;
	static int revealoneArea = 4;
	static int revealsolArea = 5;
	static int helpArea = 6;
	static int puzzleArea = 7;

	// the number of colours for which a default colour may be defined
	static final int NUM_COLORS = 11;
	// for use to avoid too frequent instantiation
	static Color theColor[] = new Color[NUM_COLORS];
	// the corresponding text parameters
	String cLab[] = { "bgcolor", "bordercolor", "titlecolor", "titlebgcolor",
			"buttoncolor", "buttontextcolor", "cellcolor", "gridcolor",
			"tilecolor", "numberscolor", "errorcolor" };
	// for convenience, identification of each colour
	static int bg = 0;
	static int border = 1;
	static int title = 2;
	static int titlebg = 3;
	static int button = 4;
	static int buttontext = 5;
	static int cells = 6;
	static int grid = 7;
	static int tile = 8;
	static int number = 9;
	static int error = 10;
	int defcolor[] = { 0xDDDDCC, 0x000000, 0xffffff, 0x002244, 0xffffff,
			0x000000, 0xffffEE, 0xCCCCCC, 0x006666, 0x006600, 0xff0000 };
	// whether the parameters were read from the parameter file
	boolean include = false;
	// lines of the parameter file, if required
	String includes[];

	// read a parameter, either from the parameter file or from the applet HTML
	String myGetParameter(String name) {
		String value;
		if (include) {
			for (int i = 0; includes[i] != null; i++) {
				String item = includes[i];
				// The scan ends at the null stored after the last file line, or at the first line
				// shorter than 10 characters.
				if (item == null || item.length() < 10)
					break;
				// name
				String temp = item.substring(item.indexOf("name=") + 6);
				String thisName = temp.substring(0, temp.indexOf("\""));
				if (thisName.equals(name)) {
					// value
					temp = item.substring(item.indexOf("value=") + 7);
					value = temp.substring(0, temp.indexOf("\""));
					return (value);
				}
			}
		}
		// not found in file or no file, so try HTML parameters
		value = getParameter(name);
		return value;
	}

	// read an integer parameter, supplying a default if not available in HTML,
	// the file, or if badly defined
	int getIntParam(String name, int base, int def) {
		int value = -1;
		try {
			// A missing parameter is null, which Integer.parseInt rejects with
			// NumberFormatException, so def is returned for it as well.
			value = Integer.parseInt(myGetParameter(name), base);
			return value;
		} catch (NumberFormatException nfe) {
			return def;
		}
	}

	// read a boolean parameter, supplying a default if not available in HTML,
	// the file
	boolean getBooleanParam(String name, boolean def) {
		String st = myGetParameter(name);
		// Any value other than exactly "true" counts as false.
		return st == null ? def : st.equals("true");
	}

	// adjust an x coordinate according to the applet size
	int scalex(int value) {
		// Layout coordinates are on a 0..999 scale. For example, 500 on a 600 pixel wide applet
		// gives 300.
		if (getBooleanParam("usescaling", true))
			return (int) ((value * (float) wide) / 999);
		else
			return value;
	}

	// adjust a y coordinate according to the applet size
	int scaley(int value) {
		if (getBooleanParam("usescaling", true))
			return (int) ((value * (float) high) / 999);
		else
			return value;
	}

	/**
	 * applet initialisation. Initialise the GUI, then load the first menu
	 * puzzle and show it.
	 */
	@Override
	public void init() {
		int i, j;
		// change look and feel if possible
		try {
			UIManager.setLookAndFeel(UIManager
					.getCrossPlatformLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
		// retrieve the initially-assigned applet size
		wide = getSize().width;
		high = getSize().height;
		// is there no locator information in the HTML?
		if (getParameter(Loc[puzzleArea]) == null) {
			// no, so get parameters from a file, first create new array for
			// them
			includes = new String[200];
			try {
				URL includeURL;
				// attempt to open the file containing the parameter data
				includeURL = new URL(getCodeBase(), "tatami.param");
				DataInputStream dataInput = new DataInputStream(
						includeURL.openStream());
				BufferedReader input = new BufferedReader(
						new InputStreamReader(dataInput));
				i = 0;
				for (;;) {
					// read one line of parameter data into the next item
					includes[i] = input.readLine();
					// no more data?
					if (includes[i] == null)
						break;
					i++;
					// a full array doubles
					if (i == includes.length)
						includes = Arrays.copyOf(includes, 2 * i);
				}
				input.close();
				dataInput.close();
				// signal that all data has been read from file
				include = true;
			}
			// ignore exceptions if no such file available
			catch (MalformedURLException mal) {
			} catch (IOException io) {
			}
		}
		// retrieve colour parameters in the order shown in array 'defcolor'
		for (j = 0; j < NUM_COLORS; j++)
			if ((i = getIntParam(cLab[j], 16, defcolor[j])) != -1)
				// got parameter so create a colour appropiately
				theColor[j] = new Color(i);
			else
				// use default colours
				theColor[j] = new Color(defcolor[j]);
		// retrieve all parameterised locations for applet components
		for (i = 0; i < NUM_AREAS; i++) {
			// areas which will not be displayed of course don't have a
			// parameter to read so we ignore these
			String value = myGetParameter(Loc[i]);
			if (value == null)
				continue;
			// enclose parsing in a try block so that badly formatted numbers
			// are ignored
			try {
				// The format is four 3-digit fields, each optionally preceded by spaces: left,
				// top, right, bottom. Even fields are x, odd fields are y. For example, "100 050
				// 900 150" gives 100, 50, 900, 150 before scaling.
				j = 0;
				for (int k = 0; k < 4; k++) {
					// skip over blank space
					while (value.charAt(j) == ' ')
						j++;
					if (k % 2 == 0)
						// get an x location
						itemLoc[i][k] = scalex(Integer.parseInt(
								value.substring(j, j += 3), 10));
					else
						// get a y location
						itemLoc[i][k] = scaley(Integer.parseInt(
								value.substring(j, j += 3), 10));
				}
			}
			// ignore parameter if wrongly formatted
			catch (NumberFormatException nfe) {
			}
			// convert bottom corner coordinates to width and height
			itemLoc[i][3] -= itemLoc[i][1];
			itemLoc[i][2] -= itemLoc[i][0];
		}
		// initialise GUI in the graphics thread
		try {
			// invokeAndWait makes sure the components, including pp and jcbbChoice, exist before
			// loadPuzzle and the repaint below use them.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					guiInit();
				}
			});
			// catch any exception
		} catch (Exception exc) {
			throw new RuntimeException(exc);
		}
		// load and display the first puzzle automatically
		loadPuzzle();
		appletDimensions();
		pp.repaint();
		pp.requestFocusInWindow();
	}

	// initialisation of the GUI
	void guiInit() {
		int d[] = new int[3];
		// for date calculations to support a date-specified menu
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();

		// Null layout, so every component takes the absolute position and size from itemLoc.
		setLayout(null);
		// create panel to hold all components. Direct class reference since it
		// is used for displaying messages to the user
		mp = new MasterPanel(0, 0, getIntParam("borderwidth", 10, 1),
				theColor[border]);
		// give it the applet size
		mp.setSize(wide, high);
		// forget default layout manager for this special 'master' panel
		mp.setLayout(null);
		// give it the background colour
		mp.setBackground(theColor[bg]);

		// create a drop-down containing puzzles?
		if (itemLoc[choiceArea][2] > 0) {
			jcbbChoice = new JComboBox<String>();
			// set the size of the drop-down
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
			// extract pre-determined titles?
			if (myGetParameter("title1") != null) {
				// Titles are read as title1, title2, and so on up to the first missing one.
				for (int i = 1; myGetParameter("title" + i) != null; i++)
					jcbbChoice.addItem("    " + myGetParameter("title" + i));
			} else {
				// create 'generic' titles
				String val = myGetParameter("startdate");
				// 1 unless user wants a longer period between puzzles
				int period;
				if ((period = getIntParam("period", 10, 1)) == -1)
					period = 1;
				int j;
				try {
					// convert yy/mm/dd to milliseconds since 1970
					j = 0;
					// startdate holds three 2-digit fields, yy mm dd, each optionally preceded by
					// spaces. Only spaces are skipped between fields.
					for (int k = 0; k < 3; k++) {
						while (val.charAt(j) == ' ')
							j++;
						d[k] = Integer.parseInt(val.substring(j, j += 2));
					}
					// Calendar months are zero-based, and years are taken as 2000 + yy. If startdate
					// is missing or fails to parse, the start stays at the current time, so today is 0.
					calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
				} catch (NumberFormatException | NullPointerException nfe) {
				}
				// Whole days since the start, at 86400000 ms per day. For example, 10 days with
				// period 3 gives fileNum 10/3+1 = 4.
				int today = (int) ((calendarToday.getTimeInMillis() - calendarStart
						.getTimeInMillis()) / 86400000L);
				int fileNum = (today / period) + 1;
				// add 7 entries into the puzzle menu
				for (int i = 0; i < 7; i++)
					jcbbChoice.addItem("    Puzzle " + (fileNum - i));
			}
			// initially the first puzzle is chosen
			jcbbChoice.setSelectedIndex(0);
			// give it the specified colour
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jcbbChoice.setBackground(theColor[button]);
			// display a suitable tip specified by the user
			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
			// add an action listener to respond to a change in the combobox
			// selection
			jcbbChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// display the newly selected puzzle
					loadPuzzle();
					appletDimensions();
					pp.repaint();
				}
			});
			// it will be automatically repainted
			mp.add(jcbbChoice);
		}
		// display a title?
		if (itemLoc[titleArea][2] > 0) {
			jlTitle = new JLabel();
			// set the size of the title
			jlTitle.setSize(itemLoc[titleArea][2], itemLoc[titleArea][3]);
			jlTitle.setLocation(itemLoc[titleArea][0], itemLoc[titleArea][1]);
			// centre justify it
			jlTitle.setHorizontalAlignment(SwingConstants.CENTER);
			// foreground and background colours
			jlTitle.setForeground(theColor[title]);
			jlTitle.setOpaque(true);
			jlTitle.setBackground(theColor[titlebg]);
			// display title of puzzle in large type
			jlTitle.setFont(new Font("SansSerif", Font.BOLD, getIntParam(
					"titleSize", 10, 22)));
			// add to panel automatically writes it
			mp.add(jlTitle);
		}
		// does user want to ability to reveal the solution to an individual
		// cell
		if (itemLoc[revealoneArea][2] > 0) {
			// create the button
			JButton jbReveal = new JButton(myGetParameter("revealone"));
			// specify its size and location
			jbReveal.setSize(itemLoc[revealoneArea][2], itemLoc[revealoneArea][3]);
			jbReveal.setLocation(itemLoc[revealoneArea][0], itemLoc[revealoneArea][1]);
			// background colour of the button can be suitably assigned
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbReveal.setBackground(theColor[button]);
			// give suitable foreground colour for prominence
			jbReveal.setForeground(theColor[buttontext]);
			// add tip as specified by the user
			jbReveal.setToolTipText(myGetParameter("revealonetip"));
			// specify action for the button if pressed
			jbReveal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (noReveal == 0) {
						// reveal solution to cell
						sol[xCur][yCur] = copy[xCur][yCur];
						pp.repaint();
					} else
						noReveal(mp);
					pp.requestFocusInWindow();
				}
			});
			// it will be automatically redrawn
			mp.add(jbReveal);
		}
		// does user want a button to display errors?
		if (itemLoc[errorsArea][2] > 0) {
			JButton jbErrors = new JButton(myGetParameter("errors"));
			// specify its size and location
			jbErrors.setSize(itemLoc[errorsArea][2], itemLoc[errorsArea][3]);
			jbErrors.setLocation(itemLoc[errorsArea][0], itemLoc[errorsArea][1]);
			// background colour of the button can be suitably assigned
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbErrors.setBackground(theColor[button]);
			// give suitable foreground colour for prominence
			jbErrors.setForeground(theColor[buttontext]);
			// add tip as specified by the user
			jbErrors.setToolTipText(myGetParameter("errorstip"));
			// specify action for the button
			jbErrors
					.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							if (noErrors == 0) {
								// mark all incorrect cells
								showErrors = true;
								// repaint entire grid to show marked errors
								pp.repaint();
							} else
								noReveal(mp);
							pp.requestFocusInWindow();
						}
					});

			mp.add(jbErrors);
		}
		// user want to ability to abandon efforts and restart?
		if (itemLoc[restartArea][2] > 0) {
			// create the button
			JButton jbRestart = new JButton(myGetParameter("restart"));
			// specify its size and location
			jbRestart.setSize(itemLoc[restartArea][2], itemLoc[restartArea][3]);
			jbRestart.setLocation(itemLoc[restartArea][0], itemLoc[restartArea][1]);
			// background colour of the button can be suitably assigned
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbRestart.setBackground(theColor[button]);
			// give suitable foreground colour for prominence
			jbRestart.setForeground(theColor[buttontext]);
			// add tip as specified by the user
			jbRestart.setToolTipText(myGetParameter("restarttip"));
			// specify action for the button if pressed
			jbRestart.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Restores the starting contents. The entries made by the player are lost.
					for (int j = 0; j < ySz; j++)
						for (int i = 0; i < xSz; i++)
							sol[i][j] = letter[i][j];
					pp.repaint();
					pp.requestFocusInWindow();
				}
			});
			// it will be automatically redrawn
			mp.add(jbRestart);
		}

		// does user want to ability to reveal the complete solution?
		if (itemLoc[revealsolArea][2] > 0) {
			// create the button
			JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
			// specify its size and location
			jbRevealAll.setSize(itemLoc[revealsolArea][2],
					itemLoc[revealsolArea][3]);
			jbRevealAll.setLocation(itemLoc[revealsolArea][0],
					itemLoc[revealsolArea][1]);
			// background colour of the button can be suitably assigned
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbRevealAll.setBackground(theColor[button]);
			// give suitable foreground colour for prominence
			jbRevealAll.setForeground(theColor[buttontext]);
			// add tip as specified by the user
			jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
			// specify action for the button if pressed
			jbRevealAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (noReveal == 0) {
						// reveal solution to entire grid
						for (int j = 0; j < ySz; j++)
							for (int i = 0; i < xSz; i++)
								sol[i][j] = copy[i][j];
						pp.repaint();
					} else
						noReveal(mp);
					pp.requestFocusInWindow();
				}
			});
			// it will be automatically redrawn
			mp.add(jbRevealAll);
		}
		// the help button is always created
		{
			JButton jbHelp = new JButton(myGetParameter("help"));
			// specify its size and location
			jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
			jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
			jbHelp.setForeground(new Color(0xaa0000));
			// background colour of the button can be suitably assigned
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbHelp.setBackground(theColor[button]);
			// add tip as specified by the user
			jbHelp.setToolTipText(myGetParameter("helptip"));
			// specify action for the button if pressed
			jbHelp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					String helpStr = "";
					String val;
					// build help text from user's successive parameters
					int i;
					for (i = 1; (val = myGetParameter("help" + i)) != null; i++)
						helpStr = helpStr + val + "\n";
					// display help in its own window
					JOptionPane.showMessageDialog(mp, helpStr, myGetParameter("helpheader"),
							JOptionPane.PLAIN_MESSAGE);
					pp.requestFocusInWindow();
				}
			});
			// it will be automatically redrawn
			mp.add(jbHelp);
		}
		// initialise the solve thread
		solveThread = new Runnable() {
			public void run() {
				int i, j;
				// check entire grid for equality with the solution grid; if all
				// match then the player has a winning solution
				for (j = 0; j < ySz; j++)
					for (i = 0; i < xSz; i++)
						if (sol[i][j] != copy[i][j])
							return;
				// tell user of success
				JOptionPane.showMessageDialog(getContentPane(),
						myGetParameter("correct"), myGetParameter("congrats"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		};
		// create the actual puzzle panel itself, specifying its position
		pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
		// give it a size and initial colour
		pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
		pp.setBackground(theColor[bg]);
		mp.add(pp);
		// add master panel with its panel to applet
		getContentPane().add(mp);
	}

	/**
	 * reminds user that test cannot be used if restriction is in place
	 * 
	 * @param container
	 */
	void noReveal(Container container) {
		JOptionPane.showMessageDialog(container, myGetParameter("noreveal"));
	}

	/**
	 * invoked by PuzzlePanel, draws the puzzle grid, tiles and any entered data
	 * 
	 * @param g2
	 */
	static void drawGrid(Graphics2D g2) {
		boolean isError = false;
		int i, j, w;
		// ideal pen width is proportional to the cell size (and hence the
		// applet size)
		w = cell < 50 ? 1 : cell / 24;
		Stroke normalStroke = new BasicStroke(w, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL);
		Stroke wideStroke = new BasicStroke(w + 1, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL);
		// use this when we wish for the normal pen width
		g2.setStroke(normalStroke);
		// set rendering hints to make text look pretty
		RenderingHints rh = g2.getRenderingHints();
		// anti-alias text
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// anti-alias lines
		rh.put(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHints(rh);
		// draw cells, marking incorrect entries if errors are shown
		for (j = 0; j < ySz; j++) {
			for (i = 0; i < xSz; i++) {
				// Empty cells (0) are never marked as errors.
				if (showErrors && sol[i][j] != 0 && sol[i][j] != copy[i][j]) {
					g2.setColor(theColor[error]);
					isError = true;
				} else
					g2.setColor(theColor[cells]);
				g2.fillRect(xOrg + (i * cell), yOrg + (j * cell), cell, cell);
				g2.setColor(theColor[grid]);
				g2.drawRect(xOrg + (i * cell), yOrg + (j * cell), cell, cell);
			}
		}
		// if there are no errors then no need to repeat painting
		if (!isError)
			showErrors = false;
		// draw any tile lines
		g2.setStroke(wideStroke);
		g2.setColor(theColor[tile]);
		for (j = 0; j < ySz; j++) {
			for (i = 0; i < xSz; i++) {
				int x = xOrg + (cell * i);
				int y = yOrg + (cell * j);
				// mode holds the character codes 'A' and 'D' at the top-left cell of a tile, which
				// spans tileSize cells across or down.
				if (mode[i][j] == 'A')
					// eastwards-pointing
					g2.drawRect(x, y, cell * tileSize, cell);
				else if (mode[i][j] == 'D')
					// southwards-pointing
					g2.drawRect(x, y, cell, cell * tileSize);
			}
		}
		// initialise font size proportionate to the cell width
		g2.setFont(new Font("Sans-Serif", Font.PLAIN, 5 * cell / 10));
		// for centring text
		FontMetrics fm = g2.getFontMetrics();
		// colour of text - it is a single color for all characters
		g2.setColor(theColor[number]);
		for (j = 0; j < ySz; j++) {
			for (i = 0; i < xSz; i++) {
				// sol holds character codes as stored by handleKeyPressed, and 0 means empty. copy
				// must use the same encoding, since reveals copy it into sol.
				char ch = (char) sol[i][j];
				// draw the digit if the cell holds one
				if (Character.isDigit(ch)) {
					w = fm.stringWidth("" + ch);
					// Centred in the cell: x is offset by (cell - width)/2, and the baseline sits
					// at (cell + ascent - descent)/2.
					g2.drawString("" + ch, xOrg + (i * cell) + ((cell - w) / 2),
							yOrg + (j * cell)
									+ ((cell + fm.getAscent() - fm.getDescent()) / 2));
				}
			}
		}

		// draw a box to mark the current cell by selecting a suitable pen
		g2.setStroke(wideStroke);
		g2.setColor(Color.RED);
		g2.drawRect(xOrg + (xCur * cell), yOrg + (yCur * cell), cell, cell);
	}

	/**
	 * based on the applet size and the number of cells, set the pixel offsets
	 * to centre the grid
	 */
	void appletDimensions() {
		int v;
		// An empty grid counts as one cell. The cell is the smaller fit after a 5 pixel margin.
		// For example, a 405x305 area with a 10x10 grid gives 40 and 30, so cell 30, xOrg
		// (405-300)/2 = 52, yOrg 2.
		v = (itemLoc[puzzleArea][3] - 5) / Math.max(ySz, 1);
		cell = (itemLoc[puzzleArea][2] - 5) / Math.max(xSz, 1);
		// preferred cell pixel size is dicated by limiting dimension
		if (v < cell)
			cell = v;
		// find offsets within panel
		xOrg = (itemLoc[puzzleArea][2] - (xSz * cell)) / 2;
		yOrg = (itemLoc[puzzleArea][3] - (ySz * cell)) / 2;
	}

	/**
	 * load a puzzle and keep a copy of the solution
	 */
	void loadPuzzle() {
		int i, j;
		int d[] = new int[3];
		// either from the selection, or from today's date
		int fileNum = 0;
		// for date calculations
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();
		String fileName;
		if (itemLoc[choiceArea][2] > 0) {
			// read in selection
			if ((fileName = myGetParameter("puzzle"
					+ (jcbbChoice.getSelectedIndex() + 1))) == null) {
				String str = jcbbChoice.getSelectedItem().toString();
				fileName = str.substring(str.lastIndexOf(' ') + 1) + ".tatami";
			}
		} else {
			if ((fileName = myGetParameter("puzzle1")) == null) {
				String str = myGetParameter("startdate");
				// 1 unless user wants a longer period between puzzles
				int period;
				if ((period = getIntParam("period", 10, 1)) == -1)
					period = 1;
				try {
					// convert yy/mm/dd to milliseconds since 1970
					j = 0;
					for (int k = 0; k < 3; k++) {
						while (str.charAt(j) == ' ')
							j++;
						d[k] = Integer.parseInt(str.substring(j, j += 2));
					}
					calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
				} catch (NumberFormatException | NullPointerException nfe) {
				}

				int today = (int) ((calendarToday.getTimeInMillis() - calendarStart
						.getTimeInMillis()) / 86400000L);
				fileNum = (today / period) + 1;
				fileName = "" + fileNum + ".tatami";
			}
		}
		try {
			// attempt to open the file containing the puzzle data
			URL cweUrl;
			cweUrl = new URL(getCodeBase(), fileName);
			DataInputStream dataInput = new DataInputStream(cweUrl.openStream());
			// grid dimensions
			xSz = dataInput.readInt();
			ySz = dataInput.readInt();
			// restrictions on testing and revealing solutions
			noReveal = dataInput.readByte();
			noErrors = dataInput.readByte();
			// skip unused header bytes
			for (i = 0; i < 54; i++)
				dataInput.readByte();
			for (j = 0; j < ySz; j++)
				for (i = 0; i < xSz; i++) {
					mode[i][j] = dataInput.readInt();
					sol[i][j] = dataInput.readInt();
					copy[i][j] = dataInput.readInt();
					letter[i][j] = dataInput.readInt();
				}
			puzzleTitle = dataInput.readUTF();
			// attempt to read the remaining 5 strings, ignoring their values
			{
				dataInput.readUTF();
				dataInput.readUTF();
				dataInput.readUTF();
				dataInput.readUTF();
				dataInput.readUTF();
			}
			dataInput.close();
		}
		// a missing or unreadable puzzle file leaves an empty grid, and the title says so
		catch (MalformedURLException mal) {
		} catch (IOException io) {
			xSz = ySz = 0;
			puzzleTitle = fileName + " could not be read";
		}
		// display title of puzzle if it exists
		if (itemLoc[titleArea][2] > 0)
			jlTitle.setText(puzzleTitle.length() > 0 ? puzzleTitle
					: "TATAMI Puzzle");
		// largest digit is the maximum tile size defined for this puzzle size
		tileSize = theTileSize[xSz];
		// reset the cursor
		yCur = 0;
		xCur = 0;
	}

	/**
	 * mouse has been pressed at the given coordinates. If errors are shown,
	 * hide them, otherwise move the cursor to the cell under the mouse
	 * 
	 * @param e
	 */
	static void updateGrid(MouseEvent e) {
		// While errors are shown, a click only hides them and leaves the cursor where it is.
		int x = e.getX(), y = e.getY();
		// quietly retire the display if on
		if (showErrors) {
			showErrors = false;
			return;
		}
		// does pixel location lie over the grid?
		if (x >= xOrg && y >= yOrg) {
			x = (x - xOrg) / cell;
			y = (y - yOrg) / cell;
			if (x < xSz && y < ySz) {
				// yes, so move cursor to cell
				xCur = x;
				yCur = y;
			}
		}
	}

	/**
	 * adjust the current cursor position if an arrow key was pressed; if a
	 * number key, enter the character and start a thread to see if the puzzle
	 * has been solved
	 * 
	 * @param e
	 */
	static void handleKeyPressed(KeyEvent e) {
		// turn off error display
		showErrors = false;
		// arrow and other non-character keys
		switch (e.getKeyCode()) {
		// clear the current cell
		case KeyEvent.VK_BACK_SPACE:
		// Each of these keys empties the cell by setting it to 0.
		case KeyEvent.VK_DELETE:
		case KeyEvent.VK_SPACE:
		case KeyEvent.VK_ENTER:
			sol[xCur][yCur] = 0;
			break;
		case KeyEvent.VK_UP:
			if (yCur > 0)
				yCur--;
			break;
		case KeyEvent.VK_DOWN:
			if (yCur < ySz - 1)
				yCur++;
			break;
		case KeyEvent.VK_LEFT:
			if (xCur > 0)
				xCur--;
			break;
		case KeyEvent.VK_RIGHT:
			if (xCur < xSz - 1)
				xCur++;
			break;
		case KeyEvent.VK_HOME:
			xCur = 0;
			break;
		case KeyEvent.VK_END:
			xCur = xSz - 1;
			break;
		case KeyEvent.VK_PAGE_UP:
			yCur = 0;
			break;
		case KeyEvent.VK_PAGE_DOWN:
			yCur = ySz - 1;
			break;
		default:
			// get the Unicode character
			char ch = e.getKeyChar();
			// Accepts '1' up to '0' + tileSize. For example, with tileSize 4 that is '1' to '4'.
			// '0' is rejected.
			if (ch <= '0' || ch > '0' + tileSize)
				break;
			// enter number as char regardless of type
			sol[xCur][yCur] = ch;
			// a thread is dispatched to check if the puzzle has been solved
			new Thread(solveThread).start();

		}
	}
}
