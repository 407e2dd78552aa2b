/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.braderia.walllpaperapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.braderia.walllpaperapp.permission.C2D_MESSAGE";
    }
}
