package io.quarkus.deployment.steps;

import io.quarkus.jackson.runtime.JacksonRecorder;
import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;

/**
 * Startup task that publishes the supplier of the Jackson config support bean during static init.
 */
public class JacksonProcessor$pushConfigurationBean implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("JacksonProcessor.pushConfigurationBean");
        // Runs during static init with build-time config only. The supplier is published under
        // "proxykey51".
        context.putValue("proxykey51", new JacksonRecorder().jacksonConfigSupport(Config.JacksonBuildTimeConfig));
    }
}
