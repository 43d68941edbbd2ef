/*
 * Exercises favourite folders and filters on one program, started once for the class with three
 * clusters, a root filter and a favourite tab Fav whose folder A holds alpha. The tests run in
 * name order and build on each other: j08a leaves folders A and Team2, j08b puts beta and gamma
 * into Team2, j08c moves and deletes them, and j09 works on the filter tab. Each test checks both
 * the tree that TestProgram reads and the data behind it, reached through folder or DataCenter.
 */
package clusterlist.gui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import clusterlist.Gui;
import clusterlist.TestFiles;
import clusterlist.TestProgram;
import clusterlist.data.DataCenter;
import clusterlist.data.FavouriteObject;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.property.ClusterFindDialog;
import clusterlist.gui.property.ClusterListPanel;
import clusterlist.gui.property.ObjectButton;

import java.awt.datatransfer.Clipboard;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Folders of a favourite tab and filters, on clusters loaded at the start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FolderFilterTest {

    /**
     * alpha and gamma are Linux and beta is Windows, which decides what the linux filter of j09
     * matches; every field of the root filter's condition is an empty string.
     */
    static final String DATA = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<clsmgr><clusterlist>\n"
        + TestFiles.cluster("alpha", "127.0.0.21", "Linux") + TestFiles.cluster("beta", "127.0.0.22", "Windows")
        + TestFiles.cluster("gamma", "127.0.0.23", "Linux") + "</clusterlist>\n"
        + "<filter name=\"Filters\"><condition cluster_name=\"\" product=\"\" comment=\"\" start_ip=\"\" end_ip=\"\""
        + " platform=\"\" status=\"\"/></filter>\n"
        + "<favourite_tab_list><tab name=\"Fav\"><favourite name=\"Fav\">"
        + "<favourite name=\"A\"><cluster_ref name=\"alpha\"/></favourite></favourite></tab></favourite_tab_list>\n"
        + "</clsmgr>\n";

    /**
     * Set once in startProgram and shared by every test, as is the state each test leaves behind.
     */
    private static CLMMain main;
    private static ClusterTree fav;

    @BeforeClass
    public static void startProgram() throws Exception {
        TestFiles.installConfig();
        TestFiles.write("clsmgr_data.xml", DATA);
        main = TestProgram.start();
        assertEquals("Fav", TestProgram.tabs().getTitleAt(3));
        fav = TestProgram.trees(3).get(0);
    }

    /**
     * Walks the names down from the Fav tab's root folder, taking at each level the child of that
     * name, the last one if several match. A name with no match leaves the walk where it was, so a
     * missing folder yields its parent rather than an error.
     */
    private static FavouriteObject folder(String... names) {
        FavouriteObject folder = DataCenter.getInstance().getFavouriteTabList().get("Fav");
        for (String name : names) {
            for (FavouriteObject child : folder.getChildFavourite()) {
                if (child.getFavouriteName().equals(name)) {
                    folder = child;
                }
            }
        }
        return folder;
    }

    /** Types the name into the in-place editor and ends the editing, as Enter does. */
    private static void edit(ClusterTree tree, String name) throws Exception {
        Gui.waitFor("the editor", tree::isEditing);
        JTextField field = Gui.onEdt(() -> Gui.find(tree, JTextField.class).get(0));
        Gui.edt(() -> field.setText(name));
        // invokeLater lets this method return before the commit runs, so the test thread stays
        // free to answer a message the commit may open, as the refused rename does.
        SwingUtilities.invokeLater(field::postActionEvent);
    }

    @Test
    public void j08a_foldersNewRenameInPlace() throws Exception {
        // Index 3 is the Fav tab, as startProgram checked.
        TestProgram.selectTab(3);
        TestProgram.select(fav);
        Gui.action(ActionManager.MENUITEM_FOLDER_NEWFOLDER);
        edit(fav, "Team");
        Gui.waitFor("the folder Team", () -> TestProgram.children(fav).contains("Team"));
        assertEquals("Team", folder("Team").getFavouriteName());

        // a name in use is refused and edited again
        TestProgram.select(fav, "Team");
        Gui.action(ActionManager.MENUITEM_FOLDER_RENAME);
        // A clashes with the existing folder A; once the message is answered the editor opens
        // again for the second try.
        edit(fav, "A");
        Gui.press(Gui.message("The name A already exists."), "OK");
        edit(fav, "Team2");
        Gui.waitFor("the folder Team2", () -> TestProgram.children(fav).contains("Team2"));
        // A is listed before Team2, and Team is gone, so the rename replaced the name rather than
        // adding a folder.
        assertEquals(List.of("A", "Team2"), TestProgram.children(fav));
        // the root folder and the clusters are not edited in place
        TestProgram.select(fav);
        assertFalse(Gui.enabled(ActionManager.MENUITEM_FOLDER_RENAME));
        // With the root folder selected the editor refuses to start; the same holds below with the
        // cluster alpha inside folder A selected.
        assertFalse(fav.getCellEditor().isCellEditable(null));
        TestProgram.select(fav, "A", "alpha");
        assertFalse(fav.getCellEditor().isCellEditable(null));
    }

    /** Finds clusters of the All tab by name, into the find result panel. */
    private static ClusterListPanel find(String name) throws Exception {
        // Through private fields read by Gui.field, this sets the name field of the search
        // condition panel, picks search by tab and takes the first tab of the list. It then waits
        // for exactly one result button, which holds for each of the distinct names used here.
        Gui.action(ActionManager.MENUITEM_FILE_FIND);
        ClusterFindDialog find = Gui.dialog(ClusterFindDialog.class);
        Gui.edt(() -> {
            try {
                ((JTextField) Gui.field(Gui.field(find, "jPanel_SearchCondition"), "jTextFieldName")).setText(name);
                ((JRadioButton) Gui.field(find, "jRadioButtonTab")).doClick();
                ((JComboBox<?>) Gui.field(find, "jComboBoxTab")).setSelectedIndex(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Gui.press(find, "OK");
        Gui.closed(find);
        ClusterListPanel found = main.getPropertyMainPanel().getSearchResultPanel();
        Gui.waitFor("the find result", () -> Gui.find(found, ObjectButton.class).size() == 1);
        return found;
    }

    @Test
    public void j08b_addClustersToAFolderByMenuAndByDragging() throws Exception {
        TestProgram.selectTab(3);
        // Team2 is selected before beta's button is clicked, and the add-to-folder action puts
        // beta into that folder.
        TestProgram.select(fav, "Team2");
        ObjectButton beta = Gui.find(find("beta"), ObjectButton.class).get(0);
        Gui.click(beta, false, 1);
        assertTrue(Gui.enabled(ActionManager.MENUITEM_CLUSTER_ADDTOFOLDER));
        Gui.action(ActionManager.MENUITEM_CLUSTER_ADDTOFOLDER);
        Gui.waitFor("beta in Team2", () -> TestProgram.children(fav, "Team2").contains("beta"));
        // the tree shows the node before the folder holds the cluster: read it after the action
        assertEquals("beta", Gui.onEdt(() -> folder("Team2").getClusterList().get(0).getName()));

        // dragged from the find result onto the selected folder
        ObjectButton gamma = Gui.find(find("gamma"), ObjectButton.class).get(0);
        Gui.click(gamma, false, 1);
        TestProgram.select(fav, "Team2");
        // A private clipboard carries the transfer so no mouse events are needed: the button's
        // handler exports gamma and the tree's handler imports it into the selected folder.
        Clipboard drag = new Clipboard("drag");
        Gui.edt(() -> {
            gamma.getTransferHandler().exportToClipboard(gamma, drag, TransferHandler.COPY);
            fav.getTransferHandler().importData(fav, drag.getContents(null));
        });
        Gui.waitFor("gamma in Team2", () -> TestProgram.children(fav, "Team2").contains("gamma"));
        // Two clusters, beta and gamma, so the drop added gamma without replacing beta.
        assertEquals(2, (int) Gui.onEdt(() -> folder("Team2").getClusterList().size()));
    }

    /** Drags the node at the source path onto the folder at the target path. */
    private static void move(String[] source, String... target) throws Exception {
        // The selection decides both ends: what is selected at export is what moves, and the
        // folder selected at import is where it goes.
        Clipboard drag = new Clipboard("drag");
        TestProgram.select(fav, source);
        Gui.edt(() -> fav.getTransferHandler().exportToClipboard(fav, drag, TransferHandler.MOVE));
        TestProgram.select(fav, target);
        Gui.edt(() -> fav.getTransferHandler().importData(fav, drag.getContents(null)));
    }

    @Test
    public void j08c_moveAClusterAndAFolderThenDeleteThem() throws Exception {
        TestProgram.selectTab(3);
        // gamma leaves Team2 for A, which then holds alpha and gamma.
        move(new String[] { "Team2", "gamma" }, "A");
        Gui.waitFor("gamma in A", () -> TestProgram.children(fav, "A").contains("gamma"));
        assertFalse(TestProgram.children(fav, "Team2").contains("gamma"));
        assertEquals(2, folder("A").getClusterList().size());
        // dropped where nothing is selected: nothing moves
        Clipboard drag = new Clipboard("drag");
        TestProgram.select(fav, "A", "gamma");
        Gui.edt(() -> fav.getTransferHandler().exportToClipboard(fav, drag, TransferHandler.MOVE));
        Gui.edt(() -> {
            fav.clearSelection();
            fav.getTransferHandler().importData(fav, drag.getContents(null));
        });
        assertTrue(TestProgram.children(fav, "A").contains("gamma"));

        // A whole folder moves the same way and keeps its content, which is read below through the
        // data path A, Team2.
        move(new String[] { "Team2" }, "A");
        Gui.waitFor("Team2 in A", () -> TestProgram.children(fav, "A").contains("Team2"));
        assertFalse(TestProgram.children(fav).contains("Team2"));
        assertEquals("beta", folder("A", "Team2").getClusterList().get(0).getName());

        TestProgram.select(fav, "A", "Team2", "beta");
        // The confirmation names both the cluster and the folder it is removed from.
        Gui.action(ActionManager.MENUITEM_CLUSTER_DELETEFROMFOLDER);
        Gui.press(Gui.message("Delete the cluster beta from the folder Team2?"), "OK");
        Gui.waitFor("beta out of Team2", () -> TestProgram.children(fav, "A", "Team2").isEmpty());
        assertTrue(folder("A", "Team2").getClusterList().isEmpty());

        TestProgram.select(fav, "A", "Team2");
        Gui.action(ActionManager.MENUITEM_FOLDER_DELETE);
        Gui.press(Gui.message("Delete the folder Team2?"), "OK");
        Gui.waitFor("Team2 gone", () -> !TestProgram.children(fav, "A").contains("Team2"));
        assertTrue(folder("A").getChildFavourite().isEmpty());
        // Taking beta out of its folder and deleting the folder leave the cluster registered.
        assertTrue(DataCenter.getInstance().isRegistered("beta"));
    }

    @Test
    public void j09_filtersNewModifyDeleteAndTheirClusters() throws Exception {
        TestProgram.selectTab(TestProgram.TAB_FILTER);
        ClusterTree filters = TestProgram.trees(TestProgram.TAB_FILTER).get(0);
        // With only the root filter selected, modify and delete are disabled, while new filter
        // stays available.
        TestProgram.select(filters);
        assertFalse(Gui.enabled(ActionManager.MENUITEM_FILTER_MODIFY));
        assertFalse(Gui.enabled(ActionManager.MENUITEM_FILTER_DELETE));
        Gui.action(ActionManager.MENUITEM_FILTER_NEWFILTER);
        FilterDialog dialog = Gui.dialog(FilterDialog.class);
        // OK with an empty name is refused with a message, and the dialog stays open for the
        // fields set next.
        Gui.press(dialog, "OK");
        Gui.press(Gui.message("Enter the filter name."), "OK");
        Gui.edt(() -> {
            dialog._textFieldFilterName.setText("linux");
            // Only the Linux platform box stays ticked, so the filter matches alpha and gamma.
            for (JCheckBox box : Gui.find(dialog, JCheckBox.class)) {
                box.setSelected(box.getText().equals("Linux"));
            }
        });
        Gui.press(dialog, "OK");
        Gui.closed(dialog);
        Gui.waitFor("the filter linux", () -> TestProgram.children(filters).contains("linux"));
        // The result tree fills after the filter is created, so it is polled.
        Gui.waitFor("its clusters", () -> results().equals(List.of("alpha", "gamma")));

        // a sibling of the same name is refused
        TestProgram.select(filters);
        Gui.action(ActionManager.MENUITEM_FILTER_NEWFILTER);
        FilterDialog same = Gui.dialog(FilterDialog.class);
        // A sibling of the same name under the same parent is refused; Cancel then closes the
        // dialog without adding anything.
        Gui.edt(() -> same._textFieldFilterName.setText("linux"));
        Gui.press(same, "OK");
        Gui.press(Gui.message("A filter named linux already exists."), "OK");
        Gui.press(same, "Cancel");
        Gui.closed(same);

        TestProgram.select(filters, "linux");
        // The dialog opens with the filter's current values; adding the name condition ^g to the
        // Linux platform leaves gamma as the only match.
        Gui.action(ActionManager.MENUITEM_FILTER_MODIFY);
        FilterDialog modify = Gui.dialog(FilterDialog.class);
        assertEquals("linux", modify._textFieldFilterName.getText());
        Gui.edt(() -> {
            try {
                ((JTextField) Gui.field(modify._conPropertiesPanel, "jTextFieldName")).setText("^g");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Gui.press(modify, "OK");
        Gui.closed(modify);
        Gui.waitFor("the modified filter's clusters", () -> results().equals(List.of("gamma")));

        // linux is still selected from the modify step, so the delete applies to it.
        Gui.action(ActionManager.MENUITEM_FILTER_DELETE);
        Gui.press(Gui.message("Delete the filter linux?"), "OK");
        Gui.waitFor("the filter to go", () -> TestProgram.children(filters).isEmpty());
        assertTrue(DataCenter.getInstance().getRootFilter().getChildFilter().isEmpty());
    }

    private static List<String> results() {
        // The last tree of the filter tab lists the clusters of the selected filter, which is what
        // the waits above read.
        List<ClusterTree> trees = TestProgram.trees(TestProgram.TAB_FILTER);
        return TestProgram.children(trees.get(trees.size() - 1));
    }
}
