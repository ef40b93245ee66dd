/*
 * Keeps the secret key alias that a crypt run uses, and reads it from the properties when no alias
 * is passed in. It also nests two helpers. NoIncludedFileNodesException builds its user message
 * from the current properties each time the message is asked for, naming the input root and the
 * first likely cause. SwCompletionWaiter listens to a SwingWorker and hides and disposes its
 * dialog once the worker's state turns DONE.
 */
package model.crypt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

import resources.Consts;

import utils.CdecLogger;
import utils.props.PropsZC;

public class CryptControl {
    
    private static final Logger log = CdecLogger.getLogger(CryptControl.class);
    
    public static final String NL2 = Consts.NL + Consts.NL;
    
    private final String _secKeyAlias;
    public CryptControl() {
        // The no-argument form reads the alias from the shared properties once, at construction,
        // so later property changes don't reach this instance.
        this(PropsZC.getProps().getSecKeyAlias());
    }
    
    public CryptControl(String pSecKeyAlias) {
        _secKeyAlias = pSecKeyAlias;
        log.fine("Constructing: CryptControl using secret key alias: " + pSecKeyAlias);
    }
    
    public String getSecKeyAlias() { return _secKeyAlias;   }
    
    
    public static class NoIncludedFileNodesException extends Exception {
        public NoIncludedFileNodesException() {  }
        
        @Override
        public String getLocalizedMessage() {
            PropsZC props = PropsZC.getProps();
            String msg = Consts.NL + "Nothing found to encrypt in Root Folder" + CryptControl.NL2
                    + PropsZC.getProps().getDirInputRoot() + CryptControl.NL2;
            // The checks run in order, so missing folders are reported before missing extensions;
            // a length under 2 counts as nothing selected.
            if (props.getDirsIncluded().length() < 2) {
                msg += "a/c no files or folders selected.";
            } else if (props.getExtensionsIncluded().length() < 2) {
                msg += "a/c no file extensions selected," + Consts.NL
                    + "Check 'Files/Folder/Extensions Selected'" + CryptControl.NL2;
            } else {
                msg += Consts.NL
                    + "Ensure there are files chosen for encryption." + CryptControl.NL2
                    + "Check 'Files/Folder/Extensions Selected'" + CryptControl.NL2
                    + "also click help and 'i' button" + CryptControl.NL2;
            }
            return msg;
        }
    }
    
    
    private static class SwCompletionWaiter implements PropertyChangeListener {
        private final JDialog dlg;
 
        SwCompletionWaiter(JDialog dlg) {
             this.dlg = dlg;
        }
 
        @Override
        public void propertyChange(PropertyChangeEvent pChangeEvent) {
            // Only the state change to DONE closes the dialog; progress and other property events
            // pass through untouched.
            if ("state".equals(pChangeEvent.getPropertyName())
                    && SwingWorker.StateValue.DONE == pChangeEvent.getNewValue()) {
                 dlg.setVisible(false);
                 dlg.dispose();
            }
        }
        
    }

}
