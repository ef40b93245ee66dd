package logOn.view.store;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.border.MatteBorder;
import javax.swing.text.AbstractDocument;

import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.view.LogonCntrl;
import logOn.view.PwChooserPnl;

import resources.Consts;

import utils.DocumentSizeFilter;

import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * A modal, two-step dialog. The user first verifies the key that opened the store, then enters the
 * new one.
 */
public class MasterPwChangeDlg extends JDialog {

   private final LogonCntrl          _logonCntrl;
   private final PwChngPassWordPnl   pwVerify;
   private final PwChngPassWordPnl   pwNew;
   private static final String       titleHtml  = "<html><div style='font-size:24pt; padding:8pt'>";
   private static final String       btnHtml    = "<html><div style='font-size:16pt; padding:8pt'>";
   private static final String       verifyStr  = "<b>Verify Current</b>";  // cipherBtn text & title text
   private static final String       makeNewStr = "<b>Make New</b>";

   /**
    * Above y=100 the fill is plain gray and below y=350 plain peach, whatever the panel height.
    */
   static GradientPaint verifygp = new GradientPaint(  0, 100
                                                    ,Color.gray
                                                    ,0, 350
                                                    ,PropDisplayer.PEACH_COLOR  );

   static
      GradientPaint makeNewgp = new GradientPaint(  0,  50
                                                   ,PropDisplayer.PEACH_COLOR
                                                   ,0, 350
                                                   ,Color.darkGray    );

   public MasterPwChangeDlg( final LogonCntrl lc ) {
      super(ViewControl.jframe, "Changing LogonPassword Store Password", true);

      this._logonCntrl = lc;
      this.pwVerify = new PwChngPassWordPnl(verifyStr);
      this.pwNew    = new PwChngPassWordPnl(makeNewStr);

      // Hidden until doVerify accepts the current password.
      pwNew.setVisible(false);  // shown once current password is verified

         Box         pwsBox = Box.createVerticalBox();
                     pwsBox.add(pwVerify);
                     pwsBox.add(pwNew);
                     pwsBox.setBorder(new MatteBorder(1,1,1,2, Color.gray));
      add(pwsBox);
      pack();
      setResizable(false);
   }

   class PwChngPassWordPnl extends PwChooserPnl {

   /**
    *    The cipherBtn text tells which step the user is on: <b>Verify Current</b>
    *    checks the password that opened the store, <b>Make New</b> saves the store
    *    with the new password.
    */
      @Override
      public void actionPerformed( final ActionEvent e ) {

         LogonCntrl.setLastTimerTime();  // record activity for the inactivity timer

         //----------------------------------- get btn invoked
         JButton           buttonInvoked = (JButton) e.getSource();

         if( keyStoreBtn == buttonInvoked ) {   // handled by the parent panel
            super.actionPerformed(new ActionEvent(buttonInvoked, ActionEvent.ACTION_FIRST,
                                                  MasterPwChangeDlg.class.getName()));
            return;
         }
         else if( cipherBtn == buttonInvoked ) {
            // With no explicit action command, JButton reports its text, so the step is decided by
            // the text the constructor set on cipherBtn.
            if( buttonInvoked.getActionCommand().contains(verifyStr) ) {
               doVerify();
            }
            else {
               // The dialog closes after a save attempt whether or not it succeeded.
               doSave();
               MasterPwChangeDlg.this.dispose();
            }
         }
         else if( cancelBtn == buttonInvoked ) {
            MasterPwChangeDlg.this.dispose();
         }
      }

      @Override
      public void paintComponent(final Graphics g) {
         final Graphics2D   g2d = (Graphics2D)g;
         // The step is read from the button text, the same rule used in actionPerformed.
         if( cipherBtn.getText().contains(verifyStr) ) {
            g2d.setPaint(verifygp);
         }
         else {
            g2d.setPaint(makeNewgp);
         }
         // Filled before super.paintComponent, so the panel's children draw on top.
         g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
         super.paintComponent(g);
      }

