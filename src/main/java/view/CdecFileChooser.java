/*
 * Wraps a JFileChooser in a modal dialog with a heading and subheading chosen by a Choices
 * constant, which also sets file-or-folder mode. The constructor has the Choices value fill the
 * shared static labels, restyles the chooser's fonts and colours, adds the title panel, and sizes
 * the dialog from the main frame. actionPerformed writes the outcome into the caller's
 * StringBuilder, either CANCEL or the chosen path with forward slashes, then hides and disposes
 * the dialog. Because the labels are static, building a chooser replaces the headings of any
 * earlier one.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileView;

import view.userMsg.Msg;

/**
 * For more docs, see
 * {@link JFileChooser#setMultiSelectionEnabled(boolean)} and
 * {@link JFileChooser#setFileSelectionMode(int)}
 */
@SuppressWarnings("serial")
public class CdecFileChooser extends JDialog implements ActionListener {
  public static final String CANCEL = "Cancel";
  /**
   * Caller-owned buffer that is appended to, never cleared, so the caller needs an empty builder
   * to read only this dialog's result.
   */
  private final StringBuilder _fileDialogResult;
  private final JButton cancelBtn = new JButton(CANCEL);
  private final JFileChooser jFC;
  /**
   * Shared by all instances: makeLabels fills both slots and makeTitlePnl reads them, so they hold
   * the headings of whichever chooser was built most recently.
   */
  static JLabel[] cdecTitleLbls = new JLabel[2];
  /**
   * Heading and subheading pairs written as HTML fragments, since makeLabels prefixes "<html>";
   * each Choices constant picks one pair by index.
   */
  static String[][] lblString = {
      {"Choose a File to Encrypt",
          "(text, music, video &hellip;)"},
      {"Choose an Encrypted File to Decrypt", ""},
      {"Choose a <b>Root Folder</b>",
          "All or selected files under root folder can be chosen for encryption"},
      {"Choose Folder for New Encrypted Files",
          "(previously encrypted files are not moved to new folder)"},
      {
          "Change where <b> New Decrypted</b> Files are Saved",
          "(old decrypted files are not moved &mdash;they stay where they are)"},
      {"Choose Folder Containing <b>DoCrypt</b> Encrypted Files", ""},
      {"Choose New Folder for Zip File", ""},
      {"Choose a Zip File with <b>DoCrypt</b> Encrypted Files",
          "Then Unzip &amp; Decrypt Those Files"},
      {"Choose a Folder", "for UnZipped & Decrypted Files"},
      {
          "Choose Archive Folder for Old Encrypted Files",
          " (any previously moved are <b>not</b> automatically moved to this folder)"},
      {"Choose a DoCrypt Exported Secret Key File",
          "(a secret key created by DoCrypt's KeyStore Export Button)"},
      {"  Choose Folder for Exported Store  ",
          ""},
      {"Select a DoCrypt Exported Logon/Password Record", ""},
      {"Choose <b>Either &emsp; &emsp; </b>",
          "an <b>exported LP Store</b>&emsp;<span style='font-size:14pt'>"
              + "&ndash;or&ndash;</span>&emsp;a <b>formatted clear text file</b>"}};

  /**
   * Stored in Choices.filesOrDirs and passed to setFileSelectionMode; the constructor titles the
   * dialog "FILE" only for the value 0.
   */
  static final int FILES = JFileChooser.FILES_ONLY;// == 0;
  static final int DIRS = JFileChooser.DIRECTORIES_ONLY;// == 1;

  @Override
  public void actionPerformed(ActionEvent evt) {
    String cmdStr = evt.getActionCommand();
    // Cancel can come from cancelBtn or from the chooser's own Cancel button, which fires
    // "CancelSelection".
    if (cancelBtn == evt.getSource() || "CancelSelection".equals(cmdStr)) {
      _fileDialogResult.append(CANCEL);
    } else if ("ApproveSelection".equals(cmdStr)) {
      String fullPathStr;
      fullPathStr = jFC.getSelectedFile().getAbsolutePath().trim();
      // Rejects paths under 3 characters and whole-string matches of one word character, a colon
      // and one more character, such as "C:\"; the dialog stays open for another choice.
      if (fullPathStr.length() < 3 || fullPathStr.matches("\\w{1}:.")) {
        Msg.info("Select a directory under: " + fullPathStr, "Need Specific Directory",
            this);
        return;
      }// if fullPathStr not "error level" string, but actual path
      // Backslashes become forward slashes, so "C:\data\x.txt" is returned as "C:/data/x.txt".
      _fileDialogResult.append(fullPathStr.replaceAll("\\\\", "/"));
    }
    // The dialog is modal, so hiding it returns control to the code that showed it, which can then
    // read the result buffer.
    setVisible(false);
    dispose();
  }

