package clusterlist.gui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import clusterlist.Gui;
import clusterlist.Stub;
import clusterlist.TestFiles;
import clusterlist.TestProgram;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.main.IPSelectDialog;
import clusterlist.gui.main.RegisterFilterDialog;
import clusterlist.gui.main.RegisterOptionDialog;
import clusterlist.gui.main.SearchResultDialog;
import clusterlist.gui.property.ClusterFindDialog;
import clusterlist.gui.property.ClusterListPanel;
import clusterlist.gui.property.PropertyMainPanel;
import clusterlist.gui.tree.ClusterTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs that talk to the clusters: register, search, find, connect, the
 * property views and unregister, against the stand-in WebManager server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterTest {

    static final String CLUSTERS = ""
        + "cluster cluster1 0 127.0.0.1 29201 ClusterListMgr3.0.0_1 Real-time cluster\n"
        + "server server1 1 Linux 4.3.0-1 127.0.0.1 29201 CLUSTERPRO X 4.3 for Linux\n"
        + "server server2 1 Linux 4.3.0-1 127.0.0.4,127.0.0.5 29201 CLUSTERPRO X 4.3 for Linux\n"
        + "cluster cluster2 0 127.0.0.2 29201 - Polled cluster\n"
        + "server server3 1 Windows 4.3.0-1 127.0.0.2 29201 CLUSTERPRO X 4.3 for Windows\n"
        + "cluster cluster3 4 127.0.0.3 29201 ClusterListMgr3.0.0_1 Cluster in error\n"
        + "server server4 4 Linux 4.3.0-1 127.0.0.3 29201 CLUSTERPRO X 4.3 for Linux\n";

    private static Stub stub;
    private static CLMMain main;
    private static ClusterTree all;

    @BeforeClass
    public static void startProgram() throws Exception {
        stub = new Stub("register", CLUSTERS);
        TestFiles.installConfig();
        main = TestProgram.start();
        all = TestProgram.trees(TestProgram.TAB_ALL).get(0);
    }

    @AfterClass
    public static void stopStub() throws Exception {
        stub.stop();
    }

    @Test
    public void j02_registerOneClusterByAddress() throws Exception {
        Gui.action(ActionManager.MENUITEM_FILE_REGISTER);
        RegisterOptionDialog dialog = Gui.dialog(RegisterOptionDialog.class);
        // OK with the fields still empty is refused with a message, and the same dialog then takes
        // the address.
        Gui.press(dialog, "OK");
        Gui.press(Gui.message("Enter the IP address."), "OK");
        TestProgram.registerByAddress(dialog, "127.0.0.1", "29201");
        Gui.press(Gui.message("The cluster was registered: cluster1:127.0.0.1"), "OK");
        Gui.waitFor("cluster1 in the All tree", () -> TestProgram.children(all).contains("cluster1"));
        assertEquals(List.of("server1", "server2"), TestProgram.children(all, "cluster1"));
        ClusterObject cluster1 = DataCenter.getInstance().getCluster("cluster1");
        assertEquals("Real-time cluster", cluster1.getComment());
        assertEquals(29201, cluster1.getPortNumber());

        // the same cluster again is refused
        Gui.action(ActionManager.MENUITEM_FILE_REGISTER);
        // The second dialog is confirmed as it opens; the refusal leaves the count at one cluster.
        Gui.press(Gui.dialog(RegisterOptionDialog.class), "OK");
        Gui.press(Gui.message("A cluster named cluster1 is already registered."), "OK");
        assertEquals(1, DataCenter.getInstance().getClusterList().getClusterCount());
    }

    @SuppressWarnings("rawtypes")
    @Test
    public void j03_registerTheClustersFoundInAnAddressRange() throws Exception {
        Gui.action(ActionManager.MENUITEM_FILE_REGISTER);
        RegisterOptionDialog dialog = Gui.dialog(RegisterOptionDialog.class);
        Gui.press(dialog, "Search an address range");
        // Waits for the range fields to be enabled after the range option; a failed field lookup
        // counts as not yet.
        Gui.waitFor("the range fields", () -> {
            try {
                return ((JTextField) Gui.field(dialog, "_startIpTextField")).isEnabled();
            } catch (Exception e) {
                return false;
            }
        });
        Gui.edt(() -> {
            try {
                ((JTextField) Gui.field(dialog, "_startIpTextField")).setText("127.0.0.1");
                ((JTextField) Gui.field(dialog, "_stopIpTextField")).setText("127.0.0.3");
                ((JTextField) Gui.field(dialog, "_minPortTextField")).setText("29201");
                ((JTextField) Gui.field(dialog, "_maxPortTextField")).setText("29201");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The recording repaint manager goes in before OK, so repaints during both the search and
        // the later register are seen; it is taken out again before its result is read.
        OffEventThread check = new OffEventThread();
        RepaintManager.setCurrentManager(check);
        Gui.press(dialog, "OK");
        SearchResultDialog result = Gui.dialog(SearchResultDialog.class);
        Vector<Vector> rows = Gui.field(result, "rowVector");
        Gui.waitFor("the search", () -> SearchResultDialog.searchFinished() && rows.size() == 3);

        // pre-select the normal clusters: cluster2 (cluster1 is registered already)
        Gui.press(result, "Filter...");
        RegisterFilterDialog filter = Gui.dialog(RegisterFilterDialog.class);
        // Only the Normal box is ticked, so cluster2 (status 0, not yet registered) is
        // pre-selected and cluster3 (status 4) is not.
        for (JCheckBox box : Gui.find(filter, JCheckBox.class)) {
            if (box.getText().equals("Normal")) {
                Gui.edt(() -> box.setSelected(true));
            }
        }
        Gui.press(filter, "OK");
        Gui.closed(filter);
        // Column 0 holds the tick and column 1 the name, as row() looks them up.
        assertEquals(Boolean.TRUE, row(rows, "cluster2").get(0));
        assertEquals(Boolean.FALSE, row(rows, "cluster3").get(0));

        Gui.press(result, "Register");
        Gui.waitFor("cluster2 registered", () -> TestProgram.children(all).contains("cluster2"));
        // cluster3 was not ticked and is not registered.
        assertFalse(DataCenter.getInstance().isRegistered("cluster3"));
        // the search and the register changed the dialog on the event thread only
        RepaintManager.setCurrentManager(null);
        assertEquals(null, check.changed);
        Gui.press(result, "Close");
        Gui.closed(result);
    }

    /** Records a repaint of the search result dialog asked for off the event thread. */
    static class OffEventThread extends RepaintManager {
        /**
         * Written on whatever thread repaints and read by the test thread, hence volatile; it
         * holds the class of the last component so changed.
         */
        volatile String changed;

        @Override
        public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
            // Counts only components inside a SearchResultDialog marked dirty off the event
            // thread, and always hands on to the default handling so painting goes on as usual.
            if (!SwingUtilities.isEventDispatchThread() && SwingUtilities.getWindowAncestor(c) instanceof SearchResultDialog) {
                changed = c.getClass().getName();
            }
            super.addDirtyRegion(c, x, y, w, h);
        }
    }

    @SuppressWarnings("rawtypes")
    private static Vector row(Vector<Vector> rows, String name) {
        for (Vector row : rows) {
            if (name.equals(row.get(1))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void j05_findClustersIntoTheFindResult() throws Exception {
        TestProgram.selectTab(TestProgram.TAB_ALL);
        Gui.action(ActionManager.MENUITEM_FILE_FIND);
        ClusterFindDialog find = Gui.dialog(ClusterFindDialog.class);
        // Upper-case "CLUSTER" matches all names as case is ignored, and with only the Windows box
        // ticked cluster2 is the one result among the registered cluster1 and cluster2.
        Gui.edt(() -> {
            try {
                ((JTextField) Gui.field(Gui.field(find, "jPanel_SearchCondition"), "jTextFieldName")).setText("CLUSTER");
                for (JCheckBox box : Gui.find(find, JCheckBox.class)) {
                    box.setSelected(box.getText().equals("Windows"));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Gui.press(find, "OK");
        Gui.closed(find);
        // The find result shows in the property panel, with the count in the main status line.
        ClusterListPanel found = main.getPropertyMainPanel().getSearchResultPanel();
        Gui.waitFor("the find result", found::isShowing);
        assertEquals("1 cluster(s) found.", ((JLabel) Gui.field(main.getMainPanel(), "statusLabel")).getText());
        // _data is the panel's own list of found clusters.
        ClusterList list = Gui.field(found, "_data");
        assertEquals(1, list.getClusterCount());
        assertTrue(list.getCluster("cluster2") != null);
    }

    @Test
    public void j06_connectToAClusterAndToAServerWithTwoAddresses() throws Exception {
        TestProgram.selectTab(TestProgram.TAB_ALL);
        TestProgram.select(all, "cluster1");
        Gui.action(ActionManager.MENUITEM_CLUSTER_CONNECT);
        Gui.waitFor("the browser", () -> browsed("http://127.0.0.1:29201/main.htm"));

        TestProgram.select(all, "cluster1", "server2");
        Gui.action(ActionManager.MENUITEM_SERVER_CONNECT);
        // server2 has two addresses, so connecting asks which one; index 1 picks 127.0.0.5.
        IPSelectDialog select = Gui.dialog(IPSelectDialog.class);
        JComboBox<?> addresses = Gui.find(select, JComboBox.class).get(0);
        assertEquals(2, addresses.getItemCount());
        Gui.edt(() -> addresses.setSelectedIndex(1));
        Gui.press(select, "OK");
        Gui.waitFor("the browser", () -> browsed("http://127.0.0.5:29201/main.htm"));
    }

    /**
     * A read failure counts as not yet browsed, so the wait keeps polling.
     */
    private static boolean browsed(String url) {
        try {
            return TestProgram.browsed().contains(url);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void j10_propertyViewsOfTheListAClusterAndAServer() throws Exception {
        PropertyMainPanel property = main.getPropertyMainPanel();
        TestProgram.selectTab(TestProgram.TAB_ALL);
        TestProgram.select(all, "cluster1");
        JTable info = Gui.field(Gui.field(property, "_clusterPanel"), "_table");
        Gui.waitFor("the cluster information", info::isShowing);
        // The first seven rows of the value column: name, comment, product, version, platform,
        // address and port.
        assertEquals(List.of("cluster1", "Real-time cluster", "CLUSTERPRO X 4.3 for Linux", "4.3.0-1", "Linux",
            "127.0.0.1", "29201"), column(info, 1).subList(0, 7));

        TestProgram.select(all, "cluster1", "server2");
        JTable server = Gui.field(Gui.field(property, "_srvPropPanel"), "_table");
        Gui.waitFor("the server properties", server::isShowing);
        List<String> values = column(server, 1);
        // Only containment is checked, as both addresses of server2 appear among the values.
        assertTrue(values.toString(), values.containsAll(List.of("server2", "127.0.0.4", "127.0.0.5")));

        // the cluster list of the root, in its detail view, sorted by a click on a header
        TestProgram.select(all);
        // The root's cluster list is switched to its detail table; one click on the header
        // reverses the name order from cluster1, cluster2 to cluster2, cluster1.
        ClusterListPanel listPanel = Gui.field(property, "_clsListPanel");
        JTable table = Gui.field(listPanel, "_table");
        JRadioButtonMenuItem details = Gui.field(listPanel, "_detailItem");
        Gui.edt(details::doClick);
        Gui.waitFor("the detail view", table::isShowing);
        assertEquals(List.of("cluster1", "cluster2"), column(table, 0));
        Gui.click(table.getTableHeader(), false, 1);
        assertEquals(List.of("cluster2", "cluster1"), column(table, 0));
        JRadioButtonMenuItem bigIcons = Gui.field(listPanel, "_bigIconItem");
        // The big-icon view replaces the table, which stops showing.
        Gui.edt(bigIcons::doClick);
        Gui.waitFor("the icon view", () -> !table.isShowing());
    }

    private static List<String> column(JTable table, int column) throws Exception {
        // Cells are read on the event thread; String.valueOf turns a null cell into "null".
        return Gui.onEdt(() -> {
            List<String> values = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                values.add(String.valueOf(table.getValueAt(r, column)));
            }
            return values;
        });
    }

    @Test
    public void j90_unregisterAClusterAndTheSelectedOnes() throws Exception {
        TestProgram.selectTab(TestProgram.TAB_ALL);
        TestProgram.select(all, "cluster2");
        // Unregister asks first; after OK only cluster2 goes and cluster1, registered in j02,
        // stays.
        Gui.action(ActionManager.MENUITEM_CLUSTER_UNREGISTER);
        Gui.press(Gui.message("Unregister the cluster cluster2?"), "OK");
        Gui.waitFor("cluster2 to go", () -> !TestProgram.children(all).contains("cluster2"));
        assertFalse(DataCenter.getInstance().isRegistered("cluster2"));
        assertTrue(DataCenter.getInstance().isRegistered("cluster1"));
    }
}
