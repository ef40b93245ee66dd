package model.crypt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import model.crypt.MsgAndFileKeys.KeyType;
import resources.Consts;

import utils.ByteUtils;
import utils.InvokeAndWaitMsg;

import view.userMsg.Msg;

/**
 * -----------------------------------------------------------------------------
 * Encrypted file headers together with the decrypted clear file name; built
 * only after the HMAC verifies with the secret key.
 **/
public class EncHeadersAndClear {

	private final String clearName;
	private final EncHeaders encFileClearHeaders;
	private boolean doIt;

	/**
	 * the salt between clear text headers and hmac in encrypted file
	 *
	 * @return salt or null
	 */
	public byte[] getSalt() {
		return encFileClearHeaders.salt();
	}

	/**
	 * the initialization vector used to encrypt or decrypt file
	 *
	 * @return iv
	 */
	public byte[] getIv() {
		return encFileClearHeaders.iv();
	}

	/**
	 * original clear file name
	 *
	 * @return clearName
	 */
	public String getName() {
		return clearName;
	}

	/**
	 * the time the encrypted file was created
	 *
	 * @return trimmed eTime
	 */
	public String getEncTime() {
		return encFileClearHeaders.eTime().trim();
	}

	/**
	 * the last modified time the clear file was saved
	 *
	 * @return trimmed lastModTime
	 */
	public String getLastMod() {
		return encFileClearHeaders.lastModTime().trim();
	}

	/**
	 * @return the doIt
	 */
	public boolean isDoIt() {
		return doIt;
	}

	/**
	 * @param doIt the doIt to set
	 */
	public void setDoIt(boolean doIt) {
		this.doIt = doIt;
	}

	private EncHeadersAndClear(
			String clearName, EncHeaders encFileClearHeaders) {

		this.clearName = clearName;
		this.encFileClearHeaders = encFileClearHeaders;
		this.doIt = true;
	}

	/**
	 * for decrypting individual encrypted files
	 *
	 * @param fis to read from
	 * @param keyType		type of key used to encrypt, password PBE generated key or
	 *                a key store key
	 * @param jtfPwd		 field with the password for a PBE key
	 * @param jtfKs         field with the key store key
	 * @param methodDesDes  (D/A) encrypt/decrypt with DES/AES cipher
	 * @return instance EncHeadersAndClear encrypted file headers, &amp; name;
	 *         or null after showing the error message */
	public static EncHeadersAndClear getEncHeadersAndClear(
		 InputStream fis, KeyType	keyType, JTextField jtfPwd, JTextField jtfKs, String methodDesDes){

		EncHeaders encHeadrs = null; String msg = "";
		try {
		encHeadrs = EncHeaders.getEncHeaders(fis, keyType, methodDesDes);
		} catch (VerifyFormatException e) {

			Msg.vrfyFmtExcept(e);
			return null;
		}

		try {
			String usePwd;
			CryptSetUp cs;
			SecretKey sk;
			if (keyType == KeyType.PBE) {
				byte[] salt = encHeadrs.salt();
				sk = MsgAndFileKeys.buildPBE(jtfPwd,
						salt, (salt.length == 8 ? "DES" : "AES"));
				cs = new CryptSetUp(sk);
				usePwd = jtfPwd.getText().trim();
			} else {
				usePwd = jtfKs.getText().trim();
				cs = new CryptSetUp(usePwd);
				sk = cs.getSecretKey();
			}

			if (sk == null) {
				throw new KeyException("Can't get secret key; it's 'null'");
			}

			if (verifyHmac(sk, encHeadrs, encHeadrs.iv()) == false) {
				String[] vfrFails = { "Although the file was encrypted using ",
						" failed\n\n HMAC_SHA1 &darr;&ensp;verification and that means abort <b>before</b> trying to decrypt." };
				throw new EncHeadersAndClear.VerifyFormatException(VerifyFormatException.Vfe.hm_d,
						"Can't decrypt with secret key <b>" + usePwd + "</b>",
						vfrFails[0] + keyType.made + " " + methodDesDes
								+ ", the key " + usePwd + vfrFails[1]);
			}

			String decClearFileName = decClearFileName(cs, encHeadrs, fis);
			if (decClearFileName == null)
				return null;

			return new EncHeadersAndClear(decClearFileName, encHeadrs);

		} catch (GeneralSecurityException e) {
			msg = "Can't decrypt because can't setup secret key";
			Msg.except(msg, "Can't Decrypt", e);

		} catch (VerifyFormatException e) {
			Msg.vrfyFmtExcept(e);
		}
		return null;
	}

	/**
	 * for decrypting files in Decrypt a Folder; no msg popup!
	 *
	 * @param fis to read from
	 * @param ecsh			encrypted file clear headers
	 * @param cs            sks cipher (DES/AES different set up)
	 * @throws VerifyFormatException when the HMAC doesn't verify
	 */
	public static EncHeadersAndClear getEncHeadersAndClear_Task(
		 InputStream fis, EncHeaders ecsh, CryptSetUp cs) throws VerifyFormatException {

		String skAlias = cs.get_skAlias();
		String techInfo1 = skAlias + " can't decrypt.";
		String clearFileName = null;

		if (!verifyHmac(cs.getSecretKey(), ecsh, ecsh.iv())) {
			throw new VerifyFormatException(VerifyFormatException.Vfe.hm_d,
				skAlias +
					" is wrong " + cs.getDesOrAes() + " key " +
						"&emsp;<style='font-size:.92em'>(File encrypted with a " + cs.getDesOrAes()
						+ " key; just not " + skAlias + ")</p>",
			"<span style='font-size:.92em'>More decryption error specifics?&rarr;&ensp;Decrypt file "
					+ "using DoCrypt's <i>DES-AES a File</i>");
		}

		if ((clearFileName = decClearFileName(cs, ecsh, fis)) == null) {
			String techMsg = "Unexpected error. Decryption verified HMAC &darr; with "
					+ skAlias + "\n\n" + "But failed to decrypt clear file name; "
					+ "so if I had to guess, intentionally corrupted or program error.";
			throw new VerifyFormatException(VerifyFormatException.Vfe.hm_d, techInfo1, techMsg);
		}

		return new EncHeadersAndClear(clearFileName, ecsh);
	}

