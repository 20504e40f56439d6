// Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher), which no
// registry serves: what a rationale dialog answers. Callers also use the names a() (proceed) and
// b() (cancel).
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();

    default void a() {
        proceed();
    }

    default void b() {
        cancel();
    }
}
