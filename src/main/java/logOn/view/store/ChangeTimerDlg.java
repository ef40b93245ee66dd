/*
 * Runs a modal dialog that edits how many idle minutes the password store window stays open before
 * auto-closing. The text field starts at the controller's current wait capped at 60. The arrow
 * buttons step it by one, held within 1 to 60. Every button press first calls
 * LogonCntrl.setLastTimerTime. Save validates the field and passes the value to
 * LogonCntrl.setNewTimeout. It then writes every row of the table model to disk as delimited
 * records and closes the dialog; Cancel only closes it.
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
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.model.WebSiteTblMdl;
import logOn.view.LogonCntrl;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public class ChangeTimerDlg extends JDialog implements ActionListener {    
    /**
     * Table model whose full row list is written to disk on Save.
     */
    private final WebSiteTblMdl _myTableModel; 
    private final JLabel titleL1; 
    private final JTextField tf;
    private final JButton  upB,downB,
    tHelpBtn, // autoclose timer help
    saveBtn,cancelBtn;
    /**
     * Created at field initialization, before the constructor body, so it exists when tHelpBtn is
     * built from it.
     */
    private final ImageIcon helpImg=ImageIconMaker.makeImageIcon("qMarkSpy.png",15,20);
    
    /*  ************************  actionPerformed  ************************* */
    @Override
    public void actionPerformed (ActionEvent  ae) {
        // Runs first for every button, including Cancel and the help button.
        LogonCntrl.setLastTimerTime();
        Object ob=ae.getSource();
        if (upB==ob || downB==ob) { 
            doTimerBtn(ob);
        }
        else if (tHelpBtn==ob) { 
            JOptionPane jop=new JOptionPane(helpMsg,
                                            JOptionPane.INFORMATION_MESSAGE,
                                            JOptionPane.DEFAULT_OPTION);       
            // The help dialog is placed 50 pixels left of and 30 below the help button's screen
            // position.
            JDialog dlg=jop.createDialog(this,"Auto Close Time");
            Point pt=tHelpBtn.getLocationOnScreen();
            dlg.setLocation(pt.x-50,pt.y+30);
            dlg.setVisible(true);
        }
        else if (cancelBtn==ob) { 
            setVisible(false);
            dispose();
        }
        else if (saveBtn==ob) {
               // Invalid text yields 5, after a message, so Save always applies a value from 1 to
               // 60.
               int newTimer=getAndCheckTimeout();
               LogonCntrl.setNewTimeout(newTimer);      // changes timer                        
               List<OneDbRow> myVec=_myTableModel.getRowList();                    
               StringBuilder delimitedRcrds=new StringBuilder();
               // Rows are joined with Consts.NL between them, never after the last; e.g. three
               // rows give r1 NL r2 NL r3, and an empty list gives an empty string.
               for (int i = 0; i < myVec.size(); i++) {
                   delimitedRcrds.append(myVec.get(i).makeDelimitedRowData());
                   if (i + 1 < myVec.size()) {
                       delimitedRcrds.append(Consts.NL);
                   }
               }
            // The confirmation appears only when the save reports success; the dialog closes
            // either way.
            if (Output.saveToDisk(delimitedRcrds)) {
               Msg.info("New time out: " + newTimer + " minutes", "New LogOn Password Database");
            }
           setVisible(false);
            dispose(); 
            return;
        }
    }
        // steps the timeout up or down, kept within 1 to 60 minutes
        private void doTimerBtn(Object ob) {
            // Examples: "60" plus up gives 61, clamped to 60; "1" plus down gives 0, raised to 1;
            // "abc" shows the range message, falls back to 5, and up then gives 6.
            int newTimer=getAndCheckTimeout();
            if (downB==ob) {
                newTimer -= 1;
            } else { // upB
                newTimer += 1;
                tf.setText(""+newTimer);
            }
            if (newTimer< 1) { newTimer= 1; }
            else if (newTimer > 60) { newTimer = 60; }
            tf.setText(""+newTimer);
        }
        // reads the typed timeout; falls back to 5 when not 1 to 60
        private int getAndCheckTimeout() {
            String str=tf.getText().trim();
            int timer=-1;
            // Only one or two digits parse, after trimming; "-3", "100" or blank stay -1, "0"
            // parses but fails the range test, and "07" becomes 7.
            if (str.matches("\\d{1,2}")) timer=Integer.parseInt(str);
            if (timer==-1 || timer<1 || timer>60) {
                Msg.info("Time out is 1 to 60 minutes.", "Time Out Time");
                timer = 5;
            }
            return timer;
        }
    
    /* ****************  ChangeTimerDlg constructor  *********************** */
    ChangeTimerDlg(WebSiteTblMdl wstm) {
        // Modal, owned by the application's main frame, so it blocks that frame until closed.
        super(ViewControl.jframe,
              "Changing Time till AutoClose", true);
        _myTableModel=wstm;
        titleL1=new JLabel("Minutes Store Open");
        titleL1.setForeground(Color.GRAY);
        titleL1.setFont(Fonts.F_ARIAL_18B);
        // Capped at 60 to match the editable range; no lower bound is applied here.
        int initialCurrTimer=Math.min(LogonCntrl.getWait(),60);    
        tf=new JTextField(""+initialCurrTimer,2);
        tf.setBorder(null);
        tf.setFont(Fonts.F_ARIAL_18B);
        tf.setOpaque(false);
        tf.setHorizontalAlignment(JTextField.CENTER);
        // Equal minimum, preferred and maximum sizes keep BoxLayout from stretching the field
        // between the arrow buttons.
        final Dimension dim=new Dimension(40,30);
        tf.setMinimumSize(dim); tf.setPreferredSize(dim); 
        tf.setMaximumSize(dim); tf.setSize(dim);
        upB=new JButton(LpsUtils.upBtn);
        downB=new JButton(LpsUtils.downBtn);
        saveBtn=new JButton("Save");
        cancelBtn=new JButton("Cancel");
        tHelpBtn=new JButton(helpImg);
        tHelpBtn.setBorder(null);
        tHelpBtn.setContentAreaFilled(false); 
        JButton[] btns={upB,downB,tHelpBtn,saveBtn,cancelBtn};
        for (JButton b:btns) { b.addActionListener(this); }
        Box title=makeTitleBox(), 
            timer=makeTimerBox(),
             save=makeSaveBtnBox();
        final Box bigBox=new Box(BoxLayout.Y_AXIS) { // two top colors, one bottom
            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D) g;
                // Top half fades from peach to light grey; the bottom half is filled from y =
                // height/2.
                g2.setPaint(new GradientPaint(0.0f,0.0f,PropDisplayer.PEACH_COLOR,
                                    0.0f,(float)getHeight()/2,Color.lightGray));
                g2.fillRect(0,0,getWidth(),getHeight()/2);
                g2.setPaint(new GradientPaint(0.0f,(float)getHeight()/2,
                                              Color.lightGray,
                                              0.0f,(float)getHeight()/2,
                                              Color.gray)); 
                g2.fillRect(0,getHeight()/2,getWidth(),getHeight()/2);
            }
        };
        bigBox.add(Boxes.cra(5,15));
        bigBox.add(title);
        bigBox.add(Boxes.cra(5,25));
        bigBox.add(timer);
        bigBox.add(Boxes.cra(5,25));
        bigBox.add(save);
        
        // Matte line of 1 left, 1 bottom, 3 right; inside it, empty padding of 15 top and bottom
        // and 10 left and right, since EmptyBorder takes top, left, bottom, right.
        Border outsideBdr=new MatteBorder(0,1,1,3,Color.LIGHT_GRAY);
        Dimension d1=new Dimension(15,10);
        Border insideBdr=new EmptyBorder(d1.width,d1.height,d1.width,d1.height);
        Border combo=new CompoundBorder(outsideBdr,insideBdr);
        bigBox.setBorder(combo);
        
        // Makes each row and its children non-opaque so bigBox's gradient shows through; the casts
        // require every child and grandchild to be a JComponent.
        for (Component c:bigBox.getComponents()) {
            JComponent jcpnt=(JComponent) c;
            jcpnt.setAlignmentX(Box.CENTER_ALIGNMENT);
            jcpnt.setOpaque(false);
            for (Component c2:jcpnt.getComponents()) {
                JComponent jc2=(JComponent) c2;
                jc2.setOpaque(false);
            } 
        }
        // bigBox stays opaque so its own paintComponent gradient fills the whole background.
        bigBox.setOpaque(true);
        setContentPane(bigBox);
        setResizable(false);
        pack();
    }
    
    private Box makeTitleBox() {
        Box bx=Box.createHorizontalBox(); 
        bx.add(Box.createHorizontalGlue());
        bx.add(titleL1); bx.add(Boxes.cra(10,5));
        bx.add(tHelpBtn); bx.add(Boxes.cra(10,5));
        return bx;
    }
    
    private Box makeTimerBox() {
        Box bx=Box.createHorizontalBox();
        bx.add(upB); bx.add(Boxes.cra(10,5));
        bx.add(tf);  bx.add(Boxes.cra(10,5));
        bx.add(downB);
        return bx;
    }
    
    private Box makeSaveBtnBox() {
        Box bx=Box.createHorizontalBox();
        bx.add(Boxes.cra(15,5)); 
        bx.add(saveBtn); 
        bx.add(Boxes.cra(15,5)); 
        bx.add(cancelBtn); 
        bx.add(Boxes.cra(15,5));
        // The final border nests inward: 10 of empty space, a lowered bevel, then 10 vertical and
        // 5 horizontal padding around the Save and Cancel buttons.
        Border lbrdr=new BevelBorder(BevelBorder.LOWERED),
              ebrdr=new EmptyBorder(10,5,10,5);
        CompoundBorder cb=new CompoundBorder(lbrdr,ebrdr);
        ebrdr=new EmptyBorder(10,10,10,10);
        Border combo=new CompoundBorder(ebrdr,cb);
        bx.setBorder(combo);
        return bx;
    }    
    /**
     * Text shown by the help button's information dialog.
     */
    private static final String helpMsg = Consts.NL 
    + "Logon / Password Store Window closes\n\n" +
     "if idle more then minutes shown."+Consts.NL;
    
}
