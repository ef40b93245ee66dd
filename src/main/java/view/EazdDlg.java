/*
 * Shows a dialog where the user switches three steps on or off: encrypt, keeping or deleting old
 * encrypted files, and zip. Each step also shows its output folder and a change button. Clicking a
 * toggle rebuilds the ftl step words through setFirstThenLast, which also rewrites the main button
 * text. paintCompMine draws those words beside the toggles over a painted background. The
 * controller later reads the plan from getEncSchedule, which turns every ftl entry holding a word
 * into an EazControl.Sch. A change button opens that folder's change panel and freezes the other
 * rows, and componentHidden puts them back when the panel closes. File counts come from the
 * included nodes of _nodeUtils.
 */
package view;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.EnumSet;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import model.crypt.EazControl;

import resources.Consts;

import utils.Archiver;
import utils.ForDNode;
import utils.NodeUtils;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.props.BigBtnAnimatePnl;
import view.props.PropDisplayer;
import view.props.PropEncDisplayer;
import view.userMsg.Msg;

/*
 * This Dlg shows the choices for encrypt, archive, and
 * zip.
 * 
 * Each of these three has a policy for its action and
 * also the folder that will be used by the action.
 * EazdDlg cannot do the action itself. The EazControl
 * must do the action, using the schedule read from this Dlg.
 */
public final class EazdDlg extends CryptCnfrmDlg implements ComponentListener
{
    /**
     * Assigned in the constructor from makeTitleBox. paintCompMine reads its location to place the
     * underline below the title.
     */
    private final Box	            titleBox;
    
    /**
     * Supplies the included file nodes for the counts. It is also passed to ToBeEncDlg and to
     * EazControl.launchDeterminer.
     */
    private final NodeUtils         _nodeUtils;
    
    /**
     * Counts only non-directory nodes. It is reset and refilled by setEncCnfrm_And_CountIncluded.
     */
    private int     numIncludedFilesTtl;
    private int     numFilesToCipher;
    /**
     * The sum of the lengths of the files flagged isClearDtGtEnc, so it moves together with
     * numFilesToCipher.
     */
    private long    numBytesToCipher;
    
    // if just encrypt, then "Only" etc.
    private final BigBtnAnimatePnl  encPnlBtn;
    private final BigBtnAnimatePnl  archivePnlBtn;
    private final BigBtnAnimatePnl  zipPnlBtn;
    
                                    // For map to encBtn, arcBtn, zipBtn
    private final String[] ftl = {"", "", ""};   

    // -----------left side components -------------- 
    JLabel numL;
    /**
     * Sits right after numL in encBox. Both turn gray while the encrypt toggle is off.
     */
    JLabel scheduledL = new JLabel(" scheduled for encryption");  
    
    JLabel arcStaticLbl;              // static "Old encrypted files"
    /**
     * Its text is written by showArchivePolicy: "Deleted", or a kept wording that depends on
     * whether the archive and encrypt folders match.
     */
    JLabel arcCrrntPolLbl;            // Policy and where  

    // ------------right side ----------------------
    private final EazFileScrollPnl  encFolderScrlPnl;
    private final EazFileScrollPnl  arcFolderScrlPnl;
    private final EazFileScrollPnl  zipFolderScrlPnl;      
    
    // Enabled only when zip is selected 
    private final JCheckBox showZipCb = new JCheckBox("Check to choose files before zip");
    
    
    // ---------------------------------------------------
    // see componentListeners componentShown/Hidden
    private boolean eazChgnOutputPnlShowing = false;
   
    // ----formats for eazBtn  --------
    private final String HTML = "<html><p style='margin:6pt; font-size:16pt'><b>";   
    
    /**
     * Gray colon separator placed between step names, both in the title label and in the eazBtn
     * text.
     */
    private final String SP = "<span style='font-size:14pt; color:gray'>&emsp; <b>:</b>&emsp; </span>";
    // ---------------------------------------------------
     
    private final JButton qMarkBtn  = new JButton(ImageIconMaker.IMG_Q_MARK);
    /**
     * Each change button is handed to its EazFileScrollPnl and routed in actionPerformed to open
     * that panel's change panel.
     */
    private final JButton chngE     = new ChngBtn();
    private final JButton chngA     = new ChngBtn();     // NOT name archiveBtn
    private final JButton chngZ     = new ChngBtn();     
         
    /**
     * The text always begins with the HTML prefix, and setEazBtnText rebuilds it after every
     * toggle.
     */
    private final JButton eazBtn = new JButton(HTML + "Encrypt");
    
    /**
     * The toggles' locations are relative to this panel, so paintCompMine adds its y to place the
     * step words.
     */
    private final JPanel   enc_arc_zip_Pnl; 
    
    // =======================================================
    private final static Dimension NrmlDim     = new Dimension(775, 725);
    
    /**
     * 50 px taller than NrmlDim, which leaves room for an open change panel. componentHidden goes
     * back to NrmlDim.
     */
    private final static Dimension EncChngDim  = new Dimension(775, 775);
        
        
    /*
     * Do all swing stuff in event thread. 
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The cast assumes every source that reaches this listener is an AbstractButton. The
        // toggles are compared by identity with their inner buttons.
        AbstractButton fromObj = (AbstractButton) e.getSource();
        
        if ( encPnlBtn.getBtn() == fromObj )  
        {
            encPnlBtn.setWipeImage_Start();    // start animation

            // The encrypt folder panel is enabled only while encryption is on.
            encFolderScrlPnl.setEncZipEnabled(encPnlBtn.isOn());
            
            // setFirstThenLast also refreshes the eazBtn text, so the labels and the button stay
            // in step.
            setFirstThenLast();  // sync policy and show files buttons 
            showFilesBtn.setVisible(encPnlBtn.isOn());
            
            // gray the count labels when encrypt is off
            for( JLabel l: new JLabel[]{numL, scheduledL} )
                l.setForeground(encPnlBtn.isOn() ? Color.black : Color.gray );
        }
        
        else if ( archivePnlBtn.getBtn() == fromObj )  // on == keep, off == delete
        {
            archivePnlBtn.setWipeImage_Start();
            
            // On means KEEP and off means DELETE. The policy is saved at once with the current
            // archive folder, and the cancel branch below does not undo it.
            PropSaver.newArchiver(archivePnlBtn.isOn() ? Archiver.Policy.KEEP : Archiver.Policy.DELETE, 
                                  PropsZC.getProps().getDirArchive());
            
            // Updates the policy label, the folder's visibility and chngA before the step words
            // are recomputed.
            showArchivePolicy();
            setFirstThenLast();    // sync policy and show files buttons                        
        }
        
        else if ( zipPnlBtn.getBtn() == fromObj )
        {
            zipPnlBtn.setWipeImage_Start();

            zipFolderScrlPnl.setEncZipEnabled(zipPnlBtn.isOn());
            // Choosing files before zipping only makes sense while zip is on.
            showZipCb.setEnabled(zipPnlBtn.isOn());

            setFirstThenLast();    // sync policy and show files buttons
        }
        
        //-----------------change buttons
        else if ( chngE == fromObj ){
        	
        	// Stops paintCompMine from drawing the step words while the other rows are hidden or
        	// disabled.
        	eazChgnOutputPnlShowing = true;                                 // used by paintCompMine
            
            // Disables the three toggles so the schedule cannot change while a folder is being
            // edited.
            setEazBtnsEnabled(false);
            
            // Once the change panel becomes visible, componentShown hides all three change
            // buttons. The listener was registered in the constructor.
            encFolderScrlPnl.getChngPnl().setVisibleMine();
            
            // The parent is encBox, so this hides the count, the scheduled label and the
            // show-files button together.
            numL.getParent().setVisible(false);
            
            archivePnlBtn.setEnabled(false);
            arcFolderScrlPnl.setVisible(false);
               
            zipPnlBtn.setEnabled(false);
            zipFolderScrlPnl.setEncZipEnabled(false);
            
            showZipCb.setVisible(false);
            eazBtn.setEnabled(false);
                        
            // Grows the dialog so the change panel fits. componentHidden later restores NrmlDim
            // and packs.
            setSize(EncChngDim);
        }
        else if ( chngA == fromObj ){ 
        	// Same freeze as for chngE, but here encrypt and zip are disabled instead of archive
        	// and zip.
        	eazChgnOutputPnlShowing = true;
            
            setEazBtnsEnabled(false);

            arcFolderScrlPnl.getChngPnl().setVisibleMine();
            
            encPnlBtn.setEnabled(false);
            encFolderScrlPnl.setEncZipEnabled(false);
            numL.getParent().setVisible(false);
            
            zipPnlBtn.setEnabled(false);
            zipFolderScrlPnl.setEncZipEnabled(false);
            
            showZipCb.setVisible(false);
            eazBtn.setEnabled(false);
                        
            setSize(EncChngDim);
        }
        else if ( chngZ == fromObj ){ 
        	// Same freeze again: encrypt is disabled and the archive folder row is hidden.
        	eazChgnOutputPnlShowing = true;

            setEazBtnsEnabled(false);

            zipFolderScrlPnl.getChngPnl().setVisibleMine();
            
            encPnlBtn.setEnabled(false);
            encFolderScrlPnl.setEncZipEnabled(false);
            numL.getParent().setVisible(false);
            
            archivePnlBtn.setEnabled(false);
            arcFolderScrlPnl.setVisible(false);    
            
            showZipCb.setVisible(false);
            eazBtn.setEnabled(false);
            
            setSize(EncChngDim);
        }
 
        //--------------------------------------------------------------
        if (showFilesBtn == fromObj )
        {
        	// With no extensions chosen there is nothing to list, so the method returns after the
        	// message and opens no dialog.
        	if( PropsZC.getProps().getExtensionsIncluded().length() < 1 ){
            	Msg.info("No file extensions selected."
                		+Consts.NL+Consts.NL+ "Nothing to show"
                		, "No File Extensions Selected");
            	return;
            }
        	
            // This chain is separate from the one above. Each source matches at most one branch
            // across both chains.
            ToBeEncDlg dlg = new ToBeEncDlg(this, _nodeUtils);
            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
        }
        //--------------------------------------------------------------
        else if( qMarkBtn == fromObj )
        {
            new PropFF_EncCntrHelplDlg(this, false).setVisible(true);
        }
        else if( eazBtn == fromObj )
        {
           // ftl is left as set, so a later getEncSchedule call reflects the user's choices.
           ViewControl.jframe.setVisible(true); 
           setVisible(false);
        }
        else if ( cancelBtn == fromObj )
        {
            // Emptying every ftl entry makes getEncSchedule return an empty set, because no entry
            // is longer than 2 characters.
            for( int i=0; i<ftl.length; i++ ) ftl[i] = "";
            
            ViewControl.jframe.setVisible(true); 
            setVisible(false);
        }
    }
    
    
    
    
    // =========================================================================
    /*
     *  Paints the background regions, the bottom line, the line
     *  under the title and the "First/Then/Last" labels.
     */
    void paintCompMine(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;

        // Sizes are taken from the dialog's bounds, not from the panel being painted.
        final Rectangle rect = this.getBounds();  // dialog
        final int locY  = rect.height;
        final int locX  = rect.width;
        
        g2.setPaint(new GradientPaint(0f,0f, Color.gray,
                                      0f,locY, Color.LIGHT_GRAY ));
        g2.fillRect(0, 0, locX, locY);
        
        // three regions from top down
        
        // 1 ------------ PEACH_COLOR is FILL of TOP border ---------        
        g2.setPaint(new GradientPaint(0f, 0f, Color.white,
                                      0f,locY*2f/3f, PropDisplayer.PEACH_COLOR.brighter() ));

        // Region 1 is inset 8 px from the top and left and covers two thirds of the height. For
        // 775x725 it is 743 wide and 483 high.
        g2.fillRect(0 + 8, 8, locX - 32, locY *2/3);
        // -----------------------------
        g2.setPaint(new GradientPaint(0f,locY*8/12f, PropDisplayer.PEACH_COLOR.brighter(),
                                      0f,locY*10f/12f, PropDisplayer.PEACH_COLOR ));
        // Region 2 starts at 8/12 of the height and is 2/12 high. For a height of 725 that is y
        // 483 and 120 high.
        g2.fillRect(0+ 8, locY *8/12, locX - 32, locY *2/12);

        // Region 3 is 20 px shorter than a twelfth-pair and capped at 80. For a height of 725: 120
        // - 20 = 100, so 80 is used.
        final int SPCRgn3 = Math.min( (locY*2/12 - 20), 80 );

        g2.setPaint(new GradientPaint(0f, locY*10f/12f, PropDisplayer.PEACH_COLOR,
                                      0f,locY, PropDisplayer.PEACH_COLOR.darker() ));
        g2.fillRect(0+ 8, locY *10/12, locX - 32,  SPCRgn3);
         
        //---------bottom line --------------------------
        g2.setPaint(PropDisplayer.PEACH_COLOR.darker());
        
        Stroke s = g2.getStroke();
        // A 30 px wide stroke with square caps and bevel joins, centred 15 px above the bottom, so
        // it fills the bottom 30 px. The old stroke is saved first and put back after the line.
        g2.setStroke( new BasicStroke(30, 2 , 2) );

        g2.drawLine(0, locY-15, locX, locY-15);
        // put back
        g2.setStroke( s );

        // =====2nd Line=====================
        final Point titleBoxLoc   = titleBox.getLocation();
        
        // The gradient runs from dark gray at the left to peach at half the width. The line is
        // drawn 46 px below the title box, from x+25 to 225 px short of the right edge.
        int y = titleBoxLoc.y + 42;
        g2.setPaint(new GradientPaint(0f, y, Color.darkGray,
                                      this.getWidth() / 2f, y, PropDisplayer.PEACH_COLOR ));
        g2.drawLine(titleBoxLoc.x + 25, titleBoxLoc.y + 46,    
                    getWidth() - 225, titleBoxLoc.y + 46);
            
        // The step words are drawn only when no change panel is open.
        if( ! eazChgnOutputPnlShowing )    
        {
            g2.setColor(Color.black);
            g2.setFont(Fonts.F_ARIAL_14B);
         
            final Point encLoc = encPnlBtn.getLocation();
            final Point arcLoc = archivePnlBtn.getLocation();
            final Point zipLoc = zipPnlBtn.getLocation();

            // Each word sits to the right of its toggle's x. The baseline is the panel's y plus
            // the toggle's y, minus 9 for encrypt, 7 for archive and 8 for zip.
            g2.drawString( ftl[0], encLoc.x + 33, 
                           (enc_arc_zip_Pnl.getLocation().y - 6) + encLoc.y - 3 );
            
            g2.drawString( ftl[1], arcLoc.x + 33, 
                           (enc_arc_zip_Pnl.getLocation().y - 4) + arcLoc.y - 3 );
            
            g2.drawString( ftl[2], zipLoc.x + 38, 
                           (enc_arc_zip_Pnl.getLocation().y - 5) + zipLoc.y - 3 );
        }            
    }  
    
    
    
    
    /*
     * Restores the dialog after a change panel is hidden.
     */
    @Override
    public void componentHidden(ComponentEvent arg0)            // ChangePropPnl
    {
        // Called when any of the three change panels is hidden (registered in the constructor).
        // The toggles come back and the folder panels follow their toggle states.
        setEazBtnsEnabled(true);
        
        encFolderScrlPnl.setEncZipEnabled(encPnlBtn.isOn());
        
        numL.getParent().setVisible(true);
        
        // Uses the stored policy rather than the toggle to decide whether the archive folder row
        // shows.
        if( Archiver.Policy.KEEP == PropsZC.getProps().getArc_DelPolicy() )
            arcFolderScrlPnl.setVisible(true);
        
        // chngA is shown again only while keeping, which matches showArchivePolicy.
        chngA.setVisible(archivePnlBtn.isOn());
        
        zipFolderScrlPnl.setEncZipEnabled(zipPnlBtn.isOn());
        
        showZipCb.setVisible(true);
        // Lets paintCompMine draw the step words again.
        eazChgnOutputPnlShowing = false;
        eazBtn.setEnabled(true);
               
        // After setSize, pack() sizes the window to the layout's preferred size. repaint then
        // redraws the painted background.
        setSize(NrmlDim);
        
        pack();
        repaint();
    }

    
    /*
     * Hides the change buttons while a change panel is showing.
     */
    @Override
    public void componentShown(ComponentEvent arg0)            // ChangePropPnl
    {
        // While any change panel is showing, none of the three change buttons is visible.
        final JButton[] changeBtnA = {chngE, chngA, chngZ};

        for( JButton btn : changeBtnA )  btn.setVisible(false);
   }

