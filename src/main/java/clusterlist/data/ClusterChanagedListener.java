package clusterlist.data;

import java.util.List;

/**
 *
 * <p>
 * ClusterChanagedListener
 * </p>
 * クラスタ状態変更受信インタフェース
 */
public interface ClusterChanagedListener {

	/**
	 * クラスタ状態更新メソッド
	 *
	 * @param clsList クラスタリスト配列
	 */
	public abstract void clusterRefreshed(List<ClusterObject> clsList);

	/**
	 * クラスタ登録メソッド
	 *
	 * @param clsList クラスタリスト配列
	 */
	public abstract void clusterRegistered(List<ClusterObject> clsList);

	/**
	 * クラスタ削除メソッド
	 *
	 * @param clsList クラスタリスト配列
	 */
	public abstract void clusterRemoved(List<ClusterObject> clsList);

}
