/*
 * Listener variant that creates only DES keys. A DES click creates a key under the typed alias. An
 * AES click shows an information message and returns without creating anything. Every other button
 * goes to the base class handler.
 */
package key;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import view.ChooseSecKeyDialog;
import view.KSOpenDlg;
import view.userMsg.Msg;

public class KSListenerCaesar extends KSListener {
	
	// **************** actionlistener ******************
	// *************************************************
	@Override // KSListener.actionPerformed()
	public void actionPerformed(ActionEvent e) {
		JButton src = (JButton) e.getSource();	
		
		if( (desBtn == src)
			|| (aesBtn == src)	)
		{
			if(aesBtn == src) {
				String pseudoAes_reply = "Can't make AES key\n\n" +
						"<p>Using <span style='font:bold 13pt arial'>" +
						"DES</span> Docrypt&ensp; (<span style='font:bold 13pt arial'>AES</span> not included).</p>" +
						"<p style='margin-top:18pt'>If inside <span style='font:bold 13pt arial'>" +
					"USA</span> the <span style='font:bold 13pt arial'>AES</span> version includes full tutorial as well.</p>" +
						"<p style='margin-top:14pt'>&ensp;Available at <a href='http://www.filecipher.example'>" +
					"<i>filecipher.example</i></a><p style='margin-top:14pt; font:14pt arial'>" +
						"(outside <span style='font:bold 13pt arial'>USA</span> ?&ndash;&ensp;sorry we don't have necessary export lawyers.)</p>" +
						"<p style='margin-top:28pt'>But <span style='font:bold 13pt arial'>DES</span> may be enough to stop big data from harvesting your little data." +
						"</p><p>&ensp;See our <a href='http://www.filecipher.example/videosPuzzles.html'>" +
					"Secret encryption methods and keys</a> video.</p>";
					
				// _ksOpenDialog is the message parent; it is null when this listener was built for
				// the chooser.
				Msg.info(pseudoAes_reply, "Can't Make AES Key", _ksOpenDialog);
				return;
			}

			// The algorithm name is fixed, not taken from the button.
			makeNewKeyInStore("DES");

		} else
			super.actionPerformed(e);

	} // actionPerformed
	
	
	//*********************** ctors *******************
	//*********************************************
	public KSListenerCaesar(KSOpenDlg keyStoreDialog) {
		super(keyStoreDialog);
	}
	public KSListenerCaesar(ChooseSecKeyDialog chooseSecKeyDlg) {
		super(chooseSecKeyDlg);
	}
}
