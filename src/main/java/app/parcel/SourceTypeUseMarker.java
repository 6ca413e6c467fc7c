/*
 * Declares a type-use marker annotation that the compiler discards, so it never reaches the class
 * file, with Kotlin restricted to type positions.
 */
package app.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE})
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = kotlin.annotation.AnnotationTarget.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface SourceTypeUseMarker {
}
