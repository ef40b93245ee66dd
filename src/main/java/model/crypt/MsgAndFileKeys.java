/*
 * Decides whether a secret key comes from a typed password or from a keystore alias, and builds
 * the key from either source. Callers run pbeORkeyStore first to get the KeyType, then call
 * buildPBE or getKeyFromStore. Each method reads its value from the Swing text field passed in.
 */
package model.crypt;

import java.security.GeneralSecurityException;
import java.security.KeyException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JTextField;

import key.KSDspthr;

import resources.Consts;

import view.userMsg.Msg;

public final class MsgAndFileKeys {

  public static enum KeyType { 
  	PBE("Typed-in"), KeyStore("KeyStore made");
    public final String made;
  	private KeyType(String typeMade) { made = typeMade; } 
  } 
  
  /**
   * Checks Password field for text (not just the prompt 'Click to enter') and KeyStore alias field
   * @param pbeOne password field
   * @param alias keystore alias field
   * @return the kind of secret key to use
   * @throws KeyException err msg as the Exception primary msg
   */
	public static KeyType pbeORkeyStore(JTextField pbeOne, JTextField alias ) 
			throws KeyException {
		if (pbeOne == null || alias == null) {
			throw new KeyException(Consts.NL   
					+ "Password and/or Alias incorrectly initialized"
					+ Consts.NL + Consts.NL + "(fields are null)");
		}
		String pbe = pbeOne.getText().trim();
		int numPbeChars = pbe.length();
		int numAliasChars = alias.getText().trim().length();
		String errMsg = Consts.NL + "Can't decide on a secret key." 
				+ Consts.NL + Consts.NL + "Both 'Create from PW' and 'Select from KeyStore'"+ Consts.NL;

		// The prompt text 'Click to enter' counts as no password. A real password together with
		// any alias is ambiguous.
		if (numPbeChars > 0 && !pbe.equals("Click to enter") && numAliasChars > 0) {
			throw new KeyException(errMsg + Consts.NL
					+ " have values." + Consts.NL + Consts.NL 
					+ "PBE: '" + pbe + "'" 
					+ "   KeyStore Alias: '" +alias.getText() + "'");
		}
		if (numPbeChars == 0 && numAliasChars == 0) {
			throw new KeyException(errMsg + Consts.NL + " are blank.");
		}
		// This check runs before the prompt check, but the 14-character prompt always passes it; a
		// password such as 'abc' fails here.
		if (numPbeChars > 0 && numPbeChars < 6) {
			throw new KeyException(
					"Key length needs to be at least 6 characters.");
		}
		if (numPbeChars > 0 && !pbe.equals("Click to enter") ) {
			return KeyType.PBE;
		}
		// Reached when the password field holds only the prompt: the prompt plus alias 'k1' gives
		// KeyStore, while the prompt with no alias falls through to the exception.
		if (numAliasChars > 0) {
			return KeyType.KeyStore;
		}
		throw new KeyException("Can't make secret key from Password or Alias");
	}		

	public static SecretKey buildPBE(JTextField pbeOne, byte[] pbeSalt, String des_or_aes) 
			throws GeneralSecurityException {
		char[] pbeChar = pbeOne.getText().trim().toCharArray();          
		SecretKeyFactory skf =
				SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		// Uses 1024 PBKDF2 iterations. The key length is 64 bits (8 bytes) for DES and 128 bits
		// for any other algorithm name.
		PBEKeySpec pbeSpec = new PBEKeySpec(pbeChar, pbeSalt, 1024, 
				(des_or_aes.equals("DES") ? 64 : 128) );                
		SecretKey skej = skf.generateSecret(pbeSpec);                      
		if (skej == null)
			throw new KeyException();
		
		// Rewraps the derived bytes under the cipher algorithm name so that Cipher.init accepts
		// them as a DES or AES key.
		return new SecretKeySpec(skej.getEncoded(), des_or_aes);  
	}  

	public static final SecretKey getKeyFromStore(JTextField alias) {

		// Returns null after an info or error dialog when the store can't be opened or doesn't
		// contain the alias.
		if  (!KSDspthr.tryToOpenKeyStore() ){
			Msg.info("Store closed." , "KeyStore Closed" );
			return null; 
		}
		String aliasVal = alias.getText().trim();

		if (!KSDspthr.containsAlias(aliasVal)) {
			Msg.error("Can't find: '" + aliasVal
					+ "' in keystore", "Can't Cipher");
			return null;
		}
		return KSDspthr.getKeyFromStore(aliasVal);
	}			
}
