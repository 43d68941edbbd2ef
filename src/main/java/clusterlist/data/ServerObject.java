/*
 * ServerObject holds one server's data for the cluster list: a CLPObject carries the name, public
 * IP list, port and status, and this class adds product, platform and version strings. From those
 * strings it derives two values: a numeric platform type and an SSS-edition flag. It finds them by
 * matching regex keys from the DataCenter policy data. Both derivations run in the full
 * constructor and again from the setters whose input they read. equals compares names only, and
 * convertToString flattens the fields into one string so callers can detect changes.
 */
package clusterlist.data;

import clusterlist.log.ClsWebmanagerLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ServerData management class
 *
 */
public class ServerObject {
    
    //--Data
    final public static int PLATFORM_TYPE_UNKNOWN = -1;
    
    /**
     * Numeric platform codes; createPlatformInfo stores one of these in platformType by looking up
     * the resolved platform string in platformStrToInt.
     */
    final public static int PLATFORM_TYPE_WINDOWS = 1;
    final public static int PLATFORM_TYPE_LINUX = 2;
    final public static int PLATFORM_TYPE_SOLARIS = 3;
    final public static int PLATFORM_TYPE_HPUNIX = 4;

    /**
     * These five strings are the keys of platformStrToInt, so every value in the policy platform
     * key list has to be one of them for the lookup in createPlatformInfo to resolve.
     */
    final public static String PLATFORM_WINDOWS = "Windows";
    final public static String PLATFORM_LINUX = "Linux";
    final public static String PLATFORM_SOLARIS = "Solaris";
    final public static String PLATFORM_HPUNIX = "HP-UX";
    final public static String UNKNOWN = "Unknown";
    
    /**
     * judgeEdition sets the SSS-edition flag when the matched product key value contains this
     * substring.
     */
    private static final String PRODUCT_SSS = "SSS";
    
    static private final Map<String, Integer> platformStrToInt;
    
    static {
        platformStrToInt = new HashMap<String, Integer>();
        
        platformStrToInt.put(PLATFORM_WINDOWS, PLATFORM_TYPE_WINDOWS);
        platformStrToInt.put(PLATFORM_LINUX, PLATFORM_TYPE_LINUX);
        platformStrToInt.put(PLATFORM_SOLARIS, PLATFORM_TYPE_SOLARIS);
        platformStrToInt.put(PLATFORM_HPUNIX, PLATFORM_TYPE_HPUNIX);
        platformStrToInt.put(UNKNOWN, PLATFORM_TYPE_UNKNOWN);
    }
    
    /**
     * Name, IP list, port and status all live here, and the matching accessors below delegate to
     * it.
     */
    private CLPObject basicProperty;
    
    // Machine information
    private String product;
    private String platform;
    private String intervalVersion;
    /**
     * Derived only by createPlatformInfo; with the first two constructors it stays 0, which
     * matches none of the PLATFORM_TYPE constants.
     */
    private int platformType;
    
    private boolean isSSSEdition = false;
    
    /**
     * Constructor
     */
    public ServerObject() {
        // product, platform and version stay null and neither derivation runs until setProduct or
        // setPlatform is called.
        basicProperty = new CLPObject();
    }
    
    /**
     * Constructor
     *
     * @param name server name
     * @param ipList public IP list
     * @param portNo port number
     */
    public ServerObject(String name, List<String> ipList, int portNo) {
        basicProperty = new CLPObject(name, ipList, portNo);
    }
    
