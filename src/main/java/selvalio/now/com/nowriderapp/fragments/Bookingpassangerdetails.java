/*
 * A plain holder of eight string fields for one past booking; setters store values unchecked and
 * getters return them, or null if never set. Only id, trip start and end times, total and
 * passenger name have getters; the picture and the two points can only be set.
 */
package selvalio.now.com.nowriderapp.fragments;

/**
 * One booking of the driver's history list.
 */
public class Bookingpassangerdetails {
    private String id;
    private String start_trip_time;
    private String end_trip_time;
    private String passenger_picture;
    /**
     * Kept as text, so this class does no number parsing, formatting or rounding of the total.
     */
    private String total;
    private String passenger_name;
    private String pickup_point;
    private String drop_point;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setStart_trip_time(String start_trip_time) {
        this.start_trip_time = start_trip_time;
    }

    public String getStart_trip_time() {
        return start_trip_time;
    }

    public void setEnd_trip_time(String end_trip_time) {
        this.end_trip_time = end_trip_time;
    }

    public String getEnd_trip_time() {
        return end_trip_time;
    }

    public void setPassenger_picture(String passenger_picture) {
        this.passenger_picture = passenger_picture;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPickup_point(String pickup_point) {
        this.pickup_point = pickup_point;
    }

    public void setDrop_point(String drop_point) {
        this.drop_point = drop_point;
    }
}
