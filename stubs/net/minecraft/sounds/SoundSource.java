/* Stand-in for the host (Minecraft): the categories of sounds. */
package net.minecraft.sounds;

public enum SoundSource { MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE }
