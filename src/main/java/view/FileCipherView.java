/*
 * Lets the user pick one file to encrypt or one encrypted file to decrypt, through chooser buttons
 * or by dropping onto the three path fields, and shows the output path to be used. actionPerformed
 * dispatches on the event source: setClearEncTfs switches to encrypt mode with output under an
 * "Encrypted" folder beside the clear file, setDecTf switches to decrypt mode after reading
 * headers with the selected key, and reset restores the start layout. Fields show paths with "/ "
 * delimiters from resetDelim, so code that reads them strips those spaces first. The last clear
 * and encrypted folders are saved through DoCProp for the choosers.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.border.LineBorder;

import key.KSDspthr;

import model.crypt.EncHeadersAndClear;
import model.crypt.FileEncDec;
import model.crypt.MsgAndFileKeys;

import resources.Consts;

import utils.CdecLogger;
import utils.MyForFAbsTrnsfrHndlr;
import utils.RichLbl;
import utils.props.DoCProp;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Panel for encrypting/decrypting single files with a password based key
 * or a secret key from the key store.
 */
public final class FileCipherView extends AbstractView {

	private final RichLbl title;
	private final Box titleBox;

	private final JScrollPane paneClear;
	private final JScrollPane paneEnc;
	private final JScrollPane paneDec;

	private final Box encDecBtnBox;

	private final Timer timer = new Timer(1, this);

	private final JButton c2eSelBtn; // clear to encrypt-select
	private final JButton chngEncOutDirBtn;
	private final JButton e2dSelBtn; // encrypt to decrypt-select
	private final JButton chngDecOutDirBtn;

	private final JButton resetBtn; // resets GUI to clean slate

	/**
	 * HTML prefix that the two drag labels below complete with "Encryption" or "Decryption".
	 */
	private final String dragFileStr = "<html><p><b>drag</b> for "
			+ "<span style='font-size:1.3em'><b>";
	private final String dragFolderStr = "<html><p>&ensp;&mdash;or&mdash;&ensp;"
			+ "drag new <b>output folder</b>";

	private final JLabel dragFile2EncLbl = new JLabel(dragFileStr + "Encryption");
	private final JLabel dragFile2DecLbl = new JLabel(dragFileStr + "Decryption");


	private final JLabel newEncOutFolderLbl = new JLabel(dragFolderStr);
	private final JLabel newDecOutFolderLbl = new JLabel(dragFolderStr);
	private final JLabel encSavedInLbl = new JLabel("<html>&emsp; Saved In&ensp;");
	private final JLabel decSavedInLbl =
			new JLabel("<html><span style='font-size:1.1em'><b>&ensp;Clear</b></span> Saved In");

	/**
	 * Equals the name given to TF_CLEAR in the constructor; the drop handler compares component
	 * names with it to decide which field received a drop.
	 */
	private static final String CLEAR = "clear";

	/**
	 * Two Consts.NL joined, used to put a blank line between parts of user messages.
	 */
	public static final String NL2 = new StringBuilder("").append(Consts.NL)
			.append(Consts.NL).toString();

	private static final Logger log =
			CdecLogger.getLogger(FileCipherView.class);
	private static final long serialVersionUID = 6124254851093771490L;

