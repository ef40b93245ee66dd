/*
 * A Swing panel for decrypting files, in two modes: a saved configuration, or ad hoc, where the
 * user picks or drops a zip file or folder of encrypted files and an output folder. The
 * constructor builds the layout and then clicks adHocBtn on the event queue. actionPerformed and
 * the two drop handlers update the path fields, and every path shown gets a space after each
 * slash, which is stripped again before the path is used. doDecrypt checks the inputs, opens the
 * keystore, builds CryptControl and CryptSetUp for the key alias, and hands them to a confirm
 * dialog that does the rest.
 */
package view.props;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.Group;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;
import key.KSDspthr.KsStatus;
import key.KSListener;

import model.crypt.CryptControl;
import model.crypt.CryptSetUp;

import resources.Consts;

import utils.CdecLogger;
import utils.MyForFAbsTrnsfrHndlr;
import utils.NotesWind_MouseListener;
import utils.RichLbl;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.Boxes;
import view.CdecFileChooser;
import view.CdecFileChooser.Choices;
import view.DecDcrxCnfrmDlg;
import view.DecZipCnfrmDlg;
import view.EazChngOutPnl;
import view.Fonts;
import view.ImageIconMaker;
import view.PropDecHelpListener;
import view.ViewControl;
import view.userMsg.Msg;

public final class PropDecDisplayer extends PropEncDecDisplayer implements ComponentListener {
	private final JButton selectZipFileBtn = new JButton("Select a ZipFile");
	private final JButton selectDcrxDirBtn = new JButton("Select a Folder");
	private final JButton selectDecDirBtn = new JButton("  Select ");
	private final JButton chngSavedCnfgDecOutDirBtn = new JButton("Change");
	/**
	 * The button starts with the folder label; populateJTfs and setAdhocDecBtnText change its text
	 * to match the current mode and root.
	 */
	private final JButton decBtn = new JButton(decBtnStr[1]);
	private final JTextField decDirTf = new JTextField();
	private final PropEncDecDisplayer.ClearFieldsBtn clearFieldsBtn =
			new PropEncDecDisplayer.ClearFieldsBtn(decDirTf);
	/**
	 * Kept as a field because paintComponent reads its bounds to place the divider line under it.
	 */
	final JPanel cnfgSelectPnl;
	private final JLabel decDirLbl;
	private final JLabel orDragDropDecLbl;
	private final JScrollPane decDirScrlPane;
	private final EazChngOutPnl eazChngDecOutPnl;
	private final MyForFAbsTrnsfrHndlr rootTrnsHndlr, decTrnsHndlr;

	private final static String HEAD = "<html><center><p style='margin-bottom:4pt'>";
	private final static String END = "</p></center></html>";
	/**
	 * Index 0 labels the root in ad hoc mode and index 1 in configuration mode; populateJTfs picks
	 * between them.
	 */
	private final static String[] ROOT_LBL = { HEAD + "<span style='font-size:1.12em'><b>Decrypt</b>" + END,
		HEAD + "Encrypted<br/>Files At" + END };
	private static final String HTMP = "<html><p style='margin:18pt 8pt'>",
			HTMS = "<span style='font-size:.88em'>";
	/**
	 * Index 0 is the decrypt-button label for a zip file root and index 1 for a folder root.
	 */
	private static final String[] decBtnStr = {
			HTMP + HTMS + "Unzip &amp; </span>" + "<b>Decrypt Zip</b> Files</p></html>",
			HTMP + "Decrypt Files in Folder" };
	/**
	 * getPreferredSize always returns this fixed size, whatever the contents, so the layout
	 * managers never ask the children for theirs.
	 */
	public static final Dimension PREF = new Dimension(750, 725);
	@Override
	public Dimension getPreferredSize() { return PREF; }

	private static final String NL2 = Consts.NL + Consts.NL;
	static private final Logger log = CdecLogger.getLogger(PropDecDisplayer.class);
	public static final long serialVersionUID = 8625716743205366218L;	

