/* Stand-in for the host (FML): marks an event that is fired on a mod's own bus. */
package net.neoforged.fml.event;

public interface IModBusEvent {}
