/*
 * Opens a browser for the object the target panel currently holds, looked up each time the action
 * fires so it follows selection changes.
 */
package clusterlist.gui.action;

import clusterlist.gui.main.CLMMain;
import clusterlist.gui.property.ClusterInfoPanel;
import clusterlist.gui.property.ClusterListPanel;
import clusterlist.gui.property.ServerPropPanel;
import clusterlist.gui.tree.ClusterTreePanel;
import clusterlist.gui.util.URLBrowserOpener;

import java.awt.event.ActionEvent;

/**
 * Connect action.
 */
public class ConnectAction extends UserInnerAction {

	private Object _obj = null;
	
	private CLMMain _mainWin = null;
	
	private Object target = null;
	
	/**
	 * 
	 * @param target the panel the object to connect to is taken from.
	 */
	public ConnectAction(CLMMain main, Object target){
		// A null main window is refused up front with IllegalArgumentException.
		if(main == null){
			throw new IllegalArgumentException("parameter: mainFrame is invalid!");
		}
		
		_mainWin = main;
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Checks run in this order and the first matching panel type wins; an unmatched target
		// leaves _obj as set by a previous call, null at first.
		if(target instanceof ClusterListPanel){
			_obj = ((ClusterListPanel)target).getClusterListByHashtable();
		}else if(target instanceof ClusterInfoPanel){
			_obj = ((ClusterInfoPanel) target).getSelectObject();
		}else if(target instanceof ServerPropPanel){
			_obj = ((ServerPropPanel) target).getServerObject();
		}else if(target instanceof ClusterTreePanel){
			_obj = ((ClusterTreePanel) target).getSelectObject();
		}
		
		URLBrowserOpener.getInstance().openBrowserByObject(_obj);
	}

}
