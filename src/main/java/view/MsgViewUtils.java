package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import resources.Consts;

import view.userMsg.Msg;

/**
 * Factored utilities for denote, verify and Message Views.
 * This is an abstract class to prevent instantiation.
 *
 */
public abstract class MsgViewUtils {
	
	/** shared icon */
	public static final ImageIcon sendMail = ImageIconMaker.makeImageIcon("SendMail24.gif", 24, 24);
	
	/**
	 * Return a black JLbl in 32-point Arial.
	 * @param title for denote, verify and EncryptMessage
	 * @return styled JLabel with text formatting
	 */
	public static JLabel makeTitle(String title) {
		final JLabel jlbl = new JLabel(title);
		jlbl.setFont(Fonts.F_ARIAL_32); // MAGIC
		jlbl.setForeground(Color.black);     
		return jlbl;
	}

	/**
	 * Make a JPanel with layout: clear, encrypted and decrypted
	 * @param clrTf for clear
	 * @param encTf for encrypted version
	 * @param decTf for decrypted version
	 * @return Jpanel with jscroll and formatted nicely
	 */
	public static JPanel layoutMsgJTfsPnl(final JTextField clrTf, 
			final JTextField encTf, 
			final JTextField decTf) {

		// The five buttons get font, border and listener from CopyBtnListener, which registers
		// itself on each one; no reference to it is kept.
		final JButton clearPb = new JButton("Paste");
		final JButton encEmailb = new JButton("Email");
		final JButton encCb = new JButton("Copy");
		final JButton encPb = new JButton("Paste");
		final JButton decCb = new JButton("Copy");
		
		// set listener
		new CopyBtnListener(clearPb, encCb, encEmailb, encPb, decCb, clrTf, encTf, decTf);
		encEmailb.setIcon( sendMail );
		
		// magnify
		clrTf.setFont(Fonts.TYPE16);          // MAGIC
		encTf.setFont(Fonts.TYPE16);          // MAGIC
		decTf.setFont(Fonts.TYPE16);          // MAGIC

		// The decrypted field is read-only after this call.
		decTf.setEditable(false); 
		
		JLabel clrLbl = new JLabel("Clear Text");
		JLabel encLbl = new JLabel("Encrypted");
		JLabel decLbl = new JLabel("Decrypted");
		
		for (JLabel jl : new JLabel[]{clrLbl, encLbl, decLbl}) {
			jl.setFont(Fonts.F_ARIAL_14B);    // MAGIC
		}
		
		encTf.setForeground(Color.yellow);
		encTf.setBackground(Color.black);
		
		JScrollPane clrJsp = Borders.tfToScroll(clrTf);
		JScrollPane encJsp = Borders.tfToScroll(encTf);
		JScrollPane decJsp = Borders.tfToScroll(decTf);

		clrJsp.setViewportBorder( BorderFactory.createLineBorder(Color.gray, 1)  );  // MAGIC
		encJsp.setViewportBorder( BorderFactory.createLineBorder(Color.yellow, 1)  );  // MAGIC
		decJsp.setViewportBorder( BorderFactory.createLineBorder(Color.gray, 1) );  // MAGIC
		
			
		final JPanel linedPnl = new JPanel();
		final GroupLayout gLyt = new GroupLayout(linedPnl);
		linedPnl.setLayout(gLyt);
        // Container gaps are added around the outer edge.
        gLyt.setAutoCreateContainerGaps( true );  // gaps are automatically altered
        
        // setup horizontal
        GroupLayout.SequentialGroup seqGHoriz = gLyt.createSequentialGroup();
        seqGHoriz.addGap(10, 10, 15);  // MAGIC
        
        GroupLayout.ParallelGroup parLblGrp = gLyt.createParallelGroup();       // labels
        GroupLayout.ParallelGroup parScUs = gLyt.createParallelGroup();         // jsc and buttons
        
        // The three labels share one width through linkSize below, so the fields start at the same
        // x.
        parLblGrp.addComponent(clrLbl, 30, 80, 80);  // MAGIC
        parLblGrp.addComponent(encLbl);
        parLblGrp.addComponent(decLbl);
        seqGHoriz.addGroup(parLblGrp);

        seqGHoriz.addGap(15);  // MAGIC
        
        GroupLayout.SequentialGroup seqScPb = gLyt.createSequentialGroup();
        // Fields stretch from 100 to 1200 px; the encrypted field's preferred width is 350 instead
        // of 450, which leaves room for its three buttons.
        seqScPb.addComponent(clrJsp, 100, 450, 1200);  // MAGIC
        seqScPb.addComponent(clearPb);
        parScUs.addGroup(seqScPb);
        
        GroupLayout.SequentialGroup seqScEnc = gLyt.createSequentialGroup();
        seqScEnc.addComponent(encJsp, 100, 350, 1200);  // MAGIC
        seqScEnc.addComponent(encPb);
        int WID_OF_GAP = 4;           // MAGIC
        seqScEnc.addGap(WID_OF_GAP);
        seqScEnc.addComponent(encEmailb);
        seqScEnc.addGap(WID_OF_GAP);
        seqScEnc.addComponent(encCb);
        parScUs.addGroup(seqScEnc);
        
        GroupLayout.SequentialGroup seqScDecrypt = gLyt.createSequentialGroup();
        seqScDecrypt.addComponent(decJsp,    100,450, 1200);        // MAGIC
        seqScDecrypt.addComponent(decCb);
        parScUs.addGroup(seqScDecrypt);
        
        seqGHoriz.addGroup(parScUs);
        seqGHoriz.addGap(15);  // MAGIC
        
        gLyt.setHorizontalGroup(seqGHoriz);
        gLyt.linkSize(new Component[]{clrLbl, encLbl, decLbl});
        
        // setup VERTICAL
        GroupLayout.SequentialGroup SeqScUbutttonsV = gLyt.createSequentialGroup();
        
        // use parallel for center placement of lbls, scrolls
        GroupLayout.ParallelGroup parGroup1 = gLyt.createParallelGroup(GroupLayout.Alignment.CENTER);
        GroupLayout.ParallelGroup parGroup2 = gLyt.createParallelGroup(GroupLayout.Alignment.CENTER);
        GroupLayout.ParallelGroup parGroup3 = gLyt.createParallelGroup(GroupLayout.Alignment.CENTER);
        
        parGroup1.addComponent(clrLbl);
        // Scroll panes are fixed at 45 px high; buttons are fixed at 35 px and centred on them.
        parGroup1.addComponent(clrJsp, 45, 45, 45);  // MAGIC
        parGroup1.addComponent(clearPb, 35, 35, 35);  // MAGIC
        SeqScUbutttonsV.addGroup(parGroup1);
        SeqScUbutttonsV.addGap(12, 20, 20);    // MAGIC
        
        parGroup2.addComponent(encLbl);
        parGroup2.addComponent(encJsp, 45, 45, 45);  // MAGIC
        parGroup2.addComponent(encEmailb,  35, 35, 35);  // MAGIC
        parGroup2.addComponent(encCb,  35, 35, 35);  // MAGIC
        parGroup2.addComponent(encPb,  35, 35, 35);  // MAGIC
        SeqScUbutttonsV.addGroup(parGroup2);
        SeqScUbutttonsV.addGap(12, 20, 20);    // MAGIC
        
        parGroup3.addComponent(decLbl);
        parGroup3.addComponent(decJsp);
        parGroup3.addComponent(decCb, 35, 35, 35);  // MAGIC
        SeqScUbutttonsV.addGroup(parGroup3);
        SeqScUbutttonsV.addGap(0, 20, 20);    // MAGIC
        
        gLyt.setVerticalGroup(SeqScUbutttonsV);
        // Linking the heights gives the decrypted pane, which sets no size of its own, the same 45
        // px as the others.
        gLyt.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[]{clrJsp, encJsp, decJsp});
        
