/*
 * Records a Node with an Integer reference count and a set of Placement users. When Flags.guard is
 * zero, the constructor skips a null user, and addUser raises the count only for a user not
 * already in the set, so adding the same Placement twice counts once: refCount 1 becomes 2, then
 * stays 2.
 */
package com.hp.jmeter.binary;

import java.util.HashSet;
import java.util.Set;

public class UsageTracker {
    public UsageTracker(Node node, Integer refCount, Placement user) {
        this.node = node;
        this.refCount = refCount;

        if(Flags.guard == 0) {
            this.users = new HashSet();

            if(null == user)
                return;
        }

        users.add(user);
    }

    public Node getNode() {
        return node;
    }
    public void setNode(Node node) {
        this.node = node;
    }
    public Integer getRefCount() {
        return this.refCount;
    }
    public void addUser(Placement user) {
        boolean alreadyHaveUser = users.contains(user);

        if(Flags.guard == 0) {
            if(alreadyHaveUser)
                return;
            refCount = new Integer(refCount.intValue() + 1);
            users.add(user);
        }
    }
    public Set getUsers() {
        return this.users;
    }

    private Node node;
    private Integer refCount;
    private Set users;
}
