package model.crypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JTextField;

import model.crypt.MsgAndFileKeys.KeyType;
import resources.Consts;

import utils.ByteUtils;
import utils.CdecLogger;
import utils.Digester;

import view.ViewControl;
import view.userMsg.Msg;

/**
 * Cipher messages or files with PBE or KeyStore secret keys.
 * Messages and files are encrypted, decrypted
 *   using 'CTR' and 'NOPADDING' along with a secure random 
 *   initialization vector (IV).
 *
 */
public abstract class MsgAndFileCipher {

	public static final int ITRTN_CNT = 1024;
	public static final int[] BLOCK_SIZE = {8, 16};
	public static final String MSG_TRANSFORMATION = "/CTR/NOPADDING";
	public static final String FILE_TRANSFORMATION = "/CTR/NOPADDING";

	public static final MessageDigest MD = Digester.dS1;
	public static final int MD_LEN = MD.getDigestLength();

	private static final Logger log = CdecLogger.getLogger("Msg & File Ciphers");

	private static String getMsgEnc(KeyType t, String alg, byte[] secureDigest ){
		return new StringBuilder()
			.append("End encrypt messge.")
			.append("\n   Used: ").append(t.made).append("  ").append(alg).append(" secret key ")
			.append("\n   Message fingerprint: ").append( ByteUtils.byteArrayToHexString(secureDigest))
			.append("\n\n   fingerprints add (alot) to authenticity." +
					"  Hands-on in-> Message Cipher/ Learn More")
			.append("\n      (just above Public-Private Keys section)")
			.toString();
	}

	/**
	 * Encrypt message - both PBE or KeyStore secret keys.
	 * Message is encrypted in CTR mode -no need to pad.
	 * Security measures:
	 *    PBE has a salt 8 or 16 bytes auto written or sent 
	 *    Both secrets keys have secure random <i>iv</i> of block size.
	 * @param msg that will be encrypted
	 * @param txtPassPhrase text
	 * @param txtKeyAlias of selected secret key
	 * @param alg  'DES' or 'AES'
	 * @param kt -type of key Pbe or KeyStore
	 * @return null or ciphered bytes
	 */
	public static final byte[] encryptMsg(String msg, JTextField txtPassPhrase,
								JTextField txtKeyAlias, String alg, KeyType kt ){

		if(alg == null || !ensureDesOrAes(alg)) return null;
		final int blockSize = alg.equals("DES")?
				BLOCK_SIZE[0]: BLOCK_SIZE[1];

		Cipher c;
		try{
			IvParameterSpec ivSpec;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			SecretKey secret = null;
			if (KeyType.PBE == kt){
				// secure random & salt are major causes 
				// of encryption strength
				byte[] salt =  new byte[blockSize];
				final SecureRandom rnd = new SecureRandom();
				rnd.nextBytes(salt);
				secret = MsgAndFileKeys.buildPBE(
								txtPassPhrase, salt, alg);
				baos.write(salt);
				log.fine( logPbeKey( salt));
			} else if (KeyType.KeyStore == kt){
				secret = MsgAndFileKeys.getKeyFromStore(txtKeyAlias);
				log.fine(logKsKey( alg, txtKeyAlias.getText().trim()));
			}
			if (secret == null)
				throw new KeyException("Can't " +
					((KeyType.PBE == kt)? "make": "find") +
					" secret key");	

			c = Cipher.getInstance(alg + MSG_TRANSFORMATION);

			// like salt, initialization vector (iv) is 
			//  needed to generate encryption start point (seed)
			//  *** and decryption ****
			//  not really secret, but the more random -the more secure
			//  needed so that identical encryptions are different
			byte[] iv = new byte[blockSize];
			final SecureRandom ivRnd = new SecureRandom();
			ivRnd.nextBytes(iv);
			baos.write(iv);
			ivSpec = new IvParameterSpec(iv);

			c.init(Cipher.ENCRYPT_MODE, secret, ivSpec);
			log.fine( logCipherSetup(alg, kt.made, iv));

			byte[] clear = msg.getBytes(StandardCharsets.UTF_8);
			byte[] enc = c.doFinal(clear);
			baos.write(enc);
			
			// secure-length MD
			final byte[] digest = MD.digest(clear);
			baos.write(digest);

			log.info( getMsgEnc( kt, alg, MD.digest(clear)));
			return baos.toByteArray();

		} catch(GeneralSecurityException gse) {
			Msg.except("Encryption failed because " +
				"unexpected encryption setup error",
				"Encryption Setup Error", gse);
		} catch (IOException ioe){
			String decrypted = (msg.length() < 50)? msg:
				msg.substring(0, 40) + "...";
			Msg.except("I/O error trying to encrypt" +
					"\nMessage: " + decrypted
					, "Encryption Failure", ioe);
		}
		return null;
	}

