/*
 * Shows the rows of a Dec_EncFileNames_TblMdl as a sortable table with fixed column order, bounded
 * column widths and renderers chosen by cell type. The table listens to its own mouse events and
 * to its header's, and reacts to two kinds of click. A cell click in view column 2 pops up a note
 * with that row's zip candidate file name. A header click on column 1 pops up the legend of
 * encryption markers. Both popups open as NotesWind_MouseListener windows over the table's window.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import model.zip.Dec_EncFileNames_TblMdl;

import resources.Consts;

import utils.NotesWind_MouseListener;
import utils.props.PropsZC;

import view.props.PropDisplayer;

@SuppressWarnings("serial")
public class FilesToZipTbl extends JTable implements MouseListener {
	
	
	/////////////////////    Constants & Statics 
	public static final int [][]colWidths = {
		// widths:   min pref max
		{ 25, 50, 50 },
		{ 0, 50, 50 },
		{ 50, 150, 300 },
		{ 0, 75, 100 },
		{ 0, 100, 155 },
		{ 0, 100, 155 },
		};
	
	private static final URL folderIconURL = Consts.class.getResource("/resources/images/encryptedBlackFolder.png");
	
	/**
	 * Built once when the class loads, so the key alias shown is the one configured at that time.
	 */
	private static final String legendStr = 
		"<div style='margin:4pt 8pt; font-size:16pt; background-color:rgb(246, 246, 246)'>"
		+"<center><table><tr><td height='45'><img src='"+folderIconURL+"' width='30' height='28'></img></td>"
		+ "<td style='text-align:left'>&hellip; file encrypted with: <b>"+PropsZC.getProps().getSecKeyAlias() +"</b> (configuration secret key)</td></tr>"
		+ "<tr><td height='45' style='text-align:center'> ? </td>"
		+ "<td style='text-align:left'>&hellip; not encrypted with "+PropsZC.getProps().getSecKeyAlias()+" &ndash; but looks like a DoCrypt encrypted file</td></tr>"
		+ "<tr><td height='45' style='text-align:center'> - </td>"
		+ "<td style='text-align:left'>&hellip; <b>not</b> a DoCrypt encrypted file</td></tr>"
		+ "</table>"
		;
	
	/*    CONSTRUCTOR    */
	FilesToZipTbl ( Dec_EncFileNames_TblMdl tblMdl ) {
		super(tblMdl);
		
		this.setRowHeight(30);
		this.setShowGrid(true);
		this.setShowVerticalLines(false);
		this.setGridColor(Color.LIGHT_GRAY);
		this.setIntercellSpacing(new Dimension(5, 10));
		this.setOpaque(false);
		this.setRowSelectionAllowed(false);
		
		JTableHeader jth = this.getTableHeader();
		// With auto sorting, view rows can differ from model rows, which is why clicks convert the
		// row index before reading the model.
		this.setAutoCreateRowSorter(true);
		// A fixed column order keeps view column indices 1 and 2 tied to the same model columns
		// that the click handler tests.
		jth.setReorderingAllowed(false);
		jth.setOpaque(false);
	
		for (int ii=0; ii<tblMdl.getColumnCount(); ii++) {
			this.getColumnModel().getColumn(ii).setMinWidth(colWidths[ii][0]);
			this.getColumnModel().getColumn(ii).setPreferredWidth(colWidths[ii][1]);
			this.getColumnModel().getColumn(ii).setMaxWidth(colWidths[ii][2]);
		}

		// One listener serves both the table and its header; mouseClicked tells them apart by the
		// event source.
		this.addMouseListener(this);
		jth.addMouseListener(this);

		// Colors
		jth.setOpaque(true);
		jth.setBackground(PropDisplayer.PEACH_COLOR);
		jth.setDefaultRenderer(new MyZipHeaderRenderer());
		this.setDefaultRenderer(String.class, new Str_TblCellRenderer());
		this.setDefaultRenderer(JLabel.class, new Lbl_TblCellRenderer());
		this.setDefaultRenderer(Integer.class, new ZipSizeInt_TblCellRenderer());
	}
	
	/**
	The only click action here is on the Disk Space Notes and Legend.
	 */
	@Override
	public void mouseClicked(MouseEvent me) {
		
		Object source = me.getSource();
		
		
		// Table click: Notes of where it is to be written.
		if ( source instanceof JTable ) {
			JTable table = (JTable)source;
			int selectedCol = table.getSelectedColumn();
			if (selectedCol != 2)
				return;
			
			// The 3rd column (index 2) pops up a Note as to which disk this destination will be written to.
			int selectedRow = table.getSelectedRow();
			// getCellRect below still uses the view row, while the model lookup needs the model
			// row.
			int row = this.convertRowIndexToModel(selectedRow);
			
			String str = ((Dec_EncFileNames_TblMdl)this.getModel()).getZipCndttFilename(row);
			String html = "<html><div style='font-size:16pt; color:black; padding:8pt'>"
					+ "<p style='font-size:13pt'>&emsp;Disk name</p><p>"+str+"<br/></p>";
			
			// Anchors the note at the left edge of column 1 in the clicked row, 20 pixels down,
			// then converts that point from table to screen coordinates.
			Rectangle cellRect = getCellRect(selectedRow, 1, false);
			Point p = new Point(cellRect.x, cellRect.y+20);
			SwingUtilities.convertPointToScreen(p, this);
			
			Window wndw = SwingUtilities.getWindowAncestor(this);
			NotesWind_MouseListener nw = new NotesWind_MouseListener(wndw, null, html, p);
			nw.setVisible(true);
			return;
		} 
		
		// Legend: source is JTableHeader.
		if ( !(source instanceof JTableHeader) || this.columnAtPoint(me.getPoint()) != 1 )
			return;
		
		doLegend(me.getLocationOnScreen());
	}
	
	

	
	/////////////////////      mouse listeners
	
	@Override
	public void mousePressed(MouseEvent me) { }
	
	@Override
	public void mouseReleased(MouseEvent me) { }

	@Override
	public void mouseEntered(MouseEvent me) { }

	@Override
	public void mouseExited(MouseEvent me) { }
	
	

	//////////////////////  helpers
	
	private void doLegend(Point pClick) {
		JEditorPane legend = new JEditorPane("text/html", legendStr);
		legend.setOpaque(true);
		
		Dimension d = legend.getPreferredSize();
		// The legend may shrink to a quarter of its natural height but never grow past it.
		legend.setMinimumSize(new Dimension(d.width,  d.height/4));
		legend.setMaximumSize(d);
		
		Window wndw = SwingUtilities.getWindowAncestor(this);
		
		NotesWind_MouseListener nw = new NotesWind_MouseListener(wndw, "Legend", legend, pClick);
		nw.setVisible(true);
	}
	
}
