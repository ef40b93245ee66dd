package view;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class MySwingUtils {

	private MySwingUtils() {
		// Throwing here blocks instances even through reflection.
		throw new Error("SwingUtils is just a container for static methods");
	}

	/**
	 * Finds all descendants of container which are assignable to ofType.
	 * 
	 * @param ofType the type of descendant to search for.
	 * @param container the container to search within.
	 * @return a list of components which are descendants of container and of type ofType.
	 */
	public static <T extends JComponent> List<T> getDescendantsOfType(final Class<T> ofType,
			final Container container) {
		return getDescendantsOfType(ofType, container, true);
	}

	/**
	 * Finds all descendants of container which are assignable to ofType.
	 * 
	 * @param ofType the type of descendant to search for.
	 * @param container the container to search within.
	 * @param recursive true to continue searching within descendants of the specified component
	 *        whose type matches the specified type, false to stop descending when an
	 *        instance of the specified type is found.
	 * @return a list of components which are descendants of container and of type ofType.
	 */
	public static <T extends JComponent> List<T> getDescendantsOfType(final Class<T> ofType,
			final Container container, final boolean recursive) {
		final List<T> descendants = new ArrayList<>();
		for (final Component c : container.getComponents()) {
			// Uses the runtime class, so subclasses of ofType also match.
			if (ofType.isAssignableFrom(c.getClass())) descendants.add(ofType.cast(c));
			// When recursive is false, a match's children are skipped. Every child is cast to
			// Container, which every Swing component is.
			if (recursive || !ofType.isAssignableFrom(c.getClass()))
				descendants.addAll(getDescendantsOfType(ofType, (Container) c, recursive));
		}
		// Depth-first order, each match listed before its own descendants.
		return descendants;
	}
}
