/*
 * Checks the message enums of the utility packages. It checks that a constant's text is formatted
 * with its arguments and that an exception's message is its constant's text. It also checks that
 * every constant of each enum resolves to an entry.
 */
package com.valmeto.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.platform.utils.namerefresolver.NamerefresolverMsg;
import com.valmeto.platform.utils.relationalbrowse.RelationalbrowserMsg;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecConverterException;
import com.valmeto.platform.utils.sourcespecconverter.SourcespecconverterMsg;
import com.valmeto.platform.utils.statshelper.StatshelperMsg;

import java.util.Locale;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void constantWithArgumentsGivesItsSentence() {
        // Arguments fill the pattern's placeholders in order: read for the permission, ORA for the
        // connection name.
        assertEquals("Permission read is missing on connection ORA.", NamerefresolverMsg.getText(
                NamerefresolverMsg.NAMEREFRESOLVER_permission_connectionname_INSUFFICIENT_PERMISSION_EXCEPTION,
                "read", "ORA"));
        String text = SourcespecconverterMsg.getText(
                SourcespecconverterMsg.CONVERTER_FAILED_dso_RUNTIMECONFIG_NOTFOUND_EXCEPTION, "X");
        // The text must carry the argument and must not echo the constant's name, which contains
        // RUNTIMECONFIG, so the key has to have been resolved to a sentence.
        assertTrue(text, text.contains("X") && !text.contains("RUNTIMECONFIG"));
        // Without arguments the pattern comes back unformatted.
        assertEquals("The value cannot be converted to type {0}.",
                StatshelperMsg.getText(StatshelperMsg.VALUE_CANNOT_BE_CONVERTED_TO_TYPE_name));
    }

    @Test
    public void exceptionMessageIsTheConstantsText() {
        SourceSpecConverterException ex = new SourceSpecConverterException(
                SourcespecconverterMsg.CONVERTER_FAILED_message_EXCEPTION, "disk full");
        // The exception formats its constant with its argument, so the message is the full
        // sentence with disk full in place.
        assertEquals("The conversion failed: disk full", ex.getMessage());
        // Formatting the enum again with the default locale gives the same text, so getMessage
        // matches the default-locale text.
        assertEquals(ex.getMessage(), ex.getInfaMessageEnum().getText(Locale.getDefault(), "disk full"));
    }

    @Test
    public void everyConstantHasItsEntry() {
        // Each enum is walked over all its values, and the constant's name is the failure message,
        // so a constant without an entry is reported by name.
        for (Platform_utilsMsg m : Platform_utilsMsg.values()) {
            assertTrue(m.name(), Platform_utilsMsg.isAvailable(m));
        }
        for (MappingspecconverterMsg m : MappingspecconverterMsg.values()) {
            assertTrue(m.name(), MappingspecconverterMsg.isAvailable(m));
        }
        for (NamerefresolverMsg m : NamerefresolverMsg.values()) {
            assertTrue(m.name(), NamerefresolverMsg.isAvailable(m));
        }
        for (RelationalbrowserMsg m : RelationalbrowserMsg.values()) {
            assertTrue(m.name(), RelationalbrowserMsg.isAvailable(m));
        }
        for (SourcespecconverterMsg m : SourcespecconverterMsg.values()) {
            assertTrue(m.name(), SourcespecconverterMsg.isAvailable(m));
        }
        for (StatshelperMsg m : StatshelperMsg.values()) {
            assertTrue(m.name(), StatshelperMsg.isAvailable(m));
            // For this enum the text is also compared with the key itself, so an entry that only
            // echoes its key fails.
            assertFalse(m.name(), StatshelperMsg.getText(m).equals(m.getMsgKey()));
        }
    }
}
