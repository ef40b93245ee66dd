/*
 * Removes an extra encryption layer from a chosen password-store file and installs the decrypted
 * .pwx into a pwData folder beside the jar. Keys come from the PBE and key-alias fields plus the
 * cipher choice of a PwChooserPnl. When no store of that name exists, the file is decrypted
 * straight in. Otherwise a modal ResponseDlg offers three choices: overwrite, import under a
 * numbered _copy name chosen by getLastCopyNum, or cancel. Newly named stores are added to the
 * caller's combo model, and outcomes are reported through Msg.
 */
package logOn.view.additSec;

import static resources.Consts.NL;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import logOn.model.CipherStoreOrRecord;
import logOn.model.LpsUtils;
import logOn.view.LogonCntrl;
import logOn.view.PwChooserPnl;

import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys;

import view.Boxes;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public class DecAdditEnc {

	/**
	 * COPY forms copy names. WRITE_OVER and IMPORT_AS appear in the dialog button text and are
	 * searched for in the returned button text.
	 */
	public static final String COPY = "_copy", WRITE_OVER = "Write Over Old",
			IMPORT_AS = "Import This As";

	final JTextField _folderOrFileTf;
	final JTextField _pbeTf, _skAliasTf;
	final String _desORaes;

	/**
	 * The cipher choice is captured once here, while the two text fields are kept and read each
	 * time a decryption runs.
	 */
	DecAdditEnc( PwChooserPnl pcp, final JTextField folderOrFileTf ) {
		_pbeTf = pcp.getPbeTf();
		_skAliasTf = pcp.getSkAliasTf();
		_desORaes = pcp.getDesORaes();
		_folderOrFileTf = folderOrFileTf;
	}

	public void decryptStore(DefaultComboBoxModel cbxModel) {
		String filePathStr = _folderOrFileTf.getText().trim();

		// The field still starting with the import-store prompt text means no file was picked.
		if (filePathStr.trim().startsWith
				(CipherStoreOrRecord.ENCorIMPORT.IMPORT_STORE.textFieldTxt.trim())) {
			Msg.info( "No file chosen to decrypt." + NL + NL + 
					"Select a file.", "Select a File");
			return;
		}
		File encryptedFile = null;
		try { 
			// Each "/ " becomes "/", reversing the spaced display form that getLastCopyNum also
			// produces for paths.
			encryptedFile = new File( 
					filePathStr.replaceAll( "/ ", "/" ) );

			FileInputStream encryptedFIS = new FileInputStream(encryptedFile);
			EncHeadersAndClear ehacLPS;
			try {
				// A null result ends the method here with no further message.
				ehacLPS = EncHeadersAndClear.getEncHeadersAndClear(encryptedFIS, 
					MsgAndFileKeys.pbeORkeyStore(_pbeTf,_skAliasTf), 
					_pbeTf, _skAliasTf, _desORaes);
			} finally {
				// Closing in finally releases the stream even when reading the headers throws.
				encryptedFIS.close();
			}
			if (ehacLPS == null) 
				return;

			String LPSname = ehacLPS.getName();
			// The name embedded in the encrypted headers must end in .pwx, in any letter case, to
			// count as a password store.
			if (!LPSname.toLowerCase().endsWith( ".pwx" )) { 
				Msg.info( NL + "The file <b>" + encryptedFile.getName() 
				+ "</b> is a DoCrypt encrypted file." + NL + NL + 
				"Its original file name is '" + 
				(new File(ehacLPS.getName())).getName() + "'." + NL + NL + 
				"But all <b>LogOn Password</b> files must end in " + ".pwx" + "." +
				NL + NL + "<span style='font-size:13pt'>" + "You can use <i>File Cipher</i> to decrypt it." +
				"</span>" + NL + NL + "This is a good place to make the point", 
				"Not an Encrypted LP File");
				return;
			}

			String PROJ_DIR = LpsUtils.pathToJarDir();
			// The folder and any missing parents are created on demand; failure aborts with an
			// error.
			File pwDataDir = new File (PROJ_DIR + "pwData/" );
			if (!pwDataDir.exists())
				if (!pwDataDir.mkdirs()) {
					Msg.error(NL + "Can't find or make: " + pwDataDir.getAbsolutePath(), 
							"Decryption Error");
					return;
				}

			// Only the last name part of the embedded name is kept, so any directories in it are
			// dropped.
			File dbDecryptedFile = new File(pwDataDir, new File(LPSname).getName());
			// With no store of that name, the file is decrypted directly and its name is added to
			// the combo only on success.
			if (!dbDecryptedFile.exists()) {
				if (!doDecryption(encryptedFile, dbDecryptedFile))
					Msg.error(NL + "Unexpected error decrypting (removing)" + 
							" additional LogonPassword Store encryption" , "Decryption Failure" );
				else
					cbxModel.addElement(dbDecryptedFile.getName());
				return;
			}
			// For store "acct" with acct_copy03.pwx present, copyStr becomes "acct_copy04".
			String dbString = LpsUtils.removePwxExt( dbDecryptedFile.getName() );
			String copyNumStr = getLastCopyNum(pwDataDir, dbString);
			String copyStr = dbString + COPY + copyNumStr;
			
			ResponseDlg dialog = new ResponseDlg(dbString, copyStr);
			dialog.setLocationRelativeTo(_folderOrFileTf);
			dialog.setVisible(true);
			
			// modal dialog blocks here
			String response = dialog.btnStrRet;
			dialog.dispose();         // releases all Swing/GUI resources
			String summary = "<br/>Neither " + WRITE_OVER + " nor " +  IMPORT_AS;

			if (response.contains("Cancel"))
				return;
			if (response.contains(WRITE_OVER)) {
				if (doDecryption(encryptedFile, dbDecryptedFile)) {
					// A store already open under this name is reloaded so it shows the imported
					// records.
					LogonCntrl.reloadIfOpen(dbDecryptedFile.getName());
					summary = "Write over succeeded.&emsp;New <b>" + 
							dbString + "</b> contains imported records.";
				}
				else {
					summary = "Write over failed.&emsp;<b>No change made</b>" + 
							" to " + dbString + ". Its records are as is." ;
				}
			}
			else if (response.contains(IMPORT_AS)) {
				File IntoRenamedDBx = new File(pwDataDir, copyStr + ".pwx");
				if (doDecryption(encryptedFile, IntoRenamedDBx)) {
					summary =  "Import succeeded.&emsp; <b>" + copyStr + 
							"</b> installed as Logon&thinsp;Password Store." +
							NL + NL + "No change made to: &nbsp;<b>" +
							dbString + "</b>.&emsp; Its records are as is.";
					// Only the new copy is added to the combo; an overwrite keeps a name already
					// listed.
					cbxModel.addElement(copyStr + ".pwx");
				}
				else {
					summary = "Import failed.&emsp;No change made" + 
							" to " + dbString + ". &thinsp&ndash;Its records are as is.";
				}
			}
			Msg.info (NL + summary, "Logon Password Import Results");
		}
		catch ( IOException ioe ) 
		{ String msg = encryptedFile.getName() + " doesn't exist or for some reason can't be opened. ";
		Msg.except( msg, "Decryption Error", ioe );
		}
		catch (KeyException ke)
		{ String msg = encryptedFile.getName() + " can't be decrypted with this key.";
		Msg.except(msg, "Decryption Error", ke);
		}
	}
	/**
	 * Decrypts with the same key fields and cipher choice used to read the headers, returning
	 * decryptFile's success flag.
	 */
	private boolean doDecryption(File inDbPwx, File outDbPwx) {
		if (MsgAndFileCipher.decryptFile(inDbPwx, outDbPwx,
				_pbeTf, _skAliasTf, _desORaes))
			return true;

		return false;
	}
	/**
	 * Returns the next copy number for dbString as at least two digits. With store_copy01.pwx and
	 * store_copy07.pwx present it returns "08". With no copies, or when the directory can't be
	 * listed, it returns "01". dbString is matched as plain text.
	 */
	private static String getLastCopyNum(File pwDataDir, final String dbString) {
		//Note db database name should not have a $ sign
		final String copyStr = dbString + COPY;
		// Group 1 captures a two- or three-digit copy number; quoting makes dbString match
		// literally.
		final Pattern pat = Pattern.compile( Pattern.quote(copyStr) + "(\\d{2,3})" + ".pwx" );
		File[]copyFiles = pwDataDir.listFiles( new FileFilter() {
			@Override
			public boolean accept(File f) {
				// A file is accepted only when its whole name matches the copy pattern.
				if (f.getName().matches(pat.pattern()))
					return true;
				return false;
			}		
		} //end anonymous FileFilter class
				);

		// listFiles returns null when the folder can't be listed.
		if (copyFiles == null || copyFiles.length == 0) {
			return "01";
		}
		File theMax = null;
		int longestLen = 0;
		int numLast = 1;                              //first copy file numbered 01
		for ( File f : copyFiles ) {
			Matcher m = pat.matcher( f.getName() );
			if (m.matches()) {                        //it should be if we got this far
				int i2 = Integer.parseInt( m.group(1));
				if (numLast <= i2) {
					numLast = i2;
				}
			}
		}
		// Past 99 the user is warned, but numbering continues into three digits; for example, 100
		// gives "101".
		if (numLast > 99) { 
			Msg.info(numLast + " copies already made!" + NL + NL + 
					"Pardon us but it's time for " +
					"you to clean up..." + NL + NL + 
					new File(pwDataDir, dbString + ".pwx").getPath()
					.replaceAll("/", "/ "),
					numLast + " Copies Already Made!");
		}
		++numLast;                // add one to found max
		// Single digits get a leading zero, so 7 becomes "07".
		if (numLast < 10) {       // 2 digit number required    
			return ( "0" + numLast);
		}
		return "" + numLast;
	}
	/**
	 * A modal three-button chooser that records the text of the button pressed.
	 */
	private static class ResponseDlg extends JDialog 
	implements ActionListener {
		String btnStrRet = "";
		final JButton[] btns;

		/**
		 * Hiding the dialog releases the blocked setVisible call in decryptStore.
		 */
		@Override public void actionPerformed(ActionEvent ae) {
			Object source = ae.getSource();
			for (JButton btn : btns) {
				if (btn == source) {
					btnStrRet = btn.getText();
				}
			}
			this.setVisible(false);
		}

		ResponseDlg(String dbName, String copyStr) {
			// The true argument makes the dialog modal, with ViewControl.jframe as its owner.
			super( ViewControl.jframe,  "Logon Password Store Already Exists", true );

			/////////////////////////////////////////////
			String message = "<center><div style='color:white'>" +
					"<p>The store about to be imported</p>" +
					"<p  style='font-size:1.5em;'>" + dbName +
					"<span style='font-size:1.25em;'>" +
					"  &hellip;already exists</span>" +
					NL + NL;
			String beginDiv = "<html><div style='font-size:1.05em; padding:2pt'><center>";
			// Order matters: index 0 is overwrite, 1 is keep-and-import, and 2 is cancel. The
			// caller tests the returned HTML with contains, so each label must keep its keyword.
			String[] arrBtnStr = {
					beginDiv + "<p style='font-size:1.1em; padding-top:8; padding-bottom:4pt'>" +
							"<b>" + WRITE_OVER + "</b></p>" +
							"<p style='font-size:.9em; padding-bottom:15pt'>" +
							dbName + "</p>" +
							"<p style='font-size:1.1em; padding-bottom:4pt'><b>With Imported</b></p>" +
							"<p style='font-size:.9em; padding-bottom:10pt''>" + 
							dbName + "</p>",

							beginDiv + "<p style='font-size:1.1em; padding-top:8; padding-bottom:4pt'>" +
									"<b>" + "Keep 'Old'" + "</b></p>" +
									"<p style='font-size:.9em; padding-bottom:15pt'>" +
									dbName + "</p>" +
									"<p style='font-size:1.0em; padding-bottom:4pt'><b>" +
									"&ndash; and &ndash;" + "</b></p>" +
									"<p style='font-size:1.1em; padding-bottom:4pt'><b>" + 
									IMPORT_AS + "</b></p>" + 
									"<p style='font-size:.9em; padding-bottom:10pt''>" +
									copyStr + "</p>",

									beginDiv + 
									"<p style='font-size:1.1em; padding:25pt 0pt'>" + 
									"Cancel"
			};
			/////////////////////////////////////////////
			JLabel lbl = new JLabel("<html>" + message);

			lbl.setHorizontalAlignment(JLabel.CENTER);
			lbl.setAlignmentX(0.5f);

			Box b9 = Box.createHorizontalBox();
			btns = new JButton[3];
			b9.add(Boxes.cra(25, 5));
			for (int i = 0; i < btns.length; i++) {
				btns[i] = new JButton(arrBtnStr[i]);
				btns[i].addActionListener(this);
				btns[i].setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
						new EmptyBorder(0, 8, 0, 8)));
				btns[i].setAlignmentY(1f);
				b9.add(btns[i]);
				b9.add(Boxes.cra(25, 5));
			}
			{
				// Buttons 0 and 2 are set to button 1's preferred size so all three match.
				final Dimension prefDim = btns[1].getPreferredSize();
				for (final JButton b : new JButton[]{btns[0], btns[2]}) {
					b.setMinimumSize  (prefDim);
					b.setPreferredSize(prefDim);
					b.setSize         (prefDim);
				}
			}
			// The background is a vertical gradient, black to gray over the top half and gray to
			// peach over the bottom half.
			Box b8 = 
					new Box(BoxLayout.Y_AXIS) {
				public void paintComponent(Graphics g) {
					Graphics2D g2 = (Graphics2D)g;
					int height = this.getHeight();

					Paint p1 = new GradientPaint( 0f, 0f, Color.black, 0, height/2f, Color.gray);
					g2.setPaint(p1);
					g2.fillRect(0, 0, this.getWidth(), height/2);

					Paint p2 = new GradientPaint(0f, height/2f, Color.gray, 0f, height, 
							PropDisplayer.PEACH_COLOR);
					g2.setPaint(p2);
					g2.fillRect(0, (height/2), this.getWidth(), height);

					super.paintComponent(g);
				}    	
			}; 
			b8.add(Boxes.cra(5, 30));
			b8.add(lbl);
			b8.add(Boxes.cra(5, 50));       // space label and buttons
			b8.add(b9);
			b8.add(Boxes.cra(5, 25));
			add(b8);

			// The focus request is deferred to a later event so it runs once the dialog is
			// showing, putting initial focus on the keep-and-import button.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					btns[1].requestFocusInWindow();
				}
			});
			pack();
		} // END CONSTRUCTOR ResponseDlg

	}  // class ResponseDlg 
}
