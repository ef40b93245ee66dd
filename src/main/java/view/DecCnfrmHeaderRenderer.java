/*
 * Header renderer that delegates to the table's default header renderer, then replaces the titles
 * of columns 1 to 3 with styled HTML and leaves other columns' text as the delegate produced it.
 */
package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class DecCnfrmHeaderRenderer implements TableCellRenderer {
	
	private final TableCellRenderer defaultRenderer;
	
	public DecCnfrmHeaderRenderer(TableCellRenderer defaultTableHeaderRenderer) {
		defaultRenderer = defaultTableHeaderRenderer;
	}
	
	@Override
	public Component getTableCellRendererComponent(
                         JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		
		// Assumes the delegate returns a JLabel. That same label is changed and returned, so every
		// header column loses its border and opacity below.
		JLabel lbl = (JLabel) defaultRenderer.getTableCellRendererComponent(
				                                    table, value, isSelected, hasFocus, row, col);
		// Column 1 gets a left-aligned name title with a small gray sort hint; columns 2 and 3 get
		// centred titles.
		if ( col == 1 ) {
			lbl.setText("<html><span style='font-size:16pt'>Name&emsp;&emsp&emsp;</span>" +
					                "<span style='vertical-align:sub; font-size:12pt; color:gray;'>" +
					                              "(click header to sort)</span></html>");
			
          lbl.setHorizontalAlignment(SwingConstants.LEFT);
		}
		else if ( col == 2 ) {
			lbl.setText("<html><p><span style='font-size:13pt'>Last modified</span></p></html>");
          lbl.setHorizontalAlignment(SwingConstants.CENTER);
		}
		else if ( col == 3 ) {
			lbl.setText("<html><p><span style='font-size:13pt'>Encrypted</span></p></html>");
          lbl.setHorizontalAlignment(SwingConstants.CENTER);
		}
		lbl.setBorder(Borders.EMPTY);
		lbl.setOpaque(false);
		return lbl;    
	}
}
