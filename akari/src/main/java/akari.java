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
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class akari extends JApplet {
	static Runnable solveThread;
	static PuzzlePanel pp;
	static MasterPanel mp;
	JComboBox jcbbChoice;
	JLabel jlTitle;
	Timer myTimer;
	static boolean showErrors = false;
	static int[][] puzzle = new int[50][50]; // initial puzzle construction
	static int[][] sol = new int[50][50]; // current solution
	static int[][] answer = new int[50][50]; // final answer
	String puzzleTitle; // selected puzzle title
	static final int LAMP = 1, NOLAMP = 2, LIT = 4, PATTERN = 8;

	static int cell, xOrg, yOrg, xSz, ySz, noReveal, noErrors; // x,y size,
																// bookkeeping
																// for solve,
																// display
	int wide, high; // width and height of original layout as is
	// locations, moved to an array for easier manipulation
	static final int NUM_AREAS = 8;
	static int[][] itemLoc = new int[NUM_AREAS][4]; // x,y,width, height for
													// each area
	// parameter names, in the order of the area indices below
	String[] Loc = { "titleloc", "choiceloc", "errorsloc", "restartloc",
			"revealsolloc", "helploc", "puzzleloc", "hintloc" };
	static int titleArea = 0, choiceArea = 1, errorsArea = 2, restartArea = 3,
			revealsolArea = 4, helpArea = 5, puzzleArea = 6, hintArea = 7;
	// colors; parameter names, in the order of the color indices below
	static final int NUM_COLORS = 15;
	static Color[] theColor = new Color[NUM_COLORS];
	String[] cLab = { "bgcolor", "bordercolor", "titlecolor", "titlebgcolor",
			"buttoncolor", "buttontextcolor", "errorcolor", "litcolor",
			"patterncolor", "nolampcolor", "darkcolor", "gridcolor",
			"lampcolor", "numlampscolor", "hintcolor" };
	static int bg = 0, border = 1, title = 2, titlebg = 3, button = 4,
			buttontext = 5, error = 6, lit = 7, pattern = 8, nolamp = 9,
			dark = 10, grid = 11, lamp = 12, numlamps = 13,
			hint = 14;
	int[] defcolor = new int[] { 0xddddcc, 0, 0xffffff, 0x002244, 0xffffff, 0,
			0xff0000, 0xffffff, 0, 0xffff00, 0xaaaaaa, 0, 0xff0000, 0xffffff,
			0x0000ff };
	// hints, room for 32; the index is reset to 0 once they are drawn
	static int hintIndex;
	static int[] hintX = new int[32];
	static int[] hintY = new int[32];
	// retrieving NAME/VALUE pairs from a file to override embedded ones when
	// necessary
	boolean include = false;
	String[] includes;

	/**
	 * Include lines must hold name="..." and value="...". The +6 and +7 skip the key, the equals
	 * sign and the opening quote, and the value ends at the next quote. A line under 10 characters
	 * ends the search, and lookup then falls back to the page parameters.
	 */
	String myGetParameter(String name) {
		int i;
		String value, item, temp, thisName;
		if (include) // retrieving the NAME/VALUE pairs from file
			for (i = 0; includes[i] != null; i++) {
				item = includes[i];
				if (item == null || item.length() < 10)
					break;
				temp = item.substring(item.indexOf("name=") + 6);
				thisName = temp.substring(0, temp.indexOf("\""));
				if (thisName.equals(name)) {
					temp = item.substring(item.indexOf("value=") + 7);
					value = temp.substring(0, temp.indexOf("\""));
					return value;
				}
			}

		value = getParameter(name);
		return value;
	}

	int getIntParam(String name, int base, int def) {
		int value = -1;
		try {
			// Integer.parseInt throws NumberFormatException on null too, so a missing parameter
			// yields def. -1 comes back only when the parameter says -1.
			value = Integer.parseInt(myGetParameter(name), base);
		} catch (NumberFormatException nfe) {
			return def;
		}
		return value;
	}

	boolean getBooleanParam(String name, boolean def) {
		String st;
		st = myGetParameter(name);
		// Anything other than exactly "true" is false. Only a missing parameter gives def.
		return (st == null) ? def : st.equals("true");
	}

	/**
	 * Maps 0..999 onto the applet width: 500 on 600 px becomes 300.
	 */
	int scalex(int value) { // scale the x coordinate if option appropriate
		if (getBooleanParam("usescaling", true))
			return (int) (((float) value * wide) / 999F);
		return value;
	}

	int scaley(int value) { // scale the y coordinate if option appropriate
		if (getBooleanParam("usescaling", true))
			return (int) (((float) value * high) / 999F);
		return value;
	}

	public void init() {
		int i, j, k, area;
		String value;

		// set look and feel
		try {
			UIManager
					.setLookAndFeel(UIManager
							.getCrossPlatformLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}

		// The location parsing below scales against these sizes, so they are read first.
		wide = getSize().width;
		high = getSize().height;

		// Without puzzleloc on the page, akari.param beside the code is read. Its values then win
		// over page parameters in myGetParameter.
		if (getParameter("puzzleloc") == null) { // means we need to read params
													// from file
			// first we read into an array of strings, as the format for this
			// differs from applet anyway
			includes = new String[200];
			// A null after the last line ends the scan in myGetParameter; the array doubles when
			// it is full.
			try {
				URL includeURL = new URL(getCodeBase(), "akari.param");
				DataInputStream dataInput = new DataInputStream(
						includeURL.openStream());
				BufferedReader input = new BufferedReader(
						new InputStreamReader(dataInput));
				i = 0;
				while (true) {
					if ((includes[i] = input.readLine()) == null)
						break;
					i++;
					if (i == includes.length)
						includes = Arrays.copyOf(includes, 2 * i);
				}
				input.close();
				dataInput.close();
				include = true;
			} catch (MalformedURLException mal) {
			} // eat exceptions silently, there are multiple fallbacks
			catch (IOException io) {
			} // eat exceptions silently, there are multiple fallbacks
		}

		// color parameters
		for (j = 0; j < NUM_COLORS; j++) {
			// getIntParam already falls back to the default. The else branch only handles an
			// explicit -1.
			if ((i = getIntParam(cLab[j], 16, defcolor[j])) != -1)
				theColor[j] = new Color(i);
			else
				theColor[j] = new Color(defcolor[j]);
		}

		for (area = 0; area < NUM_AREAS; area++) { // coordinates parameters
			value = myGetParameter(Loc[area]);
			if (value != null) {
				try {
					// Four three-digit numbers, x1 y1 x2 y2, on a 0..999 scale. On a 600 px wide
					// applet, x values 100 and 500 become 60 and 300, so the width is 240.
					for (j = k = 0; k < 4; k++) { // always space separated,
													// always three digits for
													// each number
						for (; value.charAt(j) == ' '; j++)
							; // eat spaces
						if (k % 2 == 0)
							itemLoc[area][k] = scalex(Integer.parseInt(value
									.substring(j, j += 3), 10));
						else
							itemLoc[area][k] = scaley(Integer.parseInt(value
									.substring(j, j += 3), 10));
					}
				} catch (NumberFormatException nfe) {
				}
				// now convert the end coordinates to width and height
				itemLoc[area][3] -= itemLoc[area][1];
				itemLoc[area][2] -= itemLoc[area][0];
			}
		}

		// guiInit must finish on the event thread before loadPuzzle, which reads jcbbChoice and
		// jlTitle.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					guiInit();
				}
			});
		} catch (Exception exc) {
			throw new RuntimeException(exc);
		}

		loadPuzzle();
		// The cell size depends on xSz and ySz, which are known only after the load.
		appletDimensions(); // redo in case changes
		pp.repaint();
		pp.requestFocusInWindow();
	}

	void guiInit() {
		int i, j, k, period, today, fileNum, offset; // for date
													// comps in
													// choice
													// box
		String val;
		int[] d = new int[3]; // 0=year, 1=month, 2=day
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();

		setLayout(null);

		// master panel
		mp = new MasterPanel(0, 0, getIntParam("borderwidth", 10, 1),
				theColor[border]);
		mp.setSize(wide, high);
		mp.setLayout(null);
		mp.setBackground(theColor[bg]); // either default or overridden

		// Zero width means the area was not configured, and the control is left out. The help
		// button and puzzle panel are always created.
		if (itemLoc[choiceArea][2] > 0) {
			jcbbChoice = new JComboBox();
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice
					.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
			if (myGetParameter("puzzle1") != null) { // invoke list of puzzles
														// to choose from
				for (i = 1;; i++) {
					if ((val = myGetParameter("puzzle" + i)) == null)
						break;
					jcbbChoice.addItem("    " + val);
				}
			} else { // system of puzzles by date // sequence with choice to go
						// back in time
				// startdate, period and recycle parameters available

				val = myGetParameter("startdate");
				// days between puzzles; use this, or 1 (i.e. sequence not
				// interrupted)
				if ((period = getIntParam("period", 10, 1)) == -1)
					period = 1;

				try {
					// must be in YY MM DD format
					for (j = k = 0; k < 3; k++) {// always space separated,
														// always two digits for
														// each number
						for (; val.charAt(j) == ' '; j++)
							; // eat spaces
						d[k] = Integer.parseInt(val.substring(j, j += 2));
					}
					// Calendar months are zero-based, hence MM - 1. The year is 2000 + YY.
					calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
				} catch (NumberFormatException | NullPointerException nfe) {
				} // without startdate the list counts from today
				// 86400000 is the number of ms in a day, and partial days are dropped. If
				// startdate fails to parse, start stays at now, so today is 0 and puzzle 1 is
				// chosen.
				today = (int) ((calendarToday.getTimeInMillis() - calendarStart
						.getTimeInMillis()) / 86400000);
				// Example: 10 days elapsed with period 3 gives 10 / 3 + 1 = 4. The list runs
				// newest first, from fileNum down to fileNum - 6.
				fileNum = today / period + 1;
				// displays 7 back to current day; can be modified
				for (offset = 0; offset < 7; offset++)
					jcbbChoice.addItem("    Puzzle " + (fileNum - offset));
			}

			jcbbChoice.setSelectedIndex(0);
			// process all other color schemes, if it happens to differ
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jcbbChoice.setBackground(theColor[button]);
			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
			jcbbChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					loadPuzzle();
					appletDimensions(); // redo in case changes
					pp.repaint();
				}
			});
			mp.add(jcbbChoice);
		}
		if (itemLoc[titleArea][2] > 0) {
			jlTitle = new JLabel();
			jlTitle.setSize(itemLoc[titleArea][2], itemLoc[titleArea][3]);
			jlTitle.setLocation(itemLoc[titleArea][0], itemLoc[titleArea][1]);
			jlTitle.setHorizontalAlignment(SwingConstants.CENTER); // always
																	// center
																	// horizontally
			jlTitle.setForeground(theColor[title]);
			jlTitle.setOpaque(true);
			jlTitle.setBackground(theColor[titlebg]);
			jlTitle.setFont(new Font("SansSerif", Font.BOLD, getIntParam(
					"titleSize", 10, 22)));
			mp.add(jlTitle);
		}
		ActionListener errorTimer = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				showErrors = false;
				pp.repaint();
				myTimer.stop();
			}
		};
		// Errors show for 1500 ms. The listener stops the timer, so it fires once per click.
		myTimer = new Timer(1500, errorTimer);
		if (itemLoc[errorsArea][2] > 0) {
			JButton jbErrors = new JButton(myGetParameter("errors"));
			jbErrors.setSize(itemLoc[errorsArea][2], itemLoc[errorsArea][3]);
			jbErrors.setLocation(itemLoc[errorsArea][0], itemLoc[errorsArea][1]);
			// process all other color schemes, if it happens to differ
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbErrors.setBackground(theColor[button]);
			jbErrors.setForeground(theColor[buttontext]);
			jbErrors.setToolTipText(myGetParameter("errorstip"));
			jbErrors.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// noErrors and noReveal come from the puzzle file, and a nonzero value
					// disables the feature.
					if (noErrors == 0) {
						myTimer.start();
						showErrors = true;
						pp.repaint();
					} else
						noReveal(mp); // divert the messaging
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbErrors);
		}
		// restart button
		if (itemLoc[restartArea][2] > 0) {
			JButton jbRestart = new JButton(myGetParameter("restart"));
			jbRestart.setSize(itemLoc[restartArea][2], itemLoc[restartArea][3]);
			jbRestart
					.setLocation(itemLoc[restartArea][0], itemLoc[restartArea][1]);
			// process all other color schemes, if it happens to differ
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbRestart.setBackground(theColor[button]);
			jbRestart.setForeground(theColor[buttontext]);
			jbRestart.setToolTipText(myGetParameter("restarttip"));
			jbRestart.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					for (int j = 0; j < ySz; j++) {
						for (int i = 0; i < xSz; i++) {
							// Clears every mark and lit flag. Only bit 128 survives.
							sol[i][j] &= 128;
						}
					}
					pp.repaint(); // show immediately, no need to check for
									// success
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRestart);
		}
		// reveal solution button
		if (itemLoc[revealsolArea][2] > 0) {
			JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
			jbRevealAll.setSize(itemLoc[revealsolArea][2],
					itemLoc[revealsolArea][3]);
			jbRevealAll.setLocation(itemLoc[revealsolArea][0],
					itemLoc[revealsolArea][1]);
			// process all other color schemes, if it happens to differ
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbRevealAll.setBackground(theColor[button]);
			jbRevealAll.setForeground(theColor[buttontext]);
			jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
			jbRevealAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (noReveal == 0) {
						// Copies the whole answer, pattern bits included.
						for (int j = 0; j < ySz; j++)
							for (int i = 0; i < xSz; i++)
								sol[i][j] = answer[i][j];
						pp.repaint();
					} else
						noReveal(mp); // divert the messaging
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRevealAll);
		}
		// request hint button
		if (itemLoc[hintArea][2] > 0) {
			JButton jbHint = new JButton(myGetParameter("requesthint"));
			jbHint.setSize(itemLoc[hintArea][2], itemLoc[hintArea][3]);
			jbHint.setLocation(itemLoc[hintArea][0], itemLoc[hintArea][1]);
			// process all other color schemes, if it happens to differ
			if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
				jbHint.setBackground(theColor[button]);
			jbHint.setForeground(theColor[buttontext]);
			jbHint.setToolTipText(myGetParameter("hinttip"));
			jbHint.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (noReveal == 0) {
						try {
							// The page number is the rule number plus one: rule 0 opens page 1,
							// and 8 (no rule applied) opens page 9.
							getAppletContext().showDocument(
									new URL("http://www.lightgrid.example/help/akari"
											+ (nextHint() + 1) + ".htm"),
									"_blank");
						} catch (MalformedURLException e) {
							System.out.println(e.getMessage());
						}
					} else
						noReveal(mp); // divert the messaging
					pp.repaint();
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbHint);
		}
		// context help button
		JButton jbHelp = new JButton(myGetParameter("help"));
		jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
		jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
		jbHelp.setForeground(new Color(0xaa0000));
		// process all other color schemes, if it happens to differ
		if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff)
			jbHelp.setBackground(theColor[button]);
		jbHelp.setToolTipText(myGetParameter("helptip"));
		jbHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String val, helpStr = "";

				for (int i = 1; (val = myGetParameter("help" + i)) != null; i++)
					helpStr += val + "\n";
				JOptionPane.showMessageDialog(mp, helpStr,
						myGetParameter("helpheader"),
						JOptionPane.PLAIN_MESSAGE);
				pp.requestFocusInWindow();
			}
		});
		mp.add(jbHelp);

		solveThread = new Runnable() {
			public void run() {
				for (int j = 0; j < ySz; j++) {
					for (int i = 0; i < xSz; i++) {
						// Only the lamp and lit bits are compared, so no-lamp marks never block
						// success.
						if ((sol[i][j] & (LAMP | LIT)) != (answer[i][j] & (LAMP | LIT)))
							return;
					}
				}
				JOptionPane
						.showMessageDialog(getContentPane(), myGetParameter("correct"),
								myGetParameter("congrats"),
								JOptionPane.INFORMATION_MESSAGE);
			}
		};
		// puzzle panel
		pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
		pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
		pp.setBackground(theColor[bg]);
		mp.add(pp);
		getContentPane().add(mp);
	}

	void noReveal(Container container) {
		JOptionPane.showMessageDialog(container, myGetParameter("noreveal")); // default
																				// icon
	}

	static void drawGrid(Graphics2D g2) {
		int i, j, w, l, t, r, b, mv, mh;
		// Example: cell 60 gives strokes of 60/24 = 2 and 60/12 = 5.
		Stroke normalStroke = new BasicStroke((cell < 50) ? 1 : cell / 24,
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		Stroke wideStroke = new BasicStroke((cell < 50) ? 2F : cell / 12,
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

		g2.setStroke(normalStroke);
		RenderingHints rh = g2.getRenderingHints();
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		rh.put(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHints(rh);

		for (j = 0; j < ySz; j++) {
			for (i = 0; i < xSz; i++) {
				// While errors show, every non-pattern cell takes the lit colour except wrong
				// lamps and no-lamps placed on answer lamps.
				if (showErrors && ((answer[i][j] & PATTERN) != PATTERN))
					g2
							.setColor(theColor[(((sol[i][j] & LAMP) == LAMP && (answer[i][j] & LAMP) != LAMP) || ((sol[i][j] & NOLAMP) == NOLAMP && (answer[i][j] & LAMP) == LAMP)) ? error
									: lit]);
				else
					g2.setColor(theColor[((answer[i][j] & PATTERN) == PATTERN) ? pattern
							: ((sol[i][j] & LAMP) != LAMP && (sol[i][j] & LIT) != LIT) ? (((sol[i][j] & NOLAMP) == NOLAMP) ? nolamp
									: dark)
									: lit]);
				g2.fillRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
				g2.setColor(theColor[grid]);
				g2.drawRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
			}
		}
		g2.setColor(theColor[lamp]);
		for (j = 0; j < ySz; j++)
			for (i = 0; i < xSz; i++)
				if ((sol[i][j] & LAMP) > 0) {
					// l=left, r=right, t=top, b=bottom, mv,mh=midpoints
					// lines inset 1/10 of a cell from the cell edges
					t = yOrg + j * cell + (cell / 10);
					l = xOrg + i * cell + (cell / 10);
					b = yOrg + (j + 1) * cell - (cell / 10);
					r = xOrg + (i + 1) * cell - (cell / 10);
					mv = yOrg + j * cell + cell / 2;
					mh = xOrg + i * cell + cell / 2;
					g2.drawLine(l, mv, r, mv);
					g2.drawLine(mh, t, mh, b);
					// now bring them back in for diagonals
					t += (cell / 10);
					l += (cell / 10);
					b -= (cell / 10);
					r -= (cell / 10);
					g2.drawLine(l, t, r, b);
					g2.drawLine(r, t, l, b);
					// For cell 40 the lines sit 4 px in, the diagonals 8 px in, and the disc
					// starts 10 px in and is 22 px across.
					g2.fillArc(xOrg + i * cell + cell / 4, yOrg + j * cell
							+ cell / 4, (2 * cell / 4) + 2, (2 * cell / 4) + 2,
							0, 360);
				}

		// numbers, centered
		g2.setFont(new Font("SansSerif", Font.PLAIN, 8 * cell / 10));
		FontMetrics fm = g2.getFontMetrics();
		g2.setColor(theColor[numlamps]);
		for (j = 0; j < ySz; j++)
			for (i = 0; i < xSz; i++) {
				// puzzle holds character codes, and only digits are drawn.
				char ch = (char) puzzle[i][j];
				if (Character.isDigit(ch)) {
					w = fm.stringWidth("" + ch);
					// The baseline is set so the glyph's ascent-to-descent box is centred in the
					// cell.
					g2.drawString("" + ch, xOrg + i * cell + (cell - w) / 2,
							yOrg + j * cell + (cell + fm.getAscent() - fm.getDescent()) / 2);
				}
			}

		// draw hint
		if (hintIndex > 0) {
			g2.setColor(theColor[hint]);
			g2.setStroke(wideStroke);
			for (i = 0; i < hintIndex; i++) {
				g2.drawRect(xOrg + hintX[i] * cell, yOrg + hintY[i] * cell,
						cell, cell);
			}
			// Hints and the error view last for one paint only.
			hintIndex = 0;
		}
		showErrors = false; // reset

		g2.setStroke(new BasicStroke(1.0F));
	}

	void appletDimensions() {
		// Largest square cell that fits both ways within a 5 px margin, with the grid then
		// centred. A 400x300 panel with a 10x8 grid gives min(395/10, 295/8) = 36, xOrg 20, yOrg
		// 6. An empty grid counts as one cell each way.
		int v = (itemLoc[puzzleArea][3] - 5) / Math.max(ySz, 1);
		cell = (itemLoc[puzzleArea][2] - 5) / Math.max(xSz, 1);
		if (v < cell)
			cell = v;

		xOrg = (itemLoc[puzzleArea][2] - (cell * xSz)) / 2;
		yOrg = (itemLoc[puzzleArea][3] - (cell * ySz)) / 2;
	}

	// reads the selected puzzle from file into memory and shows its title
	void loadPuzzle() {
		int i, j, k, fileNum, today, period;
		int[] d = new int[3]; // 0=year, 1=month, 2=day
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();
		String fileName;
		URL cweUrl;

		if (itemLoc[choiceArea][2] > 0) {
			// Index 0 maps to puzzle1, so the list order follows the puzzleN parameters.
			fileName = myGetParameter("puzzle"
					+ (jcbbChoice.getSelectedIndex() + 1));
			if (fileName == null) { // need to interpret puzzle number // not
									// from list
				String str = jcbbChoice.getSelectedItem().toString();
				// Items read "    Puzzle N", so the number is the text after the last space.
				str = str.substring(str.lastIndexOf(' ') + 1);
				try {
					i = Integer.parseInt(str);
					// Numbers wrap into 1..recycle. With recycle 30, puzzle 31 becomes 1 and
					// puzzle 60 becomes 30. Without a recycle parameter the default of 1 makes
					// every number 1.
					i = i % getIntParam("recycle", 10, 1);
					if (i == 0)
						i = getIntParam("recycle", 10, 1);
					fileName = "" + i;
				} catch (NumberFormatException nfe) {
				}
				fileName += ".akari";
			}
		} else
			// no choice box, can use the standard name only
			if ((fileName = myGetParameter("puzzle1")) == null) {
				String s = myGetParameter("startdate");
				if ((period = getIntParam("period", 10, 1)) == -1)
					period = 1;

				try {
					for (j = k = 0; k < 3; k++) { // always space separated,
													// always two digits for
													// each number
						for (; s.charAt(j) == ' '; j++)
							; // eat spaces
						d[k] = Integer.parseInt(s.substring(j, j += 2));
					}
					calendarStart
							.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
				} catch (NumberFormatException | NullPointerException nfe) {
				}
				// Same day arithmetic as the choice list, so a page without a choice box loads the
				// newest puzzle.
				today = (int) ((calendarToday.getTimeInMillis() - calendarStart
						.getTimeInMillis()) / 86400000);
				fileNum = today / period + 1;
				fileName = "" + fileNum + ".akari";
			}

		// A read error leaves an empty grid, and the title says so.
		try {
			cweUrl = new URL(getCodeBase(), fileName);
			DataInputStream dataInput = new DataInputStream(cweUrl
					.openStream());
			// Values are big-endian: width and height as ints, then one byte each for noReveal and
			// noErrors, then 54 header bytes that are skipped.
			xSz = dataInput.readInt();
			ySz = dataInput.readInt();
			noReveal = dataInput.readByte();
			noErrors = dataInput.readByte();
			for (i = 0; i < 54; i++)
				dataInput.readByte(); // skip the rest of the header
			// read puzzle, solution and answers
			for (j = 0; j < ySz; j++)
				for (i = 0; i < xSz; i++) {
					// Cells come row by row (j outer), each as three ints: sol, answer, puzzle.
					// The arrays are 50 by 50, so neither size may exceed 50.
					sol[i][j] = dataInput.readInt();
					answer[i][j] = dataInput.readInt();
					puzzle[i][j] = dataInput.readInt();
				}
			// read text
			puzzleTitle = dataInput.readUTF();
			// the remaining texts are not used here
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.close();
		} catch (MalformedURLException mal) {
		}
		catch (IOException io) {
			xSz = ySz = 0;
			puzzleTitle = fileName + " could not be read";
		}
		if (itemLoc[titleArea][2] > 0) {
			if (itemLoc[choiceArea][2] > 0)
				jlTitle.setText(jcbbChoice.getSelectedItem().toString());
			else
				jlTitle.setText(puzzleTitle.length() > 0 ? puzzleTitle
						: "AKARI Puzzle");
		}
	}

	/**
	 * Counts orthogonal neighbours inside the grid. [0] is free cells (sol exactly 0 and not a
	 * pattern, so lit or marked cells do not count), [1] lamps, [2] no-lamps, [3] lit cells.
	 */
	static int[] countNeighbours(int x, int y) {
		int count[] = new int[] { 0, 0, 0, 0, 0 };
		if (x > 0) {
			if (sol[x - 1][y] == 0 && answer[x - 1][y] != PATTERN)
				count[0]++;
			if ((sol[x - 1][y] & LAMP) == LAMP)
				count[1]++;
			if ((sol[x - 1][y] & NOLAMP) == NOLAMP)
				count[2]++;
			if ((sol[x - 1][y] & LIT) == LIT)
				count[3]++;
		}
		if (x < xSz - 1) {
			if (sol[x + 1][y] == 0 && answer[x + 1][y] != PATTERN)
				count[0]++;
			if ((sol[x + 1][y] & LAMP) == LAMP)
				count[1]++;
			if ((sol[x + 1][y] & NOLAMP) == NOLAMP)
				count[2]++;
			if ((sol[x + 1][y] & LIT) == LIT)
				count[3]++;
		}
		if (y > 0) {
			if (sol[x][y - 1] == 0 && answer[x][y - 1] != PATTERN)
				count[0]++;
			if ((sol[x][y - 1] & LAMP) == LAMP)
				count[1]++;
			if ((sol[x][y - 1] & NOLAMP) == NOLAMP)
				count[2]++;
			if ((sol[x][y - 1] & LIT) == LIT)
				count[3]++;
		}
		if (y < ySz - 1) {
			if (sol[x][y + 1] == 0 && answer[x][y + 1] != PATTERN)
				count[0]++;
			if ((sol[x][y + 1] & LAMP) == LAMP)
				count[1]++;
			if ((sol[x][y + 1] & NOLAMP) == NOLAMP)
				count[2]++;
			if ((sol[x][y + 1] & LIT) == LIT)
				count[3]++;
		}
		return count;
	}

	// all hints should go through here
	static void setHint(int x, int y) {
		// No bounds check: the hints from one search must fit in the 32 slots. drawGrid sets
		// hintIndex back to 0 once they are painted.
		hintX[hintIndex] = x;
		hintY[hintIndex] = y;
		hintIndex++;
	}

	// 0
	// space around number matches
	static boolean requiredLamps() {
		int x, y, lamps;
		int[] count = new int[] { 0, 0, 0, 0, 0 };

		// This is always the first rule nextHint tries, so this reset clears stale hints before
		// every search.
		hintIndex = 0;
		for (y = 0; y < ySz; y++) {
			for (x = 0; x < xSz; x++) {
				// Numbers are stored as character codes. '0' is skipped because it needs no lamps.
				// prohibitedLamps tests > 0 instead, so '0' is included there and all its free
				// neighbours become no-lamps.
				if (puzzle[x][y] > '0') {
					lamps = puzzle[x][y] - '0';
					count = countNeighbours(x, y);
					// Example: a '2' with one lamp placed and one free neighbour gives 2 == 1 + 1,
					// so the free cell must be a lamp.
					if (lamps == count[0] + count[1] && count[0] > 0) {
						if (x > 0 && sol[x - 1][y] == 0
								&& answer[x - 1][y] != PATTERN)
							setHint(x - 1, y);
						if (x < xSz - 1 && sol[x + 1][y] == 0
								&& answer[x + 1][y] != PATTERN)
							setHint(x + 1, y);
						if (y > 0 && sol[x][y - 1] == 0
								&& answer[x][y - 1] != PATTERN)
							setHint(x, y - 1);
						if (y < ySz - 1 && sol[x][y + 1] == 0
								&& answer[x][y + 1] != PATTERN)
							setHint(x, y + 1);
						return true;
					}
				}
			}
		}
		return false;
	}

	// hints a free cell as a no-lamp
	static boolean insertNoLamp(int x, int y) {
		if (sol[x][y] == 0 && answer[x][y] != PATTERN) {
			setHint(x, y);
			return true;
		}
		return false;
	}

	// 1
	// if number of neighbouring lamps equals the number, the remaining free
	// neighbours must be no-lamps
	static boolean prohibitedLamps() {
		int x, y, lamps;
		boolean found = false;
		int[] count = new int[] { 0, 0, 0, 0, 0 };

		for (y = 0; y < ySz; y++) {
			for (x = 0; x < xSz; x++) {
				if (puzzle[x][y] > 0) { // only applies to cells with numbers in
										// them
					lamps = puzzle[x][y] - '0';
					count = countNeighbours(x, y);
					if (lamps == count[1] && count[0] > 0) { // must be some
																// unallocated
																// neighbours
						if (x > 0)
							insertNoLamp(x - 1, y);
						if (x < xSz - 1)
							insertNoLamp(x + 1, y);
						if (y > 0)
							insertNoLamp(x, y - 1);
						if (y < ySz - 1)
							insertNoLamp(x, y + 1);
						return true;
					}
				}
			}
		}
		return false;
	}

	// 2
	// if a cell cannot be illuminated from anywhere
	static boolean orphanCells() {
		int i;

		for (int y = 0; y < ySz; y++) {
			for (int x = 0; x < xSz; x++) {
				// Each scan stops at the first pattern cell, since patterns block light. Marked or
				// lit cells along the way are not counted but do not stop the scan.
				if (sol[x][y] == 0 && (answer[x][y] & PATTERN) == 0) {
					// if no other free cell can see it horizontally or
					// vertically, it must hold a lamp itself
					int count = 0;
					// check to left
					for (i = x - 1; i >= 0
							&& (answer[i][y] & PATTERN) == 0; i--) {
						if (sol[i][y] == 0)
							count++;
					}
					for (i = x + 1; i < xSz
							&& (answer[i][y] & PATTERN) == 0; i++) {
						if (sol[i][y] == 0)
							count++;
					}
					for (i = y - 1; i >= 0
							&& (answer[x][i] & PATTERN) == 0; i--) {
						if (sol[x][i] == 0)
							count++;
					}
					for (i = y + 1; i < ySz
							&& (answer[x][i] & PATTERN) == 0; i++) {
						if (sol[x][i] == 0)
							count++;
					}
					if (count == 0) {
						setHint(x, y);
						return true;
					}
				}
			}
		}
		return false;
	}

	// 4 and 5
	// check for no-lamps that must be illuminated from an open cell in hor vs
	// vert direction and hint the cell that has to hold the lamp
	static boolean illuminateProhibitedLamps(int mode) {
		int i, x, y;
		boolean found = false;

		for (y = 0; y < ySz; y++) {
			for (x = 0; x < xSz; x++) {
				// Exactly 2 means a no-lamp mark with no LIT bit, so the cell is still dark and
				// something must light it.
				if (sol[x][y] == NOLAMP) {
					int count = 0;
					int lastY = 0, lastX = 0, firstX = -1, firstY = -1;
					int cornerY, cornerX;
					for (i = x - 1; i >= 0
							&& (answer[i][y] & PATTERN) == 0; i--) {
						if (sol[i][y] == 0) {
							count++;
							lastX = i;
							lastY = y;
							if (firstX == -1) {
								firstX = lastX;
								firstY = lastY;
							}
						}
					}
					for (i = x + 1; i < xSz
							&& (answer[i][y] & PATTERN) == 0; i++) {
						if (sol[i][y] == 0) {
							count++;
							lastX = i;
							lastY = y;
							if (firstX == -1) {
								firstX = lastX;
								firstY = lastY;
							}
						}
					}
					for (i = y - 1; i >= 0
							&& (answer[x][i] & PATTERN) == 0; i--) {
						if (sol[x][i] == 0) {
							count++;
							lastX = x;
							lastY = i;
							if (firstX == -1) {
								firstX = lastX;
								firstY = lastY;
							}
						}
					}
					for (i = y + 1; i < ySz
							&& (answer[x][i] & PATTERN) == 0; i++) {
						if (sol[x][i] == 0) {
							count++;
							lastX = x;
							lastY = i;
							if (firstX == -1) {
								firstX = lastX;
								firstY = lastY;
							}
						}
					}

					if (mode == 1 && count == 1) { // only one free cell so rest
													// have to be no-lamps;
													// proceed with that one
						setHint(lastX, lastY);
						return true;
					}
					// Row scans run before column scans. So when the two free cells lie in
					// different directions, first is in the no-lamp's row and last is in its
					// column. Example: a no-lamp at (5,5) with free cells at (2,5) and (5,8) gives
					// the corner (2,8).
					if (mode == 2 && count == 2 && lastX != firstX
							&& lastY != firstY) { // in this case only a 45
													// degree
						// inline through the two
						// free cells can work

						// get corner cell by matching X and Y to x,y of
						// no-lamp; one will match
						cornerX = (lastX == x) ? firstX : lastX;
						cornerY = (lastY == y) ? firstY : lastY;
						// check if we can reach the corner from no-lamp
						if (sol[cornerX][cornerY] == 0) {
							// The corner counts only if no pattern cell sits between it and either
							// free cell, along row cornerY or column cornerX.
							found = true;
							// anything in the way?
							for (i = ((cornerX < x) ? cornerX : x) + 1; i < ((cornerX < x) ? x
									: cornerX); i++)
								if ((answer[i][cornerY] & PATTERN) == PATTERN)
									found = false;
							for (i = ((cornerY < y) ? cornerY : y) + 1; i < ((cornerY < y) ? y
									: cornerY); i++)
								if ((answer[cornerX][i] & PATTERN) == PATTERN)
									found = false;
							if (found) {
								setHint(cornerX, cornerY);
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	// 3
	// if the lamps still needed are one less than the free neighbours,
	// the diagonal between two free neighbours must be a no-lamp
	static boolean secondaryProhibitedLamps() {
		int x, y, lamps;
		int[] count = new int[] { 0, 0, 0, 0, 0 };
		boolean found = false;

		for (y = 0; y < ySz; y++) {
			for (x = 0; x < xSz; x++) {
				if (puzzle[x][y] > 0) { // only applies to cells with numbers in
										// them
					lamps = puzzle[x][y] - '0';
					count = countNeighbours(x, y);
					// Only one free neighbour may stay without a lamp. A lamp on a diagonal would
					// light both free neighbours beside it and rule out two at once, so that
					// diagonal must be a no-lamp.
					if (lamps - count[1] == count[0] - 1) { // lamps still needed
															// are one less than
															// the free
															// neighbours
						if (x > 0 && y > 0 && sol[x - 1][y] == 0
								&& sol[x][y - 1] == 0
								&& answer[x - 1][y] != PATTERN
								&& answer[x][y - 1] != PATTERN
								&& insertNoLamp(x - 1, y - 1))
							found = true;
						// insertNoLamp comes last in each condition because it records a hint as a
						// side effect. It may only run once both free neighbours have been
						// confirmed.
						if (x > 0 && y < ySz - 1 && sol[x - 1][y] == 0
								&& sol[x][y + 1] == 0
								&& answer[x - 1][y] != PATTERN
								&& answer[x][y + 1] != PATTERN
								&& insertNoLamp(x - 1, y + 1))
							found = true;
						if (x < xSz - 1 && y < ySz - 1 && sol[x + 1][y] == 0
								&& sol[x][y + 1] == 0
								&& answer[x + 1][y] != PATTERN
								&& answer[x][y + 1] != PATTERN
								&& insertNoLamp(x + 1, y + 1))
							found = true;
						if (x < xSz - 1 && y > 0 && sol[x + 1][y] == 0
								&& sol[x][y - 1] == 0
								&& answer[x + 1][y] != PATTERN
								&& answer[x][y - 1] != PATTERN
								&& insertNoLamp(x + 1, y - 1))
							found = true;
						if (found)
							return true;
					}
				}
			}
		}
		return found;
	}

	// 6
	static boolean threeAndOne() {
		int x, y;
		int[] count = new int[] { 0, 0, 0, 0, 0 };
		boolean found = false;

		for (y = 1; y < ySz - 1; y++) {
			for (x = 1; x < xSz - 1; x++) {
				// 51 and 49 are the character codes of '3' and '1'. The loops skip the border rows
				// and columns, so all neighbours and diagonals exist without bounds checks.
				if (puzzle[x][y] == '3') {
					count = countNeighbours(x, y);
					if (count[0] == 4) {
						// a 3 with four free neighbours and a 1 on a diagonal
						// needs lamps on the two sides facing away from the 1

						if (puzzle[x - 1][y - 1] == '1') {
							setHint(x + 1, y);
							setHint(x, y + 1);
							found = true;
						}
						if (puzzle[x - 1][y + 1] == '1') {
							setHint(x, y - 1);
							setHint(x + 1, y);
							found = true;
						}
						if (puzzle[x + 1][y - 1] == '1') {
							setHint(x - 1, y);
							setHint(x, y + 1);
							found = true;
						}
						if (puzzle[x + 1][y + 1] == '1') {
							setHint(x - 1, y);
							setHint(x, y - 1);
							found = true;
						}
					}
				}
			}
		}
		return found;
	}

	// 7
	static boolean twoAndOne() {
		int x, y;
		int[] count = new int[] { 0, 0, 0, 0, 0 };
		boolean found = false;

		// Both loops start at 1, so the x > 0 and y > 0 tests below always hold. Upper bounds are
		// checked in each branch.
		for (y = 1; y < ySz; y++) {
			for (x = 1; x < xSz; x++) {
				count = countNeighbours(x, y);
				// counting empty cells; excluding pattern
				if (puzzle[x][y] == '2' && count[0] == 3 && count[1] == 0) {
					if (x > 0 && y > 0 && puzzle[x - 1][y - 1] == '1'
							&& sol[x - 1][y] == 0 && sol[x][y - 1] == 0) {
						if (x < xSz - 1 && sol[x + 1][y] == 0)
							setHint(x + 1, y);
						else
							setHint(x, y + 1);
						found = true;
					}
					if (x > 0 && y < ySz - 1 && puzzle[x - 1][y + 1] == '1'
							&& sol[x - 1][y] == 0 && sol[x][y + 1] == 0) {
						if (x < xSz - 1 && sol[x + 1][y] == 0)
							setHint(x + 1, y);
						else
							setHint(x, y - 1);
						found = true;
					}
					if (x < xSz - 1 && y < ySz - 1 && puzzle[x + 1][y + 1] == '1'
							&& sol[x + 1][y] == 0 && sol[x][y + 1] == 0) {
						if (x > 0 && sol[x - 1][y] == 0)
							setHint(x - 1, y);
						else
							setHint(x, y - 1);
						found = true;
					}
					if (x < xSz - 1 && y > 0 && puzzle[x + 1][y - 1] == '1'
							&& sol[x + 1][y] == 0 && sol[x][y - 1] == 0) {
						if (x > 0 && sol[x - 1][y] == 0)
							setHint(x - 1, y);
						else
							setHint(x, y + 1);
						found = true;
					}
				}
			}
		}
		return found;
	}

	// main method to find the next hint; returns the hint number, the hinted
	// cells are kept in hintX and hintY
	static int nextHint() {
		// most simple rules:
		// (0)if the number of available cells around equals the number needed,
		// they must all be lamps
		if (requiredLamps())
			return 0;
		// (1)if the number of lamps equals the number around it, put no
		// lamps around it, if not there yet
		if (prohibitedLamps())
			return 1;
		// (2)if a cell cannot be illuminated from anywhere
		if (orphanCells())
			return 2;
		// (3)if the lamps still needed equal the free cells around it minus 1,
		// put no lamp in diagonal
		if (secondaryProhibitedLamps())
			return 3;
		// (4)no-lamp that can only be illuminated from one free cell
		if (illuminateProhibitedLamps(1))
			return 4;
		// (5)no-lamp seen by two free cells in different directions; the
		// corner cell seeing both gets the lamp
		if (illuminateProhibitedLamps(2))
			return 5;
		// Rules 6 and 7 keep scanning after a match, so they can hint several cells at once.
		if (threeAndOne())
			return 6;
		if (twoAndOne())
			return 7;
		// 8 means no rule found anything, and no cell is highlighted.
		return 8;
	}

	/**
	 * Takes pixel coordinates and toggles the cell under them. It then relights the whole grid and
	 * starts a new thread that checks the result against the answer.
	 */
	static void updateGrid(int x, int y) {
		// Clicks left of or above the grid are rejected before dividing, because integer division
		// truncates toward zero. A click 5 px left of xOrg with cell 36 gives -5 / 36 = 0, which
		// would land in column 0.
		if (x < xOrg || y < yOrg)
			return;
		x = (x - xOrg) / cell;
		y = (y - yOrg) / cell;
		if (x >= xSz || y >= ySz)
			return;

		if ((answer[x][y] & PATTERN) == PATTERN)
			return;
		// A lit cell cannot be toggled, even if it holds a lamp.
		if ((sol[x][y] & LIT) == LIT)
			return;

		// The cell value cycles 0 (empty) to 2 (no-lamp), 2 to 1 (lamp), and 1 to 0. Only 0, 1 and
		// 2 can reach this line, because lit cells returned above, so the modulo never sees a LIT
		// bit.
		sol[x][y] = (sol[x][y] + 2) % 3; // cycle empty -> no-lamp -> lamp -> empty

		// clean up first
		for (y = 0; y < ySz; y++)
			for (x = 0; x < xSz; x++)
				sol[x][y] &= 3;

		// Lit flags are rebuilt from scratch. The pass above cut every cell back to its lamp and
		// no-lamp bits, so a lamp just removed leaves nothing lit behind. Each beam stops at the
		// first pattern cell and never marks the lamp's own cell.
		for (y = 0; y < ySz; y++) {
			for (x = 0; x < xSz; x++) {
				if ((sol[x][y] & LAMP) == LAMP) { // replace lit
					int i;
					// left
					for (i = x - 1; i >= 0
							&& (answer[i][y] & PATTERN) != PATTERN; i--)
						sol[i][y] |= LIT;
					// right
					for (i = x + 1; i < xSz
							&& (answer[i][y] & PATTERN) != PATTERN; i++)
						sol[i][y] |= LIT;
					// top
					for (i = y - 1; i >= 0
							&& (answer[x][i] & PATTERN) != PATTERN; i--)
						sol[x][i] |= LIT;
					// bottom
					for (i = y + 1; i < ySz
							&& (answer[x][i] & PATTERN) != PATTERN; i++)
						sol[x][i] |= LIT;
				}
			}
		}
		// check for a solved puzzle in the background

		new Thread(solveThread).start();
	}
}
