/*
 * Runs a Kakuro puzzle as an applet. init reads parameters, from the page or from a kakuro.param
 * file when puzzleloc is absent, and turns them into colors and screen areas. It then builds the
 * Swing widgets on the event thread, loads a puzzle file and sizes the grid. Grid, cursor and
 * layout state are static, so the panel classes can call drawGrid, updateGrid and handleKeyPressed
 * without an instance. loadPuzzle must run before appletDimensions, which takes cell size, origin
 * and starting cursor from xSz and ySz. Each digit key stores its character code in sol and starts
 * a thread that compares sol with letter and shows a dialog on a full match.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;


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
 * Grid state is static. sol holds entered character codes and letter holds the answer, with 0
 * in letter meaning a black cell. runs holds one Node per across or down run, with its sum.
 */
public class kakuro extends JApplet
{  static Runnable solveThread;
   static PuzzlePanel pp;
   static MasterPanel mp;
   JComboBox jcbbChoice;
   JLabel jlTitle;

   /**
    * Indexed [column][row], so grids up to 50 by 50 fit.
    */
   static int letter[][]        = new int[50][50];
   static int sol[][]           = new int[50][50];
   /**
    * Filled from index 0 by loadPuzzle; numRuns counts the valid entries, and drawGrid reads only
    * those.
    */
   static Node runs[]           = new Node[2500];
   static int numRuns;

   /**
    * Set by loadPuzzle from the file, or to an error text, and shown in the title label.
    */
   String puzzleTitle;
   /**
    * cell is the side of one square in pixels, xOrg and yOrg the grid's top-left inside the puzzle
    * panel, xSz and ySz its size in cells, and xCur and yCur the cursor cell.
    */
   static int cell, xCur, yCur, xOrg, yOrg, xSz, ySz;

   /**
    * Applet size in pixels from init; scalex and scaley scale against it.
    */
   int wide, high;
   static final int NUM_AREAS = 4;                       // Areas of the applet
   /**
    * Filled by init from the location parameters; guiInit skips the choice box and the title label
    * when their width is zero.
    */
   static int itemLoc[][]     = new int[NUM_AREAS][4];   // x, y, w, h for each area
   String Loc[]               = { "titleloc", "choiceloc", "helploc", "puzzleloc" };

   /**
    * Indexes into itemLoc, in the same order as the Loc names.
    */
   static int titleArea         = 0;
   static int choiceArea        = 1;
   static int helpArea          = 2;
   static int puzzleArea        = 3;

   static final int NUM_COLORS = 11;
   static Color[] theColor     = new Color[NUM_COLORS];
   String cLab[]               = { "bgcolor",         "bordercolor",
                                   "titlecolor",      "titlebgcolor",
                                   "buttoncolor",     "cursorcolor",
                                   "cellcolor",       "blackcolor",
                                   "gridcolor",       "numbercolor",
                                   "sumcolor"
                                 };

   /**
    * Indexes into theColor, in the same order as cLab and defcolor.
    */
   static int bg                         = 0;
   static int border                     = 1;
   static int title                      = 2;
   static int titlebg                    = 3;
   static int button                     = 4;
   static int cursor                     = 5;
   static int cells                      = 6;
   static int black                      = 7;
   static int grid                       = 8;
   static int number                     = 9;
   static int sum                        = 10;
   /**
    * Default for each color, used when the matching cLab parameter is absent, not hex, or -1.
    */
   int defcolor[] = { 0x00ddddcc, 0x00000000, 0x00ffffff, 0x00002244,
                      0x00ffffff, 0x00ff0000, 0x00ffffdd, 0x00444444,
                      0x00000000, 0x00006600, 0x00ffffff                    };

   /**
    * Set once kakuro.param has been read into includes; from then on myGetParameter looks there
    * before the page parameters.
    */
   boolean include = false;
   String[] includes;

