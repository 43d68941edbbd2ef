package clusterlist.gui.property;

import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.ServerObject;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.action.AddToFolderAction;
import clusterlist.gui.action.ConnectAction;
import clusterlist.gui.action.UnregisterAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.ToggleButtonTransferHandler;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * this is a tag panel for server or cluster selected in tree. use to display
 * server or cluster button in different view types: big icon, title only and
 * small icon.
 * 
 */
public class PropertyPanel extends JPanel {

    /**
     * Radix for parsing the color resource strings as hexadecimal. For example, "00FF00" parses to
     * 65280, which gives a green of 255. Color(int) reads only the low 24 bits as RGB and is
     * always opaque.
     */
    private final int INTEGER_TYPE = 16;

    /**
     * Icon size strings passed to ObjectButton.getIcon. Title view and server buttons use the big
     * size as well.
     */
    private final String BIG_ICON_SIZE = "64";

    private final String SMALL_ICON_SIZE = "32";

    private final String SERVER = "server";

    private final String ICON_BACKGROUND_GRAY = "icon.backgrd.gray";

    /**
     * view type flag. 0: big icon with name, 1: title only, 2: small icon.
     */
    private int _viewTypeFlag = 0;

    /**
     * Size of ClusterObject Icon Button for big icon view.
     */
    private Dimension _sizeBigIcon = null;

    /**
     * Size of ClusterObject Title Button for title view.
     */
    private Dimension _sizeTitle = null;

    /**
     * Size of ClusterObject Icon Button for small icon view.
     */
    private Dimension _sizeSmallIcon = null;

    /**
     * Size of ServerName Button
     */
    private Dimension _sizeServer = null;

    /**
     * Text for cluster object button. note: Don't change this value by use
     * tool.
     */
    public static final String CLUSTER = "cluster";

    private GridLayout _btnLayout = null;

    private GridLayout _labelLayout = null;

    private Color _backgroundGreen = null;

    private Color _backgroundYellow = null;

    private Color _backgroundGray = null;

    private Color _backgroundRed = null;

    /**
     * _data type is object. it is ClusterList or ClusterObject object. if this
     * obj is ClusterList clusterListViewPanel show all cluster. In this case,
     * _data type is ClusterList.
     */
    private Object _data = null;

    private ResourceManager _resMgr = null;

    /**
     * Null until setSelectedBtnHash is called. setObjectButton, clearAllSelectedButton and
     * canConnect dereference it, so it must be set before they run.
     */
    private Hashtable _selectedBtnHash = null;

    private CLMMain _mainWin = null;

    /** Save all ObjectButton. */
    private Hashtable _hashtableAllbtn = null;

    /** search result flag. if true: this Panel is search result here. */
    private boolean _searchFlag = false;

    private ClsWebmanagerLog log = null;

    /** if this param is true: the param is ClusterList. */
    private boolean isClusterList = true;

    private ObjectButtonMouseListener _mouseListener = null;

    private ConnectAction _connectAction = null;

    private UnregisterAction _unregisterAction = null;

    private AddToFolderAction _addToFolderAction = null;

    private boolean _isServerSelect = true;
    private ToggleButtonTransferHandler btnTransferHandler;

    /**
     * Cunstructor.
     */
    public PropertyPanel(CLMMain main, boolean SearchFlag) {
        super();
        this._mainWin = main;
        this._searchFlag = SearchFlag;
        this.log = ClsWebmanagerLog.getInstance();
        this._mouseListener = new ObjectButtonMouseListener(main, this);
        init();
        // This is created after init(). init adds no buttons, so every button created later can
        // receive it.
        btnTransferHandler = new ToggleButtonTransferHandler(this);
    }

