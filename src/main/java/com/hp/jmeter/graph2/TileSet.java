/*
 * Builds a tile chart with one tile per child element of the adapter. Each tile holds the element,
 * its formatted name and its value. The source's isFlagged result picks base mode 0 or 8.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.Element;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.toolkit.gui.chart.model.Tile;
import com.hp.toolkit.gui.chart.model.TileChart;

/**
 * Tile chart over all children of a source adapter.
 */
final class TileSet extends TileChart
{
  public TileSet (SourceAdapter sa, int style)
  {
    super (sa.getSource ().isFlagged ()? 0: 8);
    Element[] es =sa.getChildren ();
    int i, n=es.length;
    Tile[] ks = new Tile[n];
    // The loop has no body: each step stores the tile at index i before i is incremented.
    for (i=0; i < n; ks[i]= new Tile (es[i], es[i].formatName (true), es[i].getValue ()), i++);

    setTiles (ks, n);
  }
}
