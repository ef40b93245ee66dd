/*
 * A modal Swing dialog for an open key store, laid out as three columns: store buttons on the
 * left, a list of the stored keys in the middle, and key buttons on the right. The constructor
 * picks a KSListener implementation from CertValidator.isAesCert, fills the list from
 * KSDspthr.getKeyLstAndType and then builds the columns. Button clicks are split between two
 * handlers. Change password, backup, import and export are handled by actionPerformed here. Close,
 * hide, make new and delete go to ksListener, which receives this dialog and can reach those
 * buttons and the list through the public methods below.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import key.KSDspthr;
import key.KSListener;
import key.KSListenerCaesar;
import key.KSListenerHx;

import utils.CdecLogger;
import utils.init.CertValidator;

public final class KSOpenDlg extends JDialog implements
		ActionListener,
		ComponentListener
	{
	
	/**
	 * Assigned once in the constructor, before any layout is built, because makeKeyStoreOpBox and
	 * makeKeyButBox register it on four buttons.
	 */
	private final transient KSListener ksListener;
	
	/**
	 * Assigned in makeCenterBox. It is also handed to KeyStoreChngPwDialog along with qMarkBtn.
	 */
	private Box storeOpBox;
	/**
	 * Each entry is a string whose first character is the key type letter, followed by the alias,
	 * for example "Amykey".
	 */
	private final Key_Type_Alias_List keyTypeAliasList;
	
	/**
	 * Placed beside the title by Boxes.makeTitleBox; a click reaching actionPerformed opens
	 * KeyStoreHelpListener.
	 */
	private final JButton qMarkBtn = new JButton();
	private final JButton	bChngPW = new JButton("Change Store Password"), // a kind of "store command" button
							bMakeBackup = new JButton("Backup Store"), // a kind of "store command" button
							bCloseKs = new JButton("Close Key Store"), // a kind of "store command" button
							bHideWindow = new JButton("<html>" + // a kind of "store command" button
									"<p style=margin:'4pt'>Close Window</p>" +
									"<p style='margin-bottom:4pt'>Store Stays Open"),
							bMakeNew = new JButton("Make New"),
							bDelete = new JButton("Delete"),
							bImport = new JButton("Import"),
							bExport = new JButton("Export");
	/**
	 * Fixed sizes for the three columns and the content panel. componentResized also uses
	 * cntntPnlPrefDim to pin the dialog size.
	 */
	public static final Dimension	StoreOpsBoxDim = new Dimension(225, 550),
							KeyListDim = new Dimension(225, 350),
							KeyOpsBoxDim = new Dimension(200, 350),
							cntntPnlPrefDim = new Dimension(850, 550);
	
	private static final Logger log = CdecLogger.getLogger("KeyStore Dialog");
	private static final long serialVersionUID = -2476086778589438917L;
	

	@Override
	public void actionPerformed(final ActionEvent e)
		{
		// Buttons are matched by identity, not by text, so a button not named in the chain below
		// only gets the log line.
		final JButton jb = (JButton) e.getSource();
		log.info(jb.getText() + " hit");
		if (qMarkBtn == jb) new KeyStoreHelpListener(this);
		else if (bChngPW == jb)
			{
			// Store operations highlight the clicked button, open their sub-dialog, and reset
			// every store button to white once setVisible returns.
			setStoreOpBtns(jb);
			new KeyStoreChngPwDialog(this, storeOpBox, qMarkBtn).setVisible(true);
			setStoreOpBtns(null); // turn all button back to white
			}
		else if (bExport == jb)
			{
			setKeyOpBtns(jb);
			new ExportKeyDlg(this).setVisible(true);
			}
		else if (bImport == jb)
			{
			setKeyOpBtns(jb);
			new ImportKeyDlg(ksListener, this).setVisible(true);
			}
		else if (bMakeBackup == jb)
			{
			setStoreOpBtns(jb);
			new BackupStoreDlg(this, ksListener).setVisible(true);
			setStoreOpBtns(null); // turn all button back to white
			}
		} // actionPerformed
	
	public JButton getCloseKsBtn() { return bCloseKs; }
	public JButton getHideWindowBtn() { return bHideWindow; }
	public JButton getbMakeNewBtn() { return bMakeNew; }
	public JButton getDeleteBtn() { return bDelete; }
	/**
	 * getLocationOnScreen throws IllegalComponentStateException unless the box is showing, so call
	 * this only while the dialog is visible.
	 */
	public Point getStoreOpBoxLoc() { return storeOpBox.getLocationOnScreen(); }
	
	/**
	 * With null, all four key buttons turn white. Otherwise every button except the hit one turns
	 * black and the hit button keeps its colour. For example, hitting bDelete blackens bMakeNew,
	 * bImport and bExport.
	 */
	public void setKeyOpBtns(final JButton hitJb)
		{
		for (final JButton jb : new JButton[] { bMakeNew, bDelete, bImport, bExport } )
			{
			// no hit button: all white; otherwise all others turn black
			if (null == hitJb) jb.setBackground(Color.white);
			else if (hitJb != jb) jb.setBackground(Color.black);
			}
		}
	
	/**
	 * Same rule as setKeyOpBtns, applied to the four store buttons.
	 */
	public void setStoreOpBtns(final JButton hitJb)
		{
		for (final JButton jb : new JButton[] { bChngPW, bMakeBackup, bCloseKs, bHideWindow } )
			{
			// no hit button: all white; otherwise all others turn black
			if (null == hitJb) jb.setBackground(Color.white);
			else if (hitJb != jb) jb.setBackground(Color.black);
			}
		}
	
	/**
	 * Static, so it can be called without a dialog instance; the answer comes entirely from
	 * KSDspthr.
	 */
	public static boolean containsAlias(final String alias)
		{
		log.fine("Check for alias: " + alias);
		if	(KSDspthr.containsAlias(alias)) return true;
		return false;
		}
	
	/**
	 * Prefixes the alias with the first letter of the algorithm name. For example, ("mykey",
	 * "AES") adds "Amykey". An empty algString throws StringIndexOutOfBoundsException.
	 */
	public void addKeyToBox(final String alias, final String algString)
		{
		keyTypeAliasList.myAdd(new String(algString.substring(0,1) + alias));
		}
	
	/**
	 * Removes the key from the store first, and touches the list only if that succeeds. For
	 * example, "Dmykey" asks the store to delete "mykey", and then removes "Dmykey" from the list.
	 */
	public void deleteKeyFromStore(final String aliasAndType)
		{
		// the 1-char key type ("D" or "A") is before the alias
		if (!KSDspthr.deleteKeyFromStore(aliasAndType.substring(1))) return;
		// removeElement drops only the first equal entry and does nothing if the string is absent.
		keyTypeAliasList.myRemove(new String(aliasAndType));
		}
	
	/**
	 * Order matters here: ksListener and keyTypeAliasList are final and must exist before
	 * makeCenterBox, which wires the listener and wraps the list.
	 */
	public KSOpenDlg()
		{
		super(ViewControl.jframe, "KeyStore Open", true);
		log.info("Building Key Store Open Dialog");

		// The window's close control does nothing, so the dialog is left only through its buttons.
		// The component listener keeps the size fixed.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE );
		addComponentListener(this);
		
		// figure out what kind of PBE we're going to use in this KeyStore
		if (CertValidator.isAesCert()) ksListener = new KSListenerHx(this);
		else ksListener = new KSListenerCaesar(this);
		
		// Entries from the store are expected to carry the type prefix already, since the renderer
		// splits off the first character.
		final DefaultListModel<String> model = new DefaultListModel<String>();
		for (final String alias : KSDspthr.getKeyLstAndType()) model.addElement(alias);
		keyTypeAliasList = new Key_Type_Alias_List(model);
		
		// assemble content panel starting from the bottom up
		final Box ctrBox = makeCenterBox();
		final JPanel myCPanel = new JPanel(new BorderLayout(0, 20));
		myCPanel.add(makeTitleBox(), BorderLayout.NORTH);
		myCPanel.add(ctrBox);
		myCPanel.setBackground(Color.BLACK);
		myCPanel.setBorder(new LineBorder(Color.orange.darker(), 5));
		// setSize on the panel is overridden by pack. The dialog size follows the preferred sizes
		// of the column boxes.
		myCPanel.setSize(cntntPnlPrefDim);
		this.setContentPane(myCPanel);
		pack();
		this.repaint();
		} // constructor
	
	/**
	 * Builds the yellow title row, with the help button added by Boxes.makeTitleBox and padded by
	 * an EmptyBorder.
	 */
	private Box makeTitleBox()
		{
		final JLabel title = MsgViewUtils.makeTitle("Key Store Open");
		title.setFont(Fonts.F_ARIAL_32);
		title.setForeground(Color.yellow);
		title.setPreferredSize(new Dimension(300, 60));
		title.setMaximumSize(new Dimension(400, 60));
		title.setBorder(Borders.EMPTY);
		
		// add a question mark button next to title
		final Box titleBox = Boxes.makeTitleBox(title, qMarkBtn, this);
		
		// padding around the title
		titleBox.setBorder(new EmptyBorder(15,25,10,15));
		return titleBox;
		} // makeTitleBox()
	
	/**
	 * Builds the three columns side by side with fixed spacers between them, and records the left
	 * column in storeOpBox.
	 */
	private Box makeCenterBox()
		{
		// The important boxes left to right are consist of
		// 1. Key store options: key store like change/backup/close/etc.
		// 2. A list of key aliases in the store
		// 3. Key creation, delete, import/export options
		final Box centerBox = new Box(BoxLayout.X_AXIS);
		
		// store operations box is on the left
		storeOpBox = makeKeyStoreOpBox();
		centerBox.add(storeOpBox);
		
		// key list in the middle, add a JLabel before JList
		centerBox.add(Boxes.cra(60, 5));
		final JPanel keyBox = makeJLabelKeysBox(keyTypeAliasList);
		centerBox.add(keyBox);
		centerBox.add(Boxes.cra(50, 5));
		
		// key operations box is on the right
		final Box keyBoxOps = makeKeyButBox();
		centerBox.add(keyBoxOps);
		// Alignment 0 top-aligns every child of the horizontal box, so the three columns start at
		// the same height.
		for (final Component c : centerBox.getComponents()) ((JComponent) c).setAlignmentY(0);
		
		// pack everything into a left-aligned vertical BoxLayout
		final Box b = Box.createVerticalBox();
		b.add(centerBox);
		b.setAlignmentX(0);
		return b;
		} // makeCenterBox()
	
	
	/**
	 * All four store buttons get equal min, preferred and max sizes so BoxLayout cannot stretch
	 * them. bHideWindow is 10 pixels taller to fit its two-paragraph HTML label.
	 */
	private Box makeKeyStoreOpBox()
		{
		for (final JButton jb : new JButton[] { bChngPW, bMakeBackup, bCloseKs } )
			{ jb.setMinimumSize(new Dimension(165, 45)); // make buttons the same size
			jb.setPreferredSize(new Dimension(165, 45));
			jb.setMaximumSize(new Dimension(165, 45)); }
		bHideWindow.setMinimumSize(new Dimension(165, 55));
		bHideWindow.setPreferredSize(new Dimension(165, 55));
		bHideWindow.setMaximumSize(new Dimension(165, 55));
		bChngPW.addActionListener(this);
		bMakeBackup.addActionListener(this);
		bCloseKs.addActionListener(ksListener);
		bHideWindow.addActionListener(ksListener);
		
		// The gradient runs from dark gray at the top to black at two-thirds of the height and
		// stays black below. At the 550-pixel column height, black starts at y = 366. It is
		// painted in paintComponent, so the buttons are drawn over it.
		@SuppressWarnings("serial")
		final Box ksOpsBox = new Box(BoxLayout.Y_AXIS) // box with a gradient background
			{
			@Override
			public void paintComponent(final Graphics g)
				{
				super.paintComponent(g);
				final int compHt = this.getHeight();
				final GradientPaint keyGp =	new GradientPaint(	0, 0,
											new Color(48,48,48), 0, compHt*2/3,
											Color.black );
				final Graphics2D g2d = (Graphics2D) g;
				g2d.setPaint(keyGp);
				g2d.fillRect(0, 0, this.getWidth(), compHt);
				}
			}; // ksOpsBox
		
		final JLabel ksOpLbl = new JLabel("Operations",
						ImageIconMaker.makeImageIcon("keystore-open-shadow.png", 48, 49), SwingConstants.LEADING);
		ksOpLbl.setFont(Fonts.F_ARIAL_18B);
		ksOpLbl.setForeground(Color.yellow);
		ksOpLbl.setIconTextGap(25);
		
		final Box ksHoriz = Box.createHorizontalBox();
		ksHoriz.add(Boxes.cra(10, 5));
		ksHoriz.add(ksOpLbl);
		ksHoriz.add(Box.createHorizontalGlue());
		
		ksOpsBox.add(Boxes.cra(5, 15));
		ksOpsBox.add(ksHoriz);
		ksOpsBox.add(Boxes.cra(5, 30));
		ksOpsBox.add(bChngPW);
		ksOpsBox.add(Boxes.cra(5, 20));
		ksOpsBox.add(bMakeBackup);
		ksOpsBox.add(Boxes.cra(5, 20));
		ksOpsBox.add(bCloseKs);
		ksOpsBox.add(Boxes.cra(5, 20));
		ksOpsBox.add(bHideWindow);
		// Alignment 0.5 centres each child horizontally in the vertical stack.
		for (final Component c : ksOpsBox.getComponents()) ((JComponent) c).setAlignmentX((float) 0.5);
		
		// Pinning min, preferred and max to the same value keeps the column at exactly 225 by 550
		// inside the horizontal box.
		ksOpsBox.setMaximumSize(StoreOpsBoxDim); // vertical stack
		ksOpsBox.setMinimumSize(StoreOpsBoxDim); // vertical stack
		ksOpsBox.setPreferredSize(StoreOpsBoxDim); // vertical stack
		ksOpsBox.setSize(StoreOpsBoxDim);
		return ksOpsBox;
		} // makeKeyStoreOpBox()
	
	/**
	 * Static because it uses only its argument. It wraps the list in a scroll pane titled "Keys in
	 * Store" and fixes the panel at KeyListDim.
	 */
	private static JPanel makeJLabelKeysBox(final JList theJList)
		{
		final JLabel label = new JLabel("Keys in Store");
		label.setFont(Fonts.F_ARIAL_18B);
		label.setForeground(Color.orange.darker());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		
		// key list in the middle
		final JScrollPane keyLstScrllPn = new JScrollPane(theJList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
																	ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The column header is a legend for the type letters the renderer shows in bold.
		final JLabel colHdr = new JLabel("<html><p style='margin:4pt'><b>D</b>:&ensp;DES&emsp;&ensp;<b>A</b>:&ensp;AES");
		colHdr.setHorizontalAlignment(SwingConstants.CENTER);
		colHdr.setForeground(Color.WHITE);
		colHdr.setBackground(Color.BLACK);
		colHdr.setOpaque(true);
		keyLstScrllPn.setColumnHeaderView(colHdr);
		keyLstScrllPn.setBorder(new LineBorder(Color.darkGray, 1));
		keyLstScrllPn.setMaximumSize(new Dimension(200, 250));
		keyLstScrllPn.setMinimumSize(new Dimension(200, 250));
		keyLstScrllPn.setPreferredSize(new Dimension(200, 250));
		keyLstScrllPn.setBackground(Color.white);
		keyLstScrllPn.setOpaque(true);
		
		final JPanel topPanel = new JPanel(new BorderLayout(0,15));
		topPanel.add(label, BorderLayout.NORTH);
		topPanel.add(keyLstScrllPn);
		topPanel.setBackground(Color.BLACK);
		for (final Component c : topPanel.getComponents()) ((JComponent) c).setAlignmentX((float) 0.5);

		// adjust size of everything
		topPanel.setMinimumSize(KeyListDim);
		topPanel.setPreferredSize(KeyListDim);
		topPanel.setMaximumSize(KeyListDim);
		topPanel.setSize(KeyListDim);
		return topPanel;
		}
	
	
	/**
	 * Same construction as the store column, except the gradient reaches black at five-sixths of
	 * the height. At 350 pixels, black starts at y = 291.
	 */
	private Box makeKeyButBox()
		{
		final JLabel keyOpLbl = new JLabel("Operations",
				ImageIconMaker.makeImageIcon("secKeyShadow.png", 61, 32), SwingConstants.LEADING);
		keyOpLbl.setFont(Fonts.F_ARIAL_18B);
		keyOpLbl.setForeground(Color.yellow);
		keyOpLbl.setIconTextGap(15);
		
		final Box keyHoriz = Box.createHorizontalBox();
		keyHoriz.add(Boxes.cra(10, 5));
		keyHoriz.add(keyOpLbl);
		keyHoriz.add(Box.createHorizontalGlue());
		
		// adjust size of buttons
		for (final JButton jb : new JButton[] { bMakeNew, bDelete, bImport, bExport } )
			{
			// make buttons same size
			jb.setMinimumSize(new Dimension(125, 35));
			jb.setPreferredSize(new Dimension(125, 35));
			jb.setMaximumSize(new Dimension(125, 35));
			}
		
		// Import and export are handled by actionPerformed; make new and delete go to ksListener.
		bImport.addActionListener(this);
		bExport.addActionListener(this);
		bMakeNew.addActionListener(ksListener);
		bDelete.addActionListener(ksListener);
		
		@SuppressWarnings("serial")
		final Box keyBoxOps = new Box(BoxLayout.Y_AXIS) {
			@Override
			public void paintComponent(final Graphics g)
				{
				super.paintComponent(g);
				final int compHt = this.getHeight();
				final GradientPaint keyGp =	new GradientPaint(	0, 0,new Color(48,48,48), 0, compHt*5/6,Color.black );
				final Graphics2D g2d = (Graphics2D) g;
				g2d.setPaint(keyGp);
				g2d.fillRect(0, 0, this.getWidth(), compHt);
				}
			};
		keyBoxOps.add(Boxes.cra(5, 15));
		keyBoxOps.add(keyHoriz);
		keyBoxOps.add(Boxes.cra(5, 30));
		keyBoxOps.add(makeCreate_DelBox());
		keyBoxOps.add(Boxes.cra(5, 45));
		keyBoxOps.add(makeKeyTransportBox());
		
		keyBoxOps.setMaximumSize(KeyOpsBoxDim); // vertical stack
		keyBoxOps.setMinimumSize(KeyOpsBoxDim); // vertical stack
		keyBoxOps.setPreferredSize(KeyOpsBoxDim); // vertical stack
		return keyBoxOps;
		} // makeKeyButBox()
	
	/**
	 * Stacks make new above delete with a 20-pixel gap, both centred.
	 */
	private Box makeCreate_DelBox()
		{
		final Box cdBox = Box.createVerticalBox();
		cdBox.add(bMakeNew);
		cdBox.add(Boxes.cra(5, 20));
		cdBox.add(bDelete);
		bMakeNew.setAlignmentX((float) 0.5);
		bDelete.setAlignmentX((float) 0.5);
		return cdBox;
		}
	
	
	/**
	 * Groups export above import under a small "Transport" heading, all centred.
	 */
	private Box makeKeyTransportBox()
		{
		final JLabel ktLbl = new JLabel("Transport");
		ktLbl.setFont(Fonts.F_ARIAL_12B);
		ktLbl.setForeground(Color.yellow.brighter());
		
		final Box ktBox = Box.createVerticalBox();
		ktBox.add(ktLbl);
		ktBox.add(Boxes.cra(5, 8));
		ktBox.add(bExport);
		ktBox.add(Boxes.cra(5, 20));
		ktBox.add(bImport);
		for (final Component c : ktBox.getComponents()) ((JComponent) c).setAlignmentX((float) 0.5);
		return ktBox;
		}
	
	
	public void componentHidden(final ComponentEvent e) { } // empty

	public void componentMoved(final ComponentEvent e) { } // empty

	/**
	 * Any resize, by the user or otherwise, is answered by setting the dialog back to 850 by 550.
	 */
	public void componentResized(final ComponentEvent e) { this.setSize(cntntPnlPrefDim); }

	public void componentShown(final ComponentEvent e) { } // empty

	/**
	 * A raw-typed JList that also serves as its own cell renderer. Its model must be a
	 * DefaultListModel, because myAdd and myRemove cast to it.
	 */
	private static class Key_Type_Alias_List extends JList implements ListCellRenderer
		{
		/**
		 * Shared HTML prefix that pads each cell and sets a 16pt font.
		 */
		private static String HTML = "<html><p style='padding:8pt; font-size:16pt'>";
		
		Key_Type_Alias_List(final DefaultListModel lm)
			{
			super(lm);
			this.setSelectionBackground(Color.black);
			this.setSelectionForeground(Color.white);
			this.setCellRenderer(this);
			}
		
		void myAdd(final String s) { ((DefaultListModel) this.getModel()).addElement(s); }
		
		void myRemove(final String s) { ((DefaultListModel) this.getModel()).removeElement(s); }
		
		/**
		 * Builds a new label for every cell. The first character becomes bold, followed by an em
		 * space and the rest, so "Amykey" shows a bold A, then mykey. Unselected labels are not
		 * opaque, so the list background shows through. An empty string throws
		 * StringIndexOutOfBoundsException.
		 */
		@Override
		public Component getListCellRendererComponent(final JList list,
							   final Object obj,
							   final int spinePos,
							   final boolean isSelected,
							   final boolean cellHasFocus)
			{
			final String s = (String) obj;
			final JLabel lbl = new JLabel(HTML + "<b>" + s.substring(0,1) + "</b>&emsp;" + s.substring(1));
			if (isSelected)
				{
				lbl.setOpaque(true);
				lbl.setBackground(list.getSelectionBackground());
				lbl.setForeground(list.getSelectionForeground());
				}
			return lbl;
			}
		} // class Key_Type_Alias_List

	/**
	 * Standalone launch that opens the store and shows the dialog. Because the dialog is modal,
	 * setVisible blocks until it is hidden, and only then does System.exit run.
	 */
	public static void mainxxx(final String args[]) throws Exception
		{
		ViewControl.installNimbus();
		KSDspthr.tryToOpenKeyStore();
		final KSOpenDlg ksOpen = new KSOpenDlg();
		ksOpen.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE );
		ksOpen.pack();
		ksOpen.setLocation(720, 200);
		ksOpen.setVisible(true);
		System.exit(-1);
		}
	}
