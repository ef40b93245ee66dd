/*
 * Handles double-clicks on the website table and clears the clipboard afterwards. A double-click
 * in column 0 opens a popup and selects the row, in column 1 or 2 it opens the site in the default
 * browser, and in column 3 or 4 it copies that cell. Each copy marks a cell and restarts a
 * one-shot 45-second timer. When the timer fires, actionPerformed removes the mark and overwrites
 * the clipboard.
 */
package logOn.view;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import logOn.model.WebSiteTblMdl;

import view.ViewControl;
import view.userMsg.Msg;

public class TableEvtListener implements MouseListener, ActionListener {
	private final WebSiteTbl _webSiteTbl;
	/**
	 * 45000 ms, and one-shot once the constructor turns off repeats. Because each copy calls
	 * restart, the latest copy always gets the full 45 seconds.
	 */
	private final javax.swing.Timer clipBoardTimer = new javax.swing.Timer(45000, this);

	public TableEvtListener(final WebSiteTbl table) {
		_webSiteTbl = table;
		clipBoardTimer.setRepeats(false);
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		LogonCntrl.setLastTimerTime();
		final int viewRow = _webSiteTbl.rowAtPoint(e.getPoint());
		// The column comes from the table's selection, while the row comes from the click point.
		final int col = _webSiteTbl.getSelectedColumn();
		if (2 == e.getClickCount()) {
			if (col == 0) {
				final MyPopup myPopup = new MyPopup(_webSiteTbl, this, e.getLocationOnScreen());
				// The popup appears 20 pixels below the click.
				myPopup.show(e.getComponent(), (int) (e.getX()), (int) (e.getY() + 20));
				_webSiteTbl.setRowSelectionInterval(viewRow, viewRow);
			} else if (col == 1 || col == 2) {
				launchBrowser(viewRow);
				// Marks the column 4 cell, whose value launchBrowser copies when the browser
				// opens.
				Rectangle clickRect = _webSiteTbl.getCellRect(viewRow, 4, true);
				_webSiteTbl.setClickCellRect(clickRect);
			} else if (col == 3 || col == 4) {
				final String str = (String) _webSiteTbl.getValueAt(viewRow, col);
				final StringSelection stringSelection = new StringSelection(str);
				final Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(stringSelection, null);
				final Rectangle clickRect = _webSiteTbl.getCellRect(viewRow, col, true);
				_webSiteTbl.setClickCellRect(clickRect);
				clipBoardTimer.restart();
			}
		}
	}

	// called when the clipboard timer expires: clears the click cell rect
	// and replaces the copied clipboard text
	@Override
	public void actionPerformed(final ActionEvent e) {
		_webSiteTbl.setClickCellRect(null);
		clipBoardTimer.stop();
		StringSelection selection = new StringSelection("ClipBoard Text Removed");
		final Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		clpbrd.setContents(selection, null);
	}

	void launchBrowser(int viewRow) {
		final String TITLE = "Can't Launch Browser";
		String errPrefix = TITLE + "\n\n";
		String uri = null;
		if (Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			String address = ((String) _webSiteTbl.getValueAt(viewRow, 1)).trim();
			if (address.length() < 1 || !address.toLowerCase().matches("^.+://.*$"))
				address = "http://";
			final String suffix = ((String) _webSiteTbl.getValueAt(viewRow, 2)).trim();
			uri = address + suffix;
			try {
				URI webURI = new URI(uri);
				Desktop.getDesktop().browse(webURI);
				// Once the browser call returns, column 4 is copied and the same 45-second timer
				// restarts.
				String copyRowStr = (String) _webSiteTbl.getValueAt(viewRow, 4);
				StringSelection sSel = new StringSelection(copyRowStr.trim());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(sSel, null);
				clipBoardTimer.restart();
			} catch (URISyntaxException use) {
				Msg.except(errPrefix + uri + "\n\n"
						+ "is not an acceptable Web Address.", TITLE, use);
			} catch (IOException ioe) {
				Msg.except(errPrefix + "Error reading " + uri, "I/O Error", ioe);
			} catch (RuntimeException re) {
				Msg.except(errPrefix + "DoCrypt couldn't open web browser", TITLE, re);
			}
		} else
			Msg.info("Your computer settings don't allow us to automatically launch browser", TITLE);
	}

	void editRec(final int viewRow) {
		// Converts the row because sorting or filtering can make the view order differ from the
		// model order.
		final int modelRow = _webSiteTbl.convertRowIndexToModel(viewRow);
		final EditRecDlg editRecDlg = new EditRecDlg(modelRow,
				(WebSiteTblMdl) _webSiteTbl.getModel());
		Rectangle mainFr = ViewControl.jframe.getBounds();
		// Centers the dialog horizontally over the main frame, 20 pixels below its top edge.
		editRecDlg.setLocation(mainFr.x + ((mainFr.width - editRecDlg.getWidth()) / 2), mainFr.y + 20);
		editRecDlg.setVisible(true);
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
	}
}
