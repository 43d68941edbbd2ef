/*
 * Saves the in-memory state held by DataCenter as two XML files in the config directory.
 * writeConfigData builds a settings document from ConfigData. writeUserData builds a document of
 * clusters with their servers, the root filter tree and the favourite tabs. Each public method
 * first calls init, then builds a new DOM in the shared document field, sets domSource and
 * writeFile, and hands off to writeDocument, which writes the file as indented UTF-8. The append
 * helpers create nodes through the shared document field, so they work only inside one of these
 * two methods, and the synchronized modifier keeps two writes on the same instance from mixing
 * those fields.
 */
package clusterlist.io;

import clusterlist.business.DirectoryManager;
import clusterlist.data.ClusterCondition;
import clusterlist.data.ClusterFilterObject;
import clusterlist.data.ClusterObject;
import clusterlist.data.ConfigData;
import clusterlist.data.DataCenter;
import clusterlist.data.FavouriteObject;
import clusterlist.data.ServerObject;
import clusterlist.util.SingletonInstance;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writter class for output clsmgr.cfg and clsmgr_data.xml file. 
 *
 */
public class CLMXMLWriter implements SingletonInstance {
	/**
	 *  Static instance object
	 */
	private static CLMXMLWriter instance = null;
	
	/**
	 *  Transformer instance object
	 */
	private Transformer transformer;
	
	/**
	 *  DocumentBuilder instance object
	 */
	private DocumentBuilder documentBuilder;
	
	/**
	 *  DOMSource instance object
	 */
	private DOMSource domSource;
	
	/**
	 *  Document instance object
	 */
	private Document document;
	
	/**
	 *  The write file object
	 */
	private File writeFile;
	
	/**
	 *  Output file encoding
	 */
	private static final String ENCODING = "UTF-8";
	
	/**
	 *  Indent
	 */
	private static final int INDENT = 2;
	
	/**
	 * Constructor
	 */
	private CLMXMLWriter() {
	}
	
	/**
	 * Initialize the instance object
	 *
	 * @throws Exception
	 */
	private void init() throws Exception {
		// The Transformer and the DocumentBuilder are created together on the first write and then
		// reused by every later write, so a non-null transformer means both are ready.
		if (transformer == null) {
			// Create transformer instance
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// The width is set here as the factory attribute "indent-number" unless the version
			// string starts with 1.1 to 1.4. For those versions writeDocument sets it as an output
			// property instead.
			if (isJREVersion5()) {	
				transformerFactory.setAttribute("indent-number", INDENT);
			}
			transformer = transformerFactory.newTransformer();
			
			// Create document builder instance
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentFactory.newDocumentBuilder();
		}
	}
	
	/**
	 * Get the singleton instance object
	 * Create if not exist
	 *
	 * @return The instance object
	 */
	public static CLMXMLWriter getInstance() {
		// The instance is created on first use. Because clean() sets it back to null, the next
		// call builds a new writer whose transformer and builder are created again by init.
		if (instance == null) {
			instance = new CLMXMLWriter();
		}
		return instance;
	}
	
