/*
 * Checks at runtime that an object implements AuthorityProvider and returns it under that type.
 */
package com.talnodex.lib.authority.dataowner;

import com.talnodex.lib.authority.check.AuthorityProvider;

public class DataOwnerProviders {
    public static AuthorityProvider asDataOwnerProvider(Object object) {
        return asDataOwnerProvider(object, "该对象需要实现DataOwnerProvider接口");
    }

    /**
     * null fails instanceof, so null also throws IllegalArgumentException with the given message.
     * Any other object is returned as the same instance.
     */
    public  static AuthorityProvider asDataOwnerProvider(Object object,String message) {
        if (!(object instanceof AuthorityProvider)) {
            throw new IllegalArgumentException(message);
        }
        return (AuthorityProvider) object;
    }
}
