/*
 * Offers a modal, undecorated picker of keystore secret-key aliases, listed from
 * KSDspthr.getKeyLstAndType as each entry's first character, a colon and the rest. Picking a row
 * makes valueChanged keep the alias, without an A or D prefix, in newAlias. Select then copies it
 * into the caller's key field, puts a prompt in the password field and closes. Make New Key opens
 * a creation dialog from a KSListener that is handed this dialog, and addNewCreatedSecKeyToList
 * adds and selects a new entry. Cancel or Escape closes without changing either field.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import key.KSDspthr;
import key.KSListener;
import key.KSListenerCaesar;
import key.KSListenerHx;

import utils.init.CertValidator;

import view.userMsg.Msg;

/**
 * Provide prompt for choosing an existing or new Secret key.
 * 
 */
@SuppressWarnings({ "serial", "unchecked" })
public final class ChooseSecKeyDialog extends JDialog implements
		ListSelectionListener, ActionListener, KeyListener {

	/** self-populating keyStore list */
	private final JList lstKeys;
	// Caller-owned fields: _skTF receives the chosen alias, and _pbeTf may be null; when present
	// it is reset to a prompt on Select.
	private final JTextField _pbeTf, _skTF;
	private final JButton selectBtn, cancelBtn, makeNewSecKey;
	private final DefaultListModel defListModel;
	private final JScrollPane pane;
	// Children in order: strut, Select, strut, label, strut, Make New Key, strut;
	// setMakeNewSecKeyInvisible depends on Select being at index 1.
	private final Box btnBox;
	// Static and package-visible, so a change affects every dialog painted later, including the
	// corner lines in paintBorder.
	static Color backColor = new Color(52, 51, 47)
			, borderColor = new Color(148, 141, 116);
	// Chosen alias without its type prefix; empty until a row is picked.
	private String newAlias;

	@Override
	public void actionPerformed(ActionEvent e) {
		JButton b = (JButton) e.getSource();
		if (b == selectBtn) {
			// Keeps the dialog open when nothing has been picked.
			if (newAlias == null || newAlias.isEmpty())
				return;
			_skTF.setText(newAlias);
			if (_pbeTf != null) {
				_pbeTf.setText("Click to enter");
				_pbeTf.setForeground(Color.WHITE);
				_pbeTf.setBackground(Color.LIGHT_GRAY);
			}
			this.setVisible(false);
			this.dispose();
		} else if (makeNewSecKey == b) {
			// isAesCert chooses the listener, KSListenerHx when true and KSListenerCaesar
			// otherwise; its dialog opens at this dialog's screen position and this one stays
			// open.
			KSListener ks = CertValidator.isAesCert() ?
					new KSListenerHx(this) : new KSListenerCaesar(this);
			JDialog dlg = ks.makeNewSkDlg(ks.makeOrChooseNewSkBox(), null);
			dlg.setLocation(this.getLocationOnScreen());
			dlg.setVisible(true);
			return;
		}
		// Cancel closes here with both fields unchanged.
		if (cancelBtn == b || selectBtn == b) {// X or Select
			this.setVisible(false);
			this.dispose();
		}
	}

	/** hide every component of the button row except the Select button */
	public void setMakeNewSecKeyInvisible() {
		// Hides the label, Make New Key and the struts; reordering btnBox in the constructor would
		// hide the wrong component.
		for (int i = 0; i < btnBox.getComponentCount(); i++)
			if (i != 1)
				btnBox.getComponent(i).setVisible(false);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Strips the prefix only for A or D, then trims, so 'A:  myKey' becomes 'myKey'; a row
		// with any other first letter is kept whole.
		newAlias = ((String) lstKeys.getSelectedValue()).trim();
		if (newAlias.matches("[AD]:.+"))
			newAlias = newAlias.substring(newAlias.indexOf(":") + 1).trim();
	}

	/**********************************
	 * This is made public in case user chooses new Key & its added to ks sk
	 * 
	 * @param alias alias for sec key in key store
	 * @param type (DES|AES)
	 **********************************/
	public void addNewCreatedSecKeyToList(String alias, String type) {
		// Only the type's first letter is used, so AES gives 'A: alias'; selecting the row scrolls
		// to it and fires valueChanged, which sets newAlias to the bare alias.
		defListModel.addElement(type.substring(0, 1) + ": " + alias);
		lstKeys.setSelectedValue(type.substring(0, 1) + ": " + alias, true);
		this.pane.revalidate();
		this.pane.repaint();
	}

	@Override
	public void keyTyped(KeyEvent ke) {}

	@Override
	public void keyPressed(KeyEvent ke) {
		int c = ke.getKeyCode();
		// This listener is on the list, so Escape works while the list has focus; the user is
		// told, then the dialog closes with the fields unchanged.
		if (KeyEvent.VK_ESCAPE == c) {
			Msg.info("<br><br/>&emsp;Escape presssed<br/><br/>"
					, "Escape Pressed");
			this.setVisible(false);
			this.dispose();
		}
	}

	@Override
	public void keyReleased(KeyEvent ke) {}

	/** single constructor */
	public ChooseSecKeyDialog(JTextField pbeField, JTextField skField) {
		// Modal on the main frame, so once shown it blocks the caller until hidden.
		super(ViewControl.jframe, " ", true);
		_pbeTf = pbeField;
		_skTF = skField;
		String callAlias = "";
		String[] keyStorLst;
		ArrayList<String> lst = new ArrayList<String>();
		// Splits each raw entry after its first character, so 'Akey1' is listed as 'A:  key1'.
		for (String e : KSDspthr.getKeyLstAndType())
			lst.add(e.substring(0, 1) + ":  " + e.substring(1));
		newAlias = callAlias;
		defListModel = new DefaultListModel();
		for (String e : keyStorLst = lst
				.toArray(new String[lst.size()]))
			defListModel.addElement(e);
		lstKeys = new JList(defListModel);
		// Every row has the 'X:  ' form, so the empty callAlias matches none and the list starts
		// with no selection.
		lstKeys.setSelectedValue(callAlias, true);
		// track the selected alias
		lstKeys.addListSelectionListener(this);
		lstKeys.setFont(Fonts.F_ARIAL_16);
		lstKeys.setSelectionBackground(Color.black);
		lstKeys.setSelectionForeground(Color.white);
		lstKeys.setFixedCellHeight(32);
		lstKeys.setCellRenderer(new MyCellRenderer());

		pane = new JScrollPane(lstKeys);
		lstKeys.addKeyListener(this);
		// Sends Tab to the key listener instead of letting it move focus out of the list.
		lstKeys.setFocusTraversalKeysEnabled(false);

		// make the list shorter than its default preferred height
		Dimension sz = pane.getPreferredSize();
		// Shortens the list 50 px below its preferred height; the scroll pane scrolls the rest.
		pane.setPreferredSize(new Dimension(sz.width, sz.height - 50));
		pane.setViewportBorder(
				new CompoundBorder(Borders.ETCHED_LOWERED
						, new MatteBorder(0, 4, 0, 0, Color.white)));

		Box b = Box.createHorizontalBox();
		b.add(Boxes.cra(15, 5));
		b.add(pane);
		b.add(Boxes.cra(15, 5));

		selectBtn = new JButton("  Select  ");
		selectBtn.addActionListener(this);

		makeNewSecKey = new JButton("  Make New Key  ");
		makeNewSecKey.addActionListener(this);
		makeNewSecKey.setToolTipText("<html><center>&nbsp; Automatically saved&nbsp; <br/>in KeyStore");
		JLabel labl1 = new JLabel(" - or - ");
		labl1.setFont(Fonts.F_ARIAL_12);
		labl1.setForeground(Color.yellow);
		btnBox = Box.createHorizontalBox();
		btnBox.add(Boxes.cra(15, 5));
		btnBox.add(selectBtn);
		btnBox.add(Boxes.cra(7, 5));
		btnBox.add(labl1);
		btnBox.add(Boxes.cra(7, 5));
		btnBox.add(makeNewSecKey);
		btnBox.add(Boxes.cra(15, 5));

		
		cancelBtn = new JButton("      Cancel      ");
		cancelBtn.addActionListener(this);

		Box btnCancelBox = Box.createHorizontalBox();
		btnCancelBox.add(cancelBtn);

		ImageIcon icon = ImageIconMaker.makeImageIcon(
				"secretKeyYellow.png", 40, 25);
		JLabel txt = new JLabel("Select ", icon, SwingConstants.CENTER);
		txt.setForeground(Color.yellow);
		txt.setFont(Fonts.F_ARIAL_14B);
		txt.setHorizontalTextPosition(SwingConstants.LEFT);
		txt.setVerticalTextPosition(SwingConstants.CENTER);
		txt.setIconTextGap(4);

		JLabel txtl = new JLabel("from"
				, ImageIconMaker.makeImageIcon("keystore-open-shadow.png"
						, 75, 60), SwingConstants.RIGHT);
		txtl.setForeground(Color.yellow);
		txtl.setFont(Fonts.F_ARIAL_12);
		txtl.setHorizontalTextPosition(SwingConstants.LEFT);
		txtl.setVerticalTextPosition(SwingConstants.CENTER);
		txtl.setIconTextGap(0);

		Box txtBox = Box.createHorizontalBox();
		txtBox.add(txt);
		txtBox.add(Boxes.cra(15, 5));
		txtBox.add(txtl);

		JPanel selPanl = new JPanel() {
			// Draws 15 px diagonals in the background colour across each corner of the 12 px
			// frame.
			@Override
			public void paintBorder(Graphics g) {
				super.paintBorder(g);
				// draw the corner lines
				int INSET = 15;
				g.setColor(backColor);
				g.drawLine(0, 0, INSET, INSET);
				g.drawLine(0, this.getHeight(), INSET, this.getHeight()
						- INSET);
				g.drawLine(this.getWidth() - INSET, INSET
						, this.getWidth(), 0);
				g.drawLine(this.getWidth() - INSET, this.getHeight()
						- INSET, this.getWidth(), this.getHeight());
			}
		};
		selPanl.setLayout(new BoxLayout(selPanl, BoxLayout.Y_AXIS));
		selPanl.setBackground(backColor);
		selPanl.setBorder(new LineBorder(borderColor, 12));
		selPanl.add(Boxes.cra(5, 15));
		selPanl.add(txtBox);
		selPanl.add(Boxes.cra(5, 15));
		selPanl.add(b);
		selPanl.add(Boxes.cra(5, 25));
		selPanl.add(btnBox);
		selPanl.add(Boxes.cra(5, 20));
		selPanl.add(btnCancelBox);
		selPanl.add(Boxes.cra(5, 15));
		// A Y-axis BoxLayout lines rows up by alignmentX, so this centres every row; the cast
		// expects each child to be a JComponent.
		for (Component comp : selPanl.getComponents())
			((JComponent) comp).setAlignmentX(JComponent.CENTER_ALIGNMENT);

		getContentPane().add(selPanl);
		setUndecorated(true);
		pack();
	}

	private static class MyCellRenderer implements ListCellRenderer {
		// This is the only method defined by ListCellRenderer.
		// We just reconfigure the JLabel each time we're called.

		public MyCellRenderer() {}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, 
				int index, boolean isSelected, boolean cellHasFocus) {
			// Builds a new label for each cell; unselected rows stay non-opaque so the list
			// background shows, and selected rows get white text on black.
			JLabel out = new JLabel(value.toString());
			if (isSelected) {
				out.setBackground(Color.black);
				out.setForeground(Color.white);
				out.setOpaque(true);
			}
			return out;
		}
	}
}
