/*
 * Lets the user import one exported logon-password record into the currently selected store
 * through a modal dialog. The constructor builds and packs the dialog without showing it, and
 * getGetFileDlg exposes it. The select button fills the path field from a file chooser, and
 * dropped files reach the same field through a transfer handler. Install turns that text back into
 * a File, closes the dialog and calls importDecRecord. That method checks the file's size, then
 * either parses a clear-text record directly or asks for keys and decrypts a file with the
 * "Docrypt" header; saveImportedRec then appends the row, rewrites the whole store to disk and
 * reports duplicate IDs.
 */
package logOn.view.store;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import logOn.model.CipherStoreOrRecord;
import logOn.model.GetExportRecTrnsfrHand;
import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.model.WebSiteTblMdl;
import logOn.view.EditNewFlds;
import logOn.view.LogonCntrl;

import model.crypt.MsgAndFileCipher;

import resources.Consts;

import view.Borders;
import view.Boxes;
import view.CdecFileChooser;
import view.Fonts;
import view.PwChooser_wDlg;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * Each of the three buttons registers this instance as its listener, so one actionPerformed tells
 * them apart by comparing the event source against each button.
 */
public class GetExportedRec implements ActionListener {

   /**
    * Supplies the table model that receives the imported row.
    */
   final LogonCntrl      _logonCntrl;
   /**
    * Modal dialog built in the constructor; both Install and Cancel hide and dispose it, so an
    * instance serves a single import.
    */
   final JDialog         getFileDlg;

   final JTextField      impRecTf       = new JTextField();  // shows filepath+name
   final JButton         selBtn         = new JButton("<html><p style='padding:2pt'>Select &ndash;or&ndash; Drag&thinsp;Drop an Exported Record");
   final JButton         installBtn     = new JButton("<html><p style='padding:4pt'>Install Record");
   final JButton         cancelBtn      = new JButton("<html><p style='padding:4pt'>Cancel");
   /**
    * Anchor point for the popups: the file chooser opens 40 pixels left of it and 30 pixels below
    * it, and the key prompt for encrypted records opens exactly at it.
    */
   final Point           _chooseDlgPt;

   /**
    * Stays null until Install is pressed with a path of at least 3 characters.
    */
   File                  importedRecFile=null;

   @Override
   public void actionPerformed( ActionEvent e ) {

      // The source is compared by reference, so only these three buttons are handled.
      final Object  buttonInvoked = e.getSource();

      if( selBtn == buttonInvoked ) {

         // The chooser starts in the exported-record directory and writes the chosen path, or the
         // word Cancel, into lastSelectionPath.
         File           encRecStartDir    = new File(CipherStoreOrRecord.Enc_Rec_Dir_Path);
         final StringBuilder lastSelectionPath = new StringBuilder();

         CdecFileChooser  choicedlg       = new CdecFileChooser(encRecStartDir
                                                               ,CdecFileChooser.Choices.ExportedRec
                                                               ,ViewControl.jframe
                                                               ,lastSelectionPath);
         // The chooser is modal, so setVisible blocks until the user picks a file or cancels, and
         // lastSelectionPath is read only after that.
         choicedlg.setLocation( new Point(_chooseDlgPt.x-40, _chooseDlgPt.y+30));
         choicedlg.setVisible(true);

         // A case-insensitive "Cancel" leaves the field's earlier text unchanged.
         if( lastSelectionPath.toString().equalsIgnoreCase("Cancel") ) {
            return;
         }
         // Backslashes become slashes, then each slash gets a trailing space; for example
         // C:\a\b.rec becomes "C:/ a/ b.rec".
         impRecTf.setText( lastSelectionPath.toString().replaceAll("\\\\", "/")
                                                       .replaceAll("/", "/ ") );  // add space to enable wrap
      }
      else if( installBtn == buttonInvoked ) {

         // Fewer than 3 characters is treated as no selection; this covers an empty field.
         if( impRecTf.getText().length() < 3 ) {
            Msg.info(  Consts.NL
                     + "Nothing found to import"+"<br/>"+"</br/>"
                     + "Select an exported record"+Consts.NL
                     ,"Nothing to Import");
            return;
         }
         // Undoes the wrap spacing: "C:/ a/ b.rec" becomes "C:/a/b.rec". The optional whitespace
         // before the slash is removed as well.
         importedRecFile = new File(impRecTf.getText().replaceAll("\\s?/ ","/"));  // remove the spaces added for wrapping

         // The dialog is closed before the import runs, so the key prompt and message boxes that
         // follow do not appear over it.
         getFileDlg.setVisible(false);
         getFileDlg.dispose();
         if( importedRecFile != null ) {
            importDecRecord( importedRecFile, _logonCntrl, _chooseDlgPt );
         }
      }
      else if( cancelBtn == buttonInvoked ) {

         getFileDlg.setVisible(false);
         getFileDlg.dispose();
      }
   }

/**
 *    Provides access to GetExportedRec's JDialog.
 */
   public JDialog getGetFileDlg(){ return getFileDlg; }

/**
 *    Provides access to the GetExportedRec
 *    instance's data element referencing the file
 *    of the record selected or imported.
 **/
   public File getImportedRecFile(){ return importedRecFile; }


