/*
 * Runs a modal dialog that installs a secret key into the key store, taken either from an exported
 * key file (plain or password-encrypted) or from a pasted Base64 key with a typed alias. Text
 * insertions and focus changes in the three fields go to setUsing, which shows one of two arrow
 * labels. The Install button reads which arrow is visible to choose installKeyFile or
 * installPastedKey. File parsing fills fileReadAlias and fileReadBase64Sk as a side effect of
 * isLineInClearExport, and later steps read those fields. Both paths end in convertInstall, which
 * decodes the Base64 text, picks DES or AES from the byte count and adds the key to the store and
 * to the owner's list.
 */
package view;

import static java.util.Arrays.asList;
import static view.Boxes.cra;
import static view.Fonts.F_ARIAL_14;
import static view.Fonts.F_ARIAL_16;
import static view.Fonts.F_ARIAL_18;
import static view.Fonts.F_ARIAL_20;
import static view.ImageIconMaker.IMG_Q_MARK;
import static view.ImageIconMaker.makeImageIcon;
import static view.Utils.countNewLines;
import static view.ViewControl.jframe;
import static view.props.PropDisplayer.PEACH_COLOR;
import static view.userMsg.Msg.error;
import static view.userMsg.Msg.except;
import static view.userMsg.Msg.info;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.security.Key;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Group;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import key.KSDspthr;
import key.KSListener;

import model.crypt.FileOrFolderTrnsfrHand;
import model.crypt.MsgAndFileCipher;

import resources.Consts;

import utils.Base64Coder;
import utils.MyTextTransHand;
import utils.NotesWind_MouseListener;

import view.CdecFileChooser.Choices;

