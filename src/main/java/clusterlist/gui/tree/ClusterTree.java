/*
 * Shows clusters as a Swing tree, with each cluster's servers as its children, built from one of
 * three sources: a cluster list under a typed root, a filter hierarchy, or a favourite-folder
 * hierarchy. Each constructor builds the model through its matching initTreeData, installs the
 * renderer and a single-selection model, and selects the root. The public add, remove and refresh
 * methods edit the shared _model and _rootNode. Most of them push model changes onto the Swing
 * event thread through the private invokeAndWait wrapper, then select a nearby node if the edit
 * left nothing selected. The removeClusterFromAllBranch methods also remove the cluster from the
 * parent FavouriteObject, so folder data stays in step with the tree.
 */
package clusterlist.gui.tree;

import clusterlist.data.ClusterFilterObject;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.FavouriteObject;
import clusterlist.data.ServerObject;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLPToolTipTree;
import clusterlist.log.ClsWebmanagerLog;

import java.awt.Color;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Each constructor registers the tree as its own mouse motion listener and with the shared
 * ToolTipManager.
 */
public class ClusterTree extends CLPToolTipTree implements MouseMotionListener {

    /**
     * Assigned only by the cluster-list constructor; it stays null for filter and favourite trees.
     */
    private ClusterList _clsList = null;
    /**
     * The model every add, remove and refresh goes through; it is also the model installed on the
     * tree.
     */
    private ClusterTreeModel _model = null;
    /**
     * Cached from the model after it is installed; all root-level lookups, such as
     * getClusterPositionOnRoot and removeClusterFromRootChildren, scan its direct children.
     */
    private ClusterTreeNode _rootNode = null;
    /**
     * Kept so setColor can change the background of unselected cells after construction.
     */
    private ClusterTreeNodeRenderer _treeRender = null;
    /**
     * For cluster-list trees, createModel reads this and _rootName to build the root node, so both
     * must be set before initTreeData runs.
     */
    private int _rootType;
    private String _rootName;

    /**
     * Rejects an empty root name or any type other than the four ROOT_ kinds with
     * IllegalArgumentException; the type and name are then stored before initTreeData because
     * createModel reads them.
     */
    public ClusterTree(int rootType, String rootName, ClusterList clsList) {
        super();
        if (isParametersLegal(rootType, rootName) == false) {
            throw new IllegalArgumentException("Invalid parameters: invalid root type or null name.");
        }
        _rootType = rootType;
        _rootName = rootName;

        initTreeData(clsList);
        _treeRender = new ClusterTreeNodeRenderer();
        // Single selection keeps getSelectNode and the other selection helpers unambiguous, since
        // they read only one path.
        DefaultTreeSelectionModel selModel = new DefaultTreeSelectionModel();
        selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setSelectionModel(selModel);
        this.setCellRenderer(_treeRender);

        this.addMouseMotionListener(this);
        ToolTipManager.sharedInstance().registerComponent(this);
        // The root is selected again because setSelectionModel replaced the model that held the
        // selection made inside initTreeData.
        TreePath path = new TreePath(_rootNode.getPath());
        setSelectionPath(path);
    }

    /**
     * Builds a tree whose root is the given filter, so fil must not be null; the root type and
     * name are recorded from the filter and are not validated.
     */
    public ClusterTree(ClusterFilterObject fil, CLMMain main) {
        super();
        // filter root
        _rootType = ClusterTreeNode.FILTER;
        _rootName = fil.getFilterName();

        initTreeData(fil, main);
        _treeRender = new ClusterTreeNodeRenderer();
        this.setCellRenderer(_treeRender);
        DefaultTreeSelectionModel selModel = new DefaultTreeSelectionModel();
        selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setSelectionModel(selModel);

        this.addMouseMotionListener(this);
        ToolTipManager.sharedInstance().registerComponent(this);
        // Re-selects the root in the new selection model, for the same reason as in the first
        // constructor.
        TreePath path = new TreePath(_rootNode.getPath());
        setSelectionPath(path);
    }

    /**
     * Builds a tree whose root is the given favourite folder, so fav must not be null; folders are
     * expanded rather than collapsed.
     */
    public ClusterTree(FavouriteObject fav, CLMMain main) {
        super();
        // favourite folder root
        _rootType = ClusterTreeNode.FOLDER;
        _rootName = fav.getFavouriteName();

        initTreeData(fav, main);
        _treeRender = new ClusterTreeNodeRenderer();
        this.setCellRenderer(_treeRender);
        DefaultTreeSelectionModel selModel = new DefaultTreeSelectionModel();
        selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setSelectionModel(selModel);

        this.addMouseMotionListener(this);
        ToolTipManager.sharedInstance().registerComponent(this);
        TreePath path = new TreePath(_rootNode.getPath());
        setSelectionPath(path);
    }

