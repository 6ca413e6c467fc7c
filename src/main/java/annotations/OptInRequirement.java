package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies only to annotation types. The Java and Kotlin targets both say so.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = kotlin.annotation.AnnotationTarget.ANNOTATION_CLASS)
public abstract @interface OptInRequirement {
public static enum Level {
	WARNING,
	ERROR
}
/**
 * An annotation that omits level gets ERROR.
 */
OptInRequirement.Level level() default Level.ERROR;
}
