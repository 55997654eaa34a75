/*
 * Wraps one code string, stored at construction and returned unchanged by its getter.
 */
package app.event;

public final class CodeHolder {
    private String code;

    public CodeHolder(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
