package logOn.view.store;

import java.awt.Dimension;
import java.util.List;

import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.model.WebSiteTblMdl;
import logOn.view.EditNewFlds;
import logOn.view.Edit_NewRecDlg;

import resources.Consts;

import view.userMsg.Msg;

/**
 * The dialog to make a new data record
 */
@SuppressWarnings("serial")
public class NewRecDlg extends Edit_NewRecDlg	{
		
	/**
	 * @param webSiteTblMdl -- used to get to the pwds list and fire update listeners as necessary
	 */
	public NewRecDlg(WebSiteTblMdl webSiteTblMdl) {
		super(webSiteTblMdl);
		
		titleL.setText("Make a New Record");
		saveBtn.setText("<html><p style='padding:4pt'><b>Save</b> New Record");
		cancelBtn.setText("Cancel");

		// start with empty fields
		for (EditNewFlds fld : EditNewFlds.values())
			fld.getTF().setText("");

		Dimension dim = getPreferredSize();
		// Width is fixed at 425, and height is the preferred height plus 25.
		setSize(new Dimension(425, dim.height + 25));	 // add a bit of height
		setPreferredSize(new Dimension(425, dim.height + 25));
	}
	

	// adds the new row to the table, then saves the whole store to disk
	@Override
	protected boolean saveRec() {
		List<OneDbRow> pwdsList = _webSiteTblMdl.getRowList();
		// If the add fails, no listeners are fired and nothing is written, so the store on disk
		// stays as it was.
		if(! pwdsList.add(new OneDbRow(delimitedNewRecStr))) {
			Msg.error("Couldn't add new Record to table.\n\nAnd didn't try saving to disk.", "New Record Save Failed");
			return false;
		}
		
		// The new row is always the last one, so with 3 rows after the add this fires rows 2 to 2.
		_webSiteTblMdl.fireTableRowsInserted(pwdsList.size()-1, pwdsList.size()-1);
		
		// make all data chars to file including the Row just added
		StringBuilder sb = new StringBuilder();
		for (int i=0; i < pwdsList.size(); ++i) {
			sb.append(pwdsList.get(i).makeDelimitedRowData());
			// Newlines go only between rows, so n rows give n-1 separators and none after the last
			// row.
			if ((i+1) < pwdsList.size()) 
				sb.append(Consts.NL);
		}
		
		// & write out to disk
		if (Output.saveToDisk(sb)) return true;
		
		Msg.error("Couldn't save Password Store to disk.", "Error--> Store Not Saved to Disk");
		return false;
	}
		
}   // end of NewRecDlg class
