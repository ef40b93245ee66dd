/*
 * Runs the program as a user would, each start in a fresh JVM against a copy of the jar in a
 * per-test temporary folder, and checks what it prints and leaves on disk. start builds the child
 * command line, runs StartChild with the given arguments and returns its combined output. The
 * tests then read the key store, properties and folders the first start made. Starts within one
 * test share the folder and are ordered, so a later start sees what an earlier one wrote.
 */
package jobs.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.StartChild;

/** Starts of the signed jar in an empty folder of its own, each in a new JVM. */
class StartTest {
	/**
	 * JUnit gives each test a new empty folder, so starts in different tests never see one
	 * another's data.
	 */
	@TempDir Path dir;

	/** Runs StartChild from a copy of the jar in dir, as a user starts the program there. */
	private String start(String... args) throws Exception {
		// The jar is copied only on the first start of a test; later starts in the same test reuse
		// that copy and the data beside it.
		Path jar = dir.resolve("docrypt.jar");
		if (!Files.exists(jar))
			Files.copy(Path.of("docrypt.jar").toAbsolutePath(), jar, StandardCopyOption.REPLACE_EXISTING);
		// The test classes' own location goes on the child's class path after the jar, so
		// StartChild can be loaded next to the program.
		String testClasses = new File(StartChild.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The child uses the same Java installation as the running tests.
		String javaCmd = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// The export opens sun.security.x509 to the class path code, and user.home points into
		// dir/home, so the program's home-folder files land inside the temporary folder.
		List<String> cmd = new ArrayList<>(List.of(javaCmd,
				"--add-exports", "java.base/sun.security.x509=ALL-UNNAMED",
				"-Duser.home=" + dir.resolve("home"),
				"-cp", jar + File.pathSeparator + testClasses, StartChild.class.getName()));
		Collections.addAll(cmd, args);
		File out = dir.resolve("out.txt").toFile();
		// The working folder is dir, so the program's relative data folders are made there; stderr
		// is merged into out.txt.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
		// After two minutes the child is killed and waited for again, so out.txt is complete
		// before it is read.
		if (!p.waitFor(2, TimeUnit.MINUTES))                          // a start that shows no window
			p.destroyForcibly().waitFor();
		return Files.readString(out.toPath());
	}

	/**
	 * Returns "" when no chooser line was printed, so the contains checks fail with the output
	 * shown instead of throwing.
	 */
	private static String chooser(String out) {
		return out.lines().filter(l -> l.startsWith("SEEN Application Chooser")).findFirst().orElse("");
	}

	@Test
	void firstStartMakesDataThenSecondStartGoesHome() throws Exception {
		// A refused terms screen must leave no general properties file behind.
		start("decline");                                             // folders made, terms refused
		assertFalse(dir.resolve("data/properties/doCrypt.genprop").toFile().exists());
		String first = start("caveManBtn", "toggle");
		assertTrue(first.contains("SEEN Terms of Service"), first);
		assertTrue(first.contains("installed"), first);               // the first-start notice
		assertTrue(chooser(first).contains(" Then"), first);          // the chooser's first-time hint
		assertTrue(first.contains("Using Free Version"), first);
		assertTrue(first.contains("HOME "), first);
		// Menus show at the first home screen and the toggle argument turns them off, which the
		// stored "-" below records.
		assertTrue(first.contains("HOME classic menus true") && first.contains("TOGGLED classic menus false"), first);

		File data = dir.resolve("data").toFile();
		KeyStore ks = KeyStore.getInstance("JCEKS");
		try (InputStream in = new FileInputStream(new File(data, "keystores/DoCryptKeyStore.jceks"))) {
			ks.load(in, "password".toCharArray());
		}
		// Both key entries are checked in the JCEKS store, opened with the password "password".
		assertTrue(ks.isKeyEntry("3rootfiles") && ks.isKeyEntry("luvandmoney"));
		for (String f : new String[] {"doCrypt.genprop", "config-1.prop", "config-2.prop"})
			assertTrue(new File(data, "properties/" + f).isFile(), f);
		assertTrue(dir.resolve("pwData/MainStore.pwx").toFile().isFile());
		assertTrue(dir.resolve("home/docrypt_T1").toFile().isDirectory());

		Properties gen = new Properties();
		try (InputStream in = new FileInputStream(new File(data, "properties/doCrypt.genprop"))) {
			gen.load(in);
		}
		assertEquals("HOME", gen.getProperty("LastPnl"));
		assertEquals("-", gen.getProperty("AllMenuVisible"));

		Path genProp = data.toPath().resolve("properties/doCrypt.genprop");
		// LastPnl is rewritten to FILES_ENC so the second start shows that a stored screen other
		// than HOME is not reopened.
		Files.writeString(genProp, Files.readString(genProp).replace("LastPnl=HOME", "LastPnl=FILES_ENC"));
		String second = start("caveManBtn");
		assertFalse(second.contains("installed"), second);
		assertTrue(chooser(second).contains(" Home"), second);
		// The menus stay hidden because the toggled setting was kept in the properties file.
		assertTrue(second.contains("HOME classic menus false"), second);  // home, not the refused FILES_ENC
	}

	@Test
	void chooserAliceNeedsPaidThenHomeAndXExits() throws Exception {
		String alice = start("aliceBtn");
		assertTrue(alice.contains("requires paid App"), alice);
		assertTrue(alice.contains("HOME "), alice);

		String fingerprint = start("fpBtn");
		assertTrue(fingerprint.contains("SEEN FingerPrints"), fingerprint);
		assertTrue(fingerprint.contains("HOME "), fingerprint);

		String x = start("cancelBtn");
		assertFalse(x.contains("HOME "), x);
	}
}
