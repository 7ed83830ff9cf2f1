// Stand-in for the host type net.minecraft.client.resources.language.I18n: holds only the members the mod calls.
package net.minecraft.client.resources.language;

public class I18n {
}
