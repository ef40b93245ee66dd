/*
 * Wraps an existing header renderer: the wrapped renderer builds the label, then the text of
 * columns 1 to 3 is replaced with fixed HTML titles and alignments. Every header cell gets an
 * empty border and an opaque background. Columns outside 1 to 3 keep the wrapped renderer's text.
 */
package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/** Implements custom html header.
 */
class MyHeaderRenderer implements TableCellRenderer {

	private final TableCellRenderer defaultRenderer;

	public MyHeaderRenderer(final TableCellRenderer defaultRenderer) {
		this.defaultRenderer = defaultRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// The cast assumes the wrapped renderer returns a JLabel, as the Swing default header
		// renderer does.
		final JLabel label = (JLabel) defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// Titles are keyed by view column index, so they follow a column's position, not the value
		// passed in.
		if (column == 1) {
			label.setText("<html><span style='font-size:16pt'>Name&emsp;&emsp&emsp;</span>"
					+ "<span style='vertical-align:sub; font-size:12pt; color:gray;'>(click header to sort)</span></html>");
			label.setHorizontalAlignment(SwingConstants.LEFT);
		} else if (column == 2) {
			label.setText("<html><p style='font-size:16pt'># Files</p></html>");
			label.setHorizontalAlignment(SwingConstants.RIGHT);
		} else if (column == 3) {
			label.setText(
					"<html><span style='font-size:16pt'>Size</span><span style='vertical-align:sub; font-size:14pt'>&emsp;(M)</span></html>");
			label.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		label.setBorder(new EmptyBorder(4, 0, 8, 0));// needed offset for font change
		label.setOpaque(true);
		return label;
	}
}
