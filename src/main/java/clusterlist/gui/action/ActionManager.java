package clusterlist.gui.action;

import clusterlist.business.TaskManager;
import clusterlist.data.DataCenter;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.main.ClusterAboutDialog;
import clusterlist.gui.main.OptionSetDialog;
import clusterlist.gui.property.ClusterFindDialog;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.io.FileIOException;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;
import clusterlist.util.SingletonInstance;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * this class cintains all the menuitems/toolbar's button/JPopupMenu, which are
 * designated with an UserAction object. There are 3 main functions. 1. store all
 * these menu items. 2. reset all the innerAction, update all the menu status, such
 * text/alwaysEnable and so on. 3. hold a hashtable of UserAction, it could be
 * accessed by key. this singleton class is mainly for refering in the life of
 * Cluster Management Program. so, all its men will not be set to null except call
 * clean() method.
 */
public class ActionManager implements SingletonInstance {

	/**
	 * all the menu and item keys, in order to access the UserAction by key.
	 */
	public static final String MENU_FILE = "file";
	
	//menu text/mnemonic key
	public static final String MENUITEM_CLUSTER = "cluster";
	public static final String MENUITEM_TAB = "tab";
	public static final String MENUITEM_SERVER = "server";
	public static final String MENUITEM_FILTER = "filter";
	public static final String MENUITEM_FOLDER = "folder";
	public static final String MENUITEM_TOOL = "tool";
	public static final String MENUITEM_HELP = "help";
	
	public static final String MENUITEM_FILE_REGISTER = "file_register";
	public static final String MENUITEM_FILE_SAVE = "file_save";
	public static final String MENUITEM_FILE_FIND = "file_find";
	public static final String MENUITEM_FILE_COLLECT_LOG = "file_collect_log";
	public static final String MENUITEM_FILE_EXIT = "file_exit";
	
	public static final String MENUITEM_CLUSTER_CONNECT = "cluster_connect";
	/**
	 * Not placed in any menu, popup or toolbar row. Its text, tooltip and accelerator come from
	 * the cluster_connect resources, and setting its inner action also sets the one of
	 * cluster_connect.
	 */
	public static final String MENUITEM_CLUSTER_CONNECT_PROPERTY = "cluster_connect_property";
	/**
	 * Not placed in any menu, popup or toolbar row. Setting its inner action also sets the one of
	 * cluster_connect.
	 */
	public static final String MENUITEM_CLUSTER_CONNECT_FIND = "cluster_connect_find";
	public static final String MENUITEM_CLUSTER_UNREGISTER = "cluster_unregister";
	public static final String MENUITEM_CLUSTER_ADDTOFOLDER = "cluster_addtofolder";
	public static final String MENUITEM_CLUSTER_DELETEFROMFOLDER = "cluster_deletefromfolder";
	
	public static final String MENUITEM_SERVER_CONNECT = "server_connect";
	
	public static final String MENUITEM_TAB_NEWTAB = "tab_newtab";
	public static final String MENUITEM_TAB_RENAME = "tab_rename";
	public static final String MENUITEM_TAB_DELETE = "tab_delete";
	
	public static final String MENUITEM_FILTER_NEWFILTER = "filter_newfilter";
	public static final String MENUITEM_FILTER_MODIFY = "filter_modify";
	public static final String MENUITEM_FILTER_DELETE = "filter_delete";
	
	public static final String MENUITEM_FOLDER_NEWFOLDER = "folder_newfolder";
	public static final String MENUITEM_FOLDER_RENAME = "folder_rename";
	public static final String MENUITEM_FOLDER_DELETE = "folder_delete";
	
	public static final String MENUITEM_TOOL_REFRESH = "tool_refresh";
	public static final String MENUITEM_TOOL_OPTION = "tool_option";
	
