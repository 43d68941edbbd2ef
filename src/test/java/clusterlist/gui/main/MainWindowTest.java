package clusterlist.gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import clusterlist.Gui;
import clusterlist.TestFiles;
import clusterlist.TestProgram;
import clusterlist.data.DataCenter;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.property.ClusterListPanel;
import clusterlist.gui.property.ObjectButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window, and the jobs that need no server: About, Options,
 * Collect log and the favourite tabs, on two clusters where no server answers.
 */
public class MainWindowTest {

    /**
     * All tests share one started program, so each one leaves only the three fixed tabs and the
     * default options, as the others expect.
     */
    private static CLMMain main;

    @BeforeClass
    public static void startProgram() throws Exception {
        TestFiles.installConfig();
        // Two clusters at addresses where no server answers.
        TestFiles.write("clsmgr_data.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<clsmgr><clusterlist>\n"
            + TestFiles.cluster("alpha", "127.0.0.31", "Linux") + TestFiles.cluster("beta", "127.0.0.32", "Linux")
            + "</clusterlist>\n</clsmgr>\n");
        main = TestProgram.start();
    }

    @Test
    public void startOpensTheMainWindowWithMenusToolBarAndTabs() throws Exception {
        JMenuBar bar = main.getMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            menus.add(bar.getMenu(i).getText());
        }
        assertEquals(List.of("File", "Cluster", "Server", "Tab", "Filter", "Folder", "Tool", "Help"), menus);
        JMenu file = bar.getMenu(0);
        assertEquals("Register...", file.getItem(0).getText());
        assertEquals('F', file.getMnemonic());
        assertEquals(5, file.getItemCount());
        List<String> tips = new ArrayList<>();
        // The tooltips are listed in toolbar order.
        for (AbstractButton b : Gui.find(main.getMainPanel().getToolBar(), AbstractButton.class)) {
            tips.add(b.getToolTipText());
        }
        assertEquals(List.of("Register clusters", "Unregister clusters", "Find clusters", "Connect to the cluster",
            "Connect to the server", "New tab", "Save", "Refresh", "Options"), tips);
        JTabbedPane tabs = TestProgram.tabs();
        assertEquals(3, tabs.getTabCount());
        assertEquals("All", tabs.getTitleAt(0));
        assertEquals("Abnormal", tabs.getTitleAt(1));
        assertEquals("Filter", tabs.getTitleAt(2));
        assertEquals("All clusters", TestProgram.trees(0).get(0).getModel().getRoot().toString());
    }

    @Test
    public void aboutShowsTheProductAndVersion() throws Exception {
        Gui.action(ActionManager.MENUITEM_HELP_ABOUT);
        ClusterAboutDialog about = Gui.dialog(ClusterAboutDialog.class);
        List<String> labels = new ArrayList<>();
        for (JLabel l : Gui.find(about, JLabel.class)) {
            labels.add(l.getText());
        }
        assertTrue(labels.toString(), labels.contains("Cluster List Manager"));
        assertTrue(labels.toString(), labels.contains("Version 3.0.0"));
        Gui.press(about, "Close");
        Gui.closed(about);
    }

    @Test
    public void optionsAreCheckedSavedAppliedAndRestored() throws Exception {
        Gui.action(ActionManager.MENUITEM_TOOL_OPTION);
        OptionSetDialog options = Gui.dialog(OptionSetDialog.class);
        JTextField polling = Gui.field(options, "jPollingIntervalTextField");
        assertEquals("30", polling.getText());
        // a value out of range is refused, and the dialog stays
        Gui.edt(() -> polling.setText("301"));
        Gui.press(options, "OK");
        JDialog error = Gui.message("between 1 and 300");
        Gui.press(error, "OK");
        Gui.closed(error);
        assertTrue(options.isShowing());

        // Both values are set in one task on the event thread, before OK is pressed.
        Gui.edt(() -> {
            polling.setText("15");
            ((JComboBox<?>) Gui.find(options, JComboBox.class).get(0)).setSelectedItem("Fine");
        });
        Gui.press(options, "OK");
        Gui.closed(options);
        assertEquals(15, DataCenter.getInstance().getConfigData().getPollingInterval());
        // "Fine" maps to Level.FINE, and the file stores its int value, 500.
        assertEquals(Level.FINE, Logger.getLogger("clusterlist").getLevel());
        assertTrue(TestFiles.read("clsmgr.cfg").contains("<pollingtime>15</pollingtime>"));
        assertTrue(TestFiles.read("clsmgr.cfg").contains("<level>500</level>"));

        // Default restores the policy's values
        Gui.action(ActionManager.MENUITEM_TOOL_OPTION);
        OptionSetDialog again = Gui.dialog(OptionSetDialog.class);
        // The fields may fill in after the press, hence the wait below.
        Gui.press(again, "Default");
        JTextField polling2 = Gui.field(again, "jPollingIntervalTextField");
        JTextField udp = Gui.field(again, "jUdpPortTextField");
        // The policy's UDP port, 29010, differs from TestFiles.UDP_PORT in use, which makes OK
        // warn about a restart.
        Gui.waitFor("the defaults", () -> "30".equals(polling2.getText()) && "29010".equals(udp.getText()));
        Gui.press(again, "OK");
        // the UDP port differs from the one in use: the user is told when it applies
        JDialog warning = Gui.message("restarted");
        Gui.press(warning, "OK");
        Gui.closed(again);
        assertEquals(30, DataCenter.getInstance().getConfigData().getPollingInterval());
        assertEquals(29010, DataCenter.getInstance().getConfigData().getUdpPort());
        assertEquals(Level.INFO, Logger.getLogger("clusterlist").getLevel());
    }

    @Test
    public void collectLogPacksTheLogsIntoOneArchive() throws Exception {
        Gui.action(ActionManager.MENUITEM_FILE_COLLECT_LOG);
        JDialog done = Gui.message("The logs were collected in");
        String text = String.valueOf(Gui.find(done, javax.swing.JOptionPane.class).get(0).getMessage());
        Gui.press(done, "OK");
        // The path follows " in " in the message; +4 skips those four characters, so "collected in
        // /tmp/x.zip" gives "/tmp/x.zip".
        File archive = new File(text.substring(text.indexOf(" in ") + 4));
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(archive)) {
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        // Sorted, so the assert does not rest on the order of entries in the archive.
        Collections.sort(entries);
        assertEquals(List.of("clsmgr.log.0", "sysinfo.log"), entries);
    }

    @Test
    public void favouriteTabsAreCreatedRenamedAndDeleted() throws Exception {
        JTabbedPane tabs = TestProgram.tabs();
        Gui.action(ActionManager.MENUITEM_TAB_NEWTAB);
        // Cancel leaves the new tab empty.
        Gui.press(Gui.message("Find the clusters"), "Cancel");
        Gui.waitFor("the new tab", () -> tabs.getTabCount() == 4);
        assertEquals("Favourite", tabs.getTitleAt(3));
        // The new tab is selected, so Rename and Delete act on it.
        assertEquals(3, tabs.getSelectedIndex());
        assertTrue(DataCenter.getInstance().getFavouriteTabList().containsKey("Favourite"));

        // a name in use is refused, and asked again
        Gui.action(ActionManager.MENUITEM_TAB_RENAME);
        JDialog input = Gui.message("New name of the tab");
        // "All" is the title of a fixed tab.
        Gui.edt(() -> Gui.find(input, JTextField.class).get(0).setText("All"));
        Gui.press(input, "OK");
        Gui.press(Gui.message("A tab named All already exists."), "OK");
        JDialog input2 = Gui.message("New name of the tab");
        Gui.edt(() -> Gui.find(input2, JTextField.class).get(0).setText("Mine"));
        Gui.press(input2, "OK");
        Gui.waitFor("the new title", () -> "Mine".equals(tabs.getTitleAt(3)));
        assertTrue(DataCenter.getInstance().getFavouriteTabList().containsKey("Mine"));
        assertFalse(DataCenter.getInstance().getFavouriteTabList().containsKey("Favourite"));

        Gui.action(ActionManager.MENUITEM_TAB_DELETE);
        Gui.press(Gui.message("Delete the tab Mine?"), "OK");
        Gui.waitFor("the tab to go", () -> tabs.getTabCount() == 3);
        assertTrue(DataCenter.getInstance().getFavouriteTabList().isEmpty());
        // the deleted tab no longer answers updates: the All list keeps its clusters
        TestProgram.selectTab(TestProgram.TAB_ALL);
        TestProgram.select(TestProgram.trees(TestProgram.TAB_ALL).get(0));
        // A status change reaches every tab; the All list must still show both clusters.
        DataCenter.getInstance().setStatusUnknown("alpha");
        ClusterListPanel list = Gui.field(main.getPropertyMainPanel(), "_clsListPanel");
        // Counted on the event thread, where the panel changes.
        assertEquals(2, Gui.onEdt(() -> Gui.find(list, ObjectButton.class).size()).intValue());
        // the fixed tabs can not be renamed or deleted
        assertFalse(Gui.enabled(ActionManager.MENUITEM_TAB_RENAME));
        assertFalse(Gui.enabled(ActionManager.MENUITEM_TAB_DELETE));
    }
}
