package clusterlist.business;

import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.udp.ClusterStatus;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.SingletonInstance;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * the task center, handle the Updater. 
 * it provides threads pool for the Updater to update the cluster information. 
 */
public class TaskCenter implements SingletonInstance {

    /**
     * the thread pool size.
     */
    private int maxThread = 0;

    /**
     * the hash table which keep the cluster status. those information are
     * needed
     * when checking time out
     */
    private ConcurrentHashMap<String, ClusterStatus> updateMap = null;
    /**
     * the hash table which keep the connect ip address.
     */
    private ConcurrentHashMap<String, InetAddress> connectIPMap = null;
    /**
     * the hash set which keep cluster being processing.
     */
    private Set<String> processingSet = null;
    /**
     * the pool for updater.
     */
    private ExecutorService updatePool = null;
    /**
     * the pool for searcher.
     */
    private ExecutorService searchPool = null;
    /**
     * the unique single instance of this class.
     */
    private static TaskCenter instance = null;
    /**
     * the reference of the logger.
     */
    private ClsWebmanagerLog logger = ClsWebmanagerLog.getInstance();

    /**
     * constructor call {@link #init()} to initialize the instance.
     */
    private TaskCenter() {
        init();
    }

    /**
     * get the single instance of this class.
     *
     * @return TaskCenter.
     */
    public static synchronized TaskCenter getInstance() {
        if (null == TaskCenter.instance) {
            TaskCenter.instance = new TaskCenter();
        }
        return TaskCenter.instance;
    }

    /**
     * according to the type of the Runnable, put this task into thread pool.
     *
     * @param r Runnable
     */
    public void addTask(Runnable r) {
        // Updaters go to the update pool, with at most one in flight per cluster. Every other
        // Runnable goes to the search pool.
        if (r instanceof Updater) {
            if (((Updater) r).getUpdateTask() == null) {
                logger.writeLog(Level.FINEST,
                                "update task is null, return.");
                return;
            }
            String clusterName = ((Updater) r).getUpdateTask().getClusterName();
            if (clusterName == null) {
                logger.writeLog(Level.FINEST, "cluster name is null, return.");
                return;
            }
            // Same monitor as the synchronized methods while instance is this object.
            // processingSet is a plain HashSet, so every access must hold this lock. Here it makes
            // the check and the add atomic against finishUpdate.
            synchronized (instance) {
                // A UDP-response updater for a busy cluster takes the single cache slot. Any other
                // updater for that cluster is dropped.
                if (isProcessing(clusterName)) {
                    if (((Updater) r).isUDPResponse()) {
                        // this updater is come from udp response, cache it.
                        cacheUpdater(r);
                        logger.writeLog(Level.FINEST,
                                        "cluster: {0} is under udp updating. cache it.",
                                        clusterName);
                    }
                    else {
                        logger.writeLog(Level.FINEST,
                                        "cluster: {0} is still under updating. diacard it.",
                                        clusterName);
                    }
                    return;
                }
                logger.writeLog(Level.FINEST,
                                "add cluster {0} to update list",
                                clusterName);
                // The name stays until finishUpdate removes it. Until then, later updaters for
                // this cluster are cached or dropped.
                processingSet.add(clusterName);
            }
            // Submitted outside the lock. With CallerRunsPolicy, a full pool and full queue make
            // the updater run on the calling thread.
            updatePool.execute(r);
        }
        else {
            // After shutDownSearch the old pool rejects work, so a new pool is built on demand
            // with the same sizing.
            if (searchPool.isShutdown()) {
                searchPool = new ThreadPoolExecutor(maxThread,
                                                    maxThread,
                                                    30,
                                                    TimeUnit.SECONDS,
                                                    new ArrayBlockingQueue(
                        maxThread),
                                                    new ThreadPoolExecutor.CallerRunsPolicy());
            }
            searchPool.execute(r);
        }
    }

    /**
     * Caller must hold the instance monitor, since HashSet is not thread-safe.
     */
    private boolean isProcessing(String clusterName) {
        return processingSet.contains(clusterName);
    }

    /**
     * finish the update task.
     */
    public synchronized void finishUpdate(String clusterName) {
        if (this.processingSet.contains(clusterName)) {
            this.processingSet.remove(clusterName);
            logger.writeLog(Level.FINEST,
                            "finish update cluster {0}",
                            clusterName);
        }
    }

    /**
     * update the cluster status
     *
     * @param clusterName cluster name
     * @param clusterStatus cluster status
     */
    public synchronized void updateClusterStatus(String clusterName,
                                                 ClusterStatus clusterStatus) {
        // ConcurrentHashMap rejects null keys and values.
        if ((clusterName == null) || (clusterStatus == null)) {
            return;
        }
        updateMap.put(clusterName, clusterStatus);
    }

