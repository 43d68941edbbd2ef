package clusterlist.data;

import clusterlist.log.ClsWebmanagerLog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * <p>
 * ClusterFilterObject
 * </p>
 * クラスタフィルタクラス<br>
 * 本クラスでは、フィルタ条件の生成と設定、およびフィルタごとのリレーション作成/カットを行う。
 */
public class ClusterFilterObject {

	// ----------------------------------------
	// インスタンス変数
	// ----------------------------------------

	/** 子フィルターリスト */
	private ArrayList<ClusterFilterObject> childFilter = new ArrayList<ClusterFilterObject>();

	/** フィルタ名 */
	private String filterName;

	/** クラスタ条件フィルター */
	private ClusterCondition clusterCondition;

	// ----------------------------------------
	// コンストラクタ
	// ----------------------------------------

	/**
	 * コンストラクタ <br>
	 *
	 * @param name フィルター名
	 * @throws フィルタ名が妥当ではない場合 IllegalArgumentException
	 */
	public ClusterFilterObject(String name) {
		// フィルタ名が妥当ではない
		if (name == null) {
			// Only null is rejected, and an empty name is accepted. With this constructor the
			// condition stays null until setClusterCondition is called.
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
					"Invalid filter name: null");
			throw new IllegalArgumentException("Invalid filter name: null");
		}

		// フィルタ名
		this.filterName = name;
	}

	/**
	 * コンストラクタ <br>
	 * <br>
	 * <p>
	 * フィルターリストとフィルター条件のnullは受け付けない。
	 * </p>
	 *
	 * @param name フィルター名
	 * @param childs 子フィルターリスト
	 * @param cond フィルター条件
	 * @throws フィルタ名、子フィルターリスト、フィルター条件が妥当ではない場合 IllegalArgumentException
	 */
	public ClusterFilterObject(String name, List<ClusterFilterObject> childs,
			ClusterCondition cond) {
		// フィルタ名の妥当性チェック
		this(name);

		// 子フィルターが妥当ではない
		if (childs == null) {
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
					"Invalid child filter: null");
			throw new IllegalArgumentException("Invalid child filter: null");
		}

		// フィルター条件が妥当ではない
		if (cond == null) {
			ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
					"Invalid condition: null");
			throw new IllegalArgumentException("Invalid condition: null");
		}

		// 子フィルターリスト
		for (ClusterFilterObject clsObj : childs) {
			// Entries are copied directly, so null children in the list are kept here.
			// addChildFilter would skip them.
			this.childFilter.add(clsObj);
		}

		// フィルタ条件
		this.clusterCondition = cond;
	}

	// ----------------------------------------
	// アクセス機能
	// ----------------------------------------

	/**
	 * 子フィルタオブジェクトを追加する。
	 *
	 * @param child 子フィルタオブジェクト
	 */
	public void addChildFilter(ClusterFilterObject child) {
		if (child == null) {
			return;
		}

		// There is no duplicate check, so the same child can be added more than once.
		this.childFilter.add(child);

		ClsWebmanagerLog.getInstance().writeLog(
				Level.FINE,
				"Filter {0} has been added to filter {1}",
				child.getFilterName(), this.getFilterName());
	}

	/**
	 * 子フィルタオブジェクトを削除する。
	 *
	 * @param child 子フィルタオブジェクト
	 */
	public void removeChildFilter(ClusterFilterObject child) {
		if (child == null) {
			return;
		}

		// ArrayList.remove drops only the first matching entry. The log line is written even if
		// the child was not present.
		this.childFilter.remove(child);

		ClsWebmanagerLog.getInstance().writeLog(
				Level.FINE,
				"Filter {0} has been removed from filter {1}",
				child.getFilterName(), this.getFilterName());
	}

	/**
	 * 子フィルタオブジェクトリストを追加する。
	 *
	 * @param children 子フィルタオブジェクトリスト
	 */
	public void addChildFilter(List<ClusterFilterObject> children) {
		if (children == null || children.size() == 0) {
			return;
		}

		// Each entry goes through addChildFilter, so null entries are skipped and each added child
		// is logged separately.
		for (ClusterFilterObject filter : children) {
			addChildFilter(filter);
		}
	}

	/**
	 * 子フィルタオブジェクトリストを削除する。
	 *
	 * @param children 子フィルタオブジェクトリスト
	 */
	public void removeChildFilter(List<ClusterFilterObject> children) {
		if (children == null || children.size() == 0) {
			return;
		}

		for (ClusterFilterObject filter : children) {
			removeChildFilter(filter);
		}
	}

	/**
	 * 子フィルタオブジェクト（List）を取得する。
	 *
	 * @return 子フィルタオブジェクト（List）
	 */
	@SuppressWarnings("unchecked")
	public List<ClusterFilterObject> getChildFilter() {
		// A shallow copy. The child filter objects themselves are shared.
		return (ArrayList<ClusterFilterObject>) this.childFilter.clone();
	}

	/**
	 * クラスタ条件オブジェクトを取得する。
	 *
	 * @return クラスタ条件オブジェクト
	 */
	public ClusterCondition getClusterCondition() {
		return this.clusterCondition;
	}

	/**
	 * クラスタ条件オブジェクトを設定する。 <br>
	 * <br>
	 * <p>
	 * nullは設定無効。
	 * </p>
	 *
	 * @param cond クラスタ条件オブジェクト
	 */
	public void setClusterCondition(ClusterCondition cond) {
		if (cond == null) {
			return;
		}

		this.clusterCondition = cond;
	}

	/**
	 * フィルタ名を取得する。
	 *
	 * @return フィルタ名
	 */
	public String getFilterName() {
		return this.filterName;
	}

	/**
	 * フィルタ名を設定する。 <br>
	 * <br>
	 * <p>
	 * nullは設定無効。
	 * </p>
	 *
	 * @param name フィルターの名称
	 */
	public void setFilterName(String name) {
		if (name == null) {
			return;
		}

		this.filterName = name;
	}
}
