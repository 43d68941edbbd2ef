package clusterlist.gui.action;

import javax.swing.AbstractAction;

/**
 *  the action which can be implemented anywhere,but we
 *   can only use them with the proxy the UserAction
 */
public abstract class UserInnerAction extends AbstractAction {

	UserAction _parentAction = null;

	/**
	 * set ParentAction  the parent of the InnerAction
	 */
	public void setParentAction(UserAction parent) {
		_parentAction = parent;
	}

	/**
	 * set the state of this action and of the ParentAction, which
	 * reports the state of the child action
	 * @param b  set the parent action enable when b is true,
	 * otherwise the action is disabled
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		// Requires a parent, which setInnerAction sets before its first call here. This keeps both
		// enabled flags in step.
		_parentAction.setEnabled(b);
	}

}
