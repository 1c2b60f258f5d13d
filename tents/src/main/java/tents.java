/*
 * Runs a Tents puzzle as a Swing applet whose settings come from applet parameters or, when
 * puzzleloc is absent, from lines of a tents.param file next to the code; the settings give colors
 * and screen areas in 0–999 units. init reads the settings, builds the controls on the event
 * thread, loads a binary puzzle file and sizes the grid. The static arrays sol and copy, the grid
 * size and the cell geometry are shared by the buttons, the painter drawTents and updateGrid.
 * updateGrid turns a pixel position into a cell, cycles that cell's mark, and starts a thread that
 * compares the tents with the solution.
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

/**
 * Most state is static so that the static drawing and grid methods can reach it without an
 * instance.
 */
public class tents  extends JApplet {

    

    /**
     * Solve check; it only compares tent placement, so dots and grass count alike; updateGrid
     * starts it on a new thread.
     */
    static Runnable solveThread;
    static PuzzlePanel pp;
    static MasterPanel mp;

    JComboBox jcbbChoice;
    JLabel jlTitle;

    static boolean showErrors = false;
    /**
     * Player's grid, indexed [x][y], holding GRASS, TREE, NOTENT or TENT; only indices up to 49
     * exist, so a puzzle needs at most 49 columns and rows.
     */
    static int[][] sol = new int[50][50];
    /**
     * Solution grid, also [x][y]; column xSz holds each row's count and row ySz each column's
     * count, which drawTents prints as clues.
     */
    static int[][] copy = new int[50][50];
    
    String puzzleTitle;

    /**
     * updateGrid's cycle relies on GRASS, TREE, NOTENT and TENT being 0 to 3 in this order.
     */
    static int GRASS = 0;
    static int TREE = 1;
    static int NOTENT = 2;
    static int TENT = 3;
    static int NONTREE = 4;


    
    /**
     * Side of one square in pixels, set by appletDimensions together with the grid origin below.
     */
    static int cell;
    static int xOrg, yOrg;
    static int xSz, ySz;
    /**
     * Flag bytes from the puzzle header; a nonzero value makes the matching button show the
     * noreveal message instead.
     */
    static int noReveal, noErrors;

    int wide, high;

    static final int NUM_AREAS=7;
    /**
     * For each area, x, y, width and height in pixels after init; an area whose width stays zero
     * gets no control, except help, whose button is added regardless.
     */
    static int[][] itemLoc = new int[NUM_AREAS][4]; // set to zero
    /**
     * Parameter names in area index order.
     */
    String[]  Loc ={"titleloc", "choiceloc", "errorsloc", "restartloc", "revealsolloc", "helploc", "puzzleloc"};
    static int titleArea=0,  choiceArea=1, errorsArea=2, restartArea=3, revealsolArea=4, helpArea=5, puzzleArea=6;

    static final int NUM_COLORS=13;
    static Color[] theColor = new Color[NUM_COLORS];
    /**
     * Color parameter names; their order matches the indices bg to count and the defaults in
     * defcolor.
     */
    String[]  cLab = {"bgcolor", "bordercolor", "titlecolor", "titlebgcolor", "buttoncolor", "buttontextcolor",
     "errorcolor", "grasscolor", "gridcolor", "treecolor", "trunkcolor", "tentcolor", "countcolor"};
    static int bg=0, border=1, title=2, titlebg=3, button=4, buttontext=5, error=6, grass=7, grid=8, tree=9, trunk=10, tent=11, count=12;
    int [] defcolor={0xDDDDCC, 0x000000, 0xFFFFFF, 0x002244, 0xFFFFFF, 0x000000, 0xff0000, 0x779977, 0x000000, 0x007700, 0x444400, 0xaaaa77, 0x000088};


    boolean include=false;
    /**
     * Lines of tents.param, ended by the first null; read only while include is true.
     */
    String[] includes;

