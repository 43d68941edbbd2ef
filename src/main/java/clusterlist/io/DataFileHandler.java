/*
 * Rebuilds the clusters, the root filter tree and the favourite tabs from the XML data file.
 * startElement pushes every element with a copy of its attributes onto a stack, and it creates
 * cluster, server, filter and favourite objects as they open. endElement pops the matching entry
 * and finishes what can only be done at close: it attaches servers, builds a filter condition from
 * the saved attributes, links child filters and favourites to their parents, stores each tab, and
 * resolves cluster references by name. Results are read through the getters after parsing ends.
 * Asking for a missing attribute throws SAXException, which stops the parse.
 */
package clusterlist.io;

import clusterlist.data.ClusterCondition;
import clusterlist.data.ClusterFilterObject;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.FavouriteObject;
import clusterlist.data.ServerObject;
import clusterlist.log.ClsWebmanagerLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An event handler of SAX parser to handle clusterList file.
 * 
 */
public class DataFileHandler extends DefaultHandler {

	protected static final String ELEMENT_ROOT = "clsmgr";
	protected static final String ELEMENT_CLUSTER_LIST = "clusterlist";
	protected static final String ELEMENT_FAVOURITE_TAB_LIST = "favourite_tab_list";
	protected static final String ELEMENT_TAB = "tab";
	protected static final String ELEMENT_FAVOURITE = "favourite";
	protected static final String ELEMENT_CLUSTER_REFERENCE = "cluster_ref";
	protected static final String ELEMENT_CLUSTER = "cluster";
	protected static final String ELEMENT_SERVER = "server";
	protected static final String ELEMENT_FILTER = "filter";
	protected static final String ELEMENT_CONDITION = "condition";
	
	protected static final String ATTRIBUTE_NAME = "name";
	protected static final String ATTRIBUTE_COMMENT = "comment";
	protected static final String ATTRIBUTE_PORT = "port";
	protected static final String ATTRIBUTE_STATUS = "status";
	protected static final String ATTRIBUTE_MANAGEMENT_IP = "management_ip";
	protected static final String ATTRIBUTE_INTERVAL_VERSION = "interval_version";
	protected static final String ATTRIBUTE_PLATFORM = "platform";
	protected static final String ATTRIBUTE_PRODUCT = "product";
	protected static final String ATTRIBUTE_IP = "ip";
	protected static final String ATTRIBUTE_START_IP = "start_ip";
	protected static final String ATTRIBUTE_END_IP = "end_ip";
	protected static final String ATTRIBUTE_CLUSTER_NAME = "cluster_name"; 
	protected static final String ATTRIBUTE_SERVER_VERSION = "server_version";
	
	/**
	 * The writer uses this separator to join lists and drops only one trailing character, so it
	 * must stay a single character.
	 */
	public static final String SPLIT_CHAR = ",";

	private ClusterObject clsObj;
	
	/**
	 * This list is shared by all clusters: it is cleared when a cluster opens, each server element
	 * adds to it, and it is handed to addServer when the cluster closes.
	 */
	private List<ServerObject> serverList = new ArrayList<ServerObject>();
	
	private ClusterList clusterList = new ClusterList();
	
	/**
	 * Mirrors the open elements, so endElement gets the attributes of the element that is closing.
	 * The condition's attributes are read from here.
	 */
	private Stack<XMLNode> stack = new Stack<XMLNode>();
	
	private ClusterCondition condition;
	
	/**
	 * Set to the first filter opened and never replaced. Nested filters reach it through
	 * filterStack links.
	 */
	private ClusterFilterObject rootFilter;
	
	private Stack<ClusterFilterObject> filterStack = new Stack<ClusterFilterObject>();
	
	private Map<String, FavouriteObject> favTabList = new HashMap<String, FavouriteObject>();
	
	private Stack<FavouriteObject> favouriteStack = new Stack<FavouriteObject>();
	
	/**
	 * Set to the first favourite opened inside the current tab, and reset to null when the tab
	 * closes so that the next tab's first favourite becomes its root.
	 */
	private FavouriteObject rootFavourite;
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String strValue = null;
		NodeAttribute nodeAttr = new NodeAttribute(attributes);
		stack.push(new XMLNode(qName, nodeAttr));
		
