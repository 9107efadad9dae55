/*
 * Immutable camera resolution value. Two sizes are equal only when label, width and height all
 * match; null labels are handled by Objects.equals and Objects.hash.
 */
package hu.obritor.tera.db.object;

import java.util.Objects;

/**
 * A kamera egy választható felbontása (pl. "FULL HD" 1920x1080).
 */
public class CameraSize {

    private final String label;
    private final int width;
    private final int height;

    public CameraSize(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check also returns false for null.
        if (!(o instanceof CameraSize)) {
            return false;
        }
        CameraSize that = (CameraSize) o;
        // So two 1920x1080 sizes with different labels are not equal.
        return width == that.width && height == that.height && Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, width, height);
    }
}
