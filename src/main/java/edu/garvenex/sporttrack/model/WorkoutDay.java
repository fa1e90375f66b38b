package edu.garvenex.sporttrack.model;

import edu.garvenex.sporttrack.utils.Utils;

import java.util.Date;

/**
 * One logged set of a workout session joined with its exercise, as listed in the workout history.
 * id is the id of the logged set.
 */
public class WorkoutDay extends Base {

    private long id;
    private String exercise;
    private String bodypart;
    private Double weight;
    private String weightUnit;
    private int reps;
    private int rest;
    private Date logDate;

    public WorkoutDay() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setExercise(String exercise) {
        this.exercise = exercise;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public String getItemTitle() {
        return this.exercise;
    }

    public String getItemSubtitle() {
        return this.bodypart;
    }

    /**
     * Formatted as in LogSet, for example "62.5 kg".
     */
    public String getItemWeight() {
        return Utils.formatNumber(this.weight) + " " + this.weightUnit;
    }

    public String getItemReps() {
        return String.valueOf(this.reps);
    }

    public String getItemRest() {
        return String.valueOf(this.rest);
    }

}
