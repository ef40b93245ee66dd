/*
 * A horizontal toolbar panel that chooses the current password store from a combo box and holds a
 * home, help, info, font-size and reduce button. One actionPerformed handles every click by
 * comparing the event source with each component. A new combo choice goes to
 * LogonCntrl.loadNewPwStore. If loading fails, the box is set back to the last good choice while
 * its listener is detached, so the reset does not fire a second load. previousSelect holds the
 * last successfully loaded store name, and the constructor sets it to the starting selection.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import logOn.model.LpsUtils;

import resources.Consts;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.MyPnls;
import view.Utils;

@SuppressWarnings("serial")
public final class ComboBoxPnl extends JPanel implements ActionListener {

	private final LogonCntrl _logonCntrl;
	private final JComboBox dbComboBox;
	private final DefaultComboBoxModel dcbm;
	private final JLabel title = new JLabel("Current:");
	private InfoBtnDlg infoBtnDlg;
	private final JButton homeBtn, qBtn, iBtn, reduceBtn;
	private final JButton fontUpBtn = new JButton();
	private final JButton fontDownBtn = new JButton();
	private String previousSelect = "", crrntSelect = "";
	final public static ImageIcon question = ImageIconMaker.makeImageIcon("qMarkSpy.png", 40, 40);
	final public static ImageIcon cman = ImageIconMaker.makeImageIcon("cavemanHome.png", 40, 45);
	/**
	 * Public and mutable; ComboWebSitePnl adds it to the scroll height to get its own preferred
	 * height.
	 */
	static public int PNL_HEIGHT = 40;

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object source = e.getSource();
		// The font buttons only forward to the web-site table panel: true grows the font and false
		// shrinks it.
		if (fontUpBtn == source)
			_logonCntrl.getWebSiteScrllPnl().setWebSiteTblFont(true);
		else if (fontDownBtn == source)
			_logonCntrl.getWebSiteScrllPnl().setWebSiteTblFont(false);
		else if (reduceBtn == source){
			// A new event is built with reduceBtn as source and "reduceBtn" as command, so the
			// controller receives this command from its own actionPerformed.
			ActionEvent ae = new ActionEvent(reduceBtn, ActionEvent.ACTION_PERFORMED, "reduceBtn");
			_logonCntrl.actionPerformed(ae);
		}else if (dbComboBox == source) {
			dbComboBox.hidePopup();
			this.crrntSelect = (String) this.dbComboBox.getSelectedItem();
			// Picking the store that is already loaded is a no-op, so no reload happens.
			if (previousSelect.equals(crrntSelect))
				return;
			else if (_logonCntrl.loadNewPwStore(crrntSelect)) // returns true if
				// could load db passwd
				// file ok
				previousSelect = crrntSelect;
			else if (previousSelectInDcbm(previousSelect)) {
				dbComboBox.removeActionListener(this);
				dbComboBox.setSelectedItem(previousSelect);
				dbComboBox.addActionListener(this);
				return;
			}
		} else if (qBtn == source) { // q Button
			final JDialog dialog = new JDialog((JFrame) SwingUtilities.getRoot(this), "LogonPassword Manager Overview", true);
			LogonStoreInfoPnl.makeInfoPnl(dialog);
			Utils.setSizeLocation(dialog);
			dialog.setVisible(true);
		} else if (iBtn == source) { // info Button
			infoBtnDlg = InfoBtnDlg.getInfoBtnDlg();
			// Places the info dialog 230 px right of and 100 px below the panel's screen position;
			// getLocationOnScreen needs the panel to be showing.
			infoBtnDlg.setLocation(this.getLocationOnScreen().x + 230, this.getLocationOnScreen().y + 100);
			infoBtnDlg.setVisible(true);

		} else if (homeBtn == source){
			// homeBtn also runs the HOME action set in the constructor; this listener only hides
			// the info dialog if it was opened and is still visible.
			if (infoBtnDlg != null && infoBtnDlg.isVisible())
				infoBtnDlg.setVisible(false);
		}
	}

	/**
	 * Linear scan using equals; each model element is cast to String, so the model must hold only
	 * Strings.
	 */
	private boolean previousSelectInDcbm(final String previousSelect) {
		for (int i = 0; i < dcbm.getSize(); i++)
			if (((String) dcbm.getElementAt(i)).equals(previousSelect))
				return true;
		return false;
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(800, 2);
	}

	public JButton getReduceBtn() {
		return reduceBtn;
	}

	public JComboBox getComboBox() {
		return dbComboBox;
	}

	public ComboBoxPnl(final LogonCntrl _logonCntrl, final String sb) {
		this._logonCntrl = _logonCntrl;
		// The combo items are the store file names; the renderer shows them without their
		// extension.
		dcbm = new DefaultComboBoxModel(LpsUtils.getDbPwxNames());
		dbComboBox = new JComboBox(dcbm);

		dbComboBox.setRenderer(new MyComboBoxRenderer());

		// The selection is set before the listener is added, so the starting store does not
		// trigger loadNewPwStore.
		dcbm.setSelectedItem(sb);
		dbComboBox.addActionListener(this);
		previousSelect = sb;

		iBtn = new JButton("Headings", ImageIconMaker.makeImageIcon("infoIconShadow.png", 22, 22));
		qBtn = new JButton(question);
		homeBtn = new JButton();
		reduceBtn = new JButton(Consts.upIcon);


		// The four toolbar buttons share this listener and get a flat, borderless look; the font
		// buttons get their listeners in makeFontBox.
		for (final JButton jb : new JButton[] { qBtn, iBtn, homeBtn, reduceBtn }) {
			jb.addActionListener(this);
			jb.setBorder(null);
			jb.setOpaque(false);
			jb.setContentAreaFilled(false);
		}

		// setAction takes its properties from the Action, so the icon, text and tooltip are set
		// after it to override those values.
		homeBtn.setAction(MyPnls.PNL.HOME.getAA());
		homeBtn.setIcon(cman);
		homeBtn.setText("");
		homeBtn.setToolTipText("<html><center>Launches DoCrypt's encryption & learning tool</center></html>");
		homeBtn.setVerticalAlignment(SwingConstants.TOP);

		qBtn.setToolTipText("Help");

		iBtn.setFont(Fonts.F_ARIAL_10);
		iBtn.setIconTextGap(3);
		iBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
		iBtn.setHorizontalTextPosition(SwingConstants.CENTER);
		reduceBtn.setToolTipText("<html><br/>Hide button bars<br/> &nbsp;</html>");
		reduceBtn.setAlignmentY(JLabel.BOTTOM_ALIGNMENT);
		reduceBtn.setVerticalAlignment(SwingConstants.TOP);

		title.setFont(Fonts.F_ARIAL_14B);
		title.setForeground(Color.gray);
		title.setHorizontalAlignment(SwingConstants.LEFT);
		this.dbComboBox.setFont(Fonts.F_ARIAL_18);

		//add components
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(Boxes.cra(10, 5));
		this.add(homeBtn);
		this.add(Boxes.cra(15, 5));
		this.add(title);
		this.add(Boxes.cra(10, 5));
		this.add(dbComboBox);
		this.add(Boxes.cra(50, 5));

		this.add(iBtn);
		this.add(Boxes.cra(25, 5));
		this.add(qBtn);
		this.add(Boxes.cra(15, 5));
		// The glue takes up spare width, which pushes the font box and reduceBtn to the right end.
		this.add(Box.createHorizontalGlue());

		this.add(makeFontBox());
		this.add(Boxes.cra(15, 5));

		this.add(reduceBtn);
		this.setSize(800, 2);
	}

	private Box makeFontBox() {
		fontUpBtn.setIcon(LpsUtils.upBtn);
		fontDownBtn.setIcon(LpsUtils.downBtn);
		fontUpBtn.addActionListener(this);
		fontDownBtn.addActionListener(this);
		final Box b = Box.createHorizontalBox();
		b.add(fontUpBtn);
		b.add(Boxes.cra(10, 5));
		b.add(fontDownBtn);
		// A centred "Font Size" title sits above the two buttons, with 10 px of padding on the
		// left and right.
		b.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(Borders.EMPTY, "Font Size", TitledBorder.CENTER, TitledBorder.TOP),
				new EmptyBorder(0, 10, 0, 10)));
		return b;
	}

	/** Custom renderer for the Combo Box */
	static class MyComboBoxRenderer extends JLabel implements ListCellRenderer {
		/**
		 * The delegate supplies the normal colours and selection highlight. The label it returns
		 * is used in place of this one, and only its text is changed.
		 */
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		public MyComboBoxRenderer() {
			setOpaque(true);
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
		}

		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			final JLabel renderer = (JLabel)
					defaultRenderer.getListCellRendererComponent(list, value, index,
							isSelected, cellHasFocus);
			// Each item is shown as its store name with LpsUtils.removePwxExt applied; value is
			// cast to String.
			renderer.setText(LpsUtils.removePwxExt((String) value));
			return renderer;
		}
	}

}
