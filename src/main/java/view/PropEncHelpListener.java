package view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;

import resources.Consts;
import resources.Im;

import utils.init.JarReader;
import utils.props.PropsZC;

import view.props.ShowPropertiesDlg;
import view.userMsg.Msg;

/**
 * Customizes {@link AbsHelpListener} for Encrypting.
 */
public class PropEncHelpListener extends AbsHelpListener {
    public static final String HELPhtml = "/resources/propEnc/propEncHelp.html";
    
    private String propEncLrnMoreStr, idFraudStr;
    
    /**
     * Used for the Config Save and reuse example
     * shown in help  .
     * @param title title of dlg
     * @param jep example to fill dlg with.
     */
    private static void showExample( String title , JEditorPane jep) {
        // This is a modal child of helpDlg, so setVisible at the end blocks until the example is
        // closed.
        final JDialog dlg = new JDialog( helpDlg , title , true );
        dlg.add( jep );
        jep.setBorder( new EmptyBorder( 0, 0, 0, 0));
        dlg.pack();
        //place slightly offset from helpDlg's upper left
        Point p = helpDlg.getLocationOnScreen() ;
        // This offsets the example from helpDlg's corner, e.g. helpDlg at (100,100) puts it at
        // (120,160).
        p = new Point(p.x+20, p.y+60);
        dlg.setLocation( p );
        dlg.setVisible( true );
    }
    
    @Override
    public void hyperlinkUpdate(HyperlinkEvent evt) {
        if( HyperlinkEvent.EventType.ACTIVATED.equals(evt.getEventType() )) {
            if ("savingChoices".equalsIgnoreCase(evt.getDescription())) {
                // If the image is missing, rsrcLink is null and the src attribute becomes the text
                // "null".
                URL rsrcLink = Im.class.getResource("/resources/propEnc/savingAndUsingPnl.png");
                String jepStr = 
                        "<p style='margin:0pt; padding:0pt'><img src='"+  rsrcLink +  "' "+
                         " width='728' height='664'> "+
                        "</p>";
                JEditorPane jep = new JEditorPane( "text/html" , jepStr);
                
                showExample("Saving and Selecting a Configuration", jep);
            } else if ("strategies".equalsIgnoreCase(evt.getDescription())) {
                URL rsrcLink = Im.class.getResource("/resources/propEnc/shareKeyEncOutput.png");
                String jepStr =
                        "<p style='margin:0pt; padding:0pt'><img src='"+  rsrcLink +  "' "+
                       " width='721' height='608'> "+
                       "</p>";
                JEditorPane jep = new JEditorPane( "text/html" , jepStr);
                
                showExample("Sharing Encryption Output Folders", jep);
            } else if ("whereSaved".equalsIgnoreCase(evt.getDescription())) {
                // The text comes from the strings built in makeAndModifyEazWhereAndIdFraud.
                // setCaretPosition(10) throws IllegalArgumentException if the document is shorter
                // than 10.
                learnMoreJep.setText( propEncLrnMoreStr );
                learnMoreJep.setEditable( false );
                learnMoreJep.setCaretPosition( 10 );
            } else if ("idFraud".equalsIgnoreCase(evt.getDescription())) {
                learnMoreJep.setText( idFraudStr );
                learnMoreJep.setEditable( false );
                learnMoreJep.setCaretPosition( 10 );
            } else if ("pubPvtKeys".equalsIgnoreCase(evt.getDescription())) {
                try {
                    URL rsrcUrl = 
                            Im.class.getResource("/resources/propEnc/pubPvtKeysLm.html");
                    // Clearing the stream property first makes setPage reload this URL even when
                    // it was the page loaded last (setText keeps the property).
                    learnMoreJep.getDocument().putProperty("stream", null);
                    learnMoreJep.setPage(rsrcUrl);
                } catch (IOException ex) {
                    learnMoreJep.setText("<br/><br/>Can't find pubPvtKeysLm.html");
                }
            } else if ("multipleBack".equalsIgnoreCase(evt.getDescription())) {
                try {
                    URL rsrcUrl = 
                            Im.class.getResource("/resources/propEnc/multipleBack.html");
                    learnMoreJep.getDocument().putProperty("stream", null);
                    learnMoreJep.setPage(rsrcUrl);
                } catch (IOException ex) {
                    learnMoreJep.setText("<br/><br/>Can't find multipleBack.html");
                }
            } else if ("ShowProps".equalsIgnoreCase(evt.getDescription())) {
                //show the current config
                showCrrntCnfg();
            } else if ("FpJar".equalsIgnoreCase(evt.getDescription())) {
                FngrPrntDlg dlg = new FngrPrntDlg("f");
                launchDlg(dlg);
            } else if ("FpDcrx".equalsIgnoreCase(evt.getDescription())) {
                FileDigestsDlg dlg = FileDigestsDlg.makeFileDigestsDlg();
                // makeFileDigestsDlg can return null, and then no dialog is launched.
                if( null == dlg ) {return;}
                launchDlg(dlg);
            } else if ("corruptEncryption".equalsIgnoreCase(evt.getDescription())) {
                final CorruptEncMsgDlg dlg = new CorruptEncMsgDlg();
                launchDlg(dlg);
            } else if ("KeyIsKey".equalsIgnoreCase(evt.getDescription())) {
                URL rsrcLink = Im.class.getResource("/resources/key/keyIsKey.html");
                try {
                    learnMoreJep.getDocument().putProperty("stream", null);
                    learnMoreJep.setPage(rsrcLink);
                } catch (IOException ex) {
                    learnMoreJep.setText("<html><br/><br/>Can't find 'keyIsKey.html");
                }
                learnMoreJep.repaint();
            } else if ("keyIsKeyExit".equalsIgnoreCase(evt.getDescription())) {
                // This restores the precomputed, token-filled Learn More string rather than
                // reloading the raw file.
                learnMoreJep.setText( propEncLrnMoreStr );
            } else if ("alice".equalsIgnoreCase(evt.getDescription())) {
                //show alice view
                JDialog dlg = new JDialog(helpDlg, "RSA Intro -Alice", true);
                dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                // The dialog is modal and owned by helpDlg, and the view gets the dialog as its
                // owner window.
                RsaAliceView view = new RsaAliceView(dlg);
                dlg.add(view);
                launchDlg(dlg);
            } else if ("aliceBob".equalsIgnoreCase(evt.getDescription())) {
                //show alice and bob view
                JDialog dlg = new JDialog(helpDlg, "RSA Intro -Alice & Bob", true);
                dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                RsaAandBView view = new RsaAandBView(dlg);
                dlg.add(view);
                launchDlg(dlg);
            } else {
                super.hyperlinkUpdate(evt);
            }//yea, lots of special features
        }//ignore non click hyperlink actions
    }//end hyperlinkUpdate
    
