/*
 * Mouse handler shared by one property panel's object buttons; it turns presses, releases and
 * drags into selection changes and menu actions. In cluster-list mode, selection spans the press
 * and the release. The press decides whether a control-click adds or removes a button and records
 * that in _deleteFlag, and the release completes the change. In server mode only the release is
 * handled, and selection is single. Selected buttons live in the panel's map keyed by object name.
 * After each change the ActionManager is reset and then enabled with the actions that fit the
 * mode.
 */
package clusterlist.gui.property;

import clusterlist.gui.action.ActionManager;
import clusterlist.gui.main.CLMMain;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;

public class ObjectButtonMouseListener extends MouseInputAdapter {


    private final int CLICK_COUNT_ONE = 1;

    private final int CLICK_COUNT_TWO = 2;

    private PropertyPanel _propertyPanel;

    /**
     * Copied from the panel once at construction, so later changes to the panel's search flag are
     * not seen here.
     */
    private boolean _searchFlag = false;

    /**
     * The button of the latest event, shared between handlers; setBtnSelect acts on whichever
     * button was stored last.
     */
    private ObjectButton objButton = null;

    private CLMMain _main = null;
    
    /**
     * Set on a control-press over an already selected button, so the matching release deselects it
     * instead of keeping it.
     */
    private boolean _deleteFlag = false;
    
    /**
     * creator of ObjectButtonMouseListener
     * @param main
     * @param propertyPanel contains the cluster and server.
     */
    public ObjectButtonMouseListener(CLMMain main, PropertyPanel propertyPanel) {
        _propertyPanel = propertyPanel;
        _searchFlag = propertyPanel.isSearchFlag();
        _main = main;
    }

