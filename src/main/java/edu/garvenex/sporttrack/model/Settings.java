/*
 * Holds the user's units and plan defaults as plain fields with getters and setters and no checks,
 * so any string or int is stored exactly as given. A new instance has null units and zero sets,
 * reps and rest until a caller sets them.
 */
package edu.garvenex.sporttrack.model;

/**
 * The user's default units and the default sets, reps and rest of new plans.
 */
public class Settings {

    private String distanceUnit;
    private String weightUnit;
    private String heightUnit;
    private int sets;
    private int reps;
    private int rest;

    /**
     * Leaves every field at its Java default; nothing here fills in a unit, so the unit getters
     * return null until the matching setter has run.
     */
    public Settings() {
        super();
    }

    /**
     * "km" or "mi", as Utils reads it.
     */
    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public int getReps() {
        return reps;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }

    public int getRest() {
        return rest;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

}
