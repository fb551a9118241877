/*
 * Banner view for one named ad spot, configured from a static parameter map that setAdParams sets.
 * The constructor calls loadAd, which resolves parameters by spot name (falling back to "default")
 * and then by locale. It then picks one entry from the locale list by weighted rate and
 * instantiates the matching AdContainer class by reflection as the only child. The view is always
 * 50dp tall and places the ad centered at the bottom.
 */
package com.brarefen.sslib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * 広告スポットを表示するViewクラス
 *
 * adParams辞書で設定された広告の種類に応じた広告(AdContainer)のインスタンスを生成します。
 */
@SuppressLint("ViewConstructor")
public class AdSpotView extends ViewGroup {
    private AdContainer adView;
    private Activity activity;
    private String spotName;
    /**
     * Shared by every instance and by AdController; while it is null, every lookup returns null.
     */
    private static TypedMap adParams;

    public AdSpotView(Activity activity, String spotName) {
        super(activity);
        this.activity = activity;
        this.spotName = spotName;

        setBackgroundColor(ARGBColor.toIntRgba(0.2f, 0.2f, 0.2f, 0.05f));

        loadAd();
    }

    /**
     * Weighted pick: each entry's rate is scaled by 100 and subtracted from a draw (the remainder
     * of IdGenerator.nextId() by 100) until the draw fits. With rates 0.3 and 0.7 and a draw of
     * 45, the first entry fails (45 > 30), the draw drops to 15, and the second is chosen (15 <=
     * 70). If nothing is chosen, or the chosen network has no ad class, the first entry is
     * returned whether or not its network is supported. An empty list gives null.
     */
    protected static TypedMap selectAdParams(ArrayList params) {
        float balance = IdGenerator.nextId() % 100;
        TypedMap adParams = null;
        for (int i = 0; i < params.size(); ++i) {
            adParams = new TypedMap((Map)params.get(i));
            float rate = adParams.getFloat("rate");
            rate *= 100.0f;
            // Entries with a rate of zero or below are never chosen by the draw.
            if (rate > 0 && balance <= rate) {
                break;
            }
            balance -= rate;
            adParams = null;
        }
        // フォールバックのデフォルトを選択
        Class adClass = adParams != null ? getAdClass(adParams.getStringOrNull("adNetwork")) : null;
        if (adClass == null) {
            adParams = null;
        }
        if (adParams == null && params.size() > 0) {
            adParams = new TypedMap((Map)params.get(0));
        }
        return adParams;
    }

    public static Class getAdClass(String adNetwork) {
        if (adNetwork == null) {
            return null;
        }
        // Only "admob", "nend" and "imobile" map to a container class; "flurry" and any other name
        // return null.
        if (adNetwork.equals("admob")) {
            return GoogleAdContainer.class;
        } else if (adNetwork.equals("nend")) {
            return NendBannerAdContainer.class;
        } else if (adNetwork.equals("imobile")) {
            return PlaceholderAdContainer.class;
        } else if (adNetwork.equals("flurry")) {
            // flurry は未対応
            return null;
        }
        return null;
    }

