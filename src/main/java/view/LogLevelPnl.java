/*
 * Builds a Swing panel, kept as a single shared instance, for viewing and changing the DoCrypt
 * logger level, opening the current log file and reading help notes; it also offers a public
 * helper that writes a desktop batch file to launch the jar. getLogLevelPnl creates the panel once
 * and, on every call, re-syncs the radio buttons and level label with the stored LOG_LEVEL
 * property. The constructor lays out the title, the level choices and the save button.
 * actionPerformed handles clicks by comparing the event source to the button fields. Saving
 * changes the root logger level through CdecLogger and writes the chosen button's text back to the
 * property store.
 */
package view;

import static resources.Consts.NL;
import static utils.props.DoCProp.getProp;
import static view.Borders.EMPTY;
import static view.Boxes.cra;
import static view.Fonts.F_ARIAL_14;
import static view.Fonts.F_ARIAL_14B;
import static view.Fonts.F_ARIAL_16;
import static view.Fonts.F_ARIAL_16B;
import static view.Fonts.F_ARIAL_18;
import static view.Fonts.F_ARIAL_24;
import static view.Fonts.TYPE14;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import resources.Im;

import utils.CdecLogger;
import utils.CdecLogger.MyLevel;
import utils.NotesWind_MouseListener;
import utils.init.JarReader;
import utils.init.PersonalPgrmInfo;
import utils.props.DoCProp;
import utils.props.DoCProp.DocPropEnum;

import view.userMsg.Msg;