public class ImportKeyDlg 
    extends JDialog 
    implements ActionListener, DocumentListener, FocusListener
{
	/**
	 * Allowed Base64 lengths of a pasted key: 8 raw bytes encode to 12 characters ending in one
	 * '=', and 16 bytes encode to 24 characters ending in '=='. These match the two patterns
	 * checked in isLineInClearExport case 4.
	 */
	private static final int[] LEN_BASE64_SEC_KEY = new int[]{12, 24};
	private final KSListener _ksListener;
	private final JButton qBtn = new JButton(IMG_Q_MARK);
	/**
	 * file choose button, install [a/]new key
	 */
	private final JButton selectBtn, installBtn, cancelBtn;
	private final JLabel orLbl;
	private static final ImageIcon arr = makeImageIcon("/resources/keystores/info/transport/pwrPointArrow2.png");
	
	/**
	 * Arrow markers, with index 0 beside the file row and index 1 beside the paste row. setUsing
	 * keeps exactly one visible, and actionPerformed reads that visibility to decide which install
	 * path the Install button runs.
	 */
	private final JLabel[] usingLbls = new JLabel[]{new JLabel(arr), new JLabel(arr)};
	/** file encrypted key OR pasted in secret key */
	String encInit = "             copy paste    or    drag drop    or    select    ";
	/**
	 * Alias and Base64 key captured by isLineInClearExport (cases 8 and 4) while a file is parsed.
	 * They keep the values from the last line that matched, so install steps must read them only
	 * after a full successful parse.
	 */
	String fileReadAlias, fileReadBase64Sk;
	private final JTextField keyFileTf = new JTextField(encInit);
	private final JTextField pastedSkTf= new JTextField();
	private final JTextField aliasTf = new JTextField();
	/**
	 * The documents are kept so insertUpdate can tell which field changed by comparing identities.
	 */
	private final Document eDoc = keyFileTf.getDocument();
	private final Document pDoc = pastedSkTf.getDocument();
	private final Document aDoc = aliasTf.getDocument();
	private final JPanel titlePnl;//top panel: title plus Q button
	private final KSOpenDlg _ksDlg;
	/**Height of key file box and select button */
	private static final int MyHeight = 35;
	private static final String HR = "<hr style='margin: 15pt 30pt 8pt'>";
	private static final String NL = System.getProperty("line.separator", "\n");
	
	/**
	 * Text appended to the line-format error in doesFileHaveClearKey to show the user an example
	 * export.
	 */
	private static final String SampleExport= NL
			+"A DoCrypt export file should look like:" +NL
			+NL
			+"Safeguard this file which exposes without protection " +NL
			+NL
			+"secret key data encoded in Base 64:" +NL
			+"---------" +NL
			+"CDaf2281aurtPxB98VxO56==" + NL
			+"---------" + NL
			+"Original secret key alias: 'myKeyAlias'";

	/**
	 * Any insertion into a field, typed, pasted, dropped or set by code, is routed through
	 * focusGained. That way the arrow and colors follow the field that just received text.
	 * focusGained reads only the event's component, not its id.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) 
	{
		Document doc = e.getDocument();
		
		if(eDoc == doc)
			focusGained(new FocusEvent(keyFileTf, 999));
		else if(pDoc == doc)
			focusGained(new FocusEvent(pastedSkTf, 999));
		else if(aDoc == doc)
			focusGained(new FocusEvent(aliasTf, 999));
	}
	@Override
	public void focusGained(FocusEvent e) 
	{
		// Each of the three fields gets the same treatment. Components not among them are ignored.
		JTextField field = (JTextField) e.getComponent();
		
		if(keyFileTf == field)
			setUsing(field);
		else if(pastedSkTf == field)
			setUsing(field);
		else if(aliasTf == field)
			setUsing(field);
	}
	
	/**
	 * Switches the visual selection between the file row and the paste row. This dialog is removed
	 * as a focus listener on all three fields while colors change and is added back at the end, so
	 * each field ends with exactly one registration. Example: typing in aliasTf makes usingLbls[1]
	 * visible, dims keyFileTf to light gray on black, and turns both paste-row fields black on
	 * white.
	 */
	private void setUsing(JTextField field) 
	{
		// Blanks the "or" separator once the user has picked a row; a single space keeps the
		// label's height in the layout.
		orLbl.setText(" ");//reset
		List<JTextField> keyBoxes = asList(keyFileTf, pastedSkTf, aliasTf);
		for(JTextField t:keyBoxes)
			t.removeFocusListener(this);
		
		usingLbls[0].setVisible(keyFileTf == field);
		usingLbls[1].setVisible(keyFileTf != field);
		
		keyBoxes = asList(pastedSkTf, aliasTf);
		
		if(keyFileTf == field)
		{
			field.setBackground(Color.white);
			field.setForeground(Color.black);
			for(JTextField t:keyBoxes)
			{
				t.setBackground(Color.black);
				t.setForeground(Color.lightGray);
			}
		}
		else
		{
			keyFileTf.setBackground(Color.black);
			keyFileTf.setForeground(Color.lightGray);
			for(JTextField t:keyBoxes)
			{
				t.setBackground(Color.white);
				t.setForeground(Color.black);
			}
		}
		
		keyBoxes = asList(keyFileTf, pastedSkTf, aliasTf);
		
		for(JTextField t : keyBoxes)
			t.addFocusListener(this);
	}
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Dispatches on the event source: the help button, Select, Install, or Cancel.
		if(qBtn == e.getSource())
		{
			// The help picture is loaded from the classpath and shown at a fixed 624x416 size in
			// an HTML pane inside a notes window.
			URL url = this.getClass().getResource("/resources/keystores/info/transport/importKey.png");
			String str = "<body style='background-color:rgb(64,64,64)'>"
					+ "<p style='margin:12pt'>"
					+ "<img src='"+url
					+ "'  width='624' height='416'>";
			JEditorPane p = new JEditorPane("text/html", str);
			new NotesWind_MouseListener(this, "Export Choices", p, getLocationOnScreen()).setVisible(true);
		}
		else if(selectBtn == e.getSource())
		{
			String start = System.getProperty("user.dir","user.home");
			StringBuilder outputFile = new StringBuilder();
			// The chooser hands back the picked path through the StringBuilder passed to it. The
			// builder stays empty if nothing was chosen.
			CdecFileChooser chooser = new CdecFileChooser(new File(start), Choices.ImportFile, jframe,outputFile);
			chooser.setLocationRelativeTo(this);
			chooser.setVisible(true);
			// Turns backslashes into '/' and adds a space after every '/' for display, which lets
			// the path wrap. installKeyFile undoes this, for example "C:\keys\k.txt" shows as "C:/
			// keys/ k.txt" and is read back as "C:/keys/k.txt". Selecting a file starts the import
			// at once.
			keyFileTf.setText(outputFile.toString().replaceAll("\\\\", "/").replaceAll("/", "/ "));
			installKeyFile();
		}
		else if(installBtn == e.getSource())
		{
			// The visible arrow decides the source. Right after construction usingLbls[0] is
			// visible, so Install tries the file row.
			if(usingLbls[0].isVisible())
				installKeyFile();
			else if(usingLbls[1].isVisible())
				installPastedKey();				
		}
		else if(cancelBtn == e.getSource())
		{
			// Resets the owner's key-operation buttons (called with null) before this dialog
			// closes. The same three steps end every successful install from a file.
			_ksDlg.setKeyOpBtns(null);
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Imports from the file named in keyFileTf. It rejects sizes outside 100..900 bytes, then
	 * tries the plain export format, then the encrypted format, and otherwise reports that neither
	 * applies. A plain file whose alias already exists is either reported as a duplicate or moved
	 * into the paste fields so the user can give it a new alias.
	 */
	private void installKeyFile() 
	{
		// Removes the spaces added for display: an optional space before each '/' and the required
		// one after it.
		String s=keyFileTf.getText().replaceAll("\\s?/\\s", "/");
		File file = new File(s);
		
		// A missing file, such as the placeholder text, ends silently with no message.
		if(!file.exists()) 
			return;
		
		/*-------------------------------- sane file size ? ------------------------------*/
		long len = file.length();
		
		// Example: a 1200-byte file gets "is too long" and a 60-byte file gets "is too short",
		// before any parsing is tried.
		if(len < 100 || len > 900)
		{
			error(NL
					+file.getName()+(len < 100 ? " is too short": " is too long")
					+" for a DoCrypt encrypted secret key.",
					"If sure it's a DoCrypt encrypted file, try decrypting with <i>DES AES a File</i>"
							+NL+NL
							+"Also, Public private keys are much bigger; see Book chapter 15&ndash;Comparing Keys", 
					"Can't Import Key", this);
			
			return;
		}
		/*------------------------- does file have unencrypted key ? -----------------------*/
		if(doesFileHaveClearKey(file))
		{
			/*----------------------------- KeyStore has alias ? -----------------------*/
			String extraInfoMsg = "";
			// fileReadAlias was set by doesFileHaveClearKey just above, so the store is checked
			// against the alias from this file.
			if(KSDspthr.containsAlias(fileReadAlias))
			{
				/*------------- alias exists in KeyStore, check secret keys identical -----------*/
				if(importKeyEqualsKeyStoreKey())
				{
					info("<html><p style='font-size:18pt'><br/>"
							+ "KeyStore already has: alias <b>"+fileReadAlias+"</b>&ensp;and&ensp;<b>secret key</b><br/><br/>"
							+ "<b>identical</b> to the imported alias&ndash;secret key pair.&emsp;Importing has no effect.<br/><br/>", 
							"Duplicate Entries Found", this);
	
					return;
				}
				/*-------------------------new alias for secKey to be installed ------------------*/
				else//alias but not secret key duplicate, ask OK install with new alias
				{
					// On "Choose Other Alias", the file row is cleared and the key and alias move
					// to the paste fields. Setting their text fires insertUpdate, which moves the
					// arrow to the paste row, so the next Install runs installPastedKey after the
					// user edits the alias.
					if(askForNewKeyAlias())
					{
						keyFileTf.setText("");//erase
						pastedSkTf.setText(fileReadBase64Sk);//the secret key needing new alias
						aliasTf.setText(fileReadAlias);//starts with same one
					}
					else//Cancel aborts import
					{
						_ksDlg.setKeyOpBtns(null);
						setVisible(false);
						dispose();
					}
					return;
				}
			}
			/*------------------------------ insert secKey under new alias -----------*/
			else//keystore doesn't have alias
			{
				// No alias clash in the store, so the key goes in directly under the file's alias,
				// lowercased inside convertInstall.
				convertInstall(fileReadAlias, fileReadBase64Sk, _ksDlg);
				_ksDlg.setKeyOpBtns(null);
				setVisible(false);
				dispose();
			}			
		}
		/*----------------------------------- file encrypted ? -------------------------------*/
		else if(isFileDocEnc(file))
		{
			/*------------------- decrypt with pwd or ks alias ---------------------------*/
			JDialog dlg = new JDialog(this, "Decrypt an Encrypted Exported Record", true);
			// The password dialog can be closed only by its own panel, not by the window close
			// box.
			dlg.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			dlg.setResizable(false);
			PwChooser_wDlg pnl = new PwChooser_wDlg(dlg, file);
			dlg.add(pnl);
			dlg.pack();
			dlg.setLocation(200,300);
			// A modal JDialog blocks here until it is hidden, so the panel's fields hold the
			// user's entries when the next line runs.
			dlg.setVisible(true);
			
			// With neither a password nor a key-store alias entered, there is nothing to decrypt
			// with, so the import stops.
			if(pnl.getPbeTf().getText().length() < 1 && pnl.getSkAliasTf().getText().length() < 1)
				return;
			
			// The DES/AES choice comes from the panel. A null result means no text came out of the
			// decryption.
			StringBuilder sb = MsgAndFileCipher.decryptLogonRec(file, pnl.getPbeTf(), pnl.getSkAliasTf(), pnl.getDesORaes());
			/*--------------------- something read from file decrypt ? -------------------*/
			if(sb == null)
			{
				info(NL+"Can't get any text from "+file.getName(), "Nothing to Import");
				return;
			}
			// The decrypted text must trim to more than 100 and at most 1000 characters and
			// contain exactly 9 line breaks, which is checked on the untrimmed text, before its
			// lines are parsed.
			String plainRec = sb.toString().trim();
			/*--------------------- file import length OK ? ------------------------------*/
			if(plainRec.length() <= 100 || plainRec.length() > 1000 || countNewLines(sb.toString()) != 9)
			{
				info(NL+"Can't import <b>"+file.getName()+"</b>"
						+NL+NL+"It's not an encrypted exported key file.", 
						"Can't Import");
					
				return;
			}
			/*------------------------- get read in clear to sequential lines  -----------*/
			String[] fileLines = sb.toString().trim().split(Consts.NL);
			/*------------------------ verify Doc's clear export as line is  -----------*/
			int count = 0;
			// Each decrypted line is checked against its position. This also fills
			// fileReadBase64Sk and fileReadAlias, which the install below uses.
			for(String line:fileLines)
			{
				if(!isLineInClearExport(count++, line))
				{
					info(NL+"Decrypted "+file.getName()+" is not in DoCrypt Key Export format."
							+NL+NL
							+" but it's close enough to show you what it looks like:"
							+NL+NL
							+sb.toString()
							+"<hr style='margin:15pt 40pt 8pt'>"
							+"You can also decrypt with <i>DES AES a File</i><br/>",
							"Decrypt OK But Not Exact DoCrypt Key Export Format", this);
					
					return;
				}
			}
			/*------------------------ new alias or threw to overwrite ------------------------*/
			if(_ksListener.isNewKeyAliasNameOK(fileReadAlias))
			{
				convertInstall(fileReadAlias, fileReadBase64Sk, _ksDlg);
				_ksDlg.setKeyOpBtns(null);
				setVisible(false);
				dispose();
			}
			// If the listener rejects the alias, the dialog stays open without installing
			// anything.
			return;
		}
		/*----------------------------- is neither clear nor DES AES ------------*/
		else
		{
			// Reached when the file is neither a nine-line plain export nor starts with the
			// encrypted marker.
			info(NL+"Can't import <b>"+file.getName()+"</b>"
					+NL+NL+"It's neither a clear <b>nor</b> an encrypted exported key file.",
					"Can't Import");
			return;
		}
	}
	
	/**
	 * Treats a file as encrypted when its first 7 bytes, decoded with the platform charset, equal
	 * "Docrypt". A short read is thrown into the catch below, so it is reported as an I/O error
	 * and returns false.
	 */
	private static boolean isFileDocEnc(File file) 
	{
		try(FileInputStream fis = new FileInputStream(file))
		{
			byte[] buf = new byte[7];
			if(7 != fis.read(buf))
				throw new IOException("Didn't read 7 characters.");
			if("Docrypt".equals(new String(buf)))
				return true;
			return false;
		} 
		catch (IOException exc) 
		{
			except("Can't import key because can't read 1<sup>st</sup> 7 characters"
					+"<br/><br/> in "
					+file.getAbsolutePath(), "IO Error", exc);
			return false;
		}
	}

	/**
	 * Compares keys by Base64-encoding the stored key's bytes and matching the text against the
	 * key read from the file. Callers check containsAlias first, so the store holds an entry for
	 * fileReadAlias.
	 */
	private boolean importKeyEqualsKeyStoreKey() 
	{
		Key keyFrmKs = KSDspthr.getKeyFromStore(fileReadAlias);
		byte[] beBytes = keyFrmKs.getEncoded();
		if(new String(Base64Coder.encode(beBytes)).equals(fileReadBase64Sk))
			return true;		
		return false;
	}

	/**
	 * Returns true only when "Choose Other Alias" is picked. showOptionDialog returns the chosen
	 * option's index, and index 0 equals OK_OPTION. Cancel (index 1, the default) or closing the
	 * window (CLOSED_OPTION) gives false.
	 */
	private boolean askForNewKeyAlias() 
	{
		String str;
		str = "<html><p style='font-size:16pt'><br/>"
				+"KeyStore already has an alias <b>"+fileReadAlias+"</b>.<br/><br/>"
				+"<b>Choose Other Alias</b> enables you to choose another alias for this secret key.<br/><br/>"
				
				+"Cancel aborts import<br/><br/>"
				
				+HR
				+"<span style='font-size:.98em'>Want to write over an <b>alias</b>?&emsp;&rarr;&thinsp;1<sup>st</sup> "
				+"delete old key (gotta be sure!)<br/><br/>"
				;
			JEditorPane p = new JEditorPane("text/html", str);
			String title = "KeyStore Already Has Alias "+fileReadAlias;
			
			String[] asopt = {"<html><p style='margin:3pt 8pt'>Choose Other Alias", "Cancel"};
			if(JOptionPane.OK_OPTION == JOptionPane.showOptionDialog(this, p,
							title,
			    			JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, 
			    			null, asopt, asopt[1]))
			{
				return true;
			}
			return false;
	}

	/**
	 * Returns true only for a file whose lines all match the plain export layout by position.
	 * Files over 500 bytes are passed on to the encrypted test without being read. Any line at
	 * index 9 or beyond fails isLineInClearExport's default case, so only files of exactly nine
	 * lines return true.
	 */
	private boolean doesFileHaveClearKey(File file) 
	{
		if (file.length() > 500) 
			return false;
			
		String line = "";
		int lineNo = 0;
		/*-------------- get line alias, secret key in sequence --------------------*/
		try(BufferedReader br = new BufferedReader(new FileReader(file));)
		{
			while ((line = br.readLine()) != null) 
			{
				if(!isLineInClearExport(lineNo, line))
				{
					// A mismatch on the first line returns false without a message, which lets
					// installKeyFile go on to test the encrypted format. Later mismatches report
					// the 1-based line number together with the sample export.
					if(lineNo>0)
						info(NL+"Exported Key file ("+file.getName()+") doesn't follow "
								+NL
								+NL+"DoCrypt's <i>Exported Key</i> format on line number "+(1+lineNo)
								+"<hr style='margin:20pt 40pt 8pt'>"
							+SampleExport,
							"Exported Key File Format Error", 
							this);
					
					return false;//got sample too
				}
				if(++lineNo > 10)//more lines than an export has
					return false;
			}				
		}
		catch(IOException exc)
		{
			except("Can't import KeyFile " + file.getName(), "Can't Read Input File", this, exc);
			return false;
		}
		// Example: a nine-line export leaves lineNo at 9, and 9 > 8 gives true. A file that ends
		// after the dashes line leaves lineNo at 6 and gives false.
		return lineNo > 8;//all lines through the alias line were read and matched
	}
	/**
	 * 
	 * @param count index of the line in the export
	 * @param strOfLineCnt text of that line
	 * @return true if contents in line match true export line content/format<br/>
	 * the secret key (5th line) and the alias (9th line) are kept when matched
	 */
	private boolean isLineInClearExport(int count, String strOfLineCnt) 
	{
		// After trimming, cases 1, 6 and 7 accept only an empty line, cases 3 and 5 accept one or
		// more dashes, and cases 0, 2 and 8 accept a line that starts with the fixed text. Any
		// other index is rejected.
		if(strOfLineCnt == null) return false;
		
		String tmp = strOfLineCnt.trim();
		
		switch (count) 
		{
			case 0:{
				if (tmp.startsWith("Safeguard"))
					return true;
			}
			break;
			case 1:{
				if (tmp.matches(""))
					return true;
			}
			break;
			case 2: {
				if (tmp.startsWith("secret key data"))
					return true;
			}
			break;
			case 3:{
				if (tmp.matches("-+"))
					return true;
			}
			break;
			case 4:{//secret key
				// The accepted alphabet is letters, digits, '_' and '+'. The key is either 22 such
				// characters plus "==" (24 in all, 16 bytes) or 11 plus "=" (12 in all, 8 bytes).
				// Example: "CDaf2281aurtPxB98VxO56==" matches the first form.
				if ((tmp.length()%4)==0 && (tmp.matches("\\A([a-zA-Z0-9_+]{22})={2}\\z") || tmp.matches("\\A([a-zA-Z0-9_+]{11})=\\z")))
				{
					fileReadBase64Sk = tmp;
					return true;
					}
				else {return false;}
			}
			case 5:{
				if (tmp.matches("-+"))
					return true;
				break;
				}
			case 6:{
				if (tmp.matches(""))
					return true;
			}
			break;
			case 7: {
				if (tmp.matches(""))
					return true;
			}
			break;
			case 8:{
				if (tmp.startsWith("Original secret key")) 
				{
					// The alias runs from just after the first apostrophe to the character before
					// the last one. For "Original secret key alias: 'myKeyAlias'" this gives
					// myKeyAlias.
					fileReadAlias = tmp.substring(tmp.indexOf('\'')+1, tmp.length()-1);
					return true;
				}
			}
			break;
			default:
			break;
	}

		return false;
	}

	/**
	 * Decodes the Base64 key and accepts it only at 8 or 16 bytes, choosing DES for 8 and AES for
	 * 16. It stores the key under the lowercased alias and, only if the store accepts it, adds it
	 * to the owner's key list. It returns false on a decode error, a wrong length or a store
	 * refusal.
	 */
	private static boolean convertInstall
	(
			String alias, 
			String base64Sk,
			KSOpenDlg _ksDlg
	) 
	{
		byte[] rawSk = null;
		try
		{
			rawSk=Base64Coder.decodeCharArrayToByteArray(base64Sk.toCharArray());
		}
		catch(IllegalArgumentException exc)
		{
			except("'"+base64Sk+"' can't be converted.", "Key Import Failed", exc);
			return false;
		}
		/*------------------------------ good decoded length of new secKey to be installed ---------------------------*/
		int len = rawSk.length;
		// Example: 24 characters ending in "==" decode to 16 bytes and give AES, while 12
		// characters ending in "=" decode to 8 bytes and give DES. Any other count stops here with
		// an error.
		if(len != 8 && len != 16)
		{
			error(NL
					+"Corrupted key material; need 8(DES) or 16(AES) bytes to make secret key but got "+len+"."
					+HR+"<br/>"
					+"DoCrypt exports and imports secret key encoded in Base64.<br/><br/>"
					+"The Base64 characters submitted <b>"+base64Sk+"</b> convert to "+len + " bytes; not 8 (or 16) needed.<br/><br/>"
					+"*DoCrypt uses '_' instead of '/'",
					"Import Failed!");
			return false;
		}
		/*------------------------------ make key only of new secKey to be installed ----------------------------*/
		String algo = "AES";			
		if(len == 8)
			algo = "DES";
		// the store keeps aliases in lower case, as made keys are
		alias = alias.toLowerCase();
		if(!KSDspthr.addImportedKeyToStore(new SecretKeySpec(rawSk, algo), alias))
			return false;
		_ksDlg.addKeyToBox(alias, algo);
		return true;
		}
		
		/**
		 * Installs the key from the paste row. The alias is checked first through the listener,
		 * then the key length must be 12 or 24 characters before decoding. The dialog closes only
		 * when convertInstall succeeds. Example: a 20-character paste is rejected before any
		 * decoding.
		 */
		private void installPastedKey() 
		{
			String alias = aliasTf.getText().trim();
			String base64Sk = pastedSkTf.getText().trim();
			/*---------------------------------- invalid alias ? ------------------------------------*/
			if(!_ksListener.isNewKeyAliasNameOK(alias))
				return;
			/*--------------------------- decode pasted secret key length OK ? ---------------------*/
			String str = pastedSkTf.getText().trim();
			if(LEN_BASE64_SEC_KEY[0] != str.length() && LEN_BASE64_SEC_KEY[1] != str.length())
			{
				error("Can't import key"+NL
							+NL
							+"Pasted in Secret Key must be "+LEN_BASE64_SEC_KEY[0]+" (DES) &mdash;or&mdash "
							+ LEN_BASE64_SEC_KEY[1]+" (AES) characters."
							+NL+NL
							+"In DoCrypt export format (Base64)", 
						"Can't Import", this);
						
				return;
			}
			if(!convertInstall(alias, base64Sk, _ksDlg)) return;
			_ksDlg.setKeyOpBtns(null);
			setVisible(false);
			dispose();
		}
	
	/**
	 * Builds the dialog as a modal child of the key-store dialog. Document and focus listeners are
	 * attached to all three fields, and the file row, the "or" label and the paste row are laid
	 * out beside their arrows in a GroupLayout. The result sits inside a painted outer panel with
	 * the title on top and the buttons below.
	 */
	public ImportKeyDlg(KSListener ksDspthr, KSOpenDlg dlg)
	{
		super(dlg, "Import a SecretKey", true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		_ksListener = ksDspthr;
		_ksDlg = dlg;//caller, the owning dialog
		for(JLabel label : usingLbls)
		{
			label.setFont(Fonts.F_ARIAL_20B);
			label.setForeground(Color.white);
		}
		// The file row starts selected, matching the default choice made by the Install button.
		usingLbls[0].setVisible(true);
		usingLbls[1].setVisible(false);
		/*---------------------- use listeners ----------------------*/
		eDoc.addDocumentListener(this);
		pDoc.addDocumentListener(this);
		aDoc.addDocumentListener(this);
		keyFileTf.addFocusListener(this);
		pastedSkTf.addFocusListener(this);
		aliasTf.addFocusListener(this);
		/*---------------------- select button ----------------------*/
		selectBtn = new JButton("<html><div style='padding:4pt 8pt'>Select");
		selectBtn.setFont(F_ARIAL_14);
		/*---------------------- install button ----------------------*/
		installBtn = new JButton("<html><div style='padding:4pt 8pt'>Install Key in KeyStore");
		/*---------------------- cancel button ----------------------*/
		cancelBtn = new JButton("<html><div style='padding:4pt 8pt'>Cancel");
		for(JButton b : new JButton[]{selectBtn, installBtn, cancelBtn})
			b.addActionListener(this);
		/*----------------------labels ----------------------*/
		orLbl = new JLabel("<html><p style='margin:0pt 100pt'><b>&mdash;&ensp;or&ensp;&mdash;");
		orLbl.setFont(F_ARIAL_20);
		orLbl.setForeground(Color.white);
		/*----------------------import encrypted row ----------------------*/
		Box ef = getEncKey_makeFileBox();
		/*---------------------- import pasted key row ----------------------*/
		Box pk = makePasteKeyBox();
		/*---------------------- align keys components ----------------------*/
		JPanel keysPnl = new JPanel();//wrap clear/encrypted key file boxes in this, to backgnd black
		keysPnl.setBackground(Color.black);
		GroupLayout keysPnl_GL = new GroupLayout(keysPnl);
		keysPnl.setLayout(keysPnl_GL);
		// A hidden arrow label is left out of layout sizing, so only the visible arrow shapes the
		// left column.
		keysPnl_GL.setHonorsVisibility(true);
		//horiz gap 
		keysPnl_GL.setAutoCreateGaps(false);
		{
			Group hGroup = keysPnl_GL.createSequentialGroup();
			{
				//col with boxing Used By labels
				Group fc0 = keysPnl_GL.createParallelGroup();
				fc0.addComponent(usingLbls[0]);
				fc0.addComponent(usingLbls[1]);
				hGroup.addGroup(fc0);
				//horiz gap between key labels and boxes 
				hGroup.addGap(35);
				//col with key import boxes
				Group fc1 = keysPnl_GL.createParallelGroup();
				fc1.addComponent(ef);
				fc1.addComponent(orLbl);
				// The paste row may shrink to 400 pixels but never grows beyond 550.
				fc1.addComponent(pk, 400, 550, 550);
				hGroup.addGroup(fc1);
			}
			keysPnl_GL.setHorizontalGroup(hGroup);
			//vert spacing
			Group vGroup = keysPnl_GL.createSequentialGroup();
			{
				Group vg1 = keysPnl_GL.createParallelGroup();
				{
					vg1.addComponent(usingLbls[0]);
					vg1.addComponent(ef);
				}
				vGroup.addGroup(vg1);
				vGroup.addGap(30);
				vGroup.addComponent(orLbl);
				vGroup.addGap(30);
				Group vg2 = keysPnl_GL.createParallelGroup();
				{
					vg2.addComponent(usingLbls[1]);
					vg2.addComponent(pk);
				}
				vGroup.addGroup(vg2);
			}
			keysPnl_GL.setVerticalGroup(vGroup);
		}
		/*---------------------- outer panel: gradient background and line under title ----------------------*/
		JPanel outerPnl = new JPanel(new BorderLayout(1,55))
		{
			// Paints a gradient from peach at (0,0) to black at (45,110). GradientPaint is
			// acyclic, so everything past the end point is solid black. An orange rule is drawn 63
			// pixels below the title panel's top, from x 300 to 400. hgt holds the panel width and
			// serves as the fill width.
			@Override
	       public void paintComponent(Graphics g) 
			{
				super.paintComponent(g);
				int hgt = this.getWidth();
				
				Point pnl = titlePnl.getLocation();
				GradientPaint gradient = new GradientPaint
						(
							0f//x1
							,0f//y1
							,PEACH_COLOR//color1
							, 45f//x2
							,110//y2
							,Color.black//color2
						);
		        Graphics2D g2d = (Graphics2D) g;
		        g2d.setPaint(gradient);
		        g2d.fillRect(0, 0, hgt, getHeight());
		        g.setColor(Color.orange.darker());
				g.drawLine(300, pnl.y + 63, 400, pnl.y + 63);
			}
		};
		/*----------------------panel titlePnl placement ----------------------*/
		outerPnl.add(titlePnl = makeTitlePnl(), BorderLayout.NORTH);
		/*----------------------panel keysPnl placement ----------------------*/
		outerPnl.add(keysPnl, BorderLayout.CENTER);
		/*----------------------panel makeBtnBox() placement ----------------------*/
		outerPnl.add(makeBtnBox(), BorderLayout.SOUTH);
		outerPnl.setOpaque(true);
		outerPnl.setBorder(new EmptyBorder(20,20,20,20));

		/*----------------------------- on opening focus cancel button ------------------------------*/
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run(){
				ImportKeyDlg.this.cancelBtn.grabFocus();
				ImportKeyDlg.this.cancelBtn.requestFocusInWindow();
			}
		});
		setContentPane(outerPnl);
		pack();
		// After pack, the dialog is enlarged by 25 by 15 pixels, and it is placed 75 pixels left
		// of the owner at the same height.
		Dimension dim = getPreferredSize();
		setSize(new Dimension(dim.width+25, dim.height+15));
		setPreferredSize(new Dimension(dim.width+25, dim.height+15));
		setLocation(_ksDlg.getLocation().x - 75, _ksDlg.getLocation().y);
	}

	/**
	 * Builds the title row, with "Import", "..into..", a key icon and a key-store icon
	 * bottom-aligned, and the help button at the right edge.
	 */
	private JPanel makeTitlePnl() 
	{
		final JLabel[] titleLbls = new JLabel[]{
				new JLabel("Import"), 
				new JLabel("..into..", makeImageIcon("secKeyShadow2.png", 55, 29), SwingConstants.RIGHT) ,
				new JLabel(makeImageIcon("keystore-open-shadow.png", 70, 70))};
		titleLbls[0].setFont(new Font("SansSerif", Font.PLAIN, 36));
		titleLbls[1].setFont(F_ARIAL_20);
		titleLbls[1].setIconTextGap(12);
		
		for(JLabel l : titleLbls)
			l.setForeground(PEACH_COLOR);
		qBtn.setBorder(new EmptyBorder(0,0,0,15));
		qBtn.setContentAreaFilled(false);
		qBtn.addActionListener(this);
		/*---------------------- open dlg title box ----------------------*/
		qBtn.setBorder(new EmptyBorder(0,0,0,15));
		Box titleBox = Box.createHorizontalBox();
		titleBox.add(cra(8,5));
		titleBox.add(titleLbls[0]);
		titleBox.add(cra(35,5));
		titleBox.add(titleLbls[1]);
		titleBox.add(cra(30,5));
		titleBox.add(titleLbls[2]);
		/*---------------------- set to bottom alignment ----------------------*/
		for(Component c : titleBox.getComponents())
			((JComponent)c).setAlignmentY(Box.BOTTOM_ALIGNMENT);		
		/*---------------------- title box with Q button at right ----------------------*/
		JPanel p = new JPanel(new BorderLayout());
		p.add(titleBox);
		p.add(qBtn, BorderLayout.EAST);
		p.setOpaque(false);
		return p;
	}
	
	/**
	 * Builds the file row. keyFileTf cannot be typed into, so a path arrives only by drag and drop
	 * through the transfer handler or through Select. Its scroll pane is MyHeight+8 = 43 pixels
	 * high and 350 pixels wide, and may stretch to 950.
	 */
	private Box getEncKey_makeFileBox() 
	{
		JLabel importJlbl = new JLabel("a DoCrypt-Exported");
		importJlbl.setFont(F_ARIAL_18);
		importJlbl.setForeground(PEACH_COLOR);
		JLabel fileJlbl = new JLabel("file");
		fileJlbl.setFont(F_ARIAL_18);
		fileJlbl.setForeground(PEACH_COLOR);
		fileJlbl.setIcon(ImageIconMaker.makeImageIcon("secKeyShadow2.png", 38, 22));
		
		Box encImportLbls = Box.createHorizontalBox();
		encImportLbls.add(importJlbl);
		encImportLbls.add(cra(5,15));
		encImportLbls.add(fileJlbl);
		
		/*---------------------- key display box code ----------------------*/
		keyFileTf.setFont(F_ARIAL_16);
		keyFileTf.setEditable(false);
		keyFileTf.setDragEnabled(true);
		keyFileTf.setTransferHandler
		(
				new FileOrFolderTrnsfrHand(keyFileTf, true, 
						"&emsp;Select a previously exported DoCrypt key.")
		);
		
		JScrollPane sP = new JScrollPane(keyFileTf, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		Dimension dim = new Dimension(350, MyHeight+8);
		sP.setMinimumSize(dim);
		sP.setPreferredSize(dim);
		sP.setMaximumSize(new Dimension(dim.width+600, MyHeight+8));
		sP.setBackground(PEACH_COLOR);
		sP.setOpaque(true);
		sP.getViewport().setMinimumSize(dim);
		sP.getViewport().setPreferredSize(dim);
		sP.getViewport().setMaximumSize(new Dimension(dim.width+600, MyHeight+8));
		keyFileTf.setBorder(Borders.EMPTY);
		sP.setViewportBorder(new LineBorder(PEACH_COLOR, 2));
		sP.setBorder(Borders.EMPTY);
		
		Dimension selectBtnDim = new Dimension(115, MyHeight);
		selectBtn.setMinimumSize(selectBtnDim);
		selectBtn.setPreferredSize(selectBtnDim);
		selectBtn.setMaximumSize(selectBtnDim);
		selectBtn.setToolTipText("previously exported DoCrypt key");
		/*---------------------- line up key import files box and btn ----------------------*/
		Box lineUpFromKeyFileBox = Box.createHorizontalBox();
		lineUpFromKeyFileBox.add(sP);
		lineUpFromKeyFileBox.add(cra(10,5));
		lineUpFromKeyFileBox.add(selectBtn);
		lineUpFromKeyFileBox.add(cra(10,5));
		/*---------------------- stack labels and lineup ----------------------*/
		Box encImportBox = Box.createVerticalBox();
		encImportBox.add(encImportLbls);
		encImportBox.add(cra(5, 8));
		encImportBox.add(lineUpFromKeyFileBox);
		/*---------------------- left align stacked rows ----------------------*/
		for(Component c : encImportBox.getComponents())
			((JComponent)c).setAlignmentX(Box.LEFT_ALIGNMENT);
		
		return encImportBox;
	}
	
	/**
	 * Builds the paste row. Both fields accept dropped text through MyTextTransHand, and the key
	 * box (280x65) and alias box (175x65) sit side by side, pushed left by glue.
	 */
	private Box makePasteKeyBox() 
	{
		JLabel[] keyStateLbls=new JLabel[]{new JLabel("a pasted secret"), new JLabel("type key alias")};
		for(JLabel l : keyStateLbls)
		{
			l.setFont(F_ARIAL_18);
			l.setForeground(PEACH_COLOR);
			l.setAlignmentX(Box.LEFT_ALIGNMENT);
		}
		keyStateLbls[0].setIcon(ImageIconMaker.makeImageIcon("secKeyShadow2.png", 38, 22));
		keyStateLbls[0].setHorizontalTextPosition(SwingConstants.LEADING);
		/*---------------------- setup clear and pasted key tfs --------------------------------*/
		for(JTextField tf : new JTextField [] {pastedSkTf, aliasTf})
		{
			tf.setBackground(Color.black);
			tf.setForeground(PEACH_COLOR);
			tf.setFont(F_ARIAL_16);
			tf.setDragEnabled(true);
			tf.setTransferHandler(new MyTextTransHand(tf, this));
		}
		Box pastedKeyBox = Box.createVerticalBox();
		pastedKeyBox.add(keyStateLbls[0]);//clear
		pastedKeyBox.add(cra(5, 8));
		pastedKeyBox.add(pastedSkTf);
		
		Box aliasBox = Box.createVerticalBox();
		aliasBox.add(keyStateLbls[1]);
		aliasBox.add(cra(5, 8));
		aliasBox.add(aliasTf);
		
		Dimension smaller = new Dimension(280, 65);
		pastedKeyBox.setPreferredSize(smaller);
		pastedKeyBox.setMaximumSize(smaller);
		Dimension aliasInputDim = new Dimension(175, 65);
		aliasBox.setPreferredSize(aliasInputDim);
		aliasBox.setMaximumSize(aliasInputDim);

		
		Box pastedKeyLineUpBoxes = Box.createHorizontalBox();
		pastedKeyLineUpBoxes.add(pastedKeyBox);
		pastedKeyLineUpBoxes.add(cra(25,5));
		pastedKeyLineUpBoxes.add(aliasBox);
		pastedKeyLineUpBoxes.add(Box.createHorizontalGlue());
		
		return pastedKeyLineUpBoxes;
	}
	
	/**
	 * Builds the button row: Install is 200 pixels wide, Cancel 100, inside a 350-pixel bevelled
	 * box (100*3+50), pushed right by glue and followed by a 50-pixel strut.
	 */
	private Box makeBtnBox()
	{
			int btnNcwidth = 100;
			int btnHgt = 55;
			Dimension btnDim = new Dimension(btnNcwidth, btnHgt);
			installBtn.setPreferredSize(new Dimension(btnNcwidth * 2, btnHgt));
			installBtn.setMaximumSize(new Dimension(btnNcwidth * 2, btnHgt));
			cancelBtn.setPreferredSize(btnDim);
			cancelBtn.setMaximumSize(btnDim);
			Box btnBox = Box.createHorizontalBox();
			btnBox.add(installBtn);
			btnBox.add(cra(25,5));
			btnBox.add(cancelBtn);
			
			btnBox.setBorder(new CompoundBorder(
					new BevelBorder(BevelBorder.LOWERED, PEACH_COLOR, Color.orange.darker()), 
					BorderFactory.createEmptyBorder(8,8,8,8)
					));
			btnBox.setPreferredSize(new Dimension(btnNcwidth * 3 + (50),btnHgt));
			btnBox.setMaximumSize(new Dimension(btnNcwidth * 3 + (50),btnHgt));
			
			Box btnBoxWrappr = Box.createHorizontalBox();
			btnBoxWrappr.add(Box.createHorizontalGlue());
			btnBoxWrappr.add(btnBox);
			btnBoxWrappr.add(Boxes.cra(50,5));
			btnBoxWrappr.setBorder(new EmptyBorder(10,0,0,0));
		return btnBoxWrappr;
	}

	/**
	 * Only insertions move the selection, so removing text or losing focus leaves the arrow where
	 * it is.
	 */
	@Override
	public void focusLost(FocusEvent e) {}
	@Override
	public void removeUpdate(DocumentEvent e) {}
	@Override
	public void changedUpdate(DocumentEvent e) {}
}
