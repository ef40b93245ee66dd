package logOn.model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JTextField;

import logOn.view.LogonCntrl;
import logOn.view.PwPwxFilePnl;

import model.crypt.CryptFile;
import model.crypt.EncHeaders;
import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys;

import resources.Consts;

import view.userMsg.Msg;

public abstract class TableModelInput {

   /**
    * Read records from store: build the PBE or key store key, verify the HMAC, decrypt and unzip the store,
    * then read the time-out value and the records.
    *    
    * @param crrntDbName - name of the store to read
    * @param pwPwxFile - panel holding the PBE, alias and DES/AES settings
    * @return table data; null if nothing usable was read
    * @throws EncHeadersAndClear.VerifyFormatException - secret key failed HMAC verification
    * @throws IOException
    * @throws GeneralSecurityException
    */
   public static List<OneDbRow> getTableData(String crrntDbName, PwPwxFilePnl pwPwxFile) 
                        throws EncHeadersAndClear.VerifyFormatException, IOException, GeneralSecurityException 
   {
      final JTextField pbeTf = pwPwxFile.getPbeTf();
      final JTextField skAliasTf = pwPwxFile.getSkAliasTf();
      final String desOrAes = pwPwxFile.getDesORaes();
      if (!MsgAndFileCipher.ensureDesOrAes(desOrAes)) {
         return null;
      }

      SecretKey secretKey = null;
      final MsgAndFileKeys.KeyType pbeORkeyStore = MsgAndFileKeys.pbeORkeyStore(pbeTf, skAliasTf);
      final FileInputStream fis = new FileInputStream(LpsUtils.pathToDbPwx(crrntDbName));
      final EncHeaders encHeaders;
      try {
         // Reads the headers off fis first, so the cipher stream below starts right after them; this
         // order must hold.
         encHeaders = EncHeaders.getEncHeaders(fis, pbeORkeyStore, desOrAes);
         if (MsgAndFileKeys.KeyType.PBE == pbeORkeyStore) {
            secretKey = MsgAndFileKeys.buildPBE(pbeTf, encHeaders.salt(), desOrAes);
         } else if (MsgAndFileKeys.KeyType.KeyStore == pbeORkeyStore) {
            secretKey = MsgAndFileKeys.getKeyFromStore(skAliasTf);
         }
         
         if (secretKey == null) {
            String msg = Consts.NL + "Can't make  PBE or KeyStore key!" + Consts.NL;
            throw new IOException(msg);
         }

         // Verify password and other header data before proceeding to *heavy* decrypting
         String clearFileHmac = new String(encHeaders.hmac());
         final String secretHmac = CryptFile.makeHmac(
               secretKey.getEncoded(), Long.parseLong(encHeaders.lastModTime()), 
               Long.parseLong(encHeaders.eTime()), encHeaders.iv()
         );
         if (!secretHmac.equalsIgnoreCase(clearFileHmac)) {
            String errfmtMsg = "Wrong secret key\n\n" 
                             + "Can't decrypt:&ensp; " + LpsUtils.removePwxExt(crrntDbName);
            String eMsg = "Secret key failed HMAC verification";
            EncHeadersAndClear.VerifyFormatException vfe = new EncHeadersAndClear.VerifyFormatException(errfmtMsg, eMsg);
            throw vfe;
         }
      } catch (Exception e) {
         try { fis.close(); } catch (IOException ignore) {}
         throw e;
      }

      // start decrypting, and when finished decide if data can be used in store
      final Cipher cipher = Cipher.getInstance(secretKey.getAlgorithm() + "/CTR/NOPADDING");
      final IvParameterSpec pmSpec = new IvParameterSpec(encHeaders.iv());
      cipher.init(Cipher.DECRYPT_MODE, secretKey, pmSpec);

      final CipherInputStream cipherIs 
                     = new CipherInputStream(new BufferedInputStream(fis), cipher);  // encrypted
      final ZipInputStream zipIs = new ZipInputStream(cipherIs);
      // Reads through cipherIs directly so the zip stream begins after the terminating characters.
      CryptFile.decryptPastTermChars(cipherIs);  // toss until past terminating chars
      ZipEntry zipEntry = zipIs.getNextEntry();
      // No zip entry means the decrypted bytes were unusable; streams are closed before throwing.
      if (zipEntry == null) {
         try { zipIs.close(); } catch (IOException ignore) {}
         try { cipherIs.close(); } catch (IOException ignore) {}
         throw new IOException("Decryption error; can't retrieve and read zip file entry.");
      }
      
      // write decrypted clear bytes into a byte buffer for use by LogOn
      BufferedOutputStream bos = null;
      ByteArrayOutputStream bytesOs = null;
      bytesOs = new ByteArrayOutputStream();
      bos = new BufferedOutputStream(bytesOs);
      byte[] bytes = new byte[0x4000];
      int bytesReadPerPass = 0;
      
      // Only the first zip entry is read.
      while((bytesReadPerPass = zipIs.read(bytes)) != -1) {
         bos.write(bytes, 0, bytesReadPerPass);
      }
      
      try { zipIs.close(); } catch (IOException ignore) {}
      try { cipherIs.close(); } catch (IOException ignore) {}
      bos.close();  // flushes output 

      final List<String> records = new ArrayList<>();
      int state = 0;  /* 0 = look for time-out value, 1 = decrypted text is 8 data fields */
      
      final String[] split = bytesOs.toString().split(Consts.NL);
      for (String line : split) {
         line = line.trim();
         if (state == 0) {  // 0 == look for time-out value
            // A first line that is neither a time-out nor an 8-field record rejects the whole
            // store with null.
            if (!read_TimeOut_or_aRecord(line, records)) {
               return null;
            }
            state = 1;
         } else {  // read data rows into list
            // Blank or malformed lines after the first are reported and dropped, not fatal.
            if (lineOk(line)) {
               records.add(line + Consts.NL); ;
            }
         }
      }

      if (records.size() > 0) {
         return makeTableData(records);
      } 
      
      return null;
   }

