/*
 * Builds the first RSA demo panel as one vertical column: a title row with the inherited help
 * button, a row showing Alice's icon and key-pair icon, and a block that runs clear text, encrypt
 * buttons, encrypted text, decrypt buttons and decrypted text from top to bottom. The text fields
 * and key buttons are inherited from AbstractRsaView and must already exist when this constructor
 * runs, because layoutPnl places them straight after the super call. The window size is fixed at
 * 700 by 750, and mainXXX shows the panel alone in a frame.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import utils.RichLbl;

public class RsaAliceView extends AbstractRsaView
 {
  /**
   * Fixed serial id, so serialized instances stay compatible while this class is unchanged.
   */
  public static final long serialVersionUID = -3212569875307401389L;

  public RsaAliceView(Window parent)
   {
    // The superclass must create qMarkBtn, the key buttons and the text fields before this point,
    // because the rows below add them directly.
    super(parent);

    RichLbl aliceLbl = new RichLbl("Public Private Key - I", Fonts.F_ARIAL_28, 0);
    // Draws a gray shadow one pixel right and one pixel down from the title text.
    aliceLbl.setLeftShadow(1,1,Color.gray);
    aliceLbl.setHorizontalAlignment(SwingConstants.LEFT);

    Box   logoutBox = Box.createHorizontalBox();
    logoutBox.add(aliceLbl);
    logoutBox.add( Boxes.cra(250, 5) );
    logoutBox.add( qMarkBtn );
    // Setting both preferred and maximum size caps the title row at 600 by 30, so the vertical
    // BoxLayout cannot stretch it to the panel's full width.
    logoutBox.setPreferredSize( new Dimension(600,30) );
    logoutBox.setMaximumSize( new Dimension(600,30) );
    //-----------------------------------------------------------------------------------
    JLabel[] lbls =
     { new JLabel("    Using:"              , ImageIconMaker.makeImageIcon("alice.png"  , 20, 35), SwingConstants.LEFT)
        , new JLabel("Alice's Public Private Key Pair"  , ImageIconMaker.makeImageIcon("keyPair.png", 80, 38), SwingConstants.LEFT)
     };
    Box  aliceKeyRow = Box.createHorizontalBox();
    for (JLabel lbl : lbls)
     {
      lbl.setFont(Fonts.F_ARIAL_18);
      // Leading text position puts each caption before its icon rather than after it.
      lbl.setHorizontalTextPosition(SwingConstants.LEADING);
      lbl.setIconTextGap(8);
      aliceKeyRow.add(lbl);
      aliceKeyRow.add(Boxes.cra(7, 5));
     }
    // Trailing glue takes up the spare width, so the two labels stay packed at the left.
    aliceKeyRow.add(Box.createHorizontalGlue());
    //-----------------------------------------------------------------------------------
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    add(logoutBox);
    add(Boxes.cra(25, 5));
    add(aliceKeyRow);
    add(Boxes.cra(5, 50));
    add(layoutPnl());
    add( Box.createVerticalGlue() );

    setBorder(new EmptyBorder(20, 40, 20, 50));

    // Each child must be a JComponent for this cast; the Boxes and box fillers added above are.
    // Left alignment on every child lines them up against the left border inset in the Y-axis
    // layout.
    for (Component c : getComponents())
      ((JComponent)c).setAlignmentX(LEFT_ALIGNMENT);
    //-----------------------------------------------------------------------------------
    Dimension dim = new Dimension(700, 750);
    // Minimum and preferred size share one 700 by 750 object, so a pack() gives exactly this size
    // and the window cannot be shrunk below it.
    setMinimumSize(dim);
    setPreferredSize( dim );
   }

  /**
   * Returns the vertical clear, encrypt, decrypt block. The encrypt row takes the inherited
   * iaPubBtn and iaPvtBtn on white with black text, and the decrypt row takes oaPubBtn and
   * oaPvtBtn with the colours swapped.
   */
  private Box layoutPnl()
   {
    JLabel clearLbl = new JLabel("Clear Text");
    JLabel encLbl   = new JLabel("<html><center>Encrypted<br>Text</center></html>");
    JLabel decLbl   = new JLabel("<html><center>Decrypted<br>Text</center></html>");

    Box aliceToBobRow = Box.createHorizontalBox();
    aliceToBobRow.add( Boxes.cra(54, 5) );
    aliceToBobRow.add( btnBox("Encrypt With", iaPubBtn, iaPvtBtn, Color.WHITE, Color.black) );

    Box aliceToAliceRow = Box.createHorizontalBox();
    aliceToAliceRow.add( Boxes.cra(72, 5) );
    aliceToAliceRow.add( btnBox("Decrypt With", oaPubBtn, oaPvtBtn, Color.BLACK, Color.WHITE) );
    //-----------------------------------------------------------------------------------
    Dimension dim = new Dimension(200, 45);
    // Caps each caption at 200 by 45, so the two-line HTML captions cannot grow past the shared
    // width and push their fields out of line.
    clearLbl.setMaximumSize(dim);
    encLbl.setMaximumSize(dim);
    decLbl.setMaximumSize(dim);

    // Only the encrypted row gets yellow text on black, which sets cipher text apart from the
    // plain text rows above and below.
    encLbl.setForeground(Color.YELLOW);
    encTf.setForeground(Color.YELLOW);
    encTf.setBackground( Color.BLACK );
    //-----------------------------------------------------------------------------------
    Box titleCombo = Box.createVerticalBox();
    titleCombo.add(ljtf(clearLbl, clearTf));
    titleCombo.add( Boxes.cra(5, 12) );
    titleCombo.add(aliceToBobRow);
    titleCombo.add( Boxes.cra(5, 60) );
    titleCombo.add(ljtf_scrl(encLbl  , encTf));
    titleCombo.add( Boxes.cra(5, 12) );
    titleCombo.add(aliceToAliceRow);
    titleCombo.add( Boxes.cra(5, 55) );
    titleCombo.add(ljtf(decLbl, decTf));

    // Aligns each row left, including the spacers, so the caption and field rows share one left
    // edge.
    for (Component cxx : titleCombo.getComponents())
      ((JComponent)cxx).setAlignmentX(LEFT_ALIGNMENT);
    //-----------------------------------------------------------------------------------
    return titleCombo;
   }
/*--------------------------------------------------------------------------------------*/
  public static void  mainXXX(String[] strings) throws Exception
   {
    // The Nimbus look and feel is set before any component is built, so the frame and panel pick
    // it up.
    UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
    //-----------------------------------------------------------------------------------
    JFrame jf1 = new JFrame("RSA-1xx");
    jf1.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // The frame is passed in as the Window parent that AbstractRsaView requires.
    RsaAliceView tv = new RsaAliceView(jf1);
    jf1.add(tv);
    // pack() sizes the frame from the panel's 700 by 750 preferred size.
    jf1.pack();
    //-----------------------------------------------------------------------------------
    int w = 1950;
    int h = 10;
    //-----------------------------------------------------------------------------------
    jf1.setLocation(w, h);
    jf1.setVisible(true);
   }
 }
