package clusterlist.gui.tree;

import clusterlist.data.ClusterChanagedListener;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.gui.action.ConnectAction;
import clusterlist.gui.action.UnregisterAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.log.ClsWebmanagerLog;

import java.util.List;
import java.util.logging.Level;

/**
 * All cluster panel.
 * 
 * 
 */
public class AllClusterPanel extends ClusterTreePanel implements ClusterChanagedListener
{
    /**
     * Cluster connect action.
     */
    private ConnectAction _clusterConnectAction = null;
    
    /**
     * Server connect action.
     */
    private ConnectAction _serverConnectAction = null;
    
    /**
     * cluster unregister action
     */
    private UnregisterAction _unregisterAction = null;
    
    /**
     * Construct a default tree structure.
     * 
     * @param main
     *            CLMMain class.
     */
    public AllClusterPanel(CLMMain main)
    {
        super(main);
        initPublicAction();
        // From here on the panel follows register, remove and refresh events from DataCenter.
        DataCenter.getInstance().addClusterChangedListener(this);
    }

    /**
     * Initiate all cluster data.
     * 
     * @param clslist
     *            All clusters data.
     */
    public void initData(ClusterList clslist)
    {
        initClusterTree(0,_resMgr.getString("name.root"),clslist);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINER, "all panel data created");
    }

    /**
     * initialize the public actions.
     */
    private void initPublicAction()
    {
        _clusterConnectAction = new ConnectAction(_main, this);
        _serverConnectAction = new ConnectAction(_main, this);
        _unregisterAction = new UnregisterAction(_main, this);
        _clusterPopupMenu = _act.getClusterPopupMenu();
        _serverPopupMenu = _act.getSvrPopupMenu();
    }

    public void clusterRegistered(List<ClusterObject> clsList)
    {
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "All panel begin to respond for new registerd clusters");
        for( int i = 0; i < clsList.size(); i++)
        {
            ClusterObject cls = clsList.get(i);
            // Every registered cluster is appended; unlike the abnormal panel, there is no filter.
            _tree.addClusterToEnd(cls);
        }
    
        // The property panel learns of the new clusters before the root view is redrawn from the
        // updated list.
        _main.getPropertyMainPanel().registerCluster(clsList);
        doPropertyShowWhenUpdate();
    }

    public void clusterRemoved(List<ClusterObject> clsList)
    {
        long startTime = System.currentTimeMillis();
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "All panel begin to respond for removed clusters");
        _tree.removeClusterFromRootChildren(clsList);
        _main.getPropertyMainPanel().unregisterCluster(clsList);
        long endTime = System.currentTimeMillis();
        long timeExpense = endTime - startTime;
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO,"remove: all panel Time expense:" + (double) timeExpense + "(ms)");
    }

   /* (non-Javadoc)
    * @see clusterlist.data.ClusterChanagedListener#clusterRefreshed(java.util.List)
    */
    public void clusterRefreshed(List<ClusterObject> clsList)
    {
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "All panel begin to respond for refreshed clusters");
        for( int i = 0; i < clsList.size(); i++)
        {
            ClusterObject cls = clsList.get(i);
            // Refreshed clusters are updated where they are; nothing is added or removed here.
            _tree.refreshClusterOnRoot(cls);
        }
    
        _main.getPropertyMainPanel().refreshCluster(clsList);
        doPropertyShowWhenUpdate();
    }
    
    /**
     * Update the popup menu actions for the selected node.
     */
    @Override
    public void updatePopupMenu()
    {
        // Judge whether the tree is null
        if (_tree == null)
        {
            return;
        }
        
        // Reset the actions
        _act.resetAllAction();

        // Get the selected node position
        int type = _tree.getSelectNodeType();

        // Set actions by the selected node type.
        switch (type)
        {
            case ClusterTreeNode.CLUSTER:
                // Enable connect action
                if( ((ClusterObject)_tree.getSelectObject()).getManagementIP().length()>0){
                    // Connect needs a non-empty management IP; unregister is offered for every
                    // cluster node.
                    _act.setAction("cluster_connect", _clusterConnectAction);
                }
                // Add unregister action
                _act.setAction("cluster_unregister", _unregisterAction);
                
                break;
            case ClusterTreeNode.SERVER:
                // Enable connect action
                _act.setAction("server_connect", _serverConnectAction);
                break;
            default:
                break;
        }
    }

    @Override
    protected void doPropertyShow()
    {
        if (_tree == null)
        {
            return;
        }
        if( !_isFocus){
            return;
        }
        super.doPropertyShow();
        
        if(_tree.isSelRoot()){
            // The root view shows the full DataCenter list, not just the clusters held by the
            // tree.
            _main.getPropertyMainPanel().showProperty(DataCenter.getInstance().getClusterList(),_tree.getSelectNode());
        }
    }
    
    /**
     * Show the root property again after the data is updated.
     */
    protected void doPropertyShowWhenUpdate()
    {
        if (_tree == null)
        {
            return;
        }
        if( !_isFocus){
            return;
        }
        if(_tree.isSelRoot()){
            _main.getPropertyMainPanel().showPropertyWhenUpdate(DataCenter.getInstance().getClusterList());
        }
    }
    
    /**
     * Get the clusters on the root.
     * 
     * @return ClusterList The clusters on the root.
     */
    @Override
    public ClusterList getClustersOnRoot()
    {
        return _tree.getClustersOnRoot();
    }
    /**
     * show the property of root.
     * @param list the clusterlist.
     */
    public void showRootProperty(ClusterList list)
    {
        // The popup actions are rebuilt after the root is shown so they match the selected node.
        _main.getPropertyMainPanel().showProperty(list,_tree.getSelectNode());
        updatePopupMenu();
    }
}
