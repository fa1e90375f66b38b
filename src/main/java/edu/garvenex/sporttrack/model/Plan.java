package edu.garvenex.sporttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An exercise planned for a routine day, with its sets, reps and rest. exerciseName and bodypart
 * are filled only by PlanDatabaseHelper.getAll, for display.
 */
public class Plan extends Base implements Parcelable {

    private long id;
    private long idDay;
    private long idExercise;
    private int position;
    private int sets;
    private int reps;
    private int rest;
    private String exerciseName;
    private String bodypart;

    public Plan() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdDay() {
        return idDay;
    }

    public void setIdDay(long idDay) {
        this.idDay = idDay;
    }

    public long getIdExercise() {
        return idExercise;
    }

    public void setIdExercise(long idExercise) {
        this.idExercise = idExercise;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getBodypart() {
        return bodypart;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public Plan(Parcel parcel) {
        id = parcel.readLong();
        idDay = parcel.readLong();
        idExercise = parcel.readLong();
        position = parcel.readInt();
        sets = parcel.readInt();
        reps = parcel.readInt();
        rest = parcel.readInt();
        exerciseName = parcel.readString();
        bodypart = parcel.readString();
    }

    public static final Parcelable.Creator<Plan> CREATOR = new Parcelable.Creator<Plan>() {

        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        public Plan[] newArray(int size) {
            return new Plan[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeLong(idDay);
        parcel.writeLong(idExercise);
        parcel.writeInt(position);
        parcel.writeInt(sets);
        parcel.writeInt(reps);
        parcel.writeInt(rest);
        parcel.writeString(exerciseName);
        parcel.writeString(bodypart);
    }

    public String getItemTitle() {
        return this.exerciseName;
    }

    public String getItemSubtitle() {
        return this.bodypart;
    }

    public String getItemSets() {
        return String.valueOf(this.sets);
    }

    public String getItemReps() {
        return String.valueOf(this.reps);
    }

    public String getItemRest() {
        return String.valueOf(this.rest);
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isDeletable() {
        return true;
    }

    /**
     * A tap on a plan does nothing. It is edited or deleted from its swipe buttons.
     */
    public boolean isSelectable() {
        return false;
    }

}
