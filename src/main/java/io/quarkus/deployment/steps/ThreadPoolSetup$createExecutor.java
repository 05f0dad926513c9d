/*
 * Creates the worker pool from the thread pool config in normal launch mode and stores it under
 * proxykey26. SmallRyeContextPropagationProcessor$build and ResteasyStandaloneBuildStep$boot read
 * that key, so this runs before them.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;

/**
 * Startup task that creates the worker thread pool.
 */
public class ThreadPoolSetup$createExecutor implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ThreadPoolSetup.createExecutor");
        context.putValue("proxykey26", new ExecutorRecorder().setupRunTime(
                (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), Config.ThreadPoolConfig,
                LaunchMode.NORMAL));
    }
}
