package clusterlist.io;

import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Exception class for FileIO error,
 * Can create with different exception types
 * 
 */
public class FileIOException extends IOException {

	/**
	 * Exception type fro failed read clsmgr_data.xml
	 */
	public static final int DATA_FILE_READ_EXCEPTION = 0x00000001;
	
	/**
	 * Exception type fro failed write clsmgr_data.xml
	 */
	public static final int DATA_FILE_WRITE_EXCEPTION = 0x00000002;

	/**
	 * Exception type fro failed read clsmgr.cfg
	 */
	public static final int CONFIG_FILE_READ_EXCEPTION = 0x00000010;
	
	/**
	 * Exception type fro failed write clsmgr.cfg
	 */
	public static final int CONFIG_FILE_WRITE_EXCEPTION = 0x00000020;
	
	/**
	 * Exception type fro failed read policy file
	 */
	public static final int POLICY_FILE_READ_EXCEPTION = 0x00000100;
	
	/**
	 * Exception type fro failed download policy file
	 */
	public static final int POLICY_FILE_DOWNLOAD_EXCEPTION = 0x00000200;
	
	/**
	 * Exception type
	 */
	private int fileType;
	
	/**
	 * ResourceManager
	 */
	private ResourceManager resMgr = new ResourceManager(this);
	
	/**
	 * Message string
	 */
	private String message;
	
	/**
	 * Constructor
	 * @param eType Exception type
	 * @throw IllegalArgument If the exception type is invalid
	 */
	public FileIOException(int eType) {
		// An unknown type is logged and then rejected with IllegalArgumentException.
		if (!validExceptionType(eType)) {
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
					"Invalid file type:{0}", String.valueOf(eType));
			throw new IllegalArgumentException("Invalid file type:" + eType );
		}
		
		this.fileType = eType;
		this.message = resMgr.getString(
				getMessageKey(this.fileType));
	}
	
	/**
	 * Contructor
	 * @param fType Exception type
	 * @param msg Exeption message
	 * @throw IllegalArgument If the exception type or message is invalid
	 */
	public FileIOException(int fType, String msg) {
		// The type is validated and its resource message loaded first. A non-null msg then
		// replaces that message, and a null msg is rejected.
		this(fType);
		if (msg == null) {
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
					"Invalid message:" + msg);
			throw new IllegalArgumentException("Invalid message:" + msg);
		}
		this.message = msg;
	}
	
	public int getExceptionType() {
		return this.fileType;
	}

	/**
	 * @return The xception message
	 */
	@Override
	public String getMessage() {
		return this.message;
	}
	
	/**
	 * Verify the exception type
	 * @param type Exception type
	 * @return true if it's valid.
	 */
	private boolean validExceptionType(int type) {
		// A new type constant must also be listed here, or the constructor rejects it.
		switch (type) {
			case DATA_FILE_READ_EXCEPTION :
			case DATA_FILE_WRITE_EXCEPTION :
			case CONFIG_FILE_READ_EXCEPTION :
			case CONFIG_FILE_WRITE_EXCEPTION:
			case POLICY_FILE_READ_EXCEPTION:
			case POLICY_FILE_DOWNLOAD_EXCEPTION :
				return true;
			default :
				return false;
		}
	}
	
	/**
	 * Get the resource key of the message string
	 * @param type Exception type
	 * @return The message key
	 */
	private String getMessageKey(int type) {
		// The key is "0x" plus eight uppercase hex digits: CONFIG_FILE_WRITE_EXCEPTION 0x20 gives
		// "20", then "00000020", then "0x00000020".
		String resStr = Integer.toHexString(type).toUpperCase();
		int length = resStr.length();
		
		for (int i = 0; i < 8 - length ; i++) {
			resStr = "0" + resStr;
		}
		
		resStr = "0x" + resStr;
		return resStr;
	}
}
