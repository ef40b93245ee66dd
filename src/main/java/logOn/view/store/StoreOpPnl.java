/*
 * Builds the store-operations screen: a title, a row showing the current store name with a change
 * button, three titled groups of record, settings and store buttons, and a bottom row for making
 * or importing a store. The constructor makes this panel the only listener of the shared enum
 * buttons and the two question-mark buttons, then stacks the boxes vertically. actionPerformed
 * dispatches on the clicked button; most branches queue a shrink of the window that hides some
 * rows, show a dialog, then call upSize to show every row again and restore the full size through
 * the controller. The delete and new-store branches instead update the combo box model that names
 * the stores, and paintComponent draws gradient bands and a logo that is cropped or stretched
 * depending on the panel width.
 */
package logOn.view.store;

import static view.Borders.BRD_LINE_GRAY;
import static view.Borders.EMPTY;
import static view.Boxes.cra;
import static view.Fonts.F_ARIAL_12;
import static view.Fonts.F_ARIAL_14;
import static view.Fonts.F_ARIAL_16B;
import static view.Fonts.F_ARIAL_18B;
import static view.Fonts.F_ARIAL_20B;
import static view.Fonts.F_ARIAL_24;
import static view.ImageIconMaker.makeImageIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import logOn.model.CipherStoreOrRecord;
import logOn.model.LpsUtils;
import logOn.view.ComboBoxPnl;
import logOn.view.LogonCntrl;
import logOn.view.MyBufferedIm;
import logOn.view.additSec.ImpExpPwChooserPnl;
import logOn.view.additSec.StoreExportInfoPnl;
import logOn.view.additSec.StoreImportInfoPnl;

import view.MyPnls;
import view.ViewControl;
import view.props.PropDisplayer;

public class StoreOpPnl extends JPanel implements ActionListener {

	//shared buttons: each gets this panel as its single listener and a common size
	public enum BTNS { 
		IMP_REC( "Import" ), NEW_REC( "Make" ), CHG_PW( "Password" ), AUTO_CLOSE( "Auto Close Time" ),
		ENC_STORE( "<span style='font-size:.94em'> Encrypt</span><span style='font-size:.8em'> Again</span><span style='font-size:.9em'> & Export " ), 
		DEL( "Delete This Store!" ), CHNG_DB( "Change Store" ), 
		NEW_STORE("<span style='padding:6pt; font-size:1.26em'>Make a New Store"), 
		IMPORT_NEW_STORE("<span style='padding:6pt; font-size:1.26em'>Import  a  Store</span><span style='font-size:.8em'></span><span style='font-size:.9em'>"); 
		JButton btn;
		BTNS( String nm ) { 
			// HTML labels all start with the html tag, so only the plain "Change Store" label
			// skips the padded paragraph wrapper.
			if( nm.startsWith( "Change Store" ) ) btn = new JButton( nm );
			else btn = new JButton( "<html><p style='padding:4pt 4pt'>" + nm );
			btn.setBackground( Color.white );
			btn.setFont( F_ARIAL_14 );
		}
		public JButton getBtn() { return btn; }
		/**
		 * The buttons are static, so every new panel calls this; removing all old listeners first
		 * leaves the latest caller as the single listener.
		 */
		static void setBtn_ListenersAndWidths( ActionListener aL ) {
			for( BTNS b : BTNS.values() ) {
				for( ActionListener a : b.btn.getActionListeners() ) if( a != null ) b.btn.removeActionListener( a );
				b.btn.addActionListener( aL );
			}
			// w and h are the largest preferred width and height over every button but CHNG_DB,
			// taken separately; widths 180 and 160 with heights 40 and 52 give 180x52 for all of
			// them.
			int w = 0, h = 0;
			EnumSet<BTNS> es = EnumSet.complementOf( EnumSet.of( BTNS.CHNG_DB ) );
			for( BTNS b : es ) {
				if( w < b.btn.getPreferredSize().width ) w = b.btn.getPreferredSize().width;
				if( h < b.btn.getPreferredSize().height ) h = b.btn.getPreferredSize().height;
			}
			// Pinning minimum, preferred, maximum and current size to the same value keeps
			// BoxLayout and GridLayout parents from stretching or shrinking these buttons.
			for( BTNS b : es ) {
				b.btn.setMinimumSize( new Dimension( w, h ) );
				b.btn.setPreferredSize( new Dimension( w, h ) );
				b.btn.setMaximumSize( new Dimension( w, h ) );
				b.btn.setSize( new Dimension( w, h ) );
			}
			// CHNG_DB sits inline with the store name, so it gets its own fixed 125x30 size
			// instead of the shared one.
			int chngDbW = 125, chngDbH = 30;
			BTNS.CHNG_DB.btn.setMinimumSize( new Dimension( chngDbW, chngDbH ) ); 
			BTNS.CHNG_DB.btn.setPreferredSize( new Dimension( chngDbW, chngDbH ) );
			BTNS.CHNG_DB.btn.setMaximumSize( new Dimension( chngDbW, chngDbH ) );
			BTNS.CHNG_DB.btn.setSize( new Dimension( chngDbW, chngDbH ) );
		}
	}

