package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys;

import resources.Consts;

import utils.ByteUtils;
import utils.MyTextTransHand;
import utils.RichLbl;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Allow user to encrypt a message to text.
 */
public class MsgCipherView extends AbstractView {
	/**
	 * Assigned once in the constructor; it holds the title label with the help and reduce buttons
	 * beside it.
	 */
	private final Box titleBox;
	/** true once the "removed blanks" message has been shown */
	private boolean IMP_ENC_MSG_DISP = false;
	
	/**
	 * Dispatches on the event source: help button, reduce toggle, encrypt, decrypt, and anything
	 * else goes to the superclass. The source is cast to AbstractButton, so every event routed
	 * here must come from a button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// q mark button
	    AbstractButton abBtn = (AbstractButton) e.getSource();
	    if (qMarkBtn == abBtn) {
	    	new MsgHelpListener();
	    	return;
	    }
	    
	    // reduce button
	    if (reduceBtn == e.getSource()) {
			// The reduce button's icon is the toggle state: the up icon means the frame is
			// currently in the large layout.
			JFrame jf = ViewControl.jframe;
			final int MAIN_DIM_WIDTH = 725;         // MAGIC 
			Dimension d = new Dimension(MAIN_DIM_WIDTH, 750);  // MAGIC
			// toggle
			if (Consts.upIcon == reduceBtn.getIcon()) {
				// set to smaller
				reduceBtn.setIcon(Consts.downIcon);
				// Small layout: the menu bar is removed and the frame becomes 755 x 375 at (20,
				// 20).
				jf.setJMenuBar(null);                 // MAGIC
				jf.setSize(new Dimension(d.width+30, 375));
				ViewControl.jframe.setLocation(20, 20);           // MAGIC
			}else {
				// swap to larger view
				reduceBtn.setIcon(Consts.upIcon);
				jf.setJMenuBar( ViewControl.getDocMenuBar() );
				jf.setSize(new Dimension(d.width+50, d.height));  // MAGIC
				// center horizontally in screen
				Toolkit tk = jf.getToolkit();
				Dimension scrnDim = tk.getScreenSize(); 
				// Large layout is 775 x 750; x is centred on the 725 base width, e.g. a 1920-wide
				// screen gives (1920 - 725) / 2 = 597.
				jf.setLocation((scrnDim.width - d.width)/2, 20);
			}
			// Unlike the help button, the reduce event also reaches the superclass handler.
			super.actionPerformed(e);
	    }else 
	    
	    if (encBtn == e.getSource()) {
	    	// can override PBE spec with keyStore and keyAlias spec
	    	MsgAndFileKeys.KeyType keyType = pbeOrKeyStore();  
	    	// abort if key spec problems
	    	if (null == keyType) {
	    		return;
	    	}
	    	if (TF_CLEAR.getText().trim().isEmpty()) {
	    		Msg.info("Clear text field empty." + Consts.NL + Consts.NL + 
	    				"Nothing to encrypt.", 
	    				"Nothing To Encrypt");
	    		return;
	    	}else {
	    		// trim leading and trailing blanks
	    		String clearIn = TF_CLEAR.getText().trim();
	    		
	    		// Length is measured after trimming, so outer blanks never count; longer input
	    		// keeps only its first 1024 characters.
	    		if (clearIn.length() > 1024) {    // MAGIC 
	    			// check for too long of message to encrypt
	    	    	Msg.info("Message length truncated to 1,000 characters", "Clear Message Reduced !");
	    			clearIn = clearIn.substring(0, 1024);  // MAGIC
	    		}
	    	
	    		// don't allow 'password' as PBE password
	    		String pw = TF_PBE.getText();
	    		// Compared case-insensitively against the field text as typed, without trimming.
	    		if ("password".equalsIgnoreCase(pw)) {
	    			Msg.info("We don't allow 'password'" + Consts.NL + Consts.NL + 
	    					"and hope you agree!", "Bad Password",
	    					SwingUtilities.getWindowAncestor(this));
	    			return;
	    		}
	    		
	    		// The fields themselves are passed, not their text; a null result means encryption
	    		// did not complete and the output fields are left as they were.
	    		byte[] ecd = MsgAndFileCipher.encryptMsg(clearIn, 
	    				TF_PBE, TF_SEC_KEY_ALIAS, getDesORaes(), keyType);
	    		
	    		// got here => aok
	    		if (null == ecd) {
	    			return;
	    		}else {
	    		   // display bytes as HEX
	    		   TF_ENC.setText(ByteUtils.byteArrayToHexString(ecd));
	    		   // Emptied so an old decrypted text never sits beside ciphertext it did not come
	    		   // from.
	    		   TF_DEC.setText("");
	    		}
	    	}
	    }else 
	    
	    if (decBtn == e.getSource()) {
	    	// can override PBE spec with keyStore and keyAlias spec
	    	// abort if key spec problems
	    	if (null == pbeOrKeyStore()) {
	    		return;
	    	}
	    	/* HEX hex expected from encryption.
	    	 * For real crypto text hex MUST be an even number of digits
	    	 */
	    	String hex = TF_ENC.getText().trim();
	    	
