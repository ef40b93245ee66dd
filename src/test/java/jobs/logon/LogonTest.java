/*
 * Drives the Logon Password store screen end to end, the way a user would. Each test copies a
 * bundled sample store into the data folder under a name starting with Lg and opens it through the
 * password dialog. It then works the record table, the popup menus and the store-operation
 * buttons. Dialog answers are queued with when before the click that raises them. A failure inside
 * an answer is collected in failed and reported after the test instead of stalling it. Reopening a
 * store builds a fresh screen, so checks made after a reopen read what was saved to disk.
 */
package jobs.logon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.TransferHandler;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.view.EditNewFlds;
import logOn.view.LogonCntrl;
import logOn.view.PwChooserPnl;
import logOn.view.store.StoreOpPnl.BTNS;
import resources.Consts;
import testutil.Gui;
import view.MyPnls;
import view.ViewControl;

/** The Logon Password store, built behind the paid gate as MyPnls.PNL.LOG_ON builds it. */
class LogonTest {
	/**
	 * The folder stores are read from and written to. store copies samples here, and putBack
	 * deletes the Lg files found here and in its subfolders.
	 */
	private static final Path DATA = Path.of(LpsUtils.pathToDataDir());
	/**
	 * The screen currently shown. open replaces it, and every helper below reads it, so they act
	 * on the store opened last.
	 */
	private static LogonCntrl lc;
	/**
	 * Holds failures caught inside dialog answers. These may be added from a thread other than the
	 * test's, so a copy-on-write list lets them be added while the test thread copies and clears
	 * it.
	 */
	private static final List<Throwable> failed = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() {
		Gui.start();
	}

	@AfterAll
	static void putBack() throws Exception {
		// Stopped before the screen is removed, so the store's timer is not left running after the
		// tests.
		LogonCntrl.stopTimer();
		Gui.edt(() -> {
			// Removes the screen open added and resets the minimum size. Firing the HOME action
			// then puts the frame back on its home card.
			if (lc != null && lc.getParent() != null) lc.getParent().remove(lc);
			ViewControl.jframe.setMinimumSize(null);
			MyPnls.PNL.HOME.getAA().actionPerformed(new ActionEvent(ViewControl.jframe, ActionEvent.ACTION_PERFORMED, "HOME"));
		});
		// The empty entry is the data folder itself. The others are the backup, export and
		// extra-encryption subfolders. Only names starting with Lg are deleted, the prefix of the
		// stores and exported records these tests make.
		for (String dir : new String[] {"", "backup/", "ExportedRecords/", "additionallyEncrypted/"}) {
			File[] fs = DATA.resolve(dir).toFile().listFiles((d, n) -> n.startsWith("Lg"));
			// listFiles gives null for a folder that does not exist, for example when no test
			// wrote to it.
			if (fs != null) for (File f : fs) f.delete();
		}
	}

	@AfterEach
	void noRuleFailed() {
		// The list is copied and then cleared, so each failure is reported once, for the test it
		// happened in, and the next test starts empty. Comparing with an empty list puts the
		// throwables in the failure message.
		List<Throwable> f = new ArrayList<>(failed);
		failed.clear();
		assertEquals(List.of(), f);
	}

	// ---- the user's steps ----

	/** Gui.when, but a step that fails closes its dialog, so the run goes on and reports it. */
	private static void when(String title, Consumer<Window> action) {
		// Any throwable, AssertionError included, is recorded and the dialog is hidden, so
		// whatever is waiting on that dialog can go on.
		Gui.when(title, w -> {
			try {
				action.accept(w);
			} catch (Throwable t) {
				failed.add(t);
				w.setVisible(false);
			}
		});
	}

	/** A store of our own: a copy of a sample store (password 'password', DES). */
	private static String store(String name, String sample) throws Exception {
		// Reads the sample from the classpath. REPLACE_EXISTING lets a copy left in the folder be
		// overwritten.
		try (InputStream in = LogonCntrl.class.getResourceAsStream("/resources/pwData/" + sample + ".pwx")) {
			Files.copy(in, DATA.resolve(name + ".pwx"), StandardCopyOption.REPLACE_EXISTING);
		}
		// Returns the file name, the form the store combo box lists and selects.
		return name + ".pwx";
	}

