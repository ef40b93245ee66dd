package view.blckChn;

import java.awt.Color;

import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import view.props.PropDisplayer;

/**
 * Peach and brown bevel for the tab buttons: lowered for the tab shown, raised for the other.
 */
@SuppressWarnings("serial")
class MyBevBrd extends BevelBorder {

	private static final Color BROWN = new Color(64, 64, 16);

	/**
	 * @param etchType EtchedBorder.LOWERED or EtchedBorder.RAISED
	 */
	MyBevBrd(int etchType) {
		super(etchType == EtchedBorder.LOWERED ? LOWERED : RAISED, Color.white, PropDisplayer.PEACH_COLOR, BROWN, Color.gray);
	}
}
