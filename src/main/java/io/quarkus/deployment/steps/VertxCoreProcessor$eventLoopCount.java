/*
 * Computes the number of I/O event loop threads from the Vert.x configuration and stores it in the
 * startup context under proxykey20, for tasks that read that key.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

/**
 * Startup task that publishes the number of I/O threads.
 */
public class VertxCoreProcessor$eventLoopCount implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.eventLoopCount");
        context.putValue("proxykey20", new VertxCoreRecorder().calculateEventLoopThreads(Config.VertxConfiguration));
    }
}
