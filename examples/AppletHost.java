/*
 * EXAMPLE: a host of the applet edition. A browser's Java plug-in used to
 * create CLMMainApplet, give it the WebManager's URL as its code base, and call
 * init() and destroy(); no such host exists for Java 17, so this example does
 * the host's part and no more.
 *
 *     java -cp target/clusterlist.jar examples/AppletHost.java <code base URL> [name=value ...]
 *
 * The code base is the address and port of a WebManager server, e.g.
 * http://127.0.0.1:29003/; the name=value pairs are the applet's parameters,
 * e.g. isJwsMode=1. showDocument hands the URL to the browser "firefox" on the
 * PATH (stubs/firefox, the stand-in browser).
 */

import clusterlist.gui.main.CLMMainApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub, AppletContext {

    private final URL codeBase;
    private final Map<String, String> parameters = new HashMap<>();
    private final CLMMainApplet applet = new CLMMainApplet();

    AppletHost(String[] args) throws IOException {
        codeBase = new URL(args[0]);
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            parameters.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -cp target/clusterlist.jar examples/AppletHost.java <code base URL> [name=value ...]");
            System.exit(2);
        }
        AppletHost host = new AppletHost(args);
        JFrame frame = new JFrame("Cluster List Manager (" + host.codeBase + ")");
        SwingUtilities.invokeAndWait(() -> {
            host.applet.setStub(host);
            frame.add(host.applet);
            frame.setSize(900, 600);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    host.applet.destroy();
                    System.exit(0);
                }
            });
            frame.setVisible(true);
        });
        host.applet.init();
        SwingUtilities.invokeLater(frame::validate);
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return parameters.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) {
        try {
            new ProcessBuilder("firefox", url.toString()).inheritIO().start();
        } catch (IOException e) {
            System.err.println("No browser: " + e.getMessage());
        }
    }
    public void showStatus(String status) { System.out.println(status); }
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
