/*
 * Exercises the key-store dialogs through their buttons: opening, hiding and locking the store,
 * making and deleting secret keys, exporting and importing them, changing the store password and
 * backing the store up. Each test runs inside FileArea.onStoreCopy. Each dialog step registers a
 * handler by title before clicking the button that opens it, so the handler is ready when the
 * modal dialog appears. Values the handlers collect are asserted only after the store dialog
 * closes, and some tests load the store file directly through the JCEKS KeyStore API to check what
 * was saved.
 */
package jobs.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import key.KSDspthr;
import key.KSDspthr.KsStatus;
import testutil.Gui;
import utils.Base64Coder;
import view.EncExpKeyPanel;
import view.ExportKeyDlg;
import view.FileCipherView;
import view.MyPnls;
import view.PwChooser_wDlg;

/** The key store opened, closed and hidden; keys made, deleted, exported and imported; password changed; store backed up. Each works on the sample store and puts it back. */
class KeyStoreTest {
	/**
	 * Holds a moved-aside store file, an encrypted export and a case-changed export file.
	 */
	@TempDir Path dir;

	@BeforeAll
	static void start() {
		Gui.start();
	}

	private static List<Object> listed(Window storeDlg) {
		// Copies the list model's entries at the moment of the call, so later changes leave the
		// snapshot alone; an entry is a letter before the alias, as in Dfilekeyone.
		JList<?> l = Gui.field(storeDlg, "keyTypeAliasList");
		return new ArrayList<>(Collections.list(((DefaultListModel<?>) l.getModel()).elements()));
	}

	private static void makeKey(Window storeDlg, String alias) {
		// Registered before Make New is clicked; it types the alias into the dialog's first text
		// field and picks DES.
		Gui.when("Make a New Secret Key", d -> {
			Gui.find(d, JTextField.class, x -> true).setText(alias);
			Gui.click(d, "DES");
			if (d.isShowing()) Gui.click(d, "Cancel");   // a refused alias leaves the dialog up
		});
		Gui.click(storeDlg, "Make New");
	}

	private static void deleteKey(Window storeDlg, String alias) {
		Gui.when("Delete Secret Key", d -> {
			JComboBox<?> c = Gui.find(d, JComboBox.class, x -> true);
			// Selects the entry ending in ": alias"; when none matches, the selection stays as it
			// was and OK is still clicked.
			for (int i = 0; i < c.getItemCount(); i++)
				if (c.getItemAt(i).toString().endsWith(": " + alias)) c.setSelectedIndex(i);
			Gui.click(d, "OK");
		});
		// A second confirmation, titled with the alias, follows the choice and is accepted too.
		Gui.when("Deleting " + alias, d -> Gui.click(d, "OK"));
		Gui.click(storeDlg, "Delete");
	}

	private static void importFile(Window storeDlg, File f) {
		FileArea.answer("Import a SecretKey", d -> {
			((JTextField) Gui.field(d, "keyFileTf")).setText(f.getPath());
			Gui.click(d, "Install Key");
		});
		Gui.click(storeDlg, "Import");
	}

	private static void export(Window storeDlg, String alias, String how) {
		// Export list entries also carry the D prefix, so it is added to select the alias; how is
		// the button label, Clear or Encrypted.
		FileArea.answer("Select Key for Export", d -> {
			((JList<?>) Gui.field(d, "keyStoreKeysList")).setSelectedValue("D" + alias, false);
			Gui.click(d, how);
		});
		Gui.click(storeDlg, "Export");
	}

	/**
	 * Loads a store file independently of the program; a wrong password makes load throw and fails
	 * the test.
	 */
	private static KeyStore fileStore(File f, String pw) throws Exception {
		KeyStore ks = KeyStore.getInstance("JCEKS");
		try (InputStream in = new FileInputStream(f)) {
			ks.load(in, pw.toCharArray());
		}
		return ks;
	}

	@Test
	void storeOpensOnlyWithItsPasswordThenHidesAndCloses() throws Exception {
		FileArea.onStoreCopy(() -> {
			// Locked first, so the wrong password is tried against a closed store.
			FileArea.lock();
			assertFalse(FileArea.open("wrongpass"));
			Gui.awaitSeen("KeyStore Closed", "Wrong password (wrongpass)");
			assertEquals(KsStatus.LOCKED, KSDspthr.getKsStatus());

			FileArea.home();
			AbstractButton homeKeyIcon = Gui.field(MyPnls.PNL.HOME.getPnl(), "ksBtn");
			FileArea.typeStorePassword("password");
			// With the store open, the home key icon offers to keep it open, which leaves it
			// HIDDEN; the next click offers to close it, which locks it.
			Gui.when("KeyStore Open", w -> Gui.click(w, "Store Stays Open"));
			Gui.edt(() -> homeKeyIcon.doClick(0));
			assertEquals(KsStatus.HIDDEN, KSDspthr.getKsStatus());
			Gui.when("KeyStore Open", w -> Gui.click(w, "Close Key Store"));
			Gui.edt(() -> homeKeyIcon.doClick(0));   // a hidden store shows again without its password
			assertEquals(KsStatus.LOCKED, KSDspthr.getKsStatus());
		});
	}