	/**
	 * Routes every event by its source. Pressing Enter in the password field is handled first, and
	 * only buttons reach the rest of the chain. Any button not handled here is passed to the
	 * superclass.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {

		if (TF_PBE == e.getSource()) {
			// Enter in the password field acts only in decrypt mode: an encrypted path of more
			// than 3 characters with no clear file chosen. The headers are then read again with
			// the new password.
			if (TF_ENC.getText().length() > 3 && TF_CLEAR.getText().length() < 1) {
				log.fine("Source: Password based encryption key.");
				// Removes the display spaces after slashes, e.g. "C:/ a/ x.enc" becomes
				// "C:/a/x.enc", so setDecTf receives a real path.
				setDecTf(TF_ENC.getText().replaceAll("/\\s*", "/"));
				return;
			}
		}

		// Anything else, such as the password field failing the test above, is ignored here.
		if (!(e.getSource() instanceof AbstractButton)) {
			return;
		}
		final AbstractButton src = (AbstractButton) e.getSource();
		if (this.qMarkBtn == src) {
			new FileHelpListener(this);
		} else if (this.reduceBtn == src) {
			doReduceBtn();// switches reduce button icon
		} else if (this.desRbtn == src || this.aesRbtn == src || this.ksBtn == src) {
			// The superclass records the new DES/AES or key store choice first. If the panel is in
			// decrypt mode, the headers are then re-read so the new key is tried at once.
			super.actionPerformed(e);
			final String encFileName = // delimiter = normal slash.  no double spaces
					TF_ENC.getText().replaceAll("/\\s+", "/").trim();
			if (TF_CLEAR.getText().length() < 1 && encFileName.length() > 4) {
				setDecTf(encFileName); // encFileName must have slashes fixed
			}

		} else if (this.c2eSelBtn == src) { // encrypting

			// The chooser starts in the last saved clear folder, or the user's home. The literal
			// result "Cancel" means the user closed it.
			final String f2enc = getFileChooserResult(CdecFileChooser.Choices.ClearFile,
					DoCProp.getProp(DoCProp.DocPropEnum.CLEAR_DIR, Consts.USER_HOME),
					getLocationOnScreen(), this.getWidth());
			if (f2enc.equals("Cancel")) {
				return;
			}
			setClearEncTfs(f2enc);

		} else if (this.chngEncOutDirBtn == src) {
			// Drops one optional space on each side of each slash, then splits at the last slash.
			// outPath has no trailing slash and encFileName keeps its leading one, so they join
			// directly: "C:/ a/ x.enc" gives "C:/a" and "/x.enc".
			final String encPath = TF_ENC.getText().replaceAll("\\s?/\\s?", "/");
			final int lastDelimPos = encPath.lastIndexOf('/');
			final String outPath = encPath.substring(0, lastDelimPos);
			final String encFileName = encPath.substring(lastDelimPos);
			final String newName = getFileChooserResult(
					CdecFileChooser.Choices.EncDir, outPath, getLocationOnScreen(),
					this.getWidth());
			if (newName.equals("Cancel")) {
				return;
			}

			this.TF_ENC.setText(resetDelim(newName + encFileName));

		} else if (e2dSelBtn == src) {// decrypting
			// Decrypting needs a password of at least 5 characters, or a key alias of at least 3
			// characters with the key store not locked. Otherwise the encrypted field is cleared
			// and nothing is chosen.
			if (this.TF_PBE.getText().length() < 5 &&
					(this.TF_SEC_KEY_ALIAS.getText().length() < 3
					|| KSDspthr.getKsStatus() == KSDspthr.KsStatus.LOCKED)) {
				Msg.info("Select a secret key before selecting an <b>encrypted</b>"
						+ " file." + NL2 + "(Then DoCrypt immediately "
						+ "informs if key can decrypt file.)", "Select a Key");
				this.TF_ENC.setText("");
				return;
			}

			final String f2dec = getFileChooserResult(
					CdecFileChooser.Choices.EncFile, DoCProp
					.getProp(DoCProp.DocPropEnum.ENC_DIR, Consts.USER_HOME),
					getLocationOnScreen(), this.getWidth());
			if (f2dec.equals("Cancel")) {
				return;
			}
			// f2Dec is encrypted file name!
			setDecTf(f2dec);
		} else if (this.chngDecOutDirBtn == src) {
			final String decPath = TF_DEC.getText().replaceAll("\\s?/\\s?", "/");
			// A blank or very short field has no folder to split, so the user is told to pick a
			// key and an encrypted file first.
			if (decPath.length() < 5) {
				Msg.info("Can't change blank or too short output folder<br/><br/>"
						+ "First select secret key and an encrypted file", "Can't Change Output Folder");
				return;
			}
			final int lastDelimPos = decPath.lastIndexOf('/');
			final String decFileName = decPath.substring(lastDelimPos);
			final String outPath = decPath.substring(0, lastDelimPos);
			final String outFolder = getFileChooserResult(
					CdecFileChooser.Choices.DecDir, outPath, getLocationOnScreen(),
					this.getWidth());
			if (outFolder.equals("Cancel")) {
				return;
			}
			// Decrypted output always goes into a "Decrypted" subfolder of the chosen folder,
			// created here if missing. Failure to create it stops the change.
			File newOutParentFolder = new File(outFolder + "/Decrypted");
			if (!newOutParentFolder.exists() && (!newOutParentFolder.mkdirs())) {
				Msg.info("Decrypted files are put in folder under 'encrypted' files.\n\n"
						+ "Can't make '" + newOutParentFolder.getAbsolutePath()
						, "Can't Make Output Folder");
				return;
			}
			// Puts the display space back after each slash before showing the path.
			final String newName =
					(newOutParentFolder.getAbsolutePath() + decFileName)
							.replaceAll("/", "/ ");
			this.TF_DEC.setText(newName);
		} else if (resetBtn == src) {
			reset();
		} else if (encBtn == src) {
			// With no usable key type nothing is encrypted. pbeOrKeyStore is called again for
			// logging and for the encFile call.
			if (pbeOrKeyStore() == null) {
				return;
			}
			log.fine("Encrypt button hit. Using: " + pbeOrKeyStore().made
					+ " " + getDesORaes() + " key." + "\n   for File: "
					+ this.TF_CLEAR.getText());

			// Receives the text fields themselves, not their strings, together with the key type
			// and the DES/AES choice.
			FileEncDec.encFile(this.TF_CLEAR, this.TF_ENC, this.TF_PBE,
					this.TF_SEC_KEY_ALIAS, pbeOrKeyStore(), getDesORaes());

		} else if (decBtn == src) {

			if (pbeOrKeyStore() == null) {
				return;
			}

			log.fine("Decrypt button Hit. File: " + this.TF_ENC.getText());
			// Receives this view as well as the fields and the key fields.
			FileEncDec.decFile(this.TF_ENC, this.TF_DEC, this,
					this.TF_PBE, this.TF_SEC_KEY_ALIAS);

		} else {
			super.actionPerformed(e);
		}
	}


	/**
	 *
	 * @return a file user chooses from a file chooser
	 */
	public static final String getFileChooserResult(
			final CdecFileChooser.Choices theChoices,
			String outDir, final Point p, final int frameWidth) {
		// Folder strings shorter than 4 characters, such as an empty saved property, fall back to
		// the user's home folder.
		if (outDir.length() < 4) {
			outDir = System.getProperty("user.home");
		}
		// The chooser writes its answer into this builder. The result is read right after
		// setVisible returns.
		final StringBuilder sb = new StringBuilder();
		final CdecFileChooser fileChooser = new CdecFileChooser(
				new File(outDir), theChoices,
				ViewControl.jframe, sb);
		// centered horizontally on the given location, a little below it
		final Point fileChooserLoc = new Point(
				p.x + ((frameWidth - fileChooser.getWidth()) / 2),
				p.y + 20);
		fileChooser.setLocation(fileChooserLoc);
		fileChooser.setVisible(true);
		String result = sb.toString();
		// Handles answers shaped like "C:/ / docs/ a.txt": the first " / " is removed, then each
		// "/ " becomes "/", giving "C:/docs/a.txt". Any other answer, "Cancel" included, is
		// returned unchanged.
		if (result.matches("\\w:/\\s/\\s.+")) {
			result = result.replaceFirst("\\s/\\s", "").replaceAll("/ ", "/");
		}
		return result;
	}

