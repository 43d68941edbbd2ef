/*
 * Builds a modal settings dialog. It loads the current ConfigData from DataCenter and shows it as
 * toggle buttons, numeric fields, a log-level combo box and, outside applet mode, browser-path
 * controls. The constructor fetches the configuration before calling initGUI, because the helpers
 * that fill the controls read cd. initGUI runs those helpers, lays out the panels and attaches the
 * window and component listeners. okButtonAction checks each field in turn into a fresh ConfigData
 * and stops with an error dialog at the first bad value; only when every check passes does it
 * save, move the main window's property panel and dispose. The Default button only refills the
 * controls from DataCenter's PolicyData, so nothing is stored until OK.
 */
package clusterlist.gui.main;

import clusterlist.data.ConfigData;
import clusterlist.data.DataCenter;
import clusterlist.data.PolicyData;
import clusterlist.gui.util.AnkDocument;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * 表示設定ダイアログクラス
 * 
 */
public class OptionSetDialog extends JDialog {
    // 親画面
    private CLMMain _mainWin = null;

    // ResourceManager
    private ResourceManager _resMgr = null;

    // OKボタン
    private JButton _okButton = null;
    
    // キャンセルボタン
    private JButton _cancelButton = null;

    /**
     * Adding the four position toggles to this group in initSearchResultView makes them mutually
     * exclusive, so at most one is selected when okButtonAction reads them.
     */
    private ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Top, left, right and bottom toggles are placed around jPropertyLabel in a cross shape, so
     * the layout mirrors where search results will appear.
     */
    private JToggleButton jToggleButtonTop = new JToggleButton();
    private JToggleButton jToggleButtonLeft = new JToggleButton();
    private JToggleButton jToggleButtonRight = new JToggleButton();
    private JToggleButton jToggleButtonBottom = new JToggleButton();
    private JLabel jPropertyLabel = new JLabel();
    private JLabel jPollingIntervalLabel = new JLabel();
    private JLabel jPollingIntervalUnitLabel = new JLabel();
    private JLabel jConnectTimeoutLabel = new JLabel();
    private JLabel jConnectTimeoutUnitLabel = new JLabel();
    private JLabel jUdpPortLabel = new JLabel();
    /**
     * These numeric fields are filled from cd in initOptionSet, refilled by setdefaultdata, and
     * parsed with Integer.parseInt in okButtonAction.
     */
    private JTextField jPollingIntervalTextField = new JTextField();
    private JTextField jConnectTimeoutTextField = new JTextField();
    private JTextField jUdpPortTextField = new JTextField();
    private JLabel jLogLevelLabel = new JLabel();
    private JLabel jLogSizeLabel = new JLabel();
    private JTextField jLogSizeTextField = new JTextField();
    /**
     * The combo items come from getLogTxt, while the level values come from getLogLevel. Both
     * initLogRelative and okButtonAction assume that combo index i matches getLogLevel()[i], so
     * the two arrays must stay in the same order and have the same length.
     */
    private JComboBox jLogLevelComboBox = new JComboBox(ClsWebmanagerLog.getInstance().getLogTxt());
    // デフォルトボタン
    private JButton _defaultButton = null;
    
    /**
     * Unit label shown to the right of the log size field in the same grid row.
     */
    private JLabel jLogSizeUnit = new JLabel();
    /**
     * The default and select radio buttons share buttongroup2. The item listener added in
     * initexplore watches only _selectExploreButton, which also fires when choosing the default
     * button deselects it.
     */
    private JRadioButton _defaultExploreButton = new JRadioButton();
    private JRadioButton _selectExploreButton = new JRadioButton();
    private ButtonGroup buttongroup2 = new ButtonGroup();  // ブラウザパス設定用ボタングループ
    /**
     * A single chooser instance is kept for the dialog's lifetime, so reopening it from
     * _fileButton starts in the directory last used.
     */
    private JFileChooser _fileselect = new JFileChooser();
    private JTextField _filenameTextField = new JTextField();
    private JButton _fileButton = new JButton();
    // コンフィグデータ
    private ConfigData cd = new ConfigData();
    // ダイアログ生成処理
    public OptionSetDialog(CLMMain mainWin) {
        // The null test sits inside the super argument because super must be the first statement.
        // A null mainWin reaches JDialog as a null owner and is then rejected on the next line.
        super((mainWin == null) ? null : mainWin.getTopFrame(), true);
        if (mainWin == null) {
            throw new IllegalArgumentException("Invalid parameters!");
        }
        // Kept so okButtonAction can reach the main window's property panel after saving.
        _mainWin = mainWin;
        // Every text, size and message key used by the dialog, such as dialog.title or
        // cfg.polling.err, is resolved through this manager, so it must exist before initGUI runs.
        _resMgr = new ResourceManager(this);
        // Replaces the field's initial empty ConfigData with the live one. This must happen before
        // initGUI, whose helpers copy values from cd into the controls and which okButtonAction
        // later compares against, for example for the UDP port change warning.
        cd = DataCenter.getInstance().getConfigData();
        initGUI();
        // Positioning happens after initGUI has packed the dialog, so its final size is known by
        // then.
        CLPGuiUtil.setLocation(mainWin.getTopFrame(), this);
    }

