package key;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import resources.Consts;

import view.userMsg.Msg;

/**
 * KeyStoreCdec is the ENCRYPTION DECRYPTION Key Store tool
 * <p>
 * Holds the opened key store and its password; creates, adds and deletes secret keys
 */
public final class KeyStoreCdec {

	private static KeyStoreCdec keyStoreCdec;

	// *** private constants ***
	final private static int AES_KEY_SIZE = 128;
	final private File fileKeyStore;

	// *** starter Secret Keys ***
	public static final String[] DOCRYPT_SEC_KEY = {
		"3rootfiles",
		"luvandmoney",
		"ztest-3"
	};


	// *** private instance vars
	private final KeyStore keyStore;
	private char[] password;
	private final String NL2  = new StringBuilder(Consts.NL)
		.append(Consts.NL).toString();


	// ************************* static methods *****************
	// ************************************************** ******
	/** only way to get a keyStore */
	static KeyStoreCdec makeKeyStore(KsUnLocker photograph) {
		keyStoreCdec = new KeyStoreCdec(photograph);
		return keyStoreCdec;
	}

	// ==================================
	// ************ ctor ****************
	// **************************************************** ******
	private KeyStoreCdec(KsUnLocker ksPhotograph) {
		this.fileKeyStore = KsUnLocker.getKsFile();
		this.keyStore = ksPhotograph.getKeyStore();
		// copy the password, then zero out the unlocker's copy
		char[] pw = ksPhotograph.getPwUsed();
		this.password = new char[pw.length];
		for(int i = 0; i < pw.length; i++ ) {
			password[i] = pw[i];
			pw[i] = '0';
		}
	}

	/** what it says - zero out password */
	void zeroKsPw() {
		for (int i = 0; i < password.length; i++)
			password[i] = '0';
	}

	/**
	 * get all aliases; null if there are none
	 * 
	 * @throws KeyStoreException
	 */
	ArrayList<String> getAliases() throws KeyStoreException {
		Enumeration<String> enumeration = keyStore.aliases();
		ArrayList<String> list = new ArrayList<>();
		String result;

		while(enumeration.hasMoreElements()) {
			result = enumeration.nextElement();
			list.add(result);
		}
		return (list.size() > 0) ? list : null;
	}

	/**
	 * let us know if alias
	 * 
	 * @throws KeyStoreException
	 */
	boolean containsAlias(String alias) throws KeyStoreException {
		return keyStore.containsAlias(alias.trim());

	}

	//=====================================
	// **************** getKey **********
	// ***************************************************** *****
	/**<code>getKey</code>
	 * 
	 * Return output of getKey()
	 * 
	 * <pre>
	 *   <code><b>Exceptions:</b>
	 *     := KeyStoreException — if the keystore has not been initialized (loaded).
	 *        --> Can't access keyStore  (can't get entry)
	 *     
	 *     := NoSuchAlgorithmException — if the algorithm for recovering the key cannot be found
	 *        --> 'AES' not found
	 *     
	 *     := UnrecoverableKeyException — if the key cannot be recovered (e.g., 
	 *        --> the given password is wrong).
	 *        --> wrong password
	 * </code></pre>
	 * @throws GeneralSecurityException
	 */
	Key getSecKey(String alias) throws GeneralSecurityException {
		Key key = null;
		GeneralSecurityException gse = null;
		try {
			if( ! keyStore.containsAlias(alias)) {
				gse = new GeneralSecurityException (
						new StringBuilder()
						.append(Consts.NL)
						.append("alias (" + alias + ") is not in keyStore")
						.toString() );
				throw(gse);
			}
			Object obj = keyStore.getKey(alias, password);
			return (Key) obj;
		} catch (UnrecoverableKeyException e) {
			gse = new GeneralSecurityException (
					new StringBuilder()
					.append(Consts.NL)
					.append("Can't retrieve key from keystore!")
					.append(NL2)
					.append("Unrecoverable key for alias (" + alias + ") "
						+ "a/c incorrect password")
					.append(NL2)
					.toString());
		} catch (KeyStoreException e) {
			gse = new GeneralSecurityException (
				new StringBuilder()
				.append(Consts.NL)
				.append("KeyStore Exception; Key Store is not accessbile in computer memory")
				.toString()); 
		} catch (NoSuchAlgorithmException e) {
			gse = new GeneralSecurityException (
					new StringBuilder()
					.append(Consts.NL)
					.append("KeyAlgo bad; Can't get correct key method (e.g AES).")
					.toString()); 
		} catch (NullPointerException npe) {
			String s = "";
			if(keyStore == null) 
				s = "keyStore";
			else if (alias == null)
				s = "alias";
			else if (password == null)
				s = "password";
			gse = new GeneralSecurityException (
					new StringBuilder()
					.append(Consts.NL)
					.append(s + " is a 'null' value")
					.toString()); 

		} finally {
			if(gse != null)
				throw gse;
		}
		return key;
	}

