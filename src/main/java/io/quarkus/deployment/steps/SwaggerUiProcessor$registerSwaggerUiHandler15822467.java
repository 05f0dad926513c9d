/*
 * Creates the Swagger UI request handler for the files under META-INF/swagger-ui-files, mounted at
 * /q/swagger-ui with the runtime SwaggerUiRuntimeConfig. It stores that handler in the startup
 * context under proxykey25, where the router step reads it for its /swagger-ui routes.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.swaggerui.runtime.SwaggerUiRecorder;
import io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig;

public class SwaggerUiProcessor$registerSwaggerUiHandler15822467 implements StartupTask {

    public SwaggerUiProcessor$registerSwaggerUiHandler15822467() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SwaggerUiProcessor.registerSwaggerUiHandler");

        deploy_0(context, new Object[2]);
    }

    public void deploy_0(StartupContext context, Object[] obj) {

        obj[1] = Config.SwaggerUiRuntimeConfig_2;
        obj[0] = new SwaggerUiRecorder();
        // The handler is only stored here and serves nothing until a router step adds it as a
        // route.
        context.putValue("proxykey25", ((SwaggerUiRecorder) obj[0]).handler("META-INF/swagger-ui-files", "/q/swagger-ui", (SwaggerUiRuntimeConfig) obj[1]));
    }
}
