/*
 * Shows modal Swing dialogs for information, errors, exceptions, yes/no questions and fatal exits,
 * and formats dates. Plain message text is turned into HTML by replacing each newline with a break
 * tag, then shown in a JEditorPane. Error and exception dialogs share one layout: the main text on
 * top and a "More" button that reveals a technical part. That technical part includes an
 * abbreviated stack trace, also logged as plain text. Each dialog is modal, so the calling method
 * blocks until it closes. The terminate methods exit the JVM with -1 after flushing log handlers.
 */
package view.userMsg;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import model.crypt.EncHeadersAndClear;

import resources.Consts;

import utils.CdecLogger;

import view.Borders;
import view.BufferedImMaker;
import view.Fonts;
import view.ImageIconMaker;
import view.Utils;
import view.ViewControl;

/**
 * Static helpers for user message dialogs.
 */
public abstract class Msg
{
	/**
	 * The default parent window for the dialogs, read once when Msg is initialized; a later
	 * reassignment of ViewControl.jframe is not seen here. The field's name hides the JFrame class
	 * name inside this class.
	 */
	static final JFrame JFrame = ViewControl.jframe;
		

	/** background color for info msgs */
	final static Color BackCol = new Color(0xFE, 0xEA, 0xC0);
	

	/** double line break */
	public static final String NL2 = Consts.NL + Consts.NL;
	/**
	 * Joined twice after a message in terminate(msg, ttl, errFile) to leave a blank line before
	 * the failed method name.
	 */
	public static final String BR = "<br />";
		
	private final static Logger log = Logger.getLogger( Msg.class.getName() );


	/**
	 * Full month name, 12-hour clock and AM/PM marker; one instance is shared by every dateFmt
	 * call.
	 */
	private static final SimpleDateFormat SDF;
	static {
		SDF = new SimpleDateFormat("yyyy.MMMMM.dd hh:mm:ss aaa");
	}
	
	/**
	 * One listener is registered on the editor pane of each info dialog; it holds no state, so
	 * sharing it is enough.
	 */
	private static LinkListener linkListener = new LinkListener();  // only need one

	
	

	/*** info msg; uses JFrame ***/
	public static void info(final String msg, final String title) {
		// Without a screen point, the dialog is placed by infoHtml's default rules.
		info(msg, title, JFrame);
	}

	/**
	 * info msg with any Window supplied, not necessarily our JFrame 
	 * @param msg
	 * @param title
	 * @param prntWin
	 */	
	public static void info(final String msg, final String title, final Window prntWin) 
	{
		Msg.info(msg, title, prntWin, null);
	}
		
	public static void info(final String msg, final String title, Window prntWin, Point screenPt) 
	{
		// Converts plain text to HTML: "a\nb<hr>c" becomes "a<br />b<hr><p
		// style='font-size:16pt'>c", so text after a rule is larger.
		final String htmlMsg = msg.replaceAll("(\r\n|\n)",  "<br />").replace("<hr>", "<hr><p style='font-size:16pt'>");

		infoHtml(htmlMsg, title, prntWin, screenPt);

	}

	private static void infoHtml(final String html, final String title, final Window _pw, Point screenPt) 
	{
		infoHtml(html, title, _pw, screenPt, null);
	}

