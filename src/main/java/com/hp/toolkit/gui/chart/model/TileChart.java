package com.hp.toolkit.gui.chart.model;

import com.hp.app.core.util.Strings;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;

/** The threads of a data set, one a row, largest value first, with the total of the values. */
public class TileChart extends Stage {
    public TileChart(int flags) {
        super(flags);
    }

    public void setTiles(Tile[] tiles, int count) {
        new Sorter().sort(tiles, count);
        long total = 0L;
        for (int i = 0; i < count; i++) {
            total += tiles[i].getValue();
        }
        setTotal(total);
        setChunks(tiles, count);
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Thread") };
    }

    /** The threads were taken once from the data set: there is nothing to read again. */
    @Override
    public void update(MaskBuilder changed) {
    }
}
