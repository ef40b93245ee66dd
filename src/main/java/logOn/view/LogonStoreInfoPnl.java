/*
 * Builds the content of the LogonPassword Manager overview dialog: a gradient title bar with the
 * Alice picture, a scrolling read-only HTML page, and a centred Close button. makeInfoPnl
 * assembles the parts and calls makeHtml once. makeHtml reads the current store name, data folder
 * and auto-close wait from LogonCntrl and LpsUtils at that moment, so the text shows their values
 * as of when the dialog was built. The caller packs and shows the dialog. Close hides and disposes
 * it.
 */
package logOn.view;

import static view.props.PropDisplayer.PEACH_COLOR;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import logOn.model.LpsUtils;

import view.Boxes;
import view.Fonts;

/**
 * The LogonPassword Manager overview opened by the question mark button: a title with Alice, the
 * scrolling overview of stores, records and buttons, and a Close button.
 */
public abstract class LogonStoreInfoPnl {

	/** Makes the overview the dialog's content pane; the caller sizes and shows the dialog. */
	static void makeInfoPnl(final JDialog dlg) {
		final JLabel ttlLbl = new JLabel("LogonPassword Manager"),
				ovLbl = new JLabel("Overview");
		ttlLbl.setFont(Fonts.F_ARIAL_24B);
		ttlLbl.setForeground(Color.white);
		ovLbl.setFont(Fonts.F_ARIAL_18);
		ovLbl.setForeground(PEACH_COLOR);
		final Box titleBox = new Box(BoxLayout.X_AXIS) {
			@Override
			public void paintComponent(final Graphics g) {
				super.paintComponent(g);
				final int h = getHeight();
				final Graphics2D g2 = (Graphics2D) g;
				// The gradient runs from peach at the top to dark gray at the bottom and fills the
				// whole box. The child labels are painted after paintComponent returns, so they
				// sit on top of it.
				g2.setPaint(new GradientPaint(0, 0, PEACH_COLOR, 0, h, Color.darkGray));
				g2.fillRect(0, 0, getWidth(), h);
				// Alice keeps her 320x430 proportions, 10 px in from the right edge.
				final int imH = h - 10, imW = imH * 32 / 43;
				// The y offset of 5 and the height of h - 10 leave 5 px above and below. For
				// example, h = 100 gives imH = 90 and imW = 90*32/43 = 66 (integer division),
				// drawn at x = width - 76.
				g.drawImage(MyBufferedIm.aliceLogImg, getWidth() - imW - 10, 5, imW, imH, null);
			}
		};
		titleBox.add(ttlLbl);
		titleBox.add(Boxes.cra(15, 5));
		titleBox.add(ovLbl);
		titleBox.add(Box.createHorizontalGlue());
		titleBox.setBorder(new EmptyBorder(30, 30, 30, 30));
		// 700 wide matches the scroll pane below. Of the 100 px height, the 30 px top and bottom
		// borders leave 40 px for the labels.
		titleBox.setPreferredSize(new Dimension(700, 100));

		// The page text is built once, here. Store or timeout changes made while the dialog is
		// open are not reflected.
		final JEditorPane jep = new JEditorPane("text/html", makeHtml());
		jep.setEditable(false);
		jep.setBorder(new EmptyBorder(0, 0, 0, 0));
		final JScrollPane jepScrl = new JScrollPane(jep, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);   // the html wraps to the width
		// This puts a peach margin of 16 px on the left and 8 px on the right of the text, inside
		// the scroll pane.
		jepScrl.setViewportBorder(new MatteBorder(0, 16, 0, 8, PEACH_COLOR));
		jepScrl.setBorder(new EmptyBorder(0, 0, 0, 0));
		jepScrl.setPreferredSize(new Dimension(700, 600));

		// The HTML padding makes the button taller and wider than its plain text would.
		final JButton closeBtn = new JButton("<html><p style='padding:4pt'>Close");
		closeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				dlg.setVisible(false);
				// dispose releases the window's native resources. Hiding it first removes it from
				// the screen at once.
				dlg.dispose();
			}
		});
		final Box btnBox = new Box(BoxLayout.X_AXIS) {
			@Override
			public void paintComponent(final Graphics g) {
				// This reverses the title bar's gradient, from dark gray down to peach, so the
				// page is framed top and bottom.
				super.paintComponent(g);
				((Graphics2D) g).setPaint(new GradientPaint(0, 0, Color.darkGray, 0, getHeight(), PEACH_COLOR));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		// Glue on both sides centres the Close button.
		btnBox.add(Box.createHorizontalGlue());
		btnBox.add(closeBtn);
		btnBox.add(Box.createHorizontalGlue());
		btnBox.setBorder(new EmptyBorder(10, 0, 10, 0));

		final JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(titleBox, BorderLayout.NORTH);
		// With no constraint, BorderLayout places the scroll pane in CENTER, so it takes the space
		// left between the title and button bars.
		pnl.add(jepScrl);
		pnl.add(btnBox, BorderLayout.SOUTH);
		pnl.setBorder(new LineBorder(PEACH_COLOR, 1));
		dlg.setContentPane(pnl);
		// Pressing Enter anywhere in the dialog fires Close.
		dlg.getRootPane().setDefaultButton(closeBtn);
		// Start at the top once the caller has packed and shown the dialog.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				jep.setCaretPosition(0);
			}
		});
	}

	private static String makeHtml() {
		// The current store's name as LpsUtils.removePwxExt returns it, in bold. It is used in two
		// paragraphs below.
		final String store = "<b>" + LpsUtils.removePwxExt(LogonCntrl.getCurrentSelectedDataBase()) + "</b>";
		// These are opening tags for a heading, an indented paragraph and a bullet item indented
		// 30pt with a middle dot. A heading must be closed with </b></p> and the other two with
		// </p>.
		final String h = "<p style='font-size:18pt; margin:22pt 0pt 4pt'><b>",
				p = "<p style='margin:8pt 0pt 0pt 12pt'>",
				li = "<p style='margin:6pt 0pt 0pt 30pt'>&middot;&ensp;";
		// The data folder path goes through LpsUtils.addDelimSpace before it is shown. The
		// auto-close minutes come from LogonCntrl.getWait at build time.
		return "<html><body style='font-family:Arial; font-size:14pt; background-color:#f8dcb4; padding:4pt 8pt 20pt'>"
				+ "<p style='font-size:16pt; margin-top:10pt'>Keeps your web site logons: "
				+ "each <b>record</b> holds an Alias, the web address, logon name, password, old password, "
				+ "the date the password was made and notes.</p>"

				+ h + "Stores</b></p>"
				+ p + "Records are kept in encrypted <b>stores</b>. Each store is one file, <i>StoreName</i><b>.pwx</b>, in folder</p>"
				+ p + "&emsp;" + LpsUtils.addDelimSpace(LpsUtils.pathToDataDir()) + "</p>"
				+ p + "The current store is " + store + ". Pick another in the <i>Current:</i> list; "
				+ "each store opens with its own password (or KeyStore alias) and DES or AES.</p>"
				+ p + "Every change saves the whole store again; the copy it replaces is kept in the "
				+ "<i>backup</i> folder as <i>StoreName</i>.bak (only 1 backup copy).</p>"
				+ p + "Unused for " + LogonCntrl.getWait() + " minutes, " + store
				+ " closes automatically (set in <i>Store Operations &rarr; Auto Close Time</i>).</p>"

				+ h + "Record List</b>&ensp;<span style='font-size:14pt'>double click a cell</span></p>"
				+ li + "<b>Alias ID</b>: Edit, Export or Delete the record</p>"
				+ li + "<b>URL</b>: opens the web site in your browser and copies the Password</p>"
				+ li + "<b>Logon Name</b> or <b>Password</b>: copies it</p>"
				+ p + "A clipboard mark shows the copied cell; the copy is removed from the clipboard after 45 seconds.</p>"
				+ p + "Click a column heading to sort. <i>Headings</i> turns the heading tips on or off.</p>"

				+ h + "Buttons</b></p>"
				+ li + "<b>Create New Record</b>: type your own password or let the computer make one</p>"
				+ li + "<b>Store Operations</b>: import or make a record, change the store password, "
				+ "auto close time, encrypt again &amp; export, delete this store, make or import a store</p>"
				+ li + "<b>Font Size</b>: larger or smaller list text</p>"
				+ li + "<b>&uarr;</b> (right): hides the button bars; make the window taller to see them again</p>"
				+ li + "<b>Caveman</b>: Home screen</p>"
				+ "</body></html>";
	}
}
