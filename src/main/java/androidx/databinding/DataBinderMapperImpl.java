/*
 * Resolves a layout resource id to the binding object for that layout, so DataBindingUtil calls
 * such as setContentView and inflate receive the binding classes of com.app.nftstore.databinding.
 * Only the single-root-view lookup builds anything. The multi-root, tag and BR-name lookups return
 * null or 0, so any layout id outside the switch, or any set of several root views, yields null
 * from this mapper.
 */
package androidx.databinding;

import android.view.View;

import com.app.nftstore.R;
import com.app.nftstore.databinding.ActivityDashboardBinding;
import com.app.nftstore.databinding.ActivityLoginBinding;
import com.app.nftstore.databinding.ActivityMainBinding;
import com.app.nftstore.databinding.ActivitySelectStoreBinding;
import com.app.nftstore.databinding.FragmentChangePassBinding;
import com.app.nftstore.databinding.FragmentCollectionsBinding;
import com.app.nftstore.databinding.FragmentEditProfileBinding;
import com.app.nftstore.databinding.FragmentHomeBinding;
import com.app.nftstore.databinding.FragmentMyProfileBinding;
import com.app.nftstore.databinding.FragmentScanBinding;
import com.app.nftstore.databinding.FragmentScanItemsBinding;
import com.app.nftstore.databinding.FragmentStatisticsBinding;
import com.app.nftstore.databinding.ItemCollectionsBinding;
import com.app.nftstore.databinding.ItemStoreSelectionLisBinding;

/** Maps each bound layout to its hand-written binding class, in place of the generated mapper. */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Each case wraps the already inflated view in a new binding, and that binding looks up the
     * layout's child views by id. For example, R.layout.fragment_change_pass gives a
     * FragmentChangePassBinding over the view. A new layout needs its own case here, or this
     * method returns null for it.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_main:
                return new ActivityMainBinding(bindingComponent, view);
            case R.layout.activity_login:
                return new ActivityLoginBinding(bindingComponent, view);
            case R.layout.activity_select_store:
                return new ActivitySelectStoreBinding(bindingComponent, view);
            case R.layout.activity_dashboard:
                return new ActivityDashboardBinding(bindingComponent, view);
            case R.layout.fragment_home:
                return new FragmentHomeBinding(bindingComponent, view);
            case R.layout.fragment_my_profile:
                return new FragmentMyProfileBinding(bindingComponent, view);
            case R.layout.fragment_edit_profile:
                return new FragmentEditProfileBinding(bindingComponent, view);
            case R.layout.fragment_change_pass:
                return new FragmentChangePassBinding(bindingComponent, view);
            case R.layout.fragment_collections:
                return new FragmentCollectionsBinding(bindingComponent, view);
            case R.layout.fragment_scan:
                return new FragmentScanBinding(bindingComponent, view);
            case R.layout.fragment_scan_items:
                return new FragmentScanItemsBinding(bindingComponent, view);
            case R.layout.fragment_statistics:
                return new FragmentStatisticsBinding(bindingComponent, view);
            case R.layout.item_collections:
                return new ItemCollectionsBinding(bindingComponent, view);
            case R.layout.item_store_selection_lis:
                return new ItemStoreSelectionLisBinding(bindingComponent, view);
            // Any id without a case falls through to null.
            default:
                return null;
        }
    }

    /**
     * No binding is built for a multi-root view set, whatever the layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Returning 0 means no layout is matched from a view's tag, so a lookup by tag finds nothing
     * here.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * Gives no name for any BR id.
     */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
