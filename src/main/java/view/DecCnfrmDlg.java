/*
 * Shared base for the decrypt confirmation dialogs. It lays out an icon and title, a box of source
 * and output folder labels, and a row of show files, decrypt and cancel buttons; subclass methods
 * build the first two boxes. Subclasses fill toBeDecMap, either on a show files click or when
 * decrypt is pressed, and may display it in a ToBeDecDlg table. Pressing decrypt runs doDecrypt,
 * which picks an output folder and hands the map to an UnZipTask for zip dialogs or to a
 * DecryptTask otherwise. It then hides this dialog behind a progress dialog. Subclass constructors
 * must set their own fields before calling setupDecCnfrmDlg, because it calls the abstract box
 * makers.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.security.GeneralSecurityException;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import model.crypt.CryptControl;
import model.crypt.CryptSetUp;
import model.crypt.Dec_TblModel;
import model.crypt.EncHeadersAndClear;
import model.task.CryptProgressDlg;
import model.task.DecryptTask;
import model.zip.UnZipTask;

import resources.Consts;

import utils.RichLbl;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Methods and elements common to all classes that extend DecCnfrmDlg
 */
public abstract class DecCnfrmDlg extends CryptCnfrmDlg {

  /**
   * Default output folder. doDecrypt uses it unless a ToBeDecDlg is showing, and makeDirsBox
   * displays it.
   */
  private final File _decOutDir;
  
  /**
   * Passed to header scanning by subclasses, and read here for the key alias shown when there is
   * nothing to decrypt.
   */
  protected final CryptSetUp _csu;
  
  /**
   * Called once from setupDecCnfrmDlg during construction, so implementations may only rely on
   * subclass fields set before that call.
   */
  protected abstract Box makeImgIconAndTitleBox();
  protected abstract Box makeJLblsAndDirsBox();
  
  protected JButton infoEncDirBtn;  // needed by derived classes
  
  /**
   * Raw map from files or zip entries to their parsed headers. It is null until a subclass builds
   * it and is replaced on each show files click.
   */
  protected TreeMap toBeDecMap;
  /**
   * Keeps the latest files dialog so that doDecrypt can read the output folder shown in it while
   * it is visible.
   */
  private ToBeDecDlg toBeDecDlg;
  
  private final JButton cipherBtn = new JButton("<html><p style='margin:15pt'>Decrypt");
  
	/**
	 * Shows the dialog, then reports the selected state of the decrypt button.
	 */
	public boolean getCryptCnfrm() {
		setVisible(true);
		return cipherBtn.isSelected();
	}
  
  /**
   * A null or empty map only shows a message and leaves the current map as it is. Otherwise it
   * replaces the schedule; the map the table model holds is left whole.
   */
  public void setNewScheduledList(TreeMap<File,EncHeadersAndClear> newToBeDecMap) {
    if ( newToBeDecMap == null || newToBeDecMap.size() < 1 ) {
    	Msg.info(NO_FILES_FOR_DECYPT_INFO, "No Files Found to Decrypt");
    }
    else {
      toBeDecMap = newToBeDecMap;
    }
  }
  
