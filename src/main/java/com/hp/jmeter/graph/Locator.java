/*
 * Holds up to four optional filter parts (scope, type, method, args) and tests profile records,
 * nodes, samples or text against them, treating a null part as a wildcard. Each matches method
 * checks only the parts it supports and returns true unless one differs, so an all-null locator
 * matches anything. Instances are immutable, with value equality and hashing over all four parts.
 */
package com.hp.jmeter.graph;

import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.Node;
import com.hp.jmeter.binary.Sample;

public final class Locator {
    private final String scope;
    private final String type;
    private final String method;
    private final String args;

    public Locator(String scope, String type, String method) {
        this(scope, type, method, null);
    }

    public Locator(String scope, String type, String method, String args) {
        this.scope = scope;
        this.type = type;
        this.method = method;
        this.args = args;
    }

    public String getScope() {
        return scope;
    }

    public String getType() {
        return type;
    }

    public String getMethod() {
        return method;
    }

    public String getArgs() {
        return args;
    }

    /**
     * False only when all four parts are null, the case in which every matches method accepts its
     * input.
     */
    public boolean hasAnyComponent() {
        return scope != null || type != null || method != null || args != null;
    }

    /**
     * Args are ignored; the first non-null part that differs from the owner name,
     * getOwnerPrefix(false) or the descriptor rejects the record.
     */
    public boolean matchesRecord(MethodKey recordId) {
        if (scope != null && !scope.equals(recordId.getOwnerName())) {
            return false;
        }
        if (type != null && !type.equals(recordId.getOwnerPrefix(false))) {
            return false;
        }
        if (method != null && !method.equals(recordId.getDescriptor())) {
            return false;
        }
        return true;
    }

    /**
     * Method and args are ignored here.
     */
    public boolean matchesInfo(Node recordInfo) {
        if (scope != null && !scope.equals(recordInfo.getOwnerName())) {
            return false;
        }
        if (type != null && !type.equals(recordInfo.qualify(false))) {
            return false;
        }
        return true;
    }

    /**
     * Method is ignored; scope and type are compared against the sample's info node, as in
     * matchesInfo.
     */
    public boolean matchesSample(Sample sample) {
        if (args != null && !args.equals(sample.getArgs())) {
            return false;
        }
        if (scope != null && !scope.equals(sample.getInfo().getOwnerName())) {
            return false;
        }
        if (type != null && !type.equals(sample.getInfo().qualify(false))) {
            return false;
        }
        return true;
    }

    /**
     * Uses substring containment rather than equality, and ignores args. A null text throws only
     * when some part is non-null.
     */
    public boolean matchesText(String text) {
        if (scope != null && text.indexOf(scope) == -1) {
            return false;
        }
        if (type != null && text.indexOf(type) == -1) {
            return false;
        }
        if (method != null && text.indexOf(method) == -1) {
            return false;
        }
        return true;
    }

    /**
     * Parts a, B, m, x give "a.B.m x"; a locator with only method m gives ".m".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (scope != null) buf.append(scope).append(".");
        if (type != null) buf.append(type);
        if (method != null) buf.append(".").append(method);
        if (args != null) buf.append(" ").append(args);
        return buf.toString();
    }

    private int hashPart(String part) {
        return part == null? 0 : part.hashCode();
    }

    /**
     * Null parts hash as 0, consistent with partsEqual treating two nulls as equal.
     */
    public int hashCode() {
        int h = 17;
        h = 31 * h + hashPart(scope);
        h = 31 * h + hashPart(type);
        h = 31 * h + hashPart(method);
        h = 31 * h + hashPart(args);
        return h;
    }

    private boolean partsEqual(String p1, String p2) {
        return p1 == null? p2 == null : p1.equals(p2);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Locator)) {
            return false;
        }
        Locator term = (Locator) o;
        return partsEqual(scope, term.scope) &&
                partsEqual(type, term.type) &&
                partsEqual(method, term.method) &&
                partsEqual(args, term.args);
    }

}
