package app.event;

/**
 * An event a web page activity posts about itself (BaseWebviewLoadingActivity.onPostEvent), such
 * as a page-stack entry asked to close.
 */
public class WebEvent {
}
