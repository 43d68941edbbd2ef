/*
 * Runs one refresh of a single cluster's data over HTTP on a worker thread, picking one of three
 * request paths from the two flags fixed at construction. In change-only mode it first requests
 * the polling status. It fetches the full cluster property only when that request returned an
 * error code or the status differs from the one held in the TaskCenter update map. If the polling
 * request throws an HttpException, it falls back to getClusterPropertyWithRetry. Otherwise it
 * sends either a UDP response request or a plain property request. Each path that reaches a
 * request ends in finishUpdate on the shared TaskCenter, the UDP path also queues a pending
 * follow-up updater, and all errors are logged rather than thrown.
 */
package clusterlist.business;

import clusterlist.data.udp.ClusterStatus;
import clusterlist.data.udp.UpdateTask;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.net.http.HttpException;
import clusterlist.net.http.HttpInterruptException;

import java.util.logging.Level;

/**
 * コンフィグレーションデータ更新・状態更新タスククラス
 */
public class Updater implements Runnable {
	/**
	 * The task that names the cluster and carries request state; when null, run returns at once
	 * and never calls finishUpdate.
	 */
	private UpdateTask updateTask = null;
	/**
	 * When true, the polling-status path runs and isUDPResponse is not consulted at all.
	 */
	private boolean updateForChangedOnly = false;
	/**
	 * Only read when updateForChangedOnly is false; it picks the UDP response request over the
	 * plain property request.
	 */
	private boolean isUDPResponse = false;
	/**
	 * Shared TaskCenter singleton holding the update map, the finish bookkeeping and the follow-up
	 * updater queue.
	 */
	private TaskCenter taskCenter = null;
	private ClsWebmanagerLog logger = null;

	/**
	 * コンストラクタ
	 * @param updateTask UpdateTaskインスタンス
	 * @param updateForChangedOnly 状態変更のみ更新 true、またはコンフィグレーション情報の更新 false
	 */
	public Updater(UpdateTask updateTask, boolean updateForChangedOnly, boolean isUDPResponse) {
		this.taskCenter = TaskCenter.getInstance();
		this.logger = ClsWebmanagerLog.getInstance();
		this.updateTask = updateTask;
		this.updateForChangedOnly = updateForChangedOnly;
		this.isUDPResponse = isUDPResponse;
	}

	/**
	 * コンストラクタ
	 * @param updateTask UpdateTaskインスタンス
	 * @param updateForChangedOnly 状態変更のみ更新 true、またはコンフィグレーション情報の更新 false
	 */
	public Updater(UpdateTask updateTask, boolean updateForChangedOnly) {
		// Defaults isUDPResponse to false, so a non-change-only updater built here takes the plain
		// property path.
		this(updateTask, updateForChangedOnly, false);
	}

	/**
	 * コンストラクタ
	 * @param updateTask UpdateTaskインスタンス
	 */
	public Updater(UpdateTask updateTask) {
		// Both flags false: run goes straight to a full cluster property request.
		this(updateTask, false, false);
	}

