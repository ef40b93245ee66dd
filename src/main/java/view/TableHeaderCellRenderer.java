package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/*
 * Header text is wrapped in an html element so that words can be broken into lines.
 * Columns 1 and 2 are centered, the rest leading-aligned.
 */
  //-----------------------------------------------------------------------------------
  class TableHeaderCellRenderer implements TableCellRenderer
   {
    public Component getTableCellRendererComponent(JTable jtbl, Object value, boolean isSelected, boolean hasFocus, int row, int col)
     {
      // A new label is built per call, so no alignment carries over between columns. A null value
      // throws NullPointerException.
      JLabel ll = new JLabel("<html>"+value.toString()+"</html>");
      ll.setHorizontalAlignment(SwingConstants.LEADING);
      if (col == 1 || col ==2)  ll.setHorizontalAlignment(SwingConstants.CENTER);
      return ll;
     }
   }//end cell renderer
