/*
 * Switches the property area among three reusable sub-panels (cluster list, single cluster,
 * server) according to the selected tree object. It can also place a search-result list beside
 * that area in a split pane. showProperty keeps the last node shown for each object kind, so a
 * sub-panel is rebuilt only when a different node arrives. For cluster lists, a data-update flag
 * set by registerCluster or refreshCluster turns the next display of the same node into a
 * difference update. addSearchResultPanel and deleteSearchResultPanel swap the split pane in and
 * out and subscribe or unsubscribe the result panel for cluster changes; changedProPanelPlace
 * arranges the two halves by a position code.
 */
package clusterlist.gui.property;

import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.ServerObject;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.tree.ClusterTreeNode;
import clusterlist.log.ClsWebmanagerLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Main property panel. Shows the property panel of the selected tree object
 * and, when a search is active, the search result panel beside it.
 */
public class PropertyMainPanel extends JPanel {

    /**
     * Thickness in pixels of the split pane divider.
     */
    public static final int DIVIDER_SIZE = 7;

    private JSplitPane _propertySplitPanel = null;

    private JPanel _propertyViewPanel = null;

    /**
     * Position code of the search result panel relative to the property view: 1 top, 2 bottom, 3
     * left, 4 right, matching the STATUS constants below; init replaces it with the configured
     * value.
     */
    private int _proPanelPlaceFlag = 1;

    private final int STATUS_TOP = 1;

    private final int STATUS_BOTTOM = 2;

    private final int STATUS_LEFT = 3;

    private final int STATUS_RIGHT = 4;

    /**
     * Last node shown for each object kind, compared by reference, so an equal but different node
     * instance still causes a rebuild.
     */
    private ClusterTreeNode _oldClusterListNode = null;

    private ClusterTreeNode _oldClusterObjNode = null;

    private ClusterTreeNode _oldServerObjNode = null;

    private ClusterListPanel _clsListPanel = null;

    private PropertyBasePanel _clusterPanel = null;

    private PropertyBasePanel _srvPropPanel = null;

    private ClusterListPanel _clsListResultPanel = null;

    private CLMMain _mainWin = null;

    private ClsWebmanagerLog log = ClsWebmanagerLog.getInstance();

    /**
     * this _dataUpdateFlag flag is true when the ClusterList data has been
     * changed. While it is true, the cluster list panel is updated by
     * difference on the next showProperty call for the same node.
     */
    private boolean _dataUpdateFlag = false;

    /**
     * Constructor
     * 
     * @param mainWin
     */
    public PropertyMainPanel(CLMMain mainWin) {
        if (mainWin == null) {
            throw new IllegalArgumentException("parameter:mainWin is null!");
        }
        _mainWin = mainWin;
        this.init();

    }

    /**
     * Initialization .
     */
    public void init() {
        log.writeLog(Level.FINE, "Beginning to initialization ClusterObjectButton!");
        _propertySplitPanel = new JSplitPane();
        _propertyViewPanel = new JPanel();

        // Two separate list panels: the one built with false shows the selected cluster list, the
        // one built with true holds search results and listens for cluster changes only while the
        // search view is shown.
        _clsListPanel = new ClusterListPanel(_mainWin, false);
        _clusterPanel = new ClusterInfoPanel(_mainWin);
        _srvPropPanel = new ServerPropPanel(_mainWin);
        _clsListResultPanel = new ClusterListPanel(_mainWin, true);

        setLayout(new BorderLayout());
        _propertyViewPanel.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
        setMinimumSize(new Dimension(280, 100));

        _propertySplitPanel.setBackground(Color.white);
        _propertySplitPanel.setResizeWeight(0.5);
        _propertySplitPanel.setDividerSize(DIVIDER_SIZE);
        _propertySplitPanel.setOneTouchExpandable(true);

        _proPanelPlaceFlag = DataCenter.getInstance().getConfigData().getFindResultViewPos();
        add(_propertyViewPanel, BorderLayout.CENTER);
        log.writeLog(Level.FINE, "End to initialization ClusterObjectButton!");
    }

