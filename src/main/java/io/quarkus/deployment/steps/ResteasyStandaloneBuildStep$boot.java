/*
 * Builds the RESTEasy request handler at runtime start and stores it under proxykey91, then hands
 * the shutdown context to recorder.start. It reads the Vert.x supplier (proxykey35), the bean
 * container from static init (proxykey81) and the worker pool (proxykey26), so the tasks that
 * store those must run earlier.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

/**
 * Startup task that builds the RESTEasy request handler and stops the deployment on shutdown.
 */
public class ResteasyStandaloneBuildStep$boot implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyStandaloneBuildStep.boot");
        ResteasyStandaloneRecorder recorder = new ResteasyStandaloneRecorder();
        context.putValue("proxykey91", recorder.vertxRequestHandler((Supplier) context.getValue("proxykey35"),
                (BeanContainer) context.getValue("proxykey81"), (Executor) context.getValue("proxykey26"),
                Config.HttpConfiguration_2, Config.ResteasyVertxConfig));
        recorder.start((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), false);
    }
}
