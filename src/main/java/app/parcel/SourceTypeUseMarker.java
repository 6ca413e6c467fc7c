package app.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies to type uses and is discarded by the compiler.
 */
@Target({ElementType.TYPE_USE})
@meta.RetentionScope(meta.RetentionKind.SOURCE)
@meta.AllowedTargets(allowedTargets = meta.TargetKind.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface SourceTypeUseMarker {
}
