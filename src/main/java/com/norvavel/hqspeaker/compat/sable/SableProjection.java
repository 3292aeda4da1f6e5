package com.norvavel.hqspeaker.compat.sable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Small lookup gate for Sable's public projection helper. Resolves the method lazily
 * once and caches the result.
 */
public final class SableProjection {
    /**
     * Set once by the first successful projection, so the activation notice prints at most once
     * per JVM.
     */
    private static final AtomicBoolean PROJECTED = new AtomicBoolean();
    /**
     * Shared by resolve and project failures: only the first of either kind is printed, and later
     * failures stay silent.
     */
    private static final AtomicBoolean WARNED = new AtomicBoolean();

    private static volatile Method projectOutOfSubLevel;
    private static volatile Object helper;
    /**
     * Marks that a lookup was attempted, whatever its outcome. Read without the lock on the fast
     * path, so it must stay volatile.
     */
    private static volatile boolean resolved;

    private SableProjection() {
    }

    /**
     * Returns the position projected out of a Sable sublevel, or {@code null} when Sable
     * is absent, the projection yields no position, or the call fails.
     */
    public static Vec3 project(Level level, Vec3 localPosition) {
        if (level == null || localPosition == null || !resolve())
            return null;
        try {
            Object result = projectOutOfSubLevel.invoke(helper, level, localPosition);
            // A null or non-Vec3 result counts as "no projection" and the caller's position is
            // left alone.
            if (!(result instanceof Vec3 position))
                return null;
            if (PROJECTED.compareAndSet(false, true)) {
                System.out.println("[HQ Speakers Sable Compat] Sable projection active: "
                    + localPosition + " -> " + position);
            }
            return position;
        } catch (ReflectiveOperationException e) {
            warnOnce("Could not project HQ Speakers audio out of a Sable sublevel", e);
            return null;
        }
    }

    private static boolean resolve() {
        if (resolved)
            return helper != null && projectOutOfSubLevel != null;

        synchronized (SableProjection.class) {
            if (resolved)
                return helper != null && projectOutOfSubLevel != null;
            try {
                Class<?> sable = Class.forName("dev.ryanhcode.sable.Sable");
                Field helperField = sable.getField("HELPER");
                Object candidate = helperField.get(null);
                Method projection = candidate.getClass()
                    .getMethod("projectOutOfSubLevel", Level.class, Vec3.class);
                // Both fields are written only after both lookups succeed, so a half-resolved
                // state is never reported as usable.
                helper = candidate;
                projectOutOfSubLevel = projection;
            } catch (ClassNotFoundException ignored) {
                // Sable is not loaded at runtime.
            } catch (ReflectiveOperationException e) {
                warnOnce("Could not resolve Sable's sublevel projection API", e);
            } finally {
                // Set after the lookup, so the unlocked fast path never sees it half done, and a
                // missing or broken Sable is tried only once. After a failure, project returns
                // null for the rest of the run.
                resolved = true;
            }

            return helper != null && projectOutOfSubLevel != null;
        }
    }

    private static void warnOnce(String message, Exception e) {
        if (WARNED.compareAndSet(false, true)) {
            System.err.println("[HQ Speakers Sable Compat] " + message + ": " + e.getMessage());
        }
    }
}
