/*
 * Builds the navigation drawer's views: a configuration menu list, an account list and an
 * add-account footer. showMenu and showAccounts set list adapters from menu items and from the
 * account manager's records, and the account adapter is also registered as a drawer listener.
 * notifyConfigListChanged refreshes the menu adapter in place. The footer click leads to a
 * settings item when accounts exist and to the login screen otherwise.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valnorel.android.ui.login.LoginActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;
import java.util.Map;

public class NavDrawerHelper {

    public static void showMenu(Activity activity, ListView listView) {
        List<Map<String, String>> data = MenuItemProvider.getDrawerItems(activity);
        ConfigListAdapter adapter = new ConfigListAdapter(activity, R.layout.config_list_item, data);
        listView.setAdapter(adapter);
    }

    public static void notifyConfigListChanged(ListView configList) {
        ListAdapter adapter = configList.getAdapter();
        // instanceof is also false for a null adapter, so this does nothing before showMenu has
        // installed its adapter or when another adapter is set.
        if (adapter instanceof ConfigListAdapter) {
            ((ConfigListAdapter) adapter).notifyDataSetChanged();
        }
    }

    public static TextView createFooter(final Activity activity) {
        TextView addAccount = new TextView(activity);
        addAccount.setText(R.string.nav_drawer_add_account_text);
        addAccount.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // setPadding takes raw pixels, so this padding does not scale with screen density.
        addAccount.setPadding(0, 15, 0, 15);
        addAccount.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        addAccount.setTextColor(ColorResources2.getInstance().getColor(R.color.accent));
        addAccount.setBackgroundResource(R.drawable.nav_drawer_item_background_on_pressed_state);
        DrawableUtils.tintDrawable(addAccount.getBackground(), R.drawable.nav_drawer_item_background_on_pressed_state);
        addAccount.setOnClickListener(v -> onAddAccountClicked(activity, v));

        // When isMaxCallsReached is true, the footer is hidden rather than omitted, so callers
        // still receive a view to attach.
        if (FeatureFlags2.isMaxCallsReached()) {
            addAccount.setVisibility(View.GONE);
        }

        return addAccount;
    }

    public static void showAccounts(final Activity activity, ListView accountList, DrawerLayout drawer) {
        SparseArray<AccountRecord> infos = AccountInfoManager.getInstance().getAccounts();

        // AccountMapper turns the sparse array into the list form the adapter takes.
        List<AccountRecord> accountInfos = AccountMapper.map(infos);

        AccountSelectionAdapter adapter = new AccountSelectionAdapter(activity,
                R.layout.nav_drawer_account_selection_row,
                accountInfos);

        accountList.setAdapter(adapter);
        // Each call registers another listener, so calling this again on the same drawer keeps
        // earlier adapters registered as well.
        drawer.addDrawerListener(adapter);
    }

    public static void onAddAccountClicked(Activity activity, View v) {
        if (RegistrationHelper.hasAccounts()) {
            // With accounts present, settings item 100 opens. Without any, the login screen starts
            // with extras saying it came from the drawer and should show back navigation.
            SettingsNavigator.openConfigItem(activity, 100);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("extra_show_back_navigation", true);
            intent.putExtra("extra_started_from_navigation_drawer", true);
            activity.startActivity(intent);
        }
    }
}
