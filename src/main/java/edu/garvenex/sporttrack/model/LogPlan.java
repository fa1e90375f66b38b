/*
 * Holds one exercise within a logged session: the planned set, rep and rest targets, plus the list
 * of sets actually performed. Instances travel between Android components as Parcels.
 * writeToParcel flattens every field and then the nested LogSet list, and CREATOR rebuilds them
 * through the Parcel constructor in the same order. The getItem methods and isHighlighted turn the
 * counters into display strings and a completion flag for list rows.
 */
package edu.garvenex.sporttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LogPlan extends Base implements Parcelable {

    private long id;
    private long idSession;
    private long idExercise;
    private long idPlan;
    private String exerciseName;
    private String bodypart;
    /**
     * Starts as an empty list so getItemSets can count entries on a freshly built plan; setLogSets
     * replaces the reference with the caller's list as given.
     */
    private List<LogSet> logSets;
    private int position;
    private int sets;
    private int reps;
    private int rest;
    /**
     * A counter kept apart from logSets; isHighlighted reads this value and not logSets.size(), so
     * the two can differ if only one is updated.
     */
    private int logged;

    public LogPlan() {
        super();
        this.logSets = new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdSession() {
        return idSession;
    }

    public void setIdSession(long idSession) {
        this.idSession = idSession;
    }

    public long getIdExercise() {
        return idExercise;
    }

    public void setIdExercise(long idExercise) {
        this.idExercise = idExercise;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public String getBodypart() {
        return bodypart;
    }

    public List<LogSet> getLogSets() {
        return logSets;
    }

    public void setLogSets(List<LogSet> logSets) {
        this.logSets = logSets;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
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

    public int getPosition() {
        return position;
    }

    public int getLogged() {
        return logged;
    }

    public void setLogged(int logged) {
        this.logged = logged;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getIdPlan() {
        return idPlan;
    }

    public void setIdPlan(long idPlan) {
        this.idPlan = idPlan;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both methods must change
     * together.
     */
    public LogPlan(Parcel parcel) {
        id = parcel.readLong();
        idSession = parcel.readLong();
        idExercise = parcel.readLong();
        exerciseName = parcel.readString();
        bodypart = parcel.readString();
        position = parcel.readInt();
        sets = parcel.readInt();
        reps = parcel.readInt();
        rest = parcel.readInt();
        logged = parcel.readInt();
        idPlan = parcel.readLong();
        // Each nested LogSet is rebuilt through LogSet.CREATOR, which works because writeTypedList
        // wrote the list as the last item.
        logSets = parcel.createTypedArrayList(LogSet.CREATOR);
    }

    /**
     * The Parcelable contract needs this: createFromParcel unflattens one plan through the Parcel
     * constructor, and newArray allocates typed arrays.
     */
    public static final Parcelable.Creator<LogPlan> CREATOR = new Parcelable.Creator<LogPlan>() {

        public LogPlan createFromParcel(Parcel in) {
            return new LogPlan(in);
        }

        public LogPlan[] newArray(int size) {
            return new LogPlan[size];
        }

    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeLong(idSession);
        parcel.writeLong(idExercise);
        parcel.writeString(exerciseName);
        parcel.writeString(bodypart);
        parcel.writeInt(position);
        parcel.writeInt(sets);
        parcel.writeInt(reps);
        parcel.writeInt(rest);
        parcel.writeInt(logged);
        parcel.writeLong(idPlan);
        // Each LogSet writes itself through its own writeToParcel, so LogSet's field order is
        // matched inside LogSet alone.
        parcel.writeTypedList(logSets);
    }

    public String getItemTitle() {
        return this.exerciseName;
    }

    public String getItemSubtitle() {
        return this.bodypart;
    }

    public String getItemSets() {
        // Shows performed against planned sets; for example, 2 entries in logSets with sets = 4
        // gives "2/4".
        return String.format("%s/%s", logSets.size(), sets);
    }

    public String getItemReps() {
        return String.valueOf(reps);
    }

    public String getItemRest() {
        return String.valueOf(rest);
    }

    public boolean isHighlighted() {
        // True once the logged counter reaches the planned count: logged 3 with sets 4 is false,
        // and 4 with 4 is true. With sets left at 0 it is true from the start.
        return this.logged >= this.sets;
    }

}
