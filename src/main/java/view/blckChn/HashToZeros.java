/*
 * Shows a modal dialog that walks through proof-of-work style hashing: the user hashes a line of
 * text with SHA-256, then hashes that text with increasing numbers appended and sees which numbers
 * give two, three or four leading hexadecimal zeros. actionPerformed routes the three buttons. The
 * search runs in the Sw SwingWorker off the event thread and streams each hit into a text area.
 * When the worker finishes, it summarises the hits held in three lists. Those lists are shared
 * between the worker and the Learn More toggle, and findZeros clears them before each run.
 */
package view.blckChn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import resources.Im;

import utils.ByteUtils;
import utils.Digester;

import view.Borders;
import view.Fonts;
import view.Utils;
import view.ViewControl;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public class HashToZeros extends JDialog implements ActionListener {
	private JLabel	subTitleLbl, subTitleLbl2;
	/**
	 * Holds the hex hash of the typed text; findZeros later reads its first ten characters back,
	 * so it must hold at least ten characters.
	 */
	private final JLabel	jtfHash_Lbl		 = new JLabel("SHA-256 hash goes here.");
	private final JLabel	jtfAnalysisLbl	 = new JLabel("");
	private final JLabel	hashIntroLbl	 = new JLabel();
	private final JTextField jtfToHash       = new JTextField("Alice To Bob 1.2 Bitcoins");
	/**
	 * Holds the first number to append; actionPerformed requires digits that parse as an int
	 * before any search starts.
	 */
	private final JTextField searchStartTf   = new JTextField("123");
	private JTextArea hashesTa;
	private JEditorPane hashesFndJep;
	private JScrollPane	 hashesTaSp;
	private JPanel	lrnMorePnl; // learn more area
	private final JButton learnMoreBtn		= new JButton("Learn More");
	private final JButton fngrPrntBtn        = new JButton();
	private final JButton findZerosBtn		= new JButton();
	/**
	 * Root content pane; its children are stacked vertically and shown or hidden as groups by
	 * helpShow.
	 */
	private final JPanel topPnl;
	private final static Color peach = new Color(254, 234, 192);
	private final static Color brown = new Color(64,64,16);
	private final Box		jtfPane, fpResultsBox;
	StringBuilder hashHexSb;
	/**
	 * Append numbers whose hash begins with at least four zeros; the worker puts each hit in
	 * exactly one of zero4, zero3 or zero2, checking the longest prefix first.
	 */
	private final List<String>zero4 = new ArrayList<>();
	private final List<String>zero2 = new ArrayList<>();
	private final List<String>zero3 = new ArrayList<>();

	private static final String	LEARN_MORE		= "Learn More";
	private static final String	LEARN_MORE_HIDE	= "Hide Learn More";
	public static final Dimension PrefDimBeg = new Dimension(1025,450);
	/**
	 * Computed once when the class loads from the screen height and capped at 1000 pixels, so a
	 * later screen change does not alter it.
	 */
	public static final Dimension PrefDimZeroDone = new Dimension(1025, Math.min(Utils.getScreenSize().height, 1000));
	public static final Dimension PrefDimLrnMore = new Dimension(1025, 700);
	public static final Dimension PrefDimHelp	 = new Dimension(825, Math.min(Utils.getScreenSize().height, 1000));
	public static String NL= System.getProperty("line.separator");


	/**
	 * Handles the hash button, the find-zeros button and the Learn More toggle.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by identity, so each branch returns or falls through without
		// checking the others.
		Object source = e.getSource();

		if(fngrPrntBtn == source) {
			String hashHex = calcMsgDigest(jtfToHash.getText().trim());
			jtfHash_Lbl.setText(hashHex);
			jtfHash_Lbl.setFont(Fonts.F_ARIAL_18);

			// analysis:  only 1 in some starting with 0's
			for (int i = 7; i > 0; i--) {
				// The pattern needs at least i zeros followed by one or more word characters, and
				// the loop counts down from 7, so it reports the largest count up to seven. For
				// example, a hash starting "00a3" fails for 7 through 3 and matches at 2.
				if (hashHex.matches("0{" + i + "}\\w+")) {
					// 16 raised to i gives the odds of i leading hex zeros, for example i = 2
					// gives 256 and i = 3 gives 4096.
					int chance = (int) Math.pow(16F, 1F * i);
					jtfAnalysisLbl.setText("Found "+ i + " beginning 0s. That's a 1 in "+ chance+ " chance.");
					repaint();
					return;
				}
			}
			// Reached only when the hash has no leading zero; only this path reveals the search
			// section and enlarges the dialog.
			jtfAnalysisLbl.setText("<html><p style='font-size:14px'>" + "There's only a 1 in 16 chance of '0' in beginning.&emsp;" + "Only a 1 in 256 of two beginning '0's."+"&emsp;click Learn More</p>"+
				"<p style='margin-top:8pt; font-size:14px'>"+"Below shows how often 2 or 3 or 4 beginning '0's appear</p>");
			fpResultsBox.setVisible(true);
			GraphicsConfiguration graphicsConfig = this.getGraphicsConfiguration();
			Rectangle bounds = graphicsConfig.getBounds();
			// The height is the smaller of the screen height minus 250 and 700, so short screens
			// still fit the dialog.
			this.setSize(new Dimension(1025, Math.min(bounds.height - 250, PrefDimLrnMore.height)));
			return;
		}
		if(findZerosBtn == source) {
			String msg = jtfToHash.getText().trim();
			String appendIntStr = searchStartTf.getText().trim();
			// The digits-only check rejects signs and blanks. The parse below also rejects values
			// beyond Integer.MAX_VALUE, so findZeros can parse the field without failing.
			boolean isMatch = Pattern.matches("\\d+", appendIntStr);
			if (isMatch) {
				try { Integer.parseInt(appendIntStr); } catch (NumberFormatException nfe) { isMatch = false; }
			}
			if (! isMatch) {
				Msg.error("Enter an integer to append to text."+NL+NL+"Here's the reason"+NL+
				"SHA produces random output. There's no way to tell when leading '0's will be made."+NL+
				"So adding a number ensures miners they won't repeat."+NL+NL, "Need an Integer");
				return;
			}
			subTitleLbl2.setVisible(false);
			jtfAnalysisLbl.setVisible(false);
			// Clicking the hash button first refreshes the hash label, which findZeros reads. This
			// runs synchronously on the event thread, so the label is updated before findZeros
			// runs.
			fngrPrntBtn.doClick();
			try { Thread.sleep(100);} catch (InterruptedException e1) {};
			findZeros(msg, appendIntStr);
			setSize(PrefDimLrnMore);
			revalidate();
			repaint();
			return;
		}
		if(learnMoreBtn == source) {
			String btnName = learnMoreBtn.getText();
			if(LEARN_MORE_HIDE.equals(btnName)) {
				helpShow(false);
				learnMoreBtn.setText(LEARN_MORE);
				this.setSize(HashToZeros.PrefDimLrnMore);
				// Fewer than five two-zero hits is taken to mean no search results are worth
				// showing, so the dialog returns to its starting size with the results hidden.
				if(zero2.size() < 5) {
					this.setSize(HashToZeros.PrefDimBeg);
					fpResultsBox.setVisible(false);
				}
			} else if(LEARN_MORE.equals(btnName)) {
				helpShow(true);
				learnMoreBtn.setText(LEARN_MORE_HIDE);
				this.setSize(HashToZeros.PrefDimHelp);
			}
			this.repaint();
		}
	}

	/**
	 * Runs the append-and-hash loop in the background. publish and process carry each hit to the
	 * text area on the event thread, and done builds the summary once the loop ends.
	 */
	private class Sw extends SwingWorker<Void, String> {
		HashToZeros htoZero;
		String jtfStr;
		/**
		 * Starts at the user's number and increases by one per hash. It is an int, so a start
		 * close to Integer.MAX_VALUE wraps to negative numbers during the loop.
		 */
		int appendNum;

		Sw(HashToZeros hashToZeros, String jtfText, int searchStart) { // append num passed in
			htoZero = hashToZeros;
			jtfStr  = jtfText;
			appendNum = searchStart;
		}
		@Override
		protected Void doInBackground() throws Exception {
			// With the start field at 123, findZeros passes 123, so the first number appended is
			// 123, the number the search is labelled to begin with.

			String internalStr, msgAppended;
			// The counter runs from 2 to 99,999, so 99,998 numbers are hashed in total; i only
			// bounds the loop, and appendNum supplies the text.
			for (int i = 2; i < 100000; i++, appendNum++) {
				msgAppended = jtfStr + appendNum;
				internalStr = HashToZeros.calcMsgDigest(msgAppended);

				// Only hashes with at least two zeros are published. The nested checks go from
				// four zeros down, so a "0000" hash is counted once, in zero4, and never also in
				// zero3 or zero2.
				if (internalStr.startsWith("00")) {
					// The number is right-aligned in six columns and followed by a tab, to line up
					// under the column header that findZeros installs.
					String line = String.format("%6d\t%s", appendNum,internalStr);
					this.publish(line);
					if (internalStr.startsWith("0000")) {
						zero4.add(String.valueOf(appendNum));
					} else if (internalStr.startsWith("000")) {
						zero3.add(String.valueOf(appendNum));
					} else if (internalStr.startsWith("00")) {
						zero2.add(String.valueOf(appendNum));
					}
					// The pause happens only after a hit, so it paces how fast lines appear
					// without slowing the many misses.
					Thread.sleep(10);
				}
			}
			return null;
		}
		@Override
		protected void process(List<String> chunks) {
			for (String chunk : chunks) {
				hashesTa.append(chunk+NL);
			}
		}
		@Override
		protected void done() {
			String hintStr;
			StringBuilder html = new StringBuilder("<html><head><style> p{text-align:center}</style></head><body><p style='margin-bottom:2pt'>Beginning '0's</p>");
			findZerosBtn.setEnabled(true);

			// The "when appended" arrow under the four-zero heading is shown only if such hits
			// exist; the three- and two-zero headings always show it.
			hintStr = zero4.size() > 0 ? "when appended<br/>&darr;" : " ";
			html.append("<p>Found&ensp;" + zero4.size() + "<br/> '0000's<br/>" + hintStr+"</p>");
			for (String number : zero4) {
				html.append("<p style='margin:8px 0px 0px;'>" + number + "</p>");
			}
			html.append("<br/>");
			
			html.append("<p>Found&ensp;" + zero3.size() + "<br/> '000's<br/>when appended<br/>&darr;</p>");
			for (String number : zero3) {
				html.append("<p style='margin:8px 0px 0px;'>" + number + "</p>");
			}
			html.append("<br/>");
			
			html.append("<p>Found&ensp;" + zero2.size() + "<br/> '00's<br/>when appended<br/>&darr;</p>");
			for(String number : zero2) {
				html.append("<p style='margin:8px 0px 0px'>" + number + "</p>");
			}
			html.append("<br/><br/></body></html>");
			hashesFndJep.setText(html.toString());

			htoZero.setSize(HashToZeros.PrefDimZeroDone);
			// Scrolls both panes back to the top after the long appends and the HTML replacement.
			HashToZeros.this.hashesTa.setCaretPosition(0);
			HashToZeros.this.hashesFndJep.setCaretPosition(0);
		}
	}
	/** Accepts dropped or pasted text into the field, cut off at 65 characters */
	private class MyTxtOrFileTrnsfrHndlr extends TransferHandler {
		@Override
		public boolean canImport(TransferSupport info) {
			// Only plain string data is accepted; any other flavor is refused before importData
			// reads it.
			if (!info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				return false;
			}
			return true;
		}
		@Override
		public int getSourceActions(JComponent c) {
			return TransferHandler.COPY;
		}

		@Override
		public boolean importData(TransferSupport info) {
			if (!canImport(info)) {
				return false;
			}


			String data = null;
			try {
				Transferable ar = info.getTransferable();
				data = (String) ar.getTransferData(DataFlavor.stringFlavor);
			} catch (UnsupportedFlavorException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
			if(data != null) {
				// Text longer than 65 characters is cut to its first 65 after an info message, for
				// example a 100-character paste keeps characters 0 to 64. The result then replaces
				// the whole field rather than being inserted.
				if(data.length() > 65) {
					Msg.info("For simplicity - text cut off at 65 character", "Modified Text");
					data = data.substring(0, 65);
				}
				jtfToHash.setText(data.trim());
				jtfToHash.setCaretPosition(0);
				return true;
			}
			return false;
		}
	}


	/**
	 * Prepares the results area and starts the worker. The caller must already have validated
	 * appendNumStr, because it is parsed here without a guard.
	 */
	private void findZeros(String jtfStr, String appendNumStr) {
		// Clearing all three hit lists before the worker starts keeps the summary and the Learn
		// More size check limited to this run.
		this.zero2.clear();
		this.zero3.clear();
		this.zero4.clear();
		JLabel label;
		label = new JLabel("<html><p style='margin:4pt 0pt 4pt 32'># Append &emsp; "+"&emsp; SHA-256 Hash (in hexadecimal)");
		hashesTaSp.setColumnHeaderView(label);
		
		int searchStart = Integer.parseInt(appendNumStr);
		// With a start of 123, the intro shows 123 and 124 with the first ten hex characters of
		// each hash.
		String siNext = String.valueOf(searchStart + 1);
		String anxFirst = calcMsgDigest(jtfStr + searchStart).substring(0, 10) + "...";
		String anxNext = calcMsgDigest(jtfStr + siNext).substring(0, 10);
		String anxNext2 = anxNext + "...";
		// Works even when no hash has been made, because the placeholder label text is longer than
		// ten characters.
		String hashFirstStr = jtfHash_Lbl.getText().substring(0, 10)+"...";

		String html =
				"<html><head><style>p{font:14pt arial; margin:4px 0px;}</style></head>"+
				"<body><div style='margin:12pt 0pt 0pt 26pt' >" +
				"<p><span style='font-size:.82em'>(As shown)</span> typed-in-text above hashes to: " + hashFirstStr+"</p>"+
				"<p>Here's the first two numbers (" + searchStart + " &amp; "+ siNext + ") appended to the typed-in-text and their SHA-256 hashes.</p>"+
				"<p>text &amp; " + searchStart + ":&ensp;" + anxFirst + "&emsp;" +
				"text &amp; " + siNext + ":&ensp;" + anxNext2 +
				" &emsp; Since hash output with beginning '0's appears infrequently,</p>"+
				"<p>below shows when hash of typed-in-text <b>and</b> appended number makes 2, 3 or 4 beginning '0's.</p>"+
				"</div></body></html>";
		hashIntroLbl.setText(html);
		hashesTa.setText("");// reset
		// Disabled here and re-enabled in Sw.done, which keeps a second worker from adding to the
		// same lists and text area.
		findZerosBtn.setEnabled(false);
		new Sw(this, jtfStr, searchStart).execute();
	}
	/**
	 * Shows the Learn More panel and hides the title subtext, input pane and results box, or does
	 * the reverse, so only one of the two views is visible.
	 */
	private void helpShow(boolean isShow) {
		lrnMorePnl.setVisible(isShow);

		JComponent jcs[] = { subTitleLbl, jtfPane, fpResultsBox};
		for(JComponent jc : jcs) {
			jc.setVisible(!isShow);
		}
	}
	/**  SHA-256 hash of the text as hexadecimal */
	private static String calcMsgDigest(String msg) {
		byte [] msgDigestByteArr1 = Digester.digestStr256(msg);
		String msgDigestHex = ByteUtils.byteArrayToHexString(msgDigestByteArr1);
		return msgDigestHex;
	}
	public HashToZeros(BlckChnCntrl bcCntrl) {
		// The dialog is modal, so making it visible blocks the caller until it closes.
		super(ViewControl.jframe, "FingerPrints", true); // modal - so wait for it to close
		addWindowListener(bcCntrl);

		/* Broken into paneParts (jtfPane & fpResultsBox) so
		 * parts can be turned on and off.
		 */
		topPnl = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(peach);
				Rectangle bnds = this.getBounds();
				g.fillRect(0,0,this.getWidth(),this.getHeight());
				// The panel is first filled with peach, then painted with a vertical gradient from
				// peach at the top to dark gray at 18/19 of its height.
				GradientPaint gp = new GradientPaint(0, 0, peach, 0, (bnds.height*18/19), new Color(48,49,48));
				Graphics2D g2 = (Graphics2D) g;
				g2.setPaint(gp);
				g.fillRect(0,0,this.getWidth(),this.getHeight());
			}
		}; // topPnl
		topPnl.setLayout(new BoxLayout(topPnl, BoxLayout.Y_AXIS));
		topPnl.add(this.makeTitleBox());
		topPnl.add(HashToZeros.cra(5,2));
		topPnl.add(HashToZeros.cra(5,40));
		topPnl.add(jtfPane = makeJtfPane());
		// The assignments happen here, while adding, so jtfPane and fpResultsBox are set before
		// helpShow and actionPerformed use them.
		topPnl.add(fpResultsBox = makeLookForZerosBtnBox());
		lrnMorePnl = new CryptCrrnLrnMore(HashToZeros.makeMinerZeroEditPanel(), "Workin'  for the Money...");
		topPnl.add(lrnMorePnl);

		// Left-aligns every child for the vertical BoxLayout; the cast works because rigid areas
		// and Boxes are JComponents.
		for(Component c : topPnl.getComponents()) {
			((JComponent) c).setAlignmentX(0F);
		}
		fpResultsBox.setBorder(new EmptyBorder(41, 0, 20, 0));
		// Hidden until the hash button is first clicked on text whose hash has no leading zero.
		fpResultsBox.setVisible(false);
		topPnl.setBorder(new CompoundBorder(Borders.EMPTY, new EmptyBorder(20, 35, 10, 35)));
		setContentPane(topPnl);
		this.setSize(PrefDimBeg);
		this.setPreferredSize(PrefDimBeg);
		this.setMaximumSize(PrefDimBeg);
		// pack sizes the dialog from the preferred size set just above.
		this.pack();
	}
	/** Top title, description and Learn More button */
	private Box makeTitleBox(){ // top most part with title, sub titles and learn more button

		JLabel titleLbl = new JLabel(
				"<html><p><span style='font-size:24pt; margin-left:0pt;'>Bitcoin</span><b>&ensp;Miner's Work</b>"
		);
		titleLbl.setFont(Fonts.F_ARIAL_28);
		titleLbl.setForeground(brown);



		// The 17-zero figure is fixed display text; nothing in this class computes it.
		subTitleLbl = new JLabel (
				"<html>Miners add numbers to a Bitcoin Block until hash begins with <span style='font-size:1.1em'>17 '0'</span>s"
		);
		subTitleLbl.setFont(Fonts.F_ARIAL_18B);
		subTitleLbl.setForeground(peach.darker().darker());
		Box sub1Box = Box.createHorizontalBox();
		sub1Box.add(subTitleLbl);

		sub1Box.add(Box.createHorizontalGlue());
		
		subTitleLbl2 = new JLabel("<html>Finding '0's takes a lot-of-work.&ensp;"+"<i>Get a taste of their effort</i> below");
		subTitleLbl2.setFont(Fonts.F_ARIAL_18B);
		subTitleLbl2.setForeground(peach.darker().darker());
		subTitleLbl2.setBorder(new EmptyBorder(12, 0, 0, 0));
		Box sub2Box = Box.createHorizontalBox();
		sub2Box.add(subTitleLbl2);

		sub2Box.add(Box.createHorizontalGlue());
		this.learnMoreBtn.addActionListener(this);
		this.learnMoreBtn.setText(LEARN_MORE);
		this.learnMoreBtn.setFont(Fonts.F_ARIAL_18B);
		learnMoreBtn.setForeground(brown);
		this.learnMoreBtn.setAlignmentY(.25F);

		Box titleBox = Box.createHorizontalBox();
		titleBox.add(titleLbl);
		titleBox.add(Box.createHorizontalGlue());
		titleBox.add(learnMoreBtn);
		// Keeps the Learn More button 32 pixels clear of the right edge.
		titleBox.add(HashToZeros.cra(32, 5));

		Box pnl = new Box(BoxLayout.Y_AXIS);
		pnl.add(titleBox);
		pnl.add(cra(5, 5));
		pnl.add(sub1Box);
		pnl.add(cra(5, 5));
		pnl.add(sub2Box);
		return pnl;
	}

	/** Learn More pane loaded from an html resource */
	private final static JEditorPane makeMinerZeroEditPanel() {
		JEditorPane recrimJep = null;
		URL		  helpPage	  = null;
		try {
			// The page is located through the resources class's loader, relative to the classpath
			// root.
			helpPage = Im.class.getResource("/resources/fngrPrnt/bitCoinMinerLrnMore.html");
			recrimJep = new JEditorPane(helpPage);
		} catch (IOException e) {
			recrimJep = new JEditorPane("text/html", "<br/><br/>Can't read html file: 'bitCoinMinerLrnMore.html");
		}
		return recrimJep;
	}

	/** middle pane with some text jtf, then hashed and zeros label */
	private Box makeJtfPane() {
		JLabel txtLbl = new JLabel("<html>1. Type some text <span style='font-size:.88em'>(or use text below)");
		txtLbl.setFont(Fonts.F_ARIAL_18);
		txtLbl.setForeground(Color.BLACK);
		jtfToHash.setFont(Fonts.F_ARIAL_16);
		// Routes drag-and-drop and paste into the text field through the 65-character handler.
		jtfToHash.setTransferHandler(new MyTxtOrFileTrnsfrHndlr());

		jtfHash_Lbl.setFont(Fonts.F_ARIAL_16);
		jtfHash_Lbl.setForeground(Color.black);

		Box txtBox = Box.createHorizontalBox();
		txtBox.add(jtfToHash);
		txtBox.add(HashToZeros.cra(100, 5));
		txtBox.add(Box.createHorizontalGlue());
		// The row is fixed at 30 pixels tall, with width allowed between 400 and 900, so the
		// vertical box does not stretch it.
		txtBox.setMinimumSize(new Dimension(400,30));
		txtBox.setPreferredSize(new Dimension(400,30));
		txtBox.setMaximumSize(new Dimension(900,30));
		txtBox.setBorder(new EmptyBorder(0,15,0,0));

		jtfHash_Lbl.setBorder(new EmptyBorder(0, 32, 0, 0));
		jtfAnalysisLbl.setBorder(new EmptyBorder(12, 0, 0,0));
		jtfAnalysisLbl.setForeground(new Color(212, 212, 212));
		jtfAnalysisLbl.setFont(Fonts.F_ARIAL_14);

		Box hashBox = Box.createVerticalBox();
		hashBox.add(jtfHash_Lbl);
		hashBox.add(jtfAnalysisLbl);

		Dimension txtDim = new Dimension(100, 25);
		// All four size settings pin the start field at 100 by 25 pixels regardless of layout.
		searchStartTf.setMinimumSize(txtDim);
		searchStartTf.setMaximumSize(txtDim);
		searchStartTf.setPreferredSize(txtDim);
		searchStartTf.setSize(txtDim);
		Box pnl = Box.createVerticalBox();
		pnl.add(txtLbl);
		pnl.add(HashToZeros.cra(5, 8));
		pnl.add(txtBox);
		pnl.add(HashToZeros.cra(5, 32));
		pnl.add(this.makeHashBtnBox());
		pnl.add(HashToZeros.cra(5, 12));
		pnl.add(hashBox);
		for(Component c : pnl.getComponents()) {
			((JComponent) c).setAlignmentX(0F);
		}
		return pnl;
	}
	/** step 2: button that hashes the text */
	private Box makeHashBtnBox() {
		this.fngrPrntBtn.setText("Click makes SHA-256 Hash of Text above"); // Hash & HEX - yields 256-bit number
		this.fngrPrntBtn.setFont(Fonts.F_ARIAL_16);
		this.fngrPrntBtn.addActionListener(this);
		this.fngrPrntBtn.setMaximumSize(new Dimension(325,40));

		JLabel jlbl = new JLabel("2. ");
		jlbl.setFont(Fonts.F_ARIAL_16B);

		Box pnl = Box.createHorizontalBox();
		pnl.add(jlbl);
		pnl.add(HashToZeros.cra(8, 5));
		pnl.add(this.fngrPrntBtn);
		pnl.add(Box.createHorizontalGlue());
		return pnl;
	}
	private Box makeLookForZerosBtnBox() {
		String txtName = "<span style='font: 12px arial'>";
		JLabel jlbl = new JLabel("3.");
		jlbl.setFont(Fonts.F_ARIAL_18);
		JLabel jlbl2= new JLabel("<html>Text "+txtName+"above and</span> Append "+txtName+"Increasing Numbers Beginning with&rarr;");
		jlbl2.setFont(Fonts.F_ARIAL_18);

		// The button label continues into the start field beside it, reading as one sentence
		// across the row.
		this.findZerosBtn.setText("<html><p style='font:14px arial; margin:1px; color:yellow;'>Make 100,000 SHA-256 Hashes "+txtName+"of ");
		this.findZerosBtn.addActionListener(this);
		findZerosBtn.setMaximumSize(new Dimension(435,45));
		findZerosBtn.setBackground(Color.black);

		Box txtBox = Box.createHorizontalBox();
		txtBox.add(searchStartTf);
		txtBox.add(Box.createHorizontalGlue());

		Box pnl = Box.createHorizontalBox();
		pnl.add(jlbl);
		pnl.add(HashToZeros.cra(5, 5));
		pnl.add(this.findZerosBtn);
		pnl.add(HashToZeros.cra(8, 5));
		pnl.add(jlbl2);
		pnl.add(HashToZeros.cra(4, 5));
		pnl.add(txtBox);
		pnl.add(HashToZeros.cra(8, 5));
		pnl.add(Box.createHorizontalGlue());

		Box mainPnl = Box.createVerticalBox();
		mainPnl.add(pnl);
		mainPnl.add(HashToZeros.cra(5, 12));
		mainPnl.add(makeHexListAndNumFndScrlPanes());
		return mainPnl;
	}
	private JComponent makeHexListAndNumFndScrlPanes() {
		hashIntroLbl.setFont(Fonts.F_ARIAL_14);
		hashIntroLbl.setHorizontalAlignment(SwingConstants.LEFT);
		hashIntroLbl.setAlignmentX(0.8F);

		hashesTa = new JTextArea();
		hashesTa.setFont(Fonts.TYPE16);
		hashesTaSp = new JScrollPane(hashesTa);
		hashesTaSp.setViewportBorder(new MatteBorder(8, 12, 0, 0, Color.WHITE));
		
		Box listPnl = Box.createVerticalBox();
		listPnl.add(hashIntroLbl);
		listPnl.add(HashToZeros.cra(5, 5));
		listPnl.add(hashesTaSp);

		// An HTML pane, so Sw.done can fill it with centred paragraphs of hit numbers.
		hashesFndJep = new JEditorPane("text/html", null);
		JScrollPane numsFndSp = new JScrollPane(hashesFndJep);
		numsFndSp.setBorder(new CompoundBorder(Borders.ETCHED_LOWERED, Borders.EMPTY_10_10));
		numsFndSp.setViewportBorder(new MatteBorder(0, 5, 0,5,Color.WHITE));
		// Fixes the summary column at 145 pixels wide, keeping the hash list in the centre region
		// at full width.
		Dimension dim = new Dimension(145, (int)numsFndSp.getPreferredSize().height);
		numsFndSp.setMinimumSize(dim);
		numsFndSp.setPreferredSize(dim);
		numsFndSp.setMaximumSize(dim);


		JPanel mainPnl = new JPanel(new BorderLayout());
		mainPnl.add(listPnl);
		mainPnl.add(numsFndSp, BorderLayout.EAST);
		mainPnl.setBackground(Color.white);
		return mainPnl;
	}
	/** ---------------------------- Start of Static Methods ---------------------------*/
	private static Component cra(int wIdth, int hite) {
		return Box.createRigidArea(new Dimension(wIdth, hite));
	}
	public static void mainxxx(String[] args) throws Exception {
		UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		// Passing null as the controller adds no window listener, so the dialog can be opened
		// without one.
		HashToZeros dia = new HashToZeros(null);
		dia.setLocation(1675, 10);
		// Blocks here because the dialog is modal; the process exits once it is closed.
		dia.setVisible(true);
		System.exit(0);
	}
}
