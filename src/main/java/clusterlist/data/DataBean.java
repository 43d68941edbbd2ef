/*
 * Holds the application's in-memory data in a singleton that is created on first use. This data is
 * the registered clusters, the root filter tree, a map from favourite tab names to favourite
 * trees, and the config and policy data. Cluster calls pass straight to an internal ClusterList.
 * Favourite tab calls work on a ConcurrentHashMap; add, remove and rename are synchronized on this
 * bean, so their check-then-change steps run one at a time. The setters for filter, config and
 * policy ignore null, so once one of these fields is set it keeps a value.
 */
package clusterlist.data;

import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.SingletonInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * 管理以下信息:
 * <ul>
 * <li>Cluster: 全てのクラスター</li>
 * <li>Filter: フィルタツリー</li>
 * <li>FavouriteTabs: お気に入りTabsのリスト</li>
 * <li>ConfigData</li>
 * <li>PolicyData</li>
 * </ul>
 */
public class DataBean implements SingletonInstance{
    /**
     * Null until the first getInstance() call, and null again after clean().
     */
    private static DataBean instance = null;
    
    /** コンフィグファイルに定義されている構成情報 */
    private ConfigData configData;
    
    /** ConfigファイルのUI以外の構成情報 */
    private PolicyData policyData;
    
    /** お気に入りタブ名とお気に入りタブの対応 */
    private Map<String, FavouriteObject> favouriteTabList = new ConcurrentHashMap<String, FavouriteObject>();
    
    /** フィルタツリ */
    private ClusterFilterObject rootFilter;
    
    /** 登録済みの全てのクラスター */
    private ClusterList allCluster = new ClusterList();
    
    
    /**
     * シングルトンのためのコンストラクタ。<br>
     * インスタンスは{@link DataBean#getInstance()}で取得する。
     */
    private DataBean() {
    }
    
    
    /** 
     * DataBeanのインスタンスを返します。未作成の場合は作成する。
     * @return DataBeanインスタンス
     */
    public static DataBean getInstance() {
        // A call after clean() builds a new bean with no clusters, no tabs and no filter, config
        // or policy data.
        if (instance == null) {
            instance = new DataBean();
        }
        return instance;
    }
    
    
    /**
     * クラスターを登録します。
     * @param clsObj 登録対象
     * @return 登録された場合はtrue
     * @see ClusterList#addCluster(ClusterObject)
     */
    public boolean addCluster(ClusterObject clsObj) {
        return allCluster.addCluster(clsObj);
    }
    
    
    /**
     * クラスターを削除する
     * @param clsObj 削除対象
     * @see ClusterList#removeCluster(ClusterObject)
     */
    public boolean removeCluster(ClusterObject clsObj) {
        return allCluster.removeCluster(clsObj);
    }
    
    
    /**
     * クラスターを更新する
     * @param clsObj 更新対象
     * @see ClusterList#updateCluster(ClusterObject)
     */
    public boolean updateCluster(ClusterObject clsObj) {
        return allCluster.updateCluster(clsObj);
    }
    
    
    /**
     * 複数のクラスターを登録する
     * @param clsList 登録対象リスト
     * @see ClusterList#addCluster(List)
     */
    public void addCluster(List<ClusterObject> clsList) {
        allCluster.addCluster(clsList);
    }
    
    
    /**
     * 複数のクラスターを削除する
     * @param clsList 削除対象リスト
     * @see ClusterList#removeCluster(List)
     */
    public void removeCluster(List<ClusterObject> clsList) {
        allCluster.removeCluster(clsList);
    }
    
    
    /** 
     * クラスターを返します。
     * @param name 対象クラスター名
     * @return 該当のクラスター
     * @see ClusterList#getCluster(String)
     */
    public ClusterObject getCluster(String name) {
        return allCluster.getCluster(name);
    }
    
    
    /**
     * すべてのクラスターを取得する
     * @return 全クラスターのリスト
     */
    protected ClusterList getClusterList() {
        // Returns the live list, so changes made through it reach this bean;
        // DataCenter.getClusterList hands out a clone of it instead.
        return allCluster;
    }
    
    
    /** 
     * フィルタを返します。
     * @return フィルタ
     */
    public ClusterFilterObject getFilter() {
        return rootFilter;
    }
    
    
    /**
     * A null filter is ignored and the current tree stays, so this method cannot clear the filter.
     */
    public void setFilter(ClusterFilterObject filter) {
        if (filter == null) {
            return;
        }
        rootFilter = filter;
    }
    
