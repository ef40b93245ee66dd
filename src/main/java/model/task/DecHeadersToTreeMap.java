/*
 * Decrypts the headers of a batch of encrypted inputs on a background worker; the inputs are
 * either the entries of a zip file or a set of files. Each success is collected in a TreeMap keyed
 * by the entry or file. decHeadersExec starts the worker and then shows a modal progress dialog,
 * so it returns only after the worker finishes or is cancelled. When a header fails to verify, the
 * worker asks the user whether to go on. The answer is kept in ynrEnum, which the worker and the
 * outer object share.
 */
package model.task;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingWorker;

import model.crypt.CryptSetUp;
import model.crypt.EncHeaders;
import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileKeys;

import utils.InvokeAndWaitMsg;

import view.ViewControl;
import view.userMsg.Msg;

//
// DecHeadersToTreeMap makes a TreeMap:
//  KEY:  ZipEntry|File  VALUE:  EncHeadersAndClear - decrypted headers.


public class DecHeadersToTreeMap
{
	private final DecHeaderWrkr decWrkr;
	/**
	 * A raw TreeMap, so its keys must compare with each other. File is Comparable, and zip entries
	 * are wrapped in MyZe so they are too.
	 */
	private final TreeMap toBeDecMap;
	private final DecHeaderPrgrssBarDlg prcssDlg;
	private final Vector<String> failedMapEntries = new Vector<>();
	private final Point _showPt;

	/**
	 * YES_R means keep going without asking again, and each worker run resets it to YES.
	 */
	protected Msg.YNRenum ynrEnum = Msg.YNRenum.YES;


	public TreeMap<?, EncHeadersAndClear> getTreeMap() {
		return toBeDecMap;
	}


	public Vector<String> getFailedMapEntries() {
		return failedMapEntries;
	}


	public Msg.YNRenum getYNRenum() {
		return ynrEnum;
	}


	/**
	 * execute comes first because the modal setVisible blocks until the worker's DONE state closes
	 * the dialog. Returns false only for a cancelled run, whether cancelled by the Cancel button
	 * or by answering No; runs that skipped some files still return true.
	 */
	public boolean decHeadersExec() {
		decWrkr.execute();
		prcssDlg.setLocation(_showPt);
		prcssDlg.setVisible(true);  // modal, holds while working
		if (decWrkr.isCancelled())  return false;
		return true;
	}


	public DecHeadersToTreeMap(ZipFile zf, CryptSetUp csu, Point ctr) {
		decWrkr = new DecZipFileWrkr(zf, csu);
		prcssDlg = new DecHeaderPrgrssBarDlg("Decrypting Original File Names", decWrkr);
		decWrkr.addPropertyChangeListener(prcssDlg);
		toBeDecMap = new TreeMap();
		_showPt = ctr;
	}


	public DecHeadersToTreeMap(File[] fileSet, CryptSetUp csu, Point ctr) {
		decWrkr = new DecSavedCnfgWrkr(fileSet, csu);
		prcssDlg = new DecHeaderPrgrssBarDlg("Decrypting Original File Names", decWrkr);
		decWrkr.addPropertyChangeListener(prcssDlg);
		toBeDecMap = new TreeMap();
		_showPt = ctr;
	}


	private abstract class DecHeaderWrkr extends SwingWorker<Void, Void>
	{
		protected final CryptSetUp _csu;
		protected final String _desORaes;


		DecHeaderWrkr(CryptSetUp csu) {
			_csu = csu;
			_desORaes = _csu.getDesOrAes();
		}


		/**
		 * Reads the encryption headers and then the rest of the input through the same stream. On
		 * a format failure it builds a message, asks the user, and cancels the worker if they
		 * choose No. It returns null on any verify failure, so the caller skips that input.
		 */
		protected EncHeadersAndClear verifyDcrFmt(InputStream is, String zipFilename) {
			EncHeadersAndClear ehc = null;
			try {
				EncHeaders eh = EncHeaders.getEncHeaders(is, MsgAndFileKeys.KeyType.KeyStore, _desORaes);
				ehc = EncHeadersAndClear.getEncHeadersAndClear_Task(is, eh, _csu);
			} catch (EncHeadersAndClear.VerifyFormatException vfe) {
				String badVerifyStr = "";
				if (EncHeadersAndClear.VerifyFormatException.Vfe.ch == vfe.vfe)
					badVerifyStr = zipFilename + " is not formatted like a "
					 + "DoCrypt encrypted file";
				else   // other failures keep their own message
					badVerifyStr = vfe.msg;
				boolean failure = !continueTrying(zipFilename, badVerifyStr);
				if (failure)        // user chose to stop trying
				 cancel(false);
				 // This return runs whether or not the worker was cancelled.
				 return null;
			}
			return ehc;
		}