	    	// The text was trimmed above, so a blank-only field also ends here.
	    	if (hex.length() < 1) {
	    		Msg.info("<br/>Nothing here to decrypt.", "Nothing to Decrypt");
	    		return;
	    	}
	    	
	    	// ENC text may contain blanks from transfer; strip them
	    	if (hex.contains(" ")) {
	    		// The flag lives on this view instance, so the notice shows once per
	    		// MsgCipherView.
	    		if (!IMP_ENC_MSG_DISP) {
		    	Msg.info("Removed blanks from <b>encrypted</b> text before attempting decryption." + "\n\n" +
		    			 "DES or AES <b>encrypted</b> text never have blanks." + "\n\n" +
		    			 ".New lines can appear as blanks when transfering text" + "\n\n" +
		    			 "The blanks are still in the field; but not submitted for decryption." + "\n\n" +
		    			 "<span>(this message only shows 1 time each program launch)", 
		    			 "Removed Blanks");
		    	IMP_ENC_MSG_DISP = true;
	    		}
	    		// Blanks and the carriage returns a pasted CRLF leaves are removed, e.g. "AB CD"
	    		// becomes "ABCD"; the field keeps its text as shown.
	    		hex = hex.replaceAll("\\s", "");
	    	}
	    	
	    	// A null result ends decryption with TF_DEC unchanged.
	    	byte[] bytes = ByteUtils.hexStringToByteArray(hex);
	    	// got here => aok
	    	if (null == bytes) {
	    		return;
	    	}
	    	
	    	// pbeOrKeyStore runs a second time here to supply the key type, so its checks run
	    	// twice per decrypt.
	    	String dcd = MsgAndFileCipher.decryptMsg(bytes, 
	    			TF_PBE, TF_SEC_KEY_ALIAS, getDesORaes(), pbeOrKeyStore());
	    	
