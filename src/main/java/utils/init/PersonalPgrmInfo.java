/*
 * Builds a modal dialog with a column of buttons on the left and one scroll pane on the right,
 * whose view is swapped to the card for the clicked button. The personal-data, on-disk-layout and
 * About panes are built once in the constructor and reused. The verification card is rebuilt on
 * each click, and the log panel is fetched from LogLevelPnl. The terms and threat buttons open
 * their own dialogs instead. Every pane routes link clicks to hyperlinkUpdate: the "shortCut" link
 * writes a VBScript to a temp file and runs it with wscript to make a desktop .lnk, and other
 * links open in the desktop browser.
 */
package utils.init;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import utils.props.DoCProp;

import view.Boxes;
import view.BufferedImMaker;
import view.DisplayCardPnls;
import view.LogLevelPnl;
import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/** Shows personal/program info and allows other features/options that
 *  have their own class file. */
@SuppressWarnings("serial")
public class PersonalPgrmInfo extends JDialog implements ActionListener, HyperlinkListener {

	/**
	 * The one scroll pane whose viewport actionPerformed swaps; each click also resets its border
	 * and preferred size.
	 */
	private final JScrollPane scrlPane = new JScrollPane();
	// keep a copy so they don't change when revisiting card
	private final JEditorPane prsnlJep;
	private final JEditorPane pgrmLayoutJep;
	private final JEditorPane pgrmJep;

	// show some buttons as some unselected.
	private final JButton prsnalDataBtn, pgrmLayoutBtn, fpBtn, threatBtn, lgLvlDlgBtn, showTermsBtn, aboutPgrmBtn, closeBtn;
	/**
	 * Array order is the top-to-bottom order of the button column, and actionPerformed walks it to
	 * recolor every button on each click.
	 */
	private final JButton[] btnArr;

	/**
	 * Colour of the MatteBorder framing the About pane.
	 */
	private final Color BYELLOW = new Color(254,234,192);

	// JEditorPane inside JScrollPane needs to know width
	private final Dimension prsnlDataScrlDim = new Dimension(750, 625);
	/**
	 * Size for the About, verification and terms cases; personal-data and layout cards use
	 * prsnlDataScrlDim instead.
	 */
	private final Dimension defScrlDim = new Dimension(700, 600);
	/**
	 * Shorter size used only while the log-level panel is shown.
	 */
	private final Dimension lgLvlScrlDim = new Dimension(700, 400);

	/** user home with spaces after each slash so the html can wrap the path. */
	private static final String userHome = System.getProperty("user.home").replaceAll("\\\\", "/").replaceAll("/", "/ ");

	/**
	 * Prepended to each built-in HTML card; it opens the html and head and defines styles, so each
	 * body string closes with </html>; "#p1" styles the layout card's first image paragraph.
	 */
	public static final String HTML_HEADER =

		"<html><head><style>" +
		"h1{ "   +         "font-size: 18pt; margin-bottom:0pt;" +     "}"+
		"p{ "    +         "font:16pt arial; margin:10pt 0pt 0pt 8pt; " +        "}" +
		"#p1{ "  +         "font:14pt arial;  margin:6pt 0pt 0pt 8pt;  "  +        "}"+
		"</style></head>";

	/**
	 * Appended by userUpdatePolicy only in the free and tutorial branches, not the certificate
	 * branch.
	 */
	final static String freeTutorial =

		"<p>Got AES? <b>Use it</b>.</p>" +
		"<p>But...don't want to buy AES right now? DES might do it &ndash;for now&ndash; because</p>" +
		"<p><i>breaking</i>&ensp;just 1 DES key still requires many, many thousands dollars (Jan 2019).</p>" +
		"<p>Are your secrets worth it? Click Threat Landscape at left and/or see our <a href='"+
		"http://www.vendor-site.example/videosPuzzles.html'>YouTubes</a>.</p>";


