package clusterlist.gui.main;

import clusterlist.business.TaskManager;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.net.http.HttpException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JApplet;

/**
 * The main layout of the SWING. <br>
 * Basic operation: <br>
 * 		create a instance of the main panel of CLM  <BR>
 */
public class CLMMainApplet extends JApplet {
	/**
	 * True only after init has run to the end. destroy tears down only in that case.
	 */
	private boolean initSucceed = false;

    /**
     * Method to be used to initialize GUI components.
     * 
     * [Precondition]<br>
     *  none<br>
     * [Postcondition]<br>
     * [Exception] <br>
     */
    private void initComponent() {
        
    	CLMMain mainClass = CLMMain.getInstance();
    	mainClass.initComponent();
	
    	setJMenuBar(mainClass.getMenuBar());
        setBounds(new Rectangle(100, 50, 400, 300));
	
        Container contentPane = getContentPane();
        GridBagLayout layout = new GridBagLayout();
        contentPane.setLayout(layout);
        contentPane.setMaximumSize(
                new Dimension(Toolkit.getDefaultToolkit().getScreenSize()));
        contentPane.setMinimumSize(new Dimension(400, 300));
        contentPane.setPreferredSize(
                new Dimension(Toolkit.getDefaultToolkit().getScreenSize()));
        contentPane.add(
                mainClass.getMainPanel(), 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                        GridBagConstraints.CENTER, 
                        GridBagConstraints.BOTH, 
                        new Insets(0, 0, 0, 0), 0, 0));
        setLocation(0, 0);
	}
    
    // support JWS mode
    private static final String JWS_MODE = "1";
    /**
     * When this parameter is "1", init makes the enclosing Frame resizable, titles it with the
     * code base, and exits the JVM when it closes.
     */
    private static final String JWS_MODE_KEY = "isJwsMode";

    /**
     * This method is used to initialize the app.<BR>
     */
   	public void init() {
		// support JWS mode
		if (JWS_MODE.equals(getParameter(JWS_MODE_KEY))) {
			CLMMain.getInstance().setJwsMode(true);
			Frame topFrame = null;
			Component parent = getParent();
			while (parent != null) {
				if (parent instanceof Frame) {
					topFrame = (Frame) parent;
					break;
				}
				parent = parent.getParent();
			}
			topFrame.setResizable(true);
			String codeBase = getCodeBase().toString();
			topFrame.setTitle("Cluster List Manager" + "(" + codeBase + ")");
			topFrame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					destroy();
					System.exit(0);
				}
			});
		}
    	
    	// Check the security level of the access:
    	// stop if local files may not be accessed.
    	try{
    		// Under a restrictive security manager this probe throws SecurityException. init then
    		// stops before anything is started.
    		new File("test.txt").exists();
    	}catch(SecurityException e){
    		return;
    	}
    	
        // set Application version
        CLMMain.getInstance().setAppletEdition(true);
        
        // Lock UI until is end refresh
        do {
        	// Polls once a second while a destroy in this JVM is still running. destroy holds the
        	// refreshing flag for its whole teardown.
        	if (JVMLock.isRefreshing()) {
    			try {
    				Thread.sleep(1000);
    			} 
    			catch (InterruptedException e) {
    				e.printStackTrace();
    			}
        	}
        } while (JVMLock.isRefreshing());

        // set UI
    	CLMMain.getInstance().setCLMUI();
        
    	// Only one main instance per JVM. A second applet shows an error and leaves initSucceed
    	// false, so its destroy does nothing.
    	if (CLMMain.getInstance().existInstance()) {
            CLMOptionPane.showErrorDialog(null, CLMOptionPane.ERR_DUPLICATE_INSTANCE);
            return;
        }
    	CLMMain.getInstance().setMainApplet(this);
    	
    	try {
			// A failure to set the root URL is logged, and init stops with nothing started.
			CLMMain.getInstance().setRootURL(getCodeBase(), this);
		} catch (HttpException e) {
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, e.getMessage());
			return;

		}

		// The UI is built only after start succeeds. The task manager starts last, after the tree
		// and property data are loaded.
		if (CLMMain.getInstance().start()) {
			initComponent();

			CLMMain.getInstance().getTabTreePanel().initData();
            // init property ( setData )
            CLMMain.getInstance().getTabTreePanel().initPropertyData();
            // UI end

            TaskManager.getInstance().start();

			initSucceed = true;
		}
    }

	/**
	 * Method to clean up this application.<BR>
	 * 
	 * [Precondition]<br>
	 * [Postcondition]<br>
	 */
	public void destroy() {
		// Marks teardown in progress, so an init in this JVM waits in its polling loop until
		// stopRefreshing.
		JVMLock.startRefreshing();
		if (initSucceed) {
			CLMMain.getInstance().finalizeInstance();
			setJMenuBar(null);
			remove(CLMMain.getInstance().getMainPanel());
			validate();
			repaint();
			CLMMain.getInstance().finalizeSingletonInstance();
			initSucceed = false;
		}
		JVMLock.stopRefreshing();
	}
}
