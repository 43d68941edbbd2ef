/*
 * Builds a form for cluster search conditions (name, product, comment, an IP range, and platform
 * and status check boxes) and converts between it and a ClusterCondition. The constructor lays out
 * the widgets and, when given a condition, fills them from it. Callers must run checkIPAction
 * before getData: it validates the start and end IP texts in a fixed order, shows an error and
 * focuses the offending field on the first failure, and only on success stores the texts in
 * ipStart and ipEnd, which getData reads instead of the text fields. Empty inputs and unchecked
 * groups are left out of the returned condition.
 */
package clusterlist.gui.property;

import clusterlist.data.ClusterCondition;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.gui.util.IPTextFormat;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * ClusterFindConditionPanel
 *
 */
public class ClusterFindConditionPanel extends JPanel {

    /** Windows*/
    private String windows;

    /** Linux */
    private String linux;

    /** Solaris */
    private String solaris;

    /** HP-UX */
    private String hpunix;

    /**  ResourceManager */
    private ResourceManager resMgr = null;

    /**  jLabelName */
    private JLabel jLabelName = new JLabel();
    /**  jLabelProduct */
    private JLabel jLabelProduct = new JLabel();
    /** jLabelComment */
    private JLabel jLabelComment = new JLabel();
    /** jLabelStartIP */
    private JLabel jLabelStartIP = new JLabel();
    /** jLabelEndIP */
    private JLabel jLabelEndIP = new JLabel();

    /** jCheckBoxWindows */
    private JCheckBox jCheckBoxWindows = new JCheckBox();
    /** jCheckBoxLinux */
    private JCheckBox jCheckBoxLinux = new JCheckBox();
    /** jCheckBoxSolaris */
    private JCheckBox jCheckBoxSolaris = new JCheckBox();
    /** jCheckBoxHPUnix */
    private JCheckBox jCheckBoxHPUnix = new JCheckBox();
    /** jCheckBoxNormal */
    private JCheckBox jCheckBoxNormal = new JCheckBox();
    /** jCheckBoxCaution */
    private JCheckBox jCheckBoxCaution = new JCheckBox();
    /** jCheckBoxErrorOrOffline */
    private JCheckBox jCheckBoxErrorOrOffline = new JCheckBox();

    /** jTextFieldName */
    private JTextField jTextFieldName = new JTextField();
    /** jTextFieldComment */
    private JTextField jTextFieldComment = new JTextField();
    /** jTextFieldIPStart */
    private JTextField jTextFieldIPStart = new JTextField();
    /** jTextFieldIPEnd */
    private JTextField jTextFieldIPEnd = new JTextField();
    /** jTextFieldProduct */
    private JTextField jTextFieldProduct = new JTextField();

    /** clusterPlatform */
    private List<String> clusterPlatform = new ArrayList<>();
    /** clusterStatus */
    private List<Integer> clusterStatus = new ArrayList<>();
    /** ClsWebmanagerLog */
    private ClsWebmanagerLog log = ClsWebmanagerLog.getInstance();

    /**  IP valid */
    private boolean IPvalid = true;

    /**  ipStart */
    private String ipStart = null;
    /**  ipEnd */
    private String ipEnd = null;

    /**
     * Construct
     * @param dataCondition ClusterCondition
     */
    public ClusterFindConditionPanel(ClusterCondition dataCondition) {
        // The resource manager must exist before initSearchConditionPanel, which reads every label
        // text from it.
        this.resMgr = new ResourceManager(this);
        // These four strings are both the check box labels and the platform values written by
        // getData and matched by setDataToPanel, so changing one changes what a stored condition
        // matches.
        this.windows = "Windows";
        this.linux = "Linux";
        this.solaris = "Solaris";
        this.hpunix = "HP-UX";

        // search condition panel
        this.initSearchConditionPanel();
        // With a null condition the form starts empty; RegisterFilterDialog builds it this way.
        if (dataCondition != null) {
            this.setDataToPanel(dataCondition);
        }
    }

