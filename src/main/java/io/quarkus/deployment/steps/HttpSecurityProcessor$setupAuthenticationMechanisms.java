/*
 * Builds the HTTP security filters and permission rules during static init and stores them under
 * proxykey53, proxykey54 and proxykey55. ApplicationImpl runs this before
 * ArcProcessor$generateResources, which passes the proxykey55 value to the bean container as its
 * listener.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.security.AuthenticatedHttpSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.DenySecurityPolicy;
import io.quarkus.vertx.http.runtime.security.HttpSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder;
import io.quarkus.vertx.http.runtime.security.PermitSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.SupplierImpl;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Startup task that builds the authentication and permission filters and the permission rules.
 */
public class HttpSecurityProcessor$setupAuthenticationMechanisms implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("HttpSecurityProcessor.setupAuthenticationMechanisms");
        HttpSecurityRecorder recorder = new HttpSecurityRecorder();
        // Maps each built-in policy name to a supplier wrapping one instance, so a permission in
        // config that names the policy "authenticated" resolves here. Map.of rejects duplicate
        // names.
        Map<String, Supplier<HttpSecurityPolicy>> policies = Map.of(
                "deny", new SupplierImpl<>(new DenySecurityPolicy()),
                "permit", new SupplierImpl<>(new PermitSecurityPolicy()),
                "authenticated", new SupplierImpl<>(new AuthenticatedHttpSecurityPolicy()));
        context.putValue("proxykey53", recorder.authenticationMechanismHandler(Config.HttpBuildTimeConfig.auth.proactive));
        context.putValue("proxykey54", recorder.permissionCheckHandler());
        context.putValue("proxykey55", recorder.initPermissions(Config.HttpBuildTimeConfig, policies));
    }
}