    /**
     * Constructor
     *
     * @param name server name
     * @param ipList public IP list
     * @param portNo port number
     * @param status status
     * @param product product string
     * @param platform platform string
     * @param version version string
     */
    public ServerObject(String name, String[] ipList, int portNo, int status, String product, String platform, String version) {
        
        // Each required argument is checked before any state is built; a null one is logged at
        // SEVERE and rejected with IllegalArgumentException. The name is not checked.
        if (ipList == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid ip address: null");
            throw new IllegalArgumentException("Invalid ip address: null");
        }
        
        if (product == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid product: null");
            throw new IllegalArgumentException("Invalid product: null");
        }
        
        if (platform == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid platform: null");
            throw new IllegalArgumentException("Invalid platform: null");
        }
        
        if (version == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid version: null");
            throw new IllegalArgumentException("Invalid version: null");
        }
        
        // The array is copied into a new list because CLPObject takes a List.
        List<String> ipAddressList = new ArrayList<String>();
        for (String tempIp : ipList) {
            ipAddressList.add(tempIp);
        }
        
        this.basicProperty = new CLPObject(name, ipAddressList, portNo, status);
         
        this.product = product;
        this.platform = platform;
        this.intervalVersion = version;
        
        // This runs after product and platform are assigned because both derivations read those
        // fields, and the product key list lookup in judgeEdition needs a non-null product.
        this.createPlatformInfo();
        this.judgeEdition();
    }
    
    public String getName() {
        return this.basicProperty.getName();
    }
    
    public void setName(String name) {
        this.basicProperty.setName(name);
    }
    
    public List<String> getPublicIPList() {
        return this.basicProperty.getIpList();
    }
    
    public List<InetAddress> getPublicIPAddress() {
        List<InetAddress> ipList = new ArrayList<InetAddress>();
        for (String tempIp : this.getPublicIPList()) {
            // Empty entries are skipped, and an entry that getByName cannot resolve is logged and
            // dropped. The returned list can therefore be shorter than getPublicIPList, and
            // indexes in the two lists may not line up.
            if (tempIp.length() > 0) {
                try {
                    ipList.add(InetAddress.getByName(tempIp));
                }
                catch (UnknownHostException uhe) {
                    ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid public ip address {0}.", tempIp);
                }
            }
        }
        return ipList;
    }
    
    public void setPublicIPList(List<String> ipList) {
        this.basicProperty.setIpList(ipList);
    }
    
    public void setPublicIPList(String[] ipList) {
        
        // A null or empty array leaves the current list as it is, while the List overload above
        // passes its argument straight through.
        if (ipList == null || ipList.length == 0) {
            return;
        }
        
        List<String> list = new ArrayList<String>();
        
        for (String tempIp : ipList) {
            list.add(tempIp);
        }
        
        this.basicProperty.setIpList(list);
    }
    
    public int getPublicIPCount() {
        return this.basicProperty.getIpList().size();
    }
    
    public String getPublicIPAt(int index) {
        
        // Returns null for an out-of-range index instead of throwing, which is what lets
        // convertToString loop by count.
        if (index < 0 || index >= this.getPublicIPCount()) {
            return null;
        }
        
        return this.basicProperty.getIpList().get(index);
    }
    
    public int getPortNumber() {
        return this.basicProperty.getPortNumber();
    }
    
    public boolean setPortNumber(int port) {
        return this.basicProperty.setPortNumber(port);
    }
    
    public int getStatus() {
        return this.basicProperty.getStatus();
    }
    
    public void setStatus(int status) {
        this.basicProperty.setStatus(status);
    }
    
    public String getProduct() {
        return this.product;
    }
    
    public void setProduct(String productStr) {
        
        if (productStr == null) {
            return;
        }
        
        // The product is tried before the platform string when resolving the platform, so changing
        // it recomputes the platform type as well as the edition flag.
        this.product = productStr;
        this.createPlatformInfo();
        this.judgeEdition();
    }
    
    public String getPlatform() {
        return this.platform;
    }
    
    public void setPlatform(String platformStr) {
        
        if (platformStr == null) {
            return;
        }
        
        this.platform = platformStr;
        // Only the platform type is recomputed here, because the edition flag depends on the
        // product alone.
        this.createPlatformInfo();
    }
    
    public String getIntervalVersion() {
        return this.intervalVersion;
    }
    
    public void setIntervalVersion(String versionStr) {
        
        if (versionStr == null) {
            return;
        }
        
        this.intervalVersion = versionStr;
    }
    
