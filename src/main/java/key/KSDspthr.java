package key;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;
import java.util.logging.Logger;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JDialog;

import resources.Consts;

import utils.CdecLogger;
import utils.init.CertValidator;
import utils.init.JarReader;

import view.KSOpenDlg;
import view.ViewControl;
import view.userMsg.Msg;

//=====================================================================================
/**    Key Store Dispatcher: notifies the views<br/>
 *     when the keystore is opened or closed<br/>
 *     -- and is used to interact with <br/>
 *        the KeyStore Dialog
 *  */
public final class KSDspthr  extends Observable  {
   
   public static final String JAR_PATH       // name of the jar file
                 =    JarReader.getJarReader().getJarFile().getName(); 
   public static final String JAR_PARENT     // aka home-folder  
                 =               new File( KSDspthr.JAR_PATH ).getParent(); 
   public static final String KS_DISK_LOC    // aka  <home-folder>/data/keystores/
                 =           JAR_PARENT + "/" + "data/" + "keystores/";
   public static final String KS_NAME        // "DoCryptKeyStore.jceks"  KeyStore
                 =                     "DoCryptKeyStore.jceks";
   public static final String KS_ARCHIVE     // archive sub-folder of KS_DISK_LOC
                 =                   "KsArchive/";
   public static final String KS_OLD_PW      // beginning of file name when a backup KeyStore with old pw is created
                 =                   "KS-OldPw-";
   public static final String KS_COPY        // beginning of file name when an exact  KeyStore is created
                 =                   "KS-ExactCopy-";
   
   
   /*------------------------------------------------------------------
    *  At any time, either
    *   *keyStore is locked/closed* and keyStoreCdec is *null*
    *   -OR-
    *   *keyStore is open* and keyStoreCdec is *not null*
    *  -----------------------------------------------------------------*/
   private static KeyStoreCdec keyStoreCdec;
   
   public static enum KsStatus { LOCKED, OPEN, HIDDEN };
   private static KsStatus ksStatus = KsStatus.LOCKED;
         // HIDDEN: KeyStore is open but its window is not visible
   
   public static final Long   ONE_BILLION            =  1_000_000_000L;

   public static final String NL2  =""+ Consts.NL + Consts.NL;
   
   private static final Logger      log  = CdecLogger.getLogger( "KeyStore Control" );
   private static final KSDspthr ksDspthr  = new KSDspthr();   
   
   public static final KSDspthr getKSDspthr(){ return  ksDspthr; }
   /*-------------------------------------------------------------------------------------------------------
    * broadcast to the dispatcher's observers via their UPDATE methods
    *   - true when the keyStore is closed, false when it is opened or hidden
    *-------------------------------------------------------------------------------------------------------*/
   private static void setChanged( final Boolean changed ) {
       ksDspthr.setChanged();
       ksDspthr.notifyObservers( changed );
   }
   
   public static KsStatus getKsStatus() {
      if( ksStatus == null )
         ksStatus = KsStatus.LOCKED;
      return ksStatus;
   }

   public static void setKsStatusOpen() {
      ksStatus = KsStatus.OPEN;
      setChanged( false ); //(so it notifies to operate _not_ ENABLED)
      log.warning( "\n\t*  KeyStore Open  *" );
   }
   static void setKsStatusLocked() {
      ksStatus = KsStatus.LOCKED;
      keyStoreCdec.zeroKsPw();
      keyStoreCdec = null;
      setChanged( true ); //(so it  notifies to operate ENABLED)
      log.warning( "\n\t*  KeyStore Closed  *\n" );
   }

   public static void setKsStatusHidden() {
      ksStatus = KsStatus.HIDDEN;
      setChanged( false ); //(so it notifies to  NOT operate)
      log.warning( "\n\t*  KeyStore Open  -but-  Window Not Visible *\n " );
   }

   
   //=========-===========================================================================================
   /**  Try to open the KeyStore<br/>
    *       on<br/>
    *       * success, set status OPEN, make the KeyStoreCdec & <br/>
    *              return true; and<br/>
    *       * failure, return false<br/>
    * <br/>
    *    However,  if already open or hidden, set status OPEN and return true<br/> 
    *  <br/>
    * */
   public static boolean tryToOpenKeyStore() {
      
      if( KsStatus.LOCKED == ksStatus ) {
         log.warning( "Trying to open locked KeyStore" );
         KsUnLocker ksUnLocker = new KsUnLocker();

         if( ! ksUnLocker.isOpen() ) {
            log.warning( "Failed to open locked KeyStore" );
            return false;
         }
      
         setKsStatusOpen();
      
         keyStoreCdec = KeyStoreCdec.makeKeyStore( ksUnLocker );
         return true;
      }
      
      /*-----------------------------------------------------------------------------------------
       * If KeyStore was HIDDEN, make it OPEN again 
       *---------------------------------------------------------------------------------------*/
      if( KsStatus.HIDDEN == ksStatus ) {
         setKsStatusOpen(); 
         return true;
      }
      
      return true;
   }
   /*=====================================================================================================================
    *    K e y   S t o r e   M e t h o d s
    *====================================================================================================================*/

