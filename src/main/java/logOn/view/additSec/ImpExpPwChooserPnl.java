/*
 * Shows a Swing panel inside a dialog that either exports a password store or a single record with
 * an extra layer of encryption, or imports a store from a chosen or dropped file. The constructors
 * choose a mode from an ENCorIMPORT value, commonCtor sets up the title, buttons and path field,
 * layoutPnl rearranges the superclass layout, and makeGradientPaint sizes the background to the
 * finished layout. actionPerformed sends each button press to the matching action. Import first
 * tries to read the file as clear text, in Google CSV form and then as '|'-delimited text, before
 * it treats the file as an encrypted store. The two buttons are static and shared by every
 * instance, so each panel adds itself as their listener and myDispose removes it again.
 */
package logOn.view.additSec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;

import logOn.model.CipherStoreOrRecord;
import logOn.model.CipherStoreOrRecord.ENCorIMPORT;
import logOn.model.ImportClearText;
import logOn.model.LpsUtils;
import logOn.model.StoreTfTransHandler;
import logOn.view.LogonCntrl;
import logOn.view.PwChooserPnl;

import model.crypt.EncHeaders;
import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileCipher;

import resources.Consts;

import utils.DocumentSizeFilter;

import view.Borders;
import view.Boxes;
import view.CdecFileChooser;
import view.Fonts;
import view.ImageIconMaker;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 *  Displays a text field that takes a directory or file spec.  The text field is
 *   a drop target.  A button brings up a CdecFileChooser gui to choose the
 *   output directory or the file to import.
 *  
 *  For LogonPasswords Record, a record cipher can only have one destination, the
 *   directory. There is no export to.  The alias is given on the pw rec gui window,
 *   so no Name needs to be enter here.
 *  In this case, the ENCorIMPORT is ENC_RECORD and the title txt is the alias name.
 *   The cipher button text is gotten from the ENCorIMPORT enum. 
 *  This means the second constructor is used for pw rec.
 *  
 */
public class  ImpExpPwChooserPnl extends PwChooserPnl  {

   /**
    * Mode of this panel (ENC_STORE, ENC_RECORD or IMPORT_STORE); it picks the layout, the colour
    * scheme and which cipher-button branch runs.
    */
   private final ENCorIMPORT _encDecAtt;
   /**
    * List of store names; the selected item becomes currentDbName. It is null for the record
    * constructor, so only store export or import may use it.
    */
   private final DefaultComboBoxModel _dcbm;
   /**
    * Dialog that owns this panel; myDispose hides and disposes it after a finished or cancelled
    * action.
    */
   private final JDialog _dlg;

   /**
    * Label and field shown only in ENC_STORE mode, where saveAsTf holds the output file name that
    * ensureDirAndFileExists joins to the chosen folder.
    */
   private final JLabel  saveAsLb = new JLabel( "Save As" );
   private final JTextField saveAsTf = new JTextField();
   /**
    * Holds the target folder (export) or source file (import). It is set only by the chooser or by
    * drag and drop, and it shows paths with a space after each slash, so readers replace "/ " with
    * "/" first.
    */
   private final JTextField folderOrFileTf = new JTextField();

   /**
    * Static, so every panel shares this one button; listeners are added in commonCtor and must be
    * removed in myDispose, or a later panel's clicks would also reach earlier panels.
    */
   private static final JButton dirLocBtn = new JButton(); //single instance
   /**
    * Static help button, also shared by all panels and subject to the same add and remove listener
    * pairing as dirLocBtn.
    */
   private static final JButton qMarkBtn = new JButton( 
                                          ImageIconMaker.makeImageIcon( "qMarkSpy.png", 22, 23 ) );

   //------------------------------------ pw rec
   private final String _recAlias, _recData;

