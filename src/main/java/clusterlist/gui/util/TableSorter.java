package clusterlist.gui.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class is designed for a TableMap. User can click the header of the
 * table to sort the elements.
 */
public class TableSorter extends TableMap
{
    /**
     * Save the map from index of original table model to 
     * index of displayed table model.
     * the indexes[displayIndex] = modelIndex
     * if row = indexes[row], it means unsorted
     */
    private Integer[] _indexes = null;
    
    /**
     * Indicate the sort column that was clicked
     */
    private int _sortingColumns = -1;
    
    /**
     * Used to decide the sort order, user click table's header
     * will change the value.
     */
    private boolean _ascending = true;
    
    /**
     * The view that we will plug our events into it
     */
    private JTable _tableView = null;
    
    /**
     * The listener that we used on the model.
     * It will get the update from the model and update this
     * model
     */
    private TableModelListener _listener = null;
    
    /**
     * Constructor, it won't work unless you set a model
     * @param model the model that we are going to wrap
     */
    public TableSorter(TableModel model)
    {
        // A null model is refused up front. Every later method reads _model without a check.
        if (model == null)
        {
            throw new IllegalArgumentException(
                    "Can not set a null model to TableSorter");
        }
        
        // Ask TableMap to setup it jobs
        setModel(model);
    }
    
    /**
     * This method will update _sortingColumns and _ascending according
     * to what user click on the JTableHeader, then sort by that column
     */
    public void mousePressed(MouseEvent e)
    {
        try
        {
            if (_tableView == null)
            {
                // don't know where to plug my events
                return;
            }

            JTableHeader th = _tableView.getTableHeader();
            
            // A column is being resized while its edge is dragged, so that press must not also
            // sort.
            if (th.getResizingColumn() != null)
            {
                // This is resizing not sorting
                return;
            }

            // Get the current value from the view
            TableColumnModel columnModel = _tableView.getColumnModel();
            // A press outside every column gives -1. convertColumnIndexToModel passes negatives
            // through, and the check below drops them.
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            int newSortingColumns 
                = _tableView.convertColumnIndexToModel(viewColumn);
            if (e.getClickCount() >= 1 
                    && newSortingColumns != -1)
            {
                // Step.1 Update the value of _sortingColumns and _ascending
                boolean resort = _sortingColumns == newSortingColumns;
                // Pressing the sorted column again flips the order. A new column always starts
                // ascending.
                boolean newAscending = resort 
                        ? ! _ascending 
                        : true;
        
                sortByColumn(newSortingColumns, newAscending);
            }
        }
        catch (Exception ex){}
    }
    
    /**
     * Add a mouse Listener to the Header of Table
     * And Set the model's table view
     */
    public void addMouseListenerToHeaderInTable(JTable table) 
    {
        try
        {
            // Do the displaying task and the data model 
            // update task to the same object
            synchronized(table)
            {
                _tableView = table;
                
                // Create a mouse listener to the table's header
                MouseAdapter listMouseListener = new MouseAdapter() 
                {
                    /**
                     * Loose call to the internal class method
                     */ 
                    public void mousePressed(MouseEvent e)
                    {
                        TableSorter.this.mousePressed(e);
                    }
                };

                JTableHeader th = _tableView.getTableHeader();
                th.addMouseListener(listMouseListener);
                // The replacement renderer draws the arrow on the sorted column.
                th.setDefaultRenderer(new ArrowTableHeadRenderer());
            }
        }
        catch (Exception e){}
    }
    
        
    /**
     * This method is to sort the RowList
     */
    public void sortByColumn(int column, boolean ascending)
    {
        try
        {
            // store current selection
            // without a view yet, there is no selection to keep
            int[] viewSelect = _tableView == null ? new int[0] : _tableView.getSelectedRows();
            int[] select = new int[viewSelect.length];
            if (viewSelect.length > 0)
            {
                for (int i = 0; i < viewSelect.length; i ++)
                {
                    int tmp = viewSelect[i];
                    // get the real index of the row.
                    select[i] = _indexes[tmp];
                }
                
                // then we clear all selections, 
                // for there is no function to find out 
                // this row is unsorted
                _tableView.clearSelection();
            }

            // sort the RowList
            _sortingColumns = column;
            // The comparator reads _ascending, so it must be set before sorting.
            _ascending = ascending;
            
            // then make the _indexes corresponding to the original tableModel.
            reallocateIndexes();

            // Convert _indexes[]to List object
            List list = Arrays.asList(_indexes);
            // Sorting always starts from model order after reallocateIndexes. Collections.sort is
            // stable, so equal values keep model order. Arrays.asList sorts the _indexes array in
            // place.
            Collections.sort(list, new Comparator()
            {
                public int compare(Object r1, Object r2)
                {
                    try
                    {
                        // Before any column is chosen, the column is -1. If the model throws for
                        // it, every compare gives 0 and model order stays.
                        int row1 = ((Integer) r1).intValue();
                        int row2 = ((Integer) r2).intValue();
    
                        // the list elements are model rows; read the model directly
                        // since _indexes is reordered while sorting
                        Object o1 = _model.getValueAt(row1, column);
                        Object o2 = _model.getValueAt(row2, column);

                        // If both values are null, return 0.
                        if (o1 == null && o2 == null)
                        {
                            return 0;
                        }
                        else if (o1 == null)
                        {
                            // Define null less than everything, so it can be
                            // sorted correctly
                            return _ascending ? -1 : 1;
                        }
                        else if (o2 == null)
                        {
                            return _ascending ? 1 : -1;
                        }
                        
                        if (!(o1 instanceof Comparable))
                        {
                            // compare the text forms instead
                            o1 = o1.toString();
                            o2 = o2.toString();
                        }

                        // Values of unlike Comparable types throw here, and the catch treats them
                        // as equal.
                        int gt = ((Comparable) o1).compareTo(o2);

                        return _ascending ? gt : -1 * gt;
                    }
                    catch (Exception e)
                    {
                        return 0;
                    }
                }
            });

            // Convert list to Integer[]
            _indexes = (Integer[]) list.toArray(new Integer[0]);

            // then, restore the select
            if (select.length > 0)
            {
                // Each saved model row is reselected at whatever view row it now occupies.
                for (int index = 0; index < select.length; index ++)
                {
                    for (int r = 0; r < _indexes.length; r ++)
                    {
                        int newSel = _indexes[r];

                        if (newSel == select[index])
                        {
                            _tableView.addRowSelectionInterval(r, r);
                        }
                    }
                }
            }
            
            // refresh the table
            if (_tableView != null)
            {
                _tableView.revalidate();
                _tableView.repaint();
                _tableView.getTableHeader().revalidate();
                _tableView.getTableHeader().repaint();
            }
        }
        catch (Exception e){}
    }
    