	@Override
	public void actionPerformed(ActionEvent evt) {
		final Object src = evt.getSource();
		
		// Each branch matches one source. The shared buttons (comboBox, keyStoreBtn, cnfgBtn,
		// adHocBtn) first let the superclass handle the event, then refresh this panel's fields.
		if (clearFieldsBtn == src) { PropSaver.clearEncPropBtnHit(); }
		
		else if (comboBox == src) {
			super.actionPerformed(evt);
			populateJTfs(true);
		} else if (keyStoreBtn == src) {
			super.actionPerformed(evt);
			// The alias is saved only when the keystore is open and the text has at least
			// ALIAS_LEN characters.
			if (KsStatus.OPEN == KSDspthr.getKsStatus()) {
				if (SecKeyTf.getText().length() >= KSListener.ALIAS_LEN) {
					PropSaver.setSk(SecKeyTf.getText().trim());
				}
			}
		} else if (cnfgBtn == src) {
			super.actionPerformed(evt);
			populateJTfs(true);
			revalidate(); repaint();
		} else if (adHocBtn == src) {
			super.actionPerformed(evt);
			eazChngDecOutPnl.setVisible(false);
			// Ad hoc mode starts from the "adHoc.prop" properties, so the fields refilled below
			// show those values and not the last configuration.
			PropsZC.reSetProps("adHoc.prop");
			populateJTfs(false);
			revalidate(); repaint();
		}
		
		else if (selectDcrxDirBtn == src || selectZipFileBtn == src) {
						final StringBuilder sb = new StringBuilder();
			// One chooser serves both select buttons; only the Choices value differs, a folder of
			// encrypted files or a zip file.
			final Choices chc = selectDcrxDirBtn == src? Choices.AdhocEncDir : Choices.ZipFileToDecrypt;
			final CdecFileChooser fc = new CdecFileChooser(null, chc, ViewControl.jframe, sb);
			fc.setLocationRelativeTo(this);
			fc.setVisible(true);
			final String path = sb.toString().trim();
			// A result of "Cancel" leaves every field unchanged.
			if (path.equals("Cancel")) { return; }
			// Backslashes become slashes, and then a space follows each slash, e.g. "C:\enc\a.zip"
			// shows as "C:/ enc/ a.zip".
			RootDirTf.setText(path.replaceAll("\\\\", "/").replaceAll("/", "/ "));
			
			setAdhocDecDirTf();
			setAdhocDecBtnText();
		}
		
		else if (chngSavedCnfgDecOutDirBtn == src) {
			// In ad hoc mode the output folder is derived from the root, so a root of under 5
			// characters is treated as not chosen yet.
			if (adHocBtn.isSelected() && RootDirTf.getText().length() < 5) {
				Msg.info(new StringBuilder("Choose a DoCrypt Zip File before choosing output location.")
					.append(Consts.NL).toString(), "Can't Change Decrypted Output Location");
				return;
			}
			eazChngDecOutPnl.setVisible(true);
			// decBtn stays disabled while the change panel is open; componentHidden enables it
			// again when the panel is hidden.
			decBtn.setEnabled(false);
			setNewSize();
			// enc/dec paused w/ EazChngDecOutPnl open
		}
		
		else if (selectDecDirBtn == src) {
			// Strips the display spacing. The current folder becomes the chooser's start only if
			// it is over 4 characters and exists; otherwise a null start is passed.
			String decPath = decDirTf.getText().replaceAll("/ ", "/");
			File dd = null;
			if (decPath.length() > 4) {
				final File tf = new File(decPath);
				if (tf.exists()) {
					dd = tf;
				}
			}
			final StringBuilder sb = new StringBuilder();
			final CdecFileChooser fc = 
				new CdecFileChooser(dd, Choices.DecDir, ViewControl.jframe, sb);
			fc.setLocationRelativeTo(this);
			fc.setVisible(true);
			final String path = sb.toString().trim();
			if (path.equals("Cancel")) {
				return;
			}
			PropSaver.setDecLoc(path);
			decDirTf.setText(path.replaceAll("/", "/ "));
		}
		
		else if (decBtn == src) {
			// The mode buttons are disabled during doDecrypt, so the mode can't switch while the
			// inputs are read or the confirm dialog is built.
			cnfgBtn.setEnabled(false); adHocBtn.setEnabled(false);
			eazChngDecOutPnl.setVisible(false);
			doDecrypt();
			cnfgBtn.setEnabled(true); adHocBtn.setEnabled(true);
		}
		
		else if (qMarkBtn == src) { new PropDecHelpListener(); }
	}
	
	// EazChngDecOutPnl was hidden: re-enable decrypting and resize
	@Override public void componentHidden(ComponentEvent e) {
		// Reached when eazChngDecOutPnl is hidden, either by the panel's own code or by the
		// decrypt branch of actionPerformed.
		decBtn.setEnabled(true);
		setNewSize();
	}
	@Override public void componentResized(ComponentEvent evt) { }
	@Override public void componentMoved(ComponentEvent evt) { }
	@Override public void componentShown(ComponentEvent evt) { }

