/*
 * Immutable value pairing an Android permission string with the icon resource, name and reason
 * text shown when asking for it.
 */
package permission;

/**
 * 一项需要申请的权限，以及向用户说明它的图标、名称和用途
 */
public class PermissionItem {
    public final String permission;
    public final int iconRes;
    public final String name;
    public final String reason;

    public PermissionItem(String permission, int iconRes, String name, String reason) {
        this.permission = permission;
        this.iconRes = iconRes;
        this.name = name;
        this.reason = reason;
    }
}
