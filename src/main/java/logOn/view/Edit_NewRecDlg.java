/*
 * Builds a modal dialog for creating or editing one record, whose fields are the label and
 * text-field pairs held by the EditNewFlds constants. Because those components belong to enum
 * constants, they are shared by every dialog built from this class. Document listeners on the
 * editable fields enable Save. Any change to the Pw text writes the current time into PwMade. Two
 * buttons replace Pw through child dialogs and first copy the old value into OldPw. Save joins the
 * field texts into a pipe-delimited string and checks that it has eight parts before calling the
 * subclass's saveRec and closing.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import logOn.model.LpsUtils;
import logOn.model.WebSiteTblMdl;

import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public abstract class Edit_NewRecDlg  extends JDialog   implements ActionListener, DocumentListener   {
	
	protected final WebSiteTblMdl _webSiteTblMdl;
	
	protected final JLabel 	titleL;
	protected final JButton typeOwnBtn 	= new JButton("Type Own");
	protected final JButton compMadeBtn = new JButton("Computer Made");
	/**
	 * Save starts disabled and is enabled by the document listeners below.
	 */
	protected final JButton saveBtn    	= new JButton(	"<html><p style='padding:4pt'><b>Save</b> Changes  ");
	protected final JButton cancelBtn		= new JButton("<html> <b>Cancel</b> Changes  ");
	/**
	 * Filled by makeDelimitedNewRecStr just before saveRec runs, so subclasses can read it inside
	 * saveRec.
	 */
	protected String delimitedNewRecStr = null;

	/**
	 * Its boolean result is ignored by actionPerformed, which closes the dialog whichever value is
	 * returned.
	 */
	protected abstract boolean saveRec();
	
	private static Pattern httpPat = Pattern.compile("(https?://).+", Pattern.CASE_INSENSITIVE);
	
	
	
	@Override
	public void actionPerformed(ActionEvent e){
		// Each button press is reported to LogonCntrl before the source button is identified.
		LogonCntrl.setLastTimerTime();
		
		Object srcObj = e.getSource();
		if(typeOwnBtn == srcObj ){
		//------------------------------->>

			StringBuilder pwSb = new StringBuilder();
			// pwSb is handed to PwDlg_UserMade to fill; an empty builder afterwards is read as no
			// password given, and nothing changes.
			PwDlg_UserMade pDlg = new PwDlg_UserMade(this, pwSb);
			Rectangle r = getBounds();
			pDlg.setLocation(
					r.x+(r.width-pDlg.getPreferredSize().width)/2
					, r.y+20);
			pDlg.setVisible(true); //---------------------------------------------------
			if(pwSb.length() < 1){
				return;
			}
			String pwSs = pwSb.toString();
			// A 25-character entry keeps only its first 20 characters, and the user is shown the
			// shortened value.
			if(pwSs.length() > 20){
				pwSs = pwSs.substring(0, 20);
				Msg.info(
						"Using only first 20 characters" + "\n\n" + pwSs
						, "Truncating PassWord" );
			}
			// '|' separates fields in the saved record, so a password "a|b" becomes "a[b";
			// otherwise it would add a part and fail the eight-part check.
			if(pwSs.contains("|")){
				Msg.info("Replacing '|' with '['", "Password Modification");
				pwSs = pwSs.replaceAll("\\|", "[");
			}
			// The current password moves to OldPw before being overwritten. Setting Pw fires its
			// document listener, which enables Save and restamps PwMade.
			EditNewFlds.OldPw.tf.setText(EditNewFlds.Pw.tf.getText());
			EditNewFlds.Pw.tf.setText(pwSs);
		//-------------------------------- 
		} else if(compMadeBtn == srcObj ){
		//--------------------------------->>
			PwDlg_CompMade pDlg = new PwDlg_CompMade(this);
			Rectangle r = getBounds();
			Point tfPt = EditNewFlds.Pw.tf.getLocationOnScreen();
			// Centres the child dialog horizontally on this one and places it 30 pixels below the
			// top of the Pw field.
			pDlg.setLocation(r.x+(r.width-pDlg.getWidth())/2, tfPt.y+30);
			pDlg.setVisible(true); //--------------------------------------------------
			String newPw = pDlg.getPw();
			// A null result leaves Pw and OldPw untouched.
			if(newPw != null){
				EditNewFlds.OldPw.tf.setText(EditNewFlds.Pw.tf.getText());
				EditNewFlds.Pw.tf.setText(newPw);
			}
			pDlg.dispose();
		//--------------------------------
		} else if(saveBtn == srcObj ){
		//---------------------------->>
			if(!makeDelimitedNewRecStr()){
				return;
			}
			saveRec();
			setVisible(false);
			dispose();
		//-------------------------------------------->>
		} else if(cancelBtn == srcObj ){
			// Cancel closes without touching the record; field texts stay in the shared enum
			// components.
			setVisible(false);
			dispose();
		}
	}//end of actionPerformed()------------------------------------------------------------------
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		saveBtn.setEnabled(true);

		Document doc = e.getDocument();
		// The "name" property set in the constructor tells which field's document changed.
		String nameProp =  (String)doc.getProperty("name");

		// Only edits to Pw refresh the date; edits to the other listened fields just enable Save.
		if(EditNewFlds.Pw.name().equals(nameProp)){
			updateDate();
		}
	}
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		saveBtn.setEnabled(true);
		
		Document doc = e.getDocument();
		String nameProp =  (String)doc.getProperty("name");
		if(EditNewFlds.Pw.name().equals(nameProp)){
			updateDate();
		}
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {/*Plain text components*/}
	
	private static void updateDate(){
		// Pattern gives the year, abbreviated month and day, then 24-hour hour and minute,
		// separated as written.
		SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MMM-dd:HH:mm");	
		String dateStr =  dateSdf.format(new Date());
		EditNewFlds.PwMade.tf.setText(dateStr);
}
	
	private boolean makeDelimitedNewRecStr(){
		// A single space, so that after trim an address without a scheme stores an empty scheme
		// part.
		String httpStr = " ";
		String webStr	= "";
		StringBuilder sb = new StringBuilder();
		for(EditNewFlds f: EditNewFlds.values()){
			if(f == EditNewFlds.Web){
				webStr = f.tf.getText().trim();
				Matcher m = httpPat.matcher(webStr);
				if(m.matches()){
					httpStr = m.group(1);
					webStr = webStr.substring(httpStr.length());
				}
				sb.append(httpStr.trim()+"|"+webStr.trim()+"|");
			} else if(f == EditNewFlds.Notes){
				// Notes is appended with no trailing '|'.
				sb.append(f.tf.getText());
			} else {
				sb.append(f.tf.getText()+"|");
			}
		}
		delimitedNewRecStr = sb.toString();
		// The limit of -1 keeps trailing empty strings, so an empty last field still counts as a
		// part.
		String[] arr = delimitedNewRecStr.split("\\|", -1);
		// Any '|' typed into a field adds a part, so the count goes above 8 and the save is
		// refused.
		if(arr.length != 8){
			Msg.info("Record not saved" 
					+ "\n\n" + "Expected: 8; Got: " +  arr.length											
					+ "\n\n" + "Record: " + delimitedNewRecStr
					, "Can't Save Record");
					return false;
		}
		return true;
	}//end of makeDelimitedNewRecStr()
	
	
	//======================================================================================>>
	public Edit_NewRecDlg(WebSiteTblMdl webSiteTblMdl) {
		super(ViewControl.jframe, "Make or Edit a Record",  true);//modal--------->>
		// The window's close box does nothing; only Save or Cancel dispose the dialog.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
 		this._webSiteTblMdl = webSiteTblMdl;
	//------------------------------------------------------------------------>>
		
		saveBtn.setEnabled(false);
		
		for(EditNewFlds f: EnumSet.of(EditNewFlds.Web, EditNewFlds.Notes)){ 
			f.tf.setPreferredSize(new Dimension(550, 35));
			f.tf.setMaximumSize(new Dimension(550, 35));
		}
		

		EditNewFlds.Pw.tf.setPreferredSize(new Dimension(300, 35));
		EditNewFlds.Pw.tf.setMaximumSize(new Dimension(300, 35));
		
		EditNewFlds.OldPw.tf.setForeground(Color.gray);
		EditNewFlds.OldPw.tf.setPreferredSize(new Dimension(300, 35));
		EditNewFlds.OldPw.tf.setMaximumSize(new Dimension(300, 35));
		
		EditNewFlds.PwMade.tf.setPreferredSize(new Dimension(300, 35));
		EditNewFlds.PwMade.tf.setMaximumSize(new Dimension(300, 35));
		
		// These three fields are display-only and transparent; Pw changes only through the two
		// password buttons.
		EnumSet<EditNewFlds> noEditSet = EnumSet.of(EditNewFlds.Pw, EditNewFlds.OldPw, EditNewFlds.PwMade);
		for(EditNewFlds f: noEditSet){
			f.tf.setEditable(false);
			f.tf.setBackground(new Color(0,0,0,0));
			f.tf.setOpaque(false);
			int span = 10;
			f.tf.setBorder(
					BorderFactory.createEmptyBorder(
							0	,span	,0	,0));
		}
		
		// Tags each document with its constant's name so the listener methods can recognise the Pw
		// document.
		for(EditNewFlds f: EnumSet.complementOf(noEditSet)){
			f.tf.getDocument().putProperty("name", f.name());
		}
		EditNewFlds.Pw.tf.getDocument().putProperty(
				"name",
				EditNewFlds.Pw.name());
		
		// OldPw and PwMade get no listener, so updateDate writing PwMade does not re-enter
		// insertUpdate.
		EnumSet<EditNewFlds> dlSet = EnumSet.of(
				EditNewFlds.Alias
				, EditNewFlds.Web
				, EditNewFlds.UserName
				, EditNewFlds.Pw
				, EditNewFlds.Notes);
		for(EditNewFlds f: dlSet){
			f.tf.getDocument().addDocumentListener(this);
		}
		JScrollPane notesSP = new JScrollPane(EditNewFlds.Notes.tf
				, JScrollPane.VERTICAL_SCROLLBAR_NEVER 
				, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Clears the 550x35 size set above so Notes can widen to its text inside the horizontally
		// scrolling pane.
		EditNewFlds.Notes.tf.setPreferredSize(null);
		EditNewFlds.Notes.tf.setCaretPosition(0);
		// The viewport is one text field high plus 5 pixels, and may widen by at most 50 pixels.
		notesSP.getViewport().setMinimumSize(
				new Dimension(
						LpsUtils.TF_DIM.width
						, LpsUtils.TF_DIM.height + 5));
		notesSP.getViewport().setPreferredSize(
				new Dimension(
						LpsUtils.TF_DIM.width
						, LpsUtils.TF_DIM.height + 5));
		notesSP.getViewport().setMaximumSize(
				new Dimension(
						LpsUtils.TF_DIM.width + 50
						, LpsUtils.TF_DIM.height + 5));
		
		typeOwnBtn.addActionListener(this);
		compMadeBtn.addActionListener(this);
		saveBtn.addActionListener(this);
		cancelBtn.addActionListener(this);
		saveBtn.setFont(Fonts.F_ARIAL_16);
		cancelBtn.setFont(Fonts.F_ARIAL_16);
		
	
		final JPanel tfPnl = makeTfPnl(notesSP);
		
		titleL = new JLabel();
		titleL.setFont(Fonts.F_ARIAL_24);
		


		//-----------------------------
		Box btnBox = Box.createHorizontalBox();
		btnBox.add(saveBtn);
		btnBox.add(Boxes.cra(25,5));
		btnBox.add(cancelBtn);
		Border beveledEtc = 
				BorderFactory.createCompoundBorder(
						BorderFactory.createBevelBorder(BevelBorder.LOWERED)
						, BorderFactory.createEmptyBorder(10, 10, 10, 10));
		btnBox.setBorder(beveledEtc);
		//-- End Btn Box ------------------------------------
		

		JPanel contentPnl = new JPanel(){
					@Override
					public void paintComponent(Graphics gr){
						Graphics2D g2d = (Graphics2D) gr;
						//Start Fill ----------->>
						g2d.setPaint(
								new GradientPaint(0f, 0f, PropDisplayer.PEACH_COLOR, 0f, getHeight()/2f,  Color.lightGray));
						g2d.fillRect(0, 0, getWidth(),getHeight()/2);
						g2d.setPaint(
								new GradientPaint(0f, getHeight()/2f, Color.lightGray, 0f, getHeight()/2f,  Color.gray));
						g2d.fillRect(0, getHeight()/2, getWidth(),getHeight()/2);
						//Draw Image --------------->
					
						gr.drawImage(	MyBufferedIm.aliceLogLighter
								, 300
								, 4
								, 420, 530, this);
						// Runs after the custom fill; the panel is non-opaque, so this call does
						// not paint a background over the gradient.
						super.paintComponent(gr); //-------------------->
					}
		};
				
		contentPnl.setOpaque(false);
		contentPnl.setLayout(new BoxLayout(contentPnl, BoxLayout.Y_AXIS));
		
		contentPnl.add(titleL 	);
		contentPnl.add(Boxes.cra(5, 25));
		contentPnl.add(tfPnl   	);
		contentPnl.add(Boxes.cra(5, 45));
		contentPnl.add(btnBox	);
		contentPnl.add(Boxes.cra(5, 10));
		
		contentPnl.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
		// Centres every child horizontally in the vertical BoxLayout.
		for(Component compon: contentPnl.getComponents()){
			( (JComponent)compon ).setAlignmentX(JComponent.CENTER_ALIGNMENT);
		}
		setContentPane(contentPnl);
	}//end of constructor()--------------------------------------------------
	
	
	/**
	 * Lays out a two-column form: labels on the left, then an 8-pixel gap, then the fields.
	 */
	private JPanel makeTfPnl(JScrollPane notesSP){
	//=============================================
		JPanel tfPnl = new JPanel();
		tfPnl.setOpaque(false);
		    
	    GroupLayout layout = new GroupLayout(tfPnl);
	    tfPnl.setLayout(layout);
	    layout.setAutoCreateGaps(true);
	    
		GroupLayout.ParallelGroup labelPg = layout.createParallelGroup();
		// Every constant's label goes in the label column, including the Notes label.
		for(EditNewFlds e:EditNewFlds.values()){
			labelPg.addComponent(e.lbl);
		}
		//--------------------
		GroupLayout.ParallelGroup tfPg = layout.createParallelGroup();  
		// EnumSet.range includes both ends and follows declaration order; Notes is placed
		// separately through its scroll pane.
		EnumSet<EditNewFlds> set = 
				EnumSet.range( EditNewFlds.Alias, EditNewFlds.PwMade); //--

		for(EditNewFlds f: set){
			if(f != EditNewFlds.Pw){
				tfPg.addComponent( f.tf  );
			} else {
				GroupLayout.SequentialGroup  sg = layout.createSequentialGroup();
				// The Pw row holds the field and both password buttons side by side.
				sg.addComponent(f.tf).addComponent(typeOwnBtn).addComponent(compMadeBtn);
				tfPg.addGroup(sg);
			}
		}
		tfPg.addComponent(notesSP);
		//--------------------
		GroupLayout.SequentialGroup  sg = layout.createSequentialGroup();
		sg.addGroup(labelPg).addGap(8).addGroup(tfPg);
		layout.setHorizontalGroup(sg); 		//========================//
		
		sg = layout.createSequentialGroup();
		     set = EnumSet.range( EditNewFlds.Alias, EditNewFlds.PwMade); //--
		    
		// Each field becomes one baseline-aligned row followed by a 20-pixel gap.
		for(EditNewFlds f: set){
			GroupLayout.ParallelGroup pg = 
					layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
			if(f != EditNewFlds.Pw){
				pg.addComponent(f.lbl)
				    .addComponent(f.tf);
			} else {
				pg.addComponent(f.lbl)
			    .addComponent(f.tf)
					.addComponent(typeOwnBtn)
					.addComponent(compMadeBtn);
			}
			sg.addGroup(pg);
			sg.addGap(20);
		}
		//---------
		GroupLayout.ParallelGroup pg = 
				layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
		// Notes is the last row and has no gap after it.
		pg.addComponent(EditNewFlds.Notes.lbl)
		    .addComponent(notesSP);
		sg.addGroup(pg);

		layout.setVerticalGroup(sg); 		//========================//
		return tfPnl;
	}//end of makeTfPnl()-----------------------------------------------------------------------
	 
}//end of class Edit_NewRecDlg()======================================================================
