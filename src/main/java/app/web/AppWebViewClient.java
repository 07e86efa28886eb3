/*
 * Routes links opened in MainActivity's web view: tel, mailto, sms, market and smsaction links
 * become system intents, apps links are swallowed, and anything else is left to the web view. Both
 * shouldOverrideUrlLoading overloads end in handleUrl, but only the request-based one first asks
 * the shared DeviceHelper for the network type and shows a message instead when it is 0.
 */
package app.web;

import app.common.Callback;
import app.device.DeviceHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalroza.aosdown.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public final class AppWebViewClient extends WebViewClient {
    /**
     * Used to start every intent that handleUrl sends.
     */
    public MainActivity activity;
    public Callback callback;

    // The web view argument is not kept.
    public AppWebViewClient(MainActivity activity, Callback callback, WebView webView) {
        this.activity = activity;
        this.callback = callback;
    }

    // Handles special URL schemes; returns true when the WebView must not load the URL itself.
    public final boolean handleUrl(Uri uri) {
        // Returns true for every handled scheme and for any exception, so a failed launch never
        // falls back to loading the link in the page.
        String url;
        boolean isTel;
        MainActivity mainActivity;
        try {
            url = uri.toString();
            if ("apps".equals(uri.getScheme())) {
                return true;
            }
            isTel = url.startsWith("tel:");
        } catch (Exception e) {
            return true;
        }
        mainActivity = this.activity;
        try {
            if (isTel) {
                // tel links open the dialer through ACTION_DIAL; mailto and sms links go to
                // ACTION_SENDTO with the same URI.
                mainActivity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
            } else if (url.startsWith("mailto:")) {
                mainActivity.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(url)));
            } else if (url.startsWith("sms:")) {
                mainActivity.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(url)));
            } else if ("market".equals(uri.getScheme())) {
                // This inner catch makes a market link count as handled even when no activity can
                // take it.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    mainActivity.startActivity(intent);
                } catch (Exception e) {
                }
            } else if ("smsaction".equals(uri.getScheme())) {
                Intent smsIntent = new Intent("android.intent.action.VIEW");
                String body = "";
                try {
                    // '--' is replaced before decoding, so an escaped dash pair survives as
                    // literal dashes; smsaction:hi--there%21 gives 'hi', a line break, then
                    // 'there!'. A decoding error leaves the body empty.
                    String schemeSpecificPart = uri.getEncodedSchemeSpecificPart();
                    // "--" in the message body stands for a line break
                    Pattern compile = Pattern.compile("--");
                    String text = compile.matcher(schemeSpecificPart).replaceAll("\n");
                    body = URLDecoder.decode(text, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                }
                smsIntent.putExtra("sms_body", body);
                smsIntent.setType("vnd.android-dir/mms-sms");
                mainActivity.startActivity(smsIntent);
            } else {
                // Unknown schemes return false so the web view loads them itself.
                return false;
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
    }

    // Load errors are ignored.
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * Both error overloads do nothing, so failed loads give no message.
     */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        DeviceHelper helper = DeviceHelper.instance;
        // DeviceHelper.instance is created on first use if still null.
        if (helper == null) {
            helper = new DeviceHelper();
            DeviceHelper.instance = helper;
        }
        if (helper.getNetworkType() != 0) {
            return handleUrl(url);
        }
        // no network: show a message instead of loading
        DeviceHelper toastHelper = DeviceHelper.instance;
        if (toastHelper == null) {
            toastHelper = new DeviceHelper();
            DeviceHelper.instance = toastHelper;
        }
        toastHelper.showToast("통신 상태가 불안정 합니다.\n확인 후 다시 시도 해주세요.");
        // True keeps the web view from loading while offline.
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This older overload skips the network check and goes straight to handleUrl.
        Uri parse = Uri.parse(url);
        return handleUrl(parse);
    }
}
