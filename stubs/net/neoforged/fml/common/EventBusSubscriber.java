// Stand-in for the host type net.neoforged.fml.common.EventBusSubscriber: holds only the members the mod calls.
package net.neoforged.fml.common;

public class EventBusSubscriber {
}
