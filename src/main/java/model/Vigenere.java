package model;

import java.util.logging.Logger;

import utils.CdecLogger;

import view.userMsg.Msg;

/** 
 * Multi-shift (Vigenere) method
 * 
 * new Vigenere(String keyWord) 
 * encrypt(String inputText, String passWord)
 * decrypt(String inputText, String passWord)
 * 
 * Each password letter shifts the alphabet forward by its value A=0, B=1, C=2..
 * 
 * Ex: Plain text 'A's follows keyWord 'PUM...PUM...'
 *   ENTRY   --------> EXIT
 *   A + 'P' = A -> 'P' 15 places;
 *   A + 'U'=  "  -> 'U' 20 places; 
 *   A + 'M' = "  -> 'M'  12 places
 * 
 * Plain text 'B's:
 *   ENTRY   --------> EXIT
 *   B + 'P' = B -> 'Q' 15 places; 
 *   B + 'U' =  "  -> 'V' 20 places;
 *   B + 'M' = "  ->  'N'  12 places;
 * 
 * After the last key letter it goes back to 'P', 'U', 'M'...so on 
 */
public class Vigenere {

	private String key;
	private int keyLen;
	public static final Logger log = CdecLogger.getLogger("Multi-Shift");

	/** Construct Vigenere object with given 'password' key. */
	public Vigenere(final String keyWrd) {
		if (!keyWrd.matches("[A-Z]+"))
			Msg.terminate("Text must be A-Z letters" + "\nShouldn't be here; please report error", "Fatal Error");
		key = keyWrd;
		keyLen = key.length();
	}

	private static final String enterVigMsg = "Entering Multi-shift (Vigenere) encrypt."
			+ "\n\n   All other Pre-computer used only 1 substitute alphabet. "
			+ "\n   That is *every* 'A' got the same 'encrypted A' (e.g. 'D')"
			+ "\n\n   Vigenere can use a different 'encrypted A' for each different password letter."
			+ "\n   *Each password letter* shifts *each plain text letter* a different number."
			+ "\n   If password is 'FORPW' and text is 'ABCD...' 'A' encrypts 5 places to 'F'."
			+ "\n   'B' encrypts 14 places (letter 'O' is 14th letter in alphabet) to 'P'."
			+ "\n   Multi-Shift Encrypt a string of about 10 'A's. " + "\n   Encrypted 'A' values are different and only "
			+ "as many as different password letters" + "\n   These are called 'multi-alphabetic' ciphers and "
			+ "are a major part of computer ciphers." + "\n   See chapter 2, page 16.";

	/**
	 * Encode text, upper cased, using the given keyWord
	 * 
	 * @param txt
	 *            Text to encode
	 * @param keyWord
	 *            key of A-Z letters used for computing the output
	 * @return encoded text-output
	 */
	public String encrypt(String txt, final String keyWord) {
		StringBuilder sbTemp = new StringBuilder();
		log.fine(enterVigMsg);
		key = keyWord.trim().toUpperCase();
		keyLen = key.length();
		// capitalize the text
		txt = txt.toUpperCase();
		int shiftPtr = 0; // offset to next key-character
		for (char chUC : txt.toCharArray()) {
			if (chUC >= 'A' && chUC <= 'Z') { // does current character have a representation in the
												// alphabet?
				// shift the letter by the current key letter's value, wrapping past 'Z'
				char chEncrypted = (char) ((((chUC - 65) + getCryptInt(shiftPtr)) % 26) + 65);
				sbTemp.append(chEncrypted);
				shiftPtr++;
			} else {
				sbTemp.append(chUC); // put in character as typed
			}
		}
		log.info("Encryption done using Multi-shift (Vigenere)." + "\n    Encrypted output-> " + sbTemp.toString() +"\n");
		return sbTemp.toString();
	}

	/**
	 * Decode uppercase A-Z text using the given keyWord
	 * 
	 * @param txt
	 *            Text to decode
	 * @param keyWord
	 *            key of A-Z letters used for computing the output
	 * @return decoded text-output
	 */
	public String decrypt(String txt, final String keyWord) {
		StringBuilder sbTemp = new StringBuilder();

		log.fine("Vigenere decrypt-> " + txt);
		key = keyWord.trim().toUpperCase();
		keyLen = key.length();

		int shiftPtr = 0;
		for (char chUC : txt.toCharArray()) {
			if (chUC >= 'A' && chUC <= 'Z') { // does current character have a representation in the
												// alphabet?
				int shiftBack = chUC - 65;
				shiftBack -= getCryptInt(shiftPtr);
				if (shiftBack < 0)
					shiftBack += 26; // e.g. -3 -> 'X'
				char chDecrypted = (char) (shiftBack + 65); // back in text A->Z
				sbTemp.append(chDecrypted);
				shiftPtr++;
			} else { // ? ! space etc. no character substitution, key position unchanged
				sbTemp.append(chUC);
			}
		}
		log.info("Multi-shift (Vigenere) decrypted-> " + sbTemp.toString() + "\n");
		return sbTemp.toString();
	}

	// shift for the key letter at shiftPtr (cycling through the key), A=0..Z=25
	private int getCryptInt(int shiftPtr) {
		int nextKeyChar = shiftPtr % keyLen;

		int keyInt = key.charAt(nextKeyChar) - 65; // number of character to shift by
		return keyInt;
	}
}
