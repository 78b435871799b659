/*
 * Shows a saved image whose absolute path arrives as a string extra; openFile starts it with the
 * right key.
 */
package logo.maker.maker.logo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import base.AppBaseActivity;
import java.io.File;
import runnableapps.textbehindimage.R;

/** Shows a saved picture; its path travels under "file". */
public class ViewLogoActivity extends AppBaseActivity {

    public static void openFile(Activity a, File f) {
        a.startActivity(new Intent(a, ViewLogoActivity.class).putExtra("file", f.getAbsolutePath()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view);
        String path = getIntent().getStringExtra("file");
        // Without the extra the view stays empty; an unreadable file decodes to null, which also
        // leaves it empty.
        if (path != null) {
            ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