	/** Answers the next store password dialog: picks store (if it offers a choice) and types pw. */
	private static void answerOpen(String store, String pw) {
		// Queued ahead of the action that shows the dialog. A null store leaves the offered
		// selection alone, which is used when the store was already picked in the screen's combo
		// box.
		when("Open a Logon Password Store", w -> {
			PwChooserPnl p = Gui.find(w, PwChooserPnl.class, x -> true);
			// The dialog's private combo box, read by field name.
			if (store != null) Gui.<JComboBox<?>>field(p, "jcomboBox").setSelectedItem(store);
			p.getPbeTf().setText(pw);
			Gui.click(w, "Open Store");
		});
	}

	/** Builds the LOG_ON screen as a card of the frame and opens store with pw. */
	private static LogonCntrl open(String store, String pw) {
		// The answer is queued first because the password dialog comes up while the new screen is
		// built. A wrong password makes this call end in an AssertionError.
		answerOpen(store, pw);
		// Each call builds a new LogonCntrl, so a reopen reads the store again. The previous
		// screen is removed first, so only one sits in the frame's card layout.
		lc = Gui.edt(() -> {
			LogonCntrl c = new LogonCntrl();
			if (lc != null && lc.getParent() != null) lc.getParent().remove(lc);
			Gui.showCard(c, "LOG_ON");
			return c;
		});
		return lc;
	}

	private static List<String> aliases() {
		return Gui.edt(() -> {
			List<String> a = new ArrayList<>();
			// Column 0 of each row is the Alias, so the list follows the table's record order.
			for (OneDbRow r : lc.getWebSiteTblMdl().getRowList()) a.add(r.get(0));
			return a;
		});
	}

	private static JTable table() {
		// The private table inside the scroll panel, read by field name.
		return Gui.field(lc.getWebSiteScrllPnl(), "webSiteTbl");
	}

	/**
	 * Selects the cell, then sends a synthetic MOUSE_CLICKED with a click count of 2, placed 5
	 * pixels inside the cell's top-left corner, which makes it a double click.
	 */
	private static void doubleClick(int row, int col) {
		JTable t = table();
		Gui.edt(() -> {
			t.changeSelection(row, col, false, false);
			Rectangle r = t.getCellRect(row, col, true);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
		});
	}

	/** Double click on the record's Alias, then the popup item. */
	private static void popup(String alias, String item) {
		// The row is found by Alias, so callers need not know record positions, which change after
		// edits and deletes.
		doubleClick(aliases().indexOf(alias), 0);
		Gui.edt(() -> {
			// The first element of the menu selection path is the popup the double click opened.
			// Its item with exactly that text is found, the menu is closed, and then the item is
			// clicked with no press delay.
			JMenuItem mi = Gui.find((java.awt.Component) MenuSelectionManager.defaultManager().getSelectedPath()[0],
					JMenuItem.class, m -> m.getText().equals(item));
			MenuSelectionManager.defaultManager().clearSelectedPath();
			mi.doClick(0);
		});
	}

	/** Exports the record from its popup, encrypted with the password recpass1. */
	private static void exportEncrypted(String alias) {
		// The inner answer is queued from inside the outer one, so it only waits once the export
		// dialog is up. Clicking Export Encrypted then raises the password dialog it answers.
		when("Export a Record", w -> {
			when("Encrypt Record", e -> {
				Gui.find(e, PwChooserPnl.class, x -> true).getPbeTf().setText("recpass1");
				Gui.click(e, "Encrypt Record");
			});
			Gui.click(w, "Export Encrypted");
		});
		// All answers are in place before this popup click starts the chain.
		popup(alias, "Export Record");
	}

	private static void press(AbstractButton b) {
		// doClick(0) fires at once with no visible press delay, run on the event thread.
		Gui.edt(() -> b.doClick(0));
	}

	private static void storeOps() {
		// Switches the screen to its store operations view by clicking the button with that text.
		Gui.edt(() -> Gui.click(lc, "Operations"));
	}

	private static void recordDlg(String alias, String web, String user, Consumer<Window> pw) {
		// The record fields are static EditNewFlds text fields, filled while the dialog is up. pw,
		// if given, runs inside the dialog before Save, for example to choose and answer a
		// password option.
		when("Make or Edit a Record", w -> {
			EditNewFlds.Alias.getTF().setText(alias);
			EditNewFlds.Web.getTF().setText(web);
			EditNewFlds.UserName.getTF().setText(user);
			if (pw != null) pw.accept(w);
			Gui.click(w, "Save");
		});
	}