	    	// got here => aok
	    	if (null == dcd) {
	    		return;
	    	}else {
	    		TF_DEC.setText(dcd);
	    	}
	    }else {    
		    super.actionPerformed(e);
	    }
	}
	
	/**
	 * Paints a two-part vertical gradient inset 3 px from the edges, then a rule under the key
	 * panel.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		// voodoo for proper background, then draw lines
		super.paintComponent(g);              
		
		// Must follow super.paintComponent, which paints the normal background that the gradient
		// is drawn over.
		Graphics2D g2 = (Graphics2D) g;
		Rectangle bds = this.getBounds();
		final int W = bds.width;
		final int H = bds.height;
		final Color M_GRAY = this.getBackground();
		// gradient for background
		final int MARGIN = 3;                               // MAGIC
		Paint ptUp = new GradientPaint(0f, 0f, M_GRAY.brighter(), 0f, H*3/4f, M_GRAY.darker());  // MAGIC
		g2.setPaint(ptUp);
		// Upper three quarters go from brighter to darker background; with H = 800 this fills y 3
		// to 603.
		g2.fillRect(MARGIN, MARGIN, W-2*MARGIN, (H*3/4));          // MAGIC
		Paint ptDown = new GradientPaint(0f, 3*H/4f, M_GRAY.darker(), 0f, H/1f, new Color(64,64,64));     // MAGIC
		g2.setPaint(ptDown);
		// Lower quarter runs from the darker background to dark gray; with H = 800 it starts at y
		// 600 and is 197 high.
		g2.fillRect(MARGIN, (3*H/4), W-2*MARGIN, H/4-MARGIN);  // MAGIC
		
		Paint ptLine1 = new GradientPaint(0f, 0f, peach, 3f*W/4f, 0f, M_GRAY.brighter());
		g2.setPaint(ptLine1);
		
		// draw a line under the key panel
		Rectangle pnlRect = this.pbeKeyStorePnl.getBounds();     // RADIOS plus
		final int X_STA = pnlRect.x+75;                      // MAGIC
		// default is pnl direct under
		final int Y_STA = pnlRect.y + pnlRect.height -10;    // MAGIC
		// Starts 75 px right of the key panel and 10 px above its bottom, and ends 150 px short of
		// the right edge; W = 775 ends at x 625.
		g2.drawLine(X_STA, Y_STA, W-150, Y_STA);           // MAGIC
	} 
	
	/**
	 * ctor
	 */
	public MsgCipherView() {
		
		// init the displayable
		TF_CLEAR.setText("ABCD EFGH IJKL MNOP QRST UVWX YZ");

		// delegate text transfers into TF_ENC to a transfer handler
		MyTextTransHand hand = new MyTextTransHand(TF_ENC, ViewControl.jframe);
		// Text transfers such as drops into the encrypted field go through this handler.
		TF_ENC.setTransferHandler(hand);
		
		TF_DEC.setEditable(true);    // have to be able to copy out Clear from here
		
        // title box
		RichLbl title = new RichLbl("DES or AES a Message", Fonts.F_ARIAL_32, 2);  // MAGIC
		title.setLeftShadow(1, 1, PropDisplayer.PEACH_COLOR);
		title.setRightShadow(1, 1, PropDisplayer.PEACH_COLOR.darker());
		titleBox = Boxes.makeTitleBox(title, qMarkBtn, reduceBtn, this);
		
		// msg text fields panel, need it to fix ht for buttons
		JPanel msgPnl = MsgViewUtils.layoutMsgJTfsPnl(TF_CLEAR, TF_ENC, TF_DEC);
		// edges for msgPnl
		int mrgn = 15;  // MAGIC
		msgPnl.setBorder(new EmptyBorder(0, mrgn, 0, mrgn));
		
		Box encBtnsBox = makeEncButtons_in_Box();
		
		GroupLayout gLyt = new GroupLayout(this);
		this.setLayout(gLyt);
		
		// fit components to widest
		GroupLayout.ParallelGroup parGrp = gLyt.createParallelGroup(GroupLayout.Alignment.LEADING);
		
		// Read before layout; the key panel gets this as its maximum width and 80% as its
		// preferred width, e.g. 900 gives 720.
		int msgFldWidth = msgPnl.getPreferredSize().width;
		
		parGrp.addComponent(titleBox);
		
		// 80% of the size
		parGrp.addComponent(this.pbeKeyStorePnl, 0, (8*msgFldWidth)/10, msgFldWidth);
		
		parGrp.addComponent(msgPnl);
		parGrp.addComponent(encBtnsBox);
		gLyt.setHorizontalGroup(parGrp);
		
		// vertical is SequentialGroup
		GroupLayout.SequentialGroup vertGrp = gLyt.createSequentialGroup();
		
		// The key panel's preferred and maximum height are its own preferred height plus 50, e.g.
		// 100 gives 150.
		int keyRdioHt = this.pbeKeyStorePnl.getPreferredSize().height;
		vertGrp.addGap(15, 25, 25);    // MAGIC
		
		vertGrp.addComponent(titleBox, 40,50, 50);                      // MAGIC
		vertGrp.addGap(20, 30, 30);   // MAGIC
		// taller
		vertGrp.addComponent(this.pbeKeyStorePnl, 0, keyRdioHt+50, keyRdioHt+50);
		vertGrp.addGap(0, 30, 30);
		// taller
		vertGrp.addComponent(msgPnl);
		vertGrp.addGap(20, 40, 40);   // MAGIC
		vertGrp.addComponent(encBtnsBox);
		vertGrp.addGap(15, 40, 40);   // MAGIC
		
		gLyt.setVerticalGroup(vertGrp);
		
		// 20 px empty margin on the left and right.
		this.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
	}
	
	/**
	 * place the encrypt and decrypt buttons in a box
	 * @return Box with buttons
	 */
	private Box makeEncButtons_in_Box() {
		final JButton[] BTNS = {encBtn, decBtn};
		
		encBtn.setBackground(Color.black);
		encBtn.setForeground(Color.yellow);
		
		// explicitly add Listener
		encBtn.addActionListener(this);
		// Listeners are added here, so calling this method twice would fire each handler twice per
		// click.
		decBtn.addActionListener(this);

		
		Box btnBox = Boxes.makeButtonBox("", BTNS);
		btnBox.setBorder(null);
		
		Box parentBox = Box.createHorizontalBox();
		parentBox.add(Boxes.cra(30, 5));   // MAGIC
		parentBox.add(btnBox);
		parentBox.add(Boxes.cra(30, 5));   // MAGIC
		
		return parentBox;
	}
	
	/**
	 * Not named main, so the launcher never runs it; it shows the view alone in a modal dialog.
	 */
	public static void mainXXX(String[] args) throws Exception {
		// test MsgCipherView
		UIManager.setLookAndFeel
		("javax.swing.plaf.nimbus.NimbusLookAndFeel");

		final Object f = null;
		final JDialog jd = new JDialog();
	    jd.setModal(true);    // only for jd
		final MsgCipherView msgCipherView = new MsgCipherView();
		jd.add(msgCipherView);
		jd.pack();
		jd.setSize(msgCipherView.getPreferredSize());
		jd.setLocation(1760, 100);
		// in EDT
		SwingUtilities.invokeAndWait( new Runnable() {
			@Override
			public void run(){
				// A modal dialog blocks setVisible until it closes, so invokeAndWait returns only
				// then.
				jd.setVisible(true);
			}
		});
		// Ends the program once the test dialog has closed.
		System.exit(-1);
	}
}
