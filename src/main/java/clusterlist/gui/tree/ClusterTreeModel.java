package clusterlist.gui.tree;

import clusterlist.data.ClusterFilterObject;
import clusterlist.data.FavouriteObject;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * TreeModel class.
 * 
 * 
 */
public class ClusterTreeModel extends DefaultTreeModel
{
    /**
     * The main frame object.
     */
    private CLMMain _main = null;

    /**
     * The ClusterTree variables.
     */
    private ClusterTree _tree = null;
    
    /**
     * The resource Manager.
     */
    private ResourceManager _resMgr = null;

    /**
     * Constructor.
     * 
     * @param root
     *            The root of tree model.
     */
    public ClusterTreeModel(TreeNode root)
    {
        // This constructor leaves _main, _tree and _resMgr null, and the name-in-use branch of
        // valueForPathChanged needs all three.
        super(root);
    }

    /**
     * Constructor.
     * 
     * @param root
     *            The root of tree model.
     * @param main
     *            The main frame object.
     * @param tree
     *            The cluster tree.
     */
    public ClusterTreeModel(TreeNode root, CLMMain main, ClusterTree tree)
    {
        super(root);
        _resMgr = new ResourceManager(this);
        _main = main;
        _tree = tree;
    }

    /**
     * Modify node text. When the new text is empty or the same as a sibling
     * node's, return without change.
     * 
     * @param path
     *            Tree path for changed node.
     * @param newValue
     *            New value after changed.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
        // Set new name of node
        String newName = (String) newValue;
        // Delete the blank space
        newName = newName.trim();
        ClusterTreeNode node = (ClusterTreeNode) path.getLastPathComponent();
        // A name that is empty after trimming is dropped silently and the node keeps its old name.
        if (newName.equals(""))
        {
            return;
        }

        // Confirm the correctness of name
        if (node.isNameUsed(newName))
        {
            // Name used previously.
            // Warn user and return;
            String pattern = _resMgr.getString("message.error.nameexisted");
            Object[] array =
            { newName };
            String msg = MessageFormat.format(pattern, array);
            CLMOptionPane.showErrorDialog(_main.getTopFrame(), msg);

            // Edit again
            _tree.startEditingAtPath(path);

            return;
        }

        // Only FILTER and FOLDER nodes store the name in their user object. Other node types reach
        // nodeChanged with their data unchanged.
        int type = node.getType();
        if (type == ClusterTreeNode.FILTER)
        {
            ClusterFilterObject fil = (ClusterFilterObject)(node.getUserObject());
            fil.setFilterName(newName);
        }
        else if(type == ClusterTreeNode.FOLDER)
        {
            FavouriteObject fav = (FavouriteObject)(node.getUserObject());
            fav.setFavouriteName(newName);
        }
        // Listeners are notified so the tree redraws the renamed node.
        nodeChanged(node);
    }
}
