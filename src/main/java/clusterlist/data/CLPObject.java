/*
 * Holds the name, IP address list, port and integer status of a CLP-level node, and maps that
 * status to a color key, a color suffix string and a localized status label. The status codes are
 * int constants. validStatus checks them against a static list filled at class load, while
 * getColorKey and getStatusString each switch over them on their own, sending unmatched codes to
 * grey or "status.unknown" with a SEVERE log. Constructors reject a null name, a null IP list and
 * ports outside 1–65535 with IllegalArgumentException. Setters instead ignore null input,
 * setPortNumber reports a bad port by returning false, and the IP list is copied both in and out.
 */
package clusterlist.data;

import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * CLPオブジェクトクラス
 * <br>
 * <p>
 * CLP−仮想ノード類の共通データクラス
 * </p>
 *
 * @see ClusterObject
 */
public class CLPObject {

	// ------------------------------------------------------------
	// フィールド
	// ------------------------------------------------------------

	// -------------------- 定数 --------------------

	// グループオブジェクト状態の定義
	/** CLP−状態：正常 */
	public static final int CLP_STATUS_NORMAL = 0;
	/** CLP−状態：活性済み */
	public static final int CLP_STATUS_ONLINE = 1;
	/** CLP−状態：非活性済み */
	public static final int CLP_STATUS_OFFLINE = 2;
	/** CLP−状態：注意 */
	public static final int CLP_STATUS_CAUTION = 3;
	/** CLP−状態：異常 */
	public static final int CLP_STATUS_ERROR = 4;
	/** CLP−状態：その他、状態を設定しない場合 */
	public static final int CLP_STATUS_UNKNOWN = 9;
	/** CLP−状態：一時停止状態 */
	public static final int CLP_STATUS_SUSPEND = 10;
	/** CLP−状態：未使用状態 */
	public static final int CLP_STATUS_UNUSED = 15;
	/** CLP−状態：隔離状態 */
	public static final int CLP_STATUS_ISOLATED = 16;
	/** CLP−状態：活性/非活性失敗状態 */
	public static final int CLP_STATUS_FAILURE = 256;
	/** CLP−状態：活性/非活性処理中 */
	public static final int CLP_STATUS_PENDING = 65536;
	/** CLP−状態：活性失敗状態 */
	public static final int CLP_STATUS_ONLINE_FAILURE = 257;
	/** CLP−状態：非活性失敗状態 */
	public static final int CLP_STATUS_OFFLINE_FAILURE = 258;

	/** CLP−状態：活性処理中 */
	public static final int CLP_STATUS_ONLINE_PENDING = 65537;
	/** CLP−状態：非活性処理中 */
	public static final int CLP_STATUS_OFFLINE_PENDING = 65538;

	/** ポート番号の最小値 */
	public static final int PORT_MIN = 1;
	/** ポート番号の最大値 */
	public static final int PORT_MAX = 65535;

	// -------------------- インスタンス変数 --------------------

	/** オブジェクト名 */
	private String objName;
	/** IPアドレスリスト */
	private ArrayList<String> ipAddressList = new ArrayList<String>();
	/** 状態 */
	private int status = CLP_STATUS_UNKNOWN;
	/** ポート番号 */
	private int portNumber;

	/**
	 * The exact codes validStatus accepts; a new status constant must also be added in the static
	 * block below, or validStatus will reject it.
	 */
	private static List<Integer> statusList = new ArrayList<Integer>();
	/**
	 * Bundle that resolves the "status.*" keys built in getStatusString into display text.
	 */
	private static ResourceManager resMgr = new ResourceManager(
			"clusterlist.resources.data.CLPObject");

	static {
		// Combined codes are numerically a base plus a state: ONLINE_FAILURE 257 is FAILURE 256
		// plus ONLINE 1, and ONLINE_PENDING 65537 is PENDING 65536 plus ONLINE 1. Each still needs
		// its own entry, because contains matches exact values, not bits.
		statusList.add(CLP_STATUS_NORMAL);
		statusList.add(CLP_STATUS_ONLINE);
		statusList.add(CLP_STATUS_OFFLINE);
		statusList.add(CLP_STATUS_CAUTION);
		statusList.add(CLP_STATUS_ERROR);
		statusList.add(CLP_STATUS_UNKNOWN);
		statusList.add(CLP_STATUS_ISOLATED);
		statusList.add(CLP_STATUS_PENDING);
		statusList.add(CLP_STATUS_ONLINE_PENDING);
		statusList.add(CLP_STATUS_OFFLINE_PENDING);
		statusList.add(CLP_STATUS_SUSPEND);
		statusList.add(CLP_STATUS_UNUSED);
		statusList.add(CLP_STATUS_FAILURE);
		statusList.add(CLP_STATUS_ONLINE_FAILURE);
		statusList.add(CLP_STATUS_OFFLINE_FAILURE);
	}

