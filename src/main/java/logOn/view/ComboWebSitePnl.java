/*
 * Places the store-chooser toolbar above a scroll pane that holds the web-site table, over a
 * background image. The constructor starts the logon timer, removes the frame's menu bar and
 * installs a table with no model. loadNewPwStore later swaps in a new model and table. The
 * preferred heights grow with the table's row count, capped at four rows, so the scroll pane sizes
 * itself to the loaded store.
 */
package logOn.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import logOn.model.OneDbRow;
import logOn.model.WebSiteTblMdl;

import view.Borders;
import view.ViewControl;

@SuppressWarnings("serial")
public class ComboWebSitePnl extends JPanel {
	private final ComboBoxPnl _comboBoxPnl;
	private final JScrollPane scrollPane;
	private WebSiteTblMdl webSiteTblMdl;
	private WebSiteTbl webSiteTbl;
	public final static int MIN_W = 800;

	/**
	 * Scales the current table font by 10% and lets the table adjust its row height; for example,
	 * 20pt becomes 22pt up or 18pt down, and steps compound.
	 */
	void setWebSiteTblFont(final boolean bigger) {
		final Font f = webSiteTbl.getFont();
		if (bigger)
			webSiteTbl.setTableFontRowHeight(f.deriveFont(f.getSize2D() * 1.1f));
		else
			webSiteTbl.setTableFontRowHeight(f.deriveFont(f.getSize2D() * .9f));
	}

	@Override
	protected void paintComponent(final Graphics g) {
		// The image is drawn first, at x=200 and half the panel's width. Because the panel is not
		// opaque, super.paintComponent does not paint over it.
		g.drawImage(MyBufferedIm.aliceWithKeysImg, 200, 0, getWidth() * 1 / 2, getHeight(), this);
		super.paintComponent(g);
	}

	/**
	 * Returns null until loadNewPwStore has run.
	 */
	WebSiteTblMdl getWebSiteTblMdl() {
		return webSiteTblMdl;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, getPnlPrefHeight());
	}

	int getPnlPrefHeight() {
		return ComboBoxPnl.PNL_HEIGHT + getScrllPrefHeight();
	}

	int getScrllPrefHeight() {
		// Each visible row is counted as its height plus 20, for at most four rows. With row
		// height 20: 2 rows give 40*2+50=130, and 10 rows give 40*4=160.
		final int i = (webSiteTbl.getRowHeight() + 20) * Math.min(webSiteTbl.getRowCount(), 4);
		if (webSiteTbl.getRowCount() < 3)
			return i + 50;
		return i;
	}

	public boolean loadNewPwStore(final List<OneDbRow> pwLst) {
		webSiteTblMdl = new WebSiteTblMdl(pwLst);
		this.webSiteTbl = new WebSiteTbl(webSiteTblMdl);
		// Replaces the viewport's table with a new one built on the new model.
		scrollPane.setViewportView(this.webSiteTbl);
		return true;
	}

	public ComboWebSitePnl(final ComboBoxPnl _comboBoxPnl) {
		this._comboBoxPnl = _comboBoxPnl;
		LogonCntrl.startTimer();
		LogonCntrl.setLastTimerTime();
		ViewControl.jframe.setJMenuBar(null);

		// The table has no data until loadNewPwStore runs.
		this.webSiteTbl = new WebSiteTbl(); // load no model in constructor..
		// later action handler to load
		scrollPane = new JScrollPane() {
			@Override
			public Dimension getPreferredSize() {
				// Width comes from super.getMaximumSize, so the pane asks for all available width;
				// height follows the row count.
				return new Dimension(super.getMaximumSize().width, getScrllPrefHeight());
			}

			@Override
			public Dimension getMaximumSize() {
				// Lets the pane grow up to 500 px taller than its preferred height.
				return new Dimension(super.getMaximumSize().width, getScrllPrefHeight() + 500);
			}
		};
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		setLayout(new BorderLayout(10, 5));
		add(_comboBoxPnl, BorderLayout.NORTH);
		add(scrollPane);
		webSiteTbl.setOpaque(false);
		scrollPane.setOpaque(false);
		this.setOpaque(false);
		// Makes direct children and their children non-opaque so the background image shows
		// through; every child is cast to JComponent.
		for (final Component c : this.getComponents()) {
			final JComponent jc = (JComponent) c;
			jc.setOpaque(false);
			if (jc.getComponents().length > 0)
				for (final Component cc2 : jc.getComponents())
					((JComponent) cc2).setOpaque(false);
		}
		scrollPane.setViewportBorder(Borders.EMPTY);
		final CompoundBorder cBrd = new CompoundBorder(new EmptyBorder(8, 0, 0, 0), Borders.BRD_LINE_GRAY);
		scrollPane.setBorder(new CompoundBorder(cBrd, new EmptyBorder(2, 0, 0, 0)));
	}


}
