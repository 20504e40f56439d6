// Stand-in for PermissionsDispatcher's GrantableRequest (permissions.dispatcher), which no
// registry serves: a request that runs its pending call once the permission is granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
