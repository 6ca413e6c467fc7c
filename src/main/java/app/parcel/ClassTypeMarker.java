package app.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept in the class file but not visible through runtime reflection.
 */
@Target({ElementType.TYPE})
@meta.RetentionScope(meta.RetentionKind.BINARY)
@meta.AllowedTargets(allowedTargets = meta.TargetKind.CLASS)
@Retention(RetentionPolicy.CLASS)
public @interface ClassTypeMarker {
}