//-----------------------------------------------------------------
public final class LogLevelPnl extends JPanel implements ActionListener
//-----------------------------------------------------------------
{
    public static final long serialVersionUID = 443716743205366218L;

    /**
     * The one shared panel, created lazily by getLogLevelPnl. Later calls return it without using
     * their prsnlPgrmDlg argument.
     */
    private static LogLevelPnl llp;
    
    private final JLabel crrntLogLvlLbl = new JLabel();
    
    //
    /////////// buttons ///////////
    //
    private final PersonalPgrmInfo prsnlPgrmDlg;
    
    /**
     * Instance field initializers run before the constructor body, so these buttons already exist
     * when the constructor calls makeLogBox. The array holds one button per MyLevel, in
     * declaration order.
     */
    private final MyRb[] rbs = makeRadioButtons();
    
    private final JButton qMarkBtn = new JButton(ImageIconMaker.makeImageIcon("qMarkSpy.png", 35, 39));
    
    /**
     * The text starts with <html>, so Swing renders this label as HTML and applies the inline
     * margin and font style.
     */
    private final JButton showLogBtn = new JButton("<html><p style='margin:6pt 8pt; font:arial 14pt'>"             
            +"<b>Show Current LogFile&rarr;</b>&ensp;" +CdecLogger.LOG_FILE_NAME);
    
    private final JButton saveBtn = new JButton("<html><p style='margin:6pt 8pt; font:bold arial 16pt'>"
            + "Save New Detail Amount");
    
    private final JButton bAddBatFile = new JButton("Put Command File (doCrypt.bat) on Desktop ");
    //
    /////////// buttons ///////////
    //

    private static final Logger log = CdecLogger.getLogger("Set/Read Log Pnl");
    
    /**
     * Must be declared before loggerNotes, because static initializers run in text order and the
     * notes embed this URL in an img tag.
     */
    private static URL teachURL = Im.class.getResource("/resources/images/teacher.png");
    
    /**
     * Turns each backslash into a slash and then adds a space after every slash. For example,
     * C:\apps\docrypt.jar becomes C:/ apps/ docrypt.jar. loggerNotes then cuts this at the last
     * slash to show the folder.
     */
    private static final String jarStr = JarReader.getJarReader().getJarFile().getName().replaceAll("\\\\", "/").replaceAll("/", "/ ");
    
    /**
     * HTML help text shown in the pop-up window opened by the question-mark button. It is built
     * once, when the class loads, from teachURL, jarStr and LOG_FILE_NAME.
     */
    private static final String loggerNotes = "<html><head><style>"
            + "div   { margin: 12pt 30pt 0pt 30pt }"
            + ".beg { margin-top:24pt }"
            + "p     { font:14pt Arial;      margin: 8pt 0pt 0pt 0pt} "
            + "span  { font:italic 13pt }"
            + "td    { font-size:14pt }"
            + "</style></head>"
            + "<div>"
                + "<p style=margin-top:8pt'>"
                + "&emsp;"
                + "<b>Motivation</b></p>"
                + "<table>"
                    + "<tr>"
                        + "<td rowspan=2>"
                            + "<img src='" +teachURL +"' width=35 height=32></td>"
                        + " <td>&ensp; show some encryption (Enc) and decryption (Dec) programming steps.</td>"
                    + "</tr>"
                +"</table>"  
            + "</div>"
            + "<div>"
                + "<p>Besides 'Off'&ndash;&ensp;3 Log Levels show events caused by. . . "
                + "<p>1. Program setup &amp; button clicks "
                + "&emsp;2. Enc/Dec completed &emsp;3. Enc/Dec setup</p>"
                + "<p>Each Log file intro explains more.</p>"                
            + "</div>"
            + "<div class='beg'>"
                + "<p><u>DoCrypt's Logger</u>"
                + "<p><b>Never</b> logs <b>(records) any</b> secret."
                + "<p>For instance, file names are logged; but clear text <b>is never</b> logged."
                + "<p style=' margin-top:12pt'>Log files are located at: </p>"
                + "<p>&emsp;" +jarStr.substring(0, jarStr.lastIndexOf("/")) +"/ data/ logs</p>"
                + "<p style='margin-top:10pt'>&emsp;The current log file name is: "+CdecLogger.LOG_FILE_NAME +"</p>" 
                + "<p style='margin-top:12pt'>All files in above folder <b>and</b> older than 24 hours are automatically deleted next launch."
                + "<p>&nbsp;<br/>&nbsp;</p>"
            + "</div>";
        
    
    /** The main showable LogLevelPnl method
     * @param prsnlPgrmDlg the parent
     * @return this panel
     */
    public static LogLevelPnl getLogLevelPnl(final PersonalPgrmInfo prsnlPgrmDlg)
    {
        // Only the first call builds the panel. Its parent dialog is fixed from then on.
        if (null == llp) {
            llp = new LogLevelPnl(prsnlPgrmDlg);
        }
        
        // Needs to be done again in case there was a Log level change
        //
        llp.setLogLvlPnlLbl();
        
        // Returned after the label refresh, so the caller always sees the level currently saved in
        // the properties.
        return llp;
    }
    
    //---------------------------------------------------------------------
    /** Writes a batch file on the desktop that launches DoCrypt
     * in a window showing logger output
     * 
     * @return message describing the outcome
     */
    public static String putLoggerBatOnDeskTop()
    //---------------------------------------------------------------------
    {
        // Looks for a folder named Desktop under the user's home directory. If it is missing, the
        // method returns an error message and no file is written.
        File f = new File(System.getProperty("user.home"), "Desktop");
        if ( !f.exists()) {
            return "<br/>Can't find desktop\n\nTried: "+f.getAbsolutePath();
        }
        
        boolean exists = new File(f, "doCrypt.bat").exists();
        if (exists) {
            // A Msg.yesNo result of 1 keeps the existing batch file and ends the method before
            // anything is opened for writing.
            if (1 == Msg.yesNo("There's already a Docrypt batch file for Logger output." +NL+NL +
                    "Want to write over it with a new one?", "DoCrypt Batch File Exists")) {
                return "No change made to batch file";
            }
        }
        
        PrintWriter cmdFilePW = null;
        try {
            // Opening the PrintWriter creates or truncates doCrypt.bat straight away, even if a
            // later check returns early.
            cmdFilePW = new PrintWriter(f +"/doCrypt.bat");
        } catch (FileNotFoundException fnf) {
            return "<br/>Can't make batch file\n\nTried: "+f.getAbsolutePath();
        }
        
        String jarNm = JarReader.getJarReader().getJarFile().getName();
        // The jar path must start with a drive letter and a colon, such as C:, so the batch file
        // can switch drives. Otherwise the writer is closed and an explanation is returned.
        if ( !jarNm.substring(0, 2).matches("\\w:")) {
            cmdFilePW.close();
            return NL+"Can't write a batch file that changes to jar folder " +jarNm +NL;
        }
        
        String retPath = new File(jarNm).getParent();
        
        cmdFilePW.println("@echo off");
        cmdFilePW.println(jarNm.substring(0, 2)); // change to the jar's drive
        cmdFilePW.println("echo * * * * &echo.");
        cmdFilePW.println("echo Launching doCrypt.jar with Minimum logging output showing");
        cmdFilePW.println("echo More extenisve logs can be found in");
        cmdFilePW.println("echo " +retPath +"\\data\\logs");
        cmdFilePW.println("echo. ");
        cmdFilePW.println("echo More info about logs on Homescreen Caveman icon");
        cmdFilePW.println("echo.&echo * * * *&echo.");
        cmdFilePW.println("pause");
        // Changes into the jar's folder, so the relative docrypt.jar on the next launch line and
        // the %cd% path below both resolve there.
        cmdFilePW.println("cd " +new File(jarNm).getParent());
        cmdFilePW.println("echo.");
        cmdFilePW.println("echo.");
        cmdFilePW.println("echo Launching doCrypt.jar with log setting");
        // Runs the jar in the same console window, so logger output printed to the console shows
        // there until the program exits.
        cmdFilePW.println("cmd /c java -jar docrypt.jar");
        cmdFilePW.println("echo.");        
        cmdFilePW.println("echo.");        
        cmdFilePW.println("echo DoCrypt Done.  Written logs are in folder");
        cmdFilePW.println("echo.");  
        cmdFilePW.println("echo    %cd%\\data\\logs");
        
        
        cmdFilePW.println("echo.");        
        cmdFilePW.println("echo Press any key to close window");
        cmdFilePW.println("pause");
        cmdFilePW.close();
        
        // Reports success only if the file exists after closing. Otherwise it returns a single
        // space.
        File cmdFile = new File(f +"/doCrypt.bat");
        return (cmdFile.exists()) ? NL +"&emsp;Made&emsp;<b><i>doCrypt.bat</i></b>&emsp;&emsp;" +NL +NL : " ";
    }
    
    /** Set/fill label text in this JPanel
     */
    private void setLogLvlPnlLbl()
    {
        // Reads the saved level name, defaulting to the _rbNm text of MyLevel.SA when no value is
        // stored.
        String oldLogLevel = getProp(DocPropEnum.LOG_LEVEL, MyLevel.SA._rbNm);
        
        // Selects the first button whose text matches the stored name, ignoring case. If nothing
        // matches, the current selection stays as it is.
        for (JRadioButton rb : rbs) {            
            if (rb.getText().equalsIgnoreCase(oldLogLevel)) {
                rb.setSelected(true);
                break;
            }
        }
        
        // The label shows the stored text as is, even when no button matched it.
        crrntLogLvlLbl.setText(oldLogLevel);
        crrntLogLvlLbl.repaint();
    }
    
    /** 
     * @param prsnlPgrmDlg the parent dialog*/
    private LogLevelPnl(final PersonalPgrmInfo prsnlPgrmDlg)
    {
        this.prsnlPgrmDlg = prsnlPgrmDlg;
        
        // Logged once per panel, because the constructor only runs when llp is first created, or
        // from mainxxxx.
        log.warning("Launching Log Level Dialog");        
        
        // Stacks the white log box and a bottom spacer from top to bottom.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        add(makeLogBox());
        add(cra(5, 45));
    }
    
    //--------------------------------------------------------------
    // White vertical box of title, log level choices and save button
    private Box makeLogBox()
    //--------------------------------------------------------------
    {
        Box b = Box.createVerticalBox();
        
        b.add(makeTitle());
        
        b.add(cra(5, 50));
        
        // Passes the shared rbs and crrntLogLvlLbl fields, so the static builder lays out the same
        // components that setLogLvlPnlLbl and actionPerformed later read and update.
        b.add(makeLogPrefBox(rbs, crrntLogLvlLbl));
        b.add(cra(5, 25));
        
        b.add(makeSaveButBox());
        
        
        b.add(Box.createVerticalGlue());
        
        
        // Together with setOpaque(true), the empty border lets the white background fill the
        // padding around the content.
        b.setBorder(BorderFactory.createEmptyBorder(35, 25, 35, 15));
        b.setOpaque(true);
        b.setBackground(Color.white);
        
        return b;
    }
    
    //--------------------------------------------------------------
    // Title row with help button, log folder row and show-log button row
    private Box makeTitle()
    //--------------------------------------------------------------
    {
        JLabel titleLbl = new JLabel("DoCrypt Logger ");
        titleLbl.setFont(F_ARIAL_24);
        
        qMarkBtn.setContentAreaFilled(false);
        qMarkBtn.setBorder(EMPTY);
        qMarkBtn.addActionListener(this);
        qMarkBtn.setVerticalAlignment(SwingConstants.BOTTOM);
        qMarkBtn.setVerticalTextPosition(SwingConstants.TOP);
        
        Box hilbBox = Box.createHorizontalBox();
        
        hilbBox.add(titleLbl);
        hilbBox.add(Box.createHorizontalGlue());
        
        hilbBox.add(qMarkBtn);
        hilbBox.add(cra(25, 5));
        
        
        // logFolderLbl is on first line
        //
        String jarNm = JarReader.getJarReader().getJarFile().getName();
        // Gives the jar's folder in the same spaced-slash form as jarStr. For example,
        // C:\apps\docrypt.jar gives C:/ apps/ data/ logs once the suffix below is added.
        String str = new File(jarNm).getParent().replaceAll("\\\\", "/").replaceAll("/", "/ ");
        str += "/ data/ logs";
        
        JLabel logFolderLbl = new JLabel(str);
        logFolderLbl.setFont(F_ARIAL_16);
        
        
        Box logFldHbx = Box.createHorizontalBox();
        
        JLabel log00 = new JLabel("Log files in folder:");
        log00.setFont(F_ARIAL_16B);
        logFldHbx.add(log00);
        logFldHbx.add(cra(12, 5));
        
        logFldHbx.add(logFolderLbl);
        
        
        //
        // Putting in the  LOG_FILE_NAME button
        //
        Box f1hbx = Box.createHorizontalBox();
        showLogBtn.addActionListener(this);
        f1hbx.add(cra(10, 5));
        f1hbx.add(showLogBtn);
        f1hbx.add(cra(10, 5));
        
        
        Box b = Box.createVerticalBox();
        b.add(hilbBox);
        b.add(cra(5, 20));
        b.add(logFldHbx);
        b.add(cra(5, 18));
        b.add(f1hbx);
        
        // Make all components left aligned wrt box (inside bx) - not the box itself.
        //
        for (Component c : b.getComponents()) {
            ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
        }
        
        // Wraps the vertical box in a horizontal one and returns it to makeLogBox.
        Box retBox = Box.createHorizontalBox();
        retBox.add(b);
        
        return retBox;
    }

    //------------------------------------------------------------
    private static MyRb[] makeRadioButtons()
    //------------------------------------------------------------
    {
        // Sized from MyLevel.values(), so there is exactly one slot per level.
        MyRb[] rb_s = new MyRb[MyLevel.values().length]; 
        
        int ix = 0;
        for (MyLevel logLvlEnum : MyLevel.values()) {
            rb_s[ix] = new MyRb(logLvlEnum);
            // ix is incremented only after the font is set on the button just stored, so both
            // statements use the same slot.
            rb_s[ix++].setFont(F_ARIAL_14B);
        }
        
        return rb_s;
    }
    
    //------------------------------------------------------------
    private static Box makeLogPrefBox(final MyRb[] rb_s, final JLabel logLvlLbl)
    // Box of logLvlBox over a Hbox of 4 3Boxes
    // each 3Box is a RB over 2 lines of text
    //------------------------------------------------------------
    {        
        logLvlLbl.setFont(F_ARIAL_18);
        
        JLabel listLbl = new JLabel("Quanity (amount) of Log Records Shown");
        JLabel infoLbl = new JLabel("Select Amount of Log ");
        listLbl.setFont(F_ARIAL_14);
        infoLbl.setFont(F_ARIAL_14);
                
        Box logLvlBox = Box.createHorizontalBox();
        logLvlBox.add(listLbl);
        logLvlBox.add(cra(10, 5));
        logLvlBox.add(logLvlLbl);
        logLvlBox.add(cra(20, 5));
        logLvlBox.add(Box.createHorizontalGlue());
        
        JLabel[] dispArr = makeRadBtnLbls();
        // Holds one vertical box per radio button. The loops here depend on having exactly four
        // levels: more would overrun this array, and fewer would leave slots empty for the loop
        // that adds them.
        Box[] b_s = new Box[4];
        
        // Make the matrix of 4 RadioButton+ 2 text lines
        ButtonGroup bg = new ButtonGroup();
        int ix = 0;
        // The ButtonGroup makes the choices mutually exclusive, so the save handler finds at most
        // one selected button. The shared ix keeps each button paired with the explanation label
        // at the same index.
        for (JRadioButton rb : rb_s) {
            bg.add(rb);
            b_s[ix] = Box.createVerticalBox(); 
            b_s[ix].add(rb);              // add radio button
            b_s[ix].add(cra(5, 8));       // add spacer
            b_s[ix].add(dispArr[ix++]);     // add line of text for this button
        }
        
        JPanel radBtns4Pnl = new JPanel();
        
        for (int j = 0; j < b_s.length; j++) {
            radBtns4Pnl.add(b_s[j]);
            
            // Adds a 24-pixel spacer after each of the first three boxes, so gaps appear only
            // between boxes, not after the last one.
            if (j < 3) { radBtns4Pnl.add(cra(24, 5)); }
        }
        
        radBtns4Pnl.setOpaque(false);
        
        // The labels are given different vertical alignments so that, inside the vertical infoBox,
        // the panel of radio buttons lines up at its top edge.
        infoLbl.setAlignmentY(0.5f);
        radBtns4Pnl.setAlignmentY(0);
        
        Box lbx = Box.createHorizontalBox();
        lbx.add(cra(35, 5));
        lbx.add(radBtns4Pnl);
        lbx.add(Box.createHorizontalGlue());
        lbx.add(cra(25, 10));
        
        Box infoBox = Box.createVerticalBox();
        infoBox.add(cra(5, 20));
        infoBox.add(logLvlBox);
        infoBox.add(cra(5, 35));
        infoBox.add(infoLbl);
        infoBox.add(cra(5, 8));
        infoBox.add(lbx);
        
        // Make all components left aligned wrt box (inside bx) - not the box itself.
        //
        for (Component c : infoBox.getComponents()) {
            ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
        }
        
        infoBox.setAlignmentY(0);
        
        Box retBox = Box.createHorizontalBox();
        retBox.add(infoBox);
        
        return retBox;
    }
    
    //------------------------------------------------------------
    private static JLabel[] makeRadBtnLbls()
    //------------------------------------------------------------
    {
        JLabel[] newLbls = new JLabel[MyLevel.values().length]; 
        
        int ix = 0;
        for (MyLevel logLvlEnum : MyLevel.values()) {
            String expStr = logLvlEnum._explain;

            // Every occurrence of PR becomes an HTML paragraph opener. A JLabel renders its text
            // as HTML only when the resulting text begins with <html>.
            expStr = expStr.replaceAll("PR", "<html><p style='margin-top:8pt; font:arial 15pt'>");
            newLbls[ix++] = new JLabel(expStr);            
        }
        
        return newLbls;
    }
    
    //------------------------------------------------------------
    private Box makeSaveButBox()
    //------------------------------------------------------------
    {
        // The listener is added while the panel is built. Because the panel is built only once,
        // each click fires the handler once.
        saveBtn.addActionListener(this);
        
        Box hbox = Box.createHorizontalBox();
        hbox.add(cra(50, 5));
        hbox.add(saveBtn);
        hbox.add(cra(50, 5));
        
        Box retBox = Box.createVerticalBox();
        retBox.add(hbox);
        
        return retBox;
    }
    
    
    //------------------------------------------------------------
    private Box makeBatOnDeskTopBox()
    //------------------------------------------------------------
    {
        JLabel clickToMakeCmdFileLbl = new JLabel("Click button to ");
        JLabel addClipToCrptbxLbl = new JLabel("docrypt.bat launches DoCrypt in window that shows some logger output");
        // Registers the handler that writes the batch file. The box built here is only shown if a
        // caller places it on screen.
        bAddBatFile.addActionListener(this);
        
        Box hbox = Box.createHorizontalBox();
        hbox.add(clickToMakeCmdFileLbl);
        hbox.add(bAddBatFile);
        
        Box retBox = Box.createVerticalBox();
        retBox.add(hbox);
        retBox.add(cra(5, 12));
        retBox.add(addClipToCrptbxLbl);
        
        for (Component c : retBox.getComponents()) {
            ((JComponent) c).setAlignmentX(CENTER_ALIGNMENT);
        }
        
        return retBox;
    }
    
    //------------------------------------------------------------
    @Override public void actionPerformed(final ActionEvent ae)
    //------------------------------------------------------------
    {
        // Every source is cast to AbstractButton, so the handler works only with buttons
        // registered by this class.
        final AbstractButton chosenBut = (AbstractButton) ae.getSource();
        
        if (chosenBut == qMarkBtn) {
            final Point rltvScrLoc = qMarkBtn.getLocationOnScreen();
            // The notes window is placed 75 pixels below the question mark's screen position and
            // 250 pixels right of the parent dialog's left edge.
            int retPtY = rltvScrLoc.y + 75;
            
            NotesWind_MouseListener tfQuestionDialog =
                    new NotesWind_MouseListener(prsnlPgrmDlg, " ", loggerNotes, new Point(prsnlPgrmDlg.getX()+250, retPtY));
            
            tfQuestionDialog.setVisible(true); 
        }
        
        //=============================================================
        else if (showLogBtn == chosenBut) {
        //=============================================================
            
            BufferedReader br = null;             // C = Current (log file)
            StringBuilder cLogSb = new StringBuilder();
            
            try {
                // The path is relative, so it resolves against the process's working directory,
                // not against the jar's folder.
                br = new BufferedReader(new FileReader("data/logs/" +CdecLogger.LOG_FILE_NAME));
                
                String line = null;
                while ((line = br.readLine()) != null) {
                    cLogSb.append(line +"\n");
                }
                // br is closed only after a full successful read. On FileNotFoundException or
                // IOException an error message is shown and the handler returns without opening a
                // dialog.
                br.close();
            } catch (FileNotFoundException fnf) {
                Msg.error("Can't find current log file: " +CdecLogger.LOG_FILE_NAME, "Error Finding Current Log");
                return;
            } catch (IOException io) {
                Msg.error("I/O error using current log file: " +CdecLogger.LOG_FILE_NAME, "Error Using Current Log");
                return;
            }            
            
            // The dialog is modal, so setVisible below blocks until the user closes the log
            // viewer.
            JDialog jd = new JDialog(prsnlPgrmDlg, "Current Log File: " +CdecLogger.LOG_FILE_NAME, true);
            
            final JTextArea chgsTxtA = new JTextArea(cLogSb.toString()
                    +"\n\nPast logs in log folder: " +"data/logs/");
            
            chgsTxtA.setFont(TYPE14);
            chgsTxtA.setEditable(false);
            
            JScrollPane jsp = new JScrollPane(chgsTxtA, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            
            jsp.setViewportBorder(new MatteBorder(8, 16, 8, 16, Color.white));
            jd.add(jsp);
            
            jd.pack();
            
            Dimension dim = jd.getPreferredSize();

            // Keeps the width that pack computed and fixes the height at 856 pixels. The scroll
            // pane's always-on vertical scrollbar then handles long logs.
            jd.setSize(new Dimension(dim.width, 856));
            jd.setPreferredSize(new Dimension(dim.width, 856));
            
            // Placed 15 pixels right of the x position computed by Utils.xPtForDlgAndJframe, and
            // 25 pixels from the top of the screen.
            jd.setLocation(Utils.xPtForDlgAndJframe(jd)+15, 25);
            jd.setVisible(true);
        }
        
        //=============================================================
        else if (saveBtn == chosenBut) {
        //=============================================================
            
            for (MyRb rb : rbs) {            
                // Only the selected button acts. If none is selected, saving does nothing.
                if (rb.isSelected()) {
                    // Compares the logger's root level with the button's level, so choosing the
                    // level already in effect changes nothing and writes nothing.
                    if (CdecLogger.getRootLevel() == rb.myLevel._lvl) {
                        Msg.info("\nNo Level change" +"&emsp; &emsp;Current Level (" +rb.getText() +") = New Level", "No Log Level Change");
                    }
                    else {
                        // Applies the new level to the logger and then saves the button text. That
                        // text is what setLogLvlPnlLbl matches against on the next getLogLevelPnl
                        // call, and the visible level label updates only then.
                        CdecLogger.setLogLevel(rb.myLevel);
                        DoCProp.writeProp(DocPropEnum.LOG_LEVEL, rb.getText());

                        Msg.info("\nCurrent Log Level changed to " +rb.getText(), "Log Level Changed");
                    }
                }
            }
        }
        
        //=============================================================
        else if (bAddBatFile == chosenBut) {
        //=============================================================
        
            String addRet = putLoggerBatOnDeskTop();
                        
            // Wraps the result of putLoggerBatOnDeskTop in bold HTML, whether it reports success
            // or an error.
            Msg.info("<p style='font:bold 16pt arial'><p>" +addRet +NL, "Batch File for Docrypt Report");
        }
    }
    
    //=========================================================
    private static class MyRb extends JRadioButton
    //=========================================================
    {
        /**
         * The level this button stands for, read by the save handler when it compares and sets
         * logger levels.
         */
        final MyLevel myLevel;
        
        MyRb(final MyLevel real)
        {
            // The button's text is the level's _rbNm. That same text is what gets stored in
            // LOG_LEVEL and matched on reload.
            super(real._rbNm);
            
            myLevel = real;            
        }
    }
    
    
    /** Stand-alone test launcher
     * @param args unused*/
    public static void mainxxxx(final String[] args)
    //-----------------------------------------------------------------
            throws Exception
    //-----------------------------------------------------------------
    {
        // Sets the Nimbus look and feel before any component is created, so the whole panel uses
        // it.
        UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");

        // Loads the properties first, so that setLogLvlPnlLbl can read LOG_LEVEL.
        DoCProp.loadDoCryptPgrmProps();
        
        JDialog jd = new JDialog();
        // Calls the private constructor directly with no parent dialog, which bypasses the shared
        // llp instance.
        LogLevelPnl cafp = new LogLevelPnl(null);
        cafp.setLogLvlPnlLbl();
        jd.add(cafp);
        
        jd.pack();
        // Shows the dialog at a fixed screen position instead of centring it on a parent.
        jd.setLocation(new Point(2200, 40));
        jd.setVisible(true);
    }
}
//-----------------------------------------------------------------
