/*
 * Drives the message encryption screen through its buttons and checks the hex texts it makes and
 * reads back. Each test reopens the screen and switches it to typed-password keys; encryptTyped
 * fills the password and clear fields and presses Encrypt. One test also picks a key from the key
 * store through its dialogs and restores the store's locked state afterwards. Others check error
 * notices, the clipboard and the e-mail hand-off, and a drag and drop made with real mouse moves.
 */
package jobs.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import key.KSDspthr;
import testutil.Gui;
import view.MyPnls.PNL;

/** The DES/AES message screen, its key choices, and copy, paste and e-mail of its texts. */
class MessageCipherTest {
	/**
	 * Set again before each test, so every test works on freshly looked-up fields.
	 */
	JPanel v;
	JTextField pbe, clear, enc, dec;

	@BeforeAll
	static void start() {
		Gui.start();
	}

	@BeforeEach
	void openTyped() {
		// Opens the screen the way its menu item does.
		v = PreComputerTest.open(PNL.MSG_CIPHER);
		pbe = Gui.field(v, "TF_PBE");
		clear = Gui.field(v, "TF_CLEAR");
		enc = Gui.field(v, "TF_ENC");
		dec = Gui.field(v, "TF_DEC");
		// Each test starts in typed-password mode, whatever mode a previous test left.
		press("viewTypeBtn");
	}

	void press(String button) {
		PreComputerTest.press(Gui.field(v, button));
	}

	void set(JTextField f, String s) {
		Gui.edt(() -> f.setText(s));
	}

	String get(JTextField f) {
		return Gui.edt(() -> f.getText());
	}

	/** Encrypts clear with the typed password pw and returns the hex text shown. */
	String encryptTyped(String pw, String text) {
		set(pbe, pw);
		set(clear, text);
		press("encBtn");
		return get(enc);
	}

	AbstractButton tipped(String tip) {
		return Gui.find(v, AbstractButton.class, b -> b.getToolTipText() != null && b.getToolTipText().contains(tip));
	}

