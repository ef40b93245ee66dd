/*
 * Abstract button listener shared by the keystore-open dialog and the secret-key chooser;
 * whichever constructor runs sets one owner and leaves the other null. actionPerformed routes
 * clicks by comparing the event source with known buttons. Cancel disposes the new-key dialog.
 * Close and hide set a status through KSDspthr, then dispose the open dialog. Make-new builds and
 * shows a modal alias dialog. Delete asks which key to remove and then asks for confirmation. The
 * DES and AES buttons have no branch here, so subclasses handle them and call makeNewKeyInStore.
 * That method validates the alias, creates the key, adds it to whichever owner exists and disposes
 * the latest newSecKeyDlg.
 */
package key;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.PlainDocument;

import resources.Consts;

import utils.DocumentSizeFilter;

import view.Borders;
import view.Boxes;
import view.ChooseSecKeyDialog;
import view.Fonts;
import view.KSOpenDlg;
import view.userMsg.Msg;

public abstract class KSListener implements ActionListener {

	// *** instance vars **
	protected final KSOpenDlg _ksOpenDialog; // keystore open dialog (null when used by chooser)
	/**
	 * Null when the listener is built for the open dialog; after construction at most one of the
	 * two owners is non-null.
	 */
	protected final ChooseSecKeyDialog _chooseSecKeyDlg; // small secret key choice
										// dialog
	
	protected JDialog newSecKeyDlg;
	/**
	 * One field per listener, created in the constructor and reused in every new-key dialog this
	 * listener builds.
	 */
	protected final JTextField newAliasTF;
	/**
	 * Created once per listener and registered with this listener in setUpTfbtns; base
	 * actionPerformed handles only cancelBtn among these three.
	 */
	protected final JButton desBtn = new JButton("DES"), aesBtn = new JButton("AES"), 
			cancelBtn = new JButton("Cancel"); 

	/**
	 * Minimum alias length; the delete path compares it against the type character plus alias, so
	 * a 3-character alias still passes there.
	 */
	public static final int ALIAS_LEN = 4;

	public static String HR = "<hr align='left' width='50%' style='margin:12pt 6pt'>";
	

