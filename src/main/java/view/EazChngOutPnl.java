/*
 * Builds a panel that changes the encrypted ("enc"), archive ("arc"), zip ("zip") or decrypted
 * ("dec") output folder. The path comes from a drop onto a read-only text field or from a file
 * chooser. The mode string picks which header, chooser and save action are used. Save strips the
 * "/ " display spacing, stores the path through PropSaver or the enclosing PropDecDisplayer, then
 * updates the owning EazFileScrollPnl label. Each time the panel is revealed through
 * setVisibleMine, a timed overlay on the glass pane fades and shrinks over it.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

import model.crypt.FileOrFolderTrnsfrHand;

import utils.Archiver;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.props.PropDecDisplayer;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Lets the user pick a new encrypted, archive, zip or decrypted output folder,
 * by drag and drop or by file chooser, and saves it.
 *
 */
public class EazChngOutPnl extends JPanel implements ActionListener {
    /**
     * Mode string: "enc", "arc", "zip" or "dec". The chooser branch tests only its first letter,
     * while the save branch and the constructor need an exact match.
     */
    private final String EorAorZ;
    /**
     * Owner that shows the saved path and is told about each save. It is null for the no-arg "dec"
     * constructor, whose save path does not touch it.
     */
    private final EazFileScrollPnl _eazScrollPnl;

    /**
     * Header over the path field. makeDragDropLbl_ScrlBox sets it first, and the "arc", "zip" and
     * "dec" builders overwrite it afterwards.
     */
    private final JLabel scrlPaneNewLbl = new JLabel();
    /**
     * Read-only path field filled by a drop or the chooser. It holds paths with a space after each
     * slash so long paths can break.
     */
    private final JTextField txtFld;
    private final JButton selFileBtn = new JButton("Select Other");
    private final JButton saveBtn = new JButton("<html><p style='margin:4pt'>Save New Output Folder");
    private final JButton cancelBtn = new JButton("<html><p style='margin:4pt'>Cancel");
    private final Box dDropLbl_ScrlBox;
    private Box chngPolBtnBox;// shown/hidden by setVisibleMine
    private JTextField zipNameTf;// actionPerformed, appendDate use this
    private JButton zipDateBtn;// actionPerformed uses this
    /**
     * Paints a sand-coloured rectangle over this panel's area on the glass pane. Each paint raises
     * num, moves the rectangle's top down by h/20 and lowers alpha by 10. With h=200: num=0 covers
     * 200px at alpha 255, num=10 covers the lower 100px at alpha 155, and num=20 covers 0px at
     * alpha 55.
     */
    private class PaintOverPanel extends JPanel implements ActionListener { // fading overlay on the glass pane
        final Point parentPt;
        final int w, h;
        final Point pnlPt;
        Timer timer = new Timer(20, this);
        /**
         * Paints continue until num passes 21, so the timer stops on the paint that brings num to
         * 22. That paint draws nothing, since drawing needs num<=20.
         */
        static final int NUM_LOOPS = 21;
        int num = 0;
        /**
         * parentPt is the parent's location. It is added to this panel's bounds to place the
         * rectangle in glass-pane coordinates. Both values are captured once, so later moves are
         * not followed.
         */
        PaintOverPanel(Point parentPt) {
            this.parentPt = parentPt;
            final Rectangle bounds = EazChngOutPnl.this.getBounds();
            this.pnlPt = new Point(bounds.x, bounds.y);
            this.w = bounds.width; this.h = bounds.height;
            setOpaque(false);
            timer.start();
        }
        @Override public void paintComponent(Graphics g) {
            super.paintComponent(g);
            int alph = 255 - num*10;// fade alpha each step
            if (alph < 10 || alph > 255)
                alph = 255;
            g.setColor(new Color(248,220,180, alph));
            if (num <= 20) {
                // shrink the covered area from the top each step
                g.fillRect(parentPt.x + pnlPt.x, parentPt.y + pnlPt.y + (num*h/20),
                        w, (h*(20-num)/20));
                g.setColor(Color.orange);
                g.drawRect(parentPt.x + pnlPt.x, parentPt.y + pnlPt.y + (num*h/20),
                           w, (h*(20-num)/20));
            }
            // num also rises on paints not caused by the timer, so other repaints can shorten the
            // fade.
            num++;
            if (num > NUM_LOOPS)
                timer.stop();
        }
        /**
         * Each 20 ms tick only requests a repaint; paintComponent advances the fade.
         */
        @Override public void actionPerformed(ActionEvent e) {
            repaint();
        }
    }

