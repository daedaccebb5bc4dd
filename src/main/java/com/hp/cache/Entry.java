package com.hp.cache;

/** A path of an EntryTable that holds several values: the path with its [n] and one value. */
class Entry {
    String name;
    long value;
}
