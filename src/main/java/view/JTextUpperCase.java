/*
 * Provides a text field whose document turns lowercase letters to upper case as they are inserted
 * and caps the content at 300 characters. It tells the user about each conversion once per run.
 * Two static flags shared by every instance keep each notice from repeating.
 */
package view;

import java.util.logging.Logger;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import utils.CdecLogger;

import view.userMsg.Msg;

public final class JTextUpperCase extends JTextField{
	
	private static final Logger log = CdecLogger.getLogger(JTextUpperCase.class);
	static boolean msgPromoteShown = false;	//  only show the 'upper case promote' message once.
	/**
	 * Shared by all fields; it is set before the notice is queued, so later inserts skip the
	 * notice.
	 */
	static boolean msgShown = false;
	public static final long serialVersionUID = 9035716743205366218L;
	
	public JTextUpperCase(){
		super();
		log.finest("Made ctor text uppercase");
	}
	
	public JTextUpperCase(String s){
		super(s);
		log.finest(new StringBuilder("Made ctor text: ").append(s).append(" uppercase").toString());
	}
	
	@SuppressWarnings("unused")
	private JTextUpperCase(int i){	super(i);	}
	
	
	/**
	 * Swing calls this while the field is constructed, so even constructor text goes through the
	 * uppercase document.
	 */
	protected Document createDefaultModel(){
		return new UpperCaseDocument();
	}
	
	static class UpperCaseDocument extends PlainDocument{
		//   limits text to 300 characters
		static final int LIMIT = 300;
		static final String VERSATILITY = "Need more versatility &ndash;or&ndash; protection?  use <b>DES & AES</b> Ciphers";

		public void insertString(int offset, String str,	AttributeSet attr) throws BadLocationException{
			if (str == null){  return;  }
			// Over-long input is cut to the space left, e.g. with 290 characters present, a
			// 20-character paste keeps 10.
			if (getLength() + str.length() > LIMIT){
				Msg.info("Text length limited to "+LIMIT, "Text Length Adjustment");
				str = str.substring(0, Math.min(LIMIT, LIMIT - getLength()));
			}
			StringBuilder sb = new StringBuilder();
			// A-Z pass unchanged, a-z are uppercased, and every other character is kept as is;
			// only the notices differ.
			for(Character c: str.toCharArray()){
				if(c>='A' && c<='Z') sb.append(c);
				else if(c>='a' && c<='z'){
					if(!msgPromoteShown) 
						Msg.info("Lower case letters are promoted to upper case."
								+VERSATILITY,
								"Convert to UpperCase"
						);
					msgPromoteShown = true;
					sb.append(Character.toUpperCase(c));
				}else{
					if(!msgShown){
						msgShown = true;
						final String thinSpace = ",&thinsp;";
						// Deferred to the event queue, so the message dialog opens after the
						// current edit completes.
						SwingUtilities.invokeLater(
								new Runnable(){
									public void run(){
										Msg.info("JTextUpperCase classes only accepts alphebet (a-z, A-Z) characters"
												+thinSpace+VERSATILITY,
												"JTextUpperCase: Case Converter"
										);
									}
								}
						);
					}
					sb.append(c);
				}
			}
			// Nothing is inserted for an empty result, such as a paste arriving when the field
			// already holds 300 characters.
			if(sb.length() > 0)  super.insertString(offset, sb.toString(),	attr);
		}
		
	} // end inner class
	

} // end JTextUpperCase
