package clusterlist.data;

import clusterlist.log.ClsWebmanagerLog;

import org.xml.sax.SAXException;

/**
 * Holds configuration values. Fields start at -1, meaning unset, which the range checks in this
 * class reject. Setters return false and leave the field unchanged on invalid input.
 */
public class ConfigData {

    /**
     * the minimum connect timeout
     */
    public static final int MIN_CONNECT_TIMEOUT = 0;

    /**
     * the minimum polling interval
     */
    public static final int MIN_POLLING_INTERVAL = 1;

    /**
     * the maximum polling interval
     */
    public static final int MAX_POLLING_INTERVAL = 300;

    /**
     * the minimum allowed port number for configuration
     */
    public static final int MIN_PORT_NUMBER = 1;

    /**
     * the maximum allowed port number for configuration
     */
    public static final int MAX_PORT_NUMBER = 65535;

    /**
     * the minimum log file size
     */
    public static final int MIN_LOG_FILE_SIZE = 0;

    /**
     * the maximum log file size
     */
    public static final int MAX_LOG_FILE_SIZE = 2047;

    /**
     * search results display above
     */
    public static final int FIND_RESULT_POSITION_UP = 1;

    /**
     * search results display below
     */
    public static final int FIND_RESULT_POSITION_DOWN = 2;

    /**
     * search results display to the left
     */
    public static final int FIND_RESULT_POSITION_LEFT = 3;

    /**
     * search results display to the right
     */
    public static final int FIND_RESULT_POSITION_RIGHT = 4;

    /**
     * Browser open mode: automatic
     */
    public static final int OPEN_MODE_AUTO = 1;

    /**
     * Browser open mode: manual
     */
    public static final int OPEN_MODE_MANUAL = 2;

    /**
     * size of the log file
     */
    private int logFileSize = -1;

    /**
     * logging level
     */
    private int logLevel = -1;

    /**
     * udp port number for connection
     */
    private int udpPort = -1;

    /**
     * connect timeout
     */
    private long connectTimeout = -1;

    /**
     * the time interval between the beginning of successive polling calls
     */
    private int pollingInterval = -1;

    /**
     * search results display above/below/left/right
     */
    private int searchResultViewPos = -1;

    /**
     * browser open mode is automatic or manual
     */
    private int browserOpenMode = -1;

    /**
     * browser path
     */
    private String browserPath = null;

    /**
     * Return connect timeout.
     *
     * @return connect timeout
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Set connect timeout.
     *
     * @param connectTimeout connect timeout
     * @return true if success, otherwise false
     */
    public boolean setConnectTimeout(long connectTimeout) {
        if (validConnectTimeout(connectTimeout)) {
            this.connectTimeout = connectTimeout;
            return true;
        }

        return false;
    }

    /**
     * Return log file size.
     *
     * @return log file size
     */
    public int getLogFileSize() {
        return logFileSize;
    }

    /**
     * Set log file size.
     *
     * @param logFileSize log file size
     * @return true if success, otherwise false
     */
    public boolean setLogFileSize(int logFileSize) {
        if (validLogFileSize(logFileSize)) {
            this.logFileSize = logFileSize;
            return true;
        }

        return false;
    }

    /**
     * Return the log level.
     *
     * @return log level
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Set the log level.
     *
     * @param logLevel log level
     * @return true if success, otherwise false
     */
    public boolean setLogLevel(int logLevel) {
        if (ClsWebmanagerLog.validLogLevel(logLevel)) {
            this.logLevel = logLevel;
            return true;
        }

        return false;
    }

    /**
     * Return the polling interval.
     *
     * @return polling interval
     */
    public int getPollingInterval() {
        return pollingInterval;
    }

    /**
     * Set the polling interval.
     *
     * @param pollingInterval polling interval
     * @return true if success, otherwise false
     */
    public boolean setPollingInterval(int pollingInterval) {
        if (validPollingInterval(pollingInterval)) {
            this.pollingInterval = pollingInterval;
            return true;
        }

        return false;
    }

