package com.hp.b.a.model;

import com.hp.common.base.transport.Transport;
import com.hp.core.app.model.SessionHolder;
import com.hp.opcodes.Opcode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A data set the console shows: the live data of a connected JVM, or a profile read from a
 * file (ReportParser). It knows the transport it came through, its type, the metric opcodes
 * it carries (code 0 to 152) and which of them are active, the holder of its browser
 * session, and an object the views attach.
 */
public class Config {
    /** Opaque flag of the opcode table; stays false. */
    public static boolean strict;

    private final Transport transport;
    private final int typeId;
    private final Opcode[] opcodes = new Opcode[153];
    private final boolean[] active = new boolean[153];
    private Object userData;
    private final SessionHolder sessionHolder = new SessionHolder();

    public Config(Transport transport, int typeId) {
        this.transport = transport;
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    /** 1 for live data; data read from a file answers 2. */
    public int getKind() {
        return 1;
    }

    /** The name that identifies this data set: the transport's description when live. */
    public String getId() {
        return transport == null ? null : transport.getDescription();
    }

    /** The name used when the data set has no name of its own. */
    public String getDefaultName() {
        return "";
    }

    public String getDisplayName() {
        String id = getId();
        return id == null || id.length() == 0 ? getDefaultName() : id;
    }

    /** The holder of the browser session opened on this data set. */
    public SessionHolder getSessionHolder() {
        return sessionHolder;
    }

    public void setUserData(Object data) {
        this.userData = data;
    }

    public Object getUserData() {
        return userData;
    }

    /** The opcode with the given code this data set has seen, or null. */
    public synchronized Opcode get(int code) {
        return code < 0 || code >= opcodes.length ? null : opcodes[code];
    }

    /** True when the opcode with the given code is being collected. */
    public synchronized boolean isActive(int code) {
        return code >= 0 && code < active.length && active[code];
    }

    /** Marks the added opcodes (Opcode objects) active and the removed ones inactive. */
    public synchronized void update(Collection additions, Collection removals) {
        if (removals != null) {
            for (Iterator it = removals.iterator(); it.hasNext();) {
                Opcode op = (Opcode) it.next();
                active[op.getCode()] = false;
            }
        }
        if (additions != null) {
            for (Iterator it = additions.iterator(); it.hasNext();) {
                Opcode op = (Opcode) it.next();
                opcodes[op.getCode()] = op;
                active[op.getCode()] = true;
            }
        }
    }

    /** The active opcodes now, as a list that does not change afterwards. */
    public synchronized List snapshot() {
        List list = new ArrayList();
        for (int i = 0; i < opcodes.length; i++) {
            if (active[i] && opcodes[i] != null) {
                list.add(opcodes[i]);
            }
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
