package clusterlist.gui.util;

import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.ConfigData;
import clusterlist.data.DataCenter;
import clusterlist.data.ServerObject;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.main.IPSelectDialog;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;
import clusterlist.util.SingletonInstance;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Lazily created singleton. The constructor runs the browser search, which may show error dialogs.
 */
public class URLBrowserOpener
implements SingletonInstance
{
	//instance-1: instance
	private static URLBrowserOpener instance = null;
	
	//instance-2: the logging wrapper class
	private ClsWebmanagerLog log = ClsWebmanagerLog.getInstance();
	
	private CLMMain	_mainFrame = null;
	
	private ResourceManager _resMgr = new ResourceManager(this);
	
	//lower-case os name
	private String	_systemName	= null;
	
	//If _systemName starts with windows , is "explorer.exe"
	private String _browserPathAutoWinOld = null;
	
	//  saving the browser executable file path which is run in automatic search,
	// If _systemName do not starts with windows,  the _browserPathAutoOther
	//records at the first and don't change.
	private String	_browserPathAutoOtherOld	= null;
	
	//save the browser executable file path variable if auto is not selected
	private String	_browserPath	= null;
	
	// save the browser executable file path variable old
	private String _browserPathOld = null;
	
	private boolean	_browserExistFlag = false;
	
	
	private boolean _windowsAutoFlag = false;
	
	private File _fileBrowser = null;
	
	public static URLBrowserOpener getInstance()
	{
		if (instance == null)
		{
			instance = new URLBrowserOpener();
		}
		return instance;
	}

	private URLBrowserOpener()
	{
		_mainFrame	= CLMMain.getInstance();
		autoFindBrowserPath();
	}
	
	public void openBrowserByObject(Object obj)
	{
		//0.0 check the parameters
        if(obj == null)
        {
        	log.writeLog(Level.WARNING,"parameter:obj is null.");
        	return;
        }
		
		//0.1 if applet mode, no need to check browser path
		if(CLMMain.getInstance().isApplet() == false)
		{
			//1 if  auto path and  haven't findpath yet or try to open the auto path not exists
			ConfigData configData = DataCenter.getInstance().getConfigData();
			
			int openMode = configData.getBrowserOpenMode();
			// In auto mode the search is retried on every call until a browser has been found.
			// Only a non-Windows search can fail.
			if(openMode == ConfigData.OPEN_MODE_AUTO && !_browserExistFlag && !autoFindBrowserPath())
			{
				return;
			}
			
			
			//2 according select mode set the value to _browserPath
			if(openMode == ConfigData.OPEN_MODE_AUTO)
			{
				
				if(_systemName.startsWith("windows"))
				{
					_browserPath = _browserPathAutoWinOld;
					// Windows auto mode opens URLs through explorer.exe, and this flag makes
					// isBrowserPathExist skip the file check.
					_windowsAutoFlag = true;
					
				}
				//not windows, use other auto path
				else
				{
					_windowsAutoFlag = false;
					_browserPath = _browserPathAutoOtherOld;
					
				}
				
			}
			//user-specified path
			else if(openMode == ConfigData.OPEN_MODE_MANUAL)
			{
				_windowsAutoFlag = false;
				_browserPath = configData.getBrowserPath();
				
			}
			
			//3 auto path or user path has no browser execfile, return
			if(!isBrowserPathExist())
			{
				return;
				
			}
			
			
		}
		
		
		Vector addrVec = null;
		Vector IPnullVec = new Vector();
		String str = "";
		
		//1. check the selected object, store the have public IP object
		if(obj instanceof ClusterList)
		{
			addrVec = getClusterListAddress((ClusterList) obj,IPnullVec);
			
			//open the browser by the vector
			if(addrVec != null)
			{
				openBrowser(addrVec);
			
			}
			
			// Clusters without a management IP are reported together in one dialog, with their
			// count and a list such as "a, b".
			if(IPnullVec.size() > 0)
			{
				//Catenate the str of no IPaddress cluster
				str = str.concat(IPnullVec.get(0).toString());
				for(int i = 1; i < IPnullVec.size();i ++)
				{
					str = str.concat( ", " + IPnullVec.get(i).toString());
					
				}
				
				CLMOptionPane.showErrorDialog(_mainFrame.getTopFrame(), 
						_resMgr.getString("error.Cluster.noManagerIP", IPnullVec.size(),str));
				
			}
			
		}
		else if (obj instanceof ClusterObject)
		{
			addrVec = new Vector();
			String ipStr = getClusterObjectAddress((ClusterObject) obj);
			
			//if the selected managerIP is not null,open the browser
			if(ipStr != null)
			{
				//no need to check the applet, because this funciton has checked it
				addrVec.add(ipStr);
				openBrowser(addrVec);
				
			}
			else //open Error Dialog
			{
				CLMOptionPane.showErrorDialog(_mainFrame.getTopFrame(), 
						_resMgr.getString("error.Cluster.noManagerIP",1,((ClusterObject)obj).getName()));
				
			}
			
		}
		else if (obj instanceof ServerObject)
		{
			addrVec = new Vector();
			String ipStr = getSelectedServerAddress((ServerObject) obj);
			
			//if the selected IP is not null,open the browser
			if(ipStr != null)
			{
				// null means the server has no public IP and gets an error dialog. An empty string
				// means no IP was chosen in the dialog, and nothing further happens.
				if(ipStr.length() == 0)
				{
					return;
					
				}
				//no need to check the applet, because this funciton has checked it
				addrVec.add(ipStr);
				openBrowser(addrVec);
				
				
			}
			else
			{
				CLMOptionPane.showErrorDialog(_mainFrame.getTopFrame(), 
						_resMgr.getString("error.server.noPublicIP",((ServerObject)obj).getName()));
				
			}
			
		}
		else
		{
			log.writeLog(Level.WARNING,"parameter:obj is not ClusterList or ClusterObject or  ServerObject!");
			throw new IllegalArgumentException("parameter: obj["+obj+"] is invalid!");
			
		}
					
	}
	
	//get the IP address list of the clusterlist in it.
	private Vector getClusterListAddress(ClusterList clsList,Vector<String> ipNullVec)
	{
		Vector addrvoc = new Vector();
		String ipStr = null;
		
		List clusterList = clsList.getAllCluster();
		ClusterObject tmpObj = null;
		
		for(int i = 0; i < clsList.getClusterCount();i++)
		{
			ipStr = null;
			tmpObj = (ClusterObject)clusterList.get(i);
			ipStr = getClusterObjectAddress(tmpObj);
				
			//if the managerIP is not null, add to the addrvoc
			if(ipStr != null)
			{
				addrvoc.add(ipStr);
				
			}
			else //if managerIP is null,add to the ipnullvoc
			{
				ipNullVec.add(tmpObj.getName());
				
			}
			
		}
		
		return addrvoc;
		
	}

	//get the manager IP address of the clusterObject
	private String getClusterObjectAddress(ClusterObject clsObj)
	{
		//get the management address
		if(clsObj.getManagementIP().trim().length() > 0)
		{
			String ipAddr = clsObj.getManagementIP();
			int port = clsObj.getPortNumber();
			
			//maybe support ipv6,add [] to IPAddress
			return getFullIP(ipAddr, port);
			
		}	
		
		//if managementip is empty,return null
		return null;
		
	}
	
	private String getSelectedServerAddress(ServerObject svrObj)
	{
		List<String> ipAddr = svrObj.getPublicIPList();
		
		//0.no ip list
		if(svrObj.getPublicIPCount() == 0)
		{
			return null;
			
		}
		//1.one ip 
		else if(svrObj.getPublicIPCount() == 1)
		{
			return getConnectionAddr(0,svrObj);
			
		}
		
		//2.more than one ,select one
		String[] ipAddStr = new String[ipAddr.size()];
		for(int i = 0; i < ipAddStr.length;i ++)
		{
			ipAddStr[i] = ipAddr.get(i);
			
		}
		
		//select the one IP
		IPSelectDialog ipDlg = new IPSelectDialog(_mainFrame, ipAddStr);
		ipDlg.setVisible(true);
		
		// Read as soon as setVisible returns, and -1 means nothing was chosen.
		int index = ipDlg.getSelectedIndex();
		
		//no IP is selected, return empty string
		if(index == -1)
		{
			return "";
			
		}
		
		return getConnectionAddr(index,svrObj);
		
	}
	
	private String getConnectionAddr(int index, ServerObject svr)
	{
		String addr = svr.getPublicIPAt(index);
		int port = svr.getPortNumber();
		
		return getFullIP(addr,port);
		
	}
	
	private String getFullIP(String addr, int port)
	{
		if(addr.indexOf(":") != -1)
		{
			return "[" + addr + "]" + ":" + port; 
		}
		
		return addr + ":" + port;
		
	}

	private boolean autoFindBrowserPath()
	{
		//1. get the system property
		_systemName = System.getProperty("os.name").toLowerCase();
		
		//2. if windows ,store the value to _browserPathAutoWinOld
		if(_systemName.startsWith("windows"))
		{
			_browserPathAutoWinOld = "explorer.exe";
			
		}
		//3. otherwise, store the value to _browserPathAutoOtherOld
		else
		{
			
			String[] browsers = {"firefox","opera","konqueror","epiphany","mozilla","netscape" };
			
			int count = 0;
			
			//the browser name till one of them is exists
			while(count < browsers.length && _browserPathAutoOtherOld == null)
			{
				 Process pro;
				
				//exec the cmd : which + browsername
				try 
				{
					pro = Runtime.getRuntime().exec(new String[]{"which" ,browsers[count]});
					
					//the cmd run succeed
				    if(pro.waitFor() == 0)
				    {
				    	_browserPathAutoOtherOld = browsers[count];
				    
				    }
					
				} 
				catch (IOException e) 
				{
					log.writeLog(Level.SEVERE," Failed to run  the mothed of exec .Error messages:{0}", e.getMessage());
					// Shown for each candidate whose check cannot be run, so one search may show
					// several dialogs.
					CLMOptionPane.showErrorDialog(_mainFrame.getTopFrame(), _resMgr.getString("error.auto.path"));
					
				} 
				catch (InterruptedException e) 
				{
					log.writeLog(Level.SEVERE," Failed to run  the mothed of waitFor .Error messages:{0}", e.getMessage());

				}
				
				count ++;
				
			}
			
			//can not find any existed browser before , return false.
			if(_browserPathAutoOtherOld == null)
			{
				log.writeLog(Level.SEVERE, "can not find any browser on computer!");
				CLMOptionPane.showErrorDialog(_mainFrame.getTopFrame(), _resMgr.getString("error.auto.nopath"));
				
				return false;
				
			}
			
		}
		
		_browserExistFlag = true;
		
		return true;
		
	}
	
	
	private boolean isBrowserPathExist()
	{
		 if(_systemName.startsWith("windows"))
		 {
			//the browser  is automatic search, only windows
			if(_windowsAutoFlag)
			{
				return true;
				
			}
			
			//the path of _browserPath has been changed on GUI
			if(_browserPathOld == null || (!_browserPath.equalsIgnoreCase(_browserPathOld)))
			{
				_fileBrowser = new File(_browserPath);
				
			}
			
			if(_fileBrowser.exists())
			{
				return true;
					
			}
			
		 }
		 
		 //not exist, user might input full path, test it
		 try
		 {
			 Process pro;
			 // Falls back to `which` on every system, including a Windows path that does not exist
			 // as a file. Any exception counts as not found.
			 pro = Runtime.getRuntime().exec(new String[]{"which" ,_browserPath});
			 
			 //the cmd run return 0 implies browser is exist
			 if(pro.waitFor() == 0)
		     {
		    	return true;
			 
		     }
			 
		 }
		 catch (Exception e) 
		 {
			 log.writeLog(Level.SEVERE, e.getMessage());
			 
		 }
																				
		//finally browser path should not be existed
		CLMOptionPane.showErrorDialog(_mainFrame.getTopFrame(), _resMgr.getString("error.nopath"));
		
		return false;
		
	}

	private void openBrowser(Vector addrVec) 
	{
		//1. change the 192.168.228.128:1234 format to str objects ex: http://192.168.228.128:1234/main.htm
		for(int i = 0; i < addrVec.size(); i++)
		{
			URL httpUrl = null;
			String addrStr = (String) addrVec.get(i);
			
			try 
			{
				if (CLMMain.getInstance().getJwsMode()){
					httpUrl = new URL("http://" + addrStr + "/main.jnlp");
				} else {
					httpUrl = new URL("http://" +  addrStr + "/main.htm");
				}
				
			} 
			catch (MalformedURLException err) 
			{
				log.writeLog(Level.SEVERE, " The string specifies an unknown protocolr.Error message: {0}", err.getMessage());
				CLMOptionPane.showErrorDialog(_mainFrame.getTopFrame(), addrStr + _resMgr.getString("error.url"));
				// A bad address skips only itself, and the remaining addresses are still opened.
				continue;
				
			}
			
			//open the httpURL from the applet
			if(CLMMain.getInstance().isApplet())
			{
				 // "_blank" opens each page in a new browser window.
				 CLMMain.getInstance().getMainApplet().getAppletContext().showDocument(httpUrl,"_blank");
				 
			}
			//open the httpURL from the java application
			else
			{
				 try 
				 {
					 //call the native cmd
					 Runtime.getRuntime().exec(new String[]{_browserPath, String.valueOf(httpUrl)});
					
				 }
				 catch (IOException ex)
				 {
					 CLMOptionPane.showErrorDialog(_mainFrame.getTopFrame(), _resMgr.getString("error.open", httpUrl));
					 log.writeLog(Level.SEVERE, "Failed to Open the browser. Error messages:{0} ", ex.getMessage());
					
				 }
				
			}
			
		}
			
	}
	
	public void clean()
	{
		// The next getInstance builds a new opener and runs the browser search again.
		instance = null;
		
	}
	
}
