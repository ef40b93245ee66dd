/*
 * Modal dialog that lists the encrypted files from a Dec_TblModel, lets the user tick the ones to
 * decrypt, and hands the ticked set back to the owning DecCnfrmDlg. One listener, actionPerformed,
 * dispatches on the source of every button, including the buttons of a smaller undecorated "change
 * output folder" dialog that makeChangeDlg rebuilds on each request. The chosen output folder
 * lives only in the text of outToDirLbl. It is shown with a space after every slash, and
 * getOutToDirLblText removes those spaces again when the path is read back. Decrypt does not close
 * this dialog; it schedules a cipher-button click on the owner after the handler returns.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import model.crypt.Dec_TblModel;
import model.crypt.FileOrFolderTrnsfrHand;

import resources.Consts;

import utils.NotesWind_MouseListener;
import utils.props.PropsZC;

import view.props.PropDisplayer;

/**
 * Serves as the ActionListener for all nine buttons, so each new button must be added to the btns
 * array in the constructor and given a branch in actionPerformed.
 */
public class ToBeDecDlg extends JDialog implements ActionListener
 {
  /**
   * Owning dialog; it receives the selected file list and performs the actual decryption click.
   */
  private final DecCnfrmDlg     _decCnfrmDlg;
  private final Dec_TblModel    _decCnfrmTblModel;
  private final JTable          table;
  /**
   * Buttons are fields, built once per dialog. makeChangeDlg can then put the same select, save
   * and cancel buttons into each new change dialog without adding their listener again.
   */
  private final JButton  selAllBtn = new JButton("Select All") ,
                         clearBtn  = new JButton("Clear All") ,
                         changeBtn= new JButton("Change Output Folder") ,
                         decBtn= new JButton("<html><p style='font-size:15pt; padding:8pt 5pt'>Decrypt") ,
                         cancelBtn= new JButton("<html><p style='font-size:12pt; padding:8pt 5pt'>Cancel") ,
                         selectNewOutputBtn= new JButton(" Select "), saveNewOutBtn= new JButton(" Save New Output Folder ") , cancelNewOutBtn= new JButton(" Cancel "),
                         infoBtn= new JButton(ImageIconMaker.makeImageIcon("infoIconShadow.png", 25, 25));
  /**
   * Null until the change button is first pressed, then replaced by a fresh modal dialog on each
   * press. The save and cancel branches dispose whichever dialog is current.
   */
  private       JDialog          changeOutDlg;
  private final JLabel           outToDirLbl;
  /**
   * Rebuilt with each change dialog; it holds the candidate folder until Save copies it into
   * outToDirLbl.
   */
  private       JTextField       newDecDirTf;
  /*-------------------------------------------------------------------------------------*/
  @Override
  public void       actionPerformed(ActionEvent ae)
   {
    Object soc = ae.getSource();

    // Select All and Clear All act on the table's model, which the constructor set to the same
    // Dec_TblModel held in _decCnfrmTblModel.
    if (soc == selAllBtn)
     { Dec_TblModel tbc = (Dec_TblModel)table.getModel(); tbc.selectAll(true); }
    else
    if (soc == clearBtn)
     { Dec_TblModel tbc = (Dec_TblModel)table.getModel(); tbc.selectAll(false); }
    else
    if (soc == changeBtn)
     {
       // A new dialog is built each time, so newDecDirTf starts empty and the field width follows
       // this dialog's current bounds.
       changeOutDlg = makeChangeDlg();
       Point decBtnLoc = changeBtn.getLocationOnScreen();
       Point mainDlgUpperLeft = getLocationOnScreen();
       // Sets the change dialog's left edge 25 pixels inside this dialog and its top level with
       // the change button.
       changeOutDlg.setLocation(mainDlgUpperLeft.x+25, decBtnLoc.y); 
       // setVisible(true) below is modal and blocks this handler. The notes popup is queued so it
       // runs from the modal event loop once the change dialog is showing.
       SwingUtilities.invokeLater(new Runnable() { public void run() { setChangeOutputNotes(); } } ) ;
       changeOutDlg.setVisible(true); // blocks
     }
    else
    if (soc == cancelNewOutBtn)
     { changeOutDlg.setVisible(false); changeOutDlg.dispose(); }
    else
    if (soc == selectNewOutputBtn)
     {
      StringBuilder sb = new StringBuilder();
      File startDir = new File( System.getProperty("user.home", " ") );
      // The chooser writes its result into sb; the code expects either a folder path or the text
      // "Cancel" there.
      CdecFileChooser ec = new CdecFileChooser(startDir, CdecFileChooser.Choices.DecDir, ViewControl.jframe, sb);
      ec.setLocation(ViewControl.jframe.getX(), ViewControl.jframe.getY()+50);
      ec.setVisible(true); // block until Dialog is closed, but not the jframe
      //-----------------------------------------------------------------------------------
      String saveDirValue = sb.toString();
      // Any result shorter than three characters is ignored, as is "Cancel". For example, "/a"
      // (length 2) leaves the field unchanged, while "/ab" is copied in.
      if (saveDirValue == null || saveDirValue.length() < 3 || saveDirValue.equals("Cancel"))
        return;
      else
       newDecDirTf.setText(saveDirValue);
     }
    else
    if (soc == saveNewOutBtn)
     {
      // Paths shorter than four characters are ignored and the change dialog stays open. "/tmp"
      // (length 4) is the shortest accepted.
      if (newDecDirTf.getText().length() < 4)
        return;
      // Puts a space after every slash for display, so "/home/u/out" shows as "/ home/ u/ out";
      // getOutToDirLblText undoes this.
      String dir = newDecDirTf.getText().replaceAll("/","/ ");
      outToDirLbl.setText(dir);
      // revalidate lets the layout resize the label for the new text length, and repaint draws it.
      outToDirLbl.revalidate();
      outToDirLbl.repaint();
      changeOutDlg.setVisible(false);
      changeOutDlg.dispose();
     }
    else
    if (soc == decBtn)
     {
      // Reads the ticked rows. The owner always receives the list, even when it is empty.
      TreeMap tm = _decCnfrmTblModel.getSelectedList();
      _decCnfrmDlg.setNewScheduledList(tm);
      // The cipher click is made only when at least one file is ticked. It is deferred so it runs
      // after this event handler has finished.
      if (tm.size() > 0)
        SwingUtilities.invokeLater( new Runnable() { public void run() { _decCnfrmDlg.cipherBtnDoClick(); } } ) ;
     }
    else
    if (soc == cancelBtn)
     { setVisible(false); dispose(); }
    else
    if (soc == infoBtn)
     {
      // Image URLs are taken from the classpath and put into the HTML, so the notes window can
      // draw the icons inline.
      URL id3Url = Consts.class.getResource("/resources/images/fingerprintHalf.png"); // use 1/2 fingerprint
      String id3Img = "<img src='"+id3Url+"' width='40' height='30' style='vertical-align: middle; valign:bottom'></img>";

      URL arcUrl = Consts.class.getResource("/resources/images/archiveSmall.png");
      String arcImg = "<img src='"+arcUrl+"' width='40' height='32'style='vertical-align: middle; vertical-align:center'></img>";

      String notes =
       "<div style='font-size:16pt; color:black; background-color:F5EBEB; padding-left:18pt; padding-right:18pt; padding-bottom:10pt'>" +
       "<p style='padding-top:16px; padding-bottom:8pt'>Only <b>checked files</b> will be <b>decrypted</b>.</p>" +
       "<p>Table shows orignal file name (before DoCrypt assigned its disguised disk name*).</p>"+
       "<p style='padding-bottom:0; margin-bottom:0'>More than 1 file with same name means same file encrypted again and archive policy keeps</p>" +
       "<p style='vertical-align: middle; padding-bottom:12pt; text-align:top; '>previously encrypted files in same folder. Set arcHive policy&ensp;"+arcImg+"&ensp; on encrpyt screen.</p>" +
       "<p><i>Last modified</i> is date/time file modified <b>before encrypted</b>.</p>" +
       "<br/><br/><br/><hr>" +
       "<p style='padding-top:8pt'> * Clicking file <b>name</b> shows its disk name (i.e. DoCrypt's disguised disk name).</p>" +
       "<p>Disguised disk name is crypto fingerprint (aka digest or hash) of original file name.</p>" +
       "<p style='vertical-align: middle;'>More on fingerprints?&ensp;Click the 'FingerPrint &ensp;"+id3Img+"&emsp;tool on the home page</p>" +
       "<p>&emsp;or see our book's FingerPrint chapters at www.bookside.example.</p>" +
      "</div>";

      // Places the notes window 225 pixels right of this dialog's left edge and 25 pixels below
      // the top of the info button.
      Point upperMainDlg = getLocationOnScreen();
      Point upperInfoBtn = infoBtn.getLocationOnScreen();
      Point noteLocation = new Point(upperMainDlg.x+225, upperInfoBtn.y+25);
      new NotesWind_MouseListener(this, null, notes, noteLocation).setVisible(true);
     }
   }
////===========================================================================//----------
  @Override
  public Dimension  getMinimumSize()
   { Dimension d = super.getPreferredSize(); return new Dimension(100 +d.width, 150); }
  /**
   * All three size overrides add a fixed margin to the content's preferred width and fix the
   * height. For example, a content width of 600 gives a minimum of 700 by 150, a preferred size of
   * 750 by 550 and a maximum of 900 by 850.
   */
  @Override
  public Dimension  getPreferredSize()
   { Dimension d = super.getPreferredSize(); return new Dimension(150 +d.width, 550); }
  @Override
  public Dimension  getMaximumSize()
   { Dimension d = super.getPreferredSize(); return new Dimension(300 +d.width, 850); }
  /*-------------------------------------------------------------------------------------*/
  public String       getOutToDirLblText() { return outToDirLbl.getText().replaceAll("/ ","/"); }
  /*-------------------------------------------------------------------------------------*/
  private JDialog   makeChangeDlg()
   {
                    // Builds the undecorated modal folder-change dialog around the shared select,
                    // save and cancel buttons and a new newDecDirTf.
                    selectNewOutputBtn.setFont(Fonts.F_ARIAL_10);
    final JLabel orDragDrop =  new JLabel("<html><p>&ensp;&ndash;or&ensp; Drag & Drop a New <b>Output to</b> Folder");
    orDragDrop.setFont(Fonts.F_ARIAL_12);

    Box selectBox = Box.createHorizontalBox();
    selectBox.add( Box.createHorizontalGlue() );
    selectBox.add( Boxes.cra(50, 5) );
    selectBox.add( selectNewOutputBtn );
    selectBox.add( Boxes.cra( 5, 5) );
    selectBox.add( orDragDrop );
    //---------------------------------------------------------------------------------------
    newDecDirTf = new JTextField();
    newDecDirTf.setFont(Fonts.F_ARIAL_14);
    newDecDirTf.setBackground( Color.WHITE );
    newDecDirTf.setHorizontalAlignment(JTextField.CENTER);
    newDecDirTf.setTransferHandler(new FileOrFolderTrnsfrHand(newDecDirTf, false));
    // The field is read-only, so a path can only arrive through the Select chooser or a drag and
    // drop handled by the transfer handler and DragDropDocument.
    newDecDirTf.setEditable(false);
    newDecDirTf.setDocument(new view.props.Utils.DragDropDocument(newDecDirTf));

    // The field's width follows this dialog's current width minus 70; a dialog 800 wide gives a
    // field 730 by 40.
    Rectangle wiz = getBounds();
    Dimension dim = new Dimension(wiz.width-70, 40);
    newDecDirTf.setPreferredSize( dim );


    Box  saveCancelBox = Box.createHorizontalBox();
    saveCancelBox.add( saveNewOutBtn );
    saveCancelBox.add( Boxes.cra(25, 5) );
    saveCancelBox.add( cancelNewOutBtn );
    saveCancelBox.setBorder(new CompoundBorder(Borders.LOWERED_BEVEL, new EmptyBorder(10, 10, 10, 10)));
    //------------------------------------------------------------------------------------
    Box  newDecFolderPnl = Box.createVerticalBox();
    newDecFolderPnl.add( selectBox );
    newDecFolderPnl.add( Boxes.cra(5, 10) );
    newDecFolderPnl.add( newDecDirTf );
    newDecFolderPnl.add( Boxes.cra(5, 25) );
    newDecFolderPnl.add( saveCancelBox );

    newDecFolderPnl.setBackground(new Color(245,235, 235)); // pinkish
    newDecFolderPnl.setOpaque(true);
    newDecFolderPnl.setBorder(new CompoundBorder(new MatteBorder(1,2,2,2,Color.gray), new EmptyBorder(20,10,20,10)));
    // Each child must be a JComponent for this cast; the Boxes and the text field are. Centre
    // alignment lines up the rows down the middle of the panel.
    for (Component cx2 : newDecFolderPnl.getComponents())
        ((JComponent)cx2).setAlignmentX(CENTER_ALIGNMENT);
    //----------------------------------------------------------------------------------
    JDialog outDirChangeDlg = new JDialog(this, "Change Output Folder", true);
    outDirChangeDlg.setUndecorated(true);
    outDirChangeDlg.add(newDecFolderPnl);
    // Cancel is the default button, so pressing Enter closes the dialog without changing the
    // folder.
    outDirChangeDlg.getRootPane().setDefaultButton(cancelNewOutBtn);
    // The focus request is queued because the dialog is not yet showing here; the queued request
    // runs once it is visible.
    SwingUtilities.invokeLater( new Runnable() { public void run() { cancelNewOutBtn.requestFocusInWindow(); } } ) ;
    outDirChangeDlg.pack();
    return outDirChangeDlg;
   }
  /*-------------------------------------------------------------------------------------*/
  public ToBeDecDlg(DecCnfrmDlg decDlg, Dec_TblModel decCnfrmTblModel)
   {
    // Modal and owned by decDlg, so the owning dialog is blocked until this one closes.
    super(decDlg, "File To Be Decrypted", true);
    //---------------------------------------------------------------------------------------
    _decCnfrmDlg = decDlg;
    _decCnfrmTblModel = decCnfrmTblModel;
    // The table wraps the given model, which the Select All, Clear All and Decrypt branches later
    // read.
    table = new MyDecCnfrmTable(_decCnfrmTblModel, this);
    //---------------------------------------------------------------------------------------
    String fcIcon = "checkClear.gif";
    ImageIcon ii = ImageIconMaker.makeImageIcon(fcIcon, 25, 25);
    final JLabel fileChooser = new JLabel("Files To Be Decrypted", ii, SwingConstants.CENTER);
    fileChooser.setFont(Fonts.F_ARIAL_24B);
    fileChooser.setHorizontalTextPosition(SwingConstants.RIGHT);

    infoBtn.setContentAreaFilled(false); 

    infoBtn.setBorder(Borders.EMPTY);

    Box  chooserPnl = Box.createHorizontalBox();
    chooserPnl.add( Boxes.cra(50, 5) );
    chooserPnl.add( fileChooser );
    chooserPnl.add( Box.createHorizontalGlue() );
    chooserPnl.add(infoBtn);
    chooserPnl.add( Boxes.cra(15, 5) );

    JLabel outDircPrompt = new JLabel("Output to");
    outDircPrompt.setForeground( Color.GRAY );
    outDircPrompt.setFont(Fonts.F_ARIAL_14);
    //------------------------------------------------------------------------------------
    // right side of outDir
    //------------------------------------------------------------------------------------
    String dir = PropsZC.getProps().getDecOutputDir();
    // The starting folder comes from the saved properties, shown with the same slash-and-space
    // format that getOutToDirLblText reverses.
    outToDirLbl = new JLabel(dir.replaceAll("/","/ "));
    outToDirLbl.setHorizontalAlignment(SwingConstants.CENTER);
    outToDirLbl.setFont(Fonts.F_ARIAL_18);


    // String columns use the file-name renderer, and columns 2 and 3 are given the date renderer,
    // so the model must have at least four columns.
    table.setDefaultRenderer(String.class, new DecFileNameTblRenderer());
    table.getColumnModel().getColumn(2).setCellRenderer( new DateCellRenderer() );
    table.getColumnModel().getColumn(3).setCellRenderer( new DateCellRenderer() );
    JScrollPane jsp = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    jsp.getViewport().setBackground( Color.WHITE);
    jsp.setViewportBorder( new EmptyBorder(5, 5, 5, 5) );
    jsp.setBorder( new MatteBorder(2,2,2,2,Color.LIGHT_GRAY) );
    JButton[] btns = { selAllBtn, clearBtn, changeBtn, decBtn, cancelBtn , selectNewOutputBtn,saveNewOutBtn,cancelNewOutBtn, infoBtn};
    // Each button is registered once here. The change-dialog buttons included here keep this
    // listener across each rebuilt change dialog.
    for (JButton btn : btns) btn.addActionListener(this);


    Box  btnPnl = Box.createHorizontalBox();
    btnPnl.add(selAllBtn);
    btnPnl.add( Boxes.cra(20, 5) );
    btnPnl.add(clearBtn);

    Box  cifBtnPnl = Box.createHorizontalBox();
    cifBtnPnl.add( Box.createHorizontalGlue() );
    cifBtnPnl.add(decBtn);
    cifBtnPnl.add( Boxes.cra(30, 5) );
    cifBtnPnl.add(cancelBtn);
    cifBtnPnl.add( Box.createHorizontalGlue() );

    cifBtnPnl.setBorder(new CompoundBorder(Borders.LOWERED_BEVEL, new EmptyBorder(10, 25, 10, 25)));

    Box  cifbpb = Box.createHorizontalBox();
    cifbpb.add( Box.createHorizontalGlue() );
    cifbpb.add(cifBtnPnl);
    cifbpb.add( Box.createHorizontalGlue() );
    cifbpb.setBorder(new EmptyBorder(10, 50, 10, 50));
    //-----------------------------------------------------------------------------------
    Box  outDircPnl = Box.createVerticalBox();
    outDircPnl.add(Boxes.cra(5, 25));
    outDircPnl.add(chooserPnl);
    outDircPnl.add( Boxes.cra(5, 20) );
    outDircPnl.add(outDircPrompt); // line out to
    outDircPnl.add( Boxes.cra(5, 4) );
    outDircPnl.add(outToDirLbl);
    outDircPnl.add( Boxes.cra(5, 8) ); 
    outDircPnl.add(changeBtn);
    outDircPnl.add( Boxes.cra(5, 25) );
    outDircPnl.add(jsp);
    outDircPnl.add( Boxes.cra(5, 8) );
    outDircPnl.add(btnPnl);
    outDircPnl.add( Boxes.cra(5, 20) );
    outDircPnl.add(cifbpb);

    outDircPnl.setOpaque(true);
    outDircPnl.setBackground(PropDisplayer.PEACH_COLOR);

    // Each child must be a JComponent for this cast. Centre alignment keeps every row, including
    // the scroll pane, centred in the vertical Box.
    for (Component cx2 : outDircPnl.getComponents())
        ((JComponent)cx2).setAlignmentX(CENTER_ALIGNMENT);
    
    outDircPnl.setBorder(new CompoundBorder(new LineBorder(Color.LIGHT_GRAY, 5), new EmptyBorder(0, 20, 20, 20)));
    //-----------------------------------------------------------------------------------
    add(outDircPnl);
    pack();
    // Focus and the default button are set after the dialog is shown, so Enter closes the dialog
    // through Cancel rather than starting a decryption.
    SwingUtilities.invokeLater( new Runnable() { public void run() { cancelBtn.requestFocusInWindow(); getRootPane().setDefaultButton(cancelBtn); } } ) ;
   }

  /**
   * Must be called while changeOutDlg exists and the table is on screen. The popup is owned by the
   * change dialog and placed 50 pixels right of and 100 pixels below the table's top-left corner.
   */
  void setChangeOutputNotes()
   { 
    String notes = "<html><div style='color:black; background-color:fafad2; padding:14pt; font-size:16pt'>"+
      "<p>&emsp;New output folder is used only for <b>this</b> decryption.</p>"+
      "<p style='font-size:14pt'>&emsp;That is, new output folder choice is <b>not saved</b> to configuration file</p>"+
      "<br/></div>";

    Point scrnPosn = table.getLocationOnScreen();
    Point locationOnScreen = new Point(scrnPosn.x+50, scrnPosn.y+100);
    new NotesWind_MouseListener(changeOutDlg, null, notes,locationOnScreen).setVisible(true);
   }
 }
