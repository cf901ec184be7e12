/*
 * Connects ActivityPremium's annotated view fields and click handlers to the views in an inflated
 * layout, and later undoes that link. The constructor finds each required view by id in source,
 * casts it to the field's type and assigns it to the target. For clickable views it installs a
 * DebouncingOnClickListener that calls the matching handler and keeps the view in a field of its
 * own. unbind() clears the target's view fields, removes those listeners and drops the stored
 * views, returning early if it has already run.
 */
package id.elritro.new20.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.elritro.new20.R;

public class ActivityPremium_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private ActivityPremium target;
    /**
     * Each clickable view is kept here so unbind can remove its listener; metode4View to
     * metode9View are stored only here and not on the target.
     */
    private View metode1View;
    private View metode2View;
    private View metode3View;
    private View btPremiumView;
    private View btBatalView;
    private View btKeunggulanPremiumView;
    private View metode4View;
    private View metode5View;
    private View metode6View;
    private View metode7View;
    private View metode8View;
    private View metode9View;

    public ActivityPremium_ViewBinding(ActivityPremium target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is absent or the view has another type, and the
        // quoted description names the field in that error.
        target.ly_metode = Utils.findRequiredViewAsType(source, R.id.ly_metode, "field 'ly_metode'", LinearLayout.class);
        target.ly_durasi = Utils.findRequiredViewAsType(source, R.id.ly_durasi, "field 'ly_durasi'", LinearLayout.class);

        // The view is looked up once and then cast separately, because the same instance is needed
        // both for the field and as the host of the click listener.
        View view = Utils.findRequiredView(source, R.id.metode1, "field 'metode1' and method 'metode1_click'");
        target.metode1 = Utils.castView(view, R.id.metode1, "field 'metode1'", CardView.class);
        this.metode1View = view;
        // The debouncing listener ignores repeat clicks until the current one has been handled, so
        // a quick double tap does not run metode1_click twice; the anonymous class holds a
        // reference to target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.metode1_click();
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.metode2, "field 'metode2' and method 'metode2_click'");
        target.metode2 = Utils.castView(view2, R.id.metode2, "field 'metode2'", CardView.class);
        this.metode2View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.metode2_click();
            }
        });

        View view3 = Utils.findRequiredView(source, R.id.metode3, "field 'metode3' and method 'metode3_click'");
        target.metode3 = Utils.castView(view3, R.id.metode3, "field 'metode3'", CardView.class);
        this.metode3View = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.metode3_click();
            }
        });

        // Wires the premium button; its handler checks the chosen cycle before any invoice request
        // is sent.
        View view4 = Utils.findRequiredView(source, R.id.bt_premium, "field 'bt_premium' and method 'bt_premium'");
        target.bt_premium = Utils.castView(view4, R.id.bt_premium, "field 'bt_premium'", AppCompatButton.class);
        this.btPremiumView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.bt_premium();
            }
        });

        View view5 = Utils.findRequiredView(source, R.id.bt_batal, "field 'bt_batal' and method 'bt_batal'");
        target.bt_batal = Utils.castView(view5, R.id.bt_batal, "field 'bt_batal'", AppCompatButton.class);
        this.btBatalView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.bt_batal();
            }
        });

        // Image views for the nine method cards, filled by loadPaymentMethods once the status
        // reply succeeds.
        target.gambarMetode1 = Utils.findRequiredViewAsType(source, R.id.gambarMetode1, "field 'gambarMetode1'", ImageView.class);
        target.gambarMetode2 = Utils.findRequiredViewAsType(source, R.id.gambarMetode2, "field 'gambarMetode2'", ImageView.class);
        target.gambarMetode3 = Utils.findRequiredViewAsType(source, R.id.gambarMetode3, "field 'gambarMetode3'", ImageView.class);
        target.gambarMetode4 = Utils.findRequiredViewAsType(source, R.id.gambarMetode4, "field 'gambarMetode4'", ImageView.class);
        target.gambarMetode5 = Utils.findRequiredViewAsType(source, R.id.gambarMetode5, "field 'gambarMetode5'", ImageView.class);
        target.gambarMetode6 = Utils.findRequiredViewAsType(source, R.id.gambarMetode6, "field 'gambarMetode6'", ImageView.class);
        target.gambarMetode7 = Utils.findRequiredViewAsType(source, R.id.gambarMetode7, "field 'gambarMetode7'", ImageView.class);
        target.gambarMetode8 = Utils.findRequiredViewAsType(source, R.id.gambarMetode8, "field 'gambarMetode8'", ImageView.class);
        target.gambarMetode9 = Utils.findRequiredViewAsType(source, R.id.gambarMetode9, "field 'gambarMetode9'", ImageView.class);

        // Spinner that setupPriceSpinner fills and whose selection sets the cycle.
        target.daftar_harga = Utils.findRequiredViewAsType(source, R.id.daftar_harga, "field 'daftar_harga'", Spinner.class);

        View view6 = Utils.findRequiredView(source, R.id.bt_keunggulan_premium, "field 'bt_keunggulan_premium' and method 'bt_keunggulan_premium'");

        target.bt_keunggulan_premium = Utils.castView(view6, R.id.bt_keunggulan_premium,
                "field 'bt_keunggulan_premium'", AppCompatButton.class);

        this.btKeunggulanPremiumView = view6;

        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.bt_keunggulan_premium();
            }
        });

        // Loading view and the two info cards, whose visibility onCreate and the status reply
        // switch.
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
        target.cv_info_premium = Utils.findRequiredViewAsType(source, R.id.cv_info_premium, "field 'cv_info_premium'", CardView.class);
        target.cv_bosan_iklan = Utils.findRequiredViewAsType(source, R.id.cv_bosan_iklan, "field 'cv_bosan_iklan'", CardView.class);

        // Cards 4 to 9 are looked up only to attach their click handlers, so the description names
        // just the method.
        View view7 = Utils.findRequiredView(source, R.id.metode4, "method 'metode4_click'");
        this.metode4View = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.metode4_click();
            }
        });

        View view8 = Utils.findRequiredView(source, R.id.metode5, "method 'metode5_click'");
        this.metode5View = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.metode5_click();
            }
        });

        View view9 = Utils.findRequiredView(source, R.id.metode6, "method 'metode6_click'");
        this.metode6View = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.metode6_click();
            }
        });

        View view10 = Utils.findRequiredView(source, R.id.metode7, "method 'metode7_click'");
        this.metode7View = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.metode7_click();
            }
        });

        View view11 = Utils.findRequiredView(source, R.id.metode8, "method 'metode8_click'");
        this.metode8View = view11;
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.metode8_click();
            }
        });

        View view12 = Utils.findRequiredView(source, R.id.metode9, "method 'metode9_click'");
        this.metode9View = view12;
        view12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.metode9_click();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied into a local so the field can be cleared first, which makes any later call return
        // at the null check.
        ActivityPremium target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        // Clearing the target's fields drops its references to the views in this layout.
        target.ly_metode = null;
        target.ly_durasi = null;
        target.metode1 = null;
        target.metode2 = null;
        target.metode3 = null;
        target.bt_premium = null;
        target.bt_batal = null;
        target.gambarMetode1 = null;
        target.gambarMetode2 = null;
        target.gambarMetode3 = null;
        target.gambarMetode4 = null;
        target.gambarMetode5 = null;
        target.gambarMetode6 = null;
        target.gambarMetode7 = null;
        target.gambarMetode8 = null;
        target.gambarMetode9 = null;
        target.daftar_harga = null;
        target.bt_keunggulan_premium = null;
        target.loading = null;
        target.cv_info_premium = null;
        target.cv_bosan_iklan = null;

        // Removing each listener matters because the anonymous listeners hold target; once they
        // are gone the views no longer refer back to the activity.
        metode1View.setOnClickListener(null);
        metode1View = null;
        metode2View.setOnClickListener(null);
        metode2View = null;
        metode3View.setOnClickListener(null);
        metode3View = null;
        btPremiumView.setOnClickListener(null);
        btPremiumView = null;
        btBatalView.setOnClickListener(null);
        btBatalView = null;
        btKeunggulanPremiumView.setOnClickListener(null);
        btKeunggulanPremiumView = null;
        metode4View.setOnClickListener(null);
        metode4View = null;
        metode5View.setOnClickListener(null);
        metode5View = null;
        metode6View.setOnClickListener(null);
        metode6View = null;
        metode7View.setOnClickListener(null);
        metode7View = null;
        metode8View.setOnClickListener(null);
        metode8View = null;
        metode9View.setOnClickListener(null);
        metode9View = null;
    }

}
