package clusterlist.net.udp;

import clusterlist.business.TaskCenter;
import clusterlist.business.Updater;
import clusterlist.data.DataCenter;
import clusterlist.data.udp.UpdateTask;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.SingletonInstance;
import clusterlist.util.TaskUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.logging.Level;

/**
 * This class will handle the UDP package.
 */
public class UDPReciever implements Runnable, SingletonInstance
{
    /**
     * Passed unchanged to the Updater created for every received datagram.
     */
    private static final boolean DIRECT_UPDATE = false;
    private static final boolean IS_UDP_RESPONSE = true;
	/**
	 * Datagrams longer than this are cut to 4096 bytes by receive; the rest is dropped.
	 */
	private static final int BUFFER_SIZE = 4096;
    private static final int DEFAULT_PORT = 29010;

    private DatagramSocket udpServer = null;
    private DatagramPacket event_packet = null;
    private int port = 0;
    private byte[] recv = new byte[BUFFER_SIZE];
    private ClsWebmanagerLog logger = ClsWebmanagerLog.getInstance();
    /**
     * Volatile so that close() called from another thread ends the receive loop.
     */
    private volatile boolean isRunning = false;

    private static UDPReciever instance = null;
    
    /**
     * get the singleton instance of this class
     * 
     * @return the singleton instance
     * @throws SocketException if the udp socket cannot be opened
     */
    public static UDPReciever getInstance() throws SocketException
    {
        // If opening the socket throws, instance stays null and the next call tries again.
        if (instance == null)
        {
            instance = new UDPReciever();
        }

        return instance;
    }

    /**
     * constructor
     * open the UDP channel to receive udp packet.
     * 
     * @throws SocketException
     */
    private UDPReciever () throws SocketException
    {
        init();
    }
    
    /**
     * open the udp port
     * if there're many ip address, receive from all of them
     * 
     * @throws SocketException
     */
    private void init() throws SocketException
    {
        //get config
        getConfig();
        
        //create the socket
        try
        {
            // Binds the configured port on all local addresses; fails if the port is already in
            // use.
            udpServer = new DatagramSocket( port );
        }
        catch (SocketException e)
        {
            logger.writeLog(Level.SEVERE, "create socket failed with port {0}",
                String.valueOf(port));
            // Rethrown so that getInstance fails rather than return a receiver without a socket.
            throw e;
        }
    }

    /**
     *  receive UDP packet and operate.
     */
    private void receiveUDPPacket()
    {
        while (isRunning)
        {
            // A fresh packet each time, because receive shrinks the packet length to the last
            // datagram's size.
            event_packet = new DatagramPacket( recv, recv.length );
            try
            {
                // receive event
                udpServer.receive( event_packet );
                // The time is taken on arrival, before parsing.
                long time = System.currentTimeMillis();
                UpdateTask updateTask = TaskUtil.makeUpdateTask(event_packet);
                // Datagrams that cannot be parsed are skipped and do not update the time.
                if (updateTask == null ) continue;
                TaskCenter.getInstance().updateTime(updateTask.getClusterName(), time);
                TaskCenter.getInstance().addTask(new Updater(updateTask,DIRECT_UPDATE,IS_UDP_RESPONSE));
            }
            catch(IOException e)
            {
                logger.writeLog(Level.SEVERE,
                    "io error occured when receving udp packet");
            }
        }
    }

    /**
     * get the config info of port
     */
    private void getConfig()
    {
        getPort();
    }
    
    /**
     * get the configured port number.
     *
     * @return the port number
     */
    private int getPort()
    {
        port = DataCenter.getInstance().getConfigData().getUdpPort();        
        return port;
    }
    
    /**
     * start the work thread
     */
    public void run()
    {
        isRunning = true;
        // Blocks this thread until close() is called.
        receiveUDPPacket();
    }
    
    /**
     * close udp socket
     */
    public void close()
    {
        // The flag is cleared before closing, so the exception thrown by the blocked receive ends
        // the loop instead of repeating.
        isRunning = false;
        if (udpServer != null)
        {
        	udpServer.close();
        	udpServer = null;
        }
    } 
    
    /**
     * destroy the singleton
     */
    public void clean()
    {
    	// Only drops the reference; call close() first or the port stays bound.
    	instance = null;
    }
}
