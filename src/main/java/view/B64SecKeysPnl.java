/*
 * Builds a Swing panel that lists keystore secret keys one row each, with alias, 64-bit binary
 * pattern, hex and Base64, followed by two sample typed passwords, so machine-made and human-typed
 * keys can be compared. The constructor first calls makeSKAliasB64HexBox, which reads the keys
 * through KSDspthr, fills the shared model dlm and records aliases with equal Base64 in dupKeys.
 * It then stacks a header holding the password field, the scrolling list with its column headers,
 * and an HTML footer. Each Enter in the password field appends one more row to dlm using the same
 * format string. MyCellRenderer renders each row as HTML and bolds a leading 01 in each 8-bit
 * group.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;

import resources.Consts;

import utils.Base64Coder;
import utils.ByteUtils;

public final class B64SecKeysPnl extends JPanel implements ActionListener
{
	/**
	 * Shared model behind keysJList: makeSKAliasB64HexBox fills it once and actionPerformed
	 * appends to it afterwards.
	 */
	private final DefaultListModel dlm = new DefaultListModel() ;
	private final JList keysJList ;
	private final JScrollPane scrl ;
	private final JTextField pbeTf = new JTextField(8) ;
	/**
	 * Four left-aligned columns; the padding spaces only survive on screen because the renderer
	 * turns whitespace into &nbsp;.
	 */
	private final String format = "%-15s  %-71s  %-32s  %-24s" + Consts.NL ;
	/**
	 * Holds entries such as "k2 & k1" for aliases whose encoded keys give identical Base64; filled
	 * by checkDups_hmAdd.
	 */
	List<String> dupKeys = new ArrayList<String>() ;


	/**
	 * Fires on Enter in pbeTf. Text is trimmed, padded with dashes if short, then cut to 8 chars:
	 * "abc" becomes "abc-----", "password123" becomes "password" and empty input becomes
	 * "--------".
	 */
	@Override public void actionPerformed(ActionEvent evt)
	{
		if(pbeTf == evt.getSource())
		{
			String s = pbeTf.getText().trim() ;
			if(s.length() < 8)
				s = s + "--------" ;
			s = s.substring(0, Math.min(s.length(),8) ) ;
			// getBytes uses the platform charset, so a non-ASCII char can yield more than 8 bytes;
			// makeBitStr still shows only the first 8.
			String b64 = new String(Base64Coder.encode(s.getBytes())) ;
			String hex = ByteUtils.byteArrayToHexString(s.getBytes()) ;
			String bits = makeBitStr(hex) ;
			dlm.addElement(String.format(format,s,bits,hex,b64)) ;

			// reposition view in scrollPane
			int index = keysJList.getModel().getSize() - 1;
			if (index >= 0) { keysJList.ensureIndexIsVisible(index);}
		}
	}

	B64SecKeysPnl()
	{
		pbeTf.setFont(new Font("Monospaced", 0, 16)) ;
		pbeTf.setPreferredSize(new Dimension(125,28)) ;
		pbeTf.setMaximumSize(new Dimension(125,28)) ;
		pbeTf.addActionListener(this) ;

		// Must run before the JScrollPane is built, since the list it returns is what the scroll
		// pane wraps; it also fills dlm and dupKeys.
		keysJList = makeSKAliasB64HexBox() ;
		keysJList.setCellRenderer(new MyCellRenderer()) ;

		scrl = new JScrollPane(keysJList, 
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ) ;
		scrl.setColumnHeaderView(makeColHeaders(keysJList)) ;
		scrl.setPreferredSize(new Dimension(650,250)) ;
		scrl.getColumnHeader().setPreferredSize(new Dimension(645,60)) ;
		// Starts the view at the left edge so the alias column is visible.
		scrl.getHorizontalScrollBar().setValue(0) ;

		Box mainPnl = Box.createVerticalBox() ;
		mainPnl.add(makeHead(pbeTf)) ;
		mainPnl.add(Boxes.cra(5,8)) ;
		mainPnl.add(scrl) ;
		mainPnl.add(Boxes.cra(5,12)) ;
		mainPnl.add(makeFooter()) ;
		mainPnl.add(Box.createVerticalGlue()) ;
		mainPnl.setOpaque(true) ;
		mainPnl.setBackground(Color.darkGray) ;

		// Zero X alignment left-aligns every child of the vertical Box; the cast holds because
		// each child added above is a JComponent.
		for(Component j : mainPnl.getComponents())
			((JComponent) j).setAlignmentX(0f) ;
		add(mainPnl) ;

		setBackground(new Color(48,48,48)) ;
	}

	private static Box makeHead(JTextField pbeTf) 
	{
		JLabel[] headLbls = new JLabel[] 
		{
			new JLabel("See how computer-created keys vary more bits than human-created keys"),
			new JLabel("Type in a password &rarr;"),
			new JLabel("& compare its bit pattern to your keystore keys."),
			new JLabel("&emsp;&emsp<span style='color: rgb(248, 248, 248);" + 
								" padding:2pt; font-size:.97em'><samp><b>'01'</b></samp></span>" +
								" is in bold black when it's at beginning of <b>each</b> 8-bit group below.") 
		};

		final String s = "<html><p style='margin:16pt 5pt 0pt 0pt; color:rgb(254, 234, 194)'>" ;
		// Prefixing every label with the HTML paragraph makes entities such as &rarr; and &emsp;
		// render and applies the shared colour and margins.
		for(int j = 0; j <4; j++)
		{
			headLbls[j].setText(s + headLbls[j].getText()) ;
			headLbls[j].setFont(Fonts.F_ARIAL_14) ;
		}
		// Overrides the font set in the loop so the title line is larger than the other three
		// labels.
		headLbls[0].setFont(Fonts.F_ARIAL_18) ;

		Box vParts = Box.createVerticalBox() ;
		vParts.add(headLbls[0]) ;
		vParts.add(Boxes.cra(5,24)) ;
		vParts.add(makePbeTypeIn(headLbls[1], pbeTf, headLbls[2])) ;
		vParts.add(Boxes.cra(5,12)) ;
		vParts.add(headLbls[3]) ;
		for(Component j : vParts.getComponents())
			((JComponent) j).setAlignmentX(0f) ;
		vParts.setBackground(new Color(48,48,48)) ;
		vParts.setOpaque(true) ;
		return vParts ;
	}
	private static Box makePbeTypeIn(JLabel descr0, JTextField pbeTf, JLabel descr1)
	{
		// fixed size for descr0 so the row keeps its height next to the text field
		descr0.setPreferredSize(new Dimension(160,38)) ; descr0.setMaximumSize(new Dimension(160,38)) ;

		Box pnl = Box.createHorizontalBox() ;
		pnl.add(descr0) ;
		pnl.add(Boxes.cra(8,5)) ;
		pnl.add(pbeTf) ;
		pnl.add(Boxes.cra(8,5)) ;
		pnl.add(descr1) ;
		pnl.add(Box.createHorizontalGlue()) ;
		for(Component j : pnl.getComponents())
			((JComponent) j).setAlignmentY(1f) ;
			
		pnl.setBackground(new Color(48,48,48)) ;
		pnl.setOpaque(true) ;
		return pnl ;
	}
	/**
	 * Lines the header labels up over the list columns, measuring character widths in the list's
	 * monospaced font and the header's Arial font.
	 */
	private static Box makeColHeaders(JList keysJList)
	{
		String[] txt = new String[] 
		{
			"<html><p style='margin:4pt 0pt'> Alias /</p><p style='margin:4pt'> Typed In",
			"<html><p style='margin:4pt 0pt'><b>Binary</b>&emsp; <span style='font-size:13pt'>showing 64 bits in 8&ndash;bit groups</span></p>",
			"<html><p style='margin:4pt 0pt'><b>Hexidecimal</b><span style='font-size:12pt'> (geek preferred)</p><p style='margin:4pt; font-size:13pt'>DES are 16 wide, AES are 32",
			"Base 64"
		}  ;
		int[] headColWidths = new int[3] ;
		FontMetrics map = keysJList .getFontMetrics(Fonts.Mono12) ;
		headColWidths[0] = map.stringWidth(" Typed In") ;
		headColWidths[1] = map.stringWidth("00000000:") * 8 - 1  ;	// single white space
		// 17 characters doubled gives roughly the width of a 32-digit hex column plus separator.
		headColWidths[2] = map.stringWidth("01234567891bcdef:") *2    ;	// single white space

		JLabel[] headLbls = new JLabel[4] ;
		for(int j = 0; j < headLbls.length; j++)
		{
			headLbls[j] = new JLabel(txt[j]) ;
			headLbls[j].setFont(Fonts.F_ARIAL_14) ;
			headLbls[j].setForeground(Color.white) ;
		}
		headLbls[3].setMaximumSize(new Dimension(60,40)) ;

		FontMetrics map2 = headLbls[0].getFontMetrics(Fonts.F_ARIAL_14) ;

		Box  listHead = Box.createHorizontalBox() ;
		listHead.add(headLbls[0]) ;
		listHead.add(Boxes.cra(105,5)) ;
		listHead.add(headLbls[1]) ;
		map2.stringWidth("Binary   showing 64 bits in 8-bit groups") ;
		listHead.add(Boxes.cra(259,5)) ;
		listHead.add(headLbls[2]) ;
		int w = map2.stringWidth("Hexidecimal (geek preferred)") ;
		// Gap equals the hex column width minus the hex label's text width, so "Base 64" starts
		// roughly where the Base64 column begins.
		listHead.add(Boxes.cra(headColWidths[2] - w,5)) ;
		listHead.add(headLbls[3]) ;
		listHead.add(new JLabel(" .")) ;
		listHead.add(Box.createHorizontalGlue()) ;
		listHead.setBorder(new EmptyBorder(0,0,8,0)) ;
		listHead.setBackground(Color.darkGray) ;
		listHead.setOpaque(true) ;
		return listHead ;
	}

	/**
	 * Builds one formatted row per retrievable secret key, then two sample password rows, all into
	 * dlm.
	 */
	private JList makeSKAliasB64HexBox()
	{
		ArrayList<String> lst = new ArrayList<String>() ;
		HashMap<String,String> hm = new HashMap<String,String>() ;
		boolean aesDone = false ;

		for(String s : KSDspthr.getKeyLst())
		{
			s = s.trim() ;
			SecretKey sk = KSDspthr.getKeyFromStore(s) ;
			// Aliases whose key cannot be fetched are skipped and get no row.
			if (sk == null) continue ;
			byte[] b = sk.getEncoded() ;
			String b64 = new String(Base64Coder.encode(b)) ;
			String hex = ByteUtils.byteArrayToHexString(b) ;
			// 16 hex digits means an 8-byte key; only the first such key gets the marker, because
			// aesDone stays true afterwards.
			if( !aesDone && hex.length() == 16) 
			{
				hex += ".AES adds this." ;
				aesDone = true ;
			}
			// makeBitStr reads just the first 16 hex digits, so a 16-byte key shows only its first
			// 8 bytes in binary.
			String bits = makeBitStr(hex) ;
			lst.add(String.format(format,s,bits,hex,b64)) ;

			checkDups_hmAdd(s, b64, hm) ;
		}

		// With no key rows the list is returned over an empty model and the sample password rows
		// are not added.
		if(lst.size() < 1) return new JList(dlm) ;
		for(String s : lst) dlm.addElement(s) ;
		dlm.addElement(" Human typed-in passwords. As example: 'password'  and  'ABCDabcd'") ;

		String b64, hex, bits ;
		b64 = new String(Base64Coder.encode("password".getBytes())) ;
		hex = ByteUtils.byteArrayToHexString("password".getBytes()) ;
		bits = makeBitStr(hex) ;
		dlm.addElement(String.format(format,"password",bits,hex,b64)) ;

		b64 = new String(Base64Coder.encode("ABCDabcd".getBytes())) ;
		hex = ByteUtils.byteArrayToHexString("ABCDabcd".getBytes()) ;
		bits = makeBitStr(hex) ;
		dlm.addElement(String.format(format,"ABCDabcd",bits,hex,b64)) ;

		return new JList(dlm) ;
	}

	private static JEditorPane makeFooter() 
	{
		final String imgTag = "<img src='" + Consts.class.getResource("/resources/images/secret-key.png") + "' width='32' height='16' align='bottom'>" ;
		final String htmlTxt =  "<head><style>p{margin:12pt 0pt 0pt; font:16pt arial}</style></head>" + 
								"<div style='font-size:15pt; color:rgb(254, 234, 194); background-color:rgb(48,48,48)'>" + 
								"<p>Type in  'AaBbCcDd' and see the pattern between A&a, B&b, ...;&emsp;then try: 1, 2, #, @...</p>" + 
								"<p>Repetition allows an attacker to look in fewer places before uncovering a key. So many</p>" + 
								"<p>password creators force you to use characters from {&ensp;A..Z,&ensp;a..z,&ensp;0-9,&ensp;~!@#&hellip;&ensp;}</p>" + 
								"<hr style='margin:32pt 0pt 6pt 0pt;' align='left' size='40%'>" + 
								"<p style='font:18pt arial'>A &ensp;" + imgTag + " can have more than 1 alias</p>" +				
								"<p>If ztest-1 is showing in above KeyStore, it should be <b>exactly</b> identical to 3rootfiles.</p>" +
								"<p style='margin-top:16pt'>You can also <b>Export</b> 3rootfiles key; then <b>Import</b> it</p>" +
								"<p style='margin-top:16pt'>and you'll see an identical bit pattern to 3rootfiles.</p>" +
								"<p style='margin-top:16pt'>(And that means they have identical Base-64 exported text.)</p>" +
								"<p>&nbsp;</p></div>" ;

		JEditorPane epane = new JEditorPane("text/html",htmlTxt) ;
		epane.setBorder(Borders.EMPTY) ;
		epane.setOpaque(false) ;
		return epane ;
	}

	/**
	 * Compares b64 with aliases already seen before adding this one, so a key never matches
	 * itself; keys k1 and k2 with equal bytes add "k2 & k1".
	 */
	private void checkDups_hmAdd(String skAlias, String b64, HashMap<String,String> hm ) 
	{
		if(hm.containsValue(b64))
		{
			for(Map.Entry<String, String> e : hm.entrySet())
			{
				if(e.getValue().equals(b64))
					dupKeys.add(skAlias+" & "+e.getKey()) ;
			}
		}
		hm.put(skAlias, b64) ;
	}

	/**
	 * Requires at least 16 hex digits. Each pair is parsed and zero-padded to 8 bits: "70" is 112,
	 * "1110000", then "01110000". The result is 8 groups, each followed by a bar, 73 chars.
	 */
	private static String makeBitStr(String hex) 
	{
		String bits = "|" ;
		String s ;
		for(int j=0; j<8; j++)
		{
			s = Integer.toBinaryString(Integer.parseInt(hex.substring(j*2, j*2+2), 16)) ;
			while (s.length() < 8) s = "0" + s ;
			bits += s + "|" ;
		}
		return bits ;
	}