   //---------------------------------------------------------------------------
   String myGetParameter(String name)
   {  if(include)
      {  for(int i = 0; includes[i] != null; ++i)
         {  String item = includes[i];

            // A line shorter than 10 characters ends the whole search, so any lines after a blank
            // line are never looked at.
            if(item == null || item.length() < 10)
               break;
            else
            {  String value, thisName, temp;

               // Expects lines like <param name="help" value="Help">. The +6 and +7 skip past
               // `name="` and `value="`.
               temp        = item.substring(item.indexOf("name=") + 6);
               // For the line <param name="help" value="Help">, the index lands on the h, temp
               // becomes help" value="Help"> and thisName is the text up to the next quote, help.
               thisName    = temp.substring(0, temp.indexOf("\""));

               if(thisName.equals(name))
               {  temp     = item.substring(item.indexOf("value=") + 7);
                  // Same step for the value: temp starts just after value=" and the text up to the
                  // next quote, here Help, is returned.
                  value    = temp.substring(0, temp.indexOf("\""));

                  return value;
               }
            }
         }
      }

      // Falls back to the page's own parameter when there is no file or no line with this name.
      return this.getParameter(name);
   }

   //---------------------------------------------------------------------------
   int getIntParam(String name, int base, int def)
   {  // A missing parameter makes parseInt throw NumberFormatException, so def is returned.
      // A value that is not valid in the given base also yields def; in base 16, ff0000 reads as
      // 16711680.
      try
      {  return Integer.parseInt(myGetParameter(name), base);
      }
      catch(NumberFormatException nfe)
      {  return def;
      }
   }

   //---------------------------------------------------------------------------
   boolean getBooleanParam(String name, boolean def)
   {  String st = myGetParameter(name);

      // Any value other than exactly true, TRUE included, gives false; only a missing parameter
      // gives def.
      return st == null ? def : st.equals("true");
   }

   //---------------------------------------------------------------------------
   int scalex(int value)
   {  if(getBooleanParam("usescaling", true))
         return (int)(value * wide / 999.0f);

      // When usescaling is false the value is already in pixels; otherwise the line above maps 0
      // to 999 onto the width, so with wide 600 a value of 500 becomes (int)(300000 / 999.0f) =
      // 300.
      return value;
   }

   //---------------------------------------------------------------------------
   int scaley(int value)
   {  if(getBooleanParam("usescaling", true))
         return (int)(value * high / 999.0f);

      // Same rule as scalex, against the applet height.
      return value;
   }

   //---------------------------------------------------------------------------
   @Override
   public void init()
   {  try
      {  UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }
      catch(UnsupportedLookAndFeelException e) {}
      catch(ClassNotFoundException e) {}
      catch(InstantiationException e) {}
      catch(IllegalAccessException e) {}

      // The applet size is read before any layout and is the base for scalex and scaley.
      wide              = getSize().width;
      high              = getSize().height;
      int i,j;

      // With no puzzleloc on the page, every parameter is looked up first in kakuro.param, found
      // next to the code base.
      if(getParameter("puzzleloc") == null)      // Read the parameter list from a file?
      { includes = new String[200];
        try
        {  URL includeURL            = new URL(getCodeBase(), "kakuro.param");
           DataInputStream dataInput = new DataInputStream(includeURL.openStream());
           BufferedReader input      = new BufferedReader(new InputStreamReader(dataInput));

           // Reading stops at end of file. The array doubles when it is full.
           for(i = 0; true; ++i)
           {  includes[i] = input.readLine();

              // A null entry marks the end, which is what myGetParameter's loop stops on.
              if(includes[i] == null) break;
              // When i reaches the last slot, the array is copied into one 2 * i long, so 200
              // slots grow at i = 199 to 398, leaving room for the next line.
              if(i == includes.length - 1) includes = Arrays.copyOf(includes, 2 * i);
           }

           input.close();
           dataInput.close();
           // Set only after a full read; a failed open or read leaves include false, so every
           // lookup goes to the page.
           include = true;
        }
        catch(MalformedURLException mal) {}
        catch(java.io.IOException io) {}
      }

      // Color parameters are hex; a missing or malformed one, or a value of -1, gives the default.
      for(j = 0; j < NUM_COLORS; ++j)
      {  if((i = getIntParam(cLab[j], 16, defcolor[j])) != -1)
            theColor[j] = new Color(i);
         else
            theColor[j] = new Color(defcolor[j]);
      }

      // Each location holds four three-digit fields, x1 y1 x2 y2, in 0 to 999 units. These are
      // turned into x, y, width and height.
      for(int area = 0; area < NUM_AREAS; ++area)
      {  String value = myGetParameter(Loc[area]);

         // An absent location leaves that area's entries as they were, which is zero at class
         // load.
         if(value != null)
         {  try
            {  j = 0;
               // Each field must be exactly three digits, and spaces before a field are skipped;
               // 100 050 900 150 read without scaling gives x1 100, y1 50, x2 900, y2 150.
               for(int k = 0; k < 4; ++k)
               {  while(value.charAt(j) == ' ')
                     ++j;

                  if(k % 2 == 0)
                     itemLoc[area][k] = scalex(Integer.parseInt(value.substring(j, j += 3), 10));
                  else
                     itemLoc[area][k] = scaley(Integer.parseInt(value.substring(j, j += 3), 10));
               }
            }
            catch(NumberFormatException nfe) {}

            // The far corner becomes a size: the example above ends as x 100, y 50, width 800,
            // height 100.
            itemLoc[area][3] -= itemLoc[area][1];
            itemLoc[area][2] -= itemLoc[area][0];
         }
      }

      // guiInit runs on the Swing event thread, and init waits for it, so pp, jcbbChoice and
      // jlTitle exist before loadPuzzle uses them.
      try
      {  SwingUtilities.invokeAndWait(new Runnable()
         {  public void run()
            {  guiInit();
            }
         });
      }
      catch (Exception exc) {
         // Any failure inside guiInit, wrapped by invokeAndWait, stops init.
         throw new RuntimeException(exc);
      }

      // loadPuzzle sets the sizes that appletDimensions depends on, so it must run first.
      loadPuzzle();
      appletDimensions();

      // Focus goes to the puzzle panel so that arrow and digit keys reach the grid.
      pp.repaint();
      pp.requestFocusInWindow();
   }

