/*
 * Wraps a list of MemberSignature entries and renders them either one at a time as text or all
 * together as a space-separated string of their indices.
 */
package com.hp.b.a.model;

import java.util.ArrayList;

public class ChainList {
    private ArrayList items;

    protected ChainList(ArrayList values) {
        this.items = values;
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Returns null instead of throwing when index is past the end, though a negative index still
     * throws from the list. uniq selects the entry's stored descriptor rather than the form
     * rebuilt with its owner's name.
     */
    public String getItemText(int index, boolean uniq) {
        String value = null;
        if (index < this.items.size()) {
            value = ((MemberSignature)this.items.get(index)).format(uniq);
        }
        return value;
    }

    /**
     * With AbstractWidget.mode at 0, produces text like "3 7 12". It returns an empty string as
     * soon as any entry has a negative index, discarding whatever was built so far.
     */
    public String join() {
        int n = AbstractWidget.mode;
        StringBuffer buffer = new StringBuffer();
        int loop = 0;
        while (loop < this.items.size()) {
            int ref = ((MemberSignature)this.items.get(loop)).getIndex();
            int n2 = ref;
            if (n == 0) {
                if (n2 < 0) {
                    return "";
                }
                n2 = buffer.length();
            }
            if (n2 > 0) {
                buffer.append(' ');
            }
            buffer.append(ref);
            ++loop;
            if (n != 0) break;
        }
        return buffer.toString();
    }
}
