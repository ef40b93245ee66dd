/*
 * Builds a name-sorted list of SHA-1 fingerprints, each with absolute path and last-modified time,
 * for every file under the configured input root. The constructor lists the tree with
 * NodeListerWrkr, then hashes each file in a SwingWorker while a modal progress dialog blocks the
 * caller. The list is sorted once that dialog closes. When nothing is found the list is null, and
 * the constructor then throws FileNotFoundException.
 */
package utils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import resources.Consts;

import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * For breach confirmation &mdash;<br>
 * generates SHA-1 digests, with
 *<ol>
 *	<li> dates of last modifications
 *	<li>  Path and filename (truename)
 *</ol>	 
 * for all files from the input root.
 */
public final class FngrPrntMaker{
	private final List<FngrPrntAttributes> LST_DISK_FILES;
	private static final Logger log=CdecLogger.getLogger(FngrPrntMaker.class);
	
	
	/**
	 * Throws FileNotFoundException when there is nothing to fingerprint.
	*/	
	public FngrPrntMaker() throws FileNotFoundException{
		log.finest("Constructing: FngrPrntMaker");
		LST_DISK_FILES = fpCrrntFilesInPath();
		if(LST_DISK_FILES==null) throw new FileNotFoundException();  // '404'
		log.finest("End constructing: FngrPrntMaker");
	}
	
	
	/*********
	 /STATIC area
	****/
	// ************
	
	@SuppressWarnings("serial")
	private static final List<FngrPrntAttributes> fpCrrntFilesInPath(){
		log.finest("Fingerprint current files in path");
		PropsZC props = PropsZC.getProps();
		final NodeListerWrkr nlw=new NodeListerWrkr(props.getDirInputRoot());
		{ // LOAD FILES TO FNGR PR
			NodeListerWrkr.NodeListerPrgrssDlg nlDl = nlw.getPrgrssDlg();
			nlw.execute();
			// The file list is read right after this call returns, so this step counts on it
			// returning only once listing is done.
			nlDl.setVisible(true);    // READS
		}
		final List<File> allFilesUnderRootList = nlw.getNodeUtils().getAllFilesUnderRoot();
		if(allFilesUnderRootList.size()==0){
			Msg.error("Can't find anything to fingerPrint"+Consts.NL+Consts.NL+
				"No files and/or folders in path:"+Consts.NL+PropsZC.getProps().getDirInputRoot(),
				"Can't FingerPrint"
			); return null;
		}

		// Filled on the worker thread and read by this thread only after the modal dialog closes.
		final List<FngrPrntAttributes> fingerprints = new ArrayList<>();
		{
			new SwingWorker<List<FngrPrntAttributes>, String>(){
				final JDialog fngrPDlg;
				final JLabel progressLbl;
				{
					fngrPDlg = new JDialog(ViewControl.jframe,"Computing "+allFilesUnderRootList.size()+" Message Digests",true);
					progressLbl = new JLabel();	
				}				
				@Override
				protected List<FngrPrntAttributes> doInBackground() throws Exception {
					int i=1;
					// Directories are skipped, so the counter numbers files only; an unreadable
					// file still gets an entry with the zero digest from digestFileSHA1.
					for(File f :allFilesUnderRootList){
						if(f.isDirectory()) continue;
						publish(i++ +". "+f.getAbsolutePath());
				        byte[] digest= Digester.digestFileSHA1(f);
				        fingerprints.add(new FngrPrntAttributes(f.getAbsolutePath(), f.lastModified(),ByteUtils.byteArrayToHexString(digest)));
					}
					return fingerprints;
				}
				@Override
				protected void process(List<String> chunks) {
					// Several published lines can arrive together; only the newest is shown.
					progressLbl.setText(chunks.get(chunks.size()-1));
				}
				@Override
				protected void done() {
					// Hiding the modal dialog releases the setVisible call in doIt, which lets the
					// sort below run.
					fngrPDlg.setVisible(false);
					fngrPDlg.dispose();
				}
				public void doIt() {
					execute();
					
					Box jPnl = Box.createVerticalBox();
					jPnl.add(Boxes.cra(5,20));
					jPnl.add(new JLabel("Computing message digest for:"));
					jPnl.add(Boxes.cra(5,10));
					jPnl.add(progressLbl);
					jPnl.add(Boxes.cra(5,20));
					jPnl.setBorder(Borders.EMPTY_10_10);
					
					fngrPDlg.getContentPane().add(jPnl);
					fngrPDlg.pack();
					fngrPDlg.setMinimumSize(new Dimension(450,100));
					fngrPDlg.setPreferredSize(new Dimension(550,100));
					Rectangle r = ViewControl.jframe.getBounds();
			    	// Places the dialog a quarter of the frame's size in from its top-left corner;
			    	// a frame at x 100 with width 800 gives x 300.
			    	fngrPDlg.setLocation(r.x + r.width/4,r.y+ r.height/4);
					fngrPDlg.setVisible(true);
				}
			}.doIt();
		}
		// Sorts by name, through FngrPrntAttributes.compareTo.
		Collections.sort(fingerprints);
		return fingerprints;
	}
	
	
	
	public List<FngrPrntAttributes> getFilesOnDiskList(){ return LST_DISK_FILES;}
	
	
	/** 
	* main is turned off, use outside driver program			
	*/
	public static void mainXXX( String args[]) throws Exception{
		// Loads the named configuration before fingerprinting its input root.
		PropsZC.reSetProps("config-2.prop");
		new FngrPrntMaker();
	}
}