  /**
   * @param initialFile File
   * @param lll Choices value specifying the title strings and selection mode
   * @param jframe Frame to "block" use of main frame while opening dlg */
  public CdecFileChooser(final File initialFile, Choices lll,
      JFrame jframe, StringBuilder fileDialogResult) {
    this(initialFile, lll, jframe, fileDialogResult, null);
  }

  public CdecFileChooser(final File initialFile, Choices lll,
      JFrame jframe, StringBuilder fileDialogResult,
      FileNameExtensionFilter fNameExtFilter) {
    super(jframe, true); // blocks parent frame
    this.setDefaultCloseOperation(0); // window close button does nothing

    this.setTitle((lll.filesOrDirs == 0 ? "FILE" : "FOLDER") + " Chooser");

    this._fileDialogResult = fileDialogResult;
    // Must run before makeTitlePnl below, which reads the static labels this fills.
    lll.makeLabels();
    jFC = new JFileChooser(initialFile) {
      // Replaces the chooser's own background painting with a light gray fill that matches the
      // panels and lists recoloured below; child components are still painted.
      @Override
      public void paintComponent( Graphics g ) {
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, getWidth(), getHeight());
      }
    };
    jFC.setFileView(new FileView() {
      @Override
      public String getName( File f ) {
        // Names of 40 or more characters are cut and marked: 45 characters give the first 40 plus
        // "...  ", and exactly 40 give the first 39. Returning null for shorter names leaves them
        // to the look and feel's default view.
        String s = f.getName();
        if (s != null && s.length() >= 40)
          s = s.substring(0, Math.min(s.length() - 1, 40)) + "...  ";
        else
          s = null;
        return s;
      }
    });

    Font commonFont = Fonts.F_ARIAL_16;
    // Applied recursively to every nested component before the colour loops run.
    setFonts(jFC.getComponents(), commonFont);

    for (Iterator<?> it = MySwingUtils.getDescendantsOfType(JPanel.class, jFC).iterator(); it.hasNext();) {
      JPanel pnl = (JPanel) it.next();
      pnl.setBackground(Color.lightGray);
    }

    for (Iterator<?> it = MySwingUtils.getDescendantsOfType(JList.class, jFC).iterator(); it.hasNext();) {
      JList<?> lst = (JList<?>) it.next();
      lst.setBackground(Color.lightGray);
    }

    ((JPanel) jFC.getComponent(3)).getComponent(2).setVisible(false);

    if (fNameExtFilter != null)
      jFC.addChoosableFileFilter(fNameExtFilter);

    jFC.setApproveButtonText("OK");
    jFC.setFileSelectionMode(lll.filesOrDirs);
    // Routes the chooser's ApproveSelection and CancelSelection commands to actionPerformed.
    jFC.addActionListener(this);

    JPanel contentsPnl = new JPanel(new BorderLayout());
    contentsPnl.add(makeTitlePnl(), BorderLayout.NORTH);

    contentsPnl.add(jFC);
    this.setContentPane(contentsPnl);

    // Width follows the main frame but never drops below 600 pixels, so a 500 pixel frame gives
    // 600; the height comes from the content.
    int desiredWidth = Math.max(ViewControl.jframe.getSize().width, 600);
    int desiredHeight = this.getPreferredSize().height;
    this.setPreferredSize(new Dimension(desiredWidth, desiredHeight));
    this.setMaximumSize(new Dimension(Math.min(desiredWidth + 100, 600),
        desiredHeight));
    this.pack();

