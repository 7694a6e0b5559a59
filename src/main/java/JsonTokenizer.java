/**
 * Reads JSON text one character at a time for JsonArray: strings, nested arrays, numbers,
 * true, false and null.
 */
public final class JsonTokenizer {
    private String text;
    private int index;

    public JsonTokenizer(String text) {
        this.text = text;
        this.index = 0;
    }

    /**
     * Steps back one character, so that the character read last is read again.
     */
    public void back() {
        // At the start this does nothing.
        if (this.index > 0) {
            this.index--;
        }
    }

    /**
     * Gives the next character, or 0 past the end.
     */
    private char read() {
        char c = this.index < this.text.length() ? this.text.charAt(this.index) : 0;
        // The index moves on even past the end, so one back always undoes one read.
        this.index++;
        return c;
    }

    /**
     * Gives the next character that is not white space, or 0 past the end.
     */
    public char nextClean() {
        char c = read();
        // Every control character counts as white space. 0 stops the loop at the end.
        while (c != 0 && c <= ' ') {
            c = read();
        }
        return c;
    }

    /**
     * Reads a string (String), an array (JsonArray), a number (Integer, Long or Double), true,
     * false (Boolean) or null.
     */
    public Object nextValue() throws JsonException {
        char c = nextClean();
        // Single quotes are accepted too, and the string must close with the same quote that
        // opened it.
        if (c == '"' || c == '\'') {
            return readString(c);
        }
        if (c == '[') {
            // Steps back so that JsonArray reads the '[' itself.
            back();
            return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        // An unquoted token ends at white space, at the end of the text, or at any of these
        // delimiters.
        while (c > ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = read();
        }
        // The delimiter is left to be read by the caller.
        back();
        String s = sb.toString();
        // Reached when the value starts at a delimiter, as in "[,1]".
        if (s.length() == 0) {
            throw syntaxError("Missing value");
        }
        if (s.equals("true")) {
            return new Boolean(true);
        }
        if (s.equals("false")) {
            return new Boolean(false);
        }
        if (s.equals("null")) {
            return null;
        }
        try {
            // The narrowest type comes first: "42" gives an Integer, "3000000000" a Long, and
            // "1.5" or "1e3" a Double.
            return new Integer(Integer.parseInt(s));
        } catch (NumberFormatException e) {
        }
        try {
            return new Long(Long.parseLong(s));
        } catch (NumberFormatException e) {
        }
        try {
            return new Double(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            throw syntaxError("Bad value " + s);
        }
    }

    private String readString(char quote) throws JsonException {
        StringBuffer sb = new StringBuffer();
        while (true) {
            char c = read();
            // A raw line break inside a string is an error.
            if (c == 0 || c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                c = read();
                switch (c) {
                    case 'b':
                        c = '\b';
                        break;
                    case 't':
                        c = '\t';
                        break;
                    case 'n':
                        c = '\n';
                        break;
                    case 'f':
                        c = '\f';
                        break;
                    case 'r':
                        c = '\r';
                        break;
                    case 'u':
                        try {
                            c = (char) Integer.parseInt(this.text.substring(this.index, this.index + 4), 16);
                        } catch (RuntimeException e) {
                            throw syntaxError("Bad escape");
                        }
                        this.index += 4;
                        break;
                    // Any other escaped character stands for itself, as in \" or \\.
                    default:
                        break;
                }
            }
            sb.append(c);
        }
    }

    /**
     * Makes the exception for a parse error at the current position.
     */
    public JsonException syntaxError(String message) {
        // The index is one past the last character read.
        return new JsonException(message + " at character " + this.index);
    }
}
