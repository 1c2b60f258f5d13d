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
import java.awt.event.MouseEvent;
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

public class minesweeper extends JApplet
{
 static Runnable solveThread;
 static PuzzlePanel pp;
 static MasterPanel mp;
 JComboBox jcbbChoice;
 JLabel jlTitle;
 Timer myTimer;
 static boolean showErrors=false;
 /**
  * A nonzero entry is a clue cell holding a character code, so letter-0x30 gives the clue value
  * and 49 is the clue '1'; zero means an ordinary cell the player can mark.
  */
 static int[][] letter=new int[50][50]; // The numbers to be placed in the cells
 /**
  * Entries index the count arrays in the solver, so they must stay within PENDING..RESERVED;
  * RESERVED appears only while clearExcessPendingCells runs.
  */
 static int[][] sol=new int[50][50]; // The results (Blank=0, Number clear=1, Mine=2)
 static int[][] copy=new int[50][50]; // Create a backup copy of sol for comparison
 String puzzleTitle;
// Some constants
 static final int PENDING=0; // What the cell is currently doing
 static final int CLEAR=1;
 static final int MINED=2;
 static final int RESERVED=3;
// Lists and Clusters of cells that we work on...
 static int[] listX=new int[100]; // List of the cells that have been temporarily set clear
 static int[] listY=new int[100];
 static int listIndex; // The current listIndex within the list
 /**
  * Together with oY, these are neighbour offsets stored plus two, so x-2+oX[v] runs from -1 to 1;
  * the eight pairs walk clockwise round the cell from top-left and never hit the centre (2,2).
  */
 static int[] oX={1,2,3,3,3,2,1,1};
 static int[] oY={1,1,1,2,3,3,3,2};
// Details of the Grid layout
 static int cell; // The size of a cell of the grid.
 static int xOrg; // The X co-ordinate of the top left corner of the grid
 static int yOrg; // The Y co-ordinate of the top left corner of the grid
 static int xSz; // The number of columns of our grid
 static int ySz; // The number of rows of the grid
 static int noReveal; // Disable the 'Reveal All' and 'Request Hint' buttons
 static int noErrors; // Disable the 'Errors' button
// Details of the Applet layout
 int wide;
 int high;
 static final int NUM_AREAS=8; // The number of different objects that can be placed on this Applet
 static int[][] itemLoc=new int[NUM_AREAS][4]; // X and Y locations of these objects
 String[] Loc=new String[] { "titleloc", "choiceloc", "errorsloc", "restartloc", "revealsolloc", "helploc", "puzzleloc", "hintloc" };
 static int titleArea=0; // Take these as offsets within the above, for the appropriate object
 static int choiceArea=1;
 static int errorsArea=2;
 static int restartArea=3;
 static int revealsolArea=4;
 static int helpArea=5;
 static int puzzleArea=6;
 static int hintArea=7;
// Applet Colors
 static final int NUM_COLORS=15;
 static Color[] theColor=new Color[NUM_COLORS];
 String[] cLab=new String[] { "bgcolor", "bordercolor", "titlecolor", "titlebgcolor", "buttoncolor", "buttontextcolor", "cellcolor", "clearcolor", "flagcolor", "numberscolor", "gridcolor", "minecolor", "fusecolor", "errorcolor", "hintcolor" };
// Take these as offsets within the above for the appropriate color
 static int bg=0;
 static int border=1;
 static int title=2;
 static int titlebg=3;
 static int button=4;
 static int buttontext=5;
 static int cells=6;
 static int clear=7;
 static int flag=8;
 static int numbers=9;
 static int grid=10;
 static int mine=11;
 static int fuse=12;
 static int error=13;
 static int hint=14;
 int[] defcolor=new int[]
  { 0xDDDDCC, 0x000000, 0xFFFFFF, 0x002244, 0xFFFFFF, 0x000000, 0xAAAAAA, 0xFFFFFF, 0xFF0000, 0xFFFF00,  
    0x000000, 0x000000, 0xFF0000, 0xFF0000, 0x0000FF  };
//Settings for the 'Hint' buttons
 static int hintIndex; // Current hint cell of the list
 /**
  * setCells adds up to eight cells per call, and several calls can occur before drawGrid resets
  * hintIndex to zero.
  */
 static int[] hintX=new int[32]; // List of hint cells that we've found
 static int[] hintY=new int[32];
 // Variables to handle whether the parameters are read from an external file
 boolean include=false;
 String[] includes;
// Load any given Parameter from the .param file, or if not there from the HTML file
 String myGetParameter(String name)
 { if (include) // If externally maintained, get it from includes
   { for(int i=0;includes[i]!=null;i++)
     { String item=includes[i];
       if (item==null || item.length()<10) break;
       // Skips name=" (6 characters) to reach the name; value=" below is 7.
       String temp=item.substring(item.indexOf("name=")+6);
       String thisName=temp.substring(0,temp.indexOf("\""));
       if (thisName.equals(name))
        { temp=item.substring(item.indexOf("value=")+7);
          String value=temp.substring(0,temp.indexOf("\""));
          return value;
         }
      }
   }
 String value=getParameter(name);
 return value;
}
// Get any attribute that is an integer value
 int getIntParam(String name, int base, int def)
  { int value=-1;
    try
     { value=Integer.parseInt(myGetParameter(name),base);
      }
    catch (NumberFormatException nfe) {return def;}
    return value;
}
// Get any attribute that is a boolean value
 boolean getBooleanParam(String name, boolean def)
 { String st=myGetParameter(name);
   return st==null ? def : st.equals("true");
}
// Make sure that any item locations are scaled appropriately
 int scalex(int value)
 { // If the scaling flag is true, scale the HTML file parameters to fit the specified applet width
   // Parameters are in thousandths of the applet size. E.g. 300 on a 500 pixel wide applet gives
   // 150.
   if (getBooleanParam("usescaling", true)) return (int) ((float) value*wide/999.0F); // Change the 999 parameter appropriately if wider items are needed
   else return value;
}
 int scaley(int value)
 { if (getBooleanParam("usescaling", true)) return (int) ((float) value*high/999.0F); // Change the 999 parameter appropriately if taller items are needed
   else return value;
}
// Initialise the applet
 public void init()
 { try
	{ UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
         }
   catch(UnsupportedLookAndFeelException e) { // Ignore
}
   catch(ClassNotFoundException e) { // Ignore
}
   catch(InstantiationException e) { // Ignore
}
   catch(IllegalAccessException e) { // Ignore
}
   wide=getSize().width;
   high=getSize().height;
   int i=0,j=0;
   // Make use of a separate parameter file if no parameters specified in the applet tag
   if (getParameter("puzzleloc")==null)
   { includes=new String[200];
     try
       { URL includeURL=new URL(getCodeBase(),"minesweeper.param");
         DataInputStream dataInput=new DataInputStream(includeURL.openStream());
         BufferedReader input=new BufferedReader(new InputStreamReader(dataInput));
         while (true)
          { includes[i]=input.readLine();
            if (includes[i]==null)
             { input.close();
               dataInput.close();
               include=true;
               break;
            }
            i++;
            if (i==includes.length) includes=Arrays.copyOf(includes,2*i);
          }
       }
      catch (MalformedURLException mal)
       { }
      catch (IOException io)
       { }
   }
// Get the Applet colours
   for(j=0;j<NUM_COLORS;j++)
   { if ((i=getIntParam(cLab[j],16,defcolor[j]))!=-1) theColor[j]=new Color(i);
     else theColor[j]=new Color(defcolor[j]);
   }
// Find the location and sizing of the various objects within the Applet
   for(int area=0;area<NUM_AREAS;area++)
   { String value;
     if ((value=myGetParameter(Loc[area]))!=null)
      { try
         { j=0;
           for(int k=0;k<4;k++)
           { while (value.charAt(j)==' ') j++;
             // Each location is four three-digit fields x1 y1 x2 y2, each optionally preceded by
             // spaces; even fields scale by width, odd by height.
             if (k%2==0) itemLoc[area][k]=scalex(Integer.parseInt(value.substring(j,j+=3),10));
             else itemLoc[area][k]=scaley(Integer.parseInt(value.substring(j,j+=3),10));
            }
          }
         catch (NumberFormatException nfe) {}
         // Converts the corner pair to height and width, after scaling. E.g. "010 020 500 400"
         // unscaled gives width 490, height 380.
         itemLoc[area][3]-=itemLoc[area][1];
         itemLoc[area][2]-=itemLoc[area][0];
      }
   }
// Set up the graphical user interface
   try
    { SwingUtilities.invokeAndWait(new Runnable() 
	{ public void run() {guiInit();}});
    }
   catch (Exception exc) { throw new RuntimeException(exc);
}
   loadPuzzle();
   appletDimensions();
   pp.repaint();
   pp.requestFocusInWindow();
}
// Initialise the lower level gui objects
void guiInit()
{ int i=0,j=0;
  int[] d=new int[3];
  Calendar
    calendarStart=Calendar.getInstance(),
    calendarToday=Calendar.getInstance();
  setLayout(null);
  mp=new MasterPanel(0, 0, getIntParam("borderwidth",10,1), theColor[border]);
  mp.setSize(wide, high);
  mp.setLayout(null);
  mp.setBackground(theColor[bg]);
  if (itemLoc[choiceArea][2]>0)
  { jcbbChoice=new JComboBox();
    jcbbChoice.setSize(itemLoc[choiceArea][2],itemLoc[choiceArea][3]);
    jcbbChoice.setLocation(itemLoc[choiceArea][0],itemLoc[choiceArea][1]);
    if (myGetParameter("title1")!=null)
    { while (true)
      { String val=myGetParameter("title"+(++i));
        if (val==null) break;
        jcbbChoice.addItem("    "+val);
      }
    }
    else
    { String val=myGetParameter("startdate");
      int period;
      if ((period=getIntParam("period",10,1))==-1) period=1;
      try
      { for(j=0,i=0;i<3;i++)
        { while (val.charAt(j)==' ') j++;
          d[i]=Integer.parseInt(val.substring(j,j+=2));
        }
        // Date is three two-digit fields yy mm dd; Calendar months count from zero, hence d[1]-1.
        calendarStart.set(2000+d[0],d[1]-1,d[2],0,0,0);
      }
      catch (NumberFormatException | NullPointerException nfe) {} // Without startdate, count from today
      // Whole days since the start date. E.g. 10 days with period 7 gives puzzle 10/7+1=2.
      int today=(int) ((calendarToday.getTimeInMillis()-calendarStart.getTimeInMillis())/86400000L);
      int fileNum=(today/period)+1;
      // Lists the current puzzle and the six before it, newest first.
      for(int offset=0;offset<7;offset++) jcbbChoice.addItem("    Puzzle "+(fileNum-offset));
    }
    jcbbChoice.setSelectedIndex(0);
    // Background is set only when buttoncolor differs from white, keeping the look-and-feel
    // default otherwise.
    if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF) jcbbChoice.setBackground(theColor[button]);
    jcbbChoice.setToolTipText(myGetParameter("selecttip"));
    jcbbChoice.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent ae)
          { loadPuzzle();
            appletDimensions();
            pp.repaint();
          }
      });
    mp.add(jcbbChoice);
  }
  if (itemLoc[titleArea][2]>0)
  { jlTitle=new JLabel();
    jlTitle.setSize(itemLoc[titleArea][2],itemLoc[titleArea][3]);
    jlTitle.setLocation(itemLoc[titleArea][0],itemLoc[titleArea][1]);
    jlTitle.setHorizontalAlignment(JLabel.CENTER);
    jlTitle.setForeground(theColor[title]);
    jlTitle.setOpaque(true);
    jlTitle.setBackground(theColor[titlebg]);
    jlTitle.setFont(new Font("SansSerif",Font.BOLD,getIntParam("titleSize",10,22)));
    mp.add(jlTitle);
  }
  ActionListener errorTimer=new ActionListener()
    { public void actionPerformed(ActionEvent ae)
      { showErrors=false;
        pp.repaint();
        myTimer.stop();
      }
    };
  // One-shot in effect: the listener stops the timer after its first firing.
  myTimer=new Timer(1500,errorTimer);
  if (itemLoc[errorsArea][2]>0)
  { JButton jbErrors=new JButton(myGetParameter("errors"));
    jbErrors.setSize(itemLoc[errorsArea][2],itemLoc[errorsArea][3]);
    jbErrors.setLocation(itemLoc[errorsArea][0],itemLoc[errorsArea][1]);
    if (getIntParam("buttoncolor",16,0xFFFFFF)!=0xFFFFFF) jbErrors.setBackground(theColor[button]);
    jbErrors.setForeground(theColor[buttontext]);
    jbErrors.setToolTipText(myGetParameter("errorstip"));
    jbErrors.addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent ae)
      { if (noErrors==0)
        { myTimer.start();
          showErrors=true;
          pp.repaint();
        }
        else noReveal(mp);
        // Returns keyboard focus to the grid after the button takes it.
        pp.requestFocusInWindow();
      }
    });
    mp.add(jbErrors);
  }
  if (itemLoc[restartArea][2]>0)
  { JButton jbRestart=new JButton(myGetParameter("restart"));
    jbRestart.setSize(itemLoc[restartArea][2],itemLoc[restartArea][3]);
    jbRestart.setLocation(itemLoc[restartArea][0],itemLoc[restartArea][1]);
    if (getIntParam("buttoncolor",16,0xffffff)!=0xffffff) jbRestart.setBackground(theColor[button]);
    jbRestart.setForeground(theColor[buttontext]);
    jbRestart.setToolTipText(myGetParameter("restarttip"));
    jbRestart.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent ae)
          { for(int j=0;j<ySz;j++)
            for(int i=0;i<xSz;i++)
            sol[i][j]=0;
            pp.repaint();
            pp.requestFocusInWindow();
         }
      });
    mp.add(jbRestart);
  }
  if (itemLoc[revealsolArea][2]>0)
  { JButton jbRevealAll=new JButton(myGetParameter("revealsol"));
    jbRevealAll.setSize(itemLoc[revealsolArea][2],itemLoc[revealsolArea][3]);
    jbRevealAll.setLocation(itemLoc[revealsolArea][0],itemLoc[revealsolArea][1]);
    if (getIntParam("buttoncolor",16,0xffffff)!=0xffffff) jbRevealAll.setBackground(theColor[button]);
    jbRevealAll.setForeground(theColor[buttontext]);
    jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
    jbRevealAll.addActionListener(new ActionListener()
     { public void actionPerformed(ActionEvent ae)
       { if (noReveal==0)
         { for(int j=0;j<ySz;j++)
           for(int i=0;i<xSz;i++) sol[i][j]=copy[i][j]; // Restore from backup
           pp.repaint();
         }
        else noReveal(mp);
        pp.requestFocusInWindow();
       }
      });
      mp.add(jbRevealAll);
   }
