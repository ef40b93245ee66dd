/*
 * Serves the file-encryption help window. The constructor builds the inherited help dialog from
 * the file help and learn-more pages and records its settled size. hyperlinkUpdate then routes
 * each activated link by its href text. Two keys swap the learn-more pane to a key page and back,
 * restoring the recorded size. Three keys open a modal sub-help dialog, built by showExample from
 * one of the static HTML strings. One key opens a fingerprint dialog, and every other link goes to
 * the parent listener. Sub-help dialogs register this same listener, so their links take the same
 * route.
 */
package view;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.IOException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;

import resources.Im;

/**
Makes HELP + 'Email' handler.
 */
@SuppressWarnings("serial")
public class FileHelpListener extends AbsHelpListener {
	
	/**
	 * Learn-more page path. It is passed to the parent constructor and reloaded when the key page
	 * is closed, so both uses show the same page.
	 */
	private final static String LRN_MR_Str = "/resources/fileStrategy/fileCipherLearnMore.html";
	
	/**
	 * Help dialog size captured at the end of the constructor, after any widening. The
	 * keyIsKeyExit branch restores it after the key page has enlarged the dialog.
	 */
	private final Dimension fileHelpPrefDim;  // for snapping back to main file help size.
	
	/**
	 * Image URLs are resolved once, at class load, from absolute classpath paths, so they do not
	 * depend on the package of Im. getResource gives null for a missing image, and string
	 * concatenation then writes the text null into the src attribute.
	 */
	static URL secKeyURL = Im.class.getResource("/resources/images/secret-key.png");
	static URL bookURL = Im.class.getResource("/resources/images/bookKeys.png");
	
	/**
	 * Book chapter list shown by the 'suggested' link. The two image URLs above are spliced into
	 * its img tags when the class loads.
	 */
	static String book = 
			"<div style='margin:20pt 15pt 0pt 30pt'>"
			+ "<h1><img src='"+bookURL+"' width='40' height='50' align='bottom'>&emsp;"
			+" Secret Key Chapters</h1>"
			+ "<p style='margin-top:12pt;'>Chapter</p>"
			+ "<p style='margin-top:10pt; margin-left:48pt'>5&emsp; DES isn't strong anymore</p>"
			+ "<p style='margin-top:14pt; margin-left:48pt'>6&emsp; Very, (very,) brief history</p>"
			+ "<p style='margin-top:14pt; margin-left:48pt'>7&emsp; Secret&ensp;<img src='"+secKeyURL+"' width='32' height='16' align='bottom'>"
			+ "&ensp;assurances &amp; sharing</p>"
			+ "<p style='margin-top: 8pt; margin-left:48pt'> &emsp; &ensp; define: <b>confidentiality</b>, <b>authentication</b>,"
			+ " <b>integrity</b>, <span style='font-size:12pt'><b>MAC</b></span></p>"
			+ "<p style='margin-top:14pt; margin-left:48pt'>8&emsp; Problems with secret&ensp;"
			+ "<img src='"+secKeyURL+"' width='32' height='16' align='bottom'>&ensp;sharing</p>"
			+ "<p style='margin-top:22pt; margin-left:86pt; font-size:14pt; color:rgb(64,64,64)'>&sect;"
			+ " <b><i>some secret&ensp;<img src='"+secKeyURL+"' width='28' height='14' align='bottom'>"
			+ "&ensp;mechanics&hellip;</i></b> </p>"
			+ "<p style='margin-top:12pt; margin-left:48pt'>3&emsp; Shell games with text (transpostion ciphers) </p>"
			+ "<p style='margin-top:14pt; margin-left:48pt'>4&emsp; Hiding letter patterns (diffuse &amp; confuse)</p>"
			+ "<p style='margin-top: 24pt; font-size:14px; color:rgb(64,64,64)'><a href='https://www.book-links.example' style='color:black'>"
			+""
			+ "Links to book chapters</a> lesson-videos.example</p>"
			+ "<p style='margin:32pt'>&nbsp; </p>"
			+ "</div>";

