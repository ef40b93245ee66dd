/*
 * Builds the shared key-selection area of an encrypt/decrypt view, where the user either types a
 * password-based (PBE) key and picks DES or AES, or chooses a secret key alias from a key store.
 * Two toggle buttons swap pbeBox and ksPnl inside pbeKeyStorePnl and set pbeCrrnt, which
 * pbeOrKeyStore and getDesORaes then read to decide which key kind and method to return. The view
 * listens to its own buttons, to focus on the password field, to hover on the toggle buttons, and
 * to the KSDspthr observable, whose Boolean argument switches the key store button icon. The
 * constructor must create the fields before makePBEBox, makeKsPnl and makePbeKsPnl run, because
 * those builders style and place them.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import key.KSDspthr;

import model.crypt.MsgAndFileKeys;

import resources.Consts;

import utils.init.CertValidator;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public abstract class AbstractView extends JPanel implements
ActionListener, FocusListener, MouseListener, Observer
 {

  /**
   * viewTypeBtn and viewKsBtn act as a two-way toggle: setViewBtn marks one selected and the other
   * unselected, and that selected flag is also what stops the hover handlers from recoloring a
   * button.
   */
  private final JButton viewTypeBtn, viewKsBtn;
  protected final JButton reduceBtn, qMarkBtn,
      ksBtn,encBtn,decBtn;
  protected final JRadioButton desRbtn, aesRbtn;
  protected final JTextField TF_PBE, TF_SEC_KEY_ALIAS, TF_CLEAR,
      TF_ENC, TF_DEC;
  private final JLabel keySelLbl;
  protected final Box pbeBox;
  protected final JPanel ksPnl, pbeKeyStorePnl;

  /**
   * True while the typed password is the active key source and false while a key store alias is;
   * the toggle buttons, setRdBtn and focus on the password field all change it.
   */
  public boolean pbeCrrnt = true;

  /**
   * Each icon is cropped from its image by the given rectangle and scaled to 58 by 56 for ksBtn;
   * the constructor and update choose between them.
   */
  private final ImageIcon
  keyStoreOpenIcon=
       ImageIconMaker.makeImageIcon("keystore-open-shadow.png",
          new Rectangle(  0, 70, 485, 433), 58,56),
  keyStoreClosedIcon=
      ImageIconMaker.makeImageIcon("keystore-closed-shadow.png",
          new Rectangle(0,  20, 485, 458), 58,56);

  /**
   * Upper bound enforced by the PlainDocument installed on TF_PBE; longer entries are cut to this
   * many characters.
   */
  private static final int PBE_MAX_LEN = 30;

  static final Color peach = PropDisplayer.PEACH_COLOR;

  /**
   * Peach highlight with darker peach shadow; OnB nests it three times to give the selected toggle
   * button a deep sunken edge.
   */
  static Border
  loweredB = new BevelBorder(BevelBorder.LOWERED,
              peach,               peach,
              peach.darker(),         peach.darker());

  /**
   * OnB is applied to the selected toggle button and NrmlB to the unselected one; their empty
   * insets of 8/24 versus 5/26 offset the thicker bevel stack so both buttons stay close in size.
   */
  Border
  OnB = new CompoundBorder(Borders.BRD_LINE_GRAY,
       new CompoundBorder(loweredB,
       new CompoundBorder(loweredB,
       new CompoundBorder(loweredB,
                          new EmptyBorder(8,24,8,24))))),
  raisedB =
          new BevelBorder(BevelBorder.RAISED,
              peach,               peach,
              peach.darker(),         peach.darker()),
      NrmlB = new CompoundBorder(raisedB,
              new CompoundBorder(raisedB,
                  new EmptyBorder(5,26,5,26)));

  @Override
  public void actionPerformed(ActionEvent ae) {
    // The cast holds because every component that registers this listener here is a JButton or
    // JRadioButton.
    AbstractButton src = (AbstractButton) ae.getSource();
    if (viewTypeBtn == src) {
      pbeCrrnt = true;
      // pbeKeyStorePnl uses BorderLayout, so add without a constraint puts the component in the
      // center; adding one panel and removing the other swaps which key source is shown.
      pbeKeyStorePnl.add(pbeBox);
      pbeKeyStorePnl.remove(ksPnl);
      setViewBtn(viewTypeBtn);
    } else if (viewKsBtn == src) {
      pbeCrrnt = false;
      pbeKeyStorePnl.remove(pbeBox);
      pbeKeyStorePnl.add(ksPnl);
      setViewBtn(viewKsBtn);
    } else if (ksBtn == src) {
      // A locked key store must be opened first; if opening fails, handling stops before any
      // chooser dialog appears.
      if (KSDspthr.KsStatus.LOCKED == KSDspthr.getKsStatus()
          && !KSDspthr.tryToOpenKeyStore())
        return;
      // The chooser gets both text fields; once setVisible returns, the alias field is read to see
      // whether a key was picked.
      JDialog chooseDlg = new ChooseSecKeyDialog(TF_PBE, TF_SEC_KEY_ALIAS);
      Point loc = src.getLocationOnScreen();
      // Places the chooser 230 px left of and 95 px above the button's on-screen position.
      loc.x -= 230;
      loc.y -= 95;
      chooseDlg.setLocation(loc);
      chooseDlg.setVisible(true);
      // An alias shorter than 3 characters counts as no choice, the same cut-off pbeOrKeyStore
      // uses with length <= 2.
      if (TF_SEC_KEY_ALIAS.getText().length() < 3)
        Msg.info("No key store key chosen.", "No Secret Key Alias Chosen");
      ksPnl.revalidate();
      repaint();
    } else if (aesRbtn == src) {
      // Without the AES certificate, an AES click is reverted: the notice is shown and DES is
      // restyled as selected.
      if (!CertValidator.isAesCert()) {
        Msg.info("<p>Using <span style='font:bold 13pt arial'>DES</span> Docrypt&ensp; (<span style='font:bold 13pt arial'>AES</span> not included).</p>"
            + "<p style='margin-top:18pt'>If inside <span style='font:bold 13pt arial'>USA</span> the <span style='font:bold 13pt arial'>AES</span> version includes full tutorial as well.</p>"
            + "<p style='margin-top:14pt'>&ensp;Available at <a href='http://www.cipher-app.example'><i>cipher-app.example</i></a>"
            + "<p style='margin-top:14pt; font:14pt arial'>(outside <span style='font:bold 13pt arial'>USA</span> ?&ndash;&ensp;sorry we don't have necessary export lawyers.)</p>"
            + "<p style='margin-top:28pt'>But <span style='font:bold 13pt arial'>DES</span> may be enough to stop big data from harvesting your little data.</p>"
            + "<p>&ensp;See our <a href='http://www.cipher-app.example/videosPuzzles.html'>Secret encryption methods and keys</a> video.</p>",
            "You're Using DES Version");
        setRdBtn(desRbtn, aesRbtn);
      } else
        setRdBtn(aesRbtn, desRbtn);
    } else if (desRbtn == src) {
      setRdBtn(desRbtn, aesRbtn);
    }
  }

  @Override
  public void mouseClicked(MouseEvent me) { }
  @Override
  public void mousePressed(MouseEvent me) { }
  @Override
  public void mouseReleased(MouseEvent me) {}

  /**
   * Hover only recolors unselected buttons, so the selected toggle keeps the colors setViewBtn
   * gave it; only the two toggle buttons register this listener, which makes the JButton cast
   * hold.
   */
  @Override
  public void mouseEntered(MouseEvent me) {
       JButton btn = (JButton)me.getSource();
       if(!btn.isSelected()) {
         btn.setForeground(Color.black);
         btn.setBackground(peach);
         repaint();
       }
     }

  @Override
  public void mouseExited(MouseEvent me) {
      JButton btn = (JButton)me.getSource();
      if(!btn.isSelected()) {
       btn.setForeground(Color.lightGray);
       btn.setBackground(Color.darkGray);
       repaint();
   }
  }


  /**
   * Styles btn as the chosen view and the other toggle button as unchosen, then repaints; the
   * constructor calls it with viewTypeBtn so the Type view starts selected.
   */
  private void setViewBtn(JButton btn) {
                 JButton notSelected = viewTypeBtn == btn
                  ? viewKsBtn : viewTypeBtn;
                   btn.setFont(Fonts.F_ARIAL_16B);
                   btn.setForeground(Color.black);
                   btn.setBackground(Color.white);
                   btn. setBorder(OnB);
                   btn.setSelected(true);

                  notSelected.setFont(Fonts.F_ARIAL_14);
                  notSelected.setForeground(Color.lightGray);
                  notSelected.setBackground(Color.darkGray);
                  notSelected.setBorder(NrmlB);
                  notSelected.setSelected(false);
                  repaint();

  }


  /**
   * rBtn1 becomes selected, bold and large while rBtn2 becomes plain, gray and small; both share a
   * ButtonGroup, so selecting rBtn1 deselects rBtn2. It also sets pbeCrrnt, so any method choice
   * makes the typed password the active source.
   */
  private void setRdBtn(JRadioButton rBtn1,
                        JRadioButton rBtn2) {

      pbeCrrnt = true;
      rBtn1.setSelected(true);
        rBtn1.setFont(Fonts.F_ARIAL_16B);
        rBtn1.setForeground(Color.black);
          rBtn1.putClientProperty("JComponent.sizeVariant","large");

      rBtn2.setFont(Fonts.F_ARIAL_14);
       rBtn2.setForeground(Color.gray);
       rBtn2.putClientProperty("JComponent.sizeVariant","small");

       repaint();

 }

  @Override
  public void focusGained(FocusEvent focusEvent) {
    // Only TF_PBE registers this listener, but the source is still checked before anything
    // changes.
    if(focusEvent.getSource() != TF_PBE) return;
    pbeCrrnt = true;
    // Clears the placeholder text on focus so it is not taken as part of the password.
    if (TF_PBE.getText().equals("Click to enter"))
              TF_PBE.setText("");
    TF_PBE.setForeground(Color.BLACK);
    TF_PBE.setBackground(Color.WHITE);

    // AES stays selected only if the certificate allows it and it was already selected; otherwise
    // DES is forced.
    if(CertValidator.isAesCert() && aesRbtn.isSelected()) {
      setRdBtn(aesRbtn, desRbtn);
    } else
       setRdBtn(desRbtn, aesRbtn);
      // Despite its indentation this runs on every focus gain, after either branch, so focusing
      // the password field always drops any chosen alias.
      TF_SEC_KEY_ALIAS.setText("");
  }

  @Override
      public void focusLost(FocusEvent focusEvent) {
    // moving to the key store button skips the password length check
    if (focusEvent.getOppositeComponent() == ksBtn) return;
    // An empty field is not checked; 1 to 5 characters only trigger a warning, for example "abc"
    // is reported as 3 characters, and the text is kept as entered.
    String focusPBE = TF_PBE.getText();
    if (focusPBE.length() > 0) {
      if (focusPBE.length() < 6)
        Msg.info( "The minimum password length is "
                    + 6 + " characters."
            + Consts.NL + Consts.NL + "Entered password ("
            + focusPBE + ") is only " + focusPBE.length()
            + " characters",
            "Bad Password");
    }
  }

  @Override
   public void update(Observable o, Object arg) {
       // arg must be a Boolean: true shows the closed key store icon and false the open one.
       Boolean isClosed = (Boolean) arg;
       ksBtn.setIcon(isClosed ? keyStoreClosedIcon
                            : keyStoreOpenIcon);
      }


  /**
   * @return KeyType.PBE OR KeyType.KeyStore OR null
   */
  public MsgAndFileKeys.KeyType pbeOrKeyStore() {
    // Both values are trimmed, so "  abcde " counts as 5 characters and fails the 6-character
    // minimum.
    String pwd = TF_PBE.getText().trim();
    String key = TF_SEC_KEY_ALIAS.getText().trim();
       // On failure the user is told why and null is returned, so callers can treat null as no
       // usable key.
       if(pbeCrrnt) {
               if(pwd.length() >= 6)
                 return MsgAndFileKeys.KeyType.PBE;
                Msg.info(Consts.NL + "Key length must be at least " +
                       6  + " characters.",
                           "Can't Make Secret Key");
         return null;
       } else {
                    if (key.length() <= 2) {
                        Msg.info(  Consts.NL +
                                      "Pick a key from the KeyStore" +
                                    Consts.NL + Consts.NL +
                                      "or click <b>Type</b>",
                                     " Need KeyStore Entry ");
                       return null;
                 } else
                     return MsgAndFileKeys.KeyType.KeyStore;
       }
  }

  public String getDesORaes() {
   // A null from pbeOrKeyStore is passed on, since the user was already told why. For PBE the
   // method comes from the radio buttons, and for the key store it comes from
   // KSDspthr.getKeyMethod using the trimmed alias.
   MsgAndFileKeys.KeyType pbeOrKs = pbeOrKeyStore();
        if(pbeOrKs == null) return null;
        if( pbeOrKs == MsgAndFileKeys.KeyType.PBE)
          return desRbtn.isSelected() ? "DES" : "AES";
        return KSDspthr.getKeyMethod(TF_SEC_KEY_ALIAS.getText().trim());
 }


  /**
   * Constructor
   */
  protected AbstractView( ) {

     keySelLbl = new JLabel(
         "<html><p><span style='font-size:1.1em'><i>S</i></span>election",
           ImageIconMaker.makeImageIcon("secKeyShadow.png",40,23),SwingConstants.LEADING);
     keySelLbl.setVerticalTextPosition(SwingConstants.BOTTOM);

     viewTypeBtn=new JButton("  Type   ");

     viewKsBtn=new JButton("KeyStore");

      // Starts in the Type view, matching the initial pbeCrrnt value of true.
      setViewBtn(viewTypeBtn);

        reduceBtn=new JButton(Consts.upIcon);
        reduceBtn.setBorder(Borders.EMPTY);
        reduceBtn.addActionListener(this);
        reduceBtn.setToolTipText(
        "<html><p style='font-size:16pt; margin:12pt 5pt 0pt'>Hides"+
         "&thinsp;Shows</p><p style='font-size:14pt; margin:8pt 5pt 12pt'>"+
                 "Secret Key Selection</p></html>");

     desRbtn=new JRadioButton("DES");
     aesRbtn=new JRadioButton("AES");
     qMarkBtn=new JButton();

      ksBtn=new JButton( keyStoreClosedIcon );

      // Initial icon only: OPEN and HIDDEN both show the open icon and any other status shows the
      // closed one; later changes arrive through update.
      if(KSDspthr.KsStatus.OPEN == KSDspthr.getKsStatus()
        || KSDspthr.KsStatus.HIDDEN  ==  KSDspthr.getKsStatus())
          ksBtn.setIcon(keyStoreOpenIcon );
      ksBtn.setContentAreaFilled(false);
      ksBtn.addActionListener(this);

      encBtn=new JButton("<html><p style='padding:11pt 32pt 10pt'>Encrypt");
          encBtn.setBackground(Color.black);
          encBtn.setForeground(Color.yellow);
      decBtn=new JButton("<html><div style='padding:8pt 32pt'>Decrypt");
      encBtn.setFont(Fonts.F_ARIAL_16);
      decBtn.setFont(Fonts.F_ARIAL_16);

      /*************************************************
       * Max passphrase length is 30 characters
       *************************************************/
      PlainDocument doc = new PlainDocument() {
          @Override
          public void insertString(int offset,String str,
                                   AttributeSet attr)
              throws BadLocationException {
            // A null insert is ignored and leaves the text unchanged.
            if (str == null)
              return;
            // When an insert would exceed the limit, the full result is built and truncated. For
            // example, with 28 characters present, inserting "abcd" at the end gives 32
            // characters, which are cut to 30 so "cd" is lost; inserting at offset 0 puts the new
            // text first, so the tail of the old text is dropped.
            if ((getLength()+str.length()) > PBE_MAX_LEN) {
              String orig = TF_PBE.getText();
              String s2 = "";
              if (offset == 0)
                s2 = str + orig;
              else
                s2 = orig.substring(0,offset) + str +
                    orig.substring(offset);
              s2 = s2.substring(0,PBE_MAX_LEN);
              Msg.info(
                  "DoCrypt PBE password max length is "
                      +PBE_MAX_LEN+" characters"+
                      Consts.NL+Consts.NL +
                  "Truncating your entry to: " + s2,
                  "Adjusting Password Entered");
              // The whole content is replaced instead of inserted at the original offset, because
              // s2 already contains the old text merged with the new.
              remove(0,getLength());
              super.insertString(0,s2,attr);
              return;
            } else super.insertString(offset,str,attr);
          }
        };
      TF_PBE=new JTextField(40); // text field for password
      TF_PBE.setDocument(doc);
      TF_PBE.setBackground(Color.white);
      TF_PBE.addFocusListener(this);

      TF_SEC_KEY_ALIAS=new JTextField(30);
      TF_SEC_KEY_ALIAS.setEditable(false);

     // Registers for key store open/close notifications that update turns into icon changes.
     KSDspthr.getKSDspthr().addObserver(this);

          // These builders use the controls created above, and makePbeKsPnl places pbeBox, so this
          // order is needed.
          pbeBox = makePBEBox();
          ksPnl = makeKsPnl();
          pbeKeyStorePnl = makePbeKsPnl();

      TF_CLEAR=new JTextField();
      TF_ENC=new JTextField();
      TF_ENC.setForeground(Color.yellow);
      TF_ENC.setBackground(Color.black);
      TF_DEC=new JTextField();

  }

  protected final JPanel makePbeKsPnl() {

    // The toggle buttons get their action and hover listeners here, where they are laid out.
    for( JButton btn : new JButton[] {viewTypeBtn,viewKsBtn}) {
       btn.addActionListener(this);
       btn.addMouseListener(this);
    }

    keySelLbl.setFont(Fonts.F_ARIAL_16B);
    keySelLbl.setIconTextGap(8);
    keySelLbl.setMaximumSize(new Dimension( 150,40));

      JLabel lbl7$_ = new JLabel(" -or- ");
      lbl7$_.setFont(Fonts.F_ARIAL_14B);
      // A dark gray of 64,64,64 for the separator label.
      lbl7$_.setForeground(new Color(4*16,4*16,4*16));
      lbl7$_.setBorder(new EmptyBorder(0,15, 0, 0));

     Box invertPanel = Box.createVerticalBox();
     invertPanel.add(Boxes.cra(5, 15));
     invertPanel.add(viewTypeBtn);
     invertPanel.add(Boxes.cra(5, 4));
     invertPanel.add( lbl7$_ );
     invertPanel.add(Boxes.cra(5, 4));
     invertPanel.add(viewKsBtn);
     // Setting alignmentX to 0 on every child left-aligns them in the vertical box.
     for ( Component mi : invertPanel.getComponents())
         ((JComponent) mi).setAlignmentX(0f);

     invertPanel.setBorder(new EmptyBorder(0, 25, 0,0));

     // pbeBox goes in the BorderLayout center, the slot actionPerformed swaps with ksPnl.
     final JPanel pwdPnl = new JPanel(new BorderLayout(25,0));
     pwdPnl.add( keySelLbl,BorderLayout.NORTH);
     pwdPnl.add ( invertPanel , BorderLayout.WEST);
     pwdPnl.add(pbeBox);
     pwdPnl.setBorder(new EmptyBorder(0,10,0,0));
     pwdPnl.setOpaque(false);
     return pwdPnl;
    }


   // Create a PBE & DES-AES radio selector box
   Box makePBEBox() {

     JLabel pbeLBl1 = new JLabel("Create a", SwingConstants.LEADING);
     JLabel pbeLbl2 = new JLabel("from Typed Password");
     pbeLBl1.setFont(Fonts.F_ARIAL_18B);
     pbeLbl2.setFont(Fonts.F_ARIAL_18);
     pbeLBl1.setForeground(Color.black);
     pbeLbl2.setForeground(Color.black);
     TF_PBE.setFont(Fonts.TYPE16);

    ButtonGroup method = new ButtonGroup();
    for (JRadioButton rb : new JRadioButton[] {desRbtn,aesRbtn}) {
     rb.setOpaque(false);
     rb.addActionListener(this);
     rb.putClientProperty("JComponent.sizeVariant","large");
     method.add(rb);
    }

   // DES is styled first and AES replaces it only when the certificate allows, so AES is the
   // default only where it can be used.
   setRdBtn(desRbtn, aesRbtn);
   if(CertValidator.isAesCert())
       setRdBtn(aesRbtn, desRbtn);

   Box rbPanel = Box.createHorizontalBox();
   rbPanel.add(pbeLBl1);
   rbPanel.add(Boxes.cra(18, 5));
   rbPanel.add( desRbtn );
   rbPanel.add(Boxes.cra(16, 5));
   rbPanel.add( aesRbtn );
   rbPanel.add(Boxes.cra(18, 5));
   rbPanel.setAlignmentY(Component.TOP_ALIGNMENT);

   // Fixing both preferred and maximum size at 250 by 35 stops the horizontal box from stretching
   // the field.
   TF_PBE.setPreferredSize( new Dimension(250,35));
   TF_PBE.setMaximumSize( new Dimension(250,35));
   Box upperPpBox = Box.createHorizontalBox();
      upperPpBox.add(Boxes.cra(15, 5));
   upperPpBox.add(pbeLbl2);
   upperPpBox.add(Boxes.cra(8, 5));
   upperPpBox.add(TF_PBE);
   upperPpBox.add(Boxes.cra(10, 5));

   Box pppBOX = new Box(BoxLayout.Y_AXIS);
   pppBOX.add(rbPanel);
   pppBOX.add( Boxes.cra(5,16 ));
   pppBOX.add(upperPpBox);
    for ( Component mi : pppBOX.getComponents() )
           ((JComponent) mi).setAlignmentX( 0f );
    pppBOX.setBorder(new EmptyBorder(25, 0, 0,0));
   return pppBOX;

  }

  // **************************************************
  // Create a keyStore key from Alias box
  private JPanel makeKsPnl() {

      JLabel pbeLbl = new JLabel("Click");
      pbeLbl.setForeground(new Color(4*16,4*16,4*16));
      pbeLbl.setFont(Fonts.F_ARIAL_16B);
      pbeLbl.setAlignmentY(Component.TOP_ALIGNMENT);

      // Caps ksBtn at 80 by 80 so BoxLayout does not enlarge the icon button.
      ksBtn.setMaximumSize( new Dimension(80,80) );

      TF_SEC_KEY_ALIAS.setFont(Fonts.F_ARIAL_16B);
      TF_SEC_KEY_ALIAS.setBorder(new EmptyBorder(0, 5, 0,0));

       Box aPanel = Box.createHorizontalBox();
       aPanel.add(TF_SEC_KEY_ALIAS);
       // All size hints are pinned to 250 by 35, the same as TF_PBE, so both key source views keep
       // the same width for their text field.
       Dimension aDim = new Dimension(250,35);
       aPanel.setMinimumSize( aDim );
       aPanel.setPreferredSize( aDim );
       aPanel.setMaximumSize( aDim );
       aPanel.setSize( aDim );


       final JPanel ksPnl = new JPanel();
       ksPnl.setLayout(new BoxLayout(ksPnl,BoxLayout.X_AXIS));

       ksPnl.add( pbeLbl );
       ksPnl.add(  ksBtn);
       ksPnl.add(  aPanel);
       ksPnl.add(Box.createHorizontalGlue());
       ksPnl.setOpaque(false);
       ksPnl.setBorder( new EmptyBorder(10, 14, 0,0));
       return ksPnl;
   }
  }
