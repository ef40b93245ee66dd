/*
 * A modal progress dialog for an encrypt or decrypt run, with a title, four text labels, a 0–100
 * progress bar and a cancel button stacked on a peach box. The worker handed to setCryptTask sends
 * its "progress" events to propertyChange. Its published strings reach processEncChunks or
 * processDecChunks, which show the newest one. setDoneMsgAndBox then swaps the content for a final
 * HTML message and an OK button, whose click hides and disposes the dialog, while the window's own
 * close control does nothing.
 */
package model.task;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.MsgViewUtils;
import view.Utils;
import view.ViewControl;
import view.props.PropDisplayer;

public final class CryptProgressDlg extends JDialog implements ActionListener,
	PropertyChangeListener
{
	private final JLabel title;
	/**
	 * Labels 0 and 1 sit side by side in one row, and labels 2 and 3 are stacked below that row,
	 * above the progress bar.
	 */
	private final JLabel[] cipherLbl = new JLabel[4];
	private final JButton cancelBtn;
	private final Box topBox = Box.createVerticalBox();
	private final JProgressBar jProgressBar;
	/**
	 * Set through setCryptTask; the cancel button uses it, so it must be set before the dialog is
	 * shown.
	 */
	private SwingWorker<List<File>, Object> _cryptTask;
	/**
	 * Added to the layout and given a listener only in setDoneMsgAndBox.
	 */
	private final JButton okBtn = new JButton("<html> OK ");  // for after crypt
	public static final long serialVersionUID = 6752147962946183800L;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String  str = evt.getPropertyName();
		Object obj = evt.getNewValue();
		// SwingWorker progress runs 0–100, which matches the bar's range, so the value is used as
		// is.
		if ("progress".equals(str))
			jProgressBar.setValue((Integer) obj);
		 else if ("done".equals(str))
				repaint();
	}


	@Override
	public void actionPerformed(ActionEvent ae) {
		// cancel(false) does not interrupt the worker thread, so the task stops only where it
		// checks isCancelled.
		if (cancelBtn == ae.getSource())
			_cryptTask.cancel(false);	 // Attempt to cancel this task.
		 else if (okBtn == ae.getSource()) {
			setVisible(false);
			dispose();
		}
	}


	/**
	 * Only the last chunk is shown, since the earlier ones are already out of date. It must hold
	 * at least three '|'-separated fields, and fields 1 and 2 trade places: "a | b | c" shows a
	 * and c in the top row and b below. Label 3 is left as it was.
	 */
	public void processEncChunks(List<String> chunks) {
		String[] strs = chunks.get(chunks.size() - 1).split("\\|");
		cipherLbl[0].setText(strs[0].trim());
		cipherLbl[1].setText(strs[2].trim());
		cipherLbl[2].setText(strs[1].trim());
		for (int i = 0;  i < 3;  i++) {        // reset alignment and color
			cipherLbl[i].setHorizontalAlignment(SwingConstants.CENTER);
			cipherLbl[i].setForeground(Color.black);
		}
	}


	/**
	 * Needs at least five '|'-separated fields. Fields 0 and 1 go to the top row, field 2 goes to
	 * the large shaded line, field 4 is a time in milliseconds, and field 3 is not shown.
	 */
	public void processDecChunks(List<String> chunks) {
		String[] strs = chunks.get(chunks.size() - 1).split("\\|");
		cipherLbl[0].setText(strs[0].trim());
		cipherLbl[1].setText(strs[1].trim());
		String str = strs[2].trim();
		String dat = strs[4].trim();           // date encrypted, in millis
		cipherLbl[2].setText("<html><p style='font-size:16pt; "
		 + "background-color:rgb(245,245,245); padding:6pt'>" + str);
		// The date is added only when the field is longer than one character, so a field such as
		// "0" leaves it blank. A longer non-numeric field makes dateFmt throw
		// NumberFormatException.
		cipherLbl[3].setText("<html><p><span style='font-size:14pt'>&emsp; "
		 + "encrypted &emsp;</span>"
		 + "<span style='font-size:15pt'>"
		 + (dat.length() > 1 ? dateFmt(dat) : "") + "</span></p>");
		for (int i = 0;  i < 4;  i++)
			cipherLbl[i].setHorizontalAlignment(SwingConstants.CENTER);
	}


	public void setCryptTask(SwingWorker task) {
		_cryptTask = task;
	}


	/**
	 * s names the action and appears in both the title and the cancel button. The dialog is modal
	 * over the main frame, so showing it blocks the caller until the dialog is hidden.
	 */
	public CryptProgressDlg(final String s) {
		super(ViewControl.jframe, "Cipher Progress", true);
		title = MsgViewUtils.makeTitle(s + " Progress");
		title.setPreferredSize(new Dimension(400, 60));
		title.setMaximumSize(new Dimension(400, 60));
		jProgressBar = new JProgressBar(0, 100);
		jProgressBar.setForeground(Color.green);
		cancelBtn = new JButton("<html><p style='margin:4pt'>"
		 + "Cancel Remaining " + s);
		cancelBtn.addActionListener(this);
		cancelBtn.setFont(Fonts.F_ARIAL_16);
		for (int i = 0;  i < 4;  i++) {
			cipherLbl[i] = new JLabel("<html> ");
			cipherLbl[i].setHorizontalAlignment(SwingConstants.CENTER);
		}
		Box br = Box.createHorizontalBox();
		br.add(cipherLbl[0]);
		br.add(Boxes.cra(10, 5));
		br.add(cipherLbl[1]);
		topBox.add(Boxes.cra(5, 15));
		topBox.add(title);
		topBox.add(Boxes.cra(5, 20));
		topBox.add(br);
		topBox.add(Boxes.cra(5, 5));
		topBox.add(cipherLbl[2]);
		topBox.add(Boxes.cra(5, 10));
		topBox.add(cipherLbl[3]);
		topBox.add(Boxes.cra(5, 20));
		topBox.add(jProgressBar);
		topBox.add(Boxes.cra(5, 20));
		topBox.add(cancelBtn);
		topBox.add(Box.createVerticalGlue());
		title.setForeground(Color.black);
		// Any s starting with "E" keeps a black title, and any other s, such as one starting with
		// "D", gets dark gray.
		if (!s.startsWith("E"))      // not encrypting
			title.setForeground(Color.darkGray);
		// Every child, fillers included, is a JComponent, so the cast holds and all children are
		// centered.
		for (Component clip : topBox.getComponents())
			((JComponent) clip).setAlignmentX(Component.CENTER_ALIGNMENT);
		topBox.setBorder(Borders.EMPTY_10_10);
		topBox.setOpaque(true);
		topBox.setBackground(PropDisplayer.PEACH_COLOR);
		add(topBox);
		// The window close control is ignored, which leaves Cancel and, later, OK as the ways to
		// act.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pack();
	}


	/**
	 * Rebuilds the box with only the title, the message and OK, dropping the labels, bar and
	 * cancel button. It then re-packs and moves the dialog to the frame's horizontal center at y =
	 * 250.
	 */
	public void setDoneMsgAndBox(String htmlMsg) {
		String str;
		// \r\n is tried before \n, so a Windows line end becomes one break with no stray \r left
		// behind.
		htmlMsg = htmlMsg.replaceAll("(\r\n|\n)", "<br/>");
		str = "<div style='margin:0pt 8pt; "
		 + "background-color:rgb(" + PropDisplayer.PEACH_COLOR.getRed() + ","
		 + PropDisplayer.PEACH_COLOR.getGreen() + ","
		 + PropDisplayer.PEACH_COLOR.getBlue() + ")'>";
		JEditorPane js = new JEditorPane("text/html", str + htmlMsg);
		js.setFont(Fonts.F_ARIAL_18);
		js.setBorder(new EmptyBorder(4, 10, 8, 10));
		okBtn.setText("<html><p style='font-size:16pt;padding:8 12'>O&thinsp;K</p>");
		okBtn.addActionListener(this);

		Box br = Box.createVerticalBox();
		br.add(js);
		br.add(Boxes.cra(5, 25));
		br.add(okBtn);
		topBox.removeAll();
		topBox.add(Boxes.cra(5, 15));
		topBox.add(title);
		topBox.add(Boxes.cra(5, 5));
		topBox.add(br);
		topBox.add(Boxes.cra(5, 15));
		pack();
		repaint();
		setLocation(Utils.xForContainerCenterInJframe(this).x, 250);
	}


	/**
	 * Parses a millisecond time and formats it as year, short month name, day and 12-hour time
	 * with an AM/PM marker, in the default time zone. Non-numeric input throws
	 * NumberFormatException.
	 */
	static String dateFmt(String datStr) {
		long savedDate = Long.parseLong(datStr);
		return new SimpleDateFormat("yyyy.MMM.dd hh:mm:ss aaa")
		 .format(new Date(savedDate));
	}
}
