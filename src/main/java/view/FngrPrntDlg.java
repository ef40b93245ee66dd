package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import utils.Base64Coder;
import utils.ByteUtils;
import utils.Digester;
import utils.LrnMrGate;
import utils.NotesWind_MouseListener;
import utils.init.JarReader;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class FngrPrntDlg extends JDialog implements ActionListener, MouseListener, HyperlinkListener
{
	// ==== constructor
	//
	public FngrPrntDlg(String mORf)
	{
		super(ViewControl.jframe, "FingerPrints", true);

		// The group makes the two mode buttons mutually exclusive. Field initializers have already
		// created them before this body runs.
		ButtonGroup msgOrFile = new ButtonGroup();
		msgOrFile.add(msgBtn);
		msgOrFile.add(fileBtn);

	// raw components
		fngrPrntBtn = new JButton("<html><p style='font-size:20pt; padding:4pt 12pt; color:yellow;'>Hash&ensp;<span style='font-size:16pt'>(&ndash;or&ndash; FingerPrint &ndash;or&ndash;Digest)</span>&ensp;It</p></html>");
		fngrPrntBtn.addActionListener(this);
		fngrPrntBtn.setMaximumSize(new Dimension(325,50));
		fngrPrntBtn.setBackground(Color.black);
		topPnl = new JPanel(){ @Override
				public void paintComponent(Graphics g)
				{
					super.paintComponent(g);
					g.setColor(new Color(254,234,192));
					g.fillRect(0,0, getWidth(), getHeight());
				}
		};

	// higher componnets
		topPnl.setLayout(new BoxLayout(topPnl,BoxLayout.Y_AXIS));
		topPnl.add(makeTitleBox());				// title line, sub-title and learn-more buttons
		topPnl.add(Boxes.cra(5,2));				// bit of Al spacing
		topPnl.add(helpScrlPane = makeHelpScreenPane());
		topPnl.add(Boxes.cra(5,50));
		topPnl.add(makeRadioBtn());
		topPnl.add(Boxes.cra(5,8));
		topPnl.add(makeJtfPane());
		topPnl.add(hasBtnBox = makeHashBtnBox());
		topPnl.add(fpResultsBox = makeFngrPrntBox());

	// AlX
		for (Component c : topPnl.getComponents())
			((JComponent)c).setAlignmentX(LEFT_ALIGNMENT);
		hasBtnBox.	 setBorder(new EmptyBorder(75,0,0,0));
		fpResultsBox.setBorder(new EmptyBorder(15,0,0,0));

		topPnl.setBorder(new CompoundBorder(Borders.EMPTY, new EmptyBorder(15, 35,10,35)));
		setContentPane(topPnl);
	// sizing
		setSize(PrefDim);
		setPreferredSize(PrefDim);
		setMaximumSize(PrefDim);
		// With preferred size set to PrefDim, pack keeps the dialog at 725 x 725 and doesn't
		// shrink it to its contents.
		pack();

	// launch specific
		SwingUtilities.invokeLater(new Runnable(){public void run()
		{
			// Deferred to the event queue so it runs after the constructor returns.
			// getLocationOnScreen throws if the dialog is not showing by then. Any mORf other than
			// "f", in either case, starts in text mode.
			if (mORf.equalsIgnoreCase("f"))
			{
			// make this button choice selected, filling in the jar path ...
				fileBtn.doClick();
			// ... fire off Learn More mode ...
				Point p1 = getLocationOnScreen();
				// Offset from the dialog's corner, about header height down.
				Point p2 = new Point(p1.x+150, p1.y+9);									// put bubble go at top (header height)
				new NotesWind_MouseListener(FngrPrntDlg.this, "Launching in Learn More Mode",
						"<p style='margin:48pt 18pt 14pt;  font:16pt arial'>Launching fingerPrinter in Learn More mode</p>"
					   +"<p style='margin:24pt 18pt 38pt 56pt; font:16pt arial'>&emsp; &emsp; <b>Hide</b> button closes it.</p>",
						p2).setVisible(true);

				// This doClick switches to the help view.
				learnMoreBtn.doClick();		// fire off the Learn More button ...
			}
			else  // button not selected
			{
				msgBtn.doClick();  // fire off the message button ...
			}
		}});
	}

	// ==== title line
	//
	//# title line
	private Box makeTitleBox()
	{
		JLabel title = new JLabel("<html><p><span style='font-size:24pt; margin-left:0pt;'>Cryptographic</span><b>&ensp;FingerPrints</b>");
		title.setFont(Fonts.F_ARIAL_28);
		title.setForeground(brown);

		subTitleLbl = new JLabel("<html><p>&emsp;&emsp;(aka:&ensp;<span style='font-size:16pt'>Message <b>Digests</b></span>&ensp;&ndash;or&ndash;&ensp;<span style='font-size:16pt'>Cryptographic <b>Hashes)");
		subTitleLbl.setFont(Fonts.F_ARIAL_14);
		subTitleLbl.setForeground(PropDisplayer.PEACH_COLOR.darker());

	// "Learn More" button
		learnMoreBtn = new JButton("Learn More", ImageIconMaker.makeImageIcon("qMarkSpy.png", 44,48));
		learnMoreBtn.setFont(Fonts.F_ARIAL_18B);
		learnMoreBtn.setContentAreaFilled(false);
		learnMoreBtn.addActionListener(this);
		learnMoreBtn.setForeground(brown);
		learnMoreBtn.setHorizontalTextPosition(SwingConstants.LEFT);
		learnMoreBtn.setIconTextGap(10);

	// lay it out
		Box topLine = Box.createHorizontalBox();
		topLine.add(title);
		topLine.add(Box.createHorizontalGlue());
		topLine.add(learnMoreBtn);
		topLine.add(Boxes.cra(10,5));

		Box thirdLine = new Box(BoxLayout.Y_AXIS);
		thirdLine.add(topLine);
		thirdLine.add(subTitleLbl);
		thirdLine.add(lrnMoreBox = makeLrnMoreBtns());
		for (Component cc : thirdLine.getComponents())
		{
			((JComponent)cc).setAlignmentX(0.10F);
		}
		return thirdLine;
	}

	// ==== "Learn More" buttons -- overview, assurances
	//
	private Box makeLrnMoreBtns()
	{
		overViewBtn   = new JButton("<html><p style='margin:4pt 0pt;'>Overview");
		assurancesBtn = new JButton("<html><p style='margin:4pt 0pt;'>FingerPrint Assurances");

		Box hBox = Box.createHorizontalBox();
		for (JButton b : new JButton[]{overViewBtn, assurancesBtn})
		{
			b.addActionListener(this);
			b.setFont(Fonts.F_ARIAL_16);
			b.setBackground(new Color(240,220,180));
			hBox.add(b);
			hBox.add(Boxes.cra(10,5));
		}

		overViewBtn.setFont(Fonts.F_ARIAL_18B);		// start with this one hilited
		hBox.setBorder(new EmptyBorder(0,0,10,0));
		hBox.setVisible(false);							// hidden until Learn More is clicked

		return hBox;
	}

	// ==== middle of screen -- help "Learn More" screen area
	//
	private JScrollPane makeHelpScreenPane()
	{
	// large text field to hold help info, pull/scroll down to here
		try
		{
			// If the page can't be read, the pane shows an inline error instead of failing the
			// dialog.
			helpJep = new JEditorPane(Im.class.getResource("/resources/fngrPrnt/fngrPrntLm.html"));
		}
		catch (IOException e)
		{
			helpJep = new JEditorPane("text/html", "<br/><br/>Can't read html file: 'fngrPrntLm.html");
		}
		helpJep.setEditable(false);
		helpJep.addHyperlinkListener(this);

	// stuff in scroll pane
		JScrollPane jsp = new JScrollPane(helpJep, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Hidden until Learn More; helpShow toggles it.
		jsp.setVisible(false);

	// visual niceties: alignment/borders/colors (just usual styling)
		helpJep.setBorder(Borders.EMPTY);
		jsp.setBorder(
			new CompoundBorder(
				new MatteBorder(1,0,1,0, brown),
				new LineBorder(new Color(254,234,192), 15)));  // background color (at end)

		return jsp;
	}

	// ==== choose -- Hash Message  vs.  Hash File
	//
	//# type, paste, drag/dropping txt or file
	private Box makeRadioBtn()
	{
		msgBtn .addActionListener(this); fileBtn.addActionListener(this);
		msgBtn .setFont(Fonts.F_ARIAL_14B); fileBtn.setFont(Fonts.F_ARIAL_14B);
		msgBtn	.setForeground(brown);	fileBtn	.setForeground(brown);
		JLabel chooseLbl = new JLabel("Choose...");
		chooseLbl.setFont(Fonts.F_ARIAL_16);
		chooseLbl.setForeground(brown);

		Box hb = Box.createHorizontalBox();
		hb.add(chooseLbl);
		hb.add(Boxes.cra(25,5));
		hb.add(msgBtn);
		hb.add(Boxes.cra(35,5));
		hb.add(fileBtn);
		hb.add(Box.createHorizontalGlue());
		hb.add(Boxes.cra(20,5));
		return hb;
	}

	// ==== input field -- text, or JtextField to show drag/dropped file path
	//
	//# text/file jTextField
	private JScrollPane makeJtfPane()
	{
		toHashJtf.setFont(Fonts.F_ARIAL_16);
		toHashJtf.setBorder(new CompoundBorder(toHashJtf.getBorder(), Borders.EMPTY_5));
		// Replacing the default handler routes both drops and keyboard paste through
		// MyTxtOrFileTrnsfrHndlr, so the field only takes what the current mode allows.
		toHashJtf.setTransferHandler(new MyTxtOrFileTrnsfrHndlr());
		toHashJtf.addMouseListener(this);		// mouse-clicked, pulls up fileChooser

		// Height is fixed at 65, so the field never grows vertically. Long text scrolls sideways.
		JScrollPane jsp = new JScrollPane(toHashJtf, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setMinimumSize(  new Dimension(400,65));
		jsp.setPreferredSize(new Dimension(400,65));
		jsp.setMaximumSize(  new Dimension(900,65));
		jsp.setBorder(new EmptyBorder(0,15,0,0));
		return jsp;
	}

	// ==== hash-it button
	//
	//# hash-it button
	private Box makeHashBtnBox()
	{
		JLabel l = new JLabel("Then...");
		l.setFont(Fonts.F_ARIAL_16);
		l.setForeground(brown);
		Box hb = Box.createHorizontalBox();
		hb.add(l);
		hb.add(Boxes.cra(25,5));
		hb.add(fngrPrntBtn);
		hb.add(Box.createHorizontalGlue());
		return hb;
	}

	// ==== hash results -- various 'digest' results, in hex and base64, and "Copy" buttons
	//
	//# FngrPrint labels, plus copy-digest buttons
	private Box makeFngrPrntBox()
	{
	// bunch of labels, plus setup
		JLabel[] lbls = new JLabel[3];
		lbls[0] = new JLabel ("MD-5:");
		lbls[1] = new JLabel ("SHA-1:");
		lbls[2] = new JLabel ("SHA-256:");
		lbls[2].setFont(Fonts.F_ARIAL_14B);

		// Index layout is shared by fpLbls and copyBtns: even = hex, odd = base64, with 0-1 MD-5,
		// 2-3 SHA-1 and 4-5 SHA-256. The copy handler relies on copyBtns[i] matching fpLbls[i].
		for (int i=0; i<6;i++)  // 6 for MD-5, SHA-1 and SHA-256 -- hex and base64 for each
		{
			fpLbls[i] = new JLabel("................................");
			fpLbls[i].setFont(Fonts.TYPE16);
			copyBtns[i] = new JButton("Copy");
			copyBtns[i].setFont(Fonts.F_ARIAL_10);
			copyBtns[i].setBorder(new EmptyBorder(5,8,5,8));
			copyBtns[i].addActionListener(this);
		}
		fpLbls[1].setForeground(Color.gray);  // base64 lines in gray
		fpLbls[3].setForeground(Color.gray);
		fpLbls[5].setForeground(Color.gray);

	// lay out using GroupLayout
		JPanel fpPnl = layoutDigestPnl(lbls, fpLbls, copyBtns);
		fpPnl.setOpaque(true);
		Box topPnl = Box.createHorizontalBox();
		topPnl.add(Boxes.cra(15,5));
		topPnl.add(fpPnl);
		return topPnl;
	}

	// ==== layoutDigestPnl -- data/labels/buttons layout, using GroupLayout
	//
	//# gradient box to stack MD5, SHA-1, SHA-256 result lines in
	private static JPanel layoutDigestPnl(JLabel[] lbls, JLabel[] toks, JButton[] cpys)
	{
	// make this panel
		JLabel hexMd5Lbl  = new JLabel("Hex")    ;
		JLabel hexSha1Lbl = new JLabel("Hex");
		JLabel hexSha2Lbl = new JLabel("Hex");
		JLabel b64Md5Lbl  = new JLabel("Base64");
		JLabel b64Sha1Lbl = new JLabel("Base64");
		JLabel b64Sha2Lbl = new JLabel("Base64");
		b64Md5Lbl .setForeground(Color.GRAY); b64Md5Lbl .setVerticalAlignment(JLabel.BOTTOM);  // little niceties of life
		b64Sha1Lbl.setForeground(Color.GRAY); b64Sha1Lbl.setVerticalAlignment(JLabel.BOTTOM);
		b64Sha2Lbl.setFont(Fonts.F_ARIAL_12B);

		JPanel pane = new JPanel()
		{
			@Override public void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				// The gradient ends at four times the width, so the visible panel only goes a
				// quarter of the way to black. With width 600 the end point is x=2400 and the
				// right edge is 25% grey-dark.
				GradientPaint pnt = new GradientPaint(0,0, Color.white, getWidth()/.25F,0, Color.black);
				((Graphics2D) g).setPaint(pnt);
				g.fillRect(0,0,getWidth(), getHeight());
			}
		};
		GroupLayout gl = new GroupLayout(pane);
		pane.setLayout(gl);
		gl.setHonorsVisibility(false);						// invisible buttons still keep their room in the layout

		for (JButton b : cpys) b.setVisible(false);	// [starts invisible, but sets up nicely]

	// horizontal
		GroupLayout.SequentialGroup hg = gl.createSequentialGroup();
		hg.addGap(8);
		hg.addGroup(gl.createParallelGroup()
				.addComponent(lbls[0]).addComponent(lbls[1]).addComponent(lbls[2]));
		hg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(hexMd5Lbl).addComponent(hexSha1Lbl).addComponent(hexSha2Lbl)
				.addComponent(b64Md5Lbl).addComponent(b64Sha1Lbl).addComponent(b64Sha2Lbl));
		hg.addGap(15, 15, 15);
		hg.addGroup(gl.createParallelGroup()
				.addComponent(toks[0]).addComponent(toks[1]).addComponent(toks[2]).addComponent(toks[3])
				.addComponent(toks[4], 300,350,700).addComponent(toks[5]));  // sizes are (min, pref, max)
		// This gap may shrink to 0 but never grows past 20, so extra width goes to the result
		// column.
		hg.addGap(0, 20,20);
		hg.addGroup(gl.createParallelGroup()
				.addComponent(cpys[0]).addComponent(cpys[1]).addComponent(cpys[2])
				.addComponent(cpys[3]).addComponent(cpys[4]).addComponent(cpys[5]));
		hg.addGap(25);
		gl.setHorizontalGroup(hg);

	// vertical: hex rows centered, base64 rows on baseline
		GroupLayout.SequentialGroup vg = gl.createSequentialGroup();
		vg.addGap(18);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(lbls[0])
				.addComponent(hexMd5Lbl)
				.addComponent(toks[0])
				.addComponent(cpys[0]));
		vg.addGap(8);
		// Base64 rows align on text baseline while hex rows are centered, so each base64 value
		// lines up with its grey label.
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(b64Md5Lbl)
				.addComponent(toks[1])
				.addComponent(cpys[1]));
		vg.addGap(18);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(lbls[1])
				.addComponent(hexSha1Lbl)
				.addComponent(toks[2])
				.addComponent(cpys[2]));
		vg.addGap(8);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(b64Sha1Lbl)
				.addComponent(toks[3])
				.addComponent(cpys[3]));
		vg.addGap(18);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(lbls[2])
				.addComponent(hexSha2Lbl)
				.addComponent(toks[4])
				.addComponent(cpys[4]));
		vg.addGap(8);
		vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(b64Sha2Lbl)
				.addComponent(toks[5])
				.addComponent(cpys[5]));
		vg.addGap(18);
		gl.setVerticalGroup(vg);

		return pane;
	}

	// ==== input labels
	//
	private final JTextField toHashJtf = new JTextField("type -or- drag/drop -or- paste");
	private JEditorPane helpJep;		// show help screen, url's at times
	private final JScrollPane helpScrlPane;
	private JButton learnMoreBtn;
	private JButton overViewBtn;
	private JButton assurancesBtn;
	private final JButton fngrPrntBtn;	// hash it now

	// ==== fngrPrnt result labels
	//
	private final JLabel[] fpLbls  = new JLabel[6];	// Message/File FingerPrints
	private final JButton[] copyBtns = new JButton[6];  // button for each PF_token

	// ==== vars
	//
	private final JPanel topPnl;
	private JLabel  subTitleLbl;
	private Box     lrnMoreBox;  // learn-more buttons -- overview, assurances
	private final Box     hasBtnBox;  // "Then..." label plus hash-it button
	private final Box     fpResultsBox;  // various 'digest' results, in hex and base64 -- plus Copy buttons
	/**
	 * Fonts for the selected (SelF) and unselected (NrmF) mode button.
	 */
	public static final Font SelF    = Fonts.F_ARIAL_22;
	public static final Font NrmF    = Fonts.F_ARIAL_18;
	/**
	 * Normal dialog size. Help mode keeps this width and takes full screen height.
	 */
	public static final Dimension PrefDim = new Dimension(725,725);
	/**
	 * Static fields initialize in textual order, so this and ksUrl must stay above evenp; moved
	 * below it, the image src attributes in evenp would be built from null.
	 */
	static URL cmUrl = Im.class.getResource("/resources/images/cavemanFace.png");
	static URL ksUrl = Im.class.getResource("/resources/images/keystore-open-shadow.png");

	// ==== finalish vars
	//
	private static final Color brown = new Color(64,64,16);
	final private static String Poff ="<html>";
	final private static String Pon  ="<html>";
	final private static String OR	="<span style='font-size:14pt; font-weight:normal; color:rgb(212,212,212)'>&ensp;&ndash;or&ndash;&ensp;</span>";
	final private static String[] textOrFile = new String[]
	{
		 Pon+"<b>Type</b>" +OR +"Drag/drop" +OR +"Paste . . ." +"</p></html>"
		,Pon+"File&ensp;<span style='font-size:14pt'>drag-drop" +OR +"click textfield" +"</p></html>"
		,Pon+" File&ensp; <span style='font-size:18pt'>drag-drop" +OR +"click textfield &darr;" +"</p></html>"
	};
	final private JRadioButton msgBtn  = new JRadioButton("Text");
	/**
	 * Starts with the unselected-file text; actionPerformed swaps it.
	 */
	final private JRadioButton fileBtn = new JRadioButton(textOrFile[1]);
	// stuff on LearnMore page ...
