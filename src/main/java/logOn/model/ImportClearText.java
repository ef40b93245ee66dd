/*
 * Turns a clear-text file already in store format into an encrypted store. A loop prompts for a
 * name until it has at least 3 characters and StoreTasks.isNewStoreNameOK accepts it; Cancel
 * returns without saving. Output.saveToDisk then writes the data as name.pwx in dirPath, using the
 * key chosen through keyField and pwField. On success the name is added to the combo model, the
 * key type and password are reported, and the user may delete the source file.
 */
package logOn.model;

import java.io.File;
import java.security.KeyException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import logOn.view.additSec.ImpExpPwChooserPnl;
import logOn.view.store.StoreTasks;

import model.crypt.MsgAndFileKeys;

import resources.Consts;

import view.userMsg.Msg;

/**
 * If user imports a text file with Logon Password Store data,
 *  saves it encrypted as a new store
 */
public abstract class ImportClearText {

  public static void importClearText(final File f, 
                                     final StringBuilder dataToEncrypt,
                                     final JTextField keyField, 
                                     final JTextField pwField,
                                     final String dirPath,                                  
                                     final DefaultComboBoxModel<String> dboxDataSrc,
                                     final JDialog dialog, 
                                     final ImpExpPwChooserPnl pwChsrPnl) {
    // Two line breaks, used as a blank-line gap in the delete prompt.
    final String NL2 = Consts.NL + Consts.NL;

    String storeName = ""; File tmpName = null;
    boolean done = false;

    // The loop ends only by the break after an accepted name or by the return on Cancel.
    while (!done) {      
      storeName = JOptionPane.showInputDialog(dialog,
           "<html><head>" +
            "<style>p{font-size:15pt; font-family:Arial; margin-top:12pt;}</style>" +
           "</head>" +
           "<div style='margin:0pt 10pt 0pt 10pt'>" +
           "<p><span style='font-size:16pt'><b>"+f.getName()+"</b></span>&ensp;contents are formatted</p>" +
           "<p>&ensp;so they can be used as a LogonPassword Store (LPS).</p>" +
           "<p style='margin-top:24pt'>Type a name & clicking OK transfers contents to a LPS</p>" +
           "<p style='margin-bottom:0pt'>&ensp;protected by your key choice (<span style='font-size:12pt'>shown under this window</span>). </p>" +           
           "<p style='margin:32pt 0pt 6pt 0pt'>Type a name &emsp;&ndash;or Cancel</p>",                       
           "Choose a Store Name", JOptionPane.PLAIN_MESSAGE);

      // A null name means the dialog was cancelled or closed.
      if (storeName == null) return;
      if (storeName.length() < 3) {
        Msg.info(Consts.NL + "Logon Password Store name needs at least 3 characters!" + Consts.NL, "Try Again?");
          continue;
      }
      // Only a non-null result ends the loop; a null result prompts again.
      tmpName = StoreTasks.isNewStoreNameOK(storeName);
      if (tmpName != null) break;
    } 
    
    // If the save fails, nothing is added, reported or offered for deletion.
    if (Output.saveToDisk(dataToEncrypt, keyField, pwField, 
                          dirPath, storeName + ".pwx", false)) {

      dboxDataSrc.addElement(storeName + ".pwx");       
      
      MsgAndFileKeys.KeyType keyT = null;      
      // The key-field text is shown unless the key type turns out to be KeyStore, in which case
      // the pwField text is shown instead.
      String storPw = keyField.getText();
      
      try {
        keyT = MsgAndFileKeys.pbeORkeyStore(keyField, pwField);        
        if (MsgAndFileKeys.KeyType.KeyStore == keyT)
          storPw = pwField.getText();
      } catch (KeyException e) {          
        // The store is already saved at this point, so this failure only skips the success message
        // and the delete prompt.
        Msg.except(storeName + " saved" + "<br/><br/>" +  
                   "but unexpected (not fatal) problem.",
                   "Can't Get Key", e); return;
      }      
      Msg.info(Consts.NL + "Installed Passwords in  " + storeName + Consts.NL + Consts.NL +
          "Using " + keyT.made + " key with password <b>"+
          storPw, "Logon Passwords Installed");
      
            // Ask if delete Text file?      
      int ans = JOptionPane.showConfirmDialog(pwChsrPnl, 
          "<html><p style='font-size:14pt'>" + storeName + 
          " is protected by encryption;<br/><br/>but " + 
          f.getName() + " is not." + NL2 + 
          "Want to delete " + f.getName() + "?",
          "Delete " + f.getName(),
          JOptionPane.YES_NO_OPTION);

      // 0 is JOptionPane.YES_OPTION. If immediate deletion fails, deleteOnExit retries when the
      // JVM exits.
      if (0 == ans) 
        if (!f.delete()) 
               f.deleteOnExit();      
    } 
  } // eofr
} //eoc
