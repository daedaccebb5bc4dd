/*
 * Serves as the base for named entries that have an optional Label owner, a settable timestamp and
 * a public index. qualify builds the "owner.name" form and caches it.
 */
package com.hp.b.a.model;

public abstract class Node {
    private Label owner;
    private String name;
    private String qualifiedName;
    private long timestamp;
    public int index;

    protected Node(Label owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public abstract boolean isResolved();

    /**
     * With resolved false or no owner, returns the bare name. Otherwise the first call builds a
     * string such as "pkg.Foo" from owner "pkg" and name "Foo", stores it in qualifiedName, and
     * later calls reuse it.
     */
    public final String qualify(boolean resolved) {
        return resolved && this.owner != null ? (this.qualifiedName != null ? this.qualifiedName : (this.qualifiedName = this.owner.getText() + "." + this.name)) : this.name;
    }

    /**
     * With AbstractWidget.mode at 0, a null owner yields null rather than throwing.
     */
    public final String getOwnerName() {
        String string = null;
        int flag = AbstractWidget.mode;
        Label label = this.owner;
        if (flag == 0) {
            if (label == null) return string;
            string = this.owner.getText();
            return string;
        }
        string = this.owner.getText();
        return string;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
