package view;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Class MyCardLayout tailors CardLayouts to-be-viewed preferred component size (rather than
 * taking the largest of all panels; as default does).
 */
class MyCardLayout extends CardLayout {

	@Override
	public Dimension preferredLayoutSize(final Container parent) {
		// CardLayout keeps only the current card visible, so the first visible child is taken as
		// the card being shown.
		final Component current = findCurrentComponent(parent);
		if (current != null) {
			final Insets insets = parent.getInsets();
			final Dimension pref = current.getPreferredSize();
			pref.width += insets.left + insets.right;
			pref.height += insets.top + insets.bottom;
			return pref;
		}
		// No visible child, e.g. an empty container, falls back to the default size of the largest
		// card.
		return super.preferredLayoutSize(parent);
	}

	private static Component findCurrentComponent(final Container parent) {
		for (final Component comp : parent.getComponents()) {
			if (comp.isVisible()) return comp;
		}
		return null;
	}
}