   //---------------------------------------------------------------------------
   void guiInit()
   {  setLayout(null);
      // Border width is a decimal parameter with default 1; the master panel covers the whole
      // applet, and every other widget is placed on it by absolute position.
      mp = new MasterPanel(0, 0, getIntParam("borderwidth", 10, 1), theColor[border]);
      mp.setSize(wide, high);
      mp.setLayout(null);
      mp.setBackground(theColor[bg]);

      // The choice box is built only when its area has a width.
      if(itemLoc[choiceArea][2] > 0)
      {  jcbbChoice = new JComboBox();
         jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
         jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
         // The titles are read from title1, title2 and so on, until the first missing one.
         for(int i = 1; ; ++i)
         {  String val = myGetParameter("title" + i);

            if(val == null)
               break;
            // Each title gets four leading spaces; loadPuzzle uses the selected index plus one, so
            // title1 pairs with puzzle1.
            jcbbChoice.addItem("    " + val);
         }

         // The button color is applied only when it is set to something other than white, the
         // default; otherwise the look and feel keeps its own background.
         if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
            jcbbChoice.setBackground(theColor[button]);
         jcbbChoice.setToolTipText(myGetParameter("selecttip"));
         // Choosing a title reloads the grid, resizes the cells, resets the cursor and redraws.
         jcbbChoice.addActionListener(new ActionListener()
                                      {  public void actionPerformed(ActionEvent ae)
                                         {  loadPuzzle();
                                            appletDimensions();
                                            pp.repaint();
                                            pp.requestFocusInWindow();
                                         }
                                      });
         mp.add(jcbbChoice);
      }

      // The title label is built only when its area has a width.
      if(itemLoc[titleArea][2] > 0)
      {  jlTitle = new JLabel();
         jlTitle.setSize(itemLoc[titleArea][2], itemLoc[titleArea][3]);
         jlTitle.setLocation(itemLoc[titleArea][0], itemLoc[titleArea][1]);
         jlTitle.setHorizontalAlignment(SwingConstants.CENTER);
         jlTitle.setForeground(theColor[title]);
         jlTitle.setOpaque(true);
         jlTitle.setBackground(theColor[titlebg]);
         // Title font size is a decimal parameter with default 22.
         jlTitle.setFont(new Font("SansSerif", Font.BOLD, getIntParam("titleSize", 10, 22)));
         mp.add(jlTitle);
      }

      // The help button is always built; with no helploc its size is zero.
      JButton jbHelp = new JButton(myGetParameter("help"));
      jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
      jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
      // Same white test as for the choice box.
      if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
         jbHelp.setBackground(theColor[button]);
      jbHelp.setForeground(new Color(0x00aa0000));
      jbHelp.setToolTipText(myGetParameter("helptip"));
      jbHelp.addActionListener(new ActionListener()
                               {  public void actionPerformed(ActionEvent ae)
                                  {  String val, helpStr = "";

                                     // Lines help1, help2 and on are joined with newlines until
                                     // the first missing one.
                                     for(int i = 1; (val = myGetParameter("help" + i)) != null; ++i)
                                     {  helpStr = helpStr + val + "\n";
                                     }
                                     JOptionPane.showMessageDialog(mp, helpStr, myGetParameter("helpheader"),
                                                                   JOptionPane.PLAIN_MESSAGE
                                                                  );
                                     // The dialog is modal, so focus returns to the grid once it
                                     // closes.
                                     pp.requestFocusInWindow();
                                  }
                               });
      mp.add(jbHelp);

      // Returns at the first mismatch, so the dialog appears only when every white cell equals
      // letter.
      solveThread = new Runnable()
      {  public void run()
         {  if(xSz == 0) return;   // an empty grid is no puzzle
            for(int j = 0; j < ySz; ++j)
            {  for(int i = 0; i < xSz; ++i)
               {  if(sol[i][j] != letter[i][j]) return;
               }
            }
            // Runs on the thread started by checkForCompletion, after the key handler has stored
            // the digit.
            JOptionPane.showMessageDialog(getContentPane(), myGetParameter("correct"),
                                          myGetParameter("congrats"), JOptionPane.INFORMATION_MESSAGE);
         }
      };

      // The panel fills the puzzle area; drawGrid centres the grid inside it using xOrg and yOrg.
      pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
      pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
      pp.setBackground(theColor[bg]);
      mp.add(pp);

      getContentPane().add(mp);
   }

