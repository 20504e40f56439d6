// Stand-in for Icepick's @State (icepick), which no registry serves: marks a field that is saved
// into the instance-state Bundle and restored from it.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface State {
}
