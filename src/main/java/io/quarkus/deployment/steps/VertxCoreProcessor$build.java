/*
 * Configures Vert.x from its config in normal launch mode, with the shutdown context and an empty
 * list. It stores the Vert.x supplier under proxykey35 and the main and boss loop suppliers under
 * proxykey36 and proxykey37. OidcBuildStep$setup and ResteasyStandaloneBuildStep$boot read
 * proxykey35.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

import java.util.List;

/**
 * Startup task that configures Vert.x and publishes its supplier and its main and boss event loops.
 */
public class VertxCoreProcessor$build implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.build");
        VertxCoreRecorder recorder = new VertxCoreRecorder();
        context.putValue("proxykey35", recorder.configureVertx(Config.VertxConfiguration, LaunchMode.NORMAL,
                (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), List.of()));
        context.putValue("proxykey36", recorder.mainSupplier());
        context.putValue("proxykey37", recorder.bossSupplier());
    }
}
