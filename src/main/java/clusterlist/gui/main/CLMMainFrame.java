package clusterlist.gui.main;

import clusterlist.business.TaskManager;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.util.ResourceManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The main layout of the SWING. <br>
 * Basic operation: <br>
 * 		create a instance of the main panel of CLM, called clientMain  <BR>
 */
public class CLMMainFrame extends JFrame {
    /**
     * Creates the main frame
     */
    public CLMMainFrame() {        
        initComponents();
    }
    
    /**
     * Method to be used to initialize GUI components.
     * [Precondition]<br>
     *  none<br>
     * [Postcondition]<br>
     * [Exception] <br>
     */
    private void initComponents() {

        // change CLM's title and default icon
        setTitle("Cluster List Manager");
        setIconImage(ResourceManager.getImageIcon("root_all.png").getImage());

        CLMMain mainClass = CLMMain.getInstance();
        mainClass.initComponent();
        setJMenuBar(mainClass.getMenuBar());
        
        // windowClosed fires once the frame is disposed (DISPOSE_ON_CLOSE below). The main
        // instance is then finalized and the JVM exits.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
            mainClass.finalizeInstance();
            System.exit(0);
            }
        });
        
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        GridBagLayout layout = new GridBagLayout();
        contentPane.setLayout(layout);
        contentPane.add(
                mainClass.getMainPanel(), 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                        GridBagConstraints.CENTER, 
                        GridBagConstraints.BOTH, 
                        new Insets(0, 0, 0, 0), 0, 0));

        setMinimumSize(new Dimension(400, 300));

        pack();
    }

    /**
     * Entry point of the application.<BR>
     * @param args command line arguments
     */
    public static void main(String args[]) {
    	// show an error dialog and stop if another instance exists
        // set UI
    	CLMMain.getInstance().setCLMUI();
        
    	// Marked as the standalone edition before the duplicate-instance check.
    	CLMMain.getInstance().setAppletEdition(false);
        
    	// A second instance only shows an error and returns, without creating a frame or starting
    	// anything.
    	if (CLMMain.getInstance().existInstance()) {
            CLMOptionPane.showErrorDialog(null, CLMOptionPane.ERR_DUPLICATE_INSTANCE);
            return;
        }
        
        CLMMain mainClass = CLMMain.getInstance();

        if (mainClass.start())
        {
            CLMMainFrame frame = new CLMMainFrame();
            mainClass.setMainFrame(frame);

            double xSize = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
            double ySize = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
            // Half the screen in each direction. For example, 1920x1080 gives a 960x540 frame at
            // 480,270, which is centred. This replaces the size set by pack().
            int xLoc = (int) (xSize / 2);
            int yLoc = (int) (ySize / 2);
            
            frame.setSize(xLoc, yLoc);
            frame.setLocation(xLoc / 2, yLoc / 2);

            frame.setVisible(true);
            
            // Data is loaded only after the frame is visible. TaskManager starts last.
            CLMMain.getInstance().getTabTreePanel().initData();
            // init property ( setData )
            CLMMain.getInstance().getTabTreePanel().initPropertyData();

            TaskManager.getInstance().start();
        }
    }
}
