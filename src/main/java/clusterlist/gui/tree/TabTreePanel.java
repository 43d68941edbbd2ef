/*
 * Hosts the cluster tree views in a tabbed pane with its tabs along the bottom edge. Indices 0–2
 * hold three fixed tabs: all clusters, abnormal clusters and filter. User favourite tabs follow
 * from index 3. Each tab change or mouse press refreshes the tab actions on the shared
 * ActionManager and moves the focus flag and property display to the selected panel. Favourite
 * tabs are tracked in DataCenter by their title, so adding, renaming and deleting a tab updates
 * DataCenter and the tab pane together. Call initData after construction to fill the panels, then
 * call initPropertyData.
 */
package clusterlist.gui.tree;

import clusterlist.data.ClusterList;
import clusterlist.data.DataCenter;
import clusterlist.data.FavouriteObject;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.action.UserInnerAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.property.ClusterFindDialog;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class TabTreePanel extends javax.swing.JPanel {
  
  /**
   * Tab indices. Any index at or above TAB_FOLDER is a favourite tab.
   */
  public static final int TAB_ALL=0;
  public static final int TAB_ABNORMAL=1;
  public static final int TAB_FILTER=2;
  public static final int TAB_FOLDER=3;
  private TabAddAction _tabAddAction = new TabAddAction();
  private TabRenameAction _tabRenameAction = new TabRenameAction();
  private TabDeleteAction _tabDeleteAction = new TabDeleteAction();
  
  protected ResourceManager _resMgr=null;
  
  private ActionManager _act=null;
  
  private javax.swing.JTabbedPane _jTreeTabbedPane;
  private javax.swing.JPopupMenu _tabPopupMenu;
  
  private AllClusterPanel _allPanel=null;
  private AbnormalClusterPanel _abnormalPanel=null;
  private FilterPanel _filterPanel=null;
  
  private CLMMain _main;
  
  /**
   * The cluster list read in initData. initPropertyData reuses it, so initData must run first.
   */
  private ClusterList _initClslist=null;
  
  public TabTreePanel(CLMMain main) {
    
    _main=main;
    _resMgr=new ResourceManager(this);
    initComponents();
    
  }
  
  private void initComponents() {
    
    // jTreeTabbedPane
    _jTreeTabbedPane = new javax.swing.JTabbedPane(SwingConstants.BOTTOM);
    // This listener is registered before any tab is added. Adding the first tab selects it and
    // fires the listener, which is what sets _act before the popup menu is fetched below.
    _jTreeTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        updatePropertyShow();
        updatePopupMenu();
      }
    });
    
    _jTreeTabbedPane.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt) {
        jTreeTabbedPaneMousePressed(evt);
      }
    });
    
    // 存在するタブの追加
    _allPanel=new AllClusterPanel(_main);
    _jTreeTabbedPane.addTab(_resMgr.getString("name.tab.AllCluster"),_allPanel);
    
    _abnormalPanel=new AbnormalClusterPanel(_main);
    _jTreeTabbedPane.addTab(_resMgr.getString("name.tab.AbnormalCluster"),_abnormalPanel);
    
    _filterPanel=new FilterPanel(_main);
    _jTreeTabbedPane.addTab(_resMgr.getString("name.tab.Filter"),_filterPanel);
    
    setLayout(new java.awt.BorderLayout());
    add(_jTreeTabbedPane,java.awt.BorderLayout.CENTER);
    
    // Popupmenu (_act は最初のタブ追加時の updatePopupMenu で設定済み)
    _tabPopupMenu=_act.getTabPopupMenu();
  }
  
  /**
   * Fills the three fixed panels from DataCenter's current data. It then appends one favourite tab
   * per saved entry, in the map's key order. Each key becomes the tab title, and later rename and
   * delete calls use that title to find the DataCenter entry.
   */
  public void initData(){
    _initClslist=DataCenter.getInstance().getClusterList();
    ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "prepare to init tabtreepanel data: {0} clusters.",Integer.toString(_initClslist.getClusterCount()));
    _allPanel.initData(_initClslist);
    _abnormalPanel.initData(_initClslist);
    _filterPanel.initData(DataCenter.getInstance().getRootFilter());
    
    Map<String,FavouriteObject> favlist= DataCenter.getInstance().getFavouriteTabList();
    ArrayList keyList=new ArrayList(favlist.keySet());
    String key=null;
    
    ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "prepare to init {0} fav panels",Integer.toString(keyList.size()));
    for(int i=0;i<keyList.size();i++){
      key=(String)keyList.get(i);
      ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "prepare to init {0} fav panel", key);
      FavoritePanel favPanel=new FavoritePanel(_main,favlist.get(key));
      _jTreeTabbedPane.addTab(key,favPanel);
    }
    
    
    // 最初のタブをオンに
    _jTreeTabbedPane.setSelectedIndex(TAB_ALL);
    
  }
  
  /**
   * The tabs sit below the content. A click whose y is beyond the selected panel's height is
   * therefore treated as a click on the tab strip rather than in the tree.
   */
  private void jTreeTabbedPaneMousePressed(java.awt.event.MouseEvent evt) {
    updatePopupMenu();
    
    //Popup メニュー
    if((evt.getButton()==java.awt.event.MouseEvent.BUTTON3)
    && (evt.getY()>((ClusterTreePanel)_jTreeTabbedPane.getSelectedComponent()).getHeight())){
      _tabPopupMenu.show(_jTreeTabbedPane, evt.getX()+5, evt.getY()+5);
    }
    
    //ダブルクリック
    if((evt.getButton()==java.awt.event.MouseEvent.BUTTON1)
    && (evt.getClickCount()==2)
    && (evt.getY()>((ClusterTreePanel)_jTreeTabbedPane.getSelectedComponent()).getHeight())
    && (_jTreeTabbedPane.getSelectedIndex() >= TAB_FOLDER)){
      tabRename();
    }
    
  }
  
  // 新しいTAB作成
  public void tabAdd(){
    
    // The count taken before adding equals the new tab's index. With 4 tabs, the new one lands at
    // index 4 and is selected.
    int num=_jTreeTabbedPane.getTabCount();
    
    FavoritePanel panel1=new FavoritePanel(_main,null);
    // Existing titles, fixed tabs included, are passed in so that the generated default name does
    // not clash with any tab.
    String name=panel1.createNewName(_resMgr.getString("name.tab.defaultFavorite"),getAllTabName());
    
    // The tab is registered in DataCenter under the same name that becomes its title, keeping the
    // two keyed alike.
    DataCenter.getInstance().addFavouriteTab(name,panel1.getRootFavoriteObject());
    
    _jTreeTabbedPane.addTab(name,panel1);
    panel1.requestFocus();
    _jTreeTabbedPane.setSelectedIndex(num);
    

    updatePropertyShow();
    updatePopupMenu();
    
    // 新しいタブを作った場合,そのテブにグループを作るか確認 
    int ret = CLMOptionPane.showConfirmDialog(_main.getTopFrame(),
      _resMgr.getString("message.confirm.newtab"));
    
    if (ret == JOptionPane.OK_OPTION) {
      ClusterFindDialog dial=new ClusterFindDialog(_main);
      // Opens the find dialog with search scope 0 so the user can fill the new tab.
      dial.setSearchScope(0);
      dial.setVisible(true);
    }
  }
  
  // タブ名稱の變更
  public void tabRename(){
    
    int currentindex=_jTreeTabbedPane.getSelectedIndex();
    
    String newName = CLMOptionPane.showInputDialog(_main.getTopFrame(),
      _resMgr.getString("message.input.tabrename"),
      _jTreeTabbedPane.getTitleAt(currentindex));
    
    // Null means the input dialog was cancelled, and the tab keeps its title.
    if (newName==null){
      return;
    }
    
    newName=newName.trim();
    
    if (newName.equals("")) {
      CLMOptionPane.showErrorDialog(_main.getTopFrame(),
        _resMgr.getString("message.error.lackname"));
      // An empty or duplicate name shows an error and asks again through a recursive call. Each
      // failed attempt adds one stack frame until the user gives a valid name or cancels.
      tabRename();
    } else if (isNameUsed(currentindex, newName)) {
      String pattern=_resMgr.getString("message.error.nameexisted");
      Object[] array={newName};
      String msg=MessageFormat.format(pattern,array);
      CLMOptionPane.showErrorDialog(_main.getTopFrame(),msg);
      tabRename();
    }else{
      // DataCenter is renamed while getTitleAt still returns the old title. Swapping these two
      // lines would pass the new name as the old key.
      DataCenter.getInstance().renameFavouriteTab(_jTreeTabbedPane.getTitleAt(currentindex),newName);
      _jTreeTabbedPane.setTitleAt(currentindex,newName);
    }
  }
  
  
  // タブ削除
  public void tabDelete(){
    
    // Only reached through the delete action, which updatePopupMenu enables just for favourite
    // tabs. That is why the cast to FavoritePanel below holds.
    int currentindex=_jTreeTabbedPane.getSelectedIndex();
    String pattern=_resMgr.getString("message.confirm.deletetab");
    Object[] array={(Object)_jTreeTabbedPane.getTitleAt(currentindex)};
    String msg=MessageFormat.format(pattern,array);
    
    int ret = CLMOptionPane.showConfirmDialog(_main.getTopFrame(), msg);
    if (ret == JOptionPane.OK_OPTION) {
      // The panel's focus is cleared and it stops listening for cluster changes before it is
      // discarded. DataCenter is updated while the title can still be read at currentindex.
      FavoritePanel panel=(FavoritePanel)_jTreeTabbedPane.getComponentAt(currentindex);
      panel.setFocus(false);
      DataCenter.getInstance().removeClusterChangedListener(panel);
      DataCenter.getInstance().deleteFavouriteTab(_jTreeTabbedPane.getTitleAt(currentindex));
      _jTreeTabbedPane.remove(currentindex);
    }
  }
  
  /**
   * True only when a favourite tab is selected and its selected node is a folder. Any other node
   * type or any fixed tab gives false.
   */
  public boolean isAddMenuEnable(){
    
    if(_jTreeTabbedPane.getSelectedComponent()instanceof FavoritePanel){
      // お氣に入りTAB+Folder
      FavoritePanel selPanel=(FavoritePanel)_jTreeTabbedPane.getSelectedComponent();
      int selNodeType=selPanel.getSelType();
      if(selNodeType==ClusterTreeNode.FOLDER){
        return true;
      }else{
        return false;
      }
    }else{
      return false;
    }
  }
  
  /**
   * Unregistering is offered only on the All tab.
   */
  public boolean isUnregisterEnabled(){
    
    int sel= _jTreeTabbedPane.getSelectedIndex();
    
    if(sel==TAB_ALL){
      return true;
    }else{
      return false;
    }
  }
  
  public void addToFavoriteTree(ClusterList clslist){
    
    if(isAddMenuEnable()){
      FavoritePanel selPanel=(FavoritePanel)_jTreeTabbedPane.getSelectedComponent();
      selPanel.addToFavoriteTree(clslist);
    }
    
  }
  
  /**
   * Titles in tab order. Fixed tabs are included, so name checks also cover them.
   */
  public Vector<String> getAllTabName(){
    int num=_jTreeTabbedPane.getTabCount();
    Vector<String> ret=new Vector<String>();
    String title=null;
    for(int i=0;i<num;i++){
      title=_jTreeTabbedPane.getTitleAt(i);
      ret.add(title);
    }
    
    return ret;
  }
  
  /**
   * An index of -1 means the currently selected tab. Any other value outside 0..tabCount-1 gives
   * an empty list. For example, with 5 tabs, 5 yields an empty list and 4 yields every cluster in
   * that favourite tab. The fixed tabs return only the clusters on their root.
   */
  public ClusterList getTabClusterlist(int tabScopeIndex){
    
    int num=_jTreeTabbedPane.getTabCount();
    
    if((tabScopeIndex<-1)||(tabScopeIndex>=num)){
      //異常値が来た場合は空のクラスタリストを返す
      return new ClusterList();
    }
    
    int index=0;
    
    if(tabScopeIndex==-1){
      index=_jTreeTabbedPane.getSelectedIndex();
    }else{
      index=tabScopeIndex;
    }
    
    switch(index){
    case(0):{
      return _allPanel.getClustersOnRoot();
    }
      
    case(1):{
      return _abnormalPanel.getClustersOnRoot();
    }
      
    case(2):{
      return _filterPanel.getClustersOnRoot();
    }
      
    default:{
      FavoritePanel selPanel=(FavoritePanel)_jTreeTabbedPane.getComponentAt(index);
      return selPanel.getAllClusters();
    }
    }
  }
  
  /**
   * Passes the selection to whichever panel is on the selected tab. Indices from 3 on are handled
   * as favourite panels.
   */
  public void setSelect(Object obj){
    
    int index=_jTreeTabbedPane.getSelectedIndex();
    
    switch(index){
    case(0):
      _allPanel.setSelect(obj);
      break;
    case(1):
      _abnormalPanel.setSelect(obj);
      break;
    case(2):
      _filterPanel.setSelect(obj);
      break;
    default:
    {
      FavoritePanel selPanel=(FavoritePanel)_jTreeTabbedPane.getSelectedComponent();
      selPanel.setSelect(obj);
      break;
    }
    }
  }
  
  /**
   * Call after initData, because it shows the All tab's root properties for the list read there.
   */
  public void initPropertyData(){
    _allPanel.setFocus(true);
    _allPanel.showRootProperty(_initClslist);
  }
  
  // tabの变化に応じて、属件表示を画面を切換える
  public void updatePropertyShow() {
    // Focus is switched first, so the panel that shows its properties is the one now marked
    // focused.
    changeFocus();
    int index=_jTreeTabbedPane.getSelectedIndex();
    
    switch(index){
    case(0):
      _allPanel.doPropertyShow();
      break;
    case(1):
      _abnormalPanel.doPropertyShow();
      break;
    case(2):
      _filterPanel.doPropertyShow();
      break;
    default:
    {
      FavoritePanel selPanel=(FavoritePanel)_jTreeTabbedPane.getSelectedComponent();
      selPanel.doPropertyShow();
      break;
    }
    }
  }
  
  private class TabAddAction extends UserInnerAction {
    public void actionPerformed(java.awt.event.ActionEvent e) {
      tabAdd();
    }
  }
  
  private class TabRenameAction extends UserInnerAction{
    public void actionPerformed(java.awt.event.ActionEvent e) {
      tabRename();
    }
  }
  
  private class TabDeleteAction extends UserInnerAction{
    public void actionPerformed(java.awt.event.ActionEvent e) {
      tabDelete();
    }
  }
  
  /**
   * The tab at tabIndex is skipped. Renaming a tab to its own current title is therefore not
   * treated as a clash.
   */
  private boolean isNameUsed(int tabIndex,String newName){
    
    int count=_jTreeTabbedPane.getTabCount();
    
    for(int i=0;i<count;i++){
      if(_jTreeTabbedPane.getTitleAt(i).equals(newName)){
        if(tabIndex!=i){
          return true;
        }
      }
    }
    
    return false;
  }
  
  // 選択内容に応じてメニューを制御する
  public void updatePopupMenu() {
    // Every call clears all actions on the shared ActionManager and registers them again. New-tab
    // is always registered, while rename and delete are registered only when the selected index is
    // above TAB_FILTER.
    _act = ActionManager.getInstance();
    
    _act.resetAllAction();
    
    _act.setAction("tab_newtab",_tabAddAction);
    if(_jTreeTabbedPane.getSelectedIndex()>TAB_FILTER){
      _act.setAction("tab_rename",_tabRenameAction);
      _act.setAction("tab_delete",_tabDeleteAction);
    }
  }
  
  /**
   * Clears the focus flag on every tab's panel, then sets it on the selected one, so only one
   * panel ends up focused. Each tab component is cast to ClusterTreePanel.
   */
  private void changeFocus(){
    // フォーカスの切替
    int sel=_jTreeTabbedPane.getSelectedIndex();
    int num=_jTreeTabbedPane.getTabCount();
    
    for(int i=0;i<num;i++){
      ((ClusterTreePanel)_jTreeTabbedPane.getComponentAt(i)).setFocus(false);
    }
    
    ((ClusterTreePanel)_jTreeTabbedPane.getComponentAt(sel)).setFocus(true);
  }
  
}
