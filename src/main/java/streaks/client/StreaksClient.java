/*
 * Fabric client entrypoint class whose initialization hook does no work.
 */
package streaks.client;

import net.fabricmc.api.ClientModInitializer;

public class StreaksClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
    }
}
