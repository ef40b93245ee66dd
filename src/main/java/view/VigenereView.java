/*
 * Shows a multi-shift (Vigenère) cipher demo on a parchment background: a plain-text field,
 * encrypted and decrypted fields, and a key panel listing each key letter above its shift.
 * actionPerformed dispatches on source or command. Encrypt and Decrypt call Vigenere with the
 * current vigenKey, the password button replaces vigenKey and rebuilds the key panel, and the
 * reduce button switches the shared frame between compact and full size. The letter and shift
 * field lists are rebuilt every time the key changes.
 */
package view;

import static view.Boxes.cra;
import static view.Common.makeControlBorder;
import static view.ImageIconMaker.makeImageIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import model.Vigenere;

import resources.Consts;

import utils.RichLbl;

import view.props.PropDisplayer;

public final class VigenereView extends JPanel implements ActionListener {

	private final JButton btnMakeAKey;
	private final JButton questionMarkBtn;
	private final JTextUpperCase TF_CLEAR;
	private final JTextUpperCase TF_ENC;
	private final JTextUpperCase TF_DEC;

	/**
	 * Children are the button box, a spacer, the key panel and a spacer; modifyKeyAndShift relies
	 * on the key panel sitting at index 2.
	 */
	private final Box buttonAndKeyShiftBox;
	/**
	 * Built with a fixed word; each encrypt or decrypt call passes vigenKey as the key actually
	 * used.
	 */
	private final Vigenere vigenere;
	/**
	 * Parallel lists, one field per key character: letters here, shifts in lstJTextEncShift. Both
	 * are replaced on each rebuild.
	 */
	private ArrayList<JTextField> lstJTextAlphaEnc;
	private ArrayList<JTextField> lstJTextEncShift;
	
	private Box keyAndShiftBox;


	private static final BufferedImage parchmentBI = BufferedImMaker.getBufferedImage("parchment.png");
	private final JButton reduceBtn;
	private final Dimension thisPreferredDimension;
	/**
	 * Starting key, shown in the key panel at construction until a password is entered.
	 */
	private String vigenKey = "APASSWORD";
	public static final long serialVersionUID = 9035716743205366318L;
	@Override public void actionPerformed(ActionEvent ae) {Object eSource = ae.getSource();
				
		if (reduceBtn == eSource) {
			JFrame aJFrame = ViewControl.jframe;
			// The icon object tracks the state: the up icon means full size. Compact drops the
			// menu bar and uses 600 by 360 at the top-left. Full restores the menu bar with the
			// captured size plus 75 in height, centred horizontally at (screen width - width)/2.
			if (reduceBtn.getIcon() == Consts.upIcon) {
				reduceBtn.setIcon(Consts.downIcon);
				aJFrame.setJMenuBar(null);
				aJFrame.setPreferredSize(new Dimension(600, 360));
				ViewControl.jframe.setLocation(20, 20);
			} else {
				reduceBtn.setIcon(Consts.upIcon);
				aJFrame.setJMenuBar(ViewControl.getDocMenuBar());
				aJFrame.setPreferredSize(new Dimension(thisPreferredDimension.width, thisPreferredDimension.height+75));
				
				int totalWidth = aJFrame.getToolkit().getScreenSize().width;
				aJFrame.setLocation((totalWidth-thisPreferredDimension.width)/2, 20);
			}
			aJFrame.pack();
		}
		
		else if ("Encrypt".equals(ae.getActionCommand())) {
			String clrStr = TF_CLEAR.getText();
			TF_ENC.setText(vigenere.encrypt(clrStr, vigenKey));
			// The decrypted field is cleared so a result from the earlier cipher text is not left
			// showing.
			TF_DEC.setText("");
		}
		
		else if ("Decrypt".equals(ae.getActionCommand())) {
			// Reads the encrypted field, so text edited there is what gets decrypted.
			TF_DEC.setText( vigenere.decrypt(TF_ENC.getText(), vigenKey));
		}
		
		else if ((JButton) ae.getSource() == btnMakeAKey) {
			JFrame jframe = (JFrame) SwingUtilities.getRoot(this);
			
			GetPassword getPwdDlg = new GetPassword(jframe);
			// The dialog opens at the key control box. The key is read once setVisible returns and
			// then drives the rebuild.
			getPwdDlg.setLocation(buttonAndKeyShiftBox.getLocationOnScreen());
			getPwdDlg.setVisible(true);
			vigenKey = getPwdDlg.getPW();
			
			modifyKeyAndShift();
		}
		
		else if ((JButton) ae.getSource() == questionMarkBtn) {
			new MsgHelpListener();
		}

	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The image is scaled to the panel's full size on every paint.
		g.drawImage(parchmentBI, 0, 0, getWidth(), getHeight(), this);
	}


