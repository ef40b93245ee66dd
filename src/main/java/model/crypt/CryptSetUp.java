/*
 * Builds a cipher from a secret key, taken either directly or from the key store by alias, and
 * uses it to encrypt one file or decrypt one encrypted file. The key's algorithm name sets the IV
 * length and, with counter mode and no padding, forms the transformation. encrypt seeds the cipher
 * with a fresh random IV and hands it to CryptFile. initAndDec seeds it with the IV from the
 * file's clear header. It first checks whether the output file already exists and, if so, asks the
 * user on the Swing thread through WriteOverDlg, whose answer is kept in ynrWriteOver and steers
 * later calls on the same instance.
 */
package model.crypt;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.SwingUtilities;

import key.KSDspthr;

import model.task.DecryptTask;
import model.task.EncryptTask;

import utils.CdecLogger;
import utils.InvokeAndWaitMsg;

import view.ViewControl;
import view.userMsg.Msg;

 public final class CryptSetUp {

	private final String _skAlias;
	private final SecretKey secretKey;
	private final SecretKeySpec sks;
	/**
	 * One Cipher serves every call, and encrypt and initAndDec re-initialize it each time, so
	 * calls on one instance must not overlap.
	 */
	private final Cipher cipher;
	public static final String TRANSFORMATION = "/CTR/NOPADDING";
	private final int CIPHER_IV_SIZE;
	
	private static final Logger log = CdecLogger.getLogger( CryptSetUp.class );
	
	public String get_skAlias() {	return _skAlias;	}
	public SecretKey getSecretKey() {		return secretKey;	}
	public SecretKeySpec getSks() {			return sks;		}
	public Cipher getCipher() {				return cipher;		}
	public int getCIPHER_IV_SIZE() {		return CIPHER_IV_SIZE;	}
	public String getDesOrAes() {			return secretKey.getAlgorithm();	}
	
	public CryptSetUp( String skAlias ) throws GeneralSecurityException {
		this( skAlias, KSDspthr.getKeyFromStore( skAlias ));
	}
	
	public CryptSetUp( SecretKey key ) throws GeneralSecurityException {
		this( null, key );
	}
	
	/**
	 * Both public constructors end here; a null key, such as when the store returns none for the
	 * alias, stops construction with an exception.
	 */
	private CryptSetUp( String skAlias, SecretKey secretKey ) throws GeneralSecurityException {
		_skAlias = skAlias;
		this.secretKey = secretKey;
		if( this.secretKey == null )
			throw new GeneralSecurityException( "Secret key not available" );
		String desOrAes = this.secretKey.getAlgorithm();
		sks = new SecretKeySpec( this.secretKey.getEncoded(), desOrAes );
		
		// An algorithm name starting with "D" gets an 8-byte IV and any other gets 16; for example
		// "AES" gives 16 and the transformation "AES/CTR/NOPADDING".
		CIPHER_IV_SIZE = (desOrAes.startsWith("D") ? 8 : 16 );
		cipher = Cipher.getInstance( desOrAes + TRANSFORMATION );
	}
	

	/** Encrypt the params: source filePath & target file. 
	 * @param inPath
	 * @param outFile
	 * @return
	 * @throws IOException
	 */
	public final EncryptTask.EncTaskEnum encrypt( String inPath, File outFile ) throws IOException {
		log.fine( "Begin encrypt of: " + inPath  );
		File file = new  File( inPath );
		// A missing file or one of zero bytes is reported and returns SKIP, not FAIL.
		if( ! file.exists() || file.length() < 1 )	{
		    InvokeAndWaitMsg.error( file + (! file.exists() ? " doesn't exist." : " is empty."),
					"Nothing to Encrypt" );
		    return EncryptTask.EncTaskEnum.SKIP;
		}
		try {
			// Initialize the cipher for encryption with a fresh random IV
			cipher.init( Cipher.ENCRYPT_MODE, sks, new IvParameterSpec( makeIvBytes( CIPHER_IV_SIZE )) );
		} catch( GeneralSecurityException e ) {
		    InvokeAndWaitMsg.error( "Couldn't set up or initialize cipher:\nCipher: /CTR/NOPADDING", "Setup Error" );
		    return EncryptTask.EncTaskEnum.FAIL;
		}
		
		return CryptFile.encryptFile( inPath, outFile, cipher, sks.getEncoded() );
	}
	

    /** Initialize cipher from the params and decrypt the filePath.
     * @param fileToDec
     * @param outFile
     * @param clear
     * @return
     * @throws IOException
     */
    public final DecryptTask.DecOutComes initAndDec( File fileToDec, File outFile
    		, EncHeadersAndClear clear ) throws IOException, GeneralSecurityException 
               		, InterruptedException, InvocationTargetException {
    	log.fine( "Begin decrypt of: " + fileToDec.getName() );
        FileInputStream is = null;
        try {
			// Backslashes become slashes and each slash gets a following space, so C:\a\b becomes
			// "C:/ a/ b". This form goes only to the dialog; the file itself is written at
			// outFile.
			final String outPath[] = { outFile.getAbsolutePath()
            		          .replaceAll("\\\\", "/").replaceAll("/", "/ ") };
			if( outFile.exists() ) {
                final long fileMod = outFile.lastModified();
                // The clear header holds the source file's last-modified time as a decimal string
                // of milliseconds, matching lastModified; a non-numeric value throws
                // NumberFormatException.
                final long encMod  = Long.parseLong( clear.getLastMod() );
              	// With YES_R the newer file wins without asking. An existing file at 2000 against
              	// an encrypted time of 1000 is skipped, while one at 500 falls through and is
              	// written over.
              	if( Msg.YNRenum.YES_R == ynrWriteOver && fileMod > encMod )
              		return DecryptTask.DecOutComes.X_SKIP;
                // YES_R and NO_R never reach the dialog again. invokeAndWait blocks until the user
                // answers, so this method must run off the Swing event thread, where invokeAndWait
                // throws.
                if( ynrWriteOver == null || ynrWriteOver == Msg.YNRenum.YES || ynrWriteOver == Msg.YNRenum.NO ) {
                	WriteOverDlg woDlg = this.new WriteOverDlg(outPath[0], fileMod, encMod );
                	SwingUtilities.invokeAndWait( woDlg );
                }
            }// if out path exists
			// NO skips only the existing file it was asked about; NO_R ("stop decryption") skips
			// every later file without asking again.
			if( ynrWriteOver == Msg.YNRenum.NO && outFile.exists() || ynrWriteOver == Msg.YNRenum.NO_R )
				return DecryptTask.DecOutComes.X_SKIP;
			
            byte[] iv = clear.getIv();
        	// Initialize the cipher for decryption with the stored IV
			cipher.init( Cipher.DECRYPT_MODE, sks, new IvParameterSpec( iv ) );
			is = new FileInputStream( fileToDec );
			if( CryptFile.decryptFile( is, MsgAndFileKeys.KeyType.KeyStore, cipher, outFile ) ) {
				// Giving the clear file the time recorded at encryption lets a later YES_R run
				// compare it against the next encrypted copy.
				outFile.setLastModified( Long.parseLong( clear.getLastMod() ) );
				log.info( "Decrypt/nDecrypt in: " + fileToDec.getName()
			    		+ "\n        out: " + outFile.getAbsolutePath() );
				return DecryptTask.DecOutComes.OK;
			}
        	log.info( "Decrypt Failed  * * * " + fileToDec.getName() + " *  * *" );
			return DecryptTask.DecOutComes.XOTH;
        }// try
        finally {
			// A close failure is ignored so it cannot replace the returned outcome or an exception
			// already in flight.
			try { if( is != null )	is.close(); } catch( IOException ignore) {/*nop*/}
        }
    }// initAndDec( File, File )

    /**
     * Each encryption gets a new random IV, because in counter mode reusing an IV under the same
     * key would repeat the keystream.
     */
    private static final byte[] makeIvBytes( final int ciphIvSize ) {
		byte[] iv = new byte[ ciphIvSize ];
		SecureRandom random = new SecureRandom();
		random.nextBytes( iv );
		return iv;
	}

    /**
     * Starts null, so the first existing output file always prompts. Only WriteOverDlg.run sets
     * it, and it lasts for the life of this instance.
     */
    private Msg.YNRenum ynrWriteOver = null;
    
    /**
     * Non-static so that run can store the user's choice in the enclosing ynrWriteOver.
     */
    class WriteOverDlg implements Runnable {
    	final String _existPath;
		final long _existMod, _encMod;
		private final Point _showPt;

		WriteOverDlg( String inPath, long fileMod, long encMod ) {
    		_existPath = inPath;
    		_existMod = fileMod;
    		_encMod = encMod;
    		Rectangle r = ViewControl.jframe.getBounds();
    		// The left edge sits a tenth of the frame's width inside the frame and the top is
    		// fixed at 255; a frame at x 100 with width 800 gives (180, 255).
    		_showPt = new Point( r.x + (r.width / 10), 255 );
		}
    	
		@Override public void run() {
			String[] btnTxts = { "No" + "<br/>" + "skip to next decryption"
                	 , "Yes" + "<br/>" + "write over existing file"
       				,"Yes" + "<br/>" + "don't ask again&ndash;always choose newest"
      				, "No" + "<br/>" + " stop decryption"  };	
		
			for( int idx = 0; idx < btnTxts.length; idx++ )
				btnTxts[ idx ] = "<html>" + "<div><center>" + btnTxts[ idx ];
		
			String q = "<div style='font-size:14pt'><p>"
					+ "<span style='font-size:16pt'><b>" + (new File( _existPath )).getName() + "</b></span>"
					+" already exists in " + (new File( _existPath )).getParent() + "</p>";

			q += "<p> &nbsp; and was <span style='background-color:yellow'>"
					+ "last modified:</span> " + dateFmt( _existMod )	+ "<br/><br/></p>"
					+ "<p style='padding-bottom:3pt'><b>Before it was encrypted</b>,"
						+ " the file about to be decrypted</p>"
					+ "<p> &nbsp; was <span style='background-color:yellow'>"
						+ "last modified:</span> " + dateFmt( _encMod ) + "</p>"
					+ "<p style='font-size:16pt'><br/>"
					+ "&emsp;&emsp;Want to decrypt & write over the existing file?<br/>";
		
			String title = "A Clear File Already Exists - Want to Write Over It?";
			ynrWriteOver = Msg.yesNoRemember( q, btnTxts, title, _showPt );
    	}// run
    	
    	private final String dateFmt( long d ) {
    		// Full month name and a 12-hour clock with an AM/PM marker, in the default time zone
    		// and locale.
    		return (new SimpleDateFormat( "yyyy.MMMMM.dd hh:mm:ss aaa")).format( new Date(d) );
    	}

    }// class WriteOverDlg
    
	
}// class CryptSetUp
