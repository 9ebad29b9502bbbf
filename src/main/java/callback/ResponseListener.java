package callback;

/**
 * Marks the receiver of a command's response or failure.
 */
public interface ResponseListener {
}
