package clusterlist.gui.tree;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

/**
 *
 * In-place editor of the names of filter and folder nodes.
 * The edited value, the new name, is a String that
 * {@link ClusterTreeModel#valueForPathChanged(TreePath, Object)} receives.
 *
 */
public class ClusterTreeNodeEditor extends DefaultTreeCellEditor {

    public ClusterTreeNodeEditor(ClusterTree tree, ClusterTreeNodeRenderer renderer){
        super(tree, renderer);
    }

    /**
     * Only filter and folder nodes that are not the root may be edited.
     * Without a mouse event (editing started by the program or a key),
     * the node is the one selected last.
     */
    @Override
    public boolean isCellEditable(EventObject event){
        TreePath path = null;
        if(event instanceof MouseEvent){
            MouseEvent me = (MouseEvent) event;
            path = tree.getPathForLocation(me.getX(), me.getY());
        }
        else{
            path = lastPath;
        }
        if(path == null || path.getPathCount() < 2){
            return false;
        }
        int type = ((ClusterTreeNode) path.getLastPathComponent()).getType();
        if(type != ClusterTreeNode.FILTER && type != ClusterTreeNode.FOLDER){
            return false;
        }
        return super.isCellEditable(event);
    }

    /**
     * Shows the icon of the node, as the renderer draws it, beside the editor.
     */
    @Override
    protected void determineOffset(JTree tree, Object value, boolean isSelected,
            boolean expanded, boolean leaf, int row){
        renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true);
        editingIcon = renderer.getIcon();
        offset = renderer.getIconTextGap();
        if(editingIcon != null){
            offset += editingIcon.getIconWidth();
        }
    }
}
