// Stand-in for com.akexorcist.googledirection.model.Info (Android Google Direction Library): a value with its text.
package com.akexorcist.googledirection.model;

public final class Info {
    private final String text;
    private final long value;

    public Info(String text, long value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    /** Seconds for a duration, metres for a distance. */
    public long getValue() {
        return value;
    }
}
