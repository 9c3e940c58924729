/*
 * Hands a RolloutsEventHandler built from user metadata to the analytics provider once that
 * deferred provider becomes available.
 */
package app.rollouts;

import analytics.AnalyticsProvider;
import metadata.UserMetadata;
import provider.DeferredProvider;
import provider.Provider;

public class RolloutsRegistrar {
    private final DeferredProvider<AnalyticsProvider> analyticsProvider;

    public RolloutsRegistrar(DeferredProvider<AnalyticsProvider> analyticsProvider) {
        this.analyticsProvider = analyticsProvider;
    }

    private static void registerSubscriber(RolloutsEventHandler rolloutsEventHandler, Provider<AnalyticsProvider> analyticsProvider) {
        analyticsProvider.get().setHandler("firebase", rolloutsEventHandler);
        Logger.getInstance().info("Registering RemoteConfig Rollouts subscriber");
    }

    public void register(UserMetadata userMetadata) {
        // Without metadata no handler is created or registered; only a warning is logged.
        if (userMetadata == null) {
            Logger.getInstance().warning("Didn't successfully register with UserMetadata for rollouts listener");
        } else {
            // The handler is built now and captured by the callback, so it wraps this call's
            // metadata even if the provider only becomes available later.
            RolloutsEventHandler rolloutsEventHandler = new RolloutsEventHandler(userMetadata);
            // The subscriber is registered once the deferred provider becomes available
            this.analyticsProvider.whenAvailable(provider -> registerSubscriber(rolloutsEventHandler, provider));
        }
    }
}