    /**
     * initSearchConditionPanel
     */
    private void initSearchConditionPanel() {
        // The form is four sub-panels stacked in one column: info fields in row 0, IP range in row
        // 1, platforms in row 2 and status in row 3.
        JPanel jPanelInfo = new JPanel();
        JPanel jPanelIPRange = new JPanel();
        JPanel jPanelPlatForm = new JPanel();
        JPanel jPanelStatus = new JPanel();

        GridBagConstraints gridBagConstraintsSearchCondition = new GridBagConstraints();
        GridBagConstraints gridBagConstraintsInfo = new GridBagConstraints();
        GridBagConstraints gridBagConstraintsIPRange = new GridBagConstraints();

        Border borderTmp2 = BorderFactory.createEtchedBorder(Color.white,
                new Color(165, 163, 151));
        Border borderTmp3 = BorderFactory.createEtchedBorder(Color.white,
                new Color(165, 163, 151));
        // Every text field gets a preferred size of 200 by 20 pixels.
        Dimension textFiledDimension = new Dimension(200, 20);

        // Labels use insetsSmall (2 pixels above and below), while text fields use insetsBig,
        // which adds 10 pixels on the left and 70 on the right.
        Insets insetsSmall = new Insets(2, 0, 2, 0);
        Insets insetsBig = new Insets(2, 10, 2, 70);

        // search condition panel
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        // info panel
        jPanelInfo.setLayout(new GridBagLayout());
        jPanelInfo.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        jLabelName.setText(resMgr.getString("condition.Name"));
        jTextFieldName.setPreferredSize(textFiledDimension);
        jLabelProduct.setText(resMgr.getString("condition.Product"));
        jTextFieldProduct.setPreferredSize(textFiledDimension);
        jLabelComment.setText(resMgr.getString("condition.Comment"));
        jTextFieldComment.setPreferredSize(textFiledDimension);

        // label ip panel
        TitledBorder titleBorderIPRange = new TitledBorder(borderTmp2, resMgr.getString("condition.IPRange"));
        Border borderIPRange = BorderFactory.createCompoundBorder(titleBorderIPRange, BorderFactory.createEmptyBorder(5,
                10, 5, 0));
        jPanelIPRange.setLayout(new GridBagLayout());
        jPanelIPRange.setBorder(borderIPRange);

        jLabelStartIP.setText(resMgr.getString("condition.StartIP"));
        jLabelEndIP.setText(resMgr.getString("condition.EndIP"));

        jTextFieldIPStart.setPreferredSize(textFiledDimension);
        jTextFieldIPEnd.setPreferredSize(textFiledDimension);

        // Both IP fields get an IPTextFormat document built with the same format and length
        // constants, so the two fields accept input the same way.
        jTextFieldIPStart.setDocument(new IPTextFormat(IPTextFormat.FmtIP6, IPTextFormat.IPV6_NO_NET_STRLEN));
        jTextFieldIPEnd.setDocument(new IPTextFormat(IPTextFormat.FmtIP6, IPTextFormat.IPV6_NO_NET_STRLEN));

        // label platform panel
        TitledBorder titleBorderPlatform = new TitledBorder(borderTmp2,  resMgr.getString("condition.Platform"));
        Border borderPlatform = BorderFactory.createCompoundBorder(titleBorderPlatform, BorderFactory.createEmptyBorder(5,
                5, 5, 0));
        // One row of four cells, one per platform check box, filled in the order Windows, Linux,
        // Solaris, HP-UX.
        jPanelPlatForm.setLayout(new GridLayout(1, 4));
        jPanelPlatForm.setBorder(borderPlatform);
        jCheckBoxWindows.setText(windows);
        jCheckBoxLinux.setText(linux);
        jCheckBoxSolaris.setText(solaris);
        jCheckBoxHPUnix.setText(hpunix);

        // label status panel
        TitledBorder titleBorderStatus = new TitledBorder(borderTmp3, resMgr.getString("condition.Status"));
        Border borderStatus = BorderFactory.createCompoundBorder(titleBorderStatus, BorderFactory.createEmptyBorder(5, 5, 5,
                0));
        jPanelStatus.setLayout(new GridBagLayout());
        jPanelStatus.setBorder(borderStatus);

        // Status labels come from ClusterCondition.getStatusOptionStr for the same constants
        // getData adds, so each box's text matches the value it stands for.
        jCheckBoxNormal.setText(ClusterCondition.getStatusOptionStr(ClusterCondition.CLUSTER_STATUS_NORMAL));
        jCheckBoxCaution.setText(ClusterCondition.getStatusOptionStr(ClusterCondition.CLUSTER_STATUS_CAUTION));
        jCheckBoxErrorOrOffline.setText(ClusterCondition.getStatusOptionStr(ClusterCondition.CLUSTER_STATUS_ERROR_STOPPED));

        //SearchConditionPanel
        gridBagConstraintsSearchCondition.gridx = 0;
        gridBagConstraintsSearchCondition.gridy = 0;
        gridBagConstraintsSearchCondition.weightx = 1.0D;
        gridBagConstraintsSearchCondition.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsSearchCondition.insets = insetsSmall;

        //InfoPanel
        gridBagConstraintsInfo.gridx = 0;
        gridBagConstraintsInfo.gridy = 0;
        gridBagConstraintsInfo.weightx = 1.0D;
        gridBagConstraintsInfo.insets = insetsSmall;
        gridBagConstraintsInfo.ipadx = 0;
        gridBagConstraintsInfo.fill = GridBagConstraints.HORIZONTAL;

        //IPRangePanel
        gridBagConstraintsIPRange.gridx = 0;
        gridBagConstraintsIPRange.gridy = 0;
        gridBagConstraintsIPRange.weightx = 1.0D;
        gridBagConstraintsIPRange.insets = insetsSmall;
        gridBagConstraintsIPRange.ipadx = 0;
        gridBagConstraintsIPRange.fill = GridBagConstraints.HORIZONTAL;

        // add infoPanel
        this.add(jPanelInfo, gridBagConstraintsSearchCondition);
        //name
            jPanelInfo.add(jLabelName, gridBagConstraintsInfo);
            // Each info row puts the label in column 0 and its field in column 1. Insets switch to
            // insetsBig for the field and must be reset to insetsSmall at the start of the next
            // row, since the shared constraints keep the last value.
            gridBagConstraintsInfo.gridx += 1;
            gridBagConstraintsInfo.insets = insetsBig;
            jPanelInfo.add(jTextFieldName, gridBagConstraintsInfo);
        //product
            gridBagConstraintsInfo.gridx = 0;
            gridBagConstraintsInfo.gridy += 1;
            gridBagConstraintsInfo.insets = insetsSmall;
            jPanelInfo.add(jLabelProduct, gridBagConstraintsInfo);
            gridBagConstraintsInfo.gridx += 1;
            gridBagConstraintsInfo.insets = insetsBig;
            jPanelInfo.add(jTextFieldProduct, gridBagConstraintsInfo);
        //commnet
            gridBagConstraintsInfo.gridx = 0;
            gridBagConstraintsInfo.gridy += 1;
            gridBagConstraintsInfo.insets = insetsSmall;
            jPanelInfo.add(jLabelComment, gridBagConstraintsInfo);
            gridBagConstraintsInfo.gridx += 1;
            gridBagConstraintsInfo.insets = insetsBig;
            jPanelInfo.add(jTextFieldComment, gridBagConstraintsInfo);

        // add IPRangePanel
        gridBagConstraintsSearchCondition.gridy += 1;
        this.add(jPanelIPRange, gridBagConstraintsSearchCondition);
        //StrartIP
            jPanelIPRange.add(jLabelStartIP, gridBagConstraintsIPRange);
            gridBagConstraintsIPRange.gridx += 1;
            gridBagConstraintsIPRange.insets = insetsBig;
            jPanelIPRange.add(jTextFieldIPStart, gridBagConstraintsIPRange);
        //EndIP
            gridBagConstraintsIPRange.gridy += 1;
            gridBagConstraintsIPRange.gridx = 0;
            gridBagConstraintsIPRange.insets = insetsSmall;
            jPanelIPRange.add(jLabelEndIP, gridBagConstraintsIPRange);
            gridBagConstraintsIPRange.gridx += 1;
            gridBagConstraintsIPRange.insets = insetsBig;
            jPanelIPRange.add(jTextFieldIPEnd, gridBagConstraintsIPRange);

        // add platform panel
        gridBagConstraintsSearchCondition.gridy += 1;
        this.add(jPanelPlatForm, gridBagConstraintsSearchCondition);
        jPanelPlatForm.add(jCheckBoxWindows);
        jPanelPlatForm.add(jCheckBoxLinux);
        jPanelPlatForm.add(jCheckBoxSolaris);
        jPanelPlatForm.add(jCheckBoxHPUnix);

        // add status panel
        gridBagConstraintsSearchCondition.gridy += 1;
        this.add(jPanelStatus, gridBagConstraintsSearchCondition);
        GridBagConstraints gridBagConstraintsjPanelStatus = new GridBagConstraints();
        gridBagConstraintsjPanelStatus.gridx = 0;
        gridBagConstraintsjPanelStatus.gridy = 0;
        gridBagConstraintsjPanelStatus.weightx = 1.0;
        gridBagConstraintsjPanelStatus.ipadx = 0;
        gridBagConstraintsjPanelStatus.fill = GridBagConstraints.HORIZONTAL;
            jPanelStatus.add(jCheckBoxNormal, gridBagConstraintsjPanelStatus);
            gridBagConstraintsjPanelStatus.gridx += 1;
            jPanelStatus.add(jCheckBoxCaution, gridBagConstraintsjPanelStatus);
            gridBagConstraintsjPanelStatus.gridx += 1;
            jPanelStatus.add(jCheckBoxErrorOrOffline, gridBagConstraintsjPanelStatus);
    }

