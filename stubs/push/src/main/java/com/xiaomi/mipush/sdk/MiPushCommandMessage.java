// Stand-in for Xiaomi MiPush's MiPushCommandMessage: the result of a command (register, set-alias, ...).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final List<String> commandArguments;

    MiPushCommandMessage(String command, String argument) {
        this.command = command;
        this.commandArguments = argument == null ? Collections.<String>emptyList() : Collections.singletonList(argument);
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    /**
     * Fixed at 0 here, with getReason fixed at null; MiPush reports each command's actual result
     * code and reason.
     */
    public long getResultCode() {
        return 0;
    }

    public String getReason() {
        return null;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command='" + command + "', commandArguments=" + commandArguments + '}';
    }
}
