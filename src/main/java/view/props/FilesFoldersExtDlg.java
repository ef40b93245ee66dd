/*
 * Builds a modal dialog in which the user checks rows in two tables and then saves the result: one
 * table lists top-level files and folders, the other lists file extensions. Two toggle buttons
 * swap which table the single scroll pane shows, and Choose All and Clear All act on whichever
 * table is in view. Every edit to either table model comes back through tableChanged. That call
 * recomputes the chosen file count and bytes by crossing each checked top-level entry's
 * per-extension totals with the checked extension rows, then rewrites the status labels and the
 * three message lines. Clicking column 1 of a folder row opens a tree dialog whose renderer bolds
 * the files whose extension is checked.
 */
package view.props;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import model.crypt.FileChoicesTblMdl;

import resources.Consts;

import utils.DirNode;
import utils.ForDNode;
import utils.NodeListerWrkr;
import utils.NodeUtils;
import utils.NotesWind_MouseListener;
import utils.NumAmt;
import utils.TopLevel;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.MyFileFolderExtTable;
import view.PropFF_EncCntrHelplDlg;
import view.ViewControl;

@SuppressWarnings("serial")
public class FilesFoldersExtDlg extends JDialog implements ActionListener, TableModelListener {

   /**
    * Value stored under "TotalAllFiles" in the aggregate map; it fills the fixed Total rows of the
    * status panel and is read by makeTtlStatPnl, so it must be set before that runs.
    */
   private final NumAmt aggregateSumNumAmt;
   private final NodeUtils nodeUtils;
   /**
    * ffTbl rows come from the top-level nodes and fExtTbl rows from the aggregate extension map;
    * both models report edits to this dialog.
    */
   private final MyFileFolderExtTable ffTbl, fExtTbl;
   /**
    * Shows one table at a time, and the identity of its viewport view is how the select buttons
    * pick their table.
    */
   private final JScrollPane scrlPane;
   private       NotesWind_MouseListener notesWinM;
   /**
    * Makes the sub-folder help window appear only on the first press on a non-folder tree node for
    * the life of this dialog.
    */
   private       boolean subFolderHelpShown = false;
	private final JPanel ttlStatPnl, statAndMsgPnl, contentPnl;

   /**
    * The two chosen-total labels and the three message lines are rewritten by setBytesNumTotal on
    * every table change.
    */
   private final JLabel bChosenTtlLbl = new JLabel(), numChosenTtlLbl= new JLabel(),
   						  msgLbls[]     = new JLabel[3];
   private final MyToggleButton ffRbtn = new MyToggleButton("<html><p style='margin:4pt'>Files & Folders"),
                                extRbtn = new MyToggleButton("<html><p style='margin:4pt'>File Extensions");

   /**
    * Not final because makeFfExtBtnBox and makeAllClearBtnBox create them during construction;
    * until then they are null.
    */
   private JButton qMarkBtn, selAllBtn, selNoneBtn;
	private final JButton   saveBtn, cancelBtn ;

   /**
    * Created on the first question-mark click and reused for later clicks.
    */
   PropFF_EncCntrHelplDlg ffOrEncCntrlHelpDlg = null;

   /**
    * Red frame used only while zero files are chosen; selectBorder replaces it once a file is
    * chosen.
    */
   private  static final Border 		      notifyBorder = new CompoundBorder(new LineBorder(Color.red, 3),
                                                                      										  Borders.EMPTY_10_10);
	private  static final Border 		      selectBorder = new EmptyBorder(0,0,0,0);

   /**
    * Sources are matched by identity against each button; the closing test at the end sits outside
    * the else-if chain, so Save first saves and then also closes.
    */
   @Override  public void actionPerformed(ActionEvent ae) {

		AbstractButton clickBtn = (AbstractButton)ae.getSource();
				 // check all rows of the shown table
		if(selAllBtn == clickBtn)
		{
			// Only the table currently in the viewport is changed; the hidden table keeps its
			// checks.
			if(scrlPane.getViewport().getView() == ffTbl) ffTbl .getMyTblMdl().selectAll(true);
			else 							                 fExtTbl.getMyTblMdl().selectAll(true);

			// Repaints the viewport so the new check marks are drawn.
			scrlPane.getViewport().repaint();
		}
		// uncheck all rows of the shown table
		else if(selNoneBtn == clickBtn)
		{
			if(scrlPane.getViewport().getView() == ffTbl) ffTbl .getMyTblMdl().selectAll(false);
			else 							                 fExtTbl.getMyTblMdl().selectAll(false);
			scrlPane.getViewport().repaint();
		}
    // Click on the two rbtns create ScrlPane views & view state values
		else if(ffRbtn == clickBtn)
		{
			// Switching back to files and folders leaves any open tree dialogs in place; only the
			// switch to extensions closes them.
			scrlPane.getViewport().setView(ffTbl);
			ffRbtn.setSelectFontColorBorder(true);
			extRbtn.  setForeground(Color.gray);
			repaint();
		}
		else if(extRbtn == clickBtn)
		{
			// Tree dialogs belong to the files-and-folders view, so they are closed before the
			// extension table replaces it.
			removeAnyFFDlgs();
			scrlPane.getViewport().setView(fExtTbl);
			extRbtn.setSelectFontColorBorder(true);
			ffRbtn. setForeground(Color.gray);
			repaint();
		}

		else if( saveBtn == clickBtn) {

         // The included extensions are passed as the toString form of whatever the extension model
         // returns, while the files and folders are passed as returned.
         PropSaver.ffFExt(
               ffTbl.getMyTblMdl().getIncludedFfs_or_Exts(),
            fExtTbl.getMyTblMdl().getIncludedFfs_or_Exts().toString() );
		}
      else if( qMarkBtn == clickBtn) {
         if(ffOrEncCntrlHelpDlg == null) ffOrEncCntrlHelpDlg = new PropFF_EncCntrHelplDlg(this, true);
         ffOrEncCntrlHelpDlg.setVisible(true);
      }
      // Save and Cancel hide the dialog at once, while dispose is queued with invokeLater so it
      // runs after the current event has been handled.
      if(clickBtn==saveBtn || clickBtn==cancelBtn) {
			setVisible(false);
         SwingUtilities.invokeLater(new Runnable() { @Override public void run() { dispose(); } });
		}
	}