    /**
     * Overwright the setModel, it will update the _indexs
     * too
     */
    public void setModel(TableModel model)
    {
        // The old model is captured before super.setModel replaces _model, so its listener can be
        // removed.
        TableModel oldModel = _model;
        try
        {
            // Both this TableMap and _listener end up listening to the new model. Each model event
            // therefore brings a resorted forward plus a separate data-changed event.
            super.setModel(model);
            // The new model starts unsorted. The old sort order is not reapplied until the next
            // sort.
            reallocateIndexes();

            // remove from old event manager
            if (oldModel != null && _listener != null)
            {
                // This model has been listening me, clean the event
                oldModel.removeTableModelListener(_listener);
            }

            // add myself to new model
            _listener = new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    // OK, I got it
                    TableSorter.this.fireTableDataChanged();
                }
            };
            
            if (model != null)
            {
                model.addTableModelListener(_listener);
            }
        }
        catch (Exception e){}
    }
    
    /**
     * This method update the _indexes, make it to initial place
     */
    public void reallocateIndexes()
    {
        try
        {
            // If reading the row count throws, the previous _indexes array is kept.
            int rowCount = _model.getRowCount();
            _indexes = new Integer[rowCount];
            
            for (int row = 0; row < rowCount; row ++)
            {
                _indexes[row] = new Integer(row);
            }
        }
        catch (Exception e){}
    }
    
    /**
     * Return the correct value according to the index map
     * @return the value from the original model
     */
    public Object getValueAt(int aRow, int aColumn)
    {
        try
        {
            // map the row and column request from view to the 
            // corresponding values in the model
            int realRow = _indexes[aRow];
            return _model.getValueAt(realRow, aColumn);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Expose the _indexes, for out side handling
     * @return the value in the indexes array
     */
    public int mapDisplayRowToModel(int row)
    {
        // There is no bounds guard, so a row outside the index array throws.
        return _indexes[row];
    }
    
    /**
     * This class is used to override the DefaultTableHeaderCellRenderer, 
     * so we can set the column header title for the table.
     */
    class ArrowTableHeadRenderer extends DefaultTableCellRenderer
    {
        /**
         * The simple way to add some extra operation.
         */
        public Component getTableCellRendererComponent (
                JTable    table, 
                Object    value, 
                boolean   isSelected, 
                boolean   hasFocus, 
                int       row, 
                int       column)
        {
            try
            {
                Component comp = null;

                if (table == null)
                {
                    return null;
                }

                JTableHeader header = table.getTableHeader();

                if (header != null)
                {
                    setForeground(header.getForeground());
                    setBackground(header.getBackground());
                    setFont(header.getFont());
                }

                // Converting to the view index keeps the arrow on the right header after columns
                // are dragged.
                if (_sortingColumns != -1
                        && column == table.convertColumnIndexToView(_sortingColumns))
                {
                    // This is where to add my arrow
                    ImageIcon upIcon = new ImageIcon(getClass().getResource(
                            "/clusterlist/gui/img/up.gif"));
                    ImageIcon downIcon = new ImageIcon(getClass().getResource(
                            "/clusterlist/gui/img/down.gif"));
                    ImageIcon icon = _ascending ? upIcon : downIcon;
                    setIcon(icon);
                    setHorizontalTextPosition(LEADING);
                }
                else
                {
                    setIcon(null);
                    setHorizontalTextPosition(TRAILING);
                }

                setText((value == null) ? "" : value.toString());
                setBorder (UIManager.getBorder("TableHeader.cellBorder"));
                setHorizontalAlignment (CENTER);
                
                // JComponent return
                comp = this;

                return comp;
            }
            catch (Exception e)
            {
                return null;
            }
        }
    }
    
    /**
     * Public method used to reload sort
     */
    public void resort()
    {
        sortByColumn(_sortingColumns, _ascending);
    }
    
    /**
     * Override tableChanged so the sort order is kept
     * when the model changes
     */
    public void tableChanged(TableModelEvent e)
    {
        // The resort must come first so _indexes matches the new row count before listeners read
        // values.
        sortByColumn(_sortingColumns, _ascending);
        super.tableChanged(e);
    }
    
    /**
     * set the table view to the sortable model
     * @param table the table we want to plug into.
     */
    public void setTableView(JTable table)
    {
        // This only sets the view. Sorting by header click also needs
        // addMouseListenerToHeaderInTable.
        _tableView = table;
    }
}
