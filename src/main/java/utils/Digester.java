/*
 * Computes MD5, SHA-1 and SHA-256 digests of strings, string lists and files, and hex-encoded
 * HMAC-SHA1 values. The static block creates three MessageDigest instances once, and every digest
 * method shares them. Each method resets the instances it uses, feeds in the data, then calls
 * digest, which also resets them. These instances hold state between update and digest, so one
 * call must finish before another starts on the same instance. File methods stream through a
 * 2048-byte buffer; on a read error they report it through Msg and return zero-filled arrays
 * instead of throwing.
 */
package utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.SwingUtilities;

import view.userMsg.Msg;

/**
 *  Hashes
 */
public final class Digester {
	private static final String MD5="MD5";
	private static final String SHA1="SHA-1";
	private static final String SHA256="SHA-256";
	
	private static final int BUF_SIZE=2048;
	
	private static final Logger log=CdecLogger.getLogger("FingerPrinter");
	
	public static final MessageDigest dMd, dS1,dS256;
	
	static{
		// Temporaries let the final fields be assigned in one place after the try, which blank
		// finals require whichever path the try takes.
		MessageDigest tmp=null, tmp1=null,tmp2=null;
		try{
			tmp=MessageDigest.getInstance(MD5);
			tmp1=MessageDigest.getInstance(SHA1);
			tmp2=MessageDigest.getInstance(SHA256);
		}catch(NoSuchAlgorithmException e){
			Msg.terminate(""+
				"Can't set up fingerprinters \n"+
				"and can't continue without fingerprint function\n\n"+
				e.getMessage(),
				"Fatal Error",
				"Module: utils.DIGESTER");
		}
		dMd=tmp; dS1=tmp1;dS256=tmp2;
		log.severe(""+
			"Set up fingerprinters (also known as crypto hashes or message digests)\n"+ 
			"   Fingerprinters are crypto's most used utilities -by far.\n\n"+
			"Included fingerprint hands-on for authentication and tutorial are in\n"+
			"   1. FingerPrinter (verifying your docrpyt.jar against web) \n"+
			"   2. Message Cipher  (verify message integrity -has *not* been altered)\n"+
			"   3. BitCoin BlockChain (how block chains implement authentic history.)\n"+
			"Much more on fingerprints on HomePage/FingerPrint and on Docrypt YouTube page."
		);	
	}
	
	public static  byte[] digestStringMD5(String string){
		// Reset discards anything left by an earlier call that did not reach digest().
		dMd.reset();
		byte[] bytes = ByteUtils.stringToByteArray(string);
		dMd.update(bytes); 
		return dMd.digest();
	}

	/** Returns 16 zero bytes if the file can't be read. */	
	public static  byte[] digestFileSHA1(File f){
		// Returned unchanged when reading fails, so callers get zeros rather than an exception.
		byte[] digest=new byte[16];
		try{
			byte[] barray = new byte[BUF_SIZE];
			dS1.reset();
			try(BufferedInputStream bfis= new BufferedInputStream(new FileInputStream(f));){
				int bytesRead=0;
				// read reports how many bytes it actually filled, so update uses bytesRead rather
				// than BUF_SIZE; a 5000-byte file may arrive as 2048, 2048 and 904.
				while((bytesRead = bfis.read(barray,0,BUF_SIZE)) != -1){
					dS1.update(barray, 0, bytesRead);
				}
			}catch(IOException e){
				Msg.except("Input error with file: "+f.getAbsolutePath()+"\n"+
					"Returning '0's ","Couldn't Fingerprint",e
				);
				return digest;
			}
			log.fine("Digest done: "+f.getAbsolutePath());
			digest = dS1.digest();
		}finally{};
		return digest;
	}	
	
	/** HASH MESSAGE DIGESTORS TAKE BINARY DATA! SO GET FUNCTION OR 
	* METHOD TO  TAKE STRINGS and CONVERT TO BYTE[]*/
	public static  byte[] digestStringSHA1(String s){
		byte[] digest=new byte[16];
		byte[] data = ByteUtils.stringToByteArray(s);
		dS1.reset();
		dS1.update(data);
		digest=dS1.digest();
		return digest;
	}
	
	public static  byte[] digestListStringsSHA1(List<String> strings){
		dS1.reset();
		// Strings are fed back to back with no separator, so ["ab","c"] and ["a","bc"] give the
		// same digest; bytes come from String.getBytes, not ByteUtils.
		for(String s:strings) dS1.update(s.getBytes());
		byte[] digest=dS1.digest();
		return digest;
	}

	public static  byte[][] digestStrSha1and256(String s){
		byte[] data = ByteUtils.stringToByteArray(s);
		dS1.reset();
		dS256.reset();
		dS1.update(data);
		dS256.update(data);
		// Index 0 holds SHA-1, index 1 holds SHA-256.
		return new byte[][]{dS1.digest(),dS256.digest()};
	}
	
	public static  byte[] digestStr256(String s){
		byte[] data = ByteUtils.stringToByteArray(s);
		dS256.reset();
		dS256.update(data);
		return dS256.digest();
	}
	
	public static  byte[][] digestFileMdSha1And256(File f){
		byte[] barray = new byte[BUF_SIZE];
		dMd.reset();
		dS1.reset();
		dS256.reset();
		// A single pass over the file feeds all three digests.
		try(BufferedInputStream bfis= new BufferedInputStream(new FileInputStream(f))){
			int bytesRead=0;
			while((bytesRead = bfis.read(barray,0,BUF_SIZE)) != -1){
				dMd.update(barray, 0, bytesRead);
				dS1.update(barray, 0, bytesRead);
				dS256.update(barray, 0, bytesRead);
			}
		}catch(IOException e){
			Msg.except("Input error with file: "+f.getAbsolutePath()+"\n"+
				"Returning '0's ","Couldn't Fingerprint",e
			);
			// Same order as on success: MD5, SHA-1, SHA-256, each as 16 zero bytes.
			return new byte[][]{new byte[16],new byte[16],new byte[16]};
		}
		log.fine("Digest done: "+f.getAbsolutePath());
		return new byte[][]{dMd.digest(),dS1.digest(),dS256.digest()};
	}
	
	public static String hmacSha1(byte[] value, byte[] key){
		try{
			SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
			//MAKE HMACSHA1 STATIC, 1 REFERENCE FOR ALL??
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(value);
			return ByteUtils.byteArrayToHexString(rawHmac);
		}catch(GeneralSecurityException e){
			final String MSG="Unexpected error making confirming file 'HMAC'\n\n"+
				"Shouldn't happen&ndash;but obviously did.";
			final String B_MSG="Error Making Confirming HMAC";
			// On the event dispatch thread the message is shown directly; from any other thread
			// InvokeAndWaitMsg is used.
			if(SwingUtilities.isEventDispatchThread()){
				Msg.except(MSG,B_MSG,e);
			}else{
				InvokeAndWaitMsg.error(MSG+"\n\n\n"+"tech stuff"+"\n"+e.getMessage(),B_MSG);
			}
		}
		// Reached only after a GeneralSecurityException, so callers must handle null.
		return null;
	}		

	public static void mainXXX(String[] args){
		byte[] key = "0000".getBytes();
		SecretKeySpec sks = new SecretKeySpec("12345678".getBytes(),"DES");

		// Prints each hex result followed by its length.
		String result = hmacSha1(key, sks.getEncoded());
		System.out.println(result +" : "+result.length() );

		String result1 = hmacSha1("1111111111111111".getBytes(), sks.getEncoded());
		System.out.println(result1 +" : "+result1.length() );
	}
}
