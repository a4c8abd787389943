/*
 * Serializable holder filled through setters. getName returns firstName, getImageUrl returns
 * photoUrl and getTotalUnits returns sportsUnits, while id is only ever set. Serializing it takes
 * the sports list along, which works because ProfileSport is Serializable too.
 */
package com.android.metallic.bp2017.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in user as PlayerParser reads it; it travels between screens as the "profileObj"
 * extra.
 */
public class UserProfile implements Serializable {
    private String id;
    private String firstName;
    private String photoUrl;
    private String teamName;
    private String sportsUnits;
    /**
     * Starts empty so getSports is non-null until setSportsList swaps in the caller's own list; a
     * null passed there is stored as is.
     */
    private ArrayList<ProfileSport> sports = new ArrayList<ProfileSport>();

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getImageUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTotalUnits() {
        return sportsUnits;
    }

    public void setSportsUnits(String sportsUnits) {
        this.sportsUnits = sportsUnits;
    }

    public ArrayList<ProfileSport> getSports() {
        return sports;
    }

    public void setSportsList(ArrayList<ProfileSport> sports) {
        this.sports = sports;
    }
}
