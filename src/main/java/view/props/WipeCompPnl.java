package view.props;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

@SuppressWarnings("serial")
abstract class WipeCompPnl extends JPanel implements ActionListener {

	private final Image nrmlImg;
	private       Image paintImg;	
	private final BufferedImage otherBufImg;

	final int _width;
	final int _height;
	private final Color trans = new Color(96, 96, 96, 32);
	final Timer timer;
	/**
	 * True means the wipe ends on nrmlImg; false means it ends on otherBufImg.
	 */
	private      boolean goingToBImg1;
	
	int fuzWidth;

	/**
	 * Size of the panel's drawing is taken from the normal image.
	 * @param normalImage_ the default left image (only changes when it wipes).
	 * @param _otherBufImg the right image.
	 */
	WipeCompPnl(final BufferedImage normalImage_, final BufferedImage _otherBufImg) 
	{
		
		nrmlImg = normalImage_;
		paintImg = nrmlImg;

    	_width = normalImage_.getWidth();
		_height= normalImage_.getHeight();

		otherBufImg = _otherBufImg;

		
		// The first tick comes after 80 ms, because the constructor sets both delays. setDelay
		// changes only the gap between later ticks, which becomes 100 ms.
		timer = new Timer(80, this);  timer.setDelay(100);
		goingToBImg1 = true;

		setOpaque(false);  // let background thru
	}

	/*** which direction will go next ***/
	protected boolean isImg1_on() {
		return goingToBImg1;
	}

	/**
	 * Sets the target image and, if start is set, begins the wipe animation. */
	void setWipe_GoingToAndStart(final boolean _goingToBImg1, final boolean start) 
	{
		goingToBImg1 = _goingToBImg1;
		paintImg = goingToBImg1? nrmlImg: otherBufImg;   // draw
		
		if (timer != null && start) {
			fuzWidth = 0;
			timer.start();
		} 
		repaint();
	}


	/**
	 * For wipes, redraws the Component on each timer tick.
	 */
	public void actionPerformed(final ActionEvent e) 
	{
		if (this.timer == e.getSource())
			repaint();
	}
	
	abstract Point getComponentPt();

	public void paintComponent(final Graphics g)
	{
		// add wipe transition
		final int wipeDetailWidth = 5;  // slack past the full width
		
		super.paintComponent(g);		
		g.setColor(trans);
		
		final Point loc = getComponentPt();
		final int x = loc.x;
		final int y = loc.y;		
		
		if (timer != null && timer.isRunning()) {
					
			// Just wipe from left to right and vice versa
			if (goingToBImg1 && fuzWidth <= _width + wipeDetailWidth) {
					// drawImage scales each image into the given width rather than clipping it, so
					// both images squeeze and stretch as the edge moves.
					g.drawImage(otherBufImg, x+fuzWidth, y, _width-fuzWidth, _height, null);
					g.drawImage(nrmlImg, x, y, fuzWidth,      _height, null);
					// fuzWidth grows on every paint, not every tick, so extra repaints speed up
					// the wipe. With a 200 px wide image it stops after 20 paints.
					fuzWidth += 10;   // edge fuz
			}	
			if (!goingToBImg1 && fuzWidth <= _width + wipeDetailWidth) {
			    	g.drawImage(nrmlImg, x, y, _width-fuzWidth, _height, null);
			    	g.drawImage(otherBufImg,       x + _width-fuzWidth, y, fuzWidth, _height, null);
					fuzWidth += 10;  // edge fuz
			}
			
			if (fuzWidth >= _width) {
				timer.stop();
				// Once the timer has stopped, this repaint goes to the else branch and draws
				// paintImg whole.
				repaint();
			}

		} else { 
			// normalImage
			g.drawImage(paintImg, x, y, _width, _height, null);		    	
		}
		
	}

}
