package app.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies to type uses and is kept in the class file, but not at runtime.
 */
@Target({ElementType.TYPE_USE})
@meta.RetentionScope(meta.RetentionKind.BINARY)
@meta.AllowedTargets(allowedTargets = meta.TargetKind.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface TypeUseMarker {
}