	/**
	 * Encrypted-file-format page shown by the 'encFileFmt' link. The layout image URL is looked up
	 * inline while the string is built at class load.
	 */
	static String fileFmt = 
			"<div style='margin:0pt 20pt 0pt 32pt'><h1 style='margin:38pt 0pt 0pt 5pt'>NIST Encryption Standards</h1><hr style='margin:4pt 0pt 0pt 5pt' align='left' width='32%'>"
			+ "<p style='font:bold 14px arial; margin-top:12pt'>Secret Key</p>"
			+ "<p  style='margin-top:14pt'>NIST, the US civilian government authority (NSA is military),"
			+ " <a href='http://nvlpubs.nist.gov/nistpubs/FIPS/NIST.FIPS.197.pdf'>approved AES 128, 192, 256</a></p>"
			+ " <p> in 2001.&ensp; All AES varieties (128, 192,256) are still approved for government secrecy.</p>"
			+ "<p style='font:bold 14px arial; margin-top:18pt'>Digital Fingerprint</p>"
			+ "<p style='margin-top:14pt'>But the 2001 approved"
			+ " <a href='http://nvlpubs.nist.gov/nistpubs/SpecialPublications/NIST.SP.800-131Ar1.pdf'>digital fingerprint (Hashes, Message digests) standards</a>"
			+ " have changed.</p>"
			+ "<p>Although SHA-1 is aging out, it's still approved for <b>non</b> digital signature use.</p>"
			+ "<p>Basically, SHA-1 for hash only is ok.&ensp; SHA-2, 3 are approved</a> for any use.</p>"
			+ "<p style='margin-top:28pt'>DES encrypted data is not secure. See our YouTube"
			+ " <a href='http://www.lesson-videos.example/videosPuzzles.html'>Secret encryption methods and keys</a>.</p>"
			+ "<p style='margin-top:14pt'>Nevertheless, DES will still definitely stop a"
			+ " '<a href='https://en.wikipedia.org/wiki/Script_kiddie'>script kiddie</a>'"
			+ " and even big data harvesting</p><p>&mdash;unless decrypting your DES encrypted"
			+ " data is <a href='https://crypto.stackexchange.com/questions/24195/calculation-of-time-needed-to-crack-des-with-my-cpu'>"
			+ "worth the investment</a>.</p>"
			+ " <h1 style='margin:38pt 0pt 0pt 5pt'>DoCrypt's Encrypted File Format</h1><hr style='margin:4pt 0pt 0pt 5pt' align='left' width='32%'>"
			+ "<p style='margin-top:16pt'><img src='"+Im.class.getResource("/resources/fileStrategy/encFileLayout.png")+"' ></p>"
			+ "<hr style='margin:12pt 0pt 0pt 5pt' align='left' width='32%'>"
			+ "<p style='font-size:14px; margin-top:12pt'>Typed-in passwords need: 8 (DES) or 16 (AES) <b>random</b> bytes </p>"
			+ "<p style='margin-top:12pt'>&emsp;(called <a href='https://en.wikipedia.org/wiki/Salt_(cryptography)'><i>salt</i></a>) to defeat a"
			+ "<a href='https://en.wikipedia.org/wiki/Dictionary_attack#Pre-computed_dictionary_attack.2FRainbow_table_attack'>"
			+ "   preComputed dictionary attack</a> aka <i>Rainbow</i> tables</p>"
			
			+ "<p style='font-size:14px; margin-top:24pt'>Typed-in passwords and keystore made keys use 8 (DES) or 16 (AES)</p>"
			+ "<p style='font-size:14px; margin-top:10pt'>&emsp;<b>random</b> bytes "
			+ "   <span style='font-size:14px'>called <a href='https://en.wikipedia.org/wiki/Initialization_vector'>"
			+ "<i>initialization vector</i></a> (IV)</span></p>"
			+ "<p>&emsp;IVs ensure encrypting identical clear text produces <b>different</b> encrypted text.</p>"
			+ "<p>&emsp;(<i>salt</i> is <b>only</b> for user-typed password. IVs are used by key and encryption method.)</p>"
			
