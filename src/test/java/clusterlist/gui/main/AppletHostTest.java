/*
 * Drives the applet edition through the AppletHost example twice. In the first run nothing answers
 * at the code base, so the policy download fails and the applet neither builds its panel nor takes
 * the instance lock. The second run goes against a Stub on the code base's port and checks the
 * downloaded policy, the panel inside the applet, registering and connecting to a cluster, and
 * that File > Exit removes the panel and frees the lock. The stub is stopped in finally, so its
 * port is released even when an assertion fails.
 */
package clusterlist.gui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import clusterlist.Gui;
import clusterlist.Stub;
import clusterlist.TestProgram;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.tree.ClusterTree;

import java.io.File;
import java.nio.file.Files;


import org.junit.Test;

/**
 * The applet edition, hosted by its example examples/AppletHost.java.
 */
public class AppletHostTest {

    /**
     * Its port is the one the Stub listens on and the one getRootURL must report.
     */
    static final String CODE_BASE = "http://127.0.0.1:29251/";

    /** Runs the host example, which returns once the applet's init() has. */
    private static Thread host() throws Exception {
        // AppletHost sits in the default package, which code in a named package can reach only by
        // reflection; running it on its own thread leaves the test thread free to answer the
        // messages it raises.
        Thread thread = new Thread(() -> {
            try {
                Class.forName("AppletHost").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[] { CODE_BASE });
            } catch (Exception e) {
                // Wrapped so that the lambda can throw; the failure ends only this thread and does
                // not by itself fail the test.
                throw new RuntimeException(e);
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void theAppletEditionRunsThroughItsHost() throws Exception {
        File home = new File(System.getProperty("user.home"), ".clusterlist");
        File policy = new File(home, "config/clsmgr.pol");
        // Without a local policy the applet has to download one, which is what both runs exercise.
        policy.delete();

        // with the WebManager down, the applet stops: no policy, no window
        Thread failing = host();
        Gui.press(Gui.message("Failed to download the policy file"), "OK");
        failing.join(Gui.TIMEOUT);
        assertNull(CLMMain.getInstance().getMainPanel());
        assertFalse(CLMMain.getInstance().existInstance());

        Stub stub = new Stub("applet", "cluster cluster1 0 127.0.0.1 29251 ClusterListMgr3.0.0_1 Applet cluster\n"
            + "server server1 1 Linux 4.3.0-1 127.0.0.1 29251 CLUSTERPRO X 4.3 for Linux\n");
        try {
            Thread running = host();
            running.join(Gui.TIMEOUT);
            CLMMain main = CLMMain.getInstance();
            assertTrue(main.isApplet());
            assertEquals(29251, main.getRootURL().getPort());
            // Exactly one download request is made, and the saved policy matches the project's
            // config/clsmgr.pol byte for byte.
            assertEquals(1, stub.count("GET /DownloadCLMFile.js"));
            assertArrayEquals(Files.readAllBytes(new File(System.getProperty("basedir"), "config/clsmgr.pol").toPath()),
                Files.readAllBytes(policy.toPath()));
            assertTrue(main.getMainPanel().isShowing());
            assertTrue(javax.swing.SwingUtilities.isDescendingFrom(main.getMainPanel(), main.getMainApplet()));
            assertTrue(main.existInstance());

            Gui.action(ActionManager.MENUITEM_FILE_REGISTER);
            RegisterOptionDialog dialog = Gui.dialog(RegisterOptionDialog.class);
            TestProgram.registerByAddress(dialog, "127.0.0.1", "29251");
            Gui.press(Gui.message("The cluster was registered: cluster1:127.0.0.1"), "OK");

            // Connect: the applet context shows the page, through the stand-in browser
            ClusterTree all = TestProgram.trees(TestProgram.TAB_ALL).get(0);
            Gui.waitFor("cluster1", () -> TestProgram.children(all).contains("cluster1"));
            TestProgram.select(all, "cluster1");
            Gui.action(ActionManager.MENUITEM_CLUSTER_CONNECT);
            Gui.waitFor("the browser", () -> {
                try {
                    return TestProgram.browsed().contains("http://127.0.0.1:29251/main.htm");
                } catch (Exception e) {
                    return false;
                }
            });

            // File > Exit destroys the applet: its window content goes, the lock is released
            CLMMainPanel panel = main.getMainPanel();
            Gui.action(ActionManager.MENUITEM_FILE_EXIT);
            Gui.waitFor("the applet to go", () -> !panel.isShowing());
            assertFalse(CLMMain.getInstance().existInstance());
        } finally {
            stub.stop();
        }
    }
}
