/*
 * Fetches cluster state over HTTP and feeds it into the shared DataCenter, TaskCenter and
 * PollingManager instances. getClusterProperty and getUDPResponse first try the task's current
 * connect IP, and on a connection failure or a non-zero server error code they fall back to
 * getClusterPropertyWithRetry, which walks the management IP and public IPs. A successful response
 * is parsed by analyzeClusterList and analyzeServer into a cluster object with its servers. That
 * object is stored in DataCenter, while TaskCenter records the address that answered and the
 * polling status. getCLMPollingStatus only refreshes the polling status and has no fallback, and
 * the class keeps no state beyond its constants.
 */
package clusterlist.business;

import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.ServerObject;
import clusterlist.data.udp.DetailCluster;
import clusterlist.data.udp.UpdateTask;
import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.net.http.HttpConnection;
import clusterlist.net.http.HttpException;
import clusterlist.net.http.HttpInterruptException;
import clusterlist.net.http.RequestBody;
import clusterlist.net.http.ResponseAnalyzer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

// Sends http requests to the clusters to gather cluster data.

public class HttpRequestManager
{
    // cluster property exchanging errorcode
    /** default error code */
    public static final int ERRCODE_DEFAULT = -99;

    /** cluster is reported as down */
    public static final int ERRCODE_CLUSTER_DOWN = -100;

    /** update method error */
    public static final int ERRCODE_UPDATE_METHOD_ERR = -1;

    /** success get cluster information from server */
    public static final int ERRCODE_SUCCESS = 0;

    /** partial data error */
    public static final int ERRCODE_DATA_PART_ERR = 1;

    /** all data error */
    public static final int ERRCODE_DATA_ALL_ERR = 2;

    /** data ignored, not updated */
    public static final int ERRCODE_DATA_IGNORE = 3;

    /**
     * send Get/Post method to get data from server
     */

    public static int getClusterProperty(UpdateTask updateTask) throws HttpException, HttpInterruptException
    {
        // Starts at ERRCODE_DEFAULT and is only overwritten by the server's ErrorCode, so the
        // normal path returns 0 and every other path returns whatever the fallback returns.
        int errorCode = ERRCODE_DEFAULT;
        int port = -1;

        HttpConnection connection = null;
        RequestBody request = null;
        ResponseAnalyzer analyzer = null;

        DetailCluster detailCluster = null;

        // set up connection parameters
        if (updateTask == null)
        {
            // A missing task is reported as an update-method error rather than thrown.
            return ERRCODE_UPDATE_METHOD_ERR;
        }

        port = updateTask.getPort();

        // get connect ip for connection.
        InetAddress connectIP = null;
        String hostAddress = null;
        connectIP = updateTask.getConnectIP();
        // Without a remembered connect IP no direct attempt is made, and the else branch goes
        // straight to the fallback over all known addresses.
        if (connectIP != null)
        {
            hostAddress = connectIP.getHostAddress();
            connection = new HttpConnection(hostAddress, port);
            request = new RequestBody();

            // set up request parameters

            request.setRequestMethod(RequestBody.GET);
            request.setCommand("GetClusterProperty");
            request.addParameter("ClusterName", updateTask.getClusterName());
            // Count, ClientVersion and ClientPort go with every GetClusterProperty request; the
            // retry path builds the same parameter set, so a change here should be mirrored there.
            request.addParameter("Count", "0");

            request.addParameter("ClientVersion", String.valueOf(DataCenter.getInstance().getPolicyData().getVersion()));
            request.addParameter("ClientPort", String.valueOf(DataCenter.getInstance().getConfigData().getUdpPort()));

            try
            {
                ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "connecting to cluster: {0} server:{1}",
                        updateTask.getClusterName(), hostAddress);

                analyzer = connection.sendRequest(request);

            }
            catch (HttpException e)
            {
                // if connection fail, use getClusterPropertyWithRetry() to
                // retry with all ip available.

                ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, "failed connect to cluster: {0} using connect ip: {1}. Try other servers.",
                        updateTask.getClusterName(), hostAddress);

                // Only HttpException triggers the fallback; HttpInterruptException is not caught
                // and reaches the caller. ERRCODE_DEFAULT is passed as the starting code, so it is
                // returned if no other address gets tried.
                return getClusterPropertyWithRetry(updateTask, ERRCODE_DEFAULT);
            }

