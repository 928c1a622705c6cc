/*
 * Shows a sliding like question once enough tasks are done and enough days have passed since first
 * launch. A "no" leads to a feedback question and a "yes" leads to a rate question. The fragment
 * re-checks on resume and whenever RaterState or AdsConfig notifies it, and it ignores updates
 * while paused. Gating state lives in RaterState and in the "app_rater" preferences: the first
 * launch time, the last version code, and flags that the answers clear.
 */
package com.selrito.googletools.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selrito.photo.mixer.R;
import app.observer.CustomObservable;
import app.observer.CustomObserver;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.commons.util.EmailUtils;
import com.selrito.googletools.entity.AdsConfig;
import com.selrito.googletools.entity.RaterState;
import com.selrito.googletools.util.Market;

public class AppRaterFragment extends Fragment implements CustomObserver {
    /**
     * True while any of the three questions is on screen, which keeps a question from being shown
     * twice; each answer button clears it.
     */
    private boolean questionShown;
    private boolean paused;
    /**
     * Loaded or created in onCreate() by recordFirstLaunch().
     */
    private long firstLaunchMillis;

    /**
     * Returns at the first failing condition; the question appears only if every check passes.
     */
    private void maybeShowLikeQuestion(final View root) {
        if (paused) return;

        // Readiness is the AdsConfig flag, so nothing appears until ad setup reports configured; a
        // later AdsConfig change calls update().
        if (!RaterState.requireInstance().isConfigured()) return;

        if (questionShown) return;

        // The dismissed flag is in-memory only and is set through RaterState.recordCompletion().
        if (RaterState.requireInstance().getDismissed()) return;

        //show after a certain number of tasks completed, as well as
        //a certain number of days after first launch

        if (RaterState.requireInstance().getCompletedCount() <= RaterState.requireInstance().getCountThreshold()) return;

        // The count check above needs strictly more completions than the threshold, so a threshold
        // of 5 needs 6. This check then needs daysUntilPrompt days of milliseconds since first
        // launch: 3 days is 3 × 86,400,000 = 259,200,000 ms.
        if (System.currentTimeMillis() < firstLaunchMillis +
                RaterState.requireInstance().getDaysUntilPrompt() * 24L * 60L * 60L * 1000L) return;

        // The counter and dismissed flag are cleared as soon as the count and time checks pass,
        // before the preference checks below, so even a prompt those checks stop restarts the
        // count from zero.
        RaterState.requireInstance().reset();

        final SharedPreferences prefs = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);

        // All three preferences default to true, and the question is skipped if any is false. The
        // rate answer clears showAppRater, and the feedback answers clear
        // pref_showFeedbackQuestion, which a version upgrade sets back to true.
        if (!prefs.getBoolean("pref_showLikeQuestion", true))
            return;

        if (!prefs.getBoolean("showAppRater", true))
            return;

        if (!prefs.getBoolean("pref_showFeedbackQuestion", true))
            return;

