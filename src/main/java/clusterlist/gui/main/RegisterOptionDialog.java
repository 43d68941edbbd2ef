/*
 * Shows a modal dialog in which the user picks one of three ways to describe a search target and
 * returns that choice as a SearchCondition. The three ways are a single address with a port, a
 * segment given by address, mask and port range, or a start/stop address range with a port range.
 * The constructor sets texts, then layout, then listeners. When the window opens, the fields are
 * filled from the condition passed in, and the controls of the modes that are not selected are
 * disabled. Every radio change goes through RadioButton_stateChanged, which swaps the explanation
 * text, moves focus and enables only the chosen mode's fields. OK checks the selected mode's
 * fields in a fixed order and stops at the first problem. Only when every check passes does it
 * replace _searchCon and close; Cancel or closing the window sets it to null.
 */
package clusterlist.gui.main;

import clusterlist.data.CLPObject;
import clusterlist.data.SearchCondition;
import clusterlist.gui.util.AnkDocument;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.gui.util.IPTextFormat;
import clusterlist.util.IPVersionJudgement;
import clusterlist.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * 検索条件（手動・セグメント・自動）を指定するダイアログ。
 */
public class RegisterOptionDialog extends JDialog
{
    /**
     * Owner window of the dialog; its top frame is the modal parent and also the reference that
     * CLPGuiUtil.setLocation places the dialog against.
     */
    private CLMMain       _mainWin = null;
    /**
     * Every label, explanation, error message and the button size come from this by key, so it
     * must exist before initText and initLayout run.
     */
    private ResourceManager _resMgr = null;
    /**
     * Holds all three mode radio buttons so that selecting one deselects the others; once the
     * single-address button is selected in initLayout, one mode stays selected.
     */
    private ButtonGroup    _buttonGroup = new ButtonGroup();
    private JRadioButton   _manRadioButton = new JRadioButton();
    private JRadioButton   _autoRadioButton = new JRadioButton();
    private JButton        _okButton = new JButton();
    private JButton        _cancelButton = new JButton();
    /**
     * Single-address input; it gets an IPTextFormat document in initLayout, so the filter is in
     * place before any text is set in windowOpened.
     */
    private JTextField     _manIpTextField = new JTextField();
    private JTextField     _startIpTextField = new JTextField();
    private JTextField     _manPortTextField = new JTextField();
    private JTextField     _stopIpTextField = new JTextField();
    private JTextField     _maxPortTextField = new JTextField();
    private JTextField     _minPortTextField = new JTextField();
    private JLabel         _manIpLabel = new JLabel();
    private JLabel         _manPortLabel = new JLabel();
    private JLabel         _stopIpLabel = new JLabel();
    private JLabel         _startIpLabel = new JLabel();
    private JLabel         _maxPortLabel = new JLabel();
    private JLabel         _minPortLabel = new JLabel();
    private JLabel         _autoIpLabel = new JLabel();
    private JLabel         _introLabel = new JLabel();
    private JTextArea      _infoTextArea = new JTextArea();
    /**
     * Segment-mode inputs: the address gets the same IP document as the other address fields, the
     * mask a number filter of three characters, and each port the shared port length.
     */
    private JTextField     _segmentIpTextField = new JTextField();
    private JTextField     _segmentMaskTextField= new JTextField();
    private JTextField     _segmentStartPortTextField = new JTextField();
    private JTextField     _segmentEndPortTextField= new JTextField();
    private JLabel         _segmentIpLabel = new JLabel();
    private JLabel         _segmentMaskLabel = new JLabel();
    private JLabel         _segmentPortRangeLabel = new JLabel();
    private JLabel         _segmentPortPart = new JLabel();
    private JRadioButton   _segmentRadioButton = new JRadioButton();
    /**
     * Asked on each OK whether the address family of the entered address is supported; when it is
     * not, the matching nosupport error is shown and the dialog stays open.
     */
    private IPVersionJudgement ipversion = new IPVersionJudgement();

    /**
     * In the constructor this is the condition to edit and may be null. After OK it is a newly
     * built condition; after Cancel or window close it is null.
     */
    private SearchCondition _searchCon = null;

    /**
     * Port offered in the single-address port field when it gains focus empty and the program is
     * not running as an applet.
     */
    private static final int DEFAULT_PORT_NUMBER = 29003;

    public RegisterOptionDialog(CLMMain mainWin, SearchCondition con)
    {
        // The true flag makes the dialog modal over the main window's top frame, so a caller that
        // shows it waits until dispose before reading getSearchCondition.
        super(mainWin.getTopFrame(), true);

        _mainWin = mainWin;

        // Created first because setTitle and all three init methods read their strings through it.
        _resMgr = new ResourceManager(this);
        setTitle(_resMgr.getString("title")); //タイトルバーに表示される表題

        // Only stored here; the fields are filled from it later in windowOpened, after layout and
        // listeners exist.
        _searchCon = con;

        // 文字の設定
        initText();

        // LayoutManager, サイズ, ボーダー等の設定
        initLayout();
        // リスナーの設定
        initListener();
    }

