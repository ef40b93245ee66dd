/*
 * Builds and runs the Swing panel for the encrypt card. The panel offers a choice between an ad
 * hoc configuration and a saved one, shows the root folder and secret key alias fields, and has
 * buttons to pick files and to start encryption through EazControl. actionPerformed sends each
 * button hit to its own branch, but only while FILES_ENC is the current card. nodeUtils caches the
 * file listing under the root folder and is cleared whenever the root or the configuration
 * changes. setPropEncSizeAndBtnsEnable(false) shrinks the main frame and saves its size and
 * location, so it must come before the matching true call, which componentHidden makes.
 */
package view.props;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;
import key.KSListener;

import model.crypt.EazControl;

import resources.Consts;

import utils.CdecLogger;
import utils.MyForFAbsTrnsfrHndlr;
import utils.NodeUtils;
import utils.NotesWind_MouseListener;
import utils.RichLbl;
import utils.props.PropComboBoxModel;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.AbsHelpListener;
import view.Boxes;
import view.CdecFileChooser;
import view.Fonts;
import view.ImageIconMaker;
import view.MyPnls;
import view.PropEncHelpListener;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * Manages both Properties configuration AND main Encryption GUI
 * presentation, except for EazControl's progress displays
 *
 */
public final class PropEncDisplayer extends PropEncDecDisplayer implements ComponentListener {

	// Unique buttons for the ENCRYPT CARD
	private final JButton				selectRootFolderBtn		= new JButton("  Select  ");
	private final JButton				propDeleteBtn			= new JButton("Delete Configuration");
	private final JButton				saveCnfgBtn				= new JButton("Save Choices");
	/**
	 * The icon and border are set in makeCrrntCnfgPnl; the button has no text of its own.
	 */
	private final JButton				chooseFfBtn				= new JButton();
	/**
	 * This placeholder text is replaced with styled HTML in makeEncBtnBox.
	 */
	private final JButton				eazBtn					= new JButton("<html>Encrypt. . . .");
	private final ClearFieldsBtn		clearFieldsBtn			= new ClearFieldsBtn();

	/*
	 * cnfgSelectPnl - Panel containing buttons to Make a new configuration
	 * or Use an existing configuration
	 */
	private final JPanel				cnfgSelectPnl;



	/*
	 * crrntCnfgPnl - Panel containing current configuration's values for
	 * rootFolder Dir and SecretKey Alias
	 */
	private final JPanel				crrntCnfgPnl;



	/**
	 * Its bounds set where paintComponent draws the "Outputs" label and rule.
	 */
	private final Box					btnBox;					// At "southern" end of CentralPane

	/**
	 * Holds the listing of files under the root, built on demand by the choose-files branch. It is
	 * nulled on a combo change, on either mode button, and in setNewRoot, so the next click
	 * rebuilds the listing for the current root.
	 */
	private NodeUtils					nodeUtils;


	/**
	 * A fixed preferred size, whatever the contents; frame.pack() in createAndShowGUI sizes the
	 * test window from it.
	 */
	public static final Dimension PREF = new Dimension(700, 625);
	@Override
	public Dimension getPreferredSize() {
		return PREF;
	}

	/**
	 * These get values only from setPropEncSizeAndBtnsEnable(false), and the true call puts them
	 * back on the main frame.
	 */
	private Dimension viewControlJframeDim;
	private Point     origJframeLoc;

	/**
	 * Joined after "Can't save " or "Can't encrypt " to build the message for both guards.
	 */
	public static final String NEED_ROOT_SECKEY = "until both" + Consts.NL + Consts.NL
			+ "Root Folder &ndash;a folder <b>under</b> a drive (e.g. C:/myFolder)" + Consts.NL + Consts.NL + "-and-&ensp;SecretKey Alias have values.";

	public static final String NL2 = Consts.NL + Consts.NL;

	/**
	 * Set only by createAndShowGUI for the standalone test window.
	 */
	static JFrame frame;

	private static final Logger log = CdecLogger.getLogger(PropEncDisplayer.class);

	public static final long serialVersionUID = 8625716743205366218L;