   /**
    * Called when the extension table is chosen; the "   Files  &  Folders  Tree" dialogs made by
    * show1RootFolderTreeDlg are owned by this dialog and match after trimming.
    */
   private void removeAnyFFDlgs() {
      Window[] wind = this.getOwnedWindows(); for(Window w : wind) {
         // matches() tests the whole title, so only owned dialogs whose title, leading spaces
         // aside, begins with "Files" are closed.
         if(w instanceof JDialog && ((JDialog) w).getTitle().trim().matches("Files.+")) {
            w.setVisible(false); w.dispose();
         }
      }
   }
	/**
	 * Any edit in either table, including Choose All and Clear All, recomputes the totals and
	 * messages.
	 */
	@Override public void tableChanged(TableModelEvent tme) { setBytesNumTotal(); }

	/**
	 * With zero files chosen, the status panel turns yellow with the red frame; otherwise it shows
	 * whole megabytes, counting 1,000,000 bytes per M.
	 */
	private void setBytesNumTotal() {

		NumAmt curNumAmt = currentNA();
		              // Reset first so the opaque state set in the zero-files branch does not
		              // linger after files are chosen again.
		              numChosenTtlLbl.setOpaque(false);

      if(curNumAmt.numFiles == 0)
      {
         bChosenTtlLbl.setText( "0");  numChosenTtlLbl.setText( "0");
         numChosenTtlLbl.setOpaque(true); ttlStatPnl.setBackground(Color.yellow);
         ttlStatPnl.setOpaque(true); ttlStatPnl.setBorder(notifyBorder);
      }
      else
      {
         // Integer division truncates, e.g. 12,345,678 bytes gives 12, padded with grouping to "
         // 12 M"; anything under 1,000,000 bytes is then replaced by "< 1 M".
         bChosenTtlLbl.setText(String.format("%,9d M", (curNumAmt.amtBytes/1000000))); // how many M
         if(curNumAmt.amtBytes<1000000) bChosenTtlLbl.setText("< 1 M");

         numChosenTtlLbl .setText(String.format("%,9d", curNumAmt.numFiles));

         ttlStatPnl.setOpaque(false); ttlStatPnl.setBorder(selectBorder);
      }
		// The message depends on how many rows are checked in each table, and on whether the
		// crossing of the two produced any file.
		setMsgLbls(makeMsg(ffORextSelected(), (curNumAmt.numFiles>0)));

		// Revalidates because the new label texts can change the preferred sizes in the right-hand
		// panel.
		statAndMsgPnl.revalidate();
		repaint();
	}

	/**
	 * Sums only the pairs in which both the top-level entry and the extension are checked; e.g. a
	 * checked folder whose map holds txt with 3 files and 3000 bytes and jpg with 2 files and 5000
	 * bytes gives 3 files and 3000 bytes when only txt is checked.
	 */
	private NumAmt currentNA() {

		NumAmt currNA = new NumAmt(0, 0l);

		FileChoicesTblMdl ffMdl = ffTbl.getMyTblMdl();

		// Rows are walked in model order, so index r addresses the same row in booleans() and
		// topLevel_or_ext().
		for(int r=0; r<ffMdl.booleans().length; r++) {
    		if( ffMdl.booleans() [r] ) { // top level file or folder is selected
				 // tm.topLevel_or_ext()[r]  the TopLevel selected
             //.getTreeMap()  FF >> NumAmt (num files by extension)
             for(Map.Entry entry :
                ((TopLevel) ffMdl.topLevel_or_ext()[r]).getTreeMap().entrySet() )
					 if(extenSelected((String) entry.getKey())) {
						  // Each matching extension's NumAmt is added into currNA, which starts at
						  // zero files and zero bytes and is returned.
						  currNA.add((NumAmt) entry.getValue());
					 }
			}
		}
		return currNA;
	}