	/**
	 * Decrypt bytes - both PBE or KeyStore Secret Key types.
	 * Expected to be encrypted in CTR mode using DES or AES standards i.e. AES/CTR/NOPADDING.
	 * Security measures:
	 *    PBE has a salt 8 or 16 bytes random along with it on text.
	 *    Both secrets keys have secure random iv of block size.
	 * @param data with both raw and encrypted data & possibly PBE salt;
	 * @param txtPassPhrase text
	 * @param txtKeyAlias of selected secret key
	 * @param alg the algorithm (DES or AES)
	 * @param enc -type of key Pbe or KeyStore
	 * @return null or decrypted message
	 */
	public static final String decryptMsg(byte[] data, JTextField txtPassPhrase,
			JTextField txtKeyAlias, String alg, KeyType enc){

		final int blockSize = alg.equals("DES")?
				BLOCK_SIZE[0]: BLOCK_SIZE[1];

		Cipher c;
		try{
			IvParameterSpec ivSpec;
			ByteBuffer bb = ByteBuffer.wrap(data);

			SecretKey secret = null;
			if (KeyType.PBE == enc){
				// secure random & salt are major causes 
				// of encryption strength
				byte[] salt =  new byte[blockSize];
				if( isLessThan0LenError(
					data.length-blockSize, alg)) return null;
				bb.get(salt);
				secret = MsgAndFileKeys.buildPBE(
								txtPassPhrase,
								salt, alg);
				log.fine(logPbeDecKey( alg, salt));

			} else if (KeyType.KeyStore == enc){
				secret = MsgAndFileKeys.getKeyFromStore(txtKeyAlias);
				log.fine(logKsKey(alg, 
					(secret == null)? "null": txtKeyAlias.getText().trim()));
			}
			if (secret == null){
				throw new KeyException("Can't make secret key");
			}
			c = Cipher.getInstance(alg + MSG_TRANSFORMATION);

			//like salt, auto created iv "uniqueness (not secrecy!) 
			//  is required to generate encryption start point (seed)"
			byte[] iv = new byte[blockSize];
			int len = data.length - blockSize - MD_LEN;
			if(isLessThan0LenError(len, alg)) return null;
			if (KeyType.PBE == enc){
				len -= blockSize;
				if(isLessThan0LenError(len, alg)) return null;
			}
			final byte[] enData = new byte[len];
			
			final byte[] digest = new byte[MD_LEN];
	
			bb.get(iv);
			bb.get(enData);
			bb.get(digest);

			ivSpec = new IvParameterSpec(iv);
			c.init(Cipher.DECRYPT_MODE, secret, ivSpec);
			byte[] decrypted = c.doFinal(enData);

			if(MessageDigest.isEqual(digest, MD.digest(decrypted))){
				log.info( logMsgDec(enc, alg, digest));
				// UTF-8, as encryptMsg writes it; an older message that isn't UTF-8 kept a byte a character
				try { return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(decrypted)).toString(); }
				catch (CharacterCodingException e) { return ByteUtils.byteArrToString(decrypted); }
			}
			String key = ((enc == KeyType.PBE)? 
					txtPassPhrase.getText().trim() + " (typed-in)":
					txtKeyAlias.getText().trim() + " (alias)");

			String disImg = "<img src ='" +
						Consts.class.getResource(
								"/resources/messageCiphers/appendedFpNotEqCalculated.png") + "'>";
			Msg.error("Can't decrypt message using " + alg +
					" secret key <span style='font:14pt Lucida'>" +
					key + "</span>", "<p>"+disImg+"</p>",
					"Couldn't Decrypt Message", ViewControl.jframe);

		} catch(GeneralSecurityException e) {
			Msg.except("Probably wrong secret key or method.",
					"Can't Decrypt", e);
			log.severe(e.getMessage());
		}
		return null;
	}

	private static boolean isLessThan0LenError(int len, String alg) {
	if (len > 0) return false;
		Msg.error(Consts.NL + "<b>Not</b> a DoCrypt encrypted <b>" + alg +
			"</b> " + "message &ndash;or&ndash; a corrupted one." +
			Consts.NL+Consts.NL+
			"If you have AES make sure the correct " +
			"'DES' or 'AES' button is selected.",
			"Tech error reason: block length + digest length" +
			" are > encrypted message length",
			"Not a DoCrypt *" + alg + "* Encrypted Message",
			ViewControl.jframe);
			return true;
	}

	/**
	 * Encrypt source file to destination file with a Pbe or KeyStore secret key.
	 *
	 * @param inputFile - enc source file
	 * @param outputDest - destination file
	 * @param passPhraseField  password
	 * @param keyAliasField alias for selected key
	 * @param alg SymmetricAlgs - DES or AES
	 * @param keyType -PBE or KeyStore
	 * @return true <i>encryption succeeded</i>
	 *         false <i>encryption failed</i>
	 */
	public static boolean encryptFile(final File inputFile, final File outputDest,
							JTextField passPhraseField,  JTextField keyAliasField,
							String alg, KeyType keyType) {
		if( ! ensureDesOrAes( alg)) return false;
		log.fine("Clear file name '" + inputFile.getName() +
			"' selected for encryption.");
		Pbe_KeyStoreCipher keyCipher = null;
		try{
			keyCipher = new Pbe_KeyStoreCipher(
					passPhraseField, keyAliasField, alg, keyType);
		} catch(GeneralSecurityException e){
			Msg.except("Couldn't set up " + alg + " encryption method",
					"Can't Complete Encryption", e);
			return false;
		}

		try {
			return CryptFile.encryptFile(inputFile.getAbsolutePath(),
					outputDest,
					keyCipher.getCipher(),
					keyCipher.getSkEncoded(),
					keyCipher.getSalt(), false);
		}
		catch (IOException e) {
			if( !outputDest.delete())
				outputDest.deleteOnExit();
			Msg.except("Failed to encrypt" + Consts.NL + Consts.NL +
					inputFile.getAbsolutePath() + Consts.NL,
					"Encryption Stopped or Failed", e);
			return false;
		}
	}

	/**
	 * Decrypt a file, choosing PBE or KeyStore key type from the fields.
	 *
	 * @param inputFile - enc source file
	 * @param outputDest - destination file
	 * @param passPhraseField  password
	 * @param keyAliasField alias for selected key
	 * @param alg 'DES' or 'AES'
	 * @return true <i>decryption succeeded</i>
	 *         false <i>decryption failed</i>
	 */
	public final static boolean decryptFile(final File inputFile,
									final File outputDest,
									JTextField passPhraseField,  JTextField keyAliasField,
									String alg){
		return decryptFile( inputFile, outputDest,
							passPhraseField,  keyAliasField, alg, null);
	}

	/**
	 * Decrypt a file either with Pbe or keystore secret key.
	 * Reads the file's encryption headers first, then decrypts to the
	 *    destination file and restores its last modified date.
	 *
	 * @param inputFile (File) - file to decrypt
	 * @param outputDest (File) - destination file
	 * @param passPhraseField (JTextField) - PBE password
	 * @param keyAliasField (JTextField) - KeyStore value
	 * @param alg (String) - 'DES' or 'AES' encryption standard
	 * @param encryp (KeyType) - PBE or KeyStore, or null to choose from the fields
	 * @return (boolean) <true> decryption succeeded <false> decryption failed
	 */
	public final static boolean decryptFile(final File inputFile,
									final File outputDest,
									JTextField passPhraseField,  JTextField keyAliasField,
									String alg, KeyType encryp) {
		log.fine( "   File name selected for decryption:  '"
				+ inputFile.getName() + "'");

		if( !ensureDesOrAes( alg)) return false;
		KeyType decryp = null;
		EncHeadersAndClear encHandC = null;
		try (FileInputStream fis = new FileInputStream( inputFile)) {
			decryp = (encryp != null)? encryp:
				MsgAndFileKeys.pbeORkeyStore(
						passPhraseField,  keyAliasField);
			encHandC = EncHeadersAndClear.getEncHeadersAndClear(
						fis, decryp, passPhraseField,
						keyAliasField, alg);
			if (encHandC == null) return false;
		} catch (IOException | GeneralSecurityException e){
			String msg = "Can't decrypt" + Consts.NL + Consts.NL +
					inputFile.getAbsolutePath() + Consts.NL;
			if(e instanceof GeneralSecurityException){
				msg = "Decryption failed because " +
					"can't setup correct secret key";
			}
			Msg.except(msg, "Can't Decrypt", e);
			return false;
		}

		try (FileInputStream fis = new FileInputStream( inputFile)) {
			Cipher c = createInitDecCipher(encHandC,
					passPhraseField,  keyAliasField,
					decryp, alg);

			ensureParentDir(outputDest);
			boolean decSuccess = CryptFile.decryptFile(
				fis, decryp, c, outputDest);
			if( outputDest.exists()){
					outputDest.setLastModified(
						Long.parseLong(encHandC.getLastMod()));
					log.fine("Decrypted file last modified date set to date" +
						" the file had before encrypted.\nLast modified: " +
						Msg.dateFmt(
							Long.parseLong(encHandC.getLastMod())) +
						"   Encrypted: " +
						Msg.dateFmt(
							Long.parseLong(encHandC.getEncTime())));
			}
			return decSuccess;
		} catch (IOException | GeneralSecurityException e){
			String msg = "Can't decrypt" + Consts.NL + Consts.NL +
					inputFile.getAbsolutePath() + Consts.NL;
			if(e instanceof GeneralSecurityException){
				msg = (e instanceof  KeyException || e instanceof InvalidKeySpecException)?
					"Decryption failed because can't setup correct secret key":
					"Decryption failed because can't setup correct decryption method";
			}
			Msg.except(msg, "Can't Decrypt", e);
			return false;
		}

	}

	/**
	 * Warn user and return false if encryption / decryption method isn't 'DES' or 'AES'.
	 *
	 * @param (String) alg - string that should be DES or AES
	 * @returns (boolean) true if selectecd encryption / decryption standard is DES or AES
	 */
	public static boolean ensureDesOrAes(String alg){
		if( alg != null && (alg.equals("DES") || alg.equals("AES")))
			return true;
		Msg.error(" En(De)cryption method must be 'DES' or 'AES'."
				+"\n\nBut found: '" + alg + "'.", "Can't Encrypt/Decrypt");
		return false;
	}
	
	private static void ensureParentDir( File f) throws IOException{
		File pDir = f.getParentFile();
		if( pDir == null ||  !(pDir.exists() || pDir.mkdirs())){
			String msg = "'" + 
					((pDir == null)? 
						f.getName() + "' &hellip; doesn't have a parent folder.":
						pDir.getAbsolutePath() + "'\n doesn't exist and can't make it.");
					
			throw new IOException("Can't write to output folder\n\n" + msg);
		}
	}
	

	/**
	 * Use the secret key and iv to make and return a Cipher.
	 * @param encHandC frm disk's EncHeadersAndClear (salt and iv)
	 * @param txtPassPhrase
	 * @param txtKeyAlias
	 * @param kt
	 * @param alg 'DES' or 'AES'
	 * @return cipher initialized for decryption
	 * @throws GeneralSecurityException 
	 */
	public static Cipher createInitDecCipher(EncHeadersAndClear encHandC,
			JTextField txtPassPhrase, JTextField txtKeyAlias, 
			KeyType kt, String alg) throws GeneralSecurityException{
		Cipher c = null;
		IvParameterSpec ivSpec;
		SecretKey secret = null;
		
		if (KeyType.PBE == kt){
			secret = MsgAndFileKeys.buildPBE(
						txtPassPhrase, encHandC.getSalt(), alg);
		} else if (KeyType.KeyStore == kt){
			secret = MsgAndFileKeys.getKeyFromStore(txtKeyAlias);
		}
		if ((alg.equals("DES") || alg.equals("AES")) && secret != null){
			c = Cipher.getInstance(alg + MSG_TRANSFORMATION);
		} else{
			throw new KeyException("Can't build decryption key from: '" +
						kt + "'.");
				}
		ivSpec = new IvParameterSpec(encHandC.getIv());
		c.init(Cipher.DECRYPT_MODE, secret, ivSpec);
		return c;
	}

	/**
	 * Encrypt, authenticate & store the input clear text login record.
	 * That record is used to authenticate passwords.
	 * @param siteName of the record. Also used as zip file
	 * @param clearText of the logon record
	 * @param destinFile for encrypted text
	 * @param txtpassPhrase used to make secret key
	 * @param txtKeyAlias of KeyStore secret key
	 * @param alg of the encryption
	 * @return true if the record was encrypted and stored
	 */
	public static boolean encryptLogonRec( String siteName, String clearText,
			File destinFile, JTextField txtpassPhrase,
			JTextField txtKeyAlias, String alg){
		if( !ensureDesOrAes( alg)) return false;
		Pbe_KeyStoreCipher keyCipher = null;
		try{
			keyCipher = new Pbe_KeyStoreCipher(
					txtpassPhrase, txtKeyAlias, alg);

		} catch(GeneralSecurityException e){
			String reason = siteName +
					" " + alg + " encryption failed" +
					Consts.NL + Consts.NL +
					"a/c failed to setup encryption cipher";
			Msg.except( reason, "Can't Complete Encryption", e);
			return false;
		}

		byte[] salt = keyCipher.getSalt();
		Cipher cipher = keyCipher.getCipher();
		CipherOutputStream cos = null;
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(destinFile);
			long lastMod =System.currentTimeMillis(); 
			CryptFile.writeFosHeaders( lastMod, lastMod, fos);

			// clear headers: salt (PBE only), iv and HMAC, each '*' terminated
			if (salt != null){
				fos.write(salt);
				fos.write("*".getBytes());
			}
			fos.write(cipher.getIV());
			fos.write("*".getBytes());
			String hMac = CryptFile.makeHmac(keyCipher.getSkEncoded(),
					lastMod,
					lastMod, cipher.getIV());
			
			if(hMac == null) throw new IOException( "Can't make HMAC");
			fos.write((hMac + "*").getBytes());

			cos = new CipherOutputStream(new BufferedOutputStream(fos),
					cipher );
			cos.write((siteName + "*").getBytes());
			cos.write(":||:||".getBytes());

			ZipOutputStream zipEncOut = new ZipOutputStream(cos);
			
			ZipEntry zipEntry = new ZipEntry(siteName);
			zipEncOut.putNextEntry(zipEntry);
			zipEncOut.write(clearText.getBytes());
			zipEncOut.closeEntry();
			zipEncOut.close();
		}
		catch (IOException e) {
			Msg.except("Can't encrypt record " + siteName,
						"Encryption Error", e);
			return false;
		}
		finally{
			try{
				if (cos != null)  cos.close();
				else if (fos != null) fos.close();
			} catch(IOException ignored){}
		}
		return true;
	}

	/**
	 * Decrypt a Logon Record created by @see encryptLogonRec().
	 * @param f login record file
	 * @param txtPassPhrase used to make secret key
	 * @param txtKeyAlias of KeyStore secret key
	 * @param alg
	 * @return the clear text log on record
	 */
	public final static StringBuilder decryptLogonRec( File f,
									JTextField txtPassPhrase,
									JTextField txtKeyAlias, String alg ){
		if( !ensureDesOrAes( alg)) return null;
		String msg = null;
		ZipInputStream zipIn = null;
		try(FileInputStream fis =  new FileInputStream( f);
				FileInputStream fisDec = new FileInputStream( f)) {

			KeyType enc = MsgAndFileKeys.pbeORkeyStore(
						txtPassPhrase,  txtKeyAlias);
			EncHeadersAndClear encHandC = EncHeadersAndClear.getEncHeadersAndClear(
					fis, enc, txtPassPhrase, txtKeyAlias, alg);
			if( encHandC == null) return null;
			int blockSize = (alg.toUpperCase().charAt(0) == 'D')?
					8 : 16;
			// getEncHeadersAndClear closes fis, so decryption reads the file again
			CryptFile.readAndVerifyHeadersLength(
					fisDec, blockSize,
					enc == KeyType.PBE);
			Cipher c = createInitDecCipher(encHandC,
					txtPassPhrase,  txtKeyAlias,
					enc, alg);
			CipherInputStream cis = new CipherInputStream(
					new BufferedInputStream(
							fisDec), c);

			CryptFile.decryptPastTermChars(cis);
			zipIn = new ZipInputStream(cis);

			ZipEntry entry = zipIn.getNextEntry();
			if ( entry != null){

				StringBuilder sb = new StringBuilder();
				byte[] buffer = new byte[4096];
				int len;

				while((len = zipIn.read(buffer)) != -1){
					sb.append( new String( buffer, 0, len));
				}
				zipIn.close();
				return sb;
			}
			throw new IOException("Can't get zip file entry.");

		} catch (IOException | GeneralSecurityException e){
			msg = "Can't decrypt " + f.getAbsolutePath();
			if(e instanceof KeyException || e instanceof InvalidKeySpecException)
				msg+= Consts.NL + "Can't make correct decrypting key.";
			Msg.except(msg, "Can't Decrypt", ViewControl.jframe, e);
		} finally {
			try{
				if (zipIn != null) zipIn.close();
			} catch (IOException ignored){ }
		}
		return null;
	}

	/*
	Methods that build the log text explaining 
	salt, keyStoreKeys, and Decryption messages.
	*/

	/*Explains the PBE salt used to encrypt a message*/
	private static final String logPbeKey(byte[] salt) {
		return "'password' based (PBE) secret keys need a random number to mix with human passPhrases" +
		"\n   Otherwise an attacker tries known 'passPhrases' -pros can do many billions/sec." +
		"\n   A random number added to the 'password' makes each PBE generated key different." +
		"\n"+
		"\n   That random number must be included so decryption can generate the same key." +
		"\n   Look for it at the beginning of encryption: '" +
				ByteUtils.byteArrayToHexString(salt) + "'" +
		"\n"+
		"\n   If the encrypted message text is available to you, prove it to yourself: " +
		"  " +
		"\n   Copy the random number above ('" +
				ByteUtils.byteArrayToHexString(salt).substring(0, 7) +
				".." + "') Cntrl-C works." +
		"\n   It must be at beginning of encrypted text. A new random is made for each crypt.";
	}
	
	private static final String logPbeDecKey(String version, byte[] salt){
		return "'password' based (PBE) secret keys mix a random number with a human passPhrase." +
		"\n   " + version + " key's random is 1st " +
				(salt.length *2)+ 
				" encrypted text letters." +
		"\n   This "+ version + " PBE key put : '" +
				ByteUtils.byteArrayToHexString(salt) + "' at the beginning." +
		"\n"+
		"\n   If the encrypted message text is available to you, prove it to yourself: " +
		"\n   Copy the random number above ('" +
				ByteUtils.byteArrayToHexString(salt).substring(0, 7) +
				".." + "') Cntrl C should do it." +
		"\n   And is must be at beginning of encrypted text. A new random is made for each crypt.";
	}

	private static final String logKsKey(String alg,  String keyAlias){
		if( keyAlias == null)
			return "Failed to retrieve secret key for alias " +
				keyAlias + " from KeyStore";
		return "Got " + alg + " secret key for alias " +
					keyAlias + " from KeyStore"+ 
			"\n\nSay Alice and Bob share a secret key. Each has their own KeyStore" +
			"\n   Alice's *alias* in her KeyStore need not be same as Bob's in his KeyStore" +
			"\n\n   The key alias representing the secret key doesn't need to be secret." +
			"\n   You can see all secret key aliases in Java's KeyStore without decrypting it!" +
			"\n   Including the alias used here: " + keyAlias +
			"\n   Open KeyStore's Learn More for more hands-on";
	}

	private static final String logCipherSetup(String alg, String kt, byte[] iv){
		return "Encryption cipher set up using " + kt + " " +
				alg + " secret key." +
			"\n   Like password based (PBE) made secret keys, random is included so identical messages" +
			"\n   always have a different encryption. And like PBE key encryption the random included" + 
			"\n   '" + ByteUtils.byteArrayToHexString(iv) + "' is also sent with encrypted text.";
	}
	
	private static final String logMsgDec(KeyType t, String alg, byte[] appendedFP){
		return "Successfully decrypted message." +
			"\n   Using " + t.made + " " + alg + " secret key" +
			" And the fingerprint " +
			"\n   appended to encrypted message-> " +
				ByteUtils.byteArrayToHexString(appendedFP) +
			"\n   exactly matches the fingerprint of the decrypted message." +
			"\n"+
			"\n   Neither encryption nor fingerprints guarantee authenticity. See Hands-on exercise-> " +
			"\n      Message Cipher > Help > Learn More (just above Public-Private Keys section)";
	}
}
