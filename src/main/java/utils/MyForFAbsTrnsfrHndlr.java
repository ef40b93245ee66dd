package utils;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

/**
 * Base for text fields that accept dropped files or folders. Subclasses do the import and use
 * expectFile/expectFolder.
 */
@SuppressWarnings("serial")
public abstract class MyForFAbsTrnsfrHndlr extends TransferHandler {

    final protected JTextField tf;
    final protected boolean expectFile;
    final protected boolean expectFolder;

    /**
     * 
     * @param tf target text field
     * @param wereChasingFiles true to expect files, false to expect folders
     */
    public MyForFAbsTrnsfrHndlr(final JTextField tf, final boolean wereChasingFiles) {

        this.tf = tf;
        if (wereChasingFiles) {
            this.expectFile = true;
            this.expectFolder = false;
        } else {
            this.expectFile = false;
            this.expectFolder = true;
        }
    }

    /**
     * Accepts both files and folders.
     */
    public MyForFAbsTrnsfrHndlr(final JTextField tf) {
        this.tf = tf;
        this.expectFile = true;
        this.expectFolder = true;
    }

    /**
     * COPY
     * {@inheritDoc}
     */
    @Override
    public int getSourceActions(final JComponent c) {
        // Copy only, so a drag never removes anything from its source.
        return COPY;
    }

    /**
     * is data an importable list of one or more files?
     * 
     * @param support TransferSupport info you can questions
     * @return boolean if DataFlavors files list
     */
    @Override
    public boolean canImport(TransferSupport support) {
        // Checks only that the data is a file list. Whether each item is a file or a folder is
        // left to the import.
        return (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
    }

}