	/**
	 * Scans the extension model linearly; the first case-insensitive match decides, and a key with
	 * no row counts as unchecked. The renderer also asks for "noFileExt" for names without a
	 * period.
	 */
	private boolean extenSelected(String key) {
		boolean selected = false;
      FileChoicesTblMdl fExtMdl =fExtTbl.getMyTblMdl();

		for(int i=0; i<fExtMdl.getRowCount(); i++) {
			if(key.equalsIgnoreCase((String)fExtMdl.topLevel_or_ext()[i])) {
				selected= fExtMdl.booleans() [i]; break;
			}
		} return selected;
	}

	/**
	 * Needs at least three colon-separated parts, which makeMsg supplies; e.g. "Files Chosen = 0
	 * Because: Nothing selected: " splits into "Files Chosen = 0 Because", " Nothing selected" and
	 * " ".
	 */
	private void setMsgLbls(String messages) {
   	String[]         messagesArray = messages.split(":");
   	for(int m=0; m<3; m++) {
   		msgLbls[m].setText(messagesArray[m]);
   	}
   		// Only the explanations of why nothing is chosen contain "Because", so only those get the
   		// translucent blue highlight.
   		if(msgLbls[0].getText().contains("Because")) {
   			msgLbls[0].setBackground(PropDisplayer.BLUE_TRANS);
   			msgLbls[0].setOpaque(true);
   		} else {
   			  msgLbls[0].setOpaque(false);
   		}
   		 // Replaces the 18-point font that makeboxesCheckedPnl set; since the constructor calls
   		 // this before the dialog shows, the first line is seen at 16 points.
   		 msgLbls[0].setFont(Fonts.F_ARIAL_16);
   }
	/** @return three colon-separated message parts, one per message label:
    * why no files are chosen, or how many Files & Folders and File Extensions boxes are checked
   */
	private static String makeMsg(int[] ffAndEintAy, boolean filesChosenForSave) {

		String ffsCheckedMsg = "";
		// The counts come from ffORextSelected and are never negative, so exactly one of the four
		// branches applies.
		int    ffsChecked = ffAndEintAy[0], extsChecked = ffAndEintAy[1];
   // nothing checked in either table
   if(ffsChecked == 0 && extsChecked == 0)
      ffsCheckedMsg 							 = "Files Chosen = 0 Because: Nothing selected"+":";
   // no Files & Folders checked
   else if(ffsChecked == 0 && extsChecked > 0)
      ffsCheckedMsg							 = "Files Chosen = 0 Because: No Checked Files & Folders"+":";
   // no File Extensions checked
   else if(ffsChecked > 0 && extsChecked == 0)
      ffsCheckedMsg							 = "Files Chosen = 0 Because: No Checked File Extensions"  +":";
										 // otherwise
   else if(ffsChecked > 0 && extsChecked > 0) {
      // Both tables have checks here, so filesChosenForSave separates a real result from the case
      // where no checked entry holds a checked extension.
      if(filesChosenForSave) ffsCheckedMsg = "Boxes checked: Files & Folders  =  " + ffsChecked+
                                             ": File Extensions  =  " + extsChecked;
      else              ffsCheckedMsg			    = "Nothing Chosen Because: No Selected Files have: Selected Extensions";
   }
	// keeps a blank third part after split(":")
		if(ffsCheckedMsg.endsWith(":"))
		ffsCheckedMsg+=" ";
		return ffsCheckedMsg ;
	}

	/**
	 * Counts checked rows in each model; the result is {files-and-folders count, extension count},
	 * in the order makeMsg expects.
	 */
	private int[] ffORextSelected () {

		int ffsChecked = 0, extsChecked = 0;

      for(Boolean  bool: ffTbl .getMyTblMdl().booleans()) if( bool) ffsChecked += 1;
      for(Boolean  bool :fExtTbl.getMyTblMdl().booleans()) if( bool) extsChecked+= 1;

      return new int[] {ffsChecked, extsChecked};
   }

