/*
 * Unlocks the on-disk jceks keystore through a dialog. The constructor checks that the file
 * exists, creates the empty KeyStore object, then shows the closed-keystore dialog centred over
 * the main frame when it fits. Pressing Enter in the password field calls tryToOpen. On success,
 * it marks the keystore open, keeps the password array and disposes the dialog. On failure, it
 * reports the error and leaves the dialog up. Any button closes the dialog without loading.
 * KeyStoreCdec later copies the kept password and overwrites this array.
 */
package key;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;

import logOn.model.LpsUtils;

import resources.Consts;

import view.KSClosedDialog;
import view.ViewControl;
import view.userMsg.Msg;

/** shows the closed key store dialog and opens the keyStore with the entered password */
public final class KsUnLocker implements ActionListener {

	/**
	 * The path is the KSDspthr location prefix plus a fixed file name.
	 */
	private static final String KS_DISK_FILE_NAME = 
			KSDspthr.KS_DISK_LOC
			+ "DoCryptKeyStore.jceks";

	private final KeyStore keyStore;
	private boolean isOpen;
	private char[] pwUsed;

	
	private final JDialog ksClosedDlg;
	private final String NL2 = new StringBuilder(Consts.NL)
		.append(Consts.NL).toString();

	@Override // overriding `actionPerformed()
	public void actionPerformed(ActionEvent ae) {
		// A JPasswordField fires its ActionEvent when Enter is pressed.
		if(ae.getSource() instanceof JPasswordField) {
			JPasswordField tf = (JPasswordField) ae.getSource();
			if(! tryToOpen(tf.getPassword()))
				return;
			// don't need anymore
			ksClosedDlg.setVisible(false);
			ksClosedDlg.dispose();
			
		} else if(ae.getSource() instanceof JButton) {
			// Closing through a button leaves isOpen false.
			ksClosedDlg.setVisible(false);
			ksClosedDlg.dispose();
		}
	}	
  
 	
	private boolean tryToOpen(char[] pw) {
		File fileKS = new File(KS_DISK_FILE_NAME).getAbsoluteFile();
		// Load key store from disk 
		try (InputStream inputStream = new FileInputStream(fileKS)) {
			keyStore.load(inputStream, pw);
		} catch (IOException| GeneralSecurityException ioe) {
			String ex2 = "Wrong password (<i>" + 
					String.valueOf(pw) + "</i>) or Keystore unreadable.";
			// An UnrecoverableKeyException cause picks the wrong-password text. Any other security
			// exception reports integrity. A plain I/O failure keeps the default text.
			if(ioe.getCause() instanceof UnrecoverableKeyException) {
				ex2 = "Wrong password (" + String.valueOf(pw) + ").";
			} else if (ioe instanceof GeneralSecurityException) {
				ex2 = "Can't verify key store integrity";
			}
			Msg.except(
					new StringBuilder()
					.append("Can't open keyStore")
					.append(Consts.NL)
					.append(Consts.NL)
					.append(ex2)
					.toString(),
					"KeyStore Closed", ioe);
			return false;
		}

		isOpen = true;
		// Keeps the same array, not a copy; KeyStoreCdec's constructor overwrites its characters
		// after copying them.
		pwUsed = pw;
		return true;
	}


	/** = the ks File used */
	static File getKsFile() {
		return new File(KS_DISK_FILE_NAME);
	}

	/** = the keyStore used by the program */
	KeyStore getKeyStore() {
		return keyStore;
	}

	/***
	 * @return this.isOpen 
	 */
	boolean isOpen() {
		return isOpen;
	}

	/* keyStore must have been opened at least once to make use of value*/
	char[] getPwUsed() {
		return pwUsed;
	}
	
	// ************************************
	// ***************ctor *****************
	KsUnLocker() {
		if( ! (new File(KS_DISK_FILE_NAME)).exists())
			Msg.terminate (new StringBuilder(Consts.NL)
					.append("Can't find KeyStore!")
					.append(NL2)
					.append("Looked in folder ")
					.append(new File(KS_DISK_FILE_NAME).getParent())
					.toString(),
					"Key Store Not Found" );
		
		KeyStore keyStoreTemp = null;
		try {
			keyStoreTemp = KeyStore.getInstance("jceks");
		} catch (KeyStoreException e) {
			Msg.terminate("KeyStoreHx: Can't make key store type: 'jceks'",
					"Fatal Error", "KsFile:ctor");
		}
		keyStore = keyStoreTemp;

		ksClosedDlg = new KSClosedDialog(this);
		ksClosedDlg.pack();
		Rectangle windowFr = ViewControl.jframe.getBounds();
		// Centres the dialog horizontally when it is narrower than the frame, with y fixed at 80;
		// a frame at x=100 with width 800 and a 300-wide dialog gives x=350.
		if((windowFr.width - ksClosedDlg.getWidth()) > 0)
			ksClosedDlg.setLocation(windowFr.x + 
				(windowFr.width - ksClosedDlg.getWidth())/2, 80);
		else
			ksClosedDlg.setLocation(LpsUtils.LOC_POINT);
		
		ksClosedDlg.setVisible(true);

	}
	
} // KsUnLocker
