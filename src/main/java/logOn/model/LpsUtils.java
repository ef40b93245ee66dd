package logOn.model;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import resources.Consts;

import utils.init.JarReader;

import view.Borders;
import view.ImageIconMaker;
import view.userMsg.Msg;

/**
 * Methods & Fields used to read & manipulate 
 * Logon Password Store data file records  - EXTERNAL to editable JScrollPane
 * 
 * NOTE: Files must exist in EXTERNAL* to jar folder, perhaps in separate "pwData" Folder
 *          * NOT INTERNAL to jar -that is -inside- executable jar folder
 * 
 * ASSUMES: External Data File line format =
 *             0             1             2           3             4             5             6         7
 * Sites | HomeSite | http://www.Site.com | logonName | password | OldPassword | history / notes | ...refs 
 */
public abstract class LpsUtils {
  
  public final static String DATA_DIR = "pwData/";
  public final static String MAIN_DB = "MainStore";
  public final static String DB_EXT = ".pwx";  
  public final static String OTHER_DEF_STORE = "Money";
  
   /**
    * Number of fields in each row of DB
    */
  public static final int NUM_DB_FIELDS = 8;
  /**
   * Only 5 names for the 8 stored fields, so the table model has 5 columns.
   */
  public final static String[] COLUMN_NAMES = {
      "Alias ID",    // 0
      "",            // 1
      "URL",         // 2
      "Logon Name",  // 3
      "Password"     // 4 
  };
  public static final int NUM_MODEL_FIELDS = LpsUtils.COLUMN_NAMES.length;
  
  public final static ImageIcon upBtn = ImageIconMaker.makeImageIcon("Up24.gif", 20, 10);
  public final static ImageIcon downBtn = ImageIconMaker.makeImageIcon("Down24.gif", 20, 10);
  public final static ImageIcon secKey = ImageIconMaker.makeImageIcon("secret-key.png", 30, 15);
  
  public final static Dimension TF_DIM = new Dimension(200, 35); // textField size
  public final static Border 
    NOT_BORD = new LineBorder(Color.gray, 3), 
    SEL_BORD = new CompoundBorder(Borders.BRD_2_BEVEL, new LineBorder(Color.black, 6));

  public final static Point LOC_POINT = new Point(200, 100);
    
  /**
   * Derives path to Directory of Application Jar file
   * 
   * @return : Jar Program Folder + "/"  
   *    but for "D:/My Stuff/ProgramName.jar"  return "D:/My Stuff/"
   */
  public final static String pathToJarDir() {
       // Get filename of current executable Jar (including full path)  
    String clzPath =JarReader.getJarReader().getJarFile().getName();  // --jar getName() NOT URL
    
    // For "D:\My Stuff\ProgramName.jar" this gives "D:/My Stuff/" after the next two steps.
    clzPath = new File(clzPath).getParent();
    clzPath = clzPath.replaceAll("\\\\", "/");  
    clzPath += "/"; 
    
    return clzPath;    
  }
  public final static String pathToDataDir() {
    return pathToJarDir() + DATA_DIR; 
  }
  
  /**
   * No extension is added; dbName must already end in ".pwx" to name a store file.
   */
  public final static String pathToDbPwx(String dbName) {
    return pathToDataDir() + dbName;
  }
   
  /* Get pattern to spilt webAddress  
   * Group 1 = optional scheme ("http://"), Group 2 = optional "www.", Group 3 = rest */
  private static final Pattern pat = Pattern.compile( "^(.+://)?(www[.])?(.+)$" );
  
  /**
   * 
   * @param s     
   * @return s with .pwx + characters following removed
   */
  public static String removePwxExt(final String s) {
    int pnt = -1;
    // Cuts from the last ".pwx", so "a.pwx.bak" gives "a". A name starting with ".pwx" is returned
    // unchanged.
    if ((pnt = s.lastIndexOf(DB_EXT)) > 0) return s.substring(0, pnt);
    return s;
  }
  
  /**
   * @param s
   * @return s with period + characters following removed
   */
  public static String removeExt(final String s) {
    int pnt = s.lastIndexOf(".");
    // "a.b.c" gives "a.b". A name whose only period is its first character, like ".cfg", is
    // unchanged.
    if (pnt > 0) return s.substring(0, pnt);
    return s;
  }
  
  /** 
   * Converts DOS separators to '/' & adds a space after each '/' 
   * to create html display for long path / names*/
  public static String addDelimSpace(final String s) {
    // "C:\a\b" becomes "C:/ a/ b".
    return s.replaceAll("\\\\", "/") .replaceAll("/", "/ ");
  }
      
