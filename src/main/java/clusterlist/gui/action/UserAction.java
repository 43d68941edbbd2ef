package clusterlist.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Proxy for a UserInnerAction. Events and the enabled state are forwarded to the inner action
 * unless always-enable is set.
 */
public class UserAction extends AbstractAction {
    	private UserInnerAction innerAction = null;
    	private boolean isAlwaysEnable = false;
    	
    	UserAction() {
    	}
    	
	UserAction(UserInnerAction act) {
		setInnerAction(act);
	}
	
	/**
	 *@param b 
	 *           		always enable when b == true
	 */
	public void setAlwaysEnable(boolean b) {
    	isAlwaysEnable=b;
	}
	
	/**
	 *@param act	InnerAction to be set which can trigger the action event 
	 */
	public void setInnerAction(UserInnerAction act) {
    		// Enabling the inner action also enables this proxy, through
    		// UserInnerAction.setEnabled. Passing null disables the proxy.
    		innerAction = act;
    		if(act!=null){
			innerAction.setParentAction(this);
			innerAction.setEnabled(true);
    		}else
    			setEnabled(false);
	}
	
	/**	
	 *@param e  Event for performing the action
	 */  
	public void actionPerformed(ActionEvent e) {
	    if (innerAction != null) {
			innerAction.actionPerformed(e);
	    } 
	}
	
	/**
	 *@return true if always enable is set, false if there is no inner action, otherwise the state of the inner one
	 */
	public boolean isEnabled(){
		// Always-enable overrides both a missing inner action and a disabled one.
		if(isAlwaysEnable)
    			return true;
		if(innerAction==null)
			return false;
		return innerAction.isEnabled();
	}
}
