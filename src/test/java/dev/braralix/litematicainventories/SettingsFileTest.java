/*
 * Loads a settings file full of outdated and out-of-range values, then checks every field after
 * migration, clamping and defaults. It then saves, checks the written JSON, and confirms that no
 * temporary file is left behind.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SettingsFileTest
{
    @Test
    void oldFileLoadsMigratedClampedAndDefaultedAndSavesThroughATempFile() throws Exception
    {
        // Old opaque factory colours, a hand-made colour, values out of range, a blank namespace.
        Host.client("{\"recording\": true, \"ttlHours\": -5, \"cleanupHours\": 0, \"maxEntries\": 900000, \"namespace\": \"  \", "
                + "\"missingColor\": -11167233, \"countColor\": -13244, \"wrongColor\": -43691, \"matchColor\": -2130771968, \"trackingPositions\": null}");
        var s = StorageSettings.INSTANCE;
        // -5 hours becomes 0, 0 cleanup hours becomes 1, and 900000 entries becomes 200000. The
        // opaque 0xFF5599FF, read as -11167233, becomes 0x665599FF, while 0x80FF0000 is left as it
        // is. The null positions become an empty map.
        assertEquals(List.of(true, 0L, 1L, 200_000, "default", 0x665599FF, 0x66FFCC44, 0x66FF5555, 0x80FF0000, Map.of()),
                List.of(s.recording, s.ttlHours, s.cleanupHours, s.maxEntries, s.namespace, s.missingColor, s.countColor, s.wrongColor, s.matchColor, s.trackingPositions));
        // The greedy pattern keeps only the text after the last bar, showing that the blank
        // namespace enters the server id as default.
        assertEquals("|profile:default", SessionContext.serverId(Host.world()).replaceAll(".*\\|", "|"));
        StorageSettings.save();
        var json = JsonParser.parseString(Files.readString(Host.config("settings.json"))).getAsJsonObject();
        assertEquals(List.of(200_000, 0x665599FF, "default"), List.of(json.get("maxEntries").getAsInt(), json.get("missingColor").getAsInt(), json.get("namespace").getAsString()));
        assertFalse(Files.exists(Host.config("settings.tmp")));
    }
}
