/*
 * Decrypts chosen entries of an open zip file on a background thread, reporting progress to a
 * CryptProgressDlg. For each key of the map, in the map's order, doInBackground copies the entry's
 * bytes to a temporary file. It then hands that file and the entry's stored headers to the
 * inherited decryption set-up, which writes a clear file named after the recovered name. Failed
 * entries are collected, and after each failure the user is asked whether to go on. done() closes
 * the zip file and builds a summary of how many entries succeeded.
 */
package model.zip;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import model.crypt.EncHeadersAndClear;
import model.task.CryptProgressDlg;
import model.task.CryptTask;
import model.task.DecryptTask;

import resources.Consts;

import utils.InvokeAndWaitMsg;
import utils.props.PropsZC;

import view.ViewControl;
import view.userMsg.Msg;

public final class UnZipTask extends CryptTask {

    /**
     * Stays open for the whole run because every entry is read from it.
     */
    private final ZipFile _zipFile;
    /**
     * Holds only the entries to decrypt, each with headers giving its clear name and encryption
     * time.
     */
    private final TreeMap<ZipEntry, EncHeadersAndClear> _toBeDecMap; 

    /**
     * Fixed at construction; the progress percentage divides by it and the summary shows it.
     */
    private final int NUM_ZE_TO_DEC;   // number of entries to decrypt

    /**
     * Entries whose decryption reported XOTH; the summary subtracts their count from numDone.
     */
    private final List<ZipEntry> failedZipEntries = new ArrayList<> ();

    // TreeMap of only those entries that will be decrypted

    public UnZipTask( ZipFile zipFile,
                                 TreeMap<ZipEntry, EncHeadersAndClear> mapToDec,
                                 CryptProgressDlg cpdlg,
                                 File secKeyFile 
                       )  throws GeneralSecurityException {
    
     super( PropsZC.getProps().getSecKeyAlias(), cpdlg, secKeyFile );
     
     this._zipFile = zipFile ;
     _toBeDecMap = mapToDec;
     NUM_ZE_TO_DEC = _toBeDecMap.size();
    }

    /**
     * Background thread:  unzip and decrypt each entry in the map,
     * asking the user whether to go on after a failure.
     * @return null
     */
    @Override
    protected Void doInBackground()  throws GeneralSecurityException,
                                         IOException,
                                         InterruptedException,
                                         InvocationTargetException{
        
        Msg.YNRenum continueDecrypt = Msg.YNRenum.YES;
        
        // The label lets the break inside the switch leave the loop instead of only the switch.
        XXX:
           for (ZipEntry ze : _toBeDecMap.keySet()) {
            
            if ( isCancelled()) break;

            final String clearFname = _toBeDecMap.get(ze).getName(); 
            // numDone+1 is the 1-based position of the entry about to start.
            publIt( numDone+1 , ze);

            DecryptTask.DecOutComes outcome = decryptZipEntry( ze, clearFname ); 
            
            // Counts every attempt, failed or not.
            ++numDone;

            switch (outcome) {
     
                case XOTH:
                    failedZipEntries.add( ze);
                    // After "don't ask again", a failure is recorded silently and the loop goes
                    // on.
                    if( Msg.YNRenum.YES_R == continueDecrypt) break;
                    Point dlgLoc =   ViewControl.jframe.getLocationOnScreen();
                    continueDecrypt = 
                           InvokeAndWaitMsg.yesNoRemember( 
                                "&emsp;Can't decrypt:<br/><br/>" + ze.getName(),
                                decContinueOpts, "Unzip & Decrypt Failed",
                                new Point( dlgLoc.x + 100, dlgLoc.y + 100) );
                    // Any answer other than YES or YES_R cancels the task and ends the loop;
                    // done() still reports the partial count.
                    if( Msg.YNRenum.YES != continueDecrypt
                                         && Msg.YNRenum.YES_R  != continueDecrypt ) {
                                cancel( false );
                                break XXX;}
                    break;
                default: ;
            }
            // Multiplying before dividing keeps the fraction under integer division: 3 of 8 done
            // gives 300/8 = 37. An empty map never enters the loop, so the zero divisor is never
            // reached.
            setProgress( 100 * numDone/ NUM_ZE_TO_DEC );
        }
        return null;
    }
    private static final int BUF_SIZE = 65536;
    private final String[] decContinueOpts = {
        "Cancel Remaining Decryption",
        "Try to Unzip & Decrypt Next File",
        "Try to Unzip & Decrypt and Don't Ask Again" };
    
