/*
 * Builds the set of static resource paths under the /openapi-ui/, /health-ui/ and /template/
 * prefixes and passes it to StaticResourcesRecorder.staticInit when startup runs. deploy records
 * the step name on the context and then calls deploy_0 with a three-slot scratch array. In that
 * array, slot 1 holds the HashSet while it is filled, slot 2 holds the same set for the recorder
 * call, and slot 0 holds the recorder.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.StaticResourcesRecorder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class StaticResourcesProcessor$staticInit_1777814589 implements StartupTask {

    public StaticResourcesProcessor$staticInit_1777814589() {
    }

    @Override
    public void deploy(StartupContext context) {
        // The step name is set before deploy_0 runs, so it is already in place while the step's
        // work runs.
        context.setCurrentBuildStepName("StaticResourcesProcessor.staticInit");

        deploy_0(context, new Object[3]);
    }

    public void deploy_0(StartupContext context, Object[] obj) {

        {
            // A HashSet drops duplicate paths and keeps no order, so the order of the adds below
            // does not matter; the directory entries such as "/health-ui/" are kept next to their
            // files.
            obj[1] = new HashSet();
            Collection resources = (Collection) obj[1];
            resources.add("/openapi-ui/theme-monokai.css");
            resources.add("/openapi-ui/swagger-ui-bundle.js");
            resources.add("/openapi-ui/logo.png");
            resources.add("/openapi-ui/style.css");
            resources.add("/openapi-ui/theme-muted.css");
            resources.add("/openapi-ui/theme-material.css");
            resources.add("/openapi-ui/swagger-ui-standalone-preset.js");
            resources.add("/template/index.html");
            resources.add("/openapi-ui/swagger-ui.css");
            resources.add("/health-ui/favicon.ico");
            resources.add("/openapi-ui/index.html");
            resources.add("/health-ui/");
            resources.add("/health-ui/index.html");
            resources.add("/health-ui/settings.png");
            resources.add("/health-ui/logo.png");
            resources.add("/openapi-ui/theme-feeling-blue.css");
            resources.add("/health-ui/healthui.js");
            resources.add("/health-ui/bootstrap.min.css");
            resources.add("/openapi-ui/");
            resources.add("/openapi-ui/theme-newspaper.css");
            resources.add("/health-ui/jquery.min.js");
            resources.add("/openapi-ui/theme-outline.css");
            resources.add("/openapi-ui/favicon.ico");
            resources.add("/health-ui/style.css");
            resources.add("/health-ui/refresh.png");
            resources.add("/template/");
            resources.add("/health-ui/bootstrap.min.js");
            resources.add("/openapi-ui/theme-flattop.css");
            // Slot 2 now refers to the same HashSet as slot 1, not to a copy.
            obj[2] = resources;
        }
        // The recorder is created only after the set is complete, and the cast to Set holds
        // because slot 2 is the HashSet.
        obj[0] = new StaticResourcesRecorder();
        ((StaticResourcesRecorder) obj[0]).staticInit((Set) obj[2]);
    }
}
