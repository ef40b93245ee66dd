package utils.props;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.jar.JarFile;

import key.KSDspthr;

import utils.Archiver;
import utils.init.JarReader;
import utils.props.PropsZC.PrpNm;

import view.userMsg.Msg;

/**
 * 
 * Save files with new Configs or for adHoc have one file with different
 * properties for different operations.
 * 
 *
 */
public final class PropSaver {

	static final String NL  = "\n";
	static final String NL2 = "\n\n";
	static final String NL3 = "\n\n\n";

	/**
	 * Clear this property, but not the file name.
	 */
	public static void clearEncPropBtnHit() {
		// Every field is set to "", including key alias and method. adHoc.prop is written, and the
		// current file name stays the same.
		saveAdHocEnc("", "", "", "", "", "", "", "", "", "", "");
	}

	/**
	 * Set up adHoc.prop for a new root folder. All names in the root folder,
	 * except DoCrypt entries and encrypted names, go to the ":" filter.
	 * 
	 * @param clearFolderRoot Folder to use for encryption root
	 */
	public static void adHocNewEncRoot(String clearFolderRoot) {

		final StringBuilder sb = new StringBuilder();
		// list() returns null when the path is not a readable directory. Nothing is saved in that
		// case.
		String[] dirs = new File(clearFolderRoot).list();
		if (dirs == null) {
			Msg.error("Can't make list of files and folder under root" + NL2 + clearFolderRoot, "Can't Make List of Root Folder Contents");
			return;
		}

		for (final String dir : dirs) {
			// Entries starting with "DoCrypt", such as the DoCryptZip folder set below, never go
			// into the filter.
			if (dir.startsWith("DoCrypt")) {
				continue;
			}

			// Names of the encrypted-name form are kept out of the filter: 21 characters from
			// letters, digits, '+' and '_', then any three characters, '@' and ten digits, 35
			// characters in all.
			final boolean isEncNameFormat = dir.matches("[A-Za-z0-9+_]{21}...@\\d{10}");
			if ( ! isEncNameFormat ) {
				// Each kept name is followed by ':', so the filter always ends with a colon, e.g.
				// "docs:photos:". getDirsIncluded strips that last colon when reading.
				sb.append(dir + ":");
			}
		}
		// The root must end in '/' before the ENC, DEC, DoCryptZip and Archive paths are built
		// from it, e.g. "/data/root" gives "/data/root/ENC/".
		if ( ! clearFolderRoot.endsWith("/")) {
			clearFolderRoot += "/";
		}
		final PropsZC cp = PropsZC.getProps();

		saveAdHocEnc(
				
				cp.getSecKeyAlias(),
				cp.getMethod(),
				clearFolderRoot,
				sb.toString(),
				"*all extensions*:",
				clearFolderRoot + "ENC" + "/",
				clearFolderRoot + "DEC" + "/",
				clearFolderRoot + "DoCrypt" + "Zip/",
				"DoCrypt" + ".zip", 
				Archiver.Policy.KEEP.name(), 
				clearFolderRoot + "Archive/");
	}

	/**
	 * Save 'adHoc.prop' with the given encryption properties.
	 */
	private static void saveAdHocEnc(String sk, String method, String clearInDir, String omit, String fExt,
			String encOutDir, String decDir, String zipEncPath, String zipName, String arcPolicy, String arcDir) {
		saveAdHoc(
				new KeyValue(PrpNm.SecKey.key, sk),
				new KeyValue(PrpNm.Method.key, method),
				new KeyValue(PrpNm.RootClear.key, clearInDir),
				new KeyValue(PrpNm.FF.key, omit),
				new KeyValue(PrpNm.FExt.key, fExt),
				new KeyValue(PrpNm.EncLoc.key, encOutDir),
				new KeyValue(PrpNm.DecLoc.key, decDir),
				new KeyValue(PrpNm.ZipEncLoc.key, zipEncPath),
				new KeyValue(PrpNm.ZipName.key, zipName),
				new KeyValue(PrpNm.ArchPolicy.key, arcPolicy),
				new KeyValue(PrpNm.ArchLoc.key, arcDir));
	}

	/**
	 * Save a new alias and encrytion algorithm for a key that is already in main
	 * keystore.
	 * 
	 * @param alias     SKey alias
	 * @param algorithm Encryption method
	 */
	public static void saveNewAlias(String alias, String algorithm) {
		saveAdHoc(
				new KeyValue(PrpNm.SecKey.key, alias),
				new KeyValue(PrpNm.Method.key, algorithm));
	}

