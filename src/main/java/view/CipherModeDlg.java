/*
 * Modal dialog that encrypts one line of text twice with the same DES key, once in ECB mode and
 * once in CBC mode, and shows both results as hex so the two modes can be compared. The
 * constructor stacks a title, an HTML explanation pane and the encryption controls in a dark
 * vertical panel. Clicking Encrypt derives a key from the password field, runs encryptMsg for each
 * mode and writes the grouped hex into two scrolling labels. Links in the HTML pane either load
 * one of three sample messages into the text field or open the system browser.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys;

import resources.Consts;
import resources.Im;

import utils.ByteUtils;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Acts as its own listener for the Encrypt button and for links in the HTML pane, so both handlers
 * work on the fields and the key held here.
 */
public class CipherModeDlg extends JDialog implements ActionListener, HyperlinkListener  {
   /**
    * Starts with the first sample message; clearMsg is static, so it is already set when this
    * instance field is built even though it is declared further down.
    */
   private        final JTextField clear    = new JTextField( clearMsg[0], 30  );
   private        final JTextField pbe      = new JTextField(" x-x-x ", 10 );
   /**
    * Both result labels start as an HTML non-breaking space and are replaced with grouped hex by
    * actionPerformed.
    */
   private        final JLabel     cbcEnc   = new JLabel("<html>&nbsp;");
   private        final JLabel     ecbEnc   = new JLabel("<html>&nbsp;");
   private        final JButton    encBtn   = new JButton("<html><p style =\'margin:4pt\'>Encrypt");

   /**
    * Sample messages chosen by links 1, 2 and 3. The second repeats the same eight characters
    * three times, so with one byte per character its first three 8-byte blocks encrypt to
    * identical groups under ECB, while CBC hides the repeat; its 24 bytes also get a full extra
    * block of PKCS5 padding, giving four ECB groups, and CBC puts the IV in front.
    */
   private static final String[] clearMsg   = new String[] {
                                                   "A Message", "123456781234567812345678", "1 3 5 7 1 3 5 7 1 3 5 7 " };
   private        final JPanel cPnl;
   /**
    * Set by actionPerformed on every Encrypt click before encryptMsg runs; encryptMsg reads it for
    * both modes.
    */
   private        SecretKey secKey;
   /**
    * Passed unchanged to every key build.
    */
   private static final byte[] salt = new byte[16]; //placeholder salt
   private static final long serialVersionUID = 7236724396509048396L;

   /**
    * The struts between sections are fixed pixel gaps, and the preferred size of 625 by 850 is
    * what pack uses for the content pane.
    */
   public CipherModeDlg()  {
      super(ViewControl.jframe, "CBC vs. ECB Cipher Mode", true);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      cPnl           = new JPanel();
      cPnl.setLayout( new BoxLayout(cPnl, BoxLayout.Y_AXIS));
      cPnl.add(Boxes.cra(5, 15));
      cPnl.add( makeTitleBox() );
      cPnl.add(Boxes.cra(5, 40));
      cPnl.add( makeExmplBox() );
      cPnl.add(Boxes.cra(5, 35));
      cPnl.add( makeCryptPanel() );
      cPnl.add(     Boxes.cra(5, 30) );
      cPnl.setBackground( Color.darkGray );

      cPnl.setBorder( Borders.Empty10Bevel2Empty10 );
      cPnl.setPreferredSize(new Dimension(625, 850) );  //pragmatically set by look of the component
      setContentPane(cPnl);
      pack();
   }

   /**
    * Wraps the title in a horizontal box with trailing glue, so the left-aligned labels sit at the
    * left edge instead of being centered.
    */
   protected static Box makeTitleBox() {
      final JLabel[] titleLabels =  {
               new JLabel("<html><p><span style=\'font-size:24pt; margin-left:0pt;\'>Block</span><b>&ensp;Cipher Modes</b>"),
               new JLabel("<html><p>&emsp;&emsp;&emsp;&ensp;<span style=\'font-size:16pt\'>(ECB&ensp;&ndash;vs&ndash;&ensp;<span style=\'font-size:16pt\'>CBC)") };

      titleLabels[0].setFont( Fonts.F_ARIAL_28 );
      titleLabels[1].setFont( Fonts.F_ARIAL_14 );
      for (JLabel label : titleLabels) {
         label.setForeground( Color.white );
         label.setHorizontalAlignment( SwingConstants.LEFT );
      }

      // Paints a white rule after the normal painting; the second label's location is read at
      // paint time, so the rule follows wherever layout puts that label.
      final Box titleBox = new Box(BoxLayout.Y_AXIS) {
         @Override
         public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // The rule starts 175 px right of the label's x, ends 155 px before the box's right
            // edge, and runs 14 px above the label's top.
            final Point LABEL_LOC = titleLabels[ 1 ].getLocation();
            g.setColor( Color.white );
            //draw a line above the 2nd label
            g.drawLine(LABEL_LOC.x + 175, LABEL_LOC.y - 14, this.getWidth() -155, LABEL_LOC.y - 14 );
         }
      };

