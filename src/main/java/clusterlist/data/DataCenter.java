/*
 * Sits in front of DataBean and tells registered listeners when clusters change. Each add, remove
 * or update goes to DataBean first. Only the clusters that DataBean accepted are then passed, as
 * one list per call, to fireClusterChangeEvent, which calls the matching method on every listener
 * in registration order. It also loads data through XMLBean and writes it through CLMXMLWriter,
 * and stops or restarts polling in TaskManager when the polling interval changes. A Timer saves
 * user data at the interval taken from PolicyData. Filter and favourite tab calls pass straight
 * through to DataBean.
 */
package clusterlist.data;

import clusterlist.business.TaskManager;
import clusterlist.io.CLMXMLWriter;
import clusterlist.io.FileIOException;
import clusterlist.io.XMLBean;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.SingletonInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;

/**
 * {@link DataBean DataBean}の制御
 * <ul>
 * <li>クラスターの登録/削除/更新とlistenerへの通知</li>
 * <li>設定データとユーザーデータの保存</li>
 * </ul>
 */

public class DataCenter implements SingletonInstance{
    
    /**
     * The event codes are used only by fireClusterChangeEvent to pick clusterRegistered,
     * clusterRemoved or clusterRefreshed.
     */
    private static final int CLUSTER_EVENT_ADD = 1;
    private static final int CLUSTER_EVENT_REMOVE = 2;
    private static final int CLUSTER_EVENT_UPDATE = 3;
    
    /**
     * シングルトンインスタンス
     */
    private static DataCenter instance = null;
    
    /**
     * Listeners are notified in the order they were added. add does not check for duplicates, so a
     * listener added twice is called twice per event.
     */
    private List<ClusterChanagedListener> clsChangedListenerList = new Vector<ClusterChanagedListener>();
    
    /**
     * データの保持先
     */
    private static DataBean dataBean;
    
    /**
     * 自動保存用タイマー
     */
    private Timer saveTimer;
    
    
    /**
     * シングルトンのためのコンストラクタ。{@link DataBean DataBean}を取得する。
     */
    private DataCenter() {
        // The DataBean reference is static and is set again each time a DataCenter is built, so a
        // DataCenter created after clean() picks up whatever DataBean.getInstance() returns at
        // that time.
        dataBean = DataBean.getInstance();
    }
    
    /**
     * Loading config and policy is left to XMLBean; its FileIOException reaches the caller
     * unchanged.
     */
    public void initConfigData() throws FileIOException {
        XMLBean.getInstance().initConfigAndPolicyData();
    }
    
    
    public void initUserData() throws FileIOException {
        XMLBean.getInstance().initUserData();
    }
    
    
    /**
     * @return singletonのインスタンス
     */
    public static DataCenter getInstance() {
        // The first call also fetches the DataBean through the constructor.
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }
    
    
    public ClusterObject getCluster(String name) {
        return dataBean.getCluster(name);
    }
    
    
    /**
     * Listeners hear about the cluster only when DataBean reports the update succeeded; the
     * cluster is wrapped in a one-element list because listeners always take lists.
     */
    public boolean updateCluster(ClusterObject clsObj) {
        if (dataBean.updateCluster(clsObj)) {
            List<ClusterObject> clsList = new ArrayList<ClusterObject>();
            clsList.add(clsObj);
            fireClusterChangeEvent(CLUSTER_EVENT_UPDATE, clsList);
            return true;
        }
        return false;
    }
    
    /**
     * Each cluster is updated on its own, and only the ones DataBean accepted are sent, together,
     * in one UPDATE event. If none succeed, no event fires; a null list is ignored.
     */
    private void updateCluster(List<ClusterObject> clsList) {
        if (clsList == null) {
            return;
        }
        List<ClusterObject> notifyList = new ArrayList<ClusterObject>();
        for (ClusterObject clsObj : clsList) {
            if (dataBean.updateCluster(clsObj)) {
                notifyList.add(clsObj);
            }
        }
        if (notifyList.size() > 0) {
            fireClusterChangeEvent(CLUSTER_EVENT_UPDATE, notifyList);
        }
    }
    
    
    /**
     * @return ConfigのUI以外の情報
     */
    public PolicyData getPolicyData() {
        return dataBean.getPolicyData();
    }
    
    
    /**
     * @see clusterlist.data.ClusterChanagedListener
     */
    public void removeClusterChangedListener(ClusterChanagedListener listener) {
        if (listener == null) {
            return;
        }
        // List.remove drops only the first occurrence, so a listener added twice is still called
        // after one removal.
        clsChangedListenerList.remove(listener);
    }
    
    
    /**
     * @see clusterlist.data.ClusterChanagedListener
     */
    public void addClusterChangedListener(ClusterChanagedListener listener) {
        if (listener == null) {
            return;
        }
        clsChangedListenerList.add(listener);
    }
    
    
    /**
     * @return ConfigファイルのUI構成情報
     */
    public ConfigData getConfigData() {
        return dataBean.getConfigData();
    }
    
