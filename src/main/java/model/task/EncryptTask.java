/*
 * Encrypts the selected files of a list of file-or-directory nodes into the encrypted output
 * directory, as a background task. The constructor counts the files that qualify: a file node with
 * isClearDtGtEnc or isSetInFilesToEncDlg true. doInBackground applies the same test. For each
 * qualifying file it names the output with makeCryptFile, checks that its parent directory exists
 * and is not a filesystem root, and calls aCryptSetUp.encrypt. Progress text goes to the dialog
 * through process, and done writes an HTML report from cancellation, the thrown cause or numDone.
 */
package model.task;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import model.crypt.EazControl;

import resources.Consts;

import utils.Base64Coder;
import utils.Digester;
import utils.ForDNode;
import utils.props.PropsZC;

/** Task to encrypt the selected files into the encrypted output directory */
public final class EncryptTask extends CryptTask {
	
	/**
	 * May hold directories and unselected files; the loop skips both.
	 */
	private final List<ForDNode> _encCnfrmDlgNodeList;
	private final int NUM_TO_ENC;
	
	/**
	 * FAIL cancels the rest, SKIP moves on uncounted, and only OK is counted.
	 */
	public enum EncTaskEnum { FAIL, SKIP, OK };

	private static final String NL2 = Consts.NL+Consts.NL;
	
	/** Task to encrypt the files of the node list
     * @throws GeneralSecurityException */
	public EncryptTask(EazControl eCtrl,
					   List<ForDNode> forDNodeList,
					   CryptProgressDlg cpd) throws GeneralSecurityException {
		// No file is passed here, unlike the decrypt task.
		super(eCtrl.getSecKeyAlias(), cpd, null);
		_encCnfrmDlgNodeList = forDNodeList;
		// Uses the same test as the loop, so NUM_TO_ENC equals the number of files the loop tries.
		int encableCds = 0;  // count of files to encrypt
		for (ForDNode fdn : _encCnfrmDlgNodeList) {
			if (fdn.fORd().isFile())
				if (fdn.isClearDtGtEnc() || fdn.isSetInFilesToEncDlg())
					encableCds++;
		}
		NUM_TO_ENC = encableCds;
	}
	
	/** task (not EDT) from which are launched:
     * publish~>process for progress msgs;
     * and setProgress~>propertyChange.  */
	@Override
	protected Void doInBackground() throws IOException  {
		log.info("Beginning encryption");
		// Nothing to do, and it avoids dividing by zero in setProgress.
		if (NUM_TO_ENC == 0) return null;
		
		// The node's path is appended directly to this root to form the source path.
		final String srcPlaceDir = 
					PropsZC.getProps().getDirInputRoot();
		final File targEnc =  new File( 
					PropsZC.getProps().getEncOutputDir() );
			
		// Kept outside the loop so that on cancel the most recent output file is deleted, or
		// marked for deletion at exit if delete fails.
		File encFlnm = null;
		for (ForDNode fdNode : _encCnfrmDlgNodeList) {
			if (this.isCancelled()) {  // cancel didn't interrupt
				if (encFlnm != null && encFlnm.exists()) 
					if (! encFlnm.delete()) {
					    encFlnm.deleteOnExit();
					}
				return null;  
			}
			if (fdNode.fORd().isDirectory()) continue;
			if (  !fdNode.isClearDtGtEnc()
			   && !fdNode.isSetInFilesToEncDlg() ) continue;			
			
			String fdnPathOrRelNm = fdNode.getPathFromEncRoot();
			// Its first ten digits go into the output name.
			long now = System.currentTimeMillis();
			encFlnm = makeCryptFile(fdnPathOrRelNm, now, targEnc);
			File dir = encFlnm.getParentFile();
			boolean isR = false;
			for (File r : File.listRoots()) {
				if (dir.equals(r)) { isR=true; break; }
			}
			// A parent path under two characters, a root, or a directory that neither exists nor
			// can be made throws IOException with the path, ending the task; done reports it.
			if (dir.getPath().length() < 2 
					|| isR  
					|| ! (dir.exists() || dir.mkdirs()) )
				throw new IOException(dir.getAbsolutePath());
			// E.g. "Encrypting file 3 of 12 | sub/a.txt |  (4,096 bytes)".
			publish("Encrypting file " + (numDone + 1)	+ " of " + NUM_TO_ENC
				  + " | " + fdnPathOrRelNm
				  + " |  (" + String.format("%,d", fdNode.fORd().length()) + " bytes)");

			EncTaskEnum outcome = aCryptSetUp.encrypt(
									srcPlaceDir + fdnPathOrRelNm, encFlnm);
			// FAIL returns rather than throws; after cancel(false) the next pass sees isCancelled,
			// removes encFlnm and returns.
			if (outcome == EncTaskEnum.FAIL) { // didn't throw
				cancel(false);
				continue;
			} 
			if (outcome == EncTaskEnum.SKIP) {
				continue;
			}
			numDone++;     // EncTaskEnum.OK
			// E.g. 3 of 12 done gives 25.
			setProgress(100 * numDone / NUM_TO_ENC);
			// Every fifth file a brief pause gives the event thread a chance to run.
			if (numDone % 5 == 0) {
				try { Thread.sleep(1); } catch (InterruptedException e) { }
			}			
		}
		return null;
	} // doInBackground() ---------------------------
    