   /**
    * Two paints for the top 60% and bottom 40% of the background, built from the preferred height
    * once layout is done.
    */
   private final GradientPaint[] gradientPaint;
   
   
 //=============================================================================
   @Override
   public void actionPerformed( ActionEvent ae ) {
      // Called first on every button press, before the source is checked.
      LogonCntrl.setLastTimerTime();

      Object obj = ae.getSource();
      // The cast means only JButtons may have this panel as their action listener; the command
      // text is compared below with the enum's cipherBtnTxt.
      String actCom = ((JButton) obj).getActionCommand();
      
      // The help dialog is modal, so pack and setVisible block until the user closes it.
      if( qMarkBtn == obj ) {
         JDialog dlg = new JDialog( ViewControl.jframe, "Export a LogonPassword Store", true );
         
         if( _encDecAtt.isEnc ) {
            new StoreExportInfoPnl( dlg );
         }        
         else {
            // The title is set for export in the constructor and replaced here when the panel
            // imports.
            dlg.setTitle( "Import a LogonPassword Store" );
            new StoreImportInfoPnl( dlg );
         }
         
         dlg.pack();
         dlg.setVisible( true );      
      }
     
      // ------------------------------------------- Location of new folder or File
      else if( dirLocBtn == obj ) {
         // Export: let the user pick a folder, starting in pwData beside the jar; a "Cancel"
         // result leaves the field unchanged.
         if( _encDecAtt.isEnc ) {
            String enc
               = setDlgLocVisible( CdecFileChooser.Choices.LogOnPwEnc, LpsUtils.pathToJarDir() +"pwData/");
            if( "Cancel".equals( enc ) ) return;

            // The chosen path is stored in display form, with spaces added after slashes.
            folderOrFileTf.setText( LpsUtils.addDelimSpace( enc ));
         }
         else if( !_encDecAtt.isEnc ) {
            // Import: the chooser starts at the store export folder, with display spaces removed,
            // e.g. "pwData/ x/" becomes "pwData/x/".
            String impFile = LpsUtils.addDelimSpace(
               setDlgLocVisible
                  ( CdecFileChooser.Choices.ImportLpStoreFile, ENCorIMPORT.ENC_STORE.textFieldTxt.replaceAll( "/ ", "/" )));
            if( "Cancel".equals( impFile )) return;
            folderOrFileTf.setText( impFile.toString() );
         }
         
      }

     // ------------------------------------------ CIPHER BUTTON ------------------------------------------------------------
     else if ( cipherBtn == obj ) {
         // Branches match on the button text, which commonCtor set from enc.cipherBtnTxt; a
         // JButton's action command defaults to its text, so this picks the current mode.
         if ( ENCorIMPORT.ENC_STORE.cipherBtnTxt.equals( actCom )) {
            // The source is the clear store file for the selected name; the output is saveAsTf's
            // name inside the chosen folder.
            File pwxOut, plainUpDrivDbPwx = new File( LpsUtils.pathToDbPwx( currentDbName ));
            // Null means the folder could not be made or the user declined to overwrite, so
            // nothing is encrypted and the dialog stays open.
            if( null == (pwxOut = ensureDirAndFileExists( saveAsTf.getText().trim() ))) return;
               
            if ( MsgAndFileCipher.encryptFile(
                                 plainUpDrivDbPwx, pwxOut,
                                 pbeTf,  skAliasTf,
                                 getDesORaes(),  null )) {
               // Backslashes become slashes, then a space follows each slash, e.g. "C:\\a\\b.dcrx"
               // becomes "C:/ a/ b.dcrx", so the message shows the path in the same form as the
               // field.
               String pwxOutStr = pwxOut.getAbsolutePath().replaceAll( "\\\\", "/" ).replaceAll( "/", "/ " );
               Msg.info( Consts.NL+ "Added <b>additional</b> encryption and exported "
                            + LpsUtils.removePwxExt( currentDbName ) + Consts.NL + Consts.NL +                  
                          "Exported file saved in: "+pwxOutStr + Consts.NL + Consts.NL 
                       ,"Export  Done" );
               
               // The dialog closes only on success; on failure it stays open for another try.
               myDispose();
            }
            else Msg.error( "Couldn't encrypt file<br/><br/>" +plainUpDrivDbPwx.getAbsolutePath()
                                +Consts.NL, "Encryption Failed" );
         }
         
         else if ( ENCorIMPORT.ENC_RECORD.cipherBtnTxt.equals( actCom )) {
            File recOut;   
            // The record file is named after the alias, with ".dcrx" added when the alias has no
            // short extension.
            if( null == (recOut = ensureDirAndFileExists( _recAlias ))) return;
            
            if( MsgAndFileCipher.encryptLogonRec(
                                _recAlias, _recData,
                                recOut,
                                pbeTf, skAliasTf, getDesORaes())) {
               
               Msg.info( Consts.NL + "Exported encrypted record to: " + Consts.NL + Consts.NL 
                    + recOut.getAbsolutePath().replaceAll( "\\\\", "/" ).replaceAll( "/", "/ " ) 
                                                    +Consts.NL, "Exported Record" );
               myDispose();
            }
            else Msg.error( "Couldn't encrypt record<br/><br/>" + recOut.getAbsolutePath()
                                +Consts.NL, "Encryption Failed" );
         }
         else if ( ENCorIMPORT.IMPORT_STORE.cipherBtnTxt.equals( actCom )) {
            // Strip the display spaces the field adds after slashes before building the File.
            String impFromName = folderOrFileTf.getText().trim().replaceAll( "/ ", "/" );
            File impFileFile = new File( impFromName );
            // A missing source file ends the import and closes the dialog.
            if( !impFileFile.exists()) {
               Msg.error( "<p>Couldn't install passwords because couldn't find/make file</p></p>" 
                                   + impFileFile.getAbsolutePath(), "Import Passwords Error"  );
               myDispose();
               return;
            }
            
            //------------------ at this point show the next import pw store dlg gui -----------------
            StringBuilder linesSbOrNull = null;
            
            // Google CSV is tried first; only when that returns null is the file read as
            // '|'-delimited text. Both return null for anything they can't parse.
            try {
               //linesSb is non-null only if is a google or '|' delimited text file.
               if( null == (linesSbOrNull = isGoogleDrop( impFileFile ))) {
                  linesSbOrNull = isUserText( impFileFile );    
               }
            } catch( IOException iox ) {
               // A read error in either parser aborts the import and closes the dialog.
               Msg.except( "Couldn't install passwords", "Import Passwords Error", iox );
               myDispose();
               return;
            }

            // Clear-text input goes to ImportClearText along with the password fields and the
            // store list, and encrypted-store handling is skipped.
            if( null != linesSbOrNull ) {
               ImportClearText.importClearText( 
                     impFileFile, linesSbOrNull,
                     pbeTf, skAliasTf, getDesORaes(),
                     _dcbm, _dlg, this );
               myDispose();
               return;
            }

            // Neither parser accepted the file, so it must carry encrypted-document headers. If
            // the check fails, the method returns without disposing, so the user can pick another
            // file.
            try {
               EncHeaders.doesHaveDocHeaders( impFileFile );
            }               
            catch ( EncHeadersAndClear.VerifyFormatException ex ) {
               Msg.info( Consts.NL + "Can't install " + impFileFile.getName() + "."+ Consts.NL + Consts.NL
                              + "Not a DoCrypt encrypted file", "Install LogonPassword Failed" );               
               return;
            }

            // Decrypts the chosen store, reading the path again from folderOrFileTf, and passes
            // the store list on.
            new DecAdditEnc( this, folderOrFileTf ).decryptStore( _dcbm );
            myDispose();
         }
      }
      
      else if ( cancelBtn == obj ) {
         // Cancel detaches the shared buttons and closes the dialog; every other source goes to
         // the superclass's password buttons.
         myDispose();
      }
      else   // password buttons  
         super.actionPerformed( ae );      
   }