	public void cipherBtnDoClick() {
		cipherBtn.doClick();
	}
	
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	@Override
  public void actionPerformed(ActionEvent ae) {
    // Every listener added in setupDecCnfrmDlg is a JButton, so the cast holds. A show files click
    // matches neither branch and is left to subclasses.
    JButton clickedBtn = (JButton) ae.getSource();
    if ( cipherBtn == clickedBtn ) {
      doDecrypt();
    }
    else if ( clickedBtn == cancelBtn ) {
      // doDecrypt's empty-map path also ends here, through cancelBtn.doClick.
      setVisible(false);
      dispose();
    }
  }
  
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
  protected void showToBeDecDlg(Dec_TblModel toBeDecTblModel) {
    //  Is created/constructed with every Show files button click in DecCnfrmDlgs.
    if ( toBeDecTblModel == null || toBeDecTblModel.getRowCount() == 0 ) {
      Msg.info(Consts.NL + "No files to decrypt." + Consts.NL + Consts.NL, "Nothing to Show");
    }
    else {
      toBeDecDlg = new ToBeDecDlg(this, toBeDecTblModel);
      toBeDecDlg.setLocationRelativeTo(this);
      toBeDecDlg.setVisible(true);
    }
  }
  
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
  protected void doDecrypt() {
    // An empty or null schedule closes the dialog by clicking cancel, so it takes the same
    // hide-and-dispose path as a user cancel.
    if ( toBeDecMap == null || toBeDecMap.size() < 1 ) {
      String msg = Consts.NL + "Nothing to decrypt with secret key alias <b>" + 
                                                                  _csu.get_skAlias() + "</b>" + Consts.NL;
      Msg.info(msg, "Nothing To Decrypt");
      cancelBtn.doClick();
      return;
    }
    String destDirName = _decOutDir.getAbsolutePath();
    // The files dialog's label overrides the default folder only while that dialog is visible;
    // once it is closed, _decOutDir is used again.
    if ( toBeDecDlg != null && toBeDecDlg.isVisible() ) {
      destDirName = toBeDecDlg.getOutToDirLblText();
    }
    File destDir = null;
    // A name of three characters or fewer leaves destDir null, and the task is then built with a
    // null folder. Longer names are created with any missing parents.
    if ( destDirName.length() > 3 ) {
      destDir = new File(destDirName);
      // mkdirs runs only when the folder is missing. If it fails, no task starts and this dialog
      // stays open.
      if ( !destDir.exists() && !destDir.mkdirs() ) {
      	Msg.error(destDir.getAbsolutePath() + Consts.NL +
      			"\tdoesn't exist and program can't make it." + Consts.NL + Consts.NL +
      			"Decryption not done.",
      			"Can't Write to Output Directory");
        return;
      }
    }
    CryptProgressDlg progressDlg = null;
    SwingWorker worker = null;
    try {
      // Zip dialogs decrypt straight from their ZipFile entries; other dialogs decrypt files on
      // disk through the crypt control.
      if ( this instanceof DecZipCnfrmDlg ) {
        ZipFile zipFile = ((DecZipCnfrmDlg) this)._zipFile;
        progressDlg = new CryptProgressDlg("Unzip / Decrypt");
        worker = new UnZipTask(zipFile, toBeDecMap, progressDlg, destDir);
      }
      else {
        progressDlg = new CryptProgressDlg("Decryption");
        worker = new DecryptTask(_cryptControl, toBeDecMap, progressDlg, destDir);
      }
    }
    catch (GeneralSecurityException ex) {
      // A security failure while building the task ends the call with no message, and the confirm
      // dialog stays visible.
      return;
    }
    // execute runs the task on a SwingWorker background thread, so the dialog swaps below happen
    // while it works.
    worker.execute();
    setVisible(false);
    // Centred horizontally by the helper, but always placed 250 pixels from the top of the screen.
    progressDlg.setLocation(Utils.xForContainerCenterInJframe(progressDlg).x, 250);
    progressDlg.setVisible(true);
  }
  
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
  // Following class variable is constant.
  private static final String NO_FILES_FOR_DECYPT_INFO =
                              "No files chosen to decrypt" + Consts.NL + Consts.NL +
                              "Nothing done.";
  
  /**  is called from derived class constructors.
    */
  protected DecCnfrmDlg(CryptControl cryptControl, final File decOutDir, CryptSetUp csu) {
    // Builds no layout. Each subclass constructor sets its own fields first and then calls
    // setupDecCnfrmDlg.
    super(cryptControl, 'D');
    _decOutDir = decOutDir;
    _csu = csu;
  }
  /////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////// 
  protected void setupDecCnfrmDlg() {
    // The window's own close control does nothing, so closing goes through the cancel button and
    // actionPerformed.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);  // JDialog
    // All three buttons report to this dialog, so subclass overrides of actionPerformed see every
    // click.
    cipherBtn.addActionListener(this);
    cancelBtn.addActionListener(this);
    showFilesBtn.addActionListener(this);
    //////////////////
    JPanel mainCntntPanel = new JPanel();
    mainCntntPanel.setLayout(new BoxLayout(mainCntntPanel, BoxLayout.Y_AXIS));
    // showFilesBtn sits inside the button box rather than directly in this panel, so the alignment
    // loop below does not reset it.
    showFilesBtn.setAlignmentX(0.5f);
    mainCntntPanel.add(Boxes.cra(5, 20));
    ////////////////
    mainCntntPanel.add(makeImgIconAndTitleBox());
    mainCntntPanel.add(Boxes.cra(5, 50));
    //////////////    
    mainCntntPanel.add(makeJLblsAndDirsBox());
    mainCntntPanel.add(Boxes.cra(5, 65));
    ///////////////
    mainCntntPanel.add(makeButtonBox(showFilesBtn, cipherBtn, cancelBtn));
    mainCntntPanel.add(Boxes.cra(5, 25));
    mainCntntPanel.setBackground(PropDisplayer.PEACH_COLOR);
    mainCntntPanel.setBorder(new EmptyBorder(10, 50, 10, 50));
    setContentPane(mainCntntPanel);
    Component[] components = mainCntntPanel.getComponents();
    // A Y-axis BoxLayout lines children up by alignmentX, so each direct child gets 0.0 for a
    // shared left edge. The cast assumes every child, spacers included, is a JComponent.
    for ( Component comp : components ) {
      ((JComponent) comp).setAlignmentX(0.0f);
    }
    /////////
    pack();
    ////////////////////////////
    showFilesBtn.getRootPane().requestFocusInWindow();
  }
  