	/** 色定義KEY文字列の定数 */
	private static final String KEY_STATUS_NORMAL = "_normal";
	private static final String KEY_STATUS_CAUTION = "_warning";
	private static final String KEY_STATUS_ERROR = "_abnormal";
	private static final String KEY_STATUS_UNKNOWN = "_unknown";
	/**
	 * Color keys returned by getColorKey; they are also the keys of statusKeyToStr.
	 */
	public static final int COLOR_GREEN = 1;
	public static final int COLOR_YELLOW = 2;
	public static final int COLOR_RED = 3;
	public static final int COLOR_GREY = 4;

	/**
	 * Turns a color key into the suffix returned by getColorString. All four color keys are
	 * present, so a lookup with a getColorKey result always finds a value.
	 */
	private static final Map<Integer, String> statusKeyToStr;
	static {
		statusKeyToStr = new HashMap<Integer, String>();
		statusKeyToStr.put(COLOR_GREEN, KEY_STATUS_NORMAL);
		statusKeyToStr.put(COLOR_YELLOW, KEY_STATUS_CAUTION);
		statusKeyToStr.put(COLOR_RED, KEY_STATUS_ERROR);
		statusKeyToStr.put(COLOR_GREY, KEY_STATUS_UNKNOWN);
	}

	// ------------------------------------------------------------
	// static method
	// ------------------------------------------------------------
	/**
	 * <p>
	 * 状態情報の妥当性のチェック。
	 * </p>
	 *
	 * @param status 状態
	 * @return 妥当である場合はtrue、不正な場合はfalse
	 */
	public static boolean validStatus(int status) {
		// contains boxes the int and compares by equals over the list. For example,
		// validStatus(257) is true and validStatus(5) is false.
		if (statusList.contains(status)) {
			return true;
		}
		return false;
	}

	// ------------------------------------------------------------
	// コンストラクタ
	// ------------------------------------------------------------

