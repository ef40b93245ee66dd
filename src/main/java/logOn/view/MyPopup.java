package logOn.view;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import logOn.model.CipherStoreOrRecord;
import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.model.WebSiteTblMdl;

import resources.Consts;

import view.Fonts;
import view.userMsg.Msg;

/**
 * Record menu, opened by a double click on an Alias: edit, export or delete the selected record.
 * The dialogs it opens are placed at the clicked screen point.
 */
@SuppressWarnings("serial")
class MyPopup extends JPopupMenu implements ActionListener {
	private final WebSiteTbl _webSiteTbl;
	private final TableEvtListener _tableEvtListener;
	private final Point _scrnPt;
	private final JMenuItem editItem = new JMenuItem("Edit Record"),
			exportItem = new JMenuItem("Export Record"),
			deleteItem = new JMenuItem("Delete Record");

	MyPopup(final WebSiteTbl webSiteTbl, final TableEvtListener tableEvtListener, final Point scrnPt) {
		_webSiteTbl = webSiteTbl;
		_tableEvtListener = tableEvtListener;
		_scrnPt = scrnPt;
		for (final JMenuItem mi : new JMenuItem[] { editItem, exportItem, deleteItem }) {
			mi.setFont(Fonts.F_ARIAL_16);
			mi.addActionListener(this);
			add(mi);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		LogonCntrl.setLastTimerTime();
		// The double click has selected the record's row by the time an item is chosen.
		final int viewRow = _webSiteTbl.getSelectedRow();
		if (viewRow < 0)
			return;
		final Object src = e.getSource();
		if (editItem == src)
			_tableEvtListener.editRec(viewRow);
		else if (exportItem == src)
			exportRec(viewRow);
		else if (deleteItem == src)
			deleteRec(viewRow);
	}

	private void exportRec(final int viewRow) {
		try {
			final ExportRecordDlg dlg = new ExportRecordDlg((String) _webSiteTbl.getValueAt(viewRow, 0), _webSiteTbl);
			dlg.setLocation(_scrnPt);
			dlg.setVisible(true);
		} catch (IOException ioe) {
			Msg.except("Can't make folder for exported records" + Consts.NL + Consts.NL
					+ CipherStoreOrRecord.Enc_Rec_Dir_Path, "Can't Export Record", ioe);
		}
	}

	/**
	 * After a yes, the store is saved without the record and only then is the record taken out of
	 * the table, as EditRecDlg does. The last record stays: an empty store can't be written or
	 * opened again.
	 */
	private void deleteRec(final int viewRow) {
		final String alias = (String) _webSiteTbl.getValueAt(viewRow, 0);
		final WebSiteTblMdl mdl = _webSiteTbl.getWsTm();
		final List<OneDbRow> rowList = mdl.getRowList();
		if (rowList.size() < 2) {
			Msg.info("<b>" + alias + "</b> is the only record." + Consts.NL + Consts.NL
					+ "A store keeps at least one record.", "Can't Delete Record");
			return;
		}
		if (JOptionPane.YES_OPTION != Msg.yesNo("Permanently delete record <b>" + alias + "</b> ?",
				"Delete Record", _scrnPt))
			return;
		final int modelRow = _webSiteTbl.convertRowIndexToModel(viewRow);
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rowList.size(); i++) {
			if (i == modelRow)
				continue;
			if (sb.length() > 0)
				sb.append(Consts.NL);
			sb.append(rowList.get(i).makeDelimitedRowData());
		}
		if (Output.saveToDisk(sb)) {
			rowList.remove(modelRow);
			mdl.fireTableRowsDeleted(modelRow, modelRow);
			_webSiteTbl.setClickCellRect(null);   // its cell may now hold another record
		} else
			Msg.error("Couldn't save Password Store to disk.", "Record Delete Failed");
	}
}
