/*
 * Renders table cells with a new transparent JLabel for each call, showing String values as text,
 * ImageIcon values as an icon, and anything else as a blank space.
 */
package view;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class Lbl_TblCellRenderer extends JLabel implements TableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value
				, boolean isSelected, boolean hasFocus, int row, int col)
	{ JLabel lblN = new JLabel(" ");
		
		if (value instanceof String)
			{ lblN = new JLabel((String) value); }
		else if	(value instanceof ImageIcon)
			{ lblN = new JLabel((ImageIcon) value); }
		
		// Transparent, so the table's own background shows through.
		lblN.setOpaque(false);
		return lblN;
	}
}
