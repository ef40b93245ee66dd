/*
 * Shows a modal dialog that lists key-store aliases and exports the selected secret key. Each
 * alias carries a one-character type prefix. A key can be exported as plain Base64 text or,
 * through an EncExpKeyPanel in a nested modal dialog, in encrypted form. makeExportKeyString
 * builds the text block for both paths. exportClearKey writes that text to an "export" folder
 * under the key-store location and reports the result. The KSOpenDlg that creates this dialog
 * supplies its position, and setKeyOpBtns(null) is called on it after an export or a cancel.
 */
package view;

import static key.KSDspthr.KS_DISK_LOC;
import static resources.Consts.NL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.crypto.SecretKey;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import key.KSDspthr;

import resources.Consts;

import utils.Base64Coder;
import utils.NotesWind_MouseListener;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public final class ExportKeyDlg  extends JDialog implements ActionListener {
	/**
	 * Entries are the raw strings from KSDspthr.getKeyLstAndType, each one type character followed
	 * by the alias.
	 */
	private final JList keyStoreKeysList;
	private final JButton qBtn = new JButton(ImageIconMaker.IMG_Q_MARK); 	
	private final JButton encBtn = new JButton("Encrypted");
	private final JButton clearBtn = 
			new JButton("Clear<br/><span style='font-size:14pt'>(unencrypted)</span>");
	private final JButton cancelBtn = new JButton("Cancel");
	private final KSOpenDlg ksDlg; 	// parent caller that opened Key Store key ops dialog
	/**
	 * Reads the selection once per click. With nothing selected, keyAlias is null and both export
	 * branches are skipped, so those buttons then do nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent avt) {
		Object src = avt.getSource();
		String raw = (String)keyStoreKeysList.getSelectedValue();
		String keyAlias = raw == null ? null : raw.substring(1); // Remove key type prefix at raw string position 0
		if (qBtn == src){
			String htmlStart = "<body style='background-color:rgb(64,64,64)'><p style='margin:12pt'>";
			// The help image is loaded from the classpath and shown at a fixed 624x520 inside an
			// HTML notes window.
			String imgLoc = "<img src='" +
					this.getClass().getResource("/resources/keystores/info/transport/exportKey.png") +
					"'  width='624' height='520'>";	
			String notes = htmlStart + imgLoc;
			JEditorPane instrPane = new JEditorPane("text/html", notes);
			NotesWind_MouseListener wind = new NotesWind_MouseListener(
					this,"Export Choices", instrPane,
					getLocationOnScreen());
			wind.setVisible(true);	
		}
		else if (clearBtn == src && keyAlias != null){
			String msg;
			msg = "<h1>Exporting unprotected secret key</h1>" + NL 
			+ "The following will be saved to exported file" + NL+NL 
			+"<hr style='margin:0pt 0pt 4pt'>"
			+"<div style='background-color:rgb(254,243,194); padding:8pt'>" 
				+ makeExportKeyString(keyAlias)
			+ "</div>"
			+ "<hr style='margin:4pt 0pt 0pt'>"+NL
			+ "<p>&emsp; &emsp; &emsp; <b>Continue</b> with export ?</p>";
			// Shows the exact text that will be written before asking the user. The export runs
			// for any answer other than 1.
			int ans = Msg.yesNo(msg, "Exporting Unprotected Secret Key!", null, 1);
			if (ans != 1) {
				exportClearKey(keyAlias);
				ksDlg.setKeyOpBtns(null);
				setVisible(false);	
				this.dispose();
			}
		}
		else if (encBtn == src && keyAlias != null){
			// The nested dialog is modal and owned by this one, so setVisible blocks until
			// EncExpKeyPanel closes it. setKeyOpBtns therefore runs only afterwards. The panel's
			// closeThis also disposes this dialog on cipher or Cancel.
			JDialog encDlg = new JDialog(this, "Encrypt Key then Export", true);
			encDlg.add(new EncExpKeyPanel(keyAlias, encDlg, this));
			encDlg.pack();
			encDlg.setLocation(ksDlg.getLocationOnScreen());
			encDlg.setVisible(true);
			ksDlg.setKeyOpBtns(null);
		}
		else if (cancelBtn == src) {
			ksDlg.setKeyOpBtns(null);
			setVisible(false);	
			this.dispose();
		}

	}
	private static final String htmlTop14 = "<html><p style='padding:14pt 8pt; font-size:16pt'>";
	private static final String htmlTop12 =  "<html><p style='padding:12pt 8pt; font-size:16pt'>";
	private static final String htmlTop4 = "<html><p style='padding: 4pt 8pt; font-size:16pt; text-align:center'>";

	public ExportKeyDlg(KSOpenDlg ksOpenDlg) {
		super(ViewControl.jframe, "Select Key for Export", true);
		// The window's close control does nothing, so the dialog is dismissed only through the
		// button handlers.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		ksDlg = ksOpenDlg;
		keyStoreKeysList = makeKeyStoreKeysList();
		JScrollPane scrollList = new JScrollPane(keyStoreKeysList,
				 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		 // Preselects the first entry so an export button works right away; on an empty list
		 // nothing is selected.
		 keyStoreKeysList.setSelectedIndex(0);
		 CompoundBorder eb3d = new CompoundBorder(
				 new EtchedBorder(EtchedBorder.LOWERED, PropDisplayer.PEACH_COLOR, Color.darkGray),
				 new LineBorder(PropDisplayer.PEACH_COLOR,3));
		 Dimension dim = scrollList.getPreferredSize();
		 // Keeps the list's natural width plus 100 px, and fixes the height at 200 px so longer
		 // lists scroll vertically.
		 scrollList.setPreferredSize(new Dimension(dim.width+100, 200));
		 scrollList.setBorder(eb3d);

		//buttons
		Box btnsBox = Box.createVerticalBox();
		encBtn.setForeground(Color.yellow);
		encBtn.setBackground(Color.black);
		encBtn.setText(htmlTop14 + encBtn.getText());
		clearBtn.setForeground(Color.BLACK);
		clearBtn.setBackground(Color.white);
		clearBtn.setText(htmlTop4 + clearBtn.getText());	 
		
		cancelBtn.setForeground(Color.BLACK);
		cancelBtn.setBackground(PropDisplayer.PEACH_COLOR);
		cancelBtn.setText(htmlTop12 + cancelBtn.getText());	
		for (JButton b: new JButton[]{encBtn, clearBtn, cancelBtn} ) {
			btnsBox.add(b);
			b.addActionListener(this);
			b.setFont(Fonts.F_ARIAL_16);
			// Adds a 25 px gap after each button except Cancel, the last one.
			if (b != cancelBtn)btnsBox.add(Boxes.cra(5, 25));	
		}
		//Assemble boxes
		Box rowBox = Box.createHorizontalBox();
		rowBox.add(Boxes.cra(100, 5));
		rowBox.add(scrollList);
		rowBox.add(Boxes.cra(85, 5));
		rowBox.add(btnsBox);
		rowBox.add(Boxes.cra(100, 5));
		// Top-aligns the list and the button column so they start on the same line.
		for (Component b: rowBox.getComponents()) {
			((JComponent)b).setAlignmentY(TOP_ALIGNMENT);  
		}
		// Paints a vertical gradient from peach at the top to black at 72% of the height, then a
		// one-pixel bottom line with its own peach-to-grey gradient. For a height of 400, the
		// gradient reaches black at y=288 and the line is drawn at y=399.
		Box box = new Box(BoxLayout.Y_AXIS) {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.fillRect(0, 0, getWidth(), getHeight());
				Rectangle m =  getBounds();
				Graphics2D g2 = (Graphics2D)g;
				int width = m.width;
				int height = m.height;  

				g2.setPaint(new GradientPaint(0.0f,0.0f, 
						PropDisplayer.PEACH_COLOR, 0f, height*0.72f, Color.black));
				g2.fillRect(0, 0, width, height);
				//draw peach bottom at 48 grey border
				g2.setPaint(new GradientPaint(0.0f,height-3, 
						PropDisplayer.PEACH_COLOR, width/2, height, 
						new Color(48, 48, 48)));
				g2.drawLine(0, height-1, width, height-1);
			}
		};
		box.add(Boxes.cra(5, 15));
		box.add(makeTitlePnl());
		box.add(Boxes.cra(5, 35));
		box.add(rowBox);
		
		box.add(Boxes.cra(5, 35));
		for (Component b: box.getComponents()) {
			((JComponent)b).setAlignmentX(CENTER_ALIGNMENT);  
		}	
		add(box);
		pack();
		// Places the dialog at the store-operations box position supplied by the opening dialog.
		setLocation(ksOpenDlg.getStoreOpBoxLoc());

	}
	/**
	 * Registers the help button's listener here, since the constructor's button loop covers only
	 * the three action buttons.
	 */
	private JPanel makeTitlePnl() { 
		JLabel instrLbl = new JLabel(
				"<html><center><p style='font-size:32px; margin:0pt 0pt 0pt'><b>Export</b>"
				+ "<span style='font:18px serif'>&ensp;copy of&ensp;",
				ImageIconMaker.makeImageIcon("secKeyShadow.png", 91, 42), JLabel.CENTER);
		instrLbl.setHorizontalTextPosition(SwingConstants.LEADING);
		instrLbl.setIconTextGap(2);
		qBtn.setBorder(new EmptyBorder(0,0,0,15));
		qBtn.setContentAreaFilled(false);
		qBtn.addActionListener(this);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(instrLbl);
		pnl.add(qBtn, BorderLayout.EAST);
		pnl.setOpaque(false);
		return pnl;	
	}
	/**
	 * Adds entries unchanged, keeping the type prefix that the renderer and actionPerformed rely
	 * on.
	 */
	private static KeyStoreKeysList makeKeyStoreKeysList(){
		DefaultListModel mdl = new DefaultListModel();
		for (String alias: KSDspthr.getKeyLstAndType() ) { 
			mdl.addElement(alias);
		}
		return new KeyStoreKeysList(mdl);	

	}
	/**
	 * Writes the unencrypted key text to KS_DISK_LOC + "export", creating the folder if needed.
	 * The folder path is formed by plain string concatenation. If the folder can't be made, or the
	 * write fails, it shows an error and returns; otherwise it reports the saved path.
	 */
	public static void exportClearKey(String keyAlias){
		String msg = makeExportKeyString(keyAlias);	
		File expDir = new File(KS_DISK_LOC + "export");
		if (!expDir.exists() )
			if (!expDir.mkdirs()) {
				msg = "Can't export key " + keyAlias + " because can't find or make<br/><br/>" +
						expDir.getAbsolutePath()  ;
				Msg.error(msg, "Key Export Failed");
				return;
			}
		// Replaces each punctuation character of the alias with "_" for the file name: "my.key/1"
		// becomes "my_key_1.txt".
		String fileNoSpecChars = keyAlias.replaceAll("\\p{Punct}", "_");
		File expFile = new File(expDir, fileNoSpecChars + ".txt");
		FileWriter fw = null;
		try {
			fw = new FileWriter(expFile);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(msg);
			bw.close();
		} catch (IOException e) {
			msg = "Can't make or write to " + expFile.getAbsolutePath() ;
			Msg.except(msg, "Key Export Failed", e);
			return;
		} finally {
			// Closes the FileWriter again in case a failure happened before bw.close(); errors on
			// this close are ignored.
			if (fw != null) try { fw.close(); } catch (IOException e) { }
		}
		msg = expFile.getAbsoluteFile().getAbsolutePath();
		msg = msg.replaceAll("\\\\", "/");
		// Adds a space after each slash, the same line-break device used in EncExpKeyPanel.
		msg = msg.replaceAll("/", "/ ");
		msg = Consts.NL + "Exported <b> " + keyAlias  + "</b>." + NL+NL
				+ "To: " + msg 
				+ NL+NL +"NOTE:&emsp;<b>" + expFile.getName() +
				"</b>  is <b>not</b> encrypted or  protected by Key Store<br/>";
		Msg.info("<html>" + msg, "Exported Secret Key:  " + keyAlias, ViewControl.jframe);

	
	}
	 /**
	  * Returns null when the store has no key for the alias. Otherwise it returns a fixed text
	  * block: a warning line, the key's encoded bytes in Base64 between dashed lines, and the
	  * alias. Both the clear and encrypted export paths use this same block.
	  */
	 public static  String makeExportKeyString(String alias) {
		SecretKey key = KSDspthr.getKeyFromStore(alias);
		if (key == null) return null;
		char [] keyEncoded = Base64Coder.encode(key.getEncoded());
		String msg = 	"Safeguard this file which exposes without protection" + NL;
		msg +=	NL + "\tsecret key data encoded in Base 64:" + NL;
		msg +=			"\t---------" + NL;
		msg += 		"\t"+ new String(keyEncoded) + NL;
		msg +=			"\t---------" + NL + NL + NL ;
		msg += 		"Original secret key alias: '" + alias + "'";
		return msg;

}
	 /**
	  * Acts as its own cell renderer, building a new opaque label for each cell.
	  */
	 static class  KeyStoreKeysList  extends JList implements ListCellRenderer{
		 private static String HTML = "<html><p style='padding:8pt; font-size:16pt'>";

		KeyStoreKeysList(DefaultListModel aliasListModel) {
			super(aliasListModel);
			setSelectionBackground(Color.black);
			setSelectionForeground(Color.white);
			setCellRenderer(this);
		}	 
		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// Shows the prefix character in bold followed by the alias: the entry "Xsecret"
			// renders as bold "X", then ": secret". Selected cells are white on black, all others
			// black on white.
			String key = (String)value;
			String lbl = HTML + "<b>" + key.substring(0, 1) + "</b>: "
				+key.substring(1);
			JLabel cell = new JLabel(lbl);
			cell.setForeground(Color.BLACK);
			cell.setBackground(Color.WHITE);
			if (isSelected){
				cell.setForeground(Color.white);
				cell.setBackground(Color.black);
				}
			cell.setOpaque(true);
			return cell;
		}
	 }
}