	/***
	 * @param html ONLY the html body.
	 * @param htmlRenderer html head replacing the default style; null for the default      
	 ***/
	public static void infoHtml(final String html, final String title, final Window _pw, Point screenPt, final String htmlRenderer) 
	{
		// The default head only styles paragraph colour and span size; a caller's head replaces it
		// entirely.
		final String headFontStyle = htmlRenderer == null?
					"<head><style>p{ color:rgb(64,64,16);}span{font-size:.92em}</style></head>" : 
					htmlRenderer;  // caller specified

		// The div colour rgb(254,234,192) is BackCol written in decimal (0xFE, 0xEA, 0xC0), so the
		// text area blends into the panel and border.
		JEditorPane jep = 
			new JEditorPane("text/html", 
					"<html>"+headFontStyle+"<div style='font:16pt arial; background-color:rgb(254,234,192);'>" + html);
		
		jep.setEditable(false);
		// Keeps the view at the top of the text rather than wherever loading left the caret.
		jep.setCaretPosition(0);
		jep.addHyperlinkListener(linkListener);  // clicks on links for webpage
		
		JScrollPane jsp = null;
		// Counts rough line breaks to decide whether to scroll: a body with 20 "<br />" tags
		// between text splits into 21 pieces and gets a 600x600 scroll pane. Shorter bodies are
		// shown at their natural size.
		final String[] brPs = html.split("<br\\s*/>|</p>|</h");
		if (brPs.length > 20) {
			int vPol = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
			int hPol = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
			jsp = new JScrollPane(jep, vPol, hPol);
			jsp.setPreferredSize(new Dimension(600,600));
		}
		

		jep.setBorder(new MatteBorder(8, 24, 20, 24, BackCol));
		
		JPanel p = new JPanel();
		
		p.add(jsp != null ? jsp : jep);  // if msg too long, use jsp instead
		p.setBackground(BackCol);
		
		// No owner window when none is given; otherwise the dialog is owned by the window found as
		// the ancestor of the given window.
		Window prntFrame = 
				_pw == null?
					null : 
					SwingUtilities.getWindowAncestor(_pw);
			
		final JDialog infoDlg = new JDialog(prntFrame, title);
		infoDlg.setModal(true);
		infoDlg.setIconImage(BufferedImMaker.getBufferedImage("frameKey.png"));
		infoDlg.add(p);		
		infoDlg.pack();
		// Placement is applied in three steps and the last one that applies wins: screen center at
		// y 200, then beside the main frame if it is showing, then an explicit screen point.
		infoDlg.setLocation(Utils.getScreenCenter().x, 200);
		if (JFrame.isVisible()) {			
			// only place relative to the JFrame when it is showing
			infoDlg.setLocation(Utils.xPtForDlgAndJframe(infoDlg),  JFrame.getY()+25);
		}
		if (screenPt != null)
			infoDlg.setLocation(screenPt);
		// Blocks here until the user closes the modal dialog.
		infoDlg.setVisible(true);
	}
	


	// ------------------------------ infoHtml
	/*** for testing ***/
	public static void mainaaa(String[] args) {
		
		// Manual check of large-text and formatted-count HTML; "%,d" puts grouping separators into
		// larger counts such as 12,345.
		final StringBuilder html = new StringBuilder("<center><p style='font-size:40pt'>Archiving Done</p></center>" );
		
		int cnt = 999;
		html.append("<p>");
		html.append("Archived: ");
		html.append(" &nbsp; &emsp;");
		html.append(String.format("%,d", cnt));		
		html.append("</p>");

		
		cnt = 999;
		html.append("<p>");
		html.append("Not Archived:");
		html.append("&emsp;");
		html.append(String.format("%,d", cnt));		
		html.append("</p>");
		
		Msg.info("<p style='font-size:50pt'> a message", "title");
		
		Msg.info(html.toString(), "title");
		
		// Exits so the test run does not leave the Swing thread alive.
		System.exit(-1);
	}
	
	public static void vrfyFmtExcept(final EncHeadersAndClear.VerifyFormatException e)
	{
		// The image URL is embedded directly in the img tag so the editor pane can load it.
		URL iUrl = Consts.class.getResource("/resources/fileStrategy/errMsg/DoCryptEncFmt.png");	
		final String errImgTag = "<p><img src='" + iUrl + "' width='624' height='582'></p>";

		String ttl = "Not in DoCrypt Encrypted File Format";
		// A technical message mentioning HMAC, in any letter case, means the file format was
		// recognised but authentication failed, so the title points to the key.
		if (e.techMsg.toUpperCase().contains("HMAC")) {
			ttl = "Format OK.  Wrong Key";
		}
		
		// The technical message and the format diagram stay hidden until "More" is clicked.
		JPanel p = makeErrorExceptPanel(e.msg, e.techMsg + Consts.NL + errImgTag);
		
		JDialog d = makeSetDlg(ViewControl.jframe, ttl, p);
		d.setVisible(true);
	}

	
	public static void error(final String text, final String title) {
		// The stack is captured here so errorPvt can drop its own two frames and start at this
		// method's caller.
		errorPvt(text, " ", title, JFrame, Thread.currentThread().getStackTrace());
	}

