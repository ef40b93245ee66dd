/*
 * Starts the Swing application and switches its screens inside one shared frame. main runs setup
 * in a fixed order (Initializer class load, single-JVM check, terms, directories, properties, log
 * level, certificate check, look and feel), then queues GUI creation on the event dispatch thread.
 * There the private constructor stores the instance, menu bar and home panel in static fields. The
 * launch methods show the logon panel or the last saved panel, and showCrrntCard swaps cards and
 * resizes the frame. Closing the window saves the menu choice and current panel id, flushes logs,
 * deletes matching temp files and exits.
 */
package view;

import ensure.Ensure1JVM;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import utils.CdecLogger;
import utils.init.CertValidator;
import utils.init.Initializer;
import utils.init.TermsOfService;
import utils.props.DoCProp;
import utils.props.DoCProp.DocPropEnum;

import view.MyPnls.PNL;
import view.userMsg.Msg;

/**
 * Registers itself on its own frame, so a window close runs the save-and-exit path in
 * windowClosing.
 */
public final class ViewControl implements WindowListener {
	public final static JFrame jframe = new JFrame("DoCrypt SecretKey v. 3.30");
	/**
	 * These statics are set only in the constructor, so their getters return null until the queued
	 * GUI runnable has run.
	 */
	private static ViewControl viewControl;
	private static ViewHome viewHome;
	private static DocMenuBar docMenuBar;
	/**
	 * Starts as HOME, is replaced by showCrrntCard and launchDoCrypt, and is written to the
	 * properties on close.
	 */
	private String crrntCardPnlStrID = PNL.HOME.name();
	final private JPanel cardsPnl;
	final private CardLayout cardLayout;
	private static Logger log;
	
	public static ViewControl getViewControl() { return viewControl; }

	public static ViewHome getViewHome() { return viewHome; }
	
	public static DocMenuBar getDocMenuBar() { return docMenuBar; }
	
	public String getCrrntCardPnlStrID() { return crrntCardPnlStrID; }
	
	/**
	 * The id given here is the one showCrrntCard later passes to cardLayout.show; CardLayout does
	 * nothing for an id that was never added.
	 */
	void cardsPnlAdd(JPanel pnl, String strID) {
		cardsPnl.add(pnl, strID);
	}

	/**
	 * Sizes the frame from the layout, e.g. preferred 800x500 and minimum 400x300 give width
	 * (800+400)/2 = 600 and height 500+120 = 620.
	 */
	void showCrrntCard(String crrntCardPnlStrID) {
		String msg = "Setting up to show: " + crrntCardPnlStrID + " window";
		if (PNL.MSG_CIPHER.name().equals(crrntCardPnlStrID)) {
			msg += "\n\n"
					+ "DES and AES message encryption show some computer cipher real time protections.\n"
					+ "   Docrpyt's encrypted text messages log and show random prepended.\n"
					+ "   Password based encryption keys (PBE) need additional setup.\n"
					+ "   Both PBE and KeyStore key encryptions can be succesfully corrupted by an attacker.\n"
					+ "   Fingerprint of clear text appended to encrypted text make it much more difficult.\n"
					+ "   Click Home > Fingperint > LearnMore";
		}
		// Logged at WARNING rather than INFO, so card switches still pass a logger level set as
		// high as WARNING.
		log.warning(msg);
		// The shared help dialog is hidden so it does not stay open over the newly shown card.
		final JDialog helpDlg = AbsHelpListener.helpDlg;
		if (helpDlg.isVisible())
			helpDlg.setVisible(false);
		this.crrntCardPnlStrID = crrntCardPnlStrID;
		cardLayout.show(cardsPnl, this.crrntCardPnlStrID);
		cardLayout.invalidateLayout(cardsPnl);
		// Tooltips are forced on for every card; the earlier state is put back only for the logon
		// card.
		boolean bTT_Enabled = ToolTipManager.sharedInstance().isEnabled();
		ToolTipManager.sharedInstance().setEnabled(true);
		jframe.setTitle("DoCrypt SecretKey v. 3.30");
		if (PNL.LOG_ON.name().equals(this.crrntCardPnlStrID)) {
			jframe.setTitle("Docrypt Logon Password v. 3.30");
			ToolTipManager.sharedInstance().setEnabled(bTT_Enabled);
		}
		
		Dimension minSize = cardLayout.minimumLayoutSize(cardsPnl);
		Dimension prefSize = cardLayout.preferredLayoutSize(cardsPnl);
		Dimension newDimensions = new Dimension(
				(prefSize.width + minSize.width) / 2, prefSize.height + 120);
		// pack lays out the frame first, then setSize replaces the packed size with the computed
		// one.
		jframe.pack();
		jframe.setSize(newDimensions);
		jframe.repaint();
	}

