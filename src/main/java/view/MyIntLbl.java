package view;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Class <b>MyIntLbl</b> builds the right-aligned label showing a file count; a count of 1 is shown smaller and gray.
 */
class MyIntLbl {

	/**
	 * num must not be null; it is unboxed in num == 1. E.g. 12345 shows as "12,345  ", with two
	 * trailing spaces as right padding.
	 */
	protected static JLabel setUpNumFileZipLbl(final Integer num) {
		final JLabel lbl = new JLabel();
		lbl.setForeground(Color.black);
		lbl.setOpaque(false);
		lbl.setFont(Fonts.F_ARIAL_12);
		lbl.setHorizontalAlignment(SwingConstants.RIGHT);
		lbl.setText(String.format("%,d  ", num));
		if (num == 1) {// single file; de-emphasize
			lbl.setFont(Fonts.F_ARIAL_10);
			lbl.setForeground(Color.gray);
		}
		return lbl;
	}
}
