/*
 * Gives the Arc container its beans. Each listed class gets a bean built by reflection: its scope
 * and qualifiers come from its annotations, and its constructor, @Inject fields and @PostConstruct
 * methods are filled by resolving other beans or config values through Arc.container(). There is
 * also a producer bean for IdentityProviderManager, plus synthetic beans whose instances come from
 * ArcRecorder.supplierMap under the bean's id. Every bean is a Bean, whose get chooses between a
 * new instance, a request proxy and the active context by scope.
 */
package io.quarkus.runner;

import io.netty.channel.EventLoopGroup;
import io.quarkus.arc.*;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.jackson.runtime.JacksonConfigSupport;
import io.quarkus.netty.*;
import io.quarkus.oidc.runtime.*;
import io.quarkus.runtime.annotations.CommandLineArguments;
import io.quarkus.runtime.generated.Config;
import io.quarkus.security.identity.IdentityProviderManager;
import io.quarkus.security.runtime.IdentityProviderManagerCreator;
import io.quarkus.security.spi.runtime.AuthorizationController;
import io.quarkus.smallrye.openapi.runtime.OpenApiDocumentService;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest;
import io.quarkus.vertx.http.runtime.security.*;
import io.smallrye.context.SmallRyeManagedExecutor;
import io.smallrye.health.*;
import io.smallrye.health.registry.*;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.context.ManagedExecutor;

import javax.annotation.PostConstruct;
import javax.enterprise.context.*;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.event.Event;
import javax.enterprise.inject.*;
import javax.enterprise.util.AnnotationLiteral;
import javax.inject.*;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;
import java.lang.reflect.*;
import java.util.*;
import java.util.function.Supplier;

/**
 * Stands in for the bean registry that a Quarkus build generates: the beans that the routes reach,
 * by reflection, and a synthetic bean for each supplier id that {@link ArcRecorder} holds.
 */
public class BeanRegistry implements ComponentsProvider {

    /**
     * Suffix of the ids of synthetic beans that have no qualifier; each id must equal the key of
     * its supplier in ArcRecorder.supplierMap.
     */
    private static final String NO_QUALIFIER = "_97d170e1550eee4afc0af065b78cda302a97674c";

    @Override
    public Components getComponents() {
        List<InjectableBean<?>> beans = new ArrayList<>();
        for (Class<?> c : List.of(SmallRyeHealthReporter.class, AsyncHealthCheckFactory.class,
                LivenessHealthRegistry.class, ReadinessHealthRegistry.class, OpenApiDocumentService.class,
                HttpAuthenticator.class, HttpAuthorizer.class, PathMatchingHttpSecurityPolicy.class,
                AuthorizationController.class, IdentityProviderManagerCreator.class, OidcAuthenticationMechanism.class,
                OidcIdentityProvider.class, DefaultTenantConfigResolver.class, DefaultTokenStateManager.class,
                CurrentVertxRequest.class)) {
            // The factory builds a new instance by reflection each time the scope asks for one.
            beans.add(new Bean(c.getName(), scope(c), qualifiers(c.getAnnotations()), () -> construct(c), c));
        }
        // the producer method IdentityProviderManagerCreator.ipm()
        beans.add(new Bean(IdentityProviderManager.class.getName(), ApplicationScoped.class, qualifiers(),
                () -> Arc.container().instance(IdentityProviderManagerCreator.class).get().ipm(),
                IdentityProviderManager.class));
        // The map lookup for each synthetic id happens when an instance is first created, not
        // here, so the supplier only has to be in ArcRecorder.supplierMap by then.
        beans.add(synthetic("io_quarkus_jackson_runtime_JacksonConfigSupport" + NO_QUALIFIER, Singleton.class,
                qualifiers(), JacksonConfigSupport.class));
        // The two EventLoopGroup beans share a type and differ only by qualifier.
        beans.add(synthetic("io_netty_channel_EventLoopGroup_680c87c5b8808c6f92499240dd1a2c28387f21e0",
                Singleton.class, qualifiers(new AnnotationLiteral<MainEventLoopGroup>() {
                }), EventLoopGroup.class));
        beans.add(synthetic("io_netty_channel_EventLoopGroup_6dfeb892fe74673f0da1d912091f4301b010770d",
                Singleton.class, qualifiers(new AnnotationLiteral<BossEventLoopGroup>() {
                }), EventLoopGroup.class));
        beans.add(synthetic("io_vertx_core_Vertx" + NO_QUALIFIER, Singleton.class, qualifiers(), Vertx.class));
        // Registered under both the implementation and the ManagedExecutor interface, so injection
        // by either type finds it; the first type becomes the bean class.
        beans.add(synthetic("io_smallrye_context_SmallRyeManagedExecutor" + NO_QUALIFIER, ApplicationScoped.class,
                qualifiers(), SmallRyeManagedExecutor.class, ManagedExecutor.class));
        beans.add(synthetic("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism" + NO_QUALIFIER,
                Singleton.class, qualifiers(), BasicAuthenticationMechanism.class, HttpAuthenticationMechanism.class));
        // Dependent, so each lookup calls the supplier again.
        beans.add(synthetic("java_lang_Object_378331e485730beeab5690cc37406fbaf5d47707", Dependent.class,
                qualifiers(new AnnotationLiteral<CommandLineArguments>() {
                }), String[].class));
        beans.add(synthetic("io_quarkus_oidc_runtime_TenantConfigBean" + NO_QUALIFIER, Singleton.class, qualifiers(),
                TenantConfigBean.class));
        return new Components(beans, List.of(), List.of(), Map.of());
    }