    @Override
    public void componentResized(ComponentEvent arg0)    // ChangePropPnl
    {
    }
    
    
    // -----------------------------------------------
    
    private void setFirstThenLast()
    {
        // A single space marks "no step". It is too short for getEncSchedule, which needs more
        // than 2 characters.
        ftl[0] = " ";
        ftl[1] = " ";
        ftl[2] = " ";
        
        // i is 0 when archiving is on and the trimmed encrypt folder equals the archive folder. In
        // that case old files stay with the new ones and there is no separate archive step. Delete
        // always counts as a step.
        int i = 1;

        final boolean sameDir = PropsZC.getProps().getEncOutputDir().trim()
                                       .equals( PropsZC.getProps().getDirArchive() );
        
        if( archivePnlBtn.isOn() && sameDir  ) i = 0;
        
        // encOnly, encThenArc, encArcThenZip, encThenZip
        
        if( encPnlBtn.isOn() )
        {
            // Examples. Encrypt, separate archive and zip all on gives First, Then, Last. Encrypt
            // on with archive in the same folder and zip off gives Only, blank, blank. Encrypt off
            // with delete and zip on gives blank, First, Then.
            ftl[0] = "Only";
            if( i != 0 || zipPnlBtn.isOn() ) ftl[0] = "First";
        }
        
        if( 0 != i )
        {
            ftl[1] = "Only";
            if( encPnlBtn.isOn() )            ftl[1] = "Then";
            else if( zipPnlBtn.isOn() )       ftl[1] = "First";
        }
        
        if( zipPnlBtn.isOn() )
        {
            ftl[2] = "Only"; 
             
            if( encPnlBtn.isOn() && i != 0 )  ftl[2] = "Last";
            else if( encPnlBtn.isOn() || i != 0 )  ftl[2] = "Then";
        }
        
        // Repaints so paintCompMine draws the new words.
        setEazBtnText();
        repaint();
    }
    
    
    private void setEazBtnText()
    {
        // The archive segment is always appended after SP, as "Archive" or "Delete Old", even when
        // encrypt is off. In that case the text starts with the separator.
        String btnText = HTML;

        if( encPnlBtn.isOn() ) 
        {
            // Turns the count labels black or gray to match the encrypt toggle.
            scheduledL.setForeground( Color.black );
            numL.setForeground( Color.black );
            
            btnText += "Encrypt";
        }   
        else
        { 
            scheduledL.setForeground( Color.gray );
            numL.setForeground( Color.gray );
        }
        
        String arc = "Archive";
        if( !archivePnlBtn.isOn() )                arc = "Delete Old";
        
        btnText += SP  +  arc;

        if( zipPnlBtn.isOn() ) btnText += SP + "Zip the Crypt";
         
        if( btnText.length() <= HTML.length() + 5 )   btnText = "Nothing To Do";

        eazBtn.setText( btnText );
        eazBtn.repaint();
    }
    
