/*
 * Caps the length of a Swing text document and turns line breaks into spaces. Inserts that
 * overflow are cut to fit, with a beep and a notice; replacements that overflow are refused whole,
 * with a notice.
 */
package utils;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import resources.Consts;

import view.userMsg.Msg;

public class DocumentSizeFilter extends DocumentFilter{
	private final int _maxAllowed;
	public DocumentSizeFilter(int maxChars){_maxAllowed=maxChars;}
	
	@Override
	public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException{
		String cleaned = removeNewLines(str);
		if(fb.getDocument().getLength()+ cleaned.length() <=_maxAllowed){
			super.insertString(fb,offs, cleaned,a);
		}else{
			super.insertString(fb,offs,truncate(fb,cleaned),a);
		}
	}

	@Override
	public void replace(DocumentFilter.FilterBypass fb,int offs,int len,String str, AttributeSet a) throws BadLocationException{
		String cleaned = removeNewLines(str);
		// The net change is added minus removed text: with limit 10 and length 10, replacing 3
		// characters by 3 is allowed.
		if(fb.getDocument().getLength()+ cleaned.length() - len <=_maxAllowed){
			super.replace(fb,offs,len,cleaned,a);
		}else{
			Msg.info("Limited to "+_maxAllowed+" characters.\n\n"+
				"Can't add characters.","Exceeded Character Limit");
		}
	}
	private static final String removeNewLines(final String s){
		return s.replaceAll(Consts.NL," ").replaceAll("\n"," ");
	}
	
	// keeps only as much of the inserted text as still fits
	private String truncate( DocumentFilter.FilterBypass fb, String str) throws BadLocationException{
		Toolkit.getDefaultToolkit().beep();
		Document doc = fb.getDocument();
		int currDocLength =doc.getLength();
		// Keeps only the room left: with limit 10 and length 8, inserting "abcd" keeps "ab";
		// Math.max gives an empty string when the document is already at or over the limit.
		String tAppStruck = str.substring(0,Math.max(0,_maxAllowed-currDocLength));
		Msg.info("Notes is limited to "+_maxAllowed+" characters.",
			"Notes Limit");
		return tAppStruck;
	}
}
