/*
 * Stand-in for the applet host: a browser with its Java plug-in, which can't be had here.
 * It reads a page's <applet> tag and its <param>s, creates the applet, hands it an AppletStub
 * and an AppletContext, calls init() and start(), then shows it in a window. showDocument and
 * showStatus print what a browser would open or show.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

@SuppressWarnings("deprecation")
public class AppletHost implements AppletStub, AppletContext {

    final Map<String, String> params = new HashMap<>();
    URL base;
    Applet applet;

    public static void main(String[] args) throws Exception {
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(open(args[0]));
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    /** Opens a page as a browser would and returns its running applet. */
    public static Applet open(String page) throws Exception {
        File file = new File(page).getAbsoluteFile();
        String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        Matcher tag = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(html);
        if (!tag.find()) {
            throw new IllegalArgumentException("no <applet> tag in " + page);
        }
        AppletHost host = new AppletHost();
        host.base = file.getParentFile().toURI().toURL();
        Matcher param = Pattern.compile("(?is)<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"").matcher(tag.group(2));
        while (param.find()) {
            host.params.put(param.group(1), param.group(2));
        }
        String code = attribute(tag.group(1), "code").replaceAll("\\.class$", "");
        int width = Integer.parseInt(attribute(tag.group(1), "width"));
        int height = Integer.parseInt(attribute(tag.group(1), "height"));

        Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        host.applet = applet;
        applet.setStub(host);
        applet.setSize(width, height);
        applet.setPreferredSize(new Dimension(width, height));
        // As in a browser, the applet sits in its (not yet shown) window before init, so that
        // its focus requests count; the window shows only after start.
        JFrame frame = new JFrame(code);
        SwingUtilities.invokeAndWait(() -> {
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(applet);
            frame.pack();
        });
        applet.init();
        applet.start();
        SwingUtilities.invokeAndWait(() -> {
            frame.validate();
            frame.setVisible(true);
        });
        return applet;
    }

    static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*\"?([^\"\\s>]*)").matcher(attributes);
        if (!m.find()) {
            throw new IllegalArgumentException("the <applet> tag lacks " + name);
        }
        return m.group(1);
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { applet.setSize(width, height); }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    public void showDocument(URL url) { System.out.println("showDocument " + url); }
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
    public void showStatus(String status) { System.out.println("showStatus " + status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