			+ "<p style='font-size:14px; margin-top:18pt'>40 character for HMAC-SHA1 </p>"
			+ "<p>&emsp;of 'Last saved time' and 'encryption time' & random bytes, above</p>"
			+ "<p>&emsp;<a href='https://en.wikipedia.org/wiki/Hash-based_message_authentication_code'>IV</a>"
			+ " &ensp;"
			+ "<a href='http://www.lesson-videos.example/videosPuzzles.html'>our YouTube fingerprint video</a>,"
			+ " also book chapters and hands-on</p>"
		
			+ "<p style='font-size:14px; margin-top:18pt'>Original file path & name encrypted</p>"
			+ "<p>&emsp;Since the encrypted file name can be anything, this enables original name recovery.</p>"
			
			+ "<p style='font-size:14px; margin-top:18pt'>Encrypted file data</p>"
			+ "<hr style='margin:8pt 0pt 0pt 5pt' align='left' width='32%'>"
			+ "<p style='margin-top:24pt'>Optional play. You can modify (e.g. NotePad) and save encrypted file text and observe</p>"
			+ "<p style='margin-top:12pt'>decrypt behavior. You should be able can modify various 'clear' (white background &uarr;) data.</p>"
			+ "<p style='margin-top:10pt'>Sometimes modified and saved encrypted text will make the file 'undecryptable'.</p>"
			+ "<p style='margin-top:12pt'>(Also see hands-on <i>Corrupting encryption</i> in DES AES Message Learn More.)</p>"
			
			+ "<hr style='margin:36pt 0pt 4pt 5pt' align='left' width='15%'>"
			
			+ "<p>2 end notes</p>"
			+ "<p style='margin-top:12pt'>Always assume (<a href='https://en.wikipedia.org/wiki/Kerckhoffs%27s_principle'>Kerckhoff's principle</a>)"
			+ " your attacker knows everything about your</p>"
			+ "<p style='margin-top:12pt'>&ensp;encryption <b>method</b>.&emsp;Secret&ensp;"
			+ "<img src='"+secKeyURL+"' width='32' height='16' align='bottom'>&ensp; "
			+ " and the <a href='https://en.wikipedia.org/wiki/Key_(cryptography)#Need_for_secrecy'>secret keys and secrecy</a></p>"
			+ "<p style='margin-top:24pt'>DoCrypt relies completely on Java&copy;, owned by Oracle Corp., for AES and DES</p>"
			+ "<p>&ensp;secret key and KeyStore implementations, random number generation</p>"
			+ "<p>&ensp;and message digest (fingerprint, cryptographic hash) functions</p>"
			+ "<p>&ensp;Additional specfications at</p>"
			+ "<p><a href='http://www.oracle.com/technetwork/java/javase/tech/index-jsp-136007.html'>"
			+ "Java's Standard Edition Security</a>"
			+ " and <a href='http://docs.oracle.com/javase/7/docs/technotes/guides/security/crypto/CryptoSpec.html'>"
			+ "Java Crypto Architecture</a></p>"
			+ "</div>"
			+ "<hr style='margin:38pt 0pt 0pt 5pt' align='left' width='32%'>";
			