   /**
    * The point chcDlgPt is kept for placing the chooser and key prompt; the database label shows
    * the current store name without its .pwx extension.
    */
   public GetExportedRec( final LogonCntrl lc, final Point chcDlgPt ) {

      _logonCntrl = lc;
      this._chooseDlgPt = chcDlgPt;

      JLabel      topLbl    = new JLabel("Import a Record Into");
      JLabel      bottomLbl = new JLabel(LpsUtils.removePwxExt(LogonCntrl.getCurrentSelectedDataBase()));
                  topLbl.setForeground(Color.white);
                  bottomLbl.setForeground(Color.white);
      final JScrollPane tfSP   = new JScrollPane(impRecTf
                                                 ,JScrollPane.VERTICAL_SCROLLBAR_NEVER
                                                 ,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                  topLbl.setFont(Fonts.F_ARIAL_22);
                  bottomLbl.setFont(Fonts.F_ARIAL_16B);
                  impRecTf.setFont(Fonts.F_ARIAL_18);
                  // Drag is enabled and the transfer handler is installed so a dropped file sets
                  // the same text field that Install reads.
                  impRecTf.setDragEnabled(true);
                  impRecTf.setTransferHandler(
                     new GetExportRecTrnsfrHand(impRecTf
                                               ,"&emsp;Select a previously exported Logon Password Record"));
                  selBtn.setBackground(Color.darkGray);
                  selBtn.setForeground(Color.white);
                  selBtn.addActionListener(this);
                  installBtn.addActionListener(this);
                  cancelBtn.addActionListener(this);

      final Dimension d=tfSP.getPreferredSize();
      // Keeps the preferred width and fixes the height at 50 pixels; with the vertical scrollbar
      // disabled, long paths scroll horizontally.
      tfSP.setPreferredSize( new Dimension(d.width, 50) );  // fixed height for the path field
      tfSP.setViewportBorder(
         new CompoundBorder
         ( new LineBorder(Color.gray, 1)
          ,new EmptyBorder(2,2,2,2)));
      // Look and feels that honor this client property, such as Nimbus and Aqua, draw a smaller
      // horizontal scrollbar.
      tfSP.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant","small");

      Box            butnBox = new Box(BoxLayout.X_AXIS);
                     butnBox.add(installBtn);
                     butnBox.add(Boxes.cra(25
                                          ,5));
                     butnBox.add(cancelBtn);
                     butnBox.setBorder(new CompoundBorder(
                        Borders.LOWERED_BEVEL
                       ,new EmptyBorder(8,38,8,38)));  // put some space between 'raised' buttons & border

      // The box paints the dark gradient behind the children, which are painted after
      // paintComponent returns; the white label text relies on this.
      Box            Bx=new Box(BoxLayout.Y_AXIS){ // labels, text field, buttons---used as content component of dlg
         @Override
         public void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintBackground((Graphics2D)g, this.getWidth(), this.getHeight());
         }
      };
                     Bx.add(Boxes.cra(5,30));
                     Bx.add(topLbl);
                     Bx.add(Boxes.cra(5,8));
                     Bx.add(bottomLbl);
                     Bx.add(Boxes.cra(5,50));
                     Bx.add(tfSP);
                     Bx.add(Boxes.cra(5,8));
                     Bx.add(selBtn);
                     Bx.add(Boxes.cra(5,55));
                     Bx.add(butnBox);
                     Bx.add(Boxes.cra(5,30));
         // Centers every child of the vertical box, including the spacer boxes.
         for( Component c:Bx.getComponents() ) {
            ((JComponent)c).setAlignmentX(0.5f);
         }
                  Bx.setBorder(new EmptyBorder(0,20,0,20));
         // Reapplies the current look and feel to the whole tree, so the size-variant property and
         // custom colors are in effect.
         SwingUtilities.updateComponentTreeUI(Bx);

      // The dialog is modal to the main frame, so showing it blocks the caller until Install or
      // Cancel disposes it.
      getFileDlg = new JDialog(ViewControl.jframe, "Choose a Logon Password Record", true);
      getFileDlg.add(Bx);
      getFileDlg.pack();
   }

