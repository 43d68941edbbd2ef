/*
 * Shows a tree of nested cluster filters in a split pane above a tree of the clusters that pass
 * the selected filter. Selecting a filter node narrows the full cluster list from DataCenter by
 * each condition on the path from the root to that node. The lower result tree is then rebuilt and
 * the property panel refreshed. As a cluster-change listener, the panel keeps its result list and
 * tree in step with clusters that are registered, removed or refreshed. Popup actions to add,
 * delete or modify filters are enabled depending on whether the filter root is selected.
 */
package clusterlist.gui.tree;

import clusterlist.data.ClusterChanagedListener;
import clusterlist.data.ClusterCondition;
import clusterlist.data.ClusterFilterObject;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.gui.action.ConnectAction;
import clusterlist.gui.action.UserInnerAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.log.ClsWebmanagerLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class FilterPanel extends ClusterTreePanel  implements ClusterChanagedListener{

	private ClusterTree		    _filterTree = null;
	protected JScrollPane		_filterScrollPane = new JScrollPane();
	private JSplitPane		    _filterSplitPane = null;
	/**
	 * Clusters passing the selected filter path. The result tree, the property panel and the
	 * listener callbacks all read it, and the callbacks change it in place.
	 */
	private ClusterList		    _currentList = null;
 
	private NewFilterAction _newFilterOnFilterAction = new NewFilterAction();
	private DeleteFilterAction _filterDeleteAction = new DeleteFilterAction();
	private ConnectAction _clusterConnectAction = null;
	
	private ConnectAction _serverConnectAction = null;
	private FilterModifyAction _filterModifyAction = new FilterModifyAction();

	/**
	 * Registration happens at once, but initData must still run to build the filter tree and the
	 * current list that the change callbacks rely on.
	 */
	FilterPanel(CLMMain main){
		super(main);	
		initPublicAction();
		DataCenter.getInstance().addClusterChangedListener(this);
	}
	
	/**
	 * The filter tree is built first, so the result tree starts from the whole unfiltered cluster
	 * list.
	 */
	public void initData(ClusterFilterObject fil){
		initFilterTree(fil);
		_currentList = DataCenter.getInstance().getClusterList();
		updateResultTree(_currentList);
	}
	
	private void initPublicAction(){
		_clusterConnectAction = new ConnectAction(_main, this);
		_serverConnectAction = new ConnectAction(_main, this);
		_clusterPopupMenu = _act.getClusterPopupMenu();
		_serverPopupMenu = _act.getSvrPopupMenu();
		_filterPopupMenu = _act.getFilterPopupMenu();
	}
	
	/**
	 * Runs on every result-tree rebuild and creates a new split pane each time. A divider location
	 * of -1 marks the first build, where a resize weight of 0.5 shares extra space evenly; later
	 * builds restore the previous divider position.
	 */
	private void initTreePosition(){
		int dividerLocation = -1;
		if(_filterSplitPane != null){
			dividerLocation = _filterSplitPane.getDividerLocation();
		}
		_filterScrollPane.setBorder(BorderFactory.createMatteBorder(0,0,-2,-2, Color.black));
		_filterScrollPane.setWheelScrollingEnabled(true);
		_filterScrollPane.setViewportView(_filterTree);
		_filterScrollPane.setPreferredSize(new Dimension(150,300));
		
		_filterSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,_filterScrollPane,_scrollPane);
		_filterSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		if(dividerLocation == -1){
			_filterSplitPane.setResizeWeight(0.5);
		}else{
			_filterSplitPane.setDividerLocation(dividerLocation);
		}
		// The new split pane replaces the old one, so the panel is cleared first to avoid holding
		// both.
		this.removeAll();
		this.add(_filterSplitPane, BorderLayout.CENTER);
	}
	
	/**
	 * Rebuilds the result tree from the given list, then lays out the panes again and refreshes
	 * the properties.
	 */
	protected void updateResultTree(ClusterList clslist){
		super.initClusterTree(32, _resMgr.getString("name.resultroot"), clslist);
		ClsWebmanagerLog.getInstance().writeLog(Level.INFO,"down tree accept {0} clusters",Integer.toString(clslist.getClusterCount()));
		initTreePosition();
		doPropertyShow();
	}
	
	/**
	 * A null filter means nothing was stored. A root filter with an empty condition is created and
	 * registered with DataCenter as the root filter.
	 */
	public void initFilterTree(ClusterFilterObject fil){
		if(fil == null){
			fil = new ClusterFilterObject(_resMgr.getString("name.filterroot"));
			fil.setClusterCondition(new ClusterCondition());
			DataCenter.getInstance().setRootFilter(fil);
			ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "create new filter panel: object save in file is null");
		} 	
		_filterTree = new ClusterTree(fil, _main);
		_filterTree.setCellEditor(new ClusterTreeNodeEditor(_filterTree, (ClusterTreeNodeRenderer)_filterTree.getCellRenderer()));
		_filterTree.setEditable(true);
		
		_filterTree.addMouseListener(new FilterTreeMouseListener());

		_filterTree.addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e){
				// When the panel lacks focus or the selection is not a filter node,
				// createCurrentList leaves the list unchanged, so the rebuild reuses the previous
				// list.
				createCurrentList();
				updateResultTree(_currentList);
				updateFilterPopupMenu();
			}
		});
		_filterTree.requestFocus();
	}
	
	/**
	 * Only new clusters that pass every condition on the selected filter path are appended, to
	 * both the current list and the result tree.
	 */
	public void clusterRegistered(List<ClusterObject> clsList){
		
		ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Filter panel begin to respond for new registerd clusters");
		for(int i=0; i< clsList.size(); i++){
			ClusterObject cls = clsList.get(i);
			if(isClusterMatchSelectConditions(cls)){
				ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Filter selected on filterTree fit on cluster: {0}, begin to register on filter tree", cls.getName());
				_currentList.addCluster(cls);
				_tree.addClusterToEnd(cls);
			}
		}	
		doPropertyShowWhenUpdate();
	} 

	
	/**
	 * Removed clusters are dropped from the list and the tree without checking conditions. The
	 * elapsed time is logged at FINE level.
	 */
	public void clusterRemoved(List<ClusterObject> clsList){
		long startTime = System.currentTimeMillis();
		ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Filter panel begin to respond for removed clusters");

			_currentList.removeCluster(clsList);
			_tree.removeClusterFromRootChildren(clsList);
			doPropertyShowWhenUpdate();
		long endTime = System.currentTimeMillis();
		long timeExpense = endTime-startTime;
		ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "remove: filter panel Time expense:" + (double)timeExpense +"(ms)");
	}
	
	
	/**
	 * Each refreshed cluster is checked again: matching ones are put on the result root and
	 * non-matching ones are taken off. A cluster whose attributes changed can therefore move in or
	 * out of the results.
	 */
	public void clusterRefreshed(List<ClusterObject> clsList){
		ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Filter panel begin to respond for refreshed clusters");

		for(int i=0; i< clsList.size(); i++){
			ClusterObject cls = clsList.get(i);
			if(isClusterMatchSelectConditions(cls)){
				_currentList.addCluster(cls);
				_tree.addClusterOnRoot(cls);
			}else{
				_currentList.removeCluster(cls);
				_tree.removeClusterFromRootChildren(cls);
			}
		}	
		
		doPropertyShowWhenUpdate();
	}
	
	
	/**
	 * A right-button press selects the row under the pointer, and the following click opens the
	 * popup menu for that node.
	 */
	class FilterTreeMouseListener extends MouseAdapter{
		
		@Override
	    public void mouseClicked(MouseEvent e) {
	    	if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
	    	{
	    		TreePath path = _filterTree.getSelectionPath();
	    		ClusterTreeNode selectedNode = (ClusterTreeNode)path.getLastPathComponent();
	    		JPopupMenu popupMenu = getRelatedMenu(selectedNode);
	    		if(popupMenu != null){
	    			popupMenu.show(_filterTree,e.getX(),e.getY());
	    		}
			}
	    }
		
	    public void mousePressed(MouseEvent e) {
	    	if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
	    	{
	    		// getClosestPathForLocation picks the nearest row even when the press falls below
	    		// the last row.
	    		TreePath path = _filterTree.getClosestPathForLocation(e.getX(), e.getY()); 
	    		_filterTree.setSelectionPath(path);
				_filterTree.scrollPathToVisible(path); 
			}
	    	// The filter menu actions are reset on every press, whichever button is used.
	    	updateFilterPopupMenu();
	    }
	}
	
	
	/**
	 * Only the focused panel updates properties. When the result root is selected, the whole
	 * current list is shown as its property.
	 */
	protected void doPropertyShow(){
		if(_tree == null) return;
		if(!_isFocus) return;
		super.doPropertyShow();
		if(_tree.isSelRoot()){
			_main.getPropertyMainPanel().showProperty(_currentList, _tree.getSelectNode());
		}
	}
	
	protected void doPropertyShowWhenUpdate(){
		if(_tree == null) return;
		if(!_isFocus) return;
		if(_tree.isSelRoot()){
			_main.getPropertyMainPanel().showPropertyWhenUpdate(_currentList);
		}
	}
	
	/**
	 * Example for the path root, A, B: start from all clusters, keep those matching root's
	 * condition, then A's, then B's. The loop ends early once no clusters remain, since further
	 * searches cannot add any.
	 */
	protected void createCurrentList(){
		if(_filterTree == null) return;
		if(!_isFocus) return;
		int type = _filterTree.getSelectNodeType();
	   	if(type == ClusterTreeNode.FILTER){
	   		// apply the conditions of every filter on the selected path, stopping once nothing is left
	   		TreePath path = _filterTree.getSelectionPath();
	   		int pathcount = path.getPathCount();
	   		_currentList = DataCenter.getInstance().getClusterList();
	   		int i=0;
		   	while(i<pathcount && _currentList.getClusterCount()!=0){
		   		ClusterCondition cond = ((ClusterFilterObject)((ClusterTreeNode)path.getPathComponent(i)).getUserObject()).getClusterCondition();
		    	_currentList = _currentList.searchCluster(cond);
		    	++i;
		   	}
	   	}	
	}
	
	
	/**
	 * Names of the selected node's existing child filters go to the dialog. On success, the new
	 * filter becomes a child of the selected node.
	 */
	private void performNewFilter(){
		
		ClusterTreeNode sel = _filterTree.getSelectNode();
		
		Vector<String> existName = new Vector<String>();
		for(int i=0;i<sel.getChildCount();i++){
			ClusterTreeNode child = (ClusterTreeNode)sel.getChildAt(i);
			if(child.getType() == ClusterTreeNode.FILTER)
				existName.add(child.getNodeName());
		}
		
		FilterDialog dial = new FilterDialog(_main.getTopFrame(), existName, null);
		dial.setVisible(true);
		if(dial.isSuccess()){
			ClusterFilterObject fil = new ClusterFilterObject(dial.getFilterName());
			fil.setClusterCondition(dial.getCondition());
			_filterTree.addFilterOnSelectNode(fil);
		}
	}
	
	/**
	 * A result of 0 from the confirm dialog means the first option was chosen. The filter is then
	 * removed both from its parent filter object and from the tree.
	 */
	private void performDeleteFilter(){
		ClusterTreeNode sel = _filterTree.getSelectNode();
		ClusterFilterObject fil = (ClusterFilterObject)sel.getUserObject();
		String pattern = _resMgr.getString("message.confirm.deletefilter");
		Object[] array = new Object[]{fil.getFilterName()};
		String msg = MessageFormat.format(pattern, array);
		int ret = CLMOptionPane.showConfirmDialog(_main.getTopFrame(),msg);
		if(ret == 0){
			ClusterTreeNode parent = (ClusterTreeNode)sel.getParent();
			((ClusterFilterObject)parent.getUserObject()).removeChildFilter(fil);
			_filterTree.removeSelectNode();
		} 
	}
	
	
	
	/**
	 * The names passed to the dialog are the sibling filters, minus the selected node's own name.
	 * On success the condition and name are updated and the results rebuilt. nodeChanged runs in
	 * either case so the tree redraws the node.
	 */
	private void performFilterModify(){	
		ClusterTreeNode parent = (ClusterTreeNode)_filterTree.getSelectNode().getParent();
		ClusterTreeNode sel = _filterTree.getSelectNode();
		Vector<String> existName = new Vector<String>();
		for(int i=0;i< parent.getChildCount();i++){
			ClusterTreeNode child = (ClusterTreeNode)parent.getChildAt(i);
			if(child.getType() == ClusterTreeNode.FILTER
					&& !child.getNodeName().equals(sel.getNodeName()))
				existName.add(child.getNodeName());
		}
		ClusterFilterObject fil = (ClusterFilterObject)_filterTree.getSelectObject();
		FilterDialog dial = new FilterDialog(_main.getTopFrame(), existName, fil);
		dial.setVisible(true);
		if(dial.isSuccess()){
			fil.setClusterCondition(dial.getCondition());
			fil.setFilterName(dial.getFilterName());
			createCurrentList();
			updateResultTree(_currentList);
			doPropertyShow();
			updateFilterPopupMenu();
		}	
		((ClusterTreeModel)_filterTree.getModel()).nodeChanged(sel);
	}
	
	
	private class NewFilterAction extends UserInnerAction{
		public void actionPerformed(ActionEvent e){
			performNewFilter();
		}
	}
	
	private class DeleteFilterAction extends UserInnerAction{
		public void actionPerformed(ActionEvent e){
			performDeleteFilter();
		}
	}
	
	private class FilterModifyAction extends UserInnerAction{
		public void actionPerformed(ActionEvent e){
			performFilterModify();
		}
	}
	
	
	
	/**
	 * A cluster gets the connect action only when its management IP is non-empty. A server always
	 * gets it.
	 */
	public void updatePopupMenu(){
		if(_tree == null) return;
		_act.resetAllAction();
		int type = _tree.getSelectNodeType();
		switch(type){
			case ClusterTreeNode.CLUSTER:
				if(((ClusterObject)_tree.getSelectObject()).
						getManagementIP().length() > 0){
					_act.setAction("cluster_connect", _clusterConnectAction);
				};
			break;
			case ClusterTreeNode.SERVER:
				_act.setAction("server_connect", _serverConnectAction);
			break;
		}
	}
	
	/**
	 * New filter is always offered. Delete and modify are offered only below the root, because
	 * delete removes the filter from its parent.
	 */
	public void updateFilterPopupMenu(){
		if(_filterTree == null) return;
		_act.resetAllAction();
		_act.setAction("filter_newfilter",_newFilterOnFilterAction);
		
		if(!_filterTree.isSelRoot()){
			_act.setAction("filter_delete",_filterDeleteAction);
			_act.setAction("filter_modify",_filterModifyAction);
		}
	}
	
	
	/**
	 * Returns true only if the cluster matches every condition from the root to the selected
	 * filter. This is the same path walk as createCurrentList, applied to a single cluster.
	 */
	private boolean isClusterMatchSelectConditions(ClusterObject cls){
		TreePath path = _filterTree.getSelectionPath();
		int pathcount = path.getPathCount();
	   	int i=0;
	   	while(i<pathcount){
	   		ClusterCondition cond = ((ClusterFilterObject)((ClusterTreeNode)path.getPathComponent(i)).getUserObject()).getClusterCondition();
	   		if(!cls.matchCondition(cond))
	   			return false;
	    	++i;
	   	}
	   	return true;
	}
}
