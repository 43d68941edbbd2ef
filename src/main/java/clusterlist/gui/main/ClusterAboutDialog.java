/*
 * Shows an About dialog whose product line and version line are read from the policy data held by
 * the DataCenter singleton. The constructor builds the whole layout through initClusterAboutDialog
 * and only then positions the dialog against the main window's top frame. Missing policy values
 * are logged at SEVERE but never stop the dialog from opening. The Close button, which is also the
 * default button, disposes the dialog. A resize listener pins the dialog to its packed size.
 */
package clusterlist.gui.main;

import clusterlist.data.DataCenter;
import clusterlist.data.PolicyData;
import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * About dialog
 * 
 */
public class ClusterAboutDialog extends JDialog {

	/** Button to close dialog */
	private JButton jButtonClose = new JButton();
	
	/**  Resource manager */
	private ResourceManager resMgr = null;

	/** Log **/
	private ClsWebmanagerLog log = ClsWebmanagerLog.getInstance();

	/** Creates the about dialog
	 * @param parent  Main window
	 */
	public ClusterAboutDialog(CLMMain parent) {
		// The owner is the main window's top frame; this JDialog constructor makes the dialog
		// non-modal.
		super(parent.getTopFrame());
		log.writeLog(Level.FINEST, "begin to  open AboutDialog!");
		resMgr = new ResourceManager(this);
		initClusterAboutDialog();
		// Placement runs last, after the content has been packed.
		CLPGuiUtil.setLocation(parent.getTopFrame(), this);
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initClusterAboutDialog() {
		JPanel jPanelLogo = new JPanel();
		JPanel jPanelString = new JPanel();
		JPanel jPanelClose = new JPanel();

		//Layouts
		BorderLayout borderlayoutLogo = new BorderLayout();
		BorderLayout borderlayoutString = new BorderLayout();
		FlowLayout flowLayoutClose = new FlowLayout();

		Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);

		//Labels
		JLabel jLabelVersion = new JLabel();
		JLabel jLabelProduct = new JLabel();

		String product = "";
		String version = "Version ";

		// product name and version come from the policy data
		PolicyData policy = DataCenter.getInstance().getPolicyData();
		product = policy.getComment();
		// An empty comment is only logged, and the product label is left blank.
		if (product.compareTo("") == 0) {
			log.writeLog(Level.SEVERE, "get product from policy failed!");
		}
		version = version.concat(policy.getVersion());
		// The composed "Version " text is compared with the about.Version resource string, so the
		// error is logged only when the two match exactly.
		if (version.compareTo(resMgr.getString("about.Version")) == 0) {
			log.writeLog(Level.SEVERE, "get version from policy failed!");
		}
		
		// Main area
		jPanelLogo.setLayout(borderlayoutLogo);
		jPanelString.setLayout(borderlayoutString);
		jPanelString.setBorder(border);
		jLabelVersion.setText(version);
		jLabelProduct.setText(product);

		jPanelClose.setLayout(flowLayoutClose);
		jButtonClose.setText(resMgr.getString("about.Close"));
		jButtonClose.setPreferredSize(new Dimension(75, 25));
		// As the default button, Close is triggered by Enter as well as by a click.
		getRootPane().setDefaultButton(jButtonClose);
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCloseActionPerformed(e);
			}
		});

		setTitle(resMgr.getString("about.Title"));

		Container panelContent = getContentPane();
		panelContent.add(jPanelLogo, BorderLayout.NORTH);
		panelContent.add(jPanelString, BorderLayout.CENTER);

		jPanelString.add(jLabelProduct, BorderLayout.NORTH);
		jPanelString.add(jLabelVersion, BorderLayout.CENTER);

		panelContent.add(jPanelClose, BorderLayout.SOUTH);
		// FlowLayout ignores the CENTER constraint, so the button is simply centred in its row.
		jPanelClose.add(jButtonClose, BorderLayout.CENTER);

		pack();

		// keep the packed size when the dialog is resized
		Dimension size = getSize();
		// The size is captured after pack(), so any resize snaps back; for example, a packed
		// 300x150 dialog dragged to 400x200 returns to 300x150.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				setSize(size);
			}
		});

	}

	/**
	 * This function is called action performing of the jButtonClose.
	 *
	 * @param evt This is action event.
	 */
	private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

}
