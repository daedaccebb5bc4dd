/*
 * Assigns dense slot numbers 0, 1, 2, and so on to ids in the range 0..50, in the order they are
 * first registered; an unregistered id maps to -1.
 */
package com.hp.b.a.model;

public class IndexMap {
    private int[] slots;
    private int count;

    public IndexMap() {
        int flag = AbstractWidget.mode;
        this.slots = new int[51];
        int loop = 0;
        while (loop < 51) {
            this.slots[loop] = -1;
            ++loop;
            if (flag != 0) break;
        }
    }

    public int size() {
        return this.count;
    }

    /**
     * With AbstractWidget.mode at 0, registering an id again keeps its first slot. E.g.
     * register(7), register(3), register(7) gives 7→0 and 3→1 with size 2. An id outside 0..50
     * throws.
     */
    public void register(int slot) {
        int flag = AbstractWidget.mode;
        int n = this.slots[slot];
        int n2 = n;
        if (flag == 0) {
            n2 = n;
            if (n != -1) return;
        }
        int[] idSlots = this.slots;
        int n3 = this.count;
        this.count = n3 + 1;
        idSlots[slot] = n3;
    }

    public int lookup(int id) {
        return this.slots[id];
    }
}