    /**
     * initialization.
     */
    private void init() {

        log.writeLog(Level.FINE, "Begin to initialization PropertyPanel!");

        // All size resources must be decimal integers. A missing or malformed value throws
        // NumberFormatException and the constructor fails.
        _resMgr = new ResourceManager(this);
        // get cluster button attribute.
        int widthBigIcon = Integer.parseInt(_resMgr.getString("btn.cls.width.bigIcon"));
        int heightBigIcon = Integer.parseInt(_resMgr.getString("btn.cls.height.bigIcon"));

        int widthTitle = Integer.parseInt(_resMgr.getString("btn.cls.width.title"));
        int heightTitle = Integer.parseInt(_resMgr.getString("btn.cls.height.title"));

        int widthSmallIcon = Integer.parseInt(_resMgr.getString("btn.cls.width.smallIcon"));
        int heightSmallIcon = Integer.parseInt(_resMgr.getString("btn.cls.height.smallIcon"));

        // get server button attribute
        int svrWidth = Integer.parseInt(_resMgr.getString("btn.svr.width"));
        int svrHeight = Integer.parseInt(_resMgr.getString("btn.svr.height"));

        _sizeBigIcon = new Dimension(widthBigIcon, heightBigIcon);
        _sizeTitle = new Dimension(widthTitle, heightTitle);
        _sizeSmallIcon = new Dimension(widthSmallIcon, heightSmallIcon);
        _sizeServer = new Dimension(svrWidth, svrHeight);

        _backgroundGreen = new Color(Integer.parseInt(_resMgr.getString("icon.backgrd.green"), INTEGER_TYPE));
        _backgroundYellow = new Color(Integer.parseInt(_resMgr.getString("icon.backgrd.yellow"), INTEGER_TYPE));
        _backgroundGray = new Color(Integer.parseInt(_resMgr.getString(ICON_BACKGROUND_GRAY), INTEGER_TYPE));
        _backgroundRed = new Color(Integer.parseInt(_resMgr.getString("icon.backgrd.red"), INTEGER_TYPE));

        // The panel does not use these layouts itself. They are only handed out through
        // getBtnLayout and getLabelLayout. GridLayout(3, 0) means three rows with the column count
        // derived.
        _btnLayout = new GridLayout(1, 1);
        _labelLayout = new GridLayout(3, 0);
        int btnSpaceSize = 20;
        // Buttons flow left-aligned and wrap, with 20 pixels of horizontal and vertical gap.
        this.setLayout(new FlowLayout(FlowLayout.LEFT, btnSpaceSize, btnSpaceSize));
        _hashtableAllbtn = new Hashtable();

        // when the mouse is released on the panel, clear the selected buttons.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Buttons have their own mouse listener, so this fires for releases on the empty
                // panel area.
                clearAllSelectedButton();
            }
        });

        log.writeLog(Level.FINE, "End to initialization PropertyPanel!");
    }

    /**
     * setup or alter cluster button layout.
     */
    public void changedClusterBtnLayout(int viewTypeFlag) {
        log.writeLog(Level.FINE, "Begin to change the attributes of the ObjectButton.");

        // If _data is null, it is impossible to create a ObjectButton.
        if (_data == null) {
            log.writeLog(Level.FINE, "_data is null. Set value before using this method.");
            return;
        }

        // The flag is stored first because setClusterButtonAttribute reads it.
        _viewTypeFlag = viewTypeFlag;
        // Existing buttons are restyled in place. Nothing is recreated and the selection is kept.
        ArrayList allList = new ArrayList(_hashtableAllbtn.values());

        for (int i = 0; i < allList.size(); i++) {
            ObjectButton btnObj = (ObjectButton) allList.get(i);
            if (_hashtableAllbtn.contains(btnObj)) {
                this.setClusterButtonAttribute(btnObj, CLUSTER);
            }
        }

        log.writeLog(Level.FINE, "End to change the attributes of the ObjectButton.");
        this.revalidate();
        this.repaint();
    }

    /**
     * set ObjectButton .
     */
    public void setObjectButton(int viewTypeFlag) {
        // must be have viewTypeFlag param in this method.
        // If the changed view type ,the PropertyPanel must be set.
        log.writeLog(Level.FINE, "Begin to create ObjectButton ,add ObjectButton to PropertyPanel !");

        // If _data is null, it is impossible to create a ObjectButton.
        if (_data == null) {
            log.writeLog(Level.FINE, "_data is null. Set value before using this method.");
            return;
        }

        // The flag is stored before the buttons are built, because the build reads it.
        _viewTypeFlag = viewTypeFlag;
        // Clear _hashtableAllbtn.
        _hashtableAllbtn.clear();
        // Old buttons are taken off the panel so that the rebuild does not duplicate them.
        this.removeAll();

        // when the view type is change, clear the selected object buttons.
        _selectedBtnHash.clear();

        // judge ClusterObject or ClusterList. And create ObjectButtions list
        // view
        if (isClusterList) {
            // if obj type is ClusterList.
            buildObjectListView(((ClusterList) _data).getAllCluster());
        } else {
            // if obj type is ClusterObject.
            buildObjectListView(((ClusterObject) _data).getServerList());
        }
        log.writeLog(Level.FINE, "End to create ObjectButton !");

    }

    /**
     * remove all selected ObjectButton.
     */
    public void clearAllSelectedButton() {
        log.writeLog(Level.FINE, "clear _selectedBtnHash and selected ObjectButton!");

        // Actions are reset on every selection clear, including clicks on the empty panel area.
        ActionManager.getInstance().resetAllAction();

        // The values are copied so that the loop works on a fixed snapshot of the selection.
        ArrayList selectList = new ArrayList(_selectedBtnHash.values());

        for (int i = 0; i < selectList.size(); i++) {
            ObjectButton btnObj = (ObjectButton) selectList.get(i);
            if (_selectedBtnHash.contains(btnObj)) {
                btnObj.setSelected(false);
            }
        }
        // clear ObjectButton selected Hashtable.
        _selectedBtnHash.clear();
    }

    /**
     * buildObjectListView.
     */
    private void buildObjectListView(List objVec) {
        // A null list leaves the panel empty, because the caller has already cleared it.
        if (objVec == null) {
            return;
        }

        Object tmpObj = null;
        for (int i = 0; i < objVec.size(); i++) {
            tmpObj = objVec.get(i);
            // Elements that are neither clusters nor servers are skipped.
            if (tmpObj instanceof ClusterObject) {

                addClusterButtonToProPanel((ClusterObject) tmpObj);
            } else if (tmpObj instanceof ServerObject) {

                addServerButtonToProPanel((ServerObject) tmpObj);
            }

        }
    }

    /**
     * buildClusterListView. create cluster ObjectButton to PropertyPanel .
     */
    public void addClusterButtonToProPanel(ClusterObject clusterObj) {

        //create cluster ObjectButton.
        ObjectButton clpBtn = new ObjectButton(clusterObj, this);
        //set ClustObjectButton Attribute.
        if (setClusterButtonAttribute(clpBtn, CLUSTER)) {
            //add the button to this panel and to _hashtableAllbtn.
            this.add(clpBtn);
            // Buttons are keyed by name. With two clusters of the same name, both stay on the
            // panel but only the later one stays in the table.
            _hashtableAllbtn.put(clusterObj.getName(), clpBtn);
            // add MouseMotionListener
            clpBtn.addMouseMotionListener(this._mouseListener);
            // add MouseListener
            clpBtn.addMouseListener(this._mouseListener);

            // if search result ,set the transfer handler to ClusterBtn
            if (_searchFlag) {
                // Only buttons in the search result panel get the transfer handler.
                clpBtn.setTransferHandler(this.btnTransferHandler);
            }
        }
    }

    /**
     * <p>
     * creat ServerObjectButton.
     */
    private void addServerButtonToProPanel(ServerObject serverObj) {
        //creat ServerObjectButton.
        ObjectButton serBtn = new ObjectButton(serverObj, this);

        // Server buttons always use the big icon and _sizeServer, whatever the view type is.
        ImageIcon icon = serBtn.getIcon(SERVER, BIG_ICON_SIZE);
        //set ServerObjectButton Attribute.
        serBtn.setAttribute(serverObj.getName(), icon, 0, 3, _sizeServer);
        //add ServerObjectButton to ClusterListPanel.
        this.add(serBtn);
        _hashtableAllbtn.put(serverObj.getName(), serBtn);
        serBtn.addMouseListener(this._mouseListener);
    }

    /**
     * set cluster button layout.
     * 
     * @return false if _viewTypeFlag is not a known view type.
     */
    public boolean setClusterButtonAttribute(ObjectButton clpBtn, String iconType) {
        //if this _viewTypeFlag is 0 . BIG icon&&TITLE
        ImageIcon icon = null;
        // Big icon view shows name and icon, title view passes neither, and small icon view shows
        // only the icon. An unknown flag leaves the button unstyled, and
        // addClusterButtonToProPanel then does not add it.
        switch (_viewTypeFlag) {
            case ClusterListPanel.BIG_ICON_FLAG:
                icon = clpBtn.getIcon(iconType, BIG_ICON_SIZE);
                clpBtn.setAttribute(clpBtn.getClusterObject().getName(), icon, 0, 3, _sizeBigIcon);
                break;
            case ClusterListPanel.TITLE_VIEW_FLAG:
                icon = clpBtn.getIcon(iconType, BIG_ICON_SIZE);
                clpBtn.setAttribute(null, null, 4, 0, _sizeTitle);
                break;
            case ClusterListPanel.SMALL_ICON_FLAG:
                icon = clpBtn.getIcon(iconType, SMALL_ICON_SIZE);
                clpBtn.setAttribute(null, icon, 0, 3, _sizeSmallIcon);
                break;
            default:
                log.writeLog(Level.FINE, "_viewTypeFlag is not 0 or 1 or 2.");
                return false;
        }
        return true;
    }

    /** this method use for ClusterListPanel. return void */
    public void recoveryDefaultStatus() {
        // With _data set to null, changedClusterBtnLayout and setObjectButton return early until
        // setData is called again. The selection table is not cleared here.
        _hashtableAllbtn.clear();
        this.removeAll();
        _data = null;
    }

    // get method.
    /**
     * get _viewTypeFlag. return int
     */
    public int getViewTypeFlag() {
        return _viewTypeFlag;
    }

    /**
     * get Object. return Object
     */
    public Object getData() {
        return _data;
    }

    /**
     * set a ClusterList or ClusterObject obj.
     */
    public void setData(Object obj) {

        // Only a ClusterList or a ClusterObject is accepted. isClusterList is set alongside _data,
        // and setObjectButton relies on that.
        if (obj == null) {
            log.writeLog(Level.SEVERE, "parameter: data is null !");
            throw new IllegalArgumentException("parameter: object is invalid!");
        }

        if (obj instanceof ClusterList) {
            isClusterList = true;
        } else if (obj instanceof ClusterObject) {
            isClusterList = false;
        } else {
            log.writeLog(Level.SEVERE, "parameter: data is not  ClusterList or ClusterObject!");
            throw new IllegalArgumentException("parameter: object is invalid!");
        }
        _data = obj;

    }

    /**
     * get the selected buttons.
     * 
     * @return Hashtable.
     */
    public Hashtable getSelectedBtnHash() {
        return _selectedBtnHash;
    }

    /**
     * set Hashtable.
     * 
     * @param btnHash
     */
    public void setSelectedBtnHash(Hashtable btnHash) {
        // A null table is rejected, so after the first successful call _selectedBtnHash is never
        // reset to null.
        if (btnHash != null) {
            _selectedBtnHash = btnHash;
        } else {
            log.writeLog(Level.SEVERE, "parameter: btnHash is null!");
            throw new IllegalArgumentException("parameter: Hashtable is invalid!");
        }

    }

    /**
     * getHashtableAllBtn.
     * 
     * @return Hashtable.
     */
    public Hashtable getHashtableAllBtn() {
        return _hashtableAllbtn;
    }

    /**
     * Indicates whether this PropertyPanel is set a ClusterList.
     * 
     * @return boolean.
     */
    public boolean isClusterList() {
        return isClusterList;
    }

    /**
     * Indicates whether this PropertyPanel has search status.
     * 
     * @return boolean.
     */
    public boolean isSearchFlag() {
        return _searchFlag;
    }

    /**
     * Changes from the Hashtable including ObjectButton to the ClusterList.
     * The ClusterList gets the ClusterObject of every button.
     * 
     * @param selectedBtnHash ObjectButton list.
     * @return ClusterList.
     */
    public ClusterList getClusterListByHashtable(Hashtable selectedBtnHash) {
        ClusterList list = new ClusterList();

        // A null or empty table gives a new empty list, never null.
        if (selectedBtnHash == null || selectedBtnHash.isEmpty()) {
            return list;
        }

        Enumeration enumEle = selectedBtnHash.elements();
        while (enumEle.hasMoreElements()) {
            Object tmpObj = enumEle.nextElement();
            ObjectButton objBtn = (ObjectButton) tmpObj;
            list.addCluster(objBtn.getClusterObject());
        }

        return list;
    }

    public String getIconSize() {
        // A panel showing a ClusterObject holds server buttons, which always use the big size.
        if (isClusterList) {
            switch (_viewTypeFlag) {
                case ClusterListPanel.BIG_ICON_FLAG:
                    return BIG_ICON_SIZE;
                case ClusterListPanel.TITLE_VIEW_FLAG:
                    return BIG_ICON_SIZE;
                case ClusterListPanel.SMALL_ICON_FLAG:
                    return SMALL_ICON_SIZE;
                default:
                    return BIG_ICON_SIZE;
            }
        } else {
            return BIG_ICON_SIZE;
        }
    }

    /**
     * @param action
     */
    public void setConnectAction(ConnectAction action) {
        // A null action is ignored and the previous one is kept.
        if (action != null) {
            this._connectAction = action;
        }
    }

    /**
     * @return Returns the _connectAction.
     */
    public ConnectAction getConnectAction() {
        return _connectAction;
    }

    /**
     * @param action
     */
    public void setUnregisterAction(UnregisterAction action) {
        if (action != null) {
            _unregisterAction = action;
        }
    }

    /**
     * @return Returns the _unregisterAction.
     */
    public UnregisterAction getUnregisterAction() {
        return _unregisterAction;
    }

    /**
     * @param action
     */
    public void setAddToFolderAction(AddToFolderAction action) {
        if (action != null) {
            _addToFolderAction = action;
        }
    }

    /**
     * @return Returns the _addToFolderAction.
     */
    public AddToFolderAction getAddToFolderAction() {
        return _addToFolderAction;
    }

    /**
     * @param b
     */
    public void setServerSelect(boolean b) {
        _isServerSelect = b;
    }

    public boolean isServerSelect() {
        return _isServerSelect;
    }

    /**
     * @return Returns the _btnLayout.
     */
    public GridLayout getBtnLayout() {
        return _btnLayout;
    }

    /**
     * @return Returns the _labelLayout.
     */
    public GridLayout getLabelLayout() {
        return _labelLayout;
    }

    /**
     * @return Returns the _backgroundGreen.
     */
    public Color getBackgroundGreen() {
        return _backgroundGreen;
    }

    /**
     * @return Returns the _backgroundYellow.
     */
    public Color getBackgroundYellow() {
        return _backgroundYellow;
    }

    /**
     * @return Returns the _backgroundGray.
     */
    public Color getBackgroundGray() {
        return _backgroundGray;
    }

    /**
     * @return Returns the _backgroundRed
     */
    public Color getBackgroundRed() {
        return _backgroundRed;
    }

    public boolean canConnect() {
        // Connecting is refused only when exactly one button is selected and it is a cluster with
        // an empty management IP. No selection or several selected buttons return true.
        boolean cando = true;
        if (_selectedBtnHash.size() == 1) {
            ObjectButton obj = (ObjectButton) (new ArrayList(_selectedBtnHash.values()).get(0));
            if (obj.isClusterObject() && obj.getClusterObject().getManagementIP().length() <= 0) {
                cando = false;
            }
        }
        return cando;
    }

}
