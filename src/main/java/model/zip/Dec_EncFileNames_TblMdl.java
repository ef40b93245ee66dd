/*
 * Builds a Swing table model of the regular files in the encrypted output directory. Each row
 * shows the file's recovered clear name, size and times, plus a checkbox choosing whether it goes
 * into the zip. The constructor runs a SwingWorker that reads each file's encrypted headers into
 * toBeZipMap behind a modal progress dialog, then waits for the worker's result, so the map is
 * filled before the constructor returns. getValueAt looks up each row's File in that map and falls
 * back to the encrypted name when no headers were read. setValueAt keeps the row flags and each
 * candidate's includeInZip in step, and sumSelCryptFiles totals the selected candidates.
 */
package model.zip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import model.crypt.CryptSetUp;
import model.crypt.EncHeaders;
import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileKeys;

import utils.InvokeAndWaitMsg;
import utils.NumAmt;
import utils.props.PropsZC;

import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.ViewControl;
import view.userMsg.Msg;

/** Table ZipIt - zip/don't zip column: Boolean; encrypted
 * names replaced with orig names.
 */
public class Dec_EncFileNames_TblMdl extends AbstractTableModel {
    
    /**
     * Row-indexed checkbox values; the worker sets an entry to true as it reaches that row, and
     * setValueAt rewrites it together with the candidate's includeInZip.
     */
    private final Boolean[] shouldZipIt;  // t / f val incl in zip
    public static final String[] columnNames = { "ZipIt", " ", "Name", "~# Megs", "Last Modified", "Encrypted" };
    
    /**
     * One candidate per table row, in the order makeCandidates listed them; a row index into this
     * array is also the index into shouldZipIt.
     */
    private final ZipCndtt[] cryptFileCndtts; // has Booleans for showing which to include in zip
    /**
     * Maps a candidate file to its decrypted headers; a file whose headers could not be read has
     * no entry, which getValueAt shows as " - " with blank dates.
     */
    private final TreeMap<File, EncHeadersAndClear> toBeZipMap 
            = new TreeMap<> ();
    private boolean canceled = false;
    private final ImageIcon decNameIcon = 
             ImageIconMaker.makeImageIcon( "encryptedBlackFolder.png", 20, 18);

    /**
     * Sum of the lengths of the candidates the worker visited, written once after its loop ends;
     * it stays 0 if the worker throws.
     */
    private long numBytesTtl;
    
    public Dec_EncFileNames_TblMdl ( ZipCndtt[] cryptFileCndtts, 
                                                      CryptSetUp est
                                               ) throws Exception {

        this.cryptFileCndtts = cryptFileCndtts;
        // Sized before the worker starts because doInBackground writes into it by index.
        shouldZipIt = new Boolean[this.cryptFileCndtts.length];
        
        // decrypt the names behind a modal progress dialog, then wait for the result
        DecDotCryptForZipTask ddcz = new DecDotCryptForZipTask( est );
        // execute() starts the worker, then the modal dialog's setVisible blocks here until done()
        // hides it.
        ddcz.execLaunch();
        
        // Rethrows a worker failure as ExecutionException, or a CancellationException after
        // cancel, out of the constructor.
        ddcz.get();
    }
    
    /**
     * Counts candidates with includeInZip set and adds their lengths; two selected files of 300
     * and 700 bytes give a count of 2 and 1000 bytes.
     */
    public NumAmt sumSelCryptFiles() {
        int n=0;
        long ba = 0;
        for( ZipCndtt zc : cryptFileCndtts ) {
            if( zc.includeInZip ) {
                n++;
                ba += zc.length();
            }
        }
        return new NumAmt(n, ba);
    }
    // Methods overriding ATM methods; needed by super-class
    ////////////////////////////        
    @Override
    public int getColumnCount() {  return  columnNames.length;  }

    @Override
    public String getColumnName(int column) { return columnNames[column]; }

    @Override
    public int getRowCount() { return cryptFileCndtts.length; }