	// ****************************************************************
	// ************************** create new secret key entry ****************
	// ************************************************************

	/**
	 * Generates a new secret key of the given algorithm with <code>KeyGenerator</code>,
	 * adds it to the key store under the alias and saves the key store.
	 *  
	 * @throws GeneralSecurityException , IOException 
	 * @param alias 
	 */
	KeyStore.SecretKeyEntry createSK_inStore(String alias, String keyAlgoType)
		throws IOException, GeneralSecurityException 
	{
		KeyStore.SecretKeyEntry skEntry = makeSKEntry(keyAlgoType);
		setKeyEntry_addToStore(skEntry, alias); // may Exception ...
		return skEntry;
	}

	/**
	 * used for keys created in keyExchange section 
	 * @param secretKey
	 * @param alias
	 * @return KeyStore.SecretKeyEntry
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	KeyStore.SecretKeyEntry addSK_toStore(SecretKeySpec secretKey
		, String alias) 
			throws IOException, GeneralSecurityException 
	{
		KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(secretKey);
		setKeyEntry_addToStore(skEntry, alias);
		return skEntry;
	}

	/**
	 * <code>keyStoreCdec.deleteKey</code>
	 * 
	 * Deletes the entry for the alias and saves the key store;
	 * the first starter key can't be deleted.
	 * 
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	boolean deleteKey(String alias) 
			throws IOException, GeneralSecurityException 
	{
		if(alias.equals(DOCRYPT_SEC_KEY[0])) {
			Msg.error("Can't delete: " + alias,
					(alias + " Key Not Deleted"));
			return false;
		}
		keyStore.deleteEntry(alias);
		if(keyStore.containsAlias(alias))
			return false;
		saveKeyStore(fileKeyStore, keyStore, password);
		return true;
	}

	//****************** change password ************
    //***********************************************
	KSDspthr.CHNG_PW changePassword(char[] newPw)
	{
		if(Arrays.equals(password, newPw)) {
			return KSDspthr.CHNG_PW.SAME;
		}

		KeyStore.PasswordProtection passwProtOld = 
				new KeyStore.PasswordProtection(password);
		
		KeyStore.PasswordProtection passwProtNew = 
				new KeyStore.PasswordProtection(newPw);

		// cycle through the keys
		try {
			Enumeration<String> enumeration = keyStore.aliases();
			while (enumeration.hasMoreElements()) {
				String alias = enumeration.nextElement();

				KeyStore.Entry entry = keyStore.getEntry(alias,	passwProtOld);

				keyStore.setEntry(alias, entry, passwProtNew);
			}
			password = newPw;
			saveKeyStore(fileKeyStore, keyStore, password);
		} catch (GeneralSecurityException | IOException e) {
			KSDspthr.CHNG_PW.ERR.ErrMsg = new StringBuilder()
					.append("I/O Error trying to save new Password with KeyStore"
							+ "<hr style='margin:5px 50px'>")
					.append(e.getMessage()).toString();
			
			return KSDspthr.CHNG_PW.ERR;
		}
		return KSDspthr.CHNG_PW.OK;
	}
	
	
	// *************************************************************
	// ******************** make key Entry ***********************
	// ********************************************************
	// ********************** private methods **********************
	/** where the actual secret key entry is made */
	private static final KeyStore.SecretKeyEntry makeSKEntry(
			String keyAlgoType) 
					throws GeneralSecurityException {
		KeyGenerator keyGen = KeyGenerator.getInstance(keyAlgoType);  // can throw exception
		if( ("AES").equals(keyAlgoType)) 
			keyGen.init(AES_KEY_SIZE);
		SecretKey secretKey = keyGen.generateKey(); // secret key!
		return new KeyStore.SecretKeyEntry(secretKey);
	}


	/** adds the entry under the alias and saves the key store
	 * @throws GeneralSecurityException 
	 * @throws IOException */
	private void setKeyEntry_addToStore(KeyStore.SecretKeyEntry skEntry,
			String alias)   throws IOException, GeneralSecurityException  {

		keyStore.setEntry(alias, skEntry,
					new KeyStore.PasswordProtection(password));
		saveKeyStore(fileKeyStore, keyStore, password);
	}

	// =============================
	// ******* saveKeyStore *********
	// *************************************************** ***
	private static final void saveKeyStore(File fileKS, KeyStore keyStore, char[] password) 
		throws IOException, GeneralSecurityException 
	{		
		try (FileOutputStream str = new FileOutputStream(fileKS)) {
			// add the keyStore to local disk
			keyStore.store(str, password); 
		}
	}
	
} // KeyStoreCdec
