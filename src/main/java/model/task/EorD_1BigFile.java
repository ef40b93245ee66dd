package model.task;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.userMsg.Msg;

/** Encrypt/decrypt 1-big-file (e/d differs at constructor
 *  and EncBackTask/DecBackTask in doInBackground()).
 */
public class EorD_1BigFile implements ActionListener {

	/**
	 * Only one stream pair is set, depending on the constructor; the other two are null. The tasks
	 * read and write these streams but never close them.
	 */
	final BufferedInputStream _bis;
	final ZipOutputStream _zos;
	final ZipInputStream _zis;
	final BufferedOutputStream _bos;

	final OneFileTask oneFileTask;  // EncBackTask or DecBackTask, chosen by the constructor
	final JDialog prcssDlg;
	final JTextField tf = new JTextField();
	
	private final JButton cancelBtn = new JButton("Cancel");

	public OneFileTask getOneFileTask() { return oneFileTask; }
	public JDialog getPrcssDlg() { return prcssDlg; }
	
	/** Encryption: copies bisIn into zos 
	 *  @param len size shown in the dialog */
	public EorD_1BigFile(BufferedInputStream bisIn, ZipOutputStream zos, long len) {
		_bis = bisIn;
		_zos = zos;
		_zis = null;
		_bos = null;

		// The dialog is modal. It is hidden and disposed when the task's state becomes DONE.
		prcssDlg = new JDialog(ViewControl.jframe, "Large File Encryption", true);
		dlgSetup(len);
		oneFileTask = new EncBackTask();
	}

	/** Decryption: copies inz into bos 
	 *  @param len size shown in the dialog */
	public EorD_1BigFile(ZipInputStream inz, BufferedOutputStream bos, long len) {
		_bis = null;
		_zos = null;
		_bos = bos;
		_zis = inz;

		prcssDlg = new JDialog(ViewControl.jframe, "Large File Decryption", true);
		dlgSetup(len);
		oneFileTask = new DecBackTask();
	}
	

	private void dlgSetup(long len) {
		prcssDlg.add(
				makeDlgBox(len));  // fields: len, progress, cancel-button
		prcssDlg.pack();
		prcssDlg.setMinimumSize(new Dimension(250,100));
		prcssDlg.setLocation(ViewControl.jframe.getLocation());
		cancelBtn.addActionListener(this);
	}

	private Box makeDlgBox(long len) {
		tf.setText("Done: 0 so far");
		tf.setFont(Fonts.F_ARIAL_14);
		Box bx = Box.createVerticalBox();
		bx.add(Boxes.cra(5,30));
		bx.add(new JLabel("Large file ciphering: " + String.format("%,d", len)));
		bx.add(Boxes.cra(5,10));                            
		bx.add(tf);             
		bx.add(Boxes.cra(5,20));                            
		bx.add(cancelBtn);      
		bx.add(Boxes.cra(5,20));                            
		for (Component c : bx.getComponents()) {
			((JComponent) c).setAlignmentX(0.5f);
		}
		return bx;
	}
  
	@Override
	public void actionPerformed(ActionEvent e) {
		if (cancelBtn == e.getSource()) {
			// cancel(false) does not interrupt; the copy loop notices the cancel at its next
			// chunk. It returns false once the task has already completed.
			if (! oneFileTask.cancel(false)) 
				Msg.info(Consts.NL + "Can't cancel job - it's too far along." + Consts.NL,
						"Job Completing");
		}
	}

//***************************************************************************************
	/** The method doInBackground is set at construction to either Enc~ or DecBackTask */
	public abstract class OneFileTask extends SwingWorker <Void, Integer>
										  implements   PropertyChangeListener {
		/**
		 * The copy buffer is 64 KiB. numRead holds the size of the latest read chunk.
		 */
		byte[] buf = new byte[65536];
		int numRead = 0;
		volatile long doneAmt = 0;
		
		OneFileTask() {
			// The task listens to its own events so it can close the dialog when it finishes.
			this.addPropertyChangeListener(this);
		}

		// ***** for propertyChange(event) and process(list) *****
		
		/** republishes progress changes; closes the dialog when the task is done */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if ("progress".equals(evt.getPropertyName())) {
				publish( (Integer) evt.getNewValue() );  // processed by our process at will of swing
			} else if ("state".equals(evt.getPropertyName())) {
				if (SwingWorker.StateValue.DONE == evt.getNewValue()) {
					prcssDlg.setVisible(false);
					prcssDlg.dispose();
				}
			}
		}

		@Override
		protected void process(List<Integer> chunks) {
			// Swing may merge several published chunks into one call; the running total is shown.
			long totalamount = doneAmt;
			tf.setText("Done: "+ String.format("%,12d", totalamount ));
			prcssDlg.repaint();
		}

		/** reports an unexpected failure unless cancelled */
		@Override
		public void done() {
			// A cancelled task shows no message. get() would only throw CancellationException.
			if (this.isCancelled()) {
				return;
			}
			try { this.get();  }
			catch (ExecutionException e) { 
				Msg.except(
					"<br/>Unexpected problem.&emsp;Remaining decryption canceled.", 
					prcssDlg.getTitle() + " Canceled"
							,ViewControl.jframe, e);
			} 
			catch (InterruptedException | CancellationException e) { 
			}
		}
	}
	
	// ********************************************************************
	private class EncBackTask extends OneFileTask {
		
		/** Copies the clear input into the zip output stream,
		 *  publishing the running byte count. */
		@Override
		protected Void doInBackground() throws Exception  { 
			while ((numRead = _bis.read(buf)) != -1) {
				// Cancellation is checked after a read, so the chunk just read is dropped rather
				// than written.
				if (this.isCancelled()) { 
					break;
				}
				_zos.write(buf, 0, numRead);
				doneAmt += numRead;
				publish(numRead);
			}
			return null;
		}
	}
	
	// ********************************************************************
	private class DecBackTask extends OneFileTask {

		@Override
		protected Void doInBackground() throws IOException  {
			while ((numRead = _zis.read(buf)) != -1) {
				if (this.isCancelled()) { 
					break;
				}
				_bos.write(buf, 0, numRead);
				doneAmt += numRead;
				publish(numRead);
			}
			return null;
		}
	}
	
}
