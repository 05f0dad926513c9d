/*
 * Boots the program in two phases that share one StartupContext: the static initializer runs the
 * static-init tasks once, when the class is first used, and doStart runs the runtime tasks. Tasks
 * pass results to each other through keys in that context, so the order of each list matters. For
 * example, HttpSecurityProcessor$setupAuthenticationMechanisms must run before
 * ArcProcessor$generateResources, and ThreadPoolSetup$createExecutor before
 * ResteasyStandaloneBuildStep$boot. A failure in either phase closes the context, and doStop
 * closes it too.
 */
package io.quarkus.runner;

import io.quarkus.bootstrap.runner.Timing;
import io.quarkus.deployment.steps.*;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.Quarkus;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

/**
 * Stands in for the application class that a Quarkus build generates: it runs the static-init
 * startup tasks once, the runtime tasks on start, and closes the startup context on stop.
 */
public class ApplicationImpl extends Application {

    /**
     * Shared by both phases and by every task.
     */
    static final StartupContext STARTUP_CONTEXT;

    static {
        // before anything logs, so that the log output goes through the JBoss log manager
        System.setProperty("java.util.logging.manager", "org.jboss.logmanager.LogManager");
        STARTUP_CONTEXT = new StartupContext();
        Timing.staticInitStarted();
        // An exception here makes class initialization fail with ExceptionInInitializerError, so
        // every later use of the class fails too.
        run(new StaticResourcesProcessor$staticInit_1777814589(),
                new JacksonProcessor$pushConfigurationBean(),
                new SyntheticBeansProcessor$initStatic1190120725(),
                new ResteasyStandaloneBuildStep$staticInit(),
                new BlockingOperationControlBuildStep$blockingOP(),
                new HttpSecurityProcessor$setupAuthenticationMechanisms(),
                new ArcProcessor$generateResources());
    }

    public static void main(String[] args) {
        Quarkus.run(args);
    }

    @Override
    protected void doStart(String[] args) {
        Timing.mainStarted();
        // Stored before any runtime task runs, so the tasks can read the arguments from the
        // context.
        STARTUP_CONTEXT.setCommandLineArguments(args);
        run(new LoggingResourceProcessor$setupLoggingRuntimeInit(),
                new ThreadPoolSetup$createExecutor(),
                new SmallRyeContextPropagationProcessor$build(),
                new VertxCoreProcessor$build(),
                new VertxCoreProcessor$eventLoopCount(),
                new SwaggerUiProcessor$registerSwaggerUiHandler15822467(),
                new SmallRyeOpenApiProcessor$handler(),
                new StaticResourcesProcessor$runtimeInit(),
                new ResteasyStandaloneBuildStep$boot(),
                new VertxHttpProcessor$cors(),
                new HttpSecurityProcessor$initBasicAuth(),
                new OidcBuildStep$setup(),
                new SyntheticBeansProcessor$initRuntime_975230615(),
                new VertxHttpProcessor$initializeRouter_94272330(),
                new VertxHttpProcessor$finalizeRouter400769275(),
                new VertxHttpProcessor$openSocket_2064782366(),
                new ShutdownListenerBuildStep$setupShutdown());
        Timing.printStartupTime(getName(), "1.0.0-SNAPSHOT", "1.11.2.Final",
                "cdi, oidc, resteasy, security, smallrye-health, smallrye-openapi, swagger-ui", "prod", false);
    }

    /**
     * Runs the tasks in the given order and stops at the first one that throws; the tasks after it
     * are skipped.
     */
    private static void run(StartupTask... tasks) {
        try {
            for (StartupTask task : tasks) {
                task.deploy(STARTUP_CONTEXT);
            }
        } catch (Throwable t) {
            // Any Throwable, errors included, closes the shared context and is rethrown wrapped in
            // a RuntimeException.
            STARTUP_CONTEXT.close();
            throw new RuntimeException("Failed to start quarkus", t);
        }
    }

    @Override
    protected void doStop() {
        STARTUP_CONTEXT.close();
    }

    @Override
    public String getName() {
        return "http-api-service";
    }
}