   //=========-===========================================================================================
   /** Show the KeyStore dialog, centred horizontally over the main frame
    */
   public static void showKSOpenDialog() {
      
      final JDialog     diag  =  new KSOpenDlg();

      int frameWidth  = ViewControl.jframe.getWidth();
      int dlgWidth    = diag.getWidth()                 ;
      
      Point point =     ViewControl.jframe.getLocationOnScreen() ;
    
      diag.setLocation( point.x + ((frameWidth  - dlgWidth)  /2)
                              , point.y + 50 ) ;
      log.info( " KeyStore is open and KeyStore Dialog is visibile" );
    
      diag.setVisible( true );
      
   } //======== e n d    s h o w K S O p e n D i a l o g ( ) =============
   
   //=========-===========================================================================================
   /**   Alert user if KeyStoreCdec is NULL => keyStore is CLOSED (returns false)
    * @return T if keyStore not NULL<br/>
    *         F otherwise
    */
   private static boolean isKeyStoreCdecNotNull() {
      
      if( null == keyStoreCdec ) {
         final String  errMsg = "Key store is closed." +NL2;
         Msg.error( errMsg, KS_ERR);   
         return false;
      }
      return true;
   }
   //=========-===========================================================================================
   /** This method can't be called if keyStore LOCKED<br/>
    * @param KeyNm alias
    * @return T if exists<br/>
    *         F otherwise or if keyStore is locked
    */
   public static boolean containsAlias( final String KeyNm ) {
      
      if( ! isKeyStoreCdecNotNull() ) return false;
      
      try {
         boolean foundOrNot = keyStoreCdec.containsAlias( KeyNm );
         log.warning( "alias " + (foundOrNot ? " ": "not") + " found in KeyStore" );
         return foundOrNot;

      } catch (GeneralSecurityException gse) {
         
         Msg.except( gse.getMessage() + NL2 + "Alias: " + KeyNm, KS_ERR, gse);
         log.info( " KeyStore failed to retrieve secret key for alias " + KeyNm );
         return false;
      }
   }

   //=========-===========================================================================================
   /** This method can't be called if keyStore LOCKED<br/>
    *   Checks if KeyStore is :
    *      -null: if so alarm and return null<br/>
    *      -not:  if so return alias list<br/>
    * <br/>
    * @return list of aliases, or null on error
    */
   public static final ArrayList<String> getKeyLst() {
      
      if( ! isKeyStoreCdecNotNull() ) return null;

      try {
         return  keyStoreCdec.getAliases();
         
      } catch ( KeyStoreException kse ){

         Msg.except( "Key store couldn't read aliases." +NL2 + "KeyStoreException", KS_ERR, kse);
         return null;
      }
  }

   //=========-===========================================================================================
   /** This method can't be called if keyStore LOCKED<br/>
    *    returns sorted aliases, each prefixed by 'D' for DES keys or 'A' otherwise
    *    */
   public static final ArrayList<String> getKeyLstAndType() {
      
      if( ! isKeyStoreCdecNotNull() ) return null;
      
      final ArrayList<String> keyLst     = getKeyLst()  ;
      if( null == keyLst ) return null;
      Collections.sort( keyLst );
      final ArrayList<String> keyLstAndType     = new ArrayList<String>()  ;
         
      for (String keyNm : keyLst) {
         
         Key secretKey = getKeyFromStore( keyNm );
         
         if( null == secretKey ) {
            continue;
         }

         if     ( secretKey.getAlgorithm().equals( "DES" ) ) {
         
            keyLstAndType.add( "D"+keyNm );
         } else {
            keyLstAndType.add( "A"+keyNm );
         }
      }
      
      return keyLstAndType;

   }
   //=========-===========================================================================================
   /** This method can't be called if keyStore LOCKED<br/>
    *     -gets key associated with alias<br/>
    *     -checks if AES and has or doesn't have cert<br/>
    * <br/>
    * @param alias of key to be retrieved
    * @return key as stored, or null on error
    */
   public static SecretKey getKeyFromStore( final String alias ) {
      
      if( ! isKeyStoreCdecNotNull() ) return null;

      try {
         
         SecretKey secretKey =   (SecretKey) keyStoreCdec.getSecKey( alias )    ;
         
         if( secretKey == null ) {
            throw new GeneralSecurityException();
         }
         
         if( secretKey.getAlgorithm().equals( "AES" )  ) {
            
            if( ! CertValidator.isAesCert()  ) {
               final String msg =  "Free & Tutorial version only supports DES keys;"
                           +Consts.NL +Consts.NL
                           +"KeyStore has: '" +  alias +"' which is an AES key."; 
               throw new GeneralSecurityException( msg) ;
            }
         }
         
         return secretKey;
   
      } catch ( GeneralSecurityException e ){
         String inlineMsg =  "Can't get key using alias " + alias;
         
         String keyTypeReq = "Free";
         if(  e.getMessage() != null && e.getMessage().startsWith( keyTypeReq) ) {
     
            inlineMsg += "<br/><br/>" +e.getMessage();
         }
     
         String title =  "Can't Get Secret Key From KeyStore";
   
         Msg.except( inlineMsg, title, e );
         return null;
      }
   } //======== e n d    g e t K e y F r o m S t o r e ( ) ==========
   
   
   //=========-===========================================================================================
   /** <b>A</b>ES 'A..."<br/>
    *   or  <br/>
    *     <b>D</b>ES 'D..."<br/>
    *     
    * @param Nm key name, or "A: ..." / "D: ..." form
    * @return "AES" or "DES"; "" if name is too short; null if key can't be retrieved
    */
   public static String getKeyMethod( final String Nm ) {
      
      if( Nm.length() < 4 )  return "";
      
      if( Nm.indexOf( ':' )      >  0   ) return ""+ Nm.split( ":" )[0].trim() +"ES"; 
      
      Key key = KSDspthr.getKeyFromStore( Nm );
      if( key == null ) return null;
      
      String method = "DES";
      if( key.getAlgorithm().startsWith( "A" ) ) method = "AES";
      
      return method;
   }
   
