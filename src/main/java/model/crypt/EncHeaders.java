package model.crypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import model.crypt.MsgAndFileKeys.KeyType;
import utils.InvokeAndWaitMsg;

/**————————————————————————————————————————————————————————————————————————————
 * Clear text headers at the start of a DoCrypt encrypted file, each followed
 * by the '*' delimiter:
 * <ul><li>Docrypt;</li>
 * <li>d.d version;</li>
 * <li>13 digits for the clear file last modified time;</li>
 * <li>13 digits for the time the encrypted file was made;</li>
 * <li>salt (PBE keys only), IV and HMAC.</li></ul>
 * ——————————————————————————————————————————————————————————————————————————*/

public class EncHeaders {
	private final  String eTime;
	private final  String lastModTime;
	private final byte[] salt, hmac, iv;

	static final char DELIM = "*".charAt(0);
	private EncHeaders(String eTime, String lastModTime,
			byte[] salt, byte[] hmac, byte[] iv) {

		this.eTime = eTime;
		this.lastModTime = lastModTime;
		this.salt = salt;
		this.hmac = hmac;
		this.iv = iv;
	}

	/**
	 * the time encrypted file creation was completed
	 * @return eTime
	 */
	public String eTime() {
		return eTime;
	}

	/**
	 * the clear file last modified time
	 * @return lastModTime
	 */
	public String lastModTime() {
		return lastModTime;
	}

	/**
	 * the salt used to encrypt clear file
	 * @return salt or null
	 */
	public  byte[] salt() {
		return salt;
	}
	/**
	 * the Hash-based Message Authentication Code for encrypted file
     * @return hmac
	 */
	public byte[] hmac() {
		return hmac;
	}
 /**
  * the initialization vector used to encrypt file
  * @return iv
  */
	public byte[] iv() {
		return iv;
	}

	 /**
     * @param f is file
     * @throws EncHeadersAndClear.VerifyFormatException so decrypt not allow when
     * clear file Headers don't match pattern expect */
	public static void doesHaveDocHeaders(File f)
			throws EncHeadersAndClear.VerifyFormatException{
		try (FileInputStream fis = new FileInputStream( f )) {

			  verifyStringHeader(fis, 7, "Docrypt", clearTxtErrMsg[0]);
			  verifyStringHeader(fis, 4, "\\d\\.\\d{1,2}", clearTxtErrMsg[1]);
			  verifyStringHeader(fis, 13, "\\d{13}", clearTxtErrMsg[2]);
			  verifyStringHeader(fis, 13, "\\d{13}", clearTxtErrMsg[3]);
		   } catch (IOException e) {
			     throw new EncHeadersAndClear.VerifyFormatException(
			    		 "Can't read file " + f.getName(), e.getMessage());
		  }
		}

	private static String[] clearTxtErrMsg = {
		"First letters in a <b>DoCrypt</b> encrypted file must be "
				+ "<b>Docrypt</b>.</p><p style='font-size:.92em'>(<i>fyi</i> "
				+ "Programs like 'zip' also use headers, open a zip file with text editor and see <i>PK</i> in header.\n\nPK for Phil Katz &mdash;wiki for felled genius story.)</p>",
		"The version number must be after name 'Docrypt'.</p>",
		"13 numbers after version must be last clear file save date/time.",
		"13 numbers after last time clear file modified must be date/time encrypted."
  };

