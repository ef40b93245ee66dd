/*
 * Builds a modal dialog that generates a random password from the character classes the user
 * ticks: uppercase, lowercase, digits and eighteen single symbols. Every button press goes through
 * actionPerformed, which first validates the length field. It then either nudges the length within
 * 6-20, or calls makeSymMap to turn the ticked boxes into a candidate list and createPw to draw
 * from that list. The checkboxes belong to the Sym enum constants, so their state is shared by
 * every instance of the dialog. The caller shows the dialog, which blocks until Save or Cancel
 * hides it, and then reads the result with getPw.
 */
package logOn.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import logOn.model.LpsUtils;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.userMsg.Msg;

public class PwDlg_CompMade extends JDialog implements ActionListener, MouseMotionListener {
	private final JTextField lengthTf, passwordTf;
	/**
	 * Both sets depend on declaration order in Sym. Upper..Numbers gives the three class boxes,
	 * and Plus..LeftBrack gives the 18 symbols that fill the 2 by 9 symbol grid. A constant
	 * inserted out of place lands in the wrong set.
	 */
	private static final EnumSet<Sym> lettersNumbers = EnumSet.range(Sym.Upper, Sym.Numbers);
	private static final EnumSet<Sym> symbolSet = EnumSet.range(Sym.Plus, Sym.LeftBrack);
	private final JPanel createPnl;
	private final JButton createBtn = new JButton("Create Password");
	private final JButton upBtn = new JButton(), downBtn = new JButton();
	private final JButton saveBtn = new JButton("Save & Close"),
			cancelBtn = new JButton("Cancel");
	private final JCheckBox includeO = new JCheckBox(
			"Letter 'O' and Number '0' are excluded. Check to include:");
	private final JCheckBox includeSpecChar = new JCheckBox(
			"Force password to include at least 1 of above checked special characters");

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Set only by Cancel, so getPw can tell a cancel apart from a save.
	 */
	private boolean cancelBtnHit = false;

	@Override
	public void actionPerformed(ActionEvent e) {
		LogonCntrl.setLastTimerTime();
		final Object eSrc = e.getSource();
		if (cancelBtn == eSrc) {
			cancelBtnHit = true;
			setVisible(false);
			return;
		} else if (saveBtn == eSrc) {
			setVisible(false);
			return;
		}
		final String	lengthS = lengthTf.getText();
		int upDownLen = 0;
		// Accepts one or two digits only, so '-5', '7a' and '120' stop here and parseInt below
		// cannot throw.
		if (!lengthS.matches("\\d\\d?")) {
			Msg.info("Password length must be between 6-20", "Bad Length");
			return;
		} else {
			final int length = Integer.parseInt(lengthS);
			// This check is reached for every button except Save and Cancel, so the arrows also
			// refuse to act while the field holds an out-of-range value such as '25'.
			if (length < 6 || length > 20) {
				Msg.info("Length must a number between 6-20", "Bad Length");
				return;
			}
			if (createBtn == eSrc) {
				final List<PosSym> symMap = makeSymMap();
				// The list is empty only when no box is ticked, because each class box adds at
				// least 9 characters even with 'O' and '0' removed. An empty list would make
				// nextInt(0) throw inside createPw.
				if (symMap.isEmpty()) {
					Msg.info("Check at least one letter, number or symbol box", "No Characters");
					return;
				}
				final String newPw = createPw(symMap, length, includeSpecChar.isSelected());
				passwordTf.setText(newPw);
				passwordTf.setCaretPosition(0);
				createBtn.setText("Create Another Password");
				createBtn.setFont(Fonts.F_ARIAL_18);
				pack();
			} else if (upBtn == eSrc) {
				// The arrows clamp to 6..20: at 20 the up arrow does nothing, and at 6 the down
				// arrow does nothing.
				if (length < 20)
					lengthTf.setText(Integer.toString(length + 1));
				return;
			} else if (downBtn == eSrc) {
				if (length > 6)
					lengthTf.setText(Integer.toString(length - 1));
				return;
			}
		}
	}

	/**
	 * Returns null after Cancel, and also when the field is not 6-20 characters long. That second
	 * case covers Save pressed before any password was created, when the field is empty.
	 */
	String getPw() {
		if (cancelBtnHit)
			return null;
		final String pw = passwordTf.getText();
		if (pw.length() < 6 || pw.length() > 20)
			return null;
		return pw;
	}

	/**
	 * Walks the boxes in enum order and numbers each allowed character consecutively. Example,
	 * with all three class boxes ticked, 'O' and '0' excluded and no symbols: Upper adds 25
	 * entries (positions 0-24), Lower adds 26 (25-50) and Numbers adds 9 (51-59), 60 in total.
	 * Each ticked symbol then adds one entry, the first character of its label.
	 */
	private List<PosSym> makeSymMap() {
		final List<Sym> selected = new ArrayList<Sym>();
		for (final Sym sym : Sym.values()) {
			if (sym.cb.isSelected())
				selected.add(sym);
		}
		final List<PosSym> symList = new ArrayList<PosSym>();
		PosSym posSym = null;
		int nextPw = 0;
		for (final Sym sym : selected) {
			if (Sym.Upper.equals(sym)) {
				nextPw += addLetter(symList, 'A', 26, nextPw);
			} else if (Sym.Lower.equals(sym)) {
				nextPw += addLetter(symList, 'a', 26, nextPw);
			} else if (Sym.Numbers.equals(sym)) {
				nextPw += addLetter(symList, '0', 10, nextPw);
			} else if (symbolSet.contains(sym)) {
				symList.add(new PosSym(nextPw++, sym.lbl.charAt(0)));
			}
		}
		return symList;
	}

