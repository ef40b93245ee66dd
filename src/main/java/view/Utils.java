/*
 * Static helpers that place dialogs relative to the main frame and the screen, shared HTML
 * fragments for a message about the DES build, a line counter, and timing printouts to standard
 * error.
 */
package view;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;

import resources.Consts;

/**
 * 
 * Basic utility methods
 *
 */
public abstract class Utils {
	public static final String USA = "<span style='font:bold 13pt arial'>USA</span>";
	public static final String DES = "<span style='font:bold 13pt arial'>DES</span>";
	public static final String AES = "<span style='font:bold 13pt arial'>AES</span>";
	public static final String DesMsg =  	

			  "<p>Using " + DES + " Docrypt&ensp; (" + AES + " not included)."
					+ "</p><p style='margin-top:18pt'>If inside " + USA 
					+ " the " + AES + " version includes full tutorial as well."
					
					+ "</p><p style='margin-top:14pt'>&ensp;Available at "
					+ "<a href='http://www.filecipher.example'><i>filecipher.example</i></a>"

					+ "<p style='margin-top:14pt; font:14pt arial'>(outside " + USA
					+ " ?&ndash;&ensp;sorry we don't have necessary export lawyers.)"
					
					+ "</p><p style='margin-top:28pt'>But " + DES + " may be enough"
					+ " to stop big data from harvesting your little data."
					
					+ "</p><p>&ensp;See our "
					+ "<a href='http://www.filecipher.example/videosPuzzles.html'>Secret "
					+ "encryption methods and keys</a> video.</p>";
	
	
	/**
	 * Custom set size location
	 * @param dlg JDialog
	 */
	public static void setSizeLocation(JDialog dlg) { 
		// Moves the main frame to the origin and makes the dialog 125 pixels shorter than the
		// screen. It first places the dialog at the right edge, then just right of the frame if
		// both fit side by side. For example, a 1920-pixel screen, a 1200-pixel frame and a
		// 600-pixel dialog give 1800 < 1920, so x = 1200.
		ViewControl.jframe.setLocation(0,0);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final int w = screenSize.width, h = screenSize.height;
		
		dlg.setPreferredSize(new Dimension(dlg.getPreferredSize().width, h - 125));
		dlg.pack();
		dlg.setLocation(w - dlg.getWidth(), 5);
		if ( ViewControl.jframe.getWidth() + dlg.getWidth() < w)
			dlg.setLocation(ViewControl.jframe.getWidth(), 5);
		dlg.repaint();
	}
	
	public static final Point xForContainerCenterInJframe(Container container) {
		Rectangle jpcBounds = ViewControl.jframe.getBounds();
		// Centres the container horizontally over the frame; y is always 0.
		return new Point(jpcBounds.x + (jpcBounds.width - container.getWidth())/2, 0);
	}
	
	public static final int xPtForDlgAndJframe(JDialog dlg) {
		Rectangle jpcBounds = ViewControl.jframe.getBounds();
		Rectangle dlgBounds = dlg.getBounds();
		// For example, a frame at x 100 and 1000 wide with a 400-wide dialog gives 100 + 300 =
		// 400.
		return jpcBounds.x + (jpcBounds.width - dlgBounds.width)/2;
	}
	
	public static final Point getScreenCenter() {
		return new Point(GraphicsEnvironment
				         .getLocalGraphicsEnvironment().getCenterPoint());
	}
	
	
	public static final Dimension getScreenSize() {
		// Reads the default device's display mode, whereas setSizeLocation uses Toolkit's screen
		// size.
		GraphicsDevice gd = GraphicsEnvironment
				 .getLocalGraphicsEnvironment().getDefaultScreenDevice();
		return new Dimension(
				gd.getDisplayMode().getWidth(),
				gd.getDisplayMode().getHeight());
	}
	
	/**
	 * count lines
	 * @param s text to scan
	 * @return number of NL found in s plus one, or 0 if s is null or empty
	 */
	public static int countNewLines(String s) {
		int result = 0;
		if (s == null || s.isEmpty())
			return result;
		int index = 0;
		result = 1;
		while (true) {
			// indexOf returns -1 when no more NL is found, so adding 1 gives 0 and ends the loop;
			// otherwise the search resumes just past the match. For example, "a" + NL + "b"
			// returns 2.
			index = s.indexOf(Consts.NL, index) + 1;
			if (index == 0) 
				break;
			result ++;
		}
		return result;
	}
	
    public static final void prTime(String comment) {
    	prTime( comment, 0);
    }
    
    public static final void prTime(String comment, long tim) {
    	long t = 0;
    	// Any tim below 10 means "use the current time"; the printed value is whole seconds from
    	// integer division.
    	if (tim < 10)
    		t = System.currentTimeMillis();
    	else
    		t = tim;
    	System.err.println(comment + ": " + t/1000);
    	System.err.flush();
    }
	
}
