package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

/**
 * Gives small overview of keyPairs as
 * used in public/private key.  Alice has one and Bob has one
 * as well in a 2 keyPairs.
 * <br> <font color="red"><b>Note</b></font>
 * main method 
 * {@link #mainXXX( java.lang.String[] )
 * static void mainXXX( args ) -remove XXX to execute run }
 */
public class RsaAandBView extends AbstractRsaView {
    
    public RsaAandBView( Window owner ) {
        // The owner window goes to AbstractRsaView, which supplies qMarkBtn, the text fields and
        // the buttons used below.
        super( owner);
        
        final RichLbl title = new RichLbl( "Public Private Key - II" , 
                Fonts.F_ARIAL_28 , Font.BOLD );
        title.setLeftShadow( 1 , 1 , Color.gray );
        title.setHorizontalAlignment(SwingConstants.LEFT );
        // The title is limited to 400 wide so the question-mark button stays close beside it in
        // the 600-wide row.
        title.setPreferredSize( new Dimension( 400 , 50 ) );
        title.setMaximumSize( new Dimension( 400 , 60 ) );
        
        Box bx = Box.createHorizontalBox();
        bx.add( title );
        bx.add( Boxes.cra( 100 , 5 ) );
        bx.add( super.qMarkBtn );
        bx.setPreferredSize( new Dimension( 600, 30 ));
        bx.setMaximumSize( new Dimension( 600, 30 ));
        //select icons for: use of Alice's -and- Bob's  KeyPair
        final JLabel[] alsoLbls = 
        {
            new JLabel( "    Using:" , 
                ImageIconMaker.makeImageIcon("alice.png" , 20 , 35) , 
                SwingConstants.LEFT ) ,
            
            new JLabel( "Alice's  -and-  " , 
                ImageIconMaker.makeImageIcon("bob.png" , 20 , 35) , 
                SwingConstants.LEFT ) ,
            
            new JLabel( "Bob's  " , 
                ImageIconMaker.makeImageIcon("keyPair.png" , 80 , 38) , 
                SwingConstants.LEFT ) 
        };
        final Box lblBx = Box.createHorizontalBox();
        for( final JLabel lbl2: alsoLbls ) {
            lbl2.setFont( Fonts.F_ARIAL_18 );
            lbl2.setHorizontalTextPosition( SwingConstants.LEADING );
            lbl2.setIconTextGap( 8 );
            lblBx.add( lbl2 );
            lblBx.add( Boxes.cra( 7 , 5) );
        }
        // The trailing glue takes up spare width so the labels stay packed to the left.
        lblBx.add( Box.createHorizontalGlue() );
        
        //actual layouts
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ));
        add( bx );
        add( Boxes.cra(25, 5) );
        add( lblBx );
        add( Boxes.cra(5, 50) );
        add( layoutPnl() );
        add( Box.createVerticalGlue() );
        setBorder( new EmptyBorder(20, 40, 20, 50) );
        // Every child must be a JComponent. All use alignment 0 so the vertical BoxLayout lines
        // them up on the left edge instead of offsetting them.
        for( Component cmp : this.getComponents() ) {
            ((JComponent)cmp).setAlignmentX( 0.0f );
        }
        // The minimum and preferred size are the same, so pack() and the dialog give the view at
        // least 775 by 750.
        final Dimension d = new Dimension( 775 , 750 );
        this.setMinimumSize( d );
        this.setPreferredSize( d );
    }//end constructor

    /**
     * Layout the parts of the example with hierarchical
     * Swing boxes.
     */
    private Box layoutPnl() {
        final JLabel ct = new JLabel( "Clear Text" );
        final JLabel et = new JLabel( "<html><center>Encrypted<br>Text</center></html>" );
        final JLabel dt = new JLabel( "<html><center>Decrypted<br>Text</center></html>" );
        
        Box infoBx;
        //input encrypt box
        infoBx = Box.createHorizontalBox();
        Box outerBx = btnBox("Encrypt With", 
                iaPubBtn, iaPvtBtn, 
                Color.white, Color.black, 
                ibeBtn, ibdBtn );
        infoBx.add( outerBx );
        
        //output decrypt box
        Box infoBx2 = Box.createHorizontalBox();
        outerBx = btnBox("Decrypt With", 
                oaPubBtn, oaPvtBtn, 
                Color.black, Color.white, 
                obeBtn, obdBtn );
        infoBx2.add( outerBx );
        
        //layout it
        //box tight and uniform vertical, Jtf_sz one line in height
        final Dimension tfSz = new Dimension( 200, 45);
        for( JLabel jl: new JLabel[] {ct, et, dt}) {
            jl.setMaximumSize( tfSz );
        }
        
        // The encrypted caption and field are yellow on black to set the cipher text apart from
        // the clear and decrypted text.
        et.setForeground( Color.yellow );
        encTf.setForeground( Color.yellow );
        encTf.setBackground( Color.black );
        
        Box bx = Box.createVerticalBox();
        bx.add( ljtf( ct , clearTf ));
        bx.add( Boxes.cra( 5 , 12) );
        bx.add( infoBx );
        
        // The larger gaps of 60 and 55 separate the encrypt, cipher and decrypt stages more than
        // the 12-pixel caption gaps do.
        bx.add( Boxes.cra( 5 , 60) );
        
        bx.add( ljtf_scrl( et , encTf ));
        bx.add( Boxes.cra( 5 , 12) );
        bx.add( infoBx2 );
        
        bx.add( Boxes.cra( 5 , 55) );
        bx.add( ljtf( dt , decTf ));
        
        // Left-aligning every child of the vertical box keeps the rows flush with each other.
        for( Component cmp : bx.getComponents() ) {
            ((JComponent)cmp).setAlignmentX( 0.0f );
        }
        return( bx );
    }//end layoutPnl

    /**
     * Creates the example in its own JFrame.
     * @param args -nothing in/ nothing out
     * @throws Exception - and man, some more
     */
    public static void mainXXX(String[] args) throws Exception {
        UIManager.setLookAndFeel(
            "javax.swing.plaf.nimbus.NimbusLookAndFeel");
        
        final JFrame frm = new JFrame("RSA-1");
        frm.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frm.add( new RsaAandBView(frm) );
        
        frm.pack();
        // x=1950 is past the right edge of a 1920-wide primary screen, so the frame only shows if
        // there is a display further right.
        frm.setLocation( 1950, 10 );
        frm.setVisible(true);
    }//end main

}//end class RsaAandBView
