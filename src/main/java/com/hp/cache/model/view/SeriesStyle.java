/*
 * Holds a series label, point shape and colour, set once in the constructor; getters expose shape
 * and colour.
 */
package com.hp.cache.model.view;

import java.awt.Color;
import java.awt.Shape;

final class SeriesStyle
{
  private Color color;
  private String label;
  private Shape shape;

  SeriesStyle(String label, Shape shape, Color color)
  {
    this.label = label;
    this.shape = shape;
    this.color = color;
  }

  public Shape getShape()
  {
    return this.shape;
  }

  public Color getColor()
  {
    return this.color;
  }
}