   /**
    * Each call opens a new modeless tree dialog for one top-level folder; nothing tracks it except
    * removeAnyFFDlgs, which finds it by title.
    */
   void show1RootFolderTreeDlg(TopLevel rootNode) {

      JTree jTree = new JTree(rootNode);
      jTree.addMouseListener(new MouseAdapter() {
         @Override public void mousePressed(MouseEvent mev) {
           // Only the left button counts; a press between rows falls back to the nearest row, and
           // a press on a non-folder node opens the help window once.
           if(MouseEvent.BUTTON1 == mev.getButton()) {
              TreePath treePath = jTree.getPathForLocation(mev.getX(), mev.getY());
              if(treePath == null) treePath = jTree.getClosestPathForLocation(mev.getX(), mev.getY());
              if(! (treePath.getLastPathComponent() instanceof DirNode) && ! subFolderHelpShown) {
                  notesWinM = subFolderFileChooseHelp();
                  notesWinM.setVisible(true); subFolderHelpShown = true;
              }
           }
         }
      });
      // Rows are 30 pixels high, and the renderer bolds files by extension.
      jTree.setRowHeight(30); jTree.setCellRenderer(new TopLevelTreeCellRenderer());

      JScrollPane scrollPane = new JScrollPane(jTree,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      // Tree, viewport and scroll pane are made transparent so the pale background of tmplPnl
      // shows through.
      jTree.setOpaque(false); scrollPane.getViewport().setOpaque(false); scrollPane.setOpaque(false);
      jTree.setBorder(new EmptyBorder(0,8,0,0)); scrollPane.setViewportBorder(null);
      scrollPane.setBorder(null);

      JLabel lbl = new JLabel("<html><b>Bolded</b> files have chosen <b>and</b> saved file extensions");
      lbl.setFont(Fonts.F_ARIAL_12); lbl.setForeground(Color.gray);

      Box tmplPnl = Box.createVerticalBox();
      tmplPnl.add(Boxes.cra(5,16));
      tmplPnl.add(scrollPane);
      tmplPnl.add(Boxes.cra(5,8));
      tmplPnl.add(lbl);
      tmplPnl.add(Boxes.cra(5,8));
      tmplPnl.setPreferredSize(new Dimension(350,450)); tmplPnl.setMaximumSize(new Dimension(600,1000));
      tmplPnl.setBackground(new Color(250, 254, 254)); tmplPnl.setOpaque(true);

     // Owned by this dialog, and titled so that removeAnyFFDlgs matches it after trimming.
     JDialog ffTreeDlg = new JDialog(FilesFoldersExtDlg.this,"   Files  &  Folders  Tree");
     ffTreeDlg.add(tmplPnl); ffTreeDlg.pack();
     // Placed 225 pixels right of this dialog and 75 pixels above the table's scroll pane.
     ffTreeDlg.setLocation(getLocationOnScreen().x+225, scrlPane.getLocationOnScreen().y-75);
         ffTreeDlg.setVisible(true);
   }

   /**
    * Builds the help window from an HTML image tag that points at a classpath image drawn at 616
    * by 508, placed at the scroll pane's screen position.
    */
   private NotesWind_MouseListener subFolderFileChooseHelp() {

      URL msgURL = this.getClass().getResource("/resources/propEnc/ffExt/clickSubFileMsg.png");
      String msgString = "<html><img src='" + msgURL + "' width='616' height='508'></p></html>";

      return new NotesWind_MouseListener(
         this,
         "Can be Choosen for Scheduled Encryption Filter",
         msgString,
         scrlPane.getLocationOnScreen());
	}

   /**
    * Folder nodes render at 14 points; other nodes render at 10 points, or bold at 12 when the
    * saved properties include every extension or when their extension is checked in fExtTbl.
    */
   class TopLevelTreeCellRenderer extends DefaultTreeCellRenderer {

      /**
       * Read once per renderer, and therefore once per tree dialog, so later property changes do
       * not reach an open tree.
       */
      final String extInc = PropsZC.getProps().getExtensionsIncluded();
      final boolean isIncAll = extInc.equals("*all extensions*");

      @Override
      public Component getTreeCellRendererComponent(
         JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            JLabel lbl = (JLabel) super.getTreeCellRendererComponent(
                                          tree, value, selected, expanded, leaf, row, hasFocus);
            if(value instanceof DirNode) { lbl.setFont(Fonts.F_ARIAL_14);
            } else {
                  lbl.setFont(Fonts.F_ARIAL_10);
                  if(isIncAll) lbl.setFont(Fonts.F_ARIAL_12B);
                  else {

                     // The extension is the text after the last period, e.g. "report.tar.gz" gives
                     // "gz" and ".bashrc" gives "bashrc"; a name with no period is looked up as
                     // "noFileExt".
                     String nodeStrng = ((ForDNode) value).toString();
                     int last_Period_Ind = nodeStrng.lastIndexOf('.');
                     if(last_Period_Ind < 0 && extenSelected("noFileExt"))
                        lbl.setFont(Fonts.F_ARIAL_12B);
                     else if(last_Period_Ind >= 0 && extenSelected(nodeStrng.substring(last_Period_Ind+1)))
                        lbl.setFont(Fonts.F_ARIAL_12B);
                  }
               }
               return lbl;
      }
   }

   /**
    * Stand-alone launcher: loads a property file, runs the node lister with its progress dialog,
    * builds this dialog with no displayer (so no component listener is added), and exits once the
    * modal dialog returns.
    */
   public static void mainxxx(String[] args) throws Exception {

         PropsZC propsZC = PropsZC.reSetProps("config-2.prop");
         NodeListerWrkr nodeListerW = new NodeListerWrkr(propsZC.getDirInputRoot());
         NodeListerWrkr.NodeListerPrgrssDlg nodeListerDialog = nodeListerW.getPrgrssDlg();
         nodeListerW.execute(); nodeListerDialog.setVisible(true);
         NodeUtils nodeUtils = nodeListerW.getNodeUtils();

         FilesFoldersExtDlg filesFoldersExtDlg = new FilesFoldersExtDlg(null, nodeUtils);
	         // Overrides the do-nothing close set in the constructor, so the window's close box
	         // also ends the dialog here.
	         filesFoldersExtDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

         for(UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if("Nimbus".equals(info.getName())) {
               UIManager.setLookAndFeel(info.getClassName()); System.out.println("Nimbus look and feel");
            }
         }
         	filesFoldersExtDlg.setLocation(1800, 30);
         	filesFoldersExtDlg.setModal(true);
         	filesFoldersExtDlg.setVisible(true);

         	System.exit(-1);
   }

	/**
	 * Order matters: both tables and the aggregate total must exist before the panels that read
	 * them. The message labels and the Save and Cancel buttons are created before the builders
	 * that place them, and the first totals are computed last.
	 */
	public FilesFoldersExtDlg(PropEncDisplayer pDisplayer, NodeUtils nodeUtils) throws Exception {
      // modal so caller has to wait
		super(ViewControl.jframe, "Filter then Save...  Files & Folders  -and-  File Extensions",
				Dialog.ModalityType.APPLICATION_MODAL);

			 // The window's close box does nothing, so only Save or Cancel closes the dialog.
			 setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
     // The displayer receives this dialog's move, resize, show and hide events.
     addComponentListener(pDisplayer);

		  this.nodeUtils = nodeUtils;
     ffTbl= new MyFileFolderExtTable(FileChoicesTblMdl.makeModel(this.nodeUtils.getAllTopLevelNodes()));
     ffTbl.getModel().addTableModelListener(this);
     ffTbl.addMouseListener(new MouseAdapter() {
               @Override
               public void mouseClicked(MouseEvent mevent) {
                  // Only column 1 reacts; the view row is converted to a model row so the lookup
                  // still works when the view order differs from the model order.
                  int mousePtCol = ffTbl.columnAtPoint(mevent.getPoint());
                  if(mousePtCol != 1) return;        // exit here
                  // show the folder tree of the clicked top level folder
                  int rowForPoint        = ffTbl.rowAtPoint(mevent.getPoint());
                  int convertRowIndexToM = ffTbl.convertRowIndexToModel(rowForPoint);
                  TopLevel topLevel = (TopLevel) ffTbl.getMyTblMdl().getValueAt(convertRowIndexToM, 1);
                  File candidate = topLevel.fORd();
                  // Plain files open no tree; folders are looked up again by their name alone, as
                  // the root of the new tree.
                  if(candidate.isDirectory())
                     show1RootFolderTreeDlg(FilesFoldersExtDlg.this.nodeUtils.getATopLevelNode(candidate.getName()));
               }
            }
         );

	   TreeMap <String, NumAmt> aggFFTM = (TreeMap <String, NumAmt>) nodeUtils.getAggregateFileTreeMap();
      // An empty aggregate map aborts construction before any panel is built, so the caller gets
      // the exception instead of a dialog.
      if(aggFFTM.size() == 0) {
         throw new FileNotFoundException(Consts.NL +
                                          "Nothing found in this folder tree to encrypt." + Consts.NL + Consts.NL +
                                          "Folder effectively empty.*"                    + Consts.NL + Consts.NL +
                                          "* DoCrypt doesn't encrypt files ending in .crypt, or folders ending in ENC." +
                                          Consts.NL + Consts.NL +
                                          "There's not much utility gained" +
                                          " from 2 encryptions - especially so for any AES variant."  );
      }

	   aggregateSumNumAmt = (NumAmt) aggFFTM.get("TotalAllFiles");
	   // The extension rows are built from the same aggregate map the total was read from.
	   fExtTbl    = new MyFileFolderExtTable(FileChoicesTblMdl.makeModel(aggFFTM));
      fExtTbl.getModel().addTableModelListener(this);

      scrlPane = new JScrollPane(ffTbl, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   	scrlPane.setBackground(Color.white); scrlPane.getViewport().setBackground(Color.white);
   	scrlPane.setViewportBorder(new LineBorder(Color.white,4));
   	scrlPane.setBorder( new LineBorder(Color.darkGray,1));

      msgLbls[0] =  new JLabel();
      msgLbls[1] =  new JLabel();
      msgLbls[2] =  new JLabel();

   	bChosenTtlLbl.setFont(Fonts.F_ARIAL_22);
      numChosenTtlLbl.setFont(Fonts.F_ARIAL_22);
		saveBtn= new JButton("<html><p style='margin:5pt 6pt'> Save & Close ");
		cancelBtn= new JButton("<html><p style='margin:2pt 2pt'> Cancel");

		// ttlStatPnl is kept in a field because setBytesNumTotal recolors and reborders it later.
		ttlStatPnl        = makeTtlStatPnl();
		statAndMsgPnl     = makeRightSidePnl(makeboxesCheckedPnl(),
														 ttlStatPnl,
														 makeButtonBox());
		statAndMsgPnl.setAlignmentY(JComponent.TOP_ALIGNMENT);
   	Box lstPlusTitleBox = makeScrlPane_And_BtnBox(); lstPlusTitleBox.setAlignmentY(JComponent.TOP_ALIGNMENT);
		Box filterStatBox = Box.createHorizontalBox();
   	filterStatBox.add(lstPlusTitleBox);filterStatBox.add(Boxes.cra(50,5));
   	filterStatBox.add(statAndMsgPnl);
   	// painted content pane
      contentPnl = new JPanel() {
         @Override public void paintComponent(Graphics g) {
            super.paintComponent(g); paintBackground(g);
         }
      };
		contentPnl.setLayout(new BorderLayout(0, 0));
   	contentPnl.add(makeTitle(), BorderLayout.NORTH);contentPnl.add(filterStatBox);
   	contentPnl.setBorder(new EmptyBorder(10,15,30,35));contentPnl.setOpaque(true);
   	add(contentPnl);
   	// Fills the status labels before pack, so the initial layout is sized with their real text.
   	setBytesNumTotal(); pack();
   }

   /**
    * Component 0 is the title box; e.g. with a 120-pixel title and a 700-pixel panel, white fades
    * to peach over 0 to 120 and peach fades to light gray over 120 to 700. Then 2-pixel left,
    * right and bottom edges are drawn, and the original stroke is restored.
    */
   private void paintBackground(Graphics g) {
      Graphics2D g2d = (Graphics2D) g; Stroke oldStroke = g2d.getStroke(); g2d.setStroke(new BasicStroke(1));
      Rectangle rect = contentPnl.getBounds(); int compInd0=contentPnl.getComponent(0).getBounds().height;
      g2d.setPaint(new GradientPaint(0, 0,               Color.white, 0, compInd0,           PropDisplayer.PEACH_COLOR));
      g2d.fillRect(                  0, 0, getWidth(), compInd0);
      g2d.setPaint(new GradientPaint(0, compInd0, PropDisplayer.PEACH_COLOR, 0, rect.height,   Color.lightGray));
      g2d.fillRect(                  0, compInd0,       getWidth(), rect.height-compInd0);
    // edges over
      g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1));
      g2d.setPaint(new GradientPaint(0, 0,             Color.white, 0, compInd0,     PropDisplayer.PEACH_COLOR));
      g2d.drawRect(0,              0,                  2,            rect.height);
      g2d.drawRect(rect.width - 2, 0,                  2,            rect.height);
      g2d.drawRect(0,              rect.height - 2, rect.width,  2);
      g2d.setStroke(oldStroke);
   }

