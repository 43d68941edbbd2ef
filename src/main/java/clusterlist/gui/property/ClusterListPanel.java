package clusterlist.gui.property;

import clusterlist.data.ClusterChanagedListener;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.action.AddToFolderAction;
import clusterlist.gui.action.UnregisterAction;
import clusterlist.gui.action.UserAction;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLPTableModel;
import clusterlist.gui.util.TableMap;
import clusterlist.gui.util.TableSorter;
import clusterlist.gui.util.ToggleButtonTransferHandler;
import clusterlist.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/** 
 * Panel to render the <code>cluster list</code>.<br>
 * It will render all of the <code>ClusterObject</code> in <code>ClusterList</code> 
 * in <code>JButton</code> format at the beginning.The end user can click the 
 * button to switch to a different view mode for these <code>cluster</code>.In 
 * addition,there is a <code>JTtable</code> in this panel.At this <code>JTtable</code>, 
 * the end user can do some action including sorting the column of the table, selecting 
 * one or more rows of the table.If select one row of the table the data of the selected 
 * <code>ClusterObject</code> will be shown in <code>ObjectProperty</code> panel.If a searche 
 * form tree is connected to a button,then the operates can be done in <code>SinglePropertyPanel</code> 
 * will synchronize to the button.If select some rows at the same time the data of the selected 
 * <code>ClusterObject</code> will be shown in <code>MulitPropertyPanel</code>. <br>
 * If this <code>ClusterListPanel</code> displayed with search mode(see <code>UnionSearch</code> 
 * or <code>AdminSearch</code>),then that is to say the <code>ClusterListPanel</code> is also a 
 * part of search result panel(see <code>SearchResultPanel</code>).At this time,this panel 
 * will always contain "<code>Delete</code>" button and "<code>Register</code>" button 
 * except the button list(see <code>PropertyPanel</code>).
 */
public class ClusterListPanel extends PropertyBasePanel implements ClusterChanagedListener
{
	
    /**
     * The flag to determine whether the <code>ClusterListPanel</code> 
     * switch view mode to other mode.
     */
    private final int CHANGE_NUM=3;
	
	/**
	 * The flag to determine whether the <code>ClusterListPanel</code> will display 
	 * with "<code>big icon</code>" mode.
	 */
	public static final int BIG_ICON_FLAG=0;	
	/**
	 * The flag to determine whether the <code>ClusterListPanel</code> will display 
	 * with "<code>line up view</code>" mode.
	 */
	public static final int TITLE_VIEW_FLAG=1;	
	/**
	 * The flag to determine whether the <code>ClusterListPanel</code> will display 
	 * with "<code>small icon</code>" mode.
	 */
	public static final int SMALL_ICON_FLAG=2;
	/**
	 * The flag to determine whether the <code>ClusterListPanel</code> will display 
	 * with "<code>detail view</code>". 
	 */
	private final int DETAIL_FLAG=3;
    
	/**
	 * The flag to determine whether the <code>ClusterListPanel</code> 
	 * will display with which view mode.  
	 */
	private int _viewTypeFlag=BIG_ICON_FLAG;
    
	/**
	 * Index of the list of added clusters in <code>_diffList</code>.
	 */
	private static final int CLUSTERS_ADD=0;

	/**
	 * Index of the list of deleted clusters in <code>_diffList</code>.
	 */
	private static final int CLUSTERS_DELETE=1;
    
	/**
	 * The flag to determine whether this <code>ClusterListPanel</code> is 
	 * a search result panel.If the flag is true,it is a search result panel.
	 */
    private boolean _searchFlag=false;
    
    /**
     * Provide a button to delet <code>cluster list</code> panel.
     */
    protected JButton _deleteButton=null;

    /**
     * The menu item to switch view mode to "big icon" format.
     * @see JPopupMenu 
     */
    private JRadioButtonMenuItem _bigIconItem=null;
    
    /**
     * The menu item to switch view mode to "line up view" format.
     * @see JPopupMenu 
     */
    private JRadioButtonMenuItem _titleViewItem=null;

    /**
     * The menu item to switch view mode to "small icon" format.
     * @see JPopupMenu 
     */
    private JRadioButtonMenuItem _smallIconItem=null;

    /**
     * The menu item to switch view mode to "detail view" format.
     * @see JPopupMenu 
     */
    private JRadioButtonMenuItem _detailItem=null;
    
    /**
     * Popup menu including some menu item to switch view mode.
     * @see JPopupMenu
     */
    private JPopupMenu _popupMenuChangeView=null;

    /**
     * Button that cycles through the view modes when clicked.
     */
    private JButton _viewButton=null;    
    
    /**
     * Acting as an entry to open the corresponding view menu when click it,
     * User can choose different view mode for this <code>cluster list</code> panels.
     * @see JPopupMenu
     */
    private JButton _switchTypeButton=null;

    /**
	 * This <code>Hashtable</code> contains selected button links to 
	 * selected <code>cluster</code>(see <code>ClusterList</code>).The 
	 * key of this <code>Hashtable</code> is the name of <code>cluster</code>,
	 * the value is <code>ObjectButton</code> linked to this <code>cluster</code>.
	 */	
    private Hashtable _selectedBtnHash=null;    

	/**
	 * The component listener to make the layout for this panel when <code>
	 * ComponentEvent</code> is fired:resize this <code>ClusterListPanel</code>.
	 * @see ComponentEvent
	 * @see ComponentListener
	 */
	private ReLayoutComponentAdapter _comAdapter=null;

	/**
	 * Scroll pane holding the button panel.It is shown in every view mode 
	 * except "detail view",where it is replaced by the table.
 	 * @see PropertyPanel
	 */
	private JScrollPane _addPropertyPanelScroll=null;

    /**
     * Contains all of the button of element of the <code>ClusterList</code>.<br>
     * Except view mode will render the "size"(include height and width) of 
     * each button,the layout for button is implemented by <code>FlowLayout</code>.
     * @see FlowLayout
     */
    private  PropertyPanel _propPanel=null;
	
	/**
	 * Just only a cosmetic, to separate with other panel in the searh result panel.
	 */
	private JSeparator _jSeparator=null;
	
	/**
	 * The <code>UnregisterAction</code> to notify the end user to choose 
	 * "unregister" at the pop up menu after selecting the <code>cluster</code>(
	 * <code>ClusterObject</code>).
	 */
	private UnregisterAction _unregisterAction=null;    
	
	/**
	 * The <code>AddToFolderAction</code> to notify the end user to choose 
	 * "Add To Folder" at the pop up menu.
	 */
	private AddToFolderAction _addToFolderAction=null;    
	
