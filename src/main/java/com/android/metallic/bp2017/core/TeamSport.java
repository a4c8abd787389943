/*
 * Holds one member's name and total units as strings: getName returns playerName and getUnit
 * returns totalUnit, while firstName and subunitName are set but never read through this class.
 */
package com.android.metallic.bp2017.core;

/**
 * A team member and the units they logged.
 */
public class TeamSport {
    /**
     * Kept as text; nothing here checks that it is a number.
     */
    private String totalUnit;
    private String firstName;
    private String playerName;
    private String subunitName;

    public String getUnit() {
        return totalUnit;
    }

    public void setTotalUnit(String totalUnit) {
        this.totalUnit = totalUnit;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setSubunitName(String subunitName) {
        this.subunitName = subunitName;
    }
}
