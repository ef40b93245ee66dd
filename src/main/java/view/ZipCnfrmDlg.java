/*
 * Shows a modal dialog where the user picks which encrypted files to zip. The files are listed in
 * a table backed by a Dec_EncFileNames_TblMdl, with running counts of chosen files and megabytes
 * beside the folder totals. The constructor builds the model first, since every panel builder
 * reads it, then puts the title, table and side column into a gradient-painted content pane.
 * Button clicks and table-model events both update the two Chosen text fields. Zip hides the
 * dialog and leaves the selection in the model, while Cancel clears it and marks the model
 * canceled; the model is reachable through getMyZipTableModel after the blocking setVisible(true)
 * returns.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import key.KSDspthr;

import model.crypt.CryptSetUp;
import model.zip.Dec_EncFileNames_TblMdl;

import utils.NumAmt;
import utils.props.PropsZC;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class ZipCnfrmDlg extends JDialog implements ActionListener, TableModelListener {

	/**
	 * Holds the selection state; the table and the count fields both read from it.
	 */
	private final Dec_EncFileNames_TblMdl zipTblMdl;
	/**
	 * Chosen-file count and chosen megabytes, rewritten by button clicks and by tableChanged.
	 */
	private final JTextField numTF = new JTextField();
	private final JTextField bytesTF = new JTextField();
	
	
	private final Box titleBox;
	private final Box scrlPaneBox;
	private final Box toZipBox;

	// buttons.
	
	private final JButton selAllBtn = new JButton("Select All");
	private final JButton selNoneBtn = new JButton("Select None");
	private final JButton zipBtn = new JButton("  Zip 'Em  ");
	private final JButton cancelBtn = new JButton("  Cancel  ");

	
	public static final long serialVersionUID = -946960856938598583L;
	
	
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		Object srcObj;
		srcObj = evt.getSource();
		// Detaching first keeps setAllTo from firing tableChanged for the bulk change, and the
		// totals are written directly below instead. The Zip and Cancel paths return before the
		// listener is added back.
		zipTblMdl.removeTableModelListener(this);
		if (selAllBtn == srcObj) {
			zipTblMdl.setAllTo(true);
			this.numTF.setText(String.format("%,9d", zipTblMdl.getRowCount()));
			// Integer division gives whole megabytes, so 3,400,000 bytes shows as 3; totals under
			// 1,000,000 are then overwritten with "< 1".
			this.bytesTF.setText(String.format("%,9d", zipTblMdl.getNumBytesTtl() / 1000000));
			if (zipTblMdl.getNumBytesTtl() < 1000000) {
				this.bytesTF.setText("< 1");
			}
		} else {
			if (selNoneBtn == srcObj) {
				this.zipTblMdl.setAllTo(false);
				this.numTF.setText("0");
				this.bytesTF.setText("0");
			} else {
				// Zip only hides the modal dialog, leaving the current selection in the model.
				if (zipBtn == srcObj) {
					this.setVisible(false);
					return;
				} else
					if (cancelBtn == srcObj){
						// Cancel clears every selection and flags the model as canceled before
						// hiding, so nothing stays chosen.
						zipTblMdl.setAllTo(false);
						zipTblMdl.setCanceled();
						this.setVisible(false);
						return;
					}
			}
		}
		zipTblMdl.addTableModelListener(this);
	}
	
	@Override
	public void tableChanged(TableModelEvent e) {
		// Recomputed from the model on each change, such as one row being ticked. Megabytes use
		// the same divide-by-1,000,000 truncation, and a quotient not above 1 shows as "< 1".
		NumAmt na = zipTblMdl.sumSelCryptFiles();
		this.numTF.setText(String.format("%,9d", na.numFiles));
		int numM = (int) (na.amtBytes / 1000000);
		this.bytesTF.setText(numM > 1 ? String.format("%,9d", numM) : "< 1");
	}
	
	

	/**
	 * Exposes the model that holds the final selection and the cancel flag.
	 */
	public Dec_EncFileNames_TblMdl getMyZipTableModel(){return this.zipTblMdl;} 
	
	
	public ZipCnfrmDlg(Dec_EncFileNames_TblMdl.ZipCndtt[] lst, CryptSetUp crS) throws IOException {
		super(ViewControl.jframe,  "Zip encrypted Files", true);
		// The window's close button does nothing, so only Zip, Cancel or Enter can dismiss the
		// dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		try {
			// Any failure building the model is rethrown as an IOException whose message has <br/>
			// breaks and ends with the underlying message.
			this.zipTblMdl = new Dec_EncFileNames_TblMdl(lst, crS);
		} catch (Exception e) {
				throw new IOException("Can't set up"
						+ " individual choice dialog<br/><br/>(Zipping itself should work)"
						+ "<br/><br/>Techie reason follows:<br/><br/>" + e.getMessage());
		}
		// The model must exist before the builders below run, because they read its row count and
		// byte total.
		zipTblMdl.addTableModelListener(this);
		titleBox = makeTitle();
		scrlPaneBox = makeScrlPaneBox(this.makeFileScrlPane());
		toZipBox = this.zipBtnBox();
		
		
		JPanel cP = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {

				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D) g;

				// The gradient is non-cyclic, so the top half is solid peach and it then fades to
				// gray at the bottom edge; the image is drawn at (15, 25), scaled to 80 by 86.
				GradientPaint gradient = new GradientPaint(0.f, this.getHeight() / 2.f, PropDisplayer.PEACH_COLOR,
						0.f, this.getHeight(), Color.gray);
				g2.setPaint(gradient);
				g2.fillRect(0, 0, this.getWidth(), this.getHeight());
	
				g.drawImage(PropDisplayer.zipTheCrypt, 15, 25, 80, 86, null);
			}
		};
		cP.setLayout(new BoxLayout(cP, BoxLayout.Y_AXIS));
		cP.add(Boxes.cra(5, 30));
		cP.add(this.titleBox);
		cP.add(Boxes.cra(5, 25));
		cP.add(this.makeMainBox());
		cP.add(Boxes.cra(5, 5));
		// A 6-pixel light-gray frame around 5/16/12/16 pixels of padding.
		Border bdr1 = new LineBorder(new Color(196,196,196), 6);
		Border bdr2 = new EmptyBorder(5, 16, 12, 16);
		Border bdr = BorderFactory.createCompoundBorder(bdr1, bdr2);
		
		cP.setBorder(bdr);
		this.setContentPane(cP);
		this.zipBtn.requestFocusInWindow();
		this.pack();
	}


	/**
	 * Puts the table on the left and, 40 pixels to its right, a column holding the Chosen box, the
	 * folder-totals panel and the Zip/Cancel buttons; alignmentY 0 on both keeps their tops level.
	 */
	private Box makeMainBox() {
		JPanel pTtl= this.ttlNumFilesBytesPnl();
		pTtl.setMinimumSize(new Dimension(pTtl.getPreferredSize().width,35));

		pTtl.setBorder(BorderFactory.createTitledBorder(
				new MatteBorder(2,0,0,0, Color.LIGHT_GRAY), "Total Files in Folder", 
				TitledBorder.CENTER, TitledBorder.ABOVE_TOP, Fonts.F_ARIAL_14));
		
		Box vB = Box.createVerticalBox();
		vB.add(toZipBox);
		vB.add(Boxes.cra(5, 75));
		vB.add(pTtl);
		vB.add(Boxes.cra(5, 85));
		vB.add(makeButtonBox());
		vB.add(Box.createVerticalGlue());
		// Capping the column at its preferred size stops it stretching when the dialog grows.
		vB.setMaximumSize(vB.getPreferredSize());
		vB.setAlignmentY(0f);
		
		Box tB = Box.createHorizontalBox();
		tB.add(scrlPaneBox);
		tB.add(Boxes.cra(40, 5));
		tB.add(vB);
		tB.setAlignmentY(0f);
		return tB;
	}
	


	/*
	 * Title "Zip Files from <encrypted output directory>".
	 */
	private static Box makeTitle() {
		JLabel labelA = new JLabel("Zip Files");
		labelA.setFont(Fonts.F_ARIAL_32);
		labelA.setAlignmentY(0f);
		JLabel labelB = new JLabel("from");
		labelB.setFont(Fonts.F_ARIAL_14);
		labelB.setForeground(Color.GRAY);
		// Adds a space after every slash, so "a/b/c" shows as "a/ b/ c".
		JLabel labelC = new JLabel(PropsZC.getProps().getEncOutputDir().replaceAll("/", "/ "));
		labelC.setFont(Fonts.F_ARIAL_18);
		labelC.setAlignmentY(0f);
		
		Box vBox = Box.createVerticalBox();
		
		vBox.add(Boxes.cra(5, 15));
		vBox.add(labelB);
		vBox.add(Boxes.cra(5, 10));
		vBox.add(labelC);
		labelA.setAlignmentY(0.5f);
		Box hBox;
		hBox = Box.createHorizontalBox();
		hBox.add(Boxes.cra(120, 5));
		hBox.add(labelA);
		hBox.add(Boxes.cra(100, 8));
		hBox.add(vBox);
		hBox.add(Box.createHorizontalGlue());
		hBox.add(Boxes.cra(15, 5));
		return hBox;
	}

	private JScrollPane makeFileScrlPane() {
		
		FilesToZipTbl tbl = new FilesToZipTbl(this.zipTblMdl);
		JScrollPane scrlPn = new JScrollPane(tbl, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel colHdr = new JPanel();
		// Fills the corner beside the column header, above the vertical scrollbar, with peach.
		colHdr.setBackground(PropDisplayer.PEACH_COLOR);   
		scrlPn.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER,  colHdr);
		Dimension scrlPnSize = tbl.getPreferredScrollableViewportSize();
		Dimension tblPSize = tbl.getPreferredSize();
		tbl.setFillsViewportHeight(true);
		scrlPn.setPreferredSize(scrlPnSize);
		// Width is capped at 950 and height at the table's full height plus 50, so the pane does
		// not grow far past its rows.
		scrlPn.setMaximumSize(new Dimension(950, tblPSize.height+50));
		scrlPn.setViewportBorder(new LineBorder(Color.orange.darker(), 3));
		scrlPn.getViewport().setBackground(Color.white);  
		scrlPn.setBorder(Borders.EMPTY);
		return scrlPn;
	}

	private static Box makeScrlPaneBox(JScrollPane scrlPn) {
		Box box = Box.createVerticalBox();
		
		box.add(scrlPn);
		box.setAlignmentY(0f);
		box.setOpaque(true);
		return box;
	}	
	
	
	private Box zipBtnBox() {
		JPanel fsBP = numFilesAndBytesBox(this.numTF, this.bytesTF);
		Box selBP = makeSelectBox();
		
		Box vB = Box.createVerticalBox();
		vB.add(fsBP);
		vB.add(Boxes.cra(5, 15));
		vB.add(selBP);
		vB.setAlignmentY(1f);
		
		vB.setBorder(
			BorderFactory.createTitledBorder(
				Borders.ETCHED_LOWERED,"  Chosen  ", TitledBorder.CENTER, TitledBorder.TOP, Fonts.F_ARIAL_14));

		// Freezes the box at its computed size, allowing at most 100 extra pixels of width.
		Dimension d = vB.getPreferredSize();
		vB.setMinimumSize(new Dimension(d.width, d.height));
		vB.setPreferredSize(new Dimension(d.width, d.height));
		vB.setMaximumSize(new Dimension(d.width + 100, d.height));
		return vB;
	}

	private JPanel ttlNumFilesBytesPnl() {
		// Borderless, transparent fields make the folder totals read as plain text rather than as
		// inputs.
		JTextField fA = new JTextField("", 8);
		JTextField fB = new JTextField();
		for (JTextField f : new JTextField[] {fA, fB}) {
			f.setBorder(Borders.EMPTY);
			f.setOpaque(false);
			f.setBackground(new Color(0,0,0,0));
		}
		return numFilesAndBytesBox(fA, fB);
	}
	
	

	private JPanel numFilesAndBytesBox(JTextField ff, JTextField bb) {
		
		// These fields, like the Chosen fields, start from whole-model totals: the row count and
		// the bytes truncated to megabytes.
		ff.setText(String.format("%,9d", zipTblMdl.getRowCount()));
		ff.setFont(Fonts.F_ARIAL_14);
		ff.setHorizontalAlignment(SwingConstants.RIGHT);
		ff.setEditable(false);

		
		bb.setText(((int) (this.zipTblMdl.getNumBytesTtl() / 1000000)) > 1 ? 
				String.format("%,9d",  ((int) (this.zipTblMdl.getNumBytesTtl() / 1000000))) :"< 1");
		bb.setFont(Fonts.F_ARIAL_14);
		bb.setHorizontalAlignment(SwingConstants.RIGHT);
		bb.setEditable(false);

		
        
		return layoutNumFilesBytesPnl(ff, bb);
	}

	private static JPanel layoutNumFilesBytesPnl(JComponent fileTF, JComponent byteTF) {
		JLabel byteLbl = new JLabel("~# M Bytes:");
		JLabel fileLbl = new JLabel("# Files:");

		JPanel pnl = new JPanel();
		GroupLayout gL = new GroupLayout(pnl);
		pnl.setLayout(gL);
		gL.setAutoCreateContainerGaps(true);
		
		GroupLayout.SequentialGroup hSg = gL.createSequentialGroup();
		hSg.addGap(10);
		hSg.addGroup(gL.createParallelGroup().
			addComponent(fileLbl).
			addComponent(byteLbl));
		// The gap between labels and fields is at least 20 and at most 50 pixels.
		hSg.addGap(20, 50, 50);
		hSg.addGroup(gL.createParallelGroup().
			addComponent(byteTF).
			addComponent(fileTF));
		gL.setHorizontalGroup(hSg);
		
		GroupLayout.SequentialGroup vSg = gL.createSequentialGroup();
		vSg.addGroup(gL.createParallelGroup().
			addComponent(fileLbl).
			addComponent(fileTF));
		vSg.addGap(10);
		vSg.addGroup(gL.createParallelGroup().
			addComponent(byteLbl).
			addComponent(byteTF));
		gL.setVerticalGroup(vSg);
		// All four cells are linked to one height so labels and fields line up row by row.
		gL.linkSize(SwingConstants.VERTICAL, new Component[] {byteTF, fileLbl, fileTF, byteLbl});
		pnl.setMaximumSize(new Dimension(350,100));
		pnl.setOpaque(false);
		return pnl;
	}

	
	private Box makeSelectBox() {
		selAllBtn.addActionListener(this);
		
	
		selNoneBtn.addActionListener(this);
		

		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(selAllBtn);
		box.add(Boxes.cra(10, 5));
		box.add(selNoneBtn);
		box.add(Box.createHorizontalGlue());
		box.setBorder(Borders.EMPTY_10_10);
		return box;
	}
	
	
	private  Box makeButtonBox() {

		
		for (JButton btn : new JButton[] {zipBtn, cancelBtn}) {
			btn.addActionListener(this);
			btn.setFont(Fonts.F_ARIAL_16);
		}
		
		// Enter in the dialog triggers Zip.
		this.getRootPane().setDefaultButton(zipBtn);
		Box box = Box.createHorizontalBox();
		box.add(zipBtn);
		box.add((Boxes.cra(25, 5)));
		box.add(cancelBtn);
		Border bdrA = new BevelBorder(BevelBorder.LOWERED);
		Border bdrB = new EmptyBorder(18, 8, 18, 8); 
		Border bdr = new CompoundBorder(bdrA, bdrB);

		box.setBorder(bdr);
		
		return box;
	}	
	
	

	/**
	 * Manual launcher: it sets Nimbus if installed, loads config-2.prop, opens the key store,
	 * builds the cipher set-up and the candidate list, then shows the dialog and exits with -1
	 * once it closes.
	 */
	public static void mainXXX(String[] args) throws Exception {

		try {
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PropsZC.reSetProps("config-2.prop"); 
		KSDspthr.tryToOpenKeyStore();

		Dec_EncFileNames_TblMdl.ZipCndtt[] lst = null;
		CryptSetUp crS;
		try {
			// Without the cipher the original file names can't be shown, so a message is displayed
			// and the launcher stops.
			crS = new CryptSetUp(PropsZC.getProps().getSecKeyAlias());
		} catch (GeneralSecurityException e) {
			Msg.info("Can't make file name list><br/><br/>a/c can't set up cipher to display original file names.", 
					"Can't Make Filename List");
			return;
		}
		Dec_EncFileNames_TblMdl.ZipCndtt[] fA = Dec_EncFileNames_TblMdl.ZipCndtt.makeCandidates();

		(new ZipCnfrmDlg(fA, crS)).setVisible(true);
		System.exit(-1);
	}
}