	/**
	 * To determine whether has created the builder button for this 
	 * <code>cluster list</code> panel. If created, its value is "true".
	 */
    private boolean _isButtonBuilt=false;
    
	/**
	 * To determine whether has created the table row data for this 
	 * <code>cluster list</code> panel. If created, its value is "true".
	 */
    private boolean _hasDataInTable=false;
    
	/**
	 * The old <code>ClusterList</code>.This  
	 * <code>_clusterListOld</code> is the clone of the data of the 
	 * first time loading of <code>ClusterListPanel</code>.
	 * @see ClusterList#clone()
	 */
	private ClusterList _clusterListOld=null;    
	
    /**
     *  cluster result vector
     */
	private Vector<List> _diffList=new Vector<List>();		
	
	/**
	 * Constructor method for this <code>ClusterListPanel</code>.
	 * @param mainWin      The <code>CLMMain</code> main window.
	 * @param SearchFlag   The flag to determine whether this panel is 
	 * 					   a search result panel.
	 */
	public ClusterListPanel(CLMMain mainWin,boolean SearchFlag) 
	{
	     super(mainWin);	     
         // Must be set before the init calls, which choose buttons, title text and action keys
         // from it.
         this._searchFlag=SearchFlag;
         _selectedBtnHash=new Hashtable();
         
         initTitle();		         
	     // initPropPanel must run before initAction and before the transfer handler, because both
	     // use _propPanel.
	     initPropPanel();
		 initMenu();
	     initAction();
		 
	     if(_searchFlag) 
	     {
	     	// Only search result panels let table rows be dragged.
	     	_table.setDragEnabled(true);
	     	//init drag and drop
	     	_table.setTransferHandler(new ToggleButtonTransferHandler(_propPanel));	
	     }
		// diffClusterList reads these lists by index, so the add list must go in at CLUSTERS_ADD
		// (0) before the delete list at CLUSTERS_DELETE (1).
		_diffList.add(CLUSTERS_ADD, (List) new ArrayList());
		_diffList.add(CLUSTERS_DELETE, (List) new ArrayList());
	}

    
	/**
	 * Init title panel for this <code>clusterListPanel</code>.
	 */
	private void initTitle() 
	{
		initViewButton();
		initSwitchTypeButton();			
        
        // In search mode the resource key becomes "search.type.cluster.root".
        String rootName="type.cluster.root";
		if(_searchFlag) {
			// The delete button exists only in search mode, at grid column 4 of the title panel,
			// aligned right.
			initDeleteButton();
			rootName = "search."+rootName;
		}
        
        String title=_resMgr.getString(rootName);
		_titleLabel.setText(title);
			    
     	add( _titlePanel,
			  new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, 
				 					  GridBagConstraints.NORTHWEST,
			      					  GridBagConstraints.HORIZONTAL,
	          					      new Insets( 5, 5, 5, 0 ),
	          					      0, 0 ) );	
	     _titlePanel.add(_viewButton,
	                     new GridBagConstraints( 1, 0, 1, 1, 0, 0,
												 GridBagConstraints.NORTHWEST,	
												 GridBagConstraints.NONE, 
												 new Insets( 5, 5, 5, 0 ),
												 0, 0 ) );