	/**
	 * Write the clsmgr.cfg file
	 *
	 * @throws FileIOException
	 */
	public synchronized void writeConfigData() throws FileIOException {
		// A failure to set up the transformer or builder reaches the caller only as the
		// config-file write type code.
		try {
			init();
		} catch(Exception e) {
			throw new FileIOException(FileIOException.CONFIG_FILE_WRITE_EXCEPTION);
		}
		ConfigData configData = DataCenter.getInstance().getConfigData();
		
		// A new document is built on each call, replacing the one left in the shared field by the
		// previous write.
		document = documentBuilder.newDocument();
		Node clsmgr = document.createElement("clsmgr");
		document.appendChild(clsmgr);
		
		Element tempNode = null;
		// The resulting tree has clsmgr as root, with log holding size and level, then
		// pollingtime, connecttimeout, udpport and searchresultviewpos directly under the root,
		// then openbrowser holding mode and browserpath. ConfigFileHandler matches elements only
		// by name, so it does not check this nesting when it reads the file back.
		Element log = document.createElement("log");
		clsmgr.appendChild(log);
		
		tempNode = document.createElement("size");
		tempNode.setTextContent(String.valueOf(configData.getLogFileSize()));
		log.appendChild(tempNode);
		
		tempNode = document.createElement("level");
		tempNode.setTextContent(String.valueOf(configData.getLogLevel()));
		log.appendChild(tempNode);
		
		tempNode = document.createElement("pollingtime");
		tempNode.setTextContent(String.valueOf(configData.getPollingInterval()));
		clsmgr.appendChild(tempNode);
		
		tempNode = document.createElement("connecttimeout");
		tempNode.setTextContent(String.valueOf(configData.getConnectTimeout()));
		clsmgr.appendChild(tempNode);
		
		tempNode = document.createElement("udpport");
		tempNode.setTextContent(String.valueOf(configData.getUdpPort()));
		clsmgr.appendChild(tempNode);
		
		tempNode = document.createElement("searchresultviewpos");
		tempNode.setTextContent(String.valueOf(configData.getFindResultViewPos()));
		clsmgr.appendChild(tempNode);
		
		Element browseropen = document.createElement("openbrowser");
		clsmgr.appendChild(browseropen);
		
		tempNode = document.createElement("mode");
		tempNode.setTextContent(String.valueOf(configData.getBrowserOpenMode()));
		browseropen.appendChild(tempNode);
		
		tempNode = document.createElement("browserpath");
		tempNode.setTextContent(String.valueOf(configData.getBrowserPath()));
		browseropen.appendChild(tempNode);
		
		// writeDocument reads both domSource and writeFile from fields, so each must be set before
		// it is called.
		domSource = new DOMSource(document);
		
		// FileOutputStream is opened without append, so an existing clsmgr.cfg is replaced as a
		// whole.
		writeFile = new File(
				DirectoryManager.getInstance().getConfigDir() + File.separator + "clsmgr.cfg");
		try {
			writeDocument();
		} catch(Exception e) {
			throw new FileIOException(FileIOException.CONFIG_FILE_WRITE_EXCEPTION);
		}
	}

	/**
	 * Write the clsmgr_data.xml file
	 *
	 * @throws FileIOException
	 */
	public synchronized void writeUserData() throws FileIOException {
		try {
			init();
		} catch(Exception e) {
			throw new FileIOException(FileIOException.DATA_FILE_WRITE_EXCEPTION);
		}
		
		// The resulting tree has clsmgr as root, then clusterlist holding cluster elements with
		// server children, then one filter tree, then favourite_tab_list holding tab elements,
		// each with a favourite tree whose leaves are cluster_ref elements.
		document = documentBuilder.newDocument();
		Node clsmgr = document.createElement("clsmgr");
		document.appendChild(clsmgr);
		
		Node clusterListNode = document.createElement("clusterlist");
		clsmgr.appendChild(clusterListNode);
		
		DataCenter dataCenter = DataCenter.getInstance();
		// Clusters go first because DataFileHandler resolves each cluster_ref by name against the
		// clusters it has already read.
		for (ClusterObject clsObj : dataCenter.getClusterList().getAllCluster()) {
			appendCluster(clusterListNode, clsObj);
		}
		
		// appendFilter dereferences the filter and its condition, so DataCenter must hold a root
		// filter that has a condition.
		appendFilter(clsmgr, dataCenter.getRootFilter());
		
		Element tabList = document.createElement("favourite_tab_list");
		clsmgr.appendChild(tabList);
		Map<String, FavouriteObject> favTabList = dataCenter.getFavouriteTabList();
		// Tab names are sorted so the file order does not depend on map iteration order. For
		// example, tabs "b" and "a" are written as "a" then "b".
		List<String> tabNameList = new ArrayList<String>(favTabList.keySet());
		Collections.sort(tabNameList);
		for (String tabName : tabNameList) {
			appendTab(tabList, tabName, favTabList.get(tabName));
		}
		
		domSource = new DOMSource(document);
		writeFile = new File(
				DirectoryManager.getInstance().getConfigDir() + File.separator + "clsmgr_data.xml");
		
		try {
			writeDocument();
		} catch(Exception e) {
			throw new FileIOException(FileIOException.DATA_FILE_WRITE_EXCEPTION);
		}
	}
	
