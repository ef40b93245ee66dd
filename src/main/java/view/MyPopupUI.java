package view;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Popup;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/** A thin wrapper to 'BasicPopupMenuUI' allowing application of a shadowed border
 * around any 'JPopupMenu'.  The 'UI' has to create the Popup and only then can we
 * get reference to 'parent JPanel'.
 */
public class MyPopupUI extends BasicPopupMenuUI {

	@Override
	public Popup getPopup(final JPopupMenu popup, final int x, final int y) {
		// The popup's parent exists only after super.getPopup has run.
		final Popup pp = super.getPopup(popup, x, y);
		// The cast assumes the popup's container is a JPanel; anything else throws
		// ClassCastException.
		final JPanel jp = (JPanel) popup.getParent();
		jp.setBorder(new ShadowBorder(3, 3));
		// Not opaque, so whatever is underneath shows through beside the shadow border.
		jp.setOpaque(false);
		return pp;
	}
}
