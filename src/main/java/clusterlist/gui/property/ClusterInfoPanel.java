/*
 * A property view for one cluster, split vertically into two parts. The top part holds a title and
 * a two-column property/value table, and the bottom part holds a scrollable PropertyPanel with a
 * server-connect button. The constructor runs initPropPanel, initBottomTitlePanel, initSplitPane
 * and initAction in that order, because each step uses components built by the one before it.
 * showProperty pushes a ClusterObject into the panel, getTableData turns it into eight table rows,
 * and addAction sets which actions are active. getSelectObject reports either the cluster or a
 * server, and the selected-button table is shared with the PropertyPanel.
 */
package clusterlist.gui.property;

import clusterlist.data.ClusterObject;
import clusterlist.gui.action.UnregisterAction;
import clusterlist.gui.action.UserAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLPTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumnModel;

public class ClusterInfoPanel
        extends PropertyBasePanel {

    /**
     * Passed to TableStatusRenderer for the value column.
     */
    private final int SMALL_ICON_FLAG = 2;
    //基本信息表格面板
    private PropertyPanel _propPanel = null;
    //分割面板
    private JSplitPane _splitPanel = null;
    //系统面板
    private JPanel _topPanel = null;
    //服务器面板
    private JPanel _btmMainPane = null;
    /**
     * Created disabled with the "btn.connect" label. initAction later replaces its action with the
     * "server_connect" user action.
     */
    private JButton _btmBtn = null;
    //表格缩放事件监听器
    private ReLayoutComponentAdapter _comAdapter = null;
    //滚动面板
    private JScrollPane _addPropertyPanelScroll = null;
    private JSeparator _jSeparator = null;
    //命令Button与之对应的对应的ServerObject对象的HashTable
    private Hashtable _selectedBtnHash = null;
    //覆盖父类属性
    private UnregisterAction _unregisterAction = null;

    /**
     * The hashtable must exist before initPropPanel, which hands it to the PropertyPanel.
     */
    public ClusterInfoPanel(CLMMain mainWin) {
        super(mainWin);
        _selectedBtnHash = new Hashtable();
        initPropPanel();
        initBottomTitlePanel();
        initSplitPane();
        initAction();
    }

    //覆盖父类
    @Override
    void initPropPanel() {
        //相比于基类，需要为ObjectButton提供的PopMenu对象，这就需要更多的Data
        _propPanel = new PropertyPanel(_mainWin, false);
        _propPanel.setBackground(Color.white);
        // The PropertyPanel and this class share the same hashtable, which getSelectObject reads
        // to find the selected server button.
        _propPanel.setSelectedBtnHash(_selectedBtnHash);
        _addPropertyPanelScroll = new JScrollPane();
        _comAdapter = new ReLayoutComponentAdapter();
        // The adapter listens for resizes of the scroll pane and receives the current
        // ClusterObject in showProperty.
        _addPropertyPanelScroll.addComponentListener(_comAdapter);
        _addPropertyPanelScroll.setViewportView(_propPanel);
        //设置横向滚动条不可用
        _addPropertyPanelScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    }

    private void initSplitPane() {
        _splitPanel = new JSplitPane();
        _topPanel = new JPanel();
        _topPanel.setLayout(new GridBagLayout());
        _splitPanel.setBackground(Color.white);
        // The top part gets 60% of any extra height. For example, 100 extra pixels give 60 to the
        // top and 40 to the bottom.
        _splitPanel.setResizeWeight(0.6);
        _splitPanel.setBorder(null);
        _splitPanel.setDividerSize(7);
        _splitPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // _titlePanel and _addTablescrollPane come from the base class. They stack as row 0, fixed
        // height, and row 1, which takes the remaining space.
        _topPanel.add(_titlePanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        _topPanel.add(_addTablescrollPane, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        _splitPanel.setTopComponent(_topPanel);
        // _btmMainPane must already be built by initBottomTitlePanel when this runs.
        _splitPanel.setBottomComponent(_btmMainPane);
        add(_splitPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private void initBottomTitlePanel() {
        _btmMainPane = new JPanel();
        _jSeparator = new JSeparator();
        JPanel btmTitlePane = new JPanel();
        JLabel btmLabel = new JLabel();
        _btmMainPane.setLayout(new GridBagLayout());
        _btmMainPane.setBorder(null);
        btmTitlePane.setLayout(new GridBagLayout());
        _btmBtn = new JButton(_resMgr.getString("btn.connect"));
        //取得按钮的默认大小
        int width = Integer.parseInt(_resMgr.getString("ButtonWidth"));
        int height = Integer.parseInt(_resMgr.getString("ButtonHeight"));
        _btmBtn.setPreferredSize(new Dimension(width, height));
        _btmBtn.setMinimumSize(new Dimension(width, height));
        _btmBtn.setEnabled(false);

        _btmMainPane.add(btmTitlePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        _btmMainPane.add(_jSeparator, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        _btmMainPane.add(_addPropertyPanelScroll, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The label and button share grid cell (0,0). The label is anchored west and the button
        // east with full weight, so they sit at opposite ends of one row.
        btmTitlePane.add(btmLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        btmTitlePane.add(_btmBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));

        String serverTitle = _resMgr.getString("type.server.list");
        btmLabel.setText(serverTitle);
    }

    //覆盖父类
    @Override
    void initTable() {
        String[] header = {
            "header.property",
            "header.value"
        };

        // With two headers this is 2, and getTableData uses it as the row width.
        tableColumnNum = header.length;
        _model = new CLPTableModel(header, _resMgr);

        _table = new JTable(_model);
        TableColumnModel colModel = _table.getColumnModel();
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Only the value column, index 1, uses the status renderer.
        colModel.getColumn(1).setCellRenderer(new TableStatusRenderer(SMALL_ICON_FLAG));
        //为表格设置鼠标事件监听器
        _table.addMouseListener(
                new MouseAdapter() {

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        //获取鼠标点击所在行的行号
                        int selRow = _table.rowAtPoint(e.getPoint());
                        // rowAtPoint returns -1 for clicks below the last row, so those clicks do
                        // not reset the actions.
                        if (_table.getRowCount() > 0 && selRow >= 0 && selRow < _table.getRowCount()) {
                            addAction();
                        }
                    }
                });
    }

    /**
     * 显示基本信息
     * @param obj 集群节点对象
     */
    //覆盖父类，并且为PropertyPanel设置数据
    @Override
    public void showProperty(Object obj) {

        log.writeLog(Level.FINE, "Begin to display Cluster information and Server List.");
        //基本检查
        if (obj == null || !(obj instanceof ClusterObject)) {
            // Null, or any object that is not a ClusterObject, is rejected before any state
            // changes.
            throw new IllegalArgumentException("parameter: object is invalid!");
        }
        _data = (ClusterObject) obj;
        //keep existed panels' selected status
        keepSelectedRows();
        _propPanel.setData(_data);
        _comAdapter.setObject(_data);
        _propPanel.setObjectButton(0);
        String nodeType = _resMgr.getString("type.cluster");
        String clsName = ((ClusterObject) _data).getName();
        String titlePattern = _resMgr.getString("pattern");
        Object[] arguments = {
            nodeType,
            clsName};
        // The "pattern" resource receives the node type as argument 0 and the cluster name as
        // argument 1.
        String title = MessageFormat.format(titlePattern, arguments);
        _titleLabel.setText(title);
        log.writeLog(Level.FINE, "End to display Cluster information and Server List.");
        // Revalidate and repaint are needed so the new title and panel contents are laid out and
        // drawn.
        revalidate();
        repaint();
    }

    //数据组装
    @Override
    Object[][] getTableData(Object obj)
            throws IllegalArgumentException {
        Object[][] data;
        if (obj == null || !(obj instanceof ClusterObject)) {
            throw new IllegalArgumentException("parameter: object is invalid!");
        }
        ClusterObject clsObj = (ClusterObject) obj;
        // The row count is fixed at eight: name, comment, product, version, platform, management
        // IP, port and status. Port and status are boxed as Integer.
        data = new Object[8][tableColumnNum];

        data[0][0] = _resMgr.getString("att.cluster.name");
        data[0][1] = clsObj.getName();
        data[1][0] = _resMgr.getString("att.comment");
        data[1][1] = clsObj.getComment();
        data[2][0] = _resMgr.getString("att.product");
        data[2][1] = clsObj.getProduct();
        data[3][0] = _resMgr.getString("att.version");
        data[3][1] = clsObj.getIntervalVersion();
        data[4][0] = _resMgr.getString("att.platform");
        data[4][1] = clsObj.getPlatform();
        data[5][0] = _resMgr.getString("att.mgr.ip");
        data[5][1] = clsObj.getManagementIP();
        data[6][0] = _resMgr.getString("att.port");
        data[6][1] = new Integer(clsObj.getPortNumber());
        data[7][0] = _resMgr.getString("status");
        data[7][1] = new Integer(clsObj.getStatus());
        return data;
    }

    /**
     * When a server is selected, this returns the server object of the first button the hashtable
     * enumerates, or null if the table is empty. Otherwise it returns the cluster shown.
     */
    public Object getSelectObject() {
        Object obj = null;
        if (_propPanel.isServerSelect()) {
            Enumeration enumEle = _selectedBtnHash.elements();
            if (enumEle.hasMoreElements()) {
                obj = ((ObjectButton) enumEle.nextElement()).getServerObject();
            }
        } else {
            obj = _data;
        }
        return obj;
    }

    //覆盖父类,增加取消注册集群时的注册
    @Override
    void addAction() {
        // All actions are reset first, so only connect and unregister can be active afterward.
        // Each is added only when its condition holds.
        _actionManager.resetAllAction();

        if (canConnect()){
            _actionManager.setAction("cluster_connect", _connAction);
        }
        if (_mainWin.getTabTreePanel().isUnregisterEnabled()){
            _actionManager.setAction("cluster_unregister", _unregisterAction);
        }
        // Marks the cluster, not a server, as the selection, so getSelectObject then returns the
        // cluster data.
        _propPanel.setServerSelect(false);

    }

    @Override
    void initAction() {
        // This one unregister action is shared with the PropertyPanel below, so both trigger the
        // same action.
        _unregisterAction = new UnregisterAction(_mainWin, this);

        UserAction userAction = _actionManager.getUserAction("cluster_connect");

        _propPanel.setConnectAction(_connAction);
        _propPanel.setUnregisterAction(_unregisterAction);
        _connectButton.setAction(userAction);
        _connectButton.setMnemonic('N');

        //set button's action

        UserAction userSvrAction = _actionManager.getUserAction("server_connect");
        // The bottom button runs the server-level connect action, while the base class's connect
        // button runs the cluster-level one.
        _btmBtn.setAction(userSvrAction);
        _btmBtn.setMnemonic('N');
    }

    private boolean canConnect() {
        boolean cando = true;

        // Connecting is allowed only when the management IP has at least one character. For
        // example, "" gives false, so addAction leaves the connect action unset.
        if (((ClusterObject) _data).getManagementIP().length() <= 0)
            cando = false;
        
        return cando;
    }
    
}
