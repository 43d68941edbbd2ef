package clusterlist.gui.util;

import clusterlist.data.ClusterList;
import clusterlist.gui.property.PropertyPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * This class implements the drag function for the selected clusters
 */

public class ToggleButtonTransferHandler extends TransferHandler
{ 
	ClusterList selectList;
	PropertyPanel propertyPanel;
    
    public ToggleButtonTransferHandler(PropertyPanel propertyPanel)
    {
    	this.propertyPanel = propertyPanel;
    } 

    /** 
     * Create a Transferable to use as the source for a data transfer. 
     * @param c  The component holding the data to be transfered. 
     *           This argument is provided to enable sharing of 
     *           TransferHandlers by multiple components. 
     * @return  The representation of the data to be transfered. 
     * 
     */ 
    protected Transferable createTransferable(JComponent c) { 
        // The transfer carries plain text only.
        return new StringSelection(exportString(c));
    } 

    /** 
     * Only copy is supported as export action.
     */ 
    public int getSourceActions(JComponent c) { 
        // The dragged buttons stay in place, since no move is offered.
        return COPY; 
    } 

    /** 
     * Builds a string listing the names of the selected clusters.
     */ 
    protected String exportString(JComponent c)
    {
    	String clusterName;
    	int clusterCount;
    	int tmp;
	    
    	
    	// The selection is read when the drag starts and kept in selectList.
    	selectList = propertyPanel.getClusterListByHashtable(propertyPanel.getSelectedBtnHash());
    	clusterCount = selectList.getClusterCount();
    	// The result is the prefix, then each name followed by ';'. Clusters a and b give
    	// "FromFindResult:a;b;", and an empty selection gives just the prefix.
    	clusterName = "FromFindResult:";
    	tmp = 0;
    	while (tmp < clusterCount)
    	{
    		clusterName = clusterName + selectList.getAllCluster().get(tmp).getName() + ";";
    		tmp ++;
    	}
    	return clusterName;
    }
    /**
     * 
     * This <code>TransferHandler</code> will not support importing.
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        // No drop is ever accepted onto a component using this handler.
        return false;
    }
}
