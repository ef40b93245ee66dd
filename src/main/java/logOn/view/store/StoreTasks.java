/*
 * Manages the password-store files behind a logon store combo box, through static helpers that
 * each show their own messages. makeDbListDialog builds a modal popup list of stores; a final
 * selection in its LogonStoreList updates the shared combo model and name label, then closes the
 * popup. isNewStoreNameOK validates a typed name and maps it to a .pwx path, makeNewDb uses it
 * before writing a sample DES-encrypted store, and deleteDb removes the selected store file and
 * its combo entry.
 */
package logOn.view.store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import logOn.model.LpsUtils;
import logOn.model.Output;
import logOn.view.ComboBoxPnl;

import resources.Consts;

import view.Borders;
import view.Fonts;
import view.MyList;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public abstract class StoreTasks {

	/**
	 * The returned dialog is modal, so the caller's setVisible(true) blocks until Cancel or a list
	 * selection disposes it.
	 */
	static JDialog makeDbListDialog(final DefaultComboBoxModel comboModel, final JLabel dbNameLbl) {
		final JDialog dlg = new JDialog(ViewControl.jframe, "Choose Another Store", true);

		final JLabel changeLbl = new JLabel("<html><p style='font-size:1.2.em; padding:4pt'>Change To");
		changeLbl.setForeground(Color.gray);
		changeLbl.setOpaque(false);
		changeLbl.setFont(Fonts.F_ARIAL_12B);
		JButton justCancel = new JButton("<html><p style='padding:4pt 1pt'>Cancel Change");
		justCancel.setFont(Fonts.F_ARIAL_12B);
		justCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				dlg.setVisible(false);
				dlg.dispose();
			}
		});

		LogonStoreList list = new LogonStoreList(comboModel, dbNameLbl, dlg);
		list.setOpaque(false);
		// One spare row, capped at six: 3 stores show 4 rows, 10 stores show 6 and scroll.
		list.setVisibleRowCount(Math.min(list.getModel().getSize() + 1, 6));
		JScrollPane scrollPane = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setViewportBorder(Borders.BRD_LINE_GRAY);
		// Replaces the border set just above, so only this compound border shows.
		scrollPane.setViewportBorder(new CompoundBorder(new LineBorder(Color.darkGray, 1), Borders.BRD_LINE_GRAY));

		// Paints a gradient from peach at the top to gray at half height, which stays gray to the
		// bottom; the panel is set non-opaque below.
		@SuppressWarnings("serial")
		JPanel fullPnl = new JPanel(new BorderLayout()) {
			@Override
			public void paintComponent(Graphics g) {
				GradientPaint gradientPaint = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR, 0, getHeight() / 2f,
						Color.gray);
				Graphics2D g2 = (Graphics2D) g;
				g2.setPaint(gradientPaint);
				g2.fillRect(0, 0, getWidth(), getHeight()); // paint the background
			}
		};
		fullPnl.add(changeLbl, BorderLayout.NORTH);
		fullPnl.add(scrollPane);
		fullPnl.add(justCancel, BorderLayout.SOUTH);
		fullPnl.setBorder(new CompoundBorder(new LineBorder(PropDisplayer.PEACH_COLOR, 2), Borders.EMPTY_10_10));
		for (Component cp : fullPnl.getComponents()) {
			((JComponent) cp).setAlignmentX(JComponent.CENTER_ALIGNMENT);
		}
		fullPnl.setOpaque(false);

		dlg.add(fullPnl);
		Dimension size = new Dimension(350, 250);
		// setMinimumSize keeps pack from shrinking the dialog below 350x250.
		dlg.setSize(size);
		dlg.setMinimumSize(size);
		dlg.setUndecorated(true);
		dlg.pack();
		return dlg;
	}

	/**
	 * Closes its owning dialog on the first settled selection, whether or not the store changed.
	 */
	static class LogonStoreList extends MyList implements ListSelectionListener {
		final JLabel _dbNameLbl;
		final JDialog _dbListDlg;

		public LogonStoreList(final DefaultComboBoxModel listModel, final JLabel dbNameLbl, JDialog listDlg) {
			super(listModel);
			this._dbNameLbl = dbNameLbl;
			this._dbListDlg = listDlg;
			addListSelectionListener(this);
		}

		@Override
		public void valueChanged(final ListSelectionEvent e) {
			// Only the final event of a selection gesture is handled, so the dialog is not closed
			// mid-change.
			if (e.getValueIsAdjusting())
				return; // ignore while the selection is still changing

			DefaultComboBoxModel listModel = (DefaultComboBoxModel) getModel();
			int previousSelectionIndex = listModel.getIndexOf(listModel.getSelectedItem());
			// The target row is MyList's indexOver, not the event's index; nothing changes when it
			// equals the current selection.
			int mousedOverIndex = super.indexOver;
			if (previousSelectionIndex != mousedOverIndex) {
				// Selecting in the combo model also changes what the combo box shows, since both
				// share this model.
				listModel.setSelectedItem(listModel.getElementAt(mousedOverIndex));
				String newStoreName = (String) listModel.getSelectedItem();
				if (newStoreName == null)
					newStoreName = "MainStore.pwx";
				// Strips from the last ".pwx" on, e.g. "Work.pwx" gives "Work"; the item must
				// contain ".pwx" or substring throws.
				newStoreName = newStoreName.substring(0, newStoreName.lastIndexOf(".pwx"));

				_dbNameLbl.setText(newStoreName);
			}
			_dbListDlg.setVisible(false);

			// The listener is removed before disposing so later selection events do not reach the
			// closed dialog.
			removeListSelectionListener(this);
			_dbListDlg.dispose();
		}

	}

	// reject names containing invalid filename characters, e.g. :, |, / etc
	public static File isNewStoreNameOK(final String newRapidPwdStoreText) {
		// Pattern.quote wraps the characters in \Q..\E, so backslash and quote are literal inside
		// the character class below.
		String invalidFileNameChars = Pattern.quote("\"<>:/|?*\\");
		if (newRapidPwdStoreText.matches(".*[" + invalidFileNameChars + "]+.*")) {
			Msg.info(Consts.NL + "Invalid characters in file name" + Consts.NL + Consts.NL + "Store Not Made", // message
					"Store Not Made"); // title
			return null;
		}

		// Returns null after a message if the store file already exists; otherwise the path for
		// the new store.
		if (new File(LpsUtils.pathToDbPwx(newRapidPwdStoreText + ".pwx")).exists()) {
			// a store with this name already exists
			Msg.error("Can't create LP Store using name " + newRapidPwdStoreText + Consts.NL + Consts.NL
					+ "because it's already being used.&emsp;Try another.", "Can't Make Lp Store");
			return null;
		}
		return new File(LpsUtils.pathToDbPwx(newRapidPwdStoreText + ".pwx"));
	}

	public static File makeNewDb(final Point where) {
		JTextField okButNotPwChars = new JTextField();
		// The text field is how NewStoreDlg hands back the typed name.
		JDialog getNewStoreNmDlg = new NewStoreDlg(okButNotPwChars);

		getNewStoreNmDlg.setLocation(where.x, where.y + 30);
		// Blocks here until the dialog closes; a field text of "Cancel" means the user backed out.
		getNewStoreNmDlg.setVisible(true);
		final String newRapidPwdStoreText = okButNotPwChars.getText().trim();
		if ("Cancel".equals(newRapidPwdStoreText))
			return null;

		final File newStoreFile;

		if ((newStoreFile = isNewStoreNameOK(newRapidPwdStoreText)) == null)
			return null;

		// Seeds the new store with one sample record, encrypted with the fixed password "password"
		// and DES, which the success message reports.
		StringBuilder exampleText = new StringBuilder();
		exampleText.append("DocryptId | http:// | www.store-app.example | DocUser | docPw |  | date | DoCrypt ");
		exampleText.append("doesn't use pw");
		JTextField pwText = new JTextField("password");

		boolean savedOK = Output.saveToDisk(exampleText, pwText, new JTextField(""), "DES",
				newStoreFile.getName(), false);

		// The File is returned only if the save succeeded; otherwise null without a further
		// message here.
		if (savedOK) {
			Msg.info("Created: <b>" + okButNotPwChars.getText() + Consts.NL + Consts.NL + "</b>Password: <b>password"
					+ "</b>,  Method: <b>DES</b>", "New LogOn Password Store Created");
			return newStoreFile;
		}
		return null;

	}

	/**
	 * Returns true only when the file was deleted and its combo entry removed.
	 */
	public static boolean deleteDb(final ComboBoxPnl logonStoreControl) {
		final DefaultComboBoxModel storeCBModel = (DefaultComboBoxModel) logonStoreControl.getComboBox().getModel();
		final String storeNameItem = (String) storeCBModel.getSelectedItem();

		final String mainStoreName = "MainStore.pwx";
		// MainStore.pwx can never be deleted; the name must match exactly, including the
		// extension.
		if (storeNameItem.equals(mainStoreName)) {
			String msg = "<br/>All other stores can be deleted, &ensp;just not <b>MainStore</b> !<br/>";
			Msg.info(msg, "Can't delete: " + mainStoreName);
			return false;
		}

		final String pathToDb = LpsUtils.pathToDbPwx(storeNameItem);
		final String dbName = LpsUtils.removePwxExt(storeNameItem);

		// confirm the Delete
		final String msg = "Permanently delete <b>" + dbName + "</b> !\n\n"
				+ "It is <b>not</b> put in 'recycle folder'\n\n" + "&emsp; &emsp; &emsp;Delete<b> " + dbName
				+ "</b> ?";
		int ans = Msg.yesNo(msg, "Permanently Deleting");

		if (ans == JOptionPane.YES_OPTION) {
			File dbFile = new File(pathToDb);
			if (dbFile.delete()) {
				Msg.info(Consts.NL + "Deleted store:&emsp;<b>" + dbName + "</b>" + Consts.NL, "File Deleted");
				// The listener is detached while removing the selected item, so the selection
				// change this causes does not reach logonStoreControl's action handler.
				logonStoreControl.getComboBox().removeActionListener(logonStoreControl);

				storeCBModel.removeElement(storeNameItem);

				logonStoreControl.getComboBox().addActionListener(logonStoreControl);

				return true;
			}
			// A failed File.delete gives only false, so the message can only suggest a cause.
			Msg.error("Can't remove " + pathToDb + ".\n\nPerhaps " + pathToDb
					+ " is open in some other application.", "Can't Remove File");
		}
		return false;
	}

}