 //---------------------------------------------------
 private static StringBuilder isGoogleDrop( File impFileFile ) throws IOException {
    // The first line must look like a four-cell header of word characters, e.g.
    // "name,url,username,password". An empty file gives a null first line, skips this test, and
    // returns an empty non-null builder.
    BufferedReader br = new BufferedReader( new FileReader( impFileFile ));
    String format = br.readLine();
    if( null != format && !format.matches( "\\w+,\\w+,\\w+,\\w+" )) {
       br.close();
       return null;
    }
    //Google txt cell format: websiteName,URLorAndroidApp,Username,Password
    final String format2 = "\\w.+,\\w[\\w:/.-]+,.*,.*";   //begin word char, word colon slash slash, username, pw
    StringBuilder lineSb = new StringBuilder();
    String line;
    while( null != (line = br.readLine())) { // Read until end of file.
       // One bad line rejects the whole file, so a partly Google-formatted file falls through to
       // the '|' parser.
       if( !line.matches( format2 )) {
          Msg.info( Consts.NL + line + " isn't in Google export format"
                                          + Consts.NL + Consts.NL +"Trying '|' delimiter next", 
                                                    "Not Google Formatted File" );
          br.close();
          return null;
       }
       //process line, keeping empty trailing username or pw cells
       String [] splits = line.split( ",", -1 );
       String http = "";
       Pattern p = Pattern.compile( "([fh]ttps?://)(.+)" );
       Matcher m = p.matcher( splits[1] );
       if( m.matches() ) {
          http = m.group(1).trim();
          splits[1] = m.group(2).trim();  //http so get rid of it
       }
       String convertedLine =  splits[0] +'|'+ http +'|'+ splits[1]
                            +'|'+ splits[2].trim() +'|'+ splits[3].trim() + "| | |";
       lineSb.append( convertedLine ).append( Consts.NL );       
    }
    
    br.close();
    
    return lineSb;      
 }


