package view.props;

import java.awt.Color;

import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * One of an exclusive pair of toggle buttons, kept exclusive without a ButtonGroup. The selected
 * one shows black text and a lowered border, the other gray text and a raised border.
 */
@SuppressWarnings("serial")
public class MyToggleButton extends JToggleButton {

	private static final Border SEL_BORDER = new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(2, 8, 2, 8)),
			NRML_BORDER = new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(2, 8, 2, 8));

	private MyToggleButton other;

	public MyToggleButton() {
		this("");
	}

	public MyToggleButton(String text) {
		super(text);
		showSelected(false);
	}

	public void setOther(MyToggleButton other_) {
		other = other_;
	}

	/**
	 * Selects this button (or deselects it for false) and gives the other one the opposite state.
	 */
	public void setSelectFontColorBorder(boolean select) {
		showSelected(select);
		if (other != null)
			other.showSelected(!select);
	}

	private void showSelected(boolean select) {
		setSelected(select);
		setForeground(select ? Color.black : Color.gray);
		setBorder(select ? SEL_BORDER : NRML_BORDER);
	}
}