    /**
     * shows a message
     */
    private static void showCrrntCnfg() {
        // An ad hoc config whose root path is under 4 characters counts as unset. The message is
        // informational and the properties dialog still opens afterwards.
        if( PropsZC.isAdhoc() && PropsZC.getProps().getDirInputRoot().length() <4 ) {
            Msg.info( 
                    "<br/>Since you haven't made a selection for <b>Root Folder</b>,"+
                    "<br/><br/>Most of the fields are blank",
                    "Nothing Much to Show" , helpDlg);
        } 
        ShowPropertiesDlg dlg = new ShowPropertiesDlg();
        dlg.setLocation( Utils.xForContainerCenterInJframe( dlg ) );
        dlg.setVisible(true);
    }

    /**
     * Creates a helpDlg with a Jep Overview panel
     * and a Jep for Learn More- that changes with links.
     * Back to learn Mor button, and listenersForHpLinks
     * keyIsKey
     */
    public PropEncHelpListener( ) {
        super( HELPhtml );
        
        //make dlg bigger
        final Component cmp =  helpDlg.getContentPane().getComponent(1);
        Dimension d = cmp.getPreferredSize();
        final int h = 100;
        // The overview starts 100 high, but its large maximum lets the vertical layout stretch it.
        // Alignment 0 keeps it at the top.
        overViewJep.setPreferredSize( new Dimension( d.width, h ));
        overViewJep.setMaximumSize( new Dimension( d.width,  1850 ));
        overViewJep.setAlignmentY( 0f );
        
        d = helpDlg.getPreferredSize();
        helpDlg.setSize( new Dimension( d.width +50 , d.height ));
        
        helpDlg.pack();
        helpDlg.setVisible(true);
    }//end PropEncHelpListener
    