    /**
     * Handles all four buttons of this panel plus the zip date button. Every save path and cancel
     * ends by hiding the panel, except a save with too short a path.
     */
    @Override public void actionPerformed(ActionEvent e) {
        final AbstractButton src = (AbstractButton)e.getSource();
        if (selFileBtn == src) {
            final PropsZC props = PropsZC.getProps();
            final StringBuilder extraInfo; // receives the chosen path
            CdecFileChooser.Choices filChsr;
            File startFileLoc;
            // Defaults to the encrypted-folder chooser, which covers "enc" and any mode not
            // matched below.
            extraInfo = new StringBuilder();
            filChsr = CdecFileChooser.Choices.EncDir;
            startFileLoc = new File(props.getEncOutputDir());
            if (EorAorZ.startsWith("a")) {
                filChsr = CdecFileChooser.Choices.ArchiveDir; 
                startFileLoc = new File(props.getDirArchive());
            } else if (EorAorZ.startsWith("z")) {
                filChsr = CdecFileChooser.Choices.ZipOutputDir; 
                startFileLoc = new File(props.getZipOutputDir());
            } else if (EorAorZ.startsWith("d")) {
                filChsr = CdecFileChooser.Choices.DecDir; 
                startFileLoc = new File(props.getDecOutputDir());
            }
            final CdecFileChooser chooser = new CdecFileChooser(
                startFileLoc, filChsr, ViewControl.jframe, extraInfo);
            chooser.setLocation(getLocationOnScreen());
            chooser.setVisible(true);
            // The result is read from extraInfo as soon as setVisible returns. Results shorter
            // than 3 characters, or equal to "Cancel", leave the field unchanged.
            final String selectedPath = extraInfo.toString();
            if (null != selectedPath && selectedPath.length() >= 3
                && ! selectedPath.equals("Cancel"))
                txtFld.setText(selectedPath);
        } else if (zipDateBtn == src) {
            zipNameTf.setText(appendDate());
        } else if (saveBtn == src) {
            String newPathTxt = txtFld.getText().trim();
            // Undoes the display spacing, e.g. "C:/ data/ out" becomes "C:/data/out", before the
            // path is stored.
            newPathTxt = newPathTxt.replaceAll("\\s?/ ", "/");
            // Paths under 4 characters are rejected with a message, and the panel stays open.
            if (newPathTxt.length() < 4) {
                Msg.info("<br/>Nothing to change<br/>", "Can't Change", ViewControl.jframe, new Point(50,100));
                return;
            }
            if (EorAorZ.equals("enc")) {
                // Only the encrypted folder argument is set; the null arguments leave the other
                // outputs alone.
                PropSaver.changedOutput(newPathTxt, null, null, null);
                _eazScrollPnl.setNew_EncLbl_idEncCndtt(newPathTxt.replaceAll("/", "/ "));
                _eazScrollPnl.getEncCnfrmDlg().showArchivePolicy();
            } else if (EorAorZ.equals("arc")) {
                // Saving an archive folder always sets the KEEP policy along with the path.
                PropSaver.newArchiver(Archiver.Policy.KEEP, newPathTxt);
                _eazScrollPnl.setArchiveFolderLbl(newPathTxt.replaceAll("/", "/ "));
            } else if (EorAorZ.equals("zip")) {
                String newZipName = zipNameTf.getText().trim();
                PropSaver.changedOutput(null, null, newPathTxt, newZipName);
                // Ensures one slash before the file name in the label, e.g. "C:/out" plus "a.zip"
                // is shown as "C:/ out/ a.zip".
                newPathTxt =  (newPathTxt.endsWith("/")) ? newPathTxt : newPathTxt + "/";
                _eazScrollPnl.setZipFolderLbl(newPathTxt.replaceAll("/", "/ ") +newZipName);
            } else if (EorAorZ.equals("dec")) {
                // Decrypted mode has no owning scroll panel; saving is delegated to the
                // PropDecDisplayer that contains this panel.
                final PropDecDisplayer decDispl = (PropDecDisplayer)SwingUtilities.getAncestorOfClass(
                    PropDecDisplayer.class, this);
                decDispl.saveAndSetSavedCnfgDecDirTf(newPathTxt);
            }
            setVisible(false);
        } else if (cancelBtn == src) {
            setVisible(false);
        }
    }
    /**
     * Reveals the panel. In archive mode it also refreshes the policy box and the path field from
     * saved properties. It then packs the enclosing EazdDlg so the dialog grows to fit, and starts
     * the fade overlay.
     */
    public void setVisibleMine() {
        setVisible(true);
        dDropLbl_ScrlBox.setVisible(true);
        if (EorAorZ.equals("arc")) {
            chngPolBtnBox.setVisible(true);
            // The policy box stays hidden while the archive policy is DELETE.
            if (Archiver.Policy.DELETE == PropsZC.getProps().getArc_DelPolicy())
                chngPolBtnBox.setVisible(false);
            txtFld.setText(PropsZC.getProps().getEncOutputDir().replaceAll("/", "/ "));// reset this
        }
        ((JDialog)SwingUtilities.getAncestorOfClass(EazdDlg.class, this)).pack();
        // Deferred to a later event. PaintOverPanel captures the panel bounds and parent location
        // laid out by the pack above.
        SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
            PaintOverPanel poPanel = new PaintOverPanel(getParent().getLocation());
            getRootPane().setGlassPane(poPanel);
            poPanel.setVisible(true);
        }});
    }

    /**
     * Mode c selects the optional header built above the shared path box. initPath only sizes the
     * text field's column count.
     */
    EazChngOutPnl(String c, String initPath, EazFileScrollPnl _chg_encDirScrollPane) {
        this.EorAorZ = c;
        this._eazScrollPnl = _chg_encDirScrollPane;
        this.txtFld = new JTextField(initPath.length());
        // The document is replaced before any builder sets text, so text set in the "arc" and
        // "zip" builders goes into this document.
        this.txtFld.setDocument(new view.props.Utils.DragDropDocument(txtFld));
        // Built before the mode-specific header, so makeArcChngBox and makeZipChng can overwrite
        // the header and save-button text it set.
        this.dDropLbl_ScrlBox = makeDragDropLbl_ScrlBox();

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        if (EorAorZ.equals("arc")) {
            add(chngPolBtnBox = makeArcChngBox());
            add(Boxes.cra(5,8));
        } else if (EorAorZ.equals("zip")) {
            add(makeZipChng());
        }
        add(dDropLbl_ScrlBox);
        add(Boxes.cra(5,20));
        add(makeBtnBox());
        add(Boxes.cra(5,10));
        setBackground(new Color(242,242,242));
        setBorder(new CompoundBorder(new LineBorder(Color.gray,1),new EmptyBorder(13,12,5, 12)));
        // Left-aligns every child so the BoxLayout stacks them flush.
        for (Component comp : getComponents())
            ((JComponent)comp).setAlignmentX(0);
    
        setVisible(false);
    }

    /**
     * Decrypted-folder variant with no owning scroll panel. It wraps the path and button boxes in
     * a peach box inside a transparent panel with 50px side margins.
     */
    public EazChngOutPnl() { 
        this.EorAorZ = "dec";
        this._eazScrollPnl = null;
        this.txtFld = new JTextField();
        this.txtFld.setDocument(new view.props.Utils.DragDropDocument(txtFld));
        this.dDropLbl_ScrlBox = makeDragDropLbl_ScrlBox();
        scrlPaneNewLbl.setText("<html><b>Change&ensp;</b>Decrypted Output Folder<b>&ensp;to");
        saveBtn.setText("<html><p style='margin:4pt'>Save New Decrypted Folder");
        Box box1 = Box.createVerticalBox();
        box1.add(dDropLbl_ScrlBox);
        box1.add(Boxes.cra(5,20));
        box1.add(makeBtnBox());
        box1.add(Boxes.cra(5,10));
        box1.setOpaque(true);
        box1.setBackground(PropDisplayer.PEACH_COLOR);
        box1.setBorder(new LineBorder(PropDisplayer.PEACH_COLOR, 5));
        add(box1);
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        setBackground(new Color(0,0,0,0));// fully transparent
        setOpaque(false);
        setBorder(new CompoundBorder(new EmptyBorder(0,50,0,50),
                new LineBorder(Color.gray,1)));
        for (Component comp : getComponents())
            ((JComponent)comp).setAlignmentX(0);
        setVisible(false);
    }

    /**
     * Builds the header row (label, drag hint, chooser button) above the scrolling path field.
     * Every top row child is bottom-aligned so the text baselines line up.
     */
    private Box makeDragDropLbl_ScrlBox() {
        selFileBtn.addActionListener(this);
        selFileBtn.setFont(Fonts.F_ARIAL_12);
        selFileBtn.setVerticalAlignment(SwingConstants.BOTTOM);
        scrlPaneNewLbl.setText("<html><b>Change&ensp;</b>Encrypt Saved in<b>&ensp;to");
        scrlPaneNewLbl.setFont(Fonts.F_ARIAL_12);
        final JLabel dragNDdropLbl = new JLabel("Drag & Drop  -or-");
        dragNDdropLbl.setFont(Fonts.F_ARIAL_12);
        final Box topBox = Box.createHorizontalBox();
        topBox.add(scrlPaneNewLbl);
        topBox.add(new JLabel(". . . "));
        topBox.add(dragNDdropLbl);
        topBox.add(Boxes.cra(5,5));
        topBox.add(selFileBtn);
        topBox.add(Boxes.cra(15,5));
        topBox.add(Box.createHorizontalGlue());
        for (Component comp : topBox.getComponents()) 
            ((JComponent)comp).setAlignmentY(1);
        final Box fileNamePane = Box.createVerticalBox();
        fileNamePane.add(topBox);
        fileNamePane.add(Boxes.cra(5,12));
        fileNamePane.add(makeDragDropScrl());
        return fileNamePane;
    }
    /**
     * The field cannot be typed in; FileOrFolderTrnsfrHand handles drops and the chooser sets
     * text. The scroll pane is fixed at 40px high and shows only a horizontal bar.
     */
    private JScrollPane makeDragDropScrl() {
        txtFld.setTransferHandler(new FileOrFolderTrnsfrHand(txtFld, false));
        txtFld.setEditable(false);
        txtFld.setFont(Fonts.F_ARIAL_16);
        final JScrollPane scrollPane = new JScrollPane(txtFld,JScrollPane.VERTICAL_SCROLLBAR_NEVER,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setMinimumSize(new Dimension(200, 40));
        scrollPane.setMaximumSize(new Dimension(1000, 40));
        // Asks the look and feel for a small scroll bar, then reinstalls the UI so the property
        // takes effect.
        scrollPane.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", "small");
        SwingUtilities.updateComponentTreeUI(scrollPane);
        txtFld.setBorder(new LineBorder(Color.white, 2));
        scrollPane.setViewportBorder(new MatteBorder(0,5,0,0, Color.white));
        scrollPane.setBorder(new LineBorder(Color.gray, 1));
        return scrollPane;
    }

    /**
     * Registers this panel as listener for save and cancel. It is called once per constructor, so
     * each button gets a single listener.
     */
    private Box makeBtnBox() {
        for (JButton btn : new JButton[] { saveBtn,cancelBtn}) {
            btn.addActionListener(this);
            btn.setForeground(Color.white);
            btn.setBackground(Color.black);
        }
        saveBtn.setFont(Fonts.F_ARIAL_14);
        Box hBox = Box.createHorizontalBox();
        hBox.add(Boxes.cra(25, 5));
        hBox.add(saveBtn);
        hBox.add(Boxes.cra(10,5));
        hBox.add(cancelBtn);
        hBox.setBorder(new EmptyBorder(5, 15, 8, 15));
        return hBox;
    }
    /**
     * Archive header. It prefills the path with the current encrypted output folder, so keeping
     * old files next to new ones is the default shown.
     */
    private Box makeArcChngBox() {// archive folder header
        scrlPaneNewLbl.setText( "<html>Path below <b>keeps old</b> encrypted with new encrypted &ensp;&ndash;or&ndash;");

        txtFld.setText(PropsZC.getProps().getEncOutputDir());
        saveBtn.setText("<html><p style='margin:4pt' >Save New Archive Folder");
        // The listener is added on a later event, after the prefill above, so that setText does
        // not reach it.
        SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
            ((PlainDocument)txtFld.getDocument()).addDocumentListener(new LocD());
        }});
        final JLabel choosePolicyLbl = new JLabel("Change location of");
        final JLabel addLbl = new JLabel("Old encrypted files");
        choosePolicyLbl.setFont(Fonts.F_ARIAL_18B);
        addLbl.setFont(Fonts.F_ARIAL_16);
        final Box lblBox = Box.createHorizontalBox();
        lblBox.add(choosePolicyLbl);
        lblBox.add(Boxes.cra(12,5));
        lblBox.add(addLbl);
        lblBox.add(Box.createHorizontalGlue());
        for (Component comp : lblBox.getComponents()) 
            ((JComponent)comp).setAlignmentY(1);
        return lblBox;
    }
    private class LocD implements DocumentListener {
        boolean show = true;// turn off after show
        /**
         * The first insertion makes the header visible; since show is then false, each later
         * insertion hides it.
         */
        @Override public void insertUpdate(DocumentEvent arg0)  { scrlPaneNewLbl.setVisible(show); show = false;}
        @Override public void removeUpdate(DocumentEvent arg0)  { }
        @Override public void changedUpdate(DocumentEvent arg0) { }
    }

    /**
     * Zip section. The folder path is shown with backslashes turned into slashes and a space after
     * each slash. Below it are an editable file-name field and a button that stamps the current
     * date into that name.
     */
    private Box makeZipChng() {// zip file
        scrlPaneNewLbl.setText("<html><b>Choose</b>&ensp;New Location");
        scrlPaneNewLbl.setFont(Fonts.F_ARIAL_16);
        saveBtn.setText("<html><p style='margin:4pt'>Save New Zip File Name & Folder");
        txtFld.setText(PropsZC.getProps().getZipOutputDir().replaceAll("\\\\", "/").replaceAll("/", "/ "));// reset this
        final JLabel zipTxtLbl = new JLabel("<html><b>Edit</b> File Name");
        zipTxtLbl.setFont(Fonts.F_ARIAL_16);
        zipNameTf = new JTextField(PropsZC.getProps().getZipName());
        zipNameTf.setFont(Fonts.F_ARIAL_14);
        zipNameTf.setPreferredSize(new Dimension(350, 35));
        zipNameTf.setMaximumSize(new Dimension(700, 35));
        zipDateBtn = new JButton("<html><p style='margin:4pt'>Add Current Date to Name");
        zipDateBtn.addActionListener(this);
        zipDateBtn.setPreferredSize(new Dimension(202, 35));
        zipDateBtn.setMaximumSize(new Dimension(202, 35));
        final Box zipNameLin = Box.createHorizontalBox();
        zipNameLin.add(zipNameTf);
        zipNameLin.add(Boxes.cra(20,5));
        zipNameLin.add(zipDateBtn);
        final Box fileNamePane = Box.createVerticalBox();
        fileNamePane.add(zipTxtLbl);
        fileNamePane.add(Boxes.cra(5,4));
        fileNamePane.add(zipNameLin);
        for (Component comp : fileNamePane.getComponents()) 
            ((JComponent)comp).setAlignmentX(0);
        fileNamePane.setBorder(new EmptyBorder(8,0, 16,10));
        return fileNamePane;
    }
    /**
     * Adds a "_yyyy.MMM.dd.HH.mm" stamp before the last extension. For example, "backup.zip"
     * becomes "backup" plus the stamp plus ".zip", and a name with no dot gets the stamp at the
     * end.
     */
    private String appendDate() {
       // Matches names that already end in a stamp followed by a dot and 1 to 10 more characters;
       // group 1 is the old stamp.
       final Pattern pX = Pattern.compile(".+(_\\d{4}\\.\\w{3}\\.\\d{2}\\.\\d{2}\\.\\d{2})\\..{1,10}"); // date suffix _2017.Jun.13.19.04.zip
       final String datePt = "_" + (new SimpleDateFormat("yyyy.MMM.dd.HH.mm")).format(new Date());
       String fNm = zipNameTf.getText().trim(), barNm = "";
       final Matcher m = pX.matcher(fNm);
       if (m.matches()) {
           final int choice = Msg.yesNo(fNm +" already has a date ("+ m.group(1) +") appended."
                   +"<br/><br/>Replace date/time with current date/time?", fNm +" Has Date");
           // Answer 1 returns the name unchanged; any other answer swaps the old stamp for the
           // current one.
           if (1 == choice)
               return barNm = fNm;
           else 
               return barNm = fNm.replace(m.group(1), datePt);
       }
       if (fNm.lastIndexOf(".") < 0)
           return barNm = fNm + datePt;
       return barNm = fNm.substring(0,fNm.lastIndexOf(".")) + datePt + fNm.substring(fNm.lastIndexOf("."));
    }

    /**
     * Opens an "arc" panel in a standalone dialog with Nimbus, when installed, and no owning
     * scroll panel.
     */
    public static void mainXXX(String[] args) throws Exception {
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
                UIManager.setLookAndFeel(info.getClassName());
                break;
            }
        }
    
        final JDialog jd = new JDialog();
        jd.add(new EazChngOutPnl("arc", "C:/somedir/somewhere/here's a long end|", null));
        jd.pack();
        jd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        jd.setLocation(1250,100);
        jd.setVisible(true);
    }

}
