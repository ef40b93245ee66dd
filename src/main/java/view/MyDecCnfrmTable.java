/*
 * Shows the decryption confirmation table over a Dec_TblModel, with fixed column widths, custom
 * cell and header renderers and a sortable view, and it listens to its own mouse clicks. A click
 * in column 1 maps the view row through the sorter to the model row and reads that row's disk name
 * from the model. It then opens a note window just below the cell, owned by the given ToBeDecDlg.
 * When the properties name starts with "z_Test" and the clicked value matches the TestFile
 * pattern, extra tutorial text built from the disk name is appended to the note.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import model.crypt.Dec_TblModel;

import utils.NotesWind_MouseListener;
import utils.props.PropsZC;

public class MyDecCnfrmTable extends JTable implements MouseListener {

	/**
	 * Kept to read disk names by model row, because the table's own getValueAt works in view
	 * order.
	 */
	final Dec_TblModel _dctm;
	/**
	 * Owner of the note windows opened on click.
	 */
	final ToBeDecDlg _toBeDecDlg;

	MyDecCnfrmTable(final Dec_TblModel dctm, final ToBeDecDlg tbdd) {
		super(dctm);
		_dctm = dctm;
		_toBeDecDlg = tbdd;
		setRowHeight(30);

		setShowGrid(true);
		setShowVerticalLines(false);
		setGridColor(Color.LIGHT_GRAY);
		setIntercellSpacing(new Dimension(10, 10));// put some width in between columns
		setOpaque(false);
		setRowSelectionAllowed(false);
		getTableHeader().setOpaque(false);

		// Sorting by header click reorders only the view, which is why mouseClicked converts the
		// row index before asking the model.
		setAutoCreateRowSorter(true);

		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setOpaque(false);

		// Assumes the model has at least four columns; column 0 is pinned at 35 pixels, and
		// columns 2 and 3 at 200.
		getColumnModel().getColumn(0).setPreferredWidth(35);
		getColumnModel().getColumn(0).setMaxWidth(35);
		getColumnModel().getColumn(1).setPreferredWidth(300);
		getColumnModel().getColumn(1).setMaxWidth(800);
		getColumnModel().getColumn(2).setPreferredWidth(200);
		getColumnModel().getColumn(2).setMaxWidth(200);
		getColumnModel().getColumn(3).setPreferredWidth(200);
		getColumnModel().getColumn(3).setMaxWidth(200);

		addMouseListener(this);
		setDefaultRenderer(String.class, new DecFileNameTblRenderer());
		getTableHeader().setDefaultRenderer(new DecCnfrmHeaderRenderer(getTableHeader().getDefaultRenderer()));

		final Dimension d = getTableHeader().getPreferredSize();
		getTableHeader().setPreferredSize(new Dimension(d.width, d.height + 20));// make the header row taller to accommodate larger font
	}

	// A click in the name column pops up a note showing the file's disk name
	@Override
	public void mouseClicked(final MouseEvent e) {
		final JTable jt = (JTable) e.getSource();
		// Uses the selected column, so a click in any other column returns before a note is built.
		if (jt.getSelectedColumn() != 1) return;// we are ONLY interested in disk name
		final int rowView = jt.getSelectedRow();
		// Example: after a sort, view row 0 may be model row 3, and the disk name must then come
		// from model row 3.
		final int row = convertRowIndexToModel(rowView);
		final String diskName = _dctm.getDiskName(row);
		String notes = "<html>"
				+ "<div style='font-size:16pt; color:black; padding:8pt'>"
				+ "<p style='font-size:13pt'>&emsp;Disk name</p>"
				+ "<p>" + diskName + ("<br/>") + "</p>";

		// Takes the cell bounds in table coordinates, moves them 20 pixels down, then converts
		// them to screen coordinates for the window location.
		final Rectangle cell = getCellRect(rowView, 1, false);
		final Point p = new Point(cell.x, cell.y + 20);// get down a bit
		SwingUtilities.convertPointToScreen(p, this);

		// The tutorial text is added only for test properties and for values like TestFile-1.txt;
		// the unescaped dot in the pattern matches any single character.
		if (PropsZC.getProps().getName().startsWith("z_Test"))
			if (((String) getValueAt(rowView, 1)).matches("TestFile-\\d.txt")) {
				notes += digestTutorialNotes(diskName);
			}

		new NotesWind_MouseListener(_toBeDecDlg, null, notes, p).setVisible(true);
	}

	/**
	 * Joins HTML fragments with <br/> breaks; substring(0, 8) requires a disk name of at least 8
	 * characters.
	 */
	private static String digestTutorialNotes(final String diskName) {
		String notes = "<br/><hr>";
		final String cr = "<br/>";
		notes += cr;
		notes += ("Here's a good place to see one way to use <b>message digests</b> "
				+ "(aka <b>cryptographic hash</b> or <b>fingerPrints</b>).");
		notes += (cr + cr);
		notes += ("If you've also encrypted TestFile-2.txt, look at it's disk name and you'll see it looks"
				+ " nothing like '<b>" + diskName.substring(0, 8) + "&hellip;</b>'");
		notes += (cr + cr);
		notes += "Changing just one letter ('1' to '2') completely changes its disk name; it's how DoCrypt disguises original file names.";
		notes += (cr + cr);
		notes += ("Learn more about how digests protect data from our book; at <i>www.cipher-book.example</i>.");
		notes += (cr + cr);
		return notes;
	}

	/**
	 * These remaining MouseListener callbacks are required by the interface and do nothing.
	 */
	@Override
	public void mousePressed(final MouseEvent e) {}

	@Override
	public void mouseReleased(final MouseEvent e) {}

	@Override
	public void mouseEntered(final MouseEvent e) {}

	@Override
	public void mouseExited(final MouseEvent e) {}
}
