/*
 * Renders table cells by borrowing the component from one static DefaultTableCellRenderer, which
 * all instances and tables share, and then overriding its text, colour and opacity. The JLabel
 * this class extends is never returned.
 */
package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/*
 *  Renders String objects as plain black, non-opaque label text.
 */
  /*-------------------------------------------------------------------------------------*/
  final class Str_TblCellRenderer extends JLabel implements TableCellRenderer
   {
    final static DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
              boolean isSelected, boolean hasFocus, int row, int column)
     {
      JLabel tf = (JLabel)dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // The cast means a value that is not a String throws ClassCastException. A null value gives
      // an empty label.
      tf.setText((String)value);
      tf.setForeground(Color.BLACK);
      tf.setOpaque(false); 
      return tf;
     }
   }/*-------------------------------------------------------------------------------------*/
