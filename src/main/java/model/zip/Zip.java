/*
 * Writes the ZipCndtt entries marked for inclusion into one .zip archive in the configured output
 * folder, and shows a modal progress dialog that the user can cancel. makeZipArchive makes the
 * folder if needed, asks before overwriting, opens the shared ZipOutputStream and starts
 * ZipWorker, then blocks while the modal dialog is shown. ZipWorker copies each included file on a
 * background thread and posts a percent value, which the dialog shows through its property
 * listener. When the worker ends, done() runs on the event thread, swaps the dialog to a result
 * message, and deletes the archive on cancel or failure. Pressing OK then hides the dialog and
 * unblocks makeZipArchive.
 */
package model.zip;

import static resources.Consts.NL;
import static view.Borders.EMPTY_10_10;
import static view.Boxes.cra;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import model.zip.Dec_EncFileNames_TblMdl.ZipCndtt;

import utils.CdecLogger;
import utils.props.PropsZC;

import view.MsgViewUtils;
import view.ViewControl;
import view.userMsg.Msg;

public class Zip {

	/**
	 * Candidates in table order. Only those with includeInZip set are written, but the full array
	 * length is the progress denominator.
	 */
	private final ZipCndtt[] _zipCndtts;
	/**
	 * One worker per Zip instance. A SwingWorker runs only once, so a second archive needs a new
	 * Zip.
	 */
	private ZipWorker zipWorker;
	private final ZipProgressDlg zipPrgDlg;
	/**
	 * Set in makeZipArchive and read by done() for the result text and for deleting an unfinished
	 * archive.
	 */
	private File zipFile;
	/**
	 * Opened by makeZipArchive before the worker starts, written only on the worker thread, and
	 * closed after the worker ends.
	 */
	private ZipOutputStream zos;

	/**
	 * Copy buffer of 65,536 bytes for each read.
	 */
	static final int BUF_SIZE = 64 * 1024;
	static final String NL2 = NL + NL;
	private static final Logger log = CdecLogger.getLogger( Zip.class);

	
	public Zip( ZipCndtt[] zipCndtts) {
		_zipCndtts = zipCndtts;
		zipWorker = new ZipWorker();
		zipPrgDlg = new ZipProgressDlg();
	} // ctor

	
	/** Display overwrite check and, if OK, make the .zip file. */
	public void makeZipArchive() {
		try {
			// Make the output folder if it doesn't exist
			File ofDir = new File( PropsZC.getProps().getZipOutputDir()); 
			// mkdirs returns false on failure, so the folder is reported only when it neither
			// existed nor could be made.
			if ( !ofDir.exists() && (!ofDir.mkdirs())) {
				throw new IOException( "Output folder for .zip file&hellip; <b>" +
						ofDir.getAbsolutePath() +"</b>" +NL2 + "doesn't exist and can't make it." + NL);
			}
			// Check if zip file name already exists.
			zipFile = new File( ofDir, PropsZC.getProps().getZipName());
			// A prompt result of 1 leaves the existing file untouched and returns before any
			// stream is opened.
			if ( zipFile.exists() &&
					(1 == Msg.yesNo( 
						"Zip file: <b>" + zipFile.getAbsolutePath() +"</b>&ensp;already exists!\n\n" +
						"&emsp;&emsp;&hellip;&ensp;Write over?",  zipFile.getAbsolutePath() + " Already Exists"))) {
				return;
			}
			// FileOutputStream truncates an existing file here, so from this point the old
			// archive's contents are gone even if zipping is later canceled.
			zos = new ZipOutputStream( new BufferedOutputStream( new FileOutputStream( zipFile)));
			zos.setLevel( ZipOutputStream.STORED); // no compression
			// The worker must start before the modal setVisible call below, because that call
			// blocks this thread until OK hides the dialog.
			zipWorker.execute();
			zipPrgDlg.setLocationRelativeTo( ViewControl.jframe);
			zipPrgDlg.setVisible( true); // a modal call; returns when dlg goes invisible
			// Reached only after OK is pressed, and the OK button appears only after done() has
			// run on the event thread.
			zos.close();
			log.info( "Encrypted zip file: " +zipFile.getAbsolutePath() +" made");
		} catch( CancellationException | IOException ioe) {
			// One catch serves both exception types, and the reason text is picked by the type.
			String reason = (ioe instanceof IOException ? "Got an I/O error." : "Zipping canceled.");
			Msg.except( "Zipping Stopped.&emsp;" +reason +NL2 +"Didn't make zip file" +NL2 + zipFile, 
					"Can't Make Zip File", ioe);
		}
	} // makeZipArchive


