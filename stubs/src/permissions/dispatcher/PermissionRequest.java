// Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher), which no
// registry serves: what a rationale dialog answers.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
