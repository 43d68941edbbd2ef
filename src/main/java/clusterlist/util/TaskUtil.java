/*
 * Builds UpdateTask objects in two ways: from a known ClusterObject, taking the polling status
 * from TaskCenter's update map, and from a received UDP datagram, parsing a header part and a body
 * part into version, message type, cluster name and polling status. Both paths set response code 1
 * when DataCenter does not report the cluster as registered. Both also gather the public addresses
 * of every server in the cluster. Each returns null instead of a task in some failure cases.
 */
package clusterlist.util;

import clusterlist.business.TaskCenter;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.ServerObject;
import clusterlist.data.udp.ClusterStatus;
import clusterlist.data.udp.UpdateTask;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.net.http.ResponseAnalyzer;

import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

public class TaskUtil
{
    // udp packet field names
    public static final String VERSION = "Version";
    public static final String MSGTYPE = "MsgType";
    public static final String CLUSTERNAME = "ClsName";
    public static final String POLLINGSTATUS = "CLMPollingStatus";
    
    // update message type
    public static final String UPDATE = "update";
    
    // field index
    public static final int VERSION_INDEX = 0;
    public static final int MSGTYPE_INDEX = 1;
    public static final int CLUSTERNAME_INDEX = 3;
    public static final int POLLINGSTATUS_INDEX = 5;

    /**
     * Reads the name, management address, port and server version from the cluster. The connect
     * address comes from TaskCenter and falls back to the management address when TaskCenter has
     * none.
     */
    public static UpdateTask makeUpdateTask(ClusterObject clsObj)
    {
        TaskCenter taskCenter = TaskCenter.getInstance();
        ClsWebmanagerLog logger = ClsWebmanagerLog.getInstance();
        
        if (clsObj == null)
        {
            return null;
        }

        try
        {
            String clusterName = clsObj.getName();
            InetAddress mgrIP = clsObj.getManagementIPAddress();
            InetAddress connectIP = taskCenter.getConnectIP(clusterName);
            if (connectIP == null)
            {
                connectIP = mgrIP;
            }
            int port = clsObj.getPortNumber();
            String serverVersion = clsObj.getHTTPServerVersion();
            String pollingStatus;
            // A realtime cluster needs a ClusterStatus entry, and without one no task is built; a
            // non-realtime cluster gets the polling status "-1".
            if (clsObj.supportRealtime())
            {
                ClusterStatus clsStatus = 
                    taskCenter.getUpdateMap().get(clusterName);
                if (clsStatus == null)
                {
                    logger.writeLog(Level.INFO,"cluster {0} is deleted discard it.",clusterName);
                    return null;
                }
                pollingStatus = clsStatus.getPollingStatus();
            }
            else
            {
                pollingStatus = "-1";
            }
            // Stays 0 for a registered cluster and becomes 1 otherwise.
            int responseCode = 0;
            if (!DataCenter.getInstance().isRegistered(clusterName))
            {
                responseCode = 1;
            }
            /**
             * get all the servers public ip to compare.
             */
            List<ServerObject> serverList = clsObj.getServerList();
            Vector<InetAddress> pubIPList = new Vector<InetAddress>();
            Iterator<ServerObject> iterator = serverList.iterator();
            // Merges every server's public address list into one vector, so an address shared by
            // two servers appears twice.
            while(iterator.hasNext())
            {
                pubIPList.addAll(iterator.next().getPublicIPAddress());
            }
            
            
            return new UpdateTask(clusterName, connectIP, mgrIP, port, pubIPList, 
                serverVersion, pollingStatus, responseCode,
                UPDATE,clsObj.supportRealtime());
        }
        catch (Exception e)
        {
            // Any exception while reading the cluster, such as a null server list, is logged and
            // yields a null task.
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,"Exception happen when makeUpdateTask: {0}.",e.getMessage());
            return null;
        }
        
    }    
    
    /**
     * Unlike the cluster-based method, exceptions thrown while parsing or looking up the cluster
     * are not caught here.
     */
    public static UpdateTask makeUpdateTask(DatagramPacket event_packet)
    {
        DataCenter dataCenter = DataCenter.getInstance();
        ClsWebmanagerLog logger = ClsWebmanagerLog.getInstance();
        
        byte [] result = event_packet.getData();
        // only the bytes of this packet; the buffer is reused between packets
        String data = (new String(result, event_packet.getOffset(), event_packet.getLength())).trim();
        logger.writeLog(Level.INFO, "UDP Recieved: {0}", data);
        
        // header and body are separated by an empty line; anything else is ignored.
        String [] part = data.split("\n\n");
        // A payload without the blank-line separator gives one part, and one with two separators
        // gives three; both are logged with the sender address and dropped.
        if (part.length!=2){
        	logger.writeLog(Level.SEVERE,
                    "recieved unknown udp packet from {0}. UDP Recieved: {1}",
                    event_packet.getAddress().getHostAddress(), data);
        	return null;
        }
        
        // terminate the last line of each part.
        part[0] += "\n";
        part[1] += "\n";
        
        StringReader headReader = new StringReader(part[0]);
        ResponseAnalyzer headAnalyzer = new ResponseAnalyzer(headReader);
        String serverVersion = headAnalyzer.getValueByName(VERSION);

        int udpType = headAnalyzer.getIntByName(MSGTYPE);
        String msgType = null;
        // Only message type 1 maps to the update type; any other value gives an empty message
        // type, which is still passed into the task.
        if (udpType == 1)
        {
            msgType = UPDATE;
        }
        else
        {
            msgType = "";
        }
       
        
        String clusterName = headAnalyzer.getValueByName(CLUSTERNAME);
        
        StringReader bodyReader = new StringReader(part[1]);
        ResponseAnalyzer bodyAnalyzer = new ResponseAnalyzer(bodyReader);
        String pollingStatus = bodyAnalyzer.getValueByName(POLLINGSTATUS);
        
        // make field
        int port = 29003;
        // The sender's address becomes the connect address, and the port starts at 29003 and is
        // replaced by the cluster's own port only when DataCenter knows the cluster.
        InetAddress connectIP = event_packet.getAddress();

        int responseCode = 0;
        if (!dataCenter.isRegistered(clusterName))
        {
            responseCode = 1;
        }
       
        ClusterObject clusterObject = dataCenter.getCluster(clusterName);
        Vector<InetAddress> pubIPList = new Vector<InetAddress>();
        InetAddress mgrIP = null;
        // An unknown cluster keeps a null management address and an empty public list, and gets
        // response code 1 even if isRegistered returned true.
        if (clusterObject != null)
        {
            port = clusterObject.getPortNumber();
            mgrIP = clusterObject.getManagementIPAddress();
            /**
             * get all the servers public ip to compare.
             */
            List<ServerObject> serverList = clusterObject.getServerList();
            Iterator<ServerObject> iterator = serverList.iterator();
            while(iterator.hasNext())
            {
                pubIPList.addAll(iterator.next().getPublicIPAddress());
            }
        }
        else
        {
            responseCode = 1;
        }
        
        // Tasks built from packets are always flagged realtime, while the cluster-based method
        // uses the cluster's own realtime support.
        return new UpdateTask(clusterName, connectIP, mgrIP,port,pubIPList,
            serverVersion, pollingStatus, responseCode,msgType,true); 
    }    
}
