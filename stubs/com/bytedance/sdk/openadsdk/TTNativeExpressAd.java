// Stand-in for the Pangle ad SDK's express ad (see TTAdSdk): banner, feed or interstitial. render()
// makes a placeholder at the slot's express size; a banner or feed reports its show once on screen,
// an interstitial when shown in its dialog. A tap is a click; the corner mark opens the dislike
// dialog (banner, feed) or closes the interstitial.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private final Context context;
    private final AdSlot slot;
    private final boolean interstitial;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private View view;
    private Dialog dialog;

    TTNativeExpressAd(Context context, AdSlot slot, boolean interstitial) {
        this.context = context;
        this.slot = slot;
        this.interstitial = interstitial;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the real ad reports app downloads to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }

    /**
     * Always the landing-page type in this stub; in the real SDK the type depends on the ad.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * A fixed list of three reasons here; the real ad gives the reasons that come with it.
     */
    public List<FilterWord> getFilterWords() {
        List<FilterWord> words = new ArrayList<>();
        words.add(new FilterWord("Not interested"));
        words.add(new FilterWord("Seen it too often"));
        words.add(new FilterWord("Poor quality"));
        return words;
    }

    public void render() {
        Log.i("TTNativeExpressAd", "render code=" + slot.codeId);
        final View adView = Placeholder.make(context, "Ad " + slot.codeId, new ViewGroup.LayoutParams(
                Placeholder.px(context, slot.expressWidth), Placeholder.px(context, slot.expressHeight)), 0xFF2E5C8A, "\u00D7", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        } else if (dislikeDialog != null) {
                            dislikeDialog.show();
                        }
                    }
                });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE);
            }
        });
        if (!interstitial) {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow(v, INTERACTION_TYPE_LANDING_PAGE);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        view = adView;
        // Render always succeeds in this stub and is posted to the main looper; the real render
        // can report onRenderFail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(adView, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
        listener.onAdShow(view, INTERACTION_TYPE_LANDING_PAGE);
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
