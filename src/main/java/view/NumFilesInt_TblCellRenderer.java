package view;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Used as the TableCellRenderer for number of files inside zip.
 */
final class NumFilesInt_TblCellRenderer extends MyIntLbl 
    implements TableCellRenderer {
    /**
     * Use the {@link MyIntLbl#setUpNumFileZipLbl numFileLbl }
     * to render the cell.
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table,
        final Object obj, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {

        // The model must supply an Integer for this column; any other type throws
        // ClassCastException at this cast.
        return setUpNumFileZipLbl( (Integer)obj );
    }

}