	private static boolean verifyHmac(
		 	SecretKey sk, EncHeaders ech, byte[] decIV) {
		String hmac = new String(ech.hmac());
		String fileIvLastModLogEtime_B64 =
			CryptFile.makeHmac(sk.getEncoded(),
				Long.parseLong(ech.lastModTime()), Long.parseLong(ech.eTime()), decIV);
	return	fileIvLastModLogEtime_B64.equalsIgnoreCase( hmac ) ;
	}

	/**
	 * decrypts the clear file name that follows the encrypted file headers
	 *
	 * @param cs            SetCrypt for SecretKey
	 * @param encHeaders    of encrypted file
	 * @param fis to read from
	 * @return clear file name or null
	 */
	private static String decClearFileName(CryptSetUp cs, EncHeaders encHeaders, InputStream fis)
		throws VerifyFormatException {
		StringBuilder clearName = new StringBuilder();
		int count = 0;
			try {
				cs.getCipher().init(Cipher.DECRYPT_MODE, cs.getSks(), new IvParameterSpec(encHeaders.iv()));
			} catch (GeneralSecurityException e) {
				String errMsg = "Can't initialize decryption cipher";
				if (SwingUtilities.isEventDispatchThread()) {
					Msg.except(errMsg, "Can't Decrypt", e);
				} else {
					InvokeAndWaitMsg.error(errMsg, "Can't Decrypt");
				}
				return null;
			}

		String werrMsgVar = "Can't decrypt original file name" + Consts.NL + Consts.NL;
		int read = -1;
		try (CipherInputStream cis_bob = new CipherInputStream(fis, cs.getCipher())) {
			while (true) {

				if ((read = cis_bob.read()) == -1)
					break;
				for (int c : NotAllowedFileChars)
					if (read == c) {
						throw new VerifyFormatException(new StringBuilder(werrMsgVar)
								.append("Got char (").append((char) read).append(") not allowed in (MS Windows) file name").toString(),
								"Unexpected error decrypting clear file path and name.");
					}

				if (count++ == 500)
					break;

				if (read == '*') /* '*' followed by ":||:||" marks the end of the file name */
					if (getDecrypt6Chars(cis_bob))
						break;
					else {
						return null;
				}

				clearName.append((char) read);
			}
		} catch (IOException e) {
			String ioErrMsg = new StringBuilder(werrMsgVar)
					.append("Got a read error decrypting file name").toString();
			if (SwingUtilities.isEventDispatchThread()) {
				Msg.except(ioErrMsg, "Got an I/O Error Decrypting File Name", e);
			} else {
				InvokeAndWaitMsg.error(ioErrMsg, "Got an I/O Error Decrypting File Name");
			}
			return null;

		}

		// The name is written as UTF-8 (an ASCII name byte for byte); each byte was appended as a char.
		String name = new String(ByteUtils.stringToByteArray(clearName.toString()), StandardCharsets.UTF_8);
		String situation = "";
		if (!name.matches("[^\uFFFD]+")) {
			String cNString = name;
			if (cNString.length() > 175)
				cNString = cNString.substring(0, 100) + " &hellip;";
			situation = "File name " + cNString + " contains invalid characters";
		} else if (++count > 500)
			situation = "File name is > than 500 characters";

		if (situation.length() > 1)
			throw new VerifyFormatException(new StringBuilder(werrMsgVar).append(situation).toString(), " ");

		return name;
	} // end decClearFileName

	static boolean getDecrypt6Chars(CipherInputStream cis_bob)throws IOException {

		byte[] decrypt6Chars = new byte[6];
		cis_bob.readNBytes(decrypt6Chars, 0, decrypt6Chars.length);

		String dC6 = new String(decrypt6Chars);
		return   ":||:||".equals( dC6 );
	}

	/**
	 * chars not allowed in file/folder names in MS Windows
	 */
	public static final int[]  NotAllowedFileChars = new int[] {'<','>','\"','|','?'};

	public static class VerifyFormatException extends Exception {

		public final String msg;
		public final String techMsg;
		public final Vfe vfe;

		/**
		 * @param msg		 error to be displayed 
		 * @param techMsg technical details; dropped when 2 characters or less
		 */
		public VerifyFormatException(String msg, String techMsg) {
			this.vfe = null;
			this.msg = "<p style='font:16pt arial'>" + msg;
			if (techMsg.length() > 2) {
				this.techMsg = "<p style='font:16pt arial'>" + techMsg + "</p>";
			} else {
				this.techMsg = "";
			}

		}

		/**
		 * @param veef     kind of verify failure; hm_d messages are used as given
		 * @param msg      received or made up;
		 * @param techMsg
		 */
		VerifyFormatException(Vfe veef, String msg, String techMsg) {
			this.vfe = veef;
			if (Vfe.hm_d != vfe) {
				this.msg = "<div style='font:16pt arial'><p>Can't Decrypt</p><p>" + msg;
				this.techMsg = "<p style='font:16pt arial'>" + techMsg + "</p>";

			} else {
				this.msg = msg;
				this.techMsg = techMsg;
			}
		}

		public static enum Vfe {ch,rb, hm_d; }
		
}
}
