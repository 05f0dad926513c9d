package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder;

/**
 * Startup task that publishes the supplier of the basic authentication mechanism bean.
 */
public class HttpSecurityProcessor$initBasicAuth implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("HttpSecurityProcessor.initBasicAuth");
        // Depends only on build-time HTTP config and on no value from an earlier task. The
        // supplier is published as "proxykey29".
        context.putValue("proxykey29", new HttpSecurityRecorder().setupBasicAuth(Config.HttpBuildTimeConfig));
    }
}
