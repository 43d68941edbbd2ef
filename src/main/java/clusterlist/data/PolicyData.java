/*
 * Holds policy settings and checks them. Its own fields start at -1 or null, which mark a setting
 * as not yet set. The range-checked setters return false and keep the old value when the input is
 * out of range. Settings such as polling interval, log level, UDP port and browser mode are not
 * stored here; they are passed to an embedded ConfigData. checkAllData validates that ConfigData
 * first and then throws SAXException for the first of its own settings that is still missing or
 * invalid.
 */
package clusterlist.data;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * ポリシー情報を保持.
 */
public class PolicyData {

    
    /**
     * Has the same value, 0, that validSaveInterval uses as its lower bound.
     */
    public final static int MIN_SAVE_INTERVAL = 0;
    /**
     * Both bounds are inclusive: 30 and 600 pass, 29 and 601 fail.
     */
    public final static int MIN_UDP_TIMEOUT = 30;
    public final static int MAX_UDP_TIMEOUT = 600;
    /**
     * Both bounds are inclusive: 1 and 1000 pass, 0 and 1001 fail.
     */
    public final static int MIN_THREAD_NUM = 1;
    public final static int MAX_THREAD_NUM = 1000;

    
    /**
     * バージョン
     */
    private String version = null;
    
    
    /** ファイルの説明 */
    private String comment = null;
    
    
    /**
     * -1 lies outside 30..600, so checkAllData fails until a valid timeout has been set.
     */
    private long udpTimeout = -1;
    
    
    /**
     * -1 fails the "less than 0" test in checkAllData; 0 counts as set.
     */
    private int tcpConnectTimeout = -1;
    
    
        
    /**
     * -1 fails validSaveInterval. A value of 0 is valid here, but DataCenter.startAutoSave then
     * starts no timer.
     */
    private int saveInterval = -1;
    
    
    /**
     * -1 is below MIN_THREAD_NUM, so it marks the value as not set.
     */
    private int maxThreadNum = -1;

    
    /**
     * Receives every forwarded setting, such as polling interval and log level.
     */
    private ConfigData configurableData;
    
    
    /**
     * Null until a non-empty map is set; checkAllData requires both key lists to be non-null.
     */
    private Map<String, String> productKeyList = null;
    
    private Map<String, String> platformKeyList = null;
    
    
    public PolicyData() {
        // Created here so the forwarding getters and setters work before any setConfigData call.
        configurableData = new ConfigData();
    }

    /**
     * @return comment
     */
    public String getComment() {
        return comment;
    }
    
    
    public void setComment(String comment) {
        // Null is ignored, so a comment once set cannot be cleared.
        if (comment == null) {
            return;
        }
        this.comment = comment;
    }
    
    /**
     * 自動保存の間隔を返します。（秒）
     * @return 自動保存の間隔
     */
    public int getSaveInterval() {
        return saveInterval;
    }
    
    
    /**
     * setter
     * @return true 設定成功
     * @see #validSaveInterval(int)
     */
    public boolean setSaveInterval(int saveInterval) {
        // For example, -5 returns false and leaves the old value, while 0 returns true.
        if (validSaveInterval(saveInterval)) {
            this.saveInterval = saveInterval;
            return true;
        }
        return false;
    }
    
    /**
     * @return udp timeout時間
     */
    public long getUdpTimeout() {
        return udpTimeout;
    }
    
    /**
     * @return true 設定成功
     */
    public boolean setUdpTimeout(long udpTimeout) {
        if (validUdpTimeout(udpTimeout)) {
            this.udpTimeout = udpTimeout;
            return true;
        }
        return false;
    }
    
    /**
     * current policy の version
     * @return version
     */
    public String getVersion() {
        return version;
    }
    
    
    public void setVersion(String version) {
        if (version == null) {
            return;
        }
        this.version = version;
    }
    
    /**
     * 연결 타임아웃의 시간을 반환합니다.
     * @return 연결 타임아웃의 시간
     */
    public long getConnectTimeout() {
        // Read from ConfigData; this is a separate value from the tcpConnectTimeout field.
        return configurableData.getConnectTimeout();
    }
    
    public void setConnectTimeout(long connectTimeout) {
        configurableData.setConnectTimeout(connectTimeout);
    }
    /**
     * @return log file size
     */
    public int getLogFileSize() {
        return configurableData.getLogFileSize();
    }
    
    public void setLogFileSize(int logFileSize) {
        configurableData.setLogFileSize(logFileSize);
    }
    /**
     * @return log level
     */
    public int getLogLevel() {
        return configurableData.getLogLevel();
    }
    
    public void setLogLevel(int logLevel) {
        configurableData.setLogLevel(logLevel);
    }
    
    /**
     * 最大スレッド数を返します
     * @return 最大スレッド数
     */
    public int getMaxThreadNum() {
        return maxThreadNum;
    }
    
