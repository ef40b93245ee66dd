/*
 * Prepares the folders and files the running jar needs, all placed relative to the jar's own
 * folder. The static block runs first, when the class loads: it makes the data, keystore,
 * properties, logs, manifest and pwData folders and builds the foldersMade text. setUpDirFiles
 * then fills those folders. It copies the default keystore, certificate, manifest files, icon and
 * password files out of the jar or its resources, and writes property and test configuration
 * files, mostly only when the target file is absent. The public flags record whether anything was
 * made, and a notice dialog is shown at the end when one is set.
 */
package utils.init;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import key.KeyStoreCdec;

import resources.Im;

import utils.CdecLogger;
import utils.props.DoCProp;
import utils.props.PropSaver;

import view.InitNotifyDlg;
import view.props.Utils;
import view.userMsg.Msg;

/**
 * <b>What</b><br>This class initializes this Docrypt program's folders and files.
 * <p>Initialization includes:
 * <ul>
 * <li>Make folders needed to support Docrypt
 * <li>Make prop files
 * <li>Create default KeyStore IFF there is none
 * <li>Make log folder IFF there is none
 * </ul>
 * @see Im
 */
public abstract class Initializer 
{
	/** Jar file of this running Docrypt */
											private static final JarFile jarFile		= JarReader.getJarReader().getJarFile();	
	/** Made from jar file parent path */		private static final File	 jarDir		= new File(	jarFile.getName()).getParentFile();
	/**
	 * Both folders are derived from the jar's folder, so program data lives beside the jar
	 * wherever it is installed; ksDir sits inside dataDir.
	 */
	private static final File dataDir = new File	(jarDir,	"data/");	
	private static final File ksDir   = new File	(dataDir,	"keystores/");								
											
	/** Set up in the static block after the data folders are made. */	
											private static final Logger	log;

	
	
	/** Names of the test configuration files. */
	public static final String PROP_TEST_FILE_NAME_1 = "config-1.prop";
	public static final String PROP_TEST_FILE_NAME_2 = "config-2.prop";

	
	
	/** Flag says whether the data folder was made. */	public static boolean MadeDataDir = false;				// says root folder made
	/** Flag says whether a folder was made. */			public static boolean MadeADir    = false;				// says a folder made
	/** Flag says whether a program file was made. */	public static boolean MadeAPgrmFile = false;				// a file in a folder made 

	/** Tells user where default data files are kept. */	
	public static final String foldersMade;

	/** Line break used in html user messages. */
	private static String NL = "<br/>";

	/**
	 * Folder order matters here: makeDataPath uses mkdir, which makes only the last path level, so
	 * data/ must be made before its subfolders keystores, properties, logs and manifest.
	 */
	static
	{
																	String hdr, k, l, m, n, o, p, q;
																	
			hdr = makeFoldersMadeHeading();							
		k = makeDataPath(dataDir,							"Program data (e.g. keystore)  archives (logs)");
		l = makeDataPath(ksDir,								"Encrypted KeyStore securely protects many secret keys protected by password" );
		m = makeDataPath(new File(jarDir,"data/properties"),"Text file saves some convenient user selections (e.g. accepted terms of service)");
		n = makeDataPath(new File(jarDir,"data/logs"),		"\tText files that save 24 hr and less old log events *");
		o = makeDataPath(new File(jarDir,"data/manifest"),	"Text file 'Java manifest' is only used with an advanced learning exercise * " );
		p = makeDataPath(new File(jarDir, "pwData"),		"Encrypted logon password files stored here "				);
		// The heading is followed by six folder lines, one per folder above, in the order they
		// were ensured.
		q = hdr+k+l+m+n+o+p+"\n\t\t* more under Personal Program Insights";
		// The logger is fetched only after every folder, data/logs included, has been ensured.
		log = CdecLogger.getLogger("Setup Folders & Files");
		foldersMade = q;
		log.severe(foldersMade);
	}
	
