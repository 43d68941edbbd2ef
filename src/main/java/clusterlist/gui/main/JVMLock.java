package clusterlist.gui.main;

/**
 * JVM meMory lock
 */
public class JVMLock {
    /** isRefreshing */
    private static boolean isRefreshing = false;

    /** isRunning */
    private static boolean isRunning = false;

    /**
     * isRefreshing
     * @return isRefreshing
     */
    public static boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * start Refreshing
     */
    public static void startRefreshing() {
        // These flags are static, so one value is shared across the whole JVM. Setting a flag that
        // is already set changes nothing, so start and stop calls do not nest.
        isRefreshing = true;
    }

    /**
     * stop Refreshing
     */
    public static void stopRefreshing() {
        isRefreshing = false;
    }

    /**
     * isRunning
     * @return isRunning
     */
    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * start Running
     */
    public static void startRunning() {
        isRunning = true;
    }

    /**
     * stop Running
     */
    public static void stopRunning() {
        isRunning = false;
    }

}
