/*
 * Fills a text field from a drag-and-drop or paste of files: the first file in the transferred
 * list is checked against whether the handler expects a file or a folder, a mismatch is reported
 * to the user and refused, and an accepted item has its absolute path written into the field in a
 * spaced form.
 */
package logOn.model;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.TransferHandler;

import resources.Consts;

import utils.MyForFAbsTrnsfrHndlr;

import view.userMsg.Msg;

/**
 * Support drop or paste of a file or folder into a textField
 */
public class StoreTfTransHandler extends MyForFAbsTrnsfrHndlr {
   private final String _crrntDbName;

   /**
    * @param crrntDatabaseName
    * @param getTf
    * @param expectFile - true == flavored drop is a 'file' (vs a folder)
    */
   public StoreTfTransHandler(String crrntDatabaseName, JTextField getTf, boolean expectFile) {
      // The parent keeps the text field and the file-or-folder choice that importData reads as tf,
      // expectFile and expectFolder.
      super(getTf, expectFile);
      
      _crrntDbName = crrntDatabaseName;
   }

   /**
    * Initial file approving sets where exported file will go
    * 
    * @see javax.swing.TransferHandler#importData(javax.swing.TransferHandler.TransferSupport)
    */
   @SuppressWarnings("unchecked")
   @Override
   public boolean importData(TransferHandler.TransferSupport transferSupport) {
      final String isFolderStr = " is a folder." + Consts.NL + "Select a previously encrypted exported file";
      final String isFileStr = " is a file." + Consts.NL + "Select a destination folder.";
      
      try {
         final Transferable transferable = transferSupport.getTransferable();
         // javaFileListFlavor data is a List of File; a transfer without that flavor throws and is
         // refused in the catch below.
         final List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
         if (files.size() < 1) {
            return false;
         }
         
         // use the first file in the list
         File valFileApproved = files.get(0);
         // A folder when a file is wanted, or a file when a folder is wanted, is refused with a
         // message naming the dropped item.
         if ((expectFile && valFileApproved.isDirectory()) || 
             (expectFolder && valFileApproved.isFile())
         ) {
            final String firstPartWrng 
                      = "Can't paste because " + valFileApproved.getName();
            
            if (expectFile) {
               Msg.error(firstPartWrng + isFolderStr, "Need Destination File");
            } else {
               Msg.error(firstPartWrng + isFileStr, "Need Destination Folder");
            }
            return false;
         } 

         // Backslashes become '/', then each '/' gains a trailing space, e.g. "C:\a\b.pwx" becomes
         // "C:/ a/ b.pwx".
         tf.setText(valFileApproved.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ "));
         return true;
      } catch (UnsupportedFlavorException e) {
         return false;
      } catch (IOException e) {
         return false;
      }
   }
}
