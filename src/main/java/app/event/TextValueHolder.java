/*
 * Wraps one text string, stored at construction and returned unchanged by its getter.
 */
package app.event;

public final class TextValueHolder {
    private String text;

    public TextValueHolder(String value) {
        this.text = value;
    }

    public final String getText() {
        return text;
    }
}
