package view;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.event.HyperlinkEvent;

/**
 * Class for showing help popups for Message Encryption
 */
public class MsgHelpListener extends AbsHelpListener{
	
	/** url-ref for cipher modes */
	static final String C_MODES = "cipherModes";
	/** url-ref for showing corruption */
	static final String CRRPT_ENC = "corruptEncryption";
	/** url-ref to get back to fingerprint dialog */
	static final String FNGR_PRNT = "fingerPrint";

	/**
	 * Handles only ACTIVATED events; hover events are ignored.
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent evt) {
		// find which href was pressed
		if (HyperlinkEvent.EventType.ACTIVATED.equals(evt.getEventType())) {
			// "multi" and "desaes" match case-sensitively and only scroll the overview pane; the
			// other descriptions ignore case.
			if ("multi".equals(evt.getDescription())) {
				overViewJep.scrollToReference("multi"); 
				return;
			} else if ("desaes".equals(evt.getDescription())) {
				overViewJep.scrollToReference("desaes"); 
				return;
			}else if (FNGR_PRNT.equalsIgnoreCase(evt.getDescription())) {
				// "m" for Message
				FngrPrntDlg fdLocal = new FngrPrntDlg("m");
				launchDlg(fdLocal);
				return;
				
			}else if (C_MODES.equalsIgnoreCase(evt.getDescription())) {
				CipherModeDlg cmDlgLocal = new CipherModeDlg();
				launchDlg(cmDlgLocal);
				return;
				
			}else if (CRRPT_ENC.equalsIgnoreCase(evt.getDescription())) {
				CorruptEncMsgDlg cmDlgLocal = new CorruptEncMsgDlg();
				launchDlg(cmDlgLocal);
				return;
			}else if ("alice".equalsIgnoreCase(evt.getDescription())) {  
				// Modal and owned by the help dialog, so it stays above it.
				final JDialog dlg = new JDialog(helpDlg, "RSA Intro -Alice", true);
				dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				
				RsaAliceView rsaView = new RsaAliceView(dlg);
				dlg.add(rsaView);

				launchDlg(dlg);
				
			}else if ("aliceBob".equalsIgnoreCase(evt.getDescription())) {  // "Alice and Chat with Bob"
				final JDialog dlg = new JDialog(helpDlg, "RSA Intro -Alice & Bob", true);
				dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				
				RsaAandBView rsaView = new RsaAandBView(dlg);
				dlg.add(rsaView);

				launchDlg(dlg);
			}else {
				// Descriptions not matched here are passed to the superclass.
				super.hyperlinkUpdate(evt);
			}
		}
	}
	
	/**
	 * ctor
	 *  call the superCtor
	 */
	public MsgHelpListener() {
		
		// display title and buttons
		super("Message", 
				 "/resources/messageCiphers/msgCipherHelp.html",
				 "/resources/messageCiphers/msgCipherLrnMore.html"
				);
		
		overrideSize();
	}
	
	/**
	 * widen the help dialog
	 */
	protected static void overrideSize() {
		// Widens the shared help dialog to 800 px; its preferred height is kept, and pack applies
		// the new size.
		final int WIDTH = 800;  // MAGIC
		helpDlg.setPreferredSize(new Dimension(WIDTH, helpDlg.getPreferredSize().height));
		helpDlg.pack();
		helpDlg.repaint();
	}

}
