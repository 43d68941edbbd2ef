package clusterlist.io;

import clusterlist.data.PolicyData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * An event handler of SAX parser to handle the policy file clsmgr.pol.
 * It holds the defaults of clsmgr.cfg under the same element names,
 * and the policy values.
 * 
 **/
public class PolicyFileHandler extends ConfigFileHandler {
	protected static final String ELEMENT_VERSION = "version";
	
	protected static final String ELEMENT_COMMENT = "comment";
	
	protected static final String ELEMENT_UDP_TIMEOUT = "udptimeout";
	
	protected static final String ELEMENT_TCP_CONNECT_TIMEOUT = "tcpconnecttimeout";
	
	protected static final String ELEMENT_SAVE_INTERVAL = "saveinterval";
	
	protected static final String ELEMENT_MAX_THREAD_NUM = "maxthreadnum";
	
	protected static final String ELEMENT_PRODUCT_KEY_LIST = "productkeylist";
	
	protected static final String ELEMENT_PLATFORM_KEY_LIST = "platformkeylist";
	
	protected static final String ELEMENT_KEY = "key";
	
	protected static final String ATTRIBUTE_NAME = "name";
	
	/**
	 * Filled while parsing; endDocument checks it as a whole.
	 */
	private PolicyData policyData = new PolicyData();
	
	/** key list being read: regular expression (the text of a key) to its name attribute, in document order */
	private Map<String, String> keyList;
	
	/**
	 * Name attribute of the key being read, null when the key has none; it is stored with the
	 * key's text at the key's end tag.
	 */
	private String keyName;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Every element goes to the superclass first, so the settings shared with clsmgr.cfg are
		// read there as well.
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals(ELEMENT_PRODUCT_KEY_LIST) || qName.equals(ELEMENT_PLATFORM_KEY_LIST)) {
			// A fresh map for each list, so the product and platform lists never share entries and
			// each keeps document order.
			keyList = new LinkedHashMap<String, String>();
		} else if (qName.equals(ELEMENT_KEY)) {
			keyName = attributes.getValue(ATTRIBUTE_NAME);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals(ELEMENT_VERSION)) {
			policyData.setVersion(stringValue);
		} else if (qName.equals(ELEMENT_COMMENT)) {
			policyData.setComment(stringValue);
		} else if (qName.equals(ELEMENT_UDP_TIMEOUT)) {
			policyData.setUdpTimeout(intValue);
		} else if (qName.equals(ELEMENT_TCP_CONNECT_TIMEOUT)) {
			policyData.setTcpConnectTimeout(intValue);
		} else if (qName.equals(ELEMENT_SAVE_INTERVAL)) {
			policyData.setSaveInterval(intValue);
		} else if (qName.equals(ELEMENT_MAX_THREAD_NUM)) {
			policyData.setMaxThreadNum(intValue);
		} else if (qName.equals(ELEMENT_KEY)) {
			// A key text seen twice keeps its first place in the list but takes the later name.
			keyList.put(stringValue, keyName);
		} else if (qName.equals(ELEMENT_PRODUCT_KEY_LIST)) {
			policyData.setProductKeyList(keyList);
		} else if (qName.equals(ELEMENT_PLATFORM_KEY_LIST)) {
			policyData.setPlatformKeyList(keyList);
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		//the policy is the reference: every value must be there and valid
		policyData.setConfigData(confData);
		// Runs after the settings are attached, so it covers them as well as the policy's own
		// values. A SAXException naming a missing or invalid value fails the whole parse, and an
		// empty key list counts as missing.
		policyData.checkAllData();
	}
	
	public PolicyData getPolicyData() {
		return policyData;
	}
}
