/*
 * Displays the activity_tes layout and does nothing else; its context field only points at the
 * activity itself.
 */
package id.elritro.new20.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import id.elritro.new20.R;

public class FBinstream extends AppCompatActivity {
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_tes);
    }
}
