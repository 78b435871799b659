// Stand-in for androidx appcompat AlertDialog (not served here): its Builder hands on to android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public class AlertDialog {
    public static class Builder {
        private final android.app.AlertDialog.Builder b;

        public Builder(Context c) {
            b = new android.app.AlertDialog.Builder(c);
        }

        public Builder setMessage(CharSequence m) {
            b.setMessage(m);
            return this;
        }

        public Builder setCancelable(boolean c) {
            b.setCancelable(c);
            return this;
        }

        public Builder setPositiveButton(CharSequence t, OnClickListener l) {
            b.setPositiveButton(t, l);
            return this;
        }

        public Builder setNegativeButton(CharSequence t, OnClickListener l) {
            b.setNegativeButton(t, l);
            return this;
        }

        /**
         * Returns a framework android.app.AlertDialog in this stub, whereas the androidx Builder's
         * show() returns an androidx.appcompat.app.AlertDialog.
         */
        public android.app.AlertDialog show() {
            return b.show();
        }
    }
}