	/**
	 * StoreDim is the full size that upSize restores; DownSizeDim2 is the shrunk window size while
	 * a dialog is up and also the width threshold in paintComponent.
	 */
	public static final int MIN_W = 800, PREF_H = 575;
		public static final Dimension StoreDim = new Dimension( MIN_W, PREF_H );
		public static final Dimension DownSizeDim2 = new Dimension( 450, 300 );

	//component, gui feature, other settings
	private final LogonCntrl _logonCntrl;
	private final ComboBoxPnl _comboBoxPnl;
	private final DefaultComboBoxModel _dcbm;

	private final Box titleBox;
	private final Box crrntAndChngBox;
	private final Box logonStoreBtnBox;
	private final JPanel btnsPnl;

	private final JLabel dbNameLbl;

	private final JButton exportInfoBtn, importInfoBtn;

//***constructor
	public StoreOpPnl( LogonCntrl lgCntrl, ComboBoxPnl cbxPnl ) {
		
		//final instance-fields
		_logonCntrl = lgCntrl;
		_comboBoxPnl = cbxPnl;
		// The cast requires the combo box to use a DefaultComboBoxModel; this model is later used
		// to add store names and set the selection.
		_dcbm = (DefaultComboBoxModel)_comboBoxPnl.getComboBox().getModel();
		
		//widgets for consistency, et al
		StoreOpPnl.BTNS.setBtn_ListenersAndWidths( this );
		// Must be created before makeCrrntAndChngBox runs, which replaces this text with the
		// selected store name.
		dbNameLbl = new JLabel( "<html> -- awaiting init !" );
		exportInfoBtn = new JButton( makeImageIcon( "qMarkSpy.png", 22, 23 ) );
		importInfoBtn = new JButton( makeImageIcon( "qMarkSpy.png", 22, 23 ) );
		// Both info buttons show only their icon, with no fill or border, and share this listener;
		// actionPerformed tells them apart by identity.
		for( JButton btn : new JButton[]{ exportInfoBtn, importInfoBtn } ) {
			btn.setContentAreaFilled( false );
			btn.setBorder( EMPTY );
			btn.addActionListener( this );
		}

		//layout and usuals
		this.setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		this.add( cra( 5, 25 ) );
		this.add( titleBox = makeTitleBox() );
		this.add( cra( 5, 40 ) );
		this.add( crrntAndChngBox = makeCrrntAndChngBox() );
		this.add( cra( 5, 30 ) );
		this.add( btnsPnl = make_3_BtnsPnl( exportInfoBtn ) );
		this.add( cra( 5, 40 ) );
		this.add( logonStoreBtnBox = makeImportMakeNewBtnBox( importInfoBtn ) );
		this.add( cra( 5, 20 ) );
		this.add( Box.createVerticalGlue() );
		this.setOpaque( false );
		this.setBorder( BRD_LINE_GRAY );
	}

//***listener
	@Override
	public void actionPerformed( ActionEvent ae ) {
		// Every click refreshes the controller's timer time before any branch runs.
		LogonCntrl.setLastTimerTime();
		JButton btn = (JButton) ae.getSource();
		// Shared dialog spot: 400 px right of the root window's left edge, level with the top of
		// the main frame on screen.
		Point p = new Point( (int) SwingUtilities.getRoot( this ).getX() + 400, 
					(int)ViewControl.jframe.getLocationOnScreen().y );

		if( BTNS.CHNG_DB.btn == btn ) {
			// The shrink is queued, so for a modal dialog it runs during setVisible's blocking
			// wait, and upSize runs only once the dialog closes.
			invisibleAndDownSize( logonStoreBtnBox );
			JDialog dlg = StoreTasks.makeDbListDialog( _dcbm, dbNameLbl );
			// Placed at the change button's x and 10 px above the title box.
			dlg.setLocation( BTNS.CHNG_DB.btn.getLocationOnScreen().x, (int)this.titleBox.getLocationOnScreen().y - 10 );
			dlg.setVisible( true );
			upSize();

		} else if( BTNS.NEW_REC.btn == btn  ) {
			invisibleAndDownSize( logonStoreBtnBox );
			NewRecDlg dlg = new NewRecDlg( _logonCntrl.getWebSiteTblMdl() );
			dlg.pack();
			dlg.setLocation( BTNS.CHNG_DB.btn.getLocationOnScreen().x, (int)ViewControl.jframe.getLocationOnScreen().y );
			dlg.setVisible( true );
			dlg.dispose();
			upSize();

		} else if( BTNS.IMP_REC.btn == btn ) {
			invisibleAndDownSize( logonStoreBtnBox );
			GetExportedRec ger = new GetExportedRec( _logonCntrl, btn.getLocationOnScreen() );
			ger.getGetFileDlg().setLocation( p );
			ger.getGetFileDlg().setVisible( true );
			upSize();

		} else if( BTNS.CHG_PW.btn == btn ) {
			invisibleAndDownSize( logonStoreBtnBox );
			JDialog dlg = new MasterPwChangeDlg( _logonCntrl );
			dlg.setLocation( p );
			dlg.setVisible( true );
			upSize();

		} else if( BTNS.AUTO_CLOSE.btn == btn ) {
			invisibleAndDownSize( logonStoreBtnBox );
			JDialog dlg = new ChangeTimerDlg( _logonCntrl.getWebSiteTblMdl() );
			dlg.setLocation( p );
			dlg.setVisible( true );
			upSize();

		} else if( BTNS.ENC_STORE.btn == btn || BTNS.IMPORT_NEW_STORE.btn == btn ) {
			JDialog dlg = new JDialog( ViewControl.jframe, "Additional DoCrypt Security", true );
			// The window close button is ignored, so the dialog closes only through the panel,
			// which is given dlg.
			dlg.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
			CipherStoreOrRecord.ENCorIMPORT ei = CipherStoreOrRecord.ENCorIMPORT.ENC_STORE;
			if( BTNS.IMPORT_NEW_STORE.btn == btn ) {
				ei = CipherStoreOrRecord.ENCorIMPORT.IMPORT_STORE;
				invisibleAndDownSize( crrntAndChngBox );
			} else invisibleAndDownSize( logonStoreBtnBox );
			dlg.add( new ImpExpPwChooserPnl( ei, _dcbm, dlg ) );
			// Applies the current look and feel to the newly built panel tree before pack sizes
			// it.
			SwingUtilities.updateComponentTreeUI( dlg );
			dlg.pack();
			dlg.setLocation( p );
			dlg.setVisible( true );
			upSize();

		} else if( BTNS.DEL.btn == btn ) {
			// On false the panel is left unchanged.
			boolean b = StoreTasks.deleteDb( _comboBoxPnl );
			if( !b ) return;
			// The combo's own listener is detached while the selection moves to the main store, so
			// that handler does not fire; the store is loaded explicitly below.
			_comboBoxPnl.getComboBox().removeActionListener( _comboBoxPnl );
			String s = "MainStore.pwx";
			_dcbm.setSelectedItem( s );
			_comboBoxPnl.getComboBox().addActionListener( _comboBoxPnl );
			// On a successful load the label shows the name without its extension; otherwise the
			// home view is launched.
			if( _logonCntrl.loadNewPwStore( s ) ) { 
				this.dbNameLbl.setText( "MainStore" );
				return; 
			} else MyPnls.invokeLater_launchHome( ViewControl.getViewHome() );

		} else if( BTNS.NEW_STORE.btn == btn  ) {
			// A null file means nothing was made; a new name is added to the model but not
			// selected.
			File f = StoreTasks.makeNewDb( titleBox.getLocationOnScreen() );
			if( f == null ) return;
			_dcbm.addElement( f.getName() );

		} else if( exportInfoBtn == btn ) {
			showImpExpHelp( "Export" );
		} else if( importInfoBtn == btn ) {
			showImpExpHelp( "Import" );
		}
	}