	     _titlePanel.add(_switchTypeButton,
	                     new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, 
												 GridBagConstraints.NORTHWEST,	
												 GridBagConstraints.NONE, 
												 new Insets( 5, 0, 5, 5 ), 
												 0, 0 ) );
	}
	
    /**
     * Init property panel for this <code>clusterListPanel</code>.
     */
    void initPropPanel() 
    {
   	    _jSeparator=new JSeparator();

		// init property panel
		 _propPanel=new PropertyPanel(_mainWin,_searchFlag);
		 _propPanel.setBackground(Color.white);
		 //set selected button to associate with array list including the selected elements
		 _propPanel.setSelectedBtnHash(_selectedBtnHash);
			  
		// init scroll panel
 		_addPropertyPanelScroll = new JScrollPane();
     		
		// Re-lays out the buttons whenever the scroll pane is resized.
		_comAdapter = new ReLayoutComponentAdapter();
		_addPropertyPanelScroll.addComponentListener(_comAdapter);

		_addPropertyPanelScroll.setBorder(null);
		_addPropertyPanelScroll.setViewportView(_propPanel);
		// With no horizontal scrolling, FlowLayout wraps the buttons to the viewport width.
		_addPropertyPanelScroll.setHorizontalScrollBarPolicy(
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// set panel layout
		int btnSpace=Integer.parseInt(_resMgr.getString("btn.space")); 
		// The same gap is used horizontally and vertically. A non-numeric "btn.space" throws
		// NumberFormatException.
		_propPanel.setLayout(new FlowLayout(FlowLayout.LEFT,btnSpace,btnSpace));		
		
	    // add Separator and ScrollPanel
	    add(_jSeparator,
			new GridBagConstraints(0,1,1,1, 1.0, 0.0,
								   GridBagConstraints.NORTH,
		   					       GridBagConstraints.HORIZONTAL,
		   				           new Insets(0,0,0,0),
		   				           0,0 ));
   	  
	    add(_addPropertyPanelScroll,
			new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0, 
									GridBagConstraints.NORTH,	
									GridBagConstraints.BOTH, 
									new Insets(0, 0, 0, 0), 
									0, 0 ));	  
      }


	  /**
       * Init delete button for this <code>clusterListPanel</code>.
       */
	private void initDeleteButton()
	{
		_deleteButton=new JButton(ResourceManager.getImageIcon("delete_search_panel.png"));						  			
		_deleteButton.setBorder(null);
			    
		setComponentSize(_resMgr.getString("DeleteButtonWidth"),
						 _resMgr.getString("DeleteButtonHeight"),
						 _deleteButton);
			    
		_titlePanel.add(_deleteButton,
		                new GridBagConstraints( 4, 0, 1, 1, 0, 0,
			             						GridBagConstraints.EAST,	
			             		  				GridBagConstraints.NONE,			             
										  		new Insets( 5, 0, 5, 10 ), 
										  		0, 0 ) );

        _deleteButton.addActionListener(new ActionListener(){

    	/**
    	 * Listener to get the current <code>cluster list</code> panel 
    	 * and  delete it from its parent container.
    	 */
    	public void actionPerformed ( ActionEvent e ) {

			PropertyMainPanel mainPanel = _mainWin.getPropertyMainPanel();
			// Removes this whole search result panel from the main panel.
			mainPanel.deleteSearchResultPanel();
        }
      });
   }
	
	/**
	 * Init switchTypeButton for this <clusterListPanel>.<br>
	 * After click this button,a <code>JPopupMenu</code> will pop up.
	 */
	private void initSwitchTypeButton() 
	{
        _switchTypeButton=
			new JButton(ResourceManager.getImageIcon("switch_button.gif"));							  						   
    
		setComponentSize(_resMgr.getString("SwitchButtonWidth"),
						 _resMgr.getString("SwitchButtonHeight"), 
						 _switchTypeButton);

		// if mouse click switch type changing the menu shown up
        _switchTypeButton.addMouseListener(new MouseAdapter(){
    
        /**
         * When mouses click button show the view popup window menu
         * @param e   Mouse clicked event
         */
        public void mouseClicked( MouseEvent e ) 
        {
		 
		  	// Shows the menu at the click point, in button coordinates. initMenu creates the menu
		  	// after initTitle, which is early enough because this only runs on a click.
		  	_popupMenuChangeView.show( _switchTypeButton, e.getX(), e.getY() );         		

		} 
   });
	}
	
    /**
     * Init view button for this <code>clusterListPanel</code>.
     */
	private void initViewButton() 
	{
		_viewButton=new JButton(_resMgr.getString("btn.view"));
		
		setComponentSize(_resMgr.getString("ViewButtonWidth"),
						 _resMgr.getString("ButtonHeight"),
						 _viewButton);
		// if mouse click switch to another view
         _viewButton.addMouseListener(new MouseAdapter(){
		 public void mouseClicked(MouseEvent e) {			 			 
					 
			 // if left button clicked to switch view
			 if ( e.getButton() == 1 ){
									
				// switches to a different view 
				viewLoop();
						
				//当视图按钮被持续点击时，弹出菜单与视图的状态始终保持同步
				viewMenuSynchronized( _viewTypeFlag );
				
				// viewMenuSynchronized only calls setSelected, which fires no action event. The
				// menu listeners therefore do not run, and switchAction is called once, here.
				if(_viewTypeFlag==DETAIL_FLAG) {				
					switchAction(DETAIL_FLAG);
					}				
				else {
					switchAction(_viewTypeFlag);
				}
			 }
		 } 
         });	
     }
	
	/**
	 * Init menu for <code>PopupMenuChangeView</code>.
	 * @see JPopupMenu
	 */
	private void initMenu() 
	{
         _popupMenuChangeView=new JPopupMenu();
	 
	     _bigIconItem=new JRadioButtonMenuItem();		
	     _titleViewItem=new JRadioButtonMenuItem();		
	     _smallIconItem=new JRadioButtonMenuItem();		
		_detailItem=new JRadioButtonMenuItem();
		
	     // make group
	     ButtonGroup btnGrp = new ButtonGroup();
		
	     // set text and initlize
	     _bigIconItem.setText(_resMgr.getString("btn.big.icon.txt"));
	     _titleViewItem.setText(_resMgr.getString("btn.line.up.txt"));
	     _smallIconItem.setText(_resMgr.getString("btn.small.icon.txt"));
		_detailItem.setText(_resMgr.getString("btn.detail.txt"));
	     
		btnGrp.add(_bigIconItem);		
		btnGrp.add(_titleViewItem);		
		btnGrp.add(_smallIconItem);		
		btnGrp.add(_detailItem);		
	     
		_popupMenuChangeView.add(_bigIconItem);		
		_popupMenuChangeView.add(_titleViewItem);		
		_popupMenuChangeView.add(_smallIconItem);		
		_popupMenuChangeView.add(_detailItem);
		
		//selected default item
		_bigIconItem.setSelected(true);			
	 
		//add listenert to the menu
		_bigIconItem.addActionListener(new ActionListener(){
		  public void actionPerformed(ActionEvent e){
		   // Choosing the item that is already current does nothing, which avoids a second swap
		   // and relayout. The flag must be compared before switchAction, because switchAction
		   // overwrites _viewTypeFlag.
		   if(_viewTypeFlag==BIG_ICON_FLAG)
			return;						   
	   
		   //the change menu was selected,automatic switches to current view
	   
		   switchAction(BIG_ICON_FLAG);			   
		  }
		});
	 
		_titleViewItem.addActionListener( new ActionListener () {
		 public void actionPerformed( ActionEvent e ){
		   if(_viewTypeFlag==TITLE_VIEW_FLAG)
		   return;						   			   
					   
		  //the change menu was selected,automatic switches to current view
		  switchAction(TITLE_VIEW_FLAG);			   
		 }
	   });
	 
		_smallIconItem.addActionListener( new ActionListener () {
		 public void actionPerformed( ActionEvent e ){
		   if(_viewTypeFlag==SMALL_ICON_FLAG)
		   return;						   	   
					   
		  //the change menu was selected,automatic switches to current view
		  switchAction(SMALL_ICON_FLAG);			   
		 }
	   });
		
	   _detailItem.addActionListener( new ActionListener () {
													   public void actionPerformed( ActionEvent e )
													   {
															 if(_viewTypeFlag==DETAIL_FLAG)
															  return;						   	   
                        
														   switchAction(DETAIL_FLAG);			   
													   }
												   });	   
     }
	
	/**
	 * Init table for this <code>ClusterListPanel</code>.The cell of the table 
	 * cannot be modified.  
	 */ 	
	void initTable() 
	{
	     String[] header={"header.cluster","header.status","header.product",
                          "header.platform","header.ip.port"};
	     tableColumnNum=header.length;
	     _model=new CLPTableModel(header,_resMgr);
	     _tableMap=new TableMap();
	     _tableMap.setModel(_model);
	     _tableSorter=new TableSorter(_tableMap);
	     _table=new JTable(_tableSorter);
	     _tableSorter.addMouseListenerToHeaderInTable(_table);
	     // Sorted ascending by cluster name at start.
	     _tableSorter.sortByColumn(0,true);
         
		TableColumnModel colModel = _table.getColumnModel();
     			         
        // Column 1 holds the status as an Integer, drawn by TableStatusRenderer.
        colModel.getColumn(1).setCellRenderer(new TableStatusRenderer(0));                  	    	
        _table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		_table.addMouseListener(new MouseAdapter() {
		
          		public void mouseReleased(MouseEvent e)
		    		{
					int selRow=_table.rowAtPoint(e.getPoint());
					
					if(_table.getRowCount()>0
					   &&selRow!=-1)					
					{
							tableClickAction(e);						
					}    
		    		}
		
				// AWT delivers mouseReleased before mouseClicked. So by the time of a
				// double-click, tableClickAction has already copied the selected rows into
				// _selectedBtnHash. getClsObjByHashtable relies on that and returns null for a row
				// that is not selected.
				public void mouseClicked(MouseEvent e)
				{       
                   	int selRow=_table.rowAtPoint(e.getPoint());

                   	if(e.getClickCount() == 2&&
						e.getButton() == 1)
					{
                        if(_table.getRowCount()>0
						   &&selRow!=-1)
						{
                         	String clusterName=
                            String.valueOf(_table.getValueAt(selRow,0));
                         
                         	ClusterObject clsObj=getClsObjByHashtable(clusterName);
                         
                         	if(clsObj != null)
                         	{
                         			 _mainWin.getTabTreePanel().setSelect(clsObj);
                         	}
						}                         
                  	}  
				}
		});
	
	}
  	
  	/**
	 * Display the corresponding element data to this <code>cluster list</code>
	 * panel(search result panel).  
	 * @param obj The <code>ClusterList</code> object to connected this search 
	 * 		  result panel.
	 * @throws IllegalArgumentException If the <code>obj</code> if value is null 
	 * or is not a instance of <code>ClusterList</code>.
	 * @see ClusterSearchPanel#showProperty(Object)
	 */
  	public void showProperty(Object obj) 
  	{
    	log.writeLog(Level.FINE, "Begin to display Cluster List.");	
        	
		// Rejects null and any non-ClusterList, since the rest of the class casts _data to
		// ClusterList.
		if(obj==null 
		   ||!(obj instanceof ClusterList))
		{
        	throw new IllegalArgumentException("parameter: object is invalid!");		
		}
	
		// Only a preferred size. The GridBag weights of 1.0 let the pane grow past it.
		_addPropertyPanelScroll.setPreferredSize(new Dimension(100,200));
		_data = obj;
		// Kept as the baseline for diffUpdatePanel, which removes clusters from it while diffing.
		// showProperty must therefore run before any diffUpdatePanel.
		_clusterListOld = ((ClusterList)_data).clone();
		
		_propPanel.setData(_data);   
		_comAdapter.setObject(_data);
		
		// In detail view the buttons are still built, in big-icon form, because the selection
		// mappings below look buttons up by name. In the other views the table is filled too, but
		// _hasDataInTable stays false, so the first switch to detail view loads it again.
		if(_viewTypeFlag==DETAIL_FLAG)
		{
			_model.setData(getTableData(_data));
			_hasDataInTable=true; 
			_propPanel.setObjectButton(BIG_ICON_FLAG);
			_isButtonBuilt=true;
		}
		else
		{
			_propPanel.setObjectButton(_viewTypeFlag);
			_isButtonBuilt=true;
			_model.setData(getTableData(_data));
		}	
		
		// Order matters. The selection held in _selectedBtnHash is first pushed to the table. The
		// table selection is then read back to rebuild _selectedBtnHash and the button states.
		selectedBtnToTableMapping();	
	  	selectedRowsToButtonMapping();    	
		
		log.writeLog(Level.FINE, "End to display Cluster List.");					
	}
  	
  	/**
     * This method is used to recovery default status of the property panels
     * when user click other ObjectTreeNodes(switch to other folder of cluster) 
     * on the tree panel.<br> 
	 * @see ObjectPropertyPanel#recoveryDefaultStatus()
	 */
    public void recoveryDefaultStatus() 
    {
		// Leaving detail view puts the button pane back. In the other views only the flag is reset
		// to big icon.
		if(_viewTypeFlag==DETAIL_FLAG)
		{
			addProPanelToClsListPanel(BIG_ICON_FLAG);
		}
		else
		{
			_viewTypeFlag=BIG_ICON_FLAG;
		}	    
		
		viewMenuSynchronized(_viewTypeFlag);
	 
	    // Selections are dropped before the button panel resets. _data and the baseline become
	    // null, so showProperty must run again before diffUpdatePanel.
	    _selectedBtnHash.clear();
        _propPanel.recoveryDefaultStatus();
        _data = null;
		_clusterListOld=null;
   }
	
	/**
	 * Gets the object data and display them as <code>Object[][]</code> 
	 * in the table.
	 * @param object The <code>ClusterList</code> object to get the cluster data.
	 * @return  The <code>Object[][]</code> of the data of all the cluster.
	 * @throws IllegalArgumentException If the <code>object</code> if value is null 
	 * or is not a instance of <code>ClusterList</code>.
	 */
	Object[][] getTableData(Object object)
							throws IllegalArgumentException 
	{
		if(object==null 
		   ||!(object instanceof ClusterList))
		{
        	throw new IllegalArgumentException("parameter: obj is invalid!");				
		}
			
		ClusterList clsList=(ClusterList)object;
		// Rows follow getAllCluster order. The row count comes from getClusterCount, so the two
		// must agree.
		int size=clsList.getClusterCount();
		Object[][] obj=new Object[size][tableColumnNum];
		List<ClusterObject> list=clsList.getAllCluster();
		
		for(int i=0;i<size;i++) {
			 ClusterObject cluObj=list.get(i);							   
			 
			obj[i][0]=cluObj.getName();
			obj[i][1]=new Integer(cluObj.getStatus());
			obj[i][2]=cluObj.getProduct();
			obj[i][3]=cluObj.getPlatform();
			obj[i][4]=cluObj.getManagementIP()+":"+cluObj.getPortNumber();
		}					    	 
		
		return obj;
	}
	
    /**
     * Syncrhronizes the menu item in the view popup menu  for the current view radio button.    
     * @param viewTypeFlag   The flag of the current view type
     */
    private void viewMenuSynchronized(int viewTypeFlag)                                        
    {        
        switch(viewTypeFlag)				
        {
          case BIG_ICON_FLAG:
								
           _bigIconItem.setSelected(true);
								
           break; 
								
          case TITLE_VIEW_FLAG:								
	     _titleViewItem.setSelected(true);
								
           break;
           						
          case SMALL_ICON_FLAG:
								
           _smallIconItem.setSelected(true);
								
           break;
		
	 case DETAIL_FLAG:
        	 	
	     _detailItem.setSelected(true);						
           						
           break;
						
           default:
			
           break; 
         }		
     }	
    
	/**
	 * Add the <code>_addPropertyScrollPane</code> to the cluster list panel.The view 
	 * scroll for this <code>_addPropertyScrollPane</code> will be flushed.
	 * @param type  The view type flag for to add the scroll panel a container.
	 */
	private void addProPanelToClsListPanel(int type)
	{   		

     log.writeLog(Level.FINE, "Clear _addTablescrollPane,and add _addPropertyPanelScroll to ClusterListPanel.");
     
	// The swap is done only when the button pane is not already a child of a ClusterListPanel. The
	// flag is updated either way.
	if(_addPropertyPanelScroll.getParent()==null 
	 || !(_addPropertyPanelScroll.getParent() instanceof ClusterListPanel))
     {
	     remove(_addTablescrollPane);
		 add(_addPropertyPanelScroll,
		     new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0, 
				    		         GridBagConstraints.NORTH,	
					                 GridBagConstraints.BOTH, 
					                 new Insets(0, 0, 0, 0), 
					                 0, 0 ) );
      }
	 
	_viewTypeFlag=type;
   }
	
	/**
	 * Add <code>_addTablescrollPane</code> to the cluster list panel.then 
	 * End-user can selects some rows at <code>JTable</code> to operate it.
	 * @param type  The view type flag for to add the scroll panel a container.
	 */
	private void addTableToClsListPanel(int type)
	{
		
     log.writeLog(Level.FINE, "Clear _addPropertyPanelScroll,Adds table to ClusterListPanel.");
		 
     // This mirrors addProPanelToClsListPanel. Both panes use grid cell (0, 2) with the same
     // weights, so one replaces the other.
     if(_addTablescrollPane.getParent() == null
	 	|| !(_addTablescrollPane.getParent() instanceof ClusterListPanel))
     {
	     remove(_addPropertyPanelScroll);
		 add(_addTablescrollPane,
			 new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0, 
				 					 GridBagConstraints.NORTH,	
				 					 GridBagConstraints.BOTH, 
				 					 new Insets(0, 0, 0, 0), 
				 					 0, 0 ) );
     }
    
	_viewTypeFlag=type;     					  			
   } 
	
 /**
  * This method is used to change view type of <code>ClusterListPanel</code>.
  * @param type The action type.
  */
	private void switchAction(int type)
	{
		switch(type) 
		{
			case DETAIL_FLAG:
		// The table is filled lazily on the first switch to detail view. The button selection is
		// then copied to the rows.
		if(!_hasDataInTable)
		{
			_model.setData(getTableData(_data));
			_hasDataInTable=true;
		}
   
				addTableToClsListPanel(type);							
				
				selectedBtnToTableMapping();			
			break;
			
			default: 
				
				// set the button of ClusterListPanel
				if(!_isButtonBuilt)
				{
					// Buttons are built only once, in the requested view. Later switches only
					// change their layout.
					_propPanel.setObjectButton(type);
					_isButtonBuilt=true;					
				}							
			    addProPanelToClsListPanel(type);			

				//click the cluster button to change layout.
				_propPanel.changedClusterBtnLayout(type);
			break;
		 }
      // Needed after the scroll pane and the table are swapped, so the new component is laid out
      // and painted.
      revalidate();
      repaint();
	} 
 
 	/**
	 * Registers the actions available for the current selection.
	 */	  
	 void addAction()
	 {
		// Cleared first, so actions from an earlier selection do not stay active.
		_actionManager.resetAllAction();
	   // Search panels use the "cluster_connect_find" key and always offer unregister. Other
	   // panels use "cluster_connect_property" and ask the tree whether unregister is allowed.
	   // These keys match those in initAction.
	   if(_searchFlag){
		if(_propPanel.canConnect())
		{
			_actionManager.setAction("cluster_connect_find", _connAction);				
		}
		_actionManager.setAction("cluster_unregister",_unregisterAction);
		if(_mainWin.getTabTreePanel().isAddMenuEnable()){
			_actionManager.setAction("cluster_addtofolder",_addToFolderAction);
		}
		}else{
		if(_propPanel.canConnect())
		{
			_actionManager.setAction("cluster_connect_property",_connAction);
		}
		if(_mainWin.getTabTreePanel().isUnregisterEnabled()){
			_actionManager.setAction("cluster_unregister",_unregisterAction);
		}
	   }
			
	 }
	 
	/**
	 * Init all action for this <code>ClusterListPanel</code>.
	 */
	 void initAction() 
	 {
		_unregisterAction=new UnregisterAction(_mainWin,this);
		_addToFolderAction=new AddToFolderAction(_mainWin,this);
		UserAction userAction=null;
			
		_propPanel.setUnregisterAction(_unregisterAction);
		_propPanel.setAddToFolderAction(_addToFolderAction);
		_propPanel.setConnectAction(_connAction);
					  
		// The connect button takes the action registered under the same key that addAction sets,
		// with a different mnemonic per mode.
		if(_searchFlag) 
		{
			userAction=_actionManager.getUserAction("cluster_connect_find");	
			_connectButton.setAction(userAction);
			_connectButton.setMnemonic('E');
		}
		else 
		{
			userAction=_actionManager.getUserAction("cluster_connect_property");	
			_connectButton.setAction(userAction);
			_connectButton.setMnemonic('N');
		}		
		
	 }
   
	/**
	 * Table click action method for this <code>ClusterListPanel</code>.
	 */
	private void tableClickAction(MouseEvent e)
	{
		// A right click on an unselected row replaces the selection with that row. On a row that
		// is already selected, the multi-selection is kept, so the popup acts on all of it.
		if(e.getButton()==MouseEvent.BUTTON3)
		{
			int index=_table.rowAtPoint(e.getPoint());
			
			if(!_table.isRowSelected(index))   
			{ 			
				_table.clearSelection();
				_table.setRowSelectionInterval(index,index);
			}
			
			JPopupMenu jPopupMenuCluster=
			ActionManager.getInstance().getClusterPopupMenu();	
			jPopupMenuCluster.show((Component)e.getSource(),
			   		   				e.getX(),
			   		   				e.getY());
		} 
		
		selectedRowsToButtonMapping();
		
		// Actions are registered only when at least one button is selected.
		if(!_selectedBtnHash.isEmpty())
		{
			addAction();
		}    	 
	}
		
	/**
	 * Selected all of <code>ObjectButton</code> mapped to the rows of table  
	 * which is selected from <code>ObjectButton</code> contained in this panel.
	 */
	private void selectedRowsToButtonMapping()
	{
    	log.writeLog(Level.FINE,"Begin to rows that is selected rows"
							    +" of the table mapped to ObjectButton");                          
														
        // The values are copied before the loop so the map can be cleared afterwards. Every
        // selected button is turned off first, so only rows selected now end up highlighted.
        ArrayList selectList=new ArrayList(_selectedBtnHash.values());
				
        for(int i=0;i<selectList.size();i++) {
        
			ObjectButton btnObj=(ObjectButton)selectList.get(i);	  			
		    
		    if(_selectedBtnHash.contains(btnObj))
			{
              btnObj.setSelected(false);
			}  						 
		}
			
	  _selectedBtnHash.clear();
		
	  Hashtable hashtableAllbtn=_propPanel.getHashtableAllBtn();
		
				  
	  int[] rowArr=_table.getSelectedRows();
				  
      for (int r=0; r<rowArr.length;r++) 
	  {
		// getSelectedRows returns view indices, so the name is read through _table, which goes
		// through the sorter.
		String nameValue=String.valueOf(_table.getValueAt(rowArr[r], 0));
				
		ClusterObject clsObj=((ClusterList)_data).getCluster(nameValue);
		
			 
		if(clsObj!=null) {
		 
		 ObjectButton btnObj=
		 	   (ObjectButton)hashtableAllbtn.get(clsObj.getName());
		
         // The button is selected only if it still holds this same cluster. A button for a
         // different cluster object with the same name is skipped.
         if(btnObj!=null
             && btnObj.getClusterObject().equals(clsObj))
         {
	         btnObj.setSelected(true);
			 
	         _selectedBtnHash.put(nameValue,btnObj);
			
         }
       }				
	}
   
        log.writeLog(Level.FINE,"End to rows that is selected rows"
							    +" of the table mapped to ObjectButton");                          
   
   }
	
	/**
	 * Selected all of <code>ObjectButton</code> mapped to the rows 
	 * of table which is corresponding to the button selected.
	 */
	private void selectedBtnToTableMapping()
	{		    
    	log.writeLog(Level.FINE,"Begin to selected ObjectButton "
								+" mapped to rows of the table");                                           
														
        ArrayList selectList=new ArrayList(_selectedBtnHash.values());
			   
		// Clearing first makes the table selection match _selectedBtnHash exactly. Each selected
		// button costs a scan of all rows.
		_table.clearSelection();
		
		int rowCount=_table.getRowCount();
      	for(int i=0;i<selectList.size();i++) {
	     
		 ObjectButton btnObj=(ObjectButton)selectList.get(i);
		 
		 ClusterObject clsObj=btnObj.getClusterObject();
		 
	     for(int r=0;r<rowCount;r++) {
			
		   // Compares against the view value, so it works under any sort order. The first matching
		   // row wins.
		   if(clsObj.getName().equals(_table.getValueAt(r,0))) {
				 _table.addRowSelectionInterval(r,r);
				 break;
		   }
		 }	 	
	  }
   
   		log.writeLog(Level.FINE,"End to selected ObjectButton "
								+" mapped to rows of the table");                                           
      }
					
	/**
	 * Sets size for the <code>comp</code>.
	 * @param widthFlag   The flag to get width value from the RESOURCE 
	 * 					  file for the size of the <code>comp</code>.
	 * @param heightFlag  The flag to get height value from the RESOURCE 
	 * 					  file for the size of the <code>comp</code>.
	 * @param comp        The component which needs to set size.
	 * @see ResourceManager
	 */
	private void setComponentSize(String widthFlag,
								  String heightFlag,
								  JComponent comp)		
   {				
    // Both values come from resource strings, and a non-numeric one throws NumberFormatException.
    // Preferred and minimum size are set equal so GridBagLayout does not shrink the component
    // below them.
    int width=Integer.parseInt(widthFlag);
    
	int height=Integer.parseInt(heightFlag);
	  
	comp.setPreferredSize(new Dimension(width, height));
	 
	comp.setMinimumSize(new Dimension( width, height ));
   }
   
	/**
	 * This method is used to switch to different view with the other 
	 * when button was click. 
	 */
   private void viewLoop()
   {
	  // Relies on the four view flags being 0 to 3, with DETAIL_FLAG equal to CHANGE_NUM. Each
	  // click then moves big icon, line up, small icon, detail, and back to big icon. Any value
	  // above 3 also wraps to BIG_ICON_FLAG.
	  if(_viewTypeFlag>=CHANGE_NUM)
	 	_viewTypeFlag=BIG_ICON_FLAG;
	  else
        ++_viewTypeFlag;
	}

	/**
	 * Builds a <code>ClusterList</code> from the selected buttons.
	 * @return The selected <code>ClusterList</code> that contained in a 
	 * <code>cluster list</code> panel.
	 * @see PropertyPanel#getClusterListByHashtable(Hashtable)
	 */
    public ClusterList getClusterListByHashtable()
    {
		return _propPanel.getClusterListByHashtable(_selectedBtnHash);
    }
   
	/**
	 * Gets the <code>ClusterObject</code> of the selected button stored 
	 * under <code>key</code>.Returns null when nothing is selected.
	 * @param key   The name of cluster object.
	 * @see ClusterObject
     */
	private ClusterObject getClsObjByHashtable(String key)
	{
	   // Returns null unless key names a currently selected cluster.
	   if(_selectedBtnHash==null 
	  	|| _selectedBtnHash.isEmpty())
	   {
		return null;
	   }
	   		 
	   ObjectButton btnObj=(ObjectButton)_selectedBtnHash.get(key);  
	   
	   if(btnObj==null)
	   {
		return null;
	   }
	   return btnObj.getClusterObject();
	}
	
	/**
	 * Update method for this <code>ClusterListPanel</code>.First checks 
	 * if this panel as a search result panel.Upload operations only if the 
	 * search result panel.
	 * @param clsObj The cluster list object to update its parent container.
	 * @throws IllegalArgumentException When <code>clsObj</code> is null.
	 */
	public void clusterRefreshed(List clsObj)
	{
		if(_searchFlag==true)
		{
			// Checked only in search mode. Other panels ignore the event, null included.
			if(clsObj==null)
			{
		        throw new IllegalArgumentException("parameter: clsObj is null !");							
			}
			updateCluster(clsObj);
		}
	}
	
	/**
	 * Adds the given clusters as buttons and table rows to this panel.
	 * @param clsArr   The cluster list to add its parent container.
	 * @throws IllegalArgumentException When <code>clsArr</code> is null.
	 */
	public void addClusterToListPanel(List clsArr)
	{
		// Null throws. An empty list adds nothing.
		if(clsArr==null)
		{
			throw new IllegalArgumentException("parameter: clsArr is null !");				
		}
		
		//Build a new cluster button
	   Object[] obj=null;			
	   for(int i=0; i<clsArr.size(); i++) {
			ClusterObject newClsObj = (ClusterObject) clsArr.get(i);			
			_propPanel.addClusterButtonToProPanel(newClsObj);   					      
	
			obj = getTableRowData(newClsObj);
			_model.addRow(obj);		
				
			((ClusterList)_data).addCluster(newClsObj);
			
			// Also added to the baseline, so the next diff does not report these clusters as new.
			_clusterListOld.addCluster(newClsObj);
	   }
	}
	
	/**
	 * Update method for this <code>ClusterListPanel</code>.First checks 
 	 * if this panel as a search result panel.Upload operations only if the 
	 * search result panel.
	 * @param clsArr   The cluster objects to remove from this panel.
	 * @throws IllegalArgumentException When <code>clsArr</code> is null.
	 */
	public void clusterRemoved(List clsArr)
	{
		if(_searchFlag==true)
		{
			// As in clusterRefreshed, only search result panels react, and only they reject null.
			if(clsArr==null)
			{
				throw new IllegalArgumentException("parameter: clsObj is null !");						
		 	}
			deleteClusterBtn(clsArr);
		}
	}
	
	/**
	 * Does nothing for this panel.
	 * @param clsList  The registered cluster objects.
	 */
	public void clusterRegistered(List clsList)
	{
	}
	
	/**
	 * Remove the associated <code>ObjectButton</code> contained in
	 * <code>_propPanel</code> for the elements contained 
	 * in <code>deleteClusterList</code>.
	 * @param deleteClusterList   The cluster list to remove its parent container.
	 */
	public  void deleteClusterBtn(List<ClusterObject> deleteClusterList)
	{	
	    boolean isFocusFlag=false;

	    for(int i=0;i<deleteClusterList.size();i++){
	    	// Done first, and whether or not buttons exist, so the table reselection below cannot
	    	// bring back a deleted cluster.
	    	_selectedBtnHash.remove(deleteClusterList.get(i).getName());
	    }
    
		ClusterObject paraClsObj=null;
		ObjectButton objBtn=null;
		
		if(_isButtonBuilt)
		{
			//	mapping the cluster will be delete with corresponding button
			Hashtable hashtableAllbtn=_propPanel.getHashtableAllBtn();
			
			for(int i=0;i<deleteClusterList.size();i++) 
			{   	 								      						      
				paraClsObj=deleteClusterList.get(i);
				
				objBtn=(ObjectButton)hashtableAllbtn.get(paraClsObj.getName());     			
			
				if(objBtn!=null) 
				{    	 				
				   	if(objBtn.isFocusOwner()) 
				   	{				
				   		isFocusFlag=true;					  
				   	}

					// The cluster is dropped from _clusterListOld and _data only when it has a
					// button.
					_clusterListOld.removeCluster(paraClsObj);
				
					((ClusterList)_data).removeCluster(paraClsObj);
				
					ClusterObject clusterObj=objBtn.getClusterObject();
					
					final ObjectButton deleteBtn=objBtn;
					
					// The map entry and the button are removed only if the button still holds an
					// equal cluster.
					if(clusterObj.equals(paraClsObj)) {					
						hashtableAllbtn.remove(paraClsObj.getName());
						
						Runnable runnable=new Runnable()
						{
							public void run() 
							{
							   _propPanel.remove(deleteBtn);
							}
						};							
			            
			            // SwingUtilities.invokeAndWait throws an Error when it is called on the
			            // event dispatch thread. invokeAndWait below catches only the checked
			            // exceptions, so deleteClusterBtn must be called from another thread. The
			            // call blocks until the button is gone, so the table refresh below sees
			            // the updated panel.
			            invokeAndWait(runnable);		            
					}
				}  
			}
		}
		
		// Focus on the table counts like focus on a removed button for the action reset below.
		if(_table.isFocusOwner())
		{
			isFocusFlag=true;
		}
	    
	    // The table is rebuilt only if it was filled before. It is reloaded from _data as a whole,
	    // and then the selection is restored from _selectedBtnHash.
	    if(_hasDataInTable)
	    {
	    	Runnable runnable=new Runnable()
	    	{
	    		public void run() 
	    		{
	    			_model.setData(getTableData(_data)); 
	    		}
	    	};
        
	    	invokeAndWait(runnable);
		
	    	selectedBtnToTableMapping();
	    }  	 
		
	    if(_selectedBtnHash.isEmpty())
	    {
	    	if(isFocusFlag)
	    	{			 
				_actionManager.resetAllAction();	
		    }
	    }
	     	
        revalidate();
      	repaint();  
	}
   
   	/**
   	 * Update the property view of <code>ObjectButton</code> linked to  
   	 * the type object of <code>ClusterObject</code> in list.
	 * @param clsObj  The cluster object to update its parent container.
	 */
	public void updateCluster(List<ClusterObject>clsObj)
	{
		final List<ClusterObject> objList=clsObj;
		
		Runnable runnable=new Runnable(){
					public void run() {
							
							Hashtable hashtableAllbtn=_propPanel.getHashtableAllBtn();

							Object[] obj=null;
							
							ClusterObject paraClsObj=null;
							ObjectButton objBtn=null;
				
							for(int i=0;i<objList.size();i++) 
							{				
								paraClsObj=objList.get(i);				 
					
								objBtn=(ObjectButton)hashtableAllbtn.get(paraClsObj.getName());     
					
								if(objBtn!=null) {
						 
										objBtn.setObject(paraClsObj);
										objBtn.setBtnToolTip();
                        
										// Only the three button views restyle the button. In
										// detail view nothing is done here, and the table row is
										// updated below.
										switch (_viewTypeFlag) { 
						 
											case BIG_ICON_FLAG:									
											case TITLE_VIEW_FLAG:
											case SMALL_ICON_FLAG:	
                        
												_propPanel.setClusterButtonAttribute(objBtn,"cluster");
							                break;
              				}
              
							for(int j=0;j<_model.getRowCount();j++) 
							{
                             
								if(_model.getValueAt(j,0).equals(paraClsObj.getName())) 
								{
							  
									obj = getTableRowData(paraClsObj);
							 
									// Starts at 1, because column 0 holds the name, which is the
									// lookup key and does not change.
									for(int m=1;m<tableColumnNum;m++) 
									{
                                    
										_model.setValueAt(obj[m],j,m);	
									}					
							
									break;
	                      		}
						 	}	
						 }
                    }
					// Still on the event dispatch thread, the table selection is put back from
					// _selectedBtnHash after the values change.
					selectedBtnToTableMapping();
				  }
		};		
		// The same rule as in deleteClusterBtn applies: updateCluster must not run on the event
		// dispatch thread, because invokeAndWait throws an Error there. All button, model and
		// selection work is inside the runnable, so it runs on the event dispatch thread.
		invokeAndWait(runnable);
	}  
	
	/**
	 * Compares <code>list</code> with <code>_clusterListOld</code> and fills 
	 * <code>diffList</code> with the added and the deleted clusters.
	 * Clusters found in both are removed from <code>_clusterListOld</code>.
	 * @param list      The new cluster list.
	 * @param diffList  Receives the added clusters at <code>CLUSTERS_ADD</code> 
	 * 					and the deleted clusters at <code>CLUSTERS_DELETE</code>.
	 * @return always true.
	 */	
	 private boolean diffClusterList(ClusterList list,Vector<List> diffList)
	 {
     	 // Both lists are created once in the constructor and reused. Clearing them here drops the
     	 // result of the previous diff.
     	 List addList=diffList.get(CLUSTERS_ADD);
		 List deleteList=diffList.get(CLUSTERS_DELETE);
		 ClusterObject clsObj = null;      	 
		 
		 addList.clear();	
		 deleteList.clear();	
		 
		List<ClusterObject> clsObjlist =	list.getAllCluster();
		 
	  	for(int i=0;i<list.getClusterCount();i++)
	  	{
			clsObj = clsObjlist.get(i);

			// Matching is by name only. Each match is removed from _clusterListOld, so after this
			// loop it holds just the clusters missing from list. Example: old {A, B, C} and new
			// {B, C, D} give add [D] and delete [A], and _clusterListOld is left as {A}.
			if(_clusterListOld.contains(clsObj.getName()) == true)
			{
				_clusterListOld.removeCluster(clsObj);
			}
			else
			{
				addList.add(clsObj);
			}  		
		}		
	  		
		clsObjlist =	_clusterListOld.getAllCluster();
	  	
		 for(int i=0;i<_clusterListOld.getClusterCount();i++)
		 {
			clsObj = clsObjlist.get(i);
			
			deleteList.add(clsObj);
		 }
		
		return true;
	 } 

 	/**
 	 * Update the <code>ClusterListPanel</code> according the  
 	 * <code>ClusterList</code> that real request from server.
	 * @param list  The cluster List to update its parent container.	 
	 */
	public void diffUpdatePanel(ClusterList list)
	{
		// The data, the button panel and the resize adapter must point at the new list before
		// buttons are removed or added below.
		_data = list;
		_propPanel.setData(list);   
		_comAdapter.setObject(list);
					 		 
		// Must run before the loops below, which read the add and delete lists it fills. It also
		// shrinks _clusterListOld to the deleted clusters.
		diffClusterList(list,_diffList);
		
		boolean isFocusFlag = false;
		ObjectButton objBtn = null;	
		ClusterObject clsObj = null;    
		Hashtable hashtableAllbtn = _propPanel.getHashtableAllBtn();
		
		if(_table.isFocusOwner())
		{
			isFocusFlag=true;
		}
		
		for(int i=0;i<_diffList.get(CLUSTERS_DELETE).size();i++)
		{  	
			clsObj=(ClusterObject)_diffList.get(CLUSTERS_DELETE).get(i);
			
			objBtn=(ObjectButton)hashtableAllbtn.get(clsObj.getName());
			
			if(objBtn!=null) 
			{    	 				
			   if(objBtn.isFocusOwner()) 
			   {				
					isFocusFlag=true;				
			   }
	
			_propPanel.remove(objBtn);
	
			_selectedBtnHash.remove(clsObj.getName());  					    			
										
			hashtableAllbtn.remove(clsObj.getName());
							
			// These are model rows, not the sorted view rows of _table. Only the first row with
			// the name is removed, so names are taken to be unique.
			for(int j=0;j<_model.getRowCount();j++) 
			{
		  	if(_model.getValueAt(j,0).equals(clsObj.getName())) 
		  	{
				_model.removeRow(j);
				break;
		  	}
			}				 
		  }
		}	
			
		//Adding Data from the vertor to the component,and show them.
		if(_diffList.get(CLUSTERS_ADD).size()>0)			  
		{  		   
		  	addClusterToListPanel(_diffList.get(CLUSTERS_ADD));
		}	
	    
	    // If the table or a removed button had focus and nothing is left selected, the actions are
	    // reset so menu entries stop acting on removed clusters. Otherwise the remaining selection
	    // is copied back to the table rows.
	    if(_selectedBtnHash.isEmpty())
	    {
	    	if(isFocusFlag)
	    	{			 
				ActionManager.getInstance().resetAllAction();
		    }
	    }
	    else
	    {
	    	selectedBtnToTableMapping();
	    }	     	
				
		// The diff and addClusterToListPanel have both changed _clusterListOld. A fresh clone of
		// list becomes the baseline for the next diffUpdatePanel.
		_clusterListOld=list.clone();
	}
	
	/** 
	 * Get row data from clsObj to update table.
	 * @param clsObj  The cluster object to update row data.
	 */
	private Object[] getTableRowData(ClusterObject clsObj)
	{
	  Object[] obj=new Object[tableColumnNum];										

	  obj[0]=clsObj.getName();
	   
	  obj[1]=new Integer(clsObj.getStatus());
		
	  obj[2]=clsObj.getProduct();

	  obj[3]=clsObj.getPlatform();
	  
	  obj[4]=clsObj.getManagementIP()+":"+clsObj.getPortNumber();
	  
	  return obj;
	}
	/**
	* Update method for UI thread
	*/
	public void invokeAndWait(Runnable runnable)
	{
	   	try
	    {
			// Blocks the calling thread until runnable finishes on the event dispatch thread.
			// Callers must be off that thread, or this throws an Error that is not caught below.
			SwingUtilities.invokeAndWait(runnable);
			
	 	 } 
		catch (InterruptedException e) 
	   	{
		   	// On interrupt the runnable may not have run yet. The failure is only logged and the
		   	// caller carries on.
		   	log.writeLog(Level.SEVERE, e.getMessage());
	   	}
		catch (InvocationTargetException e) 
	  	{ 
		   	// The runnable's own exception arrives wrapped. Only its cause is logged, and the
		   	// caller is not told.
		   	log.writeLog(Level.SEVERE, e.getCause().getMessage());
        }
	}				   	
}