    // 文字の設定
    private void initText()
    {
        // ManRadioButton
        _manRadioButton.setText(_resMgr.getString("radio.man"));
        // AutoRadioButton
        _autoRadioButton.setText(_resMgr.getString("radio.auto"));

        // 指定IPラベル
        _manIpLabel.setText(_resMgr.getString("lbl.man.ip"));
        // Portラベル
        _manPortLabel.setText(_resMgr.getString("lbl.man.port"));
        // 終了IPラベル
        _stopIpLabel.setText(_resMgr.getString("lbl.stop.ip"));
        // 開始IPラベル
        _startIpLabel.setText(_resMgr.getString("lbl.start.ip"));
        // MaxPortラベル
        _maxPortLabel.setText(_resMgr.getString("lbl.max.port"));
        // MinPortラベル
        _minPortLabel.setText(_resMgr.getString("lbl.min.port"));
        // 指定IPラベル
        _autoIpLabel.setText(_resMgr.getString("lbl.auto.ip"));
        // 説明ラベル
        _introLabel.setText(_resMgr.getString("lbl.intro"));
        // 手動説明テキスト
        _infoTextArea.setText(_resMgr.getString("txt.manual"));

        // 「OK」ボタン
        _okButton.setText(_resMgr.getString("btn.ok"));

        // セグメントRadioButton
        _segmentRadioButton.setText(_resMgr.getString("radio.seg"));
        // セグメントラベル
        _segmentIpLabel.setText(_resMgr.getString("lbl.seg.ip"));
        // マスクラベル
        _segmentMaskLabel.setText(_resMgr.getString("lbl.seg.mask"));
        // Portラベル
        _segmentPortRangeLabel.setText(_resMgr.getString("lbl.seg.port"));
        // Port範囲ラベル
        _segmentPortPart.setText(_resMgr.getString("lbl.seg.portrange"));

    }