	/**
	 * Write the xml file
	 *
	 * @throws Exception
	 */
	private void writeDocument() throws Exception {
		// The encoding given here goes into the XML declaration, and it matches the writer's
		// encoding below.
		transformer.setOutputProperty(OutputKeys.ENCODING, ENCODING);
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		
		// For version strings starting with 1.1 to 1.4, init set no factory attribute, so the
		// indent width is given here through the xml.apache.org output key.
		if (!isJREVersion5()) {
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount",
					String.valueOf(INDENT));
		}
		
		// The stream is wrapped in an explicit UTF-8 writer so that the bytes match the encoding
		// named in the XML declaration.
		BufferedWriter bufferedWriter =
				new BufferedWriter(new OutputStreamWriter(new FileOutputStream(writeFile), ENCODING));
		StreamResult result = new StreamResult(bufferedWriter);
		
		try {
			transformer.transform(domSource, result);
		} finally {
			bufferedWriter.close();
		}
	}
	
	/**
	 * Append favourite tab node to parent node
	 *
	 * @param node : The parent node
	 * @param name : The tab name
	 * @param favourite : The root favourite object
	 */
	private void appendTab(Node node, String name, FavouriteObject favourite) {
		// The tab carries only the tab name. Its single child is the root favourite tree.
		Element tab = document.createElement("tab");
		tab.setAttribute("name", name);
		node.appendChild(tab);
		appendFavourite(tab, favourite);		
	}

	/**
	 * Append favourite node to parent node
	 *
	 * @param node : The parent node
	 * @param favourite : The favourite object
	 */
	private void appendFavourite(Node node, FavouriteObject favourite) {
		Element favouriteElement = document.createElement("favourite");
		// A favourite's clusters are written as name-only cluster_ref entries, and its child
		// favourites follow recursively, so the nesting in the file follows the depth of the
		// favourite tree.
		favouriteElement.setAttribute("name", favourite.getFavouriteName());
		node.appendChild(favouriteElement);
		for (ClusterObject clsObj : favourite.getClusterList()) {
			appendClusterReference(favouriteElement, clsObj);
		}
		for (FavouriteObject favObj : favourite.getChildFavourite()) {
			appendFavourite(favouriteElement, favObj);
		}
	}

	/**
	 * Append cluster reference to parent node
	 *
	 * @param node : The parent node
	 * @param clsObj : The cluster object
	 */
	private void appendClusterReference(Node node, ClusterObject clsObj) {
		Element clusterRef = document.createElement("cluster_ref");
		clusterRef.setAttribute("name", clsObj.getName());
		node.appendChild(clusterRef);
	}

	/**
	 * Append filter node to parent node
	 *
	 * @param node : The parent node
	 * @param filter : The filter object
	 */
	private void appendFilter(Node node, ClusterFilterObject filter) {
		// Each filter element holds one condition element followed by its child filters, written
		// recursively.
		Element filterElement = document.createElement("filter");
		filterElement.setAttribute("name", filter.getFilterName());
		node.appendChild(filterElement);
		
		Element conditionElement = document.createElement("condition");
		ClusterCondition condition = filter.getClusterCondition(); 
		setElementAttribute(conditionElement, "cluster_name", condition.getName());
		setElementAttribute(conditionElement, "product", condition.getProduct());
		setElementAttribute(conditionElement, "comment", condition.getComment());
		// A null address is written as an empty attribute. The reader skips empty start_ip and
		// end_ip values, so the address stays unset when the file is read back.
		if (condition.getStartIPAddress() != null) {
			setElementAttribute(conditionElement, "start_ip", condition.getStartIPAddress());
		} else {
			setElementAttribute(conditionElement, "start_ip", "");
		}
		if (condition.getEndIPAddress() != null) {
			setElementAttribute(conditionElement, "end_ip", condition.getEndIPAddress());
		} else {
			setElementAttribute(conditionElement, "end_ip", "");
		}
		
		// Platforms are joined with SPLIT_CHAR and the trailing separator is then removed. For
		// example, ["Linux", "Windows"] gives "Linux,Windows," and then "Linux,Windows". Removing
		// one character works because SPLIT_CHAR is a single character. An empty list gives "".
		StringBuffer platform = new StringBuffer();
		for (String tempStr : condition.getPlatform()) {
			platform.append(tempStr).append(DataFileHandler.SPLIT_CHAR);
		}
		if (platform.length() > 0) {
			platform.deleteCharAt(platform.length() - 1);
		}
		setElementAttribute(conditionElement, "platform", platform.toString());
		
		// Status codes are joined the same way, so [0, 2] becomes "0,2". The reader splits this on
		// SPLIT_CHAR and parses each part with Integer.parseInt.
		StringBuffer status = new StringBuffer();
		for (Integer tempInt : condition.getStatus()) {
			status.append(String.valueOf(tempInt)).append(DataFileHandler.SPLIT_CHAR);
		}
		if (status.length() > 0) {
			status.deleteCharAt(status.length() - 1);
		}
		setElementAttribute(conditionElement, "status", status.toString());
		
		// The condition is appended before the child filters. When the reader closes the
		// condition, the innermost open filter is therefore this one.
		filterElement.appendChild(conditionElement);
		for (ClusterFilterObject filterObj : filter.getChildFilter()) {
			appendFilter(filterElement, filterObj);
		}
	}
	
	/**
	 * Set element attribute
	 *
	 * @param element : Element
	 * @param name : The attribute name
	 * @param value : The attribute value
	 */
	private void setElementAttribute(Element element, String name, String value) {
		// A null becomes "" so that every attribute is present. DataFileHandler's getValue(String)
		// throws SAXException when an attribute is missing.
		if (value != null) {
			element.setAttribute(name, value);
		} else {
			element.setAttribute(name, "");
		}
	}

	/**
	 * Append cluster node to parent node
	 *
	 * @param node : The parent node
	 * @param clsObj : The cluster object
	 */
	private void appendCluster(Node node, ClusterObject clsObj) {
		Element cluster = document.createElement("cluster");
		setElementAttribute(cluster, "name", clsObj.getName());
		setElementAttribute(cluster, "comment", clsObj.getComment());
		// The port is written as a decimal string. The reader parses it only when the trimmed
		// value is not empty.
		setElementAttribute(cluster, "port", String.valueOf(clsObj.getPortNumber()));
		setElementAttribute(cluster, "server_version", clsObj.getHTTPServerVersion());
		setElementAttribute(cluster, "management_ip", clsObj.getManagementIP());
		for (ServerObject svrObj : clsObj.getServerList()) {
			appendServer(cluster, svrObj);
		}
		
		node.appendChild(cluster);
	}

	/**
	 * Append server node to parent node
	 *
	 * @param node : The parent node
	 * @param svrObj : The server object
	 */
	private void appendServer(Node node, ServerObject svrObj) {
		Element server = document.createElement("server");
		setElementAttribute(server, "name", svrObj.getName());
		setElementAttribute(server, "product", svrObj.getProduct());
		setElementAttribute(server, "interval_version", svrObj.getIntervalVersion());
		setElementAttribute(server, "platform", svrObj.getPlatform());
		
		StringBuffer ipList = new StringBuffer();
		for (String ip : svrObj.getPublicIPList()) {
			ipList.append(ip).append(DataFileHandler.SPLIT_CHAR);
		}
		if (ipList.length() > 0) {
			ipList.deleteCharAt(ipList.length() - 1);
		}
		setElementAttribute(server, "ip", ipList.toString());
		
		setElementAttribute(server, "port", String.valueOf(svrObj.getPortNumber()));
		
		node.appendChild(server);
	}
	
	/**
	 * Verify whether the jre version is 1.5 or later
	 * 
	 * @return true if jre version is 1.5 or later. 
	 */
	private boolean isJREVersion5() {
		String jreVer = System.getProperty("java.version");

		// The pattern matches only strings that start with "1." followed by a digit from 1 to 4.
		// "1.4.2" returns false, while "1.8.0_292" and "11.0.2" return true.
		if (jreVer.matches("^1\\.[1-4].*")) {
			return false;
		}

		return true;
	}

	/**
	 * Clean method.
	 * Release resources for reuse, set instance to null.
	 */
	public void clean() {
		// Only the static reference is dropped. A caller that still holds the old instance can
		// keep using it, and the next getInstance creates a new one.
		instance = null;
	}
}
