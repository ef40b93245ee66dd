/*
 * Wraps one of three shared Caesar-cipher buttons in a styled, icon-topped box and handles their
 * clicks for a CaesarView. Each click changes the view's cipher state (shift, shuffle, or a key
 * built from a new password) and then calls updateClearCryptJText to redraw the texts.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public final class CaesarButtons implements ActionListener 
{
	/**
	 * These static buttons are shared; the constructor styles whichever one it is given and
	 * registers the new instance as its listener.
	 */
	public static final JButton       BTN_SHIFT     = new JButton( "<html><center>Shift<br>Encrypted Letter</center></html>" );
	public static final JButton       BTN_SHUFFLE   = new JButton( "<html><center>Shuffle Encrypted Letter</center></html>" );
	public static final JButton       BTN_PASSWORD  = new JButton( "<html><center>Enter New Password</center></html>" );

	private final CaesarView		  c2View;
	private final JButton			  btn;
	private final Box				  btnBox;

	
	@Override public void actionPerformed( ActionEvent ev ) {
		GetPassword	d = null;
		// Dispatch is by identity against the static buttons; any other source is ignored.
		JButton		b = (JButton)ev.getSource();
		
		if ( b == BTN_SHIFT ) {
			c2View.caesar.makeShiftCrypt();
			c2View.updateClearCryptJText();
			return;
		}
	
		if ( b == BTN_SHUFFLE ) {
			c2View.caesar.shuffleCrypt();
			c2View.updateClearCryptJText();
			return;
		}
	
		if ( b == BTN_PASSWORD ) {
			// The password is read only after setVisible returns, then turned into the cipher key.
			// The dialog is disposed before the texts are refreshed.
			d = new GetPassword( ViewControl.jframe );
			// Places the password dialog at the clicked button's screen position.
			d.setLocation( btn.getLocationOnScreen() );
			d.setVisible( true );
			c2View.caesar.makePassKey( d.getPW() );
			d.dispose();
			d = null;
			c2View.updateClearCryptJText();
			return;
		}
	}

	
	CaesarButtons( CaesarView parentView, JButton outBtn ) {
		super();
		c2View = parentView;
		btn    = outBtn;
		
		// Fixing preferred and maximum size to 120x50 stops the vertical Box from stretching the
		// button.
		btn.setPreferredSize( new Dimension( 120,50 ) );
		btn.setMaximumSize( new Dimension( 120,50 ) );
		btn.setBackground( Color.white );
		btn.setBorder( new CompoundBorder(
						  new BevelBorder( BevelBorder.RAISED ),
						  new LineBorder( Color.darkGray, 3 )
						  ) );
		btn.addActionListener( this );
		
		btnBox = Box.createVerticalBox();
		JLabel lbl = new JLabel( ImageIconMaker.makeImageIcon( "secKeyShadow.png", 42, 26 ) );
		btnBox.add( lbl );
		btnBox.add( Boxes.cra( 5, 10 ) );
		btnBox.add( btn );
		// A centre alignment of 0.5 puts the icon label above the middle of the button.
		for ( Component c : btnBox.getComponents() ) {
			((JComponent)c).setAlignmentX( 0.5f );
		}
	}
	


	Box getButtonBox() {
		return btnBox;
	}
	
	
	
}
