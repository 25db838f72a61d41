// Stand-in for Fabric loader's Version (not the real code): a version string.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
