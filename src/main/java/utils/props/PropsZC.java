/*
 * Holds the one active configuration: a Properties object loaded from a file in the properties
 * folder, cached in a static instance and swapped out by reSetProps. Getters read the keys named
 * by PrpNm, apply defaults, trim values and report missing or bad entries through dialogs. Some
 * fixes, such as a substitute root folder, change only the in-memory values and never the file.
 * reSetProps must set propertyFile before getProps, isAdhoc or getPropertyFileName run, because
 * each of them reads it. writeProperties turns the current values into a readable text report.
 */
package utils.props;

import static resources.Consts.NL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;
import java.util.logging.Logger;

import resources.Consts;

import utils.Archiver;
import utils.CdecLogger;

import view.ViewControl;
import view.userMsg.Msg;

/**
 * Global class for all access to properties
 *
 */
public class PropsZC {
	/**
	 * Passed as the defaults table to each new instance's Properties, so a key missing from the
	 * file is looked up here.
	 */
	private static Properties doCryptProps;
	
	/**
	 * Cached instance; reSetProps clears it so the next getProps call reloads from propertyFile.
	 */
	static PropsZC propsZC;
	static File propertyFile;

	/**
	 * Built when the instance is constructed, so it takes the value doCryptProps has at that
	 * moment.
	 */
	private final Properties properties = new Properties(doCryptProps);

	private static final String NL2 = NL + NL;

	private static final Logger log = CdecLogger.getLogger(PropsZC.class);

	Properties getProperties() {
		return properties;
	}

