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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class fillomino extends JApplet {

    static Runnable solveThread;
    static PuzzlePanel pp;
    static MasterPanel mp;
    JComboBox jcbbChoice;
    JLabel jlTitle;
    /**
     * Set by the errors button and cleared at the end of every drawGrid, so errors show for one
     * paint only.
     */
    static boolean showErrors = false;   //whether next output shows errors
    /**
     * All three grids are indexed [x][y], which limits a puzzle to 50 by 50. letter holds the
     * givens, copy the solution and sol the player's entries.
     */
    static int[][] letter = new int[50][50];
    static int[][] sol = new int[50][50];
    static int[][] copy = new int[50][50];
    String puzzleTitle;
    static int cell;
    static int xOrg, yOrg, xSz, ySz, xCur, yCur;
    static int noReveal;
    static int noErrors;
    int wide, high; // width, height of this applet - updated at startup

    //XXX ******************** data from the web *****************************
    static final int NUM_AREAS = 8;
    static int[][] itemLoc = new int [NUM_AREAS][4];
    /**
     * Order must match the area indices below; each parameter gives x1 y1 x2 y2 on a 0..999 scale.
     */
    String [] Loc = {
        "titleloc",
        "choiceloc",
        "revealoneloc",
        "errorsloc",
        "restartloc",
        "revealsolloc",
        "helploc",
        "puzzleloc"
    };
    static int titleArea = 0;
    static int choiceArea = 1;
    static int revealoneArea = 2;
    static int errorsArea = 3;
    static int restartArea = 4;
    static int revealsolArea = 5;
    static int helpArea = 6;
    static int puzzleArea = 7;

    //XXX ************************* colors **************************************
    static final int NUM_COLORS = 19;
    static Color [] theColor = new Color [NUM_COLORS];
    String [] cLab = {
        "bgcolor",
        "bordercolor",
        "titlecolor",
        "titlebgcolor",
        "buttoncolor",
        "buttontext",
        "cursorcolor",
        "errorcolor",
        "cell1color",
        "cell2color",
        "cell3color",
        "cell4color",
        "cell5color",
        "cell6color",
        "cell7color",
        "cell8color",
        "emptycolor",
        "numbercolor",
        "gridcolor"
    };

    // The array index numbers - these must be assigned to match cLab's entries
    static int bg = 0;
    static int border = 1;
    static int title = 2;
    static int titlebg = 3;
    static int button = 4;
    static int buttontext = 5;
    static int cursor = 6;
    static int error = 7;
    static int cell1 = 8;
    static int cell2 = 9;
    static int cell3 = 10;
    static int cell4 = 11;
    static int cell5 = 12;
    static int cell6 = 13;
    static int cell7 = 14;
    static int cell8 = 15;
    static int empty = 16;
    static int number = 17;
    static int grid = 18;

    // int value for the default colors
    int [] defcolor = {
        0xDDDDCC,	//bg
        0x000000,	//border
        0xFFFFFF,	//title
        0x002244,	//titlebg
        0xFFFFFF,	//button
        0x000000,	//buttontext
        0xFF0000,	//cursor
        0xFF0000,	//error
        0xFF5555,	//#1 bright red
        0x88FF88,	//#2 lt green
        0x8888FF,	//#3 lt blue
        0xFFFF88,	//#4 bright yellow
        0x00FFFF,	//#5 cyan turquoise
        0xFF88FF,	//#6 lt magenta
        0xAAAAAA,	//#7 lt gray
        0x00AAAA,	//#8 turquoise
        0xFFFFFF,	//empty cell
        0x000000,	//number
        0x000000	//grid
    };

    // for acquiring parameters from an included "fillomino.param" file
    boolean include = false;
    String[] includes;

    //XXX * get a parameter - same as getParameter unless parameters were included from a file
    String myGetParameter (String name) {
	String value;
	if (include) {
	    // The search ends at the first null slot or the first line under 10 characters.
	    for(int j = 0; includes[j] != null; j++) {
		String item = includes[j];
		if(item == null || item.length() < 10) {
		    break;
		}
		else {
		    // The +6 and +7 skip the key and its opening quote, so a line with name="bgcolor"
		    // value="DDDDCC" yields bgcolor and DDDDCC.
		    String temp = item.substring(item.indexOf("name=") + 6);
		    String thisName = temp.substring(0, temp.indexOf("\""));
		    if (thisName.equals(name)) {
			temp = item.substring(item.indexOf("value=") + 7);
			value = temp.substring(0, temp.indexOf("\""));
			return value;
		    }
		}
	    }
	}

	// Falls back to the page parameter when the name is not in the file or no file was read.
	value = getParameter(name);
	return value;
    }

    //XXX * get an integer parameter
    int getIntParam (String name, int base, int def) {
	int	value = -1;
	try {
            // A missing parameter makes parseInt throw too, so absent and malformed values both
            // return def.
            value = Integer.parseInt(myGetParameter(name), base);
	    return value;
	}
	catch (NumberFormatException nfe) {
	    return def;
	}
    }

    //XXX * get a boolean parameter
    boolean getBooleanParam (String name, boolean def) {
	String st = myGetParameter(name);
    	// Any text other than "true" counts as false.
    	return st == null ? def : st.equals("true");
    }

    //XXX * scale integer x according to width
    int scalex (int value) {
	if (getBooleanParam("usescaling", true)) {
	    // Layout values run 0..999 across the applet, so with wide 600 the value 500 becomes 300.
	    return (int) ((float)value * wide / 999.0F);
	}
	else {
	    return value;
	}
    }
    
    //XXX * scale integer y according to height
    int scaley (int value) {
	if (getBooleanParam("usescaling", true)) {
	    return (int) ((float)value * high / 999.0F);
	}
	else {
	    return value;
	}
    }

    //XXX ************************** applet constructor *************************
    @Override
    //XXX * applet constructor - this is the first method called when the applet starts
    public void init() {
        // set Java look and feel
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }

	wide = this.getSize().width;
	high = this.getSize().height;

	int i;
	String value;

	// The include file is only read when the page itself gives no puzzle location.
	if (getParameter("puzzleloc") == null) {
	    include = false;
	    // Unfilled slots stay null, and myGetParameter uses that to stop searching; the array
	    // grows when the file has more lines.
	    includes = new String[200];

	    URL           includeURL;
	    DataInputStream    dataInput;
	    BufferedReader br;
	    try {
		//open the file
		includeURL = new URL(getCodeBase(), "fillomino.param");	
		dataInput = new DataInputStream(includeURL.openStream());	
		br = new BufferedReader(new InputStreamReader(dataInput));

		i = 0;
		do {
		    includes[i] = br.readLine();
		    if (includes[i] == null) {
			break;
		    }
		    i++;
		    if (i == includes.length) {
			includes = Arrays.copyOf(includes, 2 * i);
		    }
		} while (true);

		br.close();
		dataInput.close();
		// Set only after the whole file is read; on any IO failure lookups keep going to
		// getParameter.
		include = true;
	    } catch (MalformedURLException mal) {/*nothing*/} 
	    catch (IOException io) {/*nothing*/}
	}


	//XXX - acquire the colors from the drawing parameters
	int j;
	for (j = 0; j < NUM_COLORS; j++) {
	    // Only the literal text -1 reaches this test; missing or bad values already came back as
	    // defcolor[j].
	    if ((i = getIntParam(cLab[j], 16, defcolor[j])) != -1) {
		theColor[j] = new Color (i);
	    }
	    else {
		theColor[j] = new Color (defcolor[j]);
	    }
	}

	//XXX - acquire the location of each item
	int k;
	int area;
	for (area = 0; area < NUM_AREAS; area++) {
	    value = myGetParameter(Loc [area]);
	    if (value != null) {
		try {
		    j = 0;
		    // Four 3-digit fields with optional leading spaces. Even fields scale by width and odd
		    // ones by height, so "100 050 900 950" gives two corners.
		    for (k = 0; k <  4; k++) {
			while(value.charAt(j) == ' ') {
			    j++;
			}
			if (k % 2 == 0) {
			    itemLoc [area][k] = scalex(Integer.parseInt(value.substring(j, j += 3), 10));
			}
			else {
			    itemLoc [area][k] = scaley(Integer.parseInt(value.substring(j, j += 3), 10));
			}
		    }
		} catch (NumberFormatException nfe) { /* an exception is normal */}

		//XXX *adjust height & width because I want it to be (x, y, width, height)
		itemLoc [area][3] -= itemLoc [area][1];
		itemLoc [area][2] -= itemLoc [area][0];
	    }
	}

	try {
	    // Builds the components on the event thread and waits, so pp and jcbbChoice exist before
	    // loadPuzzle uses them.
	    SwingUtilities.invokeAndWait(new Runnable() {
		public void run() {
		    guiInit();
		}
	    });
	} catch (Exception exc) {
	    throw new RuntimeException(exc);
	}

	// Must run before appletDimensions, which divides by the xSz and ySz read from the file.
	loadPuzzle();
	appletDimensions();
	pp.repaint();
	pp.requestFocusInWindow();
    }

    //XXX ************* create and configure the user interface stuff ***************
    void guiInit() {
	int j, k, n;
	int[] d = new int[3];
	Calendar  calendarStart, calendarToday;
	calendarStart = Calendar.getInstance();
	calendarToday = Calendar.getInstance();
	
	setLayout(null);

	//XXX create master panel with BORDER
        mp = new MasterPanel (0, 0, getIntParam("borderwidth", 10, 1), theColor [border]);
	mp.setSize (wide, high);
	mp.setLayout(null);
	mp.setBackground (theColor [bg]);	

	//XXX * Create COMBO BOX with the time-dependent selection of puzzles
	//XXX *   added to the master panel - not a component of the puzzle panel 
	if (itemLoc [choiceArea][2] > 0) {
	    jcbbChoice = new JComboBox();
	    jcbbChoice.setSize (itemLoc [choiceArea][2], itemLoc [choiceArea][3]);
	    jcbbChoice.setLocation (itemLoc [choiceArea][0], itemLoc [choiceArea][1]);
	    String val;

	    // Explicit titles title1, title2 and so on take precedence over the date-based list.
	    if (myGetParameter("title1") != null) {
		for (int i = 1; (val = myGetParameter("title" + i)) != null; i++) {
		    jcbbChoice.addItem("    " + val);
		}
	    }
	    else {
		//XXX * determine current #s of puzzles, add them all to comboBox 
		val = myGetParameter ("startdate");	
		int period;
		if ((period = getIntParam("period", 10, 1)) == -1) {
		    period = 1;
		}
				
		try {
		    for (j = 0, k = 0; k < 3; k++) {
			while(val.charAt(j) == ' ') {
			    j++;
			}
			// startdate is three 2-digit fields, yy mm dd. The year is offset from 2000 and the
			// month made zero-based for Calendar.
			d [k] = Integer.parseInt(val.substring(j, j += 2));
		    }
		    calendarStart.set(2000 + d [0], d [1] - 1, d [2], 0, 0, 0);
		} catch (NumberFormatException | NullPointerException nfe) { /* without startdate, today */}
			
		// Whole days since startdate. With period 7 and 20 days, j = 20/7 + 1 = 3.
		k = (int) ((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis()) / (24 * 3600 * 1000));
		j = k / period + 1;
				
		for (n = 0; n < 7; n++) {
		    // Newest first: with j = 10 the entries run from Puzzle 10 down to Puzzle 4.
		    jcbbChoice.addItem("    Puzzle " + (j - n));
		}
	    }

	    jcbbChoice.setSelectedIndex(0);
	    // The button color is applied only when a non-white one is configured; otherwise the
	    // look-and-feel default stays.
	    if (getIntParam("buttoncolor",16, 0xFFFFFF) != 0xFFFFFF) {
		jcbbChoice.setBackground (theColor [button]);
	    }	
	    jcbbChoice.setToolTipText (myGetParameter("selecttip"));

	    jcbbChoice.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    loadPuzzle();
		    appletDimensions();
		    pp.repaint();
		}
	    });
	    mp.add(jcbbChoice);
	}

	//XXX ***** create the TITLE label
	if (itemLoc [titleArea][2] > 0) {
	    jlTitle = new JLabel();
	    jlTitle.setSize (itemLoc [titleArea][2], itemLoc [titleArea][3]);
	    jlTitle.setLocation (itemLoc [titleArea][0], itemLoc [titleArea][1]);
	    jlTitle.setHorizontalAlignment(SwingConstants.CENTER);	
	    jlTitle.setForeground(theColor [title]);	
	    jlTitle.setOpaque(true);
	    jlTitle.setBackground(theColor [titlebg]);

	    jlTitle.setFont(new Font ("SansSerif", Font.BOLD, getIntParam("titleSize", 10, 22)));
	    mp.add(jlTitle);
	}

	//XXX ***** create the REVEAL ONE button which reveals one cell of the solution
	if (itemLoc [revealoneArea][2] > 0) {
	    JButton jbReveal = new JButton (myGetParameter("revealone"));
	    jbReveal.setSize (itemLoc [revealoneArea][2], itemLoc [revealoneArea][3]);
	    jbReveal.setLocation (itemLoc [revealoneArea][0], itemLoc [revealoneArea][1]);
	    if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF) {
		jbReveal.setBackground (theColor [button]);	
	    }
	    jbReveal.setForeground (theColor [buttontext]);
	    jbReveal.setToolTipText (myGetParameter("revealonetip"));
	    jbReveal.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    // noReveal comes from the puzzle file; any nonzero value disables revealing.
		    if (noReveal == 0) {
			sol [xCur][yCur] = copy [xCur][yCur];
			pp.repaint();
		    }
		    else {
			noReveal (mp);
		    }

		    pp.requestFocusInWindow();
		}
	    });
	    mp.add(jbReveal);
	}

	//XXX ***** create the SHOW ERRORS button displays errors
	if (itemLoc [errorsArea][2] > 0) {
	    JButton jbErrors = new JButton(myGetParameter("errors"));
	    jbErrors.setSize (itemLoc [errorsArea][2], itemLoc [errorsArea][3]);
	    jbErrors.setLocation (itemLoc [errorsArea][0], itemLoc [errorsArea][1]);
	    if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF) {
		jbErrors.setBackground (theColor [button]);
	    }
	    jbErrors.setForeground (theColor [buttontext]);	
	    jbErrors.setToolTipText (myGetParameter("errorstip"));
	    jbErrors.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    if (noErrors == 0) {
			showErrors = true;
			pp.repaint();
		    }
		    else {
			noReveal (mp);
		    }
		    pp.requestFocusInWindow();
		}
	    });
	    mp.add(jbErrors);
	}

	//XXX ***** create the RESTART button which clears all squares that were not given in the puzzle
	if (itemLoc [restartArea][2] > 0) {
	    JButton jbRestart = new JButton(myGetParameter("restart"));
	    jbRestart.setSize (itemLoc [restartArea][2], itemLoc [restartArea][3]);
	    jbRestart.setLocation (itemLoc [restartArea][0], itemLoc [restartArea][1]);
	    if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF) {
		jbRestart.setBackground (theColor [button]);	
	    }
	    jbRestart.setForeground (theColor [buttontext]);	
	    jbRestart.setToolTipText (myGetParameter("restarttip"));
	    jbRestart.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    restart();
		    pp.requestFocusInWindow();		
		}
	    });
	    mp.add(jbRestart);
	}

	//XXX ***** create the REVEAL SOLUTION button which reveals all cells of the solution
	if (itemLoc [revealsolArea][2] > 0) {
	    JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
	    jbRevealAll.setSize (itemLoc [revealsolArea][2], itemLoc [revealsolArea][3]);
	    jbRevealAll.setLocation (itemLoc [revealsolArea][0], itemLoc [revealsolArea][1]);
	    if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF) {
		jbRevealAll.setBackground (theColor [button]);	
	    }
	    jbRevealAll.setForeground (theColor [buttontext]);	
	    jbRevealAll.setToolTipText (myGetParameter("revealsoltip"));
	    jbRevealAll.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    if (noReveal == 0) {
			revealAll();
		    }
		    else {
			noReveal (mp);
		    }
		    pp.requestFocusInWindow();
		}
	    });
	    mp.add(jbRevealAll);
	}

	//XXX ***** create the HELP button which displays help/info
	JButton jbHelp = new JButton(myGetParameter("help"));
	jbHelp.setSize (itemLoc [helpArea][2], itemLoc [helpArea][3]);
	jbHelp.setLocation (itemLoc [helpArea][0], itemLoc [helpArea][1]);
	if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF) {
	    jbHelp.setBackground (theColor [button]);
	}
	jbHelp.setForeground (new Color (0xAA0000));
	jbHelp.setToolTipText (myGetParameter("helptip"));
	jbHelp.addActionListener (new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
		String val, helpStr = "";
		int i;
		// Joins help1, help2 and so on, one per line, until the first missing index.
		for (i = 1; (val = myGetParameter("help" + i)) != null; i++) {
		    helpStr += val + '\n';
		}

		JOptionPane.showMessageDialog(mp, helpStr, myGetParameter("helpheader"), JOptionPane.PLAIN_MESSAGE);
		pp.requestFocusInWindow();		
	    }
	});
	mp.add(jbHelp);

	// solveThread tests whether the fillomino has been solved
	solveThread = new Runnable() {    //run this in a separate thread
	    public void run() {
		if (xSz == 0) {
		    return;	// no puzzle was loaded
		}
		for (int j = 0; j < ySz; j++) {
		    for (int i = 0; i < xSz; i++) {
			if (sol [i][j] != copy [i][j]) {
			    return;
			}
		    }
		}

		JOptionPane.showMessageDialog(mp, myGetParameter("correct"), myGetParameter("congrats"), 
					      JOptionPane.INFORMATION_MESSAGE);
	    }
	};

	//XXX *********** create the playing GRID **************
	pp = new PuzzlePanel (itemLoc [puzzleArea][0], itemLoc [puzzleArea][1]);
	pp.setSize (itemLoc [puzzleArea][2], itemLoc [puzzleArea][3]);	
	pp.setBackground(theColor [bg]);
	mp.add(pp);
	getContentPane().add(mp);
    }

    static void checkForCompletion() {
	// Starts a fresh thread on every call.
	new Thread(solveThread).start();
    }


    //XXX ************* indicate that reveal functions are disabled *****************
    void noReveal (Container container) {
	JOptionPane.showMessageDialog (container, myGetParameter("noreveal"));
    }


    //XXX ************* restart the puzzle *****************************
    public void restart() {
	int i, j;

	for (j = 0; j < ySz; j++) {
	    for (i = 0; i < xSz; i++) {
		sol [i][j] = letter [i][j];
	    }
	}

	pp.repaint();
    }

    //XXX ************ reveal all hidden letters into the solution *******************
    public void revealAll() {
	int i, j;

	for (j = 0; j < ySz; j++) {
	    for (i = 0; i < xSz; i++) {
		sol [i][j] = copy [i][j];
	    }
	}

	pp.repaint();
    }


    //XXX ********************** draw the grid and numbers *************************
    static void drawGrid(Graphics2D g2) {
	int i, j, w;

	// Line width is 1 for cells under 50 px, otherwise cell/24 (cell 72 gives 3); the cursor is
	// one wider.
	w = (cell < 50) ? 1 : cell / 24;
	Stroke normalStroke = new BasicStroke (w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
	Stroke wideStroke = new BasicStroke (w + 1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
	g2.setStroke(normalStroke);
	
	RenderingHints rh = g2.getRenderingHints();	//get and modify rendering hints (quality)
	rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	g2.setRenderingHints(rh);
		
	for (j = 0; j < ySz; j++) {			//draw the grid and fill in colors
	    for (i = 0; i < xSz; i++) {
		if (showErrors) {
		    // In error mode, filled cells that differ from the solution get the error color and
		    // every other cell the empty color.
		    g2.setColor (theColor [(sol [i][j] != 0 && sol [i][j] != copy [i][j]) ? error : empty]);
		}
		else {
		    // sol holds character codes, so subtracting 49 ('1') maps '1' to cell1 through '8' to
		    // cell8.
		    g2.setColor (theColor [(sol [i][j] == 0) ? empty : cell1 + sol [i][j] - 49]);
		}
		g2.fillRect (xOrg + i * cell, yOrg + j * cell, cell, cell);
		g2.setColor (theColor [grid]);
		g2.drawRect (xOrg + i * cell, yOrg + j * cell, cell, cell);
	    }
	}

	//XXX ************ write in the cell digits *********************
	g2.setFont(new Font ("SansSerif", Font.PLAIN, 8 * cell / 10));
	FontMetrics fm = g2.getFontMetrics();
	g2.setColor (theColor [number]);

	char ch;
	for (j = 0; j < ySz; j++) {
	    for (i = 0; i < xSz; i++) {
		ch = (char)sol [i][j];
		if (Character.isDigit(ch)) {
		    w = fm.stringWidth("" + ch);
		    // Centers the digit: horizontally by its width, vertically by ascent minus descent.
		    g2.drawString("" + ch, xOrg + i * cell + (cell - w) / 2, 
				  yOrg + j * cell + (cell + fm.getAscent() - fm.getDescent()) / 2);
		}
	    }
	}

	//XXX - draw the cursor
	g2.setStroke(wideStroke);
	g2.setColor (theColor [cursor]);
	g2.drawRect (xOrg + xCur * cell, yOrg + yCur * cell, cell, cell);
	showErrors = false;
	g2.setStroke(new BasicStroke(1));
    }

    //XXX ****************** calculate width/height of letter block ****************
    void appletDimensions() {
	int v;


	//XXX - extra 5 pixels inset for safety; check both height & width
	v = (itemLoc [puzzleArea][3] - 5) / Math.max(ySz, 1);

	cell = (itemLoc [puzzleArea][2] - 5) / Math.max(xSz, 1);
	if (v < cell) {
	    cell = v;
	}

	xOrg = (itemLoc [puzzleArea][2] - xSz * cell) / 2;
	yOrg = (itemLoc [puzzleArea][3] - ySz * cell) / 2;
    }

    //XXX ******************* load puzzle file into memory ************************
    void loadPuzzle() {
	int	k, m;
	int	[] d = new int [3];
	String	fileName;
	Calendar  calendarStart, calendarToday;
	calendarStart = Calendar.getInstance();
	calendarToday = Calendar.getInstance();
    
        //XXX read file with puzzle
	if (itemLoc [choiceArea][2] > 0) {	
	    // puzzleN matches combo entry N-1. Without it, the last word of the entry names the file,
	    // e.g. "    Puzzle 12" gives "12.fillomino".
	    fileName = myGetParameter("puzzle" + (jcbbChoice.getSelectedIndex() + 1));
	    if (fileName == null) {
		fileName = jcbbChoice.getSelectedItem().toString();
		fileName = fileName.substring(fileName.lastIndexOf(' ') + 1) + ".fillomino";
	    }
	}
	else {
	    fileName = myGetParameter("puzzle1");

	    if (fileName == null) {
		String val = myGetParameter("startdate");
		int period;
		if ((period = getIntParam("period", 10, 1)) == -1) {
		    period = 1;
		}
		
		try {
		    for (m = 0, k = 0; k < 3; k++) {
			while(val.charAt(m) == ' ') {
			    m++;
			}
			d [k] = Integer.parseInt(val.substring(m, m += 2));
		    }
		    calendarStart.set(2000 + d [0], d [1] - 1, d [2], 0, 0, 0);
		} catch (NumberFormatException | NullPointerException nfe) { /* without startdate, today */}
		
		k = (int) ((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis()) / (24 * 3600 * 1000));
		m = k / period + 1;
		
		fileName = "" + m + ".fillomino";
	    }
	}

	URL           cweUrl;
	DataInputStream    dataInput;
	try {
	    cweUrl = new URL(getCodeBase(), fileName);
	    dataInput = new DataInputStream(cweUrl.openStream());

	    // File layout is width and height ints, two flag bytes, 54 skipped bytes, then per cell in
	    // row order three ints (entry, solution, given), then six UTF strings.
	    xSz = dataInput.readInt();
	    ySz = dataInput.readInt();
	    noReveal = dataInput.readByte();
	    noErrors = dataInput.readByte();

	    for (int i = 0; i < 54; i++) {//skip unused header bytes
		dataInput.readByte();
	    }

            for (int j = 0; j < ySz; j++) {
                for (int i = 0; i < xSz; i++) {
		    sol [i][j] = dataInput.readInt();
		    copy [i][j] = dataInput.readInt();
		    letter [i][j] = dataInput.readInt();
		}
	    }
	    puzzleTitle = dataInput.readUTF();

	    // the 5 remaining strings are not used
	    dataInput.readUTF();
	    dataInput.readUTF();
	    dataInput.readUTF();
	    dataInput.readUTF();
	    dataInput.readUTF();

	    dataInput.close();
	} catch (MalformedURLException mal) {/*nothing*/} 
	catch (IOException io) {
	    // A missing or short file leaves an empty grid, and the title says so.
	    xSz = ySz = 0;
	    puzzleTitle = fileName + " could not be read";
	}

	if (itemLoc [titleArea][2] > 0) {
	    jlTitle.setText(puzzleTitle.length() > 0 ? puzzleTitle : "FILLOMINO Puzzle");
	}
	
	yCur = 0;	// reset cursor location
	xCur =0;
    }

    //XXX ******************* update when the mouse is clicked ***************
    static void updateGrid(int x, int y) {
	// Clicks above or left of the origin, or past the last cell, leave the cursor where it is.
	if (x >= xOrg && y >= yOrg) {
	    x = (x - xOrg) / cell;
	    y = (y - yOrg) / cell;
	    if (x < xSz && y < ySz) {
		xCur = x;
		yCur = y;
	    }
	}
    }

    //XXX ************ process keypresses: digits and arrows *****************
    static void handleKeyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();

        switch( keyCode ) { 
	case KeyEvent.VK_LEFT:
	    if (xCur > 0) {
		xCur--;
	    }
	    break;
	case KeyEvent.VK_RIGHT:
	    if (xCur < xSz - 1) {
		xCur++;
	    }
	    break;
	case KeyEvent.VK_UP:
	    if (yCur > 0) {
		yCur--;
	    }
	    break;
	case KeyEvent.VK_DOWN:
	    if (yCur < ySz - 1) {
		yCur++;
	    }
	    break;
	case KeyEvent.VK_PAGE_UP:
	    yCur = 0;
	    break;
	case KeyEvent.VK_PAGE_DOWN:
	    yCur = ySz - 1;
	    break;
	case KeyEvent.VK_END:
	    xCur = xSz - 1;
	    break;
	case KeyEvent.VK_HOME:
	    xCur = 0;
	    break;
	case KeyEvent.VK_BACK_SPACE:
	// These keys all blank the cell without a completion check.
	case KeyEvent.VK_ENTER:
	case KeyEvent.VK_SPACE:
	case KeyEvent.VK_DELETE:
	    sol [xCur][yCur] = 0;
	    break;
	default:
	    char ch = e.getKeyChar();

	    // only set if changed from previous entry
            if (Character.isDigit(ch) && ch != '0' && ch != sol [xCur][yCur]) {
                sol[xCur][yCur] = ch;
                fillomino.checkForCompletion();
	    }
	}
    }

}
