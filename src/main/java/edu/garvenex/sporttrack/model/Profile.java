package edu.garvenex.sporttrack.model;

import java.util.Date;

/**
 * The user's profile. gender is an index into R.array.genders, -1 when not set; height and weight
 * are null until set.
 */
public class Profile {

    private String name;
    private Date dob;
    private int gender;
    private Double height;
    private Double weight;

    public Profile() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDob() {
        return dob;
    }

    public void setDob(Date dob) {
        this.dob = dob;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

}
