/*
 * Shows help pages in a dialog about encrypting the currently selected store a second time before
 * copying it off the PC. The pages are HTML in an editor pane inside a fixed scroll pane, under a
 * gradient title bar and a button row. The constructor takes the dialog, installs this panel as
 * its content pane and queues a click on Why. Each button click builds a new editor pane, stores
 * it in the shared jep field, swaps it into the scroll pane and resizes the dialog. A link named
 * KEY_IS_KEY in the Why text opens a bundled HTML page through the same button path.
 */
package logOn.view.additSec;

import static logOn.model.LpsUtils.NOT_BORD;
import static logOn.model.LpsUtils.SEL_BORD;
import static view.Boxes.cra;
import static view.Fonts.F_ARIAL_12B;
import static view.Fonts.F_ARIAL_12I;
import static view.Fonts.F_ARIAL_18B;
import static view.Fonts.F_ARIAL_20;
import static view.ViewControl.jframe;
import static view.props.PropDisplayer.PEACH_COLOR;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import logOn.model.LpsUtils;
import logOn.view.LogonCntrl;

import resources.Consts;
import resources.Im;

import view.Borders;
import view.BufferedImMaker;
import view.ImageIconMaker;
import view.userMsg.Msg;

/**
 * The panel handles its own button clicks and the link clicks from every editor pane it creates,
 * so all navigation runs through the two listener methods below.
 */