	private static boolean save() {
		return Gui.edt(() -> {
			StringBuilder sb = new StringBuilder();
			// Joins each row's delimited form with Consts.NL, putting no separator before the
			// first row, and saves it. The result is whether saveToDisk reported success.
			for (OneDbRow r : lc.getRowList()) sb.append(sb.length() > 0 ? Consts.NL : "").append(r.makeDelimitedRowData());
			return Output.saveToDisk(sb);
		});
	}

	private static String seen(String... parts) {
		// Waits for a shown dialog whose text holds all the given parts, and returns that text.
		return Gui.awaitSeen(parts);
	}

	// ---- jobs ----

	@Test
	void opensWithPassword_refusesWrongOne_switchStoreKeepsKeyOnFailure() throws Exception {
		// Two stores are copied: the main sample and the Money sample. Both open with password.
		String main = store("LgE1", "MainStore"), money = store("LgE1m", "Money");
		// A wrong password makes open fail, and the error dialog must name the store.
		assertThrows(AssertionError.class, () -> open(main, "wrongpw1"));
		seen("Wrong Key", "Can't decrypt", "LgE1");

		open(main, "password");
		assertEquals(List.of("Mail", "Shop"), aliases());
		JComboBox<?> combo = lc.getComboBoxPnl().getComboBox();
		// A wrong password while switching to the second store must leave the combo box on the
		// first store and keep its rows.
		answerOpen(null, "mistake1");
		Gui.edt(() -> combo.setSelectedItem(money));
		seen("Wrong Key", "LgE1m");
		assertEquals(main, Gui.edt(combo::getSelectedItem));
		assertEquals(List.of("Mail", "Shop"), aliases());
		assertTrue(save());                                      // saved with the key that opened it
		// The reopen succeeding with password shows the save above kept the original key.
		// Switching with the right password then loads the second store's own rows.
		open(main, "password");
		answerOpen(null, "password");
		Gui.edt(() -> lc.getComboBoxPnl().getComboBox().setSelectedItem(money));
		assertEquals(List.of("Bank", "Broker"), aliases());
	}

	@Test
	void urlGoesToBrowser_cellsToClipboard() throws Exception {
		open(store("LgE2", "MainStore"), "password");
		// The log file that records what was sent to the browser, named by DESKTOP_STUB_LOG or
		// else found under HOME.
		String env = System.getenv("DESKTOP_STUB_LOG");
		Path log = Path.of(env != null ? env : System.getenv("HOME") + "/desktop-stub.log");
		// Column 2 of the first row holds the URL. A double click sends it to the browser, and the
		// clipboard then holds that row's column 4 value, read straight from the table.
		doubleClick(0, 2);
		Gui.await(() -> Files.exists(log) && read(log).contains("https://mail.example.com"), "the browser stand-in");
		assertEquals(table().getValueAt(0, 4), clipboard());
		// Column 3 is the user name, and a double click on it copies that name.
		doubleClick(1, 3);
		assertEquals("alice01", clipboard());
	}

	@Test
	void newRecordsOwnAndComputerMadePassword_savedWithBackup() throws Exception {
		String s = store("LgE3", "MainStore");
		open(s, "password");
		// The password answer is queued inside the record dialog before Type Own raises the
		// password dialog. The first Save, with 3 characters, is refused with an at least 6
		// message, and 8 characters then pass.
		recordDlg("Forum", "https://forum.example.net", "bob", w -> {
			when("Input a Password", p -> {
				JTextField f = Gui.find(p, JTextField.class, x -> true);
				f.setText("abc");
				Gui.click(p, "Save");                            // too short: told, stays open
				f.setText("abcdefgh");
				Gui.click(p, "Save");
			});
			Gui.click(w, "Type Own");
		});
		// New Record opens the record dialog answered above, so the record is added and saved.
		Gui.edt(() -> Gui.click(lc, "New Record"));
		seen("Can't Save Password", "at least 6");
		// A second record, with a computer-made password and a web address typed without a scheme.
		recordDlg("Wiki", "wiki.example.org", "carol", w -> {
			when("Create Password", p -> { Gui.click(p, "Create Password"); Gui.click(p, "Save & Close"); });
			Gui.click(w, "Computer Made");
		});
		Gui.edt(() -> Gui.click(lc, "New Record"));

		// Reopening reads the store from disk, so the checks below prove that both records were
		// saved.
		open(s, "password");
		assertEquals(List.of("Mail", "Shop", "Forum", "Wiki"), aliases());
		List<OneDbRow> rows = lc.getRowList();
		assertEquals("abcdefgh", rows.get(2).get(4));
		// Column 1 is empty because the address had no scheme. Columns 2 and 3 keep the host and
		// the user.
		assertEquals(List.of("", "wiki.example.org", "carol"), rows.get(3).getRowData().subList(1, 4));
		// The computer-made password is 12 characters with no whitespace. The value is passed as
		// the failure message.
		assertTrue(rows.get(3).get(4).matches("\\S{12}"), rows.get(3).get(4));
		// The save also wrote a backup named after the store with a .bak ending.
		assertTrue(Files.exists(DATA.resolve("backup/LgE3.bak")));
	}

