/*
 * A Swing panel that uses BorderLayout, with two toggle buttons in the north slot. Those buttons
 * swap the center slot between a scroll pane around a caller-supplied editor pane and a panel of
 * link buttons, each with a description. The constructor builds the button row, the links panel
 * and the scroll pane, then shows the scroll pane first. actionPerformed handles all five buttons.
 * The two toggles swap the center component and flip their borders, so the lowered button marks
 * the view that is showing. The three link buttons open a browser page or hand off to
 * BlckChnCntrl.
 */
package view.blckChn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import view.Borders;
import view.Fonts;
import view.ImageIconMaker;
import view.userMsg.Msg;

/**
 * Crypto currency info and other links
 */
public class CryptCrrnLrnMore extends JPanel implements ActionListener {

    /**
     * Field initializers run before the constructor body, so these buttons already exist when
     * makeBtnPnl and makeOthLnks register this panel as their listener. actionPerformed tells them
     * apart by reference comparison.
     */
    JButton otherInsightsBtn = new JButton("Other Insights"),
            othLnksBtn = new JButton("Other Links"),
            bitCoinPdfBtn = new JButton("BitCoin is for Grifters", ImageIconMaker.makeImageIcon("bitCoinBroken.png", 32, 36)),
            videosBtn = new JButton("YouTube Videos", ImageIconMaker.makeImageIcon("videoScreen.png", 32, 36)),
            bookBtn = new JButton("FingerPrint Chapters", ImageIconMaker.makeImageIcon("bookKeys.png", 30, 40));

    /**
     * Caller-owned editor pane, shown inside InfoHelpScrlPane; the constructor repaints its
     * background PEACH.
     */
    private final JEditorPane LrnMoreInfoJep;
    private final JScrollPane InfoHelpScrlPane;
    /**
     * Built once in the constructor and reused on every toggle rather than rebuilt.
     */
    private final JPanel LEARN_MORE_LINKS_PNL;

    /**
     * The lowered border marks the toggle whose view is showing and the raised one marks the
     * other. Both wrap Borders.EMPTY_10_10 as inner padding.
     */
    private final Border MyLoweredBrd = new CompoundBorder(new MyBevBrd(EtchedBorder.LOWERED), Borders.EMPTY_10_10),
            MyRaisedBrd = new CompoundBorder(new MyBevBrd(EtchedBorder.RAISED), Borders.EMPTY_10_10);

    /**
     * Colors
     */
    private static final Color PEACH = new Color(254, 234, 192),
            brown = new Color(64, 64, 16);

    /**
     * Line separator
     */
    private static String NL = System.getProperty("line.separator", "\n");

