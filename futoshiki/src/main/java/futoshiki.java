/*
 * Runs a Futoshiki puzzle as a Swing applet: settings come from applet parameters or from a
 * futoshiki.param file, a binary puzzle file is read from the code base, and the grid is drawn and
 * edited through shared static state. init reads settings, builds the components on the event
 * thread with guiInit, then loads the puzzle, sizes the grid and rebuilds the candidate marks, in
 * that order. Key presses, clicks and buttons all change the same arrays (cell values, candidates,
 * undo stack) and then trigger a repaint that calls drawGrid. Each placed value starts a
 * background check of whether the whole grid matches the solution.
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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class futoshiki extends JApplet {
	/**
	 * Built in guiInit; compares every cell with the solution and shows the congratulation dialog
	 * only when all of them match.
	 */
	static Runnable solveThread;

	static PuzzlePanel pp;
	static MasterPanel mp;
	JComboBox jcbbChoice;
	JLabel jlTitle;
	/**
	 * Candidate marks indexed [x][y][digit-1]: nonzero means that digit is still possible in that
	 * cell.
	 */
	static byte[][][] status = new byte[9][9][9];
	/**
	 * Count of entries in the undo arrays; each entry records one candidate that was set to zero.
	 * An entry is only pushed when a candidate goes from nonzero to zero, and undo restores it, so
	 * there are at most 9*9*9 = 729 entries, which fits in 750.
	 */
	static int undoIndex;
	/**
	 * undoX, undoY and undoI give the cell and digit index of each entry. undoS is 1 on the first
	 * entry of a user action and 0 on the eliminations that followed from it.
	 */
	static int[] undoX = new int[750];
	static int[] undoY = new int[750];
	static int[] undoI = new int[750];
	static int[] undoM = new int[750];
	static int[] undoS = new int[750];
	static boolean assist = true;
	static boolean showErrors = false;
	/**
	 * Solution values stored as character codes, so '1' is 49; subtracting 49 gives the digit
	 * index.
	 */
	static int[][] letter = new int[9][9]; 
	/**
	 * Bit flags for the inequality signs drawn to the right of (bits 1 and 2) and below (bits 4
	 * and 8) each cell.
	 */
	static int[][] mode = new int[9][9]; 
	/**
	 * Current cell values as character codes; 0 means empty.
	 */
	static int[][] sol = new int[9][9];
	/**
	 * Starting values of the puzzle, copied back into sol by restart.
	 */
	int[][] copy = new int[9][9];
	String puzzleTitle;
	/**
	 * Pitch of one grid step in pixels: a cell box takes 2/3 of it and the gap for the signs takes
	 * the remaining 1/3.
	 */
	static int cell;
	static int xCur;
	static int yCur;
	/**
	 * Pixel offset of the grid inside the puzzle panel, set by appletDimensions so that the grid
	 * is centred.
	 */
	static int xOrg;
	static int yOrg;
	/**
	 * Grid width and height read from the puzzle file; both are 0 after a failed load.
	 */
	static int xSz;
	static int ySz;
	/**
	 * A nonzero value read from the puzzle file makes the reveal buttons, or for noErrors the
	 * errors button, show a message instead.
	 */
	static int noReveal;
	static int noErrors;
	int wide;
	int high;

	// Location arrays are in order X, Y, Width, Height
	final static int NUM_AREAS = 10;
	static int[][] itemLoc = new int[NUM_AREAS][4];
	String[] Loc = {"titleloc", "choiceloc", "assistloc", "undoloc", 
			"revealoneloc", "errorsloc", "restartloc", "revealsolloc", 
			"helploc", "puzzleloc"};

	/**
	 * Indexes into itemLoc and Loc; they must stay in the same order as the Loc names.
	 */
	static int titleArea = 0;
	static int choiceArea = 1;
	static int assistArea = 2;
	static int undoArea = 3;
	static int revealoneArea = 4;
	static int errorsArea = 5;
	static int restartArea = 6;
	static int revealsolArea = 7;
	static int helpArea = 8;
	static int puzzleArea = 9;

	final static int NUM_COLORS = 14;
	static Color[] theColor = new Color[NUM_COLORS];
	String[] cLab = {"bgcolor", "bordercolor", "titlecolor", "titlebgcolor", 
			"buttoncolor", "buttontextcolor", "puzzlebgcolor", "puzzlebordercolor",
			"cursorcolor", "errorcolor", "cellcolor", "numbercolor", "guidecolor",
			"inequalitycolor"};
	/**
	 * Indexes into theColor; they must match the order of cLab and defcolor.
	 */
	static int bg = 0;
	static int border = 1;
	static int title = 2;
	static int titlebg = 3;
	static int button = 4;
	static int buttontext = 5;
	static int puzzlebg = 6;
	static int puzzleborder = 7;
	static int cursor = 8;
	static int error = 9;
	static int cells = 10;
	static int number = 11;
	static int guide = 12;
	static int inequality = 13;

	/**
	 * Default colours, one for each name in cLab.
	 */
	int defcolor[] = {0xDDDDCC, 0x000000, 0xFFFFFF, 0x002244, 0xFFFFFF, 0x000000, 0xFFFFEE, 
			0x004444, 0xFF0000, 0xFF0000, 0xFFFFDD, 0x006666, 0x000066, 0x880000};

	boolean include = false;
	/**
	 * Lines of futoshiki.param; only used when include is true, and the list ends at the first
	 * null.
	 */
	String includes[];

	String myGetParameter(String name) {
//	Values read from futoshiki.param take precedence; otherwise fall back
//	to the applet parameters. getParameter() returns null if neither has it
		if (include) {
			// Entries are expected in the form name="key" value="text"; the scan also stops at any
			// line shorter than 10 characters.
			for (int i = 0; includes[i] != null; i++) {
				String item = includes[i];
				if (item == null || item.length() < 10) break;
				// The offsets skip the keyword plus its opening quote (5+1 and 6+1 characters),
				// and the value runs to the next quote. For name="undo" value="Undo" this gives
				// key undo and value Undo.
				String temp = item.substring(item.indexOf("name=") + 6);
				String thisName = temp.substring(0, temp.indexOf("\""));
				if (thisName.equals(name)) {
					temp = item.substring(item.indexOf("value=") + 7);
					String value = temp.substring(0, temp.indexOf("\""));
					return value;
				}
			}
		}
		String value = getParameter(name);
		return value;
	}

	int getIntParam(String name, int base, int def) {
		int value = -1;
		try {
			// A missing parameter reaches parseInt as null, which throws NumberFormatException, so
			// both missing and malformed values return def. Colours use base 16, so "FF0000" gives
			// 0xFF0000.
			value = Integer.parseInt(myGetParameter(name), base);
		} catch (NumberFormatException nfe) {
			return def;
		}
		return value;
	}

	boolean getBooleanParam(String name, boolean def) {
		String st = myGetParameter(name);
		// Any value other than the exact string "true" counts as false.
		return (st == null) ? def : st.equals("true");
	}

	int scalex(int value) {
		// Layout coordinates are given on a 0..999 scale and mapped to the applet size; with a
		// width of 600, the value 500 becomes 500*600/999 = 300.
		return getBooleanParam("usescaling", true) ? 
				(int)((float)value * wide / 999f) : value; 
	}

	int scaley(int value) {
		return getBooleanParam("usescaling", true) ?
				(int)((float)value * high / 999f) : value; 
	}

	public void init() {
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}	catch (UnsupportedLookAndFeelException exc) {}
		catch (ClassNotFoundException exc) {}
		catch (InstantiationException exc) {}
		catch (IllegalAccessException exc) {}

		wide = getSize().width;
		high = getSize().height;

		int i, j;
		// The param file is only read when the applet itself does not give puzzleloc, so applet
		// parameters set up a page on their own.
		if (this.getParameter("puzzleloc") == null) {
			includes = new String[200];
			try {
				URL includeURL = new URL(getCodeBase(), "futoshiki.param");
				DataInputStream dataInput = new DataInputStream(includeURL.openStream());
				BufferedReader input = new BufferedReader(new InputStreamReader(dataInput));
				for (i = 0; true; i++) {
					includes[i] = input.readLine();
					if (includes[i] == null) break;
					// When the last slot is filled the array doubles, so a null slot is always
					// left to end the list.
					if (i == includes.length - 1) includes = Arrays.copyOf(includes, 2 * i);
				}
				input.close();
				dataInput.close();
				include = true;
			} catch (MalformedURLException mal) {
			} catch (IOException io) {}
		}
		assist = getBooleanParam("assistinit", true);

		for (j = 0; j < NUM_COLORS; j++) {
			// getIntParam only returns -1 if the parameter itself parses to -1; that case also
			// falls back to the default colour.
			if ((i = getIntParam(cLab[j], 16, defcolor[j])) != -1)
				theColor[j] = new Color(i);
			else
				theColor[j] = new Color(defcolor[j]);
		}

		for (int area = 0; area < NUM_AREAS; area++) {
			String value = myGetParameter(Loc[area]);
			if (value != null) {
				try {	
					j = 0;
					// Each area value holds four 3-digit fields with optional leading spaces:
					// left, top, right, bottom. x fields are scaled by width and y fields by
					// height.
					for (int k = 0; k < 4; k++) {
						while (value.charAt(j) == ' ') j++;
						if (k % 2 == 0)
							itemLoc[area][k] = scalex(Integer.parseInt(value.substring(j, j += 3), 10));
						else 
							itemLoc[area][k] = scaley(Integer.parseInt(value.substring(j, j += 3), 10));
					}
				}
				catch (NumberFormatException nfe) {}
				// Turns the right and bottom corners into width and height; with scaling off, "010
				// 020 500 300" gives x 10, y 20, width 490, height 280.
				itemLoc[area][3] -= itemLoc[area][1];
				itemLoc[area][2] -= itemLoc[area][0];
			}
		}

		try {
			// The components must exist before loadPuzzle runs below, because it uses the combo
			// box, the title label and the puzzle panel.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					guiInit();
				}
			});
		} catch (Exception exc) {
			throw new RuntimeException(exc);
		}

		// loadPuzzle sets xSz, ySz and sol; appletDimensions and recalculateStatus depend on them,
		// so this order is required.
		loadPuzzle();
		appletDimensions();
		recalculateStatus();
		pp.repaint();
		pp.requestFocusInWindow();
	}