	// **************** actionlistener ******************
	// *************************************************
	@Override // overriding `ActionListener.`actionPerformed()
	public void actionPerformed(ActionEvent e) {
		// Any source that is not a JButton throws ClassCastException here.
		JButton src = (JButton) e.getSource();
		if (cancelBtn == src) {
			newSecKeyDlg.setVisible(false);
			newSecKeyDlg.dispose();
			return;
		} else if(_ksOpenDialog == null) {
			// Reached in chooser mode, where only the cancel button is handled by this base
			// method.
			Msg.error("<p>Unanticipated error</p>"
					+ "<p>KeyStore Open Screen is null & aborting KeyStore request</p>",
					"Aborting KeyStore Request");
			return;
		} else if (_ksOpenDialog.getCloseKsBtn() == src) {
			// Status is recorded before the dialog is hidden and disposed.
			KSDspthr.setKsStatusLocked();
			closeDlg();
			return;
		} else if (_ksOpenDialog.getHideWindowBtn() == src) {
			KSDspthr.setKsStatusHidden();
			closeDlg();
			return;
		} else if (_ksOpenDialog.getbMakeNewBtn() == src) {
			// A new box is built on every click, but it holds the same buttons and text field;
			// Swing moves a component out of its old parent when it is added to a new one.
			Box skBox =  makeOrChooseNewSkBox();
			skBox.setBackground(Color.WHITE);
			skBox.setOpaque(true);
			
			newSecKeyDlg = makeNewSkDlg(skBox,  _ksOpenDialog);			
			// The dialog's top-left corner goes to the button's screen position; the button must
			// be showing on screen or getLocationOnScreen throws.
			Point btnLoc = _ksOpenDialog.getbMakeNewBtn().getLocationOnScreen();
			newSecKeyDlg.setLocation(btnLoc);
			// The dialog is modal, so this call blocks until Cancel or a successful
			// makeNewKeyInStore hides it.
			newSecKeyDlg.setVisible(true);
			
		} else if (_ksOpenDialog.getDeleteBtn() == src) {

			// get alias chosen from list of user keys
			String typeAndKey = getTypeAndKeyToDelete(src);
			// The value is one type character followed by the alias; for example "Sabcd" has
			// length 5 and continues, while "Sab" has length 3 and returns.
			if( (typeAndKey == null) ||
					(typeAndKey.length() < KSListener.ALIAS_LEN ) )
				return;
			// Drops the leading type character.
			String alias = typeAndKey.substring(1);
			
			// The first starter key is refused here and again inside KeyStoreCdec.deleteKey.
			if((KeyStoreCdec.DOCRYPT_SEC_KEY[0]).equals(alias)) {
				JOptionPane.showMessageDialog(_ksOpenDialog, 
						("Can't delete " + alias), "Key Deletion Not Allowed",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			String msg = "<html><div style='font-size:16pt; margin:30pt 10pt;'>" + 
					"Deleting secret key <b>" + alias + "</b> means* </p>" +
			"<p>all data encrypted with " + alias + " can never be decrypted</p>" +
					"<p style='font-size:15pt; margin:20pt 0pt 0pt 10pt'>" +
			"* unless you have a copy of " + alias;

			JEditorPane msgTp = new JEditorPane("text/html", msg);

			int answer = JOptionPane.showConfirmDialog(_ksOpenDialog, msgTp,
					"Deleting " + alias,
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (answer == JOptionPane.OK_OPTION) {
				// Passes the full type-plus-alias string, not just the alias.
				_ksOpenDialog.deleteKeyFromStore(typeAndKey); 
			}

		}
	} // actionPerformed

	// *********** methods for all listeners **************
	// ***********************************************
	public boolean isNewKeyAliasNameOK(String newAlias) {
		// A null alias, or one shorter than ALIAS_LEN, falls through to the error below and
		// returns false.
		if (newAlias != null && newAlias.length() >= ALIAS_LEN) {
			// Callers lowercase and trim the alias first, so this lookup sees the stored form.
			if ( KSOpenDlg.containsAlias(newAlias)) {
				Msg.error(
						new StringBuilder()
						.append(Consts.NL)
						.append("Can't add secret key alias <b>" + newAlias
								+ "</b> to this keystore.")
								.append(Consts.NL)
								.append(Consts.NL)
								.append("Because this alias (" + newAlias
										+ ") is already used.<br/> ")
										.append("<hr style='margin:5px 50px'>")
										.append("<span style='font-size:.98em'>Want to <b>write over</b> an <b>alias</b>?"
												+ "&emsp;&rarr;&thinsp;1<sup>st</sup> ")
												.append("delete old key (gotta be sure!)<br/><br/>")
												.toString()
								, "Already Existing Alias Problem", _ksOpenDialog);
				return false;
			}
			return true; // ================>
		}

		Msg.error(
			new StringBuilder()
			.append(Consts.NL)
			.append("Can't Add Secret Key")
			.append("\n\nAlias must be at least " + ALIAS_LEN + " characters")
			.toString(),
			"Alias <b>only</b> points to KeyStore key; it's <b>not</b> the actual secret key!<br/>",
			"KeyStore Alias Problem", _ksOpenDialog);
		return false;
	}

	public Box makeOrChooseNewSkBox() {

		final JLabel prompt1 = new JLabel(
				"Input an Alias Name (at least " + ALIAS_LEN + " characters)");
		final JLabel prompt2 = new JLabel(
				"& Choose DES (56 bit key)  or  AES (128 bit key)");
		prompt1.setFont(Fonts.F_ARIAL_16);
		prompt2.setFont(Fonts.F_ARIAL_16);

		Box btnBox = Box.createHorizontalBox();
		btnBox.add(desBtn);

		btnBox.add(Boxes.cra(10, 5));
		btnBox.add(aesBtn);

		btnBox.add(Boxes.cra(10, 5));
		btnBox.add(cancelBtn);
		
		Box vbox = Box.createVerticalBox();
		vbox.add(Boxes.cra(5, 15));
		vbox.add(prompt1);
		vbox.add(Boxes.cra(5, 10));
		vbox.add(newAliasTF);

		vbox.add(Boxes.cra(5, 25));
		vbox.add(prompt2);
		vbox.add(Boxes.cra(5, 10));
		vbox.add(btnBox);
		vbox.add(Boxes.cra(5, 10));
		
		// center all components horizontally
		for(Component jComp : vbox.getComponents())
			((JComponent) jComp).setAlignmentX(Component.CENTER_ALIGNMENT);
			
		vbox.setBorder(Borders.EMPTY_10_10);
		
		return vbox;
	}

	/**
	 * Also stores the dialog in the field, so Cancel and makeNewKeyInStore dispose this newest
	 * instance.
	 */
	public	JDialog makeNewSkDlg(Box vbox,  JDialog owner) {

		newSecKeyDlg = new JDialog(owner, "Make a New Secret Key", true);
		// The window close button does nothing; only Cancel or a created key dismisses the dialog.
		newSecKeyDlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		newSecKeyDlg.add(vbox);
		newSecKeyDlg.pack();
		return newSecKeyDlg;
	}

	/**
	 * makeNewKeyInStore called with new Secret Key entry from listener 
	 * 
	 * @param alg key algorithm, e.g. "DES" or "AES"
	 */
	protected void makeNewKeyInStore(String alg) {
		// Lowercased and then trimmed, so " MyKey " becomes "mykey" before both the check and
		// storage.
		String newAlias = newAliasTF.getText().toLowerCase().trim();
		if (!isNewKeyAliasNameOK(newAlias))
			return; // ==========> RETURN
		// If creation fails, the dialog stays open so the user can try another alias or algorithm.
		if (!KSDspthr.createSK_inStore(newAlias, alg))
			return;

		// The open dialog takes priority; the chooser list is updated only in chooser mode.
		if (_ksOpenDialog != null)
			_ksOpenDialog.addKeyToBox(newAlias, alg);
		else if (_chooseSecKeyDlg != null) 
			_chooseSecKeyDlg.addNewCreatedSecKeyToList(newAlias, alg);

		newSecKeyDlg.setVisible(false);
		newSecKeyDlg.dispose();

	} // make new key

	/**
	 * Returns the type character joined to the alias, such as "Sabcd", or null if the user
	 * cancels.
	 */
	private static String getTypeAndKeyToDelete(final Component parentDlg) {
		final String prompt = "<html><body style='background-color:black'>"
				+ "<p style='font-size:18pt; padding:10pt 32pt; background-color:white'>"
				+ "Delete Chosen Key";
		
		// transform list to styled strings "type: alias"
		String S;
		List<String> listSty = new ArrayList<>();
		final String fontS = "<html><p style='font-size:18pt arial; margin:4pt 2pt'>";
		// Each entry is a type character plus alias; "Sabcd" is shown as the prefix followed by
		// "S: abcd".
		for(String ts : KSDspthr.getKeyLstAndType())
			listSty.add((fontS + ts.substring(0, 1)
				+ ": " + ts.substring(1)));
		
		final String[] keyList = listSty.toArray(new String[0]);
		
		// Preselects the second entry when there are at least two; at least one entry is needed.
		String S2 = (keyList.length > 1) ? keyList[1] : keyList[0]; // startup key
		S = (String) JOptionPane.showInputDialog(parentDlg, prompt, 
			    "Delete Secret Key", JOptionPane.PLAIN_MESSAGE, null,
			    keyList, S2);  

		if (S == null) {
			return null;
		}

		// remove styling => type: alias
		String[] typeAndAlias = S.substring(fontS.length()).split(":", 2);
		// Only warns; the value is still returned.
		if( typeAndAlias[1].trim().length() < (ALIAS_LEN-1))
			Msg.info("Key found: " + typeAndAlias[1] + " looks corrupted", "Key Error");
		// Rejoins without the colon and space, restoring the "Sabcd" form that actionPerformed
		// expects.
		return typeAndAlias[0].trim() + typeAndAlias[1].trim();
	} // getTypeAndKeyToDelete

	public KSOpenDlg getKsOpenDialog() {
		return _ksOpenDialog;
	}

	public void closeDlg() {
		// Uses the open dialog, so this needs the KSOpenDlg constructor.
		_ksOpenDialog.setVisible(false);
		_ksOpenDialog.dispose();
	}


	//*********************** ctors *******************
	//*********************************************
	public KSListener(KSOpenDlg keyStoreDialog) {
		_ksOpenDialog = keyStoreDialog;
		_chooseSecKeyDlg = null;
		// The text field must exist before setUpTfbtns sizes it.
		newAliasTF = makeSkAliasTf();
		setUpTfbtns();
	}

	public KSListener(ChooseSecKeyDialog chooseSecKeyDlg) {
		_ksOpenDialog = null; 
		_chooseSecKeyDlg = chooseSecKeyDlg;
		newAliasTF = makeSkAliasTf();
		setUpTfbtns();
	}

	private void setUpTfbtns() {
		newAliasTF.setFont(Fonts.F_ARIAL_16); 
		newAliasTF.setPreferredSize(new Dimension(120, 30));
		newAliasTF.setMaximumSize(newAliasTF.getPreferredSize());
		desBtn.addActionListener(this);
		aesBtn.addActionListener(this);
		cancelBtn.addActionListener(this);
	}

	static JTextField makeSkAliasTf() {

		PlainDocument pd = new PlainDocument();
		pd.setDocumentFilter(new DocumentSizeFilter(20));

		JTextField aliasTF = new JTextField();
		aliasTF.setDocument(pd); // set 20 character limit ...
		return aliasTF;
	}
} // KSListener
