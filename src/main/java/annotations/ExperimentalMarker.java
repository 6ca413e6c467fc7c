package annotations;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Java retention and targets are declared alongside their meta counterparts. Keep both target
 * lists in step when changing either.
 */
@Target({ElementType.CONSTRUCTOR, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.METHOD, ElementType.PACKAGE, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@meta.Retention2(meta.RetentionPolicy2.BINARY)
@meta.Target2(allowedTargets = { meta.ElementType2.CLASS, meta.ElementType2.PROPERTY, meta.ElementType2.LOCAL_VARIABLE, meta.ElementType2.VALUE_PARAMETER, meta.ElementType2.CONSTRUCTOR, meta.ElementType2.FUNCTION, meta.ElementType2.PROPERTY_GETTER, meta.ElementType2.PROPERTY_SETTER, meta.ElementType2.FILE, meta.ElementType2.TYPEALIAS })
public abstract @interface ExperimentalMarker {
// Lists the annotation types this marker covers. There is no default, so every use must name them.
Class<? extends Annotation>[] markerClass();
}