	/** ——————————————————————————————————————————————————————————————————————————
	 * obtains encrypted file headers; verifies delimiters beginning, delimiters sandwich IV &amp; HMAC
	 * @param fis to read from
	 * @param keyType is type of key used to decrypt, password PBE generated key
	 * or a key store key
	 * @param methodDesDes (D/A) decrypt with DES/AES cipher
	 * @return instance EncHeaders with the file's times, salt, hmac and iv
	 * @throws EncHeadersAndClear.VerifyFormatException when headers are missing or
	 * the file was encrypted with another key type or method
	 * -----------------------------------------------------------------------*/
	public static EncHeaders getEncHeaders(
			 InputStream fis, KeyType keyType, String methodDesDes)
			throws EncHeadersAndClear.VerifyFormatException {
	    byte[] salt = null, iv = null, hmac = null;

		    try {if (fis.available() > 1_200_000_000) {
		    	InvokeAndWaitMsg.info( "DoCrypt is not for files greater than 1.2 Gig",   "Can't Decrypt");
			   fis.close();
			   throw new EncHeadersAndClear.VerifyFormatException(
			    		"DoCrypt only decrypts 1.2 G or less.", " ");}
		     }catch (IOException e) {throw new EncHeadersAndClear.VerifyFormatException(
			    		"DoCrypt only decrypts 1.2 G or less.", " ");}

		int keyLgth = methodDesDes.toUpperCase().startsWith("D") ?
   			     8 : 16; // 8 = DES, 16 = AES
		verifyStringHeader(fis, 7, "Docrypt", clearTxtErrMsg[0]);
		verifyStringHeader(fis, 4, "\\d\\.\\d{1,2}", clearTxtErrMsg[1]);
		String lastMod = new String(verifyStringHeader(fis, 13, "\\d{13}", clearTxtErrMsg[2]));
		String encTime = new String(verifyStringHeader(fis, 13, "\\d{13}", clearTxtErrMsg[3]));
		byte[] saltIvHmac = readSaltIvHmac(fis, keyType, methodDesDes);

		String magicStringsIn = getKtAndMeth(saltIvHmac);
		KeyType keyType_enc = (magicStringsIn.charAt(0) == 'T') ? // T or K
				KeyType.PBE : KeyType.KeyStore;
		char methEnc = magicStringsIn.charAt(1);

		if (keyType_enc == keyType && methEnc == methodDesDes.toUpperCase().charAt(0)) {
			// 40 = HMAC characters
			if (keyType == KeyType.PBE && saltIvHmac[keyLgth + 1 + keyLgth + 1 + 40] == DELIM) {
				salt = Arrays.copyOfRange(saltIvHmac, 0, keyLgth);
				iv = Arrays.copyOfRange(saltIvHmac, keyLgth + 1, keyLgth + 1 + keyLgth);
				hmac = Arrays.copyOfRange(saltIvHmac, keyLgth + 1 + keyLgth + 1, keyLgth + 1 + keyLgth + 1 + 40);
			} else if (saltIvHmac[keyLgth + 1 + 40] == DELIM) {
				iv = Arrays.copyOfRange(saltIvHmac, 0, keyLgth);
				hmac = Arrays.copyOfRange(saltIvHmac, keyLgth + 1, keyLgth + 1 + 40);
			}

			if (iv != null && hmac != null)
				return new EncHeaders(encTime, lastMod, salt, hmac, iv);
		}
	    // encrypted file verify error
		String fileKeyMiscMatchMsg = "", fileKeyMiscMatchTechMsg = null;
		char kTheMakeUseChar = methodDesDes.toUpperCase().charAt(0);
		String kUmakeMethd = (kTheMakeUseChar == 'D' ? "AES" : "DES");
		String kUmakeStr = (keyType == KeyType.PBE ? "KeyStore"
				: "Typed-in");
		if (keyType_enc != keyType && methEnc != kTheMakeUseChar) {
			fileKeyMiscMatchMsg = ("Encrypted file needs a&ensp;<b>" + (kUmakeStr)
					+ "</b> made&ensp;<b>" + kUmakeMethd + "</b> key;&emsp;&ndash;you're using neither.");
			fileKeyMiscMatchTechMsg = ("Since " + (kUmakeStr) + " and " + kUmakeMethd
					+ " must find Salt &amp; IV in specific places in encrypted file,\n\n"
					+ "&ensp;decryption, using other methods, doesn't recover their correct values.&emsp;See chart"
					+ " &darr;");
		} else if (keyType_enc == keyType && methEnc != kTheMakeUseChar) {
			fileKeyMiscMatchMsg = ("Encryption done with a&ensp;<b>" + keyType.made + " " + kUmakeMethd
					+ "</b>&ensp;key but you're decrypting with <b>" + methodDesDes + "</b>.");
			fileKeyMiscMatchTechMsg = ("Since a " + kUmakeMethd + " key determines the encrypted"
					+ " file Salt &amp; IV and uses a different format from " + methodDesDes + ",\n\n"
					+ "&ensp;decryption can't recover their correct values.&emsp;See chart &darr;");
		} else if (keyType_enc != keyType && methEnc == kTheMakeUseChar) {
			fileKeyMiscMatchMsg = ("Encryption done with a&ensp;<b>" + kUmakeStr
					+ "</b>&ensp;key but you're decrypting with <b>" + keyType.made + "</b> key.\n\n");
			fileKeyMiscMatchTechMsg = ("Since a " + kUmakeStr + " key determines the encrypted"
					+ " file Salt &amp; IV and uses a different format from " + keyType.made + " key,\n\n"
					+ "&ensp;decryption can't recover their correct values.&emsp;See chart &darr;");
		}

		throw new EncHeadersAndClear.VerifyFormatException(EncHeadersAndClear.VerifyFormatException.Vfe.rb,
				fileKeyMiscMatchMsg, fileKeyMiscMatchTechMsg);
	}