    /**
     * ActionListener
     *
     * @param ae
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        Desktop dskTop;
        // The cast holds because this listener is registered only on the five JButton fields.
        JButton src = (JButton) ae.getSource();

        // Removing the current center component before adding the other keeps only one of the two
        // as a child. add without a constraint puts the component into BorderLayout.CENTER. A
        // repeated click on the same toggle removes a non-child, which does nothing, and re-adds
        // the panel already there.
        if (othLnksBtn == src) {
            remove(InfoHelpScrlPane);
            add(LEARN_MORE_LINKS_PNL);
            otherInsightsBtn.setBorder(MyRaisedBrd);
            othLnksBtn.setBorder(MyLoweredBrd);

            // revalidate lays out the swapped component and repaint clears pixels left by the
            // removed one.
            this.revalidate();
            this.repaint();
        } else if (otherInsightsBtn == src) {
            remove(LEARN_MORE_LINKS_PNL);
            add(InfoHelpScrlPane);
            otherInsightsBtn.setBorder(MyLoweredBrd);
            othLnksBtn.setBorder(MyRaisedBrd);

            this.revalidate();
            this.repaint();
        } else if (bitCoinPdfBtn == src) {
            BlckChnCntrl.bitCoinPdfToBrowser(bitCoinPdfBtn);
        } else if (videosBtn == src) {
            try {
                // getDesktop throws on platforms without desktop support, browse can fail with an
                // I/O error, and toURI can reject the address. The broad catch reports any of
                // these through Msg.except instead of letting them escape the event thread.
                dskTop = Desktop.getDesktop();
                dskTop.browse(new URL("https://www.app-site.example/videosPuzzles.html").toURI());
            } catch (Exception ex) {
                Msg.except("DoCrypt can't launch browser." + NL + NL + "Go to <b>www.app-site.example</b>", "Can't Launch Browser", ex);
            }
            return;
        } else if (bookBtn == src) {
            try {
                dskTop = Desktop.getDesktop();
                dskTop.browse(new URL("https://www.book-site.example/book.html").toURI());
            } catch (Exception ex) {
                Msg.except("DoCrypt can't launch browser." + NL + NL + "Go to <b>www.app-site.example</b>", "Can't Launch Browser", ex);
            }
            return;
        }
    }

    /**
     * CONSTRUCTOR
     *
     * @param jep
     * @param initialBtnTxt
     */
    CryptCrrnLrnMore(JEditorPane jep, String initialBtnTxt) {
        super();

        // The pane is kept as given; only its background is changed here.
        this.LrnMoreInfoJep = jep;
        LrnMoreInfoJep.setBackground(PEACH);
        this.setLayout(new BorderLayout(0, 10));
        
        // Both helpers run before the scroll pane exists, and each final component field is
        // assigned exactly once.
        JPanel panelOfBtns = makeBtnPnl(initialBtnTxt);
        this.LEARN_MORE_LINKS_PNL = makeOthLnks();   // just links and not much words info
        this.InfoHelpScrlPane = new JScrollPane(LrnMoreInfoJep, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Starts hidden; nothing in this class makes it visible.
        setVisible(false);
        setBackground(PEACH);
        // An 18px brown matte outside a 22px peach line puts the content 40px in from each edge.
        setBorder(new CompoundBorder(new MatteBorder(18, 18, 18, 18, brown), new LineBorder(PEACH, 22)));

        add(panelOfBtns, BorderLayout.NORTH);
        // The info view goes in the center first, matching the lowered border makeBtnPnl gives
        // otherInsightsBtn.
        add(this.InfoHelpScrlPane);
    }

    /**
     * Set buttons panel
     *
     * @param initialBtnTxt
     * @return
     */
    private JPanel makeBtnPnl(String initialBtnTxt) {

        // One row of two cells with a 50px gap, so both toggles get equal width.
        JPanel btnPanel = new JPanel(new GridLayout(1, 2, 50, 5));

        for (JButton btn : new JButton[]{otherInsightsBtn, othLnksBtn}) {
            btn.addActionListener(this);
            btn.setBorder(MyRaisedBrd);
            btn.setFont(Fonts.F_ARIAL_16B);
            btnPanel.add(btn);
        }
        // The caller's text replaces the "Other Insights" label. The lowered border set next
        // overrides the raised one from the loop, because the info view is shown first.
        otherInsightsBtn.setText(initialBtnTxt);
        otherInsightsBtn.setBorder(MyLoweredBrd);  // default first 
        btnPanel.setBorder(new EmptyBorder(2, 40, 2, 40));

        btnPanel.setBackground(PEACH);

        return btnPanel;
    }

    /**
     * Alternate panel of just links
     *
     * @return links panel
     */
    private JPanel makeOthLnks() {

        JLabel featuresJL = new JLabel("<html><head></head><body><p>Crypto hasher</p>"),
                hshImgLbl = new JLabel(ImageIconMaker.makeImageIcon("homePageArrowToFngrPrnt2.png", 160, 49), SwingConstants.LEFT);
        hshImgLbl.setBorder(new EmptyBorder(0, 25, 0, 0));

        Box btnsBox = Box.createVerticalBox();
        btnsBox.add(featuresJL);
        btnsBox.add(cra(5, 8));
        btnsBox.add(hshImgLbl);

        // Each entry is an HTML fragment that the loop below wraps in HEADer and an opening
        // paragraph. Entry 0 sits beside btnsBox, and entries 1 to 3 sit beside the three link
        // buttons. The vertical layout indexes exactly four labels, so the array length must stay
        // four.
        String[] insights = {"SHA-256, SHA-160 &amp; MD5.</p><p>Hash messages and files.</p><p>Verify docrypt.jar.</p>",
            "<p>Although Bitcoin crypto is secure,</p><p>how Bitcoin is broken and can't</p><p>be sustained. (.pdf format)</p>",
            "<p><i>Our videos &amp; puzzles page</p><p>explains encryption &amp; hash</p><p>assurances</p>",
            "<p><i>Read free hash (fingerprint & other</p><p> encryption) picturebook chapters from</p><p><i>Cryptography Decrypted</i> (#7, 13, 14) "};
        JLabel[] featuresInsightsJls = new JLabel[insights.length];
        // The CSS gives each paragraph a 10pt top margin and 18pt Arial; span text renders at 0.82
        // of that size.
        final String HEADer = "<html><head><style>p{margin-top:10pt; font:18pt arial}"
                + "span{font-size:.82em}</style></head><body>";

        for (int i = 0; i < featuresInsightsJls.length; ++i) {
            featuresInsightsJls[i] = new JLabel(HEADer + "<p>" + insights[i] + "</p>");
            featuresInsightsJls[i].setFont(Fonts.F_ARIAL_16);
        }

        featuresJL.setFont(Fonts.F_ARIAL_16B);
        featuresJL.setHorizontalTextPosition(SwingConstants.LEFT);
        // With no border and no content fill, these buttons draw as icon-and-text links on the
        // peach background.
        for (JButton btn : new JButton[]{bitCoinPdfBtn,
            videosBtn,
            bookBtn
        }) {
            btn.addActionListener(this);
            btn.setFont(Fonts.F_ARIAL_16B);
            btn.setIconTextGap(10);
            btn.setBorder(null);
            btn.setContentAreaFilled(false);
        }

        JLabel summaryLbl = new JLabel("Tools"),
                insightsBsaypsSUMMARYLbl = new JLabel("What you learn"),
                InsightsSUMMARYLbl = new JLabel(HEADer + "<p>Below are in paid version*</p></body></html>"),
                WhatIsDOCLbl = new JLabel("<html><p style='font-size:14px'>(Just) enough words, pictures, hands-on, videos...");
        insightsBsaypsSUMMARYLbl.setFont(Fonts.F_ARIAL_14);

        // Tools column on the left, matching insights column on the right
        JPanel linksPanel = new JPanel();
        // GroupLayout needs every component placed in both the horizontal and the vertical group,
        // or layout fails. Horizontally there is a 15px lead, a tools column, a 32px gap, then a
        // description column.
        GroupLayout innerGroupLayout = new GroupLayout(linksPanel);
        linksPanel.setLayout(innerGroupLayout);
        innerGroupLayout.setAutoCreateGaps(true);
        GroupLayout.SequentialGroup innerSequentialGroup = innerGroupLayout.createSequentialGroup();
        innerSequentialGroup.addGap(15);
        innerSequentialGroup.addGroup(innerGroupLayout.createParallelGroup()
                .addComponent(summaryLbl)
                .addComponent(btnsBox)
                .addComponent(bitCoinPdfBtn)
                .addComponent(videosBtn)
                .addComponent(bookBtn));
        innerSequentialGroup.addGap(32);
        innerSequentialGroup.addGroup(innerGroupLayout.createParallelGroup()
                .addComponent(insightsBsaypsSUMMARYLbl)
                .addComponent(featuresInsightsJls[0])
                .addComponent(featuresInsightsJls[1])
                .addComponent(featuresInsightsJls[2])
                .addComponent(featuresInsightsJls[3]));
        innerGroupLayout.setHorizontalGroup(innerSequentialGroup);

        // Each row pairs a left-column item with its description, centered on each other, with a
        // 12px gap after the headings and 14px between rows.
        GroupLayout.SequentialGroup innverVertSEquentialGrp = innerGroupLayout.createSequentialGroup();
        innverVertSEquentialGrp.addGroup(innerGroupLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(summaryLbl)
                .addComponent(insightsBsaypsSUMMARYLbl));
        innverVertSEquentialGrp.addGap(12);
        innverVertSEquentialGrp.addGroup(innerGroupLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(btnsBox)
                .addComponent(featuresInsightsJls[0]));
        innverVertSEquentialGrp.addGap(14);
        innverVertSEquentialGrp.addGroup(innerGroupLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(bitCoinPdfBtn)
                .addComponent(featuresInsightsJls[1]));
        innverVertSEquentialGrp.addGap(14);
        innverVertSEquentialGrp.addGroup(innerGroupLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(videosBtn)
                .addComponent(featuresInsightsJls[2]));
        innverVertSEquentialGrp.addGap(14);
        innverVertSEquentialGrp.addGroup(innerGroupLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(bookBtn)
                .addComponent(featuresInsightsJls[3]));
        innerGroupLayout.setVerticalGroup(innverVertSEquentialGrp);

        JPanel LearnMorePnlLeft = new JPanel();
        LearnMorePnlLeft.setLayout(new BoxLayout(LearnMorePnlLeft, BoxLayout.Y_AXIS));
        LearnMorePnlLeft.add(cra(5, 12));
        LearnMorePnlLeft.add(WhatIsDOCLbl);
        LearnMorePnlLeft.add(cra(5, 22));
        LearnMorePnlLeft.add(linksPanel);
        // BoxLayout on Y_AXIS aligns children by alignmentX, so 0.0 pins the links panel to the
        // left edge.
        linksPanel.setAlignmentX(0.0f); // For component aligned on left

        linksPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        LearnMorePnlLeft.setBorder(new EmptyBorder(0, 15, 10, 0));

        InsightsSUMMARYLbl.setFont(Fonts.F_ARIAL_18B);
        linksPanel.setBackground(PEACH);
        LearnMorePnlLeft.setBackground(PEACH);

        // The last border set wins. This 15px line uses the same color as PEACH, so it reads as
        // padding.
        LearnMorePnlLeft.setBorder(new LineBorder(new Color(254, 234, 192), 15));

        return LearnMorePnlLeft;
    }


    /**
     * Returns a fixed-size invisible spacer for vertical Box and BoxLayout stacks, such as 5 by 12
     * above the intro text.
     */
    private static Component cra(int width, int height) {
        return Box.createRigidArea(new Dimension(width, height));
    }
}
