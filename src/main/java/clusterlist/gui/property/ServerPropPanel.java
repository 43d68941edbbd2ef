package clusterlist.gui.property;

import clusterlist.data.ServerObject;
import clusterlist.gui.action.UserAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLPTableModel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

/**
 * Server property.
 * 
 */
public class ServerPropPanel extends PropertyBasePanel
{
    /**
     * Constructor.
     * 
     * @param mainWin
     *            Main frame.
     */
    public ServerPropPanel(CLMMain mainWin)
    {
        // Title, table and actions are set up after the base panel is built. The title takes grid
        // row 0 and the table grid row 1.
        super(mainWin);
        initTitle();
        initPropPanel();
        initAction();
    }

    /**
     * Initialize the title.
     */
    private void initTitle()
    {
        // Display on the top of PropertyPanel
        add(_titlePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Initialize the property panel.
     */
    @Override
    void initPropPanel()
    {
        // Display on below of title
        add(_addTablescrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Show the property of server.
     * 
     * @param obj
     *            Server object.
     */
    @Override
    public void showProperty(Object obj)
    {
        log.writeLog(Level.FINE,"Begin to display Server information.");
        // Only a ServerObject is accepted; anything else throws before _data is replaced.
        if (obj == null || !(obj instanceof ServerObject))
        {
            throw new IllegalArgumentException("parameter: object is invalid!");
        }
        _data = obj;

        keepSelectedRows();
        // Update title
        String nodeType = _resMgr.getString("type.server");
        String clsName = ((ServerObject) _data).getName();
        String titlePattern = _resMgr.getString("pattern");
        Object[] arguments =
        {
                nodeType, clsName
        };
        // The pattern gets the node type as {0} and the server name as {1}.
        String title = MessageFormat.format(titlePattern, arguments);
        _titleLabel.setText(title);

        log.writeLog(Level.FINE,"End to display Server information.");
    }
    
    
    /**
     * Initialize the table.
     */
    @Override
    void initTable()
    {
        String[] header =
        {
                "header.property", "header.value"
        };

        // getTableData sizes its rows by tableColumnNum, so it needs this method to have run
        // first.
        tableColumnNum = header.length;
        _model = new CLPTableModel(header, _resMgr);
        _table = new JTable(_model);
        // Set cell Renderer
        TableColumnModel colModel = _table.getColumnModel();
        // Column 1 holds the values. The renderer colors a value only when the cell to its left
        // holds the renderer's status label.
        colModel.getColumn(1).setCellRenderer(
                new TableStatusRenderer(TableStatusRenderer.SERVER));
        // set table options
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Get point
                Point selPoint = e.getPoint();
                // Get selected point
                int selRow = _table.rowAtPoint(selPoint);
                // One cluster is displayed just now
                // So it maybe error when I click a cell which is not exist.
                if (_table.getRowCount() > 0 && selRow >= 0
                        && selRow < _table.getRowCount())
                {
                    // Add actions of buttons to this panel
                    addAction();
                }
            }
        });
    }
    
    /**
     * Get the data of server.
     * 
     * @param object
     *            Server object.
     * @return Object[][] The data of this server.
     * @throw IllegalArgumentException illegal argument exception.
     */
    @Override
    Object[][] getTableData(Object object) throws IllegalArgumentException
    {
        if (object == null || !(object instanceof ServerObject))
        {
            throw new IllegalArgumentException("parameter: object is invalid!");
        }
        ServerObject svrObj = (ServerObject) object;
        int pubLanSize = svrObj.getPublicIPCount();
        int size;
        // There are four fixed rows, one row per IP, then port and status. With 3 IPs that is 9
        // rows: IPs in rows 4-6, port in 7, status in 8. With no IP, row 4 stays as a blank IP
        // row, giving 7 rows.
        if (pubLanSize > 0)
        {
            size = pubLanSize + 6;
        }
        else
        {
            size = 7;
        }
        Object[][] data = new Object[size][tableColumnNum];

        data[0][0] = _resMgr.getString("name.server");
        data[0][1] = svrObj.getName();
        data[1][0] = _resMgr.getString("product");
        data[1][1] = svrObj.getProduct();
        data[2][0] = _resMgr.getString("version");
        data[2][1] = svrObj.getIntervalVersion();
        data[3][0] = _resMgr.getString("platform");
        data[3][1] = svrObj.getPlatform();
        // IP addresses, one per row
        data[4][0] = _resMgr.getString("ip.address");
        if (svrObj.getPublicIPCount() == 0)
        {
            data[4][1] = "";
        }
        for (int i = 0; i < svrObj.getPublicIPCount(); i++)
        {
            // Only the first IP row carries the label; the rows after it get an empty label.
            if (i != 0)
            {
                data[i + 4][0] = "";
            }
            data[i + 4][1] = svrObj.getPublicIPAt(i);
        }
        data[size - 2][0] = _resMgr.getString("port");
        data[size - 2][1] = new Integer(svrObj.getPortNumber());
        data[size - 1][0] = _resMgr.getString("status");
        // Status is stored as an Integer, which TableStatusRenderer casts when it paints.
        data[size - 1][1] = new Integer(svrObj.getStatus());

        return data;
    }
    
    
    /**
     * Add action.
     */
    @Override
    void addAction()
    {
        // All actions are reset first, so server_connect is the only one left enabled.
        _actionManager.resetAllAction();
        _actionManager.setAction("server_connect", _connAction);
    }
    
    /**
     * Initialize the action.
     */
    @Override
    void initAction()
    {
        // Add connect action
        UserAction userAction = _actionManager.getUserAction("server_connect");
        _connectButton.setAction(userAction);
        _connectButton.setMnemonic('N');
    }
    
    /**
     * Get server object.
     * 
     * @return ServerObject The server object.
     */
    public ServerObject getServerObject()
    {
        return (ServerObject) _data;
    }
}