   //---------------------------------------------------------------------------
   static void checkForCompletion()
   {  new Thread(solveThread).start();
   }

   //---------------------------------------------------------------------------
   static void drawGrid(Graphics2D g2)
   {  Stroke normalStroke = new BasicStroke((float)(cell < 50 ? 1 : cell / 25), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
      // Lines widen with the cell: the grid line is 1 below 50 pixels and cell / 25 above, and the
      // cursor line is 2 below 40 and cell / 20 above, so a 75-pixel cell gives 3 for both.
      Stroke wideStroke   = new BasicStroke((float)(cell < 40 ? 2 : cell / 20), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

      g2.setStroke(normalStroke);

      RenderingHints rh = g2.getRenderingHints();
      rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2.setRenderingHints(rh);                                     // Set anti-aliasing

      int i,j,w,x,y;

      for(j = 0; j < ySz; ++j)
      {  for(i = 0; i < xSz; ++i)
         {  g2.setColor(theColor[letter[i][j] == 0 ? black : cells]);
            g2.fillRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
            g2.setColor(theColor[grid]);
            g2.drawRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
         }
      }

      // The black cell before each run is split by its diagonal and holds the run's sum: an
      // across sum above the diagonal, a down sum below it.
      g2.setFont(new Font("SansSerif", Font.PLAIN, cell / 4));
      FontMetrics fm = g2.getFontMetrics();
      for(int r = 0; r < numRuns; ++r)
      {  Node n = runs[r];

         // For an across run the sum cell is left of the first cell, for a down run above it; a
         // down run starting at column 2, row 3, with cell 40 and origin 0, gives x 80, y 80.
         x = xOrg + n.cellLoc[0].x * cell - (n.direction == Node.DIR_ACROSS ? cell : 0);
         y = yOrg + n.cellLoc[0].y * cell - (n.direction == Node.DIR_DOWN ? cell : 0);
         g2.setColor(theColor[grid]);
         // The diagonal runs from the top-left to the bottom-right corner of the sum cell.
         g2.drawLine(x, y, x + cell, y + cell);
         g2.setColor(theColor[sum]);
         // An across sum is right-aligned near the top edge and a down sum sits near the
         // bottom-left, each inset by a tenth of a cell.
         if(n.direction == Node.DIR_ACROSS)
            g2.drawString("" + n.kendokuValue, x + cell - cell / 10 - fm.stringWidth("" + n.kendokuValue),
                          y + cell / 10 + fm.getAscent());
         else
            g2.drawString("" + n.kendokuValue, x + cell / 10, y + cell - cell / 10);
      }

      g2.setColor(theColor[cursor]);
      g2.setStroke(wideStroke);
      // The cursor frame is drawn after the cells, so its wide stroke lies over the grid lines.
      g2.drawRect(xOrg + xCur * cell, yOrg + yCur * cell, cell, cell);

      g2.setStroke(normalStroke);
      // Digits use a font 80 percent of the cell, 32 for a 40-pixel cell.
      g2.setFont(new Font("SansSerif", Font.PLAIN, (cell * 8) / 10));
      fm = g2.getFontMetrics();

      char ch;
      g2.setColor(theColor[number]);
      for(j = 0; j < ySz; ++j)
      {  for(i = 0; i < xSz; ++i)
         {  ch = (char)sol[i][j];
            // sol holds character codes, so only entered digits draw; 0 is not a digit and leaves
            // the cell blank.
            if(Character.isDigit(ch))
            {  w = fm.stringWidth("" + ch);
               // Centred across by the digit's width and down by placing the baseline at half of
               // cell + ascent - descent.
               g2.drawString("" + ch, xOrg + i * cell + (cell - w) / 2, yOrg + j * cell
                             + (cell + fm.getAscent() - fm.getDescent()) / 2);
            }
         }
      }

      // The stroke goes back to 1 wide so that later painting with this Graphics is not drawn
      // wide.
      g2.setStroke(new BasicStroke(1f));
   }

   //---------------------------------------------------------------------------
   void appletDimensions()
   {  int v = (itemLoc[puzzleArea][3] - 5) / Math.max(ySz, 1);

      // The cell side is the smaller of two quotients, each leaving 5 pixels spare, and Math.max
      // keeps an empty grid from dividing by zero; a 405 by 305 area with a 10 by 6 grid gives
      // min(40, 50) = 40.
      cell = (itemLoc[puzzleArea][2] - 5) / Math.max(xSz, 1);
      if(v < cell) cell = v;

      // The grid is centred: in that example xOrg is (405 - 400) / 2 = 2 and yOrg is (305 - 240) /
      // 2 = 32.
      xOrg  = (itemLoc[puzzleArea][2] - xSz * cell) / 2;
      yOrg  = (itemLoc[puzzleArea][3] - ySz * cell) / 2;

      // The cursor starts on the first white cell, row by row.
      for(int k = xSz * ySz - 1; k >= 0; --k)
      {  if(letter[k % xSz][k / xSz] != 0)
         {  xCur = k % xSz; yCur = k / xSz;
         }
      }
   }

   //---------------------------------------------------------------------------
   void loadPuzzle()
   {  int i,j,k;
      String fileName;

      // With a choice box, the selected index plus one names the puzzle parameter; otherwise
      // puzzle1 is used.
      if(itemLoc[choiceArea][2] > 0)
         fileName = myGetParameter("puzzle" + (jcbbChoice.getSelectedIndex() + 1));
      else
         fileName = myGetParameter("puzzle1");

      // File layout: two ints for width and height, two flag bytes and 54 skipped bytes (a 64-byte
      // header). Then come two ints per cell in row-major order (sol, letter), then six UTF
      // strings, of which only the first, the title, is kept. The rest of the file holds one
      // record per run: x, y, direction, length and sum.
      try
      {  URL cweUrl = new URL(getCodeBase(), fileName);
         // The whole file is read first, so that available() counts the bytes still to parse.
         InputStream in = cweUrl.openStream();
         DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(in.readAllBytes()));
         in.close();

         // Width and height must be at most 50, the size of letter and sol.
         xSz = dataInput.readInt();
         ySz = dataInput.readInt();
         // The 56 bytes after the two ints are the two flag bytes and the 54 skipped header bytes.
         for(i = 0; i < 56; ++i)
            dataInput.readByte();

         for(j = 0; j < ySz; ++j)
         {  for(i = 0; i < xSz; ++i)
            {  sol [i][j] = dataInput.readInt();
               letter[i][j] = dataInput.readInt();
            }
         }
         puzzleTitle = dataInput.readUTF();
         for(i = 0; i < 5; ++i)
            dataInput.readUTF();

         // Runs are read until no bytes remain, each record being five ints, 20 bytes.
         for(numRuns = 0; dataInput.available() > 0; ++numRuns)
         {  Node n = runs[numRuns] = new Node();

            n.x = dataInput.readInt();
            n.y = dataInput.readInt();
            n.direction = dataInput.readInt();
            n.length = dataInput.readInt();
            n.kendokuValue = dataInput.readInt();
            // Cell positions step right for an across run and down for a down run, so an across
            // run at 2,3 of length 3 covers 2,3 then 3,3 then 4,3.
            for(k = 0; k < n.length; ++k)
               n.cellLoc[k] = new Point(n.x + (n.direction == Node.DIR_ACROSS ? k : 0),
                                        n.y + (n.direction == Node.DIR_DOWN ? k : 0));
         }

         dataInput.close();
      }
      catch(MalformedURLException mal) {}
      catch(java.io.IOException io)
      {  // A missing or short file leaves an empty grid, and the title says so.
         xSz = ySz = numRuns = 0;
         puzzleTitle = fileName + " could not be read";
      }

      // A file with an empty title is shown as KAKURO Puzzle.
      if(itemLoc[titleArea][2] > 0)
         jlTitle.setText(puzzleTitle.length() > 0 ? puzzleTitle : "KAKURO Puzzle");
   }

   //---------------------------------------------------------------------------
   static void updateGrid(int x, int y)
   {  if(x >= xOrg && y >= yOrg)
      {  int i = (x - xOrg) / cell;
         // Clicks left of or above the grid fail the test above; clicks past the right or bottom
         // edge give i or j outside the grid and are dropped below.
         int j = (y - yOrg) / cell;

         // Only white cells take the cursor.
         if(i < xSz && j < ySz && letter[i][j] != 0)
         {  xCur = i; yCur = j;
         }
      }
   }

   //---------------------------------------------------------------------------
   /**
    * Steps the cursor by (dx, dy) from its cell, over black cells, to the next white cell; with
    * none that way it stays.
    */
   static void moveCursor(int dx, int dy)
   {  int i = xCur + dx, j = yCur + dy;

      // Walks in steps of (dx, dy) until it leaves the grid; from column 1, moving right over
      // black cells at 2 and 3 lands on 4.
      while(i >= 0 && j >= 0 && i < xSz && j < ySz)
      {  if(letter[i][j] != 0)
         {  xCur = i; yCur = j;
            return;
         }
         i += dx; j += dy;
      }
   }

   //---------------------------------------------------------------------------
   /**
    * The x (for a step across) or y (for a step down) of the last white cell from the cursor in
    * that direction.
    */
   static int farthest(int dx, int dy)
   {  int x = xCur, y = yCur;

      // Unlike moveCursor it walks on past white cells and keeps the last one seen; with no white
      // cell that way it returns the cursor's own coordinate.
      for(int i = xCur + dx, j = yCur + dy; i >= 0 && j >= 0 && i < xSz && j < ySz; i += dx, j += dy)
      {  if(letter[i][j] != 0)
         {  x = i; y = j;
         }
      }
      return dx != 0 ? x : y;
   }

   //---------------------------------------------------------------------------
   static void handleKeyPressed(KeyEvent e)
   {  switch(e.getKeyCode())
      {  case KeyEvent.VK_LEFT:      moveCursor(-1, 0);  break;
         case KeyEvent.VK_RIGHT:     moveCursor(1, 0);   break;
         case KeyEvent.VK_UP:        moveCursor(0, -1);  break;
         case KeyEvent.VK_DOWN:      moveCursor(0, 1);   break;
         // Home and End go to the first and last white cell of the row, Page Up and Page Down
         // to those of the column.
         case KeyEvent.VK_HOME:      xCur = farthest(-1, 0);  break;
         case KeyEvent.VK_END:       xCur = farthest(1, 0);   break;
         case KeyEvent.VK_PAGE_UP:   yCur = farthest(0, -1);  break;
         case KeyEvent.VK_PAGE_DOWN: yCur = farthest(0, 1);   break;
         case KeyEvent.VK_BACK_SPACE:
         case KeyEvent.VK_DELETE:
         case KeyEvent.VK_SPACE:
         case KeyEvent.VK_ENTER:
            // Clearing sets the cell to 0 and starts no completion check.
            sol[xCur][yCur] = 0;
            break;
         default:
            char ch = e.getKeyChar();

            // Only 1 to 9 are accepted, stored as the character code, so 7 is kept as 55, which
            // drawGrid turns back into the digit.
            if(ch >= '1' && ch <= '9')
            {  sol[xCur][yCur] = ch;
               // Each digit starts a new thread for the check, so the key handler returns at once.
               checkForCompletion();
            }
      }
   }
}