    /**
     * Learn more and idFraud add the correct properties 
     * as needed
     * @return the JEditorPane for Learn more with fingerprint hrf attached
     */
    @Override
    protected JEditorPane makeAndModifyEazWhereAndIdFraud() {
        // Defaults are set first so a failed read still leaves readable text. If only the second
        // read fails, the first keeps its loaded value.
        propEncLrnMoreStr= "Couldn't find propEncLm";
        idFraudStr= "Couldn't find fingerPrint html";
        
        JEditorPane jep = new JEditorPane();
        try {
            propEncLrnMoreStr = readIn( "propEncLrnMore" );
            idFraudStr = readIn( "idFraud" );
            
            // The HTML content type makes setText below show as HTML. Loading the page by URL
            // would finish later and add the unfilled page to the filled text.
            jep.setContentType( "text/html" );
        } catch( IOException iox) {
            //defaults set at top of this method are used
        }
        jep.setText( propEncLrnMoreStr );
        jep.setEditable( false );
        
        //add listener to catch FP link
        jep.addHyperlinkListener( this );
        jep.setAlignmentX( 0f );
        jep.setBorder( Borders.EMPTY);
        return jep;
    }//end makeAndModifyEazWhereAndIdFraud

    /**
     * Read in a html and fill in current configs props. 
     * @param fName fileName which is looked up as
     * /resources/propEnc/<i>fName</i>.html, that is
     * <b>.html is appended</b> to the passed in name.
     * @return the fully loaded and parsed String with 
     * props having real values vs replacement tokens.
     * @throws IOException if it can't find it or has other I/O problem
     */
    private static String readIn(final String fName) throws IOException {
        String evilHeader = "/resources/propEnc/";
        evilHeader += fName + ".html";
        // InputStreamReader without a charset decodes with the platform default.
        final InputStream istrm = Consts.class.getResourceAsStream(evilHeader);
        final BufferedReader bdr = 
            new BufferedReader(new InputStreamReader(istrm));
        final char[] buff = new char[16384];
        final StringBuilder buffy = new StringBuilder();
        
        int numRead;
        // Only numRead characters are appended, so the last partial chunk of the 16K buffer adds
        // no stale characters.
        while ((numRead = bdr.read(buff, 0, buff.length)) != -1) {
            buffy.append( buff, 0, numRead );
        }
        bdr.close();
        
        // Names starting with "prop" get the JAR_PATH and PROP_DIR tokens and "idFraud" names get
        // CURRENT_CONFIG. Each token must be present, since indexOf gives -1 otherwise and replace
        // then throws.
        if( fName.startsWith("prop")) {
            //replace certain tokens with values
            String jName = JarReader.getJarReader().getJarFile().getName();
            // The regex "\\\\" matches one backslash, so a parent of C:\app becomes C:/app.
            String root = new File(jName).getParent().replaceAll( "\\\\" , "/" );
            root += "/";
            String propDir = root + "data/properties/";
            // propDir is built before root gets spaces, so neither path gets doubled spaces, e.g.
            // "C:/app/data/properties/" becomes "C:/ app/ data/ properties/ ".
            propDir = propDir.replaceAll( "/" , "/ " );//make file text wrap
            root = root.replaceAll( "/" , "/ " );//make file text wrap
            
            int idx = buffy.indexOf( "JAR_PATH");//
            
            buffy.replace( idx , idx + "JAR_PATH".length() , root );
            int idx2 = buffy.indexOf( "PROP_DIR");
            buffy.replace( idx2 , idx2 + "PROP_DIR".length() , propDir );
        } else if( fName.startsWith( "idFraud") ) {
            //replace the tow holder for current configuration
            int idx = buffy.indexOf( "CURRENT_CONFIG");//
            buffy.replace( idx , idx + "CURRENT_CONFIG".length() , 
                    PropsZC.getProps().getName() );
        }
        
        return buffy.toString();
    }//end readIn
}//end PropEncrHelpListener
