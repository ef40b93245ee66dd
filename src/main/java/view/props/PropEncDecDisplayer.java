/*
 * An abstract Swing panel holding the controls shared by the encrypt and decrypt property
 * displayers: two linked toggle buttons that switch between an ad hoc (on the fly) mode and a
 * configuration mode, a combo box of configuration names, root-folder and secret-key fields, and a
 * keystore button. Every button and combo event goes through actionPerformed, which reloads
 * properties through PropsZC.reSetProps or restyles the fields through setRootSkJtf_colorBrd. The
 * panel observes the KSDspthr singleton so the keystore icon follows the lock state. Concrete
 * subclasses build their layouts with the protected helpers.
 */
package view.props;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import key.KSDspthr;

import utils.RichLbl;
import utils.props.DoCProp;
import utils.props.PropComboBoxModel;
import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.ChooseSecKeyDialog;
import view.Fonts;
import view.ImageIconMaker;

public abstract class PropEncDecDisplayer extends JPanel implements PropDisplayer, Observer {
	final MyToggleButton adHocBtn, cnfgBtn;
	final MyComboBox comboBox;
	/**
	 * Holds the last combo name that was handled, so a repeated event for the same name does not
	 * reload properties.
	 */
	private String previousSelect = "";
	protected String crrntComboBoxSelect = "";
	
	final JButton keyStoreBtn = new JButton(ImageIconMaker.makeImageIcon(keyStoreClosedBi)), qMarkBtn = new JButton();
	final JLabel RootImgLbl = new JLabel("<html><center><p style='margin-bottom:4px;'>Root</p><p>Folder", yellowFolderWhitePagesIi, SwingConstants.RIGHT),
				 OrDragDropLbl = new JLabel("-or-  Drag & Drop a Folder"),
				 SecKeyIconLbl = new JLabel("<html><center><p style='padding-bottom:4pt'>SecretKey</p><p>Alias", secretKeyIi, SwingConstants.RIGHT);
	final RichLbl cnfgStrLbl = new RichLbl("Configuration", Fonts.F_ARIAL_12, SwingConstants.CENTER);

	JTextField RootDirTf = new JTextField(), SecKeyTf = new JTextField();
	final JScrollPane rootDirScrlPane;
	
	protected static final Border bevBout = new BevelBorder(BevelBorder.RAISED, Color.gray, PEACH_COLOR, Color.DARK_GRAY, Color.DARK_GRAY);
	Border bevBin = new BevelBorder(BevelBorder.RAISED, PEACH_COLOR, PEACH_COLOR, Color.DARK_GRAY, Color.gray);




	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(comboBox == source){
			comboBox.hidePopup();

			// An unchanged selection returns early; a new one is remembered, then its mapped
			// property file is reloaded and the scroll pane is laid out again.
			crrntComboBoxSelect = (String)comboBox.getSelectedItem();

			if(previousSelect.equals(crrntComboBoxSelect))
				return;
			previousSelect = crrntComboBoxSelect;
			
			
			PropsZC.reSetProps(PropComboBoxModel.getPropDefCbModel().getPropFile(crrntComboBoxSelect));
			rootDirScrlPane.revalidate();
			repaint();
		}
		else if(keyStoreBtn == source){
			// The chooser dialog opens only when the keystore is not locked, or when unlocking
			// succeeds; a failed unlock leaves the panel unchanged.
			if(KSDspthr.KsStatus.LOCKED == KSDspthr.getKsStatus()){
				if(!KSDspthr.tryToOpenKeyStore()){
					return;
				}
			}
			

			JDialog dialog = new ChooseSecKeyDialog(null, SecKeyTf);

			// Places the dialog 65 px right of and 150 px above the button's screen corner;
			// getLocationOnScreen throws if the button is not showing.
			Point hereLoc = keyStoreBtn.getLocationOnScreen();
			hereLoc.x += 65;
			hereLoc.y -= 150;
			dialog.setLocation(hereLoc);
			dialog.setVisible(true);
		}

		/**
		 * If the OnFly button is pressed
		 */
		else if(adHocBtn == source){
			adHocBtn.setSelectFontColorBorder(true);
			setRootSkJtf_colorBrd(true);
		}