	public VigenereView() {

		RichLbl titleLbl = new RichLbl(
				"Multi-Shift Cipher", 
				Fonts.F_ARIAL_32.deriveFont(38f), 
				SwingConstants.LEFT);
		titleLbl.setLeftShadow(1,1,Color.white);
		titleLbl.setRightShadow(2,1, PropDisplayer.PEACH_COLOR.darker());
		titleLbl.setRightShadow(1,1, Color.white);

		questionMarkBtn = new JButton(ImageIconMaker.IMG_Q_MARK);

		reduceBtn = new JButton(Consts.upIcon);
		reduceBtn.setBorder(Borders.EMPTY);
		reduceBtn.addActionListener(this);
		reduceBtn.setToolTipText("<html>" + "<p style='font-size:16pt; margin:12pt 5pt 0pt'>"
				+ "Hides&thinsp;Shows"+"</p>"
				+ "<p style='font-size:14pt; margin:8pt 5pt 12pt'>"+"Secret Key Selection"+"</p>"
				+ "</html>");
		Box titleBox = Boxes.makeTitleBox(titleLbl, questionMarkBtn, reduceBtn, this);

		TF_CLEAR = new JTextUpperCase();
		TF_ENC = new JTextUpperCase();
		TF_DEC = new JTextUpperCase();
		TF_DEC.setEditable(false);
		// Sample text holding all 26 letters, so every shift can be seen.
		TF_CLEAR.setText("ABCD EFGH IJKL MNOP QRST UVWX YZ");

		btnMakeAKey = new JButton("<html>Enter New<br>Password</html>");
		btnMakeAKey.setOpaque(true);
		btnMakeAKey.addActionListener(this);

		String temporary = "temporary";
		vigenere = new Vigenere(temporary.toUpperCase());

		buttonAndKeyShiftBox = makeButtonAndKeyShiftBox();
		JPanel plainEncDcrptPnl = MsgViewUtils.layoutMsgJTfsPnl(TF_CLEAR, TF_ENC, TF_DEC);
		Box encButtonsBox = Boxes.makeEncButtons_in_Box(this);

		//  End declare GUI components
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		GroupLayout.SequentialGroup sequHorz;
		GroupLayout.SequentialGroup sequVert;

		sequHorz = layout.createSequentialGroup();
		layout.setHorizontalGroup(sequHorz);
		sequHorz.addGroup(layout.createParallelGroup()
				.addComponent(titleBox)
				.addComponent(buttonAndKeyShiftBox)
				.addComponent(plainEncDcrptPnl)
				.addComponent(encButtonsBox)
				);

		sequVert = layout.createSequentialGroup();
		layout.setVerticalGroup(sequVert);
		sequVert.addGap(30);
		sequVert.addComponent(titleBox);
		sequVert.addGap(0, 25, 30);
		sequVert.addComponent(buttonAndKeyShiftBox);
		sequVert.addGap(0, 40, 40);
		sequVert.addComponent(plainEncDcrptPnl);
		sequVert.addGap(0, 40, 40);
		sequVert.addComponent(encButtonsBox);
		sequVert.addGap(0, 40, 40);

		this.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		// Captured after layout so the reduce button can restore the frame to this size.
		thisPreferredDimension = getPreferredSize();	
	}


