/*
 * Builds a modal Swing demo showing that a DES message encrypted in CTR mode can be altered byte
 * by byte, without the key, so that it decrypts to different chosen text. The three buttons share
 * one listener: Encrypt fills the byte array and both hex views, each Modify press alters the next
 * byte and highlights its hex pair, and Decrypt deciphers whatever hex is in the corrupted field.
 * The fields mutatedEncBytes, nrmlHexStr and cnum carry state between presses, so Encrypt must run
 * before Modify. The constructor queues an Encrypt and a Decrypt click so the dialog opens already
 * filled in.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import model.crypt.MsgAndFileKeys;

import resources.Im;

import utils.ByteUtils;

import view.userMsg.Msg;

/**
 * Single listener for all three buttons, which tells them apart by comparing the event source with
 * each button field.
 */
final public class CorruptEncMsgDlg extends JDialog implements ActionListener {
	/**
	 * Both texts are 15 characters, so each maps to 15 cipher bytes, or 30 hex digits.
	 */
	final private static String message = "Will pay 123456";
	/**
	 * Target text that Modify makes the decryption show, one character per press.
	 */
	final private static String cmsg = "Buy all @999999";
	/**
	 * Each character has a space before it, so it takes two columns and lines up over its two hex
	 * digits in the monospaced rows.
	 */
	static final String MSG_SHOW_STR = " W i l l   p a y   1 2 3 4 5 6";
	private static final String BTN_PREF = "<html><p style='padding:4pt 8pt;'>";
	final private JButton encBtn=new JButton(BTN_PREF+"Encrypt Message"), mutateBtn=new JButton(BTN_PREF+"Modify Corrupted"), decBtn=new JButton(BTN_PREF+"Decrypt Corrupted");
	final private JTextField pbe;
	final private JTextField mutEncTxtFld;
	final private JEditorPane nrmlEncEdtrPn;
	final private JLabel dec;
	final private JPanel encDecPnl;
	private static final String HTML_PREF = "<html>"
			+ "<div style='background-color:black; padding:6pt 0pt'>";
	/**
	 * Rebuilt from the password field on every button press, so changing the password between
	 * Encrypt and Decrypt deciphers with a different key.
	 */
	private SecretKey secKey;
	/**
	 * Serves as the PBE salt and also as the CTR IV, and its 8 bytes match the DES block size that
	 * the IV needs.
	 */
	private static final byte [] salt = {1,1,1,1,1,1,1,1};
	private byte[] mutatedEncBytes; // set by Encrypt & modified by mutate btn
	private String nrmlHexStr;  // hex of encrypted message shown in editorpane
	/**
	 * Also the index of the next byte Modify will alter, and paintComponent reads it to box the
	 * plaintext character changed most recently.
	 */
	private int cnum=0; // # of chars corrupted
	@Override
	public void actionPerformed(final ActionEvent ae) {
		// The key is derived before the source is checked, so a key failure stops every button.
		try {
		  secKey = MsgAndFileKeys.buildPBE(pbe, salt, "DES");
		}catch (GeneralSecurityException e) {Msg.except("Couldn't build secret key", "Secret Key Failed", e); return;}
		if (encBtn == ae.getSource()) {
			// CTR with NoPadding gives exactly one cipher byte per message byte, so the array has
			// 15 entries.
			mutatedEncBytes = cipherMsg(message, null);
			nrmlHexStr = ByteUtils.byteArrayToHexString(mutatedEncBytes);
			nrmlEncEdtrPn.setText(HTML_PREF+nrmlHexStr);
			mutEncTxtFld.setText(nrmlHexStr);
			dec.setText("");
			// Encrypting again resets the corruption count and clears the panel's highlight.
			cnum = 0;
		} else if (decBtn == ae.getSource()) {
			final String hexText=mutEncTxtFld.getText().trim();
			// Accepts only the 30 hex digits of a 15-byte message, so edited or missing text is
			// refused before hex parsing.
			if (hexText.length() != message.length() *2) {
				Msg.info("Example needs encrypted text; 'Encrypt' then try 'Decrypt'", "Error");
				return;
			}
			final String plain = ByteUtils.byteArrToString(cipherMsg(null, ByteUtils.hexStringToByteArray(hexText)));
			String spaced="";
			// Puts a space before each decrypted character, as in MSG_SHOW_STR, so the result
			// lines up under the original message.
			for(int i=0; i<plain.length(); i++) spaced += " "+plain.substring(i,i+1);
			dec.setText(spaced);
		} else if (mutateBtn == ae.getSource()) {
			// All 15 bytes are already altered, so further presses do nothing.
			if (cnum >= message.length()) return; // every char already corrupted
			final String mx = "<u><span style='margin:0pt 2pt; color:white; font-size:16pt'>";
			// Byte cnum is shown by hex digits pos and pos+1, for example cnum 3 gives digits 6
			// and 7.
			final int pos = 2*cnum;
			// Wraps only the current byte's hex pair in the enlarged white underlined span and
			// leaves the rest of the unaltered hex as it was.
			final String htm = nrmlHexStr.substring(0,pos)+mx+nrmlHexStr.substring(pos,pos+2)+"</span></u>"+nrmlHexStr.substring(pos+2);
			nrmlEncEdtrPn.setText(HTML_PREF+htm);
			// CTR decryption XORs each cipher byte with a keystream byte, so XORing in (original ^
			// target) turns the decrypted character into the target, for example 'W' becomes 'B'
			// at index 0, for single-byte characters.
			mutatedEncBytes[cnum] ^= (message.charAt(cnum) ^ cmsg.charAt(cnum)) ;
			mutEncTxtFld.setText(ByteUtils.byteArrayToHexString(mutatedEncBytes));
			cnum++;
			// Keeps cnum at no more than the message length, which the substring calls in
			// paintComponent rely on.
			cnum = Math.min(message.length(), cnum);
			// Repaints so the custom panel draws its box under the character just altered.
			encDecPnl.repaint();
		}
	}
	/** encrypt/decrypt message configured with password. Used when first button pressed &
	 *   also if submit a mutated version
	 * @param plainTxt text to encrypt, or null to decrypt
	 * @param encrypted bytes to decrypt when plainTxt is null
	 * @return the ciphered bytes
	 */
	private byte[] cipherMsg(final String plainTxt, final byte[] encrypted) {
		// Only selects the wording of the error dialog.
		boolean encrypt = true;
		int cphrMode = Cipher.ENCRYPT_MODE;
		byte[] msgBytes = null;
		// The same fixed IV is used for both directions, and CTR needs it to match for decryption
		// to reproduce the keystream.
		IvParameterSpec ivSpec = new IvParameterSpec(salt);
		// A non-null plaintext selects encryption and the encrypted argument is ignored. Otherwise
		// the encrypted bytes are deciphered.
		if (plainTxt != null) { // plain text called means encrypt mode
			msgBytes = ByteUtils.stringToByteArray(plainTxt);
		} else {
			msgBytes = encrypted;
			cphrMode = Cipher.DECRYPT_MODE;
			encrypt = false;
		}

		try {
			final Cipher cphrEnc=Cipher.getInstance("DES/CTR/NoPadding");
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			cphrEnc.init(cphrMode, secKey, ivSpec);
			bos.write(cphrEnc.doFinal(msgBytes));
			return bos.toByteArray();
		}catch (GeneralSecurityException | IOException e) {
			// Reports the failure in a dialog and returns other bytes instead of null, so callers
			// keep going without a null check.
			Msg.except("Couldn't "+(encrypt? "Encrypt": "Decrypt")+ " message", (encrypt? "Encrypt" : "Decrypt")+" Failed", e);
			return "couldn't encrypt".getBytes();
		}
	}
	public CorruptEncMsgDlg() {
		super(ViewControl.jframe, "Corrupt Encrypted Message", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		final JLabel titleLbl=new JLabel("Corrupting Encrypted Text"); titleLbl.setFont(new Font("Arial",Font.BOLD,28)); titleLbl.setForeground(Color.white);
		final JLabel usingLbl=new JLabel("Using", ImageIconMaker.makeImageIcon("secKeyShadow.png", 36, 20), SwingConstants.RIGHT);
		usingLbl.setHorizontalTextPosition(SwingConstants.LEADING); usingLbl.setIconTextGap(12); usingLbl.setForeground(Color.white);
		pbe=new JTextField("xyz", 10); pbe.setFont(Fonts.F_ARIAL_14);
		// Fixing every size keeps BoxLayout from stretching the password field across the row.
		Dimension d = new Dimension(150,40); pbe.setSize(d); pbe.setMinimumSize(d); pbe.setPreferredSize(d); pbe.setMaximumSize(d);
		final Box pbox$= Box.createHorizontalBox(); pbox$.add(pbe); pbox$.setMinimumSize(d); pbox$.setPreferredSize(d); pbox$.setMaximumSize(d);
		d = new Dimension(175,40);
		// Registers this dialog as the listener of all three buttons and gives them the same
		// maximum and preferred size.
		for (final JButton jb: new JButton[] {encBtn, decBtn, mutateBtn}) {
			jb.addActionListener(this); jb.setMaximumSize(d); jb.setPreferredSize(d);
		}
		encBtn.setBackground(Color.black); encBtn.setForeground(Color.yellow);
		decBtn.setBackground(Color.white); decBtn.setForeground(Color.black);
		mutateBtn.setBackground(Color.orange); mutateBtn.setForeground(Color.gray);

		final Box b$ = Box.createHorizontalBox();
		b$.add(this.encBtn); b$.add(Boxes.cra(16,5)); b$.add(mutateBtn); b$.add(Boxes.cra(16,5)); b$.add(decBtn);
		b$.setBorder(new CompoundBorder(Borders.LOWERED_BEVEL,  new EmptyBorder(5,8,5,8)));
		final Box pbeBox$=Box.createHorizontalBox(); pbeBox$.add(Boxes.cra(10,5)); pbeBox$.add(usingLbl); pbeBox$.add(Boxes.cra(8,5)); pbeBox$.add(pbe); pbeBox$.add(Box.createHorizontalGlue());

		nrmlEncEdtrPn = new JEditorPane();  nrmlEncEdtrPn.setContentType("text/html"); nrmlEncEdtrPn.setEditable(false);nrmlEncEdtrPn.setFont(Fonts.Mono20);
		nrmlEncEdtrPn.setForeground(Color.yellow); nrmlEncEdtrPn.setBackground(new Color(0,0,0,255)); nrmlEncEdtrPn.setOpaque(false); nrmlEncEdtrPn.setBorder(Borders.BRD_LINE_GRAY);
		mutEncTxtFld = new JTextField();  mutEncTxtFld.setFont(Fonts.Mono20); mutEncTxtFld.setForeground(Color.yellow);
		mutEncTxtFld.setBackground(Color.black); mutEncTxtFld.setBorder(Borders.BRD_LINE_GRAY);
		dec=new JLabel();dec.setFont(Fonts.Mono20);dec.setForeground(Color.white);dec.setBorder(Borders.EMPTY);



		final JPanel pn=new JPanel(); pn.setLayout(new BoxLayout(pn, BoxLayout.Y_AXIS));
		pn.add(Boxes.cra(5,25)); pn.add(titleLbl); pn.add(Boxes.cra(5,25));
		pn.add(makeExmplBox());
		pn.add(Boxes.cra(5,50));
		pn.add(b$); pn.add(Boxes.cra(5,26));
		pn.add(pbeBox$); pn.add(Boxes.cra(5,55));
		// Kept as a field so actionPerformed can repaint it after a Modify press.
		pn.add(encDecPnl=layoutPanel());
		// Casts every child to JComponent to left-align the whole vertical stack, because
		// BoxLayout lines children up by their alignmentX.
		for(final Component c: pn.getComponents()) ((JComponent)c).setAlignmentX(Component.LEFT_ALIGNMENT);;
		pn.setBackground(Color.darkGray); pn.setBorder(Borders.Empty10Bevel2Empty10);
		add(pn);
		// Keeps the packed width and fixes the preferred height at 1000 pixels.
		pack(); final Dimension dd = getPreferredSize(); setPreferredSize(new Dimension(dd.width,1000));
		// Deferred until the constructor returns and the components exist, then encrypts and
		// decrypts so both rows show values at startup.
		SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
			encBtn.doClick(); decBtn.doClick();
		}});
	}
	/**
	 * Loads the explanatory HTML from the classpath and shows fixed fallback text if it can't be
	 * read, inside a 600x400 scroll pane that scrolls only vertically.
	 */
	private static JScrollPane makeExmplBox() {
		JEditorPane jep;
		try {jep = new JEditorPane(Im.class.getResource("/resources/messageCiphers/corruptEnc.html"));
		}catch (final IOException e) {jep = new JEditorPane("text/html", "<br/><br/>Can't read html file: 'cipherMode.html");}
		final JScrollPane jsp = new JScrollPane(jep, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jep.setBorder(new CompoundBorder(Borders.ETCHED_LOWERED,new EmptyBorder(0,10,0,8)));
		jsp.setViewportBorder(new CompoundBorder(new LineBorder(Color.gray,10), new LineBorder(Color.white,5)));
		jsp.setPreferredSize(new Dimension(600,400));
		return jsp;
	}
	/**
	 * Builds two columns, labels right-aligned on the left and values on the right, with a custom
	 * paint step that boxes the latest corrupted character in the message row.
	 */
	private JPanel layoutPanel() {
		final Font Mono20B = new Font("Monospaced", Font.BOLD, 20);
		final JLabel msgLbl = new JLabel("Message"), encLbl =new JLabel("Encrypted"), corrLbl=new JLabel("Corrupted"), decLbl = new JLabel("Decrypted Corrupted");
		for(final JLabel jl: new JLabel[] {msgLbl, encLbl, corrLbl, decLbl}) {jl.setFont(Fonts.F_ARIAL_14); jl.setForeground(Color.white);}
		final JLabel clearL = new JLabel(MSG_SHOW_STR); clearL.setFont(Mono20B);clearL.setForeground(Color.white);
		final JPanel j$ = new JPanel() {
			@Override public void paintComponent(final Graphics g) {
				super.paintComponent(g); // message has length same as encrypted hex string
				final FontMetrics fm = clearL.getFontMetrics(Mono20B);
				g.setColor(Color.white);
				final int x=clearL.getX(), y=clearL.getY();
				if (cnum > 0) {
					// Marks the character changed by the last press, cnum-1. For cnum 1, bgn is 0
					// and end is 2, which spans " W" in MSG_SHOW_STR.
					final int bgn = 2*(cnum-1); final int end = bgn+2;
					// Offsets come from the width of the text before the character, which is exact
					// only because the font is monospaced.
					int beginX = x+fm.stringWidth(MSG_SHOW_STR.substring(0,bgn));
					g.drawLine(beginX+2,  y+24, beginX+2,  y+24+61);
					beginX = x+fm.stringWidth(MSG_SHOW_STR.substring(0,end));
					g.drawLine(beginX+2,  y+24, beginX+2,  y+24+61);
					int fillX = x + fm.stringWidth(MSG_SHOW_STR.substring(0,bgn));
					g.setColor(Color.black);
					// Fills a black bar between the two vertical lines, just below the message
					// text.
					g.fillRect(fillX+3, y+50,  beginX-fillX-1, 50);
				}
			}
		};
		final GroupLayout grpL = new GroupLayout(j$); grpL.setHonorsVisibility(true); j$.setLayout(grpL);
		GroupLayout.SequentialGroup hg = grpL.createSequentialGroup();
		hg.addGroup(grpL.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(msgLbl).addComponent(encLbl).addComponent(corrLbl).addComponent(decLbl));
		hg.addGap(35);
		final int allAreSame = 400;
		hg.addGroup(grpL.createParallelGroup().addComponent(clearL).addComponent(nrmlEncEdtrPn, allAreSame, allAreSame, allAreSame)
				.addComponent(mutEncTxtFld).addComponent(dec));
		grpL.setHorizontalGroup(hg);

		// Linking the sizes makes the encrypted, corrupted and decrypted rows all 400 pixels wide,
		// so their columns line up.
		grpL.linkSize(SwingConstants.HORIZONTAL,nrmlEncEdtrPn,mutEncTxtFld,dec);

		GroupLayout.SequentialGroup vg = grpL.createSequentialGroup();
		vg.addGroup(grpL.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(msgLbl).addComponent(clearL));
		vg.addGap(4);
		final int allAreSame2 = 40;
		vg.addGroup(grpL.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(encLbl).addComponent(nrmlEncEdtrPn, allAreSame2, allAreSame2, allAreSame2));
		vg.addGap(15);
		vg.addGroup(grpL.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(corrLbl).addComponent(mutEncTxtFld));
		vg.addGap(25);
		vg.addGroup(grpL.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(decLbl).addComponent(dec));
		grpL.setVerticalGroup(vg);
		// Gives all three value rows the 40-pixel height of the editor pane.
		grpL.linkSize(SwingConstants.VERTICAL,nrmlEncEdtrPn,mutEncTxtFld,dec);
		j$.setBackground(Color.darkGray);
		return j$;
	}

	/**
	 * Creates the dialog directly under Nimbus, and because the dialog is modal, setVisible blocks
	 * until it is closed before the process exits.
	 */
	public static void mainXXX(final String [] savArgs) throws Exception {
		UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		final CorruptEncMsgDlg f = new CorruptEncMsgDlg();
		f.pack();
		f.setLocation(50,10);
		f.setVisible(true);
		System.exit(-1);
	}
}
