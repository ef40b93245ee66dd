/*
 * Shows a modal dialog that collects a letters-only password. The field turns typed letters to
 * upper case. Pressing OK removes spaces and caps the length. Reading the result back strips
 * anything that is not A-Z. A caller shows the dialog, which blocks until a button hides it, and
 * then calls getPW. A button press must come before getPW, since only actionPerformed sets
 * pwReturned.
 */
package view;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import view.userMsg.Msg;

public class GetPassword extends JDialog implements ActionListener{

	JTextUpperCase jtf;
	/**
	 * Set on each button press: empty for Cancel or a blank entry, otherwise the cleaned text.
	 * getPW then rewrites it in place.
	 */
	String pwReturned;
	public static final long serialVersionUID = 9035716743205365518L;
	
	GetPassword(JFrame jframe){
		// The dialog is document-modal, so setVisible(true) blocks the caller until a button hides
		// it. Closing the window does nothing, which leaves OK and Cancel as the only ways out.
		super(jframe, "Enter a Password", Dialog.ModalityType.DOCUMENT_MODAL);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		JLabel jlb1, jlb2, jlb3;
		jlb1 = new JLabel("Enter a Password");
		jlb1.setFont(Fonts.F_ARIAL_18);
		jlb2 = new JLabel("Only letters accepted");
		jlb2.setFont(Fonts.F_ARIAL_12);
		jlb3 = new JLabel("(letters converted to upper case)");
		jlb3.setFont(Fonts.F_ARIAL_12);
		
		// The field's document also uppercases this start text, so it appears as DEFAULTPW.
		jtf = new JTextUpperCase("defaultpw");
		jtf.setMinimumSize(new Dimension(100, 30));
		jtf.setMaximumSize(new Dimension(1000, 30));
		jtf.setFont(Fonts.F_ARIAL_16);
		
		Box tfBox = Box.createHorizontalBox();
		tfBox.add(Boxes.cra(10,5));
		tfBox.add(jtf);
		tfBox.add(Boxes.cra(10,5));
		
		jlb1.setAlignmentX(CENTER_ALIGNMENT);
		jlb2.setAlignmentX(CENTER_ALIGNMENT);
		jlb3.setAlignmentX(CENTER_ALIGNMENT);
		jtf.setAlignmentX(CENTER_ALIGNMENT);
		
		Box box = Box.createVerticalBox();
		box.add(Box.createRigidArea(new Dimension(5, 10)));
		box.add(jlb1);
		box.add(jlb2);
		box.add(jlb3);
		box.add(Box.createRigidArea(new Dimension(5, 25)));
		box.add(tfBox);
		box.add(Box.createRigidArea(new Dimension(5, 25)));
		box.add(makeButtons());
		
		box.setBorder(BorderFactory.createCompoundBorder(Borders.EMPTY_10_10, Borders.ETCHED_RAISED));
		this.add(box);
		this.pack();
	}
	
	Box makeButtons(){
		JButton okBtn, cancelBtn;
		okBtn = new JButton("OK");
		okBtn.setActionCommand("OK");
		okBtn.addActionListener(this);
		okBtn.setFont(Fonts.F_ARIAL_14);
		
		cancelBtn = new JButton("Cancel");
		cancelBtn.setActionCommand("Cancel");
		cancelBtn.addActionListener(this);
		cancelBtn.setFont(Fonts.F_ARIAL_14);
		
		Box bt = Box.createHorizontalBox();
		bt.add(Box.createRigidArea(new Dimension(100, 5)));
		bt.add(okBtn);
		bt.add(Box.createRigidArea(new Dimension(15, 5)));
		bt.add(cancelBtn);
		bt.add(Box.createRigidArea(new Dimension(100, 5)));
		bt.setAlignmentX(CENTER_ALIGNMENT);
		
		return bt;
	}

	public void actionPerformed(ActionEvent ae) {
		pwReturned = "";
		if(ae.getActionCommand().equals("OK")){
			// All spaces are removed first, so an entry of only spaces counts as empty; e.g. "AB
			// C1" becomes "ABC1".
			String s = jtf.getText().replaceAll(" ", "");
			if(s == null  ||  s.length() <= 0){
				Msg.error("Password must be at least 1 character.", "Bad Password");
			}else{
				pwReturned = s;
				// Input of 50 or more keeps its first 49 characters, e.g. 60 letters become 49.
				if(pwReturned.length() >= 50){
					pwReturned = pwReturned.substring(0, 49);
					Msg.info(
						"This version of Docrypt uses passwords < 50 characters\n"
						+"So this password is now: "+pwReturned,
						"Password Modified" 
					);
				}
			}
		}
		// Both buttons hide the dialog, even after the error message, and that releases the
		// blocked caller.
		setVisible(false);
	}

	String getPW(){
		// E.g. "ABC1" fails the match, the loop keeps "ABC", and the user is told that characters
		// were removed.
		if(!pwReturned.matches("[A-Z]*")){
			StringBuilder sb = new StringBuilder();
			boolean b = false;
			for(char c: pwReturned.toCharArray()){
				// Every character other than A-Z is dropped, so the cipher models only get letters.
				if(c < 'A' || c > 'Z'){  b = true;  }
				else{  sb.append(c);  }
			}
			if(b){
				Msg.info("\n\n\tRemoved non letter characters from new password", "Only Letters Accepted");
			}
			pwReturned = sb.toString();
		}
		// An empty result, as after Cancel or an entry with no letters, falls back to the
		// 26-letter alphabet, so callers get a non-empty key.
		if(pwReturned.length() < 1){
			pwReturned = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		}
		return pwReturned;
	}



} // end GetPassword
