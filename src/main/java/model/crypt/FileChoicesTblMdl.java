/*
 * Backs a four-column checkbox table with a selection flag, a name, a file count and an amount for
 * each row. Subclasses fill the shared row arrays in their constructors and supply the row count,
 * the name column and the joined string of checked rows. The static makeModel overloads pick the
 * subclass from the argument type. Only the flag column can be edited, and each edit goes through
 * setValueAt, which fires a cell update.
 */
package model.crypt;

import java.util.List;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

import utils.NumAmt;
import utils.TopLevel;

public abstract class FileChoicesTblMdl extends AbstractTableModel {	
	/**
	 * These are parallel arrays indexed by row, and a subclass must give all three the same length
	 * as its row count before the table reads them.
	 */
	protected boolean[] booleans;
	protected int[]  		count;
	protected long[]    amtBytes;
	private final String[] columnNames = {" ", "Name", "# Files", "Amt (K)"};

	public static FilesFoldersTblMdl makeModel(List<TopLevel> topLevelList) {
		return new FilesFoldersTblMdl(topLevelList);
	}
	public static ExtensionTblMdl makeModel(TreeMap<String,NumAmt> extToNumAmtInTree) {
		return new ExtensionTblMdl(extToNumAmtInTree);
	}
	
	
	/**
	 * From: FilesFoldersTblMdl, it is the tops of folders trees selected from JFileChooser<br>
	 * From ExtenstionTableModel, it is the list of extensions selected for encryption <br>
	 */
	public abstract Object[] topLevel_or_ext();
	
	public boolean[] booleans() { return booleans; } // fields not public

	/**
	 * 
	 * @return concatenated selected file extensions -- ".txt. .doc. .jpg" or
	 * 					concatenated selected top level folders "FolderA:FolderB:FolderC"
	 */
	public abstract String getIncludedFfs_or_Exts();  

	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0: { return Boolean.class; }
		case 1: { return String.class;  }
		case 2: { return Integer.class; }
		case 3: { return Long.class; }
		}
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if ( 0 == columnIndex) {
			return true;
		}
		return false;
	}

	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	public int getColumnCount() { return columnNames.length; }

	public Object getValueAt(int rowIndex, int columnIndex){
		if ( 0 == columnIndex) {
			return booleans[rowIndex];				
		} else if (2 == columnIndex) {
			return count[rowIndex];				
		} else if (3 == columnIndex) {
			long amt = amtBytes[rowIndex];
			// Amounts below 1 are shown as 1, so an empty folder with 0 bytes reads 1.
			return ((amt < 1) ? 1 : amt);				
		}

		return null;
	}

	@Override
	public void setValueAt(Object val, int rowIndex, int columnIndex) {
		// The flag is written whatever columnIndex is. The Boolean cast holds because only column
		// 0 is editable and selectAll passes column 0.
		booleans[rowIndex]  = ((Boolean) val).booleanValue();
		this.fireTableCellUpdated(rowIndex, columnIndex);
	}
	public void selectAll(boolean selectAll) {
		for( int i = 0; i < booleans.length; i++) {
			setValueAt(selectAll, i, 0);
		}		
	}
}