    /**
     * getData from panel
     * @return ClusterCondition
     */
    public ClusterCondition getData() {

        // data main
        ClusterCondition data = new ClusterCondition();

        // compareTo("") != 0 is true only for a non-empty text, so an empty field leaves the
        // matching property unset rather than setting an empty string; a text of only spaces is
        // still set.
        if (this.jTextFieldName.getText().compareTo("") != 0) {
            data.setName(this.jTextFieldName.getText());
        }
        if (this.jTextFieldProduct.getText().compareTo("") != 0) {
            data.setProduct(this.jTextFieldProduct.getText());
        }
        if (this.jTextFieldComment.getText().compareTo("") != 0) {
            data.setComment(this.jTextFieldComment.getText());
        }

        // select platform
        if (this.jCheckBoxWindows.isSelected()) {
            // Each checked platform appends its label string to the clusterPlatform field; with
            // Windows and HP-UX checked the list gains "Windows" then "HP-UX", in that order.
            clusterPlatform.add(windows);
        }

        if (this.jCheckBoxLinux.isSelected()) {
            clusterPlatform.add(linux);
        }

        if (this.jCheckBoxSolaris.isSelected()) {
            clusterPlatform.add(solaris);
        }

        if (this.jCheckBoxHPUnix.isSelected()) {
            clusterPlatform.add(hpunix);
        }

        // The platform list is handed over only when it is non-empty; with nothing added
        // setPlatform is not called at all.
        if (!clusterPlatform.isEmpty()) {
            data.setPlatform(clusterPlatform);
        }

        // status
        if (this.jCheckBoxNormal.isSelected()) {
            // Status values are ClusterCondition constants, not label texts, added in the order
            // Normal, Caution, Error/Stopped.
            clusterStatus.add(ClusterCondition.CLUSTER_STATUS_NORMAL);
        }

        if (this.jCheckBoxCaution.isSelected()) {
            clusterStatus.add(ClusterCondition.CLUSTER_STATUS_CAUTION);
        }

        if (this.jCheckBoxErrorOrOffline.isSelected()) {
            clusterStatus.add(ClusterCondition.CLUSTER_STATUS_ERROR_STOPPED);
        }

        // As with platforms, setStatus is called only for a non-empty list.
        if (!clusterStatus.isEmpty()) {
            data.setStatus(clusterStatus);
        }

        // IP
        if (this.ipStart != null) {
            data.setStartIPAddress(this.ipStart);
        }

        if (this.ipEnd != null) {
            data.setEndIPAddress(this.ipEnd);
        }

        return data;

    }

