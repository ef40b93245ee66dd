/*
 * Builds a modal dialog that lists files with their digests in a two-column table, topped by one
 * SHA-1 digest taken over all those digests, and can write the list to a timestamped text file.
 * makeFileDigestsDlg first calls setupTable, which fills the table through makeTblEntries and
 * populateEntry from FngrPrntMaker's file list. The private constructor then reads the digest
 * column back out of the table model, digests it into digestOfDigests and lays out the panel.
 * actionPerformed later reuses that same table model and stored digest to write the file. Column
 * order and widths come from the Cols enum, and the nested renderer and model classes draw the
 * cells and hand out the data.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import utils.ByteUtils;
import utils.Digester;
import utils.FngrPrntAttributes;
import utils.FngrPrntMaker;
import utils.RichLbl;
import utils.props.PropsZC;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public final class FileDigestsDlg	extends JDialog	implements ActionListener {
	/**  a modal dialog containing a table of file names and
	 * their Digests organized in a two column table for
	 * review by the user
	 */
	private final JTable table;
	/**
	 * Computed once in the constructor from the digest column in row order, then shown in the
	 * dialog and written as the first line of the output file.
	 */
	private final byte[] digestOfDigests;
	private final JButton closeBtn = new JButton("Close");
	private final JButton writeDigestBtn = new JButton("Write FingerPrints to File");

	/**
	 * A monospaced 8-point face, so the digest strings in the digest column line up.
	 */
	private static final Font FONT_DIGEST = new Font("Lucida Sans Typewriter", Font.PLAIN ,	8);
	/**
	 * One shared instance that both header columns use.
	 */
	private static final TableHeaderCellRenderer THCR = new TableHeaderCellRenderer();
	/**
	 * Gives a 12-hour clock with an AM/PM marker for the digest column header.
	 */
	private static final SimpleDateFormat DF = new SimpleDateFormat("yyyy.MMM.dd 'at' hh:mm:ss a");
	private static final long serialVersionUID = 8158887591754451590L;

	/**
	 * Returns null when the table can't be built, after an error message has already been shown,
	 * so callers must check for null before showing the dialog.
	 */
	public static FileDigestsDlg makeFileDigestsDlg(){
		JTable table = setupTable();
		if (table == null) return null;
		else return new FileDigestsDlg(table);
	}

	private static JTable setupTable(){

		// Starts with one placeholder row; the real rows arrive when MyTableModel replaces this
		// model further down.
		JTable table = new JTable(1, Cols.NUM_COLS);

		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		table.setRowHeight(45);
		tableHeader.setResizingAllowed(false);
		tableHeader.setFont(Fonts.F_ARIAL_14);
		table.setIntercellSpacing(new Dimension(10, 10));

		// The sum of the Cols widths, 200 + 250 = 450, so the viewport becomes 470 wide and 150
		// tall.
		final int tableWidth = setColumnSizes(table);

		table.setPreferredScrollableViewportSize(new Dimension(tableWidth + 20, 150));
		table.setShowVerticalLines(false);


		String[][] nameFileDig;
		// If the file list can't be read, the user sees the input root in the message and no
		// dialog is made.
		try {
			nameFileDig = makeTblEntries();
		} catch (FileNotFoundException e) {
			Msg.except("Couldn't make fingerprints for files under: " +
					PropsZC.getProps().getDirInputRoot(),
					"Failed to Fingerprint", e );
			return null;

		}
		TableModel tm = new MyTableModel(nameFileDig);
		table.setModel(tm);


		// Configured after setModel so the renderers go onto the columns built for the new model.
		TableColumnModel tCM = table.getColumnModel();
		tCM.getColumn(0).setHeaderRenderer( new TableHeaderCellRenderer() );
		tCM.getColumn(Cols.NAME.ordinal()).setHeaderRenderer( THCR );
		TableColumn tc = tCM.getColumn(Cols.MD1.ordinal());
		// Stamps the header with the time the table was built, not the time it is viewed.
		tc.setHeaderValue("FingerPrinted<br>" + DF.format(new Date()));
		tc.setHeaderRenderer( THCR );

		// The model declares no column classes, so every cell is of class Object and goes through
		// this one renderer.
		DefaultTableCellRenderer dlttcr = new MyTableCellRenderer();
		table.setDefaultRenderer(Object.class, dlttcr);

		return table;
	}

	private static int setColumnSizes(final JTable table){

		int tableWidth = 0;
		TableColumnModel tcm = table.getColumnModel();

		// Each constant's ordinal is its column index, so the enum order must match the model's
		// column order.
		for(Cols c : Cols.values()){
			tcm.getColumn(c.ordinal()).setPreferredWidth(c.colSize);
			tableWidth += c.colSize;
		}
		return tableWidth;
	}

	private static String[][] makeTblEntries() throws FileNotFoundException{

		List<FngrPrntAttributes> listFILTERED = new FngrPrntMaker().getFilesOnDiskList();


		ListIterator<FngrPrntAttributes> iter = listFILTERED.listIterator();

		String[][] nameFileDigest = new String[listFILTERED.size()][2];

		// The loop runs on the array's length and calls next once per row, so each list element
		// fills exactly one row, in list order.
		for (int i = 0; i < nameFileDigest.length; i++) {
			nameFileDigest[i] = populateEntry(iter.next());
		}

		return nameFileDigest;
	}

	private static String[] populateEntry(final FngrPrntAttributes fpa){

		// Strips the input root by its length, e.g. a 9-character root and the name
		// "/data/in/a/b.txt" give "a/b.txt". Each name must start with that root and be at least
		// that long, or substring throws.
		int strtPos = PropsZC.getProps().getDirInputRoot().length();

		// Only the first two entries are read, because the model reports NUM_COLS = 2 columns; the
		// last two are never shown.
		return new String[] {fpa.name.substring(strtPos), fpa.digest, " - - ", "false"};
	}

	public void actionPerformed(final ActionEvent ae) {
		File writeDigestFullName = null;
		if (closeBtn == ae.getSource()) {
			this.setVisible(false);
			this.dispose();
		}
		else if (writeDigestBtn == ae.getSource()){
			// Names are unique only to the minute, and HH gives a 24-hour clock.
			// FileWriter replaces an existing file that has the same name.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			final String myDir =  PropsZC.getProps().getEncOutputDir() + "digest/";
			writeDigestFullName = new File(myDir, dateFormat.format(new Date())+ ".txt");
			// If the folder is missing and mkdirs fails, an error is shown and nothing is written.
			if (!writeDigestFullName.getParentFile().exists() &&
					!writeDigestFullName.getParentFile().mkdirs() ) {
				Msg.error("Folder: " + writeDigestFullName.getParentFile().getAbsolutePath() +
						" doesn't exist and can't create it", "Writing FingerPrint Error");
				return;
			}
			// Try-with-resources closes the writer even on an exception; the explicit close below
			// flushes the file before the user is told where it is.
			try (final BufferedWriter bw = new BufferedWriter(new FileWriter(writeDigestFullName))) {
				bw.write("FingerPrint of File FingerPrints" + "\t\t" +  ByteUtils.byteArrayToHexString(digestOfDigests) +
						"\n\n");

				final TableModel tm = table.getModel();

				for (int i = 0; i < tm.getRowCount() ; i++) {
					// Pads the name to 50 characters and the digest to at least 20; rows end in
					// the platform line separator, while the header line uses "\n".
					bw.write(String.format("%-50s| %-20s%n", tm.getValueAt(i, 0), tm.getValueAt(i, 1)));
				}
				bw.close();
				Msg.info("See: " + writeDigestFullName.getAbsolutePath(), "FingerPrint File Written");
			}
			catch (IOException ioe){
				Msg.except("Can't write to: " + writeDigestFullName.getAbsolutePath(), "Writing FingerPrint Error", ioe);
			}
		}
	}

	private FileDigestsDlg(final JTable table){
		// Modal and owned by the main frame, so setVisible(true) blocks the caller until the
		// dialog is closed.
		super(ViewControl.jframe, "File FingerPrints", true);

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		this.table = table;

		TableModel tm = this.table.getModel();
		List<String> integrityStrings = new ArrayList<String>();
		// Only the digest column is gathered, so file names don't enter digestOfDigests, but row
		// order does.
		for (int i = 0; i < tm.getRowCount() ; i++) {
			// note we are adding the column with the digest
			integrityStrings.add((String) tm.getValueAt(i, Cols.MD1.ordinal() ));
		}
		digestOfDigests = Digester.digestListStringsSHA1(integrityStrings);

		JLabel digestLbl = new JLabel( ByteUtils.byteArrayToHexString(digestOfDigests));
		digestLbl.setFont(Fonts.F_ARIAL_16);

		JScrollPane js = new JScrollPane(this.table);
		js.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		Box tblBox = Box.createHorizontalBox();
		tblBox.add(js);

		Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		Border border1 = BorderFactory.createEmptyBorder(5, 3, 3, 3);
		Border tbE = BorderFactory.createCompoundBorder(border, border1);
		TitledBorder tbl = BorderFactory.createTitledBorder(tbE, "");
		tbl.setTitleFont( Fonts.F_ARIAL_12);

		tblBox.setBorder(tbl);

		Box tableBox = Box.createHorizontalBox();
		tableBox.add(Boxes.cra(25, 5));
		tableBox.add(tblBox);
		tableBox.add(Boxes.cra(25, 5));

		JPanel jp = new JPanel(){

			// Paints stacked vertical gradients: a gray-to-dark-peach fill over the whole panel,
			// then a lighter peach inset 8 px, then two bands that start at 8/12 and 10/12 of the
			// height. With a height of 600 those bands begin at 400 and 500; rectangles that run
			// past the bottom are clipped to the component.
			public void paintComponent(final Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				final Rectangle r = getBounds();
				final int mid = r.height;
				final int w = r.width;

				GradientPaint gp = new GradientPaint(0, 0, Color.gray,
						0, mid, PropDisplayer.PEACH_COLOR.darker() );
				g2d.setPaint(gp);
				g2d.fillRect(0, 0, w, mid);

				gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR.brighter().brighter(),
						0, mid*2/3.0f, PropDisplayer.PEACH_COLOR.brighter() );
				g2d.setPaint(gp);
				g2d.fillRect(8, 8, w-16, mid);

				gp = new GradientPaint(0, mid*8f/12, PropDisplayer.PEACH_COLOR.brighter(),
						0, mid*10f/12, PropDisplayer.PEACH_COLOR );
				g2d.setPaint(gp);
				g2d.fillRect(8, mid*8/12, w-16, mid*10/12);

				gp = new GradientPaint(0, mid*10f/12, PropDisplayer.PEACH_COLOR,
						0, mid-20, PropDisplayer.PEACH_COLOR.darker());
				g2d.setPaint(gp);
				g2d.fillRect(8, mid*10/12, w-16, mid-20);
			}
		};

		jp.add(Boxes.cra(5, 25));
		jp.add(makeTitlePropName());
		jp.add(Boxes.cra(5, 10));

		jp.add(new JLabel("FingerPrint of File FingerPrints"));
		jp.add(Boxes.cra(5, 5));
		jp.add(digestLbl);
		jp.add(Boxes.cra(5, 20));
		jp.add(tableBox );
		jp.add(Boxes.cra(5, 20));
		jp.add(makeBtnBox() );

		jp.add(Boxes.cra(5, 15));
		// The layout is set after the adds; BoxLayout still stacks the children top to bottom in
		// the order they were added.
		jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));

		// The cast requires every child of the panel to be a JComponent.
		for(Component c :  jp.getComponents()){
			((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);
		}

		this.add(jp);
		this.pack();

		int width = this.getPreferredSize().width;
		int height = this.getPreferredSize().height;
		// Makes the dialog 100 px wider than the packed size, with the packed height kept.
		this.setSize(width + 100, height);
	}

	/**
	 * Registers this dialog as the listener of both buttons; it must run only once, or each click
	 * would be handled twice.
	 */
	private Box makeBtnBox(){
		closeBtn.addActionListener(this);
		writeDigestBtn.addActionListener(this);
		closeBtn.setMargin(new Insets(4, 8, 4, 8));
		writeDigestBtn.setMargin(new Insets(4, 8, 4, 8));
		return Boxes.makeButtonBox("", new JComponent[]{closeBtn,  writeDigestBtn	});
	}

	private static final Box makeTitlePropName(){

		// Builds the title block: a large title, then "in configuration:" followed by the name of
		// the current properties.
		RichLbl title = new RichLbl("FingerPrint Many Files", Fonts.F_ARIAL_32, 0);
		title.setLeftShadow(1, 0, Color.gray);

		JLabel jlProfProps = new JLabel("in configuration: ");
		jlProfProps.setFont(Fonts.F_ARIAL_16);
		JLabel  jlPropName =
			new JLabel(PropsZC.getProps().getName());
		jlPropName.setFont(Fonts.F_ARIAL_18B);

		Box hbox = Box.createHorizontalBox();
		hbox.add(jlProfProps);
		hbox.add(jlPropName);

		Box b = Box.createVerticalBox();
		b.add(title);
		b.add(Boxes.cra(5, 5));

		b.add(hbox);

		for(Component c : b.getComponents() )
			((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);

		return b ;
	}

	/**
	 * A manual launcher that shows the dialog and exits with status -1 once the modal dialog is
	 * closed.
	 */
	public static void mainXXX(String[] args) {
		JDialog fddd = makeFileDigestsDlg();
		fddd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		fddd.setVisible(true);
		System.exit(-1);
	}

	/**
	 * Each constant gives a column's preferred width in pixels; NUM_COLS must equal the number of
	 * constants, since the table and the model size themselves from it.
	 */
	private enum Cols{
		NAME(200),
		MD1(250);

		static int NUM_COLS=2;
		public int colSize;
		Cols(int sz) {
			colSize = sz;
		}
	}

	/** you can have a    table with multiple background rows ...
	 * we don't want it for the file digests
	 */
	private static class MyTableCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 5153236976658057510L;

		@Override
		public Component getTableCellRendererComponent
		(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {

			// Every cell value must be a non-null String, since it is cast and trimmed before it
			// is drawn.
			String val = ((String) value).trim();

			final JLabel comp = (JLabel) super.getTableCellRendererComponent(table, val,
					isSelected, hasFocus, row, column);

			comp.setBackground(Color.white);

			// File names also lose any remaining occurrence of the input root and are drawn in
			// 14-point serif.
			if (column == Cols.NAME.ordinal()){
				final String trimmed =
					val.replace(PropsZC.getProps().getDirInputRoot(), "");
				comp.setText(trimmed);
				comp.setHorizontalAlignment(SwingConstants.LEFT);

				Font f = new Font("serif", Font.PLAIN, 14);
				comp.setFont(f);
			}
			else if (column == Cols.MD1.ordinal()){
				comp.setHorizontalAlignment(SwingConstants.LEFT);
				comp.setAlignmentY(JLabel.TOP_ALIGNMENT);
				comp.setAlignmentX(JLabel.LEFT_ALIGNMENT);
				comp.setFont(FONT_DIGEST);
			}

			return comp;
		}
	}

	private static class MyTableModel extends AbstractTableModel{

		/**
		 * Indexed by column number, matching the Cols ordinals.
		 */
		private final String[] tblHeaders = {"File", "Current Disk", };
		String[][] nameFileDig;

		private static final long serialVersionUID = 5153236976658057510L;

		MyTableModel(String[][] nameFileDig){
			this.nameFileDig = nameFileDig;
		}

		public int getRowCount() { return nameFileDig.length; }
		public int getColumnCount() {  return Cols.NUM_COLS;	}

		public String getColumnName(int col){ return tblHeaders[col]; }
		/**
		 * Reads straight from the array built by makeTblEntries, so row order is the order of
		 * FngrPrntMaker's list.
		 */
		public Object getValueAt(int row, int col) { return nameFileDig[row][col];  }
	}
}