      titleBox.add( titleLabels[0] );
      titleBox.add(Boxes.cra(5, 12) );
      titleBox.add( titleLabels[1] );
      // BoxLayout aligns children by alignmentX, so every child, the strut included, gets the same
      // left value to keep the labels flush.
      for (Component comp : titleBox.getComponents())  ((JComponent)comp).setAlignmentX( Component.LEFT_ALIGNMENT );
      final Box outBox = Box.createHorizontalBox();
      outBox.add(titleBox);
      outBox.add( Box.createHorizontalGlue() );
      return outBox;
   }

   private JScrollPane makeExmplBox() { //Creates scroll pane w/hyperlink listener to run external browser
      JEditorPane editorPane;
      try {
         // Loads the explanation page from the classpath; its links are handled by
         // hyperlinkUpdate, registered below.
         editorPane = new JEditorPane( Im.class.getResource("/resources/messageCiphers/cipherMode.html"));
      } catch (IOException e) {
         // If the page can't be read, a short HTML message takes its place so the dialog still
         // opens.
         editorPane = new JEditorPane("text/html", "<br/><br/>Can't read html file: \'cipherMode.html" );
      }
      // A JEditorPane fires hyperlink events only while it is not editable, so this setting is
      // what makes the links work.
      editorPane.setEditable(false);
      editorPane.addHyperlinkListener(this);

      // With horizontal scrolling off, the HTML wraps to the pane's width.
      final JScrollPane scroll = new JScrollPane(editorPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER   );
      editorPane.setBorder( new CompoundBorder(Borders.ETCHED_LOWERED, new EmptyBorder(0,10, 0, 8)));
      scroll.setViewportBorder( new CompoundBorder(new LineBorder(Color.gray, 10), new LineBorder(Color.white, 5)) );
      scroll.setPreferredSize(new Dimension(600, 200));
      editorPane.scrollRectToVisible(new Rectangle(110, 525, 10, 10));
      return scroll;
   }

   /**
    * Styles the shared button, input fields and result labels, wraps each result label in its own
    * scroll pane, and passes both panes to layoutCryptPnl.
    */
   private Box makeCryptPanel() { //return crypt components and labels in box that lays them out
      encBtn.setForeground( Color.yellow  );
      encBtn.setBackground( Color.black   );
      encBtn.setFont      ( Fonts.F_ARIAL_18   );
      // BoxLayout stretches components up to their maximum size, so these caps keep the button and
      // fields from widening to fill the row.
      encBtn.setMaximumSize(new Dimension(225, 45 ));
      encBtn.addActionListener( this );

      clear .setFont(Fonts.F_ARIAL_14  );
      FontMetrics fm = clear.getFontMetrics( Fonts.F_ARIAL_14  );   //adjust panel width to what this component needs
      clear.setMinimumSize( new Dimension(fm.stringWidth(clearMsg[1] + 75), 35) );
      clear.setMaximumSize( new Dimension(fm.stringWidth(clearMsg[1] + 75), 35) );

      pbe.setFont( Fonts.F_ARIAL_14 );
      fm       = pbe.getFontMetrics( Fonts.F_ARIAL_14  );   //adjust panel width to what this component needs
      pbe.setSize( new Dimension(fm.stringWidth("12345678901250"), 35) );
      pbe.setMinimumSize( new Dimension(150, 35) );
      pbe.setMaximumSize( new Dimension(fm.stringWidth("12345678901250"), 35) );

      ecbEnc.setFont(  Fonts.TYPE16  );
      ecbEnc.setForeground( Color.white );
      JScrollPane ecbJsp = new JScrollPane(ecbEnc, 21, 30);      //no vertical scrollbar, horizontal as needed
      ecbJsp.getViewport().setBackground( Color.darkGray );
      // Preferred and maximum height are both 50 px, keeping each result to one line; the width
      // may stretch up to 1200 px, and longer hex scrolls sideways.
      ecbJsp.setPreferredSize( new Dimension(450, 50) );
      ecbJsp.setMaximumSize(   new Dimension(1200, 50) );
      cbcEnc.setFont(  Fonts.TYPE16  );
      cbcEnc.setForeground( Color.white );
      JScrollPane cbcJsp = new JScrollPane(cbcEnc, 21, 30);      //no vertical scrollbar, horizontal as needed
      cbcJsp.getViewport().setBackground( Color.darkGray);
      cbcJsp.setPreferredSize( new Dimension(450, 50) );
      cbcJsp.setMaximumSize(   new Dimension(1200, 50) );

     return layoutCryptPnl( ecbJsp, cbcJsp );
   }

   /**
    * Stacks the control row (button, message field, key icon, password field) above the
    * explanatory labels, the ECB row and the CBC row, each result row being an icon label beside
    * its scroll pane.
    */
   private Box layoutCryptPnl(JScrollPane ecbJsp, JScrollPane cbcJsp) {
      final ImageIcon encIcon = ImageIconMaker.makeImageIcon("encFile.jpg", 30, 30);
      final JLabel   dispLbl  = new JLabel( "<html><p style=\'margin:0pt 0pt 0pt 75pt\'>Displayed with space between groups of 16 hex characters") ;
      final JLabel   blckLbl  = new JLabel( "<html><p style=\'margin:8pt 0pt 0pt 85pt\'>(DES block size &rarr; 16 hex characters = 64 bits)") ;
      final JLabel   perLbl   = new JLabel( "<html><p style=\'margin:8pt 0pt 0pt 75pt\'><b>New random &uarr; </b> begins each encryption & then percolates &uarr; thru rest") ;
      JLabel ecbLbl  = new JLabel( "ECB", encIcon, SwingConstants.RIGHT );
      JLabel cbcLbl  = new JLabel( "CBC", encIcon, SwingConstants.RIGHT );
      dispLbl.setForeground( PropDisplayer.PEACH_COLOR );
      blckLbl.setForeground( PropDisplayer.PEACH_COLOR );
      perLbl .setForeground( PropDisplayer.PEACH_COLOR );
      ecbLbl .setForeground( PropDisplayer.PEACH_COLOR );
      cbcLbl .setForeground( PropDisplayer.PEACH_COLOR );

      final Box cBox = Box.createHorizontalBox();
      cBox.add( encBtn  );   cBox.add(Boxes.cra(28, 5)); cBox.add( clear );
      cBox.add( Boxes.cra(25, 5));
      cBox.add( new JLabel( ImageIconMaker.makeImageIcon("secKeyShadow.png", 32, 20) ));
      // Trailing glue pushes the controls to the left when the row has spare width.
      cBox.add( pbe     );    cBox.add( Box.createHorizontalGlue() );

      final Box ecbBx = Box.createHorizontalBox();
      ecbBx.add( ecbLbl );  ecbBx.add(Boxes.cra( 12, 5));      ecbBx.add( ecbJsp );
      final Box cbcBx = Box.createHorizontalBox();
      cbcBx.add( cbcLbl );  cbcBx.add(Boxes.cra( 12, 5));      cbcBx.add( cbcJsp );

      final Box outerBx = Box.createVerticalBox();
      outerBx.add( cBox );  outerBx.add(Boxes.cra( 5, 25));    outerBx.add( dispLbl );
      outerBx.add( blckLbl);outerBx.add(Boxes.cra( 5,  8));    outerBx.add( ecbBx );
      outerBx.add(Boxes.cra( 5, 25));                          outerBx.add( cbcBx );
      outerBx.add(Boxes.cra( 5,  8));                          outerBx.add( perLbl );
      // All children share RIGHT_ALIGNMENT so the vertical box lines up rows of different widths
      // on their right edges.
      for (Component component : outerBx.getComponents())  ((JComponent)component).setAlignmentX( Component.RIGHT_ALIGNMENT );

      return outerBx;
   }

   //---------------------------------------------------------------------------------------------------------------------|
   //---------------------------------------------------------------------------------------------------------------------|
   @Override
   public void actionPerformed(ActionEvent e) {
      // Ignores any event source other than the Encrypt button.
      if ( encBtn == e.getSource() ) {
         try { //build PBE secret key from the password field
            // A fresh key is derived on each click so edits to the password field take effect; on
            // failure the handler returns before encryptMsg, which needs the key.
            secKey = MsgAndFileKeys.buildPBE(pbe, salt, "DES");
         } catch (GeneralSecurityException e1) {
            Msg.except("Couldn\'t build secret key from text field:\n\n" + pbe.getText(), "Secret Key Failed", e1);
            return;
         }

         // Both modes encrypt the same trimmed text, so spaces at either end of the field are not
         // encrypted.
         byte[] eByte  = encryptMsg(clear.getText().trim(), CipherMode.ECB);
         StringBuilder tmp0  = new StringBuilder( ByteUtils.byteArrayToHexString(eByte) );
         StringBuilder finalEcbed = new StringBuilder("<html><p>");
         // Splits the hex into 16-character groups, which the label describes as one DES block
         // each, separated by an em space; substring(0, 16) holds up as long as the hex length is
         // a multiple of 16.
         while (tmp0.length() > 0) { finalEcbed.append( tmp0.substring(0, 16) + "&emsp;"); tmp0.delete(0, 16); }
         ecbEnc.setText( finalEcbed.toString() );

         // CBC gets its own random IV inside encryptMsg, so repeated clicks change this row each
         // time, while the ECB row depends only on key and text.
         eByte  = encryptMsg(clear.getText().trim(), CipherMode.CBC);
         StringBuilder tmp1  = new StringBuilder( ByteUtils.byteArrayToHexString(eByte) );
         StringBuilder finalCbced = new StringBuilder("<html><p>");
         while (tmp1.length() > 0) { finalCbced.append( tmp1.substring(0, 16) + "&emsp;"); tmp1.delete(0, 16); }
         cbcEnc.setText( finalCbced.toString() );

         CipherModeDlg.this.repaint();
      }
   }

   @Override //alternates text in clear text box as user clicks on hyperlink, or runs browser for external url event
   public void hyperlinkUpdate(HyperlinkEvent e) {
      // Reacts only to clicks, not to the pointer entering or leaving a link.
      if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
         // Links whose description is 1, 2 or 3 stay inside the dialog: they load the matching
         // sample into the message field and return before the browser code.
         if ( "1".equals(e.getDescription())) {
            clear.setText( clearMsg[0] );
            return;
         } else if ( "2".equals(e.getDescription())) {
            clear.setText( clearMsg[1] );
            return;
         } else if ( "3".equals(e.getDescription())) {
            clear.setText( clearMsg[2] );
            return;
         }

         // Any other clicked link goes to the system browser; any exception, including a platform
         // without Desktop support, is reported in a message box.
         try {
            Desktop desktop = Desktop.getDesktop();   //not an alternate text message needed, do the external browser version
            desktop.browse(e.getURL().toURI());
         } catch (Exception ex) {
            Msg.except("DoCrypt can\'t launch browser." + Consts.NL + Consts.NL +
                       "Go to <b>www.cipher-app.example</b>", "Can\'t Launch Browser", ex);
            return;
         }
      }
   }

   //---------------------------------------------------------------------------------------------------------------------|
   //---------------------------------------------------------------------------------------------------------------------|
   private byte[] encryptMsg(String msg, CipherMode mode) {
      try {
         // The enum's toString supplies the mode name, giving for example DES/CBC/PKCS5PADDING;
         // PKCS5 padding adds 1 to 8 bytes, so a 9-byte message becomes 16 bytes, two DES blocks.
         Cipher cipher    = Cipher.getInstance("DES/" + mode + "/PKCS5PADDING");
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         byte[] clearBytes = ByteUtils.stringToByteArray(msg);

         // ECB takes no IV, so equal 8-byte blocks of clear text give equal blocks of cipher text.
         if (mode == CipherMode.ECB) {
            cipher.init(Cipher.ENCRYPT_MODE, secKey);
            baos.write(cipher.doFinal( clearBytes) );
         } else if (mode == CipherMode.CBC) {
            // A new random IV on each call is written ahead of the cipher text, so the first bytes
            // shown in the CBC row are the IV itself and differ on every click.
            byte[] iv = new byte[ MsgAndFileCipher.BLOCK_SIZE[0] ];
            new SecureRandom().nextBytes(iv);
            baos.write(iv);     //put iv at front of output
            cipher.init(Cipher.ENCRYPT_MODE, secKey, new IvParameterSpec(iv) );
            baos.write(cipher.doFinal( clearBytes) );
         }
         return baos.toByteArray();
      } catch ( GeneralSecurityException | IOException e ) {
         Msg.except("Couldn\'t complete encryption; unexpected error", "Encryption Failed", e);
      }

      // After the error is reported, the bytes of a fixed text are returned so the caller still
      // has something to show as hex.
      return "couldn\'t encrypt".getBytes();
   }

   //-----------------------------------------------------//-----------------------------------------------------|
   public enum CipherMode {
      /**
       * Each constant holds the exact mode name that encryptMsg puts into the Cipher
       * transformation string through toString.
       */
      ECB("ECB"),
      CBC("CBC");

      String mode;

      CipherMode(String mode) {
         this.mode = mode;
      }

      @Override public String toString() {  return this.mode;   }
   }

   /**
    * Standalone launcher: sets the Nimbus look and shows the dialog; because the dialog is modal,
    * setVisible blocks until it is closed, and then the JVM exits.
    */
   public static void mainXXX(String[] args) throws Exception {
      UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");

      CipherModeDlg dlg = new CipherModeDlg();
      dlg.pack();
      dlg.setLocation(1750, 100);
      dlg.setVisible(true);
      System.exit(-1);
   }
}