    @Override
    public Class<? extends Object> getColumnClass(int column) {
        // Declaring column 0 as Boolean lets JTable render and edit it as a checkbox.
        if( column == 0) return Boolean.class;
        if( column == 1) return JLabel.class;
        if( column == 2) return String.class;
        if( column == 3) return Integer.class;
        if( column == 4) return String.class;
        if( column == 5) return String.class;
        
        // Reached only for a column index of 6 or more; the caller then gets null.
        Msg.error( "&emsp; . . .trying to access column > 5 ", "Bad Column Index");
         return null;
    }
    @Override
    public Object getValueAt(int row, int column) {

        // changing file name on screen
        final File f = cryptFileCndtts[row]; // encrypted filename
        // TreeMap compares Files by pathname, so this finds the entry the worker stored for this
        // row's candidate.
        final EncHeadersAndClear ehc = toBeZipMap.get(f);
        // A recovered name of one character or none is ignored, and the encrypted file name is
        // shown instead.
        String nm = f.getName();
                // decrypted name if its headers were decrypted
        if( null != ehc 
               && ehc.getName().length() > 1
                        ) 
            nm = ehc.getName();
        
        if( column == 0) return (Boolean) shouldZipIt[row];
        
        else if( 1 == column ) {
            // " - " means no headers were read; " ? " flags a recovered name under 3 characters,
            // so a two-character name like "ab" is shown in column 2 but still marked " ? " here.
            if ( null == ehc ) return " - ";
            if ( ehc.getName().length() < 3 ) return " ? ";
            return decNameIcon;
        }
        
        else if( 2 == column ) return nm;
 
        else if( 3 == column ) {
            // Whole megabytes by integer division by 1000000, with a floor of 1: 2,500,000 bytes
            // gives 2, and 500,000 bytes gives 0, which is shown as 1.
            int mgs = (int) (f.length()/(long) 1000000);
            if( mgs < 1 ) return 1;
            else return mgs;
        }
        
        else if( 4 == column ) {
            // Header times are strings of epoch milliseconds, which dateFmt parses.
            return (null == ehc) ? " " 
                                        :  dateFmt( ehc.getLastMod());
        }
        
        else if( 5 == column ) {
            return (null == ehc) ? " "
                                        : dateFmt( ehc.getEncTime());
        }
        
        else return null;                        
    }
    public long getNumBytesTtl() { return numBytesTtl; }

