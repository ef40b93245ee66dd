/*
 * Gates paid-only features. allowThru returns true when CertValidator.getCPVR() yields a value.
 * Otherwise it opens a notes window holding an HTML notice about the free version, with two
 * screenshots loaded from the classpath, and returns false. The HTML constant opens html, head and
 * body, so callers append content and close body and html, as allowThru does.
 */
package utils;

import java.awt.Point;
import java.awt.Window;
import java.net.URL;

import javax.swing.JDialog;

import resources.Consts;

import utils.init.CertValidator;

public class LrnMrGate {

    static final private URL homeScrURL = Consts.class.getResource("/resources/freeVpaidVaes/" + 
    										"homescreen.png");
    static final private URL desAesMenuURL = Consts.class.getResource("/resources/freeVpaidVaes/" + 
    											"desAesMan.png");

    /**
     * Each img tag embeds the resource URL's text form; the width and height attributes scale the
     * image for display.
     */
    final private static String homeScr = 
			"<img src='" + homeScrURL + "' width='" + 450 + "' height='" + 136 + "' >";
    final private static String desAesManyMenu =
			"<img src='" + desAesMenuURL + "' width='" + 420 + "' height='" + 155 + "' >";

    final public static String HTML =	"<html>" +
					    		"<head>" +
					    			"<style>" +
					    				"p{" +
					    				"font:16pt arial; margin:10pt 20pt" +
					    				"}" +
					    			"</style>" +
					    		"</head>" +
					    		"<body>" ;	
    
	@SuppressWarnings("unused")
	private static String makeURLStr(String fileName, int width, int height, String altTextIfClassDNE) {
		URL outURL =  Consts.class.getResource("/resources/images/" + fileName);

		String strUrlWHln = "<img src='"+outURL+"' width='"+width+"' height='"+height+"'>";
		return strUrlWHln;
	}
    
    final public static String FREE_MSG = "<p style='margin-top:32pt'>" +
						            "Thank you for trying the free version." +
						            "</p><p>Docrypt includes encryption tools and simply shows more about them." +
						            "</p><p>The free version includes most tools shown on screen below." +
						            "</p><p style='margin:26pt 20pt 0pt'>" + homeScr + "</p>" +
						            "<p style='margin:26pt 0pt 0pt 20pt'>except ...</p> " +
						            "<div style='margin:10pt 0pt 0pt 20pt'>" + desAesManyMenu  + "</div>" +
						            "<p>We hope you consider the paid version.</p>" +
						            "<p>And if you're a US resident, buying/using our AES module. *</p>" +
						            "<p style='margin-top:22pt'>*AES encryption implemented by Oracle's " +
						            	"Java&reg;.</p>"; 
    
    final public static boolean allowThru(final JDialog ownFwi) {
    	// Places the window 75 pixels right of the owner's left edge and 75 from the screen top.
    	Point okHere = new Point( 75 + ownFwi.getLocation().x, 75);
    	return allowThru(ownFwi, okHere);
    }
    
    final public static boolean allowThru(final Window ownFwi, final Point ntcmWoOfst) {
    	// Any non-null result lets the caller through without showing anything.
    	if( CertValidator.getCPVR() != null)
    		return true;
    	// The other overload's point gains 10 on each axis, so an owner at x 200 puts the window
    	// at (285, 85).
    	NotesWind_MouseListener nwML = 
    		new NotesWind_MouseListener(ownFwi, "Need paid", 
    				HTML + FREE_MSG +  "</body>" + "</html>", 
    				new Point(ntcmWoOfst.x +10, ntcmWoOfst.y +10));
    	nwML.setVisible(true);
    	return false;
    	}
}
