/*
 * Turns a Windmill native ad's data into an on-screen view in two steps. createView inflates a
 * layout chosen by the ad's pattern type. renderAdView then fills that view's texts, registers its
 * clickable parts with the SDK and shows the one media area that fits the pattern.
 */
package com.jalretro.ads.sxsigmob;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.windmill.sdk.natives.WMNativeAdData;

import java.util.Arrays;

/**
 * Builds the view of a self-rendered native ad and binds it to the ad data.
 */
public class NativeAdRender {

    /**
     * pattern type 1 (small image) gets the small layout, every other type the normal one.
     */
    public View createView(Activity activity, int patternType) {
        // Inflated without a parent, so the root's layout parameters are left for whoever adds the
        // view to a container.
        int layout = (patternType == 1) ? R.layout.native_ad_item_small : R.layout.native_ad_item_normal;
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    public void renderAdView(View view, WMNativeAdData adData) {
        Context context = view.getContext();
        // These lookups have no null checks, so the inflated layout must contain each id or the
        // setText calls below throw NullPointerException.
        TextView title = view.findViewById(R.id.text_title);
        TextView desc = view.findViewById(R.id.text_desc);
        TextView cta = view.findViewById(R.id.btn_cta);
        ImageView poster = view.findViewById(R.id.img_poster);

        title.setText(adData.getTitle());
        desc.setText(adData.getDesc());
        cta.setText(adData.getCTAText());

        // The whole card, title and description go in as the first list and the call-to-action as
        // the second. The dislike view, looked up in whichever layout createView chose, is passed
        // last.
        adData.bindViewForInteraction(context, view, Arrays.asList(view, title, desc), Arrays.asList(cta),
                view.findViewById(R.id.iv_dislike));

        // Only the area for the ad's pattern is made visible. For example, pattern 4 shows
        // media_layout and leaves the poster and the three-image container as the layout set them.
        switch (adData.getAdPatternType()) {
            case 3: // group image: three pictures
                view.findViewById(R.id.native_3img_ad_container).setVisibility(View.VISIBLE);
                adData.bindImageViews(context, Arrays.asList(
                        (ImageView)view.findViewById(R.id.img_1),
                        (ImageView)view.findViewById(R.id.img_2),
                        (ImageView)view.findViewById(R.id.img_3)), 0);
                break;
            case 4: // video: the SDK plays it in the media layout
                ViewGroup media = view.findViewById(R.id.media_layout);
                media.setVisibility(View.VISIBLE);
                adData.bindMediaView(context, media);
                break;
            default:
                poster.setVisibility(View.VISIBLE);
                adData.bindImageViews(context, Arrays.asList(poster), 0);
        }
    }
}