    /**
     *
     * Return the relative position of find result related to ClusterList.
     *
     * @return find result position. It could be one of the following values:<br/>
     * FIND_RESULT_POSITION_UP    1<br/>
     * FIND_RESULT_POSITION_DOWN  2<br/>
     * FIND_RESULT_POSITION_LEFT  3<br/>
     * FIND_RESULT_POSITION_RIGHT 4
     *
     */
    public int getFindResultViewPos() {
        return searchResultViewPos;
    }

    /**
     * Sets the relative position of find result related to ClusterList.
     *
     * @param findResultViewPos find result position
     * @return true if success, otherwise false
     */
    public boolean setFindResultViewPos(int findResultViewPos) {
        if (!validFindResultViewPos(findResultViewPos)) {
            return false;
        }

        searchResultViewPos = findResultViewPos;
        return true;
    }

    /**
     * Return udp port.
     *
     * @return udp port
     */
    public int getUdpPort() {
        return udpPort;
    }

    /**
     * Set UDP port.
     *
     * @param udpPort UDP port
     * @return true if success, otherwise false
     */
    public boolean setUdpPort(int udpPort) {
        // Port 0 is rejected; the accepted range is 1 to 65535.
        if (validPortNumber(udpPort)) {
            this.udpPort = udpPort;
            return true;
        }
        return false;
    }

    /**
     * Judge whether the timeout is valid
     *
     * @param timeout timeout
     * @return true if timeout is not negative, false otherwise
     */
    public static boolean validConnectTimeout(long timeout) {
        // Zero is a valid timeout. Only negative values, including the unset -1, fail.
        if (timeout < 0) { return false; }
        return true;
    }

    /**
     * Judge whether the interval if valid
     *
     * @param interval interval
     * @return true if interval is in the valid range, otherwise false
     */
    public static boolean validPollingInterval(int interval) {
        // The bounds are inclusive: 1 and 300 pass, while 0 and 301 fail.
        if (interval < MIN_POLLING_INTERVAL || interval > MAX_POLLING_INTERVAL) { return false; }
        return true;
    }

    /**
     * Judge whether the port if valid
     *
     * @param port port number
     * @return true if port is in the valid range, otherwise false
     */
    public static boolean validPortNumber(int port) {
        if (port < MIN_PORT_NUMBER || port > MAX_PORT_NUMBER) { return false; }
        return true;
    }

    /**
     * Judge whether the log file size if valid
     *
     * @param size log file size
     * @return true if size is in the valid range, otherwise false
     */
    public static boolean validLogFileSize(int size) {
        // The range 0 to 2047 is inclusive, so a size of zero passes.
        if (size < MIN_LOG_FILE_SIZE || size > MAX_LOG_FILE_SIZE) { return false; }
        return true;
    }

    /**
     * Judge whether the position if valid
     *
     * @param pos find result position
     * @return true if pos is in the valid range, otherwise false
     */
    public static boolean validFindResultViewPos(int pos) {
        // This check assumes the four position constants stay consecutive from UP to RIGHT. A new
        // position outside 1 to 4 needs new bounds here.
        if (pos < FIND_RESULT_POSITION_UP || pos > FIND_RESULT_POSITION_RIGHT) { return false; }
        return true;
    }

    /**
     * Return if the mode is valid
     *
     * @param mode browser open mde
     * @return true if mode is in the valid range, otherwise false
     */
    public static boolean validBrowserOpenMode(int mode) {
        // This check assumes the open modes are the consecutive values 1 and 2. A new mode outside
        // that range needs new bounds here.
        if ((mode <OPEN_MODE_AUTO ) || (mode > OPEN_MODE_MANUAL)) {
            return false;
        }
        return true;
    }

