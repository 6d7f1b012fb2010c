/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.valrotro.tripplanner;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.valrotro.tripplanner.permission.C2D_MESSAGE";
    }
}
