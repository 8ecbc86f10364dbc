package selvalio.now.com.nowriderapp;

/**
 * Type of loginactivty's communicator field; nothing calls it.
 */
public interface Communicator {
}
