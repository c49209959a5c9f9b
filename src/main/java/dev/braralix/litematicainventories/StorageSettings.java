/*
 * Holds the mod's user settings in one static instance, loaded from settings.json in the config
 * directory when the class initialises and written back by save. Gson maps the public instance
 * fields directly, so field names are the JSON keys and keys absent from the file keep their
 * declared defaults. load fills a missing position map, upgrades old opaque colours, clamps the
 * limits and falls back to defaults on any error.
 */
package dev.braralix.litematicainventories;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.LoggerFactory;

public final class StorageSettings {
    public static final Path DIRECTORY = FabricLoader.getInstance().getConfigDir().resolve("litematicainventories");
    /**
     * save writes whatever object INSTANCE refers to when it is called.
     */
    public static StorageSettings INSTANCE = load();
    public boolean recording = false;
    public boolean overlay = true;
    public long ttlHours = 168;
    public long cleanupHours = 168;
    public int maxEntries = 50_000;
    public String namespace = "default";
    /**
     * Colours are ARGB, and an alpha of 0x66 makes the slot tints semi-transparent.
     */
    public int missingColor = 0x665599FF;
    public int matchColor = 0xFF55CC77;
    public int countColor = 0x66FFCC44;
    public int wrongColor = 0x66FF5555;
    public int unknownColor = 0xFF999999;
    public int extraColor = 0x66FF77BB;
    public boolean resourceBreakdown = false;
    public boolean resourceTracking = true;
    public boolean includeTrackedResources = false;
    public boolean showTrackingButton = true;
    public record ButtonPosition(int x, int y) {}
    /** Сохранённые позиции плавающей кнопки отслеживания. */
    public Map<String, ButtonPosition> trackingPositions = new HashMap<>();
    /**
     * Being static, this flag is excluded from Gson's JSON and is not saved.
     */
    public static boolean arrangeTrackingButton;

    private static StorageSettings load() {
        try {
            Path file = DIRECTORY.resolve("settings.json");
            if (Files.exists(file)) {
                StorageSettings parsed = new Gson().fromJson(Files.readString(file), StorageSettings.class);
                if (parsed != null) {
                    // A file without this key would otherwise leave the map null.
                    if (parsed.trackingPositions == null) parsed.trackingPositions = new HashMap<>();
                    // Прежние непрозрачные заводские цвета переводятся в
                    // полупрозрачные; изменённые пользователем цвета не трогаем.
                    if (parsed.missingColor == 0xFF5599FF) parsed.missingColor = 0x665599FF;
                    if (parsed.countColor == 0xFFFFCC44) parsed.countColor = 0x66FFCC44;
                    if (parsed.wrongColor == 0xFFFF5555) parsed.wrongColor = 0x66FF5555;
                    // maxEntries stays within 1 to 200000, ttlHours may be 0, and cleanupHours is
                    // at least 1.
                    parsed.maxEntries = Math.clamp(parsed.maxEntries, 1, 200_000);
                    parsed.ttlHours = Math.clamp(parsed.ttlHours, 0, 876_000);
                    parsed.cleanupHours = Math.clamp(parsed.cleanupHours, 1, 876_000);
                    // A null or blank namespace falls back to "default".
                    if (parsed.namespace == null || parsed.namespace.isBlank()) parsed.namespace = "default";
                    return parsed;
                }
            }
        } catch (Exception error) {
            // Any read or parse failure is logged, and the defaults below are used.
            LoggerFactory.getLogger("StoragePreview").error("Cannot load settings", error);
        }
        return new StorageSettings();
    }

    public static void save() {
        try {
            Files.createDirectories(DIRECTORY);
            // The JSON is written to a temporary file first and then moved over settings.json by
            // PersistentInventoryStore.replace.
            Path temporary = DIRECTORY.resolve("settings.tmp");
            Files.writeString(temporary, new GsonBuilder().setPrettyPrinting().create().toJson(INSTANCE));
            PersistentInventoryStore.replace(temporary, DIRECTORY.resolve("settings.json"));
        } catch (Exception error) {
            // Any failure while saving is logged and is not passed on to the caller.
            LoggerFactory.getLogger("StoragePreview").error("Cannot save settings", error);
        }
    }
}
