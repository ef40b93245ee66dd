package view.props;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import utils.Archiver;
import utils.props.PropsZC;

import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * Modal dialog that shows how many old encrypted files the archive policy will move or delete.
 * OK runs the archiving and shows its report; Cancel or closing leaves the files alone.
 */
@SuppressWarnings("serial")
public class ArchiveDlg extends JDialog implements ActionListener {

	private final Archiver _archiver;
	private final JButton okBtn = new JButton("OK"), cancelBtn = new JButton("Cancel");

	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
		if (okBtn == e.getSource()) {
			final String report = _archiver.doArchiving();
			// null: the archive folder could not be made, and Archiver has said so
			if (report != null)
				Msg.info(report, "Archiving Done");
		}
	}

	/**
	 * @param archiver one whose makeSortedDocEncFiles() returned numOldFiles (more than 0)
	 */
	public ArchiveDlg(Archiver archiver, int numOldFiles) {
		super(ViewControl.jframe, (Archiver.Policy.KEEP == PropsZC.getProps().getArc_DelPolicy() ? "Archive" : "Delete")
				+ " Old Encrypted Files", true);
		_archiver = archiver;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		final PropsZC props = PropsZC.getProps();
		final Archiver.Policy policy = props.getArc_DelPolicy();
		final String what = Archiver.Policy.KEEP == policy
				? "will be <b>moved</b> to the archive folder<br/>"
						+ props.getDirArchive().replaceAll("\\\\", "/").replaceAll("/", "/ ")
				: "will be <b>deleted</b>";
		final JLabel msgLbl = new JLabel("<html><p style='font-size:18pt'>" + String.format("%,d", numOldFiles)
				+ " old encrypted file" + (numOldFiles == 1 ? "" : "s") + "</p><p style='margin-top:8pt'>" + what,
				policy.getIcon(), SwingConstants.LEFT);
		msgLbl.setFont(Fonts.F_ARIAL_16);
		msgLbl.setIconTextGap(20);

		final Box btnBox = Box.createHorizontalBox();
		btnBox.add(Box.createHorizontalGlue());
		btnBox.add(okBtn);
		btnBox.add(Boxes.cra(15, 5));
		btnBox.add(cancelBtn);
		for (JButton b : new JButton[]{okBtn, cancelBtn})
			b.addActionListener(this);
		getRootPane().setDefaultButton(okBtn);

		final JPanel cp = new JPanel(new BorderLayout(0, 25));
		cp.add(msgLbl);
		cp.add(btnBox, BorderLayout.SOUTH);
		cp.setBackground(PropDisplayer.PEACH_COLOR);
		cp.setBorder(new EmptyBorder(20, 25, 15, 25));
		setContentPane(cp);
		pack();
	}
}
