/*
 * Runs a grid puzzle of cell diagonals and circled corner numbers as an applet, with settings
 * taken from applet parameters or from a gokigen.param file. init reads colors and control
 * positions, then guiInit builds the controls on the Swing thread. loadPuzzle reads a binary
 * puzzle file into the static arrays, appletDimensions fits the cell size to the puzzle panel, and
 * drawGrid paints from those arrays. Mouse presses go through updateGrid, which toggles a cell's
 * diagonal and starts a check of the grid against the stored solution on a new thread. Puzzle
 * state is static, so the panels and every button listener share one puzzle.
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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class gokigen extends JApplet {
	/**
	 * Compares sol with copy and congratulates on a full match; updateGrid starts it on a new
	 * thread after each move.
	 */
	static Runnable solveThread;
	static PuzzlePanel pp;
	static MasterPanel mp;
	JComboBox jcbbChoice;
	JLabel jlTitle;
	static boolean showErrors = false;
	/**
	 * All three grids are indexed [column][row]. letter covers every grid point, while sol and
	 * copy are used only over the cells, which number one fewer in each direction; in sol, 0 means
	 * empty, 1 means a "/" and 2 means a "\".
	 */
	static int letter[][] = new int[50][50];
	static int sol[][] = new int[50][50];
	static int copy[][] = new int[50][50]; // puzzle solution
	String puzzleTitle;
	/**
	 * cell is the cell size in pixels, and xOrg/yOrg are the grid's top-left corner inside the
	 * puzzle panel, all set by appletDimensions.
	 */
	static int cell;
	static int xOrg;
	static int yOrg;
	/**
	 * Number of grid points across and down, as read from the puzzle file; the cells are (xSz-1)
	 * by (ySz-1).
	 */
	static int xSz;
	static int ySz;
	/**
	 * Nonzero makes the reveal button show the "noreveal" message instead of the solution.
	 */
	static int noReveal;
	static int noErrors; // 0 => show errors, otherwise don't show errors
	int wide;
	int high;
	static final int NUM_AREAS = 7;
	static int itemLoc[][] = new int[NUM_AREAS][4]; // coordinates for displaying items normalized to 999 x 999
	String Loc[] = { // mapping for items in itemLoc[]
			"titleloc", "choiceloc", "errorsloc", "restartloc", "revealsolloc", "helploc", "puzzleloc" };
	static int titleArea = 0; // itemLoc[][] index for jlTitle
	static int choiceArea = 1; // itemLoc[][] index for jcbbChoice
	static int errorsArea = 2; // itemLoc[][] index for jbErrors
	static int restartArea = 3; // itemLoc[][] index for jbRestart
	static int revealsolArea = 4; // itemLoc[][] index for jbRevealAll
	static int helpArea = 5; // itemLoc[][] index for jbHelp
	static int puzzleArea = 6; // itemLoc[][] index for paintComponent
	static final int NUM_COLORS = 12; // size of theColor array
	static Color[] theColor = new Color[NUM_COLORS];
	String cLab[] = { "bgcolor", "bordercolor", "titlecolor", "titlebgcolor", "buttoncolor", "buttontextcolor",
			"cellcolor", "circlecolor", "linecolor", "numbercolor", "diagonalcolor", "errorcolor" };
	static int bg = 0; // theColor index for background color
	static int border = 1; // theColor index for border color
	static int title = 2; // theColor index for title text color
	static int titlebg = 3; // theColor index for background behind title
	static int button = 4; // theColor index for button background
	static int buttontext = 5; // theColor index for button text
	static int cells = 6; // theColor index for cell background
	static int circle = 7; // theColor index for cell circle color
	static int line = 8; // theColor index for grid line color
	static int number = 9; // theColor index for cell number color
	static int diagonal = 10; // theColor index for cell diagonal line color
	static int error = 11; // theColor index for cell diagonal line error color

	// default colors: background, border, title, titleBackground, buttons, buttonText, cells, circles, lines, numbers, diagonals, errors
	int defcolor[] = { 0xddddcc, 0x000000, 0xffffff, 0x002244, 0xffffff, 0x000000, 0xeeeedd, 0xccffcc, 0x883300, 0x000000,
			0x006666, 0xff0000 };

	/**
	 * Set only after gokigen.param has been read to its end; until then myGetParameter uses the
	 * applet parameters alone.
	 */
	boolean include = false;
	String includes[];

	/**
	 * Scans the include lines in order and stops at the first null or at a line shorter than 10
	 * characters. The name is taken between name=" and the next quote, and the value between
	 * value=" and the next quote, so the line <param name="bgcolor" value="ddddcc"> yields
	 * "ddddcc" for "bgcolor". With no match, the applet parameter of the same name is returned.
	 */
	String myGetParameter(String name) {
		if (include) {
			int i = 0;
			while (includes[i] != null) {
				String item = includes[i];
				if (item == null || item.length() < 10)
					break;
				String temp = item.substring(item.indexOf("name=") + 6);
				String thisName = temp.substring(0, temp.indexOf("\""));
				if (thisName.equals(name)) {
					temp = item.substring(item.indexOf("value=") + 7);
					String value = temp.substring(0, temp.indexOf("\""));
					return value;
				}
				i++;
			}
		}
		String value = getParameter(name);
		return value;
	}

	/**
	 * A missing parameter makes parseInt throw NumberFormatException, so both absent and malformed
	 * values give def; -1 comes back only when the parameter itself parses to -1.
	 */
	int getIntParam(String name, int base, int def) {
		int value = -1;
		try {
			value = Integer.parseInt(myGetParameter(name), base);
		} catch (NumberFormatException nfe) {
			value = def;
		}
		return value;
	}

	/**
	 * When present, only the exact text "true" counts as true.
	 */
	boolean getBooleanParam(String name, boolean def) {
		String st = myGetParameter(name);
		return (st == null ? def : st.equals("true"));
	}

	/**
	 * Maps a 0..999 coordinate onto the applet width, e.g. 500 with wide 600 gives 500*600/999 =
	 * 300; with usescaling set to anything but "true" the value passes through unchanged.
	 */
	int scalex(int value) {
		if (getBooleanParam("usescaling", true))
			return (int) (((float) value) * wide / 999);
		return value;
	}

	int scaley(int value) {
		if (getBooleanParam("usescaling", true))
			return (int) (((float) value) * high / 999);
		return value;
	}

	/**
	 * Order matters here: colors and locations must be known before guiInit builds the controls,
	 * and guiInit must create pp, jlTitle and jcbbChoice before loadPuzzle uses them.
	 */
	public void init() {
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}

		// Applet size is captured once, so the scaling of every location uses the size at startup.
		wide = getSize().width;
		high = getSize().height;

		// Read gokigen.param settings (when available)
		if (getParameter("puzzleloc") == null) {
			// Room for 199 lines plus the null readLine returns at end of file, which marks the
			// end for myGetParameter; the array doubles when it is full.
			includes = new String[200];
			try {
				URL includeURL = new URL(getCodeBase(), "gokigen.param");
				DataInputStream dataInput = new DataInputStream(includeURL.openStream());
				BufferedReader input = new BufferedReader(new InputStreamReader(dataInput));
				int i = 0;
				while ((includes[i++] = input.readLine()) != null)
					if (i == includes.length)
						includes = Arrays.copyOf(includes, 2 * i);
				input.close();
				dataInput.close();
				// Reached only when every line has been read; a failed open or read leaves include
				// false.
				include = true;
			} catch (MalformedURLException mal) {
			} catch (IOException io) {
			}
		}

		// get color values from include or html file
		int i = 0;
		// A color parameter is read as hexadecimal, e.g. "ff0000" gives red, and a missing one
		// uses the matching defcolor entry.
		while (i < NUM_COLORS) {
			int result = getIntParam(cLab[i], 16, defcolor[i]);
			// The index i++ is evaluated before the right-hand side, so in the else branch i
			// already points past the slot and defcolor[i - 1] is the entry for that slot.
			if (result != -1)
				theColor[i++] = new Color(result);
			else
				theColor[i++] = new Color(defcolor[i - 1]);
		}

		// get item location values from include or html file
		for (i = 0; i < NUM_AREAS; i++) {
			// Each location is four 3-digit numbers (left, top, right, bottom on the 0..999 grid),
			// optionally spaced, e.g. "100 050 900 150".
			String value = myGetParameter(Loc[i]);
			if (value != null) {
				try {
					int j = 0;
					for (int k = 0; k < 4; k++) {
						while (value.charAt(j) == ' ')
							j++;
						// Even positions are x values and odd positions are y values, so each is
						// scaled by the matching applet dimension.
						if (k % 2 == 0)
							itemLoc[i][k] = scalex(Integer.parseInt(value.substring(j, j += 3), 10));
						else
							itemLoc[i][k] = scaley(Integer.parseInt(value.substring(j, j += 3), 10));
					}
				} catch (NumberFormatException nfe) { // continue
				}
				// Turns the right and bottom edges into height and width; "100 050 900 150"
				// unscaled gives x 100, y 50, width 800, height 100. A parse error stops the loop,
				// but this still runs on whatever was stored.
				itemLoc[i][3] -= itemLoc[i][1];
				itemLoc[i][2] -= itemLoc[i][0];
			}
		}

		try {
			// invokeAndWait builds the components on the event thread and blocks until they exist;
			// any failure there aborts init as a RuntimeException.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					guiInit();
				}
			});
		} catch (Exception exc) {
			throw new RuntimeException(exc);
		}

		loadPuzzle();
		appletDimensions();
		pp.repaint();
		pp.requestFocusInWindow();
	}

	/**
	 * A control appears only if its location gives it a positive width; help and the puzzle panel
	 * are always created.
	 */
	void guiInit() {
		int d[] = new int[3];
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();
		String val;
		// With no layout manager, every component is placed only by its itemLoc position and size.
		setLayout(null);

		mp = new MasterPanel(0, 0, getIntParam("borderwidth", 10, 1), theColor[border]);
		mp.setSize(wide, high);
		mp.setLayout(null);
		mp.setBackground(theColor[bg]);

		if (itemLoc[choiceArea][2] > 0) {
			jcbbChoice = new JComboBox();
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
			int i = 1;
			// Puzzles named title1, title2, ... are listed until the first missing number, and
			// each selected index i picks puzzle(i+1) in loadPuzzle.
			if (myGetParameter("title1") != null) {
				while ((val = myGetParameter("title" + i)) != null) {
					jcbbChoice.addItem("    " + val);
					i++;
				}
			} else { // default to date based choices
				// startdate holds three two-digit numbers, year (added to 2000), month and day; if
				// it is absent or bad, the start stays at the current time, so today comes out as
				// 0.
				val = myGetParameter("startdate");
				int period, fileNum;
				// getIntParam returns -1 only for an explicit -1, which is replaced by a period of
				// one day.
				if ((period = getIntParam("period", 10, 1)) == -1)
					period = 1;
				try {
					int j = 0, k = 0;
					while (k < 3) {
						while (val.charAt(j) == ' ')
							j++;
						d[k++] = Integer.parseInt(val.substring(j, j += 2));
					}
					// Calendar months are zero-based, hence d[1] - 1.
					calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
				} catch (NumberFormatException | NullPointerException nfe) {
				} // just go with default values on failure or without startdate
				// Whole days since the start date, truncated; 86400000 ms is one day.
				int today = (int) ((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis()) / 86400000L);
				// For example, 20 days with period 1 gives file 21, and the list shows Puzzle 21
				// down to Puzzle 15, newest first.
				fileNum = today / period + 1;
				for (int offset = 0; offset < 7; offset++)
					jcbbChoice.addItem("    Puzzle " + (fileNum - offset));
			}
			jcbbChoice.setSelectedIndex(0);
			// The button color is applied only when buttoncolor differs from white, so an absent
			// parameter keeps the look-and-feel default.
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jcbbChoice.setBackground(theColor[button]);
			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
			// Choosing another entry reloads the puzzle and refits the cell size, because a new
			// puzzle may have other dimensions.
			jcbbChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					loadPuzzle();
					appletDimensions();
					pp.repaint();
				}
			});
			mp.add(jcbbChoice);
		}

		if (itemLoc[titleArea][2] > 0) {
			jlTitle = new JLabel();
			jlTitle.setSize(itemLoc[titleArea][2], itemLoc[titleArea][3]);
			jlTitle.setLocation(itemLoc[titleArea][0], itemLoc[titleArea][1]);
			jlTitle.setHorizontalAlignment(JLabel.CENTER);
			jlTitle.setForeground(theColor[title]);
			jlTitle.setOpaque(true);
			jlTitle.setBackground(theColor[titlebg]);
			jlTitle.setFont(new Font("SansSerif", Font.BOLD, getIntParam("titleSize", 10, 22)));
			mp.add(jlTitle);
		}

		if (itemLoc[errorsArea][2] > 0) {
			JButton jbErrors = new JButton(myGetParameter("errors"));
			jbErrors.setSize(itemLoc[errorsArea][2], itemLoc[errorsArea][3]);
			jbErrors.setLocation(itemLoc[errorsArea][0], itemLoc[errorsArea][1]);
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbErrors.setBackground(theColor[button]);
			jbErrors.setForeground(theColor[buttontext]);
			jbErrors.setToolTipText(myGetParameter("errorstip"));

			jbErrors.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// showErrors lasts for a single paint, because drawGrid clears it, so wrong
					// diagonals are highlighted only until the next repaint.
					if (noErrors == 0) {
						showErrors = true;
						pp.repaint(); // invoke paintComponent
					} else
						noReveal(mp);

					pp.requestFocusInWindow();
				}
			});
			mp.add(jbErrors);
		}

		if (itemLoc[restartArea][2] > 0) {
			JButton jbRestart = new JButton(myGetParameter("restart"));
			jbRestart.setSize(itemLoc[restartArea][2], itemLoc[restartArea][3]);
			jbRestart.setLocation(itemLoc[restartArea][0], itemLoc[restartArea][1]);
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbRestart.setBackground(theColor[button]);
			jbRestart.setForeground(theColor[buttontext]);
			jbRestart.setToolTipText(myGetParameter("restarttip"));

			jbRestart.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Clears only the cell area, (xSz-1) by (ySz-1), leaving copy and letter
					// untouched.
					for (int j = 0; j < ySz - 1; j++)
						for (int i = 0; i < xSz - 1; i++)
							sol[i][j] = 0;
					pp.repaint();
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRestart);
		}

		if (itemLoc[revealsolArea][2] > 0) {
			JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
			jbRevealAll.setSize(itemLoc[revealsolArea][2], itemLoc[revealsolArea][3]);
			jbRevealAll.setLocation(itemLoc[revealsolArea][0], itemLoc[revealsolArea][1]);
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbRevealAll.setBackground(theColor[button]);
			jbRevealAll.setForeground(theColor[buttontext]);
			jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));

			jbRevealAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Copies the stored solution into the player's grid over the cell area.
					if (noReveal == 0) {
						for (int j = 0; j < ySz - 1; j++)
							for (int i = 0; i < xSz - 1; i++)
								sol[i][j] = copy[i][j];
						pp.repaint();
					} else
						noReveal(mp);

					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRevealAll);
		}

		// Unlike the other buttons, help has no width check, so it is always added, even with a
		// zero size.
		JButton jbHelp = new JButton(myGetParameter("help"));
		jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
		jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
		if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
			jbHelp.setBackground(theColor[button]);
		jbHelp.setForeground(new Color(0xaa0000));
		jbHelp.setToolTipText(myGetParameter("helptip"));

		jbHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int i = 1;
				String helpStr = "";
				String val;
				// Lines help1, help2, ... are joined with newlines until the first missing number.
				while ((val = myGetParameter("help" + i)) != null) {
					helpStr += val + "\n";
					i++;
				}
				JOptionPane.showMessageDialog(mp, helpStr, myGetParameter("helpheader"), JOptionPane.PLAIN_MESSAGE);
				pp.requestFocusInWindow();
			}
		});
		mp.add(jbHelp);

		// thread to test puzzle after each move
		solveThread = new Runnable() {
			// Returns at the first cell that differs, so the dialog appears only when every cell
			// matches copy, including cells that should stay empty.
			public void run() {
				for (int j = 0; j < ySz - 1; j++)
					for (int i = 0; i < xSz - 1; i++)
						if (sol[i][j] != copy[i][j])
							return;
				JOptionPane.showMessageDialog(getContentPane(), myGetParameter("correct"),
						myGetParameter("congrats"), JOptionPane.INFORMATION_MESSAGE);
			}
		};

		// Added last, so the puzzle panel is the last child of mp.
		pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
		pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
		pp.setBackground(theColor[bg]);

		mp.add(pp);
		getContentPane().add(mp);
	}

	void noReveal(Container container) {
		JOptionPane.showMessageDialog(container, myGetParameter("noreveal"));
	}

	static void drawGrid(Graphics2D g2) {
		// Lines are 1 pixel for cells under 50 pixels and cell/24 otherwise, e.g. a 72-pixel cell
		// gives 3.
		Stroke normalStroke = new BasicStroke((cell < 50 ? 1 : cell / 24), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL); // for general cells
		g2.setStroke(normalStroke);

		RenderingHints rh = g2.getRenderingHints();
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHints(rh);

		// Painting runs in three passes (cell fills, then diagonals with outlines, then circles)
		// so that the circles at the corners cover the lines beneath them.
		for (int j = 0; j < ySz - 1; j++)
			for (int i = 0; i < xSz - 1; i++) {
				g2.setColor(theColor[cells]);
				g2.fillRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
			}

		for (int j = 0; j < ySz - 1; j++)
			for (int i = 0; i < xSz - 1; i++) {
				// The error color is used only while showErrors is set, for a filled cell that
				// differs from copy; empty cells are never marked.
				g2.setColor(theColor[showErrors && sol[i][j] != 0 && (sol[i][j] != copy[i][j]) ? error : diagonal]);
				// Value 1 runs from bottom-left to top-right and value 2 from top-left to
				// bottom-right.
				if (sol[i][j] == 1)
					g2.drawLine(xOrg + i * cell, yOrg + (j + 1) * cell, xOrg + (i + 1) * cell, yOrg + j * cell);
				if (sol[i][j] == 2)
					g2.drawLine(xOrg + i * cell, yOrg + j * cell, xOrg + (i + 1) * cell, yOrg + (j + 1) * cell);
				g2.setColor(theColor[line]);
				g2.drawRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
			}

		g2.setFont(new Font("SansSerif", Font.PLAIN, 10 * cell / 20));
		FontMetrics fm = g2.getFontMetrics();

		// Circles sit on grid points, so this loop covers xSz by ySz points rather than the cells;
		// a value of 5 or more draws nothing there.
		for (int j = 0; j < ySz; j++)
			for (int i = 0; i < xSz; i++)
				if (letter[i][j] < 5) {
					g2.setColor(theColor[circle]);
					// The circle is centred on the point with radius cell/3, so circles on the
					// outer edge reach past the grid.
					g2.fillArc(xOrg + i * cell - cell / 3, yOrg + j * cell - cell / 3, 2 * cell / 3, 2 * cell / 3, 0, 360);
					g2.setColor(theColor[line]);
					g2.drawArc(xOrg + i * cell - cell / 3, yOrg + j * cell - cell / 3, 2 * cell / 3, 2 * cell / 3, 0, 360);
					int w = fm.stringWidth("" + letter[i][j]);
					g2.setColor(theColor[number]);
					// The number is centred horizontally by half its width and vertically by half
					// of ascent minus descent around the point.
					g2.drawString("" + letter[i][j], xOrg + i * cell - w / 2, yOrg + j * cell + (fm.getAscent() - fm.getDescent()) / 2);
				}
		showErrors = false; // return to non-error view
		g2.setStroke(new BasicStroke(1));
	}

	static void appletDimensions() {
		// Dividing by size minus 0.25 leaves three quarters of a cell spare, room for the edge
		// circles; e.g. width 400 with xSz 9 gives 400/8.75 = 45. The smaller of the two fits
		// keeps cells square.
		int i = (int) (itemLoc[puzzleArea][2] / (xSz - 0.25));
		int j = (int) (itemLoc[puzzleArea][3] / (ySz - 0.25));
		cell = (i < j ? i : j);
		// Centres the grid, e.g. (400 - 45*8)/2 = 20 pixels from the panel's left edge.
		xOrg = (itemLoc[puzzleArea][2] - cell * (xSz - 1)) / 2;
		yOrg = (itemLoc[puzzleArea][3] - cell * (ySz - 1)) / 2;
	}

	void loadPuzzle() {
		int d[] = new int[3];
		String fileName = "";
		String str;
		int i, j, k;
		int period, fileNum = 0;
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();

		if (itemLoc[choiceArea][2] > 0) { // if jcbbChoice is displayed
			// A puzzleN parameter matching the selected position wins; otherwise the file is named
			// from the last word of the entry, e.g. "    Puzzle 21" gives "21.gokigen".
			fileName = myGetParameter("puzzle" + (jcbbChoice.getSelectedIndex() + 1));
			if (fileName == null) {
				str = jcbbChoice.getSelectedItem().toString();
				fileName = str.substring(str.lastIndexOf(' ') + 1) + ".gokigen";
			}
		} else {
			// Without a choice box, puzzle1 is used, or else the date-based number of today's
			// puzzle.
			if ((fileName = myGetParameter("puzzle1")) == null) {
				str = myGetParameter("startdate");
				if ((period = getIntParam("period", 10, 1)) == -1)
					period = 1;
				try {
					j = 0;
					k = 0;
					while (k < 3) {
						while (str.charAt(j) == ' ')
							j++;
						d[k++] = Integer.parseInt(str.substring(j, j += 2));
					}
					calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
				} catch (NumberFormatException | NullPointerException nfe) {
				} // just go with default values on failure or without startdate
				int today = (int) ((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis()) / 86400000L);
				fileNum = today / period + 1;
				fileName = "" + fileNum + ".gokigen";
			}
		}

		// A failed open or read leaves a grid of one point, no cells, and the title says so.
		try {
			URL cweUrl = new URL(getCodeBase(), fileName);
			DataInputStream dataInput = new DataInputStream(cweUrl.openStream());

			// File layout: two ints for the point counts, noReveal and noErrors as bytes, 54
			// header bytes, then three ints per point, row by row, and five UTF strings of which
			// only the first is used.
			xSz = dataInput.readInt();
			ySz = dataInput.readInt();
			noReveal = dataInput.readByte();
			noErrors = dataInput.readByte();
			for (i = 0; i < 54; i++)
				dataInput.readByte(); // skip unused header bytes
			// Values are read for every point, though only the cell area of sol and copy is drawn;
			// counts above 50 would overflow the fixed arrays.
			for (j = 0; j < ySz; j++)
				for (i = 0; i < xSz; i++) {
					sol[i][j] = dataInput.readInt();
					copy[i][j] = dataInput.readInt();
					letter[i][j] = dataInput.readInt(); // circled number; 5 or more means none
				}
			puzzleTitle = dataInput.readUTF();
			// the remaining strings are not used
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.close();
		} catch (MalformedURLException mal) {
		} catch (IOException io) {
			// One point in each direction makes every cell loop run zero times, so an empty board
			// is drawn.
			xSz = ySz = 1;
			puzzleTitle = fileName + " could not be read";
		}

		// An empty title in the file falls back to a default text.
		if (itemLoc[titleArea][2] > 0)
			jlTitle.setText(puzzleTitle.length() > 0 ? puzzleTitle : "GOKIGEN Puzzle");

		pp.requestFocusInWindow();
	}

	static void updateGrid(int x, int y) {
		if (x >= xOrg && y >= yOrg) { // check for a mouse click in the puzzle area
			// Integer division maps the click to a cell, e.g. x 130 with xOrg 20 and cell 45 gives
			// column 2.
			int i = (x - xOrg) / cell;
			int j = (y - yOrg) / cell;
			if (i < xSz - 1 && j < ySz - 1) { // check the click is inside the grid
				int lx = x - (xOrg + i * cell);
				int ly = y - (yOrg + j * cell);
				// Clicking the top-right or bottom-left quarter toggles a "/" and the other two
				// quarters toggle a "\"; e.g. with cell 40, offsets 30,10 give "/". A click on an
				// exact midline falls to the "\" branch, and choosing the other stroke replaces
				// the current one.
				if (lx > cell / 2 && ly < cell / 2 || lx < cell / 2 && ly > cell / 2) // 0 or 180 degree case
					sol[i][j] = (sol[i][j] == 1 ? 0 : 1);
				else // 90 or 270 degree case
					sol[i][j] = (sol[i][j] == 2 ? 0 : 2);

				// Each change starts a new thread running solveThread, which sees the grid as it
				// was just set.
				new Thread(solveThread).start(); // check the solution after each change
			}
		}
	}
}
