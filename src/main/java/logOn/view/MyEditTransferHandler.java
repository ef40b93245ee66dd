package logOn.view;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/**
 * Copy and paste of plain text for the record and password fields. One instance serves several
 * fields, so each transfer works on its own component. Selected text can be copied, also from the
 * read-only Password field, but not cut. Pasted text is trimmed and replaces the selection of an
 * editable field (the field's size filter still applies).
 */
@SuppressWarnings("serial")
public class MyEditTransferHandler extends TransferHandler {

	@Override
	public int getSourceActions(final JComponent c) {
		return COPY;
	}

	@Override
	protected Transferable createTransferable(final JComponent c) {
		final String s = ((JTextComponent) c).getSelectedText();
		return s == null ? null : new StringSelection(s);
	}

	@Override
	public boolean canImport(final TransferSupport ts) {
		return ts.isDataFlavorSupported(DataFlavor.stringFlavor)
				&& ts.getComponent() instanceof JTextComponent
				&& ((JTextComponent) ts.getComponent()).isEditable();
	}

	@Override
	public boolean importData(final TransferSupport ts) {
		if (!canImport(ts))
			return false;
		try {
			final String s = (String) ts.getTransferable().getTransferData(DataFlavor.stringFlavor);
			((JTextComponent) ts.getComponent()).replaceSelection(s.trim());
			return true;
		} catch (UnsupportedFlavorException | IOException e) {
			return false;
		}
	}
}