 //-------------------------------------------------------------------------------------------------------
 private static StringBuilder isUserText( File impFileFile ) throws IOException {
    // Same scheme pattern as the Google parser, so both produce the same converted line layout.
    Pattern p = Pattern.compile( "([fh]ttps?://)(.+)" );    
    StringBuilder lineSb = new StringBuilder();
    
    BufferedReader br = new BufferedReader( new FileReader( impFileFile ));    
    String line;
    // Line counter, used so that only the first line is checked for the encrypted header.
    int i = 0;
    String format = "";
    while( null != (line = br.readLine()) ) { // Read until end of file.
       ++i;
       if(      1 == i
             && line.startsWith( "Docrypt*" )) {
          lineSb = null;  // encrypted file, not clear text
          break;
       }
       
       String [] entry = line.split( "\\|", -1 );
       // Every line must split into exactly four '|' cells; one line that doesn't, even a blank
       // one, makes the whole result null.
       if( 4 != entry.length ){
          lineSb = null;
          break;
       }
       
       //process line
       String http = "";
       Matcher m = p.matcher( entry[1] );
       if ( m.matches() ) {
          http = m.group(1).trim();
          entry[1] = m.group(2).trim();  //http so get rid of it
       }
       
       String convertedLine =  entry[0] +'|'+ http +'|'+ entry[1]
                           + '|'+ entry[2].trim() +'|'+ entry[3].trim() + "| | |";
       lineSb.append( convertedLine ).append( Consts.NL );
    }  // while next line of file
    br.close();    
    return lineSb; 
 }


//=========================================================================================================

