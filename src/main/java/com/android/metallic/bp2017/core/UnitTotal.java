package com.android.metallic.bp2017.core;

/**
 * One leaderboard row: a team, business unit or country and its total units.
 */
public class UnitTotal {
    private String name;
    private String units;
    private String countryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnits() {
        return units;
    }

    public void setTotalUnit(String units) {
        this.units = units;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
