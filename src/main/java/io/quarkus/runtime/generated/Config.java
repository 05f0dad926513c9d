package io.quarkus.runtime.generated;

import io.quarkus.jackson.runtime.JacksonBuildTimeConfig;
import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.resteasy.runtime.ResteasyVertxConfig;
import io.quarkus.runtime.*;
import io.quarkus.runtime.annotations.*;
import io.quarkus.runtime.configuration.*;
import io.quarkus.runtime.logging.*;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.util.StringUtil;
import io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig;
import io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.quarkus.vertx.http.runtime.*;
import io.smallrye.config.Converters;
import io.smallrye.config.SmallRyeConfig;
import io.smallrye.config.common.MapBackedConfigSource;
import org.eclipse.microprofile.config.spi.Converter;

import java.lang.invoke.MethodType;
import java.lang.reflect.*;
import java.util.*;

/**
 * Stands in for the config class that a Quarkus build generates: it fills each config root from
 * the SmallRye config and the {@link ConfigItem} names and defaults.
 */
public class Config {

    // the defaults of the items read so far, so that a config property lookup sees them too
    private static final Map<String, String> DEFAULTS = new HashMap<>();

    /**
     * The Integer.MIN_VALUE ordinal puts both extra sources below every other source, so any
     * configured value overrides them.
     */
    public static final SmallRyeConfig CONFIG = ConfigUtils.configBuilder(true)
            .withSources(new HttpHostConfigSource(Integer.MIN_VALUE),
                    new MapBackedConfigSource("Config defaults", DEFAULTS, Integer.MIN_VALUE) {
                    })
            .build();

    static {
        // Static initializers run in textual order, so CONFIG is built and registered before the
        // roots below are filled.
        QuarkusConfigFactory.setConfig(CONFIG);
    }

    /**
     * The next field uses the same prefix. Each root reads only the keys of its own fields, as the
     * two log roots below do.
     */
    public static final HttpBuildTimeConfig HttpBuildTimeConfig = root(new HttpBuildTimeConfig(), "quarkus.http");
    public static final HttpConfiguration HttpConfiguration_2 = root(new HttpConfiguration(), "quarkus.http");
    public static final LiveReloadConfig LiveReloadConfig = root(new LiveReloadConfig(), "quarkus.live-reload");
    public static final ShutdownConfig ShutdownConfig = root(new ShutdownConfig(), "quarkus.shutdown");
    public static final SwaggerUiRuntimeConfig SwaggerUiRuntimeConfig_2 = root(new SwaggerUiRuntimeConfig(), "quarkus.swagger-ui");
    public static final VertxConfiguration VertxConfiguration = root(new VertxConfiguration(), "quarkus.vertx");
    public static final OpenApiRuntimeConfig OpenApiRuntimeConfig = root(new OpenApiRuntimeConfig(), "quarkus.smallrye-openapi");
    public static final ThreadPoolConfig ThreadPoolConfig = root(new ThreadPoolConfig(), "quarkus.thread-pool");
    public static final OidcConfig OidcConfig = root(new OidcConfig(), "quarkus.oidc");
    public static final TlsConfig TlsConfig = root(new TlsConfig(), "quarkus.tls");
    public static final JacksonBuildTimeConfig JacksonBuildTimeConfig = root(new JacksonBuildTimeConfig(), "quarkus.jackson");
    public static final ResteasyVertxConfig ResteasyVertxConfig = root(new ResteasyVertxConfig(), "quarkus.resteasy.vertx");
    public static final LogConfig LogConfig = root(new LogConfig(), "quarkus.log");
    public static final LogBuildTimeConfig LogBuildTimeConfig = root(new LogBuildTimeConfig(), "quarkus.log");

    private static <T> T root(T object, String prefix) {
        try {
            fill(object, prefix);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot fill config " + prefix, e);
        }
        return object;
    }

