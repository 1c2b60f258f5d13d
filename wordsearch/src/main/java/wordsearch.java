/*
 * Runs a word-search puzzle applet: it reads colors, component positions and texts from applet
 * parameters or a parameter file, builds a null-layout Swing screen, and loads a binary puzzle
 * file into static grid and word-record arrays. init reads settings, then builds the components
 * and loads the first puzzle on the event dispatch thread, then sizes the grid cells. drawGrid
 * paints the grid, highlights and loops around found words from that shared state, using the
 * Graphics2D its caller passes in. Mouse press, drag and release on the puzzle panel go to
 * processMouse, which highlights a straight run of cells and, on release, marks a word found when
 * the run's two ends match that word's ends. Buttons restart, reveal one or all words, show help,
 * or switch puzzles.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;


import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

/**
 * Most state is static, so drawGrid and the listeners read and write one shared copy of the grid,
 * word records and sizes.
 */
public class wordsearch extends JApplet {

	/**
	 * Built in guiInit and run on a new thread by checkForCompletion each time a word is newly
	 * found.
	 */
	static Runnable solveThread;
	static PuzzlePanel pp;
	static MasterPanel mp;
	/**
	 * Word records from the puzzle file; only the first nodeListLength entries belong to the
	 * current puzzle, and an id of 0 means not yet found.
	 */
	static Node[] nodeList = new Node[200];
	static int nodeListLength;
	static DefaultListModel lmWords;
	static JList jlstWords;
	static JScrollPane jspWords;
	/**
	 * Steps per direction code 0 to 7, with y growing downward: 0 right, 1 down-right, 2 down, 3
	 * down-left, 4 left, 5 up-left, 6 up, 7 up-right. For example code 3 steps by (-1, +1).
	 */
	static int[] xInc = { 1, 1, 0, -1, -1, -1, 0, 1 };
	static int[] yInc = { 0, 1, 1, 1, 0, -1, -1, -1 };
	
	JComboBox jcbbChoice;
	JLabel jlTitle;
	/**
	 * Indexed [column][row]; a value of 2 marks a cell with no letter (not drawn), other values
	 * are character codes.
	 */
	static int[][] letter = new int[50][50];
	/**
	 * Per-cell highlight: 0xffffff means none, any other value makes drawGrid paint a highlight
	 * disc.
	 */
	static int[][] color = new int[50][50];
	String puzzleTitle;
	/**
	 * cell is the cell size in pixels, xOrg and yOrg the grid's offset inside the puzzle panel,
	 * xSz and ySz the grid size in cells.
	 */
	static int cell, xOrg, yOrg, xSz, ySz;
	/**
	 * Flags from the puzzle file; a nonzero noReveal makes both reveal buttons show a message
	 * instead.
	 */
	static int noReveal, noErrors;
	static int wide, high;
	int startX, startY, endX, endY;
	static final int NUM_AREAS = 9;
	/**
	 * Per area: x, y, width, height; init reads the last two as a second corner and converts them
	 * to a size.
	 */
	static int[][] itemLoc = new int[NUM_AREAS][4];
	String[] Loc = { "titleloc", "choiceloc", "revealoneloc", "restartloc",
					"revealsolloc", "helploc", "puzzleloc", "wordlabelloc",
					"wordsloc" };
	/**
	 * Area indices, in the same order as the names in Loc.
	 */
	static int titleArea = 0, choiceArea = 1, revealoneArea = 2,
			restartArea = 3, revealsolArea = 4, helpArea = 5, puzzleArea = 6,
			wordlabelArea = 7, wordsArea = 8;
	
	static final int NUM_COLORS = 14;
	static Color[] theColor = new Color[NUM_COLORS];
	String[] cLab ={ "bgcolor", "bordercolor", "titlecolor", "titlebgcolor",
		"buttoncolor", "buttontextcolor", "puzbgcolor", "puzbordercolor",
		"loopcolor", "lettercolor", "solvehilitecolor", "cluecolor",
		"wordlabelcolor", "listselectcolor" };
	/**
	 * Indices into theColor, in the same order as cLab and defcolor.
	 */
	static int bg = 0, border = 1, title = 2, titlebg = 3, button = 4,
			buttontext = 5, puzbg = 6, puzborder = 7, loop = 8, letters = 9,
			solvehilite = 10, clue = 11, wordlabel = 12, listselect = 13;
	static int[] defcolor = { 0xDDDDCC, 0x000000, 0xFFFFFF, 0x002244,
			0xFFFFFF, 0x000000, 0xffffee, 0x004444, 0x008888, 0x004444,
			0xffff00, 0x666666, 0x006666, 0xaaaa99 };
	
