package resources;

import java.net.URL;

import javax.swing.ImageIcon;

import view.ImageIconMaker;

/** Constants primarily for the DoCrypt application package. */
public interface Consts {
	public static final String VERSION = "3.30";
	/**
	 * Both strings include VERSION, so changing VERSION changes these values too.
	 */
	public static final String SEC_KEY_ENC = "DoCrypt SecretKey v. " +VERSION;
	public static final String LOG_ON_PW = "Docrypt Logon Password v. " +VERSION; 
	public static final String DATA = "data/";
	public static final String DATA_PROPS_DIR = "data/properties/";

	// ==== Names of main .prop files, configuration & generator  ====
	public static final String AdHocProp = "adHoc.prop";
	public static final String GenProp = "doCrypt.genprop";

	// ==== key storage and log and manifest dirs ====
	public static final String KEYSTORES = "keystores/";
	public static final String DOC_KEY_STORE  = "DoCryptKeyStore.jceks"; 
	public static final String DATA_LOGS_DIR = "data/logs/";
	public static final String DATA_MFT_DIR = "data/manifest/";

	// ==== system properties and formats ====
	public static final String NL = System.getProperty( "line.separator", "\n");
	/**
	 * The fallback is the literal text "user.dir", not the value of that property.
	 */
	public static final String USER_HOME = System.getProperty( "user.home", "user.dir");
	public static final String DATE_FMT = "yyyy.MM.dd.HH.mm.ss";
	
	// ==== encryption support ====
	public static final String ENC_DELIM = "@";
	/**
	 * Matches 21 characters from the set, any 3 characters, "@", then exactly 10 digits.
	 */
	public static final String B64_ENC_NAME_FMT = "[A-Za-z0-9+_]{21}..." +ENC_DELIM+"\\d{10}";
	/**
	 * Exactly 40 word characters: letters, digits or underscore.
	 */
	public static final String HMAC_FMT = "\\w{40}";
	public static final String ENCRYPT_EXT = ".dcrx"; // extension for encrypted file names
	public static final String ENC = "ENC";
	public static final String ENCRYPTED = "Encrypted"; // folder component for encrypted files
	public static final String DEC = "DEC"; 
	public static final String DECRYPTED = "Decrypted";
	public static final String ARCHIVE_DIR = "Archive/";
	public static final String DOC = "DoCrypt";
	public static final String DOC_ZIP_DIR = "DoCryptZip/";
	public static final String DOC_ZIP_NAME = "DoCrypt.zip";
	public static final String PBE_DEFAULT_TEXT = "Click to enter";
	public static final String PROP_FILE_PREFIX = "config" +"-";
	public static final String PROP_FILE_EXT = ".prop";
	/**
	 * Extension and folder names; each entry is listed once with the constant it comes from.
	 */
	public static final String[] EXCLUDE = new String[] {
		ENCRYPT_EXT, // ".dcrx"
		ENC,         // files contained in folders of this name
		ENCRYPTED,   // folder component for encrypted files
		DEC,         // files contained in folders of this name
		DECRYPTED    // folder component for decrypted files
	};
	public static final int PBE_MIN_LEN = 6;  // password minimum length

	// ==== Some UI support ====
	public static final int MAX_EXTENSION_LEN = 50;
	public static final String ALL_EXTENSIONS = "*all extensions*";
	public static final String NO_EXTENSION = "noFileExt";
	public static final String PROP_TEST_1 = "z_Test_a 3 Root Files";
	/**
	 * Icons are built when the interface is first loaded, so a failure here happens at class
	 * initialization.
	 */
	public static final ImageIcon upIcon = ImageIconMaker.makeImageIcon( "Up24.gif", 30, 30);
	public static final ImageIcon downIcon = ImageIconMaker.makeImageIcon( "Down24.gif", 20, 20);
	public static final String HR = "<hr style='margin:5px 50px'>";
	/**
	 * getResource returns null when the image is not on the classpath.
	 */
	public static final URL qMarkSpyURL = Consts.class.getResource( "/resources/images/qMarkSpy.png");
	public static final URL ksOpenURL = Consts.class.getResource( "/resources/images/keystore-open-shadow.png");

} // interface Consts
