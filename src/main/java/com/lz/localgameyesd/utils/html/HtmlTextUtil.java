/*
 * Builds a SpannableString for display, either by parsing the input as HTML or, when it holds a
 * [URL]...[/URL] block, by putting the link text from that block's JSON in its place and making
 * that text clickable. The JSON may give text, url and color. Clickable opens the url on tap,
 * NoUnderlineSpan removes the underline, and ForegroundColorSpan colours the link. Null or empty
 * input, a null context, or any parse error gives null.
 */
package com.lz.localgameyesd.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

public class HtmlTextUtil {

    public static SpannableString getClickableSpan(Context context, String html) {
        if (TextUtils.isEmpty(html) || context == null) {
            return null;
        }
        String text = "";
        String url = "";
        // Blue is used when the JSON has no color key.
        String color = "#0000ff";
        try {
            // Only the first [URL] and the first [/URL] are used; s + 5 skips the five-character
            // opening tag and t + 6 skips the six-character closing tag. For example, Go
            // [URL]{"text":"here"}[/URL]! gives head "Go ", text "here" and tail "!", so the span
            // covers positions 3 to 7.
            if (html.contains("[URL]") && html.contains("[/URL]")) {
                int s = html.indexOf("[URL]");
                int t = html.indexOf("[/URL]");
                JSONObject json = new JSONObject(html.substring(s + 5, t));
                if (json.has("text")) {
                    text = json.getString("text");
                }
                if (json.has("url")) {
                    url = json.getString("url");
                }
                if (json.has("color")) {
                    color = json.getString("color");
                }
                String head = html.substring(0, s);
                String tail = html.substring(t + 6);
                html = head + text + tail;
                // The span covers the text where the block stood; an empty text gets no span.
                // On the span path the string is not passed through Html.fromHtml.
                int start = TextUtils.isEmpty(text) ? -1 : head.length();
                int end = start + text.length();
                if (start != -1) {
                    SpannableString tx = new SpannableString(html);
                    tx.setSpan(new Clickable(context, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(color)) {
                        // The color is URL-decoded first, so %23ff0000 becomes #ff0000; a color
                        // that cannot be parsed throws, and the method returns null.
                        tx.setSpan(new ForegroundColorSpan(Color.parseColor(URLDecoder.decode(color))), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    tx.setSpan(new NoUnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return tx;
                } else {
                    return new SpannableString(Html.fromHtml(html));
                }
            } else {
                return new SpannableString(Html.fromHtml(html));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Works both as a span and as a click listener, with one onClick serving both.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {

        private String url;
        private Context context;

        public Clickable(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            try {
                Intent intent = new Intent();
                // The url is URL-decoded before parsing; if nothing can handle the intent,
                // startActivity throws and the error is only printed.
                intent.setData(Uri.parse(URLDecoder.decode(url)));
                intent.setAction("android.intent.action.VIEW");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
