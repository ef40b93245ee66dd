/*
 * Drives the help dialogs and the learning screens they link to by firing hyperlink events at the
 * help panes, clicking named buttons and reading fields by name. Each link click follows a then
 * handler for the dialog it should open; the handler does its work and closes the dialog, and what
 * it recorded is asserted once link returns. Other tests swap the open key store by reflection,
 * run the hash miner and blockchain demo, change and reload the log level, and look for web links
 * in the desktop stub's log.
 */
package jobs.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Level;

import javax.crypto.KeyGenerator;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import key.KSDspthr;
import testutil.Gui;
import utils.CdecLogger;
import utils.CdecLogger.MyLevel;
import utils.init.JarReader;
import utils.init.PersonalPgrmInfo;
import utils.props.DoCProp;
import utils.props.DoCProp.DocPropEnum;
import view.AbsHelpListener;
import view.KeyStoreHelpListener;
import view.MyPnls.PNL;
import view.ViewControl;
import view.blckChn.BlckChnCntrl;
import view.props.PropEncDisplayer;

/** Help dialogs and their links, blockchain learning, insights and logs, web links. */
class HelpTest {
	@BeforeAll
	static void start() {
		Gui.start();
	}

	/** Clicks the link whose href is desc, as Swing reports it: an ACTIVATED event to the pane's listeners. */
	static void link(JEditorPane jep, String desc) {
		// Waits until the anchor exists, since the page may still be loading; the URL is resolved
		// against the document's base.
		Gui.await(() -> Gui.edt(() -> anchor(jep, desc)) != null, "link " + desc + " in " + Gui.edt(() -> jep.getText()));
		Gui.edt(() -> {
			HTMLDocument doc = (HTMLDocument) jep.getDocument();
			URL u = null;
			try { u = new URL(doc.getBase(), desc); } catch (Exception e) { /* Swing too hands on a null URL */ }
			// The anchor is looked up again on the event thread, since the document could change
			// after the wait.
			jep.fireHyperlinkUpdate(new HyperlinkEvent(jep, HyperlinkEvent.EventType.ACTIVATED, u, desc, anchor(jep, desc)));
		});
	}

	static Element anchor(JEditorPane jep, String desc) {
		// Null for a pane not showing HTML, so the wait in link keeps polling.
		if (!(jep.getDocument() instanceof HTMLDocument)) return null;
		// Walks the A tags in document order and returns the character element of the first whose
		// href equals desc exactly; no match gives null.
		for (HTMLDocument.Iterator it = ((HTMLDocument) jep.getDocument()).getIterator(HTML.Tag.A); it.isValid(); it.next())
			if (desc.equals(it.getAttributes().getAttribute(HTML.Attribute.HREF)))
				return ((HTMLDocument) jep.getDocument()).getCharacterElement(it.getStartOffset());
		return null;
	}

	static void open(PNL p) {
		// Fires the screen's menu action with the main frame as source and the enum name as
		// command.
		Gui.edt(() -> p.getAA().actionPerformed(new ActionEvent(ViewControl.jframe, ActionEvent.ACTION_PERFORMED, p.name())));
	}

	/** The help listener the screen's help button just made (each one listens to the shared dialog). */
	static AbsHelpListener help(Object screen) {
		Gui.edt(() -> ((AbstractButton) Gui.field(screen, "qMarkBtn")).doClick(0));
		return Gui.edt(() -> {                                 // Swing's painting adds a listener of its own
			ComponentListener[] ls = AbsHelpListener.helpDlg.getComponentListeners();
			// Searches from the end of the array, so the listener added last wins over any left by
			// earlier screens.
			for (int i = ls.length - 1; i >= 0; i--) if (ls[i] instanceof AbsHelpListener) return (AbsHelpListener) ls[i];
			return null;
		});
	}