	/**
	 * Drops the final character of the input root and puts a space after each slash, e.g.
	 * "/home/data/" becomes "/ home/ data"; text over 35 characters switches both labels to
	 * smaller fonts.
	 */
	private Box makeTitle() {
		JLabel lbu = new JLabel("under", JLabel.LEFT); lbu.setFont(Fonts.F_ARIAL_16);
              lbu.setVerticalAlignment(JLabel.BOTTOM);
      String      dirInRt = PropsZC.getProps().getDirInputRoot();
		JLabel        lbr = new JLabel(dirInRt.substring(0,dirInRt.length()-1).replaceAll("/","/ "),
                JLabel.LEFT);
					 lbr.setFont(Fonts.F_ARIAL_22);
      lbr.setVerticalAlignment(JLabel.BOTTOM);
      if(lbr.getText().length()>35) {
         lbu.setFont(Fonts.F_ARIAL_10); lbr.setFont(Fonts.F_ARIAL_18);
      }

      Box titleBox = Box.createHorizontalBox();
          titleBox.add(Boxes.cra(25,5));
          titleBox.add(lbu);
          titleBox.add(Boxes.cra(20,5));
          titleBox.add(lbr);
          titleBox.add(Box.createHorizontalGlue());
          // Bottom alignment lines up the small "under" label and the larger path label along
          // their lower edges.
          for(Component comp : titleBox.getComponents()) {
                 ((JComponent) comp).setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
                 if(comp instanceof JLabel) ((JLabel) comp).setHorizontalAlignment(JLabel.LEFT);
          }
      // The toggle-button row sits above the path line, with a 36-pixel gap between them.
      Box scrlPnl_Plus_HorzVerBox = Box.createVerticalBox();
        scrlPnl_Plus_HorzVerBox.add(makeFfExtBtnBox());
        scrlPnl_Plus_HorzVerBox.add(Boxes.cra(5,36));
        scrlPnl_Plus_HorzVerBox.add(titleBox);
      scrlPnl_Plus_HorzVerBox.setBorder(new EmptyBorder(0,0,0,0));
      return scrlPnl_Plus_HorzVerBox;
   }

