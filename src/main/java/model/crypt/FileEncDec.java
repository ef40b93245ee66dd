/*
 * Runs the single-file encrypt and decrypt actions, reading paths, password and alias straight
 * from the caller's text fields. Each action normalizes the typed paths and checks them, returning
 * early with a dialog on any problem. It asks before overwriting an existing output, then hands
 * the files to MsgAndFileCipher and reports success or failure. Encryption also detects a logon
 * password store text file and can redirect the output into the store's data folder as a .pwx
 * file. Decryption reads the encrypted file's headers first, using the view's chosen key source,
 * and stops if that yields nothing.
 */
package model.crypt;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import logOn.model.LpsUtils;
import logOn.view.store.FmtTextFileMsgDlg;

import resources.Consts;

import utils.CdecLogger;

import view.FileCipherView;
import view.ViewControl;
import view.userMsg.Msg;

public abstract class FileEncDec {
	private static final Logger log = CdecLogger.getLogger("File Enc/Dec"); 

	/**
	 * Upper limit in bytes for a clear file; encFile rejects larger inputs before doing any work.
	 */
	public final static long MAX_FILE_SIZE = 1_500_000_000;
	final static String NL2 = Consts.NL + Consts.NL;

	public static void encFile(JTextField pathToClearTfld, JTextField pathForEncTfld
			, JTextField pbeTfld, JTextField aliasTfld, MsgAndFileKeys.KeyType keyType, String des_Or_Aes) {

		// Windows separators are replaced with '/'
		if ( pathForEncTfld.getText().contains("\\")) {
			// Only the output field is rewritten with '/'; the input path is normalized separately
			// below.
			pathForEncTfld.setText( pathForEncTfld.getText().replaceAll("\\\\", "/"));
			Msg.info(Consts.NL + "Replace file separator '\\' with '/'" + NL2 
					+ "Please use '/' to avoid fcvThis message" +
					NL2 + "&hellip; optional spaces around '/' are  OK&ensp;"
					+ "&ndash;can make file path easier to read", 
					"Changed File Separator");
		}
		// Strips whitespace around each '/', so ' C:/ docs / a.txt ' becomes 'C:/docs/a.txt'.
		String fipth = pathToClearTfld.getText().replaceAll("\\s*/\\s*", "/").trim();
		File   inFromDlg = new File(fipth);

		String errMsg = null;
		String title = "Can't Encrypt";

		if (!inFromDlg.exists()) {
			// A path of 0 or 1 characters counts as an empty entry rather than a missing file.
			errMsg = (fipth.length() < 2 )
					? "Clear File needs an entry"
							: inFromDlg.getAbsolutePath() + NL2 + "doesn't exist";
		} else if (inFromDlg.length() > MAX_FILE_SIZE) {
			errMsg = "File" + Consts.NL + fipth + NL2 + "Size: " 
					+ inFromDlg.length() + " > than "  + " max allowed (" 
					+ String.format("%,d",  MAX_FILE_SIZE) + ")";
		} else if (inFromDlg.isDirectory()) {
			errMsg = fipth 
					+ " is a folder (directory)" + NL2                         
					+ "Cipher a folder's" + " contents with: 'Encrypt Files'"; 
			title += " a Folder";
		}
		// The checks run in order, and only the first one that fails is reported.
		if ( null != errMsg) {
			Msg.error(errMsg, title);
			return;
		}

		LpsUtils.RowDelimCnt fmtPwStore = LpsUtils.isLogonPwFormat(inFromDlg);
		File lpsDataDir = new File(LpsUtils.pathToDataDir());
		FmtTextFileMsgDlg.ToLPS_or_Enc toLpsOrEnc = null;

		// Only files in the logon password store row format bring up the choice dialog. Its ToLPS,
		// ENC and canceled results each lead to a different branch.
		if ( fmtPwStore != LpsUtils.RowDelimCnt.NOT_LPS ) {
			if ( FmtTextFileMsgDlg.ToLPS_or_Enc.ToLPS == (toLpsOrEnc = 
					FmtTextFileMsgDlg.doesUserWantLPS(inFromDlg, fmtPwStore)) ) {
				if (!lpsDataDir.exists()) {					
					if (!lpsDataDir.mkdir()) {
						Msg.error("Logon Password Store folder " + Consts.NL 
								+ Consts.NL + lpsDataDir.getAbsolutePath() +
								Consts.NL + Consts.NL + "doesn't exist" + " and can't make it"+
								Consts.NL + Consts.NL +"Can't complete.", "Can't Make 'Encrypted Folder'" );
						return;
					}
				}

				// The store takes the base name given by LpsUtils.removeExt, with .pwx appended,
				// inside the data folder.
				File lps_filename = new File(lpsDataDir,    // name LPS
						LpsUtils.removeExt(inFromDlg.getName())+ ".pwx");
				// Overwrites the output field so that the normalization and checks below apply to
				// the store path too.
				pathForEncTfld.setText( FileCipherView.resetDelim(lps_filename.getAbsolutePath()) );
			} 
			else if (FmtTextFileMsgDlg.ToLPS_or_Enc.ENC != toLpsOrEnc) {  // dialog canceled or closed
				Msg.info(Consts.NL + "Nothing done."+ Consts.NL,"Encryption Aborted");
				return;
			} 
			else { 
				Msg.info(Consts.NL + "Encrypting file with normal encryption"+ Consts.NL,
						"Normal Encryption");
			}
		}

		String     fopth = pathForEncTfld.getText().trim().replaceAll("\\s*/\\s*", "/");
		File encOutFile = new File(fopth);

		if (encOutFile.exists()) {
			// Adds a space after every separator for display, so C:/a/b.pwx is shown as C:/ a/
			// b.pwx.
			String msg = "<b>" + encOutFile.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ ") + "</b>&emsp;already exists!<br/><br/>";
			if(fopth.toLowerCase().endsWith(".pwx")  // extra note only for a store in the LPS folder
					&&  lpsDataDir.equals(encOutFile.getParentFile()) ) {
				msg += "&emsp;<b>Yes</b> will overwrite existing LogonPassword Store named <b>" 
						+ LpsUtils.removeExt(encOutFile.getName()) + "</b><br/><br/>";
			}  
			msg += "Overwrite existing file with new encrypted file?" ; 
			// A reply of 1 from Msg.yesNo stops encryption and leaves the existing file untouched.
			if ( 1 == Msg.yesNo(msg, "Encrypted File Already Exists") ) {				
				return;
			}
		}

		if (inFromDlg.getName().endsWith(".") || fopth.endsWith(".") ) {
			Msg.error("Input or Output file ends with period <b>'.'</b>", "Can't Encrpypt");
			return;
		}
		// The comparison ignores case, so A.txt and a.txt in the same folder count as the same
		// file and are refused.
		if ( inFromDlg.getAbsolutePath().equalsIgnoreCase(encOutFile.getAbsolutePath())) {
			Msg.error("Input file:&emsp; <b>" + inFromDlg.getAbsolutePath() 
			+ "</b><br/><br/>&emsp; &emsp;=<br/><br/>Ouput file: &emsp; " + encOutFile.getAbsolutePath() , "Can't Encrypt");
			return;
		}

		// Key type and algorithm come from the caller, and a failure is reported only through the
		// returned flag.
		boolean success = MsgAndFileCipher.encryptFile(inFromDlg, encOutFile, pbeTfld, aliasTfld, des_Or_Aes, keyType);

		if (success) {
			String encDecrMsg = "<p style='font-size:16pt'><b>Encrypted File Saved</b></p><p style='font-size:14pt'>"
					+ encOutFile.getAbsolutePath().replaceAll("\\\\", "/ ") + "</p>";

			// The store-ready line is prepended only when the user chose to make a store.
			if (FmtTextFileMsgDlg.ToLPS_or_Enc.ToLPS == toLpsOrEnc)
				encDecrMsg = "<p style='font-size:18p'>Logon Password Store '" 
						+ LpsUtils.removeExt(encOutFile.getName()) 
						+ "' ready to use.</p>" + encDecrMsg;

			log.info("Encryption done using: " + keyType.made + " " + des_Or_Aes + " secret key" 
					+ "\n   File in: " + inFromDlg.getName() 
					+ "\n   Out:     " + encOutFile.getAbsolutePath());
			Msg.info( encDecrMsg, "Encryption Done");
		} else {
			String msg = "<p style='font-size:16pt'><b>File Not Encrypted:</b></p><br/>"
					+ "<p style='font-size:12pt'>" + inFromDlg.getAbsolutePath().replaceAll("\\\\", "/ ") + "</p>";
			Msg.info( msg, "Encryption Stopped");
		}
		return ;
	}	