	/**
	 * Set only once wordsearch.param has been read to its end; includes then holds its lines, with
	 * a null after the last one.
	 */
	boolean include = false;
	String[] includes;

	/**
	 * Looks for a line holding name="..." and value="...": the +6 and +7 skip past name=" and
	 * value=". For a line <param name="help" value="Help">, thisName is help and the value Help. A
	 * line shorter than 10 characters ends the search, and a name not found falls back to the
	 * applet parameter.
	 */
	String myGetParameter(String name){
		if(include){
			for(int i=0; includes[i]!=null; i++){
				String item = includes[i];
				if(item==null || item.length()<10){
					break;
				}
				String temp = item.substring(item.indexOf("name=")+6);
				String thisName = temp.substring(0, temp.indexOf("\""));
				if(thisName.equals(name)){
					temp = item.substring(item.indexOf("value=")+7);
					String value = temp.substring(0, temp.indexOf("\""));
					return value;
				}
			}
		}
		String value = getParameter(name);
		return value;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null as well as on bad text, so a missing
	 * parameter also yields def. For example "FF0000" with base 16 gives 0xFF0000.
	 */
	int getIntParam(String name, int base, int def){
		int value = -1;
		try {
			value = Integer.parseInt(myGetParameter(name), base);
		} catch(NumberFormatException nfe){
			return def;
		}
		return value;
	}

	boolean getBooleanParam(String name, boolean def){
		String value = myGetParameter(name);
		// Only the exact text "true" gives true; any other present value gives false.
		return value==null?def:value.equals("true");
	}

	// Add scaling functions, since the content is designed to fit into an applet that is 999 pixels
	// wide and 999 pixels high.
	// These get used for puzzle area and location specifications, but not for border width and
	// font sizes.
	int scalex(int value){
		// Example: with an applet 500 wide, 200 becomes 200 * 500 / 999 = 100.1, truncated to 100.
		// The parameter is looked up again on every call.
		if(getBooleanParam("usescaling", true)){
			return (int)((float)value * wide/999.0f);
		} else {
			return value;
		}
	}
	
	int scaley(int value){
		if(getBooleanParam("usescaling", true)){
			return (int)((float)value * high/999.0f);
		} else {
			return value;
		}
	}

	@Override
	public void init(){
		int i, j, k;
		
		// Set look and feel of this program to the cross-platform default
		try {
			// If the look and feel can't be set, the current one stays.
			UIManager.setLookAndFeel(
				UIManager.getCrossPlatformLookAndFeelClassName());
		} catch(UnsupportedLookAndFeelException e){}
		 catch(ClassNotFoundException e){}
		 catch(InstantiationException e){}
		 catch(IllegalAccessException e){}

		// Read before any location parsing, because scalex and scaley use wide and high.
		wide = this.getSize().width;
		high = this.getSize().height;
		
// The parameter file is fetched only when puzzleloc is not a direct applet parameter.
if(getParameter("puzzleloc") == null){
  includes = new String[200];
  try {
    URL includeURL = new URL(getCodeBase(), "wordsearch.param");
    DataInputStream dataInput = new DataInputStream(includeURL.openStream());
    BufferedReader input = new BufferedReader(new InputStreamReader(
        dataInput));
    // The array doubles when the last slot is reached (at index 199 it grows to 398), so there is
    // always room for the null that ends the list. An I/O error leaves include false, so only
    // applet parameters are used.
    for (i = 0;; i++) {
      includes[i] = input.readLine();
      if (i == includes.length - 1) {
        includes = Arrays.copyOf(includes, 2 * i);
      }
      if (includes[i] == null) {
        input.close();
        dataInput.close();
        include = true;
        break;
      }
    }
  } catch (MalformedURLException mal) {
  } catch (IOException io) {
  }
}

		for(j = 0; j < NUM_COLORS; j++) {
			// getIntParam already returns the default on a bad value; -1 is reached only when the
			// parameter text itself parses to -1.
			if((i = getIntParam(cLab[j], 16, defcolor[j])) != -1) {
				theColor[j] = new Color(i);
			} else {
				theColor[j] = new Color(defcolor[j]);
			}
		}

		// Each location is four three-digit fields, each optionally led by spaces; even fields are
		// x values, odd ones y. For example "010 020 300 060" gives corners (10, 20) and (300, 60)
		// before scaling, and after the subtraction a width of 290 and height of 40. A parse error
		// keeps the fields read so far.
		for(int area = 0; area < NUM_AREAS; area++) {
			String value = myGetParameter(Loc[area]);
			if(value != null) {
				try {
					j = 0;
					for(k = 0; k < 4; k++) {
						while(value.charAt(j) == ' ') {
							j++;
						}
						if(k % 2 == 0) {
							itemLoc[area][k] = scalex(
								Integer.parseInt(value.substring(j, j + 3),
									10));
						} else {
							itemLoc[area][k] = scaley(
								Integer.parseInt(value.substring(j, j + 3),
									10));
						}
						j += 3;
					}
				}
				catch(NumberFormatException nfe){}
				// Turns the second corner into height and width relative to the first.
				itemLoc[area][3] -= itemLoc[area][1];
				itemLoc[area][2] -= itemLoc[area][0];
			}
		}

		try {
			// The components are built on the event dispatch thread, and init waits for them.
			// loadPuzzle needs lmWords and jcbbChoice to exist, and fills the word list, so it
			// runs there too: a list model changed off that thread can be left showing empty.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { guiInit(); loadPuzzle(); }
			});
		} catch(Exception exc){
			throw new RuntimeException(exc);
		}
        
