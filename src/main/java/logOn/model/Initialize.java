/*
 * At startup, finds the folder holding the jar, keeps it in jarDir, and checks that the main store
 * file exists in the data folder. If the file is absent, init creates the data folder and writes a
 * one-record demo store. checkDbFilesExist must run before getJarDir returns anything but null.
 */
package logOn.model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import utils.init.JarReader;

import view.userMsg.Msg;

public abstract class Initialize {  
  
  /**
   * This is set only by checkDbFilesExist.
   */
  private static String jarDir;
  
  public static String getJarDir() { return jarDir; }
  
  public static boolean checkDbFilesExist() {
    String pathToJar = JarReader.getJarReader().getJarLoc().getPath();
    jarDir = new File(pathToJar).getParent();
    
    // The checked path is jarDir plus "pwData/", "MainStore" and ".pwx".
    if (new File(jarDir, LpsUtils.DATA_DIR + LpsUtils.MAIN_DB + LpsUtils.DB_EXT).exists()) return true;
    
    return init();
  }
  
  /**
   * Makes pwData folder & MainStore.pwx test file
   * @return status of MainStore.pwx (false == can't make / fatal error)
   */
  private static boolean init() {
    // A single record of eight pipe-separated fields, matching the eight-field row format.
    final String testData = 
       "hx Demo | www. | "   
    + "sample-site.example | "   
    + "aLogOn | "   
    + "aPassword | "
    + "anOldPw | "
    + "2014-Oct-02 : 13.20 | "
    + "no pw needed ";  
        
    final File f = new File(jarDir, LpsUtils.DATA_DIR);
    boolean ok = true;
    
    // mkdir makes only the last folder level, which is enough because jarDir already holds the
    // jar.
    if (!f.exists()) 
      if (!f.mkdir()) {
        Msg.error("Can't make Logon Password test files" + "\n\n" + 
                  "Because can't make folder"     + "\n\n" + f.getAbsolutePath(),
                  "Can't Make Test Files");
        return false;
      }

    final File DbFile = new File(f, LpsUtils.MAIN_DB + LpsUtils.DB_EXT);  

    // FileWriter replaces any existing file, and try-with-resources closes it before the size
    // check.
    try (BufferedWriter wrtr =
                new BufferedWriter(new FileWriter(DbFile))) {
      wrtr.write( testData);
    } catch (IOException e) {
      Msg.except("Can't make initial test password data file." + "\n\n" + 
                 DbFile.getAbsolutePath(),
                 "Can't Make " + DbFile.getName(), e);
      return false;
    }  
    // The demo record is far longer than 10 characters, so this check fails only if the written
    // data did not persist.
    if (!(DbFile.exists() && DbFile.length() >= 10)) {
      Msg.error("Unexpected error making password file" + "\n\n" + DbFile.getPath() + "\n\n" +
             "It doesn't exist or it's too short (<10 characters)",
             "Can't Continue Password Program");       
      ok = false;
    }

    return ok;
  } //eofr
}
