/*
 * Shows the store-password dialog for the first store opened, with a combo box to pick a different
 * *.pwx store. The constructor preselects the MainStore.pwx store and moves the title box into a
 * new block above the chooser. It then sizes the combo box and the dialog from the panel's
 * preferred size. Picking a store updates currentDbName and the title label, and all other events
 * go to the superclass.
 */
package logOn.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import logOn.model.LpsUtils;

import view.Boxes;
import view.Fonts;
import view.props.PropDisplayer;

/**
 * subclass PwPwxFilePnl to choose a *.pwx file.<br>
 * Replaces normal title block pane. Displays 'default' *.pwx data
 * 
 */
@SuppressWarnings("serial")
class InitPwPwxFilePnl extends PwPwxFilePnl {

	private final JComboBox jcomboBox = new JComboBox(LpsUtils.getDbPwxNames());

	protected InitPwPwxFilePnl() {
		super("MainStore.pwx");
		// Preselects the same name that was passed to the superclass constructor.
		jcomboBox.setSelectedItem("MainStore.pwx");
		jcomboBox.addActionListener(this);
		jcomboBox.setRenderer(new ComboBoxPnl.MyComboBoxRenderer());

		remove(titleBox);
		titleL[0].setFont(Fonts.F_ARIAL_16);

		JLabel lbl = new JLabel("Choose other store");
		lbl.setForeground(PropDisplayer.PEACH_COLOR);
		Box selectPwStoreBox = Box.createHorizontalBox();
		selectPwStoreBox.add(Boxes.cra(8,5));
		selectPwStoreBox.add(lbl);
		selectPwStoreBox.add(Box.createHorizontalGlue());

		Box namePwStoreBox = Box.createHorizontalBox();
		namePwStoreBox.add(Boxes.cra(28,5));
		namePwStoreBox.add(jcomboBox);
		namePwStoreBox.add(Box.createHorizontalGlue());

		Box inputPnlBox = Box.createVerticalBox();

		inputPnlBox.add(titleBox);
		inputPnlBox.add(Boxes.cra(5,20));

		inputPnlBox.add(selectPwStoreBox);
		inputPnlBox.add(Boxes.cra(5,4));
		inputPnlBox.add(namePwStoreBox);
		inputPnlBox.add(Boxes.cra(5,25));

		// Index 0 places the new block ahead of the panel's existing children.
		add(inputPnlBox,0);

		this.validate();
		Dimension dim = new Dimension(getPreferredSize().width,
				getPreferredSize().height + 15);

		// The combo box is fixed at 35 high and 300 narrower than the panel, so a 700-wide panel
		// gives a 400-wide combo box.
		final int SUBTRACT = 300;
		jcomboBox.setMinimumSize(
				new Dimension(dim.width - SUBTRACT, 35));
		jcomboBox.setPreferredSize(
				new Dimension(dim.width - SUBTRACT, 35));
		jcomboBox.setMaximumSize(
				new Dimension(dim.width - SUBTRACT, 35));

		choosePwDlg.setPreferredSize(dim);
		choosePwDlg.setSize(dim);
		choosePwDlg.pack();
		repaint();
	}


	@Override
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (jcomboBox == source) {
			currentDbName = (String)jcomboBox.getSelectedItem();
			// titleL[1] shows the chosen name without its extension.
			titleL[1].setText(LpsUtils.removePwxExt(currentDbName));
		} else
			super.actionPerformed(ae);
	}
}
