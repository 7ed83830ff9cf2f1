// Stand-in for the host type net.neoforged.neoforgespi.language.IModInfo: holds only the members the mod calls.
package net.neoforged.neoforgespi.language;

/**
 * A loaded mod's metadata. The host returns a Maven ArtifactVersion from getVersion(); the mod only
 * calls toString() on it, so the stand-in gives the version string.
 */
public interface IModInfo {
    String getVersion();
}
