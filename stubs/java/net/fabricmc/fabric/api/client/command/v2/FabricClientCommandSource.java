// Stand-in for Fabric API's FabricClientCommandSource (not the real code): the source of a client command; prints its feedback and errors to chat.
package net.fabricmc.fabric.api.client.command.v2;

import host.Out;
import net.minecraft.network.chat.Component;

public class FabricClientCommandSource {
    public void sendFeedback(Component message) {
        Out.line("[chat] " + message.getString());
    }

    public void sendError(Component message) {
        Out.line("[chat!] " + message.getString());
    }
}
