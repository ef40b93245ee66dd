/*
 * Builds the panel of a dialog that saves the current settings under a new configuration name. The
 * upper section shows the root folder and secret key alias as fixed labels and holds the name
 * field. CnfgNameFilter caps that name at 30 characters and enables Save only once the trimmed
 * name is longer than 3. The lower section shows the output folders as IconLbl rows.
 * actionPerformed handles all three buttons: Save writes a new numbered .prop file from the
 * current PropsZC values and hides the owner dialog, Cancel only hides it, and the question-mark
 * button opens a modal picture about the fixed fields.
 */
package view.props;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import resources.Consts;
import resources.Im;

import utils.Archiver;
import utils.RichLbl;
import utils.props.PropComboBoxModel;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.userMsg.Msg;

/**
 * The panel listens to its own buttons, so every click arrives in actionPerformed and is told
 * apart by event source.
 */
public class PropSaveAdhocPnl extends JPanel implements ActionListener {
	private final JTextField cnfgNameTf = new JTextField("");
	/**
	 * For each of these, makeMutCnfgFieldsPnl lays out getBtn, getL and getL2 as one row.
	 */
	private final IconLbl chooseFfIconLbl, encIconLbl,  decIconLbl, zipIconLbl;  
	/**
	 * These are fields so that paintComponent can read their bounds to place the gradient; both
	 * are assigned inside the constructor's add calls.
	 */
	private final JPanel imMutPnl, mutPnl;
	private final JButton qMarkBtn = new JButton(ImageIconMaker.makeImageIcon("qMarkSpy.png"));
	private final JButton saveBtn = new JButton("<html>Save New Configuration");
	private final JButton cancelBtn = new JButton("<html>Cancel");
	/**
	 * The dialog hosting this panel; Save and Cancel hide it, and it owns the help dialog.
	 */
	private final JDialog _psDlg;
	/**
	 * Set true only after PropSaver reports success; nothing sets it back to false.
	 */
	private Boolean configSaved = false;
	

	@Override public void actionPerformed(final ActionEvent event) 
	{
		final Object source = event.getSource();
		// Save is enabled only by the filter, so the trimmed name here is longer than 3 characters
		// and at most 30.
		if (saveBtn == source) {
			String newPropName = cnfgNameTf.getText().trim();
			// A duplicate name shows an error and returns with the dialog still open, so the user
			// can change the name and press Save again.
			if (PropComboBoxModel.getPropDefCbModel().isPropNameAlreadyUsed(newPropName)) {
				Msg.error(  ("Configuration name: '" + newPropName + "' is already used."
						+ Consts.NL + Consts.NL + "Conf *not* saved." + " Pick another name."), 
						"Can't Save New Configuration");
				return;
			}
			// Every value passed comes from the current PropsZC except three: the name, the zip
			// file name (the name plus .zip) and the KEEP archive policy.
			final PropsZC props = PropsZC.getProps();
			String encOutDir = props.getEncOutputDir(), decOutputDir = props.getDecOutputDir(),
					zipOutputDir = props.getZipOutputDir(), dirArchive = props.getDirArchive();
			// The file number is one past lastPropNumberUsed; if that returns 4, the file is
			// config-5.prop.
			int i = PropComboBoxModel.getPropDefCbModel().lastPropNumberUsed();
			String newPropFilename =  "config-" + (i + 1) + ".prop";
			// On false the dialog stays open and configSaved stays false.
			if (PropSaver.savePropFile(true, newPropFilename, newPropName 
					, props.getSecKeyAlias(), props.getMethod()
					, props.getDirInputRoot(), props.getDirsIncluded(), props.getExtensionsIncluded()
					, encOutDir, decOutputDir, zipOutputDir
					, newPropName + ".zip", Archiver.Policy.KEEP.toString(), dirArchive) ) {
				configSaved = true;
				// Called only after the file is written, so the values passed above were read from
				// the previous configuration.
				PropsZC.reSetProps(newPropFilename);
				_psDlg.setVisible(false);
			}
		} else if (qMarkBtn == source) {
			String root = PropsZC.getProps().getDirInputRoot().replaceAll("/", "/ ");
			root.substring(0, root.length() - 2);
			// Loads a picture from the classpath into an HTML pane at a fixed 728 by 376 pixels.
			JEditorPane ed = new JEditorPane("text/html", 
					"<p style='margin:0pt;'><img src='" + 
							(Im.class.getResource("/" + "resources/propEnc/rootSkConstant.png"))
							+ "' width='728' height='376' >" + "</p>"); 
			ed.setBorder(new EmptyBorder(0, 0, 0, 0));
			// Modal and owned by the save dialog, so setVisible below blocks until the user closes
			// it.
			final JDialog dlg = new JDialog(_psDlg, "Root Folder & Secret Key Can't Change Because", true);
			dlg.setContentPane(ed);
			dlg.pack();
			// Placed 15 pixels left of the save dialog and level with the name field;
			// getLocationOnScreen needs both to be showing, which holds while their button is
			// being clicked.
			dlg.setLocation(new Point(_psDlg.getLocationOnScreen().x - 15, cnfgNameTf.getLocationOnScreen().y));
			dlg.setVisible(true);
		} else if (cancelBtn == source) {
			// Hides without saving; configSaved keeps whatever an earlier successful save set.
			_psDlg.setVisible(false);
		}
	}
	
