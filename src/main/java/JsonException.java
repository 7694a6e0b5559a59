/**
 * Thrown when JSON text cannot be parsed or a value is not found.
 */
public class JsonException extends Exception {

    /**
     * When built by JsonTokenizer.syntaxError, the message ends with the position.
     */
    public JsonException(String message) {
        super(message);
    }
}