	/**
	 * Called by actionPerformed. Toggles between the reduced view (no menu,
	 * no key panel) and the full view.
	 */
	private void doReduceBtn() {
		final JFrame jframe = ViewControl.jframe;
		// The current icon identity holds the toggle state. The up icon means the full view is
		// showing and should now be reduced.
		if (Consts.upIcon == this.reduceBtn.getIcon()) { // CASE REDUCE/UP
			this.reduceBtn.setIcon(Consts.downIcon);
			jframe.setJMenuBar(null);

			this.pbeKeyStorePnl.setVisible(false);

			// The reduced view uses a fixed height of 425 and sits near the top-left corner.
			jframe.setPreferredSize(
					new Dimension(this.getPreferredSize().width, 425));


			ViewControl.jframe.setLocation(20, 20);
		} else { // CASE SHOW/DOWN
			this.reduceBtn.setIcon(Consts.upIcon);
			// this menu must come back!
			jframe.setJMenuBar(ViewControl.getDocMenuBar());

			pbeKeyStorePnl.setVisible(true);

			// The full view is 75 pixels taller than the panel's preferred height, to make room
			// for the menu bar and key panel.
			jframe.setPreferredSize(
					new Dimension(this.getPreferredSize().width,
							this.getPreferredSize().height + 75));

			// Centres horizontally: a 1920-pixel screen and an 800-pixel panel give x = 560.
			final int xpos = (jframe.getToolkit().getScreenSize().width -
					this.getPreferredSize().width) / 2;
			jframe.setLocation(xpos, 20);

		}
		// pack applies the preferred size set in whichever branch ran.
		jframe.pack();
	}