// Add the 'Request Hint' button
  if (itemLoc[hintArea][2]>0)
  { JButton jbHint=new JButton(myGetParameter("requesthint"));
    jbHint.setSize(itemLoc[hintArea][2],itemLoc[hintArea][3]);
    jbHint.setLocation(itemLoc[hintArea][0],itemLoc[hintArea][1]);
    if (getIntParam("buttoncolor",16,0xffffff)!=0xffffff) jbHint.setBackground(theColor[button]);
    jbHint.setForeground(theColor[buttontext]);
    jbHint.setToolTipText(myGetParameter("hinttip"));
    jbHint.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent ae)
        { if (noReveal==0)
          { try { getAppletContext().showDocument(new URL("http://www.puzzlesite.example/help/minesweeper"+(nextHint()+1)+".htm"),"_blank"); }
            catch (MalformedURLException e) {System.out.println(e.getMessage());}
          }
          else noReveal(mp);
          pp.repaint();
          pp.requestFocusInWindow();
        }
      });
    mp.add(jbHint);
  }
// Add the 'Help' button
  JButton jbHelp=new JButton(myGetParameter("help")); 
  jbHelp.setSize(itemLoc[helpArea][2],itemLoc[helpArea][3]); 
  jbHelp.setLocation(itemLoc[helpArea][0],itemLoc[helpArea][1]); 
  jbHelp.setForeground(new Color(0xAA0000));  
  if (getIntParam("buttoncolor",16,0xffffff)!=0xffffff) jbHelp.setBackground(theColor[button]);
  jbHelp.setToolTipText(myGetParameter("helptip"));
  jbHelp.addActionListener(new ActionListener() 
  { public void actionPerformed(ActionEvent ae) 
    { String val,helpStr=""; 
      for(int i=1;(val=myGetParameter("help"+i))!=null;i++) helpStr+=val+"\n"; 
      JOptionPane.showMessageDialog(mp, helpStr, myGetParameter("helpheader"), JOptionPane.PLAIN_MESSAGE);
      pp.requestFocusInWindow();
    }  
  });
  mp.add(jbHelp);
  solveThread=new Runnable() 
  { public void run() 
  { for(int j=0;j<ySz;j++) 
    for(int i=0;i<xSz;i++)
    { if (letter[i][j]==0 && sol[i][j]!=copy[i][j]) return; // Test the new sol with the old copy
    } 
    JOptionPane.showMessageDialog(getContentPane(), myGetParameter("correct"), myGetParameter("congrats"), JOptionPane.INFORMATION_MESSAGE);
  } }; 
