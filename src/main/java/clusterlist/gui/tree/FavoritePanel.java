/*
 * Shows an editable tree of favourite folders and the clusters filed in them, and keeps the
 * FavouriteObject hierarchy and the tree nodes in step. The constructor creates the popup actions
 * first, registers with DataCenter for cluster changes, and then builds the tree with
 * drag-and-drop, in-place editing and selection listeners. Each selection change refreshes the
 * property view and then recomputes which popup actions are offered. Folder commands change the
 * FavouriteObject data before the tree model. Cluster removal and refresh notices are applied to
 * every branch and, if the root is selected, shown again in the property panel.
 */
package clusterlist.gui.tree;

import clusterlist.data.ClusterChanagedListener;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.FavouriteObject;
import clusterlist.gui.action.ConnectAction;
import clusterlist.gui.action.UserInnerAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.gui.util.TreeTransferHandler;
import clusterlist.log.ClsWebmanagerLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class FavoritePanel extends ClusterTreePanel implements ClusterChanagedListener {
	/** Handler for TreeTransferEvent. */
	private TreeTransferHandler _handler	= null;
	
	/** NodeEditor for tree. */
	private ClusterTreeNodeEditor _editor	= null;
	
	/************************************************************
	* Action objects below.												  		*
	************************************************************/	
	private NewFolderAction _newFolderOnFolderAction					= new NewFolderAction();
	/**
	 * One action instance per popup command, installed into _act by updatePopupMenu only when the
	 * selection allows it.
	 */
	private RenameFolderAction _folderRenameAction										= new RenameFolderAction();
	private DeleteFolderAction _folderDeleteAction									= new DeleteFolderAction();
	/**
	 * Created in initPublicAction with the main window and this panel; cluster and server entries
	 * each get their own instance.
	 */
	private ConnectAction _clusterConnectAction										= null;
	private ConnectAction _serverConnectAction										= null;
	private DeleteClusterFromFolderAction _clusterDeleteFromFolderAction		= new DeleteClusterFromFolderAction();
	
	/**
	 * Constructor.
	 * @param main CLMMain object.
	 * @param fav root favorite object, or null to create a new one.
	 */
	FavoritePanel(CLMMain main, FavouriteObject fav) {
		super(main);
		// Runs after super(main) so the inherited _main and _act are available; the popup menus it
		// fetches are used by the tree mouse listener.
		initPublicAction();
		// Registers this panel so that DataCenter passes cluster removals and refreshes on to it.
		DataCenter.getInstance().addClusterChangedListener(this);
		initData(fav);
	}
	
	/**
	 * Inintializes object members.
	 */
	private void initData(FavouriteObject fav) {
		// A null root means a fresh favourites tree whose root name comes from the resource file.
		if (fav == null) {	// If no favorite root is given, create new favorite root
			fav = new FavouriteObject(_resMgr.getString("name.root"));
			ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "new favorite panel created");
		}

		_tree = new ClusterTree(fav, _main);
		_tree.addMouseListener(new ClusterTreeMouseListener());
		// Property display runs before the popup update, so both see the same new selection.
		_tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				doPropertyShow();
				updatePopupMenu();
			}
		});
		_handler = new TreeTransferHandler(_main);
		_tree.setTransferHandler(_handler);
		// The cast requires ClusterTree's renderer to be a ClusterTreeNodeRenderer; otherwise it
		// throws ClassCastException.
		_editor = new ClusterTreeNodeEditor(_tree, (ClusterTreeNodeRenderer)_tree.getCellRenderer());
		_tree.setCellEditor(_editor);
		_tree.setEditable(true);

		// A mouse drag starts the Swing transfer through dragAction, which asks for a MOVE rather
		// than a copy.
		_tree.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				dragAction(e);
			}
			
		});
		_tree.setDragEnabled(true);
		_scrollPane.setBorder(BorderFactory.createMatteBorder(0,0,-2,-2,Color.black));
		_scrollPane.setWheelScrollingEnabled(true);
		_scrollPane.setViewportView(_tree);
		this.add(_scrollPane, BorderLayout.CENTER);
		_tree.requestFocus();
	}
	
	/**
	 * Initializes public action type objects.
	 */
	private void initPublicAction() {
		_clusterConnectAction = new ConnectAction(_main, this);
		_serverConnectAction = new ConnectAction(_main, this);
		
		// Stores the shared menus from _act in the inherited popup fields; the actions put into
		// them change with each selection.
		_clusterPopupMenu = _act.getClusterPopupMenu();
		_serverPopupMenu = _act.getSvrPopupMenu();
		_folderPopupMenu = _act.getFolderPopupMenu();
	}
	
	/**
	 * Called when a cluster is registerd.
	 */
	public void clusterRegistered(List<ClusterObject> clsList) {
	}

	/**
	 * Called when a cluster is removed.
	 */
	public void clusterRemoved(List<ClusterObject> clsList) {
		// The time spent removing clusters and updating the view is measured and logged in
		// milliseconds.
		long startTime=System.currentTimeMillis();
		ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Favorite panel begin to respond for removed clusters");
		// Each listed cluster is taken out of every folder that holds it, not just the selected
		// one.
		_tree.removeClusterFromAllBranch(clsList);
		doPropertyShowWhenUpdate();
		long endTime=System.currentTimeMillis();
		long timeExpense = endTime-startTime;
		ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "remove: fav panel Time expense:" + (double)timeExpense + "(ms)");
	}

	/**
	 * Called when a cluster is refreshed.
	 */
	public void clusterRefreshed(List<ClusterObject> clsList) {
		ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Favorite panel begin to respond for refresh clusters");
		// Clusters are refreshed one at a time across all branches; the property view is updated
		// once at the end.
		for (int i = 0; i < clsList.size(); i++) {
			ClusterObject cls = clsList.get(i);
			_tree.refreshClusterFromAllBranch(cls);
		}
		doPropertyShowWhenUpdate();
	}

	/**
	 * Performs "NewFolder".
	 */
	private void performNewFolder() {
		// Assumes the selection is a folder node, which updatePopupMenu ensures by offering this
		// action only for FOLDER.
		ClusterTreeNode parent = _tree.getSelectNode();
		FavouriteObject parentFav = (FavouriteObject)parent.getUserObject();
		ClusterTreeModel model = (ClusterTreeModel)_tree.getModel();
		
		// Collects the names of the sibling folders so createNewName can choose a name that is not
		// yet used under this parent.
		Vector<String> existName = new Vector<String>();
		for (int i = 0; i < parentFav.getChildFavourite().size(); i++) {
			existName.add(parentFav.getChildFavourite().get(i).getFavouriteName());
		}
		
		String newName = createNewName(_resMgr.getString("name.newfolder"), existName);
		
		// Insert the new folder after the existing folders, before the clusters
		int position = 0;
		ClusterTreeNode node = null;
		int nodeType;
		// Counts the leading folder children and stops at the first cluster, so the new folder
		// goes last among folders; for children folder A, folder B, cluster X the position is 2.
		for (Enumeration breadthEnum = parent.children(); breadthEnum.hasMoreElements();) {
			node = (ClusterTreeNode)breadthEnum.nextElement();
			nodeType = node.getType();
			if (nodeType == ClusterTreeNode.FOLDER) {
				position ++;
				continue;
			} else if (nodeType == ClusterTreeNode.CLUSTER) {
				break;
			}
		}
		
		FavouriteObject newFav = new FavouriteObject(newName);
		ClusterTreeNode newFolderNode = new ClusterTreeNode(ClusterTreeNode.FOLDER, newFav);
		
		// The data object is added before the tree node is inserted, so the folder hierarchy and
		// the model agree.
		parentFav.addChildFavourite(newFav);
		model.insertNodeInto(newFolderNode, parent, position);
		
		// Selects the new folder and opens the in-place editor so the generated name can be
		// overwritten at once.
		TreePath path = new TreePath(newFolderNode.getPath());
		_tree.setSelectionPath(path);
		_tree.startEditingAtPath(path);
	}
	
	/**
	 * Performs "RenameFolder".
	 */
	private void performRenameFolder() {
		ClusterTreeNode sel = _tree.getSelectNode();
		_tree.startEditingAtPath(new TreePath(sel.getPath()));
	}
	
	/**
	 * Performs "DeleteFolder".
	 */
	private void performDeleteFolder() {
		/** Confirmation message */
		ClusterTreeNode sel = _tree.getSelectNode();
		FavouriteObject selFav = (FavouriteObject)sel.getUserObject();
		String pattern = _resMgr.getString("message.confirm.deletefolder");
		Object[] array = {selFav.getFavouriteName()};
		String msg = MessageFormat.format(pattern, array);
		
		// Only YES deletes; any other answer leaves both the data and the tree unchanged.
		int ret = CLMOptionPane.showConfirmDialog(_main.getTopFrame(), msg);
		if (ret == JOptionPane.YES_OPTION) {
			ClusterTreeNode parent = (ClusterTreeNode)sel.getParent();
			FavouriteObject parentFav = (FavouriteObject)parent.getUserObject();
			// The folder is removed from its parent's data first, then its node and subtree are
			// removed from the tree.
			parentFav.removeChildFavourite(selFav);			
			_tree.removeSelectNode();
		}
	}
	
	/**
	 * Performs "DeleteCluster".
	 */
	private void performDeleteClusterFromFolder() {
		// The selection is a cluster node. Only a cluster whose parent is a folder is removed; for
		// any other parent nothing happens.
		ClusterTreeNode parent = (ClusterTreeNode)_tree.getSelectNode().getParent();
		ClusterObject cls = (ClusterObject)_tree.getSelectObject();
		FavouriteObject fav = (FavouriteObject)parent.getUserObject();
		
		if (parent.getType() == ClusterTreeNode.FOLDER) {
			/** Confirmation message */
			String pattern = _resMgr.getString("message.confirm.deletecluster");
			Object[] array = {cls.getName(), fav.getFavouriteName()};
			String msg = MessageFormat.format(pattern, array);
			
			int ret = CLMOptionPane.showConfirmDialog(_main.getTopFrame(), msg);
			if (ret == JOptionPane.YES_OPTION) {
				fav.removeCluster(cls);
				// Marks the property panel's data as changed before the node is removed.
				_main.getPropertyMainPanel().setdataUpdateFlag(true);
				_tree.removeSelectNode();
			}
		}
	}
	
	/**
	 * The four inner actions only forward to their perform methods; whether they are enabled is
	 * decided by updatePopupMenu.
	 */
	private class NewFolderAction extends UserInnerAction {
		public void actionPerformed(ActionEvent e) {
			performNewFolder();
		}
	}
	
	private class RenameFolderAction extends UserInnerAction {
		public void actionPerformed(ActionEvent e) {
			performRenameFolder();
		}
	}
	
	private class DeleteFolderAction extends UserInnerAction {
		public void actionPerformed(ActionEvent e) {
			performDeleteFolder();
		}
	}
	
	private class DeleteClusterFromFolderAction extends UserInnerAction {
		public void actionPerformed(ActionEvent e) {
			performDeleteClusterFromFolder();
		}
	}
	
	/**
	 * Updates need of popupmenu and enables/disables them.
	 */
	public void updatePopupMenu() {
		// Returns early while the tree has not been built yet.
		if (_tree == null) {
			return ;
		}
		// Clears every action first, so only those matching the current node type stay active.
		_act.resetAllAction();
		int type = _tree.getSelectNodeType();
		
		switch (type) {
			case ClusterTreeNode.CLUSTER:
				// Connect is offered only when the cluster has a non-empty management IP.
				if (((ClusterObject)_tree.getSelectObject()).getManagementIP().length() > 0) {
					_act.setAction("cluster_connect", _clusterConnectAction);
				}
				_act.setAction("cluster_deletefromfolder", _clusterDeleteFromFolderAction);
				break;
				
			case ClusterTreeNode.SERVER:
				_act.setAction("server_connect", _serverConnectAction);
				break;
				
			case ClusterTreeNode.FOLDER:
				_act.setAction("folder_newfolder", _newFolderOnFolderAction);
				// The root folder can get subfolders but cannot be renamed or deleted.
				if (!_tree.isSelRoot()) {
					_act.setAction("folder_rename", _folderRenameAction);
					_act.setAction("folder_delete", _folderDeleteAction);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Adds list of favorite cluster to favorite tree.
	 * @param clusterList a list of clusters to add.
	 */
	public void addToFavoriteTree(ClusterList clusterList) {
		_tree.addClusterListToSelectFolder(clusterList);
	}
	
	/**
	 * Override the method in superclass.
	 */
	protected void doPropertyShow() {
		if (_tree == null) {
			return ;
		}
		// While the panel does not have focus the property panel is not updated.
		if (_isFocus == false) {
			return ;
		}
		
		super.doPropertyShow();
		
		// After the superclass handles the selection, a folder's own clusters are wrapped in a
		// ClusterList and shown together with the node.
		if (_tree.getSelectNodeType() == ClusterTreeNode.FOLDER) {
			FavouriteObject fav = (FavouriteObject)_tree.getSelectObject();
			List<ClusterObject> list = fav.getClusterList();
			ClusterList clslist = new ClusterList();
			clslist.addCluster(list);			
			_main.getPropertyMainPanel().showProperty(clslist, _tree.getSelectNode());
		}
	}
	
	/**
	 * Shows the properties of the root folder after the data is updated.
	 */
	protected void doPropertyShowWhenUpdate() {
		if (_tree == null) {
			return ;
		}
		if (_isFocus == false) {
			return ;
		}
		// Only a root selection is shown again after a data change; other selections keep their
		// current view.
		if (_tree.isSelRoot()) {
			FavouriteObject fav = (FavouriteObject)_tree.getSelectObject();
			List<ClusterObject> list = fav.getClusterList();
			ClusterList clslist = new ClusterList();
			clslist.addCluster(list);			
			_main.getPropertyMainPanel().showPropertyWhenUpdate(clslist);
		}
	}

	/**
	 * Gets all clusters in the tree.
	 */
	public ClusterList getAllClusters() {
		ClusterList ret = new ClusterList();
		
		ClusterTreeNode node = null;
		int nodeType;
		// Walks the whole tree breadth-first and adds the user object of each cluster node, so a
		// cluster filed in two folders is passed to addCluster twice.
		for (Enumeration breadthEnum = _tree.getRootNode().breadthFirstEnumeration(); breadthEnum.hasMoreElements();) {
			node = (ClusterTreeNode)breadthEnum.nextElement();
			nodeType = node.getType();
			if (nodeType == ClusterTreeNode.CLUSTER) {
				ret.addCluster((ClusterObject)node.getUserObject());
			}
		}
		
		return ret;
	}
	
	/**
	 * Gets the root favorite object.
	 * @return A FavouriteObject object.
	 */
	public FavouriteObject getRootFavoriteObject() {
		return (FavouriteObject)_tree.getRootNode().getUserObject();
	}
	
	/**
	 * Called when start drag tree node.
	 * @param e MouseEvent.
	 */
	private void dragAction(MouseEvent e) {
		// The event source is the tree itself, because only the tree has this motion listener.
		_tree.getTransferHandler().exportAsDrag((ClusterTree)e.getSource(), e, TransferHandler.MOVE);
	}
}