	/**
	 * Lets the code that showed the dialog tell a completed save from a cancel.
	 */
	public boolean getCnfgSaved() {
		return configSaved;
	}
		
	/**
	 * The IconLbl fields must exist before makeMutCnfgFieldsPnl runs because it reads their
	 * components.
	 */
	PropSaveAdhocPnl(final JDialog owner) {
		_psDlg = owner;
		cnfgNameTf.setMargin(new Insets(0, 3, 0, 0));
		cnfgNameTf.setFont(Fonts.F_ARIAL_16);
		((AbstractDocument) cnfgNameTf.getDocument()).setDocumentFilter(new CnfgNameFilter());
		final RichLbl righTitlLbl = new RichLbl("Chanegable After Save", Fonts.F_ARIAL_20, 0);
		righTitlLbl.setLeftShadow(1, 1, Color.black);
		righTitlLbl.setForeground(Color.white);
		righTitlLbl.setHorizontalAlignment(SwingConstants.LEADING);
		final String rootFfIncTxtStyled = "<html><b>Select</b><br/> or <b>change</b>" ; 
		JLabel chNTxt = new JLabel("files & folders to be Encrypted from ",
				ImageIconMaker.makeImageIcon("yellowFolderWhitePages.png", 41, 37),  SwingConstants.CENTER);
		chNTxt.setHorizontalTextPosition(SwingConstants.LEADING);
		chNTxt.setHorizontalAlignment(SwingConstants.LEFT);
		chooseFfIconLbl = new IconLbl("rootFolderWhiteSubfoldersShadowed.png"
				, rootFfIncTxtStyled, chNTxt, 49, 44 );
		final PropsZC props = PropsZC.getProps();
		// The output rows show the folders of the configuration that is current when the panel is
		// built.
		encIconLbl = new IconLbl("encryptedBlackFolder.png", "<html><b>Encrypted</b><br/>Stored In", props.getEncOutputDir());
		decIconLbl = new IconLbl("decFolder.png", "<html><b>Decrypted</b><br/>Stored In", props.getDecOutputDir());
		zipIconLbl = new IconLbl("zipTheCrypt.png", "<html><b>Zip Encrypted</b><br/>Stored In", props.getZipOutputDir());
		// qMarkBtn is not in this loop; it gets its listener in makeImmutCnfgFieldsBox.
		for (JButton btn : new JButton[]{saveBtn,  cancelBtn}) {
			btn.addActionListener(this);
			btn.setMargin(new Insets(6, 0, 6, 0));
		}
		// The name field starts empty, so Save stays off until the filter sees a long enough name.
		saveBtn.setEnabled(false);
		final JPanel mainCenterPnl = new JPanel();
		mainCenterPnl.setLayout(new BoxLayout(mainCenterPnl, BoxLayout.Y_AXIS));
		mainCenterPnl.add(Boxes.cra(5, 8));
		mainCenterPnl.add(makeTitleBox());
		mainCenterPnl.add(Boxes.cra(5, 20));
		mainCenterPnl.add(imMutPnl = makeImmutCnfgFieldsBox());
		mainCenterPnl.add(Boxes.cra(5, 30));
		mainCenterPnl.add(makeBtnBox());
		mainCenterPnl.add(Boxes.cra(5, 50));
		mainCenterPnl.add(righTitlLbl);
		mainCenterPnl.add(Boxes.cra(5, 24));
		mainCenterPnl.add(mutPnl = makeMutCnfgFieldsPnl());
		for (Component myComp : mainCenterPnl.getComponents()) ((JComponent)myComp).setAlignmentX(.1f); // about 1/10 unit left
		// The content, viewport and scroll pane are all non-opaque, so the gradient painted by
		// this panel shows between the sections.
		mainCenterPnl.setOpaque(false);
		mainCenterPnl.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED)
				, new EmptyBorder(15, 40, 25, 40)));
		for (Component myComp : mainCenterPnl.getComponents()) ((JComponent)myComp).setAlignmentX(.1f); // about 1/10 unit left
		JScrollPane scroller = new JScrollPane(mainCenterPnl
				, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		Dimension dim = mainCenterPnl.getPreferredSize();
		// The viewport is 25 pixels wider than the content and fixed at 866 pixels high, so taller
		// content scrolls vertically.
		scroller.getViewport().setPreferredSize(new Dimension(dim.width + 25, 866));
		scroller.getViewport().setOpaque(false);
		scroller.setOpaque(false);
		add(scroller);
	}
	
	// gradient from the immutable panel's top down to the mutable panel
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);  
		// Bounds are read at paint time, so the gradient follows the layout; before layout both
		// are zero and the fade runs from y 0 to 8.
		final Rectangle imRect = imMutPnl.getBounds();
		final Rectangle mutRect = mutPnl.getBounds();
		// Everything above the start point is solid peach and everything below the end is solid
		// gray; with imRect.y 60 and mutRect.y 500, the fade runs from 60 to 508.
		GradientPaint hotIm2cool = new GradientPaint(0, imRect.y * 1.0f, PropDisplayer.PEACH_COLOR,
				0, mutRect.y + 8, Color.gray); 
		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(hotIm2cool);
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
	
	private static Box makeTitleBox() 
	{
		RichLbl lbl = new RichLbl("Save Choices",  Fonts.F_ARIAL_28, 1);
		lbl.setLeftShadow(1, 1, PropDisplayer.PEACH_COLOR);
		lbl.setRightShadow(1, 1, PropDisplayer.PEACH_COLOR);
		lbl.setHorizontalAlignment(SwingConstants.LEFT);
		Box box = Box.createHorizontalBox();
		box.add(lbl);
		box.add(Box.createHorizontalGlue());
		return box;
	}
		
	/**
	 * Builds the fixed section: a heading with the help button above a two-column GroupLayout of
	 * titles and values, ending in the configuration name field.
	 */
	private JPanel makeImmutCnfgFieldsBox() {
		PropsZC props = PropsZC.getProps();
		// Puts a space after each '/', and the root must be non-empty for the substring below; a
		// root ending in '/' becomes '... / ', so the dropped character is that space.
		String pathRoot =  props.getDirInputRoot().replaceAll("/", "/ ");
		pathRoot = pathRoot.substring(0, pathRoot.length() - 1); //remove final '/
		JLabel rootTitleLbl = new JLabel( "Root Folder"
				, ImageIconMaker.makeImageIcon("yellowFolderWhitePages.png", 45, 41)
				, SwingConstants.RIGHT);
		JLabel rootLbl = new JLabel(pathRoot);
		JLabel keyTitleLbl = new JLabel( "Secret Key Alias"
				, ImageIconMaker.makeImageIcon("AES-key-shadow.png", 45, 35)
				, SwingConstants.RIGHT);
		JLabel keyAliasLbl = new JLabel(props.getSecKeyAlias());
		JLabel keyHintLbl = new JLabel("    At least 4 characters");
		rootTitleLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
		rootTitleLbl.setIconTextGap(10);
		rootTitleLbl.setHorizontalAlignment(SwingConstants.LEFT);
		keyTitleLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
		keyTitleLbl.setIconTextGap(10);
		keyTitleLbl.setHorizontalAlignment(SwingConstants.LEFT);
		JLabel cnfgNameLbl = new JLabel("Name This Configuration");
		cnfgNameLbl.setFont(Fonts.F_ARIAL_14B);
		// Width of the title column; linkSize below ties all three titles to one width.
		int pfWidth = 225;
		JPanel holdFldsPnl = new JPanel();
		GroupLayout gl = new GroupLayout(holdFldsPnl);
		holdFldsPnl.setLayout(gl);
		GroupLayout.SequentialGroup shG = gl.createSequentialGroup();
		shG.addGap(15);
		shG.addGroup(gl.createParallelGroup()
				.addComponent(rootTitleLbl)
				.addComponent(keyTitleLbl)
				.addComponent(cnfgNameLbl, pfWidth, pfWidth, pfWidth));
		// The root path may stretch from 100 to 1700 pixels, while the name field is fixed at 250.
		shG.addGroup(gl.createParallelGroup()
				.addComponent(rootLbl, 100, 250, 1700)
				.addComponent(keyAliasLbl)
				.addComponent(cnfgNameTf, 250, 250, 250)
				.addComponent(keyHintLbl));
		gl.setHorizontalGroup(shG);
		gl.linkSize(SwingConstants.HORIZONTAL, new Component[] {rootTitleLbl, keyTitleLbl, cnfgNameLbl});
		GroupLayout.SequentialGroup svG = gl.createSequentialGroup();
		svG.addGroup(gl.createParallelGroup(Alignment.CENTER)
				.addComponent(rootTitleLbl)
				.addComponent(rootLbl));
		svG.addGap(20);
		svG.addGroup(gl.createParallelGroup(Alignment.CENTER)
				.addComponent(keyTitleLbl)
				.addComponent(keyAliasLbl));
		svG.addGap(20);
		// In the last row the name label sits beside the 35-pixel-high field, with the hint 3
		// pixels below the field; the label is marked for baseline use.
		svG.addGroup(gl.createParallelGroup(Alignment.LEADING)
				.addGroup(gl.createSequentialGroup()
						.addComponent(true, cnfgNameLbl))
				.addGroup(gl.createSequentialGroup()
						.addComponent(cnfgNameTf, 35, 35, 35)
						.addGap(3)
						.addComponent(keyHintLbl)));
		gl.setVerticalGroup(svG);
		holdFldsPnl.setBackground(new Color(252, 244, 215));
		final JLabel valuesNoteLbl = new JLabel("<html>Values <b>Not</b> Chanegable <b>After</b> Save");
		valuesNoteLbl.setFont(Fonts.F_ARIAL_20);
		// Replaces the constructor's icon with one sized 35 by 38, shown borderless and without a
		// filled background.
		qMarkBtn.setIcon(ImageIconMaker.makeImageIcon("qMarkSpy.png", 35, 38));
		qMarkBtn.setBorder(Borders.EMPTY);
		qMarkBtn.setContentAreaFilled(false);
		// The listener is registered here rather than in the constructor loop, so building this
		// section a second time would register it twice.
		qMarkBtn.addActionListener(this);
		Box txtBox = Box.createHorizontalBox();
		txtBox.add(valuesNoteLbl);
		txtBox.add(Box.createHorizontalGlue());
		txtBox.add(qMarkBtn);
		txtBox.add(Boxes.cra(15, 5));
		JPanel boxPnl = new JPanel();
		boxPnl.setLayout(new BoxLayout(boxPnl, BoxLayout.Y_AXIS));
		boxPnl.add(txtBox);
		boxPnl.add(Boxes.cra(5, 16));
		boxPnl.add(holdFldsPnl);
		for (Component comp : boxPnl.getComponents()) ((JComponent)comp).setAlignmentX(.1f); // about 1/10 unit left
		// With the 1-pixel gray line, the two empty borders add up to 35 top, 18 left, 20 bottom
		// and 40 right.
		final CompoundBorder cbrd = new CompoundBorder(new LineBorder(Color.gray, 1), new EmptyBorder(20, 15, 10, 30));
		boxPnl.setBorder(new CompoundBorder(cbrd, new EmptyBorder(15, 3, 10, 10)));
		// Same cream as holdFldsPnl, so both read as one block over the gradient.
		boxPnl.setBackground(new Color(252, 244, 215));
		return boxPnl;
	}
		
	/**
	 * Lays out one row per IconLbl in three columns: its button, then getL and getL2 side by side.
	 */
	private JPanel makeMutCnfgFieldsPnl ()
	{
		final int stdVertRowDist = 30;
		JPanel mutablesPnl = new JPanel();
		GroupLayout gl = new GroupLayout(mutablesPnl);
		mutablesPnl.setLayout(gl);
		GroupLayout.SequentialGroup shG = gl.createSequentialGroup();
		shG.addGroup(gl.createParallelGroup()
				.addComponent(chooseFfIconLbl.getBtn())
				.addComponent(encIconLbl.getBtn())
				.addComponent(decIconLbl.getBtn())
				.addComponent(zipIconLbl.getBtn()));
		shG.addGap(12);
		shG.addGroup(gl.createParallelGroup(Alignment.LEADING)
				.addGroup(gl.createSequentialGroup()
						.addComponent(chooseFfIconLbl.getL())
						.addComponent(chooseFfIconLbl.getL2()))
				.addGroup(gl.createSequentialGroup()
						.addComponent(encIconLbl.getL(), 90, 100, 100)
						.addComponent(encIconLbl.getL2()))
				.addGroup(gl.createSequentialGroup()
						.addComponent(decIconLbl.getL())
						.addComponent(decIconLbl.getL2()))
				.addGroup(gl.createSequentialGroup()
						.addComponent(zipIconLbl.getL())
						.addComponent(zipIconLbl.getL2())));
		// All four getL labels take one width, so the getL2 column starts at the same x in every
		// row.
		gl.linkSize(SwingConstants.HORIZONTAL, new Component[]
				{chooseFfIconLbl.getL(), encIconLbl.getL(), decIconLbl.getL(), zipIconLbl.getL()});
		gl.setHorizontalGroup(shG);
		GroupLayout.SequentialGroup svG = gl.createSequentialGroup();
		svG.addGroup(gl.createParallelGroup(Alignment.CENTER)
				.addComponent(chooseFfIconLbl.getBtn())
				.addComponent(chooseFfIconLbl.getL())
				.addComponent(chooseFfIconLbl.getL2()));
		// The gap is 30 pixels after the first row and 38 between the later rows, with 30 more
		// below the last row.
		svG.addGap(stdVertRowDist);
		svG.addGroup(gl.createParallelGroup(Alignment.CENTER)
				.addComponent(encIconLbl.getBtn())
				.addComponent(encIconLbl.getL())
				.addComponent(encIconLbl.getL2()));
		svG.addGap(stdVertRowDist + 8);
		svG.addGroup(gl.createParallelGroup(Alignment.CENTER)
				.addComponent(decIconLbl.getBtn())
				.addComponent(decIconLbl.getL())
				.addComponent(decIconLbl.getL2()));
		svG.addGap(stdVertRowDist + 8);
		svG.addGroup(gl.createParallelGroup(Alignment.CENTER)
				.addComponent(zipIconLbl.getBtn())
				.addComponent(zipIconLbl.getL())
				.addComponent(zipIconLbl.getL2()));
		svG.addGap(stdVertRowDist);
		gl.setVerticalGroup(svG);
		mutablesPnl.setBackground(Color.gray);
		return mutablesPnl;
	}
	
	/**
	 * Save and Cancel sit side by side, 20 pixels apart, inside a lowered bevel padded 8
	 * vertically and 15 horizontally.
	 */
	private Box makeBtnBox() 
	{
		Box btnPnl  = Box.createHorizontalBox();
		btnPnl.add(saveBtn);
		btnPnl.add(Boxes.cra(20, 5));
		btnPnl.add(cancelBtn);
		btnPnl.setBorder(new CompoundBorder( new BevelBorder(BevelBorder.LOWERED)
				, new EmptyBorder(8, 15, 8, 15)));
		return btnPnl;
	}
			
	// limits the configuration name length and enables Save once the name is long enough
	class CnfgNameFilter extends DocumentFilter
	{
		/**
		 * Counts every character of the field text, spaces included.
		 */
		private static final int CnfgName_MaxLen = 30;
        @Override
        public void insertString(final DocumentFilter.FilterBypass fb, final int offset, final String string, final AttributeSet attr) 
        	throws BadLocationException 
        { 
        	// lenOK checks the length before this insert; the inserted text is cut so the name
        	// stays within 30 characters.
        	if (lenOK(fb)) 
    			super.insertString(fb, offset, fitLen(fb, 0, string), attr);
        	// Save is enabled only while the trimmed name is longer than 3 characters.
        	saveBtn.setEnabled(cnfgNameTf.getText().trim().length() > 3);
        }
        @Override
        public void replace(final FilterBypass fb, final int offset, final int length, final String string, final AttributeSet attrs) 
        	throws BadLocationException 
        {
        	// In a replace the selected text goes away, so fitLen subtracts its length: with 25
        	// characters and 5 selected, room is 30 - 20 = 10, and a 12-character paste is cut to
        	// 10.
        	if (lenOK(fb)) super.replace(fb, offset, length, fitLen(fb, length, string), attrs);
          	// The button state is rechecked even when lenOK rejected the edit.
          	saveBtn.setEnabled(cnfgNameTf.getText().trim().length() > 3);
        }
        @Override
        public void remove(final FilterBypass fb, final int offset, final int length) 
        	throws BadLocationException 
        {
        	// Removing only shortens the text, so it is not limited, but it can drop the trimmed
        	// name to 3 characters or fewer and turn Save off.
        	super.remove(fb, offset, length);
        	saveBtn.setEnabled(cnfgNameTf.getText().trim().length() > 3);
        }
        private String fitLen(final FilterBypass fb, final int replacedLen, final String s) {
        	// A null string is passed on unchanged.
        	if (s == null) return s;
        	// Room is what remains of the 30 after the text that stays; inserting 'abcde' into 28
        	// characters gives a room of 2 and keeps 'ab'.
        	int room = CnfgName_MaxLen - (fb.getDocument().getLength() - replacedLen);
        	return s.length() > room ? s.substring(0, room) : s;
        }
        /**
         * At 30 or more characters, shows the limit message and rejects the edit.
         */
        private boolean lenOK(final FilterBypass fb) {
        	// This is the length before the edit, so a field at 29 characters still accepts an
        	// insert, which fitLen then trims to one character.
        	int lenToBe = fb.getDocument().getLength();
        	if (lenToBe < CnfgName_MaxLen ) return true;
			// Inserts are cut to fit, so the text is never over 30 characters and there is nothing
			// to remove.
			Msg.info("Configuration name is limited to " + CnfgName_MaxLen + " characters", "Configuration Name Limit");
			return false;
		}
    }

}
