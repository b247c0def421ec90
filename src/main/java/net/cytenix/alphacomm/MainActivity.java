/*
 * Sets up the app-wide singletons, then shows the order summary for the order in the extra. Later
 * screens replace that fragment inside the same container.
 */
package net.cytenix.alphacomm;

import android.app.Activity;
import android.os.Bundle;

import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.shop.payment.OrderDetailsFragment;
import net.cytenix.alphacomm.utils.Singletons;

/**
 * The start: shows the order summary for the Order in the Intent's "order" extra.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This must run before any fragment uses executeRequest or getAuthManager, because both
        // read the static fields that init fills.
        Singletons.init(this);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Order order = (Order) getIntent().getSerializableExtra("order");
            getFragmentManager().beginTransaction()
                    .add(R.id.container, OrderDetailsFragment.newInstance(order)).commit();
        }
    }
}