    /**
     * set data to panel
     * @param dataCondition ClusterCondition
     */
    private void setDataToPanel(ClusterCondition dataCondition) {

        // data
        if (dataCondition.getName() != null) {
            // Only non-null text properties are copied; a null leaves the field as it was.
            this.jTextFieldName.setText(dataCondition.getName());
        }

        if (dataCondition.getComment() != null) {
            this.jTextFieldComment.setText(dataCondition.getComment());
        }

        if (dataCondition.getProduct() != null) {
            this.jTextFieldProduct.setText(dataCondition.getProduct());
        }

        // IP
        if (dataCondition.getStartIPAddress() != null) {
            // Stored IP strings go into the fields through setText, which passes them through the
            // IPTextFormat document. They are not copied to ipStart and ipEnd, so checkIPAction
            // must still run before getData returns them.
            this.jTextFieldIPStart.setText(dataCondition.getStartIPAddress());
        }

        if (dataCondition.getEndIPAddress() != null) {
            this.jTextFieldIPEnd.setText(dataCondition.getEndIPAddress());
        }

        // select platform
        List<String> platform = dataCondition.getPlatform();
        // size() is called on the returned list directly, so getPlatform must not return null.
        // Boxes are checked by exact string match, so "linux" would not check the Linux box.
        if (platform.size() != 0) {
            if (platform.contains(this.windows)) {
                this.jCheckBoxWindows.setSelected(true);
            }
            if (platform.contains(this.linux)) {
                this.jCheckBoxLinux.setSelected(true);
            }
            if (platform.contains(this.solaris)) {
                this.jCheckBoxSolaris.setSelected(true);
            }
            if (platform.contains(this.hpunix)) {
                this.jCheckBoxHPUnix.setSelected(true);
            }
        }

        // select status
        List<Integer> status = dataCondition.getStatus();
        // The same non-null rule holds for getStatus. Boxes are checked by membership of the
        // constants getData adds, the order of these checks does not matter, and other values are
        // ignored.
        if (status.size() != 0) {
            if (status.contains(ClusterCondition.CLUSTER_STATUS_CAUTION)) {
                this.jCheckBoxCaution.setSelected(true);
            }
            if (status.contains(ClusterCondition.CLUSTER_STATUS_ERROR_STOPPED)) {
                this.jCheckBoxErrorOrOffline.setSelected(true);
            }
            if (status.contains(ClusterCondition.CLUSTER_STATUS_NORMAL)) {
                this.jCheckBoxNormal.setSelected(true);
            }
        }

    }

