/*
 * Puts the inherited password-chooser panel in its own modal dialog for opening a .pwx password
 * store, and paints a two-part gradient behind it. The caller shows the dialog from getDlg, which
 * blocks until Open Store or Cancel hides it, and then checks getIsCancelBtnHit and reads
 * getLastGoodPwx. The keystore and cipher buttons are passed on to the superclass handler, while
 * this class only hides the dialog.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;

public class PwPwxFilePnl extends PwChooserPnl {
	protected final JDialog choosePwDlg;
	private boolean cancelBtnHit = false;

	@Override
	public void actionPerformed(final ActionEvent e) {
		LogonCntrl.setLastTimerTime();
		final Object eSrc = e.getSource();
		if (keyStoreBtn == eSrc) {
			// Forwards a new event from the same source whose action command is this class's name,
			// so the superclass handler receives that name.
			super.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_FIRST,
					PwPwxFilePnl.class.getName()));
		} else if (cancelBtn == eSrc) {
			// Clears both entry fields before hiding, so nothing typed stays in the panel.
			pbeTf.setText("");
			skAliasTf.setText("");
			cancelBtnHit = true;
			choosePwDlg.setVisible(false);
		} else if (cipherBtn == eSrc) {
			super.actionPerformed(e);
			// Hides only after the superclass handler returns, so the dialog stays up while that
			// handler runs.
			choosePwDlg.setVisible(false);
		}
	}

	public JDialog getDlg() {
		return choosePwDlg;
	}

	public boolean getIsCancelBtnHit() {
		return cancelBtnHit;
	}

	public PwChooserPnl.LastGoodPw getLastGoodPwx() {
		return super.getLastGoodPw();
	}

	protected PwPwxFilePnl(final String curPwxDbName) {
		super();
		titleL[0].setText("Open... ");
		cipherBtn.setText("<html><div style='padding:8pt'><center>Open Store");
		currentDbName = curPwxDbName;
		// Strips the last '.pwx' and everything after it, so 'work.pwx' shows 'work'. A name
		// without '.pwx' gives index -1, and substring throws.
		titleL[1].setText(curPwxDbName.substring(0, curPwxDbName.lastIndexOf(".pwx")));
		choosePwDlg = new JDialog(ViewControl.jframe, "Open a Logon Password Store", true);
		choosePwDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		choosePwDlg.add(this);
		choosePwDlg.setResizable(false);
		choosePwDlg.pack();
		Dimension pref = choosePwDlg.getPreferredSize();
		// Pins the preferred, maximum and current size to the packed size; with resizing off, the
		// dialog keeps that size.
		final Dimension newPref = new Dimension(pref.width, pref.height);
		choosePwDlg.setPreferredSize(newPref);
		choosePwDlg.setMaximumSize(newPref);
		choosePwDlg.setSize(newPref);

		final Point center = Utils.getScreenCenter();
		// Centered horizontally on the screen, 60 pixels from the top.
		choosePwDlg.setLocation(center.x - (choosePwDlg.getPreferredSize().width / 2), 60);
	}

	@Override
	public void paintComponent(final Graphics graphics) {
		final Graphics2D g2d = (Graphics2D) graphics;
		final int fullH = getHeight();
		final float halfH = fullH / 2.0f;
		// The top half fades from black to gray and the bottom half from gray to peach; the
		// superclass painting runs after the gradient.
		final Paint blackHalf = new GradientPaint(0, 0, Color.black, 0, halfH, Color.gray);
		g2d.setPaint(blackHalf);
		g2d.fillRect(0, 0, getWidth(), fullH / 2);
		final Paint peachHalf = new GradientPaint(0, halfH, Color.gray, 0, fullH, PropDisplayer.PEACH_COLOR);
		g2d.setPaint(peachHalf);
		g2d.fillRect(0, fullH / 2, getWidth(), fullH);
		super.paintComponent(graphics);
	}
}
