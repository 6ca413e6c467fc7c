/*
 * Defines an annotation kept in class files but not readable at runtime. Its single int element
 * defaults to VALUE_TWO, one of four named constants.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public abstract @interface ArgumentFlags {
	public static final int VALUE_TWO = 2;
	public static final int VALUE_THREE = 3;
	public static final int VALUE_FOUR = 4;
	public static final int VALUE_FIVE = 5;
	
int otherwise() default VALUE_TWO;
}
