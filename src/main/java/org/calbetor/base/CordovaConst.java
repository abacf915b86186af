/*
 * String keys and values shared across the hybrid module: intent and saved-preference keys, and
 * the theme names that HybridActivity.setTheme compares with the stored theme.
 */
package org.calbetor.base;

public class CordovaConst {

    //推送平台的Type
    public static final String PUBPLAT_TYPE_INDEX = "index";

    //页面的title
    public static final String TITLE = "title";

    //主题
    public static final String THEME = "theme";

    //主题值
    public static final String BLUETHEME = "blueTheme";
    /**
     * Only these three values select a theme; HybridActivity falls back to orange for any other
     * stored value.
     */
    public static final String ORANGETHEME = "orangeTheme";
    public static final String REDTHEME = "redTheme";


    //房间号
    public static final String ROOMID = "roomID";

    //人员选择器参数
    public static final String PICK_PARAMS = "selectedpeopleparambean";

    //是否确认人员选择
    public static final String ISCONFIRM = "isConfirm";
}