    /**
     * checkIP
     * @return boolean
     */
    public boolean checkIPAction() {
        // check IP range
        this.IPvalid = true;
        // Checks run in a fixed order: start format, end format, same version, then range. The
        // first failure has already shown its error dialog and focused a field, and the method
        // returns false at once without touching ipStart or ipEnd.
        this.IPvalid = this.checkStartIP();
        if (!this.IPvalid) {
            return this.IPvalid;
        }
        this.IPvalid = this.checkEndIP();
        if (!this.IPvalid) {
            return this.IPvalid;
        }
        this.IPvalid = this.checkIPType();
        if (!this.IPvalid) {
            return this.IPvalid;
        }
        this.IPvalid = this.checkIPRangeValid();
        if (!this.IPvalid) {
            return this.IPvalid;
        }
        // Each IP text is kept for getData only when it is non-empty.
        if (this.jTextFieldIPStart.getText().compareTo("") != 0) {
            this.ipStart = this.jTextFieldIPStart.getText();
        }
        if (this.jTextFieldIPEnd.getText().compareTo("") != 0) {
            this.ipEnd = this.jTextFieldIPEnd.getText();
        }
        // Reaching here means every check passed, so this returns true.
        return this.IPvalid;
    }
    /**
     * check start IP
     * @return boolean
     */
    private boolean checkStartIP() {
        boolean isValid = true;
        // An empty start field is accepted; an error is shown only for a non-empty text that
        // IPTextFormat.isValid rejects. The offending text is focused and selected so the user can
        // retype it.
        if (!IPTextFormat.isValid(this.jTextFieldIPStart.getText(), 1)
                && this.jTextFieldIPStart.getText().compareTo("") != 0) {
            CLMOptionPane.showErrorDialog(this, this.resMgr.getString("condition.startIPFormatError"));
            this.jTextFieldIPStart.requestFocus();
            this.jTextFieldIPStart.selectAll();
            isValid = false;
        }
        return isValid;
    }

