package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.TreeSet;
import java.util.logging.Logger;

import utils.CdecLogger;

import view.userMsg.Msg;

/**
 * <pre>
 * Caesar makes substitute (encrypted) alphabets for the letters A-Z.
 * The encrypted alphabet is used to encrypt plain text,
 * and the reverse alphabet is used to decrypt the encrypted text.
 * 
 * A. Shift encryption
 * Makes the encrypted alphabet by shifting.  With a shift of 1 letter,
 * A, B, C,->Z are encrypted to B, C, D,->A
 * So 'BAT' -> 'CBU' and decrypts to 'BAT'.
 * Each call shifts by one more letter.
 * 
 * B. Shuffle encryption
 * Randomly mixes up the alphabet.
 * 
 * C. Simple Password encryption
 * Constructs an encrypted alphabet from a password of upper case letters A-Z.
 * The password letters, without duplicates, come first,
 * followed by the remaining letters of the alphabet.
 * A null password is replaced with 'DEFAULTPW'.
 * 
 * Only letters A-Z are substituted; other characters are copied as they are.
 * </pre>
 */

public class Caesar {

	private final ArrayList<Character> lstClear = new ArrayList<Character>(); // 'A'..'Z' (65..90)
	private HashMap<Character, Character> hmEnc; // plain -> encrypted
	private HashMap<Character, Character> hmDec; // encrypted -> plain
	private int currentShift = 0; // 1 = 'A'->'B', 'B'->'C'..
	private final String shiftShuffExp = "\n\n" + "   Shift, Shuffle & Password Ciphers make a substitute alphabet. "
			+ " \n   Each plain text letter is substituted by a 'encrypted' letter. "
			+ " \n   So after they make their substitute alphabets, they use "
			+ "same en(de)crypt method.";
	private static final Logger log = CdecLogger.getLogger("preComputer");

	public Caesar() {
		for (int ii = 65; ii <= 90; ii++) { // fills lstClear with 'A'..'Z'
			lstClear.add((char) ii);
		}
		makeShiftCrypt();

	}

	public void makeShiftCrypt() { // shifts one letter further than the previous call
		log.fine("Making Caesar's or 'shift cipher' substitute encrypted alphabet" + shiftShuffExp);
		currentShift = (currentShift + 1) % 26;
		hmEnc = new HashMap<Character, Character>();
		hmDec = new HashMap<Character, Character>();
		for (int jj = 0; jj < 26; jj++) {
			@SuppressWarnings("boxing")
			Character symbolToLookUp = lstClear.get(jj);
			int shifted = (int) symbolToLookUp;
			shifted += currentShift;
			if (shifted > 90) // past 'Z'? wrap around to 'A'
				shifted = shifted - 90 + 64;
			Character symbolToEncrypt = (char) shifted; // encrypted character
			hmEnc.put(symbolToLookUp, symbolToEncrypt);
			hmDec.put(symbolToEncrypt, symbolToLookUp);
		}
	}

	public void shuffleCrypt() { // shuffle the list of characters. e.g. CAB..
		log.fine("Making 'Shuffle's' substitute encrypted alphabet" + shiftShuffExp);
		hmEnc = new HashMap<Character, Character>();
		hmDec = new HashMap<Character, Character>();

		ArrayList<Character> shuffledLst = new ArrayList<Character>();
		for (Character ch : lstClear) { // copy A to Z
			shuffledLst.add(ch);
		}
		Collections.shuffle(shuffledLst);

		for (int ii = 0; ii < shuffledLst.size(); ii++) {
			hmEnc.put(lstClear.get(ii), shuffledLst.get(ii));
			hmDec.put(shuffledLst.get(ii), lstClear.get(ii));
		}
	}

	public void makePassKey(String passWord) {
		if (passWord == null)
			passWord = "DEFAULTPW";
		log.fine("Making 'Simple Password' substitute encrypted alphabet" + shiftShuffExp);
		hmEnc = new HashMap<Character, Character>();
		hmDec = new HashMap<Character, Character>();

		if (!passWord.matches("[A-Z]+"))
			Msg.terminate("Password must be A-Z letters" + "\nShouldn't be here; please report error", "Fatal Error");

		// passWord can have duplicate letters, remove them. Add others.
		LinkedHashSet<Character> shuffledPswd = new LinkedHashSet<Character>();

		for (char ch : passWord.toCharArray())
			shuffledPswd.add(ch); // in order, no dups

		// add the other letters A-Z for rest of the alphabet
		for (int jj = 65; jj <= 90; jj++) { // jj..'A' - 'Z'.
			if (!shuffledPswd.contains((char) jj)) {
				shuffledPswd.add((char) jj);
			}
		}

		if (shuffledPswd.size() != 26)
			Msg.terminate("Password should be 26 lettes.\nShouldn't be here; please report error", "Fatal Error");

		int ii = 0;
		for (Character ch : shuffledPswd) {
			hmEnc.put(lstClear.get(ii), ch);
			hmDec.put(ch, lstClear.get(ii));
			ii++;
		}
	}

	// shift of each letter A..Z to its encrypted letter
	public ArrayList<Integer> getShiftList() {
		ArrayList<Integer> rtnLst = new ArrayList<Integer>();
		for (Character ch : new TreeSet<>(hmEnc.keySet())) { // sorted A,B..Y,Z
			Integer clrChar = (int) ch;
			Integer cdChar = (int) hmEnc.get(ch);
			Integer shiftBy = (cdChar - clrChar);
			if (shiftBy < 0) // adjust negative over Z
				shiftBy += 26;
			rtnLst.add(shiftBy);
		}
		return rtnLst;
	}

	// return list of encrypted characters
	public ArrayList<Character> getListCrypt() {
		ArrayList<Character> rtnLst = new ArrayList<Character>();

		for (Character ch : new TreeSet<>(hmEnc.keySet())) { // sorted A,B..Y,Z
			rtnLst.add(hmEnc.get(ch));
		}

		return rtnLst;
	}

	public String encrypt(final String str) {
		StringBuilder sbEncValue = new StringBuilder();
		for (char chECD : str.toCharArray()) {
			if (chECD >= 'A' && chECD <= 'Z') {
				sbEncValue.append(hmEnc.get(chECD)); // lookup encr char
			} else
				sbEncValue.append(chECD);
		}
		log.info("Encryption done using a substitute alphabet made by Shift, Shuffle or Simple Password");
		return sbEncValue.toString(); // encrypted text
	}

	public String decrypt(final String str) { // encrypted text
		StringBuilder sbDecrValue = new StringBuilder();
		log.fine("decrypt: " + str);
		for (char chECD : str.toCharArray()) {
			if (chECD >= 'A' && chECD <= 'Z') { // in alphabet?
				sbDecrValue.append(hmDec.get(chECD)); // yes, lookup decr char
			} else
				sbDecrValue.append(chECD);
		}
		log.info("Decryption done using a substitute alphabet made by Shift, Shuffle or Simple Password");
		return sbDecrValue.toString(); // decrypted text
	}
}
