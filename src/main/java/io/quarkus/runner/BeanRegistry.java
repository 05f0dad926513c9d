package io.quarkus.runner;

import io.quarkus.arc.Arc;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.jackson.runtime.JacksonConfigSupport;
import io.quarkus.netty.BossEventLoopGroup;
import io.quarkus.netty.MainEventLoopGroup;
import io.quarkus.oidc.runtime.DefaultTenantConfigResolver;
import io.quarkus.oidc.runtime.DefaultTokenStateManager;
import io.quarkus.oidc.runtime.OidcAuthenticationMechanism;
import io.quarkus.oidc.runtime.OidcIdentityProvider;
import io.quarkus.oidc.runtime.TenantConfigBean;
import io.quarkus.runtime.annotations.CommandLineArguments;
import io.quarkus.runtime.generated.Config;
import io.quarkus.security.identity.IdentityProviderManager;
import io.quarkus.security.runtime.IdentityProviderManagerCreator;
import io.quarkus.security.spi.runtime.AuthorizationController;
import io.quarkus.smallrye.openapi.runtime.OpenApiDocumentService;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest;
import io.quarkus.vertx.http.runtime.security.BasicAuthenticationMechanism;
import io.quarkus.vertx.http.runtime.security.HttpAuthenticationMechanism;
import io.quarkus.vertx.http.runtime.security.HttpAuthenticator;
import io.quarkus.vertx.http.runtime.security.HttpAuthorizer;
import io.quarkus.vertx.http.runtime.security.PathMatchingHttpSecurityPolicy;
import io.smallrye.context.SmallRyeManagedExecutor;
import io.smallrye.health.AsyncHealthCheckFactory;
import io.smallrye.health.SmallRyeHealthReporter;
import io.smallrye.health.registry.LivenessHealthRegistry;
import io.smallrye.health.registry.ReadinessHealthRegistry;
import io.netty.channel.EventLoopGroup;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.context.ManagedExecutor;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.Dependent;
import javax.enterprise.context.NormalScope;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.enterprise.util.AnnotationLiteral;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Qualifier;
import javax.inject.Scope;
import javax.inject.Singleton;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Stands in for the bean registry that a Quarkus build generates: it registers the beans that the
 * routes reach, built by reflection, and one synthetic bean for each supplier that the
 * SyntheticBeansProcessor tasks hand to {@link ArcRecorder}.
 */
public class BeanRegistry implements ComponentsProvider {

    private static final String DEFAULT_ID = "97d170e1550eee4afc0af065b78cda302a97674c";

    @Override
    public Components getComponents() {
        List<InjectableBean<?>> beans = new ArrayList<>();
        for (Class<?> c : List.of(SmallRyeHealthReporter.class, AsyncHealthCheckFactory.class,
                LivenessHealthRegistry.class, ReadinessHealthRegistry.class, OpenApiDocumentService.class,
                HttpAuthenticator.class, HttpAuthorizer.class, PathMatchingHttpSecurityPolicy.class,
                AuthorizationController.class, IdentityProviderManagerCreator.class, OidcAuthenticationMechanism.class,
                OidcIdentityProvider.class, DefaultTenantConfigResolver.class, DefaultTokenStateManager.class,
                CurrentVertxRequest.class)) {
            beans.add(new ReflectionBean(c.getName(), c, scope(c), qualifiers(c), false, () -> construct(c), c));
        }
        beans.add(new ReflectionBean(IdentityProviderManager.class.getName(), IdentityProviderManager.class,
                ApplicationScoped.class, qualifiers(IdentityProviderManager.class), false,
                () -> Arc.container().instance(IdentityProviderManagerCreator.class).get().ipm(),
                IdentityProviderManager.class));
        beans.add(synthetic("io_quarkus_jackson_runtime_JacksonConfigSupport_" + DEFAULT_ID, Singleton.class, null,
                false, JacksonConfigSupport.class));
        beans.add(synthetic("io_netty_channel_EventLoopGroup_6dfeb892fe74673f0da1d912091f4301b010770d",
                Singleton.class, new AnnotationLiteral<MainEventLoopGroup>() {
                }, false, EventLoopGroup.class));
        beans.add(synthetic("io_netty_channel_EventLoopGroup_680c87c5b8808c6f92499240dd1a2c28387f21e0",
                Singleton.class, new AnnotationLiteral<BossEventLoopGroup>() {
                }, false, EventLoopGroup.class));
        beans.add(synthetic("io_vertx_core_Vertx_" + DEFAULT_ID, Singleton.class, null, false, Vertx.class));
        beans.add(synthetic("io_smallrye_context_SmallRyeManagedExecutor_" + DEFAULT_ID, ApplicationScoped.class, null,
                true, SmallRyeManagedExecutor.class, ManagedExecutor.class));
        beans.add(synthetic("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_" + DEFAULT_ID,
                Singleton.class, null, true, BasicAuthenticationMechanism.class, HttpAuthenticationMechanism.class));
        beans.add(synthetic("java_lang_Object_378331e485730beeab5690cc37406fbaf5d47707", Dependent.class,
                new AnnotationLiteral<CommandLineArguments>() {
                }, false, String[].class));
        beans.add(synthetic("io_quarkus_oidc_runtime_TenantConfigBean_" + DEFAULT_ID, Singleton.class, null, false,
                TenantConfigBean.class));
        return new Components(beans, List.of(), List.of(), Map.of());
    }

