package clusterlist.data;

import clusterlist.gui.util.IPTextFormat;
import clusterlist.log.ClsWebmanagerLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class has all cluster properties which is managed in ClusterListMgr.
 */
public class ClusterObject  {
    // the version which supports real time update
    private static final String VERSION_SUPPORT_REALTIME = "ClusterListMgr2.1.1";

    // the index points to the beginning position of digits part of given version
    private static final int START_INDEX = 14;

    // the symbol used to split
    private static final String DOT = "\\.";

    /**
     * Basic properties of ClusterObject.
     *
     */
    private CLPObject basicProperty;

    /**
     * Comment of ClusterObject.
     *
     */
    private String comment = "";

    /**
     * ServerObject list of each ClusterObject.
     *
     */
    private ArrayList<ServerObject> serverList = new ArrayList<ServerObject>();

    /**
     * Version reported by the HTTP server of the cluster.
     *
     */
    private String serverVersion = "";

    /**
     * Empty constructor
     *
     */
    public ClusterObject() {
        basicProperty = new CLPObject();
    }

    /**
     * Constructor of ClusterObject. 
     *
     * @param name cluster name
     */
    public ClusterObject(String name) {
        basicProperty = new CLPObject(name);
    }

    /**
     * Constructor of ClusterObject which initializes all members by arguments. 
     *
     * @param name cluster name
     * @param status cluster and servers status
     * @param ip management IP of cluster
     * @param port port number
     * @param comment cluster comment
     * @param httpserverVersion version reported by the HTTP server
     */
    public ClusterObject(String name, int status, String ip, int port,
                String comment, String httpserverVersion) {
        // ip and comment are required. name, status and port are passed to CLPObject without being
        // checked here.
        if (ip == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid ip address: null");
            throw new IllegalArgumentException("Invalid ip address: null");
        }
        if (comment == null) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid commnet: null");
            throw new IllegalArgumentException("Invalid commnet: null");
        }
        ArrayList<String> ipList = new ArrayList<String>();
        ipList.add(ip);
        basicProperty = new CLPObject(name, ipList, port, status);
        this.comment = comment;

