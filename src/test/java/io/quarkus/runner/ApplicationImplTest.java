/*
 * Starts ApplicationImpl once for the whole class, then checks the health, OpenAPI, Swagger UI,
 * static, redirect, REST, CORS and security behavior over real HTTP, and the synthetic beans
 * through Arc.container(). The last step stops the program and checks that the port is closed.
 */
package io.quarkus.runner;

import io.netty.channel.EventLoopGroup;
import io.quarkus.arc.Arc;
import io.quarkus.netty.*;
import io.quarkus.oidc.runtime.TenantConfigBean;
import io.quarkus.runtime.annotations.CommandLineArguments;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.vertx.core.Vertx;
import org.junit.jupiter.api.*;

import javax.enterprise.util.AnnotationLiteral;
import java.net.*;
import java.net.http.*;
import java.nio.file.*;
import java.security.*;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Starts the program once, as Quarkus.run would, on a random port, and calls its routes over HTTP.
 */
class ApplicationImplTest {

    private static final String[] ARGS = { "--test" };
    private static int port;
    private static ApplicationImpl application;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the OS choose; after start, the same property is read back as the bound
        // port.
        System.setProperty("quarkus.http.port", "0");
        // Set before ApplicationImpl is first touched, because its static initializer already
        // builds the permission rules.
        System.setProperty("quarkus.http.auth.permission.secured.paths", "/q/health/well");
        System.setProperty("quarkus.http.auth.permission.secured.policy", "authenticated");
        application = new ApplicationImpl();
        application.start(ARGS);
        port = Integer.getInteger("quarkus.http.port");
    }

    /**
     * Runs after every test; once the program stops, nothing listens on the port, so the
     * connection is refused.
     */
    @AfterAll
    static void stopsCleanly() {
        application.stop();
        assertThrows(ConnectException.class, () -> get("/q/health"));
    }

    // headers come in name, value pairs; a first "OPTIONS" makes it a preflight request
    private static HttpResponse<String> get(String path, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
        // With an odd count, the first element is only the method marker, so pairs start at index
        // 1. Example: ("OPTIONS", "Origin", "x") sends OPTIONS with Origin: x.
        for (int i = headers.length % 2; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        // A new HttpClient does not follow redirects by default, so tests see 301 responses and
        // their Location header.
        return HttpClient.newHttpClient().send(request.method(headers.length % 2 == 1 ? "OPTIONS" : "GET",
                HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String location(String path) throws Exception {
        // Empty when there is no Location header, so endsWith checks fail instead of throwing.
        return get(path).headers().firstValue("Location").orElse("");
    }

    /**
     * Builds a compact JWT: the header and claims are base64url without padding, signed with
     * SHA256withRSA as RS256 requires, with subject alice and expiry 300 seconds from now.
     */
    private static String bearer(PrivateKey key) throws Exception {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String content = encoder.encodeToString("{\"alg\":\"RS256\"}".getBytes()) + "." + encoder.encodeToString(
                ("{\"sub\":\"alice\",\"exp\":" + (System.currentTimeMillis() / 1000 + 300) + "}").getBytes());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(content.getBytes());
        return "Bearer " + content + "." + encoder.encodeToString(signature.sign());
    }

    @Test
    void healthRoutesReportUp() throws Exception {
        for (String path : new String[] { "/q/health", "/q/health/live", "/q/health/ready", "/q/health/group" }) {
            // Matches the pretty-printed JSON, with a space after the colon.
            assertTrue(get(path).body().contains("\"status\": \"UP\""), path);
        }
    }

    @Test
    void openApiDocumentIsYamlOrJson() throws Exception {
        assertTrue(get("/q/swagger").body().startsWith("---\nopenapi: 3.0.3"));
        // YAML by default; JSON through the Accept header or the format query parameter.
        assertTrue(get("/q/swagger", "Accept", "application/json").body().startsWith("{\n  \"openapi\" : \"3.0.3\""));
        assertTrue(get("/q/swagger?format=json").body().startsWith("{\n  \"openapi\" : \"3.0.3\""));
    }

    @Test
    void swaggerUiLoadsTheDocument() throws Exception {
        // Without the trailing slash, the UI answers with a redirect to it.
        assertTrue(location("/q/swagger-ui").endsWith("/q/swagger-ui/"));
        assertTrue(get("/q/swagger-ui/").body().contains("'/q/swagger'"));
        assertEquals(200, get("/q/swagger-ui/swagger-ui-bundle.js").statusCode());
        assertEquals(200, get("/q/swagger-ui/swagger-ui.css").statusCode());
    }

    @Test
    void mainRouterRedirectsToFrameworkRoutes() throws Exception {
        for (String path : new String[] { "/health", "/health/live", "/swagger", "/swagger-ui" }) {
            // Example: /health must answer 301 with a Location ending in /q/health.
            assertEquals(301, get(path).statusCode(), path);
            assertTrue(location(path).endsWith("/q" + path), path);
        }
    }

    @Test
    void staticResourcesOfTheUiJarsAreServed() throws Exception {
        for (String path : new String[] { "/openapi-ui/index.html", "/openapi-ui/", "/health-ui/",
                "/health-ui/healthui.js", "/template/index.html" }) {
            assertEquals(200, get(path).statusCode(), path);
        }
    }

    @Test
    void restHandlerAnswersNotFound() throws Exception {
        // Paths that no other route claims fall through to RESTEasy, whose not-found body starts
        // with its message code.
        assertEquals(404, get("/").statusCode());
        assertTrue(get("/any/path").body().startsWith("RESTEASY003210"));
    }

    @Test
    void filtersCheckCorsTokensAndPermissions() throws Exception {
        // Five arguments, so get sends this as an OPTIONS preflight.
        HttpHeaders cors = get("/q/health", "OPTIONS", "Origin", "http://example.org",
                "Access-Control-Request-Method", "GET").headers();
        assertEquals("http://example.org", cors.firstValue("Access-Control-Allow-Origin").orElse(null));
        assertEquals("GET", cors.firstValue("Access-Control-Allow-Methods").orElse(null));
        String pem = Files.readString(Path.of(getClass().getResource("/privateKey.pem").toURI()));
        String good = bearer(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getDecoder().decode(pem.replaceAll("-----[A-Z ]+-----|\\s", "")))));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // /q/health answers without a token in healthRoutesReportUp, yet a malformed bearer token
        // still gets 401 here.
        assertEquals(401, get("/q/health", "Authorization", "Bearer not.a.token").statusCode());
        // A well-formed token signed by an unrelated, freshly generated key is refused like a
        // malformed one.
        assertEquals(401, get("/q/health", "Authorization", bearer(generator.generateKeyPair().getPrivate()))
                .statusCode());
        assertEquals(200, get("/q/health", "Authorization", good).statusCode());
        // Refused because of the authenticated permission set in start.
        assertEquals(401, get("/q/health/well").statusCode());
        assertEquals(200, get("/q/health/well", "Authorization", good).statusCode());
    }

    @Test
    void syntheticBeansComeFromTheRecordedSuppliers() {
        // The container must hand out the very instances that the recorders' suppliers return.
        assertSame(VertxCoreRecorder.getVertx().get(), Arc.container().instance(Vertx.class).get());
        assertSame(new VertxCoreRecorder().mainSupplier().get(), Arc.container().instance(EventLoopGroup.class,
                new AnnotationLiteral<MainEventLoopGroup>() {
                }).get());
        assertSame(new VertxCoreRecorder().bossSupplier().get(), Arc.container().instance(EventLoopGroup.class,
                new AnnotationLiteral<BossEventLoopGroup>() {
                }).get());
        assertNotNull(Arc.container().instance(TenantConfigBean.class).get().getDefaultTenant());
        // Equal to the arguments that start received.
        assertArrayEquals(ARGS, Arc.container().instance(String[].class, new AnnotationLiteral<CommandLineArguments>() {
        }).get());
    }
}
