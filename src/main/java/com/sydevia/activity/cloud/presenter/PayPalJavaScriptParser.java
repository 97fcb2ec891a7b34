/*
 * Acts as the Java object that a WebView's page script calls with page HTML, to pull out the
 * PayPal button link. The page side is expected to call setReady first; showSource does nothing
 * until it has. showSource then keeps only the first link found, makes relative links absolute and
 * tells the listener once. reset clears all state for a new page.
 */
package com.sydevia.activity.cloud.presenter;

import android.util.Log;
import android.webkit.JavascriptInterface;

import app.util.LogUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 嵌入PayPal页面的JavaScript接口。接收页面的HTML源代码，并从中解析出PayPal按钮的链接。
 */
public class PayPalJavaScriptParser {

    // 标识JavaScript是否已经准备好（就绪），以便于解析。
    public boolean ready = false;

    // 标识是否已经找到PayPal按钮的链接。
    public boolean linkFound = false;

    /**
     * Absolute button link; it stays null until showSource finds one and again after reset.
     */
    public String buttonLink = null;

    // 监听PayPal按钮的链接。
    public ButtonLinkListener listener = null;

    /**
     * 获取PayPal按钮的链接。
     * 
     * @return  PayPal按钮的链接。
     */
    public String getButtonLink() {
        return buttonLink;
    }

    /**
     * 判断PayPal按钮链接是否有效。
     * 
     * @return  若PayPal按钮链接不为空，则返回是否已找到链接；否则，返回false；
     */
    public boolean hasButtonLink() {
        // A link counts only when it is non-empty and linkFound is set, and showSource sets both
        // together.
        if (buttonLink == null || buttonLink.length() == 0)
            return false;
        return linkFound;
    }

    /**
     * 判断JavaScript模块是否已经初始化就绪。
     * 
     * @return true代表已经就绪，false代表未就绪。
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 解析PayPal按钮的链接
     * 
     * @param html
     *            页面的HTML源代码。
     * @return PayPal按钮的链接。若返回null，表示PayPal按钮链接获取失败。
     */
    public final String parseButtonLink(String html) {
        String url = null;
        try {
            // Returns the first role=button anchor whose href contains "/hermes"; empty hrefs and
            // "#" are skipped, and if no anchor matches, url is still null here.
            for (Element e : Jsoup.parse(html).select("a[role=button]")) {
                String href = e.attr("href");
                if (href == null || href.length() == 0) {
                    continue;
                }
                // href="#"意味着PayPal不接受用家所在的国家/地区。
                if (href.equals("#")) {
                    Log.d("WEB_VIEW_TEST", "maybe not support in this country.");
                    continue;
                }
                if (href.contains("/hermes"))
                    return href;
            }
        } catch (Exception ex) {
            // Any parse failure is logged and reported as null, the same as finding no link.
            LogUtils.debug("WEB_VIEW_TEST", "parse failed: " + ex.toString());
            ex.printStackTrace();
            return null;
        }

        return url;
    }

    // =======================================================================
    // 仅供JavaScript模块内部使用的方法。
    // =======================================================================

    /**
     * 该接口目前未使用。
     * 
     * @param url 通过JavaScript从页面里提取出来的描述
     */
    @JavascriptInterface
    public void showDescription(String url) {
    }

    /**
     * Page script calls this on the WebView's JavaScript bridge thread rather than the UI thread,
     * so the listener also runs there. The ready check comes first, then the linkFound check, so
     * once a link is stored later calls do nothing.
     */
    @JavascriptInterface
    public void showSource(String html) {
        // 如果JS模块未准备好，就不执行后续代码了。
        if (!ready)
            return;
        // 如果已经获取过PayPal按钮的链接了，就不必再次获取了。
        if (linkFound)
            return;

        // 解析PayPal按钮的链接
        String url = parseButtonLink(html);
        Log.i("WEB_VIEW_TEST", "buttonLink: " + url);
        // 检测是否成功获取PayPal按钮的链接。
        if(url == null || url.length() <= 0)
            return;

        // 相对链接需要补充前缀"https://www.paypal.com"。
        if(!url.startsWith("https"))
            url = "https://www.paypal.com" + url;

        buttonLink = url;
        linkFound = true;
        // 通知监听者，PayPal按钮的链接已获取
        if(listener != null)
            listener.onButtonLinkFound(this, url);
    }

    /**
     * 设置 JavaScript模块已经准备就绪，可用于解析链接了。
     */
    public void setReady() {
        Log.i("WEB_VIEW_TEST", "PayPalInJavaScriptParser.setReady()");
        ready = true;
    }

    /**
     * 监听获取PayPal按钮的链接的行为。
     */
    public interface ButtonLinkListener {
        /**
         * 调用时机：PayPal按钮链接获取成功时。
         * 
         * @param paypal 解析器本身。
         * @param paypalButtonLink PayPal按钮的链接。
         */
        void onButtonLinkFound(PayPalJavaScriptParser paypal, String paypalButtonLink);
    }

    public void setListener(ButtonLinkListener listener) {
        this.listener = listener;
    }

    /**
     * 重置解析器到初始状态。
     */
    public void reset() {
        // Clears all three fields but keeps the listener.
        ready = false;
        linkFound = false;
        buttonLink = null;
    }
}
