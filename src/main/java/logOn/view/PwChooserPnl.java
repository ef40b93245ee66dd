package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.security.KeyException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import key.KSDspthr;

import logOn.view.store.MasterPwChangeDlg;

import model.crypt.MsgAndFileKeys;

import resources.Consts;

import utils.init.CertValidator;

import view.Borders;
import view.Boxes;
import view.ChooseSecKeyDialog;
import view.Fonts;
import view.ImageIconMaker;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Contains the common features for choosing a password or 
 * secret key for encrypting and decrypting.
 */
@SuppressWarnings("serial")
public abstract class PwChooserPnl extends JPanel implements ActionListener, FocusListener  {
	private final LastGoodPw LastGoodPw = new LastGoodPw();

	protected final JTextField pbeTf;
	protected final JTextField skAliasTf;
	protected final JRadioButton desRbtn;
	protected final JRadioButton aesRbtn;

	protected final JLabel[] titleL = new JLabel[2];

	/** Button to choose keyStore key. */
	protected final JButton keyStoreBtn; 
	

	protected final  JButton cipherBtn;
	protected final  JButton cancelBtn;

	protected String currentDbName;

	protected final Box 
		titleBox, pbeBox, skBox, skChooseBoxes, cipherBtnBox;

	protected final TitledBorder pbeTitledBorder = new TitledBorder(
			ETCHEDB, "  Type Password  ", TitledBorder.CENTER, 
			TitledBorder.TOP, Fonts.F_ARIAL_12B, PropDisplayer.PEACH_COLOR);
	
	protected final TitledBorder skTitledBorder = new TitledBorder(
			ETCHEDB, "  Click Selects From  ",TitledBorder.CENTER, 
			TitledBorder.TOP, Fonts.F_ARIAL_12B, PropDisplayer.PEACH_COLOR);

	private static final ImageIcon
	keyStoreClose = ImageIconMaker.makeImageIcon(
			"keystore-closed-shadow.png", 90, 70),
	keyStoreOpen =  ImageIconMaker.makeImageIcon(
			"keystore-open-shadow.png", 90, 70);

	private static final Dimension keyTfLblDim = new Dimension(200, 35); 
	

	private static final Border ETCHEDB = new EtchedBorder(EtchedBorder.LOWERED, PropDisplayer.PEACH_COLOR, Color.darkGray);
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		LogonCntrl.setLastTimerTime();

		Object src = e.getSource();
		if (keyStoreBtn == src)  {

			// If already open no need for check.
			if(KSDspthr.KsStatus.LOCKED == KSDspthr.getKsStatus())
				if (!KSDspthr.tryToOpenKeyStore())
					return;

			// If keystore is open sets icon to open, used when reselecting
			// KeyStore alias from list.			
			keyStoreBtn.setIcon(keyStoreOpen);

			// Turn off the radio buttons
			desRbtn.setEnabled(false);
			aesRbtn.setEnabled(false);

			ChooseSecKeyDialog keyChooser = 
				new ChooseSecKeyDialog(pbeTf, skAliasTf);

			// Hide the make-new-key option when called from these panels
			String actCmnd = e.getActionCommand();

			if(PwPwxFilePnl.class.getName().equals(actCmnd))
				keyChooser.setMakeNewSecKeyInvisible();

			else if(MasterPwChangeDlg.class.getName().equals(actCmnd))
				keyChooser.setMakeNewSecKeyInvisible();

			// Place the dialog relative to the key store button.
			Point location = keyStoreBtn.getLocationOnScreen();
			int x = location.x + 100;
			int y = location.y - 200 ;
			keyChooser.setLocation(x, y);

			keyChooser.setVisible(true);

			if(skAliasTf.getText().length() < 3)
				Msg.info("No key store key chosen.", "No Secret Key Alias Chosen");
			
		}