    // -----------------------------------------------
    
    void doCustomEncOnly()
    {
        ((EazControl) _cryptControl).doCustomEncOnly();
    }
    
    // --------------------------------------------------------

    public EnumSet<EazControl.Sch> getEncSchedule()
    {
        // Index j of ftl maps to Sch.values()[j], so the order of the first three constants must
        // match encrypt, archive, zip. i and j always advance together.
        final EnumSet<EazControl.Sch> schSet = EnumSet.noneOf(EazControl.Sch.class);        
        
        // a step is scheduled when its ftl label is set
        int i = 0;
        final EazControl.Sch[] sa = EazControl.Sch.values();
        for( int j=0; j<3; j++)
        {
            // Only the words Only, First, Then and Last pass the length test. "" and " " do not.
            if( ftl[i].length() > 2 ) schSet.add( sa[j] );
            i++;
        }
        
        // The flag is set on the shared Zip enum constant, and this method never clears it.
        if( showZipCb.isSelected() ) EazControl.Sch.Zip.setShowZipTrue();
             
        return schSet;
    }
    

    /**
     * These return the values stored by the last setEncCnfrm_And_CountIncluded call.
     */
    public int getNumInclFiles() { return numIncludedFilesTtl; }
    
    public int getNumFilesToCipher() { return numFilesToCipher; }

