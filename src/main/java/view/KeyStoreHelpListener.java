/*
 * Builds and runs a modal help dialog for the keystore dialog: a column of selector buttons on the
 * left, a gradient title strip on top, and a CardLayout of information panes in the center. The
 * constructor creates every card, registers this object as the click listener on each selector
 * button and on the tutorial link button, and finally shows the dialog. Each click shows one card
 * by its string name, swaps the shared heading label's text and icon, and resizes the dialog. Link
 * activations from the HTML panes and from the tutorial button all end in hyperlinkUpdate, which
 * hands the URL to the desktop browser.
 */
package view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import key.KSDspthr;

import resources.Consts;
import resources.Im;

import utils.LrnMrGate;

import view.props.PropDisplayer;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public class KeyStoreHelpListener implements ActionListener, HyperlinkListener
{
	/**
	 * Used twice: its on-screen x position places the help dialog in the constructor, and it owns
	 * the modal threats dialog opened from actionPerformed.
	 */
	private final JDialog _ksDlg;  // dialog that launched help, use for getting anchor point of launch
	/**
	 * Created near the end of the constructor; each selection resizes it, and it is the component
	 * passed to the learn-more gate.
	 */
	private final JDialog helpDlg;
	private final JPanel contentPnl;
	/**
	 * Shared by the title panel and every branch of actionPerformed, so each branch must reset the
	 * text and icon itself, or the previous card's heading stays visible.
	 */
	private final JLabel headingLbl = new JLabel();
	/**
	 * Labels that start with <html> render as HTML, which lets them break across two lines with a
	 * paragraph margin inside a fixed-size button.
	 */
	private final JButton overViewBtn = new JButton("Overview"),
						  keySharingBtn = new JButton("<html><p style='margin:4pt 0pt'>Sharing"),
						  keyExpImpBtn = new JButton("<html><p style='margin:4pt 0pt'>Export<br/>Import"),
						  ksBackupBtn = new JButton("<html><p style='margin:4pt 0pt'>Backup<br/>Reinstall"),
						  keyIsKeyBtn = new JButton("Is Key"),
						  showKeysBtn = new JButton("<html><p style='margin:3pt 0pt'>Computer<br/>vs Human"),
						  javasKeyTool = new JButton("<html><p style='margin:4pt 0pt'>Java's<br/>Key Tool"),
						  threatBtn = new JButton("<html><p style='margin:4pt 0pt'>Threats &<br/>Suggestions"),
						  javaKeyToolTutorialBtn = new JButton("Launch Oracle's Java KeyTool Tutorial in Browser");
	
	/**
	 * The order here is the top-to-bottom order of the button column in makeBtnBox. The tutorial
	 * button is left out because it sits inside the Java learn-more card, so the constructor
	 * registers it separately.
	 */
	private final List<JButton> btnsList = Arrays.asList(new JButton[] { overViewBtn, keySharingBtn, keyExpImpBtn, ksBackupBtn,
    		keyIsKeyBtn, showKeysBtn, javasKeyTool, threatBtn });
	
	private final JPanel infoPnls = new JPanel(new CardLayout());
	/**
	 * Cast once here so every branch can call show on the same layout manager without fetching it
	 * again.
	 */
	private final CardLayout cl = (CardLayout)infoPnls.getLayout();  // layout mgr for infoPnls cards
	/**
	 * Assigned in the constructor when its card is added; actionPerformed reads its dupKeys before
	 * showing the secret keys card.
	 */
	private final B64SecKeysPnl b64SecKeysPnl;
	/**
	 * Kept so the backup card can be scrolled back to the top each time it is selected.
	 */
	private final JScrollPane ksBackupScrlPane;

	
	/**
	 * Card names; each value must match exactly between infoPnls.add in the constructor and
	 * cl.show in actionPerformed, or show silently does nothing.
	 */
	static final String OVERVIEW = "OverView",
					 BACKUP_JAVA_KS = "BackupJavaKeyStore",
					 BACKUPKEYS = "BackUpKeys",
					 KEY_SHARING = "KeySharing",
					 SEC_KEYS = "SecretKeys",
					 KEY_IS_KEY = "KeyIsKey",
					 JAVA_LRM_MR = "JavaLrnMore";  		
	
	private static final ImageIcon skIcon, ksIcon;
	
	private static final String openKeyStoreImgStr = "<img src='" + Consts.ksOpenURL + "' width='36' height='38'>",
			overViewStr = "<html><p><b>KeyStore</b><span style='font-size:16pt'>&ensp;(aka KeyRing or KeyChain)</p>",
			ksBackupStr = "<html><p>" + openKeyStoreImgStr + " Backup and ReInstall &emsp;&ndash;" +
			"<span style='font-size:.86em'>Your DoCrypt KeyStore</span></p>";
				
	/**
	 * Width follows the open dialog's preferred content width plus 50; height is capped at 850 and
	 * at screen height minus 100, e.g. a 768-pixel screen gives 668 and a 1080-pixel screen gives
	 * 850.
	 */
	static final Dimension overViewDim = new Dimension(KSOpenDlg.cntntPnlPrefDim.width + 50, Math.min(850, Utils.getScreenSize().height - 100));
	
	/**
	 * Backslashes become forward slashes and every slash is followed by a space so the HTML view
	 * can wrap long paths, e.g. "a\b\" plus the file name becomes "a/ b/ " plus the file name.
	 * ksDir drops the last character of KS_DISK_LOC before the same conversion.
	 */
	private static final String pathToKs = (KSDspthr.KS_DISK_LOC + "DoCryptKeyStore.jceks").replaceAll("\\\\", "/").replaceAll("/", "/ "),
			ksDir = KSDspthr.KS_DISK_LOC.substring(0, KSDspthr.KS_DISK_LOC.length()-1).replaceAll("\\\\", "/").replaceAll("/", "/ "),
			styleStr="<html><head><style> p{ font:18pt arial; margin:8pt 0pt 0pt 10pt  } </style></head>",
			ksBackupDirStr = styleStr + "<body style='background-color:rgb(48,48,48); color:white;'><div style='margin:5pt 0pt 0pt 50pt;'>" +
				 			"<p style='font-size:19pt'>" + ksDir + "/ " + "KsArchive/".substring(0, "KsArchive/".length()-1) + "</p>" +
				 			"<p style='margin-top:15pt'>The date &amp; time of copy is appended to the name.</p>",
			backupMotivationStr = styleStr + "<body style='background-color:rgb(48,48,48); color:white;'>" +
							"<div style='margin:0pt 0pt 0pt 15pt; '>" +
							"<p style='margin-top:10pt'>You might want to keep a backup KeyStore ...</p>" +
							"<p style='margin-top:12pt'>&ensp;..with an old password till sure you won't forget new password.</p>" +
							"<p style='margin-top:12pt'>&ensp;..secured only by 'password' on a secure (e.g. in a safe) flash drive.</p>" +
							"<p style='margin-top:12pt'>&ensp;..with additional encryption protection explained below.</p></div>",
			reInstallStr = styleStr + "<body style='background-color:rgb(48,48,48);'>" +
							"<div style='margin:0pt 0pt 0pt 25pt; color:white;'>" +
							"<p style='margin-top:2pt'>Reinstalling an Old KeyStore replaces the current KeyStore file</p>"
							+ "<p style='margin-top:8pt'>&ensp;" + "DoCryptKeyStore.jceks"
												+ "&emsp;<span style='font-size:.86em'>located at</span></p>" +
							"<p style='margin:8pt 0pt 0pt 10pt'>" + pathToKs + "</p>" +
							"<p style='margin:32pt 0pt 0pt 2pt; font-size:20pt; color:yellow'>2 Steps</p>" +
							"<p>1. Move the current KeyStore to some other folder (or delete it if it's useless). </p>" +
							"<p>2. Copy the backup KeyStore to</p>" +
							"<p>&emsp;" + ksDir + "&ensp;(<span style='font-size:14pt'>keystores folder above</span>)</p>" +
							"<p>&emsp;and rename it <b>" + "DoCryptKeyStore.jceks" + "</b></p>" +
							"<p>Next time KeyStore is opened this is the current KeyStore</p>" +
							"<p style='margin:48pt 0pt 0pt; font:italic 18pt Serif'>&ensp;f y i</p>" +
							"<hr style='margin:4pt 0pt 0pt' width='45%' align='left'>" +
							"<p style='margin-top:24pt'>If DoCrypt is launched without any <b>" + "DoCryptKeyStore.jceks" + "</b>,</p>" +
							"<p>&emsp;the KeyStore that came with the program is reInstalled.</p>" +
							"<p style='margin-top:24pt;'>If backup KeyStore was <span style='color:yellow'>twice encrypted</span>, it must be decrypted</p>" +
							"<p>&emsp;(remove the 2<sup>nd</sup> encryption) before it is renamed '" + "DoCryptKeyStore.jceks" + "'.</p></div>";
			
	static {
		// Loaded once per class, so the icons are shared by every instance; skIcon serves as the
		// heading icon for several cards and ksIcon goes on two buttons.
		skIcon = ImageIconMaker.makeImageIcon("secKeyShadow.png", 91, 48);
		ksIcon = ImageIconMaker.makeImageIcon("keystore-open-shadow.png", 39, 40);
	}

	@SuppressWarnings("synthetic-access")
	public void actionPerformed(final ActionEvent ae)
	{
		// Every source registered in the constructor is a JButton, so the cast holds for all
		// events this listener receives.
		final JButton btn = (JButton)ae.getSource();
		if (overViewBtn == btn)
		{
			// Each branch follows the same pattern: show the card, set heading text and icon, pass
			// the pressed button to HelpStatics.setBtnBorders, then size the dialog for that card.
			cl.show(infoPnls, OVERVIEW);
			headingLbl.setText(overViewStr);			
			headingLbl.setIcon(null);
			HelpStatics.setBtnBorders(btnsList, btn);
			helpDlg.setSize(overViewDim);			
		}
		else if (keySharingBtn == btn)
		{
			cl.show(infoPnls, KEY_SHARING);
			headingLbl.setIcon(skIcon);
			headingLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
			headingLbl.setText("Sharing");
			headingLbl.setIconTextGap(15);
			HelpStatics.setBtnBorders(btnsList, btn);
			helpDlg.setSize(overViewDim);			
		}
		else if (keyExpImpBtn == btn)
		{
			cl.show(infoPnls, BACKUPKEYS);
			headingLbl.setText("Export and Import");	
			headingLbl.setIcon(skIcon);
			headingLbl.setIconTextGap(15);
			headingLbl.setHorizontalTextPosition(SwingConstants.LEFT);
			
			HelpStatics.setBtnBorders(btnsList, btn);
			helpDlg.setSize(overViewDim);
		}
		else if (ksBackupBtn == btn)
		{
			cl.show(infoPnls, BACKUP_JAVA_KS);
			headingLbl.setText(ksBackupStr);
			headingLbl.setIcon(null);

			HelpStatics.setBtnBorders(btnsList, btn);
			// The backup card gets 50 extra pixels of width over the standard size.
			helpDlg.setSize(new Dimension(overViewDim.width + 50, overViewDim.height));
        	// Deferred so the scroll reset runs after the card switch and resize have been
        	// processed; done immediately, the layout could still move the view.
        	SwingUtilities.invokeLater(new Runnable() {
    			public void run() {
    				final JScrollBar sb = ksBackupScrlPane.getVerticalScrollBar();
    				sb.setUnitIncrement(14);  // reset scrolled state back to the top
    				sb.setValue(0);
    				ksBackupScrlPane.getViewport().scrollRectToVisible(new Rectangle(0, 0, 10, 5));
    			} });
		}
		
		else if ((keyIsKeyBtn == btn || showKeysBtn == btn || javasKeyTool == btn || javaKeyToolTutorialBtn == btn ||
					threatBtn == btn) && !LrnMrGate.allowThru(helpDlg)) {}  // learn-more panels blocked by gate
		
		else if (keyIsKeyBtn == btn)
		{
			// Reached only when the gate allowed the click: the empty branch just above absorbs
			// all five learn-more clicks whenever LrnMrGate.allowThru returns false, so none of
			// the branches below runs then.
			cl.show(infoPnls, KEY_IS_KEY);
			headingLbl.setText("Is Key");			
			headingLbl.setIcon(skIcon);
			headingLbl.setIconTextGap(15);  // gap between icon and text
			headingLbl.setHorizontalTextPosition(SwingConstants.RIGHT);

			HelpStatics.setBtnBorders(btnsList, btn);
			helpDlg.setSize(new Dimension(overViewDim.width + 50, overViewDim.height));
		}
		else if (showKeysBtn == btn)
		{
			// When the secret keys panel found aliases sharing identical keys, a message listing
			// them is shown before the card is displayed.
			if (b64SecKeysPnl.dupKeys.size() > 0)
			{
				String msg = "<div style='font-size:16pt; margin:16 8'><p>Found identical secret keys in KeyStore</p>"
								+ "<p>That is, there are different aliases with Identical Secret Keys</p>"
								+ "<p style='font-size:13pt; margin:10pt 12pt'>";
				for (String key : b64SecKeysPnl.dupKeys)
					msg += key;
				Msg.info(msg, "Duplicate Keys Found");
			}
			cl.show(infoPnls, SEC_KEYS);
			headingLbl.setText("Creation Bits");
			headingLbl.setIcon(skIcon);
			headingLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
			HelpStatics.setBtnBorders(btnsList, btn);
			// This card is the widest, 75 pixels over the standard width.
			helpDlg.setSize(new Dimension(overViewDim.width + 75, overViewDim.height));
		}
		else if (javasKeyTool == btn)
		{
			cl.show(infoPnls, JAVA_LRM_MR);
			headingLbl.setText(" Java's KeyTool");	
			headingLbl.setIcon(ImageIconMaker.makeImageIcon("javaLogo1600.png", 48, 48));
			headingLbl.setIconTextGap(15);  // gap between icon and text
			headingLbl.setHorizontalTextPosition(SwingConstants.RIGHT); 
			HelpStatics.setBtnBorders(btnsList, btn);
			helpDlg.setSize(overViewDim);				
			// The Java learn-more pane is the last card added in the constructor, so the last
			// component of infoPnls is that pane; the instanceof check guards against a changed
			// card order.
			final Component cmp = infoPnls.getComponent(infoPnls.getComponentCount() - 1);
			if (cmp instanceof JScrollPane)
			{
				((JScrollPane)cmp).getViewport().setViewPosition(new Point(0, 0));			
				((JScrollPane)cmp).getViewport().scrollRectToVisible(new Rectangle(10, 10, 10, 10));
				infoPnls.repaint();
			}
		}
		
		else if (javaKeyToolTutorialBtn == btn)
		{
			// Wraps the tutorial address in a synthetic ACTIVATED event so the button uses the
			// same browser launch path and error handling as clicked links.
			HyperlinkEvent e = null;
			try { e = new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, 
					new URL("https://docs.oracle.com/javase/8/docs/technotes/tools/unix/keytool.html")); }
			catch (MalformedURLException mue) {
				final String msg = "Can't get KeyTool tutorial.";
				// Reports the failure and returns before hyperlinkUpdate is called with a null
				// event.
				Msg.except(msg, "Bad Link", mue);
				return;
			}
			hyperlinkUpdate(e);
		}
		else if (threatBtn == btn)
		{
			// Modal and owned by the keystore dialog; setVisible(true) blocks until it closes, so
			// the help dialog stays hidden exactly while the threats dialog is open and is shown
			// again afterwards.
			final JDialog dlg = new JDialog(_ksDlg, "Threat Landscapes", true);
			dlg.setModal(true);
			dlg.add(new DisplayCardPnls(dlg));
			dlg.setSize(DisplayCardPnls.cardPnlDim);
			dlg.pack();
			
			helpDlg.setVisible(false);
			dlg.setVisible(true);
			helpDlg.setVisible(true);
		}
		
	}
	
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
        // Only activation opens the browser; ENTERED and EXITED events from hovering over links
        // are ignored.
        if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
        	final Desktop desktop = Desktop.getDesktop();
	        // Any failure here, including an unusable URL from getURL or toURI, is caught and
	        // reported instead of reaching the event thread.
	        try { desktop.browse(e.getURL().toURI()); }
	        catch (final Exception ex) {
	        	final String msg = "DoCrypt can't launch browser." + Consts.NL + Consts.NL 
	        			+ "Go to <b>www.appsite.example</b>"; 
				Msg.except(msg, "Can't Launch Browser", ex);
				return;
	        }
        }
    }	

	/**
	 * @param ks  KeyStore dialog that was launched. Needed to get its anchor
	 */
	@SuppressWarnings("synthetic-access")
	public KeyStoreHelpListener(JDialog ks)
	{
		// The arguments must be given in this order: field initializers have already created the
		// buttons, btnsList and infoPnls, so the body only decorates them and fills the cards.
		_ksDlg = ks;
		// A smaller variant of the secret key image is shared by several selector buttons.
		final ImageIcon overViewIcon = ImageIconMaker.makeImageIcon("secKeyShadow.png", 38, 22); 
		ksBackupBtn.setIcon(ksIcon);
		ksBackupBtn.setIconTextGap(15);
		keyExpImpBtn.setIcon(overViewIcon);
		keySharingBtn.setIcon(overViewIcon);
		threatBtn.setIcon(ksIcon);
		threatBtn.setIconTextGap(10);
		keyIsKeyBtn.setIcon(overViewIcon);
		
		ImageIcon oracleTeacherIcon = ImageIconMaker.makeImageIcon("teacher.png", 42, 38);
		showKeysBtn.setIcon(oracleTeacherIcon);
		javasKeyTool.setIcon(ImageIconMaker.makeImageIcon("javaLogo1600.png", 32, 32));
		javasKeyTool.setIconTextGap(10);
		javasKeyTool.setForeground(Color.black);
		
		javaKeyToolTutorialBtn.setForeground(Color.white);
		javaKeyToolTutorialBtn.setFont(Fonts.F_ARIAL_14);
		javaKeyToolTutorialBtn.setContentAreaFilled(false);
		javaKeyToolTutorialBtn.setBorder(new MatteBorder(0, 0, 1, 0, Color.white));
		
		// Buttons in btnsList and the tutorial button are registered separately because the
		// tutorial button is not in the list.
		for (JButton b : btnsList) b.addActionListener(this);
		javaKeyToolTutorialBtn.addActionListener(this);
		
		// The overview card gets no hyperlink listener, so its links do nothing; the other HTML
		// cards route links to hyperlinkUpdate. The Java learn-more card must stay last because
		// actionPerformed finds it by position.
		infoPnls.add(makeJPanel("overview.html", null), OVERVIEW);
		infoPnls.add(makeJPanel("keySharing.html", this), KEY_SHARING);
		infoPnls.add(makeJPanel("keyTransport.html", this), BACKUPKEYS);
		// The final scroll pane and keys panel fields are assigned inline as their cards are
		// added.
		infoPnls.add(ksBackupScrlPane = makeBackupAndKsPane(), BACKUP_JAVA_KS);
		infoPnls.add(makeJPanel("keyIsKeyOnColor48.html", this), KEY_IS_KEY);
		infoPnls.add(b64SecKeysPnl = new B64SecKeysPnl(), SEC_KEYS);
		infoPnls.add(makeJavaLrnMrPane(), JAVA_LRM_MR);
		
		// The title strip goes north, the button column west and the card stack fills the center.
		contentPnl = new JPanel(new BorderLayout(8, 0));
		contentPnl.add(makeTitlePanel(), BorderLayout.NORTH);
		contentPnl.add(makeBtnBox(), BorderLayout.WEST);
		contentPnl.add(infoPnls);
		contentPnl.setBackground(Color.darkGray);
		contentPnl.setBorder(new LineBorder(new Color(64, 64, 65), 15));		
		
		// Modal and owned by the main frame, so the setVisible call at the end of the constructor
		// blocks until the help dialog is closed.
		helpDlg = new JDialog(ViewControl.jframe, "KeyStore Help & LearnMore", true);		
		helpDlg.setContentPane(contentPnl);
		helpDlg.pack();
        // getLocationOnScreen requires the keystore dialog to be showing; Swing throws
        // IllegalComponentStateException otherwise. The y position is fixed at 10.
        helpDlg.setLocation(_ksDlg.getLocationOnScreen().x, 10);
		// Replaces the size pack chose with the standard overview size.
		helpDlg.setSize(overViewDim);			
		helpDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);	
		// Deferred because setVisible below blocks the constructor; the queued task runs once the
		// dialog's event loop starts, giving the Overview button its selected border.
		SwingUtilities.invokeLater(new Runnable() { @SuppressWarnings("synthetic-access")
		public void run() { HelpStatics.setBtnBorders(btnsList, overViewBtn); }  } );
		helpDlg.setVisible(true);
	}
	
	/**
	 * Sets the heading's initial overview text and styling, then places it in a panel that paints
	 * its own gradient background.
	 */
	private JPanel makeTitlePanel()
	{
		headingLbl.setText(overViewStr);
		headingLbl.setFont(Fonts.F_ARIAL_28B);
		headingLbl.setForeground(PropDisplayer.PEACH_COLOR);
		
		final JPanel titlePnl = new JPanel() { 
			public void paintComponent(final Graphics g) {
				super.paintComponent(g);
				final Graphics2D g2 = (Graphics2D)g;
				final Point2D start = new Point2D.Float(0, 0);
	            final Point2D end = new Point2D.Float(getWidth(), getHeight());
	            // LinearGradientPaint requires strictly increasing fractions of the same length as
	            // the colors array; the gradient runs diagonally from top-left to bottom-right,
	            // darkening from gray 64 to 48 by the 55 percent mark.
	            final float[] fractions = { 0.0F, .15F, .25F, 0.55F, 1.0F };
	            final Color[] colors = { new Color(64, 64, 64), new Color(60, 60, 60),
	            			new Color(56, 56, 56), new Color(48, 48, 48), new Color(48, 48, 48) };
	            g2.setPaint(new LinearGradientPaint(start, end, fractions, colors));
	            
	            g2.fillRect(0, 0, getWidth(), getHeight());
			} };
		titlePnl.setLayout(new BoxLayout(titlePnl, BoxLayout.X_AXIS));
		titlePnl.add(Boxes.cra(50, 75));
		titlePnl.add(headingLbl);
		
		return titlePnl;	
	}
	
	/**
	 * Loads an HTML page from the classpath folder of keystore info into a read-only editor pane,
	 * then wraps it in a scroll pane that never scrolls horizontally, so the text wraps to the
	 * viewport width.
	 */
	private static JScrollPane makeJPanel(final String path, HyperlinkListener listener) {
		JEditorPane jep = null;
		
		try { jep = new JEditorPane(Im.class.getResource("/resources/keystores/info/" + path)); }
		catch (final Exception ia) {
			final String msg = "<p style='margin:30pt; font-size:22pt'>I/O error reading '" + path + "'";
			jep = new JEditorPane("text/html", msg);
		}
		jep.setEditable(false);
		if (null != listener)
			jep.addHyperlinkListener(listener);
		
		final JPanel jp = new JPanel();
		jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));		
		jp.add(jep);
		// The glue after the editor pane takes up any extra horizontal space in the X-axis box.
		jp.add(Box.createHorizontalGlue()); 
		
		final JScrollPane jsp = new JScrollPane(jp, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.getVerticalScrollBar().setUnitIncrement(16);
		jep.setBorder(Borders.EMPTY);		
		jp.setBorder(Borders.EMPTY);
		jsp.setViewportBorder(Borders.EMPTY);		
		jsp.setBorder(new EmptyBorder(0, 0, 0, 0));
		jsp.getViewport().scrollRectToVisible(new Rectangle(0, 0, 10, 5));
		return jsp;
	}
	
	/**
	 * Builds the static backup and reinstall card: image headings interleaved with HTML blocks in
	 * a vertical stack, ending with the reinstall instructions pane.
	 */
	private static JScrollPane makeBackupAndKsPane()
	{
		JEditorPane jep = new JEditorPane("text/html", reInstallStr);
		jep.setEditable(false);
		jep.setBorder(Borders.EMPTY);
		// Keeps the caret at the start so inserting the text does not move the view away from the
		// top.
		jep.setCaretPosition(0);
		
		JPanel jp = new JPanel() {
			public void paintComponent(final Graphics g)  {
				super.paintComponent(g);
				// Fills with the same gray 48 as the HTML bodies, so gaps between blocks blend
				// with the pages.
				g.setColor(new Color(48, 48, 48));
				g.fillRect(0, 0, getWidth(), getHeight());
			} };
			jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
			jp.add(Boxes.cra(5, 18));
			jp.add(new JLabel(ImageIconMaker.makeImageIcon("/resources/keystores/info/backupMotivations.png")));
			jp.add(makeJep(backupMotivationStr));
			jp.add(Boxes.cra(5, 32));
			jp.add(new JLabel(ImageIconMaker.makeImageIcon("/resources/keystores/info/backupStore-Exactcopy.png")));			
			jp.add(makeJep(ksBackupDirStr));
			jp.add(Boxes.cra(5, 32));
			jp.add(new JLabel(ImageIconMaker.makeImageIcon("/resources/keystores/info/backupEncryptStore.png")));
			jp.add(Boxes.cra(5, 48));
			jp.add(new JLabel(ImageIconMaker.makeImageIcon("/resources/keystores/info/reInstallOldKeyStore.png")));
			jp.add(Boxes.cra(5, 10));
			jp.add(jep);			
			jp.add(Boxes.cra(5, 48));
		
		// set all alignments to left as opposed to 1/2 BoxLayout default
		for (final Component c : jp.getComponents())
			((JComponent)c).setAlignmentX(JComponent.LEFT_ALIGNMENT);
		
		// A vertical scrollbar is always shown, so the content width stays the same whether or not
		// the content overflows.
		final JScrollPane jsp = new JScrollPane(jp, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jsp.getVerticalScrollBar().setValue(0);
        jsp.getViewport().scrollRectToVisible(new Rectangle(0, 0, 10, 5));
		jsp.setViewportBorder(Borders.EMPTY);		
		jsp.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		return jsp;
	}
	
	/**
	 * Builds the Java learn-more card: a heading image, several HTML blocks and the tutorial link
	 * row, stacked vertically and left-aligned.
	 */
	private JScrollPane makeJavaLrnMrPane()
	{
		final JLabel ksLbl = new JLabel("KeyStore Management Tools");
		ksLbl.setForeground(PropDisplayer.PEACH_COLOR);
		ksLbl.setFont(Fonts.F_ARIAL_20B);	
		
		final JLabel clickLbl = new JLabel("Click here to");
		clickLbl.setForeground(Color.WHITE);
		clickLbl.setFont(Fonts.F_ARIAL_12);
		
		// Picks the keytool paragraph: if a file named keytool.exe exists under java.home/bin, the
		// text points to that folder with wrap-friendly slashes; otherwise it advises getting the
		// JDK.
		final String path = System.getProperty("java.home") + "/bin";
		String keyToolInfo = "<p>Get Keytool by downloading Java's <b>JDK</b>. Search for 'Java JDK'  <b>not</b>JRE</p>";
		final File dir = new File(path, "keytool.exe");
		if (dir.exists())
			keyToolInfo = "<p>Java includes a (famous) basic key management utility called,&ensp;" +
					"<b>KeyTool</b></p><p>&emsp;You should find it in folder:&emsp;" + path.replaceAll("\\\\", "/").replaceAll("/", "/ ");
		
		
		// Every HTML block below starts with this shared prefix, which sets the dark background,
		// white text and left margin.
		final String successorHdrStr = "<html><body style='background-color:rgb(48,48,48)'>" +
					"<div style='margin:0pt 0pt 0pt 27pt; color:white; background-color:rgb(48,48,48); font-size:16pt'>",
				tripleDesStr = successorHdrStr +
						"<p>Interesting note: DES 3-times is as strong as AES; but since it encrypts 3 times</p>" +
						"<p> \u2013 it\u2019s slower. But since it's encrypting little data (keys are small) \u2013 it doesn\u2019t matter.</p>",
				javaKeyToolStr = successorHdrStr + "<p style='font:22px arial'>KeyStore Management Tools",
				pathStr = successorHdrStr + keyToolInfo,
				vendorToolsStr = successorHdrStr + "<p>Other vendor KeyStore management tools&rarr;&ensp;google: 'wiki KeyStore'</p>" +
						"<p>DoCrypt's <b><i>Logon Password Manager</i></b> is a example of a custom keyStore &ndash;</p>" +
						"<p>&emsp;&ndash;an encrypted file containing:&ensp;aliases, logon keys, + logon names, web sites,...</p>" +
						"<p>&nbsp;<br/>&nbsp;<br/></p>";
		
		// Puts the prompt label and the tutorial button on one row; the button's clicks reach
		// actionPerformed through the listener registered in the constructor.
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Boxes.cra(42, 5));
		buttonBox.add(clickLbl);
		buttonBox.add(Boxes.cra(4, 5));
		buttonBox.add(javaKeyToolTutorialBtn);

		final JPanel jp = new JPanel() {
			public void paintComponent(final Graphics g)  {
				super.paintComponent(g);
				g.setColor(new Color(48, 48, 48));
				g.fillRect(0, 0, getWidth(), getHeight());
			} };
			jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));			

			jp.add(new JLabel(ImageIconMaker.makeImageIcon("/resources/keystores/info/learnMoreStore.png")));
			
			jp.add(Boxes.cra(5, 0));
			jp.add(makeJep(tripleDesStr));
			jp.add(Boxes.cra(5, 24));
			jp.add(makeJep(javaKeyToolStr));
			jp.add(Boxes.cra(5, 4));
			jp.add(makeJep(pathStr));
			jp.add(Boxes.cra(5, 12));
			jp.add(buttonBox);
			jp.add(Boxes.cra(5, 16));
			jp.add(makeJep(vendorToolsStr));
			jp.add(Boxes.cra(5, 20));
			
		// set all alignments to left as opposed to 1/2 BoxLayout default
		for (Component c : jp.getComponents())
			((JComponent)c).setAlignmentX(JComponent.LEFT_ALIGNMENT);
		
		final JScrollPane jsp = new JScrollPane(jp, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.getVerticalScrollBar().setUnitIncrement(16);
		jsp.setViewportBorder(Borders.EMPTY);		
		jsp.setBorder(Borders.EMPTY);
		
		return jsp;
	}
	
	/**
	 * Shared helper for the static HTML blocks; it only parses the string as text/html and removes
	 * the border.
	 */
	private static JEditorPane makeJep(final String str)
	{
		JEditorPane jep = new JEditorPane("text/html", str);
		jep.setBorder(Borders.EMPTY);
		return jep;
	}

	/**
	 * Column of help selection buttons with section labels
	 *
	 */
	protected Box makeBtnBox()
	{
		// Builds the selector column: after Overview comes the "KeyStore Tools" label, after
		// Backup the "Learn More" label, and every other button is followed by a 25-tall gap.
		JLabel ksLbl = new JLabel("KeyStore Tools");
		ksLbl.setForeground(PropDisplayer.PEACH_COLOR);
		ksLbl.setFont(Fonts.F_ARIAL_14B);
		
		JLabel learnMoreLbl = new JLabel("Learn More");
		learnMoreLbl.setForeground(PropDisplayer.PEACH_COLOR);
		learnMoreLbl.setFont(Fonts.F_ARIAL_14B);
		
		final Dimension prefBtnSize = new Dimension(140, 50);
		final Box vBox = Box.createVerticalBox();
		
		for (final JButton btn : btnsList) {
			vBox.add(btn);
			if (overViewBtn == btn) {
				vBox.add(Boxes.cra(5, 32));
				vBox.add(ksLbl);
				vBox.add(Boxes.cra(5, 10));
			} else if (ksBackupBtn == btn) {
				vBox.add(Boxes.cra(5, 32));
				vBox.add(learnMoreLbl);
				vBox.add(Boxes.cra(5, 10));					
			}
			else vBox.add(Boxes.cra(5, 25));
			
			// Min, preferred and max are all set to 140 by 50, so BoxLayout keeps every button the
			// same size instead of stretching it.
			btn.setMinimumSize(prefBtnSize);
			btn.setPreferredSize(prefBtnSize);
			btn.setMaximumSize(prefBtnSize);
		}
		
		// The lowered bevel frames the column, and the empty border adds padding inside it.
		vBox.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),
										  new EmptyBorder(15, 8, 0, 15)));
		Box container = Box.createVerticalBox();
		container.add(Boxes.cra(5, 12));
		container.add(vBox);
		
		return container;
	}
	/**
	 * Tries to open the keystore, shows the open dialog at a fixed screen position, and exits with
	 * status -1 once setVisible returns.
	 */
	public static void mainxxx(String[] args) {
		KSDspthr.tryToOpenKeyStore();
    	KSOpenDlg ksOpenDlg = new KSOpenDlg();
    	ksOpenDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	ksOpenDlg.pack();
    	ksOpenDlg.setLocation(1800, 200);

		
    	ksOpenDlg.setVisible(true); 
    	System.exit(-1);
	}
}
