/*
 * Feeds bracketed text through a JsonTokenizer into JsonArray and checks the parsed elements,
 * including nested arrays and empty slots. Input without a separator between values, or without an
 * opening bracket, must fail with JsonException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonArrayTest {

    @Test
    public void parsesValuesNestedArraysAndEmptySlots() throws JsonException {
        JsonArray array = new JsonArray(new JsonTokenizer("[1,\"a\",[2],,true]"));
        // The slot between the two adjacent commas still counts, so there are five elements.
        assertEquals(5, array.getSize());
        assertEquals(new Integer(1), array.getElement(0));
        assertEquals("a", array.getElement(1));
        JsonArray inner = (JsonArray) array.getElement(2);
        assertEquals(1, inner.getSize());
        assertEquals(new Integer(2), inner.getElement(0));
        assertEquals(Boolean.TRUE, array.getElement(4));
        try {
            // The empty slot holds null, and getElement reports it with JsonException rather than
            // returning it.
            array.getElement(3);
            fail("the empty slot is null and reads as not found");
        } catch (JsonException expected) {
        }
        assertEquals(0, new JsonArray(new JsonTokenizer("[]")).getSize());
    }

    @Test(expected = JsonException.class)
    public void missingSeparatorIsASyntaxError() throws JsonException {
        new JsonArray(new JsonTokenizer("[1 2]"));
    }

    @Test(expected = JsonException.class)
    public void textMustStartWithBracket() throws JsonException {
        new JsonArray(new JsonTokenizer("{1}"));
    }
}