      private void doVerify(){
         if( verifyIdentical() ) {
            // Hides the verify panel so it leaves no gap, then shows the Make New panel.
            MasterPwChangeDlg.this.pwVerify.setEnabled(false);   // dim any old tfs
            MasterPwChangeDlg.this.pwVerify.setVisible(false);   // make old pw section disappear (and no empty space)
            this.remove(MasterPwChangeDlg.this.pwVerify);

            MasterPwChangeDlg.this.pwNew.setEnabled(true);       // activate 2nd pw section
            MasterPwChangeDlg.this.pwNew.setVisible(true);
         }
      }

      private boolean verifyIdentical() {

         // Indices 0 to 2 hold what opened the store; 3 to 5 hold what was typed here.
         String[]    s = { _logonCntrl.getLastGoodPbeStr(),  // these reflect what user typed in to open store
                           _logonCntrl.getLastGoodDesOrAes(),
                           _logonCntrl.getLastGoodSkAliasStr(),

                           MasterPwChangeDlg.this.pwVerify.pbeTf.getText().trim(),
                           MasterPwChangeDlg.this.pwVerify.getDesORaes(),
                           MasterPwChangeDlg.this.pwVerify.skAliasTf.getText().trim()
                        };

      /**
       *    allow PBE password verify as well as KeyStore verify
       *    --6 is minimum length for the password   --4 minimum length for SK entry
       **/
         if( s[3].length() < 6 && s[5].length() < 4 ) {  // neither has enough info
            Msg.info(  Consts.NL
                     +"Verify failed.<br/><br/>"
                     +"Enter either a valid <i>PBE Password</i> or <i>KeyStore</i> "
                     +"entry"
                    ,"Verify Failure"
                    );
            return false;  // !verified
         }

         boolean        trySkAlias = true;          // false once a PBE password was entered and didn't match

         // "Click to enter" is the field's placeholder and counts as no password typed. The
         // password must match exactly; the cipher choice ignores case.
         if( s[3].length() >= 6
            && !"Click to enter".equals(s[3]) ) {
            if( s[0].equals( s[3] )               // lastGood pbe password
               && s[1].equalsIgnoreCase( s[4] ) ) {  // des or aes
               return true;
            }
            // Once a typed PBE password fails, the key-store alias is not tried.
            trySkAlias = false;
         }
         // This check needs at least 4 characters, the same as the gate above.
         if( trySkAlias                       // check skAlias
            && s[5].length() >= 4
            && s[2].equalsIgnoreCase( s[5] ) ) {
            return true;
         }

         Msg.info(  "Verify Failed<br/><br/>"
                  +"Secret key entered is <b>not</b> identical to secret key that opened store"
                 ,"Verify Failed"
                 );
         return false;
      }  // end verifyIdentical()

