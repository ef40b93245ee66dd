/*
 * Backs a Swing table where the user ticks which encrypted files to decrypt: column 0 is an
 * editable check box, and columns 1 to 3 show read-only text. Each row wraps an
 * EncHeadersAndClear, and ticking a box writes its doIt flag. Subclasses read that flag in
 * getSelectedList to return only the chosen entries, and they must fill every array slot in their
 * constructor.
 */
package model.crypt;

import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/** Table for user to choose which files to decrypt, which ones not to.
 */
public abstract class Dec_TblModel extends AbstractTableModel {

	private final String[] columnNames = new String[] { " " //0
			,"Name" // 1
			,"Date Made"  // 2
			,"Date Encrypted" }; // 3
	
	/**
	 * Rows index into this array in the order the subclass filled it; an unfilled slot makes
	 * getValueAt throw NullPointerException.
	 */
	protected final OrigEncHeadersAndClear[] origEncHeadersAndClear;
    
	 /** Table model for viewing decrypt of & selecting to decrypt encrypted encFile(s).
	 * @param nEntries number of rows
     */
    Dec_TblModel( final int nEntries ) {
    	origEncHeadersAndClear = new OrigEncHeadersAndClear[ nEntries ];
    }
    
	abstract public TreeMap getSelectedList(); 
	
	@Override
	public Class<?> getColumnClass( int col ) {
		if( col == 0 ) {
			return Boolean.class;
		}
		if( col == 1 || col == 2 || col == 3 ) {
			return String.class;
		}
		// Any column outside 0 to 3 has no class.
		return null;
	}

	public boolean isCellEditable( int row, int col ) {
		if( col == 0 ) {
			return true;
		}
		return false;

	}

	@Override
	public String getColumnName( int column ) {
		return columnNames[ column ];
	}
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount()  {
		return origEncHeadersAndClear.length;
	}
	
	@Override
	public Object getValueAt( int row, int col ) {
		if( col == 0 ) {
			return origEncHeadersAndClear[ row ].isDoIt();
		}
		else if( 1 == col ) {
			return origEncHeadersAndClear[ row ].getName();
		}
		else if( 2 == col ) {
			return origEncHeadersAndClear[ row ].getLastMod(); 
		}
		else if( 3 == col ) {
			return origEncHeadersAndClear[ row ].getEncTime(); 
		}
		return null;
	}// getValueAt

	public String getDiskName( int row ) {
		return origEncHeadersAndClear[ row ].diskName;
	}// getDiskName

	/** Set the row's do-it flag and notify listeners.
	 */
	@Override
	public void setValueAt( Object value, int row, int col ) {
		// Only column 0 is editable, so value is the check box's Boolean; the write goes straight
		// to the shared EncHeadersAndClear.
		origEncHeadersAndClear[ row ].setDoIt( (Boolean) value ); 
		fireTableCellUpdated( row, col );
	}
	
	public void selectAll( boolean value ) {
		for( int i = 0; i < origEncHeadersAndClear.length; i++ ) {
			// Going through setValueAt fires one cell update per row.
			setValueAt( value, i, 0 );
		}
	}

	public static class OrigEncHeadersAndClear {

		EncHeadersAndClear encHeadersAndClear;
		/**
		 * The name on disk or in the zip, kept apart from the header's name shown in column 1.
		 */
		String diskName;

		public OrigEncHeadersAndClear( String diskName, EncHeadersAndClear value ) {
			encHeadersAndClear = value;
			this.diskName = diskName;
		}// ctor
				
		public Object getName() {
			return encHeadersAndClear.getName();
		}

		public String getLastMod() {
			return encHeadersAndClear.getLastMod();
		}

		public String getEncTime() {
			return encHeadersAndClear.getEncTime();
		}
		
		public Object isDoIt() {
			return encHeadersAndClear.isDoIt();
		}

		public void setDoIt( Boolean set) {
			encHeadersAndClear.setDoIt( set );
		}
		
	}// inner class OrigEncHeadersAndClear

}// class Dec_TblModel
