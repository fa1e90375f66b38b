package edu.garvenex.sporttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import edu.garvenex.sporttrack.R;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One recorded sport session. idSport runs from 1 to 7 as in Sport.ICONS. distance is stored
 * already converted to unit, and a workout (sport 7) holds its planned exercises in logPlans.
 */
public class Session extends Base implements Parcelable {

    private long id;
    private long idSport;
    private Date start;
    private Date finish;
    private long idDay;
    private String dayName;
    private double speed;
    private double distance;
    private String unit;
    private double calories;
    private List<LogPlan> logPlans;

    /**
     * logPlans starts empty, so callers can add to getLogPlans right away.
     */
    public Session() {
        super();
        this.logPlans = new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdSport() {
        return idSport;
    }

    public void setIdSport(long idSport) {
        this.idSport = idSport;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getFinish() {
        return finish;
    }

    public void setFinish(Date finish) {
        this.finish = finish;
    }

    public long getIdDay() {
        return idDay;
    }

    public void setIdDay(long idDay) {
        this.idDay = idDay;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public List<LogPlan> getLogPlans() {
        return logPlans;
    }

    public void setLogPlans(List<LogPlan> logPlans) {
        this.logPlans = logPlans;
    }

    /**
     * Mirrors the field order of writeToParcel. The dates travel as Serializables and may come
     * back null. logPlans is read into a new list, so it is never null, but the LogSets of each
     * LogPlan are not parcelled. The context is not parcelled either.
     */
    public Session(Parcel parcel) {
        id = parcel.readLong();
        idSport = parcel.readLong();
        start = (Date) parcel.readSerializable();
        finish = (Date) parcel.readSerializable();
        idDay = parcel.readLong();
        dayName = parcel.readString();
        speed = parcel.readDouble();
        distance = parcel.readDouble();
        unit = parcel.readString();
        calories = parcel.readDouble();
        logPlans = new ArrayList<>();
        parcel.readTypedList(logPlans, LogPlan.CREATOR);
    }

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {

        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        public Session[] newArray(int size) {
            return new Session[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a wire format shared with the Parcel constructor. A new field goes at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeLong(idSport);
        parcel.writeSerializable(start);
        parcel.writeSerializable(finish);
        parcel.writeLong(idDay);
        parcel.writeString(dayName);
        parcel.writeDouble(speed);
        parcel.writeDouble(distance);
        parcel.writeString(unit);
        parcel.writeDouble(calories);
        parcel.writeTypedList(logPlans);
    }

    /**
     * The icon of the sport, taken from Sport.ICONS by idSport - 1.
     */
    public int getImage() {
        return Sport.ICONS[(int) this.idSport - 1];
    }

    /**
     * The sport name from R.array.sports, by idSport - 1. Needs the context set.
     */
    public String getItemTitle() {
        return context.getResources().getStringArray(R.array.sports)[(int) this.idSport - 1];
    }

    /**
     * Start time, then the elapsed time once finished, then the distance for the route sports
     * (1 to 5) or the day name for a workout (7). For example "18:05 · 0:32:10 · 5.2 km".
     */
    public String getItemSubtitle() {
        StringBuilder subtitle = new StringBuilder(Utils.formatDate(this.start, "HH:mm"));
        if (this.finish != null) {
            subtitle.append(" · ").append(Utils.formatTime(this.start, this.finish));
        }
        if (this.idSport >= Utils.SPORT_CYCLING && this.idSport <= Utils.SPORT_SKIING) {
            subtitle.append(" · ").append(Utils.formatNumber(this.distance)).append(" ").append(this.unit);
        } else if (this.idSport == Utils.SPORT_WORKOUT && this.dayName != null) {
            subtitle.append(" · ").append(this.dayName);
        }
        return subtitle.toString();
    }

}
