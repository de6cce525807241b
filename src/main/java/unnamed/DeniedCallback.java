package unnamed;

/**
 * Told when the download permission was denied (PermissionHelper.handleDownloadDenied).
 */
public interface DeniedCallback {
}
