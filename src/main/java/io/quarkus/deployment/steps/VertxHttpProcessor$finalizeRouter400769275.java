/*
 * Completes HTTP routing at startup. It creates a graceful shutdown handler, calls
 * mountFrameworkRouter with the routers stored under proxykey93 and proxykey94 and the prefix /q,
 * and wraps three context handlers into prioritized filters. It then calls finalizeRouter with
 * those filters, the config objects and values left by other steps. The routers come from the
 * initializeRouter step, so that step must run first.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.vertx.core.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class VertxHttpProcessor$finalizeRouter400769275 implements StartupTask {

    public VertxHttpProcessor$finalizeRouter400769275() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");

        deploy_0(context, new Object[12]);
    }

    public void deploy_0(StartupContext context, Object[] obj) {

        obj[0] = new VertxHttpRecorder();
        // The shutdown handler is stored under proxykey106 and read back by finalizeRouter below,
        // so this put must stay ahead of that call.
        context.putValue("proxykey106", ((VertxHttpRecorder) obj[0]).createGracefulShutdownHandler());
        ((VertxHttpRecorder) obj[0]).mountFrameworkRouter((RuntimeValue) context.getValue("proxykey93"), (RuntimeValue) context.getValue("proxykey94"), "/q");
        // Slot 7 is the filter list. Each SimpleFilter gets a handler from the context and a
        // priority: proxykey33 at 300, proxykey53 at 200 and proxykey54 at 100, added in that
        // order.
        obj[7] = new ArrayList();
        obj[1] = new Filters.SimpleFilter();
        ((Filters.SimpleFilter) obj[1]).setHandler((Handler) context.getValue("proxykey33"));
        ((Filters.SimpleFilter) obj[1]).setPriority(300);
        obj[3] = new Filters.SimpleFilter();
        ((Filters.SimpleFilter) obj[3]).setHandler((Handler) context.getValue("proxykey53"));
        ((Filters.SimpleFilter) obj[3]).setPriority(200);
        obj[5] = new Filters.SimpleFilter();
        ((Filters.SimpleFilter) obj[5]).setHandler((Handler) context.getValue("proxykey54"));
        ((Filters.SimpleFilter) obj[5]).setPriority(100);
        ((Collection) obj[7]).add(obj[1]);
        ((Collection) obj[7]).add(obj[3]);
        ((Collection) obj[7]).add(obj[5]);
        // The config objects go into slots 9 to 11 for finalizeRouter. That call also gets
        // proxykey35 as the Vertx supplier, "/" as a path, LaunchMode.NORMAL and the Executor
        // stored under proxykey26.
        obj[9] = Config.LiveReloadConfig;
        obj[10] = Config.HttpConfiguration_2;
        obj[11] = Config.ShutdownConfig;
        ((VertxHttpRecorder) obj[0]).finalizeRouter((BeanContainer) context.getValue("proxykey81"), (Consumer) context.getValue("proxykey84"), (List) obj[7], (Supplier) context.getValue("proxykey35"), (LiveReloadConfig) obj[9], (RuntimeValue) context.getValue("proxykey93"), "/", LaunchMode.NORMAL, false, null, (HttpConfiguration) obj[10], (GracefulShutdownFilter) context.getValue("proxykey106"), (ShutdownConfig) obj[11], (Executor) context.getValue("proxykey26"));
    }
}
