package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.vertx.http.runtime.StaticResourcesRecorder;

/**
 * Startup task that builds the default route, which serves the known static resources.
 */
public class StaticResourcesProcessor$runtimeInit implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("StaticResourcesProcessor.runtimeInit");
        // Takes no inputs from earlier tasks. The returned route is published as "proxykey84".
        context.putValue("proxykey84", new StaticResourcesRecorder().start());
    }
}