	/** @return heading that names the install folder */
	private static String makeFoldersMadeHeading()
	{
		// The regex "\\\\" matches one backslash, so a path like C:\Apps\Docrypt becomes
		// C:/Apps/Docrypt and then C:/ Apps/ Docrypt.
		String home = jarDir.getAbsolutePath().replaceAll("\\\\", "/");
		     home = home.replaceAll("/", "/ ");
		
		return "Docrypt install made these folders under \n"
			  +"   "+home+"\n"
			  +"   -------------------\n";			
	}

	/**
	 * Makes the folder if missing and describes it.
	 * @param dir folder to ensure
	 * @param meaning what the folder holds
	 * @return folder name and meaning as a display line
	 */
	private static String makeDataPath(File dir, String meaning)
	{
		// An existing folder is only described; neither flag changes for it.
		if (!dir.exists() ) 
		{
			// mkdir fails when the parent folder is missing or cannot be written, and that failure
			// is reported through Msg.terminate.
			if (!dir.mkdir())
				Msg.terminate(NL+"Can't make folder: "+dir.getAbsolutePath()+NL+NL+"for configuration files"+
									NL+NL+"SecurityManager exceptions",
							  "Fatal Error");
			
			MadeADir = true;
			
			// MadeDataDir is set only for a newly made folder whose bare name is data; the full
			// path is not compared.
			String p = dir.getName()+"/";
			if ("data/"  .equals(p))    MadeDataDir		= true;
		}
		
		String b = "";
		String   nm;
		// data and pwData lines start flush left and all others get eight spaces, e.g. "
		// keystores\t<meaning>\n\n" for the keystore folder.
		String[] msgs = {		""	,"        "	};		// sub folders of 'data/' are indented
		if ( "data/"  .equals(dir.getName()+"/") )
			nm = msgs[0] + dir.getName() ;			    									
		else
			if ( "pwData/".equals( dir.getName()+"/") ) 
				nm = msgs[0] + dir.getName() ;			    									
			else
 				nm = msgs[1] + dir.getName() ;			    									

		return nm
			   + "\t"
			   + meaning
			   + "\n\n"
			   ;
	}								
											
								
	/** Creates initial files etc. Only done once. */
	public static final void setUpDirFiles()
	{
		log.severe("Setting up Docrypt dirs");
		log.fine("Ensure or set up KeyStore");
		
		// keystore & its cert	
		ensureKeyStoreExists();
		
		// The signer certificate goes into data/keystores beside the keystore;
		// ensureAndStoreJarEntry makes the target folder if it is missing.
		ensureAndStoreJarEntry(new String[]{"resources/keystores/dcSigner.cer"  , jarDir+"/"+"data/"+"keystores/"});
		
// Make config-x.props IFF they don't exist yet
		                   makeDoCryptGenProps();
		// The two test configuration files are written only when TestFileCreation reports its test
		// data was made; otherwise an error is shown, both files are skipped, and the rest of
		// setup still runs.
		if (!TestFileCreation.ensureEazTestCasesExist())
					Msg.error(						     		 "Unexpected Error" 
							  + NL + NL+ "Didn't succesfully make all Test data for test configurations "
							  + "<i>3RootFiles</i>"
							  + " & <i>Money&Luv</i>"

							  + NL + NL+ "Skipping make Test configuration files.  ",
							  "Error Building Test Data");
		else
		{					
			// Each configuration file is written only when absent, so an existing one is never
			// overwritten.
			if (!new File(jarDir, "data/properties/"+PROP_TEST_FILE_NAME_1).exists() ) 	makePropFile1();		

			if (!new File(jarDir, "data/properties/"+PROP_TEST_FILE_NAME_2).exists() ) 	makePropFile2();		
		}
								 							ensureAdHocExist();
								 							
		// Each row is {jar entry name, target folder}; the manifest and signature files go to
		// data/manifest and the icon to data/.
		String jarEntries[][]	= {
				/*1*/					{"META-INF/MANIFEST.MF"				, jarDir+"/"+"data/manifest/"		},		
				/*2*/					{"META-INF/CODE_SIG.SF"				, jarDir+"/"+"data/manifest/"		},
				/*3*/					{"META-INF/CODE_SIG.RSA"			, jarDir+"/"+"data/manifest/"		},	
				/*4*/ 					{"resources/launchers/docryptIcon.ico"		, jarDir+"/"+"data/"				}
		};

												int	m, jarEntries_numEntries; 	m = jarEntries_numEntries = 	jarEntries.length; 				
		for					   (int mI=0; mI < m; mI++			) 	ensureAndStoreJarEntry(						 						jarEntries[mI] );		// string(name,dir)
		
		// The folder is built from jarDir, so it doesn't depend on the process working
		// directory.
		ensureAndStoreJarEntry( new String[]{"resources/"+"pwData/MainStore.pwx", jarDir+"/"+"pwData/"} );

		ensureAndStoreJarEntry( new String[]{"resources/"+"pwData/Money.pwx" , jarDir+"/"+"pwData/"}   );

		{log.fine("End: setting up dirs and ensuring files");
		}
												             // Either flag may already be true from the static
												             // block, so folders made at class load alone also
												             // bring up the dialog.
												             if (MadeADir || MadeAPgrmFile) 
												             {		
		 										              	 InitNotifyDlg ind = new InitNotifyDlg();
												            	 ind.setVisible		   (true);
												             	 ind.dispose		   ();
												             }

	}
	

