package clusterlist.gui.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This class wraps a TableModel, listens to its TableModelEvents
 * and forwards them to the listeners of this TableMap
 */
public class TableMap extends AbstractTableModel implements TableModelListener
{
    /**
     * The TableModel that this class wrappers
     */
    protected TableModel _model;
    
    /**
     * Custom TableMap need to set the original model that get 
     * what they want
     */
    public void setModel(TableModel model)
    {
        // model must be non-null. _model is already replaced before the listener call would fail.
        _model = model;
        
        // Add a TableModelListener to our model,
        // so its updates are passed on to our listeners
        _model.addTableModelListener(this);
    }
    
    // Methods to override or wrapper to the _model
    
    /**
     * get the column name from the _model
     */
    public String getColumnName(int column)
    {
        // With no model, the null checks make this an empty table with zero rows and columns.
        return _model == null ? "" : _model.getColumnName(column);
    }

    /**
     * get the value from the _model
     */    
    public Object getValueAt(int aRow, int aColumn)
    {
        return _model == null ? null : _model.getValueAt(aRow, aColumn);
    }

    /**
     * get the RowCount from the _model
     */    
    public int getRowCount()
    {
        return _model == null ? 0 : _model.getRowCount();
    }
    
    /**
     * get the ColumnCount from the _model
     */    
    public int getColumnCount()
    {
        return _model == null ? 0 : _model.getColumnCount();
    }
    
    // Implementation of the TableModelListener interface
    // By default we foward all events to all the listeners.
        
    /**
     * When model changes, fire the TableModelEvent to 
     * everyone who listen to this TableMap
     */    
    public void tableChanged(TableModelEvent e)
    {
        // don't any map translation at here
        fireTableChanged(e);
    }
}
