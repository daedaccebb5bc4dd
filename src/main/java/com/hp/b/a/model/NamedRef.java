/*
 * Pairs a name with an optional Value owner whose string getOwnerName reports.
 */
package com.hp.b.a.model;

public final class NamedRef {
    private Value owner;
    private String name;

    public NamedRef(Value owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * With AbstractWidget.mode at 0, a null owner yields null instead of throwing; otherwise the
     * owner's string is read directly.
     */
    public String getOwnerName() {
        String string = null;
        int flag = AbstractWidget.mode;
        Value value = this.owner;
        if (flag == 0) {
            if (value == null) return string;
            string = this.owner.getValue();
            return string;
        }
        string = this.owner.getValue();
        return string;
    }
}
