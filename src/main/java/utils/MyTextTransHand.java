package utils;

import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import view.userMsg.Msg;

/**
 * Fills the text field with trimmed text that was dropped or pasted.
 */
@SuppressWarnings("serial")
public class MyTextTransHand extends TransferHandler
{
	final JTextField tf;
	final Window _parentWind;

	/**
	 * Static, so the drag-cut notice appears once per run across every field.
	 */
	static boolean copyMsgShown = false;

	public MyTextTransHand(final JTextField tf, final Window parentWind) {
		this.tf = tf;
		this._parentWind = parentWind;
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport info) {
		// We only import Strings
		boolean isStr = info.isDataFlavorSupported(DataFlavor.stringFlavor);
		// A drag calls this again and again while it moves over the field, and a rejected drop
		// never reaches importData; so only a rejected paste, through importData, shows the notice.
		if (!isStr && !info.isDrop()) {
			Msg.info("<br/>Can't import this kind of data<br/><br/>",
					"Can't Import");

		}
		return isStr;
	}

	@Override
	public int getSourceActions(JComponent c)
	{
		// This field is never a move source.
		return TransferHandler.COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// Ctrl+C and a drag out of the field carry its selected text.
		String sel = tf.getSelectedText();
		return (sel == null) ? null : new StringSelection(sel);
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport info) {
		if (!canImport(info)) {
			return false;
		}
		String txt = "";
		Transferable t = info.getTransferable();
		try {
			// If reading fails, the field is left unchanged and false is returned.
			txt = (String) t.getTransferData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException ufe) {
			return false;
		} catch (IOException ieo) {
			return false;
		}
		boolean isDrop = (info.isDrop());
		populateField(txt, isDrop);
		return true;
	}

	protected void populateField(final String txt, final boolean isDrop) {
		String txtTrim = txt.trim();
		tf.setText(txtTrim.trim());
		// Caret at the start keeps the beginning of long text visible.
		tf.setCaretPosition(0);

		// on the first drop, explain that dragging may cut the text from its source
		if (!copyMsgShown && isDrop) {

			String mo = ""
					+ "<p style='margin-top:15pt'>"
					+ "Sometimes the text is <b>moved instead of copied</b>."
					+ "</p>"
					+ "<p style='margin-top:8pt'>"
					+ "If you want copy instead of move"
					+ "</p>"	 	+ "<p style='margin-top:8pt'>"
					+ "<b><i>Either</i></b> &hellip;"
					+ "<br/><br/>"
					+ " 1. Use Control Key while dragging forces a copy&emsp;-or-"				
					+ "<br/><br/>"
					+ " 2. Instead of drag drop, copy (Cntrl 'c') and paste (Cntrl 'v') &emsp;-or-"
					+ "<br/><br/>"
					+ " 3. After drop Cntrl 'Z' on your source puts cut text back&emsp;-or-"
					+ "<br/><br/>"
					+ " 4. Close source file without saving."
					+ "<br/><br/>";

			Msg.info(mo, 
					"Dragged Text Cut", this._parentWind);
			copyMsgShown = true;
		}
	}
}