  /**
   * Kinds of rows found by isLogonPwFormat()
   */
  public enum RowDelimCnt{THREEorFOUR, EIGHT, THREEorFOUR_andEIGHT, NOT_LPS;}
  
 /**
   * Does File contain Logon Password File format?
   * 1st row may be a row number only; every row must have 3, 4 or 8 fields
   * @return kind of rows found, NOT_LPS if a row isn't in Logon Password format
   */  
  public static RowDelimCnt isLogonPwFormat(File inFile) {      
    int
      rowNum = 0, 
      rec3Cnt = 0, rec4Cnt = 0, rec8Cnt = 0;
    
    String tmp = "";    
        
    try (BufferedReader 
        rdr = new BufferedReader(new FileReader(inFile))  // can't use logOn.DataFile
    ) {     
        while ((tmp = rdr.readLine()) != null) {
          int itemCnt;

          // Only the first row is trimmed and length-checked. It may be a 1–2 digit row number,
          // which is accepted without being counted.
          if (rowNum == 0) {   // first row
            tmp = tmp.trim();
            if (tmp.length() > 5000) return RowDelimCnt.NOT_LPS;
              
            // The -1 limit keeps trailing empty fields, so "a|b|" counts as 3.
            itemCnt = tmp.split("\\|", -1).length;
           
            if (   tmp.matches("\\d{1,2}") // row nmbr,
                || itemCnt == 8
                || itemCnt == 3
                || itemCnt == 4) {
              if      (itemCnt == 3) rec3Cnt++;
              else if (itemCnt == 4) rec4Cnt++;
              else if (itemCnt == 8) rec8Cnt++;
            } else
              return RowDelimCnt.NOT_LPS;
            rowNum++;
            continue;
          }          
          // An empty line splits into 1 field, so it makes the file NOT_LPS.
          itemCnt = tmp.split("\\|", -1).length;
          if      (itemCnt == 3) rec3Cnt++;
          else if (itemCnt == 4) rec4Cnt++;
          else if (itemCnt == 8) rec8Cnt++;
          else {
            // The explanation is shown only when more than 2 valid rows came before the bad one.
            if ((rec3Cnt + rec4Cnt + rec8Cnt) > 2) {
              Msg.info(Consts.NL + "Previously found " + (rec3Cnt + rec4Cnt + rec8Cnt) +
                " rows in Logon Password Format." + Consts.NL + Consts.NL + "But this row (" + 
                tmp.substring(0, Math.min(tmp.length(), 200)) +
                ") isn't." + Consts.NL + Consts.NL + "Encryption of " + inFile.getName() + 
                " continuing normally" + Consts.NL + Consts.NL + 
                "but a Logon Password Store is <b>not</b> made.",  
                "Logon Password Store Not Made");
            }
            return RowDelimCnt.NOT_LPS;
          }
          rowNum++;
        } //eow
    } catch (IOException e) {
      Msg.except("Unexpected I/O Error", "I/O Error", e);
       return RowDelimCnt.NOT_LPS;
    }  
    // A file holding only a row number, or nothing, counts no rows and falls through to NOT_LPS.
    if ((rec3Cnt >= 1 || rec4Cnt >= 1) &&
         rec8Cnt  == 0                  ) return RowDelimCnt.THREEorFOUR;
    
    if (rec3Cnt == 0 && rec4Cnt == 0 &&
         rec8Cnt > 0                 ) return RowDelimCnt.EIGHT;
    
    if ((rec3Cnt >= 1 || rec4Cnt >= 1) &&
         rec8Cnt > 0                   ) return RowDelimCnt.THREEorFOUR_andEIGHT;
    
    return RowDelimCnt.NOT_LPS;
  } // end of isLogonPwFormat  
  