    public long getNumBytesToCipher() { return numBytesToCipher; }

    public boolean isZipCbSelected()     { return showZipCb.isSelected(); }

    
    //----------------------------------------------------------
    
    void idEncCndtt_setNumL()
    {
        // Every flag is cleared first, so only nodes marked after the determiner runs are counted.
        for( ForDNode nd :_nodeUtils.getIncludedFileNodeList() )
            nd.setClearDtGtEnc(false);
        
        EazControl.launchDeterminer(_nodeUtils);
        
        numFilesToCipher = 0;
        // recalc
        for( ForDNode nd :_nodeUtils.getIncludedFileNodeList() )  
            if( nd.isClearDtGtEnc() )     numFilesToCipher ++;    
        
        // Recomputes all three counters, skipping directories, and overwrites the count made just
        // above.
        setEncCnfrm_And_CountIncluded();
        
        // Same format as in makeEazPnl with the default locale's grouping. For example, 1234 of
        // 5000 shows as "1,234 (of 5,000)". numL keeps the maximum size set when it was built.
        numL.setText( "<html><p style='margin:0pt'>" + 
                String.format( "%,d", numFilesToCipher ) + 
                "&ensp;" + 
        "<span style='font-size:14pt'>(of " + 
                      String.format( "%,d", numIncludedFilesTtl ) + ")" );
        numL.repaint();
    }
    
    
    void showArchivePolicy()
    {
        String arcTxt = "<span style='font-size:.88em; color:rgb(96,96,96)'>";

        // Keeping shows "Kept & Moved to", or "Kept with New Encrypted in" when the archive folder
        // string equals the encrypt output folder.
        if( archivePnlBtn.isOn() ) 
        {
        arcCrrntPolLbl.setText("<html><p>Kept" + arcTxt + "&ensp;&amp;&ensp;"
                               + "</span>Moved to" );
        
        if( PropsZC.getProps().getDirArchive()
                   .equals(PropsZC.getProps().getEncOutputDir()) )                 
            arcCrrntPolLbl.setText("<html><p>Kept with New Encrypted" + arcTxt 
                                   + "&ensp;in" );
        
        // Caps the label so it does not widen arcBox.
        arcCrrntPolLbl.setMaximumSize(new Dimension(250, 35));
        
        arcFolderScrlPnl.setVisible(true);
        
        chngA.setVisible(true);
        }
        else
        {
            // Under delete there is no folder to show or change.
            arcCrrntPolLbl.setText("Deleted ");
            arcFolderScrlPnl.setVisible(false);
            chngA.setVisible(false);
        }
        
        // The button text depends on the archive toggle, so it is rebuilt here.
        setEazBtnText();
        
        archivePnlBtn.startAnim();
    }
    
    

