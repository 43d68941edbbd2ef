/*
 * Represents a named node in a favourites tree; it holds its own list of clusters and a list of
 * child favourites, so nesting children builds the tree. Single add and remove calls log each
 * change at FINE, and the list versions run every element through them. Null arguments are
 * ignored, except in the constructors, which log and throw IllegalArgumentException. The adds
 * never check membership, so both lists can hold the same element more than once.
 */
package clusterlist.data;

import clusterlist.log.ClsWebmanagerLog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 1つのお気に入りを意味する。
 * <ul>
 * <li>お気に入りは、複数持つことができること</li>
 * <li>お気に入りも同様に複数のクラスタを持つこと</li>
 * </ul>
 */
public class FavouriteObject {

    /**
     * Declared as ArrayList rather than List so getClusterList can call clone() on it.
     */
    private ArrayList<ClusterObject> clusterList = new ArrayList<ClusterObject>();
    
    /**
     * Handed out unchanged by getChildFavourite, so callers can change this list directly.
     */
    private List<FavouriteObject> childFavourite = new ArrayList<FavouriteObject>();
    
    private String favouriteName;
    
    /**
     * コンストラクタ
     * @param name お気に入り名
     * @throws IllegalArgumentException nameがnullの場合
     */
    public FavouriteObject(String name) {
        // Only the constructors refuse a null name; setFavouriteName accepts one.
        if (name == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid favourite name: null");
            throw new IllegalArgumentException("Invalid favourite name: null");
        }
        favouriteName = name;
    }

    
    /**
     * @param name お気に入り名
     * @param clsList クラスターリスト
     * @param children 子お気に入りリスト
     * @throws IllegalArgumentException 1つまたはそれ以上のパラメータにヌルが入っている場合
     */
    public FavouriteObject(String name, List<ClusterObject> clsList, List<FavouriteObject> children) {
        // Copies the elements into this object's own lists, so later changes to the caller's lists
        // have no effect here; the cluster and child objects themselves are shared. These copies
        // are not logged.
        this(name);
        
        if (clsList == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid cluster list: null");
            throw new IllegalArgumentException("Invalid cluster list: null");
        }
        
        if (children == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid child favourite: null");
            throw new IllegalArgumentException("Invalid child favourite: null");
        }
        for (ClusterObject clsObj : clsList) {
            clusterList.add(clsObj);
        }
        for (FavouriteObject favourite : children) {
            childFavourite.add(favourite);
        }
    }
    
    

    public void addChildFavourite(FavouriteObject child) {
        if (child == null) {
            return;
        }
        childFavourite.add(child);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE,
            "Favourite {0} has been added to favourite {1}.", child.getFavouriteName(),
            getFavouriteName());
    }


    public void removeChildFavourite(FavouriteObject child) {
        if (child == null) {
            return;
        }
        // List.remove drops only the first equal element. The log line is written even if the
        // child was not in the list.
        childFavourite.remove(child);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE,
            "Favourite {0} has been removed from favourite {1}.", child.getFavouriteName(),
            getFavouriteName());
    }
    
    
    public void addChildFavourite(List<FavouriteObject> childList) {
        // Each element goes through the single-child method, so null entries are skipped and every
        // added child is logged.
        if (childList == null || childList.size() == 0) {
            return;
        }
        for (FavouriteObject favourite : childList) {
            addChildFavourite(favourite);
        }
    }
    
    
    public void removeChildFavourite(List<FavouriteObject> childList) {
        if (childList == null || childList.size() == 0) {
            return;
        }
        for (FavouriteObject favourite : childList) {
            removeChildFavourite(favourite);
        }
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<FavouriteObject> getChildFavourite() {
        return childFavourite;
    }

    
    /**
     * クラスターオブジェクトを追加する。
     * @param cluster 追加対象。nullの場合何もせず
     */
    public void addCluster(ClusterObject cluster) {
        if (cluster == null) {
            return;
        }
        clusterList.add(cluster);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE,
            "Cluster {0} has been added to favourite {1}.", cluster.getName(),
            getFavouriteName());
    }
    
    
    /**
     * @param cluster 削除対象
     */
    public void removeCluster(ClusterObject cluster) {
        if (cluster == null) {
            return;
        }
        // Only the first matching entry is removed, and the change is logged even when the cluster
        // was not present.
        clusterList.remove(cluster);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE,
            "Cluster {0} has been removed from favourite {1}.", cluster.getName(),
            getFavouriteName());
    }
    
    
    /**
     * クラスターオブジェクトを複数追加する。
     * @param clsList 追加対象リスト。nullの場合何もせず
     * @see #addCluster(ClusterObject)
     */
    public void addCluster(List<ClusterObject> clsList) {
        if (clsList == null || clsList.size() == 0) {
            return;
        }
        for (ClusterObject clsObj : clsList) {
            addCluster(clsObj);
        }
    }
    
    
    /**
     * クラスタオブジェクトを複数削除する
     * @param clsList 削除対象のクラスタオブジェクトが含まれたリスト
     * @see #removeCluster(ClusterObject)
     */
    public void deleteCluster(List<ClusterObject> clsList) {
        if (clsList == null || clsList.size() == 0) {
            return;
        }
        for (ClusterObject clsObj : clsList) {
            removeCluster(clsObj);
        }
    }

    
    
    /** 
     * お気に入りが持っているすべてのクラスターオブジェクトを返します。
     * @return クラスターリストのコピー
     */
    public List<ClusterObject> getClusterList() {
        // ArrayList.clone is shallow: callers get a new list they can change freely, but it holds
        // the same ClusterObject instances.
        return (ArrayList<ClusterObject>)clusterList.clone();
    }
    
    public String getFavouriteName() {
        return favouriteName;
    }
    
    /**
     * No null check, unlike the constructors.
     */
    public void setFavouriteName(String name) {
        favouriteName = name;
    }

}