    /**
     * @param data 
     * @return 保存に成功した場合はtrue
     */
    public boolean saveConfigData(ConfigData data) {
        // The new config replaces the old one in DataBean before anything is written. Polling
        // follows the new interval: an old value of 60 and a new value of 0 stops polling, 60 to
        // 30 restarts it, and 60 to 60 leaves it running. These in-memory changes stay in place
        // even when the write below fails.
        ConfigData oldData = dataBean.getConfigData();
        dataBean.setConfigData(data);
        if (data.getPollingInterval() == 0) {
            TaskManager.getInstance().stopPolling();
        }
        else if (oldData.getPollingInterval() != data.getPollingInterval()) {
            TaskManager.getInstance().restartPolling();
        }
        
        // Log settings are applied only after the config file is written. Any exception from
        // either step is logged at SEVERE and reported as false rather than thrown.
        try {
            CLMXMLWriter.getInstance().writeConfigData();
            ClsWebmanagerLog.getInstance().setLogconfig(data.getLogLevel(),
                data.getLogFileSize());
            return true;
        }
        catch (Exception e) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, e.getMessage());
            return false;
        }
    }
    
    
    /**
     * Also called by the auto-save timer task, which logs its FileIOException instead of passing
     * it on.
     */
    public void saveUserData() throws FileIOException {
        CLMXMLWriter.getInstance().writeUserData();
    }
    
    
    public void saveConfigData() throws FileIOException {
        CLMXMLWriter.getInstance().writeConfigData();
    }
    
    public ClusterFilterObject getRootFilter() {
        return dataBean.getFilter();
    }
    
    public void setRootFilter(ClusterFilterObject filter) {
        dataBean.setFilter(filter);
    }
    
    /**
     * DataBean's result is dropped, so callers cannot tell whether the rename was refused.
     */
    public void renameFavouriteTab(String oldName, String newName) {
        dataBean.renameFavouriteTab(oldName, newName);
    }
    
    
    public boolean deleteFavouriteTab(String tabName) {
        return dataBean.removeFavouriteTab(tabName);
    }
    
    /**
     * DataBean's result is dropped; a duplicate or null tab name is refused silently.
     */
    public void addFavouriteTab(String tabName, FavouriteObject favourite) {
        dataBean.addFavouriteTab(tabName, favourite);
    }
    
    public boolean removeCluster(ClusterObject clsObj) {
        if (dataBean.removeCluster(clsObj)) {
            List<ClusterObject> clsList = new ArrayList<ClusterObject>();
            clsList.add(clsObj);
            fireClusterChangeEvent(CLUSTER_EVENT_REMOVE, clsList);
            return true;
        }
        return false;
    }
    
    
    /**
     * Returns true if at least one cluster was removed. For example, given three clusters of which
     * two are registered, both are removed, one REMOVE event carries those two, and the result is
     * true.
     */
    public boolean removeCluster(List<ClusterObject> clsList) {
        if (clsList == null) {
            return false;
        }
        
        List<ClusterObject> notifyList = new ArrayList<ClusterObject>();
        for (ClusterObject clsObj : clsList) {
            if (dataBean.removeCluster(clsObj)) {
                notifyList.add(clsObj);
            }
        }
        if (notifyList.size() > 0) {
            fireClusterChangeEvent(CLUSTER_EVENT_REMOVE, notifyList);
            return true;
        }
        return false;
    }
    
    
    public boolean addCluster(ClusterObject clsObj) {
        if (dataBean.addCluster(clsObj)) {
            List<ClusterObject> clsList = new ArrayList<ClusterObject>();
            clsList.add(clsObj);
            fireClusterChangeEvent(CLUSTER_EVENT_ADD, clsList);
            return true;
        }
        return false;
    }
    
    
    /**
     * Same rule as the list removal: only clusters DataBean accepted go into the single ADD event,
     * and nothing fires if none were added.
     */
    public void addCluster(List<ClusterObject> clsList) {
        if (clsList == null) {
            return;
        }
        List<ClusterObject> notifyList = new ArrayList<ClusterObject>();
        for (ClusterObject clsObj : clsList) {
            if (dataBean.addCluster(clsObj)) {
                notifyList.add(clsObj);
            }
        }
        if (notifyList.size() > 0) {
            fireClusterChangeEvent(CLUSTER_EVENT_ADD, notifyList);
        }
    }
    
    
    public boolean isRegistered(String name) {
        return dataBean.isRegistered(name);
    }
    
    
    /**
     * @return 全クラスターリストのコピー
     */
    public ClusterList getClusterList() {
        // A clone is returned so callers cannot change the registered list through it; how deep
        // the copy goes depends on ClusterList.clone.
        return dataBean.getClusterList().clone();
    }
    
    
    /**
     * @return お気に入りタブ名とお気に入りタブのMap
     */
    public Map<String, FavouriteObject> getFavouriteTabList() {
        // Returns the live map from DataBean, not a copy.
        return dataBean.getFavouriteTabList();
    }
    
    
    /**
     * ユーザーデータを定期的に保存するタイマーを開始する.
     */
    public void startAutoSave() {
        // Only one timer can exist, so repeated calls do nothing while it runs. The interval is in
        // seconds, and a value of 0 or below starts no timer. For example, 300 gives a first save
        // after 300000 ms and then one every 300000 ms.
        if (saveTimer == null) {
            int saveInterval = dataBean.getPolicyData().getSaveInterval();
            if (saveInterval > 0) {
                // The no-argument Timer runs on a non-daemon thread, which keeps running until
                // stopAutoSave cancels it.
                saveTimer = new Timer();
                saveTimer.schedule(new TimerTask() {
                    
                    @Override
                    public void run() {
                        try {
                            ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "Data auto save start.");
                            saveUserData();
                        }
                        catch (FileIOException e) {
                            // A failed save is only logged, and the timer keeps its schedule; the
                            // finally block logs the end line whether or not the save worked.
                            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Data auto save failed: {0}", e.getMessage());
                            return;
                        }
                        finally {
                            ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "Data auto save end.");
                        }
                        
                    }
                }, saveInterval * 1000, saveInterval * 1000);
            }
        }
    }
    
    
    /**
     * Setting the field back to null lets a later startAutoSave create a new timer, for example
     * with a new interval.
     */
    public void stopAutoSave() {
        if (saveTimer != null) {
            saveTimer.cancel();
            saveTimer = null;
        }
    }
    
    
    /**
     * Synchronized so two events cannot be delivered to listeners at the same time. Listeners run
     * on the caller's thread, including the thread that changed the data. An unknown type code
     * calls no listener.
     */
    private synchronized void fireClusterChangeEvent(int type, List<ClusterObject> clsList) {
        ClusterChanagedListener listener = null;
        for (int i = 0; i < clsChangedListenerList.size(); i++) {
            listener = clsChangedListenerList.get(i);
            switch (type) {
            case CLUSTER_EVENT_ADD:
                listener.clusterRegistered(clsList);
                break;
            case CLUSTER_EVENT_REMOVE:
                listener.clusterRemoved(clsList);
                break;
            case CLUSTER_EVENT_UPDATE:
                listener.clusterRefreshed(clsList);
                break;
            }
        }
    }
    
    
    /**
     * 指定クラスターの状態を不明にし、更新を通知する.
     * @param name クラスター名
     * @return 該当クラスターが存在した場合はtrue
     */
    public boolean setStatusUnknown(String name) {
        // Changes the object returned by getCluster in place and fires an UPDATE event without
        // calling DataBean.updateCluster. A null or unknown name returns false with no event.
        if (name == null) {
            return false;
        }
        
        ClusterObject clsObj = getCluster(name);
        if (clsObj == null) {
            return false;
        }
        clsObj.setStatusUnknown();
        List<ClusterObject> updateList = new ArrayList<ClusterObject>();
        updateList.add(clsObj);
        fireClusterChangeEvent(CLUSTER_EVENT_UPDATE, updateList);
        return true;
    }
    
    
    /**
     * DataCenterのインスタンスをnullにする.
     */
    public void clean() {
        // Only the static reference is cleared; the static dataBean field keeps pointing at the
        // same bean.
        instance = null;
    }
    
}
