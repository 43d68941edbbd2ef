package clusterlist.business;

import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.ServerObject;
import clusterlist.data.udp.UpdateTask;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.SingletonInstance;
import clusterlist.util.TaskUtil;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * this class manage the polling task. <br> it tracks the cluster, check the
 * polling interval and start updating .
 */
public class PollingManager implements SingletonInstance {
    /**
     * if this flag is set to true, only changed element will be updated <br>
     * else all the fields will be updated.
     */
    private static final boolean UPDATE_FOR_CHANGED_ONLY = true;

    /**
     * the {@link Timer} for polling.
     */
    private Timer pollingTimer = null;

    /**
     * {@link PollingTask} for polling.
     */
    private PollingTask pollingTask = null;

    /**
     * the polling interval.
     */
    private long pollingInterval = 0;

    /**
     * flag show if the polling task is running.
     */
    private volatile boolean isRunning = false;

    /**
     * flag to show if the manager is reloading.
     */
    private boolean isReloading = false;

    /**
     * polling map his used to track the cluster, including the last polling
     * time.
     */
    private ConcurrentHashMap<String, Long> pollingMap =
            new ConcurrentHashMap<String, Long>();

    /**
     * the reference of the {@link DataCenter} to get static data.
     */
    private DataCenter dataCenter = DataCenter.getInstance();

    /**
     * a reference of the {@link TaskCenter} to send update task according to
     * the polling interval.
     */
    private TaskCenter taskCenter = TaskCenter.getInstance();

    /**
     * reference of the {@link ClsWebmanagerLog} to write log.
     */
    private ClsWebmanagerLog logger = ClsWebmanagerLog.getInstance();

    /**
     * unique instance of this {@link PollingManager}.
     */
    private static PollingManager instance = null;

    /**
     * get the instance of the polling manager.
     *
     * @return PollingManager.
     */
    public static PollingManager getInstance() {
        // Created on first call. Construction runs init(), which starts a reload, so the first
        // caller already queues one update per cluster.
        if (null == PollingManager.instance) {
            PollingManager.instance = new PollingManager();
        }

        return PollingManager.instance;
    }

    /**
     * the private constructor, call for {@link #init()} method.
     */
    private PollingManager() {
        init();
    }

    /**
     * initialized the polling manager.<br> such as polling task and polling
     * map, after this, it will start to reload.
     */
    private void init() {
        // polling task initializing.
        pollingTask = new PollingTask();

        // get the cluster list from configuration.
        List<ClusterObject> list =
                DataCenter.getInstance().getClusterList().getAllCluster();
        // One timestamp for all clusters. Each non-real-time cluster counts as just polled, so
        // none is due until a full interval has passed.
        long updateTime = System.currentTimeMillis();

        // init the polling map.
        logger.writeLog(Level.FINE, "polling manager initializing ...");
        for (ClusterObject clsObj : list) {
            // Real-time clusters never enter pollingMap, so PollingTask skips them. TaskCenter
            // keeps a status entry for them, and TimeChecker watches that entry instead.
            if (clsObj.supportRealtime()) {
                // if the server supports real-time, will not be added to {@link
                // #pollingMap} initially.
                continue;
            }
            String clusterName = clsObj.getName();
            updatePollingTime(clusterName, updateTime);
            logger.writeLog(Level.FINE,
                            "cluster: {0} initialized polling time. ",
                            clsObj.getName());
        }
        logger.writeLog(Level.FINE,
                        "polling manager initiaized successfully.");
        reload();
    }

    /**
     * update the polling time of the cluster in the polling map.
     *
     * @param clusterName the cluster updated.
     * @param updateTime the last update time of the cluster
     */
    public void updatePollingTime(String clusterName, long updateTime) {
        // Null names are ignored because ConcurrentHashMap rejects null keys. A repeated name
        // overwrites the previous time.
        if (clusterName != null) {
            pollingMap.put(clusterName, updateTime);
        }
    }

