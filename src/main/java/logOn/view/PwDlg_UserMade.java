/*
 * Shows a modal dialog where the user types a password, and hands it back by appending it to a
 * StringBuilder supplied by the caller. Save with fewer than 6 characters shows a message and
 * leaves the dialog open, while more than 20 characters are cut to the first 20. Cancel hides the
 * dialog and leaves the builder as it was.
 */
package logOn.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import logOn.model.LpsUtils;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.userMsg.Msg;

class PwDlg_UserMade extends JDialog implements ActionListener {
	final JTextField skTF;
	final StringBuilder sbReturn;
	protected static final ImageIcon secKeyIcon = LpsUtils.secKey;

	PwDlg_UserMade(final Edit_NewRecDlg owner, final StringBuilder sb) {
		super(owner, "Input a Password", true);
		// The title-bar close does nothing; only Save or Cancel hides the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		sbReturn = sb;
		final JLabel infoL = new JLabel("Enter 6-20 characters", secKeyIcon, SwingConstants.CENTER);
		infoL.setVerticalTextPosition(SwingConstants.TOP);
		infoL.setHorizontalTextPosition(SwingConstants.CENTER);
		infoL.setIconTextGap(10);
		infoL.setFont(Fonts.F_ARIAL_18);
		skTF = new JTextField(20);
		skTF.setFont(Fonts.F_ARIAL_22);
		// The width of the sixteen-character 'W' string in the field's font, plus 10 pixels, caps
		// how wide the field can stretch.
		final int tfWidth = skTF.getFontMetrics(Fonts.F_ARIAL_22).stringWidth("WWW-WWW-WWW-WWW-");
		skTF.setMaximumSize(new Dimension(tfWidth + 10, 35));
		skTF.setTransferHandler(EditNewFlds.MyEditTransferHandler);
		final JButton saveBtn = new JButton("Save"),
				cancelBtn = new JButton("Cancel");
		saveBtn.addActionListener(this);
		cancelBtn.addActionListener(this);
		final Box btnBox = Box.createHorizontalBox();
		btnBox.add(saveBtn);
		btnBox.add(Boxes.cra(15, 5));
		btnBox.add(cancelBtn);
		btnBox.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),
				new EmptyBorder(5, 5, 5, 5)));
		final Box vbox = Box.createVerticalBox();
		vbox.add(infoL);
		vbox.add(Boxes.cra(5, 15));
		vbox.add(skTF);
		vbox.add(Boxes.cra(5, 25));
		vbox.add(btnBox);
		vbox.setBorder(new EmptyBorder(10, 10, 10, 10));
		for (final Component c : vbox.getComponents())
			((JComponent) c).setAlignmentX(0.5f);
		add(vbox);
		pack();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		LogonCntrl.setLastTimerTime();
		// These buttons set no action command, so they report their text. 'Save' therefore matches
		// the Save button, and every other event is handled as Cancel.
		if ("Save".equals(e.getActionCommand())) {
			String sk = skTF.getText();
			if (sk.length() < 6) {
				Msg.info("Password must be at least 6 characters", "Can't Save Password");
			} else {
				if (sk.length() > 20) {
					// Example: a 25-character entry keeps characters 0-19, and the message shows
					// the kept text.
					sk = sk.substring(0, 20);
					Msg.info("Only using first 20 characters. That is:" + Consts.NL + sk, "Using 20 Characters");
				}
				// Appends rather than replaces, so the caller gets whatever the builder already
				// held followed by this entry.
				sbReturn.append(sk);
				setVisible(false);
			}
		} else
			setVisible(false);
	}
}
