/*
 * Writes and reads the Docrypt file layout. A plain header holds the name, version, modified time
 * and encryption time, each ended by '*', then optional prefix bytes, the IV and an HMAC over the
 * times and IV. A cipher stream follows, carrying the path, the TERM_CHARS marker and a one-entry
 * zip of the content. The encryptFile overloads funnel into the seven-argument form. decryptFile
 * checks the header lengths with readAndVerifyHeadersLength, skips the encrypted path with
 * decryptPastTermChars, then unzips. Files over 50,000,000 bytes are copied by an EorD_1BigFile
 * task with a progress dialog, and ranToEnd decides whether that copy succeeded.
 */
package model.crypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.swing.SwingUtilities;

import model.task.EncryptTask;
import model.task.EorD_1BigFile;

import resources.Consts;

import utils.ByteUtils;
import utils.Digester;
import utils.InvokeAndWaitMsg;
import utils.props.PropsZC;

import view.userMsg.Msg;

/**
 * Encrypts and decrypts whole files in the Docrypt format.
 */
public class CryptFile {
    public static final String DOCRYPT_NAME = "Docrypt";
    public static final String DOCRYPT_VERSION = "3.30";
    public static final String DOCRYPT_DELIM = "*";
    public static final String TERM_CHARS = ":||:||";
    /**
     * The delimiter as a char, so it can be compared with single header bytes cast from the file.
     */
    public static final char CHAR_DELIM = DOCRYPT_DELIM.charAt(0);
    public static final int BUFSIZE = 64 * 1024;

    /**
     * NM 7 and VER 4 match the lengths of "Docrypt" and "3.30". The one-argument constructor fills
     * both slots of len, and PBE and IV carry two lengths, 8 or 16, to match the cipher block
     * sizes.
     */
    public enum HDR { NM(7), VER(4), TE(13), TMOD(13),
            PBE(8,16), HMAC(40), IV(8,16), ENC(-1);
        private final int[] len = new int[2];
        HDR(int indivLen) { len[0] = indivLen; len[1] = indivLen; }
        HDR(int indivLen0, int indivLen1) { len[0] = indivLen0; len[1] = indivLen1; }
        int[] getLen() {return len; }
    } // Array is the expected length in the encrypted headers.
    
    public static final String NL2 = Consts.NL + Consts.NL;
    
    
    /**
     * Maps the boolean result to SKIP or OK and turns an IOException into a question to the user:
     * yes skips this file, no rethrows so the caller stops.
     */
    public static EncryptTask.EncTaskEnum encryptFile(
            String fileName, File outputFile, Cipher _encryptor, byte[] pHmacKey)
            throws IOException  {
        try {
            if (!encryptFile(fileName, outputFile, _encryptor, pHmacKey, null, true)) {
                return EncryptTask.EncTaskEnum.SKIP;
            }
        } catch (IOException pfnfe) {
            // replaceFirst breaks the message before its first '(', so a message like "name
            // (reason)" shows the reason on its own line.
            String showErr = NL2 + Consts.NL + "<hr style='margin:5px 50px'>tech info" + Consts.NL
                    + pfnfe.getMessage().replaceFirst("\\(", Consts.NL + "(") + NL2;
            if (!InvokeAndWaitMsg.yesNo(Consts.NL + "Input/output error with file " + fileName
                    + NL2 + "Try other files ?" + showErr, "Can't Encrypt")) {
                throw pfnfe;
            }
            return EncryptTask.EncTaskEnum.SKIP;
        }  
        
        return EncryptTask.EncTaskEnum.OK;
    }
    
    
    /**
     * Passes a null stream, so the seven-argument form opens the file itself by its name.
     */
    public static boolean encryptFile(String fullPathName, File outputFile, 
            Cipher _encryptor, byte[] pHmacKey, byte[] goesBeforeZipbytes,
            boolean strpInpDir)
            throws IOException {
        return encryptFile(fullPathName, null, outputFile, _encryptor, pHmacKey, 
                goesBeforeZipbytes, strpInpDir);
    }
    
