/*
 * Collects the runtime suppliers of synthetic beans from the startup context into a map keyed by
 * bean id, then passes that map to ArcRecorder.initRuntimeSupplierBeans. Each value is whatever an
 * earlier step stored under the named context key, so those steps must have run before this one.
 * The map is filled completely before the recorder is created, and slot 2 of the scratch array
 * ends up holding the same HashMap as slot 1.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;

public class SyntheticBeansProcessor$initRuntime_975230615 implements StartupTask {

    public SyntheticBeansProcessor$initRuntime_975230615() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");

        deploy_0(context, new Object[3]);
    }

    public void deploy_0(StartupContext context, Object[] obj) {

        {
            obj[1] = new HashMap();
            Object result = null;
            Object key;
            Object value;
            Map output = (Map) obj[1];
            // map each synthetic bean id to its runtime supplier
            key = "io_netty_channel_EventLoopGroup_6dfeb892fe74673f0da1d912091f4301b010770d";
            value = context.getValue("proxykey37");
            output.put(key, value);
            // The Vertx bean takes proxykey35, which is the same value the HTTP steps read as
            // their Vertx supplier.
            key = "io_vertx_core_Vertx_97d170e1550eee4afc0af065b78cda302a97674c";
            value = context.getValue("proxykey35");
            output.put(key, value);
            key = "io_smallrye_context_SmallRyeManagedExecutor_97d170e1550eee4afc0af065b78cda302a97674c";
            value = context.getValue("proxykey42");
            output.put(key, value);
            key = "io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_97d170e1550eee4afc0af065b78cda302a97674c";
            value = context.getValue("proxykey29");
            output.put(key, value);
            // This entry reads the raw command-line arguments, which the context keeps under its
            // own named key rather than a proxy key.
            key = "java_lang_Object_378331e485730beeab5690cc37406fbaf5d47707";
            value = context.getValue("io.quarkus.runtime.StartupContext.raw-command-line-args");
            output.put(key, value);
            // The two EventLoopGroup beans differ only in their id suffixes and read different
            // keys, proxykey37 and proxykey36.
            key = "io_netty_channel_EventLoopGroup_680c87c5b8808c6f92499240dd1a2c28387f21e0";
            value = context.getValue("proxykey36");
            output.put(key, value);
            key = "io_quarkus_oidc_runtime_TenantConfigBean_97d170e1550eee4afc0af065b78cda302a97674c";
            value = context.getValue("proxykey47");
            output.put(key, value);
            result = output;
            obj[2] = result;
        }
        // initRuntimeSupplierBeans receives the finished map through slot 2.
        obj[0] = new ArcRecorder();
        ((ArcRecorder) obj[0]).initRuntimeSupplierBeans((Map) obj[2]);
    }
}