// Create the puzzle grid
  pp=new PuzzlePanel(itemLoc[puzzleArea][0],itemLoc[puzzleArea][1]); 
  pp.setSize(itemLoc[puzzleArea][2],itemLoc[puzzleArea][3]); 
  pp.setBackground(theColor[bg]); 
  mp.add(pp);  
  getContentPane().add(mp);
}
void noReveal(Container container)
 { JOptionPane.showMessageDialog(container, myGetParameter("noreveal"));
}
// Generate the grid layout
static void drawGrid(Graphics2D g2) 
{ int w,xPoints[]=new int[3],yPoints[]=new int[3]; 
  String text; 
  int i,j; 
  Stroke normalStroke=new BasicStroke((w=cell<50?1:cell/24),BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL),
    wideStroke=new BasicStroke(cell<48?3f:cell/12,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);  
  g2.setStroke(normalStroke); 
  RenderingHints rh=g2.getRenderingHints(); 
  rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON); 
  rh.put(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON); 
  g2.setRenderingHints(rh);
// Lay out the grid
  for(j=0;j<ySz;j++)
  { for(i=0;i<xSz;i++)
    { if (showErrors && sol[i][j]!=0 && sol[i][j]!=copy[i][j]) g2.setColor(theColor[error]);
      else g2.setColor(theColor[sol[i][j]==0 ? cells : clear]);
      g2.fillRect(xOrg+i*cell,yOrg+j*cell,cell, cell); 
      g2.setColor(theColor[grid]);
      g2.drawRect(xOrg+i*cell,yOrg+j*cell,cell, cell); 
    }
  } 
