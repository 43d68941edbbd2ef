package clusterlist.business;

import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.udp.ClusterStatus;
import clusterlist.data.udp.UpdateTask;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.SingletonInstance;
import clusterlist.util.TaskUtil;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * this class is for checking the time out of udp request.
 * if udp is time out, it will send an update task to the {@link
 * TaskCenter}.
 * this checker is started when the {@link TaskManager} start.
 *
 */
public class TimeChecker implements SingletonInstance {

    /**
     * if this flag is set to true, only changed element will be updated <br>
     * else all the fields will be updated.
     */
    private static final boolean UPDATE_FOR_CHANGED_ONLY = true;
    /**
     * the checker timer.
     */
    private Timer checker = null;
    /**
     * the udp time out task.
     */
    private TimeOutTask timeOutTask = null;
    /**
     * the delay of udp.
     */
    private long udpTimeOut = 0;
    /**
     * flag show if the checker is started and not stopped.
     */
    private boolean isRunning = false;
    /**
     * the {@link TaskCenter}.
     */
    private TaskCenter taskCenter = TaskCenter.getInstance();
    /**
     * the logger.
     */
    private ClsWebmanagerLog logger = ClsWebmanagerLog.getInstance();
    /**
     * unique single instance of the {@link TimeChecker}.
     */
    private static TimeChecker instance = null;

    /**
     * get the instance of the time checker.
     *
     * @return TimeChecker.
     */
    public static TimeChecker getInstance() {
        if (null == TimeChecker.instance) {
            TimeChecker.instance = new TimeChecker();
        }

        return TimeChecker.instance;
    }

    private TimeChecker() {
        // Configured seconds become milliseconds in long arithmetic, e.g. 10 becomes 10000. The
        // value is read once, so later configuration changes need a new instance.
        udpTimeOut = DataCenter.getInstance().getPolicyData().getUdpTimeout()
                * 1000L;
        timeOutTask = new TimeOutTask();
    }

    /**
     * start the checker.
     */
    public synchronized void start() {
        // start expects the checker to be stopped. A second start would schedule the same
        // TimerTask again, and Timer rejects that with IllegalStateException.
        isRunning = true;
        if (checker == null) {
            checker = new Timer();
        }
        if (timeOutTask == null) {
            timeOutTask = new TimeOutTask();
        }
        // One-shot schedule. Each run schedules the next one when it finishes.
        checker.schedule(timeOutTask, udpTimeOut);
        logger.writeLog(Level.FINE, "time out checker started.");
    }

    /**
     * stop the checker.
     */
    public synchronized void stop() {
        isRunning = false;
        if (checker != null) {
            checker.cancel();
            timeOutTask = null;
            checker = null;
            logger.writeLog(Level.FINE, "time out checker stoped.");
        }
    }

    /**
     * check the udp update status of the clusters. <br> if a cluster's update
     * is time out, send an updater to the {@link TaskCenter} instead.
     */
    class TimeOutTask extends TimerTask {

        /**
         * check all the cluster's udp request status, if the cluster is time
         * out, send a updater. <br> after checking, schedule the
         * check again, unless the checker has been stopped.
         */
        @Override
        public void run() {
            // The task and its timer are single-use, so a fresh pair is built below for the next
            // round.
            if (checker != null) {
                checker.cancel();
                timeOutTask = null;
                checker = null;
            }

            logger.writeLog(Level.FINE, "start checking timeout ...");
            ConcurrentHashMap<String, ClusterStatus> statusTable =
                    taskCenter.getUpdateMap();
            // Live map from TaskCenter. The iterator tolerates the removal below.
            Iterator<String> iterator = statusTable.keySet().iterator();
            Long time = System.currentTimeMillis();
            while (iterator.hasNext()) {
                String clusterName = iterator.next();
                // Example: timeout 10000 ms and last update 5000 ms ago, so the cluster is
                // skipped.
                if (time - statusTable.get(clusterName).getUpdateTime() < udpTimeOut) {
                    continue;
                }
                logger.writeLog(Level.INFO,
                                "cluster: {0} time out.",
                                clusterName);
                ClusterObject clsObj =
                        DataCenter.getInstance().getCluster(clusterName);
                if (clsObj != null) {
                    // This check does not reset the update time. The cluster counts as timed out
                    // on each check until TaskCenter.updateTime is called.
                    UpdateTask updateTask = TaskUtil.makeUpdateTask(clsObj);
                    if (updateTask == null) {
                        // no update task for the cluster, skip it.
                        continue;
                    }
                    // TaskCenter drops this updater if the cluster is still being updated.
                    taskCenter.addTask(new Updater(updateTask,
                                                   UPDATE_FOR_CHANGED_ONLY));
                }
                else {
                    // the cluster is deleted, discard it.
                    taskCenter.removeClusterStatus(clusterName);
                    logger.writeLog(Level.FINE, "discard time out check for cluster:{0}", clusterName);
                }
            }
            // Same lock as stop(), so a checker stopped during the pass is not scheduled again.
            synchronized (TimeChecker.this) {
                // a checker stopped meanwhile is not scheduled again
                if (!isRunning) {
                    return;
                }
                if (timeOutTask == null) {
                    timeOutTask = new TimeOutTask();
                }
                if (checker == null) {
                    checker = new Timer();
                }
                checker.schedule(timeOutTask, udpTimeOut);
            }
        }
    } // end of TimeOutTask

    /**
     * clean the instance.
     */
    public void clean() {
        // Only drops the static reference. A running timer is not cancelled.
        instance = null;
    }
}