	/**
	 * Class used only as the anchor for the four image lookups below.
	 */
	static Class<Im> res = Im.class;
	static URL encT1 = res.getResource("/resources/fileStrategy/lpStore/encTransformTitle.png");
	static URL encT2 = res.getResource("/resources/fileStrategy/lpStore/encryptTransform.png");
	static URL encT3 = res.getResource("/resources/fileStrategy/lpStore/encryptTransform2.png");
	static URL trD = res.getResource("/resources/fileStrategy/lpStore/transferDetail-1.png"); 
	/**
	 * Each suffix closes an img tag with a fixed pixel width and height, then closes the enclosing
	 * paragraph. Each suffix is paired with exactly one URL in lpStoreHtml, so resizing an image
	 * means editing its suffix.
	 */
	static String ettwh = "' width = '672' height= '531'/></p>";
	static String etrwh = "' width = '674' height ='590'/></p>";
	static String etr2 =  "' width = '636' height ='180'/></p>";
	static String etrd = "' width = '672' height ='444'/></p>";
	/**
	 * Page for the 'makeLpStore' link: two title lines followed by four images, each written as
	 * its src URL plus its size suffix.
	 */
	static String lpStoreHtml = 
			""
			+ "<div style='margin:12pt 0pt 0pt 12pt'>"
			+ "<p style='margin: 04pt 10pt 0pt; font-size: 22pt;'><a name='example'>Using</a> File Encryption<span style='font-size: 18pt;'>"
			+ "<b> to</b></span></p>"
			+ "<p style='margin: 12pt 30pt 0pt; font-size: 22pt;'>Make <span style='font-size: 22pt;'><b>a</b></span>"
			+ " Logon Password Store"
			+ " <span style='font-size:24pt'>(LP Store)</span></p>"			
			+ "<p style='margin: 12pt 0pt 0pt 0pt'><img src='"+encT1+ettwh
			+ "<p style='margin:  0pt 0pt 0pt 0pt'><img src='"+encT2+etrwh
			+ "<p style='margin: 04pt 0pt 0pt 0pt'><img src='"+encT3+etr2
			+ "<p style='margin: 0pt 0pt 0pt 10pt'><img src='"+trD+etrd
			+ "";

	
	
	
	/**
	Displays Suggested book chapter list, encoded file layout sub-help, and Sub Sub help.
	 */
	private void showExample(String title, String html) {
		
		// The shared header sets 16pt Arial paragraphs and a tan background, so every sub-help
		// page gets the same styling. The passed html is body content only.
		final String head = "<html><head><style>p{ font:16pt arial; margin-top:8pt}</style></head>"
				+ "<body style='background-color:rgb(240, 220, 180);'>";	
		html = head + html + "</body></html>";
		JEditorPane jep = new JEditorPane("text/html", html);
		jep.setBorder(new EmptyBorder(0,0,0,0));
		jep.setEditable(false);
		// Registering this listener sends links inside the sub-help back through hyperlinkUpdate,
		// so a sub-help page can open another sub-help or any link the parent handles. A
		// JEditorPane fires hyperlink events only while it is not editable, which is why the line
		// above is needed.
		jep.addHyperlinkListener(this);  // sub sub help window
		
		JScrollPane jsp = new JScrollPane(jep);
		// Moving the caret to the start makes the scroll pane open at the top of the page.
		jep.setCaretPosition(0);
		for (JComponent comp : new JComponent[] {jep, jsp})
			comp.setBorder(Borders.EMPTY);
		// The dialog is modal and owned by the help dialog, so setVisible below blocks until this
		// dialog is closed.
		final JDialog dlg = new JDialog(helpDlg, title, true);
		dlg.add(jsp);
		// Width is fixed at 725, and height is the content's preferred height capped at 150 pixels
		// below the usable screen height. For a usable height of 1040 and a page wanting 1800, the
		// height becomes 890 and the scroll pane scrolls the rest.
		int hh = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
		final Dimension pref = dlg.getPreferredSize();
		Dimension d = new Dimension(725, Math.min(pref.height, hh-150));
		dlg.setPreferredSize(d);

		dlg.pack();
		
		// Places the dialog 15 pixels left of and 60 pixels below the help dialog's screen corner.
		// getLocationOnScreen requires the help dialog to be showing.
		Point p = helpDlg.getLocationOnScreen();
		dlg.setLocation(new Point(p.x -15, p.y +60));
		// Disposing on close releases each sub-help dialog, since a new one is built on every
		// click.
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}
	
	
	/**
	Intercepts learn more ('KeyIsKey',  'make LpStore')  before calling super() for Email, URL and Hash Jar urls.
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent he) {
		// Only activated (clicked) events act; hover enter and exit events are ignored.
		if ( !HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType()) )
			return;
		
		// The description is the raw href text, which the keys below are matched against. Links
		// without one are ignored.
		String desc = he.getDescription();
		if  (desc == null)
			return;
		
		// (1) "KeyIsKey" URL with the word "learnMore" sub sub help 
		if ( "KeyIsKey".equalsIgnoreCase(he.getDescription()) ) {
			// Loads the key page into the existing learn-more pane instead of opening a new
			// dialog, then enlarges the help dialog to 790 by 750; pack applies the new preferred
			// size. Matching is case-insensitive for this key and the next, but exact for the
			// three sub-help keys.
			URL url = Im.class.getResource("/resources/key/keyIsKey.html");
            try { learnMoreJep.setPage( url ); } 
            catch (IOException e) { learnMoreJep.setText("<html><br/><br/>Can't find 'keyIsKey.html"); }
            helpDlg.setPreferredSize(new Dimension(790, 750));
      		helpDlg.pack();
            return;
		
		// (2) sub sub help close -- restore to orig 'learn more'
		} else if ( "keyIsKeyExit".equalsIgnoreCase(he.getDescription()) ) {
			// Reloads the learn-more page and restores the size recorded by the constructor. If
			// loading fails, the pane shows a short message and the resize still happens.
			try { learnMoreJep.setPage(Im.class.getResource(LRN_MR_Str)); }
			catch (IOException ioe) {learnMoreJep.setText("<html><br/><br/>Can't reLoad 'Learn More'"); }
			helpDlg.setPreferredSize(fileHelpPrefDim);
			helpDlg.pack();
			return;
		
		} else if ( "suggested".equals(desc) ) {
			// Each of the three sub-help branches opens a modal dialog and returns only after that
			// dialog is closed.
			showExample("File Encryption & Authenctication-- Suggested Book Chapters", book);
			
		} else if ( "encFileFmt".equals(desc) ) {
			showExample("DoCrypt's Encrypted File Format", fileFmt);
			
		} else if ( "makeLpStore".equals(desc) ) {
			
			// lpStoreHtml is Sub sub html.
			showExample("Make an LogonPassword Store with File Encryption", lpStoreHtml);
		
		// Hash Jar URL; Email and other URLs go to AbsHelpListener.
		} else if ( "FpJar".equalsIgnoreCase( he.getDescription()) ) {
			// The fingerprint dialog is handed to the inherited launchDlg.
			FngrPrntDlg dlg = new FngrPrntDlg("f");
			launchDlg(dlg);

		} else 
			super.hyperlinkUpdate(he);
	}
	
	
	/**
	 * Builds the help dialog through the parent, using the title File, the help page, the
	 * learn-more page and the file view.
	 */
	public FileHelpListener(FileCipherView fileV) {
		super("File", "/resources/fileStrategy/fileCipherHelp.html", LRN_MR_Str, fileV);
		
		// Make sure help window is not too narrow.
		Dimension d = helpDlg.getPreferredSize();
		// Widens a help dialog narrower than 700 pixels and keeps its height, so a preferred 620
		// by 500 becomes 700 by 500. Wider dialogs are left alone.
		if ( d.getWidth() < 700 ) {
			Dimension dNew = new Dimension(700, d.height);
			helpDlg.setPreferredSize(dNew);
			helpDlg.pack();
			helpDlg.repaint();
		}
		// Recorded after the widening, so closing the key page returns to the widened size rather
		// than the raw preferred size.
		fileHelpPrefDim = helpDlg.getPreferredSize();
	}
	
}
