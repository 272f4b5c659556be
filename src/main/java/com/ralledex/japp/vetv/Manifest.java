/*
 * Declares the custom permission name string used by the application package.
 */
package com.ralledex.japp.vetv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ralledex.japp.vetv.permission.C2D_MESSAGE";
    }
}
