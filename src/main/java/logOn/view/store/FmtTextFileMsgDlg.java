/*
 * Asks the user, in a modal dialog, whether a text file whose rows contain '|' delimiters should
 * be encrypted as a Logon Password Store, encrypted normally, or left alone. The static entry
 * method builds an HTML message whose sections depend on the delimiter count, builds the private
 * dialog, and places it at the top middle of the main frame. It then blocks on setVisible until a
 * button handler records the choice in a field and hides the dialog. Afterwards it reads that
 * choice, rewrites the file only for the store choice, and disposes the dialog.
 */
package logOn.view.store;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import logOn.model.LpsUtils;
import logOn.model.LpsUtils.RowDelimCnt;
import logOn.view.MyBufferedIm;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;

public class FmtTextFileMsgDlg  extends JDialog  implements ActionListener{

	// user can cancel
	public static enum ToLPS_or_Enc {ToLPS, ENC, Cancel} 
	
	/**
	 * Null until a button is clicked; actionPerformed writes it and doesUserWantLPS reads it after
	 * the modal dialog returns.
	 */
	private ToLPS_or_Enc toLps;
	
	private final JButton yesBtn = new JButton ("<html><div style='padding:8pt 10pt; font-size:16pt'>"
			+ "<center>Encrypt to<br/>Make LP Store</center>"+ "</div></html>");
	private final JButton noBtn = new JButton ("<html><div style='padding:8pt 20pt; font-size:16pt'>"
			+ "<center>Encrypt<br/> as Usual</center>"+ "</div></html>");
	private final JButton cancelBtn = new JButton ("<html><div style='padding:8pt 16pt; font-size:16pt'>"
			+ "<center>Cancel<br/>Do Nothing</center>"+ "</div></html>");
	