//	All elements are placed using the itemLoc array.
	void guiInit() {
		int i, j;
		int[] d = new int[3];
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();

		this.setLayout(null);
		mp = new MasterPanel(0, 0, getIntParam("borderwidth", 10, 1), theColor[border]);
		mp.setSize(wide, high);
		mp.setLayout(null);
		mp.setBackground(theColor[bg]);

		// A component is created only if its area has a positive width, so leaving out a location
		// parameter hides that control; later code checks the same width before using jcbbChoice
		// or jlTitle.
		if (itemLoc[choiceArea][2] > 0) {
			jcbbChoice = new JComboBox();
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
			if (myGetParameter("title1") != null) {
				for (i = 1; myGetParameter("title" + i) != null; i++) {
					jcbbChoice.addItem("    " + myGetParameter("title" + i));
				}
			}
			else {
				// startdate holds three 2-digit fields: year after 2000, month and day. period is
				// the number of days each puzzle lasts.
				String val = myGetParameter("startdate");
				int period;
				if ((period = getIntParam("period", 10, 1)) == -1) period = 1;
				try {
					j = 0;
					for (int k = 0; k < 3; k++) {
						while (val.charAt(j) == ' ') j++;
						d[k] = Integer.parseInt(val.substring(j, j += 2));
					}
					calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
				}
				// Without startdate the list counts from today.
				catch (NumberFormatException | NullPointerException nfe) {}
				// Whole days since the start date. For example, 20 days with period 2 gives
				// fileNum 11, and the list shows Puzzle 11 down to Puzzle 5, newest first.
				int today = (int)((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis()) / 86400000);
				int fileNum = today / period + 1;
				for (i = 0; i < 7; i++)
					jcbbChoice.addItem("    Puzzle " + (fileNum - i));
			}
			jcbbChoice.setSelectedIndex(0);
			// Combo and button backgrounds change only when buttoncolor differs from white, so
			// otherwise the look-and-feel default stays.
			if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jcbbChoice.setBackground(theColor[button]);
			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
			jcbbChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					loadPuzzle();
					appletDimensions();
					recalculateStatus();
					repaint();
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

		if (itemLoc[assistArea][2] > 0) {
			// The label names the action the button will take, so it reads assistoff while assist
			// is on.
			final JButton jbAssist = new JButton(assist ? myGetParameter("assistoff") : myGetParameter("assiston"));
			jbAssist.setSize(itemLoc[assistArea][2], itemLoc[assistArea][3]);
			jbAssist.setLocation(itemLoc[assistArea][0], itemLoc[assistArea][1]);
			if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbAssist.setBackground(theColor[button]);
			jbAssist.setForeground(theColor[buttontext]);
			jbAssist.setToolTipText(myGetParameter("assisttip"));
			jbAssist.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					assist = !assist;
					jbAssist.setText(assist ? myGetParameter("assistoff") : myGetParameter("assiston"));
					repaint();
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbAssist);
		}

		if (itemLoc[undoArea][2] > 0) {
			final JButton jbUndo = new JButton(myGetParameter("undo"));
			jbUndo.setSize(itemLoc[undoArea][2], itemLoc[undoArea][3]);
			jbUndo.setLocation(itemLoc[undoArea][0], itemLoc[undoArea][1]);
			if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbUndo.setBackground(theColor[button]);
			jbUndo.setForeground(theColor[buttontext]);
			jbUndo.setToolTipText(myGetParameter("undotip"));
			jbUndo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Pops entries until it pops the one marked 1, so a single click undoes one
					// whole action. Each popped candidate is restored, its cell is cleared, and
					// the cursor moves to that cell.
					if (undoIndex > 0) {
						do {
							xCur = undoX[--undoIndex]; 
							yCur = undoY[undoIndex];
							status[xCur][yCur][undoI[undoIndex]] = 1;
							sol[xCur][yCur] = 0;
						} while (undoS[undoIndex] == 0);
					}
					pp.repaint();
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbUndo);
		}

		if (itemLoc[revealoneArea][2] > 0) {
			final JButton jbReveal = new JButton(myGetParameter("revealone"));
			jbReveal.setSize(itemLoc[revealoneArea][2], itemLoc[revealoneArea][3]);
			jbReveal.setLocation(itemLoc[revealoneArea][0], itemLoc[revealoneArea][1]);
			if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbReveal.setBackground(theColor[button]);
			jbReveal.setForeground(theColor[buttontext]);
			jbReveal.setToolTipText(myGetParameter("revealonetip"));
			jbReveal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The puzzle file can turn reveals off; then only the noreveal message is
					// shown.
					if (noReveal == 0) reveal();
					else noReveal(mp);
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbReveal);
		}

		if (itemLoc[errorsArea][2] > 0) {
			final JButton jbErrors = new JButton(myGetParameter("errors"));
			jbErrors.setSize(itemLoc[errorsArea][2], itemLoc[errorsArea][3]);
			jbErrors.setLocation(itemLoc[errorsArea][0], itemLoc[errorsArea][1]);
			if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbErrors.setBackground(theColor[button]);
			jbErrors.setForeground(theColor[buttontext]);
			jbErrors.setToolTipText(myGetParameter("errorstip"));
			jbErrors.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// showErrors lasts for one paint only, because drawGrid resets it.
					if (noErrors == 0) {
						showErrors = true;
						pp.repaint();
					}
					else noReveal(mp);
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbErrors);
		}

		if (itemLoc[restartArea][2] > 0) {
			final JButton jbRestart = new JButton(myGetParameter("restart"));
			jbRestart.setSize(itemLoc[restartArea][2], itemLoc[restartArea][3]);
			jbRestart.setLocation(itemLoc[restartArea][0], itemLoc[restartArea][1]);
			if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbRestart.setBackground(theColor[button]);
			jbRestart.setForeground(theColor[buttontext]);
			jbRestart.setToolTipText(myGetParameter("restarttip"));
			jbRestart.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					restart();
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRestart);
		}

		if (itemLoc[revealsolArea][2] > 0) {
			final JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
			jbRevealAll.setSize(itemLoc[revealsolArea][2], itemLoc[revealsolArea][3]);
			jbRevealAll.setLocation(itemLoc[revealsolArea][0], itemLoc[revealsolArea][1]);
			if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jbRevealAll.setBackground(theColor[button]);
			jbRevealAll.setForeground(theColor[buttontext]);
			jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
			jbRevealAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (noReveal == 0) revealAll();
					else noReveal(mp);
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRevealAll);
		}

		// The help button is always added, and its colours are fixed rather than taken from the
		// colour parameters.
		JButton jbHelp = new JButton(myGetParameter("help"));
		jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
		jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
		if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
			jbHelp.setBackground(new Color(0xFF0000));
		jbHelp.setForeground(new Color(0xAA0000));
		jbHelp.setToolTipText(myGetParameter("helptip"));
		jbHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String helpStr = "";
				for (int i = 1; myGetParameter("help" + i) != null; i++) {
					helpStr += myGetParameter("help" + i) + "\n";
				}
				JOptionPane.showMessageDialog(mp, helpStr,
						myGetParameter("helpheader"), JOptionPane.PLAIN_MESSAGE);
				pp.requestFocusInWindow();
			}
		});
		mp.add(jbHelp);

		// Only sol and letter are read here; it runs on its own thread started by
		// checkForCompletion.
		solveThread = new Runnable() {
              public void run() {
      			for (int j = 0; j < ySz; j++) {
      				for (int i = 0; i < xSz; i++) {
      					if (sol[i][j] != letter[i][j]) return;
      				}
      			}
        		JOptionPane.showMessageDialog(getContentPane(),
        				myGetParameter("correct"),
        				myGetParameter("congrats"), 
        				JOptionPane.INFORMATION_MESSAGE);
             }
		};

		pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1], 
				theColor[puzzlebg]);
		pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
		pp.setBackground(theColor[puzzlebg]);
		mp.add(pp);

		getContentPane().add(mp);
	}

	static void checkForCompletion() {
		// A new thread is started on every placed value; the dialog appears only once the grid is
		// complete and correct.
		new Thread(solveThread).start();
	}

	public void reveal() {
		// Only an empty cursor cell is filled. Its own candidate is recorded first and then the
		// row and column eliminations are recorded.
		if (sol[xCur][yCur] == 0) {
			int i = letter[xCur][yCur] - 49;
			int start = undoIndex;
			sol[xCur][yCur] = letter[xCur][yCur];
			updateUndo(xCur, yCur, i);
			updateSolveStatus(xCur, yCur, i);
			// Marks the first recorded entry as the start of the action so undo removes the reveal
			// as one step; if nothing was recorded, no mark is set.
			if (undoIndex > start) undoS[start] = 1;
			pp.repaint();
		}
	}

	void noReveal(Container container) {
		JOptionPane.showMessageDialog(container, myGetParameter("noreveal"));
	}

	public void clearStatus() {
		for (int z = 0; z < 9; z++) {
			for (int y = 0; y < ySz; y++) {
				for (int x = 0; x < xSz; x++) {
					status[x][y][z] = 0;
				}
			}
		}
	}

	public void restart() {
		for (int j = 0; j < ySz; j++) {
			for (int i = 0; i < xSz; i++) {
				// Puts back the starting values from the file, rebuilds the candidates from
				// scratch and empties the undo stack.
				sol[i][j] = copy[i][j];
			}
		}
		clearStatus();
		recalculateStatus();
		undoIndex = 0;
		pp.repaint();
	}

	public void revealAll() {
		for (int j = 0; j < ySz; j++) {
			for (int i = 0; i < xSz; i++) {
				sol[i][j] = letter[i][j];
			}
		}
		clearStatus();
		recalculateStatus();
		undoIndex = 0;
		pp.repaint();
	}

	static void drawGrid(Graphics2D g2) {
		int i, j, k, x, y, w;
		char ch;
		int top, bot, left, rgt, tipX, tipY, gap;

		// Lines are 1 pixel wide for cells under 50 pixels and grow with the cell above that, for
		// example 3 pixels at a cell of 72.
		Stroke normalStroke = new BasicStroke((cell < 50) ? 1 : cell/24, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
		g2.setStroke(normalStroke);
		RenderingHints rh = g2.getRenderingHints();
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON); 
		rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		g2.setRenderingHints(rh);

		for (j = 0; j < ySz; j++) {
			for (i = 0; i < xSz; i++) {
				// A cell is painted in the error colour only while showErrors is set and its value
				// is nonzero and differs from the solution.
				g2.setColor(theColor[sol[i][j] != 0 && sol[i][j] != letter[i][j] && showErrors ? error : cells]);
				// With cell = 60, each box is 40 pixels wide and is followed by a 20-pixel gap
				// that holds the signs.
				g2.fillRect(xOrg + i * cell, yOrg + j * cell, 2 * cell / 3, 2 * cell / 3);
				g2.setColor(theColor[puzzleborder]);
				g2.drawRect(xOrg + i * cell, yOrg + j * cell, 2 * cell / 3, 2 * cell / 3);
			}
		}

		g2.setColor(theColor[cursor]);
		g2.drawRect(xOrg + xCur * cell, yOrg + yCur * cell, 2 * cell / 3, 2 * cell / 3);

		g2.setColor(theColor[number]);
		g2.setFont(new Font("SansSerif", Font.PLAIN, 5 * cell / 10));
		FontMetrics fm = g2.getFontMetrics();
		for (j = 0; j < ySz; j++) {
			for (i = 0; i < xSz; i++) {
				ch = (char)sol[i][j];
				if (ch != 0) {
					w = fm.stringWidth("" + ch);
					// Centres the digit horizontally by its width and vertically by its ascent
					// minus descent inside the 2/3-cell box.
					g2.drawString("" + ch, xOrg + i * cell + (2 * cell / 3 - w) / 2, 
							yOrg + j * cell + (2 * cell / 3 + fm.getAscent() - fm.getDescent()) / 2);
				}
			}
		}

		g2.setColor(theColor[inequality]);
		for (y = 0; y < ySz; y++) {
			for (x = 0; x < xSz; x++) {
				top = yOrg + y * cell;
				left = xOrg + x * cell;
				rgt = left + 2 * cell / 3;
				bot = top + 2 * cell / 3;
				gap = cell / 8;
				// Bit 1 draws a '<' in the gap to the right with its tip nearer this cell, and bit
				// 2 draws a '>'. Bits 4 and 8 draw the upward and downward chevrons in the gap
				// below. With cell 60 the tip sits 6 pixels past the box edge and the arms are 7
				// pixels long.
				if ((mode[x][y] & 1) != 0) {
					tipX = rgt + cell / 9;
					tipY = (top + bot) / 2;
					g2.drawLine(tipX, tipY, tipX + gap, tipY + gap);
					g2.drawLine(tipX, tipY, tipX + gap, tipY - gap);
				}
				if ((mode[x][y] & 2) != 0) {
					tipX = rgt + cell / 9 + gap;
					tipY = (top + bot) / 2;
					g2.drawLine(tipX, tipY, tipX - gap, tipY + gap);
					g2.drawLine(tipX, tipY, tipX - gap, tipY - gap);
				}
				if ((mode[x][y] & 4) != 0) {
					tipX = (rgt + left) / 2;
					tipY = bot + cell / 9;
					g2.drawLine(tipX, tipY, tipX + gap, tipY + gap);
					g2.drawLine(tipX, tipY, tipX - gap, tipY + gap);
				}
				if ((mode[x][y] & 8) != 0) {
					tipX = (rgt + left) / 2;
					tipY = bot + cell / 9 + gap;
					g2.drawLine(tipX, tipY, tipX + gap, tipY - gap);
					g2.drawLine(tipX, tipY, tipX - gap, tipY - gap);
				}
			}
		}

		if (assist) {
			g2.setFont(new Font("SansSerif", Font.PLAIN, cell / 5));
			g2.setColor(theColor[guide]);

			fm = g2.getFontMetrics();
			for (j = 0; j < ySz; j++) {
				for (i = 0; i < xSz; i++) {
					if (sol[i][j] == 0) {
						// Candidates fill a 3x3 layout of slots, each 2*cell/9 wide. Digit index k
						// sits in column k%3 and row k/3, so index 4 (digit 5) is in the centre;
						// updateGrid uses the same layout to read clicks.
						for (k = 0; k < xSz; k++) {
							if (status[i][j][k] != 0) {
								w = (2 * cell / 9 - fm.stringWidth("" + (k + 1))) / 2;
								g2.drawString("" + (k + 1), xOrg + i * cell + 2 * cell * (k % 3) / 9 + w, 
										yOrg + j * cell + 2 * cell * (k / 3) / 9 + fm.getAscent());
							}
						}
					}
				}
			}
		}
		// Cleared after each paint, so error highlighting lasts until the next repaint.
		showErrors = false;
		g2.setStroke(normalStroke);
	}

	void appletDimensions() {
		// A grid of n cells spans cell*(3n-1)/3 pixels (n boxes plus n-1 gaps), so cell =
		// (size-20)*3/(3n-1) leaves a 20-pixel margin. With a width of 400 and n = 5 this gives
		// 81, the grid spans 378, and xOrg = 11. Math.max keeps the divisor at least 2 when the
		// size is 0.
		int i = (itemLoc[puzzleArea][2] - 20) * 3 / (3 * Math.max(xSz, 1) - 1);
		int j = (itemLoc[puzzleArea][3] - 20) * 3 / (3 * Math.max(ySz, 1) - 1);
		cell = i < j ? i : j;
		xOrg = (itemLoc[puzzleArea][2] - cell * (3 * xSz - 1) / 3) / 2;
		yOrg = (itemLoc[puzzleArea][3] - cell * (3 * ySz - 1) / 3) / 2;
	}

	static void updateUndo(int x, int y, int i) {
		// Records an entry only if the candidate is still set, so clearing it twice pushes
		// nothing; every new entry starts with undoS 0.
		if (status[x][y][i] > 0) {
			status[x][y][i] = 0;
			undoX[undoIndex] = x;
			undoY[undoIndex] = y;
			undoI[undoIndex] = i;
			undoS[undoIndex++] = 0;
		}
	}

	static void updateSolveStatus(int x, int y, int i) {
		// Clears every candidate of the placed cell and digit i from its whole row and column,
		// pushing each change onto the undo stack. A filled cell therefore has no candidates left,
		// and digit keys are ignored there.
		for (int j = 0; j < 9; j++) {
			updateUndo(x, y, j);
			updateUndo(j, y, i);
			updateUndo(x, j, i);
		}
	}

	static void updateStatus(int x, int y, int i) {
		// Same eliminations as updateSolveStatus but with no undo entries, limited to the grid
		// size; used when rebuilding candidates from scratch.
		for (int j = 0; j < xSz; j++) {
			status[x][j][i] = 0;
			status[j][y][i] = 0; 
			status[x][y][j] = 0; 
		}
	}

	public static void recalculateStatus() {
		// Resets candidates to all possible, then removes the effects of every filled cell. Empty
		// cells give 0-49, a negative index, and are skipped.
		for (int z = 0; z < ySz; z++)
			for (int y = 0; y < xSz; y++)
				for (int x = 0; x < xSz; x++)
					status[x][y][z] = 1;
		for (int y = 0; y < ySz; y++)
			for (int x = 0; x < xSz; x++) {
				int cIndex = sol[x][y] - 49;
				if (cIndex >= 0) updateStatus(x, y, cIndex);
			}
	}