    this.repaint();

  } // CdecFileChooser()

  /**
   * Depth-first, so nested containers get the font before their parent; any exception from setFont
   * is ignored so that one component cannot stop the rest.
   */
  private static void setFonts( Component[] comps, Font aFont ) {
    for (int i = 0; i < comps.length; i++) {
      if (comps[i] instanceof Container) {
        setFonts(((Container) comps[i]).getComponents(), aFont);
      }
      try {
        comps[i].setFont(aFont);
      } catch (Exception e) {
        // doesn't matter
      }
    }
  }

  /**
   * Builds the centred heading from cdecTitleLbls, so makeLabels must run first; the second label
   * and its spacer are added only when that slot is set.
   */
  private static JPanel makeTitlePnl() {
    JPanel cdecTitlePnl = new JPanel();
    cdecTitlePnl.setLayout(new BoxLayout(cdecTitlePnl, BoxLayout.Y_AXIS));
    cdecTitlePnl.add(Boxes.cra(5, 25));
    cdecTitlePnl.add(cdecTitleLbls[0]);
    cdecTitlePnl.add(Boxes.cra(5, 15));
    if (cdecTitleLbls[1] != null) {
      cdecTitlePnl.add(cdecTitleLbls[1]);
      cdecTitlePnl.add(Boxes.cra(5, 12));
    }
    cdecTitlePnl.setBackground(Color.lightGray);
    for (Component c : cdecTitlePnl.getComponents()) {
      ((JComponent) c).setAlignmentX(0.5F);
      if (c instanceof JLabel) {
        ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
      }
    }
    return cdecTitlePnl;
  }

  /**
   * Each constant pairs a heading from lblString, an icon file and its size, and FILES or DIRS for
   * the selection mode.
   */
  public enum Choices {
    ClearFile(lblString[0],
        "plainFile.jpg", FILES),
    EncFile(lblString[1],
        "encFile.jpg", FILES),
    ClearDir(lblString[2],
        "root.png", 90, 60, DIRS),
    EncDir(lblString[3],
        "encDir.png", 40, 40, DIRS),
    DecDir(lblString[4],
        "decFolder.png", 50, 50, DIRS),
    AdhocEncDir(lblString[5],
        "encDir.png", 40, 40, DIRS),
    ZipOutputDir(lblString[6],
        "zipTheCrypt.png", 42, 49, DIRS),
    ZipFileToDecrypt(lblString[7],
        "unzipToDecFolder.png", 90, 50, FILES),
    ArchiveDir(lblString[9],
        "archiveBig.png", 48, 48, DIRS),
    ImportFile(lblString[10],
        "AES-key.png", 50, 40, FILES),
    LogOnPwEnc(lblString[11],
        "aliceWithKeys.png", 30, 30, DIRS),
    ExportedRec(lblString[12],
    "aliceLog.png", 50, 40, FILES),
    ImportLpStoreFile(lblString[13],
        "aliceLog.png", 50, 50, FILES);

    String[] lHeading;
    int filesOrDirs;
    ImageIcon imgIcon;

    /**
     * The short form uses a 20 by 20 icon.
     */
    Choices( String[] lbl, String imgFileName, int filesOrDirs ) {
      this(lbl, imgFileName, 20, 20, filesOrDirs);
    }

    Choices( String[] lbl, String imgFileName, int imgWidth,
        int imgHeight, int filesOrDirs ) {
      this.lHeading = lbl;
      this.filesOrDirs = filesOrDirs;
      // No icon is made when the file name is null.
      if (imgFileName != null) {
        imgIcon = ImageIconMaker.makeImageIcon(imgFileName, imgWidth, imgHeight);
      }
    }

    /**
     * Overwrites the shared static labels, prefixing "<html>" so the tags and entities in the
     * headings render; the subheading label is created even when its string is empty.
     */
    public void makeLabels() {
      CdecFileChooser.cdecTitleLbls[0] =
          new JLabel("<html>" + lHeading[0]);

      CdecFileChooser.cdecTitleLbls[0].setFont(Fonts.F_ARIAL_22);
      CdecFileChooser.cdecTitleLbls[1] = new JLabel("<html>" + lHeading[1]);
      CdecFileChooser.cdecTitleLbls[1].setFont(Fonts.F_ARIAL_16);
      CdecFileChooser.cdecTitleLbls[0].setAlignmentX(0.5F);
      CdecFileChooser.cdecTitleLbls[1].setAlignmentX(0.5F);
    }

  }

}// class CdecFileChooser
