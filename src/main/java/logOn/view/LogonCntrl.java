package logOn.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.TableModelInput;
import logOn.model.WebSiteTblMdl;
import logOn.view.store.NewRecDlg;
import logOn.view.store.StoreOpPnl;

import model.crypt.EncHeadersAndClear;

import resources.Consts;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Controller for operating the LOGON/PASSWORD panes.<br>
 * It consists of:<ol>
 * <li>the web site list panel {@link #comboWebSitePnl} with its
 *  combo box panel {@linkplain ComboBoxPnl}
 * <li>the store operations panel {@link #storePnl}, shown instead of the list
 * <li>the bottom button box (new record, store operations, return to list)
 * </ol>
 *  @see ComboWebSitePnl
 *  @see ComboBoxPnl
 *  @see StoreOpPnl
 *  @see NewRecDlg
 */
@SuppressWarnings("serial")

public class LogonCntrl extends JPanel 
implements ActionListener, ComponentListener {

	/** reference to the current instance */
	private static LogonCntrl logonCntrl;

	/** original logon-password store pwx OneDbRow list */
	private List<OneDbRow> dbRowList;


	private final ComboBoxPnl comboBoxPnl;
	private final ComboWebSitePnl comboWebSitePnl;
	private final StoreOpPnl storePnl;
	private final Box bttmBtnBox;

	/** button row bottom box height */
	private final int BttmBtnBoxHeight = 50;

	/** opens the new record dialog */
	private final JButton newRecBtn =
			new JButton("<html>Create <b>New Record</b></html>");

	private final JButton webSitePnlBtn =
			new JButton("<html>Return to <b>Record List</b></html>");

	private final JButton storeOpBtn = 
			new JButton("<html>   Store  <b>Operations</b>  </html>");


	/** message telling that clicking the Alice icon relaunches Logon/Password */
	public static final String CANT_ERR_MSG = Consts.NL + Consts.NL + 
			"<hr>Launching home screen.&emsp; Clicking <i>Alice</i> reLaunches Logon&thinsp;/ Password.";

	/** checks every 30 seconds whether the inactivity timeout has passed */
	private final Timer storeOpTimer = new Timer(
			30000,
			LogonCntrl.this);

	private int wait = 0;

	/** time of the last user activity */
	private long lastUsedTime = 0;

	/** current selected pw db from listed db files */
	private PwPwxFilePnl pwPwxFilePnl;

	/**
	 * Timer ticks return before lastUsedTime is updated, so they never count as user activity.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (storeOpTimer == source) {
			timerTermination();
			return;
		}
		lastUsedTime = System.currentTimeMillis();
		if (newRecBtn == source) {
			NewRecDlg dlg = new NewRecDlg(getWebSiteTblMdl());
			dlg.pack();
			Point point = comboBoxPnl.getLocationOnScreen();
			dlg.setLocation(point.x,point.y+40);
			dlg.setVisible(true);
			dlg.dispose();
		}
		else if (storeOpBtn == source) {
			// While the store view shows, componentResized must not toggle the list panels, so the
			// listener is removed. Returning to the list re-adds it.
			removeComponentListener(LogonCntrl.this);
			comboWebSitePnl.setVisible(false);
			newRecBtn.setVisible(false);
			storeOpBtn.setVisible(false);
			if (InfoBtnDlg.getInfoBtnDlg().isVisible())
				InfoBtnDlg.getInfoBtnDlg().setVisible(false);
			storePnl.setDbNameLbl(
					(String)comboBoxPnl.getComboBox().getSelectedItem());
			storePnl.setVisible(true);
			webSitePnlBtn.setVisible(true);
			setRootSize(StoreOpPnl.StoreDim);
		}
		else if (webSitePnlBtn == source) {
			addComponentListener(LogonCntrl.this);
			comboWebSitePnl.setVisible(true);
			newRecBtn.setVisible(true);
			storeOpBtn.setVisible(true);
			storePnl.setVisible(false);
			webSitePnlBtn.setVisible(false);
			setRootSize(
					new Dimension(800,
							comboWebSitePnl.getPnlPrefHeight()
							+ BttmBtnBoxHeight
							));
		}
		else if (comboBoxPnl.getReduceBtn() == source) {
			removeComponentListener(LogonCntrl.this);
			comboBoxPnl.setVisible(false);
			bttmBtnBox.setVisible(false);
			Dimension scrllPrefDim = new Dimension(800,
					comboWebSitePnl.getScrllPrefHeight());
			ViewControl.jframe.setSize(scrllPrefDim);
			// The listener is re-added on a later event-queue turn, queued after the setSize
			// above, rather than at once.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logonCntrl.addComponentListener(logonCntrl);
				}
			});
		}
	}


	/** sizes the root window to the given dimension */
	public void setRootSize(Dimension dim) {
		// This assumes the root is a Window. The minimum size is set to dim as well, so the window
		// can't be shrunk below it.
		Window comp = (Window)SwingUtilities.getRoot(this);
		comp.setSize(dim);
		comp.setMinimumSize(dim);
		comp.setPreferredSize(dim);

		comp.validate();
		comp.pack();
	}

	/**
	 * shows or hides the combobox panel and the button box
	 * depending on the frame height.
	 */
	@Override
	public void componentResized(ComponentEvent ce) {
		// With a panel height of 400, a frame taller than 455 shows both boxes and 401 to 455
		// shows the combo. Exactly 400 to 455 hides the buttons, and below 400 hides both. In the
		// 401 to 455 branch the button box is hidden as well.
		int maxFrameHeight = ViewControl.jframe.getSize().height;
		int soFarHeight = comboWebSitePnl.getPnlPrefHeight();
		int oneRowHeight = 50;
		if (((soFarHeight + oneRowHeight) + 5) < maxFrameHeight) {
			comboBoxPnl.setVisible(true);
			bttmBtnBox.setVisible(true);
		}
		else if ((soFarHeight) < maxFrameHeight) {
			comboBoxPnl.setVisible(true);
			bttmBtnBox.setVisible(false);
		}
		else if (maxFrameHeight < (soFarHeight)) {			
			comboBoxPnl.setVisible(false);
			bttmBtnBox.setVisible(false);
		}
		else if (maxFrameHeight < ((soFarHeight + oneRowHeight) + 5)) {
			bttmBtnBox.setVisible(false);
		}
	}

	/** 
	 * gradient from PEACH_COLOR to light gray in the upper half,
	 * light gray to gray in the lower half
	 */
	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g2d = (Graphics2D)graphics;
		g2d.setPaint(new GradientPaint(
				0.0f,0.0f,PropDisplayer.PEACH_COLOR,
				0.0f,(this.getHeight()/2.0f),Color.lightGray));
		g2d.fillRect(0,0,getWidth(),getHeight()/2);
		g2d.setPaint(new GradientPaint(
				0.0f,this.getHeight()/2.0f,Color.lightGray,
				0.0f,this.getHeight(),Color.gray));
		g2d.fillRect(0,this.getHeight()/2,getWidth(),getHeight()/2);
	}

	/**
	 * Load the entire root pwx store, called by the constructor
	 * 
	 */
	private boolean loadInitialPwStore() {
		pwPwxFilePnl = new InitPwPwxFilePnl();
		pwPwxFilePnl.getDlg().setLocationRelativeTo(ViewControl.jframe);
		pwPwxFilePnl.getDlg().setVisible(true);

		dbRowList = decryptMakeDbRowList(
				pwPwxFilePnl.currentDbName,pwPwxFilePnl);
		// Fails on a null or empty list. decryptMakeDbRowList has already shown the error.
		if (dbRowList == null || (! (dbRowList.size() >= 1)))
			return false;
		return true;
	}


	public boolean loadNewPwStore(String selectDbName) {
		PwPwxFilePnl newPwxFilePnl = new PwPwxFilePnl(selectDbName);

		Point newPwDlgPoint = new Point(100,100);

		// The initial 100,100 is always replaced. The dialog opens near the combo in the list
		// view, or near the store panel otherwise.
		if (comboWebSitePnl.isVisible()) {
			Point cmbPt;
			cmbPt = comboBoxPnl.getLocationOnScreen();
			newPwDlgPoint = new Point(cmbPt.x + 10, cmbPt.y + 50);
		}
		else {
			Point pnlPt = storePnl.getLocationOnScreen();
			newPwDlgPoint = new Point(pnlPt.x + 5, pnlPt.y + 15);
		}

		newPwxFilePnl.getDlg().setLocation(newPwDlgPoint);
		newPwxFilePnl.getDlg().setVisible(true);

		List<OneDbRow> newRowList = decryptMakeDbRowList(selectDbName,newPwxFilePnl);
		// A failed load keeps the open store's rows and the key that opened it.
		if (newRowList == null)
			return false;
		pwPwxFilePnl = newPwxFilePnl;
		dbRowList = newRowList;

		comboWebSitePnl.loadNewPwStore(dbRowList);
		Dimension comboSize = 
				new Dimension(800,
						(comboWebSitePnl.getPnlPrefHeight() + BttmBtnBoxHeight
						));
		// Height is the panel height plus PNL_HEIGHT plus twice the button box height. The store
		// view ignores this and uses StoreDim.
		comboSize.height += (ComboBoxPnl.PNL_HEIGHT + BttmBtnBoxHeight);
		if (storePnl.isVisible())
			comboSize = StoreOpPnl.StoreDim;

		ViewControl.jframe.setSize(comboSize);
		this.repaint();
		return true;
	}

	/** reloads the store from disk when it is the one open, e.g. after it was written over */
	public static void reloadIfOpen(String dbName) {
		if (dbName.equals(getCurrentSelectedDataBase()))
			logonCntrl.loadNewPwStore(dbName);
	}

	/**
	 * Decrypts record list from selected pw/pwx store.
	 * Sets last accepted textfields of the pwx pane.
	 * Returns null and shows an error dialog if:<ol>
	 *  <li> Cancel was hit, both PBE and secret key alias fields are blank
	 *   or no des/aes method is selected
	 *  <li> a format, I/O or decryption error occurs
	 *  <li> row list is zero or null
	 *  </ol>
	 * @return null or 1 or more record rowList 
	 * @see {@link #loadInitialPwStore()}
	 * @see {@link Msg#error(String, String)}
	 */
	private static List<OneDbRow> decryptMakeDbRowList(
			String dbName,PwPwxFilePnl pwPwxFilePnl) {

		// verifyFieldsSet fails if  Cancel Btn hit or if both (PBE/SK) fields blank,
		String verifyFields = verifyFieldsSet(pwPwxFilePnl);
		// Field checks run before any file is read. A cancel or blank credentials stop here.
		if (verifyFields != null) {
			Msg.error(verifyFields,"LogonPassword login Stopped");
			return null;
		}
		List<OneDbRow> rowList = null;


		String pwxNmNoExt = LpsUtils.removePwxExt(dbName);
		try {
			rowList = TableModelInput.getTableData(
					dbName,pwPwxFilePnl);
		}
		catch (EncHeadersAndClear.VerifyFormatException vfe) {
			Msg.vrfyFmtExcept(vfe);
			return null;
		}
		catch (IOException ioe) {
			Msg.except(
					ioe.getLocalizedMessage(), "Got I/O Error",
					ViewControl.jframe, ioe);
			return null;
		}
		catch (GeneralSecurityException gsE) {
			Msg.except("Couldn't set up and complete decryption", "Got Decrypt I/O Error",
					ViewControl.jframe, gsE);
			return null;
		}
		if (rowList == null || rowList.size() == 0) {
			Msg.error(
					"Can't open Logon Password Store: <b>" + pwxNmNoExt + "</b>\n\n" +
							"<hr><span style='font-size:.8em'>techie msg<br/>" +
							"Row list is " + ((rowList == null) ? "null" : "0 size"),
							"Error Opening LogonPassword Store", ViewControl.jframe);

			return null;
		}
		// The saved text fields are updated only after a non-empty decrypt, so the last-good
		// values always come from accepted input.
		pwPwxFilePnl.setSavedTfs();
		return rowList;		
	}


	/**
	 * checks to see if the textfields are empty and that a des or 
	 * aes radioBtn is selected.<br> 
	 * Returns an error message or null;
	 */
	private static String verifyFieldsSet(PwPwxFilePnl pwPwxFilePnl) {
		// Cancel is checked first. Only when both PBE and alias are blank is the input rejected;
		// one of them alone is enough.
		if (pwPwxFilePnl.getIsCancelBtnHit())
			return "Canceled LogOn/Password.";
		int pbeLen = pwPwxFilePnl.pbeTf.getText().length();
		int ksAliasLen = pwPwxFilePnl.skAliasTf.getText().length();

		if (pbeLen == 0 && ksAliasLen == 0)
			return "Password and SecretKey Alias blank.";

		if ((pwPwxFilePnl.getDesORaes() == null))
			return "Can't get secret key method <i>DES</i> or <i>AES</i>";
		return null;
	}


	/**
	 * get decrypted and Authenticated list of records 
	 * @return
	 */
	public List<OneDbRow> getRowList() {
		return dbRowList;
	}


	/**
	 * get the current database name from the combo list
	 * @return
	 */
	public static String getCurrentSelectedDataBase() {
		// With no instance yet, a placeholder name comes back instead of null.
		if (logonCntrl != null)
			return (String)
					logonCntrl.comboBoxPnl
					.getComboBox()
					.getSelectedItem();
		return "CAN'T FIND DB";
	}

	/** get the webSiteTblMdl and related objects
	 */
	public WebSiteTblMdl getWebSiteTblMdl() {
		return comboWebSitePnl.getWebSiteTblMdl();
	}

	/** get the panel holding the web site pwx jtable and headers
	 */
	public ComboWebSitePnl getWebSiteScrllPnl() {
		return comboWebSitePnl;
	}

	/**
	 * get combo box panel object
	 * @return
	 */
	public ComboBoxPnl getComboBoxPnl() {
		return comboBoxPnl;
	}

	/** return Pwx PBE password textfield */
	public static JTextField getPbeTf() {
		// These static getters need a constructed instance whose initial store dialog has already
		// run, or they throw NullPointerException.
		return logonCntrl.pwPwxFilePnl.pbeTf;
	}

	/** return Pwx SK Alias textfield */
	public static JTextField getSkAliasTf() {
		return logonCntrl.pwPwxFilePnl.skAliasTf;
	}

	/**
	 * return des or aes string or null
	 * @return
	 */
	public static String getDesOrAes() {
		return logonCntrl.pwPwxFilePnl.getDesORaes();
	}


	/**
	 * return last accepted des or aes string
	 * @return
	 */
	public String getLastGoodDesOrAes() {
		return pwPwxFilePnl.getLastGoodPwx().getDesORaes();
	}

	/**
	 * return last accepted PBE string
	 * @return
	 */
	public String getLastGoodPbeStr() {
		return pwPwxFilePnl.getLastGoodPwx().getPbeStr();
	}

	/**
	 * return last accepted SkAlias string
	 * @return
	 */
	public String getLastGoodSkAliasStr() {
		return pwPwxFilePnl.getLastGoodPwx().getKsStr();
	}


	/**
	 * the store is now saved with the key chosen in pnl, so later saves
	 * and the next password check use that key
	 */
	public void setNewStoreKey(PwChooserPnl pnl) {
		pwPwxFilePnl.pbeTf.setText(pnl.pbeTf.getText());
		pwPwxFilePnl.skAliasTf.setText(pnl.skAliasTf.getText());
		pwPwxFilePnl.desRbtn.setSelected(pnl.desRbtn.isSelected());
		pwPwxFilePnl.aesRbtn.setSelected(pnl.aesRbtn.isSelected());
		pwPwxFilePnl.setSavedTfs();
	}


	/**
	 * fixed width; height from the web site panel
	 * plus the button box
	 */
	@Override
	public Dimension getPreferredSize(){
		return
				new Dimension(820,
						comboWebSitePnl.getPnlPrefHeight()
						+ BttmBtnBoxHeight 
						+ 25);
	}


	/**
	 * stops the inactivity timer if it is running
	 */
	public static void stopTimer() {
		if (logonCntrl == null || ! (logonCntrl.storeOpTimer.isRunning()))
			return;
		logonCntrl.storeOpTimer.stop();
	}

	public static void startTimer() {
		if (logonCntrl == null )
			return;
		logonCntrl.storeOpTimer.start();
	}

	/**
	 * you clicked a button or moved a mouse.
	 */
	public static void setLastTimerTime() {
		if (logonCntrl == null )
			return;
		logonCntrl.lastUsedTime = System.currentTimeMillis();
	}

	/** 
	 * sets the inactivity timeout in minutes and (re)starts the timer
	 */
	public static void setNewTimeout(int minutes) {
		// Minutes are converted to milliseconds, so 5 gives 300000. Because the int overflows
		// above 35791 minutes, larger values wrap.
		logonCntrl.wait = minutes * 60 * 1000;
		if (logonCntrl.storeOpTimer.isRunning())
			logonCntrl.storeOpTimer.restart();
		else logonCntrl.storeOpTimer.start();
		setLastTimerTime();
	}

	/**
	 * exits the program when idle longer than the timeout
	 */
	public void timerTermination() {
		// The check runs every 30 s, so exit can come up to 30 s after the timeout. Until
		// setNewTimeout runs, wait is 0, so a started timer exits on its first tick.
		if (lastUsedTime + wait < System.currentTimeMillis()) {
			System.exit(-1);
		}
	}

	/**
	 * @return the inactivity timeout in minutes
	 */
	public static int getWait() {
		// Integer division truncates back to whole minutes.
		return logonCntrl.wait/1000/60;
	}


	/**
	 * loads the initial store and builds the panes
	 * @throws Exception if the initial store can't be loaded
	 */
	public LogonCntrl() throws Exception {

		// The newest instance always becomes the one every static method uses. It is assigned
		// before the store loads, and the previous one is restored if the load fails.
		LogonCntrl prevCntrl = logonCntrl;
		if (logonCntrl == null || logonCntrl != LogonCntrl.this)
			logonCntrl = this;

		addComponentListener(this);

		// The exception is thrown before any panel field is assigned, so no partial view is built.
		if (! (loadInitialPwStore())) {
			logonCntrl = prevCntrl;
			throw new Exception("Can't load initial store");
		}

		//--US-WebSites--------------------------Header----
		comboBoxPnl =
				new ComboBoxPnl(this,pwPwxFilePnl.currentDbName);
		comboWebSitePnl =
				new ComboWebSitePnl(comboBoxPnl);

		//-----storeOpPnl-------------------------Header----
		storePnl = new StoreOpPnl(this,comboBoxPnl);
		storePnl.setVisible(false);

		//-----Buttons-------------------------Header----
		bttmBtnBox = makeBtnBox();

		// remove the menu
		ViewControl.jframe.setJMenuBar(null);
		//--------------------------Filler----Header----
		Dimension min = new Dimension(5,2);
		Dimension pref = new Dimension(5,8);
		Dimension max = new Dimension(5,8);
		Box.Filler filler = new Box.Filler(min,pref,max);
		// Set root layout
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		// Add US and combo boxes
		add(comboWebSitePnl);
		// Add store pane NOT VISIBLE buttons			
		add(storePnl);
		add(filler);
		add(bttmBtnBox);

		setBorder(
				BorderFactory.createCompoundBorder(
						new EtchedBorder(EtchedBorder.RAISED),
						Borders.EMPTY_10_10));

		//set record list to combobox
		comboWebSitePnl.loadNewPwStore(dbRowList);
		Dimension comboSize = 
				new Dimension(800,
						(comboWebSitePnl.getPnlPrefHeight() + BttmBtnBoxHeight
								));
		// This initial height omits the PNL_HEIGHT and the second button-box height that
		// loadNewPwStore adds.
		ViewControl.jframe.setSize(comboSize);
		this.repaint();
	}

	/**
	 * bottom button box with the new record, store operations
	 * and return to record list buttons
	 */
	private Box makeBtnBox() {

		// The return button starts hidden; it shows only in the store view.
		webSitePnlBtn.setVisible(false);
		for (JButton btn : new JButton[]{
				newRecBtn,
				storeOpBtn,
				webSitePnlBtn}) {
			btn.addActionListener(this);
			btn.setFont(Fonts.F_ARIAL_18);
		}
		storeOpBtn.setToolTipText("Logon-Password Store Tools");
		// Create buttons box and add buttons
		Box bttmBtnBox = Box.createHorizontalBox();
		bttmBtnBox.add(newRecBtn);
		bttmBtnBox.add(Boxes.cra(30,5));
		bttmBtnBox.add(storeOpBtn);
		bttmBtnBox.add(webSitePnlBtn);


		bttmBtnBox.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createBevelBorder(BevelBorder.LOWERED),
						BorderFactory.createEmptyBorder(4,10,4,10)));
		return bttmBtnBox;
	}



	@Override
	public void componentMoved(ComponentEvent ce) {	}


	@Override
	public void componentShown(ComponentEvent ce) {	}


	@Override
	public void componentHidden(ComponentEvent ce) { }

}
