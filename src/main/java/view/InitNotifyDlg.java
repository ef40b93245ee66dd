/*
 * Shows a fixed-size, modal, black splash dialog with a logo, a notice and a continue button.
 * Clicking the button or closing the window hides it. The constructor builds the content through
 * makeTitle_CloseBtnBox, fixes the size at 750 by 475 and centres the dialog horizontally, 50
 * pixels from the top.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

@SuppressWarnings("serial")
public class InitNotifyDlg extends JDialog implements ActionListener{

	/**
	 * Set while the content is built; the window listener relies on it to close the dialog the
	 * same way a click does.
	 */
	private JButton continueBtn;

	public void actionPerformed(ActionEvent ae){
		if(continueBtn == ae.getSource()){ setVisible(false);  }
	}



	public InitNotifyDlg(){
		setTitle(" ");
		// Modal, so setVisible(true) returns only after the dialog is hidden.
		setModal(true);

		setIconImage(BufferedImMaker.getBufferedImage("frameKey.png"));

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout(0, 10));
		contentPane.add(makeTitle_CloseBtnBox());

		contentPane.setBackground(Color.black);
		
		ImageIcon ii = ImageIconMaker.makeImageIcon("Down24.gif", 12, 12);
		// The outer border is a 13-pixel bottom strip tiled with the 12 by 12 icon; the empty
		// border inside it pads the content.
		contentPane.setBorder(new CompoundBorder(	new MatteBorder( 0, 0, 13, 0, ii),
													new EmptyBorder(5, 25, 12, 25)		)	    );

		setContentPane( contentPane );
		
		// Preferred, minimum and maximum sizes all match, so pack keeps the dialog at 750 by 475.
		Dimension dim = new Dimension(750, 475);
		setSize(dim);
		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);

		addWindowListener(
			new WindowAdapter(){
				public void windowClosing(WindowEvent we){
					// Routes a window close through the button, so both paths hide the dialog the
					// same way.
					continueBtn.doClick();
				}
			}
		);
	 
		pack();
		// E.g. on a 1920-wide screen, x is (1920-750)/2 = 585.
		setLocation((getGraphicsConfiguration().getBounds().width - getSize().width)/2, 50);
		
	}
	
	
	
	private final Box makeTitle_CloseBtnBox(){
		JLabel ti = new JLabel(ImageIconMaker.makeImageIcon("docryptLogon.png"));
		Box b1 = Box.createHorizontalBox();
		b1.add(ti);
		b1.add(Box.createHorizontalGlue());

		JLabel b3Lb = new JLabel(". . . installed *");
		b3Lb.setFont(Fonts.F_ARIAL_14B);
		b3Lb.setForeground(new Color(212, 212, 212));
		Box b3 = Box.createHorizontalBox();
		b3.add(Box.createHorizontalGlue());
		b3.add(b3Lb);
		b3.add(Box.createHorizontalGlue());
		
		
		continueBtn = new JButton("Click to Continue");
		continueBtn.setFont(Fonts.F_ARIAL_14);
		continueBtn.addActionListener(this);
		continueBtn.setForeground(Color.WHITE);
		continueBtn.setBackground(Color.BLACK );
		// The wide empty border makes a large click target. Fill and focus painting are turned
		// off, so the black panel shows through with only the gray outline.
		continueBtn.setBorder(new CompoundBorder(new LineBorder(Color.GRAY, 1),
												new EmptyBorder(30, 100, 30, 100)
										)
							);
		continueBtn.setFocusPainted(false);
		continueBtn.setContentAreaFilled(false);
		Box b5 = Box.createHorizontalBox();
		b5.add(Box.createHorizontalGlue());
		b5.add(continueBtn);
		b5.add(Box.createHorizontalGlue());
		
		
		JLabel b777_9Lb = new JLabel( "* or reInstalled because you decided reInitialize program (not user) data." );
		b777_9Lb.setAlignmentX(0.7f);
		b777_9Lb.setFont(Fonts.F_ARIAL_14B);
		b777_9Lb.setForeground(new Color(212, 212, 212));
		Box b777_9 = Box.createHorizontalBox();
		b777_9.add(b777_9Lb);
		b777_9.add(Box.createHorizontalGlue());
		
		

		// Make MAIN Box
		Box main = Box.createVerticalBox();
		main.add(Boxes.cra(5, 24));
		main.add(b1);
		main.add(b3);
		main.add(Boxes.cra(5, 48));
		main.add(b5);
		
		main.add(Boxes.cra(5, 76));
		main.add(b777_9);
		main.add(Boxes.cra(5, 12));

		// Made opaque black so the main box matches the black content pane behind it.
		main.setBackground(Color.BLACK);
		main.setOpaque(true);
		return main;
	}
	



	public static void main(String[] args) {
		InitNotifyDlg ind = new InitNotifyDlg();
		ind.setVisible(true);
	}
	
}
