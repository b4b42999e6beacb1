/*
 * Models one server entry with its id, pod, name, numeric server type and URL. It also maps a
 * tenant type and a host type to a server type code through a fixed table.
 */
package com.talnodex.host.model;

import com.talnodex.host.enums.HostType;
import com.talnodex.host.enums.TenantType;

public class ServerHost {

    private int id;
    private int podId;
    private String serverName;
    private int serverType;
    private String url;
    private String isPre;
    private int status;

    // 行：租户类型，列：服务器类型
    private static final int[][] SERVER_TYPES = {
            {1, 101},
            {2, 201},
            {3, 301}
    };

    public int getServerType() {
        return serverType;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ServerHost{" +
                "id=" + id +
                ", podId=" + podId +
                ", serverName='" + serverName + '\'' +
                ", serverType=" + serverType +
                ", url='" + url + '\'' +
                ", isPre='" + isPre + '\'' +
                ", status=" + status +
                '}';
    }
    /**
     * Picks the row by tenant index and the column by host index. For example, HQCRM (1) with
     * PLUGIN (1) gives 201. A new enum constant whose index falls outside the table throws
     * ArrayIndexOutOfBoundsException here, so the table must grow with the enums.
     */
    public static Integer lookupServerType(TenantType tenantType, HostType serverType) {
        return SERVER_TYPES[tenantType.getIndex()][serverType.getIndex()];
    }

}
