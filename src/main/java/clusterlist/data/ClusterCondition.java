package clusterlist.data;

import clusterlist.util.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * ClusterCondition
 * </p>
 * クラスタフィルタリング条件クラス
 *
 */
public class ClusterCondition {

	/** クラスタ状態フィルター正常 */
	public static final int CLUSTER_STATUS_NORMAL = 1;
	
	/** クラスタ状態フィルター注意 */
	public static final int CLUSTER_STATUS_CAUTION = 2;
	
	/** クラスタ状態フィルター異常・停止 */
	public static final int CLUSTER_STATUS_ERROR_STOPPED = 3;

	// -----------------------------------
	// インスタンス変数
	// -----------------------------------

	/** プラットフォーム */
	private ArrayList<String> platform = new ArrayList<String>();

	/** 製品名 */
	private String product;

	/** インターバルバージョン */
	private String intervalVersion;

	/** コメント */
	private String comment;

	/** 状態 */
	private ArrayList<Integer> status = new ArrayList<Integer>();

	/** 開始IPアドレス */
	private String startIPAddress;

	/** 終了IPアドレス */
	private String endIPAddress;

	/** フィルタ名 */
	private String name;
	private static ResourceManager resMgr = new ResourceManager(
			"clusterlist.resources.data.ClusterCondition");

	// -----------------------------------
	// アクセス機能
	// -----------------------------------

	/**
	 * フィルタ名を取得する。
	 *
	 * @return フィルタ名
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * フィルタ名を設定する。
	 *
	 * @param name フィルタ名
	 */
	public void setName(String name) {
		// Null and empty names are both ignored, unlike the IP address setters, which ignore only
		// null.
		if (name == null || name.length() == 0) {
			return;
		}

		this.name = name;
	}

	/**
	 * 開始IPアドレスを取得する。
	 *
	 * @return 開始IPアドレス
	 */
	public String getStartIPAddress() {
		return this.startIPAddress;
	}

	/**
	 * 開始IPアドレスを設定する。 <br>
	 * <br>
	 * <p>
	 * nullは設定無効。
	 * </p>
	 *
	 * @param address 開始IPアドレス
	 */
	public void setStartIPAddress(String address) {
		// Only null is ignored, so an empty string replaces the stored address.
		if (address == null) {
			return;
		}

		this.startIPAddress = address;
	}

	/**
	 * 状態の情報を格納したArrayListを取得する。
	 *
	 * @return 状態を格納したArrayList
	 */
	@SuppressWarnings("unchecked")
	public List<Integer> getStatus() {
		// A shallow copy, so changes to the returned list do not reach the condition.
		return (ArrayList<Integer>) this.status.clone();
	}

	/**
	 * 状態を設定する。 <br>
	 * <br>
	 * <p>
	 * nullは設定無効。
	 * </p>
	 *
	 * @param status 状態を格納したArrayList
	 */
	public void setStatus(List<Integer> status) {
		if (status == null) {
			return;
		}

		this.status.clear();
		// Each element is unboxed to int, so a null element throws NullPointerException after the
		// list has already been cleared.
		for (int intStatus : status) {
			this.status.add(intStatus);
		}
	}

	/**
	 * コメントを取得する。
	 *
	 * @return コメント
	 */
	public String getComment() {
		return this.comment;
	}

	/**
	 * コメントを設定する。 <br>
	 * <br>
	 * <p>
	 * nullは設定無効。
	 * </p>
	 *
	 * @param comment コメント
	 */
	public void setComment(String comment) {
		if (comment == null || comment.length() == 0) {
			return;
		}

		this.comment = comment;
	}

	/**
	 * インターバルバージョンを取得する。
	 *
	 * @return インターバルバージョン
	 */
	public String getIntervalVersion() {
		return this.intervalVersion;
	}

	/**
	 * インターバルバージョンを設定する。
	 *
	 * @param intervalVersion インターバルバージョン
	 */
	public void setIntervalVersion(String intervalVersion) {
		if (intervalVersion == null || intervalVersion.length() == 0) {
			return;
		}

		this.intervalVersion = intervalVersion;
	}

	/**
	 * 製品名を取得する。
	 *
	 * @return 製品名
	 */
	public String getProduct() {
		return this.product;
	}

	/**
	 * 製品名を設定する。 <br>
	 * <br>
	 * <p>
	 * nullは設定無効。
	 * </p>
	 *
	 * @param product 製品名
	 */
	public void setProduct(String product) {
		if (product == null || product.length() == 0) {
			return;
		}

		this.product = product;
	}

	/**
	 * プラットフォームの情報を格納したArrayListを取得する。
	 *
	 * @return プラットフォームを格納したArrayList
	 */
	@SuppressWarnings("unchecked")
	public List<String> getPlatform() {
		return (ArrayList<String>) this.platform.clone();
	}

	/**
	 * プラットフォームを設定する。 <br>
	 * <br>
	 * <p>
	 * nullは設定無効。
	 * </p>
	 *
	 * @param platform プラットフォームを格納したArrayList
	 */
	public void setPlatform(List<String> platform) {
		if (platform == null) {
			return;
		}

		this.platform.clear();
		for (String tempStr : platform) {
			this.platform.add(tempStr);
		}
	}

	/**
	 * 終了IPアドレスを取得する。
	 *
	 * @return 終了IPアドレス
	 */
	public String getEndIPAddress() {
		return this.endIPAddress;
	}

	/**
	 * 終了IPアドレスを設定する。 <br>
	 * <br>
	 * <p>
	 * nullは設定無効。
	 * </p>
	 *
	 * @param endIp 終了IPアドレス
	 */
	public void setEndIPAddress(String endIp) {
		if (endIp == null) {
			return;
		}

		this.endIPAddress = endIp;
	}

	/**
	 * 状態フィルターの選択肢の表示文字列を取得します。<br>
	 */

	public static String getStatusOptionStr(int type) {
		String resKey = "cluster.";

		switch(type) {
		case CLUSTER_STATUS_NORMAL:
			resKey += "normal";
			break;

		case CLUSTER_STATUS_CAUTION:
			resKey += "caution";
			break;

		case CLUSTER_STATUS_ERROR_STOPPED:
			resKey += "error_or_offline";
			break;

	    // An unknown type looks up the bare key "cluster.".
	    default:
	    	break;
		}

    	return resMgr.getString(resKey);
	}

	/**
	 * Filter types 1 to 3 are not CLP status codes, though they share values. For example,
	 * CLUSTER_STATUS_NORMAL is 1, which equals CLP_STATUS_ONLINE. Convert them here before
	 * comparing.
	 */
	public static List<Integer> convertToClusterStatus(int type) {
		List<Integer> statusList = new ArrayList<Integer>();

		switch (type) {
			case CLUSTER_STATUS_NORMAL:
				statusList.add(CLPObject.CLP_STATUS_NORMAL);
				break;

			case CLUSTER_STATUS_CAUTION:
				statusList.add(CLPObject.CLP_STATUS_CAUTION);
				break;

			// Error/stopped matches three CLP codes: ERROR (4), OFFLINE (2) and UNKNOWN (9).
			case CLUSTER_STATUS_ERROR_STOPPED:
				statusList.add(CLPObject.CLP_STATUS_ERROR);
				statusList.add(CLPObject.CLP_STATUS_OFFLINE);
				statusList.add(CLPObject.CLP_STATUS_UNKNOWN);
				break;

			// An unknown type yields an empty list. A new list is built on each call.
			default:
				break;
		}
		return statusList;
	}
}
