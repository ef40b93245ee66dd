package utils.props;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import resources.Consts;

import utils.init.JarReader;

import view.userMsg.Msg;

public abstract class DoCProp {
	
	private static final Properties doCryptProps = new Properties();
	/**
	 * The properties file is looked up under data/properties/ next to the directory that holds the
	 * jar, not under the working directory.
	 */
	private static File jarDir = new File(JarReader.getJarReader().getJarFile().getName()).getParentFile();
	static File propsDir = new File(DoCProp.jarDir, "data/properties/");
	private static File propFile = new File(DoCProp.propsDir, "doCrypt.genprop");
	
	
	public static final void loadDoCryptPgrmProps() {
		
		try(FileReader fr = new FileReader(propFile)) {
			
			doCryptProps.load(fr);
			
		} catch (IOException ioe) {
			Msg.info(Consts.NL + "IO Error trying to load last configuration name from "
					+ propFile.getAbsolutePath(), "Error Loading General Properties File");
		}
	}

	
	public static String getProp( final DocPropEnum dpe, final String defaultValue) {
		
		// Loads lazily on first read; a file with no entries is re-read on every call.
		if( doCryptProps.isEmpty() ) {
			loadDoCryptPgrmProps();
		}
		
		String value = doCryptProps.getProperty(dpe.key);
		if( value != null ) {
			value = value.trim();
		}
		
		// Blank values, including the single-space default, fall back to defaultValue.
		if( value == null || value.length() <= 0 ) {
			
			return defaultValue;
		}
		return value;
	}
	
	
	/**
	 * Changes memory only; it reaches disk at the next writeProp.
	 */
	public static void setProp( final DocPropEnum dpe, final String value) {
		doCryptProps.setProperty(dpe.key, value);
	}
	
	
	public static void writeProp( final DocPropEnum dpe, final String value) {
	
		doCryptProps.setProperty(dpe.key, value);
		
		// When the file is missing, the value stays in memory only and nothing is stored.
		if (!propFile.exists()) {
			Msg.error("DoCrypt program configuration file is missing!" 
					+ Consts.NL + Consts.NL
					+"Although it will be built again; please note if this happens again."
					, "DoCrypt Config File Missing");
			return;
		}
		
		// Runs before storing so the directory values written are absolute paths with forward
		// slashes, or empty.
		normalizeProps();
	
		try (FileWriter fw = new FileWriter(propFile)) {
		
			// Rewrites the whole file with every property; the header comment records the last key
			// and value set.
			doCryptProps.store(fw, "Last: " + dpe.key + "  :"  + value);
			
		} catch (IOException ioe) {
			
			Msg.except("Can't save DoCrypt configuration: " + propFile.getAbsolutePath()
							+ Consts.NL
							+ Consts.NL
							+ "Not fatal, just inconvenient."
							, "DoCrypt Config"
							, ioe);
		}
	}
	
	
	/**
	 * Normalize directory path strings to forward slashes; paths that
	 * don't look like an absolute path are cleared.
	 */
	private static void normalizeProps() {

		String key = "";
		String value = "";
		String fixed = "";
        
        // Only CLEAR_DIR and ENC_DIR are normalized; DEC_DIR is stored as given.
        for( String prop : new String[] {DocPropEnum.CLEAR_DIR.key
        							   , DocPropEnum.ENC_DIR.key
        							   } ) {
        	key = prop;
        	value = doCryptProps.getProperty(key, "");
        	// Backslashes become slashes and a space after a slash is dropped, e.g. "C:\ Users\
        	// data\" becomes "C:/Users/data/", which matches; "data/x" has no drive letter or
        	// leading slash and is stored as empty.
        	fixed = value.replaceAll("\\\\", "/").replaceAll("/ ", "/").trim();
        	if( ! fixed.matches("(\\w:)?/.*") ) {
        		fixed = "";
        	}
        	doCryptProps.setProperty(key, fixed);
        }
	}
	
		
	public static void initialize() {
		
		for( DocPropEnum dpe : DocPropEnum.values() ) {
			// Overwrites every loaded value with its default before creating or replacing the
			// file.
			doCryptProps.setProperty(dpe.key, dpe.def);
		}

		try(FileWriter fw = new FileWriter(propFile)) {
			
			doCryptProps.store(fw, "Initial Docrypt Program Properties");
			
		} catch (IOException ioe) {
			Msg.except("Can't make FileCipher properties file"
						, "Configuration File Failure"
						, ioe);
		}
	}
	
	public static enum DocPropEnum {
		
		ALL_MENU_VISIBLE ("AllMenuVisible", "all"),
		LAST_PNL ("LastPnl"),
		CLEAR_DIR ("ClearDir"), 
		ENC_DIR ("EncDir"), 
		DEC_DIR ("DecDir"),
		LAST_CONFIG_KEY ("LastConfig", "config-1.prop"), // value format: "config-(n).prop"
		LOG_LEVEL ("LogLevel", "3..Crypt Details"),
		TERMS_SVC ("TermsSvc", "yes");
		
		public final String key;
		private final String def;
		
		/**
		 * Constructor for a key with a blank default value.
		 * @param str -- key name
		 */
		private DocPropEnum(final String str) {
			// A single space that getProp trims away, so these keys read as the caller's default.
			this(str, " ");
		}

		/**
		 * Constructor for a key with a default value.
		 * @param str -- key name
		 * @param value -- default for first time
		 */
		private DocPropEnum(final String str, final String value) {
			this.key = str;
			this.def = value;
		}
	}
}