    /*  Writes the plain headers, optional prefix bytes, IV and HMAC,
        then the encrypted path and the zipped content.
        + Optionally strips the input root folder from the path */
    public static boolean encryptFile(String fullPathName, BufferedInputStream pFis,
            File outputFile, Cipher _encryptor,
            byte[] pHmacKey, byte[] goesBeforeZipbytes, boolean strpInpDir)
            throws IOException {
        BufferedInputStream inputFile = null;
        ZipOutputStream zipOS = null;
        CipherOutputStream cipherOutStrm = null;
        FileOutputStream fileOutStrm = null;
        boolean ret = false;
        
        File outtopDirsExist = outputFile.getParentFile();

        String errMsg = "";
        // A parent path of a single character, such as "/", is refused before any output is
        // created.
        if (outtopDirsExist.getAbsolutePath().length() == 1) {
            errMsg = Consts.NL + "Don't permit saving to Drive root.";
        } else if (!outtopDirsExist.exists()) {
            if (!outtopDirsExist.mkdirs()) {
                errMsg = Consts.NL + "Can't make output folder: " + Consts.NL + Consts.NL
                        + outtopDirsExist.getAbsolutePath();
            }
        }
        if (errMsg.length() > 1) {
            InvokeAndWaitMsg.info(errMsg, "Can't Encrypt");
            return ret;
        }
        
        try {
        // A caller-supplied stream is used as the content, but the modified time and the size
        // check below still come from the file named by fullPathName, and the finally block closes
        // this stream too.
        inputFile = ((pFis != null) ? pFis :
            new BufferedInputStream(new FileInputStream(fullPathName)));
        fileOutStrm = new FileOutputStream(outputFile);
        long dateMod = (new File(fullPathName)).lastModified();
        long timeEnc = System.currentTimeMillis();
        writeFosHeaders(dateMod, timeEnc, fileOutStrm);

        if (goesBeforeZipbytes != null) {
            fileOutStrm.write(goesBeforeZipbytes); // optional bytes written before the IV
            fileOutStrm.write(DOCRYPT_DELIM.getBytes());
        }

        // The IV goes out in clear; on reading, readAndVerifyHeadersLength checks only that it is
        // blockSize bytes followed by '*'.
        fileOutStrm.write(_encryptor.getIV());
        fileOutStrm.write(DOCRYPT_DELIM.getBytes());
                
        // The HMAC binds both timestamps and the IV with the given key; a null result deletes the
        // partial output and aborts with an IOException.
        String hmac = makeHmac(pHmacKey, dateMod, timeEnc, _encryptor.getIV());
        if (hmac == null) {
            if (outputFile.exists()) {
                  if (!outputFile.delete())  outputFile.deleteOnExit();
            }
            inputFile.close();
            fileOutStrm.close();
            throw new IOException("Unusual error can't close HMAC");
        }
        fileOutStrm.write((hmac + DOCRYPT_DELIM).getBytes());

        // ***** start ENCRYPTED part ******
        cipherOutStrm = new CipherOutputStream(
                new BufferedOutputStream(fileOutStrm), _encryptor);

        String vertFullPath = fullPathName;
        if (strpInpDir) {
            // Cuts off as many leading characters as the input root has, so root "/data" and file
            // "/data/a/b.txt" give "/a/b.txt". This assumes the path starts with that root.
            vertFullPath = fullPathName.substring(PropsZC.getProps().getDirInputRoot().length());
        }
        // The path is encrypted as UTF-8 and ended by '*', followed by the six TERM_CHARS. On
        // reading, decryptPastTermChars looks for this '*' and passes the next bytes to
        // EncHeadersAndClear.getDecrypt6Chars.
        cipherOutStrm.write((vertFullPath + DOCRYPT_DELIM).getBytes(StandardCharsets.UTF_8));
        cipherOutStrm.write(TERM_CHARS.getBytes());

        // Create Stream
        zipOS = new ZipOutputStream(cipherOutStrm);
        // The zip entry takes only the last name in the path, and the folder part stays in the
        // encrypted path above.
        zipOS.putNextEntry(new ZipEntry((new File(vertFullPath)).getName()));

        // The source file's size picks the copy method. The big-file task runs as a SwingWorker
        // while its dialog is shown, and ranToEnd then waits for the task's result.
        if ((new File(fullPathName)).length() > 50_000_000) {
            EorD_1BigFile bigTask = new EorD_1BigFile(
                inputFile, zipOS, ((new File(fullPathName)).length())
            );
            bigTask.getOneFileTask().execute();
            bigTask.getPrcssDlg().setVisible(true);
            if (ranToEnd(bigTask.getOneFileTask())) {
                ret = true;
            }
        } else {
            byte[] buffer = new byte[BUFSIZE];

            int read = 0;
            while ((read= inputFile.read(buffer)) != -1) {
              zipOS.write(buffer, 0, read);
            }
            ret = true;
        }

        } finally {
            // Closing the zip stream first finishes the zip data and closes the cipher stream
            // under it, which writes the final cipher block. The inner finally still closes the
            // file stream if any of these closes throws.
            try {
                if (inputFile != null) { inputFile.close(); }
                if (zipOS != null) { zipOS.close(); }
                if (cipherOutStrm != null) { cipherOutStrm.close(); }
            } finally {
                if (fileOutStrm != null) { fileOutStrm.close(); }
            }
        }
        // A false result means nothing usable was written, so the output is removed, or marked for
        // deletion at exit if delete fails.
        if (!ret) {
            if (!outputFile.delete())  outputFile.deleteOnExit();
        }
        return ret;
    }
    
    
    public static void writeFosHeaders(long dateMod, long timeEnc, FileOutputStream fileOutStrm)
        throws IOException {
        fileOutStrm.write((DOCRYPT_NAME + DOCRYPT_DELIM).getBytes());
        fileOutStrm.write((DOCRYPT_VERSION + DOCRYPT_DELIM).getBytes());
        String mod_str = Long.toString(dateMod);
        // Only a 12-digit value is padded, e.g. 999999999999 becomes "0999999999999", so the
        // modified time fills the 13-character slot that readAndVerifyHeadersLength expects.
        if (mod_str.length() == 12) { mod_str = "0" + mod_str; } // pad to 13 digits
        fileOutStrm.write((mod_str + DOCRYPT_DELIM).getBytes());
        fileOutStrm.write((Long.toString(timeEnc) + DOCRYPT_DELIM).getBytes());
    }