	public PersonalPgrmInfo() {
		// Modal and owned by the main frame, so the frame is blocked while this dialog is open.
		super(ViewControl.jframe, "Personal & Program F/Y/I", true);

		// The three reusable panes must exist before the scroll pane is given its first view
		// below.
		prsnlJep = personalDataJep();
		pgrmLayoutJep = makePgrmLayoutOnDiskJep();
		pgrmJep = makeAboutPgrmJep();

		scrlPane.setBorder(new EmptyBorder(10, 10, 0, 8));
		// Starts at the same size actionPerformed restores when the personal-data card is chosen.
		scrlPane.setPreferredSize(prsnlDataScrlDim);
		scrlPane.getViewport().setView(prsnlJep);

		// else scrolled down, even after set view to prsnlJep above
		SwingUtilities.invokeLater(new Runnable(){
			@Override public void run() {
				scrlPane.getVerticalScrollBar().setValue(0);
			}});

		// The assignments inside the initializer set the button fields and fix the column order at
		// once; "<br/>" in labels works only because makeBtnBox turns each label into HTML.
		btnArr = new JButton[] {
				prsnalDataBtn = new JButton("Your Personal Data"),
				lgLvlDlgBtn = new JButton("Set/Show Logs"),
				pgrmLayoutBtn = new JButton("Docrypt<br/>On Disk"),
				aboutPgrmBtn = new JButton("About Program"),
				fpBtn = new JButton("Verify<br/>docrypt.jar"),
				threatBtn = new JButton("Threat Landscape"),
				showTermsBtn = new JButton("Show Terms<br/>of Service"),
				closeBtn = new JButton("Close")
		};

		// Marks the personal-data button as selected, matching the starting card, with the same
		// colours actionPerformed uses.
		prsnalDataBtn.setBackground(Color.black);
		prsnalDataBtn.setForeground(new Color(218,238,218));
		// Buttons go west, the scroll pane takes the center, and a 10-pixel gap separates them.
		JPanel jp = new JPanel(new BorderLayout(10, 0));

		jp.add(makeBtnBox(), BorderLayout.WEST);
		jp.add(scrlPane);
		// A blank label as a bottom spacer.
		jp.add(new JLabel(" "), BorderLayout.SOUTH);
		setContentPane(jp);

		pack();
		// getLocationOnScreen needs the frame to be showing, so a hidden frame falls back to the
		// screen center.
		if (ViewControl.jframe.isVisible())	{
			setLocation(ViewControl.jframe.getLocationOnScreen());
		} else {
			// case test this dialog
			setLocation(Utils.getScreenCenter());
		}
	}