		private boolean continueTrying(String decryMsg, String failureMsg) {
			// A remembered "don't ask again" answer skips the prompt.
			if (Msg.YNRenum.YES_R == ynrEnum)
				return true;
			String lead = "<html><p style='margin:10pt 22pt; font-size:15pt'>";
			String[] ynrStrs = {
			 lead + "<b>No</b>: stop trying ",
			 lead + "<b>Yes</b>: try other files ",
			 lead + "<b>Yes</b>: & don't ask again "};

			ynrEnum = InvokeAndWaitMsg.yesNoRemember(
			 "<div style='font:16pt arial; margin:10pt 15pt'>"
			 + "<p>Decryption Failed</p>"
			 + "<p>Can't decrypt &ensp;<b>" + decryMsg + "</b> </p>"
			 + "<p style='font-size:.96em'>" + failureMsg + "</p>"
			 + "<hr style='margin:32pt 0pt 0pt' width='25%' align='left'>"
			 + "<p  style='margin:8pt 0pt 0pt'>"
			 + "For more specifics: Decrypt above file with <i>DES&ndash;AES "
			 + "a File</i>."
			 + "</p>"
			 + "<p style='font-size:20pt; margin:48pt 0pt 0pt 196pt'>"
			 + "Want to try other files?<br/>",
			 ynrStrs, "File Can't Be Decrypted", _showPt);

			// Only an explicit No stops the run, and any other answer continues it.
			if (Msg.YNRenum.NO == ynrEnum)
				return false;
			return true;
		}


		/**
		 * Runs on the event thread after the worker ends. get rethrows anything doInBackground
		 * threw, such as a file that can't be opened, wrapped in ExecutionException, and that
		 * error is reported to the user.
		 */
		@Override
		protected void done() {
			if (isCancelled())
				return;
			try {
				get();           // only to surface exceptions from doInBackground
			} catch(ExecutionException ee) {
				Msg.except("<br/>Unexpected problem.&emsp;Remaining decryption "
				 + "canceled.", "Decryption Canceled",
				 ViewControl.jframe, ee);
			 } catch(InterruptedException e) {
			 } catch(CancellationException ce) {}
		}   // done
	}      // DecHeaderWrkr


	class DecSavedCnfgWrkr  extends  DecHeaderWrkr
	{
		private final File[] _encDirFiles;


		public DecSavedCnfgWrkr(File[] efiles, CryptSetUp csu) {
			super(csu);
			_encDirFiles = efiles;
		}


		//  DecSavedCnfgWrkr
		@Override
		protected Void doInBackground() throws IOException {
			int fn = 0;
			ynrEnum = Msg.YNRenum.YES;
			for (File file : _encDirFiles) {
				if (isCancelled())
					return null;
				int flin = ++fn;
				// Progress is set before each file is read, so with 3 files it reads 33, 66 and
				// 100. An empty array skips the loop entirely.
				setProgress(100 * flin / _encDirFiles.length);
				FileInputStream fis = new FileInputStream(file);
				EncHeadersAndClear genericEHC = verifyDcrFmt(fis, file.getName());
				// Close failures are ignored because the headers have already been read.
				try { fis.close(); } catch (IOException ioe) {}
				if (null != genericEHC)
					toBeDecMap.put(file, genericEHC);
			}
			return null;
		}
	}


	class DecZipFileWrkr extends DecHeaderWrkr{

		private final ZipFile _zipFile;


		public DecZipFileWrkr(ZipFile zf, CryptSetUp csu) {
			super(csu);
			_zipFile = zf;
		}


		@Override
		protected Void doInBackground() throws Exception {
			ynrEnum = Msg.YNRenum.YES;

			Enumeration<? extends ZipEntry> zEntries = _zipFile.entries();
			while(zEntries.hasMoreElements()) {
				if (isCancelled())
					return null;
				// The wrapper makes the key comparable by name, and getInputStream still finds the
				// entry.
				MyZe ze = new MyZe(zEntries.nextElement());
				InputStream is = _zipFile.getInputStream(ze);
				EncHeadersAndClear genericEHC = verifyDcrFmt(is, ze.getName());
				try { is.close(); } catch (IOException ioe) {}
				if (null != genericEHC)
					toBeDecMap.put(ze, genericEHC);
			}
			return null;
		}
	}   // DecZipFileWrkr


	/**
	 * Orders entries by exact name but tests equality ignoring case. TreeMap uses only compareTo,
	 * so "A.txt" and "a.txt" remain two separate keys.
	 */
	static class MyZe extends ZipEntry implements Comparable<ZipEntry>
	{
		MyZe(ZipEntry ze) { super(ze); }


		@Override
		public int compareTo(ZipEntry ze) {
			return getName().compareTo(ze.getName());
		}


		@Override
		public boolean equals(Object obj) {
			// A plain ZipEntry never equals a MyZe, even when it has the same name.
			if (!(obj instanceof MyZe))
				return false;
			ZipEntry inArg = (ZipEntry) obj;
			return getName().equalsIgnoreCase(inArg.getName());
		}
	}   // MyZe
}
