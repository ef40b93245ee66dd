/*
 * Shows a modal dialog that lists the file tree from NodeUtils and lets the user replace the
 * scheduled file set for one encryption run. It opens read-only. The Override button puts the
 * shared renderer into override mode and seeds each included file's dialog flag from
 * isClearDtGtEnc. It then shows the select and Encrypt buttons and installs a selection listener,
 * so a click on a file row toggles that file's flag. After each change, upDateStatusLbl recounts
 * the flagged files and their bytes. Encrypt hands off to the confirmation dialog's
 * doCustomEncOnly and closes this dialog.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import utils.DirNode;
import utils.ForDNode;
import utils.NodeListerWrkr;
import utils.NodeUtils;
import utils.NotesWind_MouseListener;
import utils.NumAmt;
import utils.props.PropsZC;

import view.props.PropDisplayer;

public final class ToBeEncDlg extends JDialog implements ActionListener, TreeSelectionListener {
	private final NodeUtils _nodeUtils;
	/**
	 * Supplies the counts for the title label and receives the doCustomEncOnly call when Encrypt
	 * is pressed.
	 */
	private final EazdDlg _encCnfrmDlg;
	private final JTree tree;
	/**
	 * One renderer instance serves the whole tree, so a single setOverrideOn call changes how
	 * every row is drawn.
	 */
	private final MyTreeCellRenderer mtcr;
	/**
	 * Holds the file count and total byte length of the included file nodes, summed once in the
	 * constructor.
	 */
	private final NumAmt totIncNa;
	/**
	 * These labels stay null until makeTitle and makeEastBox run in the constructor, so nothing
	 * may read them before construction finishes.
	 */
	private JLabel numChosenLbl, bytesChosenLbl, chosenLbl, chosenDirIconLbl;
	private final JButton overrideBtn = new JButton("<html><div><center>"
			+ "<p style='margin:4pt 0pt 0pt; font-size:1.12em'><b>Override</b></p>"
			+ "<p style='margin:4pt 0pt 0pt; font-size:.92em'>scheduled encryptions</p>"
			+ "<p style='margin:4pt 0pt 4pt; font-size:.88em''>(just this time)");
	private final JButton selectAll = new JButton("<html>Select All");
	private final JButton selectNone = new JButton("<html>Clear All");
	private final JButton encBtn = new JButton("<html><div><center>"
			+ "<p style='margin:10pt 0pt 0pt'>Encrypt</p>"
			+ "<p style='margin: 8pt 0pt 10pt'>Overridden Selections");
	private final JButton exitBtn = new JButton("<html><p style='margin:4pt'> Exit ");
	/**
	 * Both boxes are built in the constructor before makePane and makeEastBox, which place them;
	 * myPaint also reads btnBox's position.
	 */
	private final Box btnBox, selBtnBox;
	public static final long serialVersionUID = 9035716743205365518L;

	@Override
	public void actionPerformed(ActionEvent event) {
		// The cast holds because this listener is registered only on the five buttons in the
		// constructor.
		final JButton jb = (JButton) event.getSource();
		if (jb == overrideBtn) {
			mtcr.setOverrideOn();
			// Starts the editable selection from each included file's isClearDtGtEnc result, so
			// the user edits from that set rather than from nothing.
			for (final ForDNode nd : _nodeUtils.getIncludedFileNodeList())
				nd.setInFilesToBeEncDlg(nd.isClearDtGtEnc());
			chosenLbl.setText(" overridden");
			bytesChosenLbl.setVisible(true);
			chosenDirIconLbl.setVisible(false);
			// Hiding the button means this branch can run at most once per dialog.
			overrideBtn.setVisible(false);
			selBtnBox.setVisible(true);
			encBtn.setVisible(true);
			showOverrideNotes();
			upDateStatusLbl();
			// A fresh single-selection model is installed and only now is this registered as
			// listener, so tree clicks toggle nothing before override.
			tree.setSelectionModel(new DefaultTreeSelectionModel());
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.addTreeSelectionListener(this);
			tree.getSelectionModel().clearSelection();
			// The dialog grows by 50 by 75 pixels before pack so the newly visible select and
			// Encrypt buttons fit.
			final Dimension d = this.getPreferredSize();
			this.setPreferredSize(new Dimension(d.width + 50, d.height + 75));
			this.pack();
			this.repaint();
		} else if (jb == selectAll) {
			selectAll(true);
			tree.repaint();
		} else if (jb == selectNone) {
			selectAll(false);
			tree.repaint();
		} else if (jb == encBtn) {
			// doCustomEncOnly is deferred so it runs after this modal dialog is hidden and
			// disposed and this handler has returned.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					_encCnfrmDlg.doCustomEncOnly();
				}
			});
			setVisible(false);
			dispose();
		} else if (jb == exitBtn) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Walks every node, not only the included list; directories are skipped because only file
	 * flags are counted and encrypted.
	 */
	private void selectAll(boolean value) {
		for (final ForDNode node : _nodeUtils.getAllNodes()) {
			if (node.fORd().isDirectory())
				continue;
			node.setInFilesToBeEncDlg(value);
		}
		upDateStatusLbl();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// toggle selected, on user click on tree
		final TreePath[] selections = {e.getPath()};
		final ForDNode node = (ForDNode) selections[0].getLastPathComponent();
		// A directory click changes nothing, and that row stays selected until another row is
		// clicked.
		if (node.fORd().isDirectory())
			return;
		node.setInFilesToBeEncDlg(!node.isSetInFilesToEncDlg());
		((DefaultTreeModel) tree.getModel()).nodeChanged(node);
		// The listener is detached while the selection is reset, so these calls cannot re-enter
		// valueChanged and toggle a second node. Clearing the selection lets the same row be
		// clicked again to toggle it back.
		tree.removeTreeSelectionListener(this);
		tree.setSelectionRow(0);
		tree.getSelectionModel().clearSelection();
		tree.addTreeSelectionListener(this);
		repaint();
		upDateStatusLbl();
	}

	/**
	 * Recounts from scratch over all nodes. Only nodes whose flag is set and that are files add to
	 * the count and to the byte sum.
	 */
	private void upDateStatusLbl() {
		int numSelected = 0;
		long bytesSelected = 0;
		for (final ForDNode nd : _nodeUtils.getAllNodes())
			if (nd.isSetInFilesToEncDlg() && nd.fORd().isFile()) {
				numSelected++;
				bytesSelected += nd.fORd().length();
			}
		numChosenLbl.setText(String.format("%,d", numSelected) + " files");
		// The size is in decimal megabytes and truncated: 999,999 and exactly 1,000,000 bytes both
		// give "< 1 Meg", and 2,500,000 bytes gives "~ 2  Meg".
		String s = " < 1 Meg";
		if (bytesSelected > 1_000_000L)
			s = "~ " + String.format("%,d ", bytesSelected/1_000_000L) + " Meg";
		bytesChosenLbl.setText("(" + s + ")");
	}

	private void showOverrideNotes() {
		final String msg = "<html><div " + "style='font-size:18pt; color:black; background-color:fafad2; "
				+ "padding:14pt;'>" + "<p>&ensp; <b>Overridden</b> file <b>selections"
				+ "&ensp; <i>only</i></b> effect <b>this encryption.</p>";
		// getLocationOnScreen needs numChosenLbl to be showing, which holds when this runs from
		// the override branch of the visible dialog. The note opens 50 pixels right of and 25
		// pixels below the label.
		final Point p = new Point(numChosenLbl.getLocationOnScreen().x + 50, numChosenLbl.getLocationOnScreen().y + 25);
		final NotesWind_MouseListener nr = new NotesWind_MouseListener(this, null, msg, p);
		nr.setVisible(true);
	}

	public ToBeEncDlg(EazdDlg encCnfrm, NodeUtils nodeUtils) {
		// The dialog is modal and owned by the main frame, so setVisible(true) blocks its caller
		// until the dialog closes.
		super(ViewControl.jframe, "Files to be Encrypted", true);
		_nodeUtils = nodeUtils;
		_encCnfrmDlg = encCnfrm;
		this.tree = new JTree(_nodeUtils.getRoot());
		mtcr = new MyTreeCellRenderer(false);
		setUpTree();
		for (final JButton btn : new JButton[] {selectAll, selectNone, encBtn, overrideBtn, exitBtn})
			btn.addActionListener(this);
		this.totIncNa = new NumAmt(0, 0L);
		for (final ForDNode node : _nodeUtils.getIncludedFileNodeList())
			if (node.fORd().isFile())
				totIncNa.add(new NumAmt(1, node.fORd().length()));

		// These boxes must exist before makePane and makeEastBox run, because those methods add
		// them to the layout and hide parts of them.
		this.selBtnBox = makeSelBtnBox();
		this.btnBox = makeBtnBox();

		// Draws the gradient background through myPaint after the panel's own painting.
		final JPanel jpc = new JPanel(new BorderLayout(35, 30)) {
			@Override
			public void paintComponent (Graphics g) {
				super.paintComponent(g);
				myPaint(g);
			}
		};
		jpc.add(makeTitle(), BorderLayout.NORTH);
		jpc.add(makePane(nodeUtils));
		jpc.add(makeEastBox(), BorderLayout.EAST);
		jpc.setBorder(new EmptyBorder(15, 25, 15, 25));
		this.setContentPane(jpc);
		final Dimension d = jpc.getPreferredSize();
		jpc.setPreferredSize(new Dimension(d.width + 50, d.height));
		this.pack();
	}

	private void myPaint(Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		final int h = this.getBounds().height;
		// The split between the two gradients sits 100 pixels below btnBox's top. For example, a
		// box at y 400 puts the split at 500. The upper part fades from a brighter peach to peach,
		// and the lower part from peach to gray down to the dialog's full height.
		final int ypt = btnBox.getLocation().y + 100;
		g2.setPaint(new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR.brighter(), 0, ypt * 1f, PropDisplayer.PEACH_COLOR));
		g2.fillRect(0, 0, getWidth(), ypt);
		g2.setPaint(new GradientPaint(0, ypt * 1f, PropDisplayer.PEACH_COLOR, 0, h, Color.gray));
		g2.fillRect(0, ypt, getWidth(), h - ypt);
		// Draws a rule under the title row.
		g.drawLine(35,  63, 350, 63);
	}

	private void setUpTree() {
		// With the root hidden, the top-level nodes form the first visible level. The 32-pixel row
		// height is reused by makePane's height estimate.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setRowHeight(32);
		tree.setEditable(false);
		tree.setCellRenderer(mtcr);
		tree.setBorder(new LineBorder(Color.white, 3));
		((BasicTreeUI) tree.getUI()).setLeftChildIndent(22);
	}

	private Box makeTitle() {
		final JLabel title = new JLabel("Scheduled for Encryption",
				ImageIconMaker.makeImageIcon("clearToEncFolders.png", 108, 46), SwingConstants.LEADING);
		title.setFont(Fonts.F_ARIAL_24B);
		title.setForeground(Color.gray);
		title.setHorizontalTextPosition(SwingConstants.LEFT);
		title.setIconTextGap(250);
		final Box hb1 = Box.createHorizontalBox();
		hb1.add(title);
		hb1.add(Box.createHorizontalGlue());

		// This initial text comes from the confirmation dialog's counts and the configuration
		// name. upDateStatusLbl later replaces it with a plain count of flagged files.
		numChosenLbl = new JLabel("<html><p>"
				+ String.format("%,d", _encCnfrmDlg.getNumFilesToCipher())
				+ "<span style='font-size:.88em'> (of "
				+ String.format("%,d", _encCnfrmDlg.getNumInclFiles()) + ")</span>"
				+ " files chosen in configuration <b>"
				+ PropsZC.getProps().getName());
		numChosenLbl.setFont(Fonts.F_ARIAL_20);
		bytesChosenLbl = new JLabel();
		// The byte total only makes sense for an overridden selection, so the label stays hidden
		// until override.
		bytesChosenLbl.setVisible(false);
		bytesChosenLbl.setFont(Fonts.F_ARIAL_14);

		chosenLbl = new JLabel(" ");
		chosenLbl.setFont(Fonts.F_ARIAL_18B);
		chosenLbl.setVerticalAlignment(SwingConstants.BOTTOM);

		final Box hb2 = Box.createHorizontalBox();
		hb2.add(Boxes.cra(8, 5));
		hb2.add(numChosenLbl);
		hb2.add(bytesChosenLbl);
		hb2.add(chosenLbl);
		hb2.add(Box.createHorizontalGlue());

		hb1.setAlignmentX(LEFT_ALIGNMENT);
		hb2.setAlignmentX(LEFT_ALIGNMENT);
		final Box vb = new Box(BoxLayout.Y_AXIS);
		vb.add(Boxes.cra(5, 10));
		vb.add(hb1);
		vb.add(Boxes.cra(5, 15));
		vb.add(hb2);
		return vb;
	}

	private Box makePane(NodeUtils nodeUtils) {
		final JScrollPane pane = new JScrollPane(tree,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		final JLabel lbl = new JLabel(" Files & Folders under Root Folder");
		lbl.setFont(Fonts.F_ARIAL_16B);
		final JLabel lbl2 = new JLabel(" " +
				PropsZC.getProps().getDirInputRoot().replaceAll("/", "/ "));
		lbl2.setFont(Fonts.F_ARIAL_14);
		final Box h2 = Box.createVerticalBox();

		h2.add(Boxes.cra(5, 8));
		h2.add(lbl);
		h2.add(Boxes.cra(5, 14));
		h2.add(lbl2);
		h2.add(Boxes.cra(5, 6));
		h2.setBackground(Color.white);
		h2.setOpaque(true);
		h2.setBorder(new MatteBorder(0, 0, 1, 0,  Color.gray));

		pane.setColumnHeaderView(h2);

		pane.setCorner("UPPER_RIGHT_CORNER",
			// paint top-right corner white, with a bottom matte border matching the column header
		    new JComponent() {
		        {
		        	setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));
		        }
		        @Override
		        protected void paintComponent(Graphics g) {
		        	g.setColor(Color.white);
		        	g.fillRect(0, 0, getWidth(), getHeight());
		        }
		    }
		);
		pane.setBorder(new LineBorder(Color.gray, 1));
		// The estimate allows 32 pixels per top-level node, with a floor of 300 and a cap of 500.
		// For example, 5 nodes give 160, raised to 300; 12 nodes give 384; 20 nodes give 640,
		// capped at 500.
		final int nRows = Math.max(nodeUtils.getAllTopLevelNodes().size() * 32, 300);
		final Dimension d = pane.getPreferredSize();
		pane.setPreferredSize(new Dimension(d.width + 100, Math.min(nRows, 500)));

		// The Select All and Clear All row stays hidden until override.
		selBtnBox.setVisible(false);
		final Box vb = Box.createVerticalBox();
		vb.add(pane);
		vb.add(selBtnBox);
		return vb;
	}

	private Box makeEastBox() {
		// This legend entry is hidden on override, where it no longer describes the selection.
		chosenDirIconLbl = new JLabel("<html>&ensp;folder &ndash;or its's parent&mdash;<br/>&emsp;chosen in configuration",
				ImageIconMaker.makeImageIcon("folderIconYellow.png", 40, 28), SwingConstants.LEFT);
		final JLabel chosenTopLevel = new JLabel("<html>&ensp;folder has contents<br/>&emsp;scheduled for encryption",
				ImageIconMaker.makeImageIcon("folderCheckIconYellow.png", 40, 28), SwingConstants.LEFT);
		final JLabel chosenFileLbl = new JLabel("files scheduled for encryption",
				ImageIconMaker.makeImageIcon("checkClear.gif", 20, 19), SwingConstants.LEFT);
		for (final JLabel lbl : new JLabel[] {chosenDirIconLbl, chosenTopLevel, chosenFileLbl})
			lbl.setFont(Fonts.F_ARIAL_14);
		final Box vb = Box.createVerticalBox();
		vb.add(Boxes.cra(5, 60));
		vb.add(chosenTopLevel);
		vb.add(Boxes.cra(5, 24));
		vb.add(chosenDirIconLbl);
		vb.add(Boxes.cra(5, 24));
		vb.add(chosenFileLbl);
		vb.add(Boxes.cra(5, 36));
		vb.add(Box.createVerticalGlue());
		vb.add(btnBox);
		// Left alignment under BoxLayout makes the legend lines and the button column start at the
		// same x.
		for (final Component c : vb.getComponents())
			((JComponent) c).setAlignmentX(JComponent.LEFT_ALIGNMENT);
		return vb;
	}

	private Box makeSelBtnBox() {
		selectAll.setForeground(Color.LIGHT_GRAY);
		selectAll.setBackground(Color.DARK_GRAY);
		final Box hb = Box.createHorizontalBox();
		hb.add(selectAll);
		hb.add(Boxes.cra(35, 5));
		hb.add(selectNone);
		hb.setBorder(new EmptyBorder(6, 0, 0, 0));
		return hb;
	}

	private Box makeBtnBox() {
		overrideBtn.setFont(Fonts.F_ARIAL_16);
		overrideBtn.setBackground(PropDisplayer.PEACH_COLOR);
		// The Encrypt button shares a column with Override and is shown only after Override is
		// pressed.
		encBtn.setVisible(false);
		encBtn.setFont(Fonts.F_ARIAL_16);
		encBtn.setForeground(Color.yellow);
		encBtn.setBackground(Color.black);
		final Box vb = Box.createVerticalBox();
		vb.add(overrideBtn);
		vb.add(encBtn);
		vb.add(Boxes.cra(5, 20));
		vb.add(Box.createVerticalGlue());
		vb.add(exitBtn);
		// Bottom alignment keeps the buttons flush within the vertical box.
		for (final Component c : vb.getComponents())
			((JComponent) c).setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
		return vb;
	}
	@SuppressWarnings("unused")
	private void expandPaths(ForDNode node) {
		final
		Enumeration<?> e = node.preorderEnumeration();
		while (e.hasMoreElements()) {
			final ForDNode nd = (ForDNode) e.nextElement();
			if (nd.getParent() == null)
				continue;
			if (       nd.fORd().isDirectory()
					   && ((DirNode) nd).hasClearDateGtChildren())
				tree.expandPath(new TreePath(nd.getPath()));
		}
	}

	/**
	 * Runs the dialog on its own. It picks Nimbus if installed, loads a configuration, runs the
	 * node lister and shows its progress dialog, then opens this modal dialog and exits with
	 * status -1 once it closes.
	 */
	public static void mainXXX(String[] args) throws Exception {
		for (final UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
			if ("Nimbus".equals(laf.getName())) {
				UIManager.setLookAndFeel(laf.getClassName());
				break;
			}
		}
		final PropsZC props = PropsZC.reSetProps("config-2.prop");
		final NodeListerWrkr wrkr = new NodeListerWrkr(props.getDirInputRoot());
		final NodeListerWrkr.NodeListerPrgrssDlg dlg2 = wrkr.getPrgrssDlg();
		wrkr.execute();
		dlg2.setVisible(true);
		final NodeUtils nodeUtils = wrkr.getNodeUtils();
		final ToBeEncDlg dlg = new ToBeEncDlg(null, nodeUtils);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setLocation(1250, 100);
		dlg.setVisible(true);
		dlg.dispose();
		System.exit(-1);
	}
}
