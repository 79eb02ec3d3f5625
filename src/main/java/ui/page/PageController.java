/*
 * Operations a web page host offers: action bar updates, reloads, finishing one or all pages,
 * back-control parameters, hiding the overlay, showing the keyboard and a subtitle, and a LiveData
 * that signals when a third-party page has loaded.
 */
package ui.page;

import app.webview.ActionBarParams;
import app.webview.JSBackControlParams;
import webpage.PageState;

import androidx.lifecycle.MutableLiveData;

public interface PageController {
    // 第三方页面加载完毕
    MutableLiveData<PageState> getThirdPageLoadFinishLiveData();

    void updateActionBar(ActionBarParams params);

    void reload(int page);

    void onFinish(String currHref, int param);

    void onFinishAll();

    void setBackControlParams(JSBackControlParams params);

    void hideOverlay(int duration);

    // 原生遮罩页返回主页的逻辑，页面状态检查
    PageState getMainStateFromOverlay();

    JSBackControlParams getBackControlParams();

    void returnToSpecificPage(int duration, String alertMsg, String cancelAlertMsg);

    void showKeyboard(int duration);

    void showSubTitle(String msg);
}
