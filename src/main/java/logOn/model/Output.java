package logOn.model;

import java.awt.Point;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import logOn.view.LogonCntrl;

import model.crypt.CryptFile;
import model.crypt.MsgAndFileCipher;
import model.crypt.Pbe_KeyStoreCipher;

import resources.Consts;
import resources.Im;

import view.ViewControl;
import view.userMsg.Msg;

public class Output {

   /**
    * Encrypts sbToWrite and writes to the currently selected store. If old store is available, before
    * writing, the existing file is copied across to the backup directory.
    * 
    * If writing to backup isn't successful, an option dialog allows you to proceed.
    * 
    * @return true if no errors in encrypting & writing store; else false
    */
   /**
    * @param sbToWrite - records to write to store
    * @return true if written ok
    */
   public static boolean saveToDisk(StringBuilder sbToWrite) {
      // These fields and the DES/AES choice come from the main logon panel, not from the caller.
      final JTextField pbeTf = LogonCntrl.getPbeTf();
      final JTextField skAliasTf = LogonCntrl.getSkAliasTf();
      final String desOrAes = LogonCntrl.getDesOrAes();
      
      // A save is refused only when both the password is shorter than 5 and the alias is shorter
      // than 3.
      if ((pbeTf.getText().length() < 5) && (skAliasTf.getText().length() < 3)) {
         final String msg = "Can't save encrypted store.\n\n"
                          + "Either typed-in password > 5 characters\n\n"
                          + "or alias > 3 characters."
                          ;
         Msg.error(msg, "Can't Save Encrypted Store");
         return false;
      }

      return saveToDisk(sbToWrite, pbeTf, skAliasTf, desOrAes);
   }

   /**
    * @param sbToWrite
    * @param pbeTf
    * @param skAliasTf
    * @param desOrAes
    * @return true if written ok
    */
   public static boolean saveToDisk(StringBuilder sbToWrite, JTextField pbeTf, JTextField skAliasTf, String desOrAes) {
      return saveToDisk(
            sbToWrite,
            pbeTf, skAliasTf, desOrAes,
            LogonCntrl.getCurrentSelectedDataBase(), true  // write to current 'database' name
      );
   }
   
   /**
    * @param strBuilder - records concatenated together in a StringBuilder
    * @param pbeTf
    * @param skAliasTf
    * @param desOrAes
    * @param dbName 
    * @param backup - true == backup previous file copy before overwriting with new store
    * @return true if written ok
    */
   public static boolean saveToDisk(
               StringBuilder strBuilder, 
               JTextField pbeTf, 
               JTextField skAliasTf, 
               String desOrAes, 
               String dbName, 
               boolean backup
   ) {
      if (!MsgAndFileCipher.ensureDesOrAes(desOrAes)) {
         return false;
      }
      
      // The key is built before any file is touched, so a key error leaves the old store and
      // backup as they were.
      Pbe_KeyStoreCipher pbe_SKS_Cipher = null;
      try {
         pbe_SKS_Cipher = new Pbe_KeyStoreCipher(pbeTf, skAliasTf, desOrAes);
      } catch (GeneralSecurityException e) {
         final String msg = "Error making secret key";                                  
         Msg.except(msg, "Can't Complete Encryption", e);
         return false;
      }

      // get old store and copy across to backup folder, named e.g. 'zzz.bak'
      String path = LpsUtils.pathToDbPwx(dbName);
      boolean backedUp = false;
      if (backup) {
         backedUp = writeOldToBackup(path);
         if (!backedUp) {  // alert user if can't save old backup file to backup directory
            int confirmDialog = JOptionPane.showConfirmDialog(
                  ViewControl.jframe, 
                  "<html><div style='font-size:16pt'>"
                     + "<br/>Can't backup old LogOn Password file"
                     + "<br/><br/>Complete writing new file?",
                  "Can't Save Backup", 
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE
            );
            // Only an explicit No stops the save; closing the dialog returns CLOSED_OPTION and
            // writing goes on.
            if (confirmDialog == JOptionPane.NO_OPTION) {
               return false;
            }
         }
      }
      
      final String recordsWithHeaders = format(strBuilder);  // records_w/headers -> String
      final BufferedInputStream bis 
                     = new BufferedInputStream(new ByteArrayInputStream(recordsWithHeaders.getBytes()));
      try {
         // Writes the encrypted store over path, using the cipher, encoded key and salt from
         // pbe_SKS_Cipher.
         CryptFile.encryptFile(path, bis, new File(path), 
               pbe_SKS_Cipher.getCipher(), pbe_SKS_Cipher.getSkEncoded(), pbe_SKS_Cipher.getSalt(),
               false
         );
      } catch (IOException e) {
         final String msg = "Can't save LogonPassword Store: "
                          + LogonCntrl.getCurrentSelectedDataBase();
         Msg.except(msg, "Can't Save", e);
         return false;
      }
      
      String detailedInfo = null;
      if (backedUp) {
         File bkupFile = new File(path);
         final String bkupInfo 
              = "<p>Backed up copy of <b>"  + bkupFile.getName() + "</p>"
              + "<p>&ensp;Saved to:&ensp;"  // backup path, e.g. C:/mydbPws/backup/
              + (bkupFile.getParent() + "/ " + BAK_UP_DIR).replaceAll("\\\\", "/ ")
              + "</p>"
              + "<p>For security reasons: there is <b>only 1</b> backup copy."
              + "&ensp;Next change writes over this copy.</p>"
              + "<hr style='border-color:#f8f8f8; margin:24pt 0pt 0pt 0pt; text-align:left' "
                 + "width='35%' >"
              ;  // write txt interior of JPane notification
         detailedInfo = bkupInfo;
      }

      final String titleStr = (detailedInfo != null ? "Old File Backup Up and " : "")
                              + "Convenience Hints";
      final URL hintsURI = Im.class.getResource("/resources/images/infoIconShadow.png");
      final String addtlHints  
                     = "<p style='margin:18pt 0pt 20pt 0pt; text-align:left'>"  // info continued 
                     + "Click&ensp;<img src='" + hintsURI + "' width='28' height='28'>" 
                     + "&ensp;for copy/paste &amp; other conveniences"
                     ;
      // Without a backup only the hints are shown, after a leading line break.
      final String toMsgStr = (detailedInfo != null ? detailedInfo : "<br/>") + addtlHints;
      
      // get location of the window holding the password field, or of the main frame when the
      // field is in no window (a new store's own password field)
      final Window ancestor = SwingUtilities.getWindowAncestor(pbeTf);
      final Window window = ancestor != null ? ancestor : ViewControl.jframe;
      final Point here = window.getLocation();
      // Deferred so the notice appears after this save returns true.
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            Msg.info(toMsgStr, titleStr, window, here);
         }
      });

      return true;
   }


   