    /**
     * The caller's stream must be at the start of the file. This reads past the clear headers and
     * the encrypted path, then writes the unzipped content to outputFile.
     */
    public static boolean decryptFile(FileInputStream fileInputStream,
            MsgAndFileKeys.KeyType keyType, Cipher _decryptor, File outputFile)
            throws IOException {

        boolean ret = false;

        File outtopDirs = outputFile.getParentFile();
        if (!(outtopDirs.exists() || outtopDirs.mkdirs())) {
            Msg.info(Consts.NL + "Can't make output folder: "
                    + Consts.NL + Consts.NL + outtopDirs.getAbsolutePath(),
                    "Can't Decrypt");
            return ret;
        }

        // A PBE key means one extra header block before the IV, matching the goesBeforeZipbytes
        // written during encryption.
        boolean isPbeKey = (keyType== MsgAndFileKeys.KeyType.PBE);
        if (readAndVerifyHeadersLength(fileInputStream, _decryptor.getBlockSize(), isPbeKey)) {
            // readAndVerifyHeaders does not close Stream.
            // Here, unlike encryptions, the headers are not processed at all.
        } else {
            return ret;
        }

        // The resources close in reverse order: the output file, then the zip stream, then the
        // cipher stream with the input under it.
        try (CipherInputStream cipherInputStream = new CipherInputStream(
                 new BufferedInputStream(fileInputStream), _decryptor);
             ZipInputStream zipInStrm = new ZipInputStream(cipherInputStream);
             BufferedOutputStream writeToFile = new BufferedOutputStream(
                  new FileOutputStream(outputFile)); ) {
            // Leaves the cipher stream just after the marker, so the zip reader starts at the zip
            // data.
            decryptPastTermChars(cipherInputStream);
            if (zipInStrm.getNextEntry() != null) {
                // ********* Start ZIP ********
                if (fileInputStream.getChannel().size() > 50_000_000) {
                    final EorD_1BigFile bigTask = new EorD_1BigFile(zipInStrm, writeToFile,
                            fileInputStream.getChannel().size());
                    bigTask.getOneFileTask().execute();
                    bigTask.getPrcssDlg().setVisible(true);
                    if (ranToEnd(bigTask.getOneFileTask())) {
                        ret = true;
                    } else {
                        if (!outputFile.delete())  outputFile.deleteOnExit();
                        Msg.info("Output file: " + Consts.NL
                                + outputFile.getAbsolutePath() + Consts.NL + "deleted", "Decryption Stopped");
                    }
                    // The dialog is disposed whether the big copy succeeded or was stopped.
                    bigTask.getPrcssDlg().dispose();
                } else {
                    // ret is set before the copy loop, so an IOException during the copy leaves
                    // this method by throwing rather than by returning true.
                    ret = true;
                    byte[] buffer = new byte[BUFSIZE];
                    int read = 0;
                    while((read =zipInStrm.read(buffer)) != -1) {
                        writeToFile.write(buffer, 0, read);
                    }
                }
            }
        } 
        
        return ret;
    }