    /**
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Presses matter only in the cluster list; server buttons react on release.
        if (_propertyPanel.isClusterList()) {
            mousePressedClusterBtn(e);
        }
    }

    /**
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (_propertyPanel.isClusterList()) {
            mouseReleaseBtn(e);
        } else {
            mouseClickedServerBtn(e);
        }
    }
    

    /**
     * (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (_propertyPanel.isClusterList()) {
            // Dragging out of the grid is only possible in search mode.
            if (_searchFlag) {
                mouseDragAction(e);
            }
        }
    }

    private void mouseClickedServerBtn(MouseEvent e) {
        
        objButton = (ObjectButton) e.getSource();
        
        // A double left click moves the tree to this server and then clears the grid selection.
        if (e.getClickCount() == CLICK_COUNT_TWO
                && e.getButton() == MouseEvent.BUTTON1) {

            setServerAction();
            _main.getTabTreePanel().setSelect(objButton.getServerObject());
            _propertyPanel.clearAllSelectedButton();

        } else if (e.getClickCount() == CLICK_COUNT_ONE
                && e.getButton() == MouseEvent.BUTTON1) {

            // A single left click replaces any selection with this one server.
            _propertyPanel.clearAllSelectedButton();
            _propertyPanel.getSelectedBtnHash().put(objButton.getServerObject().getName(),
                    objButton);
            objButton.setSelected(true);

            setServerAction();

        } else if (e.getButton() == MouseEvent.BUTTON3) {           
            // A right click keeps an existing selection that includes this button; otherwise it
            // selects only this button. It then shows the server popup at the pointer.
            if (!objButton.isSelected()) {
                _propertyPanel.clearAllSelectedButton();
                _propertyPanel.getSelectedBtnHash().put(
                        objButton.getServerObject().getName(), objButton);
                objButton.setSelected(true);
            }
            setServerAction();
            JPopupMenu jPopupMenuServer = 
                ActionManager.getInstance().getSvrPopupMenu();
            jPopupMenuServer.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    private void mousePressedClusterBtn(MouseEvent e) {

        objButton = (ObjectButton) e.getSource();

        // The modifiers must equal exactly left button plus control. With shift also held this
        // branch is skipped, and the plain single-click branch below runs instead.
        if (e.getClickCount() == CLICK_COUNT_ONE
                && e.getButton() == MouseEvent.BUTTON1
                && e.getModifiers() == MouseEvent.BUTTON1_MASK
                + MouseEvent.CTRL_MASK) {
            
            // Only decides here; the removal waits for the release, so a press alone never
            // deselects.
            if (_propertyPanel.getSelectedBtnHash().contains(objButton)) {
                _deleteFlag = true;
            } else {
                _deleteFlag = false;
                setBtnSelect(true);    
            }
        } else if (e.getClickCount() == CLICK_COUNT_ONE
                && e.getButton() == MouseEvent.BUTTON1) {
            
            // A plain press on an already selected button leaves the existing selection untouched;
            // a press on any other button replaces it.
            if (!_propertyPanel.getSelectedBtnHash().contains(objButton)) {
                _propertyPanel.clearAllSelectedButton();
                setBtnSelect(true);
            }
        }
        
        // Actions are refreshed only while at least one button is selected.
        if (!_propertyPanel.getSelectedBtnHash().isEmpty()) {
            setClusterAction();
        }  
    }

    private void mouseReleaseBtn(MouseEvent e) {

        objButton = (ObjectButton) e.getSource();
        
        if (e.getClickCount() == CLICK_COUNT_ONE
                && e.getButton() == MouseEvent.BUTTON1
                && e.getModifiers() == MouseEvent.BUTTON1_MASK
                + MouseEvent.CTRL_MASK) {

            // Completes the decision made on press: remove the button if it was already selected,
            // otherwise confirm its selection.
            if (_deleteFlag) {
                setBtnSelect(false);
            } else {
                objButton.setSelected(true);
            }
        } else if (e.getClickCount() == CLICK_COUNT_ONE
                && e.getButton() == MouseEvent.BUTTON1) {
         
            // A plain left release narrows any selection to this button. For example, if three
            // buttons are selected, a press on one of them keeps all three, and the release leaves
            // just that one.
            _propertyPanel.clearAllSelectedButton();
            setBtnSelect(true);
            
        } else if (e.getClickCount() == CLICK_COUNT_TWO
                && e.getButton() == MouseEvent.BUTTON1) {

            // The tree selection follows the cluster; the grid keeps this button selected only in
            // search mode.
            _main.getTabTreePanel().setSelect(objButton.getClusterObject());

            _propertyPanel.clearAllSelectedButton();
            if (_searchFlag) {
                setBtnSelect(true);
            }
            
        } else if (e.getButton() == MouseEvent.BUTTON3) {
            // Same rule as for servers: an existing selection that includes this button survives
            // the right click.
            if (!objButton.isSelected()) {
                _propertyPanel.clearAllSelectedButton();
                _propertyPanel.getSelectedBtnHash().put(
                        objButton.getClusterObject().getName(), objButton);
                objButton.setSelected(true);
            }
            JPopupMenu jPopupMenuCluster = 
                ActionManager.getInstance().getClusterPopupMenu();
            jPopupMenuCluster.show((Component) e.getSource(), e.getX(), e.getY());
        }
 
        // Refreshes the actions to match whatever the branches above left selected.
        if (!_propertyPanel.getSelectedBtnHash().isEmpty()) {
            setClusterAction();
            
        }
       
    }

    private void mouseDragAction(MouseEvent e) {

        // Only a drag with exactly the left button and no modifier keys starts a transfer.
        if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {

            objButton = (ObjectButton) e.getSource();
            // The button's own TransferHandler supplies the data, exported as a copy.
            objButton.getTransferHandler().exportAsDrag(objButton, e,
                    TransferHandler.COPY);
        }
    }

    public void setServerAction() {
        // Resetting first removes actions left over from an earlier cluster selection.
        ActionManager.getInstance().resetAllAction();
        ActionManager.getInstance().setAction("server_connect",
                _propertyPanel.getConnectAction());
        _propertyPanel.setServerSelect(true);
    }

    private void setClusterAction() {

        ActionManager.getInstance().resetAllAction();

        // Search mode offers find-connect, unregister and add-to-folder. The property view offers
        // property-connect and unregister. Each action except search-mode unregister is enabled
        // only when the panel or tree allows it.
        if (_searchFlag) {
            if (_propertyPanel.canConnect()) {
                ActionManager.getInstance().setAction("cluster_connect_find",
                        _propertyPanel.getConnectAction());
            }
            ActionManager.getInstance().setAction("cluster_unregister",
                    _propertyPanel.getUnregisterAction());
            if (_main.getTabTreePanel().isAddMenuEnable()) {
                ActionManager.getInstance().setAction("cluster_addtofolder",
                        _propertyPanel.getAddToFolderAction());
            }
        } else {

            if (_propertyPanel.canConnect()) {
                ActionManager.getInstance().setAction("cluster_connect_property",
                        _propertyPanel.getConnectAction());
            }

            if (_main.getTabTreePanel().isUnregisterEnabled()) {
                ActionManager.getInstance().setAction("cluster_unregister",
                        _propertyPanel.getUnregisterAction());
            }
        }
    }
    
    /**
     * Keeps the panel map and the border state in step. The map key is the cluster name, so two
     * clusters with the same name share one entry.
     */
    private void setBtnSelect(boolean flag) {

        if (flag) {
            _propertyPanel.getSelectedBtnHash().put(
                    objButton.getClusterObject().getName(), objButton);
            objButton.setSelected(true);
        } else {
            // Removes by name, then clears the border highlight so the map and the display agree.
            _propertyPanel.getSelectedBtnHash().remove(objButton.getClusterObject().getName());
            objButton.setSelected(false);
        }
    }  
}
