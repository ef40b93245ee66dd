/*
 * Base panel for an RSA demonstration: it generates two key pairs and binds each of the four keys
 * to two image buttons, one for encrypting and one for decrypting. actionPerformed chooses the
 * role by the button's position in blist. The first four buttons encrypt clearTf into Base64 text
 * in encTf; the last four decode encTf and decrypt into decTf, so choosing a key that doesn't
 * match produces a failure message. The question-mark button opens a notes window with the help
 * HTML. Static helpers build labelled field rows and titled button rows for subclasses to lay out,
 * and paintComponent paints a banded gradient background.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import resources.Consts;
import resources.Im;

import utils.Base64Coder;
import utils.NotesWind_MouseListener;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public abstract class AbstractRsaView extends JPanel implements ActionListener {
    protected final Window _parentWindow;
    protected final JButton qMarkBtn;
    /**
     * Each key appears on two buttons; the role comes from the button's index in blist, not from
     * the key.
     */
    protected final But iaPubBtn, iaPvtBtn, ibeBtn, ibdBtn, oaPubBtn, oaPvtBtn, obeBtn, obdBtn;
    /**
     * Order is fixed by the constructor: indexes 0–3 are the encrypt buttons, 4–7 the decrypt
     * buttons.
     */
    protected final List<But> blist;
    protected final JTextField clearTf, encTf, decTf;
    protected KeyPair aliceKp, bobKp;

    /**
     * Unselected look: a gray line with 28-px side padding.
     */
    private static final Border BTN_BORD = new CompoundBorder(Borders.BRD_LINE_GRAY, new EmptyBorder(10,28,5,28));
    /**
     * Selected look: a 5-px orange line and taller padding, so the chosen button stands out in its
     * row.
     */
    private static final Border BTN_SEL = new CompoundBorder(new LineBorder(Color.orange, 5), new EmptyBorder(20,28,10,28));

    protected static String HTML =
        "<html><head><style> p{ color:black; font-size:16pt; font-family:Arial;margin:8pt 0pt 0pt;} </style></head>";
    /**
     * Resolved once at class load and embedded as the img src inside helpTitle.
     */
    protected static URL KP =
        Im.class.getResource("/resources/images/keyPair.png");
    protected static String helpTitle =
        HTML+
        "<body style='margin:10pt 15pt 20pt'>" +
            "<h3> Demonstrates that with&ensp;<img src='" + KP + "' width='75' height='35'>&ensp;technology</h3>"+
            "<p style='color:rgb(240,220,180)'> &emsp; &ensp;1 key encrypts &rarr; the other <b>& only</b> the other decrypts</p>";
    protected static String help =
            HTML+
            "<div style='color:darkgray; margin:10pt 15pt'>"+
            "<p> Encrypt with either the public or private&rarr;&ensp;<b>must</b> use the other key to decrypt.</p>"+
            "<p style='margin:4pt'>&nbsp;<br/>Encrypted text shown as Base64;&ensp;public private keys encryptions are often sent this way.</p>";

    /**
     * Labels itself "Public" when the image name contains "pub" and "Private" otherwise, with the
     * text placed above a 50x50 icon.
     */
    private static class But extends JButton {
        public final Key _key;
        But(String imgStr, Key key) {
            super(imgStr.contains("pub") ?  "Public" : "Private", ImageIconMaker.makeImageIcon(imgStr,50,50));
            // The key that actionPerformed passes to encrypt or decrypt when this button is
            // clicked.
            _key = key;
            this.setContentAreaFilled(false);
            this.setHorizontalTextPosition(SwingConstants.CENTER);
            this.setVerticalTextPosition(SwingConstants.TOP);
            this.setIconTextGap(10);
            this.setFont(Fonts.F_ARIAL_16);
            this.setBorder(BTN_BORD);
        }
    }


    private static final long serialVersionUID = 3328947489166543538L;
    @Override
    public void actionPerformed(final ActionEvent ae) {
        final Object src = ae.getSource();
        // Builds a white-on-dark-gray title box and an HTML help pane, then opens them in a notes
        // window 25 px right of and 50 px below the parent window's corner.
        if (qMarkBtn == src) {
            JLabel jlbl = new JLabel(helpTitle);
            jlbl.setForeground(Color.WHITE);
            Box bx = Box.createVerticalBox();
            bx.add(jlbl);
            bx.setBackground(Color.DARK_GRAY);
            bx.setOpaque(true);

            JEditorPane jep = new JEditorPane("text/html", help);
            jep.setForeground(Color.white);

            Rectangle bounds = _parentWindow.getBounds();
            Point pt = new Point(bounds.x + 25, bounds.y + 50);
            (new NotesWind_MouseListener(_parentWindow, bx, jep, pt)).setVisible(true);
            return;
        }
        // Any other source that is not a key button is ignored.
        if (!(ae.getSource() instanceof But))
            return;
        But srcBtn = (But)ae.getSource();
        // Positions 0–3 encrypt. After encrypting, the clicked button alone gets the selected
        // border, all decrypt borders reset and decTf is blanked, so an old decryption never sits
        // beside a new ciphertext.
        for (int ii = 0; ii < 4; ii++) {  //encrypt
            if (blist.get(ii) == srcBtn) {
                encrypt(srcBtn._key);
                for (But btn:blist.subList(0,4))
                    btn.setBorder(BTN_BORD);
                srcBtn.setBorder(BTN_SEL);
                for (int jj = 4; jj < 8; jj++)
                    blist.get(jj).setBorder(BTN_BORD);
                decTf.setText(" ");
            }
        }
        // Positions 4–7 decrypt; only borders in this row change, so the encrypt selection stays
        // marked.
        for (int ii = 4; ii < 8; ii++) {  //decrypt
            if (blist.get(ii) == srcBtn) {
                decrypt(srcBtn._key);
                for (But btn:blist.subList(4,8))
                    btn.setBorder(BTN_BORD);
                srcBtn.setBorder(BTN_SEL);
            }
        }
    }

    /**
     * "RSA" gets the provider's default mode and padding, typically PKCS#1. With a 512-bit key
     * that allows 64 − 11 = 53 bytes of input, so the 41-character default message fits, but
     * longer text makes doFinal throw. The catch then clears encTf and reports the error.
     */
    void encrypt(Key k) {
        Cipher ciph;
        try {
            ciph = Cipher.getInstance("RSA");
            ciph.init(Cipher.ENCRYPT_MODE, k);
            byte[] b = ciph.doFinal(clearTf.getText().getBytes());
            // Raw ciphertext bytes are binary, so Base64 makes them displayable and lets decrypt
            // read them back from the text field.
            encTf.setText(new String(Base64Coder.encode(b)));
        } catch (final GeneralSecurityException ex) {
            final String unqualPath = ex.getStackTrace()[0].getClassName();
            final int dotplace = unqualPath.lastIndexOf(".") + 1;
            final String SRCNMUNQUAL = unqualPath.substring(dotplace);
            encTf.setText("");
            Msg.except("Unexpected encryption error",
                       "Encryption Failure", ex);
        }
    }

    /**
     * s[0] names the kind of key used and s[1] the other kind, for the failure message. Public
     * keys report format "X.509" and private keys "PKCS#8", so a leading "P" marks a private key
     * and swaps the two words.
     */
    void decrypt(Key k) {
        String[] s = new String[]{"public", "private"};
        if (k.getFormat().startsWith("P")) {
             s[0] = "private";
             s[1] = "public";
        }

        Cipher ciph = null;
        try {
            ciph = Cipher.getInstance("RSA");
            ciph.init(Cipher.DECRYPT_MODE, k);
        }
        catch (final GeneralSecurityException nsae) {
            Msg.info(Consts.NL+"Can't  decrypt with this." + Consts.NL + Consts.NL +
                    "No RSA Algorithm or No Paddding or Can't make Decrypt key",
                    "Library Failure", _parentWindow, new Point(200,200));
            decTf.setText("Decryption Setup Failure");
            return;
        }
        byte[] answr = null;
        try {
            // Decodes the Base64 text that encrypt wrote, or that the user edited, then decrypts
            // it. With a key that doesn't match, the padding check fails and doFinal throws.
            answr = ciph.doFinal(Base64Coder.decodeCharArrayToByteArray(encTf.getText().toCharArray()));
        }
        catch (final GeneralSecurityException ex) {
            Msg.info(Consts.NL+"Can't  decrypt message with this " + s[0] + "key." + Consts.NL + Consts.NL +
                    "If you encrypted with a " + s[0] +
                    " &rarr; you must decrypt with a " + s[1] + ".",
                	"Decryption Failure", _parentWindow, new Point (200,200));
            decTf.setText(" - - Decryption  Failure - -");
            return;
        }
        // Bytes become text with the platform default charset, the same one encrypt used for
        // getBytes, so the original message reappears.
        decTf.setText(new String(answr));
    }


    /**
     * Generates a 512-bit RSA pair; on a missing algorithm it reports the error and returns null.
     */
    protected static KeyPair makeKeyPair() {
        KeyPairGenerator kpg;
        try {
            kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(512);
            return kpg.generateKeyPair();
        }
        catch (final NoSuchAlgorithmException ex) {
            Msg.except("Unexpected error.&emsp;Can't make a key pair.\n\n" +
                       "please report error.", "Key Generation Failure", ex);
            return null; // should never happen
        }
    }

    /**
     * Both key pairs must exist before the buttons are built, because each But captures its key at
     * construction.
     */
    public AbstractRsaView(final Window parentWindow) {
        _parentWindow  = parentWindow;
        aliceKp = makeKeyPair();
        bobKp   = makeKeyPair();

        qMarkBtn = new JButton(ImageIconMaker.makeImageIcon("qMarkSpy.png", 35, 40));
        iaPubBtn = new But ("alice-public.png",   aliceKp.getPublic());
        iaPvtBtn = new But ("alice-private.png",  aliceKp.getPrivate());
        ibeBtn   = new But ("bob-public.png",     bobKp.getPublic());
        ibdBtn   = new But ("bob-private.png",    bobKp.getPrivate());
        oaPubBtn = new But ("alice-public.png",   aliceKp.getPublic());
        oaPvtBtn = new But ("alice-private.png",  aliceKp.getPrivate());
        obeBtn   = new But ("bob-public.png",     bobKp.getPublic());
        obdBtn   = new But ("bob-private.png",    bobKp.getPrivate());

        blist = Arrays.asList (iaPubBtn,   iaPvtBtn,   ibeBtn,   ibdBtn,
                               oaPubBtn,   oaPvtBtn,   obeBtn,   obdBtn);
        for (JButton b : blist)
            b.addActionListener(this);

        qMarkBtn.setContentAreaFilled(false);
        qMarkBtn.addActionListener(this);
        // Only clearTf is editable by intent; decTf is read-only and shows results only.
        clearTf = new JTextField("A test message; use this or type another.", 50);
        clearTf.setFont(Fonts.F_ARIAL_16);
        encTf = new JTextField("", 100);
        decTf = new JTextField("", 100);
        decTf.setEditable(false);
    }

    /**
     * Paints four vertical bands. For height 500: rows 0–200 go white to peach, 200–300 peach to
     * black, and from 300 black fades to peach by 375 and stays peach. The last band repaints rows
     * 490–500 from grads[3], whose gradient runs from peach at 375 to a light tan at 500.
     */
    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        final Color peach = PropDisplayer.PEACH_COLOR;
        final GradientPaint grads[] =
                        {new GradientPaint(0, 0, Color.WHITE, 0, getHeight()*4/10.0f, peach),
                         new GradientPaint(0, getHeight()*4/10.0f, peach, 0, getHeight()*6/10.0f, Color.black),
                         new GradientPaint(0, getHeight()*6/10.0f, Color.black, 0, getHeight()*7.5f/10, peach),
                         new GradientPaint(0, getHeight()*7.5f/10, peach, 0, getHeight(),
                                           new Color(250,220,190))};
        Graphics2D g2D = (Graphics2D)g;
          g2D.setPaint(grads[0]);
          g2D.fillRect(0,0,getWidth(),getHeight()*4/10);
          g2D.setPaint(grads[1]);
          g2D.fillRect(0,getHeight()*4/10,getWidth(),getHeight()*2/10);
          g2D.setPaint(grads[2]);
          g2D.fillRect(0,getHeight()*6/10,getWidth(), getHeight()*98/100);
          g2D.setPaint(grads[3]);
          g2D.fillRect(0,getHeight()*98/100,getWidth(), getHeight()*2/100);
    }

    /**
     * The margin pads the text inside the field. Capping height at 40 and width at the preferred
     * width keeps a vertical BoxLayout from stretching the row.
     */
    static Box ljtf(JLabel lbl, JTextField jtf) {
        jtf.setMargin(new Insets(5,3,5,3));
        Box box = Box.createHorizontalBox();
        box.add(lbl);
        box.add(Boxes.cra(18,5));
        box.add(jtf);
        box.add(Box.createHorizontalGlue());
        box.setMaximumSize(new Dimension(box.getPreferredSize().width, 40));
        return box;
    }

    /**
     * Wraps the field in a scroll pane from Borders.tfToScroll; the row is fixed at 60 px tall and
     * may grow from 500 to 1200 px wide.
     */
    static Box ljtf_scrl(JLabel lbl, JTextField jtf) {
        JScrollPane scrl = Borders.tfToScroll(jtf);
        Box box = Box.createHorizontalBox();
        box.add(lbl);
        box.add(Boxes.cra(18,5));
        box.add(scrl);
        box.add(Box.createHorizontalGlue());
        box.setMinimumSize(new Dimension(500, 60));
        box.setPreferredSize(new Dimension(500, 60));
        box.setMaximumSize(new Dimension(1200, 60));
        return box;
    }

    /**
     * Centers b1 and b2 between glue with 75-px gaps. When extra buttons are passed, bx[0] and
     * bx[1] are both added, so bx must then hold at least two. The title is centered in titleColor
     * in the top border.
     */
    static Box btnBox(String title, JButton b1, JButton b2, Color bkgdColor,
                      Color titleColor, JButton... bx) {
        Box box = new Box(BoxLayout.X_AXIS) {
            @Override
            public void paintComponent(final Graphics g) {
                super.paintComponent(g);
            }
        };
            final int GP = 75;
            box.add(Box.createHorizontalGlue());
            box.add(b1);
            box.add(Boxes.cra(GP,5));
            box.add(b2);
            if (bx.length > 0) {
                box.add(Boxes.cra(GP, 5));
                box.add(bx[0]);
                box.add(Boxes.cra(GP, 5));
                box.add(bx[1]);
            }
            box.add(Box.createHorizontalGlue());
            Border brd0 = Borders.EMPTY;
            box.setBorder(new CompoundBorder (
                  new TitledBorder(brd0, title, TitledBorder.CENTER,
                                   TitledBorder.BELOW_TOP, Fonts.F_ARIAL_16B, titleColor),
                  new EmptyBorder(0,8,4,0) ));
            return box;
    }
}
