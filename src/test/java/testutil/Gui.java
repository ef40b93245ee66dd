package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import view.ViewControl;

/**
 * Plays the user for the tests: starts the program as its main method does, and answers the
 * dialogs it shows. A dialog with a rule gets the rule's answer; any other modal dialog is read
 * and closed, as the window manager's close button does (the program's messages have no button).
 */
public final class Gui {
	/** "title | text" of every dialog answered or closed, oldest first */
	public static final List<String> seen = new CopyOnWriteArrayList<>();
	private static final Map<String, Consumer<Window>> rules = new ConcurrentHashMap<>();
	private static final Set<Window> handled = ConcurrentHashMap.newKeySet();
	private static volatile boolean started;

	private Gui() {}

	/** Starts the program once in this JVM, through terms, notices and the chooser's Home. */
	public static synchronized void start() {
		if (started) return;
		answerDialogs();
		rules.putIfAbsent("Terms of Service", w -> click(w, "Accept"));
		rules.putIfAbsent("Application Chooser", w -> clickField(w, "caveManBtn"));
		ViewControl.main(new String[0]);
		await(() -> ViewControl.jframe.isShowing(), "the home window");
		started = true;
	}

	/** The next dialog whose title holds titlePart is given to action (on the event thread). */
	public static void when(String titlePart, Consumer<Window> action) {
		rules.put(titlePart, action);
	}

	/** Waits until a dialog seen holds every part (in its title or text); returns it. */
	public static String awaitSeen(String... parts) {
		AtomicReference<String> hit = new AtomicReference<>();
		await(() -> {
			for (String s : seen) {
				boolean all = true;
				for (String p : parts) all &= s.contains(p);
				if (all) { hit.set(s); return true; }
			}
			return false;
		}, "a dialog with " + String.join(" + ", parts) + "; seen: " + seen);
		seen.remove(hit.get());
		return hit.get();
	}

	public static void await(BooleanSupplier cond, String what) {
		long end = System.currentTimeMillis() + 30_000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			sleep(100);
		}
	}

	/** Runs on the event thread and waits for it; a modal dialog it opens is answered meanwhile. */
	public static <T> T edt(Callable<T> c) {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> ex = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try { r.set(c.call()); } catch (Exception e) { ex.set(e); }
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		if (ex.get() != null) throw new AssertionError(ex.get());
		return r.get();
	}

	public static void edt(Runnable r) {
		edt(() -> { r.run(); return null; });
	}

	/** Private field of an object, as the screen holds it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + o.getClass());
	}

	/** Calls a private or package-private method of target (a Class for a static one) by name. */
	public static Object call(Object target, String name, Object... args) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method m : c.getDeclaredMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
			try {
				m.setAccessible(true);
				return m.invoke(target instanceof Class ? null : target, args);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no method " + name + " in " + c);
	}

	/**
	 * Shows a screen built behind the paid gate as MyPnls shows one: added once as a card of the
	 * program's frame (p null: an existing card), then shown. Call on the event thread.
	 */
	public static void showCard(JPanel p, String id) {
		if (p != null && p.getParent() == null) call(ViewControl.getViewControl(), "cardsPnlAdd", p, id);
		call(ViewControl.getViewControl(), "showCrrntCard", id);
	}

	/** Clicks the first button under root whose text holds text. */
	public static void click(Component root, String text) {
		AbstractButton b = find(root, AbstractButton.class, x -> x.getText() != null && x.getText().contains(text));
		if (b == null) throw new AssertionError("no button " + text + " in " + textOf(root));
		b.doClick(0);
	}

	/** Clicks the button that the listener of a button under root holds in its field name. */
	public static void clickField(Component root, String name) {
		AbstractButton any = find(root, AbstractButton.class, x -> x.getActionListeners().length > 0);
		AbstractButton b = field(any.getActionListeners()[0], name);
		b.doClick(0);
	}

	public static <T extends Component> T find(Component root, Class<T> type, java.util.function.Predicate<T> p) {
		if (type.isInstance(root) && p.test(type.cast(root))) return type.cast(root);
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				T t = find(c, type, p);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** The text a user reads in a window: labels, buttons and text panes, html tags dropped. */
	public static String textOf(Component root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString().replaceAll("<[^>]*>", " ").replaceAll("&[a-z]+;", " ").replaceAll("\\s+", " ").trim();
	}

	private static void collect(Component c, StringBuilder sb) {
		if (c instanceof JLabel) sb.append(((JLabel) c).getText()).append(' ');
		else if (c instanceof AbstractButton) sb.append(((AbstractButton) c).getText()).append(' ');
		else if (c instanceof JTextComponent) sb.append(((JTextComponent) c).getText()).append(' ');
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) collect(k, sb);
	}

	private static void answerDialogs() {
		Thread t = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof Dialog) || !w.isShowing()) { handled.remove(w); continue; }
					if (!handled.add(w)) continue;
					SwingUtilities.invokeLater(() -> answer((Dialog) w));
				}
				sleep(150);
			}
		}, "test user");
		t.setDaemon(true);
		t.start();
	}

	private static void answer(Dialog d) {
		String title = d.getTitle() == null ? "" : d.getTitle();
		seen.add(title + " | " + textOf(d));
		for (Map.Entry<String, Consumer<Window>> e : rules.entrySet()) {
			if (title.contains(e.getKey()) && rules.remove(e.getKey()) != null) {
				e.getValue().accept(d);
				return;
			}
		}
		if (d.isModal())
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
	}

	/** A file as a file manager hands it on: a list of that one file. */
	public static Transferable fileList(File f) {
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor d) { return DataFlavor.javaFileListFlavor.equals(d); }
			public Object getTransferData(DataFlavor d) { return List.of(f); }
		};
	}

	public static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}
}
