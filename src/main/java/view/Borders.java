/*
 * Shared, preconfigured Swing borders plus a helper that wraps a text component in a horizontally
 * scrolling, see-through scroll pane. The constants are static, so one Border object may be
 * attached to many components at once.
 */
package view;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

public abstract class   Borders 
{
public static final Border  EMPTY       	= BorderFactory.createEmptyBorder( 0, 0, 0, 0 );
public static final Border  EMPTY_2_5   	= BorderFactory.createEmptyBorder( 2, 5, 2, 5 );
public static final Border  EMPTY_5   		= BorderFactory.createEmptyBorder( 5, 5, 5, 5 );
public static final Border  EMPTY_2_10  	= BorderFactory.createEmptyBorder( 2, 10, 2, 10 );
public static final Border  EMPTY_10_10 	= BorderFactory.createEmptyBorder( 10, 10, 10, 10 );
public static final Border	LOWERED_BEVEL	= BorderFactory.createBevelBorder( BevelBorder.LOWERED );
public static final Border	ETCHED_RAISED 	= BorderFactory.createEtchedBorder( EtchedBorder.RAISED );
public static final Border	ETCHED_LOWERED 	= BorderFactory.createEtchedBorder( EtchedBorder.LOWERED );
public static final Border	BRD_LINE  		= BorderFactory.createLineBorder( Color.black, 1 );
public static final Border	BRD_LINE_GRAY 	= BorderFactory.createLineBorder( Color.LIGHT_GRAY, 1 );
/**
 * A raised bevel outside a lowered bevel.
 */
public static final Border	BRD_2_BEVEL 	= BorderFactory.createCompoundBorder( new BevelBorder( BevelBorder.RAISED ), LOWERED_BEVEL );
/**
 * From outside in: 5 px empty, the double bevel, then 10 px of inner padding.
 */
public static final Border  Empty10Bevel2Empty10        = BorderFactory.createCompoundBorder( EMPTY_5          , BorderFactory.createCompoundBorder( BRD_2_BEVEL, EMPTY_10_10 ) );
/**
 * From outside in: a gray 1 px line, a lowered etch, then 10 px of padding.
 */
public static final Border  InfoBorder2                 = BorderFactory.createCompoundBorder( BRD_LINE_GRAY    , BorderFactory.createCompoundBorder( ETCHED_LOWERED, EMPTY_10_10 ) );
    
/**
 * Replaces the component's border with 2/10 px padding and sets its margin. The vertical scrollbar
 * is disabled and the horizontal one appears only when needed, suited to single-line fields. The
 * pane and viewport are non-opaque so the parent's background shows through.
 */
public static final JScrollPane tfToScroll( JTextComponent tf ) {
    final int pad=0;
    JScrollPane sp;
    tf.setBorder( EMPTY_2_10 );
    tf.setMargin( new Insets( 2,2,2,0 ) );
    sp = new JScrollPane( tf
    		, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER
    		, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
    		);

    sp.setViewportBorder( BorderFactory.createEmptyBorder( pad, 3, pad, 3 ) );
    sp.setOpaque( false );
    sp.getViewport().setOpaque( false );
    return sp;
}


}