//****************************
//        Support
//****************************

   private static final String recFmt = "%-12s" +   // url
                                        "|%11s" +   // login id
                                        "|%-25s" +  // site name
                                        "|%-15s" +  // pw
                                        "|%-15s" +  // diff pw 1
                                        "|%-15s" +  // diff pw 2
                                        "|%-17s" +  // diff pw 3
                                        "|%s";      // edit date
   
   /**
    * Uses printf formats to align fields into columns; so file editors can read decrypted files more easily
    * 
    * @param strBuilder - the records concatenated into one StringBuilder
    * @return the formatted records to be encrypted as a string
    */
   private static String format(final StringBuilder strBuilder) {
      final StringBuilder sb = new StringBuilder();
      // This value goes first because the reader treats the first decrypted line as the minutes to
      // time-out.
      sb.append(LogonCntrl.getWait()).append(Consts.NL);
      for (String recStrg : strBuilder.toString().split(Consts.NL)) {
         if (recStrg.isEmpty()) {
            continue;  // no records: only the time-out line is written
         }
         // The limit of 8 keeps any extra '|' inside the last field; a record with fewer than 8
         // pieces has its missing trailing fields written empty.
         final String[] pieces = recStrg.split("\\|", LpsUtils.NUM_DB_FIELDS);
         final Object[] fields = new Object[LpsUtils.NUM_DB_FIELDS];
         Arrays.fill(fields, "");
         System.arraycopy(pieces, 0, fields, 0, pieces.length);
         sb.append(String.format(recFmt, fields)).append(Consts.NL);
      }

      return sb.toString();
   }
   
   // backup old pw file here; e.g. 'xzy.bak'
   private final static String BAK_UP_DIR = "backup/";
   private final static String BAK_UP_EXT = ".bak";
   
   /**
    * @param oldFilePath
    * @return true if old file successfully copied
    */
   private static boolean writeOldToBackup(final String oldFilePath) {
      final File oldFileDir = new File(oldFilePath).getParentFile();
      // Always the same name, e.g. "store.bak", so each save overwrites the single earlier backup.
      final File newFilePath = getBackupFileName(oldFileDir, oldFilePath);
      if (newFilePath == null) {
         final StringBuilder msgSb = new StringBuilder()
               .append("Can't make backup folder or file for").append(Consts.NL)
               .append(Consts.NL)
               .append(oldFileDir).append("/").append(BAK_UP_DIR)
               ;
         final String msg = msgSb.toString();
         Msg.error(msg, "Can't Make Backup");
         return false;
      }
      
      try (
            final BufferedInputStream oldFileBis 
                                       = new BufferedInputStream(new FileInputStream(new File(oldFilePath)));
            final BufferedOutputStream bakUpFileBos
                                    = new BufferedOutputStream(new FileOutputStream(newFilePath));
      ) {
         byte[] bytes = new byte[1024];
         int bytesReadThisIter = 0;
         // Byte copy in 1 KB chunks; try-with-resources closes both streams even on a read or
         // write error.
         while((bytesReadThisIter = oldFileBis.read(bytes)) != -1) {
            bakUpFileBos.write(bytes, 0, bytesReadThisIter);
         }
      } catch (IOException e) {
         Msg.except(
               "Couldn't backup old LP Store: " + LpsUtils.removeExt(LogonCntrl.getCurrentSelectedDataBase()), 
               "Error Backing Up Store", e
         );
         return false;
      }
      return true;
   }
   
   /**
    * @param oldFileDir
    * @param newFilePath
    * @return backup file to write to, named e.g. 'xzy.bak'; null if can't make backup file
    */
   private static File getBackupFileName(final File oldFileDir, final String newFilePath) {
      // Created on first use; if mkdirs fails, null tells the caller no backup can be made.
      final File backupSubDirName = new File(oldFileDir, BAK_UP_DIR);
      if (!backupSubDirName.exists()) {
         if (!backupSubDirName.mkdirs()) {
            return null;
         }
      }
      final String filenameLessExt = LpsUtils.removePwxExt(new File(newFilePath).getName());
      return new File(backupSubDirName, filenameLessExt + BAK_UP_EXT);  // file_name.bak
   }
}
