package clusterlist.data;

import clusterlist.log.ClsWebmanagerLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * This class maintains and manages the managed ClusterObjects in ClusterListMgr.
 */
public class ClusterList {
    /**
     * Keep managed cluster objects.
     * Key: cluster name  Value: ClusterObject
     */
    private Map<String, ClusterObject> clusterList =
        new ConcurrentHashMap<String, ClusterObject>();

    /**
     * Empty constructor
     *
     */
    public ClusterList() {
    }

    /**
     * Constructor of ClusterList. 
     *
     * @param  clusters  ClusterObject list which is added to ClusterList
     * @throws IllegalArgumentException invalid argument
     */
    public ClusterList(List<ClusterObject> clusters) {
        // A null list is rejected outright, while null elements inside it are skipped by
        // addCluster.
        if (clusters == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid cluster list: null");
            throw new IllegalArgumentException("Invalid cluster list: null");
        }

        // Names must be unique: when several entries share a name, only the first is kept and the
        // others are dropped without a log entry.
        for (ClusterObject clsObj : clusters) {
            this.addCluster(clsObj);
        }
    }

    /**
     * Add the ClusterObject to ClusterList.
     *
     * @param  clsObj ClusterObject which is added to ClusterList
     * @return true if success, otherwise false
     */
    public synchronized boolean addCluster(ClusterObject clsObj) {
        if (clsObj == null) { return false; }
        // The check and the put run under this object's lock, so two threads adding the same name
        // cannot both succeed; the cluster added first stays.
        if (clusterList.containsKey(clsObj.getName())) {
            return false;
        } else {
            clusterList.put(clsObj.getName(), clsObj);
            ClsWebmanagerLog.getInstance().writeLog(Level.FINE,
                    "Cluster {0} has been added to ClusterList {1}.",
                            clsObj.getName(), toString());
            return true;
        }
    }

    /**
     * Update the data of ClusterObject which has specified name 
     * in the ClusterList by specified ClusterObject.
     *
     * @param  clsObj ClusterObject which is updated to ClusterList
     * @return true if success, otherwise false
     */
    public synchronized boolean updateCluster(ClusterObject clsObj) {
        if (clsObj == null) { return false; }
        if (!clusterList.containsKey(clsObj.getName())) {
            return false;
         } else {
            ClusterObject oldObj = clusterList.get(clsObj.getName());
            // Clusters that support real time update are always refreshed. Other clusters are
            // skipped, and false is returned, when nothing compared by isSameTo has changed.
            if (!clsObj.supportRealtime() && oldObj.isSameTo(clsObj)) {
                return false;
            }

            // The stored instance is modified in place rather than replaced, so any list or search
            // result holding it sees the new data.
            oldObj.update(clsObj);
            ClsWebmanagerLog.getInstance().writeLog(Level.FINE,
                    "Cluster {0} has been refreshed.",
                            clsObj.getName());
            return true;
        }
    }

    /**
     * Remove the ClusterObject from ClusterList.
     *
     * @param  clsObj ClusterObject which is removed from ClusterList
     * @return true if success, otherwise false
     */
    public synchronized boolean removeCluster(ClusterObject clsObj) {
        if (clsObj == null) { return false; }
        if (!clusterList.containsKey(clsObj.getName())) {
            return false;
         } else {
            clusterList.remove(clsObj.getName());
            ClsWebmanagerLog.getInstance().writeLog(Level.FINE,
                    "Cluster {0} has been removed from ClusterList {1}.",
                            clsObj.getName(), toString());
            return true;
        }
    }

    /**
     * Add the ClusterObjects in the list to ClusterList.
     *
     * @param  clsList a list with ClusterObjects which is added to ClusterList
     */
    public void addCluster(List<ClusterObject> clsList) {
        if (clsList == null || clsList.size() == 0) { return; }
        for (ClusterObject clsObj : clsList) {
            this.addCluster(clsObj);
        }
    }