    // ============ constructor ======================
    public EazdDlg(PropEncDisplayer propPnlIn, 
                   EazControl cal, NodeUtils nodeUtils_toBeEnc_)   
    {
        // The controller passed in later reads the schedule. The constructor builds the toggles,
        // then the folder panels, which need the toggles, then the layout, and finally syncs the
        // labels.
        super(cal, 'E');
        _nodeUtils = nodeUtils_toBeEnc_;
        
        // Both the property panel and the controller receive this dialog's component events, such
        // as being shown or hidden.
        addComponentListener( propPnlIn ); 
        
        addComponentListener( cal );
        
        // The window's close box does nothing. The dialog is left through Cancel or eazBtn, and
        // both show ViewControl.jframe again.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        
        // EazFileScrollPnl needs values
        final PropsZC pc = PropsZC.getProps();

        //----------------------------- 
        BufferedImage bi = BufferedImMaker.getScaledBi("encryptedBlackFolder.png", 45, 45);
        
        // The second image is the first one passed through PropDisplayer.rop.
        encPnlBtn = new BigBtnAnimatePnl(bi, 
                                        PropDisplayer.rop.filter(bi, null), 
                                        "Encrypt", this);
        // Only one component for N- components
        chngE.setActionCommand("enc");
        
        // 2. encFolderScrlPnl needs encPnlBtn
        encFolderScrlPnl = new EazFileScrollPnl("Saved in", pc.getEncOutputDir(), encPnlBtn, chngE,  this);   
        // ----------------------------------------------------
        // arcPnlBtn

        bi = BufferedImMaker.getScaledBi("archiveBig.png",  36, 36);
        // The archive toggle's starting state is taken from the stored policy.
        boolean isDelBtnOn = ( Archiver.Policy.DELETE == PropsZC.getProps().getArc_DelPolicy() );
               
        archivePnlBtn = new BigBtnAnimatePnl(bi, 
                                             BufferedImMaker.getBufferedImage("Delete24.gif"),
                                             "Archive", this, isDelBtnOn);
        // Only one component for N- components
        chngA   .setActionCommand("arc");
        
        // display changes in two methods 
        arcCrrntPolLbl = new JLabel();
        // arcCrrntPolLbl is created just above so that showArchivePolicy, run at the end of the
        // constructor, can set its text.
        arcFolderScrlPnl = new EazFileScrollPnl("Saved in", pc.getDirArchive(), archivePnlBtn, chngA, this);
        // ------------------ zipPnl ------------------------------------
        bi = BufferedImMaker.getScaledBi("zipTheCrypt2.png",  45, 45);
        zipPnlBtn = new BigBtnAnimatePnl(bi,
                                        PropDisplayer.rop.filter(bi, null),
                                        "Zip", this, true); 

        // Folder and file name are joined with no separator added, so the stored folder must
        // already end with one.
        final String zipPath= pc.getZipOutputDir()+ pc.getZipName();
        // Only one component for N- components
        chngZ.setActionCommand("zip");
        zipFolderScrlPnl = new EazFileScrollPnl("Saved in", zipPath, zipPnlBtn, chngZ,  this);
        
        // The zip folder and checkbox start disabled. The zip toggle enables them in
        // actionPerformed.
        zipFolderScrlPnl.setEncZipEnabled(false);
        showZipCb.setEnabled( false );
        
        cancelBtn.setText( "<html><p style='margin:4pt 3pt'>Cancel" );
        // These inherited buttons get this listener here. eazBtn, qMarkBtn and the change buttons
        // get it in the builder methods.
        final JButton[] btns = {cancelBtn, showFilesBtn}; 
        for( JButton btn : btns ) btn.addActionListener(this);
        
        // Listening on the change panels is what drives componentShown and componentHidden.
        final JPanel[] jpA = {encFolderScrlPnl.getChngPnl(), arcFolderScrlPnl.getChngPnl(), zipFolderScrlPnl.getChngPnl()};
        for( JPanel p : jpA ) p.addComponentListener(this);
        // ----------------------------------------------
        setEncCnfrm_And_CountIncluded();
      
        // ---------------------------
        JPanel cp = new JPanel(){ 
            // The default painting runs first, then paintCompMine draws the background and words.
            // Child components are painted on top afterwards.
            @Override
            public void paintComponent(Graphics g) { super.paintComponent(g); 
            paintCompMine(g); } };

        // --------------------
        
        Box southBox = makeButtonBox();     // horz Box of two buttons
        southBox.setMinimumSize (new Dimension(625, 75));
        southBox.setPreferredSize(new Dimension(650, 75));
        
        cp.setLayout(new BorderLayout()); 
        // The final field is assigned inside the add call. paintCompMine depends on it.
        cp.add(this.titleBox = makeTitleBox(),  BorderLayout.NORTH); // north border
        
        // makeEazPnl builds numL from the counts computed just above. It also creates the labels
        // that setFirstThenLast and showArchivePolicy use, so those two calls must come after it.
        cp.add(enc_arc_zip_Pnl = makeEazPnl());
        
        cp.add(southBox, BorderLayout.SOUTH);
        // ----------------------------------------
        
        setFirstThenLast();  // sync policy and show files buttons
        showArchivePolicy();
        
        // This border replaces the one set inside makeEazPnl and leaves 60 px above the first
        // toggle.
        enc_arc_zip_Pnl.setBorder(new EmptyBorder(60, 0, 10, 0));
        cp.setBorder(new EmptyBorder(25, 55, 35, 35));
       
        getContentPane().add(cp);
        pack();
    }
 
    
    