    /**
     * update status time
     *
     * @param clusterName cluster name
     * @param time refresh time.
     */
    public synchronized void updateTime(String clusterName, long time) {
        // Only clusters that already have a status, which are the real-time ones, get their time
        // refreshed. A time of 0 is ignored.
        if ((clusterName == null) || (time == 0) || !updateMap.containsKey(
                clusterName)) {
            return;
        }
        ClusterStatus clsStatus = updateMap.get(clusterName);
        // The entry can be removed by removeClusterStatus between containsKey and get.
        if(clsStatus == null) {
        	logger.writeLog(Level.INFO, "cluster {0} is deleted, return.", clusterName);
        	return;
        }
        clsStatus.setUpdateTime(time);
        logger.writeLog(Level.FINEST,
                        "update refresh time. clusterName:{0} time: {1}",
                        clusterName,
                        String.valueOf(time));
    }

    /**
     * update cluster polling status
     *
     * @param clusterName cluster name
     * @param pollingStatus pollingStatus
     */
    public synchronized void updatePollingStatus(String clusterName,
                                                 String pollingStatus) {
        if ((clusterName == null) || (pollingStatus == null) || !updateMap.
                containsKey(clusterName)) {
            return;
        }
        ClusterStatus clsStatus = updateMap.get(clusterName);
        if(clsStatus == null) {
        	logger.writeLog(Level.INFO, "cluster {0} is deleted, return.", clusterName);
        	return;
        }
        clsStatus.setPollingStatus(pollingStatus);
        logger.writeLog(Level.FINEST,
                        "update polling status. clusterName:{0} pollingStatus: {1}",
                        clusterName,
                        pollingStatus);
    }

    /**
     * the get method to the updateMap.
     *
     * @return the map of the cluster status.
     */
    public ConcurrentHashMap<String, ClusterStatus> getUpdateMap() {
        // Returns the live map, not a copy. TimeChecker iterates it directly.
        return this.updateMap;
    }

    /**
     * get the IP address as connecting to the cluster.
     *
     * @param clusterName
     * @return InetAddress
     */
    public InetAddress getConnectIP(String clusterName) {
        if (clusterName == null) {
            return null;
        }
        if (!connectIPMap.containsKey(clusterName)) {
            return null;
        }
        return connectIPMap.get(clusterName);
    }

    /**
     * update the IP address as connecting to the cluster.
     *
     * @param clusterName
     * @param connectIP
     * @return true if the IP address is updated.
     */
    public boolean updateConnectIP(String clusterName, InetAddress connectIP) {
        // Keeps the latest address per cluster. Nothing shown here removes an entry.
        if ((clusterName == null) || (connectIP == null)) {
            return false;
        }

        connectIPMap.put(clusterName, connectIP);
        return true;
    }