// Load the selected (or the current day's) puzzle file from the code base.
	void loadPuzzle() {
		int i, j, k;
		String fileName;
		int[] d = new int[3];
		int fileNum = 0;
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();

		if (itemLoc[choiceArea][2] > 0) {
			// A puzzleN parameter for the chosen entry wins; otherwise the last word of the entry
			// names the file, so "    Puzzle 12" loads 12.futoshiki.
			fileName = myGetParameter("puzzle" + (jcbbChoice.getSelectedIndex() + 1));
			if (fileName == null) {
				String str = jcbbChoice.getSelectedItem().toString();
				fileName = str.substring(str.lastIndexOf(' ') + 1) + ".futoshiki";
			}
		} 
		else if ((fileName = myGetParameter("puzzle1")) == null) {
			String str = myGetParameter("startdate");
			int period;
			if ((period = getIntParam("period", 10, 1)) == -1) period = 1;
			try {
				j = 0;
				for (k = 0; k < 3; k++) {
					while (str.charAt(j) == ' ') j++;
					d[k] = Integer.parseInt(str.substring(j, j += 2));
				}
				calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
			}
			catch (NumberFormatException | NullPointerException nfe) {}
			int today = (int)((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis()) / 86400000);
			fileNum = today / period + 1;
			fileName =  "" + fileNum + ".futoshiki";
		}

		try {
			URL cweUrl = new URL(getCodeBase(), fileName);
			DataInputStream dataInput = new DataInputStream(cweUrl.openStream());
			// File layout: two ints for the size, two flag bytes and 54 skipped bytes (a 64-byte
			// header), then four ints per cell in row order, then five UTF strings, the first of
			// which is the title.
			xSz = dataInput.readInt();
			ySz = dataInput.readInt();
			noReveal = dataInput.readByte();
			noErrors = dataInput.readByte();
			for (i = 0; i < 54; i++) dataInput.readByte();
			for (j = 0; j < ySz; j++) {
				for (i = 0; i < xSz; i++) {
					mode[i][j] = dataInput.readInt();
					sol[i][j] = dataInput.readInt();
					copy[i][j] = dataInput.readInt();
					letter[i][j] = dataInput.readInt();
				}
			}
			puzzleTitle = dataInput.readUTF();
			// The remaining header strings are read but not used
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.close();
		} catch (MalformedURLException mal) {
		} catch(IOException io) {
			// A missing or short file leaves an empty grid, and the title says so.
			xSz = ySz = 0;
			puzzleTitle = fileName + " could not be read";
		}
		// Undo entries refer to the old grid, so they are dropped on every load.
		undoIndex = 0;
		if (itemLoc[titleArea][2] > 0)
			jlTitle.setText(puzzleTitle.length() > 0 ? puzzleTitle : "FUTOSHIKI Puzzle");
		pp.requestFocusInWindow();
	}

	static void updateGrid(int x, int y) {
		showErrors = false;
		// Clicks above or left of the grid, beyond the last cell, or inside the gap between boxes
		// are ignored; a click inside a box moves the cursor there.
		if (x < xOrg || y < yOrg) return;
		int i = (x - xOrg) / cell;
		int j = (y - yOrg) / cell;
		if (i >= xSz || j >= ySz) return;
		if (x > xOrg + i * cell + 2 * cell / 3 || y > yOrg + j * cell + 2 * cell / 3) return;

		xCur = i; 
		yCur = j;
		if (!assist) return;
		// Maps the click to a candidate slot; with cell 81 the slots are 18 pixels, and an offset
		// of (40,20) gives slot column 2, row 1, which is index 5 (digit 6). Offsets on the far
		// edge give 3 and are rejected.
		i = (x - xOrg - i * cell) / (2 * cell / 9);
		j = (y - yOrg - j * cell) / (2 * cell / 9);
		if (i > 2 || j > 2) return;
		int val = i + 3 * j;      
		// Clicking a shown candidate removes it as a new undo action; clicking where no candidate
		// is shown does nothing.
		if (status[xCur][yCur][val] == 0) return;
		updateUndo(xCur, yCur, val);
		undoS[undoIndex - 1] = 1;
		int count = 0;
		for (x = 0; x < xSz; x++) {
			if (status[xCur][yCur][x] != 0) count++;
		}
		// If the removed candidate was the last one, that digit is entered in the cell. For
		// example, a cell with only 3 left becomes '3' when the 3 is clicked.
		if (count == 0) {
			sol[xCur][yCur] = val + 49;
			updateSolveStatus(xCur, yCur, val);
			checkForCompletion();
		}
	}

	static void handleKeyPressed(KeyEvent e) {
		showErrors = false;
		char ch;
		int i;
		// Arrow keys move one step and stop at the grid edges; Page Up/Down and Home/End jump to
		// the first or last row or column.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
			if (yCur > 0) yCur--;
			break;
		case KeyEvent.VK_LEFT:
			if (xCur > 0) xCur--;
			break;
		case KeyEvent.VK_DOWN:
			if (yCur < ySz - 1) yCur++;
			break;
		case KeyEvent.VK_RIGHT:
			if (xCur < xSz - 1) xCur++;
			break;
		case KeyEvent.VK_PAGE_UP:
			yCur = 0;
			break;
		case KeyEvent.VK_PAGE_DOWN:
			yCur = ySz - 1;
			break;
		case KeyEvent.VK_HOME:
			xCur = 0;
			break;
		case KeyEvent.VK_END:
			xCur = xSz - 1;
			break;
		default:
			ch = e.getKeyChar();
			i = ch - 49;
			// Only digit keys from 1 up to the grid width that are still candidates are accepted.
			if (i >= 0 && i < xSz && status[xCur][yCur][i] > 0) {
				// The typed digit's own candidate becomes the first undo entry of this action and
				// is marked 1; the row and column eliminations that follow are marked 0.
				updateUndo(xCur, yCur, i);
				undoS[undoIndex - 1] = 1;
				sol[xCur][yCur] = ch;
				updateSolveStatus(xCur, yCur, i);
				checkForCompletion();
			}
		}
	}
}
