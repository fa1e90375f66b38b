package edu.garvenex.sporttrack.model;

import android.location.Location;

import java.util.Date;

/**
 * A stored position of a session's route.
 */
public class Point {

    private long id;
    private long idSession;
    private double latitude;
    private double longitude;
    private Date date;

    public Point() {
        super();
    }

    /**
     * Builds the point for a location fix of the session. The date is the fix time, not the time
     * of the call.
     */
    public static Point createPoint(Session session, Location location) {
        Point point = new Point();
        point.idSession = session.getId();
        point.latitude = location.getLatitude();
        point.longitude = location.getLongitude();
        point.date = new Date(location.getTime());
        return point;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdSession() {
        return idSession;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getDate() {
        return date;
    }

}
