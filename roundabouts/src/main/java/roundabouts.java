import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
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

@SuppressWarnings("serial")
public class roundabouts extends JApplet {
  // Data for the current puzzle:
  //   sol[][] stores the player's current lines, where each int cell value is given by:
  //      Lowest nibble says lines go from this cell to neighbor, as follows:
  //         1 = East, 2 = South, 4 = West, 8 = North
  //      Bit 0x10 is set if the cell has a center circle
  //   copy[][] stores the solved grid, in exactly the same format as sol.
  //      Differences between copy and sol at any point show errors.
  static Runnable solveThread;
  static PuzzlePanel pp;						// the puzzle panel
  static MasterPanel mp;						// the master panel
  JComboBox<String> jcbbChoice;
  JLabel jlTitle;						// title JLabel
  static boolean showErrors = false;				//  if false, all lines drawn in path color
  static int sol[][] = new int[50][50];				//  player's current lines
  static int copy[][] = new int[50][50];			//  copy of solved grid
  String puzzleTitle; 				// string to hold title of current puzzle
  static int GRASS = 0, TREE = 1, NOTENT = 2, TENT = 3, NONTREE = 4;
  static int cell;							// size of a grid cell
  static int xOrg, yOrg;						// origin coords of grid block
  static int xSz, ySz;						// horiz and vert sizes of grid blocks
  static int noReveal, noErrors;
  int wide, high;							// size of entire canvas

  static int NUM_AREAS = 7;		//------------  Gui area constants
  //   title, drop-down, 4 buttons, then puzzle panel
  static int itemLoc[][] = new int[NUM_AREAS][4];
  String Loc[] = {"titleloc","choiceloc","errorsloc","restartloc","revealsolloc","helploc",
      "puzzleloc"};
  static int titleArea = 0, choiceArea = 1, errorsArea = 2, restartArea = 3, revealsolArea = 4,
      helpArea = 5, puzzleArea = 6;

  static int NUM_COLORS = 11;				//------------  Parameter Color constants
  static Color theColor[] = new Color[NUM_COLORS];
  String cLab[] = {"bgcolor","bordercolor","titlecolor","titlebgcolor","buttoncolor",
      "buttontextcolor","cellcolor","circlecolor","gridcolor","pathcolor","errorcolor"};
  static int bg=0, border=1, title=2, titlebg=3, button=4, buttontext=5,
      cells=6, circle=7, grid=8, path=9, error=10; //  color array index 0..10
  int defcolor[] = {0xddddcc,0x000000,0xffffff,0x002244,0xffffff,0x000000,
      0xeeeedd,0x66aa66,0x660000,0x006666,0xff0000};
  //      Default colors for BG, Border, Title, TitleBG, ButtonBG,
  //      ButtonFG, Cells, Circles, Grid, Paths, Errors
  //      Note that path color is for correctly placed lines

  boolean include=false;		// flag to help with parseing
  String includes[]; 		// array to hold includes
  /**
   * Include lines are expected in the form name="x" value="y". The +6 and +7 offsets skip the key
   * text plus the opening quote.
   */
  String myGetParameter (String name) {
    // myGetParameter is for use with the inclusion, and works as follow:
    //   If no includes were found, just use the standard parameter
    //   Otherwise go through all parsed includes and look for the name
    //   parameter.  If not found then use the standard applet param.
    if (include) {		// then there are includes to deal with
      int i=0;
      while (includes[i]!=null) {
        String temp,thisName,value;
        String s=includes[i];
        if (s==null) break;
        // Any short or blank line ends the scan, so include lines after it are never consulted.
        if (s.length()<10) break;	// stop at a line too short to hold a parameter
        temp = s.substring(s.indexOf("name=")+6);
        thisName = temp.substring(0,temp.indexOf("\""));
        if (thisName.equals(name)) {
          temp = s.substring(s.indexOf("value=")+7);
          value = temp.substring(0,temp.indexOf("\""));
          return (value);
        }
        i++;
      }  // end while
    } // end if include
    String value = getParameter(name);
    return (value);
  } // end myGetParameter

  // ********************************************************************************
  int getIntParam(String name, int base, int def) {
    // Method to get an integer parameter given as  name="#"  and return an integer.
    int value = -1;
    // A missing parameter also lands in the catch, because Integer.parseInt throws
    // NumberFormatException on null, so def is returned.
    try {
      value = Integer.parseInt( myGetParameter(name), base);
    } catch (NumberFormatException nfe) {
      value=def;
    }
    return (value);
  } // end getIntParam