static String evenp =
 new StringBuilder("<html><head><style>p{ font:16pt arial; margin:8pt 12pt; color:rgb(64,64,16);} </style></head>")
 .append(     "<p>&ensp;Of course, if you think about it, if you're looking at a fraudent copy of DoCrpyt,</p>")
 .append(     "<p>it's likely the FingerPrinter is replaced with a fradulent Fingerprinter.</p>")
 .append(     "<p style='margin-top:16pt'>&ensp;The quick easy is 'get (<i>trust</i>) another fingerprinter from the web'.</p>")
 .append(     "<p style='margin:20pt 0pt 0pt 0pt'>The <span style='font-size:14pt'>(uh um)</span> key* point is trust.&ensp;See our 'Assessing Your Threat Landscapes'</p>")
 .append(     "<p style='margin:0pt 0pt 0pt 0pt'><b> on Home Screen: <img src='").append(cmUrl).append("' width='45' height='54' align='bottom'>")
 .append(    "&emsp;..or..&emsp;in <img src='").append(ksUrl)
 .append("' width='49' height='50'> </p>")
 .append(    "<p style='margin:32pt 20pt  0pt 0pt; text-align:right'>..move mouse off panel to close&rarr;</p>")
 .append(    "<p style='margin:32pt  0pt 15pt 8pt; font-size:14pt'>*For example: digital certificates absolutlely depend on trust. See Part III in our book.</p>")
 .toString();

	// ==== Button and Palette listeners
	//
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		Object sku = ae.getSource();

		if (msgBtn == sku)  // message text radio button
		{
			// fileBtn text swaps between textOrFile[1] when unselected and the larger
			// textOrFile[2] when selected.
			fileBtn.setText(textOrFile[1]);
			msgBtn.putClientProperty("JComponent.sizeVariant", "large"); msgBtn.setForeground(brown); msgBtn.setFont(SelF);
			fileBtn.putClientProperty("JComponent.sizeVariant", "mini"); fileBtn.setForeground(Color.lightGray); fileBtn.setFont(NrmF);
			return;
		}

		// -- radio switcheroo
		if (fileBtn == sku)  // file radio button -- defaults to the program's own jar path
		{
			fileBtn.setText(textOrFile[2]);
			msgBtn.putClientProperty("JComponent.sizeVariant", "mini"); msgBtn.setForeground(Color.lightGray); msgBtn.setFont(NrmF);
			fileBtn.putClientProperty("JComponent.sizeVariant", "large"); fileBtn.setForeground(brown); fileBtn.setFont(SelF);

			java.io.File codePath = null;
			String path = "path to file";  // shown if the jar path can't be found
			try
			{
				// Location of the code that holds JarReader. toURI().getPath() decodes escapes
				// such as %20, and the slash before a drive letter is dropped, so "/C:/app/x.jar"
				// becomes "C:/app/x.jar".
				path = JarReader.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
				if (path.matches("/\\w:/.*")) path = path.substring(1);
			}
			catch (URISyntaxException uE)
			{
				// A location that can't become a URI ends the whole program, not just this dialog.
				Msg.terminate("Can't make/get path to program (jar) file", "Program Terminating", uE);
			}
		  	// Overwrites whatever was in the field each time the file button is clicked.
		  	toHashJtf.setText(path);
		  	return;
		}
		// -- end radio antics

		// hash it
		if (fngrPrntBtn == sku)
		{
			// Copy buttons appear on the first hash and stay visible. Because the layout ignores
			// visibility, showing them does not shift the columns.
			for (JButton b : copyBtns) b.setVisible(true);
			if (msgBtn.isSelected()) calcMsgDigest();
			else calcFngrPrntDigest();
			repaint();
			return;
		}

		// help-screen handling
		if (learnMoreBtn == sku)
		{
			String lrn = learnMoreBtn.getText();
			// The button's text is the only record of help state, so these strings must match
			// those set here and in makeTitleBox exactly.
			if ("Hide".equals(lrn))
			{
				learnMoreBtn.setText("Learn More");
				helpShow(false);
				setSize(PrefDim);
				setMaximumSize(PrefDim);
			}
			else if ("Learn More".equals(lrn))
			{
				learnMoreBtn.setText("Hide");
				helpShow(true);
				// Help mode keeps the normal width and takes the full height of the screen holding
				// the dialog, less 50. On a 1080-high screen that gives 725 x 1030.
				GraphicsConfiguration gc = getGraphicsConfiguration();
				Rectangle r = gc.getBounds();
				int FpfHeight = r.height;  // full screen height
				Dimension fullSize = new Dimension(PrefDim.width, FpfHeight-50);  // leave room in vertical
				setSize(fullSize);
				setMaximumSize(fullSize);
			}
			repaint();
			return;
		}

	// between-handling
		if (!LrnMrGate.allowThru(this)) { repaint(); return; }

		if (overViewBtn == sku)
		{
			overViewBtn.setFont(Fonts.F_ARIAL_18B);
			assurancesBtn.setFont(Fonts.F_ARIAL_16);
			try {helpJep.setPage(Im.class.getResource("/resources/fngrPrnt/fngrPrntLm.html"));}
			catch (IOException e1) {helpJep.setText("<br/><br/>Can't find OverView file<br/><br/>");}
			helpJep.repaint();
			return;
		}

		if (assurancesBtn == sku)
		{
			overViewBtn.setFont(Fonts.F_ARIAL_16);
			assurancesBtn.setFont(Fonts.F_ARIAL_18B);
			try {helpJep.setPage(Im.class.getResource("/resources/fngrPrnt/assurances.html"));}
			catch (IOException e1) {helpJep.setText("<br/><br/>Can't find Assurances file<br/><br/>");}
			helpJep.repaint();
			return;
		}

	// finally, check if a copy button was clicked ...
		for (int i =0; i<6; i++)
			if (copyBtns[i] == sku)
			{
				// Copies the label text trimmed. The system clipboard gets no owner, so no notice
				// comes back when the contents are replaced.
				StringSelection selStr = new StringSelection(fpLbls[i].getText().trim());
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selStr, null);
			}
	}

	// ==== helpShow -- show the help panels and hide the hashing panels, or the other way round
	//
	private void helpShow(boolean helpShowing)  // true, show help; false, don't need help
	{
		helpScrlPane.setVisible(helpShowing);  // help screen, show or hide
		lrnMoreBox  .setVisible(helpShowing);  // buttons: overview, assurances
		// The radio row and input field stay visible in help mode; only these and the hash parts
		// swap.
		for (JComponent c :  new JComponent[]{subTitleLbl,   fpResultsBox, hasBtnBox})  // hidden while help shows
		{
			c.setVisible(!helpShowing);
		}
	}

	// ==== hyperlinkUpdate -- 'paranoid' link pops a note, other links open the browser
	//
	@Override
	public void hyperlinkUpdate(HyperlinkEvent he)
	{
		// Hover events (ENTERED, EXITED) are ignored; only a click acts.
		if (HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType()))
		{
			// The href text "paranoid" pops the notes window instead of opening a browser.
			if ("paranoid".equals(he.getDescription()))
			{
				Point p1 = getLocationOnScreen();
				Point p2 = new Point(p1.x+60, helpScrlPane.getLocationOnScreen().y+125);
				new NotesWind_MouseListener(this, "Even Paranoids Have Real Enemies", "<br>"+FngrPrntDlg.evenp, p2).setVisible(true);
				return;
			}

			// from here on open up the browser
			try
			{
				Desktop desktop = Desktop.getDesktop();
				// Any failure here, including a link whose URL is null or can't become a URI,
				// falls to the catch and shows the message.
				desktop.browse(he.getURL().toURI());
			}
			catch (Exception ex)
			{
				Msg.except("DoCrypt can't launch browser."+Consts.NL+Consts.NL+"Go to <b>www.hashtool.example</b>", "Can't Launch Browser", ex);
			}
		}
	}

	// ==== cryptographic hashes, a-k-a, 'digests'|'finger prints'
	//
	private void calcMsgDigest()
	{
		// Trimmed before hashing, so " abc " and "abc" give the same digests. Untouched
		// placeholder text is hashed like any other input.
		String msg = toHashJtf.getText().trim();
		byte[] md5dig = Digester.digestStringMD5(msg);
		fpLbls[0].setText(ByteUtils.byteArrayToHexString(md5dig));
		fpLbls[1].setText((new String(Base64Coder.encode(md5dig))));

		// shas[0] is SHA-1 and shas[1] is SHA-256.
		byte[][] shas = Digester.digestStrSha1and256(msg);
		byte[] sha1dig = shas[0];
		fpLbls[2].setText(ByteUtils.byteArrayToHexString(sha1dig));
		fpLbls[3].setText((new String(Base64Coder.encode(sha1dig))));

		byte[] sha2dig = shas[1];
		fpLbls[4].setText(ByteUtils.byteArrayToHexString(sha2dig));
		fpLbls[5].setText((new String(Base64Coder.encode(sha2dig))));
	}

	private void calcFngrPrntDigest()
	{
		String msg = toHashJtf.getText().trim();
		File file = new File(msg);
		// On a missing file the labels keep their previous digests.
		if (!file.exists())
		{
			Msg.error(Consts.NL+"Chosen file:" +Consts.NL+"'"+file.getAbsolutePath()+"'"+Consts.NL+"doesn't exist.",
					"Can't FingerPrint");
			return;
		}

		// Results come back as [0] MD-5, [1] SHA-1, [2] SHA-256, matching the label pairs they
		// fill.
		byte[][] fileShas = Digester.digestFileMdSha1And256(file);

		fpLbls[0].setText(ByteUtils.byteArrayToHexString(fileShas[0]));
		fpLbls[1].setText(new String(Base64Coder.encode(fileShas[0])));
		fpLbls[2].setText(ByteUtils.byteArrayToHexString(fileShas[1]));
		fpLbls[3].setText(new String(Base64Coder.encode(fileShas[1])));
		fpLbls[4].setText(ByteUtils.byteArrayToHexString(fileShas[2]));
		fpLbls[5].setText(new String(Base64Coder.encode(fileShas[2])));
	}

	// ==== mouse guts -- you can click in text area to choose a file
	//
	@Override
	public void mouseClicked(MouseEvent me)
	{
		// In file mode a click opens the chooser. In text mode a click clears the field only while
		// it still holds the placeholder text.
		if (fileBtn.isSelected())
		{
			JFileChooser jfc = new JFileChooser();
			int cancelled = jfc.showOpenDialog(ViewControl.jframe);
			// Cancel and ERROR_OPTION both count as no file, and the field keeps its old text.
			if (cancelled != JFileChooser.APPROVE_OPTION)
			{
				Msg.info("No file chosen", "Can't Complete FingerPrint");
				return;
			}
			toHashJtf.setText(jfc.getSelectedFile().getAbsolutePath());
		}
		else if ("type -or- drag/drop -or- paste".equals(toHashJtf.getText())) toHashJtf.setText("");
	}

	@Override public void mousePressed(MouseEvent me) { }
	@Override public void mouseReleased(MouseEvent me) { }
	@Override public void mouseEntered(MouseEvent me) { }
	@Override public void mouseExited(MouseEvent me) { }

	// ==== main, last of non-nested methods
	//

	public static void mainxxx(String[] bs) throws Exception
	{
		UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		// "x" is not "f", so this starts in text mode.
		FngrPrntDlg fpd = new FngrPrntDlg("x");
		fpd.setLocation(1675,10);
		fpd.setVisible(true);
		// The dialog is modal, so setVisible returns only after it closes, and then the JVM exits.
		System.exit(0);
	}


	// ==== TranfsfrHndlr -- the guts behind drag/drop and paste -- file or text
	//
	private class MyTxtOrFileTrnsfrHndlr extends TransferHandler
	{
		/**
		 * Accepts only the flavor matching the current mode: plain strings in text mode, file
		 * lists in file mode.
		 */
		@Override public boolean canImport(TransferSupport ts)
		{
			if (msgBtn.isSelected())
				return(ts.isDataFlavorSupported(DataFlavor.stringFlavor));
			else
				return (ts.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
		}

		@Override public int getSourceActions(JComponent jc)
		{
			// COPY only, so a drag never removes anything from its source.
			return COPY;
		}

		@SuppressWarnings("unchecked") @Override
		public boolean importData(TransferSupport ts)
		{
			// Repeats the flavor check so a paste of the wrong kind is refused as well.
			if (!this.canImport(ts)) return false;

		String str = null;
		List<File> fl = null;
		try
		{
			if (msgBtn.isSelected())
				str = (String) ts.getTransferable().getTransferData(DataFlavor.stringFlavor);
			else
				fl = (List<File>) ts.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
		}
		catch (UnsupportedFlavorException ufe)
		{
			return false;
		}
		catch (IOException ioe)
		{
			return false;
		}

		if (str != null)
		{
			toHashJtf.setText(str.trim());
		}
		else if (fl != null)
		{
			// Only the first file of a multi-file drop is used.
			toHashJtf.setText(fl.get(0).getAbsolutePath());
		}

		// Caret to the start so the beginning of a long path shows, not its tail.
		toHashJtf.setCaretPosition(0);
		return true;
		}
	}
}
