/*
 * Provides the base panel that holds one ClusterTree in a scroll pane and connects its mouse and
 * selection events to popup menus and to the main frame's property view. The constructor only sets
 * up the panel. The tree exists only after initClusterTree runs, and that call must come before
 * any method that uses _tree. A selection change shows cluster or server properties and then
 * refreshes the popup menus. A right-click first selects the nearest row, then shows the menu
 * chosen by that node's kind. The five popup menus are created empty, and updatePopupMenu does
 * nothing in this class.
 */
package clusterlist.gui.tree;

import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.ServerObject;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.main.CLMMain;
import clusterlist.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * This class is the base panel holding a ClusterTree. <br>
 *
 */
public class ClusterTreePanel extends JPanel {

    protected CLMMain				_main					= null;
    protected ActionManager			_act					= null;
    protected ResourceManager		_resMgr					= null;

    protected JScrollPane			_scrollPane				= new JScrollPane();
    protected ClusterTree			_tree					= null;
    /**
     * The root kind passed to the most recent initClusterTree.
     */
    protected int 					_rootType;

    protected JPopupMenu			_treeRootPopupMenu		= new JPopupMenu();
    protected JPopupMenu			_clusterPopupMenu		= new JPopupMenu();
    protected JPopupMenu			_serverPopupMenu		= new JPopupMenu();
    protected JPopupMenu			_filterPopupMenu		= new JPopupMenu();
    protected JPopupMenu			_folderPopupMenu		= new JPopupMenu();

    protected boolean _isFocus = false;

    /**
     * Initialising with the main frame.
     * <br>
     * @param	main        main frame
     */
    public ClusterTreePanel(CLMMain main) {
        // A main frame is required, because doPropertyShow reaches the property panel through it.
        if(main == null){
            throw new IllegalArgumentException(
            "Invalid parameters!: main is null");
        }

        _resMgr = new ResourceManager(this);
        _main = main;
        _act = ActionManager.getInstance();

        // panel
        initPanelProperty();
    }

    /**
     * Initialize the ClusterTree.
     * <br>
     *
     * @param   treeRootType     The root type of object
     * @param   treeRootName     The root name of object
     */
    protected void initClusterTree(int treeRootType, String treeRootName){
        initClusterTree(treeRootType, treeRootName, null);
    }