        // The like question has no outgoing view, so it only slides up.
        slideInQuestion(null, root.findViewById(R.id.fl_like_question));
        questionShown = true;

        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());
        analytics.logEvent("saw_like_question", null);

        //set listeners on 'no' and 'yes' buttons

        root.findViewById(R.id.btn_like_question_no).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                analytics.logEvent("like_question_negative", null);
                // Disabling the button keeps a second tap from starting the transition again.
                v.setClickable(false);
                // Cleared before the next question, which sets it again if that question is shown.
                questionShown = false;
                showFeedbackQuestion(root);
            }
        });
        root.findViewById(R.id.btn_like_question_yes).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                analytics.logEvent("like_question_positive", null);
                v.setClickable(false);
                questionShown = false;
                showRateQuestion(root);
            }
        });
    }

    private void showFeedbackQuestion(final View root) {
        final SharedPreferences prefs = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);

        // With feedback disabled, the like question just slides away and nothing follows it.
        replaceQuestion(root.findViewById(R.id.fl_like_question),
                prefs.getBoolean("pref_showFeedbackQuestion", true) ? root.findViewById(R.id.fl_feedback_question) : null);

        if (!prefs.getBoolean("pref_showFeedbackQuestion", true)) return;

        questionShown = true;

        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());
        analytics.logEvent("saw_feedback_question", null);

        //set listeners on 'no' and 'yes' buttons

        root.findViewById(R.id.btn_feedback_question_no).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                analytics.logEvent("feedback_question_negative", null);
                v.setClickable(false);
                questionShown = false;
                replaceQuestion(root.findViewById(R.id.fl_feedback_question), null);
                // Declining disables the feedback question until recordVersionCode() sees an
                // upgrade.
                prefs.edit().putBoolean("pref_showFeedbackQuestion", false).apply();
            }
        });
        root.findViewById(R.id.btn_feedback_question_yes).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                analytics.logEvent("feedback_question_positive", null);
                v.setClickable(false);
                questionShown = false;
                replaceQuestion(root.findViewById(R.id.fl_feedback_question), null);
                String[] TO = {"feedback@mail.example"};
                // Opens an email composer with a subject formatted from the app name; afterwards
                // the feedback flag is cleared, just as for "no".
                EmailUtils.sendEmail(getContext(), TO, String.format(getString(R.string.email_feedback_subject), getString(R.string.app_name)), null, getText(R.string.send_email));
                prefs.edit().putBoolean("pref_showFeedbackQuestion", false).apply();
            }
        });
    }

    private void showRateQuestion(final View root) {
        final SharedPreferences prefs = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);

        // Same pattern as the feedback path, keyed on showAppRater instead.
        replaceQuestion(root.findViewById(R.id.fl_like_question),
                prefs.getBoolean("showAppRater", true) ? root.findViewById(R.id.fl_rate_question) : null);

        if (!prefs.getBoolean("showAppRater", true)) return;

        questionShown = true;

        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());
        analytics.logEvent("saw_rate_question", null);

        //set listeners on 'no' and 'yes' buttons

        root.findViewById(R.id.btn_rate_question_no).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                analytics.logEvent("rate_question_negative", null);
                v.setClickable(false);
                questionShown = false;
                // Declining leaves showAppRater set, so a later run of completions can ask again.
                replaceQuestion(root.findViewById(R.id.fl_rate_question), null);
            }
        });
        root.findViewById(R.id.btn_rate_question_yes).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                analytics.logEvent("rate_question_positive", null);
                v.setClickable(false);
                questionShown = false;
                replaceQuestion(root.findViewById(R.id.fl_rate_question), null);
                // openMarketPage() clears showAppRater, which stops later like questions from
                // appearing.
                openMarketPage(getContext());
            }
        });
    }

    /**
     * Slides oldQuestion down and hides it when the animation ends. It then posts the slide-up of
     * newQuestion to a handler on the current thread, so that slide-up starts after the hide. A
     * null newQuestion only hides the old view.
     */
    private void replaceQuestion(final View oldQuestion, final View newQuestion) {
        Animation anim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_down_anim);
        oldQuestion.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
                                      @Override public void onAnimationStart(Animation animation) {
                                      }

                                      public void onAnimationEnd(Animation animation) {
                                          oldQuestion.setVisibility(View.GONE);
                                          new Handler().post(new Runnable() {
                                              public void run() {
                                                  if (newQuestion != null) {
                                                      newQuestion.setVisibility(View.VISIBLE);
                                                      Animation anim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_up_anim);
                                                      newQuestion.startAnimation(anim);
                                                  }
                                              }
                                          });
                                      }

                                      @Override public void onAnimationRepeat(Animation animation) {
                                      }
                                  }
        );
        oldQuestion.startAnimation(anim);
    }

    /**
     * Makes the view visible before animating so the slide-up is drawn.
     */
    private void slideInQuestion(final View oldQuestion, final View newQuestion) {
        Animation anim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_up_anim);
        newQuestion.setVisibility(View.VISIBLE);
        newQuestion.setAnimation(anim);
        newQuestion.startAnimation(anim);
    }

    /**
     * Tries the store's app prefix plus the package name first, then the store web URL; the Opera
     * store URL is used without the package name appended. If no activity handles the prefix
     * intent, the URL is tried instead. showAppRater is turned off afterwards even when both store
     * values are empty.
     */
    public void openMarketPage(Context context) {
        try {
            if (!TextUtils.isEmpty(Market.getInstance().getStorePrefix(Market.getInstance().getStore())))
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Market.getInstance().getStorePrefix(Market.getInstance().getStore()) + context.getPackageName())));
            else if (!TextUtils.isEmpty(Market.getInstance().getStoreUrl(Market.getInstance().getStore())))
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Market.getInstance().getStoreUrl(Market.getInstance().getStore()) + (Market.getInstance().getStore() == Market.AppStore.OPERA ? "" : context.getPackageName()))));
        } catch (ActivityNotFoundException ignored) {
            // No store app to handle the prefix - open the store URL instead
            if (!TextUtils.isEmpty(Market.getInstance().getStoreUrl(Market.getInstance().getStore())))
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Market.getInstance().getStoreUrl(Market.getInstance().getStore()) + (Market.getInstance().getStore() == Market.AppStore.OPERA ? "" : context.getPackageName()))));
        }
        context.getSharedPreferences("app_rater", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("showAppRater", false)
                .apply();
    }

    @Override
    public void onPause() {
        // Observers are removed before super.onPause() and paused is set, so later updates are ignored.
        unregisterObservers();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Updates that arrived while paused were ignored, so the conditions are checked once
        // directly after re-registering.
        registerObservers();
        maybeShowLikeQuestion(getView());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both run in onCreate() so that firstLaunchMillis is set before the first onResume()
        // calls maybeShowLikeQuestion().
        recordVersionCode();
        recordFirstLaunch();
    }

    public void registerObservers() {
        // The same observer is attached to both observables, so update() runs on either change.
        RaterState.requireInstance().addObserver(this);
        AdsConfig.getInstance().addObserver(this);
    }

    public void unregisterObservers() {
        RaterState.requireInstance().deleteObserver(this);
        AdsConfig.getInstance().deleteObserver(this);
    }

    /**
     * Triggered by both RaterState completions and AdsConfig changes. getView() may be null before the
     * view exists.
     */
    @Override public void update(CustomObservable customObservable, Object o) {
        if (paused) return;
        if (getView() != null) {
            maybeShowLikeQuestion(getView());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_rater, container, false);
    }

    /**
     * Stores the current version code on every call. A code strictly greater than the stored one
     * counts as an upgrade and re-enables the feedback question: stored 12 and current 13
     * re-enables it, while a first install, read as -1, does not.
     */
    private void recordVersionCode() {
        int versionCode;

        try {
            versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, this stops
            // with an AssertionError.
            throw new AssertionError();
        }

        SharedPreferences prefs = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        int previousVersionCode = prefs.getInt("pref_versionCode", -1);
        prefs.edit().putInt("pref_versionCode", versionCode).apply();

        if (previousVersionCode != -1 && versionCode > previousVersionCode) {
            //this is an upgrade
            prefs.edit().putBoolean("pref_showFeedbackQuestion", true).apply();
        }
    }

    /**
     * Zero means no launch was recorded. The first call stores the current time and later calls
     * reuse it, so the day count runs from the first launch with this fragment.
     */
    private void recordFirstLaunch() {
        SharedPreferences prefs = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        firstLaunchMillis = prefs.getLong("pref_firstLaunchMillis", 0);

        if (firstLaunchMillis == 0) {
            firstLaunchMillis = System.currentTimeMillis();
            prefs.edit().putLong("pref_firstLaunchMillis", firstLaunchMillis).apply();
        }
    }
}
