package io.quarkus.deployment.steps;

import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.runtime.*;
import org.jboss.resteasy.core.ResteasyDeploymentImpl;

/**
 * Startup task that starts the RESTEasy deployment under the root path during static init.
 */
public class ResteasyStandaloneBuildStep$staticInit implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyStandaloneBuildStep.staticInit");
        // Starts an empty deployment at the root path during static init, before doStart builds
        // the request handler.
        new ResteasyStandaloneRecorder().staticInit(new ResteasyDeploymentImpl(), "/");
    }
}
