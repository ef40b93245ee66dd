package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
*  Renders file names in the "Show Files" table: the name column with spaced-out
*  path separators, other columns with their first two dots turned into dashes.
*/
class DecFileNameTblRenderer implements TableCellRenderer {
	
	/**
	 * One renderer instance is shared by every table that uses this class.
	 */
	static final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
	
	@Override
	public Component getTableCellRendererComponent(
                         JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int col) {
		
		JLabel lbl = (JLabel) defaultRenderer.getTableCellRendererComponent(
		                                          table, object, isSelected, hasFocus, row, col);
		// Every cell value must be a String; a null value fails at replaceAll.
		String filePlain_SuccessfulEnc = (String) object;
		if ( col == 1 ) {  // file name column
			// "a/b/c.txt" is shown as "a/ b/ c.txt".
			String fileCushioned = filePlain_SuccessfulEnc.replaceAll("/", "/ ");
			lbl.setText("<html><p>" + fileCushioned);
			lbl.setForeground(Color.black);
			lbl.setOpaque(false);
			return lbl;
		}
		
		// Only the first two dots change: "a.b.c.d" becomes "a-b-c.d". Colours here stay those of
		// the default renderer.
		String encFileName = filePlain_SuccessfulEnc.replaceFirst("\\.", "-");
		encFileName = encFileName.replaceFirst("\\.", "-");
		lbl.setText("<html><p>" + encFileName);

		return lbl;    
	}

}
