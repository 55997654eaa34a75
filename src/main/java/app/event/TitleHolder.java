/*
 * Wraps one title string in a final field, returned unchanged by its getter.
 */
package app.event;

public final class TitleHolder {
    private final String title;

    public TitleHolder(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }
}
