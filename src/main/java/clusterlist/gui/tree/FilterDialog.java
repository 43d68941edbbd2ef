/*
 * Modal dialog that asks for a filter name and a cluster condition, either new or pre-filled from
 * an existing filter. The constructor lays out the controls, then fills the condition panel, then
 * places the dialog relative to its parent. OK checks, in order, that the name is not blank, that
 * the condition panel accepts its input, and that the name is not in the taken-name list. Only
 * when all three pass does it store the condition and name, set the success flag and close.
 * Because the dialog is modal, callers read isSuccess, getFilterName and getCondition after it
 * closes.
 */
package clusterlist.gui.tree;

import clusterlist.data.ClusterCondition;
import clusterlist.data.ClusterFilterObject;
import clusterlist.gui.property.ClusterFindConditionPanel;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog to input filter of the cluster tree.
 */
public class FilterDialog extends JDialog {
	
	/**
	 * Editing panel for the condition, created in initConditionPanel and read only when OK
	 * succeeds.
	 */
	protected ClusterFindConditionPanel _conPropertiesPanel = null;
	protected ClusterCondition _cond = null;
	protected String _filName;
	/**
	 * Stays false unless OK passes every check; Cancel and closing the window leave it false.
	 */
	protected boolean _success = false;
	protected ResourceManager _resMgr = null;
	
    protected JPanel _conPanel;
    protected JPanel _globalPanel;
    protected JPanel _namePanel;
    protected JButton _buttonCancel;
    protected JButton _buttonOK;
    protected JPanel _buttonPanel;
    protected JLabel _labelFilterName;
    protected JTextField _textFieldFilterName;
    
    /**
     * Names that are already taken, compared exactly in isNameExisted; must not be null.
     */
    protected Vector<String> _existName = null;
    /**
     * Filter being edited, or null for a new one; it only pre-fills the fields and is never
     * written to.
     */
    protected ClusterFilterObject _fil = null;
	
    /**
     * Creates new form FilterDialog
     */
    public FilterDialog(Frame parent, Vector<String> existName, ClusterFilterObject fil) {
        // The true argument makes the dialog modal, so showing it blocks the caller until dispose.
        super(parent, true);
        _resMgr = new ResourceManager(this);
        _existName = existName;
        _fil = fil;
        // The components must exist before initConditionPanel, which adds to _conPanel and sets
        // the name field.
        initComponents();
        initConditionPanel();
		CLPGuiUtil.setLocation(parent, this);
    }

