package selvalio.now.com.nowriderapp;

import org.json.JSONObject;

/**
 * Holds the "data" and "result" parts of a login answer.
 */
public class DriverDetail {
    private JSONObject data;
    private JSONObject result;

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }
}
