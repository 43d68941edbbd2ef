/*
 * Lets the user register a cluster, either by querying one address directly or by running a search
 * shown in a result dialog. actionPerformed reopens a search still in progress, otherwise asks for
 * a search condition, then either runs manualClusterSearch on a worker thread or hands the
 * condition to SearchResultDialog. manualClusterSearch sends one GetClusterProperty request,
 * parses the reply into a cluster and records its status or polling time.
 */
package clusterlist.gui.action;

import clusterlist.business.HttpRequestManager;
import clusterlist.business.PollingManager;
import clusterlist.business.TaskCenter;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.SearchCondition;
import clusterlist.data.udp.ClusterStatus;
import clusterlist.data.udp.DetailCluster;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.main.RegisterOptionDialog;
import clusterlist.gui.main.SearchResultDialog;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.net.http.HttpConnection;
import clusterlist.net.http.HttpException;
import clusterlist.net.http.RequestBody;
import clusterlist.net.http.ResponseAnalyzer;
import clusterlist.util.ResourceManager;

import java.awt.event.ActionEvent;

/**
 * Cluster register action.
 */
public class RegisterAction extends UserInnerAction {

	/**
	 * Zero is the only ErrorCode value the manual path accepts; any other code counts as failure.
	 */
	public static final int ERRCODE_SUCCESS = 0x0000;
	
	public static final int ERRCODE_DATA_PART_ERR = 0x0001;
	
	public static final int ERRCODE_DATA_ALL_ERR = 0x0002;
	
	public static final int ERRCODE_SEARCH_THREAD_CONFLICT = 0x10000001;
	
	public static final int ERRCODE_SEARCH_THREAD_NOEXIST = 0x10000002;
	
	public static final int ERRCODE_SEARCH_OTHER_ERR = 0x10000003;
	
	public static final int ERRCODE_IPV4_ONLY = 0x10000004;
	
	public static final int ERRCODE_IPV6_ONLY = 0x10000005;
	
	public static final int ERRCODE_MULTICAST = 0x10000006;
		
	/**
	 * resource manager.
	 */
	private ResourceManager _resMgr = null;
	
	/**
	 * Static, so the last confirmed condition is shared by all instances and pre-fills the option
	 * dialog the next time it opens.
	 */
	private static SearchCondition _searchCon;
	
	private CLMMain _mainWin;
	
	public RegisterAction(CLMMain mainWin){
		_mainWin = mainWin;
		_resMgr = new ResourceManager(this);
	}

	public void actionPerformed(ActionEvent e) {
		// While an earlier search is unfinished and its dialog still exists, that dialog is shown
		// again instead of starting another search.
		if(!SearchResultDialog.searchFinished() && SearchResultDialog.isAlive()){
			//if search is running, and dialog is not distroyed.
			SearchResultDialog.getInstance(_mainWin, SearchResultDialog.searchCondition).setVisible(true);
			return;
		}
		
		final RegisterOptionDialog optionDlg = new RegisterOptionDialog(_mainWin, _searchCon);
		optionDlg.setVisible(true);
		final SearchCondition con = optionDlg.getSearchCondition();
		// A null condition means the dialog was cancelled; the stored condition is then left
		// unchanged.
		if(con == null){
			//user cancel the search
			return;
		}
		_searchCon = con;
		
		if(con.isManualSearch()){
			//manual search.
			Thread manualSearch = new Thread(new Runnable(){
				public void run(){
					try {
						ClusterList searchResult = new ClusterList();
						String ip = con.getBeginIP();
						int port = con.getBeginPort();
						int errCode = manualClusterSearch(ip, port, searchResult);
						if (errCode != ERRCODE_SUCCESS) {
							//connected but backet error
							String message = _resMgr.getString("errormsg.manualregister.fail");
							CLMOptionPane.showErrorDialog(_mainWin.getTopFrame(), message);
							return;
						}
						
						ClusterObject clsObj = searchResult.getAllCluster().get(0);
						
				        String[] args = null;
				        // A cluster whose name is already registered is rejected with an error
				        // naming it, and nothing is added.
				        if(DataCenter.getInstance().isRegistered(clsObj.getName())){
				        	String message = _resMgr.getString("errmsg.register.same", clsObj.getName());
				        	CLMOptionPane.showErrorDialog(_mainWin.getTopFrame(), message);
				            return;
				        }
						
				        if(DataCenter.getInstance().addCluster(clsObj)){
				        	String mgrIP = clsObj.getManagementIP();
							String msg = _resMgr.getString("infomsg.register.complete", 
									clsObj.getName() + ":" + mgrIP);
							CLMOptionPane.showInfoDialog(_mainWin.getTopFrame(), msg);
				        }
					} catch (HttpException ex) {
						String message = _resMgr.getString("errormsg.manualregister.fail");
						CLMOptionPane.showErrorDialog(_mainWin.getTopFrame(), message);
					}
				}
			});
			
			manualSearch.start();
		}else{		
			SearchResultDialog searchDlg = SearchResultDialog.getInstance(_mainWin, _searchCon);
			searchDlg.setVisible(true);
			// The register item is relabelled from resource key file_registerresult.text before
			// the search starts.
			ActionManager.getInstance().changeMenu(ActionManager.MENUITEM_FILE_REGISTER, "file_registerresult.text");
			searchDlg.startSearch();
		}
	}

	/**
	 * manual cluster search.
	 * @param ip
	 * @param port
     * @param result pass the searh result. as a out parameter.
	 * @return error code.
	 * @throws HttpException 
	 */
	public int manualClusterSearch(String ip, int port, ClusterList result) throws HttpException{
		int errorCode = ERRCODE_SUCCESS;
        
        // Builds a GET request for GetClusterProperty that reports this client's version and UDP
        // port, with Count set to 0.
        HttpConnection connection = new HttpConnection(ip, port);
        RequestBody request = new RequestBody();
        request.setRequestMethod(RequestBody.GET);
        request.setCommand("GetClusterProperty");
        request.addParameter("Count", "0");
        request.addParameter("ClientVersion", DataCenter.getInstance().getPolicyData().getVersion());
        request.addParameter("ClientPort", String.valueOf(DataCenter.getInstance().getConfigData().getUdpPort()));
		
        ResponseAnalyzer analyzer = connection.sendRequest(request);
        // A nonzero ErrorCode returns at once and leaves result untouched; a failed connection
        // surfaces as HttpException instead.
        errorCode = analyzer.getIntByName("ErrorCode");
            
        if (errorCode != ERRCODE_SUCCESS) {
        	return errorCode;
        }
        
        new HttpRequestManager();
        DetailCluster detailCluster = HttpRequestManager.analyzeClusterList(analyzer, null, ip, port);

        ClusterObject clsObj = detailCluster.getClsObj();
        // Status bookkeeping happens only when result accepts the cluster; realtime-capable
        // clusters get a ClusterStatus from the reported polling status, others just a new polling
        // time, both stamped with the same current time.
        if(result.addCluster(clsObj)){
            //only when clsObj could be added, should update polling time;
            long time = System.currentTimeMillis();
            if(clsObj.supportRealtime()){
                String pollingStatus = detailCluster.getPollingStatus();
                ClusterStatus clsStatus = new ClusterStatus(pollingStatus, time);
                TaskCenter.getInstance().updateClusterStatus(detailCluster.getName(), clsStatus);
            }
            else{
                PollingManager.getInstance().updatePollingTime(detailCluster.getName(), time);
            }
        }
        
		// Always ERRCODE_SUCCESS here, since any other code returned earlier.
		return errorCode;
	}
	
}
