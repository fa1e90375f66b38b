package edu.garvenex.sporttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import edu.garvenex.sporttrack.R;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.Date;

/**
 * One day of a routine. position is the day number shown to the user, and lastLogged and numPlans
 * show the progress on that day.
 */
public class Day extends Base implements Parcelable {

    private long id;
    private int position;
    private String name;
    private long idRoutine;
    private Date lastLogged;
    private int numPlans;

    public Day() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getIdRoutine() {
        return idRoutine;
    }

    public void setIdRoutine(long idRoutine) {
        this.idRoutine = idRoutine;
    }

    /**
     * The start of the latest session of this day, or null when it was never logged.
     */
    public void setLastLogged(Date lastLogged) {
        this.lastLogged = lastLogged;
    }

    public int getNumPlans() {
        return numPlans;
    }

    public void setNumPlans(int numPlans) {
        this.numPlans = numPlans;
    }

    /**
     * Mirrors the field order of writeToParcel. The context is not parcelled, so set it again
     * before getItemTitle or getItemSubtitle.
     */
    public Day(Parcel parcel) {
        id = parcel.readLong();
        position = parcel.readInt();
        name = parcel.readString();
        idRoutine = parcel.readLong();
        lastLogged = (Date) parcel.readSerializable();
        numPlans = parcel.readInt();
    }

    public static final Parcelable.Creator<Day> CREATOR = new Parcelable.Creator<Day>() {

        public Day createFromParcel(Parcel in) {
            return new Day(in);
        }

        public Day[] newArray(int size) {
            return new Day[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeInt(position);
        parcel.writeString(name);
        parcel.writeLong(idRoutine);
        parcel.writeSerializable(lastLogged);
        parcel.writeInt(numPlans);
    }

    /**
     * Day number and name, for example "Day 2: Legs".
     */
    public String getItemTitle() {
        return context.getString(R.string.day_item_title, position, name);
    }

    /**
     * Number of plans and the date last logged, for example "4 exercises · last logged 05/03/2024",
     * or the never-logged text when no session exists.
     */
    public String getItemSubtitle() {
        if (lastLogged == null) {
            return context.getString(R.string.day_never_logged, numPlans);
        }
        return context.getString(R.string.day_item_subtitle, numPlans,
                Utils.formatDate(lastLogged, "dd/MM/yyyy"));
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isDeletable() {
        return true;
    }

}
