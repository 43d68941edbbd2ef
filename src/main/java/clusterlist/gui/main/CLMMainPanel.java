package clusterlist.gui.main;

import clusterlist.gui.property.PropertyMainPanel;
import clusterlist.gui.tree.TabTreePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * <BR>Main panel of CLM.<BR><BR>
 *
 */ 
public class CLMMainPanel extends JPanel {
    
    /**
     * Divide tree and property panel
     */
    private JSplitPane treePropertySplitPane;
    /**
     * CLM Main
     */
    private CLMMain main;
    
    /**
     * Separator
     */
    private JSeparator jSeparator1;
    /**
     * Main tool bar
     */
    private JToolBar mainToolBar;
    /**
     * Status label
     */
    private JLabel statusLabel;
    /**
     * Status panel
     */
    private JPanel statusPanel;
    
    /**
     *  Tab tree panel definition
     */
    private TabTreePanel tabTreePanel;
    private PropertyMainPanel propertyMainPanel;
    
    /**
     * This is main panel constructor.
     * @param main CLM Main
     */
    public CLMMainPanel(CLMMain main) {
    	// Must be set before initComponents, because both child panels are built with it.
    	this.main = main;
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
        mainToolBar = new JToolBar();
        statusPanel = new JPanel();
        statusLabel = new JLabel();
        jSeparator1 = new JSeparator();
        treePropertySplitPane = new JSplitPane();

        // The toolbar sits at the top, the status bar at the bottom, and the split pane fills the
        // centre.
        setLayout(new BorderLayout());

        // The toolbar cannot be dragged out of the panel.
        mainToolBar.setFloatable(false);
        mainToolBar.setRollover(true);

        add(mainToolBar, java.awt.BorderLayout.PAGE_START);

        statusPanel.setLayout(new java.awt.BorderLayout());

        // The fixed preferred size keeps a 15-pixel status row even before any text is output.
        statusLabel.setPreferredSize(new java.awt.Dimension(98, 15));
        statusPanel.add(statusLabel, java.awt.BorderLayout.CENTER);

        // The separator on top of the status panel divides it from the split pane.
        statusPanel.add(jSeparator1, java.awt.BorderLayout.PAGE_START);

        add(statusPanel, java.awt.BorderLayout.PAGE_END);

        propertyMainPanel = new PropertyMainPanel(main);
        tabTreePanel = new TabTreePanel(main);
        
        add(treePropertySplitPane, java.awt.BorderLayout.CENTER);        
        // The tree goes on the left and the property panel on the right.
        treePropertySplitPane.add(tabTreePanel, JSplitPane.LEFT);
        treePropertySplitPane.add(propertyMainPanel, JSplitPane.RIGHT);
    } 
    
    /**
     * Method to output message to status bar
     * @param str message for output
     */
    public void output(String str) {
        // Replaces any previous status text.
        statusLabel.setText(str);
    }
    
    /**
     * Return tool bar
     * @return Tool bar
     */
    public JToolBar getToolBar() {
        return mainToolBar;
    }
   
    /**
     *  this method return the tree tab panel used to
     *  manage the clusters
     * @return tabTreePanel
     */
    public TabTreePanel getTabTreePanel(){
        return tabTreePanel;
    }
    
    /**
     * getPropertyMainPanel Get property main panel for showing property
     * @return propertyMainPanel : PropertyMainPanel type
     */
    public PropertyMainPanel getPropertyMainPanel(){
        return propertyMainPanel;
    }
}
