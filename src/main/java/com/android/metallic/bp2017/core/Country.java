/*
 * Holds one country's id and display name, each stored by its own setter and returned unchanged by
 * its getter.
 */
package com.android.metallic.bp2017.core;

public class Country {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setCountryId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setCountryName(String name) {
        this.name = name;
    }
}
