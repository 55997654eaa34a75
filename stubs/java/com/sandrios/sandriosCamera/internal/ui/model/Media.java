// Stand-in for SandriosCamera's captured-media model (com.sandrios.sandriosCamera, not served here).
package com.sandrios.sandriosCamera.internal.ui.model;

public class Media {
    private final int type;
    private final String path;

    public Media(int type, String path) {
        this.type = type;
        this.path = path;
    }

    /** The media action it was taken with (101 = photo). */
    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
