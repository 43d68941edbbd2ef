package clusterlist.io;

import clusterlist.data.ConfigData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An event handler of SAX parser to handle clsmgr.cfg file.
 * 
 **/
public class ConfigFileHandler extends DefaultHandler {
	protected static final String ELEMENT_LOG = "log";

	protected static final String ELEMENT_LOG_SIZE = "size";

	protected static final String ELEMENT_LOG_LEVEL = "level";

	protected static final String ELEMENT_POLLING_TIME = "pollingtime";

	protected static final String ELEMENT_CONNECT_TIMEOUT = "connecttimeout";
	
	protected static final String ELEMENT_UDP_PORT = "udpport";
	
	protected static final String ELEMENT_FIND_RESULT_VIEW_POSITION = "searchresultviewpos";
	
	protected static final String ELEMENT_BROWSER_OPEN = "openbrowser";
	
	protected static final String ELEMENT_BROWSER_OPEN_MODE = "mode";
	
	protected static final String ELEMENT_BROWSER_PATH = "browserpath";
	
	protected ConfigData confData = new ConfigData();
	
	protected int intValue;
	
	protected String stringValue;
	
	/** the text of the element so far: the parser may deliver it in several pieces */
	private String textValue = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		//an empty element has no characters: do not keep the previous value
		stringValue = "";
		// Reset at every start tag, so an empty element cannot take its text from an earlier one.
		textValue = "";
		intValue = -1;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException {	
		// Matching is by element name alone, so a "size" anywhere sets the log size. Values,
		// including -1, are stored as read.
		if (qName.equals(ELEMENT_LOG_SIZE)) {
			confData.setLogFileSize(intValue);
		} else if(qName.equals(ELEMENT_LOG_LEVEL)) {
			confData.setLogLevel(intValue);
		} else if (qName.equals(ELEMENT_POLLING_TIME)) {
			confData.setPollingInterval(intValue);
		} else if (qName.equals(ELEMENT_CONNECT_TIMEOUT)) {
			confData.setConnectTimeout(intValue);	
		} else if(qName.equals(ELEMENT_UDP_PORT)) {
			confData.setUdpPort(intValue);
		} else if(qName.equals(ELEMENT_FIND_RESULT_VIEW_POSITION)){
			confData.setFindResultViewPos(intValue);
		} else if(qName.equals(ELEMENT_BROWSER_OPEN_MODE)){
			confData.setBrowserOpenMode(intValue);
		} else if(qName.equals(ELEMENT_BROWSER_PATH)){
			confData.setBrowserPath(stringValue);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
		throws SAXException {
		// Text is accumulated because the parser may deliver it in pieces. It is trimmed and
		// parsed again after each piece, so "  30 " gives 30. Empty or non-numeric text gives -1.
		textValue += new String(ch, start, length);
		stringValue = textValue.trim();
		//if the value is not interger, throws exception
		try {
			intValue = Integer.parseInt(stringValue);
		} catch(Exception nfe) {
			//it's not a problem, if it's not a number.
			//because some places use stringValue instead of intValue.
			intValue = -1;
		}
	}
	
	/**
	 * Runs only when parsing reaches the end of the document, and checks the whole ConfigData at
	 * once.
	 */
	@Override
	public void endDocument() throws SAXException {
		//verify all data, in case error some value error 
		confData.checkAndModifyAllData();
	}
	
	public ConfigData getConfigData() {
		return confData;
	}
}
