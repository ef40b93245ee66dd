/*
 * Shows a single shared, non-modal help dialog that explains hovering over and clicking column
 * headings, lets the user turn tooltips on or off, and reports when the current store closes
 * automatically. getInfoBtnDlg builds the dialog on first use; on later calls it rebuilds only the
 * auto-close text from LogonCntrl. The tip button reads its own caption to choose the next state
 * and flips the shared ToolTipManager, so the setting reaches every component, not only this
 * dialog.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.MatteBorder;

import logOn.model.LpsUtils;

import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.ViewControl;
import view.props.PropDisplayer;

public class InfoBtnDlg extends JDialog implements ActionListener{

   
   
   /**
    * Status words for toolTipLbl: index 0 while tips are on, index 1 while they are off.
    */
   private static final String[] ttShowHide = { "shows tip", "tip hidden"};
   
   /**
    * Button captions also carry the state: HIDE while tips are enabled and SHOW while they are
    * disabled; actionPerformed compares the current caption against these constants.
    */
   private static final String SHOW = "Click here to   Show Tip";
   
   private static final String HIDE = "Click here to  Hide Tip";

   /**
    * Lazily created single instance returned by getInfoBtnDlg.
    */
   private static InfoBtnDlg infoBtnStaticDlg;
   
   private final JLabel toolTipLbl = new JLabel();
   

   private final JButton tipBtn = new JButton(HIDE);
   
   /**
    * Shared instance, so enabling or disabling it affects tooltips across the whole application.
    */
   private static final ToolTipManager TTM = ToolTipManager.sharedInstance();
   
   private final JLabel autoCloseLbl; 
      
   @Override 
   public void actionPerformed(final ActionEvent ae) {
      
      Object src = ae.getSource();
     
      if(tipBtn == src ) {
         
          // A caption that matches neither constant changes nothing except a repaint.
          if(this.tipBtn.getText().equals(SHOW)){
            
            this.toolTipLbl.setText(ttShowHide[0]);
            TTM.setEnabled(true);  
            this.tipBtn.setText(HIDE);
            
         } else if( this.tipBtn.getText().equals(HIDE)){
            
            this.toolTipLbl.setText(ttShowHide[1]);
            TTM.setEnabled(false);   
            this.tipBtn.setText(SHOW);
         }
          this.repaint();
       }
   }
   
   public static InfoBtnDlg getInfoBtnDlg() {
      // The else branch runs only once the instance exists, which setAutoCloseTimeLblText
      // requires.
      if(InfoBtnDlg.infoBtnStaticDlg == null) {
         InfoBtnDlg.infoBtnStaticDlg= new InfoBtnDlg();
      } else {
         setAutoCloseTimeLblText();
      }
      return infoBtnStaticDlg;
   }
   
   private InfoBtnDlg() {
      
      super(ViewControl.jframe, "Help Instructions & Settings", false);
      
      this.tipBtn.addActionListener(this);
     
      // Starts the label and caption in step with the ToolTipManager state at construction time.
      if(TTM.isEnabled()) {
          this.toolTipLbl.setText(ttShowHide[0]);
          this.tipBtn.setText(HIDE);
          
      } else {
         this.toolTipLbl.setText(ttShowHide[1]);
         this.tipBtn.setText(SHOW);
      }

    this.autoCloseLbl = new JLabel(getAutoCloseTimeLblText());
      
      JPanel contents = new JPanel() {
    
      
         @Override 
         public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Draws the image 80 px in from the right edge and 25 px down, scaled to 64 by 82.
            Image im = MyBufferedIm.aliceLogLighter;
            g.drawImage(im, this.getWidth() - 80, 25, 64, 82, this);
         }   
      };
      
      contents.setBackground(new Color(240,220,180));
      contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));
      
      JLabel hdr = new JLabel("<html><p style='font:bold 18pt arial; margin-left:15pt;'>Hovering over Column Headings"); 
      contents.add(hdr);
      contents.add( Boxes.cra(5, 12));
      contents.add( makeShowToolTipBox());
     
      contents.add( Boxes.cra(5, 32));
    
      JLabel clickColSortPMsg = new JLabel(ImageIconMaker.makeImageIcon("/resources/pwData/clickColHead.png"));
 
      contents.add( clickColSortPMsg );
  
      contents.add( Boxes.cra(5, 32));  
      contents.add(autoCloseLbl);
    
      final MatteBorder matteBdr = new MatteBorder(12,12,20,12, PropDisplayer.PEACH_COLOR);
      contents.setBorder(matteBdr);
      
      // BoxLayout aligns children by alignmentX; LEFT on each keeps every row flush left.
      for(Component c : contents.getComponents()) {
         
         ((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
         
      }
   
      this.add(contents);
      this.pack();
   }
   
   
   private Box makeShowToolTipBox() {
      
      final JLabel showHideLbl = new JLabel("currently ");
      showHideLbl.setFont(Fonts.F_ARIAL_16);
      toolTipLbl.setFont(Fonts.F_ARIAL_16);
      
     final Box ttBoxHz = Box.createHorizontalBox();
     
     ttBoxHz.add(Boxes.cra(50, 5));
     
     ttBoxHz.add(showHideLbl);
     ttBoxHz.add(toolTipLbl);
     ttBoxHz.add(Boxes.cra(20, 5));
     ttBoxHz.add(tipBtn);
     
     ttBoxHz.add(Box.createHorizontalGlue());
     
      return ttBoxHz;
   }
   
   private static String getAutoCloseTimeLblText() {
      // Rebuilt from LogonCntrl on each call, so the text shows the store name and wait minutes
      // current at that moment.
      return "<html>"
            + "<div style='margin-left:15pt'>" + 
            "<p style='font:bold 18pt arial;'>Automatic Store Close </p>"
      + "<p style='margin:8pt 0pt 0pt 10pt; font: 16pt arial;'>"
      + LpsUtils.removePwxExt(LogonCntrl.getCurrentSelectedDataBase())
      + " automatically closes in " + LogonCntrl.getWait()  + " minutes"
      + "</p>"
      + "<p style='margin:8pt 0pt 0pt 10pt; font: 16pt arial;'>Set time in 'Store Operations'" 
      
      + "</div></html>";
   } 

   private static void setAutoCloseTimeLblText() {

      infoBtnStaticDlg.autoCloseLbl.setText(getAutoCloseTimeLblText());
     } 
   
   /**
    * Manual preview that switches to the Nimbus look and feel when it is installed.
    */
   public static void mainxxx(final String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException  {
         
     final InfoBtnDlg  ibd = new InfoBtnDlg();
     for(final UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {

        if("Nimbus".equals(info.getName())) {
           UIManager.setLookAndFeel(info.getClassName());
           System.out.println("Nimbus look and feel");
        }
     }
     
     ibd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
     
     System.out.println("Installed Look & Feel: " + UIManager.getLookAndFeel().getDescription());
    
     ibd.setLocation(new Point(1800, 100));
     ibd.setVisible(true);
     
     System.exit(-1);
     
      
     
   }
   

}