   /**
    * Also creates qMarkBtn, so this must run before any action can come from it; ffRbtn starts
    * selected to match the scroll pane, which starts on ffTbl.
    */
   private final JPanel makeFfExtBtnBox() {
         ffRbtn.setOther(extRbtn); extRbtn.setOther(ffRbtn);

         for(JToggleButton tToggleBtn: new JToggleButton[] { ffRbtn, extRbtn} ) {
            tToggleBtn.addActionListener(FilesFoldersExtDlg.this);
            tToggleBtn.setVerticalTextPosition(MyToggleButton.TOP);
            tToggleBtn.setHorizontalTextPosition(MyToggleButton.CENTER);
            tToggleBtn.setOpaque(false);
            // Both toggles share a fixed 270 by 50 size so the two labels occupy equal room.
            Dimension dim = new Dimension(270,50);
            tToggleBtn.setPreferredSize(dim);tToggleBtn.setMaximumSize(dim);
            tToggleBtn.setSize(dim);
         }
         ffRbtn.setSelectFontColorBorder(true); // initial state

         qMarkBtn = new JButton(ImageIconMaker.IMG_Q_MARK);
         qMarkBtn.setBorder(Borders.EMPTY); qMarkBtn.setContentAreaFilled(false);
         qMarkBtn.addActionListener(this); qMarkBtn.setAlignmentY(JButton.BOTTOM_ALIGNMENT);

         JLabel andLbl = new JLabel("-and-"); andLbl.setFont(Fonts.F_ARIAL_12I);
                        andLbl.setForeground(Color.gray);

         JPanel tmpltPanel1=new JPanel();
                tmpltPanel1.setLayout(new BoxLayout(tmpltPanel1,BoxLayout.X_AXIS));
                tmpltPanel1.add(Boxes.cra(25,5));
                tmpltPanel1.add(ffRbtn);
                tmpltPanel1.add(Boxes.cra(25,5));
                tmpltPanel1.add(andLbl);
                tmpltPanel1.add(Boxes.cra(25,5));
                tmpltPanel1.add(extRbtn);
                tmpltPanel1.add(Boxes.cra(25,5));
                tmpltPanel1.add(Box.createHorizontalGlue());
                tmpltPanel1.add(qMarkBtn);
                tmpltPanel1.setOpaque(false);
      return tmpltPanel1;
   }

