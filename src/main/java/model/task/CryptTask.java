/*
 * Base for the background cipher tasks. The constructor ties the task to its CryptProgressDlg,
 * both as a property listener for progress events and as the dialog's cancel target. It then picks
 * the decrypt output folder and builds the CryptSetUp for the named cipher. If that setup fails,
 * the user is told and the constructor throws, after the dialog has already been wired to the
 * task. makeDecryptFilename turns stored original names into output files inside that folder.
 */
package model.task;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import model.crypt.CryptSetUp;

import resources.Consts;

import utils.CdecLogger;
import utils.InvokeAndWaitMsg;
import utils.props.PropsZC;

import view.userMsg.Msg;

public abstract class CryptTask extends SwingWorker<Void, String>
{
	protected final CryptProgressDlg _cpDlg;
	protected CryptSetUp aCryptSetUp;
	protected int numDone;
	protected final File DECRYPT_DIR;  // where decryptions are saved
	private boolean errMsgShown;

	protected static final Logger log = CdecLogger.getLogger(CryptTask.class);


	public CryptTask(String cipherName, CryptProgressDlg dlg, File targDir)
		throws GeneralSecurityException
	{
		_cpDlg = dlg;
		// A null targDir falls back to the configured decrypt output folder.
		DECRYPT_DIR = targDir != null ? targDir :
		 new File(PropsZC.getProps().getDecOutputDir());
		addPropertyChangeListener(dlg);

		_cpDlg.setCryptTask(this);
		try {
			aCryptSetUp = new  CryptSetUp(cipherName);
		} catch(GeneralSecurityException e) {
			Msg.except(Consts.NL + "Can't setup encryption (or decryption) "
			 + "method.", "Canceled Ciphering", e);
			throw new GeneralSecurityException(e);
		}
	}


	/**
	 * A name that resolves outside the folder, such as "../x/y", is flattened by turning '/', '\'
	 * and ':' into '_', giving ".._x_y". A name made only of dots, like "..", becomes "___".
	 * Otherwise the original sub folders are made; if that fails, the user is told once per task
	 * and the name is flattened without touching ':'.
	 */
	protected File makeDecryptFilename(String originName) {
		File orgFile = new File(DECRYPT_DIR, originName);
		if (!isInDecryptDir(orgFile)) {
			// keep it as a single plain filename within the decrypt folder
			String flatName = originName.replaceAll("[/\\\\:]", "_");
			if (flatName.matches("\\.*"))
				flatName = flatName.replace('.', '_') + "_";
			return new File(DECRYPT_DIR, flatName);
		}
		if (!orgFile.getParentFile().exists()   // may be deep sub folders
		 && !orgFile.getParentFile().mkdirs())  // as originally in config
		{
			if (!errMsgShown) {
				InvokeAndWaitMsg.error("Can't make original sub folders for"
				+ "&emsp;" + originName.replaceAll("\\\\", "/ ")
				+ ".</p><p style='font-size:15pt'><br/>Files like these are "
				+ "decrypted & saved in this configuration's decrypt folder"
				+ "&thinsp;&hellip;\n\n&emsp;&emsp;"
				+ DECRYPT_DIR.getAbsolutePath().replaceAll("\\\\", "/ "),
				 "Modified Decrypt Output Folder");
				errMsgShown = true;
			}
			// give it a funky but plausible filename
			File naggyFile = new File(DECRYPT_DIR, originName.replaceAll("[/\\\\]", "_"));
			return naggyFile;
		}
		return orgFile;
	}


	/**
	 * Canonical paths resolve ".." and symbolic links first, and if either path can't be resolved
	 * the file counts as outside.
	 */
	private boolean isInDecryptDir(File file) {
		try {
			String base = DECRYPT_DIR.getCanonicalPath();
			// The trailing separator stops a sibling such as "/out2" from counting as inside
			// "/out".
			if (!base.endsWith(File.separator))
				base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