	/** Save the specific properties for current enc / dec operation */
	private static void saveAdHoc(final KeyValue... keyValArray) {
		// Saving from any other config first switches to adHoc.prop. reSetProps drops the cached
		// instance, so the properties stored below are read afresh from adHoc.prop.
		if (!PropsZC.isAdhoc()) {
			Msg.info(
					"Unexpected config file '" + PropsZC.getPropertyFileName() + "' changing config to 'adHoc'" + NL2 
							+ "(administrative notice only)",
					"Changing to AdHocDec");
			PropsZC.reSetProps("adHoc.prop");
		}

		// The whole loaded property set is written back, so keys not being updated keep their
		// values. Defaults from the parent Properties are not stored.
		Properties props = PropsZC.getProps().getProperties();

		for (KeyValue kv : keyValArray) {
			props.setProperty(kv.key, kv.value);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(DoCProp.propsDir, PropsZC.getPropertyFileName()));
			props.store(out ,"Saved: " + new Date(System.currentTimeMillis() ) );
			out.close();
		} catch (IOException e) {
			if(out == null) {
				Msg.info("\nCouldn't write 'adHoc' properties to file", "Write Failed");
			} else {
				Msg.info("\nCouldn't save 'adHoc' properties to file", "Write Failed");
			}
		} finally {
			if(out != null) {
				try {out.close();} catch (Exception e) {
					/* ignore */
				}
			}
		}
	}

	/**
	 * Set the Folder &amp; File and/or Extension filters
	 * 
	 * @param ff   folder and files string or null
	 * @param fExt extension string or null
	 */
	public static void ffFExt(final String ff, final String fExt) {
		// adHoc changes only the two filter keys. Any other config is rewritten whole from its
		// current values plus the new filters.
		if (PropsZC.isAdhoc()) {
			saveAdHoc(
					new KeyValue(PrpNm.FF.key, ff),
					new KeyValue(PrpNm.FExt.key, fExt));
		} else {
			PropsZC pProps = PropsZC.getProps();
			savePropFile(false, PropsZC.getPropertyFileName(), pProps.getName(), pProps.getSecKeyAlias(),
					pProps.getMethod(), pProps.getDirInputRoot(), ff, fExt, pProps.getEncOutputDir(),
					pProps.getDecOutputDir(), pProps.getZipOutputDir(), pProps.getZipName(),
					pProps.getArchPropertySavedStr(), pProps.getDirArchive());
		}
	}

	public static void changedOutput(String enc_dec_zip, String decDir, String zipEncPath, String zipName) {
		final PropsZC pProps = PropsZC.getProps();
		// A null argument means that output setting keeps its current value.
		if (enc_dec_zip == null) { enc_dec_zip = pProps.getEncOutputDir(); }
		if (decDir      == null) { decDir      = pProps.getDecOutputDir(); }
		if (zipEncPath  == null) { zipEncPath  = pProps.getZipOutputDir(); }
		if (zipName     == null) { zipName     = pProps.getZipName(); }

		if (PropsZC.isAdhoc()) {
			saveAdHoc(
					new KeyValue(PrpNm.EncLoc.key, enc_dec_zip),
					new KeyValue(PrpNm.DecLoc.key, decDir),
					new KeyValue(PrpNm.ZipEncLoc.key, zipEncPath),
					new KeyValue(PrpNm.ZipName.key, zipName));
		} else {
			savePropFile(
					false,
					PropsZC.getPropertyFileName(),
					pProps.getName(),
					pProps.getSecKeyAlias(),
					pProps.getMethod(),
					pProps.getDirInputRoot(),
					pProps.getDirsIncluded(),
					pProps.getExtensionsIncluded(),
					enc_dec_zip, decDir, zipEncPath, zipName,
					pProps.getArchPropertySavedStr(), pProps.getDirArchive());

		}
	}

	public static void newArchiver(Archiver.Policy arcPolicy, String arcDir) {
		// Stored in lower case; getArc_DelPolicy reads either case. The same
		// lower-case string goes to savePropFile for named configs.
		String arcPolicyStr = arcPolicy.name().toLowerCase();
		if (PropsZC.isAdhoc()) {
			saveAdHoc(
					new KeyValue(PrpNm.ArchPolicy.key, arcPolicyStr),
					new KeyValue(PrpNm.ArchLoc.key, arcDir));
		} else {
			PropsZC pProps = PropsZC.getProps();
			savePropFile(false, 
					PropsZC.getPropertyFileName(), 
					pProps.getName(), 
					pProps.getSecKeyAlias(),
					pProps.getMethod(), 
					pProps.getDirInputRoot(), 
					pProps.getDirsIncluded(),
					pProps.getExtensionsIncluded(),
					pProps.getEncOutputDir(),
					pProps.getDecOutputDir(), 
					pProps.getZipOutputDir(), 
					pProps.getZipName(),
					arcPolicyStr, arcDir);
		}
	}

	/**
	 * Write a new property file in the properties directory and set its values
	 * in the current properties.
	 * 
	 * @param aT  Add the newly created name to combo box model
	 * @param cf  config file name
	 * @param cn  config name for combo box (*not* the file name)
	 * @param sk  secret key alias
	 * @param mt  encryption method
	 * @param dir 'clear dir' full path, becomes the root for encryption
	 * @param dp  encryption filters for files and directory
	 * @param ep  encryption filters for extensions
	 * @param eo  clear to encrypted output directory
	 * @param do_ encrypted to clear
	 * @param zd  the 'DoCrypt.zip' file
	 * @param zn  zip file name
	 * @param ap  archive policy
	 * @param ao  archive output
	 * @return false if save process fails
	 */
	public static boolean savePropFile(
			boolean aT, // add to combo box TRUE / FALSE
			String cf, // config file
			String cn, // config NAME not File name
			String sk, String mt, String dir, String dp, String ep, String eo, String do_, String zd, String zn,
			String ap, String ao) {
		
		// Memory is updated before the write, so these values stay in effect even when the write
		// fails and false is returned.
		setProps(sk, mt, dir, dp, ep, eo, do_, zd, zn, ap, ao);
		final File f = writePropFile(cf, cn, sk, mt, dir, dp, ep, eo, do_, zd, zn, ap, ao);

		if (f == null) {
			return false;
		} else {
			if (aT) {
				// The new config is added to the combo box only after a successful write.
				PropComboBoxModel.getPropDefCbModel().addElementCdec(cn, cf);
			}
			return true;
		}
	}

	/**
	 * Write a test setup file without disturbing any of the user's properties,
	 * configuration names, etc.
	 * 
	 * @return the written file, or null if writing failed
	 */
	public static File writeTestSetup(String cf, String cn, String sk, String dir, String dp, String eo, String do_, String zd, String zn) {
		// Method, extension filter and policy are fixed here. setProps is not called, so the
		// current configuration in memory is left as it is.
		String ep = "*all extensions*", mt = "DES";
		String ap = Archiver.Policy.KEEP.toString();
		// No trailing slash is needed; writePropFile adds it, so eo "/t/enc/" is written as
		// "/t/enc/Archive/".
		String ao = eo + "Archive";
		return writePropFile(cf, cn, sk, mt, dir, dp, ep, eo, do_, zd, zn, ap, ao); 
	}

	/**
	 * Write a new config file, or overwrite an old with same file name.
	 */
	private static File writePropFile(
			String cf, String cn, 
			String sk, String mt, String dir, String dp, String ep, 
			String eo, String do_, String zd, String zn, String ap,
			String ao) {

		// Only these five folder paths are normalized. Alias, method, filters and zip name are
		// written as given.
		String[] vect = { dir, eo, do_, zd, ao };
		String[] v_id = { "rootIn", "encOut", "decOut", "zipUp", "archive" };

		for (int i = 0; i < vect.length; i++) {
			if (vect[i] != null) {
				// Backslashes become '/', the path is trimmed and a trailing '/' is added. For
				// example "C:\x\enc " becomes "C:/x/enc/". A null path is reported and written as
				// an empty value.
				vect[i] = vect[i].replaceAll("\\\\", "/").trim();
				if ( ! vect[i].endsWith("/")) {
					vect[i] += "/";
				}
			} else {
				Msg.error("For your info: got a 'null' entry for folder path for " + v_id[i], "Conf File Write Error");
				vect[i] = "";
			}
		}
		JarFile jarFile = JarReader.getJarReader().getJarFile();
		// The file goes under data/properties next to the jar, as saveAdHoc writes.
		File parentJarDir = new File(jarFile.getName()).getParentFile();
		final File fFile = new File(parentJarDir, "data/properties/" + cf);

		// FileWriter truncates an existing file of the same name.
		try (final BufferedWriter fWriter = new BufferedWriter(new FileWriter(fFile))) {

			// @formatter:off
			fWriter.write("! Cipher Many Files Config Properties" + NL3);

			fWriter.write("	! Property name displayed" + NL);
			// Values are written raw, without Properties escaping, and the loader reads '\' as an
			// escape. That is why folder paths are normalized to '/' above and why the file notes
			// ask for '/' only.
			fWriter.write(PrpNm.Name.key   +" = " + cn + NL3);

			fWriter.write("	! Secret Key Alias/Cipher Method" + NL);
			fWriter.write(PrpNm.SecKey.key +" = " + sk + NL);
			fWriter.write(PrpNm.Method.key +" = " + mt + NL3);

			fWriter.write("	! Clear directory" + NL);
			fWriter.write(PrpNm.RootClear.key + " = " + vect[0] + NL3);

			fWriter.write("	! Filters" + NL);
			fWriter.write(PrpNm.FF.key   + " = " + dp + NL + NL);
			fWriter.write(PrpNm.FExt.key + " = " + ep + NL3);

			fWriter.write("	! Encryption output directory" + NL);
			fWriter.write(PrpNm.EncLoc.key + " = " + vect[1] + NL3);

			fWriter.write("	! Decryption output directory" + NL);
			fWriter.write(PrpNm.DecLoc.key + " = " + vect[2] + NL3);

			fWriter.write("	! Zip Up directory" + NL);
			fWriter.write(PrpNm.ZipEncLoc.key + " = " + vect[3] + NL);
			// The extra space before '=' is harmless, because the loader trims whitespace around
			// the separator.
			fWriter.write(PrpNm.ZipName.key   + "  = " + zn + NL2);

			fWriter.write("	! Archive" + NL);
			fWriter.write(PrpNm.ArchPolicy.key + " = " + ap + NL);
			fWriter.write(PrpNm.ArchLoc.key    + " = " + vect[4] + NL2);

			fWriter.write(NL + NL + NL + NL);
			fWriter.write("! Notes" + NL);
			fWriter.write("! -----" + NL);
			fWriter.write("! Hand modifications to this file must use '/' as file separator." + NL);
			fWriter.write("! Using '\\' might lead to undefined results.");
			// @formatter:on
			fWriter.close();

			return fFile;
		} catch (IOException e) {
			Msg.except(/* @formatter:off */
					"Config name: " + cn       + NL + 
					"File name:   " + cf       + NL + 
					"File locatn: " + fFile.getAbsolutePath() + NL + NL + 
					"Tech reason: ",
					"Error Writing Config File", e);
		}

		return null;
	}

	/**
	 * Always written to adHoc.prop, switching to it first if another config is active.
	 */
	public static void setEncLoc(String encLoc) {
		saveAdHoc(
				new KeyValue(PrpNm.EncLoc.key, encLoc));
	}

	public static void setSk(String alias) {
		// The method is taken from the keystore entry for the alias, so alias and method are
		// always saved as a pair.
		final String method = KSDspthr.getKeyMethod(alias);
		saveAdHoc(
				new KeyValue(PrpNm.SecKey.key, alias),
				new KeyValue(PrpNm.Method.key, method));
	}

	public static void setDecLoc(String decOutputFolder) {
		saveAdHoc(
				new KeyValue(PrpNm.DecLoc.key, decOutputFolder));
	}

	private static void setProps(String sk, String mt, String dir, String dp, String ep,
			String eo, String do_, String zd, String zn, String ap, String ao
			) {
		Properties props = PropsZC.getProps().getProperties();

		props.setProperty(PrpNm.SecKey.key, sk);
		props.setProperty(PrpNm.Method.key, mt);
		props.setProperty(PrpNm.RootClear.key, dir);
		props.setProperty(PrpNm.FF.key, dp);
		props.setProperty(PrpNm.FExt.key, ep);
		props.setProperty(PrpNm.EncLoc.key, eo);
		props.setProperty(PrpNm.DecLoc.key, do_);
		props.setProperty(PrpNm.ZipEncLoc.key	,zd);
		props.setProperty(PrpNm.ZipName.key		,zn);
		props.setProperty(PrpNm.ArchPolicy.key	,ap);
		props.setProperty(PrpNm.ArchLoc.key		,ao);
	}

	/**
	 * One key/value update for saveAdHoc. The fields are private but are read by the enclosing
	 * class.
	 */
	public static class KeyValue {
		private final String key;
		private final String value;

		public KeyValue(String key, String value) {
			this.key   = key;
			this.value = value;
		}
	}
}
