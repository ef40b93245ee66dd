/*
 * Shows a modal chooser dialog with three buttons over the main frame. Two of them build a
 * BlockChain or HashToZeros dialog; moveJframe parks the main frame at the top left, puts the new
 * dialog beside it or at the screen's right edge, and disposes this chooser. The third copies a
 * bundled PDF into the working directory when the copy there is missing or short, then asks the
 * desktop to open it. Each press saves the main frame's bounds in jFrameBnds, which windowClosing
 * uses to put the frame back.
 */
package view.blckChn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import resources.Im;

import view.BufferedImMaker;
import view.ImageIconMaker;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public class BlckChnCntrl extends JDialog
                            implements  ActionListener, WindowListener {

    /**
     * A label that starts with "<html>" is rendered as HTML by Swing, so each paragraph becomes
     * its own centred line. The static HTML constant is set before these instance fields are
     * built.
     */
    private final JButton chnBtn = new JButton(HTML +
            "<p>Ensures Historical</p><p> Transactions</p>");
    private final JButton bitBtn = new JButton(HTML +
            "<p>Miners Earn</p><p>Payoffs</p>");
    private final JButton pdfBtn = new JButton(HTML +
            "<p>Bitcoin is for Grifters.pdf</p>");

    /**
     * Loaded once for the class and shared by every instance; the two numbers are the requested
     * icon sizes.
     */
    private static final ImageIcon chainIi =
                            ImageIconMaker.makeImageIcon("chainForBlocks.png", 45, 14);
    private static final ImageIcon bitCnIi =
                            ImageIconMaker.makeImageIcon("bitCoinBroken.png",  20, 25);

    /**
     * Saved on each button press and read by windowClosing.
     */
    private Rectangle jFrameBnds;

    /**
     * Shared prefix for the button labels: every p gets a 4pt margin and centred 16pt Arial; each
     * label adds its own paragraphs.
     */
    private static final String HTML = "<html>" +
                               "<head>" +
			                       "<style>p{margin:4pt; font:16pt arial; text-align:center}</style>" +
		                       "</head><body>";


    private static final Color PEACH = PropDisplayer.PEACH_COLOR;

    /**
     * The dialog first goes flush with the right screen edge. With a 1920-wide screen, a 900-wide
     * frame and a 930-wide dialog, 900+930=1830<1920, so it moves to x=900. The check uses the
     * dialog's width before setSize applies frm1dim.
     */
    private void moveJframe(final JDialog frm1, Dimension frm1dim){
        // frm1 is the HashToZeros or BlockChain dialog
        ViewControl.jframe.setLocation(5,5);
        int frmWdth =   ViewControl.jframe.getWidth();
        frm1.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        GraphicsConfiguration gConf = ViewControl.jframe.getGraphicsConfiguration();
        // Width of the screen bounds holding the main frame.
        int scrnWdth = gConf.getBounds().width;
        frm1.setLocation(scrnWdth - frm1.getWidth(), 5);
        // Place beside jframe when there is room to the right of it
        if (frmWdth + frm1.getWidth() < scrnWdth) {
            frm1.setLocation(frmWdth, 5);
        }
        frm1.setSize(frm1dim);
        frm1.setVisible(true);
        // The chooser hides and releases itself once the chosen dialog is up.
        setVisible(false);
        dispose();
    }

    @Override public void windowClosing(WindowEvent event) {
        ViewControl.jframe.setLocation(jFrameBnds.x, jFrameBnds.y);
    }



    /**
     * Sources are compared by identity with the three button fields, so any other source changes
     * nothing but still hides the dialog.
     */
    @Override public void actionPerformed(ActionEvent ae) {
        // get rid of this immediately
        setVisible(false);
        JComponent cmpnt = (JComponent) ae.getSource();
        // Remember jframe bounds so they can be restored
        jFrameBnds = ViewControl.jframe.getBounds();
        // Moves ViewControl frame so as not occupy same screen real estate
        if (chnBtn == cmpnt) {
            BlockChain blockChain= new BlockChain(this);
            moveJframe(blockChain, new Dimension(930, 825));

        } else if (bitBtn ==  cmpnt) {
            HashToZeros hash = new HashToZeros(this);
            moveJframe(hash, hash.getPreferredSize());

        } else if (pdfBtn == cmpnt) {
            bitCoinPdfToBrowser(pdfBtn);
        }

        // Deferred so dispose runs after this event finishes. For the PDF button this is the only
        // dispose; the other two already called dispose in moveJframe.
        if (bitBtn == cmpnt || chnBtn == cmpnt || pdfBtn == cmpnt) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override public void run() {
                    dispose();
                }
            });
        }

    }


    public BlckChnCntrl() {
        // Modal, so a caller's setVisible(true) blocks until this dialog is hidden or disposed.
        super(ViewControl.jframe, true);     //make modal
        setTitle("             BlockChain & Bitcoin");

        Image bitImage = BufferedImMaker.getScaledBi("bitCoin.png", 32, 32);
        setIconImage(bitImage);

        // Only the two top buttons get this sizing. Width comes from chnBtn's preferred size;
        // after the first pass it is already btnDim, so both buttons end up the same size with a
        // fixed 125 height.
        for (JButton btn : new JButton[] {chnBtn, bitBtn  }) {
            btn.addActionListener(this);
            btn.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
                            new EmptyBorder(12, 4, 4, 4)));
            Dimension dim = chnBtn.getPreferredSize();
            Dimension btnDim = new Dimension(dim.width, 125);
            btn.setSize(btnDim);
            btn.setMinimumSize(btnDim);
            btn.setMaximumSize(btnDim);
            btn.setPreferredSize(btnDim);
        }
        // Keep the button from showing as selected
        chnBtn.setSelected(false);
        chnBtn.setFocusPainted(false);
        // Thin 15x125 gap between the two buttons, painted with the same gradient as the panel
        // behind it.
        JPanel mdl = new JPanel(){
            public void paintComponent(Graphics grphcs) {
                super.paintComponent(grphcs);
                myPaint(grphcs, getBounds());
            }
            @Override public Dimension getPreferredSize() {
                return new Dimension(15, 125);
            }
        };
        mdl.setSize(new Dimension(15, 125));

        // Default FlowLayout lays the button boxes and the gap side by side.
        JPanel top = new JPanel() {
            public void paintComponent(Graphics grphcs) {
                super.paintComponent(grphcs);
                myPaint(grphcs, getBounds());

            }
        };
        top.add(makeSide(chnBtn, chainIi));
        top.add(mdl);
        top.add(makeSide(bitBtn, bitCnIi));


        top.setBorder(new EmptyBorder(12, 0, 0, 0));

        pdfBtn.addActionListener(this);
        pdfBtn.setBackground(PEACH);
        pdfBtn.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
                new EmptyBorder(4, 32, 4, 32)));

        JPanel bot = new JPanel() {
            public void paintComponent(Graphics grphcs) {
                super.paintComponent(grphcs);
                Color clr220 = new Color(203, 187, 157);
                // Runs opposite to myPaint, PEACH at the top toward tan; the end point sits 100
                // pixels below the panel, so the tan is never fully reached.
                GradientPaint gradientPaint = new GradientPaint(
                        0,
                        0,
                        PEACH,
                        0,
                        getBounds().height + 100,
                        clr220);
                Graphics2D g2d = (Graphics2D) grphcs;
                g2d.setPaint(gradientPaint);
                g2d.fillRect(0, 0, getBounds().width, getBounds().height);
            }
        };
        bot.add(pdfBtn);
        bot.setOpaque(false);
        bot.setBorder(new EmptyBorder(15, 0, 15, 0));
        Container cntnr = getContentPane();
        // top goes to CENTER by default, and the PDF strip sits below it.
        JPanel vrtbox = (new JPanel(new BorderLayout(0, 0)));
        vrtbox.add(top);
        vrtbox.add(bot, BorderLayout.SOUTH);
        cntnr.add(vrtbox);
        // Window size comes from the preferred sizes set above.
        pack();
    }

    /**
     * Tan at y=0 blends to PEACH at height-10; an acyclic GradientPaint keeps PEACH past that
     * point. For a height of 137, rows from y=127 down are solid PEACH.
     */
    private static void myPaint(Graphics grphcs, Rectangle bndsRec) {
        Color clr220 = new Color(203, 187, 157);
        GradientPaint gradientPaint = new GradientPaint(
                0,
                0,
                clr220,
                0,
                bndsRec.height - 10,
                PEACH);
        Graphics2D g2d = (Graphics2D) grphcs;
        g2d.setPaint(gradientPaint);
        g2d.fillRect(0, 0, bndsRec.width, bndsRec.height);
    }


    /**
     * Text is put under the icon with an 8-pixel gap. The vertical Box wrapper lets the button
     * keep its fixed size inside the FlowLayout.
     */
    private static JComponent makeSide(JButton btn, ImageIcon ii) {
        btn.setBackground(PEACH);
        btn.setIcon(ii);
        // text centered below the icon
        btn.setHorizontalTextPosition(SwingConstants.CENTER);
        btn.setVerticalTextPosition(SwingConstants.BOTTOM);
        btn.setIconTextGap(8);
        Box vrtbox = Box.createVerticalBox();
        vrtbox.add(btn);
        return vrtbox;
    }

    @Override public void  windowOpened(WindowEvent e) {}

    @Override public void  windowIconified(WindowEvent e) {}

    @Override public void  windowDeiconified(WindowEvent e) {}

    @Override public void  windowDeactivated(WindowEvent e) {}

    @Override public void  windowActivated(WindowEvent e) {}

    @Override public void  windowClosed(WindowEvent e) {}

    /**
     * Not named main, so it is no entry point. It shows the dialog alone under Nimbus at a fixed
     * position and size.
     */
    public static void mainxxx(String[] args) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException,
            UnsupportedLookAndFeelException {
        // for DEVELOPMENT
        UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        BlckChnCntrl frm2 = new BlckChnCntrl();
        frm2.setLocation(1700, 10);
        frm2.setSize(new Dimension(450, 280));
        frm2.setVisible(true);
    }

    // Copies the bundled pdf to disk if needed and opens it in the browser
    public static void bitCoinPdfToBrowser(JButton chnSt) {
        // Disabled so repeat clicks can't start another copy while the file is copied and opened.
        chnSt.setEnabled(false);
        String justNm = "BitcoinBroken.pdf";
        File bitPdf = new File(justNm);
        // A file on disk smaller than this many bytes is treated as incomplete and written again.
        long lngby= 1_200_000;
        // Missing or truncated copy gets rewritten from the resource
        if (!bitPdf.exists() || bitPdf.length() < lngby) {
            final String pdfFn = "/resources/fngrPrnt/BitCoinBroken.pdf";
            // The leading slash makes the path absolute from the classpath root, resolved through
            // Im's class loader.
            InputStream instrm = Im.class.getResourceAsStream(pdfFn);
            // Try-with-resources closes both streams even when read or write throws.
            try (InputStream instrmRes = instrm;
                    FileOutputStream fos2 =  new FileOutputStream(bitPdf)) {
                int cnt =0;

                // Copies one byte per call until read returns -1 at the end of the stream.
                for (int data; (data = instrm.read()) != -1; ) {
                    fos2.write(data);
                }
                instrm.close();
                fos2.flush();
                fos2.close();
            } catch (IOException ex) {
                String wss = "I/O Error getting file to disk BitCoinBroken.pdf ";
                String title = "Can't Get File";
                Msg.info(wss, title);
                return;
        }

        }
        try {
            Desktop dskTop = Desktop.getDesktop();
            // The file URI goes to the platform's default handler. Any failure, such as an
            // unsupported desktop or an I/O error, is reported along with where the file was
            // saved.
            dskTop.browse(bitPdf.toURI());
        } catch (Exception ex) {
         String wss = "Can't open browser to display '" + justNm + "'" +
                "\n\nSaved file in:  " + bitPdf.getAbsolutePath();
            String title = "Bitcoin is Broken Saved to Disk";
            Msg.info(wss, title);
        }
            chnSt.setEnabled(true);
    }
}
