/*
 * Runs a 9-by-9 sudoku applet; its layout, colors, labels and puzzle file names come from applet
 * parameters or from a parameter file, and each puzzle is read from a binary file beside the code.
 * init reads the parameters and builds the Swing controls through guiInit, then loadPuzzle,
 * appletDimensions and recalculateStatus prepare the grid, and the same three run again whenever
 * another puzzle is chosen. Game state sits in static arrays shared by the controls and the
 * painting code: sol holds the player's entries, letter the answer, status each cell's remaining
 * candidates, and the undo arrays a history of candidate removals.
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
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Nearly all state is static so that the static key, click and drawing helpers share one game with
 * the instance methods; two applet instances in one class loader would therefore share the same
 * grid, cursor and undo history.
 */
public class sudoku extends JApplet 
{
    /**
     * Built in guiInit; checkForCompletion runs it on a fresh thread after each digit the player
     * places by key or click.
     */
    static Runnable solveThread;
    /**
     * Static so the static handlers and the button listeners can repaint it and give it keyboard
     * focus.
     */
    static PuzzlePanel pp;
    static MasterPanel mp;
    JComboBox jcbbChoice;
    JLabel jlTitle;
    /**
     * Fires once, 1.5 seconds after the Errors button, to clear the error colouring again.
     */
    Timer myTimer;

    /**
     * The answer's distinct symbols in ascending order, rebuilt by loadPuzzle; position i is the
     * symbol of candidate index i, so typed characters and clicked candidates are turned into
     * indexes through it.
     */
    static String sudokuSet = "";

    /**
     * Candidate mask of each cell, indexed [x][y]; bit[i] set means symbol i is still possible
     * there, 1022 means all nine, and a solved cell holds 0 because updateSolveStatus and
     * updateStatus clear every bit of it.
     */
    static int[][] status = new int[9][9];
    /**
     * Number of undo records, which is also the next free slot in the parallel arrays below.
     */
    static int undoIndex;
    /**
     * Parallel undo arrays: each record holds the cell and the candidate index whose bit was
     * cleared, and undoS is 1 on the first record of a player action and 0 on records made
     * automatically as its consequences.
     */
    static int[] undoX = new int[750];
    static int[] undoY = new int[750];
    static int[] undoI = new int[750];
    static int[] undoM = new int[750];
    static int[] undoS = new int[750];

    /**
     * When true, drawGrid shows the small candidates and a click inside a cell removes the
     * candidate under the pointer; the initial value comes from the "assistinit" parameter.
     */
    static boolean assist = true;
    /**
     * Raised by the Errors button; drawGrid clears it at the end of every paint, so the error
     * colouring lasts one paint unless the timer repaints first.
     */
    static boolean showErrors = false;

    /**
     * Answer, current entries and starting grid all hold character codes (file digit plus 48),
     * with 0 for an empty cell; cells outside xSz by ySz are never read from the file.
     */
    static int[][] letter = new int[9][9];
    static int[][] sol = new int[9][9];
    /**
     * Scratch table for xWing, rebuilt at the start of each of its two passes.
     */
    static int[][] sig = new int[9][9];
    int[][] copy = new int[9][9];
    /**
     * Raw RGB fill of each cell as read from the puzzle file; 0xFFFFFF means use the default cell
     * color.
     */
    static int[][] color = new int[9][9];
    
    String puzzleTitle;
    /**
     * cell is the pixel side of one square, computed by appletDimensions; xCur and yCur are the
     * cursor's column and row.
     */
    static int cell, xCur, yCur;
    /**
     * xOrg and yOrg are the grid's top-left pixel inside the puzzle panel; xSz and ySz are the
     * column and row counts read from the file, and 0 marks that no puzzle could be read.
     */
    static int xOrg, yOrg, xSz, ySz;
    /**
     * Flags read from the puzzle file: a nonzero noReveal blocks Reveal, Reveal All and Hint, a
     * nonzero noErrors blocks the Errors button, and both then show the "noreveal" message
     * instead.
     */
    static int noReveal, noErrors;
    static int wide, high;
    
    static final int NUM_AREAS = 11;
    /**
     * Each area holds {left, top, width, height} in pixels once init has parsed and converted the
     * location parameters; an area whose width stays 0 gets no control.
     */
    static int itemLoc[][] = new int[NUM_AREAS][4];
    /**
     * Parameter names of the screen areas; a name's position here equals the matching area
     * constant below, which init relies on when filling itemLoc.
     */
    String Loc[] =
    {
        "titleloc","choiceloc","assistloc","undoloc","revealoneloc","errorsloc",
        "restartloc","revealsolloc","helploc","puzzleloc","hintloc"
    };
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
    static int hintArea = 10;
    
    /**
     * Parameter names of the colors; a name's position equals the matching color constant below
     * and the matching entry of defcolor.
     */
    static final int NUM_COLORS = 14;
    static Color theColor[] = new Color[NUM_COLORS];
    String cLab[] =
    {
        "bgcolor","bordercolor","titlecolor","titlebgcolor",
        "buttoncolor","buttontextcolor","cursorcolor",
        "errorcolor","cellcolor","subsquarecolor","gridcolor",
        "numbercolor","guidecolor","hintcolor"
    };
    static int bg = 0;
    static int border = 1;
    static int titlecolor = 2;
    static int titlebg = 3;
    static int button = 4;
    static int buttontext = 5;
    static int cursor = 6;
    static int error = 7;
    static int cells = 8;
    static int subsquare = 9;
    static int grid = 10;
    static int number = 11;
    static int guide = 12;
    static int hint = 13;
        
    /**
     * Colors used when a color parameter is missing or not hexadecimal, in the same order as cLab.
     */
    int defcolor[] =
    {
        0xDDDDCC,0x000000,0xFFFFFF,0x002244,0xFFFFFF,0x000000,
        0xFF0000,0xFF0000,0xEEEEDD,0x000000,0x664444,0x006600,
        0x000066,0x0000FF
    };
    
    
    /**
     * Count of cells in hintX and hintY; drawGrid outlines that many cells once and then resets it
     * to 0.
     */
    static int hintIndex;
    static int[] hintX = new int[32];
    static int[] hintY = new int[32];
    /**
     * bit[i] is 2 shifted left by i, so bit 0 is never a candidate and the full set of nine
     * candidates is 1022.
     */
    static int[] bit =
    {
        2,4,8,16,32,64,128,256,512
    };
    /**
     * invbit[i] is 1022 with bit[i] cleared; ANDing a mask with it removes candidate i and keeps
     * the mask within the nine candidate bits.
     */
    static int[] invbit =
    {
        1020,1018,1014,1006,990,958,894,766,510
    };
    /**
     * Set true only after sudoku.param has been read to its end; while false every lookup goes to
     * the applet parameters.
     */
    boolean include = false;
    String[] includes;
    String link;


    /*!
    * Look up a parameter in the included parameter file, falling back to
    * the applet parameters.
    */
    String myGetParameter(String name) 
    {
        if (include) 
        {
            // The null that readLine returned at the end of the file ends this loop; init grows
            // the array before it can fill, so that slot always exists.
            for (int i=0; includes[i]!=null; ++i) 
            {
                String item = includes[i];
                // A line shorter than ten characters, such as a blank line, ends the search of the
                // whole file and the lookup falls through to the applet parameters.
                if (item==null || item.length()<10) 
                {
                    break;
                }
                // Skips the six characters of name=" and takes the name up to the next quote; the
                // value is cut the same way after value=". For a line containing name="undo"
                // value="Undo" a lookup of "undo" returns Undo.
                String temp = item.substring(item.indexOf("name=")+6);
                String thisName = temp.substring(0,temp.indexOf("\""));
                if (thisName.equals(name)) 
                {
                    temp = item.substring(item.indexOf("value=")+7);
                    String value = temp.substring(0,temp.indexOf("\""));
                    return value;
                }
            }
        }
        // Reached when no file was read or the name was not found in it.
        String value = getParameter(name);
        return value;
    }


    /**
     * A missing parameter reaches Integer.parseInt as null, which throws NumberFormatException, so
     * missing and malformed values both return def. With base 16, "FF0000" yields 16711680.
     */
    int getIntParam(String name, int base, int def)
    {
        int value = -1;
        try 
        {
            value = Integer.parseInt(myGetParameter(name),base);
            return value;
        }
        catch (NumberFormatException nfe)
        {
            return def;
        }
    }


    boolean getBooleanParam(String name, boolean def)
    {
        // Only the exact text "true" gives true; any other present value gives false, and def is
        // used only when the parameter is absent.
        String st = myGetParameter(name);
        return st==null?def:st.equals("true");
    }


    /**
     * Maps a design coordinate on a 0 to 999 scale to the applet width unless "usescaling" is
     * false; with wide 600, a=500 gives 300. The parameter is looked up on every call.
     */
    int scalex(int a) 
    {
        if (getBooleanParam("usescaling", true))
            return (int) ((float)a*wide/999.0f);
        return a;
    }


    /**
     * Same mapping for the applet height; with high 400, a=999 gives 400.
     */
    int scaley(int a) 
    {
        if (getBooleanParam("usescaling", true))
            return (int) ((float)a*high/999.0f);
        return a;
    }


