/*
 * Drives the file encryption screen, and the cipher calls behind it, through real files in a
 * per-test temporary directory. It checks round trips by typed password and by key-store alias. It
 * checks that plain, wrong-key, tampered and truncated input is refused, and that a delimited text
 * file becomes a logon password store. Screen helpers run the panel's menu action on the event
 * thread, reset the panel and press buttons found by field name, while dialogs are awaited or
 * answered through the shared Gui and FileArea helpers. Tests that open the key store record its
 * status first and lock it again in finally only when it started locked.
 */
package jobs.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import key.KSDspthr;
import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.TableModelInput;
import logOn.view.LogonCntrl;
import logOn.view.PwPwxFilePnl;
import model.crypt.CryptSetUp;
import model.crypt.EncHeaders;
import model.crypt.EncHeadersAndClear;
import model.crypt.FileEncDec;
import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys.KeyType;
import testutil.Gui;
import view.FileCipherView;
import view.MyPnls;

/** One file encrypted and decrypted back, by password and by store key, big files, and a formatted text file made a Logon Password store. */
class FileCipherTest {
	/**
	 * A fresh directory per test; the clear, encrypted and decrypted files live under it, except
	 * the logon store, which goes to the program's data directory.
	 */
	@TempDir Path dir;

	/**
	 * Starts the shared GUI harness once for the class, before any test builds a screen.
	 */
	@BeforeAll
	static void start() {
		Gui.start();
	}

	/** The DES/AES menu's ".. a File" screen, reset to a typed password. */
	private static FileCipherView view() {
		// Runs the panel's menu action on the event dispatch thread, as a menu click does; the
		// panel is read from the enum only afterwards.
		Gui.edt(() -> MyPnls.PNL.FILE_CIPHER.getAA().actionPerformed(
				new ActionEvent(FileCipherTest.class, ActionEvent.ACTION_PERFORMED, "FILE_CIPHER")));
		FileCipherView v = (FileCipherView) MyPnls.PNL.FILE_CIPHER.getPnl();
		// The panel object is reused between tests, so it is reset on every call before the
		// key-type button is pressed.
		press(v, "resetBtn");
		press(v, "viewTypeBtn");
		return v;
	}

	/**
	 * Looks a text field up by its Java field name in the view, so renaming that field breaks the
	 * test.
	 */
	private static JTextField tf(FileCipherView v, String name) {
		return Gui.field(v, name);
	}

	/**
	 * doClick(0) presses with no visual delay; wrapping it in Gui.edt runs the click and the
	 * listeners it fires on the event thread.
	 */
	private static void press(FileCipherView v, String button) {
		Gui.edt(() -> ((AbstractButton) Gui.field(v, button)).doClick(0));
	}