    /**
     * Remove the ClusterObjects in the list from ClusterList.
     * If any of ClusterObjects has been removed, return true.
     *
     * @param  clsList a list with ClusterObjects which is removed from ClusterList
     * @return true if one of ClusterObjects has been removed, otherwise false
     */
    public boolean removeCluster(List<ClusterObject> clsList) {
        boolean ret = false;
        // Each element takes the lock separately, so other threads may change the list between
        // removals. The result is true if at least one element was removed.
        if (clsList == null || clsList.size() == 0) { return false; }
        for (ClusterObject clsObj : clsList) {
            if (removeCluster(clsObj)) { ret = true; }
        }

        return ret;
    }

    /**
     * Get all ClusterObjects which are maintained in ClusterList as list.
     * The display order of cluster names is ascending sort of character code.
     *
     * @return a list of all ClusterObjects which are maintained in ClusterList
     */
    public List<ClusterObject> getAllCluster() {
        List<ClusterObject> clsList = new ArrayList<ClusterObject>();

        // Readers take no lock. The key set is copied first, so the sort works on a fixed snapshot
        // of the concurrent map.
        List<String> nameList = new ArrayList<String>(clusterList.keySet());
        // String natural order compares character codes, so "B" sorts before "a".
        Collections.sort(nameList);

        for (String clsName : nameList) {
            ClusterObject clsObj = clusterList.get(clsName);
            // removed meanwhile by another thread
            if (clsObj != null) {
                clsList.add(clsObj);
            }
        }

        return clsList;
    }

    /**
     * Remove all ClusterObjects from ClusterList.
     */
    public synchronized void removeAllCluster() {
        clusterList.clear();
    }

    /**
     * Return the number of managed ClusterObjects.
     *
     * @return the number of managed ClusterObjects
     */
    public int getClusterCount() {
        return clusterList.size();
    }

    /**
     * Search the ClusterObjects match the given cluster condition.
     *
     * @param  cond cluster condition used to search ClusterObject in ClusterList
     * @return the searched ClusterList. If no ClusterObject meet the condition,
     *         ClusterList with zero ClusterObject is returned.
     */
    public ClusterList searchCluster(ClusterCondition cond) {

        ClusterList result = new ClusterList();
        // The concurrent map's iterator never throws ConcurrentModificationException. Clusters
        // added or removed during the loop may or may not be seen.
        Iterator<ClusterObject> clsIterator = clusterList.values().iterator();
        ClusterObject clsObj = null;

        while (clsIterator.hasNext()) {
                clsObj = clsIterator.next();
                // The result holds the same ClusterObject instances, not copies.
                if (clsObj.matchCondition(cond)) { result.addCluster(clsObj); }
        }
        return result;
    }

    /**
     * Judge whether the specified name cluster is in ClusterList.
     *
     * @param  clusterName managed cluster name
     * @return true if the specified cluster in ClusterList, otherwise false
     */
    public boolean contains(String clusterName) {
        // ConcurrentHashMap rejects null keys, so a null name is answered here instead of reaching
        // the map.
        if (clusterName == null) { return false; }
        if (clusterList.containsKey(clusterName)) { return true; }
        return false;
    }

    /**
     * Get specified ClusterObject from ClusterList.
     *
     * @param  name cluster name
     * @return  ClusterObject of specified cluster. If the specified ClusterObject 
     *          is not in ClusterList, return null
     */
    public ClusterObject getCluster(String name) {
        if (name == null) { return null; }
        return clusterList.get(name);
    }

    /**
     * Copy ClusterList itself.
     *
     * @return a copied ClusterList
     */
    @Override public ClusterList clone() {
        // The copy has its own map but shares the ClusterObject instances, so updateCluster on
        // either list changes the data seen through both.
        ClusterList clone = new ClusterList();
        clone.addCluster(this.getAllCluster());
        return clone;
    }
}
