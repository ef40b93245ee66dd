/*
 * Shows the current configuration as text in a modal dialog over the main frame. The constructor
 * has PropsZC write its properties for the file under data/properties into a byte stream.
 * adjustDirsIncludedForTA then rewraps the long 'Files/folders included' line, and a closing hint
 * is appended. The text goes into a bordered, titled text area, and pack sizes the dialog to it.
 */
package view.props;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import resources.Consts;

import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ViewControl;

@SuppressWarnings("serial")
public class ShowPropertiesDlg extends JDialog 
{
	/**
	 * '.' does not match line terminators, so a match runs from the label to the end of that one
	 * line only.
	 */
	static final Pattern pat = Pattern.compile("Files/folders included\\s+.+");
	private static final Border taBorder = BorderFactory.createCompoundBorder( Borders.BRD_LINE_GRAY, Borders.EMPTY_5);
	private static final Border innerBoxBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(new BevelBorder(BevelBorder.RAISED), "Current Configuration" , TitledBorder.CENTER, TitledBorder.ABOVE_TOP, Fonts.F_ARIAL_16B), Borders.EMPTY_5);
	public static final long serialVersionUID = 9035716743205344218L;

	public ShowPropertiesDlg() {
		super(ViewControl.jframe, "Configuration File Properties", true);
		File file4Display  = new File("data/properties", PropsZC.getPropertyFileName());
		final PropsZC props = PropsZC.getProps();
		ByteArrayOutputStream os = props.writeProperties(file4Display);
		String txt = os.toString();
		// Closing a ByteArrayOutputStream has no effect, so ignoring the exception loses nothing.
		try {os.close(); } catch (IOException e) {}
		txt = adjustDirsIncludedForTA(txt);
		txt += "                   Close Window to Continue" + Consts.NL;
		JTextArea ta = new JTextArea();
		ta.setText(txt);
		ta.setFont(new Font("Lucida Sans Typewriter", Font.PLAIN, 14));
		ta.setBorder(taBorder);
		final Box innerBox = Box.createVerticalBox();
		innerBox.add(ta);
		innerBox.add(Boxes.cra(5, 15));
		innerBox.setBorder(innerBoxBorder);
		final Box box = Box.createHorizontalBox();
		box.add(innerBox);
		box.setBorder(new EmptyBorder(15, 10, 10, 10));
		add(box);
		pack();
	}
		
	// wraps a long "Files/folders included" line into comma separated lines of about 80 chars
	private final static String adjustDirsIncludedForTA(String s) {
		final Matcher matcher = pat.matcher(s);
		if (!matcher.find()) return s;
		String dirincStr = matcher.group();
		// Text without the line, or a line under 80 characters, comes back unchanged.
		if (dirincStr.length() < 80) return s;
		final StringBuilder sb = new StringBuilder(s.substring(0, matcher.start()));
		int entryLen = 0;
		int i = 0;
		// Splitting on ':' keeps the label and first entry together in the first element; the text
		// after the match, including its line end, is added back unchanged.
		String[] dirIncArray = dirincStr.split(":");
		for (; i < dirIncArray.length; i++) {
	 		sb.append(dirIncArray[i].trim());
			entryLen += (dirIncArray[i].trim()).length(); 
			if (i < (dirIncArray.length - 1)) {
				sb.append(",");
				// Each separator counts 2 toward the running length; with entries of 40 and 45
				// characters the count reaches 42 and then 89, so a newline follows the second
				// comma.
				entryLen += 2;
			}
			if (entryLen >= 80 && i != dirIncArray.length - 1) {
				sb.append("\n");
				entryLen = 0;
			}
		}
		sb.append(s.substring(matcher.end()));
		String s1 = sb.toString();
		return s1;
	}

}