	/**
	 * A title starting with "Exp" builds the export info panel, any other the import one; the
	 * panel gets the dialog and is not kept here.
	 */
	private void showImpExpHelp( String ttl ) {
		JDialog dlg = new JDialog( ViewControl.jframe, "Additional " + ttl + " Encryption Info", true );		//modal, blocking
		if( ttl.startsWith( "Exp" ) ) {  new StoreExportInfoPnl( dlg ); } else {  new StoreImportInfoPnl( dlg ); }

		// The frame is moved to 0,0 while the modal dialog is shown and put back at its old point
		// once setVisible returns.
		Point ogPoint = ViewControl.jframe.getLocation();
		ViewControl.jframe.setLocation( 0, 0 );
		int jframeWidth = ViewControl.jframe.getGraphicsConfiguration().getBounds().width;
		int jframeY = SwingUtilities.getWindowAncestor(this).getBounds().y;
		int jframeY2 = SwingUtilities.getRoot( this ).getBounds().y;
		// Default spot is flush with the right edge of the frame's screen; with a 1920 px screen,
		// a 500 px dialog goes at x 1420.
		dlg.setLocation( jframeWidth - dlg.getWidth(), jframeY2 );

		// If frame and dialog fit side by side (800 + 500 < 1920), the dialog goes just right of
		// the frame, at x 800.
		if( ViewControl.jframe.getWidth() + dlg.getWidth() < jframeWidth ) 
			dlg.setLocation( ViewControl.jframe.getWidth(), jframeY2 );

		dlg.setVisible( true );
		ViewControl.jframe.setLocation( ogPoint );
	}

//***other
	private void invisibleAndDownSize( final Container cont ) {
		// Runs later on the event thread: pins the root window to 450x300, hides the given
		// container, the change button and the button grid, then packs.
		Runnable r = new Runnable() {
			@Override public void run() {
				Window window = (Window) SwingUtilities.getRoot( cont );
				window.setSize( DownSizeDim2 );
				window.setMinimumSize( DownSizeDim2 );
				window.setPreferredSize( DownSizeDim2 );
				window.setMaximumSize( DownSizeDim2 );
				if( cont != null ) cont.setVisible( false );
				BTNS.CHNG_DB.btn.setVisible( false );
				btnsPnl.setVisible( false );
				window.pack();
			}};
		SwingUtilities.invokeLater( r );
	}
	/**
	 * Shows every hideable part, whichever was hidden, then has the controller restore the root to
	 * StoreDim.
	 */
	private void upSize() {
		BTNS.CHNG_DB.btn.setVisible( true );
		crrntAndChngBox.setVisible( true );
		btnsPnl.setVisible( true );
		logonStoreBtnBox.setVisible( true );
		_logonCntrl.setRootSize( StoreDim );
	}
	/**
	 * Pins this panel to 800x575 in all four size settings and returns that size.
	 */
	public Dimension getStorePnlPrefSize() {
		Dimension d = new Dimension( MIN_W, PREF_H );
		this.setSize( d );
		this.setMinimumSize( d );
		this.setPreferredSize( d );
		this.setMaximumSize( d );
		return d;
	}
	public void setDbNameLbl( String s ) { dbNameLbl.setText( LpsUtils.removePwxExt( s ) ); }

