/*
 * Builds a help panel that becomes the content pane of the dialog passed in, explaining three ways
 * to import a password store. The constructor stacks a gradient-painted title and button strip
 * above a scrolling editor pane, which first shows a bundled HTML page, and then packs the dialog.
 * Each topic button replaces the pane's HTML with image-based instructions. It also shows its own
 * label bold on white, turns the other two into grey italic short forms, and resizes and repacks
 * the dialog. Button state lives only in the button texts and backgrounds, so each click fully
 * rewrites all three.
 */
package logOn.view.additSec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.ViewControl;

public class StoreImportInfoPnl extends JPanel implements ActionListener {
    /**
     * The dialog this panel fills; every topic click changes its preferred size and repacks it.
     */
    private final JDialog _parentDlg;
    /**
     * Initial labels, with padding only; they are replaced by styled text on the first topic
     * click.
     */
    private final JButton 
                      impPrevExpBtn=new JButton("<html><p style='padding:4pt'>a Previously Exported Store")
                     ,impClearBtn  =new JButton("<html><p style='padding:4pt'>a Clear Text File")
                     ,impGoogBtn   =new JButton("<html><p style='padding:4pt'>Google Chrome Passwords")
                     ,closeBtn     =new JButton("<html><p style='padding:4pt'>Close");
    private final   JEditorPane jePane;
                                