    private static InjectableBean<?> synthetic(String id, Class<? extends Annotation> scope, Annotation qualifier,
            boolean defaultBean, Class<?>... types) {
        Set<Annotation> qualifiers = qualifier == null ? qualifiers(Object.class)
                : Set.of(qualifier, Any.Literal.INSTANCE);
        return new ReflectionBean(id, types[0], scope, qualifiers, defaultBean,
                () -> ArcRecorder.supplierMap.get(id).get(), types);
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

    private static Set<Annotation> qualifiers(Class<?> c) {
        Set<Annotation> qualifiers = new HashSet<>(Arrays.asList(qualifiers(c.getAnnotations())));
        if (qualifiers.isEmpty()) {
            qualifiers.add(Default.Literal.INSTANCE);
        }
        qualifiers.add(Any.Literal.INSTANCE);
        return qualifiers;
    }

    private static Annotation[] qualifiers(Annotation[] annotations) {
        return Arrays.stream(annotations).filter(a -> a.annotationType().isAnnotationPresent(Qualifier.class)
                && a.annotationType() != ConfigProperty.class).toArray(Annotation[]::new);
    }

    private static Object construct(Class<?> c) {
        try {
            Constructor<?> constructor = null;
            for (Constructor<?> k : c.getDeclaredConstructors()) {
                if (k.isAnnotationPresent(Inject.class) || (constructor == null && k.getParameterCount() == 0)) {
                    constructor = k;
                }
            }
            constructor.setAccessible(true);
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = resolve(constructor.getGenericParameterTypes()[i], constructor.getParameterAnnotations()[i]);
            }
            Object instance = constructor.newInstance(args);
            inject(instance, c);
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create bean " + c.getName(), e);
        }
    }

    // superclass members first, then fields, then the @PostConstruct methods
    private static void inject(Object instance, Class<?> c) throws ReflectiveOperationException {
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
        Class<?> raw = raw(type);
        ConfigProperty property = (ConfigProperty) Arrays.stream(annotations)
                .filter(a -> a.annotationType() == ConfigProperty.class).findFirst().orElse(null);
        if (property != null) {
            String value = property.defaultValue().equals(ConfigProperty.UNCONFIGURED_VALUE)
                    ? Config.CONFIG.getValue(property.name(), String.class)
                    : Config.CONFIG.getOptionalValue(property.name(), String.class).orElse(property.defaultValue());
            return Config.CONFIG.convert(value, MethodType.methodType(raw).wrap().returnType());
        }
        Annotation[] qualifiers = qualifiers(annotations);
        if (raw == Instance.class || raw == Provider.class) {
            return Arc.container().select(raw(((ParameterizedType) type).getActualTypeArguments()[0]), qualifiers);
        }
        if (raw == Event.class) {
            return Arc.container().beanManager().getEvent()
                    .select(raw(((ParameterizedType) type).getActualTypeArguments()[0]), qualifiers);
        }
        return Arc.container().instance(raw, qualifiers).get();
    }

    private static Class<?> raw(Type type) {
        return (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
    }

    private static void addTypes(Class<?> c, Set<Type> types) {
        if (c != null && types.add(c)) {
            addTypes(c.getSuperclass(), types);
            for (Class<?> i : c.getInterfaces()) {
                addTypes(i, types);
            }
        }
    }

    /**
     * A bean whose instance comes from a factory: a class built by reflection, a producer method or a
     * recorded supplier. Its types are raw classes.
     */
    static final class ReflectionBean implements InjectableBean<Object> {

        private final String id;
        private final Class<?> beanClass;
        private final Class<? extends Annotation> scope;
        private final Set<Annotation> qualifiers;
        private final boolean defaultBean;
        private final Supplier<Object> factory;
        private final Set<Type> types = new HashSet<>(List.of(Object.class));

        ReflectionBean(String id, Class<?> beanClass, Class<? extends Annotation> scope, Set<Annotation> qualifiers,
                boolean defaultBean, Supplier<Object> factory, Class<?>... types) {
            this.id = id;
            this.beanClass = beanClass;
            this.scope = scope;
            this.qualifiers = qualifiers;
            this.defaultBean = defaultBean;
            this.factory = factory;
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
        public boolean isDefaultBean() {
            return defaultBean;
        }

        @Override
        public Object create(CreationalContext<Object> creationalContext) {
            return factory.get();
        }

        @Override
        public Object get(CreationalContext<Object> creationalContext) {
            if (scope == Dependent.class) {
                return create(creationalContext);
            }
            if (scope == RequestScoped.class) {
                return new CurrentVertxRequestProxy(this);
            }
            return Arc.container().getActiveContext(scope).get(this, creationalContext);
        }
    }

    /**
     * Stands in for the client proxy of the request-scoped {@link CurrentVertxRequest}, the only
     * request-scoped bean here: each call goes to the instance of the current request.
     */
    static final class CurrentVertxRequestProxy extends CurrentVertxRequest {

        private final InjectableBean<Object> bean;

        CurrentVertxRequestProxy(InjectableBean<Object> bean) {
            this.bean = bean;
        }

        private CurrentVertxRequest target() {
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
