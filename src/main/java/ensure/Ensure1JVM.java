package ensure;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.logging.Logger;

import utils.CdecLogger;

import view.userMsg.Msg;

public final class Ensure1JVM {

   private static final File     lockFile =             new File( "Test_Ensure1JVM.lock" );
   
   private static RandomAccessFile  randomAccessFile;
   private static FileChannel          fileChannel;
   private static FileLock                fileLock;

   private static final Logger         log = CdecLogger.getLogger( "Ensure" );

   //=========-===========================================================================================
   /** It attempts to create a FileLock.<br/>
    *    -  attempt to close fileChannel if unsuccessful and tell the user to terminate<br/>
    *    -  registers a shutdown hook that releases the lock if it does get the file lock <br/> 
    *  <br/>
    *  JVM property "Test_Ensure1JVM=no" skips this test<b/>
    */
   /*-----------------------------------------------------------------------------------------
     *  ensure only 1 instance of program is running  
    *   - if you're having problems *** and *** you _know_ that only 
    *     --one instance*  of this program is running in this folder*, then 
    *     delete the file Test_Ensure1JVM.lock
    ----------------------------------------------------------------------------------------*/
   public synchronized static void setUp() {
      
      if( System.getProperty( "Test_Ensure1JVM","" ).equalsIgnoreCase( "no") )
         return;

      try {

         randomAccessFile = new RandomAccessFile( lockFile, "rw" );
         fileChannel      = randomAccessFile.getChannel();
         fileLock         = fileChannel.tryLock();

         if( fileLock == null ) {
            fileChannel.close();
            final String  msg =     "Only 1 running instance per *folder* installation<br/>"
                        + "<br/>If there isn't a currently running Docrypt...<br/>"
                        + "&emsp;delete file:<br/>"
                        + "&emsp;" + lockFile.getAbsolutePath() +"&emsp; <br/>";
            Msg.terminate( msg,"Couldn't Get File Lock");
         }
         
         final ShutdownHook   shutdownHook = new ShutdownHook();
               
         Runtime.getRuntime().addShutdownHook( shutdownHook );
  
      } catch ( IOException e ) {
         final String msg =  "Couldn't ensure only 1 instance of program running."  + "<br/>" + "<br/>"
               + "Please see if "
               + lockFile.getAbsolutePath() + "exists. "
               + "If so, delete it and relaunch.";
         
         Msg.except( msg,"I/O Error in Test_Ensure1JVM",  e );
      }

   }  //== e n d   s e t U p ( ) =======================

   //=========-===========================================================================================
   /** Releases the file lock, closes the channel and file, and deletes the lock file
    */
   public static void unlockFile() {

      try {
         
         if (fileLock != null) {
            fileLock.release();
            fileChannel.close();
            
            randomAccessFile.close();
            if( ! lockFile.delete()) {
               lockFile.deleteOnExit() ;
            }
         }
         
         if( fileChannel.isOpen() ) {
            fileChannel.close();
         }
         
      } catch (IOException e) {
         final String msg =  "Either\n"
                     + "- couldn't release lock\n"
                     + "or\n"
                     + " -couldn't close file channel.\n"
                     + "Probably not fatal error.\n" ;
         Msg.except( msg,"I/O File Channel Error", e  );
      }

   }  //======== e n d   u n l o c k F i l e ( )  ================

   //============================================================================================
   private static class ShutdownHook extends Thread {
      @Override
      public void run() {
         unlockFile(); 
      }
   }

}  //== e n d    E n s u r e 1 J V M  C l a s s ========