	/**
	 * Handle button hits, which are only from cards in the crrntCnfgPnl
	 */
	@Override
	public void actionPerformed(final ActionEvent ae) {

		// Hits from any other card are ignored, so this handler acts only on the encrypt card.
		if (!MyPnls.PNL.FILES_ENC.name().equals(ViewControl.getViewControl().getCrrntCardPnlStrID())) {
			return; // Listener shouldn't even be added, but . . .
		}

		Object source = ae.getSource();
		// Clearing goes through PropSaver; the fields are not changed here.
		if (clearFieldsBtn == source) {
			PropSaver.clearEncPropBtnHit();
			return;
		}

		// A different saved configuration invalidates the cached listing. The superclass handles
		// the selection first, then the fields are filled in saved-configuration mode.
		if (comboBox == source) {
			nodeUtils = null;
			super.actionPerformed(ae);
			populateJTfs(true);
			return;
		}

		// The superclass handles the keystore button first; the alias check below then reads
		// whatever SecKeyTf holds afterwards.
		if (keyStoreBtn == source) {
			super.actionPerformed(ae);
			// The alias is checked and saved only when the keystore is open and the alias field
			// holds at least ALIAS_LEN characters; an alias missing from the keystore shows an
			// error and nothing is saved.
			if (KSDspthr.KsStatus.OPEN == KSDspthr.getKsStatus() && SecKeyTf.getText().length() >= KSListener.ALIAS_LEN) {
				String newAlias = SecKeyTf.getText().trim();
				if (!KSDspthr.containsAlias(newAlias)) {
					Msg.error(Consts.NL + "Keystore doesn't have: " + newAlias, "KeyStore Error");
					return;
				}
				PropSaver.saveNewAlias(newAlias, KSDspthr.getKeyMethod(newAlias));
			}
			return;
		}

		if (cnfgBtn == source) {
			super.actionPerformed(ae);
			nodeUtils = null;
			populateJTfs(true);
			// A saved configuration's root folder cannot be changed here: drag-and-drop is
			// switched off (the field is not editable). Choosing the ad hoc mode puts the drop
			// handler back.
			RootDirTf.setTransferHandler(null);
			revalidate();
			repaint();
			return;
		}
		// Resets PropsZC to "adHoc.prop" before populateJTfs(false) reads PropsZC.getProps(). This
		// shows the select, clear and save controls and hides the delete button and configuration
		// label.
		if (adHocBtn == source) {
			super.actionPerformed(ae);
			nodeUtils = null;
			PropsZC.reSetProps("adHoc.prop");
			populateJTfs(false);

			RootDirTf.setTransferHandler(new RootTrnsHndlr());
			revalidate();
			repaint();
			return;
		}

		// Click button for File Chooser--don't type into RootDirTf
		if (selectRootFolderBtn == source) {
			getNewRootDirBtn();
			return;
		}

		// A length under 5 counts as "no root chosen". Because populateJTfs and setNewRoot put a
		// space after each slash, "C:/" shows as "C:/ " (4 chars) and is refused, while "C:/a"
		// shows as "C:/ a" (5 chars) and passes.
		if (chooseFfBtn == source) {
			log.info("Choose files and folders button hit");
			if (RootDirTf.getText().length() < 5) {
				Msg.info(
						"First choose a Root Folder." + NL2 + "This button chooses Files & Folders under Root.",
						"Can't Choose File & Folders"
						);
				return;
			}

			// Reuses the cached listing when there is one. A null result from the lister or an
			// empty file set both end with the same message.
			if (nodeUtils == null) {
				nodeUtils = EazControl.makeAndRunNodeLister();
			}
			if (nodeUtils == null || nodeUtils.getAllFilesUnderRoot().size() < 1) {
				Msg.info("Counting stopped or RootFolder doesn't have any clear files"
						+ "<br/><br/>Nothing to list", "Nothing to List");
				return;
			}

			FilesFoldersExtDlg filesFoldersExtDlg = null;
			try {
				filesFoldersExtDlg = new FilesFoldersExtDlg(this, nodeUtils);
			} catch (Exception e) {
				Msg.except("Unanticipated error. Can't make FilesFolderExt Dialog",
						"Can't Count File & Folders", e);
				return;
			}

			// Centres the dialog across the main frame, 30 px below its top. For example, a frame
			// at x=100 and 700 wide with a 500-wide dialog gives x = 100 + 200/2 = 200.
			Point jf = ViewControl.jframe.getLocationOnScreen();
			int frameW = ViewControl.jframe.getWidth();
			Point chooserPoint = new Point(jf.x + (frameW - filesFoldersExtDlg.getWidth()) / 2,
					jf.y + 30);
			// When the help dialog is showing, it is hidden and the chooser is centred on the
			// screen at y=100 instead.
			if (AbsHelpListener.helpDlg.isVisible()) {
				AbsHelpListener.helpDlg.setVisible(false);
				chooserPoint =
						new Point(view.Utils.getScreenCenter().x - (filesFoldersExtDlg.getWidth() / 2),
								100);
			}
			filesFoldersExtDlg.setLocation(chooserPoint);
			// Buttons are disabled and the frame shrunk before the dialog appears.
			// setPropEncSizeAndBtnsEnable(true), called by componentHidden, undoes both.
			setPropEncSizeAndBtnsEnable(false);
			filesFoldersExtDlg.setVisible(true);
			return;
		}

		// Uses the same root-length rule as above. The alias must be at least 3 chars and not the
		// "None Selected" placeholder that populateJTfs writes for a blank alias.
		if (saveCnfgBtn == source) {
			log.info("Save configuration button hit");
			String aliasStr = SecKeyTf.getText();
			if (RootDirTf.getText().length() < 5
					|| aliasStr.length() < 3
					|| aliasStr.equals("None Selected")) {
				Msg.info(
						"Can't save " + NEED_ROOT_SECKEY,
						"Can't Save"
						);
				return;
			}

			// The dialog is modal, so setVisible below blocks until it closes. DO_NOTHING_ON_CLOSE
			// makes the window's close box do nothing, so the dialog must be ended from its panel.
			final JDialog jd = new JDialog(ViewControl.jframe, "Prop Saver", true);
			PropSaveAdhocPnl psap = new PropSaveAdhocPnl(jd);
			jd.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			jd.add(psap);
			jd.pack();
			// The frame's location is saved, the frame moves to the top-left, and the dialog goes
			// near the screen's right edge at y=5. If both fit side by side, the dialog sits right
			// after the frame. Example: screen 1920, frame 700, dialog 400 gives 1100 < 1920, so
			// the dialog goes to x=700.
			Point saveAt = ViewControl.jframe.getLocation();// needed later
			ViewControl.jframe.setLocation(0, 0);
			GraphicsConfiguration graphicsConfiguration = ViewControl.jframe.getGraphicsConfiguration();
			jd.setLocation(graphicsConfiguration.getBounds().width - jd.getWidth(), 5);
			if (ViewControl.jframe.getWidth() + jd.getWidth() <
			        		graphicsConfiguration.getBounds().width) {
				jd.setLocation(ViewControl.jframe.getWidth(), 5);
			}

			jd.setVisible(true);
			// Read only after the modal dialog returns. On success the new name is selected in the
			// combo box.
			boolean saved = psap.getCnfgSaved();
			if (saved) {
				String savedProp = PropsZC.getProps().getName();
				comboBox.setSelectedItem(savedProp);
				Msg.info("Successfully saved: <b>" + savedProp + "</b>"
						+ NL2 + "Changing View to " + savedProp + " Saved Configuration"
						+ NL2,
						"Saved " + savedProp);
				// The click is queued so it runs after this handler and the message finish;
				// cnfgBtn's branch then loads the saved values into the fields.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {// force mapping props to fields
						cnfgBtn.doClick();
					}
				});
			}
			// Runs whether or not anything was saved, so the frame always returns to its saved
			// location.
			jd.dispose();
			ViewControl.jframe.setLocation(saveAt);
			return;
		}
		if (propDeleteBtn == source) {
			log.info("Delete configuration file button hit");
			// "config-1.prop" is refused because the branch below reloads it after every deletion.
			if (PropsZC.getPropertyFileName().equals("config-1.prop")) {
				String propsName = PropsZC.getProps().getName();
				Msg.info("Can't delete  '" + propsName + "'  because" + NL2
						+ "its assigned to be current configuration after deleting a configuration.",
						"Can't Delete " + propsName);
				return;
			}
			String propsName = PropsZC.getProps().getName();
			int keyPressed = Msg.yesNo("About to delete configuration file: '" + propsName + "'" + "."
					+ NL2 + "Does *not* delete any other clear or encrypted files or folders"
					+ "." + NL2 + "Proceed with delete?",
					"Delete Configuration File");

			// Props are reloaded only when the user chose Yes and deletePropertyFile returned
			// true; the && skips the delete if the answer was not Yes.
			if (keyPressed == JOptionPane.YES_OPTION
					&& (PropComboBoxModel.getPropDefCbModel().deletePropertyFile(propsName, this))) {

				// Need to re-load the prop file signaled by default list
				PropsZC.reSetProps("config-1.prop");
			}
			return;
		}

		// Checks run in order: the visible fields, then the loaded configuration's alias, then its
		// included directories and extensions. Any failure stops before EazControl starts.
		if (eazBtn == source) {
			log.info("Request encrypt, archive, zip button hit");
			String aliasStr = SecKeyTf.getText();
			if (RootDirTf.getText().length() < 5
					|| aliasStr.length() < 3 || aliasStr.equals("None Selected")) {
				Msg.info("Can't encrypt " + NEED_ROOT_SECKEY,
						"Can't Encrypt");
				return;
			}

			PropsZC props = PropsZC.getProps();
			if (props.getSecKeyAlias().length() < 1) {
				Msg.info(Consts.NL
						+ "Problem getting secret key alias for configuration "
						+ props.getName() + NL2
						+ "See configuration file: " + PropsZC.getPropertyFileName(),
						"Can't Encrypt");
				return;
			}
			if (props.getDirsIncluded().length() < 1 ||
					props.getExtensionsIncluded().length() < 1) {
				Msg.error("Nothing selected for encryption." + NL2
						+ "Click 'Choose Files & Folders to Encrypt'" + NL2
						+ "We're doin' it fer ya after you click OK",
						"Nothing to Encrypt");
				// Queued so the choose-files branch runs after this handler returns, which opens
				// the file chooser for the user.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						chooseFfBtn.doClick();
					}
				});
				return;
			}

			// Disables the controls and shrinks the frame before the work starts. EazControl gets
			// this panel and the help button's screen location.
			setPropEncSizeAndBtnsEnable(false);
			EazControl.makeEazControl(this, qMarkBtn.getLocationOnScreen());
			return;
		}

		if (qMarkBtn == source) {
			log.info("Help button hit");

			new PropEncHelpListener();
			return;
		}
	}

	@Override
	public void componentHidden(ComponentEvent ce) {
		// The only listener callback that restores the frame and re-enables the controls.
		setPropEncSizeAndBtnsEnable(true);
	}

	@Override
	public void componentResized(ComponentEvent ce) {}

	/**
	 * The main frame follows the watched component by moving to that component's screen location.
	 */
	@Override
	public void componentMoved(ComponentEvent ce) {
		Component c = ce.getComponent();
		ViewControl.jframe.setLocation(c.getLocationOnScreen());
		revalidate();
		repaint();
	}

	@Override
	public void componentShown(ComponentEvent ce) {}

	/**
	 * With false: disables every listed button and the combo box, saves the frame's size and
	 * location, drops the menu bar, and shrinks the frame to 10x10. With true: re-enables them,
	 * restores ViewControl.getDocMenuBar(), and puts back the saved size and location.
	 */
	public void setPropEncSizeAndBtnsEnable(boolean norm) {
		AbstractButton[] btnArr = {
				adHocBtn, cnfgBtn, keyStoreBtn, qMarkBtn, selectRootFolderBtn,
				propDeleteBtn, saveCnfgBtn, chooseFfBtn, eazBtn, clearFieldsBtn
		};
		for (AbstractButton ab: btnArr) {
			ab.setEnabled(norm);
		}
		comboBox.setEnabled(norm);
		if (!norm) {
			viewControlJframeDim = ViewControl.jframe.getSize();
			origJframeLoc = ViewControl.jframe.getLocationOnScreen();
			ViewControl.jframe.setJMenuBar(null);
			ViewControl.jframe.setSize(new Dimension(10, 10));
			return;
		}
		ViewControl.jframe.setJMenuBar(ViewControl.getDocMenuBar());
		ViewControl.jframe.setSize(viewControlJframeDim);
		ViewControl.jframe.setLocation(origJframeLoc);
		revalidate();
		repaint();
	}

	/**
	 * Load the text fields from the current configuration
	 *
	 * @param newProps	If true show controls for a saved cnfg, else for the adHoc cnfg
	 */
	public void populateJTfs(boolean newProps) {
		// If adHoc make invisible
		cnfgStrLbl.setVisible(newProps);
		// The delete button shows only for a saved configuration. The select, clear and save
		// buttons show only in ad hoc mode.
		propDeleteBtn.setVisible(newProps);
		selectRootFolderBtn.setVisible(!newProps);
		clearFieldsBtn.setVisible(!newProps);
		saveCnfgBtn.setVisible(!newProps);

		// Each "/" gets a trailing space, so "C:/data/in" shows as "C:/ data/ in". The length
		// checks in actionPerformed count these added spaces.
		RootDirTf.setText(PropsZC.getProps().getDirInputRoot().replaceAll("/", "/ "));
		// Above 75 chars the field switches to Fonts.F_ARIAL_14B. Nothing switches it back for
		// shorter text later.
		if (RootDirTf.getText().length() > 75) {
			RootDirTf.setFont(Fonts.F_ARIAL_14B);
		}
		String secKeyAlias = PropsZC.getProps().getSecKeyAlias();
		// A blank or whitespace-only alias shows "None Selected", which the save and encrypt
		// guards then refuse.
		if (secKeyAlias.trim().length() < 1) {
			SecKeyTf.setText("None Selected");
		} else {
			SecKeyTf.setText(secKeyAlias);
		}
	}

	/**
	 * Let the user choose a new root folder
	 */
	private void getNewRootDirBtn() {
		// The chooser starts in user.home and writes its result into sb. The text "Cancel" means
		// the user backed out.
		StringBuilder sb = new StringBuilder();
		CdecFileChooser jfc = new CdecFileChooser(new File(System.getProperty("user.home", " ")),
				CdecFileChooser.Choices.ClearDir, ViewControl.jframe, sb);
		jfc.setLocationRelativeTo(this);
		jfc.setVisible(true);
		String rootDirFile = sb.toString().trim();
		// A file is refused with a message. Only a path that is not an existing file and is not
		// "Cancel" reaches setNewRoot.
		if ((new File(rootDirFile)).isFile()) {
			Msg.info("Choose a folder (directory)" + NL2
					+ "'" + rootDirFile + "'  is a file",
					"Choose a Folder"
					);
			return;
		}
		if (rootDirFile.equals("Cancel")) {
			return;
		}
		setNewRoot(rootDirFile);
	}

	/**
	 * Saves the new root through PropSaver, shows it with spaced slashes, places the caret at 2,
	 * and drops the cached listing so the next choose-files click rebuilds it.
	 */
	private void setNewRoot(String newRoot) {
		PropSaver.adHocNewEncRoot(newRoot);
		RootDirTf.setText(newRoot.replaceAll("/", "/ "));
		RootDirTf.setCaretPosition(2);
		RootDirTf.repaint();
		nodeUtils = null;
	}



	/**
	 * Stacks the title, the configuration chooser, the current-configuration panel and the encrypt
	 * button vertically with fixed struts between them. The panel starts in ad hoc mode.
	 */
	public PropEncDisplayer() {
		super();
		log.info("Entering Encrypt Many Files");
		cnfgSelectPnl = makeEncSelectBtnPnl();
		// Only these five buttons get this listener here; actionPerformed also handles sources
		// created by the superclass.
		JButton[] btns = {
				selectRootFolderBtn,
				propDeleteBtn,
				saveCnfgBtn,
				chooseFfBtn,
				eazBtn
		};
		for (JButton btn: btns) {
			btn.addActionListener(this);
		}
		propDeleteBtn.setVisible(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Boxes.cra(5, 40));
		add(makeTitleBox());
		add(Boxes.cra(5, 25));
		add(cnfgSelectPnl);
		add(Boxes.cra(5, 90));
		crrntCnfgPnl = makeCrrntCnfgPnl();
		add(crrntCnfgPnl);
		add(Boxes.cra(5, 50));
		btnBox = makeEncBtnBox();
		add(btnBox);
		add(Boxes.cra(5, 35));

		// Each child is cast to JComponent so all rows line up on the left edge.
		for (Component c: getComponents()) {
			((JComponent) c).setAlignmentX(JLabel.LEFT_ALIGNMENT);
		}
		setBorder(new EmptyBorder(0, 10, 0, 0));
		// Do stuff here that requires all components exist
		PropsZC.reSetProps("adHoc.prop");
		populateJTfs(false);


		final Window parentWin = SwingUtilities.getWindowAncestor(this);
		// Deferred so clearFieldsBtn has a screen location by the time it runs. The notes window
		// opens 50 px below that button.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				Point clearBLoc = clearFieldsBtn.getLocationOnScreen();
				Point at = new Point(clearBLoc.x, clearBLoc.y + 50);
				(new NotesWind_MouseListener(
						parentWin,
						"Saving Your Encryption Configuration Choices",
						"<p style='padding:10pt 20pt 15pt 20pt; font-size:1.2em'>" +
								"If <b>Make New</b>, " +
								" click <b>Save Choices</b> button to" +
								"<br/><br/>&emsp; Name and save your configuration choices",
								at)).setVisible(true);
			}
		});
	}

	/**
	 * Paints three vertical gradient bands, then the "Inputs" and "Outputs" labels with rules, a
	 * thick border, and corner ticks. The bands follow child bounds: if cnfgSelectPnl has y=100
	 * and height 80, the first band ends at 100+80+45 = 225.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		/********** Paint Adhoc Config - Active Config Section *************/
		// cnfg Select Panel seams with crrntCnfgPnl
		Rectangle bnds0 = this.cnfgSelectPnl.getBounds();
		int tail = bnds0.y + bnds0.height;
		int tailPaint = tail + 45;
		g2.setPaint(new GradientPaint(0, 0, Color.white, 0, tailPaint, PEACH_COLOR));
		g2.fillRect(0, 0, getWidth(), tailPaint);
		// crrntCnfg - encryptButton Panel seam
		Rectangle bnds1 = this.crrntCnfgPnl.getBounds();
		int head = tailPaint;
		tail = bnds1.y + bnds1.height;
		g2.setPaint(new GradientPaint(0, head, PEACH_COLOR, 0, tail, Color.lightGray));
		// The second band starts where the first ends and is as tall as crrntCnfgPnl plus 45. The
		// last band then fades from crrntCnfgPnl's bottom to the panel's bottom.
		g2.fillRect(0, tailPaint, getWidth(), bnds1.height + 45);
		//bottom of panel fader
		g2.setPaint(new GradientPaint(0, tail, Color.lightGray, 0, this.getHeight(),
				new Color(64, 64, 64)));
		g2.fillRect(0, tail, getWidth(), getHeight() - tail);

		/********** Paint text along Seam on left. . . .	*************/
		Rectangle bnds2 = this.btnBox.getBounds();
		// The original stroke is saved and restored at the end, so later painting on this Graphics
		// keeps its stroke.
		Stroke stroke = g2.getStroke();
		g2.setFont(Fonts.F_ARIAL_18B);
		g2.setColor(new Color(64, 64, 64));
		g2.drawString("Inputs", 25, crrntCnfgPnl.getY() - 15);
		g2.setStroke(
				new BasicStroke(
						1.00f,
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
						1.0f
						)
				);
		// The rule sits 6 px below the "Inputs" baseline, which is 15 px above crrntCnfgPnl.
		int marY = crrntCnfgPnl.getY() - 15 + 6;
		g2.setPaint(new GradientPaint(25, marY, g2.getColor(),
				getWidth() - 100, marY, PEACH_COLOR));

		g2.drawLine(56, marY, getWidth() - 125, marY);// Input (left)

		//"Outputs"
		g2.setColor(new Color(64, 64, 64));
		g2.drawString("Outputs", 185, bnds2.y - 15);
		marY = bnds2.y - 15 + 6;
		g2.setPaint(new GradientPaint(25, marY, g2.getColor(), getWidth() - 300, marY,
				new Color(128, 128, 128).brighter()));
		g2.setStroke(
				new BasicStroke(
						1.00f,
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
						1.0f
						)
				);
		g2.drawLine(225, bnds2.y - 15 + 6, getWidth() - 125, bnds2.y - 15 + 6);// Output

		//rectangle border
		g2.setStroke(
				new BasicStroke(
						13.00f,
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
						1.0f
						)
				);
		// Drawn with a 13 px stroke centred on the panel's edge, so only part of it lands inside
		// the panel.
		Rectangle bnds = this.getBounds();
		g2.setPaint(new GradientPaint(25f, 10f, Color.lightGray, bnds.width, bnds.height, Color.DARK_GRAY));
		g2.drawRect(0, 0, bnds.width, bnds.height);
		// draw short lines at the corners
		g2.setStroke(new BasicStroke(1.25f));
		int westBoundsInset = 5;
		int rightBnds = getWidth();
		int lowerBnds = getHeight();
		g2.setColor(Color.darkGray);
		g.drawLine(0, 0, westBoundsInset, westBoundsInset);
		g.drawLine(0, lowerBnds, westBoundsInset, lowerBnds - westBoundsInset);
		g.drawLine(rightBnds, 0, rightBnds - westBoundsInset, westBoundsInset);
		g2.setColor(Color.black);
		g.drawLine(rightBnds - westBoundsInset, lowerBnds - westBoundsInset, rightBnds, lowerBnds);
		g2.setStroke(stroke);
	}

	// "Encrypt. . . " title box near top
	private Box makeTitleBox() {
		Font titleFont = Fonts.F_ARIAL_32;
		RichLbl[] ell = {
				new RichLbl("Encrypt", titleFont, SwingConstants.LEFT),
				new RichLbl("Archive", titleFont, SwingConstants.LEFT),
				new RichLbl("Zip", titleFont, SwingConstants.LEFT)
		};
		for (RichLbl eazLbl: ell) {
			eazLbl.setLeftShadow(1, 0, Color.lightGray);
			eazLbl.setRightShadow(1, 0, Color.darkGray);
		}
		JLabel[] colons = new JLabel[2];
		for (int i = 0; i < colons.length; i++) {
			colons[i] = new JLabel(":");
			colons[i].setFont(Fonts.F_ARIAL_16B);
			colons[i].setForeground(Color.gray);
		}
		JLabel manyLbl = new JLabel(" Many Files");
		manyLbl.setFont(Fonts.F_ARIAL_24);

		Box lbl1Box = Box.createHorizontalBox();
		lbl1Box.add(ell[0]);
		lbl1Box.add(Boxes.cra(8, 5));
		lbl1Box.add(colons[0]);
		lbl1Box.add(Boxes.cra(12, 5));
		lbl1Box.add(ell[1]);
		lbl1Box.add(Boxes.cra(8, 5));
		lbl1Box.add(colons[1]);
		lbl1Box.add(Boxes.cra(12, 5));
		lbl1Box.add(ell[2]);
		lbl1Box.add(Boxes.cra(8, 5));
		lbl1Box.add(manyLbl);
		addQmarkButton(lbl1Box);
		for (Component c: lbl1Box.getComponents()) {
			((JComponent) c).setAlignmentY(JLabel.BOTTOM_ALIGNMENT);
		}
		lbl1Box.setBorder(new EmptyBorder(0, 20, 0, 0));
		return lbl1Box;
	}

	// Panel with buttons and (at time of development) 1 cnfg combo box
	JPanel makeEncSelectBtnPnl() {
		cnfgStrLbl.setRightShadow(1, 0, Color.black);
		cnfgStrLbl.setFont(Fonts.F_ARIAL_14);
		cnfgStrLbl.setForeground(new Color(64, 64, 64));
		cnfgStrLbl.setVisible(false);
		JPanel btnPnl = new JPanel();

		GroupLayout.SequentialGroup horGup;
		GroupLayout.SequentialGroup verGup;
		GroupLayout.ParallelGroup parGup;

		/********************** Horizontal  ***************************/

		GroupLayout gl = setupGL_Btns(btnPnl, "Make New", "Using...");
		horGup = gl.createSequentialGroup();

		parGup = gl.createParallelGroup(GroupLayout.Alignment.LEADING);
		parGup.addComponent(cnfgBtn, 200, 200, 200);
		parGup.addComponent(adHocBtn);
		horGup.addGroup(parGup);
		horGup.addGap(35);
		parGup = gl.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.SequentialGroup sgPivot = gl.createSequentialGroup();
		sgPivot.addComponent(clearFieldsBtn, 125, 125, 125);
		sgPivot.addGap(15);
		sgPivot.addComponent(saveCnfgBtn);
		parGup.addGroup(sgPivot);

		parGup.addComponent(comboBox, 175, 225, 500);

		sgPivot = gl.createSequentialGroup();
		sgPivot.addGap(2);// minor tinkering--but looks right
		sgPivot.addComponent(cnfgStrLbl);
		sgPivot.addGap(50, 100, 300);
		sgPivot.addComponent(propDeleteBtn);
		sgPivot.addGap(100);
		parGup.addGroup(sgPivot);
		horGup.addGroup(parGup);
		horGup.addGap(15, 50, 50);
		gl.setHorizontalGroup(horGup);

		/**********************  Vertical  ***************************/

		verGup = gl.createSequentialGroup();
		GroupLayout.ParallelGroup pg = gl.createParallelGroup();

		pg.addGroup(
				gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(adHocBtn)
				.addComponent(clearFieldsBtn)
				.addComponent(saveCnfgBtn)
				);
		verGup.addGroup(pg);
		verGup.addGap(10);
		pg = gl.createParallelGroup();
		pg.addComponent(cnfgBtn, GroupLayout.Alignment.CENTER, 45, 45, 45);
		GroupLayout.SequentialGroup sgDuplex = gl.createSequentialGroup();
		sgDuplex.addComponent(comboBox);
		sgDuplex.addGap(6); //fudge factor to center below
		GroupLayout.ParallelGroup pgPivot = gl.createParallelGroup(GroupLayout.Alignment.LEADING);
		pgPivot.addComponent(cnfgStrLbl);
		pgPivot.addComponent(propDeleteBtn);
		sgDuplex.addGroup(pgPivot);
		pg.addGroup(sgDuplex);
		verGup.addGroup(pg);
		gl.setVerticalGroup(verGup);

		gl.linkSize(new Component[] {
				adHocBtn, cnfgBtn
		});
		btnPnl.setOpaque(false);
		btnPnl.setBorder(new EmptyBorder(0, 25, 0, 0));
		return btnPnl;
	}

	//Flex containing Icon/root dir, key icon/"textfield"/"button". . . . .
	private JPanel makeCrrntCnfgPnl() {
		JTextField[] tfs = {
				RootDirTf, SecKeyTf
		};
		for (JTextField ctf: tfs) {
			ctf.setBorder(JTF_ENC_BORDER);
			ctf.setBackground(ENC_LBL_COLOR);
			ctf.setForeground(Color.black);
		}
		// The drop handler is installed from the start because the constructor opens in ad hoc
		// mode. cnfgBtn's branch removes it and adHocBtn's branch restores it.
		RootDirTf.setTransferHandler(new RootTrnsHndlr());

		JLabel[] els = {
				RootImgLbl, OrDragDropLbl, SecKeyIconLbl
		};
		for (JLabel ctl: els) {
			ctl.setForeground(Color.black);
		}
		rootDirScrlPane.setBorder(new EmptyBorder(0, 0, 3, 0));
		SecKeyIconLbl.setText("");
		JPanel ttPnl = new JPanel();
		GroupLayout gl = new GroupLayout(ttPnl);
		// With false, GroupLayout keeps room for hidden components, so toggling
		// selectRootFolderBtn in populateJTfs does not shift the rest.
		gl.setHonorsVisibility(false);
		ttPnl.setLayout(gl);
		/**********************  Horizontal  ***************************/
		GroupLayout.SequentialGroup sgHorizontal = gl.createSequentialGroup();
		sgHorizontal.addGap(1, 1, 1);
		sgHorizontal.addGroup(
				gl.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(RootImgLbl)
				.addComponent(SecKeyIconLbl)
				);
		sgHorizontal.addGap(35);
		GroupLayout.ParallelGroup pg = gl.createParallelGroup(GroupLayout.Alignment.LEADING);
		pg.addComponent(rootDirScrlPane, 300, 400, 1000);
		GroupLayout.SequentialGroup sgPg = gl.createSequentialGroup();
		sgPg.addGap(10);
		sgPg.addComponent(selectRootFolderBtn);
		sgPg.addGap(10);
		sgPg.addComponent(OrDragDropLbl);

		pg.addGroup(sgPg);
		sgPg = gl.createSequentialGroup();
		sgPg.addComponent(SecKeyTf, 100, 250, 250);
		sgPg.addGap(8);
		sgPg.addComponent(keyStoreBtn);
		sgPg.addGap(25);

		pg.addGroup(sgPg);

		sgHorizontal.addGroup(pg);
		sgHorizontal.addGap(50, 50, 500);

		gl.setHorizontalGroup(sgHorizontal);

		/**********************  Vertical  ***************************/
		GroupLayout.SequentialGroup sgVertical = gl.createSequentialGroup();
		GroupLayout.ParallelGroup pgImgScrlPane = gl.createParallelGroup();
		pgImgScrlPane.addComponent(RootImgLbl);
		// The root field's scroll pane is held to a height of 40 to 50 px.
		pgImgScrlPane.addComponent(rootDirScrlPane, 40, 40, 50);
		sgVertical.addGroup(pgImgScrlPane);
		GroupLayout.ParallelGroup sgSelBtnOrTxtLbl =
				gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(selectRootFolderBtn)
				.addComponent(OrDragDropLbl);
		sgVertical.addGroup(sgSelBtnOrTxtLbl);
		sgVertical.addGap(10);
		pg = gl.createParallelGroup(GroupLayout.Alignment.CENTER);
		pg.addComponent(SecKeyIconLbl, 40, 40, 40);
		pg.addComponent(SecKeyTf, 35, 35, 35);// A very Heuristic # that centers in the panel
		pg.addComponent(keyStoreBtn, 55, 55, 55);

		sgVertical.addGroup(pg);

		gl.setVerticalGroup(sgVertical);

		/*********************************************/
		ttPnl.setOpaque(false);

		// The button shows only this icon inside a double bevel, with "Filter" above and "Chosen
		// Files" below, centred in a vertical box.
		chooseFfBtn.setIcon(ImageIconMaker.makeImageIcon("rootFolderWhiteSubfoldersShadowed.png", 64, 44));
		chooseFfBtn.setBorder(
				new CompoundBorder(
						new CompoundBorder(bevBout, bevBin),
						new EmptyBorder(4, 12, 4, 12)
						)
				);
		chooseFfBtn.setContentAreaFilled(false);
		JLabel filterLbl = new JLabel("Filter");
		JLabel chosenFilesLbl = new JLabel("Chosen Files");
		filterLbl.setHorizontalAlignment(SwingConstants.CENTER);
		filterLbl.setFont(Fonts.F_ARIAL_14B);
		chosenFilesLbl.setFont(Fonts.F_ARIAL_14B);
		chosenFilesLbl.setForeground(new Color(64, 64, 64));
		Box btnBox = Box.createVerticalBox();
		btnBox.add(filterLbl);
		btnBox.add(Boxes.cra(5, 8));
		btnBox.add(chooseFfBtn);
		btnBox.add(Boxes.cra(5, 4));
		btnBox.add(chosenFilesLbl);
		btnBox.add(Box.createVerticalGlue());
		for (Component c: btnBox.getComponents()) {
			((JComponent) c).setAlignmentX(JLabel.CENTER_ALIGNMENT);
		}
		JPanel flexPnl = new JPanel();
		flexPnl.setLayout(new BoxLayout(flexPnl, BoxLayout.X_AXIS));
		flexPnl.add(ttPnl);
		flexPnl.add(btnBox);
		flexPnl.setBorder(new EmptyBorder(0, 25, 0, 25));
		flexPnl.setOpaque(false);
		return flexPnl;
	}

	/**
	 * Sets the encrypt button's HTML text with gray colon separators and right-aligns it with
	 * glue. The 225 px and 125 px struts keep it off both edges.
	 */
	private Box makeEncBtnBox() {
		String eazStr = "&ensp;<span style='font-size:.88em; color:rgb(64,64,64)'>:</span>&ensp;";
		String eazHtml =
				"<html><p style='margin:6pt 0pt 6pt'> &emsp; Encrypt" + eazStr
				+ "&ensp;Archive" + eazStr
				+ "&ensp;Zip";
		eazBtn.setText(eazHtml);
		eazBtn.setFont(Fonts.F_ARIAL_20);
		eazBtn.setForeground(Color.black);
		eazBtn.setContentAreaFilled(false);

		Box btnBox = Box.createHorizontalBox();
		btnBox.add(eazBtn);
		btnBox.setBorder(new CompoundBorder(bevBout, bevBin));

		for (Component c: btnBox.getComponents()) {
			((JComponent) c).setAlignmentY(JLabel.BOTTOM_ALIGNMENT);
		}
		Box hrzntlBox = Box.createHorizontalBox();
		hrzntlBox.add(Box.createHorizontalGlue());
		hrzntlBox.add(Boxes.cra(225, 5));
		hrzntlBox.add(btnBox);
		hrzntlBox.add(Boxes.cra(125, 5));
		return hrzntlBox;
	}

	/**
	 * Selects Nimbus when it is installed, otherwise keeps the current look and feel, then opens
	 * the test window.
	 */
	public static void mainXXX(String[] args) throws Exception {
		for (UIManager.LookAndFeelInfo info: UIManager.getInstalledLookAndFeels()) {
			if ("Nimbus".equals(info.getName())) {
				UIManager.setLookAndFeel(info.getClassName());
				break;
			}
		}
		createAndShowGUI();
	}

	/**
	 * Opens a standalone window that exits on close and holds one new panel sized by pack().
	 */
	public static void createAndShowGUI() {
		//Create and set up the window.
		frame = new JFrame("test test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		//Set up the content pane.
		PropEncDisplayer newContentPane = new PropEncDisplayer();
		frame.add(newContentPane, BorderLayout.CENTER);

		//Display the window.
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * DnD in rootTf in Enc many files card
	 */
	private class RootTrnsHndlr extends MyForFAbsTrnsfrHndlr {

		private RootTrnsHndlr() {
			super(PropEncDisplayer.this.RootDirTf);
		}

		@Override
		public boolean importData(TransferHandler.TransferSupport ts) {
			// A null result or a regular file returns false, so the drop is refused and nothing
			// changes.
			File transferFile = PropEncDisplayer.getTransferableFile(ts);
			if (transferFile == null) {
				return false;
			}
			if (transferFile.isFile()) {
				return false;
			}
			// Backslashes become forward slashes before setNewRoot, so "C:\data\in" becomes
			// "C:/data/in" and then shows as "C:/ data/ in".
			PropEncDisplayer.this.setNewRoot(transferFile.getAbsolutePath().replaceAll("\\\\", "/"));
			return true;
		}
	}

}