    /**
     * Looks the name up in the tents.param lines when they were loaded, else in the applet
     * parameters. Each line is expected to carry name="..." and value="..."; the text between the
     * opening quote and the next quote is taken. A line shorter than ten characters ends the
     * search, so later lines are not examined, and a name not found falls back to getParameter.
     */
    String myGetParameter(String name)
    {
         if(include)
    {
        for(int i=0;includes[i]!=null;i++) {
            String item=includes[i];
                       if(item==null) break;
              if(item.length()<10) break;
            String temp=item.substring(item.indexOf("name=") +6);
                                temp=temp.substring(0, temp.indexOf("\""));
            if(temp.equals(name))
            {
                temp=item.substring(item.indexOf("value=") +7);
                temp=temp.substring(0, temp.indexOf("\""));
                return temp;
            }
        }
    }

   return(getParameter(name));
    }

    /**
     * A missing parameter makes parseInt throw NumberFormatException, so it too yields def.
     * Example: "ff0000" in base 16 gives 16711680.
     */
    int getIntParam(String name, int base, int def) {
        int value=-1;
        try {
            value = Integer.parseInt(myGetParameter(name), base);
        } catch(NumberFormatException nfe) {
            return(def);
         }
        return(value);
    }

    /**
     * Any value other than exactly "true" counts as false; only an absent parameter gives def.
     */
    boolean getBooleanParam(String name, boolean def) {
        String  st=myGetParameter(name);
        return  st==null ? def : st.equals("true");
    }
 
    /**
     * Maps a 0–999 layout value onto the applet width, unless usescaling is present and not
     * "true", in which case the value is taken as pixels. Example: width 600 and value 500 give
     * 500*600/999 = 300.3, truncated to 300.
     */
    int scalex(int value) {
        if (getBooleanParam("usescaling", true))
        {
              value=(int)(((float)value*(float)wide)/999.0f);
        }
        return(value);
    }

    /**
     * Same mapping as scalex, against the applet height.
     */
    int scaley(int value) {
        if (getBooleanParam("usescaling", true))
        {
              value=(int)(((float)value*(float)high)/999.0f);
        }
        return(value);
    }

    /**
     * The order matters: colors and areas must exist before guiInit builds controls from them,
     * guiInit must create pp and the choice box before loadPuzzle reads the selection, and
     * loadPuzzle must set xSz and ySz before appletDimensions sizes the cells.
     */
    public void init() {
        int i, j;
        int area;

        // If the cross-platform look and feel can't be set, the default one stays.
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }


                wide=this.getSize().width; high=this.getSize().height;

            // without applet parameters, read them from tents.param
            if (getParameter("puzzleloc") == null) {
                // Initial room for 200 lines; the loop below grows it.
                includes = new String[200];
                try {
                    // A missing or unreadable file leaves include false, so every lookup goes to
                    // the applet parameters.
                    URL includeURL = new URL(getCodeBase(), "tents.param");
                    DataInputStream dataInput = new DataInputStream(includeURL.openStream());
                    BufferedReader input = new BufferedReader(new InputStreamReader(dataInput));
                    i = 0;
                    while (true) {
                        // The null returned at end of file is stored too and marks the end for
                        // myGetParameter. A full array doubles.
                        if (i == includes.length) {
                            includes = Arrays.copyOf(includes, 2 * i);
                        }
                        includes[i++] = input.readLine();
                        if (includes[i - 1] == null) {
                            break;
                        }
                    }
                    input.close();
                    dataInput.close();
                    include = true;
                } catch (MalformedURLException mal) {
                } catch (IOException io) {
                }
            }


        // A color is a hex RGB value; an absent or unparsable value gives the default, and so does
        // a value of -1.
        for(j=0; j<NUM_COLORS; j++) {
            if((i=getIntParam(cLab[j],16,defcolor[j]))!=-1) {
                theColor[j] = new Color(i);
            } else {
                theColor[j] = new Color(defcolor[j]);
            }
        }