	/**
	 * Switches to encrypt mode for the given clear file path: fills the clear and encrypted
	 * fields, hides the decrypt controls and enables the encrypt button.
	 */
	void setClearEncTfs(final String f2enc) {
		this.title.setText("Encrypt a File");
		this.title.repaint();

		final File theClearFile = new File(f2enc);
		final File f2encParent = theClearFile.getParentFile();
		File encParentDir = null, outDir = null;
		// In encrypt mode the encrypted field accepts a dropped folder, which changes where the
		// encrypted file is written.
		this.TF_ENC.setTransferHandler(new FileCipherTrnsfrHand(false));

		// The encrypted output lives in an "Encrypted" folder beside the clear file.
		// addDiroutputTime builds the final output path from the clear file name and that folder.
		encParentDir = new File(f2encParent, "Encrypted");
		outDir =
				view.props.Utils.addDiroutputTime(theClearFile.getName(), encParentDir);

		TF_CLEAR.setText(f2enc);
		TF_CLEAR.setOpaque(true);
		// Replaces the raw text set just above with the absolute path in display form.
		TF_CLEAR.setText(resetDelim(theClearFile.getAbsolutePath()));
		TF_ENC.setText(resetDelim(outDir.getAbsolutePath()));

		// I show "Change: to chng location of encrypted file
		this.chngEncOutDirBtn.setVisible(true);

		this.dragFile2EncLbl.setVisible(true);
		this.newEncOutFolderLbl.setVisible(true);
		this.encSavedInLbl.setVisible(true);

		// hide the encrypted file select button
		this.e2dSelBtn.setVisible(false);

		// hide the decryption stuff
		this.dragFile2DecLbl.setVisible(false);

		this.paneDec.setVisible(false);
		this.newDecOutFolderLbl.setVisible(false);

		this.encBtn.setEnabled(true);
		this.decBtn.setVisible(false);

		this.encDecBtnBox.setVisible(true);

		// The parent folder is saved for the next chooser only when a forward slash appears after
		// index 1. A path with only backslashes is not saved.
		final int oneBckSlH = f2enc.lastIndexOf('/');
		if (oneBckSlH > 1) {
			DoCProp.setProp(DoCProp.DocPropEnum.CLEAR_DIR,
					f2enc.substring(0, oneBckSlH).trim());
		}
		// Grows the frame to 75 pixels above the panel's preferred height before packing, so the
		// newly shown controls fit.
		ViewControl.jframe.setPreferredSize(new Dimension(
				this.getPreferredSize().width, this.getPreferredSize().height + 75
				));
		ViewControl.jframe.pack();

		this.repaint();
	}

	/**
	 * Replaces the folder of the file name in a text field with a new one,
	 * keeping the same file name.
	 *
	 * @param tfWithFullFileName ones of the {@link #TF_ENC},
	 *   {@link #TF_DEC}
	 * @param newDestinationFolderName is chosen by user
	 * via a file chooser or by dragging a folder name into the Field
	 */
	private static void setNewEncOrDecFolder(final JTextField tfWithFullFileName,
			final String newDestinationFolderName) {
		// Keeps only the last path segment with its leading slash and puts the new folder before
		// it. Text "C:/ a/ x.enc" with folder "D:/out" becomes "D:/ out/ x.enc".
		String encPath = tfWithFullFileName.getText().replaceAll("\\s?/\\s?", "/");

		encPath = encPath.substring(encPath.lastIndexOf('/')); // now encName

		tfWithFullFileName.setText(resetDelim(newDestinationFolderName + encPath));
	}

	/**
	 * Switches to decrypt mode for the given encrypted file path. Without a usable key type it
	 * returns before changing anything.
	 */
	private void setDecTf(final String f2dec) {
		final MsgAndFileKeys.KeyType encryptionKeyType = pbeOrKeyStore();
		if (encryptionKeyType == null) {
			return;
		}

		// The encrypted field is read-only in decrypt mode until reset makes it editable again.
		this.TF_ENC.setEditable(false);
		this.paneClear.setVisible(false);
		this.c2eSelBtn.setVisible(false);

		this.dragFile2EncLbl.setVisible(false);
		this.chngEncOutDirBtn.setVisible(false);

		this.decSavedInLbl.setVisible(true);


		this.paneDec.setVisible(true);
		this.chngDecOutDirBtn.setVisible(true);
		this.newDecOutFolderLbl.setVisible(true);

		this.encBtn.setVisible(false);
		this.decBtn.setEnabled(true);

		TF_ENC.setText(resetDelim(f2dec));

		String decName;
		final File encFile = new File(f2dec);
		// A missing file is reported after the layout has already switched to decrypt mode, so
		// reset is the way back.
		if (!encFile.exists()) {
			Msg.error("File: " + f2dec + Consts.NL + Consts.NL
					+ "&emsp; doesn't exist!", "No File to Decrypt ");
			return;
		}

		EncHeadersAndClear headers = null;
		try {
			// A null result means no headers could be read with the selected key. The output field
			// is then set to a single space and the method stops.
			headers = getEncHeaders(
					new FileInputStream(encFile), encryptionKeyType);
			if (headers == null) {
				this.TF_DEC.setText(" ");
				return;
			}
		} catch (final IOException e) {
			Msg.except("Can't read encrypted file: " + f2dec
					, "Can't Decrypt", e);
			return;
		}

		this.title.setText("Decrypt a File");
		this.title.repaint();

		this.paneDec.setVisible(true);
		this.chngDecOutDirBtn.setVisible(true);

		this.decBtn.setEnabled(true);

		decName = headers.getName();

		// Only the last name part of the stored name is kept.
		decName = new File(decName).getName(); // has name of original file,
		// just in case of path hack using ".." or "/" or "\\"
		if (decName.endsWith(".pwx")) {
			decName += ".txt";
		}
		// The proposed output is in a "Decrypted" folder beside the encrypted file: "C:/a/x.enc"
		// gives "C:/a/Decrypted/<stored name>".
		final File decOuParent = new File(f2dec).getParentFile();
		final File decFolder = new File(decOuParent, "Decrypted");
		final File decFile = new File(decFolder, decName);

		this.TF_DEC.setText(resetDelim(decFile.getAbsolutePath()));
		this.TF_DEC.setBackground(Color.white);

		// Saves the encrypted file's folder for the next chooser, under the same slash rule as
		// CLEAR_DIR.
		final int secondLastPathSep = f2dec.lastIndexOf('/');
		if (secondLastPathSep > 1) {
			DoCProp.setProp(DoCProp.DocPropEnum.ENC_DIR,
					f2dec.substring(0, secondLastPathSep).trim());
		}
		ViewControl.jframe.setPreferredSize(new Dimension(
				this.getPreferredSize().width, this.getPreferredSize().height + 75
				));
		ViewControl.jframe.pack();

		this.repaint();
	}