    /**
     * Out-of-range values return false and keep the previous number.
     */
    public boolean setMaxThreadNum(int maxThreadNum) {
        if (validThreadNum(maxThreadNum)) {
            this.maxThreadNum = maxThreadNum;
            return true;
        }
        return false;
    }
    
    /**
     * @return polling interval
     */
    public int getPollingInterval() {
        return configurableData.getPollingInterval();
    }
    
    public void setPollingInterval(int pollingInterval) {
        configurableData.setPollingInterval(pollingInterval);
    }
    
    /**
     * @return search result view pos
     */
    public int getSearchResultViewPos() {
        // Maps to ConfigData's find-result position under a different name.
        return configurableData.getFindResultViewPos();
    }
    
    public void setSearchResultViewPos(int searchResultViewPos) {
        configurableData.setFindResultViewPos(searchResultViewPos);
    }
    
    
    /**
     * @return udp port
     */
    public int getUdpPort() {
        return configurableData.getUdpPort();
    }
    
    public void setUdpPort(int udpPort) {
        configurableData.setUdpPort(udpPort);
    }
    
    
    /**
     * @param interval 
     * @return true(ok),false(ng)
     */
    public static boolean validSaveInterval(int interval) {
        // Any value from 0 upward is valid; there is no upper bound.
        if (interval < 0) {
            return false;
        }
        return true;
    }
    
    
    public static boolean validUdpTimeout(long timeout) {
        if (timeout < MIN_UDP_TIMEOUT || timeout > MAX_UDP_TIMEOUT) {
            return false;
        }
        return true;
    }


    /**
     * @return the configurableData
     */
    public ConfigData getConfigData() {
        return configurableData;
    }


    /**
     * @param data the configurableData to set
     */
    public void setConfigData(ConfigData data) {
        // Stored as given, with no null check.
        configurableData = data;
    }
    
    
    public static boolean validThreadNum(int num) {
        if (num < MIN_THREAD_NUM || num > MAX_THREAD_NUM) {
            return false;
        }
        return true;
    }
    
    public int getBrowserOpenMode() {
        return configurableData.getBrowserOpenMode();
    }
    
    /**
     * Passes back ConfigData's own accept or reject result.
     */
    public boolean setBrowserOpenMode(int mode) {
        return configurableData.setBrowserOpenMode(mode);
    }
    
    public String getBrowserPath() {
        return configurableData.getBrowserPath();
    }
    
    public void setBrowserPath(String path) {
        configurableData.setBrowserPath(path);
    }

    
    
    /**
     * @return product key list
     */
    public Map<String, String> getProductKeyList() {
        return productKeyList;
    }
    
    
    /**
     * @param productList nullまたは空の場合は設定しない
     */
    public void setProductKeyList(Map<String, String> productList) {
        // An empty map is ignored just like null, so once set, a key list cannot be cleared or
        // emptied here. The map reference is stored as given.
        if (productList == null || productList.size() <= 0) {
            return;
        }
        this.productKeyList = productList;
    }
    
    
    /**
     * @return platform key list
     */
    public Map<String, String> getPlatformKeyList() {
        return platformKeyList;
    }
    
    
    /**
     * @param platformList nullまたは空の場合は設定しない
     */
    public void setPlatformKeyList(Map<String, String> platformList) {
        if (platformList == null || platformList.size() <= 0) {
            return;
        }
        this.platformKeyList = platformList;
    }

    /**
     * @return tcp timeout 
     * 
     */
    public int getTcpConnectTimeout() {
        return tcpConnectTimeout;
    }
    
    
    /**
     * @param urlConnectTimeout tcp connect timeout 
     */
    public boolean setTcpConnectTimeout(int urlConnectTimeout) {
        // Zero is accepted; only negative values are refused.
        if (urlConnectTimeout<0) {
            return false;
        }
        this.tcpConnectTimeout = urlConnectTimeout;
        return true;
    }
    
    
    /**
     * 各項目が設定されているかをチェックし、不足があればSAXExceptionをthrowする
     */
    public void checkAllData() throws SAXException {
        // ConfigData is checked first, so its exception comes before any here. The fields are then
        // checked in a fixed order, and only the first problem is reported.
        configurableData.checkAllData();
        
        if (version == null) {
            throw new SAXException("Do not have version key assignments.");
        }
        if (comment == null) {
            throw new SAXException("Do not have comment key assignments.");
        }
        if (!validUdpTimeout(udpTimeout)) {
            throw new SAXException("Do not have udp timeout key assignments.");
        }
        if (tcpConnectTimeout < 0) {
            throw new SAXException("Do not have tcp connect timeout key assignments.");
        }
        if (!validSaveInterval(saveInterval)) {
            throw new SAXException("Do not have save interval key assignments.");
        }
        if (!validThreadNum(maxThreadNum)) {
            throw new SAXException("Do not have max thread num key assignments.");
        }
        if (productKeyList == null) {
            throw new SAXException("Do not have product key list key assignments.");
        }
        if (platformKeyList == null) {
            throw new SAXException("Do not have platform key list key assignments.");
        }
    }
}
