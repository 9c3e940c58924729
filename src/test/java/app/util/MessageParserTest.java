package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageParserTest {

    @Test
    public void findsTheValueOfAPresentTag() {
        assertEquals("restart", MessageParser.getValue("<msg><cmd>restart</cmd><id>7</id></msg>", "cmd"));
        assertTrue(MessageParser.hasTag("<msg><cmd>restart</cmd></msg>", "cmd"));
    }

    @Test
    public void absentOrUnclosedTagGivesEmptyValue() {
        assertEquals("", MessageParser.getValue("<msg><id>7</id></msg>", "cmd"));
        assertFalse(MessageParser.hasTag("<msg><id>7</id></msg>", "cmd"));
        assertEquals("", MessageParser.getValue("<msg><cmd>restart</msg>", "cmd"));
    }

    @Test
    public void nestedElementsAreKeptAndEmptyTagIsPresent() {
        assertEquals("<is_mac>true</is_mac>", MessageParser.getValue("<sessioninfo><is_mac>true</is_mac></sessioninfo>", "sessioninfo"));
        assertEquals("", MessageParser.getValue("<a><note></note></a>", "note"));
        assertTrue(MessageParser.hasTag("<a><note></note></a>", "note"));
    }
}
