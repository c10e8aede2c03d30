/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.pellavel.npm.insight;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pellavel.npm.insight.permission.C2D_MESSAGE";
    }
}
