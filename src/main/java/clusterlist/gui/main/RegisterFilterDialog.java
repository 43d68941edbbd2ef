/*
 * Shows a modal dialog that lets the user edit a cluster search condition in a
 * ClusterFindConditionPanel and hands the result back to the owning SearchResultDialog. OK first
 * runs the panel's IP checks. Only when they pass does it read the condition with getData and pass
 * it to updateData before closing. Cancel and the window close button dispose without sending
 * anything, and the dialog keeps the size computed by pack.
 */
package clusterlist.gui.main;

import clusterlist.data.ClusterCondition;
import clusterlist.gui.property.ClusterFindConditionPanel;
import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.util.ResourceManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * RegisterFilterDialog
 *
 */
public class RegisterFilterDialog extends JDialog {

    /** SearchResultDialog */
    private SearchResultDialog searchResultDialog;

    /** ClusterFindConditionPanel */
    private ClusterFindConditionPanel findConditionPanel;

    /** resource manager */
    private ResourceManager _resMgr;

    /**
     * Construct
     * @param dialog SearchResultDialog
     */
    public RegisterFilterDialog(JDialog dialog) {
        // The true flag makes the dialog modal over the given owner, so the owner is blocked until
        // this one is disposed.
        super(dialog, true);
        getContentPane().setLayout(new GridBagLayout());
        this._resMgr = new ResourceManager(this);
        this.setTitle(this._resMgr.getString("dialog.title") );

        //SearchResultDialog
        searchResultDialog = (SearchResultDialog) dialog;

        //condition
        findConditionPanel = new ClusterFindConditionPanel(null);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        this.getContentPane().add(findConditionPanel, gridBagConstraints);

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new FlowLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.ipadx = 0;
        getContentPane().add(southPanel, c);

        // ok button
        final JButton buttonOK = new JButton();
        // Width and height come from resource strings; Integer.parseInt throws
        // NumberFormatException if either is not a whole number.
        buttonOK .setPreferredSize(new Dimension(
                Integer.parseInt(this._resMgr.getString("button_ok.width")),
                Integer.parseInt(this._resMgr.getString("button_ok.height"))));
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // checkIPAction shows its own error dialog on bad input, so returning here just
                // leaves the dialog open for correction. It must run before getData because it is
                // what stores the IP texts that getData copies into the condition.
                if (!findConditionPanel.checkIPAction()) {
                    return;
                }
                ClusterCondition clusterCondition = findConditionPanel.getData();
                searchResultDialog.updateData(clusterCondition);
                dispose();
            }
       });
        buttonOK.setText(this._resMgr.getString("button_ok.text"));
        southPanel.add(buttonOK);

        // cancel button
        final JButton cancelButton = new JButton();
        // The Cancel button reuses the OK button's size keys, so both buttons come out the same
        // size.
        cancelButton.setPreferredSize(new Dimension(
                Integer.parseInt(this._resMgr.getString("button_ok.width")),
                Integer.parseInt(this._resMgr.getString("button_ok.height"))));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        cancelButton.setText(this._resMgr.getString("button_cancel.text"));
        southPanel.add(cancelButton);

        // Pressing Enter in the dialog triggers OK, including its IP validation.
        getRootPane().setDefaultButton(buttonOK);
        // pack runs before placement so the dialog's final size is already set when
        // CLPGuiUtil.setLocation positions it against the owner.
        this.pack();
        CLPGuiUtil.setLocation(dialog, this);
        // close window
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        // The size right after pack is captured once; every resize event sets it back, so the
        // dialog stays at its packed size.
        final Dimension size = getSize();
        this.addComponentListener(new ComponentAdapter() {
             @Override
             public void componentResized(ComponentEvent e) {
                 setSize(size);
             }
        });
    }


}
