/*
 * Shows a modal Terms of Service dialog and stores whether it should appear again. showTerms
 * checks the properties folder and file, then calls showDialog. showDialog loads the terms text,
 * builds the check box, positions the dialog and blocks until a button hides it. actionPerformed
 * reads that check box when Accept is pressed, so showDialog must run first. termWarning carries
 * state between Not Accept clicks, and when the owner is a PersonalPgrmInfo, acceptance hands
 * control back to it.
 */
package utils.init;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import resources.Consts;
import resources.Im;

import utils.props.DoCProp;

import view.Borders;
import view.Boxes;
import view.userMsg.Msg;

public class TermsOfService implements ActionListener {

	/**
	 * The jar file's name is resolved against the working directory, and its parent folder is the
	 * base for the properties path.
	 */
	private static final File jarDir = new File(JarReader.getJarReader().getJarFile().getName()).getParentFile();
	private static final File propDir = new File(jarDir, "data/properties/");
	private static final File genProp = new File(propDir, "doCrypt.genprop");

	private final JButton agreeBtn;
	private final JButton notBtn;
	private JCheckBox chkBox;
	private final JDialog tosDlg;
	/**
	 * The first Not Accept click only warns and sets this flag, and the second click calls
	 * Msg.terminate.
	 */
	private boolean termWarning = false;


	public TermsOfService() {
		this(null);
	}


	/** @param parent owner of the modal dialog, may be null */
	public TermsOfService(JDialog parent) {
		this.agreeBtn = new JButton("<html><p style='padding:4pt 8pt'>Accept Terms of Service");
		this.agreeBtn.addActionListener(this);
		this.notBtn = new JButton("<html><p style='margin:4pt 8pt'>Not Accept");
		this.notBtn.addActionListener(this);
		this.tosDlg = new JDialog(parent, "Terms of Service Agreement", true);
		// The title-bar close button does nothing, so only the two buttons can dismiss the dialog.
		this.tosDlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}