    /**
     * types[0] becomes the bean class. An id missing from the map makes supplierMap.get return
     * null, and the factory then throws NullPointerException on first creation.
     */
    private static Bean synthetic(String id, Class<? extends Annotation> scope, Set<Annotation> qualifiers,
            Class<?>... types) {
        return new Bean(id, scope, qualifiers, () -> ArcRecorder.supplierMap.get(id).get(), types);
    }

    private static Class<? extends Annotation> scope(Class<?> c) {
        for (Annotation a : c.getAnnotations()) {
            if (a.annotationType().isAnnotationPresent(Scope.class)
                    || a.annotationType().isAnnotationPresent(NormalScope.class)) {
                return a.annotationType();
            }
        }
        return Dependent.class;
    }

    // the qualifiers among the annotations, @Default where there is none, and @Any
    private static Set<Annotation> qualifiers(Annotation... annotations) {
        // Example: no annotations give {@Default, @Any}; a @MainEventLoopGroup literal gives
        // {@MainEventLoopGroup, @Any}.
        Set<Annotation> qualifiers = new HashSet<>(Arrays.asList(onlyQualifiers(annotations)));
        if (qualifiers.isEmpty()) {
            qualifiers.add(Default.Literal.INSTANCE);
        }
        qualifiers.add(Any.Literal.INSTANCE);
        return qualifiers;
    }

    private static Annotation[] onlyQualifiers(Annotation[] annotations) {
        // ConfigProperty is itself a qualifier, so it is dropped here; resolve handles it first,
        // as a config value.
        return Arrays.stream(annotations).filter(a -> a.annotationType().isAnnotationPresent(Qualifier.class)
                && a.annotationType() != ConfigProperty.class).toArray(Annotation[]::new);
    }