   /**
    * This is static and is reached only from the Install branch; it reports every failure to the
    * user itself and returns nothing.
    */
   private static void importDecRecord( final File            ufile
                                       ,final LogonCntrl      logonCntrl
                                       ,final Point           chooseDlgPt
                                      ){

      long sz = ufile.length();

      // The accepted range is 50 to 4000 bytes inclusive; for example, a 30-byte file is reported
      // as too short and a 5000-byte file as too long.
      if( sz < 50 || sz > 4000 ) {
         String szmsg = sz < 50 ?"short" :"long";
         Msg.error(  "Can't install imported record<br/><br/>"
                   + "because it's length ("+sz+") is too "
                   + szmsg + "<br/><br/>"
                   ,"If sure it's a DoCrypt encrypted file,&ensp;try decrypting with <i>DES AES a File</i>"
                   ,"Can't Import Record"
                   ,ViewControl.jframe);
            return;
      }
      // The buffer is larger than any accepted file, so one read call can hold the whole file;
      // bytes that are not filled stay zero.
      final byte[]   dst = new byte[4096];
      try{
         try(  FileInputStream      fis = new FileInputStream( ufile )){
            // A file of 4000 bytes or less cannot pass this check unless it grew after the length
            // test.
            if( fis.read( dst ) > 4095 ) {
               throw new IOException("Read more than 4095 bytes!"); // I don't expect to read more than that.
            }
         }
      }
      catch( IOException e ) {
         Msg.except(   "Error reading &ensp;"
                     + ufile.getName()+Consts.NL
                     ,"Error Reading File"
                     ,e);
       return;
      }

      // A clear-text record is parsed straight from the file. If OneDbRow rejects it, the import
      // reports the error and ends.
      if( isRecClear(dst) ) {  // check for clear text

         OneDbRow       row = null;
         try{
            row = new OneDbRow(ufile);
         } catch( Exception exe ) {
            Msg.except(  "Can't import "+ufile.getName()+"<br/><br/>"
                      + "because it's not recognized as a DoCrypt Logon-Password Record."
                      ,"Imported Failed", exe);
            return;
         }
         saveImportedRec( row, logonCntrl.getWebSiteTblMdl() );
         Msg.info(  Consts.NL
                  + "Imported: "+ufile.getName()+Consts.NL
                  + Consts.NL+ "<hr style='margin:5px 50px'>"
                  + "Note since "+ufile.getName()
                  +" is <b>not</b> encrypted, it exposes password data!"+Consts.NL+Consts.NL
                  + "Consider "+"deleting: "+ufile.getAbsolutePath().replaceAll("\\\\","/ ")
                  ,"Successful Import");
         return;
      }
      else if( !isRecDocEnc(dst) ) {
         Msg.error(  Consts.NL+"Can't import <b>"+ufile.getName()+"</b>"+Consts.NL
                   + Consts.NL
                   + "Its file headers are <b>not</b> in <i>LogOn Password</i> format "
                  ,"Can't Import"
                  );
         return;
      }

      //----------------------------------- decrypt structure
      // need to show prompter here. encrypted so should make choices
      JDialog        preDlg  = new JDialog(ViewControl.jframe, "Decrypt an Encrypted Exported Record", true);
      // Closing the window does nothing, so the prompt closes only through the chooser panel's own
      // controls; setVisible below blocks until then.
      preDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      preDlg.setResizable(false);
      PwChooser_wDlg     pwchsr  = new PwChooser_wDlg(preDlg, ufile);
      preDlg.add(pwchsr);
      preDlg.pack();
      preDlg.setLocation(chooseDlgPt);  // place it on top of get exported rec dlg
      preDlg.setVisible(true);        // wait for answers

      // Both key fields empty is read as a cancel, and the method returns without any message.
      if( pwchsr.getPbeTf().getText().length() < 1
         && pwchsr.getSkAliasTf().getText().length() < 1 ) {
         return;  // nothing entered / cancel
      }

      StringBuilder  rec = MsgAndFileCipher.decryptLogonRec(ufile
                                                           ,pwchsr.getPbeTf()
                                                           ,pwchsr.getSkAliasTf()
                                                           ,pwchsr.getDesORaes()
                                                           );
      // A null result or one of 10 characters or fewer ends the import without a message to the
      // user.
      if( rec == null || rec.toString().length() <= 10 ) {
         return;
      }
      // ensure decrypted record is good to load into table for saving to dB

      OneDbRow       row;
      try{
         // The decrypted text must pass the same field-pattern test as a clear file; a failure
         // throws so that it shares the one error message.
         if( !isRecClear(rec.toString()) ) { // check for clear text
            throw new Exception();
         }
         row = new OneDbRow(rec);  // can generate any of several errors
      } catch( Exception e ) {
         Msg.except(  "Can't import "+ufile.getName()+"<br/><br/>"
                   + "because it's not recognized as a DoCrypt Logon-Password Record.<br/><br/>"
                   + "You can, also, try decrypting with DoCrypt's File Cipher."
                   ,"Imported Failed", e);
         return;
      }
      // The boolean result of saveImportedRec is not used here.
      saveImportedRec( row, logonCntrl.getWebSiteTblMdl() );
      return;
   }

/**
 *    Append the imported record to the record store and save the store to disk.
 *
 * @param theNewRec  -- Row object from imported rec
 * @param model -- pointer to TableModel so imported record is displayed
 * @return success --> true
 */
   private static boolean saveImportedRec( final OneDbRow theNewRec, final WebSiteTblMdl model ){

      //-------------------------------- save password store to a file

      List           tmpList = model.getRowList();
      // The row goes into the model's live list, so the table shows it even if the disk save below
      // fails.
      try{    tmpList.add( theNewRec );
      } catch( Exception ex ) {
         Msg.except(   "Couldn't add new Record to table.\n\n"
                     + "And didn't try saving to disk."
                    ,"New Record Save Failed"
                    ,ex);
         return false;
      }
      // The new row is the last one; for example, a list of 5 rows grows to 6, so rows 5 to 5 are
      // announced as inserted.
      model.fireTableRowsInserted( tmpList.size()-1  // tell jtable (view) of row added--kind of like 'repaint'
                                  ,tmpList.size()-1);

      StringBuilder  sbRecords = new StringBuilder();
      // Every row is serialized and joined with newlines, with none after the last row; the entire
      // store is rewritten, not only the new record.
      for( int rowCnt = 0; rowCnt<tmpList.size(); ++rowCnt ) {

         sbRecords.append( ((OneDbRow)tmpList.get(rowCnt)).makeDelimitedRowData() ); // just appends to sbRecords's row
         if( rowCnt+1<tmpList.size() ) {
            sbRecords.append( Consts.NL );
         }
      }
      if( Output.saveToDisk( sbRecords ) ) {
         //----------------- f/y/i -- how many other records share the imported record's ID
         String         importedRecID = theNewRec.get(0);
         // Column 0 holds the ID and is compared case-insensitively. The new row is already in the
         // list and counts once, so two older matches take the counter from -1 to 2.
         int            idDupcntr= -1;  // start w/ -1 to discount the imported record itself
         for( OneDbRow opr:(List<OneDbRow>)tmpList ) {
            if( importedRecID.equalsIgnoreCase(opr.get(0)) ) {
               ++idDupcntr;
            }
         }
         // The notice only reports duplicates; the record stays saved either way.
         if( idDupcntr > 0 ){
            Msg.info(   Consts.NL
                      + "<i>f/y/i</i>&emsp;Discovered "+idDupcntr
                      + " other record(s) with same ID&emsp;"
                      + "'<b>" +importedRecID+"</b>'&emsp;as imported record."+Consts.NL
                      + Consts.NL+"&ensp;"+"Using/saving records with duplicate info (e.g ID) is OK."
                      + Consts.NL+Consts.NL+Consts.NL
                      + "<hr style='margin:5px 50px'>"
                      + "Program doesn't check other fields e.g.<i>WebSite</i>, <i>Logon&ndash;userName</i>, <i>password</i> etc."
                      + Consts.NL+Consts.NL
                      + "&ensp;"+"Column sorting, hopefully, gives you that information."
                      ,"F / Y / I");
         }
         return true;
      }
      else {
         Msg.error("Couldn't add new Record & save Password Store to disk."
                  ,"New Record Save Failed"
                  );
          return false;
      }
   }