	//banded gradient background, plus the logo image (cropped when full size, stretched when downsized)
	@Override
	public void paintComponent( Graphics g ) {
		super.paintComponent( g );
		Graphics2D g2 = (Graphics2D) g;
		// Bands from the top: peach to light gray, back to peach, peach to gray by h/2, gray to
		// peach by 2h/3, peach to gray at the bottom; each fill runs past its band and the next
		// fill paints over it.
		int w = getWidth(), h = getHeight();
		g2.setPaint( new GradientPaint( 0f, 0f, PropDisplayer.PEACH_COLOR, 0f, h / 16f, Color.lightGray ) );
		g2.fillRect( 0, 0, w, h / 16 );
		g2.setPaint( new GradientPaint( 0f, h / 16f, Color.lightGray, 0f, h / 8f, PropDisplayer.PEACH_COLOR ) );
		g2.fillRect( 0, h / 16, w, h / 8 );
		g2.setPaint( new GradientPaint( 0f, h / 8f, PropDisplayer.PEACH_COLOR, 0f, h / 2f, Color.gray ) );
		g2.fillRect( 0, h / 8, w, h / 2 );
		// A new GradientPaint is never null, so this always sets the gray-to-peach paint from h/2
		// to 2h/3.
		g2.setPaint( new GradientPaint( 0f, h * 2 / 3f, PropDisplayer.PEACH_COLOR, 0f, h * 1f, Color.gray ) == null ? null
				: new GradientPaint( 0f, h / 2f, Color.gray, 0f, h * 2 / 3f, PropDisplayer.PEACH_COLOR ) );
		g2.fillRect( 0, h / 2, w, 2 * h / 3 );
		g2.setPaint( new GradientPaint( 0f, h * 2 / 3f, PropDisplayer.PEACH_COLOR, 0f, h * 1f, Color.gray ) );
		g2.fillRect( 0, 2 * h / 3, w, h );
		int imW = MyBufferedIm.aliceLogLighter.getWidth();
		int imH = MyBufferedIm.aliceLogLighter.getHeight();
		// Past 460 px wide, the logo, skipping its top 20 source rows, goes into a 115x145 area 85
		// px from the right edge at y 275, so the panel bounds clip its right part; otherwise it
		// is stretched over x 75 to 375 and the full 300 px height.
		if( getWidth() > DownSizeDim2.width + 10 ) {
			int x = getWidth() - 85;
			int y = 275;
			g.drawImage( MyBufferedIm.aliceLogLighter, x, y, x + 115, y + 145, 0, 20, imW, imH, null );
		} else {
			g.drawImage( MyBufferedIm.aliceLogLighter, 75, 0, DownSizeDim2.width - 75, DownSizeDim2.height, null );
		}
	}

//========================================  statics  =======================================================================

