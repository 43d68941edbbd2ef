package clusterlist.gui.util;

import clusterlist.util.ResourceManager;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * This class extends DefaultTableModel to set column names 
 * for all the TableModel
 */
public class CLPTableModel extends DefaultTableModel
{
    /**
     * This variable is used to save all the column keys.
     */
    private String[] _columnKeys = null;
    
    /**
     * This variable is used to hold the ResourceManager 
     */
    private ResourceManager _resMgr = null;
    
    /**
     * Constructor with column keys
     * @param columnValue the column keys
     * @param resMgr a ResourceManager which contain all the word need.
     */
    public CLPTableModel(String[] columnValue, ResourceManager resMgr)
    {
        // The ResourceManager is only used later, when getColumnName translates a key. Column keys
        // are stored untranslated.
        _resMgr = resMgr;
        // Set the column keys
        setColumnNames(columnValue);
    }
    
    /**
     * Constructor without column keys
     * @param resMgr a ResourceManager which contain all the word need.
     */
    public CLPTableModel(ResourceManager resMgr)
    {
        // _columnKeys stays null here, so setColumnNames has to be called before any column name
        // is read.
        _resMgr = resMgr;
    }
    
    /**
     * Method to set the columnvalue array
     * @param columnValue the key string array that need to init
     */
    public void setColumnNames(String[] columnValue)
    {
        _columnKeys = columnValue;
        // The identifiers are the raw keys, not translated words. A null array fails at the length
        // read below.
        columnIdentifiers = new Vector();
        for (int i = 0; i < _columnKeys.length; i++)
        {
            columnIdentifiers.add(_columnKeys[i]);
        }
    }
    
    /**
     * Overload with a vector
     * @param data the Vector to replace the original one
     */
    public void setData(Vector data)
    {
        // A null argument leaves an empty row vector, so the table reports zero rows instead of
        // failing.
        if (data == null)
        {
            // no data, set to be a Vector with ZERO initial capacity
            dataVector = new Vector(0);
        }
        else
        {
            // The caller's vector becomes the row store itself. Later changes to it reach the
            // table without an event.
            dataVector = data;
        }
        
        // notify the listeners
        fireTableDataChanged();
    }
    
    /**
     * Overload with a array
     * @param data the Array to replace the original one
     */
    public void setData(Object[][] data)
    {
        // DefaultTableModel.convertToVector gives null for a null array, which then takes the
        // empty branch above.
        setData(convertToVector(data));
    }
    
    /**
     * Overload specify a column not editable
     * @param row the row index
     * @param column the column index
     * @return alway false
     */
    public boolean isCellEditable(int row, int column)  
    { 
        // No cell can be edited through the table, whatever the column.
        return false; 
    }
    
    /**
     * Overload the colume name related.
     * @param index the index of the column
     * @return the column name
     */
    public String getColumnName(int index)
    {
        String columnName = null;
        
        // An index outside the key array yields null instead of an exception.
        if (index >= 0 && index < _columnKeys.length)
        {
            // Column needs to get I18N word
            String key = _columnKeys[index];
            
            try
            {
                columnName = _resMgr.getString(key);
            }
            catch (Exception e)
            {
                // Any lookup failure falls back to showing the raw key text.
                columnName = _columnKeys[index];
            }
        }
        
        // an empty name is shown as a single space
        return ("".equals(columnName)) ? " " : columnName;
    }
}
