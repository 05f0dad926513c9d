package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;
import io.quarkus.smallrye.openapi.runtime.OpenApiRecorder;

/**
 * Startup task that builds the handler that serves the OpenAPI document.
 */
public class SmallRyeOpenApiProcessor$handler implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SmallRyeOpenApiProcessor.handler");
        // Reads runtime OpenAPI config, so it runs in doStart. The handler is published as
        // "proxykey22".
        context.putValue("proxykey22", new OpenApiRecorder().handler(Config.OpenApiRuntimeConfig));
    }
}