  /**
   * Adds '|' deliminators to each line of the file so records have the 8 fields:
   *   0           1           2        3          4           5       6        7
   * Sites | HomeSite | http://www.Site.com | logonName | password | passwHst | modDat | otherData 
   * 
   * A 1st line without '|' is kept as is.
   */
  public static void addDelimitToFile(File inFile) {   
    // The whole result is buffered in memory, then written back over inFile.
    int lineNum = 0;
    String line = "", inpLine = "";
    
    try (final BufferedReader rdr =  new BufferedReader(new FileReader(inFile))) {      
      final CharArrayWriter wrtr = new CharArrayWriter();

      while ((inpLine = rdr.readLine()) != null) { 
        inpLine = inpLine.trim();
        
        // A first line without '|', such as a row count, is copied unchanged. A first line with
        // '|' is numbered 1.
        if (lineNum == 0) {  // 1st row can start with LOGON delim
          if (inpLine.indexOf('|') < 0) {
            wrtr.append(inpLine).append(Consts.NL); 
            lineNum++;
            continue;
          }
          lineNum++;
        }
        if ((line = addPipeDelimToLine(lineNum, inpLine)) != null)
          wrtr.append(line);
        lineNum++;
      } // eow
      // The reader is closed before the same file is reopened for writing.
      rdr.close();
      try (final FileWriter filWrtr = new FileWriter(inFile)) {
        wrtr.writeTo(filWrtr);
      }
    }
    catch (IOException e) {
      Msg.except(
           Consts.NL + "Can't change " + inFile.getName()  + Consts.NL + Consts.NL +
           "to comply with .pwx file format." + Consts.NL + Consts.NL +
           "Current line number : contents('...')  : " + lineNum + " : '" + inpLine + "'" + Consts.NL + Consts.NL +
            "Java err msg to me (& apologize to you): " + e.getMessage(),
           "Can't Add Delimiters", e);
    }
  } // eofr
  
  /**
   * Formats one line for addDelimitToFile()
   * @return formatted line, or null if the line is skipped
   */
  private static String addPipeDelimToLine(final int lineNum, final String inpLine) {
    String line = null;
    
    // 7 '|' characters means 8 fields, so the line is kept as is with only a newline added.
    if (inpLine.length() - inpLine.replaceAll("\\|", "").length() == 7) 
       return inpLine + Consts.NL; // record has correct number of | chars
      
    // The line number becomes field 0.
    line = "  " + lineNum + " |" ;
    Matcher matcher = pat.matcher(inpLine);
    // An empty line does not match, so only the number prefix is returned.
    if (!matcher.matches()) return line;
    
        // group(1) is e.g. "http://", group(2) is "www.", group(3) is the rest
    String prefix = " ", mid =" ";
       
    if (null != matcher.group(1)) // skip missing groups
      prefix += matcher.group(1);
    if (null != matcher.group(2)) 
      mid += matcher.group(2);
      
    // Without the -1 limit, trailing empty fragments are dropped before counting.
    String[] frags = matcher.group(3).split("\\|");
        
    if      (frags.length == 3)
      line += prefix+"| "+mid+matcher.group(3)+" | | | "+Consts.NL;
    else if (frags.length == 4)
      line += prefix+"| "+mid+frags[0]+" | "+frags[1]+" | "+frags[2] + " |  | | " + frags[3] + Consts.NL;
    else {
      Msg.info(
          Consts.NL + "Row is <b>not</b> correctly formatted." + Consts.NL + Consts.NL +
          "Need: <b>web site | logon name | password</b> " 
           + Consts.NL + Consts.NL + "Found: " + inpLine + Consts.NL + Consts.NL,
           "Skipping Record");
      line = null;
    }
   return line;
  }
  
    /**
   * @return list of files ending with .pwx 
   */
  public static String[] getDbPwxNames() {
    
    // Going through a URI decodes escapes such as "%20" in the jar location.
    String      clzPath = JarReader.class.getProtectionDomain().getCodeSource().getLocation().toString();
    URI   jarPath = null;
    try {
      jarPath = new URI(clzPath);
    } catch (URISyntaxException e) {}
    clzPath =  jarPath.getPath();

    final File clzFile = new File(clzPath);
    clzPath =  clzFile.getParentFile().getPath() + '/' + DATA_DIR;
        
    final File f = new File(clzPath);           
    
    if (!f.exists() || !f.isDirectory()) {
      Msg.error("Expected &ensp;&ndash;but couldn't find&ensp;&ndash; Logon / Password data in folder" + Consts.NL + Consts.NL +
             addDelimSpace(f.getAbsolutePath()) + Consts.NL + Consts.NL +
             "<hr style='margin:5px 50px'>" + 
             "<p>Logon / Password data " + "files end with <i>" + DB_EXT + "</i> extension", 
          "Can't Show Logon/Password Store");
      // Callers get null, not an empty array, when the folder is missing.
      return null;
    }        
    return  f.list(new FilenameFilter() {
              @Override
              public boolean accept(final File dir, final String name) {
                // The match is case-sensitive, and folders named like "x.pwx" are excluded.
                if (name.endsWith(DB_EXT) && new File(dir, name).isFile())
                    return true;
                return false;
              }
            });    
  } // eof method getDbPwxNames()
  

} // eoc