	/** Copies a jar entry out into the given folder under the entry's bare file name. 
	 * @param aPairOfValues jar entry name and target folder (may be null)*/
	private static void ensureAndStoreJarEntry(String[] aPairOfValues)													   {
				  																				// Index 0 is the jar entry name and index 1 the
				  																				// target folder path.
				  																				String jarEntry = aPairOfValues[0];
																								String subDir   = aPairOfValues[1];
		JarEntry entry = jarFile.getJarEntry(jarEntry);
		 String fileName = entry.getName();
		 // Keeps only the text after the last '/', e.g. resources/keystores/dcSigner.cer gives
		 // dcSigner.cer; a name with no '/' gives -1+1 = 0 and is kept whole.
		 String justName = fileName.substring(fileName.lastIndexOf( (byte) '/')+1);			// strip off any leading dirs from the entry 
		 // With a null folder, outDirPathA stays null and new File(null, justName) gives a path
		 // relative to the process working directory.
		 String outDirPathA = null;												 															// default case: no sub
			if (subDir != null)																// there is a sub
			{
				// Only one level is made; the folders passed in by setUpDirFiles have parents
				// already made by the static block.
				File subF = new File(subDir);
				outDirPathA = subDir+"/";
					if (!subF .exists()
							 )	
					{
						if (!subF .mkdir() )
										Msg.terminate(NL+"Can't complete initialization and make folder for " + justName+NL+NL,"Fatal Error");
					}
			}
																															File file = new File(outDirPathA, justName );
		// An existing target file makes the method return at once: 3.30 and 3.3F are equal floats,
		// so the comparison is false and the return branch is taken.
		if (file.exists())
			if (!(new Float("3.30") > 3.3F))
				return;																		// already made
			else
			{																										 
				Msg.terminate("\n\nMsg to ZQ\n\n Version # changed. Check Initializer.ensure entry"+entry.getName()+"\n", 
						"Msg to ZQ ");
			}
		
		try
		{
			// Copies one byte at a time; MadeAPgrmFile is set only after both streams close
			// without an exception.
			InputStream  is   = jarFile.getInputStream(entry);
			FileOutputStream fos = new FileOutputStream	  (file);
			int c=0;
			while ((c = is.read()) != -1) fos.write(c);
			is.close();
			fos.close();
			MadeAPgrmFile = true;
		}
		catch (Exception e)
				{
					Msg.terminate("Can't copy '"+entry.getName()+"' from jar",
							      "Fatal Error", 
							      e);
				}
	}


	private static final void makeDoCryptGenProps()
	{
		// When the file is absent, DoCProp.initialize is called and the program-file flag is set;
		// an existing file is left alone.
		File propFile = new File(jarDir, "data/properties/doCrypt.genprop");
		if (propFile.exists() )			return;
				   DoCProp.initialize();
				   MadeAPgrmFile = true;
	}

