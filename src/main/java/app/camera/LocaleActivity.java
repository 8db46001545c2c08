/*
 * Base activity that applies the locale from getLanguageTag to its context, keeps the system bars
 * hidden, pads the content view for insets and finishes itself on a broadcast. attachBaseContext
 * runs before onCreate, so the locale is set before any layout is inflated. Each onResume
 * registers finishReceiver for the actions from getReceiverActions and each onPause unregisters
 * it, so broadcasts arrive only while the activity is resumed. Received actions go through
 * handleIntent, which subclasses can extend and which unregisters the receiver and finishes on
 * finishActivity.
 */
package app.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import utils.Log;

public abstract class LocaleActivity extends AppCompatActivity {

    /**
     * Cleared in onDestroy; this class never sets or reads it otherwise, so subclasses manage its
     * value.
     */
    protected StringResolver stringResolver;
    private Locale locale;

    /**
     * Receiver that forwards the registered broadcast actions to {@link #handleIntent(Intent)}
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            handleIntent(intent);
        }
    };

    private void applyWindowInsets() {
        // Only a view tagged content gets insets; without one, nothing here offsets the layout
        // that hideSystemUi extends behind the bars.
        View contentView = getWindow().getDecorView().findViewWithTag("content");
        if (contentView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                    // Padding by the system bar and cutout insets keeps content clear of them, and
                    // the insets are returned unconsumed so child views still receive them.
                    v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                    return insets;
                }
            });
        }
    }

    /**
     * Called from attachBaseContext, before onCreate, so implementations cannot rely on state set
     * up in onCreate; returning null keeps the system locale.
     */
    protected abstract String getLanguageTag();

    private Context wrapContextWithLocale(Context baseContext, Locale locale) {
        Configuration configuration = new Configuration(baseContext.getResources().getConfiguration());
        configuration.setLocale(locale);
        return baseContext.createConfigurationContext(configuration);
    }

    private void applyLocaleToInflater(Context context, Locale locale) {
        try {
            Configuration config = context.getResources().getConfiguration();
            Configuration configuration = new Configuration(config);
            configuration.setLocale(locale);
            LayoutInflater inflater = LayoutInflater.from(context);
            Context newContext = context.createConfigurationContext(configuration);
            inflater.cloneInContext(newContext);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    protected Set getReceiverActions() {
        // Builds a new set on each call holding finishActivity; subclasses override it to listen
        // for more actions, which then reach handleIntent.
        return new HashSet() {{
            add("finishActivity");
        }};
    }

    protected void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        // Immersive sticky mode hides the navigation and status bars and lets the layout extend
        // behind them; bars swiped into view hide again on their own.
        int newFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(newFlags);
    }

    /**
     * Handle the incoming intent and finish the activity on the finish action
     *
     * @param intent the intent to handle
     */
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null || action.isEmpty()) {
            return;
        }
        if (action.equals("finishActivity")) {
            // After this unregister, the unregister in the following onPause throws, and onPause
            // catches it.
            unregisterReceiver(finishReceiver);
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reset first so onCreate skips the inflater step when no language tag is given.
        locale = null;
        String languageTag = getLanguageTag();
        if (languageTag != null) {
            locale = Locale.forLanguageTag(languageTag);
            // Also changes the process-wide default locale, so Locale-based formatting elsewhere
            // in the process follows it.
            Locale.setDefault(locale);
            newBase = wrapContextWithLocale(newBase, locale);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (locale != null) {
            applyLocaleToInflater(this, locale);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.stringResolver = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Throws when the receiver is not registered, as after handleIntent removed it; that
            // case is ignored.
            unregisterReceiver(finishReceiver);
        } catch (Exception expected) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        IntentFilter intentFilter = new IntentFilter();
        Set actions = getReceiverActions();
        for (Object action : actions) {
            intentFilter.addAction((String) action);
        }
        // From API 33 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, intentFilter);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the flags whenever the window regains focus, in addition to onResume.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant attaches the insets listener after the new content exists,
        // because the tagged view is searched for in the decor view.
        applyWindowInsets();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyWindowInsets();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyWindowInsets();
    }
}
