/*
 * Holds one permission name constant, reachable as Manifest.permission.JPUSH_MESSAGE.
 */
package com.telvalia.culturedictionary;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.telvalia.culturedictionary.permission.JPUSH_MESSAGE";
    }
}
