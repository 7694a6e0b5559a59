/*
 * Parses a JSON array from a tokenizer into a Vector and gives indexed read access to the
 * elements. Either ',' or ';' separates values, an empty slot stores null, and a separator just
 * before ']' is allowed.
 */
import java.util.Vector;

public final class JsonArray {
    private Vector elements;

    public JsonArray() {
        this.elements = new Vector();
    }

    public JsonArray(JsonTokenizer tokenizer) throws JsonException {
        this();
        if (tokenizer.nextClean() != '[') {
            throw tokenizer.syntaxError("A JSONArray text must start with '['");
        }
        if (tokenizer.nextClean() != ']') {
            tokenizer.back();
            while (true) {
                // A separator where a value should be, as in [1,,2], stores null and is pushed
                // back for the switch below, giving [1, null, 2].
                if (tokenizer.nextClean() == ',') {
                    tokenizer.back();
                    this.elements.addElement(null);
                } else {
                    tokenizer.back();
                    this.elements.addElement(tokenizer.nextValue());
                }
                switch (tokenizer.nextClean()) {
                    case ',':
                    case ';':
                        // A separator followed directly by ']' ends the array, so [1,2,] yields
                        // two elements.
                        if (tokenizer.nextClean() != ']') {
                            tokenizer.back();
                            break;
                        } else {
                            return;
                        }
                    case ']':
                        return;
                    default:
                        throw tokenizer.syntaxError("Expected a ',' or ']'");
                }
            }
        }
    }

    public final Object getElement(int index) throws JsonException {
        // Out-of-range indexes and stored nulls both end in a JsonException, never a null return.
        Object elementAt = index >= 0 && index < this.elements.size() ? this.elements.elementAt(index) : null;
        if (elementAt == null) {
            throw new JsonException(new StringBuffer().append("JSONArray[").append(index).append("] not found.").toString());
        }
        return elementAt;
    }

    public final int getSize() {
        return this.elements.size();
    }
}
