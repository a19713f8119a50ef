/*
 * Picks and applies a theme. onCreate registers a fragment lifecycle callback and sets a
 * SettingsPagerAdapter on the outer pager. When a ThemesFragment's view is created, the callback
 * calls bindThemesPage to fill it. That page's pager previews themeIds starting at the current
 * theme, and its apply button passes the shown id to applyTheme. applyTheme stores the id, reloads
 * the colours, broadcasts the change and closes the screen.
 */
package com.valnorel.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

import valnorel.ColorResources2;
import valnorel.SettingsPagerAdapter;
import valnorel.ThemePagerAdapter;
import valnorel.ThemePrefs;
import valnorel.ThemeUtils;
import valnorel.ThemesFragment;

/**
 * Theme picker opened from the customize settings. Its pager (SettingsPagerAdapter) holds the new
 * interface page and the themes page. The themes page pages through a preview of every theme
 * (ThemePagerAdapter), starting at the current one; its apply button makes the shown theme current,
 * reloads the colours and tells the open screens that the colours changed.
 */
public class ThemesActivity extends BaseAppCompatActivity {

    public ViewPager settingsPager;
    /**
     * Read by bindThemesPage, so it has to be set before any themes page's view is created;
     * onCreate assigns it before setting the pager adapter.
     */
    public List<Integer> themeIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so fragments that the manager restores are wired too.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new ThemesPageBinder(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);

        themeIds = ThemeUtils.getThemeIds();

        settingsPager = findViewById(R.id.settings_view_pager);
        settingsPager.setAdapter(new SettingsPagerAdapter(getSupportFragmentManager()));
    }

    public final void bindThemesPage(View page) {
        ViewPager themesPager = page.findViewById(R.id.themes_view_pager);
        themesPager.setAdapter(new ThemePagerAdapter(this, themeIds));
        // indexOf gives -1 when the saved theme is not in the list, which leaves the pager on the
        // first theme; with ids 10, 11 and 12 and current theme 11, it opens on item 1.
        int current = themeIds.indexOf(ThemePrefs.getCurrentThemeId(this));
        if (current >= 0) {
            themesPager.setCurrentItem(current);
        }
        page.findViewById(R.id.apply_theme_button).setOnClickListener(
                view -> applyTheme(themeIds.get(themesPager.getCurrentItem())));
    }

    public final void applyTheme(int themeId) {
        Context context = getApplicationContext();
        // Runs in this order: the id and the use-theme flag are saved, ColorResources2 is
        // reinitialised, and only then are open screens told through the ColorsChanged broadcast.
        ThemePrefs.setCurrentThemeId(context, themeId);
        ThemePrefs.setUseTheme(context, true);
        ColorResources2.getInstance().init(context);
        sendBroadcast(new Intent("com.valnorel.android.util.themeframework.ColorsChanged"));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ThemesFragment only inflates its layout; the activity fills it once its view exists.
     */
    public class ThemesPageBinder extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                          @NonNull View v, @Nullable Bundle savedInstanceState) {
            // The callback was registered without recursion, so only fragments of this activity's
            // own manager reach it, and of those only the themes page is bound.
            if (f instanceof ThemesFragment) {
                bindThemesPage(v);
            }
        }
    }
}