      private boolean doSave() {

         // A null cipher choice means no new key was fully chosen.
         if( MasterPwChangeDlg.this.pwNew.getDesORaes() == null ) {
            Msg.info(  Consts.NL+"Can't change secret key"+Consts.NL
                     + Consts.NL+"Need a valid secret key"+Consts.NL
                     ,"Can't Change Secret Key"
                    );
            return false;
         }
         String[] s = { _logonCntrl.getLastGoodPbeStr(),    // check curr choice vs stored choice
                        _logonCntrl.getLastGoodDesOrAes(),
                        _logonCntrl.getLastGoodSkAliasStr(),
                        MasterPwChangeDlg.this.pwNew.pbeTf.getText().trim(),
                        MasterPwChangeDlg.this.pwNew.getDesORaes().trim(),
                        MasterPwChangeDlg.this.pwNew.skAliasTf.getText().trim()
                     };
      // No new PBE password typed and an unchanged alias means the keys are the same.
      if(   s[3].equals("Click to enter")    // no new PBE password typed
         && s[2].equals(s[5])) {    // skalias same

       // no change
         Msg.info(   Consts.NL+"Old and New passwords are identical."+Consts.NL
                   + Consts.NL
                   + "No change or save needed."
                  ,"No Change in Encryption Keys"
                 );
         return false;
      }

      // With no stored alias, the same password and cipher also means no change.
      if( s[2].length() < 1 && s[0].equals(s[3]) && s[1].equals(s[4]) ) {

       // same PBE password and cipher, no keystore --> no change
         Msg.info(  Consts.NL+"Old and New passoword are identical"+Consts.NL
                    + Consts.NL+"No change or save needed."
                    ,"No Change in Encryption Keys"
                 );
         return false;
      }

   // join all rows, NL between rows but none after the last
         StringBuilder  sbRecords = new StringBuilder();
      List           rowList = _logonCntrl.getRowList();
         for( int rowCnt=0; rowCnt<rowList.size(); ++rowCnt ) {
            sbRecords.append( ((OneDbRow)rowList.get(rowCnt)).makeDelimitedRowData() ); // just appends to sbRecords's row
            if( rowCnt+1<rowList.size() ) {
               sbRecords.append( Consts.NL );
            }
         }

      // Used only to name the backup in the message below.
      String         bkupFileName = LpsUtils.removePwxExt(LogonCntrl.getCurrentSelectedDataBase())+".bak";
      // pbeTf, skAliasTf and getDesORaes() are this panel's own, which is pwNew, since only the
      // Make New button reaches doSave.
      if( Output.saveToDisk( sbRecords, pbeTf, skAliasTf, getDesORaes()) ) {

         _logonCntrl.setNewStoreKey(MasterPwChangeDlg.this.pwNew);
         // A space after each slash lets the long path wrap.
         String  bkupPath="<i>"+(  (LpsUtils.pathToDataDir()+"backup/"+bkupFileName).replaceAll("/", "/ ") )+"</i>";  //  space after slash to enable text wrap
         Msg.info(  Consts.NL
                  + "New password saved for&emsp;<b>"+LpsUtils.removePwxExt(bkupFileName)+"</b>"
                  + Consts.NL+Consts.NL
                  +"Don't forgot your password. Have doubts? Before clicking 'OK', move this window & see it"
                  + Consts.NL+Consts.NL+ Consts.NL
                  + "<hr>"
                  +"If you forget your typed in password, DoCrypt backed up previous Key Store and it's password in"
                  + Consts.NL
                  + Consts.NL+"&emsp"+bkupPath
                  + Consts.NL
                  + Consts.NL+"<b>Copy</b> "+bkupFileName +" to pwData folder by either writing over the"
                  + Consts.NL
                  + "&emsp;original or rename "+bkupFileName+" &mdash;just ensure file has .pwx extension."
                  + Consts.NL
                  + Consts.NL+"&emsp;DoCrypt puts files with .pwx extension on menu."
                 ,"New Password Saved"
                 );
         return true;
      }
      else {
         Msg.error( "Couldn't save new Password Store to disk."
                    +"\n\n"
                   ,"Error Saving New Passwords"
                  );
         return false;
      }
   } // end doSave()

/**
 *    Set the title label and cipherBtn text; the <b>Make New</b> panel
 *    also limits the password length and uses black titles.
 * @param btnTitle
 *
 */
      private PwChngPassWordPnl(final String btnTitle) {
         super();

         titleL[1].setText(titleHtml+btnTitle);
         cipherBtn.setText(btnHtml+btnTitle);

         if( btnTitle.contains(makeNewStr) ) {
            AbstractDocument   ad = (AbstractDocument )pbeTf.getDocument();
                               // Only the Make New panel limits the password, to 20 characters.
                               ad.setDocumentFilter(new DocumentSizeFilter(20));   // new password at most 20 chars
            titleL[0].setForeground(Color.black);
            titleL[1].setForeground(Color.black);
         }
      }
   }
   public static void mainXXX(String[] ss) throws Exception{
      new MasterPwChangeDlg(new LogonCntrl()).setVisible(true);
      System.exit(-1);
   }
}