		@Override
		public void actionPerformed(ActionEvent ae) {
			AbstractButton src = (AbstractButton)ae.getSource();
			if (src == this.agreeBtn) {
				// the choice is only remembered when the general properties file exists
				if (TermsOfService.genProp.exists()) {
					boolean isChecked = this.chkBox.isSelected();
					// The stored value is inverted: a checked box stores "no", and showTerms shows
					// the dialog again only when the value is "yes".
					DoCProp.writeProp(DoCProp.DocPropEnum.TERMS_SVC, isChecked ? "no": "yes");
				}
				this.tosDlg.setVisible(false);
				if (this.tosDlg.getParent() != null && this.tosDlg.getParent() instanceof PersonalPgrmInfo) {
					// The parent's callback is queued on the event thread, so it runs after this
					// handler returns and the dialog has been disposed.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							PersonalPgrmInfo pInfo = (PersonalPgrmInfo)TermsOfService.this.tosDlg.getParent();
							pInfo.prsnalDataBtnClick();
						}
					});
				}
				this.tosDlg.dispose();
			}
			else if (src == this.notBtn) {
				if (this.termWarning) {
					String msg = "<br/>Sorry, you must accept 'Terms of Service' for program to work." + Consts.NL + Consts.NL;
					String title = "Can't Continue Without Accepting Terms of Service";
					Msg.terminate(msg, title);
				}
				else {
					String msg = Consts.NL + "Please accept 'Terms of Service" +Consts.NL +Consts.NL
									+ "Docrypt will end if you can't";
					String title = "Need Terms of Service Acceotance";
					Msg.info(msg, title);
					this.termWarning = true;
				}
			}
		}


	public void showTerms() {
		// if the prop dir exists, but the prop file doesn't, ignore properties and show
		if (TermsOfService.propDir.exists() && !TermsOfService.genProp.exists()) {
			showDialog();
			return;
		}
		// if the prop dir doesn't exist the program folders aren't set up right
		if (!TermsOfService.propDir.exists()) {
			String titl = "Unanticipated Error";
			// This branch runs only when propDir is absent, so the conditional always appends the
			// folder line.
			String msg  = "Unexplained Error !" + "\n\n"
									+"Can't show 'Terms of Service' because not all folders "  +"\n\n"
									+"files are correctly set up.  In particular the following don't exist " +"\n\n"
									+"file: " +TermsOfService.genProp.getAbsolutePath()
															+(TermsOfService.propDir.exists() ? " "
																		:	"" +"\n\n" +"folder: " +TermsOfService.propDir.getAbsolutePath()) +"\n\n"
									+"Strongly suggest closing and reopening our program to rebuild program folders.";
			JOptionPane.showMessageDialog(null, msg, titl, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// if here, folder and file exist, only show if prop prompt:Terms of Service is yes
		if (DoCProp.getProp(DoCProp.DocPropEnum.TERMS_SVC, " ").equalsIgnoreCase("yes")) {
			showDialog();
		}
	}


	public void showDialog() {
		JTextArea termsTA = new JTextArea(40,80);
		termsTA.setLineWrap(true);
		JScrollPane termsSP = new JScrollPane(termsTA);
		// The path is relative to the package of the Im class.
		try  (InputStream  is = Im.class.getResourceAsStream("tos/tos.txt");
					InputStreamReader isr = new InputStreamReader(is); ) // don't need char buffer
		{
			// The reader's contents replace the text area's document, and null is passed as the
			// stream description.
			termsTA.read(isr, null);
		} catch (IOException e) {
			String msg = "Unexpected error trying to show 'Terms of Service'. " + Consts.NL +Consts.NL +
									"Please reLaunch program to install 'Terms of Service' file";
			String tit = "Can't Display Terms of Service";
			Msg.except(msg, tit, e);
		}

		termsTA.setEditable(false);
		Box btnBox = Boxes.makeButtonBox("Terms of Service", this.agreeBtn, this.notBtn);
		this.chkBox = new JCheckBox("Check this box "
							+ " if you don't want to see'Terms of Service Agreement'"
							+ " every DoCrypt program launch");
		Box pnl = Box.createVerticalBox();
		pnl.add(termsSP);
		pnl.add(Box.createRigidArea(new Dimension(5,20)));
		pnl.add(btnBox);
		pnl.add(Box.createRigidArea(new Dimension(5,10)));
		pnl.add(this.chkBox);
		// Each child of the vertical box, including the rigid areas, is centered horizontally.
		for (Component c : pnl.getComponents()) {
			((JComponent)c).setAlignmentX(Component.CENTER_ALIGNMENT);
		}
		pnl.setBorder(Borders.EMPTY_10_10);
		// The same size is used as both preferred and maximum, so the panel does not grow past
		// 750x600.
		Dimension pnlDim = new Dimension(750,600);
		pnl.setPreferredSize(pnlDim);
		pnl.setMaximumSize(pnlDim);
		this.tosDlg.add(pnl);
		this.tosDlg.pack();
		if (this.tosDlg.getParent() == null) {
			// center on screen
			Dimension dlgSize = this.tosDlg.getSize();
			Dimension screen  = Toolkit.getDefaultToolkit().getScreenSize();
			// With a 1920x1080 screen and a packed 770x640 dialog, x=(1920-770)/2=575 and
			// y=(1080-640)/2=220.
			int x = (screen.width  - dlgSize.width)  / 2;
			int y = (screen.height - dlgSize.height) / 2;
			this.tosDlg.setLocation(x, y);
		} else {
			// Any non-null owner is cast to PersonalPgrmInfo, and the dialog is placed at its
			// scroll pane location.
			PersonalPgrmInfo pInfo = (PersonalPgrmInfo)this.tosDlg.getParent();
			Point loc = pInfo.getScrlPaneLoc();
			this.tosDlg.setLocation(loc);
		}
		// The dialog is modal, so this call returns only after actionPerformed hides it.
		this.tosDlg.setVisible(true);
	}

} // end class TermsOfService