	/*************************************************************************/
	public static void main(String[] args) {
		//must be called first
		try {
			// Class.forName with one argument initializes the class, so Initializer's static setup
			// runs before the logger is fetched.
			Class.forName("utils.init.Initializer");
		} catch (ClassNotFoundException e) {
			Msg.terminate("Can't successfully complete Initializer in "
					+ "main method.", "Program Terminating",
					"main method in ViewControl");
		}
		log = CdecLogger.getLogger("Menu Module Control");
		// Any exception from these steps lands in the catch below and ends the program with a
		// fatal message.
		try {
			Ensure1JVM.setUp();
			new TermsOfService().showTerms();
			Initializer.setUpDirFiles();
			DoCProp.loadDoCryptPgrmProps();
			CdecLogger.readDoCProp_SetLevel();
			CertValidator.getCPVR();
			installNimbus();
			//this good to over shadow default popup menu
			UIManager.put("PopupMenuUI", MyPopupUI.class.getName());
			UIManager.put("ProgressBar.foreground", Color.GREEN);//Green Bar
			createAndShowGUI();
		} catch (Exception ex0) {
			// stEls[0] is the frame that threw, so only a throw inside a class whose name contains
			// Initializer adds the corrupted-program line.
			StackTraceElement [] stEls = ex0.getStackTrace();
			String msg = "";
			// simplest specially cought exceptions, that might cause launch failure:
			if ( stEls[0].getClassName().contains("Initializer"))
				msg += "<br/>Can't initialize program. It could be a corrupted DoCrypt." ;
			msg += "<br/>An unanticipated error occured.";
			// With no message the exception class name is shown instead, so the dialog never shows
			// "null".
			if (null != (ex0.getMessage()))
				msg += "<br/>Error message: " + ex0.getMessage();
			else
				msg += "<br/><br/>" + ex0.getClass().getName();
			msg += "<br/><br/>Sorry this is unintentional Fatal Error for Docrypt";
			msg += "<br/><br/><br/><hr style='margin:5px 50px'>"
					+ "<i>Only for engineers & curious</i>,<br/>prgrm trace&rarr;<br/>";
			for (StackTraceElement stEl : stEls) {
				// The prefix test drops every class starting with "java", which includes javax as
				// well as java packages.
				if (!stEl.getClassName().startsWith("java")) {//remove notorious massive trace of reflection methods
					msg += "&ensp;" + stEl.getClassName() + " : " + stEl.getMethodName() + "  @ " + stEl.getLineNumber()+ "<br/>";
				}
			}
			msg += "<br/><br/>";
			Msg.terminate(msg, "Docrypt Fatal Error");
		}
	}

