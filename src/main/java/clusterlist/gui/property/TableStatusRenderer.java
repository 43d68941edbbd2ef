/*
 * Shows status values in a property table as colored status names. The renderer is built with a
 * node type; for the SERVER type, only the cell to the right of the localized "Status" label is
 * styled, and every other cell keeps the table's plain foreground. For styled cells, the Integer
 * value is mapped through setFontColor into the shared _fontColor field. That color is then
 * applied together with an enlarged font and the text returned by CLPObject.getStatusString.
 */
package clusterlist.gui.property;

import clusterlist.data.CLPObject;
import clusterlist.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableStatusRenderer to render Status.
 *
 */
public class TableStatusRenderer extends DefaultTableCellRenderer
{
    /**
    * The clusters node.
    */
    public static final int CLUSTERS = 0;

    /**
    * The cluster node.
    */
    public static final int CLUSTER = 1;
    
    /**
    * The server node.
    */
    public static final int SERVER = 2;
    
    /**
     * font Color.
    */
    protected Color _fontColor = Color.white;

    private static String RESOURCEFILENAME = "clusterlist.resources.gui.property.TableStatusRenderer";

    /**
     * The resources are loaded once, when the class is initialized, and every renderer instance
     * shares them.
     */
    private static ResourceManager _resMgr = new ResourceManager(RESOURCEFILENAME);

    /**
     * The default of -1 is always replaced by the constructor argument. In the shown code, only
     * SERVER changes how a cell is rendered.
     */
    int _type = -1;
    
    /**
     * Constructor.
     * 
     * @param type the type of clusters,cluster,server.
     */
    public TableStatusRenderer(int type)
    {
        _type = type;
    }
    
    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable,
     * Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The superclass call sets the default text, background, selection colors and the table's
        // font first. The code below then overrides the foreground, the font and the text.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

        // In a server table, each row holds a property label in the column to the left. Only the
        // row whose label equals this renderer's own "Status" resource string is colored.
        if( _type == SERVER && !(_resMgr.getString("Status").equals(table.getValueAt(row, column-1))))
        {
            // One renderer component is reused for every cell. Without this reset, a cell could
            // keep the status color painted for an earlier cell.
            setForeground(table.getForeground());
            return this;
        }
        
        if( value == ""){
            return this;
        }
        
        int status = -1;
        try
        {
            status = ((Integer)value).intValue();
        }
        catch(NumberFormatException e)
        {
            status = 9;
        }
        
        // This must run before the setForeground call below, because that call reads the
        // _fontColor field that this method sets.
        setFontColor(status);

        // The superclass call resets the font to the table's font on every render, so the +3 is
        // added only once per cell.
        setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize()+3));
        setForeground(_fontColor);
        
        
        setText(CLPObject.getStatusString(status));
        
        return this;
    }

    /**
     * Set the font color according to the status.
     * 
     * @param status The status value.
     */
    protected void setFontColor(int status)
    {

        // The status values fall into groups. Normal and online share one custom color. Offline,
        // error and isolated are red. Caution and pending share another custom color.
        // Online-pending and offline-pending are blue. Any other value is gray.
        switch (status)
        {
            case CLPObject.CLP_STATUS_NORMAL:
            case CLPObject.CLP_STATUS_ONLINE:
                _fontColor = new Color(0, 128, 0);
                break;
            case CLPObject.CLP_STATUS_OFFLINE:
                _fontColor = Color.red;
                break;
            case CLPObject.CLP_STATUS_CAUTION:
            case CLPObject.CLP_STATUS_PENDING:
                _fontColor = new Color(255,165,0);
                break;
            case CLPObject.CLP_STATUS_ERROR:
            case CLPObject.CLP_STATUS_ISOLATED:
                _fontColor = Color.red;
                break;
            case CLPObject.CLP_STATUS_ONLINE_PENDING:
            case CLPObject.CLP_STATUS_OFFLINE_PENDING:
                _fontColor = Color.blue;
                break;
            default:
                _fontColor = Color.gray;
                break;
        }
        
    }
}
