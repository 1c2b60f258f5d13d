/*
 * Plays a grid number puzzle in a Swing applet. init reads settings from applet parameters or from
 * a kendoku.param file beside the code, builds the buttons and panels on the event thread, then
 * loads a puzzle file and sizes the grid. Static arrays hold the shared state: sol has the
 * player's entries as character codes, letter the answers, mode the cage walls and clue per cell,
 * and status the open candidate digits per cell. handleKeyPressed and updateGrid change sol and
 * status through updateUndo, which logs each cleared candidate so Undo can roll back a whole move.
 * drawGrid paints from this state, and each entry that fills a cell starts a thread that compares
 * sol with letter.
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class kendoku extends JApplet
{  static Runnable solveThread;
   /**
    * Panels are created in guiInit and kept static so the static key and click handlers can
    * repaint and refocus them.
    */
   static PuzzlePanel pp;
   static MasterPanel mp;
   JComboBox jcbbChoice;
   JLabel jlTitle;

   /**
    * Candidate flags indexed [column][row][digit - 1]; 1 means the digit is still open for that
    * cell and is drawn as a guide digit while assist is on.
    */
   static byte[][][] status = new byte[9][9][9];
   /**
    * Depth of the undo stack; the five arrays below are parallel stacks. Each entry records one
    * candidate flag that was cleared (cell x, y and digit index i), and undoS is 1 on the first
    * entry of a move, so Undo pops back to and including that entry.
    */
   static int undoIndex;
   static int undoX[] = new int[750];
   static int undoY[] = new int[750];
   static int undoI[] = new int[750];
   static int undoM[] = new int[750];
   static int undoS[] = new int[750];

   /**
    * When true, drawGrid shows the open candidates and updateGrid lets clicks on them remove
    * candidates.
    */
   static boolean assist        = true;
   /**
    * Set by the errors button and cleared at the end of drawGrid and on any key, so wrong entries
    * are tinted for one paint only.
    */
   static boolean showErrors    = false;

   /**
    * Per-cell grids read from the puzzle file: letter is the answer, sol the current entry (0 if
    * empty, otherwise the character code of the digit), mode the wall bits and clue. copy keeps
    * the starting sol for restart.
    */
   static int letter[][]        = new int[9][9];
   static int mode[][]          = new int[9][9];
   static int sol[][]           = new int[9][9];
   int copy[][]                 = new int[9][9];

   String puzzleTitle;
   /**
    * Geometry from appletDimensions: cell is the square size in pixels, xOrg and yOrg the grid's
    * top-left inside the puzzle panel, xSz and ySz the columns and rows from the file; xCur and
    * yCur is the cursor cell.
    */
   static int cell, xCur, yCur, xOrg, yOrg, xSz, ySz;
   /**
    * Flag bytes from the puzzle header; a nonzero value blocks the reveal buttons or the errors
    * button and shows the noReveal message instead.
    */
   static int noReveal, noErrors;

   int wide, high;
   static final int NUM_AREAS = 10;                      // Areas of the applet
   /**
    * Filled in init from the parameters named in Loc, in the same order as the area indexes below;
    * an area whose width stays 0 gets no component, except help.
    */
   static int itemLoc[][]     = new int[NUM_AREAS][4];   // x, y, w, h for each area
   String Loc[]               = { "titleloc",      "choiceloc",   "assistloc",
                                  "undoloc",      "revealoneloc","errorsloc",
                                  "restartloc",   "revealsolloc","helploc",
                                  "puzzleloc"                                  };

   static int titleArea         = 0;
   static int choiceArea        = 1;
   static int assistArea        = 2;
   static int undoArea          = 3;

   static int revealoneArea     = 4;
   static int errorsArea        = 5;
   static int restartArea       = 6;
   static int revealsolArea     = 7;

   static int helpArea          = 8;
   static int puzzleArea        = 9;

   static final int NUM_COLORS = 14;
   /**
    * Indexed by the constants below, which follow the order of cLab; init fills each entry from
    * its hex parameter or from defcolor.
    */
   static Color[] theColor     = new Color[NUM_COLORS];
   String cLab[]               = { "bgcolor",         "bordercolor",
                                   "titlecolor",      "titlebgcolor",
                                   "buttoncolor",     "buttontextcolor",
                                   "cursorcolor",     "errorcolor",
                                   "cellcolor",       "gridcolor",
                                   "linecolor",       "numbercolor",
                                   "guidecolor",      "hintcolor",
                                 };

   static int bg                         = 0;
   static int border                     = 1;
   static int title                      = 2;
   static int titlebg                    = 3;
   static int button                     = 4;
   static int buttontext                 = 5;
   static int cursor                     = 6;
   static int error                      = 7;
   static int cells                      = 8;
   static int grid                       = 9;
   static int line                       = 10;
   static int number                     = 11;
   static int guide                      = 12;
   static int hint                       = 13;
   int defcolor[] = { 0x00ddddcc, 0x00000000, 0x00ffffff, 0x00002244,
                      0x00ffffff, 0x00000000, 0x00ff0000, 0x00ff0000,
                      0x00ffffdd, 0x00008888, 0x00004444, 0x00006600,
                      0x00000066, 0x000000FF                                };

   /**
    * When the applet has no puzzleloc parameter, init reads kendoku.param lines into includes and
    * sets include, and myGetParameter then searches those lines before falling back to applet
    * parameters.
    */
   boolean include = false;
   String[] includes;

   //---------------------------------------------------------------------------
   String myGetParameter(String name)
   {  if(include)
      {  for(int i = 0; includes[i] != null; ++i)
         {  String item = includes[i];

            // A line shorter than ten characters ends the search, as does the null left at end of
            // file.
            if(item == null || item.length() < 10)
               break;
            else
            {  String value, thisName, temp;

               // The index of name= plus six skips those five characters and the opening quote, so
               // a line holding name="undo" value="Undo" gives thisName undo and, below, value
               // Undo.
               temp        = item.substring(item.indexOf("name=") + 6);
               thisName    = temp.substring(0, temp.indexOf("\""));

               if(thisName.equals(name))
               {  temp     = item.substring(item.indexOf("value=") + 7);
                  value    = temp.substring(0, temp.indexOf("\""));

                  return value;
               }
            }
         }
      }

      // Reached when no include line matches, or when include is false.
      String value = this.getParameter(name);

      return value;
   }

   //---------------------------------------------------------------------------
   int getIntParam(String name, int base, int def)
   {  int value = -1;
      // Integer.parseInt throws NumberFormatException for null, so a missing parameter also yields
      // def; a value 1a read in base 16 gives 26.
      try
      {  value = Integer.parseInt(myGetParameter(name), base);
         return value;
      }
      catch(NumberFormatException nfe)
      {  return def;
      }
   }

   //---------------------------------------------------------------------------
   boolean getBooleanParam(String name, boolean def)
   {  String st = myGetParameter(name);

      // Any text other than exactly true counts as false.
      return st == null ? def : st.equals("true");
   }

   //---------------------------------------------------------------------------
   int scalex(int value)
   {  if(getBooleanParam("usescaling", true))
         return (int)(value * wide / 999.0f);

      // Reached only when usescaling is false, and the value is used as pixels. Otherwise it is
      // read on a 0 to 999 scale, so 500 on a 600-pixel-wide applet becomes 300.
      return value;
   }

   //---------------------------------------------------------------------------
   int scaley(int value)
   {  if(getBooleanParam("usescaling", true))
         return (int)(value * high / 999.0f);

      // Same as scalex but against the applet height.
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

      // The size must be known before any location below is scaled.
      wide              = getSize().width;
      high              = getSize().height;
      int i,j;

      // A puzzleloc applet parameter means every setting comes from applet parameters; otherwise
      // they are read from kendoku.param in the code base.
      if(getParameter("puzzleloc") == null)      // Read the parameter list from a file?
      { includes = new String[200];
        try
        {  URL includeURL            = new URL(getCodeBase(), "kendoku.param");
           DataInputStream dataInput = new DataInputStream(includeURL.openStream());
           BufferedReader input      = new BufferedReader(new InputStreamReader(dataInput));

           // Reading stops at end of file. The array doubles when it is full.
           for(i = 0; true; ++i)
           {  includes[i] = input.readLine();

              if(includes[i] == null) break;
              if(i == includes.length - 1) includes = Arrays.copyOf(includes, 2 * i);
           }

           input.close();
           dataInput.close();
           // Set only after the whole file is read; an I/O failure leaves include false and every
           // lookup goes to the applet parameters.
           include = true;
        }
        catch(MalformedURLException mal) {}
        catch(java.io.IOException io) {}
      }

      assist = getBooleanParam("assistinit", true);

      // A parameter value of -1 also falls back to the default colour.
      for(j = 0; j < NUM_COLORS; ++j)
      {  if((i = getIntParam(cLab[j], 16, defcolor[j])) != -1)
            theColor[j] = new Color(i);
         else
            theColor[j] = new Color(defcolor[j]);
      }

      // Each location parameter holds four three-digit numbers, x1 y1 x2 y2, each optionally
      // preceded by spaces; x values scale by width and y values by height.
      for(int area = 0; area < NUM_AREAS; ++area)
      {  String value = myGetParameter(Loc[area]);

         if(value != null)
         {  try
            {  j = 0;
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

            // The second corner becomes width and height: 100 050 900 150 unscaled gives x 100, y
            // 50, width 800 and height 100.
            itemLoc[area][3] -= itemLoc[area][1];
            itemLoc[area][2] -= itemLoc[area][0];
         }
      }

      // invokeAndWait blocks until the components exist, because loadPuzzle below uses the combo
      // box and title label that guiInit creates.
      try
      {  SwingUtilities.invokeAndWait(new Runnable()
         {  public void run()
            {  guiInit();
            }
         });
      }
      catch (Exception exc) {
         throw new RuntimeException(exc);
      }

      // Order matters: loadPuzzle sets xSz and ySz, which appletDimensions needs for the cell size
      // and recalculateStatus for its loops.
      loadPuzzle();
      appletDimensions();
      recalculateStatus();

      pp.repaint();
      pp.requestFocusInWindow();
   }

   //---------------------------------------------------------------------------
   void guiInit()
   {  int[] d = new int[3];
      int i,j,k;
      Calendar calendarStart = Calendar.getInstance();
      Calendar calendarToday = Calendar.getInstance();

      setLayout(null);
      // The master panel fills the applet and holds every component at the absolute positions from
      // itemLoc, since both layouts are null.
      mp = new MasterPanel(0, 0, getIntParam("borderwidth", 10, 1), theColor[border]);
      mp.setSize(wide, high);
      mp.setLayout(null);
      mp.setBackground(theColor[bg]);

      if(itemLoc[choiceArea][2] > 0)
      {  jcbbChoice = new JComboBox();
         jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
         jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
         // Entries come either from title1, title2 and so on until one is missing, or, without
         // title1, from a puzzle number counted from startdate.
         if(myGetParameter("title1") != null)
         {  for(i = 1; ; ++i)
            {  String val = myGetParameter("title" + i);

               if(val == null)
                  break;
               jcbbChoice.addItem("    " + val);
            }
         }
         else
         {  int period;
            String val = myGetParameter("startdate");

            // period is the number of days per puzzle number; a value of -1 becomes 1.
            if((period = getIntParam("period", 10, 1)) == -1)
               period = 1;

            // startdate holds three two-digit numbers (years since 2000, month, day) with optional
            // leading spaces. If it is absent or unreadable, calendarStart keeps the current time
            // and the day count is 0.
            try
            {  for(j = 0, k = 0; k < 3; ++k)
               {  while(val.charAt(j) == ' ')
                     ++j;

                  d[k] = Integer.parseInt(val.substring(j, j += 2));
               }
               calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
            }
            catch(NumberFormatException | NullPointerException nfe) {}   // no startdate: from today

            // Whole days since the start, divided by period, plus one: 20 days with period 7 gives
            // 20 / 7 + 1 = 3, and the list shows Puzzle 3 down to Puzzle -3, newest first.
            i = (int)((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis()) / 86400000L);
            i = i / period + 1;
            for(k = 0; k < 7; ++k)
            {  jcbbChoice.addItem("    Puzzle " + (i - k));
            }
         }

         // loadPuzzle maps the selected index to a puzzleN parameter or to the number in the entry
         // text.
         jcbbChoice.setSelectedIndex(0);
         // The background is set only when buttoncolor differs from the value also used as its
         // default, so the look and feel's button colour stays otherwise.
         if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
            jcbbChoice.setBackground(theColor[button]);
         jcbbChoice.setToolTipText(myGetParameter("selecttip"));
         // Choosing an entry repeats init's load sequence, which also puts the cursor back on the
         // first cell.
         jcbbChoice.addActionListener(new ActionListener()
                                      {  public void actionPerformed(ActionEvent ae)
                                         {  loadPuzzle();
                                            appletDimensions();
                                            recalculateStatus();
                                            pp.repaint();
                                            pp.requestFocusInWindow();
                                         }
                                      });
         mp.add(jcbbChoice);
      }

      if(itemLoc[titleArea][2] > 0)
      {  jlTitle = new JLabel();
         jlTitle.setSize(itemLoc[titleArea][2], itemLoc[titleArea][3]);
         jlTitle.setLocation(itemLoc[titleArea][0], itemLoc[titleArea][1]);
         jlTitle.setHorizontalAlignment(SwingConstants.CENTER);
         jlTitle.setForeground(theColor[title]);
         jlTitle.setOpaque(true);
         jlTitle.setBackground(theColor[titlebg]);
         jlTitle.setFont(new Font("SansSerif", Font.BOLD, getIntParam("titleSize", 10, 22)));
         mp.add(jlTitle);
      }

      if(itemLoc[assistArea][2] > 0)
      {  final JButton jbAssist = new JButton(assist ? myGetParameter("assistoff") : myGetParameter("assiston"));
         jbAssist.setSize(itemLoc[assistArea][2], itemLoc[assistArea][3]);
         jbAssist.setLocation(itemLoc[assistArea][0], itemLoc[assistArea][1]);
         if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
            jbAssist.setBackground(theColor[button]);
         jbAssist.setForeground(theColor[buttontext]);
         jbAssist.setToolTipText(myGetParameter("assisttip"));
         jbAssist.addActionListener(new ActionListener()
                                    {  public void actionPerformed(ActionEvent ae)
                                       {  assist = !assist;
                                          jbAssist.setText(assist ? myGetParameter("assistoff") : myGetParameter("assiston"));
                                          repaint();
                                          pp.requestFocusInWindow();
                                       }
                                    });
         mp.add(jbAssist);
      }

      if(itemLoc[undoArea][2] > 0)
      {  JButton jbUndo = new JButton(myGetParameter("undo"));
         jbUndo.setSize(itemLoc[undoArea][2], itemLoc[undoArea][3]);
         jbUndo.setLocation(itemLoc[undoArea][0], itemLoc[undoArea][1]);
         if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
            jbUndo.setBackground(theColor[button]);
         jbUndo.setForeground(theColor[buttontext]);
         jbUndo.setToolTipText(myGetParameter("undotip"));
         jbUndo.addActionListener(new ActionListener()
                                  {  public void actionPerformed(ActionEvent ae)
                                     {  if(undoIndex > 0)
                                        {  do
                                           {  status[xCur = undoX[--undoIndex]][yCur = undoY[undoIndex]][undoI[undoIndex]] = 1;
                                              sol[xCur][yCur] = 0;
                                           }
                                           while(undoS[undoIndex] == 0);
                                        }
                                        pp.repaint();
                                        pp.requestFocusInWindow();
                                     }
                                  });
         mp.add(jbUndo);
      }

      if(itemLoc[revealoneArea][2] > 0)
      {  JButton jbReveal = new JButton(myGetParameter("revealone"));
         jbReveal.setSize(itemLoc[revealoneArea][2], itemLoc[revealoneArea][3]);
         jbReveal.setLocation(itemLoc[revealoneArea][0], itemLoc[revealoneArea][1]);
         if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
            jbReveal.setBackground(theColor[button]);
         jbReveal.setForeground(theColor[buttontext]);
         jbReveal.setToolTipText(myGetParameter("revealonetip"));
         jbReveal.addActionListener(new ActionListener()
                                    {  public void actionPerformed(ActionEvent ae)
                                       {  if(noReveal == 0)
                                             reveal();
                                          else
                                             noReveal(mp);
                                          pp.requestFocusInWindow();
                                       }
                                    });
         mp.add(jbReveal);
      }

      if(itemLoc[errorsArea][2] > 0)
      {  JButton jbErrors = new JButton(myGetParameter("errors"));
         jbErrors.setSize(itemLoc[errorsArea][2], itemLoc[errorsArea][3]);
         jbErrors.setLocation(itemLoc[errorsArea][0], itemLoc[errorsArea][1]);
         if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
            jbErrors.setBackground(theColor[button]);
         jbErrors.setForeground(theColor[buttontext]);
         jbErrors.setToolTipText(myGetParameter("errorstip"));
         jbErrors.addActionListener(new ActionListener()
                                    {  public void actionPerformed(ActionEvent ae)
                                       {  if(noErrors == 0)
                                          {  showErrors = true;
                                             pp.repaint();
                                          }
                                          else
                                             noReveal(mp);
                                          pp.requestFocusInWindow();
                                       }
                                    });
         mp.add(jbErrors);
      }

      if(itemLoc[restartArea][2] > 0)
      {  JButton jbRestart = new JButton(myGetParameter("restart"));
         jbRestart.setSize(itemLoc[restartArea][2], itemLoc[restartArea][3]);
         jbRestart.setLocation(itemLoc[restartArea][0], itemLoc[restartArea][1]);
         if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
            jbRestart.setBackground(theColor[button]);
         jbRestart.setForeground(theColor[buttontext]);
         jbRestart.setToolTipText(myGetParameter("restarttip"));
         jbRestart.addActionListener(new ActionListener()
                                     {  public void actionPerformed(ActionEvent ae)
                                        {  restart();
                                           pp.requestFocusInWindow();
                                        }
                                     });
         mp.add(jbRestart);
      }

      if(itemLoc[revealsolArea][2] > 0)
      {  JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
         jbRevealAll.setSize(itemLoc[revealsolArea][2], itemLoc[revealsolArea][3]);
         jbRevealAll.setLocation(itemLoc[revealsolArea][0], itemLoc[revealsolArea][1]);
         if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
            jbRevealAll.setBackground(theColor[button]);
         jbRevealAll.setForeground(theColor[buttontext]);
         jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
         jbRevealAll.addActionListener(new ActionListener()
                                       {  public void actionPerformed(ActionEvent ae)
                                          {  if(noReveal == 0)
                                                revealAll();
                                             else
                                                noReveal(mp);
                                             pp.requestFocusInWindow();
                                          }
                                       });
         mp.add(jbRevealAll);
      }

      // Help is created whether or not helploc was given; with no location it gets a zero size.
      JButton jbHelp = new JButton(myGetParameter("help"));
      jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
      jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
      if(getIntParam("buttoncolor", 16, 0x00ffffff) != 0x00ffffff)
         jbHelp.setBackground(theColor[button]);
      jbHelp.setForeground(new Color(0x00aa0000));
      jbHelp.setToolTipText(myGetParameter("helptip"));
      jbHelp.addActionListener(new ActionListener()
                               {  public void actionPerformed(ActionEvent ae)
                                  {  String val, helpStr = "";

                                     // Joins help1, help2 and so on until one is missing, one per
                                     // line.
                                     for(int i = 1; (val = myGetParameter("help" + i)) != null; ++i)
                                     {  helpStr = helpStr + val + "\n";
                                     }
                                     JOptionPane.showMessageDialog(mp, helpStr, myGetParameter("helpheader"),
                                                                   JOptionPane.PLAIN_MESSAGE
                                                                  );
                                     pp.requestFocusInWindow();
                                  }
                               });
      mp.add(jbHelp);

      solveThread = new Runnable()
      {  public void run()
         {  int i,j;

            // Returns at the first cell whose entry differs from the answer, so the message
            // appears only when every cell matches.
            for(j = 0; j < ySz; ++j)
            {  for(i = 0; i < xSz; ++i)
               {  if(sol[i][j] != letter[i][j])
                     return;
               }
            }

            JOptionPane.showMessageDialog(getContentPane(), myGetParameter("correct"),
                                          myGetParameter("congrats"),
                                          JOptionPane.INFORMATION_MESSAGE
                                         );
         }
      };

      // appletDimensions centres the grid within this area's width and height, so xOrg and yOrg
      // are offsets inside this panel.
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
   public void reveal()
   {  char ch;

      // Only an empty cell is filled; sol holds 0 there.
      if((ch = (char)sol[xCur][yCur]) == 0)
      {  int i;

         int start = undoIndex;

         // Subtracting 49, the code of '1', turns the answer's character code into a digit index,
         // '4' giving 3.
         i = letter[xCur][yCur] - 49;
         sol[xCur][yCur] = letter[xCur][yCur];
         // The cell's own candidate is logged first, then updateSolveStatus clears the rest of the
         // cell and that digit along its row and column, all on the undo stack.
         updateUndo(xCur, yCur, i);
         updateSolveStatus(xCur, yCur, i);
         // This marks the first entry the move pushed as its start for undo.
         if(undoIndex > start)
            undoS[start] = 1;
         pp.repaint();
      }
   }

   //---------------------------------------------------------------------------
   void noReveal(Container container)
   {  JOptionPane.showMessageDialog(container, myGetParameter("noReveal"));
   }

   //---------------------------------------------------------------------------
   public void clearStatus()
   {  int x,y,z;

      // Resets all nine digit layers for the cells in the grid; callers then rebuild the
      // candidates with recalculateStatus.
      for(z = 0; z < 9; ++z)
      {  for(y = 0; y < ySz; ++y)
         {  for(x = 0; x < xSz; ++x)
            {  status[x][y][z] = 0;
            }
         }
      }
   }

   //---------------------------------------------------------------------------
   public void restart()
   {  int i,j;

      // copy is the starting sol from the file, so the givens stay and player entries go. The undo
      // stack is emptied because its entries no longer match the candidate flags.
      for(j = 0; j < ySz; ++j)
      {  for(i = 0; i < xSz; ++i)
         {  sol[i][j] = copy[i][j]; }
      }
      clearStatus();
      recalculateStatus();
      undoIndex = 0;
      pp.repaint();
   }

   //---------------------------------------------------------------------------
   public void revealAll()
   {  int i,j;

      // Every cell gets its answer, so recalculateStatus then leaves no open candidates in the
      // grid.
      for(j = 0; j < ySz; ++j)
      {  for(i = 0; i < xSz; ++i)
         {  sol[i][j] = letter[i][j]; }
      }
      clearStatus();
      recalculateStatus();
      undoIndex = 0;
      pp.repaint();
   }

   //---------------------------------------------------------------------------
   static void drawGrid(Graphics2D g2)
   {  String op = "+x-/123456789";

      // Stroke widths grow with cell size: a 60-pixel cell gives a normal stroke of 2 and a wide
      // one of 3, and thisStroke below gives 1.
      Stroke normalStroke = new BasicStroke((float)(cell < 50 ? 1 : cell / 25), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
      Stroke wideStroke   = new BasicStroke((float)(cell < 40 ? 2 : cell / 20), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

      g2.setStroke(normalStroke);

      RenderingHints rh = g2.getRenderingHints();
      rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2.setRenderingHints(rh);                                     // Set anti-aliasing

      int v,c,k,x,y,j,i;

      for(j = 0; j < ySz; ++j)
      {  for(i = 0; i < xSz; ++i)
         {  if(mode[i][j] != 2)
            {  g2.setColor(theColor[(sol[i][j] == 0 || sol[i][j] == letter[i][j] || !showErrors)
                                  ? cells
                                  : error
                                 ]);
               g2.fillRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
            }
         }
      }

      Stroke thisStroke = new BasicStroke((float)(cell < 50 ? 1 : cell / 50));

      // Two passes: pass 0 draws the thin sides, whose mode bits are 0, and pass 1 draws the clue
      // text and the thick cage walls, so walls cover the thin lines they share.
      for(k = 0; k < 2; ++k)
      {  for(j = 0; j < ySz; ++j)
         {  for(i = 0; i < xSz; ++i)
            {  x = xOrg + i * cell;
               y = yOrg + j * cell;

               // A clue is present when mode exceeds 1 << 16: the number is mode / 65536 and the
               // operator index is mode / 256 % 256. For mode 12 << 16 | 1 << 8 the clue reads
               // 12x.
               if(k == 1 && mode[i][j] > (1 << 16))
               {  g2.setFont(new Font("SansSerif", Font.PLAIN, cell / 4));
                  g2.setColor(theColor[hint]);
                  FontMetrics fm = g2.getFontMetrics();
                  g2.drawString("" + (mode[i][j] / (1 << 16)) + op.charAt((mode[i][j] / (1 << 8)) % (1 << 8)),
                                x + cell / 10, y + fm.getAscent());
               }

               // c runs 3, 12, 48, 192, a two-bit mask for the top, right, bottom and left side;
               // any set bit makes that side a wide wall line.
               for(c = 3; c < 768; c *= 4)
               {  v = (mode[i][j] & c) == 0 ? 0 : 1;

                  g2.setColor(theColor[v == 0 ? grid : line]);
                  g2.setStroke(v == 0 ? thisStroke : wideStroke);
                  if(v == k)
                  {  switch(c)
                     {  case 0x03: g2.drawLine(x, y, x + cell, y); break;
                        case 0x0c: g2.drawLine(x + cell, y, x + cell, y + cell); break;
                        case 0x30: g2.drawLine(x, y + cell, x + cell, y + cell); break;
                        case 0xc0: g2.drawLine(x, y + cell, x, y); break;
                     }
                  }
               }
            }
         }
      }

      g2.setColor(theColor[line]);
      g2.setStroke(wideStroke);
      g2.drawRect(xOrg, yOrg, xSz * cell, ySz * cell);

      // Cursor outline in the cursor colour over all four sides, wide where the side is a wall.
      for(c = 3; c < 768; c *= 4)
      {  x = xOrg + xCur * cell;
         y = yOrg + yCur * cell;
         v = (mode[xCur][yCur] & c) == 0 ? 0 : 1;

         g2.setColor(theColor[cursor]);
         g2.setStroke(v == 0 ? thisStroke : wideStroke);
         switch(c)
         {  case 0x03: g2.drawLine(x, y, x + cell, y); break;
            case 0x0c: g2.drawLine(x + cell, y, x + cell, y + cell); break;
            case 0x30: g2.drawLine(x, y + cell, x + cell, y + cell); break;
            case 0xc0: g2.drawLine(x, y + cell, x, y); break;
         }
      }

      g2.setStroke(normalStroke);
      // Entries are drawn at 80% of the cell size and centred; only digit characters are drawn, so
      // an empty cell (0) draws nothing.
      g2.setFont(new Font("SansSerif", Font.PLAIN, (cell * 8) / 10));
      FontMetrics fm = g2.getFontMetrics();

      char ch;
      int w;
      g2.setColor(theColor[number]);
      for(j = 0; j < ySz; ++j)
      {  for(i = 0; i < xSz; ++i)
         {  ch = (char)sol[i][j];
            if(Character.isDigit(ch))
            {  w = fm.stringWidth("" + ch);
               g2.drawString("" + ch, xOrg + i * cell + (cell - w) / 2, yOrg + j * cell
                             + (cell + fm.getAscent() - fm.getDescent()) / 2);
            }
         }
      }

      // Open candidates form a 3x3 block: digit k + 1 sits in column k % 3 and in quarter 1 + k /
      // 3 of the cell height, leaving the top quarter to the clue. updateGrid maps clicks with the
      // same layout.
      if(assist)
      {  g2.setFont(new Font("SansSerif", Font.PLAIN, cell / 5));
         g2.setColor(theColor[guide]);
         fm = g2.getFontMetrics();

         for(j = 0; j < ySz; ++j)
         {  for(i = 0; i < xSz; ++i)
            {  if(sol[i][j] == 0)
               {  for(k = 0; k < xSz; ++k)
                  {  if(status[i][j][k] != 0)
                     {  w = (cell / 3 - fm.stringWidth("" + (k + 1))) / 2;
                        g2.drawString("" + (k + 1), xOrg + i * cell + (cell * (k % 3)) / 3 + w,
                                      yOrg + j * cell + (cell * (1 + k / 3)) / 4 + fm.getAscent());
                     }
                  }
               }
            }
         }
      }

      // Clearing here makes an errors request last one paint.
      showErrors = false;
      g2.setStroke(new BasicStroke(1f));
   }

   //---------------------------------------------------------------------------
   void appletDimensions()
   {  int v = (itemLoc[puzzleArea][3] - 5) / Math.max(ySz, 1);

      cell = (itemLoc[puzzleArea][2] - 5) / Math.max(xSz, 1);
      if(v < cell) cell = v;

      xOrg  = (itemLoc[puzzleArea][2] - xSz * cell) / 2;
      yOrg  = (itemLoc[puzzleArea][3] - ySz * cell) / 2;

      xCur = yCur = 0;
   }

   //---------------------------------------------------------------------------
   static void updateUndo(int x, int y, int i)
   {  if(status[x][y][i] > 0)
      {  status[x][y][i]   = 0;
         undoX[undoIndex]  = x;
         undoY[undoIndex]  = y;
         undoI[undoIndex]  = i;
         undoS[undoIndex++]= 0;
      }
   }

   //---------------------------------------------------------------------------
   static void updateSolveStatus(int x, int y, int i)
   {  for(int j = 0; j < xSz; ++j)
      {  updateUndo(x, y, j);
         updateUndo(j, y, i);
         updateUndo(x, j, i);
      }
   }

   //---------------------------------------------------------------------------
   static void updateStatus(int x, int y, int i)
   {  for(int j = 0; j < xSz; ++j)
      {  status[x][j][i] = status[j][y][i] = status[x][y][j] = 0;
      }
   }

   //---------------------------------------------------------------------------
   public static void recalculateStatus()
   {  int i,x,y,z;

      // Opens every candidate, then closes them around each filled cell. The digit index is the
      // character code minus 49, so an empty cell (0) gives a negative index and is skipped.
      for(z = 0; z < ySz; ++z)
      {  for(y = 0; y < xSz; ++y)
         {  for(x = 0; x < xSz; ++x)
               status[x][y][z] = 1;
         }
      }

      for(y = 0; y < ySz; ++y)
      {  for(x = 0; x < xSz; ++x)
         {  if((i = sol[x][y] - 49) >= 0) updateStatus(x, y, i);
         }
      }
   }

   //---------------------------------------------------------------------------
   void loadPuzzle()
   {  int i,j,k;
      int[] d = new int[3];

      String fileName;
      int fileNum = 0;

      Calendar calendarStart = Calendar.getInstance();
      Calendar calendarToday = Calendar.getInstance();

      // With the combo box shown, the file is the puzzleN parameter for entry N counted from 1, or
      // else the last word of the entry text plus .kendoku, so Puzzle 3 loads 3.kendoku.
      if(itemLoc[choiceArea][2] > 0)
      {  fileName = myGetParameter("puzzle" + (jcbbChoice.getSelectedIndex() + 1));
         if(fileName == null)
         {  String str = jcbbChoice.getSelectedItem().toString();
            fileName = str.substring(str.lastIndexOf(' ') + 1) + ".kendoku";
         }
      }
      else if((fileName = myGetParameter("puzzle1")) == null)
      {  int period;
         String str = myGetParameter("startdate");

         if((period = getIntParam("period", 10, 1)) == -1)
            period = 1;

         try
         {  for(j = 0, k = 0; k < 3; ++k)
            {  while(str.charAt(j) == ' ')
                  ++j;

               d[k] = Integer.parseInt(str.substring(j, j += 2));
            }
            calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
         }
         catch(NumberFormatException | NullPointerException nfe) {}

         i = (int)((calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis()) / 86400000L);
         fileNum = i / period + 1;
         fileName = "" + fileNum + ".kendoku";
      }

      // File layout: two ints for width and height, two flag bytes and 54 skipped bytes (a 64-byte
      // header). Then come three ints per cell in row-major order (mode, sol, letter), then five
      // UTF strings, of which only the first, the title, is kept. Sizes must not exceed 9, the
      // size of the fixed arrays. A read failure leaves an empty grid, and the title says so.
      try
      {  URL cweUrl = new URL(getCodeBase(), fileName);
         DataInputStream dataInput = new DataInputStream(cweUrl.openStream());

         xSz = dataInput.readInt();
         ySz = dataInput.readInt();
         noReveal = dataInput.readByte();
         noErrors = dataInput.readByte();
         for(i = 0; i < 54; ++i)
            dataInput.readByte();

         for(j = 0; j < ySz; ++j)
         {  for(i = 0; i < xSz; ++i)
            {  mode[i][j] = dataInput.readInt();
               sol [i][j] = dataInput.readInt();
               // copy keeps the starting entries for restart.
               copy[i][j] = sol[i][j];
               letter[i][j] = dataInput.readInt();
            }
         }
         puzzleTitle = dataInput.readUTF();
         dataInput.readUTF();
         dataInput.readUTF();
         dataInput.readUTF();
         dataInput.readUTF();

         dataInput.close();
      }
      catch(MalformedURLException mal) {}
      catch(java.io.IOException io)
      {  xSz = ySz = 0;
         puzzleTitle = fileName + " could not be read";
      }

      // A new puzzle starts with an empty undo stack.
      undoIndex = 0;
      // An empty title from the file is replaced by a fixed text.
      if(itemLoc[titleArea][2] > 0)
         jlTitle.setText(puzzleTitle.length() > 0 ? puzzleTitle : "KENDOKU Puzzle");
   }

   //---------------------------------------------------------------------------
   static void updateGrid(int x, int y)
   {  int count, val, i, j;

      // x and y are pixel positions in the puzzle panel; a click outside the grid does nothing.
      if(x >= xOrg && y >= yOrg)
      {  i = (x - xOrg) / cell;
         j = (y - yOrg) / cell;

         if(i < xSz && j < ySz)
         {  xCur = i; yCur = j;

            if(!assist) return;

            // Offsets within the cell pick a guide digit: the column from thirds of the width, the
            // row from quarters of the height less one for the clue strip. With cell 60, a click
            // at offset 45, 35 gives column 2 and row 35 / 15 - 1 = 1, so val 5, the digit 6.
            i = (x - xOrg - i * cell) / (cell / 3);
            j = (y - yOrg - j * cell) / (cell / 4) - 1;

            // Only the 3x3 block of guide digits can be clicked
            if(j < 0 || j > 2 || i > 2) return;

            val = i + 3 * j;

            // Clicking a digit that is not open does nothing.
            if(status[xCur][yCur][val] == 0) return;

            // Removing one candidate is a move of its own, so its entry is marked as the move's
            // start.
            updateUndo(xCur, yCur, val);
            undoS[undoIndex - 1] = 1;

            // When the last candidate is removed, the cell is filled with the digit just clicked,
            // and its row and column are updated as for a typed digit.
            for(x = count = 0; x < xSz; ++x)
            {  if(status[xCur][yCur][x] != 0) ++count;
            }

            if(count == 0)
            {  sol[xCur][yCur] = val + 49;
               updateSolveStatus(xCur, yCur, val);
               checkForCompletion();
            }
            pp.requestFocusInWindow();
         }
      }
   }

   //---------------------------------------------------------------------------
   static void handleKeyPressed(KeyEvent e)
   {  showErrors = false;

      // Page keys jump to the top or bottom row and Home and End to the first or last column; the
      // arrows move one cell and stop at the edges.
      switch(e.getKeyCode())
      {  case KeyEvent.VK_PAGE_UP  : yCur = 0; break;
         case KeyEvent.VK_PAGE_DOWN: yCur = ySz - 1; break;
         case KeyEvent.VK_END      : xCur = xSz - 1; break;
         case KeyEvent.VK_HOME     : xCur = 0; break;
         case KeyEvent.VK_LEFT     : if(xCur > 0) --xCur; break;
         case KeyEvent.VK_UP       : if(yCur > 0) --yCur; break;
         case KeyEvent.VK_RIGHT    : if(xCur < xSz - 1) ++xCur; break;
         case KeyEvent.VK_DOWN     : if(yCur < ySz - 1) ++yCur; break;
         default:
         {  char ch;
            int i;

            ch = e.getKeyChar();
            // Only the digit keys 1 to xSz that are still candidates count. With xSz 6, '7' is
            // ignored. sol stores the character code.
            if((i = ch - 49) >= 0 && i < xSz && status[xCur][yCur][i] != 0)
            {  updateUndo(xCur, yCur, i);
               undoS[undoIndex - 1] = 1;

               sol[xCur][yCur] = ch;
               updateSolveStatus(xCur, yCur, i);
               checkForCompletion();
            }
         }
      }
   }
} // kendoku