    /**
     * show property panel ,according to the parameter.
     * 
     * @param obj this parameter type is ClusterList or ClusterObject or
     *            ServerObject.
     * @param node this parameter type is ClusterTreeNode parent or current
     *            selected.
     */
    public void showProperty(Object obj, ClusterTreeNode node) {

        log.writeLog(Level.FINE, "Beginning to show property panel !");

        if (obj == null) {
            log.writeLog(Level.FINE, "parameter:obj is null");
            return;
        } else if (node == null) {
            log.writeLog(Level.FINE, "parameter:node is null");
            return;
        }

        if (obj instanceof ClusterList) {
            // Rebuild when no node was cached, the node changed, or data was updated; selecting
            // the same node twice with the flag clear only re-adds the cached panel.
            if (_oldClusterListNode == null || _oldClusterListNode != node || _dataUpdateFlag) {

                // Same node with the flag set takes the difference path; a different node always
                // gets a full showProperty even if the flag is set.
                if (_dataUpdateFlag && _oldClusterListNode == node) {
                    _clsListPanel.diffUpdatePanel((ClusterList) obj);
                } else {
                    _clsListPanel.showProperty(obj);

                }

                // Cleared on both paths so the next call for this node is skipped unless data
                // changes again.
                _dataUpdateFlag = false;
                _oldClusterListNode = node;
            }
            // Swapping happens on every call, even when nothing was rebuilt, so moving between
            // object kinds restores the right sub-panel.
            _propertyViewPanel.removeAll();
            _propertyViewPanel.add(_clsListPanel, BorderLayout.CENTER);

        } else if (obj instanceof ClusterObject) {
            // No data flag is consulted here; these panels are redrawn by refreshCluster instead.
            if (_oldClusterObjNode == null || _oldClusterObjNode != node) {
                _oldClusterObjNode = node;
                _clusterPanel.showProperty(obj);
            }

            _propertyViewPanel.removeAll();
            _propertyViewPanel.add(_clusterPanel, BorderLayout.CENTER);

        } else if (obj instanceof ServerObject) {
            if (_oldServerObjNode == null || _oldServerObjNode != node) {
                _oldServerObjNode = node;
                _srvPropPanel.showProperty(obj);
            }

            _propertyViewPanel.removeAll();
            _propertyViewPanel.add(_srvPropPanel, BorderLayout.CENTER);

        }
        // An obj of any other type leaves the current view untouched but still triggers a
        // relayout.
        this.revalidate();
        this.repaint();
        log.writeLog(Level.FINE, "The End to show property panel ! parameter:obj is" + obj.getClass());
    }

    /**
     * Add the _clsListResultPanel and registering _clsListResultPanel.
     */
    public void addSearchResultPanel() {
        this.removeAll();
        // The split pane must be a child of this panel before changedProPanelPlace runs, because
        // that method checks its parent.
        this.add(_propertySplitPanel, BorderLayout.CENTER);
        changedProPanelPlace(_proPanelPlaceFlag);
        DataCenter.getInstance().addClusterChangedListener(_clsListResultPanel);
    }

    /**
     * delete the _clsListResultPanel .
     */
    public void deleteSearchResultPanel() {
        this.removeAll();
        this.add(_propertyViewPanel, BorderLayout.CENTER);
        // Result panel is reset and unsubscribed so it stops tracking cluster changes while
        // hidden.
        _clsListResultPanel.recoveryDefaultStatus();
        DataCenter.getInstance().removeClusterChangedListener(_clsListResultPanel);
        this.revalidate();
        this.repaint();
    }

    /**
     * change the _propertySplitPanel positional relationship of panels.
     * 
     * @param proPanelPlaceFlag
     */
    public void changedProPanelPlace(int proPanelPlaceFlag) {

        _proPanelPlaceFlag = proPanelPlaceFlag;
        // Outside search mode only the code is stored: calling with 4 logs and returns, and the
        // next addSearchResultPanel places results on the right.
        if (_propertySplitPanel.getParent() != null && _propertySplitPanel.getParent() instanceof PropertyMainPanel) {

            switch (_proPanelPlaceFlag) {

                // TOP and LEFT put the result panel in the first slot; BOTTOM and RIGHT put the
                // property view first.
                case STATUS_TOP:
                    _propertySplitPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
                    addPanelToSplitPanel(_clsListResultPanel, _propertyViewPanel);
                    break;
                case STATUS_BOTTOM:
                    _propertySplitPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
                    addPanelToSplitPanel(_propertyViewPanel, _clsListResultPanel);
                    break;
                case STATUS_LEFT:
                    _propertySplitPanel.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                    addPanelToSplitPanel(_clsListResultPanel, _propertyViewPanel);
                    break;
                case STATUS_RIGHT:
                    _propertySplitPanel.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                    addPanelToSplitPanel(_propertyViewPanel, _clsListResultPanel);
                    break;
                // An unknown code keeps the current arrangement but still relayouts.
                default:

            }
            this.revalidate();
            this.repaint();
        } else {
            log.writeLog(Level.FINE, "The end to changed view type.!");
            return;
        }
    }