	public static void error(final String text, final String title, final Window prnt) {
		errorPvt(text, " ", title, prnt, Thread.currentThread().getStackTrace());
	}
	
	public static void error(final String text, final String stackStartMsg, final String title, final Window prnt) {
		errorPvt(text, stackStartMsg, title, prnt, Thread.currentThread().getStackTrace());
	}
	
	
	/**
	 * Error msgs show the text with an abbreviated stack trace behind a "More" button 
	 * @param txt
	 **/
	private static void errorPvt(String txt, final String stackStrt, final String title, Window prnt, 
			final StackTraceElement[] st) 
	{
		// skip the getStackTrace and error() frames
		final StackTraceElement[] xsub = Arrays.copyOfRange(st, 2, st.length);		
		// Index 0 is the plain-text trace for the log, index 1 the HTML version for the dialog.
		final String[] stckMsgs = getMakeStackTraceMsgs(xsub);
		log.severe(stckMsgs[0]);

		final String hdrTxt = "<html><div style='font-size:18pt'>";
		final String mainSuff = "<html><div style='font-size:18pt'>";
		final String techHdrTxt = "<hr style='margin:18pt 0pt 8pt 0pt; width:50% text-align:left'>";
		
		// The top text becomes larger HTML; each newline becomes a break and each rule starts a
		// 17pt paragraph.
		txt = hdrTxt + txt.replaceAll("(\r\n|\n)",  "<br />"); 
		txt = txt.replace("<hr>", "<hr><p style='font-size:17pt'>");

		
		
		// The hidden part is the rule, then stackStrt (a single space by default), then the HTML
		// stack lines.
		JPanel p = makeErrorExceptPanel(txt, mainSuff + techHdrTxt + (stackStrt + stckMsgs[1]).replaceAll("(\r\n|\n)",  "<br />"));
		makeSetDlg(prnt, title, p).setVisible(true);		
	}
	
	
	

	// -----------------------------



	/** for testing except() */
	public static void maineeee(final String[] args) {

		ViewControl.installNimbus();
		except("Exception message", "title", new IOException("test io exception"));
		System.exit(-1);
	}

	/**
	 * Generic Exception catching method.
	 * Pops up a dialog with info for debugging.
	 * @param msg        an identifying message to prepend to the debugging info
	 * @param ttl
	 * @param e          the Exception thrown
	 */
	public static void except(final String msg, final String ttl, final Exception e) {
		Msg.except(msg, ttl, JFrame, e);
	}

		
	/***
	 * The prnt window is used only to position the dlg, which is a one-shot.
	 * @param msg
	 * @param ttl
	 * @param prntFrame   the frame where the dlg is created   
	 * @param e    the exception  null => normal error() call
	 ***/
	public static void except(final String msg, final String ttl, final Window prntFrame, final Exception e)
	{
		// A null exception falls back to a plain error dialog whose trace starts at this method's
		// caller.
		if (e == null) {
			error(msg, ttl, prntFrame);
			return;
		} else {
			
			// Uses the exception's own stack, so the trace points to where it was thrown, not to
			// this handler.
			final String[] stckMsgs = getMakeStackTraceMsgs(e.getStackTrace());
			log.severe(stckMsgs[0]);
			
			String mthdNm = e.getStackTrace()[0].getMethodName();   // if constructor, getMethodName == '<init>'		
		
			// Constructors report "<init>" (and static initialisers "<clinit>"), so any name
			// starting with "<" is shown as "constructor for" plus the class name.
			if (mthdNm.startsWith("<")) {
				mthdNm = "constructor for " + e.getStackTrace()[0].getClassName();
			}
			
			String mainMsgBgn = msg;
			final String techMsg = "<hr style='margin:24pt 0pt 8pt 0pt;' width='50%' align='left'><p style='margin:0pt 0pt 0pt 0pt'>Error happened . .</p>"
					+ "<p style='margin:8pt 0pt 0pt 0pt'>&ensp;because an: <b>" + e.getClass().getSimpleName() + "</b></p>"; 
			
			final String mthdMsg = "<p style='margin:8pt 0pt 0pt 0pt'>&ensp;in method:&nbsp;&nbsp;<b>" + mthdNm + "</b></p>";
			final String errMsgLine = "<p style='margin:8pt 0pt 0pt 0pt'>&ensp;message:&ensp;<b> " + e.getMessage()  + "</b></p>";
				
			// The hidden part lists exception type, method, message and the abbreviated trace, in
			// that order.
			final JPanel p = makeErrorExceptPanel(mainMsgBgn, techMsg + mthdMsg + errMsgLine + stckMsgs[1]);
			makeSetDlg(prntFrame, ttl, p).setVisible(true);
		}
	}