	/**
	 * Returns the panel to its starting state: both select buttons and drag labels shown, output
	 * controls hidden, fields empty.
	 */
	private void reset() {
		this.title.setText("DES or AES a File");
		this.title.repaint();

		this.TF_ENC.setEditable(true);

		this.paneClear.setVisible(true);
		this.c2eSelBtn.setVisible(true);
		this.e2dSelBtn.setVisible(true);
		this.dragFile2EncLbl.setVisible(true);
		this.dragFile2DecLbl.setVisible(true);
		this.decSavedInLbl.setVisible(false);

		this.chngEncOutDirBtn.setVisible(false);
		this.newEncOutFolderLbl.setVisible(false);
		this.newDecOutFolderLbl.setVisible(false);
		this.encSavedInLbl.setVisible(false);

		this.paneDec.setVisible(false);
		this.chngDecOutDirBtn.setVisible(false);

		this.TF_CLEAR.setText("");
		this.TF_CLEAR.setBackground(Color.white);
		this.TF_ENC.setText("");
		this.TF_DEC.setText("");

		// Dropping a file on the encrypted field starts decryption again rather than changing an
		// output folder.
		this.TF_ENC.setTransferHandler(new FileCipherTrnsfrHand(true));

		// Both action buttons stay visible but disabled until a mode method enables one.
		for (final JButton b : new JButton[] { this.encBtn, this.decBtn }) {
			b.setVisible(true);
			b.setEnabled(false); // enabled only when file selected
		}
		revalidate();
		repaint();
	}

	/**
	 * Reads the headers of an encrypted file.
	 *
	 * @param theFileInputStream the encrypted file's stream.
	 * @param theKeyType so we know how to make the cipher key.<br>
	 *   Should be {@link MsgAndFileKeys.KeyType#PASSWORD} or
	 *   {@link MsgAndFileKeys.KeyType#KEY_STORE}.
	 * @return encHeaders, including the encrypted clear file's suggested name.
	 */
	public EncHeadersAndClear getEncHeaders(final FileInputStream theFileInputStream,
			final MsgAndFileKeys.KeyType theKeyType) {
		// Passes the password field, the key alias field and the current DES/AES choice along with
		// the stream.
		return EncHeadersAndClear.getEncHeadersAndClear(theFileInputStream,
				theKeyType, this.TF_PBE, this.TF_SEC_KEY_ALIAS, getDesORaes());
	}
	/**
	 * To get gradient painting for main JFrame
	 */
	@Override
	protected void paintComponent(final Graphics g) {
		// Paints two vertical gradients inset 3 pixels: the top three quarters from a brighter to
		// a darker background, and the last quarter from the darker tone to dark gray. With h =
		// 400 the first fill covers rows 3 to 302 and the second starts at row 300 with height 97.
		super.paintComponent(g);
		final Graphics2D g2d = (Graphics2D) g;
		final Rectangle r2d = this.getBounds();
		final int w = r2d.width, h = r2d.height;
		final Color bgColor = this.getBackground();
		final int edge = 3;

		g2d.setPaint(new GradientPaint(0.0f, 0.0f, bgColor.brighter(), 0.0f,
				h * 3 / 4.0f, bgColor.darker()));
		g2d.fillRect(edge, edge, w - 2 * edge, h * 3 / 4);

		g2d.setPaint(new GradientPaint(0.0f, h * 3 / 4.0f, bgColor.darker(),
				0.0f, h / 1.0f, new Color(0x40, 0x40, 0x40)));
		g2d.fillRect(edge, h * 3 / 4, w - 2 * edge, (h / 4) - edge
				);
	}

