/*
 * An annotation readable at runtime, with one cache element of type CacheImplementation that
 * defaults to HASH_MAP.
 */
package views;

import kotlinx.android.extensions.CacheImplementation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public abstract @interface CacheConfig {
CacheImplementation cache() default CacheImplementation.HASH_MAP;
}
