// Stand-in for PermissionsDispatcher's annotation RuntimePermissions (permissions.dispatcher),
// which no registry serves: marks a class whose permission methods a *PermissionsDispatcher
// class drives.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