    /**
     * @return "お気に入りタブ名(key) - {@link FavouriteObject お気に入りタブ(value)}"
     * の地図
     */
    public Map<String, FavouriteObject> getFavouriteTabList() {
        // Returns the live map itself, so a caller's put or remove changes the stored tabs
        // directly.
        return favouriteTabList;
    }
    
    
    /**
     * すべてのfavourite tabの名前が含まれた名簿を返します。<br>
     * 名前順にソートされる。
     * 
     * @return favourite tabの名前リスト
     */
    public List<String> getFavouriteTabs() {
        // Copies the key set before sorting, so the shared map is never reordered. Strings sort by
        // natural order, so upper case comes first: keys {"b", "A", "a"} give ["A", "a", "b"].
        ArrayList<String> tabs = new ArrayList<String>(favouriteTabList.keySet());
        Collections.sort(tabs);
        return tabs;
    }
    
    
    /**
     * 第1パラメーターによってお気に入りタブリストを登録します。
     * @param tabList 登録対象のお気に入りタブリスト
     */
    public void setFavouriteTabList(Map<String, FavouriteObject> tabList) {
        if (tabList == null) {
            return;
        }
        
        // Merges rather than replaces: a tab in tabList overwrites the stored tab with the same
        // name, and stored tabs missing from tabList stay. A null key or value makes
        // ConcurrentHashMap.put throw NullPointerException, and any entries copied before it stay
        // in the map.
        Iterator<String> tabIterator = tabList.keySet().iterator();
        String tabName = null;
        while (tabIterator.hasNext()) {
            tabName = tabIterator.next();
            favouriteTabList.put(tabName, tabList.get(tabName));
        }
    }
    
    
    /**
     * お気に入りタブを登録します。
     * すでに同一名が存在する場合、登録失敗
     * @param tabName 登録対象のタブ名
     * @param favourite 登録対象のお気に入りタブ
     * @return 登録した場合はtrue
     */
    public synchronized boolean addFavouriteTab(String tabName, FavouriteObject favourite) {
        // Both null checks are needed because ConcurrentHashMap rejects null keys and values.
        if (tabName == null) {
            return false;
        }
        if (favourite == null) {
            return false;
        }
        // An existing name is refused rather than overwritten; because the method is synchronized,
        // two calls with the same new name cannot both pass this check.
        if (favouriteTabList.containsKey(tabName)) {
            return false;
        }
        
        favouriteTabList.put(tabName, favourite);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "Tab {0} has been added.", tabName);
        return true;
    }
    
    
    /**
     * お気に入りタブを削除します。
     * 
     * @param tabName 削除対象のお気に入りタブ名
     * @return 削除した場合はtrue
     */
    public synchronized boolean removeFavouriteTab(String tabName) {
        if (tabName == null) {
            return false;
        }
        // An unknown name returns false without logging, so the FINE log line only records real
        // removals.
        if (!favouriteTabList.containsKey(tabName)) {
            return false;
        }
        
        favouriteTabList.remove(tabName);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "Tab {0} has been removed.", tabName);
        return true;
    }
    
    
    /**
     * Moves the favourite tree from oldName to newName. It returns false on a null name, an
     * unknown oldName, or a newName another tab already uses. It returns true without changing
     * anything when both names are equal.
     */
    public synchronized boolean renameFavouriteTab(String oldName, String newName) {
        if (oldName == null) {
            return false;
        }
        if (newName == null) {
            return false;
        }
        if (!favouriteTabList.containsKey(oldName)) {
            return false;
        }
        // 同じ名前への変更ではタブを削除しない
        if (oldName.equals(newName)) {
            return true;
        }
        // 他のタブが使っている名前には変更しない
        if (favouriteTabList.containsKey(newName)) {
            return false;
        }
        // The new entry is stored before the old one is removed, so the tree is never absent from
        // the map. The removal goes through removeFavouriteTab, which takes the same lock again
        // because Java locks are re-entrant, and logs a removal line before the rename line.
        favouriteTabList.put(newName, favouriteTabList.get(oldName));
        removeFavouriteTab(oldName);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "Tab {0} has been renamed to {1}",
            oldName, newName);
        return true;
    }
    
    
    
    /**
     * 第1パラメーターに入ってきたクラスターがすでに登録したかどうかを知らせます。<br>
     * {@link ClusterList#contains(String)}
     * @param clsName クラスター名
     * @return 登録されていた場合は{@code true}
     */
    public boolean isRegistered(String clsName) {
        // ClusterList.contains decides the match.
        if (allCluster.contains(clsName)) {
            return true;
        }
        return false;
    }
    
    
    /**
     * コンフィグデータを返します。
     * @return コンフィグデータ
     */
    public ConfigData getConfigData() {
        return configData;
    }
    
    
    /**
     * コンフィグデータを設定します。
     * @param conf コンフィグデータ
     */
    public void setConfigData(ConfigData conf) {
        // Null is ignored, so the previous config stays in place.
        if (conf == null) {
            return;
        }
        configData = conf;
    }
    
    
    /**
     * policyデータを返します。
     * @return policyデータ
     */
    public PolicyData getPolicyData() {
        return policyData;
    }
    
    
    /**
     * policyデータを登録します。
     * @param polData policyデータ
     */
    public void setPolicyData(PolicyData polData) {
        if (polData == null) {
            return;
        }
        policyData = polData;
    }
    
    
    /**
     * 指定タブ名のお気に入りタブを返します。
     * @param tabName タブ名
     * @return 該当のお気に入りタブ。存在しない場合はnull
     */
    public FavouriteObject getRootFavourite(String tabName) {
        // Gives null for an unknown name; a null tabName makes ConcurrentHashMap.get throw
        // NullPointerException.
        return favouriteTabList.get(tabName);
    }
    
    
    /**
     * DataBeanのインスタンスをnullにする.
     */
    public void clean() {
        // Clears only the static reference. Code that kept the old bean, such as DataCenter's
        // static dataBean field, keeps reading the old data.
        instance = null;
    }
}