	/**
	 * ViewControl.jframe must be showing on screen, since its screen location is read. Returns
	 * null if the dialog is closed without clicking a button, and the file is then left unchanged.
	 */
	public static ToLPS_or_Enc doesUserWantLPS (File file, RowDelimCnt cnt) {		
		
		String lpStore = "<span style='font-size:14pt'><b>LP Store</b></span>";
		String fileNm = "<span style='font-size:16pt; color:#444444'><b>" + file.getName() + "</b></span>";
		
		String imgUrl = "<img src ='" +
	              Consts.class.getResource("/resources/images/home.png") +
	              "' width='35'  height='43'>";
		
		String picUrldropD = "<img src ='" +
	              Consts.class.getResource("/resources/images/aliceLog.png") +
	              "' width='38'  height='48'>" ;
		
		String qmSpy = "<img src ='" + Consts.qMarkSpyURL + "' width='35'  height='38'>";
		
		String arr = " <b>&rarr;</b> ";
		
		// how many '|' delimiters the rows contain
		String delims = "&ensp;contains&ensp;";
		// For any other count the text reads "contains" with no number.
		switch (cnt) {
			case THREEorFOUR:
				delims += "2 or 3";
				break;
			case EIGHT:
				delims += "7";
				break;
			case THREEorFOUR_andEIGHT:
				delims += "2, 3 or 7";
				break;
			default:
				break;
		}
		// The closing </p> ends the paragraph opened at the start of pnl1HTML.
		delims += "&ensp;'<b>|</b>'&ensp;s</p>";
		
		String opStart = "<html>"; // trailing </html> added below
		String body = "<body style='font-size:16pt; padding:10pt 35pt 0pt'>"; // trailing </body> added below
		String title = "Want Encryption to Make a LogonPassword Store";
		
		String pnl1HTML = "<p style='margin:15pt 0pt 0pt 0pt; font-size:1.18em'>"
				+ "Since each row in&ensp;" + fileNm + delims
				+ "<p style='margin:15pt 0pt 0pt 10pt'>"
				+ "this encryption can make a Logon&thinsp;Password Store (" + lpStore + ")</p>";
		
		String nmB = "<span style='font-size:18pt'><b>Encrypt to Make LP Store</b></span>";
		String clickHTML = "<p style='margin:32pt 0pt 0pt 10pt; font-size:14pt'>Clicking&ensp;" + nmB + "</p>";
		
		String fmtHTML = "<p style='margin:16pt 0pt 0pt 16pt'><b>&middot;</b>&ensp;changes&ensp;" + fileNm
				+ "&ensp;to the " + lpStore + " format&emsp;<span style='font-size:14pt; color:gray'>"
				+ "( 7 '|' in each row)</span></p>";
		
		// A space is added after each '/' in the data folder path so the HTML view can wrap a long
		// path.
		String pnl2HTML = "<p style='margin:18pt 0pt 0pt 16pt'><b>&middot;</b>&ensp;changes output folder to <i>pwData</i>&ensp;and&ensp;file extension to <i>.pwx</i></p>"
				+ "<p style='margin:14pt 0pt 0pt 32pt'>i.e.&emsp;" + LpsUtils.pathToDataDir().replaceAll("/", "/ ")
				+ LpsUtils.removeExt(file.getName()) + "<b>.pwx</b></p>"

				+ "<p style='margin:14pt 0pt 0pt 16pt'><b>&middot;</b>&ensp;Makes a " + lpStore
				+ " named&ensp;<b>" + LpsUtils.removeExt(file.getName()) + "</b></p>" ;
		
		String nmA =  "<b>Encrypt as Usual</b>&ensp;" ;
		String pnl3HTML = "<p style='margin:42pt 0pt 0pt 10pt; font-size:18pt'><span style='font-size:14pt'>Clicking&ensp;</span>" + nmA
				+ "<span style='font-size:16pt'>encrypts without changes listed above</p>";
		
		String pnl4HTML = "<hr style='margin:40pt 40pt 0pt' width='48%' align='left'>"
				+ "<p style='padding: 0pt 0pt 32pt; color:#f8dcb4'>"
				+ "&emsp;More " + lpStore + " info at:&emsp;" + imgUrl + arr // mini-house icon
				+ "&emsp;" + picUrldropD + arr
				+ "&emsp;" + qmSpy;
		
		// sections appended depend on the row delimiter count
		String html = opStart + body + pnl1HTML; // section 1
		    // Rows with 2 or 3 delimiters get every section, including the format-change bullet.
		    // Rows with 7 already match the store format, so fmtHTML is skipped. Any other count
		    // shows only the header and the footer.
		    if (cnt == RowDelimCnt.THREEorFOUR || cnt == RowDelimCnt.THREEorFOUR_andEIGHT) {
		    	html += clickHTML + fmtHTML + pnl2HTML + pnl3HTML;
		    } else if (cnt == RowDelimCnt.EIGHT) {
		    	html += clickHTML + pnl2HTML + pnl3HTML;
		    }
		    
		    html += pnl4HTML;
		    // The first </p> closes the footer paragraph that pnl4HTML leaves open.
		    html += "</p></body></html>";
		    
		FmtTextFileMsgDlg dia = new FmtTextFileMsgDlg (title, html, file.getName());		
		int yOff = ViewControl.jframe.getLocationOnScreen().y;		  
		// The x value centers the dialog within the frame, and yOff aligns its top edge with the
		// frame's top.
		dia.setLocation(Utils.xForContainerCenterInJframe(dia).x, yOff); // top middle
		
		dia.setVisible(true); // modal: blocks until a button is clicked
		ToLPS_or_Enc toLPS_or_enc = dia.toLps;
		// The file is changed only after the dialog has closed and only for the store choice. This
		// happens before dispose, so dia.toLps has already been copied.
		if (toLPS_or_enc == ToLPS_or_Enc.ToLPS)
			LpsUtils.addDelimitToFile(file);
		
		dia.dispose();
		
		return toLPS_or_enc;
	}

	// not viewable until static method above runs
	private FmtTextFileMsgDlg(String title, String html, String fileName) { 
		// The modal flag makes setVisible(true) in doesUserWantLPS block until the dialog is
		// hidden.
		super (ViewControl.jframe, title, true); 
		ReadmeEditorPane readmeEdPane = new ReadmeEditorPane(html);
		
		Box box = Box.createVerticalBox();
		box.add(readmeEdPane);		
		box.add(doBtnBox (fileName)); 
		
		this.add(box);
		// pack lays out the box so its preferred size is known. The dialog is then widened by 170
		// and heightened by 20, so a 600x400 box gives a 770x420 dialog.
		pack();
		
		Dimension dim = box.getPreferredSize();		
		setPreferredSize (new Dimension (dim.width + 170, dim.height + 20));
		 setSize (new Dimension (dim.width + 170, dim.height + 20));
	}
		