	private final Box makeScrlPane_And_BtnBox() { Box vertBox1 = Box.createVerticalBox();
                                      vertBox1.add(scrlPane);
                                      vertBox1.add(Boxes.cra(5,10));
                                      vertBox1.add(makeAllClearBtnBox());
                                      vertBox1.setBorder(new EmptyBorder(16,25,0,0));
                                      return vertBox1;
	}

	/**
	 * Horizontally all three parts share one column; vertically there is a 35-pixel top gap, the
	 * totals, a 50-pixel gap, the messages, a gap that stretches from 50 to 250 pixels, and then
	 * the buttons.
	 */
	private static JPanel makeRightSidePnl(JPanel boxesCheckedPnl, JPanel ttlPnl, Box btnBox) {

		JPanel checkedPnl = new JPanel();
		GroupLayout hSelctLayout = new GroupLayout(checkedPnl);
		 checkedPnl.setLayout(hSelctLayout);
		 GroupLayout.SequentialGroup horizontalGroup = hSelctLayout.createSequentialGroup();
         horizontalGroup.addGroup(hSelctLayout.createParallelGroup()
									     .addComponent(ttlPnl)
                                 .addComponent(boxesCheckedPnl)
									     .addComponent(btnBox, GroupLayout.Alignment.CENTER) );
         hSelctLayout.setHorizontalGroup(horizontalGroup);
         GroupLayout.SequentialGroup vertiGroup = hSelctLayout.createSequentialGroup();
		       vertiGroup.addGap(35); // leaves some space between messages and the top
			    vertiGroup.addComponent(ttlPnl); vertiGroup.addGap(50);
			    vertiGroup.addComponent(boxesCheckedPnl); vertiGroup.addGap(50,50, 250);
				 vertiGroup.addComponent(btnBox);
        hSelctLayout.setVerticalGroup(vertiGroup);
        checkedPnl.setOpaque(false); return checkedPnl;
	}

	private JPanel makeTtlStatPnl() {

	   // Whole megabytes by integer division, e.g. 1,500,000 bytes shows as "        1M"; totals
	   // under 1,000,000 bytes show " <1M" padded to nine characters.
	   long mBytes = aggregateSumNumAmt.amtBytes/(1000000L);
	   JLabel aggBytesLbl = new JLabel(String.format("%,9d", mBytes)+"M");
       if(mBytes < 1l) aggBytesLbl.setText(String.format("%9s", " <1M"));

	   JLabel aggFilesLbl = new JLabel(String.format("%,9d", aggregateSumNumAmt.numFiles));

	   return layoutTtlStatPnl(aggFilesLbl, aggBytesLbl);
	}

	private JPanel makeboxesCheckedPnl() {

      // All three lines get 14 points and the first is raised to 18; setMsgLbls later sets the
      // first line to 16.
      for(JLabel lbl : msgLbls) { lbl                .setFont (Fonts.F_ARIAL_14);
  	        msgLbls[0].setFont(Fonts.F_ARIAL_18);
      }
	   JPanel msgBoxPanel = new JPanel(); msgBoxPanel.setLayout(new BoxLayout(msgBoxPanel, BoxLayout.Y_AXIS));
            msgBoxPanel.add(msgLbls[0]);msgBoxPanel.add(Boxes.cra(5,10));
            msgBoxPanel.add(msgLbls[1]);msgBoxPanel.add(Boxes.cra(5,10));
            msgBoxPanel.add(msgLbls[2]);
         // BoxLayout on the Y axis needs matching X alignments, or the message lines would be
         // centred against one another.
         for(Component comp : msgBoxPanel.getComponents()) ((JComponent) comp).setAlignmentX(JComponent.LEFT_ALIGNMENT);
         msgBoxPanel.setOpaque(false); return msgBoxPanel;
	}

