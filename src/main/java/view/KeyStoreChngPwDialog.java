/*
 * A modal dialog that takes a new KeyStore password twice, checks it, and has KSDspthr back up the
 * KeyStore and change its password. It can then write the bytes of the KeyStore under the old
 * password into an archive folder. The constructor builds the layout, and actionPerformed routes
 * every button click. The help button opens a notes window and leaves the dialog open. Save hides
 * the dialog only when doSaveNewPW reports success, and Cancel shows a notice and then hides it.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import key.KSDspthr;

import utils.NotesWind_MouseListener;

import view.userMsg.Msg;

/**
 * The dialog is modal to its parent JDialog, so the caller blocks until the dialog is hidden.
 */
public class KeyStoreChngPwDialog extends JDialog
									 implements ActionListener
{	
	private static final long serialVersionUID = -2191874842818114039L;

	@Override public void actionPerformed(ActionEvent ae)
	{ 	Object source = ae.getSource();
		// The help click returns early, so the dialog stays open behind the notes window.
		if ( qMarkBtn==source )
		{	String yellow = "<html><head><style>" +
					"p{font:16pt arial; margin:12pt 0pt 0pt} span{font-size:.86em}" +
					"</style></head>";
			JEditorPane epk = new JEditorPane( "text/html",
					yellow + "<div style='margin:0pt 15pt 10pt 15pt;'>" +
					"<p>Enter new KeyStore password and verify spelling.</p>" +
					"<p>New password is shown to you after KeyStore password is successfully changed.</p>" +
					"<hr style='margin:16pt 0pt 0pt 0pt; text-align:left; width:50%'>" +
					"<p style='margin-top:8pt'>Help using old or backup KeyStores is on <span>Closed KeyStore Screen</span></p>" +
					"<p>&emsp;(because that's where you're likely to need it...yes?) </p>" +
					"<p> </p>" );
			// Centres the notes window on the dialog's x position. For example, x=100, width 600
			// and pane width 400 give x=200, with y fixed at 10.
			Point pltn = new Point( 
					getX() +(getBounds().width -epk.getPreferredSize().width) /2, 10 );
			NotesWind_MouseListener nml = new NotesWind_MouseListener( this,
					"Using Backup KeyStores",
					epk, pltn );
			nml.setVisible( true );
			return;
		}
		// A failed save returns before setVisible(false), so the user can correct the fields and
		// try again.
		if ( source==butSave )
			{ if ( ! doSaveNewPW() )
				{ return; }
			}
		else if ( source==butCancel )
			{ Msg.info("KeyStore password was NOT changed",
						"Canceled KeyStore Change Password", this); }
		
		this.setVisible( false );
		return;
	}
	
	/**
	 * Returns true only when KSDspthr reports OK. Validation failures, SAME and ERR all return
	 * false, which keeps the dialog open.
	 */
	private boolean doSaveNewPW()
	{	char[] npwCh=null, npw2ndCh=null;
		String errStr = "";
		if (    fldPw[0].getDocument() ==null ||
				fldPw[1].getDocument() ==null   )
			{ errStr = "Password fields need passwords"; }
		else
			{npwCh    = fldPw[0].getPassword();
			 npw2ndCh = fldPw[1].getPassword();
				// Only the first field's length is checked, because the match test below forces
				// the second field to be identical. For example, "abcd" is rejected.
				if (npwCh.length < 5)
					{ errStr = "Password must be at least 5 characters.";}
				else if ( ! String.valueOf( npwCh ).equals(
						   String.valueOf( npw2ndCh ) )    )
					{ errStr = "Passwords don't match."; }
			}
		// Every error message set above is longer than three characters, so any validation failure
		// stops here before the KeyStore is touched.
		if ( errStr.length() >3)
			{ Msg.info( errStr +" not acceptable.",
						"Password NOT Changed", this);
			  return false;
			}
		boolean rslt = false;
		// The password is changed here, before the user is asked about the backup. The old
		// KeyStore bytes are read later from the OK constant's oldKsBa field.
		KSDspthr.CHNG_PW ret = KSDspthr.makeBackup_chngPw( npwCh );
		if ( ret == KSDspthr.CHNG_PW.OK)
		{	final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMM.dd@HH.mm.ss");

			// archive folder name without its trailing slash
			String ksArcv= "KsArchive/".substring(0,"KsArchive/".length()-1);
			// The folder path is joined by plain concatenation, with no separator added.
			String ksArcvPth = KSDspthr.KS_DISK_LOC +ksArcv;
			// Display form only. Backslashes become slashes and each slash gets a trailing space
			// so the HTML can wrap, so "C:\ks\" becomes "C:/ ks/ " followed by bold KsArchive.
			String bkupStr = KSDspthr.KS_DISK_LOC.replaceAll("\\\\","/").replaceAll("/", "/ ")
							+"<b>"+ksArcv+"</b>";
			// The pattern has no colons or slashes, so the timestamp is usable inside a file name.
			String nowF = sdf.format(new Date());
			String ksLbl = "KS-OldPw-";
			String ksPfxF = "KS-OldPw-";
			String ksFnmF = ksLbl +nowF +".jceks";

			String theWarn = 
					  "<p>Do you want to save a copy of your KeyStore&ensp;&mdash;protected by your <b>old</b> password in</p>"
					+ "<p>&emsp; "+bkupStr+".</p>"
					+ "<p>&emsp;named: "+ ksFnmF +"</p>"
					+ "<p style='margin-top:28pt'>Saved KeyStores protected by old passwords are named</p>"
					+ "<p>&emsp;<b>"+ksPfxF +"</b> year-month-day-time&ensp; (date&time copy made).</p>"
					+ "<p>&emsp;Only 1 old password KeyStore is saved. Older <span style='font-size:.86em'>"
							+ksPfxF +"</span> files are deleted.</p>"
					+ "<p>&emsp;(You can, also, delete any backup KeyStore from <b>"
							+ ksArcv +"</b> folder.)</p>";
			String pbo = "<html><p style='font:16pt arial; margin:4pt 8pt;'>";
			String pbo2 = "<span style='font-size:14pt'>KeyStore protected by <b>old password</b>"; 
			String htm = 
					  "<p style='font-size:18pt'>KeyStore password changed to:&ensp; '<b>"
					+ String.valueOf(npwCh) +"</b>'</p>"
					+ "<hr style='margin:36pt 0pt 4pt 0pt' align='left' width='60%'>"
					+ theWarn;
			// Save is listed first, which is why the result is compared with YES_OPTION below.
			String[] ms2 = new String [] {pbo+"<b>Save</b> "+pbo2, 	pbo+"<b>Do Not Save</b> "+pbo2 };
			int ret2= Msg.yesNo(htm, "KeyStore Password Changed", null, 0, ms2);  
			if ( ret2== JOptionPane.YES_OPTION )
			{	File fBkUpKs = new File(ksArcvPth, ksFnmF);
				// try-with-resources closes the stream even when write fails. An IOException is
				// only reported and does not undo the password change.
				try (FileOutputStream fos = new FileOutputStream(fBkUpKs))
				{	fos.write(  KSDspthr.CHNG_PW.OK.oldKsBa );
					fos.close();
					Msg.info("Saved old KeyStore protected by old password<br/><br/>In: "
								+bkupStr, "Old KeyStore/Password Saved");
				} 
				catch (IOException exIO)
				{	Msg.info("Can't complete saving old KeyStore/Password",
							 "Couldn't Save Old KeyStore"); }
			}

			// True regardless of the backup choice, since the KeyStore password has already
			// changed at this point.
			rslt = true;  
		}
		else if (ret == KSDspthr.CHNG_PW.SAME)
		{	Msg.info("Old password is same as new password",
						"KeyStore Password NOT Changed", this);
		}
		else if (ret == KSDspthr.CHNG_PW.ERR)
		{   String tmr = "<p>KeyStore password was NOT changed to: "+new String(npw2ndCh)+"</p>"
						+ "<p>Can't change KeyStore password because"+"</p>"
						+ "<p>"+ret.ErrMsg+"</p>";
		    Msg.info(tmr, "KeyStore Password Not Changed");
		}
		return rslt;
	}


	/**
	 * Index 0 is the new password and index 1 is the confirmation. doSaveNewPW reads both.
	 */
	final JPasswordField[] fldPw = 
		{ new JPasswordField(25), new JPasswordField(25) };
		
	final JLabel[]   lblMsgs = {
		new JLabel( "Enter new keystore password and verify below" ),
		new JLabel( "<html>Although changing key store password <b>is permanent</b> and can not be undone," ),
		new JLabel( "<html><i>old</i> keystore is backed up." ),
		new JLabel( "<html>A copy of your KeyStore Your old KeyStore with old saved password" ),
		};
	final JButton qMarkBtn,
				  butSave,
				  butCancel;

	//  C T O R :
	public KeyStoreChngPwDialog(JDialog par, Box bxChRow2, JButton but)
	{	super( par, "Change KeyStore Password", true );
		// The window close button does nothing, so the dialog is dismissed only through Save or
		// Cancel.
		setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );

		// An icon-only help button with no border or fill. It shares this dialog as its listener.
		qMarkBtn = new JButton( ImageIconMaker.IMG_Q_MARK );
		qMarkBtn.setBorder( Borders.EMPTY );
		qMarkBtn.setContentAreaFilled( false );
		qMarkBtn.addActionListener(this);

		Box bx = Box.createHorizontalBox();
		bx.add( lblMsgs[0] );
		bx.add( Box.createHorizontalGlue() );
		bx.add( qMarkBtn );  bx.add(Boxes.cra(10,5));

		String yellow = "";
		
		butSave   = new JButton( "<html>"+ yellow +
				"<div style='text-align:center'>" +
				"<p style='margin:4pt'>Save KeyStore with New Password</p>" +
				"<p style='margin:4pt; font-size:.92em'>(and Backup KeyStore with Old Password)</p>" );
		butCancel = new JButton(
				"<html><p style='margin:12pt'>Cancel ");
		// Both buttons route to actionPerformed, which tells them apart by reference.
		for (JButton button : new JButton[] { butSave, butCancel })
		{	button.addActionListener(this);
			button.setFont( Fonts.F_ARIAL_16 );
		}
		Box bxBtns = Box.createHorizontalBox();
		bxBtns.add( Boxes.cra(15,5) );  bxBtns.add( butSave );
		bxBtns.add( Boxes.cra(15,5) );  bxBtns.add( butCancel );
		bxBtns.add( Boxes.cra(15,5) );
		
		JPanel pz = new JPanel();
		pz.setLayout( new BoxLayout(pz, BoxLayout.Y_AXIS) );
		
		pz.add( Boxes.cra(5,15) );
	
		pz.add( bx );  pz.add( Boxes.cra(5,15) );

		pz.add( Boxes.cra(5,15) );
		pz.add( makePwFldsBox() ); pz.add( Boxes.cra(5,15) );
		
		pz.add(Boxes.cra(5,35));
		pz.add( bxBtns );
		
		pz.setBackground( Color.black );
		pz.setBorder( new CompoundBorder(
				new LineBorder(Color.YELLOW,3), new EmptyBorder(10,10,32,10) ) );

		// Labels are white because the panel background is black.
		for (JLabel lblNext : lblMsgs )
			{ lblNext.setAlignmentX( Component.CENTER_ALIGNMENT );
			  lblNext.setFont( new Font("Arial", Font.PLAIN, 16));
			  lblNext.setForeground( Color.white );
			}
		lblMsgs[0].setFont( new Font("Arial", Font.PLAIN, 16));
		bxBtns.setAlignmentX( Component.CENTER_ALIGNMENT );

		add( pz );
		// Places the dialog 5 px to the right of bxChRow2, level with but. getLocationOnScreen
		// requires both components to be showing.
		setLocation( bxChRow2.getLocationOnScreen().x
					 + bxChRow2.getWidth() +5,
				 	 but.getLocationOnScreen().y );
		// pack sizes the dialog to its contents after placement.
		pack();
	}

	
	private Box makePwFldsBox()
	{	for (JPasswordField pwFldNxt : fldPw)
		{	pwFldNxt.setEchoChar( (char) 0 );
			pwFldNxt.setMinimumSize(   new Dimension(100,25) );
			pwFldNxt.setPreferredSize( new Dimension(150,30) );
			pwFldNxt.setMaximumSize(	new Dimension(175,35) );
			pwFldNxt.setFont( new Font("Dialog", Font.PLAIN, 18) );
			// 0.5 centres each field within the vertical box.
			pwFldNxt.setAlignmentX( 0.5f );
		}
		Box bxFlds = Box.createVerticalBox();
		bxFlds.add( fldPw[0] );
		bxFlds.add( Boxes.cra( 5, 16 ) );
		bxFlds.add( fldPw[1] );
		return bxFlds;
	}
}