// Insert the flags
  for(j=0;j<ySz;j++)
  { for(i=0;i<xSz;i++)
    { if (letter[i][j]!=0)
      { xPoints[0]=xPoints[1]=xOrg+i*cell+cell/6; xPoints[2]=xPoints[0]+3*cell/4;
        yPoints[0]=yOrg+j*cell+cell/8; yPoints[1]=yPoints[0]+3*cell/4; yPoints[2]=yPoints[0]+3*cell/8;
        g2.setColor(theColor[flag]); g2.fillPolygon(xPoints,yPoints,3); g2.setColor(theColor[grid]); g2.drawPolygon(xPoints,yPoints,3);
      }
    }
  }
// Fill in the numbers
  g2.setFont(new Font("SansSerif", Font.PLAIN, 4*cell/10));  
  FontMetrics fm=g2.getFontMetrics(); 
  g2.setColor(theColor[numbers]); 
  for(j=0;j<ySz;j++) 
  { for(i=0;i<xSz;i++)  
    { text=""+(char) letter[i][j]; 
      if (Character.isDigit(text.charAt(0)))
      { w=fm.stringWidth(text);
        g2.drawString(text,xOrg+i*cell+cell/4,yOrg+j*cell+(cell+fm.getAscent()-fm.getDescent())/2); 
      }
    }
  }