    /**
     * To override the java.lang.Object.equals(Object) method
     * 
     * @param obj target Object
     * @return true or false depending on whether obj equals this
     */
    @Override public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        // Identity is the server name alone; IPs, port, status and product do not affect equality.
        if ((obj instanceof ServerObject) == true) {
            if (((ServerObject)obj).getName().equals(this.basicProperty.getName()) == true) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * conversion of the data of the string
     * It is used to judge whether the machine monitoring setting data or attribute information is changed
     * 
     * @return serverData(String)
     */
    public String convertToString() {
        
        StringBuffer retStr = new StringBuffer();
        
        retStr.append(this.getName());
        retStr.append(this.getPlatform());
        retStr.append(this.getPortNumber());
        retStr.append(this.getProduct());
        
        for (int i = 0; i < this.getPublicIPCount(); i++) {
            retStr.append(this.getPublicIPAt(i));
        }
        
        retStr.append(this.getStatus());
        
        return retStr.toString();
    }
    
    public int getPlatformType() {
        return this.platformType;
    }
    
    /**
     * Returns the color key.
     * 
     * @return Color key.
     */
    public int getColorKey() {
        return this.basicProperty.getColorKey();
    }

    /**
     * Color strings to get the server data.
     * 
     * @return Color string.
     */
    public String getColorString() {
        return this.basicProperty.getColorString();
    }
        
    public String getStatusString() {
        return this.basicProperty.getStatusString();
    }
    
    private void createPlatformInfo() {

        // Resolve the platform from the product first, then from the platform string

        Map<String, String> platformKeyList = DataCenter.getInstance().getPolicyData().getPlatformKeyList();

        String platformStr = null;
        String tempStr = null;

        // The first key in the map's iteration order whose pattern is found in the product wins,
        // so when several keys overlap, that order decides the result.
        for (Iterator<String> it = platformKeyList.keySet().iterator(); it.hasNext();) {
            tempStr = it.next();
            if (this.product != null && match(this.product, tempStr) == true) {
                platformStr = platformKeyList.get(tempStr);
                break;
            }
        }

        // The platform string is consulted only when no key matched the product.
        if (platformStr == null && this.platform != null) {
            for (Iterator<String> it = platformKeyList.keySet().iterator(); it.hasNext();) {
                tempStr = it.next();
                if (match(this.platform, tempStr) == true) {
                    platformStr = platformKeyList.get(tempStr);
                    break;
                }
            }
        }

        // With nothing matched, the type falls back to PLATFORM_TYPE_UNKNOWN (-1) through the
        // UNKNOWN entry.
        if (platformStr == null) {
            platformStr = UNKNOWN;
        }

        this.platformType = platformStrToInt.get(platformStr);
    }
    
    public static boolean match(String comparedStr, String regularStr) {
        
        // regularStr is compiled as a regular expression on every call, so an invalid pattern
        // throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(regularStr);
        Matcher matcher = pattern.matcher(comparedStr);
        
        // find() succeeds on a match anywhere in the string, so the pattern "Linux" matches "Red
        // Hat Linux".
        return matcher.find();
    }
    
    public boolean isSSSEdition() {
        return this.isSSSEdition;
    }
    
    private void judgeEdition() {
        String productKey = null;
        String tempKey = null;
        Map<String, String> productKeyList = DataCenter.getInstance().getPolicyData().getProductKeyList();
        // As in createPlatformInfo, the product is matched against each key in turn and the first
        // match's value is kept.
        for (Iterator<String> it = productKeyList.keySet().iterator(); it.hasNext();) {
            tempKey = it.next();
            if (match(this.product, tempKey) == true) {
                productKey = productKeyList.get(tempKey);
                break;
            }
        }
        
        // Finding no matching key and finding a value without "SSS" both leave the flag false.
        if (productKey == null) {
            this.isSSSEdition = false;
        }
        else if (productKey.contains(PRODUCT_SSS) == true) {
            this.isSSSEdition = true;
        }
        else {
            this.isSSSEdition = false;
        }
    }
}
