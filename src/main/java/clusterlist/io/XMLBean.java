package clusterlist.io;

import clusterlist.data.DataBean;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.net.http.FileManager;
import clusterlist.util.SingletonInstance;

import java.io.File;
import java.util.logging.Level;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reader of the policy file (clsmgr.pol), the configuration file (clsmgr.cfg)
 * and the data file (clsmgr_data.xml); hands what it reads to {@link DataBean}.
 * 
 */
public class XMLBean implements SingletonInstance {
	/**
	 *  Static instance object
	 */
	private static XMLBean instance = null;
	
	/**
	 * Constructor
	 */
	private XMLBean() {
	}
	
	/**
	 * Get the singleton instance object
	 * Create if not exist
	 *
	 * @return The instance object
	 */
	public static XMLBean getInstance() {
		if (instance == null) {
			instance = new XMLBean();
		}
		return instance;
	}
	
	/**
	 * Read the policy file, then clsmgr.cfg.
	 * Without clsmgr.cfg the configuration is a copy of the policy defaults.
	 *
	 * @throws FileIOException if a file can not be read or holds invalid data
	 */
	public void initConfigAndPolicyData() throws FileIOException {
		File policyFile = new File(FileManager.getInstance().getPolicyFileName());
		PolicyFileHandler policyHandler = new PolicyFileHandler();
		parse(policyFile, policyHandler, FileIOException.POLICY_FILE_READ_EXCEPTION);
		DataBean.getInstance().setPolicyData(policyHandler.getPolicyData());
		
		File configFile = new File(FileManager.getInstance().getConfigFileName());
		if (!configFile.exists()) {
			ClsWebmanagerLog.getInstance().writeLog(Level.INFO,
					"{0} not found, the policy defaults are used.", configFile.getPath());
			configFile = policyFile;
		}
		ConfigFileHandler configHandler = new ConfigFileHandler();
		parse(configFile, configHandler, FileIOException.CONFIG_FILE_READ_EXCEPTION);
		try {
			configHandler.getConfigData().checkAllData();
		} catch (Exception e) {
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid {0}: {1}",
					configFile.getPath(), e.getMessage());
			throw new FileIOException(FileIOException.CONFIG_FILE_READ_EXCEPTION);
		}
		DataBean.getInstance().setConfigData(configHandler.getConfigData());
	}
	
	/**
	 * Read clsmgr_data.xml: the clusters, the filter tree and the favourite tabs.
	 * Without the file nothing is registered yet.
	 *
	 * @throws FileIOException if the file can not be read
	 */
	public void initUserData() throws FileIOException {
		File dataFile = new File(FileManager.getInstance().getDataFileName());
		if (!dataFile.exists()) {
			ClsWebmanagerLog.getInstance().writeLog(Level.INFO,
					"{0} not found, no cluster is registered.", dataFile.getPath());
			return;
		}
		DataFileHandler handler = new DataFileHandler();
		parse(dataFile, handler, FileIOException.DATA_FILE_READ_EXCEPTION);
		
		DataBean dataBean = DataBean.getInstance();
		dataBean.addCluster(handler.getAllCluster());
		dataBean.setFilter(handler.getFilter());
		dataBean.setFavouriteTabList(handler.getFavouriteTabList());
	}
	
	/**
	 * Parse a file with a SAX handler
	 *
	 * @param file The file
	 * @param handler The handler
	 * @param errorType The FileIOException type for a failure
	 * @throws FileIOException if the file can not be read or parsed
	 */
	private void parse(File file, DefaultHandler handler, int errorType) throws FileIOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
		} catch (Exception e) {
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Failed to read {0}: {1}",
					file.getPath(), String.valueOf(e.getMessage()));
			throw new FileIOException(errorType);
		}
	}
	
	/**
	 * Drop the instance
	 */
	public void clean() {
		instance = null;
	}
}
