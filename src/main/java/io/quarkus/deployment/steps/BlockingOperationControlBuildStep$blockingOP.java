package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

import java.util.List;

/**
 * Startup task that lets blocking operations run everywhere but on the Vert.x I/O threads.
 */
public class BlockingOperationControlBuildStep$blockingOP implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("BlockingOperationControlBuildStep.blockingOP");
        // Runs during static init, before VertxCoreProcessor$build creates Vert.x in doStart. The
        // detector is passed as a one-element list.
        new BlockingOperationRecorder().control(List.of(new VertxCoreRecorder().detector()));
    }
}
