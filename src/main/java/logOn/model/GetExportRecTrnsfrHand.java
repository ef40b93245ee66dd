/*
 * A transfer handler for a text field that accepts a pasted or dropped file list and writes the
 * first file's path into the field, rejecting folders with an error message.
 */
package logOn.model;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.TransferHandler;

import utils.MyForFAbsTrnsfrHndlr;

import view.userMsg.Msg;

public class GetExportRecTrnsfrHand extends MyForFAbsTrnsfrHndlr {    
  
  /**
   * This text is appended to the folder-rejection message.
   */
  final String _errMsg;
  
  public GetExportRecTrnsfrHand(final JTextField tf, final String errMsg) {
    super(tf, true);
    _errMsg = errMsg;
  }

  /**
   * This override to super class method allows user to Ctrl-C &  Ctrl-V
   * In case user cuts name Importing encrypted record
   * 
   * Also allows drop of files in textField
   */
  @Override
  public boolean importData(final TransferHandler.TransferSupport support) {
    try {      
      @SuppressWarnings("unchecked")
      final List<File> files = (List<File>) 
          support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);      
      // An empty list leaves the field unchanged.
      if (files.size() < 1) return false;
      final File f = files.get(0);
      if (f.isDirectory()) {
        Msg.error("Can't paste data because " +
                     f.getName() + " is a folder" + _errMsg,  "Need a File"); 
        return false;
      }                      
      // Backslashes become "/" and a space follows each "/" so a long path can wrap. The caret
      // index comes from the unspaced length, so it falls inside the longer text, e.g. a
      // 40-character path puts it at 30.
      String s = f.getAbsolutePath().replaceAll("\\\\", "/");
      tf.setText(s.replaceAll("/", "/ "));
      tf.setCaretPosition(Math.max(0, s.length() - 10));
      return true;
    }
    catch (UnsupportedFlavorException e) {} catch (IOException e) {}

    // An unsupported flavor or an I/O failure ends here.
    return false;
  }
} // eoc
