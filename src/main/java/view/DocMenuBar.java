/*
 * Builds the main window's menu bar, which switches between two layouts: a classic one with the
 * logon button and two dropdown menus, and a DES/AES-only one with four large buttons and a title.
 * The constructor only creates the parts; installClassicMenus or installDesAesOnMenuBar must run
 * before the bar shows anything, and both of them change the frame title and the visibility of the
 * Alice element on the home view. allMenuVisible records which layout is installed, and the home
 * toggle button flips between them. A reduce button shrinks the frame to a strip near the screen
 * corner and later restores its size and saved position.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;

import resources.Consts;

public class DocMenuBar extends JMenuBar implements ActionListener {
	private final JMenu mPreComputer, mAES;
	
	private final JMenuItem miShift, miShuffle, miPassword, miVigenere;
	private final JMenuItem miAesMsg, miAesFile, miFilesEnc, miFilesDec;
	private final JMenuItem miAesShowStore;
	
	/**
	 * homeBtn and homeHomeBtn take turns as component 0 of the bar, swapped by setHomeBtn.
	 */
	private final JButton homeBtn, homeHomeBtn, aliceBtn, reduceBtn;
	
	/**
	 * These four buttons share Action objects with the AES menu items, so a button and its item
	 * show the same name and enabled state.
	 */
	private final JButton msgBtn;
	private final JButton fileBtn;
	private final JButton encPnlBtn;
	private final JButton decPnlBtn;
	
	/**
	 * True while the classic layout is installed and false while the DES/AES-only one is.
	 */
	private boolean allMenuVisible = true;
	private final Box reduceBtnBox;
	
	/**
	 * The frame position saved when shrinking, restored when expanding.
	 */
	private Point jframeLoc = new Point ();

	@Override
	public void actionPerformed (final ActionEvent ae) {
		final Object source = ae.getSource();
		
		if (miAesShowStore == source) {
			// The key store dialog opens only if the key store was opened first.
			if (KSDspthr.tryToOpenKeyStore())
				KSDspthr.showKSOpenDialog();
		}
		
		else if (homeHomeBtn == source) {
			if (allMenuVisible)
				installDesAesOnMenuBar ();
			else 
				installClassicMenus ();
		} 
		
		else if (aliceBtn == source) {
			// The logon button reuses the LOG_ON panel action by passing it a new event whose
			// command is that panel's name.
			final ActionEvent ae2 = new ActionEvent (
					this, ActionEvent.ACTION_PERFORMED, MyPnls.PNL.LOG_ON.name());
			MyPnls.PNL.LOG_ON.getAA().actionPerformed (ae2);
		}
		
		else if (reduceBtn == source) {
			doReduceBtn();
		}
	}
	
	String getAllMenuVisible () {
		return (allMenuVisible) ? "all" : "-"; }
	
	void setHomeBtn (final boolean isDesAes) {
		// getComponent(0) needs the bar to be filled already; the swap happens only if the other
		// button is in slot 0, so repeated calls with the same flag change nothing.
		if (isDesAes && homeBtn == getComponent (0)) {
			remove (homeBtn);
			add (homeHomeBtn, 0);
			reduceBtnBox.setVisible(true);
		}
		
		else if (!isDesAes && homeHomeBtn == getComponent (0)) {
			remove (homeHomeBtn);
			add (homeBtn, 0);
			reduceBtnBox.setVisible(false);
		}
		revalidate();
		repaint();
	}
	
	/**
	 * Clears the bar and adds home, logon, both menus and the reduce box, separated by glue so
	 * that spare width is shared between the gaps.
	 */
	void installClassicMenus () {
		removeAll();
		add (homeHomeBtn);
		add (Box.createHorizontalGlue());
		add (aliceBtn);
		add (Box.createHorizontalGlue());
		add (mPreComputer);
		add (Box.createHorizontalGlue());
		add (mAES);
		
		add (Box.createHorizontalGlue());
		add (reduceBtnBox);

		homeHomeBtn.setText ("Hide PreComputer"); 
		allMenuVisible = true;
		
		if (ViewControl.getViewHome() != null)
			ViewControl.getViewHome().makeAliceVisible(false);
		
		ViewControl.jframe.setTitle ("- - " + "PreComputer &  DES or AES - -");
		
		revalidate();
		repaint();
	}
	
	/**
	 * Clears the bar and shows only the home toggle, the DES/AES button box and the reduce box.
	 */
	void installDesAesOnMenuBar () {
		removeAll();
		add (homeHomeBtn);
		add (Box.createHorizontalGlue());
		add (desAesOnlyBox);
		add (Box.createHorizontalGlue());
		add (reduceBtnBox);
		
		homeHomeBtn.setText ("Show PreComputer");
		allMenuVisible = false;
		
		if (ViewControl.getViewHome() != null)
			ViewControl.getViewHome().makeAliceVisible(true);
		
		ViewControl.jframe.setTitle ("- DES or AES -");
		
		revalidate();
		repaint();
	}

	protected void doReduceBtn () {
		final JFrame jframe = ViewControl.jframe;
		final ViewHome viewHome = ViewControl.getViewHome ();

		// The icon object itself is the state: the up icon means full size, so a click shrinks the
		// frame, and the down icon means reduced, so a click restores it.
		if (reduceBtn.getIcon() == Consts.upIcon ) {
			jframeLoc = jframe.getLocationOnScreen();

			reduceBtn.setIcon (Consts.downIcon);
			// JMenuBar.getMenuCount counts all components; the classic layout has 9, which gives a
			// height of 100, and the DES/AES layout has 5, which gives 125 for its taller box.
			final int h = getMenuCount() > 5 ? 100 : 125;
			
			jframe.setPreferredSize (new Dimension (ViewHome.getHomeWidth(), h));
			jframe.setSize (new Dimension (ViewHome.getHomeWidth(), h));
			jframe.setLocation (20, 20);
		}
		
		else {
			reduceBtn.setIcon (Consts.upIcon);
			viewHome.menuSetSize ();
			jframe.setLocation (jframeLoc);
		}
	}

	public DocMenuBar () {
		homeBtn = new JButton();
		homeBtn.setAction (MyPnls.PNL.HOME.getAA());
		homeBtn.setIcon (ImageIconMaker.makeImageIcon ("home.png", 34, 40));
		homeBtn.setBorder(new EmptyBorder (3, 5, 0, 8));
		homeBtn.setContentAreaFilled(false);

		homeHomeBtn = new JButton ("Toggle Menu Bar");
		homeHomeBtn.setIcon (ImageIconMaker.makeImageIcon ("home.png", 34, 40));
		homeHomeBtn.setHorizontalTextPosition (SwingConstants.CENTER);
		homeHomeBtn.setVerticalTextPosition (SwingConstants.BOTTOM);
		homeHomeBtn.setIconTextGap (3);
		homeHomeBtn.setBorder (new EmptyBorder (3, 5, 0, 8));
		homeHomeBtn.setContentAreaFilled (false);
		homeHomeBtn.addActionListener (this);

		aliceBtn = ViewHome.makeIconToolTipBtn ("aliceLog.png", 50, 65, 
												"Logon tool");
		aliceBtn.setText ("Logon Password Tool");
		aliceBtn.setBorder (new EmptyBorder (3, 5, 0, 8));
		aliceBtn.setContentAreaFilled(false);
		aliceBtn.addActionListener (this);
		
		msgBtn = new JButton (MyPnls.PNL.MSG_CIPHER.getAA());
		fileBtn = new JButton (MyPnls.PNL.FILE_CIPHER.getAA());
		encPnlBtn = new JButton (MyPnls.PNL.FILES_ENC.getAA());
		decPnlBtn = new JButton (MyPnls.PNL.FILES_DEC.getAA());
		
		// The four buttons above must exist first, because makeDesAesOnlyBox adds them to its
		// grid.
		desAesOnlyBox = makeDesAesOnlyBox();
		
		miShift = new JMenuItem (MyPnls.PNL.SHIFT.getAA());
		miShuffle = new JMenuItem (MyPnls.PNL.SHUFFLE.getAA());
		miPassword = new JMenuItem (MyPnls.PNL.PASSWORD.getAA());
		miVigenere = new JMenuItem (MyPnls.PNL.VIGENERE.getAA());

		mPreComputer = new MyJMenu ("<html><p style='margin:0pt'><b>" +
				"Pre-Computer</b><br/><span style='font-size:,95em'>Methods",
					miShift, miShuffle, miPassword, miVigenere);
		mPreComputer.setIcon (ImageIconMaker.makeImageIcon ("quillKey.png", 36, 42));
		mPreComputer.setVerticalTextPosition (SwingConstants.BOTTOM);
		
		miAesMsg = new JMenuItem (MyPnls.PNL.MSG_CIPHER.getAA());
		miAesFile = new JMenuItem (MyPnls.PNL.FILE_CIPHER.getAA());
		miFilesEnc = new JMenuItem (MyPnls.PNL.FILES_ENC.getAA());
		miFilesDec = new JMenuItem (MyPnls.PNL.FILES_DEC.getAA());
		miAesShowStore = new JMenuItem (SHOW_STORE);
		miAesShowStore.addActionListener (this);
		// The last item gets this bar as its own listener, while the other items rely on their
		// panel actions.
		mAES = new MyJMenu (AES, miAesMsg, miAesFile, miFilesEnc, miFilesDec, miAesShowStore);
		mAES.setIcon (ImageIconMaker.makeImageIcon ("AES-key.png", 50, 25));
		mAES.setHorizontalTextPosition (SwingUtilities.LEFT);
		
		reduceBtn = new JButton(Consts.upIcon);
		reduceBtn.setBorder (Borders.EMPTY);
		reduceBtn.addActionListener(this);
		reduceBtn.setToolTipText ("<html><br/>Reduce HomeScreen Footprint<br/>&nbsp;</html>");
		
		final Box upDwnBox = Box.createVerticalBox();
		upDwnBox.add (Boxes.cra (1, 5));
		upDwnBox.add (reduceBtn);
		upDwnBox.add (Box.createVerticalGlue());
		
		// Hidden or shown by setHomeBtn along with the home button swap.
		reduceBtnBox = Box.createHorizontalBox();
		reduceBtnBox.add (Box.createHorizontalGlue());
		reduceBtnBox.add (upDwnBox);
		reduceBtnBox.add (Boxes.cra (5, 1));
		
		setBorder (Borders.EMPTY);
	}

	public static final String PRE_COMPUTER = "<html><p style='margin:0pt'>" +
			"<b>Pre-Computer</b><br/><span style='font-size:,95em'>Methods";
	public static final String AES = "<html><div><b>DES</b> " +
			"&ndash;or&ndash; <b>AES</b>";
	public static final String SHOW_STORE = "Show Key Store";
	
	/**
	 * Declared here but assigned in the constructor before either install method can use it.
	 */
	private final Box desAesOnlyBox;
	/**
	 * Stacks a title row with the DES/AES label and icon above a one-row grid of the four panel
	 * buttons, with fixed spacing between them.
	 */
	private Box makeDesAesOnlyBox () {
		final JLabel titleLabel = new JLabel (
			"<html><p><span style='font-size:20pt'><b>DES</b>&ensp;"
			+ "<span style='font-size:14pt'>&mdash;or&mdash;</span>&ensp;<b>AES</b>", 
				ImageIconMaker.makeImageIcon ("AES-key.png", 36, 18), 
					 	SwingUtilities.LEFT);
		titleLabel.setHorizontalTextPosition (SwingUtilities.LEADING);
		titleLabel.setIconTextGap (20);
		titleLabel.setVerticalTextPosition (SwingUtilities.BOTTOM);
		
		final Box hBox = Box.createHorizontalBox();
		hBox.add (Boxes.cra (125, 5));
		hBox.add (titleLabel);
		hBox.add (Box.createHorizontalGlue());
		hBox.add (Boxes.cra (100, 5));
		
		// buttons panel
		final JPanel pnl = new JPanel ();
		final GridLayout grid = new GridLayout (1, 4);
		pnl.setLayout (grid);
		
		pnl.add (msgBtn);
		pnl.add (fileBtn);
		pnl.add (encPnlBtn);
		pnl.add (decPnlBtn);
		pnl.setOpaque (false);
		grid.setHgap (8);
		
		final Box vBox3 = Box.createVerticalBox();
		vBox3.add (Boxes.cra (5, 10));
		vBox3.add (hBox);
		vBox3.add (Boxes.cra (5, 6));
		vBox3.add (pnl);
		vBox3.add (Boxes.cra (5, 4));
		
		return vBox3;
	}

	@Override
	protected void paintComponent (final Graphics g) {
		super.paintComponent (g);

		final Graphics2D g2 = (Graphics2D) g;
		g2.setColor (Color.white);
		// White goes underneath, then the background image is stretched over the full width and
		// height of the bar.
		g2.fillRect (0, 0, getWidth()-1, getHeight());

		g.drawImage (BufferedImMaker.getBufferedImage ("onesAndZerosBkgrndFaded.png"), 
				0, 0, getWidth(), getHeight(), this);

	}

	/**
	 * A menu that sets the Arial 14 font on each item and puts extra spacing before each item
	 * after the first, plus padding at the top and bottom.
	 */
	static class MyJMenu extends JMenu {
		public static final long serialVersionUID = -947320973444501389L;

		MyJMenu (final String label, final JMenuItem jmi, final JMenuItem... items) {
			super (label);

			add (Boxes.cra (5, 10));
			add (jmi);
			jmi.setFont (Fonts.F_ARIAL_14);
			
			if (items.length > 0)
				for (final JMenuItem itm : items) {
					add (Boxes.cra (5, 20));
					add (itm);
					itm.setFont (Fonts.F_ARIAL_14);
				}
			
			add (Boxes.cra (5, 10));
			setOpaque (false);
			
		}
	}
}