    // LayoutManager, サイズ, ボーダー等の設定
    private void initLayout()
    {
        // 指定IP入力ボックス
        _manIpTextField.setPreferredSize(new Dimension(200, 22));
        // Port入力ボックス
        _manPortTextField.setPreferredSize(new Dimension(50, 22));

        // 開始IP入力ボックス
        _startIpTextField.setPreferredSize(new Dimension(250, 22));
        // 終了IP入力ボックス
        _stopIpTextField.setPreferredSize(new Dimension(250, 22));
        // MinPort入力ボックス
        _minPortTextField.setPreferredSize(new Dimension(50, 22));
        // Max入力ボックス
        _maxPortTextField.setPreferredSize(new Dimension(50, 22));

        // OKボタン・キャンセルボタン
        int btnWidth = Integer.parseInt(_resMgr.getString("btn.size.width"));
        // Both button dimensions are resource strings parsed with Integer.parseInt, which throws
        // NumberFormatException if a value is not a decimal integer; OK and Cancel then share one
        // Dimension so they always match in size.
        int btnHeight = Integer.parseInt(_resMgr.getString("btn.size.height"));
        Dimension btnSize = new Dimension(btnWidth, btnHeight);

        _okButton.setPreferredSize(btnSize);
        _cancelButton.setPreferredSize(btnSize);
        // Fixed preferred width for the explanation area; together with the line wrap set below, a
        // long explanation wraps inside 369 pixels instead of widening the dialog.
        _infoTextArea.setPreferredSize(new Dimension(369,50));

        // IPアドレス（セグメント検索用）
        _segmentIpTextField.setPreferredSize(new Dimension(250, 22));
        // マスク（セグメント検索用）
        _segmentMaskTextField.setPreferredSize(new Dimension(50, 22));
        // 開始ポート（セグメント検索用）
        _segmentStartPortTextField.setPreferredSize(new Dimension(50, 22));
        // 終了ポート（セグメント検索用）
        _segmentEndPortTextField.setPreferredSize(new Dimension(50, 22));


        // レイアウト設定
        JPanel panel6 = new JPanel(new GridBagLayout());
        // panel6 is the segment block: its radio button spans four columns on row 0, and the
        // bordered panel5 with the segment fields is added on row 1 further down.
        panel6.add(_segmentRadioButton, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,0,0,0), 0, 0));
        // panel5 is a four-column grid with labels in column 0; address and mask fields span
        // columns 1 to 3, and the port row puts start port, separator label and end port in
        // columns 1, 2 and 3.
        JPanel panel5 = new JPanel(new GridBagLayout());
        panel5.add(_segmentIpLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,10,0,0), 0, 0));
        panel5.add(_segmentIpTextField, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,5,0,10), 0, 0));
        panel5.add(_segmentMaskLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,10,0,0), 0, 0));
        panel5.add(_segmentMaskTextField, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,5,0,0), 0, 0));
        panel5.add(_segmentPortRangeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,10,15,0), 0, 0));
        panel5.add(_segmentStartPortTextField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,5,15,0), 0, 0));
        panel5.add(_segmentPortPart, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,10,15,0), 0, 0));
        panel5.add(_segmentEndPortTextField, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,10,15,0), 0, 0));

        // Uses the same etched titled border and the same resource key as the range block's
        // panel2, so both condition groups look alike.
        panel5.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)),
                                          _resMgr.getString("tl.border.condition")));

        // BOTH fill with weight 1.0 lets the bordered segment group stretch across panel6's width
        // under its radio button.
        panel6.add(panel5, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                     new Insets(0,10,0,10), 0, 0));

        // panel1 is the single-address block: the radio on row 0 across four columns, then address
        // label, address field, port label and port field side by side on row 1.
        JPanel panel1 = new JPanel(new GridBagLayout());
        panel1.add(_manRadioButton, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0,5,0,0), 0, 0));
        panel1.add(_manIpLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,15,0,0), 0, 0));
        panel1.add(_manIpTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,5,0,0), 0, 0));
        panel1.add(_manPortLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,10,0,0), 0, 0));
        panel1.add(_manPortTextField, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,5,0,15), 0, 0));
        // panel7 is the range block and is built like panel6: the radio on row 0 and the bordered
        // panel2 on row 1.
        JPanel panel7 = new JPanel(new GridBagLayout());
        panel7.add(_autoRadioButton, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,0,0,0), 0, 0));

        // panel2 holds a description label on row 0, start and stop address on rows 1 and 2 with
        // fields spanning three columns, and min port, label and max port on row 3.
        JPanel panel2 = new JPanel(new GridBagLayout());
        panel2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)),
                                          _resMgr.getString("tl.border.condition")));
        panel2.add(_autoIpLabel, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,10,0,0), 0, 0));
        panel2.add(_startIpLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,20,0,0), 0, 0));
        panel2.add(_startIpTextField, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,5,0,0), 0, 0));
        panel2.add(_stopIpLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,20,0,0), 0, 0));
        panel2.add(_stopIpTextField, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,5,0,0), 0, 0));
        panel2.add(_minPortLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,10,15,0), 0, 0));
        panel2.add(_minPortTextField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,5,15,0), 0, 0));
        panel2.add(_maxPortLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,10,15,0), 0, 0));
        panel2.add(_maxPortTextField, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(10,10,15,0), 0, 0));

        panel7.add(panel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                     new Insets(0,10,0,10), 0, 0));

        // panel3 holds the intro label above the explanation area whose text
        // RadioButton_stateChanged replaces for each mode.
        JPanel panel3 = new JPanel(new GridBagLayout());
        panel3.add(_introLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,10,0,15), 0, 0));
        panel3.add(_infoTextArea, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,15,0,0), 0, 0));
        // Equal weights split the button row in two; OK is anchored east and Cancel west, so the
        // pair sits together near the middle.
        JPanel panel4 = new JPanel(new GridBagLayout());
        panel4.add(_okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                     new Insets(5,10,5,5), 0, 0));
        panel4.add(_cancelButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,5,5,10), 0, 0));

        // rootPanel stacks the blocks in grid rows 0 to 4: single address, segment, range,
        // explanation, then buttons.
        JPanel rootPanel = new JPanel(new GridBagLayout());
        rootPanel.add(panel1);
        rootPanel.add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                     new Insets(5,0,0,0), 0, 0));
        rootPanel.add(panel6, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                     new Insets(0,5,0,10), 0, 0));
        rootPanel.add(panel7, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                     new Insets(0,5,0,10), 0, 0));
        rootPanel.add(panel3, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0,0,0,0), 0, 0));

        rootPanel.add(panel4, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                                     new Insets(10,0,10,0), 0, 0));
        rootPanel.setBorder(new EtchedBorder());

        // With all three buttons in one group, okButton_actionPerformed and
        // RadioButton_stateChanged can test isSelected in order and act on the first that is true.
        _buttonGroup.add(_manRadioButton);
        _buttonGroup.add(_autoRadioButton);
        _buttonGroup.add(_segmentRadioButton);

        // ManRadioButton
        _manRadioButton.setSelected(true);

        // 手動説明
        _infoTextArea.setEditable(false);
        // Word wrap plus line wrap break long explanations at word boundaries inside the fixed
        // width; turning opacity off lets the panel background show through, so the area reads as
        // text rather than as an input box.
        _infoTextArea.setWrapStyleWord(true);
        _infoTextArea.setLineWrap(true);
        _infoTextArea.setOpaque(false);

        //============ 入力フィルター ===============
        // 指定IPのフィルター
        _manIpTextField.setDocument(new IPTextFormat(IPTextFormat.FmtIP6, IPTextFormat.IPV6_NO_NET_STRLEN));
        // Portのフィルター
        _manPortTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER, IPTextFormat.PORT_STRLEN));
        // 開始IPのフィルター
        _startIpTextField.setDocument(new IPTextFormat(IPTextFormat.FmtIP6, IPTextFormat.IPV6_NO_NET_STRLEN));
        // 終了IPのフィルター
        _stopIpTextField.setDocument(new IPTextFormat(IPTextFormat.FmtIP6, IPTextFormat.IPV6_NO_NET_STRLEN));
        // MinPortのフィルター
        _minPortTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER, IPTextFormat.PORT_STRLEN));
        // MaxPortのフィルター
        _maxPortTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER, IPTextFormat.PORT_STRLEN));


        // セグメントIPのフィルター
        _segmentIpTextField.setDocument(new IPTextFormat(IPTextFormat.FmtIP6, IPTextFormat.IPV6_NO_NET_STRLEN));
        // マスクのフィルター
        _segmentMaskTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER, 3));
        // 開始ポートのフィルター
        _segmentStartPortTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER, IPTextFormat.PORT_STRLEN));
        // 終了ポートのフィルター
        _segmentEndPortTextField.setDocument(new AnkDocument(AnkDocument.FILTER_NUMBER, IPTextFormat.PORT_STRLEN));


        // キャンセルボタン
        _cancelButton.setText(_resMgr.getString("btn.cancel"));

        // サイズ
        setSize(new Dimension(423, 400));

        // フォーカスを“説明”に渡さない。
        _infoTextArea.setFocusable(false);
        // rootPanel replaces the content pane, so every component must sit inside it for pack to
        // measure it.
        setContentPane(rootPanel);

        // pack sizes the dialog from rootPanel's preferred size, which depends on the label and
        // button texts; this is why the constructor calls initText before initLayout.
        pack();
        getSize();

        // サイズが変更されたら、推奨サイズに戻す
        addComponentListener(new ComponentAdapter() {
        // Any resize, including a user drag, calls pack again, so the dialog goes back to its
        // preferred size.
        public void componentResized(ComponentEvent e) {
        pack();
        }
        });

        // ダイアログの場所
        CLPGuiUtil.setLocation(_mainWin.getTopFrame(), this);
    }


    /**
     * Adds the window, focus, radio and button listeners; it runs last in the constructor, so
     * every field already has its filtered document.
     */
    void initListener()
    {
        // ダイアログ表示中のイベント
        addWindowListener(new WindowAdapter() {
            // Runs when the dialog is first shown. It makes OK the default button and fills the
            // fields of whichever mode the incoming condition describes.
            public void windowOpened(WindowEvent e) {

                // With OK as default button, pressing Enter in a field runs
                // okButton_actionPerformed and its checks.
                getRootPane().setDefaultButton(_okButton);

                // A null condition goes to the else branch: single-address mode stays selected,
                // its address field gets focus and the other modes are disabled.
                if(_searchCon != null) {

                    // Single-address mode was already selected in initLayout, so no item event
                    // fires and RadioButton_stateChanged does not run; the other two groups must
                    // be disabled here by hand.
                    if (_searchCon.isManualSearch()){
                        EnableAutoCtrls(false);
                        EnableSegmentCtrls(false);
                        // Only the begin address and begin port of the condition are shown in this
                        // mode.
                        _manIpTextField.setText(_searchCon.getBeginIP());
                        // IPに初期フォーカスを与える
                        _manIpTextField.requestFocus();
                        // ポート番号
                        _manPortTextField.setText(String.valueOf(_searchCon.getBeginPort()));
                    }
                    else if (!_searchCon.isSegmentSearch()){
                        // Selecting this button fires its ItemListener, so
                        // RadioButton_stateChanged sets the range explanation and enables only the
                        // range fields before they are filled.
                        _autoRadioButton.setSelected(true);
                        _startIpTextField.setText(_searchCon.getBeginIP());
                        _stopIpTextField.setText(_searchCon.getEndIP());
                        // Ports are shown through String.valueOf; for example a begin port of 80
                        // and an end port of 90 appear as "80" and "90".
                        _minPortTextField.setText(String.valueOf(_searchCon.getBeginPort()));
                        _maxPortTextField.setText(String.valueOf(_searchCon.getEndPort()));
                    }
                    else{
                        // Segment conditions read the address through getIP rather than
                        // getBeginIP; the mask is shown in decimal, for example 24.
                        _segmentRadioButton.setSelected(true);
                        _segmentIpTextField.setText(_searchCon.getIP());
                        _segmentMaskTextField.setText(String.valueOf(_searchCon.getMask()));
                        _segmentStartPortTextField.setText(String.valueOf(_searchCon.getBeginPort()));
                        _segmentEndPortTextField.setText(String.valueOf(_searchCon.getEndPort()));
                    }

                }
                else{
                    // IPに初期フォーカスを与える
                    _manIpTextField.requestFocus();

                    // Needed because no radio event fired in this branch to disable the range and
                    // segment fields.
                    EnableAutoCtrls(false);
                    EnableSegmentCtrls(false);
                }
            }

            // Closing from the title bar goes through the cancel path, so the caller reads a null
            // condition, as after Cancel.
            public void windowClosing(WindowEvent e) {
                cancelButton_actionPerformed();
            }
        });

        // 「ポート」がフォーカスを得たとき、無ならば、値を入れる。
        _manPortTextField.addFocusListener(new FocusAdapter() {
            // Fills the port only when the field is empty on focus, so a port already typed or
            // loaded from the condition is kept.
            public void focusGained(FocusEvent e) {
                if (_manPortTextField.getText().length() <= 0) {
                    // ポート番号
                    if(CLMMain.getInstance().isApplet()) {
                        // As an applet the port of the root URL is offered; otherwise
                        // DEFAULT_PORT_NUMBER, 29003, is written.
                        URL rootURL = CLMMain.getInstance().getRootURL();
                        _manPortTextField.setText(String.valueOf(rootURL.getPort()));
                    }
                    else {
                        _manPortTextField.setText(String.valueOf(DEFAULT_PORT_NUMBER));
                    }
                }
            }
        });
        //=========== ＲａｄｉｏＢｕｔｔｏｎのイベント ==========
        _manRadioButton.addItemListener(new ItemListener()
        {
           // All three radio listeners call one handler that reads the buttons' current state
           // rather than the event. Whether the event is a select or a deselect, and however many
           // events one switch fires, the dialog ends in the same state.
           public void itemStateChanged(ItemEvent e)
           {
               RadioButton_stateChanged();
           }
        });
        // Same handler as the other radio buttons; it enables the segment fields when this one is
        // the selected button.
        _segmentRadioButton.addItemListener(new ItemListener()
        {
           public void itemStateChanged(ItemEvent e)
           {
               RadioButton_stateChanged();
           }
        });
        // Same handler as the other radio buttons; it enables the range fields when this one is
        // the selected button.
        _autoRadioButton.addItemListener(new ItemListener()
        {
           public void itemStateChanged(ItemEvent e)
           {
               RadioButton_stateChanged();
           }
        });


        // 「終了IP」がフォーカスを得たとき、無ならば、開始IPの値を入れる。
        _stopIpTextField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (_stopIpTextField.getText().equals("")) {
                    // 開始IPは存在するし、
                    if (IPTextFormat.isValid(_startIpTextField.getText(), 1)) {
                        _stopIpTextField.setText(_startIpTextField.getText());
                    }
                }
            }
        });

        // 「MaxPort」がフォーカスを得たとき、無ならば、MinPortの値を入れる。
        _maxPortTextField.addFocusListener(new FocusAdapter() {
            // port stays 0 while the min field is empty, and 0 fails the 1 to 65535 test, so
            // nothing is copied. Min "8080" with an empty max field makes max "8080". The parse
            // relies on the number filter set on the min field in initLayout.
            public void focusGained(FocusEvent e) {
                int port = 0;

                if(!_minPortTextField.getText().equals(""))
                    port = Integer.parseInt(_minPortTextField.getText());

                if (_maxPortTextField.getText().equals("")) {
                    // MinPortは存在するし、
                    if (port >= 1 && port <= 65535) {
                        _maxPortTextField.setText(_minPortTextField.getText());
                    }
                }
            }
        });

        // 「EndPort」がフォーカスを得たとき、無ならば、開始ポートの値を入れる。
        _segmentEndPortTextField.addFocusListener(new FocusAdapter() {
            // Same rule for segment ports: a start port between 1 and 65535 is copied into an
            // empty end field, for example "443" to "443"; an empty start keeps port at 0, and
            // nothing is copied.
            public void focusGained(FocusEvent e) {
                int port = 0;

                if(!_segmentStartPortTextField.getText().equals(""))
                    port = Integer.parseInt(_segmentStartPortTextField.getText());

                if (_segmentEndPortTextField.getText().equals("")) {
                    // 開始ポートは存在するし、
                    if (port >= 1 && port <= 65535) {
                        _segmentEndPortTextField.setText(_segmentStartPortTextField.getText());
                    }
                }
            }
        });

        // 「Mask」がフォーカスを得たとき、ツールチップを設定する。
        _segmentMaskTextField.addFocusListener(new FocusAdapter() {
            // Sets the mask hint each time the field gains focus; the text comes from the
            // Message.mask.input key.
            public void focusGained(FocusEvent e) {
                _segmentMaskTextField.setToolTipText(_resMgr.getString("Message.mask.input"));
            }
        });

        // OKボタンのイベント
        _okButton.addActionListener(new ActionListener() {
            // Reached both by clicking OK and by Enter, since windowOpened made OK the default
            // button.
            public void actionPerformed(ActionEvent e) {
                // Validation and closing both happen inside the call; when a check fails it
                // returns early and the dialog stays open.
                okButton_actionPerformed();
            }
        });

        // Cancelボタンのイベント
        _cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same path as closing the window: the condition is cleared and the dialog
                // disposed.
                cancelButton_actionPerformed();
            }
        });
    }

    /**
     * Validates only the selected mode. On a failed check it shows an error, focuses the field and
     * selects its text when the content is wrong rather than empty, then returns with _searchCon
     * untouched. Only a full pass builds a new condition and reaches dispose.
     */
    void okButton_actionPerformed() {
        // 手動検索
        if (_manRadioButton.isSelected()) {
            // 指定IPの値チェック
            if (_manIpTextField.getText().equals(""))
            {
                // The empty check comes first, so isValid, getIPArray and parseInt below never see
                // an empty string.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.no.input"));
                _manIpTextField.requestFocus();
                return;
            }
            // フォーマットチェック
            if (!IPTextFormat.isValid(_manIpTextField.getText(), 1))
            {
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.format"));
                _manIpTextField.requestFocus();
                _manIpTextField.selectAll();
                return;
            }

            //マルチキャストチェック
            int[] ip_arr = IPTextFormat.getIPArray(_manIpTextField.getText());
            // The multicast test runs on the array that getIPArray builds from the raw field text,
            // after the format check has passed.
            if (IPTextFormat.isMulticastAddr(ip_arr))
            {
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.multicast"));
                _manIpTextField.requestFocus();
                _manIpTextField.selectAll();
                return;
            }
             // ポートの値チェック
            if (_manPortTextField.getText().equals(""))
            {
                // An empty port is rejected before parseInt, which would throw
                // NumberFormatException on empty text.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.port.no.input"));
                _manPortTextField.requestFocus();
                return;
            }

            // The digits-only filter on the port field lets parseInt read the text; the value must
            // lie from CLPObject.PORT_MIN to PORT_MAX inclusive.
            int port = Integer.parseInt(_manPortTextField.getText());
            if (port > CLPObject.PORT_MAX || port < CLPObject.PORT_MIN)
            {
                // The message pattern receives PORT_MIN as argument 0 and PORT_MAX as argument 1,
                // both as strings.
                Object[] obj = {String.valueOf(CLPObject.PORT_MIN), String.valueOf(CLPObject.PORT_MAX)};
                String msg = MessageFormat.format(_resMgr.getString("Error.port.format"), obj);
                CLMOptionPane.showErrorDialog(this, msg);
                _manPortTextField.requestFocus();
                _manPortTextField.selectAll();
                return;
            }

            // IPバージョン対応チェック
            //TCPのIPバージョン対応チェック
            String ip = IPTextFormat.formatAddress(_manIpTextField.getText());
            //検索対象IPはIPv6の場合
            if(ip.indexOf(":")>=0){
                if(!ipversion.SupportIPV6()){
                    CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.nosupport.ipv6"));
                    _manIpTextField.requestFocus();
                    _manIpTextField.selectAll();
                    return;
                }
            }else{//検索対象IPはIPv4の場合
                // Same error handling as the IPv6 branch, keyed to the IPv4 support message.
                if(!ipversion.SupportIPV4()){
                    CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.nosupport.ipv4"));
                    _manIpTextField.requestFocus();
                    _manIpTextField.selectAll();
                    return;
                }
            }

            // 問題無ければ、以前の条件を解除する。
            _searchCon = new SearchCondition(ip, port);
        }
        //自動検索
        else if (_autoRadioButton.isSelected()) {
            // 開始IPの値チェック
            if (_startIpTextField.getText().equals(""))
            {
                // Range mode finishes every check on the start address, including family support,
                // before it looks at the stop address, so errors point at the start field first.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.no.input"));
                _startIpTextField.requestFocus();
                return;
            }
            // 開始IPのフォーマットチェック
            if (!IPTextFormat.isValid(_startIpTextField.getText(), 1))
            {
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.format"));
                _startIpTextField.requestFocus();
                _startIpTextField.selectAll();
                return;
            }

            //TCPのIPバージョン対応チェック
            String startIp = IPTextFormat.formatAddress(_startIpTextField.getText());
            //検索対象IPはIPv6の場合
            if(startIp.indexOf(":")>=0){
                // Same colon-based family test as single-address mode, applied to the formatted
                // start address.
                if(!ipversion.SupportIPV6()){
                    CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.nosupport.ipv6"));
                    _startIpTextField.requestFocus();
                    _startIpTextField.selectAll();
                    return;
                }
            }else{//検索対象IPはIPv4の場合
                // Start address without a colon needs IPv4 support, checked the same way.
                if(!ipversion.SupportIPV4()){
                    CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.nosupport.ipv4"));
                    _startIpTextField.requestFocus();
                    _startIpTextField.selectAll();
                    return;
                }
            }

            // 開始IPを数字へ
            int[] startIp_arr = IPTextFormat.getIPArray(startIp);

            // 終了IPの値チェック
            if (_stopIpTextField.getText().equals(""))
            {
                // The stop address gets its own empty, format and family checks, in that order.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.no.input"));
                _stopIpTextField.requestFocus();
                return;
            }
            // Format is checked on the raw stop text, before formatAddress is applied to it.
            if (!IPTextFormat.isValid(_stopIpTextField.getText(), 1))
            {
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.format"));
                _stopIpTextField.requestFocus();
                _stopIpTextField.selectAll();
                return;
            }

            //TCPのIPバージョン対応チェック
            String stopIp = IPTextFormat.formatAddress(_stopIpTextField.getText());
            //検索対象IPはIPv6の場合
            if(stopIp.indexOf(":")>=0){
                // Each address's family is checked on its own; whether start and stop agree is
                // tested afterwards with isVersionSame on their arrays.
                if(!ipversion.SupportIPV6()){
                    CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.nosupport.ipv6"));
                    _stopIpTextField.requestFocus();
                    _stopIpTextField.selectAll();
                    return;
                }
            }else{//検索対象IPはIPv4の場合
                // Stop address without a colon needs IPv4 support.
                if(!ipversion.SupportIPV4()){
                    CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.nosupport.ipv4"));
                    _stopIpTextField.requestFocus();
                    _stopIpTextField.selectAll();
                    return;
                }
            }

            // 終了IPを数字へ
            int[] stopIp_arr = IPTextFormat.getIPArray(stopIp);

            // 開始IPと終了IPは同じバージョンに属するかのチェック
            if (!IPTextFormat.isVersionSame(startIp_arr, stopIp_arr))
            {
                // Any error about the pair of addresses puts focus on the start field, not the
                // stop field.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.version"));
                _startIpTextField.requestFocus();
                _startIpTextField.selectAll();
                return;
            }

            // IPの範囲チェック
            if (IPTextFormat.compare(startIp_arr, stopIp_arr) < 0)
            {
                // Ordering of the two arrays is delegated to IPTextFormat.compare, and the range
                // error depends only on the sign of its result.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.range"));
                _startIpTextField.requestFocus();
                _startIpTextField.selectAll();
                return;
            }

            // 開始IPと終了IP前半分のチェック
            if (!IPTextFormat.isFirstHalfBitsSame(startIp_arr, stopIp_arr))
            {
                // Accepted only when IPTextFormat reports that start and stop share their first
                // half of bits; how many bits that is gets decided there, for the arrays of either
                // family.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.firsthalfbits.diff"));
                _startIpTextField.requestFocus();
                _startIpTextField.selectAll();
                return;
            }

            //マルチキャストチェック
            if(IPTextFormat.isMulticastAddr(stopIp_arr))
            {
                // The multicast test here uses the stop array; focus still goes to the start
                // field.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.multicast"));
                _startIpTextField.requestFocus();
                _startIpTextField.selectAll();
                return;
            }

            // MinPortの値チェック
            if (_minPortTextField.getText().equals(""))
            {
                // Ports are checked only after every address check has passed; min is checked
                // before max.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.port.no.input"));
                _minPortTextField.requestFocus();
                return;
            }
            // Parsed from the filtered digits and held to CLPObject's port bounds, with the same
            // message arguments as single-address mode.
            int minPort = Integer.parseInt(_minPortTextField.getText());
            if (minPort > CLPObject.PORT_MAX || minPort < CLPObject.PORT_MIN)
            {
                Object[] obj = {String.valueOf(CLPObject.PORT_MIN), String.valueOf(CLPObject.PORT_MAX)};
                String msg = MessageFormat.format(_resMgr.getString("Error.port.format"), obj);
                CLMOptionPane.showErrorDialog(this, msg);
                _minPortTextField.requestFocus();
                _minPortTextField.selectAll();
                return;
            }

            // MaxPortの値チェック
            if (_maxPortTextField.getText().equals(""))
            {
                // An empty max port is rejected before it is parsed.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.port.no.input"));
                _maxPortTextField.requestFocus();
                return;
            }
            // Max is held to the same PORT_MIN to PORT_MAX range as min.
            int maxPort = Integer.parseInt(_maxPortTextField.getText());
            if (maxPort > CLPObject.PORT_MAX || maxPort < CLPObject.PORT_MIN)
            {
                Object[] obj = {String.valueOf(CLPObject.PORT_MIN), String.valueOf(CLPObject.PORT_MAX)};
                String msg = MessageFormat.format(_resMgr.getString("Error.port.format"), obj);
                CLMOptionPane.showErrorDialog(this, msg);
                _maxPortTextField.requestFocus();
                _maxPortTextField.selectAll();
                return;
            }

            // MinPortが大きいチェック
            if (maxPort < minPort)
            {
                // Equal ports pass, so min 80 with max 80 scans one port; min 90 with max 80 fails
                // here, and focus goes to the min field.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.port.range"));
                _minPortTextField.requestFocus();
                _minPortTextField.selectAll();
                return;
            }

            // 問題無ければ、以前の条件を解除する。
            _searchCon = new SearchCondition(startIp, stopIp, minPort, maxPort);
        }
        //セグメント検索
        else if(_segmentRadioButton.isSelected()){
            // IPの値チェック
            if (_segmentIpTextField.getText().equals(""))
            {
                // Segment mode checks the address, then the mask, then the ports, and tests family
                // support last, unlike the other two modes, where it follows the format check.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.no.input"));
                _segmentIpTextField.requestFocus();
                return;
            }

            // IPのフォーマットチェック
            if (!IPTextFormat.isValid(_segmentIpTextField.getText(), 1))
            {
                // Same format check as the other modes, on the raw segment address text.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.ip.format"));
                _segmentIpTextField.requestFocus();
                _segmentIpTextField.selectAll();
                return;
            }

            // マスクの値チェック
            if (_segmentMaskTextField.getText().equals(""))
            {
                // An empty mask is rejected before it is parsed.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.mask.no.input"));
                _segmentMaskTextField.requestFocus();
                return;
            }
            // The mask field takes at most three characters through its number filter, so the
            // parsed value has at most three digits before the range test.
            int mask = Integer.parseInt(_segmentMaskTextField.getText());
            // Starts empty, and one formatted range message is appended when the mask is out of
            // bounds.
            String maskErrorMsg="";

            // The mask limit depends on a colon in the raw address text. With a colon 1 to 128 is
            // allowed, so 64 passes; without one 1 to 32 is allowed, so 24 passes and 33 fails.
            if (_segmentIpTextField.getText().indexOf(":")>=0){

            	if (mask < 1 || mask > 128)
                {
            		// The range pattern receives Integer values 1 and 128 as arguments 0 and 1.
            		maskErrorMsg = maskErrorMsg + MessageFormat.format(_resMgr.getString("Error.mask.range"),
                											Integer.valueOf(1),Integer.valueOf(128));
                	CLMOptionPane.showErrorDialog(this, maskErrorMsg);
                    _segmentMaskTextField.requestFocus();
                    _segmentMaskTextField.selectAll();
                    return;
                }
            }else{
            	// Without a colon the address is treated as IPv4, so the mask must lie between 1
            	// and 32.
            	if (mask < 1 || mask > 32)
                {
            		// For IPv4 the same pattern receives 1 and 32.
            		maskErrorMsg = maskErrorMsg + MessageFormat.format(_resMgr.getString("Error.mask.range"),
                                                        Integer.valueOf(1),Integer.valueOf(32));
                	CLMOptionPane.showErrorDialog(this, maskErrorMsg);
             		_segmentMaskTextField.requestFocus();
                    _segmentMaskTextField.selectAll();
                    return;

            	}
            }

            // 開始ポートの値チェック
            if (_segmentStartPortTextField.getText().equals(""))
            {
                // Segment ports follow the same empty, bounds and order rules as range mode.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.port.no.input"));
                _segmentStartPortTextField.requestFocus();
                return;
            }
            // The start port must lie from CLPObject.PORT_MIN to PORT_MAX inclusive.
            int minPort = Integer.parseInt(_segmentStartPortTextField.getText());
            if (minPort > CLPObject.PORT_MAX || minPort < CLPObject.PORT_MIN)
            {
                Object[] obj = {String.valueOf(CLPObject.PORT_MIN), String.valueOf(CLPObject.PORT_MAX)};
                String msg = MessageFormat.format(_resMgr.getString("Error.port.format"), obj);
                CLMOptionPane.showErrorDialog(this, msg);
                _segmentStartPortTextField.requestFocus();
                _segmentStartPortTextField.selectAll();
                return;
            }

            // 終了ポートの値チェック
            if (_segmentEndPortTextField.getText().equals(""))
            {
                // An empty end port is rejected before it is parsed.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.port.no.input"));
                _segmentEndPortTextField.requestFocus();
                return;
            }
            // The end port is held to the same bounds as the start port.
            int maxPort = Integer.parseInt(_segmentEndPortTextField.getText());
            if (maxPort > CLPObject.PORT_MAX || maxPort < CLPObject.PORT_MIN)
            {
                Object[] obj = {String.valueOf(CLPObject.PORT_MIN), String.valueOf(CLPObject.PORT_MAX)};
                String msg = MessageFormat.format(_resMgr.getString("Error.port.format"), obj);
                CLMOptionPane.showErrorDialog(this, msg);
                _segmentEndPortTextField.requestFocus();
                _segmentEndPortTextField.selectAll();
                return;
            }

            // MinPortが大きいチェック
            if (maxPort < minPort)
            {
                // An end port below the start port fails, with focus on the start port; equal
                // ports pass.
                CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.port.range"));
                _segmentStartPortTextField.requestFocus();
                _segmentStartPortTextField.selectAll();
                return;
            }

            // IPバージョンチェック
            if(_segmentIpTextField.getText().indexOf(":")>=0){
            	// Family support is checked on the raw text's colon; only after this passes is the
            	// condition built from the formatted address, the mask and both ports.
            	if(!ipversion.SupportIPV6()){
            		CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.nosupport.ipv6"));
                    _segmentIpTextField.requestFocus();
                    _segmentIpTextField.selectAll();
                    return;
            	}
            }else{
            	// Segment address without a colon needs IPv4 support.
            	if(!ipversion.SupportIPV4()){
            		CLMOptionPane.showErrorDialog(this, _resMgr.getString("Error.nosupport.ipv4"));
                    _segmentIpTextField.requestFocus();
                    _segmentIpTextField.selectAll();
                    return;
                }
            }

            // 問題無ければ、以前の条件を解除する。
            _searchCon = new SearchCondition(
                                             IPTextFormat.formatAddress(_segmentIpTextField.getText()),
                                             mask, minPort, maxPort);

        }

        // Reached only when the selected mode's checks all passed and _searchCon was replaced; for
        // the modal dialog this ends the caller's wait.
        dispose();
    }

    /**
     * Used by the Cancel button and by windowClosing.
     */
    void cancelButton_actionPerformed() {
        // Drops the condition passed in as well as any earlier result, so after a cancel the
        // caller cannot tell an edited condition from none.
        _searchCon = null;
        dispose();
    }

    /**
     * Only delegates to JDialog.dispose; both OK and cancel close the window through here.
     */
    public void dispose(){
        super.dispose();
    }

    /**
     * Runs on every radio item event and derives everything from the buttons' current selection.
     * It sets the matching explanation, focuses that mode's first address field, then enables one
     * field group and disables the other two.
     */
    void RadioButton_stateChanged() {
        // With the buttons in one group, at most one of these branches runs.
        if (_manRadioButton.isSelected()) {
            // 手動説明をセットする
            _infoTextArea.setText(_resMgr.getString("txt.manual"));

            // IPに初期フォーカスを与える
            _manIpTextField.requestFocus();
        }
        else if (_autoRadioButton.isSelected()) {
            // 自動説明をセットする
            _infoTextArea.setText(_resMgr.getString("txt.auto"));

            // IPに初期フォーカスを与える
            _startIpTextField.requestFocus();
        }
        else if (_segmentRadioButton.isSelected()) {
        	// セグメント
        	// セグメント説明をセットする
            _infoTextArea.setText(_resMgr.getString("txt.seg"));

            // IPに初期フォーカスを与える
            _segmentIpTextField.requestFocus();
        }

        // コントロールの編集可能を設定する。
        EnableManualCtrls(_manRadioButton.isSelected());
        // Each group is enabled from its own button's state, so exactly the selected mode's fields
        // become editable.
        EnableAutoCtrls(_autoRadioButton.isSelected());
        EnableSegmentCtrls(_segmentRadioButton.isSelected());
    }

    /**
     * Auto用のコントロールの編集可否を設定する。
     *
     * @param  value     true -> 編集可、false -> 編集不可
     */
    void EnableAutoCtrls(boolean value) {
        // Both editable and enabled are switched off. A disabled field cannot take focus, so the
        // autofill focus listeners on the stop address and max port do not run while range mode is
        // off.
        _startIpTextField.setEditable(value);
        _stopIpTextField.setEditable(value);
        _maxPortTextField.setEditable(value);
        _minPortTextField.setEditable(value);

        // Enabled is switched along with editable, so these fields also show as greyed out while
        // another mode is selected.
        _startIpTextField.setEnabled(value);
        _stopIpTextField.setEnabled(value);
        _maxPortTextField.setEnabled(value);
        _minPortTextField.setEnabled(value);
    }

    /**
     * 指定用のコントロールの編集可否を設定する。
     *
     * @param  value     true -> 編集可、false -> 編集不可
     */
    void EnableManualCtrls(boolean value) {
        // Same treatment for the single-address address and port fields; windowOpened never calls
        // this, since that mode starts selected and enabled.
        _manIpTextField.setEditable(value);
        _manPortTextField.setEditable(value);

        // With these disabled, the port autofill focus listener cannot run while another mode is
        // selected.
        _manIpTextField.setEnabled(value);
        _manPortTextField.setEnabled(value);
    }

    /**
     * セグメント検索コントロールの編集可否を設定する。
     *
     * @param  value     true -> 編集可、false -> 編集不可
     */
    void EnableSegmentCtrls(boolean value) {

    	// Segment address, mask and both ports are switched together; the mask tooltip and
    	// end-port autofill listeners can fire only while these are enabled.
    	_segmentIpTextField.setEditable(value);
    	_segmentMaskTextField.setEditable(value);
    	_segmentStartPortTextField.setEditable(value);
    	_segmentEndPortTextField.setEditable(value);

    	// Enabled follows editable here too, so a disabled segment group cannot take focus.
    	_segmentIpTextField.setEnabled(value);
        _segmentMaskTextField.setEnabled(value);
        _segmentStartPortTextField.setEnabled(value);
        _segmentEndPortTextField.setEnabled(value);
    }

    /**
     * ダイアログからの結果を返す。
     *
     * @return  <code>SearchCondition</code>へのオブジェクト
     */
    public SearchCondition getSearchCondition() {
        // Before OK or Cancel this is still the condition given to the constructor; after OK it is
        // the new condition, and after Cancel or closing the window it is null.
        return _searchCon;
    }

    /**
     * 「OK」ボタンを無効にする。
     */
    public void setAllDisabled() {
        // 「OK」ボタン
        _okButton.setEnabled(false);
    }

    /**
     * 「OK」ボタンを有効にする。
     */
    public void setAllEnabled() {
        // 「OK」ボタン
        _okButton.setEnabled(true);
    }
}
