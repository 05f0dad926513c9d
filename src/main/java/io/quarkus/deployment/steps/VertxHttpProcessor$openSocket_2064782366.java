/*
 * Starts the HTTP server when startup runs. It calls VertxHttpRecorder.startServer with the Vertx
 * supplier under proxykey35, the shutdown context, the build-time and runtime HTTP config,
 * LaunchMode.NORMAL and the supplier under proxykey20. Any throwable from that block is passed on
 * unchanged through rethrow, so deploy can propagate checked exceptions without declaring them.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

import java.util.function.Supplier;

public class VertxHttpProcessor$openSocket_2064782366 implements StartupTask {

    public VertxHttpProcessor$openSocket_2064782366() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.openSocket");

        deploy_0(context, new Object[3]);
    }

    public void deploy_0(StartupContext context, Object[] obj) {

        try {
            // The config objects go into slots 1 and 2 before the recorder is made, and the
            // startServer call reads them back with casts.
            obj[1] = Config.HttpBuildTimeConfig;
            obj[2] = Config.HttpConfiguration_2;
            obj[0] = new VertxHttpRecorder();
            ((VertxHttpRecorder) obj[0]).startServer((Supplier) context.getValue("proxykey35"), (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), (HttpBuildTimeConfig) obj[1], (HttpConfiguration) obj[2], LaunchMode.NORMAL, false, true, (Supplier) context.getValue("proxykey20"), "");
        } catch (Throwable t) {
            // rethrow always throws, so this throw is never reached; it only lets the catch block
            // end in a throw statement.
            throw rethrow(t);
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is unchecked and erased at runtime, so t is thrown as is, with its own
        // type and stack trace.
        throw (T) t;
    }
}