	/* スレッド機能 */
	public void run() {
		// Returning here skips every finishUpdate call, since no try with a finally has been
		// entered yet.
		if (this.updateTask == null) {
			logger.writeLog(Level.FINE, "updateTask is null. thread return.");
			return;
		}

		try {
			String clusterName = this.updateTask.getClusterName();
			if (this.updateForChangedOnly) {
				try {
					logger.writeLog(Level.FINE, "{0} getting polling status.",
							clusterName);
					// finallyにてfinishUpdateを呼び出すことが保証されている
					int errorCode = HttpRequestManager
							.getCLMPollingStatus(this.updateTask);

					// The update map is read after the polling request, and its stored status is
					// compared with the polling status now carried by updateTask.
					ClusterStatus clsStatus = this.taskCenter
							.getUpdateMap().get(this.updateTask.getClusterName());
					// A missing entry means the cluster is no longer in the update map; the return
					// still runs the finally below, so finishUpdate is still called.
					if (clsStatus == null) {
						logger.writeLog(Level.INFO, "cluster {0} is deleted. return",
									clusterName);
						return;
					}

					// Both parts must hold to skip the property fetch. For example, a success code
					// with equal statuses only refreshes the time, while a non-success code forces
					// the fetch even if the statuses match.
					if (errorCode == HttpRequestManager.ERRCODE_SUCCESS
							&& clsStatus.getPollingStatus().equals(
							this.updateTask.getPollingStatus())) {

						// Records when this cluster was last confirmed unchanged, using the
						// current wall-clock milliseconds.
						this.taskCenter.updateTime(this.updateTask
								.getClusterName(), System.currentTimeMillis());

						logger.writeLog(Level.FINE,
								"{0}: polling status is not changed.",
								this.updateTask.getClusterName());
						return;
					}

					// in case of error code or status changed
					// get cluster property
					try {
						logger.writeLog(Level.FINE, "{0} polling status changed",
								clusterName);
						// Failures here are caught by the inner handlers just below, so they never
						// reach the outer HttpException handler; the other-server retry runs only
						// when getCLMPollingStatus itself throws.
						errorCode = HttpRequestManager
								.getClusterProperty(this.updateTask);
						if (errorCode == HttpRequestManager.ERRCODE_SUCCESS) {
							logger
									.writeLog(Level.FINE,
											"Polling status changed. {0} get cluster property successfully.",
											this.updateTask.getClusterName());
						} else {
							logger.writeLog(Level.WARNING,
									"Polling status changed. {0} get cluster property failed. Error code: {1}",
									clusterName, String.valueOf(errorCode));
						}
					} catch (HttpInterruptException hie) {
						logger.writeLog(Level.WARNING, hie.getMessage());
					} catch (HttpException e) {
						logger
								.writeLog(
										Level.SEVERE,
										"Polling status changed. {0} get cluster property failed. ",
										clusterName);
					}
				} catch (HttpInterruptException hie) {
					// An interrupted polling request is only logged; unlike a plain HttpException,
					// it does not trigger the retry.
					logger.writeLog(Level.WARNING, hie.getMessage());
				} catch (HttpException e) {
					// try request with another member
					logger.writeLog(Level.WARNING,
							"Failed getCLMPollingStatus cluster:{0} " +
							"Failed ip: {1}. Try send GetClusterProperty.js to other servers",
							this.updateTask.getClusterName(),
							this.updateTask.getConnectIP().getHostAddress());
					try {
						// Per the log message above, the property request is retried against other
						// servers, starting from ERRCODE_DEFAULT as the error code.
						int errorCode = HttpRequestManager
								.getClusterPropertyWithRetry(this.updateTask, HttpRequestManager.ERRCODE_DEFAULT);
						if (errorCode == HttpRequestManager.ERRCODE_SUCCESS) {
							logger
									.writeLog(
											Level.FINE,
											"{0} get polling status failed. Get cluster property successfully with another ip.",
											clusterName);
						} else {
							logger
									.writeLog(
											Level.WARNING,
											"{0} get polling status failed. Get cluster property also failed. Error code: {1}",
											clusterName,
											String.valueOf(errorCode));
						}
					} catch (HttpInterruptException hie) {
						logger.writeLog(Level.WARNING, hie.getMessage());
					} catch (HttpException httpException) {
						logger
								.writeLog(Level.SEVERE,
										"{0} get polling status failed. Get cluster property also failed.",
										clusterName);
					}
				} finally {
					// Runs on every exit from the change-only try, including the two early returns
					// and every catch branch.
					this.taskCenter.finishUpdate(this.updateTask
							.getClusterName());
				}
			} else {
				if(this.isUDPResponse){
					try {
						logger.writeLog(Level.FINE,
								"Sending udp response.js to {0}.", clusterName);
						int errorCode = HttpRequestManager
								.getUDPResponse(this.updateTask);
						if (errorCode == HttpRequestManager.ERRCODE_SUCCESS) {
							logger.writeLog(Level.FINE,
									"{0} get udp response successully.",
									clusterName);
						} else {
							logger
									.writeLog(
											Level.WARNING,
											"{0} get udp response failed. Error code: {1}",
											clusterName, String
													.valueOf(errorCode));
						}
					} catch (HttpInterruptException hie) {
						logger.writeLog(Level.WARNING, hie.getMessage());
					} catch (HttpException e) {
						logger
								.writeLog(Level.SEVERE,
										"{0} get udp response failed.",
										this.updateTask.getClusterName());
					} finally {
						// The current update is marked finished before TaskCenter is asked for a
						// follow-up, so a queued successor never overlaps an unfinished update for
						// the same cluster.
						this.taskCenter.finishUpdate(clusterName);
						if (this.taskCenter.hasNextUpdater(clusterName)) {
							Runnable updater = this.taskCenter
									.nextUDPUpdater(clusterName);
							// hasNextUpdater being true does not guarantee an updater is returned;
							// on null, nothing is queued and the cache is left as is.
							if (updater != null) {
								this.taskCenter.addTask(updater);
								// The cache for this cluster is cleared only when a follow-up UDP
								// updater was actually queued.
								this.taskCenter.clearCache(clusterName);
							}
						}
					}
				} else {
					try {
						logger.writeLog(Level.FINE,
								"{0} try to get cluster property.", clusterName);
						int errorCode = HttpRequestManager
								.getClusterProperty(this.updateTask);
						if (errorCode == HttpRequestManager.ERRCODE_SUCCESS) {
							logger
									.writeLog(
											Level.FINE,
											"{0} get cluster property successully.",
											clusterName);
						} else {
							logger
									.writeLog(
											Level.WARNING,
											"{0} get cluster property failed. Error code: {1}",
											clusterName, String
													.valueOf(errorCode));
						}
					} catch (HttpInterruptException hie) {
						logger.writeLog(Level.WARNING, hie.getMessage());
					} catch (HttpException e) {
						logger
								.writeLog(Level.SEVERE,
										"{0} get cluster property failed.",
										this.updateTask.getClusterName());
					} finally {
						// Closes the plain property update whether the request succeeded, returned
						// an error code or threw.
						this.taskCenter.finishUpdate(this.updateTask
								.getClusterName());
					}
				}
			}
		} catch (Exception e) {
			// Last-resort handler for runtime exceptions, including any thrown from the finally
			// blocks; only the message is logged, so the thread ends normally.
			logger.writeLog(Level.SEVERE,
					"Exception happen when update: {0}.", e.getMessage());
		}
	}

	/**
	 * UpdateTaskオブジェクトの取得
	 * @return this.updateTask
	 */
	public UpdateTask getUpdateTask() {
		return this.updateTask;
	}

	/**
	 * UpdateTaskオブジェクトの設定
	 * @param updateTask UpdateTaskインスタンス
	 */
	public void setUpdateTask(UpdateTask updateTask) {
		// run reads this field at several points rather than once, so a change made while run is
		// executing affects its later reads.
		this.updateTask = updateTask;
	}

	public boolean isUDPResponse() {
		return isUDPResponse;
	}
}
