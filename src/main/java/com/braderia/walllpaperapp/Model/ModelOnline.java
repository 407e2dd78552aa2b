/*
 * One online image entry; Serializable so lists travel in Intent extras.
 */
package com.braderia.walllpaperapp.Model;

import java.io.Serializable;

public class ModelOnline implements Serializable {
    public String url;
}
