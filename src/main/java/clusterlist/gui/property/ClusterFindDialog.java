/*
 * A modal dialog that collects a cluster search condition and a search scope, runs the search over
 * one of the main frame's cluster lists, and hands the matches to the property panel. The
 * constructor stores the main frame and resource manager, builds the condition panel, and then
 * calls initComponents, which reads both fields. Pressing OK validates the IP input, reads the
 * condition and scope index in getData, gets the list for that index from the tab tree panel, and
 * searches it. It then shows the result and disposes the dialog. Cancel only disposes it, and
 * setSearchScope can preselect a tab before the dialog is shown.
 */
package clusterlist.gui.property;

import clusterlist.data.ClusterCondition;
import clusterlist.data.ClusterList;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class ClusterFindDialog
        extends JDialog {

    // condition panel
    private Container panelContent;
    /**
     * Built in the constructor with a null argument. Its checkIPAction gates the OK button and its
     * getData supplies the search condition.
     */
    private ClusterFindConditionPanel jPanel_SearchCondition;

    // button
    private JButton jButtonOK = new JButton();
    private JButton jButtonCancel = new JButton();

    // search scope
    private JRadioButton jRadioButtonCurrentTab = new JRadioButton();
    private JRadioButton jRadioButtonTab = new JRadioButton();
    /**
     * Items are the tab names from the tab tree panel, in that order. The selected index is passed
     * unchanged to getTabClusterlist, so item order is what ties a choice to a cluster list.
     */
    private JComboBox jComboBoxTab;
    private ButtonGroup buttonGroup_SearchScope = new ButtonGroup();

    // output data
    private ClusterCondition conditionData; // search condition
    /**
     * Set to -1 when the current-tab radio button is chosen, otherwise to the combo box index. It
     * is passed as-is to getTabClusterlist.
     */
    private int searchScopeIndex;
    private Vector<String> vectorTab;

    // input data
    private ClusterList clusterListSearch;

    private ClusterList clusterListFilterResult;

    // logger
    private ClsWebmanagerLog log = ClsWebmanagerLog.getInstance();

    // main frame
    private CLMMain mainFrame;

    // resource manager
    private ResourceManager resMgr;

    /**
     * ClusterFindDialog constructor.<br>
     *
     * @param main main frame.
     */
    public ClusterFindDialog(CLMMain main) {
        // The dialog is owned by the main frame's top-level frame, which is also used to place it
        // at the end of the constructor.
        super(main.getTopFrame());

        // write log
        log.writeLog(Level.FINEST, "begin to filter in the registered clusterlist!");

        // judgement parameter
        if (main == null) {
            log.writeLog(Level.SEVERE, "Invalid parameter!");
            // Returning here leaves the dialog without a resource manager or any components.
            return;
        }

        // create resource manger
        mainFrame = main;
        // Must be created before initComponents, which takes every title and label text from it.
        resMgr = new ResourceManager(this);

        // create search condition panel
        jPanel_SearchCondition = new ClusterFindConditionPanel(null);

        // initialize search registered dialog
        initComponents();

        // set location of diolog
        CLPGuiUtil.setLocation(main.getTopFrame(), this);
    }

    /**
     * initialize search registered dialog
     */
    private void initComponents() {
        // write log
        log.writeLog(Level.FINEST, "begin to initComponent of search registered Dialog!");

        JPanel jPanelSearch = new JPanel();
        JPanel jPanelSearchScope = new JPanel();
        JPanel jPanelButton = new JPanel();
        GridBagConstraints gridBagConstraintsSearchScope = new GridBagConstraints();

        Border borderTmp = BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151));

        // set this dialog
        setModal(true);
        setTitle(resMgr.getString("find.Title"));
        setLayout(new BorderLayout());

        // jPanelSearch
        jPanelSearch.setLayout(new BorderLayout());
        jPanelSearch.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

        // jPanel_SearchScope
        javax.swing.border.TitledBorder titleBorderSearchScope = new javax.swing.border.TitledBorder(borderTmp, resMgr.getString("find.SearchScope"));
        Border borderSearchScope = BorderFactory.createCompoundBorder(titleBorderSearchScope,
                BorderFactory.createEmptyBorder(5, 5, 5, 0));
        jPanelSearchScope.setLayout(new GridBagLayout());
        jPanelSearchScope.setBorder(borderSearchScope);

        // radio button
        jRadioButtonCurrentTab.setText(resMgr.getString("find.CurrentTab"));
        // The current tab is the default scope, so the tab combo box starts disabled.
        jRadioButtonCurrentTab.setSelected(true);
        jRadioButtonCurrentTab.addActionListener(
                new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jCheckBoxTabActionPerformed(e);
                    }
                });
        // Tab names are read once, when the dialog is built. Tabs added later will not show up in
        // this dialog.
        vectorTab = mainFrame.getTabTreePanel().getAllTabName();
        jComboBoxTab = new JComboBox(vectorTab);
        jComboBoxTab.setEditable(false);
        jComboBoxTab.setEnabled(false);
        jRadioButtonTab.setText(resMgr.getString("find.Tab"));
        jRadioButtonTab.addActionListener(
                new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jCheckBoxTabActionPerformed(e);
                    }
                });

        // button
        FlowLayout jPanelButtonLayout = new FlowLayout(FlowLayout.CENTER);
        jPanelButtonLayout.setHgap(20);
        jPanelButtonLayout.setVgap(10);
        jPanelButton.setLayout(jPanelButtonLayout);
        jButtonOK.setText(resMgr.getString("btn.OK"));
        jButtonCancel.setText(resMgr.getString("btn.Cancel"));
        jButtonOK.setPreferredSize(new Dimension(100, 24));
        jButtonCancel.setPreferredSize(new Dimension(100, 24));

        // Makes the Enter key trigger the OK handler.
        this.getRootPane().setDefaultButton(jButtonOK);

        jButtonOK.addActionListener(
                new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jButtonOKActionPerformed(e);
                    }
                });
        jButtonCancel.addActionListener(
                new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jButtonCancelActionPerformed(e);
                    }
                });

        panelContent = this.getContentPane();
        panelContent.setLayout(new BorderLayout());
        panelContent.add(jPanelSearch, BorderLayout.NORTH);
        jPanelSearch.add(jPanel_SearchCondition, BorderLayout.NORTH);
        jPanelSearch.add(jPanelSearchScope, BorderLayout.CENTER);

        // radio_panel
        gridBagConstraintsSearchScope.gridx = 0;
        gridBagConstraintsSearchScope.gridy = 0;
        gridBagConstraintsSearchScope.weightx = 1.0;
        gridBagConstraintsSearchScope.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsSearchScope.insets = new Insets(2, 0, 2, 0);
        jPanelSearchScope.add(jRadioButtonCurrentTab, gridBagConstraintsSearchScope);
        buttonGroup_SearchScope.add(jRadioButtonCurrentTab);

        gridBagConstraintsSearchScope.gridy++;
        jPanelSearchScope.add(jRadioButtonTab, gridBagConstraintsSearchScope);
        buttonGroup_SearchScope.add(jRadioButtonTab);

        // Puts the combo box in column 1 of the second row, beside the tab radio button, with a 50
        // pixel right inset.
        gridBagConstraintsSearchScope.gridx++;
        gridBagConstraintsSearchScope.insets = new Insets(0, 0, 0, 50);
        jPanelSearchScope.add(jComboBoxTab, gridBagConstraintsSearchScope);

        panelContent.add(jPanelButton, BorderLayout.SOUTH);
        jPanelButton.add(jButtonOK);
        jPanelButton.add(jButtonCancel);

        // The packed size is recorded, and the resize listener below restores it. This keeps the
        // dialog at the size that fits its contents.
        pack();
        final Dimension dialogDimension = this.getSize();

        addComponentListener(
                new ComponentAdapter() {

                    @Override
                    public void componentResized(ComponentEvent e) {
                        setSize(dialogDimension);
                    }
                });
    }

    /**
     * handle jCheckBoxTab action event
     */
    private void jCheckBoxTabActionPerformed(java.awt.event.ActionEvent e) {
        jRadioButton_Tab_Set();
    }

    /**
     * handle search action event
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent e) {
        jButton_OK_Set();
    }

    /**
     * handle cancel action event
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent e) {
        jButton_Cancel_Set();
    }

    /**
     * set jCheckBoxTab and jComboBoxTab
     */
    private void jRadioButton_Tab_Set() {
        // Both radio buttons route here, so the combo box is enabled exactly while the tab radio
        // button is selected.
        if (jRadioButtonTab.isSelected()) {
            jComboBoxTab.setEnabled(true);
        } else {
            jComboBoxTab.setEnabled(false);
        }
    }

    /**
     * handle search event
     */
    private void jButton_OK_Set() {
        // make sure that IP is valid
        if (!jPanel_SearchCondition.checkIPAction()) {
            // When the IP check fails, the dialog stays open and nothing is searched.
            return;
        }

        // get data from UI
        getData();

        // get clusterlist to search
        clusterListSearch = mainFrame.getTabTreePanel().getTabClusterlist(searchScopeIndex);
        // An empty scope is only logged. The search still runs and a result with zero clusters is
        // shown.
        if (clusterListSearch.getClusterCount() == 0) {
            // write log
            log.writeLog(Level.FINE, "search scope has no cluster!");
        }

        // search cluster according to condition
        clusterListFilterResult = clusterListSearch.searchCluster(conditionData);

        // write log
        log.writeLog(Level.INFO, "has {0} cluster Consistent with the condition!", Integer.toString(clusterListFilterResult.getClusterCount()));

        // show search result
        showResultPanel(clusterListFilterResult);

        // close this dialog
        this.dispose();
    }

    /**
     * handle cancel event
     */
    private void jButton_Cancel_Set() {
        this.dispose();
    }

    /**
     * get data from UI
     */
    private void getData() {
        // get search condition
        conditionData = jPanel_SearchCondition.getData();

        // get search scope
        if (jRadioButtonCurrentTab.isSelected()) {
            searchScopeIndex = -1;
        } else {
            searchScopeIndex = jComboBoxTab.getSelectedIndex();
        }
    }

    /**
     * Enables the combo box directly, because setSelected does not fire the radio buttons' action
     * listeners. Passing an index below -1, or one not below the item count, makes JComboBox throw
     * IllegalArgumentException. Passing -1 clears the selection, so a later OK yields scope index
     * -1, the same value as the current-tab choice.
     */
    public void setSearchScope(int index) {
        // set search scope
        jRadioButtonTab.setSelected(true);
        jComboBoxTab.setEnabled(true);
        jComboBoxTab.setSelectedIndex(index);
    }

    /**
     * show search result
     */
    private void showResultPanel(ClusterList clusterListFilterResult) {
        // Fills the search result panel with the matches before adding that panel to the property
        // panel. It then writes the "find.count" message with the match count to the main frame
        // output.
        PropertyMainPanel propertyPanel = mainFrame.getPropertyMainPanel();
        // get search result panel.
        ClusterListPanel clusterListPanel = propertyPanel.getSearchResultPanel();
        // show property
        clusterListPanel.showProperty(clusterListFilterResult);
        // show search result panel.
        propertyPanel.addSearchResultPanel();

        mainFrame.output(resMgr.getString("find.count", Integer.valueOf(clusterListFilterResult.getClusterCount())));
    }
}
