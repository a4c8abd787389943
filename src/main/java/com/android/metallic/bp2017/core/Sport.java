/*
 * Serves both as one sport's id and name and as a container whose sports list holds other Sport
 * objects; the list starts empty, and setSports swaps in the caller's list.
 */
package com.android.metallic.bp2017.core;

import java.util.ArrayList;

/**
 * A sport, or the list of sports that SportParser fills.
 */
public class Sport {
    private String id;
    private String name;
    private ArrayList<Sport> sports = new ArrayList<Sport>();

    public String getId() {
        return id;
    }

    public void setSportId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setSportName(String name) {
        this.name = name;
    }

    public ArrayList<Sport> getSports() {
        return sports;
    }

    public void setSports(ArrayList<Sport> sports) {
        this.sports = sports;
    }
}