   //=========-===========================================================================================

   /** Create a secret key and write to KS file on disk
    * @param   alias   to be use for new Key
    * @param algorithm    'DES' or 'AES'
    * @return T if the key was made and the KeyStore saved
    */
   public static boolean createSK_inStore( final String alias, String algorithm ) {
      
      if( ! isKeyStoreCdecNotNull() ) return false;
      
      try {
         keyStoreCdec.createSK_inStore( alias, algorithm );
         return true;
      } catch ( GeneralSecurityException e ) {

         Msg.except( "KeyStore error creating " + alias, KEY_PRV_ERR, e );

      } catch ( IOException ioe ){
         
         Msg.except( "IO error creating " + alias, KEY_PRV_ERR, ioe );
      }
      return false;
   } //======== e n d    c r e a t e S K ( ) ==========================

   //=========-===========================================================================================
   /**  Add imported key to KeyStoreCdec<br/>
    *    Add key using name<br/>
    *@param decodedKey to add to keyStore
    *@param alias  to use associating key with <br/> 
    *@return T if the key was added and the KeyStore saved
    */
   public static boolean addImportedKeyToStore( final SecretKeySpec decodedKey, final String alias ) {

      if( ! isKeyStoreCdecNotNull() ) return false;

      String msg = Consts.NL +"Successfully installed&ensp; <b>Alias: "+alias+"</b>&ensp;"
                  + "and&ensp; <b>key</b>&ensp;" +Consts.NL +Consts.NL 
                  + "&emsp;in KeyStore.<br/>";

      try {
         keyStoreCdec.addSK_toStore( decodedKey, alias );
         Msg.info( msg, "Successful KeyStore Import" );
         return true;
      } catch ( GeneralSecurityException gse ) {

         Msg.except( "KeyStore error importing " + alias, KEY_IMP_ERR, gse );

      } catch ( IOException ioe ) {

         Msg.except( "I/O error importing " + alias, KEY_IMP_ERR, ioe );
      }
      return false;
   } //======== e n d    a d d T o K S ( ) ================================

   //=========-===========================================================================================
   /**
    * @param alias to be deleted
    * @return   - T if success deleting secret key; or<br/>
    *           - F if unsuccessful deleting secret key
    */
   public static boolean deleteKeyFromStore( final String alias ) {

      if( ! isKeyStoreCdecNotNull() ) return false;
      
      try {
         return keyStoreCdec.deleteKey( alias );

      } catch ( GeneralSecurityException | IOException e ) {
         
         Msg.except( (e instanceof IOException ? "IO" : "KeyStore") 
               + " error deleting " + alias
               , KEY_DEL_ERR, e );
         return false;
      }

   } //======== e n d    d e l e t e K e y F r o m S t o r e ( ) =======