	//widget makers
	private static Box makeTitleBox() {
		JLabel ttlLbl = new JLabel( "Store Operations for" );
		ttlLbl.setFont( F_ARIAL_16B );
		ttlLbl.setForeground( Color.black );
		Box b = Box.createHorizontalBox();
		b.add( cra( 18, 5 ) );
		b.add( ttlLbl );
		b.add( Box.createHorizontalGlue() );
		return b;
	}
	private Box makeCrrntAndChngBox() {
		JLabel crrntLbl = new JLabel( "Current Store: "  );
		crrntLbl.setFont( F_ARIAL_24 );
		// Needs _dcbm and dbNameLbl already assigned, which the constructor's order ensures.
		this.dbNameLbl.setText( LpsUtils.removePwxExt( (String)_dcbm.getSelectedItem() ) );
		this.dbNameLbl.setFont( F_ARIAL_20B );
		Dimension d = this.dbNameLbl.getPreferredSize();
		// A 1500 px maximum lets the name widen in the box while its height stays at the preferred
		// height.
		this.dbNameLbl.setMaximumSize( new Dimension( 1500, d.height ) );
		JButton btn = BTNS.CHNG_DB.btn; 
		btn.setFont( F_ARIAL_12 );
		btn.setForeground( Color.darkGray ); btn.setBackground( new Color( 175, 175, 175 ) );
		Box b = Box.createHorizontalBox();
		b.add( cra( 20, 5 ) );
		b.add( crrntLbl );
		b.add( cra( 12, 5 ) );
		b.add( dbNameLbl );
		b.add( cra( 35, 5 ) );
		b.add( btn );
		b.add( Box.createHorizontalGlue() );
		// Bottom alignment lines up the 24 pt label, the 20 pt name and the smaller button along
		// their bottoms.
		for( Component c : b.getComponents() ) ((JComponent)c).setAlignmentY( Component.BOTTOM_ALIGNMENT );
		return b;
	}
	/**
	 * The three groups get equal widths in a 1x3 grid with 20 px gaps, and the glue on each side
	 * centres the grid.
	 */
	private static JPanel make_3_BtnsPnl( JButton qBtn ) {
		Box importRecBox = makeBtnBox( BTNS.IMP_REC.btn, BTNS.NEW_REC.btn, "New Record" );
		Box cngPwBox = makeBtnBox( BTNS.CHG_PW.btn, BTNS.AUTO_CLOSE.btn, "Settings" ); 
		// The export info button is placed beside the encrypt button.
		Box storeOpBox = makeBtnBox( BTNS.ENC_STORE.btn, BTNS.DEL.btn, "Store Options", qBtn );
		GridLayout grid = new GridLayout( 1, 3 ); grid.setHgap( 20 );
		JPanel pnl = new JPanel( grid );
		pnl.add( importRecBox ); pnl.add( cngPwBox ); pnl.add( storeOpBox );
		pnl.setBorder( new EmptyBorder( 0, 25, 10, 0 ) );		//top, left, bottom, right
		pnl.setOpaque( false );

		JPanel retPnl = new JPanel();
		retPnl.setLayout( new BoxLayout( retPnl, BoxLayout.X_AXIS ) );
		retPnl.add( Box.createHorizontalGlue() );
		retPnl.add( cra( 8, 5 ) );
		retPnl.add( pnl );
		retPnl.add( cra( 8, 5 ) );
		retPnl.add( Box.createHorizontalGlue() );
		retPnl.setOpaque( false );
		return retPnl;
	}