	@Test
	void popupEditsExportsAndDeletes() throws Exception {
		String s = store("LgE4", "MainStore");
		open(s, "password");
		// A queued answer for the edit: Edit Record on Mail opens the record dialog, which renames
		// it LgE4Mail.
		recordDlg("LgE4Mail", "https://mail.example.com", "alice.m", null);
		popup("Mail", "Edit Record");
		assertEquals(List.of("LgE4Mail", "Shop"), aliases());
		// A clear export writes a text file named after the alias under ExportedRecords. The file
		// carries labelled fields such as UserName.
		when("Export a Record", w -> Gui.click(w, "Export Clear"));
		popup("LgE4Mail", "Export Record");
		assertTrue(read(DATA.resolve("ExportedRecords/LgE4Mail.txt")).contains("UserName: alice.m"));
		exportEncrypted("LgE4Mail");
		// The encrypted export gets the .dcrx ending and starts with a fixed header text.
		assertTrue(read(DATA.resolve("ExportedRecords/LgE4Mail.dcrx")).startsWith("Docrypt"));
		// Only one Yes is queued, and it deletes LgE4Mail. Deleting Shop, now the single record,
		// is refused with its own dialog.
		when("Delete Record", w -> Gui.click(w, "Yes"));
		popup("LgE4Mail", "Delete Record");
		popup("Shop", "Delete Record");                          // the last record stays
		seen("Can't Delete Record", "only record");
		open(s, "password");
		assertEquals(List.of("Shop"), aliases());
		// Column 3 of the surviving record holds its user name.
		assertEquals("alice01", lc.getRowList().get(0).get(3));
	}

	@Test
	void importsClearAndEncryptedExportsIntoAnotherStore_emptyPasswordKept_duplicateIdTold() throws Exception {
		// A record made in store a is exported clear. Store b is then opened through the screen's
		// combo box, with its password answered first.
		String a = store("LgE5a", "MainStore"), b = store("LgE5b", "Money");
		open(a, "password");
		recordDlg("LgE5Rec", "https://five.example.org", "eve", null);
		Gui.edt(() -> Gui.click(lc, "New Record"));
		when("Export a Record", w -> Gui.click(w, "Export Clear"));
		popup("LgE5Rec", "Export Record");
		answerOpen(null, "password");
		Gui.edt(() -> lc.getComboBoxPnl().getComboBox().setSelectedItem(b));
		storeOps();
		// The same clear export is imported twice, and each import reports success. The second
		// adds a record whose ID already exists, which a dialog reports as 1 other record.
		for (int i = 0; i < 2; i++) {
			when("Choose a Logon Password Record", w -> {
				Gui.find(w, JTextField.class, x -> true).setText(DATA.resolve("ExportedRecords/LgE5Rec.txt").toString());
				Gui.click(w, "Install Record");
			});
			press(BTNS.IMP_REC.getBtn());
			seen("Successful Import", "LgE5Rec.txt");
		}
		seen("F / Y / I", "1 other record", "LgE5Rec");
		open(a, "password");
		exportEncrypted("LgE5Rec");
		open(b, "password");
		storeOps();
		// Importing the encrypted export. The decrypt answer is queued inside the chooser's
		// answer, so it waits for the password dialog that Install Record raises.
		when("Choose a Logon Password Record", w -> {
			Gui.find(w, JTextField.class, x -> true).setText(DATA.resolve("ExportedRecords/LgE5Rec.dcrx").toString());
			when("Decrypt an Encrypted Exported Record", d -> {
				Gui.find(d, PwChooserPnl.class, x -> true).getPbeTf().setText("recpass1");
				Gui.click(d, "Decrypt Record");
			});
			Gui.click(w, "Install Record");
		});
		press(BTNS.IMP_REC.getBtn());
		// By now the ID is held by two earlier imports, hence 2 other records.
		seen("F / Y / I", "2 other record", "LgE5Rec");
		open(b, "password");
		// There are three copies: two clear imports and one decrypted import.
		assertEquals(List.of("Bank", "Broker", "LgE5Rec", "LgE5Rec", "LgE5Rec"), aliases());
		// The record was made without a password, and the empty value in column 4 survives both
		// export and import. The URL is held as scheme and host in columns 1 and 2.
		assertEquals(List.of("LgE5Rec", "https://", "five.example.org", "eve", ""), lc.getRowList().get(2).getRowData().subList(0, 5));
	}

