package clusterlist.gui.main;

import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.util.ResourceManager;

import java.awt.Dimension;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for selecting management IP
 * 
 */

public class IPSelectDialog extends JDialog {

    /** IP list */
    private String[] _ipList = null;

    /** ComboBox of management IP */
    private JComboBox _ipComboBox = new JComboBox();

    /** Label for comboBox */
    private JLabel _ipLabel = new JLabel();

    /** OK button */
    private JButton _okButton = null;

    /** Cancel button */
    private JButton _cancelButton = null;

    /** Main window */
    private CLMMain _mainWin = null;

    /** Resource manager */
    private ResourceManager _resMgr = null;

    /** Index of selected IP */
    private int _selIndex = -1;

    /**
     * <dt><b>[Function] <br>
     * </b></dt>
     * 
     * <dd> Constructor of IPSelectDialog.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Precondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Postcondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Performance] <br>
     * </b></dt>
     * 
     * <dd> Nops and assignment eating time whose amount is invariant.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Side-effects] <br>
     * </b></dt>
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Exception] <br>
     * </b></dt>
     * 
     * <dd> IllegalArgumentException.<br>
     * When parameter ipList is invalid, throw this exception and will not
     * display the dialog.<br>
     * <br>
     * </dd>
     * 
     * @param mainWin This is main window.
     * @param ipList This is the ip list of webmanager server.
     */
    public IPSelectDialog(CLMMain mainWin, String[] ipList) {
        // modal dialog owned by the main window
        super(mainWin.getTopFrame(), true);
        // Create resource manager
        _resMgr = new ResourceManager(this);
        // Assigned before the parameter check, which runs after the title is set but before any
        // layout.
        _mainWin = mainWin;
        String title = _resMgr.getString("title");
        setTitle(title);
        // check the parameters
        if (ipList == null || ipList.length == 0) {
            // A null or empty list is rejected. The dialog is never laid out or shown, and the
            // caller gets IllegalArgumentException.
            throw new IllegalArgumentException(
                    "Invalid parameters!");
        }
        // The array is kept as given. Indices from getSelectedIndex refer to it.
        _ipList = ipList;

        // Init UI
        initLayout();
        // Init Listener
        initListener();

    }