    /**
     * Inits all components.
     */
    private void initComponents() {
    	
        _globalPanel = new JPanel();
        _namePanel = new JPanel();
        _labelFilterName = new JLabel();
        _textFieldFilterName = new JTextField();
        _conPanel = new JPanel();
        _buttonPanel = new JPanel();
        _buttonOK = new JButton();
        _buttonCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setSize(400, 450);
        Dimension size = getSize();
        // Keep the dialog at its initial size
        addComponentListener(new ComponentAdapter() {
        	// Any resize is undone by restoring the 400 x 450 size captured just above.
        	public void componentResized(ComponentEvent e) { setSize(size);	}
        });
        
        _globalPanel.setPreferredSize(new Dimension(400, 450));
        _globalPanel.setLayout(new BorderLayout());
        _globalPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
        
        _labelFilterName.setText(_resMgr.getString("name.label.filtername"));
        _namePanel.setLayout(new GridBagLayout());
        _namePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        
        Dimension textFiledDimension = new Dimension(200, 20);
        Insets insetsSmall = new Insets(2, 0, 2, 0);
        Insets insetsBig = new Insets(2, 10, 2, 70);
        _textFieldFilterName.setPreferredSize(textFiledDimension);
        GridBagConstraints gridBagConstraintsInfo = new GridBagConstraints();
        gridBagConstraintsInfo.gridx = 0;
        gridBagConstraintsInfo.gridy = 0;
        gridBagConstraintsInfo.weightx = 1.0;
        gridBagConstraintsInfo.insets = insetsSmall;
        gridBagConstraintsInfo.ipadx = 0;
        gridBagConstraintsInfo.fill = GridBagConstraints.HORIZONTAL;
        _namePanel.add(_labelFilterName, gridBagConstraintsInfo);
        // The text field goes in the next column of the same row, with wider insets than the
        // label.
        gridBagConstraintsInfo.gridx ++;
        gridBagConstraintsInfo.insets = insetsBig;
        _namePanel.add(_textFieldFilterName, gridBagConstraintsInfo);
        
        _globalPanel.add(_namePanel, BorderLayout.PAGE_START);

        _conPanel.setLayout(new BorderLayout());
        _globalPanel.add(_conPanel, BorderLayout.CENTER);

        _buttonOK.setText(_resMgr.getString("name.button.ok"));
        // Button sizes come from the resource file; a non-numeric value throws
        // NumberFormatException here.
        _buttonOK.setPreferredSize(new Dimension(Integer.parseInt(_resMgr.getString("length.button.ok.width")),
        	Integer.parseInt(_resMgr.getString("length.button.ok.height"))));
        _buttonOK.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		buttonOKActionPerformed(evt);
        	}
        });
        _buttonPanel.add(_buttonOK);

        _buttonCancel.setText(_resMgr.getString("name.button.cancel"));
        _buttonCancel.setPreferredSize(new Dimension(Integer.parseInt(_resMgr.getString("length.button.cancel.width")),
        	Integer.parseInt(_resMgr.getString("length.button.cancel.height"))));
        _buttonCancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		buttonCancelActionPerformed(evt);
        	}
        });
        _buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
        _buttonPanel.add(_buttonCancel);
        _buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 50, 5));
        
        _globalPanel.add(_buttonPanel, BorderLayout.PAGE_END);

        getContentPane().add(_globalPanel, BorderLayout.CENTER);
        
        setTitle(_resMgr.getString("name.title"));
        // Makes Enter trigger OK.
        getRootPane().setDefaultButton(_buttonOK);
        pack();
    }
    
    /**
     * Initializes condition panel.
     */
    protected void initConditionPanel() {
    	// With no filter the condition panel starts empty and the name field stays blank.
    	if (_fil == null) {
    		_conPropertiesPanel = new ClusterFindConditionPanel(null);
    	} else {
    		_conPropertiesPanel = new ClusterFindConditionPanel(_fil.getClusterCondition());
    		_textFieldFilterName.setText(_fil.getFilterName());
    	}
    	_conPanel.add(_conPropertiesPanel, BorderLayout.CENTER);
    }
    
    /**
     * Gets the condition object.
     * @return ClusterCondition the entered condition.
     */
    public ClusterCondition getCondition() {
    	return _cond;
    }

    /**
     * Checks it is success to set the conditions.
     * @return true if the conditions were set.
     */
    public boolean isSuccess() {
    	return _success;
    }
    
    /**
     * Gets the filter name.
     * @return String 
     */
    public String getFilterName() {
    	return _filName;
    }
    
    /**
     * Clicks OK.
     * @param evt 
     */
    private void buttonOKActionPerformed(ActionEvent evt) {
    	
		// The name is trimmed, so a name of only spaces counts as missing.
		String newName =_textFieldFilterName.getText().trim();
		if (newName.equals("")) {
			CLMOptionPane.showErrorDialog(this, _resMgr.getString("message.error.lackname"));
			_success = false;
			return ;
		}

    	// If the condition panel rejects its input, nothing is stored and the dialog stays open.
    	if (!_conPropertiesPanel.checkIPAction()) {
    		return;
    	}

        // A name that is already taken is reported in a formatted message and the dialog stays
        // open.
        if (isNameExisted(newName)) {
    		String pattern = _resMgr.getString("message.error.nameexisted");
    		Object[] array = {newName};
    		String msg = MessageFormat.format(pattern, array);
    		CLMOptionPane.showErrorDialog(this, msg);
    		return;
        }

    	// Results are stored only after all checks pass; dispose then returns control to the modal
    	// caller.
    	_cond = _conPropertiesPanel.getData();
    	_filName = newName;
      	_success = true;
        dispose();
    }

    /**
     * Clicks Cancel.
     * @param evt .
     */
    private void buttonCancelActionPerformed(ActionEvent evt) {
    	_success = false;
        dispose();
    }
    
    /**
     * Checks whether the name is already used by another filter.
     */
    protected boolean isNameExisted(String newName) {
    	// Vector.contains uses equals, so the check is exact and case-sensitive: "Web" and "web"
    	// count as different names.
    	if (_existName.contains(newName)) {
    		return true;
    	}
    	return false;
    }
}
