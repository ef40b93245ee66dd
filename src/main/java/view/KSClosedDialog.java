/*
 * Modal dialog shown while the keystore is closed; it asks for the password and offers a help
 * popup about restoring backup keystores. The password field's Enter and the Cancel button report
 * to the listener the caller passes in. This class handles only the show/hide and help buttons
 * itself. The help HTML is built once per instance from the keystore disk location. On each help
 * click, it is completed with a count of matching files in the KsArchive folder.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileFilter;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import key.KSDspthr;

import resources.Consts;

import view.userMsg.Msg;

/**
 * Dialog for KS login
 */
public final class KSClosedDialog extends JDialog implements ActionListener, WindowListener { 
/**
 * Starts with the readable text "password", because the constructor turns masking off.
 */
private final JPasswordField tf				= new JPasswordField("password",25);
private final JButton showpwBtn				= new JButton("Show / Hide Password");
private final JButton qBtn					= new JButton(ImageIconMaker.makeImageIcon("qMarkSpy.png",30,32)); 
private final Dimension cntntPnlDim			= new Dimension(525,300);
private final URL qmURL						= Consts.class.getResource("/resources/images/qMarkSpy.png");
			  /**
			   * Instance initializers run in textual order, so dir1 must be set before KsDir and
			   * KsArchDir. Those two must in turn be set before help, which reads them.
			   * Backslashes become forward slashes so the rest of the path handling splits on a
			   * single separator.
			   */
			  String dir1; {dir1 = KSDspthr.KS_DISK_LOC.replaceAll("\\\\","/");}
					 /* the substring drops the final slash*/
			  String KsDir; {KsDir = dir1.substring(0,dir1.length()-1).replaceAll("/","/ ").replace("keystores","<b>keystores</b>");}
			  /**
			   * Uses the same "/ " spacing as KsDir, where every slash is followed by a space so
			   * the long path can wrap inside the HTML help text.
			   */
			  String KsArchDir; {KsArchDir = KsDir + "<span style='font-size:1.04em'>" + "/ " + "KsArchive";}
private final String
		ksf					= "<span style='bold font:12px Lucida Sans'>KeyStore File</span>",
		ksfn				= "<span style='font:bold 14px Lucida Sans'>DoCryptKeyStore.jceks</span>";
		
/**
 * Ends mid-sentence at "which currently "; actionPerformed appends the backup count and the
 * closing div and html tags before showing it.
 */
private String help			= new StringBuilder("<div style='font-size: 18pt; color:black; background-color: rgb(254,234,192); margin:10pt 15pt 10pt 10pt'>"
				 + "<p style='font:bold 20pt arial'><b>Basics</b></p>"
				 + "<p style=' margin-top:0pt'>Default KeyStore password is <i>password" +
					"</i> &emsp; More <img  src='"+qmURL+"' width='30' height='32'/> in Opened KeyStore</p>"
				 + "<p style='margin-top:48pt; font:bold 20pt arial'><b>Using Backup KeyStores</b>*</p>"
				 + "<p>You may never need to this; but here's how to simply replace the "+ksf+"&emsp;&ndash;just in case</p>"
				 + "<p>DoCrypt calls its keystore file: " + ksfn
				 + "<p style='margin-left:32pt'>It's located in: " + KsDir + "</p>"
				 + "<p  style='margin-top:48pt;'>"
				 + "1. Move current " + ksf + " to another folder &ndash;or&ndash; delete it if worthless.</p>"
				 + "<p>2. Copy backup " + ksf + " to <b>keystores</b> folder.</p>"
				 + "<p>&emsp;(if your backup was made with <span style='font:12px Lucida'>DoCrypt Export Encryption</span>, decrypt it.)</p>"
				 + "<p>3. Rename it: " + ksfn + "&ensp;"
				 + "It's now your current KeyStore.</p>"
				 + "<p style='margin-top:42pt'>*DoCrypt's default backup <b>keystores</b> folder is</p>"
				 + "<p style='margin:16pt 0pt 0pt 32pt'>" + KsArchDir + "</p>"
				 + "<p style='margin-top:14pt'>... which currently ").toString();
		
private static final long serialVersionUID = -8325693745347534075L;
						@Override /*ActionListener*/
	public void actionPerformed(ActionEvent e){
		// Buttons are matched by reference, so only these two field instances trigger the branches
		// below.
		Object button=e.getSource();
		if(showpwBtn==button){ 
			// Only the '*' mask switches to plain text, and any other echo char becomes '*'. Since
			// the field starts with echo char 0, the first click masks it.
			if(tf.getEchoChar()=='*')
				tf.setEchoChar((char)0);
			else
			  tf.setEchoChar('*'); 
		   // Gives focus back to the field so typing can continue after clicking the button.
		   tf.requestFocusInWindow();
		}else
		 if(qBtn==button){ 
			// listFiles returns null when the folder is missing or unreadable, and an empty array
			// when it exists but nothing matches. The filter keeps only the two backup name
			// prefixes.
			File f[]=new File(KSDspthr.KS_DISK_LOC + "KsArchive/").listFiles(new FileFilter() {
				@Override
				public boolean accept(File f) {
					String ff=f.getName();
					if(ff.startsWith("KS-OldPw-")||ff.startsWith("KS-ExactCopy-"))
						return true;
					else
						return false;
				}
			});
				// A null listing gives the "doesn't have any" wording, while an existing folder
				// with no matches reads "has 0 backup KeyStores".
				String msg=help+(f==null?" doesn't have any files using our backup KeyStores names.</p>":
					   " has "+f.length+" backup KeyStores.</p>");
				msg+="</div></html>";
				
				Rectangle bnds=this.getBounds();
				// By default the popup opens 5 pixels right of the dialog's right edge, aligned
				// with its top.
				Point locatonPoint=new Point(  bnds.x+bnds.width+5,  bnds.y  ); 
				// Near the right screen edge the popup moves left instead. For example, x=1500 and
				// width=525 on a 1920-wide screen gives 2075 > 1920, so the popup goes to x=1300.
				if(bnds.x+bnds.width+50 > Toolkit.getDefaultToolkit().getScreenSize().width)
					locatonPoint=new Point(  (bnds.x-200),  bnds.y  ); 
				 Msg.info(msg,"KeyStore Closed Help",this,locatonPoint);
		 }
	}
	@Override /*WindowListener*/
public void windowOpened(WindowEvent e) {}
	@Override /*WindowListener*/
public void windowClosing(WindowEvent e) {}
	@Override /*WindowListener*/
public void windowClosed(WindowEvent e) {tf.requestFocusInWindow();}
	@Override /*WindowListener*/
public void windowIconified(WindowEvent e) {}
	@Override /*WindowListener*/
public void windowDeiconified(WindowEvent e) {}
	@Override /*WindowListener*/		
public void windowActivated(WindowEvent e) {} 
	@Override /*WindowListener*/		
public void windowDeactivated(WindowEvent e) {}