	/**
	 * Dropping the cache before calling getProps forces a fresh load from the new file; only names
	 * starting with "config-" are recorded as the last used config.
	 */
	public static PropsZC reSetProps(String propertyFileName) {
		propsZC = null;
		propertyFile = new File(DoCProp.propsDir, propertyFileName);
		if(propertyFileName.startsWith("config-")) {
			DoCProp.setProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, propertyFileName);

		}
		return getProps();
	}
	public static boolean isAdhoc() {
		return propertyFile.getName().equalsIgnoreCase("adHoc.prop");
	}

	public static PropsZC getProps() {
		if (propsZC == null) {
			log.fine("Using config file: " + ((propertyFile != null) ? propertyFile.getAbsolutePath() : "none assigned"));
			propsZC = new PropsZC();
		}
		return propsZC;
	}

	/**
	 * If loading fails, the error is shown but the instance is still cached, with no values from
	 * the file.
	 */
	private PropsZC() {
		try (FileInputStream fis = new FileInputStream(propertyFile)) {
			properties.load(fis);
		} catch (IOException e) {
			Msg.except(
					"Error reading configuration file " + propertyFile.getName() + NL + NL
					+ "Trying to recover and use a test configuration"
					, "Couldn't Find Configuration File",  ViewControl.jframe, e);
		}
	}

	/** Name of the current config file */
	public static final String getPropertyFileName() {
		return propertyFile.getName();
	}

	/** return "Configuration Name Missing" if there is no "name" entry in config file <br> -- trimmed */
	public final String getName() {
		return getProp(PrpNm.Name.key, "Configuration Name Missing").trim();
	}

	/**
	 * The default is a single space, so after trimming a missing alias comes back as "".
	 */
	public final String getSecKeyAlias() {
		return getProp(PrpNm.SecKey.key, " ").trim();
	}

	public final String getMethod() {
		return getProp(PrpNm.Method.key, " ").trim();
	}

	public final String getDirInputRoot() {
		// missing or invalid root: adHoc gets "", other configs temporarily use a test folder
		String rootFolder = getProp(PrpNm.RootClear.key);
		// getProp(String) already raises a missing-entry dialog for non-adHoc configs, so a
		// missing root can produce two messages. A value such as "C:/" (3 characters) fails the
		// length test.
		if (rootFolder == null || rootFolder.length() < 4 || ! new File(rootFolder).exists() ) {
			
			if(isAdhoc()) {
				rootFolder = new String("");
			} else {
				String m = "<br/>"
						+ "<div style='font-size:18pt'>"
						+ "<b>" + getName() + "</b>&thinsp;'s"
						+ "<br/>"
								+ "<br/>"
						+ "Root Folder:&emsp;"
						+ rootFolder
						+ "<br/>"
						+ "<br/>"
						;
				String n = ((rootFolder == null || rootFolder.length() < 1)? "doesn't have an entry in configuration file."
						: rootFolder.length() < 4 									? "is less than 4 characters, this isn't a valid Root Folder."
								: "doesn't exist."
						);

				// The substitute root is held only in memory; the file keeps its old value until
				// something saves it.
				rootFolder = Consts.USER_HOME.replaceAll("\\\\", "/") + "/docTest1";
				n +=	"<br/><br/><hr><br/>"
						+ "<p style='margin-top:10pt'>"
						+ "DoCrypt configurations must have a root folder."
						+ "<br/><br/>"
						+ " So we're temporarily changing this config's "
						+ "Root Folder to"
						+ "<br/>"
						+ rootFolder
						+ "</p>"
						+ "<p>'temporarily' means this 'changing' is <b>not</b> saved to config file.</p>"
						+ "</div>"
						;
				Msg.info(m + n, getName() + " Configuration Problem");
				this.properties.setProperty(PrpNm.RootClear.key, rootFolder);
				// Writes the name back unchanged, or "Error" when the config has no name entry.
				this.properties.setProperty(PrpNm.Name.key, properties.getProperty(PrpNm.Name.key, "Error"));
				return rootFolder;
			}
		}
		return rootFolder.replaceAll("\\\\", "/").trim();
	}

	/** if dirsIncluded ends with a colon (':'), strip it */
	public final String getDirsIncluded() {
		String dirsIncluded = getProp(PrpNm.FF.key, "");
		// The pattern needs at least one character before the colon, so a lone ":" is kept, and
		// "a::" loses only one colon and becomes "a:".
		if (dirsIncluded.matches(".+:$")) {
			dirsIncluded = dirsIncluded.substring(0, dirsIncluded.length()-1);
		}

		return dirsIncluded;
	}

	/** if extensionsIncluded ends with a colon (':'), strip it */
	public final String getExtensionsIncluded() {
		String extensionsIncluded = getProp(PrpNm.FExt.key, "");
		if (extensionsIncluded.matches(".+:$")) {
			extensionsIncluded = extensionsIncluded.substring(0, extensionsIncluded.length()-1);
		}
		
		return extensionsIncluded;
	}

	public final String getEncOutputDir() {
		return getProp(PrpNm.EncLoc.key, "");
	}

	public final String getDecOutputDir() {
		return getProp(PrpNm.DecLoc.key, "");
	}
	
	/** zip output folder; defaults to 'DoCryptZip/' under the encryption output folder */
	public final String getZipOutputDir() {
		String defPath = getProp(PrpNm.EncLoc.key, " ");
		// A default is built only when the output folder is longer than 3 characters. For "/enc/"
		// the default is "/enc//DoCryptZip/"; if the key is missing it stays " ".
		if(defPath.length()>3) defPath += "/" + "DoCrypt" + "Zip/";
		return getProp(PrpNm.ZipEncLoc.key, defPath);
	}

	/** zip file name; defaults to 'DoCrypt.zip' */
	public final String getZipName() {
		return getProp(PrpNm.ZipName.key, "DoCrypt" + ".zip");
	}

	public final String getZipToDecrypt() {
		String prop = getProp(PrpNm.ZipToDecPath.key, " ");
		// A missing entry returns the " " default, which is 1 character long and fails this test.
		// Valid values come back untrimmed from the second lookup.
		if(prop.length()<3) {
			Msg.error("No zip file named for decrypting" + NL2
					+ "<hr>That is configuration file <b>" + getProp(PrpNm.Name.key) + "</b> doesn't have a DoCrypt-Zip entry." + NL2,
					"Configuration File Error");
			return null;
		}
		return getProp(PrpNm.ZipToDecPath.key, null);
	}

	final String getArchPropertySavedStr() {
		// Turns any stored spelling, such as "keep" or "k", into the enum name "KEEP".
		return getArc_DelPolicy().name();
	}

	/** There are only two policies: KEEP and DELETE */
	public Archiver.Policy getArc_DelPolicy() {
		// @formatter:off
		return getProp(PrpNm.ArchPolicy.key, "k").toLowerCase().startsWith("k") 
				? Archiver.Policy.KEEP
				: Archiver.Policy.DELETE;
		// @formatter:on
	}

	/** if no archive entry, uses the encryption output folder + "Archive/" */
	public final String getDirArchive() {
		// With no encryption output folder this gives "Archive/", a relative path.
		String defPath = getEncOutputDir() + "Archive/";
		String archDirProp = getProp(PrpNm.ArchLoc.key, defPath);
		return archDirProp.trim();
	}

