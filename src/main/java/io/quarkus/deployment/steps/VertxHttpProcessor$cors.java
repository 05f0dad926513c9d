/*
 * Builds the CORS handler from the runtime HTTP configuration during runtime start and stores it
 * in the startup context under proxykey33.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.cors.CORSRecorder;

/**
 * Startup task that builds the CORS filter.
 */
public class VertxHttpProcessor$cors implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.cors");
        context.putValue("proxykey33", new CORSRecorder().corsHandler(Config.HttpConfiguration_2));
    }
}
