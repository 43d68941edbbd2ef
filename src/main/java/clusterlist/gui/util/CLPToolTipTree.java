package clusterlist.gui.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Make the JTree to show a tootip with JComponent
 */
public class CLPToolTipTree extends JTree implements MouseMotionListener
{    
    /**
     * Save the ToolTipComponent we last use.
     */
    private JComponent _toolTipComponent;
    
    /**
     * This is the default constructor to add the MouseMotionListener and 
     * the regist this component to the ToolTipManager
     */
    public CLPToolTipTree()
    {
        addMouseMotionListener(this);
        // The ToolTipManager only asks registered components for tooltip text, so both
        // constructors must register.
        ToolTipManager.sharedInstance().registerComponent(this);
    }
    
    /**
     * Add the specify TreeModel and regist this component to the ToolTipManager
     */
    public CLPToolTipTree(TreeModel model)
    {
        super(model);
        
        // add mouse motion listener
        addMouseMotionListener(this);
        ToolTipManager.sharedInstance().registerComponent(this);
    }
    
    /**
     * Implenment for the MouseMotionListener
     */
    public void mouseDragged(MouseEvent e)
    {
    }
    
    /**
     * Implenment for the MouseMotionListener
     */
    public void mouseMoved(MouseEvent e)
    {
        // Get the TooltipComponent for where you are
        updateToolTipComponent(e);
    }
    
    /**
     * Override the getToolTipText to get the ToolTipText
     * from the compent that you are floating on.
     */
    public String getToolTipText(MouseEvent e)
    {
        // The event argument is ignored. The text comes from the renderer child found on the last
        // mouseMoved, so it stays current only while motion events arrive.
        return (_toolTipComponent != null) ? 
                _toolTipComponent.getToolTipText() : null;
    }
    
    /**
     * This method will tell the ToolTipManager to show 
     * the tooltip only on the right component.
     */
    private void updateToolTipComponent(MouseEvent e)
    {
        // Get the last component
        JComponent tip = getToolTipComponent(e);
        
        // Compared by reference. Moving within the same child keeps the tooltip and restarts the
        // manager's timing at the new point.
        if( tip == _toolTipComponent )
        {
            //still on the last component, just simulates 
            //the tooltip timer is running at new location
            ToolTipManager.sharedInstance().mouseMoved(e);
        }
        else
        {
            // Discard the current tooltip if exists
            ToolTipManager.sharedInstance().mouseExited(e);

            // With no child under the mouse, the manager is left in the exited state and shows
            // nothing.
            if( tip != null )
            {
                //inital tooltip delay by simulating a mouse enterred
                ToolTipManager.sharedInstance().mouseEntered(e);
            }
        }
        
        // keep the last component for next time
        _toolTipComponent = tip;
    }
    
    /**
     * This method is used to get the correct JComponent
     * And send the right tooltip commands.
     */
    private JComponent getToolTipComponent(MouseEvent e)
    {
        if (e == null)
        {
            return null;
        }
        
        // return null if the cellRenderer of tree is null
        // so get the current cellRenderer
        TreeCellRenderer r = getCellRenderer();
        if (r == null)
        {
            return null;
        }
        
        // get the point
        Point p = e.getPoint();
        
        // Find out the selected row
        int selRow = getRowForLocation(p.x, p.y);
        // -1 means the point is below the last row or beside every row.
        if (selRow == -1)
        {
            return null;
        }
        
        // Get the path for selected row
        TreePath path = getPathForRow(selRow);
        
        Object lastPath = path.getLastPathComponent();
        
        // The renderer is set up for this row only so its children can be searched. It is never
        // painted here. The last argument passes hasFocus as true.
        Component comp = r.getTreeCellRendererComponent(
                this, lastPath, isRowSelected(selRow), isExpanded(selRow),
                getModel().isLeaf(lastPath), selRow, true);
        
        if (! (comp instanceof JComponent))
        {
            return null;
        }
        
        // set the correct bounds to the 
        // renderer component, so findComponentAt will
        // return the correct Component.
        Rectangle pathBounds = getPathBounds(path);
        // The renderer is not in the tree's hierarchy and has no size of its own. Bounds and
        // doLayout give its children positions so findComponentAt can hit them.
        comp.setBounds(pathBounds);
        comp.doLayout();
        // Move the point from tree coordinates into the renderer's own coordinates.
        p.translate(-pathBounds.x, -pathBounds.y);
        Component tip = ((JComponent) comp).findComponentAt(p);
        // The instanceof test already rejects null.
        if (tip != null && tip instanceof JComponent)
        {
            return (JComponent)tip;
        }
        else
        {
            return null;
        }
    }
}
