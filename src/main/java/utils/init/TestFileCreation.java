package utils.init;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import resources.Consts;
import resources.Im;

import utils.CdecLogger;

import view.userMsg.Msg;

/**
 * Builds the test folders docrypt_T1 and docrypt_T2 with their files
 * in the user's home folder.
 */
public abstract class TestFileCreation {

	static final String TEST1 = "docrypt_T1";
	static final String TEST2 = "docrypt_T2";

	static final Logger log = CdecLogger.getLogger(TestFileCreation.class);
	static String USER_HOME;
	static final Properties PROPS = new Properties();


	static {
		String h = System.getProperty("user.home");
		String title = "Can't Make TestData Folder";
		// A home path shorter than three characters is treated as unavailable, and USER_HOME then
		// stays null.
		if (h != null && h.length() >= 3) {
			File userHome = new File(h);
			if ((  !userHome.exists()
					&&  !userHome.mkdirs())
				|| !userHome.canWrite()    ) {
				String msg = Consts.NL + "Couldn't install test data in user home folder"
										+ h + " test data folders can't be made or not allowed to write";
				Msg.error(msg, title);
			}
			// Backslashes become forward slashes, since later paths are built by joining with "/".
			h = h.replaceAll("\\\\", "/");
			USER_HOME = h;
		}
		else {
			String msg = Consts.NL +"Couldn't get user's"
										+" home folder so" +Consts.NL +Consts.NL
										+"can't install test data"
										+" in user home folder";
			JOptionPane.showMessageDialog(null, msg);
		}

		// read in props file holding the test directory and file names
		String propPath = "properties/testDirFile.prop";
		InputStream ios = Im.class.getResourceAsStream(propPath);
		try {
			if (ios == null) {
				// A missing resource takes the same error path as a failed read. PROPS then stays
				// empty and every TDF name is null.
				throw new IOException(Consts.NL + "Can't find file: " + propPath);
			}
			PROPS.load(ios);
			ios.close();
		} catch (IOException e) {
			String fn = "properties/testDirFile.prop";
			String msg = Consts.NL +"I/O error trying to install test case file "
											+		fn +Consts.NL +Consts.NL
											+"Dunno why; sorry" +Consts.NL +Consts.NL +Consts.NL +"Techie" +Consts.NL
											+e.getMessage();
			JOptionPane.showMessageDialog(null, msg);
		} finally {
			if (ios != null) try { ios.close(); } catch (IOException e) { }
		}
	}

	/**
	 * Placeholders. Each build method replaces them with the files it creates, so building folder
	 * 2 overwrites the entries from folder 1.
	 */
	static final File[] ROOT_FILES =
			{new File("TestFile-1.txt") // make a simple relative path and file variable
			,new File("TestFile-2.txt") // for many methods that must init root files
			,new File("TestFile-3.doc")};


	static final String HR = "<hr style='margin-left:8pt; margin-bottom:8pt' width='45%' align='left'>";

		/**
		 * Row num-1 belongs to TDF num. Entries 0-1 go to the root files, 2-3 to subdir 1 and 4-5
		 * to subdir 2.
		 */
		static String[][] testTxt = // 2 dirs of 6 strings
				{{"I love you; let's meet soon.","Dear John, I'm sorry; we're just friends."
					,"Oh my, did you see Bob holding hands with Casey?"
					,"No way, I thought that was Francis!"
					,"Is Eddie's hot or cool ?","Frankie is my dream - I think could be possibly maybe."}
				,{"Buy or Sell - who knows?","New way mousetraps sound encouraging."
					,"New energy company hooks 2 potatoes together for cold fusion."
					,"Cold fusion, you've got to be kidding.","Is E for energy or entropy?"
					,"I'm concerned about the CEO's stock options."
					}};
		enum TDF { // Test_Directory_File
			L(1), M(2);
			String rootd, rf1, rf2;	  // rootDir, rootFile1, rootFile2
			String sd1,sd1_f1,sd1_f2; // subdir1, subdir1file1,	subdir1file2
			String sd2,sd2_f1,sd2_f2; // subdir2, subdir2file1, subdir2file2
			String[] text; // will have first 2 root file strings, then 2 for each subdir
			TDF(int num) {
				// Keys are built from num, e.g. num 2 reads "R2", "R2.D1" and "R2.D1.F2".
				rootd  = PROPS.getProperty("R"+num);
				rf1 = PROPS.getProperty("R"+num+".F1");
				rf2 = PROPS.getProperty("R"+num+".F2");
				sd1 = PROPS.getProperty("R"+num+".D1");
				sd1_f1= PROPS.getProperty("R"+num+".D1.F1");
				sd1_f2= PROPS.getProperty("R"+num+".D1.F2");
				sd2 = PROPS.getProperty("R"+num+".D2");
				sd2_f1= PROPS.getProperty("R"+num+".D2.F1");
				sd2_f2= PROPS.getProperty("R"+num+".D2.F2");
				text  = testTxt[num-1];
			} // end constructor
		} // end enum TDF
		static final String[] Test2SubDir = { TDF.L.rootd, TDF.M.rootd}; // list of test 2 root dirs






