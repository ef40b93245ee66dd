package utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * A title label painted over two offset copies of its text: a left shadow (up and left) and a
 * right shadow (down and right), each in its own colour.
 */
@SuppressWarnings("serial")
public class RichLbl extends JLabel {

	private int lDx, lDy, rDx, rDy;
	private Color lCol, rCol;
	/** Non-null only while a shadow is painted; getForeground() returns it then. */
	private Color shadowCol;

	/**
	 * @param style a Font style (PLAIN, BOLD, ITALIC) added to the font's own style
	 */
	public RichLbl(String text, Font font, int style) {
		super(text);
		setFont(font.deriveFont(font.getStyle() | style));
	}

	public void setLeftShadow(int dx, int dy, Color c) {
		lDx = dx; lDy = dy; lCol = c;
		padForShadows();
	}

	public void setRightShadow(int dx, int dy, Color c) {
		rDx = dx; rDy = dy; rCol = c;
		padForShadows();
	}

	/** Room for the shadows, so they are not clipped at the edges. */
	private void padForShadows() {
		setBorder(new EmptyBorder(lDy, lDx, rDy, rDx));
		repaint();
	}

	@Override
	public Color getForeground() {
		return shadowCol != null ? shadowCol : super.getForeground();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		paintShadow(g, -lDx, -lDy, lCol);
		paintShadow(g, rDx, rDy, rCol);
		ui.paint(g, this);
	}

	private void paintShadow(Graphics g, int dx, int dy, Color c) {
		if (c == null || ui == null) return;
		final Graphics sg = g.create();
		sg.translate(dx, dy);
		shadowCol = c;
		try {
			ui.paint(sg, this);
		} finally {
			shadowCol = null;
			sg.dispose();
		}
	}
}
