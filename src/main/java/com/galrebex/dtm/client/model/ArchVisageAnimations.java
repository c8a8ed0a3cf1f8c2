/*
 * Keyframes of the arch visage's animations ("spawn_attack", "strike", "end" and "loop"), for the
 * head and for its lower jaw (the hat part): rotations in degrees and positions in pixels, per axis,
 * sampled by linear interpolation between the keyframes around a time in seconds and held flat
 * past the last one. The animation art is not drawn here: every track holds only the rest pose.
 */
package com.galrebex.dtm.client.model;

import java.util.Map;

public final class ArchVisageAnimations {
    /** A track: keyframe times in seconds and, for each, the x, y and z values. */
    private record Track(float[] times, float[][] values) {}

    private static final Track REST = new Track(new float[] {0.0F}, new float[][] {{0.0F, 0.0F, 0.0F}});
    private static final Map<String, Track> TRACKS = Map.of();

    private ArchVisageAnimations() {}

    public static float sample(String animation, boolean lowerJaw, boolean rotation, float seconds, int axis) {
        Track track = TRACKS.getOrDefault(animation + (lowerJaw ? "/jaw" : "/head") + (rotation ? "/rotation" : "/position"), REST);
        float[] times = track.times();
        if (seconds <= times[0]) return track.values()[0][axis];
        for (int i = 1; i < times.length; i++) {
            if (seconds <= times[i]) {
                float t = (seconds - times[i - 1]) / (times[i] - times[i - 1]);
                return track.values()[i - 1][axis] + (track.values()[i][axis] - track.values()[i - 1][axis]) * t;
            }
        }
        return track.values()[times.length - 1][axis];
    }
}
