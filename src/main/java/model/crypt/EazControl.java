package model.crypt;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Logger;

import key.KSDspthr;

import model.task.CryptProgressDlg;
import model.task.EncryptTask;
import model.zip.Dec_EncFileNames_TblMdl;
import model.zip.Zip;

import resources.Consts;

import utils.Archiver;
import utils.CdecLogger;
import utils.EncFileDeterminer;
import utils.ForDNode;
import utils.NodeListerWrkr;
import utils.NodeUtils;
import utils.props.PropsZC;

import view.EazdDlg;
import view.Utils;
import view.ViewControl;
import view.ZipCnfrmDlg;
import view.props.ArchiveDlg;
import view.props.PropEncDisplayer;
import view.userMsg.Msg;

/**
 * Control for 'Easy' Encryption JDlg. <br/>
 */
public final class EazControl extends CryptControl implements ComponentListener {

	private final NodeUtils nodeUtils;
	private final Point _qMarkLoc;
	private final EazdDlg eazDlg;

	private static final Logger log = CdecLogger.getLogger( EazControl.class );
	
	/** Static method to simply launch EazControl - doesn't return...just launches
	 * runnable view/control for the encryption batch request.
	 * @param properties
	 * @param qMarkLoc
	 */
	public static void makeEazControl( PropEncDisplayer properties, Point qMarkLoc ) {
		// An empty string means no problem was found. Any message set below is longer than 1
		// character.
		String nomsgMissing = "";
		String rootPath = PropsZC.getProps().getDirInputRoot();
		File dirInputRoot = rootPath == null ? null : new File( rootPath );
		File dirEncOutputDir = new File( PropsZC.getProps().getEncOutputDir() );
		// Checks run in order, and only the first failure is reported. If list() returns null, the
		// empty-folder test passes.
		if( rootPath == null
				|| ! dirInputRoot.exists()
				|| dirInputRoot.isFile()
				|| (dirInputRoot.list()!= null && dirInputRoot.list().length < 1)) {
			nomsgMissing = "Root Folder <b>doesn't</b> exist &ndash;or&ndash; is "
					+ "<b>not</b> a folder &ndash;or&ndash; is empty";
		}
		else if( dirInputRoot.getAbsolutePath().length() <= 3 ) {
			nomsgMissing = "Root Folder must be a folder <b>under</b> a drive (e.g. C:/myFolder)";
		}
		else if( ( dirEncOutputDir.isFile()
				|| (! dirEncOutputDir.exists()) && ! dirEncOutputDir.mkdirs() ) ) {
			nomsgMissing = "Output Folder is <b>not</b> a folder &ndash;or&ndash;"
					+ " doesn't exist and can't be made";
		}
		if( nomsgMissing.length() > 1 ) {
			String tabs = "Encryption Archive Zip Failure";
			Msg.info( nomsgMissing, tabs );
			properties.setPropEncSizeAndBtnsEnable( true );
			return;
		}
		// Returns null or an empty list when counting was stopped or found no files.
		NodeUtils nodeUtils = makeAndRunNodeLister();
		if( nodeUtils == null
				|| nodeUtils.getAllFilesUnderRoot().size() < 1 ) {
				nomsgMissing = "Counting stopped or Root Folder"
					+" doesn't have any clear files"
					+ "<br/><br/>" + "Nothing to Encrypt";
				String title = "Nothing to Encrypt";
				Msg.info( Consts.NL + nomsgMissing, title );
				// Reenable user input nodes in Propcryption dlg
				properties.setPropEncSizeAndBtnsEnable( true );
				return;
		}
		log.fine( "List of encryption candidates is " + nodeUtils.getAllNodes().size() );
		// Sets each node's encryption need before the dialog reads it.
		launchDeterminer( nodeUtils );
		/** this throw-away object shows the Easier Encryption JDlg
		 * and runs / views the whole thing.
		 */
		new EazControl( properties, nodeUtils, qMarkLoc );
	}


