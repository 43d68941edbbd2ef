/*
 * Shows the result of a network search for clusters and lets the user register the ones it finds.
 * startSearch starts a dispatcher thread that walks every address and port in the shared
 * SearchCondition and hands one Searcher per pair to the task center. Each Searcher sends a
 * GetClusterProperty request and posts addCluster and updateProgress to the event thread, where
 * both run under searchLock. Found rows are kept in rowVector and clusterMap, and a sorting
 * wrapper model shows them with check boxes. Names registered in the data center are tracked in
 * registeredSet, which drives row colours, check box editing, the counts and the register button.
 */
package clusterlist.gui.main;

import clusterlist.business.HttpRequestManager;
import clusterlist.business.PollingManager;
import clusterlist.business.TaskCenter;
import clusterlist.business.TaskManager;
import clusterlist.data.CLPObject;
import clusterlist.data.ClusterChanagedListener;
import clusterlist.data.ClusterCondition;
import clusterlist.data.ClusterList;
import clusterlist.data.ClusterObject;
import clusterlist.data.DataCenter;
import clusterlist.data.SearchCondition;
import clusterlist.data.udp.ClusterStatus;
import clusterlist.data.udp.DetailCluster;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.property.TableStatusRenderer;
import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.gui.util.IPTextFormat;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.net.http.HttpConnection;
import clusterlist.net.http.HttpException;
import clusterlist.net.http.HttpInterruptException;
import clusterlist.net.http.RequestBody;
import clusterlist.net.http.ResponseAnalyzer;
import clusterlist.util.ResourceManager;
import clusterlist.util.SingletonInstance;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class SearchResultDialog extends JDialog implements ClusterChanagedListener,
SingletonInstance {
	
	/**
	 * Values of the static searchStatus: INIT before the first search, PROCESSING while the
	 * dispatcher and searchers run, FINISHED after the last progress step, a stop, or a close
	 * after finishing.
	 */
	private static final int SEARCH_INIT = 0;
	private static final int SEARCH_FINISHED = 1;
	private static final int SEARCH_PROCESSING = 2;
	/**
	 * Static, so getInstance can replace the range that the next startSearch reads on its
	 * dispatcher thread.
	 */
	public static SearchCondition searchCondition = null;
	
	/**
	 * Copy of the "display registered" check box, taken by displayCluster; updateTableData reads
	 * it to decide whether a newly found registered row is hidden.
	 */
	private boolean displayRegistered = true;

	private final Vector<String> columnNames = new Vector<String>();
	/**
	 * Model column index of the current sort, or -1 while the table is unsorted; the header
	 * listener and the header renderer share it.
	 */
	private int sortingColumns = -1;
	private boolean ascending = true;
	
	private boolean isRegistering = false;
	/**
	 * Every found row in arrival order, shown or hidden. The same Vector objects are passed to
	 * DefaultTableModel.addRow, which keeps them, so a change to element 0 here also changes the
	 * check box in the table.
	 */
	private Vector<Vector> rowVector = new Vector<Vector>();
	/**
	 * Cluster name to the first DetailCluster found under that name; later answers with the same
	 * name are dropped by addCluster.
	 */
	private ConcurrentHashMap<String, DetailCluster> clusterMap =
		new ConcurrentHashMap<String, DetailCluster>();
	/**
	 * Names counted as registered: names the data center reports as registered, plus names just
	 * submitted by the register button before the data center has finished adding them.
	 */
	private Set<String> registeredSet = new HashSet<String>();

	private static SearchResultDialog instance = null;

	private JTable resultTable = null;

	private DataCenter dataCenter = DataCenter.getInstance();
	
	private JLabel searchingClusterLabel = null;
	private JProgressBar progressBar = null;
	
	/**
	 * Static so that the static searchFinished can report it without an instance.
	 */
	private static int searchStatus = SEARCH_INIT;
	
	/**
	 * Progress counters: max is the number of address and port pairs, current the pairs answered
	 * so far, interval the step for both the address loop and the counter, and mod is 100 so that
	 * current * mod / max gives a percentage.
	 */
	private BigInteger max = BigInteger.ZERO;
	private BigInteger current = BigInteger.ZERO;
	private BigInteger interval = BigInteger.ONE;
	private BigInteger mod = BigInteger.valueOf(100);
	
	private TaskCenter taskCenter = TaskCenter.getInstance();
	
	private JButton filterButton;
	private JButton stopButton;
	private JCheckBox selectAllCheckBox;
	private JCheckBox displayRegisteredCheckBox;
	private JLabel clusterCountLabel;
	private JButton registeredButton;
	private JButton closeButton;
	private JScrollPane scrollPane;
	
	private CLMMain mainFrame;
	
	private ResourceManager _resMgr;
	private ClsWebmanagerLog logger = ClsWebmanagerLog.getInstance();
	
	/**
	 * Thread that queues the Searchers; the stop button interrupts it so that its loops end early.
	 */
	private Thread searchDispatcher;
	
	/** lock of the search workers, apart from the dialog's own monitor that Swing takes */
	private final Object searchLock = new Object();
	
	/**
	 * the object is a singleton.
	 * @param frame main frame
	 * @param searchCondition search condition
	 * @return dialog instance 
	 */
	public static SearchResultDialog getInstance(CLMMain frame, SearchCondition searchCondition){
		// Creates the dialog and registers it as a cluster listener only once; later calls reuse
		// the window and replace only the frame and the search condition.
		if(instance == null){
			instance = new SearchResultDialog(frame, searchCondition);
			DataCenter.getInstance().addClusterChangedListener(instance);
		}else{
			instance.mainFrame=frame;
			SearchResultDialog.searchCondition = searchCondition;
		}
		return instance;
	}

	/**
	 * Create the dialog
	 */
	private SearchResultDialog(CLMMain frame, SearchCondition searchCondition) {
		// Parents the dialog on the main frame's top window.
		super(frame.getTopFrame());
		
		searchStatus = SEARCH_INIT;
		SearchResultDialog.searchCondition = searchCondition;
		
		mainFrame = frame;
		
		_resMgr = new ResourceManager(this);
		// The dialog size, and below the button, label and column sizes, are parsed as integers
		// from the resource strings.
		setSize(Integer.parseInt(_resMgr.getString("dialog.width")),
				Integer.parseInt(_resMgr.getString("dialog.height")));
		GridBagLayout gridBagLayout = new GridBagLayout();
		getContentPane().setLayout(gridBagLayout);
		GridBagConstraints gridBagConstraints;
		

		setTitle(_resMgr.getString("dialog.title"));

		searchingClusterLabel = new JLabel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		getContentPane().add(searchingClusterLabel, gridBagConstraints);
		progressBar = new JProgressBar();
		
		
		searchingClusterLabel.setText(_resMgr.getString("search_cluster_label.search.text",""));

		progressBar.setMaximum(100);
		progressBar.setString("0%");
		progressBar.setStringPainted(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		getContentPane().add(progressBar, gridBagConstraints);

		scrollPane = new JScrollPane();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.ipady = 190;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		getContentPane().add(scrollPane, gridBagConstraints);

		final JPanel panel = new JPanel();
		final GridBagLayout gridBagLayout_1 = new GridBagLayout();
		panel.setLayout(gridBagLayout_1);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridx = 0;
		getContentPane().add(panel, gridBagConstraints);

		displayRegisteredCheckBox = new JCheckBox();
		displayRegisteredCheckBox.setSelected(true);
		displayRegisteredCheckBox.setText(_resMgr.getString("register_checkbox.text"));
		// Toggling the check box rebuilds the table, then turns the register button on if any
		// unregistered row is still checked.
		displayRegisteredCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				
				displayCluster();
				//set buttons
				if(!noSelected()){
					registeredButton.setEnabled(true);
				}
			}

		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		panel.add(displayRegisteredCheckBox, gridBagConstraints);

		selectAllCheckBox = new JCheckBox();
		selectAllCheckBox.setSelected(true);
		selectAllCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Sets the flag of every visible unregistered row to the check box state;
				// registered rows keep their fixed checked look.
				for(int i = 0; i < resultTable.getRowCount(); i++){
					String clusterName = (String)resultTable.getValueAt(i, 1);
					if(!isRegistered(clusterName)){
						resultTable.setValueAt(new Boolean(selectAllCheckBox.isSelected()), i, 0);
					}
				}
				resultTable.repaint();
				
				//set buttons
				if(noSelected()){
					if(registeredButton.isEnabled()){
						disableRegisterButton();
					}
				}else{
					if(!registeredButton.isEnabled() && !isRegistering){
						enableRegisterButton();
					}
				}
			}
		});
		selectAllCheckBox.setText(_resMgr.getString("select_checkbox.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 1;
		panel.add(selectAllCheckBox, gridBagConstraints);

		filterButton = new JButton();
		Dimension buttonDimension = new Dimension(Integer.parseInt(_resMgr.getString("button.width")),
				Integer.parseInt(_resMgr.getString("button.height")));
		filterButton.setMinimumSize(buttonDimension);
		// Filtering is enabled only once the search has finished or been stopped.
		filterButton.setEnabled(false);
		filterButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				new RegisterFilterDialog(SearchResultDialog.this).setVisible(true);
			}
		});
		filterButton.setText(_resMgr.getString("filter_button.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 3;
		panel.add(filterButton, gridBagConstraints);

		clusterCountLabel = new JLabel();
		clusterCountLabel.setPreferredSize(new Dimension(
				Integer.parseInt(_resMgr.getString("count_label.width")),
				Integer.parseInt(_resMgr.getString("count_label.height"))));
		clusterCountLabel.setText(_resMgr.getString("count_label.text",getRegisterNumber(),getFoundNumber()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 2, 5, 5);
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		panel.add(clusterCountLabel, gridBagConstraints);

		registeredButton = new JButton();
		registeredButton.setMinimumSize(buttonDimension);
		registeredButton.setText(_resMgr.getString("register_button.text"));
		disableRegisterButton();
		registeredButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// isRegistering stays true until the background thread has finished, so the
				// selection handlers do not turn the button back on during that time.
				isRegistering = true;
				disableRegisterButton();
				closeButton.requestFocusInWindow();
				final Vector<ClusterObject> clusterList = new Vector<ClusterObject>();
				// Collects the checked rows that are not yet registered. Their names go into
				// registeredSet at once, so the rows turn grey and their check boxes lock before
				// the data center has finished.
				for(int i = 0; i < resultTable.getRowCount(); i++){
					if((Boolean)resultTable.getValueAt(i, 0)){
						String name = (String)resultTable.getValueAt(i, 1);
						if(!isRegistered(name)){
							ClusterObject clsObj = clusterMap.get(name).getClsObj();
							registeredSet.add(name);
							clusterList.add(clsObj);
						}
					}
				}
				// Nothing new was checked, so the flag and the button are put back and no thread
				// is started.
				if(clusterList.isEmpty()){
					isRegistering = false;
					enableRegisterButton();
					return;
				}
				clusterCountLabel.setText(_resMgr.getString("count_label.text",
				getRegisterNumber(),getFoundNumber()));
				// addCluster on the data center runs off the event thread; afterwards the table is
				// rebuilt through displayClusterLater, which posts to the event thread.
				Thread t = new Thread(){
					public void run(){
						DataCenter.getInstance().addCluster(clusterList);
						isRegistering = false;
						displayClusterLater();
					}
				};
				t.start();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		panel.add(registeredButton, gridBagConstraints);

		stopButton = new JButton();
		stopButton.setMinimumSize(buttonDimension);
		stopButton.setText(_resMgr.getString("stop_button.text"));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Setting FINISHED first makes the dispatcher loops, any Searchers not yet
				// started, updateProgress and addCluster all ignore further work; the interrupt
				// ends a dispatcher that may be waiting.
				searchStatus = SEARCH_FINISHED;
				searchDispatcher.interrupt();
				TaskManager.getInstance().stopSearch();
				searchingClusterLabel.setText(_resMgr.getString("search_cluster_label.stop.text"));
				filterButton.setEnabled(true);
				
				disableStopButton();
				if(registeredButton.isEnabled()){
					registeredButton.requestFocusInWindow();
				}
				mainFrame.output(_resMgr.getString("search_cluster_label.stop.text"));
				
				ActionManager.getInstance().changeMenu("file_register", "file_register.text");
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 2;
		panel.add(stopButton, gridBagConstraints);

		closeButton = new JButton();
		closeButton.setMinimumSize(buttonDimension);
		closeButton.setText(_resMgr.getString("close_button.text"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// After the search has finished, closing releases the singleton: it removes the
				// listener, clears the instance, disposes the window and shuts down the search
				// tasks. During a search the window is only hidden, so the search goes on, and
				// updateProgress shows the window again when it ends.
				if(searchStatus == SEARCH_FINISHED){
					DataCenter.getInstance().removeClusterChangedListener(instance);
					instance = null;
					dispose();
					taskCenter.shutDownSearch();
				}else{
					setVisible(false);
				}
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 3;
		panel.add(closeButton, gridBagConstraints);
		
		
		// Column 0 gets its own check box renderer and editor so that registered rows show a
		// fixed, disabled check.
		CheckBoxRender table_check_render = new CheckBoxRender();
		CheckBoxEditor  table_check_editor = new CheckBoxEditor(new JCheckBox());
		
		// Column order here must match the element order of the rows built in updateTableData:
		// flag, name, status, product, platform, address.
		columnNames.add(" ");
		
		columnNames.add(_resMgr.getString("columnNames.name.text"));
		columnNames.add(_resMgr.getString("columnNames.status.text"));
		columnNames.add(_resMgr.getString("columnNames.product.text"));
		columnNames.add(_resMgr.getString("columnNames.platform.text"));
		columnNames.add(_resMgr.getString("columnNames.address.text"));


		//Set the model for the table
		DefaultTableModel model = new DefaultTableModel(columnNames,0);
		// The JTable sees only the sorting wrapper, so every view row index goes through its rows
		// index array.
		SortTableModel sortModel = new SortTableModel(model);
		resultTable = new JTable(sortModel);
		
		resultTable.getTableHeader().addMouseListener(
				new MouseAdapter(){
					// Clicking the sorted column again reverses the order; clicking another column
					// sorts that column ascending. The view column is first converted to a model
					// index.
					public void mouseClicked(final MouseEvent e){
						int tableColumn = resultTable.columnAtPoint(e.getPoint());
						
						if(sortingColumns == resultTable.convertColumnIndexToModel(tableColumn)){
							ascending = !ascending;
						}else{
							ascending = true;
							sortingColumns = resultTable.convertColumnIndexToModel(tableColumn);
						}
						((SortTableModel)resultTable.getModel()).sort(sortingColumns);
						resultTable.getTableHeader().repaint();
					}
				});
		resultTable.getTableHeader().setDefaultRenderer(
				new ArrowTableHeadRenderer());
		resultTable.getTableHeader().setReorderingAllowed(false);
		resultTable.getTableHeader().setSize(resultTable.getWidth(), resultTable.getRowHeight());
		
		// Registered rows get a grey background in every column that has no renderer of its own.
		resultTable.setDefaultRenderer(Object.class, new TableRegisteredRender());

		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		//the first column：checkbox
		resultTable.getColumnModel().getColumn(0).setPreferredWidth(
	 		Integer.parseInt(_resMgr.getString("column0.width")));
		resultTable.getColumnModel().getColumn(0).setCellRenderer(table_check_render);
		resultTable.getColumnModel().getColumn(0).setCellEditor(table_check_editor);
		
		//the third column：cluster status 
		resultTable.getColumnModel().getColumn(2).setCellRenderer(new SearchTableStatusRenderer(1));
		
		//the second column：cluster name
		resultTable.getColumnModel().getColumn(1).setPreferredWidth(
				Integer.parseInt(_resMgr.getString("column1.width")));        			
		//the third column：cluster status 
		resultTable.getColumnModel().getColumn(2).setPreferredWidth(
				Integer.parseInt(_resMgr.getString("column2.width")));   
		//the fourth column：product
		resultTable.getColumnModel().getColumn(3).setPreferredWidth(
				Integer.parseInt(_resMgr.getString("column3.width")));     	
		//the fifth column：platform
		resultTable.getColumnModel().getColumn(4).setPreferredWidth(
				Integer.parseInt(_resMgr.getString("column4.width")));     	
		//the sixth column：address
		resultTable.getColumnModel().getColumn(5).setPreferredWidth(
				Integer.parseInt(_resMgr.getString("column5.width")));     

		resultTable.setRowSelectionAllowed(true);
		resultTable.setRowHeight(18);

		scrollPane.setViewportView(resultTable);


		// Places the dialog relative to the main frame's top window.
		CLPGuiUtil.setLocation(frame.getTopFrame(), this);

		// Holds the size after layout and puts it back on every resize, so the dialog keeps a
		// fixed size.
		final Dimension size = this.getSize();
		this.addComponentListener(new ComponentAdapter(){
			public void componentResized(final ComponentEvent e){
				setSize(size);
			}
		});

		this.addWindowListener(new WindowAdapter(){
			// Same close rule as the close button: release everything only after the search has
			// finished, otherwise just hide.
			public void windowClosing(final WindowEvent e){
				if(searchStatus == SEARCH_FINISHED){
					DataCenter.getInstance().removeClusterChangedListener(instance);
					instance = null;
					dispose();
					taskCenter.shutDownSearch();
				}else{
					setVisible(false);
				}
			}
		});
	}
	
	public static boolean searchFinished(){
		return searchStatus == SEARCH_FINISHED;
	}
	
	public static boolean isAlive(){
		return instance != null;
	}

	/**
	 * Builds a ClusterList of every found cluster, registered or not, in the map's iteration order
	 * rather than table order.
	 */
	public ClusterList getAllClusters()
	{
		Iterator<String> iterator = clusterMap.keySet().iterator();
		
		Vector<ClusterObject> clusters = new Vector<ClusterObject>();
		while(iterator.hasNext()){
			ClusterObject clsObj = clusterMap.get(iterator.next()).getClsObj();
			clusters.add(clsObj);
		}
		ClusterList clusterList = new ClusterList(clusters);
		return clusterList;
	}
	
	/**
	 * Sets the check flag of each found, unregistered row to whether its cluster matches the
	 * condition. Rows are taken from rowVector, so hidden rows are updated too, and registered
	 * rows are skipped.
	 */
	public void updateData(ClusterCondition clusterCondition){
		for(Vector rowData : rowVector){
			String clusterName = (String)rowData.elementAt(1);
			if(clusterName == null){
				continue;
			}
			
			ClusterObject clsObj =  clusterMap.get(clusterName).getClsObj();
			
			if(clsObj == null){
				continue;
			}

			if(isRegistered(clusterName)){
				continue;
			}
			
			if(clsObj.matchCondition(clusterCondition)){
				rowData.set(0, true);
			}else{
				rowData.set(0, false);
			}
		}
		resultTable.repaint();
		
		//set buttons
		if(allSelected()){
			selectAllCheckBox.setSelected(true);
			if(!isRegistering && !allRegistered()){
				enableRegisterButton();
			}
		}else{
			selectAllCheckBox.setSelected(false);
			if(noSelected()){
				disableRegisterButton();
			}else{
				if(!isRegistering){
					enableRegisterButton();
				}
			}
		}
	}
	
	/**
	 * start search.
	 */
	public void startSearch(){
		// A second start during a running search is ignored; a start after a finished search first
		// clears the old results.
		if(searchStatus == SEARCH_PROCESSING){
			return;
		}
		if(searchFinished()){
			init();
		}
		// Stop becomes the default button while the search runs.
		stopButton.requestFocusInWindow();
		getRootPane().setDefaultButton(stopButton);
		searchStatus = SEARCH_PROCESSING;

		TaskManager.getInstance().initSearch();
		
		searchDispatcher = new Thread(){
			public void run(){

				// Runs off the event thread and reads the static searchCondition when it starts.
				String beginIPAddr = searchCondition.getBeginIP();
				String endIPAddr = searchCondition.getEndIP();
				
				BigInteger beginIP = BigInteger.ZERO;
				BigInteger endIP = BigInteger.ZERO;
				int bitCount = 0;
				try {
					beginIP = IPTextFormat.strIPToBigInt(beginIPAddr);
					endIP = IPTextFormat.strIPToBigInt(endIPAddr);
					// The byte length of the begin address is kept so that each step can be turned
					// back into an address string of the same form.
					bitCount = IPTextFormat.strIPToByte(beginIPAddr).length;
				} catch (UnknownHostException e1) {
				}
				int beginPort = searchCondition.getBeginPort();
				int endPort = searchCondition.getEndPort();
				// Total pairs = (endIP - beginIP + 1) * (endPort - beginPort + 1); for example 3
				// addresses and ports 29003 to 29004 give 3 * 2 = 6 progress steps.
				BigInteger max = (((endIP.subtract(beginIP.subtract(BigInteger.valueOf(1)))))
						.multiply(BigInteger.valueOf(endPort - beginPort + 1)));
				setMaxCount(max);
				
				// Both loops stop as soon as the search is finished or this thread is interrupted,
				// so a stop queues no more Searchers.
				for(BigInteger ip = beginIP; 
						ip.compareTo(endIP) <= 0 && searchStatus != SEARCH_FINISHED && !isInterrupted();
						ip = ip.add(interval)){
					String ipv4 = null;
					try {
						ipv4 = IPTextFormat.BigIntToStrIP(ip, bitCount);
					} catch (UnknownHostException e) {
					}
					for(int port = beginPort;
					 	port <= endPort && searchStatus != SEARCH_FINISHED && !isInterrupted();
					 	port++){
						taskCenter.addTask(new Searcher(ipv4, port));
					}
				}
			}
		};
		searchDispatcher.start();
	}
	
	/**
	 *  initialize progress bar, cluster list table, statuses.
	 */ 
	private void init(){
		searchingClusterLabel.setText(_resMgr.getString("search_cluster_label.search.text",""));
		current = BigInteger.ZERO;
		rowVector.removeAllElements();
		clusterMap.clear();
		registeredSet.clear();
		progressBar.setValue(0);
		progressBar.setString("0%");
		stopButton.setEnabled(true);
		filterButton.setEnabled(false);
		clusterCountLabel.setText(_resMgr.getString("count_label.text",
				getRegisterNumber(),getFoundNumber()));
		// The status line of the main frame is written on the event thread after the labels above
		// have been set.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mainFrame.output(
						searchingClusterLabel.getText() 
						+ ";" 
						+ clusterCountLabel.getText());
			}
		});
		
		disableRegisterButton();
		(((SortTableModel)resultTable.getModel())).clearData();
	}

	private boolean isRegistered(String clusterName){
		return registeredSet.contains(clusterName);
	}

	
	/**
	 * Count shown as the first number of the count label.
	 */
	private int getRegisterNumber(){
		return registeredSet.size();
	}
	
	/**
	 * Count of every found row, shown or hidden.
	 */
	private int getFoundNumber(){
		return rowVector.size();
	}

	
	/**
	 * True for an empty table; otherwise false at the first unchecked visible row, registered rows
	 * included.
	 */
	private boolean allSelected(){
		if(resultTable.getRowCount() <= 0){
			return true;
		}
		for(int i = 0; i < resultTable.getRowCount(); i++){
			Boolean sel = (Boolean)resultTable.getValueAt(i, 0);
			if(sel == false){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * True when the table is empty or every visible row's name is in registeredSet.
	 */
	private boolean allRegistered(){
		if(resultTable.getRowCount() <= 0){
			return true;
		}
		for(int i = 0; i < resultTable.getRowCount(); i++){
			String clusterName = (String)resultTable.getValueAt(i, 1);
			if(!registeredSet.contains(clusterName)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * True when no visible row is both checked and unregistered; an empty table counts as none
	 * selected.
	 */
	private boolean noSelected(){
		if(resultTable.getRowCount() <= 0){
			return true;
		}
		for(int i = 0; i < resultTable.getRowCount(); i++){
			Boolean sel = (Boolean)resultTable.getValueAt(i, 0);
			if(sel == true && !isRegistered((String)resultTable.getValueAt(i, 1))){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Set by the dispatcher thread before it queues any Searcher.
	 */
	private void setMaxCount(BigInteger max){
		this.max = max;
	}
	
	/**
	 * Runs on the event thread once for each answered pair, whether the request succeeded or
	 * failed. It is guarded by searchLock so that it does not interleave with addCluster.
	 */
	private void updateProgress(String hostAddress, int port){
		synchronized(searchLock){
			// After a stop or a finish the counter no longer moves.
			if(searchStatus == SEARCH_FINISHED){
				logger.writeLog(Level.INFO, "search finished. return! address:{0}:{1}", 
						new Object[]{hostAddress, String.valueOf(port)});
				return;
			}
			logger.writeLog(Level.INFO, "updating GUI address:{0}:{1}", 
					new Object[]{hostAddress, String.valueOf(port)});
		
			current = current.add(interval);
			// Integer percentage: with max 6, the third step gives 3 * 100 / 6 = 50.
			int percent = (current.multiply(mod)).divide(max).intValue();
		
			progressBar.setValue(percent);
			progressBar.setString(String.valueOf(percent) + "%");
			clusterCountLabel.setText(
					_resMgr.getString("count_label.text",getRegisterNumber(),getFoundNumber()));
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if(searchStatus != SEARCH_FINISHED){
						mainFrame.output(
								searchingClusterLabel.getText() 
								+ ";" 
								+ clusterCountLabel.getText());
					}
				}
			});
			// The last pair has answered: mark the search finished, enable filtering, move focus
			// and the default button to register or close, and show the dialog again in case it
			// was hidden.
			if(current.equals(max)){
				searchStatus = SEARCH_FINISHED;
				searchingClusterLabel.setText(_resMgr.getString("search_cluster_label.finish.text"));
				filterButton.setEnabled(true);
				disableStopButton();
				if(registeredButton.isEnabled()){
					registeredButton.requestFocusInWindow();
				}else{
					closeButton.requestFocusInWindow();
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						mainFrame.output(_resMgr.getString("search_cluster_label.finish.text"));
					}
				});
				this.setVisible(true);
			
				ActionManager.getInstance().changeMenu("file_register", "file_register.text");
			}
		}
	}

	/**
	 * Builds one row in column order, checked by default, and always stores it in rowVector. It
	 * adds the row to the visible model unless registered rows are hidden.
	 */
	private void updateTableData(ClusterObject clsObj){
		String clusterName = clsObj.getName();
		Vector dataVector = new Vector();

		dataVector.add(true);
		dataVector.add(clusterName);
		dataVector.add(clsObj.getStatus());
		dataVector.add(clsObj.getProduct());
		dataVector.add(clsObj.getPlatform());
		dataVector.add(clsObj.getManagementIP() + " : " + clsObj.getPortNumber());

		rowVector.add(dataVector);
		// Skips the visible model only when registered rows are hidden and the name is already in
		// registeredSet.
		if(!(!displayRegistered && isRegistered(clusterName))){
			// A cluster that the data center already knows is counted as registered and shown only
			// while the "display registered" box is ticked.
			if(dataCenter.isRegistered(clusterName)){
				registeredSet.add(clusterName);
				if(displayRegisteredCheckBox.isSelected()){
					((SortTableModel)resultTable.getModel()).addRow(dataVector);
				}
			}else{
				((SortTableModel)resultTable.getModel()).addRow(dataVector);
			}
			// A new unregistered checked row turns the register button on, unless a registration
			// is running.
			if(!registeredButton.isEnabled() && !isRegistering && !noSelected()){
				enableRegisterButton();
			}
		}
	}
	
	/**
	 * The register button also becomes the default button for the Enter key.
	 */
	private void enableRegisterButton(){
		registeredButton.setEnabled(true);
		getRootPane().setDefaultButton(registeredButton);
	}
	
	private void disableRegisterButton(){
		registeredButton.setEnabled(false);
		// The null check is needed because the constructor disables the register button before the
		// stop button exists; the default button falls back to stop while it is enabled, otherwise
		// to close.
		if(stopButton != null && stopButton.isEnabled()){
			getRootPane().setDefaultButton(stopButton);
		}else{
			getRootPane().setDefaultButton(closeButton);
		}
	}
	
	/**
	 * When stop is disabled, the default button moves to register if it is enabled, otherwise to
	 * close.
	 */
	private void disableStopButton(){
		stopButton.setEnabled(false);
		if(registeredButton.isEnabled()){
			getRootPane().setDefaultButton(registeredButton);
		}else{
			getRootPane().setDefaultButton(closeButton);
		}
	}

	/**
	 * Default renderer that paints registered rows light grey regardless of selection; other rows
	 * use the table's selection or normal background.
	 */
	class TableRegisteredRender extends DefaultTableCellRenderer {
		
		Color _registeredColor = Color.LIGHT_GRAY;
		Color _normalColor = Color.WHITE;
		
		public TableRegisteredRender() {
        }

        public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
            
            super.getTableCellRendererComponent(table, value, isSelected,
                                                    hasFocus, row, column);
            // Column 1 of the view row holds the cluster name that registration is checked
            // against.
            if(isRegistered((String)table.getValueAt(row, 1))){
            	setBackground(_registeredColor);
            }else if(isSelected){
            	setBackground(table.getSelectionBackground());
            }else{
            	setBackground(table.getBackground());
            }
            return this;
        }
	}
	
	/**
	 * Status column renderer: it uses the same background rule as the other columns and takes the
	 * text from the integer status value.
	 */
	class SearchTableStatusRenderer extends TableStatusRenderer{
		
		public SearchTableStatusRenderer(int type){
			super(type);
		}

		Color _backColor = Color.LIGHT_GRAY;
		
		@Override
		public Component getTableCellRendererComponent(
				JTable table, 
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			super.getTableCellRendererComponent(
					table, 
					value, 
					isSelected, 
					hasFocus, 
					row, 
					column);
			
			// The background is chosen the same way as in TableRegisteredRender: grey for
			// registered rows, then selection, then the normal background.
			if(isRegistered((String)table.getValueAt(row, 1))){
            	_backColor = Color.LIGHT_GRAY;
			}else if(isSelected){
            	_backColor = table.getSelectionBackground();
            }else{
            	_backColor = table.getBackground();
            }
			
			int status = -1;
	    	try{
	    		status = (Integer)value;
	    	}catch(NumberFormatException e){
	    		status = 9;
	    	}
	    	
			// setFontColor is called with the status before the foreground colour is applied.
			setVerticalAlignment(SwingConstants.CENTER);
			setFontColor(status);
			setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize()));
			setForeground(_fontColor);
			setBackground(_backColor);
		    setText(CLPObject.getStatusString(status));
			
			return this;
		}
	}

	/**
	 * Renders column 0 with a shared check box instead of a label. Registered rows show as checked
	 * and disabled; other rows show their Boolean flag.
	 */
	class CheckBoxRender extends DefaultTableCellRenderer{

        private JCheckBox _box;/*checkbox*/

        public CheckBoxRender() {
                super();
		
		_box = new JCheckBox();
                _box.setSelected(true);
                _box.setHorizontalAlignment(SwingConstants.CENTER);
        }

	public void setEditable(boolean is){
                _box.setEnabled(is);
        }
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col){
		// The name is read through resultTable, which maps the view row like the table argument
		// does.
		if(isRegistered((String)resultTable.getValueAt(row, 1))){
			_box.setSelected(true);
			setEditable(false);
		}else{
			setEditable(true);
			_box.setSelected(((Boolean) value).booleanValue());
		}

                return _box;
	}
}

	/**
	 * Editor for column 0. A click commits the edit at once and then recomputes the select-all box
	 * and the register button.
	 */
	class CheckBoxEditor extends DefaultCellEditor {
        private JCheckBox _box;/*checkbox*/

        public CheckBoxEditor(JCheckBox checkBox){
			super(checkBox);
			_box = checkBox;
			_box.setHorizontalAlignment(SwingConstants.CENTER);
			_box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Commits the new value to the model before the selection checks below read
					// it.
					fireEditingStopped();
					//set buttons
					if(allSelected()){
						selectAllCheckBox.setSelected(true);
						if(!isRegistering){
							enableRegisterButton();
						}
					}else{
						selectAllCheckBox.setSelected(false);
						if(noSelected()){
							disableRegisterButton();
						}else{
							if(!isRegistering){
								enableRegisterButton();
							}
						}
					}
				}
			});
        }

        /**
         * For a registered row the box is shown checked and disabled. For others the current flag
         * is loaded and written back, so the model and the box agree when editing starts.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
			if(isRegistered((String)resultTable.getValueAt(row, 1))){
				_box.setSelected(true);
				_box.setEnabled(false);
			}else{
				_box.setEnabled(true);
				_box.setSelected(((Boolean) value).booleanValue());
				resultTable.setValueAt(_box.isSelected(), row, 0);
			}
			return _box;
        }
	}

	/**
	 * Wraps a DefaultTableModel and reorders its rows through the rows index array. rows[i].index
	 * is the model row shown at view row i, and every read, write and removal goes through it.
	 */
	class SortTableModel extends AbstractTableModel{
		private TableModel model = null;
		private int sortColumn = -1;
		private Row[] rows = new Row[0];

		public SortTableModel(DefaultTableModel tableModel){
			model = tableModel;
		}
		
		public int getColumnCount(){
			return model.getColumnCount();
		}
		
		/**
		 * The row count comes from the wrapped model, so the index array must be rebuilt by sort
		 * after each change in size.
		 */
		public int getRowCount(){
			return model.getRowCount();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			return model.getValueAt(rows[rowIndex].index, columnIndex);
		}
		
		public void setValueAt(Object o, int rowIndex, int columnIndex){
			model.setValueAt(o, rows[rowIndex].index, columnIndex);
		}
		
		/**
		 * Only column 0 of unregistered rows is editable; registered rows cannot be unchecked.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if(columnIndex == 0
					&& !isRegistered((String)model.getValueAt(rows[rowIndex].index,1))){
				return true;
			}
			return false;
		}
		
		/**
		 * Each insertion rebuilds the index and sorts again by the current column, so new rows
		 * appear in sorted order.
		 */
		public synchronized void addRow(Vector rowData){
			((DefaultTableModel)model).addRow(rowData);
			sort(sortColumn);
		}
		
		/**
		 * Takes a view index, removes the matching model row, then rebuilds the index.
		 */
		public void removeRow(int rowIndex){
			((DefaultTableModel)model).removeRow(rows[rowIndex].index);
			sort(sortColumn);
		}

		/**
		 * Starts from the identity order, then sorts. With column -1 every comparison is equal,
		 * and Arrays.sort on objects keeps equal elements in place, so the insertion order stays.
		 */
		public void sort(int c){
			generateIndex();
			sortColumn = c;
			Arrays.sort(rows);
			fireTableDataChanged();
		}
		
		/**
		 * Empties the wrapped model's rows only; rowVector keeps them. The row count becomes zero,
		 * so the old index array is not read until the next addRow rebuilds it.
		 */
		public void clearData(){
			Vector dataVector = ((DefaultTableModel)model).getDataVector();
			dataVector.removeAllElements();
			fireTableDataChanged();
		}
		
		public void tableChanged(){
			fireTableDataChanged();
		}

		public String getColumnName(int columnIndex) {
			return model.getColumnName(columnIndex);
		}

		public Class getColumnClass(int columnIndex) {
			return model.getColumnClass(columnIndex);
		}

		private void generateIndex(){
			rows = new Row[getRowCount()];
			for (int i = 0; i < rows.length; i++){
				rows[i] = new Row();
				rows[i].index = i;
			}
		}
		
		/**
		 * Compares two model rows by the value in sortColumn; the dialog's ascending flag decides
		 * whether A is compared to B or B to A. Values that are not Comparable are compared by
		 * their strings.
		 */
		private class Row implements Comparable<Row> {
			public int index;
			public int compareTo(Row other){
				if (sortColumn == -1) {
					return 0;
				}else {
					Object valueA = model.getValueAt(index, sortColumn);
					Object valueB = model.getValueAt(other.index, sortColumn);

					if(ascending){
						if (valueA instanceof Comparable)
							return ((Comparable)valueA).compareTo(valueB);
						else
							return valueA.toString().compareTo(valueB.toString());
					}else{
						if (valueA instanceof Comparable)
							return ((Comparable)valueB).compareTo(valueA);
						else
							return valueB.toString().compareTo(valueA.toString());
					}
				}
			}
		}
	}

	/**
	 * Header renderer that copies the header colours and font, and puts an up or down arrow before
	 * the text of the sorted column according to ascending.
	 */
	class ArrowTableHeadRenderer extends DefaultTableCellRenderer{
		public ArrowTableHeadRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
		{
			try {
				if (table == null){
					return null;
				}

				JTableHeader header = table.getTableHeader();

				if (header != null){
					setForeground(header.getForeground());
					setBackground(header.getBackground());
					setFont(header.getFont());
				}

				// sortingColumns is a model index, so it is converted to a view index before it is
				// compared with the rendered column.
				if (sortingColumns != -1 && column == table.convertColumnIndexToView(sortingColumns)){
					ImageIcon upIcon=new ImageIcon(getClass().getResource("/clusterlist/gui/img/up.gif"));
					ImageIcon downIcon=new ImageIcon(getClass().getResource("/clusterlist/gui/img/down.gif"));
					ImageIcon icon = ascending ? upIcon : downIcon;
					setIcon(icon);
					setHorizontalTextPosition(SwingConstants.LEADING);
				}else{
					setIcon(null);
					setHorizontalTextPosition(SwingConstants.TRAILING);
				}

				setText((value == null) ? "" : value.toString());
				setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				setHorizontalAlignment(JLabel.CENTER);

			} catch (Exception e) {
				return null;
			}

			return this;
		}
	}

	/**
	 * Refreshes of clusters do not change this dialog.
	 */
	public void clusterRefreshed(List<ClusterObject> clsList){
	}
	
	/**
	 * For each newly registered cluster, the state found by this search seeds its monitoring with
	 * the current time: real-time clusters get a ClusterStatus built from the stored polling
	 * status, others get a polling time. The table is then rebuilt on the event thread.
	 */
	public void clusterRegistered(List<ClusterObject> clsList){
		long time = System.currentTimeMillis();
		for(ClusterObject clsObj :clsList){
			String name = clsObj.getName();
			if(clsObj.supportRealtime()){
				String pollingStatus = clusterMap.get(name).getPollingStatus();
				ClusterStatus clsStatus = new ClusterStatus(pollingStatus, time);
				taskCenter.updateClusterStatus(name, clsStatus);
			}else{
				PollingManager.getInstance().updatePollingTime(name, time);
			}
		}
		displayClusterLater();
	}
	
	/**
	 * Removal only needs a rebuild, which clears removed names from registeredSet.
	 */
	public void clusterRemoved(List<ClusterObject> clsList){
		displayClusterLater();
	}

	/**
	 * rebuilds the table on the event thread, as the data center tells its
	 * listeners, and the register thread ends, off the event thread.
	 */
	private void displayClusterLater(){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				displayCluster();
				if(!noSelected()){
					enableRegisterButton();
				}
			}
		});
	}

	/**
	 * rebuilds the table rows according to the "display registered" check box
	 * and refreshes the registered set from the data center.
	 */
	private final void displayCluster(){
		// Keeps the check box state for updateTableData, which may run later for rows still
		// arriving.
		displayRegistered = displayRegisteredCheckBox.isSelected();
		if(!displayRegistered){
			ArrayList<String> nameList = new ArrayList<String>();
			// The names are read through the sorting model in view order, from the last row to the
			// first; walking the list backward again gives view order.
			for(int row = resultTable.getRowCount() - 1; row >= 0; row--){
				nameList.add((String)resultTable.getModel().getValueAt(row, 1));
			}
			for(int row = nameList.size() - 1; row >= 0; row--){
				String clusterName = nameList.get(row);
				if(dataCenter.isRegistered(clusterName)){
					registeredSet.add(clusterName);
					// Each removal shifts the view indices, so the row is looked up again by name
					// before it is removed.
					for(int i = 0; i < resultTable.getRowCount(); i++){
						if(resultTable.getValueAt(i, 1).equals(nameList.get(row))){
							((SortTableModel)resultTable.getModel()).removeRow(i);
							break;
						}
					}
				}else{
					// A name that the data center no longer reports as registered leaves the set,
					// so its row becomes editable again.
					if(registeredSet.contains(clusterName)){
						registeredSet.remove(clusterName);
					}
				}
			}
		}else{
			(((SortTableModel)resultTable.getModel())).clearData();
			for(int row = 0; row < rowVector.size(); row++){
				Vector vector = rowVector.elementAt(row);
				String clusterName = (String)vector.elementAt(1);
				if(dataCenter.isRegistered(clusterName)){
					registeredSet.add(clusterName);
				}else{
					if(registeredSet.contains(clusterName)){
						registeredSet.remove(clusterName);
					}
				}
				((SortTableModel)resultTable.getModel()).addRow(rowVector.elementAt(row));

			}
		}
		resultTable.repaint();

		// If the rebuild left nothing checked and unregistered, the register button is turned off;
		// callers decide whether to turn it on.
		if(noSelected()){
			disableRegisterButton();
		}

		// The count label and the main frame's status line are updated after the current event has
		// been handled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				clusterCountLabel.setText(
						_resMgr.getString(
								"count_label.text",
								getRegisterNumber(),
								getFoundNumber()));
				mainFrame.output(
						searchingClusterLabel.getText() 
						+ ";" 
						+ clusterCountLabel.getText());
			}
		});
	}
	
	/**
	 * Probes one address and port. The object is queued by the dispatcher and run by the task
	 * center.
	 */
	class Searcher implements Runnable{

		private String hostAddress = null;
		private int port = 0;

		public Searcher(String hostAddress, int port){
			this.hostAddress = hostAddress;
			this.port = port;
		}
		public void run(){
			// Returns before the request and before the try block, so an item skipped after a stop
			// posts no progress step.
			if(searchStatus == SEARCH_FINISHED 
					|| Thread.currentThread().isInterrupted()){
				return;
			}
			logger.writeLog(Level.FINE, "search for address: {0}", hostAddress);
			// The label shows the address being probed; the main frame echoes the label and the
			// count.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					searchingClusterLabel.setText(
							_resMgr.getString("search_cluster_label.search.text",hostAddress));
					mainFrame.output(
							searchingClusterLabel.getText() 
							+ ";" 
							+ clusterCountLabel.getText());
				}
			});
			
			int errorCode = 0;
			HttpConnection connection = new HttpConnection(hostAddress, port);
			RequestBody request = new RequestBody();
			request.setRequestMethod(RequestBody.GET);
			request.setCommand("GetClusterProperty");
			// The request carries Count 0, the client version from the policy data and the UDP
			// port from the config data.
			request.addParameter("Count", "0");
			request.addParameter("ClientVersion", dataCenter.getPolicyData().getVersion());
			request.addParameter("ClientPort", String.valueOf(dataCenter.getConfigData().getUdpPort()));
			try{
				logger.writeLog(
						Level.FINE, 
						"searching {0}:{1}.", 
						new Object[]{hostAddress, String.valueOf(port)});
				ResponseAnalyzer analyzer = connection.sendRequest(request);
				// This return is inside try, so the finally block still runs; it sees the
				// interrupt and logs instead of posting progress.
				if(Thread.currentThread().isInterrupted()){
					return;
				}
				errorCode = analyzer.getIntByName("ErrorCode");
				logger.writeLog(Level.FINE, "connect {0}:{1} successfully. Error code: {2}", 
						new Object[]{hostAddress, String.valueOf(port), String.valueOf(errorCode)});
				// A non-zero ErrorCode ends the probe without a cluster; the finally block still
				// counts the pair as answered.
				if(errorCode != 0){
					logger.writeLog(
							Level.WARNING, 
							"{0}:{1} get cluster property failed with errorcode:{2}. return.", 
							new Object[]{hostAddress, String.valueOf(port), String.valueOf(errorCode)});
					return;
				}
				HttpRequestManager httpRequestManager = new HttpRequestManager();
				// Turns the response into a DetailCluster for this address and port.
				final DetailCluster detailCluster = httpRequestManager.analyzeClusterList(analyzer, null, hostAddress, port);
				if(!Thread.currentThread().isInterrupted()){
					// the table is changed on the event thread only
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							addCluster(detailCluster);
						}
					});
				}
			}catch(HttpInterruptException hie){
				logger.writeLog(Level.INFO, hie.getMessage());
				return;
			}catch(HttpException e){
				logger.writeLog(Level.SEVERE, "failed to connect to {0}:{1}",new Object[]{hostAddress, String.valueOf(port)});
				return;
			}catch(Exception e){
				logger.writeLog(Level.SEVERE, e.getMessage());
				return;
			}finally{
				// Every probe that gets here without an interrupt posts one progress step, whether
				// it found a cluster, failed or hit an error. This is how current can reach max.
				if(!Thread.currentThread().isInterrupted()){
					// after the cluster found, on the event thread
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							updateProgress(hostAddress, port);
						}
					});
				}else{
					logger.writeLog(Level.INFO, "update GUI is interrupted. address:{0}:{1}", 
							new Object[]{hostAddress, String.valueOf(port)});
				}
			}
		}
	}
	
	/**
	 * Keeps only the first cluster found under each name, and none after the search has finished;
	 * the lock keeps the check and the insert together with updateProgress.
	 */
	private void addCluster(DetailCluster detailCluster){
		synchronized(searchLock){
			if(!clusterMap.containsKey(detailCluster.getName()) 
					&& searchStatus != SEARCH_FINISHED){
				clusterMap.put(detailCluster.getName(), detailCluster);
				updateTableData(detailCluster.getClsObj());
			}
		}
	}

	/**
	 * Only drops the singleton reference, so the next getInstance builds a new dialog; the
	 * listener registration and the window are not touched here.
	 */
	public void clean() {
		instance = null;
	}
}
