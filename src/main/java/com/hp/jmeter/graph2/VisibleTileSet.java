/*
 * Builds a tile chart from only the visible rules of the adapter's source. A first pass counts
 * them to size the array, and a second pass fills it in the same order. The style argument then
 * sets the window.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.Element;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.toolkit.gui.chart.model.Tile;
import com.hp.toolkit.gui.chart.model.TileChart;

/**
 * Tile chart over the visible rules of a source.
 */
final class VisibleTileSet extends TileChart
{
  public VisibleTileSet (SourceAdapter sa, int style)
  {
    super (0);
    Element[] es =sa.getSource ().getRules ();
    int i, n;

    // n counts the visible rules and is reset to 0 below, where it serves as the fill index.
    for (i=0, n=0; i < es.length; n+=es[i].isVisible ()? 1: 0, i++);
    Tile[] ks = new Tile[n];
    for (i=0, n=0; i < es.length; i++)
      if (es[i].isVisible ())
        ks[n++]= new Tile (es[i], es[i].formatName (true), es[i].getValue ());

    setTiles (ks, n);
    setWindow (style);
  }
}
