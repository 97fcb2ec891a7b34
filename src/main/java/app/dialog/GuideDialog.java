/*
 * Builds and shows a non-cancelable, five-page tutorial dialog. Each page plays a Lottie animation
 * chosen by app language, and a tip text and one button sit below the pager. show() inflates the
 * binding, creates the AlertDialog and fills guideViews, then attaches the pager adapter and shows
 * the dialog before wiring two listeners. The page-change listener records the page in currentPage
 * and relabels the button and tip. The button calls onNextClick, which reads currentPage and
 * guideViews to either advance the pager or dismiss the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.beizi.ad.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.fragment.mediafragment.view.MediaPagerAdapter;

import java.util.ArrayList;

import app.binding.GuideUseMonitorBinding;

import kotlin.jvm.internal.Intrinsics;

import app.util.LogUtils2;
import app.util.NetworkUtils;

public final class GuideDialog {
    public AlertDialog dialog;
    public Activity activity;
    public GuideUseMonitorBinding binding;
    /**
     * Starts at 0 to match the pager's initial item. After that it is written only by the
     * page-change listener through setCurrentPage and read by onNextClick.
     */
    public Integer currentPage = 0;
    /**
     * Filled with five inflated pages by show(). Its size minus one is the last-page index that
     * both onNextClick and the page listener compare against.
     */
    public ArrayList<View> guideViews = new ArrayList<>();

    /**
     * Static handler that receives the dialog instance explicitly. If the recorded page is not the
     * last one, it moves the pager forward one item; otherwise it dismisses the dialog. With five
     * pages, lastIndex is 4: from page 2 it selects item 3, and from page 4 it dismisses.
     */
    public static final void onNextClick(GuideDialog guideDialog, View view) {
        Intrinsics.checkNotNullParameter(guideDialog, "this$0");
        Integer page = guideDialog.currentPage;
        int lastIndex = guideDialog.guideViews.size() - 1;
        if (page == null || page.intValue() != lastIndex) {
            GuideUseMonitorBinding guideBinding = guideDialog.binding;
            ViewPager viewPager = null;
            if (guideBinding != null) {
                viewPager = guideBinding.guideViewpager;
            }
            if (viewPager != null) {
                Integer nextPage = guideDialog.currentPage;
                Intrinsics.checkNotNull(nextPage);
                // This does not update currentPage directly. The pager's onPageSelected callback
                // stores the new position and refreshes the button and tip.
                viewPager.setCurrentItem(nextPage.intValue() + 1);
            }
        } else {
            AppCompatDialog dialog = guideDialog.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public final GuideUseMonitorBinding getBinding() {
        return this.binding;
    }

    public final ArrayList<View> getGuideViews() {
        return this.guideViews;
    }

    public final void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * A null activity returns without showing anything. Any exception during setup is caught at
     * the end, which can leave the dialog partly built or unshown.
     */
    public final void show(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            this.activity = activity;
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert);
            this.binding = GuideUseMonitorBinding.inflate(LayoutInflater.from(activity));
            builder.setView(binding != null ? binding.getRoot() : null);
            GuideUseMonitorBinding binding = this.binding;
            BaseActivity.translateViews(binding != null ? binding.getRoot() : null);
            this.dialog = builder.create();
            AlertDialog alertDialog = this.dialog;
            // All window tweaks depend on create() having produced a dialog with a window. They
            // center it, dim the content behind it to 0.4 and replace its background.
            Window window = alertDialog == null ? null : alertDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            if (window != null) {
                window.setDimAmount(0.4f);
            }
            if (window != null) {
                window.setBackgroundDrawable(activity.getResources().getDrawable(com.jftech.jficsee.R.drawable.shape_tran));
            }

            // The loop count of five must match the five tip cases in the page listener. File
            // names use the one-based page number; for example, i = 0 gives
            // "img/cn/tutorial_01.json" or "img/en/tutorial_01_en.json".
            for (int i = 0; i < 5; i++) {
                // The pager is passed as parent only for layout parameters, with attachToRoot
                // false, because the adapter is the one that adds pages to the pager.
                View page = LayoutInflater.from(activity).inflate(com.jftech.jficsee.R.layout.item_guide_use_monitor, this.binding == null ? null : this.binding.guideViewpager, false);
                LottieAnimationView lottieView = (LottieAnimationView) page.findViewById(com.jftech.jficsee.R.id.lottie_view);
                // When isChinese reports true the cn animation set is loaded, otherwise the en set
                // with the "_en" suffix.
                if (NetworkUtils.isChinese(this.activity)) {
                    String file = "img/cn/tutorial_0" + (i + 1) + ".json";
                    lottieView.setAnimation(file);
                    LogUtils2.logDebug("dzc", file);
                } else {
                    String file = "img/en/tutorial_0" + (i + 1) + "_en" + ".json";
                    lottieView.setAnimation(file);
                    LogUtils2.logDebug("dzc", file);
                }
                this.guideViews.add(page);
            }
            MediaPagerAdapter mediaPagerAdapter = new MediaPagerAdapter(this.guideViews);
            ViewPager viewPager = null;
            // Here binding is the local copy taken from this.binding earlier in show(), not a
            // fresh lookup.
            if (binding != null) {
                viewPager = binding.guideViewpager;
            }
            if (viewPager != null) {
                viewPager.setAdapter(mediaPagerAdapter);
            }
            Dialog dialog = this.dialog;
            if (dialog != null) {
                // With cancelable off, the back key does not close the dialog, so onNextClick on
                // the last page is the only dismissal path shown here.
                dialog.setCancelable(false);
            }
            if (dialog != null) {
                // The listeners are attached after the dialog is shown. onPageSelected is not
                // called for the initial page, so page 0 shows the layout's own button label and
                // tip until the page changes.
                dialog.show();
            }

            if (binding != null) {
                ViewPager viewPager2 = binding.guideViewpager;
                if (viewPager2 != null) {
                    // Runs on every page selection. It stores the position first so onNextClick
                    // sees the current page, then sets the button to "Done" on the last page and
                    // "next_step" elsewhere, both resolved through FunSDK.TS.
                    viewPager2.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            GuideDialog.this.setCurrentPage(position);
                            Button button = null;
                            if (position == GuideDialog.this.getGuideViews().size() - 1) {
                                GuideUseMonitorBinding binding = GuideDialog.this.getBinding();
                                if (binding != null) {
                                    button = binding.guideNextButton;
                                }
                                if (button != null) {
                                    button.setText(FunSDK.TS("Done"));
                                }
                            } else {
                                GuideUseMonitorBinding binding = GuideDialog.this.getBinding();
                                if (binding != null) {
                                    button = binding.guideNextButton;
                                }
                                if (button != null) {
                                    button.setText(FunSDK.TS("next_step"));
                                }
                            }
                            TextView textView = null;
                            // Positions 0 to 4 map to tip keys Tip1 to Tip5. Any other position
                            // leaves the tip text unchanged.
                            if (position == 0) {
                                GuideUseMonitorBinding binding = GuideDialog.this.getBinding();
                                if (binding != null) {
                                    textView = binding.guideTipText;
                                }
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip1"));
                                }
                            } else if (position == 1) {
                                GuideUseMonitorBinding binding = GuideDialog.this.getBinding();
                                if (binding != null) {
                                    textView = binding.guideTipText;
                                }
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip2"));
                                }
                            } else if (position == 2) {
                                GuideUseMonitorBinding binding = GuideDialog.this.getBinding();
                                if (binding != null) {
                                    textView = binding.guideTipText;
                                }
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip3"));
                                }
                            } else if (position == 3) {
                                GuideUseMonitorBinding binding = GuideDialog.this.getBinding();
                                if (binding != null) {
                                    textView = binding.guideTipText;
                                }
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip4"));
                                }
                            } else if (position == 4) {
                                GuideUseMonitorBinding binding = GuideDialog.this.getBinding();
                                if (binding != null) {
                                    textView = binding.guideTipText;
                                }
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip5"));
                                }
                            }
                        }
                    });
                }
            }
            if (binding != null) {
                Button button = binding.guideNextButton;
                if (button != null) {
                    // The click passes this instance to the static onNextClick, which decides
                    // between advancing and dismissing.
                    button.setOnClickListener(view -> onNextClick(GuideDialog.this, view));
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the caller of show() gets no signal that setup failed.
            e.printStackTrace();
        }
    }
}