		// Runs after loadPuzzle so the cell size uses the loaded grid size.
		appletDimensions();
		pp.repaint();
		pp.requestFocusInWindow();
	}

	/**
	 * The combo box, title and the restart and reveal buttons are created only when their area has
	 * a positive width; help, the word list and the puzzle panel always are.
	 */
	void guiInit(){
		int i, j, k;
		JButton jbRevealAll, jbReveal, jbRestart, jbHelp;
		int[] d = new int[3];
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();

		this.setLayout(null);

		mp = new MasterPanel(0, 0, getIntParam("borderwidth", 10, 1),
			theColor[border]);
		mp.setSize(wide, high);
		mp.setLayout(null);
		mp.setBackground(theColor[bg]);

		// Insert combo box if dimensions have been set.
		if(itemLoc[choiceArea][2] > 0) {
			jcbbChoice = new JComboBox();
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice.setLocation(itemLoc[choiceArea][0],
				itemLoc[choiceArea][1]);

			// If params titleN exists, insert title of the Nth puzzle file (N
			// is an integer) into the choice box.
			String val;
			// Titles come from title1, title2, ... up to the first missing one.
			if(myGetParameter("title1") != null) {
				for(i = 1; (val = myGetParameter("title" + i)) != null; i++) {
					jcbbChoice.addItem("    " + val);
				}
			} else {	// Otherwise, if params startdate and period exist, treat
						// choice as date, and choice box
				// will have the last 7 puzzle dates.
				val = myGetParameter("startdate");
				int period;
				// A period of -1 is turned into 1.
				if((period = getIntParam("period", 10, 1)) == -1) {
					period = 1;
				}
				try {
					// startdate is three two-digit fields (year, month, day) with optional leading
					// spaces; the year is taken as 2000 plus the field and the month is made
					// zero-based for Calendar.
					for(j = 0, k = 0; k < 3; k++) {
						while(val.charAt(j) == ' ') {
							j++;
						}
						d[k] = Integer.parseInt(val.substring(j, j += 2));
					}
					// If parsing fails, set is skipped and calendarStart keeps the time it was
					// created, so today comes out 0 and the list starts at Puzzle 1.
					calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0,0,0);
				} catch(NumberFormatException | NullPointerException nfe){}
				// Whole days since the start, truncated by integer division. Example: 20 days with
				// a period of 7 gives fileNum 20 / 7 + 1 = 3, and the list reads Puzzle 3 down to
				// Puzzle -3.
				int today = (int)((calendarToday.getTimeInMillis()
					- calendarStart.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				int fileNum = today / period + 1;
				for(int offset = 0; offset < 7; offset++) {
					jcbbChoice.addItem("    Puzzle " + (fileNum - offset));
				}
			}
			// The index is set before the listener is added, so this selection does not trigger a
			// second load.
			jcbbChoice.setSelectedIndex(0);
			// The button color is applied only when the buttoncolor parameter gives something
			// other than white (white being the default when absent).
			if(getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
				jcbbChoice.setBackground(theColor[button]);
			}
			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
			// Switching puzzles reloads the file, recomputes the cell size and repaints.
			jcbbChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					loadPuzzle();
					appletDimensions();
					pp.repaint();
				}
			});
			mp.add(jcbbChoice);
		}

		if(itemLoc[titleArea][2] > 0) {
			jlTitle = new JLabel();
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

		if(itemLoc[restartArea][2] > 0) {
			// Restart clears every word's found state and lists all words again, including ones
			// the file marked as found.
			jbRestart = new JButton(myGetParameter("restart"));
			jbRestart.setSize(itemLoc[restartArea][2],
				itemLoc[restartArea][3]);
			jbRestart.setLocation(itemLoc[restartArea][0],
				itemLoc[restartArea][1]);
			jbRestart.setToolTipText(myGetParameter("restarttip"));
			if(getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
				jbRestart.setBackground(theColor[button]);
			}
			jbRestart.setForeground(theColor[buttontext]);
			jbRestart.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae){
					int i;
					lmWords.clear();
					for(i = 0; i < nodeListLength; i++) {
						nodeList[i].id = 0;
						lmWords.addElement(" " + nodeList[i].word);
					}
					pp.repaint();
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRestart);
		}

		if(itemLoc[revealsolArea][2] > 0) {
			jbRevealAll = new JButton(myGetParameter("revealsol"));
			jbRevealAll.setSize(itemLoc[revealsolArea][2],
				itemLoc[revealsolArea][3]);
			jbRevealAll.setLocation(itemLoc[revealsolArea][0],
				itemLoc[revealsolArea][1]);
			jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
			if(getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
				jbRevealAll.setBackground(theColor[button]);
			}
			jbRevealAll.setForeground(theColor[buttontext]);
			jbRevealAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae){
					int i;
					// Marks every word found for drawing; the word list is left as it is and no
					// completion check runs.
					if(noReveal == 0) {
						for(i = 0; i < nodeListLength; i++) {
							nodeList[i].id = 1;
						}
						pp.repaint();
					} else {
						noReveal(mp);
					}
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbRevealAll);
		}

		if(itemLoc[revealoneArea][2] > 0) {
			jbReveal = new JButton(myGetParameter("revealone"));
			jbReveal.setSize(itemLoc[revealoneArea][2],
				itemLoc[revealoneArea][3]);
			jbReveal.setLocation(itemLoc[revealoneArea][0],
				itemLoc[revealoneArea][1]);
			jbReveal.setToolTipText(myGetParameter("revealonetip"));
			if(getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
				jbReveal.setBackground(theColor[button]);
			}
			jbReveal.setForeground(theColor[buttontext]);
			jbReveal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae){
					if(noReveal == 0) {
						String word;
						Object selected;
						// List entries carry a leading space, so the selection is trimmed for
						// comparing and the space is added back for removal. Every record with
						// that word is marked, so duplicates are all revealed.
						if((selected = jlstWords.getSelectedValue()) != null) {
							word = ((String)selected).trim();
							lmWords.removeElement(" " + word);
							for(int i = 0; i < nodeListLength; i++) {
								if(nodeList[i].word.equals(word)) {
									nodeList[i].id = 1;
								}
							}
						}
						pp.repaint();
					} else {
						noReveal(mp);
					}
					pp.requestFocusInWindow();
				}
			});
			mp.add(jbReveal);
		}

		// Created even when the help area has no size, in which case it has zero width and height.
		jbHelp = new JButton(myGetParameter("help"));
		jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
		jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
		jbHelp.setForeground(new Color(0xAA0000));
		jbHelp.setToolTipText(myGetParameter("helptip"));
		if(getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
			jbHelp.setBackground(theColor[button]);
		}
		jbHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae){
				String helpStr = "";
				String val;
				// Joins help1, help2, ... up to the first missing parameter, one per line.
				for(int i = 1; (val = myGetParameter( "help" + i)) != null; i++){
					helpStr += val + "\n";
				}
				JOptionPane.showMessageDialog(mp, helpStr,
					myGetParameter("helpheader"),
					JOptionPane.PLAIN_MESSAGE);
				pp.requestFocusInWindow();
			}
		});
		mp.add(jbHelp);

		// Runs off the event dispatch thread; it reads the shared id values at the time it runs.
		solveThread = new Runnable() {
			public void run() {
				// Any unfound word ends the check silently. This runs on a fresh thread when
				// a release finds a word.
				for(int i = 0; i < nodeListLength; i++) {
					if(nodeList[i].id == 0) {
						return;
					}
				}
				JOptionPane.showMessageDialog(getContentPane(),
					myGetParameter("correct"),
					myGetParameter("congrats"), JOptionPane.INFORMATION_MESSAGE);
			}
		};

		// Each entry is stored as a space plus the word; the removals elsewhere rely on that same
		// prefix.
		lmWords = new DefaultListModel();
		jlstWords = new JList(lmWords);
		jlstWords.setFont(new Font("SansSerif", Font.BOLD, 12));
		jlstWords.setBorder(
			BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.BLACK, 2),
				myGetParameter("wordlabel"), TitledBorder.LEFT, TitledBorder.TOP,
				new Font("System", Font.BOLD, 14), theColor[wordlabel]
				));
		jlstWords.setForeground(theColor[clue]);
		jspWords= new JScrollPane(jlstWords);
		jspWords.setLocation(itemLoc[wordsArea][0], itemLoc[wordsArea][1]);
		jspWords.setSize(itemLoc[wordsArea][2], itemLoc[wordsArea][3]);
		jspWords.setHorizontalScrollBarPolicy(
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		mp.add(jspWords);

		pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
		pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
		pp.setBackground(theColor[bg]);
		// Press, drag and release reach processMouse as modes 0, 1 and 2.
		pp.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e){
				processMouse(e.getX(), e.getY(), 0);
			}
		});
		pp.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e){
				processMouse(e.getX(), e.getY(), 2);
			}
		});
		pp.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e){
				processMouse(e.getX(), e.getY(), 1);
			}
		});
		mp.add(pp);
		this.getContentPane().add(mp);
	}

	/**
	 * Starts a new thread on each call.
	 */
	static void checkForCompletion(){
		new Thread(solveThread).start();
	}

	void noReveal(Container container){
		JOptionPane.showMessageDialog(container,
			myGetParameter("noReveal"));
	}

	/**
	 * Paints in four passes over the shared state: cell backgrounds with highlight discs, the
	 * outer border of the letter cells, the letters, then a loop around each found word.
	 */
	static void drawGrid(Graphics2D g2){
		int i, j, w, h, x, y, xe, ye, l, r, t, b, qx, qy, vx, vy, len = 0;
		int angle1 = 0, angle2 = 0;
		char ch;
		FontMetrics fm;
		int dir;

		// Set line width based on cell width
		int lwidth = cell < 50 ? 2 : cell/25;
		if(lwidth % 2 == 0) lwidth++;
		Stroke normalStroke = new BasicStroke(lwidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		RenderingHints rh = g2.getRenderingHints();
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		rh.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
		g2.setRenderingHints(rh);
		g2.setStroke(normalStroke);		

		// Run through once, coloring non-blank background, if there is color
		// to paint there.
		for(j = 0; j < ySz; j++) {
			for(i = 0; i < xSz; i++) {
				// Cells marked 2 get no fill, so the panel background shows through.
				if(letter[i][j] == 2) {
					continue;
				}
				g2.setColor(theColor[puzbg]);
				g2.fillRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
				// The disc is 10/16 of a cell wide with a 3/16 inset; for a 32-pixel cell, an
				// inset of 6 and a diameter of 20.
				if(color[i][j] != 0xffffff) {
					g2.setColor(theColor[solvehilite]);
					g2.fillArc(xOrg + i * cell + 3 * cell/16,
						yOrg + j * cell + 3 * cell/16,
						10 * cell / 16, 10 * cell / 16, 0, 360);
				}
			}
		}

		// Draw border around grid cells (excepting areas of puzzles with no letters)
		g2.setColor(theColor[puzborder]);
		for(j = 0; j < ySz; j++) {
			for(i = 0; i < xSz; i++) {
				if(letter[i][j] != 2) {
					x = xOrg + i * cell;
					y = yOrg + j * cell;
					// lines drawn in direction shown along boundaries of
					// non-null areas of grid.
					if((j == 0) || (letter[i][j - 1] == 2)) {
						g2.drawLine(x, y, x + cell, y);					// right
					}
					if((i == xSz - 1) || (letter[i + 1][j] == 2)) {
						g2.drawLine(x + cell, y, x + cell, y + cell);	// down
					}
					if((j == ySz-1) || (letter[i][j + 1] == 2)) {
						g2.drawLine(x, y + cell, x + cell, y + cell);	// right
					}
					if((i == 0) || (letter[i - 1][j] == 2)) {
						g2.drawLine(x, y + cell, x, y);					// up
					}
				}
			}
		}

// draw letters
		g2.setFont(new Font("SansSerif", Font.PLAIN, 4 * cell / 10));
		g2.setColor(theColor[letters]);
		fm = g2.getFontMetrics();
		for(j = 0; j < ySz; j++) {
			for(i = 0; i < xSz; i++) {
				ch = (char)letter[i][j];
				if(Character.isLetter(ch)) {
					w = fm.stringWidth("" + ch);
					// Centers the glyph: (cell - w) / 2 across, and a baseline of (cell + ascent -
					// descent) / 2 down.
					g2.drawString("" + ch, xOrg + i * cell + (cell - w) / 2,
						yOrg + j * cell + (cell + fm.getAscent() -
						fm.getDescent()) / 2);
				}
			}
		}

// draw loops, which are actually ovals that don't overlap
		g2.setColor(theColor[loop]);
		// Loop half-width; the integer division runs first, so a 40-pixel cell gives 200 / 32 = 6,
		// times 2 = 12. vx and vy are that offset times about cos 45 degrees for diagonals, here
		// 8.
		qx = 5 * cell / 32 * 2;
		vx = (int)(qx * 0.707);
		qy = 5 * cell / 32 * 2;
		vy = (int)(qy * 0.707);
		for(i = 0; i < nodeListLength; i++) {
			if(nodeList[i].id == 0) {
				continue;
			}
			// Centers of the first and last cells. Example: start (2, 3), direction 1, length 4,
			// cell 40, origin (10, 10): x = 110, y = 150, len = 3, so xe = 230 and ye = 270.
			x = xOrg + nodeList[i].x * cell + cell / 2;
			y = yOrg + nodeList[i].y * cell + cell / 2;
			dir = nodeList[i].direction;
			len = nodeList[i].length - 1;
			xe = x + xInc[dir] * cell * len;
			ye = y + yInc[dir] * cell * len;

			// find points at top and bottom of elliptical arcs
			t = y - qy;
			l = x - qx;
			b = ye - qy;
			r = xe - qx;
			w = 2 * qx;
			h = 2 * qy;

			// draw line base around cell
			switch(dir){	// direction
				case 0:
					// right
					g2.drawLine(x - 1, y + qy, xe + 1, ye + qy);
					g2.drawLine(x - 1, y - qy, xe + 1, ye - qy);
					angle1 = 90;
					angle2 = 270;
					break;
				case 1:
					// down and right
					g2.drawLine(x + vx, y - vy - 1, xe + vx + 1, ye - vy);
					g2.drawLine(x - vx - 1, y + vy, xe - vx, ye + vy + 1);
					angle1 = 45;
					angle2 = 225;
					break;
				case 2:
					// down
					g2.drawLine(x + qx, y - 1, xe + qx, ye + 1);
					g2.drawLine(x - qx, y - 1, xe - qx, ye + 1);
					angle1 = 0;
					angle2 = 180;
					break;
				case 3:
					// down and left
					g2.drawLine(x + vx, y + vy, xe + vx, ye + vy);
					g2.drawLine(x - vx - 1, y - vy - 1, xe - vx - 1, ye - vy - 1);
					angle1 = 315;
					angle2 = 135;
					break;
				case 4:
					// left
					g2.drawLine(x + 1, y + qy, xe - 1, ye + qy);
					g2.drawLine(x + 1, y - qy, xe - 1, ye - qy);
					angle1 = 270;
					angle2 = 90;
					break;
				case 5:
					// up and left
					g2.drawLine(x + vx + 1, y - vy, xe + vx, ye - vy - 1);
					g2.drawLine(x - vx, y + vy + 1, xe - vx - 1, ye + vy);
					angle1 = 225;
					angle2 = 45;
					break;
				case 6:
					// up
					g2.drawLine(x + qx, y + 1, xe + qx, ye - 1);
					g2.drawLine(x - qx, y + 1, xe - qx, ye - 1);
					angle1 = 180;
					angle2 = 0;
					break;
				case 7:
					// up and right
					g2.drawLine(x + vx, y + vy, xe + vx, ye + vy);
					g2.drawLine(x - vx - 1, y - vy - 1, xe - vx - 1, ye - vy - 1);
					angle1 = 135;
					angle2 = 315;
					break;
			}
			g2.drawArc(l, t, w, h, angle1, 180);
			g2.drawArc(r, b, w, h, angle2, 180);
		}
		// Leaves a 1-pixel stroke on the Graphics2D passed in.
		g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));		
	}

	/**
	 * The cell size fits both ways with 5 pixels spare, and the grid is centered. Example: a 405
	 * by 305 area and a 10 by 6 grid give 400 / 10 = 40 and 300 / 6 = 50, so cell 40, xOrg 2 and
	 * yOrg 32. Math.max keeps an empty grid from dividing by zero.
	 */
	void appletDimensions(){
		int v = (itemLoc[puzzleArea][3] - 5) / Math.max(ySz, 1);
		cell = (itemLoc[puzzleArea][2] - 5) / Math.max(xSz, 1);
		if(v < cell) {
			cell = v;
		}
		xOrg = (itemLoc[puzzleArea][2] - xSz * cell) / 2;
		yOrg = (itemLoc[puzzleArea][3] - ySz * cell) / 2;
	}

	void loadPuzzle(){
		int fileNum;
		String fileName;
		DataInputStream dataInput;
		URL cweUrl;
		int i, j, k, d[] = new int[3];
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();

		fileNum = 0;

		// With a combo box the name is puzzleN for the selected index, or else the number after
		// the last space of the selected item: "    Puzzle 3" gives 3.wordsearch. Without one,
		// puzzle1 is used, or else a number computed from the date as in guiInit.
		if(itemLoc[choiceArea][2] > 0) {
			// if puzzle choice combo box exists, get file name from param
			// puzzleN (N = index+1), else from the number in the selected item
			if((fileName = myGetParameter( "puzzle" +
					(jcbbChoice.getSelectedIndex() + 1))) == null) {
				String str = jcbbChoice.getSelectedItem().toString();
				fileName = str.substring(str.lastIndexOf(' ') + 1)
					+ ".wordsearch";
			}
		} else {
			if((fileName = myGetParameter("puzzle1")) == null) {
				// otherwise, get file name from current date

				String str = myGetParameter("startdate");
				int period;
				if((period = getIntParam("period", 10, 1)) == -1) {
					period = 1;
				}
				try {
					for(j = 0, k = 0; k < 3; k++) {
						while(str.charAt(j) == ' ') {
							j++;
						}
						d[k] = Integer.parseInt(str.substring(j, j += 2));
					}
					calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0,0,0);
				} catch(NumberFormatException | NullPointerException nfe){}
				int today = (int)((calendarToday.getTimeInMillis()
					- calendarStart.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				fileNum = today / period + 1;
				fileName = "" + fileNum + ".wordsearch";
			}
		}

		try {
			// read in puzzle file
			cweUrl = new URL(getCodeBase(), fileName);
			// The read order must match the file layout. That layout is: two ints for size, two
			// flag bytes, 54 skipped bytes, one char per cell with rows outer, the title plus four
			// ignored strings, then node records.
			// The whole file is read first, so that available() counts the bytes still to parse.
			InputStream in = cweUrl.openStream();
			dataInput = new DataInputStream(new ByteArrayInputStream(in.readAllBytes()));
			in.close();
			xSz = dataInput.readInt();
			ySz = dataInput.readInt();
			noReveal = dataInput.readByte();
			noErrors = dataInput.readByte();
			// The 54 bytes after the flags are read and dropped.
			for(i = 0; i < 54; i++) {
				dataInput.readByte();
			}
			for(j = 0; j < ySz; j++) {
				for(i = 0; i < xSz; i++) {
					letter[i][j] = dataInput.readChar();
				}
			}
			puzzleTitle = dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			dataInput.readUTF();
			nodeListLength = 0;
			// Records are read while more than 4 bytes remain, so up to 4 trailing bytes are
			// ignored. Each record is five ints, two UTF strings and a boolean.
			while(dataInput.available() > 4) {
				nodeList[nodeListLength] = new Node();
				nodeList[nodeListLength].x = dataInput.readInt();
				nodeList[nodeListLength].y = dataInput.readInt();
				nodeList[nodeListLength].direction = dataInput.readInt();
				nodeList[nodeListLength].id = dataInput.readInt();
				nodeList[nodeListLength].length = dataInput.readInt();
				nodeList[nodeListLength].word = dataInput.readUTF();
				nodeList[nodeListLength].clue = dataInput.readUTF();
				nodeList[nodeListLength].solved = dataInput.readBoolean();
				nodeListLength++;
			}
			dataInput.close();
			// Clears highlights for the new grid.
			for(j = 0; j < ySz; j++) {
				for(i = 0; i < xSz; i++) {
					color[i][j] = 0xffffff;
				}
			}
			lmWords.clear();
			// Only words whose id is 0 in the file are listed.
			for(i = 0; i < nodeListLength; i++) {
				if(nodeList[i].id == 0) {
					lmWords.addElement(" "+nodeList[i].word);
				}
			}
			if(itemLoc[titleArea][2] > 0) {
				// An empty title is shown as a fixed default text.
				jlTitle.setText((puzzleTitle.length() > 0)
					? puzzleTitle : "WORDSEARCH Puzzle");
			}
		} catch(IOException exc){
			// A missing or short file leaves an empty grid and word list, and the title says so.
			xSz = ySz = nodeListLength = 0;
			lmWords.clear();
			if(itemLoc[titleArea][2] > 0) {
				jlTitle.setText(fileName + " could not be read");
			}
		}
	}

	/**
	 * Resets every cell of the current grid to not highlighted.
	 */
	void clearColor(){
		// clear any highlighting
		for(int j = 0; j < ySz; j++) {
			for(int i = 0; i < xSz; i++) {
				color[i][j] = 0xFFFFFF;
			}
		}
	}

	/**
	 * mode 0 is a press, 1 a drag and 2 a release; x and y are pixels in the puzzle panel.
	 */
	void processMouse(int x, int y, int mode){
		int i, j, lastX, lastY, len, dir, type = 0;
		boolean repaintNeeded = false;

		// ignore positions outside the grid, except a release, which ends the drag anywhere
		if(mode != 2 && ((x < xOrg) || (y < yOrg))) {
			return;
		}
		i = (x - xOrg) / cell;
		j = (y - yOrg) / cell;
		if(mode != 2 && ((i >= xSz) || (j >= ySz))) {
			return;
		}

		switch(mode){
			case 0:
				// mouse down
				startX = i;
				startY = j;
				// Any value other than 0xffffff draws as highlighted.
				color[startX][startY] = 0xAAAA;
				break;

			case 1:
				// mouse drag
				clearColor();
				endX = i;
				endY = j;
				// mark everything from start to end
				type = 0;
				if(startX == endX) {
					type = 1;
				} else if(startY == endY) {
					type = 2;
				} else if((startX - endX) == (startY - endY)) {
					type = 3;
				} else if((startX - endX) == (endY - startY)) {
					type = 4;
				}
				// Only cells in the box spanned by start and end are tested, then kept if they lie
				// on the chosen line.
				for(j = 0; j < ySz; j++) {
					for(i = 0; i < xSz; i++) {
						if((i < startX) && (i < endX)) {
							continue;
						}
						if((i > startX) && (i > endX)) {
							continue;
						}
						if((j < startY) && (j < endY)) {
							continue;
						}
						if((j > startY) && (j > endY)) {
							continue;
						}
						if( !((type == 1) ||
								(type == 2) ||
								((type == 3) &&
									((startX - i) == (startY - j))) ||
								((type == 4) &&
									((startX - i) == (j - startY)))
							)) {
							continue;
						}
						color[i][j] = 0xAAAA;
						repaintNeeded = true;
					}
				}
				break;

			case 2:
				// mouse up
				for(i = 0; i < nodeListLength; i++) {
					dir = nodeList[i].direction;
					len = nodeList[i].length - 1;
					// Last cell of the word: for start (1, 1), direction 2 and length 5, that is
					// (1, 5).
					lastX = nodeList[i].x + xInc[dir] * len;
					lastY = nodeList[i].y + yInc[dir] * len;

					if(((nodeList[i].x == startX) &&
							(nodeList[i].y == startY) &&
							(lastX == endX) && (lastY == endY)) ||
							((nodeList[i].x == endX) &&
								(nodeList[i].y == endY) &&
								(lastX == startX) && (lastY == startY))) {

						// Only a word found now can complete the puzzle.
						if(nodeList[i].id == 0) {
							nodeList[i].id = 1;
							checkForCompletion();
						}
						// Removes the word from the list even when it was found before; an absent
						// entry leaves the list unchanged. Only the first matching record is
						// handled.
						lmWords.removeElement(" " + nodeList[i].word);
						break;
					}
				}
				// clear any highlighting
				endY = endX = startY = startX = 0;
				clearColor();
				repaintNeeded = true;
				break;
		}
		if(repaintNeeded) {
			pp.repaint();
		}
	}

}
