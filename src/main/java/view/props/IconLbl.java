package view.props;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JLabel;

import view.Borders;
import view.Fonts;
import view.ImageIconMaker;

/**
 * One row of the save panel: an icon button, an HTML caption and a second label, usually the
 * folder path. The caller lays the three parts out.
 */
class IconLbl {

	private final JButton btn;
	private final JLabel l, l2;

	IconLbl(String img, String html, JLabel second, int w, int h) {
		btn = new JButton(ImageIconMaker.makeImageIcon(img, w, h));
		btn.setBorder(Borders.EMPTY);
		btn.setContentAreaFilled(false);
		btn.setFocusable(false);
		l = new JLabel(html);
		l.setFont(Fonts.F_ARIAL_14);
		l2 = second;
	}

	/** The second label shows path, with a space after each '/' so it can wrap. */
	IconLbl(String img, String html, String path) {
		this(img, html, new JLabel(path.replaceAll("\\\\", "/").replaceAll("/", "/ ")), 45, 45);
		l2.setFont(Fonts.F_ARIAL_16);
		l2.setForeground(Color.white);
	}

	JButton getBtn() {
		return btn;
	}

	JLabel getL() {
		return l;
	}

	JLabel getL2() {
		return l2;
	}
}