	static String clipboard() throws Exception {
		// The clipboard is read on the event thread; a non-text content would make the cast or
		// getData throw.
		return Gui.edt(() -> (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	void messageByTypedPasswordAndByKeyStoreKeyDecryptsBack() throws Exception {
		String hex = encryptTyped("secret99", "Meet me at 10:30 by the bridge!");
		// Hex is two characters a byte: 8 salt, 8 iv, 31 bytes for the 31 one-byte characters and
		// a 20-byte SHA-1 digest give 2 * 67 = 134 characters.
		assertEquals(2 * (8 + 8 + 31 + 20), hex.length(), hex);   // salt, iv, text, SHA-1 digest
		press("decBtn");
		assertEquals("Meet me at 10:30 by the bridge!", get(dec));
		// text past one byte a character comes back as typed; a message kept one byte a
		// character, as the program made them before, still reads
		encryptTyped("secret99", "It’s €5");
		press("decBtn");
		assertEquals("It’s €5", get(dec));
		set(enc, "f4f1a36b72cc680b2f528a3e462c4d0cccfe4f7913fe33b3e929cf15f786da9bea55270caa2c42bcdae1828f");
		press("decBtn");
		assertEquals("café olé", get(dec));

		// Selects the luvandmoney entry in the key chooser and confirms it.
		Consumer<Window> choose = chooser -> {   // ChooseSecKeyDialog, titled " "
			Gui.find(chooser, JList.class, l -> true).setSelectedValue("D:  luvandmoney", true);
			Gui.click(chooser, "Select");
		};
		// The store's state is noted first so the finally block can lock it again only if the test
		// unlocked it.
		boolean wasLocked = KSDspthr.getKsStatus() == KSDspthr.KsStatus.LOCKED;
		if (!wasLocked) Gui.when(" ", choose);
		else Gui.when("Key Store Closed", w -> {
			Gui.when(" ", choose);
			JPasswordField pw = Gui.find(w, JPasswordField.class, f -> true);
			pw.setText("password");
			pw.postActionEvent();
		});
		press("viewKsBtn");
		press("ksBtn");
		try {
			assertEquals("luvandmoney", get(Gui.field(v, "TF_SEC_KEY_ALIAS")));
			set(clear, "Pay Bob 25 dollars");
			press("encBtn");
			// 8 bytes before the text, 18 bytes of clear text and a 20-byte digest give 92 hex
			// characters.
			assertEquals(2 * (8 + 18 + 20), get(enc).length());
			press("decBtn");
			assertEquals("Pay Bob 25 dollars", get(dec));
		} finally {
			// Locks the store again so later tests see the state they started with.
			if (wasLocked) Gui.edt(() -> Gui.call(KSDspthr.class, "setKsStatusLocked"));
		}
	}

	@Test
	void changedCipherTextOrWrongPasswordIsReportedNotDecrypted() {
		String hex = encryptTyped("secret99", "Attack at dawn");
		// Index 40 lies past the 32 hex characters of salt and iv; the character is swapped for
		// '0' or '1', so it always differs from the original.
		char c = hex.charAt(40);   // a letter of the cipher text, after salt and iv
		set(enc, hex.substring(0, 40) + (c == '0' ? '1' : '0') + hex.substring(41));
		press("decBtn");
		Gui.awaitSeen("Couldn't Decrypt Message", "secret99 (typed-in)");
		assertEquals("", get(dec));

		set(enc, hex);
		set(pbe, "secret98");
		press("decBtn");
		Gui.awaitSeen("Couldn't Decrypt Message", "secret98 (typed-in)");

		set(enc, hex.substring(0, 40));
		press("decBtn");
		Gui.awaitSeen("Not a DoCrypt *DES* Encrypted Message");
		set(enc, hex.substring(1));
		press("decBtn");
		Gui.awaitSeen("Can't Convert Hex String");
		assertEquals("", get(dec));
	}

	/** An empty clear text was once encrypted to a text the program itself then refused as corrupt. */
	@Test
	void emptyTextShortOrDefaultPasswordAndAesAreRefused() {
		// The first text stays in the encrypted field while each refused encryption below leaves
		// it untouched.
		String before = encryptTyped("secret99", "kept");
		encryptTyped("secret99", "   ");
		Gui.awaitSeen("Nothing To Encrypt");
		encryptTyped("abc", "hello");
		Gui.awaitSeen("Can't Make Secret Key", "at least 6");
		encryptTyped("Password", "hello");
		Gui.awaitSeen("Bad Password", "We don't allow");
		assertEquals(before, get(enc));

		// AES is refused in this version and the DES button stays chosen.
		press("aesRbtn");
		Gui.awaitSeen("You're Using DES Version");
		assertTrue(Gui.<JRadioButton>field(v, "desRbtn").isSelected());
	}

	@Test
	void copyPasteAndEmailMoveTheCipherText() throws Exception {
		String hex = encryptTyped("secret99", "Meet me at 10:30 by the bridge!");
		PreComputerTest.press(tipped("Copy <b>Encrypted</b>"));
		// The copied text is broken into 60-character lines: 134 characters become 60, 60 and 14.
		assertEquals(String.join(System.lineSeparator(), hex.substring(0, 60), hex.substring(60, 120), hex.substring(120)), clipboard());
		set(enc, "");
		PreComputerTest.press(tipped("Paste <b>Encrypted</b>"));
		assertEquals(hex, get(enc));
		press("decBtn");
		PreComputerTest.press(tipped("Copy <b>Clear</b>"));
		assertEquals("Meet me at 10:30 by the bridge!", clipboard());
		set(clear, "");
		PreComputerTest.press(tipped("Paste <b>Clear</b>"));
		assertEquals("Meet me at 10:30 by the bridge!", get(clear));

		// The e-mail hand-off is read from a log file named by DESKTOP_STUB_LOG, or
		// desktop-stub.log in HOME when it is unset.
		String env = System.getenv("DESKTOP_STUB_LOG");
		File log = new File(env != null ? env : System.getenv("HOME") + "/desktop-stub.log");
		PreComputerTest.press(tipped("Put encrypted text in email"));
		// Line breaks in the body are URL-encoded as %0D%0A between the same 60-character pieces.
		String mailto = "mailto:ToAdddress@somewhere.com@here?subject=Encrypted%20&body="
				+ hex.substring(0, 60) + "%0D%0A" + hex.substring(60, 120) + "%0D%0A" + hex.substring(120);
		// Polls until the log holds the exact mailto line; read errors count as not yet.
		Gui.await(() -> {
			try {
				return log.isFile() && Files.readAllLines(log.toPath()).contains(mailto);
			} catch (Exception e) {
				return false;
			}
		}, "the mail client handed " + mailto + " (log " + log + ")");

		// Ctrl+C in the field copies the cipher text selected there
		Gui.edt(() -> { enc.selectAll(); TransferHandler.getCopyAction().actionPerformed(new ActionEvent(enc, ActionEvent.ACTION_PERFORMED, "copy")); });
		assertEquals(hex, clipboard());

		// a file is no text: dragged over the field and dropped it is refused with no notice
		// popping up at each move; pasted, it gets the notice
		Transferable file = Gui.fileList(log);
		JLabel src = new JLabel("a file");
		src.setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c) { return COPY; }
			protected Transferable createTransferable(JComponent c) { return file; }
		});
		src.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) { src.getTransferHandler().exportAsDrag(src, e, TransferHandler.COPY); }
		});
		// The drag source fills a 120 by 60 window at the top left, so (60, 30) is its centre.
		JWindow w = Gui.edt(() -> { JWindow x = new JWindow(); x.add(src); x.setBounds(0, 0, 120, 60); x.setVisible(true); return x; });
		Robot r = new Robot();
		r.setAutoDelay(40);
		Gui.sleep(500);
		r.mouseMove(60, 30);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		Point to = Gui.edt(() -> enc.getLocationOnScreen());
		// Moves in 20 equal steps from the source centre to 40 pixels right and 8 down of the
		// field's corner; at step 10 the pointer is halfway.
		for (int i = 1; i <= 20; i++) r.mouseMove(60 + (to.x + 40 - 60) * i / 20, 30 + (to.y + 8 - 30) * i / 20);
		// Ten one-pixel moves over the field raise repeated drag-over events, which must not each
		// show a notice.
		for (int i = 0; i < 10; i++) r.mouseMove(to.x + 40 + i, to.y + 8);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Gui.sleep(1000);
		Gui.edt(() -> w.dispose());
		assertEquals(hex, get(enc));
		// The drop is refused silently: no Can't Import dialog appeared during the drag.
		assertTrue(Gui.seen.stream().noneMatch(d -> d.startsWith("Can't Import")), Gui.seen.toString());
		Gui.edt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(file, null));
		// Pasting the same file list through the paste action must show the notice and keep the
		// text.
		Gui.edt(() -> TransferHandler.getPasteAction().actionPerformed(new ActionEvent(enc, ActionEvent.ACTION_PERFORMED, "paste")));
		Gui.awaitSeen("Can't Import");
		assertEquals(hex, get(enc));
	}
}