	public static final String MENUITEM_HELP_ABOUT = "help_about";

	
	/**
	 * Order matters: row n of MENU_MAP lists the items of ALL_MENUS[n], and initPopupMenu reads
	 * rows 1 to 5 for the cluster, server, tab, filter and folder popups, so reordering moves
	 * items into the wrong menus.
	 */
	public static final String[] ALL_MENUS = { MENU_FILE, MENUITEM_CLUSTER,
			MENUITEM_SERVER, MENUITEM_TAB, 
			MENUITEM_FILTER,MENUITEM_FOLDER, MENUITEM_TOOL, MENUITEM_HELP};
	
	/**
	 * all the menuitem key,they should be contain in the ALL_MENUS
	 */
	public static final String[] ALL_ITEMS = { MENUITEM_FILE_REGISTER,MENUITEM_FILE_SAVE, MENUITEM_FILE_FIND,
			MENUITEM_FILE_COLLECT_LOG,MENUITEM_FILE_EXIT, MENUITEM_CLUSTER_CONNECT,
			MENUITEM_CLUSTER_UNREGISTER,MENUITEM_CLUSTER_ADDTOFOLDER,
			MENUITEM_CLUSTER_DELETEFROMFOLDER,MENUITEM_SERVER_CONNECT,MENUITEM_CLUSTER_CONNECT_PROPERTY, 
			MENUITEM_CLUSTER_CONNECT_FIND,MENUITEM_TAB_NEWTAB,MENUITEM_TAB_RENAME, MENUITEM_TAB_DELETE,
			MENUITEM_FILTER_NEWFILTER, MENUITEM_FILTER_MODIFY, MENUITEM_FILTER_DELETE, 
			MENUITEM_FOLDER_NEWFOLDER,MENUITEM_FOLDER_RENAME, MENUITEM_FOLDER_DELETE,  
			MENUITEM_TOOL_REFRESH,MENUITEM_TOOL_OPTION,MENUITEM_HELP_ABOUT, };

	/**
	 * define the menu-items belong to certain menu, this map is aligned with
	 * ALL_MENUS. the (n)th line in ALL_MENUS is relate to (n)th line in MENU_MAP
	 */
	public static final String[][] MENU_MAP = {
			{ MENUITEM_FILE_REGISTER,MENUITEM_FILE_SAVE, MENUITEM_FILE_FIND, 
					MENUITEM_FILE_COLLECT_LOG, MENUITEM_FILE_EXIT },
					
			{ MENUITEM_CLUSTER_CONNECT, MENUITEM_CLUSTER_UNREGISTER, 
					MENUITEM_CLUSTER_ADDTOFOLDER, MENUITEM_CLUSTER_DELETEFROMFOLDER},
					
			{ MENUITEM_SERVER_CONNECT },
			
			{ MENUITEM_TAB_NEWTAB, MENUITEM_TAB_RENAME, MENUITEM_TAB_DELETE },
			{ MENUITEM_FILTER_NEWFILTER, MENUITEM_FILTER_MODIFY, MENUITEM_FILTER_DELETE},
			{ MENUITEM_FOLDER_NEWFOLDER,MENUITEM_FOLDER_RENAME, MENUITEM_FOLDER_DELETE },
			{ MENUITEM_TOOL_REFRESH,MENUITEM_TOOL_OPTION }, { MENUITEM_HELP_ABOUT } };

	/**
	 * defined all the toolbar components
	 */
	public static final String[][] TOOLBAR_ITEMS = {
			{ MENUITEM_FILE_REGISTER,MENUITEM_CLUSTER_UNREGISTER, MENUITEM_FILE_FIND},
			{ MENUITEM_CLUSTER_CONNECT, MENUITEM_SERVER_CONNECT},
			{ MENUITEM_TAB_NEWTAB},{MENUITEM_FILE_SAVE,MENUITEM_TOOL_REFRESH},
			{MENUITEM_TOOL_OPTION}};

	/**
	 * define which items are always enable.
	 */
	public static final String[] ALWAYS_ENABLE_ITEMS = {
		MENUITEM_FILE_REGISTER, MENUITEM_FILE_SAVE, MENUITEM_FILE_FIND, 
		MENUITEM_FILE_COLLECT_LOG, MENUITEM_FILE_EXIT, MENUITEM_TAB_NEWTAB,
		MENUITEM_TOOL_REFRESH, MENUITEM_TOOL_OPTION,MENUITEM_HELP_ABOUT};
	
