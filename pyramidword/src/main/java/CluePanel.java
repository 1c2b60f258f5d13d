/*
 * Paints the current clue (pyramidword.thisClue) inside a white box with a coloured border.
 * paintComponent hands the text to renderText. renderText strips <i>/<b> tags into a style index
 * for each word, then shrinks the font until every word, and then the whole wrapped text, fits the
 * inset rectangle. It calls drawTokens once per line to place the words with the chosen alignment.
 * The panel size is fixed at construction in w and h, and every repaint derives the text rectangle
 * from it.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class CluePanel extends JPanel {
    /**
     * Alignment codes passed to renderText and drawTokens; they are only compared for equality, so
     * the values just need to be distinct.
     */
    final int ALIGN_LEFT = 0;
    final int ALIGN_RIGHT = 1;
    final int ALIGN_CENTER = 2;
    final int VALIGN_TOP = 4;
    final int ALIGN_JUSTIFY = 3;
    final int VALIGN_CENTER = 5;
    /**
     * Width and height given at construction; paintComponent sizes the text area from them on
     * every repaint.
     */
    int w, h;

    CluePanel(int x, int y, int W, int H, Color borderColor) {
        w = W;//width
        h = H;//height
        this.setOpaque(true);
        // A null layout plus setLocation/setSize places the panel at fixed pixel coordinates in
        // its parent.
        this.setLayout(null);
        this.setBackground(Color.WHITE);
        this.setBorder(BorderFactory.createLineBorder(borderColor, 2));
        this.setLocation(x, y);
        this.setSize(w, h);
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        RenderingHints rh = g2.getRenderingHints();
        // Text antialiasing is switched on for this Graphics before the clue is drawn.
        rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHints(rh);
        super.paintComponent(g);

        // The text area is inset 10 px at left and right and 5 px at top and bottom, inside the 2
        // px border, and starts at 16 pt; the returned font size is not used here.
        renderText(g2, 10, 5, w - 20, h - 10, "SansSerif", Font.PLAIN, pyramidword.thisClue, ALIGN_JUSTIFY, VALIGN_TOP, 16, true, (pyramidword.theColor[pyramidword.clue].getRGB()));
    }

    //-------------------------------------------------------------------------------------------
    //word-wrapped text with <i>/<b> tags, shrinking the font until it fits the rectangle
    //-------------------------------------------------------------------------------------------
    int renderText(Graphics2D g2, int left, int top, int width, int height, String face, int style, String text, int align, int vAlign, int fontSize, boolean print, int color) {
        String[] token = new String[500];
        int[] fontNum = new int[500];
        int[] theStyle = {Font.PLAIN, Font.ITALIC, Font.BOLD, Font.BOLD | Font.ITALIC};
        int adj = 0;  //vertical offset for vAlign = VALIGN_CENTER
        Font[] theFont = new Font[4]; //plain, italic, bold, bold | italic
        StringTokenizer st = new StringTokenizer(text);
        int numTokens = 0;
        while (st.hasMoreTokens()) {
            token[numTokens] = st.nextToken();
            ++numTokens;
        }
        int i, j = 0;
        // Opening tags raise j before the word's style is recorded, and closing tags lower it
        // afterwards, so a tagged word takes its own style: in "<b>big</b> dog", big gets 2 (bold)
        // and dog gets 0. Italic adds 1 and bold adds 2, giving indices 0 to 3 into theFont.
        for (i = 0; i < numTokens; ++i) { //pre-process tokens for attributes
            if (token[i].indexOf("<i>") != -1) {
                token[i] = (token[i].replace("<i>", ""));
                ++j;
            }
            if (token[i].indexOf("<b>") != -1) {
                token[i] = (token[i].replace("<b>", ""));
                j += 2;
            }                      //0=plain, 1=italic, 2=bold, 3=bold italic
            fontNum[i] = j;
            if (token[i].indexOf("</i>") != -1) {
                token[i] = (token[i].replace("</i>", ""));
                --j;
            }
            if (token[i].indexOf("</b>") != -1) {
                token[i] = (token[i].replace("</b>", ""));
                j -= 2;
            }

        }
        // First shrink pass: lowers the size one point at a time until the widest single word fits
        // the width, because a word wider than a line could never be wrapped.
        while (true) {              //determines font size
            for (i = 0; i < 4; ++i) { //scale style variable
                theFont[i] = new Font(face, theStyle[i], fontSize); //and size based on style of each token
            }
            boolean reduce = false;
            for (i = 0; i < numTokens; ++i) {
                FontMetrics fm = g2.getFontMetrics(theFont[fontNum[i]]);
                if (fm.stringWidth(token[i]) > width) {
                    reduce = true;
                }
            }
            if (!reduce) {
                break; //every single token fits the width
            }
            --fontSize;
        }
        g2.setColor(new Color(color));
        // Pass 0 only lays out the lines, ending with the final size and the height used; pass 1
        // repeats the same layout at that size and draws it, shifted down by adj.
        for (j = 0; j < 2; ++j) {  //0=determine lines & offset, 1=print
            int startToken = 0;
            int y = top;
            while (startToken < numTokens) {  //check next line  of tokens
                int span = 1;
                int lineWidth = g2.getFontMetrics(theFont[fontNum[startToken]]).stringWidth(token[startToken]);
                // Greedy wrap: each word joins the line with its leading space, measured in its
                // own font, and the line stops at the first word that would exceed the width.
                while (startToken + span < numTokens) {    //add white space now
                    int increment = g2.getFontMetrics(theFont[fontNum[startToken + span]]).stringWidth(" " + token[startToken + span]);
                    if (lineWidth + increment > width) {
                        break;
                    }
                    lineWidth += increment;
                    ++span;
                }
                if (print && j == 1) {
                    int thisAlign = align;
                    if (align == ALIGN_JUSTIFY && startToken + span == numTokens) {
                        thisAlign = ALIGN_LEFT;   //this logic skips justification for last row
                    }
                    // The baseline sits one font size below the line top; width - lineWidth is the
                    // slack that drawTokens distributes for the alignment.
                    drawTokens(g2, y + fontSize + adj, left, token, fontNum, theFont, startToken, span, thisAlign, width - lineWidth);
                }
                startToken += span;
                y += fontSize;
                // Height overflow lowers the size by one more point and restarts from the first
                // word, so pass 0 only ends once every line fits.
                if (y > top + height) {
                    --fontSize;
                    for (i = 0; i < 4; ++i) {//scale style variable
                        theFont[i] = new Font(face, theStyle[i], fontSize); //and size based on style of each token
                    }
                    startToken = 0;
                    y = top; //text overflows: restart layout with the smaller font
                }
            }
            if (vAlign == VALIGN_CENTER) {
                // Example: top 5, height 90 and text ending at y 53 leave 42 px, so adj is 21 and
                // every baseline in pass 1 moves down 21 px.
                adj = (top + height - y) / 2; //half of amount left over will go above and below text
            }
        }
        return fontSize;
    }

    void drawTokens(Graphics2D g2, int t, int l, String[] token, int[] fontNum, Font[] theFont, int start, int span, int align, int micro) {
        // vSpan counts the gaps between the words on this line.
        int vSpan = span - 1;
        if (align == ALIGN_CENTER) {
            l += micro / 2;
        }
        if (align == ALIGN_RIGHT) {
            l += micro;
        }
        for (int i = start; i < start + span; ++i) { //print current line
            g2.setFont(theFont[fontNum[i]]);
            g2.drawString(token[i], l, t);
            l += g2.getFontMetrics(theFont[fontNum[i]]).stringWidth(" " + token[i]);
            // Justify gives each remaining gap an integer share of the slack and carries the
            // remainder forward: slack 10 over 3 gaps gives 3, 3 and 4, so the line fills the
            // width.
            if (align == ALIGN_JUSTIFY && vSpan > 0) {
                int extra = micro / vSpan;
                l += extra;
                micro -= extra;
                --vSpan;
            }
        }
    }
}