  /////
  static Box makeTitleBox(ImageIcon imgIcon) {
		//  needs default font color: black
		RichLbl txtLbl =  new RichLbl("Decrypt", Fonts.F_ARIAL_32.deriveFont(Font.BOLD, 42), 2);
		txtLbl.setLeftShadow(2, 1, Color.white);
		txtLbl.setRightShadow(1, 2, Color.gray);
		txtLbl.setForeground(Color.black);
		
		JLabel imgLbl = new JLabel(imgIcon);
    Box decImgAndTitle = Box.createHorizontalBox();
    decImgAndTitle.add(imgLbl);
    decImgAndTitle.add(Boxes.cra(35, 5));
    decImgAndTitle.add(txtLbl);
    decImgAndTitle.add(Box.createHorizontalGlue());

    // Setting alignmentY to 1 on every child lines the icon and title up along their bottom edges,
    // and the trailing glue pushes them to the left.
    Component[] comps = decImgAndTitle.getComponents();
    for ( Component comp : comps ) {
      ((JComponent) comp).setAlignmentY(1f);
    }
    return decImgAndTitle;
  }
  
  protected Box makeDirsBox(JLabel encDirsLbl, JLabel zdLoadLbl) {
    encDirsLbl.setFont(Fonts.F_ARIAL_16);
    zdLoadLbl.setFont(Fonts.F_ARIAL_18);
    zdLoadLbl.setBorder(new EmptyBorder(0, 12, 0, 0));  //  need to inset label.
    
    Box topTitleTxtAndLbl = Box.createVerticalBox();
    topTitleTxtAndLbl.add(encDirsLbl);
    topTitleTxtAndLbl.add(Boxes.cra(5, 12));
    topTitleTxtAndLbl.add(zdLoadLbl);
    
    JLabel dzDirLbl = new JLabel("<html><b>Decrypted</b> output saved in");
    dzDirLbl.setFont(Fonts.F_ARIAL_16);
    String loadDirStr = _decOutDir.getAbsolutePath();
    String loadDirPath = loadDirStr.trim().substring(0, loadDirStr.length());
    // The regex matches one backslash. Backslashes become forward slashes, then each slash gains a
    // trailing space, so C:\dec\out shows as C:/ dec/ out.
    String cushionedFileSeparator = loadDirPath.replaceAll("\\\\", "/");
    cushionedFileSeparator = cushionedFileSeparator.replaceAll("/", "/ ");
    JLabel dzDirValue = new JLabel(cushionedFileSeparator);
    dzDirValue.setFont(Fonts.F_ARIAL_18);
    dzDirValue.setBorder(new EmptyBorder(0, 12, 0, 0));  //  need to inset label.
    
    Box bottomTitleTxtAndLbl = Box.createVerticalBox();
    bottomTitleTxtAndLbl.add(dzDirLbl);
    bottomTitleTxtAndLbl.add(Boxes.cra(5, 12));
    bottomTitleTxtAndLbl.add(dzDirValue);
    
    Box pathLabelBox = Box.createVerticalBox();
    pathLabelBox.add(topTitleTxtAndLbl);
    pathLabelBox.add(Boxes.cra(5, 50));
    pathLabelBox.add(bottomTitleTxtAndLbl);
    return pathLabelBox;
  }

