package jobs.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import key.KSDspthr;
import testutil.Gui;
import view.MyPnls.PNL;

/** The DES/AES message screen, its key choices, and copy, paste and e-mail of its texts. */
class MessageCipherTest {
	JPanel v;
	JTextField pbe, clear, enc, dec;

	@BeforeAll
	static void start() {
		Gui.start();
	}

	@BeforeEach
	void openTyped() {
		v = PreComputerTest.open(PNL.MSG_CIPHER);
		pbe = Gui.field(v, "TF_PBE");
		clear = Gui.field(v, "TF_CLEAR");
		enc = Gui.field(v, "TF_ENC");
		dec = Gui.field(v, "TF_DEC");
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
		return Gui.edt(() -> (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	void messageByTypedPasswordAndByKeyStoreKeyDecryptsBack() throws Exception {
		String hex = encryptTyped("secret99", "Meet me at 10:30 by the bridge!");
		assertEquals(2 * (8 + 8 + 31 + 20), hex.length(), hex);   // salt, iv, text, SHA-1 digest
		press("decBtn");
		assertEquals("Meet me at 10:30 by the bridge!", get(dec));

		Consumer<Window> choose = chooser -> {   // ChooseSecKeyDialog, titled " "
			Gui.find(chooser, JList.class, l -> true).setSelectedValue("D:  luvandmoney", true);
			Gui.click(chooser, "Select");
		};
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
			assertEquals(2 * (8 + 18 + 20), get(enc).length());
			press("decBtn");
			assertEquals("Pay Bob 25 dollars", get(dec));
		} finally {
			if (wasLocked) Gui.edt(() -> Gui.call(KSDspthr.class, "setKsStatusLocked"));
		}
	}

	@Test
	void changedCipherTextOrWrongPasswordIsReportedNotDecrypted() {
		String hex = encryptTyped("secret99", "Attack at dawn");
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
		String before = encryptTyped("secret99", "kept");
		encryptTyped("secret99", "   ");
		Gui.awaitSeen("Nothing To Encrypt");
		encryptTyped("abc", "hello");
		Gui.awaitSeen("Can't Make Secret Key", "at least 6");
		encryptTyped("Password", "hello");
		Gui.awaitSeen("Bad Password", "We don't allow");
		assertEquals(before, get(enc));

		press("aesRbtn");
		Gui.awaitSeen("You're Using DES Version");
		assertTrue(Gui.<JRadioButton>field(v, "desRbtn").isSelected());
	}

	@Test
	void copyPasteAndEmailMoveTheCipherText() throws Exception {
		String hex = encryptTyped("secret99", "Meet me at 10:30 by the bridge!");
		PreComputerTest.press(tipped("Copy <b>Encrypted</b>"));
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

		String env = System.getenv("DESKTOP_STUB_LOG");
		File log = new File(env != null ? env : System.getenv("HOME") + "/desktop-stub.log");
		PreComputerTest.press(tipped("Put encrypted text in email"));
		String mailto = "mailto:ToAdddress@somewhere.com@here?subject=Encrypted%20&body="
				+ hex.substring(0, 60) + "%0D%0A" + hex.substring(60, 120) + "%0D%0A" + hex.substring(120);
		Gui.await(() -> {
			try {
				return log.isFile() && Files.readAllLines(log.toPath()).contains(mailto);
			} catch (Exception e) {
				return false;
			}
		}, "the mail client handed " + mailto + " (log " + log + ")");
	}
}
