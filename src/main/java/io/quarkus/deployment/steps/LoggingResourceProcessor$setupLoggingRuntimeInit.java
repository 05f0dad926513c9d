package io.quarkus.deployment.steps;

import io.quarkus.runtime.*;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.LoggingSetupRecorder;

import java.util.List;
import java.util.Optional;

/**
 * Startup task that installs the log handlers, which also releases the messages logged so far.
 */
public class LoggingResourceProcessor$setupLoggingRuntimeInit implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("LoggingResourceProcessor.setupLoggingRuntimeInit");
        // This is the first task in doStart, so messages from every later task go through the
        // handlers set up here. No extra handlers, formatters or filters are passed.
        new LoggingSetupRecorder().initializeLogging(Config.LogConfig, Config.LogBuildTimeConfig, List.of(), List.of(),
                List.of(), new RuntimeValue<>(Optional.empty()));
    }
}
