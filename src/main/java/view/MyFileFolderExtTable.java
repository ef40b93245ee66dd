/*
 * Configures a sortable table over a FileChoicesTblMdl listing files and folders, with columns
 * that cannot be reordered, fixed column widths, a taller header and type-specific renderers.
 * Renderers are chosen by each column's class as reported by the model, so String, TopLevel,
 * Integer and Long columns each get their own look. The model is kept and exposed through
 * getMyTblMdl.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTable;

import model.crypt.FileChoicesTblMdl;

import utils.TopLevel;

public class MyFileFolderExtTable extends JTable {

	/**
	 * The same object passed to super, kept with its concrete type so callers need not cast
	 * getModel().
	 */
	private final FileChoicesTblMdl myAbsTblMdl;

	public final FileChoicesTblMdl getMyTblMdl() { return myAbsTblMdl; }

	public MyFileFolderExtTable(final FileChoicesTblMdl tm_mdl) {
		super(tm_mdl);
		myAbsTblMdl = tm_mdl;

		setRowHeight(30);

		setShowGrid(true);
		setShowVerticalLines(false);
		setGridColor(Color.LIGHT_GRAY);
		// Lets the table area span the whole viewport even when there are only a few rows.
		setFillsViewportHeight(true);
		setIntercellSpacing(new Dimension(10, 10));// put some width in between columns
		setOpaque(false);
		setRowSelectionAllowed(false);
		setAutoCreateRowSorter(true);
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setOpaque(false);

		getColumnModel().getColumn(0).setPreferredWidth(35);
		getColumnModel().getColumn(0).setMaxWidth(35);
		getColumnModel().getColumn(1).setPreferredWidth(250);
		getColumnModel().getColumn(1).setMaxWidth(800);
		getColumnModel().getColumn(2).setPreferredWidth(100);// # Files
		getColumnModel().getColumn(2).setMaxWidth(100);
		getColumnModel().getColumn(3).setPreferredWidth(100);// SIZE
		getColumnModel().getColumn(3).setMaxWidth(100);

		// Each default renderer applies to every column whose class, from the model's
		// getColumnClass, matches.
		setDefaultRenderer(String.class, new Str_TblCellRenderer());// File/Folder Name
		setDefaultRenderer(TopLevel.class, new TopLevelRenderer());
		setDefaultRenderer(Integer.class, new NumFilesInt_TblCellRenderer());
		setDefaultRenderer(Long.class, new LongCellRenderer());
		getTableHeader().setDefaultRenderer(new MyHeaderRenderer(getTableHeader().getDefaultRenderer()));

		// make the header row taller to accommodate larger font
		final Dimension d = getTableHeader().getPreferredSize();
		getTableHeader().setPreferredSize(new Dimension(d.width, d.height + 20));
	}
}