							 /**
							  * @param ae - listener for text field && cancel button 
							  */
public KSClosedDialog(ActionListener ae){
 		// Modal with the main frame as owner, so showing it blocks that frame until the dialog is
 		// hidden.
 		super(ViewControl.jframe,"Key Store Closed",true);
		showpwBtn.addActionListener(this);
		showpwBtn.setForeground(Color.gray);
		qBtn.setBorder(Borders.EMPTY);
		qBtn.setContentAreaFilled(false);
		qBtn.addActionListener(this);
		Box KSpix=Box.createVerticalBox();
		KSpix.add(Boxes.cra(5,25));
		KSpix.add(makeKsPixBox());
		KSpix.setBackground(Color.black);
 		JLabel jl=new JLabel("Enter Password then Press 'Enter' ");
		jl.setFont(Fonts.F_ARIAL_16B);
		jl.setForeground(Color.white);
		jl.setAlignmentX(0.5f);
		// Echo char 0 shows the default text unmasked, which pairs with the toggle logic in
		// actionPerformed.
		tf.setEchoChar((char)0);
		tf.setFont(Fonts.F_ARIAL_14);
		tf.setBorder(new CompoundBorder(new LineBorder(Color.gray,3),new EmptyBorder(0,3,0,0)));
		tf.setPreferredSize(new Dimension(325, 40));
		tf.setMaximumSize(new Dimension(325, 45));
		// Pressing Enter in the field fires the caller's listener, which is how the password is
		// submitted.
		tf.addActionListener(ae);
 		Box tfBoxVert=Box.createVerticalBox();
 		tfBoxVert.add(tf);
 		tfBoxVert.add(Boxes.cra(5,15));
 		tfBoxVert.add(showpwBtn);
 		/**pw field, show pw & spy btn*/ 
 		Box tfBoxH=Box.createHorizontalBox();
 		tfBoxH.add(tfBoxVert);
 		tfBoxH.add(Boxes.cra(25,5));
 		tfBoxH.add(qBtn);
 		tfBoxH.add(Boxes.cra(50,5));
 		tfBoxH.add(Box.createHorizontalGlue());
 		Component box[];
 		// Top-aligns every child of the row so the field stack and the question-mark button line
 		// up along their upper edges.
 		for(Component c  : box=tfBoxH.getComponents())
			((JComponent)c).setAlignmentY(0f);
 		
		JButton cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(ae);
		
		Box passyDot=Box.createVerticalBox();        
		passyDot.add(Boxes.cra(5,30));				//gap
		passyDot.add(jl);
		passyDot.add(Boxes.cra(5,25));				//gap
		passyDot.add(tfBoxH);	
		passyDot.add(Boxes.cra(5,50)); 				//gap
		passyDot.add(cancelBtn);
		passyDot.add(Boxes.cra(5,30));				//gap
		// Left-aligns every item in the column; BoxLayout needs matching X alignment or the items
		// shift relative to each other.
		for(Component c  : passyDot.getComponents()) ((JComponent)c).setAlignmentX(0f);
  		/**cntntPane*/
		JPanel jp=new JPanel();
		jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));            
   		jp.add(Boxes.cra(20,5));			//gap
   		jp.add(KSpix);
   		jp.add(Boxes.cra(70,5));			//gap 
   		jp.add(passyDot);
   		jp.add(Boxes.cra(20,5));			//gap
   		jp.setBackground(Color.black);    
   		setContentPane(jp);
   		// The panel and the dialog are both held to 525x300.
   		jp.setPreferredSize(cntntPnlDim);
		jp.setMaximumSize(cntntPnlDim);
		setPreferredSize(cntntPnlDim);
		setMaximumSize(cntntPnlDim);
		// Requests focus each time the dialog becomes visible, not only on the first showing.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {tf.requestFocusInWindow();}
		});
 	}

 /**
  * Builds the left column, with the large "Closed" heading indented 15 pixels above the
  * closed-keystore icon and gaps below each.
  */
 private static Box makeKsPixBox() {
		JLabel jl=new JLabel("KeyStore: ");
		jl.setForeground(Color.white); 
		JLabel jl2=new JLabel("Closed");
		jl2.setForeground(Color.white);
		jl2.setFont(new Font("Arial",Font.PLAIN,42));
		ImageIcon icon=ImageIconMaker.makeImageIcon("keystore-closed-shadow.png",115,100);
		JLabel jl1=new JLabel(icon,JLabel.LEFT);
   		Box jl2Box=Box.createHorizontalBox();
   		jl2Box.add(Box.createRigidArea(new Dimension(15,5)));//gap
   		jl2Box.add(jl2);
   		jl2Box.setAlignmentX(0f);
   		
   		Box verbox=Box.createVerticalBox();
   		verbox.setBackground(Color.black);
   		verbox.add(jl2Box);
   		verbox.add(Boxes.cra(5,15));		//gap
   		verbox.add(jl1);
  		verbox.add(Boxes.cra(5,15));		//gap
  		return verbox;
 }
	}