	/**
	 * Modal dialog that shows the worker's progress and later its outcome. It listens to its own
	 * Cancel and OK buttons and to the worker's property events.
	 */
	class ZipProgressDlg extends JDialog implements ActionListener, PropertyChangeListener {
		private final JLabel title;
		private final JButton cancelBtn;
		private final Box topBox = Box.createVerticalBox();
		private final JProgressBar jProgressBar;
		private final JButton okBtn = new JButton( " OK ");
		private final Box doneBox = Box.createVerticalBox();

		@Override
		public void actionPerformed( ActionEvent ae) {
			Object source = ae.getSource();
			// cancel(true) interrupts the worker thread. The worker also polls isCancelled between
			// files and between buffer reads, and done() then gets a CancellationException.
			if( cancelBtn == source) { // cancel the remaining zipping
				zipWorker.cancel( true);
				zipWorker = null;
			} else if( okBtn == source) {
				// Hiding the modal dialog returns control to makeZipArchive, which is blocked in
				// setVisible(true).
				setVisible( false);
				dispose();
			}
		} // actionPerformed

		@Override
		public void propertyChange( PropertyChangeEvent pce) {
			String propName = pce.getPropertyName();
			Object val = pce.getNewValue();
			// SwingWorker fires progress events on the event thread with an Integer from 0 to 100,
			// which matches the bar's range.
			if( "progress".equals( propName)) {
				jProgressBar.setValue( (Integer)val);
			}
		} // propertyChange

		public ZipProgressDlg() {
			super( ViewControl.jframe, "Zip Progress", true/*modal*/);
			title = MsgViewUtils.makeTitle( "Zipping Progress");
			title.setForeground( Color.white);
			title.setPreferredSize( new Dimension( 400,  60));
			title.setMaximumSize( new Dimension( 400,  60));
			jProgressBar = new JProgressBar( 0, 100/*maximum*/);
			cancelBtn = new JButton( "Cancel Remaining ");
			cancelBtn.addActionListener( this);
			// top box fills grey (very dark grey) panel
			topBox.add( cra( 5,15));
			topBox.add( title);
			topBox.add( cra( 5,30));
			topBox.add( jProgressBar);
			topBox.add( cra( 5,20));
			topBox.add( cancelBtn);
			topBox.add( Box.createVerticalGlue());
			// set all horizontal stuff to center align and dark grey
			for( Component cmp : topBox.getComponents()) {
				((JComponent)cmp).setAlignmentX( Component.CENTER_ALIGNMENT);
				((JComponent)cmp).setBackground( Color.darkGray);
			}
			topBox.setBorder( EMPTY_10_10);
			topBox.setOpaque( true);
			topBox.setBackground( Color.darkGray);
			add( topBox);
			// The window's close control does nothing, so only the OK button shown after
			// completion dismisses the dialog.
			setDefaultCloseOperation( DO_NOTHING_ON_CLOSE);
			pack();
		} // ctor


		/** Progress complete; replace the progress view with the completion msg and an OK button */
		public void setCompleteMsgLbl( String msg) {
			// A CRLF pair is replaced whole, so no stray carriage return is left before the break.
			String html = msg.replaceAll("(\r\n|\n)", "<br/>");
			JEditorPane msgEP = new JEditorPane( "text/html", html);
			msgEP.setText( html);
			msgEP.setMinimumSize( msgEP.getPreferredSize());

			okBtn.setText( "<html><p style='font-size:16pt;padding:8 12'>O&thinsp;K</p>");
			okBtn.addActionListener( this);
			doneBox.add( msgEP);
			doneBox.add( cra( 5,25));
			doneBox.add( okBtn);
			// Clearing the box removes the progress bar and Cancel button. Only the title is added
			// back, above the message.
			topBox.removeAll();
			topBox.add( cra( 5,15));
			topBox.add( title);
			topBox.add( cra( 5, 50));
			topBox.add( doneBox);
			topBox.add( cra( 5, 15));
			
			doneBox.setVisible( true);
			// revalidate and pack lay out the new children and resize the window to 500 by 450.
			topBox.revalidate();
			setPreferredSize( new Dimension( 500,450));
			pack();
			repaint();
		} // setCompleteMsgLbl
		
	} // class ZipProgressDlg


	/** Worker thread to zip encrypted files 1 at a time.
	 * On completion the zipPrgDlg shows the result.
	 */
	class ZipWorker extends SwingWorker<Integer, Void> {