	/*** Top text is shown; bottom text appears after the "More" button is clicked ***/
	private static JPanel makeErrorExceptPanel(final String topTxt, final String bottTxt) 
	{
		// A leading newline becomes a break after conversion, leaving space above the main text.
		String htmlStart = Consts.NL + topTxt;
		
		final JEditorPane jep = new JEditorPane("text/html", htmlStart.replaceAll("(\r\n|\n)",  "<br />"));
		jep.setBackground(Color.white);
		jep.setFont(Fonts.F_ARIAL_14);
		jep.setCaretPosition(0);
		jep.setBorder(new EmptyBorder(0,25,50,50));  // top l bot right
		 
		final JButton infoBtn = 
			new JButton("More", ImageIconMaker.makeImageIcon("teacher.png", 34, 31));
		infoBtn.setIconTextGap(15);
		
		
		final JEditorPane jea =
			new JEditorPane
				(
				"text/html", 
				bottTxt.replaceAll("(\r\n|\n)",  "<br />")
				);
		jea.setBackground(Color.white);
		jea.setFont(Fonts.F_ARIAL_14);
		jea.setBorder(new EmptyBorder(0,25,20,50));  // top l bot right
		// The technical pane is built now but hidden, so revealing it needs only a visibility
		// change and a repack.
		jea.setVisible(false);  // make after info clicked

		// A local class so the click handler can reach the three captured components and find its
		// own dialog.
		class MyJPanel extends JPanel implements ActionListener {
			public void actionPerformed(final ActionEvent e) {
				jep.setBorder(new EmptyBorder(0,25,10,50));  // top l bot right
				infoBtn.setVisible(false);
				jea.setVisible(true);
				
				Window button_dlg = SwingUtilities.getWindowAncestor(this);
				// Repacking makes the dialog grow to fit the revealed pane; this assumes the panel
				// is already inside a window.
				button_dlg.pack();
				
				this.repaint();
			}		
		}
		
		MyJPanel pn = new MyJPanel();
		pn.setLayout(new BoxLayout(pn, BoxLayout.Y_AXIS));
		// The panel itself handles the button's click.
		infoBtn.addActionListener(pn);
		
		pn.add(jep);		
		pn.add(infoBtn);		
		pn.add(jea);
		pn.setBackground(Color.WHITE);
		
		return pn;
	}
	
	
	// returns {plain text for the log, html for the dialog}; stops at the first java/org frame
	private static String[] getMakeStackTraceMsgs(final StackTraceElement[] sTE) {

		String stckMsg = "Exception stack trace" + Consts.NL + "-------" + Consts.NL;
		String sHtmlMsg = "<p style='margin:24pt 0pt 0pt'>abbrev. stack trace <span style='font:italic 14pt serif'>&mdash;only for curious or engineers</span><hr width='20%' align='left'</p>";
	
		// Takes at most the first five frames, and stops after the first frame whose class starts
		// with "java" or "org". That frame is still included, so the trace ends at the library
		// boundary.
		for (int u = 0; u < Math.min(sTE.length, 5); u++) {
	        String nm = sTE[u].getClassName();
	        stckMsg += nm + "." + sTE[u].getMethodName() +  Consts.NL;	  
	        sHtmlMsg +=  "<p style='margin:4pt 0pt 0pt'>" + nm + "." + sTE[u].getMethodName() + "</p>";
	        if (nm.startsWith("java") || nm.startsWith("org")) break;	
		}		
		return 
			new String[] {stckMsg, sHtmlMsg};
	}
	