	/**
	 * Returns false only when a build throws. A folder that exists but fails the check is left
	 * untouched, because the build methods return early.
	 */
	static boolean ensureEazTestCasesExist() {
		try {
			if (!checkTestFilesExist(TEST1)) {
				buildTestCasesTestDir1();
			}
			if (!checkTestFilesExist(TEST2)) {
				buildTestCasesTestDir2();
			}
		} catch (IOException e) {
			String  msg = "Error building test cases";
			String tttl = "Error Building TestCases";
			Msg.except(msg, tttl, e);
			return false;
		}
		return true;
	}

	/** deletes the passed dir and everything in it */
	private static void initForTest(File dir) {
		if (!dir.exists()) {
			return;
		}
    for (File f : dir.listFiles()) {
    	if (f.isFile())      f.delete();
    	if (f.isDirectory()) {
        initForTest(f);
        f.delete();
    	}
    }
    dir.delete();
	}


	/** @param relPath name of the new dir under the user home folder
	 * @return the new dir, or null if it already exists or can't be made */
	private static File makeTestRootDir(String relPath) {
		File root = new File(USER_HOME, relPath);
		// Callers check for existence first, so null here means mkdir failed.
		if (root.exists())  return null;
		if (root.mkdir())   return root;
		else                return null;
	}


	/** @param parentdir
	 * @param roomdir name of the new dir inside parentdir
	 * @return the new child of passed dir if success, else null */
	private static File makeLoveOrMoneyDir(File parentdir, String roomdir) {
		File subdir = new File(parentdir, roomdir);
		// mkdir creates no missing parents, and it also fails when the dir already exists.
		boolean success = subdir.mkdir();
		if (success)  return subdir;
		else          return null;
	}


	// if the file already exists it will be overwritten
	private static File makeFile(File dir, String file, String text) throws IOException {
		File testFile = new File(dir, file);
		// FileWriter truncates an existing file and uses the platform default charset.
		FileWriter fw = new FileWriter(testFile);
		try {
			fw.write(text);
		} finally {
			fw.close();
		}
		return testFile;
	}


	private static boolean checkTestFilesExist(String testCaseDirName1or2) {
		File check = new File(USER_HOME +"/"+ testCaseDirName1or2);
		int countFiles = 0;
		int countDirs  = 0;
		File[] fl = null;
		if ((fl = check.listFiles()) != null) {
			for (File f2 : fl) {
				if (f2.isFile()) {
					++countFiles;
				}
				else {
					++countDirs;
				}
			}
		}
		else {
			// test dir missing or unreadable
			return false;
		}
		// Only the count of plain files is checked, not their names.
		if (countFiles < 3)  return false;
		// Folder 1 holds only root files, so three are enough.
		if (check.getName().endsWith("1"))  return true;

		if (countDirs < 2)   return false;
		for (File f3 : fl) {
			// Names ending in ENC or DEC are skipped, since those subdirs may be empty.
			if (!f3.isDirectory() || f3.getName().matches(".+(EN|DE)C$")) { // crypt subdirs may be empty
				continue;
			}
			String[] subChecks = f3.list();
			// An unreadable subdir gives null and does not fail the check.
			if (subChecks != null && subChecks.length < 1) {
				return false;
			}
		}
		return true;
	}


