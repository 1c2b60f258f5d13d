import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import java.util.regex.Pattern;



import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** What every part's tests share: open a page as a user does, then act on it as a player. */
public class Play {

    // MouseEvent's class setup asks the X toolkit for its buttons; done here, before any window
    // shows, it can't deadlock with the toolkit thread delivering the first pointer crossing.
    static {
        MouseEvent.getMouseModifiersText(0);
    }


    /** Opens target/classes/NAME.html with the host's own start. */
    public static Applet open(String name) throws Exception {
        return AppletHost.open("target/classes/" + name + ".html");
    }

    /**
     * Opens the page from a folder of its own that holds the page, its settings less the lines in
     * which the pattern drop is found (none when null) after that many unused lines, and only the
     * files named.
     */
    public static Applet openCopy(String name, String drop, int fillers, String... files) throws Exception {
        File dir = Files.createTempDirectory(name).toFile();
        List<String> lines = new ArrayList<>(Files.readAllLines(new File("target/classes/" + name + ".param").toPath()));
        lines.removeIf(line -> drop != null && Pattern.compile(drop).matcher(line).find());
        for (int i = 0; i < fillers; i++) {
            lines.add(0, "<param name=\"unused" + i + "\" value=\"" + i + "\">");
        }

        Files.write(new File(dir, name + ".param").toPath(), lines);
        for (String f : files) {
            Files.copy(new File("target/classes/" + f).toPath(), new File(dir, f).toPath());
        }
        Files.copy(new File("target/classes/" + name + ".html").toPath(), new File(dir, name + ".html").toPath());
        return AppletHost.open(new File(dir, name + ".html").getPath());
    }

    /**
     * Opens the page without its puzzle files, clicks and types 1 on the grid that grid gives, and
     * returns the title then shown, or null when a dialog came.
     */
    public static String withoutPuzzles(String name, Supplier<Component> grid) throws Exception {
        Applet bare = openCopy(name, null, 0);

        try {
            click(grid.get(), 20, 20);
            type(grid.get(), "1");
            return dialog(300) != null ? null : first(bare, JLabel.class).getText();
        } finally {
            close(bare);
        }
    }

    /** Opens a copy as openCopy does; returns the first entry of its choice box (null without one), a line break and the title. */
    public static String boxAndTitle(String name, String drop, int fillers, String... files) throws Exception {
        Applet copy = openCopy(name, drop, fillers, files);
        try {
            JComboBox<?> box = first(copy, JComboBox.class);
            return (box == null ? null : box.getItemAt(0)) + "\n" + first(copy, JLabel.class).getText();
        } finally {
            close(copy);
        }
    }

    public static void close(Applet applet) throws Exception {
        onEdt(() -> SwingUtilities.getWindowAncestor(applet).dispose());
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** A press, a release and a click at (x, y) of c. */
    public static void click(Component c, int x, int y) throws Exception {
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
        mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
        mouse(c, MouseEvent.MOUSE_CLICKED, x, y);
    }

    public static void mouse(Component c, int id, int x, int y) throws Exception {
        int mods = id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0;
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false,
                id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1)));
    }

    public static void key(Component c, int code) throws Exception {
        key(c, code, KeyEvent.CHAR_UNDEFINED);
    }

    /** A key press, as the grid's key listener receives it. */
    public static void key(Component c, int code, char ch) throws Exception {
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch)));
    }

    /** Types each character of text as its key. */
    public static void type(Component c, String text) throws Exception {
        for (char ch : text.toCharArray()) {
            key(c, KeyEvent.getExtendedKeyCodeForChar(ch), ch);
        }
    }

    /** The button whose label is text. */
    public static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton b = button((Container) c, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    public static void press(Container root, String text) throws Exception {
        AbstractButton b = button(root, text);
        onEdt(b::doClick);
    }

    /** Selects entry index of the first choice box, as a user does. */
    public static void choose(Container root, int index) throws Exception {
        JComboBox<?> box = first(root, JComboBox.class);
        onEdt(() -> box.setSelectedIndex(index));
    }

    /** The first component of that type, passing over cell renderers (a choice box's label). */
    public static <T> T first(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container && !(c instanceof CellRendererPane)) {
                T t = first((Container) c, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Presses the button off the test thread (its dialog is modal) and returns "title: message" of the dialog. */
    public static String dialogOf(Container root, String buttonText) throws Exception {
        AbstractButton b = button(root, buttonText);
        SwingUtilities.invokeLater(b::doClick);
        return dialog(5000);
    }

    /** Waits up to ms for a message dialog, closes it and returns "title: message", or null if none came. */
    public static String dialog(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JDialog d = (JDialog) w;
                    JOptionPane pane = first(d.getContentPane(), JOptionPane.class);
                    String text = d.getTitle() + ": " + pane.getMessage();
                    onEdt(d::dispose);
                    return text;
                }
            }
        }
        return null;
    }

    /** Paints c into an image at once; call it on the event thread. */
    public static BufferedImage shot(Component c) {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        c.paint(g);
        g.dispose();
        return img;
    }

    /** The colour at (x, y) of c painted now. */
    public static int pixel(Component c, int x, int y) throws Exception {
        int[] rgb = new int[1];
        onEdt(() -> rgb[0] = shot(c).getRGB(x, y));
        return rgb[0];
    }

    /** Presses the button and paints c twice at once: the pixel at (x, y) of each paint. */
    public static int[] pressAndPaint(Container root, String text, Component c, int x, int y) throws Exception {
        int[] rgb = new int[2];
        onEdt(() -> {
            button(root, text).doClick();
            rgb[0] = shot(c).getRGB(x, y);
            rgb[1] = shot(c).getRGB(x, y);
        });
        return rgb;
    }

    /** What the action printed on standard output. */
    public static String printed(Runnable action) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            onEdt(action);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }
}
