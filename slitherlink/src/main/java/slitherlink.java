/*
 * Runs a Slitherlink puzzle as an applet, with settings from applet parameters or a
 * slitherlink.param file and a binary puzzle file from the code base that fills static per-cell
 * arrays. Each cell keeps a two-bit pair per side in sol (the player's state) and status (the
 * answer), where the low bit is a path line and the high bit a mark. init parses the settings,
 * builds the components on the event thread, then loads the puzzle and sizes the grid. The two
 * panels call the static drawGrid and updateGrid, and each click starts a thread that checks for a
 * solved grid.
 */
import java.awt.BasicStroke;
import java.awt.Color;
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

// Slitherlink Puzzle

public class slitherlink extends JApplet
{
	/**
	 * Completion check built in guiInit; checkForCompletion runs it on a new thread after every
	 * click.
	 */
	static Runnable solveThread;
	/**
	 * Static so the panels' listeners and the static drawing and click methods can reach them.
	 */
	static PuzzlePanel pp;
	static MasterPanel mp;
	
	JComboBox jcbbChoice;
	JLabel jlTitle;

	static boolean showErrors = false;	// true = show incorrect segments when Errors button clicked
	/**
	 * All cell arrays are indexed [column][row] and sized 50 by 50, so a loaded grid can be at
	 * most 50 cells each way; letter holds a character code to print, 0 for none.
	 */
	static int[][] letter = new int[50][50];
	/**
	 * Only cells with mode 0 are filled, outlined and checked for completion.
	 */
	static int[][] mode = new int[50][50];
	/**
	 * Side pairs in sol and status: 0x3 top, 0xc right, 0x30 bottom, 0xc0 left.
	 */
	static int[][] sol = new int[50][50];
	/**
	 * Only the path bits of status (mask 0x55) are ever compared or revealed.
	 */
	static int[][] status = new int[50][50];
	/**
	 * Holds sol as read from the file, so restart can go back to it.
	 */
	int[][] copy = new int[50][50];
	String puzzleTitle;
	
	/**
	 * cell is the square side in pixels, xOrg and yOrg the grid's offset inside the puzzle panel,
	 * xSz and ySz the grid size in cells; noReveal and noErrors come from the file header and,
	 * when nonzero, refuse the reveal and errors buttons.
	 */
	static int cell, xOrg, yOrg, xSz, ySz, noReveal, noErrors;

	
	int wide, high;	// current panel width and height
	static final int NUM_AREAS = 7;
	static int[][] itemLoc = new int[NUM_AREAS][4]; // 0 = X, 1 = Y, 2 = Width, 3= Height
	/**
	 * Parameter names for the areas, in the same order as the index constants below.
	 */
	String[] Loc={"titleloc", "choiceloc", "errorsloc", "restartloc", "revealsolloc", "helploc", "puzzleloc"};
	static int titleArea = 0;
	static int choiceArea = 1;
	static int errorsArea = 2;
	static int restartArea = 3;
	static int revealsolArea = 4;
	static int helpArea = 5;
	static int puzzleArea = 6;

	static final int NUM_COLORS = 11;
	static Color[] theColor = new Color[NUM_COLORS];
	
	/**
	 * Color parameter names, in index order of the constants below and paired one to one with
	 * defcolor.
	 */
	String[] cLab = {"bgcolor","bordercolor","titlecolor","titlebgcolor","buttoncolor","buttontextcolor","errorcolor","pathcolor","puzzlebgcolor","gridcolor","numbercolor"};
	static int bg=0;
	static int border=1;
	static int title=2;
	static int titlebg=3;
	static int button=4;
	static int buttontext=5;
	static int error=6;
	static int path=7;
	static int puzzlebg=8;
	static int grid=9;
	static int number=10;
	int[] defcolor={0xddddcc,0x000000,0xffffff,0x002244,0xffffff,0x000000,0xff0000,0x004444,0xffffdd,0xcccccc,0x006600};

	
	/**
	 * Set only after the param file is fully read; until then every lookup goes to the applet tag.
	 */
	boolean include=false;
	String[] includes;
	
