/*
 * Swing button that stands for one cluster or server object in the property panel. The constructor
 * records which kind the object is, and that flag drives every later branch: the tooltip text, the
 * icon file name, and which typed getter returns non-null. setAttribute shows either a plain
 * icon-and-text button or, when no icon is given, a composite layout that setTitleBtnText builds
 * from child labels. getIcon also recolors the background from the object's color key. setSelected
 * swaps the border between a thick blue line and a thin gray one.
 */
package clusterlist.gui.property;

import clusterlist.data.CLPObject;
import clusterlist.data.ClusterObject;
import clusterlist.data.ServerObject;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class ObjectButton extends JButton {

    /**
     * Separator placed between the parts of an icon file name built in getIcon.
     */
    private final String UNDER_LINE = "_";

    private final String CLUSTER_TYPE_SSS = "sss";

    private final String KEY_IMG_EXTNAME = ".png";

    private final String CLUSTER_TYPE_PRO = "clusterpro";

    /**
     * Set once in the constructor and true only when the wrapped object is a ClusterObject;
     * otherwise every cast treats the object as a ServerObject.
     */
    private boolean isClusterObj = false;

    /**
     * Declared as Object so the button can hold either a cluster or a server.
     */
    private Object clpObj = null;

    private PropertyPanel propertyPanel;

    private ClsWebmanagerLog log = ClsWebmanagerLog.getInstance();

    private ResourceManager _resMgr = null;

    private String RESOURCEFILENAME = "clusterlist.resources.gui.property."
            + "TableStatusRenderer";

    /**
     * iconLabel, textLabel and the three clsXxx labels are created together on the first
     * setTitleBtnText call and reused after that.
     */
    private JLabel iconLabel; 
    
    private JLabel textLabel;

    private JLabel clsName = null;

    private JLabel clsStatus = null;
    
    private JLabel clsIP = null;

    public ObjectButton(Object clpObject, PropertyPanel propertyPanel) {

        // A null object is logged and rejected before any state is set, so later casts never see
        // null.
        if (clpObject == null) {
            log.writeLog(Level.SEVERE, "add Cluster failed," + "Object is null!");
            throw new IllegalArgumentException("parameter: " + "Object is invalid!");
        }

        log.writeLog(Level.FINEST, "begin to new ClusterObjectButton !");

        _resMgr = new ResourceManager(RESOURCEFILENAME);

        clpObj = clpObject;

        this.propertyPanel = propertyPanel;

        // The object must be a ClusterObject or a ServerObject; any other type fails the
        // ServerObject cast in the log call below.
        if (clpObj instanceof ClusterObject) {
            isClusterObj = true;
        }

        // The tooltip is a snapshot of the object's state and only changes when this method is
        // called again.
        setBtnToolTip();

        if (isClusterObj) {
            log.writeLog(Level.FINER, "add Cluster {0} success!", 
                    ((ClusterObject) clpObj).getName());

        } else {
            log.writeLog(Level.FINER, "add Server {0} success!", 
                    ((ServerObject) clpObj).getName());
        }
    }

    /**
     * Set the button ToolTipText.
     */
    public void setBtnToolTip() {

        if (isClusterObj) {
            ClusterObject clsObj = (ClusterObject) clpObj;
            // Clusters get three HTML lines: name and status, then product, then management IP and
            // port joined by a colon.
            setToolTipText("<html>" + clsObj.getName() + " : " + clsObj.getStatusString()
                    + "<br>" + clsObj.getProduct() + "<br>" + clsObj.getManagementIP()
                    + ":" + clsObj.getPortNumber() + "</html>");
        } else {
            ServerObject svrObj = (ServerObject) clpObj;
            // Servers get only two lines, with no address part.
            setToolTipText("<html>" + svrObj.getName() + " : " + svrObj.getStatusString()
                    + "<br>" + svrObj.getProduct() + "</html>");
        }
    }

    /**
     * Set the Icon/Text Location for each JButton.
     */
    public void setAttribute(String name, ImageIcon iconObj, int horizontalText,
            int verticalText, Dimension size) {

        // With an icon, the button shows the text and icon itself; without one, it clears both and
        // builds the composite label layout instead.
        if (iconObj != null) {

            // Removes any child labels a previous composite layout added, so plain mode shows no
            // stale components.
            removeAll();
            setText(name);
            setIcon(iconObj);

            setHorizontalTextPosition(horizontalText);
            setVerticalTextPosition(verticalText);
            setPreferredSize(size);
            setMinimumSize(size);
        } else {
            // Starts from an empty button before the composite layout is rebuilt.
            removeAll();
            setText(null);
            setIcon(null);
            setPreferredSize(size);
            setMinimumSize(size);
            setTitleBtnText();
        }
    }

    /**
     * Lay out the cluster icon next to labels with name, status and management IP.
     */
    public void setTitleBtnText() {
        // Only clusters get the composite layout; for servers, or when the panel reports no icon
        // size, the button stays empty.
        if (isClusterObj) {
            String iconSize = propertyPanel.getIconSize();
            if (iconSize != null) {
                // textLabel serves as the marker that all five labels already exist.
                if (textLabel == null) {
                    clsName = new JLabel();
                    clsStatus = new JLabel();
                    clsIP = new JLabel();
                    textLabel = new JLabel();
                    iconLabel = new JLabel();
                }
                // As a side effect, getIcon also recolors the button background.
                ImageIcon icon = getIcon("cluster", iconSize);
                String name = getClusterObject().getName();
                String status = getClusterObject().getStatusString();
                String ipStr = getClusterObject().getManagementIP();
                 
                clsName.setText(name);
                
                clsStatus.setText(status);
                
                clsIP.setText(ipStr);
                
                // The layout managers come from the panel, so every button in it uses the same
                // arrangement.
                setLayout(propertyPanel.getBtnLayout());
                
                textLabel.setLayout(propertyPanel.getLabelLayout());
                
                // Adding a label that is already a child only moves it within its parent, so
                // repeated calls keep one copy of each.
                textLabel.add(clsName);
                textLabel.add(clsStatus);
                textLabel.add(clsIP);
                
                iconLabel.setIcon(icon);
                
                add(iconLabel);
                add(textLabel);
            }
        }
    }
    
    /**
     * Set the background by status color and return the icon for the object's type and platform.
     */
    public ImageIcon getIcon(String typeName, String iconSize) {

        // A color key that matches none of the cases below falls into the gray default.
        int color = 0;

        String iconName = "";

        // These defaults hold for a non-SSS cluster and for a platform type that no case matches.
        String clusterType = CLUSTER_TYPE_PRO;

        String platform = "Windows";

        int platformType;

        if (isClusterObj) {
            ClusterObject clpObj = getClusterObject();
            color = clpObj.getColorKey();

            platformType = clpObj.getPlatformType();

            if (clpObj.isSSSEdition()) {
                clusterType = CLUSTER_TYPE_SSS;
            }
        } else {
            ServerObject svrObj = getServerObject();
            color = svrObj.getColorKey();

            platformType = svrObj.getPlatformType();
        }
        // Each status color maps to the panel's matching background color.
        switch (color) {
        case CLPObject.COLOR_GREEN:
            setBackground(propertyPanel.getBackgroundGreen());
            break;
        case CLPObject.COLOR_YELLOW:
            setBackground(propertyPanel.getBackgroundYellow());
            break;
        case CLPObject.COLOR_RED:
            setBackground(propertyPanel.getBackgroundRed());
            break;
        case CLPObject.COLOR_GREY:
            setBackground(propertyPanel.getBackgroundGray());
            break;
        default:
            setBackground(propertyPanel.getBackgroundGray());
        }

        // An unmatched platform type keeps the default, which becomes "windows" after lowercasing.
        switch (platformType) {
        case ServerObject.PLATFORM_TYPE_WINDOWS:
            platform = ServerObject.PLATFORM_WINDOWS;
            break;
        case ServerObject.PLATFORM_TYPE_LINUX:
            platform = ServerObject.PLATFORM_LINUX;
            break;
        case ServerObject.PLATFORM_TYPE_SOLARIS:
            platform = ServerObject.PLATFORM_SOLARIS;
            break;
        case ServerObject.PLATFORM_TYPE_HPUNIX:
            platform = ServerObject.PLATFORM_HPUNIX;
            break;
        case ServerObject.PLATFORM_TYPE_UNKNOWN:
            platform = "unknown";
            break;
        default:
            break;
        }

        platform = platform.toLowerCase();

        // Cluster icon names include edition and platform. For example, with iconSize "s" and
        // typeName "cluster", a non-SSS cluster on an unmatched platform gives
        // "s_cluster_clusterpro_windows.png". Server icon names use only size and type.
        if (isClusterObj) {
            iconName = iconSize + UNDER_LINE + typeName + UNDER_LINE + clusterType
                    + UNDER_LINE + platform + KEY_IMG_EXTNAME;
        } else {
            iconName = iconSize + UNDER_LINE + typeName + KEY_IMG_EXTNAME;
        }

        // The lookup uses the static ResourceManager method, not the instance created in the
        // constructor.
        ImageIcon anIcon = ResourceManager.getImageIcon(iconName);
        return anIcon;
    }

    public PropertyPanel getPropertyPanel() {
        return propertyPanel;
    }

    /**
     * Returns null for a server button, so callers on cluster paths depend on isClusterObj being
     * true.
     */
    public ClusterObject getClusterObject() {
        if (isClusterObj) {
            return (ClusterObject) clpObj;
        }

        return null;
    }

    public ServerObject getServerObject() {
        if (isClusterObj) {
            return null;
        }

        return (ServerObject) clpObj;
    }

    /**
     * Null is ignored and the previous object is kept.
     */
    public void setObject(Object obj) {
        if (obj != null) {
            clpObj = obj;
        }
    }

    @Override
    public void setSelected(boolean b) {
        // Returning early when the state is unchanged avoids building a new border on every call.
        if (isSelected() == b) {
            return;
        }
        super.setSelected(b);
        if (b) {
            // Selected buttons get a 3-pixel blue border; deselected ones get a 1-pixel gray one.
            setBorder(BorderFactory.createLineBorder(Color.blue, 3));
        } else {
            setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        }
    }

    public boolean isClusterObject() {
        return isClusterObj;
    }
}
