/*
 * Shows a fixed no-internet layout and runs ButterKnife binding, though no bound fields or click
 * handlers appear in this class.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import id.elritro.new20.R;

public class ActivityNoInet extends Activity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noinet);
        ButterKnife.bind(this);
    }
}