 public String getFolderOrFileTf() { return folderOrFileTf.getText(); }
 
//------------------------------------------------------------------------------------------------
 private void myDispose() {
    // Removing this panel from the static buttons stops a later panel's clicks from reaching this
    // one after the dialog closes.
    qMarkBtn.removeActionListener( this );
    dirLocBtn.removeActionListener(this);
    _dlg.setVisible(false);
    _dlg.dispose();
 }

//------------------------------------------------------------------------------------------------
 @Override
 public void paintComponent( Graphics gr ) {
    // The background is painted before super.paintComponent, so the superclass's drawing lands on
    // top of the gradient.
    Graphics2D g2 = (Graphics2D) gr;
    
    int pnlH = getHeight();    
    g2.setPaint( gradientPaint[0] );
    // The top 60% uses the first paint; with a height of 500 that is rows 0 to 299.
    g2.fillRect( 0, 0, getWidth(), pnlH*6/10 );  

    g2.setPaint( gradientPaint[1] );                     
    // The bottom band starts at 60% and is pnlH tall, so it reaches past the panel's bottom edge,
    // which the graphics clip removes. The gradient stops match this split only while the real
    // height equals the preferred height used in makeGradientPaint.
    g2.fillRect( 0, pnlH*6/10, getWidth(), pnlH );
            
    super.paintComponent( gr );    
 }

//--------------------------------------------------------------------------------------
 private File ensureDirAndFileExists( String fileName ) {
    // The folder comes from the display field with its slash spaces removed; missing folders,
    // including parents, are created.
    File impToFile = new File( folderOrFileTf.getText().trim().replaceAll( "/ ", "/" ));   
    if( !impToFile.exists()) {
      if( !impToFile.mkdirs() ) {        
         Msg.error( "Can't continue encryption because can't find or make output folder<br/><br/>"
               + impToFile.getAbsolutePath(), "Additional Encryption Error" );

         return null;
      }
    }
         
    // A name with no final dot followed by 1 to 5 characters gets ".dcrx". "store.pwx" keeps its
    // name, "alias" becomes "alias.dcrx", and "name.toolongext" becomes "name.toolongext.dcrx".
    if( !fileName.matches( ".+\\..{1,5}$" ))  //no extension
       fileName += ".dcrx";
    File newOutFile = new File( impToFile, fileName );    
    
    //------------------------------------------------------testing
    if( newOutFile.exists()) {
       // Asks before overwriting; a return of 1 aborts by returning null, and any other answer
       // keeps the existing-file path.
       int doWrite = Msg.yesNo( "File: "+ LpsUtils.addDelimSpace( newOutFile.getAbsolutePath() )
                                 + Consts.NL + Consts.NL + "already exists." 
                                 + Consts.NL + Consts.NL + "&emsp; &emsp; Replace it with this new one?","Write Over Existing File" );
       if( 1 == doWrite ) return null;
    }
                
    return newOutFile;
 }
 
 
//-------------------------------------------------------------------------------------
 private String setDlgLocVisible( CdecFileChooser.Choices choice, String folder ) {

    // The chooser writes its result into this builder, which is read right after setVisible
    // returns, so this only works if setVisible blocks until the user is done.
    StringBuilder fileNameSb = new StringBuilder();
    CdecFileChooser cdf
       = new CdecFileChooser( new File( folder ), choice, ViewControl.jframe, fileNameSb );
    Point myLocOnScreen = getLocationOnScreen();
    int pnlWidth = getWidth();
    // Centres the chooser horizontally over this panel, 20 px below its top. For example, a panel
    // at x=100 and 650 wide with a 500-wide chooser puts the chooser at x=175.
    cdf.setLocation(
       new Point( myLocOnScreen.x +(pnlWidth -cdf.getWidth())/2, myLocOnScreen.y +20 ));
    cdf.setVisible( true );
    return fileNameSb.toString();
 }
 

//=============================================================================
   /**
    * Non pw record,  e.g. file encryption or import.
    * 
    * @param enc
    * @param dcbm DefaultComboBoxModel
    * @param dlg
    */
   public ImpExpPwChooserPnl( ENCorIMPORT enc, DefaultComboBoxModel dcbm, JDialog dlg ) {
      // Every field the layout helpers read is assigned before commonCtor and layoutPnl run.
      super();
      
      _encDecAtt = enc;
      _dcbm = dcbm;
      _dlg = dlg;
      // The store name comes from the combo box's current selection and names the export title,
      // the default output file and the drop handler.
      currentDbName = (String) _dcbm.getSelectedItem();
      boolean maybePassword = false;
      // Import mode turns on password handling in the drop handler and also picks the dark
      // gradient.
      if( ENCorIMPORT.IMPORT_STORE == enc )  maybePassword = true;
      
      //-------------------------------------- this ctor not for pw rec
      _recAlias = null;
      _recData = null;
      
      // commonCtor must run before layoutPnl, which places the scroll pane it returns.
      JScrollPane folderOrFileScrollPane = commonCtor( _encDecAtt, LpsUtils.removePwxExt( currentDbName ));
  
      //-------------drag drop
      //Sets transfer handler doing dnd to copy text or file to the install text field.
      folderOrFileTf.setTransferHandler( 
         new StoreTfTransHandler( currentDbName, folderOrFileTf, maybePassword ));

      layoutPnl( folderOrFileScrollPane );
      
      // Built last because it reads the preferred height that layoutPnl has just set.
      gradientPaint = makeGradientPaint( maybePassword );
   }
   
   
//=========================================================================================================
   /**
    * Pw Record factory for encrypting a record.  
    * 
    * <br>Shows the current alias and a To text field with the default folder
    *    where the encrypted record is saved.
    * <br>The folder button brings up a dlg gui to choose directory where to save.
    *    
    * @param recAlias
    * @param recData
    * @param dlg
    */
   public static ImpExpPwChooserPnl makeEncExp_Rec( String recAlias, String recData,  JDialog dlg ) {
      // The record mode is looked up by its label and passed to the private constructor.
      ENCorIMPORT encDecAtt = CipherStoreOrRecord.getRecordAttrib( "Encrypt Record" );
      return new ImpExpPwChooserPnl( encDecAtt, recAlias, recData,  dlg );
   }
   
//=============================================================================   
   private ImpExpPwChooserPnl( ENCorIMPORT enc, String name, String data, JDialog dlg ) {
      // Record mode leaves the combo model null, and it carries the alias and data that
      // encryptLogonRec needs.
      super();

      _encDecAtt = enc;
      _recAlias = name;       //this is at first on export to alias.dcrx.
      _recData = data;
      _dlg = dlg;
      _dcbm = null; //no combobox model for pw rec

      // The alias is shown as the small title and later names the output file.
      JScrollPane folderOrFileScrollPane = commonCtor( enc, name );
      //---------------------------- make Save As Folder filed like the whole store one.
      saveAsTf.setText(
         "<html><p style='font-size:.9em'>Save as&ensp;"
          +"<span style='font-size:1.05em; color:#f8dcb4'>"+ name +".dcrx" +"</span>&ensp;in Folder" );
      
      //-------------drag drop
      folderOrFileTf.setTransferHandler( new StoreTfTransHandler( currentDbName, folderOrFileTf, false ));      
 
      // As in the other constructor, the gradient is made after layout so it uses the final
      // preferred height; the colour scheme follows enc.isEnc.
      layoutPnl( folderOrFileScrollPane );      
      gradientPaint = makeGradientPaint( enc.isEnc );
   }
   
//-----------------------------------------------------------------------------
   /**
    * Sets up the title, buttons and folder or file field shared by both constructors.
    * 
    * @param enc
    * @param name shown in the small font title
    * @return the scroll pane holding the folder or file text field
    */
   private JScrollPane commonCtor( ENCorIMPORT enc, String name ) {
      
      //--------------------------------------------------------------------------TitleBox 
      titleL[0].setText( enc.title );
      // titleL holds two labels: index 0 shows the mode title and index 1 the store or alias name.
      titleL[0].setFont( Fonts.F_ARIAL_24 );

      titleL[1].setFont( Fonts.F_ARIAL_26 );  //doc name if any to drop down

      //---------------------------------------------------------------------------Middle Box
      qMarkBtn.setContentAreaFilled(false);
      qMarkBtn.setBorder( Borders.EMPTY );
      // Adds to a static button; myDispose must remove this listener once the panel is done.
      qMarkBtn.addActionListener(this);
      qMarkBtn.setVerticalAlignment(SwingConstants.BOTTOM);
      qMarkBtn.setVerticalTextPosition( SwingConstants.TOP);

      ((AbstractDocument) pbeTf.getDocument()).setDocumentFilter(
             new DocumentSizeFilter( 20 ));  //max 20 chars
         
      folderOrFileTf.setDragEnabled( true );
      folderOrFileTf.setFont( Fonts.F_ARIAL_16 );
      // Not editable, so the path changes only through the chooser or drag and drop.
      folderOrFileTf.setEditable( false );

//-----------------------------------------------------------dirLocBtn

      dirLocBtn.addActionListener(this);
      String dirLocBtnTxt = "Select -or- Drag Drop New Folder";
      String textFieldTxt;
 
      // Both encrypt modes share one look and a default folder; import only changes the prompt and
      // button text.
      switch( enc ) {
      case ENC_STORE:       //same as the case ENC_RECORD
      case ENC_RECORD:        
         //---------------------------the small font title changes to the corresponding name
         titleL[1].setText( name );
         
         //-------------------------------------------------------dirLocBtn
         dirLocBtn.setText( dirLocBtnTxt );
         
         textFieldTxt = enc.textFieldTxt;
         // Shown with a space after every slash; actionPerformed and ensureDirAndFileExists strip
         // these before use.
         textFieldTxt = textFieldTxt.replaceAll( "\\\\", "/" ).replaceAll( "/", "/ " );
         
         folderOrFileTf.setText( textFieldTxt );
         folderOrFileTf.setFont( Fonts.F_ARIAL_20 );
         folderOrFileTf.setForeground( Color.black );
         folderOrFileTf.setBackground( PropDisplayer.PEACH_COLOR );
         folderOrFileTf.setBorder( new EmptyBorder( 0, 3,  0, 0 ));   
         titleL[1].setForeground( PropDisplayer.PEACH_COLOR );


         dirLocBtn.setForeground( Color.lightGray );
         dirLocBtn.setBackground( Color.darkGray );
         
         cipherBtn.setBackground( Color.black );
         cipherBtn.setForeground( PropDisplayer.PEACH_COLOR );
         cipherBtn.setBorder(
            new CompoundBorder( // outer
               new BevelBorder( BevelBorder.RAISED, Color.orange, PropDisplayer.PEACH_COLOR ),  //inner 
               new EmptyBorder( 4,  8,  4, 8 )));

         cipherBtnBox.setBorder( Borders.EMPTY );
         break;
        
      case IMPORT_STORE:
         //-------------------------------------------------------folderOrFileTf
         folderOrFileTf.setText( " a file to make a Logon Passoword Store" );
         
         //-------------------------------------------------------dirLocBtn
         dirLocBtnTxt = "Select -or- Drag Drop";
         dirLocBtn.setText( dirLocBtnTxt );
         break;

      default: break;
      }
  
      // This text also serves as the action command that actionPerformed matches against each
      // mode's cipherBtnTxt.
      cipherBtn.setText( enc.cipherBtnTxt );

      //--------------------------------------------- a scrollPane that will scroll the document name

      JScrollPane folderOrFileScrollPane = new JScrollPane( folderOrFileTf,
                                          ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, 
                                          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );

      folderOrFileScrollPane.setViewportBorder( new CompoundBorder
             ( new LineBorder( Color.gray, 1 ), new EmptyBorder ( 2, 2, 2, 2 )));

      // Fixed viewport size; long paths scroll sideways because vertical scrolling is disabled.
      folderOrFileScrollPane.getViewport().setPreferredSize( new Dimension( 650, 55 ));
      folderOrFileScrollPane.setViewportBorder( Borders.EMPTY );
      folderOrFileScrollPane.setBorder( Borders.EMPTY );        
      folderOrFileScrollPane.getHorizontalScrollBar().putClientProperty(
                                        "JComponent.sizeVariant", "small");      

      return folderOrFileScrollPane;
   }

//----------------------------------------------------------------------------------------------
   @Override
   protected Box makeTitleBox() {
      // Adds the help button to the right of the superclass title. qMarkBtn is static, so it
      // already exists even if this runs during construction.
      Box box = super.makeTitleBox();
      
      box.add( Boxes.cra( 30, 5 ));
      box.add( qMarkBtn );
      box.add( Boxes.cra( 30, 5 ));

      return box;
   }

//================================================================================================
   private void layoutPnl( JScrollPane folderOrFileScrollPane ) {
      // Assumes the superclass layout ends with the cipher button Box. The last two components
      // come off so the folder section can be placed above the cipher box, which is added back.
      int n = getComponentCount();
      Box cipherBtnBox = (Box) getComponent( n -1);
      remove( n-1 );   //remove the cipher button box and the component before it, re-added below
      remove( n-2 );

      Box subFolderOrFileBox = new Box( BoxLayout.Y_AXIS );
      // ENC_STORE shows an editable Save As name plus a folder; ENC_RECORD shows only a folder,
      // since the alias names the file; IMPORT_STORE shows only the source file.
      switch( _encDecAtt ) {
      case ENC_STORE:
         saveAsLb.setFont( Fonts.F_ARIAL_14 );
         saveAsLb.setForeground( PropDisplayer.PEACH_COLOR );
         
         // The default output name is the store name with its store extension removed, plus
         // ".dcrx".
         String fileNameExt = LpsUtils.removePwxExt( currentDbName ) + ".dcrx";
         saveAsTf.setText( fileNameExt );
         saveAsTf.setFont( Fonts.F_ARIAL_20 );
         saveAsTf.setForeground( Color.black );
         saveAsTf.setBackground( PropDisplayer.PEACH_COLOR );   
         saveAsTf.setEditable( true );
         saveAsTf.setBorder( new EmptyBorder( 0, 5,  0, 0 ));
         
         Dimension preferredSize = new Dimension( 450, 40 );
         saveAsTf.setPreferredSize( preferredSize );
         saveAsTf.setMaximumSize( new Dimension( 600, preferredSize.height ));

         //--------------------------------------- "In Folder" label
         JLabel intoLb = new JLabel( "In Folder" );
         intoLb.setForeground( PropDisplayer.PEACH_COLOR );
         intoLb.setFont( Fonts.F_ARIAL_14 );

         Box saveAsBox = Box.createHorizontalBox();
         saveAsBox.add( saveAsLb );
         saveAsBox.add( Boxes.cra( 18, 5 ));
         saveAsBox.add( saveAsTf );
         
         Box folderOrFileBox = Box.createHorizontalBox();  // intoLb 
         folderOrFileBox.add( intoLb );   //"In Folder"    
         folderOrFileBox.add( Boxes.cra( 16, 5 ));
         folderOrFileBox.add( folderOrFileScrollPane );
         
         subFolderOrFileBox.add( Boxes.cra( 5, 30 ));
         subFolderOrFileBox.add( saveAsBox );
         subFolderOrFileBox.add( Boxes.cra( 5, 35 ));
         subFolderOrFileBox.add( folderOrFileBox );
         subFolderOrFileBox.add( Boxes.cra( 5, 6 ));
         subFolderOrFileBox.add( dirLocBtn );

         break;
         
      case ENC_RECORD:        
         JLabel toLb = new JLabel( "  To" );
         toLb.setFont( Fonts.F_ARIAL_18 );
         toLb.setForeground( PropDisplayer.PEACH_COLOR );

         subFolderOrFileBox.add( Boxes.cra( 5, 30 ));
         subFolderOrFileBox.add( toLb );
         subFolderOrFileBox.add( Boxes.cra( 5, 6 ));
         subFolderOrFileBox.add( folderOrFileScrollPane );
         subFolderOrFileBox.add( Boxes.cra( 5, 6 ));
         subFolderOrFileBox.add( dirLocBtn );
         break;

      case IMPORT_STORE:
         subFolderOrFileBox.add( Boxes.cra( 5, 30 ));
         subFolderOrFileBox.add( folderOrFileScrollPane );
         subFolderOrFileBox.add( Boxes.cra( 5, 6 ));
         subFolderOrFileBox.add( dirLocBtn );
         break;
         
      default: break;
      }
      
      add( Boxes.cra( 5, 20) );
      add( subFolderOrFileBox );
      add( Boxes.cra( 5, 65 ) );
      add( cipherBtnBox );
      
      int width = 650;
      // The width is fixed at 650 and the superclass's preferred height is kept; validate lays out
      // the new children at once.
      setPreferredSize( new Dimension( width, getPreferredSize().height ));
      validate();      
   }
     
//=============================================================================
   private GradientPaint[] makeGradientPaint( boolean darkScheme ) {
      // Uses preferred height, not actual height, because the panel may not be shown yet. Both
      // paints split at 60% to match paintComponent.
      int pnlHeight = getPreferredSize().height;
      //----------------------------------------------------------------------------dark scheme for import store and pw rec
      if( darkScheme ) 
         return new GradientPaint[] {
                  new GradientPaint( 0, 0, Color.gray, 0, pnlHeight*0.6f, Color.darkGray ),                                     
                  new GradientPaint( 0, pnlHeight*0.6f, Color.darkGray, 0, pnlHeight, Color.black )
         };
      
         // Light scheme: black to gray in the top band, then gray to peach below.
         return new GradientPaint[] {
                  new GradientPaint( 0, 0, Color.black, 0, pnlHeight*0.6f, Color.gray ),                                     
                  new GradientPaint( 0, pnlHeight*0.6f, Color.gray, 0, pnlHeight, PropDisplayer.PEACH_COLOR )
      };
   }

//===================================================================
   /** Non record import test */
   public static void mainXXX( String[] args ) {
      // Manual test harness for import mode, run on the event thread.
      SwingUtilities.invokeLater( new Runnable() {
         @Override
         public void run() {
              JDialog dlg = new JDialog( ViewControl.jframe, "Choose Password", true );
              ImpExpPwChooserPnl testPnl 
                 = new ImpExpPwChooserPnl( ENCorIMPORT.IMPORT_STORE, 
                                   new DefaultComboBoxModel( LpsUtils.getDbPwxNames() ), dlg );
              testPnl.folderOrFileTf.setText( "E:/CdeC/jar/makeJar/testJar/pwData/additionallyEncrypted/acopyofmainstore.dcrx" );
              // The dialog is modal, so showIt returns only after the user closes it, and then the
              // JVM exits.
              showIt( testPnl, dlg );
              System.exit( 0 );
              System.exit( 0 ); 
          }
       });         
   }

//------------------------
    private static void showIt( ImpExpPwChooserPnl testPnl, JDialog dlg ) {
       // setVisible blocks on this modal dialog, so the panel is removed and the dialog re-packed
       // only after it closes.
       dlg.add( testPnl );
       dlg.pack();
       dlg.setLocation( 1800, 200 );
       dlg.setVisible( true );
       dlg.remove( testPnl );
       dlg.pack();
    }
}