	/** ——————————————————————————————————————————————————————————————————————————
	 * verify a clear text header of encrypted files and the delimiter after it
	 * @param fis to read from
	 * @param numberBytesChck number of header bytes
	 * @param regExCheck the header must match
	 * @param amSvpMsg tells where to look
	 * @return the header bytes read
	 * @throws EncHeadersAndClear.VerifyFormatException
	 * -----------------------------------------------------------------------*/
	private static byte[] verifyStringHeader(
			InputStream fis, int numberBytesChck,
			String regExCheck, String amSvpMsg)
			throws EncHeadersAndClear.VerifyFormatException {

		String notDcrp = "<p style='text-align:center'>file is <b>not</b> a DoCrypt encrypted file.",
    		techMsg = "Since this file is does <b>not</b> begin with clear "
    		+ "text headers(see &darr;), abort decryption.</p><p>" + amSvpMsg + "</p>";

        try {
        int count;
        byte[] bytesChckd = new byte[numberBytesChck];
        String stringChckd;

        count = fis.read(bytesChckd);
		if (count != numberBytesChck ||
				!(new String(bytesChckd).matches( regExCheck))) {
				throw new EncHeadersAndClear.VerifyFormatException(
						EncHeadersAndClear.VerifyFormatException.Vfe.ch, notDcrp, techMsg);
	       }

    	char ch = (char) fis.read();
    	if  (  ch   !=  DELIM )  {
    		stringChckd = "Couldn't find delimiter '*' after regular expression "+regExCheck+ "." ;

    		throw new EncHeadersAndClear.VerifyFormatException(
    				EncHeadersAndClear.VerifyFormatException.Vfe.ch, notDcrp, techMsg);
	        }

    	return bytesChckd;
    } catch (IOException e) {
		String msg =  notDcrp,
		   ioTechMsg = "I/O Error trying to verify String header using Regular expression: " + regExCheck;
		throw new EncHeadersAndClear.VerifyFormatException(msg, ioTechMsg);
	}
	}

	/**
	 * read bytes prior to possibly verify MAC over iv, last_mod, encrypted
	 * @param fis
	 * @param keyType
	 * @param methodDesDes to calculate of bytes
	 * @return possible byte array (beginning after clear text) of salt, iv and
	 *         hmac
	 * @throws EncHeadersAndClear.VerifyFormatException
	 */
	private static byte[] readSaltIvHmac(
		 InputStream fis, KeyType keyType, String methodDesDes)
			throws EncHeadersAndClear.VerifyFormatException {

		int delimChars = 1;
		int keyLgth = methodDesDes.toUpperCase().startsWith("D") ? 8 : 16;
		String amMsg, techMsg;
		// iv, delimiter, 40 HMAC characters, delimiter
		int numberBytesChck = keyLgth + delimChars +
			40 + delimChars;
		 if  (   KeyType.PBE == keyType )
			 numberBytesChck = keyLgth + delimChars + numberBytesChck; // salt and its delimiter

		byte[] bytesChckd = new byte[numberBytesChck];
        int count;

		techMsg = "Couldn't read "+
			(KeyType.PBE == keyType ? "Salt"  : " ") + " IV, HMAC" ;

        try {
        count = fis.read(bytesChckd);

		if ( count != numberBytesChck ) {
		}

		} catch (IOException e) {amMsg = "Can't decrypt because got error reading "+ numberBytesChck +" cipher set up characters";
			throw new EncHeadersAndClear.VerifyFormatException(amMsg, techMsg);  }
		return bytesChckd;
	}

	/**
	 * @param beginSetUp bytes read after the clear text headers
	 * @return key type (T = typed-in PBE, K = key store) and method (D = DES, A = AES)
	 * found from the delimiter positions
	 * @throws EncHeadersAndClear.VerifyFormatException
	 */

	private static String getKtAndMeth(byte[] beginSetUp)
			throws EncHeadersAndClear.VerifyFormatException {

	    String 	dDmDasCurrentMethods;

 	if (  DELIM == beginSetUp[8] && DELIM == beginSetUp[17] ) {
		dDmDasCurrentMethods = "TD";
	}
 	        else if ( DELIM == beginSetUp[16] && DELIM == beginSetUp[33] ){
 	            dDmDasCurrentMethods = "TA";
 	        }
 		else if ( DELIM == beginSetUp[8] && DELIM == beginSetUp[49] ) {
	        	 dDmDasCurrentMethods = "KD";
	    	   }

  		else if ( DELIM  ==  beginSetUp[16] )
     	          dDmDasCurrentMethods = "KA";
  	    else {
 	 	throw new EncHeadersAndClear.VerifyFormatException(
 	 			"Can't decrypt because encrypted file is corrupted.\n\n"
 	 			+ "Can't determine what method (Type-in or KeyStore) password encrypted file", "" );
 	       }

  	  return dDmDasCurrentMethods;
	}
}