	@Test
	void changedMasterPasswordStaysAfterFurtherSaves() throws Exception {
		String s = store("LgE6", "MainStore");
		open(s, "password");
		storeOps();
		// Verify is tried first with a wrong password, which the Verify Failed dialog reports, and
		// then with the right one. Only after that is the new password made.
		when("Changing LogonPassword", w -> {
			PwChooserPnl v = Gui.field(w, "pwVerify"), n = Gui.field(w, "pwNew");
			v.getPbeTf().setText("wrongpw1");
			Gui.click(v, "Verify Current");
			v.getPbeTf().setText("password");
			Gui.click(v, "Verify Current");
			n.getPbeTf().setText("newpass99");
			Gui.click(n, "Make New");
		});
		press(BTNS.CHG_PW.getBtn());
		seen("Verify Failed", "not");
		seen("New Password Saved");
		// A further save after the change must still use the new key. The reopen with the old
		// password failing below proves it.
		assertTrue(save());
		assertThrows(AssertionError.class, () -> open(s, "password"));
		seen("Wrong Key", "LgE6");
		open(s, "newpass99");
		assertEquals(List.of("Mail", "Shop"), aliases());
	}

	@Test
	void autoCloseMinutesSavedInStoreAndTimerRuns() throws Exception {
		String s = store("LgE7", "MainStore");
		open(s, "password");
		storeOps();
		// A value of 0 lies outside the allowed 1 to 60 minutes and is refused, while 7 is
		// accepted.
		for (String typed : new String[] {"0", "7"}) {
			when("Changing Time till AutoClose", w -> {
				Gui.<JTextField>field(w, "tf").setText(typed);
				Gui.click(w, "Save");
			});
			press(BTNS.AUTO_CLOSE.getBtn());
		}
		seen("Time Out Time", "1 to 60");
		seen("New time out: 5");
		open(s, "password");
		// After the reopen the wait is read back from the store, and the screen's auto-close timer
		// is running.
		assertEquals(7, LogonCntrl.getWait());
		assertTrue(Gui.<Timer>field(lc, "storeOpTimer").isRunning());
	}

	@Test
	void newStoreListedAndOpens_deleteStore_mainStoreRefused() throws Exception {
		open(store("LgE8", "MainStore"), "password");
		storeOps();
		// A name containing a colon is refused for invalid characters. The second name makes a new
		// store.
		for (String name : new String[] {"Lg:E8", "LgE8New"}) {
			when("New Logon Password Store", w -> { Gui.<JTextField>field(w, "tf").setText(name); Gui.click(w, "Make Store"); });
			press(BTNS.NEW_STORE.getBtn());
		}
		seen("Store Not Made", "Invalid characters");
		seen("New LogOn Password Store Created", "LgE8New");
		JComboBox<?> combo = lc.getComboBoxPnl().getComboBox();
		answerOpen(null, "password");
		Gui.edt(() -> combo.setSelectedItem("LgE8New.pwx"));
		// A newly made store opens with a single starting record.
		assertEquals(List.of("DocryptId"), aliases());
		// Deleting asks for a Yes and then for the store password, so both answers are queued.
		when("Permanently Deleting", w -> Gui.click(w, "Yes"));
		answerOpen(null, "password");
		press(BTNS.DEL.getBtn());
		seen("File Deleted", "LgE8New");
		assertFalse(Files.exists(DATA.resolve("LgE8New.pwx")));
		// The deleted store is gone from the combo box model, which falls back to MainStore.
		assertEquals(-1, Gui.edt(() -> ((javax.swing.DefaultComboBoxModel<?>) combo.getModel()).getIndexOf("LgE8New.pwx")));
		assertEquals("MainStore.pwx", Gui.edt(combo::getSelectedItem));
		// MainStore can't be deleted. The refusal is shown, and its file stays.
		press(BTNS.DEL.getBtn());
		seen("Can't delete: MainStore.pwx");
		assertTrue(Files.exists(DATA.resolve("MainStore.pwx")));
	}

