/*
 * Declares the permission name strings that this package defines for cloud-to-device and MiPush
 * messages.
 */
package com.albevia.ds.g;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.albevia.ds.g.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.albevia.ds.g.permission.MIPUSH_RECEIVE";
    }
}