	/**
	 * The worker starts before its progress dialog is shown. The result is read after setVisible
	 * returns.
	 */
	public static NodeUtils makeAndRunNodeLister() {
		String dirInputRoot = PropsZC.getProps().getDirInputRoot();
		NodeListerWrkr lister = new NodeListerWrkr( dirInputRoot );
		NodeListerWrkr.NodeListerPrgrssDlg prg = lister.getPrgrssDlg();
		lister.execute();
		prg.setVisible( true );
		return lister.getNodeUtils();
	}

	public static void launchDeterminer( NodeUtils nodeUtils ) {
        // Figure out which files have been not been encrypted or have
		// been modified since last encryption
		final EncFileDeterminer determiner = new EncFileDeterminer( nodeUtils );
		// Either check reporting work returns at once. The force prompt appears only when neither
		// does.
		if( determiner.doFilesNeedEncryption() )
			return;
		if( determiner.identifyModifiedFiles() )
			return;
		// Else none need encrypting---unless override
        int chose = Msg.yesNo( "No chosen file changed since last encryption.&ensp;"
				+ "No encryption needed." + NL2
				+ "That said, want to override and <b>select all</b> for encryption?" + Consts.NL,
				"Force Encryption ?" );
		// User declined forcing encryption
		if( chose == 1 )
			return;
		final List<ForDNode> fNodes = nodeUtils.getIncludedFileNodeList();
		for( ForDNode froD : fNodes) {
			froD.setClearDtGtEnc( true );
		}
	}


	private EazControl( PropEncDisplayer properties, NodeUtils nodeUtils, Point qMarkLoc  ) {
		_qMarkLoc = qMarkLoc;
		this.nodeUtils = nodeUtils;
		this.eazDlg = new EazdDlg( properties, this, nodeUtils );
		// Modeless, so the constructor returns at once. Work resumes in componentHidden.
		this.eazDlg.setModalityType( Dialog.ModalityType.MODELESS );
		Point p = new Point( ViewControl.jframe.getX() - 10, ViewControl.jframe.getY() );
		this.eazDlg.setLocation( p );
		this.eazDlg.setVisible( true );
	}// ctor