	private static JDialog makeSetDlg(final Window prntFrame, final String ttl, final JPanel pn) 
	{
		// The parent is used for ownership and for vertical position, so a non-null window is
		// required.
		JDialog dialog = new JDialog(prntFrame, ttl);
		dialog.setModal(true);
		
		dialog.setContentPane(pn);
		dialog.pack();
	
		int x = Utils.xPtForDlgAndJframe(dialog);
		// Places the dialog 20 pixels below the top of the parent, with the x position worked out
		// by Utils.
		dialog.setLocation(x, prntFrame.getY()+20);

		return dialog;

	}
	
	// ======================================

	/** for testing yesNo() with custom buttons */
	public static void mainXXX(String[] args) {
		final String btnStyle = "<html><p style='font:16pt arial; margin:2pt 14pt;'>";
		// Index 0 makes the first custom button the initially selected one.
		yesNo("<p>KeyStore password changed to: '<b>xxxxyyyy</b>'</p><hr style='margin:36pt 0pt 8pt 0pt'><p>Want to keep a copy of <i>old</i> keyStore & appended name with timeStamp in folder</p><p>some dir here.</p><p>You can delete anytime directly from that folder.</p><br/><p>xx files in that folder look like keystore backup names</p>",
				"KeyStore Password Changed", null, 0,
				new String[] {btnStyle + "<b>Keep</b> Old KeyStore", btnStyle + "<b>&emsp;Don't&emsp;</b>"});
		System.exit(-1);
	}
	
	
	/**
	 * Answers from yesNoRemember; the _R values are the "remember" variants of the answers.
	 */
	public static enum YNRenum {YES, YES_R, NO, NO_R}

	
	public static int yesNo(String msg, final String title) {
		// -1 means no button is initially selected.
		return yesNo(msg, title, null, -1);		
	}

	
	
	public static int yesNo(final String txt, final String ttl, final Point scPt)
	{
		return yesNo(txt, ttl, scPt, -1);  // -> no initial selected button
	}

	
	public static int yesNo(final String txt, final String ttl, final Point scPt, int dfltInitlBtnIndx)
	{
		return yesNo(txt, ttl, scPt, dfltInitlBtnIndx, null);
	}
	
	          
	
