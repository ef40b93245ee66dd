/*
 * Checks the fingerprint dialog's hashes against MessageDigest results computed in the test, and
 * checks that a configuration's files get a fingerprint file. The first test registers a handler
 * for the dialog and then opens it from the home screen's button. The handler types text, hashes
 * it, switches to file mode, hashes again and records the labels, and the assertions run only
 * after the click returns. The second test switches to a known configuration and puts the recorded
 * one back in finally.
 */
package jobs.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.Gui;
import utils.init.JarReader;
import utils.props.DoCProp;
import utils.props.PropsZC;
import view.FileDigestsDlg;
import view.MyPnls;

/** Fingerprints of text, a file and the program's jar; the file digests of a configuration. */
class FingerprintTest {
	@BeforeAll
	static void start() {
		Gui.start();
	}

	/** hex and Base64 (the program writes '_' for '/') of MD5, SHA-1 and SHA-256, as the dialog shows them */
	private static List<String> expected(byte[] data) throws Exception {
		// Six strings in the dialog's order: for each of MD5, SHA-1 and SHA-256, lower-case hex
		// and then Base64. For "abc" the 16-byte MD5 gives 32 hex characters and 24 Base64
		// characters, the two '=' pads kept.
		List<String> l = new ArrayList<>();
		for (String alg : new String[] {"MD5", "SHA-1", "SHA-256"}) {
			byte[] d = MessageDigest.getInstance(alg).digest(data);
			l.add(HexFormat.of().formatHex(d));
			l.add(Base64.getEncoder().encodeToString(d).replace('/', '_'));
		}
		return l;
	}

	private static List<String> shown(Window d) {
		List<String> l = new ArrayList<>();
		// Reads the label texts in array order, which must match the order expected() builds.
		for (JLabel lbl : (JLabel[]) Gui.field(d, "fpLbls")) l.add(lbl.getText());
		return l;
	}

	@Test
	void textFileAndJarFingerprintsFromHome() throws Exception {
		File jar = new File(JarReader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<List<String>> got = new ArrayList<>();
		String[] jarField = new String[1];
		// One-element arrays let the handler, which runs later on the dialog, pass results back to
		// the test method.
		boolean[] paidNotice = new boolean[1];
		FileArea.answer("FingerPrints", d -> {
			JTextField in = Gui.field(d, "toHashJtf");
			AbstractButton hash = Gui.field(d, "fngrPrntBtn");
			in.setText("abc");
			in.dispatchEvent(new MouseEvent(in, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));   // typed text stays
			hash.doClick(0);
			got.add(shown(d));
			((AbstractButton) Gui.field(d, "fileBtn")).doClick(0);
			// The file button filled the input with the jar's path, which is read back before
			// hashing it.
			jarField[0] = in.getText();
			hash.doClick(0);
			got.add(shown(d));
			// A path that does not exist makes hashing report an error dialog, which is checked
			// after the dialog has closed.
			in.setText(jar.getPath() + ".missing");
			hash.doClick(0);
			((AbstractButton[]) Gui.field(d, "copyBtns"))[0].doClick(0);   // the free version shows its notice
			paidNotice[0] = Arrays.stream(d.getOwnedWindows()).anyMatch(Window::isShowing);
		});
		// The handler is registered before the home button is clicked, so it is in place when the
		// dialog opens.
		FileArea.home();
		Gui.edt(() -> ((AbstractButton) Gui.field(MyPnls.PNL.HOME.getPnl(), "fpBtn")).doClick(0));
		assertEquals(expected("abc".getBytes(StandardCharsets.UTF_8)), got.get(0));
		assertEquals(jar, new File(jarField[0]));
		assertEquals(expected(Files.readAllBytes(jar.toPath())), got.get(1));
		Gui.awaitSeen("Can't FingerPrint", ".missing", "doesn't exist");
		assertTrue(paidNotice[0]);
	}

	@Test
	void fileDigestsOfConfigurationAreWritten() throws Exception {
		// Remembers the last configuration's name so that finally can switch back to it.
		String config = DoCProp.getProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, "config-1.prop");
		Gui.when("File Lister", w -> { });   // progress dialogs close themselves
		Gui.when("Computing", w -> { });
		try {
			Gui.edt(() -> PropsZC.reSetProps("config-1.prop"));               // the current configuration
			File root = new File(PropsZC.getProps().getDirInputRoot());
			File digests = new File(PropsZC.getProps().getEncOutputDir(), "digest");
			FileDigestsDlg dlg = Gui.edt(FileDigestsDlg::makeFileDigestsDlg);   // the help link FpDcrx, behind the gate
			FileArea.answer("File FingerPrints", d -> Gui.click(d, "Write FingerPrints to File"));
			Gui.edt(() -> dlg.setVisible(true));
			String see = Gui.awaitSeen("FingerPrint File Written");
			// The written file's path is the text after "See: " in the message, taken from 5
			// characters past the marker's start.
			File written = new File(see.substring(see.indexOf("See: ") + 5).trim());
			assertEquals(digests, written.getParentFile());
			List<String> lines = Files.readAllLines(written.toPath());
			// The first line is a fixed header followed by two tabs; a file's line starts with its
			// name and holds its SHA-1 in hex.
			assertTrue(lines.get(0).startsWith("FingerPrint of File FingerPrints\t\t"), lines.get(0));
			String one = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1")
					.digest(Files.readAllBytes(new File(root, "TestFile-1.txt").toPath())));
			assertTrue(lines.stream().anyMatch(l -> l.startsWith("TestFile-1.txt") && l.contains(one)), lines.toString());
			Files.delete(written.toPath());
			// Switching configurations also stores the last configuration, which is confirmed here
			// before finally switches back.
			assertEquals("config-1.prop", DoCProp.getProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, ""));
		} finally {
			Gui.edt(() -> PropsZC.reSetProps(config));
		}
	}
}