	/** builds test folder 1 holding 3 root files */
	private static void buildTestCasesTestDir1() throws IOException {
		String relPath = TEST1;
		File testRoot = null;
		if (new File(USER_HOME, relPath).exists()) return; // Test Install 1 Data already exist

		// ================================ Begin Build Test Case 1 ======================

		if ((testRoot = makeTestRootDir(relPath)) == null) {
			throw new IOException("Can't make test folder: " +USER_HOME +"/" +relPath);
		}
		//                      dir       file1Name        text
		ROOT_FILES[0] = makeFile(testRoot, "TestFile-1.txt", "Test File 1 text");
		ROOT_FILES[1] = makeFile(testRoot, "TestFile-2.txt", "Test File2 text");
		ROOT_FILES[2] = makeFile(testRoot, "TestFile-3.doc", "Test make believe 'doc' File3 text");

	}



	/** making simple directory hierarchy tree from the test properties */
	private static void buildTestCasesTestDir2() throws IOException {
		String relPath = TEST2;
		File testRoot = null;
		if (new File(USER_HOME, relPath).exists())  return; // Test Install 2 Data already exist

		// ================================ Begin Build Test Case 2 ======================
		if ((testRoot = makeTestRootDir(relPath)) == null) {
			throw new IOException("Can't make test folder: " +USER_HOME +"/" +relPath);
		}
		// makeFile(File dir, String file, String text)
		ROOT_FILES[0] = makeFile(testRoot, "TestFile-1.txt", "Hello World");
		ROOT_FILES[1] = makeFile(testRoot, "TestFile-2.txt", "Test File2 text");
		ROOT_FILES[2] = makeFile(testRoot, "TestFile-3.doc", "Test File3 text");

		// each loop makes a root dir with 2 files and 2 sub dirs with 2 files each
		for (TDF barr : EnumSet.allOf(TDF.class)) {
			File loveDir, lr1_sub1, lr1_sub2;
			// An existing TDF root dir ends the whole build, skipping the remaining dirs and the
			// image copies.
			if (new File(testRoot, barr.rootd).exists()) {
				return;
			}
			if ((loveDir = makeLoveOrMoneyDir(testRoot, barr.rootd)) == null) {
				throw new IOException("Can't make: " +testRoot +barr.rootd);
			}
			// constant root file paths / text
			makeFile(loveDir, barr.rf1, barr.text[0]);
			makeFile(loveDir, barr.rf2, barr.text[1]);

			// constant sub dir1 tree
			lr1_sub1 = makeLoveOrMoneyDir(loveDir, barr.sd1);
			makeFile  (lr1_sub1, barr.sd1_f1, barr.text[2]);
			makeFile  (lr1_sub1, barr.sd1_f2, barr.text[3]);
			// constant sub dir2 tree
			lr1_sub2 = makeLoveOrMoneyDir(loveDir, barr.sd2);
			makeFile  (lr1_sub2, barr.sd2_f1, barr.text[4]);
			makeFile  (lr1_sub2, barr.sd2_f2, barr.text[5]);
		} // end for 2 test dir build loop

		// copy finally the image files resource to the dirs built
		copy1Png("root.png", null);
		// Writes into the "LoveLetters" subdir, which only the loop above can make. If it is
		// missing, the copy reports an error.
		copy1Png("alice.png", "LoveLetters");
		copy1Png("bob.png",   "LoveLetters");

	} // end build test file hier


	/** helper to copy an image resource into test folder 2 or a subdir of it */
	private static void copy1Png(String name, String subdir) {
		BufferedInputStream  bins = new BufferedInputStream(Im.class.getResourceAsStream("images/"+name));
		File newdest = new File(USER_HOME +"/" +TEST2, name);
		if (subdir != null) {
			newdest = new File(USER_HOME +"/" +TEST2 +  "/" +subdir, name);
		}
		BufferedOutputStream bous = null;
		try {
			bous = new BufferedOutputStream(new FileOutputStream(newdest));
			int data = -1;
			// Copies one byte at a time, with the buffers on both streams limiting the actual I/O
			// calls.
			while ((data=bins.read()) != -1) {
				bous.write(data);
			}
			bins.close();
			bous.close();
		} catch (IOException e) {
			String msg = Consts.NL +"Couldn't copy graphic file"
										+Consts.NL +"'root.png' to "
										+newdest.getAbsolutePath() +Consts.NL +Consts.NL
										+"or error closing file streams";
			Msg.except(msg, "Initialization Error", e);
		} finally {
			try { bins.close(); } catch (IOException e) { }
			if (bous != null) try { bous.close(); } catch (IOException e) { }
		}
	}


} // end class TestFileCreation
