package clusterlist.gui.action;

import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.property.ClusterInfoPanel;
import clusterlist.gui.property.ClusterListPanel;
import clusterlist.gui.tree.ClusterTreePanel;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Asks for confirmation, then unregisters the clusters selected in the target panel. The removal
 * runs on its own thread.
 */
public class UnregisterAction extends UserInnerAction {
	private ClusterList clusterList;
	
    /**
     * MainWindow instance
     */
    protected CLMMain _mainWin = null;

	/**
	 * Manager for resources
	 */
	private ResourceManager resMgr;

	private CLMMain mainFrame = null;
	
	private Object target = null;
	
	/**
	 *	Constructor 
	 *
	 *	@param main				Main frame
	 *  @param target			Action target
	 */
	public UnregisterAction(CLMMain main, Object target) {
		resMgr = new ResourceManager(this);
		mainFrame = main;
		this.target = target;
	}
	
	/**
	 *	<br>[Function] <br>
	 *		This method is the entry point of action class	.
	 *	<br>[Precondition] <br>
	 *		Parameters are valid&#65294;
	 *	<br>[Postcondition] <br>
	 *		None
	 *	<br>[Performance] <br>
	 *		Linears with cluster number.
	 *	<br>[Side-effects] <br>
	 *		GUI changes are visible to user.
	 *	<br>
	 *	@param e The ActionEvent object.
	 */
	public void actionPerformed(ActionEvent e) {
		if (target instanceof ClusterListPanel) {
			// Updates cluster list information
			ClusterListPanel clsListPanel = (ClusterListPanel) target;
			// A list panel may supply several clusters. The info and tree panels supply at most
			// one, and only when the selection is a ClusterObject.
			clusterList = clsListPanel.getClusterListByHashtable();
		} else if (target instanceof ClusterInfoPanel) {
			clusterList = new ClusterList();
			Object obj = ((ClusterInfoPanel)target).getSelectObject();
			// A selection that is not a ClusterObject ends the action with no dialog.
			if (!(obj instanceof ClusterObject)) return;
			clusterList.addCluster((ClusterObject) obj);
		} else if (target instanceof ClusterTreePanel) {
			clusterList = new ClusterList();
			ClusterTreePanel tree = (ClusterTreePanel) target;
			Object obj = tree.getSelectObject();
			if (!(obj instanceof ClusterObject)) return;
			clusterList.addCluster((ClusterObject) obj);
		}

		// ret starts as CANCEL_OPTION, so an empty cluster list shows no dialog and removes
		// nothing.
		int ret = JOptionPane.CANCEL_OPTION;
		String msg = "";
		int count = clusterList.getClusterCount(); 
		if (count == 1) {
			// Confirm whether to execute the unregistration
			msg = resMgr.getString("msg.unregisterOneCluster");
			// The single-cluster message receives that cluster's name as its {0} argument.
			msg = MessageFormat.format(msg, clusterList.getAllCluster().get(0).getName());
			ret = CLMOptionPane.showConfirmDialog(mainFrame
					.getTopFrame(), msg);
		} else if (count > 1) {
			msg = resMgr.getString("msg.unregisterAllSelectedCluster");
			ret = CLMOptionPane.showConfirmDialog(mainFrame
					.getTopFrame(), msg);
		}
		// Only an answer that is neither cancel nor a closed dialog goes on to the removal.
		if (ret != JOptionPane.CANCEL_OPTION) {
			if (ret != JOptionPane.CLOSED_OPTION) {
				final List<ClusterObject> clsList = clusterList.getAllCluster();
				// removeCluster runs off the event thread, so this method returns without waiting
				// for it. clsList is taken before the thread starts.
				new Thread() {
					public void run() {
						DataCenter.getInstance().removeCluster(clsList);
					}
				}.start();
			}
		}
	}
}