	private Box doBtnBox (String fileName) {
		
		// Each button is styled and registered here, so clicks reach actionPerformed.
		final JButton buttons[]  = new JButton [] {yesBtn, noBtn, cancelBtn};
		for (JButton b : buttons) {
			b.addActionListener(this);
			b.setBackground(Color.black);
			b.setForeground(Color.yellow);			
		}		
		
		yesBtn.addActionListener(this);
		noBtn.addActionListener(this);
		Box btnbox = Box.createHorizontalBox();
		
	    btnbox.add (yesBtn);
	    btnbox.add(Boxes.cra(15, 5));
	    btnbox.add (noBtn);
	    btnbox.add(Boxes.cra(15, 5));
	    btnbox.add(cancelBtn);
	    btnbox.setBackground(Color.darkGray);
	    btnbox.setOpaque(true);	    
	    
	    EmptyBorder e = new EmptyBorder(12, 0,0, 0);
	    TitledBorder t  = new TitledBorder(new EmptyBorder(12, 20,20, 20), 
	    		 fileName, TitledBorder.CENTER, TitledBorder.BELOW_TOP, Fonts.F_ARIAL_18, Color.yellow);
	 
	    BevelBorder   loweredetched = new BevelBorder (BevelBorder.LOWERED);
	    // Borders nest from the outside in: the lowered bevel, then the centered file-name title,
	    // then a 12-pixel top gap above the buttons.
	    CompoundBorder inner = new CompoundBorder(t, e);
	    btnbox.setBorder(new CompoundBorder(loweredetched, inner));	       	    
	    
	    Box vb = Box.createVerticalBox();
	    vb.add(btnbox); 
	    vb.setOpaque(true);
	    vb.setBackground(Color.darkGray);
	    // A dark-gray matte margin matches the box background, so the padding blends in.
	    EmptyBorder eb = new MatteBorder(
	    			0, 15, 25, 15, Color.darkGray); // top, left, bottom, right
	    vb.setBorder(eb);
	
	    return vb;   
	    
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		 // The event source is compared by identity against the three button fields.
		 if (yesBtn == e.getSource())
			 toLps = ToLPS_or_Enc.ToLPS;
		 else  if (noBtn == e.getSource())
		     toLps = ToLPS_or_Enc.ENC;
		 else if (cancelBtn == e.getSource())
			 toLps = ToLPS_or_Enc.Cancel;
		 
		 // Hiding the dialog releases the blocked setVisible(true) call in doesUserWantLPS.
		 setVisible(false);		
	}
	
	// HTML pane painted over a vertical gradient background
	private static class ReadmeEditorPane extends JEditorPane { 	
		
	     ReadmeEditorPane (String html) {
	 		    super("text/html",  html); // MIME type
	 		 
	 		    setEditable(false);
	 		    // A fully transparent background lets the gradient painted in paintComponent show
	 		    // through the HTML.
	 		    setBackground (new Color(0, 0, 0, 0)); // fully transparent
			    }
	     
	     public void paintComponent(Graphics g) {
	    	 // Only width and height are used. The fill always starts at the pane's own origin
	    	 // (0,0).
	    	 final Rectangle r = getBounds();
	    	 int w = r.width;
	    	 int h = r.height;
	    	 
	    	 Point2D p1 = new Point2D.Float(0.0f, 0.0f);
	    	 Point2D p2 = new Point2D.Float(0, h);
	    	 
	    	 // Stops are fractions of the pane height. With h = 500, peach fades to light gray at
	    	 // y = 365, reaches gray from y = 410 to 450, and darkens to dark gray at y = 500.
	    	 final float dist[] = {0.00f, 0.73f,  .82f, 0.90f, 1.00f};
	    	 final Color[] colors={PropDisplayer.PEACH_COLOR, Color.lightGray,  Color.gray, Color.gray, Color.darkGray};
	    	 LinearGradientPaint lgp = new LinearGradientPaint(p1,p2, dist, colors);
	    	 Graphics2D g2 = (Graphics2D) g;
	    	 g2.setPaint(lgp);   	 
	    	 g2.fillRect(0, 0, w, h);
	    	 // The image is drawn at a fixed spot and scaled to 125x175. It comes before
	    	 // super.paintComponent, so the HTML text is painted on top of it.
	    	 g2.drawImage(MyBufferedIm.aliceLogLighter, 575, 105, 125, 175, this);
	    	super.paintComponent(g);	    	
	     }
	     
	 }

}