	/** edt. passes the published progress text to the progress dlg */
	@Override
	protected void process(List<String> pubs) {
		_cpDlg.processEncChunks(pubs);
	}
	
	@Override
	protected void done() {
		// A space after each slash lets the long path wrap in the HTML label.
		String encDir = PropsZC.getProps().getEncOutputDir().replaceAll("/", "/ ");
		String doneMsg = "<html><div style='font-size:16pt; color:white; background-color:rgb(25,25,25)'><center>" + Consts.NL;
		String succeedMsgPartial = " <span style='font-size:14pt'>(of " + NUM_TO_ENC + " requested)</span> "
				+ "encrypted files saved in";

		// Checked before get, which would throw CancellationException for a canceled task.
		if (this.isCancelled()) {
			doneMsg += " * <b> Encryption Canceled </b> * " + NL2;
			if (numDone > 0)  // only if some got done
				doneMsg += numDone + "</b>" + succeedMsgPartial
						+  NL2 + encDir;
			_cpDlg.setDoneMsgAndBox(doneMsg);
			return;  // out of done()
		}
		//else:
		try {
			// since not cancelled, throws ExecutionException (e.g. IOE);
			// CE (impossible) or IE (swallowed).
			this.get();
		} catch (ExecutionException e) {
			doneMsg += "Encryption stopped ";
			// String.valueOf turns a null message into "null"; the first "(" is moved onto a new
			// line.
			String techInfo = 
			    NL2 + "<hr style='margin:5px 50px'>" +
			    "tech info" + Consts.NL +
			    String.valueOf(e.getCause().getMessage()).replaceFirst("\\(", Consts.NL + "(") + 
			    NL2;
			if (e.getCause() instanceof IOException) 
				doneMsg += "a/c input/output error."
						+  techInfo;
			else 
				doneMsg += "Unexpected problem: " + techInfo;
			_cpDlg.setDoneMsgAndBox(doneMsg);
			return;
		} catch (CancellationException | InterruptedException e) { }

		if (numDone > 0) {
			// NUM_TO_ENC is positive here because numDone is.
			setProgress(100 * numDone / NUM_TO_ENC);
			doneMsg += "<b>" + numDone + "</b>" + succeedMsgPartial
					+  NL2 + encDir + NL2;
		} else if (numDone == 0) { 
			doneMsg += "0 files encrypted";
		}
	
		_cpDlg.setDoneMsgAndBox(doneMsg);
	} // done --------------------------------------------------------
	
	// *********************************************************
	// names look like: <Base64 of MD5 of relative path>@<first 10 digits of time>.dcrx
	private static File makeCryptFile(String relNm, long now, File eOutDir) {
		// The same relative path always gives the same name prefix, and the time suffix separates
		// runs. E.g. now 1234567890123 keeps "1234567890"; a now with fewer than ten digits would
		// make substring throw.
		byte[] dig = Digester.digestStringMD5(relNm);
		char[] b64 = Base64Coder.encode(dig);
		StringBuilder sb = new StringBuilder();
		sb.append(now);
		String s = sb.substring(0, 10);
		return new File(eOutDir, new String(b64) + '@' + s + ".dcrx" );
	}

}
