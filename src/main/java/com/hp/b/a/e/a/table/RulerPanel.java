/*
 * Paints the vertical axis scale for its owner: one right-aligned label and tick for each range
 * step from min to max, with values divided by the owner's divisor. It resizes the axis panel
 * whenever the widest label changes.
 */
package com.hp.b.a.e.a.table;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

class RulerPanel extends JPanel
{
  FontMetrics metrics = getFontMetrics(AbstractInfoPanel.PLAIN_FONT);
  int width = 0;
  final BaseControl owner;

  RulerPanel(BaseControl owner) { this.owner = owner; }

  @Override
  public void paint(Graphics graphics)
  {
    int i = AbstractInfoPanel.mode;

    super.paint(graphics);
    String str = Long.toString(BaseControl.rangeOf(this.owner).max / BaseControl.divisor(this.owner));
    // The width is the label of the range maximum plus 8 pixels; for example, a max of 5000 with
    // divisor 1000 measures the string "5".
    int labelWidth = this.metrics.stringWidth(str) + 8;
    if (i == 0) {
      // widen the axis when the largest label no longer fits
      if (this.width != labelWidth) {
        this.width = labelWidth;
        BaseControl.axisPanel(this.owner).setPreferredSize(new Dimension(this.width, this.owner.plotHeight));
        BaseControl.axisPanel(this.owner).invalidate();
        this.owner.valid = false;
        this.owner.createPanel().validate();
      }
      graphics.drawLine(this.width - 1, 0, this.width - 1, this.owner.plotHeight);
    }
    long value = BaseControl.rangeOf(this.owner).min;
    while (value <= BaseControl.rangeOf(this.owner).max) {
      String text = Long.toString(value / BaseControl.divisor(this.owner));
      // Labels end 8 pixels left of the edge and are lowered by half the font's ascent, so each
      // sits centred on its tick at toY(value).
      graphics.drawString(text, this.width - this.metrics.stringWidth(text) - 8, this.owner.toY(value) + this.metrics.getMaxAscent() / 2);

      graphics.drawLine(this.width - 6, this.owner.toY(value), this.width - 1, this.owner.toY(value));
      value += BaseControl.rangeOf(this.owner).step;
      if (i != 0)
      {
        return;
      }
    }
  }
}
