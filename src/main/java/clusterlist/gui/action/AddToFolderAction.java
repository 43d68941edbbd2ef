/*
 * Copies the cluster list shown in a list panel into the favorite tab's tree when the action
 * fires, after marking the property panel's data as updated.
 */
package clusterlist.gui.action;

import clusterlist.data.ClusterList;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.property.ClusterListPanel;
import clusterlist.log.ClsWebmanagerLog;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

/**
 * Add to folder action.
 */
public class AddToFolderAction extends UserInnerAction {

	private ClusterList clusterList;
	
	private CLMMain mainFrame;
	
	private ClsWebmanagerLog log = ClsWebmanagerLog.getInstance();
	
	private Object target =  null;
	
	/**
	 * @param main
	 * @param target
	 */
	public AddToFolderAction(CLMMain main, Object target) {
		log.writeLog(Level.FINEST, "begin to copy clusterObj to favorite tab!");
		mainFrame = main;
		this.target = target;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
				
		// Only a ClusterListPanel target refreshes the list; for any other target the field keeps
		// the value from an earlier call, null before the first.
		if(target instanceof ClusterListPanel){
			clusterList = ((ClusterListPanel)target).getClusterListByHashtable();
		}
				
		mainFrame.getPropertyMainPanel().setdataUpdateFlag(true);
		mainFrame.getTabTreePanel().addToFavoriteTree(clusterList);
		
	}
	
}
