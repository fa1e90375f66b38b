package edu.garvenex.sporttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A body part that groups exercises. Its id is the 1-based position in R.array.bodyparts.
 */
public class Bodypart extends Base implements Parcelable {

    private long id;
    private String name;
    private int image;

    public Bodypart() {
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

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public Bodypart(Parcel parcel) {
        id = parcel.readLong();
        name = parcel.readString();
        image = parcel.readInt();
    }

    public static final Parcelable.Creator<Bodypart> CREATOR = new Parcelable.Creator<Bodypart>() {

        public Bodypart createFromParcel(Parcel in) {
            return new Bodypart(in);
        }

        public Bodypart[] newArray(int size) {
            return new Bodypart[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeInt(image);
    }

    public int getImage() {
        return this.image;
    }

    public String getItemTitle() {
        return this.name;
    }

}
