/*
 * Applet for a domino-placement puzzle: the player clicks near a cell side to join two
 * neighbouring cells into a domino or to split one, until the layout matches the stored answer.
 * init reads settings from applet parameters or a domino.param file, scales the layout boxes and
 * builds the controls on the event thread. It then loads a binary puzzle file and sizes the grid
 * to fit. The puzzle state lives in static fields shared with the two panels: mode is the current
 * layout, copy the answer, sol the starting layout and letter the digits shown. Each click runs
 * updateGrid, which edits mode and starts a completion check on its own thread.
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class domino extends JApplet {

	/**
	 * Compares mode with copy and shows the congratulation dialog only when every cell matches; it
	 * is built in guiInit and run by checkForCompletion.
	 */
	static Runnable solveThread;
	static PuzzlePanel pp;
	static MasterPanel mp;
	JComboBox jcbbChoice;
	JLabel jlTitle;
	
	static boolean showErrors = false;
	/**
	 * Grids are indexed [column][row], so a puzzle must fit 11 by 11. Each mode cell holds side
	 * bits (1 top, 2 right, 4 bottom, 8 left) that point to its domino partner, or 0 for a free
	 * cell; copy is compared with it cell by cell.
	 */
	static int letter[][] = new int[11][11], mode[][] = new int[11][11], sol[][] = new int[11][11], copy[][] = new int[11][11];
	String puzzleTitle;
	/**
	 * cell is the square size in pixels, and xOrg, yOrg give the grid's offset inside the puzzle
	 * panel. noReveal and noErrors come from the puzzle file; when nonzero, the matching buttons
	 * show a refusal message instead of acting.
	 */
	static int cell, xOrg, yOrg, xSz, ySz, noReveal, noErrors;
	int wide, high;

	static final int NUM_AREAS = 7;
	/**
	 * Each area holds x, y, width and height in pixels, after init turns the parameter's two
	 * corners into a size. A width of 0 leaves out the title, choice, errors, restart or reveal
	 * control.
	 */
	static int itemLoc[][] = new int[NUM_AREAS][4];
	String[] Loc = {"titleloc", "choiceloc", "errorsloc", "restartloc", "revealsolloc", "helploc", "puzzleloc"};
	private static int titleArea = 0;
	private static int choiceArea = 1;
	private static int errorsArea = 2;
	private static int restartArea = 3;
	private static int revealsolArea = 4;
	private static int helpArea = 5;
	private static int puzzleArea = 6;

	static final int NUM_COLORS = 12;
	static Color theColor[] = new Color[NUM_COLORS];
	String cLab[] = {"bgcolor", "bordercolor", "titlecolor", "titlebgcolor", "buttoncolor", "buttontextcolor",
			"cellcolor", "solvedcellcolor", "gridcolor", "numbercolor", "solvednumcolor", "errorcolor"};
	static int bg = 0, border = 1, title = 2, titlebg = 3, button = 4, buttontext = 5, unsolvedcell = 6,
			solvedcell = 7, grid = 8, unsolvednumber = 9, solvednumber = 10, error = 11;
	/**
	 * Fallback RGB values, in cLab order, used when a colour parameter is missing or cannot be
	 * parsed.
	 */
	int defcolor[] = {0xDDDDCC, 0x000000, 0xFFFFFF, 0x002244, 0xFFFFFF, 0x000000, 0xAAAA77, 0x003333, 0xFFFFFF, 0x000000, 0xFFFFFF, 0xFF0000};

	/**
	 * Set only after domino.param has been read to the end; includes then holds its lines, with a
	 * null entry after the last one.
	 */
	boolean include = false;
	String[] includes;

	/**
	 * Looks up name in the domino.param lines first, then in the applet parameters. Each line
	 * should carry name="..." and value="..."; the offsets 6 and 7 skip the key, the equals sign
	 * and the opening quote, and the value runs to the next quote. For example, a line with
	 * name="period" value="7" returns "7" for period. The scan stops at the first line shorter
	 * than 10 characters.
	 */
	private String myGetParameter(String name) {
		String value;
		if (include) {
			for (int i = 0; includes[i] != null; i++) {
				String item = includes[i];
				if (item == null || item.length() < 10) break;
				String temp = item.substring(item.indexOf("name=")+6);
				String thisName = temp.substring(0, temp.indexOf("\""));
				if (thisName.equals(name)) {
					temp = item.substring(item.indexOf("value=")+7);
					value = temp.substring(0, temp.indexOf("\""));
					return value;
				}
			}
		}
		value = this.getParameter(name);
		return value;
	}

	/**
	 * A missing parameter makes parseInt receive null, which throws NumberFormatException, so def
	 * comes back just as it does for text that cannot be parsed. Base 16 reads colours and base 10
	 * reads other numbers.
	 */
	int getIntParam(String name, int base, int def) {
		int value = -1;
		try {
			value = Integer.parseInt(myGetParameter(name), base);
		}
		catch (NumberFormatException nfe) {
			return def;
		}
		return value;
	}

	/**
	 * Only the exact text "true" counts as true; any other value that is present counts as false.
	 */
	boolean getBooleanParam(String name, boolean def) {
		String st = myGetParameter(name);
		return (st == null ? def : st.equals("true"));
	}

	/**
	 * Maps a coordinate on a 0 to 999 scale to pixels unless usescaling is set to something other
	 * than "true". For example, 500 across a 600-pixel-wide applet gives 500*600/999 = 300.3,
	 * truncated to 300.
	 */
	int scalex(int value) {
		if (getBooleanParam("usescaling", true))	// default is to scale
			return (int)((float)value * wide/999.0f);
		else
			return value;
	}

	int scaley(int value) {
		if (getBooleanParam("usescaling", true))	// default is to scale
			return (int)((float)value * high/999.0f);
		else
			return value;
	}

	public void init() {
		// Set Swing look and feel
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}

		// The applet size is read before any location is scaled, because scalex and scaley use it.
		wide = getSize().width;
		high = getSize().height;

		// Without a puzzleloc applet parameter, the settings come from domino.param beside the
		// code. A failed read leaves include false, so every lookup falls back to the applet
		// parameters.
		if (getParameter("puzzleloc") == null) {
			includes = new String[200];
			try {
				URL includeURL = new URL(this.getCodeBase(), "domino.param");
				DataInputStream dataInput = new DataInputStream(includeURL.openStream());
				BufferedReader input = new BufferedReader(new InputStreamReader(dataInput));
				for (int i = 0; ; i++) {
					includes[i] = input.readLine();
					if (includes[i] == null)
						break;
					// Doubles the buffer when the last slot fills, so the null that ends the lines
					// always has room; for example, at i = 199 the 200 slots grow to 398.
					if (i == includes.length - 1)
						includes = Arrays.copyOf(includes, 2 * i);
				}
				input.close();
				dataInput.close();
				include = true;
			}
			catch (MalformedURLException mal) {}
			catch (IOException io) {}
		}

		int i, j;
		for (j=0; j<NUM_COLORS; j++) {
			// getIntParam already returns the default on failure, so this -1 test only catches a
			// parameter that parses to -1.
			if ((i = getIntParam(cLab[j], 16, defcolor[j])) != -1)
				theColor[j] = new Color(i);
			else
				theColor[j] = new Color(defcolor[j]);
		}

		String value;
		// Each location holds four three-digit numbers, x1 y1 x2 y2, with spaces allowed before
		// each. For example, "100 200 300 400" gives the corner 100,200 and, after the subtraction
		// below, a width of 200 and a height of 200, each scaled first.
		for (int area=0; area<NUM_AREAS; area++) {
			if ((value = myGetParameter(Loc[area])) != null) {
				try {
					j = 0;
					for (int k=0; k<4; k++) {
						while (value.charAt(j) == ' ') j++;
						if (k % 2 == 0)
							itemLoc[area][k] = scalex(Integer.parseInt(value.substring(j, j+=3), 10));
						else
							itemLoc[area][k] = scaley(Integer.parseInt(value.substring(j, j+=3), 10));
					}
				}
				catch (NumberFormatException nfe) {}
				// Turns the second corner into a height and a width; this runs even if parsing
				// stopped early.
				itemLoc[area][3] -= itemLoc[area][1];
				itemLoc[area][2] -= itemLoc[area][0];
			}
		}

		// Create GUI in event dispatching thread
		try {
			// The GUI is built, and waited for, before loadPuzzle runs, because loadPuzzle uses
			// the combo box, title label and puzzle panel created here.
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
	 * Places every control at its itemLoc position on the master panel with no layout manager,
	 * adding the puzzle panel last.
	 */
	private void guiInit() {
		int period, d[] = new int[3];
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();

		setLayout(null);
		mp = new MasterPanel(0, 0, getIntParam("borderwidth", 10, 1), theColor[border]);
		mp.setSize(wide, high);
		mp.setLayout(null);
		mp.setBackground(theColor[bg]);

		// Puzzle names come from title1, title2 and so on while they exist; otherwise the list
		// shows the seven most recent dated puzzles, newest first.
		if (itemLoc[choiceArea][2] > 0) {
			jcbbChoice = new JComboBox<String>();
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
			if (myGetParameter("title1") != null) {
				int i = 1;
				String val;
				while ((val = myGetParameter("title" + i)) != null) {
					jcbbChoice.addItem("    " + val);
					i++;
				}
			}
			else {
				// startdate is three two-digit fields, yy mm dd. With period 7 and 50 days since
				// the start, fileNum = 50/7 + 1 = 8, which lists Puzzle 8 down to Puzzle 2. A
				// missing or bad date leaves now as the start, so the first entry is Puzzle 1.
				String val = myGetParameter("startdate");
				if ((period = getIntParam("period", 10, 1)) == -1) period = 1;
				try {
					int j = 0;
					for (int k=0; k<3; k++) {
						while (val.charAt(j) == ' ') j++;
						d[k] = Integer.parseInt(val.substring(j, j+=2));
					}
					calendarStart.set(d[0] + 2000, d[1] - 1, d[2], 0, 0, 0);
				}
				catch (NumberFormatException | NullPointerException nfe) {} // without startdate, from today

				int today = (int)((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis())/86400000L);
				int fileNum = today/period + 1;

				for (int dayOffset=0; dayOffset<7; dayOffset++)
					jcbbChoice.addItem("    Puzzle " + (fileNum-dayOffset));
			}
			jcbbChoice.setSelectedIndex(0);
			// The background is overridden only when buttoncolor is given and is not white;
			// otherwise the look and feel keeps its own button colour.
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jcbbChoice.setBackground(theColor[button]);
			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
			jcbbChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Choosing another puzzle reloads the file and recomputes the cell size for
					// its grid.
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
			jlTitle.setHorizontalAlignment(SwingConstants.CENTER);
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
			jbErrors.setToolTipText(myGetParameter("errorstip"));
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbErrors.setBackground(theColor[button]);
			jbErrors.setForeground(theColor[buttontext]);
			jbErrors.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// A puzzle with noErrors set refuses to show errors; otherwise the next paint
					// marks wrongly placed cells once.
					if (noErrors == 0) {
						showErrors = true;
						pp.repaint();
					}
					else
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
			jbRestart.setToolTipText(myGetParameter("restarttip"));
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbRestart.setBackground(theColor[button]);
			jbRestart.setForeground(theColor[buttontext]);
			jbRestart.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					restart();
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRestart);
		}

		if (itemLoc[revealsolArea][2] > 0) {
			JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
			jbRevealAll.setSize(itemLoc[revealsolArea][2], itemLoc[revealsolArea][3]);
			jbRevealAll.setLocation(itemLoc[revealsolArea][0], itemLoc[revealsolArea][1]);
			jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbRevealAll.setBackground(theColor[button]);
			jbRevealAll.setForeground(theColor[buttontext]);
			jbRevealAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (noReveal == 0)
						revealAll();
					else
						noReveal(mp);
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRevealAll);
		}

		// The help button is created even when its area width is 0.
		JButton jbHelp = new JButton(myGetParameter("help"));
		jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
		jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
		jbHelp.setToolTipText(myGetParameter("helptip"));
		if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
			jbHelp.setBackground(theColor[button]);
		jbHelp.setForeground(new Color(0x880000));
		jbHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String helpStr = "", val;
				int i=1;
				// The help text is help1, help2 and so on, joined by newlines and read until the
				// first missing index.
				while ((val = myGetParameter("help"+i)) != null) {
					helpStr += val + "\n";
					i++;
				}
				JOptionPane.showMessageDialog(mp, helpStr, myGetParameter("helpheader"), JOptionPane.PLAIN_MESSAGE);
				pp.requestFocusInWindow();
			}
		});
		mp.add(jbHelp);

		solveThread = new Runnable() {
			public void run() {
				if (xSz == 0) return; // an empty grid is no puzzle
				// Any cell where mode differs from copy ends the check without a message.
				for (int j=0; j<ySz; j++)
					for (int i=0; i<xSz; i++)
						if (mode[i][j] != copy[i][j]) return;
				JOptionPane.showMessageDialog(getContentPane(), myGetParameter("correct"), myGetParameter("congrats"), JOptionPane.INFORMATION_MESSAGE);
			}
		};

		pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
		pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
		pp.setBackground(theColor[bg]);
		mp.add(pp);

		getContentPane().add(mp);
	}

	static void checkForCompletion() {
		// Each call runs the check on a new thread, so updateGrid returns before any dialog
		// appears.
		new Thread(solveThread).start();
	}

	void noReveal(Container container) {
		JOptionPane.showMessageDialog(container, myGetParameter("noReveal"));
	}

	/**
	 * Puts back the starting layout read from the file.
	 */
	public void restart() {
		for (int j=0; j<ySz; j++)
			for (int i=0; i<xSz; i++) mode[i][j] = sol[i][j];
		pp.repaint();
	}

	/**
	 * Shows the answer by copying it into mode.
	 */
	public void revealAll() {
		for (int j=0; j<ySz; j++)
			for (int i=0; i<xSz; i++) mode[i][j] = copy[i][j];
		pp.repaint();
	}

	static void drawGrid(Graphics2D g2) {
		// Lines are 1 pixel wide for cells under 50 pixels, and otherwise cell/25 using integer
		// division; for example, a cell of 75 gives 3.
		Stroke normalStroke = new BasicStroke(cell<50?1.0f:cell/25, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		int i, j, k, l, w;
		char ch;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setStroke(normalStroke);
		for (j=0; j<ySz; j++)
			for (i=0; i<xSz; i++) {
				// Only a filled cell that differs from the answer is marked as an error; empty
				// cells keep their plain colour.
				if (showErrors && mode[i][j] != 0 && mode[i][j] != copy[i][j])
					g2.setColor(theColor[error]);
				else
					g2.setColor(theColor[mode[i][j] == 0 ? unsolvedcell : solvedcell]);
				g2.fillRect(xOrg+i*cell, yOrg+j*cell, cell, cell);
			}
		g2.setColor(theColor[grid]);
		// Bits of mode mark the side joined to the other half of a domino (1 top, 2 right, 4 bottom, 8 left);
		// every other side gets a line
		for (j=0; j<ySz; j++)
			for (i=0; i<xSz; i++) {
				l = xOrg+i*cell;
				k = yOrg+j*cell;
				// c walks through 1, 2, 4 and 8. For example, mode 2 draws the top, bottom and
				// left sides but leaves the right side open to its partner.
				for (int c=1; c<16; c*=2)
					if ((mode[i][j] & c) == 0) switch (c) {
						case 1: g2.drawLine(l, k, l+cell, k); break;
						case 2: g2.drawLine(l+cell, k, l+cell, k+cell); break;
						case 4: g2.drawLine(l, k+cell, l+cell, k+cell); break;
						case 8: g2.drawLine(l, k+cell, l, k); break;
					}
        }
		// Digits are 80% of the cell size, and a baseline of (cell + ascent - descent)/2 below the
		// cell top centres each glyph vertically.
		g2.setFont(new Font("SansSerif", Font.PLAIN, 8*cell/10));
		FontMetrics fm = g2.getFontMetrics();
		for (j=0; j<ySz; j++)
			for (i=0; i<xSz; i++) {
				g2.setColor(theColor[mode[i][j] == 0 ? unsolvednumber : solvednumber]);
				// letter holds character codes, and only digits are drawn.
				ch = (char)letter[i][j];
				if (Character.isDigit(ch)) {
					w = fm.stringWidth("" + ch);
					g2.drawString("" + ch, xOrg + i*cell + (cell - w)/2, yOrg + j*cell + (cell + fm.getAscent() - fm.getDescent())/2);
				}
		    }
		// Reset after each paint, so an error display lasts only until the next repaint.
		showErrors = false;
	}

	static void appletDimensions() {
		int u, v;
		// The cell size is the largest square that fits both ways with 5 pixels to spare, and
		// Math.max keeps an empty grid from dividing by zero. For example, a 400 by 300 area and
		// an 8 by 6 grid give 395/8 = 49 and 295/6 = 49, so cell is 49, xOrg is (400-392)/2 = 4
		// and yOrg is (300-294)/2 = 3.
		v = (itemLoc[puzzleArea][3] - 5)/Math.max(ySz, 1);
		u = (itemLoc[puzzleArea][2] - 5)/Math.max(xSz, 1);		
		if (v < u) u = v;
		cell = u;
		xOrg = (itemLoc[puzzleArea][2] - xSz*cell)/2;
		yOrg = (itemLoc[puzzleArea][3] - ySz*cell)/2;
	}

	private void loadPuzzle() {
		int i, j, k;
		int period, d[] = new int[3];
		String fileName;
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();

		if (itemLoc[choiceArea][2] > 0) {
			// Without a puzzleN parameter, the file name is the last word of the chosen item plus
			// ".domino"; for example, "    Puzzle 8" loads 8.domino.
			if ((fileName = myGetParameter("puzzle"+(jcbbChoice.getSelectedIndex()+1))) == null) {
				String str = jcbbChoice.getSelectedItem().toString();
				fileName = str.substring(str.lastIndexOf(' ') + 1) + ".domino";
			}    	
		}
		else {
			// Without a combo box, puzzle1 picks the file, or else today's dated number, worked
			// out the same way as in guiInit.
			if ((fileName = myGetParameter("puzzle1")) == null) {
				String str = myGetParameter("startdate");
				if ((period = getIntParam("period", 10, 1)) == -1) period = 1;
				try {
					j = 0;
					for (k=0; k<3; k++) {
						while (str.charAt(j) == ' ') j++;
						d[k] = Integer.parseInt(str.substring(j, j+=2));
					}
					calendarStart.set(d[0] + 2000, d[1] - 1, d[2], 0, 0, 0);
				}
				catch (NumberFormatException | NullPointerException nfe) {} // without startdate, from today

				int today = (int)((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis())/86400000L);
				int fileNum = today/period + 1;

				fileName = "" + fileNum + ".domino";
			}
		}

		try {
			URL cweUrl = new URL(getCodeBase(), fileName);
			DataInputStream dataInput = new DataInputStream(cweUrl.openStream());
			// The file is big-endian binary: two ints for columns and rows, two flag bytes, 54
			// ignored bytes, then three ints per cell read row by row, then five UTF strings. Only
			// the first string, the title, is kept.
			xSz = dataInput.readInt();
			ySz = dataInput.readInt();
			noReveal = dataInput.readByte();
			noErrors = dataInput.readByte();
			for (i=0; i<54; i++) {
				dataInput.readByte();
			}
			for (j=0; j<ySz; j++)
				for (i=0; i<xSz; ++i) {
					mode[i][j] = dataInput.readInt();
					sol[i][j] = dataInput.readInt();
					letter[i][j] = dataInput.readInt();
				}
			puzzleTitle = dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.close();
		}
		catch (MalformedURLException mal) {}
		catch (IOException io) {
			// A missing or short file leaves an empty grid, and the title says so.
			xSz = ySz = 0;
			puzzleTitle = fileName + " could not be read";
		}

		// An empty title falls back to a default heading.
		if (itemLoc[titleArea][2] > 0)
			jlTitle.setText(puzzleTitle.length() > 0 ? puzzleTitle : "DOMINO Puzzle");

		// The file's mode grid is the answer and is kept in copy, while play starts from its sol
		// grid.
		for (int y=0; y<ySz; y++)
			for (int x=0; x<xSz; x++) {
				copy[x][y] = mode[x][y];	
				mode[x][y] = sol[x][y];
			}
		pp.requestFocusInWindow();
	}

	/**
	 * Clicks outside the grid are pulled onto the nearest edge cell. loc holds the distances from
	 * the click to the cell's top, right, bottom and left sides, and the nearest side wins, with
	 * ties going to the earlier side. For example, a cell of 40 and an offset of (35, 12) give 12,
	 * 5, 28 and 35, so the right side is chosen.
	 */
	static void updateGrid(int mouseX, int mouseY) {
		int min, best, x, y, loc[] = new int[4];
		if (mouseX < xOrg) mouseX = xOrg+1;
		if (mouseY < yOrg) mouseY = yOrg+1;
		x = xOrg+xSz*cell;
		if (mouseX >= x) mouseX = x-1;
		y = yOrg+ySz*cell;
		if (mouseY >= y) mouseY = y-1;
		x = (mouseX-xOrg)/cell;
		y = (mouseY-yOrg)/cell;
		loc[0] = (mouseY-yOrg)%cell;
		loc[3] = (mouseX-xOrg)%cell;
		loc[1] = cell-loc[3];
		loc[2] = cell-loc[0];
		min = 1000;
		best = 0;
		for (int i=0; i<4; i++) 
		if (loc[i] < min) {min = loc[i]; best = i;}
		switch (best) {
			// Two free cells are joined with matching bits, and clicking the joined side of an
			// existing domino clears both halves; any other case, or a side on the grid's edge,
			// changes nothing.
			case 0: if (y > 0) {
						if (mode[x][y] == 0 && mode[x][y-1] == 0) {
							mode[x][y] = 1;
							mode[x][y-1] = 4;
						} else if (mode[x][y] == 1) mode[x][y-1] = mode[x][y] = 0;
					}
					break;
			case 1: if (x < xSz-1) {
						if (mode[x][y] == 0 && mode[x+1][y] == 0) {
							mode[x][y] = 2;
							mode[x+1][y] = 8;
						}
						else if (mode[x][y] == 2) mode[x+1][y] = mode[x][y] = 0;
					}
					break;
			case 2: if (y < ySz-1) {
						if (mode[x][y] == 0 && mode[x][y+1] == 0) {
							mode[x][y] = 4;
							mode[x][y+1] = 1;
						} else if (mode[x][y] == 4) mode[x][y+1] = mode[x][y] = 0;
					}
					break;
			case 3: if (x > 0) {
						if (mode[x][y] == 0 && mode[x-1][y] == 0) {
							mode[x][y] = 8;
							mode[x-1][y] = 2;
						}
						else if (mode[x][y] == 8) mode[x-1][y] = mode[x][y] = 0;
					}
					break;
		}
		// Runs the check after every click, including clicks that change nothing.
		checkForCompletion();
	}
}