        // Each location holds four three-digit numbers, each optionally led by spaces: left, top,
        // right and bottom in 0–999 units. They become x, y, width and height; with scaling off,
        // "100 200 300 400" gives x 100, y 200, width 200, height 200.
        for(area=0; area<NUM_AREAS; area++) {
            String value = myGetParameter(Loc[area]);
            if(value!=null) {
                try {
                    j=0;
                    for(i=0; i<4; i++) {
                        while(value.charAt(j)==' ') j++;
                        if((i%2)==0) {
                            itemLoc[area][i] = scalex(Integer.parseInt(value.substring(j, j+3), 10));
                        } else {
                            itemLoc[area][i] = scaley(Integer.parseInt(value.substring(j, j+3), 10));
                        }
                         j = j+3;
                    }
                } catch(NumberFormatException nfe) {
                }
                // The corners are turned into sizes even after a parse failure, using whatever
                // values had been stored.
                itemLoc[area][3]=itemLoc[area][3]-itemLoc[area][1];
                itemLoc[area][2]=itemLoc[area][2]-itemLoc[area][0];
            }
        }
        // guiInit runs on the event dispatch thread and init waits for it; any failure there is
        // rethrown and stops init.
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
        appletDimensions();
        pp.repaint();
        pp.requestFocusInWindow();
    }

    /**
     * Places every control at an absolute position from itemLoc inside one MasterPanel, wires each
     * button to the shared grids, and creates solveThread and the puzzle panel.
     */
    void guiInit() {
        int i, j;
        int[] d = new int[3];
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarToday = Calendar.getInstance();

        setLayout(null);
        // borderwidth is read as decimal, default 1.
        mp = new MasterPanel(0,0, getIntParam("borderwidth", 10, 1), theColor[border]);
        mp.setSize(wide, high);
        mp.setLayout(null);
        mp.setBackground(theColor[bg]);
        if (itemLoc[choiceArea][2] > 0) {
            jcbbChoice = new JComboBox();
            jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
            jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);

            // title1, title2, ... are listed until the first missing one; the list position
            // matches puzzle1, puzzle2, ... in loadPuzzle.
            if (myGetParameter("title1") != null) {
                String val;
                for (i = 1; (val=myGetParameter("title" + i)) != null; i++) {
                    jcbbChoice.addItem("    " + val);
                }
            } else {
                // Without titles, the list shows seven dated puzzle numbers, newest first.
                String val;
                val = myGetParameter("startdate");
                int period;
                // period is read as decimal; -1 becomes 1.
                if ((period = getIntParam("period", 10, 1)) == -1) {
                    period = 1;
                }
                try {
                    j = 0;
                    // startdate is three two-digit fields, year after 2000, month and day, each
                    // optionally led by spaces. If it is missing or unparsable, calendarStart
                    // stays at the current time, so the day count is 0 and fileNum is 1.
                    for (i = 0; i < 3; i++) {
                        while (val.charAt(j) == ' ') j++;
                        d[i] = Integer.parseInt(val.substring(j, j + 2));
                        j = j + 2;
                    }
                    calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                }
                // Whole days since the start, divided by period, plus one. Example: ten days after
                // the start with period 1 gives today 10 and fileNum 11, listing Puzzle 11 down to
                // Puzzle 5.
                long diff = calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis();
                int today = (int) (diff / 86400000);
                int fileNum = (today / period) + 1;

                for (int offset = 0; offset < 7; offset++) {
                    jcbbChoice.addItem("    Puzzle " + (fileNum - offset));
                }
            }

            // The listener is attached only after this, so the initial selection does not trigger
            // loadPuzzle; init loads it instead.
            jcbbChoice.setSelectedIndex(0);
            // The background is set only when buttoncolor is given and differs from white.
            if(getIntParam("buttoncolor", 16, 0xffffff)!=0xffffff)
                jcbbChoice.setBackground(theColor[button]);
            jcbbChoice.setToolTipText(myGetParameter("selecttip"));
            // A new choice reloads the file, recomputes the cell size for the new grid size, and
            // repaints.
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
            if(getIntParam("buttoncolor", 16, 0xffffff)!=0xffffff)
                jbErrors.setBackground(theColor[button]);
            jbErrors.setForeground(theColor[buttontext]);
            jbErrors.setToolTipText(myGetParameter("errorstip"));
            jbErrors.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // With noErrors zero, showErrors makes the next paint color wrong marks;
                    // drawTents clears it again, so the errors show for one paint only.
                    if (noErrors == 0) {
                        showErrors = true;
                        pp.repaint();
                    } else {
                        noReveal(mp);
                    }
                // Focus returns to the puzzle panel after each button.
                pp.requestFocusInWindow();
        }
            });


            mp.add(jbErrors);
        }

        if (itemLoc[restartArea][2] > 0) {
            JButton jbRestart = new JButton(myGetParameter("restart"));
            jbRestart.setSize(itemLoc[restartArea][2], itemLoc[restartArea][3]);
            jbRestart.setLocation(itemLoc[restartArea][0], itemLoc[restartArea][1]);
            if(getIntParam("buttoncolor", 16, 0xffffff)!=0xffffff)
                jbRestart.setBackground(theColor[button]);
            jbRestart.setForeground(theColor[buttontext]);
            jbRestart.setToolTipText(myGetParameter("restarttip"));
            jbRestart.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
          
                    // Resets only the playing cells; trees are kept, and the count row and column
                    // at index xSz or ySz lie outside the loop.
                    for (int j = 0; j < ySz; j++) {
                        for (int i = 0; i < xSz; i++) {
                            if(sol[i][j]!=TREE)
                                 sol[i][j] = GRASS;
                        }
                    }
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
            if(getIntParam("buttoncolor", 16, 0xffffff)!=0xffffff)
                jbRevealAll.setBackground(theColor[button]);
            jbRevealAll.setForeground(theColor[buttontext]);
            jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
            jbRevealAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                     // Copies the solution over the player's grid within the playing cells only.
                     if (noReveal == 0) {
                     for (int j = 0; j < ySz; j++) {
                            for (int i = 0; i < xSz; i++) {
                                    sol[i][j] = copy[i][j];
                            }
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

        // Help is added whatever its area holds, so a zero-sized area gives a button with no size.
        JButton jbHelp = new JButton(myGetParameter("help"));
        jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
        jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
        if(getIntParam("buttoncolor", 16, 0xffffff)!=0xffffff)
            jbHelp.setBackground(theColor[button]);
        jbHelp.setForeground(new Color(0xaa0000)); // hard code to be a distinctive colour
        jbHelp.setToolTipText(myGetParameter("helptip"));
        jbHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                String helpStr = "";
                String val;
                // help1, help2, ... are joined with line breaks until the first missing one.
                for (int i = 1; (val = myGetParameter("help" + i)) != null; i++) {
                    helpStr += val + "\n";
                }
                JOptionPane.showMessageDialog(mp, helpStr, myGetParameter("helpheader"), JOptionPane.PLAIN_MESSAGE);
                pp.requestFocusInWindow();
            }

        });

        mp.add(jbHelp);

        // A mismatch counts only where one of the two grids has a tent, so grass and dots match
        // any non-tent solution cell. The dialog text comes from the correct and congrats
        // parameters.
        solveThread=new Runnable(){
            public void run() {
                for (int j = 0; j < ySz; j++) {
                    for (int i = 0; i < xSz; i++) {
                        if (((sol[i][j] == TENT) || (copy[i][j] == TENT)) && (sol[i][j] != copy[i][j])) { 
                            return;
                        }
                    }
                }
                JOptionPane.showMessageDialog(getContentPane(), myGetParameter("correct"), myGetParameter("congrats"), JOptionPane.INFORMATION_MESSAGE);            
            }   
        };
        

        
        // appletDimensions computes xOrg and yOrg from this area's size alone, so they are offsets
        // inside the panel.
        pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
        pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
        pp.setBackground(theColor[bg]);
        mp.add(pp);

        getContentPane().add(mp);

    }

    /**
     * Shows the noreveal parameter text over the given container.
     */
    void noReveal(Container container) {
        JOptionPane.showMessageDialog(container, myGetParameter("noreveal"));
    }

    /**
     * Fills a five-point outline (apex, two shoulders, two base corners) in the tent color, edges
     * it in black, then adds six black lines for two eaves and the door flap. Example, a 40-pixel
     * cell at 0,0: center 20, width 10, apex at y 8, shoulders at x 10 and 30 on y 18, base at y
     * 30, eaves running 3 pixels out and down, flap starting at 16,18.
     */
    static void drawOneTent(Graphics2D g2, int x, int y, int xCell, int yCell) {
        int[] xPoints = new int[5];
        int[] yPoints = new int[5];
        int center, width, top, base, flapX, flapY, eaves;
        int[] xStart = new int[6], yStart = new int[6], xEnd = new int[6], yEnd = new int[6];

        // Chained assignments: point 0 is the apex, points 1 and 2 the left shoulder and base,
        // points 3 and 4 the right base and shoulder, in outline order.
        xPoints[1] = xPoints[2] = (center = xPoints[0] =  x + xCell / 2) -
                (width = xCell / 4);
        yPoints[1] = yPoints[4] = (top = yPoints[0] = y + yCell / 5) + width;
        xPoints[3] = xPoints[4] = center + width;
        yPoints[3] = yPoints[2] = base = y + 3 * yCell / 4;

        flapX = center - xCell / 10;
        flapY = y + 9 * yCell / 20;

        eaves = xCell / 12;

        xStart[0] = center + width;
        yStart[0] = top + width;
        xEnd[0] = center + width + eaves;
        yEnd[0] = top + width + eaves;

        xStart[1] = center - width;
        yStart[1] = top + width;
        xEnd[1] = center - width - eaves;
        yEnd[1] = top + width + eaves;

        xStart[2] = flapX;
        yStart[2] = flapY;
        xEnd[2] = flapX;
        yEnd[2] = base;

        xStart[3] = flapX;
        yStart[3] = flapY;
        xEnd[3] = center + xCell / 8;
        yEnd[3] = base;

        xStart[4] = flapX;
        yStart[4] = flapY;
        xEnd[4] = center + xCell / 8;
        yEnd[4] = base - yCell / 5;

        xStart[5] = center + xCell / 8;
        yStart[5] = base - yCell / 5;
        xEnd[5] = center + xCell / 8;
        yEnd[5] = base;

         g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
        g2.setColor(theColor[tent]);
        g2.fillPolygon(xPoints, yPoints, 5);
        g2.setColor(Color.BLACK);
        g2.drawPolygon(xPoints, yPoints, 5);

        for (int i = 0; i < 6; i++) {
            g2.drawLine(xStart[i], yStart[i], xEnd[i], yEnd[i]);
        }

    }

    /**
     * Draws a trunk from 13/20 to 18/20 of the cell height, then three filled triangles with
     * offsets in twentieths of the cell. Each group of three offsets is one triangle, lower and
     * wider than the one before: half-widths 4, 6 and 8, apexes at 2, 4 and 7.
     */
    static void drawTree(Graphics2D g2, int x, int y, int xCell, int yCell) {

        int[] xPoints = new int[3];
        int[] yPoints = new int[3];
        int[] xOffset = {-4, 0, 4, -6, 0, 6, -8, 0, 8},
                yOffset = {5, 2, 5, 9, 4, 9, 14, 7, 14};

        // Trunk width is 2 for cells under 30 pixels, else cell/15 by integer division, e.g. 45
        // gives 3.
        g2.setStroke(new BasicStroke(cell<30? 2.0f:cell/15, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        g2.setColor(theColor[trunk]);
        int center =  xCell / 2;
        g2.drawLine(x + center, y + 13 * yCell / 20, x + center, y + 18 * yCell / 20);

        g2.setColor(theColor[tree]);

        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                xPoints[i] = x + center + xOffset[i + 3 * j] * xCell / 20;
                yPoints[i] = y + yOffset[i + 3 * j] * yCell / 20;
            }
            g2.fillPolygon(xPoints, yPoints, 3);
        }
    }

    /**
     * Fills a black square from 9/20 to 11/20 of the cell on each axis, a tenth of the cell wide;
     * for a 40-pixel cell at 0,0 it spans 18 to 22.
     */
    static void drawDot(Graphics2D g2, int x, int y, int xCell, int yCell) {
        int i;
        int[] xPoints = new int[4];
        int[] yPoints = new int[4];
        int[] xOffset = {9, 11, 11, 9},
                yOffset = {9, 9, 11,11};
        g2.setColor(Color.BLACK);


        for (i = 0; i < 4; i++) {
            xPoints[i] = x + xOffset[i] * xCell / 20;
            yPoints[i] = y + yOffset[i] * yCell / 20;
        }
        g2.fillPolygon(xPoints, yPoints, 4);

    }

    /**
     * Paints in three passes so that symbols and numbers sit on top: backgrounds and grid lines,
     * then trees, dots and tents from sol, then the counts from copy.
     */
    static void drawTents(Graphics2D g2) {
        int i, j, w;
        char ch;

        // Lines widen with the cell: 1 pixel below 50, else cell/24.
        Stroke normalStroke=new BasicStroke(cell<50? 1.0f:cell/24, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

        g2.setStroke(normalStroke);

        RenderingHints rh=g2.getRenderingHints();
rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
g2.setRenderingHints(rh);

        for (j = 0; j < ySz; j++) {
            for (i = 0; i < xSz; i++) {
                // A cell takes the error color only while showErrors is set and the player has a
                // tent where the solution has none, or a dot where it has a tent.
                g2.setColor(theColor[((((showErrors) && (sol[i][j] == TENT)) && (copy[i][j] != TENT)) || (((showErrors) && (sol[i][j] == NOTENT)) && (copy[i][j] == TENT))) ? error : grass]);
                g2.fillRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
               
                g2.setColor(theColor[grid]);
                g2.drawRect(xOrg + i * cell, yOrg + j * cell, cell, cell);
            }
        }

        for (j = 0; j < ySz; j++) {
            for (i = 0; i < xSz; i++) {
                if (sol[i][j] == TREE) {
                    drawTree(g2,xOrg + i * cell, yOrg + j * cell, cell, cell);
                }
                                    if (sol[i][j] == NOTENT) {
                        drawDot(g2, xOrg + i * cell, yOrg + j * cell, cell, cell);
                }
                                     
                if (sol[i][j] == TENT) {
                    drawOneTent(g2,xOrg + i * cell, yOrg + j * cell, cell, cell);
                }
            }
        }

        g2.setColor(theColor[count]);
        g2.setFont(new Font("SansSerif", Font.PLAIN, 4 * cell / 10));
        FontMetrics fm=g2.getFontMetrics();

         // Only the right column (i == xSz) and the bottom row (j == ySz) pass the test; their
         // shared corner is skipped.
         for (j = 0; j <= ySz; j++) {
            for (i = 0; i <= xSz; i++) {
               if ((i==xSz&&j<ySz)||(j==ySz&&i<xSz)) {
               // The count becomes one character by offset from '0', so values 0 to 9 show as
               // digits.
               ch=(char)('0'+copy[i][j]);
               w=fm.stringWidth(""+ch);

                // Right-column numbers are centered across a strip 3/4 of a cell wide and
                // bottom-row numbers down a strip 3/4 of a cell high; along the other axis each is
                // centered on its cell. Adding ascent minus descent to the height and halving puts
                // the middle of the text on the center line.
                g2.drawString(""+ch, xOrg + i * cell + (3*cell/(i==xSz?4:3)-w)/2, yOrg + j * cell +(3*cell/(j==ySz?4:3)
                        +fm.getAscent()-fm.getDescent())/2);


               }
            }
        }

        g2.setStroke(new BasicStroke(1.0f));

        // Clearing the flag here is what limits the Errors button's coloring to a single paint.
        showErrors = false;

    }

    /**
     * Fits xSz + 0.5 by ySz + 0.5 cells, the extra half for the counts, into the puzzle area less
     * 5 pixels, takes the smaller cell size, and centers the block. Example: area 400 by 300 with
     * an 8 by 6 grid: 395/8.5 gives 46 and 295/6.5 gives 45, so cell is 45; xOrg = (int)(400 -
     * 382.5) / 2 = 8 and yOrg = (int)(300 - 292.5) / 2 = 3.
     */
    static void appletDimensions() {
        int i, j;

        i = (int) ((itemLoc[puzzleArea][2] - 5) / ((double) xSz + 0.5));
        j = (int) ((itemLoc[puzzleArea][3] - 5) / ((double) ySz + 0.5));
        cell = (i < j) ? i : j;

        xOrg = (int) (itemLoc[puzzleArea][2] - (double) cell * ((double) xSz + 0.5)) / 2;
        yOrg = (int) (itemLoc[puzzleArea][3] - (double) cell * ((double) ySz + 0.5)) / 2;

    }

    /**
     * Chooses a file name, reads the binary puzzle from next to the code into sol and copy, and
     * puts its title in the label.
     */
    void loadPuzzle() {
        int i, j;
        int[] d = new int[3];
        int fileNum = 0;
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarToday = Calendar.getInstance();

        String fileName;
    
        if (itemLoc[choiceArea][2] > 0) {
            // A puzzleN parameter for the selected position wins; otherwise the last word of the
            // item is the number, so "    Puzzle 11" loads 11.tents.
            fileName = myGetParameter("puzzle" + (jcbbChoice.getSelectedIndex() + 1));
            if (fileName == null) {
                String str = (String) jcbbChoice.getSelectedItem();
                fileName = str.substring(str.lastIndexOf(' ') + 1) + ".tents";
            }
        } else {
            // Without a choice box, puzzle1 is used, or else today's dated number, worked out as
            // in guiInit.
            if ((fileName = myGetParameter("puzzle1")) == null) {
                String str;
                str = myGetParameter("startdate");
                int period;
                if ((period = getIntParam("period", 10, 1)) == -1) {
                    period = 1;
                }
                try {
                    j = 0;
                    for (i = 0; i < 3; i++) {
                        while (str.charAt(j) == ' ') j++;
                        d[i] = Integer.parseInt(str.substring(j, j + 2));
                        j = j + 2;
                    }
                    calendarStart.set(2000 + d[0], d[1] - 1, d[2], 0, 0, 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                }
                long diff = calendarToday.getTimeInMillis() - calendarStart.getTimeInMillis();
                int today = (int) (diff / 86400000);
                fileNum = (today / period) + 1;
                fileName = "" + fileNum + ".tents";
             }
        }

        try {
            URL cweUrl = new URL(getCodeBase(), fileName);
            DataInputStream dataInput = new DataInputStream(cweUrl.openStream());
            // Header: two ints for the size, two flag bytes and 54 skipped bytes, 64 bytes in all.
            xSz = dataInput.readInt();
            ySz = dataInput.readInt();
            noReveal = dataInput.readByte();
            noErrors = dataInput.readByte();
            for (i = 0; i < 54; i++) {
                dataInput.readByte();
            }
            // Two ints per position, row by row over (xSz+1) by (ySz+1) positions so the count row
            // and column are included: first the starting mark, then the solution.
            for (j = 0; j <= ySz; j++) {
                for (i = 0; i <= xSz; i++) {
                    sol[i][j] = dataInput.readInt();
                    copy[i][j] = dataInput.readInt();
                }
            }

            // The title is the first of five UTF strings after the grid. An IOException anywhere
            // leaves an empty grid, and the title says so.
            puzzleTitle = dataInput.readUTF();
            // the remaining header strings are read and discarded

            dataInput.readUTF();
            dataInput.readUTF();
            dataInput.readUTF();
            dataInput.readUTF();

            dataInput.close();
        } catch (MalformedURLException mal) {
        } catch (IOException io) {
            xSz = ySz = 0;
            puzzleTitle = fileName + " could not be read";
        }

        // An absent or empty title falls back to a fixed one.
        if(itemLoc[titleArea][2]>0) {
            jlTitle.setText(puzzleTitle!=null&&puzzleTitle.length()>0?puzzleTitle:"Tents Puzzle");
        }

    }


    /**
     * Turns a pixel position in the puzzle panel into a cell and steps its mark from grass to dot
     * to tent and back to grass; trees never change.
     */
    static void updateGrid(int x, int y) {

        // Checked before dividing because integer division rounds toward zero: a point 3 pixels
        // left of xOrg would give -3/cell = 0 and land in column 0.
        if(x<xOrg || y<yOrg) return;
        x = (x - xOrg) / cell;
        y = (y - yOrg) / cell;
 
	// Positions on the count column or row, or beyond them, are ignored.
	if(x>=xSz || y>=ySz) return;

        
        if( sol[x][y]!=TREE){
         // Adding one mod 4 maps 0 to 1, which is TREE and so becomes NOTENT; 2 goes to 3 (TENT),
         // and 3 goes to 0 (GRASS).
         sol[x][y] = ((sol[x][y]+1) % 4);
         if (sol[x][y] == TREE) sol[x][y] = NOTENT;
       }
        // check in the background whether the puzzle is now solved
        new Thread(solveThread).start();
      }

    
}