	/**
	 * XORs one byte in place: reads the byte at offset at, seeks back because read advanced the
	 * pointer, then writes b ^ bits. For example 0x41 with bits 1 becomes 0x40; the file length
	 * never changes.
	 */
	private static void flip(File f, long at, int bits) throws Exception {
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.seek(at);
			int b = r.read();
			r.seek(at);
			r.write(b ^ bits);
		}
	}

	/**
	 * Files.writeString writes UTF-8 into the temporary directory and returns the path, turned
	 * into a File here.
	 */
	private File write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	@Test
	void droppedFileRoundTripByPasswordKeepsNameAndDate() throws Exception {
		File clear = write("note.txt", "Hello file cipher\n");
		// A fixed modification time is set so that the decrypted copy can be checked to carry the
		// same time back.
		assertTrue(clear.setLastModified(1_577_934_245_000L));
		FileCipherView v = view();
		Gui.edt(() -> tf(v, "TF_PBE").setText("secret123"));
		// Dropping the clear file fills the encrypted field with a path in an Encrypted subfolder,
		// named after the clear file plus a suffix.
		assertTrue(FileArea.drop(tf(v, "TF_CLEAR"), clear));
		File enc = FileArea.shown(tf(v, "TF_ENC").getText());
		assertEquals(dir.resolve("Encrypted").toFile(), enc.getParentFile());
		assertTrue(enc.getName().startsWith("note.txt_"), enc.getName());
		press(v, "encBtn");
		// Blocks until a dialog with this text has been seen, so the encryption has finished
		// before the reset and the second drop.
		Gui.awaitSeen("Encryption Done");

		press(v, "resetBtn");
		// Dropping the encrypted file fills the decrypted field with Decrypted/note.txt inside the
		// encrypted file's folder, so the original name is recovered from the file.
		assertTrue(FileArea.drop(tf(v, "TF_ENC"), enc));
		File dec = FileArea.shown(tf(v, "TF_DEC").getText());
		assertEquals(new File(enc.getParentFile(), "Decrypted/note.txt"), dec);
		press(v, "decBtn");
		Gui.awaitSeen("Decryption Done");
		assertEquals("Hello file cipher\n", Files.readString(dec.toPath()));
		assertEquals(1_577_934_245_000L, dec.lastModified());
	}

	@Test
	void storeKeyRoundTripAndWrongKeyReported() throws Exception {
		File clear = write("plan.txt", "by store key");
		KSDspthr.KsStatus before = KSDspthr.getKsStatus();
		assertTrue(FileArea.open("password"));
		try {
			FileCipherView v = view();
			// Switches the view to key-store mode, where the alias field, not the password,
			// chooses the secret key.
			press(v, "viewKsBtn");
			Gui.edt(() -> tf(v, "TF_SEC_KEY_ALIAS").setText("luvandmoney"));
			assertTrue(FileArea.drop(tf(v, "TF_CLEAR"), clear));
			File enc = FileArea.shown(tf(v, "TF_ENC").getText());
			press(v, "encBtn");
			Gui.awaitSeen("Encryption Done");

			press(v, "resetBtn");
			// Another alias that exists in the store: the drop alone runs the key check, which
			// reports Wrong Key naming that alias and leaves the decrypted field as a single
			// space.
			Gui.edt(() -> tf(v, "TF_SEC_KEY_ALIAS").setText("3rootfiles"));
			FileArea.drop(tf(v, "TF_ENC"), enc);
			Gui.awaitSeen("Wrong Key", "3rootfiles");
			assertEquals(" ", tf(v, "TF_DEC").getText());

			press(v, "resetBtn");
			Gui.edt(() -> tf(v, "TF_SEC_KEY_ALIAS").setText("luvandmoney"));
			FileArea.drop(tf(v, "TF_ENC"), enc);
			press(v, "decBtn");
			Gui.awaitSeen("Decryption Done");
			// The output path follows the same rule as in the password test: Decrypted inside
			// Encrypted inside the temporary directory.
			assertEquals("by store key", Files.readString(dir.resolve("Encrypted/Decrypted/plan.txt")));
		} finally {
			if (before == KSDspthr.KsStatus.LOCKED) FileArea.lock();
		}
	}

	@Test
	void plainCorruptedAndWrongPasswordFilesAreRefused() throws Exception {
		File clear = write("secret.txt", "clear text");
		JTextField pw = new JTextField("secret123"), alias = new JTextField();
		File enc = dir.resolve("secret.dcrx").toFile(), out = dir.resolve("out/secret.txt").toFile();
		// Calls the cipher directly instead of through the screen, with detached text fields for
		// the password and an empty alias.
		assertTrue(Gui.edt(() -> MsgAndFileCipher.encryptFile(clear, enc, pw, alias, "DES", KeyType.PBE)));

		// Three refusals against the same output path: unencrypted input, a password one character
		// off, and one tampered byte with the right password; none may leave the output behind,
		// which is checked once at the end.
		assertFalse(Gui.edt(() -> MsgAndFileCipher.decryptFile(clear, out, pw, alias, "DES", KeyType.PBE)));
		Gui.awaitSeen("Not in DoCrypt Encrypted File Format");
		JTextField wrong = new JTextField("secret124");
		assertFalse(Gui.edt(() -> MsgAndFileCipher.decryptFile(enc, out, wrong, alias, "DES", KeyType.PBE)));
		Gui.awaitSeen("Wrong Key", "secret124");
		flip(enc, 52, 1);   // a changed IV fails the HMAC
		assertFalse(Gui.edt(() -> MsgAndFileCipher.decryptFile(enc, out, pw, alias, "DES", KeyType.PBE)));
		// Tampering is reported as a wrong key, not a format error, and the message names the
		// password that was typed.
		Gui.awaitSeen("Wrong Key", "secret123");
		assertFalse(out.exists());
	}

	@Test
	void corruptedNameIsReportedNotPassedOnAsNull() throws Exception {
		// a name beyond ASCII is no corruption: it decrypts back
		File cafe = write("Café.txt", "accented");
		JTextField pw = new JTextField("secret123");
		File cafeEnc = dir.resolve("cafe.dcrx").toFile(), cafeDec = dir.resolve("back/Café.txt").toFile();
		assertTrue(Gui.edt(() -> MsgAndFileCipher.encryptFile(cafe, cafeEnc, pw, new JTextField(), "DES", KeyType.PBE)));
		assertTrue(Gui.edt(() -> MsgAndFileCipher.decryptFile(cafeEnc, cafeDec, pw, new JTextField(), "DES", KeyType.PBE)));
		assertEquals("accented", Files.readString(cafeDec.toPath()));

		File clear = write("list.txt", "many files");
		File enc = dir.resolve("list.dcrx").toFile();
		KSDspthr.KsStatus before = KSDspthr.getKsStatus();
		assertTrue(FileArea.open("password"));
		try {
			JTextField alias = new JTextField("luvandmoney");
			// A key-store encryption, so the alias field picks the key and the empty password
			// field is unused.
			assertTrue(Gui.edt(() -> MsgAndFileCipher.encryptFile(clear, enc, new JTextField(), alias, "DES", KeyType.KeyStore)));
			flip(enc, 91, '/' ^ '<');   // CTR: the name's first '/' now decrypts as '<'
			// The headers are read and the encrypted name verified below the screen, so the test
			// sees the exception type and not only a dialog.
			CryptSetUp cs = Gui.edt(() -> new CryptSetUp("luvandmoney"));
			try (FileInputStream in = new FileInputStream(enc)) {
				// The same open stream goes to both calls, so the verifying task reads on from
				// wherever getEncHeaders stopped.
				EncHeaders eh = EncHeaders.getEncHeaders(in, KeyType.KeyStore, "DES");
				assertThrows(EncHeadersAndClear.VerifyFormatException.class,
						() -> EncHeadersAndClear.getEncHeadersAndClear_Task(in, eh, cs));
			}
		} finally {
			if (before == KSDspthr.KsStatus.LOCKED) FileArea.lock();
		}
	}

	@Test
	void bigFileGoesThroughItsProgressDialogs() throws Exception {
		// 51 writes of one MiB (1 << 20 bytes) of seeded random data make a 51 MiB file; seed 7
		// gives the same bytes on every run.
		byte[] chunk = new byte[1 << 20];
		new Random(7).nextBytes(chunk);
		Path big = dir.resolve("big.bin");
		try (OutputStream o = Files.newOutputStream(big)) {
			for (int i = 0; i < 51; i++) o.write(chunk);
		}
		File enc = dir.resolve("big.dcrx").toFile(), dec = dir.resolve("back/big.bin").toFile();
		JTextField pw = new JTextField("bigsecret1"), alias = new JTextField();
		Gui.when("Large File Encryption", w -> { });   // the dialog closes itself when done
		Gui.when("Large File Decryption", w -> { });
		// Both dialog titles are checked only after both calls have returned.
		assertTrue(Gui.edt(() -> MsgAndFileCipher.encryptFile(big.toFile(), enc, pw, alias, "DES", KeyType.PBE)));
		assertTrue(Gui.edt(() -> MsgAndFileCipher.decryptFile(enc, dec, pw, alias, "DES", KeyType.PBE)));
		Gui.awaitSeen("Large File Encryption");
		Gui.awaitSeen("Large File Decryption");
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		// Compares SHA-256 digests of the two files, so a mismatch is reported as two 32-byte
		// arrays instead of two 51 MiB ones.
		assertArrayEquals(md.digest(Files.readAllBytes(big)), md.digest(Files.readAllBytes(dec.toPath())));

		// cut short, as a copy that broke off leaves it: an error, and no part-file kept as decrypted
		try (RandomAccessFile r = new RandomAccessFile(enc, "rw")) { r.setLength(r.length() - (1 << 20)); }
		// An output path different from the good decryption's, so cut.exists() afterwards shows
		// only what the failing call left.
		File cut = dir.resolve("cut/big.bin").toFile();
		Gui.when("Large File Decryption", w -> { });
		assertFalse(Gui.edt(() -> MsgAndFileCipher.decryptFile(enc, cut, pw, alias, "DES", KeyType.PBE)));
		Gui.awaitSeen("Unexpected problem");
		assertFalse(cut.exists());
	}

	@Test
	void formattedTextFileBecomesLogonStoreReadableWithSamePassword() throws Exception {
		// Pipe-separated lines, the second with a fourth field; read back below, column 3 holds a
		// line's second field and column 4 its third.
		File txt = write("fileAreaLps.txt", "http://www.site.example|alice|pw123\nbank.example|bob|s3cret|savings\n");
		// The store lands in the program's data directory, not the temporary one, so finally
		// deletes it by hand.
		File pwx = new File(LpsUtils.pathToDataDir(), "fileAreaLps.pwx");
		JTextField clearTf = new JTextField(txt.getPath()), encTf = new JTextField(dir.resolve("x").toString());
		JTextField pw = new JTextField("secret123"), alias = new JTextField();
		// Answers the dialog that offers a store in place of plain encryption by choosing to make
		// one.
		FileArea.answer("Want Encryption to Make", w -> Gui.click(w, "Make LP Store"));
		try {
			Gui.edt(() -> FileEncDec.encFile(clearTf, encTf, pw, alias, KeyType.PBE, "DES"));
			// The store is named after the text file's base name with a .pwx extension, matching
			// the pwx path above.
			Gui.awaitSeen("Encryption Done", "fileAreaLps' ready to use");
			assertTrue(pwx.isFile());

			// The reader sets the store's time-out on the logon screen: built behind the gate as MyPnls does.
			FileArea.answer("Open a Logon Password Store", w -> Gui.click(w, "Open Store"));
			Gui.edt(() -> new LogonCntrl());
			// The trailing braces create an anonymous subclass, which is how the test gets an
			// instance of this panel type.
			PwPwxFilePnl pnl = Gui.edt(() -> new PwPwxFilePnl("fileAreaLps.pwx") { });
			Gui.edt(() -> pnl.getPbeTf().setText("secret123"));
			// Reading decrypts the store with the password typed into the panel's field, the same
			// one used to make it.
			List<OneDbRow> rows = Gui.edt(() -> TableModelInput.getTableData("fileAreaLps.pwx", pnl));
			assertEquals(2, rows.size());
			assertEquals("alice", rows.get(0).get(3).trim());
			assertEquals("s3cret", rows.get(1).get(4).trim());
		} finally {
			Files.deleteIfExists(pwx.toPath());
			FileArea.home();   // puts back the menu bar the logon screen took and stops its timer
		}
	}
}