  // ********************************************************************************
  boolean getBooleanParam(String name, boolean def) {
    // Check to see if single parameter is either true or false
    //	  where def is the value to return if there is no parameter
    String st = myGetParameter(name);
    // Any text other than exactly "true" counts as false.
    return (st==null?def:st.equals("true"));
  } // end getBooleanParam

  // ********************************************************************************
  int scalex(int value) {
    // Coordinates are given on a 0..999 scale. With wide=500, a value of 500 becomes
    // (int)(500*500/999f) = 250.
    if (getBooleanParam("usescaling", true)) {
      return ((int)((float)value*wide/999f));
    } else {
      return (value);
    }
  } // end scalex

  // ********************************************************************************
  int scaley(int value) {
    if (getBooleanParam(  "usescaling", true)) {
      return ((int)((float)value*high/999f));
    } else {
      return (value);
    }
  } // end scaley

  // ********************************************************************************
  public void init() {
    try {
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (UnsupportedLookAndFeelException e) {
    } catch (ClassNotFoundException e) {
    } catch (InstantiationException e) {
    } catch (IllegalAccessException e) {
    }
    // ----------- get dimensions of applet, parse border and colors, and write gui
    wide = getSize().width;
    high = getSize().height;

    // If there is no "puzzleloc" parameter, read the "roundabouts.param" file
    //    into the includes[] array and set the boolean flag "include"
    //    to indicate includes are present.
    if (getParameter("puzzleloc")==null) {		// don't include if absolute positioning given
      includes = new String[200];
      try{
        URL includeURL = new URL(getCodeBase(),"roundabouts.param");
        DataInputStream dataInput =  new DataInputStream(includeURL.openStream());
        BufferedReader input= new BufferedReader(new InputStreamReader(dataInput));
        int i=0; 					//read input by lines & store into array
        do {
          includes[i] = input.readLine();
          if (includes[i] == null) break;
          i++;
          if (i == includes.length) includes = Arrays.copyOf(includes, 2*i);  // room for more lines
        } while (true);
        input.close();
        dataInput.close();
        // The flag is set only after the whole file has been read, so a failed read leaves plain
        // getParameter in use.
        include=true;   // if get this far without exception then include is ok
      } catch (MalformedURLException mal) {
      } catch (IOException io) {	// not an error if no includes so just continue on
      }
    } // end if no absolute positioning given

    int i,j;
    for(j=0;j<NUM_COLORS;j++) {
      // Colors are hex, for example "ff0000". The default applies unless the parameter parses to
      // -1.
      if ((i=getIntParam(cLab[j], 16, defcolor[j]) ) != -1) {
        theColor[j] = new Color(i);
      } else {
        theColor[j] = new Color(defcolor[j]);
      }
    }

    for (int area=0; area<NUM_AREAS; area++) {
      String value = myGetParameter(Loc[area]);
      if (value != null) {
        try {
          j=0;
          // A location is four 3-digit fields, x1 y1 x2 y2, separated by spaces. Even fields scale
          // by width and odd fields by height.
          for (int k=0; k<4; k++) {
            while (value.charAt(j) == ' ') j++;
            if ((k%2)==0) {
              itemLoc[area][k] = scalex(Integer.parseInt(value.substring(j,j+=3),10));
            } else {
              itemLoc[area][k] = scaley(Integer.parseInt(value.substring(j,j+=3),10));
            }
          }
        } catch (NumberFormatException nfe) {
        }
        // With scaling off, "010 020 500 090" becomes x=10, y=20, width 490, height 70.
        itemLoc[area][3] -= itemLoc[area][1];  // last 2 arguments actually end of
        itemLoc[area][2] -= itemLoc[area][0];  // rectangle, not width+height
      }
    }

    try {
      // The components must exist before loadPuzzle sets the title and reads the drop-down.
      // appletDimensions must follow loadPuzzle because it divides by xSz and ySz.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          guiInit(); }});
    } catch (Exception exc) {
      throw new RuntimeException(exc);
    }

    loadPuzzle();
    appletDimensions();
    pp.repaint();
    pp.requestFocusInWindow();
  } //------------------------ end init

  // ********************************************************************************
  void guiInit() {	// set up the buttons and associated listeners
    int i,j;
    int fileNum,d[]=new int[3];
    Calendar calendarStart = Calendar.getInstance();
    Calendar calendarToday = Calendar.getInstance();
    // Null layout: every component is placed from itemLoc.
    setLayout(null);
    // ---------- draw borders, title and select puzzle choices
    mp = new MasterPanel(0,0, getIntParam("borderwidth",10,1), theColor[border]);
    mp.setSize(wide,high);
    mp.setLayout(null);
    mp.setBackground(theColor[bg]);

    if (itemLoc[choiceArea][2] > 0) {
      jcbbChoice = new JComboBox<String>();
      jcbbChoice.setSize(itemLoc[choiceArea][2],itemLoc[choiceArea][3]);
      jcbbChoice.setLocation(itemLoc[choiceArea][0],itemLoc[choiceArea][1]);
      String val;
      if (myGetParameter("title1") != null) {	// look first for actual title given
        i=1;
        while ((val = myGetParameter("title"+i)) != null) {
          jcbbChoice.addItem("    "+val);
          i++;
        }
      } else {					// if no titles, start at calculated
        val = myGetParameter("startdate");	//   starting puzzle and count down
        int period;					//   from there for 7 puzzles
        if ((period=getIntParam("period", 10, 1))==-1) period=1;
        try {
          j=0;
          for (i=0; i<3; i++) {		// parse yy, mm, and dd values
            while (val.charAt(j) == ' ') j++;
            // startdate is three 2-digit fields, yy mm dd. The year is taken as 2000+yy, and the
            // month is shifted to 0-based for Calendar.
            d[i] = Integer.parseInt(val.substring(j,j+=2));
          }
          calendarStart.set(2000+d[0], d[1]-1, d[2], 0, 0, 0);  // set start date as java date
        } catch (NumberFormatException | NullPointerException nfe) { 	// continue if startdate is malformed or missing
        }
        // This counts whole days since the start. If startdate failed to parse, the start is about
        // now and fileNum is 1. For example, 20 days with period 7 gives fileNum 3.
        i = (int)((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis())/86400000L);
        // note that calendar months begin with 0
        fileNum = (i / period)+1; 	// beginning file number
        // add 7 as strings to JComboBox
        for (i=0; i<7; i++) {
          // loadPuzzle takes the text after the last space as the file number, so this label form
          // must be kept.
          jcbbChoice.addItem("    Puzzle "+(fileNum-i));
        }
      } // end generating puzzle numbers
      jcbbChoice.setSelectedIndex(0);
      // The background is overridden only when buttoncolor differs from white, so the default look
      // stays otherwise.
      if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
        jcbbChoice.setBackground(theColor[button]);
      }
      jcbbChoice.setToolTipText(myGetParameter("selecttip"));
      jcbbChoice.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          loadPuzzle();
          appletDimensions();
          pp.repaint();
        }});
      mp.add(jcbbChoice);
    } // end dropdown choice GUI

    if (itemLoc[titleArea][2] > 0) {				// skip title if 0 area
      jlTitle = new JLabel();
      jlTitle.setSize(itemLoc[titleArea][2],itemLoc[titleArea][3]);
      jlTitle.setLocation(itemLoc[titleArea][0],itemLoc[titleArea][1]);
      jlTitle.setHorizontalAlignment(JLabel.CENTER);
      jlTitle.setForeground(theColor[title]);
      jlTitle.setOpaque(true);
      jlTitle.setBackground(theColor[titlebg]);
      jlTitle.setFont(new Font("SansSerif", Font.BOLD, getIntParam("titleSize", 10, 22)));
      mp.add(jlTitle);
    }

    // --- display errors Button
    if (itemLoc[errorsArea][2] > 0) {
      JButton jbErrors = new JButton(myGetParameter("errors"));
      jbErrors.setSize(itemLoc[errorsArea][2],itemLoc[errorsArea][3]);
      jbErrors.setLocation(itemLoc[errorsArea][0],itemLoc[errorsArea][1]);
      if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
        jbErrors.setBackground(theColor[button]);
      }
      jbErrors.setForeground(theColor[buttontext]);
      jbErrors.setToolTipText(myGetParameter("errorstip"));
      jbErrors.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // noErrors and noReveal come from the puzzle file. A nonzero value disables the feature.
          if (noErrors==0) {				// if show errors allowed
            // This is a one-shot flag: drawRoundabouts clears it after a single paint.
            showErrors=true;
            pp.repaint();
          } else {
            noReveal(mp);
          }
          pp.requestFocusInWindow();
        }});
      mp.add(jbErrors);
    }

    // --- restart current puzzle Button
    if (itemLoc[restartArea][2] > 0) {
      JButton jbRestart = new JButton(myGetParameter("restart"));
      jbRestart.setSize(itemLoc[restartArea][2],itemLoc[restartArea][3]);
      jbRestart.setLocation(itemLoc[restartArea][0],itemLoc[restartArea][1]);
      if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
        jbRestart.setBackground(theColor[button]);
      }
      jbRestart.setForeground(theColor[buttontext]);
      jbRestart.setToolTipText(myGetParameter("restarttip"));
      jbRestart.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          for (int j=0; j<ySz; j++) {
            for (int i=0; i<xSz; i++) {
              // Circles are drawn from copy, so clearing sol entirely removes only the player's
              // lines.
              sol[i][j]=0;
            }
          }
          pp.repaint();
          pp.requestFocusInWindow();
        }});
      mp.add(jbRestart);
    }

    // --- reveal solution Button
    if (itemLoc[revealsolArea][2] > 0) {
      JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
      jbRevealAll.setSize(itemLoc[revealsolArea][2],itemLoc[revealsolArea][3]);
      jbRevealAll.setLocation(itemLoc[revealsolArea][0],itemLoc[revealsolArea][1]);
      if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
        jbRevealAll.setBackground(theColor[button]);
      }
      jbRevealAll.setForeground(theColor[buttontext]);
      jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
      jbRevealAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          if (noReveal==0) {	// don't do it if no reveal established
            for (int j=0; j<ySz; j++) {
              for (int i=0; i<xSz; i++) {
                // The circle bit is masked off so sol holds direction bits only, matching the
                // check in solveThread.
                sol[i][j]=copy[i][j] & 0x0f;
              }
            }
            pp.repaint();
          } else {
            noReveal(mp);		// otherwise use standard error
          }
          pp.requestFocusInWindow();
        }});
      mp.add(jbRevealAll);
    }

    // --- info/help Button
    JButton jbHelp = new JButton(myGetParameter("help"));
    jbHelp.setSize(itemLoc[helpArea][2],itemLoc[helpArea][3]);
    jbHelp.setLocation(itemLoc[helpArea][0],itemLoc[helpArea][1]);
    if (getIntParam("buttoncolor", 16, 0xffffff) != 0xffffff) {
      jbHelp.setBackground(theColor[button]);
    }
    jbHelp.setForeground(new Color(0xaa0000));
    jbHelp.setToolTipText(myGetParameter("helptip"));
    jbHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        int i=1;
        String helpStr = "", val;
        // Help text is gathered from help1, help2 and so on, stopping at the first missing number.
        while ((val=myGetParameter("help"+i)) != null) {
          helpStr += val + "\n";
          i++;
        }
        JOptionPane.showMessageDialog(mp, helpStr, myGetParameter("helpheader"),
            JOptionPane.PLAIN_MESSAGE);
        pp.requestFocusInWindow();
      }});
    mp.add(jbHelp);

    // This is started on a new thread after every click. The dialog appears only when every cell's
    // direction bits match the solution.
    solveThread = new Runnable() {
      public void run() {
        if (xSz == 0) return; // an empty grid is no puzzle
        for (int j=0; j<ySz; j++) {
          for (int i=0; i<xSz; i++) {
            if (sol[i][j] != (copy[i][j] & 0x0f)) return; // quit if no match
          }
        }
        JOptionPane.showMessageDialog(getContentPane(), myGetParameter("correct"), myGetParameter("congrats"),
            JOptionPane.INFORMATION_MESSAGE);
      }
    };

    // The puzzle panel is created last, after solveThread, and sits on top of the master panel.
    pp = new PuzzlePanel(itemLoc[puzzleArea][0],itemLoc[puzzleArea][1]);
    pp.setSize(itemLoc[puzzleArea][2],itemLoc[puzzleArea][3]);
    pp.setBackground(theColor[bg]);
    mp.add(pp);
    getContentPane().add(mp);
  }	// end guiInit()

  // ********************************************************************************
  void noReveal(Container container) {
    JOptionPane.showMessageDialog(container, myGetParameter("noreveal"));
  } // end noreveal

  // *******************************************************************************
  static void drawRoundabouts(Graphics2D g2) {
    // Draw the shaded background cells, circles, and completed paths
    int i, j, l, m;
    // The line width is 2 for small cells, otherwise cell/24 with integer division: for example,
    // cell 72 gives 3.
    Stroke normalStroke = new BasicStroke(cell < 50 ? 2f : cell/24, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    g2.setStroke(normalStroke);
    RenderingHints rh = g2.getRenderingHints();
    rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHints(rh);

    for (j=0; j<ySz; j++) {				// draw background cells and grid
      for (i=0; i<xSz; i++) {
        g2.setColor(theColor[cells]);
        g2.fillRect(xOrg+(i*cell), yOrg+(j*cell), cell, cell);
        g2.setColor(theColor[grid]);
        // drawRect covers cell+1 pixels, so neighbouring cells share their border lines.
        g2.drawRect(xOrg+(i*cell), yOrg+(j*cell), cell, cell);
      }
    }

    for (j=0; j<ySz; j++) {				// draw center circles
      for (i=0; i<xSz; i++) {
        if ((copy[i][j]&0x10)>0) {
          g2.setColor(theColor[circle]);
          // The circle has half the cell's diameter and is inset by cell/4, which centres it.
          g2.fillArc(xOrg+(i*cell)+(cell/4), yOrg+(j*cell)+(cell/4),
              cell/2, cell/2,0,360);
          g2.setColor(theColor[grid]);
          g2.drawArc(xOrg+(i*cell)+(cell/4), yOrg+(j*cell)+(cell/4),
              cell/2, cell/2,0,360);
        }
      }
    }

    for (j=0; j<ySz; j++) {
      for (i=0; i<xSz; i++) {
        l = xOrg+(i*cell)+(cell/2);		// l, m are x,y coords of cell centers
        m = yOrg+(j*cell)+(cell/2);

        // draw lines for east, south, west, and north
        if ((sol[i][j] & 1) >0) {
          // A segment is drawn in the error color only while showErrors is set and the solution
          // lacks that direction. Each segment is drawn from both of its cells.
          g2.setColor(theColor[((copy[i][j]&1)==0 && showErrors?error:path)]);
          g2.drawLine(  l,  m,  l+cell,  m);
        }
        if ((sol[i][j] & 2) >0) {
          g2.setColor(theColor[((copy[i][j]&2)==0 && showErrors?error:path)]);
          g2.drawLine(  l,  m,  l,  m+cell);
        }
        if ((sol[i][j] & 4) >0) {
          g2.setColor(theColor[((copy[i][j]&4)==0 && showErrors?error:path)]);
          g2.drawLine(  l,  m,  l-cell,  m);
        }
        if ((sol[i][j] & 8) >0) {
          g2.setColor(theColor[((copy[i][j]&8)==0 && showErrors?error:path)]);
          g2.drawLine(  l,   m,   l,  m-cell);
        }
      }
    }
    // Errors stay visible only until the next repaint.
    showErrors = false;				// reset the flag for use next time
    // Restore a 1-pixel stroke for any later drawing on this context.
    g2.setStroke(new BasicStroke(1f));
  }	// end of drawRoundabouts


  // *******************************************************************************
  static void appletDimensions() {
    int i,j;
    // --------------   size the applet grid for resize or new puzzle
    // --- compute cell, xOrg, and yOrg
    if ( (i=(itemLoc[puzzleArea][2]-5)/Math.max(xSz,1)) < (j=(itemLoc[puzzleArea][3]-5)/Math.max(ySz,1))) {

      cell = i;
    } else cell = j;
    xOrg = (itemLoc[puzzleArea][2]-(cell*xSz))/2;  // puzzle w, puzzle h, than half the difference
    yOrg = (itemLoc[puzzleArea][3]-(cell*ySz))/2;
  } // end appletDimensions

  //********************************************************************************
  void loadPuzzle() {
    int i,j;
    int fileNum=0,d[]=new int[3];
    Calendar calendarStart = Calendar.getInstance();
    Calendar calendarToday = Calendar.getInstance();
    String fileName;
    if (itemLoc[choiceArea][2] > 0) {
      // An explicit puzzleN parameter, where N is the selected index+1, wins over the label text.
      fileName = myGetParameter("puzzle"+(jcbbChoice.getSelectedIndex()+1));  // looks for an actual puzzle first: "puzzle1=xxxx.roundabouts
      if (fileName==null) {
        String str = jcbbChoice.getSelectedItem().toString();
        // For example, "    Puzzle 12" gives "12.roundabouts".
        fileName = str.substring(str.lastIndexOf(' ')+1)+ ".roundabouts";
      }
    } else {
      if ((fileName = myGetParameter("puzzle1")) == null) { // puzzle1 gives a named puzzle start
        // compute file number
        String str = myGetParameter("startdate");
        int period;
        if ((period=getIntParam("period", 10, 1))==-1) period=1;
        try {
          j=0;
          for (i=0; i<3; i++) {		// parse yy, mm, and dd for the date
            while (str.charAt(j) == ' ') j++;
            d[i] = Integer.parseInt(str.substring(j,j+=2));
          }
          calendarStart.set(2000+d[0], d[1]-1, d[2], 0, 0, 0);  // set start date (note cal months begin at 0)
        } catch (NumberFormatException | NullPointerException nfe) { 	//  continue if startdate incorrectly given or missing
        }
        i = (int)((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis())/86400000L); // 86400000 = 1 day
        fileNum = (i / period)+1; 	// file number counts from 1
        fileName = ""+fileNum+".roundabouts";
      }
    }
    try {
      URL cweUrl = new URL(getCodeBase(),fileName);
      DataInputStream dataInput =  new DataInputStream(cweUrl.openStream());
      // File layout, big-endian per DataInputStream: int width, int height, then the reveal and
      // error flag bytes, then 54 ignored bytes, giving a 64-byte header.
      xSz=dataInput.readInt();
      ySz=dataInput.readInt();
      noReveal=dataInput.readByte();
      noErrors=dataInput.readByte();
      for (i=0; i<54; i++) dataInput.readByte();
      // Cells follow row by row with x varying fastest, each as a solution int then a
      // starting-player int. Grids above 50 in either direction exceed the arrays.
      for (j=0; j<ySz; j++) {
        for (i=0; i<xSz; i++) {
          copy[i][j]=dataInput.readInt();
          // The starting grid comes from the file, so a puzzle can open with lines already placed.
          sol[i][j]=dataInput.readInt();
        }
      }
      // Five UTF strings follow the cells. Only the first, the title, is kept.
      puzzleTitle=dataInput.readUTF();
      dataInput.readUTF();
      dataInput.readUTF();
      dataInput.readUTF();
      dataInput.readUTF();
      dataInput.close();
    } catch (MalformedURLException mal) {
    } catch (IOException io) {
      xSz = ySz = 0;    // a missing or short file leaves an empty grid, and the title says so
      puzzleTitle = fileName + " could not be read";
    }
    if (itemLoc[titleArea][2] > 0) {
      jlTitle.setText(puzzleTitle);
    }
    pp.requestFocusInWindow();
  }	// end loadPuzzle


  //**********************************************************************************
  static void updateGrid(int mouseX, int mouseY) {
    // called from mouseAdapter to update solution
    //     with new line segment determined by area of mouse click
    int x,y,xl,yl,dir=0;
    boolean tl,tr;		// code for compass direction of update
    // first ensure x, y are both within bounds  of grid
    if (mouseX<xOrg) mouseX=xOrg+1;
    if (mouseY<yOrg) mouseY=yOrg+1;
    if (mouseX>=(x=xOrg+xSz*cell)) mouseX=x-1;
    if (mouseY>=(y=yOrg+ySz*cell)) mouseY=y-1;
    x = (mouseX-xOrg)/cell;			// update cell nums
    y = (mouseY-yOrg)/cell;
    xl = (mouseX-xOrg)%cell;		// local x & y in cell
    yl = (mouseY-yOrg)%cell;
    // The two diagonals split a cell into four triangles. The top triangle means North, left means
    // West, right means East and bottom means South. For cell 40, xl=35 and yl=10: 45 is not below
    // 40, so tl is false; tr is true, so the direction is East.
    tl = (xl+yl)<cell;			// top left of grid block?
    tr = xl > yl;				// top right of grid block?
    dir = (tl?(tr?8:4):(tr?1:2));
    switch (dir) {
      case 1: // already ensured x <=xSz
        // A segment leading out of the grid is ignored.
        if (x== xSz-1) break;
        // Each segment is stored in both cells with opposite bits. XOR keeps the pair consistent,
        // and a second click removes the segment.
        sol[x][y]^=1;
        sol[x+1][y]^=4;
        break;
      case 2:
        if (y==ySz-1) break;
        sol[x][y]^=2;
        sol[x][y+1]^=8;
        break;
      case 4:
        if (x==0) break;
        sol[x][y]^=4;
        sol[x-1][y]^=1;
        break;
      case 8:
        if (y==0) break;
        sol[x][y]^=8;
        sol[x][y-1]^=2;
        break;
      default: break;
    }
    new Thread(solveThread).start();
  }	// end updateGrid
} 	// endclass roundabouts