        // null keeps the empty default version
        if (httpserverVersion != null) { serverVersion = httpserverVersion; }
    }

    /**
     * Get cluster name.
     *
     * @return cluster name
     */
    public String getName() {
        return basicProperty.getName();
    }

    /**
     * Set cluster name.
     *
     * @param name cluster name
     */
    public void setName(String name) {
        this.basicProperty.setName(name);
    }

    /**
     * Get management IP.
     *
     * @return if management IP has been set, return it, otherwise return empty string
     */
    public String getManagementIP() {
        // Only the first entry of the IP list is the management IP, and surrounding spaces are
        // trimmed.
        if (basicProperty.getIpList().size() > 0) {
            return basicProperty.getIpList().get(0).trim();
        }
        return "";
    }

    /**
     * Get management InetAddress of cluster.
     *
     * @return if management IP has been set, return InetAddress object with management ip, 
     *         otherwise, return null
     */
    public InetAddress getManagementIPAddress() {
        String ip = getManagementIP();
        if (ip.length() <= 0) { return null; }

        try {
            // A host name here may trigger a DNS lookup. A resolution failure is logged and gives
            // null.
            return InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
                    "Invalid management ip address {0}.", ip);
        }
        return null;
    }

    /**
     * Set management IP.
     *
     * @param ip management IP of cluster
     */
    public void setManagementIP(String ip) {
        if (ip == null) { return; }
        List<String> ips = new ArrayList<String>();
        ips.add(ip);
        basicProperty.setIpList(ips);
    }

    /**
     * Get port number.
     *
     * @return port number
     */
    public int getPortNumber() {
        return basicProperty.getPortNumber();
    }

    /**
     * Set port number.
     *
     * @param port port number
     * @return true if the port number has been set, otherwise false
     */
    public boolean setPortNumber(int port) {
        return basicProperty.setPortNumber(port);
    }

    /**
     * Get status of cluster.
     *
     * @return cluster status
     */
    public int getStatus() {
        return basicProperty.getStatus();
    }

    /**
     * Set status of cluster.
     *
     * @param status cluster status
     */
    public void setStatus(int status) {
        basicProperty.setStatus(status);
    }

    /**
     * Get server list of this cluster.
     *
     * @return a list with all severs although the server number may be 0
     */
    public List<ServerObject> getServerList() {
        // This returns a shallow copy. Changing the returned list does not affect this cluster,
        // but the ServerObjects are shared.
        return (ArrayList<ServerObject>)serverList.clone();
    }

    /**
     * Set server list of this cluster.
     *
     * @param svrList server list of this cluster
     */
    public void setServerList(List<ServerObject> svrList) {
        serverList.clear();
        // The elements are copied into the existing list, so later changes to svrList do not reach
        // this cluster.
        serverList.addAll(svrList);
    }

    /**
     * Add server to the cluster.
     *
     * @param server ServerObject which is added to cluster
     */
    public void addServer(ServerObject server) {
        if (server == null) { return; }
        serverList.add(server);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE,
                "Server {0} has been added to cluster {1}.",
                        server.getName(), getName());
    }

    /**
     * Remove server from the cluster.
     *
     * @param server ServerObject which is removed from cluster
     */
    public void removeServer(ServerObject server) {
        if (server == null) { return; }
        serverList.remove(server);
        ClsWebmanagerLog.getInstance().writeLog(Level.FINE,
                "Server {0} has been removed from cluster {1}.",
                        server.getName(), getName());
    }

    /**
     * Add server list to the cluster.
     *
     * @param svrList server list which need to be added
     */
    public void addServer(List<ServerObject> svrList) {
        if (svrList == null || svrList.size() == 0) { return; }
        for (ServerObject svrObject : svrList) {
            addServer(svrObject);
        }
    }

    /**
     * Get comment for this cluster.
     *
     * @return comment for this cluster
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Set comment for this cluster.
     *
     * @param comment comment for this cluster
     */
    public void setComment(String comment) {
        if (comment == null) { return; }
        this.comment = comment;
    }

    /**
     * Get the platform in the cluster.
     *
     * @return the first non-blank platform of the servers, otherwise an empty string
     */
    public String getPlatform() {
        // Servers are scanned in list order. The first one with a non-blank platform decides, and
        // its value is returned untrimmed.
        for (ServerObject svrObj : serverList) {
            if (svrObj.getPlatform().trim().length() > 0) {
                return svrObj.getPlatform();
            }
        }
        return "";
    }

    /**
     * Get the product name of the cluster.
     *
     * @return the first non-blank product name of the servers, otherwise a zero length string
     */
    public String getProduct() {
        for (ServerObject svrObj : serverList) {
            if (svrObj.getProduct().trim().length() > 0) {
                return svrObj.getProduct();
            }
        }
        return "";
    }

    /**
     * Get the version reported by the HTTP server of the cluster.
     *
     * @return If version has been set, return it, otherwise return a zero length string
     */
    public String getHTTPServerVersion() {
        return serverVersion;
    }

    /**
     * Get the internal version of this cluster.
     *
     * @return the first non-blank internal version of the servers, otherwise a zero length string
     */
    public String getIntervalVersion() {
        for (ServerObject svrObject : serverList) {
            if (svrObject.getIntervalVersion().trim().length() > 0) {
                return svrObject.getIntervalVersion();
            }
        }
        return "";
    }

    /**
     * Set the version reported by the HTTP server of the cluster.
     *
     * @param version server version
     */
    public void setServerVersion(String version) {
        if (version == null) { return; }
        this.serverVersion = version;
    }

    /**
     * Indicate whether some other cluster is "equal to" this one.
     *
     * @param obj a object to be compared
     * @return true if the specified object is ClusterObject and has the same name,
     *         otherwise false
     */
    @Override public boolean equals(Object obj) {
        // Identity is the name only; status, IP, comment and servers are ignored.
        if ((obj instanceof ClusterObject) && (((ClusterObject)obj).getName().equals(basicProperty.getName()))) {
            return true;
        }
        return false;
    }

    /**
     * Return a hash code by the name, as {@link #equals(Object)} compares the names.
     *
     * @return the hash code of the cluster name
     */
    @Override public int hashCode() {
        return getName() == null ? 0 : getName().hashCode();
    }

    /**
     * Return true if this ClusterObject meets the specified cluster condition.
     *
     * @param condtn a cluster condition 
     * @return true if this ClusterObject meets the cluster condition, otherwise false
     */
    public boolean matchCondition(ClusterCondition condtn) {
        // Each non-null condition field narrows the match. A condition with no fields set matches
        // every cluster, while a null condition matches none.
        if (condtn == null) { return false; }

        if (condtn.getName() != null) {
            if (!match(basicProperty.getName(), condtn.getName())) {
                return false;
            }
        }
        if (condtn.getComment() != null) {
            if (!match(this.comment, condtn.getComment())) {
                return false;
            }
        }
        if (condtn.getProduct() != null) {
            if (!match(getProduct(), condtn.getProduct())) {
                return false;
            }
        }
        // An empty platform list or status list means no constraint.
        if (condtn.getPlatform() != null && condtn.getPlatform().size() > 0) {
            String pfString = null;
            // The type comes from the first server whose platform is known.
            switch(getPlatformType()) {
                case ServerObject.PLATFORM_TYPE_WINDOWS:
                    pfString = ServerObject.PLATFORM_WINDOWS;
                    break;
                case ServerObject.PLATFORM_TYPE_LINUX:
                    pfString = ServerObject.PLATFORM_LINUX;
                    break;
                case ServerObject.PLATFORM_TYPE_SOLARIS:
                    pfString = ServerObject.PLATFORM_SOLARIS;
                    break;
                case ServerObject.PLATFORM_TYPE_HPUNIX:
                    pfString = ServerObject.PLATFORM_HPUNIX;
                    break;
                default:
                    break;
            }
            if (!condtn.getPlatform().contains(pfString)) {
                return false;
            }
        }
        if (condtn.getStatus() != null && condtn.getStatus().size() > 0) {
            List<Integer> matchStatus = new ArrayList<Integer>();
            // One condition status can stand for several cluster statuses, so all conversions are
            // collected before the membership test.
            for (int sta : condtn.getStatus()) {
                matchStatus.addAll(ClusterCondition.convertToClusterStatus(sta));
            }
            if (!matchStatus.contains(basicProperty.getStatus())) { return false; }
        }

        // If the start IP address is specified, judge if the cluster IP >= start IP
        if (condtn.getStartIPAddress() != null) {
            int[] startIp = IPTextFormat.getIPArray(condtn.getStartIPAddress());
            int[] clusterIp = IPTextFormat.getIPArray(getManagementIP());
            if (IPTextFormat.compare(startIp, clusterIp) < 0) { return false; }
        }

        // If the end IP address is specified, judge if the cluster IP <= end IP
        if (condtn.getEndIPAddress() != null) {
            int[] clusterIp = IPTextFormat.getIPArray(getManagementIP());
            int[] endIp = IPTextFormat.getIPArray(condtn.getEndIPAddress());
            if (IPTextFormat.compare(clusterIp, endIp) < 0) { return false; }
        }

        return true;
    }

    /**
     * Return whether the comparedStr matching the regularStr.
     * Used to judge the cluster matching the cluster condition.
     *
     * @param comparedStr a compared string
     * @param regularStr the given regular expression
     * @return true if the comparedStr match the regularStr
     */
    private boolean match(String comparedStr, String regularStr) {
        // Both sides are lowercased, so the regular expression matches regardless of case. find()
        // accepts a match anywhere, so "web" matches "prod-web01". An invalid expression throws
        // PatternSyntaxException.
        Pattern pattern = Pattern.compile(regularStr.toLowerCase());
        Matcher matcher = pattern.matcher(comparedStr.toLowerCase());
        return matcher.find();
    }

    /**
     * Indicate whether real time update is supported by this cluster.
     *
     * @return true if the real time update is supported, otherwise false
     */
    public boolean supportRealtime() {
        // A blank HTTP server version means real time update is not supported.
        if (serverVersion.trim().length() <= 0) { return false; }
        // Everything from the first underscore on is dropped, so "ClusterListMgr2.1.2_x" is
        // compared as "ClusterListMgr2.1.2".
        int index = serverVersion.indexOf("_");
        String tempVersion = index < 0 ? serverVersion : serverVersion.substring(0, index);
        return ClusterObject.isNewerThan(
                        getVersionStr(tempVersion),
                        getVersionStr(VERSION_SUPPORT_REALTIME));
    }

    /**
     * Indicate whether the srcVer newer than the destVer.
     *
     * @return true if the srcVer newer than the destVer, otherwise false
     */
    public static boolean isNewerThan(String srcVer, String destVer) {
        // Parts are compared as numbers from the left. A non-numeric part makes parseInt throw
        // NumberFormatException.
        String[] srcArray = srcVer.split(DOT);
        String[] destArray = destVer.split(DOT);
        for (int i = 0; i < srcArray.length; i++) {
            if (i > destArray.length - 1) {
                return true;
            }
            if (Integer.parseInt(srcArray[i]) > Integer.parseInt(destArray[i])) {
                return true;
            }
            if (Integer.parseInt(srcArray[i]) < Integer.parseInt(destArray[i])) {
                return false;
            }
        }

        // All shared parts are equal here. A longer destVer wins, so "2.1" against "2.1.1" is
        // false. Equal versions return true, so a server at exactly 2.1.1 supports real time
        // update.
        if (destArray.length > srcArray.length) { return false; }
        return true;
    }

    /**
     * Get the version number from version string.
     *
     * @param ver version string
     * @return version number
     */
    private static String getVersionStr(String ver) {
        // START_INDEX 14 is the length of the "ClusterListMgr" prefix, so "ClusterListMgr2.1.1"
        // gives "2.1.1". A string shorter than 14 characters makes substring throw.
        return ver.substring(START_INDEX);
    }

    /**
     * Get the server number of this group.
     *
     * @return server number of this group
     */
    public int getServerCount() {
        return serverList.size();
    }

    /**
     * Get the server in this cluster at the specified position.
     *
     * @return ServerObject if the position is correct, otherwise null
     */
    public ServerObject getServerAt(int index) {
        if (index < 0 || index >= getServerCount()) { return null; }
        return serverList.get(index);
    }

    /**
     * Whether this cluster is SeverSSS Edition.
     *
     * @return true if single server information is in serverList and is SSSEdition, otherwise false
     */
    public boolean isSSSEdition() {
        // Only a cluster with exactly one server can be SSS edition.
        if (serverList.size() == 1 && serverList.get(0) != null && serverList.get(0).isSSSEdition()) {
            return true;
        }
        return false;
    }

    /**
     * Return a string of cluster name, status, comment, IP, product, ptform + servername.
     *
     * @return a string of cluster name, status, comment, IP, product, ptform + servername
     */
    public String convertToString() {
        // Fields are appended without separators in a fixed order, and servers follow in list
        // order. The same servers in a different order therefore make isSameTo return false.
        StringBuffer retStr = new StringBuffer();

        retStr.append(getName());
        retStr.append(getStatus());
        retStr.append(getComment());
        retStr.append(getManagementIP());
        retStr.append(getPlatform());
        retStr.append(getPortNumber());
        retStr.append(getProduct());
        retStr.append(getHTTPServerVersion());
        retStr.append(getIntervalVersion());

        for (ServerObject svrObj : getServerList()) {
            retStr.append(svrObj.convertToString());
        }

        return retStr.toString();
    }

    /**
     * Judge whether the input cluster object is "same" as this one. 
     * The rule of "same" is that the cluster name, status, comment, IP, product, ptform and servername are the same.
     *
     * @param clsObj ClusterObject to be compared  
     * @return true if cluster name, status, comment, IP, product, ptform and servername are the same, otherwise false
     */
    public boolean isSameTo(ClusterObject clsObj) {
        if (clsObj == null) { return false; }

        // Every field in convertToString counts, including port, HTTP server version and each
        // server's string.
        String clsString = clsObj.convertToString();
        
        if (convertToString().equals(clsString)) { return true; }

        return false;
    }

    /**
     * Get the platform type of the cluster.
     *
     * @return the first known platform type of the servers, otherwise -1
     */
    public int getPlatformType() {
        // If no server has a known type, the result is PLATFORM_TYPE_UNKNOWN, and the same holds
        // for an empty server list.
        int type = ServerObject.PLATFORM_TYPE_UNKNOWN;
        for (ServerObject svrObj : getServerList()) {
            type = svrObj.getPlatformType();
            if (type != ServerObject.PLATFORM_TYPE_UNKNOWN) {
                return type;
            }
        }
        return type;
    }

    /** 
     * Get the cluster status color key.
     *
     * @return cluster status color key
     */
    public int getColorKey() {
        return basicProperty.getColorKey();
    }

    /** 
     * Get the color string of cluster status.
     *
     * @return the color string of cluster status
     */
    public String getColorString() {
        return basicProperty.getColorString();
    }

    /** 
     * Get the string of cluster status.
     *
     * @return the string of cluster status
     */
    public String getStatusString() {
        return basicProperty.getStatusString();
    }

    /** 
     * Set cluster status as Unknown.
     */
    public void setStatusUnknown() {
        setStatus(CLPObject.CLP_STATUS_UNKNOWN);
        // The loop runs over a copy of the list, but the ServerObjects are shared, so the actual
        // servers are set to unknown.
        for (ServerObject svrObj : getServerList()) {
            svrObj.setStatus(CLPObject.CLP_STATUS_UNKNOWN);
        }
    }

    /**
     * Update the data of this ClusterObject by the data of specified ClusterObject.
     *
     * @param clsObj a ClusterObject which is updated to the ClusterList
     * @return true if success, otherwise false
     */
    public boolean update(ClusterObject clsObj) {
        // Only an object with the same name is accepted, so the ClusterList key never changes
        // through update.
        if (clsObj == null || !clsObj.getName().equals(this.getName())) { return false; }
         
        // Setters that ignore null keep the old comment and version. A rejected port number keeps
        // the old port.
        setComment(clsObj.getComment());
        setManagementIP(clsObj.getManagementIP());
        setName(clsObj.getName());
        setPortNumber(clsObj.getPortNumber());
        setServerVersion(clsObj.getHTTPServerVersion());
        setStatus(clsObj.getStatus());
        // getServerList hands over a copy, so the two objects do not share one list afterwards.
        setServerList(clsObj.getServerList());
        return true;
    }
}
