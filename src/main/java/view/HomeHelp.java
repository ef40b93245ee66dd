/*
 * Builds a modal help dialog: a row of buttons above a card panel holding three HTML pages loaded
 * from resources. A page button shows its card, resizes the dialog and moves the selection border
 * through HelpStatics. Exit hides the dialog and puts the main frame back where it was when the
 * help was built. Links clicked in the pages open in the system browser. Construction moves the
 * main frame to the top-left and places the dialog beside it or at the right screen edge; callers
 * show it through getInfoDlg.
 */
package view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class HomeHelp implements ActionListener, HyperlinkListener{

	private final JDialog helpDlg;

	private final JButton toolsBtn = new JButton();
	private final JButton menuBarBtn = new JButton();
	private final JButton learnBtn = new JButton();
	private final JButton exitBtn = new JButton();

	private final JEditorPane toolsPane;
	private final JEditorPane menuBarsPane;
	private final JEditorPane encAndLearnPane;

	/**
	 * Main frame bounds, captured once in the constructor. They are used to restore the frame's
	 * position on Exit and to size the wider cards.
	 */
	private final Rectangle jFrameBnds;
	private final CardLayout CL = new CardLayout();

	private final JPanel cardPnl = new JPanel(CL);

	/**
	 * Card names in the order the panes are added, so indexes 0, 1 and 2 match the tools, menu-bar
	 * and learning buttons.
	 */
	private static final String cardPnlNames[] = {
		"tools", "menuBars", "encAndLearn"
	};


	public HomeHelp(){
		jFrameBnds = ViewControl.jframe.getBounds();

		cardPnl.setBorder( new LineBorder(Color.gray, 10) );

		//----  all the cards in cardLayout
		toolsPane = makeJeditorPane("homeScreen/tools.html");
		menuBarsPane = makeJeditorPane("homeScreen/menuBars.html");
		encAndLearnPane = makeJeditorPane("homeScreen/encAndLearnToWeb.html");

		int cardNum = 0;
		// Each pane gets this object as its link listener and its own scroll pane. The vertical
		// bar is always shown and the horizontal one never is, so text wraps to the card width.
		for(JEditorPane pane : new JEditorPane[]{ toolsPane, menuBarsPane, encAndLearnPane }){
			pane.addHyperlinkListener(this);
			JScrollPane js = new JScrollPane(pane, 	JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
													JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
			);
			cardPnl.add(js, cardPnlNames[cardNum++]);
		}

		// Replaces the gray line border set above, leaving only a 12-pixel peach strip under the
		// cards.
		cardPnl.setBorder(new MatteBorder(0, 0, 12, 0, PropDisplayer.PEACH_COLOR));

		BorderLayout bl = new BorderLayout();
		bl.setVgap(10);
		bl.setHgap(20);
		JPanel content = new JPanel(bl);
		content.add( makeBtnBox(), BorderLayout.NORTH );
		content.add( cardPnl, BorderLayout.CENTER );
		content.add( new JLabel(" "), BorderLayout.WEST );
		content.add( new JLabel(" "), BorderLayout.EAST );
		content.setBackground(PropDisplayer.PEACH_COLOR);

		// Owned by the main frame and modal, so setVisible(true) blocks until Exit hides it.
		helpDlg = new JDialog(ViewControl.jframe, "Secure Encryption with Hands-on Learning", true);
		helpDlg.setContentPane(content);
		setInitialSizeLocation();
	}



	public void actionPerformed(ActionEvent ae) {
		JButton b = (JButton) ae.getSource();
		// Exit is left out of this list, so it never receives the selection border.
		List<JButton> list = Arrays.asList(toolsBtn, menuBarBtn, learnBtn);

		// Usable screen area, which excludes taskbars; it keeps the menu-bar card from growing
		// taller than the screen.
		Rectangle localScrnBnds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		if(toolsBtn == b){
			CL.show(cardPnl, cardPnlNames[0]);
			helpDlg.setSize(700, 650);
			HelpStatics.setBtnBorders(list, b);
		}else if(menuBarBtn == b){
			CL.show(cardPnl, cardPnlNames[1]);
			// E.g. a 1200-wide frame on a 768-high usable area gives a 1175 by 768 dialog; on a
			// taller screen the height stops at 840.
			helpDlg.setSize(jFrameBnds.width- 25, Math.min(localScrnBnds.height, 840));
			HelpStatics.setBtnBorders(list, b);
		}else if(learnBtn == b){
			CL.show(cardPnl, cardPnlNames[2]);
			helpDlg.setSize(jFrameBnds.width - 25, 800);
			HelpStatics.setBtnBorders(list, b);
		}else if(exitBtn == b){
			ViewControl.jframe.setLocation(jFrameBnds.x, jFrameBnds.y);
			helpDlg.setVisible(false);
		}
	}

	
	
	public void hyperlinkUpdate(HyperlinkEvent hle){
		// Only clicks act; hover events are ignored. Any failure, such as a desktop without browse
		// support, is shown to the user instead of being thrown.
		if ( HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType()) ){
            try{
                Desktop desktop = Desktop.getDesktop();
                desktop.browse(hle.getURL().toURI());
            }catch (Exception ex){
                Msg.except(
                	"DoCrypt can't launch browser."+Consts.NL+Consts.NL
                	+"Go to <b>www.cipher-tool.example</b>",
                	"Can't Launch Browser", ex
                );
                return;
            }
        }
	}
	



	private static JEditorPane makeJeditorPane(String pathNameFromHTMLdir){
		JEditorPane jep = new JEditorPane();
		// Resolved relative to the Im class's package, so the given paths name files in that
		// resource folder.
		URL url = Im.class.getResource(pathNameFromHTMLdir);

		jep.setContentType("text/html");
		jep.setEditable(false);
		try{
			jep.setPage(url);
		}catch(IOException ioe) {
			// A failed load leaves a plain message in the pane instead of stopping construction of
			// the dialog.
			jep.setText("Can't build HomeScreen info pane\n\nInfo will show empty");
		}
		jep.setBackground(PropDisplayer.PEACH_COLOR);
		jep.setBorder(new LineBorder(PropDisplayer.PEACH_COLOR, 10));
		return jep;
	}


	protected Box makeBtnBox(){
		final String P_LEAD = "<html><p style='margin:4pt 0pt 0pt'>";
		final String P_MID = "</p><p style='margin:4pt 4pt'>";

		// The HTML paragraph margins give the one-line and two-line buttons about the same height.
		toolsBtn.setText("<html><p style='margin:14pt 4pt'>Tools");
		menuBarBtn.setText(P_LEAD+"Menu"+P_MID+"Bars");
		learnBtn.setText(P_LEAD+"Learning"+P_MID+"Encryption");
		exitBtn.setText("<html><p style='margin:14pt'>Exit");

		// Tools is the first card added, so it shows first, and its button starts with the
		// selection border.
		toolsBtn.setBorder(HelpStatics.BtnBorder);

		for(JButton b: new JButton[]{ toolsBtn, menuBarBtn, learnBtn, exitBtn }){
			b.setFont(Fonts.F_ARIAL_14B);
			b.addActionListener(this);
		}

		int locHt = 22;
		Box bt = Box.createHorizontalBox();
		bt.add(Boxes.cra(locHt, 75));
		bt.add(toolsBtn);
		bt.add(Boxes.cra(locHt, 5));
		bt.add(menuBarBtn);
		bt.add(Boxes.cra(locHt, 5));
		bt.add(learnBtn);
		bt.add(Boxes.cra(locHt, 5));
		bt.add(exitBtn);
		bt.add(Boxes.cra(locHt, 5));

		// A lowered bevel whose inner highlight is drawn light gray.
		BevelBorder onlyRightHighlight = new BevelBorder(BevelBorder.LOWERED){
			@Override
			public Color getHighlightInnerColor(){
				return Color.LIGHT_GRAY;
			}
		};
		
		bt.setBorder(
				new CompoundBorder(
					new EmptyBorder(22, 15, 10, 15),
					onlyRightHighlight
				)
			 );
		
		return bt;
	}



	private void setInitialSizeLocation(){

		//  put jFrame on far left and the helpDlg on far right
		ViewControl.jframe.setLocation(5, 5);
		
		// After the min below the width is 700. The height is the dialog screen's height less 125,
		// e.g. 955 on a 1080-high screen.
		int wid = 700 + 12;
		int ht = helpDlg.getGraphicsConfiguration().getBounds().height - 125;

		wid = Math.min(700, wid);
		helpDlg.setPreferredSize(new Dimension(wid, ht));
		helpDlg.pack();

		GraphicsConfiguration grConfig = ViewControl.jframe.getGraphicsConfiguration();
		// The default spot is flush with the right screen edge. If frame and dialog fit side by
		// side, the dialog moves to just right of the frame, which now sits at x=5.
		helpDlg.setLocation(
				grConfig.getBounds().width - helpDlg.getWidth(),
				5
			);
		if(ViewControl.jframe.getWidth() + helpDlg.getWidth() < grConfig.getBounds().width){
			// both fit side by side, so put Dlg right of Frame
			helpDlg.setLocation(ViewControl.jframe.getWidth(), 5);
		}
	}




	public JDialog getInfoDlg(){
		return helpDlg;
	}

	
	
	/**
	 * A launcher that builds and shows the dialog alone; ViewControl.jframe must already be set,
	 * since the constructor reads it.
	 */
	public static void mainXXX(String[] args) throws Exception{
			new HomeHelp().getInfoDlg().setVisible(true);
	}
	
}
