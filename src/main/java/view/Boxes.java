/*
 * Static layout builders for Box rows: title rows with a help button, rigid spacers, and
 * horizontally spaced button groups inside a titled, bevelled border. makeEncButtons_in_Box and
 * the makeButtonBox overloads chain down to the four-argument makeButtonBox, which does the
 * layout.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class Boxes 
{

/**
 * These both return a Box 
 *
 */
public static Box makeTitleBox( JLabel label, JButton helpBtn, ActionListener l ) { 
	// Passes no exit button, so the row ends with the help button.
	return makeTitleBox( label, helpBtn, null, l ); 
}
public static Box makeTitleBox( JLabel label, JButton helpBtn, JButton exitBtn, ActionListener l ) { 
    // The help button is restyled here as a borderless, unfilled question-mark icon and wired to
    // the given listener.
    helpBtn.setIcon( ImageIconMaker.IMG_Q_MARK );
    helpBtn.setBorder( Borders.EMPTY );
    helpBtn.setContentAreaFilled( false );
    helpBtn.addActionListener( l );

    Box box = Box.createHorizontalBox();
    
    box.add( label );
    // Horizontal glue takes the spare width, pushing the help button (and exit button, if any) to
    // the right edge.
    box.add( Box.createHorizontalGlue() );
    box.add( helpBtn );
    
    if ( exitBtn !=  null ) {
        box.add( cra( 20, 5 ) );
        box.add( exitBtn );
    }
    
    box.setBorder( new EmptyBorder( 0, 10, 0, 30 ) );
    return( box );
}


/**
 * Fixed-size invisible spacer used throughout the views for gaps of x by y pixels.
 */
public static final Component cra( int x, int y ) {
   return( Box.createRigidArea( new Dimension( x, y ) ) );
}

public static Box makeEncButtons_in_Box( ActionListener actionListener ) {
	JButton btn0 = new JButton( "<html><div style='padding:4pt 4pt'>Encrypt" );
	// The action commands let a single shared listener tell Encrypt from Decrypt; only the Encrypt
	// button gets the black and yellow colouring.
	btn0.setActionCommand( "Encrypt" );
	JButton btn1 = new JButton( "<html><div style='padding:4pt 4pt'>Decrypt" );
	btn1.setActionCommand( "Decrypt" );
	
	btn0.setBackground( Color.black );
	btn0.setForeground( Color.yellow );

	btn0.addActionListener( actionListener );
	btn1.addActionListener( actionListener );

	return makeButtonBox( "", new JButton[] { btn0, btn1 } );
}

public static final Box makeButtonBox( String titleStr, JComponent... args ) {
    // TitledBorder.LEFT has the same value as TitledBorder.TOP, so in this title-position slot it
    // puts the title on the top edge.
    return( makeButtonBox( titleStr, TitledBorder.LEFT, args ) );
}    


public static final Box makeButtonBox( String titleStr, int justify, JComponent... args  ) {
    return( makeButtonBox( titleStr
    					, BorderFactory.createLoweredBevelBorder()
                        , justify, args ) );
}    

/**
 * Needs at least one component: with an empty args array, args[args.length-1] throws
 * ArrayIndexOutOfBoundsException. A null title throws on length().
 */
public static final Box makeButtonBox( String titleStr, Border brd, int justify, JComponent... args  ) {
    /*  - Query Box -
     * <space> [button] <space> [button] <space> [button] <space> 
     */
	Box hBox = Box.createHorizontalBox();
    hBox.add( cra( 25, 5 ) );
	int x1 = 50;
	
	// Gaps are 25 px at both ends and 50 px between neighbours. Three buttons give 25, b0, 50, b1,
	// 50, b2, 25.
	for ( int ii=0; ii<args.length-1; ii++ ) {
	    hBox.add( args[ii] );
	    hBox.add( cra( x1, 5 ) );
	}
    hBox.add( args[ args.length-1 ] );

    hBox.add( cra( 25, 5 ) );
    
    final int pad = 15;
    String str = titleStr;
    // Titles longer than one character get a space on each side so the text doesn't touch the
    // border line; an empty title stays empty.
    if ( str.length() > 1 )
    	str = " " + str + " ";
    CompoundBorder cb = new CompoundBorder( brd
    									, new EmptyBorder( 8, pad, 8, pad ) );
    // ========== !!! HORZ BOX BORDER ================ !!! HORZ BOX BORDER ================  
    hBox.setBorder( new TitledBorder( cb, str
    								, TitledBorder.CENTER // horizontal alignment
        							, justify 			// vertical alignment
        							));
    return( hBox );
}

}