    /**
     * Return browser open mode.
     *
     * @return browser open mode
     */
    public int getBrowserOpenMode() {
        return browserOpenMode;
    }

    /**
     * Set browser open mode.
     *
     * @param mode browser open mode
     * @return true if success, otherwise false
     */
    public boolean setBrowserOpenMode(int mode) {
        if (!validBrowserOpenMode(mode)) {
            return false;
        }

        browserOpenMode = mode;
        return true;
    }

    /**
     * Return broswer path
     *
     * @return broswer path
     */
    public String getBrowserPath() {
        return browserPath;
    }

    /**
     * Set broswer path
     *
     * @param path broswer path
     */
    public void setBrowserPath(String path) {
        // Null is ignored, so the path stays null until a non-null value is set. An empty string
        // is accepted and passes checkAllData.
        if (path == null) { return; }
        browserPath = path;
    }

    /**
     * Check if all property data are valid.
     *
     * @throws SAXException the configuration data is error
     */
    public void checkAllData() throws SAXException {
        // Checks stop at the first failure, so the exception names only one key even when several
        // fields are unset.
        if (!ConfigData.validLogFileSize(logFileSize)) {
            throw new SAXException("Do not have log file size key assignments.");
        }
        if (!ClsWebmanagerLog.validLogLevel(logLevel)) {
            throw new SAXException("Do not have log file level key assignments.");
        }
        if (!ConfigData.validPortNumber(udpPort)) {
            throw new SAXException("Do not have udp port number key assignments.");
        }

        if (!ConfigData.validConnectTimeout(connectTimeout)) {
            throw new SAXException("Do not have connect timeout key assignments.");
        }

        if (!ConfigData.validPollingInterval(pollingInterval)) {
            throw new SAXException("Do not have polling interval key assignments.");
        }

        if (!ConfigData.validFindResultViewPos(searchResultViewPos)) {
            throw new SAXException("Do not have find result position key assignments.");
        }

        if (!ConfigData.validBrowserOpenMode(browserOpenMode)) {
            throw new SAXException("Do not have browser open mode key assignments.");
        }

        if (browserPath == null) {
            throw new SAXException("Do not have browser path key assignments.");
        }
    }

    /**
     * Check property data and replace the first invalid value with the policy value.
     *
     * @throws SAXException the configuration data is error
     */
    public void checkAndModifyAllData() throws SAXException {
        // Only the first invalid field is replaced per call; later invalid fields stay until
        // another call. Policy values are copied without being validated here.
        if (!ConfigData.validLogFileSize(logFileSize)) {
            logFileSize = DataCenter.getInstance().getPolicyData().getConfigData().getLogFileSize();
        } else if (!ClsWebmanagerLog.validLogLevel(logLevel)) {
            logLevel = DataCenter.getInstance().getPolicyData().getConfigData().getLogLevel();
        } else if (!ConfigData.validPortNumber(udpPort)) {
            udpPort = DataCenter.getInstance().getPolicyData().getConfigData().getUdpPort();
        } else if (!ConfigData.validConnectTimeout(connectTimeout)) {
            connectTimeout = DataCenter.getInstance().getPolicyData().getConfigData().getConnectTimeout();
        } else if (!ConfigData.validPollingInterval(pollingInterval)) {
            pollingInterval = DataCenter.getInstance().getPolicyData().getConfigData().getPollingInterval();
        } else if (!ConfigData.validFindResultViewPos(searchResultViewPos)) {
            searchResultViewPos = DataCenter.getInstance().getPolicyData().getConfigData().getFindResultViewPos();
        } else if (!ConfigData.validBrowserOpenMode(browserOpenMode)) {
            browserOpenMode = DataCenter.getInstance().getPolicyData().getConfigData().getBrowserOpenMode();
        } else if (browserPath == null) {
            browserPath = DataCenter.getInstance().getPolicyData().getConfigData().getBrowserPath();
        }
    }
}