	/**
	 * Turns backslashes into slashes and puts a space after each slash.
	 *
	 * @param topPath path to convert
	 * @return the path with display delimiters
	 */
	public static final String resetDelim(final String topPath) {
		// "C:\docs\a.txt" becomes "C:/ docs/ a.txt". Readers of the fields undo the spaces with
		// the regexes used in this class.
		return topPath.replaceAll("\\\\", "/").replaceAll("/", "/ ");
	}

	/**
	 * Constructor.
	 */
	public FileCipherView() {

		// The timer sends its events to actionPerformed, where they are ignored because their
		// source is not a button.
		this.timer.addActionListener(this);
		this.timer.setCoalesce(true);

		// Lets Enter in the password field reach the decrypt-mode check at the top of
		// actionPerformed.
		this.TF_PBE.addActionListener(this);

		this.TF_CLEAR.setEditable(false);
		// Component names identify the fields in the drop handler.
		this.TF_CLEAR.setName("clear");
		this.TF_ENC.setName("Encrypted");
		this.TF_DEC.setName("Decrypted");

		for (final JTextField tf : new JTextField[] {
				this.TF_CLEAR, this.TF_ENC, this.TF_DEC }) {
			tf.setFont(Fonts.F_ARIAL_16);
			tf.setDragEnabled(true);
			// Every field first gets a handler that expects a file. The decrypted field is then
			// switched to expect a folder, since only a new output folder makes sense there.
			tf.setTransferHandler(new FileCipherTrnsfrHand(true));
		}
		this.TF_DEC.setTransferHandler(new FileCipherTrnsfrHand(false));
		// The scroll panes must exist before makeLayoutJTfsPnl runs, because it sets their borders
		// and places them.
		this.paneClear = Borders.tfToScroll(this.TF_CLEAR);
		this.paneEnc = Borders.tfToScroll(this.TF_ENC);
		this.paneDec = Borders.tfToScroll(this.TF_DEC);

		this.c2eSelBtn = new JButton("<html>Select&ensp;&mdash;or&mdash;");
		this.chngEncOutDirBtn = new JButton(" Change ");
		this.chngEncOutDirBtn.setVisible(false);

		this.e2dSelBtn = new JButton("<html>Select&ensp;&mdash;or&mdash;");

		this.chngDecOutDirBtn = new JButton(" Change ");
		this.chngDecOutDirBtn.setVisible(false);

		this.c2eSelBtn.addActionListener(this);
		this.chngEncOutDirBtn.addActionListener(this);

		this.e2dSelBtn.addActionListener(this);
		this.chngDecOutDirBtn.addActionListener(this);

		// reset button
		this.resetBtn = new JButton("<html>" + "<div style='padding:9pt 4pt'>ReSet");

		this.resetBtn.setForeground(Color.white);
		this.resetBtn.setBackground(Color.black);
		this.resetBtn.setToolTipText("resets file location fields to blank");
		this.resetBtn.setContentAreaFilled(false);
		this.resetBtn.setBorder(new LineBorder(Color.gray, 2));

		this.title = new RichLbl("DES or AES a File",
				Fonts.F_ARIAL_32, 2);
		this.title.setLeftShadow(1, 1, PropDisplayer.PEACH_COLOR);
		this.title.setRightShadow(2, 1, PropDisplayer.PEACH_COLOR.darker());
		this.titleBox = Boxes.makeTitleBox(this.title, this.qMarkBtn,
				this.reduceBtn, this);

		// Must run after the select and change buttons are created, because the panel lays them
		// out.
		final JPanel theBtnsPanel = makeLayoutJTfsPnl();

		// Must run after resetBtn is created, because the box registers its listener and places
		// it.
		this.encDecBtnBox = makeEncButtons_in_Box();

		final GroupLayout lt = new GroupLayout(this);
		this.setLayout(lt);
		lt.setAutoCreateContainerGaps(true);
		GroupLayout.ParallelGroup hGroup = lt.createParallelGroup(
				GroupLayout.Alignment.LEADING);
		hGroup.addComponent(this.titleBox);

		hGroup.addComponent(pbeKeyStorePnl);
		hGroup = hGroup.addComponent(theBtnsPanel);
		hGroup = hGroup.addComponent(this.encDecBtnBox);
		lt.setHorizontalGroup(hGroup);

		final GroupLayout.SequentialGroup seq = lt.createSequentialGroup();
		seq.addGap(5, 25, 25).addComponent(this.titleBox);
		// The key panel may shrink to zero and prefers its own height plus 15 pixels.
		seq.addGap(10, 30, 30).addComponent(
						pbeKeyStorePnl, 0,
						pbeKeyStorePnl.getPreferredSize().height + 15,
						pbeKeyStorePnl.getMaximumSize().height);

		seq.addGap(15, 45, 45);
		seq.addComponent(theBtnsPanel);
		seq.addGap(5, 25, 25);
		seq.addComponent(this.encDecBtnBox);
		seq.addGap(15);
		lt.setVerticalGroup(seq);

		this.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
	} // end constructor
	/**
	 *
	 * @return JPanel with the select buttons, drag labels and the clear,
	 *   encrypted and decrypted file text fields.
	 */
	public JPanel makeLayoutJTfsPnl() {
		// Builds a two-column layout: select buttons and labels on the left, and the clear,
		// encrypted and decrypted path fields with their change buttons on the right.
		this.paneClear.setViewportBorder(
				BorderFactory.createLineBorder(Color.gray, 1));
		this.paneEnc.setViewportBorder(
				BorderFactory.createLineBorder(Color.yellow, 1));
		this.paneDec.setViewportBorder(
				BorderFactory.createLineBorder(Color.gray, 1));

		// These labels start hidden. The mode methods show the ones that apply.
		for (final JLabel l : new JLabel[] {
				this.newEncOutFolderLbl, this.newDecOutFolderLbl,
				this.encSavedInLbl, this.decSavedInLbl }) {
			l.setFont(Fonts.F_ARIAL_14);
			l.setVisible(false);
		}
		this.paneDec.setVisible(false);

		final JPanel pnl = new JPanel();
		final GroupLayout lt = new GroupLayout(pnl);
		final JLabel rightSideBiglbl = new JLabel(
				"<html><span style='font-size:20pt'><b>File</b></span>&ensp;Selection");

		rightSideBiglbl.setFont(Fonts.F_ARIAL_16B);

		GroupLayout.ParallelGroup h1Group = lt.createParallelGroup().addComponent(
				this.c2eSelBtn, 100, 100, 100).addComponent(this.dragFile2EncLbl)
				.addComponent(this.e2dSelBtn).addComponent(this.encSavedInLbl,
						GroupLayout.Alignment.TRAILING).addComponent(this.dragFile2DecLbl)
				.addComponent(this.decSavedInLbl, GroupLayout.Alignment.TRAILING);

		pnl.setLayout(lt);
		GroupLayout.SequentialGroup hGroup = lt.createSequentialGroup();

		hGroup.addGap(15);
		hGroup.addGroup(
				lt.createParallelGroup()
						.addComponent(rightSideBiglbl, 150, 150, 150)
						.addGroup(lt.createSequentialGroup()
								.addGap(10)
								.addGroup(h1Group)));// first column done
		hGroup.addGap(10);

		hGroup.addGroup(lt.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(this.paneClear, 300, 500, 900)
						.addComponent(this.paneEnc, 300, 500, 900)
						.addGroup(
								lt.createSequentialGroup()
										.addGap(75)
										.addComponent(this.chngEncOutDirBtn)
										.addGap(3).addComponent(this.newEncOutFolderLbl))
						.addComponent(this.paneDec, 300, 500, 900)
						.addGroup(
								lt.createSequentialGroup()
										.addGap(75)
										.addComponent(this.chngDecOutDirBtn)
										.addGap(3).addComponent(this.newDecOutFolderLbl)));
		hGroup.addGap(15, 15, 100);
		lt.setHorizontalGroup(hGroup);

		final GroupLayout.SequentialGroup vGroup = lt.createSequentialGroup();
		vGroup.addComponent(rightSideBiglbl);
		vGroup.addGap(10);
		vGroup.addGroup(lt.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(
						lt.createSequentialGroup()
								.addComponent(this.c2eSelBtn).addGap(4)
								.addComponent(this.dragFile2EncLbl))
				.addComponent(this.paneClear, 0, 55, 55));// vert size of input top
		vGroup.addGap(10, 30, 30);
		vGroup.addGroup(lt.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(
						lt.createSequentialGroup()
								.addComponent(this.e2dSelBtn).addGap(4)
								.addComponent(this.dragFile2DecLbl))
				.addComponent(this.encSavedInLbl)
				.addComponent(this.paneEnc, 0, 65, 65));
		vGroup.addGap(3);
		vGroup.addGroup(lt.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(this.chngEncOutDirBtn)
				.addComponent(this.newEncOutFolderLbl));
		vGroup.addGap(10, 30, 30);
		vGroup.addGroup(lt.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(this.decSavedInLbl)
				.addComponent(this.paneDec, 0, 65, 65));
		vGroup.addGap(3);
		vGroup.addGroup(lt.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(this.chngDecOutDirBtn)
				.addComponent(this.newDecOutFolderLbl));
		lt.setVerticalGroup(vGroup);

		// Gives all left-column components the same width so the right column lines up.
		lt.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				this.c2eSelBtn, this.dragFile2EncLbl, this.e2dSelBtn,
				this.encSavedInLbl, this.dragFile2DecLbl, this.decSavedInLbl });

		pnl.setOpaque(false); // lets parent's painting show
		return pnl;
	}

	/**
	 * Both action buttons start disabled. The reset button gets this listener here, not in the
	 * constructor.
	 */
	private Box makeEncButtons_in_Box() {
		this.encBtn.setBackground(Color.black);
		this.encBtn.setForeground(Color.yellow);
		for (final JButton b : new JButton[] { this.encBtn, this.decBtn }) {
			b.addActionListener(this);
			b.setEnabled(false);
		}
		this.resetBtn.addActionListener(this);

		final Box encBox = Boxes.makeButtonBox("",
				new JButton[] { this.resetBtn, this.encBtn, this.decBtn });
		encBox.setBorder(Borders.EMPTY_10_10);

		// 30-pixel struts on each side pad the button box horizontally.
		final Box valid = Box.createHorizontalBox();
		valid.add(Boxes.cra(30, 5));
		valid.add(encBox);
		valid.add(Boxes.cra(30, 5));
		return valid;
	}

	/**
	 * Drop handler for the three path fields. It picks an action from the target field's name and
	 * whether a file or a folder is expected.
	 */
	private class FileCipherTrnsfrHand extends MyForFAbsTrnsfrHndlr {
		/**
		 * Handles files and folders dropped on the file text fields.
		 *
		 * @param expectFile true if a file, not a folder, is expected
		 */
		FileCipherTrnsfrHand(final boolean expectFile) {
			super(null, expectFile);
		}

		@Override
		public boolean importData(final TransferHandler.TransferSupport ts) {
			// Only the first dropped file is used. Unsupported data or a read error rejects the
			// drop.
			try {
				@SuppressWarnings("unchecked") final List<File> ll =
						(List<File>) ts.getTransferable().getTransferData(
								DataFlavor.javaFileListFlavor);

				if (ll.size() < 1) {
					return false;
				}
				final File f = ll.get(0);
				// Rejects a folder where a file is expected, and a file where a folder is
				// expected.
				if (this.expectFile && f.isDirectory()) {
					Msg.error("<b>" + f.getName()
							+ "</b> is a folder.&emsp; Select a file."
							, "<p style='margin:10pt 0pt 0pt; font-size:14pt'>"
									+ "(Use <i>Encrypt/Decrypt Files</i> to encrypt/decrypt"
									+ " many files in a folder.)</p>"
							, "Need a File", SwingUtilities
							.getWindowAncestor(FileCipherView.this));
					return false;
				} else if (this.expectFolder && f.isFile()) {
					Msg.error(f.getName() + " is a file." + Consts.NL + Consts.NL
							+ "Select an output folder", "Need an Output Folder");
					return false;
				}

				final String path = f.getAbsolutePath().replaceAll("\\\\", "/");

				// A file dropped on the clear field starts encrypt mode with that file.
				if (ts.getComponent().getName().equals(CLEAR)) {
					setClearEncTfs(path);
					return true;
				} else if (ts.getComponent().getName().equals("Encrypted")) {
					// With a clear file chosen, a folder dropped on the encrypted field changes
					// the output folder.
					if (TF_CLEAR.isVisible() && TF_CLEAR.getText().length() > 0) {
						setNewEncOrDecFolder(TF_ENC, path);
						return true;
					} else if (TF_CLEAR.isVisible()
							&& TF_CLEAR.getText().length() == 0) {
						if (TF_PBE.getText().length() < 5 && (TF_SEC_KEY_ALIAS
										.getText().length() < 3
								|| KSDspthr.getKsStatus() == KSDspthr.KsStatus.LOCKED)) {
							Msg.info("Select a secret key before an <b>encrypted</b>"
									+ " file." + FileCipherView.NL2
									+ "(Then DoCrypt immediately " + "informs if key "
									+ "can decrypt file.)"
									, "Need Secret Key Selection");
							return false;
						}
						TF_ENC.setText(path.replaceAll("/", "/ "));
						setDecTf(path);
						return true;
					}
				} else if (ts.getComponent().getName().equals("Decrypted")) {
					// A folder dropped on the decrypted field replaces the output folder and keeps
					// the file name.
					setNewEncOrDecFolder(TF_DEC, path);
					return true;
				}
			} catch (final UnsupportedFlavorException e) {
				return false;
			} catch (final IOException e) {
				return false;
			}
			return true;
		}
	} // end private class FileCipherTrnsfrHand
}