	/**
	 * Adds len consecutive characters from start, skipping uppercase 'O' and digit '0' unless
	 * includeO is ticked; lowercase 'o' is never filtered. Returns the count added, which the
	 * caller adds to the next starting position.
	 */
	private int addLetter(final List<PosSym> symList, final Character start, final int len,
			final int startAt) {
		int posInc = 0;
		for (int posi = 0; posi < len; posi++) {
			final char ch = (char) (start + posi);
			if ((ch != 'O' && ch != '0') || includeO.isSelected())
				symList.add(new PosSym(posInc++ + startAt, ch));
		}
		return posInc;
	}

	/**
	 * Draws each character uniformly from symMap. The caller asks for a box to be checked first,
	 * so symMap is never empty here.
	 */
	private static String createPw(final List<PosSym> symMap, final int length,
			final boolean includeSp) {
		final int symMapLen = symMap.size();
		StringBuilder pw = null;
		boolean include = false;
		// include starts true when no symbol is required, or when the list offers none to satisfy
		// the requirement, so the first draw is returned. Underscore matches \w, so a list whose
		// only symbol is '_' counts as having none.
		if ((!includeSp) || (includeSp && noSpecCharChecked(symMap))) {
			include = true;
		}
		while (true) {
			final char[] pwa = new char[length];
			final SecureRandom rand = new SecureRandom();
			for (int i = 0; i < length; i++) {
				pwa[i] = symMap.get(rand.nextInt(symMapLen)).sym;
			}
			// When a symbol is required, the whole password is redrawn until one appears. Example:
			// 60 letters and digits plus 1 symbol at length 12. A draw lacks the symbol with
			// chance (60/61)^12, about 0.82, so about 5 or 6 draws are needed on average.
			if (!include)
				include = checkInclSpChar(pwa);
			if (include)
				return new String(pwa);
		}
	}

	// pw includes a special character if pw not all word chars
	private static boolean checkInclSpChar(final char[] pwa) {
		final String pwStr = new String(pwa);
		if (Pattern.matches("\\w+", pwStr))
			return false;
		return true;
	}

	// returns true if no special characters in symMap
	private static boolean noSpecCharChecked(final List<PosSym> symMap) {
		// Joins every candidate into one string so that a single \w+ match tests them all.
		final char[] syms = new char[symMap.size()];
		int idx = 0;
		for (final PosSym ps : symMap) {
			syms[idx++] = ps.sym;
		}
		final String pwStr = new String(syms);
		if (Pattern.matches("\\w+", pwStr))
			return true;
		return false;
	}

