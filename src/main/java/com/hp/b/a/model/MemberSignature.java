/*
 * Keeps a member's descriptor text and splits it into a bare name and an argument suffix, so that
 * format can rebuild it with its owner Node's plain name in front.
 */
package com.hp.b.a.model;

public class MemberSignature {
    private int index;
    private Node owner;
    private String descriptor;
    private String name;
    private String suffix;

    protected MemberSignature(int id, Node node, String descriptor) {
        this.index = id;
        this.owner = node;
        this.descriptor = descriptor;
        // Split "owner.name(args)" into the bare name and the argument suffix
        int paren = descriptor.indexOf('(');
        int dot;
        // Searching for the dot only before the parenthesis ignores dots inside the arguments.
        // "a.b.run(x.Y)" gives name "run" and suffix "(x.Y)", while "count" gives name "count" and
        // suffix "".
        if (paren > 0) {
            dot = descriptor.lastIndexOf('.', paren);
        } else {
            dot = descriptor.lastIndexOf('.');
        }
        int start = dot < 0 ? 0 : dot + 1;
        if (paren >= 0) {
            this.name = descriptor.substring(start, paren);
            this.suffix = descriptor.substring(paren);
            return;
        }
        this.name = descriptor.substring(start);
        this.suffix = "";
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * qualify(false) yields the owner's bare name, so an owner named "Foo" turns the example above
     * into "Foo.run(x.Y)".
     */
    public final String format(boolean unique) {
        return unique ? this.descriptor : this.owner.qualify(false) + "." + this.name + this.suffix;
    }
}
