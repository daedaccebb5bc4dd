package com.hp.jmeter.binary;

import java.io.File;

/** A file under 2 GB read through one memory-mapped window over the whole file. */
public class SmallStream extends LargeStream {

    public SmallStream(File file) {
        super(file, (int) Math.min(file.length(), Integer.MAX_VALUE));
    }
}