    // GUI設定
    private void initGUI() {

        // ダイアログのタイトルを設定
        setTitle(_resMgr.getString("dialog.title"));

        // サーチ結果表示位置枠を作成
        initSearchResultView();
        // Panel for the search result position toggles, laid out as a three-by-three grid with
        // only the cross cells used.
        JPanel jPanel1 = new JPanel();
        //サーチ結果表示位置枠の設定
        jPanel1.setBorder(BorderFactory.createTitledBorder(
                             _resMgr.getString("pos.border.title")));
        // Grid cells: top at (1,0), left at (0,1), label at (1,1), right at (2,1) and bottom at
        // (1,2). Left and right are anchored WEST, the others CENTER.
        jPanel1.setLayout(new GridBagLayout());
        
        //サーチ結果表示位置の各ボタン、ラベルを貼り付け
        jPanel1.add(jToggleButtonTop, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        // Left toggle sits in column 0 beside the central label.
        jPanel1.add(jToggleButtonLeft, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        // The label occupies the centre cell, between the left and right toggles.
        jPanel1.add(jPropertyLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        // Right toggle sits in column 2 on the same row as the label.
        jPanel1.add(jToggleButtonRight, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        // Bottom toggle sits directly below the label.
        jPanel1.add(jToggleButtonBottom, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        
        // Both helpers set texts, sizes, document filters and initial values; they must run before
        // the controls are added so pack sees their preferred sizes.
        initOptionSet();
        initLogRelative();
        
        // Panel for polling interval, connection timeout, UDP port, log level and log size, one
        // row each in a three-column grid (label, field, unit).
        JPanel jPanel2 = new JPanel();
        // 環境設定1の枠を作成・貼り付け
        jPanel2.setBorder(BorderFactory.createTitledBorder(
                                _resMgr.getString("cfg.border.title")));
        // Column 0 holds labels with a left inset of 5, column 1 holds inputs, and column 2 holds
        // the unit labels where present.
        jPanel2.setLayout(new GridBagLayout());
        
        // 環境設定1の各ボタン、ラベル、テキストボックスを貼り付け
        // ポーリング間隔ラベル、入力チェックつきテキストボックス、単位ラベルを配置
        jPanel2.add(jPollingIntervalLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        //数値のみ入力のTextFieldを配置
        jPanel2.add(jPollingIntervalTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        // The weightx of 1.0 on this unit label lets column 2 absorb extra width, so the labels
        // and fields stay packed to the left.
        jPanel2.add(jPollingIntervalUnitLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        
        // コネクションタイムアウトラベル、入力チェック付きテキストボックス、単位ラベルを配置
        jPanel2.add(jConnectTimeoutLabel, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        //数値のみ入力のTextFieldを配置
        jPanel2.add(jConnectTimeoutTextField, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        // Both the timeout and polling unit labels use the cfg.label.txt.unit text set in
        // initOptionSet.
        jPanel2.add(jConnectTimeoutUnitLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

        //UDPポートラベルを貼り付け 
        jPanel2.add(jUdpPortLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        //数値のみ入力のテキストボックスを貼り付け
        jPanel2.add(jUdpPortTextField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        
        //ログ出力レベルラベル
        jPanel2.add(jLogLevelLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        //ログ出力レベルコンボボックス
        jPanel2.add(jLogLevelComboBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        
        //ログファイルサイズラベル
        jPanel2.add(jLogSizeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        //ログファイルサイズテキストボックス
        jPanel2.add(jLogSizeTextField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        
        //ログファイルサイズ単位
        jPanel2.add(jLogSizeUnit, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        
        // Stays null in applet mode; the same isApplet test guards its use when the content pane
        // is assembled.
        JPanel jpanel3 = null;
        // Called in every mode, so the browser radio buttons, their listener and their initial
        // state from cd exist even when the panel is not shown. okButtonAction still reads them,
        // so in applet mode the browser settings saved are those loaded from cd.
        initexplore();

        // WebManagerアプレット時はブラウザ枠を表示しない
        if(!(CLMMain.getInstance().isApplet())){  //アプレットでないCLMGUIのブラウザパスの設定

            //ブラウザ枠を作成・貼り付け
            jpanel3 = new JPanel(new GridBagLayout());
            //デフォルトブラウザのラジオボタンを貼り付け
            jpanel3.add(_defaultExploreButton,
                    new GridBagConstraints(0, 0, 1, 1,0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));


            //指定ブラウザのラジオボタン、テキストボックス、ボタンを貼り付け
            jpanel3.add(_selectExploreButton,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                            ,GridBagConstraints.WEST
                                                            ,GridBagConstraints.NONE
                                                            ,new Insets(0, 0, 0, 0), 0, 0));
            // The path field sits under the select radio button at (0,2), with the chooser button
            // to its right at (1,2).
            jpanel3.add(_filenameTextField,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                              ,GridBagConstraints.WEST
                                                              ,GridBagConstraints.NONE
                                                              ,new Insets(5, 5, 5, 0), 0, 0));
            // Opens the file chooser through the listener added in initexplore; it is enabled only
            // while the select option is chosen.
            jpanel3.add(_fileButton,
                          new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                              ,GridBagConstraints.WEST
                                                              ,GridBagConstraints.NONE
                                                              ,new Insets(0, 5, 0, 5), 0, 0));
            // Titled border for the browser section, set after its children are added.
            jpanel3.setBorder(BorderFactory.createTitledBorder(
                                                                 _resMgr.getString("brs.border.title")));

        }

        //ボタン3つページの最下部につけるボタンを作成
        //まずボタンに文字列設定イベントリスナーをつける
        initButton();
        // ボタン貼り付け用パネルを作成
        JPanel btnPane = new JPanel(new GridBagLayout());

        // デフォルトボタン、ＯＫボタン、キャンセルボタンを貼り付け
        btnPane.add(this._defaultButton,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                           ,GridBagConstraints.EAST
                                                           ,GridBagConstraints.NONE
                                                           ,new Insets(10, 0, 10, 10), 0, 0));
        // initButton must have run first: the three buttons are created there, and before that
        // these fields are still null.
        btnPane.add(this._okButton,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                           ,GridBagConstraints.EAST
                                                           ,GridBagConstraints.NONE
                                                           ,new Insets(10, 0, 10, 10), 0, 0));
        // Cancel is the rightmost button and anchored WEST, unlike the other two.
        btnPane.add(this._cancelButton,
                      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                           ,GridBagConstraints.WEST
                                                           ,GridBagConstraints.NONE
                                                           ,new Insets(10, 0, 10, 0), 0, 0));
        // コンテントペインを設定
        JPanel contentPane = new JPanel();
        // Rows in the content pane are 0 for position, 1 for the settings panel, 2 for the browser
        // panel when shown, and 4 for the buttons. Row 3 holds nothing, so GridBagLayout gives it
        // no space.
        contentPane.setLayout(new GridBagLayout());
        // サーチ結果表示位置枠の位置設定
        contentPane.add(jPanel1,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                            ,GridBagConstraints.CENTER
                                                            ,GridBagConstraints.BOTH
                                                            ,new Insets(10,10,10,10), 0, 0));
        // 環境設定１
        contentPane.add(jPanel2,
                        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                            ,GridBagConstraints.WEST
                                                            ,GridBagConstraints.HORIZONTAL
                                                            ,new Insets(0,10,10,10), 0, 0));
        // アプレットでなければブラウザ登録枠を配置
        if(!(CLMMain.getInstance().isApplet())){
            // Same applet test as above, so jpanel3 is only added after it was created.
            contentPane.add(jpanel3,
                            new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                                                ,GridBagConstraints.WEST
                                                                ,GridBagConstraints.BOTH
                                                                ,new Insets(0,10,10,10), 0, 0));           
        }
        // デフォルトボタン　ＯＫボタン　キャンセルボタン
        contentPane.add(btnPane,
                        new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                                                            ,GridBagConstraints.CENTER
                                                            ,GridBagConstraints.NONE
                                                            ,new Insets(0,30,0,30), 0, 0));
        // コンテントペインを配置
        this.getContentPane().add(contentPane, BorderLayout.CENTER);

        // pack sizes the dialog to its components' preferred sizes, which the helpers set
        // explicitly.
        this.repaint();
        this.pack();
        
        // Makes Enter trigger okButtonAction through the OK button.
        this.getRootPane().setDefaultButton(_okButton);
        // WindowListenerを設定
        this.addWindowListener(new WindowAdapter() {
            // Closing with the window frame behaves like Cancel, discarding unsaved edits.
            public void windowClosing(WindowEvent e) {
                cancelButtonAction();
            }
            /**
             * Window初期表示時のイベントハンドラ
             */
            public void windowOpened(WindowEvent e) {
                // Focus goes to OK when the window first opens, so Enter or Space confirms right
                // away.
                _okButton.requestFocus(true);
            }
        });
        // ComponentListenerを設定し、ダイアログサイズ変更時にのみ有効に
        Dimension size = this.getSize();
        // Any resize by the user is undone by re-packing to preferred sizes, which keeps the
        // dialog at its packed layout.
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // サイズの幅をデフォルトに戻す
                pack();
            }
        });
    }
    // ログレベル、ログ出力容量設定
    private void initLogRelative(){
        //ログファイルサイズ
        jLogSizeLabel.setText(_resMgr.getString("log.size.txt"));
        // Log rows use a fixed 100x22 size here, while the polling, timeout and UDP labels take
        // their sizes from resources in initOptionSet.
        jLogSizeLabel.setPreferredSize(new Dimension(100,22));
        // Unit text placed beside the log size field.
        jLogSizeUnit.setText(_resMgr.getString("log.size.unit.txt"));

        //ログ出力レベルラベル
        jLogLevelLabel.setText(_resMgr.getString("log.level.txt"));
        // Width matches the log size label so both log rows line up.
        jLogLevelLabel.setPreferredSize(new Dimension(100,22));
        // The combo box gets the same 100x22 size as the log size field.
        jLogLevelComboBox.setPreferredSize(new Dimension(100,22));
        
        //サイズ数字のみテキストボックス
        jLogSizeTextField.setPreferredSize(new Dimension(100,22));        
        // The AnkDocument controls what can be typed into the field. Whether the value is in range
        // is decided only by ConfigData.setLogFileSize when OK is pressed.
        jLogSizeTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER
                                                           ,4));// 半角数字(4)

        //TextFieldに値をセット
        jLogSizeTextField.setText(String.valueOf(cd.getLogFileSize()));
        
        //ログレベルコンボボックスの選択、未選択
        int sel = -1;
        // Maps the stored level value back to a combo index. For example, if cd's level equals the
        // third entry of getLogLevel, sel becomes 2.
        int[] loglevel = ClsWebmanagerLog.getInstance().getLogLevel();
        // Stops at the first match, so if a level value appears twice, the lower index wins.
        for(int i=0; i< loglevel.length; i++){
            // Compares against the live configuration loaded in the constructor.
            if(loglevel[i] == cd.getLogLevel()){
                sel = i;
                break;
            }
        }
        // When no entry matches, sel stays -1, and JComboBox.setSelectedIndex(-1) leaves nothing
        // selected. okButtonAction treats that as keeping the current level.
        jLogLevelComboBox.setSelectedIndex(sel);
    }
    
    /**
     * Sets up the browser radio buttons, path field and chooser button, applies cd's browser mode,
     * then attaches listeners that keep the field and button in step with the select option.
     */
    private void initexplore(){
        // The default option is selected first; the branch below sets the final choice from cd.
        this._defaultExploreButton.setText(_resMgr.getString("brs.btn.default.txt"));    
        this._defaultExploreButton.setSelected(true);
        this._selectExploreButton.setText(_resMgr.getString("brs.btn.other.txt"));
        // Once both buttons are in the group, selecting one deselects the other.
        buttongroup2.add(this._defaultExploreButton);
        buttongroup2.add(this._selectExploreButton);
    
        // Label text for the button that opens the file chooser.
        this._fileButton.setText(_resMgr.getString("brs.btn.file.txt"));
        // Small fixed size so the button fits beside the path field.
        this._fileButton.setPreferredSize(new Dimension(50,22));

        // The path field is given a wider fixed width than the other inputs so long paths fit.
        this._filenameTextField.setPreferredSize(new Dimension(250,22));
    
        //ブラウザパス初期化
        if(cd.getBrowserOpenMode() == ConfigData.OPEN_MODE_AUTO){                        // デフォルト設定の場合
            // The listener is attached only after this point, so this initial selection fires
            // nothing. The button and field must therefore be disabled here by hand.
            this._defaultExploreButton.setSelected(true);
            // Disabled because the path field is unused while the default option is chosen.
            this._fileButton.setEnabled(false);
            // Made read-only for the same reason as the chooser button.
            this._filenameTextField.setEditable(false);
            // Cleared so no stale path is shown in default mode.
            this._filenameTextField.setText("");
         }
        else{                                                    // 登録済みのはず
            // Any mode other than OPEN_MODE_AUTO is shown as a chosen browser. The button and
            // field keep their enabled, editable defaults, so no extra setup is needed.
            this._selectExploreButton.setSelected(true);
            // Shows the stored path, which okButtonAction checks again before saving.
            this._filenameTextField.setText(cd.getBrowserPath());
        }

        //選択ボタン有効無効処理設定
        this._selectExploreButton.addItemListener(new ItemListener() {
            // Fires on both select and deselect of the select option, including when choosing the
            // default option deselects it.
            public void itemStateChanged(ItemEvent e) {
                exploreButton_stateChanged();
            }
    
            /**
             * 選択ボタン有効無効処理設定
             */
            private void exploreButton_stateChanged() {
                // The chooser button is usable only while a specific browser is chosen.
                _fileButton.setEnabled( _selectExploreButton.isSelected() );
                // Leaving the select option clears the path, so switching back starts with an
                // empty field. okButtonAction then reports that no path was entered.
                if(!_selectExploreButton.isSelected()){
                    // Clearing here also means setdefaultdata's auto branch finds the field
                    // already empty.
                    _filenameTextField.setText("");
                }
                // Editability follows the same selection state as the chooser button.
                _filenameTextField.setEditable( _selectExploreButton.isSelected() );
            }
        });
        // ファイル選択設定
        this._fileButton.addActionListener(new ActionListener() {
            // Handles clicks on the chooser button by running the file selection below.
            public void actionPerformed(ActionEvent e) {
                // Delegates to the local helper, which shows the chooser and copies the chosen
                // path.
                fileButtonAction();
            }
    
            // Copies the chosen file's full path into the path field; existence and directory
            // checks are left to okButtonAction.
            private void fileButtonAction(){
                // The chooser is modal and centred on this dialog.
                int returnval = _fileselect.showOpenDialog(OptionSetDialog.this);

                // Only an explicit cancel returns here; any other result goes on to read the
                // selection.
                if (returnval == JFileChooser.CANCEL_OPTION) {
                    // Leaves the path field untouched when the user cancels.
                    return;
                }

                // A null selection leaves the field as it was.
                File myfile = _fileselect.getSelectedFile();
                    // Only a non-null selection replaces the field text.
                    if (myfile != null) {
                    // getPath gives the path as the chooser built it, which is what gets saved as
                    // the browser path.
                    String filename = _fileselect.getSelectedFile().getPath();
                    // The field now holds the chosen path; it is not validated until OK.
                    _filenameTextField.setText(filename);
                    }
                }
        });
    
    }
    // 結果表示画面表示設定
    private void initSearchResultView(){
        //ボタン、ラベルの幅、高さをクラスにもたせる
        int buttonwidth = Integer.parseInt(_resMgr.getString("pos.btn.size.width"));
        // Width and height come from resource strings and are parsed as integers; the same size is
        // used for all four toggles and the centre label.
        int buttonheight = Integer.parseInt(_resMgr.getString("pos.btn.size.height"));
           
        //サーチ結果表示位置のトグルボタンに文字列を設定
        jToggleButtonTop.setText(_resMgr.getString("pos.btn.top.txt"));
        // Size applied to the top toggle.
        jToggleButtonTop.setPreferredSize(new Dimension(buttonwidth,buttonheight));
        
        // Text for the left toggle.
        jToggleButtonLeft.setText(_resMgr.getString("pos.btn.left.txt"));
        // The left toggle gets the same size as the others.
        jToggleButtonLeft.setPreferredSize(new Dimension(buttonwidth,buttonheight));
        
        // Text for the right toggle.
        jToggleButtonRight.setText(_resMgr.getString("pos.btn.right.txt"));
        // The right toggle gets the same size as the others.
        jToggleButtonRight.setPreferredSize(new Dimension(buttonwidth,buttonheight));
        
        // Note the key pos.btn.down.txt for the bottom toggle.
        jToggleButtonBottom.setText(_resMgr.getString("pos.btn.down.txt"));
        // The bottom toggle gets the same size as the others.
        jToggleButtonBottom.setPreferredSize(new Dimension(buttonwidth,buttonheight));
        
        //サーチ結果表示位置のプロパティラベルに文字列を設定
        jPropertyLabel.setText(_resMgr.getString("pos.label.txt"));
        // Centring keeps the label text in the middle cell of the cross.
        jPropertyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The label uses the toggle size so the centre cell matches its neighbours.
        jPropertyLabel.setPreferredSize(new Dimension(buttonwidth, buttonheight));
        //ボタンをボタングループに設定
        buttonGroup1.add(jToggleButtonTop);
        // Adds the left toggle to the same group.
        buttonGroup1.add(jToggleButtonLeft);
        // Adds the right toggle to the same group.
        buttonGroup1.add(jToggleButtonRight);
        // Adds the bottom toggle to the same group.
        buttonGroup1.add(jToggleButtonBottom);

        // コンフィグデータに応じたボタンの初期状態
        if(cd != null){
            // If cd holds a value other than these four constants, no toggle is selected.
            if(cd.getFindResultViewPos()==ConfigData.FIND_RESULT_POSITION_UP){                    // Top：　長い横長ちっちゃい
                jToggleButtonTop.setSelected(true);
            }
            else if(cd.getFindResultViewPos()==ConfigData.FIND_RESULT_POSITION_DOWN){               // Bottom:　長い横長ちっちゃい
                jToggleButtonBottom.setSelected(true);
            }
            else if(cd.getFindResultViewPos()==ConfigData.FIND_RESULT_POSITION_LEFT){               // 左:　縦長中くらい
                jToggleButtonLeft.setSelected(true);
            }
            else if(cd.getFindResultViewPos()==ConfigData.FIND_RESULT_POSITION_RIGHT){               // 右:　縦長中くらい
                jToggleButtonRight.setSelected(true);
            }
        }
        // コンフィグデータ無ければ一応左セット
        else{
            // Left is selected only when cd is null.
            jToggleButtonLeft.setSelected(true);
        }
    }

    //　ポーリング間隔、コネクションタイムアウト、ＵＤＰポート設定
    private void initOptionSet(){
        
        //デフォルトボタン以外のボタン、ラベル、テキストボックスの幅、高さを設定
        int labelwidth = Integer.parseInt(_resMgr.getString("cfg.label.size.width"));
        // All four label and field dimensions are parsed from resource strings, so a non-numeric
        // value makes Integer.parseInt throw during dialog construction.
        int labelheight = Integer.parseInt(_resMgr.getString("cfg.label.size.height"));
        int textwidth = Integer.parseInt(_resMgr.getString("cfg.txtfd.size.width"));
        int textheight = Integer.parseInt(_resMgr.getString("cfg.txtfd.size.height"));
        
        // The polling label uses the resource-derived label size.
        jPollingIntervalLabel.setText(_resMgr.getString("cfg.label.txt.polling"));
        jPollingIntervalLabel.setPreferredSize(new Dimension(labelwidth, labelheight));
        jPollingIntervalUnitLabel.setText(_resMgr.getString("cfg.label.txt.unit"));
        // The unit label gets a fixed width of 30 and the resource-derived height.
        jPollingIntervalUnitLabel.setPreferredSize(new Dimension(30, labelheight));
        
        // The timeout label uses the same label size as the polling label.
        jConnectTimeoutLabel.setText(_resMgr.getString("cfg.label.txt.connect"));
        jConnectTimeoutLabel.setPreferredSize(new Dimension(labelwidth, labelheight));
        jConnectTimeoutUnitLabel.setText(_resMgr.getString("cfg.label.txt.unit"));
        // Same unit text and size as the polling unit label.
        jConnectTimeoutUnitLabel.setPreferredSize(new Dimension(30, labelheight));
        
        // The UDP row has no unit label, so nothing is placed in column 2 of row 2.
        jUdpPortLabel.setText(_resMgr.getString("cfg.label.txt.udp"));
        jUdpPortLabel.setPreferredSize(new Dimension(labelwidth, labelheight));

        // As with the log size field, the document governs what can be typed, while the range is
        // checked by the ConfigData setters in okButtonAction.
        jPollingIntervalTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER
                                                       ,3));   // 半角数字(3)
        // The timeout field is also filtered to digits by its AnkDocument.
        jConnectTimeoutTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER
                                                             ,6));   // 半角数字(6)
        // The UDP port field is also filtered to digits by its AnkDocument.
        jUdpPortTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER
                                                      ,5));   // 半角数字(5)

        // The document is set before the text, so the initial values pass through the same filter.
        this.jPollingIntervalTextField.setPreferredSize(new Dimension(textwidth, textheight));
        // The current polling interval from cd is shown as decimal text.
        this.jPollingIntervalTextField.setText(String.valueOf(cd.getPollingInterval()));
        this.jConnectTimeoutTextField.setPreferredSize(new Dimension(textwidth, textheight));
            
        // The current connection timeout from cd is shown as decimal text.
        this.jConnectTimeoutTextField.setText(String.valueOf(cd.getConnectTimeout()));
        // Repaints the timeout field after its text is set.
        this.jConnectTimeoutTextField.repaint();
        // The UDP field gets the same resource-derived size as the other inputs.
        this.jUdpPortTextField.setPreferredSize(new Dimension(textwidth, textheight));
        // The current UDP port from cd is shown as decimal text.
        this.jUdpPortTextField.setText(String.valueOf(cd.getUdpPort()));
    }

    // デフォルトボタンで設定するデフォルトデータセットメソッド
    private void setdefaultdata(){
        // PolicyDataを作成
        PolicyData pd = new PolicyData();
        // PolicyDataをデータセンタから取得
        pd = DataCenter.getInstance().getPolicyData();
        // データセンタからデフォルト値を取得できていたら
        if(pd != null){
            // ポーリング間隔設定
            this.jPollingIntervalTextField.setText(String.valueOf(pd.getPollingInterval()));
            // コネクションタイムアウト設定
            this.jConnectTimeoutTextField.setText(String.valueOf(pd.getConnectTimeout()));
            // UDPポート設定
            this.jUdpPortTextField.setText(String.valueOf(pd.getUdpPort()));
            // 結果表示設定
            if(pd.getConfigData().getFindResultViewPos() == ConfigData.FIND_RESULT_POSITION_UP){
                // setdefaultdata reads DataCenter's PolicyData and copies its values into the
                // controls only. Nothing is saved until OK, and if pd is null every control keeps
                // its value.
                jToggleButtonTop.setSelected(true);
            }
            else if(pd.getConfigData().getFindResultViewPos() == ConfigData.FIND_RESULT_POSITION_DOWN){
                jToggleButtonBottom.setSelected(true);
            }
            else if(pd.getConfigData().getFindResultViewPos() == ConfigData.FIND_RESULT_POSITION_LEFT){
                jToggleButtonLeft.setSelected(true);
            }
            else{
                // Unlike initSearchResultView, any value other than up, down or left selects Right
                // here.
                jToggleButtonRight.setSelected(true);
            }
            // ブラウザ設定
            if(pd.getBrowserOpenMode() == ConfigData.OPEN_MODE_AUTO){                        // デフォルト設定の場合
                // Selecting default deselects the select option, whose listener disables the
                // chooser button and clears the path.
                this._defaultExploreButton.setSelected(true);
                // Clears the path field in case the listener did not run.
                this._filenameTextField.setText("");
            }
            else if(pd.getBrowserOpenMode() == ConfigData.OPEN_MODE_MANUAL){
                // Selecting this fires the item listener, which enables the chooser button and the
                // field before the path is set below. A mode that is neither AUTO nor MANUAL
                // leaves the browser controls unchanged.
                this._selectExploreButton.setSelected(true);
                this._filenameTextField.setText(pd.getBrowserPath());
            }

            //ログファイルサイズ
            this.jLogSizeTextField.setText(String.valueOf(pd.getLogFileSize()));
            
            //ログレベルコンボボックスの選択、未選択
            int sel = -1;
            // Same index lookup as initLogRelative, using the policy's level instead of cd's.
            int[] levels = ClsWebmanagerLog.getInstance().getLogLevel();
            int level = pd.getLogLevel();
            // Stops at the first match.
            for(int i=0; i< levels.length; i++){
                if(level==levels[i]){
                    sel = i;
                    break;
                }
            }
            // An unmatched level gives -1, which clears the selection, so OK keeps the current
            // level.
            jLogLevelComboBox.setSelectedIndex(sel);
            
        }
    }

    /**
     * Creates the OK, Cancel and Default buttons with one shared size from resources and wires
     * each to its action method. initGUI must call this before adding the buttons to btnPane,
     * because the fields are null until then.
     */
    private void initButton(){
        // OKボタンのプロパティを設定
        String strWidth = _resMgr.getString("btn.size.width");
        // Parsed from a resource string; a non-numeric value throws NumberFormatException here.
        int btnWidth = Integer.parseInt(strWidth);
        String strHeight = _resMgr.getString("btn.size.height");
        int btnHeight = Integer.parseInt(strHeight);
        // One Dimension instance is shared by all three buttons for both preferred and minimum
        // size.
        Dimension btnSize = new Dimension(btnWidth, btnHeight);
        // Created here rather than at field declaration, so the OK button exists only after
        // initButton runs.
        this._okButton = new JButton();
        // Preferred size taken from the shared button dimension.
        this._okButton.setPreferredSize(btnSize);
        // The minimum size stops GridBagLayout from shrinking the button below the resource size.
        this._okButton.setMinimumSize(btnSize);
        // Label text for the OK button.
        this._okButton.setText(_resMgr.getString("btn.ok.txt"));
        // Runs the validate-and-save sequence when clicked or when Enter is pressed.
        this._okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButtonAction();
            }
        });
        // キャンセルボタンのプロパティを設定
        this._cancelButton = new JButton();
        this._cancelButton.setPreferredSize(btnSize);
        this._cancelButton.setMinimumSize(btnSize);
        this._cancelButton.setText(_resMgr.getString("btn.cancel.txt"));
        // Cancel simply disposes, dropping every unsaved edit.
        this._cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonAction();
            }
        });
        // デフォルトボタンのプロパティを設定
        this._defaultButton = new JButton();
        this._defaultButton.setPreferredSize(btnSize);
        this._defaultButton.setMinimumSize(btnSize);
        this._defaultButton.setText(_resMgr.getString("btn.default.txt"));
        // Only refills the controls; the user still has to press OK to save them.
        this._defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                defaultButtonAction();
            }
        });
    }

    /**
     * OKボタンアクション処理
     */
    private void okButtonAction() {

        // 各項目の正当性チェックに通ればコンフィグデータに記録
        // 全項目の正当性チェックが通ったらデータセンタに記録
        
        // 各項目の正当性チェックのための構造体用意
        ConfigData cddata = new ConfigData();
        
        //サーチ結果表示位置設定ボタンのデータを設定
        if(this.jToggleButtonLeft.isSelected()){
            // The four checks are independent ifs. The button group allows at most one selection,
            // so at most one sets a value; if none is selected, the position stays as the new
            // ConfigData left it.
            cddata.setFindResultViewPos(ConfigData.FIND_RESULT_POSITION_LEFT);
        }
        if(this.jToggleButtonTop.isSelected()){
            // Top maps to FIND_RESULT_POSITION_UP.
            cddata.setFindResultViewPos(ConfigData.FIND_RESULT_POSITION_UP);
        }
        if(this.jToggleButtonRight.isSelected()){
            // Right maps to FIND_RESULT_POSITION_RIGHT.
            cddata.setFindResultViewPos(ConfigData.FIND_RESULT_POSITION_RIGHT);
        }
        if(this.jToggleButtonBottom.isSelected()){
            // Bottom maps to FIND_RESULT_POSITION_DOWN.
            cddata.setFindResultViewPos(ConfigData.FIND_RESULT_POSITION_DOWN);
        }
        
        // ポーリング間隔
        String temp = this.jPollingIntervalTextField.getText();
        // 入力されているか
        if(temp.length() != 0){
            // The setter's boolean result decides acceptance. On false, the message is built by
            // MessageFormat, with MIN_POLLING_INTERVAL filling {0} and MAX_POLLING_INTERVAL
            // filling {1}, and the method returns with the dialog still open and nothing saved.
            if(cddata.setPollingInterval(Integer.parseInt(temp))){ // 正しい値か
            }else{
                // エラーダイアログ
                Object[] obj = {String.valueOf(ConfigData.MIN_POLLING_INTERVAL), String.valueOf(ConfigData.MAX_POLLING_INTERVAL)};
                // MIN and MAX are converted to strings first so MessageFormat inserts them without
                // number formatting.
                String msg = MessageFormat.format(_resMgr.getString("cfg.polling.err")
                                                  ,obj);
                // The error is shown over this dialog before focus returns to the field.
                CLMOptionPane.showErrorDialog(this, msg);
                // Focus and selectAll put the bad value under the cursor so the next keystroke
                // replaces it.
                this.jPollingIntervalTextField.requestFocus();
                this.jPollingIntervalTextField.selectAll();
                // Returning keeps the dialog open with nothing written.
                return;
            }
        }else{
            // An empty field gets the same range message as an out-of-range value.
            Object[] obj = {String.valueOf(ConfigData.MIN_POLLING_INTERVAL), String.valueOf(ConfigData.MAX_POLLING_INTERVAL)};
            String msg = MessageFormat.format(_resMgr.getString("cfg.polling.err")
                                              ,obj);
            CLMOptionPane.showErrorDialog(this, msg);
            this.jPollingIntervalTextField.requestFocus();
            this.jPollingIntervalTextField.selectAll();
            // Returning keeps the dialog open with nothing written.
            return;
        }
      
        // コネクションタイムアウト
        temp = this.jConnectTimeoutTextField.getText();
        // 入力されているか
        if(temp.length() != 0){
            // Unlike the other fields, a rejected timeout is never an error: the field and the new
            // config are both set to 0 and validation goes on.
            if(cddata.setConnectTimeout(Integer.parseInt(temp))){ // 正しい値か
            }else{
                // 不正値の場合はエラーにせず0を設定
                this.jConnectTimeoutTextField.setText("0");
                // Sets the new config's timeout to 0, matching the text just put in the field.
                cddata.setConnectTimeout(0L);
            }
        }else{
            // 未入力でOK
            this.jConnectTimeoutTextField.setText("0");
            // An empty field is treated like a rejected value: the field shows 0 and the config
            // stores 0.
            cddata.setConnectTimeout(0L);
        }
        
        // UDPポート
        temp = this.jUdpPortTextField.getText();
        // 入力されているか
        if(temp.length() != 0){
            // On acceptance, the new port is compared with the port loaded into cd at
            // construction. A difference only shows a warning, and saving still proceeds.
            if(cddata.setUdpPort(Integer.parseInt(temp))){ // 正しい値か
                // UDPポートが書き換わったかチェック
                if(cd.getUdpPort() != cddata.getUdpPort()){
                    // ワーニングダイアログ出力
                    CLMOptionPane.showWarningDialog(
                                                    this,
                                                    _resMgr.getString("cfg.udp.change"));
                }
            }else{
                // エラーダイアログ
                Object[] obj = {String.valueOf(ConfigData.MIN_PORT_NUMBER), String.valueOf(ConfigData.MAX_PORT_NUMBER)};
                // Uses the MIN_PORT_NUMBER and MAX_PORT_NUMBER bounds as {0} and {1}.
                String msg = MessageFormat.format(_resMgr.getString("cfg.udp.err")
                , obj );
                // The error is shown before focus returns to the port field.
                CLMOptionPane.showErrorDialog(this, msg);
                this.jUdpPortTextField.requestFocus();
                this.jUdpPortTextField.selectAll();
                // Returning keeps the dialog open with nothing written.
                return;
            }
        }else{
            // An empty port field gets the same range error as a rejected value.
            Object[] obj = {String.valueOf(ConfigData.MIN_PORT_NUMBER), String.valueOf(ConfigData.MAX_PORT_NUMBER)};
            String msg = MessageFormat.format(_resMgr.getString("cfg.udp.err")
                                              ,obj);
            CLMOptionPane.showErrorDialog(this, msg);
            this.jUdpPortTextField.requestFocus();
            this.jUdpPortTextField.selectAll();
            // Returning keeps the dialog open with nothing written.
            return;
        }

        // ブラウザ
        if(this._defaultExploreButton.isSelected()){        // 「デフォルト」ボタンの選択状態
            // デフォルト設定のフラグをたてる
            cddata.setBrowserOpenMode(ConfigData.OPEN_MODE_AUTO);
        }
        // A separate if rather than else; the radio group guarantees only one of the two branches
        // applies.
        if(this._selectExploreButton.isSelected()){         // 「指定」ボタンの選択状態
            // The mode is set before the path checks, but any failure below returns before the
            // config is saved.
            cddata.setBrowserOpenMode(ConfigData.OPEN_MODE_MANUAL);
            // テキストボックスの値がセットされていなければエラーダイアログ表示
            temp = this._filenameTextField.getText();
            // An empty path is refused before any file system check.
            if(temp.length() == 0 ){                           // 文字列長が０か
                // エラーダイアログ表示
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("brs.err.noinput"));
                this._filenameTextField.requestFocus();
                this._filenameTextField.selectAll();
                // Returning keeps the dialog open with nothing written.
                return;
            }

            // The path is resolved as typed; a relative path is taken against the process working
            // directory.
            File myFile = new File(temp);
            // 不正なファイル名（存在しない）の場合、エラーダイアログ表示
            if(myFile.exists()==false){
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("brs.err.nofile"));
                this._filenameTextField.requestFocus();
                this._filenameTextField.selectAll();
                // Returning keeps the dialog open with nothing written.
                return;
            }
            // 不正なファイル名（フォルダ名）の場合、エラーダイアログ表示
            if(myFile.isDirectory()){
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("brs.err.folder"));
                this._filenameTextField.requestFocus();
                this._filenameTextField.selectAll();
                // Returning keeps the dialog open with nothing written.
                return;
            }
            // ブラウザパス設定
            cddata.setBrowserPath(this._filenameTextField.getText());
        }

        // ログファイルサイズ
        temp = this.jLogSizeTextField.getText();
        //ログファイルサイズの設定
        if(temp.length() == 0){
            // An empty log size is stored as 0 without an error, and the result of setLogFileSize
            // is not checked on this path.
            this.jLogSizeTextField.setText("0");
            cddata.setLogFileSize(0);
        }else{
            // A non-empty value must be accepted by the setter, or the range error built from
            // MIN_LOG_FILE_SIZE and MAX_LOG_FILE_SIZE is shown.
            if(cddata.setLogFileSize(Integer.parseInt(temp))){
            }else{
                Object[] obj = {String.valueOf(ConfigData.MIN_LOG_FILE_SIZE), String.valueOf(ConfigData.MAX_LOG_FILE_SIZE)};
                String msg = MessageFormat.format(_resMgr.getString("log.size.err")
                                                  ,obj);
                // The error is shown before focus returns to the log size field.
                CLMOptionPane.showErrorDialog(this, msg);
                this.jLogSizeTextField.requestFocus();
                this.jLogSizeTextField.selectAll();
                // Returning keeps the dialog open with nothing written.
                return;
            }
        }
        
        //ログ出力レベル
        //未選択の場合は現在のレベルのまま
        int levelIndex = jLogLevelComboBox.getSelectedIndex();
        // Index -1 (no selection) keeps the level currently held by DataCenter; otherwise the
        // index is mapped through getLogLevel. After this the config is saved, the main window's
        // property panel is moved to the chosen position, and the dialog is disposed, in that
        // order.
        cddata.setLogLevel(levelIndex < 0 ? DataCenter.getInstance().getConfigData().getLogLevel()
                           : ClsWebmanagerLog.getInstance().getLogLevel()[levelIndex]);
       
        // データセンタに登録
        DataCenter.getInstance().saveConfigData(cddata);
        
        //配置場所に新しい設定をセット
        _mainWin.getPropertyMainPanel().changedProPanelPlace(cddata.getFindResultViewPos());

        // キャンセルボタンアクションへ
        cancelButtonAction();
    
       
    }

    /**
     * キャンセルボタンアクション処理
     */
    private void cancelButtonAction() {
        // The end point for Cancel, window close and a successful OK. It releases the dialog
        // without touching DataCenter, so only okButtonAction persists anything.
        this.dispose();
    }

    // デフォルトボタンアクション処理
    private void defaultButtonAction(){
        // Delegates to setdefaultdata, which only refills the controls from PolicyData.
        setdefaultdata();
    }
}
