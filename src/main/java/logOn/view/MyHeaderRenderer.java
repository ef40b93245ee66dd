package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Web site table heading: the column name in the header's font (which follows the table's font
 * size), see-through over a gray underline, with the sort arrow on the sorted column.
 */
@SuppressWarnings("serial")
class MyHeaderRenderer extends JLabel implements TableCellRenderer {

	MyHeaderRenderer() {
		setHorizontalAlignment(CENTER);
		setHorizontalTextPosition(LEFT);
		setBorder(new CompoundBorder(new MatteBorder(0, 0, 2, 0, Color.gray), new EmptyBorder(0, 5, 0, 5)));
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		setText(value == null ? "" : value.toString());
		setFont(table.getTableHeader().getFont());
		setIcon(null);
		final RowSorter<?> sorter = table.getRowSorter();
		final List<? extends RowSorter.SortKey> keys = sorter == null ? null : sorter.getSortKeys();
		if (keys != null && !keys.isEmpty() && keys.get(0).getColumn() == table.convertColumnIndexToModel(column))
			setIcon(UIManager.getIcon(SortOrder.DESCENDING == keys.get(0).getSortOrder()
					? "Table.descendingSortIcon" : "Table.ascendingSortIcon"));
		return this;
	}
}
