/*
 * A plain holder of twelve string fields for one driver record; setters store values unchecked.
 * Only api_key, contact_no, email, first_name and picture_path can be read back.
 * commanvaribles.showdata takes the last row Database returns and copies its email and api key
 * into shared state, and LoginTest checks the email and key that login stored here.
 */
package selvalio.now.com.nowriderapp;

/**
 * One stored driver row, as Database reads it back.
 */
public class ResponcesDriverdata {
    private String address;
    /**
     * Copied by showdata into commanvaribles.apikey, which requests send as "api_key"; LoginTest
     * expects it to equal the "apikey" preference.
     */
    private String api_key;
    private String contact_no;
    private String active;
    private String device_id;
    /**
     * Copied by showdata into commanvaribles.globalObj.emailstatus.
     */
    private String email;
    private String first_name;
    private String last_name;
    private String picture_path;
    private String gender;
    private String status;
    private String typeid;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
