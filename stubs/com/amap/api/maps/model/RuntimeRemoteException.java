// Stand-in for the AMap SDK's RuntimeRemoteException: an unchecked exception with a message.
package com.amap.api.maps.model;

public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(String message) {
        super(message);
    }
}