    /**
     * get the last polling(update) time of this cluster.
     *
     * @return long.
     */
    public long getLastPollingTime(String clusterName) {
        // Returns 0 for a null or untracked name, so the caller cannot tell "never polled" from
        // "not tracked".
        if (clusterName != null) {
            if (pollingMap.containsKey(clusterName)) {
                return pollingMap.get(clusterName);
            }
        }
        return 0;
    }

    /**
     * reload the cluster information and send an update task for every
     * cluster. the {@link #init()} method will call this method.
     */
    public void reload() {
        // Only one reload runs at a time. The flag is cleared only when the reload loop completes.
        if (!isReloading) {
            logger.writeLog(Level.FINE, "start reloading.");
            isReloading = true;
            // Runs on its own thread because addTask can run an updater on the calling thread when
            // the update pool is full. The constructor and other callers therefore do not wait on
            // a whole pass.
            Thread reloader = new Thread() {

                @Override
                public void run() {
                    List<ClusterObject> allClusterList =
                            dataCenter.getClusterList().getAllCluster();
                    Iterator<ClusterObject> iterator =
                            allClusterList.iterator();
                    while (iterator.hasNext()) {
                        ClusterObject clsObj = iterator.next();
                        // A null task is dropped by TaskCenter.addTask.
                        UpdateTask updateTask =
                                TaskUtil.makeUpdateTask(clsObj);
                        // Real-time clusters get a changed-only update. Polled clusters get a full
                        // update.
                        if (clsObj.supportRealtime()) {
                            taskCenter.addTask(new Updater(updateTask,
                                                           UPDATE_FOR_CHANGED_ONLY));
                        }
                        else {
                            taskCenter.addTask(new Updater(updateTask));
                        }
                    }
                    isReloading = false;
                }
            };
            reloader.start();
        }
    }

    /**
     * start the polling. it will create a new {@link PollingTask} and put it
     * into the {@link Timer}.
     */
    public synchronized void start() {
        // get the polling interval from configuration, transform it to milli
        // seconds.
        pollingInterval = dataCenter.getConfigData().getPollingInterval() * 1000;
        // schedule the polling at the first time and recall itself after the
        // polling task finished.
        // if pollinginterval is 0, don not schedule.
        if (pollingInterval != 0) {
            // Set before scheduling so the task's loop and its rescheduling check see it.
            isRunning = true;
            // start expects polling to be stopped. A second start without stop would schedule the
            // same TimerTask again, which Timer rejects with IllegalStateException.
            pollingTimer = new Timer();
            if (pollingTask == null) {
                pollingTask = new PollingTask();
            }
            // One-shot schedule. The task schedules the next run when it finishes, so each
            // interval counts from the end of the previous pass, not at a fixed rate.
            pollingTimer.schedule(pollingTask, pollingInterval);
            logger.writeLog(Level.FINE, "polling started.");
        }
    }

    /**
     * stop the polling cancel the Timer and stop the polling task.
     */
    public synchronized void stop() {
        // Cleared first so a pass in progress leaves its loop and does not schedule itself again.
        isRunning = false;
        if (pollingTimer != null) {
            // cancel does not interrupt a run that is already executing. That run relies on
            // isRunning.
            pollingTimer.cancel();
            // A cancelled TimerTask cannot be scheduled again, so the next start builds a fresh
            // one.
            pollingTask = null;
            pollingTimer = null;
            logger.writeLog(Level.FINE, "polling stoped.");
        }
    }

    /**
     * restart the {@link PollingTask}.
     */
    public void restart() {
        // start re-reads the interval. A pass still running from before finds the new timer
        // non-null and does not schedule a second one.
        logger.writeLog(Level.FINE, "polling is restarting.");
        stop();
        start();
    }

    /**
     * the Polling Task is responsible for checking the cluster which needs to
     * be
     * updated. <br> it follows the polling interval from the configuration.
     */
    class PollingTask extends TimerTask {

