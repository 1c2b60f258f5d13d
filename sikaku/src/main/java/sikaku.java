/*
 * Runs a Sikaku puzzle as a Swing applet in which the player splits a numbered grid into
 * rectangles by drawing cell edges. init reads settings from applet parameters, or from a
 * sikaku.param file beside the code. It then builds the panels and buttons on the event thread,
 * loads a binary puzzle file and sizes the board. Grid state lives in static arrays shared by
 * drawSikaku and the static mouse handlers. Each cell keeps two bits per side, both for the
 * player's edges and for the solution. Every mouse release edits edges, starts a completion check
 * on a new thread and repaints.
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

public class sikaku extends JApplet
{
	/**
	 * Compares the player's edges with the solution and shows a congratulation dialog on a match;
	 * checkForCompletion runs it on a fresh thread after each mouse release.
	 */
	static	Runnable				solveThread;
	
	/**
	 * Board panel; buttons, the chooser and the mouse handlers all repaint it, and guiInit must
	 * create it before init's first repaint.
	 */
	static PuzzlePanel			pp;
	
	static MasterPanel			mp;
	
	JComboBox<String>					jcbbChoice;
	
	JLabel						jlTitle;
	
	static boolean				showErrors = false;
	
	// Puzzle grid data
	static int		[][]		letter = new int[50][50];
	
	/**
	 * Cell kind from the puzzle file; only cells holding 0 are filled, given edges and react to
	 * clicks.
	 */
	static int						[][]		mode = new int[50][50];
	
	/**
	 * Player's edges per cell, two bits per side (top 0x03, right 0x0C, bottom 0x30, left 0xC0);
	 * the low bit of each pair (mask 0x55) marks a drawn line. The arrays are 50 by 50, so puzzle
	 * sizes must not exceed 50.
	 */
	static int						[][]		sol = new int[50][50];
	
	/**
	 * Solution edges in the same layout as sol; the reveal button copies them into sol and
	 * solveThread compares against them.
	 */
	static int						[][]		copy = new int[50][50];
	
	String					puzzleTitle;
	
	// Board data
	static int						cell,
										xOrg,
										yOrg,
										xSz,
										ySz;
	
	// Applet data
		static	int				noReveal,
											noErrors;
		
				/**
				 * Drag selection in cell coordinates (ordered x1<=x2, y1<=y2 once set), the applet
				 * size in pixels and the pixel where the mouse went down.
				 */
				static	int				x1,
											x2,
											y1,
											y2,
											wide,
											high,
											mouseXdown,
											mouseYdown;
		
				static	int				NUM_AREAS = 7;
		
				/**
				 * Per screen area: left, top, width and height in pixels once init has parsed and
				 * scaled them; a width of 0 means that area's control is not created.
				 */
				static	int				[][]	itemLoc = new int[NUM_AREAS][4];
		
				/**
				 * Parameter names in the same order as the area index constants below.
				 */
				String			Loc[] = {"titleloc","choiceloc","errorsloc","restartloc","revealsolloc","helploc","puzzleloc"};
		
				static	int				titleArea = 0,
											choiceArea = 1,
											errorsArea = 2,
											restartArea = 3,
											revealsolArea = 4,
											helpArea = 5,
											puzzleArea = 6;

		static	int				NUM_COLORS = 12;
		
				static	Color				[]	theColor = new Color[NUM_COLORS];
		
				/**
				 * Parameter names for the colors, in the order of the index constants below; each
				 * takes a hex RGB value.
				 */
				String			cLab[] = {	"bgcolor",
												"bordercolor",
												"titlecolor",
												"titlebgcolor",
												"buttoncolor",
												"buttontextcolor",
												"selectcolor",
												"errorcolor",
												"cellcolor",
												"gridcolor",
												"edgecolor",
												"numbercolor"};
		
				static	int				bg = 0,
											border = 1,
											title = 2,
											titlebg = 3,
											button = 4,
											buttontext = 5,
											select = 6,
											error = 7,
											cells = 8,
											grid = 9,
											edge = 10,
											number = 11;
		
				/**
				 * Default RGB per color index, used when a color parameter is missing, malformed
				 * or -1.
				 */
				int	[]	defcolor =		{	0xDDDDCC,
													0x000000,
													0xFFFFFF,
													0x002244,
													0xFFFFFF,
													0x000000,
													0xFF0000,
													0xFF0000,
													0xEEEEDD,
													0x008888,
													0x004444,
													0x006600
												};
		
				/**
				 * True only when sikaku.param was read to its end; includes then holds its lines
				 * with a null after the last one.
				 */
				boolean			include = false;
		
				String		[]	includes;
	
	/**
	 * Looks a setting up first in the lines read from sikaku.param, which are expected to hold
	 * name="..." and value="..." pairs, then as an applet parameter. Scanning stops at the null
	 * after the last line or at any line shorter than 10 characters.
	 */
	String myGetParameter(String name)
	{
		if (include)
		{
			for (int i = 0; includes[i] != null; i++)
			{
				String	item = includes[i];
				
				if ((item != null) && (item.length() >= 10))
				{
					// The +6 and +7 skip past name=" and value=" including the opening quote; the
					// text then runs to the next quote.
					String				temp = item.substring(item.indexOf("name=") + 6);
					
					String				thisName = temp.substring(0,temp.indexOf("\""));
					
					if (thisName.equals(name))
					{
						temp = item.substring(item.indexOf("value=") + 7);
						
						String				value = temp.substring(0,temp.indexOf("\""));
						
						return value;
					}
				}
				else
				{
					break;
				}
			}
		}
		
		String value = getParameter(name);
		
		return value;
	}
	
	/**
	 * Parses with the given radix; a missing parameter also yields def, because parseInt throws
	 * NumberFormatException on null.
	 */
	int getIntParam(String name, int base, int def)
	{
		int value = -1;
		
		try
		{
			value = Integer.parseInt(myGetParameter(name), base);
			
			return value;
		}
		catch (NumberFormatException nfe)
		{
			return def;
		}
	}
	
	/**
	 * Only the exact text "true" counts as true; a missing parameter gives def.
	 */
	boolean getBooleanParam(String name, boolean def)
	{
		String st = myGetParameter(name);
		
		return (st == null) ? def : st.equals("true");
	}
	
	/**
	 * Maps a coordinate on a 0 to 999 scale onto the applet width unless usescaling is set to
	 * something other than "true"; for example 500 on a 600-pixel-wide applet gives 500*600/999 =
	 * 300.
	 */
	int scalex(int value)
	{
		if (getBooleanParam("usescaling",true))
			return (int)(((float)value) * (((float)wide)/999.0F));
		else
			return value;
	}
	
	/**
	 * Same mapping as scalex, against the applet height.
	 */
	int scaley(int value)
	{
		if (getBooleanParam("usescaling",true))
			return (int)(((float)value) * (((float)high)/999.0F));
		else
			return value;
	}
	
	/**
	 * Order matters: settings and colors first, then area rectangles, then widgets, and only then
	 * loadPuzzle and appletDimensions, which use jcbbChoice, jlTitle, pp and itemLoc.
	 */
	public void init()
	{
		try
		{
			// Any failure simply keeps the default look and feel.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (UnsupportedLookAndFeelException e) {}
		catch (ClassNotFoundException e) {}
		catch (InstantiationException e) {}
		catch (IllegalAccessException e) {}
		
		wide = getSize().width;
		high = getSize().height;
		
		// The param file is read only when the page supplies no puzzleloc parameter.
		if (getParameter("puzzleloc") == null)
		{
			includes = new String[200];
			
			try
			{
				URL	includeURL = new URL(getCodeBase(), "sikaku.param");
				
				DataInputStream	dataInput = new DataInputStream(includeURL.openStream());
				
				BufferedReader	input = new BufferedReader(new InputStreamReader(dataInput));
				
				for (int i=0;;i++)
				{
					includes[i] = input.readLine();
					
					// Grows the buffer before the next read so index i+1 always exists; with 200
					// slots it grows to 398 when i reaches 199.
					if (i == includes.length - 1)
						includes = Arrays.copyOf(includes, 2 * i);
					
					if (includes[i] == null)
					{
						input.close();
						
						dataInput.close();
						
						// Set only on reaching end of file, so a read error leaves every lookup on
						// applet parameters.
						include = true;
						
						break;
					}
				}
			}
			catch (MalformedURLException mal) {}
			catch (IOException io) {}
		}
		
		for (int j=0; j<NUM_COLORS; j++)
		{
			// A parsed value of -1 also falls back to the default.
			int			i = getIntParam(cLab[j],16,defcolor[j]);
			
			if (i != -1)
				theColor[j] = new Color(i);
			else
				theColor[j] = new Color(defcolor[j]);
		}
		
		// Each location is four three-digit numbers on the 0 to 999 scale, optionally separated by
		// spaces: left, top, right, bottom, as in "100 050 900 120".
		for (int areaIndex = 0; areaIndex < NUM_AREAS; areaIndex++)
		{
			String	value = myGetParameter(Loc[areaIndex]);
			
			if (value != null)
			{
				try
				{
					int			j = 0;
					
					for (int k = 0; k < 4; k++)
					{
						while (value.charAt(j) == ' ')
						{
							j++;
						}
						
						// Even k are x values and odd k are y values; j += 3 consumes exactly
						// three characters per number.
						if ((k % 2) == 0)
							itemLoc[areaIndex][k] = scalex(Integer.parseInt(value.substring(j,j += 3),10));
						else
							itemLoc[areaIndex][k] = scaley(Integer.parseInt(value.substring(j,j += 3),10));
					}
				}
				catch (NumberFormatException nfe) {}
				
				// Converts right and bottom into width and height, so scaled left 60 and right 540
				// become left 60, width 480; this also runs after a partial parse failure.
				itemLoc[areaIndex][3] -= itemLoc[areaIndex][1];
				itemLoc[areaIndex][2] -= itemLoc[areaIndex][0];
			}
		}
		
		try
		{
			// invokeAndWait blocks until the widgets exist, so the loadPuzzle call below can use
			// them.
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
	}	// end of init()
	
	void guiInit()
	{
		// Start date fields: two digits each for the year after 2000, the month and the day.
		int					[]	d = new int[3];
		
		Calendar	calendarStart = Calendar.getInstance();
		Calendar	calendarToday = Calendar.getInstance();
	
	
		
		
		setLayout(null);
		// Border width comes from the decimal borderwidth parameter, default 1.
		mp = new MasterPanel(0, 0, getIntParam("borderwidth", 10, 1), theColor[border]);
		mp.setSize(wide, high);
		mp.setLayout(null);
		mp.setBackground(theColor[bg]);
		
		// Puzzle selection option
		if (itemLoc[choiceArea][2] > 0)
		{
			jcbbChoice = new JComboBox<>();
			jcbbChoice.setSize(itemLoc[choiceArea][2], itemLoc[choiceArea][3]);
			jcbbChoice.setLocation(itemLoc[choiceArea][0], itemLoc[choiceArea][1]);
			
			// Titles title1, title2, ... fill the list up to the first missing one; otherwise the
			// list offers the dated puzzle number and the six before it.
			if (myGetParameter("title1") != null)
			{
				for (int i = 1;; i++)
				{
					String		val = myGetParameter("title" + i);
					
					if (val == null)
						break;
					
					jcbbChoice.addItem("    " + val);
				}
			}
			else
			{
				int				period = 1;
				
				int				fileNum = 0;
				
				String startDate;
				
				startDate = myGetParameter("startdate");	
				
				if ((period = getIntParam("period",10,1)) == -1)
				{
					period = 1;
				}
				
				try
				{
					int						j = 0;
					
					
					for (int k = 0; k < 3; k++)
					{
						
						// Spaces before each two-digit field are skipped; a missing startdate
						// throws NullPointerException, which is caught.
						while (startDate.charAt(j) == ' ')
						{
							j++;
						}
						
						d[k] = Integer.parseInt(startDate.substring(j,j += 2));
					}
					
					// The month is reduced by 1 because Calendar months count from 0.
					calendarStart.set(2000+d[0],d[1]-1,d[2],0,0,0);
					
				}
				catch (NumberFormatException | NullPointerException nfe) {}
				
				// Whole days since the start date pick the puzzle number; for example, period 7
				// and 20 days give 20/7 + 1 = 3. If the date is missing or fails to parse, calendarStart keeps the current
				// time and puzzle 1 is chosen.
				int				today = (int)((calendarToday.getTimeInMillis()-calendarStart.getTimeInMillis())/1000/60/60/24);
				
				fileNum = today / period + 1;
				
				for (int i = 0;i< 7; i++)
				{
					// Labels end in the puzzle number after a space, which loadPuzzle reads back
					// when no puzzleN parameter exists; near the start date these numbers can fall
					// to zero or below.
					jcbbChoice.addItem("    Puzzle " + (fileNum - i));
				}
			}
			
			// Selects the newest entry, which the loadPuzzle call in init then reads.
			jcbbChoice.setSelectedIndex(0);
			
			// The button color is applied only when the parameter differs from white; otherwise
			// the look-and-feel color stays.
			if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
				jcbbChoice.setBackground(theColor[button]);
			
			jcbbChoice.setToolTipText(myGetParameter("selecttip"));
				
			// Picking a puzzle reloads it, recomputes cell size and origin for the new grid, and
			// repaints.
			jcbbChoice.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						loadPuzzle();
						
						appletDimensions();
						
						pp.repaint();
					}
				});
			
					
			
			mp.add(jcbbChoice);
		}
		
		if (itemLoc[titleArea][2] > 0)
		{
			jlTitle = new JLabel();
			jlTitle.setSize(itemLoc[titleArea][2], itemLoc[titleArea][3]);
			jlTitle.setLocation(itemLoc[titleArea][0], itemLoc[titleArea][1]);
			jlTitle.setHorizontalAlignment(SwingConstants.CENTER);
			
			jlTitle.setForeground(theColor[title]);
			jlTitle.setOpaque(true);
			jlTitle.setBackground(theColor[titlebg]);
			// Title font size comes from the decimal titleSize parameter, default 22.
			jlTitle.setFont(new Font("SansSerif", Font.BOLD, getIntParam("titleSize", 10, 22)));
			mp.add(jlTitle);
		}
		
		
		if (itemLoc[errorsArea][2] > 0)
		{
			JButton	jbErrors = new JButton(myGetParameter("errors"));
			jbErrors.setSize(itemLoc[errorsArea][2], itemLoc[errorsArea][3]);
			jbErrors.setLocation(itemLoc[errorsArea][0], itemLoc[errorsArea][1]);
			
			if (getIntParam("buttoncolor",16,0xFFFFFF) != 0xFFFFFF)
				jbErrors.setBackground(theColor[button]);
			
			jbErrors.setForeground(theColor[buttontext]);
			jbErrors.setToolTipText(myGetParameter("errorstip"));
			jbErrors.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						// noErrors comes from the puzzle file, and a nonzero value refuses
						// checking with the noreveal message. showErrors lasts for one paint only,
						// since drawSikaku clears it.
						if (noErrors == 0)
						{
							showErrors = true;
							
							pp.repaint();
						}
						else
							noReveal(mp);
						
						pp.requestFocusInWindow();
					}
				});
				
				mp.add(jbErrors);
				}
					
					if (itemLoc[restartArea][2] > 0)
					{
						JButton	jbRestart = new JButton(myGetParameter("restart"));
						jbRestart.setSize(itemLoc[restartArea][2], itemLoc[restartArea][3]);
						jbRestart.setLocation(itemLoc[restartArea][0], itemLoc[restartArea][1]);
						
						if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
							jbRestart.setBackground(theColor[button]);
						
						jbRestart.setForeground(theColor[buttontext]);
						jbRestart.setToolTipText(myGetParameter("restarttip"));
						jbRestart.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent ae)
								{
									// Clears every edge bit, then puts back the outer border lines
									// that loadPuzzle also adds.
									for (int j=0; j<ySz; j++)
									{
										for (int i=0; i<xSz; i++)
										sol[i][j] = 0;
									}
									
									for (int i=0; i<xSz; i++)
									{
										updateSikakuCell(i,0,0,true);
										updateSikakuCell(i,ySz-1,2,true);
									}
									
									for (int i=0; i<ySz; i++)
									{
										updateSikakuCell(0,i,3,true);
										updateSikakuCell(xSz-1,i,1,true);
									}
									
									pp.repaint();
									
									pp.requestFocusInWindow();
								}
							});
							
							mp.add(jbRestart);
							}
							
							// Reveal solution if allowed by puzzle designer
							if (itemLoc[revealsolArea][2] > 0)
							{
								JButton	jbRevealAll = new JButton(myGetParameter("revealsol"));
								jbRevealAll.setSize(itemLoc[revealsolArea][2], itemLoc[revealsolArea][3]);
								jbRevealAll.setLocation(itemLoc[revealsolArea][0], itemLoc[revealsolArea][1]);
								
								if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
									jbRevealAll.setBackground(theColor[button]);
								
								jbRevealAll.setForeground(theColor[buttontext]);
								
								jbRevealAll.setToolTipText(myGetParameter("revealsoltip"));
								
								jbRevealAll.addActionListener(new ActionListener()
									{
										public void actionPerformed(ActionEvent ae)
										{
											showStatus("" + itemLoc[restartArea][2]);
											
											// Copies the whole solution into the player's edges
											// unless the puzzle file's noReveal byte forbids it.
											if (noReveal == 0)
											{
												for (int j=0; j<ySz; j++)
												{
													for (int i=0; i<xSz; i++)
													sol[i][j] = copy[i][j];
												}
												
												pp.repaint();
											}
											else
											noReveal(mp);
											
											pp.requestFocusInWindow();
										}
									});
									
									mp.add(jbRevealAll);
									}
									
									// Created whatever helpArea holds; a zero-size area gives a
									// button with no visible size.
									JButton	jbHelp = new JButton(myGetParameter("help"));
									jbHelp.setSize(itemLoc[helpArea][2], itemLoc[helpArea][3]);
									jbHelp.setLocation(itemLoc[helpArea][0], itemLoc[helpArea][1]);
									
									if (getIntParam("buttoncolor", 16, 0xFFFFFF) != 0xFFFFFF)
										jbHelp.setBackground(theColor[button]);
									
									jbHelp.setForeground(new Color(0xaa0000));
									jbHelp.setToolTipText(myGetParameter("helptip"));
									jbHelp.addActionListener(new ActionListener()
								{
									public void actionPerformed(ActionEvent ae)
									{
										// The help text joins help1, help2, ... up to the first
										// missing parameter, one per line.
										String			helpStr = "",
										val;
										
										for (int i = 1;; i++)
										{
											val = myGetParameter("help" + i);
											
											if (val != null)
												helpStr = helpStr + val + "\n";
											else
											break;
										}
										
										JOptionPane.showMessageDialog(mp,helpStr,myGetParameter("helpheader"),JOptionPane.PLAIN_MESSAGE);
										
										pp.requestFocusInWindow();
									}
								});
								
								mp.add(jbHelp);
								
									solveThread = new Runnable()
								{
									public void run()
									{
										if (xSz == 0)
										return;	// an empty grid is no puzzle
										for (int y=0; y<ySz; y++)
										{
										for (int x=0; x<xSz; x++)
										{
										// Only the drawn-line bits (0x55) are compared, so the
										// other bit of each side pair never affects completion.
										if ((sol[x][y] & 0x55) != (copy[x][y] & 0x55))
										return;
										}
										}
										
										JOptionPane.showMessageDialog(getContentPane(),myGetParameter("correct"),myGetParameter("congrats"),JOptionPane.INFORMATION_MESSAGE);
									}
								};
								
								// The board panel takes the puzzle area's position and size inside
								// the master panel.
								pp = new PuzzlePanel(itemLoc[puzzleArea][0], itemLoc[puzzleArea][1]);
								pp.setSize(itemLoc[puzzleArea][2], itemLoc[puzzleArea][3]);
								pp.setBackground(theColor[bg]);
								mp.add(pp);
								getContentPane().add(mp);
								}
								
								/**
								 * Each call starts a new thread, so the dialog can appear again
								 * after any later release that leaves the grid solved.
								 */
								static void checkForCompletion()
								{
									new Thread(solveThread).start();
								}
								
								void noReveal(Container container)
								{
									JOptionPane.showMessageDialog(container,myGetParameter("noreveal"));
								}
								
								/**
								 * Paints the board in layers: open-cell fills, thin undrawn edges,
								 * wide drawn edges, the outer frame, the drag selection, then the
								 * clue numbers.
								 */
								static void drawSikaku(Graphics2D g2)
								{
									int					x,
									y;
									
									Stroke		normalStroke = new BasicStroke(1.0f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL),
									wideStroke = new BasicStroke(3.0f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL);
									
									RenderingHints rh = g2.getRenderingHints();
									rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
									g2.setRenderingHints(rh);
									
									g2.setStroke(normalStroke);
									
									g2.setColor(theColor[cells]);
									
									for (int j = 0; j < ySz; j++)
									{
										for (int i = 0; i < xSz; i++)
										{
											if (mode[i][j]==0)
												g2.fillRect(xOrg + i*cell, yOrg + j*cell, cell, cell);
										}
									}
									
									// Pass 0 draws undrawn edges thin and pass 1 draws drawn edges
									// wide, so wide lines always lie over thin ones shared with
									// neighbours.
									for (int pass = 0; pass < 2; pass++)
									{
										for (int j = 0; j < ySz; j++)
										{
											for (int i = 0; i < xSz; i++)
											{
												if (mode[i][j] == 0)
												{
													x = xOrg + i * cell;
													
													y = yOrg + j * cell;
													
													// c steps through the side masks 0x03, 0x0C, 0x30,
													// 0xC0 (top, right, bottom, left); multiplying by 4
													// moves to the next pair, and 0x300 ends the loop.
													for (int c=0x0003; c<768; c *= 4)
													{
														// t holds the player's bits for this side and v the
														// solution's.
														int			t = (sol[i][j] & c),
																		v = (copy[i][j] & c);
														
														if (t == 0)
															g2.setColor(theColor[grid]);
														else
														{
															// With errors shown, a drawn line missing from the
															// solution gets the error color. A side with its
															// high bit set is white, or the error color when the
															// solution has a line there. Without errors,
															// high-bit sides are white and other drawn lines use
															// the edge color.
															if (showErrors)
															{
																if ((t & 0x55) != 0)
																	g2.setColor(theColor[((v & 0x55) != 0) ? grid : error]);
																if ((t & 0xAA) != 0)
																	g2.setColor(((v & 0x55) != 0) ? theColor[error] : Color.WHITE);
															}
															else
															g2.setColor(((t & 0xAA) != 0) ? Color.WHITE : theColor[edge]);
														}
														
														g2.setStroke(t == 0 ? normalStroke : wideStroke);
														
														if ((pass == 0) && (t == 0) || (pass == 1) && (t != 0))
														{
															switch (c)
															{
																// Each side is drawn along the matching edge of the
																// cell square, measured from its top-left corner x,
																// y.
																case 0x03:	g2.drawLine(x,y,x+cell,y); break;
																case 0x0C:	g2.drawLine(x+cell,y,x+cell,y+cell); break;
																case 0x30:	g2.drawLine(x,y+cell,x+cell,y+cell); break;
																case 0xC0:	g2.drawLine(x,y+cell,x,y); break;
															}
														}
													}
												}
											}
										}
									}
									
									g2.setStroke(wideStroke);
									
									g2.setColor(theColor[edge]);
									
									// Frames the whole board with a wide line in the edge color.
									g2.drawRect(xOrg, yOrg, xSz * cell, ySz * cell);
									
									g2.setStroke(wideStroke);
									
									g2.setColor(theColor[select]);
									
									// The selection shows only while a drag spans more than one
									// cell; mouseReleased resets all four values to 0, which hides
									// it.
									if ((x1!=x2) || (y1!=y2)) g2.drawRect(xOrg + x1 * cell, yOrg + y1 * cell,
														(x2 - x1 + 1) * cell, (y2 - y1 + 1) * cell);
									
									g2.setColor(theColor[number]);
									
									// Clue digits are sized at 60% of the cell, for example 24
									// points for a 40-pixel cell.
									g2.setFont(new Font("SansSerif", Font.PLAIN, cell * 6 / 10));
									
									FontMetrics fm = g2.getFontMetrics();
									
									for (int j = 0; j < ySz; j++)
									{
										for (int i = 0; i < xSz; i++)
										{
											int val = letter[i][j];
											
											if (val != 0)
											{
												int w = fm.stringWidth("" + val);
												// The horizontal offset centers the text width, and
												// a baseline at (cell + ascent - descent)/2 centers
												// the glyph height in the cell.
												g2.drawString(	"" + val,
												xOrg + i * cell + (cell - w) / 2,
												yOrg + j * cell + (cell + fm.getAscent() - fm.getDescent()) / 2);
											}
										}
									}
									
									// Error colors therefore apply to this paint only.
									showErrors = false;
									
									g2.setStroke(new BasicStroke(1.0f));
								}
								
								/**
								 * Picks the largest square cell that fits both ways with 5 pixels
								 * spare, then centers the board in the puzzle area. For a 400 by
								 * 300 area and a 10 by 8 grid: 395/10 = 39 and 295/8 = 36, so cell
								 * is 36, xOrg (400-360)/2 = 20 and yOrg (300-288)/2 = 6. Math.max
								 * keeps an empty grid from dividing by zero.
								 */
								void appletDimensions()
								{
									int			v;
									
									v = (itemLoc[puzzleArea][3] - 5) / Math.max(ySz, 1);
									cell = (itemLoc[puzzleArea][2] - 5) / Math.max(xSz, 1);
									if (v < cell) cell = v;
									xOrg = (itemLoc[puzzleArea][2] - xSz * cell) / 2;
									yOrg = (itemLoc[puzzleArea][3] - ySz * cell) / 2;
								}
								
								/**
								 * Chooses the puzzle file, reads it into the shared arrays,
								 * updates the title and adds the outer border edges to sol.
								 */
								void loadPuzzle()
								{
									String		fileName;
									
									int			j;
									
									int			i;
									
									int			[]	d = new int[3];
									
									int			period = 1,
									fileNum = 0;
									
									Calendar	calendarStart = Calendar.getInstance();
									Calendar	calendarToday = Calendar.getInstance();
									
									// Determine file name for puzzle using current selection mode
									if (itemLoc[choiceArea][2] > 0)
									{
										// The selected index maps to parameter puzzle1, puzzle2,
										// ...; failing that, the number after the label's last
										// space names the file, so "    Puzzle 12" gives
										// 12.sikaku.
										if ((fileName = myGetParameter("puzzle" + (jcbbChoice.getSelectedIndex() + 1))) == null)
										{
											String str = jcbbChoice.getSelectedItem().toString();
											fileName = str.substring(str.lastIndexOf(' ') + 1) + ".sikaku";
										}
									}
									else if ((fileName = myGetParameter("puzzle1")) == null)
									{
										// Without a chooser or a puzzle1 parameter, the same date
										// rule as guiInit picks N.sikaku directly.
										String str = myGetParameter("startdate");
										
										if ((period = getIntParam("period",10,1)) == -1)
										{
											period = 1;
										}
										
										try
										{
											j=0;
											
											for (int k = 0; k < 3; k++)
											{
												
												while (str.charAt(j) == ' ')
												{
													j++;
												}
												
												d[k] = Integer.parseInt(str.substring(j,j += 2));
											}
											
											calendarStart.set(2000+d[0],d[1]-1,d[2],0,0,0);
										
										}
										catch (NumberFormatException | NullPointerException nfe) {}
										
										int				today = (int)((calendarToday.getTimeInMillis()-calendarStart.getTimeInMillis())/1000/60/60/24);
										
										fileNum = today / period + 1;
										
									fileName = "" + fileNum + ".sikaku";
									}
									
									try
									{
										URL	cweUrl = new URL(getCodeBase(), fileName);
										
										DataInputStream	dataInput = new DataInputStream(cweUrl.openStream());
										
										// File layout: two ints for width and height, then one
										// byte each for noReveal and noErrors, then 54 skipped
										// bytes. After that come, per cell, two chars (mode, clue)
										// and two ints (player edges, solution edges), and finally
										// a UTF title followed by four more UTF strings that are
										// read and ignored.
										xSz = dataInput.readInt();
										
										ySz = dataInput.readInt();
										
										noReveal = dataInput.readByte();
										
										noErrors = dataInput.readByte();
										
										for (i=0; i<54; i++) dataInput.readByte();
										
										for (j=0; j<ySz; j++)
										{
											for (i=0; i<xSz; i++)
											{
												// Cells are stored row by row, with x varying
												// fastest.
												mode[i][j] = dataInput.readChar();
												letter[i][j] = dataInput.readChar();
												sol[i][j] = dataInput.readInt();
												copy[i][j] = dataInput.readInt();
											}
										}
										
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
										// A missing or short file leaves an empty grid, and the
										// title says so.
										xSz = ySz = 0;
										puzzleTitle = fileName + " could not be read";
									}
									
									// An empty title falls back to "SIKAKU Puzzle"; jlTitle exists
									// only when the title area has width.
									if (itemLoc[titleArea][2] > 0)
										jlTitle.setText((puzzleTitle.length() > 0) ? puzzleTitle : "SIKAKU Puzzle");
									// Marks the outer sides of the border cells as drawn; with an
									// empty grid these loops do nothing.
									for (i=0; i<xSz; i++)
									{
										updateSikakuCell(i,0,0,true);
										updateSikakuCell(i,ySz-1,2,true);
									}
									
									for (i=0; i<ySz; i++)
									{
										updateSikakuCell(0,i,3,true);
										updateSikakuCell(xSz-1,i,1,true);
									}
								}
								
								// Each side of a cell (top, right, bottom, left) occupies two bits of the cell value
								static	void	updateSikakuCell(int x, int y, int side, boolean set)
								{
									// mask[0..3] select one side's pair, and mask[4..7] keep the
									// other sides within the low byte while clearing that side;
									// inc holds the low bit of each pair.
									int					[]	mask = {0x0003,0x000C,0x0030,0x00C0,0x00FC,0x00F3,0x00CF,0x003F},
									inc = {0x0001,0x0004,0x0010,0x0040};
									
									// Positions off the grid are ignored, which lets updateSikaku
									// touch a neighbour beyond the border without its own check.
									if ((x<0) || (y<0) || (x>=xSz) || (y>=ySz)) return;
									
									// set only adds the low bit. Otherwise the side toggles: any
									// bit present clears the whole pair, none present adds the low
									// bit. For example side 1 on 0x05: 0x05 & 0x0C = 0x04 is
									// nonzero, so the result is 0x05 & 0xF3 = 0x01.
									if (set)
									sol[x][y] |= inc[side];
									else
									{
										if ((sol[x][y] & mask[side]) != 0)
										{
										sol[x][y] &= mask[side+4];
										}
										else
										sol[x][y] |= inc[side];
									}
								}
								
								/**
								 * An edge belongs to two cells, so the same change goes to the
								 * neighbour's opposite side: top pairs with the bottom of the cell
								 * above, right with the left of the cell to the right, and so on.
								 */
								static void updateSikaku(int x, int y, int side, boolean set)
								{
									updateSikakuCell(x,y,side,set);
									
									switch (side)
									{
										case 0: y--; updateSikakuCell(x,y,2,set); break;
										case 1: x++; updateSikakuCell(x,y,3,set); break;
										case 2: y++; updateSikakuCell(x,y,0,set); break;
										case 3: x--; updateSikakuCell(x,y,1,set); break;
									}
								}
								// Mouse handling functions -----------------------------------------------------------
								
								static void mousePressed(int mouseX, int mouseY)
								{
									// The press point is kept for setDragCoordinates and for
									// telling a click from a drag on release.
									mouseXdown = mouseX;
									mouseYdown = mouseY;
								}
								
								/**
								 * Converts the press point and the current point into cells and
								 * orders them so x1<=x2 and y1<=y2. It returns false if either
								 * point lies off the grid, leaving any coordinates already written
								 * in place.
								 */
								static boolean setDragCoordinates(int mouseX, int mouseY)
								{
									int			i;
									
									if ((mouseXdown < xOrg) || (mouseYdown < yOrg)) return false;
									
									x1 = (mouseXdown - xOrg) / cell;
									
									y1 = (mouseYdown - yOrg) / cell;
									
									if ((x1 >= xSz) || (y1 >= ySz)) return false;
									
									if ((mouseX < xOrg) || (mouseY < yOrg)) return false;
									
									x2 = (mouseX - xOrg) / cell;
									
									y2 = (mouseY - yOrg) / cell;
									
									if ((x2 >= xSz) || (y2 >= ySz)) return false;
									
									if (x1 > x2)
									{
									i = x1;
									x1 = x2;
									x2 = i;
									}
									
									if (y1 > y2)
									{
									i = y1;
									y1 = y2;
									y2 = i;
								}
								
								return true;
							}
							
							/**
							 * A release at the press point toggles the nearest side of the clicked
							 * cell, and a release elsewhere draws the outline of the dragged
							 * rectangle. Both paths then clear the selection, start the completion
							 * check and repaint.
							 */
							static void mouseReleased(int mouseX, int mouseY)
							{
								int			i,
								x,
								y;
								
								int			[]	loc = new int[4];
								
								if ((mouseXdown == mouseX) && (mouseYdown == mouseY))
								{
									// Clicks just outside the board are pulled onto the nearest
									// border cell.
									if (mouseX < xOrg) mouseX = xOrg + 1;
									
									if (mouseY < yOrg) mouseY = yOrg + 1;
									
									x = xOrg + xSz * cell;
									
									if (mouseX >= x) mouseX = x - 1;
									
									y = yOrg + ySz * cell;
									
									if (mouseY >= y) mouseY = y - 1;
									
									x = (mouseX - xOrg) / cell;
									
									y = (mouseY - yOrg) / cell;
									
									// Only open cells react; this return also skips the completion
									// check and the repaint.
									if (mode[x][y] != 0) return;
									
									// Distances from the click to the top, right, bottom and left
									// sides. With cell 40 and offset (35, 10) inside the cell they
									// are 10, 5, 30 and 35, so the right side wins. Ties go to the
									// earlier side in that order.
									loc[0] = (mouseY - yOrg) % cell;
									loc[3] = (mouseX - xOrg) % cell;
									loc[1] = cell - loc[3];
									loc[2] = cell - loc[0];
									
									// Start value above any distance while cells are smaller than
									// 1000 pixels.
									i = 1000;
									
									int			best=0;
									
									for (int k=0; k<4; k++)
									{
										if (loc[k] < i)
										{
											i = loc[k];
											best=k;
										}
									}
									
									updateSikaku(x,y,best,false);
								}
								else if (setDragCoordinates(mouseX,mouseY))
								{
									// A drag that stays in one cell changes nothing and returns
									// without clearing the selection or repainting.
									if ((x1==x2) && (y1==y2)) return;
									
									// The rectangle's top and bottom rows, then its left and right
									// columns, get drawn lines; through updateSikaku the cells
									// just outside it get the matching sides too.
									for (i=x1; i<=x2; i++)
									{
										updateSikaku(i,y1,0,true);
										updateSikaku(i,y2,2,true);
									}
									
									for (i=y1; i<=y2; i++)
									{
										updateSikaku(x1,i,3,true);
										updateSikaku(x2,i,1,true);
									}
								}
								
								x2=x1=y2=y1=0;
								
								checkForCompletion();
								
								pp.repaint();
							}
							
							/**
							 * The selection box moves only while both the press point and the
							 * current point lie on the board.
							 */
							static void mouseDragged(int mouseX, int mouseY)
							{
								if (!setDragCoordinates(mouseX,mouseY)) return;
								pp.repaint();
							}
}