    /**
     * Builds the model from the list with createModel and then collapses each CLUSTER node, so at
     * first only the root and its cluster children are visible.
     */
    private void initTreeData(ClusterList clsList) {
        _clsList = clsList;
        ClusterTreeModel tempModel = createModel(clsList);
        _model = tempModel;
        _rootNode = (ClusterTreeNode) _model.getRoot();
        this.setModel(_model);
        // This selection goes into the tree's default selection model, which the constructor
        // replaces afterwards.
        TreePath path = new TreePath(_rootNode.getPath());
        setSelectionPath(path);

        // collapse all cluster node
        Enumeration breadthEnum = _rootNode.breadthFirstEnumeration();
        ClusterTreeNode node = null;
        while (breadthEnum.hasMoreElements()) {
            node = (ClusterTreeNode) breadthEnum.nextElement();
            int nodeType = node.getType();
            // TODIO: 暂时未考虑SERVER节点的情况
            if (nodeType == ClusterTreeNode.CLUSTER) {
                collapsePath(new TreePath(node.getPath()));
            }
        }
    }

    /**
     * Unlike the cluster-list path, the model is given main and this tree, and _rootNode is read
     * back from the installed model rather than from the local node.
     */
    private void initTreeData(ClusterFilterObject fil, CLMMain main) {
        ClusterTreeNode rootNode = createNodeFromFilterObject(fil);
        _model = new ClusterTreeModel(rootNode, main, this);
        this.setModel(_model);
        _rootNode = (ClusterTreeNode) this.getModel().getRoot();
        TreePath path = new TreePath(_rootNode.getPath());
        setSelectionPath(path);

        // createNodeFromFilterObject makes only FILTER nodes, so this loop visits and collapses
        // every node, including the root.
        Enumeration breadthEnum = _rootNode.breadthFirstEnumeration();
        ClusterTreeNode node = null;
        while (breadthEnum.hasMoreElements()) {
            node = (ClusterTreeNode) breadthEnum.nextElement();
            int nodeType = node.getType();

            // collapse all filter node
            if (nodeType == ClusterTreeNode.FILTER) {
                collapsePath(new TreePath(node.getPath()));
            }
        }
    }

    /**
     * createNodeFromFolderObject puts subfolders before clusters under each folder; the walk below
     * expands the folders so their contents show.
     */
    private void initTreeData(FavouriteObject fav, CLMMain main) {
        ClusterTreeNode rootNode = createNodeFromFolderObject(fav);
        _model = new ClusterTreeModel(rootNode, main, this);
        this.setModel(_model);
        _rootNode = (ClusterTreeNode) this.getModel().getRoot();
        TreePath path = new TreePath(_rootNode.getPath());
        setSelectionPath(path);

        // expand all folder node
        Enumeration breadthEnum = _rootNode.breadthFirstEnumeration();
        ClusterTreeNode node = null;
        while (breadthEnum.hasMoreElements()) {
            node = (ClusterTreeNode) breadthEnum.nextElement();
            int nodeType = node.getType();
            // CLUSTER nodes are skipped here, so their server children are not expanded by this
            // loop.
            if (nodeType == ClusterTreeNode.FOLDER) {
                expandPath(new TreePath(node.getPath()));
            }
        }
    }

    /**
     * 初始化对象跟节点，添加目标节点，如果目标节点已经存在，则进行刷新
     *
     * @param clsObj
     * @return
     */
    public boolean addClusterOnRoot(final ClusterObject clsObj) {
        // A null cluster is the only case that returns false; both a new insert and a refresh of
        // an existing entry return true.
        if (clsObj == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster object is null");
            return false;
        }
        // A duplicate is found by name among the root's CLUSTER children and refreshed in place.
        // For example, with root children [A, B] and a new object named A, oldPos is 0 and
        // refreshCluster replaces A's object and reconciles its servers without adding a node.
        int oldPos = getClusterPositionOnRoot(clsObj);
        if (oldPos != -1) {
            refreshCluster(clsObj, _rootNode, oldPos);
            ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "cluster {0} is already existed on this tree, then refresh it", clsObj.getName());
            return true;
        }

