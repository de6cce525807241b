package unnamed;

/**
 * Told when a permission request (PermissionHelper.requestPermissions) is answered.
 */
public interface PermissionCallback {
}