	public static void decFile(JTextField pathToEncTfld, JTextField pathForClearTfld, FileCipherView view, JTextField pbeTfld, JTextField aliasTfld) {
		if ( pathForClearTfld.getText().contains("\\")) {
			pathForClearTfld.setText( pathForClearTfld.getText().replaceAll("\\\\", "/"));
			Msg.info(Consts.NL + "Replace file separator '\\' with '/'" + NL2 
					+ "Please use '/' to avoid this message" +
					NL2 + "&hellip; optional spaces around '/' are  OK&ensp;"
					+ "&ndash;can make file path easier to read", 
					"Changed File Separator") ;
		}
		String fipth = pathToEncTfld.getText().trim().replaceAll("\\s*/\\s*", "/");
		// Fewer than 2 characters counts as no entry, as in encFile.
		if (fipth.length() < 2 ) {
			Msg.info("Encrypted File needs an entry", "Can't Decrypt", 
					SwingUtilities.getWindowAncestor(view));
			return;
		}
		File   encInFile = new File(fipth);

		EncHeadersAndClear encHeadersOutObj = null;
		// The stream serves only to read the headers and is closed when the try block ends. The
		// headers are kept for the last-modified date shown later.
		try(FileInputStream fip = new FileInputStream(encInFile)) {
			// A null result from getEncHeaders ends decryption with no further dialog here.
			if ( (encHeadersOutObj = view.getEncHeaders(fip, view.pbeOrKeyStore())) == null) {
				return;
			}

		} catch(IOException ioe) {
			// A missing file is reported and stops decryption.
			if (ioe instanceof FileNotFoundException) {
				Msg.except("Can't find encrypted file" + Consts.NL + Consts.NL + fipth,
						"Can't Decrypt", SwingUtilities.getWindowAncestor(view), ioe);
				return;
			}

		} 

		String fopth = pathForClearTfld.getText().trim().replaceAll("\\s*/\\s*", "/");
		String clearfile = null;
		// Output paths shorter than 3 characters are refused.
		if (fopth.length() < 3) {
			Msg.error( "No decryption done!<br/><br/>Need an output folder.", 
					   "No Decryption Done");
			return;
		}
		File clearOutFile = new File(fopth);
		if (clearOutFile.exists()) {
			Point fcvPt = ViewControl.jframe.getLocationOnScreen();
			Point encTfldPt = pathToEncTfld.getLocationOnScreen();
			// Places the dialog 20 pixels left of the main frame and 40 pixels below the
			// encrypted-path field.
			Point diagPt = new Point(fcvPt.x - 20, encTfldPt.y + 40);
			// The header's last-modified value is a decimal string parsed to a long, so
			// Msg.dateFmt can show it next to the existing file's date.
			Long lastMod = Long.parseLong(encHeadersOutObj.getLastMod());

			if (1 == Msg.yesNo("<span style='font-size:18pt'>" +
					"<b>Decryption will write over existing file.</b></span>" + NL2
					+ "That is the clear file: " 
					+ clearOutFile.getAbsolutePath().replaceAll("\\\\", "/ ") + Consts.NL
					+ " already exists; it was last modified: &nbsp; &nbsp; &nbsp; "
					+ Msg.dateFmt(clearOutFile.lastModified()) + NL2 
					+ " before encrypted, the" + Consts.NL
					+ " file to be decrypted was last modified: &nbsp; " + Msg.dateFmt(lastMod) + NL2
					+ Consts.NL + " &emsp; &emsp; &emsp; Continue decryption and <b>write over the existing file?</b><br/>"
					, "File Already Exists", diagPt)) {
				return;
			}
		}

		// decrypt file
		boolean success = 
				MsgAndFileCipher.decryptFile(encInFile, clearOutFile, pbeTfld, aliasTfld, 
						view.getDesORaes(),view.pbeOrKeyStore());
		if (success) {
			log.info("Decryption done using: " + view.pbeOrKeyStore().made + " " 
					+ view.getDesORaes() + " secret key"
					+ "\n   File in: " + encInFile.getName()
					+ "\n   Out:     " + clearOutFile.getAbsolutePath()
					+ "\nNote: decrypted file last modified date set to date the file had before encrypted.");
			String msg = "<span style='font-size:16pt'><b>Decrypted File Saved</b></span>"
					+ "<br/><p style='font-size:14pt'>" + clearOutFile.getAbsolutePath().replaceAll("\\\\", "/ ") + "</p>";
			Msg.info( msg, "Decryption Done");
		} else {
			String msg = "<span style='font-size:16pt'><b>File Not Decrypted:</b></span>"
					+ "<br/><p style='font-size:12pt'>" + encInFile.getAbsolutePath().replaceAll("\\\\", "/ ") + "</p>";
			Msg.info( msg, "Decryption Stopped");
		}
		return ;
	}
}