    /**
     * Initialize the ClusterTree.
     * <br>
     *
     * @param   treeRootType     The root type of object
     * @param   treeRootName     The root name of object
     * @param   clsList          The list of clusters
     */
    protected void initClusterTree(int treeRootType, String treeRootName, ClusterList clsList){
        // Each call builds a fresh tree with new listeners. removeAll then leaves the panel
        // holding only the new scroll pane.
        _rootType = treeRootType;
        _tree = new ClusterTree(treeRootType, treeRootName, clsList);

        _tree.addMouseListener(new ClusterTreeMouseListener());
        _tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e){
                // The property view is updated before the menus are refreshed for the new
                // selection.
                doPropertyShow();
                updatePopupMenu();
            }
        });

        _scrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, -2, -2, Color.black));
        _scrollPane.setWheelScrollingEnabled(true);
        _scrollPane.setViewportView(_tree);
        removeAll();
        add(_scrollPane, BorderLayout.CENTER);
    }

    /**
     * Initialize properties of panel.
     * <br>
     */
    protected void initPanelProperty(){
        // panel border
        Border border = BorderFactory.createLineBorder(Color.GRAY);
        this.setBorder(border);

        // panel layout manager
        BorderLayout layout = new BorderLayout();
        setLayout(layout);

        // panel size
        setMinimumSize(new Dimension(120, 215));
        setPreferredSize(new Dimension(
            240,
            430));
    }

    /**
     * Get related menu
     * <br>
     *
     * @param   node    ClusterTreeNode
     * @return  popup menu for the node type, or null
     */
    protected JPopupMenu getRelatedMenu(ClusterTreeNode node){
        // All four root kinds share one menu. A kind outside the eight constants leaves the result
        // null, and the caller then shows no menu.
        if(node == null){
            return null;
        }

        int type = node.getType();

        JPopupMenu retValue = null;
        switch(type){
        case ClusterTreeNode.ROOT_ALL:
            retValue = _treeRootPopupMenu;
            break;
        case ClusterTreeNode.ROOT_ABNORMAL:
            retValue = _treeRootPopupMenu;
            break;
        case ClusterTreeNode.ROOT_FILTER:
            retValue = _treeRootPopupMenu;
            break;
        case ClusterTreeNode.ROOT_FAVORITE:
            retValue = _treeRootPopupMenu;
            break;
        case ClusterTreeNode.CLUSTER:
            retValue = _clusterPopupMenu;
            break;
        case ClusterTreeNode.SERVER:
            retValue = _serverPopupMenu;
            break;
        case ClusterTreeNode.FILTER:
            retValue = _filterPopupMenu;
            break;
        case ClusterTreeNode.FOLDER:
            retValue = _folderPopupMenu;
            break;
        }
        return retValue;
    }

    /**
     * Get selected object
     * <br>
     *
     * @return  selected object
     */
    public Object getSelectObject()
    {
        return _tree.getSelectObject();
    }

    /**
     * Get selected type
     * <br>
     *
     * @return  selected type
     */
    public int getSelType()
    {
        return _tree.getSelectNodeType();
    }

    /**
     * Get cluster list
     * <br>
     *
     * @return  Cluster list
     */
    public ClusterList getClustersOnRoot(){
        return _tree.getClustersOnRoot();
    }

    /**
     * Update popup menu
     * <br>
     *
     */
    public void updatePopupMenu(){
    }

    /**
     * This class is listener class for mouse of ClusterTree
     * <br>
     */
    class ClusterTreeMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e)
        {
            // Uses the selection that mousePressed set to the nearest row on this same
            // right-click, so the menu matches the row under the pointer.
            if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0){

                TreePath path = _tree.getSelectionPath();
                ClusterTreeNode selectedNode = (ClusterTreeNode)path.getLastPathComponent();
                JPopupMenu popupMenu = getRelatedMenu(selectedNode);
                if(popupMenu != null){
                    popupMenu.show(_tree, e.getX(), e.getY() );
                }
            }
        }
        public void mousePressed(MouseEvent e){
            // Right button selects the node closest to the click.
            if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0){
                // getClosestPathForLocation picks the nearest row even when the click lands below
                // the last row. updatePopupMenu then runs on every press, whatever the button.
                TreePath path = _tree.getClosestPathForLocation(e.getX(), e.getY());
                _tree.setSelectionPath(path);
                _tree.scrollPathToVisible(path);
            }
            updatePopupMenu();
        }
    }

    /**
     * Only cluster and server selections change the property view; other kinds leave it as it was.
     */
    protected void doPropertyShow() {
        int type = _tree.getSelectNodeType();
        if(type == ClusterTreeNode.CLUSTER) {
            _main.getPropertyMainPanel().showProperty(_tree.getSelectObject(),
                                                      _tree.getSelectNode());
        } else if(type == ClusterTreeNode.SERVER) {
            _main.getPropertyMainPanel().showProperty(_tree.getSelectObject(),
                                                      _tree.getSelectNode());
        }
    }

    /**
     * A cluster is searched breadth-first from the root, and the first node whose user object is
     * equal to it is selected. A server is searched only within the subtree of the currently
     * selected node, so it is found only when it lies under that selection. Objects of any other
     * type are ignored.
     */
    public void setSelect(Object obj) {
        if(obj instanceof ClusterObject){
            ClusterObject cls = (ClusterObject)obj;
            ClusterTreeNode node = null;
            Enumeration breadthEnum = _tree.getRootNode().breadthFirstEnumeration();
            while(breadthEnum.hasMoreElements()){
                node = (ClusterTreeNode)breadthEnum.nextElement();
                int nodeType = node.getType();
                if(nodeType == ClusterTreeNode.CLUSTER){
                    ClusterObject tmp = (ClusterObject)node.getUserObject();
                    if(tmp.equals(cls)){
                    	TreePath path = new TreePath(node.getPath());
                        _tree.setSelectionPath(path);
                    	_tree.scrollPathToVisible(path);
                    	
                    	// Expanding the parent can shift rows, so the path is scrolled into view
                    	// again afterwards.
                    	_tree.expandPath(new TreePath(((ClusterTreeNode)node.getParent()).getPath()));
                        _tree.scrollPathToVisible(path);
                        return;
                    }
                }
            }
        } else if(obj instanceof ServerObject) {
            ClusterTreeNode oldSelNode = _tree.getSelectNode();
            ClusterTreeNode nextNode = null;
            ServerObject srv = (ServerObject)obj;
            Enumeration breadthEnum = oldSelNode.breadthFirstEnumeration();
            while(breadthEnum.hasMoreElements()){
                nextNode = (ClusterTreeNode)breadthEnum.nextElement();
                int nodeType = nextNode.getType();
                if(nodeType == ClusterTreeNode.SERVER){
                    ServerObject tmp = (ServerObject)nextNode.getUserObject();
                    if(tmp.equals(srv)){
                    	TreePath path = new TreePath(nextNode.getPath());
                        _tree.setSelectionPath(path);
                    	_tree.scrollPathToVisible(path);
                    	
                    	// Expands the node that was selected before the search, which is where the
                    	// matching server was found.
                    	_tree.expandPath(new TreePath(oldSelNode.getPath()));
                        _tree.scrollPathToVisible(path);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Does nothing until initClusterTree has created the tree.
     */
    public void setColor(Color c) {
        if(_tree != null) {
            _tree.setBackground(c);
            _tree.setColor(c);
        }
    }

    protected ClusterTree getUserTree() {
        return _tree;
    }

    /**
     * Appends a counter starting at 2, with no separator, until the name is unused. Example:
     * format "Folder" with existing names {"Folder", "Folder2"} returns "Folder3". A format not in
     * the list is returned unchanged.
     */
    public String createNewName(String format, Vector<String> existNames){
        String ret = format;
        int addition = 2;
        while(existNames.contains(ret)){
            ret = format + addition;
            addition++;
        }

        return ret;
    }

    public void setFocus(boolean b) {
        _isFocus = b;
    }
}
