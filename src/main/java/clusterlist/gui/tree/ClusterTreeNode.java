/*
 * Represents one node of the cluster tree, tagged with one of eight integer kinds: four root
 * kinds, plus cluster, server, filter and folder. Each node carries a user object whose class must
 * match its kind. The kind decides how the display name is read from that object, whether a status
 * can be reported, and which siblings count when checking a name for duplicates. The constructor
 * rejects an unknown kind or a null object, so every node starts with a valid kind and a non-null
 * user object.
 */
package clusterlist.gui.tree;

import clusterlist.data.ClusterFilterObject;
import clusterlist.data.ClusterObject;
import clusterlist.data.FavouriteObject;
import clusterlist.data.ServerObject;
import clusterlist.log.ClsWebmanagerLog;

import java.util.Enumeration;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * This class is a class for the object of tree structure.
 *
 */
public class ClusterTreeNode extends DefaultMutableTreeNode {

    /**
     * Root kinds use the values 0x00 to 0x30 and content kinds start at 0x100, so no root value
     * equals a content value.
     */
    public static final int ROOT_ALL 			= 0x00;
    public static final int ROOT_ABNORMAL 		= 0x10;
    public static final int ROOT_FILTER 		= 0x20;
    public static final int ROOT_FAVORITE 		= 0x30;

    public static final int CLUSTER 			= 0x100;
    public static final int SERVER 				= 0x200;
    public static final int FILTER 				= 0x300;
    public static final int FOLDER				= 0x400;

    /**
     * The node's kind; after a successful construction it is always one of the eight constants.
     */
    private int _type;

    public ClusterTreeNode(int type, Object userObj){
        super(userObj);

        // If a check below throws, the node is never returned to the caller.
        _type = -1;
        if(!isTypeLegal(type)){
            throw new IllegalArgumentException("Invalid parameters type: " + Integer.toString(type));
        }
        if(userObj == null){
            throw new IllegalArgumentException("Invalid parameters object: null");
        }
        _type = type;
    }

    /**
     * Each content kind casts the user object to the class that kind implies, so a user object of
     * another class throws ClassCastException. Root kinds fall to the default branch and show the
     * object's own text. The result is an empty string when the user object has since been set to
     * null.
     */
    public String toString(){
        String retValue = "";
        Object clsObj = getUserObject();
        if(clsObj != null){
            switch(_type){
            case CLUSTER:
                retValue = ((ClusterObject) clsObj).getName();
                break;
            case SERVER:
                retValue = ((ServerObject) clsObj).getName();
                break;
            case FILTER:
                retValue = ((ClusterFilterObject) clsObj).getFilterName();
                break;
            case FOLDER:
                retValue = ((FavouriteObject) clsObj).getFavouriteName();
                break;
            default: // Root
                if(clsObj instanceof String){
                    retValue = (String) clsObj;
                }
                else{
                    retValue = clsObj.toString();
                }
                break;
            }
        }
        return retValue;
    }

    public String getNodeName(){
        return toString();
    }

    public int getType(){
        return _type;
    }

    /**
     * Returns the constant's own name, or the text "null" for any other value.
     */
    public String getTypeString(){
        String retValue;
        switch(_type){
        case ROOT_ALL:
            retValue = "ROOT_ALL";
            break;
        case ROOT_ABNORMAL:
            retValue = "ROOT_ABNORMAL";
            break;
        case ROOT_FILTER:
            retValue = "ROOT_FILTER";
            break;
        case ROOT_FAVORITE:
            retValue = "ROOT_FAVORITE";
            break;
        case CLUSTER:
            retValue = "CLUSTER";
            break;
        case SERVER:
            retValue = "SERVER";
            break;
        case FILTER:
            retValue = "FILTER";
            break;
        case FOLDER:
            retValue = "FOLDER";
            break;
        default:
            retValue = "null";
            break;
        }
        return retValue;
    }

    /**
     * Only cluster and server nodes have a status; every other kind, or a null user object, yields
     * -1.
     */
    public int getNodeStatus(){
        Object userObj = getUserObject();
        if(userObj == null){
            return -1;
        }
        if(_type == CLUSTER){
            return ((ClusterObject)userObj).getStatus();
        }
        else if(_type == SERVER){
            return ((ServerObject)userObj).getStatus();
        }
        else{
            return -1;
        }
    }

    /**
     * Scans every child of the parent, this node included, and looks only at siblings of the same
     * kind. A match counts only when the sibling's name equals newName and differs from this
     * node's current name. Example: sibling clusters "A" and "B", with this node "A", give true
     * for "B" and false for "A". The comparison is case-sensitive. A node without a parent logs a
     * warning and returns false.
     */
    public boolean isNameUsed(String newName){
        if(getParent() == null){
            ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, "this is a root node (no parent)");
            return false;
        }

        ClusterTreeNode parent = (ClusterTreeNode)getParent();
        Enumeration children = parent.children();
        ClusterTreeNode next = null;
        while(children.hasMoreElements()){
            next = (ClusterTreeNode)children.nextElement();
            if(next.getType() == _type){
                if(next.getNodeName().equals(newName)
                && (!next.getNodeName().equals(getNodeName()))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts exactly the eight kind constants declared above.
     */
    private boolean isTypeLegal(int type){
        switch(type){
        case ROOT_ALL:
        case ROOT_ABNORMAL:
        case ROOT_FILTER:
        case ROOT_FAVORITE:
        case CLUSTER:
        case SERVER:
        case FILTER:
        case FOLDER:
            return true;

        default:
            return false;
        }
    }

}