        // Transparent so the parent's gradient shows through.
        linedPnl.setOpaque(false);       // don't paint backgrounds
        linedPnl.setBorder( BorderFactory.createTitledBorder(Borders.EMPTY, "           Messages", 
        		javax.swing.border.TitledBorder.CENTER,
        		javax.swing.border.TitledBorder.BELOW_TOP,
        		Fonts.F_ARIAL_14B   // MAGIC
        		) );
        return linedPnl;
	}
	
	/**
	 * Set the system ClipBoard to "texStr", broken into lines
	 * @param textStr to insert into clipboard
	 */
	protected static void setClipboardEncrypted(String textStr) {
		// Text longer than 60 characters is split into lines, e.g. 130 characters become 60 + NL +
		// 60 + NL + 10.
		textStr = addSpaceNL(textStr, Consts.NL);

		StringSelection selection = new StringSelection(textStr);
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents(selection, null);
	}
	
	/**
	 * Get the contents of the system ClipBoard, trimmed.
	 * If "clear" this is clear text and returned as is. Otherwise
	 * new lines are removed so chunked encrypted text can be decoded.
	 * @param textStr if "clear" then return an unaltered string
	 * @return String from clipboard or null for failure
	 */
	private static String getClipboard(String textStr) {
	    Clipboard cb = null;
	    Transferable contents = null;
		try {
			cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			contents = cb.getContents(null);
			// Empty or non-string clipboard contents fall through to the failure message.
			if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				String clipStr = (String)contents.getTransferData(DataFlavor.stringFlavor);
				clipStr = clipStr.trim();
				
				// textStr must not be null; any value other than "clear" is treated as encrypted
				// text and has its line breaks removed.
				if (textStr.equalsIgnoreCase("clear")) {
					// if type is clear, just return the results
					return clipStr;
				}else {
					// remove NL
					// must be Encrypted type
					return remNL(clipStr);
				}
			}
		} catch (IllegalStateException | UnsupportedFlavorException | IOException e1) {
			// reported below
		}
		   
		// got here to fail
		Msg.info("Can't Copy or Paste", "Clipboard Not Available");
		// Also reached after any of the caught exceptions.
		return null;
	}

	/**
	 * Insert "nlStr" after every 60 characters.
	 * @param textStr text to break up
	 * @param nlStr separator to insert
	 * @return String with the separators inserted
	 */
	static final String addSpaceNL(String textStr, String nlStr) {
		final int CHR_CNT = 60;  // MAGIC
		// Text of up to 60 characters is returned unchanged.
		if (textStr.length() < CHR_CNT+1) {
			return textStr;
		}
		
		String encStr = "";
		String txt = textStr;
		// Stops once 60 or fewer characters remain, so no separator is added at the end: 120
		// characters give 60 + sep + 60.
		while (txt.length() > CHR_CNT) {
			encStr += txt.substring(0, CHR_CNT) + nlStr;
			txt = txt.substring(CHR_CNT);
		}
		encStr += txt;
		
		return encStr;
	}
	
	/**
	 * Remove new lines from encrypted hex from clipboard
	 * @param txt string in
	 * @return string out
	 */
	private static final String remNL(String txt) {
		// Only one separator form is removed, the first of Consts.NL, "\n" or "\r\n" found in the
		// text; text without any of them is returned as is.
		String encStr = "";
				
		// default is system.properties NL 
		if (txt.contains(Consts.NL)) {
			// if need to remove the inserted NL
			String[] strWithoutNL = txt.split("\r?" + Consts.NL);
			for (String e : strWithoutNL) {
				encStr += e;
			}
		}else if (txt.contains("\n")) {
			String[] strWithoutNL = txt.split("\n");
			for (String e : strWithoutNL) {
				encStr += e;
			}
		}else if (txt.contains("\r\n")) {
			String[] strWithoutNL = txt.split("\r\n");
			for (String e : strWithoutNL) {
				encStr += e;
			}
		}else {
			encStr = txt;
		}
		
		return encStr;
	}

	/**
	 * Copy to Clipboard and Paste from Clipboard listener for denote, verify and EncMessage pnl
	 *
	 */
	private static class CopyBtnListener implements ActionListener {
		
		JButton clearPb;
		JButton encCb;
		JButton encEmailb;
		JButton encPb;
		JButton decCb;
		JTextField clearTf;
		JTextField encTf;
		JTextField decTf;
		
		/**
		 * Static, so once set, email stays off for every panel until the program restarts.
		 */
		static boolean turnOffEmail = false;
		
		/**
		 * Set instance vars and attributes that is listener
		 * @param clPb btn Paste to clear
		 * @param encCb btn Copy from encrypted
		 * @param encEb btn put Encrypted text in Email
		 * @param encPb btn Paste to Encrypted
		 * @param decCb btn Copy from Decrypted
		 * @param clearTf field
		 * @param encTf field
		 * @param decTf field
		 */
		CopyBtnListener(JButton clPb, JButton encCb, final JButton encEb,
				JButton encPb, JButton decCb, 
				JTextField clearTf, JTextField encTf, JTextField decTf) {
			this.clearPb = clPb;
			this.encCb = encCb;
			this.encEmailb = encEb;
			this.encPb = encPb;
			this.decCb = decCb;
			this.clearTf = clearTf;
			this.encTf = encTf;
			this.decTf = decTf;
			
			String label = "Use To<br/>";                            // MAGIC for B_CB_EM
			String fontSize2 = "16pt";   // MAGIC for B_CB_EM
			
			// Shared HTML prefix for all tooltips: a 12pt "Use To" line, then the tip text in
			// 16pt.
			String style = "<html><center><p style='font-size:12pt; margin:4pt 8pt'>" + 
					label + "<span style='" +
					"font-size:" + fontSize2 + "'>";
			
			String clearTip = "Paste <b>Clear</b> Text<br/>From ClipBoard<br/>To Clear Text";
			String encryptTip = "Copy <b>Encrypted</b> Text<br/>To ClipBoard";
			String encryptTip2 = "Paste <b>Encrypted</b> Text<br/>From ClipBoard<br/>To Encrypted";
			String decryptTip = "Copy <b>Clear</b> Text<br/>To ClipBoard";
			String encryptToEmailTip = "Put encrypted text in email";
			this.clearPb.setToolTipText(style + clearTip);
			this.encCb.setToolTipText(style + encryptTip);
			this.encPb.setToolTipText(style + encryptTip2);
			this.decCb.setToolTipText(style + decryptTip);
			this.encEmailb.setToolTipText(style + encryptToEmailTip);
			
			// set look of ALL
			final List<JButton> btns = Arrays.asList(this.clearPb, this.encCb, this.encEmailb, this.encPb, this.decCb);
			setBtnAttrib(btns);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			final String PROPS_WARN = Consts.NL + "Use: 'Copy' button and then paste into email.";
			
			JButton btnAny = (JButton) (ae.getSource());
			if (btnAny == clearPb) {
				clearTf.setText( getClipboard("clear") );
				
			}else if (btnAny == encCb) {
				// copy encrypted bytes to ClipBoard
				setClipboardEncrypted(encTf.getText());
				
			}else if (btnAny == encEmailb) {
				// The flag may have been set from another panel; this button is disabled on its
				// first click after that.
				if (turnOffEmail) {
					// already got Exception putting them in email
					Msg.info("Previous automatic email problems disabled this feature" + PROPS_WARN, "Automatic Email Not Available");
					this.encEmailb.setEnabled(false);
					return;                    // ABORT IN MIDDLE FOR PROBS
				}
				
				String txt = null;
				
				// isDesktopSupported is checked first because getDesktop throws where Desktop is
				// unsupported.
				if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL) )  {
					Msg.info("Can't make automatic email." + PROPS_WARN 
							+ "<hr style='margin:5px 50px'>" +
							"tech info" + Consts.NL + "couldn't make a 'Desktop' object which makes email", "Automatic Email Failed");
					
					this.encEmailb.setEnabled(false);
					turnOffEmail = true;
					return;                    // ABORT IN MIDDLE FOR PROBS
					
				}else {
					txt = encTf.getText();
					// encode blanks and line breaks for the mailto URI
					// Runs before blanks become %20, so each blank counts as one of the 60
					// characters per line.
					txt = MsgViewUtils.addSpaceNL(txt, "%0D%0A");
					
					txt = txt.replaceAll(" ", "%20");
				}
				
				final String mailTo = txt;

				// make email but don't hang
				MailTask mailTask = new MailTask(mailTo);
				// This wait runs on the event thread, so the window does not respond for up to 10
				// seconds.
				mailTask.execute();
				try {
					int TIME_OUT = 10;      // MAGIC
					// wait until email task is done
					mailTask.get(TIME_OUT, TimeUnit.SECONDS);
				} catch (ExecutionException ee) {
					// launch failed, uri doestn't understand mailto 
					// or IO problems trying to communicate with the app
					String failMsg = "Can't make an email";
					Throwable theReason = ee.getCause();
					if (theReason instanceof URISyntaxException) {
						failMsg += " a/c got URISyntax Error meaning the 'mailto: syntax failed.";
					}else if (theReason instanceof IOException) {
						failMsg += " a/c got IO Error trying to make it ";
					}else {
						failMsg += ". Unexpected error " + ee.getMessage();
					}
					Msg.info(failMsg + "<hr style='margin:5px 50px'>" + "tech info" + ee.getMessage(), "Can't Make Email");
					
				}catch (InterruptedException e1) {
					// user Interrupt
					Msg.info(Consts.NL + "Email interrupted." + PROPS_WARN, "No Automatic Email");
					
				}catch (TimeoutException tex) {
					// block waiting too long for email to launch
					Msg.info(Consts.NL + "Email couldn't launch." + PROPS_WARN + 
							"\n\nThere might be a message from your computer about not having" +
							"\na reachable email (from Java). Just delete it.", "No Automatic Email");
					// Only a timeout turns email off; execution errors and interrupts leave it
					// available.
					turnOffEmail = true;
				}
				
				
			}else if (btnAny == encPb) {
				// paste clipboard to Encrypted
				encTf.setText( getClipboard("encrypted") );
				
			}else if (btnAny == decCb) {
				//copy decrypted to clipboard
				String txt = decTf.getText();
					// Decrypted text is copied as is, without the 60-character line breaks used
					// for encrypted text.
					final StringSelection selection = new StringSelection(txt);
				    final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				    clipboard.setContents(selection, null);
			}
		}
		
		/**
		 * factor adding listener, font, and margins
		 * @param btns List<JButton>
		 */
		private void setBtnAttrib(List<JButton> btns) {
			for (JButton btn : btns) {
				btn.setFont(Fonts.F_ARIAL_10);   // MAGIC
				btn.setBorder(new EmptyBorder(4,8,4,8));  // MAGIC
				// Adds this listener once per button, so building a second listener on the same
				// buttons would handle each click twice.
				btn.addActionListener(this);
			}
		}
	}
}