	/** Checks that the number of files and bytes can be handled; warns about
	 * large requests.
	 * @param numFiles
	 * @param numBytes
	 * @return true if processing may go on, false if files/bytes are too large
	 */
	private static boolean numFilesBytesOk( int numFiles, long numBytes ) {
		// Up to 64000 files and 4,000,000,000 bytes are allowed. Above 5000 files or 250,000,000
		// bytes, a warning is shown first. For example, 6000 files and 1 GB warns and returns
		// true, while 70000 files returns false.
		if(  numFiles <= 64000 && numBytes <= 4000000000L ) {
			if( numFiles > 5000 || numBytes > 250_000_000L ) {
				String msg = Consts.NL + "DoCrypt is not, yet, optimized for large encryptions."
						+"&mdash;So this may take a few moments."
						+NL2+ "But since Docrypt only encrypts changed files,"
 				   +NL2+ " &ensp;it's likely that "+String.format( "%, d", numFiles )
						+	" won't need encrypting every time." + Consts.NL;
				Msg.info( msg, "Large Encryption Request" );
			}
			return true;
		}
		Msg.info( Consts.NL + "This version of Java doesn't support zipping more than ~64,000 files or ~4 Gigs."
				+NL2 + "&emsp; &emsp;Please reduce files and/or bytes or drop us an email for more support"
				, "Can't Encrypt");
		return false;
	}

	
	/** Encrypt only the files set in the files-to-encrypt dialog.
	 */
	public void doCustomEncOnly() {
	log.info( "Custom encryption" );
	int numFiles = 0;
	long numBytes = 0;
	List<ForDNode> nodeList = new ArrayList<>();
	List<ForDNode> nodes = nodeUtils.getAllNodes();
	// Folders are skipped. Only files ticked in the files-to-encrypt dialog are counted and kept.
	for( ForDNode node : nodes ) {
		if( node.fORd().isDirectory() )
			continue;
		if( node.isSetInFilesToEncDlg() ) {
			numFiles++;
			numBytes += node.fORd().length();
			nodeList.add( node );
		}
	}// for
	// Encrypt only if the number of files and bytes is within limits
	if( numFilesBytesOk( numFiles, numBytes ) )
		doEncrypt( nodeList );
	}// doCustomEncOnly
	
	
	private boolean doEncrypt( List<ForDNode> nodeList ) {

		log.fine( "Begin encryption with " + nodeList.size() + " encryption candidates" );
		// Nothing is encrypted unless the keystore can be opened.
		if( ! KSDspthr.tryToOpenKeyStore() )
			return false;

		// Ensure root exists and output directory exists
		String missing = "";
		File fileRoot = new File( PropsZC.getProps().getDirInputRoot() );
		if( ! fileRoot.exists() || fileRoot.isFile() ) {
			missing += "Root Folder";
		}
		File encFileList = new File( PropsZC.getProps().getEncOutputDir() );
		// Creates the output folder here if it is missing.
		if( ( ! encFileList.exists() && ! encFileList.mkdirs() )
				|| encFileList.isFile() ) {
			missing = "Output Folder";
		}
		if( missing.length() > 1 ) {
			Msg.info( missing + " <b>doesn't</b> exist &ndash;or&ndash; is <b>not</b> a folder",
				"Encryption Failed");
			return false;
		}

		CryptProgressDlg cryptProgressDlg = new CryptProgressDlg( "Encryption" );
		EncryptTask encTask;
		try {
			// A cipher setup failure returns false without a message from here.
			encTask = new EncryptTask( this, nodeList, cryptProgressDlg );
		} catch( GeneralSecurityException e ) {
			return false;
		}
		encTask.execute();
		
		Point p = Utils.xForContainerCenterInJframe( cryptProgressDlg );
		cryptProgressDlg.setLocation( p.x, _qMarkLoc.y + 30 );
		cryptProgressDlg.setVisible( true );
		return true;
	}// doEncrypt
	
    /** Archives encrypted files if any need archiving.
     */
    private void doArchive() {
    	Archiver archiver = new Archiver();
    	final int numDocFilesEnc = archiver.makeSortedDocEncFiles();
    	// Zero files means the archive dialog is never shown.
    	if( numDocFilesEnc == 0 ) {
    		log.info( "No files need archiving" );
    		return;
    	}

    	Point containerLoc = ViewControl.jframe.getLocationOnScreen();
    	
    	// Shifts the dialog 100 px left only when that keeps x positive.
    	if( containerLoc.x > 100 )
    		containerLoc.x -= 100;
    	ArchiveDlg archiveDlg = new ArchiveDlg( archiver, numDocFilesEnc  );
    	archiveDlg.setLocation( containerLoc.x, containerLoc.y + _qMarkLoc.y + 25 );
    	archiveDlg.setVisible( true );
    }// doArchive
    