	@Test
	void keyMadeAndDeletedWhileBadAliasesFailedSaveAndStarterKeyAreRefused() throws Exception {
		FileArea.onStoreCopy(() -> {
			assertTrue(FileArea.open("password"));
			List<List<Object>> lists = new ArrayList<>();
			FileArea.inStoreDlg(w -> {
				// abc is too short and refused; FileKeyOne is listed lower-cased as Dfilekeyone,
				// so filekeyone is then refused as already existing.
				makeKey(w, "abc");
				makeKey(w, "FileKeyOne");
				makeKey(w, "filekeyone");
				lists.add(listed(w));
				try {   // the store file can't be written: the key is reported and not listed
					// A directory put in place of the store file makes the save fail; the file is
					// moved back inside the handler so the later steps see the store again.
					Files.move(FileArea.KS.toPath(), dir.resolve("ks"));
					Files.createDirectory(FileArea.KS.toPath());
					makeKey(w, "failkey");
					Files.delete(FileArea.KS.toPath());
					Files.move(dir.resolve("ks"), FileArea.KS.toPath());
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				// 3rootfiles is refused for deletion, and the file check at the end still finds
				// it.
				deleteKey(w, "3rootfiles");
				deleteKey(w, "filekeyone");
				lists.add(listed(w));
			});
			Gui.awaitSeen("KeyStore Alias Problem", "at least 4 characters");
			Gui.awaitSeen("Already Existing Alias", "filekeyone");
			Gui.awaitSeen("Secret Key Creation Error", "failkey");
			Gui.awaitSeen("Key Deletion Not Allowed", "Can't delete 3rootfiles");
			assertTrue(lists.get(0).contains("Dfilekeyone") && !lists.get(0).contains("Dabc"), lists.toString());
			assertFalse(lists.get(1).contains("Dfilekeyone") || lists.get(1).contains("Dfailkey"), lists.toString());
			// Reading the file shows that the deletion reached disk, not only the list.
			KeyStore ks = fileStore(FileArea.KS, "password");
			assertTrue(ks.containsAlias("3rootfiles"));
			assertFalse(ks.containsAlias("filekeyone"));
		});
	}

	@Test
	void keyExportedClearAndEncryptedImportsBack() throws Exception {
		// The clear export goes to the store's own export folder, outside the temporary directory,
		// so it is deleted after the test.
		File clearExport = new File(KSDspthr.KS_DISK_LOC, "export/expkey.txt");
		File encExport = dir.resolve("expkey.dcrx").toFile();
		FileArea.onStoreCopy(() -> {
			assertTrue(FileArea.open("password"));
			byte[][] keys = new byte[3][];
			FileArea.inStoreDlg(w -> {
				makeKey(w, "expkey");
				// The encoded bytes are taken after making and after each import, so all three can
				// be compared byte for byte.
				keys[0] = KSDspthr.getKeyFromStore("expkey").getEncoded();
				// A clear export asks for confirmation before writing an unprotected key.
				Gui.when("Exporting Unprotected", d -> Gui.click(d, "Yes"));
				export(w, "expkey", "Clear");
				FileArea.answer("Encrypt Key then Export", d -> {
					EncExpKeyPanel p = Gui.find(d, EncExpKeyPanel.class, x -> true);
					((JTextField) Gui.field(p, "pbeTf")).setText("exportpw1");
					((JTextField) Gui.field(p, "folderTf")).setText(dir.toString());
					Gui.click(d, "Encrypt & Export");
				});
				export(w, "expkey", "Encrypted");

				// Each import follows a delete, so the alias is free and the key read back is the
				// one just imported.
				deleteKey(w, "expkey");
				importFile(w, clearExport);
				keys[1] = KSDspthr.getKeyFromStore("expkey").getEncoded();
				deleteKey(w, "expkey");
				FileArea.answer("Decrypt an Encrypted Exported Record", d -> {
					Gui.find(d, PwChooser_wDlg.class, x -> true).getPbeTf().setText("exportpw1");
					Gui.click(d, "Decrypt Record");
				});
				importFile(w, encExport);
				keys[2] = KSDspthr.getKeyFromStore("expkey").getEncoded();
			});
			assertTrue(Files.readString(clearExport.toPath()).contains("Original secret key alias: 'expkey'"));
			// The encrypted export must begin with a fixed 8-character ASCII marker.
			assertEquals("Docrypt*", new String(Files.readAllBytes(encExport.toPath()), 0, 8));
			assertArrayEquals(keys[0], keys[1]);
			assertArrayEquals(keys[0], keys[2]);
		});
		Files.deleteIfExists(clearExport.toPath());
	}

	@Test
	void pastedKeyImportsUnderLowerCaseAliasAndCaseChangedKeyIsNoDuplicate() throws Exception {
		FileArea.onStoreCopy(() -> {
			assertTrue(FileArea.open("password"));
			String b64 = new String(Base64Coder.encode(KSDspthr.getKeyFromStore("ztest-3").getEncoded()));
			// Swapping every letter's case keeps the length but changes the decoded bytes, so the
			// file holds another key under the same alias; "aB3" becomes "Ab3".
			StringBuilder swapped = new StringBuilder();
			for (char c : b64.toCharArray())
				swapped.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
			File other = dir.resolve("ztest3.txt").toFile();
			Files.writeString(other.toPath(), ExportKeyDlg.makeExportKeyString("ztest-3").replace(b64, swapped));
			List<List<Object>> lists = new ArrayList<>();
			FileArea.inStoreDlg(w -> {
				// First a key one character short, refused for its length, then the full key,
				// installed under the typed alias PastedKey.
				for (String key : new String[] {b64.substring(1), b64}) {
					FileArea.answer("Import a SecretKey", d -> {
						((JTextField) Gui.field(d, "pastedSkTf")).setText(key);
						((JTextField) Gui.field(d, "aliasTf")).setText("PastedKey");
						Gui.click(d, "Install Key");
					});
					Gui.click(w, "Import");
				}
				lists.add(listed(w));
				// Deleted under the lower-case alias, as the import listed it.
				deleteKey(w, "pastedkey");
				lists.add(listed(w));
				// The case-swapped import meets the existing alias and is cancelled there.
				Gui.when("Already Has Alias", d -> Gui.click(d, "Cancel"));
				importFile(w, other);
			});
			Gui.awaitSeen("Can't Import", "must be 12 (DES)");
			assertTrue(lists.get(0).contains("Dpastedkey"), lists.toString());
			assertFalse(lists.get(1).toString().toLowerCase().contains("pastedkey"), lists.toString());
			Gui.awaitSeen("KeyStore Already Has Alias ztest-3");
			// The case-swapped key must not be reported as a duplicate entry anywhere in the
			// dialogs seen.
			assertFalse(Gui.seen.toString().contains("Duplicate Entries Found"));
		});
	}

	@Test
	void changedPasswordOpensTheStoreAndOldOneIsArchived() throws Exception {
		File archive = new File(KSDspthr.KS_DISK_LOC, "KsArchive");
		FileArea.onStoreCopy(() -> {
			assertTrue(FileArea.open("password"));
			FileArea.inStoreDlg(w -> {
				Gui.when("Change KeyStore Password", d -> {
					// The first save, with entries that differ, is refused; the second entry is
					// then corrected, saved again, and the confirmation's Save chosen.
					JPasswordField[] f = Gui.field(d, "fldPw");
					f[0].setText("newpass1");
					f[1].setText("newpass2");
					Gui.click(d, "Save KeyStore");
					f[1].setText("newpass1");
					Gui.when("KeyStore Password Changed", y -> Gui.click(y, "<b>Save</b>"));
					Gui.click(d, "Save KeyStore");
				});
				Gui.click(w, "Change Store Password");
			});
			Gui.awaitSeen("Password NOT Changed", "don't match");
			// Locking and reopening show that the old password no longer opens the store and the
			// new one does.
			FileArea.lock();
			assertFalse(FileArea.open("password"));
			assertTrue(FileArea.open("newpass1"));
			// Exactly one archived file must start with KS_OLD_PW, so a leftover from an earlier
			// run fails the count.
			File[] old = archive.listFiles((d, n) -> n.startsWith(KSDspthr.KS_OLD_PW));
			assertEquals(1, old.length, Arrays.toString(old));
			assertTrue(fileStore(old[0], "password").containsAlias("3rootfiles"));
			Files.delete(old[0].toPath());
		});
	}

	@Test
	void backupIsExactCopyUnderTypedNameOrGoesToFileCipher() throws Exception {
		File copy = new File(KSDspthr.KS_DISK_LOC, "KsArchive/fileAreaCopy.jceks");
		FileArea.onStoreCopy(() -> {
			assertTrue(FileArea.open("password"));
			FileArea.inStoreDlg(w -> {
				Gui.when("Import a SecretKey", d -> {   // the backup dialog's own title
					((JTextField) Gui.field(d, "tf")).setText("fileAreaCopy.jceks");
					Gui.click(d, "Make Exact Copy");
				});
				Gui.click(w, "Backup Store");
				// A second backup takes Encrypt, which hands the store file to the file cipher
				// screen in place of copying it.
				Gui.when("Import a SecretKey", d -> Gui.click(d, "<b>Encrypt</b>"));
				Gui.click(w, "Backup Store");
			});
			// The copy must equal the live store byte for byte.
			assertArrayEquals(Files.readAllBytes(FileArea.KS.toPath()), Files.readAllBytes(copy.toPath()));
			FileCipherView v = (FileCipherView) MyPnls.PNL.FILE_CIPHER.getPnl();
			Gui.await(() -> FileArea.KS.equals(FileArea.shown(((JTextField) Gui.field(v, "TF_CLEAR")).getText())),
					"the key store in the file cipher's clear field");
			Gui.awaitSeen("Launching File Encryption");
		});
		// The copy sits in the store's archive folder, so it is deleted once onStoreCopy ends.
		Files.deleteIfExists(copy.toPath());
	}
}
