package view;

import javax.swing.JLabel;

/*<br />A JLabel with<br />
	&nbsp&nbsp-spaces inserted after each "/"<br />
	&nbsp&nbsp-converts DOS \ dir delimiters to / delimiters<br />
*/
public final class GuiJLabel extends JLabel{

	static final String DOS_SEP = "\\\\";
	//  a regular expression, so have to double the dosDelim
	static final String DIR_SEP = "/";
	static final String DIR_SHOW = "/ ";

	/**
	 * JLabel constructors go through setText, so the initial string is reformatted too.
	 */
	public GuiJLabel(String s){
		super(s);
	}

	public GuiJLabel(){
		super("");
	}

	@Override
	public void setText(String s){
		super.setText(setDelimitedText(s));
	}

	public String getNrmlText(){
		String s = super.getText().replaceAll(DIR_SHOW, DIR_SEP);
		if(!s.endsWith(DIR_SEP)){  s+=DIR_SEP;  }
		return s;
	}

    // converts \ into / & includes the spaces, dropping a trailing separator
    private static String setDelimitedText(String dir){
        // The DOS_SEP regex matches one backslash. For example, "C:\a\b\" becomes "C:/ a/ b", and
        // getNrmlText turns that back into "C:/a/b/".
        String s = dir.replaceAll(DOS_SEP, DIR_SEP).replaceAll(DIR_SEP, DIR_SHOW);
        if(s.endsWith(DIR_SHOW)){
            s = s.substring(0, s.length()-DIR_SHOW.length());
        }
        return s;
    }

}
