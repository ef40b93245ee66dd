/*
 * Builds the Caesar cipher page and wires its controls to a shared Caesar model. The constructor
 * creates the model first, then fills three rows of text fields from it: the fixed clear alphabet,
 * the shift values and the encrypted letters. It stacks the title box, key control, message fields
 * and encrypt buttons with a GroupLayout and records the resulting preferred size. actionPerformed
 * collapses or restores the frame through the reduce button, runs encrypt or decrypt between the
 * message fields, and opens help. updateClearCryptJText copies the model's current lists back into
 * the shift and encrypted rows.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import model.Caesar;

import resources.Consts;

import utils.RichLbl;

import view.props.PropDisplayer;

/**
 * Panel for the Caesar cipher: a secret key control showing the clear
 * alphabet, the shift values and the encrypted alphabet, plus the clear,
 * encrypted and decrypted message fields with their encrypt/decrypt buttons.
 */
public final class CaesarView extends JPanel implements ActionListener {

  /**
   * Holds the current key; its shift list and encrypted alphabet fill the second and third rows,
   * and it performs both message actions.
   */
  final Caesar caesar;
  /**
   * One text field per letter in each row; updateClearCryptJText rewrites the shift and encrypted
   * rows, while the clear row stays fixed.
   */
  final ArrayList<JTextField> lstJTextAlphaClr;
  final ArrayList<JTextField> lstJTextAlphaEnc;
  final ArrayList<JTextField> lstJTextEncShift;
  final JTextUpperCase TF_CLEAR;
  final JTextUpperCase TF_ENC;
  final JTextUpperCase TF_DEC;

  private final JButton reduceBtn, questionMarkBtn;
  /**
   * Set at the end of the constructor; the reduce button uses it to restore the full frame size
   * and to centre the frame.
   */
  private final Dimension thisPreferredDimension;
  /**
   * Loaded once and shared by every instance; paintComponent stretches it over the whole panel.
   */
  private static final BufferedImage parchmentBI = BufferedImMaker
      .getBufferedImage("parchment.png");

  public static final long serialVersionUID = -886048592266128197L;

  @Override
  public void actionPerformed(ActionEvent evt) {

    if (reduceBtn == evt.getSource()) {
      final JFrame jf = ViewControl.jframe;
      // The icon's identity records the state, so upIcon means the frame is currently expanded and
      // this click shrinks it to 625 by 360 with no menu bar.
      if (reduceBtn.getIcon() == Consts.upIcon) {
        reduceBtn.setIcon(Consts.downIcon);
        jf.setJMenuBar(null);
        jf.setSize(new Dimension(625, 360));
        ViewControl.jframe.setLocation(20, 20);
      } else {
        reduceBtn.setIcon(Consts.upIcon);
        jf.setJMenuBar(ViewControl.getDocMenuBar());
        jf.setSize(new Dimension(thisPreferredDimension.width,
            thisPreferredDimension.height + 100));
        // Centres the frame horizontally, e.g. a 1920 pixel screen and a 900 pixel preferred width
        // give x = (1920 - 900) / 2 = 510.
        jf.setLocation((jf.getToolkit().getScreenSize().width - thisPreferredDimension.width) / 2, 20);
      }
      return;
    }

    final String actionStr = evt.getActionCommand();
    // Decrypt reads the encrypted field rather than the output of the last Encrypt, so any text
    // typed there is decrypted.
    if ("Encrypt".equals(actionStr))
      TF_ENC.setText(caesar.encrypt(TF_CLEAR.getText()));
    else if ("Decrypt".equals(actionStr))
      TF_DEC.setText(caesar.decrypt(TF_ENC.getText()));
    else {
      if (questionMarkBtn == evt.getSource())
        new MsgHelpListener();

    }
  }

  @Override
  protected void paintComponent( Graphics g ) {
    super.paintComponent( g );
    // Drawn after super.paintComponent so the parchment covers the default background; the extra 1
    // and 2 pixels make the image overshoot the right and bottom edges.
    g.drawImage(parchmentBI, 0, 0, getWidth() + 1, getHeight() + 2, this);
  }

  /**
   * update the two spreadsheets with new values
   */
  void updateClearCryptJText() {
    @SuppressWarnings("rawtypes")
    ArrayList listCrypt = caesar.getListCrypt();

    @SuppressWarnings("rawtypes")
    List shiftList = caesar.getShiftList();

    // Fixed at 26 letters, so both lists from caesar need at least 26 entries or get throws
    // IndexOutOfBoundsException; string concatenation turns any element type into field text.
    for (int j = 0; j < 26; j++) {
      lstJTextEncShift.get(j).setText(shiftList.get(j) + "");
      lstJTextAlphaEnc.get(j).setText(listCrypt.get(j) + "");
    }// for j...
  }

