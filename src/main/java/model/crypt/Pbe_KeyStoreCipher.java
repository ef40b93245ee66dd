/*
 * Builds an encryption Cipher in CTR mode without padding, from either a password-derived key or a
 * keystore key. With a password, a fresh random salt is generated and kept for getSalt. With a
 * keystore key, the salt is null and the algorithm is taken from the stored key. Either way, a
 * random IV one block long initializes the cipher, which callers get through getCipher.
 */
package model.crypt;

import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JTextField;

import resources.Consts;

public class Pbe_KeyStoreCipher { 	
	private final byte[] pbeSalt;
	private final SecretKey secKey;
	private final Cipher cipher;

	public byte[]   getSalt()     { return pbeSalt; }
	public byte[]   getSkEncoded(){ return secKey.getEncoded(); } 
	public Cipher   getCipher()   { return cipher; }

	public Pbe_KeyStoreCipher(JTextField pbe, JTextField alias, String des_Or_Aes) 
			throws GeneralSecurityException {
		this(pbe, alias, des_Or_Aes, null);
	}
	public Pbe_KeyStoreCipher(JTextField pbe, JTextField alias, String des_Or_Aes, MsgAndFileKeys.KeyType keyType) 
			throws GeneralSecurityException {
		if (keyType == null) {
			keyType = MsgAndFileKeys.pbeORkeyStore( pbe, alias);				
		}
		int blockSize = 0;
		String dora = "";

		if ( MsgAndFileKeys.KeyType.PBE == keyType ) {
			dora = des_Or_Aes;
			// Salt length equals the cipher block size: BLOCK_SIZE[0] for DES and BLOCK_SIZE[1]
			// otherwise.
			blockSize = dora.equals("DES") ? MsgAndFileCipher.BLOCK_SIZE[0] : MsgAndFileCipher.BLOCK_SIZE[1];
			pbeSalt = new byte[blockSize]; 
			(new SecureRandom()).nextBytes(pbeSalt);
			secKey = MsgAndFileKeys.buildPBE(pbe, pbeSalt, des_Or_Aes);

		} else if ( MsgAndFileKeys.KeyType.KeyStore == keyType ) {
			pbeSalt = null;

			if ((secKey = MsgAndFileKeys.getKeyFromStore(alias)) == null) {
				// store closed or alias not found
				throw new KeyException("Can't build encryption key");
			}
			dora = secKey.getAlgorithm();
			blockSize = dora.equals("DES") ? MsgAndFileCipher.BLOCK_SIZE[0] : MsgAndFileCipher.BLOCK_SIZE[1];
		} else {
			pbeSalt = null;
			secKey = null;
			cipher = null;
			throw new GeneralSecurityException("Can't initialize cipher."
					+ Consts.NL + "KeyType is not PBE or KeyStore.");
		}

		// Any algorithm other than DES or AES ends in a KeyException, including a keystore key of
		// another type.
		if ((dora.equals("DES") || dora.equals("AES")) && secKey != null) {
			cipher = Cipher.getInstance(dora + "/CTR/NOPADDING");

			// The IV is not kept in a field; it stays inside the cipher and can be read back
			// through Cipher.getIV().
			byte[] iv = new byte[blockSize];
			(new SecureRandom()).nextBytes(iv);
			cipher.init(Cipher.ENCRYPT_MODE, secKey, new IvParameterSpec(iv));
		} else {
			throw new KeyException("Can't build encryption key");
		}
	}
}
