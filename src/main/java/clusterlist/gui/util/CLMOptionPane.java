/*
 * Shows modal dialogs whose titles, button labels and error texts come from a resource bundle.
 * Error texts are looked up by numeric id, converted to a key of the form "err.0x" plus eight
 * upper-case hex digits, and optionally filled in with MessageFormat. Most helpers pass a custom
 * options array to the eight-argument showConfirmDialog, which calls showOptionDialog. That method
 * sizes the message, builds the dialog through the private createDialog, places it with
 * CLPGuiUtil.setLocation, blocks until it closes, and returns the clicked button's index.
 * showInputDialog follows the same build-and-place steps but returns the entered value.
 */
package clusterlist.gui.util;

import clusterlist.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class CLMOptionPane extends JOptionPane
{
	private static final String RESOURCE="clusterlist.resources.gui.util.CLMOptionPane";
	private static ResourceManager _res = new ResourceManager(RESOURCE);
	private static final String ERROR_PREFIX="err.";
	private static int _type = -1;
	private static int _errID = -1;
	private static String _msg = null;
	private static final int MAX_WIDTH = 550;
	private static final int ERROR_CODE_WIDTH = 8;
	/**
	 * Read once when the class loads; a resource value that is not a decimal int makes
	 * Integer.parseInt throw, which fails class initialisation.
	 */
	private static int _timeout = Integer.parseInt(_res.getString("timeout.maxtime"));
	public static final int ERR_CONNECT_FAIL 		= 0xFF;
	public static final int ERR_HTTP_FAIL 			= 0xFE;
	public static final int ERR_POLLING_STATUS_FAIL = 0xFD;
	public static final int ERR_INPUT_STREAM 		= 0xFC;
	public static final int ERR_URL_ROOT 			= 0xFB;
	public static final int ERR_URL_REQUEST 		= 0xFA;
	public static final int ERR_RESPONSE_CONTENT 	= 0xF9;
	public static final int ERR_AUTHORIZE_FAIL 		= 0xF8;
	public static final int ERR_DUPLICATE_INSTANCE 	= 0x100;
	public static final int ERR_PORT_INVALID		= 0x101;
	public static final int ERR_FILE_DOWNLOAD_FAIL	= 0x0001;
	
	public CLMOptionPane(Object message, int messageType,
	int optionType, Icon icon, Object[] options, Object initialValue)
	{

		super(message, messageType, optionType, icon,
		options, initialValue);
	}

	/**
	 * Shows the looked-up error text with a single OK button; optionType -1 is
	 * JOptionPane.DEFAULT_OPTION and messageType 0 is ERROR_MESSAGE. The returned index is
	 * discarded.
	 */
	public static void showErrorDialog(Component parentComponent,int errID)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};
		String title = _res.getString("error.title");

		CLMOptionPane.showConfirmDialog(
			parentComponent,
			getErrorMessage(errID,null),
			title,
			-1,
			0,
			null,
			options,
			options[0]);

	}

	/**
	 * Same as the one-id form, but args are filled into the looked-up text's {0}, {1}...
	 * placeholders.
	 */
	public static void showErrorDialog(Component parent,int errID,String [] args)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};
		String title = _res.getString("error.title");

		CLMOptionPane.showConfirmDialog(
			parent,
			getErrorMessage(errID,args),
			title,
			-1,
			0,
			null,
			options,
			options[0]);
	}

	public static void showErrorDialog(
		Component parent,
		String title,
		Object msg,
		boolean isPolling)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};

		CLMOptionPane.showConfirmDialog(
			parent,
			msg,
			title,
			-1,
			0,
			null,
			options,
			options[0]);
	}

	/**
	 * messageType 1 is INFORMATION_MESSAGE; the message is shown as given, with no resource
	 * lookup.
	 */
	public static void showInfoDialog(Component parentComponent,Object  message)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};

		String title = _res.getString("info.title");
		CLMOptionPane.showConfirmDialog(
			parentComponent,
			message,
			title,
			-1,
			JOptionPane.INFORMATION_MESSAGE,
			null,
			options,
			options[0]);
	}


	/**
	 * Text-field input with OK and Cancel buttons. Returns the typed text, or null on Cancel or
	 * close; the String cast holds because no selection values are passed, so the pane takes free
	 * text.
	 */
	public static String showInputDialog(
		Component parent,
		Object message,Object initialSelectionValue)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text"),
			_res.getString("button.cancel.text")
		};
		Object rValue = CLMOptionPane.showInputDialog(
		 		parent,
		 		message,
		 		_res.getString("input.title"),
		 		JOptionPane.QUESTION_MESSAGE,
		 		null,
		 		null,
		 		initialSelectionValue,
		 		options,
		 		_res.getString("button.ok.text"));
		return (String)rValue;
	}

	public static void showErrorDialog(Component parentComponent,Object message)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};
		String title = _res.getString("error.title");

		CLMOptionPane.showConfirmDialog(
			parentComponent,
			message,
			title,
			-1,
			0,
			null,
			options,
			options[0]);
	}

	/**
	 * The clicked index becomes a standard constant: 0 (OK) gives YES_OPTION (0), 1 (Cancel) gives
	 * CANCEL_OPTION (2), and a closed window (-1) gives CLOSED_OPTION (-1).
	 */
	public static int showConfirmDialog(Component parent,String msg)
	{
		final Object[] options =
		{
		  _res.getString("button.ok.text"),
		  _res.getString("button.cancel.text")
		};
		String title = _res.getString("confirm.title");
		int rValue = CLMOptionPane.showConfirmDialog(
				parent,
				msg,
				title,
				-1,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]);
		if(rValue==0)
			return JOptionPane.YES_OPTION;
		else if(rValue==1)
			return JOptionPane.CANCEL_OPTION;
		else
			return JOptionPane.CLOSED_OPTION;
	}

	/**
	 * Builds the resource key: ERR_CONNECT_FAIL 0xFF gives "FF", padded to "000000FF", then
	 * "err.0x000000FF". A negative id already yields eight hex digits, so no zeros are added.
	 */
	public static String getErrorMessage(int id)
	{
		String hexString = Integer.toHexString(id).toUpperCase();
		String resStr = hexString;
		int length = resStr.length();
		for(int i=0;i<ERROR_CODE_WIDTH-length;i++)
		{
			resStr = "0" + resStr;
		}
		resStr = ERROR_PREFIX + "0x" + resStr;
		return _res.getString(resStr);
	}

	/**
	 * With null args the raw resource text is returned unformatted, so quotes and braces in it are
	 * not processed by MessageFormat.
	 */
	public static String getErrorMessage(int id,Object[] args)
	{
		if (args != null)
		{
			String pattern = getErrorMessage(id);
			return MessageFormat.format(pattern,args);
		}
		else
		{
			return getErrorMessage(id);
		}
	}

	/**
	 * Unlike the id-based form, null args gives null here rather than the pattern.
	 */
	public static String getErrorMessage(String pattern,Object[] args)
	{
		String result = null;
		if (args != null)
		{
			result = MessageFormat.format(pattern,args);
		}
		return result;
	}
	/**
	 * messageType 2 is JOptionPane.WARNING_MESSAGE; the warning helpers differ from the error
	 * helpers only in that type and in the title key.
	 */
	public static void showWarningDialog(Component parentComponent,Object message)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};

		String title = _res.getString("warning.title");

		CLMOptionPane.showConfirmDialog(
			parentComponent,
			message,
			title,
			-1,
			2,
			null,
			options,
			options[0]);
	}
	public static void showWarningDialog(Component parentComponent,int errID)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};
		String title = _res.getString("warning.title");

		CLMOptionPane.showConfirmDialog(
			parentComponent,
			getErrorMessage(errID,null),
			title,
			-1,
			2,
			null,
			options,
			options[0]);

	}

	public static void showWarningDialog(Component parent,int errID,String [] args,boolean isPolling)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};
		String title = _res.getString("warning.title");

		CLMOptionPane.showConfirmDialog(
			parent,
			getErrorMessage(errID,args),
			title,
			-1,
			2,
			null,
			options,
			options[0]);
	}

	public static void showErrorDialog(Component parentComponent,int errID,boolean bTimeoutFlag,boolean isPolling)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};
		String title = _res.getString("error.title");

		CLMOptionPane.showConfirmDialog(
			parentComponent,
			getErrorMessage(errID,null),
			title,
			-1,
			0,
			null,
			options,
			options[0],
			bTimeoutFlag,isPolling);

	}

	public static void showErrorDialog(
		Component parent,
		Object msg,
		boolean bTimeoutFlag,
		boolean isPolling)
	{
		final Object[] options =
		{
			_res.getString("button.ok.text")
		};
		String title = _res.getString("error.title");

		CLMOptionPane.showConfirmDialog(
			parent,
			msg,
			title,
			-1,
			0,
			null,
			options,
			options[0],
			bTimeoutFlag,isPolling);
	}

	/**
	 * With isOKDefault false, Cancel becomes the pane's initial value instead of OK; the returned
	 * value is mapped in the same way as in the two-argument form.
	 */
	public static int showConfirmDialog(Component parent,String msg, boolean isPolling,boolean isOKDefault)
	{
		final Object[] options =
		{
		  _res.getString("button.ok.text"),
		  _res.getString("button.cancel.text")
		};

		String title = _res.getString("confirm.title");

		Object initialize = options[0];
		if(!isOKDefault)
			initialize = options[1];

		int rValue = CLMOptionPane.showConfirmDialog(
				parent,
				msg,
				title,
				-1,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				initialize);
		if(rValue==0)
			return JOptionPane.YES_OPTION;
		else if(rValue==1)
			return JOptionPane.CANCEL_OPTION;
		else
			return JOptionPane.CLOSED_OPTION;
	}

	/**
	 * Goes through the five-argument form below, which calls JOptionPane's inherited
	 * eight-argument showOptionDialog, so these messages use the standard dialog rather than this
	 * class's sizing and placement.
	 */
	public static void showMessageDialog(Component parentComponent,
			Object message, String title, int messageType) {
			showMessageDialog(parentComponent, message, title, messageType, null);
	}

	/**
	 * Ends in JOptionPane's inherited six-argument showConfirmDialog, so it also bypasses the
	 * custom path.
	 */
	public static int showConfirmDialog(Component parentComponent,
			Object message, String title, int optionType) {
			return showConfirmDialog(parentComponent, message, title, optionType,
			JOptionPane.QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parentComponent,
			Object message, String title, int optionType,
			int messageType) {
			return showConfirmDialog(parentComponent, message, title, optionType,
			messageType, null);
	}

	/**
	 * The entry point of the custom path: the result is an index into options, or CLOSED_OPTION.
	 */
	public static int showConfirmDialog(Component parentComponent,
			Object message, String title, int optionType,
			int messageType, Icon icon,
			Object[] options, Object initialValue) {
			return showOptionDialog(parentComponent, message, title, optionType,
			messageType, icon, options, initialValue, true);
	}
	public static int showConfirmDialog(Component parentComponent,
			Object message, String title, int optionType,
			int messageType, Icon icon,Object[] options, Object initialValue,
			boolean bTimeoutFlag,boolean isPolling) {
			return showOptionDialog(parentComponent, message, title, optionType,
			messageType, icon, options, initialValue, bTimeoutFlag);
	}

	public static void showMessageDialog(Component parentComponent,
			Object message, String title, int messageType, Icon icon) {

			showOptionDialog(parentComponent, message, title,  JOptionPane.DEFAULT_OPTION,
			messageType, icon, null, null);
	}

	/**
	 * Builds an OK/Cancel input pane with the given buttons and shows it modally. If
	 * parentComponent is null, the root frame supplies the component orientation.
	 */
	public static Object showInputDialog(Component parentComponent,
			Object message, String title, int messageType, Icon icon,
			Object[] selectionValues, Object initialSelectionValue,
			Object[] buttonValues, Object initialButtonValue) throws HeadlessException {

			CLMOptionPane pane = new CLMOptionPane(message, messageType,
			JOptionPane.OK_CANCEL_OPTION, icon,
			buttonValues, initialButtonValue);
			pane.setWantsInput(true);
			pane.setSelectionValues(selectionValues);
			pane.setInitialSelectionValue(initialSelectionValue);
			Component inputComponent = parentComponent != null?parentComponent:getRootFrame();
			pane.setComponentOrientation(inputComponent.getComponentOrientation());

			int style = styleFromMessageType(messageType);
			JDialog dialog = pane.createDialog(parentComponent, title,style);
			pane.selectInitialValue();
			dialog.setResizable(true);
			dialog.pack();

			// The dialog is 10 pixels wider than its packed size; the resize listener snaps every
			// resize back to that size, so it stays fixed even though it is marked resizable.
			final Dimension size = new Dimension(dialog.getSize().width+10,dialog.getSize().height);
			dialog.setSize(size);
			dialog.addComponentListener(new ComponentAdapter(){
					public void componentResized(ComponentEvent evnt) {
					JDialog dlg = (JDialog)evnt.getComponent();
					dlg.setSize(size);}}
			);
			 // A null parent casts to a null Container, and setLocation then centres the dialog on
			 // the screen.
			 CLPGuiUtil.setLocation((Container)parentComponent,dialog);

			dialog.setVisible(true);
			dialog.dispose();

			Object value = pane.getInputValue();
			Object selectedValue = pane.getValue();
			// null is returned when the window was closed, when there are no buttons, when a
			// button other than the first (OK) was chosen, or when no input value was ever
			// committed.
			if (selectedValue == null)
			{
				return null;
			}
			if (buttonValues == null)
			{
				return null;
			}
			if (buttonValues.length > 0)
			{
				if (!buttonValues[0].equals(selectedValue))
				{
					return null;
				}
			}
			if (value == UNINITIALIZED_VALUE)
				return null;
			return value;
	}

	/**
	 * Builds the pane, swaps a wide message for a wrapping text area, then shows the dialog
	 * modally. Any exception disposes the dialog and yields CLOSED_OPTION.
	 */
	public static int showOptionDialog(Component parentComponent,
		Object message, String title, int optionType, int messageType,
		Icon icon, Object[] options, Object initialValue,boolean bTimeoutFlag)
	{
			JDialog dialog = null;
			try
			{
				Object messagePane = message;
				CLMOptionPane pane = new CLMOptionPane(messagePane, messageType,
					optionType, icon, options, initialValue);
				if(message != null)
				{
					// Every non-null message is measured through toString(), including a message
					// that is not a String.
					String str = message.toString();
					// -1: a message of line breaks only still has its (empty) lines
					String[] strLines = str.split("\n", -1);
					// Estimates the wrapped height. Each line adds floor(width/550)+1 rows, and
					// each new widest line adds one more. For example, widths 300 and 700 give 1+1
					// then 2+1, so 5 rows, and height = 5 × (line height + 1) using the last
					// line's bounds.
					int rowNum = 0;
					Rectangle2D rec = null;
					Font f = new Font("Dialog",Font.PLAIN,12);
					double maxWidth = 0;
					for(int i=0;i<strLines.length;i++)
					{
						rec = f.getStringBounds(strLines[i],new FontRenderContext(null,false,false));
						// a long line wraps even when not the widest
						rowNum += (int)((rec.getWidth()/MAX_WIDTH) + 1);
						if(rec.getWidth() > maxWidth)
						{
							maxWidth = rec.getWidth();
							rowNum++;
						}
					}
					int height = (int)(rowNum * (rec.getHeight()+1));
					// Only a message wider than MAX_WIDTH is replaced. The text area has a fixed
					// preferred width of 550 and the estimated height, so wrapping stays inside
					// the dialog.
					if(maxWidth > MAX_WIDTH)
					{
						JTextArea ta = new JTextArea(str);
						ta.setFont(f);
						ta.setRequestFocusEnabled(false);
						ta.setLineWrap(true);
						ta.setOpaque(false);
						ta.setWrapStyleWord(true);
						ta.setHighlighter(null);
						ta.setEditable(false);
						ta.setPreferredSize(new Dimension(MAX_WIDTH,height));
						pane.setMessage(ta);
					}
				}
				pane.setInitialValue(initialValue);
				dialog = pane.createDialog(parentComponent, title);
				pane.selectInitialValue();
				dialog.setResizable(true);
				dialog.pack();
				final Dimension size = new Dimension(dialog.getSize().width+10,dialog.getSize().height);
				dialog.setSize(size);
				dialog.addComponentListener(new ComponentAdapter(){
						public void componentResized(ComponentEvent evnt) {
						JDialog dlg = (JDialog)evnt.getComponent();
						dlg.setSize(size);
					}}
				);
				CLPGuiUtil.setLocation((Container)parentComponent,dialog);

				// Taken before the dialog is shown, so the windowOpened listener can move focus to
				// the pane's default button as soon as the window appears.
				final JButton btn = dialog.getRootPane().getDefaultButton();

			 	dialog.addWindowListener(new WindowAdapter() {
			  		public void windowOpened(WindowEvent e) {
			   			btn.requestFocus(true);
			  		}
			 	});

				dialog.setVisible(true);
				dialog.dispose();

				// With custom options the label that was clicked is matched by equals, so if two
				// labels are equal the lower index wins. Without options the pane's Integer value
				// is returned as is.
				Object selectedValue = pane.getValue();
				if (selectedValue == null)
					return CLOSED_OPTION;
				if (options == null)
				{
					if(selectedValue instanceof Integer)
						return ((Integer)selectedValue).intValue();
					return CLOSED_OPTION;
				}
				for (int counter = 0, maxCounter = options.length;
					counter < maxCounter; counter++) {
				if (options[counter].equals(selectedValue))
					return counter;
				}
				return CLOSED_OPTION;
			} catch(Exception err)
			{
				if( dialog != null )
					dialog.dispose();
				return CLOSED_OPTION;
			}
	}
	/**
	 * Builds the same modal dialog as createDialog, styled from this pane's message type; the
	 * caller must show and dispose it.
	 */
	public JDialog createTimeOutDialog( Component parentComponent, String title, final boolean bFlag ) throws HeadlessException
	{
		final int style = styleFromMessageType( getMessageType() );
		return createDialog( parentComponent, title, style );
	}

	/**
	 * Puts this pane into a modal JDialog owned by the nearest Frame or Dialog. Its listeners tie
	 * the pane's value to the dialog's visibility.
	 */
	private JDialog createDialog( Component parentComponent, String title, int style) throws HeadlessException
	{
		Window window = getWindowForComponent(parentComponent);
		final JDialog dialog;
		if (window instanceof Frame) {
			dialog = new JDialog((Frame)window, title, true);
		} else {
			dialog = new JDialog((Dialog)window, title, true);
		}

		Container contentPane = dialog.getContentPane();

		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);
		dialog.setResizable(false);
		if (JDialog.isDefaultLookAndFeelDecorated())
		{
			boolean supportsWindowDecorations =
			UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				dialog.setUndecorated(true);
				getRootPane().setWindowDecorationStyle(style);
			}
		}
		dialog.pack();
		dialog.setLocationRelativeTo(parentComponent);

		// Closing the window sets the value to null. The property listener ignores null, and
		// JDialog's default close operation hides the window, so the caller reads null and reports
		// CLOSED_OPTION. The initial value is selected only on the first focus gain.
		WindowAdapter adapter = new WindowAdapter()
		{
			private boolean gotFocus = false;

			public void windowClosing(WindowEvent we)
			{
				setValue(null);
			}

			public void windowGainedFocus( WindowEvent we )
			{
				if (!gotFocus)
				{
				    selectInitialValue();
				    gotFocus = true;
				}
			}
		};
		dialog.addWindowListener(adapter);
		dialog.addWindowFocusListener(adapter);

		// Resets the value each time the dialog is shown, so a value left over from an earlier
		// showing does not close it at once.
		dialog.addComponentListener(new ComponentAdapter()
		{
			public void componentShown( ComponentEvent ce )
			{
				setValue(UNINITIALIZED_VALUE);
			}
		});

		addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{

				// Any real choice hides the dialog, which returns control from the modal
				// setVisible(true) in the calling method.
				if (dialog.isVisible() && event.getSource() == CLMOptionPane.this &&
					(event.getPropertyName().equals(VALUE_PROPERTY))
				    && event.getNewValue() != null && event.getNewValue() != UNINITIALIZED_VALUE )
				{
					dialog.setVisible(false);
				}


			}
		});

		return dialog;
	}

	/**
	 * Unknown types fall through to PLAIN_DIALOG.
	 */
	private static int styleFromMessageType(int messageType) {
		switch (messageType) {
			case ERROR_MESSAGE:
				return JRootPane.ERROR_DIALOG;
			case QUESTION_MESSAGE:
				return JRootPane.QUESTION_DIALOG;
			case WARNING_MESSAGE:
				return JRootPane.WARNING_DIALOG;
			case INFORMATION_MESSAGE:
				return JRootPane.INFORMATION_DIALOG;
			case PLAIN_MESSAGE:
			default:
				return JRootPane.PLAIN_DIALOG;
		}
	}

	/**
	 * Walks up the parent chain to the first Frame or Dialog. A null parent, or a chain with
	 * neither, ends at JOptionPane's root frame.
	 */
	static Window getWindowForComponent(Component parentComponent)
										throws HeadlessException {
		if (parentComponent == null)
			return getRootFrame();
		if (parentComponent instanceof Frame || parentComponent instanceof Dialog)
			return (Window)parentComponent;
		return getWindowForComponent(parentComponent.getParent());
	}
}
