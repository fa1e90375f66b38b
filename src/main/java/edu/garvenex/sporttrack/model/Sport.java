package edu.garvenex.sporttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import edu.garvenex.sporttrack.R;

/**
 * A sport the user can record. Ids run from 1 to 7 in the order of R.array.sports and ICONS.
 */
public class Sport extends Base implements Parcelable {

    /**
     * Icon of each sport, indexed by id - 1: cycling, mountain biking, rowing, running, skiing,
     * timed and workout.
     */
    public static final int[] ICONS = {
            R.drawable.log_cycling,
            R.drawable.log_moutbiking,
            R.drawable.log_rowing,
            R.drawable.log_running,
            R.drawable.log_skiing,
            R.drawable.log_timed,
            R.drawable.log_workout
    };

    private long id;
    private String name;
    private int icon;

    public Sport() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public Sport(Parcel parcel) {
        id = parcel.readLong();
        name = parcel.readString();
        icon = parcel.readInt();
    }

    public static final Parcelable.Creator<Sport> CREATOR = new Parcelable.Creator<Sport>() {

        public Sport createFromParcel(Parcel in) {
            return new Sport(in);
        }

        public Sport[] newArray(int size) {
            return new Sport[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeInt(icon);
    }

    public int getImage() {
        return this.icon;
    }

    public String getItemTitle() {
        return this.name;
    }

}