		else if (cipherBtn == src)  {
			if (pbeTf.getText().length() < 6 				
					&& skAliasTf.getText().length() < 5)
				return;	
		}
	}

	/**
	 * Implements FocusListener.
	 * Clears the password placeholder and the key store alias when the
	 * password field gains focus.
	 * @param e FocusEvent
	 */
	public void focusGained(FocusEvent e)  {	
		Object src = e.getSource();
		if (src != pbeTf) return;
		
		if (pbeTf.getText().equals("Click to enter"))
			pbeTf.setText("");
		pbeTf.setForeground(Color.BLACK);
		pbeTf.setBackground(Color.WHITE);
		
		boolean wasDisabled = !desRbtn.isEnabled();
		desRbtn.setEnabled(true);
		aesRbtn.setEnabled(true);
		
		if (wasDisabled) {
			desRbtn.setSelected(true);
			if (CertValidator.isAesCert()) 
				aesRbtn.setSelected(true);
		}
		
		skAliasTf.setText("");
	}

	/**
	 * Implements FocusListener. 
	 * Notifies user password too short once focus is lost.
	 */
	public void focusLost(FocusEvent e)  { 
		Object src = e.getOppositeComponent();
		if (src ==  keyStoreBtn) return;

		String msg = null;
		String pw = pbeTf.getText();
		if (pw.length() > 0 && pw.length() < 6) {
			msg = 
				"Password length should be at least 6 characters."
				+ Consts.NL + Consts.NL
				+ "Entered password (" + pw + ") is only "
				+ pw.length() + " characters";
			
			Msg.info(msg, "Password Warning");
		}
	}

	/**
	 * Draws the Alice has a secret image.
	 * @param g Graphics
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle d = skChooseBoxes.getBounds();

		int leftOffset = 35;
		int w = d.width /2, h = d.height * 5/4;

		// Centers the image in right half of choose box.
		int x = leftOffset + d.x + d.width/2 - w/2, y = d.y;		

		// Add "..OR.." components
		g.drawImage(MyBufferedIm.aliceLogImg, x, y, w, h, this);
		g.setColor(PropDisplayer.PEACH_COLOR);
		g.drawString("..or..", x + w/3 - 5, y + 75);
	}

	/**
	 * @return the pbeTf
	 */
	public JTextField getPbeTf() { return pbeTf; }
	
	/**
	 * @return the skAliasTf
	 */
	public JTextField getSkAliasTf() { return skAliasTf; }

	/**
	 * Determines which(DES or AES) was used using MsgAndFileKeys  to examine values, 
	 * and compares results with appropriate radio button.
	 * use values from the text
	 * fields.
	 * @return	String value of encryption method used, or null if the
	 * key type can't be determined.
	 */
	public String getDesORaes()  {
		
		MsgAndFileKeys.KeyType kt;
		try {kt = MsgAndFileKeys.pbeORkeyStore(pbeTf, skAliasTf); }

		catch (KeyException e1) {
			String title = "Can't Cipher";
			String msg = 
				"Can't determine if DES or AES key"  + Consts.NL + Consts.NL + 	
				"Select a secret key";
			Msg.except(msg, title, e1);
			return null;
		}

		if (kt == MsgAndFileKeys.KeyType.PBE) {
			if (desRbtn.isSelected())
				return "DES";
			if (aesRbtn.isSelected())
				return "AES";
			else {
				Msg.error("Can't tell which method (DES or AES) selected" + Consts.NL + Consts.NL
						+ "Returning 'DES'",
						"Error Setting Method");
				return "DES";
			}
		}

		else if (kt == MsgAndFileKeys.KeyType.KeyStore)
			return KSDspthr.getKeyMethod(skAliasTf.getText().trim());

		Msg.error(Consts.NL + "Can't determine if using DES or AES" + Consts.NL + Consts.NL +
				"Returnig DES" + Consts.NL, "Returning DES");
		return "DES";

	}

	public LastGoodPw getLastGoodPw() {
		return LastGoodPw;
	}

	/**
	 * Saves the current text field values and method in LastGoodPw.
	 */
	public void setSavedTfs() {		
		LastGoodPw.setFields(this);
	}	
	
	protected PwChooserPnl() {
		super();

		pbeTf = new JTextField("password");
		pbeTf.setBackground(Color.white);

		desRbtn = new JRadioButton("DES");
		aesRbtn = new JRadioButton("AES");

		pbeBox = makePBEBox();

		skAliasTf = new JTextField();

		// keyStoreBtn image depends on whether the key store is open
		keyStoreBtn = new JButton(keyStoreClose);

		if(KSDspthr.KsStatus.OPEN == KSDspthr.getKsStatus() ||
			KSDspthr.KsStatus.HIDDEN == KSDspthr.getKsStatus())						
				keyStoreBtn.setIcon(keyStoreOpen);

		skBox = makeKsSelBox();

		cipherBtn = new JButton();
		cancelBtn = new JButton("<html><p style='padding:4pt'>Cancel");

		setOpaque(false);

		for (Component  c: getComponents()) {
			JComponent comp = (JComponent) c;
			comp.setAlignmentX(Component.CENTER_ALIGNMENT);
			comp.setOpaque(false);
			if (comp.getComponents().length > 0) {
				for (Component j: comp.getComponents())
					((JComponent) j).setOpaque(false);
			}
		}	

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(titleBox = makeTitleBox());
		add(Boxes.cra(5, 35));
		add(skChooseBoxes = makeChooseBoxes(pbeBox, skBox));
		add(Boxes.cra(5, 40));
		add(cipherBtnBox = makeBtnBox());

		setBorder(new EmptyBorder(35, 30, 30, 30));
	}

	/**
	 * Makes the top title box.
	 * @return the title box.
	 */
	protected Box makeTitleBox() {
		int i = 0;
		for (i = 0; i < 2; i++) {
			titleL[i] = new JLabel("");
			titleL[i].setVerticalAlignment(JLabel.BOTTOM);
			titleL[i].setForeground(Color.white);
		}
		titleL[0].setFont(Fonts.F_ARIAL_20);
		titleL[1].setFont(Fonts.F_ARIAL_18);

		Box ret = Box.createHorizontalBox();
		ret.add(titleL[0]);
		ret.add(Boxes.cra(18, 5));
		ret.add(titleL[1]);
		ret.add(Boxes.cra(30, 5));
		ret.add(Box.createHorizontalGlue());
		return ret;
	}

	/**
	 * Makes the left pbe key box for the dialog.
	 * @return The password box.
	 */
	Box makePBEBox() {
		desRbtn.setForeground(Color.white);
		aesRbtn.setForeground(Color.white);

		desRbtn.setOpaque(false);
		aesRbtn.setOpaque(false);

		pbeTf.setFont(Fonts.F_ARIAL_16);
		pbeTf.addFocusListener(this);

		// Radio Buttons
		ButtonGroup bg = new ButtonGroup();
		bg.add(desRbtn);
		bg.add(aesRbtn);

		// By default set to des 
		desRbtn.setSelected(true);
		// Unless using AES cert
		if(CertValidator.isAesCert()) 
			aesRbtn.setSelected(true);		

		pbeTf.setPreferredSize(keyTfLblDim);
		pbeTf.setMaximumSize(keyTfLblDim);

		Box pbeTfBox = Box.createHorizontalBox();
		pbeTfBox.add(Box.createHorizontalGlue());
		pbeTfBox.add(pbeTf);
		pbeTfBox.add(Box.createHorizontalGlue());

		Box rbBox = Box.createHorizontalBox();
		rbBox.add(desRbtn);
		rbBox.add(Boxes.cra(15, 5));
		rbBox.add(aesRbtn);		

		Box pbeBox = Box.createVerticalBox();
		pbeBox.add(Box.createVerticalGlue());
		pbeBox.add(pbeTfBox);
		pbeBox.add(Box.createVerticalGlue());
		pbeBox.add(rbBox);
		pbeBox.add(Box.createVerticalGlue());

		for (Component c: pbeBox.getComponents())
			((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);

		CompoundBorder cb = new CompoundBorder(pbeTitledBorder, 
				new EmptyBorder(0, 8, 4, 8));
		pbeBox.setBorder(cb);

		return pbeBox;
	}

	/**
	 * Creates the key store selection box for the panel.
	 * @return the box holding the keystore selection button and the keystore text field.
	 */
	Box makeKsSelBox() {
		keyStoreBtn.setBorder(null);
		keyStoreBtn.setOpaque(false);
		keyStoreBtn.setContentAreaFilled(false);

		skAliasTf.setEditable(false);
		skAliasTf.setPreferredSize(keyTfLblDim);
		skAliasTf.setMaximumSize(keyTfLblDim);
		skAliasTf.setFont(Fonts.F_ARIAL_16);

		keyStoreBtn.addActionListener(this);

		Box ret = Box.createVerticalBox();
		ret.add(keyStoreBtn);
		ret.add(Boxes.cra(5, 10));
		ret.add(skAliasTf);
		ret.add(Boxes.cra(5, 5));
		ret.add(Box.createVerticalGlue());

		for (Component c: ret.getComponents())
			((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);

		ret.validate();


		CompoundBorder cb = new CompoundBorder(skTitledBorder, Borders.EMPTY_2_5);
		ret.setBorder(cb);

		return ret;
	}

	/**
	 * Creates the choose pbe or ks key box for the panel
	 * @param pbeColumn	The pbe column box.
	 * @param ksColumn	The keyStore column box.
	 * @return	Box for the choosing the pbe or key store key.
	 */
	private static Box 
	makeChooseBoxes(Box pbeColumn, Box ksColumn) {

		// Encase within a common box so can set boths left
		// and right boxes to the same size.
		int maxWidth = pbeColumn.getPreferredSize().width;
		int maxHeight = ksColumn.getPreferredSize().height;
		Dimension d = new Dimension(maxWidth,maxHeight);

		pbeColumn.setMinimumSize(d);
		pbeColumn.setPreferredSize(d);
		pbeColumn.setMaximumSize(d);

		ksColumn.setPreferredSize(d);
		ksColumn.setMaximumSize(d);

		Box ks = new Box(BoxLayout.X_AXIS);
		ks.add(pbeColumn);
		ks.add(Boxes.cra(45, 5));
		ks.add(ksColumn);
		return ks;
	}

	private Box makeBtnBox() {
		cipherBtn.addActionListener(this);
		cancelBtn.addActionListener(this);

		Box ret = Box.createHorizontalBox();
		ret.add(cipherBtn);
		ret.add(Boxes.cra(25, 45));
		ret.add(cancelBtn);

		CompoundBorder cb = new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), Borders.EMPTY_2_10);
		ret.setBorder(cb);
		return ret;
	}

	public static void mainXXX(String[] argv) {}

	/**
	 * Saves strings for pbe tTextField string, keyStore tTextField string,
	 * and value of radio button selected
	 */
	public static class LastGoodPw  {
		private String pbeStr, ksStr, desORaes;

		public LastGoodPw() {	}

		public void setFields(PwChooserPnl p) {
			pbeStr = p.pbeTf.getText().trim();
			ksStr = p.skAliasTf.getText().trim();
			desORaes = p.getDesORaes();
		}
		public String getPbeStr() { return pbeStr; }

		public String getKsStr() { return ksStr; }

		public String getDesORaes() { return desORaes; }
	}

}
