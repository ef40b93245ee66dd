/*
 * Runs one shared, non-modal help dialog that shows two HTML pages, an overview and a "learn more"
 * page, in a single scroll pane and switches between them with a row of buttons. A constructor
 * saves the main frame's location, registers itself as a listener on the dialog, builds both
 * editor panes from resource paths and installs a content panel that puts a gradient title bar
 * above the scroll pane. Button clicks swap the viewport's view and set crrntCard. hyperlinkUpdate
 * reads crrntCard so that links open in the desktop browser only while the learn-more page is
 * showing. When the dialog is hidden, componentHidden unregisters this listener and moves the main
 * frame back to the saved location.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import utils.LrnMrGate;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public abstract class AbsHelpListener implements ActionListener, HyperlinkListener, ComponentListener {
    /**
     * When non-null, a click on the learn-more button must first pass LrnMrGate.allowThru; only
     * the four-argument constructor assigns it.
     */
    private FileCipherView fcv; //should not  be used if null

    protected JEditorPane overViewJep;
    protected JEditorPane learnMoreJep;
    private JScrollPane scrlPane;
    /**
     * Main frame location captured at construction and restored by componentHidden when the dialog
     * closes.
     */
    private final Point jfPt;

    protected final JButton helpContextBtn, learnMoreBtn;
    protected final JButton exitBtn = new JButton("Exit");
    /**
     * Holds the three buttons in display order; it drives listener registration, the button row in
     * the title bar and the selected-border highlighting.
     */
    private final List<JButton> btnsList;

    private static String HELP = "HelpOverview";
    /**
     * Static, so every instance shares it; it starts on the overview card and is read only by
     * hyperlinkUpdate.
     */
    private static String crrntCard = HELP;
    private static String LEARN_MORE = "LearnMore";

    /**
     * One dialog owned by the class and reused by every instance. Hiding instead of disposing on
     * close keeps it available for the next help request.
     */
    public static final JDialog helpDlg;
    static {
        helpDlg = new JDialog(ViewControl.jframe, "Help", false);
        helpDlg.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Only the three buttons in btnsList register this listener, so the cast holds for every
        // event delivered here.
        JButton src = (JButton)ae.getSource();
        // The gate runs before any page switch, so a refusal leaves the current page and crrntCard
        // unchanged.
        if (fcv != null && learnMoreBtn == src) {
            if (!LrnMrGate.allowThru(helpDlg))
                return;
        }
        if (helpContextBtn == src) {
            crrntCard = HELP;
            // Moving the caret near the start of the document scrolls the overview back toward its
            // top when it is shown again.
            overViewJep.setCaretPosition(1);
            scrlPane.getViewport().setView(overViewJep);
            HelpStatics.setBtnBorders(btnsList, src);
            return;
        }
        if (learnMoreBtn == src) {
            crrntCard = LEARN_MORE;
            scrlPane.getViewport().setView(learnMoreJep);
            // Asking to reveal a 10x10 rectangle at the origin scrolls the learn-more page to its
            // top.
            learnMoreJep.scrollRectToVisible(new Rectangle(0,0,10,10));
            HelpStatics.setBtnBorders(btnsList, src);
            return;
        }
        if (exitBtn == src) {
            helpDlg.setVisible(false);
            return;
        }
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks count; the ENTERED and EXITED hover events are ignored.
        if (!HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType()))
            return;
        // Links on the overview page do nothing; only the learn-more page opens them externally.
        if (!LEARN_MORE.equals(crrntCard))
            return;
        // Any failure, such as a platform without Desktop support or a link without a URL, lands
        // in the catch and shows a message instead of propagating.
        try {
            Desktop desktop = Desktop.getDesktop();
            desktop.browse(e.getURL().toURI());
        }
        catch (Exception ex) {
            Msg.except("DoCrypt can't launch browser." + Consts.NL + Consts.NL +
                    "Go to <b>www.vendor-site.example</b>", "Can't Launch Browser", ex);
        }
    }

    @Override
    public void    componentHidden(ComponentEvent e)  {
        // Each constructor adds this listener to the shared dialog, and this removal pairs with
        // that, so listeners from earlier help requests don't accumulate.
        helpDlg.removeComponentListener(this);
        ViewControl.jframe.setLocation(jfPt);
    }

    @Override
    public void    componentMoved(ComponentEvent e){}
    @Override
    public void    componentResized(ComponentEvent e){}
    @Override
    public void    componentShown(ComponentEvent e){}

    public AbsHelpListener(String title, String overviewStr,
                           String learnMoreStr, FileCipherView fcv) {
        // Full setup, including showing the dialog, happens in the delegated constructor; fcv only
        // affects later clicks.
        this(title, overviewStr, learnMoreStr);
        this.fcv = fcv;
    }

    /**
     * Order matters: btnsList must exist before commonSetup, because makeTitleBtnBox iterates it,
     * and overViewJep must exist because commonSetup wraps it in the scroll pane.
     */
    public AbsHelpListener(String title, String overviewStr, String learnMoreStr) {
        helpDlg.addComponentListener(this);
        jfPt = ViewControl.jframe.getLocation();
        helpContextBtn = new JButton("<html>Overview");
        learnMoreBtn = new JButton(ImageIconMaker.makeImageIcon("learnMore.png", 93, 23));
        btnsList = Arrays.asList(helpContextBtn, learnMoreBtn, exitBtn);
        for (final JButton btn : btnsList)
            btn.addActionListener(this);
        HelpStatics.setBtnBorders(btnsList, helpContextBtn);
        overViewJep = makeJEditorPane(overviewStr, this);
        learnMoreJep = makeJEditorPane(learnMoreStr, this);
        helpDlg.setContentPane(commonSetup(title));
        Utils.setSizeLocation(helpDlg);
        helpDlg.setVisible(true);
    }

    /**
     * Treats title as the resource path of the overview page and gets the learn-more pane from
     * makeAndModifyEazWhereAndIdFraud, which subclasses override; the title bar gets the fixed
     * heading built below.
     */
    public AbsHelpListener(String title) {
        helpDlg.addComponentListener(this);
        jfPt = ViewControl.jframe.getLocation();
        helpContextBtn = new JButton("<html>Overview");
        learnMoreBtn = new JButton(ImageIconMaker.makeImageIcon("learnMore.png", 93, 23));
        btnsList = Arrays.asList(helpContextBtn, learnMoreBtn, exitBtn);
        for (final JButton btn : btnsList)
            btn.addActionListener(this);
        HelpStatics.setBtnBorders(btnsList, helpContextBtn);

        overViewJep = makeJEditorPane(title, this);
        learnMoreJep = makeAndModifyEazWhereAndIdFraud();
        // Each word keeps its full-size capital while the rest of the word shrinks to .86em.
        final String fsize = "<span style='font-size:.86em'>";
        final String NC_AC_ZC = new StringBuilder("E").append(fsize).append("ncrypt</span> ")
                .append("A").append(fsize).append("rchive</span> Z")
                .append(fsize).append("ip</span>")
                .append("<p>")
                .toString();

        helpDlg.setContentPane(commonSetup(NC_AC_ZC));
        Utils.setSizeLocation(helpDlg);
    }
    /**
     * Hook for the one-argument constructor; the base class supplies no learn-more pane.
     */
    protected JEditorPane makeAndModifyEazWhereAndIdFraud() {
        return null;
    }

    /**
     * The scroll pane starts on the overview page. A 20-pixel peach line border pads the page
     * inside the viewport, and a unit increment of 48 makes each arrow click move 48 pixels.
     */
    private JPanel commonSetup(String plainProse) {
        scrlPane = new JScrollPane(overViewJep, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrlPane.getVerticalScrollBar().setUnitIncrement(48);
        scrlPane.setAlignmentX(Component.LEFT_ALIGNMENT) ;
        Border jepVpBrd = new LineBorder(PropDisplayer.PEACH_COLOR, 20);
        scrlPane.setViewportBorder(jepVpBrd);
        scrlPane.setBorder(Borders.EMPTY);
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.add(makeTitleBtnBox(plainProse), BorderLayout.NORTH);
        pnl.add(scrlPane);
        pnl.setBorder(new EmptyBorder(0,0,0,0));
        return pnl;
    }

    /**
     * Places a secondary dialog 50 px right of and 20 px below the help dialog;
     * getLocationOnScreen needs helpDlg to be showing, otherwise AWT throws
     * IllegalComponentStateException.
     */
    protected static void launchDlg(JDialog dlg) {
        dlg.pack();
        dlg.setLocation(helpDlg.getLocationOnScreen().x + 50,
                        helpDlg.getLocationOnScreen().y + 20);
        dlg.setVisible(true);
    }

    /**
     * Resolves urlStr relative to the Im class. If the resource is missing, JEditorPane throws on
     * the null URL, and the pane instead shows a large HTML error paragraph naming the path.
     */
    protected static JEditorPane makeJEditorPane(String urlStr, final AbsHelpListener listener) {
        JEditorPane jep = null;
        try {
            jep = new JEditorPane(Im.class.getResource(urlStr));
        }
        catch (Exception e) {
            urlStr = "<p style='margin:30pt; font-size:22pt'>I/O error reading '" + urlStr + "'" ;
            jep = new JEditorPane("text/html", urlStr);
        }
        // HTML hyperlink events fire only in a non-editable pane, so this is required for
        // hyperlinkUpdate to work.
        jep.setEditable(false);
        jep.addHyperlinkListener(listener);
        jep.setAlignmentX(Component.LEFT_ALIGNMENT);
        jep.setBorder(Borders.EMPTY);
        return jep;
    }

    /**
     * Lays out a 22pt bold label on the left, then the three buttons with 15x5 spacers. Setting
     * min, preferred and max to 140x40 keeps BoxLayout from stretching or shrinking any button.
     */
    private Box makeTitleBtnBox(String plainProse) {
        final Dimension BTN = new Dimension(140, 40);
        final String FNT = "bold 22pt arial";
        final String CH = "<html><body><p style='font:"+FNT+"; color:rgb(64,64,16)'>&emsp;"+plainProse+"</p></body></html>";

        final Box center = Box.createHorizontalBox();
        for (final JButton btn : btnsList) {
            center.add(Boxes.cra(15,5));
            center.add(btn);
            btn.setMinimumSize(BTN);
            btn.setPreferredSize(BTN);
            btn.setMaximumSize(BTN);
        }
        // Fills its whole bounds with a vertical gradient from white at the top to peach at the
        // bottom, e.g. from y=0 down to y=60 for a bar 60 px tall.
        final Box box  = new Box(BoxLayout.X_AXIS) {
            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2D = (Graphics2D)g;
                Rectangle rect = getBounds();
                int hgt = rect.height;
                int wid = rect.width;
                GradientPaint gpt =
                        new GradientPaint(0, 0, Color.WHITE, 0, hgt, PropDisplayer.PEACH_COLOR);
                g2D.setPaint(gpt);
                g2D.fillRect(0, 0, wid, hgt);
            }
        };
        final JLabel jlbl = new JLabel(CH);
        Box jlblBx = Box.createHorizontalBox();
        jlblBx.add(jlbl);
        box.add(Boxes.cra(20,5));
        box.add(jlbl);
        box.add(Boxes.cra(5,5));
        box.add(center);
        box.add(Boxes.cra(35,5));
        box.add(Box.createHorizontalGlue());
        // BoxLayout centers each child vertically only if every child has the same Y alignment.
        for(Component embedded : box.getComponents())
            ((JComponent)embedded).setAlignmentY(0.5f);
        return box;
    }


    /**
     * Prints each screen's display-mode size, moves the dialog to x=2000 and prints the bounds of
     * the graphics configuration it lands on, then exits with status -1.
     */
    public static void mainXXX(String[] args) throws Exception {
        UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        GraphicsEnvironment ge =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (GraphicsDevice gd : ge.getScreenDevices()) {
            System.out.println("w: " + gd.getDisplayMode().getWidth() + "  h: " + gd.getDisplayMode().getHeight());
        }
        helpDlg.setLocation(2000,0);
        GraphicsConfiguration gc = helpDlg.getGraphicsConfiguration();
        System.out.println("gc x/y :  " + gc.getBounds().x + ", " + gc.getBounds().y + " -to- " +
                            gc.getBounds().width + ", " + gc.getBounds().height);
        System.exit(-1);
    }
}
