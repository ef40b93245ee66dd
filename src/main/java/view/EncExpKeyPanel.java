/*
 * Builds the Swing panel that encrypts one key-store secret key and writes it to a file the user
 * picks, reusing the password and key chooser layout of PwChooserPnl. The constructor relabels the
 * inherited title and buttons, removes the superclass's last two components, and adds a folder
 * row, a file-name row and a button row. The folder row has a read-only field in a scroll pane, a
 * Select button and a drag-and-drop handler. actionPerformed routes the buttons. Select refills
 * the folder field from a file chooser. The cipher button gets the export text from
 * ExportKeyDlg.makeExportKeyString and hands it to MsgAndFileCipher.encryptLogonRec. The cipher
 * and Cancel paths both end in closeThis.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import key.KSDspthr;

import logOn.view.MyBufferedIm;
import logOn.view.PwChooserPnl;

import model.crypt.FileOrFolderTrnsfrHand;
import model.crypt.MsgAndFileCipher;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class EncExpKeyPanel  extends PwChooserPnl {
	/**
	 * Dialog that opened this panel: it places the file chooser and is disposed when the panel
	 * closes.
	 */
	private final ExportKeyDlg _expKeyDlg;
	/**
	 * Modal dialog hosting this panel; it is hidden, not disposed, when the panel closes.
	 */
	private final JDialog _parentDlg;
	private final String _alias;
	/**
	 * Shows the folder with a space after every slash; the spaces are stripped again before the
	 * text is used as a path.
	 */
	private final JTextField folderTf;
	private final JTextField saveAsTf;
	private final JScrollPane scrollPane;
	private final JButton dirLocBtn;
	
	/**
	 * Fixed preferred width in pixels; the preferred height comes from the layout.
	 */
	private static final int Dlg_Width = 750; 
	/**
	 * A single click can match more than one branch test, because the Select test is a separate
	 * if. Every branch compares the event source by identity with one of this panel's own buttons
	 * or the inherited ones.
	 */
	@Override
	public void actionPerformed(ActionEvent avt) {
		Object src = avt.getSource();
		if (dirLocBtn == src ) {
			// Strips one optional whitespace on each side of every slash, so the chooser gets a
			// real path: "C:/ keys/ store" becomes "C:/keys/store".
			String dirNoSpacesNearSlash = folderTf.getText().replaceAll("\\s?/\\s?", "/");
			String folderPath = 
				FileCipherView.getFileChooserResult(
					CdecFileChooser.Choices.EncDir,
					dirNoSpacesNearSlash,
					_expKeyDlg.getLocationOnScreen(), _expKeyDlg.getWidth());
			// The chooser reports dismissal as the literal string "Cancel"; the folder field then
			// keeps its old value.
			if (folderPath.equals("Cancel")) return;
			// Turns backslashes into forward slashes first, so the slash-spacing step below also
			// applies to Windows paths.
			folderPath =  folderPath.replaceAll("\\\\", "/");
			String loc = folderPath.replaceAll("/", "/ "); //EXPERIMENTAL spaces trick linebreaker
			folderTf.setText(loc);
		}
		if (cipherBtn == src) {
			String keyStr = ExportKeyDlg.makeExportKeyString(_alias);
			// A null string means the alias has no key in the store; the panel closes without
			// writing a file or showing a message.
			if (keyStr == null){
				// key not found in store
				closeThis();
				return;
			}
			// This pattern needs whitespace after the slash, which matches the "/ " form this
			// class writes into the field.
			String folder = folderTf.getText().trim().replaceAll("\\s?/\\s", "/"); ////EXPERIMENTAL spaces trick linebreaker
			String fileName = saveAsTf.getText().trim();
			// The search starts at index 1, so a leading dot does not count as an extension:
			// "mykey" and ".mykey" both get ".dcrx" appended, while "my.key" is kept as is.
			if (fileName.indexOf('.',1) < 0) fileName += ".dcrx";
			File encFile = new File(folder, fileName);
			// Passes the superclass's password and alias fields and its DES/AES choice. The
			// boolean result decides between the info and error messages, and the panel closes in
			// both cases.
			if (MsgAndFileCipher.encryptLogonRec(_alias, keyStr, encFile, pbeTf, skAliasTf, getDesORaes())) {
				String loc = encFile.getAbsolutePath().replaceAll("\\\\", "/");
				loc = loc.replaceAll("/", "/ "); ////EXPERIMENTAL spaces trick linebreaker
				Msg.info("<p style='font-size:14pt'><br/>Saved encrypted key <b>" + _alias + 
						"</b> in <br/><br/>" + loc, "Encryption Done");
			} else Msg.error("Failed to export " + _alias, "Encryption Failed");
			closeThis();

		}
		else if (cancelBtn == src) closeThis();
}
	/**
	 * Hides the host dialog, then hides and disposes the export dialog that owns it.
	 */
	private void closeThis() {
		_parentDlg.setVisible(false);
		_expKeyDlg.setVisible(false);
		_expKeyDlg.dispose();
}
	/**
	 * super() must run first, because the title labels, the cipher and cancel buttons and the
	 * chooser boxes used below belong to PwChooserPnl.
	 */
	public EncExpKeyPanel(String keyAlias, JDialog parentDlg, ExportKeyDlg _expKeyDlg2) {
		super();
		_alias = keyAlias;
		_expKeyDlg = _expKeyDlg2;
		_parentDlg = parentDlg;
		titleL[0].setText("<html><p style='font-size:28'>Encrypt &amp; Export"); //&amp stays in html
		titleL[0].setFont(Fonts.F_ARIAL_24);
		titleL[0].setIcon(ImageIconMaker.makeImageIcon("secKeyShadow2.png", 53, 34));
		titleL[0].setHorizontalTextPosition(SwingConstants.LEFT);
		titleL[0].setIconTextGap(12);
		titleL[1].setText(_alias);
		titleL[1].setFont(Fonts.F_ARIAL_28);
		// manually adjust center of alias label over PwChooserPnl; 
		int labelWith = titleL[0].getFontMetrics(Fonts.F_ARIAL_20).stringWidth(titleL[0].getText());
		// Caps the title label at its measured text width plus 75 px, and at 35 px high.
		titleL[0].setMaximumSize(new Dimension(labelWith+75,35));
		// The default folder is the key store's disk location, shown in the slash-space form.
		String folderLoc = KSDspthr.KS_DISK_LOC;
		folderLoc = folderLoc.replaceAll("\\\\", "/");	
		folderLoc = folderLoc.replaceAll("/", "/ "); ////EXPERIMENTAL spaces trick linebreaker
		folderTf = new JTextField(folderLoc);
		// Not editable, so the folder changes only through Select or a drop onto the field.
		folderTf.setEditable(false);
		folderTf.setFont(Fonts.F_ARIAL_18);
		folderTf.setForeground(Color.black);
		folderTf.setBackground(PropDisplayer.PEACH_COLOR);
		folderTf.setBorder(new EmptyBorder(0,3,0,0));	
		// Must come after folderTf is assigned, because makeScrll wraps that field.
		scrollPane = makeScrll();
		folderTf.setTransferHandler(
				new FileOrFolderTrnsfrHand(folderTf, false));
		// The default file name is the alias plus ".dcrx"; the user may edit it.
		saveAsTf = new JTextField(_alias + ".dcrx");
		saveAsTf.setFont(Fonts.F_ARIAL_18);
		saveAsTf.setMinimumSize(new Dimension(150, 35));
		saveAsTf.setPreferredSize(new Dimension(250, 35));
		saveAsTf.setMaximumSize(new Dimension(250300, 35));
		saveAsTf.setBorder(new EmptyBorder(0,3,0,0));
		dirLocBtn = new JButton("Select");
		
		dirLocBtn.setForeground(Color.lightGray);
		dirLocBtn.setBackground(Color.darkGray);
		dirLocBtn.addActionListener(this);
		JLabel dndLbl = new JLabel("...or drag drop");
		dndLbl.setForeground(PropDisplayer.PEACH_COLOR);
		Box dirbtnBox = Box.createVerticalBox();
		dirbtnBox.add(dirLocBtn);
		dirbtnBox.add(Boxes.cra(5,8));
		dirbtnBox.add(dndLbl);
		JLabel folderLbl = new JLabel("To folder");
		folderLbl.setFont(Fonts.F_ARIAL_18);
		folderLbl.setForeground(PropDisplayer.PEACH_COLOR);
		JLabel filenameLbl = new JLabel("File name");
		filenameLbl.setFont(Fonts.F_ARIAL_18);
		filenameLbl.setForeground(PropDisplayer.PEACH_COLOR);
		Box folderBox = Box.createHorizontalBox();
		folderBox.add(folderLbl);
		folderBox.add(Boxes.cra(20,5));
		folderBox.add(scrollPane);
		folderBox.add(Boxes.cra(30,5));
		folderBox.add(dirbtnBox);
		folderBox.add(Boxes.cra(10,5));
		folderBox.add(Box.createHorizontalGlue());
		Box fileNameBox = Box.createHorizontalBox();
		fileNameBox.add(filenameLbl);
		fileNameBox.add(Boxes.cra(20,5));
		fileNameBox.add(saveAsTf);
		fileNameBox.add(Boxes.cra(300,5));
		fileNameBox.add(Box.createHorizontalGlue());	
		cipherBtn.setBackground(Color.black);	
		cipherBtn.setForeground(PropDisplayer.PEACH_COLOR);	
		cipherBtn.setText("<html><center><div style='font-size:14pt; padding:8pt'>Encrypt & Export<br/> " + _alias);
		cipherBtn.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED,
				Color.orange, PropDisplayer.PEACH_COLOR),
				new EmptyBorder(4, 8,4,8)));
		cipherBtnBox.setBorder(Borders.EMPTY);
		cancelBtn.setText("<html><div style='font-size:14pt; padding:15pt'>Cancel");
		Box btnsBox = Box.createHorizontalBox();
		btnsBox.add(Boxes.cra(200, 5));
		btnsBox.add(Box.createHorizontalGlue());	
		btnsBox.add(cipherBtn);
		btnsBox.add(Boxes.cra(50, 5));
		btnsBox.add(cancelBtn);
		btnsBox.add(Boxes.cra(50, 5));
		btnsBox.add(Box.createHorizontalGlue());
		// Remove the last two components added by the PwChooserPnl superclass
		int size = this.getComponentCount();
		// Removes the higher index first so that size-2 still points at the other component to be
		// removed.
		remove(size-1);
		remove(size-2);
		Box contentBox = new Box(BoxLayout.Y_AXIS);
		contentBox.add(Boxes.cra(5,20));
		contentBox.add(folderBox);
		contentBox.add(Boxes.cra(5,30));	
		contentBox.add(fileNameBox);
		
		//justify entire box and internals left
		for(Component box: contentBox.getComponents()) {
			((JComponent)box).setAlignmentX(LEFT_ALIGNMENT);
		}
		contentBox.setAlignmentX(LEFT_ALIGNMENT);
		Box pmBox = Box.createHorizontalBox();
		pmBox.add(contentBox);
		pmBox.add(Box.createHorizontalGlue());
		
		add(Boxes.cra(5, 30));
		add(pmBox);
		add(Boxes.cra(5, 55));
		add(btnsBox);
		add(Boxes.cra(5, 25));
		// Keeps the layout's height and forces the width to Dlg_Width.
		setPreferredSize(new Dimension(Dlg_Width, getPreferredSize().height));
		setBackground(Color.black);
		validate();
		repaint();

	}
	/**
	 * Paints black over the whole panel, then draws the logon image and an "..or.." caption
	 * positioned from skChooseBoxes' bounds. Example: bounds x=10, width=200, height=80 give
	 * imgW=100, imgH=100 and outX=35+10+100-50=95, and the caption is drawn at x=95+33-5=123,
	 * y=bounds.y+75.
	 */
	@Override
	protected void paintComponent(Graphics g) {	
		super.paintComponent(g);
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// custom version with Alice image over radio buttons
		Rectangle skBounds = skChooseBoxes.getBounds();
		int xOfs = 35; // manually adjusted to fit desired look and feel
		int imgW = skBounds.width/2;
		int imgH = 5*skBounds.height/4;
		int outX = xOfs + skBounds.x+skBounds.width/2-imgW/2 ;
		g.drawImage(MyBufferedIm.aliceLogImg, outX, 
				skBounds.y, imgW, imgH,  this); 
		g.setColor(PropDisplayer.PEACH_COLOR);
		// manually tuned to fit both image width and font size
		g.drawString("..or..", outX + imgW/3 - 5, skBounds.y + 75);
		
	}
	/**
	 * Horizontal scrolling only: the viewport is fixed at 30 px high and 200 to 550 px wide, so a
	 * long path scrolls sideways instead of growing the row. The "small" sizeVariant client
	 * property is a Swing look-and-feel hint for a smaller scrollbar.
	 */
	private JScrollPane makeScrll() {
		JScrollPane scroll = new JScrollPane(folderTf, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setViewportBorder(new CompoundBorder(
				new LineBorder(Color.gray, 1),
				new EmptyBorder(4,4,4,2)));
		scroll.getViewport().setMinimumSize(new Dimension(200, 30));
		scroll.getViewport().setPreferredSize(new Dimension(550, 30));
		scroll.getViewport().setMaximumSize(new Dimension(550, 30));
		JScrollBar hzScroll = scroll.getHorizontalScrollBar();
		hzScroll.putClientProperty("JComponent.sizeVariant", "small"); 
		return scroll;
	}
}