// Drop the bombs
  for(j=0;j<ySz;j++)
  { for(i=0;i<xSz;i++)
    { if (sol[i][j]==MINED)
      { g2.setColor(theColor[mine]);
        g2.fillArc(xOrg+i*cell+cell/8,yOrg+j*cell+3*cell/8,cell/2,cell/2,0,360);
        g2.drawArc(xOrg+i*cell+3*cell/8,yOrg+j*cell+2*cell/8,6*cell/8,9*cell/8,180,-90);
        g2.setColor(theColor[fuse]);
        int fuseX=xOrg+i*cell+6*cell/8;
        int fuseY=yOrg+j*cell+2*cell/8;
        int fuseRadius=cell/12;
        g2.drawLine(fuseX-fuseRadius,fuseY-fuseRadius,fuseX+fuseRadius,fuseY+fuseRadius);
        g2.drawLine(fuseX-fuseRadius,fuseY+fuseRadius,fuseX+fuseRadius,fuseY-fuseRadius);
      }
    }
  }
// Mark any hint cells with a wide border
  if (hintIndex>0)
  { g2.setColor(theColor[hint]);
    g2.setStroke(wideStroke);
    for(i=0;i<hintIndex;i++) g2.drawRect(xOrg+hintX[i]*cell,yOrg+hintY[i]*cell,cell,cell);
    // Hint frames show for one repaint only.
    hintIndex=0;
  }
  // The timer also clears this after 1.5 seconds, so errors show for one paint or until it fires.
  showErrors=false; // False, until the Errors button is pressed again
  g2.setStroke(new BasicStroke(1f)); 
} 
// Work out the dimensions of the applet
void appletDimensions() 
{ int i;  
  // Cell size fits both dimensions with a 5 pixel margin, and the grid is centred. E.g. area
  // 405x305 with a 10x10 grid: min(40,30)=30, xOrg=52, yOrg=2.
  i=(itemLoc[puzzleArea][3]-5)/Math.max(ySz,1);
  cell=(itemLoc[puzzleArea][2]-5)/Math.max(xSz,1); 
  if (i<cell) cell=i;
  xOrg=(itemLoc[puzzleArea][2]-xSz*cell)/2; 
  yOrg=(itemLoc[puzzleArea][3]-ySz*cell)/2;
} 
// Load a new puzzle 
void loadPuzzle() 
{ String text;  
  int i,j;
  String fileName; 
  int[] d=new int[3];
  int fileNum=0; 
  Calendar
    calendarStart=Calendar.getInstance(),
    calendarToday=Calendar.getInstance(); 
// Open the specified puzzle file based on the contents of the combobox or 'puzzle1' HTML parameter
  if (itemLoc[choiceArea][2]>0)
  { if ((fileName=myGetParameter("puzzle"+(jcbbChoice.getSelectedIndex()+1)))==null)
    { text=jcbbChoice.getSelectedItem().toString();
      // Items read "    Puzzle N", so the text after the last space is N.
      text=text.substring(text.lastIndexOf(' ')+1);
      try 
        { i=Integer.parseInt(text);
          // Maps N into 1..recycle so older puzzle files are reused. E.g. recycle 5: N=12 gives 2,
          // N=10 gives 5.
          i%=getIntParam("recycle",10,1);
          if (i==0) i=getIntParam("recycle",10,1);
          fileName=""+i;
        }
      catch (NumberFormatException nfe) {}
      fileName+=".minesweeper"; 
    }
  }
  else
  { if ((fileName=myGetParameter("puzzle1"))==null)
    { String startDate=myGetParameter("startdate"); 
      int period;
      if ((period=getIntParam("period",10,1))==-1) period=1; 
      try 
        {  for(j=0,i=0;i<3;i++)
           { while (startDate.charAt(j)==' ') j++; 
             d[i]=Integer.parseInt(startDate.substring(j,j+=2));
           }
          calendarStart.set(2000+d[0],d[1]-1,d[2],0,0,0);
       }
     catch (NumberFormatException | NullPointerException nfe) {} 
     int today=(int) ((calendarToday.getTimeInMillis()-calendarStart.getTimeInMillis())/86400000); 
     fileNum=(today/period)+1;
     fileName=""+fileNum+".minesweeper"; 
   } 
 }
 try
 { URL cweUrl=new URL(getCodeBase(),fileName); 
   DataInputStream dataInput=new DataInputStream(cweUrl.openStream());
   // File layout: two ints for size, two flag bytes, 54 skipped bytes (a 64 byte header), then
   // three ints per cell row by row, then five UTF strings of which only the first is kept. Sizes
   // above 50 overflow the arrays.
   xSz=dataInput.readInt(); 
   ySz=dataInput.readInt();
   noReveal=dataInput.readByte(); 
   noErrors=dataInput.readByte(); 
   for(i=0;i<54;i++) dataInput.readByte();  // Skip the unused header bytes
   for(j=0;j<ySz;j++) 
    { for(i=0;i<xSz;i++) 
      { sol[i][j]=dataInput.readInt(); 
        copy[i][j]=dataInput.readInt(); 
        letter[i][j]=dataInput.readInt(); 
      }
    } 
  puzzleTitle=dataInput.readUTF(); 
  dataInput.readUTF(); 
  dataInput.readUTF(); 
  dataInput.readUTF(); 
  dataInput.readUTF(); 
  dataInput.close();
 }
 catch (MalformedURLException mal)
 {}
 catch (IOException io) 
 { xSz=ySz=0; // A missing or short file leaves an empty grid, and the title says so
   puzzleTitle=fileName+" could not be read";
 }
// Update the title
 if (itemLoc[titleArea][2]>0) 
 { if (itemLoc[choiceArea][2]>0) jlTitle.setText(jcbbChoice.getSelectedItem().toString());
   else jlTitle.setText(puzzleTitle.length()>0 ? puzzleTitle : "MINESWEEPER Puzzle"); 
 } 
}
// Scan through the grid, testing all orthogonal and diagonal neighbours of a cell
static int[] countNeighbours(int x, int y)
{ int[] count={ 0, 0, 0, 0 };
  int i, j, v;
  for(v=0;v<8;v++)
  { if ((i=x-2+oX[v])<0 || i>=xSz || (j=y-2+oY[v])<0 || j>=ySz)
    { // Count pseudo CLEAR ones against all cells off the edge of the grid....
      count[CLEAR]++;
    }
    else
    { if (letter[i][j]==0) count[sol[i][j]]++;
    }
  }
  return count; 
}
// See (and optionally set) if there are any valid clear or mined cells around a given cell
static void setCells(int x, int y, int state) 
{ for(int v=0;v<8;v++) 
  { int i=x-2+oX[v];
    if (i<0 || i>=xSz) continue; 
    int j=y-2+oY[v]; 
    if (j<0 || j>=ySz) continue; 
    if (sol[i][j]==PENDING && letter[i][j]==0) setOneCell(i, j, state); 
  } 
}
// For a given (x, y) coordinate of 'letter', see if there are any cells that they require to be clear or mined, or both
static boolean required(int mode) 
{ int[] count={0,0,0,0};
  boolean found=false;
  listIndex=0;
  for(int y=0;y<ySz;y++)
  { for(int x=0;x<xSz;x++)
    { if (letter[x][y]==0) continue;
      count=countNeighbours(x, y);
      if (count[PENDING]==0) continue;
      // All mines of this clue are placed, so every pending neighbour must be clear.
      if (mode==CLEAR && count[MINED]==letter[x][y]-0x30) { setCells(x, y, CLEAR); found=true; }
      // Every pending neighbour is needed to reach the clue, so all must be mines, e.g. a '3' with
      // one mine and two pending cells.
      if (mode==MINED && count[PENDING]+count[MINED]==letter[x][y]-0x30) { setCells(x, y, MINED); found=true; } 
      // Stops at the first clue that gives a result, so one hint covers one clue.
      if (found) return true; 
    }
  } 
  return found;
}
// Are there any cells that can never be reached?
static boolean cellsBlocked()
{ int[] count={0, 0, 0, 0};
  for(int y=0;y<ySz;y++)
  { for(int x=0;x<xSz;x++)
    { if (letter[x][y]==0) continue;
      count=countNeighbours(x, y);
      // A clue whose pending plus mined neighbours are fewer than its value can no longer be met,
      // e.g. a '3' with one mine and one pending cell left.
      if (count[PENDING]+count[MINED]<letter[x][y]-0x30) return true;
    }
  }
  return false;
}
// See if there are any mine cells that we are sure about
static boolean scanInvalidMines() 
{ int i, j, v, x, y; 
  int count[]={ 0, 0, 0, 0 }; 
  boolean found=false; 
  listIndex=0; 
  for(y=0;y<ySz;y++)
  { for(x=0;x<xSz;x++)
    { if (letter[x][y]==0) continue;
      count=countNeighbours(x, y);
      if (count[PENDING]==0) continue;
      // Unlike required, this marks every qualifying cell in one pass and changes sol itself,
      // logging each change in listX/listY for the caller to undo.
      if (count[MINED]==letter[x][y]-0x30)
      { for(v=0;v<8;v++)
        { if ((i=x-2+oX[v])<0 || i>=xSz || (j=y-2+oY[v])<0 || j>=ySz) continue;
          if (sol[i][j]==PENDING && letter[i][j]==0)
          { sol[i][j]=CLEAR;
            listX[listIndex]=i;
            listY[listIndex++]=j;
          } 
        } 
        found=true; 
      } 
    } 
  }
  return found; // Returns true if we changed anything
} 
// Change a cell from pending to a mine, see if the grid is still valid 
static boolean invalidMine() 
{ int x, y, i; 
  for(y=0;y<ySz;y++) 
  { for(x=0;x<xSz;x++) 
    { if (sol[x][y]!=PENDING) continue; 
      sol[x][y]=MINED; 
      scanInvalidMines();
      if (cellsBlocked())
      { sol[x][y]=CLEAR;
        // A blocked area has resulted due to a required mined cell
        sol[x][y]=PENDING;
        // Op PENDING is not RESERVED, so this only adds the cell to the hint list.
        setOneCell(x, y, PENDING);
        for(i=0;i<listIndex;i++) sol[listX[i]][listY[i]]=PENDING;
        return true;
      }
      else
      { sol[x][y]=PENDING;
        for(i=0;i<listIndex;i++) sol[listX[i]][listY[i]]=PENDING;
      }
    }
  }
  return false;
}
// Test for case of having to clear (or mine) all the uncleared (or unmined) cells for a complex 'arc' of clears,
// that then after that results in enough uncleared cells that is equal to the requirement of a value in an unrelated cluster of cells 
// or vice versa after all the mines have been placed
static int clearExcessPendingCells()
{ int i,j,v,x,y,found=0,a,b;
  int[] count={0, 0, 0, 0};
  for(y=0;y<ySz;y++)
  { for(x=0;x<xSz;x++)
    { if (letter[x][y]>0) 
      { count=countNeighbours(x, y);
// First, just see if we can clear any excess pending 'uncleared' ones
        if (count[PENDING]>letter[x][y]-0x30-count[MINED])
        { for(j=y-2;j<y+3;j++)
          { if (j>=0 && j<ySz)
            { for(i=x-2;i<x+3;i++)
              { if (i>=0 && i<xSz && (i!=x || j!=y))
                { if (letter[i][j]>0) 
                  { count=countNeighbours(i, j);
                    // A neighbouring clue with exactly two pending cells and none yet reserved.
                    if (count[RESERVED]==0 && count[PENDING]==2)
                    { // If here then that is an 'arc' of two uncleared cells adjacent to 'x,y'
                      for(v=0;v<8;v++) 
                      { if ((a=i-2+oX[v])<0 || a>=xSz) continue; 
                        if ((b=j-2+oY[v])<0 || b>=ySz) continue;
                        // Stops on a pending cell of clue (i,j) that lies outside the 3x3 block
                        // around (x,y); only if none exists are both cells inside that block.
                        if (sol[a][b]==PENDING && letter[a][b]==0 && (a<x-1 || a>x+1 || b<y-1 || b>y+1)) break;
                      }
                      if (v==8) setCells(i, j, RESERVED); // Can clear i, j only if v goes all the way around to 8, without hitting a pending uncleared
                    }
                  } 
                } 
              } 
            }
          } 
        }  
// Next, see if we can clear all the uncleared ones, if we set the reserved ones to pending
        count=countNeighbours(x, y);
        // Each reserved pair holds exactly one mine, so when the pairs account for all mines still
        // needed, the other pending cells are clear.
        if (count[PENDING]>0 && count[RESERVED]==2*(letter[x][y]-0x30-count[MINED])) { found=1; setCells(x, y, CLEAR); } 
        if (count[PENDING]>0 && count[RESERVED]==2*(letter[x][y]-0x30-count[MINED]-count[PENDING])) { found=2; setCells(x, y, MINED); }
        for(j=0;j<ySz;j++) for(i=0;i<xSz;i++) if (sol[i][j]==RESERVED) sol[i][j]=PENDING;
        if (found>0) break; 
      } 
      if (found>0) break; 
    } 
  } 
  return found; 
} 
// Selectively check the four given cells
static int[] selectiveCount(int x1,int y1,int x2,int y2,int x3,int y3,int x4,int y4) 
{ int[] count={ 0, 0, 0 }; 
  int[] X={ x1, x2, x3, x4 }; 
  int[] Y={ y1, y2, y3, y4 }; 
  for(int v=0;v<4;v++) { if ((X[v]>=0 && X[v]<xSz) && (Y[v]>=0 && Y[v]<ySz) && letter[X[v]][Y[v]]==0) count[sol[X[v]][Y[v]]]++; } 
  return count; 
} 
// Sweep the grid, looking for non-zero values (>1)
static boolean invalidClear() 
{ int count[]={0, 0, 0, 0}; 
  int x, y, v, num;
  boolean found=false; 
  for(y=0;y<ySz;y++) 
  { for(x=0;x<xSz;x++) 
    { if (letter[x][y]<='1') continue;
// Case 1 - while moving to the right, see if there's a 1 on the left - if so clear 1 from each cell in the column to the right  
      if (x>0 && x<(xSz-1) && letter[x-1][y]=='1' && selectiveCount(x-1,y-1,x,y-1,x-1,y+1,x,y+1)[PENDING]>0) 
      { count=selectiveCount(x+1,y-1,x+1,y,x+1,y+1,x,y); 
        // One mine of this clue is taken by the shared cells of the adjacent '1', so num is what
        // must still lie in the far column. E.g. clue '3', no mines there: num=1.
        num=letter[x][y]-0x30-count[MINED]-1; 
        for(v=y-1;v<y+2;v++) 
        { if (v<0 || v>=ySz) continue; 
          if (letter[x+1][v]!=0 || sol[x+1][v]!=PENDING) continue; 
          if (num==count[PENDING]) { setOneCell(x+1,v,MINED); found=true; } 
          else 
          { if (num==0 && selectiveCount(x-2,y-1,x-2,y,x-2,y+1,x-1,y)[PENDING]==0) { setOneCell(x+1,v,CLEAR); found=true; } 
          } 
        } 
      } 
// Case 2 - follows from Case 1. While moving up, see if there's a 1 on the right - if so clear 1 from each cell in the row below  
      if ((y>0) && (y<(ySz-1)) && (letter[x][y+1]=='1') && (selectiveCount(x-1,y,x-1,y+1,x+1,y,x+1,y+1)[PENDING]>0))  
      { count=selectiveCount(x-1,y-1,x,y-1,x+1,y-1,x,y); 
        num=letter[x][y]-0x30-count[MINED]-1; 
        for(v=x-1;v<x+2;v++) 
        { if (v<0 || v>=xSz) continue; 
          if (letter[v][y-1]!=0 || sol[v][y-1]!=PENDING) continue; 
          if (num==count[PENDING]) { setOneCell(v,y-1,MINED); found=true; } 
          else 
          { if (num==0 && selectiveCount(x-1,y+2,x,y+2,x+1,y+2,x,y+1)[PENDING]==0) { setOneCell(v,y-1,CLEAR); found=true; } 
          } 
        } 
      } 
// Case 3 - follows from Case 2. While moving to the left, see if there's a 1 on the right - if so clear 1 from each cell in the column to the left  
      if ((x>0) && (x<(xSz-1)) && (letter[x+1][y]=='1') && (selectiveCount(x+1,y-1,x,y-1,x+1,y+1,x,y+1)[PENDING]>0))  
      { count=selectiveCount(x-1,y-1,x-1,y,x-1,y+1,x,y); 
        num=letter[x][y]-0x30-count[MINED]-1; 
        for(v=y-1;v<y+2;v++) 
        { if (v<0 || v>=ySz) continue; 
          if (letter[x-1][v]!=0 || sol[x-1][v]!=PENDING) continue; 
          if (num==count[PENDING]) { setOneCell(x-1,v,MINED); found=true; } 
          else 
          { if (num==0 && selectiveCount(x+2,y-1,x+2,y,x+2,y+1,x+1,y)[PENDING]==0) { setOneCell(x-1,v,CLEAR); found=true; } 
          } 
        } 
      } 
// Case 4 - follows from Case 3. While moving down, see if there's a 1 on the right - if so clear 1 from each cell in the row above 
      if ((y>0) && (y<(ySz-1)) && (letter[x][y-1]=='1') && (selectiveCount(x-1,y,x-1,y-1,x+1,y,x+1,y-1)[PENDING]>0))  
      { count=selectiveCount(x-1,y+1,x,y+1,x+1,y+1,x,y); 
        num=letter[x][y]-0x30-count[MINED]-1; 
        for(v=x-1;v<x+2;v++) 
        { if (v<0 || v>=xSz) continue; 
          if (letter[v][y+1]!=0 || sol[v][y+1]!=PENDING) continue;
          if (num==count[PENDING]) { setOneCell(v,y+1,MINED); found=true; } 
          else 
          { if (num==0 && selectiveCount(x-1,y-2,x,y-2,x+1,y-2,x,y-1)[PENDING]==0) { setOneCell(v,y+1,CLEAR); found=true; } 
          } 
        } 
      } 
      if (found) break; // As soon as we spot that we need to change something, restart the list
    } 
    if (found) break;
  } 
  return found;
}
// If 'op' is not RESERVED, add the cell to the hint list, otherwise just make the outcome permanent
static void setOneCell(int x, int y, int op) 
{ if (op!=RESERVED) 
  { hintX[hintIndex]=x; 
    hintY[hintIndex++]=y; 
  }
  else sol[x][y]=op;
} 
// Find the next hint, returning the number of the technique that applies
static int nextHint()
{ if (required(CLEAR)) return 0;
  if (required(MINED)) return 1;
  if (invalidClear()) return 2;
  if (clearExcessPendingCells()==2) return 3;
  if (clearExcessPendingCells()==1) return 4;
  if (invalidMine()) return 5;
  return 6;
}
// Respond to the clicking of the mouse button
static void updateGrid(MouseEvent e)
{ int x=e.getX(), y=e.getY();
  if (x>=xOrg && y>=yOrg)
  { x=(x-xOrg)/cell; y=(y-yOrg)/cell;
    if (x<xSz && y<ySz) 
    { if (letter[x][y]==0) sol[x][y]=(sol[x][y]+1)%3;
      // The completion check runs off the event thread on each click.
      new Thread(solveThread).start();  
    }
  }
}
}