   //=========-===========================================================================================
   /** Change the KeyStore password, keeping an in-memory copy of the old KeyStore<br/>
    * 
    * @param newPw as proposed/suggested by user
    *<br/> 1) ensure the KsArchive folder exists and copy the current KeyStore file into a byte array <br/>
    *<br/> 2) iff the change succeeded, delete previous old-password archives and <br/>
    *      set CHNG_PW.OK.oldKsBa to the copy<br/>
    */
   public static CHNG_PW makeBackup_chngPw( final char[] newPw ) { 

      if( ! isKeyStoreCdecNotNull() ) {
         CHNG_PW.ERR.ErrMsg = "Unanticipated error KeyStore Closed!";
         return CHNG_PW.ERR;
      }
        
      // 1)
      final File sourceFolder =  new File( KS_DISK_LOC + KS_ARCHIVE );
      if(  ! sourceFolder.exists() ) {

         if(  ! sourceFolder.mkdirs() ) {
            CHNG_PW.ERR.ErrMsg = "can't write to backup folder " +sourceFolder.getAbsolutePath();
            return CHNG_PW.ERR;
         }
      }

      byte[] copyKsBytesBa = makeByteArrayBackup(); // in-memory copy of the current KeyStore file
      if( copyKsBytesBa == null  ) {
         CHNG_PW.ERR.ErrMsg = "can't make a copy of current KeyStore";
         return CHNG_PW.ERR;
      }
      
      final CHNG_PW resultEnum = keyStoreCdec.changePassword( newPw );
      if( CHNG_PW.OK ==  resultEnum ) {  

         /*------------------------------------------------------------------------------------------------
          * 2)
          * if succeeded, delete previous old-password KeyStore archives
          *-----------------------------------------------------------------------------------------------*/
         for ( File file : new File( KS_DISK_LOC + KS_ARCHIVE ).listFiles() ) {
            if( file.getName().startsWith( KS_OLD_PW ) ) {
               file.delete();
            }
         }
         
         CHNG_PW.OK.oldKsBa =  copyKsBytesBa;
         return resultEnum;
         
      } else {
         return resultEnum;
      }
      
   }  // E N D    c h a n g e P w ( )  ==========================================================

   //=========-===========================================================================================
   /** preserve in byte array an exact copy of the KeyStore file<br/>
    * <br/>
    * @return   ba if KS was successfully copied<br/>
    *           null if copy failed
    */
   private final static byte[] makeByteArrayBackup() {
      
      byte[] ksBa ;
      
      final File  dsCoreFl  = new File( KS_DISK_LOC, KS_NAME ) ;
      try( FileInputStream fis =  new FileInputStream( dsCoreFl ) ; 
          ByteArrayOutputStream baos =  new ByteArrayOutputStream()  ){
         
         int readInt;
         while ( ( readInt = fis.read() ) != -1  ) {
            baos.write( readInt ) ;
         }
         ksBa =  baos.toByteArray();
      } catch ( IOException e ) {
         
         CHNG_PW.ERR.ErrMsg =  "got unanticipated IOError: " + e.getMessage();
         return null;
      }
      
      return ksBa;
   
   }//======= e n d    m a k e B a c k u p B a ( ) =============================================

   //=========-===========================================================================================
   /** copy the KeyStore file to the named file in the KsArchive folder
    * @param fileName of the copy
    * @return T if successfully backup KS<br/>
    *        F otherwise<br/>
    */
   public final static boolean makeBackupKsFile( final String fileName ) { 

      final File sourceFolder =  new File( KS_DISK_LOC + KS_ARCHIVE );
      if(  ! sourceFolder.exists() ) {

         if(  ! sourceFolder.mkdirs() ) {
            CHNG_PW.ERR.ErrMsg = "can't backup <i>old</i> key store";
            return false;
         }
      }

      File backupFile = new File( sourceFolder, fileName ) ;
      
      final File           dsCoreFl =   new File( KS_DISK_LOC, KS_NAME ) ;

      try( FileOutputStream fos =  new FileOutputStream( backupFile );
           FileInputStream  fis =  new FileInputStream(  dsCoreFl   );    ) {

         int readInt;
         while ( ( readInt = fis.read() ) != -1 ) {
            fos.write( readInt );
         }
         
      } catch ( IOException e ) {
         CHNG_PW.ERR.ErrMsg = "Got IOError: " + e.getMessage();
         return false;
      }
      return true;
   
   }//======= e n d    m a k e B a c k u p K S ( ) =============================================
  
   /**   outcome of a password change<br/>
    * <br/>
    * ERR carries an error message in ErrMsg<br/>
    * OK carries the copy of the old KeyStore in oldKsBa<br/>
    */
   public enum CHNG_PW {

      OK,
      SAME,
      ERR;

      public String    ErrMsg ;
      public byte[]    oldKsBa;    // copy of the KeyStore file before the password change
   }
   
   private static final String
   KS_ERR =       "Key Store Error"  ;
   private static final String
   KEY_IMP_ERR =   "Secret Key Import Error"  ;
   private static final String
   KEY_PRV_ERR =  "Secret Key Creation Error" ;
   private static final String
   KEY_DEL_ERR =  "Secret Key Delete Error" ;

}  //== e n d    c l a s s ============================================================
