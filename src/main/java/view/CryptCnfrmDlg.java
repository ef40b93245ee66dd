/*
 * Base for the modal encrypt and decrypt confirmation dialogs, holding the CryptControl, a
 * show-files button and a Cancel button for subclasses to lay out. The op character picks the
 * title and button, where 'E' means encrypt and any other value means decrypt. Cancel is the
 * default button, so Enter cancels. FileToCipherChkBox is one checkbox per file, built from a disk
 * File or a ZipEntry.
 */
package view;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import model.crypt.CryptControl;

import utils.CdecLogger;
import utils.props.PropsZC;

/** Base of the encrypt/decrypt confirm dialogs. */
public abstract class CryptCnfrmDlg extends JDialog implements ActionListener {
	protected final CryptControl _cryptControl;
	protected final JButton showFilesBtn;
	protected final JButton cancelBtn = new JButton("<html><p style='margin:6pt'>Cancel");
	private static Logger log = CdecLogger.getLogger(CryptCnfrmDlg.class);
	public static final long serialVersionUID = 1582785556623867868L;

	public CryptCnfrmDlg(final CryptControl cryptControl, final char op) {
		// The title joins the operation with the name read from the shared properties.
		super(ViewControl.jframe, (op=='E'? "Encrypt" : "Decrypt") +" : "+PropsZC.getProps().getName(), true);
		log.finest("Entering CryptCnfrmDlg");
		_cryptControl = cryptControl;
		if (op == 'E') {
		 // Encrypting uses a ChngBtn for choosing files, while decrypting uses a plain button with
		 // two-line HTML text.
		 showFilesBtn = new ChngBtn("Show-Select Files");
		} else {
			showFilesBtn = new JButton("<html><center><p style='margin:4pt'>Show Files</p><p style='margin:4pt; font-size:.88em'>Set for Decryption");
		}
		getRootPane().setDefaultButton(cancelBtn);
	}

	public static class FileToCipherChkBox extends JCheckBox {
		final String filename;
		final long size;
		FileToCipherChkBox(final File file) {
			// Disk files start checked, while zip entries start unchecked.
			super(file.getName().replaceAll("/", "/ "), true);
			filename = file.getName(); size=file.length();
		}
		FileToCipherChkBox(final ZipEntry ze) {
			// ZipEntry.getSize returns -1 when the entry's size is unknown, so getByteSize can be
			// negative.
			super(ze.getName()); filename = ze.getName(); size=ze.getSize();
		}
		public String getFilename() {return filename;}
		public long getByteSize() {return size;}
	}
}
