/*
 * Decrypts each encrypted file in a map of files to their parsed headers, as a background task
 * that reports to a progress dialog. doInBackground walks the map in key order. For each file it
 * publishes a '|'-separated progress line through pubIt, hands the file and its headers to
 * aCryptSetUp.initAndDec, and tallies attempted and skipped-or-failed files. After a failure it
 * may ask the user whether to go on. process forwards the published lines to the dialog on the
 * event thread, and done turns the counters and collected names, or the thrown cause, into an HTML
 * message for the dialog.
 */
package model.task;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import model.crypt.CryptControl;
import model.crypt.EncHeadersAndClear;

import resources.Consts;

import utils.InvokeAndWaitMsg;
import utils.props.PropsZC;

import view.userMsg.Msg;

public final class DecryptTask extends CryptTask {
	
	/**
	 * Keys are the encrypted source files and values their headers, which supply the clear name,
	 * the output name and the encryption time; being a TreeMap, files are visited in key order.
	 */
	private final TreeMap<File,EncHeadersAndClear> _toBeDecMap;
    /**
     * Fixed at construction and used as the progress denominator; with an empty map the loop never
     * runs, so it is never divided by.
     */
    private final int NUM_FILES_TO_DEC;
    
	/* 
     * Names of the first files that were skipped or couldn't be
     * decrypted; some of them are listed in the done message.
     */
    private final List<String> NOT_DONE_NAMES = new ArrayList<>();
    
    /**
     * Raised for every X_SKIP or XOTH outcome, which are also counted in numDone, so successes are
     * numDone minus this.
     */
    private int numSkipOrFail;
    
    /**
     * Result of initAndDec: X_SKIP is only counted, while XOTH may also prompt the user.
     */
    public enum DecOutComes { OK, X_SKIP, XOTH };
    /**
     * The prompt's answer is read as YES (go on), YES_R (go on and stop asking) or anything else
     * (cancel the rest).
     */
    private final String[] decContinueOpts = { "Cancel Remaining Decryption",
								    		   "Try to Decrypt Next File",
								    		   "Try to Decrypt and Don't Ask Again"  };

	private static final String NL2 = Consts.NL+Consts.NL;
	
	/** Task to decrypt a list of files 
	 * @throws GeneralSecurityException */
	public DecryptTask(CryptControl cCtrl,
					   TreeMap<File,EncHeadersAndClear> toBeDecMap,
					   CryptProgressDlg cpd,
					   File cftFile) throws GeneralSecurityException {
		super(cCtrl.getSecKeyAlias(), cpd, cftFile);
		_toBeDecMap = toBeDecMap;
		NUM_FILES_TO_DEC = _toBeDecMap.size();
	}
	
	/** task (not EDT) from which are launched:
     * publish~>process for progress msgs;
     * and setProgress~>propertyChange.  */
	@Override
	protected Void doInBackground() throws GeneralSecurityException,
										   IOException, InterruptedException,
										   InvocationTargetException  {
		log.info("Begin decrypting files");
		// Starts as YES so the first XOTH prompts; once the answer is YES_R, later failures no
		// longer ask.
		Msg.YNRenum is = Msg.YNRenum.YES; 
		
		// The label lets the cancel answer leave the loop from inside the switch.
		files:
		for (File srcEncFile : _toBeDecMap.keySet()) {
			// cancel(false) does not interrupt, so cancellation is polled once per file and a file
			// in progress runs to its end.
			if (this.isCancelled()) break;  // cancel didn't interrupt
					
			log.fine("File: " + srcEncFile.getAbsolutePath());
			pubIt(numDone + 1, srcEncFile);  // info to fill progress dlg fields
			
			// The output name comes from the clear name stored in the headers, not from the
			// encrypted file's name.
			File decOut = makeDecryptFilename(_toBeDecMap.get(srcEncFile).getName());
			DecOutComes outcome = aCryptSetUp.initAndDec(
							 srcEncFile, decOut, _toBeDecMap.get(srcEncFile));
			// Counted whatever the outcome, so numDone means files attempted.
			numDone++;
			switch (outcome) {
				case OK: 
					// Only OK advances the bar, e.g. 3 done of 8 gives 100*3/8 = 37.
					setProgress(100*numDone/NUM_FILES_TO_DEC);
					// A brief pause gives the event thread a chance to run; an interrupt here is
					// ignored.
					try { Thread.sleep(1); } catch (InterruptedException e) { }
					break;
				case X_SKIP:
					// The post-increment tests the old count, so only the first ten skipped or
					// failed names are kept.
					if (numSkipOrFail++ < 10) { NOT_DONE_NAMES.add(srcEncFile.getName()); }
					break;
				case XOTH:
					if (numSkipOrFail++ < 10) { NOT_DONE_NAMES.add(srcEncFile.getName()); }
					if (Msg.YNRenum.YES_R == is) break;
					//else ask what to do about continuing ...
					Point p = _cpDlg.getLocationOnScreen();
					is = InvokeAndWaitMsg.yesNoRemember(
							"&emsp;Can't decrypt:<br/><br/>" + srcEncFile.getName(), 
							decContinueOpts, "Decrypt Failed",
							new Point(p.x + 100, p.y + 100));
					// Any answer other than YES or YES_R cancels without interrupting and leaves
					// the loop, so done reports a canceled run.
					if (Msg.YNRenum.YES == is || Msg.YNRenum.YES_R == is) break;
					else { cancel(false); break files; }
			} // switch
		}
		log.info("Candidates: " + NUM_FILES_TO_DEC + ";  Decrypted: " + numDone);
		return null;
	} // doInBackground() ---------------------------
	
