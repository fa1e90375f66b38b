package edu.garvenex.sporttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import edu.garvenex.sporttrack.R;

/**
 * A training routine made of days. At most one routine is current, the one a workout starts from.
 */
public class Routine extends Base implements Parcelable {

    private long id;
    private String name;
    private String description;
    private boolean current;
    private int numDays;

    public Routine() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setNumDays(int numDays) {
        this.numDays = numDays;
    }

    /**
     * Mirrors the field order of writeToParcel. current travels as a byte, 1 for true. The context
     * is not parcelled.
     */
    public Routine(Parcel parcel) {
        id = parcel.readLong();
        name = parcel.readString();
        description = parcel.readString();
        current = parcel.readByte() == 1;
        numDays = parcel.readInt();
    }

    public static final Parcelable.Creator<Routine> CREATOR = new Parcelable.Creator<Routine>() {

        public Routine createFromParcel(Parcel in) {
            return new Routine(in);
        }

        public Routine[] newArray(int size) {
            return new Routine[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeByte((byte) (current ? 1 : 0));
        parcel.writeInt(numDays);
    }

    public String getItemTitle() {
        return this.name;
    }

    /**
     * The number of days, for example "3 days". Needs the context set.
     */
    public String getItemSubtitle() {
        return context.getString(R.string.routine_item_subtitle, numDays);
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isDeletable() {
        return true;
    }

    /**
     * The current routine stands out in the list.
     */
    public boolean isHighlighted() {
        return this.current;
    }

}