// static class below
//=====================

	private static class MyCellRenderer extends DefaultListCellRenderer
	{
		/**
		 * Gray text on white for every row; selection state is not used when rendering.
		 */
		public MyCellRenderer() 
		{
			super() ;
			setOpaque(true) ;
			setForeground(Color.gray) ;
			setBackground(Color.white) ;
		}

		/**
		 * Rebuilds the row as HTML on each call, so its font and text follow the row value only.
		 */
		@Override public Component getListCellRendererComponent(JList list, Object value, int index, boolean thisCellIsSelected, boolean cellHasFocus) 
		{
			// Whitespace becomes &nbsp; because HTML would collapse the padding that String.format
			// added to line up the columns.
			String s = ((String)value).trim().replaceAll("\\s", "&nbsp;") ;
			String ret = "" ;
			// Splitting on bars also yields the alias, hex and Base64 pieces; only a piece of
			// exactly eight binary digits starting with 01 is highlighted.
			for(String t : s.split("\\|"))
			{
				t = t.trim() ;
				if(t.matches("[01]{8}") && t.charAt(0)=='0' && t.charAt(1)=='1')
					t = "<span style='color:black'><b>01</b></span>" + t.substring(2) ;
				// Joining with a space replaces each bar separator with a single space.
				ret += t+" " ;
			}
			setText("<html><p>"+ret) ;
			setFont(Fonts.Mono12) ;

			return this ;
		}
	}

	/**
	 * Launcher that installs the Nimbus look, opens the keystore, shows a KSOpenDlg at a fixed
	 * screen spot, then calls System.exit(-1) once setVisible returns.
	 */
	public static void mainxxx(String[] args) 
	{
		ViewControl.installNimbus() ;
        KSDspthr.tryToOpenKeyStore() ;
		KSOpenDlg ksDlg = new KSOpenDlg() ;
		ksDlg.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE) ;
		ksDlg.pack() ;
		ksDlg.setLocation(1800,200) ;

		ksDlg.setVisible(true) ;

		System.exit(-1) ;
	}
}