    public void init()
    {
        try 
        {
            // The cross-platform look and feel is requested; any failure is ignored and the
            // default look stays.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch (UnsupportedLookAndFeelException e) {}
        catch (ClassNotFoundException e) {}
        catch (InstantiationException e) {}
        catch (IllegalAccessException e) {}

        // Size is read once here; scalex, scaley and the master panel all use these values.
        wide = getSize().width;
        high = getSize().height;

        int i,j,k;
        
        // A page that carries no "puzzleloc" parameter is taken to carry no layout at all, so
        // every parameter is then read from sudoku.param beside the code.
        if (getParameter("puzzleloc")==null) 
        {
            includes = new String[200];
            try 
            {
                URL includeURL;
                DataInputStream dataInput;
                BufferedReader input;
                // Resolved against the code base, so the parameter file must sit next to the
                // applet's classes.
                includeURL = new URL(getCodeBase(), "sudoku.param");
                dataInput = new DataInputStream(includeURL.openStream());
                input = new BufferedReader(new InputStreamReader(dataInput));
                i = 0;
                while (true) 
                {
                    // Each line is stored as is, including the final null that myGetParameter uses
                    // as its end mark.
                    includes[i] = input.readLine();
                    if (includes[i]==null) 
                    {
                        input.close();
                        dataInput.close();
                        break;
                    }
                    i++;
                    // Doubling once the array is full keeps a free slot for the next readLine
                    // result, however long the file is.
                    if (i==includes.length)
                        includes = Arrays.copyOf(includes, 2*i);
                }
                // Any I/O failure skips this line, so a partly read file is ignored entirely.
                include = true;
            }
            catch (MalformedURLException mal) {}
            catch (IOException io) {}
        }

        // Must come after the parameter file is loaded, as must everything below that reads
        // parameters.
        assist = getBooleanParam("assistinit",true);

        // Each color parameter is hexadecimal; a missing or malformed one gives the default, and a
        // value that parses to -1 is also replaced by the default.
        for (j=0; j<NUM_COLORS; ++j) 
        {
            if ((i=getIntParam(cLab[j],16,defcolor[j]))!=-1)
                theColor[j] = new Color(i);
            else theColor[j] = new Color(defcolor[j]);
        }
        
        // Each location parameter holds four three-digit decimal fields: left, top, right, bottom.
        for (int area=0; area<NUM_AREAS; ++area) 
        {
            String value = myGetParameter(Loc[area]);
            if (value!=null) 
            {
                try 
                {
                    // Leading spaces before each field are skipped; even fields are x values
                    // scaled by width, odd ones y values scaled by height. "100 050 400 300"
                    // unscaled yields 100, 50, 400, 300.
                    for (j=0,k=0; k<4; ++k) 
                    {
                        while (value.charAt(j)==' ') ++j;
                        if ((k%2)==0) itemLoc[area][k] = scalex(Integer.parseInt(value.substring(j,j+=3),10));
                        else itemLoc[area][k] = scaley(Integer.parseInt(value.substring(j,j+=3),10));
                    }
                }
                catch (NumberFormatException nfe)
                {
                }
                // Turns right and bottom into height and width; the example becomes left 100, top
                // 50, width 300, height 250. A parse failure still runs this step on whatever
                // fields were already stored.
                itemLoc[area][3] -= itemLoc[area][1];
                itemLoc[area][2] -= itemLoc[area][0];
            }
        }

        try 
        {
            // guiInit runs on the event thread and this call blocks until it ends, so pp,
            // jcbbChoice and jlTitle exist before loadPuzzle touches them.
            SwingUtilities.invokeAndWait
            (
                new Runnable() 
                {
                    public void run() 
                    {
                        guiInit();
                    }
                }
            );
        }
        catch (Exception exc) {
            // invokeAndWait throws checked exceptions; they are rethrown unchecked so a failed GUI
            // build stops init.
            throw new RuntimeException(exc);
        }

        // Order matters: loadPuzzle sets xSz, ySz, sol and sudokuSet, appletDimensions needs the
        // sizes, and recalculateStatus needs sol.
        loadPuzzle();
        appletDimensions();
        recalculateStatus();
    }
    
    
    public void start() 
    {
        // Repaint plus focus so that key presses reach the puzzle panel as soon as the applet
        // starts.
        pp.repaint();    
        pp.requestFocusInWindow();
    }
    
    
    void guiInit() 
    {
        int i, j, k, fileNum, period, today;
        int d[] = new int[3];
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarToday = Calendar.getInstance();
        
        
        // Absolute positioning: every control is placed by the pixel bounds stored in itemLoc.
        setLayout(null);
        // Border width is a decimal parameter with default 1; the master panel fills the whole
        // applet.
        mp = new MasterPanel(0,0,getIntParam("borderwidth",10,1),theColor[border]);
        mp.setSize(wide,high);
        mp.setLayout(null);
        
        mp.setBackground(theColor[bg]);

        // Each optional control is created only when its area was given a positive width.
        if (itemLoc[choiceArea][2]>0) 
        {
            jcbbChoice = new JComboBox();
            jcbbChoice.setSize(itemLoc[choiceArea][2],itemLoc[choiceArea][3]);
            jcbbChoice.setLocation(itemLoc[choiceArea][0],itemLoc[choiceArea][1]);
            // An explicit list "puzzle1", "puzzle2", and so on is shown as the choice labels,
            // stopping at the first missing number.
            if (myGetParameter("puzzle1")!=null) 
            {
                for (i=1; myGetParameter("puzzle"+i)!=null; i++) 
                {
                    String val = myGetParameter("puzzle"+i);
                    jcbbChoice.addItem("    " + val);
                }
            }
            else 
            {
                String val = myGetParameter("startdate");
                // period is the number of days each numbered puzzle lasts; only a literal "-1"
                // reaches the replacement, since a missing value already gives 1.
                if ((period = getIntParam("period",10,1))==-1) period = 1;
                try 
                {
                    // startdate holds three two-digit fields, year, month and day, each optionally
                    // preceded by spaces; a missing or malformed value leaves calendarStart at the
                    // current time.
                    for (j=0,k=0; k<3; ++k) 
                    {
                        while (val.charAt(j)==' ') ++j;
                        d[k] = Integer.parseInt(val.substring(j,j+=2));
                    }
                    // Year is taken as 2000 plus the field, and the month is reduced by one
                    // because Calendar counts months from zero.
                    calendarStart.set(2000+d[0], d[1]-1, d[2], 0, 0, 0);
                }
                // Without startdate the list counts from today.
                catch (NumberFormatException | NullPointerException nfe) {}
                // Whole days elapsed since the start date, truncated by integer division; with no
                // start date this is 0.
                today = (int) ((calendarToday.getTimeInMillis() - 
                                calendarStart.getTimeInMillis())/(24*60*60*1000));
                // With period 7 and 20 elapsed days, 20/7 is 2, so the newest puzzle is number 3.
                fileNum = today/period + 1;
                // Seven labels newest first, so fileNum 10 lists "Puzzle 10" down to "Puzzle 4";
                // loadPuzzle later reads the number back from the last word of the label.
                for (j=0; j<7; ++j)
                    jcbbChoice.addItem("    Puzzle " + (fileNum-j));
            }
            // Selects the first entry before the listener is attached, so this selection does not
            // trigger a load.
            jcbbChoice.setSelectedIndex(0);

            // A button background is set only when "buttoncolor" is given and differs from white;
            // otherwise the look-and-feel default stays.
            if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF)
                jcbbChoice.setBackground(theColor[button]);
            jcbbChoice.setToolTipText(myGetParameter("selecttip"));
            // Choosing another entry reruns the same load, size and candidate sequence as init,
            // then repaints.
            jcbbChoice.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        loadPuzzle();
                        appletDimensions();
                        recalculateStatus();
                        pp.repaint();
                    }
                }
            );
            mp.add(jcbbChoice);
        }
        
        if (itemLoc[titleArea][2]>0)
        {
            jlTitle = new JLabel();
            jlTitle.setSize(itemLoc[titleArea][2],itemLoc[titleArea][3]);
            jlTitle.setLocation(itemLoc[titleArea][0],itemLoc[titleArea][1]);
            jlTitle.setHorizontalAlignment(JLabel.CENTER);
            jlTitle.setForeground(theColor[titlecolor]);
            jlTitle.setOpaque(true);
            jlTitle.setBackground(theColor[titlebg]);
            // Title font size is a decimal parameter with default 22.
            jlTitle.setFont(new Font("SansSerif",Font.BOLD,getIntParam("titlesize",10,22)));
            mp.add(jlTitle);
       }
       
        if (itemLoc[assistArea][2]>0) 
        {
            // The label names the action a press will take: while assist is on it shows the
            // "assistoff" text.
            final JButton jbAssist = new 
                JButton((assist?myGetParameter("assistoff"):myGetParameter("assiston")));
            jbAssist.setSize(itemLoc[assistArea][2],itemLoc[assistArea][3]);
            jbAssist.setLocation(itemLoc[assistArea][0],itemLoc[assistArea][1]);
            if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF)
                jbAssist.setBackground(theColor[button]);
            jbAssist.setForeground(theColor[buttontext]);
            jbAssist.setToolTipText(myGetParameter("assisttip"));
            jbAssist.addActionListener
            (
                new ActionListener() 
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        assist = !assist;
                        jbAssist.setText(assist?
                                         myGetParameter("assistoff"):myGetParameter("assiston"));
                        pp.repaint();
                        pp.requestFocusInWindow();
                    }
                }
            );
            mp.add(jbAssist);
        }
        
        if (itemLoc[undoArea][2]>0) 
        {
            JButton jbUndo = new JButton(myGetParameter("undo"));
            jbUndo.setSize(itemLoc[undoArea][2],itemLoc[undoArea][3]);
            jbUndo.setLocation(itemLoc[undoArea][0],itemLoc[undoArea][1]);
            if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF)
                jbUndo.setBackground(theColor[button]);
            jbUndo.setForeground(theColor[buttontext]);
            jbUndo.setToolTipText(myGetParameter("undotip"));
            jbUndo.addActionListener
            (
                new ActionListener() 
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // Pops records from the top, restoring each cleared candidate bit and
                        // emptying the cell, and keeps going while the popped record was
                        // automatic. It stops after popping the record with undoS 1, so one press
                        // reverses one player action: typing a digit that pushed one player record
                        // and 20 automatic ones pops all 21. The cursor ends on the cell of that
                        // player record.
                        if (undoIndex>0) 
                        {
                            do 
                            {
                                status[xCur=undoX[--undoIndex]][yCur=undoY[undoIndex]] |= bit[undoI[undoIndex]];
                                sol[xCur][yCur] = 0;
                            }
                            while (undoS[undoIndex]==0);
                        }
                        pp.repaint();
                        pp.requestFocusInWindow();
                    }
                }
            );
            mp.add(jbUndo);
        }
        
        if (itemLoc[revealoneArea][2]>0) 
        {
            JButton jbReveal = new JButton(myGetParameter("revealone"));
            jbReveal.setSize(itemLoc[revealoneArea][2],itemLoc[revealoneArea][3]);
            jbReveal.setLocation(itemLoc[revealoneArea][0],itemLoc[revealoneArea][1]);
            if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF)
                jbReveal.setBackground(theColor[button]);
            jbReveal.setForeground(theColor[buttontext]);
            jbReveal.setToolTipText(myGetParameter("revealonetip"));
            jbReveal.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // The puzzle file may forbid revealing; then the player only sees the
                        // "noreveal" message.
                        if (noReveal==0)
                            reveal();
                        else noReveal(mp);
                        pp.requestFocusInWindow();
                    }
                }
            );
            mp.add(jbReveal);
        }
        
        // Clears the error display and stops the timer, so it fires only once per Errors press.
        ActionListener errorTimer = new ActionListener() 
        {
            public void actionPerformed(ActionEvent ae)
            {
                showErrors = false;
                pp.repaint();
                myTimer.stop();
            }
        };
        // 1500 milliseconds between pressing Errors and clearing the error colouring.
        myTimer = new Timer(1500, errorTimer);
      
        if (itemLoc[errorsArea][2]>0) 
        {
            JButton jbErrors = new JButton(myGetParameter("errors"));
            jbErrors.setSize(itemLoc[errorsArea][2],itemLoc[errorsArea][3]);
            jbErrors.setLocation(itemLoc[errorsArea][0],itemLoc[errorsArea][1]);
            if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF)
                jbErrors.setBackground(theColor[button]);
            jbErrors.setForeground(theColor[buttontext]);
            jbErrors.setToolTipText(myGetParameter("errorstip"));
            jbErrors.addActionListener
            (
                new ActionListener() 
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                       // Gated by the file's noErrors flag; when errors are allowed the timer
                       // starts, the flag is raised and the repaint colours every wrong entry.
                       if (noErrors==0) 
                       {
                           myTimer.start();
                           showErrors = true;
                           pp.repaint();
                       }
                       else noReveal(mp);
                       pp.requestFocusInWindow();
                    }
                }
            );
            mp.add(jbErrors);
       }
        
        if (itemLoc[restartArea][2]>0) 
        {
            JButton jbRestart = new JButton(myGetParameter("restart"));
            jbRestart.setSize(itemLoc[restartArea][2],itemLoc[restartArea][3]);
            jbRestart.setLocation(itemLoc[restartArea][0],itemLoc[restartArea][1]);
            if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF)
                jbRestart.setBackground(theColor[button]);
            jbRestart.setForeground(theColor[buttontext]);
            jbRestart.setToolTipText(myGetParameter("restarttip"));
            jbRestart.addActionListener
            (
                new ActionListener() 
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // Restores the starting grid and discards the undo history.
                        restart();
                        pp.requestFocusInWindow();
                    }
                }
            );
            mp.add(jbRestart);
        }
        
        if (itemLoc[revealsolArea][2]>0) 
        {
            JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
            jbRevealAll.setSize(itemLoc[revealsolArea][2],itemLoc[revealsolArea][3]);
            jbRevealAll.setLocation(itemLoc[revealsolArea][0],itemLoc[revealsolArea][1]);
            if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF)
                jbRevealAll.setBackground(theColor[button]);
            jbRevealAll.setForeground(theColor[buttontext]);
            jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
            jbRevealAll.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // Same noReveal gate as the single reveal.
                        if (noReveal==0)
                            revealAll();
                        else noReveal(mp);
                        pp.requestFocusInWindow();
                    }
                }
            );
            mp.add(jbRevealAll);
        }

        if (itemLoc[hintArea][2]>0) 
        {
            JButton jbHint = new JButton(myGetParameter("requesthint"));
            jbHint.setSize(itemLoc[hintArea][2],itemLoc[hintArea][3]);
            jbHint.setLocation(itemLoc[hintArea][0],itemLoc[hintArea][1]);
            if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF)
                jbHint.setBackground(theColor[button]);
            jbHint.setForeground(theColor[buttontext]);
            jbHint.setToolTipText(myGetParameter("hinttip"));
            jbHint.addActionListener
            (
                new ActionListener() 
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // nextHint fills hintX and hintY with the cells of the technique it found
                        // and returns its number; the page opened in a new window is numbered one
                        // higher, so a hidden single (1) opens page 2. The repaint below then
                        // outlines the hint cells.
                        if (noReveal==0) 
                        {
                            try 
                            {
                                getAppletContext().showDocument
                                (
                                    new URL("http://www.gridhints.example/help/sudoku"+
                                        (nextHint()+1)+".htm"), "_blank"
                                );
                            }
                            catch (MalformedURLException e) 
                            {
                                System.out.println(e.getMessage());
                            }
                        }
                        else noReveal(mp);
                        pp.repaint();
                        pp.requestFocusInWindow();
                    }
                }
            );
            mp.add(jbHint);
        }

        // Created whatever the help area holds, unlike the optional controls above, so it sits at
        // the help area's bounds even when they are zero.
        JButton jbHelp = new JButton(myGetParameter("help"));
        jbHelp.setSize(itemLoc[helpArea][2],itemLoc[helpArea][3]);
        jbHelp.setLocation(itemLoc[helpArea][0],itemLoc[helpArea][1]);
        if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF)
            jbHelp.setBackground(theColor[button]);
        jbHelp.setForeground(new Color(0xAA0000));
        jbHelp.setToolTipText(myGetParameter("helptip"));
        jbHelp.addActionListener
        (
            new ActionListener() 
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Lines "help1", "help2" and so on are joined with newlines until the first
                    // missing number.
                    int i = 1;
                    String val, helpStr = "";
                    for (;(val=myGetParameter("help"+i))!=null;i++)
                        helpStr += val + "\n";
                    JOptionPane.showMessageDialog(mp, helpStr,
                                                  myGetParameter("helpheader"), JOptionPane.PLAIN_MESSAGE);
                    pp.repaint();
                    pp.requestFocusInWindow();
                }
            }
        );
        mp.add(jbHelp);
        
        // Runs off the event thread through checkForCompletion after each placed digit.
        solveThread = 
            new Runnable() 
            {
                public void run() 
                {
                    // The puzzle counts as solved only when every cell of sol equals letter;
                    // otherwise the thread ends without a message. An empty grid is no puzzle.
                    if (xSz==0)
                        return;
                    for (int j=0; j<9; ++j)
                        for (int i=0; i<9; ++i)
                            if (sol[i][j]!=letter[i][j])
                                return;
                    JOptionPane.showMessageDialog(getContentPane(),myGetParameter("correct"),
                                                  myGetParameter("congrats"),
                                                  JOptionPane.INFORMATION_MESSAGE);
                }
            };

        // The puzzle panel takes the puzzle area's position and size; appletDimensions fits the
        // grid inside it.
        pp = new PuzzlePanel(itemLoc[puzzleArea][0],itemLoc[puzzleArea][1]);
        pp.setSize(itemLoc[puzzleArea][2],itemLoc[puzzleArea][3]);
        pp.setBackground(theColor[bg]);
        mp.add(pp);
      
        // Only the master panel goes into the content pane; every other control is its child.
        getContentPane().add(mp);
    }


    /*!
    * Launch thread to check if puzzle is solved.
    */
    static void checkForCompletion()
    {
        // Each call starts a new thread, so the solved check runs concurrently with the key or
        // click that triggered it.
        new Thread(solveThread).start();
    }

    
    /*!
    * Reveal the digit in the cell located under the cursor.
    */
    public void reveal() 
    {
        // Only an empty cursor cell is filled; an entered cell, right or wrong, is left as it is.
        char ch = (char)sol[xCur][yCur];
        if (ch==0) 
        {
            ch = (char)letter[xCur][yCur];
            // The answer's character is looked up in sudokuSet to get its candidate index for the
            // status and undo updates.
            int i = sudokuSet.indexOf(ch);
            // Remembers where this reveal's records begin in the undo history.
            int start = undoIndex;
            sol[xCur][yCur] = ch;
            // The candidate is removed only if still present; updateSolveStatus then clears the
            // cell's other candidates and the symbol from its row, column and subsquare.
            updateUndo(xCur,yCur,i);
            updateSolveStatus(xCur,yCur,i);
            // Marks the first new record as a player record so that one Undo takes back the whole
            // reveal; when nothing was recorded no record is marked.
            if (undoIndex>start)
                undoS[start] = 1;
            pp.repaint();
        }
    }
    

    /*!
    * Provide an error dialog to inform user that a solution cannot be revealed.
    *
    * @param container the parent container of the error dialog.
    */
    void noReveal(Container container)
    {
        // Shown for every blocked reveal, hint or error request, using the "noreveal" text.
        JOptionPane.showMessageDialog(container,myGetParameter("noreveal"));
    }
    

    /*!
    * Function resets status data for a fresh solve.
    */
    public void clearStatus() 
    {
        for (int y=0; y<9; ++y)
            for (int x=0; x<9; ++x)
                status[x][y] = 0;    
    }
    
    
    /*!
    * Restart the puzzle and provide the user with another chance.
    */
    public void restart() 
    {
        // copy holds the grid as the puzzle started, givens only.
        for (int j=0; j<9; ++j)
            for (int i=0; i<9; ++i)
                sol[i][j] = copy[i][j];
        clearStatus();
        // Candidates are rebuilt from the restored entries alone, since the cleared status no
        // longer reflects them.
        recalculateStatus();
        // The history refers to removals from the abandoned state, so it is dropped rather than
        // replayed.
        undoIndex = 0;
        pp.repaint();
    }

    
    /*!
    * Completely reveals the solution to the puzzle.
    */
    public void revealAll() 
    {
        // Every cell receives the answer; the candidate masks then end all zero and the history is
        // dropped.
        for (int j=0; j<9; ++j)
            for (int i=0; i<9; ++i)
                sol[i][j] = letter[i][j];
        clearStatus();
        recalculateStatus();
        undoIndex = 0;
        pp.repaint();
    }

    
    /*!
    * Draw the sudoku grid on the screen.
    *
    * @param g2 the graphics context for the grid rendering.
    */
    static void drawGrid(Graphics2D g2)
    {
        // Thin lines for cell borders and thick ones for subsquares and outlines; cells under 50
        // pixels get 1 and 2, and a 60-pixel cell gets 2 and 5.
        Stroke normalStroke = new BasicStroke(cell<50?1:cell/24, BasicStroke.CAP_BUTT,
                                              BasicStroke.JOIN_BEVEL);
        Stroke wideStroke = new BasicStroke(cell<50?2:cell/12, BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_BEVEL);
        RenderingHints rh;
        // Antialiased text is added to the existing rendering hints.
        rh = g2.getRenderingHints();
        rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHints(rh);

        g2.setStroke(normalStroke);

        int i, j, w;
        FontMetrics fm;

        // Fill order: cells first, then grid lines, border, digits, subsquare lines, outlines and
        // candidates, each drawn over the previous layer.
        for (j=0; j<ySz; ++j)
            for (i=0; i<xSz; ++i)
            {
                // A cell turns the error color only while showErrors is set and it holds an entry
                // that differs from the answer; otherwise its file color is used, with 0xFFFFFF
                // meaning the default cell color.
                g2.setColor((sol[i][j]==0 || sol[i][j]==letter[i][j] || !showErrors)?
                            (color[i][j]==0xFFFFFF?theColor[cells]:new Color(color[i][j])):
                            theColor[error]);
                g2.fillRect(xOrg+i*cell, yOrg+j*cell, cell, cell);
            }
        g2.setColor(theColor[grid]);
        for (j=0; j<ySz; ++j)
            for (i=0; i<xSz; ++i)
                g2.drawRect(xOrg+i*cell, yOrg+j*cell, cell, cell);
        // Outer border over the whole xSz by ySz block.
        g2.setColor(theColor[border]);                              
        g2.drawRect(xOrg, yOrg, xSz*cell, ySz*cell);
        g2.setColor(theColor[number]);
        // Entry digits use a font 80 percent of the cell height.
        g2.setFont(new Font("SansSerif",Font.PLAIN,8*cell/10));
        fm = g2.getFontMetrics();
        for (j=0; j<ySz; ++j)
        {
            for (i=0; i<xSz; ++i)
            {
                char ch = (char)sol[i][j];
                // Only letters or digits are drawn, so empty cells holding 0 show nothing. Each is
                // centred: with cell 40 and a glyph 18 wide the x offset is 11, and the baseline
                // sits halfway after balancing ascent and descent.
                if (Character.isLetter(ch) || Character.isDigit(ch))
                    g2.drawString(""+ch, 
                                xOrg+i*cell+(cell-(w=fm.stringWidth(""+ch)))/2,
                                yOrg+j*cell+(cell+fm.getAscent()-fm.getDescent())/2);
            }
        }
        
        // Subsquare lines are fixed at 3 and 6 cells from the origin, which assumes a 9-by-9 grid.
        g2.setColor(theColor[subsquare]);
        g2.setStroke(wideStroke);        
        g2.drawLine(xOrg, yOrg+3*cell, xOrg+9*cell, yOrg+3*cell);
        g2.drawLine(xOrg, yOrg+6*cell, xOrg+9*cell, yOrg+6*cell);
        g2.drawLine(xOrg+3*cell, yOrg, xOrg+3*cell, yOrg+9*cell);
        g2.drawLine(xOrg+6*cell, yOrg, xOrg+6*cell, yOrg+9*cell);
      
        // A pending hint replaces the cursor outline for this one paint.
        if (hintIndex>0)
        {
            // The cursor moves to the first hint cell, so arrow keys continue from there
            // afterwards.
            xCur = hintX[0];
            yCur = hintY[0];
            g2.setColor(theColor[hint]);
            g2.setStroke(wideStroke);
            for (i=0; i<hintIndex; ++i)
                g2.drawRect(xOrg+hintX[i]*cell, yOrg+hintY[i]*cell, cell, cell);
            // Reset after drawing, so the next repaint shows the normal cursor again.
            hintIndex = 0;
        }
        else
        {
            g2.setColor(theColor[cursor]);
            g2.setStroke(wideStroke);
            g2.drawRect(xOrg+xCur*cell, yOrg+yCur*cell, cell, cell);
        }

        // In assist mode each empty cell shows its remaining candidates in a 3-by-3 layout.
        if (assist)
        {
            // Candidate font is 9/32 of the cell, so three rows fit inside one cell.
            g2.setFont(new Font("SansSerif",Font.PLAIN,9*cell/32));        
            fm = g2.getFontMetrics();
            for (j=0; j<ySz; ++j)
            {
                for (i=0; i<xSz; ++i)
                {
                    if (sol[i][j]==0)
                    {
                        for (int k=0; k<9; ++k)
                        {
                            if ((status[i][j]&bit[k])>0)
                            {
                                // When the cursor cell holds the character '1' plus k (48 is the
                                // code of '0'), each unsolved cell still allowing candidate k gets
                                // a red square behind it; a cursor on '4' highlights candidate
                                // index 3.
                                if (sol[xCur][yCur]==1+k+48)
                                {
                                    g2.setColor(Color.RED);
                                    // Candidate k sits in column k%3 and row k/3 of the cell's
                                    // thirds; k=5 lands in column 2, row 1.
                                    g2.fillRect(xOrg+i*cell+(k%3)*cell/3,
                                                yOrg+j*cell+(k/3)*cell/3,
                                                 cell/3,
                                                 cell/3);
                                }
                                char ch = sudokuSet.charAt(k);
                                g2.setColor(theColor[guide]);
                                // Centres the symbol horizontally within its third; the ascent
                                // places the baseline just below the third's top edge.
                                w = (cell/3 - fm.stringWidth(""+ch))/2;
                                g2.drawString(""+ch, 
                                              xOrg+i*cell+cell*(k%3)/3+w,
                                              yOrg+j*cell+cell*(k/3)/3+fm.getAscent());
                            }
                        }
                    }
                }
            }
        }
        // Errors show for a single paint; later repaints, such as the timer's, draw without them.
        showErrors = false;
      
        // Resets to a thin stroke so later drawing on the same graphics context does not inherit
        // the thick one.
        g2.setStroke(new BasicStroke(1.0f));
    }
   

    /*!
    * Determine the cell size and the grid origin within the puzzle area.
    */
    void appletDimensions()
    {
        // A 5-pixel margin is kept, and Math.max keeps the division valid when no puzzle was
        // loaded and the sizes are 0.
        int v = (itemLoc[puzzleArea][3] - 5)/Math.max(ySz, 1);
        cell = (itemLoc[puzzleArea][2] - 5)/Math.max(xSz, 1);
        // The smaller of the two fits keeps cells square: a 400 by 380 area gives 395/9=43 and
        // 375/9=41, so cell is 41.
        if (v<cell)
            cell = v;
        // Centres the grid; the example gives xOrg (400-369)/2=15 and yOrg (380-369)/2=5.
        xOrg = (itemLoc[puzzleArea][2]-xSz*cell)/2;
        yOrg = (itemLoc[puzzleArea][3]-ySz*cell)/2;
        // A new layout or puzzle always starts with the cursor in the top-left cell.
        yCur = xCur = 0;
    }
    

    /*!
    * Remove a candidate digit from a cell's status and add the change to the undo
    * history. Nothing happens if the digit has already been removed from the cell's
    * status. The record is marked as an automatic change (undoS==0); callers mark
    * the record of a user action with undoS==1.
    *
    * @param x the x logical coordinate of the cell involved in the change of status. 
    * @param y the y logical coordinate of the cell involved in the change of status.
    * @param i the bit index representing the digit that was eliminated as a choice 
    *          for this cell.
    */
    static void updateUndo(int x, int y, int i)
    {
        if ((status[x][y]&bit[i])>0) 
        {
            // Clears exactly one bit; the record keeps the cell and index so Undo can set the same
            // bit back.
            status[x][y] &= invbit[i];
            undoX[undoIndex] = x;
            undoY[undoIndex] = y;
            undoI[undoIndex] = i;
            // Post-increment leaves undoIndex one past the new record, which callers use to mark
            // it through undoIndex-1.
            undoS[undoIndex++] = 0;
        }
    }


    /*!
    * Update the solution status and undo history for a cell for which a digit has 
    * just been solved.
    *
    * @param x the x logical coordinate of the cell for which a digit has just been 
    *          solved. 
    * @param y the y logical coordinate of the cell for which a digit has just been 
    *          solved.
    * @param i the bit index representing the digit that was solved for this cell.
    */
    static char updateSolveStatus(int x, int y, int i) 
    {
        int j, k, a, b;
       
        // Each pass clears candidate j from the solved cell, which empties it, and removes
        // candidate i from column j of its row and row j of its column, recording every bit
        // actually cleared.
        for (j=0; j<9; ++j) 
        {
            updateUndo(x,y,j);
            updateUndo(j,y,i);
            updateUndo(x,j,i);
        }
        // Top-left corner of the cell's subsquare; x=7, y=4 gives (6, 3).
        a = (x/3)*3; b = (y/3)*3;
        for (j=0;j<3;++j)
            for (k=0;k<3;++k)
        updateUndo(a+j,b+k,i);
        // The return value is always 1 and no caller shown uses it.
        return 1;
    }

    
    /*!
    * Clear all candidates of a solved cell and remove its digit from the
    * candidates of its row, column and subsquare.
    *
    * @param x the x logical coordinate of the solved cell.
    * @param y the y logical coordinate of the solved cell.
    * @param z the bit index representing the digit of the cell; negative if the
    *          cell is not solved.
    */
    static void updateStatus(int x, int y, int z)
    {
        // Empty cells reach here with a negative index and are skipped.
        if (z<0) return;
        int a = (x/3)*3, b = (y/3)*3;
        for (int j=0; j<9; ++j) 
        {
            // Unlike updateSolveStatus this writes no undo records, as it is only used to rebuild
            // the masks from scratch.
            status[x][y]      &= invbit[j];
            status[j][y]      &= invbit[z];
            status[x][j]      &= invbit[z];
            // j runs through the nine cells of the subsquare: j=5 addresses (a+2, b+1).
            status[a+j%3][b+j/3] &= invbit[z];
        }
    }

    
    /*!
    * Recover all digit candidate status for the entire grid. This is called to start a 
    * new puzzle or after a restart or a full reveal.
    */
    static void recalculateStatus()
    {
      int x, y;
      
      for (y=0; y<9; ++y)
        for (x=0; x<9; ++x)
          status[x][y] = 1022;
      for (y=0; y<9; ++y)
        for (x=0; x<9; ++x)
          updateStatus(x,y,sol[x][y]-48-1);
    }
    
    /*!
    * Loads the current puzzle file and determines puzzle attributes.
    */
    void loadPuzzle()
    {
        int j,k,fileNum,period;
        int d[] = new int[3];
        int recycleValue;
        String str, fileName;
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarToday = Calendar.getInstance();
        
        // With a choice box present the file comes from the selected entry; otherwise from
        // "puzzle1" or from the date.
        if (itemLoc[choiceArea][2]>0)
        {
            // Selected index 0 looks up "puzzle1"; when such names exist, the parameter's value is
            // the file name.
            if ((fileName=myGetParameter("puzzle"+(1+jcbbChoice.getSelectedIndex())))==null) 
            {
                str = jcbbChoice.getSelectedItem().toString();
                // Takes the last space-separated word of the label, so "    Puzzle 37" gives "37".
                str = str.substring(str.lastIndexOf(' ')+1);
                try 
                {
                    recycleValue = Integer.parseInt(str);
                    // Numbers wrap by the "recycle" count so old files are reused: with recycle
                    // 30, 37 gives 7, and 60 gives 0, which is turned into 30.
                    if ((recycleValue%=getIntParam("recycle",10,1))==0)
                        recycleValue = getIntParam("recycle",10,1);
                    fileName = ""+recycleValue;
                }
                catch (NumberFormatException nfe) {}
                fileName += ".sudoku";
            }
        }
        else if ((fileName=myGetParameter("puzzle1"))==null) 
        {
            str = myGetParameter("startdate");
            // Same date arithmetic as guiInit, so without a choice box the file is today's number.
            if ((period = getIntParam("period",10,1))==-1) period = 1;
            int today;
            try 
            {
                for (j=0,k=0; k<3; ++k) 
                {
                    while (str.charAt(j)==' ') ++j;
                    d[k] = Integer.parseInt(str.substring(j,j+=2));
                }
                calendarStart.set(2000+d[0], d[1]-1, d[2], 0, 0, 0);
            }
            catch (NumberFormatException | NullPointerException nfe) {}
            today = (int) ((calendarToday.getTimeInMillis() - 
                            calendarStart.getTimeInMillis())/(24*60*60*1000));
            fileNum = today/period + 1;
            // With 20 elapsed days and period 7 this is "3.sudoku".
            fileName = ""+fileNum+".sudoku";
        }
        
        try 
        {
            // Puzzle files are read relative to the code base.
            URL cweUrl = new URL(getCodeBase(), fileName);
            DataInputStream dataInput = new DataInputStream(cweUrl.openStream());

            // DataInputStream reads big-endian values: two ints give the grid size, then one byte
            // each for the noReveal and noErrors flags.
            xSz = dataInput.readInt();
            ySz = dataInput.readInt();
            noReveal = dataInput.readByte();
            noErrors = dataInput.readByte();
            // 54 further header bytes are read and discarded.
            for (int i=0; i<6*9; ++i) 
                dataInput.readByte();
            // Cells are stored row by row, each as four ints: entry, starting value, answer and
            // RGB color.
            for (j=0; j<ySz; ++j) 
            {
                for (int i=0; i<xSz; i++) 
                {
                    sol[i][j] = dataInput.readInt();
                    // Nonzero values 1 to 9 become the characters '1' to '9'; 0 stays as an empty
                    // cell.
                    if (sol[i][j]>0) sol[i][j]+=48;
                    copy[i][j] = dataInput.readInt();
                    if (copy[i][j]>0) copy[i][j]+=48;
                    letter[i][j] = dataInput.readInt();
                    if (letter[i][j]>0) letter[i][j]+=48;
                    color[i][j] = dataInput.readInt();
                }
            }
            // Five UTF strings follow the cells; only the first, the title, is kept.
            puzzleTitle = dataInput.readUTF();
            dataInput.readUTF();
            dataInput.readUTF();
            dataInput.readUTF();
            dataInput.readUTF();
            dataInput.close();
        } 
        
        catch (MalformedURLException mal) {}
        catch (IOException io)
        {
            // A missing or short file leaves an empty grid, and the title says so.
            xSz = ySz = 0;
            puzzleTitle = fileName+" could not be read";
        }
        
        // With a choice box the label text is the selected entry; otherwise the file's title, or a
        // fixed title when it is empty.
        if (itemLoc[titleArea][2]>0) 
        {
            if (itemLoc[choiceArea][2]>0)
                jlTitle.setText(jcbbChoice.getSelectedItem().toString());
            else jlTitle.setText(puzzleTitle.length()>0?puzzleTitle:"SUDOKU Puzzle");
        }
                
        // No puzzle, no digits: keys and candidates stay as they were.
        if (xSz==0)
            return;
        // Collects each distinct answer symbol once, in the order first met.
        StringBuilder buf = new StringBuilder(9);
        for (j=0; j<9; ++j) 
        {
            for (int i=0; i<9; ++i) 
            {
                char ch = (char)letter[i][j];
                for (k=0; k<buf.length(); ++k)
                    if (buf.charAt(k)==ch)
                        break;
                if (k==buf.length())
                    buf.append(ch);
            }
        }
        // Exchange sort into ascending order; it reads nine positions, so the answer must contain
        // nine distinct symbols.
        for (int jj=0; jj<8; ++jj)
            for (j=jj+1; j<9; ++j)
                if (buf.charAt(jj)>buf.charAt(j)) 
                {
                    char ch = buf.charAt(jj);
                    buf.setCharAt(jj, buf.charAt(j));
                    buf.setCharAt(j, ch);
                }
        // For an answer of digits this is "123456789", so candidate index i means digit i+1.
        sudokuSet = buf.toString();
        // Records of the previous puzzle no longer apply.
        undoIndex = 0;
        // Gives the grid focus again after a choice-box selection took it.
        pp.requestFocusInWindow();
    }        

    /*!
    * Tests availability of single candidate type hint.
    *
    * @return 1 if a cell with a single candidate was found, 2 if every cell is
    *         solved, 0 otherwise.
    */
    private static int singleCandidate()
    {
        Boolean found = false;
        Boolean done = true;
        for (int y=0; y<9; ++y)
        {
            for (int x=0; x<9; ++x)
            {
                if (sol[x][y]==0)
                {
                    // Counts the candidates still allowed in the empty cell.
                    int i=0,c=0;
                    done = false;
                    while (i<9)
                        if ((status[x][y]&bit[i++])!=0)
                            ++c;
                    // An empty cell with exactly one candidate is the hint; the cell is recorded
                    // as the only hint cell.
                    if (c==1)
                    {
                        found = true;
                        for (i=0; i<9; ++i)
                        {
                            if ((status[x][y]&bit[i])!=0)
                            {
                                hintX[0] = x;
                                hintY[0] = y;
                                hintIndex = 1;
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        // done stays true only when no empty cell was met, so a full grid gives 2 and otherwise 0.
        return done?2:found?1:0;
    }


    /*!
    * Tests availability of hidden single type hint.
    *
    * @return true if a hint was found.
    */
    private static Boolean singlePosition()
    {
        int i, j, x, y;
        int count[] = new int[9];
        Boolean ret = false;
        
        // Rows first: count how many empty cells of the row still allow each candidate.
        for (y=0; y<9; ++y)
        {
            j = 0;
            while (j<9) count[j++] = 0;
            for (x=0; x<9; ++x)
            {
                if (sol[x][y]==0)
                    for (i=0; i<9; ++i)
                        if ((status[x][y]&bit[i])!=0) 
                            ++count[i];
            }
            for (i=0; i<9; ++i)
            {
                // A candidate allowed in exactly one cell of the row must go there; that cell is
                // found again by its bit, since solved cells have a zero mask.
                if (count[i]==1) 
                {
                    for (x=0; x<9; ++x)
                    {
                        if ((status[x][y]&bit[i])!=0)
                        {
                            hintX[0] = x;
                            hintY[0] = y;
                            hintIndex = 1;
                            return true;
                        }
                    }
                }
            }
        }
        
        // Same count over each column.
        for (x=0; x<9; ++x)
        {
            j = 0;
            while (j<9) count[j++] = 0;
            for (y=0; y<9; ++y)
            {
                if (sol[x][y]==0)
                    for (i=0; i<9; ++i)
                        if ((status[x][y]&bit[i])!=0) 
                            ++count[i];
            }
            for (i=0; i<9; ++i)
            {
                if (count[i]==1) 
                {
                    for (y=0; y<9; ++y)
                    {
                        if ((status[x][y]&bit[i])!=0)
                        {
                            hintX[0] = x;
                            hintY[0] = y;
                            hintIndex = 1;
                            return true;
                        }
                    }
                }
            }
        }
        
        int a, b;
        // Then each subsquare k, whose corner is ((k%3)*3, (k/3)*3); k=5 gives (6, 3).
        for (int k=0; k<9; ++k)
        {
            a = (k%3)*3; 
            b = (k/3)*3;
            j = 0;
            while (j<9) count[j++] = 0;
            for (i=0; i<3; ++i)
            {
                for (j=0; j<3; ++j)
                {
                    x = a+i; 
                    y = b+j;
                    if (sol[x][y]==0)
                        for (int c=0; c<9; ++c)
                            if ((status[x][y]&bit[c])!=0) 
                                ++count[c];
                }
            }
            for (int c=0; c<9; ++c)
            {
                if (count[c]==1) 
                {
                    for (i=0; i<3; ++i)
                    {
                        for (j=0; j<3; ++j)
                        {
                            x = a+i; y = b+j;
                            if ((status[x][y]&bit[c])!=0)
                            {
                                hintX[0] = x;
                                hintY[0] = y;
                                hintIndex = 1;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }


    /*!
    * Tests availability of naked sets type hint.
    *
    * @param from the smallest set size to test.
    * @param to the largest set size to test.
    * @return true if a hint was found.
    */
    static Boolean nakedSets(int from, int to)
    {
        int m, n, x, y, span;
        // Sized for the largest case, the 126 ways to choose 4 of 9 candidates.
        int[] guideMask =  new int[126];
        int[] guideMaskHits = new int[126];
        Boolean ret = false;
        
        for (int mode=from; mode<to+1; ++mode) 
        {
            if (mode==2) 
            {
                /* span will be 36.      */
                span = ((8*9)/2);
                // All pairs of candidate bits from 2 up to 512, 36 masks; the first is 2|4=6.
                for (n=0,x=2; x<512; x*=2)
                    for (y=x*2; y<1024; y*=2)
                        guideMask[n++] = x|y;
            }
            else if (mode==3) 
            {
                /* span will be 84.      */
                span = ((7*8*9)/(2*3));
                // All triples, 84 masks, each built from strictly rising bits so no combination
                // repeats.
                for (n=0,x=2; x<256; x*=2)
                    for (y=x*2; y<512; y*=2)
                        for (m=y*2; m<1024; m*=2)
               guideMask[n++] = x|y|m;
            }
            else 
            {
                /* span will be 126.     */
                span = ((6*7*8*9)/(2*3*4));
                // Any other mode builds all quadruples, 126 masks.
                for (n=0,x=2; x<128; x*=2)
                    for (y=x*2; y<256; y*=2)
                        for (m=y*2; m<512; m*=2)
                for (int l=m*2; l<1024; l*=2)
                    guideMask[n++] = x|y|m|l;
            }
            
            for (y=0; y<9; ++y)
            {
                // Hit counts restart for every row.
                for (int i=0; i<126; ++i)
                    guideMaskHits[i] = 0;
                // A cell counts for a mask when its nonzero candidate set lies inside the mask;
                // solved cells with mask 0 never count.
                for (x=0; x<9; ++x)
                    for (m=0; m<span; ++m)
                        if ((status[x][y]!=0) && (status[x][y]|guideMask[m])==guideMask[m])
                            ++guideMaskHits[m];

                for (m=0; m<span; ++m)
                {
                    // Exactly mode cells confined to mode candidates form a naked set: those
                    // candidates must be used up by them.
                    if (guideMaskHits[m]==mode)
                    {
                        // The set is worth a hint only if another cell of the row shares one of
                        // its candidates and also has others, so something can be removed. Two
                        // cells holding only bit[1]|bit[6]=132 and a third holding 4|16 qualify.
                        for (x=0; x<9; ++x)
                            if ((status[x][y]&guideMask[m])!=0 &&
                            (status[x][y]|guideMask[m])!=guideMask[m])
                                ret = true;
                        if (ret) 
                        {
                            // The hint cells are the set's own cells, appended from the current
                            // hintIndex.
                            for (x=0; x<9; ++x)
                                if (status[x][y]!=0 &&
                                (status[x][y]|guideMask[m])==guideMask[m]) 
                                {
                                    hintX[hintIndex] = x;
                                    hintY[hintIndex] = y;
                                    ++hintIndex;
                                }
                            return true;
                        }
                    }
                }
            }
            
            // Same test over each column.
            for (x=0; x<9; ++x)
            {
                for (int i=0; i<126; ++i)
                    guideMaskHits[i] = 0;
                for (y=0; y<9; ++y)
                    for (m=0; m<span; ++m)
                        if ((status[x][y]!=0) && (status[x][y]|guideMask[m])==guideMask[m])
                            ++guideMaskHits[m];
                for (m=0; m<span; ++m)
                {
                    if (guideMaskHits[m]==mode)
                    {
                        for (y=0; y<9; ++y)
                            if ((status[x][y]&guideMask[m])!=0 &&
                            (status[x][y]|guideMask[m])!=guideMask[m])
                                ret = true;
                        if (ret) 
                        {
                            for (y=0; y<9; ++y)
                                if (status[x][y]!=0 &&
                                (status[x][y]|guideMask[m])==guideMask[m]) 
                                {
                                    hintX[hintIndex] = x;
                                    hintY[hintIndex] = y;
                                    ++hintIndex;
                                }
                            return true;
                        }
                    }
                }
            }

            int a, b;
            // Then each subsquare c, its nine cells visited as (a+d%3, b+d/3).
            for (int c=0; c<9; ++c)
            {
                a = (c%3)*3;
                b = (c/3)*3;
                for (int i=0; i<126; ++i)
                    guideMaskHits[i] = 0;
                for (int d=0; d<9; ++d)
                {
                    int s = a + d%3;
                    int t = b + d/3;
                    for (m=0; m<span; ++m)
                        if ((status[s][t]!=0) && (status[s][t]|guideMask[m])==guideMask[m])
                            ++guideMaskHits[m];
                }
                for (m=0; m<span; ++m)
                {
                    if (guideMaskHits[m]==mode) 
                    {
                        for (int d=0; d<9; ++d) 
                        {
                            int s = a + d%3;
                            int t = b + d/3;
                            if ((status[s][t]&guideMask[m])!=0 &&
                            (status[s][t]|guideMask[m])!=guideMask[m])
                                ret = true;
                        }
                    }
                    if (ret) 
                    {
                        for (int d=0; d<9; ++d) 
                        {
                            int s = a + d%3;
                            int t = b + d/3;
                            if (status[s][t]!=0 &&
                                (status[s][t]|guideMask[m])==guideMask[m]) 
                            {
                                hintX[hintIndex] = s;
                                hintY[hintIndex] = t;
                                ++hintIndex;
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return ret;
    }


    /*!
    * Tests availability of candidate line type hint.
    *
    * @return true if a hint was found.
    */
    static Boolean candidateLine()
    {
        int x, y, c, i, j, a, b;
        Boolean ret = false;
        
        for (y=0; y<9; ++y)
        {
            for (x=0; x<9; x+=3)
            {
                // Union of the candidates in this row's three cells inside one subsquare.
                int accum = status[x][y] | status[x+1][y] | status[x+2][y];
                // XOR with 0x03FE flips the nine candidate bits, so each AND strips candidates
                // seen in the row outside this subsquare; what remains appears in the row only
                // here.
                for (c=0; c<9; ++c)
                    if (c/3!=x/3)
            accum &= status[c][y]^0x03FE;
                // Those candidates must sit in this row within the subsquare, so any of them
                // elsewhere in the subsquare can be removed, which makes the hint.
                if (accum!=0)
                {
                    int s = x;
                    int t = y - y%3;
                    for (j=0; j<3; ++j)
                        for (i=0; i<3; ++i)
                {
                    a = s + i;
                    b = t + j;
                    if (b!=y && (status[a][b]&accum)!=0)
                ret = true;
                }
                if (ret)
                {
                    // Hint cells are the row segment cells holding the confined candidates.
                    for (j=0; j<3; ++j)
                        if ((status[x+j][y]&accum)!=0)
                {
                    hintX[hintIndex] = x+j;
                    hintY[hintIndex] = y;
                    ++hintIndex;
                }
                    return true;
                }
            }
        }
    }
    
    // Same test for a column segment: candidates of the column confined to one subsquare.
    for (y=0; y<9; y+=3)
    {
        for (x=0; x<9; ++x)
        {
            int accum = status[x][y] | status[x][y+1] | status[x][y+2];
            for (c=0; c<9; ++c)
                if (c/3!=(y/3))
        accum &= status[x][c]^0x03FE;
            if (accum!=0)
            {
                int s = x - x%3;
                int t = y;
                for (j=0; j<3; ++j)
                    for (i=0; i<3; ++i)
            {
                a = s + i;
                b = t + j;
                if (a!=x && (status[a][b]&accum)!=0)
            ret = true;
            }
            if (ret)
            {
                for (j=0; j<3; ++j)
                    if ((status[x][y+j]&accum)!=0)
            {
                hintX[hintIndex] = x;
                hintY[hintIndex] = y+j;
                ++hintIndex;
            }
                return true;
            }
        }
    }
    }
    
    // Reverse direction: strip from the row segment every candidate found in the rest of its
    // subsquare, leaving candidates the subsquare allows only in this row.
    for (y=0; y<9; ++y)
    {
        for (x=0; x<9; x+=3)
        {
            int accum = status[x][y] | status[x+1][y] | status[x+2][y];
            int s = x;
            int t = y - y%3;
            for (j=0; j<3; ++j)
                for (i=0; i<3; ++i)
            {
                a = s + i;
                b = t + j;
                if (b!=y)
            accum &= status[a][b]^0x03FE;
            }
            // Those can then be removed from the row outside the subsquare, if any cell there
            // still holds one.
            if (accum!=0)
            {
                for (c=0; c<9; ++c)
                    if (c/3!=x/3 && (status[c][y]&accum)!=0)
            ret = true;
            if (ret)
            {
                for (j=0; j<3; ++j)
                    if ((status[x+j][y]&accum)!=0)
            {
                hintX[hintIndex] = x+j;
                hintY[hintIndex] = y;
                ++hintIndex;
            }
                return true;
            }
        }
    }
    }
    
    // Same reverse test for a column segment.
    for (y=0; y<9; y+=3)
    {
        for (x=0; x<9; ++x)
        {
            int accum = status[x][y] | status[x][y+1] | status[x][y+2];
            int s = x - x%3;
            int t = y;
            for (j=0; j<3; ++j)
                for (i=0; i<3; ++i)
            {
                a = s + i;
                b = t + j;
                if (a!=x)
            accum &= status[a][b]^0x03FE;
            }
            if (accum!=0)
            {
                for (c=0; c<9; ++c)
                    if (c/3!=y/3 && (status[x][c]&accum)!=0)
            ret = true;
            if (ret) 
            {
                for (j=0; j<3; ++j)
                    if ((status[x][y+j]&accum)!=0)
            {
                hintX[hintIndex] = x;
                hintY[hintIndex] = y+j;
                ++hintIndex;
            }
                return true;
            }
        }
    }
    }
    
    return ret;
    }


    /*!
    * Tests availability of hidden sets type hint.
    *
    * @param from the smallest set size to test.
    * @param to the largest set size to test.
    * @return true if a hint was found.
    */
    static Boolean hiddenSets(int from, int to)
    {
        int m, n, x, y, span;
        // Sized for the 84 triples; only modes 2 and 3 have their own builders here.
        int[] guideMask =  new int[84];
        Boolean found = false;
        Boolean ret = false;
      
        for (int mode=from; mode<to+1; ++mode) 
        {
            if (mode==2) 
            {
                /* span will be 36.      */
                span = ((8*9)/2);
                for (n=0,x=2; x<512; x*=2)
                    for (y=x*2; y<1024; y*=2)
                        guideMask[n++] = x|y;
            }
            else 
            {
                /* span will be 84.      */
                span = ((7*8*9)/(2*3));
                for (n=0,x=2; x<256; x*=2)
                    for (y=x*2; y<512; y*=2)
                        for (m=y*2; m<1024; m*=2)
               guideMask[n++] = x|y|m;
            }
            
            for (y=0; y<9; ++y)
            {
                // Union of the row's candidates; combinations not fully present are skipped below.
                int theMask = 0;
                for (x=0; x<9; ++x)
                    theMask |= status[x][y];
                
                for (m=0; m<span; ++m)
                {
                    if ((theMask&guideMask[m])!=guideMask[m])
                        continue;
                    // hits counts cells holding any of the set's candidates; validHits counts
                    // those that also hold others, since & binds before ^ and the expression keeps
                    // the candidates outside the set.
                    int hits = 0;
                    int validHits = 0;
                    for (x=0; x<9; ++x) 
                    {
                        if ((status[x][y]&guideMask[m])!=0) 
                        {
                            ++hits;
                            if ((status[x][y]&guideMask[m]^status[x][y])>0)
                                ++validHits;
                        }
                    }
                    // When exactly mode cells hold all of the set's candidates, those cells must
                    // take them, and any extra candidates there can go. Candidates bit[2] and
                    // bit[5] appearing only in two cells, one also holding bit[0], form a hidden
                    // pair.
                    if (hits==mode && validHits>0) 
                    {
                        for (x=0; x<9; ++x)
                            if ((status[x][y]&guideMask[m])!=0) 
                            {
                                hintX[hintIndex] = x;
                                hintY[hintIndex] = y;
                                ++hintIndex;
                                found = true;
                            }
                    }
                    // The first qualifying combination ends the search with its cells as the hint.
                    if (found)
                        return true;
                }
            }

            // Same test over each column.
            for (x=0; x<9; ++x)
            {
                int theMask = 0;
                for (y=0; y<9; ++y)
                    theMask |= status[x][y];
                
                for (m=0; m<span; ++m)
                {
                    if ((theMask&guideMask[m])!=guideMask[m])
                        continue;
                    int hits = 0;
                    int validHits = 0;
                    for (y=0; y<9; ++y) 
                    {
                        if ((status[x][y]&guideMask[m])!=0) 
                        {
                            ++hits;
                            if ((status[x][y]&guideMask[m]^status[x][y])>0)
                                ++validHits;
                        }
                    }
                    if (hits==mode && validHits>0) 
                    {
                        for (y=0; y<9; y++)
                            if ((status[x][y]&guideMask[m])!=0) 
                            {
                                hintX[hintIndex] = x;
                                hintY[hintIndex] = y;
                                ++hintIndex;
                                found = true;
                            }
                    }
                    if (found)
                        return true;
                }
            }

            // Then each subsquare, scanned as its 3-by-3 cells.
            int a, b;
            for (int c=0; c<9; ++c)
            {
                a = (c%3)*3;
                b = (c/3)*3;
                int theMask = 0;
                for (y=0; y<3; ++y)
                    for (x=0; x<3; ++x)
                theMask |= status[a+x][b+y];
                
                for (m=0; m<span; ++m)
                {
                    if ((theMask&guideMask[m])!=guideMask[m])
                        continue;
                    int hits = 0;
                    int validHits = 0;
                    for (y=0; y<3; y++) 
                    {
                        for (x=0; x<3; x++) 
                        {
                            if ((status[a+x][b+y]&guideMask[m])!=0) 
                            {
                                ++hits;
                                if ((status[a+x][b+y]&guideMask[m]^status[a+x][b+y])>0) 
                                    ++validHits;
                            }
                        }
                    }
                    if (hits==mode && validHits>0) 
                        for (y=0; y<3; ++y)
                            for (x=0; x<3; ++x)
                                if ((status[a+x][b+y]&guideMask[m])!=0) 
                                {
                                    hintX[hintIndex] = a+x;
                                    hintY[hintIndex] = b+y;
                                    ++hintIndex;
                                    found = true;
                                }
                    if (found)
                        return true;
                }
            }
        }
        return ret;
    }
    

    /*!
    * Tests availability of X-Wing type hint.
    *
    * @param order the number of rows or columns forming the pattern (2, 3 or 4).
    * @return true if a hint was found.
    */
    static Boolean xWing(int order)
    {
        int a, b, c, d, x, y, n;
        // Position bits for columns or rows, starting at 1, kept apart from the candidate bits in
        // bit.
        int[] theBit = { 1, 2, 4, 8, 16, 32, 64, 128, 256 };
        int accumA, accumB, accumC, accumD;

        for (y=0; y<9; ++y)
            for (x=0; x<9; ++x)
                sig[x][y] = 0;
        // sig[n][y] collects the columns of row y where candidate n remains; candidate n at
        // columns 1 and 7 gives 2|128=130.
        for (y=0; y<9; ++y)
            for (x=0; x<9; ++x)
                for (n=0; n<9; ++n)
                    if ((status[x][y]&bit[n])!=0)
                        sig[n][y] |= theBit[x];

        n = 0;
        // Cleared so the pattern's cells fill hintX and hintY from index 0.
        hintIndex = 0;
        while (n<9)
        {
            for (a=0; a<9; ++a)
            {
                if (sig[n][a]!=0)
                {
                    accumA = sig[n][a];
                    // Rows are chosen in rising order, so each combination is tried once.
                    for (b=a+1; b<9; ++b)
                    {
                        if (sig[n][b]!=0)
                        {
                            accumB = accumA | sig[n][b];
                            if (order==2)
                            {
                                // The two rows together allow n in exactly two columns, so n in
                                // those columns must come from these rows.
                                if (countBits(accumB)!=2)
                                {
                                    continue;
                                }
                                // Records are written per column as (x,a) then (x,b), so hintX[0]
                                // is the first column and hintX[2] the second.
                                for (x=0; x<9; ++x)
                                {
                                    if ((accumB&theBit[x])>0)
                                    {
                                        hintX[hintIndex] = x;
                                        hintY[hintIndex++] = a;
                                        hintX[hintIndex] = x;
                                        hintY[hintIndex++] = b;
                                    }
                                }
                                /* It is only a hint if at least one of the
                                **  x,a or x,b bits is on in another status bit but
                                **  only considering rows other than rows a and b.
                                */
                                for (y=0; y<9; ++y)
                                {
                                    if (y==a || y==b)
                                        continue;
                                    if ((status[hintX[0]][y]&bit[n])>0 ||
                                        (status[hintX[2]][y]&bit[n])>0)
                                        return true;
                                }
                                // No other row can lose n, so the records are dropped and the
                                // search continues.
                                hintIndex = 0;
                            }
                            else
                            {
                                for (c=b+1; c<9; ++c)
                                {
                                    if (sig[n][c]!=0)
                                    {
                                        accumC = accumB | sig[n][c];
                                        if (order==3)
                                        {
                                            if (countBits(accumC)!=3)
                                            {
                                                continue;
                                            }
                                            // Three records per column, so hintX[0], hintX[3] and
                                            // hintX[6] are the three columns.
                                            for (x=0; x<9; ++x)
                                            {
                                                if ((accumC&theBit[x])>0)
                                                {
                                                    hintX[hintIndex] = x;
                                                    hintY[hintIndex++] = a;
                                                    hintX[hintIndex] = x;
                                                    hintY[hintIndex++] = b;
                                                    hintX[hintIndex] = x;
                                                    hintY[hintIndex++] = c;
                                                }
                                            }
                                            // The pattern counts only if a row outside the three
                                            // still allows n in one of its columns.
                                            for (y=0; y<9; ++y)
                                            {
                                                if (y==a || y==b || y==c)
                                                    continue;
                                                if ((status[hintX[0]][y]&bit[n])>0 ||
                                                    (status[hintX[3]][y]&bit[n])>0 ||
                                                    (status[hintX[6]][y]&bit[n])>0)
                                                    return true;
                                            }
                                            hintIndex = 0;
                                        }
                                        else
                                        {
                                            // Four rows confining n to four columns; 16 records
                                            // fit in hintX, and hintX[0], [4], [8] and [12] are
                                            // the columns.
                                            for (d=c+1; d<9; ++d)
                                            {
                                                if (sig[n][d]!=0)
                                                {
                                                    accumD = accumC | sig[n][d];
                                                    if (countBits(accumD)!=4)
                                                        continue;
                                                    for (x=0; x<9; ++x)
                                                    {
                                                        if ((accumD&theBit[x])>0)
                                                        {
                                                            hintX[hintIndex] = x;
                                                            hintY[hintIndex++] = a;
                                                            hintX[hintIndex] = x;
                                                            hintY[hintIndex++] = b;
                                                            hintX[hintIndex] = x;
                                                            hintY[hintIndex++] = c;
                                                            hintX[hintIndex] = x;
                                                            hintY[hintIndex++] = d;
                                                        }
                                                    }
                                                    for (y=0; y<9; ++y)
                                                    {
                                                        if (y==a || y==b || y==c || y==d)
                                                            continue;
                                                        if ((status[hintX[0]][y]&bit[n])>0 ||
                                                            (status[hintX[4]][y]&bit[n])>0 ||
                                                            (status[hintX[8]][y]&bit[n])>0 ||
                                                            (status[hintX[12]][y]&bit[n])>0)
                                                            return true;
                                                    }
                                                    hintIndex = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            n++;
        }

        // Second pass with rows and columns swapped: sig[x][n] collects the rows of column x where
        // n remains.
        for (y=0; y<9; ++y)
            for (x=0; x<9; ++x)
                sig[x][y] = 0;
        for (y=0; y<9; ++y)
            for (x=0; x<9; ++x)
                for (n=0; n<9; ++n)
                    if ((status[x][y]&bit[n])!=0)
                        sig[x][n] |= theBit[y];

        n = 0;
        hintIndex = 0;
        while (n<9)
        {
            for (a=0; a<9; ++a)
            {
                if (sig[a][n]!=0)
                {
                    accumA = sig[a][n];
                    for (b=a+1; b<9; ++b)
                    {
                        if (sig[b][n]!=0)
                        {
                            accumB = accumA | sig[b][n];
                            if (order==2)
                            {
                                if (countBits(accumB)!=2)
                                {
                                    continue;
                                }
                                // Records are written per row as (a,y) then (b,y), so hintY[0] and
                                // hintY[2] are the two rows.
                                for (y=0; y<9; ++y)
                                {
                                    if ((accumB&theBit[y])>0)
                                    {
                                        hintX[hintIndex] = a;
                                        hintY[hintIndex++] = y;
                                        hintX[hintIndex] = b;
                                        hintY[hintIndex++] = y;
                                    }
                                }
                                /* It is only a hint if at least one of the
                                **  a,y or b,y bits is on in another status bit but
                                **  only considering columns other than columns a and b.
                                */
                                for (x=0; x<9; ++x)
                                {
                                    if (x==a || x==b)
                                        continue;
                                    if ((status[x][hintY[0]]&bit[n])>0 ||
                                        (status[x][hintY[2]]&bit[n])>0)
                                        return true;
                                }
                                // No other column can lose n, so the search continues with the
                                // next combination.
                                hintIndex = 0;
                            }
                            else
                            {
                                for (c=b+1; c<9; ++c)
                                {
                                    if (sig[c][n]!=0)
                                    {
                                        accumC = accumB | sig[c][n];
                                        if (order==3)
                                        {
                                            if (countBits(accumC)!=3)
                                                continue;
                                            for (y=0; y<9; ++y)
                                            {
                                                if ((accumC&theBit[y])>0)
                                                {
                                                    hintX[hintIndex] = a;
                                                    hintY[hintIndex++] = y;
                                                    hintX[hintIndex] = b;
                                                    hintY[hintIndex++] = y;
                                                    hintX[hintIndex] = c;
                                                    hintY[hintIndex++] = y;
                                                }
                                            }
                                            // Hint only if a column outside the three still allows
                                            // n in one of the rows hintY[0], hintY[3] or hintY[6].
                                            for (x=0; x<9; ++x)
                                            {
                                                if (x==a || x==b || x==c)
                                                    continue;
                                                if ((status[x][hintY[0]]&bit[n])>0 ||
                                                    (status[x][hintY[3]]&bit[n])>0 ||
                                                    (status[x][hintY[6]]&bit[n])>0)
                                                    return true;
                                            }
                                            hintIndex = 0;
                                        }
                                        else
                                        {
                                            for (d=c+1; d<9; ++d)
                                            {
                                                if (sig[d][n]!=0)
                                                {
                                                    accumD = accumC | sig[d][n];
                                                    if (countBits(accumD)!=4)
                                                        continue;
                                                    for (y=0; y<9; ++y)
                                                    {
                                                        if ((accumD&theBit[y])>0)
                                                        {
                                                            hintX[hintIndex] = a;
                                                            hintY[hintIndex++] = y;
                                                            hintX[hintIndex] = b;
                                                            hintY[hintIndex++] = y;
                                                            hintX[hintIndex] = c;
                                                            hintY[hintIndex++] = y;
                                                            hintX[hintIndex] = d;
                                                            hintY[hintIndex++] = y;
                                                        }
                                                    }
                                                    // Same elimination test with the four rows at
                                                    // hintY[0], [4], [8] and [12].
                                                    for (x=0; x<9; ++x)
                                                    {
                                                        if (x==a || x==b || x==c || x==d)
                                                            continue;
                                                        if ((status[x][hintY[0]]&bit[n])>0 ||
                                                            (status[x][hintY[4]]&bit[n])>0 ||
                                                            (status[x][hintY[8]]&bit[n])>0 ||
                                                            (status[x][hintY[12]]&bit[n])>0)
                                                            return true;
                                                    }
                                                    hintIndex = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            n++;
        }

        return false;
    }

    
    /*!
    * Helper function to determine number of true bits in a parameter value.
    *
    * @param bitArray the integer value for which set bits are to be counted.
    * @return returns the number of set bits in the parameter value.
    */
    static int countBits(int bitArray)
    {
        int count = 0;
        // Tests bits 0 to 9, covering the candidate masks (bits 1 to 9) and xWing's position masks
        // (bits 0 to 8); 130 gives 2.
        for (int x=1; x<1024; x*=2)
            if ((bitArray&x)>0)
            ++count;
        return count;
    }


    /*!
    * Function determines the next hint and returns its number.
    *
    * @return Returns the index of the next hint in the logical progression 
    *         of hints to be used for solving the puzzle.
    */
    public static int nextHint()
    {
        // Techniques are tried simplest first and the first success decides the number; each
        // successful test has already filled the hint cells.
        if (singleCandidate()==1)
            return 0;
        // 11 means every cell is filled, so no hint cell is outlined.
        if (singleCandidate()==2)
            return 11;
        // Remaining order: hidden single, naked pair, triple and quad, candidate line, hidden pair
        // and triple, then X-Wing patterns of two, three and four lines.
        if (singlePosition())
            return 1;
        if (nakedSets(2,2))
            return 2;
        if (nakedSets(3,3))
            return 3;
        if (nakedSets(4,4))
            return 4;
        if (candidateLine())
            return 5;
        if (hiddenSets(2,2))
            return 6;
        if (hiddenSets(3,3))
            return 7;
        if (xWing(2))
            return 8;
        if (xWing(3))
            return 9;
        if (xWing(4))
            return 10;
        return 12;  // no hint available
    }
    
        
    /*!
    * Update the grid cursor location. And if assist is on then 
    * eliminate the indicated candidate for this location.
    * 
    * @param x the horizontal pixel position within the puzzle panel.
    * @param y the vertical pixel position within the puzzle panel.
    */
    static void updateGrid(int x, int y)
    {
        // Clicks above or left of the grid are ignored.
        if (x<xOrg || y<yOrg)
            return;
        // Pixel offset divided by the cell size gives the cell; clicks past the last column or row
        // are ignored below.
        int i = (x-xOrg)/cell;
        int j = (y-yOrg)/cell;
        if (i>=xSz || j>=ySz)
            return;
        xCur = i; 
        yCur = j;
        // Without assist a click only moves the cursor.
        if (assist)
        {
            // Position within the cell in thirds; with cell 45, an offset of (32, 10) inside the
            // cell gives column 2, row 0.
            i = (x-xOrg-i*cell)/(cell/3);
            j = (y-yOrg-j*cell)/(cell/3);
            if (i>2 || j>2)
                return;
            // Row times three plus column matches the candidate layout drawGrid uses, so the click
            // hits the candidate drawn there.
            int val = (j*3+i);
            // Clicking where a candidate was already removed does nothing.
            if ((status[xCur][yCur]&bit[val])>0)
            {
                updateUndo(xCur,yCur,val);
                // Marks the removal as a player record so Undo stops there.
                undoS[undoIndex-1] = 1;
                // Removing the last candidate places that candidate as the cell's entry and clears
                // it from the cell's row, column and subsquare.
                if (status[xCur][yCur]==0)
                {
                    sol[xCur][yCur] = sudokuSet.charAt(val);
                    updateSolveStatus(xCur,yCur,val);
                    checkForCompletion();
                }
            }
        }
    }
    
    
    /*!
    * Respond to a key press.
    * 
    * @param e The key event to be processed.
    */
    static void handleKeyPressed(KeyEvent e)
    {
        switch (e.getKeyCode())
        {
        // Page Up and Page Down jump to the first and last row; Home and End to the first and last
        // column.
        case KeyEvent.VK_PAGE_UP:
            yCur = 0;
            break;
        case KeyEvent.VK_PAGE_DOWN:
            yCur = ySz-1;
            break;
        case KeyEvent.VK_END:
            xCur = xSz-1;
            break;
        case KeyEvent.VK_HOME:
            xCur = 0;
            break;
        // Arrow keys move one cell and stop at the grid edges.
        case KeyEvent.VK_LEFT:
            if (xCur>0)
                xCur--;
            break;
        case KeyEvent.VK_UP:
            if (yCur>0)
                yCur--;
            break;
        case KeyEvent.VK_RIGHT:
            if (xCur<xSz-1)
                xCur++;
            break;
        case KeyEvent.VK_DOWN:
            if (yCur<ySz-1)
                yCur++;
            break; 
        default:
            char ch = e.getKeyChar();
            // The typed character is looked up among the answer's symbols; unknown characters give
            // -1 and are ignored.
            int i = sudokuSet.indexOf(ch);
            // A symbol already eliminated from this cell cannot be entered.
            if (i!=-1 && (status[xCur][yCur]&bit[i])>0) 
            {
                updateUndo(xCur,yCur,i);
                // The first record of the entry is marked as the player's so one Undo reverses the
                // whole entry.
                undoS[undoIndex-1] = 1;
                // Stored as the character code, matching how sol and letter hold symbols.
                sol[xCur][yCur] = ch;
                // Clears the cell's other candidates and removes the symbol from its row, column
                // and subsquare, then checks for a finished puzzle.
                updateSolveStatus(xCur,yCur,i);
                checkForCompletion();
            }
        }
    }
}
