/*
 * Serializable holder for one sport entry of the user. getUnit, getName and getDate return
 * subunit, sportName and date, while the two ids and subunitName are set but not read back here.
 */
package com.android.metallic.bp2017.core;

import java.io.Serializable;

/**
 * One of the user's own sport entries.
 */
public class ProfileSport implements Serializable {
    private String userSportId;
    private String sportId;
    private String subunit;
    private String subunitName;
    private String sportName;
    /**
     * Stored as the string given; no date format is checked here.
     */
    private String date;

    public void setUserSportId(String userSportId) {
        this.userSportId = userSportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    /** The units of this entry. */
    public String getUnit() {
        return subunit;
    }

    public void setSubunit(String subunit) {
        this.subunit = subunit;
    }

    public void setSubunitName(String subunitName) {
        this.subunitName = subunitName;
    }

    public String getName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
