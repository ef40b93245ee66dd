/*
 * Holds the two button borders that mark which help button is selected, plus a helper that applies
 * them on the Swing event thread.
 */
package view;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class HelpStatics{

	/**
	 * Taken from a throwaway button, so unselected buttons get back the look-and-feel's usual
	 * border.
	 */
	public static final Border defaultBorder = (new JButton("defaultBtn")).getBorder();
	public static final Border BtnBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder( Color.orange, 6 ),
			new EmptyBorder(7, 10, 7, 10)
		);

	/**
	 * Queued with invokeLater, so the change happens after the current event. The chosen button
	 * gets the orange border, a white background and the mouse pointer moved 20 pixels inside its
	 * corner; the others get the stock border and light gray.
	 */
	public static void setBtnBorders(final List<JButton> btnList, final JButton btn){
		SwingUtilities.invokeLater(
			new Runnable(){
				public void run(){
					for(JButton b: btnList){
						if(btn == b){
							b.setBorder(BtnBorder);
							b.setBackground(Color.white);
							try{ 
								Point p = b.getLocationOnScreen();
								new Robot().mouseMove(p.x+20, p.y+20);
							} catch(AWTException e){}
						}else{
							b.setBorder(defaultBorder);
							b.setBackground(Color.GRAY.brighter());
						}
						b.repaint();
					}	
				}
			}
		);
	}


}