	/**
	 * Yes or No question
	 * @param dlgTxt
	 * @param title
	 * @return 0 for 'Yes'
	 */
	public static int yesNo(final String dlgTxt, final String title, final Point scPt, 
					         int dfltInitlBtnIndx,
					         final String[] yNoStrs)   // defaults to plain yes, no
	{
		// Default buttons are padded HTML labels; custom labels replace both.
		String[] options2 = 
			{"<html><p style='margin:4pt 32pt'>Yes", "<html><p style='margin:4pt 32pt'>No"};
		
		if (yNoStrs != null)
			options2 = yNoStrs;

		final JEditorPane jep = setupYesNoJEP(dlgTxt);
		
		final JOptionPane j_opnPn = 
				new JOptionPane(
						jep,
						JOptionPane.PLAIN_MESSAGE,
						JOptionPane.YES_NO_OPTION,
						null,
						options2,
						null // dfltBtn
						);		

		// The index must be within the options array; -1 or less skips setting an initial value.
		if (dfltInitlBtnIndx > -1)
			j_opnPn.setInitialValue(options2[dfltInitlBtnIndx]);

		
		final JDialog jdlg = j_opnPn.createDialog(JFrame, title);
		
		// Closing by the window button is disabled, so the answer always comes from a button.
		jdlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		jdlg.getContentPane().setBackground(Color.BLACK);
		jdlg.setBackground(Color.white);
		
		jdlg.setIconImage(BufferedImMaker.getBufferedImage("frameKey.png"));
		
		if (scPt != null)
			jdlg.setLocation(scPt);
		
		// Queued on the event thread so focus moves to the initial button once the modal dialog is
		// running.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { j_opnPn.selectInitialValue(); }
		});
		
		jdlg.setVisible(true);
		
		// Compares by identity with the first option object; the second button, or any other
		// value, gives 1.
		if (j_opnPn.getValue() == options2[0])
			return 0;
		else
			return 1;
	}

	
	/**
	 * Wraps the question text in html for the JOptionPane.
	 * @param dlgTxt
	 * @return the text pane
	 */	
	private static JEditorPane setupYesNoJEP(final String dlgTxt)
	{

		// Wraps the text in a paragraph unless it already starts with one, so the 16pt paragraph
		// style applies.
		String useDlgTxt = dlgTxt.startsWith("<p")
							? dlgTxt
							: "<p>" + dlgTxt;

		final String txtNL = useDlgTxt.replaceAll("(\r\n|\n)",  "<br />");
		
		final String s = "<html><head><style>p{font:16pt arial}</style></head>" +
				 txtNL + "<br/>";
		
		final JEditorPane
			jep = new JEditorPane("text/html", s);
		jep.setEditable(false);
		jep.setBackground(Color.white);
		jep.setBorder(BorderFactory.createCompoundBorder(Borders.BRD_LINE_GRAY, new EmptyBorder(10,30,10,30)));
		jep.setCaretPosition(0);
		return jep;
	}
	
	public static YNRenum yesNoRemember(final String txt, final String[] options2, final String ttl, final Point scPt)
	{
		
		JEditorPane
			jep = new JEditorPane("text/html", "<html>" + txt.replaceAll("(\r\n|\n)",  "<br />") );
		jep.setEditable(false);
		jep.setBackground(Color.white);
		jep.setBorder(BorderFactory.createCompoundBorder(Borders.BRD_LINE_GRAY, Borders.EMPTY_10_10));
		
		
		// With two labels a third "Continue and Don't Ask Again" button is added; with three or
		// four labels, those are used as given.
		Object[] options1 = {options2[0], options2[1], 
				"<html>Continue and <b>Don't</b> Ask Again"
				};
		
		if (options2.length == 3) {
			options1 = 
				new Object[]{options2[0], options2[1], options2[2]};
		}
		if (options2.length == 4) {
			options1 = 
				new Object[]{options2[0], options2[1], options2[2], options2[3]};
		}
		
		JOptionPane j_opnPn = new JOptionPane(
				jep,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION,
				null,				
				options1,
				null // dfltBtn
				);		
		

		JDialog d = 
				j_opnPn.createDialog(
					ViewControl.jframe, ttl
						);
				
		// Disabling the close button means the returned value comes from a clicked option.
		d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		d.setLocation(scPt);
		d.setVisible(true);
		
		Object o = j_opnPn.getValue();
		// Maps the button positions to answers: first to NO, second to YES, third to YES_R, and
		// any other to NO_R.
		if (o.equals(options1[0]))
			return YNRenum.NO;
		else if (o.equals(options1[1]))
			return YNRenum.YES;
		else if (o.equals(options1[2]))
			return YNRenum.YES_R;
		else
			return YNRenum.NO_R;
		
	}		


	/*** test message for decryption errors ***/
	private static final String TESTdecErrMsg(int succs, int fails)
	{
		final String zipNm = "aDocZipFile.zip";
		StringBuilder htmlErrMsg = new StringBuilder("<html>");
		htmlErrMsg.append("<div style='font-family:Arial; font-size:14pt'>"); 

		// Builds a sample message showing the success and failure counts in bold italics.
		htmlErrMsg.append(
		"<p style='font-size:14pt; margin-top:10pt'><p style='font-size:14pt; margin-top:10pt'>So far&hellip;<i><b>").append(succs).append("</b></i> file headers successfully decrypted and <i><b>").append(fails).append("</b></i> failed.*</p>");

		htmlErrMsg.append(
		"<p style='font-size:14pt; margin-top:20pt'>").append(" *A different secret key may have made some <b><i>.dc</i></b> files.</p>");
		htmlErrMsg.append(
		"<p style='margin-top:20pt'>").append("See <img src='" + Consts.qMarkSpyURL + "' width='25' 'height='25'></img> button for a strategy utilizing this feature.<br/><br/>");
		htmlErrMsg.append(
		"</div></html>");
		
		return htmlErrMsg.toString();
		
	}
	
	public static void terminate(final String msg, final String ttl, final String errFile)
	{
		// Appends the failed method name after a blank line, then shows it through the
		// two-argument form.
		String t = msg + BR + BR + "Failed method: " + errFile;
		Msg.terminate(t, ttl);
		
	}


	
	public static void terminate(final String errMsg, final String ttl)
	{

			JEditorPane jep = new JEditorPane("text/html", errMsg);
			jep.setBackground(Color.white);
			jep.setFont(Fonts.F_ARIAL_14);
			jep.setEditable(false);
				
			jep.setBorder(BorderFactory.createCompoundBorder(Borders.BRD_LINE_GRAY, Borders.EMPTY_10_10));

			// a simple & robust way to get norm OptionPane bevel surround
			JOptionPane jop = new JOptionPane(jep, JOptionPane.ERROR_MESSAGE);
			// Using a JOptionPane inside the dialog gives the standard error icon and surround
			// around the HTML pane.
			JDialog errDlg = jop.createDialog(ViewControl.jframe, ttl);
			errDlg.setVisible(true);

			// flush logging stuff
			CdecLogger.flushLogHandlers();
			
			int i = -1;			
			// Runs only after the modal dialog closes, so the user sees the message before the JVM
			// stops.
			System.exit(i);
		
	}


	
	/*** shows the exception with a trace, then exits ***/
	public static void terminate(final Object event, final String hdr, final Exception e)
	{

		
		String trc = "Trace\n";
		StringBuilder sb = new StringBuilder();
		// Skips frames from classes starting with "java" and appends a line number only when it is
		// above 1.
		for (StackTraceElement tr: e.getStackTrace()) {
			String s = tr.getClassName();
			if (!s.startsWith("java")) { // dont want java events
				sb.append(s + ", " + tr.getMethodName());
				sb.append(tr.getLineNumber() > 1 ? 
						" at: " + tr.getLineNumber() 
						: 
						"");
				sb.append("\n");
			}
		}
		trc = trc + sb.toString();

		
		// The event object is turned into text with its toString, and the trace follows the
		// exception's class name.
		String msg = event + "\n" + "Error: " + e.getMessage() 
				+ "\n\n\n\nTechnical debug info:\n" + e.getClass().getName() + "\n" + trc
				;

		// Logged before the dialog, so the details are recorded even if the dialog fails to
		// appear.
		log.severe(msg);

		
		
		final JOptionPane
			toJOP = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE);

		JDialog toJD = toJOP.createDialog(ViewControl.jframe, hdr);
			
		toJD.setVisible(true);

		
		try {
			// A two-second pause after the dialog closes, before logs are flushed and the JVM
			// exits.
			Thread.sleep(2000);} catch (InterruptedException ie2) {}

		// flush logging stuff
		CdecLogger.flushLogHandlers();
		
		
	  	System.exit(-1);
		
	}

	public static final String dateFmt(final long dLng)
	{
		// Treats the value as milliseconds since the epoch and formats it with the shared SDF
		// pattern.
		final Date d = new Date(dLng);
		return Msg.SDF.format(d);
	}
	
	
	private static class LinkListener implements HyperlinkListener
	{

		public void hyperlinkUpdate(HyperlinkEvent e) {

			// Only a click (ACTIVATED) opens a browser; hover enter and exit events are ignored.
			if (!HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
				return;
			}
			String title = "Can't Launch Browser";
			String msgStart = title + "\n\n";

			try {

				// Opens the link in the default desktop browser; failures are reported in a Msg
				// exception dialog parented to the main frame.
				Desktop.getDesktop().browse(e.getURL().toURI());

			} catch (URISyntaxException ex) {

				Msg.except(msgStart + e.getURL().toString() + NL2
					+ "can't be converted to a Web Address.", title, ex);
					
			} catch (IOException ex) {
				Msg.except(msgStart + "Error reading " + e.getURL().toString(), "I/O Error", ex);
					
			} catch (RuntimeException ex) {

				Msg.except(msgStart + "DoCrypt couldn't open web browser", title, ex);
					
			}

		}
	}

	
}
