/*
 * A table of website entries whose five columns get fixed width limits, shared header and
 * String-cell renderers, a row sorter, a custom selection model and a mouse listener.
 * setTableFontRowHeight rescales the table and header fonts and switches row height among three
 * size classes. A clipboard icon is painted just left of whatever cell rectangle is handed to
 * setClickCellRect.
 */
package logOn.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import logOn.model.WebSiteTblMdl;

import view.BufferedImMaker;
import view.Fonts;

public class WebSiteTbl extends JTable {

	/**
	 * Both renderers are static, so every table instance shares the same renderer objects.
	 */
	static final MyTableCellRenderer myTableCelllRenderer = new MyTableCellRenderer();
	static final MyHeaderRenderer myHeaderRenderer   =     new MyHeaderRenderer();
	private final BufferedImage clipBoardBi =
			BufferedImMaker.readAndScaleImage("clipboard.png", 15, 22);
	/**
	 * Font size classes: maxFont is the largest point size in the class and rowHeight is the row
	 * height applied for it.
	 */
	private enum FRSize {
		Small(16,22), 
		Medium(24,30), 
		Large(40,40);
		int maxFont;
		int rowHeight;
		FRSize(int maxFont, int rowHeight){
			this.maxFont = maxFont;
			this.rowHeight = rowHeight;
		}
		/**
		 * Small covers sizes up to 16, Medium over 16 to 24, and Large over 24; for example, 20
		 * gives Medium. It returns true only when the class differs from the stored one, so rows
		 * are resized only on a class change.
		 */
		static boolean setRowHeight(float f){
			FRSize frs = Small;
			if (f > Small.maxFont) frs = FRSize.Medium;
			if (f > Medium.maxFont) frs = FRSize.Large;
			if (crrntRowSize == frs) return false;
			crrntRowSize = frs;
			return true;
		}
	}

	/**
	 * The current class is static and so shared by all tables. It starts as Medium, which matches
	 * the initial row height set in makeNewTable.
	 */
	static FRSize crrntRowSize = FRSize.Medium;
	private Rectangle clickCellRect;


	WebSiteTblMdl getWsTm(){ return (WebSiteTblMdl)this.getModel(); } 
	/**Will set fonts and size of rows in header and contents based on 'font' point size.*/
	public void setTableFontRowHeight(Font font){
		// fSz is read before clamping, so the row class and header size follow the requested size.
		// The table font is capped at 30 and raised to 10 at or below 8. For 36pt the text is
		// 30pt, the header font is min(32.4, 26) = 26 and the header height is 46.
		float fSz = font.getSize2D();
		font = fSz >= 30f ? font.deriveFont(30f) :
			font.getSize() <= 8 ? font.deriveFont(10f) : font;

			this.setFont(font);
			if (FRSize.setRowHeight(fSz))      // only when the row size class changed
				this.setRowHeight(crrntRowSize.rowHeight);
			JTableHeader th = this.getTableHeader();
			th.setFont(font.deriveFont(Math.min((.9f * fSz), 26f)));
			Dimension d = th.getPreferredSize();
			th.setPreferredSize(new Dimension(d.width, (int)fSz + 10));
			th.setMaximumSize  (new Dimension(d.width, (int)fSz + 10));
	}
	/**
	 * Passing null hides the icon; the repaint makes paintComponent pick up the change.
	 */
	public void setClickCellRect(Rectangle r) {
		this.clickCellRect = r;
		this.repaint();
	}
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The icon is drawn after the table so it sits on top, with its right edge at the cell's x
		// and its top at the cell's y.
		if (clickCellRect != null) {
			g.drawImage(clipBoardBi, clickCellRect.x - clipBoardBi.getWidth(), 
					clickCellRect.y, null);
		}
	}

	/**
	 * This builds a 1x5 default model and skips makeNewTable, so none of the custom setup applies.
	 */
	WebSiteTbl(){ super(1,5); }
	WebSiteTbl(WebSiteTblMdl m){
		super(m);
		makeNewTable(); }

	/**
	 * The model must have at least five columns, because indices 0 to 4 are fetched directly.
	 * Column 1 is fixed at 65 pixels wide and cannot be resized.
	 */
	private void makeNewTable(){
		TableEvtListener tel = new TableEvtListener(this);

		this.setRowHeight(FRSize.Medium.rowHeight);           // set initial row height
		this.getTableHeader().setFont(Fonts.F_ARIAL_18);
		Dimension d = this.getTableHeader().getPreferredSize();
		this.getTableHeader().setPreferredSize(new Dimension(d.width, d.height + 10));
		this.getTableHeader().setMinimumSize(new Dimension(d.width, 0));

		getColumnModel().getColumn(0).setPreferredWidth(100);
		getColumnModel().getColumn(0).setMaxWidth(175); 
		getColumnModel().getColumn(1).setResizable(false);
		getColumnModel().getColumn(1).setMinWidth(65); 
		getColumnModel().getColumn(1).setPreferredWidth(65); 
		getColumnModel().getColumn(1).setMaxWidth(65); 
		getColumnModel().getColumn(2).setPreferredWidth(250); 
		getColumnModel().getColumn(2).setMaxWidth(450);
		getColumnModel().getColumn(3).setPreferredWidth(150);
		getColumnModel().getColumn(3).setMaxWidth(250);
		getColumnModel().getColumn(4).setMinWidth(5); 
		getColumnModel().getColumn(4).setPreferredWidth(10); 
		getColumnModel().getColumn(4).setMaxWidth(100);

		this.setShowGrid(false);
		this.setIntercellSpacing(new Dimension (0, 0));       // changes spacing between cells                                             

		// The table and header are non-opaque so the parent's background shows through.
		this.setOpaque(false);
		getTableHeader().setOpaque(false);
		this.setAutoCreateRowSorter(true);
		addMouseListener(tel);
		MySelectionModel selectionModel = new MySelectionModel();
		this.setSelectionModel(selectionModel);
		this.getTableHeader().setReorderingAllowed(false); 
		this.setFont(MyTableCellRenderer.NrmlFont);  // initial screen table text size

		// Set up cell and column header renderers
		this.setDefaultRenderer(String.class,  myTableCelllRenderer);
		// Header renderers go only on columns present now; columns added later keep the default.
		Enumeration em = this.getColumnModel().getColumns();
		while (em.hasMoreElements()) {
			((TableColumn) em.nextElement())
			.setHeaderRenderer(myHeaderRenderer);
		}
	}

	/**
	 * JTable calls this while building its header; the result wraps the table's current column
	 * model.
	 */
	protected JTableHeader createDefaultTableHeader() {
		return new MyTableHeader(columnModel);
	}
}
