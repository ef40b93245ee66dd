package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

//=========================================================================================
class ShadowBorder extends AbstractBorder
 {
  /**
   * Shadow is drawn only on the right and bottom. The insets reserve exactly that strip, so the
   * component's own painting does not cover it.
   */
  int          xoff;
  int          yoff;
  Insets       insets;
  /*-------------------------------------------------------------------------------------*/
  public ShadowBorder(int xoff, int yoff)
   {
    this.xoff = xoff;
    this.yoff = yoff;
    // right inset is the side shadow width, bottom inset the bottom shadow height
    this.insets = new Insets(0, 0, this.yoff, this.xoff);
   }

  public Insets getBorderInsets(Component c)
   {
    // The same Insets object is returned on every call, so a caller that alters it changes this
    // border everywhere.
    return insets;
   }

  public void   paintBorder(Component c, Graphics g, int x, int y, int w, int h)
   {
    g.setColor(Color.GRAY); // shadow color
    g.translate(x, y);  // easier to translate and then assume 0,0 as origin
    // Starts yoff down, leaving the top-right corner clear. For xoff=yoff=3 on 100x50 this gives
    // fillRect(97,3,3,47).
    g.fillRect(w - xoff, yoff, xoff, h - yoff);   // draw the right side shadow
    g.fillRect(xoff, h - yoff, w - xoff, yoff);   // draw the bottom shadow
    g.translate(-x, -y);    // translate back
   }
 }/*ShadowBorder*/
