/*
 * Builds the home panel: a dark centre strip with the logon, keystore and fingerprint buttons, and
 * a painted south strip with the help, video, book, blockchain and personal-info buttons. Every
 * button sends its clicks to actionPerformed, which picks the action by comparing the event source
 * against each button field. The panel also observes the keystore dispatcher, and each
 * notification swaps the keystore button's icon. makeAliceVisible and menuSetSize resize both this
 * panel and the shared ViewControl.jframe, so that frame must exist before they are called.
 */
package view;

import static resources.Consts.NL;
import static view.Borders.BRD_LINE;
import static view.Boxes.cra;
import static view.ImageIconMaker.makeImageIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;

import utils.CdecLogger;
import utils.init.PersonalPgrmInfo;

import view.blckChn.BlckChnCntrl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public final class ViewHome extends JPanel implements ActionListener, Observer {

    /**
     * Each button is built in the constructor with this panel as its listener; actionPerformed
     * tells them apart by reference, not by command string.
     */
    private final MyJButton aliceBtn, ksBtn, qmBtn, videoBtn, bookBtn, showPersonalInfoBtn, fpBtn, bChainBtn;
    private final Image bookLearnMore;
    /**
     * Both icons are loaded once so update can swap the keystore picture without reading image
     * files again.
     */
    private final Icon ksCloseIcon, ksOpenIcon;
    /**
     * Holds the video, book and blockchain buttons; makeSouth sets it non-opaque so the south
     * strip's own painting shows behind them.
     */
    private JPanel bottomBtnPnl;
    private final Logger log = CdecLogger.getLogger("Home Page");

    
    private static final int HOME_WIDTH = 825;
    private static final int DIM__NRML_HEIGHT = 165;

    /**
     * Fixed height of the south strip; menuSetSize adds it to the panel height to size the frame.
     */
    private static final int SOUTH_HEIGHT = 55;
    static final Dimension PREF = new Dimension(HOME_WIDTH, DIM__NRML_HEIGHT);

    /**
     * Both sizes always report PREF (825 by 165), whatever the contents.
     */
    @Override public Dimension getMinimumSize() {return PREF;}
    @Override public Dimension getPreferredSize() {return PREF;}

    /**
     * Help and logon are handled before the desktop check, so they work without desktop support.
     * Personal info, fingerprint and blockchain come after it, so they are skipped when that check
     * fails. When the keystore cannot be opened, control falls through and no later branch matches
     * the keystore button.
     */
    @Override public void actionPerformed(ActionEvent ae) {
        // The cast relies on every registered source being a MyJButton, which the constructor
        // ensures.
        MyJButton source = (MyJButton) ae.getSource();
        log.warning(source.getMyTtText()+" button clicked on home screen  ");
        if (qmBtn == source) {new HomeHelp().getInfoDlg().setVisible(true); return;}

        if (aliceBtn==source) {
            // The event carries the LOG_ON panel name as its command and goes to the action
            // returned by getAA for that panel.
            ActionEvent logOnEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, MyPnls.PNL.LOG_ON.name());
            MyPnls.PNL.LOG_ON.getAA().actionPerformed(logOnEvent);
            return;
        }
        if (ksBtn == source && KSDspthr.tryToOpenKeyStore()) {
            KSDspthr.showKSOpenDialog();
            return;
        }
        if (!Desktop.isDesktopSupported()) {
            Msg.info("Internet links will not work on this computer"
                             +NL+NL+"Reason: Java's Desktop class not supported", "Can't Link");
            return;
        }
        if (videoBtn == source) { launchBrowser("http://puzzle-videos.example/videosPuzzles.html", "Open Docrypt's Videos");
        } else if (bookBtn==source) { launchBrowser("https://www.book-site.example", "Open Book");
        } else if (showPersonalInfoBtn==source) { new PersonalPgrmInfo().setVisible(true);
        } else if (fpBtn==source) {
            JDialog fpDlg = new FngrPrntDlg("m");
            Point viewLocOnScreen = getLocationOnScreen();
            Dimension viewDim = getPreferredSize();
            // The dialog is centred horizontally over this panel at a fixed height of 60, with x =
            // panel left + (825 - dialog width)/2. For a panel at x=100 and a 400-wide dialog, x =
            // 100 + 212 = 312.
            fpDlg.setLocation(viewLocOnScreen.x + (viewDim.width-fpDlg.getWidth())/2, 60);
            fpDlg.setVisible(true);
        } else if (bChainBtn==source) {
            BlckChnCntrl blckChnCntrl = new BlckChnCntrl();
            blckChnCntrl.setSize(new Dimension(450, 280));
            Point bChainBtnLoc = bChainBtn.getLocationOnScreen();
            // The window opens 59 px right of the button. If that x passes screen width minus 200,
            // it moves 400 px left of the button instead. On a 1920-wide screen with the button at
            // x=1800, 1859 > 1720, so x becomes 1400.
            blckChnCntrl.setLocation(bChainBtnLoc.x+59, bChainBtnLoc.y);
            Dimension dim = Utils.getScreenSize();
            if (bChainBtnLoc.x+59 > dim.width-200) blckChnCntrl.setLocation(bChainBtnLoc.x-400, bChainBtnLoc.y);
            blckChnCntrl.setVisible(true);
        }
    }
    static int getHomeWidth() {return HOME_WIDTH;}
    @Override public void update(Observable ob, Object o) {
        // Unboxing assumes the notifier always passes a Boolean; null or another type would throw
        // here.
        boolean isClosed = (boolean) o;
        ksBtn.setIcon(isClosed ? ksCloseIcon : ksOpenIcon);
    }
    /**
     * Desktop and BROWSE support are checked first. Every failure is reported through Msg with
     * "Can't " plus the given title. The RuntimeException catch covers other failures thrown by
     * browse.
     */
    public static void launchBrowser(String link, String title) {
        String excTitle = "Can't "+title;
        String introMsgForExc = excTitle+NL+NL;
        if ( (!Desktop.isDesktopSupported()) || !(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))) {
            Msg.info(introMsgForExc+"Your computer settings don't allow us to launch browser", excTitle); return;
        }
        try {Desktop.getDesktop().browse(new URI(link));
        } catch (URISyntaxException ue) { Msg.except(introMsgForExc+link+NL+NL+"is not an acceptable Web Address.", excTitle, ue);
        } catch (IOException ie) { Msg.except(introMsgForExc+"Error reading "+link, "I/O Error", ie);
        } catch (RuntimeException re) {Msg.except(introMsgForExc+"DoCrypt couldn't open web browser", excTitle, re);}
    }

    void makeAliceVisible(boolean isAliceVisible) {
        // The panel is resized right after, because its height depends on whether the logon button
        // shows.
        aliceBtn.setVisible(isAliceVisible);
        menuSetSize();
    } 
    /**
     * Height is 165 normally and 240 when the logon button is visible. The frame gets 55 more (220
     * or 295). setSize after pack forces the exact frame size.
     */
    public void menuSetSize() {
        final int DIM_ALICE_HEIGHT = 75;
        Dimension jd = new Dimension(HOME_WIDTH, DIM__NRML_HEIGHT);
        if (aliceBtn.isVisible()) jd = new Dimension(HOME_WIDTH, DIM__NRML_HEIGHT+DIM_ALICE_HEIGHT);
        setSize(jd);
        setMinimumSize(jd);
        setPreferredSize(jd);
        setMaximumSize(jd);
        final JFrame jFrame = ViewControl.jframe;
        jFrame.setPreferredSize(new Dimension(jd.width, jd.height+SOUTH_HEIGHT));
        jFrame.pack();
        jFrame.setSize(new Dimension(jd.width, jd.height+SOUTH_HEIGHT));
    }

    public ViewHome() {
        setLayout(new BorderLayout(0,0));

        // Buttons and icons must exist before makeCenter and makeSouth run, since both add and
        // read these fields.
        ksCloseIcon = makeImageIcon("keystore-closed-shadow.png", 125, 105);
        ksOpenIcon = makeImageIcon("keystore-open-shadow.png", 125, 105);
        // Uses the same image and size as ksCloseIcon, so the button starts in the closed look.
        ksBtn = makeIconToolTipBtn("keystore-closed-shadow.png", 125, 105, "Shows/Opens keyStore");
        bookLearnMore = BufferedImMaker.getBufferedImage("learnMore.png");
        aliceBtn = makeIconToolTipBtn("aliceLog.png", 100, 130, "Logon tool");
        qmBtn = makeIconToolTipBtn("qMarkSpy.png", 40, 50, "Help");
        videoBtn = makeIconToolTipBtn("videoScreen.png", 35, 50, "Video links");
        bookBtn = makeIconToolTipBtn("bookKeys.png", 40, 48, "Links to book");
        showPersonalInfoBtn = makeIconToolTipBtn("cavemanFace.png", 40, 45, " Insights ");
        showPersonalInfoBtn.setVerticalAlignment(SwingConstants.TOP);
        showPersonalInfoBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        showPersonalInfoBtn.setIconTextGap(5);
        fpBtn = makeIconToolTipBtn("fingerprintFromCorner.png", 50, 50, "FingerPrint tool");
        bChainBtn = makeIconToolTipBtn("bitCoinInfrontChain.png", 55, 17, "BlockChain Demo & Explain");
        for (JButton jb : new JButton[]{aliceBtn, ksBtn, qmBtn,videoBtn,bookBtn,fpBtn,showPersonalInfoBtn,bChainBtn}) {
            // With no border and no content fill, only the icon shows.
            jb.setBorder(null); jb.setContentAreaFilled(false); jb.addActionListener(this);}
        // Top padding of 12 moves the blockchain icon down in the bottom row.
        bChainBtn.setBorder(new EmptyBorder(12, 0, 0, 0));
        // From here on, keystore state changes reach update.
        KSDspthr.getKSDspthr().addObserver(this);

        add(makeCenter());
        add(makeSouth(), BorderLayout.SOUTH);
    }
    private JPanel makeCenter() {
        // Fills the whole strip dark navy. When the logon button is visible, it draws two labels
        // at offsets from the button's current location, so they follow the layout.
        JPanel centerPnl = new JPanel() {
            @Override public void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(new Color(0, 0, 48));
                g.fillRect(0, 0, getWidth(), getHeight());
                if (aliceBtn.isVisible()) { final Point aliceLoc = aliceBtn.getLocation();
                    g.setColor(PropDisplayer.PEACH_COLOR.darker());
                    g.drawString("Logon", aliceLoc.x-35, aliceLoc.y+85);
                    g.drawString("Password Tool", aliceLoc.x+52, aliceLoc.y+75);}
            } // end paintComponent
        };
        centerPnl.setLayout(new BoxLayout(centerPnl, BoxLayout.X_AXIS));

        // Spacer, logon, a 300-wide spacer and keystore sit on the left. The glue pushes the
        // fingerprint button to the right edge.
        centerPnl.add(cra(100, 5));
        centerPnl.add(aliceBtn);
        centerPnl.add(cra(300, 5));
        centerPnl.add(ksBtn);
        centerPnl.add(Box.createHorizontalGlue());
        centerPnl.add(fpBtn);
        centerPnl.add(cra(1, 5));
        // Hidden by default; makeAliceVisible shows it and resizes the panel and frame.
        aliceBtn.setVisible(false);
        // Centre alignment lines up icons of different heights on a common middle.
        for (Component comp : centerPnl.getComponents()) ((JComponent) comp).setAlignmentY(0.5f);
        return centerPnl;
    }
    private JPanel makeSouth() {
        bottomBtnPnl = new JPanel();
        GroupLayout gl = new GroupLayout(bottomBtnPnl);
        bottomBtnPnl.setLayout(gl);

        GroupLayout.SequentialGroup sgHorizontal = gl.createSequentialGroup();
        sgHorizontal.addContainerGap();
        gl.setAutoCreateContainerGaps(true);
        gl.setAutoCreateGaps(true);

        GroupLayout.ParallelGroup pgVertical = gl.createParallelGroup();
        // Each button is followed by a 65 px gap. All three share one parallel vertical group, so
        // they sit in a single row.
        for (JButton btn : new JButton[]{videoBtn, bookBtn, bChainBtn}) {
            sgHorizontal.addComponent(btn);
            sgHorizontal.addGap(65);
            GroupLayout.Alignment alignment = GroupLayout.Alignment.CENTER;
            if (bChainBtn == btn) alignment = GroupLayout.Alignment.CENTER;
            pgVertical.addComponent(btn, alignment);
        }
        gl.setHorizontalGroup(sgHorizontal);
        gl.setVerticalGroup(pgVertical);
        bottomBtnPnl.setOpaque(false);

        // Paints a 20 px dark translucent band on top, white below it, a 3 px dark line at the
        // bottom, and the learn-more image at (10,20).
        final JPanel btm = new JPanel() {
            @Override public void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(Color.white);
                g.fillRect(0, 20, getWidth(), getHeight()-20);
                g.setColor(new Color(40, 40, 40, 240));
                g.fillRect(0, getHeight()-3, getWidth(), 3);
                g.drawImage(bookLearnMore, 10, 20, null);
                g.setColor(new Color(40, 40, 40, 180));
                g.fillRect(0, 0, getWidth(), 20);
            }
            // BorderLayout's south region uses this preferred height and stretches the width, so
            // the strip is always 55 px tall.
            @Override public Dimension getPreferredSize() {return new Dimension(100, SOUTH_HEIGHT);}
            @Override public Dimension getMaximumSize() {return new Dimension(100, SOUTH_HEIGHT);}
        };

        btm.setLayout(new BoxLayout(btm, BoxLayout.X_AXIS));

        btm.add(cra(185, 5));
        btm.add(cra(25, 5));
        btm.add(qmBtn);
        btm.add(cra(75, 5));
        btm.add(bottomBtnPnl);
        btm.add(cra(30, 5));
        btm.add(Box.createHorizontalGlue());
        btm.add(showPersonalInfoBtn);
        // Alignment 1.0 keeps every item on the strip's bottom edge.
        for (Component comp : btm.getComponents()) ((JComponent) comp).setAlignmentY(1.0f);
        return btm;
    }

    static final MyJButton makeIconToolTipBtn(String imageFileName, int width, int height, String toolTip) {
        return new MyJButton(imageFileName, width, height, toolTip);
    }
    /**
     * Shows a new panel in its own frame with the menu bar, exiting on close. It never calls
     * menuSetSize, so it does not need ViewControl.jframe.
     */
    public static void mainxxx(String[] args) {

        JFrame jf = new JFrame();
        jf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        jf.add(new ViewHome());
        jf.setJMenuBar(new DocMenuBar());
        jf.pack();
        jf.setVisible(true);

    }
    /**
     * Icon-only button whose tooltip is drawn in a fixed font with a line border and is centred
     * above the button.
     */
    static final class MyJButton extends JButton{
        static final Font font = Fonts.F_ARIAL_12;
        /**
         * The icon width, used to centre the tooltip.
         */
        private final int width;
        String tipStr;
        MyJButton(String fileName, int w, int h, String toolTip) {
            super(makeImageIcon(fileName, w, h));
            width = w; tipStr = toolTip;
            setToolTipText(tipStr);
        }
        /**
         * Centres the tooltip text above the icon with x = (width - text width)/2, measured in the
         * tooltip's font, and y = -20. A 40 px icon with a 60 px tip gives x = -10.
         */
        @Override public Point getToolTipLocation(MouseEvent event) {
            int toolTipTxtLen = getFontMetrics(font).stringWidth(tipStr);
            return new Point((width-toolTipTxtLen)/2, -20);
        }
        @Override public JToolTip createToolTip() {
            JToolTip jtt = new JToolTip() {
                @Override public String getTipText(){return tipStr;}
                @Override protected void paintComponent(Graphics g) {super.paintComponent(g);}
            };
            jtt.setFont(font);
            Border compound = BorderFactory.createCompoundBorder
                    (BRD_LINE, new EmptyBorder(5, 10, 5, 10));
            jtt.setBorder(compound);
            return jtt;
        }
        /**
         * actionPerformed logs this text to identify the clicked button.
         */
        String getMyTtText() {return tipStr;}

    } // end MyJButton

} // end ViewHome
