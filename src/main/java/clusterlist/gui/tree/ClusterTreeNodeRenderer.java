/*
 * Draws ClusterTreeNode rows in a JTree, giving each row an icon and a tooltip chosen by the
 * node's kind and its user object. All icons are loaded once in the constructor into a table.
 * Root, filter and folder icons are keyed by a bare name. Cluster and server icons are keyed by a
 * file name that is built again for each paint from the object's status colour, edition and
 * platform. Tooltips come from resource patterns: address or name plus status text for clusters
 * and servers, and an HTML list of the set conditions for filters. Row text is black whether or
 * not the row is selected.
 */
package clusterlist.gui.tree;

import clusterlist.data.ClusterCondition;
import clusterlist.data.ClusterFilterObject;
import clusterlist.data.ClusterObject;
import clusterlist.data.ServerObject;
import clusterlist.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ClusterTreeNodeRenderer extends DefaultTreeCellRenderer {

    /**
     * Cluster icon names are ICON_TYPE + node type + status + cluster type + platform + extension,
     * for example "16_cluster_normal_sss_linux.gif". Server names leave out the cluster type and
     * the platform.
     */
    private static final String ICON_TYPE									= "16_";
    private static final String KEY_STATUS_NORMAL 							= "_normal";
    private static final String KEY_STATUS_CAUTION 							= "_warning";
    private static final String KEY_STATUS_ERROR 							= "_abnormal";
    private static final String KEY_STATUS_UNKNOWN 							= "_unknown";
    private static final String KEY_IMG_CLUSTER								= "cluster";
    private static final String KEY_IMG_SERVER								= "server";
    private static final String KEY_IMG_FILTER								= "filter";
    private static final String KEY_IMG_FOLDER								= "folder";
    public static final String KEY_IMG_ROOT_ALL								= "root_all";
    private static final String KEY_IMG_ROOT_ABNORMAL						= "root_abnormal";
    private static final String KEY_IMG_ROOT_FILTER							= "root_filter";
    private static final String KEY_IMG_ROOT_FAVORITE						= "root_favorite";
    private static final String KEY_GIF_EXTNAME								= ".gif";
    private static final String KEY_PNG_EXTNAME								= ".png";
    private static final String KEY_CLUSTERTYPE_CLUSTERPRO					= "_clusterpro";
    private static final String KEY_CLUSTERTYPE_SSS			    			= "_sss";
    private static final String KEY_PLATFORM_LINUX							= "_linux";
    private static final String KEY_PLATFORM_WINDOWS						= "_windows";
    private static final String KEY_PLATFORM_SOLARIS						= "_solaris";
    private static final String KEY_PLATFORM_HPUNIX							= "_hp-ux";

    private ResourceManager _resMgr = null;
    /**
     * Maps icon keys to ImageIcon. It holds 6 PNG entries, 2×4×4 = 32 cluster entries and 4 server
     * entries. Hashtable rejects null values, so every icon resource must load to a non-null
     * ImageIcon or construction fails.
     */
    private Hashtable _imgs = new Hashtable();

    private Color _defaultColor = null;
    private Color _defaultSelColor = null;

    /**
     * These arrays only drive the loading loops in initImgs; the order of their entries does not
     * affect the keys.
     */
    private final String[] _statusColor =
    {
        KEY_STATUS_NORMAL,
        KEY_STATUS_CAUTION,
        KEY_STATUS_ERROR,
        KEY_STATUS_UNKNOWN
    };

    private final String[] _clusterType =
    {
        KEY_CLUSTERTYPE_CLUSTERPRO,
        KEY_CLUSTERTYPE_SSS
    };
    private final String[] _platform =
    {
        KEY_PLATFORM_LINUX,
        KEY_PLATFORM_WINDOWS,
        KEY_PLATFORM_SOLARIS,
        KEY_PLATFORM_HPUNIX
    };
    private final String[] _iconPngItemKeys =
    {
        KEY_IMG_ROOT_ALL,
        KEY_IMG_ROOT_ABNORMAL,
        KEY_IMG_ROOT_FILTER,
        KEY_IMG_ROOT_FAVORITE,
        KEY_IMG_FILTER,
        KEY_IMG_FOLDER
    };

    /**
     * The icon table must be filled before any row is drawn, because getNodeImage only reads from
     * it.
     */
    public ClusterTreeNodeRenderer() {
        _resMgr = new ResourceManager(this);

        initImgs();

        _defaultColor = Color.BLACK;
        _defaultSelColor = Color.BLACK;
    }

    public Component getTreeCellRendererComponent(
    JTree tree,
    Object value,
    boolean selected,
    boolean expanded,
    boolean leaf,
    int row,
    boolean hasFocus) {

        // The superclass call sets the row text, taken from the node's toString, along with the
        // selection state. The lines below then replace the tooltip, the text colours and the
        // icon.
        super.getTreeCellRendererComponent(
            tree, value, selected,
            expanded, leaf, row,
            hasFocus);
        // Assumes every value in the tree is a ClusterTreeNode; any other node class throws
        // ClassCastException.
        ClusterTreeNode node = (ClusterTreeNode)value;

        if(node != null){
          // A null tooltip, which root and folder nodes get, means the row shows none.
          setToolTipText(getNodeToolTip(node));
          setTextNonSelectionColor(_defaultColor);
          setTextSelectionColor(_defaultSelColor);
            setIcon(getNodeImage(node));
        }
        return this;
    }

    /**
     * Preloads every icon the renderer can ask for. Cluster and server keys are built here exactly
     * as analyzeClusterImage and analyzeServerImage build them later, so a lookup finds an entry
     * only when both sides produce the same string.
     */
    private void initImgs(){
        String resKey = null;
        ImageIcon img = null;

        // Root, Filter, Folder
        for(int i = 0; i < _iconPngItemKeys.length; i++){
            resKey = _iconPngItemKeys[i];
            img = ResourceManager.getImageIcon(resKey + KEY_PNG_EXTNAME);
            _imgs.put(resKey, img);
        }

        // Cluster
        String iconType = ICON_TYPE;
        String nodeType = KEY_IMG_CLUSTER;
        String status = null;
        String clusterType = null;
        String platform = null;
        String imgExtname = KEY_GIF_EXTNAME;
        for(int i = 0; i < _clusterType.length; i++){
            for(int j = 0; j < _statusColor.length; j++){
                for(int k = 0; k < _platform.length; k++){
                    clusterType = _clusterType[i];
                    status = _statusColor[j];
                    platform = _platform[k];
                    // For example, i=1, j=2, k=1 gives "16_cluster_abnormal_sss_windows.gif".
                    resKey = iconType + nodeType + status + clusterType + platform + imgExtname;
                    img = ResourceManager.getImageIcon(resKey);
                    _imgs.put(resKey, img);
                }
            }
        }

        // Server
        nodeType = KEY_IMG_SERVER;
        for(int i = 0; i < _statusColor.length; i++){
            status = _statusColor[i];
            resKey = iconType + nodeType + status + imgExtname;
            img = ResourceManager.getImageIcon(resKey);
            _imgs.put(resKey, img);
        }
    }

    /**
     * Cluster and server tooltips fill the same "tip.text" pattern: argument {0} is the management
     * IP for a cluster, or the node name for a server, and {1} is the status text. Filter nodes
     * get the condition summary, and all other kinds get null.
     */
    private String getNodeToolTip(ClusterTreeNode node){
        int type = node.getType();
        int status = 9;
        String srvName = null;
        String typeStr = null;
        String retValue = null;
        String key = null;
        String statusStr = null;
        String tipPattern = null;
        switch(type){
        case ClusterTreeNode.CLUSTER:
            ClusterObject cls = (ClusterObject)node.getUserObject();
            String mgrIP = cls.getManagementIP();
            statusStr = cls.getStatusString();
            tipPattern = _resMgr.getString("tip.text");
            Object clsarguments[] =
            {
                mgrIP,
                statusStr
            };
            retValue = MessageFormat.format(tipPattern, clsarguments);
            break;
        case ClusterTreeNode.SERVER:
            ServerObject svr = (ServerObject)node.getUserObject();
            srvName = node.getNodeName();
            statusStr = svr.getStatusString();
            tipPattern = _resMgr.getString("tip.text");
            Object srvarguments[] =
            {
                srvName,
                statusStr
            };
            retValue = MessageFormat.format(tipPattern, srvarguments);
            break;
        case ClusterTreeNode.FILTER:
            ClusterCondition cond = ((ClusterFilterObject)(node.getUserObject())).getClusterCondition();
            retValue = getConditionTooltip(cond);
            break;

        default:
            retValue = null;
            break;
        }

        return retValue;
    }

    /**
     * Root, filter and folder nodes use fixed keys. Cluster and server keys are derived from the
     * user object. A derived key missing from the table makes Hashtable.get return null, and the
     * row then has no icon.
     */
    private ImageIcon getNodeImage(ClusterTreeNode node){

        int type = node.getType();
        String key = null;

        switch(type){
        case ClusterTreeNode.ROOT_ALL:
            return (ImageIcon)_imgs.get(KEY_IMG_ROOT_ALL);
        case ClusterTreeNode.ROOT_ABNORMAL:
            return (ImageIcon)_imgs.get(KEY_IMG_ROOT_ABNORMAL);
        case ClusterTreeNode.ROOT_FILTER:
            return (ImageIcon)_imgs.get(KEY_IMG_ROOT_FILTER);
        case ClusterTreeNode.ROOT_FAVORITE:
            return (ImageIcon)_imgs.get(KEY_IMG_ROOT_FAVORITE);
        case ClusterTreeNode.CLUSTER:
            ClusterObject cls = (ClusterObject)node.getUserObject();
            key = analyzeClusterImage(cls);
            return (ImageIcon)_imgs.get(key);
        case ClusterTreeNode.SERVER:
            ServerObject svr = (ServerObject)node.getUserObject();
            key = analyzeServerImage(svr);
            return (ImageIcon)_imgs.get(key);
        case ClusterTreeNode.FILTER:
            return (ImageIcon)_imgs.get(KEY_IMG_FILTER);
        case ClusterTreeNode.FOLDER:
            return (ImageIcon)_imgs.get(KEY_IMG_FOLDER);
        default:
            return null;
        }
    }

    /**
     * The key matches a preloaded icon only when getColorString returns one of the four status
     * suffixes. An unrecognised platform falls back to the Linux suffix so that it stays among the
     * preloaded names. Example: an SSS-edition Windows cluster whose colour string is "_warning"
     * gives "16_cluster_warning_sss_windows.gif".
     */
    private String analyzeClusterImage(ClusterObject cls){
        String iconType = ICON_TYPE;
        String nodeType = KEY_IMG_CLUSTER;
        String status = null;
        String clusterType = null;
        String platform = null;
        String imgExtname = KEY_GIF_EXTNAME;
        String ret = null;

        status = cls.getColorString();
        if(cls.isSSSEdition())
        {
            clusterType = KEY_CLUSTERTYPE_SSS;
        }
        else{ // CLUSTERPRO Edition
            clusterType = KEY_CLUSTERTYPE_CLUSTERPRO;
        }

        switch(cls.getPlatformType())
        {
        case ServerObject.PLATFORM_TYPE_WINDOWS:
            platform = KEY_PLATFORM_WINDOWS;
            break;
        case ServerObject.PLATFORM_TYPE_LINUX:
            platform = KEY_PLATFORM_LINUX;
            break;
        case ServerObject.PLATFORM_TYPE_SOLARIS:
            platform = KEY_PLATFORM_SOLARIS;
            break;
        case ServerObject.PLATFORM_TYPE_HPUNIX:
            platform = KEY_PLATFORM_HPUNIX;
            break;
        default:
        	platform = KEY_PLATFORM_LINUX;
        	break;
        }

        ret = iconType + nodeType + status + clusterType + platform + imgExtname;
        return ret;
    }

    /**
     * Example: a colour string of "_normal" gives "16_server_normal.gif".
     */
    private String analyzeServerImage(ServerObject svr){
        String iconType = ICON_TYPE;
        String nodeType = KEY_IMG_SERVER;
        String status = null;
        String imgExtname = KEY_GIF_EXTNAME;
        String ret = null;

        status = svr.getColorString();

        ret = iconType + nodeType + status + imgExtname;
        return ret;
    }

    /**
     * Builds one line per non-null field and per non-empty list, and joins the lines with "<br>"
     * inside "<html>…</html>". It returns null for a null condition or when there are no lines.
     * Both getPlatform and getStatus must return non-null lists, because size() is called on them.
     * Example: name "F1" and platforms [linux, windows] give "<html>" + name label + "F1<br>" +
     * platform label + " linux | windows</html>".
     */
    public String getConditionTooltip(ClusterCondition condition) {
        if (condition == null)
            return null;
        String tmp = null;
        String ret = null;
        Vector retVec = new Vector();
        if (condition.getName() != null) {
            retVec.add(_resMgr.getString("tooltip.condition.name")
            		 + condition.getName());
        }
        if (condition.getComment() != null) {
            retVec.add(_resMgr.getString("tooltip.condition.comment")
            		+ condition.getComment());
        }
        if (condition.getProduct() != null) {
            retVec.add(_resMgr.getString("tooltip.condition.product")
                + condition.getProduct() );
        }
        if (condition.getStartIPAddress() != null) {
            retVec.add(_resMgr.getString("tooltip.condition.iprange.startip")
                + condition.getStartIPAddress() );
        }
        if (condition.getEndIPAddress() != null) {
            retVec.add(_resMgr.getString("tooltip.condition.iprange.endip")
                + condition.getEndIPAddress() );
        }
        List<String> platform = condition.getPlatform();
        if (platform.size() != 0) {
            tmp = _resMgr.getString("tooltip.condition.platform") + " ";
            int size = platform.size();
            for (int i = 0; i < size; i++) {
                tmp = tmp + platform.get(i);
                if (i != size - 1) {
                    tmp = tmp + " | ";
                }
            }
            retVec.add(tmp);
            tmp = null;
        }
        List<Integer> status = condition.getStatus();
        if (status.size() != 0) {
            tmp = _resMgr.getString("tooltip.condition.status") + " ";
            int size = status.size();
            for (int i = 0; i < size; i++) {
                // Each stored status integer is turned into display text by ClusterCondition
                // before the values are joined with " | ".
                tmp = tmp + ClusterCondition.
                                    getStatusOptionStr(status.get(i).intValue() );
                if (i != size - 1) {
                    tmp = tmp + " | ";
                }
            }
            retVec.add(tmp);
            tmp = null;
        }
        if(retVec.size() == 0) {
            ret = null;
        } else {
            int size = retVec.size();
            ret = "<html>";
            for (int i = 0; i < size; i++) {
                ret = ret + retVec.get(i);
                if (i != size - 1) {
                    ret = ret + "<br>";
                }
            }
            ret = ret + "</html>";
        }
        return ret;
    }
}
