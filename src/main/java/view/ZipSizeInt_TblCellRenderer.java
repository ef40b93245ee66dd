/*
 * Renders an Integer table cell as a label built by setUpNumFileZipLbl.
 */
package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class ZipSizeInt_TblCellRenderer extends MyIntLbl implements TableCellRenderer {

	

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Integer i = (Integer) value;
		JLabel lbl = setUpNumFileZipLbl(i);
		// A value of 1 is shown as "< 1 " instead.
		if (i.intValue() == 1 ) lbl.setText("< 1 ");
		return lbl;
	}
	
}