	// getParameter() wrapper that allows <applet> tag to be bypassed if 'includes' holds a slitherlink.param file
	String myGetParameter(String name)
	{
		// Lines are expected to hold name="..." and value="..."; the +6 and +7 step past name="
		// and value=" with the opening quote. The scan ends at the first null entry or any line
		// shorter than 10 characters, so lines after a blank one are never seen, and the first
		// matching line wins.
		if (include)
		{
			for (int i=0; includes[i]!=null; i++)
			{
				String item=includes[i];
				if (item==null || item.length()<10) break;
				String temp=item.substring(item.indexOf("name=")+6);
				String thisName=temp.substring(0,temp.indexOf("\""));
				if (thisName.equals(name))
				{
					temp=item.substring(item.indexOf("value=")+7);
					String value=temp.substring(0,temp.indexOf("\""));
					return value;
				}
			}
		}
		String value=getParameter(name);
		return value;
	}
	
	/**
	 * A missing parameter reaches parseInt as null and throws NumberFormatException, so it yields
	 * def just like unparsable text; -1 comes back only when the text itself reads as -1.
	 */
	int getIntParam(String name, int base, int def)
	{
		int value=-1;
		try
		{
			value=Integer.parseInt(myGetParameter(name),base); // radix
		}
		catch (NumberFormatException nfe)
		{
			return def;
		}
		return value;
	}
	
	/**
	 * Only the exact text true counts as true; any other present value is false and an absent one
	 * gives def.
	 */
	boolean getBooleanParam(String name, boolean def)
	{
		String st=myGetParameter(name);
		return (st==null) ? def : st.equals("true");
	}
	
	/**
	 * Maps a 0 to 999 coordinate onto the applet width: with a width of 600, 500 becomes 300. A
	 * usescaling value other than true passes values through as pixels.
	 */
	int scalex(int value)
	{
		if (getBooleanParam("usescaling",true)) return (int)((float)value*wide/999);
		else return value;
	}
	
	int scaley(int value)
	{
		if (getBooleanParam("usescaling",true)) return (int)((float)value*high/999);
		else return value;
	}
	