	/** The next dialog titled title is given to action, then closed as the user closes it. */
	static void then(String title, Consumer<Window> action) {
		// After action, a WINDOW_CLOSING event is sent so that the dialog's own close handling
		// runs as on a user close.
		Gui.when(title, w -> { action.accept(w); w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); });
	}

	/** Closes the notices a screen left open (they close on a mouse-out) and the help dialog. */
	static void closeNotesAndHelp() {
		// Notice windows are matched by simple class name prefix and disposed; the shared help
		// dialog is only hidden, so later tests can reuse it.
		Gui.edt(() -> { for (Window w : Window.getWindows()) if (w.getClass().getSimpleName().startsWith("NotesWind")) w.dispose();
			AbsHelpListener.helpDlg.setVisible(false); });
	}

	static String text(Object o, String field) {
		Object c = Gui.field(o, field);
		// Labels and text components both give getText; any other type fails the cast.
		return c instanceof JLabel ? ((JLabel) c).getText() : ((javax.swing.text.JTextComponent) c).getText();
	}

	static void awaitBrowsed(String part) throws Exception {
		String env = System.getenv("DESKTOP_STUB_LOG");
		// The path comes from DESKTOP_STUB_LOG, else desktop-stub.log in HOME; a missing or
		// unreadable log counts as not yet holding part.
		Path log = Path.of(env != null ? env : System.getenv("HOME") + "/desktop-stub.log");
		Gui.await(() -> { try { return Files.readString(log).contains(part); } catch (Exception e) { return false; } }, part + " in " + log);
	}

	@Test
	void messageHelpLinksOpenTheirDemosAndFileLearnMoreStaysGated() {
		open(PNL.MSG_CIPHER);
		JEditorPane lm = Gui.field(help(PNL.MSG_CIPHER.getPnl()), "learnMoreJep");
		String[] modes = new String[2];
		// The dialog is itself a hyperlink listener; it is sent an ACTIVATED event with
		// description 2 before Encrypt is pressed.
		then("CBC vs. ECB", w -> {
			((HyperlinkListener) w).hyperlinkUpdate(new HyperlinkEvent(w, HyperlinkEvent.EventType.ACTIVATED, null, "2"));
			Gui.click(w, "Encrypt");
			// Stripping the tags leaves blocks separated by &emsp; entities, split apart below.
			modes[0] = text(w, "ecbEnc").replaceAll("<[^>]*>", "");
			modes[1] = text(w, "cbcEnc").replaceAll("<[^>]*>", "");
		});
		link(lm, "cipherModes");
		List<String> ecb = Arrays.asList(modes[0].split("&emsp;")), cbc = Arrays.asList(modes[1].split("&emsp;"));
		assertEquals(4, ecb.size(), modes[0]);                 // three equal 8-byte blocks and the padding
		assertTrue(ecb.get(0).equals(ecb.get(1)) && ecb.get(1).equals(ecb.get(2)), modes[0]);
		assertEquals(5, cbc.size(), modes[1]);                 // the random IV first
		assertEquals(5, cbc.stream().distinct().count(), modes[1]);

		String[] dec = new String[1];
		then("Corrupt Encrypted Message", w -> {
			for (int i = 0; i < 3; i++) Gui.click(w, "Modify Corrupted");
			Gui.click(w, "Decrypt Corrupted");
			dec[0] = text(w, "dec");
		});
		link(lm, "corruptEncryption");
		// Spaces are removed first, so only the characters of the decrypted text are compared.
		assertEquals("Buylpay123456", dec[0].replace(" ", ""));

		String[] rsa = new String[2];
		then("RSA Intro -Alice", w -> {
			// The RSA view is found by simple class name; its two buttons are pressed, then the
			// clear and decrypted texts must agree.
			Object v = Gui.find(w, JPanel.class, x -> x.getClass().getSimpleName().equals("RsaAliceView"));
			((AbstractButton) Gui.field(v, "iaPubBtn")).doClick(0);
			((AbstractButton) Gui.field(v, "oaPvtBtn")).doClick(0);
			rsa[0] = text(v, "clearTf");
			rsa[1] = text(v, "decTf");
		});
		link(lm, "alice");
		assertEquals(rsa[0], rsa[1]);

		open(PNL.FILE_CIPHER);
		AbsHelpListener fh = help(PNL.FILE_CIPHER.getPnl());
		Gui.edt(() -> ((JButton) Gui.field(fh, "learnMoreBtn")).doClick(0));
		JScrollPane sp = Gui.field(fh, "scrlPane");
		assertSame(Gui.field(fh, "overViewJep"), Gui.edt(() -> sp.getViewport().getView()));   // "Need paid" instead
		closeNotesAndHelp();
	}

	@Test
	void encryptLearnMoreShowsFilledTextAndReopensItsPages() throws Exception {
		// The properties screen is built directly and switched to its FILES_ENC card, whose help
		// is then opened.
		JPanel p = Gui.edt(() -> new PropEncDisplayer());
		Gui.edt(() -> Gui.showCard(p, "FILES_ENC"));
		JEditorPane lm = Gui.field(help(p), "learnMoreJep");
		assertNull(Gui.edt(() -> lm.getPage()));               // no page load that ends later over the filled text
		// A fixed pause lets any pending document update land before the text is read.
		Gui.sleep(1500);
		String t = Gui.edt(() -> lm.getText()).replaceAll("\\s+", " ");
		// Whitespace runs are collapsed to one space first, which is why the expected path reads
		// data/ properties/ with a space.
		assertFalse(t.contains("PROP_DIR") || t.contains("JAR_PATH"), t);
		assertTrue(t.contains("data/ properties/"), t);
		// Each row is the link that opens a page, the link back, and an anchor proving the page
		// shows; each page is opened twice to check that it reopens.
		for (String[] page : new String[][] {{"pubPvtKeys", "whereSaved", "alice"}, {"KeyIsKey", "keyIsKeyExit", "keyIsKeyExit"}})
			for (int twice = 0; twice < 2; twice++) {
				link(lm, page[0]);
				Gui.await(() -> Gui.edt(() -> anchor(lm, page[2])) != null, page[0] + " shown");
				link(lm, page[1]);
				// ShowProps is an anchor of the learn-more text, used as proof that the view came
				// back to it.
				Gui.await(() -> Gui.edt(() -> anchor(lm, "ShowProps")) != null, "learn more back");
			}
		String[] jarPath = new String[1];
		// Registered before both links; FpJar's dialog is read for its input field and closed.
		then("FingerPrints", w -> jarPath[0] = text(w, "toHashJtf"));
		link(lm, "idFraud");
		link(lm, "FpJar");                                     // opens in file mode with the jar filled in
		Gui.await(() -> jarPath[0] != null, "the jar fingerprint dialog");
		assertEquals(new File(JarReader.class.getProtectionDomain().getCodeSource().getLocation().toURI()), new File(jarPath[0]));
		closeNotesAndHelp();
		open(PNL.HOME);
	}

	@Test
	void keyStoreHelpOpensWhenNoKeyIsReadable() throws Exception {
		// An in-memory JCEKS store with one AES secret key, protected by the same password set on
		// the instance below.
		KeyStore ks = KeyStore.getInstance("JCEKS");
		ks.load(null, null);
		KeyGenerator kg = KeyGenerator.getInstance("AES");
		ks.setEntry("aesonly", new KeyStore.SecretKeyEntry(kg.generateKey()), new KeyStore.PasswordProtection("pw".toCharArray()));
		Field un = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		un.setAccessible(true);
		Class<?> cdec = Class.forName("key.KeyStoreCdec");
		// Allocated through Unsafe without running a constructor, then given the prepared KeyStore
		// and password through its private fields.
		Object store = un.getType().getMethod("allocateInstance", Class.class).invoke(un.get(null), cdec);
		for (String[] f : new String[][] {{"keyStore"}, {"password"}}) {
			Field x = cdec.getDeclaredField(f[0]);
			x.setAccessible(true);
			x.set(store, f[0].equals("keyStore") ? ks : "pw".toCharArray());
		}
		Field open = KSDspthr.class.getDeclaredField("keyStoreCdec");
		open.setAccessible(true);
		Object saved = open.get(null);
		open.set(null, store);                                 // a store holding only an AES key: the free version reads none
		try {
			// -1 shows that the help dialog never opened; the handler replaces it with the key
			// list's size.
			int[] rows = {-1};
			then("KeyStore Help", w -> rows[0] = Gui.find(w, JList.class, x -> true).getModel().getSize());
			Gui.edt(() -> {
				// A throwaway parent dialog is shown, the help listener built on it and the dialog
				// disposed, all in one event-thread task.
				JDialog ksDlg = new JDialog(ViewControl.jframe);
				ksDlg.setVisible(true);
				new KeyStoreHelpListener(ksDlg);
				ksDlg.dispose();
			});
			assertEquals(0, rows[0]);
			Gui.awaitSeen("AES key");
		} finally {
			open.set(null, saved);
		}
	}

	@Test
	void blockChainBreaksAtAnEditAndTheMinerFindsLeadingZeros() throws Exception {
		String[][] hashes = new String[2][];
		String[] top1 = new String[1];
		then("FingerPrints", w -> {
			JTextField ed = ((JTextField[][]) Gui.field(w, "modifyTransTf"))[1][0];
			for (int i = 0; i < 2; i++) {
				// The first edit breaks the chain; the second puts back a value with which all
				// four blocks match again.
				ed.setText(i == 0 ? "Eve" : "Ed");
				((AbstractButton) Gui.field(w, "fngrPrntBtn")).doClick(0);
				JLabel[] top = Gui.field(w, "prevHash1"), gray = Gui.field(w, "prevHash2");
				hashes[i] = new String[4];
				// A block records "same" when its top hash equals its gray one, and otherwise the
				// gray text.
				for (int b = 0; b < 4; b++) hashes[i][b] = top[b].getText().equals(gray[b].getText()) ? "same" : gray[b].getText();
				top1[0] = top[1].getText();
			}
		});
		Gui.edt(() -> ((AbstractButton) Gui.field(new BlckChnCntrl(), "chnBtn")).doClick(0));
		// The top label shows the first 10 hex characters of an MD5 and an ellipsis, as md5
		// computes it.
		assertEquals(md5("12345abcdeAliceBob5CaseyDawn2GefCasey6") + "...", top1[0]);
		// After the first edit the first two blocks still match and the last two don't, so the
		// break starts at the third block.
		assertEquals(List.of("same", "same"), Arrays.asList(hashes[0]).subList(0, 2));
		assertTrue(!hashes[0][2].equals("same") && !hashes[0][3].equals("same"), Arrays.toString(hashes[0]));
		assertEquals(List.of("same", "same", "same", "same"), Arrays.asList(hashes[1]));

		AtomicReference<Window> miner = new AtomicReference<>();
		// 12a is no integer and is refused; 123 starts the search.
		Gui.when("FingerPrints", w -> {
			((JTextField) Gui.field(w, "searchStartTf")).setText("12a");
			((AbstractButton) Gui.field(w, "findZerosBtn")).doClick(0);
			((JTextField) Gui.field(w, "searchStartTf")).setText("123");
			((AbstractButton) Gui.field(w, "findZerosBtn")).doClick(0);
			miner.set(w);
		});
		// Queued with invokeLater, so the test thread stays free to wait for the refusal dialog
		// and the mining result.
		SwingUtilities.invokeLater(() -> ((AbstractButton) Gui.field(new BlckChnCntrl(), "bitBtn")).doClick(0));
		Gui.awaitSeen("Need an Integer");
		Gui.await(() -> miner.get() != null && Gui.edt(() -> text(miner.get(), "hashesFndJep")).contains("73907"), "mining done");
		String first = Gui.edt(() -> text(miner.get(), "jtfHash_Lbl"));
		assertEquals(sha256("Alice To Bob 1.2 Bitcoins"), first);
		assertTrue(sha256("Alice To Bob 1.2 Bitcoins73907").startsWith("0000"));
		Gui.edt(() -> miner.get().dispatchEvent(new WindowEvent(miner.get(), WindowEvent.WINDOW_CLOSING)));

		// Any earlier PDF in the working directory is deleted so the check reads the one just
		// written.
		File pdf = new File("BitcoinBroken.pdf");
		pdf.delete();
		Gui.edt(() -> ((AbstractButton) Gui.field(new BlckChnCntrl(), "pdfBtn")).doClick(0));
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "US-ASCII"));
		awaitBrowsed("BitcoinBroken.pdf");
	}

	@Test
	void insightsLogLevelIsSavedReadAtStartAndTheLogShowsIt() throws Exception {
		// The LOG_LEVEL default must be one of the level names offered as radio buttons.
		assertTrue(Arrays.stream(MyLevel.values()).anyMatch(l -> l._rbNm.equals(Gui.field(DocPropEnum.LOG_LEVEL, "def"))));
		Level was = CdecLogger.getRootLevel();
		String wasName = DoCProp.getProp(DocPropEnum.LOG_LEVEL, "");
		PersonalPgrmInfo p = Gui.edt(() -> new PersonalPgrmInfo());
		assertTrue(Gui.edt(() -> text(p, "prsnlJep")).contains("This is Free Version"));
		Gui.edt(() -> ((AbstractButton) Gui.field(p, "lgLvlDlgBtn")).doClick(0));
		Object llp = Gui.edt(() -> ((JScrollPane) Gui.field(p, "scrlPane")).getViewport().getView());
		// A level other than the current one, so the change shows in the saved file and in the
		// log.
		MyLevel to = was == Level.INFO ? MyLevel.ADM : MyLevel.ED;
		try {
			Gui.edt(() -> {
				// Only the radio button whose text is the chosen name stays selected.
				for (AbstractButton rb : (AbstractButton[]) Gui.field(llp, "rbs")) rb.setSelected(rb.getText().equals(to._rbNm));
				((AbstractButton) Gui.field(llp, "saveBtn")).doClick(0);
			});
			Gui.awaitSeen("Log Level Changed", to._rbNm);
			assertTrue(Files.readString(Path.of("data/properties/doCrypt.genprop")).contains("LogLevel=" + to._rbNm));
			// Setting OFF first ensures the reloaded level comes from the saved property, not from
			// the level already set.
			CdecLogger.setLogLevel(MyLevel.OFF);
			CdecLogger.readDoCProp_SetLevel();                 // as the next start does
			assertEquals(to._lvl, CdecLogger.getRootLevel());

			String[] log = new String[1];
			then("Current Log File", w -> log[0] = Gui.find(w, JTextArea.class, x -> true).getText());
			Gui.edt(() -> ((AbstractButton) Gui.field(llp, "showLogBtn")).doClick(0));
			// The old level in the log line is Off because of the setLogLevel call above.
			assertTrue(log[0].contains("Log level changed from: Off to: " + to._rbNm), log[0]);
		} finally {
			// The saved name and the level are put back even when an assertion fails.
			DoCProp.writeProp(DocPropEnum.LOG_LEVEL, wasName);
			CdecLogger.readDoCProp_SetLevel();
			Gui.edt(() -> p.dispose());
		}
	}

	@Test
	void homeVideoAndBookLinksGoToTheBrowser() throws Exception {
		assertTrue(Desktop.isDesktopSupported());              // Insights, fingerprint and blockchain ask it first
		for (String b : new String[] {"videoBtn", "bookBtn"})
			Gui.edt(() -> ((AbstractButton) Gui.field(ViewControl.getViewHome(), b)).doClick(0));
		// Each link must appear in the stub log, which records what the desktop was asked to
		// browse.
		awaitBrowsed("videosPuzzles.html");
		awaitBrowsed("book-site.example");

		// a frame too wide to have the help beside it: the help goes to the screen's right edge
		Rectangle was = Gui.edt(() -> ViewControl.jframe.getBounds());
		int screen = Gui.edt(() -> ViewControl.jframe.getGraphicsConfiguration().getBounds().width);
		Rectangle[] help = new Rectangle[1];
		Gui.when("Secure Encryption", w -> { help[0] = w.getBounds(); Gui.click(w, "Exit"); });
		Gui.edt(() -> {                                        // before the frame's listener sizes it back
			// The frame is made 600 pixels narrower than the screen, and help is pressed within
			// the same event-thread task.
			ViewControl.jframe.setSize(screen - 600, was.height);
			((AbstractButton) Gui.field(ViewControl.getViewHome(), "qmBtn")).doClick(0);
		});
		Gui.edt(() -> ViewControl.jframe.setBounds(was));
		assertTrue(help[0].x + 700 <= screen, help[0] + " on a screen " + screen + " wide");   // packed 700 wide
	}

	static String md5(String s) throws Exception {
		// The first 10 hex characters of an MD5, the width the chain labels show; getBytes uses
		// the platform charset.
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes())).substring(0, 10);
	}

	/**
	 * Full SHA-256 hex, 64 characters, of the string's bytes in the platform charset.
	 */
	static String sha256(String s) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes()));
	}
}
