/*
 * Decrypt confirmation dialog for the regular files directly inside one folder.
 * DecHeadersToTreeMap scans that folder to build the schedule of files and parsed headers. The
 * scan runs on a show files click, which also opens the table, or on a decrypt click when no
 * earlier scan left a map. The base class then starts the decryption with the output folder given
 * to the constructor or taken from the configured properties.
 */
package view;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import model.crypt.CryptControl;
import model.crypt.CryptSetUp;
import model.crypt.Dec_CnfgTblModel;
import model.crypt.EncHeadersAndClear;
import model.task.DecHeadersToTreeMap;

import resources.Consts;

import utils.props.PropsZC;

import view.userMsg.Msg;

public class DecDcrxCnfrmDlg extends DecCnfrmDlg {
  
  /**
   * Folder scanned for encrypted files. It is set before setupDecCnfrmDlg, which reads it through
   * makeJLblsAndDirsBox.
   */
  private final File _dotCryptDir;

  /////////////////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////
  @Override
  public void actionPerformed(ActionEvent ae) {
    JButton clickedButton = (JButton) ae.getSource();
    if ( showFilesBtn == clickedButton ) {
      
      Dec_CnfgTblModel toBeDecCnfgTM = null;
      
      // Rebuilt on every click so that the table reflects the folder as it is now. A null result
      // gets the base class's nothing-to-show message.
      toBeDecMap = makeDcx_2bDecMap();
      if ( toBeDecMap != null && toBeDecMap.size() > 0 ) {
        toBeDecCnfgTM = new Dec_CnfgTblModel(toBeDecMap);
      }
      showToBeDecDlg(toBeDecCnfgTM);
    }
    // Runs for every click. The base ignores a show files click and handles decrypt and cancel.
    super.actionPerformed(ae);
  }

  /////////////////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////
  @Override
  protected void doDecrypt() {
    //  a click of 'showFilesBtn' prepares the map, i.e. calls "makeDcx_2bDecMap()"
    if ( toBeDecMap == null ) {
      // A map left by an earlier show files click is reused without rescanning. If the scan yields
      // null, the base reports nothing to decrypt and cancels.
      toBeDecMap = makeDcx_2bDecMap();
    }
    super.doDecrypt();
  }

  /////////////////////////////////////////////////////////////////////////////
  /** returns TreeMap<File,EncHeadersAndClear> that can be decrypted 	
  */
  private TreeMap<File,EncHeadersAndClear> makeDcx_2bDecMap() {
    FileFilter cryptFileFilter = new FileFilter() {
      @Override
      public boolean accept(File file) {
        // Only regular files pass, so subfolders are never scanned; makeJLblsAndDirsBox counts
        // files the same way.
        if ( file.isFile() ) return true;
        return false;
      }
    };
    // listFiles gives null when the path cannot be listed as a folder, and that case is handled
    // like an empty folder.
    File[] dcxFileArray = _dotCryptDir.listFiles(cryptFileFilter);
    
    //////////////////////////
    if ( (dcxFileArray == null) || dcxFileArray.length == 0 ) {
       String msg = Consts.NL + "No encrypted files found in " + Consts.NL + Consts.NL +
           _dotCryptDir.getAbsolutePath() + Consts.NL + Consts.NL +
           "Nothing to decrypt.";
       Msg.info(msg, "Closing Decrypt Confirm Dialog");
       return null;
    }

    /////////////////////////////////////////////////////////////////////////////
    Point locOnScreen = getLocationOnScreen();
    // getLocationOnScreen needs this dialog to be showing on screen. The point positions the
    // scan's prompts and the failure list.
    DecHeadersToTreeMap searchForHeaders = new DecHeadersToTreeMap(dcxFileArray, _csu, locOnScreen);
    boolean translate = searchForHeaders.decHeadersExec();
    Vector failedMapEntries = searchForHeaders.getFailedMapEntries();
    if ( failedMapEntries.size() > 0 ) {
    	showFailedEntries(failedMapEntries, "encrypted files", locOnScreen);
    }
    // Returns null when the scan reports false, the user answers NO, or every file failed, as with
    // 5 files and 5 failures. Five files with 2 failures return the map.
    if ( !translate || searchForHeaders.getYNRenum() == Msg.YNRenum.NO ||
        dcxFileArray.length == failedMapEntries.size() ) {
      return null;
    }
    return (TreeMap<File,EncHeadersAndClear>) searchForHeaders.getTreeMap();
  }
  
  /////////////////////////////////////////////////////////////////////
  /** Uses the configured decryption output directory.
  */
  public DecDcrxCnfrmDlg(CryptControl cryptControl, File dotCryptDir, CryptSetUp csu) {
    this(cryptControl, dotCryptDir, new File(PropsZC.getProps().getDecOutputDir()), csu);
  }
  
  public DecDcrxCnfrmDlg(CryptControl cryptControl,
                           File dotCryptDir, File decOutDir, CryptSetUp csu) {
    super(cryptControl, decOutDir, csu);
    _dotCryptDir = dotCryptDir;
    setupDecCnfrmDlg();
  }
  //////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////
  protected Box makeImgIconAndTitleBox() {
    ImageIcon titleImage = ImageIconMaker.makeImageIcon("unzipToDecFolder.png", 225, 74);
    return makeTitleBox(titleImage);
  }
  
  protected Box makeJLblsAndDirsBox() {
    int encFileCount = 0;
    // Counts only regular files, matching the scan filter. For example, a folder holding 4 files
    // and 2 subfolders shows 4.
    if ( _dotCryptDir != null && _dotCryptDir.exists() && _dotCryptDir.isDirectory() ) {
      for ( File subFileOrDir : _dotCryptDir.listFiles() ) {
        if ( subFileOrDir.isFile() ) encFileCount++;
      }
    }
    JLabel encDirsLbl = new JLabel("<html><p>" +
                              "<span style='font-size:22pt;padding-bottom:8pt'>" +
                              "<b>" + encFileCount + "</b></span> files in folder");

    // Only forward slashes get a trailing space here; backslashes are left as they are.
    JLabel encDirsValLbl = new JLabel(_dotCryptDir.getAbsolutePath().replaceAll("/", "/ "));
    infoEncDirBtn = new JButton(ImageIconMaker.makeImageIcon("infoIconShadow.png", 15, 15));
    infoEncDirBtn.setContentAreaFilled(false);
    infoEncDirBtn.setBorder(Borders.EMPTY);
    return makeDirsBox(encDirsLbl, encDirsValLbl);    
  }

}  //  end of DecDcrxCnfrmDlg class