	/** publish info ~> process()  */
	private void pubIt(int num, File srcEncFile) {
		String s = String.format("%,d", srcEncFile.length());
		EncHeadersAndClear EHAC = _toBeDecMap.get(srcEncFile);
		// Yields e.g. "Decrypting file 2 of 5|(1,234 bytes)|clear name|encrypted name|time", in
		// that field order.
		String pubRes = "Decrypting file " + num + " of " + NUM_FILES_TO_DEC
				+ "|(" + s	+ " bytes)"
				+ "|" + EHAC.getName()
				+ "|" + srcEncFile.getName()
				+ "|" + EHAC.getEncTime();
		publish(pubRes);
	}

	/** edt. passes the published fields for the current file
	 *  (num/total, file size, orig-clear-name, enc-file-name,
	 *  time of encryption) to the progress dlg.
	 */
	@Override
	protected void process(List<String> pubs) {
		_cpDlg.processDecChunks(pubs);
	}
	
	@Override
	protected void done() {
		String doneMsg = "<html><div style='font-size:16pt; color:black; background-color:rgb(225,225,225)'><center>";
		boolean bool = false;
		// get rethrows a background failure wrapped in ExecutionException; a CancellationException
		// is swallowed so the summary is still built.
		try { this.get();  } 
		catch (ExecutionException e) {
			// Marks that an error message was written, which suppresses the results summary.
			bool = true;
			doneMsg += "Can't continue decryption a/c ";
			Throwable t = e.getCause();
			if (t instanceof GeneralSecurityException) {
				doneMsg += "wrong key or decryption method" + NL2;
				doneMsg += "SecKey alias: " + PropsZC.getProps().getSecKeyAlias()   
						+  "   Cipher: " + aCryptSetUp.getCipher().getAlgorithm();
			} else if (t instanceof IOException) {
				doneMsg += "got input/output errror";
			} else if (t instanceof InvocationTargetException) {
				doneMsg += "couldn't complete user choice dialog";
			} else {
				doneMsg += "Unexpected problem: ";
			}
			doneMsg += NL2 + "<hr>techie info " + Consts.NL + t.toString();
		} 
		catch (CancellationException | InterruptedException e) { }

		if (!bool) {   // no exception
			doneMsg += Consts.NL;
			doneMsg += "<b>Decryption Results</b>"
					+  "&ensp;&mdash; for "
					+  _toBeDecMap.size() 
					+  " encrypted files" + NL2;
			// E.g. numDone 7 with numSkipOrFail 2 reports 5 decrypted and 2 skipped or failed.
			doneMsg += (numDone-numSkipOrFail) + " successfully decrypted"
					+  "&emsp;&hellip;&thinsp;"
					+  numSkipOrFail + " skipped or failed" + NL2;
			if (this.isCancelled()) {
				doneMsg = "<p style='font-size:18pt'>&ensp;&mdash"
					    +  " Decryption Canceled</p>" + Consts.NL	+ doneMsg;
			}
			// Lists at most five names; the list holds min(count, 10) entries, which is never
			// fewer than lim, so every get is in range.
			if (numSkipOrFail > 1) {
				String s1="";
				int lim = Math.min(numSkipOrFail, 5);
				for (int j=0; j<lim; j++) 
					s1 += NOT_DONE_NAMES.get(j) + Consts.NL;
				doneMsg += "<p style='font-size:14pt'><b>" + "Here's first " + 
							lim + " files" + "</p>" +
						"<p>" + s1;
			}
		}
		// Reached in every case: error, cancel or normal summary.
		_cpDlg.setDoneMsgAndBox(doneMsg);
	}

}
