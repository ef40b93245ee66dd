package logOn.model;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * table data abstraction
 */
public class WebSiteTblMdl extends AbstractTableModel  {
   private final List<OneDbRow> _dbRowList;
   
   /**
    * @param tableDataList
    */
   public WebSiteTblMdl(List<OneDbRow> tableDataList) {
      // Keeps the caller's list, so changes made through getRowList are what the table shows.
      _dbRowList = tableDataList;
   }

   /**
    * @return row list bound to this table model
    */
   public List<OneDbRow> getRowList() {
      return _dbRowList;
   }
   
   /**
    * @param row
    * @return the row at 'row' converted to a flat list of strings
    */
   public List<String> getRowData(int row) {
      return _dbRowList.get(row).getRowData();
   }
   
   //  Table model cell specific methods

   /* (non-Javadoc)
    * @see javax.swing.table.AbstractTableModel#getColumnCount()
    */
   @Override
   public int getColumnCount() {
      // The column count comes from COLUMN_NAMES, so each row's field array must be at least that
      // long or getValueAt will fail.
      return LpsUtils.COLUMN_NAMES.length;
   }
   
   /* (non-Javadoc)
    * @see javax.swing.table.AbstractTableModel#getColumnName(int)
    */
   @Override
   public String getColumnName(int column) {
      return LpsUtils.COLUMN_NAMES[column]; 
   }
   
   /* (non-Javadoc)
    * @see javax.swing.table.AbstractTableModel#getRowCount()
    */
   @Override
   public int getRowCount() {
      return _dbRowList.size();
   }

   /* (non-Javadoc)
    * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
    */
   @Override
   public Class<? extends Object> getColumnClass(int columnIndex) {
      return String.class;
   }

   /* (non-Javadoc)
    * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
    */
   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      return _dbRowList.get(rowIndex).get(columnIndex);
   }
   
   /* (non-Javadoc)
    * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
    */
   @Override
   public void setValueAt(Object text, int rowIndex, int columnIndex) {
      // Any column index is stored; a non-String value throws ClassCastException.
      _dbRowList.get(rowIndex).setValueAt((String) text, columnIndex);

      // Columns at or past NUM_MODEL_FIELDS are stored without a repaint event.
      if (columnIndex < LpsUtils.NUM_MODEL_FIELDS) {  // notify only for model fields
         this.fireTableCellUpdated(rowIndex, columnIndex);
      }
   }
   
   /**
    * debug routine
    */
   private void printDebugData() {
      // Prints every row's cells to standard output, one row per line.
      int numRows = getRowCount();
      int numCols = getColumnCount();
     
      for (int i=0; i < numRows; i++) {
        System.out.print("    row " + i + ":");
        OneDbRow row = _dbRowList.get(i);
        for (int j=0; j < numCols; j++) {
          System.out.print(row.get(j) + " ");
        }
        System.out.println();
      }
      System.out.println("--------------------------");
    }
}
