package logOn.view;

import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import view.BufferedImMaker;

/**
 * The Alice images shared by the LogonPassword screens, loaded once.
 */
public abstract class MyBufferedIm {

	public static final BufferedImage aliceLogImg = BufferedImMaker.getBufferedImage("aliceLog.png");

	/**
	 * aliceLog faded toward white and made half transparent, for drawing behind text. It is
	 * copied into ARGB first, since RescaleOp can't filter an indexed image.
	 */
	public static final BufferedImage aliceLogLighter = new RescaleOp(
			new float[] { .6f, .6f, .6f, .5f }, new float[] { 100f, 100f, 100f, 0f }, null)
			.filter(BufferedImMaker.resizeImage(aliceLogImg, aliceLogImg.getWidth(), aliceLogImg.getHeight()), null);

	public static final BufferedImage aliceWithKeysImg = BufferedImMaker.getBufferedImage("aliceWithKeys.png");
}
