package permissionui;

import com.jalrovik.permission.PermissionTipInfo;

import java.util.ArrayList;

/**
 * The tips PermissionUtils shows beside a permission request (PermissionConfig's tip info).
 */
public interface TipInfoProvider {
    ArrayList<PermissionTipInfo> getTipInfos(String[] permissions);
}
