/*
 * Loads images from the classpath and produces resized copies of them. getBufferedImage resolves a
 * bare file name under images/, relative to the resources.Im class. The scaling methods draw the
 * whole source into a new image of the requested size, with bilinear interpolation in the two
 * getScaled methods.
 */
package view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import resources.Im;

import view.userMsg.Msg;

public abstract class BufferedImMaker 
{


/**
 * Load-then-scale shortcut; the result is stretched to exactly w by h, so the aspect ratio is not
 * kept.
 */
public static BufferedImage readAndScaleImage( String fName, int w,int h ) {
	BufferedImage bi = getBufferedImage( fName );
	return getScaledBi( bi, w, h );
}

public static BufferedImage resizeImage( BufferedImage originalImage, int w,int h ) {
    // Plain stretch into a new ARGB image, with no interpolation hint set.
    BufferedImage rBi = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
    Graphics2D g = rBi.createGraphics();
    g.drawImage( originalImage, 0,0,w,h, null );
    g.dispose();

    return rBi;
}
/**
 * returns BufferedImage read from file in classpath
 * (names without a '/' are looked up in "images/")
 */
public static BufferedImage getBufferedImage( String fName ) {

	String p = fName;
	// For example, "key.png" becomes "images/key.png". Class.getResourceAsStream resolves a
	// relative name against resources.Im's package, while a name that already contains a slash is
	// used unchanged.
	if ( ! p.contains( "/" ) ) {
		p = "images/" + p;
	}
	InputStream iStream = null;
	try {
		iStream = Im.class.getResourceAsStream( p );
	    // A missing resource and an undecodable stream (ImageIO.read returning null) are both
	    // turned into IOExceptions, so one catch reports either case with the path.
	    if( iStream==null )
	    	throw new IOException( "Can't find image" );
	    BufferedImage bIm = ImageIO.read( iStream );
	    iStream.close();
	    if( bIm==null )
	    	throw new IOException( "Can't read image" );
	    return bIm;
	}
	catch ( IOException ex ) {
	    Msg.terminate( "Can't get image: '" + p + "'", "Fatal Error", ex );
	}
	finally {
	    // Also closes the stream on the failure paths.
	    if ( iStream != null ) {
	        try { iStream.close(); } catch ( IOException ex ) { }
	    }
	}
	return null;
}



public static BufferedImage getScaledBi( BufferedImage inBI
							, int newW, int newH ) {
	int w = inBI.getWidth();
	int h = inBI.getHeight();
	
	// Both branches yield TYPE_INT_ARGB, so the result always has an alpha channel whatever the
	// source type.
	int type = ( inBI.getType() == BufferedImage.TYPE_CUSTOM )
				? BufferedImage.TYPE_INT_ARGB
				: BufferedImage.TYPE_INT_ARGB
				;
	
	BufferedImage retImg = new BufferedImage( newW, newH, type );
	
	Graphics2D g2d = retImg.createGraphics();
	g2d.setRenderingHint(
			RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
	// The full source rectangle (0,0)-(w,h) is mapped onto the full destination (0,0)-(newW,newH).
	g2d.drawImage( inBI
				, 0, 0, newW, newH
				, 0, 0, w, h
				, null );
	g2d.dispose();
	
	return( retImg );
}

    public static BufferedImage getScaledBi( String iconName, int w, int h ) {
	BufferedImage inBi = getBufferedImage( iconName );
	return( getScaledBi( inBi, w, h ) );
}



/**
 * Produces an RGB image without alpha.
 */
public static BufferedImage getScaledReverseBi( BufferedImage inBI
							, int newW, int newH ) {
	
	int w = inBI.getWidth();
	int h = inBI.getHeight();
	BufferedImage retImg = new BufferedImage( newW, newH, BufferedImage.TYPE_INT_RGB );
	
	Graphics2D g2d = retImg.createGraphics();
	g2d.setRenderingHint(
			RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
	// The source x coordinates run from w to 0, which mirrors the image horizontally. The
	// destination rectangle spans x from 90 to newW, and pixels left of x=90 stay at the image's
	// initial fill.
	g2d.drawImage( inBI
			, 90, 0, newW, newH
			, w, 0, 0, h
			, null );
	g2d.dispose();
	
	return( retImg );
}

    

}
