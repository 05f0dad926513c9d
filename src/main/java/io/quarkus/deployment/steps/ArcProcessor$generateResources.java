/*
 * Starts the bean container during static init and stores it under proxykey81, where
 * ResteasyStandaloneBuildStep$boot reads it. The listener stored under proxykey55 must already be
 * in the context when this runs.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.arc.runtime.BeanContainerListener;
import io.quarkus.runtime.*;

import java.util.List;

/**
 * Startup task that starts the bean container and hands it to its listeners.
 */
public class ArcProcessor$generateResources implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ArcProcessor.generateResources");
        ArcRecorder recorder = new ArcRecorder();
        try {
            // If proxykey55 holds no value, List.of throws NullPointerException, and the catch
            // wraps it like any other failure.
            context.putValue("proxykey81", recorder.initBeanContainer(
                    recorder.getContainer((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext")),
                    List.of((BeanContainerListener) context.getValue("proxykey55"))));
        } catch (Exception e) {
            throw new IllegalStateException("Failed to start the bean container", e);
        }
    }
}