	private static final void ensureKeyStoreExists()
	{
		log.fine("Ensuring initial key store exists");

		                       String      keyStoreFile     = "DoCryptKeyStore.jceks";
		                       // An existing keystore in data/keystores is kept as is, so user
		                       // keys added to it are not replaced.
		                       File        keyStore         = new File(ksDir, keyStoreFile);
		if (keyStore.exists()) return;

		log.fine("Creating default keystore\n");
		try
		{
				// The resource name is relative, so it resolves inside the package of Im. If the
				// resource is missing, is is null, the read throws, and the catch below handles
				// it.
				InputStream 	is =    Im.class.getResourceAsStream("keystores/"+keyStoreFile);		
				     FileOutputStream out =  new FileOutputStream		(keyStore					);
				 
				 int c=0;
				 while ((c = is.read()) != -1) out.write(c);
				 is.close();
				 out.close();
log.fine("Keystore saved in: "+keyStoreFile);
		}																
		catch (Exception e)
				{
					// Deleting the target first means a later run does not take a half-written
					// file as an existing keystore.
					keyStore.delete();						// remove any partly made keystore
					Msg.terminate("<html><head><body>"+NL+"Can't make keystore and it doesn't exist."+NL+NL
								 +"KeyStore should be at: "+NL+keyStore.getAbsolutePath()+NL,
					              "Fatal Error", e);
				} 
		
		// A final existence check covers any path that left no keystore behind.
		if (!keyStore.exists()) 
			Msg.terminate("Can't make/find keystore\n"+keyStore.getAbsolutePath(),"Fatal Error");
	}
	


	private static void makePropFile1()
	{
final	String TEST_CIPHER_NAME_1	= "z_Test_a 3 Root Files";
      	           // Test folders sit under the user home, not the jar folder, e.g.
      	           // <home>/docrypt_T1/<cipherDir>ENC/ and <home>/docrypt_T1/<cipherDir>DEC/, with
      	           // DoCryptZip/ inside ENC.
      	           String TEST_BASE_DIR_1 = TestFileCreation.USER_HOME+"/"+"docrypt_T1";
		   						  String testA_cipherDir  = Utils.               makeCipherDir(TEST_CIPHER_NAME_1);
						String testA_fldrEnc      = TEST_BASE_DIR_1+"/"+testA_cipherDir+"ENC"+"/";
						String testA_fldrDec = TEST_BASE_DIR_1+"/"+testA_cipherDir+"DEC"+"/";
						StringBuilder testA_rootfiles 			= new StringBuilder();

		
		// Joins the names of the first three ROOT_FILES as a:b:c, a colon after each of the first
		// two only.
		for (int q=0; q < 2; q++)		testA_rootfiles.append(TestFileCreation.ROOT_FILES[q].getName()+":");
					 		testA_rootfiles.append(TestFileCreation.ROOT_FILES[2].getName()			)	;			// no end ':'
			
			
			// Test configuration 1 uses key name index 0 and configuration 2 uses index 1, so each
			// uses its own key.
			File f = PropSaver.writeTestSetup(	PROP_TEST_FILE_NAME_1, 
					TEST_CIPHER_NAME_1					, 
					KeyStoreCdec.DOCRYPT_SEC_KEY[0]		, 
					TEST_BASE_DIR_1						, 
					testA_rootfiles						.toString()	, 
					testA_fldrEnc						, 
					testA_fldrDec						,
					testA_fldrEnc+"DoCryptZip/"	, 
					Utils.makeZipNameFromRootDir(						TEST_BASE_DIR_1)
			);
	                                                                                             		// A null result means no file was made, and a
	                                                                                             		// returned path that does not exist is treated the
	                                                                                             		// same; both are reported as fatal.
	                                                                                             		if (f == null) 
	{							   											   		Msg.terminate("Can't make\n"+PROP_TEST_FILE_NAME_1,"Fatal Error");
	}
        else                                                                  						   	if (!f.exists()) 
		{																	Msg.terminate("Can't make\n"+f.getAbsolutePath(),"Fatal Error");
		}                                                        
        else                                                     					   						log.fine ("Test configuration file-1: "+f.getAbsolutePath()+" saved");
		
        {
            // Reads the saved properties back from data/properties and writes them as
            // config-1.xml. A failure here is reported through Msg.except and setup goes on.
            Properties     p = new Properties();
			try	(FileInputStream is = new FileInputStream	(new File (new File(jarDir, "data/properties/"), 
							  												       PROP_TEST_FILE_NAME_1			));
               FileOutputStream os =new FileOutputStream       (new File  (jarDir, "data/properties/config-1.xml"			)))
			{
               p.load		   (is );
              p.storeToXML(os,"XML file for display only - not used");
            }
            catch (IOException e)
            {
		Msg.except		   ("Can't make XML property <i>LearnMore</i> file &ndash;Not a fatal error!","Make XML Prop File Failure",e); 
            }	
        }
		
	}