    /** 
     * @param row
     * @return the file name of the encrypted candidate in that row. 
     */
    public String getZipCndttFilename( int row ) {return cryptFileCndtts[row].getName();}

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the checkbox column is editable.
        if ( column == 0 )   return true;
        else                        return false;
    }
    public boolean getShouldZipIt() { 
        // Returns true as soon as any row is selected.
        for( boolean b : shouldZipIt) {
            if( b ) return true;
        }
        return false;
    }
    public boolean getCanceled() { return canceled; }
    
    public void setAllTo( boolean b ) {
        for( int i=0; i < shouldZipIt.length; i++ ) {
            // Goes through setValueAt so each row also updates includeInZip and fires its own
            // cell-updated event.
            setValueAt( b, i, 0);
        }
    }
    @Override
    public void setValueAt( Object val, int row, int column ) {

        // Written regardless of column; JTable only sends edits for column 0 because
        // isCellEditable allows no other.
        shouldZipIt[row] = (Boolean) val;
        cryptFileCndtts[row].includeInZip = shouldZipIt[row];
        fireTableCellUpdated( row, column );
    }
    public void setCanceled() { canceled = true; }
    
    static String dateFmt( String dateInmsStr) {
        // Long.parseLong throws NumberFormatException for a string that is not a decimal number.
        return dateFmt( Long.parseLong(dateInmsStr));
    }
    static String dateFmt( long dateInms) {
      // Uses a 12-hour clock with an AM/PM marker and an abbreviated month; a new formatter per
      // call means no SimpleDateFormat instance is shared between threads.
      SimpleDateFormat sdt = new SimpleDateFormat("yyyy.MMM.dd hh:mm:ss aaa");
      return sdt.format( new java.util.Date(dateInms) );
    }
    /**
     * Reads every candidate's headers off the event thread and publishes progress strings to a
     * label in its own modal dialog.
     */
    private class DecDotCryptForZipTask extends SwingWorker<Boolean, String> {

        final CryptSetUp _csu ;
        final JDialog dlg = 
                new JDialog(  ViewControl.jframe,"Decrypting All Encrypted Files ", true  );
        final JLabel prgrssl = new JLabel();
        
        /**
         * Keeps the last answer from continueTrying across files, so choosing "don't ask again"
         * suppresses later prompts.
         */
        private Msg.YNRenum ynrEnum = null; 
        
        DecDotCryptForZipTask ( CryptSetUp est ) {
            this._csu = est;
            prgrssl.setFont( Fonts.F_ARIAL_16);
        }
        @Override
        protected Boolean doInBackground() throws IOException {

            long ttl = 0;
            boolean ok = false;   // if cancelled -- sets ok false

            for( int i=0; i < cryptFileCndtts.length; i++ ) {

                // isCancelled turns true after continueTrying returns false and cancel(false) is
                // called, ending the loop before the next file.
                if( isCancelled() ) {ok = false; break;}

                shouldZipIt[i] = true;        // initially include all encrypted
                ttl += cryptFileCndtts[i].length();
                EncHeadersAndClear ehc = null;

                //try to fill map
                try ( FileInputStream fis =
                      new FileInputStream(cryptFileCndtts[i]); ) {

                     // By argument order, getEncHeaders reads from fis before
                     // getEncHeadersAndClear_Task receives the same stream and that result.
                     ehc = EncHeadersAndClear.getEncHeadersAndClear_Task(
                        fis, 
                        EncHeaders.getEncHeaders( fis, 
                        MsgAndFileKeys.KeyType.KeyStore, _csu.getDesOrAes()), _csu );
                                        }
                catch (EncHeadersAndClear.VerifyFormatException ex) {
                    // A bad header format skips only this file; if the user answers No, the cancel
                    // stops the loop at the next check.
                    if( ! continueTrying( cryptFileCndtts[i].getName(), ex) )
                                cancel( false);
                    continue;
                } catch (IOException ex) {

                    // A missing file aborts the whole worker with an IOException carrying the file
                    // name; any other IOException is ignored and leaves the row without headers.
                    if(ex instanceof FileNotFoundException)
                        throw new IOException( cryptFileCndtts[i].getName());
                }

                if ( ehc != null) toBeZipMap.put(cryptFileCndtts[i], ehc);

                // Publishes at i = 50, 100, 150 and so on, never for the first file.
                if( i != 0 && i % 50 == 0 )
                    publish( "Completed " + i + " name decryptions");
            }
            numBytesTtl = ttl;

            // Last progress text, shown until done() closes the dialog.
            publish( "Loading decrypted names into table");
            return ok;
        } // end doInBackground
        
        protected boolean continueTrying( String cryptFile, 
                                           EncHeadersAndClear.VerifyFormatException ex) {
            
            // With YES_R stored, no prompt is shown.
            if( Msg.YNRenum.YES_R == ynrEnum ) return true;
            final String [] decContinueOpts = 
                      { " No: stop trying ",
                           " Yes: try other files ",
                           " Yes: & don't ask again " };

            String msg = "<p style='font-size:16pt; margin-top:10pt'><b>"
                    + cryptFile +  "</b> can't be decrypted</p>"
                    + "<p> because its header wasn't in a recognized format.<br/><br/></p>" 
                    + "<hr style=' width='25%' '>"
                    + "<p>" + ex.techMsg + "<br/><br/>"
                    + "<p style='font-size:18pt'>&emsp;&emsp;&emsp;Want to try other files?<br/>"
                   ;

            // This runs on the worker thread, not the event thread. The prompt is placed where the
            // progress dialog is placed, which may not be showing yet: the worker starts first.
            ynrEnum =  InvokeAndWaitMsg.yesNoRemember (msg, decContinueOpts, 
                                      "File Can't Be Decrypted", dlg.getLocation());
            // Only NO stops; YES and YES_R both continue, and YES_R also skips later prompts
            // through the check above.
            if( Msg.YNRenum.NO == ynrEnum) 
                return false;
            else 
                return true;
        }
        @Override
        protected void process( List<String> chnks ) {
            // SwingWorker may merge several publish calls into one list; only the newest text
            // matters for the label.
            String s = chnks.get( chnks.size()-1 );
            prgrssl.setText( s );
        }
        @Override
        protected void done()  {

            // Hiding the modal dialog releases the blocked setVisible call in execLaunch, so it
            // comes before any early return.
            dlg.setVisible( false );
            dlg.dispose();

            // A cancel gets no message here; the constructor's get() throws CancellationException
            // instead.
            if( isCancelled() ) return;

            String msg = "";
            try {
                // Called to surface any exception thrown by doInBackground.
                boolean ok = get();
            } catch (ExecutionException ex) {
                msg = "Unexpected error. &emsp; Remaining decryption canceled." ;
                // Covers the FileNotFoundException rethrown by doInBackground with the file's
                // name.
                if( ex.getCause() instanceof IOException)
                    msg += "<br/><br/>Couldn't decrypt names because I/O error.";
                Msg.except( msg, "Decryption Canceled", 
                                   ViewControl.jframe, ex);
                
            } catch (InterruptedException | CancellationException ex) {   }         
        }

        void execLaunch() {
            
            // Adding a space after each slash lets the label break a long path.
            final JLabel [] msgLbls = { 
                new JLabel("Looking in " 
                                + PropsZC.getProps().getEncOutputDir().replaceAll("/", "/ ")
                                + " and"),
                                
                new JLabel("<html><p>Recovering <b>" + cryptFileCndtts.length 
                                  + " original</b> clear file names from their respective "
                                  + "<b>encrypted</b> file"),
                new JLabel("<html><p>Showing progress in groups of 50 file names decrypted"),
            };
            for( JLabel lbl : msgLbls ) lbl.setFont( Fonts.F_ARIAL_16 );
            // The third label stays hidden.
            msgLbls[2].setVisible( false );  // the last one

            // The worker starts before the dialog is built, because setVisible(true) on the modal
            // dialog blocks this thread until done() hides it.
            execute();

            Box bx = Box.createVerticalBox();
            bx.add( Boxes.cra( 5,20));
            bx.add( msgLbls[0]);
            bx.add( Boxes.cra( 5,12));
            bx.add( msgLbls[1]);
            bx.add( Boxes.cra( 5,25));
            bx.add( msgLbls[2]);
            bx.add( Boxes.cra( 5,20));
            bx.add(prgrssl);
            bx.add( Boxes.cra( 5,15));
            bx.setBorder( new EmptyBorder(10,20,10,20));
            bx.setOpaque( true);
            bx.setBackground( Color.white );

            // Centres each row; every child added above is a JComponent, so the cast holds.
            for( Component c : bx.getComponents() )
                ((JComponent) c).setAlignmentX( 0.5f);

            dlg.getContentPane().add( bx  );
            dlg.pack();
            dlg.setMinimumSize( new Dimension( 450, 200)  );
            dlg.setPreferredSize( new Dimension( 550, 200) );
            // Places the dialog 50 pixels right of and 200 below the main frame's top-left corner;
            // getLocationOnScreen throws IllegalComponentStateException if the frame is not
            // showing.
            Point topLeft = ViewControl.jframe.getLocationOnScreen();
            dlg.setLocation( topLeft.x + 50, 
                                    topLeft.y + 200);
            dlg.setVisible( true );
        }
    }
    /** A regular file in the encrypted output dir that may be included in the zip.
         */
   public static class ZipCndtt extends File {

            /**
             * Defaults to true, matching the worker switching every checkbox on.
             */
            boolean includeInZip = true;

            private ZipCndtt( File f) {
                // Stores the absolute path, so candidates compare and display the same whatever
                // the working directory.
                super( f.getAbsolutePath());}

            /**
             * Returns null when the output directory does not exist or cannot be listed, and an
             * empty array for an empty directory; the filter leaves subdirectories out.
             */
            public static ZipCndtt[] makeCandidates() {
                File encDir = new File(PropsZC.getProps().getEncOutputDir());
                if( ! encDir.exists())  return null;

                File[] encFs = encDir.listFiles( new FileFilter() {
                    public boolean accept( File f ) {
                        if ( f.isFile() )  return true;
                        else          return false;                     }
                        } );
                if( encFs == null ) return null;

                ZipCndtt[] zcs = new ZipCndtt[encFs.length];
                for( int i=0; i< encFs.length; i++)
                    zcs[i] =  new ZipCndtt( encFs[i]);
                return zcs;
            }
        }  // ------------ end class ZipCndtt
   private void printDebugData() {
     int numRows = getRowCount();
     int numCols = getColumnCount();

     for (int i=0; i < numRows; i++) {
         System.out.print("    row " + i + ":");
         for (int j=0; j < numCols; j++) {
             System.out.print(getValueAt(i, j) + ",  ");
         }
         System.out.println();
     }
     System.out.println("--------------------------");
     }
}