	/**
	 * Order matters: the param file must be read before any lookup, colors and areas before
	 * guiInit builds components from them, loadPuzzle after guiInit because it reads the choice
	 * box and title label, and appletDimensions after loadPuzzle because it needs the grid size.
	 */
	public void init()
	{
		try{
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch(UnsupportedLookAndFeelException e) {
		} catch(ClassNotFoundException e) {
		} catch(InstantiationException e) {
		} catch(IllegalAccessException e) {
		}

		wide=getSize().width;
		high=getSize().height;
		int i, j;
		
		// The param file is read from the code base only when the applet tag lacks puzzleloc; the
		// array grows for a longer file.
		if (getParameter("puzzleloc")==null)
		{
			includes=new String[200];
			try
			{
				// must start in same directory as files
				URL includeURL=new URL(getCodeBase(),"slitherlink.param");
				DataInputStream dataInput=new DataInputStream(includeURL.openStream());
				BufferedReader input=new BufferedReader(new InputStreamReader(dataInput));
				for (i=0;; i++)
				{
					includes[i]=input.readLine();
					if (includes[i]==null) break;
					if (i==includes.length-1) includes=Arrays.copyOf(includes,2*i);
				}
				input.close();
				dataInput.close();
				include=true;
			}
			catch (MalformedURLException mal) {}
			catch (IOException io) {}
		}

		for(j=0; j<NUM_COLORS; j++) // get colors or use defaults
		{
			// Colors are hex RGB; a missing or bad parameter already returns its default, so the
			// -1 test only catches one written as -1.
			if ((i=getIntParam(cLab[j],16,defcolor[j]))!=-1)
				theColor[j]=new Color(i);
			else
				theColor[j]=new Color(defcolor[j]);
		}
				
		// Each area value holds four three-digit fields, left, top, right, bottom on the 999
		// scale, with spaces allowed before each; the corners then become width and height. With a
		// 600 by 400 applet, 000 000 999 100 gives x 0, y 0, width 600, height 40. Areas with no
		// parameter keep width 0, and guiInit leaves out their component, apart from help and the
		// puzzle panel.
		for (i=0; i<NUM_AREAS; i++)
		{
			String value=myGetParameter(Loc[i]);
			int k;
			if (value!=null)
			{
				try
				{
					j=0;
					for (k=0;k<4;k++)
					{
						while (value.charAt(j)==' ') j++;
						if (k % 2 == 0)
							itemLoc[i][k]=scalex(Integer.parseInt(value.substring(j,j+=3),10));
						else
							itemLoc[i][k]=scaley(Integer.parseInt(value.substring(j,j+=3),10));
					}
				}
				catch (NumberFormatException nfe) {}
				itemLoc[i][3]=itemLoc[i][3]-itemLoc[i][1];
				itemLoc[i][2]=itemLoc[i][2]-itemLoc[i][0];
			}
		}
		
		try
		{
			// invokeAndWait blocks until the components exist on the event thread, so loadPuzzle
			// can use them next; any failure is rethrown unchecked.
			SwingUtilities.invokeAndWait(new Runnable()
			{
	            public void run()
	            {
	            	guiInit();
	            }
	        });
		}
		catch (Exception exc)
		{
			throw new RuntimeException(exc);
		}
		
		loadPuzzle();	
		appletDimensions();
		pp.repaint();	
		pp.requestFocusInWindow();
	}

	void guiInit()
	{
		int i, fileNum=0;
		String val;
		int[] d=new int[3];
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();
		
		// Null layout: every component is placed by its pixel bounds from itemLoc.
		this.setLayout(null);
		
	// Master Panel
		mp=new MasterPanel(0, 0, getIntParam("borderwidth",10,1),theColor[border]);		
		mp.setSize(wide,high);
		mp.setLayout(null);
		mp.setBackground(theColor[bg]);

	// List Puzzle Choices
		if (itemLoc[choiceArea][2]>0)
		{
			jcbbChoice=new JComboBox();
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
			// Entries are title1, title2 and on until the first missing one; without title1, seven
			// dated entries are listed instead.
			if (myGetParameter("title1")!=null)
			{
				for (i=1; (val=myGetParameter("title"+i))!=null; i++)
					jcbbChoice.addItem("    "+val);
			}
			else
			{
				String startDateStr = myGetParameter("startdate");
				int period; 
				if((period=getIntParam("period",10,1))==-1) period=1;
				try
				{
					// startdate is three two-digit fields, year, month, day, each possibly led by
					// spaces; the year becomes 2000 plus the first, and the month drops by one
					// because Calendar months start at 0.
					int j=0;
					for(int k=0; k<3; k++)
					{
						while (startDateStr.charAt(j)==' ') j++;
						d[k]=Integer.parseInt(startDateStr.substring(j,j+=2));
					}
					calendarStart.set((2000+d[0]),(d[1]-1),d[2],0,0,0);
				}
				catch (NumberFormatException | NullPointerException nfe) {}
				// Whole days since the start date. If startdate is missing or fails to parse,
				// calendarStart stays at the current time, so today is 0 and fileNum is 1.
				int today=(int)((calendarToday.getTimeInMillis()-calendarStart.getTimeInMillis())/86400000);
				// Puzzle numbers advance once per period days: 10 days after the start with period
				// 7 gives 10/7+1 = 2.
				fileNum=today/period+1;

				// Listed newest first, so index 0 is the current puzzle; loadPuzzle turns the last
				// word of an entry, such as 2, into 2.slink.
				for (i=0; i<7; i++)
					jcbbChoice.addItem("    Puzzle "+(fileNum-i));
			}
			jcbbChoice.setSelectedIndex(0);
			// Applied only when the color differs from white, so an unset color leaves the look
			// and feel's default.
			if (getIntParam("buttoncolor",16,0xffffff)!=0xffffff)
				jcbbChoice.setBackground(theColor[button]);
			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
			jcbbChoice.addActionListener( 
				new ActionListener()
				{
					// A new choice reloads the file and recomputes the cell size before
					// repainting.
					public void actionPerformed(ActionEvent ae)
					{
						loadPuzzle();
						appletDimensions();
						pp.repaint();
					}
				}
			);
			mp.add(jcbbChoice);
		}
		
	// Title
		if (itemLoc[titleArea][2]>0)
		{
			jlTitle=new JLabel();
			jlTitle.setSize(itemLoc[titleArea][2], itemLoc[titleArea][3]);
			jlTitle.setLocation(itemLoc[titleArea][0], itemLoc[titleArea][1]);
			jlTitle.setHorizontalAlignment(SwingConstants.CENTER);
			jlTitle.setForeground(theColor[title]);
			jlTitle.setOpaque(true);
			jlTitle.setBackground(theColor[titlebg]);
			jlTitle.setFont(new Font("SansSerif", Font.BOLD, getIntParam("titleSize",10,22)));
			mp.add(jlTitle);
		}
		
	// Errors Button
		if (itemLoc[errorsArea][2]>0)
		{
			JButton jbErrors = new JButton(myGetParameter("errors"));
			jbErrors.setSize(itemLoc[errorsArea][2], itemLoc[errorsArea][3]);		
			jbErrors.setLocation(itemLoc[errorsArea][0], itemLoc[errorsArea][1]);
			if (getIntParam("buttoncolor",16,0xffffff)!=0xffffff)
				jbErrors.setBackground(theColor[button]);
			jbErrors.setForeground(theColor[buttontext]);
			jbErrors.setToolTipText(myGetParameter("errorstip"));
			jbErrors.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						// A nonzero noErrors from the file refuses the check; showErrors lasts
						// only until the next paint, since drawGrid clears it.
						if (noErrors==0)
						{
							showErrors=true;
							pp.repaint();
						}
						else noReveal(mp);
						pp.requestFocusInWindow();
					}
				}
			);
			mp.add(jbErrors);
		}
		
	// Restart Button
		if (itemLoc[restartArea][2]>0)
		{
			JButton jbRestart = new JButton(myGetParameter("restart"));
			jbRestart.setSize(itemLoc[restartArea][2], itemLoc[restartArea][3]);		
			jbRestart.setLocation(itemLoc[restartArea][0], itemLoc[restartArea][1]);
			if (getIntParam("buttoncolor",16,0xffffff)!=0xffffff)
				jbRestart.setBackground(theColor[button]);
			jbRestart.setForeground(theColor[buttontext]);
			jbRestart.setToolTipText(myGetParameter("restarttip"));
			jbRestart.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
			 			restart();
						pp.requestFocusInWindow();
					}
				}
			);
			mp.add(jbRestart);
		}
		
	// Reveal All Button
		if (itemLoc[revealsolArea][2]>0)
		{
			JButton jbRevealAll = new JButton(myGetParameter("revealsol"));
			jbRevealAll.setSize(itemLoc[revealsolArea][2], itemLoc[revealsolArea][3]);		
			jbRevealAll.setLocation(itemLoc[revealsolArea][0], itemLoc[revealsolArea][1]);
			if (getIntParam("buttoncolor",16,0xffffff)!=0xffffff)
				jbRevealAll.setBackground(theColor[button]);
			jbRevealAll.setForeground(theColor[buttontext]);
			jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
			jbRevealAll.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
			 			// Reveal is allowed only when the file's noReveal byte is 0.
			 			if (noReveal==0) revealAll();
			 			else noReveal(mp);
						pp.requestFocusInWindow();
					}
				}
			);
			mp.add(jbRevealAll);
		}
		
	// Help Button
		JButton jbHelp = new JButton(myGetParameter("help"));
		jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);		
		jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
		if (getIntParam("buttoncolor",16,0xffffff)!=0xffffff)
			jbHelp.setBackground(theColor[button]);
		jbHelp.setForeground(new Color(0xaa0000));
		jbHelp.setToolTipText(myGetParameter("helptip"));
		jbHelp.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					String val;
					String helpStr="";
					// Help text is help1, help2 and on, one line each, until the first missing
					// parameter.
					for (int i=1; (val=myGetParameter("help"+i))!=null; i++)
						helpStr += val+"\n";
					JOptionPane.showMessageDialog(mp,helpStr,myGetParameter("helpheader"),JOptionPane.PLAIN_MESSAGE);
					pp.requestFocusInWindow();
				}
			}
		);
		mp.add(jbHelp);

		solveThread=new Runnable()
		{
			public void run()
			{
				// Solved when every mode-0 cell's path bits, the low bit of each side's pair,
				// match status; mark bits are ignored. An empty grid is no puzzle.
				if (xSz==0) return;
				for (int j=0; j<ySz; j++)
					for (int i=0; i<xSz; i++)
						if (mode[i][j]==0 && (sol[i][j]&0x55)!=(status[i][j]&0x55))
							return;

				// Opened from the checking thread, once for every click that leaves the grid
				// solved.
				JOptionPane.showMessageDialog(getContentPane(),myGetParameter("correct"),myGetParameter("congrats"),JOptionPane.INFORMATION_MESSAGE);
			}
		};
		
	// Puzzle panel
		pp=new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
		pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
		pp.setBackground(theColor[bg]);
		mp.add(pp);
		
	// Put Master Panel in Content Pane
		getContentPane().add(mp);
	}
	
	/**
	 * Each call starts its own thread, so the check runs apart from the click handler that calls
	 * it.
	 */
	static void checkForCompletion()
	{
		(new Thread(solveThread)).start();
	}
	
	void noReveal(java.awt.Container c)
	{
		JOptionPane.showMessageDialog(c, this.myGetParameter("noreveal"));			
	}
	
	public void restart()
	{
		// Returns every cell to its state as read from the file; status and the numbers are
		// untouched.
		for (int j=0; j<ySz; j++)
			for (int i=0; i<xSz; i++)
				sol[i][j]=copy[i][j];
		pp.repaint();
	}
	
	public void revealAll()
	{ 
		// Sets each side's path bit from the answer and every mark bit, so answer sides become 11
		// and show as lines, the rest 10 and show as gaps; one click on any of them then clears it
		// to 00.
		for (int j=0; j<ySz; j++)
			for (int i=0; i<xSz; i++)
				sol[i][j]=(status[i][j]&0x55)|0xaa;
		pp.repaint();
	}
	
	static void drawGrid(Graphics2D g2)
	{
		// Lines are 2 pixels wide below a 50-pixel cell and cell/24 from there, so a 72-pixel cell
		// draws 3-pixel lines.
		Stroke normalStroke = new BasicStroke(cell<50?2:cell/24,BasicStroke.CAP_ROUND,BasicStroke.JOIN_BEVEL);
		g2.setStroke(normalStroke);
		
		RenderingHints rh = g2.getRenderingHints(); 
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHints(rh);

		g2.setColor(theColor[puzzlebg]);
		int i, j;
		// Cells with a nonzero mode get no fill and no lines, only their number if any.
		for (j=0; j<ySz; j++)
			for (i=0; i<xSz; i++)
				if (mode[i][j]==0)
					g2.fillRect(xOrg+i*cell,yOrg+j*cell,cell,cell);
					
				// Two passes so path lines are drawn after, and over, every grid line. Pass 0
				// draws a grid line only for sides whose pair is 00; pass 1 draws sides with the
				// path bit set. A side holding only the mark bit is skipped by both and shows as a
				// gap.
				for (int pass=0; pass<2; pass++)
		{
			for (j=0; j<ySz; j++)
				for (i=0; i<xSz; i++)
					if (mode[i][j]==0)
					{
						int t, v;
						int x=xOrg+i*cell;
						int y=yOrg+j*cell;
						
						// c steps through the pair masks 0x3, 0xc, 0x30, 0xc0 and stops at 0x300.
						for (int c=3; c<768; c*=4)
						{
							t=sol[i][j]&c;
							v=status[i][j]&c;
							if (pass==0)
							{
								if (t!=0) continue;
								g2.setColor(theColor[grid]);
							}
							else
							{
								if ((t&0x55)==0) continue;
								// Only drawn path sides can take the error color; an answer side
								// the player left empty is not marked.
								g2.setColor(theColor[(showErrors&&((t&0x55)!=(v&0x55))) ? error: path]);
							}
							
							switch (c)
							{
								case 0x3: // top
									g2.drawLine(x,y,x+cell,y);
									break;
								case 0xc: // right
									g2.drawLine(x+cell,y,x+cell,y+cell);
									break;
								case 0x30: // bottom
									g2.drawLine(x,y+cell,x+cell,y+cell);
									break;
								case 0xc0: // left
									g2.drawLine(x,y+cell,x,y);
									break;
							}
						}
					}
		}
		g2.setColor(theColor[number]);
		// Numbers are 80 percent of the cell size, centered across by string width and down by
		// putting the baseline at half of cell plus ascent minus descent.
		g2.setFont(new Font("SansSerif",Font.PLAIN,cell*8/10));
		FontMetrics fm=g2.getFontMetrics();
		for (j=0; j<ySz; j++)
			for (i=0; i<xSz; i++)
				if (letter[i][j]!=0)
				{
					char ch=(char)letter[i][j];
					int w=fm.stringWidth(""+ch);
					g2.drawString(""+ch,xOrg+i*cell+(cell-w)/2,yOrg+j*cell+(cell+fm.getAscent()-fm.getDescent())/2);
				}
				
		// Clearing showErrors here makes one errors request last for a single paint.
		showErrors=false;
		g2.setStroke(new BasicStroke(1));
	}
	
	void appletDimensions()
	{
		// cell is the largest square that fits both ways with 5 pixels to spare, and the grid is
		// centered. For a 405 by 305 area and a 10 by 5 grid, 400/10 = 40 and 300/5 = 60, so cell
		// is 40, xOrg (405-400)/2 = 2 and yOrg (305-200)/2 = 52. Math.max keeps an empty grid from
		// dividing by zero.
		int v=(itemLoc[puzzleArea][3]-5)/Math.max(ySz,1);
		cell=(itemLoc[puzzleArea][2]-5)/Math.max(xSz,1);
		if (v<cell) cell=v;
		xOrg=(itemLoc[puzzleArea][2]-xSz*cell)/2;
		yOrg=(itemLoc[puzzleArea][3]-ySz*cell)/2;
	}
	
	void loadPuzzle()
	{
		int i, j, fileNum=0;
		int[] d=new int[3];
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarToday = Calendar.getInstance();
		
		String fileName;
		// With a choice box the name is puzzleN for the selected position, or else the entry's
		// last word plus .slink; without one it is puzzle1, or else the date-based number.
		if (itemLoc[choiceArea][2]>0)
		{
			fileName=myGetParameter("puzzle"+(jcbbChoice.getSelectedIndex()+1));
			if(fileName==null)
			{
				String str=jcbbChoice.getSelectedItem().toString();
				fileName=str.substring(str.lastIndexOf(' ')+1)+".slink";
			}
		}
		else if((fileName=myGetParameter("puzzle1"))==null)
		{
			String startDateStr = myGetParameter("startdate");
			int period;
			if((period=getIntParam("period",10,1))==-1) period=1;
			try
			{
				j=0;
				for(int k=0; k<3; k++)
				{
					while (startDateStr.charAt(j)==' ') j++;
					d[k]=Integer.parseInt(startDateStr.substring(j,j+=2));
				}
				calendarStart.set((2000+d[0]),(d[1]-1),d[2],0,0,0);
			}
			catch (NumberFormatException | NullPointerException nfe) {}
			int today=(int)((calendarToday.getTimeInMillis()-calendarStart.getTimeInMillis())/86400000);
			fileNum=today/period+1;
			fileName=""+fileNum+".slink";
		}
		
		try
		{
			// must start in same directory as files
			URL cweUrl=new URL(getCodeBase(),fileName);
			DataInputStream dataInput=new DataInputStream(cweUrl.openStream());
			
			// Read big-endian as DataInputStream defines: a 64-byte header of two ints, two bytes
			// and 54 skipped bytes, then for each cell, row by row, a status int, letter char, sol
			// int and mode int, then five UTF strings, the first being the title.
			xSz=dataInput.readInt();
			ySz=dataInput.readInt();
			noReveal=dataInput.readByte();
			noErrors=dataInput.readByte();
			for (i=0; i<54; i++)	// skip unused header bytes
				dataInput.readByte();

			for (j=0; j<ySz; j++)
			{
				for (i=0; i<xSz; i++)
				{
					status[i][j]=dataInput.readInt();
					letter[i][j]=dataInput.readChar();
					sol[i][j]=dataInput.readInt();
					copy[i][j]=sol[i][j];
					mode[i][j]=dataInput.readInt();
				}
			}
			
			puzzleTitle=dataInput.readUTF();

			// remaining text fields are skipped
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
			xSz=ySz=0;
			puzzleTitle=fileName+" could not be read";
		}

		// Falls back to a fixed heading when the file's title is empty.
		if (itemLoc[titleArea][2]>0)
			jlTitle.setText((puzzleTitle.length()>0) ? puzzleTitle : "SLITHERLINK Puzzle");
	}
	
	/**
	 * Cycles one side of one cell through 00, 01 (line) and 10 (mark): if the side's high bit is
	 * set the pair is cleared with mask[side+4], otherwise its low bit is added, and adding 1 to
	 * 01 carries into 10. Coordinates outside the grid change nothing and return false.
	 */
	static Boolean UpdateSlitherLinkCell(int x, int y, int side)
	{
		int mask[]={3,12,48,192,0xfc,0xf3,0xcf,0x3F};
		int inc[]={1,4,0x10,0x40};
		
		if (x>=0 && y>=0 && x<xSz && y<ySz)
		{
			if ((sol[x][y]&mask[side]&0xaa)!=0)
				sol[x][y]&=mask[side+4];
			else
				sol[x][y]+=inc[side];
			return true;
		}
		return false;
	}
	
	/**
	 * Each edge is stored in both cells it borders, so the neighbour's opposite side is cycled
	 * too, keeping both copies in step; at the grid border the neighbour is out of range and only
	 * one copy changes.
	 */
	static void UpdateSlitherLink(int x, int y, int side)
	{
		UpdateSlitherLinkCell(x,y,side);
		switch (side)
		{
			case 0: // Top
				y--;
				UpdateSlitherLinkCell(x,y,2);
				break;
			case 1: // Right
				x++;
				UpdateSlitherLinkCell(x,y,3);
				break;
			case 2: // Bottom
				y++;
				UpdateSlitherLinkCell(x,y,0);
				break;
			case 3: // Left
				x--;
				UpdateSlitherLinkCell(x,y,1);
				break;
		}
	}
	
	static void updateGrid(int mouseX, int mouseY)
	{
		int[] loc=new int[4];
		
		// Clicks outside the grid are pulled to its nearest inner pixel, so they act on the border
		// cells.
		if (mouseX<xOrg) mouseX=xOrg+1;
		if (mouseY<yOrg) mouseY=yOrg+1;

		int x=xOrg+xSz*cell;
		if (mouseX>=x) mouseX=x-1;
		
		int y=yOrg+ySz*cell;
		if (mouseY>=y) mouseY=y-1;

		x=(mouseX-xOrg)/cell;
		y=(mouseY-yOrg)/cell;
		// loc holds the distances from the click to the cell's top, right, bottom and left sides,
		// in side order. With cell 40 and an offset of 10 across and 35 down they are 35, 30, 5,
		// 10, so bottom is chosen; a tie goes to the lower index because the test is strict.
		loc[0]=(mouseY-yOrg)%cell;
		loc[3]=(mouseX-xOrg)%cell;
		loc[1]=cell-loc[3];
		loc[2]=cell-loc[0];

		int min=1000;
		int best=0;
		for (int i=0; i<4; i++)
			if (loc[i]<min)
			{
				min=loc[i];
				best=i;
			}

		UpdateSlitherLink(x,y,best);
		// Every click, whatever it changed, starts a completion check.
		checkForCompletion();
	}
}