  /** Lays out the optional show files button, the decrypt and the cancel button in a beveled box.
    */
  static final Box makeButtonBox(JButton showFilesBtn, JButton decButt, JButton cancButt) {
    // The cancel text is set here, replacing whatever text the caller gave the button.
    cancButt.setText("<html><p style='margin:15pt'>Cancel");
    for ( JButton button : new JButton[]{showFilesBtn, decButt, cancButt} ) {
      // Only showFilesBtn may be null. It is skipped here and left out of the layout below along
      // with its spacer, while the other two buttons are added unconditionally.
      if ( button == null ) continue;
      button.setFont(Fonts.F_ARIAL_16);
      button.setBackground(Color.white);
      button.repaint();
    }
    Box bottomRitePanel = Box.createHorizontalBox();
    bottomRitePanel.add(Boxes.cra(25, 5));
    
    if ( showFilesBtn != null ) {
    	bottomRitePanel.add(showFilesBtn);
    	bottomRitePanel.add(Boxes.cra(45, 5));
    }
    bottomRitePanel.add(decButt);
    bottomRitePanel.add(Boxes.cra(45, 5));
    bottomRitePanel.add(cancButt);
    bottomRitePanel.add(Boxes.cra(25, 5));

    // A Box is not opaque by default, so this is needed for the gray background to paint.
    bottomRitePanel.setOpaque(true);
    bottomRitePanel.setBackground(Color.LIGHT_GRAY);
    // Lowered bevel on the outside, with 8 pixels of padding above and below and 15 at the sides
    // inside it.
    Border lowBevelLT8_LR15 = BorderFactory.createCompoundBorder(
                                     BorderFactory.createLoweredBevelBorder(),
                                     BorderFactory.createEmptyBorder(8, 15, 8, 15));
    bottomRitePanel.setBorder(lowBevelLT8_LR15);  
    return bottomRitePanel;
  }
  
	/**
	 * @param failedList String vector of file names that can't be decrypted
	 * @param fileOrEntry is text for a message
	 */
	protected static void showFailedEntries(Vector<String> failedList, String fileOrEntry, Point p) {
		// With 3 failures and fileOrEntry set to "zip file entries", this reads: Want to see 3 zip
		// file entries file names...
		String questnString = "Want to see " + failedList.size() + " " +
				fileOrEntry + " file names " +
	      		"(at location above) that can't be decrypted?<br/><br/>";
		// An answer of 0 from Msg.yesNo opens the list; any other answer returns without showing
		// it.
		if ( Msg.yesNo(questnString, "Can't Decrypt These", p) == 0 ) {
			JList reallyWideList = new JList(failedList);
			// A fixed row height spares the list from measuring every cell to size itself.
			reallyWideList.setFixedCellHeight(18);
			JScrollPane wideListScrolled = new JScrollPane(reallyWideList,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			wideListScrolled.setBorder(new EmptyBorder(0, 8, 0, 0));
			
			JLabel numFailsLbl = new JLabel(failedList.size() + " UnDecryptable");
			JLabel failedEntryLbl = new JLabel(fileOrEntry);
			numFailsLbl.setFont(Fonts.F_ARIAL_24);
			failedEntryLbl.setFont(Fonts.F_ARIAL_18);
            numFailsLbl.setHorizontalAlignment(SwingConstants.CENTER);
			Box numFailsBox = Box.createVerticalBox();
			numFailsBox.add(Boxes.cra(5, 15));
			numFailsBox.add(numFailsLbl);
			numFailsBox.add(Boxes.cra(5, 18));
			numFailsBox.add(failedEntryLbl);

			numFailsBox.add(Boxes.cra(5, 15));
			
			numFailsBox.add(wideListScrolled);
			numFailsBox.add(Boxes.cra(5, 15));
			numFailsBox.setBorder(new EmptyBorder(0, 8, 0, 8));
			
			Component[] comps = numFailsBox.getComponents();
			for ( Component comp : comps ) {
				((JComponent) comp).setAlignmentX(Component.CENTER_ALIGNMENT);
			}
			JDialog failsDialog = new JDialog(ViewControl.jframe, "Couldn't Decrypt", true);
			failsDialog.add(numFailsBox);
			// Sets the minimum width to the preferred width plus 150 before packing, and pack will
			// not go below that minimum. For example, a preferred width of 300 gives a dialog at
			// least 450 wide.
			failsDialog.setMinimumSize(new Dimension(failsDialog.getPreferredSize().width + 150,
			                                          failsDialog.getPreferredSize().height));
			failsDialog.pack();
			// Uses the same point as the yes/no prompt, which is what its "location above" wording
			// refers to.
			failsDialog.setLocation(p);
			// The dialog is modal, so this call returns only after the user closes the list.
			failsDialog.setVisible(true);
		}		
	}  //  end of showFailedEntries()
  
}  //  end DecCnfrmDlg class