	/**
	 * define which items' status are changable
	 */
	public static final String[] STATUS_CHANGEABLE_ITEMS = {
			MENUITEM_CLUSTER_CONNECT, MENUITEM_CLUSTER_UNREGISTER, 
			MENUITEM_CLUSTER_ADDTOFOLDER, MENUITEM_CLUSTER_DELETEFROMFOLDER,
			MENUITEM_SERVER_CONNECT, MENUITEM_CLUSTER_CONNECT_PROPERTY, 
			MENUITEM_CLUSTER_CONNECT_FIND, MENUITEM_TAB_RENAME, MENUITEM_TAB_DELETE,
			MENUITEM_FILTER_NEWFILTER,MENUITEM_FILTER_DELETE,MENUITEM_FILTER_MODIFY,
			MENUITEM_FOLDER_NEWFOLDER,MENUITEM_FOLDER_RENAME,MENUITEM_FOLDER_DELETE};

	/**
	 * a map of all user actions. you can access it by key.
	 */
	private Hashtable<String, UserAction> _allActions = new Hashtable<String, UserAction>();

	/**
	 * all the menuitem lable and mnemonic
	 */
	private Hashtable<String, String> _menuItemTexts = new Hashtable<String, String>();

	/**
	 * all the JPopupMenu
	 */
	private JPopupMenu _clusterPopupMenu = new JPopupMenu();
	private JPopupMenu _svrPopupMenu = new JPopupMenu();
	private JPopupMenu _tabPopupMenu = new JPopupMenu();
	private JPopupMenu _filterPopupMenu = new JPopupMenu();
	private JPopupMenu _folderPopupMenu = new JPopupMenu();

	/**
	 * Created on the first getInstance call and dropped again by clean().
	 */
	private static ActionManager instance = null; // singleton

	private ResourceManager _resMgr = null;

	private CLMMain _mainFrame = null;

	/**
	 * _resMgr must be set first, because initAllActions reads every text, tooltip and accelerator
	 * through it. No Swing container is filled until init is called.
	 */
	private ActionManager() {
		_resMgr = new ResourceManager(this);
		initMenuItemTexts();
		initAllActions();
	}

	/**
	 * init all the innerAction in menu.
	 */
	public void init(CLMMain main, JMenuBar menuBar, JToolBar toolBar) {
		// The menu bar, toolbar and popups all bind the same UserAction per key, so enabling or
		// renaming one action updates every place it appears.
		initMenuBar(menuBar);
		initToolBar(toolBar);
		initPopupMenu();

		// Only the status-changeable items are cleared here. None of them is set by
		// initStaticAction, so the two calls never overwrite each other.
		resetAllAction();
		
		initStaticAction(main);
		
		// The save action reads _mainFrame only when it runs, so setting it after the static
		// actions are built is enough.
		_mainFrame = main;
	}

	/**
	 * get Singleton object.
	 */
	public static ActionManager getInstance() {
		// The first caller triggers building every action and loading its resources.
		if (instance == null) {
			instance = new ActionManager();
		}
		return instance;
	}

	private void initMenuItemTexts() {
		for (int i = 0; i < ALL_ITEMS.length; i++) {
			_menuItemTexts.put(ALL_ITEMS[i], ALL_ITEMS[i]);
		}
	}