    private static void doZip() {
    	Dec_EncFileNames_TblMdl.ZipCndtt[] zipCndtts = Dec_EncFileNames_TblMdl.ZipCndtt.makeCandidates();
    	if( zipCndtts == null || zipCndtts.length == 0 ) {
            String msg = "Nothing found to zip!" + Consts.NL + Consts.NL + "Location: "
            		+ PropsZC.getProps().getEncOutputDir() + Consts.NL + Consts.NL
            		+ "doesn't exist or can't be read.";
            String title = "Nothing to Zip";
            Msg.info( msg, title );
            return;
    	}
    	
		log.fine( "Begin encryption with " + zipCndtts.length + " zip candidates" );
		// Show the confirm zip dlg only when requested
		if( Sch.Zip.showZip ) {
			if( ! KSDspthr.tryToOpenKeyStore() ) {
				Msg.info( "Can't make file name list><br/><br/>"
					+ "KeyStore closed but need open keystore to make list of filenames",
					"Can't Make Filename List");
				return;
			}
			// The cipher is needed so the confirm dialog can show original file names.
			CryptSetUp cipherSetUp = null;
			try {
				cipherSetUp = new CryptSetUp( PropsZC.getProps().getSecKeyAlias() );
			}
			catch( GeneralSecurityException e ) {
				Msg.info( "Can't show list of files to zipfile name list><br/><br/>"
					+ "a/c can't set up cipher to display original file names.",
					"Can't Make Filename List");
				return;
			}
			ZipCnfrmDlg zipConfirmDlg = null;
			try {
				zipConfirmDlg = new ZipCnfrmDlg( zipCndtts, cipherSetUp );
			}
			catch( IOException ehTooMany ) {
				Msg.info( ehTooMany.getMessage(), "Can't Zip Encrypted Files"); 
				return;
			}
			zipConfirmDlg.setLocation( ViewControl.jframe.getLocationOnScreen() );
			zipConfirmDlg.setVisible( true ); 
	
			// The flags are read after setVisible returns and before dispose.
			final boolean canceled = zipConfirmDlg.getMyZipTableModel().getCanceled();
			final boolean shouldZipIt = zipConfirmDlg.getMyZipTableModel().getShouldZipIt();
	
			zipConfirmDlg.dispose();
			if( canceled || ! shouldZipIt ) {
	
				if( canceled )
					Msg.info( Consts.NL + "Zipping canceled" + Consts.NL, "Zip Canceled");
				else
					Msg.info( Consts.NL + "Nothing to zip." + Consts.NL, "Nothing to Zip");
				return;
			}// if canceled or shouldn't zip
		}// if show zip dlg
		// else just zip it
		Zip zip = new Zip( zipCndtts );
		zip.makeZipArchive();
    }// doZip


	/**
	 * Hiding the Easy dialog is the trigger. Its values are read before dispose.
	 */
	@Override
	public void componentHidden( ComponentEvent e ) {
		// getEncSchedule sets showZip only when the check box is on, so each run starts it off.
		Sch.Zip.showZip = false;
		// Get operations and values for encryption, archive, zip
		EnumSet<Sch> encSchedule = eazDlg.getEncSchedule();
		int numFilesToCipher = this.eazDlg.getNumFilesToCipher();
		long numBytesToCipher = this.eazDlg.getNumBytesToCipher();
		this.eazDlg.dispose();
		runEncArcZip( encSchedule, numFilesToCipher, numBytesToCipher );
	}


	/**
	 * @param encSchedule
	 * @param numFilesToCipher
	 * @param numBytesToCipher
	 */
	private void runEncArcZip( EnumSet<Sch> encSchedule, int numFilesToCipher, long numBytesToCipher ) {
		// The steps run in a fixed order: encrypt, then archive, then zip. Each step runs only if
		// selected.
		if( encSchedule == null || encSchedule.isEmpty() )
			return;
		if( encSchedule.contains( Sch.Enc ) ) {
			// Encrypt only if the number of files and bytes is within limits
			if( numFilesBytesOk( numFilesToCipher, numBytesToCipher ) )
				doEncrypt( nodeUtils.getIncludedFileNodeList() );
		}
		if( encSchedule.contains( Sch.Arc ) )
			doArchive();
		if( encSchedule.contains( Sch.Zip ) )
			doZip();
	}// runEncArcZip


	/**
	 * These are unused listener callbacks. Only componentHidden matters.
	 */
	@Override
	public void componentResized( ComponentEvent e ) {	}
	@Override
	public void componentMoved( ComponentEvent e ) {	}
	@Override
	public void componentShown( ComponentEvent e ) {	}

	/** Encryption, archive and zip turned on/off enum.
	 */
	public static enum Sch {
		/** launch encryption. */
		Enc
		/** launch archiver. */
		, Arc
		/** Launch confirm zip dlg and then zip. */
		, Zip;
		/**
		 * Defaults to false, so zipping proceeds without the confirm dialog unless it is turned
		 * on.
		 */
		private boolean showZip;
		public void setShowZipTrue() {
			showZip = true;
		}
	}// enum Sch
	
}// class EazControl
