package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import view.Fonts;

/**
 * Web site table cells: see-through, so the picture behind the table shows, in the table's current
 * font. Column 1 (http:// or https://) is gray, at most 14pt so it fits its pinned 65 px, and right
 * aligned against the URL in column 2, so the two read as one address. The selected row gets a
 * translucent peach band.
 */
@SuppressWarnings("serial")
class MyTableCellRenderer extends DefaultTableCellRenderer {

	/** starting table font: 20pt keeps the Medium row height the table starts with */
	static Font NrmlFont = Fonts.F_ARIAL_20;

	private static final Color SEL_COLOR = new Color(250, 200, 130, 150);
	private static final EmptyBorder PAD = new EmptyBorder(0, 5, 0, 5), NO_PAD = new EmptyBorder(0, 0, 0, 0);

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final boolean isScheme = column == 1;
		// in place of the focus border super sets
		setBorder(isScheme || column == 2 ? NO_PAD : PAD);
		if (isScheme)
			setFont(getFont().deriveFont(Math.min(14f, getFont().getSize2D())));
		setHorizontalAlignment(isScheme ? RIGHT : LEFT);
		setForeground(isScheme ? Color.gray : Color.black);
		setBackground(SEL_COLOR);
		setOpaque(isSelected);
		return this;
	}
}