  public CaesarView(final String pageName, JButton encryptButton) {
    super();

    RichLbl L_title = new RichLbl(pageName + " Cipher",
        Fonts.F_ARIAL_32.deriveFont(38F), SwingConstants.LEFT);
    L_title.setLeftShadow(1, 1, Color.white);
    L_title.setRightShadow(1, 1, PropDisplayer.PEACH_COLOR.darker());
    L_title.setRightShadow(1, 1, Color.white);

    questionMarkBtn = new JButton();
    reduceBtn = new JButton(Consts.upIcon);
    reduceBtn.setBorder(Borders.EMPTY);
    reduceBtn.addActionListener(this);
    reduceBtn.setToolTipText("<html><p style='font-size:" + 16 + "pt; "
        + "margin:12pt 5pt 0pt'>" + "Hides&thinsp;Shows" + "</p>" + "<p style='font-size:"
        + 14 + "pt; " + "margin:8pt 5pt 12pt'>" + "Secret Key Selection"
        + "</p></html>");

    Box titleBx = Boxes.makeTitleBox(L_title, questionMarkBtn, reduceBtn, this);

    /** Set up user interface */
    TF_CLEAR = new JTextUpperCase(
        "ABCD EFGH IJKL MNOP QRST UVWX YZ");
    TF_ENC = new JTextUpperCase();
    TF_DEC = new JTextUpperCase();
    // Must exist before the shift and encrypted rows below are built from its lists.
    caesar = new Caesar();// Instantiate the cipher implementation

    ArrayList<Character> lst_CLEAR_chars = new ArrayList<Character>();
    // Drops the last entry of Common.LETTERS and keeps the first character of each remaining
    // string for the fixed clear row.
    for (String s : Arrays.copyOf(Common.LETTERS, Common.LETTERS.length - 1))
      lst_CLEAR_chars.add(s.charAt(0));

    lstJTextAlphaClr = Common.list_TextFlds(lst_CLEAR_chars, Color.WHITE,
        Color.BLACK);
    lstJTextEncShift = Common.list_TextFlds(caesar.getShiftList(),
        Color.GRAY, Color.WHITE, 10);
    lstJTextAlphaEnc = Common.list_TextFlds(caesar.getListCrypt(),
        Color.BLACK, Color.YELLOW);

    JPanel alphaPnl = Common.makeAlphabetPnl(lstJTextAlphaClr,
        lstJTextEncShift, lstJTextAlphaEnc);

    CaesarButtons caesarButtonsN = new CaesarButtons(this, encryptButton);

    Box decrBtnsBx = Box.createHorizontalBox();
    decrBtnsBx.add(caesarButtonsN.getButtonBox());
    decrBtnsBx.add(Boxes.cra(15, 5));
    decrBtnsBx.add(alphaPnl);

    decrBtnsBx.setBorder(Common.makeControlBorder("  Secret Key Control  "));
    decrBtnsBx.setMinimumSize(new Dimension(400, 0));

    JPanel textPnl = MsgViewUtils.layoutMsgJTfsPnl(TF_CLEAR, TF_ENC, TF_DEC);

    final Box buttonsBx = Boxes.makeEncButtons_in_Box(this);

    /** Lay out the various views. */
    GroupLayout GL = new GroupLayout(this);
    setLayout(GL);
    // Horizontal axis uses one parallel group, so the four parts stack in a single column sharing
    // horizontal placement.
    GroupLayout.SequentialGroup topGroup = GL.createSequentialGroup();

    topGroup.addGroup(GL.createParallelGroup().addComponent(titleBx)
        .addComponent(decrBtnsBx).addComponent(textPnl)
        .addComponent(buttonsBx));

    GL.setHorizontalGroup(topGroup);

    // Vertical axis starts with a 30 pixel gap; the later gaps are given as minimum, preferred and
    // maximum, so (0, 25, 30) can shrink to nothing when height runs short.
    GroupLayout.SequentialGroup leftGroup = GL.createSequentialGroup();
    leftGroup.addGap(30);
    leftGroup.addComponent(titleBx);
    leftGroup.addGap(0, 25, 30);
    leftGroup.addComponent(decrBtnsBx);
    leftGroup.addGap(0, 40, 40);
    leftGroup.addComponent(textPnl);
    leftGroup.addGap(0, 40, 40);
    leftGroup.addComponent(buttonsBx);

    leftGroup.addGap(0, 40, 40);

    GL.setVerticalGroup(leftGroup);

    // Set before the preferred size is recorded, so the 20 pixel side margins count in the size
    // the reduce button restores.
    setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));

    // record the preferred size, used to restore the frame size
    this.thisPreferredDimension = getPreferredSize();

  }

}