   /**
    * Helper routine for getTableData
    *  - reads the time-out value, or a first record if the time-out is missing
    *  
    * @param nextLine
    * @param records - list to add a record to
    * @return true == nextLine was read ok
    */
   private static boolean read_TimeOut_or_aRecord(String nextLine, List<String> records) {
      
      String value = nextLine;
      // One or two digits only, so "0" to "99" is accepted and "100" is not.
      if (value.matches("\\d{1,2}")) {  // assume 'minutes to next time-out' file line
         // ensure that new minute count entered from import is in this session
         LogonCntrl.setNewTimeout(Integer.parseInt(value));
         return true;
      }
      // A record in the time-out slot sets a default of 10 minutes and is kept as the first row.
      if (lineOk(value)) {  // default user could enter that can be changed later
         String msg = Consts.NL + "Missing number of minutes to automatically close store" + Consts.NL + Consts.NL
                      + "Setting it to 10 minutes.&emsp;Modify it in 'Store Operations" + Consts.NL;
         Msg.info(msg, "Setting Auto Close Time");
         LogonCntrl.setNewTimeout(10);
         records.add(value);
         return true;
      }
      
      return false;
   }
   
   /**
    * Checks that a record has 8 '|' separated fields; tells the user if not.
    *    
    * @param nextLine
    * @return true if line has the expected number of fields
    */
   private static boolean lineOk(String nextLine) {
      // With -1, "a|b||||||" still counts 8 pieces; without it the trailing empties would be
      // dropped.
      String[] split = nextLine.split("\\|", -1);  // keep trailing empty fields
      if (split.length != 8) {  // badly formed record
         String msg 
           = Consts.NL
           + "Bad record found" + Consts.NL + Consts.NL
           + "Expected " + 8 + " data fields. But found " + split.length + "." + Consts.NL
           + Consts.NL
           + nextLine + Consts.NL
           + "  (Fields separated by '|')" + Consts.NL
           + Consts.NL 
           + "The record will <b>not</b> appear in record list and " 
           + "saving store will *not* include this record"
           ;
         Msg.info(msg, "Bad Record Found");
         return false;
      }
      
      return true;
   }

   /**
    * @param decrypted - records read from the store
    * @return List of well formatted data rows for a table row or rows
    */
   private static List<OneDbRow> makeTableData(List<String> decrypted) {

      // create model item for each data line (8 items delimited with '|')
      List<OneDbRow> tableData = new ArrayList<>();
      for (String aString : decrypted) {
         OneDbRow oneDbRow;
         try {
            oneDbRow = new OneDbRow(aString);
         } catch (Exception e) {
            Msg.info(e.getMessage(), "Record Corrupted");
            continue;
         }
         tableData.add(oneDbRow);
      }
      return tableData;
   }
}
