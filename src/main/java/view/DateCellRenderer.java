/*
 * Renders table cells whose value is a String of epoch milliseconds as a 12-hour date with AM/PM.
 * The shared default renderer supplies colours and selection look, and only its text is replaced.
 * Any other value type, or text that isn't a long, throws.
 */
package view;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/** Renders a cell holding a millisecond time string as a formatted date.
 *   */
class DateCellRenderer implements TableCellRenderer {
	static final DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected, final boolean hasFocus, final int row,
			final int column) {
		final JLabel jlbl = (JLabel)dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		jlbl.setText(dateFmt((String)value));
		return jlbl;
	}
	static String dateFmt(final String dateLong) { // millisecond time as text
		return dateFmt(Long.parseLong(dateLong));
	}
	static String dateFmt(final long dateLong) {
		final Date dt = new Date(dateLong);
		// A new SimpleDateFormat on each call avoids sharing that non-thread-safe formatter.
		return new SimpleDateFormat("yyyy.MMM.dd hh:mm:ss aaa").format(dt);
	}
}