   private final DecryptTask.DecOutComes decryptZipEntry( ZipEntry ze, String clearFname)
            throws GeneralSecurityException,
                         IOException,
                         InterruptedException,
                         InvocationTargetException  {
                                
        File zeTempF = null; 
        try {
            // The prefix keeps only the entry's last path part after "zce", which also meets
            // createTempFile's three-character minimum; the null suffix gives ".tmp".
            zeTempF = File.createTempFile( "zce" + new File( ze.getName()).getName(), null);
            zeTempF.deleteOnExit();
            
            // bytes to be read from zipFile; written to output
            final byte[] buf = new byte[BUF_SIZE];  
            int bytesRead = 0;
            // Try-with-resources closes and flushes both streams before the temp file is handed to
            // decryption.
            try ( BufferedInputStream bis = new BufferedInputStream(
                     _zipFile.getInputStream(ze) );
                  BufferedOutputStream bos = new BufferedOutputStream(
                           new FileOutputStream(zeTempF) ) ) {
                while ((bytesRead = bis.read(buf)) != -1) {
                    bos.write(buf, 0, bytesRead);
                }
            }
        } catch ( IOException ex) {
            // A read or write failure is reported as XOTH like a failed decryption, so the loop
            // asks the user instead of aborting.
            return DecryptTask.DecOutComes.XOTH;
        }
        
        File clearF = makeDecryptFilename( clearFname );

        // The entry's stored headers go with its temp file.
        return aCryptSetUp.initAndDec(
                               zeTempF, clearF, _toBeDecMap.get(ze) );
    }
    
    public void publIt( int num, ZipEntry ze ) {
        
        // Groups digits, so 1234567 becomes "1,234,567"; ZipEntry.getSize is -1 when the size is
        // unknown.
        final String szStr = String.format( 
                                              "%,d",ze.getSize());

        final EncHeadersAndClear ehnc = _toBeDecMap.get(ze);
        
        // Pipe-separated fields: position, size, clear name, entry name and encryption time.
        publish(  "Decrypting file " + ( num ) + " of " + NUM_ZE_TO_DEC 
                                  + "|"
                                  + "(" + szStr + " bytes)" + "|" 
                                  + ehnc.getName() + "|"
                                  + ze.getName() + "|" 
                                  + ehnc.getEncTime());    
    }
    
    @Override
    protected void process( List<String> chnks )  {
        _cpDlg.processDecChunks(  chnks );
    }

    /**
     *  Closes the zip file unless an error stopped the task,
     * then hands the summary or error message to setDoneMsgAndBox.
     */
    @Override
    protected void done()  {
       
        String doneMsg = "";
        boolean cantContinue = false;
        
        // get() rethrows an exception from doInBackground as ExecutionException, and its cause
        // picks the message.
        try { get(); } 
        
        catch (ExecutionException ee) {
            
            cantContinue = true;
            doneMsg += "Can't continue unzip & decrypt a/c";
            
            Throwable lookForThis = ee.getCause();
            
            if ( lookForThis instanceof GeneralSecurityException)
                doneMsg += "General security decryption error ";
            
            else if ( lookForThis instanceof IOException)
                doneMsg += "got input/output errror";
            
            else if ( lookForThis instanceof InvocationTargetException) 
                doneMsg += "couldn't complete user choice dialog";
            else
                doneMsg += "Unexpected problem: ";
            
            doneMsg += Consts.NL + Consts.NL + "<hr>techie info" + lookForThis.toString();
        }
        catch (CancellationException | InterruptedException ex) { } 

         // A cancel also reaches here, so the zip is closed and the partial count shown.
         if( ! cantContinue ) {

            try { _zipFile.close();} 
            catch (IOException ex) { 
                Msg.except("Problem closing zipfile: " 
                        + _zipFile.getName()
                        + ";\n\nshouldn't matter; but just in case",
                        "Couldn't Close Zip File", ex); 
            }
            
            // Backslashes become slashes, then a space follows each slash so the message can wrap
            // a long path.
            String deout = DECRYPT_DIR.getAbsolutePath()
                          .replaceAll("\\\\", "/")
                          .replaceAll("/", "/ ");
            String dezf = _zipFile.getName()
                                          .replaceAll("\\\\", "/")
                                          .replaceAll("/", "/ ");

            // With 5 attempted, 1 failure and 8 requested, this reads "Decrypted 4 files of 8";
            // "Saved in" appears only when numDone is above 0.
            doneMsg += "<p>Decrypted <b>" + (numDone - failedZipEntries.size()) + "</b> files of " + NUM_ZE_TO_DEC
                            + " requested from</p>"
                            + "<p>DoCrypt-Zip File&emsp;" + dezf + "</p>"
                            + Consts.NL + "<p>" 
                            + ((numDone > 0) ? "Saved in: " + deout : "")
                            + "</p>";
        }
        _cpDlg.setDoneMsgAndBox( doneMsg );
    }
}
