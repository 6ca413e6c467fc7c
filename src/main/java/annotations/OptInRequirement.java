package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies only to annotation types. The Java and meta targets both say so.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@meta.Retention2(meta.RetentionPolicy2.BINARY)
@meta.Target2(allowedTargets = meta.ElementType2.ANNOTATION_CLASS)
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
