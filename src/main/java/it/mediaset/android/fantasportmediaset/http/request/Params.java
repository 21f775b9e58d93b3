package it.mediaset.android.fantasportmediaset.http.request;

/**
 * A body parameter: key and value, fixed at construction.
 */
public class Params {

    private final String key;
    private final String value;

    public Params(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
