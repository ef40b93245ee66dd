package view;

import java.awt.Font;

public abstract class Fonts {

	public static final Font F_ARIAL_10 = new Font("Arial", Font.PLAIN, 10);
	public static final Font F_ARIAL_12 = new Font("Arial", Font.PLAIN, 12);
	public static final Font F_ARIAL_12I = new Font("Arial", Font.ITALIC, 12);
	public static final Font F_ARIAL_12B = new Font("Arial", Font.BOLD, 12);
	public static final Font F_ARIAL_14 = new Font("Arial", Font.PLAIN, 14);
	public static final Font F_ARIAL_14B = new Font("Arial", Font.BOLD, 14);
	public static final Font F_ARIAL_16 = new Font("Arial", Font.PLAIN, 16);
	public static final Font F_ARIAL_16B = new Font("Arial", Font.BOLD, 16);
	public static final Font F_ARIAL_18 = new Font("Arial", Font.PLAIN, 18);
	public static final Font F_ARIAL_18B = new Font("Arial", Font.BOLD, 18);
	public static final Font F_ARIAL_20 = new Font("Arial", Font.PLAIN, 20);
	public static final Font F_ARIAL_20B = new Font("Arial", Font.BOLD, 20);
	public static final Font F_ARIAL_22 = new Font("Arial", Font.PLAIN, 22);
	public static final Font F_ARIAL_24 = new Font("Arial", Font.PLAIN, 24);
	public static final Font F_ARIAL_24B = new Font("Arial", Font.BOLD, 24);
	public static final Font F_ARIAL_26 = new Font("Arial", Font.PLAIN, 26);
	public static final Font F_ARIAL_28 = new Font("Arial", Font.PLAIN, 28);
	public static final Font F_ARIAL_28B = new Font("Arial", Font.BOLD, 28);
	public static final Font F_ARIAL_32 = new Font("Arial", Font.PLAIN, 32);

	public static final Font TYPE14 = new Font("Lucida Sans Typewriter", Font.PLAIN, 14);
	public static final Font TYPE16 = new Font("Lucida Sans Typewriter", Font.PLAIN, 16);
	/**
	 * Monospaced is a Java logical font name, which Java maps to an installed fixed-width face.
	 */
	public static final Font Mono12 = new Font("Monospaced", Font.PLAIN, 12);
	public static final Font Mono20 = new Font("Monospaced", Font.PLAIN, 20);
}