        /**
         * checking for the need-updating clusters. <br> it will start the {@link
         * Updater} to update particular cluster. <br> it will check every
         * cluster
         * in the {@link PollingManager#pollingMap} and see if its polling time
         * satisfy the polling interval, if not satisfy, the cluster is ignored.
         */
        @Override
        public void run() {
            // Each task runs only once. Clearing the timer here lets a null pollingTimer at the
            // end of the pass mean "no newer schedule exists".
            synchronized (PollingManager.this) {
                if (pollingTimer != null) {
                    pollingTimer.cancel();
                    pollingTask = null;
                    pollingTimer = null;
                }
            }
            // fetch the new polling interval from configdata.
            pollingInterval = dataCenter.getConfigData().getPollingInterval()
                    * 1000;
            // An interval of 0 ends polling. Nothing is scheduled, so polling stays off until
            // start or restart.
            if (pollingInterval == 0) {
                logger.writeLog(Level.INFO,
                                "polling interval is set to 0 , stop polling.");
                return;
            }
            logger.writeLog(Level.INFO, "polling task begin to run");
            // The ConcurrentHashMap iterator tolerates the remove below and concurrent
            // updatePollingTime calls without ConcurrentModificationException.
            Iterator<String> iterator = pollingMap.keySet().iterator();
            long updateTime = System.currentTimeMillis();
            while (isRunning && iterator.hasNext()) {
                String clusterName = iterator.next();
                long lastUpdateTime = pollingMap.get(clusterName);
                // Example: interval 60000 ms, last poll at 100000, now 150000. The gap is 50000 <
                // 60000, so the cluster is skipped.
                if (updateTime - lastUpdateTime < pollingInterval) {
                    continue;
                }
                String hostAddress = null;
                ClusterObject clsObj =
                        dataCenter.getCluster(clusterName);
                if (clsObj != null) {
                    // Address order: the connect IP recorded in TaskCenter, then the management
                    // IP, then the first public IP from the server list. The result is used only
                    // in the log line below.
                    InetAddress connectIP =
                            taskCenter.getConnectIP(clsObj.getName());

                    if (connectIP == null) {
                        if (clsObj.getManagementIPAddress() == null) {
                            Vector<InetAddress> pubIPList =
                                    new Vector<InetAddress>();
                            List<ServerObject> serverList = clsObj
                                    .getServerList();
                            Iterator<ServerObject> iter =
                                    serverList.iterator();
                            while (iter.hasNext()) {
                                pubIPList.addAll(iter.next()
                                        .getPublicIPAddress());
                            }
                            if (!pubIPList.isEmpty()) {
                                connectIP = pubIPList.get(0);
                            }
                        }
                        else {
                            connectIP = clsObj.getManagementIPAddress();
                        }
                    }
                    if (connectIP != null) {
                        hostAddress = connectIP.getHostAddress();
                    }
                    else {
                        // Empty when no address is known. This only affects the log message.
                        hostAddress = "";
                    }
                    UpdateTask updateTask =
                            TaskUtil.makeUpdateTask(clsObj);
                    // TaskCenter discards this updater if the cluster is still being updated.
                    taskCenter.addTask(new Updater(updateTask));
                    logger.writeLog(Level.FINE,
                                    "polling cluster {0}, {1}.",
                                    clusterName,
                                    hostAddress);
                }
                else {
                    // the cluster is deleted, discard it.
                    pollingMap.remove(clusterName);
                    logger.writeLog(Level.FINE, "discard cluster {0} from polling task.",
                                    clusterName);
                }
            }
            // fetch the polling interval for next loop.
            pollingInterval = dataCenter.getConfigData().getPollingInterval()
                    * 1000;
            // not after a stop, nor when a restart has scheduled a new task.
            synchronized (PollingManager.this) {
                // False after stop. Also false when a restart already installed a new timer, which
                // avoids two schedules.
                if (isRunning && pollingInterval != 0 && pollingTimer == null) {
                    // run() cleared pollingTask, so this builds a new task. A TimerTask that has
                    // already run cannot be scheduled again.
                    if (pollingTask == null) {
                        pollingTask = new PollingTask();
                    }
                    pollingTimer = new Timer();
                    pollingTimer.schedule(pollingTask, pollingInterval);
                }
            }
        } // end of run
    } // end of class.

    /**
     * clean the single instance.
     */
    public void clean() {
        // Only drops the static reference. The timer is not cancelled, and the next getInstance
        // builds a new manager that runs init and reload again.
        instance = null;
    }
}
