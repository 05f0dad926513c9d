package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeWellnessHandler;
import io.quarkus.vertx.http.runtime.BasicRoute;
import io.quarkus.vertx.http.runtime.HandlerType;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.vertx.core.Handler;

import java.util.function.Function;
import java.util.function.Supplier;

public class VertxHttpProcessor$initializeRouter_94272330 implements StartupTask {

    public VertxHttpProcessor$initializeRouter_94272330() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");

        deploy_0(context, new Object[31]);
    }

    public void deploy_0(StartupContext context, Object[] obj) {

        // One recorder instance serves every call below, and setNonApplicationRedirectHandler with
        // "/q" and "/" is called on it before any getNonApplicationRedirectHandler call.
        obj[0] = new VertxHttpRecorder();
        // initializeRouter is called twice with the same supplier, so proxykey93 and proxykey94
        // each hold the result of a separate call.
        context.putValue("proxykey93", ((VertxHttpRecorder) obj[0]).initializeRouter(((Supplier) context.getValue("proxykey35"))));
        context.putValue("proxykey94", ((VertxHttpRecorder) obj[0]).initializeRouter(((Supplier) context.getValue("proxykey35"))));
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).setNonApplicationRedirectHandler(((String) "/q"), ((String) "/"));
        // each route goes on the framework router, with a redirect handler on the main router
        obj[1] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[1])).setPath(((String) "/swagger-ui"));
        // The BasicRoute is passed as the route Function, so one object defines the path on both
        // routers and the two stay in step.
        obj[2] = ((BasicRoute) obj[1]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey94")), ((Function) ((Function) obj[2])), ((Handler) context.getValue("proxykey25")), ((HandlerType) HandlerType.valueOf("NORMAL")));
        // A redirect handler is fetched for each path and stored under its own key, proxykey96
        // through proxykey103, then read straight back for the proxykey93 route.
        context.putValue("proxykey96", ((VertxHttpRecorder) obj[0]).getNonApplicationRedirectHandler());
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[2])), ((Handler) context.getValue("proxykey96")), ((HandlerType) HandlerType.valueOf("NORMAL")));
        obj[3] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[3])).setPath(((String) "/swagger-ui/*"));
        obj[4] = ((BasicRoute) obj[3]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey94")), ((Function) ((Function) obj[4])), ((Handler) context.getValue("proxykey25")), ((HandlerType) HandlerType.valueOf("NORMAL")));
        context.putValue("proxykey97", ((VertxHttpRecorder) obj[0]).getNonApplicationRedirectHandler());
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[4])), ((Handler) context.getValue("proxykey97")), ((HandlerType) HandlerType.valueOf("NORMAL")));
        // /swagger uses the proxykey22 handler as BLOCKING, and its redirect route on proxykey93
        // is BLOCKING too, so both routers agree on the handler type for this path.
        obj[5] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[5])).setPath(((String) "/swagger"));
        obj[6] = ((BasicRoute) obj[5]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey94")), ((Function) ((Function) obj[6])), ((Handler) context.getValue("proxykey22")), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        context.putValue("proxykey98", ((VertxHttpRecorder) obj[0]).getNonApplicationRedirectHandler());
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[6])), ((Handler) context.getValue("proxykey98")), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        obj[7] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[7])).setPath(((String) "/health"));
        obj[8] = ((BasicRoute) obj[7]);
        // The health handlers are created here rather than read from the context, and each is
        // added only to the proxykey94 router.
        obj[9] = new SmallRyeHealthHandler();
        obj[10] = ((SmallRyeHealthHandler) obj[9]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey94")), ((Function) ((Function) obj[8])), ((Handler) (Handler) obj[10]), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        context.putValue("proxykey99", ((VertxHttpRecorder) obj[0]).getNonApplicationRedirectHandler());
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[8])), ((Handler) context.getValue("proxykey99")), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        // Each health sub-path follows the same pattern, with its own handler class and the next
        // redirect key: live proxykey100, ready proxykey101, group proxykey102, well proxykey103.
        obj[11] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[11])).setPath(((String) "/health/live"));
        obj[12] = ((BasicRoute) obj[11]);
        obj[13] = new SmallRyeLivenessHandler();
        obj[14] = ((SmallRyeLivenessHandler) obj[13]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey94")), ((Function) ((Function) obj[12])), ((Handler) (Handler) obj[14]), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        context.putValue("proxykey100", ((VertxHttpRecorder) obj[0]).getNonApplicationRedirectHandler());
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[12])), ((Handler) context.getValue("proxykey100")), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        obj[15] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[15])).setPath(((String) "/health/ready"));
        obj[16] = ((BasicRoute) obj[15]);
        obj[17] = new SmallRyeReadinessHandler();
        obj[18] = ((SmallRyeReadinessHandler) obj[17]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey94")), ((Function) ((Function) obj[16])), ((Handler) (Handler) obj[18]), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        context.putValue("proxykey101", ((VertxHttpRecorder) obj[0]).getNonApplicationRedirectHandler());
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[16])), ((Handler) context.getValue("proxykey101")), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        obj[19] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[19])).setPath(((String) "/health/group"));
        obj[20] = ((BasicRoute) obj[19]);
        obj[21] = new SmallRyeHealthGroupHandler();
        obj[22] = ((SmallRyeHealthGroupHandler) obj[21]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey94")), ((Function) ((Function) obj[20])), ((Handler) (Handler) obj[22]), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        context.putValue("proxykey102", ((VertxHttpRecorder) obj[0]).getNonApplicationRedirectHandler());
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[20])), ((Handler) context.getValue("proxykey102")), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        // /health/well is the last paired route; any new endpoint needs both the proxykey94
        // handler route and a proxykey93 redirect route under a fresh key.
        obj[23] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[23])).setPath(((String) "/health/well"));
        obj[24] = ((BasicRoute) obj[23]);
        obj[25] = new SmallRyeWellnessHandler();
        obj[26] = ((SmallRyeWellnessHandler) obj[25]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey94")), ((Function) ((Function) obj[24])), ((Handler) (Handler) obj[26]), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        context.putValue("proxykey103", ((VertxHttpRecorder) obj[0]).getNonApplicationRedirectHandler());
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[24])), ((Handler) context.getValue("proxykey103")), ((HandlerType) HandlerType.valueOf("BLOCKING")));
        // The / route goes only on the proxykey93 router, with the proxykey91 handler and no
        // redirect pair. Its order is one past DEFAULT_ROUTE_ORDER, and Vert.x tries lower orders
        // first, so routes at the default order are matched before it.
        obj[27] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[27])).setPath(((String) "/"));
        ((BasicRoute) ((BasicRoute) obj[27])).setOrder(VertxHttpRecorder.DEFAULT_ROUTE_ORDER + 1);
        obj[28] = ((BasicRoute) obj[27]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[28])), ((Handler) context.getValue("proxykey91")), ((HandlerType) HandlerType.valueOf("NORMAL")));
        obj[29] = new BasicRoute();
        ((BasicRoute) ((BasicRoute) obj[29])).setPath(((String) "/*"));
        ((BasicRoute) ((BasicRoute) obj[29])).setOrder(VertxHttpRecorder.DEFAULT_ROUTE_ORDER + 1);
        obj[30] = ((BasicRoute) obj[29]);
        ((VertxHttpRecorder) ((VertxHttpRecorder) obj[0])).addRoute(((RuntimeValue) context.getValue("proxykey93")), ((Function) ((Function) obj[30])), ((Handler) context.getValue("proxykey91")), ((HandlerType) HandlerType.valueOf("NORMAL")));
    }
}