	/**
	 * init all the menuItems, Action object.
	 */
	private void initAllActions() {
		UserAction actItem = null;
		String key = null;
		String newkey = null;
		String tmp = null;
		for (int i = 0; i < ALL_ITEMS.length; i++) {
			actItem = new UserAction();
			key = ALL_ITEMS[i];
			newkey = key;
			// The property item uses the cluster_connect resource keys, so it shows the same text,
			// tooltip and accelerator, but it is still stored under its own key.
			if(key.equals(MENUITEM_CLUSTER_CONNECT_PROPERTY)){//cluster prop
				newkey = MENUITEM_CLUSTER_CONNECT;
			}else if(key.equals(MENUITEM_CLUSTER_CONNECT_FIND)){//global search
				newkey = MENUITEM_CLUSTER_CONNECT_FIND;
			}

			// text
			tmp = _resMgr.getString(newkey + ".text");
			actItem.putValue(Action.NAME, tmp);

			// tool tip, short description
			try {
				tmp = _resMgr.getString(newkey + ".tooltip");
				actItem.putValue(Action.SHORT_DESCRIPTION, tmp);
			} catch (Exception e) {
				// ignore it
			}

			try {
				// key accelerator, only control key
				tmp = _resMgr.getString(newkey + ".accelerator");
				// The char widens to an int key code, not a typed character, so the resource
				// should hold an uppercase letter or a digit: "S" gives code 83, the same as VK_S.
				// An empty value throws in charAt and leaves the action without an accelerator.
				actItem.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
						tmp.charAt(0), java.awt.event.InputEvent.CTRL_DOWN_MASK));
			} catch (Exception e) {
				// ignore it
			}

