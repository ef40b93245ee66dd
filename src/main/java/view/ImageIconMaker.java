/*
 * Builds Swing icons from named image files loaded through BufferedImMaker, optionally cropping a
 * rectangle and scaling to a fixed size.
 */
package view;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public abstract class ImageIconMaker{


	public static final ImageIcon IMG_Q_MARK = makeImageIcon("qMarkSpy.png", 45, 45);


	public static ImageIcon makeImageIcon(String imPName){
		return makeImageIcon(BufferedImMaker.getBufferedImage(imPName));
	}

	public static ImageIcon makeImageIcon(BufferedImage bim){
		return new ImageIcon(bim);
	}


	public static ImageIcon makeImageIcon(String imPName, int width, int height){
		return makeImageIcon(imPName, null, width, height);
	}

	/**
	 * The crop is taken before scaling, so the rectangle is in source-image pixels. Smooth scaling
	 * then stretches the result to width by height, e.g. 45 by 45 for the question-mark icon.
	 */
	public static ImageIcon makeImageIcon(String imPName, Rectangle subIm, int width, int height){
		BufferedImage b = BufferedImMaker.getBufferedImage(imPName);
		if(subIm != null){
			b = b.getSubimage(subIm.x, subIm.y, subIm.width, subIm.height);
		}
		Image sc = b.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		return new ImageIcon(sc);
	}



}
