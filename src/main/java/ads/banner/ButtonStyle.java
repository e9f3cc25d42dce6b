/*
 * Holds mutable colour, image and opacity settings for banner markup. Each value can be read and
 * written both through public fields and through plain getters and setters, with no validation. An
 * instance from create() starts with the defaults below.
 */
package ads.banner;

import media.AdImage;

/**
 * Model class for the markup settings on the banner
 */
public class ButtonStyle {
    /**
     * Null until setImage is called or the field is assigned directly; no default image is
     * provided.
     */
    public AdImage image;
    /**
     * Colours are packed ARGB ints; every default here has alpha 0xFF, so each colour starts fully
     * opaque.
     */
    public int accentColor = 0xFF00ABF2;
    public int primaryColor = 0xFF0076A9;
    public int textColor = 0xFFFFFFFF;
    public int backgroundColor = 0xFF000000;
    public int borderColor = 0xFFFFFFFF;
    public int outlineColor = 0xFFFFFFFF;
    public int shadowColor = 0xFF000000;
    public int dividerColor = 0xFF5574B0;
    public int highlightColor = 0xFFFFFFFF;
    /**
     * Starts at half opacity; setOpacity stores any float, with no clamp to the 0 to 1 range.
     */
    public float opacity = 0.5f;

    public static ButtonStyle create() {
        return new ButtonStyle();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setOpacity(float value) {
        opacity = value;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setImage(AdImage image) {
        this.image = image;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public AdImage getImage() {
        return image;
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }
}
