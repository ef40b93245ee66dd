/*
 * Builds a five-card help panel for a dialog: an overview image card, three scrolling cards that
 * each stack two images, and a card of HTML links. The image panels come from jar entries whose
 * names match a pattern, so card content depends on what the jar holds. Five named tab buttons
 * jump straight to a card, while previous/next buttons step through the CardLayout and then work
 * out which card is showing so the matching tab gets the highlight border. The Exit button hides
 * and disposes the owning dialog, and clicked links open in the system browser.
 */
package view;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import utils.init.JarReader;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class DisplayCardPnls extends JPanel implements ActionListener,
		HyperlinkListener {
	/**
	 * The dialog that holds this panel; the Exit button hides and disposes it.
	 */
	final JDialog _parentDlg;

	final JPanel cardsPnl;
	/**
	 * Image panels in jar entry order; the constructor reads indexes 0 to 6, so at least seven
	 * matching images must exist.
	 */
	final JPanel[] cardPnlArray;

	final JButton[] btns;
	final JButton previousBtn, nextBtn;
	final JButton exitBtn;

	final CardLayout cardlay = new CardLayout();

	/**
	 * The tab button that is highlighted; renderBtns reads it and both navigation paths update it.
	 */
	JButton crrntBtn;
	/**
	 * The look-and-feel border of a fresh button, saved so that renderBtns can restore the
	 * unselected tabs.
	 */
	Border nrmlBorder;

	/**
	 * The index of each name is the card's index in cardsPnl and its button's index in btns, and
	 * setBtn relies on that match.
	 */
	private static final String[] pnlStrNames = { 
		"OverView", 
		"Trusting Insights", 
		"Suggestions", 
		"Attacks",
		"Who & Links" 
	};

	public static final Dimension cardPnlDim = new Dimension (875, 800);
	@Override
	public Dimension getPreferredSize () { return cardPnlDim; }
	@Override
	public Dimension getMaximumSize () { return cardPnlDim; }

	@Override
	public void actionPerformed (final ActionEvent event) {
		// Every component that registers this listener is a JButton, so the cast holds.
		final JButton source = (JButton) event.getSource();

		// Tab buttons are matched by identity, not by action command; a match shows the named card
		// and returns early.
		for (int i = 0; i < btns.length; i++)
			if (source == btns[i]) {
				cardlay.show(cardsPnl, pnlStrNames[i]);
				crrntBtn = source;
				renderBtns();
				return;
			}

		if (source == previousBtn) {
			cardlay.previous(cardsPnl);
			// previous and next wrap around at the ends, so the showing card must be looked up
			// afterwards rather than tracked by counting.
			setBtn();
		}

		else if (source == nextBtn) {
			cardlay.next(cardsPnl);
			setBtn();
		}

		else if (source == exitBtn) {
			_parentDlg.setVisible(false);
			_parentDlg.dispose();
		}
	}

	/**
	 * CardLayout leaves only the current card visible, so the visible component's index picks the
	 * tab; for example, pressing next from card 4 wraps to card 0 and highlights btns[0].
	 */
	private void setBtn () {
		for (int i = 0; i < cardsPnl.getComponentCount(); i++)
			if (cardsPnl.getComponent(i).isVisible()) {
				crrntBtn = btns[i];
				renderBtns();
			}
	}

	/**
	 * Each button is reset to the normal border first, so the old tab loses its highlight before
	 * the current one gets the double peach-and-black outline.
	 */
	private void renderBtns () {
		for (final JButton button : btns) {
			button.setBorder(nrmlBorder);
			if (button == crrntBtn)
			button.setBorder(new CompoundBorder (new LineBorder (PropDisplayer.PEACH_COLOR, 3), 
												 new LineBorder (Color.black, 3)));
		}
	}

	@Override
	public void hyperlinkUpdate (final HyperlinkEvent event) {
        // Only clicks act; hover enter and exit events are ignored.
        if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
            try {
				final Desktop desktop = java.awt.Desktop.getDesktop();
				desktop.browse(event.getURL().toURI());
			}
			catch (final Exception e) {
				// Any failure to get the desktop or to browse the URL is shown to the user with a
				// message instead of being thrown.
				Msg.except (
						"DoCrypt can't launch browser." + Consts.NL + Consts.NL +
						"Go to <b>www.cipher-tools.example</b>",
						
						"Can't Launch Browser", e);
				return;
			}
        }
	}

	public DisplayCardPnls (final JDialog dialog) {
		_parentDlg = dialog;

		// The image panels must exist before makeScrl indexes into them below.
		cardPnlArray = makeBiPanels();

		cardsPnl = new JPanel(cardlay);
		// Cards are added in pnlStrNames order; card 1 stacks images 1 and 2, card 2 stacks 3 and
		// 4, and card 3 stacks 5 and 6.
		cardsPnl.add(cardPnlArray[0], pnlStrNames[0]);
		cardsPnl.add (makeScrl(1, 2), pnlStrNames[1]);
		cardsPnl.add (makeScrl(3, 4), pnlStrNames[2]);
		cardsPnl.add (makeScrl(5, 6), pnlStrNames[3]);
		cardsPnl.add (makeLinksBox(this), pnlStrNames[4]);

		previousBtn = new JButton(ImageIconMaker.makeImageIcon("/resources/keystores/info/previousBtn.png"));
		nextBtn = new JButton(ImageIconMaker.makeImageIcon("/resources/keystores/info/nextBtn.png"));

		for (final JButton button : new JButton[] {previousBtn, nextBtn}) {
			button.setBorder(null);
			button.setContentAreaFilled(false);
			button.addActionListener(this);
		}

		exitBtn = new JButton("<html><center><div style='font-size:14pt; margin:3pt 0pt'>Exit");
		exitBtn.addActionListener (this);

		// gets buttons and nrmlBorder
		btns = makeBtns();

		final Box btnBox = makeBtnBox(previousBtn, nextBtn, btns, exitBtn);
		
		setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
		add (cardsPnl); 
		add (btnBox);
		add (Boxes.cra(5, 15));
	}

	/**
	 * Wraps two stacked image panels in a scroll pane that always shows a vertical bar and never a
	 * horizontal one, so tall images scroll inside the fixed card size.
	 */
	private JScrollPane makeScrl (final int a, final int b) {
		final Box vBox = Box.createVerticalBox();
		vBox.add (cardPnlArray [a]);
		vBox.add (cardPnlArray [b]);

		return new JScrollPane (vBox, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}

	// get zipEntries for the panels created from images
	private static JPanel[] makeBiPanels () {
		// Scans every entry of the application jar and keeps names that end in "protect" plus one
		// digit plus "png"; the dot in the pattern matches any character.
		final Enumeration<? extends ZipEntry> enumeration = JarReader.
									getJarReader().getJarFile().entries();

		final List<ZipEntry> eList = new ArrayList<>();
		while (enumeration.hasMoreElements()) {
			final ZipEntry zipEntry = enumeration.nextElement();
			if (zipEntry.getName().matches(".+protect\\d.png"))
			 eList.add (zipEntry);
		} 
		final JPanel[] psArr = new JPanel[eList.size()];

		for (int i = 0; i < eList.size(); i++) {
			// The leading slash turns the jar entry name into an absolute resource path for the
			// loader.
			final BufferedImage bi = BufferedImMaker.getBufferedImage ("/" + eList.get(i).getName());
		    psArr[i] = new JPanel() {

				@Override
			    public void paintComponent (final Graphics g) {
					super.paintComponent (g);
			        // The image is drawn at its natural size at the top-left corner, with no
			        // scaling.
			        g.drawImage (bi, 0, 0, bi.getWidth(), bi.getHeight(), null);
				}

				@Override
				public Dimension getPreferredSize () {
					// Width is fixed to the card width and height follows the image, so a vertical
					// Box stacks panels to their full height.
					return new Dimension (cardPnlDim.width, bi.getHeight());
				}
		    };
	    }
		return psArr;
	} 
	
	/**
	 * Lays out the navigation row (previous, five tabs, next) above the Exit button on a black
	 * background with an image painted over it at its natural size.
	 */
	private static final Box makeBtnBox (final JButton prevBtn, 
			final JButton nxtBtn, final JButton[] buttons, final JButton exitBtn) {
		final BufferedImage bi = BufferedImMaker.getBufferedImage("/resources/keystores/info/btnBack.png");

		// horizontal Box
		final Box baseBox = Box.createHorizontalBox();
		baseBox.add (prevBtn);
		
		baseBox.add (Boxes.cra (15, 5));
		for (final JButton btn : buttons) {
			baseBox.add (Boxes.cra (15, 5));
			baseBox.add (btn);
		}
		baseBox.add (Boxes.cra (15, 5));
		baseBox.add (nxtBtn);
		
		final Box outerLkBox = new Box (BoxLayout.Y_AXIS) {
			@Override
			public void paintComponent (final Graphics g) {
				super.paintComponent (g);
				final Graphics2D g2 = (Graphics2D) g;
				g2.setColor (Color.BLACK);
				// Black fills the whole box first, so any area that the background image does not
				// cover stays black.
				g2.fillRect (0, 0, getWidth(), getHeight());

				g.drawImage (bi, 0, 0, bi.getWidth(), bi.getHeight(), null);
			}
		};

		outerLkBox.add(baseBox);
		outerLkBox.add (Boxes.cra (5, 8));
		outerLkBox.add (exitBtn);
		
		// Every child is centred so that the row and the Exit button line up on the vertical axis.
		for (final Component comp : outerLkBox.getComponents())
			((JComponent) comp).setAlignmentX(JComponent.CENTER_ALIGNMENT);

		outerLkBox.setBorder (new CompoundBorder (
				new BevelBorder (BevelBorder.LOWERED), 
								 new EmptyBorder (12, 8, 8, 8)));

		return outerLkBox;
	}
	
	/**
	 * Builds the last card: an HTML page loaded from the classpath, laid over a background image,
	 * with its links sent to the given listener.
	 */
	private static final Box makeLinksBox (final HyperlinkListener hl) {
		final BufferedImage bi = BufferedImMaker.getBufferedImage ("/resources/keystores/info/protect8.png");

		JEditorPane editorPane;
		try {
			editorPane = new JEditorPane (Im.class.getResource(
					"/resources/keystores/info/links.html"));
		} 
		catch (final IOException nef) {
			final String msg = "<p style='font-size:18pt'>Can't load links.html";
			editorPane = new JEditorPane ("text/html", msg);
		}
		editorPane.addHyperlinkListener (hl);
		editorPane.setEditable (false);

		// The pane is not opaque, so the background image of the outer box shows through the text.
		editorPane.setOpaque (false);
		editorPane.setBackground (new Color (255, 255, 255, 100));
		editorPane.setBorder (new EmptyBorder (0, 100, 0, 0));

		final Box outerLkBox = new Box (BoxLayout.Y_AXIS) {
			@Override
			public void paintComponent (final Graphics g) {
				super.paintComponent (g);
				g.drawImage (bi, 0, 0, bi.getWidth(), bi.getHeight(), null);
			}

			@Override
			public Dimension getPreferredSize () {
				// A fixed preferred size, independent of the image size.
				return new Dimension (860, 641);
			}
		};

		// The first child pushes the HTML down the card, below the upper part of the image.
		outerLkBox.add (Boxes.cra (5, 355));
		outerLkBox.add (editorPane);

		return outerLkBox;
	}

	/**
	 * Creates one tab button per card name, each reporting to this panel, and starts with the
	 * first tab as current.
	 */
	private JButton[] makeBtns () {
		final JButton[] btns = new 
				JButton[pnlStrNames.length];

		for (int i = 0; i < pnlStrNames.length; i++) {
			btns[i] = new JButton("<html><p style='margin:2pt 4pt; " +
									"font-size:12pt'>" + pnlStrNames[i]);
			btns[i].addActionListener (this);
			btns[i].setActionCommand (pnlStrNames[i]);
		}

		crrntBtn = btns[0];
		nrmlBorder = btns[0].getBorder();

		return btns;
	}

	// tester 
	public static void mainXXX (final String[] args) throws Exception {
		final JDialog dlg = new JDialog();
		dlg.setModal(true);
		dlg.add (new DisplayCardPnls (dlg));
		dlg.pack();
		dlg.setSize (cardPnlDim);
		dlg.setVisible(true);

		System.exit(0);
	}
}
