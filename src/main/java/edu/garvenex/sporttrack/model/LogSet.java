/*
 * Records one performed set of a logged exercise: when it happened, the weight and its unit, reps,
 * rest, and its position in the sequence. It is parcelled field by field, and the Parcel
 * constructor reads in the order writeToParcel writes. The getItem methods render these values as
 * list-row strings.
 */
package edu.garvenex.sporttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import edu.garvenex.sporttrack.utils.Utils;

import java.util.Date;

public class LogSet extends Base implements Parcelable {

    private long id;
    private long idLog;
    private Date setDate;
    /**
     * A boxed Double so a set can have no weight; getItemWeight then shows only the unit.
     */
    private Double weight;
    private String weightUnit;
    private int reps;
    private int rest;
    /**
     * Readable only through getItemSets, which shows it as the set number.
     */
    private int pos;

    public LogSet() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdLog() {
        return idLog;
    }

    public void setIdLog(long idLog) {
        this.idLog = idLog;
    }

    public int getReps() {
        return reps;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Date getSetDate() {
        return setDate;
    }

    public void setSetDate(Date setDate) {
        this.setDate = setDate;
    }

    public int getRest() {
        return rest;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public LogSet(Parcel parcel) {
        id = parcel.readLong();
        idLog = parcel.readLong();
        // Date is Serializable, so it goes through writeSerializable; a null date is written and
        // read back as null.
        setDate = (Date) parcel.readSerializable();
        // weight travels boxed, so a set without weight comes back without one.
        weight = (Double) parcel.readValue(Double.class.getClassLoader());
        weightUnit = parcel.readString();
        reps = parcel.readInt();
        rest = parcel.readInt();
        pos = parcel.readInt();
    }

    public static final Parcelable.Creator<LogSet> CREATOR = new Parcelable.Creator<LogSet>() {

        public LogSet createFromParcel(Parcel in) {
            return new LogSet(in);
        }

        public LogSet[] newArray(int size) {
            return new LogSet[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeLong(idLog);
        // Each write here matches one read in the Parcel constructor in the same position.
        // writeValue records the type of the nullable weight so readValue can restore the number
        // or null.
        parcel.writeSerializable(setDate);
        parcel.writeValue(weight);
        parcel.writeString(weightUnit);
        parcel.writeInt(reps);
        parcel.writeInt(rest);
        parcel.writeInt(pos);
    }

    public String getItemSets() {
        return String.valueOf(this.pos);
    }

    public String getItemReps() {
        return String.valueOf(this.reps);
    }

    public String getItemRest() {
        return String.valueOf(this.rest);
    }

    public String getItemWeight() {
        // Weight 62.5 with unit kg gives "62.5 kg", and 60.0 gives "60 kg" because formatNumber
        // drops a zero decimal. A null weight leaves an empty number before the unit.
        return Utils.formatNumber(this.weight) + " " + this.weightUnit;
    }

}
