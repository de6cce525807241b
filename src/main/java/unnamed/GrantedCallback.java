package unnamed;

/**
 * Told when the download permission was granted (PermissionHelper.handleDownloadGranted).
 */
public interface GrantedCallback {
}
