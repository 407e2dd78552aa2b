package com.braderia.walllpaperapp.utils;

public class Constants {
    // The wallpaper server; stubs/wallpaperserver stands in for it on this machine
    public static String getImageAPI = "http://localhost:8080/getImage";
    /**
     * These fields are not final: AppFlow.serve points both at the test server's port.
     */
    public static String getImage = "http://localhost:8080/images/";
}
