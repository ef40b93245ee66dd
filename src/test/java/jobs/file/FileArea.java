package jobs.file;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.TransferHandler;

import key.KSDspthr;
import testutil.Gui;
import view.MyPnls;

/** Helpers of the file area's tests: the sample key store put back, a store dialog driven, a file dropped. */
final class FileArea {
	static final File KS = new File(KSDspthr.KS_DISK_LOC, KSDspthr.KS_NAME);

	interface Body { void run() throws Exception; }

	private FileArea() {}

	/** Runs body, then puts the key store file and its open, hidden or closed state back. */
	static void onStoreCopy(Body body) throws Exception {
		byte[] saved = Files.readAllBytes(KS.toPath());
		KSDspthr.KsStatus before = KSDspthr.getKsStatus();
		try {
			body.run();
		} finally {
			lock();
			Files.write(KS.toPath(), saved);
			if (before != KSDspthr.KsStatus.LOCKED && open("password") && before == KSDspthr.KsStatus.HIDDEN)
				Gui.edt(KSDspthr::setKsStatusHidden);
		}
	}

	static void lock() {
		if (KSDspthr.getKsStatus() == KSDspthr.KsStatus.LOCKED) return;
		Gui.edt(() -> Gui.call(KSDspthr.class, "setKsStatusLocked"));
	}

	/** Opens a closed store as a user does: types pw into the closed-store dialog and presses Enter. */
	static boolean open(String pw) {
		if (KSDspthr.getKsStatus() == KSDspthr.KsStatus.LOCKED) typeStorePassword(pw);
		return Gui.edt(KSDspthr::tryToOpenKeyStore);
	}

	/** The next closed-store dialog gets pw and Enter; a refused password is then cancelled. */
	static void typeStorePassword(String pw) {
		Gui.when("Key Store Closed", w -> {
			JPasswordField f = Gui.find(w, JPasswordField.class, x -> true);
			f.setText(pw);
			f.postActionEvent();
			if (w.isShowing()) Gui.click(w, "Cancel");
		});
	}

	/** Shows the open store's dialog, runs steps in it, then closes its window (the store stays open). */
	static void inStoreDlg(Consumer<Window> steps) {
		AtomicReference<Throwable> failed = new AtomicReference<>();
		Gui.when("KeyStore Open", w -> {
			try {
				steps.accept(w);
			} catch (Throwable t) {
				failed.set(t);
			} finally {
				if (w.isShowing()) Gui.click(w, "Store Stays Open");
			}
		});
		Gui.edt(KSDspthr::showKSOpenDialog);
		if (failed.get() != null) throw new AssertionError(failed.get());
	}

	/** The next dialog titled title gets action; a step failing inside it closes it. */
	static void answer(String title, Consumer<Window> action) {
		Gui.when(title, w -> {
			try {
				action.accept(w);
			} finally {
				if (w.isShowing()) w.dispose();
			}
		});
	}

	/** Drops file on field as the desktop's drag and drop does. */
	static boolean drop(JComponent field, File file) {
		return Gui.edt(() -> field.getTransferHandler().importData(new TransferHandler.TransferSupport(field, Gui.fileList(file))));
	}

	/** Shows the home screen, as its menu-bar button does. */
	static void home() {
		Gui.edt(() -> MyPnls.PNL.HOME.getAA().actionPerformed(
				new ActionEvent(FileArea.class, ActionEvent.ACTION_PERFORMED, "HOME")));
	}

	/** A path as the program shows it in its fields ("/ a/ b"), back to a path. */
	static File shown(String text) {
		return new File(text.replaceAll("/\\s+", "/").trim());
	}
}