public class StoreExportInfoPnl extends JPanel implements ActionListener,
													   HyperlinkListener {
	/**
	 * The dialog that hosts this panel; this class sets its content pane, resizes it on every page
	 * switch and disposes it on Close.
	 */
	private final JDialog _prntDlg;
	/**
	 * Name of the selected store with its .pwx extension removed, read once in the constructor and
	 * reused by every page.
	 */
	private final String dbName;
	/**
	 * The editor pane currently shown; it is replaced on each page switch, and the queued scroll
	 * in sizeJep_and_validateJepBox reads whichever pane is here when it runs.
	 */
	private JEditorPane jep;
	final private JScrollPane jepScrlPane;
	
	
	
	/**
	 * The HTML padding enlarges each button's clickable area. keyIsKeyBtn is never added to the
	 * button row; it is fired only by doClick from the KEY_IS_KEY link.
	 */
	final JButton whyBtn       = new JButton( "<html><p style='padding:6pt'>Why" )
		;final JButton howToUseBtn = new JButton( "<html><p style='padding:6pt'>How" )
		;final JButton keyIsKeyBtn = new JButton( "<html><p style='padding:6pt'>is Key" )
		;final JButton closeBtn    = new JButton( "<html><p style='padding:4pt'>Close" )
					;
	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because the constructor registers this listener only on the four JButton
		// fields; they are matched by identity.
		JButton b = (JButton)e.getSource();
		if (whyBtn == b) {
			// The Why page gets a taller dialog (750x870) than the How page (750x675) because it
			// holds more text and the painted box diagram.
			jep = makeJep( dbName, makeExpWhyStr(dbName) )
			;sizeJep_and_validateJepBox(new Dimension(750,870))
			;setSelBtn(b)
			;return;
		}
		if (howToUseBtn == b) {
			jep = makeJep( dbName, makeExpHowStr(dbName) )
			;sizeJep_and_validateJepBox(new Dimension(750,675))
			;setSelBtn(b)
			;return;
		}
		if (keyIsKeyBtn == b) {
			// Loading a bundled page can fail; on null the method stops before touching the scroll
			// pane. This branch passes no size and does not call setSelBtn, so the dialog keeps
			// its last size and the previous highlight stays.
			jep = makeKeyisKeyJep();
			if (jep == null) { return; }
			sizeJep_and_validateJepBox(null);
			return;
		}
		if (closeBtn == b) {
			// Hiding before disposing closes the dialog at once, and disposing releases its native
			// resources.
			_prntDlg.setVisible(false);
			_prntDlg.dispose();
			return;
		}
	}
	/**
	 * The pane paints a picture over its HTML according to which text it was given, so the caller
	 * picks the overlay by picking the text.
	 */
	private JEditorPane makeJep(final String _dbNameModified,
							        final String html) {
		JEditorPane jp = new JEditorPane() {
			@Override
			public void paintComponent( Graphics g ) {
				super.paintComponent(g);

				// The overlay is chosen from the HTML text: the Why text is recognised by its opening
				// body tag, and the How text must keep the phrase "like all your". Rewording
				// either text silently drops or swaps its picture.
				if (html.startsWith("<html><body style=")) {
					// The width is read at paint time, so the box diagram stays anchored to the
					// right edge as the dialog is resized.
					paintWhyGraphics(g, getWidth(), _dbNameModified);
					return;
				}
				if (html.contains("like all your")) {
					BufferedImage bImg = BufferedImMaker.getBufferedImage("/resources/pwData/usefulForEncryptFolder.png");

					BufferedImage _folder = BufferedImMaker.readAndScaleImage("encryptedBlackFolder.png",41,36);
					// Copies the source region x 1050..1600, y 0..1111 (550x1111) into the target
					// x 555..750, y 45..358 (195x313), scaling that slice to about a third of its
					// width and height.
					g.drawImage(bImg,
								555, 45, 750, 358, 
							   1050,	0, 1600,1111,
							   null);
					// The 41x36 folder image is drawn inside the scaled picture at (555,175) and
					// keeps its own size.
					g.drawImage(_folder, 555, 175, null);
					return;
				}
			}
		};
		
		jp.setContentType("text/html");
		jp.setText(html);
		jp.setEditable(false);
		jp.addHyperlinkListener(this);
		jp.setBorder(new LineBorder(PEACH_COLOR, 5));
		return jp;
	}
	/**
	 * Builds the pane from an HTML resource on the classpath rather than from a generated string,
	 * so the page has no painted overlay.
	 */
	private JEditorPane makeKeyisKeyJep() {
		URL imgPrms = null;
		JEditorPane jp;
		try {
			imgPrms = Im.class.getResource("/resources/pwData/keyIsKeyForLP.html");
			// The URL constructor loads the page at once and throws IOException if it cannot be
			// read; that is the only failure caught here.
			jp = new JEditorPane(imgPrms);
		} catch (IOException e) {
			Msg.info(Consts.NL
						+ "Couldn't show 'key is key screen."	+ Consts.NL
						+ Consts.NL
						+ "Shouldn't happen"	+ "&ensp;sorry."
						, "Error Showing Key is Key"
					);
			return null;
		}
		jp.setContentType("text/html");
		jp.setEditable(false);
		jp.addHyperlinkListener(this);
		// An empty border is used instead of the peach line border, so this page shows no frame
		// inside the scroll pane.
		jp.setBorder(new EmptyBorder(0,0,0,0));
		return jp;
	}
	@Override
	public void hyperlinkUpdate( HyperlinkEvent hle ) {
		// Only clicks count; hover enter and exit events fall through without effect.
		if (HyperlinkEvent.EventType.ACTIVATED.equals( hle.getEventType() )) {
			// getDescription returns the raw href, so this internal link is matched by name,
			// ignoring case, before any URL handling is tried.
			if ("KEY_IS_KEY".equalsIgnoreCase(hle.getDescription())) {
				// doClick runs actionPerformed as a real click would, so the link and the button
				// share one code path.
				keyIsKeyBtn.doClick();
				return;
			}

			// Any other link opens in the system browser. A missing Desktop, a null URL or a bad
			// URI all land in the single catch and show one message.
			try {
				Desktop desktop = Desktop.getDesktop();
				desktop.browse( hle.getURL().toURI() );
			} catch ( Exception e ) {
				Msg.except(   "DoCrypt can't launch browser." + Consts.NL
							+ Consts.NL
							+ "Go to <b>www.product-site.example</b>"
						, "Can't Launch Browser"
						, e
					);
				return;
			}
		}
	}
	/**
	 * Resets only the three page buttons to the plain border before marking the chosen one; Close
	 * keeps its border.
	 */
	private void setSelBtn(JButton selBtn) {
		for (JButton b : new JButton[]{ whyBtn, howToUseBtn, keyIsKeyBtn })
		{
			b.setBorder(NOT_BORD);
		}
		selBtn.setBorder(SEL_BORD);
	}
	private void sizeJep_and_validateJepBox(Dimension dim) {
		// Installing the new pane as the viewport view discards the previous pane from the
		// display.
		jepScrlPane.setViewportView(jep);

		// The first pack sizes the dialog to the new content. A given dimension then becomes the
		// preferred, maximum and current size, so the second pack keeps that size; with null the
		// dialog just fits the content.
		_prntDlg.pack();

		if (dim != null) {
			_prntDlg.setPreferredSize(dim);
			_prntDlg.setMaximumSize(dim);
			_prntDlg.setSize(dim);
		}
		_prntDlg.pack();
		
		// Scrolling is deferred until the pack and layout have run. Both generated pages place the
		// X0_Y0 anchor at their top, so a new page opens scrolled to its start.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				jep.scrollToReference("X0_Y0");				
			}
		});
		
	}	
	public StoreExportInfoPnl(JDialog dialog) {
		
		_prntDlg = dialog;
		
		// Reads the current selection once, so the title and texts keep this name even if the
		// selection changes while the dialog is open.
		dbName = LpsUtils.removePwxExt(LogonCntrl.getCurrentSelectedDataBase());
		
		closeBtn   .addActionListener(this);
		whyBtn     .addActionListener(this);
		howToUseBtn.addActionListener(this);
		keyIsKeyBtn.addActionListener(this);
		
		// The icon is drawn left of the text with no gap.
		keyIsKeyBtn.setIcon( ImageIconMaker.makeImageIcon( "AES-key-shadow.png", 35, 25 ) );
		keyIsKeyBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
		keyIsKeyBtn.setIconTextGap(0);

				
		JLabel mainLbl =    new JLabel("Add Additional Encryption" );
		JLabel toLbl   =    new JLabel(   " to " );
		JLabel dbNameLbl =  new JLabel(  dbName   );
		
		mainLbl.setFont(        F_ARIAL_20   );
		toLbl.setFont(          F_ARIAL_12I  );
		dbNameLbl.setFont(      F_ARIAL_18B  );

		mainLbl.setForeground( PEACH_COLOR );
		toLbl.setForeground(   Color.lightGray );
		dbNameLbl.setForeground(Color.white    );
		

		// Paints two vertical gradients: peach to dark gray over the top 60% of the height, then
		// dark gray to black below. With H=50 the first fill covers y 0..29 and its gradient ends
		// at 27.
		Box titleBox = new Box(BoxLayout.X_AXIS) { @Override  public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
		
			int H = getHeight();
			
			g2.setPaint( new GradientPaint( 0,0, PEACH_COLOR, 0, 0.54F*H, Color.darkGray ) );
			g2.fillRect( 0,   0,   getWidth(), 6*H/10);
		
			g2.setPaint( new GradientPaint( 0, 0.64F*H,  Color.darkGray,   0,  H, Color.black   ) );
			g2.fillRect( 0, 6*H/10,   getWidth(), H);
		}};		
		titleBox.add(mainLbl);
			titleBox.add( cra(8, 35 ) );
		titleBox.add(toLbl);
			titleBox.add( cra(8,5 ) );
		titleBox.add(dbNameLbl);

		
		
		// The 80-pt right inset keeps the store name from reaching the edge of the title bar.
		titleBox.setBorder( new EmptyBorder( 22, 48, 4, 80) );
		
		// The scroll pane needs a view when it is built, so a How pane is made here. The queued
		// Why click at the end of the constructor replaces it before the user sees a page.
		jep = makeJep( dbName, makeExpHowStr(dbName) );
		
		// Why is highlighted at once to match the page the queued click will show.
		setSelBtn( whyBtn );
		
		jepScrlPane = new JScrollPane( 
											jep
									  , JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
									  , JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
									  );
		
		// The peach matte frames the viewport with a wider left side (16) than right (8).
		jepScrlPane.setViewportBorder( new MatteBorder( 0,16,  0,8, PEACH_COLOR) );
		jepScrlPane.setBorder( Borders.EMPTY );

		Box btnBox = new Box(BoxLayout.X_AXIS) {@Override  public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
		
			int H = getHeight();
			// Mirrors the title gradient the other way: black to gray over the top 60%, then gray
			// to peach, so the bar blends into the peach frame below.
			g2.setPaint( new GradientPaint( 0,0,    Color.black, 0, 6*H/10.0F, Color.gray  ) );
			g2.fillRect( 0, 0,  getWidth(), 6*H/10);
	
			g2.setPaint( new GradientPaint( 0,6*H/10.0F,         Color.gray, 0,  H,  PEACH_COLOR ) );
			g2.fillRect( 0, 6*H/10, getWidth(), H            );
		}};		
		// Equal 40-pt struts space the three visible buttons evenly, with margins at both ends.
		btnBox.add( cra(40, 5) );
		btnBox.add( whyBtn );
			btnBox.add( cra(40, 5) );
		btnBox.add( howToUseBtn );
			btnBox.add( cra(40, 5) );
		btnBox.add( closeBtn );
		btnBox.add( cra(40, 5) );

		
		btnBox.setBorder(     new EmptyBorder(12,0,18,0) );
		btnBox.setAlignmentX( Component.CENTER_ALIGNMENT );

		Box topBar = new Box(BoxLayout.Y_AXIS) {
			@Override public void paintComponent(Graphics g) {
				super.paintComponent(g);
				
				// Fills only from the top to 1.6 times half the height, e.g. height 200 gives
				// bands 0..60 and 60..160; the child boxes paint their own backgrounds over it.
				int H2 = getHeight()/2;
				Graphics2D g2 = (Graphics2D) g;
			
				g2.setPaint( new GradientPaint( 0,0,    PEACH_COLOR, 0, 0.64F*H2, Color.darkGray  ) );
				g2.fillRect( 0, 0, getWidth(), 6*H2/10);
	
				g2.setPaint( new GradientPaint( 0, 0.64F*H2,  Color.darkGray, 0,  H2,  Color.black   ) );
				g2.fillRect( 0, 6*H2/10, getWidth(), H2            );
	
				
			}
		} ;
			topBar.add(titleBox);
			topBar.add(btnBox);
			topBar.setOpaque(false);
			topBar.setBorder( new MatteBorder( 2,8, 2,8,  PEACH_COLOR) );

		setLayout( new BorderLayout() );
		add(topBar, BorderLayout.NORTH);
		add( jepScrlPane );

		setBorder( new LineBorder( PEACH_COLOR, 1) );
		
		// The dialog is packed once with the first pane; the queued click below switches to the
		// Why page and applies its size.
		_prntDlg.setContentPane(this);
			_prntDlg.pack();
		
			
		// Deferred so the click runs after the caller finishes building and showing the dialog.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				whyBtn.doClick();
			}
		});
		return ;
	}
	// Draws the nested "2nd encryption / 1st encryption / store" boxes on the right side of the Why pane
	private static void paintWhyGraphics(Graphics g,
										   int pnlWidth,
										   final String dbName) {
		// All coordinates come from the right edge and a fixed top. With pnlWidth 750: outer black
		// box x=525, y=245..460; gray box (150x110) at (550,325); white box (105x35) at (575,385).
		int boxWth =  200;
		int boxHgt =  210;

		int xBx = pnlWidth - boxWth - 25;
		int yBx =  250;

		int xGry =  xBx + 25;
		int yGry =  yBx + 75;

		int xWht =  xBx + 50;
		int yWht =  yBx + 125;

		Font f = null;
		
		g.setColor(Color.black);
		g.fillRect(xBx,yBx-5,  boxWth,boxHgt+5);

		g.setColor(Color.gray);
		g.fillRect(xGry,yGry,  150,110);

		g.setColor(Color.white);
		g.fillRect(xWht,yWht+10,  105,35);

		g.drawRect( xBx-1,yBx-5,  boxWth+2,boxHgt+6);

		g.setColor(Color.white);
		g.drawRect( xGry-1,yGry,  152,111);

		g.setColor(Color.black);
		g.drawRect( xBx-2,yBx-6,   boxWth+3,boxHgt+7);

		g.setColor(Color.white);
		// The pane's current font is kept so the 2nd-encryption lines can be bold and the rest
		// drawn in the original font.
		f = g.getFont();


		g.setFont(  F_ARIAL_12B  );
		// These two lines sit in the black band above the gray box (y 274 and 298 for yBx 250) and
		// describe the outer layer.
		g.drawString("2nd encryption", xGry+10, yBx+24);
		g.drawString("password:   'tuf_2_jess...'", xGry+10, yBx+48);

		g.setFont( f );
		g.drawString("1st encryption", xGry+10, yGry+18);
		g.drawString("password =  'password'", xGry+10, yGry+38);

		g.setColor(Color.black);
		// The store name goes in the innermost white box, showing the store wrapped by both
		// encryptions.
		g.drawString(dbName, xWht+10, yWht+35);
		return;
	}


	private static String makeExpWhyStr(final String dbName) {
		// Names longer than 15 characters are cut and marked, e.g. a 19-character name keeps its
		// first 15 characters plus "..."; shorter names pass through unchanged.
		String _dbName = dbName.substring(0,Math.min(dbName.length(),15))
			 + (dbName.length() > 15 ?  "..." : "" );
		
		String dbName_B          = "<span style='font:14pt arial, sans-serif'><b>"+_dbName+"</b></span>";
		// Backslashes become forward slashes, and each slash then gets a following space so long
		// paths can wrap in the HTML, e.g. "C:\app\" becomes "C:/ app/ ".
		String jarDirWithSlashes = LpsUtils.pathToJarDir(). replaceAll("\\\\","/");
		
		jarDirWithSlashes =  jarDirWithSlashes.replaceAll("/","/ ");
		
		String lpName   = "<span style='font-size:13pt'><b>LogonPassword Store</span>";
		String br       = "<br/>";
		String _p_tm    = "<p style='margin-top:10pt'>";
		int size        = 16;

		URL qMarkP_prms = Consts.class.getResource("/resources/images/qMarkSpy.png");

		// With the system property debug=true, the name is replaced by a fixed test label,
		// matching the test values in getCrrntPw.
		if ("true".equals(System.getProperty("debug",""))) {
			dbName_B = "<span style='font:14pt arial, sans-serif'><b>"
					+"-TestLpStore-"
					+"</b></span>";
			
		}
		
		String[] pwAr = getCrrntPw();
		String secondarySentence;
		String s = dbName_B
				 + " is protected " + "<span style='font-size:14pt'>(encrypted)</span>"
				 + " by a <b>"
				 + pwAr[1]
				 + "</b> "	+ "key";
		// Text longer than 3 characters in the password field is taken as a typed-in password;
		// anything shorter selects the KeyStore sentence.
		if (pwAr[0].length() > 3)
			secondarySentence = s +  " made from your <b>typed-in</b> password.";	
		else
			secondarySentence = s +  " created by Java's <b>KeyStore</b>.";
		
		String dispStr = "<html>"
								+ "<body style='font-size: "  +size+"pt; font-family:Arial; padding-left:1pt; background-color:#f8dcb4'>"
			
			              + "<p style='font:"   +(size)+"pt Arial; margin-top:6pt'>&ensp;<a name='X0_Y0'></p>"
			
							+ "<p style='font-size:"   +(size+2)+"pt; margin-top:0pt'>"
							  + "<b>Why Use <span style='font-size:.9em; color:gray'>Add Additional Encryption </span>"
							  + "<span style='padding:2pt; background-color:yellow'"
							  + "</p>"
			
							+ "<p style='margin:22pt 0pt 0pt'>"
							+     "If you're <b>confident your PC is secure</b>, "
							+     "it's convenient to continue using <i>'password'</i>. <b>*</b>"
							+ "</p>"
							
							  +_p_tm  + "&emsp; "
							  + "<span style='font-size:.9em;'>"
							  	+ "(Then " + dbName_B + " doesn't add any real <i><b>encryption</b></i> security"
							  + "</span>).</p>"
							
							  +"<p style='margin-top:22" +"pt'>"
							  +	  "<b>But</b> if"+"&thinsp;"+"/"+"&thinsp;"+"when saving a copy of " + dbName_B
							  + " to"+"&thinsp;"+" cloud"
							  + ", email"
							  + ", flash drive"
							  + ", &hellip;"
							  + "</p>"

							  +_p_tm + "&emsp;add additional encryption to protect "
							  + dbName_B + " <b>before</b> exposing off PC."
							  + "</p>"

							  + "<p style='margin:24pt 0pt 0pt 62pt'>"
							  + "Add additional encryption means "
							  + "</p>"

							  +"<p style='margin:08pt 0pt 0pt 62pt'>"
							       + "<b>encrypting</b> " + dbName_B + " again" + "</p>"
							  
							  + "<p style='margin: 8pt 0pt 0pt 62pt'>"
							      + "with a "
							      + "<a href='KEY_IS_KEY'><b>very difficult&ndash;to&ndash;guess</b></a>" + "&thinsp;"
								  + " password</p>"
							 
							  + "<p style='margin:38pt 0pt 0pt 0pt'>"
							      + "So 2 passwords are required to read " + dbName_B
							  + "</p>"
							  + "<p style='margin:8pt 0pt 0pt 0pt'>"
							      + "The hacker must crack the 2<sup>nd</sup> password"
							  + "</p>"
							  + "<p style='margin:8pt 0pt 0pt 10pt'>"
							      + "&ndash; <span style='font-size:18pt; color:rgb(96,96,96)'><b><i>tuf_2_jess...</i></b></span>"
							      + "&emsp;before they try  'password'"
							  + "</p>"
							  +br + br + br + "<p style='font-size:16pt; background-color:rgb(252, 231, 189); padding:16pt 8pt'>"
							  + "<b>*</b>"+"&ensp;"+ secondarySentence
							+"</p>"
							
							+ "<p style='font-size:" +(size)+"pt; margin-top:16pt'>" + "&ensp;"
							    + "You don't need<span style='font-size:.98em'> to add any additional encryption</span>"
							    + " if "
							    + dbName_B + " (or any file) is encrypted with an" + " &emsp;" + " </p>"

							  + "<p style='font:" +(size)+"pt Arial; margin-top:12pt'>" + "&ensp;"
								+ "<b>AES</b> key made with an:"+"&ensp;"+"<b>unguessable</b> typed-in password"+"&ensp;"
								+ "<b>&ndash;or&ndash;</b>"+"&ensp;"+"a <b>KeyStore</b>. &curren;"
							  + "</p>"

							  + "<p style='margin:28pt 0pt 0pt 0pt'>" + "&ensp;"
							    + "Every " + lpName + " is encrypted and saved with name:"+"&ensp;"
								+ "'StoreName'<b>"+".pwx"+"</b> in folder " + "</p>"

							  + "<p style='margin:12pt 0pt 0pt 0pt'>&emsp; "
				                + "<b>"+jarDirWithSlashes+"pwData/" + "</b>"
				              + "</p>"

							  + "<p style='margin:12pt 0pt 0pt 0pt'>&ensp;"
							      + dbName_B + "'s" + " data is saved in file "
				                + dbName_B + ".pwx" 
				              + "</p>"

				              + "<p style='margin:28pt 0pt 0pt;'>More <img src='" + qMarkP_prms
				                     + "' width='35' height='37' valign='top'></p>"
				          	+ "<p style='margin:14pt 0pt 0pt;'><i><b>"+"&ensp;"+"LogonHome Screen</b>&rarr; .pwxFiles</i> shows more file detail.</p>"

				          	+ "<p style='margin:12pt 0pt 0pt;'><i><b>"+"&ensp;"+"Encrypt a File</b> shows how to use</p>"
				          	+   "<p style='margin:10pt 0pt 0pt'>&emsp;File Encryption directly on a clear text file to make a LogonPassword Store.</p>"

				          	+br + "<hr style='margin:5px 50px'>"
					        + "<p style='margin-top:16pt;'>&ensp;More on keys &amp; how keys attacked:<br/></p>"
					        + "<p style='margin-top:08pt;'>"
					        	+ "&emsp;<a href='http://www.product-site.example/videos.html'>Threat Landscape &amp; Choosing an Appropriate Method &amp; Key</a>"
				          	+ "</p>"
				          	
					        + "<p style='margin:18pt 0pt 0pt 0pt; font-size:14pt'>"
					        	+ "&emsp;&curren; Unless you need to protect the file from someone who (may) has a copy of the key."
					        +"</p>"
				          
						+ "</body>"
							+ "</html>"
							;
		return dispStr;
	}
	/**
	 * Returns three entries: the typed password field text, the algorithm label (wrapped in bold
	 * outside debug mode) and the key alias field text. Debug mode returns fixed values and reads
	 * no fields.
	 */
	private static String[] getCrrntPw() {
		String[] withLabel = null;
		
		if ("true".equals(System.getProperty("debug",""))) {
			String typed = "a typedInPw";
			withLabel = new String[]{ typed
									, "DES"
									, ""	};
		}  else {
				withLabel = new String[]{ LogonCntrl.getPbeTf().getText(),
									      "<b>" + LogonCntrl.getDesOrAes().toUpperCase() + "</b>"
									    , LogonCntrl.getSkAliasTf().getText()
									      								  }
			 ;
		}
		return withLabel;
	}
	/**
	 * Unlike the Why page, this version shows the full name, adds .pwx in dbName_B, and only puts
	 * a space after "/"; backslashes in the jar path are left as they are.
	 */
	private static String makeExpHowStr(final String dbName) {
		String size = "16";
		
		String lar  = "<span style='font: "+size+"pt arial sans-serif'>";
		String sml  = "<span style='font-size:.9em'>";
		String dbName_B = "<span style='font:13pt arial, sans-serif'>&ensp;"
									+ "<b>"+dbName+".pwx</b>&ensp;</span>";
		String br   = "<br/>";
		String p2   = "<p style='margin-top:2pt; margin-bottom:0pt;'>";
		String p8   = "<p style='margin-top:8pt'>";
		String p22  = "<p style='margin-top:22pt'>";
		String p40  = "<p style='margin-top:40pt'>";
		
		String sect = "<span style='font-size:.7em; vertical-align:text-top'>&sect; </span>";
		
		// The images are referenced by their resource URLs inside img tags, so the editor pane
		// loads them when it renders the HTML.
		URL qMarkP_prms = Consts.class.getResource("/resources/images/qMarkSpy.png");
		URL   home_prms = Consts.class.getResource("/resources/images/home.png"    );
		
		String qMarkImg = "<img src='" + qMarkP_prms   + "' width='22' height='23'>";
		String   hmImg = "<img src='" + home_prms  	 + "' width='31' height='33'>";
		
		String dispStr = "<html>"
							+ "<body>"
								+ "<div style='font-size:18pt; font-family:Arial; padding-left:28pt; background-color:#f8dcb4'>"
								  + "<p style='font:16pt Arial; margin-top:6pt'>&ensp;<a name='X0_Y0'></p>"
								+ br
								+ p8 +  sect+""+"<b>"+dbName+"</b>," +lar+ " like all your Logon&thinsp;Password Stores (files)</span>, is <b>saved</b></p>"

								+ p8 
								 			+     "&emsp;in folder:&emsp;" + sml + LpsUtils.pathToJarDir()
								 			.replaceAll("/","/ ")
								 			+ "pwData</p>"
								 
								+ p8 		+ "&emsp; "
								+ "&emsp; &ensp; as: &emsp;"
								+sml+ dbName +"</span>"+".pwx" +	sml+"&emsp (see file name on title)</p>"

								
								+ p40 		+ sect+"<i><b>Additionally</b> encrypted</i> " +  dbName_B + " can be saved"+"</p>"
								+ p8 		+ "&emsp;&middot;&thinsp;to any accessible folder"
											+     "&emsp;(" + lar  + "cloud,"
																   +"&ensp;"+"flash,"
																   +"&ensp;"+"local drive,"
																   +"&ensp;"+"&hellip;"
														   + "</span>)"
											+ "</p>"
								+ p8		+ "&emsp;&middot;&thinsp;with any file name"	+"&emsp;&emsp;"
											+     "&emsp;(" + lar  + "<i>abc123<b>."+"</b>xyz</i></span>)"
											+ "</p>"

								+ p22 		+ "&emsp;Importing an " +  sml +   "<i>additionally encrypted file</i></span> recovers &amp; installs" +"</p>"

								+ p8 		+ "&emsp; the original name (" + dbName + ")"
											+     "&emsp;" + lar  + "&ndash;see Store Import"
											+"</p>"
										
								
								+ p22          + sml  + "<hr style='margin:5px 50px'>"
												      + "<i>All encryption"+"&thinsp;"+"&amp;"+"&thinsp;"+"decryption by</span> DoCrypt's"+"&ensp;"
												      + lar + "<b>DES"+"&thinsp;"+"&ndash;"+"&thinsp;"+"AES a File</b></span></p>"
												      
										 + p2
										 	  + sml + "see how, encrypt"+"&thinsp;"+"/"+"&thinsp;"+"decrypt directly, learn more"+"&thinsp;"+"&hellip;"+"&emsp;" + lar +     hmImg
											      + "&ensp;&rarr;<b>DES&ndash;AES a File</b></span>&ensp;&rarr;" + qMarkImg
									    + br	      
												      
												      
							 + br
							+ "</body>"
							+ "</html>"
							;
		return dispStr;
	}
	/**
	 * Manual test entry point: the dialog is modal, so setVisible blocks until it is closed, and
	 * the process then exits.
	 */
	public static void mainxxx(String[] args) throws Exception {
		UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		
		JDialog d =  new JDialog(jframe,"Test  . . . " , true);
		d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		new StoreExportInfoPnl(d);

		d.setLocation(1700,30);
		d.setVisible(true);
		System.exit(0);
	}
}
