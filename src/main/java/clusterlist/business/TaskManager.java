package clusterlist.business;

import clusterlist.net.udp.UDPReciever;
import clusterlist.util.SingletonInstance;

import java.net.SocketException;

/**
 *
 * the task manager handle the update (for polling and real-time update).
 * it is responsible for starting the {@link UDPReciever},
 * {@link PollingManager}
 * etc <br> the static data fetching is not its responsibility.
 */
public class TaskManager implements SingletonInstance {

    /**
     * reference of the {@link PollingManager}.
     */
    private PollingManager pollingManager = null;
    /**
     * reference of the {@link TimeChecker}.
     */
    private TimeChecker timeChecker = null;
    /**
     * reference of the {@link UDPReciever}.
     */
    private UDPReciever udpReciever = null;
    /**
     * reference of the {@link TaskCenter}.
     */
    private TaskCenter taskCenter = null;
    /**
     * the TaskManager instance.
     */
    private static TaskManager instance = null;

    /**
     * get the instance of this taskManager. if it is created already, return
     * it.
     *
     * @return TaskManager.
     */
    public static TaskManager getInstance() {
        // The constructor does nothing. init() must run before start() or stop(), which use
        // udpReciever.
        if (null == TaskManager.instance) {
            TaskManager.instance = new TaskManager();
        }

        return TaskManager.instance;
    }

    /**
     * private constructor. called by {@link #getInstance()} to create a new
     * instance
     */
    private TaskManager() {
    }

    /**
     * initialize the {@link UDPReciever}.
     *
     * @throws SocketException if the udp reciever can not be created.
     */
    public void init() throws SocketException {
        // Without this call, udpReciever stays null and start() and stop() fail with
        // NullPointerException.
        udpReciever = UDPReciever.getInstance();
    }

    /**
     * start all sub-task managers.
     */
    public void start() {
        // caution, the task manager can not restart sub manager.
        // for the stop mathod let all the managers to stop.
        taskCenter = TaskCenter.getInstance();
        // Creating the PollingManager here also triggers its initial reload of every cluster.
        pollingManager = PollingManager.getInstance();
        timeChecker = TimeChecker.getInstance();
        // The receiver runs on its own thread so start() returns.
        new Thread(udpReciever).start();
        pollingManager.start();

        timeChecker.start();
    }

    /**
     * stop the taskManager. stop all the managers.
     */
    public void stop() {
        // The checkers stop first so they do not queue updaters into pools that are shutting down.
        stopTimeOutCheck();
        stopPolling();
        if (taskCenter != null) {
        	
            taskCenter.shutdown();
        }
        udpReciever.close();
    }

    /**
     * initialize the search thread pool.
     */
    public void initSearch() {
        if (taskCenter != null) {
            taskCenter.initSearchPool();
        }
    }

    /**
     * stop the search of the {@link TaskCenter}.
     */
    public void stopSearch() {
        if (taskCenter != null) {
            taskCenter.shutDownSearch();
        }
    }

    /**
     * stop the {@link PollingManager}.
     */
    public void stopPolling() {
        if (pollingManager != null) {
            pollingManager.stop();
        }
    }

    /**
     * restart the {@link PollingManager}.
     */
    public void restartPolling() {
        if (pollingManager != null) {
            pollingManager.restart();
        }
    }

    /**
     * reload the clusters, it will reget the cluster information from
     * DataCenter.
     */
    public void reload() {
        if (pollingManager != null) {
            pollingManager.reload();
        }
    }

    /**
     * stop the time out checker.
     */
    private void stopTimeOutCheck() {
        if (timeChecker != null) {
            timeChecker.stop();
        }
    }

    /**
     * clean the single instance.
     */
    public void clean() {
        instance = null;
    }
}
