/*
 * Plain holder filled one setter at a time and read through getters whose names differ from the
 * fields: getImageUrl returns photoUrl, getCountry returns countryName and getUnit returns
 * sportsUnits. userId, firstName, lastName and challengeName have setters but no getters here, so
 * they can be stored but not read back through this class. Units and bonus are kept as strings,
 * with no parsing or range check on the way in.
 */
package com.android.metallic.bp2017.core;

import java.util.ArrayList;

/**
 * The user's team as ProfileParser reads it: the team's details, total units and members.
 */
public class MemberProfile {
    private String userId;
    private String firstName;
    private String lastName;
    private String photoUrl;
    private String teamName;
    private String countryName;
    private String challengeName;
    private String businessUnit;
    private String bonus;
    private String sportsUnits;
    /**
     * Starts as an empty list, so getSports returns a non-null list until setSportsList replaces
     * it.
     */
    private ArrayList<TeamSport> sports = new ArrayList<TeamSport>();

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public String getCountry() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public String getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(String businessUnit) {
        this.businessUnit = businessUnit;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getUnit() {
        return sportsUnits;
    }

    public void setSportsUnits(String sportsUnits) {
        this.sportsUnits = sportsUnits;
    }

    public ArrayList<TeamSport> getSports() {
        return sports;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getSports; passing null makes getSports return null.
     */
    public void setSportsList(ArrayList<TeamSport> sports) {
        this.sports = sports;
    }
}