    private static void fill(Object object, String prefix) throws ReflectiveOperationException {
        // Walks up to Object so that inherited fields are filled too.
        for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // A field that is static or final is skipped; either bit makes the mask nonzero.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) {
                    continue;
                }
                ConfigItem item = field.getAnnotation(ConfigItem.class);
                // A field maxBodySize under "quarkus.http" gets the key
                // "quarkus.http.max-body-size". PARENT makes the key the prefix itself.
                String name = item == null || item.name().equals(ConfigItem.HYPHENATED_ELEMENT_NAME)
                        ? StringUtil.hyphenate(field.getName()) : item.name();
                String key = name.equals(ConfigItem.PARENT) ? prefix : prefix + "." + name;
                Object value = value(field.getGenericType(), key, item == null ? ConfigItem.NO_DEFAULT : item.defaultValue(),
                        key.equals(prefix));
                // A null value leaves the field's initializer in place, which is what an empty
                // text gives for plain types.
                if (value != null) {
                    field.setAccessible(true);
                    field.set(object, value);
                }
            }
        }
    }

    private static Object value(Type type, String key, String defaultValue, boolean parent)
            throws ReflectiveOperationException {
        Class<?> raw = raw(type);
        // A group is built with its no-argument constructor and filled with the item's key as its
        // prefix.
        if (raw.isAnnotationPresent(ConfigGroup.class)) {
            Object group = raw.getDeclaredConstructor().newInstance();
            fill(group, key);
            return group;
        }
        if (raw == Map.class) {
            Type valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
            // a map named like its parent leaves out the item names of its values
            Set<String> own = new HashSet<>();
            // When the map shares its parent's key, names of the value type's fields are not map
            // keys. For example, "quarkus.x.port" is not an entry when port is such a field.
            for (Class<?> c = raw(valueType); parent && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    own.add(StringUtil.hyphenate(f.getName()));
                }
            }
            Map<String, Object> map = new HashMap<>();
            for (String property : CONFIG.getPropertyNames()) {
                if (property.startsWith(key + ".")) {
                    String rest = property.substring(key.length() + 1);
                    // A quoted segment may contain dots. For "quarkus.x.\"a.b\".port" with key
                    // "quarkus.x", end is 5, the segment is "\"a.b\"" and the map key is a.b. With
                    // no dot or closing quote, the whole rest is the segment.
                    int end = rest.startsWith("\"") ? rest.indexOf('"', 1) + 1 : rest.indexOf('.');
                    String segment = end <= 0 ? rest : rest.substring(0, end);
                    // The first property seen for a segment builds its whole value, so later
                    // properties under that segment are skipped. The quoted form stays in the
                    // child key.
                    if (!own.contains(segment) && !map.containsKey(segment.replace("\"", ""))) {
                        map.put(segment.replace("\"", ""), value(valueType, key + "." + segment, ConfigItem.NO_DEFAULT, false));
                    }
                }
            }
            return map;
        }
        // Recorded before the lookup so the defaults source can answer it; a configured value
        // still wins by ordinal.
        if (!defaultValue.equals(ConfigItem.NO_DEFAULT)) {
            DEFAULTS.put(key, defaultValue);
        }
        // A missing key reads as empty text. The empty-value converters turn that into null, and
        // the Optional converters into an empty Optional.
        String text = CONFIG.getOptionalValue(key, String.class).orElse("");
        return converter(type).convert(text);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Converter<?> converter(Type type) {
        Class<?> raw = raw(type);
        if (raw.isEnum()) {
            return Converters.newEmptyValueConverter(new HyphenateEnumConverter(raw));
        } else if (raw == Optional.class) {
            return Converters.newOptionalConverter(converter(((ParameterizedType) type).getActualTypeArguments()[0]));
        } else if (raw == OptionalInt.class) {
            return Converters.newOptionalIntConverter(CONFIG.getConverter(Integer.class));
        } else if (raw == List.class) {
            // The text is split into elements, each converted on its own, and collected into an
            // ArrayList.
            return Converters.newCollectionConverter(converter(((ParameterizedType) type).getActualTypeArguments()[0]),
                    ArrayList::new);
        }
        // wrap() maps primitives to their boxes; for example int uses the Integer converter.
        return Converters.newEmptyValueConverter(CONFIG.getConverter(MethodType.methodType(raw).wrap().returnType()));
    }

    public static Class<?> raw(Type type) {
        // A parameterized type gives its raw class, so List<String> gives List. A wildcard or type
        // variable fails the cast.
        return (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
    }
}