        // The position is taken before the insert so the new node goes after every current root
        // child.
        final int position = _rootNode.getChildCount();
        final ClusterTreeNode clsNode = createTreeNode(clsObj);
        // The insert and collapse run on the event thread, and the wrapper blocks until they
        // finish, so the node is in the model when the log line runs.
        invokeAndWait(new Runnable() {

            @Override
            public void run() {
                _model.insertNodeInto(clsNode, _rootNode, position);
                ClusterTree.this.collapsePath(new TreePath(clsNode.getPath()));
            }
        });
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "perform register cluster {0} on tree", clsObj.getName());
        return true;
    }

    /**
     * 将目标Cluster添加到一个最底层的枝干，不考虑是否已经存在
     *
     * @param clsObj
     * @return
     */
    public boolean addClusterToEnd(final ClusterObject clsObj) {
        if (clsObj == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster object is null");
            return false;
        }
        // Same append-and-collapse sequence as addClusterOnRoot, without the name lookup, so
        // calling it twice with one cluster gives two root children.
        final int position = _rootNode.getChildCount();
        final ClusterTreeNode cls = createTreeNode(clsObj);
        invokeAndWait(new Runnable() {

            @Override
            public void run() {
                _model.insertNodeInto(cls, _rootNode, position);
                ClusterTree.this.collapsePath(new TreePath(cls.getPath()));
            }
        });
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "perform register cluster {0} on tree", clsObj.getName());
        return true;
    }

    /**
     * 添加ClusterList到目标Folder
     *
     * @param clsList
     * @return ClusterList不为空且选中节点为收藏夹则返回true，否则返回false.
     */
    public boolean addClusterListToSelectFolder(ClusterList clsList) {
        // A null list returns false; so does a selection that is neither FOLDER nor ROOT_FAVORITE.
        if (clsList == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster list is null");
            return false;
        }
        ClusterTreeNode parent = this.getSelectNode();
        if (parent.getType() == ClusterTreeNode.FOLDER || parent.getType() == ClusterTreeNode.ROOT_FAVORITE) {
            // a ROOT_FAVORITE root may hold no folder object to take the clusters
            Object parentObj = parent.getUserObject();
            FavouriteObject parentFav = parentObj instanceof FavouriteObject ? (FavouriteObject) parentObj : null;
            ClusterTreeModel model = (ClusterTreeModel) this.getModel();
            int clsCount = clsList.getClusterCount();
            // Clusters already under the parent (compared with equals) are skipped. For example,
            // with parent children [A] and a list [A, B], only B is added, at position 1.
            for (int i = 0; i < clsCount; i++) {
                ClusterObject cluster = clsList.getAllCluster().get(i);
                if (isClusterExisted(parent, cluster) == false) {
                    ClusterTreeNode clsNode = createTreeNode(cluster);
                    int position = parent.getChildCount();
                    parent.add(clsNode);
                    model.insertNodeInto(clsNode, parent, position);
                    this.collapsePath(new TreePath(clsNode.getPath()));
                    // The parent is expanded so the new clusters show, while each cluster stays
                    // collapsed so its servers stay hidden.
                    this.expandPath(new TreePath(parent.getPath()));
                    // When the parent holds a FavouriteObject, each newly added cluster is also
                    // recorded in that folder's data.
                    if (parentFav != null) {
                        parentFav.addCluster(cluster);
                    }
                }
            }
            ((FavoritePanel) this.getParent().getParent().getParent()).doPropertyShow();
        } else {
            return false;
        }
        return true;
    }

    public boolean addFilterOnSelectNode(ClusterFilterObject fil) {
        // Returns false when nothing is selected (type -1) or the selection is not a filter.
        int parentType = getSelectNodeType();
        if (parentType != ClusterTreeNode.FILTER) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "parent to add filter is not a filter");
            return false;
        }
        ClusterTreeNode parent = this.getSelectNode();
        // The parent filter object gains the child first, then a matching FILTER node is appended,
        // the parent is expanded, and the new node is selected and scrolled into view.
        ClusterFilterObject pfil = (ClusterFilterObject) parent.getUserObject();
        pfil.addChildFilter(fil);
        // 添加完后，树结构也应该变化
        ClusterTreeNode node = new ClusterTreeNode(ClusterTreeNode.FILTER, fil);
        int position = parent.getChildCount();
        _model.insertNodeInto(node, parent, position);
        this.expandPath(new TreePath(parent.getPath()));
        TreePath path = new TreePath(node.getPath());
        this.setSelectionPath(path);
        this.scrollPathToVisible(path);
        return true;
    }

    /**
     * 查找第一个符合的Cluster节点的位置
     *
     * @param clsObj
     * @return 如果存在，返回位置；否则返回-1.
     */
    public int getClusterPositionOnRoot(ClusterObject clsObj) {
        // A null cluster gives -1, the same result as not found, so callers cannot tell the two
        // apart from the return value.
        if (clsObj == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "not found cluster position on tree");
            return -1;
        }

        // Only direct children of the root are scanned, and a match needs both the same node name
        // and the CLUSTER type. For example, with children [A, B] and a search for B, the result
        // is 1.
        int clsCount = _rootNode.getChildCount();
        String targetName = clsObj.getName();
        for (int i = 0; i < clsCount; i++) {
            ClusterTreeNode node = (ClusterTreeNode) _rootNode.getChildAt(i);
            if (targetName.equals(node.getNodeName()) && ClusterTreeNode.CLUSTER == node.getType()) {
                ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "find cluster {0} on position {1}", clsObj.getName(), Integer.toString(i));
                return i;
            }
        }
        ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, "not found cluster position on tree");
        return -1;
    }

    /**
     * 从根节点的子节点中删除同名Cluster.
     *
     * @param cls
     * @return 成功，返回true；否则返回false.
     */
    public boolean removeClusterFromRootChildren(ClusterObject cls) {
        // Matches by name, casting each root child's user object to ClusterObject, so every root
        // child must hold a ClusterObject.
        final String clsName = cls.getName();
        if (clsName == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster object to remove is null");
            return false;
        }
        // The selection is captured before removal so that, if the removed cluster itself was
        // selected, its parent can be selected afterwards.
        TreePath selectPath = this.getSelectionPath();
        ClusterTreeNode oldSelNode = selectPath == null ? null : (ClusterTreeNode) selectPath.getLastPathComponent();
        int clsCount = _rootNode.getChildCount();
        for (int i = 0; i < clsCount; i++) {
            final ClusterTreeNode node = (ClusterTreeNode) _rootNode.getChildAt(i);
            ClusterObject clsInfo = (ClusterObject) node.getUserObject();
            if (clsInfo.getName().equals(clsName)) {
                TreePath path = null;
                // A parent path is prepared only when the removed node itself held the selection.
                if (oldSelNode == node) {
                    ClusterTreeNode parentNode = null;
                    parentNode = (ClusterTreeNode) node.getParent();
                    path = new TreePath(parentNode.getPath());
                }
                ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "remove cluster {0} from tree", clsInfo.getName());
                invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        _model.removeNodeFromParent(node);
                    }
                });
                // Selection is restored only when the removal left the tree with nothing selected.
                if (this.getSelectNode() == null) {
                    final TreePath tmpPath = path;
                    invokeAndWait(new Runnable() {

                        @Override
                        public void run() {
                            ClusterTree.this.setSelectionPath(tmpPath);
                            ClusterTree.this.scrollPathToVisible(tmpPath);
                        }
                    });
                }
                // The method returns after the first match, so any later root child with the same
                // name stays.
                return true;
            }
        }
        ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, "find finish: cluster to remove ({0}) is not found on the tree", cls.getName());
        return false;
    }

    /**
     * 从根节点的子节点中删除列表中的Cluster.
     *
     * @param clslist
     * @return 有删除则返回true; 否则返回false.
     */
    public boolean removeClusterFromRootChildren(final List<ClusterObject> clslist) {
        // Matches with List.contains, so ClusterObject.equals decides membership; only the root's
        // direct CLUSTER children are checked.
        if (clslist == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster list to remove is null");
            return false;
        }
        // Matching nodes are collected first and removed afterwards, so removal does not disturb
        // the children enumeration.
        Enumeration breadthEnum = _rootNode.children();
        final Vector<ClusterTreeNode> del = new Vector<ClusterTreeNode>();
        while (breadthEnum.hasMoreElements()) {
            ClusterTreeNode node = (ClusterTreeNode) breadthEnum.nextElement();
            if (node.getType() == ClusterTreeNode.CLUSTER) {
                // 判断是否在需要删除的集合中
                if (clslist.contains(node.getUserObject())) {
                    del.add(node);
                }
            }
        }
        // All removals run in one event-thread task; after each one, if nothing is selected, the
        // removed node's parent is selected.
        invokeAndWait(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < del.size(); i++) {
                    ClusterTreeNode node = del.get(i);
                    ClsWebmanagerLog.getInstance().writeLog(Level.FINE, " find and removed cluster: {0}", node.getNodeName());
                    // Remove node from tree
                    final ClusterTreeNode parentNode = (ClusterTreeNode) node.getParent();
                    _model.removeNodeFromParent(node);

                    if (ClusterTree.this.getSelectNode() == null) {
                        TreePath path = new TreePath(parentNode.getPath());
                        ClusterTree.this.setSelectionPath(path);
                        ClusterTree.this.scrollPathToVisible(path);
                    }
                }
            }
        });
        // True when at least one node was removed.
        return !del.isEmpty();
    }

    /**
     * 从所有分枝中（包括服务器主枝）删除同名Cluster，同时删除Favorite中的Cluster.
     *
     * @param cls
     * @return 如果有删除cluster，返回true；否则返回false.
     */
    public boolean removeClusterFromAllBranch(ClusterObject cls) {
        // Searches every level breadth-first, matching by equals, and edits the model directly on
        // the calling thread, unlike the list overload.
        boolean dirty = false;
        Enumeration breadthEnum = _rootNode.breadthFirstEnumeration();
        ClusterTreeNode node = null;
        while (breadthEnum.hasMoreElements()) {
            node = (ClusterTreeNode) breadthEnum.nextElement();
            if (cls.equals(node.getUserObject())) {
                ClsWebmanagerLog.getInstance().writeLog(Level.FINE, " find and removed cluster: {0}", cls.getName());
                // Remove node from favourite
                ClusterTreeNode parentNode = (ClusterTreeNode) node.getParent();
                // A cluster under a favourite folder is also removed from that FavouriteObject.
                if (parentNode.getUserObject() instanceof FavouriteObject) {
                    ((FavouriteObject) parentNode.getUserObject()).removeCluster((ClusterObject) node.getUserObject());
                }
                // Remove node from tree
                _model.removeNodeFromParent(node);
                dirty = true;

                // 选择下一个节点
                if (this.getSelectNode() == null) {
                    // The removed node's parent becomes the selection, which keeps something
                    // selected after the removal.
                    TreePath path = new TreePath(parentNode.getPath());
                    this.setSelectionPath(path);
                    this.scrollPathToVisible(path);
                }
            }
        }
        return dirty;
    }

    /**
     * 从所有分枝中（包括服务器主枝）删除同名Cluster，同时删除Favorite中的Cluster
     *
     * @param clslist
     * @return 如果有删除cluster，返回true；否则返回false.
     */
    public boolean removeClusterFromAllBranch(List<ClusterObject> clslist) {
        // Collects every CLUSTER node at any depth whose object is in the list, then removes them
        // one at a time; a cluster placed in two folders yields two nodes, and both are removed.
        boolean dirty = false;
        Enumeration breadthEnum = _rootNode.breadthFirstEnumeration();
        Vector<ClusterTreeNode> del = new Vector<ClusterTreeNode>();
        while (breadthEnum.hasMoreElements()) {
            ClusterTreeNode node = (ClusterTreeNode) breadthEnum.nextElement();
            if (node.getType() == ClusterTreeNode.CLUSTER) {
                if (clslist.contains(node.getUserObject())) {
                    del.add(node);
                }
            }
        }

        for (int i = 0; i < del.size(); i++) {
            final ClusterTreeNode node = del.get(i);
            ClsWebmanagerLog.getInstance().writeLog(Level.FINE, " find and removed cluster: {0}", node.getNodeName());
            // Remove node from favourite
            ClusterTreeNode parentNode = (ClusterTreeNode) node.getParent();
            // The folder data changes on the calling thread, while the tree change and any
            // reselection run on the event thread.
            if (parentNode.getUserObject() instanceof FavouriteObject) {
                ((FavouriteObject) parentNode.getUserObject()).removeCluster((ClusterObject) node.getUserObject());
            }
            // Remove node from tree
            invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    _model.removeNodeFromParent(node);
                }
            });
            dirty = true;

            // 选择下一个节点
            if (this.getSelectNode() == null) {
                final TreePath path = new TreePath(parentNode.getPath());
                invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        ClusterTree.this.setSelectionPath(path);
                        ClusterTree.this.scrollPathToVisible(path);
                    }
                });
            }
        }
        return dirty;
    }

    /**
     * Replaces a cluster node's object, then reconciles its server children with the new server
     * list and restores a sensible selection.
     */
    private void refreshClusterNode(final ClusterObject newCls, final ClusterTreeNode oldNode) {
        invokeAndWait(new Runnable() {

            @Override
            public void run() {
                oldNode.setUserObject(newCls);
                _model.nodeChanged(oldNode);
            }
        });
        // The selection is read after the cluster node is updated but before any server node
        // changes, so a selected server can be matched again afterwards.
        TreePath selectPath = this.getSelectionPath();
        ClusterTreeNode oldSelectNode = selectPath == null ? null : (ClusterTreeNode) selectPath.getLastPathComponent();
        Object oldSelObj = oldSelectNode == null ? null : oldSelectNode.getUserObject();
        // taken before the server nodes may be replaced below
        Object oldSelParent = oldSelectNode == null ? null : oldSelectNode.getParent();
        int newSvrCount = newCls.getServerList().size();
        // With equal counts the server nodes are kept and only their objects are swapped by index,
        // one nodeChanged each. For example, 3 old and 3 new servers give three updates, while 3
        // old and 2 new take the rebuild branch.
        if (oldNode.getChildCount() == newSvrCount) {
            // 只刷新服务器对象
            for (int i = 0; i < newSvrCount; i++) {
                final ServerObject svr = newCls.getServerList().get(i);
                final ClusterTreeNode svrNode = (ClusterTreeNode) oldNode.getChildAt(i);
                invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        svrNode.setUserObject(svr);
                        _model.nodeChanged(svrNode);
                    }
                });
            }
        } else {
            // 修改服务器节点
            oldNode.removeAllChildren();
            for (int j = 0; j < newSvrCount; j++) {
                ClusterTreeNode svrNode = new ClusterTreeNode(ClusterTreeNode.SERVER, newCls.getServerList().get(j));
                oldNode.add(svrNode);
            }
            invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    _model.nodeStructureChanged(oldNode);
                }
            });
        }

        // 修复旧的选择
        if (oldSelectNode != null && oldSelectNode.getType() == ClusterTreeNode.SERVER && oldSelParent == oldNode) {
            for (int j = 0; j < newSvrCount; j++) {
                if (newCls.getServerList().get(j).equals(oldSelObj)) {
                    ClusterTreeNode selNode = (ClusterTreeNode) oldNode.getChildAt(j);
                    final TreePath path = new TreePath(selNode.getPath());
                    invokeAndWait(new Runnable() {

                        @Override
                        public void run() {
                            ClusterTree.this.setSelectionPath(path);
                            ClusterTree.this.scrollPathToVisible(path);
                        }
                    });
                    break;
                }
            }
        }

        // 选择下一个节点
        if (this.getSelectNode() == null) {
            // If nothing is selected by now, the cluster node itself is selected.
            final TreePath path = new TreePath(oldNode.getPath());
            invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    ClusterTree.this.setSelectionPath(path);
                    ClusterTree.this.scrollPathToVisible(path);
                }
            });
        }
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "cluster {0} refresh on tree successfully", newCls.getName());
    }

    /**
     * 在目标parent节点按照position刷新目标cls
     *
     * @param newCls
     * @param parent
     * @param position
     * @return 如果不存在position，则返回false，否则返回true.
     */
    private boolean refreshCluster(ClusterObject newCls, ClusterTreeNode parent, int position) {
        // Positions outside the parent's children, including the -1 from a failed lookup, give
        // false without touching the tree.
        if (position < 0 || position >= parent.getChildCount()) {
            return false;
        }
        ClusterTreeNode nodeOnPosition = (ClusterTreeNode) parent.getChildAt(position);
        refreshClusterNode(newCls, nodeOnPosition);
        return true;
    }

    /**
     * 刷新ROOT节点中的某个ClusterObject对象
     *
     * @param obj
     * @return 如果目标cls不存在，则返回false，否则返回true.
     */
    public boolean refreshClusterOnRoot(ClusterObject obj) {
        if (obj == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster object to refresh is null");
            return false;
        }
        // Looks up the position by name among root children only; nodes deeper in the tree are not
        // refreshed here.
        int pos = getClusterPositionOnRoot(obj);
        if (pos == -1) {
            ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, "cluster {0} is not exist, fresh failed", obj.getName());
            return false;
        }
        return refreshCluster(obj, _rootNode, pos);
    }

    /**
     * 刷新所有节点中的Cluster对象（除跟节点）
     *
     * @param obj
     */
    public void refreshClusterFromAllBranch(final ClusterObject obj) {
        // Updates every CLUSTER node at any depth whose object equals obj, then reconciles its
        // servers with refreshClusterNode, which sets the object again on the event thread.
        if (obj == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster object to refresh is null");
            return;
        }
        Enumeration breadthEnum = _rootNode.breadthFirstEnumeration();
        while (breadthEnum.hasMoreElements()) {
            final ClusterTreeNode node = (ClusterTreeNode) breadthEnum.nextElement();
            int nodeType = node.getType();
            if (nodeType == ClusterTreeNode.CLUSTER) {
                if (((ClusterObject) node.getUserObject()).equals(obj)) {
                    invokeAndWait(new Runnable() {

                        @Override
                        public void run() {
                            node.setUserObject(obj);
                            _model.nodeChanged(node);
                        }
                    });
                    refreshClusterNode(obj, node);
                }
            }
        }
    }

    /**
     * Builds a detached CLUSTER node with one SERVER child per server, in list order; callers
     * insert it into the model themselves, and clsObj must not be null.
     */
    public ClusterTreeNode createTreeNode(ClusterObject clsObj) {
        int svrCount;
        ClusterTreeNode node = new ClusterTreeNode(ClusterTreeNode.CLUSTER, clsObj);
        svrCount = clsObj.getServerList().size();
        for (int j = 0; j < svrCount; j++) {
            ClusterTreeNode svrNode = new ClusterTreeNode(ClusterTreeNode.SERVER, clsObj.getServerList().get(j));
            node.add(svrNode);
        }
        return node;
    }

    /**
     * 返回一个ClusterFilter的树节点.
     *
     * @param fil
     * @return ClusterFilterObject节点对象
     */
    private ClusterTreeNode createNodeFromFilterObject(ClusterFilterObject fil) {
        // Recursively builds the FILTER subtree, keeping child order. For example, filter F with
        // children G and H, where G has child K, gives F[G[K], H]; a null filter gives null.
        if (fil == null) {
            return null;
        }
        ClusterTreeNode ret = new ClusterTreeNode(ClusterTreeNode.FILTER, fil);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINEST, "creating FilterObject Model for: {0}", fil.getFilterName());
        int childFilterCount = fil.getChildFilter().size();
        for (int i = 0; i < childFilterCount; i++) {
            ClusterTreeNode childFilter = createNodeFromFilterObject(fil.getChildFilter().get(i));
            ret.add(childFilter);
        }

        ClsWebmanagerLog.getInstance().writeLog(Level.FINEST, "FilterObject {0} has {1} child(ren)", fil.getFilterName(), Integer.toString(childFilterCount));
        return ret;
    }

    /**
     * Recursively builds the FOLDER subtree: at each level subfolders come first, then the
     * folder's clusters, each with its server children from createTreeNode; a null folder gives
     * null.
     */
    private ClusterTreeNode createNodeFromFolderObject(FavouriteObject fav) {
        if (fav == null) {
            return null;
        }
        ClusterTreeNode ret = new ClusterTreeNode(ClusterTreeNode.FOLDER, fav);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINEST, "create FavoriteObject model for: {0}", fav.getFavouriteName());
        int childFolderCount = fav.getChildFavourite().size();
        for (int i = 0; i < childFolderCount; i++) {
            ClusterTreeNode childFolder = createNodeFromFolderObject(fav.getChildFavourite().get(i));
            ret.add(childFolder);
        }
        ClsWebmanagerLog.getInstance().writeLog(Level.FINEST, "Favorite {0} has {1} ChildFavourites", fav.getFavouriteName(), Integer.toString(childFolderCount));

        int childClusterCount = fav.getClusterList().size();
        for (int i = 0; i < childClusterCount; i++) {
            ClusterTreeNode childCluster = createTreeNode(fav.getClusterList().get(i));
            ret.add(childCluster);
        }
        ClsWebmanagerLog.getInstance().writeLog(Level.FINEST, "Favorite {0} has {1} childClusters", fav.getFavouriteName(), Integer.toString(childClusterCount));
        return ret;
    }

    /**
     * Returns null when nothing is selected.
     */
    public Object getSelectObject() {
        TreePath path = this.getSelectionPath();
        if (path != null) {
            ClusterTreeNode selectedNode = (ClusterTreeNode) path.getLastPathComponent();
            return selectedNode.getUserObject();
        }
        return null;
    }

    /**
     * Returns -1 when nothing is selected, which addFilterOnSelectNode treats as not a filter.
     */
    public int getSelectNodeType() {
        TreePath path = this.getSelectionPath();
        if (path != null) {
            ClusterTreeNode selectedNode = (ClusterTreeNode) path.getLastPathComponent();
            return selectedNode.getType();
        }
        return -1;
    }

    /**
     * Returns null when nothing is selected; several removal methods use this to decide whether to
     * reselect.
     */
    public ClusterTreeNode getSelectNode() {
        TreePath path = this.getSelectionPath();
        if (path == null) {
            return null;
        }
        ClusterTreeNode selectedNode = (ClusterTreeNode) path.getLastPathComponent();
        return selectedNode;
    }

    public ClusterTreeNode getRootNode() {
        return _rootNode;
    }

    /**
     * Returns a new ClusterList of the root's direct CLUSTER children in tree order; filter or
     * folder children are skipped.
     */
    public ClusterList getClustersOnRoot() {
        ClusterList retList = new ClusterList();
        int clsCount = _rootNode.getChildCount();
        for (int i = 0; i < clsCount; i++) {
            ClusterTreeNode node = (ClusterTreeNode) _rootNode.getChildAt(i);
            if (ClusterTreeNode.CLUSTER == node.getType()) {

                retList.addCluster((ClusterObject) node.getUserObject());
            }
        }
        return retList;
    }

    /**
     * The root comes from _rootType and _rootName, with one CLUSTER node per list entry and SERVER
     * children from getServerCount and getServerAt; a null list gives a root with no children.
     */
    private ClusterTreeModel createModel(ClusterList clslist) {

        // 创建树的根节点
        ClusterTreeNode clsNode = null;
        ClusterTreeNode svrNode = null;
        int clsCount, svrCount;
        ClusterTreeNode rootNode = new ClusterTreeNode(_rootType, _rootName);
        if (clslist != null) {
            List<ClusterObject> list = clslist.getAllCluster();
            clsCount = list.size();
            for (int i = 0; i < clsCount; i++) {
                ClusterObject cluster;
                cluster = list.get(i);
                clsNode = new ClusterTreeNode(ClusterTreeNode.CLUSTER, cluster);
                svrCount = cluster.getServerCount();
                for (int j = 0; j < svrCount; j++) {
                    svrNode = new ClusterTreeNode(ClusterTreeNode.SERVER, cluster.getServerAt(j));
                    clsNode.add(svrNode);
                }
                rootNode.add(clsNode);
                ClsWebmanagerLog.getInstance().writeLog(Level.FINEST, "creating ClusterObject Model for: {0}", cluster.getName());
            }
        }
        ClusterTreeModel retValue = new ClusterTreeModel(rootNode);
        return retValue;
    }

    /**
     * Does nothing before the renderer exists; otherwise it changes only the background of
     * unselected cells.
     */
    public void setColor(Color c) {
        if (_treeRender != null) {
            _treeRender.setBackgroundNonSelectionColor(c);
        }
    }

    /**
     * The parent is selected before the node is removed, so the tree keeps a selection; a
     * selection must exist and must not be the root, since its parent is used. Favourite data is
     * not updated here.
     */
    public void removeSelectNode() {
        ClusterTreeNode sel = getSelectNode();

        ClusterTreeNode parent = (ClusterTreeNode) sel.getParent();
        TreePath path = new TreePath(parent.getPath());
        this.setSelectionPath(path);
        this.scrollPathToVisible(path);

        _model.removeNodeFromParent(sel);
    }

    /**
     * 判断在parent中是否存在同名clsObj
     *
     * @param parent 判断目标根节点
     * @param clsObj 判断目标
     * @return 如果存在返回true，否则返回false.
     */
    public boolean isClusterExisted(ClusterTreeNode parent, ClusterObject clsObj) {
        // Checks only the direct CLUSTER children of parent, comparing user objects with
        // ClusterObject.equals.
        Enumeration e = parent.children();
        while (e.hasMoreElements()) {
            ClusterTreeNode cls = (ClusterTreeNode) e.nextElement();
            if (cls.getType() == ClusterTreeNode.CLUSTER) {
                if (((ClusterObject) cls.getUserObject()).equals(clsObj)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断Root中是否存在同名Cluster
     *
     * @param clsObj
     * @return 如果存在返回true，否则返回false.
     */
    public boolean isClusterExistedOnRoot(ClusterObject clsObj) {
        return isClusterExisted(_rootNode, clsObj);
    }

    /**
     * A path of length 1 holds only the root node.
     */
    public boolean isSelRoot() {
        TreePath path = getSelectionPath();
        if (path == null) {
            return false;
        }
        int pos = path.getPathCount();
        if (pos == 1) {
            return true;
        }
        return false;
    }

    /**
     * Compares folder names among the direct FOLDER children of parent only.
     */
    public boolean isFavouriteFolderExisted(ClusterTreeNode parent, FavouriteObject clsObj) {
        Enumeration e = parent.children();
        while (e.hasMoreElements()) {
            ClusterTreeNode cls = (ClusterTreeNode) e.nextElement();
            if (cls.getType() == ClusterTreeNode.FOLDER) {
                if (((FavouriteObject) cls.getUserObject()).getFavouriteName().equals(clsObj.getFavouriteName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty name is rejected first; the name must not be null, since equals is called on it.
     */
    private boolean isParametersLegal(int rootType, String rootName) {
        if (rootName.equals("")) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "ClusterList tree create failed : lack root name");
            return false;
        }

        // Only the four ROOT_ kinds are accepted as the root of a cluster-list tree.
        switch (rootType) {
            case ClusterTreeNode.ROOT_ALL:
            case ClusterTreeNode.ROOT_ABNORMAL:
            case ClusterTreeNode.ROOT_FILTER:
            case ClusterTreeNode.ROOT_FAVORITE:
                return true;
            default:
                ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "ClusterList tree create failed : root type illegal (type: {0})", Integer.toString(rootType));
                return false;
        }
    }

    /**
     * Runs the task on the Swing event thread and blocks until it finishes. Interruption and
     * exceptions thrown by the task are logged and not rethrown, so callers go on as if the edit
     * completed. For InvocationTargetException, the message of the task's own exception (its
     * cause) is logged.
     */
    private void invokeAndWait(Runnable doRun) {
        try {
            SwingUtilities.invokeAndWait(doRun);
        } catch (InterruptedException e) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, e.getMessage());
        } catch (InvocationTargetException e) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, e.getCause().getMessage());
        }

    }
}