	public PwDlg_CompMade(final JDialog parent) {
		super(parent, "Create Password", true);
		// The title-bar close does nothing, so only Save or Cancel hides this dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		includeO.setFont(Fonts.F_ARIAL_14);
		includeO.setHorizontalTextPosition(SwingConstants.LEFT);
		includeO.setIconTextGap(10);
		includeO.setAlignmentX(0.5f);
		includeSpecChar.setFont(Fonts.F_ARIAL_16);
		includeSpecChar.setSelected(true);
		lengthTf = new JTextField(2);
		lengthTf.setText("12");
		lengthTf.setFont(Fonts.F_ARIAL_18);
		lengthTf.setMaximumSize(new Dimension(35, 40));
		passwordTf = new JTextField(20);
		passwordTf.setEditable(false);
		passwordTf.setFont(Mono14);
		passwordTf.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.LOWERED),
				new EmptyBorder(3, 5, 3, 5)));
		passwordTf.setPreferredSize(new Dimension(575, 50));
		passwordTf.setMaximumSize(new Dimension(575, 60));
		createBtn.setFont(Fonts.F_ARIAL_20);
		saveBtn.setFont(Fonts.F_ARIAL_22);
		cancelBtn.setFont(Fonts.F_ARIAL_20);
		createBtn.addActionListener(this);
		upBtn.addActionListener(this);
		downBtn.addActionListener(this);
		saveBtn.addActionListener(this);
		cancelBtn.addActionListener(this);
		final GridLayout gl = new GridLayout(1, 3);
		gl.setHgap(25);
		final JPanel lDigPnl = new JPanel(gl);
		// Re-ticks the three class boxes on every construction. Symbol boxes keep whatever state
		// an earlier dialog left, because their checkboxes belong to the enum constants.
		for (final Sym s : lettersNumbers) {
			s.cb.setSelected(true);
			lDigPnl.add(s.getSymCb());
		}
		final Box lDigPnlBox = Box.createHorizontalBox();
		lDigPnlBox.add(Box.createHorizontalGlue());
		lDigPnlBox.add(lDigPnl);
		lDigPnlBox.add(Box.createHorizontalGlue());
		final Box includeOBox = Box.createHorizontalBox();
		includeOBox.add(Box.createHorizontalGlue());
		includeOBox.add(includeO);
		includeOBox.add(Box.createHorizontalGlue());
		final BorderLayout borderLayout = new BorderLayout();
		borderLayout.setVgap(10);
		final JPanel letterPnl = new JPanel(borderLayout);
		letterPnl.add(lDigPnlBox, BorderLayout.CENTER);
		letterPnl.add(includeOBox, BorderLayout.SOUTH);
		final JPanel symPnl = new JPanel(new GridLayout(2, 9));
		for (final Sym sym : symbolSet)
			symPnl.add(sym.getSymCb());
		createPnl = makeCreatePnl();
		final Box btnBox = makeBtnBox();
		final JLabel title = new JLabel("Computer Created Password");
		title.setFont(Fonts.F_ARIAL_24);
		title.setAlignmentX(0.0f);
		final Box vbox = Box.createVerticalBox();
		vbox.add(title);
		vbox.add(Boxes.cra(5, 25));
		vbox.add(letterPnl);
		vbox.add(Boxes.cra(5, 25));
		vbox.add(symPnl);
		vbox.add(Boxes.cra(5, 25));
		vbox.add(includeSpecChar);
		vbox.add(Boxes.cra(5, 30));
		vbox.add(createPnl);
		vbox.add(Boxes.cra(5, 25));
		vbox.add(btnBox);
		// Centers every child of the vertical box; each child must be a JComponent or the cast
		// fails.
		for (final Component c : vbox.getComponents())
			((JComponent) c).setAlignmentX(0.5f);
		vbox.setBorder(Borders.EMPTY_10_10);
		add(vbox);
		pack();
	}

	private JPanel makeCreatePnl() {
		final JLabel lengthL = new JLabel("<html>Password<br/> Length</html>");
		upBtn.setIcon(LpsUtils.upBtn);
		downBtn.setIcon(LpsUtils.downBtn);
		final Box leftBox = Box.createVerticalBox();
		leftBox.add(upBtn);
		leftBox.add(Boxes.cra(5, 3));
		leftBox.add(downBtn);
		final Box lenPwBox = Box.createHorizontalBox();
		lenPwBox.add(lengthL);
		lenPwBox.add(Boxes.cra(10, 5));
		lenPwBox.add(lengthTf);
		lenPwBox.add(Boxes.cra(8, 5));
		lenPwBox.add(leftBox);
		lenPwBox.add(Boxes.cra(10, 5));
		lenPwBox.add(passwordTf);
		lenPwBox.add(Box.createHorizontalGlue());
		final JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(lenPwBox);
		return pnl;
	}

	private Box makeBtnBox() {
		final Box btnBox = Box.createHorizontalBox();
		btnBox.add(createBtn);
		btnBox.add(Boxes.cra(25, 5));
		btnBox.add(saveBtn);
		btnBox.add(Boxes.cra(25, 5));
		btnBox.add(cancelBtn);
		btnBox.setBorder(BorderFactory.createCompoundBorder(new BevelBorder(BevelBorder.LOWERED),
				new EmptyBorder(12, 15, 12, 15)));
		return btnBox;
	}

	public static void mainxxx(String[] a) {
		final PwDlg_CompMade dlg = new PwDlg_CompMade(null);
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}

	/**
	 * Holds one candidate character and its running index from makeSymMap; within this class pos
	 * is read only by toString.
	 */
	static class PosSym {
		int pos;
		char sym;

		PosSym(final int p, final char c) {
			pos = p;
			sym = c;
		}

		@Override
		public String toString() {
			return pos + ", " + sym;
		}
	}

	/**
	 * Monospaced at 28 points for the password field, so every character takes the same width.
	 */
	static final Font Mono14 = new Font("Monospaced", Font.PLAIN, 28);

	/**
	 * Each constant creates its JCheckBox once, when the enum is initialized, so box state is
	 * global across dialogs. For symbol constants, lbl is a single character that makeSymMap uses
	 * as the password character; the three class labels are display text only.
	 */
	enum Sym {
		Upper("A-Z"), Lower("a-z"), Numbers("0-9"), Plus("+"), Minus("-"), Bang(
				"!"), $("$"), Pound("#"), Colon(":"), And("&"), Pct("%"), Asterisk("*"), Lt("<"), Equal(
				"="), Gt(">"), Question("?"), At("@"), Caret("^"), Under("_"), Slash("/"), LeftBrack("[");
		String lbl;
		JCheckBox cb;

		Sym(final String s) {
			lbl = s;
			cb = new JCheckBox(lbl);
		}

		public JCheckBox getSymCb() {
			cb.setFont(Fonts.F_ARIAL_20);
			return cb;
		}
	}
}