    /**
     * 指定した広告スポットに利用可能な広告パラメータがあるかどうか
     *
     * @param spotName 広告スポット名
     * @return 利用可能なスポットか
     */
    public static boolean hasAdParams(String spotName) {
        return AdSpotView.findAdParams(spotName) != null;
    }
    /**
     * 指定した広告スポットの設定パラメータを取得します
     * 提供された adParams 設定で、指定した広告スポットの設定を取得します。
     *
     * @param spotName 広告スポット名
     * @return 広告スポットの設定パラメータ
     */
    public static TypedMap findAdParams(String spotName) {
        if (adParams == null) {
            return null;
        }
        TypedMap specifiedAdParams = ViewUtils.castIfInstance(TypedMap.class, adParams.getMapOrNull(spotName));
        if (specifiedAdParams == null) {
            specifiedAdParams = ViewUtils.castIfInstance(TypedMap.class, adParams.getMapOrNull("default"));
        }
        if (specifiedAdParams == null) {
            String errorMessage = String.format("Not found adParam for the spot '%s'.", spotName);
            SSLog.error(AdSpotView.class, errorMessage);
            return null;
        }
        // 指定した地域の広告パラメータを探す
        String locale = "en-US";
        // Devices whose language is Japanese use the "ja-JP" list; all others use "en-US".
        if (Locale.getDefault().getLanguage().equals("ja")) {
            locale = "ja-JP";
        }
        ArrayList localeParams = ViewUtils.castIfInstance(ArrayList.class, specifiedAdParams.getObjectOrNull(locale));
        if (localeParams == null) {
            // 指定した地域がなければ、en-US を試みる
            localeParams = ViewUtils.castIfInstance(ArrayList.class, specifiedAdParams.getObjectOrNull("en-US"));
            locale = "en-US";
        }
        if (localeParams == null) {
            // フォールバックもなければエラー
            String errorMessage = String.format("Not found adParam for the spot '%s' in locale %s.", spotName, locale);
            SSLog.error(AdSpotView.class, errorMessage);
            return null;
        }
        // An empty locale list gives null without logging.
        if (localeParams.size() > 0) {
            // rate に応じて localeParams から広告パラメータを選択する
            TypedMap result = selectAdParams(localeParams);
            if (result == null) {
                String errorMessage = String.format("Invalid param: %s", localeParams.toString());
                SSLog.error(AdSpotView.class, errorMessage);
            }
            return result;
        }
        return null;
    }

    /**
     * 広告スポットの設定パラメータをセットします
     * Application の初期化処理などで設定して下さい。
     *
     * @param adParams 広告スポットの設定
     */
    public static void setAdParams(TypedMap adParams) {
        AdSpotView.adParams = adParams;
    }

    protected void loadAd() {
        onBeforeLoad();

        // Returns with no child view when the spot has no usable parameters, leaving only the
        // background.
        TypedMap adParams = findAdParams(spotName);
        if (adParams == null)
        {
            return;
        }
        String adNetwork = adParams.getStringOrNull("adNetwork");
        Class adClass;
        adClass = getAdClass(adNetwork);
        if (adClass != null) {
            try {
                // Each container class needs a public constructor taking (Activity, TypedMap). If
                // construction throws, the error is logged and adView stays null, so nothing is
                // added.
                adView = (AdContainer) adClass.getConstructor(Activity.class, TypedMap.class).newInstance(activity, adParams);
            }catch (Exception e) {
                SSLog.error(getClass(), e.getMessage());
            }
            if (adView != null) {
                addView(adView);
            }
        }
        else {
            SSLog.error(getClass(), String.format("Invalid Ad Network: %s", adNetwork));
        }

    }
    /**
     * Hook run at the start of loadAd; since loadAd runs from the constructor, a subclass override
     * executes before the subclass's own field initializers.
     */
    protected void onBeforeLoad() {
    }

    public void releaseAd() {
        if (adView != null) {
            adView.release();
        }
    }

    public String getSpotName() {
        return spotName;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cr = r - l;
        int cb = b - t;

        int x = 0;		// 初期位置
        int y = 0;
        if (adView != null) {
            // Centers the ad horizontally and pins it to the bottom edge; for a 1080px wide view
            // and a 960px ad, x = (1080 - 960) / 2 = 60.
            x = (cr - adView.getMeasuredWidth()) / 2;
            y = cb - adView.getMeasuredHeight();
            adView.layout(x, y, x + adView.getMeasuredWidth(), y + adView.getMeasuredHeight());
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pw = MeasureSpec.getSize(widthMeasureSpec);
        int ph = MeasureSpec.getSize(heightMeasureSpec);

        if (adView != null) {
            // The ad gets the parent's width spec and exactly 50dp of height, matching this view's
            // own fixed height.
            adView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(50), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(pw, ViewUtils.dpToPx(50));
    }
    /**
     * Only stores the name; the ad already loaded by the constructor is not reloaded.
     */
    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }
}