	/*************************************************************************/
	private final static void createAndShowGUI() {
		// Swing components are built on the event dispatch thread; main returns right after
		// queuing this.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Tooltips appear after 10 ms and disappear after 3000 ms.
				ToolTipManager.sharedInstance().setInitialDelay(10);
				ToolTipManager.sharedInstance().setDismissDelay(3000);
				ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
				// windowClosing in this class runs when a close is requested and calls System.exit
				// itself.
				jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				jframe.setIconImage(BufferedImMaker.getBufferedImage("frameKey.png"));
				new ViewControl();
			}
		});
	}


	/*************************************************************************/
	/////////////CONSTRUCTOR for ViewControl///////////////////////////////////
	/////////////CONSTRUCTOR///////////CONSTRUCTOR//////////////CONSTRUCTOR////
	private ViewControl() {
		// Assigned before the menu bar and home panel are built, so getViewControl already returns
		// this instance while they are constructed.
		viewControl = this;
		cardLayout = new MyCardLayout();
		cardsPnl = new JPanel(cardLayout);
		jframe.add(cardsPnl);
		jframe.addWindowListener(this);
		docMenuBar = new DocMenuBar();
		viewHome = new ViewHome();
		
		// A stored value longer than two characters selects the classic menus; the default "all"
		// has three, so classic is used when nothing is stored.
		if (DoCProp.getProp(DocPropEnum.ALL_MENU_VISIBLE,"all").length() > 2)
			docMenuBar.installClassicMenus();
		else
			docMenuBar.installDesAesOnMenuBar();
		
		// Putting HOME into the panel map lets launchDoCrypt resolve both a stored HOME id and its
		// fallback.
		MyPnls.assignHomePnl(viewHome);
		MyPnls.getHm().put(PNL.HOME.name(), PNL.HOME);
		cardsPnlAdd(viewHome, PNL.HOME.name());
		new ChooseAppPopup();
	}

	/**
	 *  logon password panel shown horizontally centered on screen
	 */
	void launchWebPass() {
		PNL enPnl = PNL.LOG_ON;
		ActionEvent eve= new ActionEvent(this, ActionEvent.ACTION_PERFORMED, 
				PNL.LOG_ON.name());
		// The frame is shown only if the panel's action produced a panel.
		enPnl.getAA().actionPerformed(eve);
		if (enPnl.getPnl() != null) {
			log.warning("LogonPw launched from splash screen");
			// Centres the panel's preferred width horizontally at 40 px from the top, e.g. screen
			// centre x 960 and width 600 give x 660.
			jframe.setLocation(Utils.getScreenCenter().x - enPnl.getPnl().getPreferredSize().width / 2, 40);
			jframe.setVisible(true);
			jframe.toFront();
		}
	}
	
	/**
	 *  DoCrypt panel shown horizontally centered on screen
	 */
	void launchDoCrypt() {
		jframe.setJMenuBar(docMenuBar);
		// The stored last panel is looked up in the panel map; an unknown id, or a screen the
		// gate refuses, falls back to HOME.
		crrntCardPnlStrID = DoCProp.getProp(DocPropEnum.LAST_PNL, PNL.HOME.name());
		PNL enPnl = MyPnls.getHm().get(crrntCardPnlStrID);
		if (enPnl == null)
			enPnl = PNL.HOME;
		ActionEvent eve= new ActionEvent(this, ActionEvent.ACTION_PERFORMED, crrntCardPnlStrID);
		enPnl.getAA().actionPerformed(eve);
		// When the stored panel's action leaves no panel, HOME's action is run so getPnl below has
		// a panel to measure.
		if (enPnl.getPnl() == null) {
			enPnl = PNL.HOME;
			enPnl.getAA().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, enPnl.name()));
		}
		jframe.setLocation(Utils.getScreenCenter().x - enPnl.getPnl().getPreferredSize().width / 2, 40);
		jframe.setVisible(true);
		jframe.toFront();
	}
	
	/**
	 * shows the fingerprint dialog, then launches DoCrypt
	 */
	void launchFingerPrint() {
		JDialog dlg = new FngrPrntDlg("m");
		dlg.setLocation(Utils.getScreenCenter().x - dlg.getPreferredSize().width / 2, 40);
		dlg.setVisible(true);
		dlg.toFront();
		// The dialog is disposed once setVisible returns, and only then is the DoCrypt screen
		// launched.
		dlg.dispose();
		launchDoCrypt();
	}

	//:::::::::::::install nimbus LooK&Feel/////////// install anim//////////////
	public static void installNimbus() {
		// If no Nimbus is installed the loop ends with the current look and feel unchanged.
		for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if ("Nimbus".equals(info.getName())) {
				try {// this set nimbus_normal
					UIManager.setLookAndFeel(info.getClassName());
				} catch (Exception ex1) {
					// A failed Nimbus install falls back to the system look and feel; if that also
					// fails the program terminates.
					Msg.except("Can't install normal Look & Feel (Nimbus)."
							+ "\n\nTrying to install default.",
							"Look And Feel Error", ex1);
					try {
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					} catch (Exception ex2) {
						Msg.terminate("Can't install default Look&Feel.\n\n" 
								+ "Nimbus L&F:\n", "Can't Launch", ex2);
					}
				}
				// Leaves after the first Nimbus entry, whether its install succeeded or not.
				break;// leave after try nimbus
			}
		}
	}

	private static void clearTemp() {
		String tmpDirStr = System.getProperty("java.io.tmpdir");
	        if(null == tmpDirStr) return;
			File tmpDir = new File(tmpDirStr);
        FilenameFilter filter = new FilenameFilter() {// anonymous which implements interface FilenameFilter
        	@Override
        	public boolean accept(File dir, String name) {
        		// Matches 1 to 6 digits, ".dc", 15 to 24 digits and ".tmp", e.g.
        		// "123.dc123456789012345.tmp".
        		if (name.matches("\\d{1,6}\\.dc\\d{15,24}\\.tmp")) return true;//if return false , file not added
        		return false;
        	}
        };
        File[] tempFArr  = tmpDir.listFiles(filter);
        // listFiles returns null when the path is not a directory or cannot be read.
        if(null == tempFArr)return;
        for (File tempFile : tempFArr) {
        	// A file that cannot be deleted is reported with a message and the loop goes on to the
        	// next one.
        	if (tempFile.delete()) continue;
            Msg.info("Couldn't delete old encrypted file: " + tempFile.getName()
            , "Couldn't Delete Old encrypted");
		}
	}

	/**
	 * Saves menu and last panel settings, flushes the logs, deletes old
	 * temporary encrypted files and exits.
	 */
	@Override public void windowClosing (final WindowEvent winEve) {
		log.info("\n\t***\n\nWindow Closing & DoCrypt End\n\n\t***\n");
		DoCProp.setProp(DocPropEnum.ALL_MENU_VISIBLE, docMenuBar.getAllMenuVisible());
		// The logon panel is never stored as the last panel; HOME is saved in its place.
		if (crrntCardPnlStrID.equals(PNL.LOG_ON.name())) {
			crrntCardPnlStrID = PNL.HOME.name();
		}
		DoCProp.writeProp(DocPropEnum.LAST_PNL, crrntCardPnlStrID);
		// Log handlers are flushed here because System.exit below ends the JVM right after.
		CdecLogger.flushLogHandlers();
		clearTemp();
		// Exits with status 0 on every window close.
		System.exit(0);
	}// end method windowClosing
	/*******************************************************************/
	@Override public void windowOpened (WindowEvent arg0) {}
	@Override public void windowClosed (WindowEvent arg0) {}
	@Override public void windowIconified (WindowEvent arg0) {}
	@Override public void windowDeiconified (WindowEvent arg0) {}
	@Override public void windowActivated (WindowEvent arg0) {}
	@Override public void windowDeactivated (WindowEvent arg0) {}

}// end class ViewControl