	/** コンストラクタ */
	public CLPObject() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param name 名前
	 * @throw : オブジェクト名のパラメータが妥当ではない
	 */
	public CLPObject(String name) {
		// An empty string passes; only null is logged at SEVERE and rejected.
		if (name == null) {
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
					"Invalid parameters name: null");
			throw new IllegalArgumentException("Invalid parameters name: null");
		}
		this.objName = name;
	}

	// ------------------------------------------------------------
	// 公開メソッド
	// ------------------------------------------------------------
	/**
	 * コンストラクタ
	 *
	 * @param name 名前
	 * @param ipList IPアドレスリスト
	 * @param port ポート番号
	 * @throw : オブジェクト名、ポート番号のパラメータが妥当ではない
	 * @throw : IPアドレスが妥当ではない
	 */
	public CLPObject(String name, List<String> ipList, int port) {
		// オブジェクト名の妥当性チェック
		this(name);

		// IPアドレスが妥当ではない
		if (ipList == null) {
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
					"Invalid ip address: null");
			throw new IllegalArgumentException("Invalid ip address: null");
		}

		// ポート番号の妥当性チェック
		if (!(port >= PORT_MIN && port <= PORT_MAX)) {
			// Both bounds are inclusive, so 1 and 65535 pass while 0 and 65536 throw. The name and
			// IP list checks run first, so a null name is reported before a bad port.
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
					"Invalid port number: {0}", String.valueOf(port));
			throw new IllegalArgumentException("Invalid port number: "
					+ port);
		}

		// IP
		for (String ip : ipList) {
			// Elements are copied one by one, so later changes to the caller's list do not reach
			// this object; entries are not validated, and null entries are kept.
			this.ipAddressList.add(ip);
		}

		// ポート番号
		this.portNumber = port;
	}

	/**
	 * コンストラクタ
	 *
	 * @param name 名前
	 * @param ipList ipアドレスリスト
	 * @param port ポート番号
	 * @param status クラスタの状態
	 */
	public CLPObject(String name, List<String> ipList, int port, int status) {
		this(name, ipList, port);
		// The status is stored without a validStatus check; an unlisted value only shows up later
		// as grey plus a SEVERE log in getColorKey.
		this.status = status;
	}

	/**
	 * CLPオブジェクトのステータスを取得する。
	 *
	 * @return CLPオブジェクトのステータス
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * CLPオブジェクトのステータスを更新する。
	 *
	 * @param status 更新対象のCLPオブジェクトのステータス
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * ipアドレスリストを取得する。
	 *
	 * @return ipアドレスリスト
	 */
	@SuppressWarnings("unchecked")
	public List<String> getIpList() {
		// Returns a shallow copy, so callers cannot add to or remove from the internal list.
		return (ArrayList<String>) this.ipAddressList.clone();
	}

	/**
	 * ipアドレスリストを設定する。
	 *
	 * @param ipList ipアドレスリスト
	 */
	public void setIpList(List<String> ipList) {
		if (ipList == null) {
			return;
		}

		// Clearing happens only after the null check, so null keeps the old addresses, while an
		// empty list removes them all.
		this.ipAddressList.clear();
		for (String ip : ipList) {
			this.ipAddressList.add(ip);
		}
	}

	/**
	 * 名前を取得する。
	 *
	 * @return オブジェクト名
	 */
	public String getName() {
		return this.objName;
	}

	/**
	 * オブジェクト名を設定する。
	 *
	 * @param name オブジェクト名
	 */
	public void setName(String name) {
		// Unlike the constructor, null is ignored silently here rather than logged and thrown.
		if (name == null) {
			return;
		}

		this.objName = name;
	}

	/**
	 * ポート番号を取得する。
	 *
	 * @return ポート番号
	 */
	public int getPortNumber() {
		return this.portNumber;
	}

	/**
	 * ポート番号を設定する。
	 *
	 * @param port ポート番号
	 * @return 妥当である場合はtrue、不正な場合はfalse
	 */
	public boolean setPortNumber(int port) {
		// An out-of-range port leaves the previous value in place; an object from the no-argument
		// constructor keeps port 0 until this succeeds.
		if (port >= PORT_MIN && port <= PORT_MAX) {
			this.portNumber = port;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 色定義 KEY を取得する。 <br>
	 *
	 * @return 色定義 KEY
	 */
	public int getColorKey() {
		// The -1 start value is never returned, because every branch, including default, assigns a
		// color.
		int color = -1;

		switch (status) {
		case CLP_STATUS_ONLINE:
			color = COLOR_GREEN;
			break;
		case CLP_STATUS_NORMAL:
			color = COLOR_GREEN;
			break;
		case CLP_STATUS_CAUTION:
			color = COLOR_YELLOW;
			break;
		case CLP_STATUS_SUSPEND:
			color = COLOR_YELLOW;
			break;
		// Only the plain PENDING code is yellow; ONLINE_PENDING and OFFLINE_PENDING fall under
		// grey below.
		case CLP_STATUS_PENDING:
			color = COLOR_YELLOW;
			break;
		case CLP_STATUS_ERROR:
			color = COLOR_RED;
			break;
		case CLP_STATUS_OFFLINE:
			color = COLOR_RED;
			break;
		case CLP_STATUS_ONLINE_FAILURE:
			color = COLOR_RED;
			break;
		case CLP_STATUS_OFFLINE_FAILURE:
			color = COLOR_RED;
			break;
		case CLP_STATUS_ONLINE_PENDING:
			color = COLOR_GREY;
			break;
		case CLP_STATUS_OFFLINE_PENDING:
			color = COLOR_GREY;
			break;
		case CLP_STATUS_ISOLATED:
			color = COLOR_RED;
			break;
		case CLP_STATUS_UNKNOWN:
			color = COLOR_GREY;
			break;
		case CLP_STATUS_UNUSED:
			color = COLOR_GREY;
			break;
		// FAILURE (256) has no case here, so it lands in this branch as grey with a SEVERE log,
		// even though validStatus accepts it.
		default:
			color = COLOR_GREY;
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
					"Invalid status {0} of node {1}.",
					this.status, this.objName);
		}

		return color;
	}

	/**
	 * 色定義 KEY 文字列を取得する。 <br>
	 *
	 * @return 色定義 KEY 文字列
	 */
	public String getColorString() {
		// For example, status ERROR (4) gives COLOR_RED (3), which gives "_abnormal".
		return statusKeyToStr.get(getColorKey());
	}

	public String getStatusString() {
		return getStatusString(this.status);
	}

	/**
	 * Builds a resource key from the code, and any unmatched code, including FAILURE 256, falls
	 * back to "status.unknown" with a SEVERE log. The static form lets callers label a raw code
	 * without an instance.
	 */
	public static String getStatusString(int status) {
		String retStr = null;
		switch (status) {
			case CLP_STATUS_NORMAL:
				retStr = "status.normal";
				break;
			case CLP_STATUS_ONLINE:
				retStr = "status.online";
				break;
			case CLP_STATUS_OFFLINE:
				retStr = "status.offline";
				break;
			case CLP_STATUS_CAUTION:
				retStr = "status.caution";
				break;
			case CLP_STATUS_ERROR:
				retStr = "status.error";
				break;
			case CLP_STATUS_UNKNOWN:
				retStr = "status.unknown";
				break;
			case CLP_STATUS_SUSPEND:
				retStr = "status.suspend";
				break;
			case CLP_STATUS_UNUSED:
				retStr = "status.unused";
				break;
			case CLP_STATUS_ISOLATED:
				retStr = "status.isolated";
				break;
			case CLP_STATUS_ONLINE_FAILURE:
				retStr = "status.onlinefail";
				break;
			case CLP_STATUS_OFFLINE_FAILURE:
				retStr = "status.offlinefail";
				break;
			case CLP_STATUS_PENDING:
				retStr = "status.pend";
				break;
			case CLP_STATUS_ONLINE_PENDING:
				retStr = "status.onlinepend";
				break;
			case CLP_STATUS_OFFLINE_PENDING:
				retStr = "status.offlinepend";
				break;
			default:
				retStr = "status.unknown";
				ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
						"Invalid status {0}.", status);
				break;
		}
		// The key is resolved through the class bundle, so the returned text depends on the loaded
		// resources.
		return resMgr.getString(retStr);
	}
}
