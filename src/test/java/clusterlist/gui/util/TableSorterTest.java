/*
 * Checks that TableSorter's row view follows rows added to its model after it was built, keeping
 * model order until sortByColumn sorts them ascending.
 */
package clusterlist.gui.util;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The sorted view of a table's rows.
 */
public class TableSorterTest {

    @Test
    public void rowsAddedBeforeATableViewIsSetAreShownAndSorted() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "b" } }, new Object[] { "name" });
        TableSorter sorter = new TableSorter(model);
        model.addRow(new Object[] { "a" });
        // The added row appears in model order, at index 1.
        assertEquals("a", sorter.getValueAt(1, 0));
        sorter.sortByColumn(0, true);
        assertEquals("a", sorter.getValueAt(0, 0));
    }
}
