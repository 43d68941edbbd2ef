/*
 * Keeps a cluster tree that holds only clusters whose status is not normal. initData filters the
 * full cluster list to build the tree. The panel registers itself with DataCenter as a change
 * listener, and after that, register, remove and refresh events keep the tree in step with each
 * cluster's current status. After each change, the root's property view is redrawn, but only while
 * this panel has focus and its root is selected. Popup menu actions are chosen by the type of the
 * selected node.
 */
package clusterlist.gui.tree;

import clusterlist.data.CLPObject;
import clusterlist.data.ClusterChanagedListener;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.gui.action.ConnectAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.log.ClsWebmanagerLog;

import java.util.List;
import java.util.logging.Level;

/**
 * Abnormal cluster panel.
 * 
 * 
 */
public class AbnormalClusterPanel extends ClusterTreePanel implements ClusterChanagedListener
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
     * Construct a default tree structure.
     * 
     * @param main
     *            CLMMain class.
     */
    AbnormalClusterPanel(CLMMain main)
    {
        // The setup below reads _main and _act, so it has to run after the superclass constructor.
        super(main);
        initPublicAction();
        // The panel subscribes last, so the connect actions and popup menus already exist before
        // any change callback arrives.
        DataCenter.getInstance().addClusterChangedListener(this);
    }

    /**
     * Initiate the abnormal cluster data.
     * 
     * @param clslist
     *            All clusters data.
     */
    public void initData(ClusterList clslist)
    {
        //搜集不正常的集群
        ClusterList abnormalList = new ClusterList();
        // Each cluster is checked by index, and the abnormal ones are copied into a new list, so
        // the clslist passed in is not changed.
        int num = clslist.getClusterCount();
        List<ClusterObject> list = clslist.getAllCluster();
        ClusterObject cls = null;
        for( int i = 0; i < num; i++)
        {
            cls = list.get(i);
            if( isClusterAbnormal(cls ))
            {
                abnormalList.addCluster(cls);
            }
        }
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "{0} clusters detected for abnormal", Integer.toString(abnormalList.getClusterCount()));
        
        // The tree is built from the filtered list, not from every cluster.
        initClusterTree(16, _resMgr.getString("name.root"),abnormalList);
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "abnormalpanel data created ");
    }

    /**
     * initialize the public actions.
     */
    private void initPublicAction()
    {
        // Two separate connect actions are created: one is bound to cluster nodes and one to
        // server nodes in updatePopupMenu.
        _clusterConnectAction = new ConnectAction(_main, this);
        _serverConnectAction = new ConnectAction(_main, this);
        _clusterPopupMenu = _act.getClusterPopupMenu();
        _serverPopupMenu = _act.getSvrPopupMenu();
    }

    /**
     * Among newly registered clusters, only the abnormal ones are appended to the tree; clusters
     * with normal status are ignored.
     */
    public void clusterRegistered(List<ClusterObject> clsList)
    {
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Abnormal panel begin to respond for new registerd clusters");
        for( int i = 0; i < clsList.size(); i++)
        {
            ClusterObject cls = clsList.get(i);
            if( isClusterAbnormal(cls) )
            {
                _tree.addClusterToEnd(cls);
                ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "cluster {0} (status: {1}) is added to tree", cls.getName(),Integer.toString(cls.getStatus()));
            }
        }
        doPropertyShowWhenUpdate();
    }

    public void clusterRemoved(List<ClusterObject> clsList)
    {
        // The time taken to remove the clusters is measured here and logged at FINE level.
        long startTime = System.currentTimeMillis();
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Abnormal panel begin to respond for removed clusters");
        // The whole removed list is handed to the tree in one call, whatever each cluster's
        // status.
        _tree.removeClusterFromRootChildren(clsList);
        
        doPropertyShowWhenUpdate();
        long endTime = System.currentTimeMillis();
        long timeExpense = endTime - startTime;
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE,"remove: abnormal panel Time expense:" + (double) timeExpense + "(ms)");
    }

    /* (non-Javadoc)
     * @see clusterlist.data.ClusterChanagedListener#clusterRefreshed(java.util.List)
     */
    public void clusterRefreshed(List<ClusterObject> clsList)
    {
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Abnormal panel begin to respond for refreshed clusters");
        // Each refreshed cluster is checked against its current status. For example, a cluster
        // that goes from normal to offline is put on the root, and one that goes back to normal is
        // removed.
        for( int i = 0; i < clsList.size(); i++)
        {
            ClusterObject cls = clsList.get(i);
            if( isClusterAbnormal(cls) )
            {
                ClsWebmanagerLog.getInstance().writeLog(Level.INFO,"Cluster to refresh: {0} is abnormal, status: {1}", cls.getName(), Integer.toString(cls.getStatus()));
                _tree.addClusterOnRoot(cls);
            }
            else
            {
                _tree.removeClusterFromRootChildren(cls);
            }
        }
        doPropertyShowWhenUpdate();
    }

    /**
     * judge whether a cluster is abnormal.
     * @param cls the cluster object.
     * @return true if abnormal.
     */
    private boolean isClusterAbnormal(ClusterObject cls)
    {
        // A null cluster is logged and counted as not abnormal, so the callers' loops simply skip
        // it.
        if( cls == null){
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster to judge abnormal is null");
            return false;    
        }
        
        // Any status other than normal is abnormal
        if( cls.getStatus() != CLPObject.CLP_STATUS_NORMAL )
        {
            ClsWebmanagerLog.getInstance().writeLog(Level.FINER,"cluster {0} is seen to be abnormal", cls.getName());
            return true;
        }
        else
        {
            return false;
        }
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
            // Before initData has built the tree, there is nothing selected to offer actions for.
            return;
        }

        // Reset the actions
        _act.resetAllAction();

        // Get the selected node position
        int type = _tree.getSelectNodeType();

        // Set actions by the selected node type.
        switch (type)
        {
            // Connect is offered for a cluster only when its management IP string is not empty.
            case ClusterTreeNode.CLUSTER:
                // Enable connect action
                if( ((ClusterObject)_tree.getSelectObject()).getManagementIP().length()>0){
                    _act.setAction("cluster_connect", _clusterConnectAction);
                }
                break;
            // Server nodes always get the connect action.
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
        
        // A panel that is not focused leaves the shared property panel to whichever panel has
        // focus.
        if( !_isFocus){
            return;
        }
        
        super.doPropertyShow();
        
        // When the root is selected, the property panel lists only the clusters in this tree, not
        // every registered cluster.
        if(_tree.isSelRoot()){
            _main.getPropertyMainPanel().showProperty(getClustersOnRoot(),_tree.getSelectNode());
        }
    }

    /**
     * Show the root property again after the data is updated.
     */
    protected void doPropertyShowWhenUpdate()
    {
        // These are the same guards as in doPropertyShow. It skips the superclass step and calls
        // showPropertyWhenUpdate, which only redraws the root view after the data changes.
        if (_tree == null)
        {
            return;
        }
        
        if( !_isFocus){
            return;
        }
        
        if(_tree.isSelRoot()){
            _main.getPropertyMainPanel().showPropertyWhenUpdate(getClustersOnRoot());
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
        // The tree's root children are the source of truth for which clusters this panel currently
        // counts as abnormal.
        return _tree.getClustersOnRoot();
    }
    
}
