package views;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime so it can be read by reflection. The cache defaults to HASH_MAP.
 */
@Retention(RetentionPolicy.RUNTIME)
public abstract @interface CacheConfig {
CacheType cache() default CacheType.HASH_MAP;
}
