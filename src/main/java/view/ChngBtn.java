/*
 * A button that draws itself as a rounded peach gradient box with its own bold 12 point text. The
 * text is kept in a separate field rather than in JButton's text and sets both the preferred size
 * and the painted width. The maximum size equals the preferred size, so layouts do not stretch it.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

import view.props.PropDisplayer;

class ChngBtn extends JButton {

  private String _text;
  private final Font FONT = Fonts.F_ARIAL_12B;

  ChngBtn() {
    this("Change");
  }

  ChngBtn(String txtStr) {
    _text = txtStr;
    setContentAreaFilled(false);
  }

  @Override
  public Dimension getPreferredSize() {
    // Four spaces on each side give the padding; the height is fixed at 24.
    String preferredText = "    " + _text + "    ";
    FontMetrics fontMetrics = getFontMetrics(FONT);
    int width = fontMetrics.stringWidth(preferredText);
    return new Dimension(width, 24);
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public String getTextStr() {
    return _text;
  }

  public void setTextStr(String txtStr) {
    _text = txtStr;
  }

  @Override
  public void paintComponent( Graphics g ) {
    super.paintComponent(g);
    getWidth();
    int textStringWidth = getFontMetrics(FONT).stringWidth(_text);
    // The outline is as wide as the text plus 10 on each side, not the component width, so the box
    // fits the text; the baseline at 16 fits the 24 pixel preferred height.
    int w = 10 + textStringWidth + 10;
    int h = getHeight();
    Graphics2D g2d = (Graphics2D) g;
    g2d.setColor(PropDisplayer.PEACH_COLOR.darker());
    g2d.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);
    GradientPaint gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR.brighter(),
        0, h, PropDisplayer.PEACH_COLOR);
    g2d.setPaint(gp);
    g2d.fillRoundRect(1, 1, w - 2, h - 2, 4, 4);
    g2d.setColor(Color.black);
    g2d.setFont(FONT);
    g2d.drawString(_text, 10, 16);

  }

}
