package clusterlist.data.udp;

import java.net.InetAddress;
import java.util.Vector;

/**
 * Information collection result.
 *
 */
public class UpdateTask {

	/** Cluster name. */
	private String clusterName = null;

	/** Polling status. */
	private String pollingStatus = null;
	
	/** Web port number. */
	private int port = 0;

	/** Version. */
	private String serverVersion = null;

	/** Connected IP. */
	private InetAddress connectIP = null;
	
	/** IP information from mgrIP option. */
	private InetAddress mgrIP = null;

	/** Public IP. */
	private Vector<InetAddress> pubIPList = new Vector<InetAddress>();
	
	/** Response code. */
	private int responseCode = 0;
	
	/** Message type. */
	private String msgType = null;
	
	/** Does it support real-time monitoring. */
	private boolean supportRealtime = false;

	/**
	 * Constructor.
	 */
	public UpdateTask() {
		
	}
	
	/**
	 * Constructor.
	 * 
	 * @param clsName Cluster name.
	 * @param connectIP Connected IP.
	 * @param mgrIP IP information from mgrIP option.
	 * @param port Web port number.
	 * @param pubIPList Public IP.
	 * @param serverVersion Version.
	 * @param pollingStatus Polling status.
	 * @param responseCode Response code.
	 * @param msgType Message type.
	 * @param realtime Does it support real-time monitoring.
	 */
	public UpdateTask(final String clsName, final InetAddress connectIP,final InetAddress mgrIP, final int port,
			final Vector<InetAddress> pubIPList, final String serverVersion, final String pollingStatus,
			final int responseCode, final String msgType, final boolean realtime) {
		
		// No argument is checked or copied. pubIPList keeps the caller's Vector, so later changes
		// on either side are shared, and a null list makes getPubIPList return null.
		this.clusterName = clsName;
		this.connectIP = connectIP;
		this.mgrIP = mgrIP;
		this.port = port;
		this.pubIPList = pubIPList;
		this.serverVersion = serverVersion;
		this.pollingStatus = pollingStatus;
		this.responseCode = responseCode;
		this.msgType = msgType;
		this.supportRealtime = realtime;
	}

	/**
	 * Gets the cluster name.
	 * 
	 * @return clusterName Cluster name.
	 */
	public String getClusterName() {
		return clusterName;
	}

	/**
	 * Sets the cluster name.
	 * 
	 * @param clusterName Cluster name to set.
	 */
	public void setClusterName(final String clusterName) {
		this.clusterName = clusterName;
	}

	/**
	 * Gets the mgrIP.
	 * 
	 * @return mgrIP IP information from mgrIP option.
	 */
	public InetAddress getMgrIP() {
		// Null unless given to the constructor or setMgrIP. It is kept apart from connectIP, which
		// holds the connected address.
		return mgrIP;
	}
	
	/**
	 * Sets the mgrIP.
	 * 
	 * @param mgrIP IP information from mgrIP option to set.
	 */
	public void setMgrIP(final InetAddress mgrIP) {
		this.mgrIP = mgrIP;
	}
	
	/**
	 * Gets the port.
	 * 
	 * @return port Web port number.
	 */
	public int getPort() {
		// 0 after the no-argument constructor. No range check is made here or in setPort.
		return port;
	}

	/**
	 * Sets the port.
	 * 
	 * @param port Web port number to set.
	 */
	public void setPort(final int port) {
		this.port = port;
	}

	/**
	 * Gets the pubIPList.
	 * 
	 * @return pubIPList Public IP.
	 */
	public Vector<InetAddress> getPubIPList() {
		// After the no-argument constructor this is an empty Vector, not null. The live Vector is
		// returned, so a caller adding to it changes this task.
		return pubIPList;
	}

	/**
	 * Sets the pubIPList.
	 * 
	 * @param pubIPList Public IP to set.
	 */
	public void setPubIPList(final Vector<InetAddress> pubIPList) {
		// Stored by reference like the constructor argument. Passing null replaces the default
		// empty list.
		this.pubIPList = pubIPList;
	}

	/**
	 * Gets the pollingStatus.
	 * 
	 * @return pollingStatus Polling status.
	 */
	public String getPollingStatus() {
		return pollingStatus;
	}

	/**
	 * Sets the polling status.
	 * 
	 * @param pollingStatus Polling status to set.
	 */
	public void setPollingStatus(final String pollingStatus) {
		this.pollingStatus = pollingStatus;
	}

	/**
	 * Gets the serverVersion.
	 * 
	 * @return serverVersion Version.
	 */
	public String getServerVersion() {
		return serverVersion;
	}

	/**
	 * Sets the serverVersion.
	 * 
	 * @param serverVersion Version to set.
	 */
	public void setServerVersion(final String serverVersion) {
		this.serverVersion = serverVersion;
	}
	
	/**
	 * Gets the response code.
	 * 
	 * @return responseCode Response code.
	 */
	public int getResponseCode() {    
	    
	    // 0 until set. The constructor and setter accept any int.
	    return this.responseCode;
	}

	/**
	 * Sets the responseCode.
	 * 
	 * @param responseCode Response code.
	 */
	public void setResponseCode(int responseCode) {    
	    this.responseCode = responseCode;
	}
	
	/**
     * Gets the message type.
     * 
     * @return msgType Message type.
     */
    public String getMsgType() {    
        
        return this.msgType;
    }
    
    /**
     * Sets the msgType.
     * 
     * @param msgType message type.
     */
    public void setMsgType(String msgType) {    
        this.msgType = msgType;
    }
    
    /**
     * Set the connected IP.
     * 
     * @param connectIP Connected IP.
     */
    public void setConnectIP(final InetAddress connectIP) {
        this.connectIP = connectIP;
    }
    
    /**
     * Gets the connected IP.
     * 
     * @return connectIP Connected IP.
     */
    public InetAddress getConnectIP() {
        return connectIP;
    }
    
	/**
	 * Returns whether or not to support the real-time monitoring.
	 * 
	 * @return TRUE: Supports real-time monitoring.<br>
	 *  FALSE: Does not support real-time monitoring.
	 */
	public boolean isSupportRealtime() {
		// False unless set by the constructor or setSupportRealtime.
		return this.supportRealtime;
	}
	
	/**
	 * Sets the support flag of the real-time monitoring.
	 * 
	 * @param supportRealtime Support flag of the real-time monitoring.
	 */
	public void setSupportRealtime(final boolean supportRealtime) {
		this.supportRealtime = supportRealtime;
	}
}
