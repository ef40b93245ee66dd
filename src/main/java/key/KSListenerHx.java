/*
 * Listener variant that creates a key for either button, using the clicked button's label as the
 * algorithm name. Other buttons go to the base handler.
 */
package key;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import view.ChooseSecKeyDialog;
import view.KSOpenDlg;

public final class KSListenerHx extends KSListener {

	
	// **************** actionlistener ******************
	// *************************************************
	@Override // KSListener.actionPerformed()
	public void actionPerformed(ActionEvent e) {
		JButton src = (JButton) e.getSource();	
		if( (desBtn == src)
			|| (aesBtn == src)	)
		{
			// The label "DES" or "AES" is passed straight to KeyGenerator, so renaming a button
			// changes the requested algorithm.
			makeNewKeyInStore(src.getText());
		} else
			super.actionPerformed(e);

	} // actionPerformed
	

	//*********************** ctors *******************
	//*********************************************
	public KSListenerHx(KSOpenDlg keyStoreDialog) {
		super(keyStoreDialog);
	}
	public KSListenerHx(ChooseSecKeyDialog chooseSecKeyDlg) {
		super(chooseSecKeyDlg);
	}
} // KSListenerHx
