package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

/**
 * Dialog shows the FileFilter how to modify help
 * or the controlled encryption help.
 */
public class PropFF_EncCntrHelplDlg extends JDialog
        implements HyperlinkListener {
    
    /** This is the body of the help text panel for this dlg. */
    private final JEditorPane epane;
    private final static String FfExtHelpHtml = 
            "/resources/propEnc/ffExt/ffExt.html";
    private final static String CntrlEncHelpHtml = 
            "/resources/propEnc/eazCntrl/cntrlEnc.html";
    
    /**
     * The image URLs are resolved once at class load. A missing file gives null, which shows up as
     * an img src of "null".
     */
    private final static URL ff1 = Im.class.getResource( 
            "/resources/propEnc/ffExt/ff-1.png" );
    private final static URL ff2 = Im.class.getResource( 
            "/resources/propEnc/ffExt/ff-2.png" );
    private final static URL ffsummary = Im.class.getResource( 
            "/resources/propEnc/ffExt/ffSummary.png" );
    
    private void showExample(String title, JEditorPane jep) {
        jep.setBorder( new EmptyBorder( 0, 0, 0, 0));
        // This is a modal child of this dialog, so showExample returns only after the example is
        // closed.
        final JDialog dlg = new JDialog( this , title , true );
        dlg.setContentPane( jep );
        dlg.pack();
        //place offset from this dlg's upper left
        Point p = this.getLocationOnScreen() ;
        // For example, this dialog at (200,50) puts the example at (275,150).
        p = new Point(p.x+75, p.y+100);
        dlg.setLocation( p );
        dlg.setVisible( true );
    }
    
    /**
     * Use the link description to chose number of the ex.
     * @param evt
     */
    @Override
    public void hyperlinkUpdate(final HyperlinkEvent evt) {
        if( HyperlinkEvent.EventType.ACTIVATED.equals(evt.getEventType() )) {
            if ("ex1".equalsIgnoreCase(evt.getDescription())) {
                showExample( "Filter Files & Folders", new JEditorPane("text/html", 
                        "<div style='margin:0pt 0pt'><img " + 
                        "src='"+ ff1 +"' width='588' height='604'></div>") );
            } else if( "ex2".equalsIgnoreCase(evt.getDescription()) ){
                showExample( "Filter File Types" , new JEditorPane("text/html", 
                        "<div style='margin:0pt 0pt'><img " + 
                        "src='"+ ff2 +"' width='576' height='659'></div>") );
            } else if( "ex3".equalsIgnoreCase(evt.getDescription()) ){
                showExample( "Filter Both: Files & Folders and File Types" ,
                        new JEditorPane("text/html", 
                        "<div style='margin:0pt 0pt'><img " + 
                        "src='"+ ffsummary +"' width='596' height='524'></div>") );
            }
        }
    }//////////////////////////////////////////////////

    /**
     * 
     * @param owner
     * @param ffExt true for the file filter help, false for controlled encryption help
     */
    public PropFF_EncCntrHelplDlg( final JDialog owner , final boolean ffExt ) {
        // Not modal, so the owner stays usable while the help is open.
        super( owner , false );
        final JScrollPane spane = new JScrollPane(epane = makeJEditorPaneEnc(ffExt));
        epane.setEditable( false );
        epane.addHyperlinkListener(this);
        this.add( spane );
        
        //make it appear in upper left
        owner.setLocation( 0, 0 );
        
        //place on right upper
        final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        final int width = d.width, hight = d.height;
        
        // The width is fixed at 730 and the height leaves 125 pixels of screen, e.g. a 1080 screen
        // gives 955.
        setPreferredSize( new Dimension( 730 , hight -125 ));
        pack();
        // The default is flush with the screen's right edge. If it fits, it moves next to the
        // owner, e.g. owner 600 wide plus 730 on a 1920 screen puts x at 600.
        setLocation( width -getWidth() , 5 );
        if( (owner.getWidth() +getWidth()) < width ) {
            //room enough to move it next to owner's upper right
            setLocation( owner.getWidth() , 5 );
        }
        
        // This runs half a second later on the event thread, then scrolls back to
        // the top so the help opens at its start.
        final Timer scrollTimer = new Timer( 500, 
        new ActionListener() {@Override public void actionPerformed(ActionEvent e) {
            spane.getViewport().scrollRectToVisible( new Rectangle(0,0,10,5) );
        }} );
        scrollTimer.setRepeats( false );
        scrollTimer.start();
    }//end constructor

    /**
     * Creates and sets the JEditorPane with our doccumentation
     * @return the Jep for the help window.
     */
    private static JEditorPane  makeJEditorPaneEnc(boolean ffExt) {
        Object jep = null;
        
        String helpStr = "";
        String txtFileName = ffExt ? FfExtHelpHtml : CntrlEncHelpHtml;
        try {
            jep = new JEditorPane( Consts.class.getResource(txtFileName ));
        } catch (final Exception iox) {
            helpStr = "<p style='margin:30pt; font-size:22pt'>"+
                    "I/O error reading '"+txtFileName+"'";
            
            jep = new JEditorPane( "text/html", helpStr);
        }
        
        return (JEditorPane)jep ;
    }

}//end class PropFF_EncCntrHelplDlg
