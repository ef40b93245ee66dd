/*
 * A modal dialog shown while a header-decrypting SwingWorker runs, with a "Step 1 of 2" label, the
 * given text, a progress bar and a Cancel button. It listens to the worker: progress events move
 * the bar. When the worker reaches DONE, the dialog hides and disposes itself, which releases
 * whoever called setVisible(true). Cancel asks the worker to stop without interrupting its thread.
 */
package model.task;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.props.PropDisplayer;

// DecHeaderPrgrssBarDlg - decrypt headers progress bar dialog
//
// Stacks the title above the progress bar and a cancel button.

public class DecHeaderPrgrssBarDlg extends  JDialog
 implements            ActionListener, PropertyChangeListener
{
	private SwingWorker<Void, Void> _swngWrkr;
	private final JProgressBar jProgressBar;
	private final JButton cancelBtn;

	@Override
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (cancelBtn == o) {
			_swngWrkr.cancel(false);
			_swngWrkr = null;
		}
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String  str = evt.getPropertyName();
		Object obj = evt.getNewValue();
		if ("progress".equals(str))
			jProgressBar.setValue((Integer) obj);
		 else if ("state".equals(str)) {
			// DONE is also reached after a cancel, so the dialog closes either way.
			if (SwingWorker.StateValue.DONE == obj) {
				setVisible(false); // kill dialog
				dispose();
		 }}
	}


	// modal dialog titled num: "Step 1 of 2", progress bar, Cancel button
	public DecHeaderPrgrssBarDlg(String num, SwingWorker<Void, Void> worker) {

		// num is used both as the window title and as the large label text.
		super(ViewControl.jframe, num, true);
		_swngWrkr = worker;
		JLabel step = new JLabel("Step 1 of 2:  ");
		JLabel remivPrg = new JLabel(num);
		step.setFont(Fonts.F_ARIAL_22);
		step.setForeground(Color.black);
		remivPrg.setFont(Fonts.F_ARIAL_26);
		remivPrg.setForeground(Color.black);
		JPanel jp = new JPanel();
		jp.add(step);
		jp.add(remivPrg);
		jp.setOpaque(false);

		// The bar's 0–100 range matches SwingWorker progress values.
		jProgressBar = new JProgressBar(0, 100);
		cancelBtn = new JButton("<html><p style='margin:4pt'>Cancel");
		cancelBtn.setFont(Fonts.F_ARIAL_16);
		cancelBtn.setBackground(Color.white);
		cancelBtn.addActionListener(this);

		Box btm = Box.createVerticalBox();
		btm.add(jp);
		btm.add(Boxes.cra(5, 30));
		btm.add(jProgressBar);
		btm.add(Boxes.cra(5, 20));
		btm.add(cancelBtn);
		btm.add(Box.createVerticalGlue());
		// Centers each child within the vertical box.
		for (Component comp : btm.getComponents())
			((JComponent) comp).setAlignmentX(Component.CENTER_ALIGNMENT);
		btm.setBorder(new EmptyBorder(25, 15, 25, 15));
		btm.setOpaque(true);
		btm.setBackground(PropDisplayer.PEACH_COLOR);
		add(btm);
		// Window closing is ignored, so the dialog goes away only when the worker reports DONE.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pack();
	}
}