	/** also adds listener & fixes look */
	private Box makeBtnBox()
	{
		// Prefixed to each label so Swing renders it as HTML, centered at 14pt.
		String startTag = "<html>" +
		"<p style='font-size:14pt; margin:4pt 0pt 4pt; text-align:center'>";

		// Setting minimum, preferred and maximum to 140x64 keeps the vertical box from stretching
		// any button.
		Dimension d = new Dimension(140,64);
		Box box = Box.createVerticalBox();
		for (JButton btn: btnArr) {
			box.add(Boxes.cra(5,20)); // vertical strut
			box.add(btn);
			// Runs once per button from the constructor, so each label gets the prefix once.
			btn.setText(startTag+btn.getText());
			btn.setMinimumSize(d);
			btn.setPreferredSize(d);
			btn.setMaximumSize(d);

			// All buttons share this dialog as listener; actionPerformed tells them apart by
			// identity.
			btn.addActionListener(this);
		}
		// Trailing strut below the Close button.
		box.add(Boxes.cra(5,10));
		box.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),
										  new EmptyBorder(0, 8, 0, 8)));
		return box;
	}

	/** Version, jar path, license state, shortcut link and test data info. */
	private JEditorPane personalDataJep()
	{
		// A short left-aligned rule placed under each main heading.
		String kludge = "<hr style='margin:6pt 0pt 0pt 8pt; margin-bottom:8pt' width='45%' align='left'>";
		// Built once at construction, so the jar path and license text are captured then; the jar
		// path gets the same slash-and-space treatment as userHome, and the "shortCut" href is
		// caught in hyperlinkUpdate by its description.
		String htmlStr = "<h1 style='margin:48pt 0pt 0pt 0pt'><span style='font-size:16pt'>"+
				"docrypt.jar"+"</span> <b>version number "+"3.30"+
				"</b>&emsp;&ndash;made "+"2019 March 16"+"</h1>"+kludge+

			"<h1 style='margin:0pt 0pt 0pt 8pt'>" +
				"<span style='font: normal 14pt arial'>path to .jar or .exe: </span>&ensp;" +
				JarReader.getJarReader().getJarFile().
					getName().replaceAll("\\\\", "/").replaceAll("/", "/ ")+
			"</h1>"+
			userUpdatePolicy()+

			"<h2 style='margin: 24pt 0pt 0pt 8pt;'>" +
			"Click here to&rarr;&ensp;<a href='shortCut'>" +
			"put <i>Docrypt Short Cut</i> on your desktop</a>"+
			"</h2>"+

			"<h1 style='margin:64pt 0pt 0pt 0pt;'>Test files, folders and test configurations</h1>" +

				kludge+

			"<p>DoCrypt's <i><b>Encrypt Many Files</b>*</i> uses customizeable encryption "+
			"<b><i>configurations</i></b>.</p>" +

			"<p>To help learn &amp; use encryption configurations there is built-in test data&mdash;</p> "+
			"<p style='margin-left:48pt'>test files located in:</p>"+
			"<p style='margin-left:48pt'>"+userHome+"/ <b>"+"docrypt_T1"+"</b></p>" +
			"<p style='margin-left:48pt'>"+userHome+"/ <b>"+"docrypt_T2"+"</b></p>" +

			"<p>Get &amp; play with test file data on DoCrypt's <i>Encrypt Many Files</i> screen using</p>" +

			"<p style='margin-left:48pt'>using test configurations: <b>"+"3 RootFiles"+
				"</b>&ensp;and&ensp;<b>"+"Love &amp; Money"+"</b> (respectively).</p>" +

			"<p style='margin-top:12pt'>You can delete any test data and its original is reInstalled next doCrypt launch.</p>" +

			"<p style='margin:32pt 0pt 0pt 0pt;'>(*Test data is available but <i>Encrypt Many Files</i>"+
				" is Paid version only)</p>" +
			"</html>";

		// The filtered copy is made once here and then only drawn on each paint.
		final BufferedImage unWtrMrkdImg = BufferedImMaker.getBufferedImage("cavemanFace.png");
		final BufferedImage wtrMrkdImg = PropDisplayer.rop1.filter(unWtrMrkdImg, null);

		JEditorPane jep = new JEditorPane("text/html", HTML_HEADER+htmlStr)
		{
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				// Drawn after the HTML so it sits on top, 150 pixels in from the right edge; at
				// width 750 it starts at x=600, 75 down.
				g.drawImage(wtrMrkdImg, getWidth()-150, 75, null);
			}};

		jep.setBorder(new EmptyBorder(10, 26,  10, 8));
		jep.addHyperlinkListener(this);
		// JEditorPane fires hyperlink events only when not editable, so this is needed for
		// hyperlinkUpdate to get clicks.
		jep.setEditable(false);
		return jep;
	}

	private JEditorPane makePgrmLayoutOnDiskJep()
	{
		// Image sources are resource URLs resolved relative to Im's package and turned into text
		// inside the src attributes.
		String htmlStr = "<h1 style='margin:56pt 0pt 0pt 0pt'>Overview of program folders and files</h1>" +
		"<hr style='margin:6pt 0pt 0pt 8pt; margin-bottom:8pt' width='45%' align='left'>" +

		"<p id='p1'><img src='"+Im.class.getResource("caveman/docInstalled1.png")+"'></p>"+
		"<p style='margin-top:0pt'><img src='"+Im.class.getResource("caveman/docInstalled2.png")+"'></p>"+
		"<p style='margin-top:48pt'>" +
			"<b>Optional</b> look&ndash;see into <b>docrypt.jar</b> [doesn't work easily with docrypt.exe].</p>"+

		"<p style='margin-top:16pt'>&ensp;1. Copy <i>docrypt.jar</i>, or <a href='http://www.vendor-site.example/freeAndPaid.html'>download</a>"+
			" from our site.</p>"+

		"<p style='margin-top:16pt'>&ensp;2. Rename copy to&rarr; <i>'something</i><b>.zip'</b> (e.g. docrypt.zip)</p>" +

		"<p style='margin-top:16pt'>&ensp;3. Open it like any zip file to see the individual Java"+
		" components and graphics.</p>" +

		"<p style='margin-top:16pt'>&emsp; But <b>do not extract</b> anything to <b>same folder</b> as docrypt.jar.*&ensp;" +
		"Any other folder is OK.</p>" +

		"<p style='margin-top:12pt; font-size:13pt'>&emsp;&ensp; *If you do, just delete it.</p>"+

		"</html>";


		// Same watermark as the personal-data card, made separately for this pane.
		final BufferedImage unWtrMrkdImg = BufferedImMaker.getBufferedImage("cavemanFace.png");
		final BufferedImage wtrMrkdImg = PropDisplayer.rop1.filter(unWtrMrkdImg, null);

		JEditorPane jep = new JEditorPane("text/html", HTML_HEADER+htmlStr)
		{
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.drawImage(wtrMrkdImg, getWidth()-150, 75, null);
			}};

		jep.setBorder(new EmptyBorder(10, 26,  10, 8));
		jep.addHyperlinkListener(this);
		jep.setEditable(false);
		return jep;
	}

	/** The "About" panel.*/
	private JEditorPane makeAboutPgrmJep()
	{
		// Absolute resource path; the pane loads this HTML page directly instead of using
		// HTML_HEADER.
		URL url = Im.class.getResource("/resources/caveman/fyi.html");
		JEditorPane jep;
		try {
			// Loading the page can throw IOException, which selects the fallback pane below.
			jep = new JEditorPane(url)
			{
				/* make water-marked caveman.*/
				@Override
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					// Read, scaled to 150x145 and filtered with rop on every repaint, then drawn
					// at fixed coordinates rather than from the width.
					BufferedImage buffImg = BufferedImMaker.
							readAndScaleImage("/resources/caveman/cavemanLookLeft.png", 150, 145);

					g.drawImage(PropDisplayer.rop.filter(buffImg, null), 475, 28, null);
				}};
		} catch (IOException e) {
			// The fallback keeps the dialog usable; the border, listener and read-only setting
			// below apply to either pane.
			jep = new JEditorPane("text/html", "\n\nCan't build Docrypt Program Info\n\n"+
										"Info will show empty");
		}

		// 25 pixels of yellow on top and left, 15 at the bottom, none on the right.
		jep.setBorder(new MatteBorder(25, 25, 15, 0, BYELLOW));
		jep.addHyperlinkListener(this);
		jep.setEditable(false);
		return jep;
	}

	/** html describing the free, tutorial or paid license state. */
	final static String userUpdatePolicy()
	{
		final String retStr;
		if (CertValidator.getCPVR() == null ) {
			retStr = "<p style='margin-top:12pt'>This is Free Version. <span style='font-size:13pt'>"+
					"(excludes: encrypting folder trees, logon p/w manager, some learn more)</span></p>"+
					freeTutorial;

		} else {
			// Index 0 is used as the email address and index 1 as the expiry, so the array must
			// hold at least two entries.
			final String[] emailExpire = CertValidator.getEmailExpire();
			if (CertValidator.isAesCert()) {
				retStr = "<p><span style='font-size:14pt'>docrypt.cer</span> file was emailed to: "+
						 emailExpire[0]+" and will expire: "+emailExpire[1]+".</p>"+
						 "<p>Please see benefits at end of Terms of Service.</p>";
			} else {
				retStr = "<p style='margin-top:12pt'>This is Tutorial Version."+
						 "<span style='font-size:13pt'>(DES only instead of DES &amp; AES)</span></p>" +
						 "The <i>Tutorial Unlock Key</i> was emailed to: "+
							emailExpire[0]+" and will expire: "+emailExpire[1]+
					    ".</p>" +
						freeTutorial;
			}
		}
		return retStr;
	}

	/** Card showing how to verify docrypt.jar authenticity.
	 */
	private JEditorPane fpProgram()
	{
		// Built anew on each click of the verification button, unlike the three cached panes.
		final URL wtrMrk = Im.class.getResource("caveman/blackHatInCloudNew.png");
		final URL fp =     Im.class.getResource("caveman/evenPara.png");
		JEditorPane jep = new JEditorPane("text/html",
				HTML_HEADER+
				"<h1 style='margin:24pt 0pt 0pt 0pt'>Ensuring docrypt.jar Authenticity</h1>"+

				"<p style='margin:16pt 0pt 0pt 0pt; '><img src='"+
				wtrMrk+"'></p>"+

				"<p style='margin:64pt 0pt 0pt 0pt; '><img src='"+
				fp+"'></p>"+
				"</html>")
				;
		jep.setBorder(new EmptyBorder(0, 10, 0, 5));
		jep.setEditable(false);
		jep.addHyperlinkListener(this);
		return jep;
	}

	/**
	 * @param e the User clicked one of the buttons to select a
	 *            PersonalPgrmInfo card or clicked the "Close" button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Reset on every click because the log-level branch raises the top border to 30.
		scrlPane.setBorder(new EmptyBorder(10, 10, 0, 8));
		JButton clickedBtn = (JButton) e.getSource();
		// The clicked button becomes dark with light text and all others the inverse; Close is
		// recolored too before the dialog closes.
		for (JButton jb : btnArr) {
			if (clickedBtn == jb) {
				jb.setBackground(Color.black);
				jb.setForeground(new Color(218, 238, 218));
			} else {
				jb.setBackground(new Color(218, 238, 218));
				jb.setForeground(Color.black);
			}
		}

		if (prsnalDataBtn == clickedBtn) {
			scrlPane.setViewportView(prsnlJep);

		} else if (pgrmLayoutBtn == clickedBtn) {
			scrlPane.setViewportView(pgrmLayoutJep);

		} else if (aboutPgrmBtn == clickedBtn) {
			scrlPane.setViewportView(pgrmJep);

		} else if (fpBtn == clickedBtn) {
			scrlPane.setViewportView(fpProgram());

		} else if (showTermsBtn == clickedBtn) {
			// Records the TERMS_SVC property as "yes" before the terms dialog opens; the current
			// card stays in place.
			DoCProp.writeProp(DoCProp.DocPropEnum.TERMS_SVC, "yes");
			new TermsOfService(this).showDialog();
		} else if (threatBtn == clickedBtn) {

			// Modal child of this dialog, so setVisible(true) below blocks until it is closed.
			final JDialog threatDlg = new JDialog(this, "Threat Landscapes", true);
			threatDlg.setModal(true); // covers about info screen

			DisplayCardPnls displayCardPnls = new DisplayCardPnls(threatDlg);
			threatDlg.add(displayCardPnls);
			threatDlg.setSize(DisplayCardPnls.cardPnlDim);
			threatDlg.pack();

			// Centered horizontally over this dialog, 5 pixels below its top; with x 100, width
			// 750 and a 650-wide threat dialog, x is 150.
			threatDlg.setLocation(getX()+(getWidth()-threatDlg.getWidth())/2,
								  getY() + 5);
			threatDlg.setVisible(true);

			// back to the personal data card once the threat dialog closes
			SwingUtilities.invokeLater(new Runnable()
			{	@Override
				public void run() {
					// Runs after the threat dialog closes; doClick re-enters actionPerformed,
					// restoring the personal card, colours and size.
					prsnalDataBtn.doClick();
				}});
		} else if (lgLvlDlgBtn == clickedBtn) {
			LogLevelPnl lgLvlPnl = LogLevelPnl.getLogLevelPnl(this);
			// Extra top space for the log panel; the next click resets it at the top of this
			// method.
			scrlPane.setBorder(new EmptyBorder(30, 10, 0, 8));
			scrlPane.setViewportView(lgLvlPnl);

		} else if (closeBtn == clickedBtn) {
			// Deferred so handling of this click finishes first; the return skips resizing a
			// dialog that is being disposed.
			SwingUtilities.invokeLater(new Runnable(){
				@Override public void run() {
					PersonalPgrmInfo.this.setVisible(false);
					PersonalPgrmInfo.this.dispose();
				}});
			return;
		}

		scrlPane.revalidate();
		// Default size first, then overridden for the personal, layout and log cards; the terms
		// and threat cases also land here and get the default.
		scrlPane.setPreferredSize(defScrlDim);
		if (prsnalDataBtn == clickedBtn	|| pgrmLayoutBtn == clickedBtn) {
				 scrlPane.setPreferredSize(prsnlDataScrlDim);
		} else if (clickedBtn == lgLvlDlgBtn) {
				 scrlPane.setPreferredSize(lgLvlScrlDim);
		}
		// Repacks so the dialog follows the scroll pane's new preferred size.
		pack();
	}

	/**
	 * Selects the personal-data card exactly as a user click would, through actionPerformed.
	 */
	public void prsnalDataBtnClick()
	{
		prsnalDataBtn.doClick();
	}

	public Point getScrlPaneLoc()
	{
		// Screen position of the card area; the dialog must be showing for this call.
		return scrlPane.getLocationOnScreen();
	}

	/** Open activated links in the browser, or make the desktop shortcut.*/
	@Override
	public void hyperlinkUpdate(HyperlinkEvent hle) {
		 // Hover enter and exit events are ignored; only clicks act.
		 if (!HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType()))
			 return;

		 // Checked by raw href text before browsing, so the "shortCut" link never reaches browse.
		 if ("shortCut".equals(hle.getDescription())) {
			 putShortCutOnDeskTop();
			 return;
		 }
		 try {
			// Any failure, including desktop browsing being unsupported, falls to the message
			// below.
			Desktop desktop = Desktop.getDesktop();
			desktop.browse(hle.getURL().toURI());
		 } catch (Exception ex) {
			 Msg.except("DoCrypt can't launch browser." +Consts.NL+ Consts.NL +
				 		"Go to <b>www.vendor-site.example</b>", "Can't Launch Browser", ex);
		 }
	}

	/**
	 * Static so it can run without the dialog; it checks the OS, the Desktop folder and any
	 * existing shortcut before writing and running the script.
	 */
	public static void putShortCutOnDeskTop()
	{
		// Any os.name not starting with "windows" (case-insensitive) stops here with a message.
		if (!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			Msg.info("Sorry - currently can only make MS Window ShortCuts.",
					  "Can't Make ShortCut");
			return;
		}

		// Looks for a Desktop folder under user.home and gives up with its path if absent.
		File desk = new File(System.getProperty("user.home"), "Desktop");
		if(!desk.exists()) {
			Msg.info("Can't find desktop\n\nTried: "+desk.getAbsolutePath(),
					 "Can't Make ShortCut");
			return;
		}
		File shortCut = new File(desk, "doCrypt.lnk");
		if (shortCut.exists()) {
			int hlpAns = Msg.yesNo("There's already a Docrypt ShortCut."+Consts.NL+Consts.NL+
								    "Want to write over it with a new one?",
				               "DoCrypt ShortCut Exists");
			// An answer of 1 keeps the existing shortcut; any other answer goes on to overwrite
			// it.
			if (1 == hlpAns) {
				Msg.info("No change made to Shortcut",
						 "No Change Made to ShortCut");
				return;
			}
		}

		// Wrapped in double quotes so it forms a VBScript string literal and paths with spaces
		// stay whole.
		String obsoleteJavaJarOnDisk = JarReader.getJarReader().getJarFile().getName(); // is a path
		String target = (new StringBuilder().
			append('"').append(obsoleteJavaJarOnDisk).append('"')).toString();

		// The jar's folder becomes the shortcut's working directory.
		String AaaObsoleteJavaJarOnDiskAsFileDotGetParent = new File(obsoleteJavaJarOnDisk).
				 								  getParent();  // get dir that docrypt.jar is in

		String startIn = (new StringBuilder().
			 					   append('"').append(AaaObsoleteJavaJarOnDiskAsFileDotGetParent).append('"')).toString();

		// -- icon beside the jar
		final String docryptIconPth = new File(obsoleteJavaJarOnDisk).
										  getParent() + "\\data\\docryptIcon.ico";

		String iconLoc_Ico =
				(new StringBuilder().append('"').append(docryptIconPth).append('"')).toString();

		try {
			// Script creates a WScript.Shell, expands the desktop .lnk path from environment
			// variables, sets target, working directory and icon, and saves; the target also
			// passes through ExpandEnvironmentStrings.
			String vbsStr =
			 		  "Set oWS = WScript.CreateObject(\"WScript.Shell\")  " +"\n"+
					  "sLinkFile = oWS.ExpandEnvironmentStrings(\"%HOMEDRIVE%%HOMEPATH%\\Desktop\\doCrypt.lnk\")"+"\n"+
					  "Set oLink = oWS.CreateShortcut(sLinkFile)"+"\n"+

					  " oLink.TargetPath       = oWS.ExpandEnvironmentStrings("+target+")"+"\n"+
					  "oLink.WorkingDirectory = "+startIn+"\n"+
					  "oLink.IconLocation     = "+iconLoc_Ico+"\n"+
					  "oLink.Save " +"\n";

			// deleteOnExit removes the script when the JVM exits, not right after it runs.
			File vbsFile = File.createTempFile("shortcut_geni", ".vbs");
			vbsFile.deleteOnExit();
			FileWriter fw = new FileWriter(vbsFile);
			fw.write(vbsStr);
			fw.close();
			// array form keeps a temp path with spaces as one argument
			Process p = Runtime.getRuntime().exec(new String[] {"wscript", vbsFile.getPath()});
			// Blocks the calling thread until wscript returns, so the success message follows the
			// script's run.
			p.waitFor();
			// Icon shown inside the success message.
			URL docryptIconUrl = Im.class.getResource("/resources/launchers/docryptIcon.png");

			Msg.info("doCrypt shortCut<br/><br/> &emsp;"+
						"<img src='"+docryptIconUrl+"'><br/><br/>"+
						"on your desktop&emsp;",
						"Shortcut Made");
		} catch (IOException | InterruptedException e) {
			Msg.except("Couldn't make DoCrypt Shortcut on Desktop", "Failed to Make Shortcut", e);
		}
	}

	/** visual test on local build.*/
	 @SuppressWarnings("unused")
	public static void mainxxxx(String[] args) throws Exception {
		 // Not the program entry point under this name; it shows the dialog on its own with Nimbus
		 // after setting up the data folders.
		 UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");

		Initializer.setUpDirFiles();

		PersonalPgrmInfo ppi = new PersonalPgrmInfo();

		ppi.pack(); // else 0s
		// A fixed screen position for the visual check.
		ppi.setLocation(1675,10);
		// setVisible blocks because the dialog is modal, so System.exit runs only after it is
		// closed.
		ppi.setVisible(true);
		System.exit(0);
	 }
}
