package view.props;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import view.Fonts;

/**
 * A big on/off button: its image is painted above the title, and each click wipes between the
 * on and the off image. The caller's listener is on getBtn() and reads isOn() after
 * setWipeImage_Start().
 */
@SuppressWarnings("serial")
public class BigBtnAnimatePnl extends WipeCompPnl {

	private final JButton btn;

	public BigBtnAnimatePnl(BufferedImage onImg, BufferedImage offImg, String title, ActionListener al) {
		this(onImg, offImg, title, al, false);
	}

	public BigBtnAnimatePnl(BufferedImage onImg, BufferedImage offImg, String title, ActionListener al, boolean startOff) {
		super(onImg, offImg);
		btn = new JButton(title);
		btn.setFont(Fonts.F_ARIAL_14B);
		btn.setVerticalAlignment(SwingConstants.BOTTOM);
		// see-through, so the image painted by this panel shows behind the title
		btn.setContentAreaFilled(false);
		btn.setOpaque(false);
		btn.setFocusPainted(false);
		btn.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(0, 4, 4, 4)));
		btn.addActionListener(al);

		setLayout(new BorderLayout());
		add(btn);
		final Dimension dim = new Dimension(Math.max(_width + 40, 100), _height + 40);
		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);

		if (startOff)
			setWipe_GoingToAndStart(false, false);
	}

	public JButton getBtn() {
		return btn;
	}

	/** True when the on image (the first one) is, or is being wiped to, showing. */
	public boolean isOn() {
		return isImg1_on();
	}

	/** Flips on/off and wipes to the new image. */
	public void setWipeImage_Start() {
		setWipe_GoingToAndStart(!isOn(), true);
	}

	/** Replays the wipe onto the current image. */
	public void startAnim() {
		setWipe_GoingToAndStart(isOn(), true);
	}

	/** The image sits centred, near the top, above the title. */
	@Override
	Point getComponentPt() {
		return new Point((getWidth() - _width) / 2, 8);
	}
}