    /**
     * YELLOW has the same RGB as the HTML background written into the editor pane, so the painted
     * gradients blend into the page; NRM_COLOR is the topic buttons' background until one is
     * clicked.
     */
    private static final Color YELLOW = new Color(254,234,192), // LIGHT YELLOW2
                               NRM_COLOR=new Color(212,212,212);
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The cast assumes every source is a JButton, which holds because this listener is
        // registered only on the four buttons.
        JButton b=(JButton) ae.getSource();
        if (impPrevExpBtn==b) {
            // Absolute resource path, resolved from the classpath root; the URL's string form
            // becomes the img src.
            URL url=getClass().getResource("/resources/pwData/storeImport/loadPrevEncStoreTwo.png");
            String htmlStr="<html><div style='background-color:rgb(254, 234, 192)'>" 
                          +"<p style='margin: 12pt 0pt 18pt 10pt'>"
                          +"<img src='"+url+"' />"
                          +"</p></div></html>";
            jePane.setText(htmlStr);
            // The chosen topic gets 8pt side padding and bold 16pt text; the others get 2pt
            // padding and italic 13pt short labels.
            impPrevExpBtn.setText("<html><p style='padding:4pt " + "8pt; "
                    + "font:bold 16pt arial'>a Previously Exported Store");
            impClearBtn.setText("<html><p style='padding:4pt " + "2pt; "
                    + "font:italic 13pt arial'>Clear Text");
            impGoogBtn.setText("<html><p style='padding:4pt " + "2pt; "
                    + "font:italic 13pt arial'>Google PWs");
            impPrevExpBtn.setBackground(Color.WHITE);
            impClearBtn.setBackground(Color.LIGHT_GRAY);
            impGoogBtn.setBackground(Color.LIGHT_GRAY);
            // A single image needs less height than the two- or three-image topics below.
            _parentDlg.setPreferredSize(new Dimension(700, 740));
            _parentDlg.pack();
        }
        else if (impClearBtn==b || impGoogBtn==b) {
            String pathStr="/resources/pwData/storeImport/";
            URL u1=getClass().getResource(pathStr+"impClear1.png");
            URL u2=getClass().getResource(pathStr+"impClear2.png");
            
            impPrevExpBtn.setText("<html><p style='padding:4pt " + "2pt; "
                    + "font:italic 13pt arial'>Previously Exported");
            impClearBtn.setText("<html><p style='padding:4pt " + "8pt; "
                    + "font:bold 16pt arial'>a Clear Text File");
            impGoogBtn.setText("<html><p style='padding:4pt " + "2pt; "
                    + "font:italic 13pt arial'>Google PWs");
            impPrevExpBtn.setBackground(Color.LIGHT_GRAY);
            impGoogBtn.setBackground(Color.LIGHT_GRAY);
            impClearBtn.setBackground(Color.WHITE);
            // For Chrome, swap in its two images and move the bold/white styling from the
            // clear-text button to the Chrome button.
            if (impGoogBtn==b) {
                u1=getClass().getResource(pathStr+"expChrome.png");
                u2=getClass().getResource(pathStr+"expChrome2.png");
                impClearBtn.setText("<html><p style='padding:4pt " + "2pt; "
                        + "font:italic 13pt arial'>a Clear Text File");
                impGoogBtn.setText("<html><p style='padding:4pt " + "8pt; "
                        + "font:bold 16pt arial'>Google Chrome Passwords");
                impClearBtn.setBackground(Color.LIGHT_GRAY);
                impGoogBtn.setBackground(Color.WHITE);
            }
            // The div is left open so the Chrome case can append a third image before the closing
            // tags.
            String htmlStr="<html><div style='background-color:rgb(254, 234, 192)'>" 
                          +"<p style='margin: 12pt 0pt 0pt 10pt'>"
                          +"<img src='"+u1+"' />"
                          +"</p>"+
                          "<p style='margin: 18pt 0pt 18pt 10pt'>"
                          +"<img src='"+u2+"' />"
                          +"</p>";
            
            // Only the Chrome topic gets this third note image.
            if (impGoogBtn==b) {
                URL u3=getClass().getResource(pathStr+"expChromeFyi.png");
                htmlStr+="<p style='margin: 18pt 0pt 18pt 10pt'>"
                        +"<img src='"+u3+"' />"
                        +"</p>";
            }
            htmlStr+="</div></html>";
             
            jePane.setText(htmlStr);
            
            // Usable screen height, excluding taskbars; e.g. 1040 on a 1080-pixel screen with a
            // 40-pixel taskbar gives min(1040, 920) = 920, while a 768 screen gives its smaller
            // usable height.
            final int ySize=GraphicsEnvironment.getLocalGraphicsEnvironment()
                                                .getMaximumWindowBounds()
                                                .height;
            _parentDlg.setPreferredSize(new Dimension(700, Math.min(ySize,920))); 
            _parentDlg.pack();
        }
        // A separate if rather than else-if; the close button can never match the branches above,
        // so only this block runs for it.
        if (closeBtn==b) {
            _parentDlg.setVisible(false);
            _parentDlg.dispose();
        }
        return;
    }
    // top Title box, scrolling JScrollPane of edPane with html
    public StoreImportInfoPnl(JDialog parentDlg) {
        // Sets a 725x780 starting size before the content exists so the first pack uses it; topic
        // buttons get their listener in makeBtnBox, the close button here.
        super();
        _parentDlg=parentDlg;
        _parentDlg.setPreferredSize(new Dimension(725, 780)); 
        closeBtn.addActionListener(this);

        setLayout(new BorderLayout(0,0));
        add(makeTitleAndBtnBox(), BorderLayout.NORTH);  
        // jePane must be assigned before the scroll pane wraps it, because actionPerformed later
        // rewrites this same instance.
        jePane=makeJep();
        add(makeJepScrl(jePane));
        
        // Replaces the dialog's content with this panel, then packs to the preferred size set
        // above.
        _parentDlg.setContentPane(this);
        _parentDlg.pack();
        return;
    }
    // north container
    private Box makeTitleAndBtnBox() {
        // Two rows stacked vertically: title labels over the topic buttons.
        Box tdb=makeTitleBox();
        Box btnbox=makeBtnBox();
    
        final Box topLv1box_with_fhup1Box = new Box(BoxLayout.Y_AXIS) {
            @Override
            public void  paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D) g;
                int heightLv1 = getHeight();
                // Vertical gradient reaching YELLOW at 54% of the height; e.g. at height 100 it is
                // white at y=0, yellow from y=54 down, since GradientPaint holds the end colour
                // past its end point.
                g2.setPaint(new GradientPaint(0.0f,0.0f,Color.WHITE,
                                                        0.0f,(float)0.54*heightLv1,YELLOW));
                g2.fillRect(0,0,getWidth(),heightLv1);
            }
        };
        
        topLv1box_with_fhup1Box.add(tdb);
        topLv1box_with_fhup1Box.add(btnbox);
        
        return topLv1box_with_fhup1Box;           
    }
    // Title-lines above buttons.  Lv2.
    private static Box makeTitleBox() {
        // Reads as one sentence across the row: "Import to make a LogonPassword Store using".
        JLabel lab1=new JLabel("Import")
              ,lab2=new JLabel("to make a")
              ,lab3=new JLabel("LogonPassword Store")
              ,lab4=new JLabel("using");
        lab1.setFont(Fonts.F_ARIAL_20);
        lab2.setFont(Fonts.F_ARIAL_14);
        lab3.setFont(Fonts.F_ARIAL_18B);
        lab4.setFont(Fonts.F_ARIAL_14);
      
        Box box = new Box(BoxLayout.X_AXIS) {
            @Override
            public void  paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D) g;
                int w=getWidth(),h=getHeight();
                // This inner gradient reaches YELLOW at 84% of its own height, so it runs longer
                // than the enclosing box's gradient.
                g2.setPaint(new GradientPaint(0.0f,0.0f,Color.WHITE,
                                              0.0f,(float)0.84*h,YELLOW));
                g2.fillRect(0,0,w,h);
            }
        };
        box.add(lab1);  box.add(Boxes.cra(8,35));  
        box.add(lab2);  box.add(Boxes.cra(8,5));
        box.add(lab3);  box.add(Boxes.cra(8,5));
        box.add(lab4);  
        // 12 top, 118 left, 118 right, 10 bottom of empty space; this keeps the title narrower
        // than the buttons.
        EmptyBorder eBdr=new EmptyBorder(12,118,10,118);
        box.setBorder(eBdr);
        return box;
    }
    // PANEL of buttons
    private Box makeBtnBox() {
        Box box = Box.createHorizontalBox();
        box.add(Boxes.cra(25,5));
        // Array order fixes left-to-right order; each button is followed by a 25-wide strut,
        // matching the leading one.
        JButton[] btns={ impPrevExpBtn,  impClearBtn, impGoogBtn};
        for (JButton b:btns) {
            b.addActionListener(this);
            b.setBackground(NRM_COLOR); 
            box.add(b); 
            box.add(Boxes.cra(25,5));
        }
        return box;
    }
    
    private static JEditorPane makeJep() {
        // loads the html file shown in the StoreImport window
        URL url=Consts.class.getResource("/resources/pwData/storeImport/importPrevExpLpStore.html");
        JEditorPane ep=null;
        try {
            // The URL constructor loads the page and throws IOException if it cannot be read.
            ep=new JEditorPane(url);
            ep.setEditable(false);
        }
        catch (IOException e) { // show an html error message instead
            String errConstruct="<html><p><br/>Can't load html file: importPrevExpLpStore.html</div></html>";
            // On failure, the pane renders the given error HTML string instead.
            ep=new JEditorPane("text/html",errConstruct);
        }
        return ep;
    }
    private static JScrollPane makeJepScrl(JEditorPane ep) {
        // No horizontal scroll bar, so the HTML wraps to the pane width and only vertical
        // scrolling is offered.
        JScrollPane sp=new JScrollPane(ep
             ,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
             ,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ep.setBorder(new EmptyBorder(0,0,0,0));
        sp.setBorder(new EmptyBorder(0,0,2,0));
         // Requests the smaller scroll-bar variant through the Swing client property that Nimbus
         // honours.
         sp.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", 
                                                       "small");
        return sp;
    }
    // tmp testing
    public static void mainxxx(String[] args) throws Exception {
        // Switches to Nimbus when installed, shows the panel in a modal dialog placed at (1700,
        // 30), and exits once the dialog closes, since setVisible blocks for modal dialogs.
        UIManager.LookAndFeelInfo[] lfis=UIManager.getInstalledLookAndFeels();
        for (UIManager.LookAndFeelInfo lfi : lfis) {
            if ("Nimbus".equals(lfi.getName())) 
                UIManager.setLookAndFeel(lfi.getClassName());
        }
        JDialog dlg=new JDialog(ViewControl.jframe, "Test  . . . ", true);
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        new StoreImportInfoPnl(dlg);
        dlg.setLocation(1700, 30);
        dlg.setVisible(true);
        System.exit(0);
    }
}