	private Box makeAllClearBtnBox(){
		selAllBtn= new JButton("Choose All"); selNoneBtn= new JButton("Clear All");
		 Box boxHorizontal = Box.createHorizontalBox();
		     boxHorizontal.add(selAllBtn); boxHorizontal.add(Boxes.cra(15,5));
		     boxHorizontal.add(selNoneBtn);
		    // Both buttons report to actionPerformed, which applies them to the table currently in
		    // the scroll pane.
		    for(JButton seleBtn: new JButton[] { selAllBtn, selNoneBtn} ) { seleBtn.addActionListener(this);
		    	seleBtn.setFont(Fonts.F_ARIAL_14); seleBtn.setPreferredSize(new Dimension(200, 40));
		    }
		 return boxHorizontal;
	}

	/**
	 * Lays out a two-column grid: captions on the left, and on the right the live chosen labels
	 * and the fixed totals, in the rows chosen files, total files, chosen bytes and total bytes.
	 */
	private JPanel layoutTtlStatPnl(JLabel aggFilesLbl, JLabel aggBytesLbl) {

		JLabel filesChosenLbl = new JLabel( "Files chosen")
		  ,    filesChosenAggLbl= new JLabel( "Total")
		  ,    bytesChosenLbl = new JLabel("Bytes chosen")
		  ,    bytesChosenAggLbl= new JLabel("Total");

		      bytesChosenLbl.setFont(Fonts.F_ARIAL_16);
     filesChosenLbl.setFont(Fonts.F_ARIAL_16);
	  bytesChosenAggLbl.setFont(Fonts.F_ARIAL_12);
	  filesChosenAggLbl.setFont(Fonts.F_ARIAL_12);
	    aggBytesLbl.setFont(Fonts.F_ARIAL_12);
	  aggFilesLbl.setFont(Fonts.F_ARIAL_12);

		// captions on the left, chosen and total values right aligned
		JPanel checkedPnl = new JPanel();
		GroupLayout hSelctLayout = new GroupLayout(checkedPnl);
		checkedPnl.setLayout(hSelctLayout);
		GroupLayout.SequentialGroup xLayout = hSelctLayout.createSequentialGroup();
				xLayout.addGroup(hSelctLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								    .addComponent(filesChosenLbl)
								    .addComponent(filesChosenAggLbl)
								    .addComponent(bytesChosenLbl, GroupLayout.Alignment.LEADING)
								    .addComponent(bytesChosenAggLbl));
				xLayout.addGap(40);
				xLayout.addGroup(hSelctLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
														 .addComponent(numChosenTtlLbl)
														 .addComponent(aggFilesLbl)
														 .addComponent(bChosenTtlLbl)
														 .addComponent(aggBytesLbl));
		    hSelctLayout.setHorizontalGroup(xLayout);
		// Rows are 5 pixels apart within the files pair and the bytes pair, with 20 pixels between
		// the two pairs.
		GroupLayout.SequentialGroup yStatLayout = hSelctLayout.createSequentialGroup();
			yStatLayout.addGroup(hSelctLayout.createParallelGroup()
								       .addComponent(filesChosenLbl)
								       .addComponent(numChosenTtlLbl));
			yStatLayout.addGap(5);
			yStatLayout.addGroup(hSelctLayout.createParallelGroup()
								       .addComponent(filesChosenAggLbl)
								       .addComponent(aggFilesLbl));
		   yStatLayout.addGap(20);
		   yStatLayout.addGroup(hSelctLayout.createParallelGroup()
								       .addComponent(bytesChosenLbl)
								       .addComponent(bChosenTtlLbl));
			yStatLayout.addGap(5);
			yStatLayout.addGroup(hSelctLayout.createParallelGroup()
								       .addComponent(bytesChosenAggLbl)
								       .addComponent(aggBytesLbl));
		 hSelctLayout.setVerticalGroup(yStatLayout);
		     checkedPnl.setOpaque(false);
		 return checkedPnl;
	}

	private Box makeButtonBox() {
		saveBtn.addActionListener(this);
		saveBtn  .setBorder(PropDisplayer.clearAllFieldsBorder);
		cancelBtn.addActionListener(this);
		cancelBtn.setBorder(PropDisplayer.clearAllFieldsBorder);
		cancelBtn.setMaximumSize(new Dimension(150,40));
  		// Cancel is the default button, so pressing Enter closes without saving unless the focused
  		// component consumes the key.
  		this.getRootPane().setDefaultButton(cancelBtn);
		Box buttonBox = Box.createVerticalBox();
			buttonBox.add(saveBtn);
			buttonBox.add(Boxes.cra(5,20));
			buttonBox.add(cancelBtn);
			// The same 0.85 X alignment for both buttons keeps them lined up in the vertical box
			// despite their different widths.
			for(Component btn: buttonBox.getComponents())
				((JComponent) btn).setAlignmentX((float) .85);
		return buttonBox;
	}
}
