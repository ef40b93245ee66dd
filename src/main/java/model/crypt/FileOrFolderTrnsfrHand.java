/*
 * Accepts a dropped file or folder into a text field and writes its absolute path there. Only the
 * first dropped item is used. The expectFile and expectFolder flags from the superclass decide
 * which kind is refused with an error dialog.
 */
package model.crypt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.TransferHandler;

import resources.Consts;

import utils.MyForFAbsTrnsfrHndlr;

import view.userMsg.Msg;

public class FileOrFolderTrnsfrHand extends MyForFAbsTrnsfrHndlr {
	/**
	 * Extra hint appended to the refusal messages; it is empty when the two-argument constructor
	 * is used.
	 */
	private final String _errMsg;

	public FileOrFolderTrnsfrHand(JTextField tf, boolean expectFolder) {
		this(tf, expectFolder, "");
	}
	public FileOrFolderTrnsfrHand(JTextField tf, boolean expectFolder, String errMsg) {
		super(tf, expectFolder);
		_errMsg = errMsg;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		try {
			List<?> data = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// An empty drop list is declined.
			if(data.size() < 1) {
				return false;
			}
			File inOrOut = (File) data.get(0);

			if (expectFile) {
				if (inOrOut.isDirectory() ) {
					Msg.error(inOrOut.getName() + " is a folder." + Consts.NL + Consts.NL 
							+ "Select a file" + Consts.NL + _errMsg
							, "Choose a File");
					return false;
				} 
			}
			if ( expectFolder && inOrOut.isFile() ) {
				Msg.error(inOrOut.getName() + " is a file." 
						+ Consts.NL + Consts.NL 
						+ "Select a folder" + Consts.NL + Consts.NL + _errMsg
						,"Need an Output Folder");
				return false;
			}
			tf.setText(inOrOut.getAbsolutePath());   
			tf.setCaretPosition(2);   // a little easier to read	
			return true;			
		} catch (UnsupportedFlavorException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
