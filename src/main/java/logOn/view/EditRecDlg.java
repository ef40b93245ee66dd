/*
 * Edit dialog for one existing table row. The constructor fills the shared EditNewFlds text fields
 * from that row. saveRec rebuilds the whole store as text with the edited record in place, writes
 * it to disk, and only after a successful write updates the table model.
 */
package logOn.view;

import java.util.List;

import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.model.WebSiteTblMdl;

import resources.Consts;

import view.userMsg.Msg;

@SuppressWarnings("serial")
public class EditRecDlg extends Edit_NewRecDlg {

	private final int rowIdx;

	@Override
	protected boolean saveRec() {
		final StringBuilder sb = new StringBuilder();
		final List<OneDbRow> rowList = _webSiteTblMdl.getRowList();
		// Rows are joined with Consts.NL, with no newline after the last row; row rowIdx is
		// replaced by delimitedNewRecStr.
		for (int i = 0; i < rowList.size(); i++) {
			if (rowIdx != i) {// keep other rows, replace the edited one
				sb.append(rowList.get(i).makeDelimitedRowData());
			} else
				sb.append(delimitedNewRecStr);
			if (i + 1 < rowList.size())
				sb.append(Consts.NL);
		}

		if (Output.saveToDisk(sb)) {
			setModelValues();
			return true;
		} else
			Msg.error("Couldn't save new Password Store to disk.", "Record Edit Aborted or Failed");
		return false;
	}

	protected void setModelValues() {
		final String[] sArry = delimitedNewRecStr.split("\\|", -1);// -1 means
		// keep
		// empty
		// trailing
		// strings
		for (int i = 0; i < 8; i++)
			_webSiteTblMdl.setValueAt(sArry[i].trim(), rowIdx, i);
	}

	EditRecDlg(final int rowIdx, final WebSiteTblMdl webSiteTblMdl) {
		super(webSiteTblMdl);
		this.rowIdx = rowIdx;
		final List<String> rowData = _webSiteTblMdl.getRowData(this.rowIdx);
		// Joining column 1 into column 2 and dropping column 1 leaves seven values, which match
		// the seven EditNewFlds constants in declaration order.
		rowData.set(2, rowData.get(1) + rowData.get(2)); // move link
		// into name
		rowData.remove(1);
		final String[] ss1 = rowData.toArray(new String[] {});
		int ssi = 0;
		for (final EditNewFlds ef : EditNewFlds.values()) {
			ef.tf.setText(ss1[ssi++ ].trim());
		}
		titleL.setText("Edit LogOn Record");
		this.pack();
	}
}