   /**
    * Compares the first 7 bytes, decoded with the platform charset, against "Docrypt" with case
    * mattering. The caller passes the 4096-byte buffer, so there are always 7 bytes to read.
    */
   private static boolean isRecDocEnc( final byte[] ds ){  // make sure imported file is a DoCrypt encrypted file

         final byte[]   docEncHdrToks = new byte[7];  // "Docrypt" header means file is actually DoCrypt encrypted
         for( int cpCntr=0; cpCntr<docEncHdrToks.length; ++cpCntr ) {
            docEncHdrToks[cpCntr] = ds[cpCntr];
         }
         return "Docrypt".equals( new String(docEncHdrToks) );
   }

   private static boolean isRecClear( final byte[] ds ){  // match record w/ table columns
      return isRecClear( new String(ds) );
   }
   /**
    * The pattern requires every EditNewFlds constant name, in declaration order, each followed by
    * a colon and at least one character, and ignores letter case. With two constants named A and
    * B, the pattern would be (?is)A:.+B:.+ and would have to match the whole string.
    */
   private static boolean isRecClear( final String str ){  // match record w/ table columns
      // The i flag makes the match case-insensitive, and the s flag lets a field's value run
      // across lines.
      String         regEx = "(?is)"; // ?s means alter '.' behavior to match line ends too
      for( EditNewFlds fld:EditNewFlds.class.getEnumConstants() ) {
                     regEx += fld.name()+":.+";
      }

      Pattern        pat = Pattern.compile(regEx);
      return pat.matcher(str).matches();
   }

   /**
    * Paints two vertical gradients, black to dark gray over the top half and dark gray to gray
    * from the middle down. With a height of 400, the first band covers rows 0 to 199 and the
    * second starts at row 200.
    */
   public static void paintBackground( final Graphics2D g2d, final int ww, final int hh ) {
      g2d.setPaint(new GradientPaint(0, 0,         Color.black
                                    ,0, (hh/2.0f), Color.darkGray));
      g2d.fillRect(0, 0, ww, hh/2);
      g2d.setPaint(new GradientPaint(0, hh/2.0f  , Color.darkGray
                                    ,0, hh       , Color.gray));
      g2d.fillRect(0, hh/2,  ww, hh);
   }
}
