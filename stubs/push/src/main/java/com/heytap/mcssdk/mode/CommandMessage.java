// Stand-in for OPPO push's (heytap mcssdk) CommandMessage: a command result (12289 register, 12290 unregister).
package com.heytap.mcssdk.mode;

import java.io.Serializable;

public class CommandMessage implements Serializable {
    private final int command;
    private final int responseCode;
    private final String registerID;

    public CommandMessage(int command, int responseCode, String registerID) {
        this.command = command;
        this.responseCode = responseCode;
        this.registerID = registerID;
    }

    public int getCommand() {
        return command;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getRegisterID() {
        return registerID;
    }

    @Override
    public String toString() {
        return "CommandMessage{command=" + command + ", responseCode=" + responseCode + ", registerID='" + registerID + "'}";
    }
}