	private Box makeButtonAndKeyShiftBox() {
		keyAndShiftBox = makeKeyAndShiftBox();
		Box b = Box.createHorizontalBox();
		b.add(makeButtonBox());
		b.add(cra(30, 5));
		b.add(keyAndShiftBox);
		b.add(cra(15, 5));
		b.setBorder(makeControlBorder("  Secret Key Control  "));
		b.setAlignmentX(Component.CENTER_ALIGNMENT);
		b.setMinimumSize(new Dimension(400, 0));
		return b;
	}


	private Box makeKeyAndShiftBox() {

		List<Character> lhs = new ArrayList<Character>();
		List<Integer> rhs = new ArrayList<Integer>();
		for (Character ch : vigenKey.toCharArray()) {
			lhs.add(ch);
			// Shift is the character code minus 65, so 'A' gives 0. This is only meaningful for A
			// to Z: "APASSWORD" gives 0,15,0,18,18,22,14,17,3.
			rhs.add((int) ch - 65);  // 65 is Ascii of 'A'
		}
		lstJTextAlphaEnc = Common.list_TextFlds(lhs, Color.yellow, Color.black);
		lstJTextEncShift = Common.list_TextFlds(rhs, Color.gray, Color.yellow);

		JScrollPane jsp = makeScrollTextFields();
		Box vBox = Box.createVerticalBox();
		vBox.add(jsp);
		// Height is fixed at 110 and width can grow up to 660, so longer keys scroll sideways.
		vBox.setPreferredSize(new Dimension(460, 110));
		vBox.setMaximumSize(new Dimension(660, 110));
		Border titleBorder = BorderFactory.createTitledBorder(
				Borders.EMPTY,
				"Each letter in password makes new shift",
				TitledBorder.CENTER,
				TitledBorder.BELOW_TOP,
				Fonts.F_ARIAL_12
				);
		Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

		Border borderCompound = BorderFactory.createCompoundBorder(titleBorder, emptyBorder);
		vBox.setBorder(borderCompound);

		Box b = Box.createHorizontalBox();
		// Box.add returns the component it added, so this returns vBox itself and not the outer
		// box.
		return (Box) b.add(vBox);
	}

	/**
	 *  Make a JScrollpane containing the Vigenere shifts
	 */
	private JScrollPane makeScrollTextFields() {
		int size =(lstJTextAlphaEnc.size());
		// Two rows with one column per key character: letters on top, shifts beneath, matching by
		// index.
		JPanel p = new JPanel(new GridLayout(2, size));
		for (JTextField jtf : lstJTextAlphaEnc) p.add(jtf);
		for (JTextField jtf : lstJTextEncShift) p.add(jtf);

		// No vertical scrollbar; a horizontal one appears when the key is too wide.
		return new JScrollPane(p, JScrollPane.VERTICAL_SCROLLBAR_NEVER, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	private Box makeButtonBox() {

		btnMakeAKey.setPreferredSize(new Dimension(100, 50));
		btnMakeAKey.setMaximumSize(new Dimension(100, 50));
		Box b = Box.createVerticalBox();
		JLabel skyIconLbl = new JLabel(makeImageIcon("skYellow.png", 15, 15));
		// Bottom alignment keeps the small icon against the spacer above the button.
		skyIconLbl.setAlignmentY(1f);
		b.add(skyIconLbl);
		b.add(cra(5, 15));
		b.add(btnMakeAKey);
		for (Component comp : b.getComponents()) ((JComponent) comp).setAlignmentX(0.5f);
		return b;
	}



	/**
	 * Index 2 must match the order in makeButtonAndKeyShiftBox. validate and repaint are needed so
	 * the new fields are laid out and drawn.
	 */
	private void modifyKeyAndShift() {
		buttonAndKeyShiftBox.remove(2);
		keyAndShiftBox = makeKeyAndShiftBox();
		buttonAndKeyShiftBox.add(keyAndShiftBox, 2);
		buttonAndKeyShiftBox.validate();
		buttonAndKeyShiftBox.repaint();
	}
}