	@Test
	void encryptAgainToDroppedFolder_importBackOverOpenStoreReloadsIt() throws Exception {
		String s = store("LgE9", "MainStore");
		// An empty temp folder serves as the target for the extra-encrypted copy.
		Path out = Files.createTempDirectory("LgE9out");
		List<String> dropped = new ArrayList<>();
		open(s, "password");
		storeOps();
		when("Additional DoCrypt Security", w -> {
			PwChooserPnl p = Gui.find(w, PwChooserPnl.class, x -> true);
			JTextField folder = Gui.field(p, "folderOrFileTf");
			// importData runs the field's TransferHandler with a file list, just as a drop would.
			folder.getTransferHandler().importData(new TransferHandler.TransferSupport(folder, Gui.fileList(out.toFile())));
			dropped.add(folder.getText());
			p.getPbeTf().setText("outer123");
			Gui.click(w, "Additionally Encrypt");
		});
		press(BTNS.ENC_STORE.getBtn());
		seen("Export  Done", "LgE9.dcrx");
		// The field shows the path with a space after each slash. For example /tmp/LgE9out1 is
		// shown as / tmp/ LgE9out1.
		assertEquals(List.of(out.toString().replace("/", "/ ")), dropped);
		// Back on the record list, Shop is deleted, so the open store now differs from its
		// encrypted copy.
		Gui.edt(() -> Gui.click(lc, "Record List"));
		when("Delete Record", w -> Gui.click(w, "Yes"));
		popup("Shop", "Delete Record");
		storeOps();
		// The copy is installed under the open store's name. Write Over is confirmed, and the open
		// store's password is answered because the store is read again, so Shop comes back.
		when("Additional DoCrypt Security", w -> {
			PwChooserPnl p = Gui.find(w, PwChooserPnl.class, x -> true);
			Gui.<JTextField>field(p, "folderOrFileTf").setText(out.resolve("LgE9.dcrx").toString());
			p.getPbeTf().setText("outer123");
			when("Already Exists", r -> Gui.click(r, "Write Over"));
			answerOpen(null, "password");                        // the open store is read again
			Gui.click(w, "Install as");
		});
		press(BTNS.IMPORT_NEW_STORE.getBtn());
		seen("Write over succeeded", "LgE9");
		assertEquals(List.of("Mail", "Shop"), aliases());
	}

