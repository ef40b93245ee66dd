/*
 * Builds and runs a modal dialog that offers two ways to preserve the KeyStore: copy it under a
 * user-editable file name, or hand it to the File Encryption panel. The constructor assembles a
 * gradient panel from the make*Box helpers and places the dialog against the right edge of the
 * KSOpenDlg that opened it. All four buttons share this object as their listener, and
 * actionPerformed tells them apart by comparing the event source. The text field seeded in
 * makeTfBox is the one read when the copy button is pressed.
 */
package view;

import static view.Boxes.cra;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;
import key.KSListener;

import utils.NotesWind_MouseListener;

import view.props.PropDisplayer;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public class BackupStoreDlg extends JDialog implements ActionListener {
	
	/**
	 * Used only in the constructor, to place this dialog against the opener's bounds.
	 */
	private final KSOpenDlg		   ksOpenDlg;
	/**
	 * Told to close its own dialog once the encrypt path hands off to the file cipher panel.
	 */
	private final KSListener       _ksListener;
	private final JButton		   qMarkBtn	  	= new JButton(ImageIconMaker.IMG_Q_MARK);
	private final JButton		   backupBtn; 
	private final JButton		   cancelBtn; 
	private final JButton		   encBtn; 
	/**
	 * Holds the backup file name; seeded with a timestamped default in makeTfBox and read,
	 * trimmed, by the backup branch of actionPerformed.
	 */
	private final JTextField	   tf			= new JTextField();
	private final String		   help			= 
			"<html><head><style>p{ font:14pt arial; margin:18pt 0pt 0pt }</style></head>" +
			"<div style='margin:0pt 32pt 10pt'>" +
			
			"<h1>Make Exact Copy...</h1><hr style='margin:0pt 0pt 0pt 18pt' width='50%' align='left'>" +
			"<p>Optionally change file name.</p>" +
			"<p>KeyStore <b>and</b> copied KeyStore have same password.</p>" +
			"<p>&ensp;<br/></p>" +
			
			"<h1>Encrypt KeyStore <span style='font-size:.92em'>Again</span>*\u2026</h1><hr style='margin:0pt 0pt 0pt 18pt' width='50%' align='left'>" +
			"<p style='margin-top:8pt'>Opens:&ensp; <i>DoCrypt</i>'s File Encryption" +
			"<p style='margin-top:8pt'>with KeyStore file:&ensp;&ndash;DoCryptKeyStore.jceks&ndash;</p>" +
			"<p style='margin-top:8pt'>in clear text field. </p>" +
			"<p>You choose:&ensp;key and output location.</p>" +
			"<p style='margin-top:32pt'><b>*more</b>: at KeyStore Main Help</p>" +
			"";
	
	private static final String    NL			= System.getProperty( "line.separator", "\n" );

	
	@Override
	public void actionPerformed( ActionEvent ev ) {
	    // The cast holds because this listener is only registered on JButtons.
	    final JButton		srcBtn = (JButton)ev.getSource();
		JEditorPane 		pane;
		Point 				p;
		NotesWind_MouseListener tt;
		
		// Reference comparison against each field picks the branch; a source matching no button
		// falls through to the final return.
		if ( qMarkBtn == srcBtn ) {
		    pane = new JEditorPane( "text/html", help );
			p = this.getContentPane().getLocationOnScreen();
			final Point btnPt = backupBtn.getLocationOnScreen();
			final int pnlWdth = pane.getPreferredSize().width;

			// Shifts the help window left by the help pane's preferred width, so it sits just to
			// the left of this dialog's content area, with its top 10 px below the copy button.
			p = new Point( p.x - pnlWdth, btnPt.y+10 );

	        tt = new NotesWind_MouseListener( this, "Backup Options", pane, p );
	        tt.setVisible( true );
	        
			return;
		}
		
		if ( backupBtn == srcBtn ) {
			// The dialog stays open when the copy reports failure, so the user can change the name
			// and retry.
			if ( KSDspthr.makeBackupKsFile( tf.getText().trim() ) ) {
				Msg.info( "" + NL
						+ "Copied KeyStore to backup folder" + NL
						, "KeyStore Backed Up" );
				setVisible( false );
				this.dispose();
			}
			return;
		}

		if ( encBtn == srcBtn ) {
		    Msg.info( "" + NL
		            + "Launching DoCrypt File Encryption" + NL 
		            + NL
		            + "Your KeyStore file is in clear file field" + NL 
		            + NL
		            + "Choose a key and <i>optionally</i> modify output folder or file name"
		            , "Launching File Encryption" );
		    // Queued on the event thread, this runs only after the current handler returns, and so
		    // after the EncryptKS action below has been dispatched. That ordering fills the
		    // encryption fields only once the cipher panel has handled that action.
		    SwingUtilities.invokeLater( new Runnable() {
                @Override
                public void run() {
                    BackupStoreDlg.this.setVisible( false );
                    BackupStoreDlg.this.dispose();
                    _ksListener.closeDlg();
                    
                    final FileCipherView fcv = (FileCipherView)MyPnls.PNL.FILE_CIPHER.getPnl();
                    // Puts the KeyStore's disk path into the panel's clear and encrypted file
                    // fields.
                    fcv.setClearEncTfs( KSDspthr.KS_DISK_LOC + "DoCryptKeyStore.jceks" );
                }} );
		    
            // The id -999 and command EncryptKS are what the file cipher panel's action handler
            // receives in place of a real button event.
            final ActionEvent ev2 = new ActionEvent( this, -999, "EncryptKS" );
            MyPnls.PNL.FILE_CIPHER.getAA().actionPerformed( ev2 );

            return;
		}

		if ( cancelBtn == srcBtn ) {
			setVisible( false );
			this.dispose();
			return;
		}
		return;
	}

	
	BackupStoreDlg( KSOpenDlg ksOpenDlg, KSListener ksListener ) {
		// Modal with no owner frame, so setVisible(true) blocks the caller until the dialog is
		// hidden.
		super( (Frame)null, "Import a SecretKey", true );
		this.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

		this.ksOpenDlg = ksOpenDlg;
		this._ksListener = ksListener;
		
		final String encTxt = "<b>Encrypt</b> KeyStore <span style='font-size:.86em'>(again)</span> with File Encryption";
		final String bTxt 	= "<b>Make Exact Copy</b> of KeyStore in folder";
        final String cTxt  	= "Cancel";
        
        backupBtn = new JButton( bTxt );
        encBtn	  = new JButton( encTxt );
        cancelBtn = new JButton( cTxt  );

        // Each label is wrapped after construction, so getText returns the bare HTML fragment and
        // gains one shared font and padding prefix.
        for ( JButton btn : new JButton[] { backupBtn, encBtn, cancelBtn} ) {
        	btn.addActionListener( this );
        	btn.setText( "<html><p style='font:16pt arial; padding:4pt 5pt'>" + btn.getText() );
        }
        
        qMarkBtn.addActionListener( this );
        qMarkBtn.setContentAreaFilled( false );

		JLabel label = new JLabel( "<html><p style='margin:0pt 15pt'><b>&mdash;&ensp;or&ensp;&mdash;" );
		label.setFont( Fonts.F_ARIAL_20 );
		label.setForeground( Color.white );

		// The gradient runs from peach at the top-left corner to black at point (45,110);
		// GradientPaint is acyclic by default, so the rest of the panel fills solid black.
		final Color clr2 = Color.black;
        JPanel mainPnl = new JPanel() {
        	@Override public void paintComponent( Graphics g ) {
        		super.paintComponent( g );

        		int width  = getWidth ();
                
                GradientPaint gp;
                gp = new GradientPaint( 0, 0, PropDisplayer.PEACH_COLOR, 45,110, clr2 );

				Graphics2D g2d = (Graphics2D)g;
                g2d.setPaint( gp );
				g2d.fillRect( 0, 0, width, getHeight() );
        	}
        };
        // Vertical BoxLayout; spacers between sections are rigid areas from Boxes.cra.
        mainPnl.setLayout( new BoxLayout( mainPnl, BoxLayout.Y_AXIS ) );
        mainPnl.add( makeTitleBox() );
        mainPnl.add( cra( 5, 60 ) );
        mainPnl.add( makeTfBox() );
        mainPnl.add( cra( 5, 40 ) );
        mainPnl.add( label );
        mainPnl.add( cra( 5, 45 ) );
        mainPnl.add( makeEncBtnBox() );
        mainPnl.add( cra( 5, 32 ) );
        mainPnl.add( makeCancelPnl() );
        mainPnl.add( cra( 5, 15 ) );
        
        // Every child, including the rigid-area fillers, is a JComponent. An X alignment of 0
        // left-aligns them all, since BoxLayout misaligns children whose alignments differ.
        for ( Component c : mainPnl.getComponents() ) {
        	JComponent jc = (JComponent)c;
        	jc.setAlignmentX( 0f );
        }
        
        mainPnl.setOpaque( true );
        mainPnl.setBorder( new EmptyBorder( 20,20,20,20 ) );
		this.setContentPane( mainPnl );

		// Pack first so the preferred size is known, then widen by 50 px and store that as the
		// preferred size too.
		this.pack();
		final Dimension pSiz = this.getPreferredSize();
		final Dimension newSiz = new Dimension( pSiz.width+50, pSiz.height );
		this.setSize( newSiz );
		this.setPreferredSize( newSiz );
		final Rectangle ksr = ksOpenDlg.getBounds();
		// Aligns this dialog's right edge with the opener's right edge and matches its top. For
		// example, an opener at x=1800 that is 600 wide and a dialog 500 wide gives x=1900.
		// getLocationOnScreen throws if the opener is not showing.
		this.setLocation( ksOpenDlg.getLocationOnScreen().x + ksr.width - newSiz.width, ksr.y );
	}

	
	/**
	 * Title label with icon, followed by the help button with spacing on both sides.
	 */
	private Box makeTitleBox() {
    	JLabel title  = new JLabel( "<html><p><span style='font-size:.86em'>2</span>&ensp;Backup Choices", 
    							ImageIconMaker.makeImageIcon( "keystore-open-shadow.png", 70, 70 ), 
    								SwingConstants.LEFT );
        title.setFont( new Font( "SansSerif", Font.PLAIN, 36 ) );
        title.setForeground( PropDisplayer.PEACH_COLOR );
        title.setIconTextGap( 32 );

    	Box qBox = Box.createHorizontalBox();
    	qBox.add( title );
    	qBox.add( cra( 25,5 ) );
    	qBox.add( qMarkBtn );
    	qBox.add( cra( 15, 5 ) );
    	
    	Box titleBox = Box.createVerticalBox();
    	titleBox.add( qBox );
    	
    	return titleBox;
    }



    private Box makeTfBox() {
        // The regex replaces each backslash with a slash, then adds a space after every slash. For
        // example, "ks\\KsArchive/" becomes "ks/ KsArchive/ ".
        final String path = (KSDspthr.KS_DISK_LOC + "KsArchive/")
            .replaceAll( "\\\\", "/" )
            .replaceAll( "/", "/ " )
            ;
        JLabel[] labels = {	new JLabel( path )
					        , new JLabel( "With file name" )
					        };
        for ( JLabel lbl : labels )
            lbl.setForeground( PropDisplayer.PEACH_COLOR );
          
        labels[0].setFont( Fonts.F_ARIAL_14B );
        
        tf.setFont( Fonts.F_ARIAL_16 );
        tf.setBackground( Color.white );
        tf.setForeground( Color.black );
        tf.setMargin( new Insets( 2,4,2,2 ) );
        Dimension d = new Dimension( 275, 36 );
        tf.setMinimumSize( d );
        tf.setPreferredSize( d );
        // Minimum and preferred width are 275 px, and the field may grow to 350 px but never
        // taller than 36 px.
        tf.setMaximumSize( new Dimension( 350, d.height ) );
        // Gives year, abbreviated month name in the default locale, day, then a 24-hour time
        // separated by dots. Because it is computed once here, the default name reflects when the
        // dialog was built.
        final String DATE_FORMAT = "yyyy.MMM.dd@HH.mm.ss";
        final SimpleDateFormat formatter = new SimpleDateFormat( DATE_FORMAT );
        final String cd = formatter.format( new Date() );
        tf.setText( KSDspthr.KS_COPY + cd + ".jceks" );
        		
        Box fnBox = Box.createHorizontalBox();
        fnBox.add( labels[1] );
        fnBox.add( cra( 15, 5 ) );
        fnBox.add( tf );
        
        Box lBox = Box.createVerticalBox();
        lBox.add( labels[0] );
        lBox.add( cra( 5,16 ) );
    	lBox.add( fnBox );
    	lBox.setBorder( new EmptyBorder( 0, 32, 0, 0 ) );
        // Children are left-aligned for the same BoxLayout reason as in the constructor.
        for ( Component c : lBox.getComponents() ) {
        	JComponent jc = (JComponent)c;
        	jc.setAlignmentX( 0f );
        }
        
        Box mainBox = Box.createVerticalBox();
    	// Item 1: the copy button, followed below by the folder label and file name field.
    	mainBox.add( makeBtnPnl( backupBtn, 1 ) );
    	mainBox.add( cra( 5,18 ) );
    	mainBox.add( lBox );
        for ( Component c : mainBox.getComponents() ) {
        	JComponent jc = (JComponent)c;
        	jc.setAlignmentX( 0f );
        }
		mainBox.setBorder( new EmptyBorder( 0, 15, 0, 0 ) );
    	
    	return mainBox;
    }

    
    /**
     * Item 2: the encrypt button with its explanatory line beneath.
     */
    private Box makeEncBtnBox() {
    		JLabel label = new JLabel( "<html><p style='font-size:16pt; margin:0pt 0pt 0pt 32pt'>" +
    			"<span style='font-size:13pt'>&hellip;</span> you choose encryption key and output folder" );
    		label.setForeground( PropDisplayer.PEACH_COLOR );
    		
    	Box mainBox = Box.createVerticalBox();
    	mainBox.add( makeBtnPnl( encBtn, 2 ) );
    	mainBox.add( cra( 6, 12 ) );
    	mainBox.add( label );
        for ( Component c : mainBox.getComponents() ) {
        	JComponent jc = (JComponent)c;
        	jc.setAlignmentX( 0f );
        }
		mainBox.setBorder( new EmptyBorder( 0, 15, 0, 0 ) );
    	
    	return mainBox;
    }

    
    /**
     * Prefixes the button with its number (such as 1.) in a black panel. WEST keeps the button at
     * its natural width, and the rigid area takes the default CENTER slot.
     */
    private static JPanel makeBtnPnl( JButton btn, int n ) {
    	Box box = Box.createHorizontalBox();
    	JLabel lbl = new JLabel( n + "." );
    	lbl.setForeground( PropDisplayer.PEACH_COLOR );
    	box.add( lbl );
    	box.add( cra( 16, 5 ) );
    	box.add( btn );

    	JPanel pnl = new JPanel( new BorderLayout() );
        pnl.setBackground( Color.BLACK );
    	pnl.add( box, BorderLayout.WEST );
    	pnl.add( cra( 15, 5 ) );
    	return pnl;
    }
    
    
    /**
     * The cancel button sits on the EAST side, so it is right-aligned on its row.
     */
    private JPanel makeCancelPnl() {
    	Box box = Box.createHorizontalBox();
    	box.add( cra( 10, 5 ) );
    	box.add( cancelBtn );
    	
    	JPanel pnl = new JPanel( new BorderLayout() );
        pnl.setBackground( Color.BLACK );
    	pnl.add( box, BorderLayout.EAST );
    	pnl.add( cra( 15, 5 ) );
		return pnl;
    }
    

    
 /**
  * Opens the KeyStore and shows a KSOpenDlg at a fixed screen position, with the Nimbus look and
  * feel installed first.
  */
 public static void mainXXX( String[] args ) {
    	ViewControl.installNimbus();

    	KSDspthr.tryToOpenKeyStore();
    	KSOpenDlg ksd = new KSOpenDlg();
    	ksd.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
    	
    	ksd.pack();
    	ksd.setLocation( 1800, 200 );
    	ksd.setVisible( true );
    	
    	return;
    }

    

}
