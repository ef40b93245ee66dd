/*
 * Holds the display strings (titles, button labels, folder paths) for four cipher actions
 * (encrypting a store, encrypting a record, importing a store and decrypting a record) and bundles
 * each set into one enum constant. getRecordAttrib maps a label string back to one of the two
 * record constants. The folder-path constants call LpsUtils when this class is first loaded, so
 * the jar location must be resolvable by then.
 */
package logOn.model;

public abstract class CipherStoreOrRecord {

  /**
   * This prefix has no closing tags, because Swing renders any label text that begins with <html>
   * as HTML.
   */
  public static final String HTML = "<html><p style='font-size:1.1em; padding:2pt'>";
  public static final String AND = "<span style='font-size:.9em'>&ensp;&amp;&ensp;</span>"; 

  public static final String ENC = "Encrypt";
  public static final String Enc_Store_Title = "Add Additional Encryption To";
  public static final String Enc_Dir = "additionallyEncrypted";  
  /**
   * pathToJarDir ends with "/" and DATA_DIR ends with "/", so the parts join directly into a
   * folder path.
   */
  public static final String Enc_Dir_Path = LpsUtils.pathToJarDir() + LpsUtils.DATA_DIR + Enc_Dir;
  public static final String Enc_Store_Btn_Txt = HTML + "Additionally " + ENC + AND + "Save in Folder";
  
  public static final String IMPORT = "Import";
  public static final String Import_Store_Title = "Import a Logon Password Store";  
  public static final String Import_Note = " a file to make a Logon Passoword Store";
  public static final String Import_Btn_Txt = "Install as LogonPassword Store";  
  
  public static final String Enc_Rec = ENC + " Record";
  public static final String Enc_Rec_Title = ENC + " & Export Record";
  public static final String Enc_Rec_Dir_Path = LpsUtils.pathToDataDir() + "ExportedRecords";
  public static final String Enc_Rec_Btn_Txt = ENC + " Record & Save in Folder";  
  
  public static final String Dec_Rec = "Import Record";
  public static final String Dec_Rec_Btn_Txt = "Decrypt Record & Install in Store";  

  /**
   * Only an exact match on "Encrypt Record" returns ENC_RECORD; any other string, including null,
   * yields DEC_RECORD.
   */
  public static ENCorIMPORT getRecordAttrib(final String eORd) {
    if (ENCorIMPORT.ENC_RECORD.eORd.equals(eORd)) return ENCorIMPORT.ENC_RECORD;
    return ENCorIMPORT.DEC_RECORD;
  }

  public static enum ENCorIMPORT {
    
    ENC_STORE    (ENC,            Enc_Store_Title,  Enc_Dir_Path, Enc_Store_Btn_Txt),
    ENC_RECORD   (Enc_Rec,        Enc_Rec_Title,    Enc_Rec_Dir_Path, Enc_Rec_Btn_Txt),
    /**
     * For this constant the third slot holds a note rather than a folder path, so textFieldTxt is
     * not always a path.
     */
    IMPORT_STORE (IMPORT,         Import_Store_Title, Import_Note, Import_Btn_Txt),
    DEC_RECORD   (Dec_Rec,        "-not used-",     Enc_Rec_Dir_Path, Dec_Rec_Btn_Txt);
    
    public final boolean isEnc;      
    public final String eORd, title, textFieldTxt, cipherBtnTxt;
    
    
    private ENCorIMPORT(final String eORd, final String title, final String textFieldTxt, final String btnText) {
      // This is true for ENC_STORE ("Encrypt") and ENC_RECORD ("Encrypt Record"), and false for
      // "Import" and "Import Record".
      this.isEnc = eORd.startsWith(ENC);
      this.eORd = eORd;
      this.title = title;
      this.textFieldTxt = textFieldTxt;      
      this.cipherBtnTxt = "<html><div style='font-size:1.1em; padding:4pt'>" + btnText;      
    }
  }
} //eoc