    /**
     * This enables or disables the toggles' inner buttons. The change branches in actionPerformed
     * also call setEnabled on the toggle panels themselves.
     */
    private void setEazBtnsEnabled(boolean doENABLE)
    {
        JButton[] ba = {encPnlBtn.getBtn(), 
                        archivePnlBtn.getBtn(), 
                        zipPnlBtn.getBtn()};
        
        for( JButton btn: ba )      btn.setEnabled(doENABLE);
    }

 
    /**
     * Example: three files, two of them flagged with 100 and 250 bytes, plus one folder give
     * totals of 3, 2 and 350.
     */
    private final void setEncCnfrm_And_CountIncluded()
    {
        // Resetting first keeps repeated calls from adding to old totals.
        numIncludedFilesTtl = 0;
        numFilesToCipher    = 0; 
        numBytesToCipher    = 0L; 
        
        for( ForDNode nd :_nodeUtils.getIncludedFileNodeList() )
        {
            if( nd.fORd().isDirectory() ) continue;
            ++numIncludedFilesTtl;
            
            if( nd.isClearDtGtEnc()    )
            {
                numFilesToCipher ++;
                numBytesToCipher += nd.fORd().length();
            }
        } 
    }
    
    
    /*
     * Title row with the help button at the right.
     */
    private Box makeTitleBox() 
    {
        // ---------------------------------------------
        JLabel spcLblIn = new JLabel("<html><p style='margin-bottom:0pt; color:rgb(64,64,64)'>Encrypt" + 
                                     SP + "Archive" +
                                     SP+"Zip"  + 
                                     "<span style='margin-bottom:0pt; color:rgb(164,164,164)'>&ensp;" +
                                     "<b>Control");
        
        spcLblIn.setFont(Fonts.F_ARIAL_28B);
        
        spcLblIn.setForeground(Color.black);

        // Only the question-mark icon shows, with no border or filled button area.
        qMarkBtn.setBorder(Borders.EMPTY);
        qMarkBtn.setContentAreaFilled(false);
        qMarkBtn.addActionListener(this);
        // --------------------
        Box titleBox = Box.createHorizontalBox();
        
        titleBox.add( spcLblIn );
        titleBox.add( Boxes.cra(25, 5) );
        // The glue pushes the help button to the right end of the row.
        titleBox.add( Box.createHorizontalGlue() );
        
        titleBox.add( qMarkBtn);
        titleBox.add( Boxes.cra(15, 5));
  
        return titleBox;
    }
    
    
    //====================================
    private JPanel makeEazPnl()
    {
        Font fnt = Fonts.F_ARIAL_18;   
        
        final JButton[] btns = {chngE, chngA, chngZ}; 
        
        // Registering here routes the change buttons to actionPerformed.
        for( JButton btn : btns ) btn.addActionListener(this);
       
        numL = new JLabel("<html><p style='margin:0pt'>" 
                          + String.format( "%,d", numFilesToCipher )
                          + "&ensp;" 
                  + "<span style='font-size:14pt'>(of " 
                          + String.format( "%,d", numIncludedFilesTtl)  
                          + ")");
        numL.setFont(fnt);
        
        // Width is measured on the plain text, with two spaces in place of &ensp;, in the 18 pt
        // font, plus 5 px. Height is capped at 16.
        int w = numL.getFontMetrics(fnt).stringWidth(String.format( "%,d", numFilesToCipher)
                                                     + "  (of " 
                                                     + String.format( "%,d", numIncludedFilesTtl) + ")");
        
        numL.setMaximumSize(new Dimension(w + 5 ,16) );           
        
        
        scheduledL.setFont(Fonts.F_ARIAL_18);
        
        showZipCb.setFont(Fonts.F_ARIAL_18);


        // actionPerformed hides and shows this box through numL.getParent().
        Box encBox = Box.createHorizontalBox();
        
        encBox.add( numL );
        encBox.add( scheduledL );
        encBox.add( Boxes.cra(15, 5) );
        encBox.add( showFilesBtn );
        encBox.add( Box.createHorizontalGlue()  );
        
        Box arcBox = Box.createHorizontalBox();
         
        arcStaticLbl = new JLabel("Old encrypted files");
        arcStaticLbl.setFont(Fonts.F_ARIAL_16); 
        
                
        arcCrrntPolLbl .setFont(Fonts.F_ARIAL_18B);
        arcCrrntPolLbl.setVerticalAlignment(SwingConstants.BOTTOM);
        
        arcBox.add( arcStaticLbl );
        arcBox.add( Boxes.cra(12, 5) );
        arcBox.add( arcCrrntPolLbl);
        arcBox.add( Box.createHorizontalGlue()  );
        arcBox.add( Boxes.cra(15, 5) );  
        
        // Bottom alignment lines up the small static label with the larger policy label.
        for( Component comp : arcBox.getComponents() )   
            ((JComponent)comp).setAlignmentY(Box.BOTTOM_ALIGNMENT);
        
        final boolean isDelBtnOn = ( Archiver.Policy.DELETE == PropsZC.getProps().getArc_DelPolicy() );
        
        // At start, the archive folder row is hidden when the stored policy is delete.
        if( isDelBtnOn ) arcFolderScrlPnl.setVisible(false);
            
        // --------------------------------------
        JPanel eazPnl = new JPanel();
        
        // Two columns: toggles on the left, a 36 px gap, then folder rows on the right.
        // GroupLayout skips invisible components by default, so closed change panels and a hidden
        // archive folder take no space.
        GroupLayout layout = new GroupLayout(eazPnl);
        eazPnl.setLayout(layout);
        GroupLayout.SequentialGroup horzGroup = layout.createSequentialGroup();
        
        // for both sides
        horzGroup.addGroup(
            layout.createParallelGroup()
            .addComponent(encPnlBtn)
            .addComponent(archivePnlBtn)
            .addComponent(zipPnlBtn) );
        
        horzGroup.addGap( 36 );
               
        horzGroup.addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(encFolderScrlPnl)
            .addGroup(layout.createSequentialGroup().addGap(100).addComponent(encBox))
            .addComponent(arcBox)
            .addComponent(arcFolderScrlPnl)
            .addComponent(zipFolderScrlPnl)
            .addGroup(layout.createSequentialGroup().addGap(100).addComponent(showZipCb))
            .addComponent( encFolderScrlPnl.getChngPnl() ) 
            .addComponent( arcFolderScrlPnl.getChngPnl() ) 
            .addComponent( zipFolderScrlPnl.getChngPnl() ) );
        
