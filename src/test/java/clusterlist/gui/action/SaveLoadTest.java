/*
 * Saves a favourite tab holding a folder, plus a filter, through File > Save, then restarts the
 * program in the same JVM and checks that both come back beside the clusters of DATA. The save is
 * awaited by polling the data file. The first instance is torn down with finalizeInstance and then
 * finalizeSingletonInstance before TestProgram.start runs again.
 */
package clusterlist.gui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import clusterlist.Gui;
import clusterlist.TestFiles;
import clusterlist.TestProgram;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.tree.ClusterTree;
import clusterlist.gui.tree.FilterDialog;

import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File > Save, and the same lists at the next start.
 */
public class SaveLoadTest {

    /**
     * Two clusters and an empty favourite tab list, so the tab created below is the only favourite
     * tab and lands at index 3, making four tabs.
     */
    static final String DATA = "<clsmgr><clusterlist>"
        + "<cluster name=\"alpha\" comment=\"first\" port=\"29298\" server_version=\"\" management_ip=\"127.0.0.31\"/>"
        + "<cluster name=\"beta\" comment=\"second\" port=\"29298\" server_version=\"\" management_ip=\"127.0.0.32\"/>"
        + "</clusterlist><favourite_tab_list/></clsmgr>";

    @Test
    public void savedListsAreLoadedAtTheNextStart() throws Exception {
        TestFiles.installConfig();
        TestFiles.write("clsmgr_data.xml", DATA);
        CLMMain main = TestProgram.start();

        // a favourite tab with a folder, and a filter
        Gui.action(ActionManager.MENUITEM_TAB_NEWTAB);
        // Creating a tab opens a message offering to find clusters; Cancel leaves the new tab with
        // no content.
        Gui.press(Gui.message("Find the clusters"), "Cancel");
        Gui.waitFor("the new tab", () -> TestProgram.tabs().getTabCount() == 4);
        ClusterTree fav = TestProgram.trees(3).get(0);
        TestProgram.select(fav);
        Gui.action(ActionManager.MENUITEM_FOLDER_NEWFOLDER);
        Gui.waitFor("the editor", fav::isEditing);
        JTextField name = Gui.onEdt(() -> Gui.find(fav, JTextField.class).get(0));
        // Posting the action event on the untouched editor commits its default name, which the
        // reload below expects to be New folder.
        SwingUtilities.invokeLater(name::postActionEvent);
        Gui.waitFor("the folder", () -> !fav.isEditing());

        TestProgram.selectTab(TestProgram.TAB_FILTER);
        ClusterTree filters = TestProgram.trees(TestProgram.TAB_FILTER).get(0);
        TestProgram.select(filters);
        Gui.action(ActionManager.MENUITEM_FILTER_NEWFILTER);
        FilterDialog dialog = Gui.dialog(FilterDialog.class);
        Gui.edt(() -> Gui.find(dialog, JTextField.class).get(0).setText("mine"));
        Gui.press(dialog, "OK");
        Gui.closed(dialog);

        Gui.action(ActionManager.MENUITEM_FILE_SAVE);
        // The save is awaited rather than assumed done when the action returns; a read that throws
        // just counts as not saved yet.
        Gui.waitFor("the saved tab", () -> {
            try {
                return TestFiles.read("clsmgr_data.xml").contains("<tab name=\"Favourite\">");
            } catch (Exception e) {
                return false;
            }
        });

        // the next start, in this JVM as the applet edition's reload does
        main.finalizeInstance();
        // With both the instance and the singleton state torn down, TestProgram.start builds a
        // fresh program that has to read everything back from the files.
        main.finalizeSingletonInstance();
        TestProgram.start();
        JTabbedPane tabs = TestProgram.tabs();
        assertEquals(4, tabs.getTabCount());
        assertEquals("Favourite", tabs.getTitleAt(3));
        assertEquals(List.of("New folder"), TestProgram.children(TestProgram.trees(3).get(0)));
        assertEquals(List.of("mine"), TestProgram.children(TestProgram.trees(TestProgram.TAB_FILTER).get(0)));
        ClusterTree all = TestProgram.trees(TestProgram.TAB_ALL).get(0);
        assertEquals(List.of("alpha", "beta"), TestProgram.children(all));
        // The settings file still holds the test's UDP port after the save and the restart.
        assertTrue(TestFiles.read("clsmgr.cfg").contains("<udpport>" + TestFiles.UDP_PORT + "</udpport>"));
    }
}
