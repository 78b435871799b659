/*
 * Launcher with two buttons: one asks the system for any image and passes the chosen Uri to
 * CutActivity under "tmpFile"; the other opens PremActivity.
 */
package logo.maker.maker.logo;

import android.content.Intent;
import android.os.Bundle;

import base.AppBaseActivity;
import logo.maker.maker.cutout.CutActivity;
import logo.maker.maker.everything.PremActivity;
import runnableapps.textbehindimage.R;

/** Launcher: pick a photo to cut out, or open the premium screen. */
public class MainActivity extends AppBaseActivity {

    /**
     * Matched in onActivityResult to tell the picker's answer apart.
     */
    public static final int PICK_IMAGE = 77;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        findViewById(R.id.pick).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        findViewById(R.id.premium).setOnClickListener(v -> startActivity(new Intent(this, PremActivity.class)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri starts nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, CutActivity.class).putExtra("tmpFile", data.getData()));
        }
    }
}
