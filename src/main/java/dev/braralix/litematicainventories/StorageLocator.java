/*
 * Highlights one tracked storage with block outlines for up to fifteen seconds, fading in at the
 * start and out at the end. All state is static. show sets the target and timestamps, and clear
 * starts an early fade-out from the current opacity. The world-last renderer registered by
 * initialize draws on each frame and resets once the fade or the lifetime is over, or once the
 * entry can no longer be shown. Opening the target's container through opened ends the highlight.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.malilib.event.RenderEventHandler;
import fi.dy.masa.malilib.interfaces.IRenderer;
import fi.dy.masa.malilib.render.RenderUtils;
import fi.dy.masa.malilib.util.data.Color4f;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.profiling.ProfilerFiller;

public final class StorageLocator implements IRenderer {
    private static TrackedStorageStore.Key target;
    /**
     * Durations are in nanoseconds to match System.nanoTime: a 15 s lifetime, a 0.25 s fade-in and
     * a 0.35 s fade-out.
     */
    private static final long LIFETIME = 15_000_000_000L;
    private static final long FADE_IN = 250_000_000L;
    private static final long FADE_OUT = 350_000_000L;
    private static long shownAt;
    private static long expires;
    private static long fadeStarted;
    /**
     * The opacity at the moment clear ran, so the fade-out starts from there instead of jumping to
     * full.
     */
    private static float fadeFrom;
    private static boolean stopping;

    public static void initialize() {
        RenderEventHandler.getInstance().registerWorldLastRenderer(new StorageLocator());
    }

    public static void reset() {
        target = null;
        fadeStarted = 0L;
        expires = 0L;
        shownAt = 0L;
        fadeFrom = 0.0F;
        stopping = false;
    }

    public static void clear() {
        // Ignored when nothing is shown or a fade-out is already running, so repeated calls do not
        // restart it.
        if (target == null || stopping) return;
        long now = System.nanoTime();
        fadeFrom = opacity(now);
        fadeStarted = now;
        stopping = true;
    }

    public static TrackedStorageStore.Key target() {
        // A target that is fading out already counts as gone for callers.
        return stopping ? null : target;
    }

    public static boolean canShow(TrackedStorageStore.Entry entry) {
        Minecraft client = Minecraft.getInstance();
        // Only valid, non-personal entries on the player's current server and in the current
        // dimension qualify.
        return entry != null && client.level != null && client.player != null
            && entry.valid() && !entry.personal()
            && entry.key().server().equals(SessionContext.serverId(client))
            && entry.key().dimension().equals(SessionContext.dimensionId(client));
    }

    public static boolean show(TrackedStorageStore.Entry entry) {
        if (!canShow(entry)) return false;
        target = entry.key();
        shownAt = System.nanoTime();
        expires = shownAt + LIFETIME;
        stopping = false;
        fadeStarted = 0L;
        fadeFrom = 0.0F;
        Minecraft client = Minecraft.getInstance();
        // The message names only the first position, but every position is outlined while
        // rendering.
        BlockPos position = entry.positions().getFirst();
        client.player.sendOverlayMessage(Component.translatable("storages.locate.target",
            position.getX(), position.getY(), position.getZ()));
        return true;
    }

    public static void opened(ContainerRecorder.Opening opening) {
        if (target != null && target.equals(opening.trackingKey)) clear();
    }

    // Smoothstep easing over the given duration
    private static float smooth(long elapsed, long duration) {
        // Elapsed over duration, clamped to 0..1, then 3t² − 2t³. For example, halfway gives 0.5
        // and a quarter of the way gives 0.15625.
        float value = Math.clamp((float) ((double) elapsed / duration), 0.0F, 1.0F);
        return value * value * (3.0F - 2.0F * value);
    }

    static float opacity(long now) {
        if (target == null) return 0.0F;
        // For example, with fadeFrom 1, halfway through FADE_OUT gives 0.5.
        if (stopping) return fadeFrom * (1.0F - smooth(now - fadeStarted, FADE_OUT));
        // Multiplies a fade-in from shownAt by a fade-out that begins FADE_OUT before expires, so
        // opacity stays at 1 for most of the lifetime.
        return smooth(now - shownAt, FADE_IN)
            * smooth(expires - now, FADE_OUT);
    }

    @Override
    public void onExtractWorldLast(DeltaTracker delta, Camera camera, float tick, ProfilerFiller profiler) {
        if (target == null) return;
        TrackedStorageStore.Entry entry = TrackedStorageStore.get(target);
        long now = System.nanoTime();
        // Ends the highlight when the entry is gone or no longer showable, or when the fade-out or
        // the lifetime has run out.
        if (entry == null || !canShow(entry)
            || (stopping ? now - fadeStarted >= FADE_OUT : now >= expires)) {
            reset();
            return;
        }

        float alpha = opacity(now);
        // Nothing is drawn at zero opacity, as at the very instant show ran.
        if (alpha <= 0.0F) return;
        Color4f color = new Color4f(0.25F, 0.85F, 1.0F, alpha);
        for (BlockPos pos : entry.positions()) {
            RenderUtils.scheduleBlockOutline(pos, 0.005F, 3.0F, color, true);
        }
    }
}
