/*
 * Renders TopLevel values in table cells by reusing one shared DefaultTableCellRenderer label. It
 * sets black text on a transparent background and takes the text from the value's toString,
 * switching to bold when the value is a directory.
 */
package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import utils.TopLevel;

/**
 *  Cell renderer for TopLevel values
 */
final class TopLevelRenderer extends JLabel implements TableCellRenderer {
	final static DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

	/** Paints the TopLevel object into a jtable cell; directories in bold */
	@Override
	public Component getTableCellRendererComponent(
		     JTable table, 
		     Object value,
		     boolean isSelected,
		     boolean hasFocus,
		     int row,
		     int column) {
		// The value must be a TopLevel, or the casts below fail; the returned label is the shared
		// instance, reused for every cell.
		final JLabel lbl = (JLabel) dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		lbl.setForeground(Color.black);
		lbl.setOpaque(false);
		lbl.setText(((TopLevel) value).toString());
		if (((TopLevel) value).fORd().isDirectory())
		    lbl.setFont(Fonts.F_ARIAL_14B);
		return lbl;
	}
}