    /**
     * check the cluster status, whether an updater is cached for the cluster.
     *
     * @param clusterName
     * @return true if there is a cached updater, otherwise return fasle.
     */
    public boolean hasNextUpdater(String clusterName) {
        if ((clusterName == null) || !updateMap.containsKey(clusterName)) {
            return false;
        }
        ClusterStatus clsStatus = updateMap.get(clusterName);
        if(clsStatus == null) {
        	logger.writeLog(Level.INFO, "cluster {0} is deleted, there is no update any more.", clusterName) ;
        	return false;
        }
        if (clsStatus.getUpdater() == null) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * get the next udp updater.
     *
     * @param clusterName the updater's cluster
     * @return the updater
     */
    public Runnable nextUDPUpdater(String clusterName) {
        // Returns the cached updater without clearing the slot. clearCache empties it.
        if ((clusterName == null) || !updateMap.containsKey(clusterName)) {
            return null;
        }
        ClusterStatus clsStatus = updateMap.get(clusterName);
        if(clsStatus != null) { 
        	return clsStatus.getUpdater();
        }
        else {
        	return null;
        }
       
    }

    /**
     * cache the updater in the cluster status, if no updater is cached yet.
     *
     * @param updater
     * @return true if the update is added.
     */
    public boolean cacheUpdater(Runnable updater) {
        // The argument must be an Updater with a non-null task. addTask checks this before
        // calling.
        String clusterName =
                ((Updater) updater).getUpdateTask().getClusterName();
        // Only clusters with a status entry can cache. For polled clusters the updater is dropped.
        if (!updateMap.containsKey(clusterName)) {
            return false;
        }
        ClusterStatus clsStatus = updateMap.get(clusterName);
        if(clsStatus == null) {
        	logger.writeLog(Level.INFO, "cluster {0} is deleted, discard it.", clusterName) ;
        	return false;
        }
        // One slot per cluster. The first cached updater wins and later ones are discarded.
        if (clsStatus.getUpdater() == null) {
            clsStatus.setUpdater(updater);
            return true;
        }
        else {
            logger.writeLog(Level.FINE,
                            "cluster {0} already in cache, discard it.",
                            clusterName);
        }
        return false;
    }

    /**
     * clear the cache (updater).
     *
     * @param clusterName
     * @return true if the cache is cleared.
     */
    public boolean clearCache(String clusterName) {
        // clusterName must not be null, because ConcurrentHashMap.containsKey throws
        // NullPointerException on null.
        if (!updateMap.containsKey(clusterName)) {
            logger.writeLog(Level.FINE,
                            "cluster {0}'s status already cleaned.",
                            clusterName);
            return false;
        }
        ClusterStatus clsStatus = updateMap.get(clusterName);
        if(clsStatus == null) {
        	logger.writeLog(Level.INFO, "cluster {0} is deleted, cluster status is removed already.", clusterName);
        	return false;
        }
        clsStatus.setUpdater(null);
        return true;
    }

    /**
     * remove the status of the cluster, when the cluster is deleted.
     *
     * @param clusterName the cluster name.
     */
    public void removeClusterStatus(String clusterName) {
        if (clusterName != null) {
            updateMap.remove(clusterName);
        }
    }

    /**
     * initialize the pool.
     */
    private void initUpdatePool() {
        if (updatePool != null) {
            logger.writeLog(Level.FINE, "update thread pool is already running.");
            return;
        }
        // Core and maximum size are both maxThread, so the 30 s keep-alive never applies. With the
        // queue, up to 2 × maxThread updaters are held. Example: maxThread 4 means 4 running and 4
        // queued, and a ninth runs on the caller. maxThread must be at least 1, or the constructor
        // or queue throws IllegalArgumentException.
        updatePool = new ThreadPoolExecutor(maxThread,
                                            maxThread,
                                            30,
                                            TimeUnit.SECONDS,
                                            new ArrayBlockingQueue(maxThread),
                                            new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * initialize the search pool.
     */
    public void initSearchPool() {
        // After shutDownSearch the field is still non-null, so this returns without rebuilding.
        // addTask rebuilds the pool instead.
        if (searchPool != null) {
            logger.writeLog(Level.FINE, "search thread pool is already running.");
            return;
        }
        searchPool = new ThreadPoolExecutor(maxThread,
                                            maxThread,
                                            30,
                                            TimeUnit.SECONDS,
                                            new ArrayBlockingQueue(maxThread),
                                            new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * shut down the search thread pool.
     */
    public void shutDownSearch() {
        if (searchPool != null) {
            // Interrupts running searches and drops queued ones.
            searchPool.shutdownNow();
        }
    }

    /**
     * shut down all the thread pool.
     */
    public void shutdown() {
        if (searchPool != null) {
            searchPool.shutdownNow();
        }
        if (updatePool != null) {
            // The update pool is never rebuilt. CallerRunsPolicy discards tasks on a shut-down
            // pool, so later updaters are silently dropped.
            updatePool.shutdownNow();
        }
    }

    /**
     * initialize the task center.
     */
    private void init() {
    	logger.writeLog(Level.FINE, "task center initializing ...");
        // Read before the pools are built, since both pools are sized by it.
        maxThread = DataCenter.getInstance().getPolicyData().getMaxThreadNum();

        initThreadPool();

        updateMap = new ConcurrentHashMap<String, ClusterStatus>();
        connectIPMap = new ConcurrentHashMap<String, InetAddress>();
        processingSet = new HashSet<String>();

        List<ClusterObject> list =
                DataCenter.getInstance().getClusterList().getAllCluster();
        long updateTime = System.currentTimeMillis();
        logger.writeLog(Level.FINE, "initializing polling status and update time ...");
        for (ClusterObject clsObj : list) {
            // Only real-time clusters get a status entry. Starting with the current time keeps
            // TimeChecker from flagging them until udpTimeOut has passed.
            if (clsObj.supportRealtime()) {
                // means the cluster supports real time, then put it into the status map
                String clusterName = clsObj.getName();
                ClusterStatus clsStatus =
                        new ClusterStatus("-1", updateTime);
                updateClusterStatus(clusterName, clsStatus);
                logger.writeLog(Level.FINE, "cluster:{0} polling status :-1, update time: {1}",
                                           clusterName, String.valueOf(updateTime));
            }
        }
        logger.writeLog(Level.FINE, "polling status and update time initialized successfully.\n Task center init successfully.");
    }

    /**
     * initialize the thread pool.
     */
    private void initThreadPool() {
    	logger.writeLog(Level.FINE, "thread pool initializing ...");
        initSearchPool();
        initUpdatePool();
        logger.writeLog(Level.FINE, "thread pool init successfully.");
    }

    /**
     * clean the instance
     */
    public void clean() {
        instance = null;
    }
}