		@Override
		protected Integer doInBackground() throws Exception {
			// Progress events from setProgress reach the dialog only after this registration,
			// which happens on the worker thread before the first file is written.
			addPropertyChangeListener( zipPrgDlg);
			int zipAddCount = 0;
			for( ZipCndtt zc : _zipCndtts) {
				// After a cancel, each remaining pass of the loop adds nothing.
				if( zc.includeInZip && !isCancelled()) {
					addToZipAll( zc);
					// The count of included files is divided by the whole array length. With 4
					// candidates and 2 included, the bar shows 25 then 50. With all 4 included, it
					// shows 25, 50, 75 and 100.
					setProgress(100 * ++zipAddCount / _zipCndtts.length);
				}
			}
			log.info( "Zipped: " +zipAddCount);
			return zipAddCount;
		} // doInBackground
		
		// Zip-add each encrypted file into the zip file
		private void addToZipAll( File f) throws IOException {
			try {
				// Each entry is named by file name only, so folder paths are dropped. Two files
				// that share a name make ZipOutputStream throw a duplicate-entry ZipException.
				ZipEntry zipEntry = new ZipEntry( f.getName());
				zos.putNextEntry( zipEntry);
				byte[] buffer = new byte[BUF_SIZE];
				int bytesRead = -1;
				FileInputStream fis = new FileInputStream( f);
				BufferedInputStream bis = new BufferedInputStream( fis);
				// The copy stops at end of file or on cancel. The entry is still closed either
				// way, so a canceled file is left partly written.
				while(( bytesRead = bis.read( buffer)) > -1 && !isCancelled()) {
					zos.write( buffer, 0, bytesRead);
				}
				zos.closeEntry();
				bis.close();
			} catch ( IOException ioe) {
				// Takes the first stack frame whose class name doesn't start with java, then adds
				// frames 1 and 2, so the message points at the calling code.
				StackTraceElement offendingCode = null;
				for( StackTraceElement ste : ioe.getStackTrace()) {
					if( ste.getClassName().startsWith( "java")) {
						continue;
					} else {
						offendingCode = ste;
						break;
					}
				}
				// The rethrown IOException ends doInBackground, and done() receives it wrapped in
				// an ExecutionException.
				throw new IOException( 
					NL +ioe.getMessage() + NL2 +
					"File location: " +f.getAbsolutePath() +NL2 +
					"<hr><br/>" +
					"@" +offendingCode +NL2 +
					ioe.getStackTrace()[1] +NL2 +
					ioe.getStackTrace()[2]
				);
			}
		} // addToZipAll
		
		
		/** Run only after all inBackground work complete.  Shows the outcome in the
		 *  ZipProgressDlg: normal completion, failure or cancellation.  On an I/O execution
		 *  error or an interruption, an error dialog containing the cause is displayed.
		 */
		@Override
		protected void done() {
			final String LBL_FORMAT = "<html><div style='font-size:16pt'>";  
			int cnt = 0;
			try {
				// get() reports how the worker ended: a CancellationException after a cancel, or
				// an ExecutionException wrapping any exception thrown by doInBackground.
				cnt = get();  // # zipped entries
				zos.close();
			} catch( CancellationException ce) {
				zipPrgDlg.setCompleteMsgLbl( LBL_FORMAT + "<br/><br/><center><p>&hellip; &emsp;Zipping Canceled");
				// deleteOnExit is the fallback when the file can't be removed now.
				if( !zipFile.delete()) // if can't delete it now do it when app quits
					zipFile.deleteOnExit();
				return;
			} catch( ExecutionException ee) {
				// Only an I/O cause gets the error dialog. Any execution failure still deletes the
				// archive and shows the failure text.
				if( ee.getCause() instanceof IOException)
					Msg.except( "Unexpected execution IO error in background thread", "Can't Make ZipFile", ee);
				if( zipFile.exists()) {
					if( !zipFile.delete())
						zipFile.deleteOnExit();
				}
				zipPrgDlg.setCompleteMsgLbl( LBL_FORMAT + "<br/><br/><center><p>&hellip; &emsp;Zipping Failed");
				return;
			} catch( InterruptedException ie) {
				Msg.except( "Background thread interrupted error", "Can't Make ZipFile", ie);
			} catch( IOException ioe) {}

			// Each backslash in the parent path becomes a slash and a space, so C:\Users\x shows
			// as C:/ Users/ x.
			zipPrgDlg.setCompleteMsgLbl( 
				LBL_FORMAT + 
				"<p>&ensp;DoCrypt-Zip File&emsp;<b>" +zipFile.getName() +"</b></p>" +
				"<p>&ensp;Saved in<center><b>" +zipFile.getParent().replaceAll("\\\\", "/ ") +"</b></center></p>" +
				"<p>&ensp;contains <b>" +cnt+ "</b> zipped entries");
		} // done
		
	} // class ZipWorker
	
} // class Zip
