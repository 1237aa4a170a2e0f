package injection;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the hand-written dependency components of the screens.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ComponentAnnotation {
}