            // A server that answers but reports an error is also retried on the other addresses,
            // and its code is passed on so it becomes the result if no other address is attempted.
            errorCode = analyzer.getIntByName("ErrorCode");
            if (errorCode != ERRCODE_SUCCESS)
            {
                // if return errorCode, use getClusterPropertyWithRetry() to retry
                // with all ip available.

                return getClusterPropertyWithRetry(updateTask, errorCode);
            }

            // A null result means the server reported a different name for a cluster that is not
            // known locally; then nothing is stored and the connect IP and polling data stay as
            // they were.
            detailCluster = analyzeClusterList(analyzer, updateTask.getClusterName(), hostAddress, port);

            ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "cluster: {0} get information successfully.", updateTask.getClusterName());

            if (detailCluster != null)
            {
                ClusterObject clsObj = detailCluster.getClsObj();

                // A failed store is only logged; the method still records the connect IP and
                // returns success.
                if (DataCenter.getInstance().updateCluster(clsObj))
                {
                    ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "cluster: {0} updated successfully", updateTask.getClusterName());
                }
                else
                {
                    ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster: {0} updated failed.", updateTask.getClusterName());
                }

                // Remembering the address that answered makes the next call try it first.
                TaskCenter.getInstance().updateConnectIP(updateTask.getClusterName(), connectIP);

                // Realtime clusters carry a server-supplied polling status, while the others get a
                // fresh polling timestamp so the next poll is timed from this successful update.
                if (clsObj.supportRealtime())
                {
                    // set polling status if this cluster supports realtime updates
                    TaskCenter.getInstance().updatePollingStatus(updateTask.getClusterName(), detailCluster.getPollingStatus());
                }
                else
                {
                    // ready for next time polling
                    PollingManager.getInstance().updatePollingTime(updateTask.getClusterName(), System.currentTimeMillis());
                }
            }
        }
        else
        {
            // if there is not connect ip, get it.
            return getClusterPropertyWithRetry(updateTask, ERRCODE_DEFAULT);
        }

        return errorCode;
    }

    /**
     * Answers a UDP notification by sending a UDPResponse command with the message type and
     * response code, then applies the cluster data returned in the reply. Unlike
     * getClusterProperty it requires a non-null connect IP and starts from
     * ERRCODE_UPDATE_METHOD_ERR.
     */
    public static int getUDPResponse(UpdateTask updateTask) throws HttpException, HttpInterruptException
    {
        int errorCode = ERRCODE_UPDATE_METHOD_ERR;
        int port = -1;

        HttpConnection connection = null;
        RequestBody request = null;
        ResponseAnalyzer analyzer = null;

        DetailCluster detailCluster = null;

        // set up connection parameters
        if (updateTask == null)
        {
            return ERRCODE_UPDATE_METHOD_ERR;
        }

        port = updateTask.getPort();

        // get connect ip for connection.
        InetAddress connectIP = updateTask.getConnectIP();
        String hostAddress = connectIP.getHostAddress();
        int responseCode = updateTask.getResponseCode();

        connection = new HttpConnection(hostAddress, port);
        request = new RequestBody();

        // set up request parameters
        request.setCommand("UDPResponse");
        request.addParameter("ClusterName", updateTask.getClusterName());
        request.addParameter("Count", "0");

        request.addParameter("ClientVersion", String.valueOf(DataCenter.getInstance().getPolicyData().getVersion()));
        request.addParameter("ClientPort", String.valueOf(DataCenter.getInstance().getConfigData().getUdpPort()));

        // UDP Response parameters
        request.addParameter("MsgType", updateTask.getMsgType());
        request.addParameter("ResponseCode", String.valueOf(responseCode));

        try
        {
            ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "connecting to cluster: {0} server:{1}",
                    updateTask.getClusterName(), hostAddress);

            analyzer = connection.sendRequest(request);

        }
        catch (HttpException e)
        {
            // if connection fail with response code 0, use getClusterPropertyWithRetry() to retry with all ip available.

            ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, "failed connect to cluster: {0} using connect IP:{1}. Try other servers.",
                    updateTask.getClusterName(), hostAddress);

            // A connection failure leads to a full property fetch over the other addresses only
            // when the response code is 0; for any other code the notification is dropped and
            // ERRCODE_DATA_IGNORE is returned without touching stored data.
            if (responseCode == 0)
            {
                return getClusterPropertyWithRetry(updateTask, ERRCODE_DEFAULT);
            }
            else
            {
                // otherwise return with ERRCODE_DATA_IGNORE.

                return ERRCODE_DATA_IGNORE;
            }

        }

        errorCode = analyzer.getIntByName("ErrorCode");

        // The server's ignore code ends the call with nothing parsed, stored or retried.
        if (errorCode == ERRCODE_DATA_IGNORE)
        {
            return errorCode;
        }

        // Any other non-zero code falls back to getClusterPropertyWithRetry, with that code as the
        // default result.
        if (errorCode != ERRCODE_SUCCESS)
        {
            // if return errorCode, use getClusterPropertyWithRetry() to retry
            // with all ip available.

            return getClusterPropertyWithRetry(updateTask, errorCode);
        }

        detailCluster = analyzeClusterList(analyzer, updateTask.getClusterName(), hostAddress, port);

        ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "cluster: {0} get information successfully.", updateTask.getClusterName());

        if (detailCluster != null)
        {
            ClusterObject clsObj = detailCluster.getClsObj();

            if (DataCenter.getInstance().updateCluster(clsObj))
            {
                ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "cluster: {0} updated successfully", updateTask.getClusterName());
            }
            else
            {
                ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster: {0} updated failed.", updateTask.getClusterName());
            }

            // The connect IP and the polling status are both recorded here without the realtime
            // check the other paths make; for non-realtime clusters analyzeClusterList has already
            // set the status to -1.
            TaskCenter.getInstance().updateConnectIP(updateTask.getClusterName(), connectIP);

            // set polling status of the updated cluster
            TaskCenter.getInstance().updatePollingStatus(updateTask.getClusterName(), detailCluster.getPollingStatus());
        }

        return errorCode;
    }

    /**
     * getCLMPollingStatus is used to update pollingStatus by sending a GetCLMPollingStatus request.
     *
     * @param updateTask
     *            the update task contains the basic info of cluster.
     * @return int: 0 on success, ERRCODE_UPDATE_METHOD_ERR if the task is missing, ERRCODE_CLUSTER_DOWN if the cluster
     *         is down, ERRCODE_DEFAULT if there is no connect ip, otherwise the error code returned by the server.
     */
    public static int getCLMPollingStatus(UpdateTask updateTask) throws HttpException, HttpInterruptException
    {
        // Sends only GetCLMPollingStatus, with no cluster name. Errors are not retried, and an
        // HttpException from sendRequest goes to the caller.
        int errorCode = ERRCODE_DEFAULT;
        int port = -1;

        HttpConnection connection = null;
        RequestBody request = null;
        ResponseAnalyzer analyzer = null;

        String pollingStatus = null;

        // set up connection parameters
        if (updateTask == null)
        {
            return ERRCODE_UPDATE_METHOD_ERR;
        }

        port = updateTask.getPort();

        // get connect ip for connection.
        InetAddress connectIP = null;
        String hostAddress = null;
        connectIP = updateTask.getConnectIP();
        if (connectIP != null)
        {
            hostAddress = connectIP.getHostAddress();
            connection = new HttpConnection(hostAddress, port);
            request = new RequestBody();

            // set up request parameters
            request.setRequestMethod(RequestBody.GET);
            request.setCommand("GetCLMPollingStatus");
            request.addParameter("ClientVersion", String.valueOf(DataCenter.getInstance().getPolicyData().getVersion()));
            request.addParameter("ClientPort", String.valueOf(DataCenter.getInstance().getConfigData().getUdpPort()));

            analyzer = connection.sendRequest(request);

            errorCode = analyzer.getIntByName("ErrorCode");
            // ClusterProStatus is read together with ErrorCode but only consulted once ErrorCode
            // is 0; a value of 1 maps to ERRCODE_CLUSTER_DOWN and nothing is updated.
            int clusterStatus = analyzer.getIntByName("ClusterProStatus");

            if (errorCode != ERRCODE_SUCCESS)
            {
                return errorCode;
            }

            if (clusterStatus == 1)
            {
                return ERRCODE_CLUSTER_DOWN;
            }

            // analyze and update polling status.
            pollingStatus = analyzer.getValueByName("CLMPollingStatus");
            // On success both the polling status and the address that answered are stored, so
            // later calls start from this address.
            TaskCenter.getInstance().updatePollingStatus(updateTask.getClusterName(), pollingStatus);
            TaskCenter.getInstance().updateConnectIP(updateTask.getClusterName(), connectIP);

        }
        else
        {
            return ERRCODE_DEFAULT;
        }

        return errorCode;
    }

    /**
     * to get cluster property after the connect ip failed, tries the other known addresses of the cluster.
     */
    public static int getClusterPropertyWithRetry(UpdateTask updateTask, int errCode) throws HttpException,
            HttpInterruptException
    {
        // Starts from the caller's error code, which is returned unchanged if no address in the
        // list is contacted, for example when the only address is the connect IP that already
        // failed.
        int errorCode = errCode;
        int port = -1;

        HttpConnection connection = null;
        RequestBody request = null;
        ResponseAnalyzer analyzer = null;

        DetailCluster detailCluster = null;

        // set up connection parameters

        if (updateTask == null)
        {
            return ERRCODE_UPDATE_METHOD_ERR;
        }

        port = updateTask.getPort();

        // Addresses are tried in order: the management IP first when one is set, then the public
        // IPs from the task.
        Vector<InetAddress> ipList = updateTask.getPubIPList();

        // add management ip in front of the list
        if (updateTask.getMgrIP() != null)
            ipList.add(0, updateTask.getMgrIP());

        Iterator<InetAddress> iterator = ipList.iterator();

        ClusterObject clsObj = null;

        InetAddress connectIP = null;
        String hostAddress = null;

        while (iterator.hasNext())
        {
            connectIP = iterator.next();
            hostAddress = connectIP.getHostAddress();

            // The current connect IP is skipped because it is the one that just failed; with
            // management IP M, public IPs A and B and connect IP A, the order is M, then B.
            if (updateTask.getConnectIP() != null && hostAddress.equals(updateTask.getConnectIP().getHostAddress()))
            {
                continue;
            }

            connection = new HttpConnection(hostAddress, port);
            request = new RequestBody();
            request.setRequestMethod(RequestBody.GET);
            request.setCommand("GetClusterProperty");
            request.addParameter("ClusterName", updateTask.getClusterName());
            request.addParameter("Count", "0");
            request.addParameter("ClientVersion", String.valueOf(DataCenter.getInstance().getPolicyData().getVersion()));
            request.addParameter("ClientPort", String.valueOf(DataCenter.getInstance().getConfigData().getUdpPort()));
            try
            {
                ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "connecting to cluster: {0} server:{1}",
                        updateTask.getClusterName(), hostAddress);

                analyzer = connection.sendRequest(request);
            }
            catch (HttpException e)
            {
                ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, "failed connect to cluster: {0} server:{1}. Try other servers.",
                        updateTask.getClusterName(), hostAddress);

                // An HttpException on the last address ends the search: a known cluster is marked
                // unknown, realtime ones also get polling status -1, and then the exception is
                // rethrown. On earlier addresses the loop just moves on.
                if (!iterator.hasNext())
                {
                    clsObj = DataCenter.getInstance().getCluster(updateTask.getClusterName());

                    if (clsObj != null)
                    {
                        DataCenter.getInstance().setStatusUnknown(updateTask.getClusterName());

                        if (clsObj.supportRealtime())
                        {
                            TaskCenter.getInstance().updatePollingStatus(updateTask.getClusterName(), "-1");
                        }
                        ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "connect to cluster: {0} failed.", updateTask.getClusterName());
                    }

                    throw e;
                }
                else
                {
                    continue;
                }
            }
            // The loop stops at the first address that returns ErrorCode 0; otherwise errorCode
            // holds the code from the last address that answered.
            errorCode = analyzer.getIntByName("ErrorCode");
            if (errorCode == ERRCODE_SUCCESS)
                break;
        }

        // When the attempts ended with an error code, the cluster is handled like an unreachable
        // one: its status becomes unknown, and its polling status becomes -1 if it supports
        // realtime updates.
        if (errorCode != ERRCODE_SUCCESS)
        {
            clsObj = DataCenter.getInstance().getCluster(updateTask.getClusterName());
            if (clsObj != null)
            {
                DataCenter.getInstance().setStatusUnknown(updateTask.getClusterName());

                if (clsObj.supportRealtime())
                {
                    TaskCenter.getInstance().updatePollingStatus(updateTask.getClusterName(), "-1");
                }
                ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "cluster: {0} return with error code {1}.",
                        updateTask.getClusterName(), String.valueOf(errorCode));
            }
        }
        else
        {
            // analyzer and hostAddress still refer to the address that succeeded, because the loop
            // broke right after that response.
            detailCluster = analyzeClusterList(analyzer, updateTask.getClusterName(), hostAddress, port);

            ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "cluster: {0} get information successfully.", updateTask.getClusterName());

            if (detailCluster != null)
            {
                clsObj = detailCluster.getClsObj();
                TaskCenter.getInstance().updateConnectIP(updateTask.getClusterName(), connectIP);

                if (clsObj.supportRealtime())
                {
                    TaskCenter.getInstance().updatePollingStatus(updateTask.getClusterName(), detailCluster.getPollingStatus());
                }
                else
                {
                    // ready for next time polling
                    PollingManager.getInstance().updatePollingTime(updateTask.getClusterName(), System.currentTimeMillis());
                }

                // On this path the cluster is stored last, after the connect IP and polling data
                // are recorded.
                DataCenter.getInstance().updateCluster(clsObj);
            }
        }

        return errorCode;
    }

    /**
     * Fetches the cluster description with a GetClusterproInfo request to the given host and port.
     * An HttpException or an interruption is logged and yields an empty string, so these failures
     * do not abort the caller's update.
     */
    private static String getComment(String clusterName, String hostAddress, int port)
    {
        HttpConnection connection = new HttpConnection(hostAddress, port);
        RequestBody request = new RequestBody();
        request.setRequestMethod(RequestBody.GET);
        request.setCommand("GetClusterproInfo");

        ResponseAnalyzer analyzer = null;

        String comment = null;

        try
        {
            ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "getting comment. cluster:{0} ip:{1}", clusterName, hostAddress);

            analyzer = connection.sendRequest(request);
            comment = analyzer.getValueByName("Description");

        }
        catch (HttpInterruptException hie)
        {
            ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, "get comment failed. {0}", hie.getMessage());

            // get comment is not essential, we can ignore it.
            comment = "";
        }
        catch (HttpException e)
        {
            // get comment is not essential, we can ignore it.
            ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, "get comment failed. cluster:{0} ip:{1}.", clusterName, hostAddress);
            comment = "";
        }

        return comment;
    }

    /**
     * this method analyze cluster list response from server.
     *
     * @param analyzer
     *            ResponseAnalyzer of data from server
     * @return DetailCluster cluster from server.
     */
    public static DetailCluster analyzeClusterList(ResponseAnalyzer analyzer, String clusterName, String hostAddress, int port)
    {
        // Builds a DetailCluster from the first ClusterList entry and the ServerList entries that
        // belong to it. Only cls_str[0] is read, so one cluster per response is assumed.
        ClusterObject clsObj = null;
        String[] cls_str = analyzer.getArrayToString("ClusterList");
        String[] svr_str = analyzer.getArrayToString("ServerList");

        ClsWebmanagerLog.getInstance().writeLog(Level.FINE, "cluster analyzed: {0}",
                Arrays.toString(cls_str) + "\n" + "server analyzed: " + Arrays.toString(svr_str));

        String serverVersion = analyzer.getValueByName("ServerVersion");
        String pollingStatus = analyzer.getValueByName("CLMPollingStatus");

        int svrIndex = 0;

        // The cluster entry splits into name, status, management IP, management port, server count
        // and description, in that order.
        String[] tmp = analyzer.analyzeStructureToString(cls_str[0]);

        String name = tmp[0];
        // If the server reports a non-empty name that differs from the requested one, no data from
        // the response is used: the locally known cluster is marked unknown and wrapped for
        // return, or null is returned when no such cluster is known.
        if (clusterName != null && !"".equals(name) && !name.equals(clusterName))
        {
            // means cluster name has changed for some reason.
            clsObj = DataCenter.getInstance().getCluster(clusterName);

            if (clsObj == null)
            {
                return null;
            }

            clsObj.setStatusUnknown();

        }
        else
        {
            // normal situation

            // cluster, <name><status><webmgrip><webmgrport><svr_len><description>
            int status = Integer.parseInt(tmp[1]);
            String webmgrIP = tmp[2];
            int webmgrPort = Integer.parseInt(tmp[3]);

            // servers reporting a version include the comment in the cluster entry, otherwise ask for it.
            String comment;
            // A reported ServerVersion means the description is the sixth field of the entry;
            // without it, a separate GetClusterproInfo request to the same host and port supplies
            // the comment.
            if (serverVersion != null)
            {
                comment = tmp[5];
            }
            else
            {
                comment = getComment(name, hostAddress, port);
            }

            if ("".equals(name))
            {
                // use the requested name when the server returns an empty one.
                name = clusterName;
            }

            clsObj = new ClusterObject(name, status, webmgrIP, webmgrPort, comment, serverVersion);

            // With an empty or blank management IP, the host that was connected to is resolved and
            // used instead; if resolution fails, the management IP stays as given.
            if (webmgrIP == null || "".equals(webmgrIP.trim()))
            {
                // without a management ip, use the address that was connected to.
                try
                {
                    InetAddress addr = InetAddress.getByName(hostAddress);
                    clsObj.setManagementIP(addr.getHostAddress());
                }
                catch (UnknownHostException unhe)
                {
                }
            }

            // get server number which belongs to this cluster.
            int svr_len = Integer.parseInt(tmp[4]);

            // The count says how many ServerList entries belong to this cluster; a count of 2 with
            // svrIndex 0 reads svr_str[0] and svr_str[1].
            if (svr_len > 0)
            {
                for (int j = 0; j < svr_len; j++)
                {
                    // server, <name>,<status>,<platform>,<product>,<version>,<publicip1>|<publicip2>...,...,<port>
                    tmp = analyzer.analyzeStructureToString(svr_str[svrIndex + j]);

                    ServerObject svrObj = analyzeServer(tmp);
                    clsObj.addServer(svrObj);
                }
                svrIndex += svr_len;

            }
        }

        DetailCluster detailCluster = null;

        // Non-realtime clusters get polling status -1 whatever the response carried, so the
        // response's CLMPollingStatus is only kept for realtime clusters.
        if (clsObj.supportRealtime())
        {
            detailCluster = new DetailCluster(clsObj, pollingStatus);
        }
        else
        {
            detailCluster = new DetailCluster(clsObj, "-1");
        }

        return detailCluster;
    }

    /**
     * this method is to analyze server section in a GetClusterProperty response.
     *
     * @param svrInfo
     *            String[] containing information of server item.
     * @return ServerObject Object to describe information about server contained in the server item.
     */
    public static ServerObject analyzeServer(String[] svrInfo)
    {
        // Maps one split server entry to a ServerObject. Fields 0 to 4 are name, status, platform,
        // product and version, field 5 holds the public IPs separated by '|', and the port is
        // always read from the last field, whatever the entry's length.
        int len = svrInfo.length;
        String name = svrInfo[0];
        int status = Integer.parseInt(svrInfo[1]);
        String platform = svrInfo[2];
        String product = svrInfo[3];
        String version = svrInfo[4];
        int port = Integer.parseInt(svrInfo[len - 1]);

        String[] ip = CLPGuiUtil.analyzeStructureToString(svrInfo[5], '|');
        // An empty IP field comes back as one empty string and is turned into an empty array, so a
        // server without public IPs gets none rather than a single blank one.
        if (ip.length == 1 && "".equals(ip[0]))
        {
            ip = new String[0];
        }

        return new ServerObject(name, ip, port, status, product, platform, version);
    }
}
