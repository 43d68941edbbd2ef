package clusterlist;

import clusterlist.gui.main.CLMMain;
import clusterlist.gui.main.CLMMainFrame;
import clusterlist.gui.main.RegisterOptionDialog;
import clusterlist.gui.tree.ClusterTree;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

/**
 * The desktop program, started as its main() starts it, in the test's JVM.
 * Its window is never closed by a test: closing it ends the JVM.
 */
public class TestProgram {

    /**
     * Indexes of the tabs in the tab pane.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_ABNORMAL = 1;
    public static final int TAB_FILTER = 2;

    public static CLMMain start() throws Exception {
        CLMMainFrame.main(new String[0]);
        CLMMain main = CLMMain.getInstance();
        // The frame is null or hidden until the program has built and shown it.
        Gui.waitFor("the main window", () -> main.getTopFrame() != null && main.getTopFrame().isShowing());
        return main;
    }

    public static JTabbedPane tabs() {
        // The first tab pane found below the panel.
        return Gui.find(CLMMain.getInstance().getTabTreePanel(), JTabbedPane.class).get(0);
    }

    public static void selectTab(int index) throws Exception {
        Gui.edt(() -> tabs().setSelectedIndex(index));
    }

    /** The trees of a tab: one, or for the Filter tab the filter tree and the result tree. */
    public static List<ClusterTree> trees(int tab) {
        return Gui.find((java.awt.Container) tabs().getComponentAt(tab), ClusterTree.class);
    }

    /**
     * Selects the node of the tree at the path of names below the root, as a
     * click does: the selection, then the press that the program's own
     * mouse listeners receive.
     */
    public static void select(ClusterTree tree, String... names) throws Exception {
        Gui.edt(() -> {
            TreePath path = path(tree, names);
            tree.makeVisible(path);
            tree.setSelectionPath(path);
            MouseEvent press = new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, 0, 0, 1, false, MouseEvent.BUTTON1);
            // Only the program's own listeners receive the press. The selection is already set
            // above, so the event's point (0,0) does not have to hit the node.
            for (MouseListener listener : tree.getMouseListeners()) {
                if (listener.getClass().getName().startsWith("clusterlist.")) {
                    listener.mousePressed(press);
                }
            }
        });
    }

    /**
     * Nodes are matched by toString(), and with several children of one name the last one wins. A
     * missing name gives null, and no names give the root's path.
     */
    public static TreePath path(ClusterTree tree, String... names) {
        Object node = tree.getModel().getRoot();
        TreePath path = new TreePath(node);
        for (String name : names) {
            Object next = null;
            for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
                Object child = tree.getModel().getChild(node, i);
                if (child.toString().equals(name)) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            node = next;
            path = path.pathByAddingChild(node);
        }
        return path;
    }

    /** The names of the children of the node at the path. */
    public static List<String> children(ClusterTree tree, String... names) {
        // The path must exist.
        Object node = path(tree, names).getLastPathComponent();
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
            list.add(tree.getModel().getChild(node, i).toString());
        }
        return list;
    }

    /** Enters an address and a port in the register dialog and presses OK. */
    public static void registerByAddress(RegisterOptionDialog dialog, String ip, String port) throws Exception {
        Gui.edt(() -> {
            try {
                ((JTextField) Gui.field(dialog, "_manIpTextField")).setText(ip);
                ((JTextField) Gui.field(dialog, "_manPortTextField")).setText(port);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Gui.press(dialog, "OK");
    }

    /** The URLs that the stand-in browser was given. */
    public static List<String> browsed() throws Exception {
        File log = new File(System.getenv("CLM_BROWSER_LOG"));
        // No log file yet means no URL was given.
        return log.exists() ? Files.readAllLines(log.toPath()) : List.of();
    }
}