    /**
     * check end IP
     * @return boolean
     */
    private boolean checkEndIP() {
        boolean isValid = true;
        // Same rule as the start field: empty passes, non-empty text must satisfy
        // IPTextFormat.isValid, and on failure the end field is focused and selected.
        if (!IPTextFormat.isValid(this.jTextFieldIPEnd.getText(), 1)
             && this.jTextFieldIPEnd.getText().compareTo("") != 0) {
            CLMOptionPane.showErrorDialog(this, this.resMgr.getString("condition.endIPFormatError"));
            this.jTextFieldIPEnd.requestFocus();
            this.jTextFieldIPEnd.selectAll();
            isValid = false;
        }
        return isValid;
    }

    /**
     * IP Type
     * @return boolean
     */
    private boolean checkIPType() {
        boolean isValid = true;
        // Both texts are turned into arrays before the emptiness test, but the arrays are compared
        // only when both fields are filled; with either field empty this check always passes.
        int[] startIP = IPTextFormat.getIPArray(this.jTextFieldIPStart.getText());
        int[] endIP = IPTextFormat.getIPArray(this.jTextFieldIPEnd.getText());

        if (this.jTextFieldIPStart.getText().compareTo("") != 0 && this.jTextFieldIPEnd.getText().compareTo("") != 0
        && !IPTextFormat.isVersionSame(startIP, endIP)) {
            // On a mismatch the start field, not the end field, gets focus.
            CLMOptionPane.showErrorDialog(this, this.resMgr.getString("condition.differentFormat"));
            this.jTextFieldIPStart.requestFocus();
            this.jTextFieldIPStart.selectAll();
            isValid = false;
        }

        return isValid;
    }

    /**
     * IP Range
     * @return boolean
     */
    private boolean checkIPRangeValid() {
        boolean isValid = true;

        // Unlike checkIPType, this check has no emptiness test of its own; it compares the arrays
        // whenever the earlier checks passed.
        int[] startIP = IPTextFormat.getIPArray(this.jTextFieldIPStart.getText());
        int[] endIP = IPTextFormat.getIPArray(this.jTextFieldIPEnd.getText());

        // Only a compare result of exactly -1 is rejected; any other result passes. The message
        // comes from the startIPSmaller resource key.
        if (IPTextFormat.compare(startIP, endIP) == -1) {
            CLMOptionPane.showErrorDialog(this, this.resMgr.getString("condition.startIPSmaller"));
            this.jTextFieldIPStart.requestFocus();
            this.jTextFieldIPStart.selectAll();
            isValid = false;
        }
        return isValid;
    }

}
