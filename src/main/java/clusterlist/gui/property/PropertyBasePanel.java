package clusterlist.gui.property;

import clusterlist.gui.action.ActionManager;
import clusterlist.gui.action.ConnectAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLPTableModel;
import clusterlist.gui.util.TableMap;
import clusterlist.gui.util.TableSorter;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This class is the base panel that displays Cluster and Server.
 * 
 */

abstract class PropertyBasePanel extends JPanel  {
    /** Instance of the mainFrame. */
    protected CLMMain _mainWin = null;
    /** Resource manager for the panel's strings. */
    protected ResourceManager _resMgr = null;
    /** Instance of the Cluster connect button. */
    protected JButton _connectButton = null;
    /** Instance of the Table.  */
    protected JTable _table = null;
    /** JScrollPane is used in this panel. */
    protected JScrollPane _addTablescrollPane = null;
    /** Instance of the title panel. */
    protected JPanel _titlePanel = null;
    /** CLPTableModel is used in this base panel. */
    protected CLPTableModel _model = null;
    /** Cluster List Data is used in this base panel. */
    protected Object _data = null;
    /** TableMap is used in this base panel. */
    protected TableMap _tableMap = null;
    /** TableSorter is used in this base panel. */
    protected TableSorter _tableSorter = null;
    /** Instance of the title label. */
    protected JLabel _titleLabel = null;
    /** Number of table columns. */
    protected int tableColumnNum = 0;
    /** ActionManager is used in this base panel. */
    protected ActionManager _actionManager = ActionManager.getInstance();
    /** Instance of the connectAction. */
    protected ConnectAction _connAction = null;
    /** Logger. */
    protected ClsWebmanagerLog log = null;

    /**
     * Default Constructor.
     * 
     * @param mainWin Instance of the mainFrame
     */
    public PropertyBasePanel(CLMMain mainWin) {
        _mainWin = mainWin;
        // init calls the abstract initTable while still inside this constructor, so subclass field
        // initializers have not run yet.
        init();
    }

    /**
     * 
     * init the Table.
     * 
     */
    private void init() {

        _resMgr = new ResourceManager(this);
        log = ClsWebmanagerLog.getInstance();

        _connAction = new ConnectAction(_mainWin, this);

        _titlePanel = new JPanel();
        _titleLabel = new JLabel();

        _addTablescrollPane = new JScrollPane();

        this.setBackground(Color.WHITE);

        setLayout(new GridBagLayout());

        _titlePanel.setLayout(new GridBagLayout());
        _titlePanel.setBackground(Color.white);

        // initTable must assign _table. The lines after it dereference it.
        initTable();

        _addTablescrollPane.setViewportView(_table);
        _addTablescrollPane.getViewport().setBackground(Color.white);

        _table.getTableHeader().setReorderingAllowed(false);
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Each column needs an integer resource "header.widthN", counting from 0. A missing or
        // non-numeric value throws NumberFormatException.
        for (int i = 0; i < _table.getColumnCount(); i++) {
            int width = Integer.parseInt(_resMgr.getString("header.width" + i));
            _table.getColumnModel().getColumn(i).setPreferredWidth(width);
        }

        _connectButton = new JButton(_resMgr.getString("btn.connect"));
        // ButtonWidth and ButtonHeight must also parse as integers.
        int width = Integer.parseInt(_resMgr.getString("ButtonWidth"));
        int height = Integer.parseInt(_resMgr.getString("ButtonHeight"));
        _connectButton.setPreferredSize(new Dimension(width, height));
        _connectButton.setMinimumSize(new Dimension(width, height));

        // Set disabled until some cluster is selected.
        _connectButton.setEnabled(false);

        _titlePanel.add(_titleLabel, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 20), 0, 0));
        // Grid column 3 with weight 1.0 and NORTHEAST anchor pushes the button to the top-right.
        // Columns 1 and 2 stay empty.
        _titlePanel.add(_connectButton, 
                new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHEAST,
                        GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));

    }

    /**
     * Reload the table data and keep the previously selected rows selected.
     */
    protected void keepSelectedRows() {

        // Rows are identified by their column-0 value. The keys are collected before the model is
        // replaced because the old row indexes may no longer point to the same rows.
        boolean find = false;

        ArrayList<Object> keyArr = new ArrayList<Object>();
        int[] rowArr = _table.getSelectedRows();

        for (int i = 0; i < rowArr.length; i++) {
            keyArr.add(_table.getValueAt(rowArr[i], 0));
        }

        _model.setData(getTableData(_data));

        int rowCount = _table.getRowCount();

        if (rowCount > 0) {
            for (int k = 0; k < keyArr.size(); k++) {
                for (int r = 0; r < rowCount; r++) {
                    // A null key would throw here. A key that appears in several rows reselects
                    // all of those rows.
                    if (keyArr.get(k).equals(_table.getValueAt(r, 0))) {
                        _table.addRowSelectionInterval(r, r);
                        find = true;
                    }
                }
            }
            // Actions are refreshed only when at least one previously selected row was found
            // again.
            if (find) {
                addAction();
            }
        }
    }

    /**
     * 
     * init Table : set the column and set the Cell Width.
     * 
     */
    abstract void initTable();

    /**
     * 
     * getData : turn to the TableData.
     * 
     * @param obj
     *            input obj
     * @return Object[][]
     * @throws IllegalArgumentException
     *             If the given obj is invalid.
     */
    abstract Object[][] getTableData(Object obj) throws IllegalArgumentException;

    /**
     * add actions to the table when click the table.
     */
    abstract void addAction();

    /**
     * init property.
     */
    abstract void initPropPanel();

    /**
     * 
     * update Property : Show the Property of cluster or server.
     * 
     * @param object
     *            property object, such as list,cluster,sserver.
     */
    abstract void showProperty(Object object);

    /**
     * init Action.
     */
    abstract void initAction();
}
