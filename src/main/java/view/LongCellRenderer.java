/*
 * Renders a table cell holding a Long as a right-aligned whole number of millions. Values under
 * one million show as <1.
 */
package view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

//---------------------------------
class LongCellRenderer extends JLabel implements TableCellRenderer
//---------------------------------
{
    /**
     * One static renderer serves every cell in every table that uses this class. Each call
     * overwrites the text, colour and alignment it returns.
     */
    static final DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
    
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
    {
        final JLabel prmntRndrdr =
                (JLabel) dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        prmntRndrdr.setForeground(Color.black);
        prmntRndrdr.setOpaque(false);
        
        
        // Integer division truncates toward zero. For example, 2,500,000 gives 2 and 999,999 gives
        // 0. The value must be a non-null Long.
        int showVal = (int) ((Long) value/1000000);
        if (showVal == 0) {
            prmntRndrdr.setText(" <1");
        }
        else {
            // Formats with locale grouping and two trailing spaces. For example, 1,234,000,000
            // shows as 1,234.
            prmntRndrdr.setText(String.format("%,d  ", showVal));
        }
        
        prmntRndrdr.setHorizontalAlignment(SwingConstants.RIGHT);
        
        return prmntRndrdr;
    }
}