// @formatter:off
/////////////////		PRIVATE		/////////////////////////////	
// @formatter:on

	private final String getProp(String prop) {
		String p = properties.getProperty(prop);
		if (p == null) {
			// adHoc configs are allowed to leave keys out, so they get no dialog and just a null.
			if ( ! propertyFile.getName().equalsIgnoreCase("adHoc.prop")
					) {
						Msg.error(
								NL + "Can't find configuration property: " + prop + 
								NL + NL + 
								"This means config file " + propertyFile.getAbsolutePath() + 
								NL + NL + 
								"is messed up. Dunno how it happened; sorry.",
								"Configuaration File Corrupt");
					}
			return null;
		} else {
			return p.trim();
		}
	}

	/**
	 * Falls back to def both when the key is missing and when it is empty. A value made only of
	 * spaces counts as present and is returned untrimmed.
	 */
	public final String getProp(String prp, String def) {
		String p = properties.getProperty(prp, def);
		if (p.length() < 1) {
			p = def;
		}
		
		return p;
	}

	public final ByteArrayOutputStream writeProperties(File f) {
		
		// Both this path and the log path are resolved against the working directory, not the
		// jar's folder.
		String keystorePath = new File("data/keystores/DoCryptKeyStore.jceks").getAbsolutePath().replaceAll("\\\\", "/");
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Shadows the class logger; every line goes into the byte buffer that is returned.
		PrintStream log = new PrintStream(baos);
		
		log.print(String.format("%-10s%s", "Name", getName() ));
		log.print(String.format("%n%-10s%s", "File", f.getAbsolutePath().replaceAll("\\\\", "/").trim() ));
		
		final String fmtH = "%n%n%-25s%n===================%n";

		log.printf("%n" + fmtH, "KeyStore");
		log.printf("%s %s%n", "KeyStore", keystorePath);
		log.print(fmtPr("Secret key alias", PrpNm.SecKey));
		log.print(fmtPr("Encryption method", PrpNm.Method));

		log.printf(fmtH, "Encryption Properties");
		log.print(fmtPr("Clear folder root", PrpNm.RootClear) );
		log.print(fmtPr("Files/folders included", PrpNm.FF) );
		log.print(fmtPr("Extensions included", PrpNm.FExt) );
		
		final String br = "%n%n";
		log.printf(br);
		log.print(fmtPr("Encrypted files", PrpNm.EncLoc) );

		log.printf(fmtH, "Decryption Properties");
		log.print(fmtPr("Decrypted files", PrpNm.DecLoc) );
		
		log.printf(fmtH, "Zip Properties");
		log.print(fmtPr("DoCrypt zip file", PrpNm.ZipEncLoc) );
		log.print(fmtPr("Zipfile name", PrpNm.ZipName) );

		log.printf(fmtH, "Archive Properties");
		log.print(fmtPr("Old encrypted files", PrpNm.ArchPolicy) );
		log.print(fmtPr("Archived files", PrpNm.ArchLoc) );

		log.printf("%n%n%-25s%n=================%n", "Logging");
		final String logPath = (new File("data/logs/").getAbsolutePath().replaceAll("\\\\", "/"));
		log.printf("%-28s%s%n", "Log file", logPath);
		// spacer
		log.println("\n\n");
		
		return baos;
	}

	/** @return a <b>nm</b> format with <b>label</b> for side label */
	private String fmtPr(final String label, PrpNm nm) {
		String prop = getProp(nm.key,"");
		// Values shorter than 2 characters, including empty ones, are shown as "-" so every row
		// has something after its label.
		if(prop.length()<2) {
			prop = "-";
		}
		return String.format("%-28s%s" + NL, label, prop);
	}

	public enum PrpNm {
		Name		("name")				// Human readable config name	
		, SecKey	("secKeyAlias")			// Key in key store
		, Method	("method")				// Cipher method

		, RootClear	("dirInputRoot")		// Root directory for encryption
		, FF 		("dirsIncluded")		// Folder/File filters
		, FExt 		("extensionsIncluded")	// Extension filters
		, EncLoc 	("dirEncOutput")		// Root directory for encryption output
		
		, ZipEncLoc	("dirZipOutput")
		, ZipName	("zipName")
		
		, ArchPolicy("policy")
		, ArchLoc	("dirArchive")
		
		, DecLoc 	("dirDecOutput")		// Root directory for decryption output
		
		, ZipToDecPath	("zipToDec")
		;

		/**
		 * The exact key text used in the property files that PropSaver writes and this class
		 * reads.
		 */
		public final String key;

		private PrpNm(String k) {
			this.key = k;
		}
	} // enum PrpNm
} // class PropsZC
