/*
 * Decrypt confirmation dialog for the entries of one open zip file, built only through the static
 * factory. DecHeadersToTreeMap builds the entry schedule from the ZipFile. This happens on a show
 * files click, which also opens the table, or on a decrypt click when no map exists yet. The base
 * class then hands the schedule, together with _zipFile, to an UnZipTask.
 */
package view;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import model.crypt.CryptControl;
import model.crypt.CryptSetUp;
import model.crypt.Dec_ZipTblModel;
import model.crypt.EncHeadersAndClear;
import model.task.DecHeadersToTreeMap;

import view.userMsg.Msg;

public class DecZipCnfrmDlg extends DecCnfrmDlg {
  
  //////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////  
  @Override
  public void actionPerformed(ActionEvent ae) {
    JButton clickedButton = (JButton) ae.getSource();
    // Unlike in the folder dialog, a show files click is not passed on to the base class.
    if ( showFilesBtn == clickedButton ) {
      Dec_ZipTblModel dec_ZipTM = null;
      
      toBeDecMap = makeZip_2bDecMap();
      if ( toBeDecMap != null && toBeDecMap.size() > 0 ) {
        dec_ZipTM = new Dec_ZipTblModel(toBeDecMap);
      }
      showToBeDecDlg(dec_ZipTM);
    }
    else {
      super.actionPerformed(ae);
    }
  }
  
  @Override
  protected void doDecrypt() {
    //  a click of 'showFilesBtn' prepares the map, i.e. calls "makeZip_2bDecMap()"
    if ( toBeDecMap == null ) {
      // Scans only if no earlier show files click left a map. A null result makes the base report
      // nothing to decrypt and cancel.
      toBeDecMap = makeZip_2bDecMap();
    }
    super.doDecrypt();
  }

  /////////////////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////
  /** returns TreeMap<ZipEntry,EncHeadersAndClear> that can be decrypted
  */
  private TreeMap<ZipEntry,EncHeadersAndClear> makeZip_2bDecMap() {
    // Needs the dialog showing on screen, since getLocationOnScreen throws otherwise.
    Point locOnScreen = getLocationOnScreen();
    DecHeadersToTreeMap lookForHeadersClass = new DecHeadersToTreeMap(_zipFile,
                                                                            _csu, locOnScreen);
    
    boolean translate = lookForHeadersClass.decHeadersExec();
    Vector failedMapEntries = lookForHeadersClass.getFailedMapEntries();
    if ( failedMapEntries.size() > 0 ) {
    	showFailedEntries(failedMapEntries, "zip file entries", locOnScreen);
    }
    // Returns null when the scan reports false, the user answers NO, or the failure count equals
    // the zip's entry count, as with 10 entries and 10 failures.
    if ( !translate
        || lookForHeadersClass.getYNRenum() == Msg.YNRenum.NO
        || _zipFile.size() == failedMapEntries.size() ) {
      return null;
    }
    return (TreeMap<ZipEntry,EncHeadersAndClear>) lookForHeadersClass.getTreeMap();
    
  }
  
	//////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////
	protected final ZipFile _zipFile;
	
	/**
	 * The constructor is private, so this factory is the only way to build the dialog.
	 */
	public static DecCnfrmDlg makeZipDecCnfrmDlg(CryptControl cryptControl, ZipFile zipFile, File decOutDir, CryptSetUp csu) {
		return new DecZipCnfrmDlg(cryptControl, zipFile, decOutDir, csu);
	}
	
	private DecZipCnfrmDlg(CryptControl cryptControl, ZipFile zipFile, File decOutDir, CryptSetUp csu) {
		super(cryptControl, decOutDir, csu);
		// Set before setupDecCnfrmDlg, because the title and label boxes read the zip's size and
		// name.
		_zipFile = zipFile;
		setupDecCnfrmDlg();
	}
	
  protected Box makeImgIconAndTitleBox() {
    ImageIcon titleImage = ImageIconMaker.makeImageIcon("encToDecFolder.png", 125, 51);
    return makeTitleBox(titleImage);
  }
	
  protected Box makeJLblsAndDirsBox() {
    JLabel encDirsLbl = new JLabel("<html><p>" +
                                     "<span style='font-size:22pt;padding-bottom:8pt'>" +
                                     "<b>" + _zipFile.size() + " </b></span> entries in DoCrypt Zip");
    // Backslashes become forward slashes and each slash gains a trailing space, as in makeDirsBox.
    JLabel encDirsValLbl = new JLabel(_zipFile.getName().replaceAll("\\\\", "/").replaceAll("/", "/ "));
    return makeDirsBox(encDirsLbl, encDirsValLbl);    
  }

}  //  end of DecZipCnfrmDlg class
