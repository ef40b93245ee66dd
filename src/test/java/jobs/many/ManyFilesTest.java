/*
 * Works the file encryption and decryption screens through their buttons, private fields and
 * dialogs. A DES key named mny4 is added to the key store at the start and removed at the end.
 * Each test builds a tree of six files in its temp folder and points the ad hoc configuration at
 * it by dropping folders onto text fields. It answers dialogs with Gui.when and waits for messages
 * with Gui.awaitSeen, and okWhenDone closes progress dialogs from a helper thread. putBack
 * restores the key store lock, the loaded configuration, adHoc.prop and the last-config property.
 */
package jobs.many;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import key.KSDspthr;
import model.crypt.CryptSetUp;
import model.crypt.Dec_TblModel;
import model.crypt.FileChoicesTblMdl;
import model.zip.Dec_EncFileNames_TblMdl;
import testutil.Gui;
import utils.Archiver;
import utils.props.DoCProp;
import utils.props.PropSaver;
import utils.props.PropsZC;
import view.EazdDlg;
import view.MyFileFolderExtTable;
import view.ViewControl;
import view.props.ArchiveDlg;
import view.props.BigBtnAnimatePnl;
import view.props.PropDecDisplayer;
import view.props.PropEncDisplayer;
import view.props.PropSaveAdhocPnl;
import view.props.ShowPropertiesDlg;