	@Test
	void importsStoresFromCsvAndPipeText() throws Exception {
		open(store("LgE9t", "MainStore"), "password");
		storeOps();
		// A CSV file with a header row and two records. Its URL column mixes a full address with a
		// bare host.
		Path csv = Files.writeString(Files.createTempFile("LgE9", ".csv"),
				"name,url,username,password\nGit,https://git.example.com,gary,Gpw12345\nNews,news.example.org,nina,Npw12345\n");
		// Pipe-delimited text with three records. The third ends with an empty password.
		Path txt = Files.writeString(Files.createTempFile("LgE9", ".txt"),
				"Work|https://work.example.com|wendy|Wpw12345\nClub|club.example.net|carl|Cpw12345\nGym|gym.example.org|gus|\n");   // no password
		for (Path f : new Path[] {csv, txt}) {
			String name = f == csv ? "LgE9Csv" : "LgE9Txt";
			// For each file, the first name typed has 2 letters and is refused with at least 3.
			// The nested answer then supplies the real name, and No keeps the source file when
			// asked whether to delete it.
			when("Additional DoCrypt Security", w -> {
				PwChooserPnl p = Gui.find(w, PwChooserPnl.class, x -> true);
				Gui.<JTextField>field(p, "folderOrFileTf").setText(f.toString());
				p.getPbeTf().setText("txtpass1");
				when("Choose a Store Name", n -> {
					when("Choose a Store Name", n2 -> { Gui.find(n2, JTextField.class, x -> true).setText(name); Gui.click(n2, "OK"); });
					Gui.find(n, JTextField.class, x -> true).setText("ab");
					Gui.click(n, "OK");
				});
				when("Delete " + f.getFileName(), d -> Gui.click(d, "No"));
				Gui.click(w, "Install as");
				if (w.isShowing()) Gui.click(w, "Cancel");   // a refused file leaves the dialog open
			});
			press(BTNS.IMPORT_NEW_STORE.getBtn());
			seen("Try Again?", "at least 3");
			seen("Logon Passwords Installed", name, "txtpass1");
		}
		// The CSV still exists because deleting it was refused.
		assertTrue(Files.exists(csv));
		open("LgE9Csv.pwx", "txtpass1");
		assertEquals(List.of("Git", "News"), aliases());
		// A CSV row's URL is stored split into scheme and host, followed by the user name and the
		// password.
		assertEquals(List.of("https://", "git.example.com", "gary", "Gpw12345"), lc.getRowList().get(0).getRowData().subList(1, 5));
		open("LgE9Txt.pwx", "txtpass1");
		assertEquals(List.of("Work", "Club", "Gym"), aliases());
	}

	@Test
	void overviewAndInfoPanelsOpenWithContent() throws Exception {
		open(store("LgE10", "MainStore"), "password");
		// The question button opens an overview that names the current store.
		press(Gui.field(lc.getComboBoxPnl(), "qBtn"));
		seen("LogonPassword Manager Overview", "current store is LgE10");
		press(Gui.field(lc.getComboBoxPnl(), "iBtn"));
		// The help dialog is found among the showing windows by its title, read and then hidden.
		// The test checks that its text holds the store's auto-close line.
		assertTrue(Gui.edt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).getTitle().startsWith("Help Instructions")) {
					String t = Gui.textOf(w);
					w.setVisible(false);
					return t.contains("LgE10 automatically closes in");
				}
			return false;
		}));
		storeOps();
		// Both info buttons sit on the store operations panel, which is read as a private field.
		press(Gui.field(Gui.field(lc, "storePnl"), "exportInfoBtn"));
		seen("Additional Export Encryption Info", "Why Use");
		press(Gui.field(Gui.field(lc, "storePnl"), "importInfoBtn"));
		seen("Additional Import Encryption Info", "Previously Exported Store");
	}

	@Test
	void badRowDroppedOnOpen_textRowsNumberedFromOne() throws Exception {
		String s = store("LgBad", "MainStore");
		open(s, "password");
		JTextField pw = new JTextField("password");
		// Writes the store directly with two rows. The Ok row has 8 fields, while the Bad row has
		// 9 and is reported on open with found 9 and dropped.
		assertTrue(Gui.edt(() -> Output.saveToDisk(new StringBuilder("Ok|http://|ok.example|me|pw123456||x|-" + Consts.NL
				+ "Bad|http://|bad.example|me|pw|old|x|y|z"), pw, new JTextField(""), "DES", s, false)));
		open(s, "password");
		seen("Bad Record Found", "found 9");
		assertEquals(List.of("Ok"), aliases());

		// Three lines without IDs. After addDelimitToFile, the first |-separated field of each
		// line reads 1, 2 and 3.
		Path f = Files.writeString(Files.createTempFile("LgRows", ".txt"), "a.example|me|pw1\nb.example|you|pw2\nc.example|him|pw3\n");
		LpsUtils.addDelimitToFile(f.toFile());
		List<String> ids = new ArrayList<>();
		for (String line : Files.readAllLines(f)) ids.add(line.split("\\|")[0].trim());
		assertEquals(List.of("1", "2", "3"), ids);
	}

	// ---- small helpers ----

	private static String read(Path p) {
		try {
			// ISO_8859_1 maps every byte to a character, so encrypted exports can be read as text
			// for the prefix check. A read failure gives an empty string, so polling callers just
			// try again.
			return Files.readString(p, java.nio.charset.StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return "";
		}
	}

	private static Object clipboard() {
		// Reads the system clipboard as a string, on the event thread.
		return Gui.edt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}
}
