/*
 * Runs a codeword puzzle as a Swing applet. init reads colour and layout parameters from the page,
 * or from a codeword.param file beside the code. It then builds the controls and loads a binary
 * .crossword grid. allocateCodes gives each distinct grid letter a number and reveals some
 * starting letters. Keys and clicks then assign letters to the selected number, and updateCodeword
 * copies each one into every grid cell carrying that number. All puzzle state lives in static
 * arrays shared by the drawing, click and key routines. In those arrays a table entry k holds code
 * k+1, and the cursor sits at entry pxCur + pyCur * cols.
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
import java.awt.event.KeyAdapter;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class codeword extends JApplet {
   /**
    * Completion check that compares every cell with its answer; a new thread runs it after each
    * letter placed by a key or by a click in the alphabet table.
    */
   static Runnable solveThread;

   static PuzzlePanel pp;
   static CodePanel   cp;
   static MasterPanel mp;

   JComboBox jcbbChoice;

   static JLabel jlTitle;

   static boolean showErrors = false;

   /**
    * Grid arrays are indexed [column][row] and hold 50 by 50 cells, so a puzzle file may not
    * declare more than 50 columns or rows. letter holds the answer character of each cell, and 0
    * where a cell has no letter.
    */
   static int letter[][] = new int[50][50];
   /**
    * Cell kind read from the file: 2 is a void that is never drawn, 1 is a solid pattern cell, 3
    * to 5 add thick bars on the right or bottom edge, and 6 to 14 draw carved pattern shapes.
    */
   static int mode[][]   = new int[50][50];
   /**
    * The player's letter in each cell as a char value, 0 when empty; the grid is solved when every
    * cell equals letter.
    */
   static int sol[][]    = new int[50][50];
   /**
    * Per-cell colour from the file, where 0xFFFFFF means the cell uses the default cell colour.
    */
   static int color[][]  = new int[50][50];
   /**
    * Highlight colour layered over color; loadPuzzle resets it to the 0xFFFFFF sentinel, and
    * changeCursor fills it for every coded cell.
    */
   static int curColor[][] = new int[50][50];

   /**
    * Code number of each letter cell (1 to numLetters), 0 for cells with no letter; drawn as the
    * small number in the cell corner.
    */
   static int horz[][]    = new int[50][50];
   static int vert[][]    = new int[50][50];
   static int control[][] = new int[50][50];

   String puzzleTitle;

   /**
    * Pixel size of one grid cell, and the grid's top-left offset inside the puzzle panel, both set
    * by appletDimensions.
    */
   static int cell;
   static int xCur, yCur, xOrg, yOrg, xSz, ySz, noReveal, noErrors, xNew, yNew,
      dirCur, dirNew, nodeCur;
   static int wide, high;

   /**
    * Tables indexed by entry, that is by code minus one: pletter is the answer letter, solLetter
    * the player's guess (0 if none), and usedLetter the same letters sorted for the lower alphabet
    * table.
    */
   static char pletter[] = new char[256], solLetter[] = new char[256],
      usedLetter[] = new char[256];
   static int code[] = new int[256];
   /**
    * Code-table layout computed by drawCWTables on each paint and read back by the click handler:
    * entries per row, row count, entry size, left edge, tops of the upper and lower tables, and
    * the cursor entry.
    */
   static int numLetters, rows, cols, pcell, pxOrg, pyOrg1, pyOrg2, pxCur,
      pyCur;

   final static int NUM_AREAS = 9;

   /**
    * Per screen area: left, top, width and height in pixels after init converts the parameter
    * text; width 0 means the area was not configured.
    */
   static  int itemLoc[][] = new int[NUM_AREAS][4];

   /**
    * Parameter names in the same order as the area indices below.
    */
   String Loc[]      = { "titleloc", "choiceloc", "revealoneloc", "errorsloc",
         "restartloc", "revealsolloc", "helploc", "puzzleloc", "codepanelloc"
   };
   static int titleArea     = 0;
   static int choiceArea    = 1;
   static int revealoneArea = 2;
   static int errorsArea    = 3;
   static int restartArea   = 4;
   static int revealsolArea = 5;
   static int helpArea      = 6;
   static int puzzleArea    = 7;
   static int codepanelArea = 8;

   final static int NUM_COLORS = 18;

   static Color theColor[] = new Color[NUM_COLORS];

   /**
    * Parameter names in the same order as the colour indices below, which also index theColor and
    * defcolor.
    */
   String cLab[] = { "bgcolor", "bordercolor", "titlecolor", "titlebgcolor",
         "buttoncolor", "buttontextcolor", "focuscolor", "errorcolor",
         "cellcolor", "gridcolor", "patterncolor", "lettercolor", "idcolor",
         "usedcolor", "codebgcolor", "wordlabelcolor", "cursorcolor",
         "shadowcolor"
   };

   static int bg      = 0;
   static int border  = 1;
   static int title   = 2;
   static int titlebg = 3;
   static int button  = 4;
   static int buttontext = 5;
   static int focus   = 6;
   static int error   = 7;
   static int cells   = 8;
   static int grid    = 9;
   static int pattern = 10;
   static int letters = 11;
   static int id      = 12;
   static int used    = 13;
   static int codebg  = 14;
   static int wordlabel = 15;
   static int cursor  = 16;
   static int shadow  = 17;

   /**
    * Default colours as 0xRRGGBB. init overwrites each entry with the parsed parameter value, so
    * changeCursor's read of defcolor[focus] sees the configured focus colour.
    */
   static int defcolor[] =
      {
         0x00DDDDCC, // bgcolor - light tan
         0x00000000, // bordercolor - black
         0x00FFFFFF, // titlecolor - white
         0x00002244, // titlebgcolor - dark blue
         0x00FFFFFF, // buttoncolor - white
         0x00000000, // buttontextcolor - black
         0x00FFFFCC, // focuscolor - light yellow
         0x00FF0000, // errorcolor - red
         0x00EEEEDD, // cellcolor - light gray
         0x00000000, // gridcolor - black
         0x00000000, // patterncolor - black
         0x00006666, // lettercolor - grayish green
         0x00444400, // idcolor - very dark yellow
         0x00cccccc, // usedcolor - gray
         0x00EEEE00, // codebgcolor - yellow
         0x00006666, // wordlabelcolor - grayish green
         0x00FF0000, // cursorcolor - red
         0x00000000, // shadowcolor - black
      };

   /**
    * True once codeword.param was read; myGetParameter then looks in includes before the page
    * parameters.
    */
   static boolean include = false;
   static String  includes[];

   /**
    * When set, cells are drawn with a drop shadow, and pattern cells (mode 1) are left out instead
    * of filled.
    */
   static boolean shadowBox;

   final static int ALIGN_LEFT    = 0;
   final static int ALIGN_RIGHT   = 1;
   final static int ALIGN_CENTER  = 2;
   final static int ALIGN_JUSTIFY = 3;

   /**
    * Looks up a parameter first in the lines of codeword.param, then in the page. For a line such
    * as <param name="bgcolor" value="DDDDCC"> the name is the text between name=" and the next
    * quote, and the value is taken the same way after value=". The scan stops at the first null
    * line or at any line shorter than 10 characters, so later lines are not searched. A name not
    * found there falls back to getParameter.
    */
   String myGetParameter( String name ) {
      if ( include ) {
         String value = null;
         for ( int i = 0; includes[i] != null; i++ ) {
            String item = includes[i];
            if ( item == null || item.length() < 10 ) break;
            String temp = item.substring( item.indexOf( "name=" ) + 6 );
            String thisName = temp.substring( 0, temp.indexOf( "\"" ) );
            if ( thisName.equals( name ) ) {
               temp = item.substring( item.indexOf( "value=" ) + 7 );
               value = temp.substring( 0, temp.indexOf( "\"" ) );
               return value;
            }
         }
      }
      String value = getParameter( name );
      return value;
   }

   /**
    * Parses the parameter in the given base. A missing parameter makes parseInt throw
    * NumberFormatException, as does bad text, so both return def; a parameter whose text is -1
    * returns -1.
    */
   int getIntParam( String name, int base, int def ) {
      int value = -1;
      try {
         value = Integer.parseInt( myGetParameter( name ), base );
      }
      catch ( NumberFormatException nfe ) {
         return def;
      }
      return value;
   }

   /**
    * Only the exact text "true" counts as true; any other present value is false, and a missing
    * one gives def.
    */
   boolean getBooleanParam( String name, boolean def ) {
      String st = myGetParameter( name );
      return st == null ? def : st.equals( "true" );
   }

   /**
    * Maps a design coordinate in 0..999 onto the applet width unless usescaling is "false"; with a
    * width of 600, 500 becomes 500 * 600 / 999 = 300.
    */
   int scalex( int value ) {
      if ( getBooleanParam( "usescaling", true ) ) {
         return (int) ( ( float ) value * wide / 999.0f );
      }
      else {
         return value;
      }
   }

   int scaley( int value ) {
      if ( getBooleanParam( "usescaling", true ) ) {
         return (int) ( ( float ) value * high / 999.0f );
      }
      else {
         return value;
      }
   }

   /**
    * Setup runs in a fixed order: parameters, colours and areas first, then controls on the event
    * thread, then the first puzzle. loadPuzzle writes into the title label and panels that guiInit
    * creates, so it must come after it.
    */
   public void init() {
      try {
         UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName() );
      }
      catch ( UnsupportedLookAndFeelException e ) {}
      catch ( ClassNotFoundException e ) {}
      catch ( InstantiationException e ) {}
      catch ( IllegalAccessException e ) {}

      wide = getSize().width;
      high = getSize().height;

      // The param file is read only when the page gives no puzzleloc. The array doubles when it
      // is full, and a missing or unreadable file leaves include false.
      if ( getParameter( "puzzleloc" ) == null ) {
         includes = new String[200];
         try {
            URL includeURL = new URL( getCodeBase(), "codeword.param" );
            DataInputStream dataInput = new DataInputStream(
                  includeURL.openStream() );
            BufferedReader input = new BufferedReader(
                  new InputStreamReader( dataInput ) );
            for ( int i = 0; true; i++ ) {
               includes[i] = input.readLine();
               if ( includes[i] == null ) break;
               // At i = 199 the array is copied to 398 slots, so the next read into slot 200 has
               // room.
               if ( i == includes.length - 1 ) includes = Arrays.copyOf( includes, 2 * i );
            }
            input.close();
            dataInput.close();
            include = true;
         }
         catch ( MalformedURLException mal ) {}
         catch ( IOException io ) {}
      }

      shadowBox = getBooleanParam( "shadowbox", false );

      int i;
      // A colour parameter that is missing or not hex keeps its default; one given as -1 also
      // keeps the default. Any other value is stored back into defcolor as well as theColor.
      for ( int j = 0; j < NUM_COLORS; j++ ) {
         if ( ( i = getIntParam( cLab[j], 16, defcolor[j] ) ) != -1 ) {
            theColor[j] = new Color( defcolor[j] = i );
         }
         else {
            theColor[j] = new Color( defcolor[j] );
         }
      }

      // Each area value holds four three-digit numbers (left, top, right, bottom on the 0..999
      // scale), each possibly preceded by spaces. Even fields scale by width and odd fields by
      // height. With a 999 by 999 applet, "010 020 300 080" gives left 10, top 20, right 300 and
      // bottom 80.
      for ( int area = 0; area < NUM_AREAS; area++ ) {
         String value = myGetParameter( Loc[area] );
         if ( value != null ) {
            try {
               for ( int k = 0, j = 0; k < 4; k++ ) {
                  while ( value.charAt( j ) == ' ' ) j++;
                  if ( k % 2 == 0 ) {
                     itemLoc[area][k] = scalex( Integer.parseInt(
                           value.substring( j, j += 3 ), 10 ) );
                  }
                  else {
                     itemLoc[area][k] = scaley( Integer.parseInt(
                           value.substring( j, j += 3 ), 10 ) );
                  }
               }
            }
            catch ( NumberFormatException nfe ) {}
            // Turns right and bottom into height and width, so the example above becomes width 290
            // and height 60; this also runs when a field failed to parse.
            itemLoc[area][3] -= itemLoc[area][1];
            itemLoc[area][2] -= itemLoc[area][0];
         }
      }

      // invokeAndWait blocks until the controls exist; any failure there is rethrown and stops
      // init.
      try {
         SwingUtilities.invokeAndWait( new Runnable() {
            public void run() {
               guiInit();
            }
         } );
      }
      catch ( Exception exc ) {
         throw new RuntimeException( exc );
      }

      loadPuzzle();

      appletDimensions();

      pp.repaint();
      pp.requestFocusInWindow();
   }

   /**
    * Builds the master panel and the optional controls; each control except Help is created only
    * when its area has a positive width. It also sets up the completion check and the two drawing
    * panels, wiring the buttons to the shared puzzle state.
    */
   void guiInit() {
      int period, today;

      int d[] = new int[3];

      Calendar calendarStart = Calendar.getInstance();
      Calendar calendarToday = Calendar.getInstance();

      setLayout( null );

      mp = new MasterPanel( 0, 0, getIntParam( "borderwidth", 10, 1 ), theColor[border] );
      mp.setSize( wide, high );
      mp.setLayout( null );
      mp.setBackground( theColor[bg] );

      JButton jbHelp;

      if ( itemLoc[choiceArea][2] > 0 ) {
         jcbbChoice = new JComboBox();
         jcbbChoice.setSize( itemLoc[choiceArea][2], itemLoc[choiceArea][3] );
         jcbbChoice.setLocation( itemLoc[choiceArea][0], itemLoc[choiceArea][1] );
         if ( myGetParameter( "title1" ) != null ) {
            // Entries come from title1, title2 and so on up to the first missing one; these pair
            // by position with puzzle1, puzzle2 in loadPuzzle.
            for ( int i = 1; true; i++ ) {
               String val = myGetParameter( "title" + i );
               if ( val == null ) break;
               jcbbChoice.addItem( "    " + val );
            }
         }
         else {
            String val = myGetParameter( "startdate" );

            // With no title list, the entries count down from today's puzzle number, derived from
            // startdate and a period in days.
            if ( ( period = getIntParam( "period", 10, 1 ) ) == -1 ) period = 1;

           try {
               int p = 0;
               for ( int j = 0; j < 3; j++ ) {
                  while ( val.charAt( p ) == ' ' ) p++;
                  // startdate holds three two-digit fields, year then month then day, each
                  // possibly preceded by spaces. The year is offset from 2000 and Calendar months
                  // are 0-based. If it is missing or parsing fails, calendarStart stays at the current
                  // time and the day count is 0.
                  d[j] = Integer.parseInt( val.substring( p, ( p += 2 ) ) );
               }
               calendarStart.set( 2000 + d[0], d[1] - 1, d[2], 0, 0, 0 );
            }
            catch ( NumberFormatException | NullPointerException nfe ) {}

            // Whole days since the start date, divided by the period, plus one: 50 days with
            // period 1 gives puzzle 51, and the list shows Puzzle 51 down to Puzzle 45.
            today = (int) ( ( calendarToday.getTimeInMillis() -
                               calendarStart.getTimeInMillis() ) / ( 24 * 60 * 60 * 1000 ) );
            int fileNum = ( today / period ) + 1;

            for ( int item = 0; item < 7; item++ ) {
               jcbbChoice.addItem( "    Puzzle " + ( fileNum - item ) );
            }
         }
         jcbbChoice.setSelectedIndex( 0 );
         // The background is set only when buttoncolor differs from white, so an unset parameter
         // keeps the look-and-feel button colour; the same test recurs for each button.
         if ( getIntParam( "buttoncolor", 16, 0xFFFFFF ) != 0xFFFFFF ) {
            jcbbChoice.setBackground( theColor[button] );
         }
         jcbbChoice.setToolTipText( myGetParameter( "selecttip" ) );
         // Choosing another entry reloads the puzzle and recomputes the cell size before
         // repainting.
         jcbbChoice.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
               loadPuzzle();
               appletDimensions();
               pp.repaint();
               cp.repaint();
            }
         } );
         mp.add( jcbbChoice );
      }

      if ( itemLoc[titleArea][2] > 0 ) {
         jlTitle = new JLabel();
         jlTitle.setSize( itemLoc[titleArea][2], itemLoc[titleArea][3] );
         jlTitle.setLocation( itemLoc[titleArea][0], itemLoc[titleArea][1] );
         jlTitle.setHorizontalAlignment( SwingConstants.CENTER );
         jlTitle.setForeground( theColor[title] );
         jlTitle.setOpaque( true );
         jlTitle.setBackground( theColor[titlebg] );
         jlTitle.setFont( new Font( "SansSerif", Font.BOLD,
               getIntParam( "titleSize", 10, 22 ) ) );
         mp.add( jlTitle );
      }

      if ( itemLoc[revealoneArea][2] > 0 ) {
         JButton jbReveal = new JButton( myGetParameter( "revealone" ) );
         jbReveal.setSize( itemLoc[revealoneArea][2], itemLoc[revealoneArea][3] );
         jbReveal.setLocation( itemLoc[revealoneArea][0], itemLoc[revealoneArea][1] );
         jbReveal.setToolTipText( myGetParameter( "revealonetip" ) );
         if ( getIntParam( "buttoncolor", 16, 0xFFFFFF ) != 0xFFFFFF ) {
            jbReveal.setBackground( theColor[button] );
         }
         jbReveal.setForeground( theColor[buttontext] );
         jbReveal.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
               // A nonzero noReveal byte from the puzzle file turns this button into a message.
               // Otherwise the answer for the cursor entry goes into solLetter, and updateCodeword
               // copies it into every grid cell with that code.
               if ( noReveal == 0 ) {
                  showErrors = false;
                  solLetter[pxCur + pyCur * cols] = pletter[pxCur + pyCur * cols];
                  updateCodeword();
                  changeCursor();
               }
               else {
                  noReveal( mp );
               }
               pp.requestFocusInWindow();
            }
         } );
         mp.add( jbReveal );
      }

      if ( itemLoc[errorsArea][2] > 0 ) {
         JButton jbErrors = new JButton( myGetParameter( "errors" ) );
         jbErrors.setSize( itemLoc[errorsArea][2], itemLoc[errorsArea][3] );
         jbErrors.setLocation( itemLoc[errorsArea][0], itemLoc[errorsArea][1] );
         jbErrors.setToolTipText( myGetParameter( "errorstip" ) );
         if ( getIntParam( "buttoncolor", 16, 0xFFFFFF ) != 0xFFFFFF ) {
            jbErrors.setBackground( theColor[button] );
         }
         jbErrors.setForeground( theColor[buttontext] );
         jbErrors.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
               // Error marking lasts until the next key or click clears showErrors; drawCodeword
               // and drawCWTables paint wrong cells and wrong entries in the error colour
               // meanwhile.
               if ( noErrors == 0 ) {
                  showErrors = true;
                  pp.repaint();
                  cp.repaint();
               }
               else {
                  noReveal( mp );
               }
               pp.requestFocusInWindow();
            }
         } );
         mp.add( jbErrors );
      }

      if ( itemLoc[restartArea][2] > 0 ) {
         JButton jbRestart = new JButton( myGetParameter( "restart" ) );
         jbRestart.setSize( itemLoc[restartArea][2], itemLoc[restartArea][3] );
         jbRestart.setLocation( itemLoc[restartArea][0], itemLoc[restartArea][1] );
         jbRestart.setToolTipText( myGetParameter( "restarttip" ) );
         if ( getIntParam( "buttoncolor", 16, 0xFFFFFF ) != 0xFFFFFF ) {
            jbRestart.setBackground( theColor[button] );
         }
         jbRestart.setForeground( theColor[buttontext] );
         jbRestart.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
               // Clears every guess in the grid and the tables. allocateCodes then rebuilds the
               // codes and, since nothing is solved, reveals the starting letters again.
               for ( int j = 0; j < ySz; j++ ) {
                  for ( int i = 0; i < xSz; i++ ) {
                     sol[i][j] = 0;
                  }
               }
               for ( int i = 0; i < numLetters; i++ ) {
                  solLetter[i] = 0;
               }
               allocateCodes();
               pp.repaint();
               cp.repaint();
            }
         } );
         mp.add( jbRestart );
      }

      if ( itemLoc[revealsolArea][2] > 0 ) {
         JButton jbRevealAll = new JButton( myGetParameter( "revealsol" ) );
         jbRevealAll.setSize( itemLoc[revealsolArea][2], itemLoc[revealsolArea][3] );
         jbRevealAll.setLocation( itemLoc[revealsolArea][0],
               itemLoc[revealsolArea][1] );
         jbRevealAll.setToolTipText( myGetParameter( "revealsoltip" ) );
         if ( getIntParam( "buttoncolor", 16, 0xFFFFFF ) != 0xFFFFFF ) {
            jbRevealAll.setBackground( theColor[button] );
         }
         jbRevealAll.setForeground( theColor[buttontext] );
         jbRevealAll.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
               // Copies every answer into the grid and the code table; updateCodeword then
               // rewrites the cursor's code from the now-correct table.
               if ( noReveal == 0 ) {
                  for ( int j = 0; j < ySz; j++ ) {
                     for ( int i = 0; i < xSz; i++ ) {
                        sol[i][j] = letter[i][j];
                     }
                  }
                  System.arraycopy( pletter, 0, solLetter, 0, numLetters );
                  updateCodeword();
                  pp.repaint();
                  cp.repaint();
               }
               else {
                  noReveal( mp );
               }
               pp.requestFocusInWindow();
            }
         } );
         mp.add( jbRevealAll );
      }

      // Help is added without an area check, so with no helploc it has size 0 at position 0,0.
      jbHelp = new JButton( myGetParameter( "help" ) );
      jbHelp.setSize( itemLoc[helpArea][2], itemLoc[helpArea][3] );
      jbHelp.setLocation( itemLoc[helpArea][0], itemLoc[helpArea][1] );
      jbHelp.setForeground( new Color( 0xAA0000 ) );
      jbHelp.setToolTipText( myGetParameter( "helptip" ) );
      if ( getIntParam( "buttoncolor", 16, 0xFFFFFF ) != 0xFFFFFF ) {
         jbHelp.setBackground( theColor[button] );
      }
      jbHelp.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent ae ) {
            String helpStr = "";
            // The dialog text joins help1, help2 and so on, one per line, up to the first missing
            // parameter.
            for ( int i = 1; true; i++ ) {
               String val = myGetParameter( "help" + i );
               if ( val == null ) break;
               helpStr = helpStr + val + "\n";
            }
            JOptionPane.showMessageDialog( mp, helpStr,
                  myGetParameter( "helpheader" ), JOptionPane.PLAIN_MESSAGE );
            pp.repaint();
            pp.requestFocusInWindow();
         }
      } );
      mp.add( jbHelp );

      solveThread = new Runnable() {
         public void run() {
            // A mismatch in any cell ends the check quietly; only a grid matching in every cell
            // shows the congratulation dialog.
            if ( xSz == 0 ) return; // an empty grid is no puzzle
            for ( int j = 0; j < ySz; j++ ) {
               for ( int i = 0; i < xSz; i++ ) {
                  if ( sol[i][j] != letter[i][j] ) return;
               }
            }

            JOptionPane.showMessageDialog( getContentPane(),
                  myGetParameter( "correct" ), myGetParameter( "congrats" ),
                  JOptionPane.INFORMATION_MESSAGE );
         }
      };

      pp = new PuzzlePanel( itemLoc[puzzleArea][0], itemLoc[puzzleArea][1] );
      pp.setSize( itemLoc[puzzleArea][2], itemLoc[puzzleArea][3] );
      pp.setBackground( theColor[bg] );
      mp.add( pp );

      cp = new CodePanel( itemLoc[codepanelArea][0], itemLoc[codepanelArea][1] );
      cp.setSize( itemLoc[codepanelArea][2], itemLoc[codepanelArea][3] );
      cp.setBackground( theColor[bg] );
      mp.add( cp );

      // Keys are listened for on the code panel only.
      cp.addKeyListener( new KeyAdapter() {
         public void keyPressed( KeyEvent e ) {
            handleKeyPressed( e );
         }
      } );

      getContentPane().add( mp );
   }

   /**
    * Creates a label with the given text, bounds and horizontal alignment, adds it to the panel
    * and returns it.
    */
   static JLabel myJLabel( JPanel jp, String label, int x, int y, int w, int h, int mode ) {
      JLabel jl = new JLabel( label );
      jl.setSize( w, h );
      jl.setLocation( x, y );
      jl.setHorizontalAlignment( mode );
      jp.add( jl );
      return jl;
   }

   /**
    * Shown in place of reveal and error marking when the puzzle file disables them.
    */
   void noReveal( Container container ) {
      JOptionPane.showMessageDialog( container, myGetParameter( "noReveal" ) );
   }

   /**
    * Paints the grid in layers, each a full pass: cell fills (with optional shadows), pattern
    * shapes, grid lines, the player's letters, thick bars, then the code numbers on top. Later
    * layers draw over earlier ones, so this order decides what stays visible.
    */
   static void drawCodeword( Graphics2D g2 ) {
      // Line width is 1 pixel below a 50-pixel cell and cell/25 above; bars use cell/8, so a
      // 40-pixel cell gets 5-pixel bars.
      Stroke normalStroke = new BasicStroke( cell < 50 ? 1 : cell / 25 );
      Stroke wideStroke = new BasicStroke( cell / 8, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL );
      int xnarrow, ynarrow;

      RenderingHints rh = g2.getRenderingHints();
      rh.put( RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
      g2.setRenderingHints( rh );

      g2.setStroke( normalStroke );

      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            if ( mode[i][j] == 2 ) continue; // don't draw voids

            // draw cell
            if ( mode[i][j] != 1 && shadowBox ) {
               g2.setColor( theColor[shadow] );
               // The shadow is offset by a seventh of the cell, at least 1 pixel: 4 pixels for a
               // 30-pixel cell.
               g2.fillRect( xOrg + i * cell +
                            ( cell / 7 > 1 ? cell / 7 : 1 ),
                            yOrg + j * cell +
                            ( cell / 7 > 1 ? cell / 7 : 1 ), cell, cell );
            }
            if ( mode[i][j] != 1 || !shadowBox ) {
               // Fill priority: the error colour when errors are shown and the cell holds a wrong
               // letter. Next comes curColor unless it is the 0xFFFFFF sentinel, then the file
               // colour unless 0xFFFFFF, then the default cell colour.
               g2.setColor( sol[i][j] != 0 && sol[i][j] != letter[i][j]
                     && showErrors ? theColor[error] : curColor[i][j] != 0xFFFFFF ? new Color(
                        curColor[i][j] ) : color[i][j] != 0xFFFFFF ? new Color(
                        color[i][j] ) : theColor[cells] );
               g2.fillRect( xOrg + i * cell, yOrg + j * cell, cell, cell );
            }
         }
      }

      // Pattern shapes are drawn only without shadows. Mode 1 reaches the default branch with no
      // inner case, so it stays a solid pattern square.
      if ( !shadowBox ) {
         for ( int j = 0; j < ySz; j++ ) {
            for ( int i = 0; i < xSz; i++ ) {
               switch ( mode[i][j] ) {
                  case 0:
                  case 2:
                  case 3:
                  case 4:
                  case 5:
                     break;
                  default:
                     g2.setColor( theColor[pattern] );
                     g2.fillRect( xOrg + i * cell, yOrg + j * cell, cell, cell );
                     g2.setColor( theColor[cells] );
                     // Band thickness is the middle third: for a 30-pixel cell, 20 - 10 = 10
                     // pixels.
                     xnarrow = 2 * cell / 3 - cell / 3;
                     ynarrow = 2 * cell / 3 - cell / 3;
                     switch ( mode[i][j] ) {
                        // Mode 6 carves a horizontal band through the middle and mode 7 a vertical
                        // one; modes 8 to 11 join a half band with a half column into an L shape.
                        case 6:
                           g2.fillRect( xOrg + i * cell, yOrg + j * cell + cell / 3,
                                 cell, ynarrow );
                           break;
                        case 7:
                           g2.fillRect( xOrg + i * cell + cell / 3, yOrg + j * cell,
                                 xnarrow, cell );
                           break;
                        case 8:
                           g2.fillRect( xOrg + i * cell, yOrg + j * cell + cell / 3,
                                 2 * cell / 3, ynarrow );
                           g2.fillRect( xOrg + i * cell + cell / 3, yOrg + j * cell
                                        + cell / 3, xnarrow, 2 * cell / 3 );
                           break;
                        case 9:
                           g2.fillRect( xOrg + i * cell, yOrg + j * cell + cell / 3,
                                 2 * cell / 3, ynarrow );
                           g2.fillRect( xOrg + i * cell + cell / 3, yOrg + j * cell,
                                 xnarrow, 2 * cell / 3 );
                           break;
                        case 10:
                           g2.fillRect( xOrg + i * cell + cell / 3, yOrg + j * cell
                                        + cell / 3, 2 * cell / 3, ynarrow );
                           g2.fillRect( xOrg + i * cell + cell / 3, yOrg + j * cell
                                        + cell / 3, xnarrow, 2 * cell / 3 );
                           break;
                        case 11:
                           g2.fillRect( xOrg + i * cell + cell / 3, yOrg + j * cell
                                        + cell / 3, 2 * cell / 3, ynarrow );
                           g2.fillRect( xOrg + i * cell + cell / 3, yOrg + j * cell,
                                 xnarrow, 2 * cell / 3 );
                           break;
                        case 12:
                        // Modes 12 and 14 draw a triangle pointing at the left edge. Mode 14 falls
                        // through to mode 13's triangle pointing at the top edge, so it shows
                        // both.
                        case 14:
                           int xCoords[] = { xOrg + i * cell + 1, xOrg + i * cell +
                                             cell / 3, xOrg + i * cell + cell / 3 };
                           int yCoords[] = { yOrg + j * cell + cell / 2, yOrg + j *
                                             cell + cell / 3, yOrg + j * cell + 2 *
                                             cell / 3 };
                           g2.fillPolygon( xCoords, yCoords, 3 );
                           if ( mode[i][j] == 12 ) break;
                        case 13:
                           xCoords = new int[] { xOrg + i * cell + cell / 2, xOrg +
                                                 i * cell + cell / 3, xOrg + i * cell +
                                                 2 * cell / 3 };
                           yCoords = new int[] { yOrg + j * cell + 1, yOrg + j * cell +
                                                 cell / 3, yOrg + j * cell + cell / 3 };
                           g2.fillPolygon( xCoords, yCoords, 3 );
                           break;
                     }
                     break;
               }
            }
         }
      }
      g2.setColor( theColor[grid] );
      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            // Voids, and pattern cells in shadow mode, get no outline, matching the fill pass
            // above.
            if ( mode[i][j] == 2 || ( mode[i][j] == 1 && shadowBox ) ) continue; // don't draw voids
            g2.drawRect( xOrg + i * cell, yOrg + j * cell, cell, cell );
         }
      }
      // Letters use 70% of the cell height, centred by measured width, with the baseline at 90% of
      // the cell height.
      g2.setFont( new Font( "SansSerif", Font.PLAIN, 7 * cell / 10 ) );
      FontMetrics fm = g2.getFontMetrics();

      g2.setColor( theColor[letters] );
      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            char ch;
            if ( ( ch = (char) sol[i][j] ) != 0 ) {
               int w = fm.stringWidth( "" + ch );
               g2.drawString( "" + ch, xOrg + i * cell + ( cell - w ) / 2, yOrg +
                              j * cell + ( 9 * cell / 10 ) );
            }
         }
      }

      g2.setStroke( wideStroke );

      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            g2.setColor( theColor[pattern] );
            int right = xOrg + ( i + 1 ) * cell, bottom = yOrg +
                          ( j + 1 ) * cell;
            // Mode 3 draws a bar on the right edge, mode 4 on the bottom edge, and mode 5 falls
            // through to draw both.
            switch ( mode[i][j] ) {
               case 3:
               case 5:
                  g2.drawLine( right, bottom - cell, right, bottom );
                  if ( mode[i][j] == 3 ) break;
               case 4:
                  g2.drawLine( right - cell, bottom, right, bottom );
                  break;
            }
         }
      }

      // Code numbers sit in the top-left corner at a third of the cell size, inset by a twentieth
      // of the cell but at least 1 pixel.
      g2.setFont( new Font( "SansSerif", Font.PLAIN, cell / 3 ) );
      g2.setColor( theColor[id] );
      fm = g2.getFontMetrics();
      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            if ( horz[i][j] > 0 ) {
               g2.drawString( "" + horz[i][j],
                     xOrg + i * cell + ( cell / 20 > 1 ? cell / 20 : 1 ),
                     yOrg + j * cell + fm.getAscent() );
            }
         }
      }

      g2.setStroke( new BasicStroke( 1 ) );

      pp.requestFocusInWindow();
   }

   /**
    * Draws the code panel: an upper table where each entry is a half-height strip with its code
    * number above a box with the player's letter, and a lower table of the sorted letters, greyed
    * once assigned. The layout it computes is stored in statics that updateCWGrid needs to map
    * clicks.
    */
   static void drawCWTables( Graphics2D g2, int l, int t, int w, int h, int inset ) {
      cols = 2;
      // The column count grows from 2 until all rows fit with more than 10 pixels to spare. For 20
      // letters in 300 by 400 pixels with no inset, 7 columns give 42-pixel entries and 3 rows
      // needing 3 * (42 + 42 + 21) = 315 pixels.
      while ( true ) {
         pcell = ( w - inset ) / cols;
         rows = ( numLetters / cols ) + ( numLetters % cols > 0 ? 1 : 0 );
         if ( h - inset - rows * ( pcell + pcell + pcell / 2 ) > 10 ) break;
         cols += 1;
      }

      pxOrg = l + ( w - cols * pcell ) / 2;

      // The spare height is split above and below: in that example (400 - 10 - 315) / 2 = 37, so
      // the upper table starts 37 pixels down and the lower one at 400 - 37 - 126 = 237.
      int gap = ( h - 10 - rows * ( 2 * pcell + pcell / 2 ) ) / 2;
      pyOrg1 = t + gap;
      pyOrg2 = t + h - gap - rows * pcell;

      Stroke normalStroke = new BasicStroke( pcell / 30f, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_MITER );
      Stroke wideStroke = new BasicStroke( ( pcell < 30 ? 3 : 3 * pcell / 30 ),
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER );

      g2.setStroke( normalStroke );

      RenderingHints rh = g2.getRenderingHints();
      rh.put( RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
      rh.put( RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON );
      g2.setRenderingHints( rh );

      Font codeFont = new Font( "SansSerif", Font.PLAIN, 2 * pcell / 5 );
      Font letterFont = new Font( "SansSerif", Font.PLAIN, 4 * pcell / 5 );

      for ( int i = 0; i < numLetters; i++ ) {
         int x = i % cols, y = i / cols;
         g2.setColor( theColor[codebg] );
         g2.fillRect( pxOrg + x * pcell, pyOrg1 + y * ( pcell + pcell / 2 ), pcell,
               pcell / 2 );
         g2.setColor( theColor[grid] );
         g2.drawRect( pxOrg + x * pcell, pyOrg1 + y * ( pcell + pcell / 2 ), pcell,
               pcell / 2 );

         g2.setFont( codeFont );
         FontMetrics fm = g2.getFontMetrics();

         String str;
         int strW = fm.stringWidth( str = "" + code[i] );
         g2.setColor( theColor[id] );
         g2.drawString( str, pxOrg + x * pcell + ( pcell - strW ) / 2, pyOrg1 +
                        y * ( pcell + pcell / 2 ) + pcell / 2 - pcell / 10 );
         // An entry shows the error colour only while errors are shown and its guess differs from
         // the answer; empty entries never do.
         if ( showErrors && solLetter[i] != 0 && solLetter[i] != pletter[i] ) {
            g2.setColor( theColor[error] );
         }
         else {
            g2.setColor( theColor[cells] );
         }
         g2.fillRect( pxOrg + x * pcell, pyOrg1 + y * ( pcell + pcell / 2 ) +
                      pcell / 2, pcell, pcell );
         g2.setColor( theColor[grid] );
         g2.drawRect( pxOrg + x * pcell, pyOrg1 + y * ( pcell + pcell / 2 ) +
                      pcell / 2, pcell, pcell );

         g2.setFont( letterFont );
         fm = g2.getFontMetrics();
         if ( solLetter[i] != 0 ) {
            strW = fm.stringWidth( str = "" + solLetter[i] );
            g2.setColor( theColor[letters] );
            g2.drawString( str, pxOrg + x * pcell + ( pcell - strW ) / 2, pyOrg1 +
                           ( y + 1 ) * ( pcell + pcell / 2 ) - pcell / 5 );
         }

         g2.setColor( theColor[cells] );
         g2.fillRect( pxOrg + x * pcell, pyOrg2 + y * pcell, pcell, pcell );
         g2.setColor( theColor[grid] );
         g2.drawRect( pxOrg + x * pcell, pyOrg2 + y * pcell, pcell, pcell );
         boolean isUsed = false;
         // A letter is greyed if any entry already holds it as a guess.
         for ( int j = 0; j < numLetters; j++ ) {
            if ( usedLetter[i] == solLetter[j] ) {
               isUsed = true;
            }
         }
         strW = fm.stringWidth( str = "" + usedLetter[i] );
         g2.setColor( theColor[isUsed ? used : letters] );
         g2.drawString( str, pxOrg + x * pcell + ( pcell - strW ) / 2, pyOrg2 +
                        ( y + 1 ) * pcell - pcell / 5 );
      }
      // The cursor frame spans both the code strip and the letter box of the selected entry.
      g2.setColor( theColor[cursor] );
      g2.setStroke( wideStroke );
      g2.drawRect( pxOrg + pxCur * pcell, pyOrg1 + pyCur * ( pcell + pcell / 2 ),
            pcell, pcell + pcell / 2 );
      g2.setStroke( new BasicStroke( 1 ) );
   }

   /**
    * Fits the grid into the puzzle area, keeping a 5-pixel margin, and centres it. For a 400 by
    * 300 area and a 15 by 10 grid, cell = min(395 / 15, 295 / 10) = 26, with xOrg = 5 and yOrg =
    * 20. Math.max keeps an empty grid after a failed load from dividing by zero.
    */
   void appletDimensions() {
      int v = ( itemLoc[puzzleArea][3] - 5 ) / Math.max( ySz, 1 );
      cell = ( itemLoc[puzzleArea][2] - 5 ) / Math.max( xSz, 1 );
      if ( v < cell ) cell = v;

      xOrg = ( itemLoc[puzzleArea][2] - xSz * cell ) / 2;
      yOrg = ( itemLoc[puzzleArea][3] - ySz * cell ) / 2;

      // Scans the top row for the first cell of mode 0, leaving xNew at xSz if there is none.
      xNew = yCur = yNew = 0;
      while ( xNew < xSz && mode[xNew][yCur] != 0 ) xNew++;
   }

   /**
    * Picks the puzzle file, reads it into the grid arrays and title, then rebuilds codes and
    * highlights. Because guesses in the file are reloaded from sol, a saved partial solution skips
    * the starting reveal.
    */
   void loadPuzzle() {
      int fileNum = 0;
      int period, today;
      String fileName;

      int d[] = new int[3];

      Calendar calendarStart = Calendar.getInstance();
      Calendar calendarToday = Calendar.getInstance();

      // Restores the 0xFFFFFF sentinel so leftover highlights from the previous puzzle do not
      // colour cells.
      for ( int i = 0; i < 50; i++ ) {
         for ( int j = 0; j < 50; j++ ) {
            curColor[i][j] = 0xFFFFFF;
         }
      }

      if ( itemLoc[choiceArea][2] > 0 ) {
         // A puzzleN parameter matching the selected position wins; otherwise the file is named
         // from the last word of the entry text, so "    Puzzle 51" loads 51.crossword.
         if ( ( fileName = myGetParameter( "puzzle" +
                   ( jcbbChoice.getSelectedIndex() + 1 ) ) ) == null ) {
            String str = jcbbChoice.getSelectedItem().toString();
            fileName = str.substring( str.lastIndexOf( ' ' ) + 1 ) + ".crossword";
         }
      }
      else {
         // Without a chooser, puzzle1 is used if given, else the file numbered from the date just
         // as guiInit numbers its list.
         if ( ( fileName = myGetParameter( "puzzle1" ) ) == null ) {
            String val = myGetParameter( "startdate" );

            if ( ( period = getIntParam( "period", 10, 1 ) ) == -1 ) period = 1;

            try {
               int p = 0;
               for ( int j = 0; j < 3; j++ ) {
                  while ( val.charAt( p ) == ' ' ) p++;
                  d[j] = Integer.parseInt( val.substring( p, ( p += 2 ) ) );
               }
               calendarStart.set( 2000 + d[0], d[1] - 1, d[2], 0, 0, 0 );
            }
            catch ( NumberFormatException | NullPointerException nfe ) {}

            today = (int) ( ( calendarToday.getTimeInMillis() -
                               calendarStart.getTimeInMillis() ) / ( 24 * 60 * 60 * 1000 ) );
            fileNum = ( today / period ) + 1;

            fileName = "" + fileNum + ".crossword";
         }
      }

      // A read failure leaves an empty grid, and the title says so.
      try {
         URL cweUrl = new URL( getCodeBase(), fileName );
         DataInputStream dataIn = new DataInputStream( cweUrl.openStream() );

         // File layout: width and height as ints, a reveal-disabled byte and an errors-disabled
         // byte, then 54 header bytes. After that, for each cell row by row, four ints: mode,
         // answer letter, the saved guess and the colour. It ends with five UTF strings, of which
         // only the first, the title, is kept.
         xSz = dataIn.readInt();
         ySz = dataIn.readInt();
         noReveal = dataIn.readByte();
         noErrors = dataIn.readByte();
         // skip the unused header bytes
         for ( int i = 0; i < 54; i++ ) dataIn.readByte();

         for ( int j = 0; j < ySz; j++ ) {
            for ( int i = 0; i < xSz; i++ ) {
               mode[i][j] = dataIn.readInt();
               letter[i][j] = dataIn.readInt();
               sol[i][j] = dataIn.readInt();
               color[i][j] = dataIn.readInt();
            }
         }
         puzzleTitle = dataIn.readUTF();
         dataIn.readUTF();
         dataIn.readUTF();
         dataIn.readUTF();
         dataIn.readUTF();
         dataIn.close();
      }
      catch ( IOException exc ) {
         xSz = ySz = 0;
         puzzleTitle = fileName + " could not be read";
      }

      // An empty title from the file is replaced by a fixed caption.
      if ( itemLoc[titleArea][2] > 0 ) {
         jlTitle.setText( puzzleTitle.length() > 0 ? puzzleTitle
               : "CODEWORD Puzzle" );
      }

      // changeCursor needs the codes that allocateCodes assigns, so the two run in this order.
      allocateCodes();

      changeCursor();

      pp.requestFocusInWindow();
   }

   /**
    * Gives every distinct grid letter a code in the order it is first met, scanning each row left
    * to right from the top. It then builds the sorted alphabet, writes codes into horz and reloads
    * guesses from sol into solLetter. If no entry then holds a guess, it reveals three starting
    * letters by frequency.
    */
   static void allocateCodes() {
      int v;
      int z = 0;
      int count[] = new int[256];

      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            horz[i][j] = 0;
         }
      }

      for ( int k = 0; k < 256; k++ ) {
         pletter[k] = 0;
      }

      numLetters = 0;
      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            char ch;
            if ( Character.isLetter( ch = (char) letter[i][j] ) ) {
               // The search also checks slot numLetters, which was cleared above and never equals
               // a letter, so a new letter leaves z at numLetters + 1.
               for ( z = 0; z <= numLetters && ch != pletter[z]; z++ ) ;
               if ( z > numLetters ) {
                  pletter[numLetters] = ch;
                  usedLetter[numLetters] = ch;
                  solLetter[numLetters] = 0;
                  // The index is taken before the increment and the value after it, so entry k
                  // gets code k + 1. A grid spelling CAT then ACE gives C=1, A=2, T=3, E=4.
                  code[numLetters++] = numLetters;
               }
            }
         }
      }

      // Exchange sort of the copied letters into ascending char order for the lower table.
      for ( int k = 0; k < numLetters - 1; k++ ) {
         for ( int j = k + 1; j < numLetters; j++ ) {
            if ( usedLetter[k] > usedLetter[j] ) {
               char ch = usedLetter[k];
               usedLetter[k] = usedLetter[j];
               usedLetter[j] = ch;
            }
         }
      }

      for ( int k = 0; k < numLetters; k++ ) {
         for ( int j = 0; j < ySz; j++ ) {
            for ( int i = 0; i < xSz; i++ ) {
               if ( pletter[k] == (char) letter[i][j] ) {
                  horz[i][j] = code[k];
               }
            }
         }
      }

      // Guesses already in the grid are copied into the table through their cell's code, so entry
      // horz - 1 gets the letter.
      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            char ch;
            if ( Character.isLetter( ch = (char) sol[i][j] ) ) {
               solLetter[horz[i][j] - 1] = (char) sol[i][j];
            }
         }
      }

      int k;
      // k stops at the first entry with a guess; reaching numLetters means nothing is solved yet.
      for ( k = 0; k < numLetters; k++ ) {
         count[k] = 0;
         if ( solLetter[k] != 0 ) break;
      }

      // with nothing solved yet, reveal the 5th to 7th most frequent letters
      if ( k == numLetters ) {
         for ( int j = 0; j < ySz; j++ ) {
            for ( int i = 0; i < xSz; i++ ) {
               if ( horz[i][j] > 0 ) {
                  count[horz[i][j] - 1]++;
               }
            }
         }
         // Each pass takes the most frequent remaining code, the lowest code winning ties, and
         // zeroes its count. With fewer than seven letters the counts run out, z keeps its last
         // value, and that letter is revealed again.
         for ( int k1 = 0; k1 < 7; k1++ ) {
            v = 0;
            for ( int k2 = 0; k2 < numLetters; k2++ ) {
               if ( count[k2] > v ) {
                  v = count[k2];
                  z = k2;
               }
            }
            count[z] = 0;

            if ( k1 > 3 ) {
               // The starting letter goes to its table entry and to every grid cell of its code.
               solLetter[z] = pletter[z];
               for ( int j = 0; j < ySz; j++ ) {
                  for ( int i = 0; i < xSz; i++ ) {
                     if ( horz[i][j] == code[z] ) sol[i][j] = pletter[z];
                  }
               }
            }
         }
      }
   }

   /**
    * Repaints the highlight: every coded cell gets the cell colour, then the cells whose code
    * matches the cursor entry get the focus colour.
    */
   static void changeCursor() {
      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            if ( horz[i][j] != 0 ) {
               // getRGB includes the alpha byte, so this value never equals the 0xFFFFFF sentinel
               // and drawCodeword always uses it.
               curColor[i][j] = theColor[cells].getRGB();
            }
         }
      }
      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            if ( horz[i][j] == code[pxCur + pyCur * cols] ) {
               curColor[i][j] = defcolor[focus];
            }
         }
      }
      pp.repaint();
      cp.repaint();
   }

   /**
    * Handles a click in the code panel using the layout from the last drawCWTables. A click in the
    * upper table moves the cursor. A click in the lower table assigns that letter to the cursor
    * entry, unless some entry already holds it, then updates the grid and starts the completion
    * check.
    */
   static void updateCWGrid( int x, int y ) {
      if ( showErrors ) showErrors = false;

      if ( x < pxOrg || y < pyOrg1 ) return;

      // With pxOrg 10, pyOrg1 37, 42-pixel entries and 7 columns, a click at (100, 120) gives
      // column 90 / 42 = 2 and row 83 / 63 = 1, which is entry 9.
      int i = ( x - pxOrg ) / pcell;
      int j = ( y - pyOrg1 ) / ( pcell + pcell / 2 );

      if ( i >= cols ) return;

      // Rows past the upper table are measured from the lower table's top; clicks in the gap
      // between the two tables are ignored.
      if ( j >= rows ) {
         if ( y < pyOrg2 ) return;
         j = ( y - pyOrg2 ) / pcell;
         if ( i + j * cols >= numLetters ) return;
         for ( int v = 0; v < numLetters; v++ ) {
            if ( solLetter[v] == usedLetter[i + j * cols] ) return;
         }
         solLetter[pxCur + cols * pyCur] = usedLetter[i + j * cols];
         updateCodeword();
         changeCursor();
         new Thread( solveThread ).start();
         return;
      }

      if ( i + j * cols >= numLetters ) return;
      pxCur = i;
      pyCur = j;
      changeCursor();
   }

   /**
    * A grid click moves the cursor to the table entry of the clicked cell's code. While errors are
    * shown, the first click only clears them.
    */
   static void updateGrid( int x, int y ) {
      if ( showErrors ) {
         showErrors = false;
         return;
      }

      if ( x < xOrg || y < yOrg ) return;

      int i = ( x - xOrg ) / cell, j = ( y - yOrg ) / cell;

      if ( i >= xSz || j >= ySz ) return;
      if ( letter[i][j] == 0 ) return;

      // Code c is entry c - 1, so with 7 columns code 10 puts the cursor at column 2, row 1.
      pxCur = ( horz[i][j] - 1 ) % cols;
      pyCur = ( horz[i][j] - 1 ) / cols;

      changeCursor();
   }

   /**
    * Moves the table cursor with arrow, Home, End, Page Up and Page Down keys, clears the entry
    * with Delete or Space, and stores letter keys in upper case. Unlike a click in the alphabet
    * table, a typed letter is stored even when another entry holds it. Every path except an
    * ignored key ends by redrawing the highlight.
    */
   static void handleKeyPressed( KeyEvent e ) {
      if ( e.isAltDown() ) return;

      if ( showErrors ) showErrors = false;

      char ch;
      // The key code is compared against virtual key constants; the typed character is read
      // separately for letters.
      switch ( ch = (char) e.getKeyCode() ) {
         case KeyEvent.VK_LEFT: //left
            if ( pxCur > 0 ) {
               pxCur -= 1;
            }
            break;
         case KeyEvent.VK_RIGHT: //right
            // Right stops at the last column and at the last entry on a short final row.
            if ( pxCur < cols - 1 && pxCur + pyCur * cols < numLetters - 1 )
               pxCur += 1;
            break;
         case KeyEvent.VK_UP: //up
            if ( pyCur > 0 ) pyCur -= 1;
            break;
         case KeyEvent.VK_DOWN: //down
            // Down is allowed only if the entry below exists, which matters on a short final row.
            if ( pxCur + ( pyCur + 1 ) * cols < numLetters ) pyCur += 1;
            break;
         case KeyEvent.VK_HOME: // home
            pxCur = 0;
            break;
         case KeyEvent.VK_END: //end
            // End and Page Down back off until the cursor lands on an existing entry.
            pxCur = cols - 1;
            while ( pxCur + pyCur * cols > numLetters - 1 ) pxCur -= 1;
            break;
         case KeyEvent.VK_PAGE_UP: //pgup
            pyCur = 0;
            break;
         case KeyEvent.VK_PAGE_DOWN: //pgdn
            pyCur = rows - 1;
            while ( pxCur + pyCur * cols > numLetters - 1 ) pyCur -= 1;
            break;
         case KeyEvent.VK_DELETE:
            solLetter[pxCur + pyCur * cols] = 0;
            updateCodeword();
            break;
         case KeyEvent.VK_ENTER:
            break;
         default:
            // The space key's code equals ' ', so Space clears the entry like Delete but also runs
            // the completion check.
            if ( ch == ' ' ) {
               solLetter[pxCur + pyCur * cols] = 0;
            }
            else {
               // Any other key that does not type a letter returns before changeCursor, so nothing
               // is redrawn.
               if ( !Character.isLetter( ch = e.getKeyChar() ) ) {
                  return; //isn't a letter
               }
               solLetter[pxCur + pyCur * cols] = Character.toUpperCase( ch );
            }
            updateCodeword();
            new Thread( solveThread ).start();
            break;
      }

      changeCursor();
   }

   /**
    * Copies the cursor entry's guess into every grid cell with that code; a 0 guess empties those
    * cells.
    */
   static void updateCodeword() {
      for ( int j = 0; j < ySz; j++ ) {
         for ( int i = 0; i < xSz; i++ ) {
            if ( horz[i][j] == code[pxCur + pyCur * cols] ) {
               sol[i][j] = solLetter[pxCur + pyCur * cols];
            }
         }
      }
   }
}