    private static Object construct(Class<?> c) {
        try {
            Constructor<?> constructor = null;
            for (Constructor<?> k : c.getDeclaredConstructors()) {
                // An @Inject constructor always replaces a no-arg one found earlier, and among
                // several @Inject constructors the last one listed wins. With neither, constructor
                // stays null and setAccessible throws NullPointerException, which the catch below
                // does not wrap.
                if (k.isAnnotationPresent(Inject.class) || (constructor == null && k.getParameterCount() == 0)) {
                    constructor = k;
                }
            }
            constructor.setAccessible(true);
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                // Each parameter is resolved from its generic type and its own annotations, so a
                // @ConfigProperty or qualifier on one parameter affects only that one.
                args[i] = resolve(constructor.getGenericParameterTypes()[i], constructor.getParameterAnnotations()[i]);
            }
            Object instance = constructor.newInstance(args);
            inject(instance, c);
            return instance;
        } catch (ReflectiveOperationException e) {
            // Also wraps exceptions thrown by the constructor or by a @PostConstruct method, since
            // reflection reports them as InvocationTargetException.
            throw new IllegalStateException("Cannot create bean " + c.getName(), e);
        }
    }

    // the superclass first, then the @Inject fields, then the @PostConstruct methods
    private static void inject(Object instance, Class<?> c) throws ReflectiveOperationException {
        // Recursion stops at Object, so the superclass's fields and @PostConstruct methods run
        // before those of c.
        if (c.getSuperclass() != Object.class) {
            inject(instance, c.getSuperclass());
        }
        for (Field field : c.getDeclaredFields()) {
            if (field.isAnnotationPresent(Inject.class)) {
                field.setAccessible(true);
                field.set(instance, resolve(field.getGenericType(), field.getAnnotations()));
            }
        }
        for (Method method : c.getDeclaredMethods()) {
            if (method.isAnnotationPresent(PostConstruct.class)) {
                method.setAccessible(true);
                method.invoke(instance);
            }
        }
    }

    private static Object resolve(Type type, Annotation[] annotations) {
        Class<?> raw = Config.raw(type);
        for (Annotation a : annotations) {
            if (a instanceof ConfigProperty) {
                ConfigProperty property = (ConfigProperty) a;
                // With no default, getValue makes the property required; with a default, a missing
                // property falls back to it.
                String value = property.defaultValue().equals(ConfigProperty.UNCONFIGURED_VALUE)
                        ? Config.CONFIG.getValue(property.name(), String.class)
                        : Config.CONFIG.getOptionalValue(property.name(), String.class).orElse(property.defaultValue());
                // wrap() turns a primitive into its box, for example int into Integer, so an int
                // field gets an Integer converted from the string; other types pass through
                // unchanged.
                return Config.CONFIG.convert(value, MethodType.methodType(raw).wrap().returnType());
            }
        }
        Annotation[] qualifiers = onlyQualifiers(annotations);
        if (raw == Instance.class || raw == Provider.class || raw == Event.class) {
            // The element is the raw class of the first type argument, so Instance<Foo> selects
            // Foo.
            Class<?> element = Config.raw(((ParameterizedType) type).getActualTypeArguments()[0]);
            return raw == Event.class ? Arc.container().beanManager().getEvent().select(element, qualifiers)
                    : Arc.container().select(element, qualifiers);
        }
        // Type arguments are dropped, so a List<String> point is looked up as List.
        return Arc.container().instance(raw, qualifiers).get();
    }

    /**
     * Adds c, its superclass chain and all its interfaces. When Set.add returns false, a type
     * reached twice, such as an interface shared by a class and its superclass, is not walked
     * again.
     */
    private static void addTypes(Class<?> c, Set<Type> types) {
        if (c != null && types.add(c)) {
            addTypes(c.getSuperclass(), types);
            for (Class<?> i : c.getInterfaces()) {
                addTypes(i, types);
            }
        }
    }

    /**
     * A bean whose instances come from a factory; its types are raw classes and their supertypes.
     */
    static final class Bean implements InjectableBean<Object> {

        private final String id;
        private final Class<? extends Annotation> scope;
        private final Set<Annotation> qualifiers;
        private final Supplier<Object> factory;
        private final Class<?> beanClass;
        /**
         * Seeded with Object because the superclass chain of an interface type never reaches
         * Object, yet every bean also has Object as a type.
         */
        private final Set<Type> types = new HashSet<>(List.of(Object.class));

        Bean(String id, Class<? extends Annotation> scope, Set<Annotation> qualifiers, Supplier<Object> factory,
                Class<?>... types) {
            this.id = id;
            this.scope = scope;
            this.qualifiers = qualifiers;
            this.factory = factory;
            // The first given type is the bean class; every call passes at least one.
            this.beanClass = types[0];
            for (Class<?> type : types) {
                addTypes(type, this.types);
            }
        }

        @Override
        public String getIdentifier() {
            return id;
        }

        @Override
        public Class<?> getBeanClass() {
            return beanClass;
        }

        @Override
        public Class<? extends Annotation> getScope() {
            return scope;
        }

        @Override
        public Set<Type> getTypes() {
            return types;
        }

        @Override
        public Set<Annotation> getQualifiers() {
            return qualifiers;
        }

        @Override
        public Object create(CreationalContext<Object> creationalContext) {
            return factory.get();
        }

        @Override
        public Object get(CreationalContext<Object> creationalContext) {
            // Dependent beans get a new instance per lookup. Request-scoped ones get a proxy that
            // finds the instance on each call. Other scopes use the active context, which keeps
            // their instance.
            if (scope == Dependent.class) {
                return create(creationalContext);
            } else if (scope == RequestScoped.class) {
                return new CurrentVertxRequestProxy(this);
            }
            return Arc.container().getActiveContext(scope).get(this, creationalContext);
        }
    }

    /**
     * Stands in for the client proxy of {@link CurrentVertxRequest}, the only request-scoped bean:
     * each call goes to the instance of the current request.
     */
    static final class CurrentVertxRequestProxy extends CurrentVertxRequest {

        private final Bean bean;

        CurrentVertxRequestProxy(Bean bean) {
            this.bean = bean;
        }

        private CurrentVertxRequest target() {
            // Looked up on every call, so one proxy serves any request; the request context
            // creates the instance through bean.create the first time in each request.
            return (CurrentVertxRequest) Arc.container().requestContext().get(bean, new CreationalContextImpl<>(bean));
        }

        @Override
        public RoutingContext getCurrent() {
            return target().getCurrent();
        }

        @Override
        public CurrentVertxRequest setCurrent(RoutingContext current) {
            return target().setCurrent(current);
        }
    }
}
