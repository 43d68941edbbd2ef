package clusterlist.data.udp;

import clusterlist.data.ClusterObject;

/**
 * Data manager in detail.
 *
 */
public class DetailCluster {

	/** Data manager. */
	private ClusterObject clsObj = null;
	
	/** Polling status. */
	private String pollingStatus = null;
	
	/**
	 * Constructor.
	 * 
	 * @param clsObj Detail data.
	 * @param pollingStatus Polling status.
	 */
	public DetailCluster(final ClusterObject clsObj, final String pollingStatus) {
		// Neither argument is checked. getName and supportRealtime dereference clsObj, so a null
		// one makes them throw NullPointerException.
		this.clsObj = clsObj;
		this.pollingStatus = pollingStatus;
	}

	/**
	 * Gets the clsObj.
	 * 
	 * @return clsObj Detail data.
	 */
	public ClusterObject getClsObj() {
		return clsObj;
	}

	/**
	 * Sets the clsObj.
	 * 
	 * @param clsObj Detail data to set.
	 */
	public void setClsObj(final ClusterObject clsObj) {
		this.clsObj = clsObj;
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
	 * Returns the detailed data name.
	 * @return Detailed data name.
	 */
	public String getName() {
		return this.clsObj.getName();
	}
	
	/**
	 * Returns whether or not to support the real-time monitoring.
	 * 
	 * @return TRUE: Supports real-time monitoring.<br>
	 *  FALSE: Does not support real-time monitoring.
	 */
	public boolean supportRealtime() {
		// Delegates to the wrapped object, so the answer follows any replacement made through
		// setClsObj.
		return this.clsObj.supportRealtime();
	}
}
