package clusterlist.data.udp;

/**
 * Type: Cluster status<br>
 */
public class ClusterStatus {

	/** Last update time. */
	private long updateTime = 0L;

	/** Polling status. */
	private String pollingStatus = null;
	
	/** Updater. */
	private Runnable updater = null;
	
	/**
	 * Constructor.
	 * 
	 * @param pollingStatus Polling status.
	 * @param updateTime Update time.
	 */
	public ClusterStatus(final String pollingStatus, final long updateTime) {
		// The updater always starts as null, and getUpdater returns null until setUpdater is
		// called.
		this.pollingStatus = pollingStatus;
		this.updateTime = updateTime;
		this.updater = null;
	}

	/**
	 * Gets the update time.
	 * 
	 * @return the updateTime Update time.
	 */
	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * Sets the update time.
	 * 
	 * @param updateTime Update time to set.
	 */
	public void setUpdateTime(final long updateTime) {
		// No check is made against the current value, so the stored time can move backwards.
		this.updateTime = updateTime;
	}

	/**
	 * Gets the polling status.
	 * 
	 * @return the pollingStatus Polling status.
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
	 * Gets the updater.
	 * 
	 * @return updater Updater.
	 */
	public Runnable getUpdater() {
		return updater;
	}

	/**
	 * Sets the updater.
	 * 
	 * @param updater Updater to set.
	 */
	public void setUpdater(final Runnable updater) {
		this.updater = updater;
	}

}
