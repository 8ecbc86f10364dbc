/*
 * A plain holder of thirteen string fields with no checks: every setter stores its argument as
 * given, null included, and a getter returns the last value set, or null if none was set. Only the
 * name, the two points and the four coordinates have getters; the other fields can be set but not
 * read.
 */
package selvalio.now.com.nowriderapp;

/**
 * One row of the current-job table, as Database reads it back.
 */
public class Currentjobdetail {
    private String id;
    private String pickup_point;
    private String drop_point;
    private String picklat;
    /**
     * Pickup longitude kept as text; Homefragment.drawroute joins it with picklat as "lat,lng" for
     * the origin of the directions request.
     */
    private String picklon;
    private String droplat;
    /**
     * Drop longitude kept as text; drawroute sends droplat + "," + droplan as the destination.
     */
    private String droplan;
    private String contact_no;
    private String email;
    /**
     * Text that Homefragment.showjob puts into the job name view.
     */
    private String name;
    private String picture_path;
    private String bookingcancelcharges;
    private String timestamp;

    public void setId(String id) {
        this.id = id;
    }

    public void setPickup_point(String pickup_point) {
        this.pickup_point = pickup_point;
    }

    public String getPickup_point() {
        return pickup_point;
    }

    public void setDrop_point(String drop_point) {
        this.drop_point = drop_point;
    }

    public String getDrop_point() {
        return drop_point;
    }

    public void setPicklat(String picklat) {
        this.picklat = picklat;
    }

    public String getPicklat() {
        return picklat;
    }

    public void setPicklon(String picklon) {
        this.picklon = picklon;
    }

    public String getPicklon() {
        return picklon;
    }

    public void setDroplat(String droplat) {
        this.droplat = droplat;
    }

    public String getDroplat() {
        return droplat;
    }

    public void setDroplan(String droplan) {
        this.droplan = droplan;
    }

    public String getDroplan() {
        return droplan;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    public void setBookingcancelcharges(String bookingcancelcharges) {
        this.bookingcancelcharges = bookingcancelcharges;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
