package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;

import java.util.concurrent.ExecutorService;

/**
 * Startup task that publishes the supplier of the managed executor bean, backed by the worker pool.
 */
public class SmallRyeContextPropagationProcessor$build implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.build");
        // Wraps the worker pool "proxykey26", so ThreadPoolSetup$createExecutor must run first.
        // That value must be an ExecutorService.
        context.putValue("proxykey42", new SmallRyeContextPropagationRecorder()
                .initializeManagedExecutor((ExecutorService) context.getValue("proxykey26")));
    }
}
