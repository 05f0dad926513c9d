package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownListener;
import io.quarkus.runtime.shutdown.ShutdownRecorder;

import java.util.List;

/**
 * Startup task that lets the graceful shutdown filter finish the open requests on stop.
 */
public class ShutdownListenerBuildStep$setupShutdown implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");
        // List.of rejects a null element, so "proxykey106" must be published before this runs.
        // That is why it is the last task of doStart.
        new ShutdownRecorder().setListeners(List.of((ShutdownListener) context.getValue("proxykey106")),
                Config.ShutdownConfig);
    }
}