/** The FILES_ENC and FILES_DEC screens built behind the gate and worked as a user does. */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ManyFilesTest {
	/**
	 * Paths of the test tree: two .txt files, one .md and three binary files across three folder
	 * levels. The list is in sorted order, so a sorted list of shown names can be compared with it
	 * directly.
	 */
	static final String[] REL = {"a.txt", "b.bin", "docs/pic.png", "docs/readme.md", "docs/sub/deep.txt", "music/song.mp3"};
	/**
	 * A four-letter alias, deleted if present and then created again in start.
	 */
	static final String KEY4 = "mny4";
	/**
	 * Built once on first use and shared by the tests that follow.
	 */
	static PropEncDisplayer enc;
	static PropDecDisplayer dec;
	/**
	 * The configuration state found at start, put back by putBack.
	 */
	static Object propFile;
	static String lastConfig, adHoc;
	static boolean ksWasLocked;
	/**
	 * A fresh folder for each test, so trees and outputs don't mix between tests.
	 */
	@TempDir Path tmp;

	@BeforeAll
	static void start() throws Exception {
		Gui.start();
		// Reads PropsZC's private static propertyFile through reflection.
		propFile = propsZC("propertyFile").get(null);
		// Falls back to config-1.prop when no last configuration is recorded.
		lastConfig = DoCProp.getProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, "config-1.prop");
		File ah = new File("data/properties/adHoc.prop");
		// null when there was no adHoc.prop, and in that case putBack writes nothing back.
		adHoc = ah.exists() ? Files.readString(ah.toPath()) : null;
		ksWasLocked = KSDspthr.getKsStatus() == KSDspthr.KsStatus.LOCKED;
		// Answers the key store password prompt that opening may show, by typing password and
		// firing the field's action as Enter would.
		Gui.when("Key Store Closed", w -> {
			JPasswordField pf = Gui.find(w, JPasswordField.class, x -> true);
			pf.setText("password");
			pf.postActionEvent();
		});
		assertTrue(Gui.edt(() -> KSDspthr.tryToOpenKeyStore()));
		Gui.edt(() -> {
			// An mny4 left in the store is removed first, so the new key is made fresh.
			if (KSDspthr.containsAlias(KEY4)) KSDspthr.deleteKeyFromStore(KEY4);
			KSDspthr.createSK_inStore(KEY4, "DES");
		});
	}

	@AfterAll
	static void putBack() throws Exception {
		Gui.edt(() -> KSDspthr.deleteKeyFromStore(KEY4));
		// Relocks only if the store was locked before, calling setKsStatusLocked by name.
		if (ksWasLocked) Gui.edt(() -> Gui.call(KSDspthr.class, "setKsStatusLocked"));
		Gui.edt(() -> {
			// A screen is null if no test built it, so only built ones are removed before HOME is
			// shown.
			for (JPanel p : new JPanel[] {enc, dec})
				if (p != null) p.getParent().remove(p);
			Gui.showCard(null, "HOME");
		});
		if (adHoc != null) Files.writeString(Path.of("data/properties/adHoc.prop"), adHoc);
		propsZC("propertyFile").set(null, propFile);
		// Puts back the loaded file name and clears the static propsZC field.
		propsZC("propsZC").set(null, null);
		DoCProp.setProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, lastConfig);
	}

	/** Ad hoc root dropped, a 4-letter key chosen, one top level filtered out; a second run sees one change. */
	@Test
	void encryptAdHocTreeThenOnlyTheChangedFile() throws Exception {
		Path root = tree(tmp.resolve("root"));
		encAdHoc();
		// With the fields cleared, encrypting is refused until both a root and an alias are set,
		// and the message names the SecretKey Alias.
		click(enc, "clearFieldsBtn");
		click(enc, "eazBtn");
		assertTrue(Gui.awaitSeen("Can't Encrypt", "until both").contains("SecretKey Alias"));
		Gui.edt(() -> PropsZC.reSetProps("config-1.prop"));   // current elsewhere, as the Decrypt screen's list makes it
		drop(Gui.field(enc, "RootDirTf"), root.toFile());
		Gui.awaitSeen("Changing to AdHocDec");                // the root still goes into adHoc.prop
		chooseKey(enc, KEY4);
		assertEquals(KEY4, PropsZC.getProps().getSecKeyAlias());   // a 4-letter alias is saved
		Gui.when("File Lister", w -> {});
		// The filter dialog unticks the row whose top level is b.bin before saving, so b.bin
		// leaves the included list.
		Gui.when("Filter then Save", w -> {
			FileChoicesTblMdl m = ((MyFileFolderExtTable) Gui.field(w, "ffTbl")).getMyTblMdl();
			for (int r = 0; r < m.getRowCount(); r++)
				if ("b.bin".equals(String.valueOf(m.topLevel_or_ext()[r]))) m.setValueAt(false, r, 0);
			((JButton) Gui.field(w, "saveBtn")).doClick();
		});
		click(enc, "chooseFfBtn");
		assertFalse(PropsZC.getProps().getDirsIncluded().contains("b.bin"));

		EazdDlg eaz = openEaz();
		// Six files minus b.bin leaves 5 to encrypt.
		assertEquals(5, eaz.getNumFilesToCipher());
		okWhenDone("Cipher Progress");
		click(eaz, "eazBtn");
		Gui.awaitSeen("No KEEP Done");
		// Encrypted names in root/ENC are counted with the pattern dcrx uses, 5 for the 5 files.
		assertEquals(5, dcrx(root.resolve("ENC")).size());

		// a.txt is rewritten and its time set 5 seconds ahead, newer than its encrypted copy, so a
		// second run counts only 1 file to cipher.
		Path a = root.resolve("a.txt");
		Files.writeString(a, "changed");
		assertTrue(a.toFile().setLastModified(System.currentTimeMillis() + 5000));
		eaz = openEaz();
		assertEquals(1, eaz.getNumFilesToCipher());
		click(eaz, "cancelBtn");

		// a root that vanished is reported and the shrunk window comes back
		Path gone = Files.createDirectories(tmp.resolve("gone"));
		Files.writeString(gone.resolve("g.txt"), "g");
		// The folder is dropped while it exists and is removed afterwards. The drop is accepted,
		// and the later encrypt finds the root gone.
		drop(Gui.field(enc, "RootDirTf"), gone.toFile());
		Files.delete(gone.resolve("g.txt"));
		Files.delete(gone);
		click(enc, "eazBtn");
		Gui.awaitSeen("Root Folder", "doesn't");
		// After the error the frame is wider than 100 again and the encrypt button is enabled.
		assertTrue(ViewControl.jframe.getWidth() > 100 && ((JButton) Gui.field(enc, "eazBtn")).isEnabled());
	}

	/** ArchiveDlg moves the older copy under KEEP (written as "KEEP"); under DELETE "No: stop trying" stops. */
	@Test
	void archiveKeepsOldCopyThenDeleteStopsOnNo() throws Exception {
		Path encDir = Files.createDirectories(tmp.resolve("ENC"));
		// Writes a named configuration whose encrypted folder is encDir and then loads it. Its
		// policy reads back as KEEP.
		PropSaver.writeTestSetup("many-d2.prop", "many d2", "3rootfiles", tmp.toString(), "x", encDir + "/",
				tmp.resolve("DEC").toString(), encDir.resolve("DoCryptZip").toString(), "d2.zip");
		try {
			PropsZC.reSetProps("many-d2.prop");
			assertEquals(Archiver.Policy.KEEP, PropsZC.getProps().getArc_DelPolicy());
			// Names that match dcrx's pattern: 24 characters, @, ten digits. Name a gets two
			// copies, where 1000000001 is the older one that is archived and 1000000002 stays.
			// Name c gets one copy.
			String a = "A".repeat(22) + "==@", c = "C".repeat(22) + "==@";
			for (String n : new String[] {a + "1000000001.dcrx", a + "1000000002.dcrx", c + "1000000001.dcrx"})
				Files.writeString(encDir.resolve(n), n);
			Archiver keep = new Archiver();
			// Only a's 1000000001 copy has a newer copy of the same name, hence 1.
			assertEquals(1, keep.makeSortedDocEncFiles());
			Gui.when("Archive Old Encrypted Files", w -> Gui.click(w, "OK"));
			Gui.edt(() -> new ArchiveDlg(keep, 1).setVisible(true));
			Gui.awaitSeen("Archiving Done");
			assertTrue(Files.exists(encDir.resolve("Archive/" + a + "1000000001.dcrx")));
			assertTrue(Files.exists(encDir.resolve(a + "1000000002.dcrx")));

			// Switches to DELETE. a's old copy is written back, and a non-empty directory named
			// like an older c copy is added, giving 2 candidates.
			PropSaver.newArchiver(Archiver.Policy.DELETE, encDir.resolve("Archive").toString());
			Files.writeString(encDir.resolve(a + "1000000001.dcrx"), "old a");
			Files.createDirectories(encDir.resolve(c + "1000000000.dcrx/full"));   // can't be deleted
			Archiver del = new Archiver();
			assertEquals(2, del.makeSortedDocEncFiles());
			Gui.when("Delete Old Encrypted Files", w -> Gui.click(w, "OK"));
			// The entry that can't be deleted brings an error dialog. Answering No: stop trying
			// ends the run, and the check below shows a's old copy is still there.
			Gui.when("Couldn't Delete Old Encrypted", w -> Gui.click(w, "No: stop trying"));
			Gui.edt(() -> new ArchiveDlg(del, 2).setVisible(true));
			Gui.awaitSeen("Archiving Done");
			assertTrue(Files.exists(encDir.resolve(a + "1000000001.dcrx")));   // the stop held
		} finally {
			// Runs even when an assertion failed, removing the written configuration and going
			// back to adHoc.prop.
			Files.deleteIfExists(Path.of("data/properties/many-d2.prop"));
			PropsZC.reSetProps("adHoc.prop");
		}
	}

	/** Zip with the file-choice dialog (names shown decrypted, one left out), then without it. */
	@Test
	void zipWithChoiceDialogThenWithout() throws Exception {
		Path root = tree(tmp.resolve("root"));
		encAdHoc();
		drop(Gui.field(enc, "RootDirTf"), root.toFile());
		chooseKey(enc, "3rootfiles");
		EazdDlg eaz = openEaz();
		// Turns on the zip step and the option that shows the file choice dialog.
		Gui.edt(() -> {
			((BigBtnAnimatePnl) Gui.field(eaz, "zipPnlBtn")).getBtn().doClick();
			((JCheckBox) Gui.field(eaz, "showZipCb")).setSelected(true);
		});
		okWhenDone("Cipher Progress");
		okWhenDone("Zip Progress");
		List<String> shown = Collections.synchronizedList(new ArrayList<>());
		// Records the decrypted name in column 2 of each row and unticks b.bin, so 5 of the 6
		// files are zipped.
		Gui.when("Zip encrypted Files", w -> {
			Dec_EncFileNames_TblMdl m = Gui.field(w, "zipTblMdl");
			for (int r = 0; r < m.getRowCount(); r++) {
				shown.add(String.valueOf(m.getValueAt(r, 2)));
				if ("b.bin".equals(m.getValueAt(r, 2))) m.setValueAt(false, r, 0);
			}
			((JButton) Gui.field(w, "zipBtn")).doClick();
		});
		click(eaz, "eazBtn");
		File zip = root.resolve("DoCryptZip/DoCrypt.zip").toFile();
		Gui.await(() -> entries(zip) == 5, "5 entries in " + zip);
		Collections.sort(shown);
		// The sorted shown names equal REL, so each name was shown decrypted.
		assertEquals(List.of(REL), shown);

		// Counts the choice dialogs seen so far. The run without the box ticked must add none.
		long choiceShown = Gui.seen.stream().filter(s -> s.startsWith("Zip encrypted Files")).count();
		Gui.when("Force Encryption", w -> Gui.click(w, "No"));
		EazdDlg eaz2 = openEaz();
		Gui.edt(() -> {
			((BigBtnAnimatePnl) Gui.field(eaz2, "encPnlBtn")).getBtn().doClick();
			((BigBtnAnimatePnl) Gui.field(eaz2, "zipPnlBtn")).getBtn().doClick();
		});
		// Yes overwrites the earlier zip, which then holds all 6 encrypted files.
		Gui.when("Already Exists", w -> Gui.click(w, "Yes"));
		okWhenDone("Zip Progress");
		click(eaz2, "eazBtn");
		Gui.await(() -> entries(zip) == 6, "6 entries in " + zip);
		assertEquals(choiceShown, Gui.seen.stream().filter(s -> s.startsWith("Zip encrypted Files")).count());

		// an encrypted file gone once chosen: the error, no zip file, and no "saved" at the end
		Gui.when("Force Encryption", w -> Gui.click(w, "No"));
		EazdDlg eaz3 = openEaz();
		Gui.edt(() -> {
			((BigBtnAnimatePnl) Gui.field(eaz3, "encPnlBtn")).getBtn().doClick();
			((BigBtnAnimatePnl) Gui.field(eaz3, "zipPnlBtn")).getBtn().doClick();
			((JCheckBox) Gui.field(eaz3, "showZipCb")).setSelected(true);
		});
		Gui.when("Already Exists", w -> Gui.click(w, "Yes"));
		Gui.when("Zip encrypted Files", w -> {
			// Deletes one encrypted file after the choice dialog lists it but before zipping
			// starts. The run must then report failure and leave no zip behind.
			assertTrue(root.resolve("ENC").resolve(dcrx(root.resolve("ENC")).get(0)).toFile().delete());
			((JButton) Gui.field(w, "zipBtn")).doClick();
		});
		// Cleared so the wait below only sees this run's closing text.
		doneText = null;
		okWhenDone("Zip Progress");
		click(eaz3, "eazBtn");
		Gui.awaitSeen("Can't Make ZipFile");
		Gui.await(() -> doneText != null, "the end of zipping");
		assertTrue(doneText.contains("Zipping Failed") && !doneText.contains("Saved in"), doneText);
		assertFalse(zip.exists());
	}

	/** Save the ad hoc setup under a name, show it, select another and back, delete it. */
	@Test
	void saveShowSelectDeleteNamedConfiguration() throws Exception {
		Path root = tree(tmp.resolve("root"));
		encAdHoc();
		click(enc, "clearFieldsBtn");
		click(enc, "saveCnfgBtn");
		Gui.awaitSeen("Can't Save");
		drop(Gui.field(enc, "RootDirTf"), root.toFile());
		chooseKey(enc, "3rootfiles");
		// The nanoTime remainder gives each run its own configuration name.
		String name = "many D4 50% " + System.nanoTime() % 100000;   // a '%' is shown as typed
		Gui.when("Prop Saver", w -> {
			PropSaveAdhocPnl psap = Gui.find(w, PropSaveAdhocPnl.class, x -> true);
			((JTextField) Gui.field(psap, "cnfgNameTf")).setText(name);
			((JButton) Gui.field(psap, "saveBtn")).doClick();
		});
		click(enc, "saveCnfgBtn");
		Gui.awaitSeen("Saved " + name);
		// An empty task on the event thread lets updates queued by the save finish before the
		// combo box is read.
		Gui.edt(() -> {});
		File saved = new File("data/properties", PropsZC.getPropertyFileName());
		JComboBox<?> combo = Gui.field(enc, "comboBox");
		assertEquals(name, combo.getSelectedItem());
		// The saved file records the policy as KEEP, and the loaded configuration agrees.
		assertTrue(Files.readString(saved.toPath()).contains("policy = KEEP"));
		assertEquals(Archiver.Policy.KEEP, PropsZC.getProps().getArc_DelPolicy());
		// Builds the properties dialog only to read its text, then disposes of it.
		String shown = Gui.edt(() -> { ShowPropertiesDlg d = new ShowPropertiesDlg(); String t = Gui.textOf(d); d.dispose(); return t; });
		assertTrue(shown.contains(name) && shown.contains(root.toString() + "/"), shown);

		// Selecting another named configuration loads its alias into the key field, and selecting
		// back restores this root.
		Gui.edt(() -> combo.setSelectedItem("z_Test_a 3 Root Files"));
		assertEquals("3rootfiles", ((JTextField) Gui.field(enc, "SecKeyTf")).getText());
		Gui.edt(() -> combo.setSelectedItem(name));
		// The field shows a space after each slash, which is removed before comparing.
		assertEquals(root + "/", ((JTextField) Gui.field(enc, "RootDirTf")).getText().replace("/ ", "/"));

		Gui.when("Delete Configuration File", w -> Gui.click(w, "Yes"));
		click(enc, "propDeleteBtn");
		Gui.awaitSeen("Deleted: " + name);
		assertFalse(saved.exists());
		// An index of -1 means the name is gone from the combo box model.
		assertEquals(-1, (int) Gui.edt(() -> ((javax.swing.DefaultComboBoxModel<?>) combo.getModel()).getIndexOf(name)));
	}

	/** Wrong key reported; folder: a failed try then all; again with one skip; zip: selected only. */
	@Test
	void decryptFolderAndZipAllOrSelected() throws Exception {
		Path root = tree(tmp.resolve("root")), encDir = Files.createDirectories(tmp.resolve("enc"));
		PropsZC.reSetProps("adHoc.prop");
		// Each REL file is encrypted with 3rootfiles into enc as 1.dcrx to 6.dcrx. The original
		// names then exist only inside the files.
		PropSaver.adHocNewEncRoot(root.toString());
		PropSaver.saveNewAlias("3rootfiles", "DES");
		CryptSetUp csu = new CryptSetUp("3rootfiles");
		for (int i = 0; i < REL.length; i++)
			csu.encrypt(root + "/" + REL[i], encDir.resolve((i + 1) + ".dcrx").toFile());

		decAdHoc();
		drop(Gui.field(dec, "RootDirTf"), encDir.toFile());
		// luvandmoney is not the key the files were made with, so decrypting fails. stop trying
		// ends the run, and Nothing To Decrypt follows.
		chooseKey(dec, "luvandmoney");
		Gui.when("Decrypt : AdHoc", w -> ((JButton) Gui.field(w, "cipherBtn")).doClick());
		Gui.when("File Can't Be Decrypted", w -> Gui.click(w, "stop trying"));
		click(dec, "decBtn");
		assertTrue(Gui.awaitSeen("File Can't Be Decrypted").contains("luvandmoney is wrong DES key"));
		Gui.awaitSeen("Nothing To Decrypt");

		// the output folder can't be made at the first try; after it can, all rows are chosen again
		Path blk = tmp.resolve("blk"), out = Files.createDirectories(blk.resolve("out"));
		drop(Gui.field(dec, "decDirTf"), out.toFile());
		Files.delete(out);
		Files.delete(blk);
		// blk becomes a plain file, so out, which sits under it, can't be created.
		Files.writeString(blk, "a file");
		chooseKey(dec, "3rootfiles");
		Gui.when("Decrypt : AdHoc", w -> ((JButton) Gui.field(w, "showFilesBtn")).doClick());
		// The answer waits on awaitSeen between two clicks, so it runs on its own thread and
		// leaves the dialog handler free. The first try, with only docs/pic.png ticked, fails on
		// the output folder. Then blk is deleted and every row selected.
		Gui.when("File To Be Decrypted", w -> new Thread(() -> {
			Dec_TblModel m = Gui.field(w, "_decCnfrmTblModel");
			JButton decBtn = Gui.field(w, "decBtn");
			Gui.edt(() -> { tick(m, "docs/pic.png"); decBtn.doClick(); });
			Gui.awaitSeen("Can't Write to Output Directory");
			try { Files.delete(blk); } catch (Exception e) { throw new AssertionError(e); }
			Gui.edt(() -> { m.selectAll(true); decBtn.doClick(); });
		}).start());
		okWhenDone("Cipher Progress");
		click(dec, "decBtn");
		// The last REL file appearing marks the end of the run.
		Gui.await(() -> Files.exists(out.resolve(REL[REL.length - 1])), "decrypted files in " + out);
		sameAsOriginals(root, out, REL);

		// one "No, skip" skips only the file it was asked about
		Files.delete(out.resolve("b.bin"));
		Gui.when("Decrypt : AdHoc", w -> ((JButton) Gui.field(w, "cipherBtn")).doClick());
		// Every file except b.bin is already in out, so REL.length - 1 = 5 overwrite prompts are
		// each answered with skip.
		answerEach("A Clear File Already Exists", "skip to next", REL.length - 1);
		okWhenDone("Cipher Progress");
		click(dec, "decBtn");
		Gui.await(() -> Files.exists(out.resolve("b.bin")), "b.bin decrypted again");
		sameAsOriginals(root, out, "b.bin");

		// zip of the encrypted files, only the ticked ones
		File zip = tmp.resolve("enc.zip").toFile();
		// Zips the six .dcrx files flat, each under its own file name.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			for (File f : encDir.toFile().listFiles(File::isFile)) {
				zos.putNextEntry(new ZipEntry(f.getName()));
				zos.write(Files.readAllBytes(f.toPath()));
			}
		}
		Path zout = Files.createDirectories(tmp.resolve("zout"));
		drop(Gui.field(dec, "RootDirTf"), zip);
		drop(Gui.field(dec, "decDirTf"), zout.toFile());
		Gui.when("Decrypt : AdHoc", w -> ((JButton) Gui.field(w, "showFilesBtn")).doClick());
		Gui.when("File To Be Decrypted", w -> {
			Dec_TblModel m = Gui.field(w, "_decCnfrmTblModel");
			// Only b.bin and music/song.mp3 are ticked, so only those two are decrypted from the
			// zip.
			tick(m, "b.bin", "music/song.mp3");
			((JButton) Gui.field(w, "decBtn")).doClick();
		});
		okWhenDone("Cipher Progress");
		click(dec, "decBtn");
		Gui.await(() -> Files.exists(zout.resolve("music/song.mp3")), "decrypted zip entries in " + zout);
		sameAsOriginals(root, zout, "b.bin", "music/song.mp3");
		// An unticked entry is not written to the output.
		assertFalse(Files.exists(zout.resolve("a.txt")));
	}

	// ---------------------------------------------------------------- helpers

	/** PropsZC's static field: which configuration file the program has loaded. */
	static java.lang.reflect.Field propsZC(String name) throws Exception {
		// getDeclaredField with setAccessible reaches private fields. Callers use get(null) and
		// set(null, v) because the fields are static.
		java.lang.reflect.Field f = PropsZC.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static void encAdHoc() {
		Gui.edt(() -> {
			// Built on first use and shown as the FILES_ENC card on each call. The ad hoc button
			// then switches it to the ad hoc configuration.
			if (enc == null) enc = new PropEncDisplayer();
			Gui.showCard(enc, "FILES_ENC");
		});
		click(enc, "adHocBtn");
	}

	static void decAdHoc() {
		Gui.edt(() -> {
			if (dec == null) dec = new PropDecDisplayer();
			Gui.showCard(dec, "FILES_DEC");
		});
		Gui.edt(() -> {});   // its own click of the ad hoc button
		click(dec, "adHocBtn");
	}

	static void click(Object owner, String buttonField) {
		// Looks up the private button by its field name and clicks it on the event thread.
		Gui.edt(() -> ((AbstractButton) Gui.field(owner, buttonField)).doClick());
	}

	static EazdDlg openEaz() {
		// Queues an empty answer for the File Lister dialog before clicking encrypt.
		Gui.when("File Lister", w -> {});
		click(enc, "eazBtn");
		EazdDlg[] d = new EazdDlg[1];
		// Polls the open windows until an EazdDlg is showing. The one-element array carries the
		// result out of the lambda.
		Gui.await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof EazdDlg && w.isShowing()) d[0] = (EazdDlg) w;
			return d[0] != null;
		}, "the encrypt, archive, zip dialog");
		return d[0];
	}

	/** The user picks alias in the key dialog the key-store button opens. */
	static void chooseKey(Object pnl, String alias) {
		// The key dialog's title is a single space. An entry matches when it ends with a space and
		// the alias, and the last match is the one selected. If nothing matches, the selection is
		// left as it was.
		Gui.when(" ", w -> {
			JList<?> l = Gui.find(w, JList.class, x -> true);
			for (int i = 0; i < l.getModel().getSize(); i++)
				if (String.valueOf(l.getModel().getElementAt(i)).endsWith(" " + alias)) l.setSelectedIndex(i);
			Gui.click(w, "Select");
		});
		click(pnl, "keyStoreBtn");
	}

	static void drop(JTextField tf, File f) {
		// Feeds the file through the field's TransferHandler as a drop, and importData must accept
		// it.
		assertTrue(Gui.edt(() -> tf.getTransferHandler().importData(new TransferHandler.TransferSupport(tf, Gui.fileList(f)))));
	}

	/** What the last dialog okWhenDone answered showed by its OK. */
	static volatile String doneText;

	/** The progress dialog's OK is clicked once its result shows. */
	static void okWhenDone(String title) {
		// The answer starts a thread, so the handler returns at once. That thread waits for OK to
		// show, copies the dialog's text, then clicks OK on the event thread.
		Gui.when(title, w -> new Thread(() -> {
			JButton ok = Gui.field(w, "okBtn");
			Gui.await(ok::isShowing, "OK of " + title);
			doneText = Gui.edt(() -> Gui.textOf(w));
			Gui.edt(() -> ok.doClick());
		}).start());
	}

	/** Answers the next n dialogs titled title with the button holding text. */
	static void answerEach(String title, String text, int n) {
		// Queues one answer at a time and waits up to 30 seconds for it to fire before queuing the
		// next. Dialogs sharing a title each get their own answer this way. An interrupt ends the
		// loop.
		new Thread(() -> {
			for (int i = 0; i < n; i++) {
				CountDownLatch done = new CountDownLatch(1);
				Gui.when(title, w -> { Gui.click(w, text); done.countDown(); });
				try { done.await(30, TimeUnit.SECONDS); } catch (InterruptedException e) { return; }
			}
		}).start();
	}

	/** Ticks only the rows whose original name is one of names. */
	static void tick(Dec_TblModel m, String... names) {
		List<String> l = List.of(names);
		// Column 1 holds the original name. Each row's tick in column 0 is set to whether its name
		// is listed, so all other rows are unticked.
		for (int r = 0; r < m.getRowCount(); r++) m.setValueAt(l.contains(String.valueOf(m.getValueAt(r, 1))), r, 0);
	}

	static Path tree(Path root) throws Exception {
		// The fixed seed gives the same bytes on every run.
		Random rnd = new Random(5);
		for (String rel : REL) {
			Path p = root.resolve(rel);
			Files.createDirectories(p.getParent());
			// Text and markdown files hold readable text. The others get random bytes, 3000 plus
			// 1000 per path character, so b.bin with 5 characters gets 8000 bytes.
			byte[] b = new byte[rel.endsWith(".txt") || rel.endsWith(".md") ? 20 : 3000 + rel.length() * 1000];
			rnd.nextBytes(b);
			Files.write(p, rel.endsWith(".txt") || rel.endsWith(".md") ? ("text of " + rel).getBytes() : b);
			// Dated a minute back, so a rewrite with a newer time counts as changed.
			assertTrue(p.toFile().setLastModified(System.currentTimeMillis() - 60_000));
		}
		return root;
	}

	static List<String> dcrx(Path dir) {
		List<String> l = new ArrayList<>();
		// Keeps names made of 21 letters, digits, + or _, then any three characters, @, ten digits
		// and the dcrx ending.
		for (String n : dir.toFile().list()) if (n.matches("[A-Za-z0-9+_]{21}...@\\d{10}.dcrx")) l.add(n);
		return l;
	}

	static int entries(File zip) {
		try (ZipFile z = new ZipFile(zip)) {
			// Gives -1 when the zip is missing or unreadable, so the polling waits keep trying.
			return z.size();
		} catch (Exception e) {
			return -1;
		}
	}

	static void sameAsOriginals(Path root, Path out, String... rels) throws Exception {
		// Compares each listed file byte for byte with its original, naming the path on a
		// mismatch.
		for (String rel : rels)
			assertArrayEquals(Files.readAllBytes(root.resolve(rel)), Files.readAllBytes(out.resolve(rel)), rel);
	}
}
