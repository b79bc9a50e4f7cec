/*
 * Holds the app's custom permission name as a string constant.
 */
package com.fenriza.frogracegl;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fenriza.frogracegl.permission.C2D_MESSAGE";
    }
}
