package view;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import model.zip.Dec_EncFileNames_TblMdl;

import view.props.PropDisplayer;

/**
 * Used to display column headers of the
 * <b>Human Readable File Names</b> table.
 * Includes lablels and an {@link #infoIcon}.
 * <br> Work done in
 * {@link #getTableCellRendererComponent getTableCellRendererComponent }
 */
class MyZipHeaderRenderer extends JLabel implements TableCellRenderer {
    private static final ImageIcon infoIcon = 
            ImageIconMaker.makeImageIcon( "infoIconShadow.png" , 15, 15);
    
    /**
     * The state of the JTable is irrelevant.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object obj, boolean isSelected, boolean hasFocus,
                                                     int row, int column) {
        // A new label is built on every call, so the icon and alignment set for one column never
        // carry over to another header cell.
        JLabel lbl = new JLabel();
        // The column index goes straight into columnNames, so the table must not have more columns
        // than that array has entries.
        lbl.setText(Dec_EncFileNames_TblMdl.columnNames[column]);
        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        lbl.setFont(Fonts.F_ARIAL_14.deriveFont(13f));
        lbl.setBorder(new EmptyBorder(4, 4, 4, 4));
        lbl.setOpaque(true);
        lbl.setBackground(PropDisplayer.PEACH_COLOR);

        // Only column 1 gets the info icon and only column 2 is left aligned; every other header
        // stays centered.
        if (1 == column) {
            lbl.setIcon(infoIcon);
        } else if (2 == column) {//left align this header
            lbl.setHorizontalAlignment(SwingConstants.LEFT);
        }

        return lbl;
    }
    
}// end MyZipHeaderRenderer
