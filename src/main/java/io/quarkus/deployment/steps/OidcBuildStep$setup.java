/*
 * Publishes under proxykey47 what the OIDC recorder builds from the OIDC and TLS config and the
 * Vert.x supplier stored under proxykey35, so VertxCoreProcessor$build must run first.
 */
package io.quarkus.deployment.steps;

import io.quarkus.oidc.runtime.OidcRecorder;
import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;

import java.util.function.Supplier;

/**
 * Startup task that publishes the supplier of the OIDC tenant configurations.
 */
public class OidcBuildStep$setup implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("OidcBuildStep.setup");
        context.putValue("proxykey47", new OidcRecorder().setup(Config.OidcConfig, (Supplier) context.getValue("proxykey35"),
                Config.TlsConfig));
    }
}
