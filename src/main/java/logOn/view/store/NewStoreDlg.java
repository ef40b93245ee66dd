package logOn.view.store;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import logOn.view.MyBufferedIm;

import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.props.PropDisplayer;

public class NewStoreDlg extends JDialog implements ActionListener	{
	
	static final String DEF_TXT = "Type new store name", CANCEL_TXT = "Cancel";   // default field text, and text set on cancel
	
	final JTextField tf;
	JLabel title = new JLabel("<html><p style='font-size:1.25em'>Make a <b>New Logon&thinsp;Password Store</b></p>", JLabel.CENTER);
	final JButton okBtn = new JButton("<html><p style='font-size:1.2em; padding:4pt'>Make Store");
	final JButton cancelBtn = new JButton(CANCEL_TXT);
	Box txtBox = Box.createHorizontalBox(),  btnBox = Box.createHorizontalBox();
	
	// clears the default text when typing starts at the front of the field
    PlainDocument pd = new PlainDocument() {
		@Override		
		public void insertString(int offset, String str, AttributeSet attr)
				throws BadLocationException {
			
	         // A null insert is dropped. Typing at any offset other than 0 keeps the default text
	         // and adds to it.
	         if (str == null) return;

	         // field still holds (part of) the default text: remove it all before inserting
	         if ( (offset == 0) && (DEF_TXT.contains(tf.getText()))) this.remove(0, getLength());			         
			        
			super.insertString(offset, str, attr);
		}
	};

	/**
	 * @param tf -- the tf on the home frame where the name of the store gets entered
	 */
	NewStoreDlg(JTextField tf) {
		// The dialog is modal, so setVisible(true) blocks until actionPerformed hides it.
		super (ViewControl.jframe, "New Logon Password Store", true);

		this.tf = tf;
		// The document is set before the default text so that all later edits go through pd.
		this.tf.setDocument(pd);  // see pd above
		this.tf.setText(DEF_TXT);
		// The caret starts at 0 so the first typed character arrives at offset 0, which makes pd
		// clear the default text.
		this.tf.setCaretPosition(0);

		Dimension tfDim = new Dimension(200, 40);
		this.tf.setFont(Fonts.F_ARIAL_16);
		this.tf.setForeground(Color.gray);
		this.tf.setHorizontalAlignment(JLabel.CENTER);   // set the text align here
		this.tf.setPreferredSize(tfDim);
		this.tf.setMaximumSize(tfDim);
		
		okBtn.addActionListener(this);
		cancelBtn.addActionListener(this);
				
		Dimension dim = new Dimension(650, 40);	
		txtBox.setMinimumSize(dim);
		txtBox.setPreferredSize(dim);
		txtBox.setMaximumSize(dim);
		// The two 225 struts plus the 200 field fill the 650 width exactly, so the glue gets no
		// space and the field stays centred.
		txtBox.add(Boxes.cra(225,5));
		txtBox.add(Box.createHorizontalGlue());
		txtBox.add(this.tf);
		txtBox.add(Box.createHorizontalGlue());
		txtBox.add(Boxes.cra(225,5));
		
		btnBox.add(Boxes.cra(15,5));
		btnBox.add(okBtn);
		btnBox.add(Boxes.cra(15,5));
		btnBox.add(cancelBtn);
		btnBox.add(Boxes.cra(15,5));
		btnBox.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(5,8,5,8)));

		// Box that paints its own gradient background and images
		Box mainPnl = new Box(BoxLayout.Y_AXIS)	{
			@Override public void paintComponent(Graphics g)	{
				super.paintComponent(g);
				
				Graphics2D g2D = (Graphics2D) g;
		 		int w = getWidth(), h = getHeight();
		 		 
		 		// upper background gradient
		 		g2D.setPaint(new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR, 0, h/2.0F, Color.gray));
		 		// For example, with h = 400 the upper gradient fills rows 0 to 200 and the lower
		 		// one starts at 200.
		 		g2D.fillRect(0, 0, w, h/2);
		 		
		 		// lower bigger bkgrd grient
	 			g2D.setPaint(new GradientPaint(0, h/2.0F, Color.gray, 0, h, Color.black));			
		 		g2D.fillRect(0, h/2, w, h);
		 		
		 		g.drawImage(MyBufferedIm.aliceLogLighter, -30, 75, w/3, h/2, null);
		 		
				// alice "w/keys" image on RH side
				g.drawImage(MyBufferedIm.aliceWithKeysImg, w-w/5, -20, w/3 - 10, h - 50, null);
			}
		};
		mainPnl.add(title);
		mainPnl.add(Boxes.cra(5,40));
		mainPnl.add(txtBox);
		mainPnl.add(Boxes.cra(5,75));
		mainPnl.add(btnBox);
		mainPnl.setBorder(new EmptyBorder(50, 20, 25, 40));

		// make all components align in center
		for (Component comp : mainPnl.getComponents()) ((JComponent) comp).setAlignmentX(JComponent.CENTER_ALIGNMENT);

		add(mainPnl);
		pack();
	}
		
	@Override public void actionPerformed(ActionEvent e) {
		// The caller reads tf after this modal dialog closes. Cancel leaves CANCEL_TXT there,
		// while Make Store leaves whatever was typed, possibly still DEF_TXT.
		if (cancelBtn == e.getSource()) tf.setText(CANCEL_TXT);
		
		setVisible(false);		
	}
	
}   // end of NewStoreDlg class