		/**
		 * If the Config button is pressed
		 */
		else if(cnfgBtn == source){ 
			cnfgBtn.setSelectFontColorBorder(true);
			setRootSkJtf_colorBrd(false);
			// Configuration mode removes the root field's transfer handler, so it no longer
			// accepts drops; the ad hoc branch does not install one again.
			RootDirTf.setTransferHandler(null);

			//reset to what is in the configKey file
			PropsZC.reSetProps(PropComboBoxModel.getPropDefCbModel().getPropFile(crrntComboBoxSelect));
		}
	}//end actionPerformed()



	@Override
	public void update(Observable o, Object arg) {
		// Expects a Boolean where true means closed; any other argument type fails the cast, and
		// null fails on unboxing.
		Boolean closed = (Boolean)arg;
		keyStoreBtn.setIcon(closed ? keyStoreClosedIi : keyStoreOpenIi);
	}



	/**
	 * In ad hoc mode the drag-and-drop hint and keystore button show, the combo hides, and both
	 * fields get white backgrounds with a subclass-specific border. Configuration mode makes them
	 * transparent with an empty border; there the encrypt subclass uses black text and the decrypt
	 * subclass dark gray. For any other subclass only visibility and opacity change.
	 */
	protected void setRootSkJtf_colorBrd(boolean onFly){
		OrDragDropLbl.setVisible(onFly);
		keyStoreBtn.setVisible(onFly);
		comboBox.setVisible(!onFly);

		for(JTextField field : new JTextField[]{RootDirTf, SecKeyTf}){
			// Opacity is set to true first; the configuration branches turn it off again.
			field.setOpaque(true);

			if(this instanceof PropEncDisplayer && onFly){
				field.setForeground(Color.darkGray);
				field.setBackground(Color.white);
				field.setBorder(JTF_ENC_BORDER);
			}else if(this instanceof PropEncDisplayer && !onFly){
				field.setForeground(Color.black);
				field.setBackground(NO_COLOR);
				field.setOpaque(false);
				field.setBorder(JTF_EMPTY_BORDER);
			}else if(this instanceof PropDecDisplayer && onFly){
				field.setForeground(Color.darkGray);
				field.setBackground(Color.white);
				field.setBorder(JTF_DEC_BORDER);
			}else if(this instanceof PropDecDisplayer && !onFly){
				field.setForeground(Color.darkGray);
				field.setBackground(NO_COLOR);
				field.setOpaque(false);
				field.setBorder(JTF_EMPTY_BORDER);
			}
		}
		this.revalidate();
		this.repaint();
	}//end setRootSkJtf_colorBrd(.)


	public boolean isOnFlySelected(){
		return adHocBtn.isSelected();
	}



	/**
	 * Order matters: the combo box must exist before setRootSkJtf_colorBrd(true) calls
	 * comboBox.setVisible, and crrntComboBoxSelect is read only after the combo has restored the
	 * last used configuration.
	 */
	PropEncDecDisplayer() {
		adHocBtn = new MyToggleButton();
		cnfgBtn = new MyToggleButton();
		adHocBtn.setOther(cnfgBtn);
		cnfgBtn.setOther(adHocBtn);
		
		for(JLabel label : new JLabel[]{RootImgLbl, SecKeyIconLbl})
			provisionLbl(label);
		
		for(JTextField field : new JTextField[]{RootDirTf, SecKeyTf}){
			field.setFont(Fonts.F_ARIAL_18);
			field.setOpaque(false);
			field.setBackground(NO_COLOR);
			field.setEditable(false);
		}
		
		rootDirScrlPane = makeDecDirTfScrl(RootDirTf);
		
		comboBox = new MyComboBox();
		
		keyStoreBtn.addActionListener(this);
		keyStoreBtn.setContentAreaFilled(false);
		
		adHocBtn.setSelectFontColorBorder(true);
		setRootSkJtf_colorBrd(true);
		crrntComboBoxSelect = (String)comboBox.getSelectedItem();
		keyStoreBtn.setIcon(keyStoreClosedIi);
		// The icon starts closed and switches to open for both the OPEN and HIDDEN statuses.
		if(KSDspthr.KsStatus.OPEN == KSDspthr.getKsStatus() || KSDspthr.KsStatus.HIDDEN == KSDspthr.getKsStatus())
			keyStoreBtn.setIcon(keyStoreOpenIi);
		// adds this to KSDspthr Observable update list
		KSDspthr.getKSDspthr().addObserver(this);
	}



	/**
	 * Adds the qMark button, right-aligned, to the given box
	 */
	protected void addQmarkButton(Box box){
		// Horizontal glue placed before the button pushes it to the right edge, with fixed spacing
		// after it.
		qMarkBtn.setIcon(ImageIconMaker.makeImageIcon("qMarkSpy.png", 35, 38));
		qMarkBtn.setBorder(Borders.EMPTY);
		qMarkBtn.setContentAreaFilled(false);
		qMarkBtn.addActionListener(this);

		// Add stuff
		box.add(Box.createHorizontalGlue());
		box.add(qMarkBtn);
		box.add(Boxes.cra(25, 5));
	}



	/**
	 * Prefixes each label with "<html><p>" so Swing renders it as HTML, makes this panel listen to
	 * both toggles, and returns the GroupLayout installed on tglPanel so the caller can define its
	 * groups.
	 */
	GroupLayout setupGL_Btns(JPanel tglPanel, String OnFlyHtml, String configHtml) {
		String prepender = "<html><p>";
		adHocBtn.setText(prepender + OnFlyHtml);
		cnfgBtn.setText(prepender + configHtml);
		for (JToggleButton button : new JToggleButton[]{adHocBtn, cnfgBtn}) {
			button.setFont(Fonts.F_ARIAL_16B);
			button.addActionListener(this);
		}

		tglPanel.setOpaque(false);
		GroupLayout layout = new GroupLayout(tglPanel);
		tglPanel.setLayout(layout);
		return layout;		
	}//end setupGL_Btns(.)
	
	
	
	class MyComboBox extends JComboBox{
		public MyComboBox(){
			super(PropComboBoxModel.getPropDefCbModel());
			this.setFont(Fonts.F_ARIAL_16);
			// The outer comboBox field is still unassigned while this constructor runs, so any
			// action event from the selection below matches no branch of actionPerformed.
			this.addActionListener(PropEncDecDisplayer.this);
			this.setPreferredSize(new Dimension(300, 45));
			this.setMaximumSize(new Dimension(300, 45));
			this.setBackground(Color.white);
			this.setVisible(false);
			

			// Restores the configuration used last, defaulting to "config-1.prop", and converts
			// that file name into its display name.
			final String lastPropFile = DoCProp.getProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, "config-1.prop");
			this.setSelectedItem(PropComboBoxModel.getPropDefCbModel().getCnfgName(lastPropFile));
		}//end constructor
		
		@Override
		public void setSelectedItem(Object anObject) {
			// Each selection, including the constructor's restore, maps the display name back to
			// its property file and saves it as LAST_CONFIG_KEY.
			super.setSelectedItem(anObject);

			String nm = (String)anObject;
			String propFile = PropComboBoxModel.getPropDefCbModel().getPropFile(nm);
			DoCProp.setProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, propFile);//make this the "last prop file to be used"
		}
	}




	protected static void provisionLbl(JLabel lbl){
		lbl.setHorizontalTextPosition(SwingConstants.RIGHT);
		lbl.setIconTextGap(12);
		lbl.setFont(Fonts.F_ARIAL_12B);
		lbl.setVerticalAlignment(SwingConstants.CENTER);
		lbl.setVerticalTextPosition(SwingConstants.CENTER);
	}

	/**
	 * The field scrolls only horizontally, and only when needed; the viewport and pane are
	 * transparent so the panel background shows through.
	 */
	protected static JScrollPane makeDecDirTfScrl(JTextField RDtf){
		JScrollPane retScroll = new JScrollPane(RDtf, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		retScroll.setViewportBorder(Borders.EMPTY);
		retScroll.getViewport().setOpaque(false);
		retScroll.setOpaque(false);
		retScroll.setBorder(Borders.EMPTY);

		// make horiz scollbar slimmer:
		retScroll.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", "small");
		SwingUtilities.updateComponentTreeUI(retScroll.getHorizontalScrollBar());

		return retScroll;
	}//end makeDecDirTfScrl(.)


	/**
	 * Returns the first dropped file from the java file-list flavor, or null when the list is
	 * empty or the flavor or its data cannot be read.
	 */
	protected static File getTransferableFile(TransferHandler.TransferSupport tSupport){
		Transferable data = tSupport.getTransferable();
		try{
			List<File> sourceData = (List<File>) data.getTransferData(DataFlavor.javaFileListFlavor);
			if(sourceData.size() < 1) return null;
			return sourceData.get(0);
		}catch(UnsupportedFlavorException ufe){
			return null;
		}catch(IOException ioe){
			return null;
		}
	}// end getTransferableFile(.)


	/**
	 * Empties the root and secret-key fields plus an optional extra field; the outer panel is also
	 * registered, so its actionPerformed receives each click.
	 */
	class ClearFieldsBtn extends JButton implements ActionListener{
		final JTextField _clearThisTfToo;

		@Override
		public void actionPerformed(ActionEvent e) {
			for(JTextField f : new JTextField[]{RootDirTf, SecKeyTf}){
				f.setText("");
				f.repaint();
			}
			if(_clearThisTfToo != null){
				_clearThisTfToo.setText("");
				_clearThisTfToo.repaint();
			}
		}

		// ZeroArgConstructor
		protected ClearFieldsBtn(){
			this(null);
		}

		// LargeConstructor
		protected ClearFieldsBtn(JTextField clearThisTfToo){
			super("Clear Fields");
			// A null argument leaves the extra field absent, and the click then clears only the
			// two shared fields.
			if(clearThisTfToo == null) _clearThisTfToo = null;
			else _clearThisTfToo = clearThisTfToo;

			this.addActionListener(this);

			// add the signifying event listener too:
			this.addActionListener(PropEncDecDisplayer.this);
		}
	}
}
