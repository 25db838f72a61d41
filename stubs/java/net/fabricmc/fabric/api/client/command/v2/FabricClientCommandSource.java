// Stand-in for Fabric API's FabricClientCommandSource (not the real code): the source of a client command.
package net.fabricmc.fabric.api.client.command.v2;

public class FabricClientCommandSource {
}