		if(qName.equals(ELEMENT_CLUSTER)) {
			serverList.clear();
			clsObj = new ClusterObject();
			clsObj.setComment(nodeAttr.getValue(ATTRIBUTE_COMMENT));
			clsObj.setName(nodeAttr.getValue(ATTRIBUTE_NAME));
			// An empty or blank port leaves the object's default. A non-numeric value throws
			// NumberFormatException from parseInt.
			strValue = nodeAttr.getValue(ATTRIBUTE_PORT).trim();
			if(strValue.length() > 0) {
				clsObj.setPortNumber(Integer.parseInt(strValue));
			}
			clsObj.setServerVersion(nodeAttr.getValue(ATTRIBUTE_SERVER_VERSION));
			strValue = nodeAttr.getValue(ATTRIBUTE_MANAGEMENT_IP);
			clsObj.setManagementIP(strValue);
		} else if(qName.equals(ELEMENT_SERVER)) {
			ServerObject tempServer = new ServerObject();
			tempServer.setName(nodeAttr.getValue(ATTRIBUTE_NAME));
			tempServer.setIntervalVersion(nodeAttr.getValue(ATTRIBUTE_INTERVAL_VERSION));
			tempServer.setPlatform(nodeAttr.getValue(ATTRIBUTE_PLATFORM));
			strValue = nodeAttr.getValue(ATTRIBUTE_PORT).trim();
			if(strValue.length() > 0) {
				tempServer.setPortNumber(Integer.parseInt(strValue));
			}
			tempServer.setProduct(nodeAttr.getValue(ATTRIBUTE_PRODUCT));
			String ipListStr = nodeAttr.getValue(ATTRIBUTE_IP);
			if(ipListStr.length() > 0) {
				String[] ips = ipListStr.split(SPLIT_CHAR);
				tempServer.setPublicIPList(ips);
			}
			serverList.add(tempServer);
		} else if(qName.equals(ELEMENT_FILTER)) {
			ClusterFilterObject filterObj = new ClusterFilterObject(nodeAttr.getValue(ATTRIBUTE_NAME));
			if(rootFilter == null) {
				rootFilter = filterObj;
			}
			filterStack.push(filterObj);
		} else if(qName.equals(ELEMENT_FAVOURITE)) {
			FavouriteObject favObj = new FavouriteObject(nodeAttr.getValue(ATTRIBUTE_NAME));
			if(rootFavourite == null) {
				rootFavourite = favObj;
			}
			favouriteStack.push(favObj);
		}
	}
	
	/**
	 * Get all clusters
	 * @return All clusters
	 */
	public List<ClusterObject> getAllCluster(){
		return clusterList.getAllCluster();
	}
	
	/**
	 * Get filter root node.
	 * @return Root node of filter tree
	 */
	public ClusterFilterObject getFilter() {
		return rootFilter;
	}
	
	/**
	 * Get tab list.
	 * @return Tab list
	 */
	public Map<String, FavouriteObject> getFavouriteTabList() {
		return favTabList;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String strValue = null;
		XMLNode node = stack.pop();
		
		// Servers arrive between the cluster's start and end tags, so they are attached only when
		// the cluster closes.
		if(qName.equals(ELEMENT_CLUSTER)){
			clsObj.addServer(serverList);
			clusterList.addCluster(clsObj);
		} else if(qName.equals(ELEMENT_CONDITION)) {
			// The condition element has no children, so it is built in full at its close from the
			// attributes kept on the stack.
			condition = new ClusterCondition();
			condition.setComment(node.getAttribute().getValue(ATTRIBUTE_COMMENT));
			strValue = node.getAttribute().getValue(ATTRIBUTE_END_IP);
			// A blank address is skipped. A non-blank one is checked with InetAddress.getByName,
			// which parses a literal address but may perform a name lookup for a host name. If the
			// check fails, a SEVERE entry is logged and the address stays unset.
			if(strValue.trim().length() > 0) {
				try {
					InetAddress.getByName(strValue);
					condition.setEndIPAddress(strValue);
				} catch(UnknownHostException e) {
					ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid ip address:{0}", strValue);
				}
			}
			condition.setName(node.getAttribute().getValue(ATTRIBUTE_CLUSTER_NAME));
			List<String> platformList = new ArrayList<String>();
			String platformStr = node.getAttribute().getValue(ATTRIBUTE_PLATFORM);
			// "Linux,Windows" gives a list of two entries. A blank attribute leaves the platform
			// list unset.
			if(platformStr.trim().length() > 0) {
				String[] platformArray = platformStr.split(SPLIT_CHAR);
				for(int i = 0; i < platformArray.length; i++) {
					platformList.add(platformArray[i]);
				}
				condition.setPlatform(platformList);
			}
			condition.setProduct(node.getAttribute().getValue(ATTRIBUTE_PRODUCT));
			strValue = node.getAttribute().getValue(ATTRIBUTE_START_IP);
			if(strValue.trim().length() > 0) {
				try {
					InetAddress.getByName(strValue);
					condition.setStartIPAddress(strValue);
				} catch(UnknownHostException e) {
					ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, "Invalid ip address:{0}", strValue);
				}
			}
			List<Integer> status = new ArrayList<Integer>();
			String statusStr = node.getAttribute().getValue(ATTRIBUTE_STATUS);
			if(statusStr.trim().length() > 0) {
				String[] statusArray = statusStr.split(SPLIT_CHAR);
				for(int i = 0; i < statusArray.length; i++) {
					// "0,2" gives [0, 2]. A part that is not an integer throws
					// NumberFormatException.
					status.add(Integer.parseInt(statusArray[i]));
				}
				condition.setStatus(status);
			}
			// The innermost open filter is the one enclosing this condition.
			filterStack.peek().setClusterCondition(condition);
		} else if(qName.equals(ELEMENT_FILTER)) {
			// When the stack is empty after the pop, the filter was the outermost one, which
			// rootFilter already holds.
			ClusterFilterObject currentFilter = filterStack.pop();
			if(!filterStack.empty()) {
				filterStack.peek().addChildFilter(currentFilter);
			}
		} else if(qName.equals(ELEMENT_FAVOURITE)) {
			FavouriteObject currentFavourite = favouriteStack.pop();
			if(!favouriteStack.empty()) {
				favouriteStack.peek().addChildFavourite(currentFavourite);
			}
		} else if(qName.equals(ELEMENT_TAB)) {
			// The tab name is mapped to the tab's first favourite, or to null if the tab had none.
			// A repeated tab name replaces the earlier entry.
			favTabList.put(node.getAttribute().getValue(ATTRIBUTE_NAME), rootFavourite);
			rootFavourite = null;
		} else if(qName.equals(ELEMENT_CLUSTER_REFERENCE)) {
			// The name is looked up among the clusters read so far, which works because
			// clusterlist comes before the tabs in the file.
			ClusterObject tempCluster = clusterList.getCluster(node.getAttribute().getValue(ATTRIBUTE_NAME));
			favouriteStack.peek().addCluster(tempCluster);
		} 
	}
	
	/**
	 * Copies the attributes when the element opens, because a SAX parser's Attributes object is
	 * valid only during the startElement call, and endElement needs these values later. The
	 * LinkedHashMap keeps document order, so getName(i) and getValue(i) refer to the same
	 * attribute.
	 */
	private class NodeAttribute {
		
		private Map<String, String> attributeList = new LinkedHashMap<String, String>();
		
		public NodeAttribute(Attributes attribute) {
			for(int i = 0; i < attribute.getLength(); i++) {
				attributeList.put(attribute.getQName(i), attribute.getValue(i));
			}
		}
		
		public int getLength(){
			return attributeList.size();
		}
		
		public String getName(int index) {
			String[] nameList = null;
			nameList = attributeList.keySet().toArray(new String[attributeList.keySet().size()]);
			return nameList[index];
		}
		
		public String getValue(int index) {
			String[] valueList = null;
			valueList = attributeList.values().toArray(new String[attributeList.values().size()]);
			return valueList[index];
		}
		
		/**
		 * Throws SAXException when the attribute is absent, so every lookup by name requires that
		 * attribute in the file. An empty value passes.
		 */
		public String getValue(String name) throws SAXException {
			String nodeValue = attributeList.get(name);
			if(nodeValue == null) {
				throw new SAXException();
			}
			return nodeValue;
		}
	}
	
	/**
	 * Pairs an element name with its copied attributes so endElement can still read them after the
	 * parser has moved on.
	 */
	private class XMLNode {
		private String nodeName;
		
		private NodeAttribute attribute;
		
		public XMLNode(String name, NodeAttribute attr) {
			nodeName = name;
			attribute = attr;
		}
		
		public String getNodeName() {
			return nodeName;
		}
		
		public NodeAttribute getAttribute() {
			return attribute;
		}
	}
}
