/*
 * Base for report models that carry a server state string. getStatus and setStatus read and write
 * the same field as getServerState and setServerState. The no-argument constructor leaves the
 * state null.
 */
package com.talnodex.report.firstpage;

import java.io.Serializable;

public abstract class ServerStateModel implements Serializable{

    public static final String SERVERREST = "serverRest";
    private String serverState;

    public ServerStateModel(){
    }

    public ServerStateModel(String serverState) {
        this.serverState = serverState;
    }

    public String getServerState() {
        return serverState;
    }

    public void setServerState(String serverState) {
        this.serverState = serverState;
    }

    public String getStatus() {
        return serverState;
    }

    public void setStatus(String status) {
        this.serverState = status;
    }

}
