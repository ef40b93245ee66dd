/*
 * Lists the entries directly under a root folder on a background thread, turns each kept entry
 * into a TopLevel node under one ForDNode root, and then builds a NodeUtils over that finished
 * tree. While it works, it publishes the current entry name to a label and reports a percentage to
 * a modal progress dialog. The dialog listens to the worker's property changes and hides itself
 * when the state becomes DONE. The expected order is: construct, call execute, then call
 * setVisible(true) on the dialog. Because the dialog is modal, that call blocks until the work
 * ends. getNodeUtils returns null until doInBackground has finished.
 */
package utils;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;

import resources.Consts;

import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ViewControl;

public final class NodeListerWrkr 
	   extends SwingWorker<Void,String> {
	
	private final String 	_rootNodePath;
	private final ForDNode rootTreeNode;
	/**
	 * Assigned only as the last step of doInBackground, after every top-level node has been added.
	 */
	private       NodeUtils		nodeUtils;
	public  				 NodeUtils getNodeUtils() { return nodeUtils; }
	private final 		NodeListerPrgrssDlg prgrssDlg;
	public 					 NodeListerPrgrssDlg getPrgrssDlg() { return prgrssDlg; }
	
	/**
	 * Shared by the dialog layout and by process, which sets its text on the event thread to the
	 * latest published string.
	 */
	private final JLabel progressLbl = new JLabel();

	/**
	 * Absolute paths longer than this many characters are excluded by excludedLength.
	 */
	private final static int MAX_NAME_LEN = 220;

	private static final Logger log = CdecLogger.getLogger(NodeListerWrkr.class);

	/**
	 * Static, so it is shared across all workers. Once it becomes false, later length exclusions
	 * are no longer shown to the user. Each constructor resets it to true.
	 */
	private static boolean showNameLenExcludedFiles = true;

	/**
	 * Show progress of getting file names
	 */
	public class NodeListerPrgrssDlg 
		   extends JDialog
		implements PropertyChangeListener{

		private final JProgressBar jProgressBar;

		@Override
		public void propertyChange(PropertyChangeEvent pce) {
			String propertyName = pce.getPropertyName();
			Object	 nValue       = pce.getNewValue	();
			if ("progress".equals(propertyName)) {
	      jProgressBar.setValue((Integer) nValue  );				
			}
			if ("state"   .equals(propertyName) 
	    && SwingWorker.StateValue.DONE == nValue	){
				setVisible(false);
				dispose();
			}
		}

		// A worker that finished first has already hidden the dialog; showing it then would
		// block for good, as nothing is left to hide it.
		@Override
		public void setVisible(boolean b) {
			super.setVisible(b && !isDone());
		}
		
		//-------- Constructors ----------
		
		public NodeListerPrgrssDlg() {
			// Modal and owned by the main frame, so a setVisible(true) call blocks its caller
			// until the dialog is hidden.
			super( ViewControl.jframe , "File Lister" , true );
			jProgressBar = new JProgressBar(0, 100);
			JLabel bigLbl = new JLabel("<html><div><center>Making List of" + " <b>All</b> " + "Files Under Root Node");
			// Reads the enclosing worker's rootTreeNode, so the worker constructor must assign it
			// before creating this dialog.
			JLabel rootLbl = new JLabel( rootTreeNode.fORd.getAbsolutePath());
			
			JLabel inDirLbl = new JLabel("Looking in Folder");
			bigLbl. setFont( Fonts.F_ARIAL_20  );
			rootLbl.setFont( Fonts.F_ARIAL_16B );
			inDirLbl.setFont(Fonts.F_ARIAL_14  );
			
			Box bx = Box.createVerticalBox();
			bx.add(bigLbl);								bx.add( Boxes.cra(5,10) );
			bx.add(rootLbl);							bx.add( Boxes.cra(5,15) );
			bx.add(inDirLbl);							bx.add( Boxes.cra(5,10) );
			bx.add(progressLbl);   				bx.add( Boxes.cra(5,20) );
			bx.add(jProgressBar);        	bx.add( Boxes.cra(5,20) );
			bx.setBorder( Borders.EMPTY_10_10 );
			
			getContentPane().add( bx );
			pack();
			// Places the dialog's top-left corner a quarter of the frame's size in from the
			// frame's origin. For example, a frame at (100,50) sized 800x600 puts the dialog at
			// (300,200).
			Rectangle centrYpos = ViewControl.jframe.getBounds();		
	    setLocation(centrYpos.x+(centrYpos.width )/4
	    		       ,centrYpos.y+(centrYpos.height)/4);
		}		
	}

	//======== Set up dialog, worker thread contruct tree root,
	//                  add  property change listener to dialog
	public NodeListerWrkr( String rootNodePath) {
		log.info( "Get *All* Dirs ToSearch (no filter for: DirsIncluded or FileExtensions");

		_rootNodePath = rootNodePath;

		showNameLenExcludedFiles = true;
		// Must come before the dialog is created, because the dialog's constructor reads this
		// node's path.
		rootTreeNode = new ForDNode( new File(_rootNodePath) );

		prgrssDlg = new NodeListerPrgrssDlg();
		this.addPropertyChangeListener(prgrssDlg);
	}

	//======== Run worker to retrieve list of all file names
	@Override
	protected Void doInBackground() throws Exception {
		log.finest("getListFiles");

		int progress = 0;
		List<File> allTopLevelForD = getAllTopLevelForD(new File(_rootNodePath) );
		for( File topLevelForD : allTopLevelForD) {
			// Skipped entries still count toward progress, so the last entry still brings the
			// percentage to 100.
			if( topLevelForD == null || ! topLevelForD.exists() ) {
				progress++;
				continue;
			}
			publish( topLevelForD.getName() );
			TopLevel topLevel = new TopLevel( topLevelForD );
			// Top-level entries whose tree map ends up empty are left out of the tree.
			if( topLevel.getTreeMap().size() > 0 ) {
				rootTreeNode.add(topLevel);
			}
			progress++;
			// Uses integer division, so 3 entries out of 8 gives 37.
			setProgress( (100 * progress) / allTopLevelForD.size() );
		} // end for each top level for/d
		publish("Finishing up & Creating sums & Encrypt Prep . . .");
		// Built only after the loop, because the NodeUtils constructor adds up the root's children
		// once.
		nodeUtils = new NodeUtils(rootTreeNode);
		return null;
	}

	//========
	private static List< File > getAllTopLevelForD(File rootDir) {
		log.finest("getAllFilesDirs");

		List<File> fORdList = new ArrayList<File>();
		// listFiles returns null when the path is not a readable directory; an empty list then
		// means no entries and no progress updates.
		File[] fORdArr = rootDir.listFiles();
		if( fORdArr == null ) {
			return fORdList;
		}
		for( File fORd : fORdArr ) {
			if( excludeConstsExc(fORd) ) continue;
			if( excludedLength  (fORd) ) continue;
			fORdList.add(fORd); // all files and dirs (*except* excluded ones below)
		}
		return fORdList;
	}
	
	/**
	 * Returns true for three cases: a name ending in any Consts.EXCLUDE suffix, a file starting
	 * with "~$" that is under 300 bytes (which is also reported to the user), or a directory with
	 * no children. A directory whose listing returns null is kept.
	 */
	static boolean excludeConstsExc(File fORd) {
		for( String bad : Consts.EXCLUDE ) {
			if( fORd.getName().endsWith(bad) ) { return true; }
		}
		String[] childrn;
		// This condition is false only for a directory whose listing succeeds with zero children,
		// which falls through to the empty-folder return.
		if( ! fORd.isDirectory() || (childrn = fORd.list()) == null || childrn.length != 0) {
			if( fORd.isFile()
			&&  fORd.getName().startsWith("~$")
			&&  fORd.length() < 300	) {  // a temp file - not user created
				InvokeAndWaitMsg.info( Consts.NL+ "Excluded file:&emsp;"+ fORd.getName()
				           + Consts.NL+Consts.NL+Consts.NL
				           + "Files beginning with '~$' <b>and</b> less then 300 bytes are excluded"
				           + Consts.NL+Consts.NL + "&ensp;because they are usually <b>not</b> user files."
				           , "Excluded File");
				return true;
			}
			return false;
		}
		return true; // an empty folder
	}

	static boolean excludedLength(File fORd) {
		boolean   excluded  = false;
		// Measures the full absolute path, not just the name.
		int lenOfName  = fORd.getAbsolutePath().length();
		int lenOfExt = 0;
		int iPos = fORd.getName().lastIndexOf('.');
		if( iPos > -1 ) {
			// The extension length includes the dot, so "a.txt" gives 4.
			lenOfExt = fORd.getName().substring(iPos).length();
		}
		if( lenOfName  >  MAX_NAME_LEN 	|| lenOfExt > 50 ) {
			String parent = fORd.getParent();
			String msg = parent;
			// Long parent paths are shortened to their first 100 characters, then " ...", then
			// their last 20. For example, a 200-character parent becomes 124 characters.
			if( msg.length() > 150 ) {
				msg = parent.substring(0, 100)+" ..."+parent.substring(parent.length()-20);
			}
			msg =		 "DoCrypt <b>excludes</b> files or folders with "
				+ " &ensp; name > "+MAX_NAME_LEN+" characters &ndash;or&ndash;&ensp;"
				+	"file extension > 50 characters." 
				+ Consts.NL+Consts.NL + "<b>Excluded</b> &ndash; " + fORd.getName()
				+ Consts.NL+Consts.NL + "in parent folder: "      + msg
				+ Consts.NL+Consts.NL + " &emsp; &emsp; &emsp; &emsp; Show other files excluded?";
			excluded=true;	
			if( showNameLenExcludedFiles ) {
				// The user's answer decides whether later length exclusions are shown.
				showNameLenExcludedFiles = InvokeAndWaitMsg.yesNo(msg, "File Excluded");
			}
		}
		return excluded;
	}
	
	//========
	@Override
	protected void process(List<String> chunks) {
		int size = chunks.size();
		// Chunks may arrive in batches; only the newest one is shown.
		String crntDirTrimmed = chunks.get(size - 1);
		progressLbl.setText(crntDirTrimmed);
	}

	//========
	public static void mainXXX( String[] args ) {

		// Standalone run: loads properties, starts the worker, blocks on the modal dialog until
		// the worker is done, then shows the finished tree in a frame.
		PropsZC props = PropsZC.reSetProps("config-2.prop");
		
		NodeListerWrkr nodeListerWrkr = new NodeListerWrkr( props.getDirInputRoot() );
		
		NodeListerWrkr.NodeListerPrgrssDlg progress = nodeListerWrkr.getPrgrssDlg();
		nodeListerWrkr.execute();
		progress.setVisible(true);
		JTree jTree = new JTree( nodeListerWrkr.rootTreeNode );
		JScrollPane jScrollPane = new JScrollPane( jTree );
		JFrame jFrame = new JFrame();
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jFrame.add( jScrollPane, BorderLayout.CENTER );
		jFrame.setSize(400, 650);
		jFrame.setVisible(true);
	}
}