        layout.setHorizontalGroup(horzGroup);
        
        // The encrypt folder row is fixed at 50 px and centred on its toggle.
        GroupLayout.ParallelGroup vertPG1 = layout.createParallelGroup(GroupLayout.Alignment.CENTER)     
                                             .addComponent(encPnlBtn)
                                             .addComponent( encFolderScrlPnl, 
                                                            GroupLayout.Alignment.CENTER, 50, 50, 50);
        
        //------------------------------
        GroupLayout.ParallelGroup vertPG2 = layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(archivePnlBtn)
                                            .addComponent( arcBox, GroupLayout.Alignment.CENTER, 45, 45, 45 ); 

        // The zip row has a 50 px folder, a 10 px gap and the checkbox, aligned to the top of the
        // toggle.
        GroupLayout.ParallelGroup vertPG3 = layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                             .addComponent(zipPnlBtn)
                                             .addGroup( 
                      layout.createSequentialGroup().addComponent( zipFolderScrlPnl, 50, 50, 50)
                                                    .addGap(10).addComponent(showZipCb)
                                                                             ); 
                                             
        
        GroupLayout.SequentialGroup vertSG = layout.createSequentialGroup();
        vertSG.addGroup(vertPG1);
               
        vertSG.addGap(4);
        vertSG.addComponent( encBox );
        vertSG.addComponent( encFolderScrlPnl.getChngPnl() );                                            

        // A flexible gap that prefers 85 px and can shrink to 10 px when the dialog is short.
        vertSG.addGap( 10, 85, 85);

        
        vertSG.addGroup(vertPG2);
        vertSG.addComponent( arcFolderScrlPnl, 45, 45, 45 );  
        vertSG.addGap(18);
        vertSG.addComponent( arcFolderScrlPnl.getChngPnl() );                                
        
        vertSG.addGap( 10, 85, 85);

        vertSG.addGroup(vertPG3);
        
        vertSG.addComponent( zipFolderScrlPnl.getChngPnl() );       
        vertSG.addGap( 5, 35, 35);
        
        layout.setVerticalGroup(vertSG);
        
        // Non-opaque, so the painted gradients show through.
        eazPnl.setOpaque(false); 
        eazPnl.setBorder(new EmptyBorder(20, 25, 0, 0));
        
        return eazPnl;
    }
    
    
    
    
// ----------------------  Bottom Button  -----------------------------------------
    private Box makeButtonBox()       
    {
        eazBtn.addActionListener(this);    // "Enc"
                     
        // 1. ---------buttons side by side box------------------------
        Box box = Box.createHorizontalBox();
   
        box.add( Boxes.cra(25, 5) );        
        final JButton[] btnA = new JButton[]{ eazBtn, cancelBtn};
        
        // Both buttons get yellow text on black. Each is followed by a 15 px spacer.
        for( JButton btn:  btnA )  
        {
            btn.setForeground( Color.yellow );
            btn.setBackground( Color.black );
            
            box.add( btn );
            box.add( Boxes.cra(15, 5) );
        } 
                
        box.add( Boxes.cra(25, 5) );        
        box.setOpaque(false);
        
        // A lowered bevel outside with 8 px by 15 px padding inside.
        box.setBorder( BorderFactory.createCompoundBorder(
                                         BorderFactory.createLoweredBevelBorder(),
                                         BorderFactory.createEmptyBorder( 8, 15, 8, 15 ) ));
        
        return box;
    }
    // --------------------------------------------------------------------------------
    
    @Override
    public void componentMoved(ComponentEvent arg0){ }
    //-------------------------------------------------------------------------------------------------------
    
    
    public static void mainXXX(String[] args) throws Exception
    {
        // Uses Nimbus when installed, otherwise the current look and feel.
        for( UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels() )
        {
        if ( "Nimbus".equals(info.getName()) ) 
        {
          UIManager.setLookAndFeel( info.getClassName() );
          break;
        }
        }
      
      // Loads the named properties file, then builds the controller at screen position (200, 200).
      PropsZC.reSetProps("config-2.prop");
      EazControl.makeEazControl(null, new Point(200,200));
      
       // Ends the JVM with status -1 whatever other threads are still running.
       System.exit(-1);   // shutdown crypt thread
    }
    
}