    /**
     * add leftPanel and rightPanel to _propertySplitPanel.
     * 
     * @param leftPanel
     * @param rightPanel
     */
    private void addPanelToSplitPanel(JPanel leftPanel, JPanel rightPanel) {
        // Detaches both panels so either can be reassigned to the other side; on the first layout
        // the left slot does not hold a JPanel, and the setters below replace whatever is there.
        if (_propertySplitPanel.getLeftComponent() instanceof JPanel) {
            _propertySplitPanel.remove(_clsListResultPanel);
            _propertySplitPanel.remove(_propertyViewPanel);
        }
        _propertySplitPanel.setLeftComponent(leftPanel);
        _propertySplitPanel.setRightComponent(rightPanel);
    }

    /**
     * get _clsListResultPanel.
     * 
     * @return
     */
    public ClusterListPanel getSearchResultPanel() {
        return _clsListResultPanel;
    }

    /**
     * Called when clusters are registered; marks the data as updated.
     * 
     * @param clsArr
     */
    public void registerCluster(List clsArr) {
        // Only marks data as changed; the next showProperty of the same cluster-list node performs
        // a difference update.
        _dataUpdateFlag = true;
    }

    /**
     * Called when the data of this JPanel must be refreshed.
     * 
     * @param clsArr arrar of cluster object which are refreshed.
     */
    public void refreshCluster(final List clsArr) {
        final List clsList = clsArr;

        /**
         * Redraws the shown cluster and server properties when their cluster
         * is among the refreshed ones.
         */
        Runnable runnable = new Runnable() {

            public void run() {

                if (_oldClusterObjNode != null) {
                    // The cached cluster node's user object is cast to ClusterObject and redrawn
                    // only if it is among the refreshed clusters.
                    ClusterObject clsObj = (ClusterObject) _oldClusterObjNode.getUserObject();
                    if (clsList.contains(clsObj)) {
                        _clusterPanel.showProperty(clsObj);
                    }
                }

                if (_oldServerObjNode != null) {
                    // A server is redrawn when its parent tree node's cluster was refreshed; the
                    // parent is cast to ClusterTreeNode holding a ClusterObject.
                    ClusterObject serverParentClsObj = (ClusterObject) ((ClusterTreeNode) _oldServerObjNode.getParent()).getUserObject();
                    if (clsList.contains(serverParentClsObj)) {
                        _srvPropPanel.showProperty((ServerObject) _oldServerObjNode.getUserObject());
                    }

                }

            }
        };

        // The redraw runnable is handed to the result panel's invokeAndWait before the list panel
        // receives the refreshed clusters.
        _clsListResultPanel.invokeAndWait(runnable);
        _clsListPanel.updateCluster(clsList);

        // Makes the next showProperty of the same list node take the difference path.
        _dataUpdateFlag = true;
    }

    /**
     * Called when clusters are unregistered; removes their buttons from
     * _clsListPanel.
     * 
     * @param clsArr
     */
    public void unregisterCluster(List clsArr) {
        // Only the cluster list panel drops buttons; cached nodes and the other panels are left as
        // they are.
        _clsListPanel.deleteClusterBtn(clsArr);
    }

    /**
     * set flag of update data.
     * 
     * @param flag
     */
    public void setdataUpdateFlag(boolean flag) {
        _dataUpdateFlag = flag;
    }

    /**
     * show properties when update data.
     * 
     * @param list
     */
    public void showPropertyWhenUpdate(final ClusterList list) {
        final ClusterList clsList = list;

        Runnable runObj = new Runnable() {

            public void run() {
                _clsListPanel.diffUpdatePanel(clsList);
            }

        };

        // Difference update runs through the list panel's invokeAndWait.
        _clsListPanel.invokeAndWait(runObj);

        // Cleared because the difference was just applied, so showProperty on the same node will
        // not update again.
        _dataUpdateFlag = false;
        this.revalidate();
        this.repaint();
    }

}