	private static void makePropFile2()
	{
		final String TEST_CIPHER_NAME_2			= "z_Test_b Money & Love SubFolders";
	   	           String TEST_BASE_DIR_2 = TestFileCreation.USER_HOME+"/"+"docrypt_T2";
		
		
							   				   	  String testB_cipherDir  = Utils.               makeCipherDir(TEST_CIPHER_NAME_2);
							String testB_fldrEnc         = TEST_BASE_DIR_2+"/"+testB_cipherDir+"ENC"+"/";
							String testB_fldrDec         = TEST_BASE_DIR_2+"/"+testB_cipherDir+"DEC"+"/";
							StringBuilder testB_rootfiles 	 = new StringBuilder();					

		// The root file part matches configuration 1 (a:b:c) before the subfolder names are added.
		for (int q=0; q < 2; q++)		testB_rootfiles.append(TestFileCreation.ROOT_FILES[q].getName()+":");
								 		testB_rootfiles.append(TestFileCreation.ROOT_FILES[2].getName())		;			// no end ':'
			
				       			testB_rootfiles.append    		 (":")		;			// separates root files from the sub dirs


		// Each of the first two subfolder names is followed by a colon, so the whole string looks
		// like a:b:c:s1:s2: with a trailing colon.
		for (int q=0; q < 2; q++)		testB_rootfiles.append( TestFileCreation.Test2SubDir[q]+":");

		
		
		// Key name index 1 ties this configuration to the second entry of DOCRYPT_SEC_KEY.
		File f = PropSaver.writeTestSetup( PROP_TEST_FILE_NAME_2, 
				TEST_CIPHER_NAME_2				,
				KeyStoreCdec.DOCRYPT_SEC_KEY[1]	,
				TEST_BASE_DIR_2					, 
				testB_rootfiles.toString()		, 
				testB_fldrEnc					, 
				testB_fldrDec					, 
				testB_fldrEnc+"DoCryptZip/"	, 
				Utils.makeZipNameFromRootDir(       TEST_BASE_DIR_2)
				);
                                                 								if (f == null) 
		{							   			   Msg.terminate("Can't make\n"+PROP_TEST_FILE_NAME_2,"Fatal Error");
		}
        else                                                                  	if (!f.exists()) 
		{									Msg.terminate("Can't make\n"+f.getAbsolutePath(),"Fatal Error");
		}                                                        
        else                                                     					log.fine ("Test configuration file-2: "+f.getAbsolutePath()+" saved");
	}


	private static void ensureAdHocExist()
	{
		log.fine("Ensuring adHoc property files exist");
		
		// The file holds the single line name=AdHoc. An existing file is kept, and a write failure
		// is only reported as info, not as fatal.
		File props = new File(jarDir, "data/properties/adHoc.prop");
		if (props.exists()) 		return;
		
			try
			{
					FileOutputStream os = new FileOutputStream(props);
					os.write("name=AdHoc".getBytes());
					os.close();
			}
			catch (IOException e)
			{
				Msg.info("Failed to create adHoc file: "+props.getName(),"File Create Error");
			}
	}
}
