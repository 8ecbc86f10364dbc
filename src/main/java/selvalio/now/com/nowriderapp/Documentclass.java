package selvalio.now.com.nowriderapp;

/**
 * One document the server expects from the driver: its type id, name, uploaded file and verification.
 */
public class Documentclass {
    private String id;
    private String itemname;
    private String file_path;
    private String verify;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemname() {
        return itemname;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getVerify() {
        return verify;
    }
}
