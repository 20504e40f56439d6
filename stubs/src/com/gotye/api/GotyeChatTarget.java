// Stand-in for the Gotye chat SDK (com.gotye.api), a chat service that is not on this machine:
// whom a chat session is with, known by name.
package com.gotye.api;

import java.io.Serializable;

public class GotyeChatTarget implements Serializable {
    String name;

    public GotyeChatTarget() {
    }

    public GotyeChatTarget(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The numeric id: the name when it is a number, else a number made from the name. */
    public long getId() {
        try {
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            return name == null ? 0 : name.hashCode() & 0x7fffffffL;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GotyeChatTarget && name != null && name.equals(((GotyeChatTarget) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
