package selvalio.now.com.nowriderapp;

/**
 * Type of Documents_activity's restService field; nothing calls it.
 */
public interface ApiInterface {
}