			_allActions.put(key, actItem);
		}

		//set the always-enable items
		for(int i =0; i< ALWAYS_ENABLE_ITEMS.length;i++){
			key = ALWAYS_ENABLE_ITEMS[i];
			actItem = _allActions.get(key);
			actItem.setAlwaysEnable(true); 
		}
	}

	/**
	 * init the menu data.
	 */
	private void initMenuBar(JMenuBar menuBar) {
		// create the menu
		if (ALL_MENUS.length != MENU_MAP.length) {
			// system error
			return;
		}

		// Reached only when ALL_MENUS and MENU_MAP have equal length; otherwise the bar stays
		// empty with no notice.
		JMenu menu = null;
		JMenuItem item = null;
		for (int i = 0; i < ALL_MENUS.length; i++) {
			menu = new JMenu();
			// text
			menu.setText(_resMgr.getString(ALL_MENUS[i] + ".text"));

			// mnemonic
			menu.setMnemonic(_resMgr.getString(ALL_MENUS[i] + ".mnemonic").charAt(0));

			for (int j = 0; j < MENU_MAP[i].length; j++) {
				String key = MENU_MAP[i][j];
				// a menuItem
				item = new JMenuItem(_allActions.get(key));

				// mnemonic
				try {
					// Unlike the menu's own text and mnemonic, an item mnemonic is optional and is
					// skipped when it is absent or empty.
					String tmp = _resMgr.getString(key + ".mnemonic");
					item.setMnemonic(tmp.charAt(0));
				} catch (Exception e) {
					// ignore it
				}

				menu.add(item);
			}
			menuBar.add(menu);
		}
	}

	/**
	 * add a button for every toolbar item, with a separator after each group.
	 */
	public void initToolBar(JToolBar toolBar) {
		// A separator follows every group, including the last one, so the bar ends with a
		// separator.
		ToolBarButton btn = null;
		for (int i = 0; i < TOOLBAR_ITEMS.length; i++) {
			for (int j = 0; j < TOOLBAR_ITEMS[i].length; j++) {
				String key = TOOLBAR_ITEMS[i][j];

				btn = new ToolBarButton(key);
				toolBar.add(btn);
			}
			toolBar.addSeparator();
		}
	}

	/**
	 * JPopupMenu
	 */
	public void initPopupMenu(){
		// Order must match MENU_MAP rows 1 to 5. The file row 0 has no popup, and the tool and
		// help rows are never read, because the loop runs only five times.
		JPopupMenu[] menuMap ={_clusterPopupMenu,_svrPopupMenu,_tabPopupMenu,_filterPopupMenu,_folderPopupMenu};
		JMenuItem item =null;
		for(int i=0;i < menuMap.length;i++){
			for (int j = 0; j < MENU_MAP[i+1].length; j++) {
				String key = MENU_MAP[i+1][j];
				// These are separate JMenuItem objects from those in the bar, but they share the
				// UserAction, so state changes show in both.
				UserAction act =_allActions.get(key);
				// a menuItem
				item = new JMenuItem(act);

				// mnemonic
				try {
					String tmp = _resMgr.getString(key + ".mnemonic");
					item.setMnemonic(tmp.charAt(0));
				} catch (Exception e) {
					// ignore it
				}

				menuMap[i].add(item);
			}
		}
	}
	
	/**
	 * reset all the action to initial status, all the inner action will be set
	 * to null. and the status of menu items will be reset according to initial
	 * status.
	 */
	public void resetAllAction() {
		String key = null;

		// The always-enabled items keep their inner actions. A key missing from _allActions throws
		// here.
		for (int i = 0; i < STATUS_CHANGEABLE_ITEMS.length; i++) {
			key = STATUS_CHANGEABLE_ITEMS[i];
			UserAction menuAction = _allActions.get(key);
			menuAction.setInnerAction(null);
		}
	}
	
	/**
	 * init the static action, which execute the same action not matter the status of cluster or tab changed.
	 * such as: register/save/collect log/refresh/go to preference/
	 * @param main
	 */
	public void initStaticAction(CLMMain main){
		// The anonymous actions below read this final copy of main.
		final CLMMain mainWin = main;
		
		UserInnerAction register = new RegisterAction(main);
		
		UserInnerAction save = new UserInnerAction(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each save is tried on its own, so a failure of the config data still lets the
				// user data be saved, with one warning per failure.
				try{
					DataCenter.getInstance().saveConfigData(); 
				}catch(FileIOException ex){
					CLMOptionPane.showWarningDialog(_mainFrame.getTopFrame(), ex.getMessage());
				}
				try {
					DataCenter.getInstance().saveUserData();
				} catch (FileIOException ex) {
					CLMOptionPane.showWarningDialog(_mainFrame.getTopFrame(), ex.getMessage());
				}
			}
		};
		
		UserInnerAction find = new UserInnerAction(){
			public void actionPerformed(ActionEvent e) {
				ClusterFindDialog dlg = new ClusterFindDialog(mainWin);
				dlg.setVisible(true);
			}
		};
		
		UserInnerAction collect_log = new UserInnerAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ClsWebmanagerLog.getInstance().collectLogs();
			}
		};
		
		UserInnerAction exit = new UserInnerAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				CLMMain mainClass = CLMMain.getInstance();
				// System.exit is called only outside an applet; inside an applet the applet is
				// destroyed instead.
				if (!mainClass.isApplet()) {
					mainClass.finalizeInstance();
					System.exit(0);
				} else {
					mainClass.getMainApplet().destroy(); // applet
				}
			}
		};
		
		UserInnerAction newTab = new UserInnerAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				mainWin.getTabTreePanel().tabAdd();
			}

		};
		
		UserInnerAction fresh = new UserInnerAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TaskManager.getInstance().reload();
			}
		};
		
		UserInnerAction optionSetting = new UserInnerAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new OptionSetDialog(mainWin).setVisible(true);
				
			}
		};
		
		UserInnerAction about = new UserInnerAction(){
			public void actionPerformed(ActionEvent e) {
				ClusterAboutDialog dlg = new ClusterAboutDialog(mainWin);
				dlg.setVisible(true);
			}
		};
		
		// Every key set here is in ALWAYS_ENABLE_ITEMS and not in STATUS_CHANGEABLE_ITEMS, so
		// resetAllAction never clears these.
		this.setAction(MENUITEM_FILE_REGISTER, register);
		this.setAction(MENUITEM_FILE_FIND, find);
		this.setAction(MENUITEM_FILE_COLLECT_LOG, collect_log);
        this.setAction(MENUITEM_FILE_SAVE, save);
		this.setAction(MENUITEM_FILE_EXIT, exit);
		this.setAction(MENUITEM_TAB_NEWTAB, newTab);
		this.setAction(MENUITEM_TOOL_OPTION, optionSetting);
		this.setAction(MENUITEM_TOOL_REFRESH, fresh);
		this.setAction(MENUITEM_HELP_ABOUT, about);
	}
	
	public JPopupMenu getClusterPopupMenu(){
		return _clusterPopupMenu;
	}
	
	public JPopupMenu getSvrPopupMenu(){
		return _svrPopupMenu;
	}
	
	public JPopupMenu getTabPopupMenu(){
		return _tabPopupMenu;
	}

	public JPopupMenu getFolderPopupMenu(){
		return _folderPopupMenu;
	}

	public JPopupMenu getFilterPopupMenu(){
		return _filterPopupMenu;
	}
	
	/**
	 * you should set all the actions in the start up status
	 * 
	 * @param itemKey
	 * @param innerAction
	 */
	public void setAction(String itemKey, UserInnerAction innerAction) {
		UserAction act = null;
		// The property and find items also replace cluster_connect's inner action, and then their
		// own entry is set as well.
		if(itemKey.equals(MENUITEM_CLUSTER_CONNECT_PROPERTY) || 
				itemKey.equals(MENUITEM_CLUSTER_CONNECT_FIND)){
			//especial case
			act = getUserAction(MENUITEM_CLUSTER_CONNECT);
			act.setInnerAction(innerAction);
		}
		
		act = getUserAction(itemKey);
		act.setInnerAction(innerAction);
	}

	/**
	 * access the content by itemKey, be careful to convert the object to proper
	 * class. always get primtive class.
	 */
	public UserAction getUserAction(String itemKey) {
		// Returns null for a key that is not in ALL_ITEMS.
		return _allActions.get(itemKey);
	}

	/**
	 * change the menu item text
	 * 
	 * @param menuItemKey
	 * @param reskey
	 *            the text key
	 */
	public void changeMenu(String menuItemKey, String reskey) {
		// reskey is a full resource key, such as "file_registerresult.text", not an item key. The
		// tooltip becomes the new text cut at the first "(".
		UserAction act = this.getUserAction(menuItemKey);

		// text
		String tmp = _resMgr.getString(reskey);
		act.putValue(Action.NAME, tmp);

		// tooltip
		setToolTipText(act, tmp);
	}
	
	/**
	 * reset the tool tip accordding a action item key
	 * @param act
	 * @param actKey
	 */
	private void setToolTip(UserAction act, String actKey){
		// Falls back to the item text when there is no tooltip resource, so every toolbar button
		// gets a tooltip.
		String tooltip =""; 
		//set the tool tip
		try{
			//tooltip
			tooltip = _resMgr.getString(actKey + ".tooltip");
		}catch(Exception e){
			//text
			tooltip = _resMgr.getString(actKey + ".text");
		}
		
		setToolTipText(act, tooltip);
		
	}
	
	/**
	 * cut the tool tip before the first "(", and set it to action.
	 * @param act
	 * @param tooltip
	 */
	private void setToolTipText(UserAction act, String tooltip){
		if(tooltip == null){
			return;
		}
		
		// Example: "Register(R)" becomes "Register", and "Save (S)" becomes "Save " with its
		// trailing space kept.
		if (tooltip.contains("(")) {
			tooltip = tooltip.substring(0, tooltip.indexOf("("));
		}
		
		act.putValue(Action.SHORT_DESCRIPTION, tooltip);
	}

	/**
	 * A toolbar button bound to a shared UserAction that shows only its icon.
	 */
	class ToolBarButton extends JButton {
		private String _actKey;

		public ToolBarButton(String actKey) {
			_actKey = actKey;

			// setAction copies the action's own icon, possibly none, so setIcon must come after it
			// to keep the resource icon.
			setAction(getUserAction(actKey));
			// icon
			setIcon(new ImageIcon(ActionManager.class.getResource(_resMgr
					.getString(actKey + ".icon"))));
			// Not focusable, so clicking the button leaves keyboard focus where it was.
			setFocusable(false);
			
			// This rewrites the shared action's tooltip, so menu items bound to the same action
			// show it too.
			setToolTip(getUserAction(actKey), _actKey);
		}

		/**
		 * Always empty, so the action's NAME never shows on the button even though setAction
		 * copies it.
		 */
		public String getText() {
			return "";
		}
	}

	/**
	 * clear all the members, free the space.
	 */
	public void clean() {
		// Only the static reference is dropped. The next getInstance builds a new manager with new
		// popups, while components built earlier keep the old actions.
		instance = null;
	}

}
