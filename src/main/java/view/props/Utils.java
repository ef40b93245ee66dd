/*
 * Static helpers that derive output names from the configuration: a zip name, a folder prefix and
 * a timestamped folder. DragDropDocument shows paths in a text field with a space after each
 * separator and strips those spaces when the text is read.
 */
package view.props;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class Utils
{
	public static final String makeZipNameFromRootDir(final String rootDir) {
		final String dirLc = new File(rootDir).getName().toLowerCase();
		// Uses the last path element, lowercased and cut to 8 characters: '/home/u/MyProjectFiles'
		// gives 'myprojec.zip'.
		return dirLc.substring(0, Math.min(dirLc.length(), 8)) + ".zip";
	}

	public static final String makeCipherDir(final String secKeyAlias) {
		String prefixTmp = (secKeyAlias).replaceAll("\\W", ""); // word characters only
		// With the alias 'my-secret key', removing non-word characters gives 'mysecretkey', which
		// is cut to 'mysecret' and returned as 'mysecret_'.
		prefixTmp = prefixTmp.substring(0, Math.min(prefixTmp.length(), 8)).trim();
		return prefixTmp + "_";
	}
	
	public static File addDiroutputTime(final String root, final File dirOutput) {
		final Date date = new Date();
		final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
		// The name is root, an underscore and a timestamp to the second, so two calls within one
		// second give the same folder.
		final File timedDir = new File(dirOutput, root + "_" + format.format(date));
		return timedDir;
	}
	
    public static class DragDropDocument extends PlainDocument
    {
    	final JTextField tf;
    	public DragDropDocument(JTextField component) {
    		super();
    		tf = component;
    	}

    	// shows paths with '/' separators followed by a space; getText strips the spaces again
    	@Override
    	public void insertString(int i, String s, AttributeSet attributeset) 
    	throws BadLocationException 
    	{    	
    		// Backslashes become '/' first, so 'C:\a\b' is shown as 'C:/ a/ b'.
    		s = s.replaceAll("\\\\", "/").replaceAll("/", "/ ");
    		super.insertString(i, s, attributeset);
    		tf.repaint();
    	}

    	@Override
		public String getText(final int startOffset, final int length) 
    			throws BadLocationException {
			String s = super.getText(startOffset, length);
			// Drops any whitespace after each '/', so the value read back has no separator spaces.
			return s.replaceAll("/\\s*", "/");
		}

    }

}
