// Stand-in for PermissionsDispatcher's annotation OnPermissionDenied (permissions.dispatcher), which no registry
// serves. The *PermissionsDispatcher classes beside the activities are written out by hand, so
// nothing reads it at run time.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
