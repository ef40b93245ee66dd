package view;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

import resources.Im;

/**
 * Customizes {@link AbsHelpListener} for Decrypting.
 */
public class PropDecHelpListener extends AbsHelpListener {
    
    private static final String LRN_MR_Str = 
            "/resources/fileStrategy/fileCipherLearnMore.html";
    
    @Override
    public void hyperlinkUpdate(HyperlinkEvent evt) {
        // Only clicks act here; hover enter and exit events fall through with nothing done.
        if( HyperlinkEvent.EventType.ACTIVATED.equals(evt.getEventType() )) {
            // Link descriptions are matched ignoring case, and anything not matched here goes to
            // the superclass handler.
            if ("FpJar".equalsIgnoreCase(evt.getDescription())) {
                FngrPrntDlg dlg = new FngrPrntDlg("f");
                launchDlg(dlg);
            } else if ("KeyIsKey".equalsIgnoreCase(evt.getDescription())) {
                // A missing resource makes getResource return null, which setPage rejects with an
                // IOException, so the fallback text is shown instead.
                URL rsrcLink = Im.class.getResource("/resources/key/keyIsKey.html");
                try {
                    learnMoreJep.setPage(rsrcLink);
                } catch (IOException ex) {
                    learnMoreJep.setText("<html><br/><br/>Can't find 'keyIsKey.html");
                }
                learnMoreJep.repaint();
            } else if ("keyIsKeyExit".equalsIgnoreCase(evt.getDescription())) {
                try {
                    // Reloads the same Learn More page given to the superclass, which undoes the
                    // KeyIsKey page.
                    learnMoreJep.setPage( Im.class.getResource(LRN_MR_Str));
                } catch (IOException ex) {
                    learnMoreJep.setText("<html><br/><br/>Can't reLoad 'Learn More'");
                }
            } else {
                super.hyperlinkUpdate(evt);
            }//yea, lots of special features
        }//ignore non click hyperlink actions
    }//end hyperlinkUpdate

    /**
     * Creates a helpDlg with a Jep Overview panel
     * and a Jep for Learn More- that changes with links.
     * Back to learn Mor button, and listenersForHpLinks
     * keyIsKey
     */
    public PropDecHelpListener() {
        super("Decrypt" , "/resources/propEnc/propDecHelp.html" , LRN_MR_Str );
        //adjust the dlg
        final Dimension dlgD = helpDlg.getPreferredSize();
        // helpDlg exists only once super(...) has run. It is widened 75 pixels past its preferred
        // width, and its height is kept.
        helpDlg.setSize( new Dimension( dlgD.width +75 , dlgD.height ));
        
        helpDlg.setVisible(true);
    }
}//end PropDecrHelpListener
