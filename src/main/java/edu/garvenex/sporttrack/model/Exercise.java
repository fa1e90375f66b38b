package edu.garvenex.sporttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An exercise of the catalogue. type is the built-in or custom label set by the helper, and
 * selectionMode marks exercises listed for picking, which cannot be edited or deleted.
 */
public class Exercise extends Base implements Parcelable {

    private long id;
    private long idBodypart;
    private boolean builtIn;
    private String name;
    private String description;
    private boolean selectionMode;
    private String type;

    public Exercise() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdBodypart() {
        return idBodypart;
    }

    public void setIdBodypart(long idBodypart) {
        this.idBodypart = idBodypart;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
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

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Mirrors the field order of writeToParcel. Booleans travel as bytes, 1 for true.
     */
    public Exercise(Parcel parcel) {
        id = parcel.readLong();
        idBodypart = parcel.readLong();
        builtIn = parcel.readByte() == 1;
        name = parcel.readString();
        description = parcel.readString();
        selectionMode = parcel.readByte() == 1;
        type = parcel.readString();
    }

    public static final Parcelable.Creator<Exercise> CREATOR = new Parcelable.Creator<Exercise>() {

        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeLong(idBodypart);
        parcel.writeByte((byte) (builtIn ? 1 : 0));
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeByte((byte) (selectionMode ? 1 : 0));
        parcel.writeString(type);
    }

    public String getItemTitle() {
        return this.name;
    }

    public String getItemSubtitle() {
        return this.type;
    }

    /**
     * Only custom exercises can be edited, and never while picking one.
     */
    public boolean isEditable() {
        return !this.builtIn && !this.selectionMode;
    }

    /**
     * Same rule as isEditable: built-in exercises are never deleted.
     */
    public boolean isDeletable() {
        return !this.builtIn && !this.selectionMode;
    }

}