    /**
     * Checks only positions and lengths, not values. Example: "Docrypt*" puts '*' at byte 8,
     * "3.30*" at 13, the 13-digit modified time plus '*' at 27, and the encryption time plus '*'
     * at 41. Then come the optional PBE block and the IV, each blockSize bytes plus '*', and
     * finally 40 HMAC bytes plus '*'.
     */
    public static boolean readAndVerifyHeadersLength(FileInputStream fileInputStream,
            int size, boolean isPbe) throws IOException {
        int blockSize = size;
        byte[] earlyheaders = new byte[41];
        int DEBUG_bytesRead; // set a breakpoint - or else ignore
        if ((DEBUG_bytesRead = fileInputStream.read(earlyheaders)) != earlyheaders.length) {
            msgErr("Expected to read " + earlyheaders.length 
                    + "characters but got only " + DEBUG_bytesRead);
            return false;
        }

        // These are 1-based positions, so etype - 1 is the array index; msgErr reports them
        // 1-based.
        final int[] lens = {8, 13, 27, 41};

        for (int etype : lens) {
            if ((char) earlyheaders[etype - 1] != CHAR_DELIM) { // positions of the delimiters after each header
                msgErr(etype);
                return false;
            }
        }

        if (isPbe) {
            // With a block size of 16 this reads 17 bytes and expects '*' at index 16.
            byte[] pbeHdr = new byte[blockSize +1];
            if ((fileInputStream.read(pbeHdr) != pbeHdr.length)
                    || (((char) (pbeHdr[blockSize])) !=  CHAR_DELIM)) {
                msgErr(blockSize);
                return false;
            }
        }
        byte[] headers = new byte[blockSize +1];
        if ((fileInputStream.read(headers) != headers.length)
                || (((char) (headers[blockSize])) !=  CHAR_DELIM)) {
            msgErr(blockSize);
            return false;
        }

        headers = new byte[41];
        if (fileInputStream.read(headers) != headers.length)  {
            msgErr(40);
            return false;
        }
        if ((((char)(headers[40])) != CHAR_DELIM)) {
                msgErr(40);
                return false;
        }

        return true;
    }

    
    public static boolean decryptPastTermChars(CipherInputStream pCipherInputStream) throws IOException {
        int ch = -1;
        int count = 0;
        try {
          // The read happens before the count test, so at most 499 bytes are examined. A path and
          // '*' longer than that gives false.
          for (; ((ch = pCipherInputStream.read()) != -1) && (++count < 500);) {
              if ((char) ch == CHAR_DELIM && EncHeadersAndClear.getDecrypt6Chars(pCipherInputStream)) {
                  return true;
              }
          }
        } catch (IOException ioe) {
            throw new IOException(Consts.NL + "Can't decrypt"
                    + "<br/><br/>Couldn't read and verify past DoCrypt encrypted headers");
        }
        return false;
    }

    /** true when the big-file task was neither cancelled nor stopped by an error; its done() told of an error */
    private static boolean ranToEnd(EorD_1BigFile.OneFileTask task) {
        // get() blocks the calling thread until the worker finishes; cancellation, interruption or
        // an exception inside the task all yield false.
        try { task.get(); return true; } catch (Exception e) { return false; }
    }

    /**
     * The HMAC input is the modified time, the encryption time and the IV, concatenated in that
     * order; changing the order changes every stored HMAC.
     */
    public static final String makeHmac(byte[] key, long dateMod, long timeEnc,
            byte[] iv) {
        byte[] datemod = ByteUtils.longToByteAr(dateMod);
        byte[] timeenc = ByteUtils.longToByteAr(timeEnc);
        String hmacstr = Digester.hmacSha1(ByteUtils.concat(
                datemod, timeenc, iv), key);
        return hmacstr;
    }

    private static void msgErr(int etype) {
        msgErr("Encrypted file header format isn't in DoCrypt format."
                + "<br/><br/>Expected (but did not find) "
                + CHAR_DELIM + " in position " + etype);
    }

    /**
     * Swing dialogs belong on the event dispatch thread, so they are shown directly there, and
     * calls from other threads go through InvokeAndWaitMsg.
     */
    private static void msgErr(String string) {
        if (SwingUtilities.isEventDispatchThread()) {
            Msg.error(string, "Can't Decrypt");
            return;
        }
        InvokeAndWaitMsg.error(string, "Can't Decrypt");
    }
}
