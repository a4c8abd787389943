package com.android.metallic.bp2017.core;

/**
 * A spinner entry: the name it shows and the value it stands for.
 */
public class NameValuePair {
    private final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** ArrayAdapter shows an entry through toString. */
    @Override
    public String toString() {
        return name;
    }
}