	/**
	 * The top row shows text left of an icon; the row below holds the two store buttons and the
	 * import info button.
	 */
	private static Box makeImportMakeNewBtnBox( JButton qBtn ) {																	
		JLabel recoveryTxt = new JLabel( "Create a", makeImageIcon( "/resources/pwData/newStore.png", 62, 42 ), SwingConstants.LEFT );
		recoveryTxt.setHorizontalTextPosition( SwingConstants.LEFT );
		recoveryTxt.setFont( F_ARIAL_24 );
		recoveryTxt.setIconTextGap( 16 );
		Box recoveryBox = Box.createHorizontalBox();
		recoveryBox.add( cra( 120, 5 ) );
		recoveryBox.add( recoveryTxt );  
		recoveryBox.add( Box.createHorizontalGlue() );
		Box qMarkAndRecoveryBox = Box.createHorizontalBox();								//put question-mark button in
		qMarkAndRecoveryBox.add( cra( 150, 5 ) );
		qMarkAndRecoveryBox.add( BTNS.NEW_STORE.btn );
		qMarkAndRecoveryBox.add( cra( 75, 5 ) );
		qMarkAndRecoveryBox.add( BTNS.IMPORT_NEW_STORE.btn );
		qMarkAndRecoveryBox.add( cra( 8, 5 ) );
		qMarkAndRecoveryBox.add( qBtn );
		qMarkAndRecoveryBox.add( Box.createHorizontalGlue() );

		Box importAndRecoveryBox = Box.createVerticalBox();
		importAndRecoveryBox.add( recoveryBox );
		importAndRecoveryBox.add( cra( 5, 20 ) );
		importAndRecoveryBox.add( qMarkAndRecoveryBox );
		return importAndRecoveryBox;
	}
	/**
	 * The extra button is used only when exactly one is passed; it then shares a row with b1, and
	 * otherwise b1 stands alone above b2.
	 */
	private static Box makeBtnBox( JButton b1, JButton b2, String ttl, JButton ... optnalBtn ) {
		JLabel ttlLbl = new JLabel( "  " + ttl );
		ttlLbl.setFont( F_ARIAL_18B );
		ttlLbl.setForeground( Color.black );
		Box btnsBox = null;
		if( optnalBtn != null && optnalBtn.length == 1 ) {
			btnsBox = Box.createHorizontalBox();
			btnsBox.add( b1 );
			btnsBox.add( cra( 8, 5 ) );
			btnsBox.add( optnalBtn[0] );
		}
		Box b = Box.createVerticalBox();
		b.add( ttlLbl );
		b.add( cra( 5, 10 ) );
		b.add( btnsBox == null ? b1 : btnsBox );
		b.add( cra( 5, 10 ) );
		b.add( b2 );
		// Left alignment keeps the title and both button rows flush with the box's left edge.
		for( Component c : b.getComponents() ) ((JComponent)c).setAlignmentX( Component.LEFT_ALIGNMENT );
		return b;
	}
}
