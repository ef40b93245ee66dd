package view.props;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.ImageIcon;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import view.BufferedImMaker;
import view.ImageIconMaker;

/**
 * Colours, borders, image filters and images shared by the encrypt and decrypt property panels
 * and by the rest of the program.
 */
public interface PropDisplayer extends ActionListener {

	public static final Color PEACH_COLOR = new Color(254, 234, 192);
	public static final Color BLUE_TRANS = new Color(64, 128, 255, 48);
	public static final Color NO_COLOR = new Color(0, 0, 0, 0);
	public static final Color ENC_LBL_COLOR = new Color(255, 248, 232);

	public static final Border clearAllFieldsBorder = new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(4, 10, 4, 10));
	public static final Border JTF_ENC_BORDER = new CompoundBorder(new LineBorder(PEACH_COLOR.darker(), 1), new EmptyBorder(2, 6, 2, 6));
	public static final Border JTF_DEC_BORDER = new CompoundBorder(new LineBorder(Color.gray, 1), new EmptyBorder(2, 6, 2, 6));
	/** Same insets as the two line borders, so the text does not move when the border goes. */
	public static final Border JTF_EMPTY_BORDER = new EmptyBorder(3, 7, 3, 7);

	/** Dimmed copy: keeps the colours, fades the alpha. The source must have an alpha band. */
	public static final RescaleOp rop = new RescaleOp(new float[]{.8f, .8f, .8f, .4f}, new float[]{0f, 0f, 0f, 0f}, null);
	/** Watermark: washes the colours out toward white; works with or without an alpha band. */
	public static final RescaleOp rop1 = new RescaleOp(.25f, 190f, null);

	public static final BufferedImage zipTheCrypt = BufferedImMaker.getBufferedImage("zipTheCrypt.png");
	public static final BufferedImage oneZeros = BufferedImMaker.getBufferedImage("onesAndZerosBkgrndFaded.png");

	/** The key-store pair is cropped as AbstractView crops it. */
	public static final BufferedImage keyStoreClosedBi = BufferedImMaker.getScaledBi(
			BufferedImMaker.getBufferedImage("keystore-closed-shadow.png").getSubimage(0, 20, 485, 458), 40, 38);
	public static final ImageIcon keyStoreClosedIi = ImageIconMaker.makeImageIcon(keyStoreClosedBi);
	public static final ImageIcon keyStoreOpenIi = ImageIconMaker.makeImageIcon("keystore-open-shadow.png", new Rectangle(0, 70, 485, 433), 40, 38);

	public static final ImageIcon yellowFolderWhitePagesIi = ImageIconMaker.makeImageIcon("yellowFolderWhitePages.png", 41, 37);
	public static final ImageIcon secretKeyIi = ImageIconMaker.makeImageIcon("secret-key.png", 40, 20);
	public static final ImageIcon blackFolderDotCryptIi = ImageIconMaker.makeImageIcon("blackFolderDotCrypt.png", 41, 37);
	public static final ImageIcon blackFolderZipIi = ImageIconMaker.makeImageIcon("blackFolderZip.png", 41, 37);
}