	/**
	 * Sets the decrypted output to a "Decrypted" folder beside the chosen root.
	 */
	private void setAdhocDecDirTf() {
		// Reverses the display spacing before building a File. Example: "/home/u/enc.zip" is a
		// file, so the output is "/home/u/Decrypted"; for a folder "/home/u/enc" it is
		// "/home/u/enc/Decrypted". A root that doesn't exist is not a file and takes the folder
		// form.
		String rootPath = RootDirTf.getText().trim().replaceAll("/ ", "/");
		File dd = null, root = null;
		if ((root = new File(rootPath)).isFile()) {
			dd = new File(root.getParentFile(), "Decrypted");
		} else {
			dd = new File(root, "Decrypted");
		}
		String path = dd.getAbsolutePath().replaceAll("\\\\", "/");
		PropSaver.setDecLoc(path);
		decDirTf.setText(path.replaceAll("/", "/ "));
	}
	private void populateJTfs(boolean cnfg) {
		// With cnfg true the fields only show the saved configuration: the select buttons and drag
		// hints are hidden and the transfer handlers are removed, so drops are refused. With cnfg
		// false all of these come back and decDirTf gets an opaque white background.
		decDirTf.setOpaque(!cnfg); chngSavedCnfgDecOutDirBtn.setVisible(cnfg);
		clearFieldsBtn.setVisible(!cnfg);
		selectZipFileBtn.setVisible(!cnfg); selectDcrxDirBtn.setVisible(!cnfg);
		orDragDropDecLbl.setVisible(!cnfg); selectDecDirBtn.setVisible(!cnfg);
		// Both modes fill all three fields from the current PropsZC properties, so the caller must
		// reset or choose the properties first, as the adHoc and comboBox branches do.
		RootDirTf.setText(PropsZC.getProps().getEncOutputDir().replaceAll("/", "/ "));
		SecKeyTf.setText(PropsZC.getProps().getSecKeyAlias());
		decDirTf.setText(PropsZC.getProps().getDecOutputDir().replaceAll("/", "/ "));
		if (cnfg) {
			RootDirTf.setTransferHandler(null);
			RootImgLbl.setText(ROOT_LBL[1]); RootImgLbl.setIcon(blackFolderDotCryptIi);
			decDirTf.setBackground(NO_COLOR); decDirTf.setBorder(JTF_EMPTY_BORDER);
			decDirTf.setTransferHandler(null);
			decBtn.setText(decBtnStr[1]);
		} else {
			RootDirTf.setTransferHandler(rootTrnsHndlr);
			RootImgLbl.setText(ROOT_LBL[0]); RootImgLbl.setIcon(blackFolderZipIi);
			decDirTf.setBackground(Color.white); decDirTf.setBorder(JTF_DEC_BORDER);
			decDirTf.setTransferHandler(decTrnsHndlr);
			setAdhocDecBtnText();
		}
	}
	/**
	 * Saves the decrypted output location and shows it.
	 * @param savedTargetDir
	 */
	public void saveAndSetSavedCnfgDecDirTf(String savedTargetDir) {
		// Only the second argument, the decrypted output location, is passed; the others are null.
		// The field shows the path exactly as given.
		PropSaver.changedOutput(null, savedTargetDir, null, null);
		decDirTf.setText(savedTargetDir);
		decDirTf.repaint();
	}
	private void setNewSize() {
		// Resizes the whole window to its layout's minimum, so it grows or shrinks as
		// eazChngDecOutPnl is shown or hidden.
		final JFrame anc = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);
		anc.setPreferredSize(anc.getLayout().minimumLayoutSize(anc));
		anc.pack();
		PropDecDisplayer.this.repaint();
	}
	private void setAdhocDecBtnText() {
		// An empty root, or one that doesn't exist on disk, gets a plain "Decrypt" label. A file
		// gets the zip label and a folder gets the folder label.
		String rootPath = RootDirTf.getText().replaceAll("/ ", "/");
		if (rootPath == null || rootPath.length() == 0) {
			decBtn.setText(HTMP + "Decrypt"); return;
		}
		final File rootFile = new File(rootPath);
		if (!rootFile.exists()) {
			decBtn.setText(HTMP + "Decrypt");
		} else {
			if (rootFile.isFile()) {
				decBtn.setText(decBtnStr[0]);
			} else {
				decBtn.setText(decBtnStr[1]);
			}
		}
	}
	private static void showChangeNotes(String notesStr, Point onScrPt) {
		new NotesWind_MouseListener(ViewControl.jframe, null, notesStr, onScrPt).setVisible(true);
	}
	/**
	 * Releases a zip opened by doDecrypt on an early return; null is ignored and a close failure
	 * is only logged.
	 */
	private static void closeZip(ZipFile zf) {
		if (zf == null) { return; }
		try { zf.close(); } catch (IOException e) { log.warning("Could not close zip file: " + e); }
	}
	private void doDecrypt() {
		// Cheap length checks, a root of at least 5 characters and an alias of at least 3, come
		// first, before any file or keystore access.
		if (RootDirTf.getText().length() < 5 || SecKeyTf.getText().length() < 3) {
			Msg.info(new StringBuilder(Consts.NL)
				.append("Both DoCrypt target (zip or encrypted) -and- SecretKey alias need values.")
				.append(Consts.NL).toString(), "Can't Decrypt");
			return;
		}
		String basePassword = "", keyAlias = "";
		ZipFile adhocZf = null;
		File outDir = null, targetDir = null;
		
		if (adHocBtn.isSelected()) {
			// "/\\s+" takes out any run of whitespace after a slash, undoing the display spacing.
			targetDir = new File(RootDirTf.getText().trim().replaceAll("/\\s+", "/"));
			if (!targetDir.exists() || !targetDir.canRead()) {
				Msg.error(new StringBuilder("Can't complete decryption because")
					.append(NL2)
					.append(targetDir.getAbsolutePath())
					.append(NL2)
					.append("doesn't exist or can't be read").toString(), "Can't Decrypt");
				return;
			}
			// A root that is a file is opened as a zip here, so an unreadable or non-zip file
			// stops before the keystore is opened.
			if (targetDir.isFile()) {
				try {
					adhocZf = new ZipFile(targetDir);
				} catch (IOException e) {
					Msg.except(new StringBuilder("Can't decrypt because got I/O error reading ")
						.append(targetDir.getName()).toString(), "Can't Decrypt", e);
					return;
				}
			}
			keyAlias = SecKeyTf.getText();
			outDir = new File(decDirTf.getText().trim().replaceAll("/ ", "/"));
		} else {	// !adHoc
			// In configuration mode the paths and alias come from the saved properties, not from
			// the text fields.
			final PropsZC props = PropsZC.getProps();
			final String outBasePath = props.getEncOutputDir();
			targetDir = new File(outBasePath);
			if (!targetDir.exists()) {
				Msg.error(new StringBuilder(outBasePath)
					.append(Consts.NL).append(Consts.NL)
					.append(" doesn't exist").toString(), "Nothing to Decrypt");
				return;
			}
			keyAlias = PropsZC.getProps().getSecKeyAlias();
			outDir = new File(props.getDecOutputDir());
		}
		
		// Each return from here on that comes before a dialog is built closes adhocZf, since
		// nothing else holds it yet.
		if (!KSDspthr.tryToOpenKeyStore()) { closeZip(adhocZf); return; }
		final CryptControl cc = new CryptControl(keyAlias);
		CryptSetUp cSetup = null;
		try {
			cSetup = new CryptSetUp(keyAlias);
		} catch (Exception e) {
			Msg.except(new StringBuilder("Can't decrypt because got error setting up secret key for alias ")
				.append(keyAlias).toString(), "Can't Continue Decryption", e);
			closeZip(adhocZf);
			return;
		}

		JDialog confirmDlg;
		// Picks the dialog: a zip root uses the zip factory, which may return null and then stops.
		// An ad hoc folder passes the chosen output folder, and a configuration passes none.
		if (adHocBtn.isSelected()) {
			if (adhocZf != null) {	// on default, can't be 'zip'
				confirmDlg =
					DecZipCnfrmDlg.makeZipDecCnfrmDlg(cc, adhocZf, outDir, cSetup);
				if (confirmDlg == null) { return; }
			} else {
				confirmDlg = new DecDcrxCnfrmDlg(cc, targetDir, outDir, cSetup);
			}
		} else {
			confirmDlg = new DecDcrxCnfrmDlg(cc, targetDir, cSetup);
		}
		confirmDlg.setLocationRelativeTo(this); confirmDlg.setVisible(true);
	}

	// C'tor
	public PropDecDisplayer() {
		log.info("Entering Decrypt");
		// cnfgSelectPnl is built first because it lays out the superclass mode buttons and combo
		// box.
		cnfgSelectPnl = makeDecSelectBtnBox();
		for (JTextField jc : new JTextField [] { RootDirTf, SecKeyTf })
			{ jc.setForeground(Color.white); }
		RootImgLbl.setIcon(blackFolderDotCryptIi); RootImgLbl.setText(ROOT_LBL[0]);
		OrDragDropLbl.setText(" -or-  Drag & Drop ");
		OrDragDropLbl.setFont(Fonts.F_ARIAL_12.deriveFont(13f));
		orDragDropDecLbl = new JLabel("-or- Drag a Folder");
		// The handler is also kept in rootTrnsHndlr, so populateJTfs can put it back after
		// configuration mode has removed it.
		RootDirTf.setTransferHandler( rootTrnsHndlr = new RootTrnsHndlr() );
		decDirLbl = new JLabel("<html>" + "<center><p style='margin-bottom:4px;'>Decrypted</p>"
			+ "<p>Folder", ImageIconMaker.makeImageIcon("decFolder.png", 41, 39), SwingConstants.RIGHT);

		provisionLbl(decDirLbl);
		decDirTf.setTransferHandler( decTrnsHndlr = new DecTrnsHndlr() );
		decDirScrlPane = makeDecDirTfScrl(decDirTf);
		eazChngDecOutPnl = new EazChngOutPnl();
		eazChngDecOutPnl.addComponentListener(this);
		
		for (JButton b : new JButton [] { selectZipFileBtn, selectDcrxDirBtn,
				chngSavedCnfgDecOutDirBtn,
				selectDecDirBtn, decBtn }) {
			b.addActionListener(this);
		}
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Boxes.cra(5,30));
		add(makeTitleBox());
		add(Boxes.cra(5,25));
		add(cnfgSelectPnl);
		add(Boxes.cra(5,80));
		add(makeCrrntCnfgPnl());
		add(Boxes.cra(5,15));
		add(eazChngDecOutPnl);
		add(Boxes.cra(5,35));
		add(makeDecBtnBox());
		add(Boxes.cra(5,35));
		// BoxLayout lines up children by their alignmentX, so every child is set to left
		// alignment; otherwise they would be offset from one another.
		for (Component c : getComponents()) { ((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT); }
		// Clicking adHocBtn is put on the event queue, so its action handling runs only after
		// construction has finished and the panel has been added.
		SwingUtilities.invokeLater(new Runnable() { @Override public void run() { adHocBtn.doClick(); } } );
	} // end C'tor
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The background image is stretched to the panel. The two gradients then cover it: the top
		// two thirds go from dark gray to peach, and the rest from peach to a brighter peach. For
		// a height of 725 the split is at 483.
		g.drawImage(oneZeros, 0, 0, getWidth(), getHeight(), this);
		
		final Graphics2D g2d = (Graphics2D)g;
		GradientPaint gp1 = new GradientPaint(0f, 0f, new Color(96,96,96), 0f, (getHeight()*2)/3.0f, PEACH_COLOR);
		g2d.setPaint(gp1);
		g2d.fillRect(0, 0, getWidth(), (getHeight()*2)/3);
		
		gp1 = new GradientPaint(0f, (getHeight()*2)/3.0f, PEACH_COLOR, 0f, getHeight()-20, PEACH_COLOR.brighter());
		g2d.setPaint(gp1);
		g2d.fillRect(0, (getHeight()*2)/3, getWidth(), getHeight()/3);

		final Rectangle f_r = cnfgSelectPnl.getBounds();
		gp1 = new GradientPaint(f_r.width/10.0f, 0f, Color.LIGHT_GRAY, f_r.width, 0f, Color.orange);
		g2d.setPaint(gp1);
		// A divider 20 pixels below cnfgSelectPnl, kept 100 pixels in from each side.
		g2d.drawLine(100, f_r.y + f_r.height + 20, this.getWidth()-100, f_r.y+f_r.height + 20);
		// The stroke is saved here and restored at the end, because the Graphics object is shared
		// with the painting that follows.
		final Stroke tmpStroke = g2d.getStroke();
		BasicStroke bs = new BasicStroke(20f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f);
		g2d.setStroke(bs);
		final Rectangle r = getBounds();
		GradientPaint gpr = new GradientPaint(50f, 80f, Color.darkGray, (float)r.width - 50f, (float)r.height - 50f, PEACH_COLOR);
		g2d.setPaint(gpr);
		g2d.drawRect(r.x, r.y, r.width, r.height);
		bs = new BasicStroke(1.25f);
		g2d.setStroke(bs);
		final int inSet = 10, rtX = getWidth(), bottmY = getHeight();
		g2d.setColor(new Color(25, 25, 25));
		// Short diagonal strokes at the top-left, bottom-left and top-right corners, each going 10
		// pixels inward.
		g.drawLine(0, 0, inSet, inSet);
		g.drawLine(0, bottmY, inSet, (bottmY - inSet));
		g.drawLine(rtX, 0, (rtX - inSet), inSet);
		g2d.setStroke(tmpStroke);	// originalStroke
	} // end paintComponent
	private Box makeTitleBox() {
		final RichLbl titleLbl = new RichLbl("Decrypt", Fonts.F_ARIAL_32.deriveFont(34f), SwingConstants.LEFT);
		titleLbl.setLeftShadow(1, 0, new Color(32,32,32)); titleLbl.setRightShadow(1, 2, Color.gray);
		titleLbl.setForeground(PEACH_COLOR);
		final Box tB = Box.createHorizontalBox(); tB.add(titleLbl);
		addQmarkButton(tB);
		// Besides building the title box, this sets a 35-pixel left inset on the whole panel.
		this.setBorder(new EmptyBorder(0,35,0,0));
		return tB;
	}
	private JPanel makeDecSelectBtnBox() {
		final String HTMX = "<span style='font-size:13pt'>";
		final JPanel cP = new JPanel();
		final GroupLayout ggL = setupGL_Btns(cP, 
			"&emsp;ZipFile " + HTMX + " or </span>Folder" + HTMX + "&ensp;with Encrypted files&emsp;",
			"Using configuration...");
		
		// Horizontally: a column of cnfgBtn (fixed at 250) over adHocBtn, a 30-pixel gap, then
		// clearFieldsBtn (fixed at 125) over comboBox (175 to 500). Vertically, adHocBtn sits
		// beside clearFieldsBtn, and cnfgBtn (fixed at 55) beside comboBox.
		final Group sSpn	= ggL.createSequentialGroup();
		final Group pTlB2	= ggL.createParallelGroup(GroupLayout.Alignment.LEADING);
			pTlB2.addComponent(cnfgBtn, 250, 250, 250); pTlB2.addComponent(adHocBtn);
		sSpn.addGroup(pTlB2);
		sSpn.addGap(30);
		final Group rSpn	= ggL.createParallelGroup(GroupLayout.Alignment.LEADING);
			rSpn.addComponent(clearFieldsBtn, 125, 125, 125); rSpn.addComponent(comboBox, 175, 225, 500);
		sSpn.addGroup(rSpn);
		sSpn.addGap(75);
		ggL.setHorizontalGroup(sSpn);
		
		final Group seqNsmlIdly = ggL.createSequentialGroup();
		final Group pNs = ggL.createParallelGroup(GroupLayout.Alignment.CENTER);
		  pNs.addComponent(adHocBtn);	pNs.addComponent(clearFieldsBtn);
		seqNsmlIdly.addGroup(pNs);
		seqNsmlIdly.addGap(10);
		final Group pTW = ggL.createParallelGroup(GroupLayout.Alignment.TRAILING);
		  pTW.addComponent(cnfgBtn, 55, 55, 55); 
		  pTW.addComponent(comboBox);
		seqNsmlIdly.addGroup(pTW);
		
		ggL.setVerticalGroup(seqNsmlIdly);
		// linkSize gives the two mode buttons the same size, so the fixed size given to cnfgBtn
		// also sets adHocBtn.
		ggL.linkSize(new Component [] {adHocBtn, cnfgBtn});
		return cP;
	}
	private JPanel makeCrrntCnfgPnl() {
		setRootSkJtf_colorBrd(true);
		decDirTf.setForeground(Color.black);
		decDirTf.setFont(Fonts.F_ARIAL_18); decDirTf.setOpaque(false);
		decDirTf.setBackground(NO_COLOR); decDirTf.setEditable(false);
		decDirTf.setBorder(new EmptyBorder(0,0,0,0));
		decDirScrlPane.setBorder(new EmptyBorder(0,0,0,0));
		
		final JPanel cP = new JPanel();
		final GroupLayout gL = new GroupLayout(cP);
		cP.setLayout(gL);
		final Group sSpn = gL.createSequentialGroup();
		
		// Labels in the right-aligned left column, paired row by row with fields and buttons in
		// the leading column; linkSize below makes the three labels the same width.
		final Group pTW	= gL.createParallelGroup(GroupLayout.Alignment.TRAILING);
			pTW.addComponent(RootImgLbl, 155, 155, 175);	pTW.addComponent(SecKeyIconLbl);
			pTW.addComponent(decDirLbl);
		sSpn.addGroup(pTW);
		sSpn.addGap(25);
		
		final Group pL	= gL.createParallelGroup(GroupLayout.Alignment.LEADING);
			pL.addComponent(rootDirScrlPane);
			pL.addGroup(gL.createSequentialGroup().addGap(15)
				.addComponent(selectZipFileBtn).addGap(10)
				.addComponent(selectDcrxDirBtn).addGap(10)
				.addComponent(OrDragDropLbl));
			pL.addGroup(gL.createSequentialGroup().addComponent(SecKeyTf, 100, 185, 185)
					.addGap(15).addComponent(keyStoreBtn));
			pL.addGroup(gL.createSequentialGroup()
				.addComponent(decDirScrlPane).addGap(5, 15, 25)
				.addComponent(chngSavedCnfgDecOutDirBtn));
			pL.addGroup(gL.createSequentialGroup().addGap(15)
				.addComponent(selectDecDirBtn).addGap(10)
				.addComponent(orDragDropDecLbl));
		sSpn.addGroup(pL);
		sSpn.addGap(30);
		gL.linkSize(SwingConstants.HORIZONTAL, RootImgLbl, SecKeyIconLbl, decDirLbl);
		gL.setHorizontalGroup(sSpn);
		/* Vertical */
		final ParallelGroup pI1 = gL.createParallelGroup();
			// Vertical rows: root label and its fixed 40-pixel scroll pane, the root select
			// buttons, then the key alias row, then the decrypt folder row, then its select
			// button.
			pI1.addComponent(RootImgLbl, Alignment.TRAILING); pI1.addComponent(rootDirScrlPane, Alignment.CENTER, 40,40,40);
		final Group seqNsmlIdly = gL.createSequentialGroup();
		seqNsmlIdly.addGroup(pI1); seqNsmlIdly.addGap(5);
		final ParallelGroup pi4 = gL.createParallelGroup(GroupLayout.Alignment.TRAILING);
			pi4.addComponent(selectZipFileBtn); pi4.addComponent(selectDcrxDirBtn);
			pi4.addComponent(OrDragDropLbl, GroupLayout.Alignment.CENTER);
		seqNsmlIdly.addGroup(pi4);seqNsmlIdly.addGap(35);
		
		final Group sI6 = gL.createParallelGroup(GroupLayout.Alignment.CENTER);
			sI6.addComponent(SecKeyIconLbl, 40, 40, 40);	sI6.addComponent(SecKeyTf, 40, 40, 40);
			sI6.addComponent(keyStoreBtn, 45, 45, 45);
		seqNsmlIdly.addGroup(sI6);seqNsmlIdly.addGap(35);
		
		final Group si12b = gL.createParallelGroup(GroupLayout.Alignment.CENTER);
		si12b.addComponent(decDirLbl, 40, 40, 40); si12b.addComponent(decDirScrlPane, 40, 40, 40);
		si12b.addComponent(chngSavedCnfgDecOutDirBtn);
		seqNsmlIdly.addGroup(si12b);
		seqNsmlIdly.addGap(5);
		
		final ParallelGroup gp15 = gL.createParallelGroup(Alignment.BASELINE);
		gp15.addGap(15);
		gp15.addComponent(selectDecDirBtn);	gp15.addComponent(orDragDropDecLbl);
		seqNsmlIdly.addGroup(gp15);
		gL.setVerticalGroup(seqNsmlIdly);
		// Hidden components keep their space, so switching modes doesn't shift the rows. Only the
		// change button gives up its slot when it is hidden.
		gL.setHonorsVisibility(false);	// SecKey was hidden even w/o this
		gL.setHonorsVisibility(chngSavedCnfgDecOutDirBtn, true);
		cP.setOpaque(false);
		cP.setBorder(new EmptyBorder(0,0,0,25));
		return cP;
	}
	private Box makeDecBtnBox() {
		decBtn.setFont(Fonts.F_ARIAL_20);
		decBtn.setForeground(Color.black);
		// The content area isn't filled, so the painted gradient shows through the button inside
		// its compound bevel border.
		decBtn.setContentAreaFilled(false);
		final Box tB = Box.createHorizontalBox();
		tB.add(Boxes.cra(225, 5));
		tB.add(decBtn);
		tB.add(Boxes.cra(75, 5));
		decBtn.setBorder( new CompoundBorder(bevBout, bevBin) );
		return tB;
	}
	
	/**
	 * Handles folders dropped on the output field. A dropped file is refused with an error, and a
	 * folder becomes the decrypted location, saved and shown with the display spacing.
	 */
	class DecTrnsHndlr extends MyForFAbsTrnsfrHndlr {
		private DecTrnsHndlr() { super(decDirTf, false); }
		@Override
		public boolean importData(TransferHandler.TransferSupport support) {
			final File cmpnntTd = PropDecDisplayer.getTransferableFile(support);
			if (cmpnntTd == null) { return false; }
			if (cmpnntTd.isFile()) {
				final StringBuilder sb = new StringBuilder();
				sb.append(cmpnntTd.getName()).append(" is a file.");
				sb.append(Consts.NL).append(Consts.NL);
				sb.append("Select a folder for decrypted output.");
				Msg.error(sb.toString(), "Need an Output Folder");
				return false;
			}
			String loc = cmpnntTd.getAbsolutePath().replaceAll("\\\\","/");
			PropSaver.setDecLoc(loc);
			tf.setText(loc.replaceAll("/","/ "));
			// Puts the caret near the start, so a long path shows its beginning.
			tf.setCaretPosition(2);
			return true;
		}
	}
	private class RootTrnsHndlr extends MyForFAbsTrnsfrHndlr {
		private RootTrnsHndlr() { super(RootDirTf); }
		/**
		 * Checks only the first characters: a file shorter than 100 characters is rejected without
		 * a message, and one that starts with "PK", the zip signature, is accepted. Any other
		 * content shows "Not a Zip File". On an I/O error the error is reported and false is
		 * returned.
		 */
		final private boolean isZipFile(File f) {
			final int fk = 512; final char [] fca = new char[fk];
			boolean zipTd = false;
			try {
				if (!f.isFile()) { zipTd = false; }
				else {
					try (FileReader fr = new FileReader(f)) {
						int numCs = fr.read(fca);
						if (numCs < 100) { zipTd = false; }
						else if (fca[0] == 'P' && fca[1] == 'K') { zipTd = true; }
						else {
							Msg.info("Nothing to do. Not a zip file.", "Not a Zip File");
							zipTd = false;
						}
					}
				}
			} catch (IOException e) {
				Msg.except(new StringBuilder("Can't decrypt ")
					.append(f.getName()).append(Consts.NL).append(Consts.NL)
					.append("because had I/O problems reading it!").toString(), "Error Reading File",
					SwingUtilities.getWindowAncestor(PropDecDisplayer.this), e);
			}
			return zipTd;
		}
		@Override
		public boolean importData(TransferHandler.TransferSupport support)  {
			// A dropped file must pass isZipFile; folders are accepted without that check.
			final File f = PropDecDisplayer.getTransferableFile(support);
			if (f == null) { return false; }
			final boolean file = f.isFile();
			if (file && !isZipFile(f)) { return false; }
			final String fileName = f.getName();
			final Point onScrPt = RootDirTf.getLocationOnScreen();
			// The note window opens 38 pixels below the root field's top edge, so it doesn't cover
			// the field.
			onScrPt.y += 38;
			final String prefix = new StringBuilder(
				"<html><div style='font-size:16pt; margin:12pt 18pt'><p>Since ")
				.append(fileName).append(" is a ").append((file? "file" : "folder"))
				.append(",&ensp;Clicking Decrypt</p>").append(
				"<p style='font-size:17pt'>&emsp;tries to <b>decrypt "
				).toString();
			if (f.isDirectory()) {
				showChangeNotes(new StringBuilder().append(prefix)
					.append("each file in folder</b> with chosen secret key").toString(),
					onScrPt);
			} else if (f.isFile()) {
				showChangeNotes(new StringBuilder().append(prefix)
					.append("each file contained in zip file</b> with chosen secret key")
					.toString(), onScrPt);
			}
			String loc = f.getAbsolutePath().replaceAll("\\\\","/");
			PropSaver.setEncLoc(loc);
			tf.setText(loc.replaceAll("/","/ "));
			tf.setCaretPosition(2);	tf.repaint();
			// After a drop the output folder and button label are derived again, as the select
			// buttons do, so all three stay in step.
			setAdhocDecDirTf();
			setAdhocDecBtnText();
			return true;
		}
	} // end RootTrnsfrHndlr

	/**
	 * Uses Nimbus if it is installed, shows this panel alone in a frame, and prints the panel's
	 * preferred size and the frame's.
	 */
	public static void mainXXX(String[] args) throws Exception {
		LookAndFeelInfo[] lafInfos = UIManager.getInstalledLookAndFeels();
		for (LookAndFeelInfo lfi : lafInfos) {
			if ("Nimbus".equals(lfi.getName())) {
				UIManager.setLookAndFeel(lfi.getClassName()); break;
			}
		}
		final JFrame jf = new JFrame("test test");
		jf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		JPanel p = new PropDecDisplayer();
		jf.add(p, BorderLayout.CENTER);
		jf.pack();
		System.out.println("pref pnl/frame:  " + p.getPreferredSize() + " ::    " + jf.getPreferredSize());
		jf.setVisible(true);
	}
}// end ------------------ MAIN ---------------- PropDecDisplayer
