/*
 * Shows an undecorated modal splash dialog that switches from one logo image to another. timer1
 * ticks every 50 ms and shrinks scales1, which sets how much of logo1 the panel paints; when its
 * alpha drops below 0.35 it starts timer2, which raises scales2 so rop2 brings logo2 in until
 * alpha passes 1.9 and the dialog closes. The dialog also closes when a SwingWorker it listens to
 * reports state DONE.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

public class AnimationDlg extends JDialog
    implements ActionListener, PropertyChangeListener {

   /**
    * The dialog is 765 by 355, the logo size plus 15 and 120.
    */
   public static final Dimension LOGO_DIM =
                            new Dimension(750,235),
                       DIALOG_DIM  = new Dimension(
                           LOGO_DIM.width  +15,
                           LOGO_DIM.height +120);

   final BufferedImage logo1, logo2;

   // first and second logo scales - the fourth entry is alpha
   float [] scales1 = { 1f, 1f, 1f, 1f },
            scales2 = { 0f, 0f, 0f, 0f };
   /**
    * Zero offsets mean the RescaleOps only multiply; scales2 starts at 0, so logo2 is fully
    * transparent until timer2 raises it.
    */
   static final float [] offsets1= {0f, 0f, 0f, 0f },
                         offsets2= {0f, 0f, 0f, 0f };

   RescaleOp  rop1 = new RescaleOp(scales1, offsets1,null),
              rop2 = new RescaleOp(scales2, offsets2,null);

   /**
    * Both timers send their ticks to this listener, which tells them apart by event source.
    */
   private final Timer timer1 = new Timer(50, this),
                       timer2 = new Timer(50, this);
   float logo1Scale=1, logo2Scale=1;

   @Override
   public void propertyChange(PropertyChangeEvent pch) {
       // Closes the splash once the observed background task finishes, even if the animation is
       // still running.
       if ("state".equals(pch.getPropertyName() )
         && SwingWorker.StateValue.DONE == pch.getNewValue()) {
          setVisible(false);
          this.dispose();
       }
   }

   @Override
   public void actionPerformed (ActionEvent ae) {
      Object obj = ae.getSource();
      if(obj == timer1) {
        // timer1 fades out the first logo

            for(int i = 0; i<4; i++)
                scales1[i] *= .95f;
            rop1 = new RescaleOp(scales1, offsets1,null);

            // 0.95 to the 21st power is about 0.34, so this happens after about 21 ticks, roughly
            // one second. Zeroing the scales also makes the next check true, so timer1 stops on
            // that same tick.
            if(scales1[3] < .35 ) { // start fading in logo2
                for(int i = 0; i<4; i++)
                    scales1[i] = 0;
               timer2.start();
            }
            if(scales1[3] < 0.1) {
              timer1.stop();
            }
      } else if (obj == timer2) {
        //  timer2 is drawing the second (new) logo 2

          for(int i = 0; i<4; i++)
             scales2[i] += .07f;

          rop2 = new RescaleOp(scales2, offsets2,null);
           // At 0.07 per tick, alpha first passes 1.9 on the 28th tick (1.96), about 1.4 s.
           // RescaleOp clamps results, so scales above 1 push colors and alpha toward their
           // maximum.
           if(scales2[3] > 1.9) {
             timer2.stop();
             setVisible(false);
             this.dispose();

           }
      }
      this.repaint();
  }

   // Constructor

       AnimationDlg () {
         // Modal dialog with no owner frame.
         super((Frame)null, "Application Chooser", true);

         timer1.setInitialDelay(50);
         timer1.start();

         // Coalescing merges queued ticks if painting falls behind.
         timer2.setCoalesce(true);

        logo1= BufferedImMaker.readAndScaleImage(
           "images/docryptLogo-450.png", DIALOG_DIM.width,DIALOG_DIM.height);
        logo2= BufferedImMaker.readAndScaleImage(
             "docryptLogon.png", DIALOG_DIM.width,DIALOG_DIM.height);

        add(makeMyAnPnl());
        getContentPane().setBackground(Color.black);
        getContentPane().setPreferredSize(DIALOG_DIM);
        getContentPane().setSize(DIALOG_DIM);

         Point ctrPt= Utils.getScreenCenter();

         // Horizontally centered on the screen and a fixed 250 px from the top.
         Point location = new Point((int)(ctrPt.x - DIALOG_DIM.width/2),250);
         this.setLocation(location);
         setUndecorated(true); // no window decorations
         pack();
       }

    JPanel makeMyAnPnl() { // mainPanel
        JPanel mainPanel = new JPanel(){
                    @Override
                    public void paintComponent(Graphics g){
                 super.paintComponent(g);
              Graphics2D g2d=(Graphics2D)g;

               g2d.setBackground(Color.black);
               g2d.setColor(Color.black);
                         // A black fill the size of logo1 covers the area behind both logos.
                         g2d.fill3DRect(0,0,logo1.getWidth(),logo1.getHeight(),true);

      g2d.drawImage( logo2,  rop2, 0, 0 );
      // while fading, draw only the shrinking top part of logo1
      if(timer1.isRunning()) {
        // logo1 is painted without rop1, so it disappears by cropping rather than fading: height
        // is 355 times scales1[0], for example 177 rows at a scale of 0.5.
        logo1Scale =  scales1[0];
       int logoHeight = (int)(DIALOG_DIM.height * scales1[0] );
       g2d.drawImage( logo1, 0,0,
               DIALOG_DIM.width,logoHeight,
           0,0,
           DIALOG_DIM.width,logoHeight,
           null);
       }
   }};

      ((JComponent)getContentPane()).setBorder(
              new LineBorder(Color.orange.darker(),4) );
      this.setBackground(Color.black );
       this.setSize(DIALOG_DIM);
       return mainPanel;
}

  /**
   * Only assigns the same image to both logos; no timers, panel or size are set up.
   */
  public AnimationDlg(BufferedImage logo2) {
    this.logo2=logo2;
    logo1 = logo2;
  }

  /**
   * Runs the animation alone, with no worker, so only timer2 can close it.
   */
  public static void mainxxx(String[] args) {

    JDialog myA = new AnimationDlg();
    myA.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE );
    myA.setVisible( true );
  }

}