    /**
     * <dt><b>[Function] <br>
     * </b></dt>
     * 
     * <dd> Init the layout of this dialog.		.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Precondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Postcondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Performance] <br>
     * </b></dt>
     * 
     * <dd> Nops and assignment eating time whose amount is invariant.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Side-effects] <br>
     * </b></dt>
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Exception] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     */
    private void initLayout() {
        getContentPane().setLayout(new GridBagLayout());
        _ipLabel.setText(_resMgr.getString("lbl.ip"));
        // Button sizes and the combo width come from integer resource strings. A non-numeric value
        // makes parseInt throw NumberFormatException out of the constructor.
        int widthBtn = Integer.parseInt(_resMgr.getString("btn.width"));
        int height = Integer.parseInt(_resMgr.getString("btn.height"));
        _okButton = new JButton(_resMgr.getString("btn.ok"));
        _okButton.setPreferredSize(new Dimension(widthBtn, height));
        _cancelButton = new JButton(_resMgr.getString("btn.cancel"));
        _cancelButton.setPreferredSize(new Dimension(widthBtn, height));

        // Replaces the combo box made by the field initializer. With a non-empty list, the first
        // entry starts selected, so OK always yields an index of 0 or more.
        _ipComboBox = new JComboBox(_ipList);
        int maxLen = 0;
        int tmpLen;
        // Finds the longest entry in characters, which sets the combo width.
        for (int i = 0; i < _ipList.length; i++) {
            if ((tmpLen = _ipList[i].length()) > maxLen) {
                maxLen = tmpLen;
            }
        }

        int wordWidth = Integer.parseInt(_resMgr
                .getString("ckbox.wordwidth"));
        // Width is character count times per-character width, raised to the minimum. For example,
        // an 11-character entry with a word width of 8 gives 88, which a minimum of 120 lifts to
        // 120.
        int widthCkbox = wordWidth * maxLen;
        int minWidth = Integer.parseInt(_resMgr.getString("ckbox.minwidth"));
        if (widthCkbox < minWidth) {
            widthCkbox = minWidth;
        }
        // The combo box shares the button height, so the row and the buttons line up.
        _ipComboBox.setPreferredSize(new Dimension(widthCkbox, height));

        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new GridBagLayout());
        // Ok buttons
        btnPanel.add(_okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                        0, 10, 5), 0, 0));
        // Cancel button
        btnPanel.add(_cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 10, 0), 0, 0));

        // Add components
        // label
        getContentPane().add(_ipLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(20, 10, 0, 5), 0, 0));
        // combo box
        getContentPane().add(_ipComboBox,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 10),
                        0, 0));
        // button
        getContentPane().add(btnPanel,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(25, 0, 0, 0), 0, 0));

        // Packed before positioning, so placement uses the final size.
        pack();
        CLPGuiUtil.setLocation(_mainWin.getTopFrame(), this);
    }

    /**
     * <dt><b>[Function] <br>
     * </b></dt>
     * 
     * <dd> Init the Listener of this dialog.		.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Precondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Postcondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Performance] <br>
     * </b></dt>
     * 
     * <dd> Nops and assignment eating time whose amount is invariant.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Side-effects] <br>
     * </b></dt>
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Exception] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     */
    void initListener() {
        // Must run after initLayout. The buttons are created there, and the size captured below
        // must be the packed one.
        _okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OkButton_actionPerformed();
            }
        });

        _cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButton_actionPerformed();
            }
        });

        // Once the window opens, Enter triggers OK. Closing through the title bar is treated as
        // Cancel, so the result is -1.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                getRootPane().setDefaultButton(_okButton);
                _okButton.requestFocus();
            }

            public void windowClosing(WindowEvent e) {
                CancelButton_actionPerformed();
            }
        });

        // keep the packed size when the dialog is resized
        Dimension size = getSize();
        // Any resize is undone, keeping the size from initLayout's pack().
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                setSize(size);
            }
        });

    }

    /**
     * <dt><b>[Function] <br>
     * </b></dt>
     * 
     * <dd> Get the index of selected ip.		.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Precondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Postcondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Performance] <br>
     * </b></dt>
     * 
     * <dd> Invariant.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Side-effects] <br>
     * </b></dt>
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Exception] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * @return Index of selected ip.
     */
    public int getSelectedIndex() {
        // Returns -1 before confirmation, after Cancel, or after the window is closed. Otherwise
        // it is an index into the list passed to the constructor. The dialog is modal, so a caller
        // can read this once setVisible(true) returns.
        return _selIndex;
    }

    /**
     * <dt><b>[Function] <br>
     * </b></dt>
     * 
     * <dd> Action when Enter pressed.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Precondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Postcondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Performance] <br>
     * </b></dt>
     * 
     * <dd> Invariant.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Side-effects] <br>
     * </b></dt>
     * <dd>GUI dispose<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Exception] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     */
    private void OkButton_actionPerformed() {
        // Get index of selected
        _selIndex = _ipComboBox.getSelectedIndex();
        // Disposing ends the modal wait in the caller, which can then read the index.
        dispose();
    }

    /**
     * <dt><b>[Function] <br>
     * </b></dt>
     * 
     * <dd> Action when Esc pressed.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Precondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Postcondition] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Performance] <br>
     * </b></dt>
     * 
     * <dd> Invariant.<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Side-effects] <br>
     * </b></dt>
     * <dd>GUI dispose<br>
     * <br>
     * </dd>
     * 
     * <dt><b>[Exception] <br>
     * </b></dt>
     * 
     * <dd> None.<br>
     * <br>
     * </dd>
     */
    private void CancelButton_actionPerformed() {
        // no selection
        _selIndex = -1;
        // Exit the dialog
        dispose();
    }

}
